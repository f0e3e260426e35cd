package com.galtetix.ts.primitive.mbcs;

// A series of nested holder classes, each defining the characteristics of one charset.
public class CharsetRegistryBase {

    /**
     * Each charset sits in its own static holder class, so its CharsetCharacteristics object is
     * built only when that holder's field is first read. Loading CharsetRegistryBase alone builds
     * none of them. Both the class and its field carry the charset name, so a caller reads it as
     * CharsetRegistryBase.xibm1142s390.xibm1142s390.
     */
    protected static class xibm1142s390 {
        /**
         * The numeric ids in this file run from 239 to 269 without gaps, in declaration order. The
         * names are the strings passed next to them. Every entry from 239 to 266 lists ten
         * one-byte sequences and the width list {1}.
         */
        protected static final CharsetCharacteristics xibm1142s390 = new CharsetCharacteristics(
                239, "x-ibm-1142-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01142", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This has the same table, flags and single full-range overlap as the entry with id 239. Only
     * the id, the name and the overlapping charset differ.
     */
    protected static class xibm1143s390 {
        protected static final CharsetCharacteristics xibm1143s390 = new CharsetCharacteristics(
                240, "x-ibm-1143-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01143", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1144s390 {
        protected static final CharsetCharacteristics xibm1144s390 = new CharsetCharacteristics(
                241, "x-ibm-1144-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01144", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1145s390 {
        protected static final CharsetCharacteristics xibm1145s390 = new CharsetCharacteristics(
                242, "x-ibm-1145-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01145", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This entry lists two overlapping charsets. The second one leaves out the value 173 by
     * splitting its range into 0 to 172 and 174 to 255. The entry with id 245 carries the same two
     * overlaps with the same ranges.
     */
    protected static class xibm1146s390 {
        protected static final CharsetCharacteristics xibm1146s390 = new CharsetCharacteristics(
                243, "x-ibm-1146-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01140", new int[][] {
                {0, 255}}),
                new OverlappingCharset("x-IBM1047_LF", new int[][] {
                {0, 172},
                {174, 255}})
                });
    }

    protected static class xibm1147s390 {
        protected static final CharsetCharacteristics xibm1147s390 = new CharsetCharacteristics(
                244, "x-ibm-1147-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01147", new int[][] {
                {0, 255}})
                });
    }

    /**
     * The overlaps here match the entry with id 243 exactly, so a range change to one of the two
     * may also be wanted in the other.
     */
    protected static class xibm1148s390 {
        protected static final CharsetCharacteristics xibm1148s390 = new CharsetCharacteristics(
                245, "x-ibm-1148-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01140", new int[][] {
                {0, 255}}),
                new OverlappingCharset("x-IBM1047_LF", new int[][] {
                {0, 172},
                {174, 255}})
                });
    }

    protected static class xibm1149s390 {
        protected static final CharsetCharacteristics xibm1149s390 = new CharsetCharacteristics(
                246, "x-ibm-1149-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM01149", new int[][] {
                {0, 255}})
                });
    }

