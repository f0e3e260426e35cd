/*
 * Declares writes of the single-byte field codePageType: the byte itself, raw bytes from an array,
 * slice or ByteArrayRegion, or a reservation by length and target.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodePageTypeBuilder extends EngineMessageBuilder {
	public void putCodePageType(byte value);
	public void putCodePageTypeRaw(ByteArrayRegion value);
	public void putCodePageTypeRaw(byte[] value, int offset, int length);
	public void putCodePageTypeRaw(byte[] value);
	public void reserveCodePageType(int length, ByteArrayRegion target);
}
