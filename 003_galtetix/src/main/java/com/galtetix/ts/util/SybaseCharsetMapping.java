/*
 * Maps server-side character set names to names for Java charsets, and includes a small
 * command-line check against that table. A static initializer fills one shared HashMap once, when
 * the class loads, and getSybaseToIana exposes it. The main method walks a separate list of names,
 * skips any that already have a map entry, and asks the JVM about the rest. Its output is either a
 * ready-made put statement or, at the end, the bare names the JVM rejected.
 */
package com.galtetix.ts.util;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A class to create HashMap based on Sybase JCS charsets and their corresponding JVM charsets
 */
public class SybaseCharsetMapping {
    /**
     * Keys are lower-case short names and values are charset names for the JVM. Lookups use
     * HashMap.get, so they are exact and case-sensitive: "UTF8" finds nothing, while "utf8" finds
     * "UTF8".
     */
    private static final Map<String, String> sybaseToIana = new HashMap<>();
    
    
    
    static {
        // A repeated put replaces the earlier value for that key, so for any key the last put in
        // this block decides the stored value.
        sybaseToIana.put("ascii_7", "ASCII");
        sybaseToIana.put("big5", "Big5");
        sybaseToIana.put("big5hk", "Big5_HKSCS");
        sybaseToIana.put("cp037", "Cp037");
        sybaseToIana.put("cp437", "Cp437");
        sybaseToIana.put("cp500", "Cp500");
        sybaseToIana.put("cp850", "Cp850");
        sybaseToIana.put("cp852", "Cp852");
        sybaseToIana.put("cp855", "Cp855");
        sybaseToIana.put("cp857", "Cp857");
        sybaseToIana.put("cp860", "Cp860");
        sybaseToIana.put("cp863", "Cp863");
        sybaseToIana.put("cp864", "Cp864");
        sybaseToIana.put("cp866", "Cp866");
        sybaseToIana.put("cp869", "Cp869");
        sybaseToIana.put("cp874", "Cp874");
        sybaseToIana.put("cp932", "MS932");
        sybaseToIana.put("cp936", "GBK");
        sybaseToIana.put("cp869", "Cp869");
        sybaseToIana.put("cp869", "Cp869");
        sybaseToIana.put("cp950", "Cp950");
        sybaseToIana.put("cp1250", "Cp1250");
        sybaseToIana.put("cp1251", "Cp1251");
        sybaseToIana.put("cp1252", "Cp1252");
        sybaseToIana.put("cp1253", "Cp1253");
        sybaseToIana.put("cp1254", "Cp1254");
        sybaseToIana.put("cp1255", "Cp1255");
        sybaseToIana.put("cp1256", "Cp1256");
        sybaseToIana.put("cp1257", "Cp1257");
        sybaseToIana.put("cp1258", "Cp1258");
        sybaseToIana.put("deckanji", "EUC_JP");
        sybaseToIana.put("eucgb", "EUC_CN");
        sybaseToIana.put("eucjis", "EUC_JP");
        sybaseToIana.put("eucksc", "EUC_KR");
        sybaseToIana.put("ibm420", "Cp420");
        sybaseToIana.put("ibm918", "Cp918");
        sybaseToIana.put("iso_1", "ISO8859_1");
        sybaseToIana.put("iso88592", "ISO8859_2");
        sybaseToIana.put("is088595", "ISO8859_5");
        sybaseToIana.put("iso88596", "ISO8859_6");
        sybaseToIana.put("iso88597", "ISO8859_7");
        sybaseToIana.put("iso88598", "ISO8859_8");
        sybaseToIana.put("iso88599", "ISO8859_9");
        sybaseToIana.put("iso15", "ISO8859_15_FDIS");
        sybaseToIana.put("koi8", "KOI8_R");
        sybaseToIana.put("mac", "Macroman");
        sybaseToIana.put("mac_cyr", "MacCyrillic");
        sybaseToIana.put("mac_ee", "MacCentralEurope");
        sybaseToIana.put("macgreek", "MacGreek");
        sybaseToIana.put("macturk", "MacTurkish");
        sybaseToIana.put("sjis", "MS932");
        sybaseToIana.put("tis620", "MS874");
        sybaseToIana.put("utf8", "UTF8");
        
        // Lines in this group have the same form as the statements main prints for names missing
        // from the map.
        sybaseToIana.put("cp1026", "IBM1026");
        sybaseToIana.put("cp1047", "IBM1047");
        sybaseToIana.put("cp1140", "IBM01140");
        sybaseToIana.put("cp1141", "IBM01141");
        sybaseToIana.put("cp1142", "IBM01142");
        sybaseToIana.put("cp1143", "IBM01143");
        sybaseToIana.put("cp1144", "IBM01144");
        sybaseToIana.put("cp1145", "IBM01145");
        sybaseToIana.put("cp1146", "IBM01146");
        sybaseToIana.put("cp1147", "IBM01147");
        sybaseToIana.put("cp1148", "IBM01148");
        sybaseToIana.put("cp1149", "IBM01149");
        sybaseToIana.put("cp273", "IBM273");
        sybaseToIana.put("cp277", "IBM277");
        sybaseToIana.put("cp278", "IBM278");
        sybaseToIana.put("cp280", "IBM280");
        sybaseToIana.put("cp284", "IBM284");
        sybaseToIana.put("cp285", "IBM285");
        sybaseToIana.put("cp297", "IBM297");
        sybaseToIana.put("cp420", "IBM420");
        sybaseToIana.put("cp424", "IBM424");
        // Several keys can share one value: cp5026, cp930, cp5026yen and cp930yen all give
        // "x-IBM930". Looking up a key from its value therefore has no single answer.
        sybaseToIana.put("cp5026", "x-IBM930");
        sybaseToIana.put("cp5035", "x-IBM939");
        sybaseToIana.put("cp737", "x-IBM737");
        sybaseToIana.put("cp775", "IBM775");
        sybaseToIana.put("cp861", "IBM861");
        sybaseToIana.put("cp862", "IBM862");
        sybaseToIana.put("cp865", "IBM865");
        sybaseToIana.put("cp870", "IBM870");
        sybaseToIana.put("cp871", "IBM871");
        sybaseToIana.put("cp875", "x-IBM875");
        sybaseToIana.put("cp921", "x-IBM921");
        sybaseToIana.put("cp923", "ISO-8859-15");
        sybaseToIana.put("cp930", "x-IBM930");
        sybaseToIana.put("cp933", "x-IBM933");
        sybaseToIana.put("cp935", "x-IBM935");
        sybaseToIana.put("cp937", "x-IBM937");
        sybaseToIana.put("cp939", "x-IBM939");
        sybaseToIana.put("cp949", "x-IBM949");
        sybaseToIana.put("cp954", "x-IBM954");
        sybaseToIana.put("greek8", "ISO-8859-7");
        sybaseToIana.put("macthai", "x-MacThai");
        sybaseToIana.put("roman8", "hp-roman8");
        sybaseToIana.put("ascii_8", "ISO-8859-1");
        sybaseToIana.put("big5hk1", "Big5-HKSCS");
        sybaseToIana.put("cp5026yen", "x-IBM930");
        sybaseToIana.put("cp5035yen", "x-IBM939");
        sybaseToIana.put("cp874ibm", "x-IBM874");
        sybaseToIana.put("cp930yen", "x-IBM930");
        sybaseToIana.put("cp932ms", "Shift_JIS");
        sybaseToIana.put("cp939yen", "x-IBM939");
        sybaseToIana.put("euccns", "x-EUC-TW");
        sybaseToIana.put("iso10", "ISO-8859-10");
        sybaseToIana.put("iso13", "ISO-8859-13");
        sybaseToIana.put("iso14", "ISO-8859-14");
        sybaseToIana.put("iso153", "ISO-8859-15");
        sybaseToIana.put("iso88595", "ISO-8859-5");
        sybaseToIana.put("macgrk2", "x-MacGreek");
        sybaseToIana.put("roman93", "x-MacRoman");
        sybaseToIana.put("turkish8", "x-MacTurkish");
    }
    
