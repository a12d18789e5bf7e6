/*
 * Transaction handle with explicit commit and rollback that is also Closeable, so it works in
 * try-with-resources.
 */
package com.norlarel.daf.storage.api;

import java.io.Closeable;

public interface ITransaction extends Closeable{
    public void commit() throws Exception; 
    public void rollback () throws Exception; 

}
