/*
 * A step that offers groupBy over column names, which leads to the having step, while fetching
 * stays available.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectGroupPart<T> extends ISelectEndPart<T> {
    IHavingPart<T> groupBy(final String... groupByColumnNames);
}
