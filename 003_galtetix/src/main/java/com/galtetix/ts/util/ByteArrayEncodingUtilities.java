package com.galtetix.ts.util;

import com.galtetix.ts.scrapers.ByteArrayWithEncoding;

@SuppressWarnings({"SpellCheckingInspection"})
public class ByteArrayEncodingUtilities {

    /**
     * Creates and returns an entry for the SingleByteMappingTable that allows you to translate
     * from one single code page to another.  Lots of bad things happen if the table is not suitable
     * for the job, so be very careful.
     */
    public static SingleByteMappingTable makeMappingTable(String inEncoding, String outEncoding) {
        // The table is indexed by the unsigned input byte, 0 to 255.
        byte[] retval = new byte[256];
        byte[] outChar;
        String tmpString;
        byte[] inChar = new byte[1];
        try {
            for (int i = 0; i < 256; i++) {
                inChar[0] = (byte) i;
                tmpString = new String(inChar, inEncoding);
                outChar = tmpString.getBytes(outEncoding);
                // Only the first output byte is kept, so the table is only meaningful when both
                // encodings are single-byte.
                retval[i] = outChar[0];
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // both encodings are expected to be valid, so an unsupported one
            // indicates a programming error.
            throw new AssertionError(e);
        }

        return new SingleByteMappingTable(retval, inEncoding, outEncoding);
    }

    @Deprecated
    public static byte[] translateByteArray(ByteArrayWithEncoding indata, String newEncoding, SingleByteMappingTable mappingTable) {
        byte[] inBytes = indata.getAsBytesArray();
        String inEncoding = indata.getEncoding();

        // Returns null unless the table exists and its encoding names match both encodings
        // exactly.
        if (mappingTable == null || !mappingTable.getFromEncoding().equals(inEncoding) || !mappingTable.getToEncoding().equals(newEncoding)) {
            return null;
        } else {
            byte[] retval = new byte[inBytes.length];
            byte[] table = mappingTable.getTable();
            for (int i = 0; i < inBytes.length; i++) {
                // The & 0xFF turns a signed byte into an index from 0 to 255. For example, byte -1
                // becomes 255.
                retval[i] = table[(inBytes[i] & 0xFF)];
            }
            return retval;
        }
    }
}
