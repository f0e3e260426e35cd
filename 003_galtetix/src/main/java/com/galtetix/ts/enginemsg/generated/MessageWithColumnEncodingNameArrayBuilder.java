/*
 * Declares writes of the string-array field columnEncodingNameArray from String arrays with an
 * EncodingScheme, or from raw bytes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnEncodingNameArray field.
 *
 */
public interface MessageWithColumnEncodingNameArrayBuilder extends EngineMessageBuilder {
	public void putColumnEncodingNameArray(String[] values, EncodingScheme encodingScheme);
	/**
	 * Writes only the slice of values chosen by offset and length; one EncodingScheme covers the
	 * slice.
	 */
	public void putColumnEncodingNameArray(String[] values, int offset, int length, EncodingScheme encodingScheme);
	public void putColumnEncodingNameArrayRaw(ByteArrayRegion value);
	public void putColumnEncodingNameArrayRaw(byte[] value, int offset, int length);
	public void putColumnEncodingNameArrayRaw(byte[] value);
	/**
	 * Takes a length and a target region instead of values.
	 */
	public void reserveColumnEncodingNameArray(int length, ByteArrayRegion target);
}
