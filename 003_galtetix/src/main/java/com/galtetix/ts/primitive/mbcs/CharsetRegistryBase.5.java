package com.galtetix.ts.primitive.mbcs;

/**
 * Holds charset definitions as nested holder classes, each defining the
 * characteristics of one x-IBM or related charset: its byte patterns,
 * round-trip settings, detail flags, code page numbers and overlapping
 * charset ranges.
 */
public class CharsetRegistryBase {

    /**
     * Each definition sits in its own nested class. Under Java's class initialization rules, its
     * CharsetCharacteristics object is built only when its field is first read, not when
     * CharsetRegistryBase loads. The field has the same name as its class, which Java allows
     * because type names and field names are looked up separately, so a caller writes
     * xIBM1098.xIBM1098.
     */
    protected static class xIBM1098  {
    
        /**
         * In every holder in this class, each singleByteInstrSeq entry is as long as one of the
         * characterWidth values. Here every sequence is one byte and the width list is {1}. The
         * first constructor argument goes up by one per holder in declaration order, from 114 here
         * to 138 for xIBM300. Overlap pairs are always in ascending order and never overlap each
         * other. A pair with equal ends, such as {158, 158}, covers a value only if both ends
         * count. This holder is NOT_ROUNDTRIPPABLE for all characters even though its space
         * round-trips. Its hp-roman8 coverage has gaps: 133 to 157, 159 to 173, 181 to 184, 190,
         * 198 to 199, 208 to 216, 221 to 222, 224 to 239 and 241 to 253 fall outside the pairs.
         */
        protected static final CharsetCharacteristics xIBM1098
        =
                new CharsetCharacteristics(114,
                /* requiredName */ "x-IBM1098",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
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
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1098},
                /* codePageValuesMidrange */ new int[]{1098},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "hp-roman8",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 132},
                    new int[] {158, 158},
                    new int[] {174, 180},
                    new int[] {185, 189},
                    new int[] {191, 197},
                    new int[] {200, 207},
                    new int[] {217, 220},
                    new int[] {223, 223},
                    new int[] {240, 240},
                    new int[] {254, 255}
                })
    }
    
                );

    }

    protected static class xIBM1112  {
    
        /**
         * Uses the second one-byte sequence set (5, 21, 11, 12, 13, 28 to 31, 64) rather than the
         * 9 to 32 set. A single pair covers the whole 0 to 255 range of a one-byte width against
         * one overlapping charset.
         */
        protected static final CharsetCharacteristics xIBM1112
        =
                new CharsetCharacteristics(115,
                /* requiredName */ "x-IBM1112",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1112},
                /* codePageValuesMidrange */ new int[]{1112},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-ibm-1156_P100-1999",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 255}
                })
    }
    
                );

    }

    protected static class xIBM1114  {
    
        /**
         * Each extra midrange value is the base number plus a multiple of 4096. Here 5210 = 1114 +
         * 4096 and 29786 = 1114 + 7 × 4096. Every midrange value in this class that differs from
         * its holder's base number fits this pattern.
         */
        protected static final CharsetCharacteristics xIBM1114
        =
                new CharsetCharacteristics(116,
                /* requiredName */ "x-IBM1114",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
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
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1114},
                /* codePageValuesMidrange */ new int[]{1114, 5210, 29786},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "hp-roman8",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 255}
                })
    }
    
                );

    }

    protected static class xIBM1115  {
    
        /**
         * Matches xIBM1114 except for name, first argument and code pages. The one extra midrange
         * value is 5211 = 1115 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1115
        =
                new CharsetCharacteristics(117,
                /* requiredName */ "x-IBM1115",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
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
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1115},
                /* codePageValuesMidrange */ new int[]{1115, 5211},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "hp-roman8",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 255}
                })
    }
    
                );

    }

    protected static class xIBM1122  {
    
        /**
         * Same one-byte sequence set and flags as xIBM1112 and xIBM1123. Only name, first
         * argument, code page numbers and overlap target differ.
         */
        protected static final CharsetCharacteristics xIBM1122
        =
                new CharsetCharacteristics(118,
                /* requiredName */ "x-IBM1122",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1122},
                /* codePageValuesMidrange */ new int[]{1122},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-ibm-1157_P100-1999",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 255}
                })
    }
    
                );

    }

    protected static class xIBM1123  {
    
        /**
         * Same shape as xIBM1122, with its own code page number and overlap target.
         */
        protected static final CharsetCharacteristics xIBM1123
        =
                new CharsetCharacteristics(119,
                /* requiredName */ "x-IBM1123",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1123},
                /* codePageValuesMidrange */ new int[]{1123},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-ibm-1158_P100-1999",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 255}
                })
    }
    
                );

    }

    protected static class xIBM1124  {
    
        /**
         * The three ISO-8859-5 pairs cover 0 to 255 except exactly two values: 163 and 243.
         */
        protected static final CharsetCharacteristics xIBM1124
        =
                new CharsetCharacteristics(120,
                /* requiredName */ "x-IBM1124",
                /* characterWidth */new int[]{1},
                /* singleByteInstrSeq */new byte[][]{   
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
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1124},
                /* codePageValuesMidrange */ new int[]{1124},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "ISO-8859-5",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 162},
                    new int[] {164, 242},
                    new int[] {244, 255}
                })
    }
    
                );

    }

    protected static class xIBM1351  {
    
        /**
         * The width list is {2}, so the one sequence has two bytes. Java bytes are signed, so -127
         * here is the unsigned byte 129. The GB_2312-80 entry's {0, 0} pair covers the single
         * value 0. The x-IBM941 entry covers 0 to 65535, the full range a Java char can hold.
         */
        protected static final CharsetCharacteristics xIBM1351
        =
                new CharsetCharacteristics(121,
                /* requiredName */ "x-IBM1351",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{-127, 64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1351},
                /* codePageValuesMidrange */ new int[]{1351},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM941",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1362  {
    
        /**
         * Java bytes are signed, so -95 in the sequence is the unsigned byte 161. The x-IBM1351
         * and x-IBM1380 lists share most pairs. The x-IBM1380 list adds the single values 36468
         * and 37294 and ends with one pair, 64110 to 65535. The x-IBM1351 list splits that tail
         * into five pairs, leaving out 65296 to 65305, 65313 to 65338, 65343 and 65345 to 65370.
         * The extra midrange value is 5458 = 1362 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1362
        =
                new CharsetCharacteristics(122,
                /* requiredName */ "x-IBM1362",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1362},
                /* codePageValuesMidrange */ new int[]{1362, 5458},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1351",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 169},
                    new int[] {171, 185},
                    new int[] {187, 191},
                    new int[] {215, 215},
                    new int[] {247, 247},
                    new int[] {706, 709},
                    new int[] {722, 909},
                    new int[] {930, 930},
                    new int[] {1014, 1014},
                    new int[] {1154, 8318},
                    new int[] {8320, 8457},
                    new int[] {8468, 8485},
                    new int[] {8487, 8489},
                    new int[] {8494, 8543},
                    new int[] {8585, 12352},
                    new int[] {12439, 12448},
                    new int[] {12539, 12592},
                    new int[] {12687, 19967},
                    new int[] {40909, 44031},
                    new int[] {55204, 63743},
                    new int[] {64110, 65295},
                    new int[] {65306, 65312},
                    new int[] {65339, 65342},
                    new int[] {65344, 65344},
                    new int[] {65371, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1380",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 169},
                    new int[] {171, 185},
                    new int[] {187, 191},
                    new int[] {215, 215},
                    new int[] {247, 247},
                    new int[] {706, 709},
                    new int[] {722, 909},
                    new int[] {930, 930},
                    new int[] {1014, 1014},
                    new int[] {1154, 8318},
                    new int[] {8320, 8457},
                    new int[] {8468, 8485},
                    new int[] {8487, 8489},
                    new int[] {8494, 8543},
                    new int[] {8585, 12352},
                    new int[] {12439, 12448},
                    new int[] {12539, 12592},
                    new int[] {12687, 19967},
                    new int[] {36468, 36468},
                    new int[] {37294, 37294},
                    new int[] {40909, 44031},
                    new int[] {55204, 63743},
                    new int[] {64110, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                })
    }
    
                );

    }

    protected static class xIBM1363  {
    
        /**
         * xIBM1363 and xIBM1363C each list the other over 0 to 65535, so the overlap relation
         * between them is mutual. Following overlaps from either one leads back to the start.
         * Width {1,2} matches the ten one-byte sequences plus one two-byte sequence. The extra
         * midrange values are 1363 plus 4096, 8192 and 12288: 5459, 9555 and 13651.
         */
        protected static final CharsetCharacteristics xIBM1363
        =
                new CharsetCharacteristics(123,
                /* requiredName */ "x-IBM1363",
                /* characterWidth */new int[]{1,2},
                /* singleByteInstrSeq */new byte[][]{   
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
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1363},
                /* codePageValuesMidrange */ new int[]{1363, 5459, 9555, 13651},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1363C",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1363C  {
    
        /**
         * The byte sequences match xIBM1363 entry for entry. Only the first argument, name, detail
         * flag, code page arrays and overlap target differ. Both code page arrays hold only -1,
         * the same value used by xIBM1390A and xIBM1399A.
         */
        protected static final CharsetCharacteristics xIBM1363C
        =
                new CharsetCharacteristics(124,
                /* requiredName */ "x-IBM1363C",
                /* characterWidth */new int[]{1,2},
                /* singleByteInstrSeq */new byte[][]{   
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
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{-1},
                /* codePageValuesMidrange */ new int[]{-1},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1363",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1364  {
    
        /**
         * Width {1,4} matches the ten one-byte sequences plus one four-byte sequence. The same
         * four-byte entry {14, 64, 64, 15} ends the sequence list of every {1,4} holder in this
         * class. The x-IBM1371 ranges leave out 4348 to 4680 and several short runs above 65381.
         * The overlap runs one way only: xIBM1371 names x-IBM937, not x-IBM1364. The extra
         * midrange value is 5460 = 1364 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1364
        =
                new CharsetCharacteristics(125,
                /* requiredName */ "x-IBM1364",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{37},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1364},
                /* codePageValuesMidrange */ new int[]{1364, 5460},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1371",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 169},
                    new int[] {171, 185},
                    new int[] {187, 191},
                    new int[] {215, 215},
                    new int[] {247, 247},
                    new int[] {706, 709},
                    new int[] {722, 909},
                    new int[] {930, 930},
                    new int[] {1014, 1014},
                    new int[] {1154, 4347},
                    new int[] {4681, 8318},
                    new int[] {8320, 8457},
                    new int[] {8468, 8485},
                    new int[] {8487, 8489},
                    new int[] {8494, 8543},
                    new int[] {8585, 12352},
                    new int[] {12439, 12448},
                    new int[] {12539, 12592},
                    new int[] {12687, 19967},
                    new int[] {40909, 44031},
                    new int[] {55204, 63743},
                    new int[] {64110, 65381},
                    new int[] {65471, 65473},
                    new int[] {65480, 65481},
                    new int[] {65488, 65489},
                    new int[] {65496, 65497},
                    new int[] {65501, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1370  {
    
        /**
         * The mainframe array holds 1370, but the midrange array holds only -1. Unlike the {-95,
         * -95} pair used by the other two-byte holders, this holder's two-byte sequence is {-95,
         * 64}. It is NOT_ROUNDTRIPPABLE for all characters.
         */
        protected static final CharsetCharacteristics xIBM1370
        =
                new CharsetCharacteristics(126,
                /* requiredName */ "x-IBM1370",
                /* characterWidth */new int[]{1,2},
                /* singleByteInstrSeq */new byte[][]{   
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
                    new byte[]{-95,64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1370},
                /* codePageValuesMidrange */ new int[]{-1},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM950",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1371  {
    
        /**
         * Same shape as xIBM1364, except that the second one-byte sequence is 21 and the single
         * overlap covers all of 0 to 65535 against x-IBM937.
         */
        protected static final CharsetCharacteristics xIBM1371
        =
                new CharsetCharacteristics(127,
                /* requiredName */ "x-IBM1371",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1371},
                /* codePageValuesMidrange */ new int[]{1371},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM937",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1380  {
    
        /**
         * xIBM1380 and xIBM1382 list each other with identical five-pair ranges, so this overlap
         * is mutual. The pairs leave out 8556 to 8584, 12294 to 12295, 12445 to 12447 and 12540 to
         * 12543. The extra midrange value is 5476 = 1380 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1380
        =
                new CharsetCharacteristics(128,
                /* requiredName */ "x-IBM1380",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1380},
                /* codePageValuesMidrange */ new int[]{1380, 5476},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1382",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 8555},
                    new int[] {8585, 12293},
                    new int[] {12296, 12444},
                    new int[] {12448, 12539},
                    new int[] {12544, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                })
    }
    
                );

    }

    protected static class xIBM1381  {
    
        /**
         * The overlap name here is "GB2312", a different string from "GB_2312-80" used elsewhere
         * in this class. The midrange array holds only 5477 = 1381 + 4096 and does not contain
         * 1381 itself. The five pairs match those of xIBM1380 and xIBM1382.
         */
        protected static final CharsetCharacteristics xIBM1381
        =
                new CharsetCharacteristics(129,
                /* requiredName */ "x-IBM1381",
                /* characterWidth */new int[]{1,2},
                /* singleByteInstrSeq */new byte[][]{   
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
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1381},
                /* codePageValuesMidrange */ new int[]{5477},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB2312",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 8555},
                    new int[] {8585, 12293},
                    new int[] {12296, 12444},
                    new int[] {12448, 12539},
                    new int[] {12544, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1382  {
    
        /**
         * This holder is NOT_ROUNDTRIPPABLE for all characters. Its overlap partner xIBM1380 is
         * ROUND_TRIPPABLE and shares the same five pairs. The extra midrange value is 5478 = 1382
         * + 4096.
         */
        protected static final CharsetCharacteristics xIBM1382
        =
                new CharsetCharacteristics(130,
                /* requiredName */ "x-IBM1382",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1382},
                /* codePageValuesMidrange */ new int[]{1382, 5478},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1380",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 8555},
                    new int[] {8585, 12293},
                    new int[] {12296, 12444},
                    new int[] {12448, 12539},
                    new int[] {12544, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                })
    }
    
                );

    }

    protected static class xIBM1383  {
    
        /**
         * Neither midrange value equals 1383. They are 5479 = 1383 + 4096 and 9575 = 1383 + 8192.
         * Like xIBM1381, this holder overlaps "GB2312" with the same five pairs, but it is
         * NOT_ROUNDTRIPPABLE for all characters.
         */
        protected static final CharsetCharacteristics xIBM1383
        =
                new CharsetCharacteristics(131,
                /* requiredName */ "x-IBM1383",
                /* characterWidth */new int[]{1,2},
                /* singleByteInstrSeq */new byte[][]{   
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
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* details */ CharsetDetail.ASCII,
                /* codePageValuesMainframe */ new int[]{1383},
                /* codePageValuesMidrange */ new int[]{5479, 9575},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB2312",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 8555},
                    new int[] {8585, 12293},
                    new int[] {12296, 12444},
                    new int[] {12448, 12539},
                    new int[] {12544, 65535}
                })
    }
    
                );

    }

    protected static class xIBM1385  {
    
        /**
         * Three overlap entries. The x-IBM1351 and x-IBM1362 lists agree up to 19894 to 19967.
         * After that, the x-IBM1362 list adds the single values 36468 and 37294 and ends with one
         * pair, 65104 to 65535. The x-IBM1351 list splits that tail and leaves out 65296 to 65305,
         * 65313 to 65338, 65343 and 65345 to 65370. Both lists leave out 65075 to 65076 and 65101
         * to 65103. The extra midrange value is 5481 = 1385 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1385
        =
                new CharsetCharacteristics(132,
                /* requiredName */ "x-IBM1385",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{-95, -95},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1385},
                /* codePageValuesMidrange */ new int[]{1385, 5481},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1351",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 215},
                    new int[] {247, 247},
                    new int[] {706, 709},
                    new int[] {722, 909},
                    new int[] {930, 930},
                    new int[] {1014, 1014},
                    new int[] {1154, 8543},
                    new int[] {8585, 12292},
                    new int[] {12296, 12320},
                    new int[] {12336, 12352},
                    new int[] {12439, 12444},
                    new int[] {12448, 12448},
                    new int[] {12539, 12539},
                    new int[] {12544, 12548},
                    new int[] {12590, 13311},
                    new int[] {19894, 19967},
                    new int[] {40909, 63743},
                    new int[] {64110, 65074},
                    new int[] {65077, 65100},
                    new int[] {65104, 65295},
                    new int[] {65306, 65312},
                    new int[] {65339, 65342},
                    new int[] {65344, 65344},
                    new int[] {65371, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1362",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 215},
                    new int[] {247, 247},
                    new int[] {706, 709},
                    new int[] {722, 909},
                    new int[] {930, 930},
                    new int[] {1014, 1014},
                    new int[] {1154, 8543},
                    new int[] {8585, 12292},
                    new int[] {12296, 12320},
                    new int[] {12336, 12352},
                    new int[] {12439, 12444},
                    new int[] {12448, 12448},
                    new int[] {12539, 12539},
                    new int[] {12544, 12548},
                    new int[] {12590, 13311},
                    new int[] {19894, 19967},
                    new int[] {36468, 36468},
                    new int[] {37294, 37294},
                    new int[] {40909, 63743},
                    new int[] {64110, 65074},
                    new int[] {65077, 65100},
                    new int[] {65104, 65535}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                })
    }
    
                );

    }

    protected static class xIBM1388  {
    
        /**
         * This is the only holder in this class that passes null for overlappedCharsetArray rather
         * than an array, so anything reading that field sees null here. Its list has one extra
         * four-byte sequence, {14, 110, -111, 15}, before the shared {14, 64, 64, 15}. The extra
         * midrange value is 5484 = 1388 + 4096.
         */
        protected static final CharsetCharacteristics xIBM1388
        =
                new CharsetCharacteristics(133,
                /* requiredName */ "x-IBM1388",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,110,-111,15},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1388},
                /* codePageValuesMidrange */ new int[]{1388, 5484},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ null
        
    
                );

    }

    protected static class xIBM1390  {
    
        /**
         * The twelve extra four-byte sequences all start with {14, -35} and end with 15; only the
         * third byte varies. The same list appears in xIBM1390A, xIBM1399 and xIBM1399A. xIBM1390
         * and xIBM1390A list each other over 0 to 173746, so the overlap is mutual. That upper
         * bound is above 65535, so values in the range do not all fit in one Java char.
         */
        protected static final CharsetCharacteristics xIBM1390
        =
                new CharsetCharacteristics(134,
                /* requiredName */ "x-IBM1390",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,-35,-92,15},
                    new byte[]{14,-35,-91,15},
                    new byte[]{14,-35,-90,15},
                    new byte[]{14,-35,-89,15},
                    new byte[]{14,-35,-88,15},
                    new byte[]{14,-35,-87,15},
                    new byte[]{14,-35,-86,15},
                    new byte[]{14,-35,-84,15},
                    new byte[]{14,-35,-83,15},
                    new byte[]{14,-35,-82,15},
                    new byte[]{14,-35,-63,15},
                    new byte[]{14,-35,-62,15},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1390},
                /* codePageValuesMidrange */ new int[]{1390},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1390A",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 173746}
                })
    }
    
                );

    }

    protected static class xIBM1390A  {
    
        /**
         * Matches xIBM1390 except for the first argument, name, code page arrays (only -1) and
         * overlap target.
         */
        protected static final CharsetCharacteristics xIBM1390A
        =
                new CharsetCharacteristics(135,
                /* requiredName */ "x-IBM1390A",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,-35,-92,15},
                    new byte[]{14,-35,-91,15},
                    new byte[]{14,-35,-90,15},
                    new byte[]{14,-35,-89,15},
                    new byte[]{14,-35,-88,15},
                    new byte[]{14,-35,-87,15},
                    new byte[]{14,-35,-86,15},
                    new byte[]{14,-35,-84,15},
                    new byte[]{14,-35,-83,15},
                    new byte[]{14,-35,-82,15},
                    new byte[]{14,-35,-63,15},
                    new byte[]{14,-35,-62,15},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{-1},
                /* codePageValuesMidrange */ new int[]{-1},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1390",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 173746}
                })
    }
    
                );

    }

    protected static class xIBM1399  {
    
        /**
         * Same sequence list and flags as xIBM1390. It is paired with xIBM1399A over 0 to 173746
         * in a mutual overlap, with its own code page number.
         */
        protected static final CharsetCharacteristics xIBM1399
        =
                new CharsetCharacteristics(136,
                /* requiredName */ "x-IBM1399",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,-35,-92,15},
                    new byte[]{14,-35,-91,15},
                    new byte[]{14,-35,-90,15},
                    new byte[]{14,-35,-89,15},
                    new byte[]{14,-35,-88,15},
                    new byte[]{14,-35,-87,15},
                    new byte[]{14,-35,-86,15},
                    new byte[]{14,-35,-84,15},
                    new byte[]{14,-35,-83,15},
                    new byte[]{14,-35,-82,15},
                    new byte[]{14,-35,-63,15},
                    new byte[]{14,-35,-62,15},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{1399},
                /* codePageValuesMidrange */ new int[]{1399},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1399A",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 173746}
                })
    }
    
                );

    }

    protected static class xIBM1399A  {
    
        /**
         * Matches xIBM1399 except for the first argument, name, code page arrays (only -1) and
         * overlap target.
         */
        protected static final CharsetCharacteristics xIBM1399A
        =
                new CharsetCharacteristics(137,
                /* requiredName */ "x-IBM1399A",
                /* characterWidth */new int[]{1,4},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{5},
                    new byte[]{21},
                    new byte[]{11},
                    new byte[]{12},
                    new byte[]{13},
                    new byte[]{28},
                    new byte[]{29},
                    new byte[]{30},
                    new byte[]{31},
                    new byte[]{64},
                    new byte[]{14,-35,-92,15},
                    new byte[]{14,-35,-91,15},
                    new byte[]{14,-35,-90,15},
                    new byte[]{14,-35,-89,15},
                    new byte[]{14,-35,-88,15},
                    new byte[]{14,-35,-87,15},
                    new byte[]{14,-35,-86,15},
                    new byte[]{14,-35,-84,15},
                    new byte[]{14,-35,-83,15},
                    new byte[]{14,-35,-82,15},
                    new byte[]{14,-35,-63,15},
                    new byte[]{14,-35,-62,15},
                    new byte[]{14,64,64,15},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{-1},
                /* codePageValuesMidrange */ new int[]{-1},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM1399",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 173746}
                })
    }
    
                );

    }

    protected static class xIBM300  {
    
        /**
         * This is the only holder in this class whose space is NOT_ROUNDTRIPPABLE. Width {2}
         * matches both two-byte sequences, the first of which starts with 0. The midrange array
         * does not contain 300. Its values are 300 plus 4096, 8192, 12288 and 16384: 4396, 8492,
         * 12588 and 16684. The last of these also appears in the overlap name x-IBM16684, which
         * covers 0 to 65535. The GB_2312-80 entry covers only 0.
         */
        protected static final CharsetCharacteristics xIBM300
        =
                new CharsetCharacteristics(138,
                /* requiredName */ "x-IBM300",
                /* characterWidth */new int[]{2},
                /* singleByteInstrSeq */new byte[][]{   
                    new byte[]{0,64},
                    new byte[]{64,64},
                },
                /* spaceUtf16 */ SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* allCharsUTF16RoundTrippable */ AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
                /* details */ CharsetDetail.NO_DETAILS,
                /* codePageValuesMainframe */ new int[]{300},
                /* codePageValuesMidrange */ new int[]{4396, 8492, 12588, 16684},
                /* mbcsHeader */ null,
                /* fastConstructorCharacteristics*/ null,
                /* overlappedCharsetArray */ new OverlappingCharset[] 
        
    {
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "GB_2312-80",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 0}
                }),
                                                new OverlappingCharset(
                /* Unicode.psfCharsetName */ "x-IBM16684",
                /* Inclusion ranges */new int[][] {
                    new int[] {0, 65535}
                })
    }
    
                );

    }

}
