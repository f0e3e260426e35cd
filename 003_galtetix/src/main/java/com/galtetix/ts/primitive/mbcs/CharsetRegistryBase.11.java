package com.galtetix.ts.primitive.mbcs;

/**
 * Holds the nested holder classes that each define the characteristics of one character set,
 * such as its byte patterns, round-trip settings, detail flags and overlapping charsets.
 */
public class CharsetRegistryBase {

    // The 'x-mac-centraleurroman' character set.
    protected static class xmaccentraleurroman {
        /**
         * Each holder class wraps one static final field. Under Java class-initialization rules,
         * the CharsetCharacteristics object is therefore built only when that field is first read,
         * not when CharsetRegistryBase loads. Arguments are positional. Two consecutive int arrays
         * carry the same trailing label, so only their position tells them apart. The charsetId
         * values in this file are distinct and not contiguous (301, 303, 304 and so on), so an id
         * cannot be derived from an entry's place in the file. This entry is single-byte and
         * ASCII-based: ten one-byte prefixes with SPACE at 0x20 and a byte count of 1.
         */
        protected static final CharsetCharacteristics xmaccentraleurroman = new CharsetCharacteristics(
            301,                             // charsetId
            "x-mac-centraleurroman",                      // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-MacCentralEurope' is a superset of 'x-mac-centraleurroman'
                new OverlappingCharset( /*Charset Name*/"x-MacCentralEurope",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-Big5-HKSCS-2001' character set.
    protected static class xBig5HKSCS2001 {
        /**
         * The second overlap range ends at 0x2F9D4, which is 195028 and above 0xFFFF. The int
         * table holds that value, whereas a char[][] could not. The values strictly between 0x47A6
         * and 0x47D5, that is 0x47A7 through 0x47D4 (46 in all), lie outside both ranges. So the
         * recorded overlap with the superset is these two ranges, not one unbroken span. The byte
         * counts { 1, 2 } match the one-byte controls and the two-byte 0xA1 0x40 prefix.
         */
        protected static final CharsetCharacteristics xBig5HKSCS2001 = new CharsetCharacteristics(
            303,                             // charsetId
            "x-Big5-HKSCS-2001",                          // charsetName
            new int[]{ 1, 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-MS950-HKSCS' is a superset of 'x-Big5-HKSCS-2001'
                new OverlappingCharset( /*Charset Name*/"x-MS950-HKSCS",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x47A6 }, { 0x47D5, 0x2F9D4 } } )
                //===========
            }
        );
    }

