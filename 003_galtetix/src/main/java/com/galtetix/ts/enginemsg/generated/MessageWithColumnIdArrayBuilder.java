/*
 * Declares writes of the int-array field columnIdArray, whole or as an offset-and-length slice, or
 * as raw bytes from an array, slice or ByteArrayRegion, plus a reserve call taking a length and
 * target.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnIdArray field.
 *
 */
public interface MessageWithColumnIdArrayBuilder extends EngineMessageBuilder {
	public void putColumnIdArray(int[] values);
	public void putColumnIdArray(int[] values, int offset, int length);
	public void putColumnIdArrayRaw(ByteArrayRegion value);
	public void putColumnIdArrayRaw(byte[] value, int offset, int length);
	public void putColumnIdArrayRaw(byte[] value);
	public void reserveColumnIdArray(int length, ByteArrayRegion target);
}
