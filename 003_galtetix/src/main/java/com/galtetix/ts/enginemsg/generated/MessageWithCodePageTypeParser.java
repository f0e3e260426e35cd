/*
 * Declares reads of the byte field codePageType: the byte value, an availability check, and its
 * raw bytes and their length, returned or written into a caller's array or region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodePageTypeParser extends EngineMessageParser {
	public byte getCodePageType();
	public boolean isCodePageTypeAvailable();
	public byte[] getCodePageTypeRaw();
	public void extractCodePageTypeRaw(byte[] dest);
	public void extractCodePageTypeRaw(byte[] dest, int offset);
	public void extractCodePageTypeRaw(ByteArrayRegion dest);
	public int getCodePageTypeRawLength();
}
