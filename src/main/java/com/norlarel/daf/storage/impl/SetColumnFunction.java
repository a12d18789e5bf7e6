/*
 * Enum implementation of ISetColumnFunction with a single constant, NONE.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.ISetColumnFunction;

public enum SetColumnFunction implements ISetColumnFunction {
    NONE;
}
