package com.norlarel.daf.storage.api.query.api.update;

import com.norlarel.daf.storage.api.ITransaction;

/**
 * Optional steps before execute. Each returns this same stage, so limit and transaction can be
 * chained in either order.
 */
public interface IUpdatePreEndPart extends IUpdateEndPart {

    /**
     * Set limitation for count processed records by action. Just like limit in SELECT template.
     *
     * @param recCount maximum records to process
     * @return
     */
    IUpdatePreEndPart limit(int recCount);

    /**
     * Set transaction for query.
     *
     * @param transaction
     * @return
     */
    IUpdatePreEndPart useTransaction(ITransaction transaction);
}
