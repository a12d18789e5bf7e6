/*
 * After an entity insert, intoTable names the table; extending the pre-end step lets the chain
 * skip intoTable.
 */
package com.norlarel.daf.storage.api.query.api.insert;

import com.norlarel.daf.storage.api.query.api.ITable;

public interface IEntityInsertIntoPart extends IInsertPreEndPart {

    IInsertPreEndPart intoTable(final ITable table);
}
