/*
 * Helpers for parsing redo log text. They turn fixed-layout ASCII timestamps into
 * ExtendedTimestamp values, and write numbers as fixed-width hexadecimal or base-64 digit strings
 * into a StringBuilder. The two parseTimestamp overloads taking ByteArrayWithEncoding fetch the
 * byte array and delegate to the byte-array form. The class also exposes the default and national
 * encodings of the current customer database, looked up once when the class is loaded.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

/**
 * Utility functions for Oracle
 */

public class OracleLogParserUtilities
{

	// Default and national encodings of the current customer database
	private final static String         dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
	/**
	 * Evaluated during class initialization, so the first use of any member of this class calls
	 * into MetadataManager.
	 */
	public final static EncodingScheme dbEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(dbName);
	public final static EncodingScheme dbNationalEncoding = MetadataManager.getMetadataManager().getDatabaseLogNationalEncodingScheme(dbName);


	protected final static String	 ORA_EROWID_STR_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	protected static final String	 HEX_ALPHABET = "0123456789ABCDEF";
	protected static final int      MAX_BASE64_LEN = 6;


	public static ExtendedTimestamp parseTimestamp(ByteArrayWithEncoding dataValue) throws DataParseException
	{
		byte[] asciiBytes=dataValue.getAsBytesArray();
		return parseTimestamp(asciiBytes, asciiBytes.length);
	}

	public static ExtendedTimestamp parseTimestamp(ByteArrayWithEncoding dataValue, int end) throws DataParseException
	{
		byte[] asciiBytes=dataValue.getAsBytesArray();
	    return parseTimestamp(asciiBytes, end);
	}

	public static ExtendedTimestamp parseTimestamp(byte[] asciiBytes, int end) throws DataParseException
	{
		// With assertions off, the Math.min below keeps reads inside the array when end exceeds
		// its length.
		assert asciiBytes.length >= end;
		int length = Math.min(asciiBytes.length, end);
		
		// The accepted lengths are 19 characters up to seconds, or that plus a separator and 3, 6
		// or 9 fraction digits. Any other length is rejected before a digit is read.
		if(length!=19 && length!=23 && length!=26 && length!= 29){
			// Only second, millisecond, microsecond and nanosecond precision are supported
			throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedReadAsTimestamp));
		}
		// Fields are read from fixed positions, and the separator characters at positions 4, 7,
		// 10, 13, 16 and 19 are never checked. Any non-digit in a read position throws
		// DataParseException.
		final int year = decodeAsciiDigit(asciiBytes[0]) * 1000 + decodeAsciiDigit(asciiBytes[1]) * 100 + decodeAsciiDigit(asciiBytes[2]) * 10 + decodeAsciiDigit(asciiBytes[3]);
		final int monthBase1 = decodeAsciiDigit(asciiBytes[5]) * 10 + decodeAsciiDigit(asciiBytes[6]);
		final int date = decodeAsciiDigit(asciiBytes[8]) * 10 + decodeAsciiDigit(asciiBytes[9]);
		final int hour = decodeAsciiDigit(asciiBytes[11]) * 10 + decodeAsciiDigit(asciiBytes[12]);
		final int minute = decodeAsciiDigit(asciiBytes[14]) * 10 + decodeAsciiDigit(asciiBytes[15]);
		final int second = decodeAsciiDigit(asciiBytes[17]) * 10 + decodeAsciiDigit(asciiBytes[18]);
		int nano=0;

		if (length>=23) {
			// Fraction digits are scaled to nanoseconds: ".123" gives 123000000, and ".123456"
			// gives 123456000.
			nano = decodeAsciiDigit(asciiBytes[20]) * 100000000 + decodeAsciiDigit(asciiBytes[21]) * 10000000 + decodeAsciiDigit(asciiBytes[22]) * 1000000;
		}
		if (length>=26) {
			nano += decodeAsciiDigit(asciiBytes[23]) * 100000 + decodeAsciiDigit(asciiBytes[24]) * 10000 + decodeAsciiDigit(asciiBytes[25])*1000;
		}
		if (length>=29) {
			nano += decodeAsciiDigit(asciiBytes[26]) * 100 + decodeAsciiDigit(asciiBytes[27])*10 + decodeAsciiDigit(asciiBytes[28]);
		}

		// Year and month are passed relative to 1900 and zero-based. The nanosecond count is
		// widened to long before multiplying by 1000, so a nine-digit value cannot overflow int.
		return TSDateTimeUtils.createTimestamp( year - 1900, monthBase1 - 1, date, hour, minute, second, (long)nano * (long)1000 );
	}

	private static int decodeAsciiDigit(final byte asciiByte) throws DataParseException
	{
		final char unicodeChar=(char)asciiByte;
		if (unicodeChar>='0' && unicodeChar<='9')
		{
			return ( unicodeChar - '0');
		}
		throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedReadAsTimestamp));
	}

	// Appends the lowest numberOfDigits hex digits of decimalNum
	public static void decToHex(StringBuilder hexBuilder,long decimalNum,int numberOfDigits){
		for (int i = 0; i< numberOfDigits; i++) {
			// Shifts by four bits per remaining digit and masks one nibble. For example, 255 with
			// 4 digits gives "00FF", and digits above numberOfDigits are dropped.
			final long digitValue=decimalNum>>((numberOfDigits-i-1)*4)&0xF;
			hexBuilder.append(HEX_ALPHABET.charAt((int)digitValue));
		}
	}

	/***
	 * Returns the number of bits taken by x base 2^6 digits
	 * @param x
	 * @return
	 */
	private static int base64(final int x)
	{
		return x*MAX_BASE64_LEN;
	}

	/**
	 * Converts a decimal number into a numDigit based-64 number. Note that the standard Base64 table is used for encoding.
	 *
	 * @param base64Dec
	 * @param decNum
	 * @param numDigit
	 */
	public static void decToBase64(StringBuilder base64Dec, long decNum, int numDigit)
	{
		assert numDigit<=MAX_BASE64_LEN;
		int denorminator=1;
		// Starts with the place value of the highest digit, 64 to the power numDigit - 1. The
		// assert caps numDigit at 6, so the shift stays within 30 bits of the int.
		denorminator=denorminator<<base64(numDigit-1);
		for (int i=numDigit;i>0;i--){
			// Each step emits the quotient by the place value as one alphabet character and keeps
			// the remainder, then divides the place value by 64. For example, 65 with 2 digits
			// gives "BB".
			if (decNum<denorminator){
				base64Dec.append(ORA_EROWID_STR_ALPHABET.charAt(0));
			} else{
				base64Dec.append(ORA_EROWID_STR_ALPHABET.charAt((int)(decNum/denorminator)));
				decNum=decNum%denorminator;
			}
			denorminator=denorminator>>base64(1);
		}
	}



}
