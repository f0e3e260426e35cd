/*
 * Reads of the string-array field columnDescriptionArray use the same accessor set as
 * MessageWithColumnCpArrayParser: decoded arrays, counts, per-element sizes, raw bytes and an
 * availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnDescriptionArray field.
 *
 */
public interface MessageWithColumnDescriptionArrayParser extends EngineMessageParser {
	public String[] getColumnDescriptionArray(EncodingScheme encodingScheme);
	/**
	 * Fills a caller's String array instead of returning one, with a single EncodingScheme for its
	 * entries.
	 */
	public void extractColumnDescriptionArray(String[] values, EncodingScheme encodingScheme);
	public int getColumnDescriptionArrayArraySize();
	public void extractColumnDescriptionArrayArrayElementSize(int[] sizes);
	/**
	 * Takes an element index; the form above fills a sizes array instead.
	 */
	public int getColumnDescriptionArrayArrayElementSize(int element);
	public boolean isColumnDescriptionArrayAvailable();
	public byte[] getColumnDescriptionArrayRaw();
	public void extractColumnDescriptionArrayRaw(byte[] dest);
	public void extractColumnDescriptionArrayRaw(byte[] dest, int offset);
	public void extractColumnDescriptionArrayRaw(ByteArrayRegion dest);
	public int getColumnDescriptionArrayRawLength();
}
