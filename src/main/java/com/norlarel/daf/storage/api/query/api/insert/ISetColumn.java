/*
 * A column being set in an insert, which withFunction can wrap in a conversion.
 */
package com.norlarel.daf.storage.api.query.api.insert;

import com.norlarel.daf.storage.api.query.api.ISetColumnFunctionType;

public interface ISetColumn {
    ISetColumn withFunction(final ISetColumnFunctionType functionType);
}
