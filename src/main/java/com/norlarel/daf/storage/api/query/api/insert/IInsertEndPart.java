/*
 * The final insert step: execute runs the insert, returns an Object and may throw any Exception.
 */
package com.norlarel.daf.storage.api.query.api.insert;

public interface IInsertEndPart {
    Object execute() throws Exception;
}