    /**
     * Only main reads this list, to find which names still lack a map entry. Its order sets the
     * order of main's output and nothing else. Static initializers run in textual order, so this
     * array is assigned after the map is filled, and both happen before main starts.
     */
    private static final String [] allSupportedCharsets = {"ascii_8","big5","big5hk1","cp1026","cp1047","cp1140","cp1141","cp1142",
            "cp1143","cp1144","cp1145","cp1146","cp1147","cp1148","cp1149","cp1250","cp1251","cp1252","cp1253",
            "cp1254","cp1255","cp1256","cp1257","cp1258","cp273","cp277","cp278","cp280","cp284","cp285","cp297",
            "cp420","cp424","cp437","cp500","cp5026","cp5026yen","cp5035","cp5035yen","cp737","cp775","cp850",
            "cp852","cp855","cp857","cp8582","cp860","cp861","cp862","cp863","cp864","cp865","cp866","cp869","cp870",
            "cp871","cp874","cp874ibm","cp875","cp921","cp923","cp930","cp930yen","cp932","cp932ms","cp933","cp935",
            "cp936","cp937","cp939","cp939yen","cp949","cp950","cp954","deckanji","euccns","eucgb","eucjis","eucksc",
            "greek8","iso10","iso13","iso14","iso153","iso646","iso88592","iso88595","iso88596","iso88597","iso88598",
            "iso88599","iso_1","koi8","mac","mac_cyr","mac_ee","macgrk2","macgreek","macthai","macturk","roman8",
            "roman93","rcsu","sjis","tis620","turkish8","utf8"};
    
