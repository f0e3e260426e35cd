/*
 * Adapts a Reader to an InputStream by splitting each char into two bytes, high byte first. When a
 * caller's buffer ends in the middle of a char, the low byte is kept in pendingLowByte and handed
 * out first by the next read. Both read methods share that state, so the bytes come out in order
 * only while one instance is read sequentially.
 */
package com.galtetix.ts.scrapers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Byte stream over a character stream: each Java char of the reader becomes two bytes, high byte
 * first, so the bytes are the UTF-16BE encoding of the characters.
 */
public class Utf16InputStream extends InputStream {

    private final Reader reader;

    /**
     * Low byte of a char whose high byte was already returned, or -1 when there is none.
     */
    private int pendingLowByte = -1;

    public Utf16InputStream(Reader reader) {
        this.reader = reader;
    }

    @Override
    public int read() throws IOException {
        if (pendingLowByte >= 0) {
            int b = pendingLowByte;
            pendingLowByte = -1;
            return b;
        }
        int c = reader.read();
        if (c < 0) {
            return -1;
        }
        // Example: char 0x0041 returns 0x00 now and leaves 0x41 pending for the next call.
        pendingLowByte = c & 0xFF;
        return (c >>> 8) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        int n = 0;
        if (pendingLowByte >= 0) {
            b[off + n++] = (byte) pendingLowByte;
            pendingLowByte = -1;
        }
        // Whole chars are read in one go; an odd byte count leaves the last low byte pending.
        char[] chars = new char[(len - n + 1) / 2];
        // If a one-byte request was already filled by the pending byte, the char array is empty
        // and the reader is not called.
        int nChars = (chars.length == 0) ? 0 : reader.read(chars, 0, chars.length);
        if (nChars < 0) {
            // At end of input, a pending byte already copied is still returned as a count of 1.
            // The result is -1 only when nothing was written.
            return (n == 0) ? -1 : n;
        }
        for (int i = 0; i < nChars; i++) {
            b[off + n++] = (byte) (chars[i] >>> 8);
            if (n < len) {
                b[off + n++] = (byte) chars[i];
            } else {
                // Example: len 3 with nothing pending reads 2 chars, writes high, low, high and
                // keeps the second char's low byte for the next call.
                pendingLowByte = chars[i] & 0xFF;
            }
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
