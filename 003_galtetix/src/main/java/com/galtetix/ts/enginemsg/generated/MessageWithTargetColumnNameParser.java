/*
 * Declares parser access to the target column name field: a String decoded with a given
 * EncodingScheme, an availability check, the raw bytes, their length, and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetColumnNameParser extends EngineMessageParser {
	String getTargetColumnName(EncodingScheme encodingScheme);

	boolean isTargetColumnNameAvailable();

	byte[] getTargetColumnNameRaw();

	void extractTargetColumnNameRaw(byte[] buffer);

	void extractTargetColumnNameRaw(byte[] buffer, int offset);

	void extractTargetColumnNameRaw(ByteArrayRegion field);

	int getTargetColumnNameRawLength();
}
