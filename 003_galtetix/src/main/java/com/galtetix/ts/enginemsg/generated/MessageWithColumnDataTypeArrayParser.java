/*
 * Declares reads of the int-array field columnDataTypeArray: the ints returned or extracted into a
 * caller's array, their count, raw bytes and an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnDataTypeArray field.
 *
 */
public interface MessageWithColumnDataTypeArrayParser extends EngineMessageParser {
	public int[] getColumnDataTypeArray();
	/**
	 * Unlike the string-array parsers here, no per-element size accessors are declared; only the
	 * element count below.
	 */
	public void extractColumnDataTypeArray(int[] values);
	public int getColumnDataTypeArrayArraySize();
	public boolean isColumnDataTypeArrayAvailable();
	public byte[] getColumnDataTypeArrayRaw();
	public void extractColumnDataTypeArrayRaw(byte[] dest);
	public void extractColumnDataTypeArrayRaw(byte[] dest, int offset);
	public void extractColumnDataTypeArrayRaw(ByteArrayRegion dest);
	public int getColumnDataTypeArrayRawLength();
}
