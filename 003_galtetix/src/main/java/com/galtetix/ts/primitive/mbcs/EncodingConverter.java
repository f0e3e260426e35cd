package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/*
 * Utility class for converting between character sets. The conversions are not very efficient in most cases.
 */
public final class EncodingConverter {
	/**
	 * Converts bytes from this converter's charset into other charsets. Between two single-byte
	 * charsets that both pass the optimization check, it uses 256-entry byte tables and rewrites
	 * the input array in place.
	 */
	private final CharsetCharacteristics charsetCharacteristics;
	private final StringToBytesConverter stringToBytesConverter;
	/**
	 * Keyed by target charset name. Each value maps a source byte (0..255) to a target byte.
	 * Entries are added once and never removed.
	 */
	private final Map<String, byte[]> singleByteCharsetConversion = new ConcurrentHashMap<String, byte[]>();
	private final boolean isConversionOptimizationSupported;
	/**
	 * Charset names that never get the table optimization, even when single-byte. Matching is by
	 * exact, case-sensitive name.
	 */
	private static final String[] OPTIMIZATION_EXCLUSION_LIST = 
		  {"IBM420",
		   "IBM864",
		   "ISO-8859-6",
		   "windows-1256",
		   "x-IBM1046",
		   "x-MacArabic"};
	
	public EncodingConverter(CharsetCharacteristics charsetCharacteristics) {
		this.charsetCharacteristics = charsetCharacteristics;
		// Must be built before the next step, because identifyConversionOptimizationSupported()
		// calls optimizedToBytes() on it.
		stringToBytesConverter = new StringToBytesConverter();
		//if we are single byte and are not an 'excluded;' encoding turn on our optimization
		this.isConversionOptimizationSupported=identifyConversionOptimizationSupported();		
		//if we are single byte but in the exclusion list then don't keep the conversion tables around
		if (!isConversionOptimizationSupported && charsetCharacteristics.isSingleByte()) {
			// Frees the 65535-byte reverse table. After this, optimizedToBytes() must not be
			// called; convertToBytes() only calls it when optimization is on.
			stringToBytesConverter.destroyMapping();
		}		
	}
	
	final boolean isConversionOptimizationSupported() {
		return isConversionOptimizationSupported;
	}

	/**
	 * Null in gives null out. On the optimized path the caller's array is overwritten and
	 * returned. Otherwise a new array is returned.
	 */
	public byte[] convertToCharset(CharsetCharacteristics toCharset, byte[] fromBytes) {
		if (fromBytes == null) {
			return null;
		}
		
		// Compares converter instances, not charset names. Two distinct converters for the same
		// charset still go through a conversion path.
		if (this == toCharset.getEncodingConverter()) {
			return fromBytes;
		}
		EncodingConverter toCharsetEncodingConverter = toCharset.getEncodingConverter();
		
		if (this.isConversionOptimizationSupported() && toCharsetEncodingConverter.isConversionOptimizationSupported()) {
			byte[] map = conversionTableTo(toCharset);
			//here we should have the mapping we need.		
			int length = fromBytes.length;
			for (int i=0; i<length; i++) {
				byte b = fromBytes[i];
				// Masking turns the signed byte into an index from 0 to 255. For example, byte -1
				// becomes index 255.
				fromBytes[i] = map[b & 0x00FF];
			}
			return fromBytes;
		} else {
			// Fallback: decode with this charset, then encode with the target charset.
			String s = plainToString(fromBytes);
			return toCharsetEncodingConverter.plainToBytes(s);
			
		}
	}

	/**
	 * On the optimized path, fromBytes' backing array is changed in place and toBytes ends up
	 * pointing at that same region.
	 */
	public void convertToCharset(CharsetCharacteristics toCharset, ByteArrayRegion fromBytes, ByteArrayRegion toBytes) {
		// speed up some cases
		if (fromBytes.isNull()) {
			toBytes.setNull();
			return;
		}
		if (this == toCharset.getEncodingConverter()) {
			//identical encodings need no conversion
			toBytes.setRegion(fromBytes);
			return;
		}

		EncodingConverter toCharsetEncodingConverter = toCharset.getEncodingConverter();
		if (this.isConversionOptimizationSupported() && toCharsetEncodingConverter.isConversionOptimizationSupported()) {
			byte[] map = conversionTableTo(toCharset);
			//here we should have the mapping we need.
			byte[] bytes = fromBytes.getBytes();
			int offset = fromBytes.getOffset();
			int length = fromBytes.getLength();
			for (int i=0; i<length; i++) {
				byte b = bytes[i + offset];
				bytes[i + offset] = map[b & 0x00FF];
			}
			//the optimization reused the same byte array (replaced the values in place)
			toBytes.setRegion(fromBytes);
		} else {
			String s = plainToString(fromBytes.getBytes(), fromBytes.getOffset(), fromBytes.getLength());
			byte[] retval = toCharsetEncodingConverter.plainToBytes(s);
			// The result is a fresh array, so the region starts at offset 0.
			toBytes.setRegion(retval, 0, retval.length);
		}
	}

	public String convertToString(byte[] bytes) {
		return plainToString(bytes);
	}

	public String convertToString(byte[] bytes, int offset, int length) {
		return plainToString(bytes, offset, length);
	}

