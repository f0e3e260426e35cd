/*
 * Parser methods for the user field: a String read with a given EncodingScheme, an availability
 * check, the raw bytes and their length, plus three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUserParser extends EngineMessageParser {
	String getUser(EncodingScheme encodingScheme);

	boolean isUserAvailable();

	byte[] getUserRaw();

	void extractUserRaw(byte[] buffer);

	void extractUserRaw(byte[] buffer, int offset);

	void extractUserRaw(ByteArrayRegion field);

	int getUserRawLength();
}
