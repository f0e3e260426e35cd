/*
 * Declares reads of the long field columnArraySize, with the same accessor shape as
 * MessageWithClearImmediateParser: typed getter, availability check, raw bytes and raw length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnArraySizeParser extends EngineMessageParser {
	public long getColumnArraySize();
	public boolean isColumnArraySizeAvailable();
	public byte[] getColumnArraySizeRaw();
	public void extractColumnArraySizeRaw(byte[] dest);
	public void extractColumnArraySizeRaw(byte[] dest, int offset);
	public void extractColumnArraySizeRaw(ByteArrayRegion dest);
	public int getColumnArraySizeRawLength();
}