    // The 'x-IBM16684' character set.
    protected static class xIBM16684 {
        /**
         * This entry records 'x-IBM16684A' as a superset over the single pair { 0x0000, 0x2A6B2 },
         * where 0x2A6B2 is 173746. The 'x-IBM16684A' entry names this charset over the same pair,
         * so the relation is stated from both sides; changing one side alone leaves the two
         * entries disagreeing. Every prefix is two bytes, matching the lone byte count 2, and
         * there are no one-byte control entries. 'GB_2312-80' is recorded with { 0x0000, 0x0000 },
         * a pair whose two bounds are the same value.
         */
        protected static final CharsetCharacteristics xIBM16684 = new CharsetCharacteristics(
            304,                             // charsetId
            "x-IBM16684",                                 // charsetName
            new int[]{ 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x00, (byte)0x40 },
                { (byte)0xDD, (byte)0xA4 },
                { (byte)0xDD, (byte)0xA5 },
                { (byte)0xDD, (byte)0xA6 },
                { (byte)0xDD, (byte)0xA7 },
                { (byte)0xDD, (byte)0xA8 },
                { (byte)0xDD, (byte)0xA9 },
                { (byte)0xDD, (byte)0xAA },
                { (byte)0xDD, (byte)0xAC },
                { (byte)0xDD, (byte)0xAD },
                { (byte)0xDD, (byte)0xAE },
                { (byte)0xDD, (byte)0xC1 },
                { (byte)0xDD, (byte)0xC2 },
                { (byte)0x40, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GB_2312-80' is a subset of 'x-IBM16684'
                new OverlappingCharset( /*Charset Name*/"GB_2312-80",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0000 } } ),
                //=========== 'x-IBM16684A' is a superset of 'x-IBM16684'
                new OverlappingCharset( /*Charset Name*/"x-IBM16684A",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x2A6B2} } )
                //===========
            }
        );
    }

    // The 'x-IBM16684A' character set.
    protected static class xIBM16684A {
        /**
         * This mirrors 'x-IBM16684': the same byte count, the same fourteen two-byte prefixes in
         * the same order, and the same flags. It uses the same { 0x0000, 0x2A6B2 } range, which
         * here describes 'x-IBM16684' as the subset. Only the id, the name and the direction of
         * that relation differ.
         */
        protected static final CharsetCharacteristics xIBM16684A = new CharsetCharacteristics(
            305,                             // charsetId
            "x-IBM16684A",                                // charsetName
            new int[]{ 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x00, (byte)0x40 },
                { (byte)0xDD, (byte)0xA4 },
                { (byte)0xDD, (byte)0xA5 },
                { (byte)0xDD, (byte)0xA6 },
                { (byte)0xDD, (byte)0xA7 },
                { (byte)0xDD, (byte)0xA8 },
                { (byte)0xDD, (byte)0xA9 },
                { (byte)0xDD, (byte)0xAA },
                { (byte)0xDD, (byte)0xAC },
                { (byte)0xDD, (byte)0xAD },
                { (byte)0xDD, (byte)0xAE },
                { (byte)0xDD, (byte)0xC1 },
                { (byte)0xDD, (byte)0xC2 },
                { (byte)0x40, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GB_2312-80' is a subset of 'x-IBM16684A'
                new OverlappingCharset( /*Charset Name*/"GB_2312-80",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0000 } } ),
                //=========== 'x-IBM16684' is a subset of 'x-IBM16684A'
                new OverlappingCharset( /*Charset Name*/"x-IBM16684",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x2A6B2} } )
                //===========
            }
        );
    }

    // The 'x-IBM29626' character set.
    protected static class xIBM29626 {
        /**
         * The byte counts are { 1, 2, 3 }, but the longest prefix listed is two bytes. The
         * prefixes match 'x-IBM29626C' exactly. The two entries differ only in id, name and detail
         * flag (NO_DETAILS here, ASCII there). Both record 'x-IBM33722' as a superset spanning
         * 0x0000 to 0xFFFF.
         */
        protected static final CharsetCharacteristics xIBM29626 = new CharsetCharacteristics(
            306,                             // charsetId
            "x-IBM29626",                                 // charsetName
            new int[]{ 1, 2, 3 },                // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0xA1 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-IBM33722' is a superset of 'x-IBM29626'
                new OverlappingCharset( /*Charset Name*/"x-IBM33722",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-IBM29626C' character set.
    protected static class xIBM29626C {
        /**
         * This counterpart of 'x-IBM29626' is flagged CharsetDetail.ASCII, with the same prefixes
         * and the same 'x-IBM33722' overlap spanning 0x0000 to 0xFFFF.
         */
        protected static final CharsetCharacteristics xIBM29626C = new CharsetCharacteristics(
            307,                             // charsetId
            "x-IBM29626C",                                // charsetName
            new int[]{ 1, 2, 3 },                // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0xA1 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-IBM33722' is a superset of 'x-IBM29626C'
                new OverlappingCharset( /*Charset Name*/"x-IBM33722",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-IBM300A' character set.
    protected static class xIBM300A {
        /**
         * There are only two prefixes here, both two bytes, and no one-byte control entries; the
         * byte count is 2 alone. 'x-IBM300' is a superset spanning 0x0000 to 0xFFFF. The order of
         * overlap entries is not fixed across tables: 'GB_2312-80' comes second here but first in
         * 'x-IBM16684'.
         */
        protected static final CharsetCharacteristics xIBM300A = new CharsetCharacteristics(
            308,                             // charsetId
            "x-IBM300A",                                  // charsetName
            new int[]{ 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x00, (byte)0x40 },
                { (byte)0x40, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-IBM300' is a superset of 'x-IBM300A'
                new OverlappingCharset( /*Charset Name*/"x-IBM300",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } ),
                //=========== 'GB_2312-80' is a subset of 'x-IBM300A'
                new OverlappingCharset( /*Charset Name*/"GB_2312-80",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0000 } } )
                //===========
            }
        );
    }

    // The 'x-IBM4933' character set.
    protected static class xIBM4933 {
        /**
         * There are three two-byte prefixes. 0x6E 0x91 sits between the two prefixes this entry
         * shares with 'x-IBM300A'. The only overlap is 'GB_2312-80', with the single pair {
         * 0x0000, 0x0000 }.
         */
        protected static final CharsetCharacteristics xIBM4933 = new CharsetCharacteristics(
            309,                             // charsetId
            "x-IBM4933",                                  // charsetName
            new int[]{ 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x00, (byte)0x40 },
                { (byte)0x6E, (byte)0x91 },
                { (byte)0x40, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GB_2312-80' is a subset of 'x-IBM4933'
                new OverlappingCharset( /*Charset Name*/"GB_2312-80",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0000 } } )
                //===========
            }
        );
    }

    // The 'x-MS950-HKSCS-XP' character set.
    protected static class xMS950HKSCSXP {
        /**
         * The overlap with 'x-MS950-HKSCS' leaves two gaps: 0x47A7 through 0x47D4 (46 values) and
         * 0x9F9A through 0x9F9E (5 values). 'x-Big5-HKSCS-2001' names the same superset but runs
         * past 0xFFFF; the ranges here stop at 0xFFFF. The pairs are ascending and disjoint. The
         * byte counts { 1, 2 } match the one-byte controls and the two-byte 0xA1 0x40 prefix.
         */
        protected static final CharsetCharacteristics xMS950HKSCSXP = new CharsetCharacteristics(
            310,                             // charsetId
            "x-MS950-HKSCS-XP",                           // charsetName
            new int[]{ 1, 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-MS950-HKSCS' is a superset of 'x-MS950-HKSCS-XP'
                new OverlappingCharset( /*Charset Name*/"x-MS950-HKSCS",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x47A6 }, { 0x47D5, 0x9F99 }, { 0x9F9F, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-mswin-936A' character set.
    protected static class xmswin936A {
        /**
         * The prefixes, flags and 'GBK' overlap are the same as in 'x-mswin-936' (id 335); only
         * the id and name differ.
         */
        protected static final CharsetCharacteristics xmswin936A = new CharsetCharacteristics(
            311,                             // charsetId
            "x-mswin-936A",                               // charsetName
            new int[]{ 1, 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0xA1 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GBK' is a superset of 'x-mswin-936A'
                new OverlappingCharset( /*Charset Name*/"GBK",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'KZ-1048' character set.
    protected static class KZ1048 {
        /**
         * Both overlap tables are subsets whose pairs all fall between 0x0000 and 0x00FF. Each
         * table's pairs are ascending and disjoint. Single values are written as equal-bound
         * pairs, such as { 0x0082, 0x0082 } and { 0x00BB, 0x00BB }.
         */
        protected static final CharsetCharacteristics KZ1048 = new CharsetCharacteristics(
            313,                             // charsetId
            "KZ-1048",                                    // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'hp-roman8' is a subset of 'KZ-1048'
                new OverlappingCharset( /*Charset Name*/"hp-roman8",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x007F }, { 0x0082, 0x0082 }, { 0x0084, 0x0089 }, { 0x008B, 0x008B }, { 0x0091, 0x0099 }, { 0x009B, 0x009B }, { 0x00A0, 0x00A0 }, { 0x00A4, 0x00A4 }, { 0x00A6, 0x00A7 }, { 0x00A9, 0x00A9 }, { 0x00AB, 0x00AE }, { 0x00B0, 0x00B1 }, { 0x00B6, 0x00B7 }, { 0x00B9, 0x00B9 }, { 0x00BB, 0x00BB } } ),
                //=========== 'windows-1251' is a subset of 'KZ-1048'
                new OverlappingCharset( /*Charset Name*/"windows-1251",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x008C }, { 0x008F, 0x009C }, { 0x009F, 0x00A0 }, { 0x00A4, 0x00A4 }, { 0x00A6, 0x00A9 }, { 0x00AB, 0x00AE }, { 0x00B0, 0x00B3 }, { 0x00B5, 0x00B9 }, { 0x00BB, 0x00BB }, { 0x00C0, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'windows-874' character set.
    protected static class windows874 {
        /**
         * This is the only entry in this file with a number other than -1 in the first int-array
         * slot, 874. It is also the only one with a non-null string array, { "tis620" }, in the
         * slot labelled deviceStringSupportedCcsids. Its two overlaps point in opposite
         * directions. 'TIS-620' is a superset spanning 0x0000 to 0x00FF. 'x-MacThai' is a subset
         * that skips 0x00EE, the one value between 0x00ED and 0x00EF.
         */
        protected static final CharsetCharacteristics windows874 = new CharsetCharacteristics(
            316,                             // charsetId
            "windows-874",                                // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ 874 },                        // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            new String[]{ "tis620" },
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'TIS-620' is a superset of 'windows-874'
                new OverlappingCharset( /*Charset Name*/"TIS-620",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00FF } } ),
                //=========== 'x-MacThai' is a subset of 'windows-874'
                new OverlappingCharset( /*Charset Name*/"x-MacThai",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00ED }, { 0x00EF, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-COMPOUND_TEXT' character set.
    protected static class xCOMPOUND_TEXT {
        /**
         * Apart from the ten one-byte entries, every prefix is six bytes long. The first fifteen
         * long entries are ESC % G (0x1B 0x25 0x47) followed by the three-byte UTF-8 form of the
         * named character. For example, EN QUAD U+2000 becomes 0xE2 0x80 0x80, and MEDIUM MATH
         * SPACE U+205F becomes 0xE2 0x81 0x9F. The last entry is a four-byte escape plus two
         * bytes, also six in all. Six appears in the byte counts { 1, 4, 5, 6, 7 }, while 4, 5 and
         * 7 have no prefix of that length here. The overlap argument is null, not an empty array.
         */
        protected static final CharsetCharacteristics xCOMPOUND_TEXT = new CharsetCharacteristics(
            317,                             // charsetId
            "x-COMPOUND_TEXT",                            // charsetName
            new int[]{ 1,4,5,6,7 },                  // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },                              // TAB
                { (byte)0x0A },                              // LF
                { (byte)0x0B },                              // VT
                { (byte)0x0C },                              // FF
                { (byte)0x0D },                              // CR
                { (byte)0x1C },                              // FS
                { (byte)0x1D },                              // GS
                { (byte)0x1E },                              // RS
                { (byte)0x1F },                              // US
                { (byte)0x20 },                              // SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE1, (byte)0x9A, (byte)0x80 },  // ESC % G + OGHAM SPACE MARK
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE1, (byte)0xA0, (byte)0x8E },  // ESC % G + MONGOLIAN VOWEL SEPARATOR
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x80 },  // ESC % G + EN QUAD
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x81 },  // ESC % G + EM QUAD
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x82 },  // ESC % G + EN SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x83 },  // ESC % G + EM SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x84 },  // ESC % G + THREE-PER-EM SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x85 },  // ESC % G + FOUR-PER-EM SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x86 },  // ESC % G + SIX-PER-EM SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x88 },  // ESC % G + PUNCTUATION SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x89 },  // ESC % G + THIN SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0x8A },  // ESC % G + HAIR SPACE
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0xA8 },  // ESC % G + LINE SEP
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x80, (byte)0xA9 },  // ESC % G + PARA SEP
                { (byte)0x1B, (byte)0x25, (byte)0x47, (byte)0xE2, (byte)0x81, (byte)0x9F },  // ESC % G + MEDIUM MATH SPACE
                { (byte)0x1B, (byte)0x24, (byte)0x29, (byte)0x42, (byte)0xA1, (byte)0xA1 }   // Designate charset
            },
            SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            null                                                 // overlappingCharset
        );
    }

    // The 'x-EUC-TW' character set.
    protected static class xEUCTW {
        /**
         * Like 'x-IBM1386', this entry puts its number, 964, in the second int-array slot and
         * keeps -1 in the first; 'windows-874' does the reverse. The byte counts { 1, 2, 4 }
         * include 4, but every prefix listed here is one or two bytes. The 'GB18030' table has
         * fifteen ascending, disjoint pairs ending at 0xFFFF, and single values appear as
         * equal-bound pairs such as { 0x03A2, 0x03A2 }.
         */
        protected static final CharsetCharacteristics xEUCTW = new CharsetCharacteristics(
            318,                             // charsetId
            "x-EUC-TW",                                   // charsetName
            new int[]{ 1, 2, 4 },                // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0xA1 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ 964 },                        // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GB18030' is a superset of 'x-EUC-TW'
                new OverlappingCharset( /*Charset Name*/"GB18030",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x02C5 }, { 0x02D2, 0x038D }, { 0x03A2, 0x03A2 }, { 0x03F6, 0x215F }, { 0x2189, 0x3020 }, { 0x3030, 0x3104 }, { 0x312E, 0x33FF }, { 0x4DB6, 0x4DFF }, { 0x9FCD, 0xF8FF }, { 0xFA6E, 0xFE4C }, { 0xFE50, 0xFF0F }, { 0xFF1A, 0xFF20 }, { 0xFF3B, 0xFF3E }, { 0xFF40, 0xFF40 }, { 0xFF5B, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-ibm-25546' character set.
    protected static class xibm25546 {
        /**
         * This is the only entry in this file whose byte-count and prefix arrays are both empty,
         * and its overlap argument is null. Code reading it sees length 0 for the first two and
         * cannot index element 0 of either. The last argument needs a null check. No space byte
         * pattern is listed, yet both round-trip flags are ROUND_TRIPPABLE.
         */
        protected static final CharsetCharacteristics xibm25546 = new CharsetCharacteristics(
            319,                             // charsetId
            "x-ibm-25546",                                // charsetName
            new int[]{},                          // maxCharsetBytes
            new byte[][]{},                      // charsetPrefix
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            null
        );
    }

    // The 'x-IBM1047_LF' character set.
    protected static class xIBM1047_LF {
        /**
         * These byte values differ from the ASCII-based entries (TAB 0x05, LF 0x25, SPACE 0x40),
         * so prefix tables cannot be copied between the two groups. LF is 0x25 in the _LF entries
         * but 0x15 in 'x-IBM1165', 'x-IBM1166' and 'x-IBM1377'; each table keeps its own value.
         * The 'IBM00924' subset leaves out 0x00BA, the one value between 0x00B9 and 0x00BB.
         * 'IBM1047' spans 0x0000 to 0x00FF in a single pair.
         */
        protected static final CharsetCharacteristics xIBM1047_LF = new CharsetCharacteristics(
            321,                             // charsetId
            "x-IBM1047_LF",                               // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },    // TAB
                { (byte)0x25 },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x40 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'IBM00924' is a subset of 'x-IBM1047_LF'
                new OverlappingCharset( /*Charset Name*/"IBM00924",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00B9 }, { 0x00BB, 0x00FF } } ),
                //=========== 'IBM1047' is a superset of 'x-IBM1047_LF'
                new OverlappingCharset( /*Charset Name*/"IBM1047",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-IBM1141_LF' character set.
    protected static class xIBM1141_LF {
        /**
         * The single-byte layout is the same as in 'x-IBM1047_LF', with LF at 0x25 and SPACE at
         * 0x40. The only overlap is 'IBM01141', a superset spanning 0x0000 to 0x00FF.
         */
        protected static final CharsetCharacteristics xIBM1141_LF = new CharsetCharacteristics(
            322,                             // charsetId
            "x-IBM1141_LF",                               // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },    // TAB
                { (byte)0x25 },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x40 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'IBM01141' is a superset of 'x-IBM1141_LF'
                new OverlappingCharset( /*Charset Name*/"IBM01141",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-IBM1165' character set.
    protected static class xIBM1165 {
        /**
         * The byte layout matches 'x-IBM1166', with LF at 0x15 rather than the 0x25 used by the
         * _LF entries. 'IBM870' is recorded as a superset over two pairs that leave out 0x004A,
         * the only value between 0x0049 and 0x004B.
         */
        protected static final CharsetCharacteristics xIBM1165 = new CharsetCharacteristics(
            323,                             // charsetId
            "x-IBM1165",                                  // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },    // TAB
                { (byte)0x15 },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x40 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'IBM870' is a superset of 'x-IBM1165'
                new OverlappingCharset( /*Charset Name*/"IBM870",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0049 }, { 0x004B, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-IBM1166' character set.
    protected static class xIBM1166 {
        /**
         * There are two subset tables: 'hp-roman8' with thirteen pairs and 'x-IBM1025' with
         * eleven. Both start at { 0x0000, 0x0041 }, and both list ascending, disjoint pairs.
         * 'x-IBM1025' ends with the wide pair 0x0076 to 0x00FF, while 'hp-roman8' ends with the
         * single-value pair { 0x00FF, 0x00FF }. The byte layout matches 'x-IBM1165', with LF at
         * 0x15.
         */
        protected static final CharsetCharacteristics xIBM1166 = new CharsetCharacteristics(
            324,                             // charsetId
            "x-IBM1166",                                  // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },    // TAB
                { (byte)0x15 },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x40 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'hp-roman8' is a subset of 'x-IBM1166'
                new OverlappingCharset( /*Charset Name*/"hp-roman8",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0041 }, { 0x004A, 0x0050 }, { 0x0058, 0x0058 }, { 0x005A, 0x0061 }, { 0x006A, 0x006C }, { 0x006E, 0x006F }, { 0x0073, 0x0073 }, { 0x0079, 0x007F }, { 0x00A1, 0x00A1 }, { 0x00C0, 0x00C0 }, { 0x00D0, 0x00D0 }, { 0x00E0, 0x00E1 }, { 0x00FF, 0x00FF } } ),
                //=========== 'x-IBM1025' is a subset of 'x-IBM1166'
                new OverlappingCharset( /*Charset Name*/"x-IBM1025",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0041 }, { 0x0044, 0x0047 }, { 0x0049, 0x0050 }, { 0x0055, 0x0055 }, { 0x0057, 0x0058 }, { 0x005A, 0x0061 }, { 0x0063, 0x0066 }, { 0x0068, 0x0068 }, { 0x006A, 0x006F }, { 0x0073, 0x0074 }, { 0x0076, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-IBM1377' character set.
    protected static class xIBM1377 {
        /**
         * The single-byte values follow this table's own layout: TAB at 0x05, LF at 0x15 and SPACE
         * at 0x40. The prefix 0x0E 0x40 0x40 0x0F is the SO + DBCS SPACE + SI sequence named
         * beside it. Its length, 4, is the second value in the byte counts { 1, 4 }. The superset
         * and subset tables differ in several places. For example, 0x02D2 to 0x1DFB is one range
         * for 'x-IBM1388', but 'x-IBM1364' splits it at 0x038D, 0x03A2, 0x03F6 and 0x0482.
         */
        protected static final CharsetCharacteristics xIBM1377 = new CharsetCharacteristics(
            325,                             // charsetId
            "x-IBM1377",                                  // charsetName
            new int[]{ 1,4 },                        // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },                // TAB
                { (byte)0x15 },                // LF
                { (byte)0x0B },                // VT
                { (byte)0x0C },                // FF
                { (byte)0x0D },                // CR
                { (byte)0x1C },                // FS
                { (byte)0x1D },                // GS
                { (byte)0x1E },                // RS
                { (byte)0x1F },                // US
                { (byte)0x40 },                // SPACE
                { (byte)0x0E, (byte)0x40, (byte)0x40, (byte)0x0F }   // SO + DBCS SPACE + SI
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-IBM1364' is a superset of 'x-IBM1377'
                new OverlappingCharset( /*Charset Name*/"x-IBM1364",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00BF }, { 0x00D7, 0x00D7 }, { 0x00F7, 0x00F7 }, { 0x02C2, 0x02C5 }, { 0x02D2, 0x038D }, { 0x03A2, 0x03A2 }, { 0x03F6, 0x03F6 }, { 0x0482, 0x1DFB }, { 0x1F16, 0x2129 }, { 0x212E, 0x215F }, { 0x2189, 0x3004 }, { 0x3008, 0x3020 }, { 0x3030, 0x3040 }, { 0x3097, 0x309C }, { 0x30A0, 0x30A0 }, { 0x30FB, 0x30FB }, { 0x3100, 0x3104 }, { 0x312E, 0x33FF }, { 0x4DB6, 0x4DFF }, { 0x9FCD, 0xF8FF }, { 0xFA6E, 0xFE32 }, { 0xFE35, 0xFE4C }, { 0xFE50, 0xFFFF } } ),
                //=========== 'x-IBM1388' is a subset of 'x-IBM1377'
                new OverlappingCharset( /*Charset Name*/"x-IBM1388",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00BF }, { 0x00D7, 0x00D7 }, { 0x00F7, 0x00F7 }, { 0x02C2, 0x02C5 }, { 0x02D2, 0x1DFB }, { 0x1F16, 0x2129 }, { 0x212E, 0x3020 }, { 0x3030, 0x3104 }, { 0x312E, 0x33FF }, { 0x4DB6, 0x4DFF }, { 0x9FCD, 0xF8FF }, { 0xFA6E, 0xFE32 }, { 0xFE35, 0xFE4C }, { 0xFE50, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-IBM1386' character set.
    protected static class xIBM1386 {
        /**
         * The prefixes and flags match 'x-mswin-936' and 'x-mswin-936A', and like them this entry
         * records 'GBK' as a superset spanning 0x0000 to 0xFFFF. It differs from them in carrying
         * 5482 in the second int-array slot.
         */
        protected static final CharsetCharacteristics xIBM1386 = new CharsetCharacteristics(
            326,                             // charsetId
            "x-IBM1386",                                  // charsetName
            new int[]{ 1,2 },                        // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x09 },    // TAB
                { (byte)0x0A },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x20 },    // SPACE
                { (byte)0xA1, (byte)0xA1 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.ASCII,                                  // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ 5482 },                       // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'GBK' is a superset of 'x-IBM1386'
                new OverlappingCharset( /*Charset Name*/"GBK",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } )
                //===========
            }
        );
    }

    // The 'x-IBM924_LF' character set.
    protected static class xIBM924_LF {
        /**
         * The single-byte layout is the same as in 'x-IBM1047_LF', with LF at 0x25 and SPACE at
         * 0x40. The only overlap is 'IBM00924', a superset spanning 0x0000 to 0x00FF, whereas
         * 'x-IBM1047_LF' records that same charset as a subset with 0x00BA left out.
         */
        protected static final CharsetCharacteristics xIBM924_LF = new CharsetCharacteristics(
            327,                             // charsetId
            "x-IBM924_LF",                                // charsetName
            new int[]{ 1 },                          // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x05 },    // TAB
                { (byte)0x25 },    // LF
                { (byte)0x0B },    // VT
                { (byte)0x0C },    // FF
                { (byte)0x0D },    // CR
                { (byte)0x1C },    // FS
                { (byte)0x1D },    // GS
                { (byte)0x1E },    // RS
                { (byte)0x1F },    // US
                { (byte)0x40 }     // SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'IBM00924' is a superset of 'x-IBM924_LF'
                new OverlappingCharset( /*Charset Name*/"IBM00924",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x00FF } } )
                //===========
            }
        );
    }

    // The 'x-IBM941' character set.
    protected static class xIBM941 {
        /**
         * This table holds three overlaps. Two are supersets with different, long range lists;
         * 'GB_2312-80' is a subset with the single pair { 0x0000, 0x0000 }. 'x-IBM927' lists the
         * lone value 0x6DCB as its own equal-bound pair. The only prefix is the two-byte 0x81
         * 0x40, matching the byte count 2, and there are no one-byte control entries. SPACE is
         * flagged ROUND_TRIPPABLE while the full set is NOT_ROUNDTRIPPABLE.
         */
        protected static final CharsetCharacteristics xIBM941 = new CharsetCharacteristics(
            328,                             // charsetId
            "x-IBM941",                                   // charsetName
            new int[]{ 2 },                     // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0x81, (byte)0x40 }
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            //=========== Overlapping charset mapping table
            new OverlappingCharset[]{
                //=========== 'x-IBM1362' is a superset of 'x-IBM941'
                new OverlappingCharset( /*Charset Name*/"x-IBM1362",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x038D }, { 0x03A2, 0x03A2 }, { 0x03F6, 0x03F6 }, { 0x0482, 0x2129 }, { 0x212E, 0x215F }, { 0x2189, 0x3004 }, { 0x3008, 0x3040 }, { 0x3097, 0x309C }, { 0x30A0, 0x30A0 }, { 0x30FB, 0x30FB }, { 0x3100, 0x4DFF }, { 0x9FCD, 0xF8FF }, { 0xFA6E, 0xFF0F }, { 0xFF1A, 0xFF20 }, { 0xFF3B, 0xFF3E }, { 0xFF40, 0xFF40 }, { 0xFF5B, 0xFFFF } } ),
                //=========== 'x-IBM927' is a superset of 'x-IBM941'
                new OverlappingCharset( /*Charset Name*/"x-IBM927",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x215F }, { 0x2189, 0x4DFF }, { 0x6DCB, 0x6DCB }, { 0x9FCD, 0xF8FF }, { 0xFA6E, 0xFFFF } } ),
                //=========== 'GB_2312-80' is a subset of 'x-IBM941'
                new OverlappingCharset( /*Charset Name*/"GB_2312-80",  /*Mapping Table*/  new int[][]{ { 0x0000, 0x0000 } } )
                //===========
            }
        );
    }

    // The 'x-mswin-936' character set
    protected static class xmswin936 {
        /**
         * This entry is indented more deeply than the others, but the arguments are in the same
         * positional order. Apart from id 335 and the name, it repeats 'x-mswin-936A' (id 311).
         */
        protected static final CharsetCharacteristics xmswin936 = new CharsetCharacteristics(
                335,                             // charsetId
                "x-mswin-936",                               // charsetName
                new int[]{ 1, 2 },                     // maxCharsetBytes
                new byte[][]{            // charsetPrefix
                        { (byte)0x09 },    // TAB
                        { (byte)0x0A },    // LF
                        { (byte)0x0B },    // VT
                        { (byte)0x0C },    // FF
                        { (byte)0x0D },    // CR
                        { (byte)0x1C },    // FS
                        { (byte)0x1D },    // GS
                        { (byte)0x1E },    // RS
                        { (byte)0x1F },    // US
                        { (byte)0x20 },    // SPACE
                        { (byte)0xA1, (byte)0xA1 }
                },
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
                CharsetDetail.ASCII,                                  // charsetDetailFlags
                new int[]{ -1 },                         // deviceStringPreferredCcsids
                new int[]{ -1 },                         // deviceStringPreferredCcsids
                null,                                                // deviceStringSupplementCcsidRange
                null,                                                // deviceStringSupportedCcsids
                //=========== Overlapping charset mapping table
                new OverlappingCharset[]{
                        //=========== 'GBK' is a superset of 'x-mswin-936'
                        new OverlappingCharset( /*Charset Name*/"GBK",  /*Mapping Table*/  new int[][]{ { 0x0000, 0xFFFF } } )
                        //===========
                }
        );
    }

    // The 'x-UTF-16LE-BOM' character set.
    protected static class xUTF16LEBOM {
        /**
         * Every prefix is four bytes: the byte-order mark 0xFF 0xFE, then one character with its
         * low byte first. SPACE U+0020 is therefore 0x20 0x00, and IDEOGRAPHIC SPACE U+3000 is
         * 0x00 0x30. An entry written high byte first would name a different character. Besides
         * the ten control and SPACE entries, this table lists the wider Unicode space characters,
         * each carrying its own mark. The overlap argument is null rather than an empty array, so
         * code reading it must check for null before taking a length or iterating.
         */
        protected static final CharsetCharacteristics xUTF16LEBOM = new CharsetCharacteristics(
            337,                             // charsetId
            "x-UTF-16LE-BOM",                             // charsetName
            new int[]{ 4, 6 },                   // maxCharsetBytes
            new byte[][]{            // charsetPrefix
                { (byte)0xFF, (byte)0xFE, (byte)0x09, (byte)0x00 },        // TAB
                { (byte)0xFF, (byte)0xFE, (byte)0x0A, (byte)0x00 },        // LF
                { (byte)0xFF, (byte)0xFE, (byte)0x0B, (byte)0x00 },        // VT
                { (byte)0xFF, (byte)0xFE, (byte)0x0C, (byte)0x00 },        // FF
                { (byte)0xFF, (byte)0xFE, (byte)0x0D, (byte)0x00 },        // CR
                { (byte)0xFF, (byte)0xFE, (byte)0x1C, (byte)0x00 },        // FS
                { (byte)0xFF, (byte)0xFE, (byte)0x1D, (byte)0x00 },        // GS
                { (byte)0xFF, (byte)0xFE, (byte)0x1E, (byte)0x00 },        // RS
                { (byte)0xFF, (byte)0xFE, (byte)0x1F, (byte)0x00 },        // US
                { (byte)0xFF, (byte)0xFE, (byte)0x20, (byte)0x00 },        // SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x80, (byte)0x16 },        // OGHAM SPACE MARK
                { (byte)0xFF, (byte)0xFE, (byte)0x0E, (byte)0x18 },        // MONGOLIAN VOWEL SEPARATOR
                { (byte)0xFF, (byte)0xFE, (byte)0x00, (byte)0x20 },        // EN QUAD
                { (byte)0xFF, (byte)0xFE, (byte)0x01, (byte)0x20 },        // EM QUAD
                { (byte)0xFF, (byte)0xFE, (byte)0x02, (byte)0x20 },        // EN SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x03, (byte)0x20 },        // EM SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x04, (byte)0x20 },        // THREE-PER-EM SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x05, (byte)0x20 },        // FOUR-PER-EM SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x06, (byte)0x20 },        // SIX-PER-EM SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x08, (byte)0x20 },        // PUNCTUATION SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x09, (byte)0x20 },        // THIN SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x0A, (byte)0x20 },        // HAIR SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x28, (byte)0x20 },        // LINE SEP
                { (byte)0xFF, (byte)0xFE, (byte)0x29, (byte)0x20 },        // PARA SEP
                { (byte)0xFF, (byte)0xFE, (byte)0x5F, (byte)0x20 },        // MEDIUM MATH SPACE
                { (byte)0xFF, (byte)0xFE, (byte)0x00, (byte)0x30 }         // IDEOGRAPHIC SPACE
            },
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,                // spaceRoundTrippable
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,             // allCharsRoundTrippable
            CharsetDetail.NO_DETAILS,                             // charsetDetailFlags
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            new int[]{ -1 },                         // deviceStringPreferredCcsids
            null,                                                // deviceStringSupplementCcsidRange
            null,                                                // deviceStringSupportedCcsids
            null
        );
    }

}
