/*
 * Checks TraceOutputStream's escaping and byte counts. With encoding on, all 256 byte values are
 * written, none of newline, carriage return or tab may reach the output, and
 * TraceFormatter.unescapeByte must restore the original bytes. A second test follows the per-line
 * count across an escaped byte and a reset.
 */
package com.galtetix.ts.util.trace;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TraceOutputStreamTest {

    @Test
    void encodedPayloadHasNoLineFormatBytesAndDecodesBack() throws Exception {
        // Holds each byte value from 0 to 255 once.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        TraceOutputStream os = new TraceOutputStream(file, null);
        os.setEncodingOn(true);
        os.write(all);
        os.setEncodingOn(false);
        os.flush();
        byte[] encoded = file.toByteArray();

        for (byte b : encoded) {
            assertFalse(b == '\n' || b == '\r' || b == '\t', "control byte " + b + " in the line");
        }
        // The total counts the escaped bytes that reach the output, so it equals the encoded
        // length, not 256.
        assertEquals(encoded.length, os.getTotalBytesWritten());

        // TraceFormatter reads it back as the trace readers do
        byte[] decoded = new byte[encoded.length];
        int decodedLength = 0;
        for (int i = 0; i < encoded.length; ) {
            // Each call consumes either one plain byte or one escape sequence, writes one decoded
            // byte and returns the next input index.
            i = TraceFormatter.unescapeByte(encoded, i, encoded.length, decoded, decodedLength++);
        }
        assertEquals(all.length, decodedLength);
        // The decode buffer was sized to the encoded length, so the copy trims it to the 256
        // decoded bytes.
        byte[] result = new byte[decodedLength];
        System.arraycopy(decoded, 0, result, 0, decodedLength);
        assertArrayEquals(all, result);
    }

    @Test
    void countsTheCurrentLineUntilReset() throws Exception {
        TraceOutputStream os = new TraceOutputStream(new ByteArrayOutputStream(), null);
        assertTrue(os.atBeginning());
        os.write(new byte[] { 'a', 'b' });
        os.setEncodingOn(true);
        os.write(127); // escaped: two bytes
        // 'a' and 'b' count 1 each and the escaped 127 counts 2: 1 + 1 + 2 = 4.
        assertEquals(4, os.getLineBytesWritten());
        os.resetLineByteCount();
        assertTrue(os.atBeginning());
        // The reset zeroes only the line count, so the total stays at 4.
        assertEquals(4, os.getTotalBytesWritten());
    }
}
