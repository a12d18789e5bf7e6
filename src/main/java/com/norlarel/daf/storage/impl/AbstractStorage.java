/*
 * Base for storage back ends: it keeps the configuration, runs the subclass's configureStorage
 * during construction, and hands out fluent query builders for select, insert, update and delete.
 * Each builder is bound to this storage, so calling its execute, all or first passes the finished
 * query, as its own reader, to the matching protected abstract method a subclass implements.
 * Closing asks the registered listeners first and shuts the storage down through closeStorage only
 * if none refuses.
 */
package com.norlarel.daf.storage.impl;

import com.norlarel.daf.storage.api.IStorage;
import com.norlarel.daf.storage.api.StorageCloseListener;
import com.norlarel.daf.storage.api.StorageConfiguration;
import com.norlarel.daf.storage.api.entity.EntityFactory;
import com.norlarel.daf.storage.api.entity.IEntityCollection;
import com.norlarel.daf.storage.api.query.api.ITable;
import com.norlarel.daf.storage.api.query.api.delete.IDeleteFromPart;
import com.norlarel.daf.storage.api.query.api.insert.IEntityInsertIntoPart;
import com.norlarel.daf.storage.api.query.api.insert.IInsertIntoPart;
import com.norlarel.daf.storage.api.query.api.select.ISelectColumnWithAlias;
import com.norlarel.daf.storage.api.query.api.select.ISelectFromPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdatePreEndPart;
import com.norlarel.daf.storage.api.query.api.update.IUpdateSetPart;
import com.norlarel.daf.storage.api.query.reader.IDeleteQueryReader;
import com.norlarel.daf.storage.api.query.reader.IInsertQueryReader;
import com.norlarel.daf.storage.api.query.reader.ISelectQueryReader;
import com.norlarel.daf.storage.api.query.reader.IUpdateQueryReader;
import com.norlarel.daf.storage.exception.StorageCreationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractStorage<K> implements IStorage {

    /**
     * Assigned before configureStorage runs, so a subclass can already read it through
     * getStorageConfiguration while configuring.
     */
    private StorageConfiguration storageConfiguration;

    public AbstractStorage(StorageConfiguration configuration) throws Exception {
        storageConfiguration = configuration;
        // Runs from the base constructor, before any subclass field initializers or constructor
        // body, so configureStorage must not rely on subclass fields being set.
        configureStorage(configuration);
    }

    protected abstract void configureStorage(StorageConfiguration configuration) throws StorageCreationException;

    protected StorageConfiguration getStorageConfiguration() {
        return storageConfiguration;
    }

    @Override
    public String getID() {
        return storageConfiguration.getId();
    }

    /**
     * Select builder tied to a storage: the terminal calls all and first send this query to that
     * storage's select method.
     */
    private class DelegatedSelectQuery extends SelectQuery {

        private final AbstractStorage delegateStorage;


        DelegatedSelectQuery(AbstractStorage storage) {
            this.delegateStorage = storage;
        }

        @Override
        public IEntityCollection<?, K> all() {
            return delegateStorage.select(this);
        }

        @Override
        public Optional first() {
            // Sets the query's limit to (0, 1) before running it; the limit stays on this query
            // object, so a later call on it runs with the same limit.
            this.limit(0, 1);
            IEntityCollection data = delegateStorage.select(this);
            Object entity;
            try {
                entity = data.first();
            } finally {
                // Closing happens whether or not first throws; an IOException from close is
                // dropped so it cannot replace the result or the original exception.
                try {
                    data.close();
                } catch (IOException e) {

                }
            }
            // Empty when the collection's first returned null.
            return Optional.ofNullable(entity);
        }
    }


    @Override
    public ISelectFromPart select(ISelectColumnWithAlias... columns) {
        // Each call builds a fresh query object, so separate select chains never share state.
        return new DelegatedSelectQuery(this).select(columns);
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> entityClass) {
        return new DelegatedSelectQuery(this).select(entityClass);
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> entityClass, ISelectColumnWithAlias... columns) {
        return new DelegatedSelectQuery(this).select(entityClass, columns);
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> entityClass, EntityFactory<?, T> customEntityFactory) {
        return new DelegatedSelectQuery(this).select(entityClass, customEntityFactory);
    }

    @Override
    public <T> ISelectFromPart<T> select(Class<T> entityClass, EntityFactory<?, T> customEntityFactory, ISelectColumnWithAlias... columns) {
        return new DelegatedSelectQuery(this).select(entityClass, customEntityFactory, columns);
    }

    protected abstract IEntityCollection<?, K> select(ISelectQueryReader query);

    @Override
    public IDeleteFromPart delete() {
        // The anonymous subclass supplies execute, which passes this query back to the storage's
        // delete as its reader.
        return new DeleteQuery() {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.delete(this);
            }
        };
    }

    @Override
    public IUpdatePreEndPart delete(Object entity) {
        // The entity constructor already fixes the table and an id filter, so the caller can only
        // add a limit or transaction before execute.
        return new DeleteQuery(entity) {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.delete(this);
            }
        };
    }

    protected abstract Object delete(IDeleteQueryReader query) throws Exception;

    @Override
    public IInsertIntoPart insert() {
        return new InsertQuery() {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.insert(this);
            }
        };
    }

    @Override
    public IEntityInsertIntoPart insert(Object entity) {
        return new InsertQuery(entity) {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.insert(this);
            }
        };
    }

    protected abstract Object insert(IInsertQueryReader query) throws Exception;

    @Override
    public IUpdateSetPart update(ITable table) {
        // update(table) is called on the new builder to record the target table before it is
        // returned at the set step.
        return new UpdateQuery() {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.update(this);
            }
        }.update(table);
    }

    @Override
    public IUpdatePreEndPart update(Object entity) {
        return new UpdateQuery() {
            @Override
            public Object execute() throws Exception {
                return AbstractStorage.this.update(this);
            }
        }.update(entity);
    }


    protected abstract Object update(IUpdateQueryReader query) throws Exception;

    /**
     * Kept free of duplicates by addCloseListener, which compares listeners with equals.
     */
    private List<StorageCloseListener> closeListeners = new ArrayList<>();
    private boolean closeAllowed = true;

    /**
     * closeAllowed is set afresh on each attempt, so a veto from an earlier attempt does not block
     * this one. Every listener is asked, even after one refuses, and the stream combines their
     * answers, so no veto is lost. The storage is closed, and onAfterClose sent, only when no
     * listener refused.
     */
    @Override
    public void close() throws IOException {
        // Listeners are asked on a parallel stream, so they may run concurrently on other threads
        // and in no fixed order; with no listeners the reduction yields its seed true and the
        // storage closes. Example: answers true, false, true reduce to false.
        closeAllowed = closeListeners.stream().parallel().map((l) -> l.onBeforeClose(AbstractStorage.this)).reduce(true, Boolean::logicalAnd);
        if (closeAllowed) {
            closeStorage();
            // Runs only after closeStorage returns normally; if closeStorage throws an
            // IOException, no listener gets onAfterClose.
            closeListeners.stream().parallel().forEach((l) -> l.onAfterClose(AbstractStorage.this));
        }
    }

    protected abstract void closeStorage() throws IOException;


    @Override
    public void addCloseListener(StorageCloseListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        // A listener already present (by equals) is not added again, so it is notified once per
        // close.
        if (!closeListeners.contains(listener)) {
            closeListeners.add(listener);
        }
    }

    @Override
    public void removeCloseListener(StorageCloseListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // Removing a listener that was never added leaves the list unchanged.
        closeListeners.remove(listener);
    }
}
