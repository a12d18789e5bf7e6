/*
 * Describes one ORDER BY column: a name set by the order factory and a sort direction that starts
 * as Order.DEFAULT until asc or desc replaces it.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.query.api.IOrderColumn;
import com.norlarel.daf.storage.api.query.api.IOrderType;
import com.norlarel.daf.storage.api.query.api.Order;
import com.norlarel.daf.storage.api.query.reader.IOrderColumnReader;

public class OrderColumn implements IOrderColumn, IOrderColumnReader {

    private String columnName;
    private IOrderType orderType = Order.DEFAULT;

    public static IOrderColumn order(String fColumn) {
        OrderColumn ret = new OrderColumn();
        ret.setColumnName(fColumn);
        return ret;
    }

    protected void setColumnName(String fName) {
        this.columnName = fName;
    }

    protected void setOrder(IOrderType fType) {
        this.orderType = fType;
    }

    @Override
    public IOrderColumn asc() {
        // asc and desc change and return this same object, so whichever of them is called last
        // decides the direction.
        setOrder(Order.ASC);
        return this;
    }

    @Override
    public IOrderColumn desc() {
        setOrder(Order.DESC);
        return this;
    }

    @Override
    public String getColumnName() {
        return this.columnName;
    }

    @Override
    public IOrderType getOrder() {
        return this.orderType;
    }

}
