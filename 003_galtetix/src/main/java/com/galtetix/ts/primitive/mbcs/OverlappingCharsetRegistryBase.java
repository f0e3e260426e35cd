/*
 * Holds a fixed table in which each OverlappingCharsetMap pairs one charset name with an array of
 * OverlappingCharset entries, and each of those names another charset with an int[][] of
 * two-number spans. Every row of the table is a private final instance field set by its own
 * initializer, so the whole table is rebuilt each time this class, or a subclass in this package,
 * is instantiated. The ALL_CHARSETS array gathers the fields once all of them are set, and
 * getAllCharsets hands that array to callers. No code here computes or changes the data, and the
 * class keeps no other state.
 */
package com.galtetix.ts.primitive.mbcs;

/**
 * Table of charsets, each with the charsets that overlap it over the given code ranges.
 */
class OverlappingCharsetRegistryBase {

	  /**
	   * Every entry has the same shape. The first constructor argument is the charset name the
	   * entry describes. The second is an OverlappingCharset array, and each element pairs another
	   * charset name with rows of two ascending ints. Big5 names one charset, x-Big5-Solaris, with
	   * the single row 0..65535. Links are not written both ways: the x-Big5-Solaris entry further
	   * down names Big5-HKSCS, not Big5. Editing one side of a pair never updates the other, so a
	   * change meant to hold in both directions has to be made in both entries.
	   */
	  private final OverlappingCharsetMap Big5 = new OverlappingCharsetMap("Big5",
	    new OverlappingCharset[] {new OverlappingCharset("x-Big5-Solaris", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * The upper bound 195028 is above 65535, so spans in this table are not limited to 16-bit
	   * values, and code that stores or compares them must not assume they are. The reverse entry,
	   * x-MS950-HKSCS, names Big5-HKSCS with the rows 0..715 and 722..195028. That leaves out the
	   * six values 716..721, which this direction includes. The same pair of charsets therefore
	   * carries different spans depending on which entry is read, and each direction has to be
	   * edited on its own.
	   */
	  private final OverlappingCharsetMap Big5HKSCS = new OverlappingCharsetMap("Big5-HKSCS",
	    new OverlappingCharset[] {new OverlappingCharset("x-MS950-HKSCS", new int[][] {
	        new int[] {0, 195028}})});
	  /**
	   * Here null is passed instead of an OverlappingCharset array, and the same is done for
	   * several other entries further down. These entries reach the OverlappingCharsetMap
	   * constructor in a different form from every entry that lists overlaps. Any change to how
	   * that constructor or its readers treat the second argument has to keep working when the
	   * argument is null, not only when it is an array with elements.
	   */
	  private final OverlappingCharsetMap CESU8 = new OverlappingCharsetMap("CESU-8",
	    null); // no known overlapping  charsets
	  /**
	   * x-eucJP-Open is listed here over 0..65535, but the x-eucJP-Open entry further down passes
	   * null. The link therefore exists only in this direction. A lookup that starts from
	   * x-eucJP-Open finds nothing that leads back to EUC-JP.
	   */
	  private final OverlappingCharsetMap EUCJP = new OverlappingCharsetMap("EUC-JP",
	    new OverlappingCharset[] {new OverlappingCharset("x-eucJP-Open", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * EUC-KR names only x-IBM1363. Several other entries (x-EUC_JP_LINUX, x-IBM970 and
	   * x-KSC5601) name EUC-KR as their own overlap. Being a target in many rows adds nothing to
	   * this entry's list, which stays at the single span 0..65535.
	   */
	  private final OverlappingCharsetMap EUCKR = new OverlappingCharsetMap("EUC-KR",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1363", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * GB18030 passes null, yet x-IBM964 and x-EUC-TW both list GB18030 with long span lists.
	   * Entries that point at a charset and that charset's own entry are independent. Adding an
	   * array here would not change what those two entries hold.
	   */
	  private final OverlappingCharsetMap GB18030 = new OverlappingCharsetMap("GB18030",
	    null); // no known overlapping  charsets
	  /**
	   * The entries form a chain here. GB2312 names GBK, GBK names x-IBM1386, and x-IBM1386 names
	   * GBK again, each over 0..65535. So GBK and x-IBM1386 point at each other, while nothing in
	   * GBK's entry leads back to GB2312. x-IBM1381 and x-IBM1383 also point at GB2312, with five
	   * spans rather than one.
	   */
	  private final OverlappingCharsetMap GB2312 = new OverlappingCharsetMap("GB2312",
	    new OverlappingCharset[] {new OverlappingCharset("GBK", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap GBK = new OverlappingCharsetMap("GBK",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1386", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * hp-roman8 lists two charsets whose spans ascend and leave gaps. The IBM-Thai list starts
	   * 0..47 and then 58..64, so the ten values 48..57 are left out. The IBM00858 list starts
	   * with the single wider span 0..160. From the row 168..168 onward, the two lists carry the
	   * same ten rows, ending at 251..255. A correction to one of those shared rows would have to
	   * be made twice, because each list is its own literal array.
	   */
	  private final OverlappingCharsetMap hproman8 = new OverlappingCharsetMap("hp-roman8",
	    new OverlappingCharset[] {new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 47}, new int[] {58, 64}, new int[] {91, 94},
	        new int[] {96, 96}, new int[] {123, 160}, new int[] {168, 168},
	        new int[] {171, 172}, new int[] {175, 176}, new int[] {179, 179},
	        new int[] {184, 189}, new int[] {191, 191}, new int[] {242, 242},
	        new int[] {244, 248}, new int[] {251, 255}}), new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 160}, new int[] {168, 168}, new int[] {171, 172},
	        new int[] {175, 176}, new int[] {179, 179}, new int[] {184, 189},
	        new int[] {191, 191}, new int[] {242, 242}, new int[] {244, 248},
	        new int[] {251, 255}})});
	  /**
	   * The reverse of the hp-roman8 link above uses different spans. This entry lists hp-roman8
	   * from 0..65, while the hp-roman8 entry lists IBM-Thai only up to 47. The second list, for
	   * x-ibm-1160_P100-1999, almost mirrors the row that x-ibm-1160_P100-1999 keeps for IBM-Thai.
	   * Both share 0..80, 82..201, 203..224 and 226..252, but they end in 255..255 here and
	   * 254..255 there.
	   */
	  private final OverlappingCharsetMap IBMThai = new OverlappingCharsetMap("IBM-Thai",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {73, 80}, new int[] {89, 97},
	        new int[] {105, 108}, new int[] {110, 112}, new int[] {121, 128},
	        new int[] {144, 144}, new int[] {160, 161}, new int[] {192, 192},
	        new int[] {208, 208}, new int[] {224, 224}, new int[] {255, 255}}), new OverlappingCharset("x-ibm-1160_P100-1999", new int[][] {
	        new int[] {0, 80}, new int[] {82, 201}, new int[] {203, 224},
	        new int[] {226, 252}, new int[] {255, 255}})});
	  /**
	   * This single full row 0..255 points at IBM850. The IBM850 entry names only x-IBM859, so the
	   * IBM00858-to-IBM850 link runs one way. IBM00858 is itself a frequent target: hp-roman8,
	   * IBM775, IBM857, IBM861, x-IBM720 and x-IBM859 each list it with their own spans.
	   */
	  private final OverlappingCharsetMap IBM00858 = new OverlappingCharsetMap("IBM00858",
	    new OverlappingCharset[] {new OverlappingCharset("IBM850", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM00924 and x-IBM924_LF name each other with the same full row 0..255 in both directions.
	   * This is one of the pairs where both sides happen to agree. IBM1047, x-ibm-1047-s390 and
	   * x-IBM1047_LF also list IBM00924, each with 0..185 and 187..255, which leaves out only the
	   * value 186.
	   */
	  private final OverlappingCharsetMap IBM00924 = new OverlappingCharsetMap("IBM00924",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM924_LF", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * Two overlaps are listed here. IBM01146 gets the full 0..255, and x-IBM1047_LF gets 0..172
	   * and 174..255, so only 173 is left out of that one. The x-IBM1047_LF list recurs unchanged
	   * in IBM01146, IBM01148, IBM037, IBM285, IBM500, x-ebcdic-xml-us and several s390 entries
	   * below. Each occurrence is a separate new array, so editing this one leaves all the others
	   * as they are.
	   */
	  private final OverlappingCharsetMap IBM01140 = new OverlappingCharsetMap("IBM01140",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01146", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * IBM01141 and IBM273 name each other over 0..255 in both entries. The entries from IBM01142
	   * to IBM01145 follow the same one-for-one pattern with IBM277, IBM278, IBM280 and IBM284.
	   * x-ibm-1141-s390 and x-IBM1141_LF also list IBM01141 with the full row, but IBM01141 does
	   * not list them back.
	   */
	  private final OverlappingCharsetMap IBM01141 = new OverlappingCharsetMap("IBM01141",
	    new OverlappingCharset[] {new OverlappingCharset("IBM273", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM01142 = new OverlappingCharsetMap("IBM01142",
	    new OverlappingCharset[] {new OverlappingCharset("IBM277", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM01143 = new OverlappingCharsetMap("IBM01143",
	    new OverlappingCharset[] {new OverlappingCharset("IBM278", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM01144 = new OverlappingCharsetMap("IBM01144",
	    new OverlappingCharset[] {new OverlappingCharset("IBM280", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM01145 = new OverlappingCharsetMap("IBM01145",
	    new OverlappingCharset[] {new OverlappingCharset("IBM284", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM01146 points back at IBM01140 with the full row, closing the pair started in the
	   * IBM01140 entry. Its second element repeats IBM01140's x-IBM1047_LF list row for row. The
	   * two entries therefore agree on that third charset, but only because the same literals were
	   * written in both places.
	   */
	  private final OverlappingCharsetMap IBM01146 = new OverlappingCharsetMap("IBM01146",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap IBM01147 = new OverlappingCharsetMap("IBM01147",
	    new OverlappingCharset[] {new OverlappingCharset("IBM297", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * The list matches IBM01140's list except that its first target is IBM01140 itself. IBM01140
	   * names IBM01146, not IBM01148, so this link has no return in the IBM01140 entry. The same
	   * holds for IBM037, IBM285 and IBM500 below, which all carry this exact two-element shape.
	   */
	  private final OverlappingCharsetMap IBM01148 = new OverlappingCharsetMap("IBM01148",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap IBM01149 = new OverlappingCharsetMap("IBM01149",
	    new OverlappingCharset[] {new OverlappingCharset("IBM871", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM037 = new OverlappingCharsetMap("IBM037",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * x-ibm-1155_P100-1999 is listed here with 0..153 and 155..255, which leaves out the single
	   * value 154. The reverse entry, x-ibm-1155_P100-1999, lists IBM1026 with the full 0..255.
	   * The two directions of this pair therefore disagree by exactly one value.
	   */
	  private final OverlappingCharsetMap IBM1026 = new OverlappingCharsetMap("IBM1026",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1155_P100-1999", new int[][] {
	        new int[] {0, 153}, new int[] {155, 255}})});
	  /**
	   * IBM00924 is listed with 0..185 and 187..255, and x-ibm-1047-s390 with the full row. The
	   * entries for x-ibm-1047-s390 and x-IBM1047_LF hold exactly the same pair of lists as each
	   * other: IBM00924 with the same two spans, and IBM1047 with 0..255. This gives three entries
	   * that name one another's neighbours with matching spans.
	   */
	  private final OverlappingCharsetMap IBM1047 = new OverlappingCharsetMap("IBM1047",
	    new OverlappingCharset[] {new OverlappingCharset("IBM00924", new int[][] {
	        new int[] {0, 185}, new int[] {187, 255}}), new OverlappingCharset("x-ibm-1047-s390", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM273 = new OverlappingCharsetMap("IBM273",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01141", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM277 = new OverlappingCharsetMap("IBM277",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01142", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM278 = new OverlappingCharsetMap("IBM278",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01143", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM280 = new OverlappingCharsetMap("IBM280",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01144", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM284 = new OverlappingCharsetMap("IBM284",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01145", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM285 = new OverlappingCharsetMap("IBM285",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * IBM290 and x-ibm-8482_P100-1999 name each other over 0..255 in both entries. Entries like
	   * this one consist of a single element with a single span. A caller walking the array sees
	   * one OverlappingCharset whose int[][] has exactly one row.
	   */
	  private final OverlappingCharsetMap IBM290 = new OverlappingCharsetMap("IBM290",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-8482_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM297 = new OverlappingCharsetMap("IBM297",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01147", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM420 lists hp-roman8 with 19 short spans, then x-IBM420S with 28 spans, several of them
	   * a single value such as 88..88 or 101..101. The x-IBM420S entry names only
	   * x-ibm-16804-s390, so neither of the charsets listed here points back to IBM420 through
	   * x-IBM420S. Single-value rows are written as a pair with equal ends, never as a one-element
	   * array.
	   */
	  private final OverlappingCharsetMap IBM420 = new OverlappingCharsetMap("IBM420",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {69, 69}, new int[] {74, 80},
	        new int[] {83, 84}, new int[] {90, 97}, new int[] {106, 108},
	        new int[] {110, 111}, new int[] {121, 127}, new int[] {161, 161},
	        new int[] {178, 185}, new int[] {192, 192}, new int[] {202, 202},
	        new int[] {204, 204}, new int[] {206, 206}, new int[] {208, 208},
	        new int[] {224, 225}, new int[] {236, 236}, new int[] {250, 250},
	        new int[] {255, 255}}), new OverlappingCharset("x-IBM420S", new int[][] {
	        new int[] {0, 66}, new int[] {68, 71}, new int[] {73, 80},
	        new int[] {82, 86}, new int[] {88, 88}, new int[] {90, 99},
	        new int[] {101, 101}, new int[] {103, 103}, new int[] {105, 111},
	        new int[] {113, 113}, new int[] {115, 119}, new int[] {121, 137},
	        new int[] {139, 139}, new int[] {141, 141}, new int[] {143, 154},
	        new int[] {158, 158}, new int[] {161, 169}, new int[] {171, 171},
	        new int[] {173, 173}, new int[] {175, 175}, new int[] {177, 185},
	        new int[] {187, 187}, new int[] {189, 189}, new int[] {191, 202},
	        new int[] {204, 204}, new int[] {206, 218}, new int[] {220, 220},
	        new int[] {223, 255}})});
	  /**
	   * IBM424 lists x-ibm-12712-s390 with 0..255. Both x-ibm-12712-s390 and x-ibm-12712_P100-1998
	   * list IBM424 with the same full row. The second of those has no counterpart here, so IBM424
	   * is named by two entries but names only one of them.
	   */
	  private final OverlappingCharsetMap IBM424 = new OverlappingCharsetMap("IBM424",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-12712-s390", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM862 gets 0..127 and 155..255, which leaves out the 27 values 128..154, while IBM865
	   * gets the full 0..255. The IBM865 entry lists IBM437 with 0..154, 156..156 and 158..255,
	   * not the full row. The IBM862 entry is null, so the first link here has no reverse at all.
	   */
	  private final OverlappingCharsetMap IBM437 = new OverlappingCharsetMap("IBM437",
	    new OverlappingCharset[] {new OverlappingCharset("IBM862", new int[][] {
	        new int[] {0, 127}, new int[] {155, 255}}), new OverlappingCharset("IBM865", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM500 = new OverlappingCharsetMap("IBM500",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * Both lists begin with the same span 0..127 and then diverge. The hp-roman8 list jumps to
	   * 150..150, and the IBM00858 list continues with 129..130. Several later rows, from 166..172
	   * through 200..206, appear in both lists. Each list is still its own array, so a change to a
	   * shared row must be made in each.
	   */
	  private final OverlappingCharsetMap IBM775 = new OverlappingCharsetMap("IBM775",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {150, 150}, new int[] {156, 156},
	        new int[] {158, 159}, new int[] {166, 172}, new int[] {174, 180},
	        new int[] {185, 188}, new int[] {191, 197}, new int[] {200, 206},
	        new int[] {217, 223}, new int[] {239, 255}}), new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {132, 132},
	        new int[] {134, 134}, new int[] {142, 146}, new int[] {148, 148},
	        new int[] {150, 150}, new int[] {153, 159}, new int[] {162, 162},
	        new int[] {166, 172}, new int[] {174, 180}, new int[] {185, 188},
	        new int[] {191, 197}, new int[] {200, 206}, new int[] {217, 225},
	        new int[] {228, 230}, new int[] {239, 255}})});
	  /**
	   * The two spans 0..212 and 214..255 leave out only 213 for x-IBM859. IBM850 is listed by
	   * IBM00858 with the full row, yet this entry does not name IBM00858. That makes IBM00858 →
	   * IBM850 → x-IBM859 a one-way chain through the table.
	   */
	  private final OverlappingCharsetMap IBM850 = new OverlappingCharsetMap("IBM850",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM859", new int[][] {
	        new int[] {0, 212}, new int[] {214, 255}})});
	  private final OverlappingCharsetMap IBM852 = new OverlappingCharsetMap("IBM852",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {158, 158}, new int[] {170, 170},
	        new int[] {174, 180}, new int[] {185, 188}, new int[] {191, 197},
	        new int[] {200, 207}, new int[] {217, 220}, new int[] {223, 223},
	        new int[] {239, 242}, new int[] {244, 250}, new int[] {254, 255}})});
	  private final OverlappingCharsetMap IBM855 = new OverlappingCharsetMap("IBM855",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {174, 180}, new int[] {185, 188},
	        new int[] {191, 197}, new int[] {200, 207}, new int[] {217, 220},
	        new int[] {223, 223}, new int[] {239, 240}, new int[] {253, 255}})});
	  /**
	   * IBM857 lists five charsets, more than most entries. The order of the outer array is
	   * hp-roman8, IBM00858, IBM775, IBM861 and then IBM865, as written. Each inner list starts at
	   * 0 but ends its first span at a different point: 127, 140, 127, 138 and 140. Those numbers
	   * show how much of the low range each target is given before the first gap.
	   */
	  private final OverlappingCharsetMap IBM857 = new OverlappingCharsetMap("IBM857",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {156, 156}, new int[] {168, 180},
	        new int[] {184, 197}, new int[] {200, 207}, new int[] {213, 213},
	        new int[] {217, 221}, new int[] {223, 223}, new int[] {231, 232},
	        new int[] {238, 255}}), new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 140}, new int[] {142, 151}, new int[] {153, 157},
	        new int[] {160, 165}, new int[] {168, 207}, new int[] {210, 235},
	        new int[] {238, 255}}), new OverlappingCharset("IBM775", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {132, 132},
	        new int[] {134, 134}, new int[] {142, 146}, new int[] {148, 148},
	        new int[] {153, 157}, new int[] {162, 162}, new int[] {168, 180},
	        new int[] {184, 197}, new int[] {200, 207}, new int[] {213, 213},
	        new int[] {217, 221}, new int[] {223, 225}, new int[] {228, 232},
	        new int[] {238, 255}}), new OverlappingCharset("IBM861", new int[][] {
	        new int[] {0, 138}, new int[] {142, 148}, new int[] {150, 150},
	        new int[] {153, 157}, new int[] {160, 163}, new int[] {168, 180},
	        new int[] {184, 197}, new int[] {200, 207}, new int[] {213, 213},
	        new int[] {217, 221}, new int[] {223, 223}, new int[] {225, 225},
	        new int[] {230, 232}, new int[] {238, 255}}), new OverlappingCharset("IBM865", new int[][] {
	        new int[] {0, 140}, new int[] {142, 151}, new int[] {153, 157},
	        new int[] {160, 165}, new int[] {168, 180}, new int[] {184, 197},
	        new int[] {200, 207}, new int[] {213, 213}, new int[] {217, 221},
	        new int[] {223, 223}, new int[] {225, 225}, new int[] {230, 232},
	        new int[] {238, 255}})});
	  /**
	   * IBM860 lists hp-roman8, IBM437 and IBM863. Both the IBM437 and IBM863 lists open with
	   * 0..131, 133..133, 135..136 and 138..138, and both end with 170..255. In between they
	   * differ; for example IBM437 has 141..141, which IBM863 lacks.
	   */
	  private final OverlappingCharsetMap IBM860 = new OverlappingCharsetMap("IBM860",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {155, 156}, new int[] {158, 158},
	        new int[] {168, 168}, new int[] {170, 223}, new int[] {236, 236},
	        new int[] {239, 251}, new int[] {253, 255}}), new OverlappingCharset("IBM437", new int[][] {
	        new int[] {0, 131}, new int[] {133, 133}, new int[] {135, 136},
	        new int[] {138, 138}, new int[] {141, 141}, new int[] {144, 144},
	        new int[] {147, 147}, new int[] {149, 149}, new int[] {151, 151},
	        new int[] {154, 156}, new int[] {158, 158}, new int[] {160, 168},
	        new int[] {170, 255}}), new OverlappingCharset("IBM863", new int[][] {
	        new int[] {0, 131}, new int[] {133, 133}, new int[] {135, 136},
	        new int[] {138, 138}, new int[] {144, 144}, new int[] {147, 147},
	        new int[] {151, 151}, new int[] {154, 158}, new int[] {162, 163},
	        new int[] {168, 168}, new int[] {170, 255}})});
	  /**
	   * Each of the three lists for IBM861 starts at 0, but the first span ends at 138, 138 and
	   * 131. The IBM860 list here opens 0..131, 133..133, 135..136, which matches the start of
	   * IBM860's own list for IBM861. The tails differ, however: 168..255 here against 253..255
	   * elsewhere in the IBM00858 list.
	   */
	  private final OverlappingCharsetMap IBM861 = new OverlappingCharsetMap("IBM861",
	    new OverlappingCharset[] {new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 138}, new int[] {142, 148}, new int[] {150, 150},
	        new int[] {153, 163}, new int[] {168, 223}, new int[] {225, 225},
	        new int[] {230, 230}, new int[] {236, 236}, new int[] {239, 251},
	        new int[] {253, 255}}), new OverlappingCharset("IBM437", new int[][] {
	        new int[] {0, 138}, new int[] {142, 148}, new int[] {150, 150},
	        new int[] {153, 154}, new int[] {156, 156}, new int[] {158, 163},
	        new int[] {168, 255}}), new OverlappingCharset("IBM860", new int[][] {
	        new int[] {0, 131}, new int[] {133, 133}, new int[] {135, 136},
	        new int[] {138, 138}, new int[] {144, 144}, new int[] {147, 147},
	        new int[] {154, 154}, new int[] {156, 156}, new int[] {158, 158},
	        new int[] {160, 163}, new int[] {168, 255}})});
	  /**
	   * IBM862 passes null, but IBM437, IBM863 and x-IBM856 all list IBM862 as an overlap.
	   * x-IBM856 does so over the full 0..255. None of those three links has a reverse row in this
	   * entry.
	   */
	  private final OverlappingCharsetMap IBM862 = new OverlappingCharsetMap("IBM862",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap IBM863 = new OverlappingCharsetMap("IBM863",
	    new OverlappingCharset[] {new OverlappingCharset("IBM862", new int[][] {
	        new int[] {0, 127}, new int[] {134, 134}, new int[] {141, 141},
	        new int[] {143, 143}, new int[] {152, 152}, new int[] {155, 156},
	        new int[] {159, 167}, new int[] {169, 255}})});
	  /**
	   * IBM864 and x-IBM864S name each other with different spans. This entry gives x-IBM864S the
	   * first span 0..161, while the x-IBM864S entry gives IBM864 only 0..152 and then 155..156.
	   * Both directions end with 254..255, and both contain 176..185 and 224..224.
	   */
	  private final OverlappingCharsetMap IBM864 = new OverlappingCharsetMap("IBM864",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 143}, new int[] {145, 145}, new int[] {147, 161},
	        new int[] {163, 164}, new int[] {166, 167}, new int[] {172, 172},
	        new int[] {187, 187}, new int[] {191, 192}, new int[] {219, 222},
	        new int[] {249, 250}, new int[] {254, 255}}), new OverlappingCharset("x-IBM864S", new int[][] {
	        new int[] {0, 161}, new int[] {163, 164}, new int[] {166, 167},
	        new int[] {172, 172}, new int[] {176, 185}, new int[] {187, 187},
	        new int[] {191, 192}, new int[] {219, 222}, new int[] {224, 224},
	        new int[] {249, 250}, new int[] {254, 255}})});
	  /**
	   * IBM437 appears here with 0..154, 156..156 and 158..255, which leaves out 155 and 157. The
	   * IBM437 entry gives IBM865 the full row. The IBM861 list here has the same five spans as
	   * the IBM865 list in IBM861's entry, ending in 168..255, so that pair agrees in both
	   * directions.
	   */
	  private final OverlappingCharsetMap IBM865 = new OverlappingCharsetMap("IBM865",
	    new OverlappingCharset[] {new OverlappingCharset("IBM437", new int[][] {
	        new int[] {0, 154}, new int[] {156, 156}, new int[] {158, 255}}), new OverlappingCharset("IBM861", new int[][] {
	        new int[] {0, 138}, new int[] {142, 148}, new int[] {150, 150},
	        new int[] {153, 163}, new int[] {168, 255}})});
	  /**
	   * x-IBM808 gets the full row, and x-ibm-1125_P100-1997 gets 0..241 and 248..255. The
	   * x-IBM808 entry lists x-ibm-1125_P100-1997 with those same two spans. The
	   * x-ibm-1125_P100-1997 entry, however, lists IBM866 with 0..241 and 250..255, starting its
	   * second span two values later.
	   */
	  private final OverlappingCharsetMap IBM866 = new OverlappingCharsetMap("IBM866",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM808", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-ibm-1125_P100-1997", new int[][] {
	        new int[] {0, 241}, new int[] {248, 255}})});
	  private final OverlappingCharsetMap IBM868 = new OverlappingCharsetMap("IBM868",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {138, 140}, new int[] {174, 180},
	        new int[] {185, 188}, new int[] {191, 197}, new int[] {200, 206},
	        new int[] {217, 220}, new int[] {223, 223}, new int[] {240, 240},
	        new int[] {253, 255}})});
	  /**
	   * IBM869 lists cp851 with 0..144, 146..149 and 151..255, so only 145 and 150 are left out.
	   * The cp851 entry lists IBM869 far more narrowly, starting 0..127 and then 134..134. The
	   * same pair therefore covers very different amounts of the range depending on which entry is
	   * read.
	   */
	  private final OverlappingCharsetMap IBM869 = new OverlappingCharsetMap("IBM869",
	    new OverlappingCharset[] {new OverlappingCharset("cp851", new int[][] {
	        new int[] {0, 144}, new int[] {146, 149}, new int[] {151, 255}})});
	  /**
	   * IBM870 lists x-ibm-1153-s390 over 0..255 and x-IBM1165 with 0..172 and 174..255. The
	   * x-ibm-1153-s390 and x-IBM1153 entries both carry IBM870 over 0..255 with that same
	   * x-IBM1165 row. The x-IBM1165 entry gives IBM870 0..73 and 75..255 instead, leaving out 74
	   * rather than 173.
	   */
	  private final OverlappingCharsetMap IBM870 = new OverlappingCharsetMap("IBM870",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1153-s390", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1165", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap IBM871 = new OverlappingCharsetMap("IBM871",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01149", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap IBM918 = new OverlappingCharsetMap("IBM918",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 68}, new int[] {74, 80}, new int[] {90, 97},
	        new int[] {106, 108}, new int[] {110, 111}, new int[] {122, 127},
	        new int[] {161, 161}, new int[] {187, 187}, new int[] {192, 192},
	        new int[] {202, 202}, new int[] {208, 208}, new int[] {224, 224},
	        new int[] {255, 255}})});
	  /**
	   * ISO-2022-CN and x-ISO-2022-CN-CNS name each other over 0..65535 in both entries.
	   * ISO-2022-CN is also listed by ISO-2022-KR, with 25 spans, but ISO-2022-CN does not list
	   * ISO-2022-KR back.
	   */
	  private final OverlappingCharsetMap ISO2022CN = new OverlappingCharsetMap("ISO-2022-CN",
	    new OverlappingCharset[] {new OverlappingCharset("x-ISO-2022-CN-CNS", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap ISO2022JP = new OverlappingCharsetMap("ISO-2022-JP",
	    new OverlappingCharset[] {new OverlappingCharset("x-windows-iso2022jp", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-windows-50220 gets 0..65381 and 65471..65535, which leaves out the 89 values
	   * 65382..65470, while x-windows-50221 gets the full 0..65535. The two x-windows entries
	   * further down repeat this arrangement. 50220 lists 50221 fully, and 50221 lists 50220 with
	   * the same two spans used here.
	   */
	  private final OverlappingCharsetMap ISO2022JP2 = new OverlappingCharsetMap("ISO-2022-JP-2",
	    new OverlappingCharset[] {new OverlappingCharset("x-windows-50220", new int[][] {
	        new int[] {0, 65381}, new int[] {65471, 65535}}), new OverlappingCharset("x-windows-50221", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * These 25 spans, from 0..169 through 65371..65535, are the same list that x-IBM1362,
	   * x-IBM834 and x-IBM951 give to x-IBM1351 and that x-Johab gives to Big5. Single values such
	   * as 215..215 and 930..930 are written as equal-ended pairs. The list leaves out 170 and
	   * 186, each on its own, between the first three spans.
	   */
	  private final OverlappingCharsetMap ISO2022KR = new OverlappingCharsetMap("ISO-2022-KR",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-2022-CN", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {40909, 44031}, new int[] {55204, 63743}, new int[] {64110, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}})});
	  /**
	   * ISO-8859-1 lists ISO-8859-15 over 0..255, but the ISO-8859-15 entry names only
	   * ISO-8859-16. ISO-8859-1 is itself a target of ISO-8859-3, ISO-8859-4 and
	   * x-ibm-1129_P100-1997, each with its own partial spans.
	   */
	  private final OverlappingCharsetMap ISO88591 = new OverlappingCharsetMap("ISO-8859-1",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-15", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap ISO885910 = new OverlappingCharsetMap("ISO-8859-10",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {167, 167}, new int[] {173, 173},
	        new int[] {176, 176}, new int[] {183, 183}, new int[] {189, 189}})});
	  private final OverlappingCharsetMap ISO885913 = new OverlappingCharsetMap("ISO-8859-13",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1257", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap ISO885914 = new OverlappingCharsetMap("ISO-8859-14",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {163, 163}, new int[] {167, 167},
	        new int[] {169, 169}, new int[] {173, 174}, new int[] {182, 182}})});
	  /**
	   * ISO-8859-15 and ISO-8859-16 name each other, but with different span lists. This entry
	   * opens with 0..169, and the ISO-8859-16 entry opens its ISO-8859-15 list with 0..160 and
	   * then 164..169. Both end with 255..255, and both contain 198..207 and 230..239.
	   */
	  private final OverlappingCharsetMap ISO885915 = new OverlappingCharsetMap("ISO-8859-15",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-16", new int[][] {
	        new int[] {0, 169}, new int[] {171, 180}, new int[] {182, 185},
	        new int[] {187, 194}, new int[] {196, 196}, new int[] {198, 207},
	        new int[] {210, 212}, new int[] {214, 215}, new int[] {217, 220},
	        new int[] {223, 226}, new int[] {228, 228}, new int[] {230, 239},
	        new int[] {242, 244}, new int[] {246, 247}, new int[] {249, 252},
	        new int[] {255, 255}})});
	  private final OverlappingCharsetMap ISO885916 = new OverlappingCharsetMap("ISO-8859-16",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {164, 165}, new int[] {167, 167},
	        new int[] {169, 169}, new int[] {171, 171}, new int[] {173, 173},
	        new int[] {176, 177}, new int[] {181, 183}, new int[] {187, 187}}), new OverlappingCharset("ISO-8859-15", new int[][] {
	        new int[] {0, 160}, new int[] {164, 169}, new int[] {171, 171},
	        new int[] {173, 173}, new int[] {176, 177}, new int[] {180, 184},
	        new int[] {187, 190}, new int[] {192, 194}, new int[] {196, 196},
	        new int[] {198, 207}, new int[] {210, 212}, new int[] {214, 214},
	        new int[] {217, 220}, new int[] {223, 226}, new int[] {228, 228},
	        new int[] {230, 239}, new int[] {242, 244}, new int[] {246, 246},
	        new int[] {249, 252}, new int[] {255, 255}})});
	  /**
	   * ISO-8859-2 lists three charsets. The ISO-8859-16 and ISO-8859-4 lists each hold 28 spans,
	   * and both close with 255..255. The ISO-8859-4 entry lists ISO-8859-2 back with its own 27
	   * spans, starting 0..161 against 0..162 here, so the two directions of that pair differ from
	   * the first row onward.
	   */
	  private final OverlappingCharsetMap ISO88592 = new OverlappingCharsetMap("ISO-8859-2",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {162, 162}, new int[] {164, 164},
	        new int[] {167, 168}, new int[] {173, 173}, new int[] {176, 176},
	        new int[] {178, 178}, new int[] {180, 180}, new int[] {184, 184},
	        new int[] {189, 189}, new int[] {215, 215}, new int[] {247, 247},
	        new int[] {255, 255}}), new OverlappingCharset("ISO-8859-16", new int[][] {
	        new int[] {0, 164}, new int[] {167, 168}, new int[] {172, 173},
	        new int[] {175, 176}, new int[] {178, 180}, new int[] {184, 184},
	        new int[] {189, 189}, new int[] {191, 191}, new int[] {193, 196},
	        new int[] {199, 199}, new int[] {201, 201}, new int[] {203, 203},
	        new int[] {205, 206}, new int[] {208, 209}, new int[] {211, 215},
	        new int[] {218, 218}, new int[] {220, 220}, new int[] {223, 223},
	        new int[] {225, 228}, new int[] {231, 231}, new int[] {233, 233},
	        new int[] {235, 235}, new int[] {237, 238}, new int[] {240, 241},
	        new int[] {243, 247}, new int[] {250, 250}, new int[] {252, 252},
	        new int[] {255, 255}}), new OverlappingCharset("ISO-8859-4", new int[][] {
	        new int[] {0, 162}, new int[] {164, 164}, new int[] {167, 169},
	        new int[] {173, 174}, new int[] {176, 178}, new int[] {180, 180},
	        new int[] {183, 185}, new int[] {189, 190}, new int[] {193, 194},
	        new int[] {196, 196}, new int[] {200, 203}, new int[] {205, 206},
	        new int[] {208, 208}, new int[] {212, 212}, new int[] {214, 215},
	        new int[] {218, 218}, new int[] {220, 220}, new int[] {223, 223},
	        new int[] {225, 226}, new int[] {228, 228}, new int[] {232, 235},
	        new int[] {237, 238}, new int[] {240, 240}, new int[] {244, 244},
	        new int[] {246, 247}, new int[] {250, 250}, new int[] {252, 252},
	        new int[] {255, 255}})});
	  /**
	   * Each of the three lists opens with the same two spans, 0..160 and 162..165, and then
	   * diverges. The ISO-8859-1 list includes 192..196, while the hp-roman8 list jumps from
	   * 189..190 straight to 195..195. Rows shared by all three still live in three separate
	   * arrays.
	   */
	  private final OverlappingCharsetMap ISO88593 = new OverlappingCharsetMap("ISO-8859-3",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {162, 165}, new int[] {167, 168},
	        new int[] {173, 174}, new int[] {176, 176}, new int[] {178, 180},
	        new int[] {183, 184}, new int[] {189, 190}, new int[] {195, 195},
	        new int[] {208, 208}, new int[] {215, 215}, new int[] {227, 227},
	        new int[] {240, 240}, new int[] {247, 247}, new int[] {255, 255}}), new OverlappingCharset("ISO-8859-1", new int[][] {
	        new int[] {0, 160}, new int[] {162, 165}, new int[] {167, 168},
	        new int[] {173, 174}, new int[] {176, 176}, new int[] {178, 181},
	        new int[] {183, 184}, new int[] {189, 190}, new int[] {192, 196},
	        new int[] {199, 212}, new int[] {214, 215}, new int[] {217, 220},
	        new int[] {223, 228}, new int[] {231, 244}, new int[] {246, 247},
	        new int[] {249, 252}, new int[] {255, 255}}), new OverlappingCharset("ISO-8859-10", new int[][] {
	        new int[] {0, 160}, new int[] {162, 165}, new int[] {167, 168},
	        new int[] {173, 174}, new int[] {176, 176}, new int[] {178, 180},
	        new int[] {183, 184}, new int[] {189, 190}, new int[] {193, 196},
	        new int[] {201, 201}, new int[] {203, 203}, new int[] {205, 208},
	        new int[] {211, 212}, new int[] {214, 215}, new int[] {218, 220},
	        new int[] {223, 223}, new int[] {225, 228}, new int[] {233, 233},
	        new int[] {235, 235}, new int[] {237, 240}, new int[] {243, 244},
	        new int[] {246, 247}, new int[] {250, 252}, new int[] {255, 255}})});
	  /**
	   * The hp-roman8 and ISO-8859-1 lists agree on their first nine spans, from 0..160 through
	   * 184..184. After that, hp-roman8 goes to 215..215 and ISO-8859-1 goes to 193..198. The
	   * ISO-8859-2 list starts with 0..161 instead and is the reverse of the ISO-8859-4 list in
	   * the ISO-8859-2 entry, with different spans.
	   */
	  private final OverlappingCharsetMap ISO88594 = new OverlappingCharsetMap("ISO-8859-4",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {164, 164}, new int[] {167, 168},
	        new int[] {173, 173}, new int[] {175, 176}, new int[] {178, 178},
	        new int[] {180, 180}, new int[] {184, 184}, new int[] {215, 215},
	        new int[] {247, 247}, new int[] {255, 255}}), new OverlappingCharset("ISO-8859-1", new int[][] {
	        new int[] {0, 160}, new int[] {164, 164}, new int[] {167, 168},
	        new int[] {173, 173}, new int[] {175, 176}, new int[] {178, 178},
	        new int[] {180, 180}, new int[] {184, 184}, new int[] {193, 198},
	        new int[] {201, 201}, new int[] {203, 203}, new int[] {205, 206},
	        new int[] {212, 216}, new int[] {218, 220}, new int[] {223, 223},
	        new int[] {225, 230}, new int[] {233, 233}, new int[] {235, 235},
	        new int[] {237, 238}, new int[] {244, 248}, new int[] {250, 252},
	        new int[] {255, 255}}), new OverlappingCharset("ISO-8859-2", new int[][] {
	        new int[] {0, 161}, new int[] {164, 164}, new int[] {167, 169},
	        new int[] {173, 178}, new int[] {180, 180}, new int[] {183, 185},
	        new int[] {190, 190}, new int[] {193, 194}, new int[] {196, 196},
	        new int[] {200, 203}, new int[] {205, 206}, new int[] {208, 208},
	        new int[] {212, 212}, new int[] {214, 215}, new int[] {218, 218},
	        new int[] {220, 220}, new int[] {223, 223}, new int[] {225, 226},
	        new int[] {228, 228}, new int[] {232, 235}, new int[] {237, 238},
	        new int[] {240, 240}, new int[] {244, 244}, new int[] {246, 247},
	        new int[] {250, 250}, new int[] {252, 252}, new int[] {255, 255}})});
	  /**
	   * ISO-8859-5 and x-IBM1124 name each other with exactly the same three spans, 0..162,
	   * 164..242 and 244..255, which leave out 163 and 243. This is one of the pairs where both
	   * directions agree row for row.
	   */
	  private final OverlappingCharsetMap ISO88595 = new OverlappingCharsetMap("ISO-8859-5",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1124", new int[][] {
	        new int[] {0, 162}, new int[] {164, 242}, new int[] {244, 255}})});
	  private final OverlappingCharsetMap ISO88596 = new OverlappingCharsetMap("ISO-8859-6",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1046", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap ISO88597 = new OverlappingCharsetMap("ISO-8859-7",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 169}, new int[] {171, 181}, new int[] {183, 183},
	        new int[] {187, 187}, new int[] {189, 189}, new int[] {210, 210},
	        new int[] {255, 255}})});
	  private final OverlappingCharsetMap ISO88598 = new OverlappingCharsetMap("ISO-8859-8",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1255", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap ISO88599 = new OverlappingCharsetMap("ISO-8859-9",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1254", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * JIS_X0201 gives hp-roman8 0..165 and 224..255, and gives x-IBM1041 the full row. The
	   * x-IBM1041 and x-IBM897 entries both list hp-roman8 with those same two spans and JIS_X0201
	   * with 0..255. That makes three entries with matching hp-roman8 rows.
	   */
	  private final OverlappingCharsetMap JIS_X0201 = new OverlappingCharsetMap("JIS_X0201",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 165}, new int[] {224, 255}}), new OverlappingCharset("x-IBM1041", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * KOI8-R names KOI8-U, KOI8-U names x-KOI8_RU, and x-KOI8_RU names KOI8-U back with 0..173,
	   * 175..189 and 191..255. Only KOI8-U and x-KOI8_RU point at each other. KOI8-R sits at the
	   * start of the chain with no entry pointing back at it.
	   */
	  private final OverlappingCharsetMap KOI8R = new OverlappingCharsetMap("KOI8-R",
	    new OverlappingCharset[] {new OverlappingCharset("KOI8-U", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap KOI8U = new OverlappingCharsetMap("KOI8-U",
	    new OverlappingCharset[] {new OverlappingCharset("x-KOI8_RU", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap PTCP154 = new OverlappingCharsetMap("PTCP154",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {132, 133}, new int[] {145, 151},
	        new int[] {160, 160}, new int[] {167, 167}, new int[] {169, 169},
	        new int[] {171, 172}, new int[] {174, 174}, new int[] {176, 176},
	        new int[] {182, 183}, new int[] {185, 185}, new int[] {187, 187}})});
	  /**
	   * Shift_JIS lists windows-31j over 0..65535, and the windows-31j entry does not list
	   * Shift_JIS. Shift_JIS is also listed by x-IBM948 with eleven spans that reach up through
	   * 65104..65535.
	   */
	  private final OverlappingCharsetMap Shift_JIS = new OverlappingCharsetMap("Shift_JIS",
	    new OverlappingCharset[] {new OverlappingCharset("windows-31j", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap TIS620 = new OverlappingCharsetMap("TIS-620",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM874", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-MacThai", new int[][] {
	        new int[] {0, 237}, new int[] {239, 255}})});
	  /**
	   * US-ASCII lists hp-roman8 with the full span 0..255. Elsewhere, hp-roman8 is the most
	   * common target in the table, usually with a broken-up span list. Here the list is a single
	   * unbroken row.
	   */
	  private final OverlappingCharsetMap USASCII = new OverlappingCharsetMap("US-ASCII",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * This entry and the three that follow all pass null, and no entry in the table lists any of
	   * them as an overlap.
	   */
	  private final OverlappingCharsetMap UTF16BE = new OverlappingCharsetMap("UTF-16BE",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap UTF16LE = new OverlappingCharsetMap("UTF-16LE",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap UTF32BE = new OverlappingCharsetMap("UTF-32BE",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap UTF32LE = new OverlappingCharsetMap("UTF-32LE",
	    null); // no known overlapping  charsets
	  /**
	   * UTF-8 and x-UTF_8J name each other with the single span 0..1114076 in both directions.
	   * HZ-GB-2312 also lists UTF-8, with 22 spans, but this entry does not name HZ-GB-2312.
	   */
	  private final OverlappingCharsetMap UTF8 = new OverlappingCharsetMap("UTF-8",
	    new OverlappingCharset[] {new OverlappingCharset("x-UTF_8J", new int[][] {
	        new int[] {0, 1114076}})});
	  private final OverlappingCharsetMap windows1250 = new OverlappingCharsetMap("windows-1250",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1250_P100-1995", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap windows1251 = new OverlappingCharsetMap("windows-1251",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1251_P100-1995", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * x-ibm-1252_P100-2000 gets three spans, which leave out 142 and 158. The reverse entry
	   * lists windows-1252 over the full 0..255. For the other windows-125x entries around this
	   * one, the IBM counterpart is named with 0..255 in both directions, except for windows-1253:
	   * its reverse row leaves out 170.
	   */
	  private final OverlappingCharsetMap windows1252 = new OverlappingCharsetMap("windows-1252",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1252_P100-2000", new int[][] {
	        new int[] {0, 141}, new int[] {143, 157}, new int[] {159, 255}})});
	  private final OverlappingCharsetMap windows1253 = new OverlappingCharsetMap("windows-1253",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1253_P100-1995", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap windows1254 = new OverlappingCharsetMap("windows-1254",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1254_P100-1995", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap windows1255 = new OverlappingCharsetMap("windows-1255",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1255_P100-1995", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap windows1256 = new OverlappingCharsetMap("windows-1256",
	    new OverlappingCharset[] {new OverlappingCharset("x-windows-1256S", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * windows-1257 lists ISO-8859-13 with 0..141 and 143..255, which leaves out only 142. The
	   * ISO-8859-13 entry lists windows-1257 with the full row. ISO-8859-13 is also listed over
	   * 0..255 by x-IBM921, x-ibm-1257_P100-1995, x-ibm-5353_P100-1998 and x-ibm-901_P100-1999.
	   */
	  private final OverlappingCharsetMap windows1257 = new OverlappingCharsetMap("windows-1257",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 141}, new int[] {143, 167}, new int[] {169, 169},
	        new int[] {171, 174}, new int[] {176, 180}, new int[] {182, 183},
	        new int[] {185, 185}, new int[] {187, 190}, new int[] {215, 215},
	        new int[] {247, 247}, new int[] {255, 255}}), new OverlappingCharset("ISO-8859-13", new int[][] {
	        new int[] {0, 141}, new int[] {143, 255}})});
	  private final OverlappingCharsetMap windows1258 = new OverlappingCharsetMap("windows-1258",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1258_P100-1997", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * x-IBM943 gets 0..8543 and 8560..65535, which leaves out the 16 values 8544..8559.
	   * x-IBM943, x-IBM943C and x-PCK each list windows-31j or x-IBM943 with those same two spans,
	   * while x-MS932_0213 gets the full row here.
	   */
	  private final OverlappingCharsetMap windows31j = new OverlappingCharsetMap("windows-31j",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM943", new int[][] {
	        new int[] {0, 8543}, new int[] {8560, 65535}}), new OverlappingCharset("x-MS932_0213", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-Big5-Solaris lists Big5-HKSCS rather than Big5. Its first span stops at 1014, and the
	   * next starts at 1154, so 1015..1153 (139 values) is left out. The final span 12544..65535
	   * stops at 65535, although the Big5-HKSCS entry itself reaches 195028.
	   */
	  private final OverlappingCharsetMap xBig5Solaris = new OverlappingCharsetMap("x-Big5-Solaris",
	    new OverlappingCharset[] {new OverlappingCharset("Big5-HKSCS", new int[][] {
	        new int[] {0, 1014}, new int[] {1154, 12292}, new int[] {12296, 12352},
	        new int[] {12439, 12444}, new int[] {12448, 12448}, new int[] {12539, 12539},
	        new int[] {12544, 65535}})});
	  /**
	   * The Big5 and EUC-KR lists agree on their first ten spans, from 0..909 to 12544..19967.
	   * After that, Big5 has the extra single value 35463..35463 and EUC-KR does not. The GB2312
	   * list opens with one wide span, 0..8489, instead of the 0..909, 930..930 and 1014..1014
	   * run.
	   */
	  private final OverlappingCharsetMap xEUC_JP_LINUX = new OverlappingCharsetMap("x-EUC_JP_LINUX",
	    new OverlappingCharset[] {new OverlappingCharset("Big5", new int[][] {
	        new int[] {0, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8489}, new int[] {8494, 12292}, new int[] {12296, 12352},
	        new int[] {12439, 12444}, new int[] {12448, 12448}, new int[] {12539, 12539},
	        new int[] {12544, 19967}, new int[] {35463, 35463}, new int[] {40909, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65381}, new int[] {65471, 65535}}), new OverlappingCharset("EUC-KR", new int[][] {
	        new int[] {0, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8489}, new int[] {8494, 12292}, new int[] {12296, 12352},
	        new int[] {12439, 12444}, new int[] {12448, 12448}, new int[] {12539, 12539},
	        new int[] {12544, 19967}, new int[] {40909, 65342}, new int[] {65344, 65381},
	        new int[] {65471, 65535}}), new OverlappingCharset("GB2312", new int[][] {
	        new int[] {0, 8489}, new int[] {8494, 12292}, new int[] {12296, 12444},
	        new int[] {12448, 12539}, new int[] {12544, 19967}, new int[] {40909, 65342},
	        new int[] {65344, 65381}, new int[] {65471, 65535}})});
	  private final OverlappingCharsetMap xeucJPOpen = new OverlappingCharsetMap("x-eucJP-Open",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap xIBM1006 = new OverlappingCharsetMap("x-IBM1006",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {171, 174}})});
	  private final OverlappingCharsetMap xIBM1025 = new OverlappingCharsetMap("x-IBM1025",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1154_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1027 = new OverlappingCharsetMap("x-IBM1027",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-5123_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1041 = new OverlappingCharsetMap("x-IBM1041",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 165}, new int[] {224, 255}}), new OverlappingCharset("JIS_X0201", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1043 = new OverlappingCharsetMap("x-IBM1043",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1046 = new OverlappingCharsetMap("x-IBM1046",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {136, 143},
	        new int[] {156, 160}, new int[] {164, 164}, new int[] {172, 173},
	        new int[] {187, 187}, new int[] {191, 191}, new int[] {246, 250},
	        new int[] {255, 255}})});
	  private final OverlappingCharsetMap xIBM1046S = new OverlappingCharsetMap("x-IBM1046S",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {136, 143},
	        new int[] {160, 160}, new int[] {164, 164}, new int[] {172, 173},
	        new int[] {187, 187}, new int[] {191, 191}, new int[] {246, 246},
	        new int[] {255, 255}})});
	  private final OverlappingCharsetMap xIBM1088 = new OverlappingCharsetMap("x-IBM1088",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1097 = new OverlappingCharsetMap("x-IBM1097",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 66}, new int[] {74, 80}, new int[] {90, 97},
	        new int[] {106, 108}, new int[] {110, 111}, new int[] {121, 127},
	        new int[] {138, 139}, new int[] {161, 161}, new int[] {186, 187},
	        new int[] {191, 192}, new int[] {202, 202}, new int[] {208, 208},
	        new int[] {224, 225}, new int[] {255, 255}})});
	  private final OverlappingCharsetMap xIBM1098 = new OverlappingCharsetMap("x-IBM1098",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 132}, new int[] {158, 158}, new int[] {174, 180},
	        new int[] {185, 189}, new int[] {191, 197}, new int[] {200, 207},
	        new int[] {217, 220}, new int[] {223, 223}, new int[] {240, 240},
	        new int[] {254, 255}})});
	  private final OverlappingCharsetMap xIBM1112 = new OverlappingCharsetMap("x-IBM1112",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1156_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1114 = new OverlappingCharsetMap("x-IBM1114",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1115 = new OverlappingCharsetMap("x-IBM1115",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1122 = new OverlappingCharsetMap("x-IBM1122",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1157_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1123 = new OverlappingCharsetMap("x-IBM1123",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1158_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1124 = new OverlappingCharsetMap("x-IBM1124",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-5", new int[][] {
	        new int[] {0, 162}, new int[] {164, 242}, new int[] {244, 255}})});
	  /**
	   * GB_2312-80 is given the single row {0, 0}, a span whose two ends are equal. Many entries
	   * below carry the same {0, 0} row for GB_2312-80. The GB_2312-80 entry lists x-IBM1351 over
	   * 0..65535, and x-IBM941 does not list x-IBM1351 back.
	   */
	  private final OverlappingCharsetMap xIBM1351 = new OverlappingCharsetMap("x-IBM1351",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM941", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-IBM1362 lists three charsets. The x-IBM1351 list is the 25-span list also seen under
	   * ISO-2022-KR. The x-IBM1380 list shares its first eighteen spans and then adds 36468..36468
	   * and 37294..37294 before ending in 64110..65535. x-IBM951 holds exactly these three lists
	   * in the same order.
	   */
	  private final OverlappingCharsetMap xIBM1362 = new OverlappingCharsetMap("x-IBM1362",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {40909, 44031}, new int[] {55204, 63743}, new int[] {64110, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}}), new OverlappingCharset("x-IBM1380", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {36468, 36468}, new int[] {37294, 37294}, new int[] {40909, 44031},
	        new int[] {55204, 63743}, new int[] {64110, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * x-IBM1363 and x-IBM1363C name each other over 0..65535 in both entries. x-IBM1363 is also
	   * the target of EUC-KR and x-windows-949, neither of which it lists back.
	   */
	  private final OverlappingCharsetMap xIBM1363 = new OverlappingCharsetMap("x-IBM1363",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1363C", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM1363C = new OverlappingCharsetMap("x-IBM1363C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1363", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * This single x-IBM1371 list has 27 spans. It differs from the 25-span list under
	   * ISO-2022-KR in several places: for example, 1154..4347 and 4681..8318 here replace
	   * 1154..8318 there. Its tail splits 65471..65535 into five short spans, such as
	   * 65480..65481, instead of one.
	   */
	  private final OverlappingCharsetMap xIBM1364 = new OverlappingCharsetMap("x-IBM1364",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1371", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 4347}, new int[] {4681, 8318}, new int[] {8320, 8457},
	        new int[] {8468, 8485}, new int[] {8487, 8489}, new int[] {8494, 8543},
	        new int[] {8585, 12352}, new int[] {12439, 12448}, new int[] {12539, 12592},
	        new int[] {12687, 19967}, new int[] {40909, 44031}, new int[] {55204, 63743},
	        new int[] {64110, 65381}, new int[] {65471, 65473}, new int[] {65480, 65481},
	        new int[] {65488, 65489}, new int[] {65496, 65497}, new int[] {65501, 65535}})});
	  private final OverlappingCharsetMap xIBM1370 = new OverlappingCharsetMap("x-IBM1370",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM950", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM1371 = new OverlappingCharsetMap("x-IBM1371",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM937", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-IBM1380 and x-IBM1382 name each other with the same five spans, 0..8555, 8585..12293,
	   * 12296..12444, 12448..12539 and 12544..65535. x-IBM1381 and x-IBM1383 give GB2312 exactly
	   * those five spans too. That makes four entries built from one repeated literal list.
	   */
	  private final OverlappingCharsetMap xIBM1380 = new OverlappingCharsetMap("x-IBM1380",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1382", new int[][] {
	        new int[] {0, 8555}, new int[] {8585, 12293}, new int[] {12296, 12444},
	        new int[] {12448, 12539}, new int[] {12544, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xIBM1381 = new OverlappingCharsetMap("x-IBM1381",
	    new OverlappingCharset[] {new OverlappingCharset("GB2312", new int[][] {
	        new int[] {0, 8555}, new int[] {8585, 12293}, new int[] {12296, 12444},
	        new int[] {12448, 12539}, new int[] {12544, 65535}})});
	  private final OverlappingCharsetMap xIBM1382 = new OverlappingCharsetMap("x-IBM1382",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1380", new int[][] {
	        new int[] {0, 8555}, new int[] {8585, 12293}, new int[] {12296, 12444},
	        new int[] {12448, 12539}, new int[] {12544, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xIBM1383 = new OverlappingCharsetMap("x-IBM1383",
	    new OverlappingCharset[] {new OverlappingCharset("GB2312", new int[][] {
	        new int[] {0, 8555}, new int[] {8585, 12293}, new int[] {12296, 12444},
	        new int[] {12448, 12539}, new int[] {12544, 65535}})});
	  /**
	   * Both large lists here leave out 216..246 by jumping from 0..215 to 247..247. The x-IBM1362
	   * list adds 36468..36468 and 37294..37294, which the x-IBM1351 list lacks. The x-IBM1351
	   * list stops its high spans at 65371..65535, while the x-IBM1362 list ends with
	   * 65104..65535.
	   */
	  private final OverlappingCharsetMap xIBM1385 = new OverlappingCharsetMap("x-IBM1385",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 13311},
	        new int[] {19894, 19967}, new int[] {40909, 63743}, new int[] {64110, 65074},
	        new int[] {65077, 65100}, new int[] {65104, 65295}, new int[] {65306, 65312},
	        new int[] {65339, 65342}, new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("x-IBM1362", new int[][] {
	        new int[] {0, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 13311},
	        new int[] {19894, 19967}, new int[] {36468, 36468}, new int[] {37294, 37294},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * x-IBM1388 passes null, but x-IBM935 lists it over 0..65535 and x-IBM1377 lists it with 14
	   * spans.
	   */
	  private final OverlappingCharsetMap xIBM1388 = new OverlappingCharsetMap("x-IBM1388",
	    null); // no known overlapping  charsets
	  /**
	   * x-IBM1390 and x-IBM1390A name each other with 0..173746, again above 65535. x-IBM930 and
	   * x-IBM930A list x-IBM1390 with only 0..65535. The same target therefore carries a narrower
	   * span from those two entries than from its partner here.
	   */
	  private final OverlappingCharsetMap xIBM1390 = new OverlappingCharsetMap("x-IBM1390",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1390A", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xIBM1390A = new OverlappingCharsetMap("x-IBM1390A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1390", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xIBM1399 = new OverlappingCharsetMap("x-IBM1399",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1399A", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xIBM1399A = new OverlappingCharsetMap("x-IBM1399A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1399", new int[][] {
	        new int[] {0, 173746}})});
	  /**
	   * x-IBM300 lists GB_2312-80 first and x-IBM16684 second, while x-IBM300A lists x-IBM300
	   * first and GB_2312-80 second. Element order within the outer array is kept as written and
	   * varies from entry to entry.
	   */
	  private final OverlappingCharsetMap xIBM300 = new OverlappingCharsetMap("x-IBM300",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM16684", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * This entry holds the same three lists, in the same order, as the x-IBM941 entry: x-IBM1362
	   * with 17 spans, x-IBM927 with five spans including the single 28107..28107, and GB_2312-80
	   * with {0, 0}.
	   */
	  private final OverlappingCharsetMap xIBM301 = new OverlappingCharsetMap("x-IBM301",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1362", new int[][] {
	        new int[] {0, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8489}, new int[] {8494, 8543}, new int[] {8585, 12292},
	        new int[] {12296, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 19967}, new int[] {40909, 63743},
	        new int[] {64110, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("x-IBM927", new int[][] {
	        new int[] {0, 8543}, new int[] {8585, 19967}, new int[] {28107, 28107},
	        new int[] {40909, 63743}, new int[] {64110, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * x-IBM33722 and x-IBM33722A name each other over 0..65535. x-IBM33722C, x-IBM29626,
	   * x-IBM29626C and x-ibm-33722_P12A_P12A-2009_U2 also list x-IBM33722, but none of them is
	   * named here.
	   */
	  private final OverlappingCharsetMap xIBM33722 = new OverlappingCharsetMap("x-IBM33722",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722A", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM33722A = new OverlappingCharsetMap("x-IBM33722A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM33722C = new OverlappingCharsetMap("x-IBM33722C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM420S = new OverlappingCharsetMap("x-IBM420S",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-16804-s390", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * Both lists share 156..156, 174..223, 240..240, 247..251 and 253..255. They differ in the
	   * low range: hp-roman8 stops at 129 and then picks up 132..132, while IBM00858 runs on to
	   * 144 before its first gap.
	   */
	  private final OverlappingCharsetMap xIBM720 = new OverlappingCharsetMap("x-IBM720",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 129}, new int[] {132, 132}, new int[] {134, 134},
	        new int[] {141, 144}, new int[] {148, 148}, new int[] {156, 156},
	        new int[] {174, 223}, new int[] {240, 240}, new int[] {247, 251},
	        new int[] {253, 255}}), new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 144}, new int[] {147, 148}, new int[] {150, 151},
	        new int[] {156, 156}, new int[] {174, 223}, new int[] {230, 230},
	        new int[] {240, 240}, new int[] {247, 251}, new int[] {253, 255}})});
	  private final OverlappingCharsetMap xIBM737 = new OverlappingCharsetMap("x-IBM737",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {176, 223}, new int[] {241, 243},
	        new int[] {246, 251}, new int[] {253, 255}})});
	  private final OverlappingCharsetMap xIBM808 = new OverlappingCharsetMap("x-IBM808",
	    new OverlappingCharset[] {new OverlappingCharset("IBM866", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-ibm-1125_P100-1997", new int[][] {
	        new int[] {0, 241}, new int[] {248, 255}})});
	  /**
	   * The two lists share their first three spans, 0..65, 74..81 and 90..97, and then split. The
	   * hp-roman8 list has 106..108 and 110..113, while the IBM-Thai list merges them into
	   * 106..113. The IBM-Thai list ends with one wide span, 189..255, where hp-roman8 has five
	   * shorter ones.
	   */
	  private final OverlappingCharsetMap xIBM833 = new OverlappingCharsetMap("x-IBM833",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {74, 81}, new int[] {90, 97},
	        new int[] {106, 108}, new int[] {110, 113}, new int[] {121, 128},
	        new int[] {144, 144}, new int[] {160, 161}, new int[] {176, 185},
	        new int[] {189, 192}, new int[] {202, 208}, new int[] {218, 225},
	        new int[] {234, 239}, new int[] {250, 255}}), new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 65}, new int[] {74, 81}, new int[] {90, 97},
	        new int[] {106, 113}, new int[] {121, 137}, new int[] {144, 153},
	        new int[] {160, 169}, new int[] {176, 185}, new int[] {189, 255}})});
	  /**
	   * The x-IBM1351 list is the 25-span list repeated from ISO-2022-KR. The x-IBM300 list
	   * matches it for eighteen spans, then adds 38982..38982 and ends with 64110..65535. The
	   * trailing GB_2312-80 {0, 0} row matches the one in many neighbouring entries.
	   */
	  private final OverlappingCharsetMap xIBM834 = new OverlappingCharsetMap("x-IBM834",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {40909, 44031}, new int[] {55204, 63743}, new int[] {64110, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}}), new OverlappingCharset("x-IBM300", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {38982, 38982}, new int[] {40909, 44031}, new int[] {55204, 63743},
	        new int[] {64110, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * The x-IBM300 list uses far fewer spans than the x-IBM1351 list because it merges ranges.
	   * For example, 722..12320 here covers what the x-IBM1351 list splits into 722..909,
	   * 930..930, 1014..1014 and more. It also carries the single value 26999..26999, which no
	   * other list in this entry has.
	   */
	  private final OverlappingCharsetMap xIBM835 = new OverlappingCharsetMap("x-IBM835",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 909},
	        new int[] {930, 930}, new int[] {1014, 1014}, new int[] {1154, 8489},
	        new int[] {8494, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 19967},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("x-IBM300", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 12320},
	        new int[] {12336, 12548}, new int[] {12590, 19967}, new int[] {26999, 26999},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xIBM836 = new OverlappingCharsetMap("x-IBM836",
	    new OverlappingCharset[] {new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM837 = new OverlappingCharsetMap("x-IBM837",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM4933", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM856 = new OverlappingCharsetMap("x-IBM856",
	    new OverlappingCharset[] {new OverlappingCharset("IBM862", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * Five lists are given here, each ending with the same four spans, 240..242, 244..246,
	   * 248..248 and 250..255. Above that, they differ: IBM00858 gets 0..170 as its first span,
	   * while hp-roman8, IBM775 and IBM861 open with 0..127 or 0..138.
	   */
	  private final OverlappingCharsetMap xIBM859 = new OverlappingCharsetMap("x-IBM859",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {156, 156}, new int[] {158, 158},
	        new int[] {168, 170}, new int[] {173, 180}, new int[] {184, 197},
	        new int[] {200, 207}, new int[] {213, 213}, new int[] {217, 220},
	        new int[] {223, 223}, new int[] {238, 238}, new int[] {240, 242},
	        new int[] {244, 246}, new int[] {248, 248}, new int[] {250, 255}}), new OverlappingCharset("IBM00858", new int[][] {
	        new int[] {0, 170}, new int[] {173, 220}, new int[] {222, 238},
	        new int[] {240, 242}, new int[] {244, 246}, new int[] {248, 248},
	        new int[] {250, 255}}), new OverlappingCharset("IBM775", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {132, 132},
	        new int[] {134, 134}, new int[] {142, 146}, new int[] {148, 148},
	        new int[] {153, 158}, new int[] {162, 162}, new int[] {168, 170},
	        new int[] {173, 180}, new int[] {184, 197}, new int[] {200, 207},
	        new int[] {213, 213}, new int[] {217, 220}, new int[] {223, 225},
	        new int[] {228, 230}, new int[] {238, 238}, new int[] {240, 242},
	        new int[] {244, 246}, new int[] {248, 248}, new int[] {250, 255}}), new OverlappingCharset("IBM861", new int[][] {
	        new int[] {0, 138}, new int[] {142, 148}, new int[] {150, 150},
	        new int[] {153, 163}, new int[] {168, 170}, new int[] {173, 180},
	        new int[] {184, 197}, new int[] {200, 207}, new int[] {213, 213},
	        new int[] {217, 220}, new int[] {223, 223}, new int[] {225, 225},
	        new int[] {230, 230}, new int[] {238, 238}, new int[] {240, 242},
	        new int[] {244, 246}, new int[] {248, 248}, new int[] {250, 255}}), new OverlappingCharset("IBM865", new int[][] {
	        new int[] {0, 170}, new int[] {173, 180}, new int[] {184, 197},
	        new int[] {200, 207}, new int[] {213, 213}, new int[] {217, 220},
	        new int[] {223, 223}, new int[] {225, 225}, new int[] {230, 230},
	        new int[] {238, 238}, new int[] {240, 242}, new int[] {244, 246},
	        new int[] {248, 248}, new int[] {250, 255}})});
	  /**
	   * x-IBM864S lists IBM864 with 0..152, while the IBM864 entry lists x-IBM864S starting
	   * 0..161. Both directions contain 176..185 and 224..224, and both end in 254..255.
	   */
	  private final OverlappingCharsetMap xIBM864S = new OverlappingCharsetMap("x-IBM864S",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 143}, new int[] {145, 145}, new int[] {147, 152},
	        new int[] {155, 156}, new int[] {159, 161}, new int[] {163, 164},
	        new int[] {166, 167}, new int[] {172, 172}, new int[] {187, 187},
	        new int[] {191, 192}, new int[] {219, 222}, new int[] {254, 255}}), new OverlappingCharset("IBM864", new int[][] {
	        new int[] {0, 152}, new int[] {155, 156}, new int[] {159, 161},
	        new int[] {163, 164}, new int[] {166, 167}, new int[] {172, 172},
	        new int[] {176, 185}, new int[] {187, 187}, new int[] {191, 192},
	        new int[] {219, 222}, new int[] {224, 224}, new int[] {254, 255}})});
	  private final OverlappingCharsetMap xIBM867 = new OverlappingCharsetMap("x-IBM867",
	    new OverlappingCharset[] {new OverlappingCharset("IBM437", new int[][] {
	        new int[] {0, 127}, new int[] {155, 229}, new int[] {231, 255}})});
	  /**
	   * TIS-620 is given 0..159, 161..218 and 223..255, which leaves out 160 and 219..222. The
	   * TIS-620 entry lists x-IBM874 over the full 0..255, so this pair is full in one direction
	   * and broken in the other.
	   */
	  private final OverlappingCharsetMap xIBM874 = new OverlappingCharsetMap("x-IBM874",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 159}, new int[] {223, 223}, new int[] {239, 239},
	        new int[] {250, 255}}), new OverlappingCharset("TIS-620", new int[][] {
	        new int[] {0, 159}, new int[] {161, 218}, new int[] {223, 255}})});
	  private final OverlappingCharsetMap xIBM875 = new OverlappingCharsetMap("x-IBM875",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-4971_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM897 = new OverlappingCharsetMap("x-IBM897",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 165}, new int[] {224, 255}}), new OverlappingCharset("JIS_X0201", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM921 = new OverlappingCharsetMap("x-IBM921",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-13", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM922 = new OverlappingCharsetMap("x-IBM922",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-902_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM927 = new OverlappingCharsetMap("x-IBM927",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 8543},
	        new int[] {8585, 12320}, new int[] {12336, 12548}, new int[] {12590, 19967},
	        new int[] {28107, 28107}, new int[] {40909, 63743}, new int[] {64110, 65074},
	        new int[] {65077, 65100}, new int[] {65104, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * x-IBM930 and x-IBM930A have identical lists, naming x-IBM1390 over 0..65535. That upper
	   * bound is lower than the 173746 used between x-IBM1390 and x-IBM1390A.
	   */
	  private final OverlappingCharsetMap xIBM930 = new OverlappingCharsetMap("x-IBM930",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1390", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM930A = new OverlappingCharsetMap("x-IBM930A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1390", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM933 = new OverlappingCharsetMap("x-IBM933",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1364", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM935 = new OverlappingCharsetMap("x-IBM935",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1388", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM937 = new OverlappingCharsetMap("x-IBM937",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1371", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM939 = new OverlappingCharsetMap("x-IBM939",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1399", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM939A = new OverlappingCharsetMap("x-IBM939A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1399", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM942 = new OverlappingCharsetMap("x-IBM942",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM942C", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM942C = new OverlappingCharsetMap("x-IBM942C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM942", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-IBM943 and x-IBM943C name each other over 0..65535. Both also list windows-31j with
	   * 0..8543 and 8560..65535. windows-31j lists x-IBM943 with those same two spans, so that
	   * pair agrees in both directions.
	   */
	  private final OverlappingCharsetMap xIBM943 = new OverlappingCharsetMap("x-IBM943",
	    new OverlappingCharset[] {new OverlappingCharset("windows-31j", new int[][] {
	        new int[] {0, 8543}, new int[] {8560, 65535}}), new OverlappingCharset("x-IBM943C", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM943C = new OverlappingCharsetMap("x-IBM943C",
	    new OverlappingCharset[] {new OverlappingCharset("windows-31j", new int[][] {
	        new int[] {0, 8543}, new int[] {8560, 65535}}), new OverlappingCharset("x-IBM943", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM947 = new OverlappingCharsetMap("x-IBM947",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 909},
	        new int[] {930, 930}, new int[] {1014, 1014}, new int[] {1154, 8489},
	        new int[] {8494, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 19967},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * The Big5 list has 23 spans. The Shift_JIS list uses 11 spans that merge several ranges,
	   * such as 722..8543, and adds the single 28107..28107, which the Big5 list lacks. Both end
	   * at 65535.
	   */
	  private final OverlappingCharsetMap xIBM948 = new OverlappingCharsetMap("x-IBM948",
	    new OverlappingCharset[] {new OverlappingCharset("Big5", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 909},
	        new int[] {930, 930}, new int[] {1014, 1014}, new int[] {1154, 8489},
	        new int[] {8494, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 19967},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("Shift_JIS", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 8543},
	        new int[] {8585, 12320}, new int[] {12336, 12548}, new int[] {12590, 19967},
	        new int[] {28107, 28107}, new int[] {40909, 63743}, new int[] {64110, 65074},
	        new int[] {65077, 65100}, new int[] {65104, 65535}})});
	  private final OverlappingCharsetMap xIBM949 = new OverlappingCharsetMap("x-IBM949",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM949C", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM949C = new OverlappingCharsetMap("x-IBM949C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM949", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM950 = new OverlappingCharsetMap("x-IBM950",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1370", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * The three lists here are the same three, in the same order, as in the x-IBM1362 entry. Two
	   * entries therefore hold matching copies of the longest repeated lists in the table, each
	   * built as its own arrays.
	   */
	  private final OverlappingCharsetMap xIBM951 = new OverlappingCharsetMap("x-IBM951",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {40909, 44031}, new int[] {55204, 63743}, new int[] {64110, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}}), new OverlappingCharset("x-IBM1380", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {36468, 36468}, new int[] {37294, 37294}, new int[] {40909, 44031},
	        new int[] {55204, 63743}, new int[] {64110, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xIBM954 = new OverlappingCharsetMap("x-IBM954",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM954C", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM954C = new OverlappingCharsetMap("x-IBM954C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM954", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-IBM964 lists GB18030 with 23 spans, and the GB18030 entry passes null, so this link has
	   * no reverse. x-EUC-TW also lists GB18030, with a differently split list that opens 0..709.
	   */
	  private final OverlappingCharsetMap xIBM964 = new OverlappingCharsetMap("x-IBM964",
	    new OverlappingCharset[] {new OverlappingCharset("GB18030", new int[][] {
	        new int[] {0, 247}, new int[] {706, 709}, new int[] {722, 909},
	        new int[] {930, 930}, new int[] {1014, 1014}, new int[] {1154, 8489},
	        new int[] {8494, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 19967},
	        new int[] {40909, 63743}, new int[] {64110, 65074}, new int[] {65077, 65100},
	        new int[] {65104, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}})});
	  private final OverlappingCharsetMap xIBM970 = new OverlappingCharsetMap("x-IBM970",
	    new OverlappingCharset[] {new OverlappingCharset("EUC-KR", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM971 = new OverlappingCharsetMap("x-IBM971",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1362", new int[][] {
	        new int[] {0, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * Big5 is given 0..2303, 2404..2405 and 2416..65535, which leaves out 2304..2403 (100
	   * values) and 2406..2415 (10 values). Big5's own entry names only x-Big5-Solaris.
	   */
	  private final OverlappingCharsetMap xISCII91 = new OverlappingCharsetMap("x-ISCII91",
	    new OverlappingCharset[] {new OverlappingCharset("Big5", new int[][] {
	        new int[] {0, 2303}, new int[] {2404, 2405}, new int[] {2416, 65535}})});
	  private final OverlappingCharsetMap xISO2022CNCNS = new OverlappingCharsetMap("x-ISO-2022-CN-CNS",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-2022-CN", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * ISO-2022-KR is listed here with 20 spans, while the ISO-2022-KR entry names only
	   * ISO-2022-CN. The list includes 40909..65100, one wide span where many other lists break
	   * the same range apart.
	   */
	  private final OverlappingCharsetMap xISO2022CNGB = new OverlappingCharsetMap("x-ISO-2022-CN-GB",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-2022-KR", new int[][] {
	        new int[] {0, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12448}, new int[] {12539, 12548},
	        new int[] {12590, 13311}, new int[] {19894, 19967}, new int[] {40909, 65100},
	        new int[] {65104, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}})});
	  /**
	   * x-iso-8859-11, windows-874 and x-ibm-1162_P100-1999 all hold this same pair: TIS-620 over
	   * 0..255, and x-MacThai over 0..237 and 239..255, which leaves out 238. The TIS-620 entry
	   * uses the same x-MacThai row but names x-IBM874 in place of TIS-620.
	   */
	  private final OverlappingCharsetMap xiso885911 = new OverlappingCharsetMap("x-iso-8859-11",
	    new OverlappingCharset[] {new OverlappingCharset("TIS-620", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-MacThai", new int[][] {
	        new int[] {0, 237}, new int[] {239, 255}})});
	  private final OverlappingCharsetMap xISO88596S = new OverlappingCharsetMap("x-ISO-8859-6S",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-6", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xJIS0208 = new OverlappingCharsetMap("x-JIS0208",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8489}, new int[] {8494, 12292}, new int[] {12296, 12352},
	        new int[] {12439, 12444}, new int[] {12448, 12448}, new int[] {12539, 12539},
	        new int[] {12544, 19967}, new int[] {40909, 65295}, new int[] {65306, 65312},
	        new int[] {65339, 65342}, new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xJohab = new OverlappingCharsetMap("x-Johab",
	    new OverlappingCharset[] {new OverlappingCharset("Big5", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8318}, new int[] {8320, 8457}, new int[] {8468, 8485},
	        new int[] {8487, 8489}, new int[] {8494, 8543}, new int[] {8585, 12352},
	        new int[] {12439, 12448}, new int[] {12539, 12592}, new int[] {12687, 19967},
	        new int[] {40909, 44031}, new int[] {55204, 63743}, new int[] {64110, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}})});
	  private final OverlappingCharsetMap xKOI8_RU = new OverlappingCharsetMap("x-KOI8_RU",
	    new OverlappingCharset[] {new OverlappingCharset("KOI8-U", new int[][] {
	        new int[] {0, 173}, new int[] {175, 189}, new int[] {191, 255}})});
	  private final OverlappingCharsetMap xKSC5601 = new OverlappingCharsetMap("x-KSC5601",
	    new OverlappingCharset[] {new OverlappingCharset("EUC-KR", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-MacArabic lists five charsets, all opening with spans that cover at least 0..127. Four
	   * of them also share 129..129, 140..140, 147..147, 152..152 and 155..155 as single values.
	   * x-MacCentralEurope instead runs 0..129 as one span, and x-MacCroatian runs 0..138.
	   */
	  private final OverlappingCharsetMap xMacArabic = new OverlappingCharsetMap("x-MacArabic",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {129, 129}, new int[] {140, 140},
	        new int[] {147, 147}, new int[] {152, 152}, new int[] {155, 155},
	        new int[] {160, 175}, new int[] {186, 192}, new int[] {219, 223},
	        new int[] {251, 253}}), new OverlappingCharset("IBM864", new int[][] {
	        new int[] {0, 127}, new int[] {129, 129}, new int[] {140, 140},
	        new int[] {147, 147}, new int[] {152, 152}, new int[] {155, 155},
	        new int[] {160, 196}, new int[] {198, 233}, new int[] {241, 241},
	        new int[] {251, 253}}), new OverlappingCharset("ISO-8859-6", new int[][] {
	        new int[] {0, 127}, new int[] {129, 129}, new int[] {140, 140},
	        new int[] {147, 147}, new int[] {152, 152}, new int[] {155, 155},
	        new int[] {160, 175}, new int[] {186, 242}, new int[] {251, 253}}), new OverlappingCharset("x-MacCentralEurope", new int[][] {
	        new int[] {0, 129}, new int[] {131, 131}, new int[] {133, 135},
	        new int[] {138, 138}, new int[] {140, 140}, new int[] {142, 142},
	        new int[] {146, 147}, new int[] {151, 156}, new int[] {159, 175},
	        new int[] {186, 192}, new int[] {219, 223}, new int[] {251, 253}}), new OverlappingCharset("x-MacCroatian", new int[][] {
	        new int[] {0, 138}, new int[] {140, 175}, new int[] {186, 192},
	        new int[] {219, 223}, new int[] {251, 253}})});
	  private final OverlappingCharsetMap xMacCentralEurope = new OverlappingCharsetMap("x-MacCentralEurope",
	    new OverlappingCharset[] {new OverlappingCharset("x-mac-centraleurroman", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * Five lists, the longest being x-MacCentralEurope with 27 spans. Every list ends at
	   * 251..252 or at 255..255, and each contains 223..228 or a span that covers it. The
	   * x-MacIceland entry lists x-MacCroatian back with nine spans that differ from the
	   * x-MacIceland list given here.
	   */
	  private final OverlappingCharsetMap xMacCroatian = new OverlappingCharsetMap("x-MacCroatian",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {160, 166}, new int[] {168, 168},
	        new int[] {170, 173}, new int[] {176, 180}, new int[] {182, 184},
	        new int[] {186, 186}, new int[] {192, 195}, new int[] {197, 197},
	        new int[] {199, 199}, new int[] {201, 202}, new int[] {209, 221},
	        new int[] {223, 228}, new int[] {247, 248}, new int[] {251, 252}}), new OverlappingCharset("ISO-8859-2", new int[][] {
	        new int[] {0, 127}, new int[] {160, 166}, new int[] {168, 174},
	        new int[] {176, 180}, new int[] {182, 186}, new int[] {190, 190},
	        new int[] {192, 195}, new int[] {197, 202}, new int[] {208, 221},
	        new int[] {223, 228}, new int[] {230, 230}, new int[] {232, 232},
	        new int[] {240, 240}, new int[] {247, 248}, new int[] {251, 252}}), new OverlappingCharset("x-MacCentralEurope", new int[][] {
	        new int[] {0, 128}, new int[] {131, 131}, new int[] {133, 135},
	        new int[] {138, 138}, new int[] {142, 142}, new int[] {146, 146},
	        new int[] {151, 151}, new int[] {153, 156}, new int[] {159, 168},
	        new int[] {170, 173}, new int[] {176, 180}, new int[] {182, 184},
	        new int[] {186, 186}, new int[] {192, 195}, new int[] {197, 197},
	        new int[] {199, 199}, new int[] {201, 202}, new int[] {205, 205},
	        new int[] {209, 221}, new int[] {223, 228}, new int[] {231, 231},
	        new int[] {234, 234}, new int[] {238, 239}, new int[] {242, 242},
	        new int[] {247, 248}, new int[] {251, 252}, new int[] {255, 255}}), new OverlappingCharset("x-MacGreek", new int[][] {
	        new int[] {0, 128}, new int[] {131, 131}, new int[] {133, 134},
	        new int[] {136, 138}, new int[] {141, 145}, new int[] {148, 149},
	        new int[] {153, 154}, new int[] {157, 168}, new int[] {170, 173},
	        new int[] {176, 180}, new int[] {182, 184}, new int[] {186, 186},
	        new int[] {192, 195}, new int[] {197, 197}, new int[] {199, 199},
	        new int[] {201, 202}, new int[] {207, 207}, new int[] {209, 221},
	        new int[] {223, 228}, new int[] {247, 248}, new int[] {251, 252}}), new OverlappingCharset("x-MacIceland", new int[][] {
	        new int[] {0, 168}, new int[] {170, 173}, new int[] {175, 184},
	        new int[] {186, 189}, new int[] {191, 197}, new int[] {199, 199},
	        new int[] {201, 207}, new int[] {209, 221}, new int[] {223, 229},
	        new int[] {231, 231}, new int[] {233, 239}, new int[] {241, 248},
	        new int[] {251, 252}, new int[] {255, 255}})});
	  private final OverlappingCharsetMap xMacCyrillic = new OverlappingCharsetMap("x-MacCyrillic",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacUkraine", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xMacDingbat = new OverlappingCharsetMap("x-MacDingbat",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xMacGreek = new OverlappingCharsetMap("x-MacGreek",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {129, 130}, new int[] {132, 132},
	        new int[] {135, 135}, new int[] {139, 140}, new int[] {146, 147},
	        new int[] {150, 152}, new int[] {155, 156}, new int[] {160, 160},
	        new int[] {168, 169}, new int[] {172, 175}, new int[] {177, 180},
	        new int[] {194, 194}, new int[] {197, 197}, new int[] {199, 202},
	        new int[] {208, 214}, new int[] {255, 255}}), new OverlappingCharset("x-MacArabic", new int[][] {
	        new int[] {0, 160}, new int[] {168, 169}, new int[] {172, 175},
	        new int[] {177, 180}, new int[] {194, 194}, new int[] {197, 197},
	        new int[] {199, 202}, new int[] {208, 214}, new int[] {255, 255}})});
	  private final OverlappingCharsetMap xMacHebrew = new OverlappingCharsetMap("x-MacHebrew",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {160, 197}, new int[] {201, 202},
	        new int[] {208, 213}, new int[] {222, 222}, new int[] {251, 255}})});
	  /**
	   * x-MacRoman is given 0..159, 161..188, 190..219 and 225..255, leaving out 160, 189 and
	   * 220..224. The x-MacTurkish entry lists x-MacIceland with 0..217 and 224..255, and this
	   * entry does not name x-MacTurkish.
	   */
	  private final OverlappingCharsetMap xMacIceland = new OverlappingCharsetMap("x-MacIceland",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacCroatian", new int[][] {
	        new int[] {0, 159}, new int[] {161, 173}, new int[] {175, 184},
	        new int[] {186, 189}, new int[] {191, 215}, new int[] {218, 219},
	        new int[] {225, 229}, new int[] {231, 231}, new int[] {233, 255}}), new OverlappingCharset("x-MacRoman", new int[][] {
	        new int[] {0, 159}, new int[] {161, 188}, new int[] {190, 219},
	        new int[] {225, 255}})});
	  /**
	   * x-MacRoman and macintosh name each other over 0..255 in both entries, so this pair is full
	   * in both directions.
	   */
	  private final OverlappingCharsetMap xMacRoman = new OverlappingCharsetMap("x-MacRoman",
	    new OverlappingCharset[] {new OverlappingCharset("macintosh", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * x-MacCroatian is given eight spans and x-MacGreek eighteen. The x-MacGreek list closes
	   * with 247..254, one value short of 255, while the x-MacCroatian list closes with 233..255.
	   */
	  private final OverlappingCharsetMap xMacRomania = new OverlappingCharsetMap("x-MacRomania",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacCroatian", new int[][] {
	        new int[] {0, 173}, new int[] {176, 184}, new int[] {186, 189},
	        new int[] {192, 215}, new int[] {218, 221}, new int[] {224, 229},
	        new int[] {231, 231}, new int[] {233, 255}}), new OverlappingCharset("x-MacGreek", new int[][] {
	        new int[] {0, 128}, new int[] {131, 131}, new int[] {133, 134},
	        new int[] {136, 138}, new int[] {141, 145}, new int[] {148, 149},
	        new int[] {153, 154}, new int[] {157, 173}, new int[] {176, 180},
	        new int[] {182, 184}, new int[] {186, 186}, new int[] {192, 195},
	        new int[] {197, 202}, new int[] {207, 215}, new int[] {218, 221},
	        new int[] {224, 228}, new int[] {240, 240}, new int[] {247, 254}})});
	  private final OverlappingCharsetMap xMacSymbol = new OverlappingCharsetMap("x-MacSymbol",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 64}, new int[] {91, 96}, new int[] {123, 160},
	        new int[] {162, 165}, new int[] {167, 191}, new int[] {195, 255}})});
	  private final OverlappingCharsetMap xMacThai = new OverlappingCharsetMap("x-MacThai",
	    new OverlappingCharset[] {new OverlappingCharset("TIS-620", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xMacTurkish = new OverlappingCharsetMap("x-MacTurkish",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacIceland", new int[][] {
	        new int[] {0, 217}, new int[] {224, 255}})});
	  private final OverlappingCharsetMap xMacUkraine = new OverlappingCharsetMap("x-MacUkraine",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacCyrillic", new int[][] {
	        new int[] {0, 161}, new int[] {163, 181}, new int[] {183, 255}})});
	  /**
	   * x-MS932_0213 and x-SJIS_0213 hold the same single list, x-IBM948 with 27 spans, row for
	   * row. Its single values 215..215, 247..247 and 28107..28107 are written as equal-ended
	   * pairs, as elsewhere.
	   */
	  private final OverlappingCharsetMap xMS932_0213 = new OverlappingCharsetMap("x-MS932_0213",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM948", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 767}, new int[] {885, 961}, new int[] {963, 7675},
	        new int[] {7958, 8030}, new int[] {8062, 8254}, new int[] {8257, 8457},
	        new int[] {8468, 8494}, new int[] {8506, 8543}, new int[] {8585, 12336},
	        new int[] {12342, 12343}, new int[] {12349, 12435}, new int[] {12439, 12446},
	        new int[] {12448, 12534}, new int[] {12539, 12542}, new int[] {12544, 12783},
	        new int[] {12800, 13311}, new int[] {19894, 19967}, new int[] {28107, 28107},
	        new int[] {40909, 63743}, new int[] {64110, 65381}, new int[] {65471, 65535}})});
	  /**
	   * Big5-HKSCS is given 0..715 and 722..195028, which leaves out 716..721. Big5-HKSCS lists
	   * x-MS950-HKSCS with 0..195028, so the reverse covers those six values. x-windows-950 lists
	   * Big5-HKSCS with the same gap but stops at 65535.
	   */
	  private final OverlappingCharsetMap xMS950HKSCS = new OverlappingCharsetMap("x-MS950-HKSCS",
	    new OverlappingCharset[] {new OverlappingCharset("Big5-HKSCS", new int[][] {
	        new int[] {0, 715}, new int[] {722, 195028}})});
	  /**
	   * x-PCK lists windows-31j with 0..65535 and x-IBM943 with 0..8543 and 8560..65535. The same
	   * two-span pattern for x-IBM943 also appears in the windows-31j entry.
	   */
	  private final OverlappingCharsetMap xPCK = new OverlappingCharsetMap("x-PCK",
	    new OverlappingCharset[] {new OverlappingCharset("windows-31j", new int[][] {
	        new int[] {0, 65535}}), new OverlappingCharset("x-IBM943", new int[][] {
	        new int[] {0, 8543}, new int[] {8560, 65535}})});
	  private final OverlappingCharsetMap xSJIS_0213 = new OverlappingCharsetMap("x-SJIS_0213",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM948", new int[][] {
	        new int[] {0, 169}, new int[] {171, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {706, 709},
	        new int[] {722, 767}, new int[] {885, 961}, new int[] {963, 7675},
	        new int[] {7958, 8030}, new int[] {8062, 8254}, new int[] {8257, 8457},
	        new int[] {8468, 8494}, new int[] {8506, 8543}, new int[] {8585, 12336},
	        new int[] {12342, 12343}, new int[] {12349, 12435}, new int[] {12439, 12446},
	        new int[] {12448, 12534}, new int[] {12539, 12542}, new int[] {12544, 12783},
	        new int[] {12800, 13311}, new int[] {19894, 19967}, new int[] {28107, 28107},
	        new int[] {40909, 63743}, new int[] {64110, 65381}, new int[] {65471, 65535}})});
	  private final OverlappingCharsetMap xUTF_8J = new OverlappingCharsetMap("x-UTF_8J",
	    new OverlappingCharset[] {new OverlappingCharset("UTF-8", new int[][] {
	        new int[] {0, 1114076}})});
	  private final OverlappingCharsetMap xwindows1256S = new OverlappingCharsetMap("x-windows-1256S",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1256", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xwindows50220 = new OverlappingCharsetMap("x-windows-50220",
	    new OverlappingCharset[] {new OverlappingCharset("x-windows-50221", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xwindows50221 = new OverlappingCharsetMap("x-windows-50221",
	    new OverlappingCharset[] {new OverlappingCharset("x-windows-50220", new int[][] {
	        new int[] {0, 65381}, new int[] {65471, 65535}})});
	  private final OverlappingCharsetMap xwindows949 = new OverlappingCharsetMap("x-windows-949",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1363", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * Three lists, each with a different gap. Big5-HKSCS leaves out 716..721. x-MS950-HKSCS is
	   * full. x-MS950-HKSCS-XP leaves out 40857..40863 (7 values). The x-MS950-HKSCS-XP entry
	   * lists x-MS950-HKSCS with a different gap, 40858..40862.
	   */
	  private final OverlappingCharsetMap xwindows950 = new OverlappingCharsetMap("x-windows-950",
	    new OverlappingCharset[] {new OverlappingCharset("Big5-HKSCS", new int[][] {
	        new int[] {0, 715}, new int[] {722, 65535}}), new OverlappingCharset("x-MS950-HKSCS", new int[][] {
	        new int[] {0, 65535}}), new OverlappingCharset("x-MS950-HKSCS-XP", new int[][] {
	        new int[] {0, 40856}, new int[] {40864, 65535}})});
	  private final OverlappingCharsetMap xwindowsiso2022jp = new OverlappingCharsetMap("x-windows-iso2022jp",
	    null); // no known overlapping  charsets
	  /**
	   * hp-roman8 is given eleven spans that open with the wide run 0..165 and close with
	   * 252..255. Single values are rare in this list; only 226..226 stands alone.
	   */
	  private final OverlappingCharsetMap AdobeStandardEncoding = new OverlappingCharsetMap("Adobe-Standard-Encoding",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 165}, new int[] {167, 173}, new int[] {176, 194},
	        new int[] {196, 206}, new int[] {208, 224}, new int[] {226, 226},
	        new int[] {228, 231}, new int[] {236, 240}, new int[] {242, 244},
	        new int[] {246, 247}, new int[] {252, 255}})});
	  private final OverlappingCharsetMap BOCU1 = new OverlappingCharsetMap("BOCU-1",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap cp851 = new OverlappingCharsetMap("cp851",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {145, 145}, new int[] {156, 156},
	        new int[] {171, 171}, new int[] {174, 180}, new int[] {185, 188},
	        new int[] {191, 197}, new int[] {200, 206}, new int[] {217, 220},
	        new int[] {223, 223}, new int[] {239, 241}, new int[] {245, 245},
	        new int[] {247, 249}, new int[] {254, 255}}), new OverlappingCharset("IBM869", new int[][] {
	        new int[] {0, 127}, new int[] {134, 134}, new int[] {141, 141},
	        new int[] {143, 146}, new int[] {149, 149}, new int[] {152, 152},
	        new int[] {155, 255}})});
	  /**
	   * GB_2312-80 names x-IBM1351 over 0..65535. Many entries list GB_2312-80 with the single {0,
	   * 0} row, so this entry's span is much wider than every row pointing at it.
	   */
	  private final OverlappingCharsetMap GB_231280 = new OverlappingCharsetMap("GB_2312-80",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1351", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * UTF-8 is given 22 spans, opening 0..47, 58..64, 91..94 and 96..96. These leave out 48..57,
	   * 65..90, 95 and 97..122. The same four opening spans appear in the x-ibm-1133_P100-1997
	   * list for x-ibm-1132_P100-1998.
	   */
	  private final OverlappingCharsetMap HZGB2312 = new OverlappingCharsetMap("HZ-GB-2312",
	    new OverlappingCharset[] {new OverlappingCharset("UTF-8", new int[][] {
	        new int[] {0, 47}, new int[] {58, 64}, new int[] {91, 94},
	        new int[] {96, 96}, new int[] {123, 215}, new int[] {247, 247},
	        new int[] {706, 709}, new int[] {722, 909}, new int[] {930, 930},
	        new int[] {1014, 1014}, new int[] {1154, 8543}, new int[] {8585, 12292},
	        new int[] {12296, 12352}, new int[] {12439, 12448}, new int[] {12539, 12548},
	        new int[] {12590, 19967}, new int[] {40909, 65074}, new int[] {65077, 65295},
	        new int[] {65306, 65312}, new int[] {65339, 65342}, new int[] {65344, 65344},
	        new int[] {65371, 65535}})});
	  private final OverlappingCharsetMap ISO2022JP1 = new OverlappingCharsetMap("ISO-2022-JP-1",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap macintosh = new OverlappingCharsetMap("macintosh",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacRoman", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap SCSU = new OverlappingCharsetMap("SCSU",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap UTF7 = new OverlappingCharsetMap("UTF-7",
	    null); // no known overlapping  charsets
	  /**
	   * This entry repeats the two-element list used for IBM01140-style entries: IBM01140 over
	   * 0..255, and x-IBM1047_LF over 0..172 and 174..255. IBM01140 does not list x-ebcdic-xml-us
	   * back.
	   */
	  private final OverlappingCharsetMap xebcdicxmlus = new OverlappingCharsetMap("x-ebcdic-xml-us",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap xibm1047s390 = new OverlappingCharsetMap("x-ibm-1047-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM00924", new int[][] {
	        new int[] {0, 185}, new int[] {187, 255}}), new OverlappingCharset("IBM1047", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1125_P1001997 = new OverlappingCharsetMap("x-ibm-1125_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {176, 223}, new int[] {250, 255}}), new OverlappingCharset("IBM866", new int[][] {
	        new int[] {0, 241}, new int[] {250, 255}})});
	  /**
	   * windows-1258 is given 0..167, 169..179, 181..183 and 185..255, leaving out 168, 180 and
	   * 184. The ISO-8859-1 list leaves out those same three values and then splits further above
	   * 194. windows-1258 lists x-ibm-1258_P100-1997, not this charset.
	   */
	  private final OverlappingCharsetMap xibm1129_P1001997 = new OverlappingCharsetMap("x-ibm-1129_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 167}, new int[] {169, 169}, new int[] {171, 179},
	        new int[] {182, 183}, new int[] {185, 185}, new int[] {187, 191},
	        new int[] {215, 215}, new int[] {247, 247}, new int[] {254, 254}}), new OverlappingCharset("ISO-8859-1", new int[][] {
	        new int[] {0, 167}, new int[] {169, 179}, new int[] {181, 183},
	        new int[] {185, 194}, new int[] {196, 203}, new int[] {205, 207},
	        new int[] {209, 209}, new int[] {211, 212}, new int[] {214, 220},
	        new int[] {223, 226}, new int[] {228, 235}, new int[] {237, 239},
	        new int[] {241, 241}, new int[] {243, 244}, new int[] {246, 252},
	        new int[] {254, 255}}), new OverlappingCharset("windows-1258", new int[][] {
	        new int[] {0, 167}, new int[] {169, 179}, new int[] {181, 183},
	        new int[] {185, 255}})});
	  private final OverlappingCharsetMap xibm1130_P1001997 = new OverlappingCharsetMap("x-ibm-1130_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1164_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1131_P1001997 = new OverlappingCharsetMap("x-ibm-1131_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {176, 223}, new int[] {250, 251},
	        new int[] {254, 255}}), new OverlappingCharset("IBM866", new int[][] {
	        new int[] {0, 247}, new int[] {250, 251}, new int[] {254, 255}})});
	  /**
	   * Three lists share their first three spans, 0..65, 73..81 and 89..97. x-ibm-1133_P100-1997
	   * gets 17 spans. The x-ibm-1133_P100-1997 entry lists x-ibm-1132_P100-1998 back with ten
	   * spans that open 0..47, so the two directions disagree from the first row.
	   */
	  private final OverlappingCharsetMap xibm1132_P1001998 = new OverlappingCharsetMap("x-ibm-1132_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {73, 81}, new int[] {89, 97},
	        new int[] {105, 108}, new int[] {110, 113}, new int[] {120, 128},
	        new int[] {138, 139}, new int[] {144, 144}, new int[] {160, 161},
	        new int[] {174, 175}, new int[] {186, 186}, new int[] {192, 192},
	        new int[] {202, 202}, new int[] {208, 208}, new int[] {220, 220},
	        new int[] {223, 225}, new int[] {234, 239}, new int[] {250, 255}}), new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 65}, new int[] {73, 81}, new int[] {89, 97},
	        new int[] {105, 113}, new int[] {120, 139}, new int[] {144, 153},
	        new int[] {160, 169}, new int[] {174, 175}, new int[] {186, 186},
	        new int[] {192, 202}, new int[] {208, 217}, new int[] {220, 220},
	        new int[] {223, 255}}), new OverlappingCharset("x-ibm-1133_P100-1997", new int[][] {
	        new int[] {0, 65}, new int[] {73, 81}, new int[] {89, 97},
	        new int[] {105, 108}, new int[] {110, 113}, new int[] {120, 128},
	        new int[] {138, 139}, new int[] {144, 144}, new int[] {160, 161},
	        new int[] {174, 175}, new int[] {186, 186}, new int[] {192, 192},
	        new int[] {202, 202}, new int[] {208, 208}, new int[] {218, 225},
	        new int[] {234, 239}, new int[] {250, 255}})});
	  private final OverlappingCharsetMap xibm1133_P1001997 = new OverlappingCharsetMap("x-ibm-1133_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 160}, new int[] {188, 190}, new int[] {205, 207},
	        new int[] {220, 220}, new int[] {224, 239}, new int[] {250, 255}}), new OverlappingCharset("x-ibm-1132_P100-1998", new int[][] {
	        new int[] {0, 47}, new int[] {58, 64}, new int[] {91, 94},
	        new int[] {96, 96}, new int[] {123, 160}, new int[] {188, 190},
	        new int[] {205, 207}, new int[] {218, 222}, new int[] {224, 239},
	        new int[] {250, 255}})});
	  private final OverlappingCharsetMap xibm1137_P1001999 = new OverlappingCharsetMap("x-ibm-1137_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {75, 80}, new int[] {90, 97},
	        new int[] {107, 108}, new int[] {110, 111}, new int[] {121, 127},
	        new int[] {160, 161}, new int[] {173, 173}, new int[] {189, 189},
	        new int[] {192, 192}, new int[] {206, 208}, new int[] {222, 225},
	        new int[] {254, 255}})});
	  private final OverlappingCharsetMap xibm1140s390 = new OverlappingCharsetMap("x-ibm-1140-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap xibm1141s390 = new OverlappingCharsetMap("x-ibm-1141-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01141", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1142s390 = new OverlappingCharsetMap("x-ibm-1142-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01142", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1143s390 = new OverlappingCharsetMap("x-ibm-1143-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01143", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1144s390 = new OverlappingCharsetMap("x-ibm-1144-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01144", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1145s390 = new OverlappingCharsetMap("x-ibm-1145-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01145", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1146s390 = new OverlappingCharsetMap("x-ibm-1146-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap xibm1147s390 = new OverlappingCharsetMap("x-ibm-1147-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01147", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1148s390 = new OverlappingCharsetMap("x-ibm-1148-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap xibm1149s390 = new OverlappingCharsetMap("x-ibm-1149-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01149", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1153s390 = new OverlappingCharsetMap("x-ibm-1153-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM870", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1165", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  private final OverlappingCharsetMap xibm1154_P1001999 = new OverlappingCharsetMap("x-ibm-1154_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1025", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1155_P1001999 = new OverlappingCharsetMap("x-ibm-1155_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("IBM1026", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1156_P1001999 = new OverlappingCharsetMap("x-ibm-1156_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1112", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1157_P1001999 = new OverlappingCharsetMap("x-ibm-1157_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1122", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1158_P1001999 = new OverlappingCharsetMap("x-ibm-1158_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1123", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * The IBM-Thai list here ends with 254..255, while the IBM-Thai entry's list for
	   * x-ibm-1160_P100-1999 ends with 255..255. Apart from that last row, the two lists match.
	   * The hp-roman8 list here likewise ends 254..255, against 255..255 in IBM-Thai's own
	   * hp-roman8 list.
	   */
	  private final OverlappingCharsetMap xibm1160_P1001999 = new OverlappingCharsetMap("x-ibm-1160_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {73, 80}, new int[] {89, 97},
	        new int[] {105, 108}, new int[] {110, 112}, new int[] {121, 128},
	        new int[] {144, 144}, new int[] {160, 161}, new int[] {192, 192},
	        new int[] {208, 208}, new int[] {224, 224}, new int[] {254, 255}}), new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 80}, new int[] {82, 201}, new int[] {203, 224},
	        new int[] {226, 252}, new int[] {254, 255}})});
	  private final OverlappingCharsetMap xibm1162_P1001999 = new OverlappingCharsetMap("x-ibm-1162_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("TIS-620", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-MacThai", new int[][] {
	        new int[] {0, 237}, new int[] {239, 255}})});
	  private final OverlappingCharsetMap xibm1164_P1001999 = new OverlappingCharsetMap("x-ibm-1164_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-1130_P100-1997", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1250_P1001995 = new OverlappingCharsetMap("x-ibm-1250_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1250", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1251_P1001995 = new OverlappingCharsetMap("x-ibm-1251_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1251", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1252_P1002000 = new OverlappingCharsetMap("x-ibm-1252_P100-2000",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1252", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * windows-1253 is given 0..169 and 171..255, leaving out 170. The windows-1253 entry lists
	   * x-ibm-1253_P100-1995 with the full 0..255, so this pair differs by that one value.
	   */
	  private final OverlappingCharsetMap xibm1253_P1001995 = new OverlappingCharsetMap("x-ibm-1253_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1253", new int[][] {
	        new int[] {0, 169}, new int[] {171, 255}})});
	  private final OverlappingCharsetMap xibm1254_P1001995 = new OverlappingCharsetMap("x-ibm-1254_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1254", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1255_P1001995 = new OverlappingCharsetMap("x-ibm-1255_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1255", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1256_P1101997 = new OverlappingCharsetMap("x-ibm-1256_P110-1997",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1256", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1257_P1001995 = new OverlappingCharsetMap("x-ibm-1257_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-13", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm1258_P1001997 = new OverlappingCharsetMap("x-ibm-1258_P100-1997",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1258", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm12712s390 = new OverlappingCharsetMap("x-ibm-12712-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM424", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm12712_P1001998 = new OverlappingCharsetMap("x-ibm-12712_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("IBM424", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * Big5 is given 0..19967 and 40909..65535, which leaves out 19968..40908 (20941 values).
	   * Big5-HKSCS is given 0..23290 and 24658..65535, which leaves out 23291..24657 (1367
	   * values).
	   */
	  private final OverlappingCharsetMap xibm1373_P1002002 = new OverlappingCharsetMap("x-ibm-1373_P100-2002",
	    new OverlappingCharset[] {new OverlappingCharset("Big5", new int[][] {
	        new int[] {0, 19967}, new int[] {40909, 65535}}), new OverlappingCharset("Big5-HKSCS", new int[][] {
	        new int[] {0, 23290}, new int[] {24658, 65535}})});
	  private final OverlappingCharsetMap xibm1386_P1002001 = new OverlappingCharsetMap("x-ibm-1386_P100-2001",
	    new OverlappingCharset[] {new OverlappingCharset("GBK", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * x-IBM16684 is given 0..173746, above 65535, while x-IBM300 lists x-IBM16684 with only
	   * 0..65535. x-IBM16684 and x-IBM16684A name each other with 0..173746 too.
	   */
	  private final OverlappingCharsetMap xibm16684_P1102003 = new OverlappingCharsetMap("x-ibm-16684_P110-2003",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM16684", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xibm16804s390 = new OverlappingCharsetMap("x-ibm-16804-s390",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM420S", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm16804_X1101999 = new OverlappingCharsetMap("x-ibm-16804_X110-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM420S", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm33722_P12A_P12A2009_U2 = new OverlappingCharsetMap("x-ibm-33722_P12A_P12A-2009_U2",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xibm37s390 = new OverlappingCharsetMap("x-ibm-37-s390",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01140", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1047_LF", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * Three lists, with 18, 17 and 31 spans. IBM01144 and x-IBM420S both end with a wide tail,
	   * 223..255 and 225..255. The hp-roman8 list ends with 250..255.
	   */
	  private final OverlappingCharsetMap xibm4517_P1002005 = new OverlappingCharsetMap("x-ibm-4517_P100-2005",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {69, 69}, new int[] {74, 80},
	        new int[] {83, 84}, new int[] {90, 97}, new int[] {107, 108},
	        new int[] {110, 111}, new int[] {121, 122}, new int[] {125, 127},
	        new int[] {161, 161}, new int[] {182, 183}, new int[] {202, 202},
	        new int[] {204, 204}, new int[] {206, 206}, new int[] {223, 223},
	        new int[] {225, 225}, new int[] {234, 239}, new int[] {250, 255}}), new OverlappingCharset("IBM01144", new int[][] {
	        new int[] {0, 65}, new int[] {69, 69}, new int[] {74, 80},
	        new int[] {83, 84}, new int[] {90, 97}, new int[] {107, 111},
	        new int[] {121, 122}, new int[] {125, 127}, new int[] {129, 137},
	        new int[] {145, 153}, new int[] {161, 169}, new int[] {182, 183},
	        new int[] {193, 202}, new int[] {204, 204}, new int[] {206, 206},
	        new int[] {208, 217}, new int[] {223, 255}}), new OverlappingCharset("x-IBM420S", new int[][] {
	        new int[] {0, 65}, new int[] {67, 69}, new int[] {72, 72},
	        new int[] {74, 81}, new int[] {83, 84}, new int[] {87, 87},
	        new int[] {89, 97}, new int[] {100, 100}, new int[] {102, 102},
	        new int[] {104, 104}, new int[] {107, 112}, new int[] {114, 114},
	        new int[] {120, 122}, new int[] {125, 127}, new int[] {129, 138},
	        new int[] {140, 140}, new int[] {142, 142}, new int[] {145, 153},
	        new int[] {155, 157}, new int[] {159, 170}, new int[] {172, 172},
	        new int[] {174, 174}, new int[] {176, 176}, new int[] {178, 186},
	        new int[] {188, 188}, new int[] {190, 190}, new int[] {193, 206},
	        new int[] {209, 217}, new int[] {219, 219}, new int[] {221, 223},
	        new int[] {225, 255}})});
	  private final OverlappingCharsetMap xibm4899_P1001998 = new OverlappingCharsetMap("x-ibm-4899_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-803_P100-1999", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm4909_P1001999 = new OverlappingCharsetMap("x-ibm-4909_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-7", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm4971_P1001999 = new OverlappingCharsetMap("x-ibm-4971_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM875", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm5123_P1001999 = new OverlappingCharsetMap("x-ibm-5123_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1027", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm5351_P1001998 = new OverlappingCharsetMap("x-ibm-5351_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1255", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm5352_P1001998 = new OverlappingCharsetMap("x-ibm-5352_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("windows-1256", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm5353_P1001998 = new OverlappingCharsetMap("x-ibm-5353_P100-1998",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-13", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * x-ibm-803_P100-1999 and x-ibm-4899_P100-1998 name each other over 0..255 in both entries.
	   */
	  private final OverlappingCharsetMap xibm803_P1001999 = new OverlappingCharsetMap("x-ibm-803_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-ibm-4899_P100-1998", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm813_P1001995 = new OverlappingCharsetMap("x-ibm-813_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-7", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm8482_P1001999 = new OverlappingCharsetMap("x-ibm-8482_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("IBM290", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm901_P1001999 = new OverlappingCharsetMap("x-ibm-901_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-13", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xibm902_P1001999 = new OverlappingCharsetMap("x-ibm-902_P100-1999",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM922", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM-Thai is given twelve spans that include the single 116..116 and end with 237..255.
	   * x-IBM875 is given 0..235 and 237..255. Both leave out 236.
	   */
	  private final OverlappingCharsetMap xibm9067_X1002005 = new OverlappingCharsetMap("x-ibm-9067_X100-2005",
	    new OverlappingCharset[] {new OverlappingCharset("IBM-Thai", new int[][] {
	        new int[] {0, 64}, new int[] {74, 80}, new int[] {90, 97},
	        new int[] {106, 112}, new int[] {116, 116}, new int[] {121, 137},
	        new int[] {144, 153}, new int[] {160, 169}, new int[] {176, 176},
	        new int[] {192, 202}, new int[] {206, 235}, new int[] {237, 255}}), new OverlappingCharset("x-IBM875", new int[][] {
	        new int[] {0, 235}, new int[] {237, 255}})});
	  private final OverlappingCharsetMap xibm916_P1001995 = new OverlappingCharsetMap("x-ibm-916_P100-1995",
	    new OverlappingCharset[] {new OverlappingCharset("ISO-8859-8", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1153 = new OverlappingCharsetMap("x-IBM1153",
	    new OverlappingCharset[] {new OverlappingCharset("IBM870", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-IBM1165", new int[][] {
	        new int[] {0, 172}, new int[] {174, 255}})});
	  /**
	   * x-iscii-be and x-iscii-gu name each other over 0..65535. The six other x-iscii entries
	   * below all point at x-iscii-be, which lists none of them back.
	   */
	  private final OverlappingCharsetMap xisciibe = new OverlappingCharsetMap("x-iscii-be",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-gu", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciigu = new OverlappingCharsetMap("x-iscii-gu",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciika = new OverlappingCharsetMap("x-iscii-ka",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciima = new OverlappingCharsetMap("x-iscii-ma",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciior = new OverlappingCharsetMap("x-iscii-or",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciipa = new OverlappingCharsetMap("x-iscii-pa",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciita = new OverlappingCharsetMap("x-iscii-ta",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xisciite = new OverlappingCharsetMap("x-iscii-te",
	    new OverlappingCharset[] {new OverlappingCharset("x-iscii-be", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xJIS8 = new OverlappingCharsetMap("x-JIS8",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap xLMBCS1 = new OverlappingCharsetMap("x-LMBCS-1",
	    null); // no known overlapping  charsets
	  private final OverlappingCharsetMap xmaccentraleurroman = new OverlappingCharsetMap("x-mac-centraleurroman",
	    new OverlappingCharset[] {new OverlappingCharset("x-MacCentralEurope", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * x-MS950-HKSCS is given 0..18342 and 18389..195028, which leaves out 18343..18388 (46
	   * values). The x-MS950-HKSCS-XP entry leaves out the same range and, in addition,
	   * 40858..40862.
	   */
	  private final OverlappingCharsetMap xBig5HKSCS2001 = new OverlappingCharsetMap("x-Big5-HKSCS-2001",
	    new OverlappingCharset[] {new OverlappingCharset("x-MS950-HKSCS", new int[][] {
	        new int[] {0, 18342}, new int[] {18389, 195028}})});
	  private final OverlappingCharsetMap xIBM16684 = new OverlappingCharsetMap("x-IBM16684",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM16684A", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xIBM16684A = new OverlappingCharsetMap("x-IBM16684A",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}}), new OverlappingCharset("x-IBM16684", new int[][] {
	        new int[] {0, 173746}})});
	  private final OverlappingCharsetMap xIBM29626 = new OverlappingCharsetMap("x-IBM29626",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM29626C = new OverlappingCharsetMap("x-IBM29626C",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM33722", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM300A = new OverlappingCharsetMap("x-IBM300A",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM300", new int[][] {
	        new int[] {0, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  /**
	   * x-IBM4933 names only GB_2312-80 with the single {0, 0} row. x-IBM837 lists x-IBM4933 over
	   * 0..65535.
	   */
	  private final OverlappingCharsetMap xIBM4933 = new OverlappingCharsetMap("x-IBM4933",
	    new OverlappingCharset[] {new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xMS950HKSCSXP = new OverlappingCharsetMap("x-MS950-HKSCS-XP",
	    new OverlappingCharset[] {new OverlappingCharset("x-MS950-HKSCS", new int[][] {
	        new int[] {0, 18342}, new int[] {18389, 40857}, new int[] {40863, 65535}})});
	  private final OverlappingCharsetMap xmswin936A = new OverlappingCharsetMap("x-mswin-936A",
	    new OverlappingCharset[] {new OverlappingCharset("GBK", new int[][] {
	        new int[] {0, 65535}})});
	  /**
	   * windows-1251 is given ten spans, ending with 192..255. The hp-roman8 list stops at
	   * 187..187, so it covers none of 188..255.
	   */
	  private final OverlappingCharsetMap KZ1048 = new OverlappingCharsetMap("KZ-1048",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 127}, new int[] {130, 130}, new int[] {132, 137},
	        new int[] {139, 139}, new int[] {145, 153}, new int[] {155, 155},
	        new int[] {160, 160}, new int[] {164, 164}, new int[] {166, 167},
	        new int[] {169, 169}, new int[] {171, 174}, new int[] {176, 177},
	        new int[] {182, 183}, new int[] {185, 185}, new int[] {187, 187}}), new OverlappingCharset("windows-1251", new int[][] {
	        new int[] {0, 140}, new int[] {143, 156}, new int[] {159, 160},
	        new int[] {164, 164}, new int[] {166, 169}, new int[] {171, 174},
	        new int[] {176, 179}, new int[] {181, 185}, new int[] {187, 187},
	        new int[] {192, 255}})});
	  private final OverlappingCharsetMap windows874 = new OverlappingCharsetMap("windows-874",
	    new OverlappingCharset[] {new OverlappingCharset("TIS-620", new int[][] {
	        new int[] {0, 255}}), new OverlappingCharset("x-MacThai", new int[][] {
	        new int[] {0, 237}, new int[] {239, 255}})});
	  private final OverlappingCharsetMap xCOMPOUND_TEXT = new OverlappingCharsetMap("x-COMPOUND_TEXT",
	    null); // no known overlapping  charsets
	  /**
	   * GB18030 is given 15 spans, with 40909..63743 and 64110..65100 as the widest high ones.
	   * x-IBM964 gives the same target a different, 23-span split.
	   */
	  private final OverlappingCharsetMap xEUCTW = new OverlappingCharsetMap("x-EUC-TW",
	    new OverlappingCharset[] {new OverlappingCharset("GB18030", new int[][] {
	        new int[] {0, 709}, new int[] {722, 909}, new int[] {930, 930},
	        new int[] {1014, 8543}, new int[] {8585, 12320}, new int[] {12336, 12548},
	        new int[] {12590, 13311}, new int[] {19894, 19967}, new int[] {40909, 63743},
	        new int[] {64110, 65100}, new int[] {65104, 65295}, new int[] {65306, 65312},
	        new int[] {65339, 65342}, new int[] {65344, 65344}, new int[] {65371, 65535}})});
	  private final OverlappingCharsetMap xibm25546 = new OverlappingCharsetMap("x-ibm-25546",
	    null); // no known overlapping  charsets
	  /**
	   * This entry holds the same two lists as x-ibm-1047-s390: IBM00924 with 0..185 and 187..255,
	   * and IBM1047 with 0..255. IBM1047 lists x-ibm-1047-s390, not x-IBM1047_LF.
	   */
	  private final OverlappingCharsetMap xIBM1047_LF = new OverlappingCharsetMap("x-IBM1047_LF",
	    new OverlappingCharset[] {new OverlappingCharset("IBM00924", new int[][] {
	        new int[] {0, 185}, new int[] {187, 255}}), new OverlappingCharset("IBM1047", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM1141_LF = new OverlappingCharsetMap("x-IBM1141_LF",
	    new OverlappingCharset[] {new OverlappingCharset("IBM01141", new int[][] {
	        new int[] {0, 255}})});
	  /**
	   * IBM870 is given 0..73 and 75..255, leaving out 74. IBM870 lists x-IBM1165 with 0..172 and
	   * 174..255, so each direction leaves out a different single value.
	   */
	  private final OverlappingCharsetMap xIBM1165 = new OverlappingCharsetMap("x-IBM1165",
	    new OverlappingCharset[] {new OverlappingCharset("IBM870", new int[][] {
	        new int[] {0, 73}, new int[] {75, 255}})});
	  private final OverlappingCharsetMap xIBM1166 = new OverlappingCharsetMap("x-IBM1166",
	    new OverlappingCharset[] {new OverlappingCharset("hp-roman8", new int[][] {
	        new int[] {0, 65}, new int[] {74, 80}, new int[] {88, 88},
	        new int[] {90, 97}, new int[] {106, 108}, new int[] {110, 111},
	        new int[] {115, 115}, new int[] {121, 127}, new int[] {161, 161},
	        new int[] {192, 192}, new int[] {208, 208}, new int[] {224, 225},
	        new int[] {255, 255}}), new OverlappingCharset("x-IBM1025", new int[][] {
	        new int[] {0, 65}, new int[] {68, 71}, new int[] {73, 80},
	        new int[] {85, 85}, new int[] {87, 88}, new int[] {90, 97},
	        new int[] {99, 102}, new int[] {104, 104}, new int[] {106, 111},
	        new int[] {115, 116}, new int[] {118, 255}})});
	  /**
	   * x-IBM1364 is given 23 spans and x-IBM1388 14. Both share 0..191, 215..215, 247..247 and
	   * 706..709 at the start, and 65104..65535 at the end.
	   */
	  private final OverlappingCharsetMap xIBM1377 = new OverlappingCharsetMap("x-IBM1377",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1364", new int[][] {
	        new int[] {0, 191}, new int[] {215, 215}, new int[] {247, 247},
	        new int[] {706, 709}, new int[] {722, 909}, new int[] {930, 930},
	        new int[] {1014, 1014}, new int[] {1154, 7675}, new int[] {7958, 8489},
	        new int[] {8494, 8543}, new int[] {8585, 12292}, new int[] {12296, 12320},
	        new int[] {12336, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 12548}, new int[] {12590, 13311},
	        new int[] {19894, 19967}, new int[] {40909, 63743}, new int[] {64110, 65074},
	        new int[] {65077, 65100}, new int[] {65104, 65535}}), new OverlappingCharset("x-IBM1388", new int[][] {
	        new int[] {0, 191}, new int[] {215, 215}, new int[] {247, 247},
	        new int[] {706, 709}, new int[] {722, 7675}, new int[] {7958, 8489},
	        new int[] {8494, 12320}, new int[] {12336, 12548}, new int[] {12590, 13311},
	        new int[] {19894, 19967}, new int[] {40909, 63743}, new int[] {64110, 65074},
	        new int[] {65077, 65100}, new int[] {65104, 65535}})});
	  private final OverlappingCharsetMap xIBM1386 = new OverlappingCharsetMap("x-IBM1386",
	    new OverlappingCharset[] {new OverlappingCharset("GBK", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xIBM924_LF = new OverlappingCharsetMap("x-IBM924_LF",
	    new OverlappingCharset[] {new OverlappingCharset("IBM00924", new int[][] {
	        new int[] {0, 255}})});
	  private final OverlappingCharsetMap xIBM941 = new OverlappingCharsetMap("x-IBM941",
	    new OverlappingCharset[] {new OverlappingCharset("x-IBM1362", new int[][] {
	        new int[] {0, 909}, new int[] {930, 930}, new int[] {1014, 1014},
	        new int[] {1154, 8489}, new int[] {8494, 8543}, new int[] {8585, 12292},
	        new int[] {12296, 12352}, new int[] {12439, 12444}, new int[] {12448, 12448},
	        new int[] {12539, 12539}, new int[] {12544, 19967}, new int[] {40909, 63743},
	        new int[] {64110, 65295}, new int[] {65306, 65312}, new int[] {65339, 65342},
	        new int[] {65344, 65344}, new int[] {65371, 65535}}), new OverlappingCharset("x-IBM927", new int[][] {
	        new int[] {0, 8543}, new int[] {8585, 19967}, new int[] {28107, 28107},
	        new int[] {40909, 63743}, new int[] {64110, 65535}}), new OverlappingCharset("GB_2312-80", new int[][] {
	        new int[] {0, 0}})});
	  private final OverlappingCharsetMap xmswin936 = new OverlappingCharsetMap("x-mswin-936",
	    new OverlappingCharset[] {new OverlappingCharset("GBK", new int[][] {
	        new int[] {0, 65535}})});
	  private final OverlappingCharsetMap xUTF16LEBOM = new OverlappingCharsetMap("x-UTF-16LE-BOM",
	    null); // no known overlapping  charsets

	  /**
	   * This field must stay below every map field. Java rejects an instance initializer that
	   * reads a field by simple name before that field's declaration, so moving this array up
	   * would stop the class from compiling. Each map field declared above appears here once, in
	   * declaration order. A new entry that is declared but not added here would never be returned
	   * by getAllCharsets.
	   */
	  private final OverlappingCharsetMap[] ALL_CHARSETS = new OverlappingCharsetMap[] {
	    Big5, Big5HKSCS, CESU8, EUCJP, EUCKR, GB18030, GB2312, GBK, hproman8,
	    IBMThai, IBM00858, IBM00924, IBM01140, IBM01141, IBM01142, IBM01143, IBM01144, IBM01145, IBM01146,
	    IBM01147, IBM01148, IBM01149, IBM037, IBM1026, IBM1047, IBM273, IBM277, IBM278, IBM280,
	    IBM284, IBM285, IBM290, IBM297, IBM420, IBM424, IBM437, IBM500, IBM775, IBM850,
	    IBM852, IBM855, IBM857, IBM860, IBM861, IBM862, IBM863, IBM864, IBM865, IBM866,
	    IBM868, IBM869, IBM870, IBM871, IBM918, ISO2022CN, ISO2022JP, ISO2022JP2, ISO2022KR, ISO88591,
	    ISO885910, ISO885913, ISO885914, ISO885915, ISO885916, ISO88592, ISO88593, ISO88594, ISO88595, ISO88596,
	    ISO88597, ISO88598, ISO88599, JIS_X0201, KOI8R, KOI8U, PTCP154, Shift_JIS, TIS620, USASCII,
	    UTF16BE, UTF16LE, UTF32BE, UTF32LE, UTF8, windows1250, windows1251, windows1252, windows1253, windows1254,
	    windows1255, windows1256, windows1257, windows1258, windows31j, xBig5Solaris, xEUC_JP_LINUX, xeucJPOpen, xIBM1006,
	    xIBM1025, xIBM1027, xIBM1041, xIBM1043, xIBM1046, xIBM1046S, xIBM1088, xIBM1097, xIBM1098, xIBM1112, xIBM1114, xIBM1115,
	    xIBM1122, xIBM1123, xIBM1124, xIBM1351, xIBM1362, xIBM1363, xIBM1363C, xIBM1364, xIBM1370, xIBM1371, xIBM1380, xIBM1381,
	    xIBM1382, xIBM1383, xIBM1385, xIBM1388, xIBM1390, xIBM1390A, xIBM1399, xIBM1399A, xIBM300, xIBM301, xIBM33722,
	    xIBM33722A, xIBM33722C, xIBM420S, xIBM720, xIBM737, xIBM808, xIBM833, xIBM834, xIBM835, xIBM836, xIBM837,
	    xIBM856, xIBM859, xIBM864S, xIBM867, xIBM874, xIBM875, xIBM897, xIBM921, xIBM922, xIBM927, xIBM930,
	    xIBM930A, xIBM933, xIBM935, xIBM937, xIBM939, xIBM939A, xIBM942, xIBM942C, xIBM943, xIBM943C, xIBM947,
	    xIBM948, xIBM949, xIBM949C, xIBM950, xIBM951, xIBM954, xIBM954C, xIBM964, xIBM970, xIBM971, xISCII91,
	    xISO2022CNCNS, xISO2022CNGB, xiso885911, xISO88596S, xJIS0208, xJohab, xKOI8_RU, xKSC5601, xMacArabic, xMacCentralEurope,
	    xMacCroatian, xMacCyrillic, xMacDingbat, xMacGreek, xMacHebrew, xMacIceland, xMacRoman, xMacRomania, xMacSymbol, xMacThai,
	    xMacTurkish, xMacUkraine, xMS932_0213, xMS950HKSCS, xPCK, xSJIS_0213, xUTF_8J, xwindows1256S, xwindows50220, xwindows50221,
	    xwindows949, xwindows950, xwindowsiso2022jp, AdobeStandardEncoding, BOCU1, cp851, GB_231280, HZGB2312, ISO2022JP1, macintosh,
	    SCSU, UTF7, xebcdicxmlus, xibm1047s390, xibm1125_P1001997, xibm1129_P1001997, xibm1130_P1001997, xibm1131_P1001997, xibm1132_P1001998,
	    xibm1133_P1001997, xibm1137_P1001999, xibm1140s390, xibm1141s390, xibm1142s390, xibm1143s390, xibm1144s390, xibm1145s390, xibm1146s390,
	    xibm1147s390, xibm1148s390, xibm1149s390, xibm1153s390, xibm1154_P1001999, xibm1155_P1001999, xibm1156_P1001999, xibm1157_P1001999, xibm1158_P1001999,
	    xibm1160_P1001999, xibm1162_P1001999, xibm1164_P1001999, xibm1250_P1001995, xibm1251_P1001995, xibm1252_P1002000, xibm1253_P1001995, xibm1254_P1001995, xibm1255_P1001995,
	    xibm1256_P1101997, xibm1257_P1001995, xibm1258_P1001997, xibm12712s390, xibm12712_P1001998, xibm1373_P1002002, xibm1386_P1002001, xibm16684_P1102003,  xibm16804s390, xibm16804_X1101999, xibm33722_P12A_P12A2009_U2, xibm37s390,
	    xibm4517_P1002005, xibm4899_P1001998, xibm4909_P1001999, xibm4971_P1001999, xibm5123_P1001999, xibm5351_P1001998, xibm5352_P1001998, xibm5353_P1001998, xibm803_P1001999, xibm813_P1001995, xibm8482_P1001999, xibm901_P1001999, xibm902_P1001999,
	    xibm9067_X1002005, xibm916_P1001995, xIBM1153, xisciibe, xisciigu, xisciika, xisciima, xisciior, xisciipa, xisciita, xisciite,
	    xJIS8, xLMBCS1, xmaccentraleurroman, xBig5HKSCS2001, xIBM16684, xIBM16684A, xIBM29626, xIBM29626C, xIBM300A,
	    xIBM4933, xMS950HKSCSXP, xmswin936A, KZ1048, windows874, xCOMPOUND_TEXT, xEUCTW, xibm25546, xIBM1047_LF, xIBM1141_LF,
	    xIBM1165, xIBM1166, xIBM1377, xIBM1386, xIBM924_LF, xIBM941, xmswin936, xUTF16LEBOM
	  };
	  
	  /**
	   * This returns the ALL_CHARSETS field itself, not a copy. Every caller on the same instance
	   * gets the same array, so an element that one caller overwrites is what later calls see. The
	   * array length is fixed when the instance is built.
	   */
	  public OverlappingCharsetMap[] getAllCharsets() {
		  return ALL_CHARSETS;
	  }
}
