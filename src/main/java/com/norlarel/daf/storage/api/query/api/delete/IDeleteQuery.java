/*
 * Joins the delete from step with the update where steps, so one implementation covers from, where
 * and the later and or calls of a delete.
 */
package com.norlarel.daf.storage.api.query.api.delete;

import com.norlarel.daf.storage.api.query.api.update.IUpdateWhereMidPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateWherePart;

public interface IDeleteQuery extends IDeleteFromPart, IUpdateWherePart, IUpdateWhereMidPart {
}
