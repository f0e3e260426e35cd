/*
 * Writes column values into dataBuf at the running offset dataOff: numbers as binary in the JVM's
 * native byte order, and dates and times as text in a chosen character encoding. At class load, a
 * static block finds the byte order and pre-encodes the digits, separators and signs for the OS
 * encoding and for a UTF-16 encoding; each constructor then picks one of the two and caches that
 * encoding's byte arrays. Each out* method writes at dataOff and leaves it just past its own
 * bytes, so calls must come in column order. Null-indicator bytes sit in the same buffer at
 * nullIndOffs. dataBuf, PAD_ZEROES and both offsets are never assigned in this class, so a
 * subclass or caller must set them before the first write, and no writer checks capacity.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The node and, in the second constructor, the mapping context go straight to NativeApply;
 * everything this class adds is buffer state and the cached character encodings.
 */
public abstract class TDDataBuilderHelper extends NativeApply implements TDSubscriberConstsIF {

	/**
	 * Holds the row being built; every writer stores into it at dataOff, and the null-indicator
	 * bytes indexed by nullIndOffs live in the same array.
	 */
	protected byte[] dataBuf;	/* Buffer to hold data in transit */
	/**
	 * Next free byte in dataBuf; each out* method starts here and leaves it just past what it
	 * wrote, while copyDataToBuffer writes at an explicit position and leaves it alone.
	 */
	protected int dataOff;		/* Offset into data buffer */
	/**
	 * Points at the indicator byte being filled; initNullInd moves it forward before clearing, so
	 * it must start one below the first indicator byte.
	 */
	protected int nullIndOffs;    		/* Byte position into dataBuf of the null-ind */
	/**
	 * Fill source for outBytesFixed, which copies up to length bytes from it, so it must be at
	 * least as long as the largest padding any fixed column needs.
	 */
	protected byte[] PAD_ZEROES;
	protected byte[] PAD_BLANKS;
	/**
	 * Shared by all Date-based writers of one instance: each resets it with setTime and reads
	 * fields from it, and outTimestampTZ also sets its ZONE_OFFSET, so one instance must not be
	 * used by concurrent threads.
	 */
	protected final Calendar c = TSDateTimeUtils.createCalendar();
	/**
	 * Characters in the +HH:MM offset suffix; multiplied by the byte width of one encoded digit to
	 * reserve the suffix's bytes before the fraction is measured.
	 */
	private static final int TIMEZONE_LENGTH = 6;

	/**
	 * Picks the byte order for outLong, outInt, outShort, outNumber and outBigInteger; settled
	 * once per JVM in the static block.
	 */
	private static boolean BIG_ENDIAN = false;
	private static String TD_CHAR_ENCODING_OS = Utils.getJVMFileEncoding();
	/**
	 * Both encoding names are resolved before the static block runs, because static initializers
	 * execute in textual order.
	 */
	private static String TD_CHAR_ENCODING_UTF16 = CharsetRegistry.getUtf16CurrentPlatformCharsetCharacteristics().getIanaEncodingName();
	private static final ArrayList<String> TD_CHAR_ENCODINGS_LIST = new ArrayList<String>();
	/**
	 * Each map is keyed by encoding name and holds the encoded bytes of one character; the digits
	 * map holds ten arrays indexed by digit value, so index 7 is the encoded seven.
	 */
	private static final HashMap<String, byte[]> CHAR_DASH_IN_ENCODING_MAP = new HashMap<String, byte[]>();
	private static final HashMap<String, byte[]> CHAR_SPACE_IN_ENCODING_MAP = new HashMap<String, byte[]>();
	private static final HashMap<String, byte[]> CHAR_COLON_IN_ENCODING_MAP = new HashMap<String, byte[]>();
	private static final HashMap<String, byte[]> CHAR_PLUS_IN_ENCODING_MAP = new HashMap<String, byte[]>();
	private static final HashMap<String, byte[]> CHAR_DOT_IN_ENCODING_MAP = new HashMap<String, byte[]>();
	private static final HashMap<String, byte[][]> CHAR_NUMBERS_IN_ENCODING_MAP = new HashMap<String, byte[][]>();
	/**
	 * Determine byte order and initialise encoding helper maps.  If an encoding is unsupported, soft fail.
	 */
	static {
		// sun.cpu.endian reports big or little; the second property is read only when the first is
		// absent, and big-endian output is chosen if the lower-cased value contains big anywhere.
		String endian = System.getProperty("sun.cpu.endian");
		if (endian == null)
			endian = System.getProperty("sun.io.unicode.encoding");

		if (endian == null)	// neither is defined so default to BIG_ENDIAN
			BIG_ENDIAN = true;
		else {
			// Lower-casing makes the match case-insensitive, so a value such as UnicodeBig also
			// counts as big-endian.
			endian = endian.toLowerCase();
			if (endian.indexOf("big") >= 0)
				BIG_ENDIAN = true;
			else
				BIG_ENDIAN = false;
		}
		// The OS encoding goes in first, so if it is unsupported the exception ends the loop
		// before the UTF-16 entries are built; the exception is swallowed, and later map lookups
		// for a missing encoding return null.
		try {
			TD_CHAR_ENCODINGS_LIST.add(TD_CHAR_ENCODING_OS);
			TD_CHAR_ENCODINGS_LIST.add(TD_CHAR_ENCODING_UTF16);
			initCharInEncodingMaps(TD_CHAR_ENCODINGS_LIST);
		} catch (UnsupportedEncodingException e) {
		}

	}

