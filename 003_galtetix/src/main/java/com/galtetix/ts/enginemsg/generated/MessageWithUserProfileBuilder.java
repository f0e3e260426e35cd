/*
 * Builder methods for the user profile field: a String put that takes an EncodingScheme, raw puts
 * from a region, an array slice or an array, and a reserve call taking a length and a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUserProfileBuilder extends EngineMessageBuilder {
	void putUserProfile(String value, EncodingScheme encodingScheme);

	void putUserProfileRaw(ByteArrayRegion rawValue);

	void putUserProfileRaw(byte[] buffer, int offset, int length);

	void putUserProfileRaw(byte[] rawValue);

	void reserveUserProfile(int valueLength, ByteArrayRegion region);
}
