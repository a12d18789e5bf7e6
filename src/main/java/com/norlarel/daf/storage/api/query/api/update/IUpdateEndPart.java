/*
 * Ending step of the update and delete chains; execute runs the built query and returns its
 * result.
 */
package com.norlarel.daf.storage.api.query.api.update;

public interface IUpdateEndPart {

    Object execute() throws Exception;
}
