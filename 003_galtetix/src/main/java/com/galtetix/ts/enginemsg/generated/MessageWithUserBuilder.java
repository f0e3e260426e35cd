/*
 * Builder methods for the user field: a String put that takes an EncodingScheme, raw puts in three
 * forms, and a reserve call with a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUserBuilder extends EngineMessageBuilder {
	void putUser(String value, EncodingScheme encodingScheme);

	void putUserRaw(ByteArrayRegion rawValue);

	void putUserRaw(byte[] buffer, int offset, int length);

	void putUserRaw(byte[] rawValue);

	void reserveUser(int valueLength, ByteArrayRegion region);
}
