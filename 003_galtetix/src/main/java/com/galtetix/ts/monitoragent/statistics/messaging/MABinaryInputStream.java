/*
 * Reads the big-endian values that MABinaryOutputStream writes. readChar builds a char from two
 * bytes, and readZeroTerminatedString collects chars until it reaches a zero char. readShort,
 * readInt and readLong combine 2, 4 and 8 bytes, with the first byte as the most significant.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A FilterInputStream with methods corresponding to MABinaryOutputStream
 */

public class MABinaryInputStream extends FilterInputStream {

	public MABinaryInputStream(InputStream in) {
		super(in);
	}
	
	public final String readZeroTerminatedString() throws IOException {
		StringBuilder builder = new StringBuilder();
		// Each char takes two bytes, so the terminator is the pair 00 00; a single zero byte
		// inside a char does not end the string.
		char c = readChar();
		while (c != '\0') {
			builder.append(c);
			c = readChar();
		}
		return builder.toString();
	}
	
	public short readShort() throws IOException {
		
		int i1 = (read() & 0xff);
	    int i0 = (read() & 0xff);
	    
	    // The cast takes the sign from the first byte, so FF FE gives -2.
	    return (short) ((i1 << 8) | i0);
	}

    public final char readChar() throws IOException
    {
        int i1 = read();
        int i0 = read();
        // read() returns -1 at the end of the stream.
        if ((i1 == -1) || (i0 == -1)) {
        	throw new IOException("stream/connection closed");
        }
        return (char) ((i1 << 8) | (i0 << 0));
    }
    
    public final int readInt() throws IOException {
        int i3 = (read() & 0xff);
        int i2 = (read() & 0xff);
        int i1 = (read() & 0xff);
        int i0 = (read() & 0xff);
        return (i3 << 24) | (i2 << 16) | (i1 << 8) | (i0 << 0);
    }

    public final long readLong() throws IOException
    {
        long i7 = (read() & 0xffL);
        long i6 = (read() & 0xffL);
        long i5 = (read() & 0xffL);
        long i4 = (read() & 0xffL);
        long i3 = (read() & 0xffL);
        long i2 = (read() & 0xffL);
        long i1 = (read() & 0xffL);
        long i0 = (read() & 0xffL);
        return (i7 << 56) | (i6 << 48) | (i5 << 40) | (i4 << 32) |
        		(i3 << 24) | (i2 << 16) | (i1 << 8) | (i0 << 0);
    }
    
}
