/*
 * Builder methods for the UTC timestamp field: a put that takes a long, raw puts from a region, a
 * slice or an array, and a reserve call with a length and a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithUtcTimestampBuilder extends EngineMessageBuilder {
	void putUtcTimestamp(long value);

	void putUtcTimestampRaw(ByteArrayRegion rawValue);

	void putUtcTimestampRaw(byte[] buffer, int offset, int length);

	void putUtcTimestampRaw(byte[] rawValue);

	void reserveUtcTimestamp(int valueLength, ByteArrayRegion region);
}
