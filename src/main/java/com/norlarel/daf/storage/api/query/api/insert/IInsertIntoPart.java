/*
 * A bare insert step that names the target table, after which the columns must be given.
 */
package com.norlarel.daf.storage.api.query.api.insert;

import com.norlarel.daf.storage.api.query.api.ITable;

public interface IInsertIntoPart {

    IInsertColumnsPart into(final ITable table);
}
