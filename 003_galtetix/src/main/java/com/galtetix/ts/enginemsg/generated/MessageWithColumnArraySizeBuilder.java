/*
 * Declares writes of the long field columnArraySize, either typed or as raw bytes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder view for messages that contain a columnArraySize field.
 *
 */
public interface MessageWithColumnArraySizeBuilder extends EngineMessageBuilder {
	public void putColumnArraySize(long value);
	public void putColumnArraySizeRaw(ByteArrayRegion value);
	public void putColumnArraySizeRaw(byte[] value, int offset, int length);
	public void putColumnArraySizeRaw(byte[] value);
	/**
	 * Takes a byte length and a target ByteArrayRegion rather than a value, unlike the put methods
	 * above.
	 */
	public void reserveColumnArraySize(int length, ByteArrayRegion target);
}