	/**
	 * Encoding of every date and time character this instance writes; getCharacterEncoding returns
	 * it as well.
	 */
	protected String charEncodingName;
	/**
	 * Per-instance copies of the map entries for charEncodingName, looked up once in the
	 * constructor so the writers do no map lookup per character.
	 */
	private byte[] CHAR_DASH, CHAR_SPACE, CHAR_COLON, CHAR_PLUS, CHAR_DOT;
	private byte[][] CHAR_NUMBERS;

	/**
	 * Selects UTF-16 when MBCS support is on and the OS encoding otherwise, then caches that
	 * encoding's character bytes; the superclass gets a null mapping context.
	 */
	public TDDataBuilderHelper(TargetApplyNode node) {
		super(node, null);

		if (TsProperties.isMbcsSupportIsOn())
			charEncodingName = TD_CHAR_ENCODING_UTF16;
		else
			charEncodingName = TD_CHAR_ENCODING_OS;
		CHAR_DASH = CHAR_DASH_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_SPACE = CHAR_SPACE_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_COLON = CHAR_COLON_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_PLUS = CHAR_PLUS_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_DOT = CHAR_DOT_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_NUMBERS = CHAR_NUMBERS_IN_ENCODING_MAP.get(charEncodingName);
	}

	/**
	 * Same encoding choice and caching as the one-argument constructor, with the mapping context
	 * passed on to the superclass.
	 */
	public TDDataBuilderHelper(
		TargetApplyNode node,
		TargetMappingContext mappingContext) {
		super(node, mappingContext);

		if (TsProperties.isMbcsSupportIsOn())
			charEncodingName = TD_CHAR_ENCODING_UTF16;
		else
			charEncodingName = TD_CHAR_ENCODING_OS;
		CHAR_DASH = CHAR_DASH_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_SPACE = CHAR_SPACE_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_COLON = CHAR_COLON_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_PLUS = CHAR_PLUS_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_DOT = CHAR_DOT_IN_ENCODING_MAP.get(charEncodingName);
		CHAR_NUMBERS = CHAR_NUMBERS_IN_ENCODING_MAP.get(charEncodingName);
	}

