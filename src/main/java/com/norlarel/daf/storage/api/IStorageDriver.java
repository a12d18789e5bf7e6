/*
 * Factory that builds a storage of type T from a StorageConfiguration and reports its own driver
 * name.
 */
package com.norlarel.daf.storage.api;

public interface IStorageDriver<T extends IStorage>{
    public String getDriverName();    
    public T createStorage(StorageConfiguration configuration) throws Exception;
}
