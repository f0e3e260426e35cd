/*
 * Reads of the string-array field columnCpArray mirror MessageWithColumnCpArrayBuilder: decoded
 * String arrays, element counts and sizes, raw bytes and an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnCpArray field.
 *
 */
public interface MessageWithColumnCpArrayParser extends EngineMessageParser {
	public String[] getColumnCpArray(EncodingScheme encodingScheme);
	public void extractColumnCpArray(String[] values, EncodingScheme encodingScheme);
	public int getColumnCpArrayArraySize();
	/**
	 * Writes one size per element into sizes; getColumnCpArrayArrayElementSize returns a single
	 * element's size by index instead.
	 */
	public void extractColumnCpArrayArrayElementSize(int[] sizes);
	public int getColumnCpArrayArrayElementSize(int element);
	public boolean isColumnCpArrayAvailable();
	public byte[] getColumnCpArrayRaw();
	public void extractColumnCpArrayRaw(byte[] dest);
	public void extractColumnCpArrayRaw(byte[] dest, int offset);
	public void extractColumnCpArrayRaw(ByteArrayRegion dest);
	public int getColumnCpArrayRawLength();
}
