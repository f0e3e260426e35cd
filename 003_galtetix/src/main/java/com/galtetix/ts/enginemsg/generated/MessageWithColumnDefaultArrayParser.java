/*
 * Reads of columnDefaultArray match MessageWithColumnDefaultArrayBuilder: getColumnDefaultArray
 * returns one byte, and the Raw accessors return, extract or measure the field's bytes, beside an
 * availability check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnDefaultArray field.
 *
 */
public interface MessageWithColumnDefaultArrayParser extends EngineMessageParser {
	public byte getColumnDefaultArray();
	public boolean isColumnDefaultArrayAvailable();
	public byte[] getColumnDefaultArrayRaw();
	public void extractColumnDefaultArrayRaw(byte[] dest);
	public void extractColumnDefaultArrayRaw(byte[] dest, int offset);
	public void extractColumnDefaultArrayRaw(ByteArrayRegion dest);
	public int getColumnDefaultArrayRawLength();
}
