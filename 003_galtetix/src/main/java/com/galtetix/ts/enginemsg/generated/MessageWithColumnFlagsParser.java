/*
 * Declares reads of the byte-array field columnFlags: getColumnFlags and getColumnFlagsRaw both
 * return byte[], one as the typed values and one as the field's raw bytes, with an element count
 * and availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnFlags field.
 *
 */
public interface MessageWithColumnFlagsParser extends EngineMessageParser {
	public byte[] getColumnFlags();
	public void extractColumnFlags(byte[] values);
	public int getColumnFlagsArraySize();
	public boolean isColumnFlagsAvailable();
	public byte[] getColumnFlagsRaw();
	public void extractColumnFlagsRaw(byte[] dest);
	public void extractColumnFlagsRaw(byte[] dest, int offset);
	public void extractColumnFlagsRaw(ByteArrayRegion dest);
	public int getColumnFlagsRawLength();
}
