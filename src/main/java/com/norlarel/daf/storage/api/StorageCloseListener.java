/*
 * Callback given the storage before and after it closes; the before hook returns a boolean.
 */
package com.norlarel.daf.storage.api;

public interface StorageCloseListener {
    public boolean onBeforeClose(IStorage storage);
    public void onAfterClose(IStorage storage);
}
