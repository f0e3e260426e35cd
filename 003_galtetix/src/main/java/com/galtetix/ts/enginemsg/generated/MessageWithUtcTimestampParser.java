/*
 * Parser methods for the UTC timestamp: the value as a long, an availability check, the raw bytes
 * and their length, and extract overloads for an array, an offset or a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUtcTimestampParser extends EngineMessageParser {
	long getUtcTimestamp();

	boolean isUtcTimestampAvailable();

	byte[] getUtcTimestampRaw();

	void extractUtcTimestampRaw(byte[] buffer);

	void extractUtcTimestampRaw(byte[] buffer, int offset);

	void extractUtcTimestampRaw(ByteArrayRegion field);

	int getUtcTimestampRawLength();
}
