/*
 * Declares writes of the string-array field columnCpArray, from whole or sliced String arrays with
 * an EncodingScheme, or as raw bytes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnCpArray field.
 *
 */
public interface MessageWithColumnCpArrayBuilder extends EngineMessageBuilder {
	public void putColumnCpArray(String[] values, EncodingScheme encodingScheme);
	/**
	 * The offset and length index the String array values, so only that slice is put.
	 */
	public void putColumnCpArray(String[] values, int offset, int length, EncodingScheme encodingScheme);
	public void putColumnCpArrayRaw(ByteArrayRegion value);
	public void putColumnCpArrayRaw(byte[] value, int offset, int length);
	public void putColumnCpArrayRaw(byte[] value);
	public void reserveColumnCpArray(int length, ByteArrayRegion target);
}
