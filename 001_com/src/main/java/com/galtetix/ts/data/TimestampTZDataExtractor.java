package com.galtetix.ts.data;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;

/**
 * A data extractor that is responsible for parsing the value of a TIMESTAMP WITH TIMEZONE column from a {@link ResultSet}.
 * The value is read as a {@link String} and then parsed with an {@link ExtendedDateFormat}.
 * If the value contains an offset (" +" or " -"), it is parsed together with the timezone part. Examples:
 * "2013-02-05 13:49:25.333334 -07:00" -> Gives value in the specific timezone described by the offset
 * "2013-02-05 13:49:25.333334" -> No offset specified
 */
public class TimestampTZDataExtractor extends DataExtractor {

	/**
	 * Reused for every row, so one extractor instance must not be used by several threads at once.
	 */
	private final Calendar calendar;
	private final ExtendedDateFormat timestampFormat;
	private final ExtendedDateFormat timestampTzOffsetFormat;
	/**
	 * Length of "yyyy-MM-dd HH:mm:ss", the pattern with no fractional part.
	 */
	private static final int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = 19;
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSSNNNnnnppp";

	public TimestampTZDataExtractor(final int scalePrecision) {
		super();
		this.calendar = TSDateTimeUtils.createCalendar();

		// FORMAT holds 12 fractional-second letters, so a larger precision has no pattern to cut
		// from it.
		if (scalePrecision > 12) {
			throw new NecessityException("Input precision:" + scalePrecision + ".  Scale precision larger than 12 is not supported.");
		}

		// Pattern length is 19 plus the separator and one letter per digit: precision 6 gives 26,
		// "yyyy-MM-dd HH:mm:ss.SSSNNN"; precision 0 or below gives 19, with no dot.
		int formatLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
		if (scalePrecision > 0) {
			formatLength += scalePrecision + 1; // We add one because of the decimal separator
		}

		String format = FORMAT;
		// Precision 12 gives 32, the full FORMAT length, so the pattern is used whole.
		if (formatLength < FORMAT.length()) {
			format = FORMAT.substring(0, formatLength);
		}

		this.timestampFormat = new ExtendedDateFormat(format);
		// Same pattern with a trailing " T" for the timezone part, used only when an offset
		// follows the timestamp.
		this.timestampTzOffsetFormat = new ExtendedDateFormat(format + " T");
	}

	private TimestampTZDataExtractor() {
		throw new NecessityException("This constructor should not be used");
	}

	@Override
	public void populateDataFromResultSet(ReusableDataWrapper data, ResultSet resultSet, int position) throws SQLException {
		TimestampDataWrapper dw = (TimestampDataWrapper) data;

		// position is zero-based and JDBC columns are one-based.
		String timestamp = resultSet.getString(position + 1);
		// wasNull() must be asked after getString() on the same column.
		if (resultSet.wasNull() == true) {
			dw.setNull();
		} else {
			ExtendedTimestamp extendedTimestamp;

			try {
				// The date part uses '-' with no space before it, so only a space followed by a
				// sign marks an offset.
				if (timestamp.indexOf(" +") == -1 && timestamp.indexOf(" -") == -1) {
					extendedTimestamp = this.timestampFormat.parse(timestamp);
				} else {
					extendedTimestamp = this.timestampTzOffsetFormat.parse(timestamp);
				}
			} catch (ParseException e) {
				throw new NecessityException(e.getMessage() + " Original timestamp:" + timestamp, e);
			}

			final byte flags;
			final short tzid;
			final int offset;
			if (extendedTimestamp.isTimezoneRegionKnown()) {
				// 1 marks a known region in daylight time, 2 a known region outside it, and 0 no
				// known region.
				flags = extendedTimestamp.getDst() ? (byte) 1 : (byte) 2;
				tzid = extendedTimestamp.getTimezoneCharacteristics().getFormalId();
				offset = extendedTimestamp.getOffsetInMinutes();
			} else {
				flags = 0;
				tzid = 0;
				if (extendedTimestamp.isOffsetSpecified()) {
					offset = extendedTimestamp.getOffsetInMinutes();
				}else{
					// 6000 is written when the text carries neither a region nor an offset.
					offset = 6000;
				}
			}
			// The calendar keeps its state between rows, so it is cleared before the new instant
			// is set.
			calendar.clear();
			calendar.setTimeInMillis(extendedTimestamp.getTime());

			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, while the wrapper takes 1 to 12.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			long picos = extendedTimestamp.getPicos();

			if (0 == calendar.get(Calendar.ERA)) { // B.C. years are stored as negative years
				year = - year;
			}

			dw.setTimeStamp(year, month, day, hour, minute, second, picos, offset, flags, tzid);
		}
	}

}
