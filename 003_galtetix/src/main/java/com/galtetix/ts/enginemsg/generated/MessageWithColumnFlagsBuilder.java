/*
 * Declares writes of the byte-array field columnFlags, either as typed values whole or sliced, or
 * as raw bytes, plus a reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnFlags field.
 *
 */
public interface MessageWithColumnFlagsBuilder extends EngineMessageBuilder {
	public void putColumnFlags(byte[] values);
	/**
	 * The offset and length select the bytes of values to write.
	 */
	public void putColumnFlags(byte[] values, int offset, int length);
	public void putColumnFlagsRaw(ByteArrayRegion value);
	public void putColumnFlagsRaw(byte[] value, int offset, int length);
	public void putColumnFlagsRaw(byte[] value);
	public void reserveColumnFlags(int length, ByteArrayRegion target);
}
