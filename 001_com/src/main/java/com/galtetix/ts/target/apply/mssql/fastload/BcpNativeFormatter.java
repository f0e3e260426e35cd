/*
 * Encodes single column values as binary bytes appended to a caller-supplied ByteBuffer, in a
 * layout aimed at SQL Server bulk loading. insertLengthInfoIntoBuffer writes an optional length
 * prefix or null marker, and each write method casts the ReusableDataWrapper to the wrapper type
 * it expects and appends that value's bytes. Numeric values go through ByteBuffer put calls, so
 * they use the target buffer's byte order, while day counts and time ticks are written low byte
 * first by explicit shifts. The date and time writers share one mutable Calendar, the money writer
 * shares an 8-byte scratch buffer, and a flag can force length prefixes for every column.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.datawrapper.BooleanDataWrapper;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.DecimalDataWrapper;
import com.galtetix.ts.data.datawrapper.DoubleDataWrapper;
import com.galtetix.ts.data.datawrapper.FloatDataWrapper;
import com.galtetix.ts.data.datawrapper.IntDataWrapper;
import com.galtetix.ts.data.datawrapper.LongDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.ShortDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

public class BcpNativeFormatter {

	/**
	 * Days in 400 Gregorian years: 400 × 365 plus 97 leap days. The next constant is 100 × 365
	 * plus 24 leap days.
	 */
	private static final int NUM_DAYS_EVERY_FOUR_CENTURIES = 146097;
	private static final int NUM_DAYS_EVERY_CENTURY = 36524;
	
	/**
	 * Reused by every date and time writer, each of which clears it before setting fields, so no
	 * state carries over between calls.
	 */
	protected Calendar calendar = TSDateTimeUtils.createCalendar();
	
	
	

	/**
	 * 4 × 365 plus one leap day. The month tables are indexed by zero-based month.
	 */
	private static final int NUM_DAYS_EVERY_FOUR_YEARS = 1461;
	private static final int NUM_DAYS_EVERY_YEAR = 365;
	private static final int[] NUM_DAYS_PER_MONTH = new int[] { 31,28,31,30,31,30,31,31,30,31,30,31 };
	private static final int[] NUM_DAYS_PER_MONTH_LEAP_YEAR = new int[] { 31,29,31,30,31,30,31,31,30,31,30,31 };
	

	/**
	 * Scratch space for writeMoneyData, reused on each call. Its backing array is read directly,
	 * which works because allocate gives an array with offset zero.
	 */
	private ByteBuffer bufferForMoney = ByteBuffer.allocate(8);
	/**
	 * When true, length prefixes are written even for non-null, fixed-length, non-nullable
	 * columns.
	 */
	private boolean isWriteDataWithFormatFile;
	


	public BcpNativeFormatter() {
		
		// A new ByteBuffer is big-endian, so the money halves follow the byte order set here
		// rather than that default.
		bufferForMoney.order(MssqlConstants.WINDOWS_BYTE_ORDER);
		
	}
	



	public void setWriteDataWithFormatFile(boolean isWriteDataWithFormatFile) {
		this.isWriteDataWithFormatFile = isWriteDataWithFormatFile;	
	}


	/**
	 * The prefix is written only when nullable, variableLength or the format-file flag is true;
	 * otherwise nothing is written, even for a null value. A null is marked by the prefix width
	 * filled with 0xFF bytes. Any other value is rawDataLength cut to that width, so width 2 with
	 * length 300 writes 0x012C. Widths other than 1, 2, 4 or 8 throw NecessityException, but only
	 * when a prefix is due.
	 */
	protected void insertLengthInfoIntoBuffer(ByteBuffer buffer, boolean nullable, boolean variableLength, boolean isNull, int numberOfBytesToRecordLength, int rawDataLength) {
		if (nullable || variableLength || isWriteDataWithFormatFile) {	
			if(isNull) {
				switch(numberOfBytesToRecordLength) {
				case 1: buffer.put((byte)0xFF);break;	
				case 2: buffer.putShort((short)0xFFFF); break;
				case 4: buffer.putInt(0xFFFFFFFF); break;
				case 8: buffer.putLong(0xFFFFFFFFFFFFFFFFL); break;
				default:
					throw new NecessityException("No support for numberOfBytesToRecordLength " + numberOfBytesToRecordLength);
				}
			}
			else {
				switch(numberOfBytesToRecordLength) {
				case 1:
					buffer.put((byte)rawDataLength);break;	
				case 2:
					buffer.putShort((short)rawDataLength); break;
				case 4:
					buffer.putInt(rawDataLength); break;
				case 8: 
					buffer.putLong(rawDataLength); break;
				default:
					throw new NecessityException("No support for numberOfBytesToRecordLength " + numberOfBytesToRecordLength);
				}
			}
		}
	}
	
	
	
	protected boolean isWriteDataWithFormatFile() {
		return isWriteDataWithFormatFile;
	}
	
	/**
	 * Copies exactly colLength bytes. A longer array is truncated, and a shorter one is followed
	 * by zero bytes, because a new byte array is all zeros. For example, 3 bytes with colLength 5
	 * gives the bytes plus two zeros.
	 */
	protected void writeBytesToByteBuffer(ByteBuffer buffer, byte[] dataAsRawBytes, int colLength) {
	
		if (dataAsRawBytes.length >= colLength) {
			buffer.put(dataAsRawBytes, 0, colLength);			
		}
		else {
			buffer.put(dataAsRawBytes);
			
			byte[] padding = new byte[colLength - dataAsRawBytes.length];
			buffer.put(padding);
		}
	
	}

	protected void writeIntData(ByteBuffer buffer, ReusableDataWrapper rdw) {		
		buffer.putInt(((IntDataWrapper) rdw).getInt());
	}
	
	protected void writeBigIntData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		buffer.putLong(((LongDataWrapper) rdw).getLong());
	}


	/**
	 * Builds the time from the wrapper's fields in the Calendar's zone, with a one-based month
	 * made zero-based. The byte encoding is left to Utility.putUTCTimeMillis, which receives the
	 * default zone and the type's raw entry length.
	 */
	protected void writeSqlDateTimeData(ByteBuffer buffer, ReusableDataWrapper rdw, BcpMsSqlDatatype bcpMsSqlDatatype) {
		
		TimestampDataWrapper tdw = (TimestampDataWrapper) rdw;	
		int zeroBasedMonth = tdw.getMonth() - 1;
		
		calendar.clear();
		calendar.set(tdw.getYear(), zeroBasedMonth, tdw.getDay(), tdw.getHour(), tdw.getMinute(), tdw.getSecond());
		calendar.set(Calendar.MILLISECOND, tdw.getMillis());

		long timeAsLong = calendar.getTimeInMillis(); 		
		Utility.putUTCTimeMillis(TimeZone.getDefault(), buffer, timeAsLong, bcpMsSqlDatatype.getBcpRawEntryLength());
	}


	/**
	 * The layout is a precision byte, a scale byte, a sign byte (0 for negative, 1 otherwise),
	 * then the magnitude with the lowest byte first, zero-padded to colLength. Both the written
	 * scale and the magnitude use the scale parameter. Example: -12.34 at scale 2 gives
	 * unscaled 1234 = 0x04D2, written as 0, D2 04, then zeros.
	 */
	protected void writeNumberWithPrecisionAndScaleData(ByteBuffer buffer, ReusableDataWrapper rdw, int precision, int scale, int colLength) {
		buffer.put((byte)precision);
		buffer.put((byte)scale);
		
		BigDecimal asBigDecimal = ((DecimalDataWrapper)rdw).getDecimal();
		// toBigInteger drops digits beyond the scale, so 1.239 at scale 2 becomes 123, not 124.
		BigDecimal asShiftedBigDecimal = asBigDecimal.movePointRight(scale);
		BigInteger asBigInteger = asShiftedBigDecimal.toBigInteger();
		if (asBigInteger.signum() == -1) {
			buffer.put((byte)0);
			asBigInteger = asBigInteger.negate();
		}
		else {
			buffer.put((byte)1);
		}

		// toByteArray is big-endian two's complement and can carry a leading zero sign byte, for
		// example 255 gives 00 FF. The loop below reverses it to FF 00, and that extra byte counts
		// against the padding.
		byte[] dataBuf = asBigInteger.toByteArray();
		
		for (int index = 1; index <= dataBuf.length; index++) {
			buffer.put( dataBuf[dataBuf.length - index] );
		}

		// The 3 accounts for the precision, scale and sign bytes. If the magnitude already fills
		// or exceeds colLength, this loop writes nothing.
		for (int j = 0; j < colLength - 3 - dataBuf.length; j++) {
			buffer.put((byte)0);
		}
	}



	/**
	 * Always writes 8 bytes. A float is widened to double first.
	 */
	protected void writeFloatData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		
		if (rdw instanceof FloatDataWrapper) {
			buffer.putDouble(((FloatDataWrapper) rdw).getFloat());
		}
		else {
			/* not so sure about this one.... */
			buffer.putDouble(((DoubleDataWrapper) rdw).getDouble());
		}
	}



	protected void writeMoneyData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		
		BigDecimal asBigDecimal = ((DecimalDataWrapper)rdw).getDecimal();
		// The value is written times ten thousand, whatever the decimal's own scale: 1.5 and
		// 1.5000 both give 15000. longValue keeps only the low 64
		// bits of a larger value.
		BigDecimal asShiftedBigDecimal = asBigDecimal.movePointRight(4);
		BigInteger asBigInteger = asShiftedBigDecimal.toBigInteger();
		long asLong = asBigInteger.longValue();
		
		bufferForMoney.clear();
		bufferForMoney.putLong(asLong);
		
		// Writes the second four bytes of the 8-byte image before the first four, so the two
		// 32-bit halves appear swapped relative to the order set in the constructor.
		buffer.put(bufferForMoney.array(), 4, 4);
		buffer.put(bufferForMoney.array(), 0, 4);
	}



	protected void writeRealData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		buffer.putFloat(((FloatDataWrapper) rdw).getFloat());
	}


	protected void writeSmallIntData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		buffer.putShort(((ShortDataWrapper) rdw).getShort());
	}



	/**
	 * Example: 12.3456 becomes 123456 and is written as a 4-byte int in the target buffer's order.
	 */
	protected void writeSmallMoneyData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		BigDecimal asBigDecimal = ((DecimalDataWrapper)rdw).getDecimal();
		// The value is scaled by ten thousand, as in writeMoneyData. intValue keeps
		// only the low 32 bits.
		BigDecimal asShiftedBigDecimal = asBigDecimal.movePointRight(4);
		BigInteger asBigInteger = asShiftedBigDecimal.toBigInteger();
		int asInt = asBigInteger.intValue();
		
		buffer.putInt(asInt);
	}


	protected void writeTinyIntData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		// A value above 127 still fits, because the cast keeps the low 8 bits: 200 is written as
		// 0xC8. Values outside 0 to 255 are written as 0, so 300 gives 0 and -1 gives 0.
		int val = ((ShortDataWrapper) rdw).getShort();
		
		if (val < 0 || val > 255) {
			val = 0; // unsigned byte
		}
		buffer.put((byte)val );
	}




	/**
	 * Unlike writeBytesToByteBuffer, this does no padding or truncation. The wrapper's bytes must
	 * already be exactly colLength long, otherwise NecessityException is thrown, naming the column
	 * and showing the bytes through Utils.dump.
	 */
	protected void writeCharData(ByteBuffer buffer, NativeColumnIF aTargetColumn, ReusableDataWrapper rdw, int colLength) {
		byte[] dataAsRawBytes = ((StringDataWrapper)rdw).getBytes();
		if (dataAsRawBytes.length != colLength) {
			throw new NecessityException("dataAsRawBytes.length = " + dataAsRawBytes.length + " colLength=" + colLength + " for column" 
										+ aTargetColumn.getColumnName() + " dataAsBytes = " + Utils.dump(dataAsRawBytes));			
		}
		buffer.put(dataAsRawBytes, 0, colLength);
	}

	
	/**
	 * Same exact-length rule as writeCharData. The encoding is used only in the error message.
	 */
	protected void writeNcharData(ByteBuffer buffer, NativeColumnIF aTargetColumn, StringDataWrapper sdw, int colLength, String encoding) {
		byte[] dataAsRawBytes = sdw.getBytes();
		
		if (dataAsRawBytes.length != colLength) {
			throw new NecessityException("dataAsRawBytes.length = " + dataAsRawBytes.length + " colLength=" + colLength 
					                + " for column" + aTargetColumn.getColumnName() + " dataAsBytes = " + Utils.dump(dataAsRawBytes) 
					                + " targetEncoding=" + encoding);
		}
		buffer.put(dataAsRawBytes, 0, colLength);

	}


	
	protected void writeBitData(ByteBuffer buffer, ReusableDataWrapper rdw) {		
		buffer.put(((BooleanDataWrapper) rdw).getBoolean() ? (byte)1 : (byte)0);
	}

	
	protected void writeDateData(ByteBuffer buffer, ReusableDataWrapper rdw) {
		
		DateDataWrapper dateData = (DateDataWrapper) rdw;
		writeDatePart(buffer, dateData);
	}

	
	/**
	 * Writes the number of days from 0001-01-01 as 3 bytes, low byte first. The date is read from
	 * the Calendar in its own zone, and Calendar.MONTH is already zero-based, so the month loop
	 * runs to month directly.
	 */
	protected void writeDatePart(ByteBuffer buffer, long timeInMillis) {
		
		calendar.clear();
		calendar.setTimeInMillis(timeInMillis);
		
		int year  = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day   = calendar.get(Calendar.DAY_OF_MONTH);
		
		boolean isLeapYear;
		
		if (year % 400 == 0) {
			isLeapYear = true;
		}
		else if (year % 100 == 0) {
			isLeapYear = false;
		}
		else {
			isLeapYear = (year % 4) == 0;
		}
		

		int[] numDaysPerMonth = null;
		
		if (isLeapYear) {
			numDaysPerMonth = NUM_DAYS_PER_MONTH_LEAP_YEAR;
		}
		else {
			numDaysPerMonth = NUM_DAYS_PER_MONTH;
		}
		
		int zeroBasedYear = year - 1; // we count from year 0
		
		// The count splits the years before this one into 400-, 100- and 4-year blocks, whose day
		// counts already include their leap days. For 2000, zeroBasedYear is 1999, which gives 4 ×
		// 146097 + 3 × 36524 + 24 × 1461 + 3 × 365 = 730119 days up to 1 January.
		int fourCenturyPeriods      			     	= zeroBasedYear / 400;
		int centuryInCurrentFourCenturyPeriod 			= (zeroBasedYear - (fourCenturyPeriods * 400)) / 100;
		int fourYearPeriodsInCurrentCentury		 		= (zeroBasedYear - (fourCenturyPeriods * 400) - (centuryInCurrentFourCenturyPeriod * 100)) / 4;
		int yearInFourYearPeriod                        =  zeroBasedYear - (fourCenturyPeriods * 400) - (centuryInCurrentFourCenturyPeriod * 100) -  (fourYearPeriodsInCurrentCentury * 4);;
		

		long numDaysSinceYear1 = (fourCenturyPeriods * NUM_DAYS_EVERY_FOUR_CENTURIES) 
				                 + (centuryInCurrentFourCenturyPeriod * NUM_DAYS_EVERY_CENTURY)
				                 + (fourYearPeriodsInCurrentCentury * NUM_DAYS_EVERY_FOUR_YEARS)
				                 + (yearInFourYearPeriod * NUM_DAYS_EVERY_YEAR);
		
		for (int i = 0; i < month; i++) {
			numDaysSinceYear1 += numDaysPerMonth[i];
		}

		numDaysSinceYear1 += day - 1;
		
		// Three bytes hold up to 16777215 days, enough for any four-digit year.
		buffer.put((byte)((numDaysSinceYear1 >> 0) & 0xFF));
        buffer.put((byte)((numDaysSinceYear1 >> 8) & 0xFF));
        buffer.put((byte)((numDaysSinceYear1 >> 16) & 0xFF));
	}	
	
	/**
	 * Same day count as the millisecond overload, but the fields come straight from the wrapper
	 * with a one-based month. For example, 2000-03-01 gives 730119 + 31 + 29 = 730179.
	 */
	protected void writeDatePart(ByteBuffer buffer, DateDataWrapper ddw) {
		
		int year = ddw.getYear();
		int month = ddw.getMonth();
		int day = ddw.getDay();
		
		boolean isLeapYear;
		
		if (year % 400 == 0) {
			isLeapYear = true;
		}
		else if (year % 100 == 0) {
			isLeapYear = false;
		}
		else {
			isLeapYear = (year % 4) == 0;
		}
		

		int[] numDaysPerMonth = null;
		
		if (isLeapYear) {
			numDaysPerMonth = NUM_DAYS_PER_MONTH_LEAP_YEAR;
		}
		else {
			numDaysPerMonth = NUM_DAYS_PER_MONTH;
		}
		
		int zeroBasedYear = year - 1; // we count from year 0
		int zeroBasedMonth = month - 1;

		
		int fourCenturyPeriods      			     	= zeroBasedYear / 400;
		int centuryInCurrentFourCenturyPeriod 			= (zeroBasedYear - (fourCenturyPeriods * 400)) / 100;
		int fourYearPeriodsInCurrentCentury		 		= (zeroBasedYear - (fourCenturyPeriods * 400) - (centuryInCurrentFourCenturyPeriod * 100)) / 4;
		int yearInFourYearPeriod                        =  zeroBasedYear - (fourCenturyPeriods * 400) - (centuryInCurrentFourCenturyPeriod * 100) -  (fourYearPeriodsInCurrentCentury * 4);;
		

		long numDaysSinceYear1 = (fourCenturyPeriods * NUM_DAYS_EVERY_FOUR_CENTURIES) 
				                 + (centuryInCurrentFourCenturyPeriod * NUM_DAYS_EVERY_CENTURY)
				                 + (fourYearPeriodsInCurrentCentury * NUM_DAYS_EVERY_FOUR_YEARS)
				                 + (yearInFourYearPeriod * NUM_DAYS_EVERY_YEAR);
		
		for (int i = 0; i < zeroBasedMonth; i++) {
			numDaysSinceYear1 += numDaysPerMonth[i];
		}

		numDaysSinceYear1 += day - 1;
		
		buffer.put((byte)((numDaysSinceYear1 >> 0) & 0xFF));
        buffer.put((byte)((numDaysSinceYear1 >> 8) & 0xFF));
        buffer.put((byte)((numDaysSinceYear1 >> 16) & 0xFF));
	}


	/**
	 * Takes the prefix width and the length to record from the datatype descriptor.
	 */
	protected void insertLengthInfoIntoBuffer(ByteBuffer buffer, boolean nullable, boolean variableLength, boolean isNull, BcpMsSqlDatatype bcpMsSqlDatatype) {
		insertLengthInfoIntoBuffer(buffer, nullable, variableLength, isNull, bcpMsSqlDatatype.getNumBytesToRecordLength(), bcpMsSqlDatatype.getBcpRawEntryLength());

	}


	protected void writeTimeData(ByteBuffer buffer, ReusableDataWrapper rdw) throws AssertionError {

		// After clear, only the time fields are set, so the date falls back to the Calendar's
		// defaults. The result is then shifted by the default zone's offset. No nanoseconds are
		// passed, so any fraction of a second is written as zero, in 5 bytes at precision 7.
		TimeDataWrapper tdw = (TimeDataWrapper)rdw;
		
		// Assume date is unixepoch (for lack of anything better), and use Calendar object to determine the time
		
		calendar.clear();

		// Careful - this class uses the epoch- just overriding the hours, minutes and seconds can result in
		// the creation of an invalid timestamp during daylight savings time changeover.
		calendar.set(Calendar.HOUR, tdw.getHour());
		calendar.set(Calendar.MINUTE, tdw.getMinute());
		calendar.set(Calendar.SECOND, tdw.getSecond());
		
		long timeInMillis = calendar.getTimeInMillis();
		
		// convert to local time
		int offset = TimeZone.getDefault().getOffset(timeInMillis);
		long localTimeInMillis = timeInMillis + offset;
				
		int fractionalPrecision = 7;
		
		writeTimePart(buffer, localTimeInMillis, 0, fractionalPrecision);
	}


	protected void writeTimePart(ByteBuffer buffer, long localTimeInMillis, int nanoSeconds, int fractionalPrecision)
			throws AssertionError {
		// Java's calendars represent time like this, rather than as number of ticks since midnight
		
		long milliseconds = localTimeInMillis % 1000;
		if (milliseconds < 0) {		
			milliseconds +=1000;
		}
		
		localTimeInMillis -= milliseconds;
		// Integer division truncates toward zero, so for times before 1970 the time of day can
		// come out negative. The ticks < 0 check below then adds one day, 86400 × 10^9 ns.
		long numDaysSince1970 = (localTimeInMillis / 86400000);
		long ticks = ((localTimeInMillis - (numDaysSince1970 * 86400000)) * 1000000) + nanoSeconds;
				
		if (ticks < 0) {
			ticks += 86400000000000L;
		}
		
		// Truncate, don't round
		for (int i = 0; i < (9 - fractionalPrecision); i ++) {
			ticks /= 10;
		}
		
		
		// A full day at precision 7 is 864000000000 units, which fits in 5 bytes (below 2^40).
		int numBytes;
		switch (fractionalPrecision) {
			case 0:
			case 1:
			case 2:
				numBytes = 3;
				break;
			case 3:
			case 4:
				numBytes = 4;
				break;
			case 5:
			case 6:
			case 7:
				numBytes = 5;
				break;
			default:
				throw new AssertionError("Fractional precision must be 0-7");
		}
			
		for (int i = 0; i < numBytes; i ++) {
			buffer.put((byte)((ticks >> (i * 8)) & 0xFF));
		}
	}


	/**
	 * Output is the 5-byte time followed by the 3-byte date. The time comes from the zone-shifted
	 * milliseconds plus the wrapper's nanoseconds, while the date is taken from the unshifted
	 * milliseconds as read by the Calendar.
	 */
	protected void writeDateTime2Data(ByteBuffer buffer, ReusableDataWrapper rdw) throws AssertionError {
		TimestampDataWrapper tdw = (TimestampDataWrapper) rdw;
		
		// Assume date is unixepoch (for lack of anything better), and use Calendar object to determine the date
	
		int zeroBasedMonth = tdw.getMonth() - 1;
		
		calendar.clear();	
		calendar.set(tdw.getYear(), zeroBasedMonth, tdw.getDay(), tdw.getHour(), tdw.getMinute(), tdw.getSecond());
		calendar.set(Calendar.MILLISECOND, tdw.getMillis());

		long timeInMillis = calendar.getTimeInMillis();
		
		// convert to local time
		int offset = TimeZone.getDefault().getOffset(timeInMillis);
		long localTimeInMillis = timeInMillis + offset;

		int fractionalPrecision = 7;

		writeTimePart(buffer, localTimeInMillis, tdw.getNanos(), fractionalPrecision);

		// write date part
		
		writeDatePart(buffer, timeInMillis);	
	}


	/**
	 * Output is the time, then the date, then a 2-byte zone offset in minutes. The instant is
	 * first moved back by the timestamp's own offset, and the date and time are then derived as in
	 * writeDateTime2Data.
	 */
	protected void writeDateTimeOffsetData(ByteBuffer buffer, ReusableDataWrapper rdw) throws AssertionError {
		TimestampDataWrapper tdw = (TimestampDataWrapper) rdw;
		
		ExtendedTimestamp timestamp = tdw.asExtendedTimestamp();
		
		int timeZoneOffset = timestamp.getOffset();
		
		long timeInMillis = timestamp.getTime() - timeZoneOffset;
		
		calendar.clear();	
		calendar.setTimeInMillis(timeInMillis);
		
		// convert to local time
		int offset = TimeZone.getDefault().getOffset(timeInMillis);
		long localTimeInMillis = timeInMillis + offset;

		int fractionalPrecision = 7;

		writeTimePart(buffer, localTimeInMillis, timestamp.getNanos(), fractionalPrecision);

		// write date part
		
		writeDatePart(buffer, timeInMillis);	
		
		// write timezone
		
		// offset is in milliseconds, and time is recorded in minutes.
		
		buffer.putShort((short)(timeZoneOffset / (60 * 1000)));
	}
}
