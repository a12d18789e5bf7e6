/*
 * Lists the two constants ALL and DISTINCT, matching the SQL keywords of those names.
 */
package com.norlarel.daf.storage.api.query.api;

public enum DistinctType {
    ALL, DISTINCT
}
