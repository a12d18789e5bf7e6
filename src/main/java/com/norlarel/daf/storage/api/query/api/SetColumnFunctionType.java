/*
 * Conversions a set column can carry, with NONE for a plain column; passed to withFunction.
 */
package com.norlarel.daf.storage.api.query.api;

public enum SetColumnFunctionType implements ISetColumnFunctionType {
    NONE, AS_DATE, AS_DATETIME, AS_CHAR, AS_INTEGER, AS_BINARY, AS_DECIMAL, AS_TIME
}
