/*
 * Names one ORDER BY column together with its sort direction.
 */
package com.norlarel.daf.storage.api.query.reader;

import com.norlarel.daf.storage.api.query.api.IOrderType;

public interface IOrderColumnReader {

    String getColumnName();

    IOrderType getOrder();

}
