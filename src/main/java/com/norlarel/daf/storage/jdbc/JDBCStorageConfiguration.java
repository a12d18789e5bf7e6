package com.norlarel.daf.storage.jdbc;

import com.norlarel.daf.storage.api.StorageConfiguration;

import java.util.Map;

/**
 * A configuration to set up a JDBC storage
 */
public class JDBCStorageConfiguration extends StorageConfiguration {
    /**
     * Keys for the config map. The map uses these strings, not the constant names; for example,
     * USER_NAME is "USER".
     */
    public static final String URL                    = "URL";
    public static final String USER_NAME              = "USER";
    public static final String PASSWORD               = "PASSWORD";
    public static final String USE_UNICODE            = "USEUNICODE";
    public static final String CHARACTER_ENCODING     = "CHARACTERENCODING";
    public static final String INIT_SQL               = "INITSQL";
    public static final String MAX_POOL_SIZE          = "MAXPOOLSIZE";
    public static final String USE_CONNECTION_POOL    = "USECONNECTIONPOOL";

    /**
     * @param storageID The ID of the storage to be defined.
     * @param driverName The name of the driver.
     */
    public JDBCStorageConfiguration(final String storageID, final String driverName) {
        // No settings map is passed to the superclass; use the three-argument form to supply one.
        super(storageID, driverName);
    }
    /**
     * @param storageID - The ID of the storage to be defined.
     * @param driverName - The name of the driver.
     * @param config The configuration info.
     */
    public JDBCStorageConfiguration(final String storageID, final String driverName, final Map<String, Object> config) {
        super(storageID, driverName, config);
    }
}
