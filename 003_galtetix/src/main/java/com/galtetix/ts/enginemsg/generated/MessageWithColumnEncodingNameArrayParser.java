/*
 * Reads of the string-array field columnEncodingNameArray match
 * MessageWithColumnEncodingNameArrayBuilder: String arrays for an EncodingScheme, element count,
 * per-element sizes, raw bytes and an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnEncodingNameArray field.
 *
 */
public interface MessageWithColumnEncodingNameArrayParser extends EngineMessageParser {
	public String[] getColumnEncodingNameArray(EncodingScheme encodingScheme);
	public void extractColumnEncodingNameArray(String[] values, EncodingScheme encodingScheme);
	/**
	 * Returns the element count, while the two ElementSize methods below give sizes of individual
	 * elements.
	 */
	public int getColumnEncodingNameArrayArraySize();
	public void extractColumnEncodingNameArrayArrayElementSize(int[] sizes);
	public int getColumnEncodingNameArrayArrayElementSize(int element);
	public boolean isColumnEncodingNameArrayAvailable();
	public byte[] getColumnEncodingNameArrayRaw();
	/**
	 * The Raw extract overloads take a whole destination array, an array with a start offset, or a
	 * ByteArrayRegion.
	 */
	public void extractColumnEncodingNameArrayRaw(byte[] dest);
	public void extractColumnEncodingNameArrayRaw(byte[] dest, int offset);
	public void extractColumnEncodingNameArrayRaw(ByteArrayRegion dest);
	public int getColumnEncodingNameArrayRawLength();
}
