/*
 * Converts character timestamps with a fixed number of fractional digits, from 0 to 12, chosen at
 * construction. The precision sets the accepted lengths, the pattern prefix used for the date
 * format and error text, and the multiplier that scales the fraction digits to picoseconds. The
 * byte-array unformat decodes the fraction here and leaves the rest to the base class. The
 * region-based unformat uses a per-instance decoder and a reusable wrapper, so one instance must
 * not decode concurrently.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.DateAndTimeParseException;
import com.galtetix.ts.exception.NetworkDataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.target.publication.DataOperationMessage;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;

/**
 * Handle conversion of character timestamps with a variable number of
 * fractional second digits to and from the ts network format.
 */
public class Timestamp12VariableFormat extends TimestampBaseFormat {

	/**
	 * 32 characters long; only a prefix of it, as long as the unsigned length, is ever used.
	 */
	protected static final String FORMAT12 = "yyyy-MM-dd-HH.mm.ss.SSSNNNnnnppp";


	private ExtendedDateFormat extendedDateFormat;
	/**
	 * The length of "yyyy-MM-dd-HH.mm.ss".
	 */
	protected static final int TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS = 19;

	/** ascii data lengths */
	private int unsignedDataLength = TIMESTAMP_LENGTH_WITHOUT_FRACTIONAL_SECONDS;
	/**
	 * Allows exactly one extra leading byte beyond the unsigned length.
	 */
	private int signedDataLength = unsignedDataLength + 1;

	/** The multiplier is 10 to the power of (12 - precision). It converts the number of fractional seconds
	 * actually given into the picos representation of the timestamp. **/


	private String format;
	private long multiplier;

	protected final TimestampCharDecoder timestampCharDecoder;
	protected final TimestampDataWrapper reusableDataWrapper;

	public Timestamp12VariableFormat(EncodingScheme encodingScheme, int scale) {
		super(encodingScheme,scale);

		// Precision 6 gives 10^6. Math.pow is exact here, up to 10^12 for precision 0.
		int factor = 12 - scale;
		multiplier = (long) Math.pow(10, factor);

		timestampCharDecoder = new TimestampCharDecoder();
		reusableDataWrapper = new TimestampDataWrapper();


		// The field initializer has already set unsignedDataLength to 19 before this call, so a
		// second call would widen the lengths again.
		initializeExtendedDateFormat(scale);



	}

	private void initializeExtendedDateFormat(int precision)
	{
		if(precision > 12) {
			throw new NecessityException("Input precision:" + precision + ".  Precision larger than 12 is not supported.");
		}

		if( precision > 0)
		{
			// Counts the period plus the digits. Precision 3 gives 23, so the pattern prefix is
			// "yyyy-MM-dd-HH.mm.ss.SSS". Precision 0 keeps 19 and the pattern has no period.
			unsignedDataLength += (precision + 1);
		}
		signedDataLength = unsignedDataLength + 1;
		format = FORMAT12.substring(0, unsignedDataLength);
		extendedDateFormat = new ExtendedDateFormat(format);
	}



	/**
	 * Format network timestamp data into character timestamps.
	 */
	@Override
	public void format(ByteArrayRegion value, ColumnMetadata columnContext,ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		formatBaseTimestampAsCharacters(value,columnContext,convertedValue);
	}

	@Override
	public ExtendedTimestamp unformat(byte[] asciiBytes) throws ConversionException {
		// Only the exact unsigned or signed length is accepted, so a fraction that is too short or
		// too long is rejected here.
		if (asciiBytes.length != unsignedDataLength && asciiBytes.length != signedDataLength) {
			throw new ConversionException(
					new LocalizableString(ResourceKey.TimestampNetworkFormatInvalid, new String[] {
							Utils.hex(asciiBytes), characterTimestampAsString(asciiBytes),
							String.valueOf(signedDataLength), format }));
		}
		// The fraction is decoded first, and the base class then builds the timestamp with those
		// picoseconds.
		long picos = unformatFractionalSecondsFromCharacters(asciiBytes);
		return unformatBaseTimestampFromCharacters(asciiBytes, picos);
	}


	/** Unformat the fractional second digits and return them as picoseconds. **/
	private long unformatFractionalSecondsFromCharacters(byte[] asciiBytes) throws ConversionException {
		long pico = 0;
		int picoDigits = 0;
		// The index just after "yyyy-MM-dd-HH.mm.ss.".
		int fractionalSecondStart = 20;

		if(isBcTimestamp(asciiBytes))
		{
			// A BC timestamp carries one extra leading byte, so the digits start one position
			// later.
			fractionalSecondStart++;
		}
		// Reads exactly getPrecision() digits, with no scanning for an end. Precision 0 reads none
		// and yields zero.
		for (; picoDigits < getPrecision(); ++picoDigits) {
			pico *= 10;
			pico += decodeAsciiDigit(asciiBytes[fractionalSecondStart + picoDigits]);
		}

		// With precision 6, the digits "123456" become 123456 × 10^6 = 123456000000 picoseconds.
		pico = pico * multiplier;
		return pico;
	}



	protected ExtendedDateFormat getDateFormat() {
		return extendedDateFormat;
	}


	@Override
	public boolean isBinary() {
		return false;
	}

	/**
	 * Unformat a character timestamp in network format into the given data wrapper.
	 */
	@Override
	public void unformat(ReusableDataWrapper dataWrapper,
						 DataOperationMessage dataOperationMessage,
						 ImageType imageType,
						 SourceColumn sourceColumn,
						 ByteArrayRegion sourceAsciiByteRegion) throws NetworkDataParseException {
		int dataLength = sourceAsciiByteRegion.getLength();
		try {
			if (dataLength != unsignedDataLength && dataLength != signedDataLength) {
				throw new NetworkDataParseException(
						new LocalizableString(ResourceKey.TimestampNetworkFormatInvalid, new String[] {
								Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), dataLength),
								timestampCharDecoder.asciiByteRegionToString(sourceAsciiByteRegion),
								String.valueOf(signedDataLength), format }));
			}

			reusableDataWrapper.clear();
			timestampCharDecoder.decodeBaseTimestamp(sourceAsciiByteRegion, reusableDataWrapper);
			// Passes this format's precision so the decoder reads the same fixed number of digits
			// that the length check allowed for.
			long picos = timestampCharDecoder.decodePicos(sourceAsciiByteRegion, getPrecision());
			((TimestampDataWrapper)dataWrapper).setTimeStamp(reusableDataWrapper.getYear(), reusableDataWrapper.getMonth(),
					reusableDataWrapper.getDay(), reusableDataWrapper.getHour(), reusableDataWrapper.getMinute(),
					reusableDataWrapper.getSecond(), picos);
			return;

		} catch (DataParseException e) {
			// Any decoding failure is reported with the product name, the raw bytes as hex and the
			// column name.
			throw new NetworkDataParseException(
					new LocalizableString(ResourceKey.TimestampFormat_NetworkParseError, new String[] {
											TransformationServerProduct.getProductName(),
											Utils.hex(sourceAsciiByteRegion.getBytes(), sourceAsciiByteRegion.getOffset(), dataLength),
											sourceColumn.getColumnName() }, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

}
