/*
 * The main select step, which brings together where, join, groupBy, ordering, limit and fetch so
 * that any of them may come next.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.IWherePrePart;

public interface ISelectWhereMainPart<T> extends IWherePrePart<T>, ISelectWherePostPart<T>, ISelectJoinPart<T>,
        ISelectEndPart<T>, ISelectGroupPart<T> {
}
