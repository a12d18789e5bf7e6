/*
 * Three join kinds that match the join, leftJoin and rightJoin methods.
 */
package com.norlarel.daf.storage.api.query.api.select;

public enum JoinType {
    JOIN, LEFT, RIGHT
}
