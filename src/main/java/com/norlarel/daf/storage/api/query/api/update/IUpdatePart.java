package com.norlarel.daf.storage.api.query.api.update;

import com.norlarel.daf.storage.api.query.api.ITable;

/**
 * Entry point of an update chain. The table form goes on to set(). The entity form skips set and
 * where.
 */
public interface IUpdatePart {

    /**
     * Set table title for update query
     *
     * @param table
     * @return
     */
    IUpdateSetPart update(ITable table);

    /**
     * Set entity object for building update query.
     *
     * @param entity entity object which future update query serve
     */
    IUpdatePreEndPart update(Object entity);
}
