/*
 * Declares writes of the byte-array field columnLengthKnownArray, shaped like
 * MessageWithColumnFlagsBuilder: typed bytes whole or sliced, raw bytes, and a reservation.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnLengthKnownArray field.
 *
 */
public interface MessageWithColumnLengthKnownArrayBuilder extends EngineMessageBuilder {
	public void putColumnLengthKnownArray(byte[] values);
	/**
	 * The offset and length pick the slice of values to put.
	 */
	public void putColumnLengthKnownArray(byte[] values, int offset, int length);
	public void putColumnLengthKnownArrayRaw(ByteArrayRegion value);
	public void putColumnLengthKnownArrayRaw(byte[] value, int offset, int length);
	public void putColumnLengthKnownArrayRaw(byte[] value);
	public void reserveColumnLengthKnownArray(int length, ByteArrayRegion target);
}
