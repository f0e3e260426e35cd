/*
 * Bundles a character encoding with the byte order of binary numbers and two flags, and converts
 * between bytes and strings in that encoding. The constructor looks the encoding up in the charset
 * registry once; the conversion methods use the registry's converter when it found one and the JDK
 * charset otherwise. A shared scheme for the running platform is built lazily on first request.
 */
package com.galtetix.ts.engine;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * How the text and numbers of a message or of a database are encoded: the character encoding,
 * the byte order of binary numbers (0 puts the low-order byte first, 1 the high-order byte
 * first), whether the data must be translated from that encoding, and whether its digits and
 * punctuation are ASCII.
 */
public class EncodingScheme {

	/** Byte order with the low-order byte first. */
	private static final byte LOW_BYTE_FIRST = 0;
	/** Byte order with the high-order byte first (network order). */
	private static final byte HIGH_BYTE_FIRST = 1;

	/**
	 * Digits and the separators of dates, times and numbers; an encoding counts as ASCII-based
	 * when it turns this text into exactly the bytes US-ASCII does.
	 */
	private static final String ASCII_PROBE = "0123456789-:. ";

	/**
	 * Created on the first call of getCurrentPlatformEncoding, which is synchronized so that
	 * concurrent first callers share one instance.
	 */
	private static EncodingScheme currentPlatformEncoding = null;

	private final byte byteOrder;
	private final boolean translating;
	private final String encodingName;
	private final boolean ascii;
	private final CharsetCharacteristics charsetCharacteristics;

	/**
	 * @param byteOrder 0 when binary numbers have their low-order byte first, 1 otherwise
	 * @param translating whether text in this scheme is translated from its encoding
	 * @param encodingName the name of the character encoding
	 * @param ascii whether digits and punctuation are in ASCII
	 */
	public EncodingScheme(byte byteOrder, boolean translating, String encodingName, boolean ascii) {
		this.byteOrder = byteOrder;
		this.translating = translating;
		this.encodingName = encodingName;
		this.ascii = ascii;
		// Null when the registry does not know the name; the conversion methods then fall back to
		// the JDK charset.
		this.charsetCharacteristics = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
	}

	/**
	 * A translating scheme in network byte order; ASCII when the encoding writes ASCII digits.
	 */
	public EncodingScheme(String encodingName) {
		this(HIGH_BYTE_FIRST, true, encodingName, isAsciiBased(encodingName));
	}

	/**
	 * The scheme of the platform the program runs on: its default encoding and byte order.
	 */
	public static synchronized EncodingScheme getCurrentPlatformEncoding() {
		if (currentPlatformEncoding == null) {
			String name = Charset.defaultCharset().name();
			// Example: on a little-endian processor the order is 0, on a big-endian one 1.
			byte order = (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) ? LOW_BYTE_FIRST : HIGH_BYTE_FIRST;
			currentPlatformEncoding = new EncodingScheme(order, true, name, isAsciiBased(name));
		}
		return currentPlatformEncoding;
	}

	/**
	 * The code page that engines which know no encoding names use for the given encoding, or
	 * {@link CharsetCharacteristics#UNKNOWN} when the encoding has none.
	 */
	public static int chooseCodePageForOlderEngines(String encodingName) {
		CharsetCharacteristics characteristics = CharsetRegistry.findCharsetCharacteristicsByName(encodingName);
		if (characteristics == null || !characteristics.isCodePageKnown())
			return CharsetCharacteristics.UNKNOWN;
		return characteristics.getCodePage().intValue();
	}

	/**
	 * False also for a name that is no encoding: the empty name that column metadata carries for
	 * columns without character data.
	 */
	private static boolean isAsciiBased(String encodingName) {
		// The null and empty checks come first because Charset.isSupported throws for an illegal
		// name instead of returning false, and the support check guards Charset.forName below,
		// which throws for a charset the JDK lacks.
		if (encodingName == null || encodingName.isEmpty() || !Charset.isSupported(encodingName))
			return false;
		byte[] asAscii = ASCII_PROBE.getBytes(Charset.forName("US-ASCII"));
		// Example: UTF-8 and ISO-8859-1 give the same fourteen bytes, so true; an EBCDIC encoding
		// writes the digits as other bytes, so false.
		return Arrays.equals(asAscii, ASCII_PROBE.getBytes(Charset.forName(encodingName)));
	}

	public byte getByteOrder() {
		return byteOrder;
	}

	public boolean isTranslating() {
		return translating;
	}

	public String getEncodingName() {
		return encodingName;
	}

	public boolean isAscii() {
		return ascii;
	}

	/**
	 * Null when the registry does not know the encoding.
	 */
	public CharsetCharacteristics getCharsetCharacteristics() {
		return charsetCharacteristics;
	}

	public String byteToString(byte[] bytes) {
		return byteToString(bytes, 0, bytes.length);
	}

	public String byteToString(byte[] bytes, int offset, int length) {
		// The registry converter wins when known; otherwise Charset.forName is used, which throws
		// for a name the JDK does not support.
		if (charsetCharacteristics != null)
			return charsetCharacteristics.getEncodingConverter().convertToString(bytes, offset, length);
		return new String(bytes, offset, length, Charset.forName(encodingName));
	}

	public byte[] stringToByteArray(String text) {
		if (charsetCharacteristics != null)
			return charsetCharacteristics.getEncodingConverter().convertToBytes(text);
		return text.getBytes(Charset.forName(encodingName));
	}
}
