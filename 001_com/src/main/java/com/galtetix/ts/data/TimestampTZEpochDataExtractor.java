/*
 * Turns a column read as dump-format text into a timestamp with its zone fields. Each call decodes
 * the text into bytes, then decodes those bytes through DateAndTimeDecoder into a reused container
 * with a UTC calendar. It then copies year through picoseconds, plus offset, flags and zone id,
 * into the caller's TimestampDataWrapper. The container and calendar are instance fields reused on
 * every call, so the results of one call last only until the next.
 */
package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.scrapers.oraclescraper.OracleDumpFunctionDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeContainer;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.DateAndTimeDecoder;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;

public class TimestampTZEpochDataExtractor extends DataExtractor {

	/**
	 * Text that the dump column holds for a null value; it is handled exactly like a SQL NULL.
	 */
	private static final String ORACLE_DUMP_NULL = "NULL";

	private final Calendar utcTimeZoneCalendar;
	private final DateAndTimeContainer reusableContainer = new DateAndTimeContainer();

	/**
	 * Creates a new TimestampTZEpochDataExtractor.
	 */
	public TimestampTZEpochDataExtractor() {
		super();
		this.utcTimeZoneCalendar = TSDateTimeUtils.createCalendar();
		// The decoder is given this calendar, which is pinned to UTC here rather than left on the
		// JVM's default zone.
		this.utcTimeZoneCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet sqlResultSet, int sqlColumnIndex) throws SQLException {
		final TimestampDataWrapper dw = (TimestampDataWrapper) data;
		// The caller's index is zero-based while JDBC columns start at 1; wasNull is only
		// meaningful after this read, so the order matters.
		final String resultSetValue = sqlResultSet.getString(sqlColumnIndex + 1);
		if (sqlResultSet.wasNull() || resultSetValue.equals(ORACLE_DUMP_NULL)) {
			dw.setNull();
		} else {
			OracleDumpFunctionDecoder decodedBytes = OracleDumpFunctionDecoder.parse(resultSetValue);
			if (decodedBytes == null) {
				throw new NecessityException("Cannot properly parse: " + resultSetValue);
			}

			// Cleared first because the same container is reused for every row decoded by this
			// instance.
			reusableContainer.clear();
			DateAndTimeDecoder.parseTimestampTz(decodedBytes.getBytes(), 0, decodedBytes.getBytes().length, utcTimeZoneCalendar, null, reusableContainer);

			final byte flags;
			final short tzid;
			final int offset;
			// When a zone region is known, flags are 1 for daylight saving and 2 otherwise; with
			// no region, flags and tzid are 0, and an offset of Integer.MAX_VALUE from the
			// container is replaced by 6000 while any other offset passes through unchanged.
			if (reusableContainer.hasValidTimeZoneRegion()) {
				flags = reusableContainer.isDst() ? (byte) 1 : (byte) 2;
				tzid = reusableContainer.getTimeZoneRegion().getFormalId();
				offset = reusableContainer.getOffset();
			} else {
				flags = 0;
				tzid = 0;
				if (reusableContainer.getOffset() == Integer.MAX_VALUE) {
					offset = 6000;
				}else{
					offset = reusableContainer.getOffset();
				}
			}

			final int year = reusableContainer.getYear();
			final int month = reusableContainer.getMonth();
			final int day = reusableContainer.getDay();
			final int hour = reusableContainer.getHour();
			final int minute = reusableContainer.getMinute();
			final int second = reusableContainer.getSecond();
			final long picos = reusableContainer.getPicos();

			dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
		}
	}
}
