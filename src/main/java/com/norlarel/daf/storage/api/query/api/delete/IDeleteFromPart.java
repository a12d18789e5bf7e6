/*
 * A delete step that takes one or more tables in from and continues with the update where step.
 */
package com.norlarel.daf.storage.api.query.api.delete;

import com.norlarel.daf.storage.api.query.api.ITable;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWherePart;

public interface IDeleteFromPart {
    IUpdateWherePart from(final ITable... tables);
}
