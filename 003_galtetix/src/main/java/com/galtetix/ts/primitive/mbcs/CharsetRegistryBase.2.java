package com.galtetix.ts.primitive.mbcs;

/**
 * Holds one CharsetCharacteristics constant per single-byte code page, each inside its own nested
 * class. Each constant is a static final built with new, not a compile-time constant. Reading one
 * therefore initialises only its holder class, and the other entries are not constructed until
 * they are first used.
 */
public class CharsetRegistryBase {

    /**
     * The holder class and its field both carry the charset name. When adding an entry, keep the
     * two names in step.
     */
    protected static class IBM00924 {

        /**
         * The { 1 } array, the ten-byte table and both ROUND_TRIPPABLE flags are identical across
         * the EBCDIC entries in this file. Editing them in one entry leaves it different from the
         * rest. This entry's alias list is null, and its single overlapping charset is given one
         * pair, 0x00 to 0xFF, which spans all 256 byte values.
         */
        protected static final CharsetCharacteristics IBM00924 = new CharsetCharacteristics(11, "IBM00924",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 924 }, new int[] { 924 },
                new OracleCharset[] { new OracleCharset(101, "WE8EBCDIC924", true), },
                null,
                new OverlappingCharset[] { new OverlappingCharset("x-IBM924_LF",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01140 {

        /**
         * Exactly one Oracle charset per list is flagged true. The overlap with x-IBM1047_LF is
         * split into two pairs, 0x00–0xAC and 0xAE–0xFF, so only byte 0xAD is left out. The same
         * two pairs recur for IBM01146, IBM01148, IBM037, IBM285 and IBM500, so a change here
         * applies to all of them.
         */
        protected static final CharsetCharacteristics IBM01140 = new CharsetCharacteristics(12, "IBM01140",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1140 }, new int[] { 1140 },
                new OracleCharset[] {
                    new OracleCharset(7, "WE8EBCDIC1140", true),
                    new OracleCharset(97, "WE8EBCDIC1140C", false), },
                new String[] { "cp1140" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01146",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }

    protected static class IBM01141 {

        /**
         * IBM01141 names IBM273 as overlapping over 0x00–0xFF, and IBM273 names IBM01141 back. The
         * same two-way pairing holds for 01142/277, 01143/278, 01144/280, 01145/284 and 01147/297.
         * Changing one side without the other leaves the pair one-sided.
         */
        protected static final CharsetCharacteristics IBM01141 = new CharsetCharacteristics(13, "IBM01141",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1141 }, new int[] { 1141 },
                new OracleCharset[] { new OracleCharset(189, "D8EBCDIC1141", true), },
                new String[] { "cp1141" },
                new OverlappingCharset[] { new OverlappingCharset("IBM273",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01142 {

        protected static final CharsetCharacteristics IBM01142 = new CharsetCharacteristics(14, "IBM01142",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1142 }, new int[] { 1142 },
                new OracleCharset[] { new OracleCharset(198, "DK8EBCDIC1142", true), },
                new String[] { "cp1142" },
                new OverlappingCharset[] { new OverlappingCharset("IBM277",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01143 {

        protected static final CharsetCharacteristics IBM01143 = new CharsetCharacteristics(15, "IBM01143",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1143 }, new int[] { 1143 },
                new OracleCharset[] { new OracleCharset(199, "S8EBCDIC1143", true), },
                new String[] { "cp1143" },
                new OverlappingCharset[] { new OverlappingCharset("IBM278",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01144 {

        protected static final CharsetCharacteristics IBM01144 = new CharsetCharacteristics(16, "IBM01144",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1144 }, new int[] { 1144 },
                new OracleCharset[] { new OracleCharset(200, "I8EBCDIC1144", true), },
                new String[] { "cp1144" },
                new OverlappingCharset[] { new OverlappingCharset("IBM280",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01145 {

        protected static final CharsetCharacteristics IBM01145 = new CharsetCharacteristics(17, "IBM01145",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1145 }, new int[] { 1145 },
                new OracleCharset[] { new OracleCharset(98, "WE8EBCDIC1145", true), },
                new String[] { "cp1145" },
                new OverlappingCharset[] { new OverlappingCharset("IBM284",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01146 {

        /**
         * IBM01146 and IBM01140 each list the other over the full range 0x00–0xFF, so this pairing
         * is also two-way.
         */
        protected static final CharsetCharacteristics IBM01146 = new CharsetCharacteristics(18, "IBM01146",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1146 }, new int[] { 1146 },
                new OracleCharset[] { new OracleCharset(9, "WE8EBCDIC1146", true), },
                new String[] { "cp1146" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01140",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }

    protected static class IBM01147 {

        protected static final CharsetCharacteristics IBM01147 = new CharsetCharacteristics(19, "IBM01147",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1147 }, new int[] { 1147 },
                new OracleCharset[] { new OracleCharset(208, "F8EBCDIC1147", true), },
                new String[] { "cp1147" },
                new OverlappingCharset[] { new OverlappingCharset("IBM297",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM01148 {

        protected static final CharsetCharacteristics IBM01148 = new CharsetCharacteristics(20, "IBM01148",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1148 }, new int[] { 1148 },
                new OracleCharset[] {
                    new OracleCharset(27, "WE8EBCDIC1148", true),
                    new OracleCharset(99, "WE8EBCDIC1148C", false), },
                new String[] { "cp1148" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01140",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }

    protected static class IBM01149 {

        /**
         * The Oracle list here is null rather than an empty array, as it also is for IBM290.
         */
        protected static final CharsetCharacteristics IBM01149 = new CharsetCharacteristics(21, "IBM01149",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1149 }, new int[] { 1149 },
                null,
                new String[] { "cp1149" },
                new OverlappingCharset[] { new OverlappingCharset("IBM871",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM037 {

        /**
         * This is the only entry whose first list holds two values, { 37, 1047 }. The second list
         * steps by 4096 from 37: 4133 = 37 + 4096, 8229 = 37 + 2*4096, and so on up to 32805 = 37
         * + 8*4096. It is kept in ascending order, like every such list in this file.
         */
        protected static final CharsetCharacteristics IBM037 = new CharsetCharacteristics(22, "IBM037",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 37, 1047 },
                new int[] { 37, 4133, 8229, 12325, 16421, 20517, 24613, 28709, 32805 },
                new OracleCharset[] {
                    new OracleCharset(5, "WE8EBCDIC37", true),
                    new OracleCharset(90, "WE8EBCDIC37C", false), },
                new String[] { "cp037" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01140",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }

    protected static class IBM1026 {

        /**
         * The overlap with x-ibm-1155_P100-1999 leaves out only byte 0x9A.
         */
        protected static final CharsetCharacteristics IBM1026 = new CharsetCharacteristics(23, "IBM1026",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 1026 }, new int[] { 1026 },
                new OracleCharset[] {
                    new OracleCharset(93, "TR8EBCDIC1026", true),
                    new OracleCharset(312, "TR8EBCDIC1026S", false), },
                new String[] { "cp1026" },
                new OverlappingCharset[] { new OverlappingCharset("x-ibm-1155_P100-1999",
                        new int[][] { new int[] { 0x00, 0x99 }, new int[] { 0x9B, 0xFF } }), });
    }

    protected static class IBM1047 {

        /**
         * Unlike most entries, the first number list is { -1 } instead of the charset's own
         * number; IBM290 does the same. In the second list, 5143 = 1047 + 4096. The overlap with
         * IBM00924 leaves out only byte 0xBA, while x-ibm-1047-s390 covers all of 0x00–0xFF.
         */
        protected static final CharsetCharacteristics IBM1047 = new CharsetCharacteristics(24, "IBM1047",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { 1047, 5143 },
                new OracleCharset[] {
                    new OracleCharset(96, "WE8EBCDIC1047", true),
                    new OracleCharset(100, "WE8EBCDIC1047E", false), },
                new String[] { "cp1047" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM00924",
                            new int[][] { new int[] { 0x00, 0xB9 }, new int[] { 0xBB, 0xFF } }),
                    new OverlappingCharset("x-ibm-1047-s390",
                            new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM273 {

        /**
         * The second list is the charset's own number plus 0 and 1 times 4096: 4369 = 273 + 4096.
         * IBM277, IBM278, IBM280 and IBM285 follow the same rule, for example 4373 = 277 + 4096.
         * IBM284 and IBM297 add a third step, as in 8476 = 284 + 2*4096.
         */
        protected static final CharsetCharacteristics IBM273 = new CharsetCharacteristics(28, "IBM273",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 273 }, new int[] { 273, 4369 },
                new OracleCharset[] { new OracleCharset(180, "D8EBCDIC273", true), },
                new String[] { "cp273" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01141",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM277 {

        protected static final CharsetCharacteristics IBM277 = new CharsetCharacteristics(29, "IBM277",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 277 }, new int[] { 277, 4373 },
                new OracleCharset[] { new OracleCharset(182, "DK8EBCDIC277", true), },
                new String[] { "cp277" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01142",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM278 {

        protected static final CharsetCharacteristics IBM278 = new CharsetCharacteristics(30, "IBM278",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 278 }, new int[] { 278, 4374 },
                new OracleCharset[] { new OracleCharset(183, "S8EBCDIC278", true), },
                new String[] { "cp278" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01143",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM280 {

        protected static final CharsetCharacteristics IBM280 = new CharsetCharacteristics(31, "IBM280",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 280 }, new int[] { 280, 4376 },
                new OracleCharset[] { new OracleCharset(181, "I8EBCDIC280", true), },
                new String[] { "cp280" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01144",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM284 {

        protected static final CharsetCharacteristics IBM284 = new CharsetCharacteristics(32, "IBM284",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 284 }, new int[] { 284, 4380, 8476 },
                new OracleCharset[] { new OracleCharset(95, "WE8EBCDIC284", true), },
                new String[] { "cp284" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01145",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM285 {

        protected static final CharsetCharacteristics IBM285 = new CharsetCharacteristics(33, "IBM285",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 285 }, new int[] { 285, 4381 },
                new OracleCharset[] { new OracleCharset(8, "WE8EBCDIC285", true), },
                new String[] { "cp285" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01140",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }

    protected static class IBM290 {

        /**
         * Both the Oracle list and the alias list are null for this entry. The second list is 290
         * plus 0, 1, 2 and 3 times 4096 (290, 4386, 8482, 12578), then 33058 = 290 + 8*4096. The
         * overlapping charset's name carries 8482, the third value in that list.
         */
        protected static final CharsetCharacteristics IBM290 = new CharsetCharacteristics(34, "IBM290",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { 290, 4386, 8482, 12578, 33058 },
                null,
                null,
                new OverlappingCharset[] { new OverlappingCharset("x-ibm-8482_P100-1999",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM297 {

        protected static final CharsetCharacteristics IBM297 = new CharsetCharacteristics(35, "IBM297",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 297 }, new int[] { 297, 4393, 8489 },
                new OracleCharset[] { new OracleCharset(186, "F8EBCDIC297", true), },
                new String[] { "cp297" },
                new OverlappingCharset[] { new OverlappingCharset("IBM01147",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM420 {

        /**
         * This is the only entry marked NOT_ROUNDTRIPPABLE for all characters, while space stays
         * ROUND_TRIPPABLE. It is also the only entry with two aliases. In its Oracle list the
         * second charset is the flagged one, so list position does not decide which entry is
         * flagged. The second list starts with 420 + k*4096 for k = 0..4, ending that run at 16804
         * = 420 + 4*4096, and the values after it do not follow that pattern. The overlap pairs
         * below read as low and high byte values. Pairs with equal ends, such as { 0x45, 0x45 } or
         * { 0xFF, 0xFF }, only name a byte if both ends count.
         */
        protected static final CharsetCharacteristics IBM420 = new CharsetCharacteristics(36, "IBM420",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 420 },
                new int[] { 420, 4516, 8612, 12708,
                        16804, 16840, 62224, 62233,
                        62234, 62250 },
                new OracleCharset[] {
                    new OracleCharset(70, "AR8EBCDICX", false),
                    new OracleCharset(320, "AR8EBCDIC420S", true), },
                new String[] { "cp420", "ibm420" },
                new OverlappingCharset[] {
                    new OverlappingCharset("hp-roman8",
                            new int[][] { new int[] { 0x00, 0x41 }, new int[] { 0x45, 0x45 },
                                    new int[] { 0x4A, 0x50 }, new int[] { 0x53, 0x54 }, new int[] { 0x5A, 0x61 },
                                    new int[] { 0x6A, 0x6C }, new int[] { 0x6E, 0x6F }, new int[] { 0x79, 0x7F },
                                    new int[] { 0xA1, 0xA1 }, new int[] { 0xB2, 0xB9 }, new int[] { 0xC0, 0xC0 },
                                    new int[] { 0xCA, 0xCA }, new int[] { 0xCC, 0xCC }, new int[] { 0xCE, 0xCE },
                                    new int[] { 0xD0, 0xD0 }, new int[] { 0xE0, 0xE1 }, new int[] { 0xEC, 0xEC },
                                    new int[] { 0xFA, 0xFA }, new int[] { 0xFF, 0xFF } }),
                    new OverlappingCharset("x-IBM420S",
                            new int[][] { new int[] { 0x00, 0x42 }, new int[] { 0x44, 0x47 },
                                    new int[] { 0x49, 0x50 }, new int[] { 0x52, 0x56 }, new int[] { 0x58, 0x58 },
                                    new int[] { 0x5A, 0x63 }, new int[] { 0x65, 0x65 }, new int[] { 0x67, 0x67 },
                                    new int[] { 0x69, 0x6F }, new int[] { 0x71, 0x71 }, new int[] { 0x73, 0x77 },
                                    new int[] { 0x79, 0x89 }, new int[] { 0x8B, 0x8B }, new int[] { 0x8D, 0x8D },
                                    new int[] { 0x8F, 0x9A }, new int[] { 0x9E, 0x9E }, new int[] { 0xA1, 0xA9 },
                                    new int[] { 0xAB, 0xAB }, new int[] { 0xAD, 0xAD }, new int[] { 0xAF, 0xAF },
                                    new int[] { 0xB1, 0xB9 }, new int[] { 0xBB, 0xBB }, new int[] { 0xBD, 0xBD },
                                    new int[] { 0xBF, 0xCA }, new int[] { 0xCC, 0xCC }, new int[] { 0xCE, 0xDA },
                                    new int[] { 0xDC, 0xDC }, new int[] { 0xDF, 0xFF } }), });
    }

    protected static class IBM424 {

        /**
         * 4520, 8616 and 12712 are 424 plus 1, 2 and 3 times 4096. The name of the overlapping
         * charset x-ibm-12712-s390 carries 12712, the last of these values. Here the first Oracle
         * charset is the flagged one.
         */
        protected static final CharsetCharacteristics IBM424 = new CharsetCharacteristics(37, "IBM424",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 424 },
                new int[] { 424, 4520, 8616, 12712,
                        62211, 62229, 62235, 62240,
                        62245 },
                new OracleCharset[] {
                    new OracleCharset(92, "IW8EBCDIC424", true),
                    new OracleCharset(315, "IW8EBCDIC424S", false), },
                new String[] { "cp424" },
                new OverlappingCharset[] { new OverlappingCharset("x-ibm-12712-s390",
                        new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM437 {

        /**
         * This is the only entry with CharsetDetail.ASCII, and its ten-byte table differs from the
         * one shared by the EBCDIC entries. The second list is 437 + k*4096 for k = 0..13, ending
         * at 53685 = 437 + 13*4096. The overlap with IBM862 leaves out 0x80–0x9A, while IBM865
         * covers all of 0x00–0xFF.
         */
        protected static final CharsetCharacteristics IBM437 = new CharsetCharacteristics(38, "IBM437",
                new int[] { 1 },
                new byte[][] { { 9 }, { 10 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 32 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII, new int[] { 437 },
                new int[] { 437, 4533, 8629, 12725, 16821, 20917, 25013,
                        29109, 33205, 37301, 41397,
                        45493, 49589, 53685 },
                new OracleCharset[] { new OracleCharset(4, "US8PC437", true), },
                new String[] { "cp437" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM862",
                            new int[][] { new int[] { 0x00, 0x7F }, new int[] { 0x9B, 0xFF } }),
                    new OverlappingCharset("IBM865",
                            new int[][] { new int[] { 0x00, 0xFF } }), });
    }

    protected static class IBM500 {

        /**
         * The second list interleaves two series in ascending order. One is 500 + k*4096 (500,
         * 4596, 8692, ...). The other is 256 + k*4096 (256, 8448, 12544, and 61696 = 256 +
         * 15*4096). The values 61711 and 61712 fit neither series. The overlaps match IBM037 and
         * IBM285: IBM01140 over 0x00–0xFF, and x-IBM1047_LF with only byte 0xAD left out.
         */
        protected static final CharsetCharacteristics IBM500 = new CharsetCharacteristics(39, "IBM500",
                new int[] { 1 },
                new byte[][] { { 5 }, { 21 }, { 11 }, { 12 }, { 13 }, { 28 }, { 29 }, { 30 }, { 31 }, { 64 } },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS, new int[] { 500 },
                new int[] { 256, 500, 4596, 8448, 8692, 12544,
                        12788, 16884, 20980, 25076, 29172, 33268, 37364, 41460,
                        45556, 49652, 53748, 61696, 61711,
                        61712 },
                new OracleCharset[] {
                    new OracleCharset(6, "WE8EBCDIC500", true),
                    new OracleCharset(91, "WE8EBCDIC500C", false), },
                new String[] { "cp500" },
                new OverlappingCharset[] {
                    new OverlappingCharset("IBM01140",
                            new int[][] { new int[] { 0x00, 0xFF } }),
                    new OverlappingCharset("x-IBM1047_LF",
                            new int[][] { new int[] { 0x00, 0xAC }, new int[] { 0xAE, 0xFF } }), });
    }
}
