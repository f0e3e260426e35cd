/*
 * Writes one data-dictionary record into a caller's ByteBuffer as a fixed native-order layout:
 * three ids cut to 32-bit ints, a 16-bit type, a boolean byte and one fill byte.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RsDataDictRecStruct
{

	public long logObjId = -1;
	public long engineObjId = -1;
	public long dataId = -1;
	public int oraObjType = 2;
	public boolean isIOT = false;
	
	/**
	 * Matches the bytes writeToBuffer emits: 4+4+4+2+1+1 = 16.
	 */
	public static final int SIZEOF_RSDATADICTRECT = (4 + 4 + 4 + 2 + 1 + 1);
	
	public void writeToBuffer(ByteBuffer buffer) {
		// This sets the order on the caller's buffer, and it stays native after the call returns.
		buffer.order(ByteOrder.nativeOrder());
		buffer.putInt((int) logObjId);
		buffer.putInt((int) engineObjId);
		buffer.putInt((int) dataId);
		buffer.putShort((short) oraObjType);
		putBoolean(buffer, isIOT);
		buffer.put((byte) 0);	// fill byte
	}
	
	public static void putBoolean(ByteBuffer buffer, boolean bool) {
		if (bool) {
			buffer.put((byte) 1);
		}
		else {
			buffer.put((byte) 0);
		}
	}

	public String asDebugString() {
		return(("logObjId=" + logObjId) + ";engineObjId = " + engineObjId + ";dataId=" + dataId + ";oraObjType=" + oraObjType + ";isIOT=" + isIOT);
	}
}
