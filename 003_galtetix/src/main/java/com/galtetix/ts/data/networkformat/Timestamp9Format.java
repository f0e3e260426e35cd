/*
 * Converts timestamps of up to nine fractional digits between character and network form. The
 * number of digits is found from the input itself rather than from a fixed precision. The
 * byte-array unformat scans for the optional ".fraction", pads it to nine digits and scales it to
 * picoseconds. The region-based unformat relies on a per-instance decoder and a reusable wrapper.
 */
package com.galtetix.ts.data.networkformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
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
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSUtils;

/**
 * Handle conversion of timestamps with up to nine fractional second digits
 * to and from the transformation server network format.
 */
public class Timestamp9Format extends TimestampBaseFormat {
	/**
	 * 19 base characters plus a period plus nine digits.
	 */
	public final static int MAX_TIMESTAMP_LENGTH = 29;
	private final TimestampCharDecoder timestampCharDecoder;

	private final TimestampDataWrapper reusableDataWrapper;

	public Timestamp9Format(EncodingScheme networkEncodingScheme) {
		super(networkEncodingScheme, 9);
		timestampCharDecoder = new TimestampCharDecoder();
		reusableDataWrapper = new TimestampDataWrapper();
	}

	
	/**
	 * Format network timestamp data into character timestamps.
	 */
	@Override
	public void format(ByteArrayRegion value, ColumnMetadata columnContext,
			ByteArrayRegion convertedValue) throws DateAndTimeParseException {
		formatBaseTimestampAsCharacters(value,columnContext,convertedValue);
	}

	@Override
	public ExtendedTimestamp unformat(byte[] asciiBytes) throws ConversionException {
		// No length check is made here, and the fraction scan decides how many digits are present.
		long picos = unformatFractionalSecondsFromCharacters(asciiBytes);
		return unformatBaseTimestampFromCharacters(asciiBytes, picos);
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
		try {
			// The decoder is called without a precision, and the picoseconds are read before the
			// reusable wrapper is cleared and filled.
			long picos = timestampCharDecoder.decodePicos(sourceAsciiByteRegion);
			reusableDataWrapper.clear();
		    timestampCharDecoder.decodeBaseTimestamp(sourceAsciiByteRegion, reusableDataWrapper);
		    ((TimestampDataWrapper)dataWrapper).setTimeStamp(reusableDataWrapper.getYear(), reusableDataWrapper.getMonth(),
		    		reusableDataWrapper.getDay(), reusableDataWrapper.getHour(), reusableDataWrapper.getMinute(),
		    		reusableDataWrapper.getSecond(), picos);
			return;
		    
        } catch (DataParseException e) {
        	// Wraps decoding failures with the product name, the raw bytes as hex and the column
        	// name.
        	throw new NetworkDataParseException(
					new LocalizableString(ResourceKey.TimestampFormat_NetworkParseError, new String[] {
							TransformationServerProduct.getProductName(),
							Utils.hex(sourceAsciiByteRegion.getBytes(),sourceAsciiByteRegion.getOffset(),  sourceAsciiByteRegion.getLength()),
							sourceColumn.getColumnName() }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
	}
	/**
	 * Scales a short fraction as if zeros trailed it. For example, 45 with 2 digits becomes
	 * 450000000. With 9 digits no case matches and the value is returned unchanged.
	 */
	private int padToNineDigits(int nano, int nanoDigits) {
		switch (9 - nanoDigits) {
			case 9:
				nano *= 1000000000;
				break;
			case 8:
				nano *= 100000000;
				break;
			case 7:
				nano *= 10000000;
				break;
			case 6:
				nano *= 1000000;
				break;
			case 5:
				nano *= 100000;
				break;
			case 4:
				nano *= 10000;
				break;
			case 3:
				nano *= 1000;
				break;
			case 2:
				nano *= 100;
				break;
			case 1:
				nano *= 10;
				break;
		}
		return nano;
	}
	/**
	 * Unformat Timestamp9 data and return the fractional seconds as picoseconds.
	 */
	private long unformatFractionalSecondsFromCharacters(byte[] asciiBytes) throws ConversionException {
		long micro = 0;
		int maxLen = asciiBytes.length;
		try {
			// If the last byte is not a digit, the last two bytes are left out of the digit scan.
			decodeAsciiDigit(asciiBytes[maxLen - 1]);
		} catch (ConversionException ce) {
			maxLen -= 2;
		}
		// Byte 46 is the ASCII period, expected at index 19 right after the seconds. The fraction
		// is read only when at least one byte follows it.
		if (maxLen > 20 && asciiBytes[19] == 46) { // period
			/**
			 * If 20-29 bytes long, we may have fractional seconds. If following
			 * period (byte 20) can include up to 9 characters.
					 */
			int nanoDigits = 0;
			int nanoDigitsStart = 20;
			int nano = 0;
			// Stops after nine digits or at maxLen, whichever comes first.
			while (nanoDigits < 9 && nanoDigitsStart + nanoDigits < maxLen) {
				nano *= 10;
				nano += this.decodeAsciiDigit(asciiBytes[nanoDigitsStart + nanoDigits]);
				++nanoDigits;
			}
			if (nanoDigits < 9) {
				nano = padToNineDigits(nano, nanoDigits);
			}
			// Converts nanoseconds to picoseconds in long arithmetic. For example, ".123" gives
			// 123000000 ns, which becomes 123000000000 ps.
			micro = (nano * 1000L);
		}

		return micro;
	}

	@Override
	public boolean isBinary() {
		return false;
	}

}
