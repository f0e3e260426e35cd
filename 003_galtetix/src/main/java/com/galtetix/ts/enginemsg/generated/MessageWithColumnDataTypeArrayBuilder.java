/*
 * Declares writes of the int-array field columnDataTypeArray, whole or as an offset-and-length
 * slice of values, or as raw bytes from an array, slice or ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnDataTypeArray field.
 *
 */
public interface MessageWithColumnDataTypeArrayBuilder extends EngineMessageBuilder {
	public void putColumnDataTypeArray(int[] values);
	public void putColumnDataTypeArray(int[] values, int offset, int length);
	public void putColumnDataTypeArrayRaw(ByteArrayRegion value);
	public void putColumnDataTypeArrayRaw(byte[] value, int offset, int length);
	public void putColumnDataTypeArrayRaw(byte[] value);
	/**
	 * Reserves by length and target region instead of taking values.
	 */
	public void reserveColumnDataTypeArray(int length, ByteArrayRegion target);
}
