package com.galtetix.dbxml.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class containing the conversion between character encodings defined
 * by MIME names and their corresponding ones defined by Java.
 *
 */

public final class JavaMimeTypes {

    /**
     * Get the equivalent Java encoding name of the given MIME name.
     *
     * @param mimeName the MIME encoding name
     * @return the Java encoding name
     */
    public static String getJavaName(String mimeName) {
        // Only the argument is upper-cased, so lookups ignore the case of the MIME name. An
        // unknown name gives null, and a null mimeName throws NullPointerException here.
        if (isValidMimeName(mimeName.toUpperCase()))
            return (String) types.get(mimeName.toUpperCase());

        return null;
    }

    /**
     * Check if the given MIME name is contained in the types hashtable.
     *
     * @param mimeCharsetName the MIME encoding name
     * @return true if <code>mimeCharsetName</code> is found already
     */
    public static boolean isValidMimeName(String mimeCharsetName) {
        // This test is case-sensitive. Keys are stored upper-case, so callers must upper-case
        // first, as getJavaName does.
        return types.containsKey(mimeCharsetName);
    }

    /**
     * Check if the given Java encoding name is one of the values of
     * the <code>types</code> hashtable.
     *
     * @param javaEncodingName the Java encoding name
     * @return true if <code>javaEncodingName</code> is found already
     */
    public static boolean isValidJavaName(String javaEncodingName) {
        // Hashtable.contains tests values, not keys, so this matches Java names such as "CP037",
        // and the match is case-sensitive.
        return types.contains(javaEncodingName);
    }

    /**
     * Returns an enumeration of the MIME names present in
     * the <code>types</code> hashtable.
     *
     * @return an enumeration of the MIME names
     */
    public static Enumeration getMimeTypes() {
        // The keys are the upper-case MIME names, in hashtable order rather than the order they
        // were put in.
        return types.keys();
    }

    ///////////////////////////////////////////////////////////////////////////
    //                                  Members
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The hastable with the MIME and java names
     */
    private static Hashtable types = new Hashtable();

    static {
        types.put("UTF-8", "UTF8");
        types.put("US-ASCII", "8859_1");
        // ISO Latin: 1 through 9
        types.put("ISO-8859-1", "8859_1");
        types.put("ISO-8859-2", "8859_2");
        types.put("ISO-8859-3", "8859_3");
        types.put("ISO-8859-4", "8859_4");
        types.put("ISO-8859-5", "8859_5");
        types.put("ISO-8859-6", "8859_6");
        types.put("ISO-8859-7", "8859_7");
        types.put("ISO-8859-8", "8859_8");
        types.put("ISO-8859-9", "8859_9");
        /*************************END OF ISO LATIN***********************/
        types.put("ISO-2022-JP", "JIS");
        types.put("SHIFT_JIS", "SJIS");
        types.put("EUC-JP", "EUCJIS");
        types.put("GB2312", "GB2312");
        types.put("BIG5", "Big5");
        types.put("EUC-KR", "KSC5601");
        types.put("ISO-2022-KR", "ISO2022KR");
        types.put("KOI8-R", "KOI8_R");
        /***************** EBCDIC *****************************/
        types.put("EBCDIC-CP-US", "CP037");
        // Several MIME names share one Java name, so the mapping cannot be reversed. For example,
        // CP037 stands for US, CA and NL alike.
        types.put("EBCDIC-CP-CA", "CP037");
        types.put("EBCDIC-CP-NL", "CP037");
        types.put("EBCDIC-CP-DK", "CP277");
        types.put("EBCDIC-CP-NO", "CP277");
        types.put("EBCDIC-CP-FI", "CP278");
        types.put("EBCDIC-CP-SE", "CP278");
        types.put("EBCDIC-CP-IT", "CP280");
        types.put("EBCDIC-CP-ES", "CP284");
        types.put("EBCDIC-CP-GB", "CP285");
        types.put("EBCDIC-CP-FR", "CP297");
        types.put("EBCDIC-CP-AR1", "CP420");
        types.put("EBCDIC-CP-HE", "CP424");
        types.put("EBCDIC-CP-CH", "CP500");
        types.put("EBCDIC-CP-ROECE", "CP870");
        types.put("EBCDIC-CP-YU", "CP870");
        types.put("EBCDIC-CP-IS", "CP871");
        types.put("EBCDIC-CP-AR2", "CP918");
    }
}
