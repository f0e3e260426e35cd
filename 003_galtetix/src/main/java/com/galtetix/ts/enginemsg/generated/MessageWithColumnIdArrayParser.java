/*
 * Reads of the int-array field columnIdArray match MessageWithColumnIdArrayBuilder: the ints
 * returned or extracted into a caller's array, their count, raw bytes and length, and an
 * availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnIdArray field.
 *
 */
public interface MessageWithColumnIdArrayParser extends EngineMessageParser {
	public int[] getColumnIdArray();
	public void extractColumnIdArray(int[] values);
	public int getColumnIdArrayArraySize();
	public boolean isColumnIdArrayAvailable();
	public byte[] getColumnIdArrayRaw();
	public void extractColumnIdArrayRaw(byte[] dest);
	public void extractColumnIdArrayRaw(byte[] dest, int offset);
	public void extractColumnIdArrayRaw(ByteArrayRegion dest);
	public int getColumnIdArrayRawLength();
}
