/*
 * Builds one class-wide, fixed table of OracleCharsetMap records, one for each character set. Each
 * record is built from an integer ID, the set's own name and three further charset-name strings.
 * Every record is a private static final constant, created once in declaration order while the
 * class is initialized. The protected array ALL_ORACLE_CHARSETS then gathers them, so subclasses
 * and code in this package reach the data only through that array. The constants run in strictly
 * ascending ID order from 1 to 9999, with gaps, and the array lists them in that same order; the
 * class has no methods or instance state, so all its work happens in static field initializers.
 */
package com.galtetix.ts.primitive.mbcs;

/**
 * Holds the static table of all known Oracle character sets, each keyed by its
 * Oracle charset ID and name and mapped to the corresponding Java charset names.
 */
class OracleCharsetMapRegistryBase {

  /**
   * Every entry uses one argument order: ID, set name, then three charset names. In this first
   * entry, ID 1, all three charset names are "US-ASCII", and no other entry in the table uses that
   * string. Because the constant is private and the class declares no accessor, it is reachable
   * only through ALL_ORACLE_CHARSETS. A new constant left out of that array would be built during
   * class initialization but could never be read.
   */
  private static final OracleCharsetMap US7ASCII = new OracleCharsetMap(1, "US7ASCII", "US-ASCII", "US-ASCII", "US-ASCII");
  /**
   * The pair "WINDOWS-1252" and "ISO-8859-1" in the last two positions is the most frequent pair
   * in the table. The first charset name, "DEC-MCS", is not unique: WE8NCR4970 (ID 251) carries
   * the same three names. So searching the table by that column can match more than one entry, and
   * only the ID and set name tell the two apart.
   */
  private static final OracleCharsetMap WE8DEC = new OracleCharsetMap(2, "WE8DEC", "DEC-MCS", "WINDOWS-1252", "ISO-8859-1");
  /**
   * Here the first charset name is null. Across the whole table null appears only in this third
   * argument and never in the last two. Code that reads the first name must allow for null, while
   * the other two positions always hold a string.
   */
  private static final OracleCharsetMap WE8HP = new OracleCharsetMap(3, "WE8HP", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap US8PC437 = new OracleCharsetMap(4, "US8PC437", "IBM437", "WINDOWS-1252", "ISO-8859-1");
  /**
   * "IBM037" here recurs in WE8EBCDIC37C (ID 90), and "IBM500" on the next entry recurs in
   * WE8EBCDIC500C (ID 91), each with the same trailing pair.
   */
  private static final OracleCharsetMap WE8EBCDIC37 = new OracleCharsetMap(5, "WE8EBCDIC37", "IBM037", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC500 = new OracleCharsetMap(6, "WE8EBCDIC500", "IBM500", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1140 = new OracleCharsetMap(7, "WE8EBCDIC1140", "IBM01140", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC285 = new OracleCharsetMap(8, "WE8EBCDIC285", "IBM285", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1146 = new OracleCharsetMap(9, "WE8EBCDIC1146", "IBM01146", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8PC850 = new OracleCharsetMap(10, "WE8PC850", "IBM850", "WINDOWS-1252", "ISO-8859-1");
  /**
   * "DIN_66003" is also the first name of D7SIEMENS9780X (ID 207), again with the same trailing
   * pair. Two IDs therefore resolve to identical charset names.
   */
  private static final OracleCharsetMap D7DEC = new OracleCharsetMap(11, "D7DEC", "DIN_66003", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap F7DEC = new OracleCharsetMap(12, "F7DEC", "NF_Z_62-010_(1973)", "WINDOWS-1252", "ISO-8859-1");
  /**
   * S7DEC has a null first name but still gets the "WINDOWS-1252" / "ISO-8859-1" pair. NDK7DEC,
   * NL7DEC, CH7DEC and SF7DEC below have the same shape. The last two names are therefore present
   * even where no first name is given.
   */
  private static final OracleCharsetMap S7DEC = new OracleCharsetMap(13, "S7DEC", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap E7DEC = new OracleCharsetMap(14, "E7DEC", "ES", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap SF7ASCII = new OracleCharsetMap(15, "SF7ASCII", "SEN_850200_B", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap NDK7DEC = new OracleCharsetMap(16, "NDK7DEC", null, "WINDOWS-1252", "ISO-8859-1");
  /**
   * "IT" as first name is shared with I7SIEMENS9780X (ID 206), so this is one more twin pair in
   * the name-to-ID direction.
   */
  private static final OracleCharsetMap I7DEC = new OracleCharsetMap(17, "I7DEC", "IT", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap NL7DEC = new OracleCharsetMap(18, "NL7DEC", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap CH7DEC = new OracleCharsetMap(19, "CH7DEC", null, "WINDOWS-1252", "ISO-8859-1");
  /**
   * YUG7ASCII switches the trailing pair to "WINDOWS-1250" and "ISO-8859-2". The same pair comes
   * back later in EE8ISO8859P2, EE8PC852, EE8MSWIN1250, the EE8MAC entries, the EE8EBCDIC870
   * entries, EE8BS2000, HU8CWI2 and HU8ABMOD. The two trailing names thus come from a small set of
   * recurring pairs rather than varying freely.
   */
  private static final OracleCharsetMap YUG7ASCII = new OracleCharsetMap(20, "YUG7ASCII", "JUS_I.B1.002", "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap SF7DEC = new OracleCharsetMap(21, "SF7DEC", null, "WINDOWS-1252", "ISO-8859-1");
  /**
   * TR7DEC (ID 22) pairs "WINDOWS-1254" with "ISO-8859-9", and IW7IS960 (ID 23) pairs
   * "WINDOWS-1255" with "ISO-8859-8". Each of these pairs recurs across later entries whose set
   * names start with TR8 and IW8 respectively.
   */
  private static final OracleCharsetMap TR7DEC = new OracleCharsetMap(22, "TR7DEC", null, "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap IW7IS960 = new OracleCharsetMap(23, "IW7IS960", null, "WINDOWS-1255", "ISO-8859-8");
  /**
   * IDs skip 24 here: IN8ISCII takes 25, and no entry in the table carries 24, 26, 29 or 30. Its
   * last two names are both "UTF-8". Other entries with no first name take the same pair, such as
   * BN8BSCII, VN8VN3, AZ8ISO8859P9E and LA8ISO6937.
   */
  private static final OracleCharsetMap IN8ISCII = new OracleCharsetMap(25, "IN8ISCII", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap WE8EBCDIC1148 = new OracleCharsetMap(27, "WE8EBCDIC1148", "IBM01148", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8PC858 = new OracleCharsetMap(28, "WE8PC858", "IBM00858", "WINDOWS-1252", "ISO-8859-1");
  /**
   * WE8ISO8859P1 gives "ISO-8859-1" as both its first and its last name, with "WINDOWS-1252" in
   * the middle. The entries from ID 31 through 40 all have this shape: each one's first name
   * equals its last name.
   */
  private static final OracleCharsetMap WE8ISO8859P1 = new OracleCharsetMap(31, "WE8ISO8859P1", "ISO-8859-1", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8ISO8859P2 = new OracleCharsetMap(32, "EE8ISO8859P2", "ISO-8859-2", "WINDOWS-1250", "ISO-8859-2");
  /**
   * SE8ISO8859P3 pairs a middle "UTF-8" with a last "ISO-8859-3". So the middle and last names do
   * not always belong to one family. CEL8ISO8859P14 (ID 48) does the same with "ISO-8859-14".
   */
  private static final OracleCharsetMap SE8ISO8859P3 = new OracleCharsetMap(33, "SE8ISO8859P3", "ISO-8859-3", "UTF-8", "ISO-8859-3");
  private static final OracleCharsetMap NEE8ISO8859P4 = new OracleCharsetMap(34, "NEE8ISO8859P4", "ISO-8859-4", "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap CL8ISO8859P5 = new OracleCharsetMap(35, "CL8ISO8859P5", "ISO-8859-5", "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap AR8ISO8859P6 = new OracleCharsetMap(36, "AR8ISO8859P6", "ISO-8859-6", "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap EL8ISO8859P7 = new OracleCharsetMap(37, "EL8ISO8859P7", "ISO-8859-7", "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap IW8ISO8859P8 = new OracleCharsetMap(38, "IW8ISO8859P8", "ISO-8859-8", "WINDOWS-1255", "ISO-8859-8");
  private static final OracleCharsetMap WE8ISO8859P9 = new OracleCharsetMap(39, "WE8ISO8859P9", "ISO-8859-9", "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap NE8ISO8859P10 = new OracleCharsetMap(40, "NE8ISO8859P10", "ISO-8859-10", "WINDOWS-1257", "ISO-8859-10");
  /**
   * TH8TISASCII repeats "TIS-620" in all three charset positions. TH8TISEBCDIC, TH8TISEBCDICS and
   * the two TH8MACTHAI entries keep that trailing pair but leave the first name null.
   */
  private static final OracleCharsetMap TH8TISASCII = new OracleCharsetMap(41, "TH8TISASCII", "TIS-620", "TIS-620", "TIS-620");
  private static final OracleCharsetMap TH8TISEBCDIC = new OracleCharsetMap(42, "TH8TISEBCDIC", null, "TIS-620", "TIS-620");
  private static final OracleCharsetMap BN8BSCII = new OracleCharsetMap(43, "BN8BSCII", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap VN8VN3 = new OracleCharsetMap(44, "VN8VN3", null, "UTF-8", "UTF-8");
  /**
   * VN8MSWIN1258 reverses the shape of SE8ISO8859P3: its middle name is "WINDOWS-1258" and its
   * last name is "UTF-8". Its first name is the lower-case "windows-1258", while the middle one is
   * upper case.
   */
  private static final OracleCharsetMap VN8MSWIN1258 = new OracleCharsetMap(45, "VN8MSWIN1258", "windows-1258", "WINDOWS-1258", "UTF-8");
  /**
   * WE8ISO8859P15 keeps "WINDOWS-1252" in the middle but ends with "ISO-8859-15", not
   * "ISO-8859-1". The last name therefore cannot be derived from the middle one; each entry states
   * both.
   */
  private static final OracleCharsetMap WE8ISO8859P15 = new OracleCharsetMap(46, "WE8ISO8859P15", "ISO-8859-15", "WINDOWS-1252", "ISO-8859-15");
  /**
   * Most entries with "WINDOWS-1257" in the middle end with "ISO-8859-4". This one ends with
   * "ISO-8859-13", and NE8ISO8859P10 (ID 40) ends with "ISO-8859-10".
   */
  private static final OracleCharsetMap BLT8ISO8859P13 = new OracleCharsetMap(47, "BLT8ISO8859P13", "ISO-8859-13", "WINDOWS-1257", "ISO-8859-13");
  private static final OracleCharsetMap CEL8ISO8859P14 = new OracleCharsetMap(48, "CEL8ISO8859P14", "ISO-8859-14", "UTF-8", "ISO-8859-14");
  /**
   * CL8ISOIR111 has a null first name but the same "WINDOWS-1251" / "ISO-8859-5" pair as
   * CL8ISO8859P5. The CL8, RU8 and BG8 entries further down share that pair.
   */
  private static final OracleCharsetMap CL8ISOIR111 = new OracleCharsetMap(49, "CL8ISOIR111", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap WE8NEXTSTEP = new OracleCharsetMap(50, "WE8NEXTSTEP", null, "WINDOWS-1252", "ISO-8859-1");
  /**
   * CL8KOI8U uses "KOI8-U" in all three charset positions. CL8KOI8R (ID 196) has the same shape
   * with "KOI8-R".
   */
  private static final OracleCharsetMap CL8KOI8U = new OracleCharsetMap(51, "CL8KOI8U", "KOI8-U", "KOI8-U", "KOI8-U");
  private static final OracleCharsetMap AZ8ISO8859P9E = new OracleCharsetMap(52, "AZ8ISO8859P9E", null, "UTF-8", "UTF-8");
  /**
   * IDs jump from 52 to 61 here. "WINDOWS-1256" / "ISO-8859-6" is the trailing pair of every entry
   * whose set name begins with AR8, whether its first name is null, "IBM420", "ISO-8859-6" or
   * "windows-1256".
   */
  private static final OracleCharsetMap AR8ASMO708PLUS = new OracleCharsetMap(61, "AR8ASMO708PLUS", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8EBCDICX = new OracleCharsetMap(70, "AR8EBCDICX", "IBM420", "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8XBASIC = new OracleCharsetMap(72, "AR8XBASIC", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap EL8DEC = new OracleCharsetMap(81, "EL8DEC", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap TR8DEC = new OracleCharsetMap(82, "TR8DEC", null, "WINDOWS-1254", "ISO-8859-9");
  /**
   * WE8EBCDIC37C (ID 90) matches WE8EBCDIC37 (ID 5) in all three charset names. This twin pattern
   * repeats in several later constants that extend an earlier set name by one letter. Any new
   * entry may likewise duplicate existing names, so code keyed on charset names must not assume
   * one entry per name.
   */
  private static final OracleCharsetMap WE8EBCDIC37C = new OracleCharsetMap(90, "WE8EBCDIC37C", "IBM037", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC500C = new OracleCharsetMap(91, "WE8EBCDIC500C", "IBM500", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap IW8EBCDIC424 = new OracleCharsetMap(92, "IW8EBCDIC424", "IBM424", "WINDOWS-1255", "ISO-8859-8");
  private static final OracleCharsetMap TR8EBCDIC1026 = new OracleCharsetMap(93, "TR8EBCDIC1026", "IBM1026", "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap WE8EBCDIC871 = new OracleCharsetMap(94, "WE8EBCDIC871", "IBM871", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC284 = new OracleCharsetMap(95, "WE8EBCDIC284", "IBM284", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1047 = new OracleCharsetMap(96, "WE8EBCDIC1047", "IBM1047", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1140C = new OracleCharsetMap(97, "WE8EBCDIC1140C", "IBM01140", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1145 = new OracleCharsetMap(98, "WE8EBCDIC1145", "IBM01145", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC1148C = new OracleCharsetMap(99, "WE8EBCDIC1148C", "IBM01148", "WINDOWS-1252", "ISO-8859-1");
  /**
   * WE8EBCDIC1047E (ID 100) repeats "IBM1047" from WE8EBCDIC1047 (ID 96). WE8EBCDIC1140C and
   * WE8EBCDIC1148C above likewise repeat the names of IDs 7 and 27.
   */
  private static final OracleCharsetMap WE8EBCDIC1047E = new OracleCharsetMap(100, "WE8EBCDIC1047E", "IBM1047", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8EBCDIC924 = new OracleCharsetMap(101, "WE8EBCDIC924", "IBM00924", "WINDOWS-1252", "ISO-8859-1");
  /**
   * EEC8EUROASCI, EEC8EUROPA3 and LA8PASSPORT form a run with null first names and the "UTF-8"
   * pair. IDs here jump from 101 to 110, then to 113 and 114.
   */
  private static final OracleCharsetMap EEC8EUROASCI = new OracleCharsetMap(110, "EEC8EUROASCI", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap EEC8EUROPA3 = new OracleCharsetMap(113, "EEC8EUROPA3", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap LA8PASSPORT = new OracleCharsetMap(114, "LA8PASSPORT", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap BG8PC437S = new OracleCharsetMap(140, "BG8PC437S", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap EE8PC852 = new OracleCharsetMap(150, "EE8PC852", "IBM852", "WINDOWS-1250", "ISO-8859-2");
  /**
   * RU8PC866 takes ID 152; no entry carries 151 or 157, so a search for those IDs finds nothing in
   * this table.
   */
  private static final OracleCharsetMap RU8PC866 = new OracleCharsetMap(152, "RU8PC866", "IBM866", "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap RU8BESTA = new OracleCharsetMap(153, "RU8BESTA", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap IW8PC1507 = new OracleCharsetMap(154, "IW8PC1507", "IBM862", "WINDOWS-1255", "ISO-8859-8");
  private static final OracleCharsetMap RU8PC855 = new OracleCharsetMap(155, "RU8PC855", "IBM855", "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap TR8PC857 = new OracleCharsetMap(156, "TR8PC857", "IBM857", "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap CL8MACCYRILLIC = new OracleCharsetMap(158, "CL8MACCYRILLIC", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap CL8MACCYRILLICS = new OracleCharsetMap(159, "CL8MACCYRILLICS", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap WE8PC860 = new OracleCharsetMap(160, "WE8PC860", "IBM860", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap IS8PC861 = new OracleCharsetMap(161, "IS8PC861", "IBM861", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8MACCES = new OracleCharsetMap(162, "EE8MACCES", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap EE8MACCROATIANS = new OracleCharsetMap(163, "EE8MACCROATIANS", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap TR8MACTURKISHS = new OracleCharsetMap(164, "TR8MACTURKISHS", null, "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap IS8MACICELANDICS = new OracleCharsetMap(165, "IS8MACICELANDICS", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EL8MACGREEKS = new OracleCharsetMap(166, "EL8MACGREEKS", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap IW8MACHEBREWS = new OracleCharsetMap(167, "IW8MACHEBREWS", null, "WINDOWS-1255", "ISO-8859-8");
  /**
   * Each first name of the form windows-nnnn, as here, is lower case, while the middle names use
   * upper-case WINDOWS-nnnn. String.equals on the two columns therefore reports them different;
   * String.equalsIgnoreCase treats them as equal.
   */
  private static final OracleCharsetMap EE8MSWIN1250 = new OracleCharsetMap(170, "EE8MSWIN1250", "windows-1250", "WINDOWS-1250", "ISO-8859-2");
  /**
   * Long constructor calls wrap onto a second line. The continuation holds only the last argument,
   * so the argument order is unchanged.
   */
  private static final OracleCharsetMap CL8MSWIN1251 = new OracleCharsetMap(171, "CL8MSWIN1251", "windows-1251", "WINDOWS-1251",
      "ISO-8859-5");
  /**
   * ET8MSWIN923 has a null first name and the "WINDOWS-1257" / "ISO-8859-4" pair. LT8MSWIN921,
   * BLT8MSWIN1257 and the LV8 and LT8 PC entries share that pair.
   */
  private static final OracleCharsetMap ET8MSWIN923 = new OracleCharsetMap(172, "ET8MSWIN923", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap BG8MSWIN = new OracleCharsetMap(173, "BG8MSWIN", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap EL8MSWIN1253 = new OracleCharsetMap(174, "EL8MSWIN1253", "windows-1253", "WINDOWS-1253",
      "ISO-8859-7");
  private static final OracleCharsetMap IW8MSWIN1255 = new OracleCharsetMap(175, "IW8MSWIN1255", "windows-1255", "WINDOWS-1255",
      "ISO-8859-8");
  private static final OracleCharsetMap LT8MSWIN921 = new OracleCharsetMap(176, "LT8MSWIN921", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap TR8MSWIN1254 = new OracleCharsetMap(177, "TR8MSWIN1254", "windows-1254", "WINDOWS-1254",
      "ISO-8859-9");
  private static final OracleCharsetMap WE8MSWIN1252 = new OracleCharsetMap(178, "WE8MSWIN1252", "windows-1252", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap BLT8MSWIN1257 = new OracleCharsetMap(179, "BLT8MSWIN1257", "windows-1257", "WINDOWS-1257",
      "ISO-8859-4");
  /**
   * From D8EBCDIC273 (ID 180) through F8EBCDIC1147 (ID 208) the IDs run without a gap. Past that
   * point gaps return, such as 209 and 212 to 220.
   */
  private static final OracleCharsetMap D8EBCDIC273 = new OracleCharsetMap(180, "D8EBCDIC273", "IBM273", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap I8EBCDIC280 = new OracleCharsetMap(181, "I8EBCDIC280", "IBM280", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap DK8EBCDIC277 = new OracleCharsetMap(182, "DK8EBCDIC277", "IBM277", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap S8EBCDIC278 = new OracleCharsetMap(183, "S8EBCDIC278", "IBM278", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8EBCDIC870 = new OracleCharsetMap(184, "EE8EBCDIC870", "IBM870", "WINDOWS-1250",
      "ISO-8859-2");
  /**
   * CL8EBCDIC1025 has a null first name. So do its variants CL8EBCDIC1025X, CL8EBCDIC1025S,
   * CL8EBCDIC1025C and CL8EBCDIC1025R, all with the "WINDOWS-1251" / "ISO-8859-5" pair.
   */
  private static final OracleCharsetMap CL8EBCDIC1025 = new OracleCharsetMap(185, "CL8EBCDIC1025", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap F8EBCDIC297 = new OracleCharsetMap(186, "F8EBCDIC297", "IBM297", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap IW8EBCDIC1086 = new OracleCharsetMap(187, "IW8EBCDIC1086", null, "WINDOWS-1255", "ISO-8859-8");
  private static final OracleCharsetMap CL8EBCDIC1025X = new OracleCharsetMap(188, "CL8EBCDIC1025X", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap D8EBCDIC1141 = new OracleCharsetMap(189, "D8EBCDIC1141", "IBM01141", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap N8PC865 = new OracleCharsetMap(190, "N8PC865", "IBM865", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap BLT8CP921 = new OracleCharsetMap(191, "BLT8CP921", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap LV8PC1117 = new OracleCharsetMap(192, "LV8PC1117", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap LV8PC8LR = new OracleCharsetMap(193, "LV8PC8LR", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap BLT8EBCDIC1112 = new OracleCharsetMap(194, "BLT8EBCDIC1112", null, "WINDOWS-1257",
      "ISO-8859-4");
  private static final OracleCharsetMap LV8RST104090 = new OracleCharsetMap(195, "LV8RST104090", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap CL8KOI8R = new OracleCharsetMap(196, "CL8KOI8R", "KOI8-R", "KOI8-R", "KOI8-R");
  private static final OracleCharsetMap BLT8PC775 = new OracleCharsetMap(197, "BLT8PC775", "IBM775", "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap DK8EBCDIC1142 = new OracleCharsetMap(198, "DK8EBCDIC1142", "IBM01142", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap S8EBCDIC1143 = new OracleCharsetMap(199, "S8EBCDIC1143", "IBM01143", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap I8EBCDIC1144 = new OracleCharsetMap(200, "I8EBCDIC1144", "IBM01144", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap F7SIEMENS9780X = new OracleCharsetMap(201, "F7SIEMENS9780X", null, "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap E7SIEMENS9780X = new OracleCharsetMap(202, "E7SIEMENS9780X", null, "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap S7SIEMENS9780X = new OracleCharsetMap(203, "S7SIEMENS9780X", "SEN_850200_C", "WINDOWS-1252",
      "ISO-8859-1");
  /**
   * DK7SIEMENS9780X (ID 204) and N7SIEMENS9780X (ID 205) both give "NS_4551-1", so these two IDs
   * also share all three charset names.
   */
  private static final OracleCharsetMap DK7SIEMENS9780X = new OracleCharsetMap(204, "DK7SIEMENS9780X", "NS_4551-1", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap N7SIEMENS9780X = new OracleCharsetMap(205, "N7SIEMENS9780X", "NS_4551-1", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap I7SIEMENS9780X = new OracleCharsetMap(206, "I7SIEMENS9780X", "IT", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap D7SIEMENS9780X = new OracleCharsetMap(207, "D7SIEMENS9780X", "DIN_66003", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap F8EBCDIC1147 = new OracleCharsetMap(208, "F8EBCDIC1147", "IBM01147", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8GCOS7 = new OracleCharsetMap(210, "WE8GCOS7", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EL8GCOS7 = new OracleCharsetMap(211, "EL8GCOS7", null, "WINDOWS-1253", "ISO-8859-7");
  /**
   * The BS2000 entries all have null first names, but their trailing pairs differ. Most use
   * "WINDOWS-1252" / "ISO-8859-1", while EE8BS2000, CE8BS2000 and CL8BS2000 use the 1250, UTF-8
   * and 1251 pairs. A shared name stem is not a reliable guide to the pair.
   */
  private static final OracleCharsetMap US8BS2000 = new OracleCharsetMap(221, "US8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap D8BS2000 = new OracleCharsetMap(222, "D8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap F8BS2000 = new OracleCharsetMap(223, "F8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap E8BS2000 = new OracleCharsetMap(224, "E8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap DK8BS2000 = new OracleCharsetMap(225, "DK8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap S8BS2000 = new OracleCharsetMap(226, "S8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8BS2000E = new OracleCharsetMap(230, "WE8BS2000E", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8BS2000 = new OracleCharsetMap(231, "WE8BS2000", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8BS2000 = new OracleCharsetMap(232, "EE8BS2000", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap CE8BS2000 = new OracleCharsetMap(233, "CE8BS2000", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap CL8BS2000 = new OracleCharsetMap(235, "CL8BS2000", null, "WINDOWS-1251", "ISO-8859-5");
  private static final OracleCharsetMap WE8BS2000L5 = new OracleCharsetMap(239, "WE8BS2000L5", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8DG = new OracleCharsetMap(241, "WE8DG", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8NCR4970 = new OracleCharsetMap(251, "WE8NCR4970", "DEC-MCS", "WINDOWS-1252", "ISO-8859-1");
  /**
   * First names are not in one case style: "hp-roman8", "macintosh", "cp851" and "Big5" sit beside
   * upper-case forms such as "IBM037". Matching on this column needs a case-insensitive comparison
   * if spelling differences must not matter.
   */
  private static final OracleCharsetMap WE8ROMAN8 = new OracleCharsetMap(261, "WE8ROMAN8", "hp-roman8", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8MACCE = new OracleCharsetMap(262, "EE8MACCE", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap EE8MACCROATIAN = new OracleCharsetMap(263, "EE8MACCROATIAN", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap TR8MACTURKISH = new OracleCharsetMap(264, "TR8MACTURKISH", null, "WINDOWS-1254", "ISO-8859-9");
  private static final OracleCharsetMap IS8MACICELANDIC = new OracleCharsetMap(265, "IS8MACICELANDIC", null, "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap EL8MACGREEK = new OracleCharsetMap(266, "EL8MACGREEK", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap IW8MACHEBREW = new OracleCharsetMap(267, "IW8MACHEBREW", null, "WINDOWS-1255", "ISO-8859-8");
  private static final OracleCharsetMap US8ICL = new OracleCharsetMap(277, "US8ICL", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8ICL = new OracleCharsetMap(278, "WE8ICL", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap WE8ISOICLUK = new OracleCharsetMap(279, "WE8ISOICLUK", null, "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap EE8EBCDIC870C = new OracleCharsetMap(301, "EE8EBCDIC870C", "IBM870", "WINDOWS-1250",
      "ISO-8859-2");
  private static final OracleCharsetMap EL8EBCDIC875S = new OracleCharsetMap(311, "EL8EBCDIC875S", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap TR8EBCDIC1026S = new OracleCharsetMap(312, "TR8EBCDIC1026S", "IBM1026", "WINDOWS-1254",
      "ISO-8859-9");
  private static final OracleCharsetMap BLT8EBCDIC1112S = new OracleCharsetMap(314, "BLT8EBCDIC1112S", null, "WINDOWS-1257",
      "ISO-8859-4");
  private static final OracleCharsetMap IW8EBCDIC424S = new OracleCharsetMap(315, "IW8EBCDIC424S", "IBM424", "WINDOWS-1255",
      "ISO-8859-8");
  private static final OracleCharsetMap EE8EBCDIC870S = new OracleCharsetMap(316, "EE8EBCDIC870S", "IBM870", "WINDOWS-1250",
      "ISO-8859-2");
  private static final OracleCharsetMap CL8EBCDIC1025S = new OracleCharsetMap(317, "CL8EBCDIC1025S", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap TH8TISEBCDICS = new OracleCharsetMap(319, "TH8TISEBCDICS", null, "TIS-620", "TIS-620");
  private static final OracleCharsetMap AR8EBCDIC420S = new OracleCharsetMap(320, "AR8EBCDIC420S", "IBM420", "WINDOWS-1256",
      "ISO-8859-6");
  private static final OracleCharsetMap CL8EBCDIC1025C = new OracleCharsetMap(322, "CL8EBCDIC1025C", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap CL8EBCDIC1025R = new OracleCharsetMap(323, "CL8EBCDIC1025R", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap EL8EBCDIC875R = new OracleCharsetMap(324, "EL8EBCDIC875R", null, "WINDOWS-1253",
      "ISO-8859-7");
  private static final OracleCharsetMap CL8EBCDIC1158 = new OracleCharsetMap(325, "CL8EBCDIC1158", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap CL8EBCDIC1158R = new OracleCharsetMap(326, "CL8EBCDIC1158R", null, "WINDOWS-1251",
      "ISO-8859-5");
  private static final OracleCharsetMap EL8EBCDIC423R = new OracleCharsetMap(327, "EL8EBCDIC423R", "CP423", "WINDOWS-1253",
      "ISO-8859-7");
  /**
   * WE8MACROMAN8 (ID 351) and WE8MACROMAN8S (ID 352) both give "macintosh" with the same trailing
   * pair.
   */
  private static final OracleCharsetMap WE8MACROMAN8 = new OracleCharsetMap(351, "WE8MACROMAN8", "macintosh", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap WE8MACROMAN8S = new OracleCharsetMap(352, "WE8MACROMAN8S", "macintosh", "WINDOWS-1252",
      "ISO-8859-1");
  private static final OracleCharsetMap TH8MACTHAI = new OracleCharsetMap(353, "TH8MACTHAI", null, "TIS-620", "TIS-620");
  private static final OracleCharsetMap TH8MACTHAIS = new OracleCharsetMap(354, "TH8MACTHAIS", null, "TIS-620", "TIS-620");
  private static final OracleCharsetMap HU8CWI2 = new OracleCharsetMap(368, "HU8CWI2", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap EL8PC437S = new OracleCharsetMap(380, "EL8PC437S", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap EL8EBCDIC875 = new OracleCharsetMap(381, "EL8EBCDIC875", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap EL8PC737 = new OracleCharsetMap(382, "EL8PC737", null, "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap LT8PC772 = new OracleCharsetMap(383, "LT8PC772", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap LT8PC774 = new OracleCharsetMap(384, "LT8PC774", null, "WINDOWS-1257", "ISO-8859-4");
  private static final OracleCharsetMap EL8PC869 = new OracleCharsetMap(385, "EL8PC869", "IBM869", "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap EL8PC851 = new OracleCharsetMap(386, "EL8PC851", "cp851", "WINDOWS-1253", "ISO-8859-7");
  private static final OracleCharsetMap CDN8PC863 = new OracleCharsetMap(390, "CDN8PC863", "IBM863", "WINDOWS-1252", "ISO-8859-1");
  private static final OracleCharsetMap HU8ABMOD = new OracleCharsetMap(401, "HU8ABMOD", null, "WINDOWS-1250", "ISO-8859-2");
  private static final OracleCharsetMap AR8ASMO8X = new OracleCharsetMap(500, "AR8ASMO8X", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8NAFITHA711T = new OracleCharsetMap(504, "AR8NAFITHA711T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8SAKHR707T = new OracleCharsetMap(505, "AR8SAKHR707T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8MUSSAD768T = new OracleCharsetMap(506, "AR8MUSSAD768T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ADOS710T = new OracleCharsetMap(507, "AR8ADOS710T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ADOS720T = new OracleCharsetMap(508, "AR8ADOS720T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8APTEC715T = new OracleCharsetMap(509, "AR8APTEC715T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8NAFITHA721T = new OracleCharsetMap(511, "AR8NAFITHA721T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8HPARABIC8T = new OracleCharsetMap(514, "AR8HPARABIC8T", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8NAFITHA711 = new OracleCharsetMap(554, "AR8NAFITHA711", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8SAKHR707 = new OracleCharsetMap(555, "AR8SAKHR707", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8MUSSAD768 = new OracleCharsetMap(556, "AR8MUSSAD768", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ADOS710 = new OracleCharsetMap(557, "AR8ADOS710", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ADOS720 = new OracleCharsetMap(558, "AR8ADOS720", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8APTEC715 = new OracleCharsetMap(559, "AR8APTEC715", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8MSWIN1256 = new OracleCharsetMap(560, "AR8MSWIN1256", "windows-1256", "WINDOWS-1256",
      "ISO-8859-6");
  private static final OracleCharsetMap AR8NAFITHA721 = new OracleCharsetMap(561, "AR8NAFITHA721", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8SAKHR706 = new OracleCharsetMap(563, "AR8SAKHR706", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ARABICMAC = new OracleCharsetMap(565, "AR8ARABICMAC", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ARABICMACS = new OracleCharsetMap(566, "AR8ARABICMACS", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap AR8ARABICMACT = new OracleCharsetMap(567, "AR8ARABICMACT", null, "WINDOWS-1256", "ISO-8859-6");
  private static final OracleCharsetMap LA8ISO6937 = new OracleCharsetMap(590, "LA8ISO6937", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap WE8DECTST = new OracleCharsetMap(798, "WE8DECTST", null, "WINDOWS-1252", "ISO-8859-1");
  /**
   * JA16VMS starts the run whose last two names are both "ISO-2022-JP". Across that run the first
   * name is "EUC-JP", "windows-31j" or null, so an entry's first name can differ in family from
   * its other two names.
   */
  private static final OracleCharsetMap JA16VMS = new OracleCharsetMap(829, "JA16VMS", "EUC-JP", "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16EUC = new OracleCharsetMap(830, "JA16EUC", "EUC-JP", "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16EUCYEN = new OracleCharsetMap(831, "JA16EUCYEN", "EUC-JP", "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16SJIS = new OracleCharsetMap(832, "JA16SJIS", "windows-31j", "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16DBCS = new OracleCharsetMap(833, "JA16DBCS", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16SJISYEN = new OracleCharsetMap(834, "JA16SJISYEN", "windows-31j", "ISO-2022-JP",
      "ISO-2022-JP");
  private static final OracleCharsetMap JA16EBCDIC930 = new OracleCharsetMap(835, "JA16EBCDIC930", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16MACSJIS = new OracleCharsetMap(836, "JA16MACSJIS", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16EUCTILDE = new OracleCharsetMap(837, "JA16EUCTILDE", "EUC-JP", "ISO-2022-JP",
      "ISO-2022-JP");
  private static final OracleCharsetMap JA16SJISTILDE = new OracleCharsetMap(838, "JA16SJISTILDE", "windows-31j", "ISO-2022-JP",
      "ISO-2022-JP");
  /**
   * KO16KSC5601 (ID 840) and KO16MSWIN949 (ID 846) both carry "EUC-KR" in all three positions, so
   * only their IDs and set names tell them apart. KO16DBCS and KO16KSCCS keep the pair with a null
   * first name.
   */
  private static final OracleCharsetMap KO16KSC5601 = new OracleCharsetMap(840, "KO16KSC5601", "EUC-KR", "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap KO16DBCS = new OracleCharsetMap(842, "KO16DBCS", null, "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap KO16KSCCS = new OracleCharsetMap(845, "KO16KSCCS", null, "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap KO16MSWIN949 = new OracleCharsetMap(846, "KO16MSWIN949", "EUC-KR", "EUC-KR", "EUC-KR");
  /**
   * ZHS16CGB231280 and ZHS16GBK both use "GBK" throughout. ZHS32GB18030 (ID 854) stands apart with
   * "GB18030" in all three charset positions.
   */
  private static final OracleCharsetMap ZHS16CGB231280 = new OracleCharsetMap(850, "ZHS16CGB231280", "GBK", "GBK", "GBK");
  private static final OracleCharsetMap ZHS16MACCGB231280 = new OracleCharsetMap(851, "ZHS16MACCGB231280", null, "GBK", "GBK");
  private static final OracleCharsetMap ZHS16GBK = new OracleCharsetMap(852, "ZHS16GBK", "GBK", "GBK", "GBK");
  private static final OracleCharsetMap ZHS16DBCS = new OracleCharsetMap(853, "ZHS16DBCS", null, "GBK", "GBK");
  private static final OracleCharsetMap ZHS32GB18030 = new OracleCharsetMap(854, "ZHS32GB18030", "GB18030", "GB18030", "GB18030");
  /**
   * ZHT32EUC begins the run with a "BIG5" / "BIG5" trailing pair. Where a first name is given, as
   * in ZHT16BIG5 and ZHT16MSWIN950, it is spelled "Big5" in mixed case.
   */
  private static final OracleCharsetMap ZHT32EUC = new OracleCharsetMap(860, "ZHT32EUC", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT32SOPS = new OracleCharsetMap(861, "ZHT32SOPS", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16DBT = new OracleCharsetMap(862, "ZHT16DBT", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT32TRIS = new OracleCharsetMap(863, "ZHT32TRIS", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16DBCS = new OracleCharsetMap(864, "ZHT16DBCS", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16BIG5 = new OracleCharsetMap(865, "ZHT16BIG5", "Big5", "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16CCDC = new OracleCharsetMap(866, "ZHT16CCDC", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16MSWIN950 = new OracleCharsetMap(867, "ZHT16MSWIN950", "Big5", "BIG5", "BIG5");
  /**
   * ZHT16HKSCS gives "Big5-HKSCS" first and "BIG5-HKSCS" in the other two positions. ZHT16HKSCS31
   * (ID 992) repeats exactly these three strings.
   */
  private static final OracleCharsetMap ZHT16HKSCS = new OracleCharsetMap(868, "ZHT16HKSCS", "Big5-HKSCS", "BIG5-HKSCS", "BIG5-HKSCS");
  private static final OracleCharsetMap AL24UTFFSS = new OracleCharsetMap(870, "AL24UTFFSS", null, "UTF-8", "UTF-8");
  /**
   * UTF8 (ID 871) and AL32UTF8 (ID 873) have identical "UTF-8" triples. AL24UTFFSS and UTFE on
   * either side keep the "UTF-8" pair but have null first names.
   */
  private static final OracleCharsetMap UTF8 = new OracleCharsetMap(871, "UTF8", "UTF-8", "UTF-8", "UTF-8");
  private static final OracleCharsetMap UTFE = new OracleCharsetMap(872, "UTFE", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap AL32UTF8 = new OracleCharsetMap(873, "AL32UTF8", "UTF-8", "UTF-8", "UTF-8");
  private static final OracleCharsetMap ZHT16HKSCS31 = new OracleCharsetMap(992, "ZHT16HKSCS31", "Big5-HKSCS", "BIG5-HKSCS", "BIG5-HKSCS");
  /**
   * ZHT32EUCTST through JA16TSTSET fill IDs 993 to 998. Each has a null first name and a trailing
   * pair already used elsewhere: BIG5, UTF-8, EUC-KR or ISO-2022-JP.
   */
  private static final OracleCharsetMap ZHT32EUCTST = new OracleCharsetMap(993, "ZHT32EUCTST", null, "BIG5", "BIG5");
  private static final OracleCharsetMap WE16DECTST2 = new OracleCharsetMap(994, "WE16DECTST2", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap WE16DECTST = new OracleCharsetMap(995, "WE16DECTST", null, "UTF-8", "UTF-8");
  private static final OracleCharsetMap KO16TSTSET = new OracleCharsetMap(996, "KO16TSTSET", null, "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap JA16TSTSET2 = new OracleCharsetMap(997, "JA16TSTSET2", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16TSTSET = new OracleCharsetMap(998, "JA16TSTSET", null, "ISO-2022-JP", "ISO-2022-JP");
  /**
   * UTF16 (ID 1000) shows that one entry's names can name different encodings. Its first name is
   * "UTF-16", but its last two are "UTF-8".
   */
  private static final OracleCharsetMap UTF16 = new OracleCharsetMap(1000, "UTF16", "UTF-16", "UTF-8", "UTF-8");
  private static final OracleCharsetMap US16TSTFIXED = new OracleCharsetMap(1001, "US16TSTFIXED", null, "UTF-8", "UTF-8");
  /**
   * Each FIXED entry's ID is its non-FIXED namesake's ID plus 1000; for example, JA16EUC is 830
   * and JA16EUCFIXED is 1830, and ZHT16BIG5 is 865 and ZHT16BIG5FIXED is 1865. Every FIXED entry
   * has a null first name and the same trailing pair as that namesake.
   */
  private static final OracleCharsetMap JA16EUCFIXED = new OracleCharsetMap(1830, "JA16EUCFIXED", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16SJISFIXED = new OracleCharsetMap(1832, "JA16SJISFIXED", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap JA16DBCSFIXED = new OracleCharsetMap(1833, "JA16DBCSFIXED", null, "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap KO16KSC5601FIXED = new OracleCharsetMap(1840, "KO16KSC5601FIXED", null, "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap KO16DBCSFIXED = new OracleCharsetMap(1842, "KO16DBCSFIXED", null, "EUC-KR", "EUC-KR");
  private static final OracleCharsetMap ZHS16CGB231280FIXED = new OracleCharsetMap(1850, "ZHS16CGB231280FIXED", null, "GBK", "GBK");
  private static final OracleCharsetMap ZHS16GBKFIXED = new OracleCharsetMap(1852, "ZHS16GBKFIXED", null, "GBK", "GBK");
  private static final OracleCharsetMap ZHS16DBCSFIXED = new OracleCharsetMap(1853, "ZHS16DBCSFIXED", null, "GBK", "GBK");
  private static final OracleCharsetMap ZHT32EUCFIXED = new OracleCharsetMap(1860, "ZHT32EUCFIXED", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT32TRISFIXED = new OracleCharsetMap(1863, "ZHT32TRISFIXED", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16DBCSFIXED = new OracleCharsetMap(1864, "ZHT16DBCSFIXED", null, "BIG5", "BIG5");
  private static final OracleCharsetMap ZHT16BIG5FIXED = new OracleCharsetMap(1865, "ZHT16BIG5FIXED", null, "BIG5", "BIG5");
  /**
   * AL16UTF16 (ID 2000) and AL16UTF16LE (ID 2002) give "UTF-16BE" and "UTF-16LE" as first names,
   * with "UTF-8" in both other positions. No entry uses ID 2001.
   */
  private static final OracleCharsetMap AL16UTF16 = new OracleCharsetMap(2000, "AL16UTF16", "UTF-16BE", "UTF-8", "UTF-8");
  private static final OracleCharsetMap AL16UTF16LE = new OracleCharsetMap(2002, "AL16UTF16LE", "UTF-16LE", "UTF-8", "UTF-8");
  /**
   * From here to the end, IDs 9994 to 9999, the set-name string contains hyphens. For example, the
   * field ISO2022JPOUTLOOK holds the set name "ISO2022-JP-OUTLOOK". Only these last six entries
   * have a set name that differs from their field name, so any search must use the string argument
   * rather than the Java identifier.
   */
  private static final OracleCharsetMap ISO2022JPOUTLOOK = new OracleCharsetMap(9994, "ISO2022-JP-OUTLOOK", "ISO-2022-JP",
      "ISO-2022-JP", "ISO-2022-JP");
  private static final OracleCharsetMap ISO2022JPOUTLOOKHWKANA = new OracleCharsetMap(9995, "ISO2022-JP-OUTLOOK-HWKANA", "ISO-2022-JP",
      "ISO-2022-JP", "ISO-2022-JP");
  /**
   * HZGB2312 is the one entry whose set name and all three charset names are the same string,
   * "HZ-GB-2312".
   */
  private static final OracleCharsetMap HZGB2312 = new OracleCharsetMap(9996, "HZ-GB-2312", "HZ-GB-2312", "HZ-GB-2312", "HZ-GB-2312");
  private static final OracleCharsetMap ISO2022KR = new OracleCharsetMap(9997, "ISO2022-KR", "ISO-2022-KR", "ISO-2022-KR", "ISO-2022-KR");
  private static final OracleCharsetMap ISO2022CN = new OracleCharsetMap(9998, "ISO2022-CN", "ISO-2022-CN", "ISO-2022-CN", "ISO-2022-CN");
  /**
   * ISO2022JP has the highest ID, 9999, and is the last entry. A new entry belongs at its ID's
   * place both here and in the array if the ascending ID order is to hold.
   */
  private static final OracleCharsetMap ISO2022JP = new OracleCharsetMap(9999, "ISO2022-JP", "ISO-2022-JP", "ISO-2022-JP", "ISO-2022-JP");

  /**
   * Lists every constant above exactly once, in declaration order, which is also ascending ID
   * order. Static initializers run in textual order, so each referenced constant is already built
   * when this array is filled. Moving the array above the constants would not compile, because an
   * initializer may not read a later static field by simple name. Final fixes only the reference:
   * the slots stay writable, so code sharing the table must treat it as read-only. The blank lines
   * and leading commas are layout only.
   */
  protected static final OracleCharsetMap[] ALL_ORACLE_CHARSETS = { US7ASCII, WE8DEC

      , WE8HP, US8PC437, WE8EBCDIC37, WE8EBCDIC500, WE8EBCDIC1140, WE8EBCDIC285, WE8EBCDIC1146, WE8PC850, D7DEC, F7DEC

      , S7DEC, E7DEC, SF7ASCII, NDK7DEC, I7DEC, NL7DEC, CH7DEC, YUG7ASCII, SF7DEC, TR7DEC, IW7IS960, IN8ISCII, WE8EBCDIC1148

      , WE8PC858, WE8ISO8859P1, EE8ISO8859P2, SE8ISO8859P3, NEE8ISO8859P4, CL8ISO8859P5, AR8ISO8859P6, EL8ISO8859P7, IW8ISO8859P8

      , WE8ISO8859P9, NE8ISO8859P10, TH8TISASCII, TH8TISEBCDIC, BN8BSCII, VN8VN3, VN8MSWIN1258, WE8ISO8859P15

      , BLT8ISO8859P13, CEL8ISO8859P14, CL8ISOIR111, WE8NEXTSTEP, CL8KOI8U, AZ8ISO8859P9E, AR8ASMO708PLUS, AR8EBCDICX

      , AR8XBASIC, EL8DEC, TR8DEC, WE8EBCDIC37C, WE8EBCDIC500C, IW8EBCDIC424, TR8EBCDIC1026, WE8EBCDIC871, WE8EBCDIC284

      , WE8EBCDIC1047, WE8EBCDIC1140C, WE8EBCDIC1145, WE8EBCDIC1148C, WE8EBCDIC1047E, WE8EBCDIC924, EEC8EUROASCI, EEC8EUROPA3

      , LA8PASSPORT, BG8PC437S, EE8PC852, RU8PC866, RU8BESTA, IW8PC1507, RU8PC855, TR8PC857, CL8MACCYRILLIC, CL8MACCYRILLICS

      , WE8PC860, IS8PC861, EE8MACCES, EE8MACCROATIANS, TR8MACTURKISHS, IS8MACICELANDICS, EL8MACGREEKS, IW8MACHEBREWS, EE8MSWIN1250

      , CL8MSWIN1251, ET8MSWIN923, BG8MSWIN, EL8MSWIN1253, IW8MSWIN1255, LT8MSWIN921, TR8MSWIN1254, WE8MSWIN1252, BLT8MSWIN1257

      , D8EBCDIC273, I8EBCDIC280, DK8EBCDIC277, S8EBCDIC278, EE8EBCDIC870, CL8EBCDIC1025, F8EBCDIC297, IW8EBCDIC1086, CL8EBCDIC1025X

      , D8EBCDIC1141, N8PC865, BLT8CP921, LV8PC1117, LV8PC8LR, BLT8EBCDIC1112, LV8RST104090, CL8KOI8R, BLT8PC775, DK8EBCDIC1142

      , S8EBCDIC1143, I8EBCDIC1144, F7SIEMENS9780X, E7SIEMENS9780X, S7SIEMENS9780X, DK7SIEMENS9780X, N7SIEMENS9780X, I7SIEMENS9780X, D7SIEMENS9780X

      , F8EBCDIC1147, WE8GCOS7, EL8GCOS7, US8BS2000, D8BS2000, F8BS2000, E8BS2000, DK8BS2000, S8BS2000, WE8BS2000E, WE8BS2000, EE8BS2000, CE8BS2000, CL8BS2000

      , WE8BS2000L5, WE8DG, WE8NCR4970, WE8ROMAN8, EE8MACCE, EE8MACCROATIAN, TR8MACTURKISH, IS8MACICELANDIC, EL8MACGREEK, IW8MACHEBREW, US8ICL

      , WE8ICL, WE8ISOICLUK, EE8EBCDIC870C, EL8EBCDIC875S, TR8EBCDIC1026S, BLT8EBCDIC1112S, IW8EBCDIC424S, EE8EBCDIC870S, CL8EBCDIC1025S, TH8TISEBCDICS, AR8EBCDIC420S, CL8EBCDIC1025C

      , CL8EBCDIC1025R, EL8EBCDIC875R, CL8EBCDIC1158, CL8EBCDIC1158R, EL8EBCDIC423R, WE8MACROMAN8, WE8MACROMAN8S, TH8MACTHAI, TH8MACTHAIS, HU8CWI2, EL8PC437S, EL8EBCDIC875

      , EL8PC737, LT8PC772, LT8PC774, EL8PC869, EL8PC851, CDN8PC863, HU8ABMOD, AR8ASMO8X, AR8NAFITHA711T, AR8SAKHR707T

      , AR8MUSSAD768T, AR8ADOS710T, AR8ADOS720T, AR8APTEC715T, AR8NAFITHA721T, AR8HPARABIC8T, AR8NAFITHA711, AR8SAKHR707, AR8MUSSAD768

      , AR8ADOS710, AR8ADOS720, AR8APTEC715, AR8MSWIN1256, AR8NAFITHA721, AR8SAKHR706, AR8ARABICMAC, AR8ARABICMACS

      , AR8ARABICMACT, LA8ISO6937, WE8DECTST, JA16VMS, JA16EUC, JA16EUCYEN, JA16SJIS, JA16DBCS, JA16SJISYEN, JA16EBCDIC930, JA16MACSJIS, JA16EUCTILDE

      , JA16SJISTILDE, KO16KSC5601, KO16DBCS, KO16KSCCS, KO16MSWIN949, ZHS16CGB231280, ZHS16MACCGB231280, ZHS16GBK, ZHS16DBCS, ZHS32GB18030, ZHT32EUC, ZHT32SOPS

      , ZHT16DBT, ZHT32TRIS, ZHT16DBCS, ZHT16BIG5, ZHT16CCDC, ZHT16MSWIN950, ZHT16HKSCS, AL24UTFFSS, UTF8, UTFE, AL32UTF8, ZHT16HKSCS31, ZHT32EUCTST, WE16DECTST2, WE16DECTST

      , KO16TSTSET, JA16TSTSET2, JA16TSTSET, UTF16, US16TSTFIXED, JA16EUCFIXED, JA16SJISFIXED, JA16DBCSFIXED

      , KO16KSC5601FIXED, KO16DBCSFIXED, ZHS16CGB231280FIXED, ZHS16GBKFIXED, ZHS16DBCSFIXED, ZHT32EUCFIXED, ZHT32TRISFIXED, ZHT16DBCSFIXED, ZHT16BIG5FIXED

      , AL16UTF16, AL16UTF16LE, ISO2022JPOUTLOOK, ISO2022JPOUTLOOKHWKANA, HZGB2312, ISO2022KR, ISO2022CN, ISO2022JP };

}
