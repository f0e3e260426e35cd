/*
 * Parses the three space-separated tokens of a dump string into a numeric type code and a byte
 * array of the declared length, turning each listed decimal value into a Java signed byte; parse
 * is the only way to build an instance.
 */
package com.galtetix.ts.scrapers.oraclescraper;

import com.galtetix.ts.assertion.NecessityException;

public class OracleDumpFunctionDecoder {
    private int oracleDataType;
    private byte[] bytes;

    private OracleDumpFunctionDecoder(int dataType, byte[] bytes) {
        this.oracleDataType = dataType;
        this.bytes = bytes;
    }

    public int getOracleDataType() {
        return oracleDataType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Null input, or input that does not split into exactly three tokens, raises
     * NecessityException; malformed numbers fail with NumberFormatException from Integer.parseInt.
     */
    public static OracleDumpFunctionDecoder parse(String dumpString) {
        if (dumpString == null) {
            throw new NecessityException("null can not be handled by the parse. Needs to be handled externally");
        }

        final String[] parts = dumpString.split(" ");
        if (parts.length != 3) {
            throw new NecessityException("Expected 3 elements after split. Obtained " + parts.length + " Parsing entry: " + dumpString);
        }

        // For "Typ=2 Len=3: 194,2,24" this yields type 2, length 3 and bytes -62, 2, 24.
        final int type  = parseType(parts[0]);
        final int length = parseLength(parts[1]);
        final byte[] bytes = parseBytes(length, parts[2]);

        return new OracleDumpFunctionDecoder(type, bytes);
    }

    private static int parseType(String type) {
        return Integer.parseInt(type.substring(4));
    }

    /**
     * Digits run from index 4 up to the first colon; a token with no colon makes substring fail.
     */
    private static int parseLength(String length) {
        final int indexOfColon = length.indexOf(":");

        return Integer.parseInt(length.substring(4, indexOfColon));
    }

    private static byte[] parseBytes(int length, String stringBytes) {
        // The array is sized by the declared length, so fewer listed values leave trailing zeros
        // and more overrun the array.
        final byte[] theBytes = new byte[length];
        String[] strBytes = stringBytes.split(",");
        for (int i = 0; i < strBytes.length; i++) {
            int value = Integer.parseInt(strBytes[i]);

            // Fix unsigned to signed.
            if (value >= 0x7F) {
                // For example 194 becomes 194 - 256 = -62, the same bit pattern as the unsigned
                // byte.
                value -= 0xFF + 1;
            }

            theBytes[i] = (byte) value;
        }
        return theBytes;
    }
}
