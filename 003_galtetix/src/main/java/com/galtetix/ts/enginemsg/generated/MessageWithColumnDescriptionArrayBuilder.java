/*
 * Declares writes of the string-array field columnDescriptionArray, taking whole or sliced String
 * arrays with an EncodingScheme, or raw bytes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnDescriptionArray field.
 *
 */
public interface MessageWithColumnDescriptionArrayBuilder extends EngineMessageBuilder {
	public void putColumnDescriptionArray(String[] values, EncodingScheme encodingScheme);
	/**
	 * The EncodingScheme is passed once for the whole slice chosen by offset and length, not per
	 * entry.
	 */
	public void putColumnDescriptionArray(String[] values, int offset, int length, EncodingScheme encodingScheme);
	public void putColumnDescriptionArrayRaw(ByteArrayRegion value);
	public void putColumnDescriptionArrayRaw(byte[] value, int offset, int length);
	public void putColumnDescriptionArrayRaw(byte[] value);
	public void reserveColumnDescriptionArray(int length, ByteArrayRegion target);
}
