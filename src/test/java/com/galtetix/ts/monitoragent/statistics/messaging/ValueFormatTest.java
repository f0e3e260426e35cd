/*
 * Writes statistic codes with appendToStream into a byte array and reads them back with each
 * type's readFromStream. It checks that every value survives and that the reads use up exactly the
 * bytes that were written.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ValueFormatTest {

    @Test
    void readsBackWhatAppendToStreamWrote() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MABinaryOutputStream out = new MABinaryOutputStream(bytes);
        ValueFormat.CUMULATIVE.appendToStream(out);
        ValueFormat.OTHER.appendToStream(out);
        // Flushing before taking the array makes sure no written bytes are still held in the
        // output stream.
        out.flush();
        MABinaryInputStream in = new MABinaryInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(ValueFormat.CUMULATIVE, ValueFormat.readFromStream(in));
        assertEquals(ValueFormat.OTHER, ValueFormat.readFromStream(in));
        // A read of -1 means the stream is at its end, so the two reads took every byte written.
        assertEquals(-1, in.read());
    }

    @Test
    void otherStatisticCodesReadBackWhatTheyWrote() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MABinaryOutputStream out = new MABinaryOutputStream(bytes);
        // Five different code types share one stream, so a readFromStream that took too many or
        // too few bytes would misplace every read after it.
        HistoricalData.AVAILABLE.appendToStream(out);
        Availability.HIDDEN.appendToStream(out);
        ContextObjectType.TABLE.appendToStream(out);
        DataType.BYTE.appendToStream(out);
        DeliveryDataType.STRING.appendToStream(out);
        out.flush();
        MABinaryInputStream in = new MABinaryInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(HistoricalData.AVAILABLE, HistoricalData.readFromStream(in));
        assertEquals(Availability.HIDDEN, Availability.readFromStream(in));
        assertEquals(ContextObjectType.TABLE, ContextObjectType.readFromStream(in));
        assertEquals(DataType.BYTE, DataType.readFromStream(in));
        assertEquals(DeliveryDataType.STRING, DeliveryDataType.readFromStream(in));
        assertEquals(-1, in.read());
    }
}
