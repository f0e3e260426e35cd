/*
 * Declares builder methods for the timestamp-before field: a Timestamp put that takes a Calendar,
 * three raw put overloads, and a reserve call taking a length and a ByteArrayRegion.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public interface MessageWithTimestampBeforeBuilder extends EngineMessageBuilder {
	void putTimestampBefore(Timestamp ts, Calendar calendar);

	void putTimestampBeforeRaw(ByteArrayRegion rawValue);

	void putTimestampBeforeRaw(byte[] buffer, int offset, int length);

	void putTimestampBeforeRaw(byte[] rawValue);

	void reserveTimestampBefore(int valueLength, ByteArrayRegion region);
}
