/*
 * Reads of the string field codePageId mirror MessageWithCodePageIdBuilder: a String for a given
 * EncodingScheme, an availability check, and raw bytes as an array, into a buffer, or as a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodePageIdParser extends EngineMessageParser {
	public String getCodePageId(EncodingScheme encodingScheme);
	public boolean isCodePageIdAvailable();
	public byte[] getCodePageIdRaw();
	public void extractCodePageIdRaw(byte[] dest);
	public void extractCodePageIdRaw(byte[] dest, int offset);
	public void extractCodePageIdRaw(ByteArrayRegion dest);
	public int getCodePageIdRawLength();
}
