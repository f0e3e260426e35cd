/*
 * Holds a buffer string with an offset and length span. setRegion checks that the span fits, and
 * reset clears the buffer so that isInitialized turns false.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

import java.io.UnsupportedEncodingException;

public class PostgreSQLLogRegion {

	public static final String DELIMITER = " ";
	public static final String UNDEFINED = "UNDEFINED";

	protected String buffer;
	protected int offset;
	protected int length;

	public void setRegion(String buffer, int offset, int length) {
		if (offset + length > buffer.length()) {
			// The message joins the buffer length, offset and length with colons.
			throw new NecessityException(buffer.length() + ":" + offset + ":" + length);
		}

		this.buffer = buffer;
		this.offset = offset;
		this.length = length;
	}

    public byte[] getBytes(String encoding) throws UnsupportedEncodingException {
        if (buffer == null) {
            return null;
        }
        byte[] bytes = new byte[length];
        // Encodes the whole buffer with the named charset, not just the span, and returns null
        // before setRegion or after reset.
        bytes = buffer.getBytes(encoding);
        return bytes;
    }

	public String getDataBuffer() {
		if (buffer == null) {
			return null;
		}
		return buffer;
	}

	public boolean isInitialized() {
		return buffer != null;
	}

	public void reset() {
		this.buffer = null;
		this.offset = 0;
		this.length = 0;

	}
}
