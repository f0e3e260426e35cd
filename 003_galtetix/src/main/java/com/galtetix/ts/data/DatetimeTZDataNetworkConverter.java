/*
 * Converts timestamp-with-time-zone values into the target's network format, either from a raw
 * column image or from a TimestampDataWrapper, and reads them back from a target data message into
 * a wrapper. Both directions go through one TimestampBaseFormat, which is built lazily from the
 * interchange format, encoding and scale unless one is passed in. Before formatting, a BC value is
 * rejected when the interchange format cannot carry BC dates; that support is looked up once and
 * cached.
 */
package com.galtetix.ts.data;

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
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedTimestamp;

public class DatetimeTZDataNetworkConverter extends DataNetworkConverter
{
	protected final CharsetCharacteristics asciiCharsetCharacteristics = CharsetRegistry.getAsciiCharsetCharacteristics();
	private EncodingScheme networkEncodingScheme;
	private DataInterchangeFormat dataInterchangeFormat;
	private TimestampBaseFormat timestampNetworkFormat;
	private DatetimeDataNetworkConverter.BcDateSupport dataInterchangeFormatSupportsBcDates = DatetimeDataNetworkConverter.BcDateSupport.UNKNOWN;
	private int scale;

	public DatetimeTZDataNetworkConverter(EncodingScheme networkEncodingScheme,
			DataInterchangeFormat dataInterchangeFormat, int scale)
	{
		this.networkEncodingScheme = networkEncodingScheme;
		this.dataInterchangeFormat = dataInterchangeFormat;
		// Scale must be 0 to 12 inclusive; any other value fails construction with a
		// NecessityException.
		if (scale < 0 || scale > 12)
		{
			throw new NecessityException("Invalid scale "+scale);
		}
		this.scale = scale;
	}

	public DatetimeTZDataNetworkConverter(TimestampBaseFormat timestampNetworkFormat)
	{
		this.timestampNetworkFormat = timestampNetworkFormat;
		networkEncodingScheme = timestampNetworkFormat.getNetworkEncodingScheme();
		// This constructor leaves dataInterchangeFormat null, so getBcTimestampSupport resolves to
		// NO_SUPPORT and BC values are always rejected on the convert paths.
		scale = timestampNetworkFormat.getPrecision();
	}

	/**
	 * Built on first use and cached; later calls return the same instance, and one passed to the
	 * second constructor is returned as given.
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
	 * Resolves the UNKNOWN state once: a null interchange format or one whose supportsBcDates is
	 * false gives NO_SUPPORT, otherwise SUPPORT.
	 */
	private DatetimeDataNetworkConverter.BcDateSupport getBcTimestampSupport()
	{
		if (dataInterchangeFormatSupportsBcDates != DatetimeDataNetworkConverter.BcDateSupport.UNKNOWN)
			return dataInterchangeFormatSupportsBcDates;

		if (dataInterchangeFormat == null)
			dataInterchangeFormatSupportsBcDates = DatetimeDataNetworkConverter.BcDateSupport.NO_SUPPORT;
		else
		{
			boolean supportsBcDates = dataInterchangeFormat.supportsBcDates();
			if (supportsBcDates)
				dataInterchangeFormatSupportsBcDates = DatetimeDataNetworkConverter.BcDateSupport.SUPPORT;
			else
				dataInterchangeFormatSupportsBcDates = DatetimeDataNetworkConverter.BcDateSupport.NO_SUPPORT;
		}
		return dataInterchangeFormatSupportsBcDates;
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
			// Only 15- or 17-byte images are accepted; any other length throws a
			// NecessityException carrying that length.
			if (value.getLength() != 15 && value.getLength() != 17)
				throw new NecessityException(value.getLength());

			TimestampBaseFormat netFormat = getTimestampNetworkFormat();
			DatetimeDataNetworkConverter.BcDateSupport bcTimestampSupport = getBcTimestampSupport();
			if (bcTimestampSupport == DatetimeDataNetworkConverter.BcDateSupport.NO_SUPPORT)
			{
				byte[] bytes = value.getBytes();
				int offset = value.getOffset();

				// The first two bytes are read as a big-endian signed 16-bit year, e.g. 0x07 0xE8
				// gives 2024, while 0xFF 0xFE gives -2, which marks a BC year.
				int highByte = (0xff & bytes[offset]);
				long lowByte = (0xff & bytes[offset + 1]);
				int year = (int) (short) ((highByte << 8) | (lowByte << 0));
				if (year < 0)
				{
					// The image is formatted first only so it can be unformatted into a readable
					// timestamp for the error text; this block always ends in an exception, and a
					// ConversionException raised while rebuilding the text is rethrown as a
					// NecessityException.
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

			// Reached when BC dates are supported or the year is not negative.
			netFormat.format(value, columnContext, convertedValue);
		}
	}

	@Override
	public void convert(ReusableDataWrapper data, ByteArrayRegion convertedValue)
			throws DataParseException
	{
		// A null wrapper yields a null region without touching the network format.
		if (data.isNull())
			convertedValue.setNull();
		else
		{
			// The wrapper must be a TimestampDataWrapper, otherwise the cast throws
			// ClassCastException.
			TimestampDataWrapper timestampData = (TimestampDataWrapper) data;

			DatetimeDataNetworkConverter.BcDateSupport bcTimestampSupport = getBcTimestampSupport();
			// Here the BC check uses the wrapper's own flag instead of decoding the year bytes.
			if (bcTimestampSupport == DatetimeDataNetworkConverter.BcDateSupport.NO_SUPPORT && timestampData.isBc())
				throw new BcTimestampException(new LocalizableString(
						ResourceKey.DataInterchangeFormatDoesNotSupportBcYear,
						new String[] { timestampData.toString() }));

			TimestampBaseFormat netFormat = getTimestampNetworkFormat();
			netFormat.format(timestampData, convertedValue);
		}
	}

	@Override
	public void populateDataFromTargetDataImage(ReusableDataWrapper dataWrapper,
			DataOperationMessage dataOperationMessage, ImageType imageType,
			SourceColumn sourceColumn, int rawPrefixLength, ByteArrayRegion sourceByteRegion)
			throws NetworkDataParseException
	{
		int columnIndex = sourceColumn.getColumnIndex();

		// Raw bytes are read first; for a non-ASCII network encoding the value is read again as
		// characters and the region is replaced with its ASCII bytes, so unformat gets ASCII text
		// either way.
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
		// Fills dataWrapper from the ASCII region using the same cached network format.
		netFormat.unformat(dataWrapper, dataOperationMessage, imageType, sourceColumn,
				sourceByteRegion);
	}
}
