/*
 * Converts between Java strings and bytes in one charset, and converts byte data from this charset
 * into another one. The constructor runs a self-check, and only a single-byte charset that passes
 * it gets the fast path. On that path, strings are encoded through a char-indexed lookup array
 * held by the inner converter. Charset-to-charset conversion then uses a 256-entry table per
 * target charset name, kept in a concurrent map. Otherwise bytes are decoded to a String and
 * re-encoded through the standard String API. The table path needs both the source and the target
 * converter to have passed the check.
 */
package com.galtetix.ts.primitive.mbcs;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.util.ByteArrayRegion;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public final class EncodingConverter {

    /**
     * One table per target charset, keyed by its name. Entry i is the target byte for source byte
     * i. Tables are built on first use by conversionTableTo.
     */
    private final Map<String, byte[]> singleByteCharsetConversion = new ConcurrentHashMap<String, byte[]>();

    /**
     * Every decode and encode in this class uses this object's charset, and so does the inner
     * converter.
     */
    private final CharsetCharacteristics charsetCharacteristics;

    private final StringToBytesConverter stringToBytesConverter;

    /**
     * Set once at construction and true only for a single-byte charset that is not in the
     * exclusion list and whose lookup encoding of all 256 decoded bytes matches the standard
     * encoder.
     */
    private final boolean isConversionOptimizationSupported;

    /**
     * A list of codepages that should not be optimized
     */
    private static final String[] OPTIMIZATION_EXCLUSION_LIST = new String[] { "IBM420", "IBM864", "ISO-8859-6", "windows-1256", "x-IBM1046", "x-MacArabic" };

    public EncodingConverter(final CharsetCharacteristics charsetCharacteristics) {
        this.charsetCharacteristics = charsetCharacteristics;
        // Must exist before the check on the next line, because that check encodes through this
        // converter's table.
        this.stringToBytesConverter = new StringToBytesConverter();
        isConversionOptimizationSupported = identifyConversionOptimizationSupported();
        // When the check fails, the table already built for a single-byte charset is dropped, so
        // convertToBytes falls back to plainToBytes.
        if (!isConversionOptimizationSupported && charsetCharacteristics.isSingleByte()) {
            stringToBytesConverter.destroyMapping();
        }
    }

    final boolean isConversionOptimizationSupported() {
        return isConversionOptimizationSupported;
    }

    public byte[] convertToCharset(final CharsetCharacteristics toCharset, byte[] fromBytes) {
        if (fromBytes == null) {
            return null;
        }
        // The same converter means the same charset, so the input array is returned as is.
        if (this == toCharset.getEncodingConverter()) {
            return fromBytes;
        }
        final EncodingConverter toCharsetEncodingConverter = toCharset.getEncodingConverter();
        // The table maps each source byte to one target byte. For example, byte -23 (0xE9) reads
        // map[-23 & 0xFF] = map[233], since the mask turns the signed byte into a valid index.
        if (isConversionOptimizationSupported() && toCharsetEncodingConverter.isConversionOptimizationSupported()) {
            byte[] map = conversionTableTo(toCharset);
            int length = fromBytes.length;
            // The loop writes into fromBytes itself, so the caller's array is changed and then
            // returned.
            for (int i = 0; i < length; i++) {
                byte b = fromBytes[i];
                fromBytes[i] = map[b & 0xFF];
            }

            return fromBytes;
        } else {
            // Decodes with this charset and encodes with the target's, so the length may change.
            // Characters the target cannot map get String.getBytes's replacement bytes.
            final String s = plainToString(fromBytes);
            return toCharsetEncodingConverter.plainToBytes(s);
        }
    }

    public void convertToCharset(final CharsetCharacteristics toCharset, ByteArrayRegion fromBytesRegion, ByteArrayRegion toBytesRegion) {
        // A null source region gives a null target region.
        if (fromBytesRegion.isNull()) {
            toBytesRegion.setNull();
            return;
        }
        if (this == toCharset.getEncodingConverter()) {
            // For the same charset, the target region refers to the source region's bytes and
            // nothing is copied.
            toBytesRegion.setRegion(fromBytesRegion);
            return;
        }
        final EncodingConverter toCharsetEncodingConverter = toCharset.getEncodingConverter();
        if (isConversionOptimizationSupported() && toCharsetEncodingConverter.isConversionOptimizationSupported()) {
            byte[] map = conversionTableTo(toCharset);
            byte[] fromBytes = fromBytesRegion.getBytes();
            int fromOffset = fromBytesRegion.getOffset();
            int fromLength = fromBytesRegion.getLength();

            byte[] toBytes = toBytesRegion.getBytes();
            toBytes = new byte[fromLength];

            // Unlike the array overload, this reads from fromOffset and writes into a fresh array
            // of fromLength bytes, so the source region is left unchanged.
            for (int i = 0; i < fromLength; i++) {
                byte b = fromBytes[i + fromOffset];
                toBytes[i] = map[b & 0xFF];
            }
            toBytesRegion.setRegion(toBytes, 0, fromLength);
        } else {
            final String s = plainToString(fromBytesRegion.getBytes(), fromBytesRegion.getOffset(), fromBytesRegion.getLength());
            final byte[] retval = toCharsetEncodingConverter.plainToBytes(s);
            toBytesRegion.setRegion(retval, 0, retval.length);
        }
    }

    /**
     * @param bytes
     *            bytes in the charset specified by charsetCharacteristics
     * @return previously encoded string
     */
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
        // Lookup encoding runs only when the constructor's check passed, which means the table
        // matched the standard encoder for every char that a single byte decodes to.
        if (isConversionOptimizationSupported) {
            return stringToBytesConverter.optimizedToBytes(s);
        }

        return plainToBytes(s);
    }

    /**
     * The table from this charset to toCharset, built on first use. computeIfAbsent builds it once
     * per name; the plain get first keeps the per-value path free of it once the table exists.
     */
    private byte[] conversionTableTo(final CharsetCharacteristics toCharset) {
        String name = toCharset.getCharset().name();
        byte[] map = singleByteCharsetConversion.get(name);
        return map != null ? map : singleByteCharsetConversion.computeIfAbsent(name, key -> initMap(toCharset));
    }

    /**
     * Decodes each byte value 0..255 as a one-char string in this charset, encodes it with the
     * target's converter and keeps the first output byte. For example, entry 0x41 holds the
     * target's byte for whatever this charset decodes 0x41 to.
     */
    private byte[] initMap(CharsetCharacteristics toCharset) {
        final byte[] retval = new byte[0x100];
        final byte[] inChar = new byte[1];
        for (int i = 0; i < 0x100; i++) {
            inChar[0] = (byte) i;
            String str = plainToString(inChar);
            final byte[] outChar = toCharset.getEncodingConverter().plainToBytes(str);
            retval[i] = outChar[0];
        }
        return retval;
    }

    private String plainToString(byte[] fromBytes) {
        return plainToString(fromBytes, 0, fromBytes.length);
    }

    private String plainToString(byte[] fromBytes, int offset, int length) {
        try {
            // A null array decodes to null.
            if (fromBytes == null)
                return null;
            return new String(fromBytes, offset, length, charsetCharacteristics.getCharset().name());
        } catch (final UnsupportedEncodingException e) {
            // required charset is supported
            throw new NecessityException(e);
        }
    }

    private byte[] plainToBytes(final String s) {
        try {
            if (s == null)
                return null;
            return s.getBytes(charsetCharacteristics.getCharset().name());
        } catch (UnsupportedEncodingException e) {
            throw new NecessityException(e);
        }
    }

    /**
     * Called from the constructor and decides isConversionOptimizationSupported. A multi-byte
     * charset or a name in the exclusion list disables the table path, and so does any difference
     * between the lookup encoding and the standard encoding of the string decoded from all 256
     * byte values.
     */
    private boolean identifyConversionOptimizationSupported() {
        final byte[] bytes = new byte[0x100];
        for (int i = 0; i < 0x100; i++) {
            bytes[i] = (byte) i;
        }
        try {

            if (!charsetCharacteristics.isSingleByte()) {
                return false;
            }
            String charsetName = charsetCharacteristics.getCharset().name();
            // The names are compared exactly against Charset.name(), the canonical name.
            for (int i = 0; i < OPTIMIZATION_EXCLUSION_LIST.length; i++) {
                if (OPTIMIZATION_EXCLUSION_LIST[i].equals(charsetName)) {
                    return false;
                }
            }
            final String standard = new String(bytes, charsetCharacteristics.getCharset().name());
            final byte[] optimzedConvertToBytes = stringToBytesConverter.optimizedToBytes(standard);
            final byte[] standardConvertToBytes = standard.getBytes(charsetCharacteristics.getCharset().name());
            if (!Arrays.equals(optimzedConvertToBytes, standardConvertToBytes)) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            // suppose required charsets to be supported
            throw new NecessityException();
        }
        return true;
    }

    /**
     * Encodes strings by char lookup. As an inner class it reads the outer charsetCharacteristics
     * and calls the outer plainToString and plainToBytes.
     */
    private final class StringToBytesConverter {

        /**
         * Indexed by char value, and set only for chars that some single byte decodes to. It is
         * null for a multi-byte charset or after destroyMapping.
         */
        private byte[] /* char => byte[1] */charToBytesMapping;

        private StringToBytesConverter() {
            if (charsetCharacteristics.isSingleByte()) {
                initializeEncodingTable();
            }
        }

        void destroyMapping() {
            this.charToBytesMapping = null;
        }

        private void initializeEncodingTable() {
            charToBytesMapping = new byte[0xFFFF];
            final byte[] tmp = new byte[1];
            for (int i = 0; i < 0x100; i++) {
                tmp[0] = (byte) i;
                final String str = plainToString(tmp);
                byte[] plainToBytes = plainToBytes(str);
                // The key is the decoded char and the value is the standard encoding of that same
                // char, so lookups reproduce String.getBytes for those chars.
                charToBytesMapping[str.charAt(0) & 0xFFFF] = plainToBytes[0];
            }
        }

        /**
         * Writes one output byte per UTF-16 char, so the result has s.length() bytes.
         */
        private byte[] optimizedToBytes(final String s) {
            if (s == null) {
                return null;
            }
            final char[] c = s.toCharArray();
            final int len = c.length;
            final byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                bytes[i] = charToBytesMapping[c[i] & 0xFFFF];
            }
            return bytes;

        }

    }

}
