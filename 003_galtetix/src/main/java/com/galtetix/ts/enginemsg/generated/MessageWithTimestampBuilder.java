/*
 * Builder methods for the timestamp field: a Timestamp put that takes a Calendar, raw puts from a
 * region, an array slice or a whole array, and a reserve call.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public interface MessageWithTimestampBuilder extends EngineMessageBuilder {
	void putTimestamp(Timestamp ts, Calendar calendar);

	void putTimestampRaw(ByteArrayRegion rawValue);

	void putTimestampRaw(byte[] buffer, int offset, int length);

	void putTimestampRaw(byte[] rawValue);

	void reserveTimestamp(int valueLength, ByteArrayRegion region);
}
