/*
 * Declares writes of the string field codePageId, with the same overload set as
 * MessageWithCodeBuilder: one String form taking an EncodingScheme, three raw-byte forms and a
 * reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodePageIdBuilder extends EngineMessageBuilder {
	public void putCodePageId(String value, EncodingScheme encodingScheme);
	public void putCodePageIdRaw(ByteArrayRegion value);
	public void putCodePageIdRaw(byte[] value, int offset, int length);
	public void putCodePageIdRaw(byte[] value);
	public void reserveCodePageId(int length, ByteArrayRegion target);
}
