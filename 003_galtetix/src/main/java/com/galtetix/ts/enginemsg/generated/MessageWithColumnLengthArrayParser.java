/*
 * Declares reads of the int-array field columnLengthArray: ints returned or written into a
 * caller's array, the element count, raw bytes in array, offset and region forms, their length,
 * and an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnLengthArray field.
 *
 */
public interface MessageWithColumnLengthArrayParser extends EngineMessageParser {
	public int[] getColumnLengthArray();
	public void extractColumnLengthArray(int[] values);
	public int getColumnLengthArrayArraySize();
	public boolean isColumnLengthArrayAvailable();
	public byte[] getColumnLengthArrayRaw();
	public void extractColumnLengthArrayRaw(byte[] dest);
	public void extractColumnLengthArrayRaw(byte[] dest, int offset);
	public void extractColumnLengthArrayRaw(ByteArrayRegion dest);
	public int getColumnLengthArrayRawLength();
}
