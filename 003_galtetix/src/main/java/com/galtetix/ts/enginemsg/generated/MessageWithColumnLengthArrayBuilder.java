/*
 * Declares writes of the int-array field columnLengthArray, with the same overloads as
 * MessageWithColumnIdArrayBuilder: whole or sliced int arrays, raw bytes in three shapes, and a
 * reservation by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnLengthArray field.
 *
 */
public interface MessageWithColumnLengthArrayBuilder extends EngineMessageBuilder {
	public void putColumnLengthArray(int[] values);
	public void putColumnLengthArray(int[] values, int offset, int length);
	public void putColumnLengthArrayRaw(ByteArrayRegion value);
	public void putColumnLengthArrayRaw(byte[] value, int offset, int length);
	public void putColumnLengthArrayRaw(byte[] value);
	public void reserveColumnLengthArray(int length, ByteArrayRegion target);
}
