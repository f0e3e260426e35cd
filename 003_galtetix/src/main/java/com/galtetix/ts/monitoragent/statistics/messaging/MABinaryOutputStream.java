/*
 * Pairs with MABinaryInputStream. Each method splits its value into bytes, most significant first,
 * and passes each byte through FilterOutputStream.write, which keeps the low 8 bits.
 */
package com.galtetix.ts.monitoragent.statistics.messaging;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A FilterOutputStream that writes strings and primitives in big-endian byte order
 */

public class MABinaryOutputStream extends FilterOutputStream {

	public MABinaryOutputStream(OutputStream out) {
		super(out);
	}
	
	public final void writeZeroTerminatedString(String str) throws IOException {
        char[] ca = str.toCharArray();
        for (int i = 0; i < ca.length; i++) {
        	// Each UTF-16 char goes out as two bytes, high then low, so "AB" becomes 00 41 00 42.
        	// The string must not contain '\0', because the reader stops at the first zero char.
        	write((byte)((ca[i] >> 8) & 0xff));
        	write((byte)(ca[i] & 0xff));
        }
        write(0); // terminator
        write(0); // terminator
    }
	
	public void writeShort(int i) throws IOException {

	    write((byte)(i >> 8 & 0xff));
	    write((byte)(i       & 0xff));
	}

    public final void writeChar(char i) throws IOException {
        write((byte)(i >> 8));
        write((byte)i);
    }
    
    public final void writeInt(int i) throws IOException {
        // For 258 this writes 00 00 01 02.
        write((byte)(i >> 24));
        write((byte)(i >> 16));
        write((byte)(i >>  8));
        write((byte)i);
    }

    public final void writeLong(long i) throws IOException {
        write((byte)(i >> 56));
        write((byte)(i >> 48));
        write((byte)(i >> 40));
        write((byte)(i >> 32));
        write((byte)(i >> 24));
        write((byte)(i >> 16));
        write((byte)(i >>  8));
        write((byte)i);
    }

}
