/*
 * Builds a one-record batch with the formatter's start, add and end calls and checks the JSON text
 * they leave in the buffer.
 */
package com.galtetix.ts.source.replication.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class AvroJsonFormatterTest {

    private static String batch(KafkaOperation.Operation opType, long keySchemaId, long valueSchemaId, String record) {
        ByteBuffer message = ByteBuffer.allocate(256);
        AvroJsonFormatter.startBatchMessage(message, opType, keySchemaId, valueSchemaId);
        AvroJsonFormatter.addBatchMessage(message, ByteBuffer.wrap(record.getBytes(StandardCharsets.UTF_8)), true);
        AvroJsonFormatter.endBatchMessage(message);
        // The message is the buffer's bytes up to its position; 256 bytes hold this small batch.
        return new String(message.array(), 0, message.position(), StandardCharsets.UTF_8);
    }

    @Test
    void deleteBatchWithoutKeySchemaIsOneJsonObject() {
        // With key schema id 0, the record goes into the records array as given.
        assertEquals("{\"records\":[{\"value\":null}]}",
                batch(KafkaOperation.Operation.DELETE, 0, 7, "{\"value\":null}"));
    }
}
