/*
 * Checks that SequentialUUIDGenerator returns ids of exactly 36 US-ASCII bytes made only of
 * lowercase hex digits and hyphens, and that two calls in a row on one generator give different
 * ids.
 */
package com.norlarel.daf.storage.api.entity;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SequentialUUIDGeneratorTest {

    @Test
    void idsAre36BytesOfUuidText() {
        SequentialUUIDGenerator generator = new SequentialUUIDGenerator();
        byte[] id = generator.generate();

        assertEquals(36, id.length);
        assertTrue(new String(id, StandardCharsets.US_ASCII).matches("[0-9a-f-]{36}"));
        assertFalse(Arrays.equals(id, generator.generate()));
    }
}
