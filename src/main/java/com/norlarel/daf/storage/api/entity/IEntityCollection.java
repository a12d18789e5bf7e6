/*
 * Contract for a closeable collection of entities that is addressed by index, iterable and built
 * by a replaceable factory. Its streams close the collection when they are themselves closed.
 */
package com.norlarel.daf.storage.api.entity;

import java.io.Closeable;
import java.io.IOException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface IEntityCollection<T,K> extends Iterable<T>, Closeable {
    public void setEntityFactory(EntityFactory<K,T> factory);
    public EntityFactory<K,T> getEntityFactory();
    public  T getEntity(int index);
    public int size();
    /**
     * Indexes are 1-based: first reads index 1 and last reads index size(). Both return null when
     * the collection is empty.
     */
    default T first(){
        return this.size()>0?this.getEntity(1):null;
    }
    default T last(){
        return this.size()>0?this.getEntity(this.size()):null;
    }

    default Stream<T> stream() {
        // Closing the stream closes the collection, and an IOException from close is rethrown
        // wrapped in RuntimeException. A terminal operation alone does not close it.
        return StreamSupport.stream(this.spliterator(), false).onClose(()->{
            try {
                this.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

    default Stream<T> parallelStream() {
        return StreamSupport.stream(this.spliterator(), true).onClose(()->{
            try {
                this.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }

}
