/*
 * Enum implementation of IColumnFunction with a single constant, NONE.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.IColumnFunction;

public enum ColumnFunction implements IColumnFunction {
    NONE;
}
