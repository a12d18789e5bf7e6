/*
 * A column type that offers both aggregate functions and aliasing, and is what as returns.
 */
package com.norlarel.daf.storage.api.query.api.select;

public interface ISelectColumnWithFunctionAndAlias extends ISelectColumnWithFunction, ISelectColumnWithAlias {
}
