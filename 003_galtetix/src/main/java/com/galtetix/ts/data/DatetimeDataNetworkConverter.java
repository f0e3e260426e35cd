package com.galtetix.ts.data;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.networkformat.BcTimestampException;
import com.galtetix.ts.data.networkformat.TimestampBaseFormat;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Converts datetime column values between the internal image and the network format. The network
 * format and the BC-date support flag are both worked out on first use and then reused.
 */
public class DatetimeDataNetworkConverter extends DataNetworkConverter
{
	private static final String ASCII_CHARSET = "US-ASCII";
	protected final CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
	private EncodingScheme networkEncodingScheme;
	private DataInterchangeFormat dataInterchangeFormat;
	private TimestampBaseFormat timestampNetworkFormat;
	/**
	 * UNKNOWN means the interchange format has not been asked yet. After the first lookup this
	 * holds SUPPORT or NO_SUPPORT for the life of the converter.
	 */
	private BcDateSupport dataInterchangeFormatSupportsBcDates = BcDateSupport.UNKNOWN;
	private int scale;

	enum BcDateSupport
	{
		UNKNOWN, SUPPORT, NO_SUPPORT;
	}

	public DatetimeDataNetworkConverter(EncodingScheme networkEncodingScheme,
			DataInterchangeFormat dataInterchangeFormat, int scale)
	{
		this.networkEncodingScheme = networkEncodingScheme;
		this.dataInterchangeFormat = dataInterchangeFormat;
		this.scale = scale;
	}

	/**
	 * dataInterchangeFormat stays null with this constructor, so BC support always resolves to
	 * NO_SUPPORT. Scale is never read here because the format is already given.
	 */
	public DatetimeDataNetworkConverter(TimestampBaseFormat timestampNetworkFormat)
	{
		this.timestampNetworkFormat = timestampNetworkFormat;
		networkEncodingScheme = timestampNetworkFormat.getNetworkEncodingScheme();
	}

	/**
	 * Builds the format from interchange format, encoding scheme and scale only once. Later calls
	 * return the same instance.
	 */
	private TimestampBaseFormat getTimestampNetworkFormat()
	{
		if (timestampNetworkFormat != null)
			return timestampNetworkFormat;

		timestampNetworkFormat = TimestampBaseFormat.getNetworkFormat(dataInterchangeFormat,
				networkEncodingScheme, scale);
		return timestampNetworkFormat;
	}

	/**
	 * A null interchange format counts as having no BC support.
	 */
	private BcDateSupport getBcTimestampSupport()
	{
		if (dataInterchangeFormatSupportsBcDates != BcDateSupport.UNKNOWN)
			return dataInterchangeFormatSupportsBcDates;

		if (dataInterchangeFormat == null)
			dataInterchangeFormatSupportsBcDates = BcDateSupport.NO_SUPPORT;
		else
		{
			boolean supportsBcDates = dataInterchangeFormat.supportsBcDates();
			if (supportsBcDates)
				dataInterchangeFormatSupportsBcDates = BcDateSupport.SUPPORT;
			else
				dataInterchangeFormatSupportsBcDates = BcDateSupport.NO_SUPPORT;
		}
		return dataInterchangeFormatSupportsBcDates;
	}

	/**
	 * Unformats a string representing a date and time value to a timestamp.
	 * 
	 * @param text String to unformat
	 * @return ExtendedTimestamp instance
	 * @throws ConversionException
	 */
	public ExtendedTimestamp unformatFromString(String text) throws ConversionException
	{
		TimestampBaseFormat timestampNetworkFormat = getTimestampNetworkFormat();
		ExtendedTimestamp ts = null;
		try
		{
			ts = timestampNetworkFormat.unformat(text.getBytes(ASCII_CHARSET));
		}
		catch (UnsupportedEncodingException e)
		{
			Trace.traceAlways(e);
			// US-ASCII is a charset every JVM must provide, so this fallback to the epoch (0 ms)
			// is not expected to run.
			ts = new ExtendedTimestamp(0L);
		}
		return ts;
	}

	/**
	 * Converts 10 packed decimal (BCD) bytes to a Timestamp.
	 * 
	 * Bytes 1-2: year (4 digits), byte 3: month, byte 4: day, byte 5: hour,
	 * byte 6: minute, byte 7: second, bytes 8-10: microseconds (6 digits).
	 * 
	 * @param bytes byte array to get date and time from
	 * @param offset the offset in the array to use
	 * @return time stamp
	 */
	public static Timestamp unpack(byte[] bytes, int offset)
	{
		Calendar calendar = TSDateTimeUtils.createCalendar();
		return unpack(calendar, bytes, offset);
	}

