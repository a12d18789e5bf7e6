/*
 * Builds a byte[] id from the text of a random UUID by writing slices of its 36 characters in a
 * new order.
 */
package com.norlarel.daf.storage.api.entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class SequentialUUIDGenerator implements IIDGenerator<byte[]> {
    @Override
    public byte[] generate() {
        UUID uuid = UUID.randomUUID();
        // Bytes of the canonical 8-4-4-4-12 text, with hyphens at indexes 8, 13, 18 and 23.
        byte[] uuidBytes = uuid.toString().getBytes();

        ByteArrayOutputStream sequentialUUIDBytes = new ByteArrayOutputStream();
        try {
            // The slices written in order have lengths 4, 6, 9, 5 and 12, so the result is 36
            // bytes.
            sequentialUUIDBytes.write(Arrays.copyOfRange(uuidBytes,14,18));
            sequentialUUIDBytes.write(Arrays.copyOfRange(uuidBytes,8,14));
            sequentialUUIDBytes.write(Arrays.copyOfRange(uuidBytes,0,9));
            sequentialUUIDBytes.write(Arrays.copyOfRange(uuidBytes,19,24));
            sequentialUUIDBytes.write(Arrays.copyOfRange(uuidBytes,24,36));
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the bytes written so far are
            // returned.
            e.printStackTrace();
        }

        return sequentialUUIDBytes.toByteArray();
    }
}
