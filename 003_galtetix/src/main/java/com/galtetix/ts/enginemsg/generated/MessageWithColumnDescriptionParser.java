/*
 * Declares reads of the single string field columnDescription: getColumnDescription gives a String
 * for the given EncodingScheme, and the Raw methods give its bytes as an array, into a caller's
 * buffer, or as a length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser view for messages that contain a columnDescription field.
 *
 */
public interface MessageWithColumnDescriptionParser extends EngineMessageParser {
	public String getColumnDescription(EncodingScheme encodingScheme);
	public boolean isColumnDescriptionAvailable();
	public byte[] getColumnDescriptionRaw();
	public void extractColumnDescriptionRaw(byte[] dest);
	public void extractColumnDescriptionRaw(byte[] dest, int offset);
	public void extractColumnDescriptionRaw(ByteArrayRegion dest);
	public int getColumnDescriptionRawLength();
}
