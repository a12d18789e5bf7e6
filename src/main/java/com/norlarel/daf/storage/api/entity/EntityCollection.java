/*
 * Base for collections that wrap backing data of type K and turn it into entities of type T
 * through an EntityFactory. Built rows can be kept in an optional cache of soft references keyed
 * by index. Subclasses supply the default factory and getEntity. Changing the factory clears the
 * cache, so no row built by the old factory is served.
 */
package com.norlarel.daf.storage.api.entity;

import java.lang.ref.SoftReference;
import java.util.Map;

public abstract class EntityCollection<T,K> implements IEntityCollection<T,K> {
    /**
     * Null until setRowCache is called. Soft references let cached entities be reclaimed under
     * memory pressure.
     */
    private Map<Integer, SoftReference<T>> rowCacheMap;
    private K dataStorage;
    private EntityFactory<K,T> entityFactory;

    public EntityCollection(K data) {
        this.dataStorage = data;
    }

    /**
     * setEntityFactory may call the abstract getDefaultEntityFactory here, before the subclass
     * constructor has run.
     */
    public EntityCollection(K data, EntityFactory<K,T> factory) {
        this.setEntityFactory(factory);
        this.dataStorage = data;
    }

    protected Map<Integer, SoftReference<T>> getRowCache() {
        return rowCacheMap;
    }

    public void setRowCache(Map<Integer, SoftReference<T>> rowCache) {
        this.rowCacheMap = rowCache;
    }

    protected K getData() {
        return dataStorage;
    }

    protected abstract EntityFactory<K,T> getDefaultEntityFactory();

    public void setEntityFactory(EntityFactory<K,T> factory) {
        if(factory!=null){
            this.entityFactory = factory;
        }else{
            this.entityFactory = this.getDefaultEntityFactory();
        }
        // the row cache may not be set yet, e.g. when called from the constructor
        if(this.rowCacheMap!=null){
            this.rowCacheMap.clear();
        }
    }

    /**
     * With the one-argument constructor the factory stays null until this first call fills in the
     * default.
     */
    public EntityFactory<K,T> getEntityFactory() {
        if(this.entityFactory==null){
            this.setEntityFactory(this.getDefaultEntityFactory());
        }
        return this.entityFactory;
    }

    public  abstract T getEntity(int index);
}
