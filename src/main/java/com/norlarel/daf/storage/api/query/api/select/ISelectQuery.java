/*
 * Extends the select steps without type arguments, so one implementation serves every step.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectQuery extends ISelectPart, ISelectFromPart, ISelectWhereMainPart, ISelectWhereMidPart, IHavingPart {
}
