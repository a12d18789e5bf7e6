/*
 * Starts a delete either bare, so from must follow, or for an entity, which goes straight to the
 * update pre-end step.
 */
package com.norlarel.daf.storage.api.query.api.delete;

import com.norlarel.daf.storage.api.query.api.update.IUpdatePreEndPart;

public interface IDeletePart {
    IDeleteFromPart delete();

    IUpdatePreEndPart delete(final Object entity);
}
