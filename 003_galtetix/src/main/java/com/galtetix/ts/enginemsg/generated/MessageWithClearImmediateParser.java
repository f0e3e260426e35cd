/*
 * Declares reads of the long field clearImmediate: the typed value, an availability check, its raw
 * byte length, and raw bytes returned as a byte array or extracted into a caller's array or
 * region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithClearImmediateParser extends EngineMessageParser {
	public long getClearImmediate();
	public boolean isClearImmediateAvailable();
	public byte[] getClearImmediateRaw();
	public void extractClearImmediateRaw(byte[] dest);
	public void extractClearImmediateRaw(byte[] dest, int offset);
	public void extractClearImmediateRaw(ByteArrayRegion dest);
	public int getClearImmediateRawLength();
}