	/**
	 * 
	 * @see #unpack(byte[], int)
	 * @param calendar , The calendar to use
	 * @param bytes byte array to get date and time from
	 * @param offset the offset in the array to use
	 * @return time stamp
	 */
	public static Timestamp unpack(Calendar calendar, byte[] bytes, int offset)
	{
		// Reads 10 bytes from offset, each holding two packed decimal digits with the high nibble
		// first. For example, 0x20 0x24 gives year 2024.
		int idx = offset;
		int elem = 0;

		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		calendar.set(Calendar.YEAR, elem);

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		// Packed months run 1-12, while Calendar months start at 0.
		calendar.set(Calendar.MONTH, elem - 1);

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		calendar.set(Calendar.DATE, elem);

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		calendar.set(Calendar.HOUR_OF_DAY, elem);

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		calendar.set(Calendar.MINUTE, elem);

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		calendar.set(Calendar.SECOND, elem);

		// Built from whole seconds before the fraction is read; setNanos below replaces the
		// fractional part.
		ExtendedTimestamp ts = new ExtendedTimestamp(calendar.getTime().getTime());

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;

		// nanos stored in micros, shift to nanos
		try
		{
			// Micros times 1000 gives nanos, for example 123456 to 123456000. A digit above 9 can
			// push this past 999999999, which setNanos rejects, and the fraction then becomes 0.
			ts.setNanos(elem * 1000);
		}
		catch (IllegalArgumentException iaexc)
		{
			ts.setNanos(0);
		}

		return ts;
	}

	/**
	 * Same 10-byte layout, but the fields go straight to the wrapper. The month stays 1-based and
	 * no Calendar is involved.
	 */
	public static void unpack(byte[] bytes, int offset, TimestampDataWrapper wrapper)
	{
		int idx = offset;
		int elem = 0;

		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int year = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int month = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int day = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int hour = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int minute = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		int second = elem;

		elem = 0;
		elem = (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		elem *= 10;
		elem += (bytes[idx] >>> 4) & 0xF;
		elem *= 10;
		elem += (int) bytes[idx++] & 0xF;
		// Micros times 10^6 gives picos, for example 123456 to 123456000000. The long literal
		// keeps 999999 x 10^6 from overflowing int.
		long picos = elem * 1000000L;

		wrapper.setTimeStamp(year, month, day, hour, minute, second, picos);
	}

	/**
	 * Packs a timestamp into 10 bytes.
	 * 
	 * Convenience method that doesn't take a Timestamp parameter. It converts
	 * the supplied long to a calendar time and packs it without fractional
	 * seconds.
	 * 
	 * @param ts long
	 * @return byte array of timestamp data
	 * @see #pack(Calendar, Timestamp)
	 */
	public static byte[] pack(long ts)
	{
		// Fraction is written as 0, so any milliseconds in ts are lost.
		Calendar calendar = TSDateTimeUtils.createCalendar();
		calendar.setTimeInMillis(ts);
		return pack(calendar, 0);
	}

	/**
	 * Convenience method that just creates a Calendar instance and calls the
	 * other pack() method.
	 * 
	 * @param ts Timestamp
	 * @return byte array of timestamp data
	 * @see #pack(Calendar, Timestamp)
	 */
	public static byte[] pack(Timestamp ts)
	{
		Calendar calendar = TSDateTimeUtils.createCalendar();
		return pack(calendar, ts);
	}

	/**
	 * Packs a timestamp into 10 bytes.
	 * 
	 * @see #unpack(byte[], int)
	 * @param calendar Calendar
	 * @param ts Timestamp
	 * @return byte array of timestamp data
	 */
	public static byte[] pack(Calendar calendar, Timestamp ts)
	{
		calendar.setTime(ts);
		// The fraction comes from the Timestamp nanos. Calendar fields below SECOND are never read
		// by the packer.
		return pack(calendar, ts.getNanos());
	}

	/**
	 * Packs a timestamp into 10 bytes.
	 * 
	 * @see #unpack(byte[], int)
	 * @param calendar Calendar
	 * @param ts long
	 * @return byte array of timestamp data
	 */
	public static byte[] pack(Calendar calendar, long ts)
	{
		calendar.setTimeInMillis(ts);
		return pack(calendar, 0);
	}

	/**
	 * Writes four year digits, so the year is expected in 0-9999. Calendar.YEAR is the era year,
	 * so a BC year is packed without its sign.
	 */
	private static byte[] pack(Calendar calendar, int nanos)
	{
		byte[] bytes = new byte[10];
		int idx = 0;
		int elem = calendar.get(Calendar.YEAR);
		// For example, 2024 becomes 0x20 0x24.
		bytes[idx] = (byte) ((elem / 1000) << 4);
		elem = elem % 1000;
		bytes[idx++] |= (byte) (elem / 100);
		elem = elem % 100;
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		// JDK month indexes start at 0
		elem = calendar.get(Calendar.MONTH) + 1;
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		elem = calendar.get(Calendar.DATE);
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		elem = calendar.get(Calendar.HOUR_OF_DAY);
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		elem = calendar.get(Calendar.MINUTE);
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		elem = calendar.get(Calendar.SECOND);
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		// nanos stored as 3 bytes representing micros
		elem = nanos / 1000;
		bytes[idx] = (byte) ((elem / 100000) << 4);
		elem = elem % 100000;
		bytes[idx++] |= (byte) (elem / 10000);

		elem = elem % 10000;
		bytes[idx] = (byte) ((elem / 1000) << 4);
		elem = elem % 1000;
		bytes[idx++] |= (byte) (elem / 100);

		elem = elem % 100;
		bytes[idx] = (byte) ((elem / 10) << 4);
		elem = elem % 10;
		bytes[idx++] |= (byte) elem;

		return bytes;
	}

	/**
	 * Convert value into a format suitable to be sent to the target.
	 */
	@Override
	public void convert(ByteArrayRegion value, ColumnMetadata columnContext,
			ByteArrayRegion convertedValue) throws DataParseException
	{
		if (value.isNull())
			convertedValue.setNull();
		else
		{
			// Only internal images of 12, 15 or 17 bytes are accepted. Any other length is traced
			// with its bytes and then rejected.
			if (value.getLength() != 12 && value.getLength() != 15 && value.getLength() != 17)
			{
				// put some additional info about the invalid value into the
				// trace file
				Trace.traceAlways(
						"Incorrect length for DateTimeNetworkConverted: " + value.getLength());
				Trace.traceAlways(" bytes: " + Utils.hex(value.getBytes()));
				Trace.traceAlways(" offset: " + value.getOffset());
				Trace.traceAlways(" column is " + columnContext.toString());
				throw new DateAndTimeParseException(
						new LocalizableString(ResourceKey.ParseException_InvalidLengthForColumnImage,
								new String[] { String.valueOf(value.getLength()) }));
			}

			TimestampBaseFormat netFormat = getTimestampNetworkFormat();
			BcDateSupport bcTimestampSupport = getBcTimestampSupport();
			if (bcTimestampSupport == BcDateSupport.NO_SUPPORT)
			{
				byte[] bytes = value.getBytes();
				int offset = value.getOffset();

				int highByte = (0xff & bytes[offset]);
				long lowByte = (0xff & bytes[offset + 1]);
				// The first two bytes are a big-endian signed 16-bit year, and a negative value
				// marks a BC date. For example, 0xFF 0xFF gives -1.
				int year = (int) (short) ((highByte << 8) | (lowByte << 0));
				if (year < 0)
				{
					// Formatting here only serves to get readable text for the error. This branch
					// never returns normally.
					netFormat.format(value, columnContext, convertedValue);

					try
					{
						ExtendedTimestamp extendedTimestamp = netFormat
								.unformat(convertedValue.getBytes());
						throw new BcTimestampException(new LocalizableString(
								ResourceKey.DataInterchangeFormatDoesNotSupportBcYear,
								new String[] { extendedTimestamp.toString() }));
					}
					catch (ConversionException e)
					{
						throw new NecessityException(e);
					}
				}
			}

			netFormat.format(value, columnContext, convertedValue);
		}
	}

	@Override
	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue)
			throws DataParseException
	{
		if (data.isNull())
			convertedValue.setNull();
		else
		{
			TimestampBaseFormat netFormat = getTimestampNetworkFormat();
			// Callers must pass a TimestampDataWrapper, or the cast fails.
			TimestampDataWrapper timestampData = (TimestampDataWrapper) data;

			BcDateSupport bcTimestampSupport = getBcTimestampSupport();
			// The BC check runs before formatting, so the converted value is left untouched when
			// the date is rejected.
			if (bcTimestampSupport == BcDateSupport.NO_SUPPORT && timestampData.isBc())
				throw new BcTimestampException(new LocalizableString(
						ResourceKey.DataInterchangeFormatDoesNotSupportBcYear,
						new String[] { timestampData.toString() }));

			netFormat.format(timestampData, convertedValue);
		}
	}

