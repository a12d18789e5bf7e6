/*
 * Empty marker interface that aliasable column builder types extend.
 */
package com.norlarel.daf.storage.api.query.api;

public interface IColumn {

}
