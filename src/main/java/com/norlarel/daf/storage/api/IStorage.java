/*
 * Defines a storage handle that combines the select, insert, update and delete query parts with
 * raw query execution and close notification. Each query method has an overload that takes an
 * ITransaction obtained from createTransaction. getData returns rows as an entity collection,
 * while executeQuery returns an untyped result.
 */
package com.norlarel.daf.storage.api;

import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.delete.IDeletePart;
import com.norlarel.daf.storage.api.query.api.insert.IInsertPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdatePart;

import java.io.Closeable;

public interface IStorage extends ISelectPart,IInsertPart,IUpdatePart,IDeletePart,Closeable {
    public String getID();
    public ITransaction createTransaction() throws Exception;
    public IEntityCollection getData(String query, Parameter... params);
    public IEntityCollection getData(ITransaction transaction, String query, Parameter... params);
    public Object executeQuery(String query, Parameter... params);
    public Object executeQuery(ITransaction transaction, String query, Parameter... params);
    
    public void addCloseListener(StorageCloseListener listener) throws NullPointerException;
    public void removeCloseListener(StorageCloseListener listener) throws NullPointerException;
}
