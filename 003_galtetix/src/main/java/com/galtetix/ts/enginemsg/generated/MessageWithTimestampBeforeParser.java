/*
 * Parser side of timestamp-before: returns a Timestamp read with the supplied Calendar, reports
 * availability, and exposes the raw bytes, their length and extract overloads for an array, an
 * offset or a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public interface MessageWithTimestampBeforeParser extends EngineMessageParser {
	Timestamp getTimestampBefore(Calendar calendar);

	boolean isTimestampBeforeAvailable();

	byte[] getTimestampBeforeRaw();

	void extractTimestampBeforeRaw(byte[] buffer);

	void extractTimestampBeforeRaw(byte[] buffer, int offset);

	void extractTimestampBeforeRaw(ByteArrayRegion field);

	int getTimestampBeforeRawLength();
}
