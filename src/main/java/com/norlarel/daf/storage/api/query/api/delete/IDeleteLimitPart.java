package com.norlarel.daf.storage.api.query.api.delete;

/**
 * Extending IDeletePreEndPart lets a chain stop without calling limit.
 */
public interface IDeleteLimitPart extends IDeletePreEndPart {

    /**
     * Takes only the number of rows, unlike the select limit, which also takes an offset.
     */
    IDeletePreEndPart limit(final int recCount);
}