	/**
	 * Encodes the five separators and the ten digits once per encoding name; a repeated name just
	 * overwrites the same keys. Widths depend on the encoding, one byte per character in a
	 * single-byte OS encoding and more in UTF-16, which is why every writer advances by the
	 * array's length instead of by one.
	 */
	private static void initCharInEncodingMaps(ArrayList<String> encodingList) throws UnsupportedEncodingException {
		for(String encodingName : encodingList) {
			CHAR_DASH_IN_ENCODING_MAP.put(encodingName, "-".getBytes(encodingName));
			CHAR_SPACE_IN_ENCODING_MAP.put(encodingName, " ".getBytes(encodingName));
			CHAR_COLON_IN_ENCODING_MAP.put(encodingName, ":".getBytes(encodingName));
			CHAR_PLUS_IN_ENCODING_MAP.put(encodingName, "+".getBytes(encodingName));
			CHAR_DOT_IN_ENCODING_MAP.put(encodingName, ".".getBytes(encodingName));
			CHAR_NUMBERS_IN_ENCODING_MAP.put(encodingName, new byte[][] {
					"0".getBytes(encodingName),
					"1".getBytes(encodingName),
					"2".getBytes(encodingName),
					"3".getBytes(encodingName),
					"4".getBytes(encodingName),
					"5".getBytes(encodingName),
					"6".getBytes(encodingName),
					"7".getBytes(encodingName),
					"8".getBytes(encodingName),
					"9".getBytes(encodingName) });
		}
	}

	/**
	 * Moves to the next indicator byte and clears it; call once per indicator byte, before any
	 * setNullInd for the columns mapped to it. Example: with nullIndOffs at 9, the call clears
	 * dataBuf[10] and leaves nullIndOffs at 10.
	 */
	public void initNullInd() {
		nullIndOffs++;
		dataBuf[nullIndOffs] = 0;
	}

	/**
	 * ORs the mask into the current indicator byte, so bits from several columns add up: masks
	 * 0x80 then 0x20 leave 0xA0. Only initNullInd clears bits.
	 */
	public void setNullInd(byte nullMask) {
		dataBuf[nullIndOffs] |= nullMask;
	}

	public String getCharacterEncoding() {
		return charEncodingName;
	}

	/**
	 * Writes eight bytes in native order. The little-endian branch masks the low byte and shifts
	 * unsigned each time, so 0x0102030405060708 comes out as 08 07 06 05 04 03 02 01; the
	 * big-endian branch takes bytes from the top down.
	 */
	public void outLong(long value) {

		if (!BIG_ENDIAN) {
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
		} else {

			// No mask is needed on the top byte because an unsigned shift by 56 leaves only eight
			// bits.
			dataBuf[dataOff++] = (byte) (value >>> 56);
			dataBuf[dataOff++] = (byte) (value>>> 48 & 0xFF);
			dataBuf[dataOff++] = (byte) (value>>> 40 & 0xFF);
			dataBuf[dataOff++] = (byte) (value>>> 32 & 0xFF);
			dataBuf[dataOff++] = (byte) (value>>> 24 & 0xFF);
			dataBuf[dataOff++] = (byte) (value>>> 16 & 0xFF);
			dataBuf[dataOff++] = (byte) (value >>> 8 & 0xFF);
			dataBuf[dataOff++] = (byte) (value & 0xFF);
		}
	}

