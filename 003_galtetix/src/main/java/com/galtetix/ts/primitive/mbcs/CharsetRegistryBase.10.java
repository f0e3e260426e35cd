package com.galtetix.ts.primitive.mbcs;

/**
 * Holds a run of nested holder classes, each of which defines the characteristics of one
 * charset, including its identifier, name, byte patterns, round-trip settings and
 * overlapping charsets.
 */
public class CharsetRegistryBase
{
    
    /**
     * Each charset sits in its own nested holder class. Java initializes a nested class only when
     * one of its static members is first used, so each CharsetCharacteristics object is built on
     * first reference rather than when CharsetRegistryBase loads. The constant shares its holder's
     * name and is reached as CharsetRegistryBase.xibm16804s390.xibm16804s390. Both are protected,
     * so only subclasses and classes in this package can see them.
     */
    protected static class xibm16804s390
    {
        /**
         * The first argument is a numeric identifier. Each holder in this file uses a distinct
         * value, and the values increase in file order, so a new entry needs an unused number.
         * This entry's second pattern is 21, where the _X110-1999 and _P100 variants that also
         * start with 5 use 37; the other nine patterns are the same.
         */
        protected static final CharsetCharacteristics xibm16804s390 =
            new CharsetCharacteristics(270, "x-ibm-16804-s390",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM420S",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm16804_X1101999
    {
        /**
         * This entry's identifier is 271, and the next holder uses 273. Identifiers need to be
         * distinct, not contiguous. This entry and the s390 variant above share the same overlap,
         * x-IBM420S over 0 to 255, and differ only in the second pattern.
         */
        protected static final CharsetCharacteristics xibm16804_X1101999 =
            new CharsetCharacteristics(271, "x-ibm-16804_X110-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM420S",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    
    protected static class xibm33722_P12A_P12A2009_U2
    {
        /**
         * This is the only entry here whose pattern list ends with a two-byte sequence. (byte) 161
         * is stored as -95, so the last pattern holds {-95, -95}. Its single overlap spans 0 to
         * 65535, the full unsigned 16-bit range, rather than the 0 to 255 used by every entry
         * whose first array is just {1}. The same wide range appears in the x-iscii entries, whose
         * first array also lists more than one value.
         */
        protected static final CharsetCharacteristics xibm33722_P12A_P12A2009_U2 =
            new CharsetCharacteristics(273, "x-ibm-33722_P12A_P12A-2009_U2",
                new int[]{1, 2, 3},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32},
                    new byte[]{(byte) 161, (byte) 161}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM33722",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xibm37s390
    {
        /**
         * This entry names two overlapping charsets. IBM01140 shares the whole 0 to 255 range.
         * x-IBM1047_LF shares everything except 173, because the pairs { 0, 172 } and { 174, 255 }
         * together cover 255 of the 256 values. The second pattern is 21, as in the other -s390
         * entry.
         */
        protected static final CharsetCharacteristics xibm37s390 =
            new CharsetCharacteristics(274, "x-ibm-37-s390",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("IBM01140",
                        new int[][]{ new int[]{ 0, 255 } }),
                    new OverlappingCharset("x-IBM1047_LF",
                        new int[][]{
                            new int[]{ 0, 172 },
                            new int[]{ 174, 255 }
                        })
                });
    }
    
    protected static class xibm4517_P1002005
    {
        /**
         * Overlaps can be partial. Each inner pair is an inclusive start and end; a single-value
         * pair such as { 69, 69 } would be empty if the end were exclusive. Within each charset
         * the pairs are listed in ascending order and never touch one another, so gaps are real
         * exclusions. For example, 66 falls outside all three lists below: hp-roman8 and IBM01144
         * jump from 65 to 69, and x-IBM420S jumps from 65 to 67. Keep new pairs sorted and
         * disjoint so the lists stay comparable by eye.
         */
        protected static final CharsetCharacteristics xibm4517_P1002005 =
            new CharsetCharacteristics(275, "x-ibm-4517_P100-2005",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("hp-roman8",
                        new int[][]{
                            new int[]{ 0, 65 },
                            new int[]{ 69, 69 },
                            new int[]{ 74, 80 },
                            new int[]{ 83, 84 },
                            new int[]{ 90, 97 },
                            new int[]{ 107, 108 },
                            new int[]{ 110, 111 },
                            new int[]{ 121, 122 },
                            new int[]{ 125, 127 },
                            new int[]{ 161, 161 },
                            new int[]{ 182, 183 },
                            new int[]{ 202, 202 },
                            new int[]{ 204, 204 },
                            new int[]{ 206, 206 },
                            new int[]{ 223, 223 },
                            new int[]{ 225, 225 },
                            new int[]{ 234, 239 },
                            new int[]{ 250, 255 }
                        }),
                    new OverlappingCharset("IBM01144",
                        new int[][]{
                            new int[]{ 0, 65 },
                            new int[]{ 69, 69 },
                            new int[]{ 74, 80 },
                            new int[]{ 83, 84 },
                            new int[]{ 90, 97 },
                            new int[]{ 107, 111 },
                            new int[]{ 121, 122 },
                            new int[]{ 125, 127 },
                            new int[]{ 129, 137 },
                            new int[]{ 145, 153 },
                            new int[]{ 161, 169 },
                            new int[]{ 182, 183 },
                            new int[]{ 193, 202 },
                            new int[]{ 204, 204 },
                            new int[]{ 206, 206 },
                            new int[]{ 208, 217 },
                            new int[]{ 223, 255 }
                        }),
                    new OverlappingCharset("x-IBM420S",
                        new int[][]{
                            new int[]{ 0, 65 },
                            new int[]{ 67, 69 },
                            new int[]{ 72, 72 },
                            new int[]{ 74, 81 },
                            new int[]{ 83, 84 },
                            new int[]{ 87, 87 },
                            new int[]{ 89, 97 },
                            new int[]{ 100, 100 },
                            new int[]{ 102, 102 },
                            new int[]{ 104, 104 },
                            new int[]{ 107, 112 },
                            new int[]{ 114, 114 },
                            new int[]{ 120, 122 },
                            new int[]{ 125, 127 },
                            new int[]{ 129, 138 },
                            new int[]{ 140, 140 },
                            new int[]{ 142, 142 },
                            new int[]{ 145, 153 },
                            new int[]{ 155, 157 },
                            new int[]{ 159, 170 },
                            new int[]{ 172, 172 },
                            new int[]{ 174, 174 },
                            new int[]{ 176, 176 },
                            new int[]{ 178, 186 },
                            new int[]{ 188, 188 },
                            new int[]{ 190, 190 },
                            new int[]{ 193, 206 },
                            new int[]{ 209, 217 },
                            new int[]{ 219, 219 },
                            new int[]{ 221, 223 },
                            new int[]{ 225, 255 }
                        })
                });
    }
    
    protected static class xibm4899_P1001998
    {
        /**
         * This entry and x-ibm-803_P100-1999 name each other as full 0 to 255 overlaps. The
         * reference is a plain string that must match the other entry's name exactly. Renaming
         * either name string leaves the other entry pointing at the old name.
         */
        protected static final CharsetCharacteristics xibm4899_P1001998 =
            new CharsetCharacteristics(276, "x-ibm-4899_P100-1998",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-ibm-803_P100-1999",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm4909_P1001999
    {
        /**
         * In this file, the single-value entries whose patterns start with 9 and 10 and end with
         * 32 all carry CharsetDetail.ASCII. The entries whose patterns start with 5 and end with
         * 64 all carry NO_DETAILS.
         */
        protected static final CharsetCharacteristics xibm4909_P1001999 =
            new CharsetCharacteristics(277, "x-ibm-4909_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("ISO-8859-7",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm4971_P1001999
    {
        /**
         * This entry has one full 0 to 255 overlap with x-IBM875. x-ibm-9067_X100-2005 names the
         * same charset but leaves out 236.
         */
        protected static final CharsetCharacteristics xibm4971_P1001999 =
            new CharsetCharacteristics(278, "x-ibm-4971_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM875",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm5123_P1001999
    {
        /**
         * This entry has one full 0 to 255 overlap with x-IBM1027. Its patterns match the other
         * entries that start with 5 and 37.
         */
        protected static final CharsetCharacteristics xibm5123_P1001999 =
            new CharsetCharacteristics(279, "x-ibm-5123_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM1027",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm5351_P1001998
    {
        /**
         * Like its neighbours x-ibm-5352 and x-ibm-5353, this entry uses the 9-to-32 pattern set
         * with ASCII detail and has one full overlap, here windows-1255.
         */
        protected static final CharsetCharacteristics xibm5351_P1001998 =
            new CharsetCharacteristics(280, "x-ibm-5351_P100-1998",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("windows-1255",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm5352_P1001998
    {
        /**
         * This entry has the same layout as x-ibm-5351_P100-1998, but its full overlap is
         * windows-1256.
         */
        protected static final CharsetCharacteristics xibm5352_P1001998 =
            new CharsetCharacteristics(281, "x-ibm-5352_P100-1998",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("windows-1256",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm5353_P1001998
    {
        /**
         * These settings match x-ibm-901_P100-1999, apart from the identifier and name.
         */
        protected static final CharsetCharacteristics xibm5353_P1001998 =
            new CharsetCharacteristics(282, "x-ibm-5353_P100-1998",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("ISO-8859-13",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm803_P1001999
    {
        /**
         * This is the reverse side of the mutual overlap with x-ibm-4899_P100-1998, and it carries
         * the same range, 0 to 255. Renaming or re-ranging one side leaves the two entries out of
         * step.
         */
        protected static final CharsetCharacteristics xibm803_P1001999 =
            new CharsetCharacteristics(283, "x-ibm-803_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-ibm-4899_P100-1998",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm813_P1001995
    {
        /**
         * This entry differs from x-ibm-4909_P100-1999 only in identifier and name. Both give
         * ISO-8859-7 a full 0 to 255 overlap, so the two are separate entries with the same
         * settings.
         */
        protected static final CharsetCharacteristics xibm813_P1001995 =
            new CharsetCharacteristics(284, "x-ibm-813_P100-1995",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("ISO-8859-7",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm8482_P1001999
    {
        /**
         * This entry has one full 0 to 255 overlap with IBM290. It uses the pattern set starting
         * 5, 37 and ending 64, with NO_DETAILS.
         */
        protected static final CharsetCharacteristics xibm8482_P1001999 =
            new CharsetCharacteristics(285, "x-ibm-8482_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("IBM290",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm901_P1001999
    {
        /**
         * This entry differs from x-ibm-5353_P100-1998 only in identifier and name. Both give
         * ISO-8859-13 a full 0 to 255 overlap.
         */
        protected static final CharsetCharacteristics xibm901_P1001999 =
            new CharsetCharacteristics(286, "x-ibm-901_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("ISO-8859-13",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm902_P1001999
    {
        /**
         * This entry has one full 0 to 255 overlap with x-IBM922. It uses the 9-to-32 pattern set
         * with ASCII detail.
         */
        protected static final CharsetCharacteristics xibm902_P1001999 =
            new CharsetCharacteristics(287, "x-ibm-902_P100-1999",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-IBM922",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xibm9067_X1002005
    {
        /**
         * x-IBM875 shares everything but 236, which neither of the pairs { 0, 235 } and { 237, 255
         * } covers. IBM-Thai shares much less. Its first pair stops at 64 and the next starts at
         * 74, so 65 to 73 are not shared with it.
         */
        protected static final CharsetCharacteristics xibm9067_X1002005 =
            new CharsetCharacteristics(288, "x-ibm-9067_X100-2005",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("IBM-Thai",
                        new int[][]{
                            new int[]{ 0, 64 },
                            new int[]{ 74, 80 },
                            new int[]{ 90, 97 },
                            new int[]{ 106, 112 },
                            new int[]{ 116, 116 },
                            new int[]{ 121, 137 },
                            new int[]{ 144, 153 },
                            new int[]{ 160, 169 },
                            new int[]{ 176, 176 },
                            new int[]{ 192, 202 },
                            new int[]{ 206, 235 },
                            new int[]{ 237, 255 }
                        }),
                    new OverlappingCharset("x-IBM875",
                        new int[][]{
                            new int[]{ 0, 235 },
                            new int[]{ 237, 255 }
                        })
                });
    }
    
    protected static class xibm916_P1001995
    {
        /**
         * This entry has one full 0 to 255 overlap with ISO-8859-8. It uses the same layout as the
         * other ASCII-detail single-value entries.
         */
        protected static final CharsetCharacteristics xibm916_P1001995 =
            new CharsetCharacteristics(289, "x-ibm-916_P100-1995",
                new int[]{1},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("ISO-8859-8",
                        new int[][]{ new int[]{ 0, 255 } })
                });
    }
    
    protected static class xIBM1153
    {
        /**
         * This is the only entry here with a value other than -1 in the first of the two int
         * arrays. It holds 1153, the same number that appears in the name. Like x-ibm-37-s390, it
         * has one overlap covering 0 to 255 and a second that leaves out only 173.
         */
        protected static final CharsetCharacteristics xIBM1153 =
            new CharsetCharacteristics(290, "x-IBM1153",
                new int[]{1},
                new byte[][]{
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ 1153 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("IBM870",
                        new int[][]{ new int[]{ 0, 255 } }),
                    new OverlappingCharset("x-IBM1165",
                        new int[][]{
                            new int[]{ 0, 172 },
                            new int[]{ 174, 255 }
                        })
                });
    }
    
    protected static class xisciibe
    {
        /**
         * x-iscii-be and x-iscii-gu name each other. The other x-iscii entries below name only
         * x-iscii-be, so editing this name string affects all of them. Every entry in this file
         * whose first array lists more than one value is marked NOT_ROUNDTRIPPABLE for all
         * characters, and every {1} entry is marked ROUND_TRIPPABLE.
         */
        protected static final CharsetCharacteristics xisciibe =
            new CharsetCharacteristics(291, "x-iscii-be",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-gu",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciigu
    {
        /**
         * This entry is the other half of the mutual overlap with x-iscii-be, over the same 0 to
         * 65535 range.
         */
        protected static final CharsetCharacteristics xisciigu =
            new CharsetCharacteristics(292, "x-iscii-gu",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciika
    {
        /**
         * Like the remaining x-iscii entries, this one names only x-iscii-be, over 0 to 65535. It
         * is not named back by x-iscii-be.
         */
        protected static final CharsetCharacteristics xisciika =
            new CharsetCharacteristics(293, "x-iscii-ka",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciima
    {
        /**
         * This entry has the same settings as the other x-iscii entries that point at x-iscii-be;
         * only the identifier and name differ.
         */
        protected static final CharsetCharacteristics xisciima =
            new CharsetCharacteristics(294, "x-iscii-ma",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciior
    {
        /**
         * This entry has the same settings as the other x-iscii entries that point at x-iscii-be;
         * only the identifier and name differ.
         */
        protected static final CharsetCharacteristics xisciior =
            new CharsetCharacteristics(295, "x-iscii-or",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciipa
    {
        /**
         * This entry has the same settings as the other x-iscii entries that point at x-iscii-be;
         * only the identifier and name differ.
         */
        protected static final CharsetCharacteristics xisciipa =
            new CharsetCharacteristics(296, "x-iscii-pa",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciita
    {
        /**
         * This entry has the same settings as the other x-iscii entries that point at x-iscii-be;
         * only the identifier and name differ.
         */
        protected static final CharsetCharacteristics xisciita =
            new CharsetCharacteristics(297, "x-iscii-ta",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xisciite
    {
        /**
         * This is the last x-iscii entry. Its first array is {1, 3, 4}, and it has the same
         * full-range overlap with x-iscii-be.
         */
        protected static final CharsetCharacteristics xisciite =
            new CharsetCharacteristics(298, "x-iscii-te",
                new int[]{1, 3, 4},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.ASCII,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                new OverlappingCharset[]{
                    new OverlappingCharset("x-iscii-be",
                        new int[][]{ new int[]{ 0, 65535 } })
                });
    }
    
    protected static class xJIS8
    {
        /**
         * The overlap argument is null rather than an array, so unlike the earlier entries this
         * one names no overlapping charset. Its patterns start with 9 and 10, as the ASCII-detail
         * entries do, yet it carries NO_DETAILS. The patterns alone do not decide the detail
         * value.
         */
        protected static final CharsetCharacteristics xJIS8 =
            new CharsetCharacteristics(299, "x-JIS8",
                new int[]{1, 6},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{32}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                null);
    }
    
    protected static class xLMBCS1
    {
        /**
         * Several patterns here are two or three bytes long. Three contain values above 127, which
         * need a cast because Java's byte is signed: (byte) 128 is stored as -128, (byte) 246 as
         * -10 and (byte) 129 as -127. Any comparison against int values therefore has to mask with
         * 0xFF or compare as signed bytes. The overlap argument is null rather than an array, as
         * with x-JIS8, so no other charset is named as sharing code points with this one.
         */
        protected static final CharsetCharacteristics xLMBCS1 =
            new CharsetCharacteristics(300, "x-LMBCS-1",
                new int[]{1, 2, 3, 6},
                new byte[][]{
                    new byte[]{9},
                    new byte[]{10},
                    new byte[]{15, 43},
                    new byte[]{15, 44},
                    new byte[]{13},
                    new byte[]{15, 60},
                    new byte[]{15, 61},
                    new byte[]{15, 62},
                    new byte[]{15, 63},
                    new byte[]{32},
                    new byte[]{20, 22, (byte) 128},
                    new byte[]{20, 24, 14},
                    new byte[]{20, (byte) 246, 32},
                    new byte[]{20, 32, 1},
                    new byte[]{20, 32, 2},
                    new byte[]{20, 32, 3},
                    new byte[]{20, 32, 4},
                    new byte[]{20, 32, 5},
                    new byte[]{20, 32, 6},
                    new byte[]{20, 32, 8},
                    new byte[]{20, 32, 9},
                    new byte[]{20, 32, 10},
                    new byte[]{20, 32, 40},
                    new byte[]{20, 32, 41},
                    new byte[]{20, 32, 95},
                    new byte[]{16, (byte) 129, 64}
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                CharsetDetail.NO_DETAILS,
                new int[]{ -1 }, new int[]{ -1 },
                null, null,
                null);
    }
    
}
