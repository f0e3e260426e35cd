/*
 * Declares read access to the capsValues string-array field in three forms: whole String arrays
 * for a given EncodingScheme, element counts and per-element sizes, and the field's raw bytes,
 * plus an availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a capsValues field.
 *
 */
public interface MessageWithCapsValuesParser extends EngineMessageParser {
	public String[] getCapsValues(EncodingScheme encodingScheme);
	/**
	 * Fills a String array the caller supplies rather than returning a new one.
	 */
	public void extractCapsValues(String[] values, EncodingScheme encodingScheme);
	public int getCapsValuesArraySize();
	public void extractCapsValuesArrayElementSize(int[] sizes);
	public int getCapsValuesArrayElementSize(int element);
	public boolean isCapsValuesAvailable();
	public byte[] getCapsValuesRaw();
	public void extractCapsValuesRaw(byte[] dest);
	public void extractCapsValuesRaw(byte[] dest, int offset);
	public void extractCapsValuesRaw(ByteArrayRegion dest);
	public int getCapsValuesRawLength();
}
