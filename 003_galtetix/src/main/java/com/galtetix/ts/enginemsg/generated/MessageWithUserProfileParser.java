/*
 * Parser methods for user profile: a String read with a supplied EncodingScheme, an availability
 * check, and access to the raw bytes, their length, and extract overloads for an array, an offset
 * or a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUserProfileParser extends EngineMessageParser {
	String getUserProfile(EncodingScheme encodingScheme);

	boolean isUserProfileAvailable();

	byte[] getUserProfileRaw();

	void extractUserProfileRaw(byte[] buffer);

	void extractUserProfileRaw(byte[] buffer, int offset);

	void extractUserProfileRaw(ByteArrayRegion field);

	int getUserProfileRawLength();
}