	/**
	 * Fills in the column contents in the dataWrapper by reading the data from
	 * the dataOperationMessage into the passed byte array region
	 * "sourceByteRegion" and unformatting it.
	 */
	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
			DataOperationMessage dataOperationMessage, ImageType imageType,
			SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
			throws NetworkDataParseException
	{
		int columnIndex = sourceColumn.getColumnIndex();

		// readRaw fills the region first. For a non-ASCII network encoding the region is then
		// replaced, so unformat always receives ASCII bytes.
		dataOperationMessage.readRaw(columnIndex, imageType, rawPrefixLength, sourceByteRegion);

		// String's bytes may need to be translated to Ascii
		if (!dataOperationMessage.getNetworkEncodingScheme().isAscii())
		{
			String date = dataOperationMessage.readChar(columnIndex, imageType, rawPrefixLength);
			// Convert the String to ASCII byte array
			byte[] asciiBytes = asciiCharsetCharacteristics.getEncodingConverter()
					.convertToBytes(date);
			// Set the byte array into the byteArrayRegion
			sourceByteRegion.setRegion(asciiBytes, 0, asciiBytes.length);
		}

		// Uncompacting the byte array which is now in ASCII
		TimestampBaseFormat netFormat = getTimestampNetworkFormat();
		netFormat.unformat(dataWrapper, dataOperationMessage, imageType, sourceColumn,
				sourceByteRegion);
	}
}