	public String convertToString(ByteArrayRegion arrayRegion) {
		return plainToString(arrayRegion.getBytes(), arrayRegion.getOffset(), arrayRegion.getLength());
	}

	public byte[] convertToBytes(String s) {
		if(isConversionOptimizationSupported) {
			return stringToBytesConverter.optimizedToBytes(s);
		}
		return plainToBytes(s);
	}
	
	/**
	 * The table from this charset to toCharset, built on first use. computeIfAbsent builds it once
	 * per name; the plain get first keeps the per-value path free of it once the table exists.
	 */
	private byte[] conversionTableTo(CharsetCharacteristics toCharset) {
		String name = toCharset.getCharset().name();
		byte[] map = singleByteCharsetConversion.get(name);
		return map != null ? map : singleByteCharsetConversion.computeIfAbsent(name, key -> initMap(toCharset));
	}

	/**
	 * Only called when both sides are single-byte and optimized. Each byte value is decoded on its
	 * own, and only the first encoded target byte is kept.
	 */
	private byte[] initMap(CharsetCharacteristics toCharset) {
		byte[] retval = new byte[256];
		byte[] inChar = new byte[1];
		for (int i=0; i<256; i++) {
			inChar[0] = (byte) i;
			String str = plainToString(inChar);
			byte[] outChar = toCharset.getEncodingConverter().plainToBytes(str);
			retval[i] = outChar[0];
		}
		return retval;
	}

	private String plainToString(byte[] fromBytes) {
		// A null array gives length 0, so the three-argument overload returns null.
		return plainToString(fromBytes, 0, fromBytes == null ? 0 : fromBytes.length);
	}

	private String plainToString(byte[] fromBytes, int offset, int length) {
		try {
			if (fromBytes == null) {
				return null;
			}
			return new String(fromBytes, offset, length, charsetCharacteristics.getCharset().name());
		} catch (UnsupportedEncodingException e) {
			// The lookup is by charset name, so a checked exception is possible. It is rethrown
			// unchecked.
			throw new NecessityException(e);
		}
	}

	private byte[] plainToBytes(String s) {
		try {
			if (s == null) {
				return null;
			}
			return s.getBytes(charsetCharacteristics.getCharset().name());
		} catch (UnsupportedEncodingException e) {
			// this will never happen
			throw new NecessityException(e);
		}
	}
	
	/**
	 * Returns false for multi-byte or excluded charsets. Otherwise it compares table-based
	 * encoding of all 256 byte values against the standard encoder.
	 */
	private boolean identifyConversionOptimizationSupported() {
		//just try to determine if from a byte to string down and back up will preserve the 'array'
		//yes, some mistakes can 'cancel' themselves out so this choice is made best effort
		
		byte[] bytes = new byte[256];
		for (int i=0; i<256; i++) {
			bytes[i]=(byte)i;			
		}
		try {
			if (!this.charsetCharacteristics.isSingleByte()) {
				return false;
			}
			String charsetName = this.charsetCharacteristics.getCharset().name();
			for (int i=0; i<OPTIMIZATION_EXCLUSION_LIST.length; i++) {
				if (OPTIMIZATION_EXCLUSION_LIST[i].equals(charsetName)) {
					return false;
				}
			}
			String standard = new String(bytes, this.charsetCharacteristics.getCharset().name());
			byte[] optimzedConvertToBytes = this.stringToBytesConverter.optimizedToBytes(standard);
			byte[] standardConvertToBytes = standard.getBytes(this.charsetCharacteristics.getCharset().name());
			
			if (!Arrays.equals(optimzedConvertToBytes, standardConvertToBytes)) {
				return false;
			}
			return true;			
		} catch (UnsupportedEncodingException e) {
			//should never happen			
			throw new NecessityException();
		}
	}
		

	/**
	 * Reverse table from char value to byte, built only for single-byte charsets.
	 */
	private final class StringToBytesConverter {
		//we are trading off memory to get improved performance on transformations.
		//this class may contain the reverse mapping in memory - we cache this data 
		//to improve performance
		private byte[] charToBytesMapping;
		private StringToBytesConverter() {
			//the reverse mapping is only built for single byte encodings
			if (EncodingConverter.this.charsetCharacteristics.isSingleByte()) {
				initializeEncodingTable();
			}
		}
		void destroyMapping() {
			this.charToBytesMapping=null;
		}

		private void initializeEncodingTable() {
			//initialize characters to bytes mapping
			charToBytesMapping=new byte[65535];
			byte[] tmp = new byte[1];
			for (int i=0; i<256; i++) {
				tmp[0] = (byte) i;
				String str = plainToString(tmp);
				byte[] plainToBytes = plainToBytes(str);

				// If two bytes decode to the same char, the higher byte value wins. Chars that no
				// byte decodes to stay 0.
				charToBytesMapping[str.charAt(0) & 65535] = plainToBytes[0];			}
		}

		private byte[] optimizedToBytes(String s) {
			if (s == null) {
				return null;
			}
			char[] c = s.toCharArray();
			int len = c.length;
			byte[] bytes = new byte[len];
			for (int i=0; i<len; i++) {
				// A char missing from the table encodes as byte 0.
				bytes[i] = this.charToBytesMapping[(c[i]) & 0x0000FFFF];
			}
			return bytes;
		}
	}
}
