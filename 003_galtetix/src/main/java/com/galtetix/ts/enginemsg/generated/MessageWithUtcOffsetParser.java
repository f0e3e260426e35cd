/*
 * Parser methods for UTC offset: the value getter and the raw getter both return byte arrays, with
 * an availability check, the raw length and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUtcOffsetParser extends EngineMessageParser {
	byte[] getUtcOffset();

	boolean isUtcOffsetAvailable();

	byte[] getUtcOffsetRaw();

	void extractUtcOffsetRaw(byte[] buffer);

	void extractUtcOffsetRaw(byte[] buffer, int offset);

	void extractUtcOffsetRaw(ByteArrayRegion field);

	int getUtcOffsetRawLength();
}
