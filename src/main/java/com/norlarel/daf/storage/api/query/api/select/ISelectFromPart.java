/*
 * The select from step takes aliased tables or sub-selects; from returns the same step type, so
 * more sources can be added before where.
 */
package com.norlarel.daf.storage.api.query.api.select;

import com.norlarel.daf.storage.api.query.api.ITableWithAlias;

public interface ISelectFromPart<T> extends ISelectWhereMainPart<T> {
    ISelectFromPart<T> from(final ITableWithAlias... tables);

    ISelectFromPart<T> from(final ISelectEndPart... subSelectQuery);
}
