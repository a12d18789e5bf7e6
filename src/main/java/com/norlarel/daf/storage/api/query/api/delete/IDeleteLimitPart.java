package com.norlarel.daf.storage.api.query.api.delete;

/**
 * Extending IDeletePreEndPart lets a chain stop without calling limit.
 */
public interface IDeleteLimitPart extends IDeletePreEndPart {

    /**
     * Takes a single int, unlike the select limit, which takes two bounds.
     */
    IDeletePreEndPart limit(final int fromRow);
}