    /**
     * Gets the Sybase to IANA charset mapping.
     *
     * @return the sybase to IANA mapping object which is {@code Map<String, String>}
     */
    public static Map<String, String> getSybaseToIana() {
        // Returns the field itself rather than a copy. A caller that puts into or removes from it
        // changes the table for every other caller in the JVM.
        return sybaseToIana;
    }
    
    /**
     * Prints a put statement for each unmapped charset the JVM recognizes,
     * then lists the unmapped charsets the JVM does not support.
     */
    public static void main(String[] args) {
        // Collects names the JVM could not resolve, so they are printed after all the put lines
        // rather than mixed in with them.
        ArrayList<String> manualMap = new ArrayList<>();
        for (String currentCharset : allSupportedCharsets) {
            // For example, "sjis" has an entry ("MS932"), so it is skipped, and only names with no
            // key reach the JVM check.
            String alreadyMapped = sybaseToIana.get(currentCharset);
            if (alreadyMapped == null) {
                try {
                    // Charset.forName resolves aliases as well as canonical names, and name()
                    // returns the canonical one. So the printed value can differ in spelling from
                    // the key being looked up.
                    String similarToianaCharset = Charset.forName(currentCharset).name();
                    // The backslash-escaped quotes make each printed line a valid Java statement,
                    // such as sybaseToIana.put("x", "y");, which can be pasted into the static
                    // block.
                    System.out.println("sybaseToIana.put(\"" + currentCharset + "\", \"" + similarToianaCharset + "\");");
                } catch (UnsupportedCharsetException e) {
                    // Charset.forName throws this when the name is legal but the running JVM has
                    // no charset for it. Such names get no put line and are only listed at the
                    // end.
                    manualMap.add(currentCharset);
                }
            }
        }
        
        // Printed one per line, after all put lines, with no prefix. Nothing is printed here when
        // every unmapped name resolved.
        for (String manualMaptCharset : manualMap) {
            System.out.println(manualMaptCharset);
        }
    }
}
