/*
 * Pairs a 256-entry translation array with the names of its source and target encodings; a byte b
 * translates to table[b & 0xFF].
 */
package com.galtetix.ts.util;

/**
 * A table that translates each byte of one single-byte encoding into the byte of another: entry i
 * is the translation of the unsigned input byte i.
 */
public class SingleByteMappingTable {

    private final byte[] table;

    private final String fromEncoding;

    private final String toEncoding;

    /**
     * @param table 256 bytes, indexed by the unsigned input byte.
     * @param fromEncoding the encoding of the input bytes.
     * @param toEncoding the encoding of the output bytes.
     */
    public SingleByteMappingTable(byte[] table, String fromEncoding, String toEncoding) {
        // The array is stored as given, not copied, and getTable returns that same array, so a
        // change by any holder affects every user.
        this.table = table;
        this.fromEncoding = fromEncoding;
        this.toEncoding = toEncoding;
    }

    public byte[] getTable() {
        return table;
    }

    public String getFromEncoding() {
        return fromEncoding;
    }

    public String getToEncoding() {
        return toEncoding;
    }
}
