package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IOrderColumn;

/**
 * Each method returns this stage, so orderBy, limit and as can be repeated or given in any order.
 */
public interface ISelectWherePostPart<T> extends ISelectEndPart<T> {
    ISelectWherePostPart<T> orderBy(final IOrderColumn... orderColumns);

    /**
     * Takes the offset of the first row and the number of rows. Values that are rejected raise
     * IllegalArgumentException.
     */
    ISelectWherePostPart<T> limit(final int fromRow, final int recCount) throws IllegalArgumentException;

    ISelectWherePostPart<T> as(final String aliasName);
}
