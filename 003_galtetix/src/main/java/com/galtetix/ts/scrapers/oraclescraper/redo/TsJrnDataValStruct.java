/*
 * Reads one length/offset pair as unsigned 32-bit ints, widened to long; SIZEOF_TSJRNDATAVAL is
 * the 8 bytes each read consumes.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class TsJrnDataValStruct {

	public long dataLen;
	public long dataOffset;
	public static final int SIZEOF_TSJRNDATAVAL = 8;
	
	public void readFromBuffer(ByteArrayDbOrderDecoder buffer) {
		dataLen = buffer.getInt() & 0xffffffffL;
		dataOffset = buffer.getInt() & 0xffffffffL;
	}

	public String display() {
		return "TsJrnDataValStruct ==> dataLen: " + dataLen + " dataOffset: " + dataOffset;
	}

}
