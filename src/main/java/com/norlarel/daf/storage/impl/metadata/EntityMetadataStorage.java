package com.norlarel.daf.storage.impl.metadata;

import com.norlarel.daf.storage.impl.utils.ReflectionUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage with entities metadata.
 */
public class EntityMetadataStorage {

    /**
     * The holder class is initialised only on the first call to getInstance, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {

        public static final EntityMetadataStorage INSTANCE = new EntityMetadataStorage();
    }

    public static EntityMetadataStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Metadata is cached by canonical class name, so reflection runs only on the first lookup of a
     * class. The map is concurrent, since the instance is shared by every thread.
     */
    private final ConcurrentHashMap<String, EntityMetadata> metadata = new ConcurrentHashMap<>();

    private EntityMetadata readMetadata(Class clz) {
        String idColumnName = ReflectionUtils.getIDColumnName(clz);
        String tableName = ReflectionUtils.parseTableFromClass(clz);
        List<EntityMetadata.ColumnMetadata> metadatas = ReflectionUtils.readColumnMapping(clz);
        return new EntityMetadata(idColumnName, tableName, metadatas);
    }

    public EntityMetadata getMetadata(Class clz) {
        EntityMetadata data = metadata.get(clz.getCanonicalName());
        if (data == null) {
            data = readMetadata(clz);
            metadata.put(clz.getCanonicalName(), data);
            return data;
        } else {
            return data;
        }
    }
}
