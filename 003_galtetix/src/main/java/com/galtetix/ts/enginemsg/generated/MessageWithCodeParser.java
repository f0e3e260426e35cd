/*
 * Reads of the string field code match MessageWithCodeBuilder's types: getCode takes an
 * EncodingScheme and returns a String, with raw-byte, raw-length and availability accessors beside
 * it.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCodeParser extends EngineMessageParser {
	public String getCode(EncodingScheme encodingScheme);
	public boolean isCodeAvailable();
	public byte[] getCodeRaw();
	public void extractCodeRaw(byte[] dest);
	public void extractCodeRaw(byte[] dest, int offset);
	public void extractCodeRaw(ByteArrayRegion dest);
	public int getCodeRawLength();
}
