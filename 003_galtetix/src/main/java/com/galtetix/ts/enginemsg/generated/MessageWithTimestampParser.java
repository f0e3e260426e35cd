/*
 * Parser methods for the timestamp field: a Timestamp read using a Calendar, an availability
 * check, the raw bytes and their length, and three extract overloads.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public interface MessageWithTimestampParser extends EngineMessageParser {
	Timestamp getTimestamp(Calendar calendar);

	boolean isTimestampAvailable();

	byte[] getTimestampRaw();

	void extractTimestampRaw(byte[] buffer);

	void extractTimestampRaw(byte[] buffer, int offset);

	void extractTimestampRaw(ByteArrayRegion field);

	int getTimestampRawLength();
}