    /**
     * The second overlap leaves out the value 173, with the same split as the entries with ids 243
     * and 245.
     */
    protected static class xibm1153s390 {
        protected static final CharsetCharacteristics xibm1153s390 = new CharsetCharacteristics(
                247, "x-ibm-1153-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM870", new int[][] {
                {0, 255}}),
                new OverlappingCharset("x-IBM1165", new int[][] {
                {0, 172},
                {174, 255}})
                });
    }

    /**
     * The "_P100" entries differ from the "-s390" entries above only in the second sequence of the
     * table, which is 0x25 here instead of 0x15. All other sequences and flags are the same.
     */
    protected static class xibm1154_P1001999 {
        protected static final CharsetCharacteristics xibm1154_P1001999 = new CharsetCharacteristics(
                248, "x-ibm-1154_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1025", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This has the same table and flags as the entry with id 248. Only the id, the name and the
     * overlapping charset differ.
     */
    protected static class xibm1155_P1001999 {
        protected static final CharsetCharacteristics xibm1155_P1001999 = new CharsetCharacteristics(
                249, "x-ibm-1155_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM1026", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1156_P1001999 {
        protected static final CharsetCharacteristics xibm1156_P1001999 = new CharsetCharacteristics(
                250, "x-ibm-1156_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1112", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1157_P1001999 {
        protected static final CharsetCharacteristics xibm1157_P1001999 = new CharsetCharacteristics(
                251, "x-ibm-1157_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1122", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1158_P1001999 {
        protected static final CharsetCharacteristics xibm1158_P1001999 = new CharsetCharacteristics(
                252, "x-ibm-1158_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1123", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This is the only single-byte entry here marked NOT_ROUNDTRIPPABLE for all characters while
     * its space stays ROUND_TRIPPABLE. Its overlap lists are split into many ranges. Bounds are
     * inclusive: {144, 144} names the single value 144, and it would be empty if the upper bound
     * were exclusive.
     */
    protected static class xibm1160_P1001999 {
        protected static final CharsetCharacteristics xibm1160_P1001999 = new CharsetCharacteristics(
                253, "x-ibm-1160_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("hp-roman8", new int[][] {
                {0, 65},
                {73, 80},
                {89, 97},
                {105, 108},
                {110, 112},
                {121, 128},
                {144, 144},
                {160, 161},
                {192, 192},
                {208, 208},
                {224, 224},
                {254, 255}}),
                new OverlappingCharset("IBM-Thai", new int[][] {
                {0, 80},
                {82, 201},
                {203, 224},
                {226, 252},
                {254, 255}})
                });
    }

    /**
     * This entry uses a different ten-byte table from the s390 and P100 entries above, and sets
     * CharsetDetail.ASCII instead of NO_DETAILS. The same table and detail recur in every entry
     * from 256 to 264. Its second overlap, x-MacThai, leaves out the value 238.
     */
    protected static class xibm1162_P1001999 {
        protected static final CharsetCharacteristics xibm1162_P1001999 = new CharsetCharacteristics(
                254, "x-ibm-1162_P100-1999",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("TIS-620", new int[][] {
                {0, 255}}),
                new OverlappingCharset("x-MacThai", new int[][] {
                {0, 237},
                {239, 255}})
                });
    }

    /**
     * This follows the "_P100" table, with 0x25 second. It has one overlap over the full range 0
     * to 255.
     */
    protected static class xibm1164_P1001999 {
        protected static final CharsetCharacteristics xibm1164_P1001999 = new CharsetCharacteristics(
                255, "x-ibm-1164_P100-1999",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("x-ibm-1130_P100-1997", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This has one overlap over the full range 0 to 255 and uses the ASCII-detail table shared by
     * ids 254 through 264.
     */
    protected static class xibm1250_P1001995 {
        protected static final CharsetCharacteristics xibm1250_P1001995 = new CharsetCharacteristics(
                256, "x-ibm-1250_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1250", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1251_P1001995 {
        protected static final CharsetCharacteristics xibm1251_P1001995 = new CharsetCharacteristics(
                257, "x-ibm-1251_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1251", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1252_P1002000 {
        protected static final CharsetCharacteristics xibm1252_P1002000 = new CharsetCharacteristics(
                258, "x-ibm-1252_P100-2000",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1252", new int[][] {
                {0, 255}})
                });
    }

    /**
     * windows-1253 leaves out the value 170. Every other entry from 256 to 264 gives its single
     * overlap the full range 0 to 255.
     */
    protected static class xibm1253_P1001995 {
        protected static final CharsetCharacteristics xibm1253_P1001995 = new CharsetCharacteristics(
                259, "x-ibm-1253_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1253", new int[][] {
                {0, 169},
                {171, 255}})
                });
    }

    protected static class xibm1254_P1001995 {
        protected static final CharsetCharacteristics xibm1254_P1001995 = new CharsetCharacteristics(
                260, "x-ibm-1254_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1254", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1255_P1001995 {
        protected static final CharsetCharacteristics xibm1255_P1001995 = new CharsetCharacteristics(
                261, "x-ibm-1255_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1255", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1256_P1101997 {
        protected static final CharsetCharacteristics xibm1256_P1101997 = new CharsetCharacteristics(
                262, "x-ibm-1256_P110-1997",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1256", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1257_P1001995 {
        protected static final CharsetCharacteristics xibm1257_P1001995 = new CharsetCharacteristics(
                263, "x-ibm-1257_P100-1995",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("ISO-8859-13", new int[][] {
                {0, 255}})
                });
    }

    protected static class xibm1258_P1001997 {
        protected static final CharsetCharacteristics xibm1258_P1001997 = new CharsetCharacteristics(
                264, "x-ibm-1258_P100-1997",
                new int[]{1}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x20}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("windows-1258", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This entry and the next both overlap IBM424 over 0 to 255. They differ only in id, name and
     * the second sequence of the table (0x15 here, 0x25 in the next).
     */
    protected static class xibm12712s390 {
        protected static final CharsetCharacteristics xibm12712s390 = new CharsetCharacteristics(
                265, "x-ibm-12712-s390",
                new int[]{1}, new byte[][]{
                {0x05}, {0x15}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM424", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This is the P100 counterpart of the entry with id 265. Its second table sequence is 0x25, as
     * in the other "_P100" entries.
     */
    protected static class xibm12712_P1001998 {
        protected static final CharsetCharacteristics xibm12712_P1001998 = new CharsetCharacteristics(
                266, "x-ibm-12712_P100-1998",
                new int[]{1}, new byte[][]{
                {0x05}, {0x25}, {0x0b}, {0x0c}, {0x0d}, {0x1c}, {0x1d}, {0x1e}, {0x1f}, {0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("IBM424", new int[][] {
                {0, 255}})
                });
    }

    /**
     * This is the first entry with the width list {1, 2}. Its table has eleven sequences: the
     * first ten are one byte long and the last is two bytes. Both round-trip flags are
     * NOT_ROUNDTRIPPABLE. The overlap ranges reach 65535. Big5 leaves out 19968 through 40908, and
     * Big5-HKSCS leaves out 23291 through 24657.
     */
    protected static class xibm1373_P1002002 {
        protected static final CharsetCharacteristics xibm1373_P1002002 = new CharsetCharacteristics(
                267, "x-ibm-1373_P100-2002",
                new int[]{1, 2}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1a}, {0x1d}, {0x1e}, {0x1f}, {0x20}, {(byte)0xa1, 0x40}},
                SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("Big5", new int[][] {
                {0, 19967},
                {40909, 65535}}),
                new OverlappingCharset("Big5-HKSCS", new int[][] {
                {0, 23290},
                {24658, 65535}})
                });
    }

    /**
     * This entry has the same shape as the one with id 267: widths {1, 2}, ten one-byte sequences
     * followed by one two-byte sequence, and both flags NOT_ROUNDTRIPPABLE. Its only overlap is
     * GBK over the whole range 0 to 65535.
     */
    protected static class xibm1386_P1002001 {
        protected static final CharsetCharacteristics xibm1386_P1002001 = new CharsetCharacteristics(
                268, "x-ibm-1386_P100-2001",
                new int[]{1, 2}, new byte[][]{
                {0x09}, {0x0a}, {0x0b}, {0x0c}, {0x0d}, {0x1a}, {0x1d}, {0x1e}, {0x1f}, {0x20}, {(byte)0xa1, (byte)0xa1}},
                SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("GBK", new int[][] {
                {0, 65535}})
                });
    }

    /**
     * The width list is {2} alone, and all thirteen sequences in the table are two bytes long. The
     * GB_2312-80 range {0, 0} covers only the value 0.
     */
    protected static class xibm16684_P1102003 {
        protected static final CharsetCharacteristics xibm16684_P1102003 = new CharsetCharacteristics(
                269, "x-ibm-16684_P110-2003",
                new int[]{2}, new byte[][]{
                {(byte)0xdd, (byte)0xa4}, {(byte)0xdd, (byte)0xa5}, {(byte)0xdd, (byte)0xa6}, {(byte)0xdd, (byte)0xa7}, {(byte)0xdd, (byte)0xa8}, {(byte)0xdd, (byte)0xa9}, {(byte)0xdd, (byte)0xaa}, {(byte)0xdd, (byte)0xac}, {(byte)0xdd, (byte)0xad}, {(byte)0xdd, (byte)0xae}, {(byte)0xdd, (byte)0xc1}, {(byte)0xdd, (byte)0xc2}, {0x40, 0x40}},
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{-1}, new int[]{-1}, null, null,
                new OverlappingCharset[] {
                new OverlappingCharset("GB_2312-80", new int[][] {
                {0, 0}}),
                new OverlappingCharset("x-IBM16684", new int[][] {
                {0, 173746}})
                });
    }

}
