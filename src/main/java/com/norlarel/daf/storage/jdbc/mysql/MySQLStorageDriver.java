package com.norlarel.daf.storage.jdbc.mysql;

import com.norlarel.daf.storage.api.IStorageDriver;
import com.norlarel.daf.storage.api.StorageConfiguration;

/**
 * Driver "mysql": builds a MySQLStorage from a configuration.
 */
public class MySQLStorageDriver implements IStorageDriver<MySQLStorage> {
    /**
     * The name this driver goes by.
     */
    public static final String DRIVER_NAME = "mysql";

    @Override
    public String getDriverName() {
        return DRIVER_NAME;
    }

    @Override
    public MySQLStorage createStorage(final StorageConfiguration configuration) throws Exception {
        return new MySQLStorage(configuration);
    }
}