	/**
	 * Four-byte form of outLong with the same ordering: 0x0A0B0C0D is written as 0D 0C 0B 0A on a
	 * little-endian host and as 0A 0B 0C 0D otherwise.
	 */
	public void outInt(int value) {

		if (!BIG_ENDIAN) {
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);
		} else {
			dataBuf[dataOff++] = (byte) (value >>> 24);
			dataBuf[dataOff++] = (byte) (value>>> 16 & 0xFF);
			dataBuf[dataOff++] = (byte) ((value >>> 8) & 0xFF);
			dataBuf[dataOff++] = (byte) (value & 0xFF);
		}

	}

	/**
	 * Writes two bytes in native order. In the little-endian branch the short is widened to int
	 * with sign extension, shifted and narrowed back, and the following & 0xFF still keeps just
	 * the original high byte, so -2 (0xFFFE) is written as FE FF.
	 */
	public void outShort(short value) {


		if (!BIG_ENDIAN) {
			dataBuf[dataOff++] = (byte) (value & 0xFF);
			value >>>= 8;
			dataBuf[dataOff++] = (byte) (value & 0xFF);

		} else {

			dataBuf[dataOff++] = (byte) (value >>> 8);
			dataBuf[dataOff++] = (byte) (value & 0xFF);
		}
	}

	/**
	 * Writes a length byte, a two-byte scale and a two's-complement integer, len bytes in all. The
	 * length byte holds len - 1, the count of bytes after it, and the integer gets len - 3 bytes.
	 * Example: len 10 writes 9, the scale, then a 7-byte integer. The value must fit in len - 3
	 * bytes: a longer toByteArray result makes the copy offset negative and arraycopy throws.
	 */
	public void outNumber(BigInteger value, int scale, int len) {
		len--;
		byte length = (byte) len;
		outByte(length);
		// Two of the remaining bytes go to the scale; what is left is the integer's width.
		len -= 2;
		outShort((short) scale);
		byte[] integerBytes = value.toByteArray();
		byte[] outBytes = new byte[len];
		// signum() >>> 1 is 0 for zero or positive values and 0x7FFFFFFF for negative ones, which
		// narrows to 0xFF, so the padding sign-extends: -1 in 4 bytes becomes FF FF FF FF and 5
		// becomes 00 00 00 05.
		byte pad_byte = (byte) (value.signum() >>> 1);
		Arrays.fill(outBytes, pad_byte);
		// toByteArray is big-endian and minimal, so it is right-aligned in the padded array to
		// keep the least significant byte last.
		System.arraycopy(
			integerBytes,
			0,
			outBytes,
			len - integerBytes.length,
			integerBytes.length);

		// On a little-endian host the big-endian array is copied backwards, so the least
		// significant byte is written first.
		if (!BIG_ENDIAN) {
			for (int i = len - 1; i >= 0; i--) {
				dataBuf[dataOff++] = outBytes[i];
			}
		} else {
			System.arraycopy(outBytes, 0, dataBuf, dataOff, len);
			dataOff += len;
		}

	}

	/**
	 * Same padding and byte-order handling as the integer part of outNumber, without the length
	 * and scale header; exactly len bytes are written, and the value must fit in them.
	 */
	public void outBigInteger(BigInteger value, int len) {
		byte[] integerBytes = value.toByteArray();
		byte[] outBytes = new byte[len];
		byte pad_byte = (byte) (value.signum() >>> 1);
		Arrays.fill(outBytes, pad_byte);
		System.arraycopy(
			integerBytes,
			0,
			outBytes,
			len - integerBytes.length,
			integerBytes.length);

		if (!BIG_ENDIAN) {
			for (int i = len - 1; i >= 0; i--) {
				dataBuf[dataOff++] = outBytes[i];
			}
		} else {
			System.arraycopy(outBytes, 0, dataBuf, dataOff, len);
			dataOff += len;
		}
	}

	public void outByte(byte value) {
		dataBuf[dataOff++] = value;
	}

	/**
	 * Copies exactly maxLen bytes from the start of from into to at off; the callers pass the full
	 * source length.
	 */
	private void copyBytes(byte[] from, byte[] to, int off, int maxLen) {
		System.arraycopy(from, 0, to, off, maxLen);
	}

	/**
	 * Writes a two-byte length prefix followed by the value's bytes; a null value gets prefix 0
	 * and no data. The byte count comes from the value itself, and length takes no part in it.
	 */
	public void outStringVar(StringDataWrapper sdw, int length) {
		int l = 0;

		if (!sdw.isNull()) {
			byte[] b = sdw.getBytes();
			l = b.length;
			// The data go in first, at dataOff + 2, because outShort then fills the prefix and
			// moves dataOff by two; the final step skips over the data already in place.
			copyBytes(b, dataBuf, dataOff + 2, l);
		}

		outShort((short) l);
		dataOff += l;
	}

	/**
	 * Writes the value's bytes with no prefix and advances by their count; a null value writes
	 * nothing and skips length bytes, leaving whatever dataBuf already holds in that field.
	 */
	public void outStringFixed(StringDataWrapper sdw, int length) {
		if (!sdw.isNull()) {
			byte[] b = sdw.getBytes();
			int l = b.length;
			copyBytes(b, dataBuf, dataOff, l);
			dataOff += l;
		} else {
			dataOff += length;
		}
	}

	/**
	 * Same layout as outStringVar, but the text is encoded with the UTF-16 encoding whatever
	 * charEncodingName is, so the prefix counts UTF-16 bytes.
	 */
	public void outStringVarSplEnc(StringDataWrapper sdw, int length)
		throws UnsupportedEncodingException {
		int l = 0;

		if (!sdw.isNull()) {
			// The wrapper's character form is encoded here, so its own byte form from getBytes is
			// not used.
			byte[] b = sdw.getString().getBytes(TD_CHAR_ENCODING_UTF16);
			l = b.length;
			copyBytes(b, dataBuf, dataOff + 2, l);
		}

		outShort((short) l);
		dataOff += l;
	}

	/**
	 * Fixed-width form of the UTF-16 encoding; as in outStringFixed, a null value just skips
	 * length bytes.
	 */
	public void outStringFixedSplEnc(StringDataWrapper sdw, int length)
		throws UnsupportedEncodingException {
		if (!sdw.isNull()) {
			byte[] b = sdw.getString().getBytes(TD_CHAR_ENCODING_UTF16);
			int l = b.length;
			copyBytes(b, dataBuf, dataOff, l);
			dataOff += l;
		} else {
			dataOff += length;
		}
	}

	/**
	 * Writes a two-byte count then at most length bytes of b, truncating longer arrays: 12 bytes
	 * with length 8 writes prefix 8 and the first 8 bytes. Here the prefix goes first, so the data
	 * land at the offset it left.
	 */
	public void outBytesVar(byte[] b, int length) {
		int l = b.length;
		if (l > length)
			l = length;
		outShort((short) l);
		System.arraycopy(b, 0, dataBuf, dataOff, l);
		dataOff += l;
	}

	/**
	 * Writes the date as the four-byte integer (year - 1900) * 10000 + month * 100 + day, with
	 * Calendar's zero-based month raised by one. Example: year 2005, MONTH 6, day 9 gives 105 *
	 * 10000 + 7 * 100 + 9 = 1050709. Fields are read in the shared calendar's zone.
	 */
	public void outDate(Date aValue) {
		c.setTime(aValue);
		outInt( (c.get(Calendar.YEAR) - 1900) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE));
	}

	/**
	 * Writes exactly length bytes: b truncated to length, then bytes from PAD_ZEROES for the
	 * remainder. Example: 3 bytes into a length of 5 adds 2 pad bytes.
	 */
	public void outBytesFixed(byte[] b, int length) {
		int l = b.length;
		if (l > length)
			l = length;

		System.arraycopy(b, 0, dataBuf, dataOff, l);
		dataOff += l;
		l = length - l;

		if (l > 0) {
			System.arraycopy(PAD_ZEROES, 0, dataBuf, dataOff, l);
			dataOff += l;
		}
	}


	/**
	 * Writes HH:MM:SS in charEncodingName and, if length leaves room, a dot and up to six
	 * fractional digits. length counts bytes, so the room depends on the encoding's width. With
	 * one byte per character, HH:MM:SS takes 8 bytes, so length 15 leaves 7 for the dot and six
	 * digits, and length 8 writes no fraction.
	 */
	public void outTime(Date d, int length) {
		c.setTime(d);
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		// Each two-digit field uses elem / 10 for the tens digit's bytes and elem % 10 for the
		// units, so hour 7 writes 0 then 7; HOUR_OF_DAY runs 0 to 23.
		elem = c.get(Calendar.HOUR_OF_DAY);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.MINUTE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.SECOND);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// Bytes left for the fraction, measured from where this call began writing.
		int scale = length - (dataOff - lastOff);

		// For fractional seconds (in microseconds).
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			// A java.sql.Timestamp carries nanoseconds, reduced here to microseconds; any other
			// Date offers only milliseconds, scaled up to microseconds, so both give a value below
			// 1,000,000.
			if (d instanceof java.sql.Timestamp)
				elem = ((Timestamp) d).getNanos() / 1000;
			else
				elem = c.get(Calendar.MILLISECOND) * 1000;
			// Digits come off from the most significant end: for 123456 microseconds the divisors
			// 100000, 10000, 1000, 100, 10 and the final remainder give 1, 2, 3, 4, 5, 6. The
			// first digit follows the dot in any case; each later one needs scale still positive,
			// so the fraction is cut to the room left, not rounded.
			toAdd = CHAR_NUMBERS[elem / 100000];
			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}

		}
	}

	/**
	 * Same layout and byte accounting as outTime(Date, int), with hour, minute and second read
	 * from the wrapper instead of a calendar.
	 */
	public void outTime(TimeDataWrapper tdw, int length) {
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		// The wrapper's hour, minute and second must each be 0 to 99, since two digits are written
		// and a larger value indexes past CHAR_NUMBERS.
		elem = tdw.getHour();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMinute();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getSecond();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// The bytes left here decide how many zero digits follow the dot, the same way as in the
		// Date version.
		int scale = length - (dataOff - lastOff);

		// For fractional seconds (always zero here).
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			elem = 0;
			toAdd = CHAR_NUMBERS[elem / 100000];
			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}
	}

	/**
	 * Writes HH:MM:SS, an optional fraction, then a signed offset as +HH:MM or -HH:MM. Here length
	 * must cover the offset too, so six characters are reserved before the fraction is measured.
	 * With one byte per character, length 21 leaves 21 - (8 + 6) = 7 bytes for the dot and six
	 * digits, and length 14 leaves none.
	 */
	public void outTimeTZ(Date d, int length) {
		c.setTime(d);
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		elem = c.get(Calendar.HOUR_OF_DAY);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.MINUTE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.SECOND);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;


		// For fractional seconds; the timezone suffix is reserved from the length.
		int scale = length - (dataOff - lastOff + (TIMEZONE_LENGTH * toAdd.length));
		// toAdd still holds the last seconds digit at this point, so its length is one encoded
		// character's width, and TIMEZONE_LENGTH times it is the suffix's size in bytes.
		if (scale > 0) {
			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			if (d instanceof java.sql.Timestamp)
				elem = ((Timestamp) d).getNanos() / 1000;
			else
				elem = c.get(Calendar.MILLISECOND) * 1000;
			toAdd = CHAR_NUMBERS[elem / 100000];
			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}

		// ZONE_OFFSET is the zone's raw offset in milliseconds and excludes daylight saving, which
		// Calendar keeps in DST_OFFSET.
		elem = c.get(Calendar.ZONE_OFFSET);
		elem /= 60000; /* number of minutes */

		// Determine +/- for TZ offset.
		if (elem > 0) {
			toAdd = CHAR_PLUS;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
		} else {
			// After the dash is written the count is negated, so the digit arithmetic below works
			// on a non-negative number of minutes.
			toAdd = CHAR_DASH;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			elem = -elem;
		}

		// First hours
		toAdd = CHAR_NUMBERS[elem / 600];
		// The tens-of-hours digit came from elem / 600, since 600 minutes are 10 hours; the units
		// come from (elem % 600) / 60, and the leftover minutes are split by 10 after the colon.
		// Example: 330 minutes writes 0, 5, colon, 3, 0, giving 05:30.
		elem = elem % 600;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 60];
		elem = elem % 60;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// Then minutes
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

	}

	/**
	 * Wrapper-based form of outTimeTZ: hour, minute, second, nanoseconds and the offset in
	 * milliseconds all come from the TimestampDataWrapper, with the same six-character reservation
	 * and digit layout.
	 */
	public void outTimeTZ(TimestampDataWrapper tdw, int length) {
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		elem = tdw.getHour();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMinute();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getSecond();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;


		// For fractional seconds; the timezone suffix is reserved from the length.
		int scale = length - (dataOff - lastOff + (TIMEZONE_LENGTH * toAdd.length));
		if (scale > 0) {
			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			// Nanoseconds reduced to microseconds: 500000000 gives 500000 and the digits 5, 0, 0,
			// 0, 0, 0, as far as scale allows.
			elem = tdw.getNanos() / 1000;

			toAdd = CHAR_NUMBERS[elem / 100000];
			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}

		// The offset is read as milliseconds to match the division into minutes below: -18000000
		// becomes -300 minutes and is written as -05:00.
		elem = tdw.getOffset();
		elem /= 60000; /* number of minutes */

		// Determine +/- for TZ offset.
		if (elem > 0) {
			toAdd = CHAR_PLUS;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
		} else {
			toAdd = CHAR_DASH;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			elem = -elem;
		}

		// First hours
		toAdd = CHAR_NUMBERS[elem / 600];
		elem = elem % 600;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 60];
		elem = elem % 60;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// Then minutes
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

	}

	/**
	 * Writes YYYY-MM-DD HH:MM:SS and an optional fraction, all in charEncodingName; the part
	 * before the fraction is 19 characters. With one byte per character, length 26 leaves 7 bytes
	 * for the dot and six digits.
	 */
	public void outTimestamp(Date d, int length) {
		c.setTime(d);
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		// The year is written as exactly four digits by dividing by 1000, 100 and 10; it must be
		// below 10000, since a larger value gives an index above 9 for the first digit and the
		// lookup throws.
		elem = c.get(Calendar.YEAR);

		toAdd = CHAR_NUMBERS[elem / 1000];
		elem = elem % 1000;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 100];
		elem = elem % 100;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// Calendar months count from 0, so one is added to write 01 to 12.
		elem = c.get(Calendar.MONTH) + 1;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.DATE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_SPACE;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.HOUR_OF_DAY);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.MINUTE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.SECOND);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		int scale = length - (dataOff - lastOff);

		// For fractional seconds. Only java.sql.Timestamp is expected here.
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			// With assertions off, a Date that is not a Timestamp reaching this branch fails at
			// the cast below with ClassCastException instead.
			assert(d instanceof Timestamp) : "unexpected type passed in " + d.getClass().getCanonicalName();

			elem = ((Timestamp)d).getNanos() / 1000;

			/* At most six fractional digits (microseconds) are written. */

			toAdd = CHAR_NUMBERS[elem / 100000];

			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}
	}

	/**
	 * Wrapper-based YYYY-MM-DD HH:MM:SS writer with the same byte accounting as the Date version.
	 * getMonth is written as is, without the + 1 the Calendar versions add, so it must already run
	 * 1 to 12.
	 */
	public void outTimestamp(TimestampDataWrapper tdw, int length) {
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		// The wrapper's year is split into four digits with the same below-10000 limit as the Date
		// version.
		elem = tdw.getYear();

		toAdd = CHAR_NUMBERS[elem / 1000];
		elem = elem % 1000;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 100];
		elem = elem % 100;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMonth();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getDay();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_SPACE;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getHour();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMinute();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getSecond();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		int scale = length - (dataOff - lastOff);

		// For fractional seconds.
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			// The six fractional digits are the microseconds of the wrapper's nanoseconds; the
			// last three nanosecond digits are dropped.
			elem = tdw.getNanos() / 1000;

			/* At most six fractional digits (microseconds) are written. */

			toAdd = CHAR_NUMBERS[elem / 100000];

			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}
	}

	/**
	 * Writes YYYY-MM-DD HH:MM:SS, an optional fraction and a signed offset for an
	 * ExtendedTimestamp, with six characters of length reserved for the offset as in outTimeTZ.
	 */
	public void outTimestampTZ(Date d, int length) {
		c.setTime(d);

		// As in outTimestamp, another Date subtype fails the assert, or with assertions off the
		// cast on the next line.
		assert(d instanceof ExtendedTimestamp) : "unexpected type passed in " + d.getClass().getCanonicalName();
		// Overrides the calendar's ZONE_OFFSET with the timestamp's own offset before any field is
		// read; the offset suffix at the end is taken from the calendar's ZONE_OFFSET.
		c.set(Calendar.ZONE_OFFSET, ((ExtendedTimestamp)d).getOffset());

		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		elem = c.get(Calendar.YEAR);

		toAdd = CHAR_NUMBERS[elem / 1000];
		elem = elem % 1000;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 100];
		elem = elem % 100;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.MONTH) + 1;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.DATE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_SPACE;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.HOUR_OF_DAY);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.MINUTE);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = c.get(Calendar.SECOND);
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		// Same reservation as in outTimeTZ: TIMEZONE_LENGTH characters at the width of the last
		// digit written.
		int scale = length - (dataOff - lastOff + (TIMEZONE_LENGTH * toAdd.length));

		// For fractional seconds; the timezone suffix is reserved from the length.
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			// Nanoseconds come from the ExtendedTimestamp itself, not the calendar, so precision
			// below a millisecond reaches the output.
			elem = ((ExtendedTimestamp)d).getNanos() / 1000;

			/* At most six fractional digits (microseconds) are written. */

			toAdd = CHAR_NUMBERS[elem / 100000];

			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}

		// Same sign handling and HH:MM split as in outTimeTZ, applied to the offset set on the
		// calendar at the start.
		elem = c.get(Calendar.ZONE_OFFSET);
		elem /= 60000; /* number of minutes */

		// Determine +/- for TZ offset.
		if (elem > 0) {
			toAdd = CHAR_PLUS;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
		} else {
			toAdd = CHAR_DASH;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			elem = -elem;
		}

		toAdd = CHAR_NUMBERS[elem / 600];
		elem = elem % 600;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 60];
		elem = elem % 60;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
	}

	/**
	 * Wrapper-based form of outTimestampTZ: date, time, nanoseconds and the millisecond offset all
	 * come from the TimestampDataWrapper, with the same layout and six-character reservation;
	 * getMonth is written without adjustment.
	 */
	public void outTimestampTZ(TimestampDataWrapper tdw, int length) {
		int elem;

		int lastOff = dataOff;
		byte[] toAdd;

		elem = tdw.getYear();

		toAdd = CHAR_NUMBERS[elem / 1000];
		elem = elem % 1000;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 100];
		elem = elem % 100;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMonth();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_DASH;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getDay();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_SPACE;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getHour();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getMinute();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		elem = tdw.getSecond();
		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		int scale = length - (dataOff - lastOff + (TIMEZONE_LENGTH * toAdd.length));

		// For fractional seconds; the timezone suffix is reserved from the length.
		if (scale > 0) {

			toAdd = CHAR_DOT;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;

			elem = tdw.getNanos() / 1000;

			/* At most six fractional digits (microseconds) are written. */

			toAdd = CHAR_NUMBERS[elem / 100000];
			elem = elem % 100000;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			scale -= toAdd.length;
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10000];
				elem = elem % 10000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 1000];
				elem = elem % 1000;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 100];
				elem = elem % 100;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem / 10];
				elem = elem % 10;
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
				scale -= toAdd.length;
			}
			if (scale > 0) {
				toAdd = CHAR_NUMBERS[elem];
				System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
				dataOff += toAdd.length;
			}
		}

		elem = tdw.getOffset();
		elem /= 60000; /* number of minutes */

		// Determine +/- for TZ offset.
		if (elem > 0) {
			toAdd = CHAR_PLUS;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
		} else {
			toAdd = CHAR_DASH;
			System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
			dataOff += toAdd.length;
			elem = -elem;
		}

		toAdd = CHAR_NUMBERS[elem / 600];
		elem = elem % 600;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem / 60];
		elem = elem % 60;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_COLON;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;

		toAdd = CHAR_NUMBERS[elem / 10];
		elem = elem % 10;
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
		toAdd = CHAR_NUMBERS[elem];
		System.arraycopy(toAdd, 0, dataBuf, dataOff, toAdd.length);
		dataOff += toAdd.length;
	}

	/**
	 * Returns dataOff, the position where the next out* call will write.
	 */
	public int getCurrentDataOffset() {
		return dataOff;
	}

	/**
	 * Copies the whole source into dataBuf at startPos without moving dataOff, so it can overwrite
	 * bytes already written. The bounds check runs only with assertions on; otherwise arraycopy
	 * throws IndexOutOfBoundsException when the source does not fit.
	 */
	public void copyDataToBuffer(byte[] srcBuffer, int startPos) {
		assert (startPos + srcBuffer.length <= dataBuf.length);
		System.arraycopy(srcBuffer, 0, dataBuf, startPos, srcBuffer.length);
	}

}
