/*
 * Checks that parse turns each :name outside single, double and backtick quotes into ?, leaves :=
 * untouched, and maps each name to its 1-based positions, so first is at 1 and 3.
 */
package com.norlarel.daf.storage.jdbc;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NamedParameterStatementTest {

    @Test
    void namesBecomePlaceholdersOutsideQuotes() {
        Map<String, List<Integer>> indexes = new HashMap<>();
        String sql = NamedParameterStatement.parse("SELECT ':x', \"a:b\", `c:d`, @v := 1 FROM t"
                + " WHERE a = :first AND b = :second_2 OR c = :first", indexes);

        assertEquals("SELECT ':x', \"a:b\", `c:d`, @v := 1 FROM t WHERE a = ? AND b = ? OR c = ?", sql);
        assertEquals(Map.of("first", List.of(1, 3), "second_2", List.of(2)), indexes);
    }
}
