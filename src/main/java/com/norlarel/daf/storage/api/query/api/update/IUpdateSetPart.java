package com.norlarel.daf.storage.api.query.api.update;

import com.norlarel.daf.storage.api.query.api.insert.ISetColumn;

/**
 * set leads to IUpdateWherePart, which extends IUpdatePreEndPart, so a where clause is optional
 * after set.
 */
public interface IUpdateSetPart {

    /**
     * Set column values for update
     * @param columns
     * @return
     */
    IUpdateWherePart set(ISetColumn...columns);
}
