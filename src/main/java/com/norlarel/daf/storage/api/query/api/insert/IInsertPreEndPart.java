/*
 * The step before execute; useTransaction attaches a transaction and returns the same step type,
 * so execute can follow.
 */
package com.norlarel.daf.storage.api.query.api.insert;

import com.norlarel.daf.storage.api.ITransaction;

public interface IInsertPreEndPart extends IInsertEndPart {

    IInsertPreEndPart useTransaction(final ITransaction transaction);
}
