/*
 * Declares writes of the long field clearImmediate: a typed value, raw bytes from an array, slice
 * or ByteArrayRegion, or a reservation given a length and target region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithClearImmediateBuilder extends EngineMessageBuilder {
	public void putClearImmediate(long value);
	public void putClearImmediateRaw(ByteArrayRegion value);
	public void putClearImmediateRaw(byte[] value, int offset, int length);
	public void putClearImmediateRaw(byte[] value);
	public void reserveClearImmediate(int length, ByteArrayRegion target);
}
