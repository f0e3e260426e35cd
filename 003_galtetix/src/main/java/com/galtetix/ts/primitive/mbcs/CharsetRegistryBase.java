package com.galtetix.ts.primitive.mbcs;

/**
 * Holds the characteristics of all known charsets.
 */
public class CharsetRegistryBase 
{

    /**
     * Every holder class below has to be listed here, because this array is the only collection of
     * entries in the file. Reading the array initializes every holder class. A holder's own
     * initializer must therefore never read ALL_CHARSETS: cyclic class initialization would give
     * it the field while it is still null. Array position is not the leading numeric argument.
     * x-eucJP-Open sits at position 96 but passes 104, so entries cannot be found by treating that
     * number as an index.
     */
    protected static final CharsetCharacteristics[] ALL_CHARSETS = {
        Big5.Big5,
        Big5HKSCS.Big5HKSCS,
        CESU8.CESU8,
        EUCJP.EUCJP,
        EUCKR.EUCKR,
        GB18030.GB18030,
        GB2312.GB2312,
        GBK.GBK,
        hproman8.hproman8,
        IBMThai.IBMThai,
        IBM00858.IBM00858,
        IBM00924.IBM00924,
        IBM01140.IBM01140,
        IBM01141.IBM01141,
        IBM01142.IBM01142,
        IBM01143.IBM01143,
        IBM01144.IBM01144,
        IBM01145.IBM01145,
        IBM01146.IBM01146,
        IBM01147.IBM01147,
        IBM01148.IBM01148,
        IBM01149.IBM01149,
        IBM037.IBM037,
        IBM1026.IBM1026,
        IBM1047.IBM1047,
        IBM273.IBM273,
        IBM277.IBM277,
        IBM278.IBM278,
        IBM280.IBM280,
        IBM284.IBM284,
        IBM285.IBM285,
        IBM290.IBM290,
        IBM297.IBM297,
        IBM420.IBM420,
        IBM424.IBM424,
        IBM437.IBM437,
        IBM500.IBM500,
        IBM775.IBM775,
        IBM850.IBM850,
        IBM852.IBM852,
        IBM855.IBM855,
        IBM857.IBM857,
        IBM860.IBM860,
        IBM861.IBM861,
        IBM862.IBM862,
        IBM863.IBM863,
        IBM864.IBM864,
        IBM865.IBM865,
        IBM866.IBM866,
        IBM868.IBM868,
        IBM869.IBM869,
        IBM870.IBM870,
        IBM871.IBM871,
        IBM918.IBM918,
        ISO2022CN.ISO2022CN,
        ISO2022JP.ISO2022JP,
        ISO2022JP2.ISO2022JP2,
        ISO2022KR.ISO2022KR,
        ISO88591.ISO88591,
        ISO885910.ISO885910,
        ISO885913.ISO885913,
        ISO885914.ISO885914,
        ISO885915.ISO885915,
        ISO885916.ISO885916,
        ISO88592.ISO88592,
        ISO88593.ISO88593,
        ISO88594.ISO88594,
        ISO88595.ISO88595,
        ISO88596.ISO88596,
        ISO88597.ISO88597,
        ISO88598.ISO88598,
        ISO88599.ISO88599,
        JIS_X0201.JIS_X0201,
        KOI8R.KOI8R,
        KOI8U.KOI8U,
        PTCP154.PTCP154,
        Shift_JIS.Shift_JIS,
        TIS620.TIS620,
        USASCII.USASCII,
        UTF16BE.UTF16BE,
        UTF16LE.UTF16LE,
        UTF32BE.UTF32BE,
        UTF32LE.UTF32LE,
        UTF8.UTF8,
        windows1250.windows1250,
        windows1251.windows1251,
        windows1252.windows1252,
        windows1253.windows1253,
        windows1254.windows1254,
        windows1255.windows1255,
        windows1256.windows1256,
        windows1257.windows1257,
        windows1258.windows1258,
        windows31j.windows31j,
        xBig5Solaris.xBig5Solaris,
        xEUC_JP_LINUX.xEUC_JP_LINUX,
        xeucJPOpen.xeucJPOpen,
        xIBM1006.xIBM1006,
        xIBM1025.xIBM1025,
        xIBM1027.xIBM1027,
        xIBM1041.xIBM1041,
        xIBM1043.xIBM1043,
        xIBM1046.xIBM1046,
        xIBM1046S.xIBM1046S,
        xIBM1088.xIBM1088,
        xIBM1097.xIBM1097,
        xIBM1098.xIBM1098,
        xIBM1112.xIBM1112,
        xIBM1114.xIBM1114,
        xIBM1115.xIBM1115,
        xIBM1122.xIBM1122,
        xIBM1123.xIBM1123,
        xIBM1124.xIBM1124,
        xIBM1351.xIBM1351,
        xIBM1362.xIBM1362,
        xIBM1363.xIBM1363,
        xIBM1363C.xIBM1363C,
        xIBM1364.xIBM1364,
        xIBM1370.xIBM1370,
        xIBM1371.xIBM1371,
        xIBM1380.xIBM1380,
        xIBM1381.xIBM1381,
        xIBM1382.xIBM1382,
        xIBM1383.xIBM1383,
        xIBM1385.xIBM1385,
        xIBM1388.xIBM1388,
        xIBM1390.xIBM1390,
        xIBM1390A.xIBM1390A,
        xIBM1399.xIBM1399,
        xIBM1399A.xIBM1399A,
        xIBM300.xIBM300,
        xIBM301.xIBM301,
        xIBM33722.xIBM33722,
        xIBM33722A.xIBM33722A,
        xIBM33722C.xIBM33722C,
        xIBM420S.xIBM420S,
        xIBM720.xIBM720,
        xIBM737.xIBM737,
        xIBM808.xIBM808,
        xIBM833.xIBM833,
        xIBM834.xIBM834,
        xIBM835.xIBM835,
        xIBM836.xIBM836,
        xIBM837.xIBM837,
        xIBM856.xIBM856,
        xIBM859.xIBM859,
        xIBM864S.xIBM864S,
        xIBM867.xIBM867,
        xIBM874.xIBM874,
        xIBM875.xIBM875,
        xIBM897.xIBM897,
        xIBM921.xIBM921,
        xIBM922.xIBM922,
        xIBM927.xIBM927,
        xIBM930.xIBM930,
        xIBM930A.xIBM930A,
        xIBM933.xIBM933,
        xIBM935.xIBM935,
        xIBM937.xIBM937,
        xIBM939.xIBM939,
        xIBM939A.xIBM939A,
        xIBM942.xIBM942,
        xIBM942C.xIBM942C,
        xIBM943.xIBM943,
        xIBM943C.xIBM943C,
        xIBM947.xIBM947,
        xIBM948.xIBM948,
        xIBM949.xIBM949,
        xIBM949C.xIBM949C,
        xIBM950.xIBM950,
        xIBM951.xIBM951,
        xIBM954.xIBM954,
        xIBM954C.xIBM954C,
        xIBM964.xIBM964,
        xIBM970.xIBM970,
        xIBM971.xIBM971,
        xISCII91.xISCII91,
        xISO2022CNCNS.xISO2022CNCNS,
        xISO2022CNGB.xISO2022CNGB,
        xiso885911.xiso885911,
        xISO88596S.xISO88596S,
        xJIS0208.xJIS0208,
        xJohab.xJohab,
        xKOI8_RU.xKOI8_RU,
        xKSC5601.xKSC5601,
        xMacArabic.xMacArabic,
        xMacCentralEurope.xMacCentralEurope,
        xMacCroatian.xMacCroatian,
        xMacCyrillic.xMacCyrillic,
        xMacDingbat.xMacDingbat,
        xMacGreek.xMacGreek,
        xMacHebrew.xMacHebrew,
        xMacIceland.xMacIceland,
        xMacRoman.xMacRoman,
        xMacRomania.xMacRomania,
        xMacSymbol.xMacSymbol,
        xMacThai.xMacThai,
        xMacTurkish.xMacTurkish,
        xMacUkraine.xMacUkraine,
        xMS932_0213.xMS932_0213,
        xMS950HKSCS.xMS950HKSCS,
        xPCK.xPCK,
        xSJIS_0213.xSJIS_0213,
        xUTF_8J.xUTF_8J,
        xwindows1256S.xwindows1256S,
        xwindows50220.xwindows50220,
        xwindows50221.xwindows50221,
        xwindows949.xwindows949,
        xwindows950.xwindows950,
        xwindowsiso2022jp.xwindowsiso2022jp,
        AdobeStandardEncoding.AdobeStandardEncoding,
        BOCU1.BOCU1,
        cp851.cp851,
        GB_231280.GB_231280,
        HZGB2312.HZGB2312,
        ISO2022JP1.ISO2022JP1,
        macintosh.macintosh,
        SCSU.SCSU,
        UTF7.UTF7,
        xebcdicxmlus.xebcdicxmlus,
        xibm1047s390.xibm1047s390,
        xibm1125_P1001997.xibm1125_P1001997,
        xibm1129_P1001997.xibm1129_P1001997,
        xibm1130_P1001997.xibm1130_P1001997,
        xibm1131_P1001997.xibm1131_P1001997,
        xibm1132_P1001998.xibm1132_P1001998,
        xibm1133_P1001997.xibm1133_P1001997,
        xibm1137_P1001999.xibm1137_P1001999,
        xibm1140s390.xibm1140s390,
        xibm1141s390.xibm1141s390,
        xibm1142s390.xibm1142s390,
        xibm1143s390.xibm1143s390,
        xibm1144s390.xibm1144s390,
        xibm1145s390.xibm1145s390,
        xibm1146s390.xibm1146s390,
        xibm1147s390.xibm1147s390,
        xibm1148s390.xibm1148s390,
        xibm1149s390.xibm1149s390,
        xibm1153s390.xibm1153s390,
        xibm1154_P1001999.xibm1154_P1001999,
        xibm1155_P1001999.xibm1155_P1001999,
        xibm1156_P1001999.xibm1156_P1001999,
        xibm1157_P1001999.xibm1157_P1001999,
        xibm1158_P1001999.xibm1158_P1001999,
        xibm1160_P1001999.xibm1160_P1001999,
        xibm1162_P1001999.xibm1162_P1001999,
        xibm1164_P1001999.xibm1164_P1001999,
        xibm1250_P1001995.xibm1250_P1001995,
        xibm1251_P1001995.xibm1251_P1001995,
        xibm1252_P1002000.xibm1252_P1002000,
        xibm1253_P1001995.xibm1253_P1001995,
        xibm1254_P1001995.xibm1254_P1001995,
        xibm1255_P1001995.xibm1255_P1001995,
        xibm1256_P1101997.xibm1256_P1101997,
        xibm1257_P1001995.xibm1257_P1001995,
        xibm1258_P1001997.xibm1258_P1001997,
        xibm12712s390.xibm12712s390,
        xibm12712_P1001998.xibm12712_P1001998,
        xibm1373_P1002002.xibm1373_P1002002,
        xibm1386_P1002001.xibm1386_P1002001,
        xibm16684_P1102003.xibm16684_P1102003,
        xibm16804s390.xibm16804s390,
        xibm16804_X1101999.xibm16804_X1101999,
        xibm33722_P12A_P12A2009_U2.xibm33722_P12A_P12A2009_U2,
        xibm37s390.xibm37s390,
        xibm4517_P1002005.xibm4517_P1002005,
        xibm4899_P1001998.xibm4899_P1001998,
        xibm4909_P1001999.xibm4909_P1001999,
        xibm4971_P1001999.xibm4971_P1001999,
        xibm5123_P1001999.xibm5123_P1001999,
        xibm5351_P1001998.xibm5351_P1001998,
        xibm5352_P1001998.xibm5352_P1001998,
        xibm5353_P1001998.xibm5353_P1001998,
        xibm803_P1001999.xibm803_P1001999,
        xibm813_P1001995.xibm813_P1001995,
        xibm8482_P1001999.xibm8482_P1001999,
        xibm901_P1001999.xibm901_P1001999,
        xibm902_P1001999.xibm902_P1001999,
        xibm9067_X1002005.xibm9067_X1002005,
        xibm916_P1001995.xibm916_P1001995,
        xIBM1153.xIBM1153,
        xisciibe.xisciibe,
        xisciigu.xisciigu,
        xisciika.xisciika,
        xisciima.xisciima,
        xisciior.xisciior,
        xisciipa.xisciipa,
        xisciita.xisciita,
        xisciite.xisciite,
        xJIS8.xJIS8,
        xLMBCS1.xLMBCS1,
        xmaccentraleurroman.xmaccentraleurroman,
        xBig5HKSCS2001.xBig5HKSCS2001,
        xIBM16684.xIBM16684,
        xIBM16684A.xIBM16684A,
        xIBM29626.xIBM29626,
        xIBM29626C.xIBM29626C,
        xIBM300A.xIBM300A,
        xIBM4933.xIBM4933,
        xMS950HKSCSXP.xMS950HKSCSXP,
        xmswin936A.xmswin936A,
        KZ1048.KZ1048,
        windows874.windows874,
        xCOMPOUND_TEXT.xCOMPOUND_TEXT,
        xEUCTW.xEUCTW,
        xibm25546.xibm25546,
        xIBM1047_LF.xIBM1047_LF,
        xIBM1141_LF.xIBM1141_LF,
        xIBM1165.xIBM1165,
        xIBM1166.xIBM1166,
        xIBM1377.xIBM1377,
        xIBM1386.xIBM1386,
        xIBM924_LF.xIBM924_LF,
        xIBM941.xIBM941,
        xmswin936.xmswin936,
        xUTF16LEBOM.xUTF16LEBOM
    };

    /**
     * Holder for x-eucJP-Open. Its position in this file has no effect; only its position in
     * ALL_CHARSETS does.
     */
    protected static class xeucJPOpen
    {
        /**
         * This entry has the same splitter list and 1 to 3 byte lengths as EUC-JP. Unlike EUC-JP,
         * it is marked not round-trippable for all characters and has no Oracle, alternate-name or
         * overlap data. EUC-JP refers to this entry by the exact string "x-eucJP-Open", so
         * renaming it breaks that reference.
         */
        protected static final CharsetCharacteristics xeucJPOpen =
        new CharsetCharacteristics(
            104,
            "x-eucJP-Open",
            new int[] {1, 2, 3},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, -95}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {-1},
            null,                   // OracleCharset
            null,                   // OtherJavaCharsets
            null                    // OverlappingCharsets
        );
    }


    /**
     * Holder for the Big5 entry. The static field is built when the class is first touched, which
     * happens no later than ALL_CHARSETS.
     */
    protected static class Big5
    {
        /**
         * Splitter entries are Java signed bytes: {-95, 64} is 0xA1 0x40, because 256 - 95 = 161.
         * Range pairs are inclusive at both ends, as one-value pairs such as {96,96} in hp-roman8
         * show. So {0,65535} covers 65536 values. Of the two Oracle entries, only ZHT16MSWIN950
         * allows writes.
         */
        protected static final CharsetCharacteristics Big5 =
        new CharsetCharacteristics(
            0,
            "Big5",
            new int[] {1, 2},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, 64}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {950, 1370},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  865,   "ZHT16BIG5",                 false),
                new OracleCharset(  867,   "ZHT16MSWIN950",             true)
            },
            new String[] {"big5"},         // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "x-Big5-Solaris",    new int[][] {new int[] {0,65535}} )
            }
        );
    }

    /**
     * Holder for Big5-HKSCS. It shares Big5's splitter list and lengths but has its own Oracle and
     * overlap data.
     */
    protected static class Big5HKSCS
    {
        /**
         * The overlap range ends at 195028, which is above 65535, so range bounds are not limited
         * to 16 bits and must stay int. Of the two Oracle entries, only ZHT16HKSCS (868) allows
         * writes. Two extra Java names are listed, and both resolve to this entry.
         */
        protected static final CharsetCharacteristics Big5HKSCS =
        new CharsetCharacteristics(
            1,
            "Big5-HKSCS",
            new int[] {1, 2},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, 64}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {-1},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  868,   "ZHT16HKSCS",                     true),
                new OracleCharset(  992,   "ZHT16HKSCS31",                   false)
            },
            new String[] {"big5hk1", "big5hk"},         // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "x-MS950-HKSCS",    new int[][] {new int[] {0,195028}} )
            }
        );
    }

    /**
     * Holder for CESU-8, the only entry here with a 6-byte length.
     */
    protected static class CESU8
    {
        /**
         * MaxCharLengthArray lists every possible character length in ascending order. Here 6 is
         * one supplementary character written as two 3-byte surrogate encodings (2 x 3 = 6). The
         * splitter list adds three-byte sequences to the ten single-byte entries, and each length
         * used there also appears in MaxCharLengthArray. All three optional lists are null, which
         * the constructor accepts.
         */
        protected static final CharsetCharacteristics CESU8 =
        new CharsetCharacteristics(
            2,
            "CESU-8",
            new int[] {1, 2, 3, 6},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-31, -102, -128}, {-31, -96, -114},
                          {-30, -128, -128}, {-30, -128, -127}, {-30, -128, -126}, {-30, -128, -125},
                          {-30, -128, -124}, {-30, -128, -123}, {-30, -128, -122}, {-30, -128, -120},
                          {-30, -128, -119}, {-30, -128, -118}, {-30, -128, -88}, {-30, -128, -87},
                          {-30, -127, -97}, {-29, -128, -128}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {-1},
                 null,                   // OracleCharset
                 null,                   // OtherJavaCharsets
                 null                   // OverlappingCharsets
        );
    }


    /**
     * Holder for EUC-JP, which accepts two extra Java names, eucjis and deckanji.
     */
    protected static class EUCJP
    {
        /**
         * Four Oracle entries, and only JA16EUC (830) allows writes. The overlap names
         * x-eucJP-Open over {0,65535}, but that entry declares no overlap back. Overlaps are
         * therefore stored per entry and are not mirrored automatically.
         */
        protected static final CharsetCharacteristics EUCJP =
        new CharsetCharacteristics(
            3,
            "EUC-JP",
            new int[] {1, 2, 3},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, -95}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {954},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  829,   "JA16VMS",                   false),
                new OracleCharset(  830,   "JA16EUC",                   true),
                new OracleCharset(  831,   "JA16EUCYEN",                false),
                new OracleCharset(  837,   "JA16EUCTILDE",              false)
            },
            new String[] {"eucjis", "deckanji"},         // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "x-eucJP-Open",    new int[][] {new int[] {0,65535}} )
            }
        );
    }


    /**
     * Holder for EUC-KR.
     */
    protected static class EUCKR
    {
        /**
         * {-95, -95} is 0xA1 0xA1 in unsigned terms. Only KO16MSWIN949 (846) allows writes. The
         * overlap with x-IBM1363 spans {0,65535}.
         */
        protected static final CharsetCharacteristics EUCKR =
        new CharsetCharacteristics(
            4,
            "EUC-KR",
            new int[] {1, 2},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, -95}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {-1},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  840,   "KO16KSC5601",               false),
                new OracleCharset(  846,   "KO16MSWIN949",              true)
            },
            new String[] {"eucksc"},       // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "x-IBM1363",    new int[][] {new int[] {0,65535}} )
            }
        );
    }


    /**
     * Holder for GB18030, whose splitter list is the longest among the multi-byte entries here.
     */
    protected static class GB18030
    {
        /**
         * The lengths are {1, 2, 4}, with no 3-byte form, so every splitter sequence must be 1, 2
         * or 4 bytes long. The four-byte entries all start with -127, which is 0x81. This entry
         * has an Oracle mapping but null alternate names and null overlaps.
         */
        protected static final CharsetCharacteristics GB18030 =
        new CharsetCharacteristics(
            5,
            "GB18030",
            new int[] {1, 2, 4},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32},
                          {-127,52,-84,52}, {-127,52,-44,50},
                          {-127,54,-93,54}, {-127,54,-93,55}, {-127,54,-93,56},
                          {-127,54,-93,57},
                          {-127,54,-92,48}, {-127,54,-92,49}, {-127,54,-92,50},
                          {-127,54,-92,52}, {-127,54,-92,53}, {-127,54,-92,54},
                          {-127,54,-90,53}, {-127,54,-90,54}, {-127,54,-85,53},
                          {-95,-95}
                         }, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {1392},
            new int[] {1392, 5488},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  854,   "ZHS32GB18030",              true)
            },
            null,       // OtherJavaCharsets
            null                    // OverlappingCharsets
        );
    }


    /**
     * Holder for GB2312.
     */
    protected static class GB2312
    {
        /**
         * No Oracle mapping, but two alternate Java names are given. The overlap is matched by the
         * exact string "GBK", which must stay identical to that entry's name.
         */
        protected static final CharsetCharacteristics GB2312 =
        new CharsetCharacteristics(
            6,
            "GB2312",
            new int[] {1, 2},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, -95}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {-1},
            new int[] {1381, 1383},
            null,                   // OracleCharset
            new String[] {"eucgb", "euccns"},       // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "GBK",    new int[][] {new int[] {0,65535}} )
            }
        );
    }


    /**
     * Holder for GBK.
     */
    protected static class GBK
    {
        /**
         * The first unlabeled array has two values, and the second has only 1386. The two arrays
         * are separate lists and need not match. Only ZHS16GBK (852) allows writes. The overlap
         * with x-IBM1386 spans {0,65535}.
         */
        protected static final CharsetCharacteristics GBK =
        new CharsetCharacteristics(
            7,
            "GBK",
            new int[] {1, 2},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}, {-95, -95}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {936, 1386},
            new int[] {1386},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  850,   "ZHS16CGB231280",            false),
                new OracleCharset(  852,   "ZHS16GBK",                  true)
            },
            new String[] {"cp936"},       // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "x-IBM1386",    new int[][] {new int[] {0,65535}} )
            }
        );
    }

 
    /**
     * Holder for hp-roman8.
     */
    protected static class hproman8
    {
        /**
         * Single-byte entry with one Oracle mapping, WE8ROMAN8, and one alternate Java name.
         * Overlap ranges are listed in ascending order and never overlap each other. The IBM00858
         * list is the IBM-Thai list with its first five ranges, 0 to 47 up to 123 to 160, merged
         * into {0,160}.
         */
        protected static final CharsetCharacteristics hproman8 =
        new CharsetCharacteristics(
            8,
            "hp-roman8",
            new int[] {1},        // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {1051},
            new int[] {1051},
            new OracleCharset[]                   // OracleCharset
            {   // ID                      Name                         CsWriteAllowed
                new OracleCharset(  261,   "WE8ROMAN8",                 true)
            },
            new String[] {"roman8"},       // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(  "IBM-Thai",
                          new int[][] { new int[] {0,47},
                                        new int[] {58,64},
                                        new int[] {91,94},
                                        new int[] {96,96},
                                        new int[] {123,160},
                                        new int[] {168,168},
                                        new int[] {171,172},
                                        new int[] {175,176},
                                        new int[] {179,179},
                                        new int[] {184,189},
                                        new int[] {191,191},
                                        new int[] {242,242},
                                        new int[] {244,248},
                                        new int[] {251,255} }
                        ),
                 new OverlappingCharset(    "IBM00858",
                          new int[][] { new int[] {0,160}, new int[] {168,168}, new int[] {171,172},
                                        new int[] {175,176}, new int[] {179,179}, new int[] {184,189}, 
                                        new int[] {191,191}, new int[] {242,242}, new int[] {244,248}, 
                                        new int[] {251,255} }
                        )
            }
        );
    }


    /**
     * Holder for the IBM-Thai entry, the one entry in this file that does not follow the shared
     * single-byte layout.
     */
    protected static class IBMThai
    {
        /**
         * This is the only entry here with CharsetDetail.NO_DETAILS. It is also the only one whose
         * splitter list differs from the shared list of 9, 10, 11, 12, 13 and 28 to 32: it has 5,
         * 21 and 64 where the others have 9, 10 and 32. Do not paste the shared list into it. Its
         * ranges toward hp-roman8 differ from hp-roman8's ranges toward IBM-Thai, so each side has
         * to be kept up to date separately. The x-ibm-1160_P100-1999 ranges leave out 81, 202,
         * 225, 253 and 254.
         */
        protected static final CharsetCharacteristics IBMThai =
        new CharsetCharacteristics(
            9,
            "IBM-Thai",
            new int[] {1},    // MaxCharLengthArray
            new byte[][] {{5}, {21}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {64}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.NO_DETAILS,
            new int[] {838},
            new int[] {838, 1160, 4934, 9030},
            null,                   // OracleCharset
            null,                   // OtherJavaCharsets
            new OverlappingCharset[]                    // OverlappingCharsets
            {   // Name                  Ranges
                 new OverlappingCharset(   "hp-roman8",    new int[][] { new int[] {0,65},
                new int[] {73,80}, new int[] {89,97}, new int[] {105,108}, new int[] {110,112},
                new int[] {121,128}, new int[] {144,144}, new int[] {160,161}, new int[] {192,192},
                new int[] {208,208}, new int[] {224,224}, new int[] {255,255} } ),
                 new OverlappingCharset(   "x-ibm-1160_P100-1999",    new int[][] { new int[] {0,80}, 
                new int[] {82, 201}, new int[] {203, 224}, new int[] {226, 252}, new int[] {255, 255} } )

            }
        );
    }

    
    /**
     * Holder for IBM00858.
     */
    protected static class IBM00858
    {
        /**
         * {0,255} covers every single-byte value for IBM850. The single Oracle mapping, WE8PC858
         * (28), allows writes. A null list for alternate names is allowed, as in GB18030.
         */
        protected static final CharsetCharacteristics IBM00858 =
        new CharsetCharacteristics(
            10,
            "IBM00858",
            new int[] {1},    // MaxCharLengthArray
            new byte[][] {{9}, {10}, {11}, {12}, {13}, {28}, {29}, {30}, {31}, {32}}, // SplitterArray
            SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
            AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII,
            new int[] {858},
            new int[] {858, 4954, 25434, 33623, 61697, 61698},
                new OracleCharset[]                   // OracleCharset
                {   // ID                      Name                         CsWriteAllowed
                    new OracleCharset(  28,   "WE8PC858",                   true)
                },
                null,       // OtherJavaCharsets
                new OverlappingCharset[]                    // OverlappingCharsets
                {   // Name                  Ranges
                     new OverlappingCharset(   "IBM850",    new int[][] {new int[] {0,255}} )
                }
        );
    }

    /**
     * Holds one CharsetCharacteristics constant per single-byte code page, each inside its own nested
     * class. Each constant is a static final built with new, not a compile-time constant. Reading one
     * therefore initialises only its holder class, and the other entries are not constructed until
     * they are first used.
     */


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

    // Nested holder classes for character sets, each declaring one charset's characteristics.


  /**
   * The first arguments seen in this file (40 through 62) are all distinct.
   */
  protected static class IBM775 {
    /**
     * Overlap ranges are {low, high} pairs. Single-value pairs such as {150, 150} only make sense
     * if both ends are included. The lone value in the first int array (775) is repeated as the
     * first element of the second int array. Every holder in this file keeps that pairing.
     */
    protected static final CharsetCharacteristics IBM775 = new CharsetCharacteristics(
      40, 
      "IBM775", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 775 },
      new int[]{ 775,
              25351 },
      new OracleCharset[]{
        new OracleCharset(
          197, 
          "BLT8PC775", 
          true
        )
      },
      new String[]{
        "cp775"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 150,  150 },
            new int[]{ 156,  156 },
            new int[]{ 158,  159 },
            new int[]{ 166,  172 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  223 },
            new int[]{ 239,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 129,  130 },
            new int[]{ 132,  132 },
            new int[]{ 134,  134 },
            new int[]{ 142,  146 },
            new int[]{ 148,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  159 },
            new int[]{ 162,  162 },
            new int[]{ 166,  172 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  225 },
            new int[]{ 228,  230 },
            new int[]{ 239,  255 }
          }
        )
      }
    );
  }

  protected static class IBM850 {
    /**
     * "x-IBM859" covers every byte value except 213, which is 255 of the 256.
     */
    protected static final CharsetCharacteristics IBM850 = new CharsetCharacteristics(
      41, 
      "IBM850", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 850 },
      new int[]{ 850,
              9042,
              25426,
              29522,
              33618 },
      new OracleCharset[]{
        new OracleCharset(
          10, 
          "WE8PC850", 
          true
        )
      },
      new String[]{
        "cp850"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM859", 
          new int[][]{
            new int[]{   0,  212 },
            new int[]{  214,  255 }
          }
        )
      }
    );
  }

  protected static class IBM852 {
    /**
     * The second int array has nine entries, led by the 852 from the first array.
     */
    protected static final CharsetCharacteristics IBM852 = new CharsetCharacteristics(
      42, 
      "IBM852", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 852 },
      new int[]{ 852,
              4948,
              9044,
              9047,
              13140,
              25428,
              29524,
              33620,
              37716 },
      new OracleCharset[]{
        new OracleCharset(
          150, 
          "EE8PC852", 
          true
        )
      },
      new String[]{
        "cp852"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 158,  158 },
            new int[]{ 170,  170 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  207 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 239,  242 },
            new int[]{ 244,  250 },
            new int[]{ 254,  255 }
          }
        )
      }
    );
  }

  protected static class IBM855 {
    /**
     * The only overlap is "hp-roman8". Its ranges are close to those in IBM852 but differ at the
     * top, 239..240 and 253..255.
     */
    protected static final CharsetCharacteristics IBM855 = new CharsetCharacteristics(
      43, 
      "IBM855", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 855 },
      new int[]{ 855,
              4951,
              9048,
              13143,
              25431,
              29527,
              37719 },
      new OracleCharset[]{
        new OracleCharset(
          155,
          "RU8PC855", 
          true
        )
      },
      new String[]{
        "cp855"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  207 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 239,  240 },
            new int[]{ 253,  255 }
          }
        )
      }
    );
  }

  /**
   * For IBM00858 the ranges leave out 141, 152, 158..159, 166..167 and 208..209 among others.
   * Single bytes and short runs both appear, so each pair has to be read on its own terms.
   */
  protected static class IBM857 {
    /**
     * This holder lists five overlapping sets. Three of them, IBM775, IBM861 and IBM865, are
     * holders in this file. The overlap is recorded one way only: those holders do not list IBM857
     * back. A new overlap therefore has to be added to each side separately if both directions are
     * wanted.
     */
    protected static final CharsetCharacteristics IBM857 = new CharsetCharacteristics(
      44, 
      "IBM857", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 857 },
      new int[]{ 857,
              4953,
              9049,
              13145,
              29529,
              33625 },
      new OracleCharset[]{
        new OracleCharset(
          156, 
          "TR8PC857", 
          true
        )
      },
      new String[]{
        "cp857"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 156,  156 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 231,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  140 },
            new int[]{ 142,  151 },
            new int[]{ 153,  157 },
            new int[]{ 160,  165 },
            new int[]{ 168,  207 },
            new int[]{ 210,  235 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM775", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 129,  130 },
            new int[]{ 132,  132 },
            new int[]{ 134,  134 },
            new int[]{ 142,  146 },
            new int[]{ 148,  148 },
            new int[]{ 153,  157 },
            new int[]{ 162,  162 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  225 },
            new int[]{ 228,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM861", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  157 },
            new int[]{ 160,  163 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  232 },
            new int[]{ 238,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM865", 
          new int[][]{
            new int[]{   0,  140 },
            new int[]{ 142,  151 },
            new int[]{ 153,  157 },
            new int[]{ 160,  165 },
            new int[]{ 168,  180 },
            new int[]{ 184,  197 },
            new int[]{ 200,  207 },
            new int[]{ 213,  213 },
            new int[]{ 217,  221 },
            new int[]{ 223,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  232 },
            new int[]{ 238,  255 }
          }
        )
      }
    );
  }

  protected static class IBM860 {
    /**
     * The "IBM863" overlap names a holder in this file, but IBM863 does not list IBM860 back.
     */
    protected static final CharsetCharacteristics IBM860 = new CharsetCharacteristics(
      45, 
      "IBM860", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 860 },
      new int[]{ 860,
              4956,
              25436,
              29532 },
      new OracleCharset[]{
        new OracleCharset(
          160, 
          "WE8PC860", 
          true
        )
      },
      new String[]{
        "cp860"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 155,  156 },
            new int[]{ 158,  158 },
            new int[]{ 168,  168 },
            new int[]{ 170,  223 },
            new int[]{ 236,  236 },
            new int[]{ 239,  251 },
            new int[]{ 253,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 141,  141 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 149,  149 },
            new int[]{ 151,  151 },
            new int[]{ 154,  156 },
            new int[]{ 158,  158 },
            new int[]{ 160,  168 },
            new int[]{ 170,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM863", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 151,  151 },
            new int[]{ 154,  158 },
            new int[]{ 162,  163 },
            new int[]{ 168,  168 },
            new int[]{ 170,  255 }
          }
        )
      }
    );
  }

  protected static class IBM861 {
    /**
     * The "IBM860" overlap names a holder in this file, and IBM860 does not list IBM861 back.
     */
    protected static final CharsetCharacteristics IBM861 = new CharsetCharacteristics(
      46, 
      "IBM861", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 861 },
      new int[]{ 861,
              4957,
              25437,
              29533 },
      new OracleCharset[]{
        new OracleCharset(
          161, 
          "IS8PC861", 
          true
        )
      },
      new String[]{
        "cp861"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM00858", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  163 },
            new int[]{ 168,  223 },
            new int[]{ 225,  225 },
            new int[]{ 230,  230 },
            new int[]{ 236,  236 },
            new int[]{ 239,  251 },
            new int[]{ 253,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  163 },
            new int[]{ 168,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM860", 
          new int[][]{
            new int[]{   0,  131 },
            new int[]{ 133,  133 },
            new int[]{ 135,  136 },
            new int[]{ 138,  138 },
            new int[]{ 144,  144 },
            new int[]{ 147,  147 },
            new int[]{ 154,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  158 },
            new int[]{ 160,  163 },
            new int[]{ 168,  255 }
          }
        )
      }
    );
  }

  /**
   * The overlap argument is null rather than an empty array. Code that reads it must handle null.
   * IBM863 lists IBM862 as overlapping, but this holder does not list IBM863 back.
   */
  protected static class IBM862 {
    /**
     * The second int array has eleven entries. Its first element is still the 862 from the first
     * array.
     */
    protected static final CharsetCharacteristics IBM862 = new CharsetCharacteristics(
      47, 
      "IBM862", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 862 },
      new int[]{ 862,
              4958,
              4963,
              25438,
              25443,
              29534,
              62209,
              62213,
              62221,
              62231,
              62242 },
      new OracleCharset[]{
        new OracleCharset(
          154, 
          "IW8PC1507", 
          true
        )
      },
      new String[]{
        "cp862"
      },
      null
    );
  }

  protected static class IBM863 {
    /**
     * The overlap list names IBM862, a holder in this file, and covers 0..127 plus scattered
     * values above that.
     */
    protected static final CharsetCharacteristics IBM863 = new CharsetCharacteristics(
      48, 
      "IBM863", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 863 },
      new int[]{ 863,
              4959,
              25439,
              29535 },
      new OracleCharset[]{
        new OracleCharset(
          390, 
          "CDN8PC863", 
          true
        )
      },
      new String[]{
        "cp863"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM862", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 134,  134 },
            new int[]{ 141,  141 },
            new int[]{ 143,  143 },
            new int[]{ 152,  152 },
            new int[]{ 155,  156 },
            new int[]{ 159,  167 },
            new int[]{ 169,  255 }
          }
        )
      }
    );
  }

  /**
   * The "x-IBM864S" ranges include 176..185, which the "hp-roman8" list here does not, so the two
   * overlap lists cover different byte sets.
   */
  protected static class IBM864 {
    /**
     * Space is marked ROUND_TRIPPABLE but all characters NOT_ROUNDTRIPPABLE, so the two flags vary
     * independently. The OracleCharset argument is null here.
     */
    protected static final CharsetCharacteristics IBM864 = new CharsetCharacteristics(
      49, 
      "IBM864", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ 864 },
      new int[]{ 864,
              4960,
              9056,
              13152,
              17248,
              21344,
              25440,
              29536,
              33632,
              37728,
              41824,
              45920,
              50016,
              62218,
              62225 },
      null,
      new String[]{
        "cp864"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  143 },
            new int[]{ 145,  145 },
            new int[]{ 147,  161 },
            new int[]{ 163,  164 },
            new int[]{ 166,  167 },
            new int[]{ 172,  172 },
            new int[]{ 187,  187 },
            new int[]{ 191,  192 },
            new int[]{ 219,  222 },
            new int[]{ 249,  250 },
            new int[]{ 254,  255 }
          }
        ),
        new OverlappingCharset(
          "x-IBM864S", 
          new int[][]{
            new int[]{   0,  161 },
            new int[]{ 163,  164 },
            new int[]{ 166,  167 },
            new int[]{ 172,  172 },
            new int[]{ 176,  185 },
            new int[]{ 187,  187 },
            new int[]{ 191,  192 },
            new int[]{ 219,  222 },
            new int[]{ 224,  224 },
            new int[]{ 249,  250 },
            new int[]{ 254,  255 }
          }
        )
      }
    );
  }

  protected static class IBM865 {
    /**
     * "IBM437" overlaps everywhere except 155 and 157. The "IBM861" ranges here match those IBM861
     * itself gives for IBM00858.
     */
    protected static final CharsetCharacteristics IBM865 = new CharsetCharacteristics(
      50, 
      "IBM865", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 865 },
      new int[]{ 865,
              4961,
              25441,
              29537 },
      new OracleCharset[]{
        new OracleCharset(
          190, 
          "N8PC865", 
          true
        )
      },
      new String[]{
        "cp865"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM437", 
          new int[][]{
            new int[]{   0,  154 },
            new int[]{ 156,  156 },
            new int[]{ 158,  255 }
          }
        ),
        new OverlappingCharset(
          "IBM861", 
          new int[][]{
            new int[]{   0,  138 },
            new int[]{ 142,  148 },
            new int[]{ 150,  150 },
            new int[]{ 153,  163 },
            new int[]{ 168,  255 }
          }
        )
      }
    );
  }

  protected static class IBM866 {
    /**
     * "x-IBM808" covers all 256 byte values. "x-ibm-1125_P100-1997" leaves out 242..247, which is
     * six values.
     */
    protected static final CharsetCharacteristics IBM866 = new CharsetCharacteristics(
      51, 
      "IBM866", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 866 },
      new int[]{ 866,
              4962,
              25442 },
      new OracleCharset[]{
        new OracleCharset(
          152, 
          "RU8PC866", 
          true
        )
      },
      new String[]{
        "cp866"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM808", 
          new int[][]{
            new int[]{   0,  255 }
          }
        ),
        new OverlappingCharset(
          "x-ibm-1125_P100-1997", 
          new int[][]{
            new int[]{   0,  241 },
            new int[]{ 248,  255 }
          }
        )
      }
    );
  }

  protected static class IBM868 {
    /**
     * Both the OracleCharset and alias string arguments are null, so this set carries no alias
     * names at all. All characters are marked NOT_ROUNDTRIPPABLE.
     */
    protected static final CharsetCharacteristics IBM868 = new CharsetCharacteristics(
      52, 
      "IBM868", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ 868 },
      new int[]{ 868,
              4964,
              9060,
              13156,
              25444,
              29540,
              33636,
              37732,
              41828 },
      null,
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,  127 },
            new int[]{ 138,  140 },
            new int[]{ 174,  180 },
            new int[]{ 185,  188 },
            new int[]{ 191,  197 },
            new int[]{ 200,  206 },
            new int[]{ 217,  220 },
            new int[]{ 223,  223 },
            new int[]{ 240,  240 },
            new int[]{ 253,  255 }
          }
        )
      }
    );
  }

  protected static class IBM869 {
    /**
     * "cp851" overlaps everywhere except 145 and 150.
     */
    protected static final CharsetCharacteristics IBM869 = new CharsetCharacteristics(
      53, 
      "IBM869", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 869 },
      new int[]{ 869, 
              4965,
              9061,
              13157,
              25445,
              29541,
              33637,
              37733 },
      new OracleCharset[]{
        new OracleCharset(
          385, 
          "EL8PC869", 
          true
        )
      },
      new String[]{
        "cp869"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "cp851", 
          new int[][]{
            new int[]{   0,  144 },
            new int[]{ 146,  149 },
            new int[]{ 151,  255 }
          }
        )
      }
    );
  }

  /**
   * Three OracleCharset entries share this set, and only the first is passed true. "x-IBM1165"
   * covers every byte value except 173 (255 of 256). "x-ibm-1153-s390" covers all 256.
   */
  protected static class IBM870 {
    /**
     * This holder, IBM871 and IBM918 use a byte table that differs from the ASCII-based holders in
     * three entries: 5, 21 and 64 stand where the others have 9, 10 and 32. They also pass
     * CharsetDetail.NO_DETAILS instead of ASCII. A table copied from an ASCII-based holder would
     * not match these three.
     */
    protected static final CharsetCharacteristics IBM870 = new CharsetCharacteristics(
      54, 
      "IBM870", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 870 },
      new int[]{ 870, 
              4966 },
      new OracleCharset[]{
        new OracleCharset(
          184, 
          "EE8EBCDIC870", 
          true
        ),
        new OracleCharset(
          301, 
          "EE8EBCDIC870C", 
          false
        ),
        new OracleCharset(
          316, 
          "EE8EBCDIC870S", 
          false
        )
      },
      new String[]{
        "cp870"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ibm-1153-s390", 
          new int[][]{
            new int[]{   0,  255 }
          }
        ),
        new OverlappingCharset(
          "x-IBM1165", 
          new int[][]{
            new int[]{   0,  172 },
            new int[]{ 174,  255 }
          }
        )
      }
    );
  }

  protected static class IBM871 {
    /**
     * "IBM01149" is marked as overlapping across all 256 byte values.
     */
    protected static final CharsetCharacteristics IBM871 = new CharsetCharacteristics(
      55, 
      "IBM871", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 871 },
      new int[]{ 871, 
              4967 },
      new OracleCharset[]{
        new OracleCharset(
          94, 
          "WE8EBCDIC871", 
          true
        )
      },
      new String[]{
        "cp871"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM01149", 
          new int[][]{
            new int[]{   0,  255 }
          }
        )
      }
    );
  }

  /**
   * The "hp-roman8" overlap starts with 0..68 rather than 0..127, matching the byte-table
   * differences this holder shares with IBM870.
   */
  protected static class IBM918 {
    /**
     * The OracleCharset argument is null. The alias is "ibm918", not the "cp" form the other IBM
     * holders use. All characters are marked NOT_ROUNDTRIPPABLE.
     */
    protected static final CharsetCharacteristics IBM918 = new CharsetCharacteristics(
      56, 
      "IBM918", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 918 },
      new int[]{ 918, 
              5014 },
      null,
      new String[]{
        "ibm918"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8", 
          new int[][]{
            new int[]{   0,   68 },
            new int[]{  74,   80 },
            new int[]{  90,   97 },
            new int[]{ 106,  108 },
            new int[]{ 110,  111 },
            new int[]{ 122,  127 },
            new int[]{ 161,  161 },
            new int[]{ 187,  187 },
            new int[]{ 192,  192 },
            new int[]{ 202,  202 },
            new int[]{ 208,  208 },
            new int[]{ 224,  224 },
            new int[]{ 255,  255 }
          }
        )
      }
    );
  }

  protected static class ISO2022CN {
    /**
     * Besides the ten one-byte entries that the ASCII-based holders share, this byte table has one
     * eight-byte entry. Code that walks the table must not assume each entry is a single byte
     * long. Both int arrays hold only -1, and that -1 is still repeated as the first element of
     * the second array, as in every other holder. The overlap with "x-ISO-2022-CN-CNS" spans
     * 0..65535, all 65536 values of a 16-bit range.
     */
    protected static final CharsetCharacteristics ISO2022CN = new CharsetCharacteristics(
      58, 
      "ISO-2022-CN", 
      new int[]{ 1,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          41,
          71,
          14,
          33,
          33,
          15
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9998, 
          "ISO2022-CN", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ISO-2022-CN-CNS", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class ISO2022JP {
    /**
     * The OracleCharset list has three entries, and the one passed true (9999) is the last. Code
     * looking for the entry flagged true cannot take the first one. The eight-byte entry in the
     * byte table differs from the one in ISO2022CN and ISO2022KR, so the tables are not
     * interchangeable.
     */
    protected static final CharsetCharacteristics ISO2022JP = new CharsetCharacteristics(
      59, 
      "ISO-2022-JP", 
      new int[]{ 1,
              7,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          66,
          33,
          33,
          27,
          40,
          66
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9994, 
          "ISO2022-JP-OUTLOOK", 
          false
        ),
        new OracleCharset(
          9995, 
          "ISO2022-JP-OUTLOOK-HWKANA", 
          false
        ),
        new OracleCharset(
          9999, 
          "ISO2022-JP", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-windows-iso2022jp", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class ISO2022JP2 {
    /**
     * Both the OracleCharset array and the alias string array are null here, not empty.
     * "x-windows-50220" leaves out 65382..65470, which is 89 values. "x-windows-50221" covers all
     * 65536.
     */
    protected static final CharsetCharacteristics ISO2022JP2 = new CharsetCharacteristics(
      60, 
      "ISO-2022-JP-2", 
      new int[]{ 1,
              7,
              8,
              9 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          66,
          33,
          33,
          27,
          40,
          66
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      null, 
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-windows-50220", 
          new int[][]{
            new int[]{   0, 65381 },
            new int[]{ 65471, 65535 }
          }
        ),
        new OverlappingCharset(
          "x-windows-50221", 
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  /**
   * The overlap name "ISO-2022-CN" is the same string as the second argument of ISO2022CN in this
   * file. Renaming that holder leaves this entry naming a set that no holder here declares.
   */
  protected static class ISO2022KR {
    /**
     * The overlap pairs here go past 255, up to 65535, so in this holder they are not byte values.
     * All 25 pairs still run in ascending order with no overlaps between pairs, which every
     * overlap list in this file does.
     */
    protected static final CharsetCharacteristics ISO2022KR = new CharsetCharacteristics(
      61, 
      "ISO-2022-KR", 
      new int[]{ 1,
              8 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 },
        new byte[] { 
          27,
          36,
          41,
          67,
          14,
          33,
          33,
          15
        }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ -1 }, 
      new int[]{ -1 }, 
      new OracleCharset[]{
        new OracleCharset(
          9997, 
          "ISO2022-KR", 
          true
        )
      },
      null, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-2022-CN", 
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 185 },
            new int[]{ 187, 191 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8318 },
            new int[]{ 8320, 8457 },
            new int[]{ 8468, 8485 },
            new int[]{ 8487, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12352 },
            new int[]{ 12439, 12448 },
            new int[]{ 12539, 12592 },
            new int[]{ 12687, 19967 },
            new int[]{ 40909, 44031 },
            new int[]{ 55204, 63743 },
            new int[]{ 64110, 65295 },
            new int[]{ 65306, 65312 },
            new int[]{ 65339, 65342 },
            new int[]{ 65344, 65344 },
            new int[]{ 65371, 65535 }
          }
        )
      }
    );
  }

  /**
   * "ISO-8859-15" is marked as overlapping across all 256 byte values, 0..255.
   */
  protected static class ISO88591 {
    /**
     * The int arrays use 819 even though the second argument names ISO-8859-1. Code matching by
     * number has to use 819. This is the only holder here with two alias strings.
     */
    protected static final CharsetCharacteristics ISO88591 = new CharsetCharacteristics(
      62, 
      "ISO-8859-1", 
      new int[]{ 1 }, 
      new byte[][]{
        new byte[] {   9 }, 
        new byte[] {  10 }, 
        new byte[] {  11 }, 
        new byte[] {  12 }, 
        new byte[] {  13 }, 
        new byte[] {  28 }, 
        new byte[] {  29 }, 
        new byte[] {  30 }, 
        new byte[] {  31 }, 
        new byte[] {  32 }
      }, 
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
      CharsetDetail.ASCII, 
      new int[]{ 819 }, 
      new int[]{ 819, 
              61699, 
              61710 }, 
      new OracleCharset[]{
        new OracleCharset(
          31, 
          "WE8ISO8859P1", 
          true
        )
      },
      new String[]{
        "iso_1",
        "ascii_8"
      }, 
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-8859-15", 
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  // Ids 63 to 84 and, further down, 139 to 162 fill the gaps in ALL_CHARSETS order. Their byte
  // lengths, whitespace and flags come from CharsetAnalyser.analyseAbstractInformation on Java 17
  // with the ICU4J charset provider, code pages, CCSIDs and Sybase names from its mapping tables
  // (a CpNNN or IBMNNN name that JVM lacks read as x-IBMNNN), Oracle charsets from
  // OracleCharsetMapRegistryBase and overlaps from OverlappingCharsetRegistryBase.

  protected static class ISO885910 {
    protected static final CharsetCharacteristics ISO885910 = new CharsetCharacteristics(
      63,
      "ISO-8859-10",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ -1 },
      new OracleCharset[]{
        new OracleCharset(
          40,
          "NE8ISO8859P10",
          true
        )
      },
      new String[]{
        "iso10"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 167, 167 },
            new int[]{ 173, 173 },
            new int[]{ 176, 176 },
            new int[]{ 183, 183 },
            new int[]{ 189, 189 }
          }
        )
      }
    );
  }

  protected static class ISO885913 {
    protected static final CharsetCharacteristics ISO885913 = new CharsetCharacteristics(
      64,
      "ISO-8859-13",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ 901 },
      new OracleCharset[]{
        new OracleCharset(
          47,
          "BLT8ISO8859P13",
          true
        )
      },
      new String[]{
        "iso13"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "windows-1257",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class ISO885914 {
    protected static final CharsetCharacteristics ISO885914 = new CharsetCharacteristics(
      65,
      "ISO-8859-14",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ -1 },
      new OracleCharset[]{
        new OracleCharset(
          48,
          "CEL8ISO8859P14",
          true
        )
      },
      new String[]{
        "iso14"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 163, 163 },
            new int[]{ 167, 167 },
            new int[]{ 169, 169 },
            new int[]{ 173, 174 },
            new int[]{ 182, 182 }
          }
        )
      }
    );
  }

  protected static class ISO885915 {
    protected static final CharsetCharacteristics ISO885915 = new CharsetCharacteristics(
      66,
      "ISO-8859-15",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 923 },
      new int[]{ 923 },
      new OracleCharset[]{
        new OracleCharset(
          46,
          "WE8ISO8859P15",
          true
        )
      },
      new String[]{
        "cp923",
        "iso153",
        "iso15"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-8859-16",
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 180 },
            new int[]{ 182, 185 },
            new int[]{ 187, 194 },
            new int[]{ 196, 196 },
            new int[]{ 198, 207 },
            new int[]{ 210, 212 },
            new int[]{ 214, 215 },
            new int[]{ 217, 220 },
            new int[]{ 223, 226 },
            new int[]{ 228, 228 },
            new int[]{ 230, 239 },
            new int[]{ 242, 244 },
            new int[]{ 246, 247 },
            new int[]{ 249, 252 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO885916 {
    protected static final CharsetCharacteristics ISO885916 = new CharsetCharacteristics(
      67,
      "ISO-8859-16",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 164, 165 },
            new int[]{ 167, 167 },
            new int[]{ 169, 169 },
            new int[]{ 171, 171 },
            new int[]{ 173, 173 },
            new int[]{ 176, 177 },
            new int[]{ 181, 183 },
            new int[]{ 187, 187 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-15",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 164, 169 },
            new int[]{ 171, 171 },
            new int[]{ 173, 173 },
            new int[]{ 176, 177 },
            new int[]{ 180, 184 },
            new int[]{ 187, 190 },
            new int[]{ 192, 194 },
            new int[]{ 196, 196 },
            new int[]{ 198, 207 },
            new int[]{ 210, 212 },
            new int[]{ 214, 214 },
            new int[]{ 217, 220 },
            new int[]{ 223, 226 },
            new int[]{ 228, 228 },
            new int[]{ 230, 239 },
            new int[]{ 242, 244 },
            new int[]{ 246, 246 },
            new int[]{ 249, 252 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88592 {
    protected static final CharsetCharacteristics ISO88592 = new CharsetCharacteristics(
      68,
      "ISO-8859-2",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 912 },
      new int[]{ 912,
              25488 },
      new OracleCharset[]{
        new OracleCharset(
          32,
          "EE8ISO8859P2",
          true
        )
      },
      new String[]{
        "iso88592"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 162, 162 },
            new int[]{ 164, 164 },
            new int[]{ 167, 168 },
            new int[]{ 173, 173 },
            new int[]{ 176, 176 },
            new int[]{ 178, 178 },
            new int[]{ 180, 180 },
            new int[]{ 184, 184 },
            new int[]{ 189, 189 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-16",
          new int[][]{
            new int[]{   0, 164 },
            new int[]{ 167, 168 },
            new int[]{ 172, 173 },
            new int[]{ 175, 176 },
            new int[]{ 178, 180 },
            new int[]{ 184, 184 },
            new int[]{ 189, 189 },
            new int[]{ 191, 191 },
            new int[]{ 193, 196 },
            new int[]{ 199, 199 },
            new int[]{ 201, 201 },
            new int[]{ 203, 203 },
            new int[]{ 205, 206 },
            new int[]{ 208, 209 },
            new int[]{ 211, 215 },
            new int[]{ 218, 218 },
            new int[]{ 220, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 228 },
            new int[]{ 231, 231 },
            new int[]{ 233, 233 },
            new int[]{ 235, 235 },
            new int[]{ 237, 238 },
            new int[]{ 240, 241 },
            new int[]{ 243, 247 },
            new int[]{ 250, 250 },
            new int[]{ 252, 252 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-4",
          new int[][]{
            new int[]{   0, 162 },
            new int[]{ 164, 164 },
            new int[]{ 167, 169 },
            new int[]{ 173, 174 },
            new int[]{ 176, 178 },
            new int[]{ 180, 180 },
            new int[]{ 183, 185 },
            new int[]{ 189, 190 },
            new int[]{ 193, 194 },
            new int[]{ 196, 196 },
            new int[]{ 200, 203 },
            new int[]{ 205, 206 },
            new int[]{ 208, 208 },
            new int[]{ 212, 212 },
            new int[]{ 214, 215 },
            new int[]{ 218, 218 },
            new int[]{ 220, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 226 },
            new int[]{ 228, 228 },
            new int[]{ 232, 235 },
            new int[]{ 237, 238 },
            new int[]{ 240, 240 },
            new int[]{ 244, 244 },
            new int[]{ 246, 247 },
            new int[]{ 250, 250 },
            new int[]{ 252, 252 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88593 {
    protected static final CharsetCharacteristics ISO88593 = new CharsetCharacteristics(
      69,
      "ISO-8859-3",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 913 },
      new int[]{ 913 },
      new OracleCharset[]{
        new OracleCharset(
          33,
          "SE8ISO8859P3",
          true
        )
      },
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 162, 165 },
            new int[]{ 167, 168 },
            new int[]{ 173, 174 },
            new int[]{ 176, 176 },
            new int[]{ 178, 180 },
            new int[]{ 183, 184 },
            new int[]{ 189, 190 },
            new int[]{ 195, 195 },
            new int[]{ 208, 208 },
            new int[]{ 215, 215 },
            new int[]{ 227, 227 },
            new int[]{ 240, 240 },
            new int[]{ 247, 247 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-1",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 162, 165 },
            new int[]{ 167, 168 },
            new int[]{ 173, 174 },
            new int[]{ 176, 176 },
            new int[]{ 178, 181 },
            new int[]{ 183, 184 },
            new int[]{ 189, 190 },
            new int[]{ 192, 196 },
            new int[]{ 199, 212 },
            new int[]{ 214, 215 },
            new int[]{ 217, 220 },
            new int[]{ 223, 228 },
            new int[]{ 231, 244 },
            new int[]{ 246, 247 },
            new int[]{ 249, 252 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-10",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 162, 165 },
            new int[]{ 167, 168 },
            new int[]{ 173, 174 },
            new int[]{ 176, 176 },
            new int[]{ 178, 180 },
            new int[]{ 183, 184 },
            new int[]{ 189, 190 },
            new int[]{ 193, 196 },
            new int[]{ 201, 201 },
            new int[]{ 203, 203 },
            new int[]{ 205, 208 },
            new int[]{ 211, 212 },
            new int[]{ 214, 215 },
            new int[]{ 218, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 228 },
            new int[]{ 233, 233 },
            new int[]{ 235, 235 },
            new int[]{ 237, 240 },
            new int[]{ 243, 244 },
            new int[]{ 246, 247 },
            new int[]{ 250, 252 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88594 {
    protected static final CharsetCharacteristics ISO88594 = new CharsetCharacteristics(
      70,
      "ISO-8859-4",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 914 },
      new int[]{ 914 },
      new OracleCharset[]{
        new OracleCharset(
          34,
          "NEE8ISO8859P4",
          true
        )
      },
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 164, 164 },
            new int[]{ 167, 168 },
            new int[]{ 173, 173 },
            new int[]{ 175, 176 },
            new int[]{ 178, 178 },
            new int[]{ 180, 180 },
            new int[]{ 184, 184 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-1",
          new int[][]{
            new int[]{   0, 160 },
            new int[]{ 164, 164 },
            new int[]{ 167, 168 },
            new int[]{ 173, 173 },
            new int[]{ 175, 176 },
            new int[]{ 178, 178 },
            new int[]{ 180, 180 },
            new int[]{ 184, 184 },
            new int[]{ 193, 198 },
            new int[]{ 201, 201 },
            new int[]{ 203, 203 },
            new int[]{ 205, 206 },
            new int[]{ 212, 216 },
            new int[]{ 218, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 230 },
            new int[]{ 233, 233 },
            new int[]{ 235, 235 },
            new int[]{ 237, 238 },
            new int[]{ 244, 248 },
            new int[]{ 250, 252 },
            new int[]{ 255, 255 }
          }
        ),
        new OverlappingCharset(
          "ISO-8859-2",
          new int[][]{
            new int[]{   0, 161 },
            new int[]{ 164, 164 },
            new int[]{ 167, 169 },
            new int[]{ 173, 178 },
            new int[]{ 180, 180 },
            new int[]{ 183, 185 },
            new int[]{ 190, 190 },
            new int[]{ 193, 194 },
            new int[]{ 196, 196 },
            new int[]{ 200, 203 },
            new int[]{ 205, 206 },
            new int[]{ 208, 208 },
            new int[]{ 212, 212 },
            new int[]{ 214, 215 },
            new int[]{ 218, 218 },
            new int[]{ 220, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 226 },
            new int[]{ 228, 228 },
            new int[]{ 232, 235 },
            new int[]{ 237, 238 },
            new int[]{ 240, 240 },
            new int[]{ 244, 244 },
            new int[]{ 246, 247 },
            new int[]{ 250, 250 },
            new int[]{ 252, 252 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88595 {
    protected static final CharsetCharacteristics ISO88595 = new CharsetCharacteristics(
      71,
      "ISO-8859-5",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 915 },
      new int[]{ 915,
              25491 },
      new OracleCharset[]{
        new OracleCharset(
          35,
          "CL8ISO8859P5",
          true
        )
      },
      new String[]{
        "is088595",
        "iso88595"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1124",
          new int[][]{
            new int[]{   0, 162 },
            new int[]{ 164, 242 },
            new int[]{ 244, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88596 {
    protected static final CharsetCharacteristics ISO88596 = new CharsetCharacteristics(
      72,
      "ISO-8859-6",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 1089 },
      new int[]{ 1089,
              62227 },
      new OracleCharset[]{
        new OracleCharset(
          36,
          "AR8ISO8859P6",
          true
        )
      },
      new String[]{
        "iso88596"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1046",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88597 {
    protected static final CharsetCharacteristics ISO88597 = new CharsetCharacteristics(
      73,
      "ISO-8859-7",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 813 },
      new int[]{ 813,
              4909,
              9005 },
      new OracleCharset[]{
        new OracleCharset(
          37,
          "EL8ISO8859P7",
          true
        )
      },
      new String[]{
        "greek8",
        "iso88597"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 181 },
            new int[]{ 183, 183 },
            new int[]{ 187, 187 },
            new int[]{ 189, 189 },
            new int[]{ 210, 210 },
            new int[]{ 255, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88598 {
    protected static final CharsetCharacteristics ISO88598 = new CharsetCharacteristics(
      74,
      "ISO-8859-8",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 916 },
      new int[]{ 916,
              62210,
              62215,
              62222,
              62232 },
      new OracleCharset[]{
        new OracleCharset(
          38,
          "IW8ISO8859P8",
          true
        )
      },
      new String[]{
        "iso88598"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "windows-1255",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class ISO88599 {
    protected static final CharsetCharacteristics ISO88599 = new CharsetCharacteristics(
      75,
      "ISO-8859-9",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 920 },
      new int[]{ 920 },
      new OracleCharset[]{
        new OracleCharset(
          39,
          "WE8ISO8859P9",
          true
        )
      },
      new String[]{
        "iso88599"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "windows-1254",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class JIS_X0201 {
    protected static final CharsetCharacteristics JIS_X0201 = new CharsetCharacteristics(
      76,
      "JIS_X0201",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 165 },
            new int[]{ 224, 255 }
          }
        ),
        new OverlappingCharset(
          "x-IBM1041",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class KOI8R {
    protected static final CharsetCharacteristics KOI8R = new CharsetCharacteristics(
      77,
      "KOI8-R",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 878 },
      new int[]{ 878 },
      new OracleCharset[]{
        new OracleCharset(
          196,
          "CL8KOI8R",
          true
        )
      },
      new String[]{
        "koi8"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "KOI8-U",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class KOI8U {
    protected static final CharsetCharacteristics KOI8U = new CharsetCharacteristics(
      78,
      "KOI8-U",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ 1168 },
      new OracleCharset[]{
        new OracleCharset(
          51,
          "CL8KOI8U",
          true
        )
      },
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-KOI8_RU",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class PTCP154 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics PTCP154 = new CharsetCharacteristics(
      79,
      "PTCP154",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 127 },
            new int[]{ 132, 133 },
            new int[]{ 145, 151 },
            new int[]{ 160, 160 },
            new int[]{ 167, 167 },
            new int[]{ 169, 169 },
            new int[]{ 171, 172 },
            new int[]{ 174, 174 },
            new int[]{ 176, 176 },
            new int[]{ 182, 183 },
            new int[]{ 185, 185 },
            new int[]{ 187, 187 }
          }
        )
      }
    );
  }

  protected static class Shift_JIS {
    protected static final CharsetCharacteristics Shift_JIS = new CharsetCharacteristics(
      80,
      "Shift_JIS",
      new int[]{ 1,
              2 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 },
        new byte[] { -127,  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ 897,
              932,
              5039 },
      null,
      new String[]{
        "cp932ms"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "windows-31j",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class TIS620 {
    protected static final CharsetCharacteristics TIS620 = new CharsetCharacteristics(
      81,
      "TIS-620",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ 874,
              1161,
              1162 },
      new OracleCharset[]{
        new OracleCharset(
          41,
          "TH8TISASCII",
          true
        )
      },
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM874",
          new int[][]{
            new int[]{   0, 255 }
          }
        ),
        new OverlappingCharset(
          "x-MacThai",
          new int[][]{
            new int[]{   0, 237 },
            new int[]{ 239, 255 }
          }
        )
      }
    );
  }

  protected static class USASCII {
    protected static final CharsetCharacteristics USASCII = new CharsetCharacteristics(
      82,
      "US-ASCII",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 367 },
      new int[]{ 367,
              1126,
              5222,
              25702,
              61700 },
      new OracleCharset[]{
        new OracleCharset(
          1,
          "US7ASCII",
          true
        )
      },
      new String[]{
        "ascii_7"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class UTF16BE {
    /**
     * U+180E is listed as in the UTF-8 and UTF-32 holders, computed on a JVM whose Unicode data
     * still counted it as whitespace.
     */
    protected static final CharsetCharacteristics UTF16BE = new CharsetCharacteristics(
      83,
      "UTF-16BE",
      new int[]{ 2,
              4 },
      new byte[][]{
        new byte[] {   0,   9 },
        new byte[] {   0,  10 },
        new byte[] {   0,  11 },
        new byte[] {   0,  12 },
        new byte[] {   0,  13 },
        new byte[] {   0,  28 },
        new byte[] {   0,  29 },
        new byte[] {   0,  30 },
        new byte[] {   0,  31 },
        new byte[] {   0,  32 },
        new byte[] {  22, -128 },
        new byte[] {  24,  14 },
        new byte[] {  32,   0 },
        new byte[] {  32,   1 },
        new byte[] {  32,   2 },
        new byte[] {  32,   3 },
        new byte[] {  32,   4 },
        new byte[] {  32,   5 },
        new byte[] {  32,   6 },
        new byte[] {  32,   8 },
        new byte[] {  32,   9 },
        new byte[] {  32,  10 },
        new byte[] {  32,  40 },
        new byte[] {  32,  41 },
        new byte[] {  32,  95 },
        new byte[] {  48,   0 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 10646,
              13488 },
      new int[]{ 1200,
              13488,
              17584 },
      new OracleCharset[]{
        new OracleCharset(
          2000,
          "AL16UTF16",
          true
        )
      },
      null,
      null
    );
  }

  protected static class UTF16LE {
    /**
     * U+180E is listed as in the UTF-8 and UTF-32 holders, computed on a JVM whose Unicode data
     * still counted it as whitespace.
     */
    protected static final CharsetCharacteristics UTF16LE = new CharsetCharacteristics(
      84,
      "UTF-16LE",
      new int[]{ 2,
              4 },
      new byte[][]{
        new byte[] {   9,   0 },
        new byte[] {  10,   0 },
        new byte[] {  11,   0 },
        new byte[] {  12,   0 },
        new byte[] {  13,   0 },
        new byte[] {  28,   0 },
        new byte[] {  29,   0 },
        new byte[] {  30,   0 },
        new byte[] {  31,   0 },
        new byte[] {  32,   0 },
        new byte[] { -128,  22 },
        new byte[] {  14,  24 },
        new byte[] {   0,  32 },
        new byte[] {   1,  32 },
        new byte[] {   2,  32 },
        new byte[] {   3,  32 },
        new byte[] {   4,  32 },
        new byte[] {   5,  32 },
        new byte[] {   6,  32 },
        new byte[] {   8,  32 },
        new byte[] {   9,  32 },
        new byte[] {  10,  32 },
        new byte[] {  40,  32 },
        new byte[] {  41,  32 },
        new byte[] {  95,  32 },
        new byte[] {   0,  48 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 1200 },
      new int[]{ 1202,
              13490,
              17586 },
      new OracleCharset[]{
        new OracleCharset(
          2002,
          "AL16UTF16LE",
          true
        )
      },
      null,
      null
    );
  }

    // Nested holders, one per charset, each declaring that charset's characteristics:
    // UTF-32, UTF-8 and several Windows and other code pages.


    /**
     * Each charset sits in its own nested holder class. The JVM initialises a holder only on the
     * first read of its field, and that initialisation is thread-safe, so a charset's arrays are
     * built only when that charset is first used. The field has the same name as its class and is
     * read as UTF32BE.UTF32BE.
     */
    protected static class UTF32BE {
        protected static final CharsetCharacteristics UTF32BE = 
                new CharsetCharacteristics(85, "UTF-32BE", 
                new int/*byte*/[] { 4 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x00, 0x20 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x16, (byte)'\u0080' }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x18, 0x0E }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x01 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x02 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x03 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x04 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x05 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x06 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x08 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x28 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x29 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x20, 0x5F }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x00, 0x30, 0x00 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { -1 }, 
                /*ICU_UTF_32_BE*/new int/*ecmaCodePage*/[] { 0x04d0 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, null/*overlappable*/) 
    ; // <UTF32BE>
    } // UTF32BE
    protected static class UTF32LE {
        /**
         * Each entry is the matching UTF32BE entry with its four bytes in reverse order, and the
         * order of entries is the same. For example, { 0x00, 0x00, 0x16, 0x80 } there becomes {
         * 0x80, 0x16, 0x00, 0x00 } here. An edit to either table needs the mirrored edit in the
         * other, or the two byte orders will classify different sets. The only other field that
         * differs is the ecma value, 0x04d2 against 0x04d0.
         */
        protected static final CharsetCharacteristics UTF32LE = 
                new CharsetCharacteristics(86, "UTF-32LE", 
                new int/*byte*/[] { 4 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0A, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0B, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0C, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0D, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x1C, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x1D, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x1E, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x1F, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x20, 0x00, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u0080', 0x16, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0E, 0x18, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x01, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x02, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x03, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x04, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x05, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x06, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x08, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x09, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x0A, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x28, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x29, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x5F, 0x20, 0x00, 0x00 }, 
                  /*Binary-classify*/ new byte[] { 0x00, 0x30, 0x00, 0x00 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { -1 }, 
                /*ICU_UTF_32_LE*/new int/*ecmaCodePage*/[] { 0x04d2 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, null/*overlappable*/) 
    ; // <UTF32LE>
    } // UTF32LE
    /**
     * The id 87 follows UTF-32LE's 86. The ids in this class rise from 85 to 113 in declaration
     * order.
     */
    protected static class UTF8 {
        protected static final CharsetCharacteristics UTF8 = 
                new CharsetCharacteristics(87, "UTF-8", 
                new int/*byte*/[] { 1, 2, 3, 4 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E1', (byte)'\u009A', (byte)'\u0080' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E1', (byte)'\u00A0', (byte)'\u008E' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0080' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0081' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0082' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0083' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0084' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0085' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0086' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0088' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u0089' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u008A' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u00A8' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0080', (byte)'\u00A9' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E2', (byte)'\u0081', (byte)'\u009F' }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00E3', (byte)'\u0080', (byte)'\u0080' }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04b8, 0x07fc }, 
                /*ICU_UTF_8*/new int/*ecmaCodePage*/[] { 0x04b8 }, 
                /*ICU_UTF_8*/new OracleCharset[] { new OracleCharset(871, "UTF8", false/*BindDecode*/),
                    new OracleCharset(873, "AL32UTF8", true) 
                    } , 
                /*<UTF8>*/new String[] { "utf8" }, 
                /*<UTF8>*/new OverlappingCharset[] { new OverlappingCharset("x-UTF_8J", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x10FFDC } 
                        } // ranges
                    ) // OverlappingCharset x-UTF_8J
                    } // <UTF8>
                ) // UTF8
    ; // <UTF8>
    } // UTF8
    protected static class windows1250 {
        /**
         * The table, the flags and the single 0x0000..0x00FF overlap are shared with windows-1251
         * and windows-1253 to windows-1255. Both code-page lists hold 0x04e2 (1250 decimal) and
         * 0x14e2, which is 0x04e2 + 0x1000 = 5346.
         */
        protected static final CharsetCharacteristics windows1250 = 
                new CharsetCharacteristics(88, "windows-1250", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e2, 0x14e2 }, 
                /*ICU_windows_1250*/new int/*ecmaCodePage*/[] { 0x04e2, 0x14e2 }, 
                /*ICU_windows_1250*/new OracleCharset[] { new OracleCharset(170, "EE8MSWIN1250", true) } , 
                /*<windows1250>*/new String[] { "cp1250" }, 
                /*<windows1250>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1250_P100-1995", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1250_P100-1995
                    } // <windows1250>
                )  // windows1250
    ; // <windows1250>
    }// windows1250
    protected static class windows1251 {
        /**
         * The code-page values are 0x04e3 (1251 decimal) and 0x04e3 + 0x1000. Everything else
         * follows the windows-1250 layout.
         */
        protected static final CharsetCharacteristics windows1251 = 
                new CharsetCharacteristics(89, "windows-1251", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e3, 0x14e3 }, 
                /*ICU_windows_1251*/new int/*ecmaCodePage*/[] { 0x04e3, 0x14e3 }, 
                /*ICU_windows_1251*/new OracleCharset[] { new OracleCharset(171, "CL8MSWIN1251", true) } , 
                /*<windows1251>*/new String[] { "cp1251" }, 
                /*<windows1251>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1251_P100-1995", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1251_P100-1995
                    } // <windows1251>
                ) // windows1251
    ; // <windows1251>
    } // windows1251
    protected static class windows1252 {
        /**
         * The overlap ranges leave out exactly two values, 0x008E and 0x009E, which are the gaps
         * between 0x008D/0x008F and 0x009D/0x009F. The first code-page list has one value, but the
         * ecma list has four. Only 0x04e4 (1252 decimal) appears in both.
         */
        protected static final CharsetCharacteristics windows1252 = 
                new CharsetCharacteristics(90, "windows-1252", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e4 }, 
                /*ICU_windows_1252*/new int/*ecmaCodePage*/[] { 0x04e4, 0x13ec, 0x14e4, 0x63ec }, 
                /*ICU_windows_1252*/new OracleCharset[] { new OracleCharset(178, "WE8MSWIN1252", true) } , 
                /*<windows1252>*/new String[] { "cp1252" }, 
                /*<windows1252>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1252_P100-2000", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x008D }, 
                      { 0x008F, 0x009D }, 
                      { 0x009F, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1252_P100-2000
                    } // <windows1252>
                ) // windows1252
    ; // <windows1252>
    } // windows1252
    protected static class windows1253 {
        /**
         * The code-page values are 0x04e5 (1253 decimal) and 0x04e5 + 0x1000.
         */
        protected static final CharsetCharacteristics windows1253 = 
                new CharsetCharacteristics(91, "windows-1253", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e5, 0x14e5 }, 
                /*ICU_windows_1253*/new int/*ecmaCodePage*/[] { 0x04e5, 0x14e5 }, 
                /*ICU_windows_1253*/new OracleCharset[] { new OracleCharset(174, "EL8MSWIN1253", true) } , 
                /*<windows1253>*/new String[] { "cp1253" }, 
                /*<windows1253>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1253_P100-1995", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1253_P100-1995
                    } // <windows1253>
                ) // windows1253
    ; // <windows1253>
    } // windows1253
    protected static class windows1254 {
        /**
         * The code-page values are 0x04e6 (1254 decimal) and 0x04e6 + 0x1000.
         */
        protected static final CharsetCharacteristics windows1254 = 
                new CharsetCharacteristics(92, "windows-1254", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e6, 0x14e6 }, 
                /*ICU_windows_1254*/new int/*ecmaCodePage*/[] { 0x04e6, 0x14e6 }, 
                /*ICU_windows_1254*/new OracleCharset[] { new OracleCharset(177, "TR8MSWIN1254", true) } , 
                /*<windows1254>*/new String[] { "cp1254" }, 
                /*<windows1254>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1254_P100-1995", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1254_P100-1995
                    } // <windows1254>
                ) // windows1254
    ; // <windows1254>
    } // windows1254
    protected static class windows1255 {
        /**
         * The first code-page list holds only 0x04e7 (1255 decimal). The ecma list adds 0x14e7 and
         * four values from 0xf30f to 0xf324.
         */
        protected static final CharsetCharacteristics windows1255 = 
                new CharsetCharacteristics(93, "windows-1255", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e7 }, 
                /*ICU_windows_1255*/new int/*ecmaCodePage*/[] { 0x04e7, 0x14e7, 0xf30f, 0xf31d, 0xf31f, 0xf324 }, 
                /*ICU_windows_1255*/new OracleCharset[] { new OracleCharset(175, "IW8MSWIN1255", true) } , 
                /*<windows1255>*/new String[] { "cp1255" }, 
                /*<windows1255>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1255_P100-1995", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1255_P100-1995
                    } // <windows1255>
                ) // windows1255
    ; // <windows1255>
    } // windows1255
    protected static class windows1256 {
        /**
         * The ecma list adds 0x14e8 and 0xf314 to 0x04e8 (1256 decimal). The overlap charset name
         * has a different form from its neighbours, x-windows-1256S, so name lookups must use it
         * exactly as written.
         */
        protected static final CharsetCharacteristics windows1256 = 
                new CharsetCharacteristics(94, "windows-1256", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e8 }, 
                /*ICU_windows_1256*/new int/*ecmaCodePage*/[] { 0x04e8, 0x14e8, 0xf314 }, 
                /*ICU_windows_1256*/new OracleCharset[] { new OracleCharset(560, "AR8MSWIN1256", true) } , 
                /*<windows1256>*/new String[] { "cp1256" }, 
                /*<windows1256>*/new OverlappingCharset[] { new OverlappingCharset("x-windows-1256S", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-windows-1256S
                    } // <windows1256>
                ) // windows1256
    ; // <windows1256>
    } // windows1256
    protected static class windows1257 {
        /**
         * This is the only Windows code page here with two overlap sets. The hp-roman8 set has
         * eleven ranges, several of them single values such as { 0x00A9, 0x00A9 }, which cover one
         * value only if the end is inclusive. The ISO-8859-13 set leaves out just 0x008E.
         */
        protected static final CharsetCharacteristics windows1257 = 
                new CharsetCharacteristics(95, "windows-1257", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x04e9, 0x14e9 }, 
                /*ICU_windows_1257*/new int/*ecmaCodePage*/[] { 0x04e9, 0x14e9 }, 
                /*ICU_windows_1257*/new OracleCharset[] { new OracleCharset(179, "BLT8MSWIN1257", true) } , 
                /*<windows1257>*/new String[] { "cp1257" }, 
                /*<windows1257>*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x008D }, 
                      { 0x008F, 0x00A7 }, 
                      { 0x00A9, 0x00A9 }, 
                      { 0x00AB, 0x00AE }, 
                      { 0x00B0, 0x00B4 }, 
                      { 0x00B6, 0x00B7 }, 
                      { 0x00B9, 0x00B9 }, 
                      { 0x00BB, 0x00BE }, 
                      { 0x00D7, 0x00D7 }, 
                      { 0x00F7, 0x00F7 }, 
                      { 0x00FF, 0x00FF } 
                        } // ranges
                    ), // OverlappingCharset hp-roman8 
                    new OverlappingCharset("ISO-8859-13", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x008D }, 
                      { 0x008F, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset ISO-8859-13
                    } // <windows1257>
                ) // windows1257
    ; // <windows1257>
    } // windows1257
    protected static class windows1258 {
        /**
         * The first code-page list is { 0x0469, 0x04ea }, while the ecma list is { 0x04ea, 0x14ea
         * }. Only 0x04ea (1258 decimal) appears in both lists.
         */
        protected static final CharsetCharacteristics windows1258 = 
                new CharsetCharacteristics(96, "windows-1258", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x0469, 0x04ea }, 
                /*ICU_windows_1258*/new int/*ecmaCodePage*/[] { 0x04ea, 0x14ea }, 
                /*ICU_windows_1258*/new OracleCharset[] { new OracleCharset(45, "VN8MSWIN1258", true) } , 
                /*<windows1258>*/new String[] { "cp1258" }, 
                /*<windows1258>*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1258_P100-1997", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x00FF } 
                        } // ranges
                    ) // OverlappingCharset x-ibm-1258_P100-1997
                    } // <windows1258>
                ) // windows1258
    ; // <windows1258>
    } // windows1258
    /**
     * The id 97 is followed by 99 in the next holder.
     */
    protected static class windows31j {
        protected static final CharsetCharacteristics windows31j = 
                new CharsetCharacteristics(97, "windows-31j", 
                new int/*byte*/[] { 1, 2 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u0081', 0x40 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x03a4 }, 
                /*ICU_windows_31j*/new int/*ecmaCodePage*/[] { 0x03af, 0x13a4, 0x23a4, 0x63a4, 0x83a4, 0x93a4 }, 
                /*ICU_windows_31j*/new OracleCharset[] { new OracleCharset(832, "JA16SJIS", true),
                                                                                                new OracleCharset(834, "JA16SJISYEN", false/*BindDecode*/),
                                                                                                new OracleCharset(838, "JA16SJISTILDE", false/*BindDecode*/) 
                                                                                                } , 
 /*<windows31j>*/new String[] { "cp932", "sjis" }, 
 /*<windows31j>*/new OverlappingCharset[] { new OverlappingCharset("x-IBM943", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x215F }, 
                                        { 0x2170, 0xFFFF } 
                                          } // ranges
                                      ), // OverlappingCharset x-IBM943
                                      new OverlappingCharset("x-MS932_0213", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0xFFFF } 
                                          } // ranges
                                      ) // OverlappingCharset x-MS932_0213
                                      } // <windows31j>
                                  ) // windows31j
    ; // <windows31j>
    } // windows31j
    /**
     * The id 99 is followed by 102 in the next holder.
     */
    protected static class xBig5Solaris {
        protected static final CharsetCharacteristics xBig5Solaris = 
                new CharsetCharacteristics(99, "x-Big5-Solaris", 
                new int/*byte*/[] { 1, 2 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00A1', 0x40 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { -1 }, 
                /*ICU_x__Big5_Solaris*/new int/*ecmaCodePage*/[] { -1 }, 
                /*ICU_x__Big5_Solaris*/null/*oracleCharsets*/, 
                /*ICU_x__Big5_Solaris*/null/*mimeNames*/, 
                /*ICU_x__Big5_Solaris*/new OverlappingCharset[] { new OverlappingCharset("Big5-HKSCS", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x03F6 }, 
                      { 0x0482, 0x3004 }, 
                      { 0x3008, 0x3040 }, 
                      { 0x3097, 0x309C }, 
                      { 0x30A0, 0x30A0 }, 
                      { 0x30FB, 0x30FB }, 
                      { 0x3100, 0xFFFF } 
                        } // ranges
                    ) // OverlappingCharset "Big5-HKSCS"
                    } // <x-Big5-Solaris>
                ) // x-Big5-Solaris
    ; // x-Big5-Solaris
    } // x-Big5-Solaris <xBig5Solaris>
    /**
     * The id 102 is followed by 104 in the next holder.
     */
    protected static class xEUC_JP_LINUX {
        /**
         * There are three overlap sets with different gaps. Big5 skips 0x4E00..0x8A86 and
         * 0x8A88..0x9FCC and lets 0x8A87 through on its own. EUC-KR has the same ranges up to
         * 0x4DFF but omits 0x8A87 and merges the high ranges into 0x9FCD..0xFF3E and
         * 0xFF40..0xFF65. GB2312 has fewer, wider ranges. Ranges run in ascending order and never
         * overlap. Pairs with equal ends, such as { 0x03A2, 0x03A2 }, would be empty unless the
         * end is inclusive.
         */
        protected static final CharsetCharacteristics xEUC_JP_LINUX = 
                new CharsetCharacteristics(102, "x-EUC_JP_LINUX", 
                new int/*byte*/[] { 1, 2 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }, 
                  /*Binary-classify*/ new byte[] { (byte)'\u00A1', (byte)'\u00A1' }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { -1 }, 
                /*ICU_x__EUC_JP_LINUX*/new int/*ecmaCodePage*/[] { -1 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__EUC_JP_LINUX*/new OverlappingCharset[] { new OverlappingCharset("Big5", 
                                          new int/*cp*/[/*ranges*/][] { 
                                            { 0x0000, 0x038D }, 
                                            { 0x03A2, 0x03A2 }, 
                                            { 0x03F6, 0x03F6 }, 
                                            { 0x0482, 0x2129 }, 
                                            { 0x212E, 0x3004 }, 
                                            { 0x3008, 0x3040 }, 
                                            { 0x3097, 0x309C }, 
                                            { 0x30A0, 0x30A0 }, 
                                            { 0x30FB, 0x30FB }, 
                                            { 0x3100, 0x4DFF }, 
                                            { 0x8A87, 0x8A87 }, 
                                            { 0x9FCD, 0xFF0F }, 
                                            { 0xFF1A, 0xFF20 }, 
                                            { 0xFF3B, 0xFF3E }, 
                                            { 0xFF40, 0xFF40 }, 
                                            { 0xFF5B, 0xFF65 }, 
                                            { 0xFFBF, 0xFFFF } 
                                              } // ranges
                                          ), // OverlappingCharset "Big5"
                                          new OverlappingCharset("EUC-KR", 
                                          new int/*cp*/[/*ranges*/][] { 
                                            { 0x0000, 0x038D }, 
                                            { 0x03A2, 0x03A2 }, 
                                            { 0x03F6, 0x03F6 }, 
                                            { 0x0482, 0x2129 }, 
                                            { 0x212E, 0x3004 }, 
                                            { 0x3008, 0x3040 }, 
                                            { 0x3097, 0x309C }, 
                                            { 0x30A0, 0x30A0 }, 
                                            { 0x30FB, 0x30FB }, 
                                            { 0x3100, 0x4DFF }, 
                                                                                     { 0x9FCD, 0xFF3E }, 
                                                                                     { 0xFF40, 0xFF65 }, 
                                                                                     { 0xFFBF, 0xFFFF } 
                                                                                                              } // ranges
                    ), // OverlappingCharset "EUC-KR"
                    new OverlappingCharset("GB2312", 
                    new int/*cp*/[/*ranges*/][] { 
                      { 0x0000, 0x2129 }, 
                      { 0x212E, 0x3004 }, 
                      { 0x3008, 0x309C }, 
                      { 0x30A0, 0x30FB }, 
                      { 0x3100, 0x4DFF }, 
                      { 0x9FCD, 0xFF3E }, 
                      { 0xFF40, 0xFF65 }, 
                      { 0xFFBF, 0xFFFF } 
                        } // ranges
                    ) // OverlappingCharset "GB2312"
                    } // <x-EUC_JP_LINUX>
                ) // x-EUC_JP_LINUX
    ; // x-EUC_JP_LINUX
    } // x-EUC_JP_LINUX <xEUC_JP_LINUX>
    protected static class xIBM1006 {
        /**
         * The hp-roman8 ranges leave out 0x00A1..0x00AA and everything above 0x00AE. This charset
         * is marked as not round-tripping every character through UTF-16, though spaces do.
         */
        protected static final CharsetCharacteristics xIBM1006 = 
                new CharsetCharacteristics(105, "x-IBM1006", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x03ee }, 
                /*ICU_x__IBM1006*/new int/*ecmaCodePage*/[] { 0x03ee }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1006*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00A0 }, 
                                        { 0x00AB, 0x00AE } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <x-IBM1006>
                                  ) // x-IBM1006
    ; // x-IBM1006
    } // x-IBM1006 <xIBM1006>
    protected static class xIBM1025 {
        /**
         * The table uses 0x05, 0x15 and 0x40 in the first, second and last entries, where the
         * Windows tables use 0x09, 0x0A and 0x20. The detail is NO_DETAILS rather than ASCII. Both
         * code-page lists hold 0x0401 (1025 decimal).
         */
        protected static final CharsetCharacteristics xIBM1025 = 
                new CharsetCharacteristics(106, "x-IBM1025", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x05 }, 
                  /*Binary-classify*/ new byte[] { 0x15 }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x40 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { 0x0401 }, 
                /*ICU_x__IBM1025*/new int/*ecmaCodePage*/[] { 0x0401 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1025*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-1154_P100-1999", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset x-ibm-1154_P100-1999
                                      } // <x-IBM1025>
                                  ) // x-IBM1025
    ; //x-IBM1025
    } // x-IBM1025 <xIBM1025>
    protected static class xIBM1027 {
        /**
         * The two lists differ: the first holds 0x0403 (1027 decimal) and the ecma list holds
         * 0x1403, which is 0x0403 + 0x1000. The table is the same as x-IBM1025's.
         */
        protected static final CharsetCharacteristics xIBM1027 = 
                new CharsetCharacteristics(107, "x-IBM1027", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x05 }, 
                  /*Binary-classify*/ new byte[] { 0x15 }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x40 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { 0x0403 }, 
                /*ICU_x__IBM1027*/new int/*ecmaCodePage*/[] { 0x1403 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1027*/new OverlappingCharset[] { new OverlappingCharset("x-ibm-5123_P100-1999", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset x-ibm-5123_P100-1999
                                      } // <xIBM1027>
                                  ) // x-IBM1027
    ; // x-IBM1027
    } // x-IBM1027 <xIBM1027>
    protected static class xIBM1041 {
        /**
         * The sixth entry is 0x1A, where the other single-byte tables have 0x1C. The two overlap
         * sets differ: hp-roman8 leaves out 0x00A6..0x00DF, while JIS_X0201 covers 0x0000..0x00FF
         * in full.
         */
        protected static final CharsetCharacteristics xIBM1041 = 
                new CharsetCharacteristics(108, "x-IBM1041", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1A }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { 0x0411 }, 
                /*ICU_x__IBM1041*/new int/*ecmaCodePage*/[] { 0x0411, 0x1411 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1041*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00A5 }, 
                                        { 0x00E0, 0x00FF } 
                                          } // ranges
                                      ), // OverlappingCharset hp-roman8
                                      new OverlappingCharset("JIS_X0201", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset JIS_X0201
                                      } // <xIBM1041>
                                  ) // xIBM1041
    ; // xIBM1041
    } // xIBM1041 <xIBM1041>
    protected static class xIBM1043 {
        /**
         * The ecma list puts 0x0388 ahead of 0x0413 (1043 decimal), and the first list holds only
         * 0x0413.
         */
        protected static final CharsetCharacteristics xIBM1043 = 
                new CharsetCharacteristics(109, "x-IBM1043", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x0413 }, 
                /*ICU_x__IBM1043*/new int/*ecmaCodePage*/[] { 0x0388, 0x0413 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1043*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <xIBM1043>
                                  ) // xIBM1043
    ; // xIBM1043
    } // xIBM1043 <xIBM1043>
    protected static class xIBM1046 {
        /**
         * The first code-page list holds only 0x0416 (1046 decimal). The ecma list adds 0x1416 and
         * 0x2416, which are the same value plus 0x1000 and plus 0x2000.
         */
        protected static final CharsetCharacteristics xIBM1046 = 
                new CharsetCharacteristics(110, "x-IBM1046", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { 0x0416 }, 
                /*ICU_x__IBM1046*/new int/*ecmaCodePage*/[] { 0x0416, 0x1416, 0x2416 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1046*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x007F }, 
                                        { 0x0081, 0x0082 }, 
                                        { 0x0088, 0x008F }, 
                                        { 0x009C, 0x00A0 }, 
                                        { 0x00A4, 0x00A4 }, 
                                        { 0x00AC, 0x00AD }, 
                                        { 0x00BB, 0x00BB }, 
                                        { 0x00BF, 0x00BF }, 
                                        { 0x00F6, 0x00FA }, 
                                        { 0x00FF, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <xIBM1046>
                                  ) // xIBM1046
    ; // xIBM1046
    } //xIBM1046 <xIBM1046>
    protected static class xIBM1046S {
        /**
         * The table and all other arguments match x-IBM1046 except the code-page lists and the
         * hp-roman8 ranges. Both code-page lists here hold only -1. The ranges are narrower: {
         * 0x00A0, 0x00A0 } in place of { 0x009C, 0x00A0 }, and { 0x00F6, 0x00F6 } in place of {
         * 0x00F6, 0x00FA }.
         */
        protected static final CharsetCharacteristics xIBM1046S = 
                new CharsetCharacteristics(111, "x-IBM1046S", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { -1 }, 
                /*ICU_x__IBM1046S*/new int/*ecmaCodePage*/[] { -1 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                 /*ICU_x__IBM1046S*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x007F }, 
                                        { 0x0081, 0x0082 }, 
                                        { 0x0088, 0x008F }, 
                                        { 0x00A0, 0x00A0 }, 
                                        { 0x00A4, 0x00A4 }, 
                                        { 0x00AC, 0x00AD }, 
                                        { 0x00BB, 0x00BB }, 
                                        { 0x00BF, 0x00BF }, 
                                        { 0x00F6, 0x00F6 }, 
                                        { 0x00FF, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <xIBM1046S>
                                  ) // xIBM1046S
    ; // xIBM1046S
    } // xIBM1046S <xIBM1046S>
    protected static class xIBM1088 {
        /**
         * The table is the same as windows-1252's, but the detail is NO_DETAILS rather than ASCII.
         * Both lists hold 0x0440 (1088 decimal).
         */
        protected static final CharsetCharacteristics xIBM1088 = 
                new CharsetCharacteristics(112, "x-IBM1088", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x09 }, 
                  /*Binary-classify*/ new byte[] { 0x0A }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x20 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { 0x0440 }, 
                /*ICU_x__IBM1088*/new int/*ecmaCodePage*/[] { 0x0440 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1088*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <xIBM1088>
                                  ) // xIBM1088
    ; // xIBM1088
    } // xIBM1088 <xIBM1088>
    protected static class xIBM1097 {
        /**
         * The first code-page list holds 0x0449 (1097 decimal), but the ecma list holds only -1,
         * so the two lists do not agree here. Like x-IBM1025 and x-IBM1027, the table uses 0x05,
         * 0x15 and 0x40 where most single-byte tables use 0x09, 0x0A and 0x20. There are fourteen
         * hp-roman8 ranges, ascending and non-overlapping.
         */
        protected static final CharsetCharacteristics xIBM1097 = 
                new CharsetCharacteristics(113, "x-IBM1097", 
                new int/*byte*/[] { 1 }, 
                new byte[/*jmBaseCharWidthBytes*/][/*pType*/] { 
                  /*Binary-classify*/ new byte[] { 0x05 }, 
                  /*Binary-classify*/ new byte[] { 0x15 }, 
                  /*Binary-classify*/ new byte[] { 0x0B }, 
                  /*Binary-classify*/ new byte[] { 0x0C }, 
                  /*Binary-classify*/ new byte[] { 0x0D }, 
                  /*Binary-classify*/ new byte[] { 0x1C }, 
                  /*Binary-classify*/ new byte[] { 0x1D }, 
                  /*Binary-classify*/ new byte[] { 0x1E }, 
                  /*Binary-classify*/ new byte[] { 0x1F }, 
                  /*Binary-classify*/ new byte[] { 0x40 }
                    }, 
                SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.NO_DETAILS, 
                new int[] { 0x0449 }, 
                /*ICU_x__IBM1097*/new int/*ecmaCodePage*/[] { -1 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, 
                /*ICU_x__IBM1097*/new OverlappingCharset[] { new OverlappingCharset("hp-roman8", 
                                      new int/*cp*/[/*ranges*/][] { 
                                        { 0x0000, 0x0042 }, 
                                        { 0x004A, 0x0050 }, 
                                        { 0x005A, 0x0061 }, 
                                        { 0x006A, 0x006C }, 
                                        { 0x006E, 0x006F }, 
                                        { 0x0079, 0x007F }, 
                                        { 0x008A, 0x008B }, 
                                        { 0x00A1, 0x00A1 }, 
                                        { 0x00BA, 0x00BB }, 
                                        { 0x00BF, 0x00C0 }, 
                                        { 0x00CA, 0x00CA }, 
                                        { 0x00D0, 0x00D0 }, 
                                        { 0x00E0, 0x00E1 }, 
                                        { 0x00FF, 0x00FF } 
                                          } // ranges
                                      ) // OverlappingCharset hp-roman8
                                      } // <xIBM1097>
                                  ) // xIBM1097
            ; // xIBM1097
    } // xIBM1097 <xIBM1097>

    /**
     * Holds charset definitions as nested holder classes, each defining the
     * characteristics of one x-IBM or related charset: its byte patterns,
     * round-trip settings, detail flags, code page numbers and overlapping
     * charset ranges.
     */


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

  protected static class xIBM301 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM301 = new CharsetCharacteristics(
      139,
      "x-IBM301",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 301 },
      new int[]{ 301,
              4397,
              8493,
              24877 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1362",
          new int[][]{
            new int[]{   0, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12292 },
            new int[]{ 12296, 12352 },
            new int[]{ 12439, 12444 },
            new int[]{ 12448, 12448 },
            new int[]{ 12539, 12539 },
            new int[]{ 12544, 19967 },
            new int[]{ 40909, 63743 },
            new int[]{ 64110, 65295 },
            new int[]{ 65306, 65312 },
            new int[]{ 65339, 65342 },
            new int[]{ 65344, 65344 },
            new int[]{ 65371, 65535 }
          }
        ),
        new OverlappingCharset(
          "x-IBM927",
          new int[][]{
            new int[]{   0, 8543 },
            new int[]{ 8585, 19967 },
            new int[]{ 28107, 28107 },
            new int[]{ 40909, 63743 },
            new int[]{ 64110, 65535 }
          }
        ),
        new OverlappingCharset(
          "GB_2312-80",
          new int[][]{
            new int[]{   0,   0 }
          }
        )
      }
    );
  }

  protected static class xIBM33722 {
    protected static final CharsetCharacteristics xIBM33722 = new CharsetCharacteristics(
      140,
      "x-IBM33722",
      new int[]{ 1,
              2,
              3 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 },
        new byte[] { -95, -95 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 5050,
              33722 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM33722A",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class xIBM33722A {
    /**
     * Computed with ICU4J's ibm-33722_P120-1999, which ICU lists under this Java name.
     */
    protected static final CharsetCharacteristics xIBM33722A = new CharsetCharacteristics(
      141,
      "x-IBM33722A",
      new int[]{ 1,
              2,
              3 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 },
        new byte[] { -95, -95 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM33722",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class xIBM33722C {
    /**
     * Computed with ICU4J's ibm-33722_P120-1999, which ICU lists under this Java name.
     */
    protected static final CharsetCharacteristics xIBM33722C = new CharsetCharacteristics(
      142,
      "x-IBM33722C",
      new int[]{ 1,
              2,
              3 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 },
        new byte[] { -95, -95 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ 5050,
              9146,
              13242,
              33722 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM33722",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class xIBM420S {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM420S = new CharsetCharacteristics(
      143,
      "x-IBM420S",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ibm-16804-s390",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM720 {
    protected static final CharsetCharacteristics xIBM720 = new CharsetCharacteristics(
      144,
      "x-IBM720",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  26 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 720 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 129 },
            new int[]{ 132, 132 },
            new int[]{ 134, 134 },
            new int[]{ 141, 144 },
            new int[]{ 148, 148 },
            new int[]{ 156, 156 },
            new int[]{ 174, 223 },
            new int[]{ 240, 240 },
            new int[]{ 247, 251 },
            new int[]{ 253, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858",
          new int[][]{
            new int[]{   0, 144 },
            new int[]{ 147, 148 },
            new int[]{ 150, 151 },
            new int[]{ 156, 156 },
            new int[]{ 174, 223 },
            new int[]{ 230, 230 },
            new int[]{ 240, 240 },
            new int[]{ 247, 251 },
            new int[]{ 253, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM737 {
    protected static final CharsetCharacteristics xIBM737 = new CharsetCharacteristics(
      145,
      "x-IBM737",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 737 },
      new int[]{ 737,
              25313 },
      null,
      new String[]{
        "cp737"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 127 },
            new int[]{ 176, 223 },
            new int[]{ 241, 243 },
            new int[]{ 246, 251 },
            new int[]{ 253, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM808 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM808 = new CharsetCharacteristics(
      146,
      "x-IBM808",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 808 },
      new int[]{ 808 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM866",
          new int[][]{
            new int[]{   0, 255 }
          }
        ),
        new OverlappingCharset(
          "x-ibm-1125_P100-1997",
          new int[][]{
            new int[]{   0, 241 },
            new int[]{ 248, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM833 {
    protected static final CharsetCharacteristics xIBM833 = new CharsetCharacteristics(
      147,
      "x-IBM833",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  37 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ 833,
              4929,
              9025,
              13121 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0,  65 },
            new int[]{  74,  81 },
            new int[]{  90,  97 },
            new int[]{ 106, 108 },
            new int[]{ 110, 113 },
            new int[]{ 121, 128 },
            new int[]{ 144, 144 },
            new int[]{ 160, 161 },
            new int[]{ 176, 185 },
            new int[]{ 189, 192 },
            new int[]{ 202, 208 },
            new int[]{ 218, 225 },
            new int[]{ 234, 239 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM-Thai",
          new int[][]{
            new int[]{   0,  65 },
            new int[]{  74,  81 },
            new int[]{  90,  97 },
            new int[]{ 106, 113 },
            new int[]{ 121, 137 },
            new int[]{ 144, 153 },
            new int[]{ 160, 169 },
            new int[]{ 176, 185 },
            new int[]{ 189, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM834 {
    protected static final CharsetCharacteristics xIBM834 = new CharsetCharacteristics(
      148,
      "x-IBM834",
      new int[]{ 2 },
      new byte[][]{
        new byte[] {  64,  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 834 },
      new int[]{ 834,
              4930,
              9026,
              13122,
              17218 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1351",
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 185 },
            new int[]{ 187, 191 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8318 },
            new int[]{ 8320, 8457 },
            new int[]{ 8468, 8485 },
            new int[]{ 8487, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12352 },
            new int[]{ 12439, 12448 },
            new int[]{ 12539, 12592 },
            new int[]{ 12687, 19967 },
            new int[]{ 40909, 44031 },
            new int[]{ 55204, 63743 },
            new int[]{ 64110, 65295 },
            new int[]{ 65306, 65312 },
            new int[]{ 65339, 65342 },
            new int[]{ 65344, 65344 },
            new int[]{ 65371, 65535 }
          }
        ),
        new OverlappingCharset(
          "x-IBM300",
          new int[][]{
            new int[]{   0, 169 },
            new int[]{ 171, 185 },
            new int[]{ 187, 191 },
            new int[]{ 215, 215 },
            new int[]{ 247, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8318 },
            new int[]{ 8320, 8457 },
            new int[]{ 8468, 8485 },
            new int[]{ 8487, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12352 },
            new int[]{ 12439, 12448 },
            new int[]{ 12539, 12592 },
            new int[]{ 12687, 19967 },
            new int[]{ 38982, 38982 },
            new int[]{ 40909, 44031 },
            new int[]{ 55204, 63743 },
            new int[]{ 64110, 65535 }
          }
        ),
        new OverlappingCharset(
          "GB_2312-80",
          new int[][]{
            new int[]{   0,   0 }
          }
        )
      }
    );
  }

  protected static class xIBM835 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM835 = new CharsetCharacteristics(
      149,
      "x-IBM835",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 835 },
      new int[]{ 835,
              4931,
              9027 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1351",
          new int[][]{
            new int[]{   0, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 909 },
            new int[]{ 930, 930 },
            new int[]{ 1014, 1014 },
            new int[]{ 1154, 8489 },
            new int[]{ 8494, 8543 },
            new int[]{ 8585, 12292 },
            new int[]{ 12296, 12320 },
            new int[]{ 12336, 12352 },
            new int[]{ 12439, 12444 },
            new int[]{ 12448, 12448 },
            new int[]{ 12539, 12539 },
            new int[]{ 12544, 12548 },
            new int[]{ 12590, 19967 },
            new int[]{ 40909, 63743 },
            new int[]{ 64110, 65074 },
            new int[]{ 65077, 65100 },
            new int[]{ 65104, 65295 },
            new int[]{ 65306, 65312 },
            new int[]{ 65339, 65342 },
            new int[]{ 65344, 65344 },
            new int[]{ 65371, 65535 }
          }
        ),
        new OverlappingCharset(
          "x-IBM300",
          new int[][]{
            new int[]{   0, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 12320 },
            new int[]{ 12336, 12548 },
            new int[]{ 12590, 19967 },
            new int[]{ 26999, 26999 },
            new int[]{ 40909, 63743 },
            new int[]{ 64110, 65074 },
            new int[]{ 65077, 65100 },
            new int[]{ 65104, 65535 }
          }
        ),
        new OverlappingCharset(
          "GB_2312-80",
          new int[][]{
            new int[]{   0,   0 }
          }
        )
      }
    );
  }

  protected static class xIBM836 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM836 = new CharsetCharacteristics(
      150,
      "x-IBM836",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ 836,
              4932,
              9028,
              13124 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM-Thai",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM837 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM837 = new CharsetCharacteristics(
      151,
      "x-IBM837",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 837 },
      new int[]{ 837,
              4933,
              9029 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "GB_2312-80",
          new int[][]{
            new int[]{   0,   0 }
          }
        ),
        new OverlappingCharset(
          "x-IBM4933",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }

  protected static class xIBM856 {
    protected static final CharsetCharacteristics xIBM856 = new CharsetCharacteristics(
      152,
      "x-IBM856",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 856 },
      new int[]{ 856,
              4952,
              13144,
              17240,
              25432,
              29528,
              33624,
              37720 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM862",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM859 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM859 = new CharsetCharacteristics(
      153,
      "x-IBM859",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 859 },
      new int[]{ 859,
              4955,
              25435 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 127 },
            new int[]{ 156, 156 },
            new int[]{ 158, 158 },
            new int[]{ 168, 170 },
            new int[]{ 173, 180 },
            new int[]{ 184, 197 },
            new int[]{ 200, 207 },
            new int[]{ 213, 213 },
            new int[]{ 217, 220 },
            new int[]{ 223, 223 },
            new int[]{ 238, 238 },
            new int[]{ 240, 242 },
            new int[]{ 244, 246 },
            new int[]{ 248, 248 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM00858",
          new int[][]{
            new int[]{   0, 170 },
            new int[]{ 173, 220 },
            new int[]{ 222, 238 },
            new int[]{ 240, 242 },
            new int[]{ 244, 246 },
            new int[]{ 248, 248 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM775",
          new int[][]{
            new int[]{   0, 127 },
            new int[]{ 129, 130 },
            new int[]{ 132, 132 },
            new int[]{ 134, 134 },
            new int[]{ 142, 146 },
            new int[]{ 148, 148 },
            new int[]{ 153, 158 },
            new int[]{ 162, 162 },
            new int[]{ 168, 170 },
            new int[]{ 173, 180 },
            new int[]{ 184, 197 },
            new int[]{ 200, 207 },
            new int[]{ 213, 213 },
            new int[]{ 217, 220 },
            new int[]{ 223, 225 },
            new int[]{ 228, 230 },
            new int[]{ 238, 238 },
            new int[]{ 240, 242 },
            new int[]{ 244, 246 },
            new int[]{ 248, 248 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM861",
          new int[][]{
            new int[]{   0, 138 },
            new int[]{ 142, 148 },
            new int[]{ 150, 150 },
            new int[]{ 153, 163 },
            new int[]{ 168, 170 },
            new int[]{ 173, 180 },
            new int[]{ 184, 197 },
            new int[]{ 200, 207 },
            new int[]{ 213, 213 },
            new int[]{ 217, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 225 },
            new int[]{ 230, 230 },
            new int[]{ 238, 238 },
            new int[]{ 240, 242 },
            new int[]{ 244, 246 },
            new int[]{ 248, 248 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM865",
          new int[][]{
            new int[]{   0, 170 },
            new int[]{ 173, 180 },
            new int[]{ 184, 197 },
            new int[]{ 200, 207 },
            new int[]{ 213, 213 },
            new int[]{ 217, 220 },
            new int[]{ 223, 223 },
            new int[]{ 225, 225 },
            new int[]{ 230, 230 },
            new int[]{ 238, 238 },
            new int[]{ 240, 242 },
            new int[]{ 244, 246 },
            new int[]{ 248, 248 },
            new int[]{ 250, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM864S {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM864S = new CharsetCharacteristics(
      154,
      "x-IBM864S",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ -1 },
      new int[]{ -1 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 143 },
            new int[]{ 145, 145 },
            new int[]{ 147, 152 },
            new int[]{ 155, 156 },
            new int[]{ 159, 161 },
            new int[]{ 163, 164 },
            new int[]{ 166, 167 },
            new int[]{ 172, 172 },
            new int[]{ 187, 187 },
            new int[]{ 191, 192 },
            new int[]{ 219, 222 },
            new int[]{ 254, 255 }
          }
        ),
        new OverlappingCharset(
          "IBM864",
          new int[][]{
            new int[]{   0, 152 },
            new int[]{ 155, 156 },
            new int[]{ 159, 161 },
            new int[]{ 163, 164 },
            new int[]{ 166, 167 },
            new int[]{ 172, 172 },
            new int[]{ 176, 185 },
            new int[]{ 187, 187 },
            new int[]{ 191, 192 },
            new int[]{ 219, 222 },
            new int[]{ 224, 224 },
            new int[]{ 254, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM867 {
    protected static final CharsetCharacteristics xIBM867 = new CharsetCharacteristics(
      155,
      "x-IBM867",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  26 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 867 },
      new int[]{ 867 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "IBM437",
          new int[][]{
            new int[]{   0, 127 },
            new int[]{ 155, 229 },
            new int[]{ 231, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM874 {
    protected static final CharsetCharacteristics xIBM874 = new CharsetCharacteristics(
      156,
      "x-IBM874",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ -1 },
      new int[]{ 4970,
              9066,
              13162,
              25450,
              29546 },
      null,
      new String[]{
        "cp874",
        "cp874ibm"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 159 },
            new int[]{ 223, 223 },
            new int[]{ 239, 239 },
            new int[]{ 250, 255 }
          }
        ),
        new OverlappingCharset(
          "TIS-620",
          new int[][]{
            new int[]{   0, 159 },
            new int[]{ 161, 218 },
            new int[]{ 223, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM875 {
    protected static final CharsetCharacteristics xIBM875 = new CharsetCharacteristics(
      157,
      "x-IBM875",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  64 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 875 },
      new int[]{ 875,
              4971 },
      null,
      new String[]{
        "cp875"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ibm-4971_P100-1999",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM897 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM897 = new CharsetCharacteristics(
      158,
      "x-IBM897",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 897 },
      new int[]{ 4993,
              9089,
              13185,
              33665,
              37761 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "hp-roman8",
          new int[][]{
            new int[]{   0, 165 },
            new int[]{ 224, 255 }
          }
        ),
        new OverlappingCharset(
          "JIS_X0201",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM921 {
    protected static final CharsetCharacteristics xIBM921 = new CharsetCharacteristics(
      159,
      "x-IBM921",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 921 },
      new int[]{ 921,
              25497 },
      null,
      new String[]{
        "cp921"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "ISO-8859-13",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM922 {
    protected static final CharsetCharacteristics xIBM922 = new CharsetCharacteristics(
      160,
      "x-IBM922",
      new int[]{ 1 },
      new byte[][]{
        new byte[] {   9 },
        new byte[] {  10 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  32 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.ASCII,
      new int[]{ 922 },
      new int[]{ 922,
              25498 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-ibm-902_P100-1999",
          new int[][]{
            new int[]{   0, 255 }
          }
        )
      }
    );
  }

  protected static class xIBM927 {
    /**
     * No JVM at hand when this entry was computed had this charset, so the byte lengths, whitespace
     * and flags are the generator's empty defaults. Regenerate them on a JVM that has it.
     */
    protected static final CharsetCharacteristics xIBM927 = new CharsetCharacteristics(
      161,
      "x-IBM927",
      new int[]{},
      new byte[][]{},
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 927 },
      new int[]{ 927,
              5023 },
      null,
      null,
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1351",
          new int[][]{
            new int[]{   0, 247 },
            new int[]{ 706, 709 },
            new int[]{ 722, 8543 },
            new int[]{ 8585, 12320 },
            new int[]{ 12336, 12548 },
            new int[]{ 12590, 19967 },
            new int[]{ 28107, 28107 },
            new int[]{ 40909, 63743 },
            new int[]{ 64110, 65074 },
            new int[]{ 65077, 65100 },
            new int[]{ 65104, 65535 }
          }
        ),
        new OverlappingCharset(
          "GB_2312-80",
          new int[][]{
            new int[]{   0,   0 }
          }
        )
      }
    );
  }

  protected static class xIBM930 {
    protected static final CharsetCharacteristics xIBM930 = new CharsetCharacteristics(
      162,
      "x-IBM930",
      new int[]{ 1,
              4 },
      new byte[][]{
        new byte[] {   5 },
        new byte[] {  21 },
        new byte[] {  11 },
        new byte[] {  12 },
        new byte[] {  13 },
        new byte[] {  28 },
        new byte[] {  29 },
        new byte[] {  30 },
        new byte[] {  31 },
        new byte[] {  64 },
        new byte[] {  14,  64,  64,  15 }
      },
      SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
      AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
      CharsetDetail.NO_DETAILS,
      new int[]{ 290,
              930,
              5026 },
      new int[]{ 930,
              5026,
              13218,
              17314 },
      null,
      new String[]{
        "cp5026",
        "cp5026yen",
        "cp930",
        "cp930yen"
      },
      new OverlappingCharset[]{
        new OverlappingCharset(
          "x-IBM1390",
          new int[][]{
            new int[]{   0, 65535 }
          }
        )
      }
    );
  }
    /**
     * Holds nested holder classes, each defining the characteristics of one character set,
     * such as its sample byte sequences, CCSIDs, aliases and overlapping charsets.
     */


    /**
     * Each charset sits in its own static nested holder class. The JVM builds the
     * CharsetCharacteristics only when the holder's field is first read. Class initialization
     * rules make that construction run once, even under concurrent first access. The first
     * constructor argument is 163 here and rises by one in each holder below, ending at 188.
     */
    protected static class xIBM930A {
        /**
         * The four-byte sample is 14 (shift-out), 64, 64, then 15 (shift-in), so it switches into
         * double-byte mode and back. Its length, 4, appears in the length array. The overlap range
         * {0, 65535} spans all 65536 sixteen-bit values, so x-IBM1390 is listed as overlapping
         * across the whole range.
         */
        protected static final CharsetCharacteristics xIBM930A = new CharsetCharacteristics(
            163,
            "x-IBM930A",
            new int[] {1, 4},
            new byte[][] {
                {5}, {21}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1390", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Apart from the second sample, 37, the sample table matches xIBM930A, including the
     * shift-out/shift-in sequence. The alias array holds "cp933".
     */
    protected static class xIBM933 {
        protected static final CharsetCharacteristics xIBM933 = new CharsetCharacteristics(
            164,
            "x-IBM933",
            new int[] {1, 4},
            new byte[][] {
                {5}, {37}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {833, 933}, new int[] {933, 5029, 9125, 13221, 17317},
            null, new String[] {"cp933"}, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1364", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    protected static class xIBM935 {
        protected static final CharsetCharacteristics xIBM935 = new CharsetCharacteristics(
            165,
            "x-IBM935",
            new int[] {1, 4},
            new byte[][] {
                {5}, {21}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {836, 935}, new int[] {935, 5031, 9127, 13223},
            null, new String[] {"cp935"}, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1388", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    protected static class xIBM937 {
        protected static final CharsetCharacteristics xIBM937 = new CharsetCharacteristics(
            166,
            "x-IBM937",
            new int[] {1, 4},
            new byte[][] {
                {5}, {21}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {937}, new int[] {937, 5033},
            null, new String[] {"cp937"}, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1371", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Four aliases are listed. The second int array here also contains 300, which the first does
     * not.
     */
    protected static class xIBM939 {
        protected static final CharsetCharacteristics xIBM939 = new CharsetCharacteristics(
            167,
            "x-IBM939",
            new int[] {1, 4},
            new byte[][] {
                {5}, {21}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {939, 5035}, new int[] {300, 939, 5035, 9131},
            null, new String[] {"cp5035yen", "cp5035", "cp939yen", "cp939"}, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1399", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    protected static class xIBM939A {
        protected static final CharsetCharacteristics xIBM939A = new CharsetCharacteristics(
            168,
            "x-IBM939A",
            new int[] {1, 4},
            new byte[][] {
                {5}, {21}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {64}, {
                    14, 64, 64, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1399", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Java bytes are signed, so the sample -127, 64 is the unsigned pair 0x81 0x40 (256 - 127 =
     * 129 = 0x81). This entry and xIBM942C each list the other as a full-range overlap. Changing
     * one without the other makes the pair asymmetric.
     */
    protected static class xIBM942 {
        protected static final CharsetCharacteristics xIBM942 = new CharsetCharacteristics(
            169,
            "x-IBM942",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {26}, {29}, {30},
                {31}, {32}, {
                    -127, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {942}, new int[] {5038, 25518, 29614},
            null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM942C", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Like the other "C" entries paired with a base entry (943C, 949C, 954C), this one carries
     * CharsetDetail.ASCII where its partner carries NO_DETAILS. Its first int array is {-1} and
     * its second is {942}.
     */
    protected static class xIBM942C {
        protected static final CharsetCharacteristics xIBM942C = new CharsetCharacteristics(
            170,
            "x-IBM942C",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -127, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {942}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM942", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Overlap ranges are inclusive [low, high] pairs, since {0, 0} and {930, 930} name a single
     * value. Here windows-31j covers everything except 8544..8559 (0x2160..0x216F, 16 values),
     * while x-IBM943C covers the full range.
     */
    protected static class xIBM943 {
        protected static final CharsetCharacteristics xIBM943 = new CharsetCharacteristics(
            171,
            "x-IBM943",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -127, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {-1}, new int[] {9135, 13231}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("windows-31j", new int[][] {
                    {0, 8543}, {8560, 65535},
                }),
                new OverlappingCharset("x-IBM943C", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Mirrors xIBM943. It has the same windows-31j gap at 8544..8559 and lists x-IBM943 as a
     * full-range overlap.
     */
    protected static class xIBM943C {
        protected static final CharsetCharacteristics xIBM943C = new CharsetCharacteristics(
            172,
            "x-IBM943C",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -127, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {943}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("windows-31j", new int[][] {
                    {0, 8543}, {8560, 65535},
                }),
                new OverlappingCharset("x-IBM943", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * The only sample is two bytes, -95 64, which is 0xA1 0x40 unsigned. The GB_2312-80 entry {0,
     * 0} covers the single value 0.
     */
    protected static class xIBM947 {
        protected static final CharsetCharacteristics xIBM947 = new CharsetCharacteristics(
            173,
            "x-IBM947",
            new int[] {2},
            new byte[][] {
                {-95, 64},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {947}, new int[] {947, 5043, 13235, 17331, 21427},
            null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1351", new int[][] {
                    {0, 247}, {706, 709}, {722, 909}, {930, 930}, {1014, 1014},
                    {1154, 8489}, {8494, 8543}, {8585, 12292}, {12296, 12320},
                    {12336, 12352}, {12439, 12444}, {12448, 12448}, {12539, 12539},
                    {12544, 12548}, {12590, 19967}, {40909, 63743}, {64110, 65074},
                    {65077, 65100}, {65104, 65295}, {65306, 65312}, {65339, 65342},
                    {65344, 65344}, {65371, 65535},
                }),
                new OverlappingCharset("GB_2312-80", new int[][] {
                    {0, 0},
                })
            });
    }

    /**
     * The Big5 range list is identical to the x-IBM1351 list in xIBM947 and the GB18030 list in
     * xIBM964. Each is a separate array literal, so editing one leaves the other two unchanged.
     */
    protected static class xIBM948 {
        protected static final CharsetCharacteristics xIBM948 = new CharsetCharacteristics(
            174,
            "x-IBM948",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -127, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {948}, new int[] {938, 948, 25524, 29620},
            null, null, new OverlappingCharset[] {
                new OverlappingCharset("Big5", new int[][] {
                    {0, 247}, {706, 709}, {722, 909}, {930, 930}, {1014, 1014},
                    {1154, 8489}, {8494, 8543}, {8585, 12292}, {12296, 12320},
                    {12336, 12352}, {12439, 12444}, {12448, 12448}, {12539, 12539},
                    {12544, 12548}, {12590, 19967}, {40909, 63743}, {64110, 65074},
                    {65077, 65100}, {65104, 65295}, {65306, 65312}, {65339, 65342},
                    {65344, 65344}, {65371, 65535},
                }),
                new OverlappingCharset("Shift_JIS", new int[][] {
                    {0, 247}, {706, 709}, {722, 8543}, {8585, 12320}, {12336, 12548},
                    {12590, 19967}, {28107, 28107}, {40909, 63743}, {64110, 65074},
                    {65077, 65100}, {65104, 65535},
                })
            }
        );
    }

    /**
     * The two-byte sample -95, -95 is 0xA1 0xA1 unsigned. This entry and xIBM949C each list the
     * other as a full-range overlap.
     */
    protected static class xIBM949 {
        protected static final CharsetCharacteristics xIBM949 = new CharsetCharacteristics(
            175,
            "x-IBM949",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {-1}, new int[] {5045, 25525, 29621, 33717, 37813},
            null, new String[] {"cp949"}, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM949C", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    protected static class xIBM949C {
        protected static final CharsetCharacteristics xIBM949C = new CharsetCharacteristics(
            176,
            "x-IBM949C",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM949", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * The -95, 64 sample is 0xA1 0x40 unsigned. x-IBM1370 is the only overlap and covers the full
     * range.
     */
    protected static class xIBM950 {
        protected static final CharsetCharacteristics xIBM950 = new CharsetCharacteristics(
            177,
            "x-IBM950",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, 64,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {5046, 9142, 13238}, null, new String[] {"cp950"},
            new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1370", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * The x-IBM1351 and x-IBM1380 lists share their first 18 pairs. After that, x-IBM1380 adds the
     * single values 36468 and 37294 and ends with {64110, 65535}. x-IBM1351 instead keeps
     * splitting the range above 64110.
     */
    protected static class xIBM951 {
        protected static final CharsetCharacteristics xIBM951 = new CharsetCharacteristics(
            178,
            "x-IBM951",
            new int[] {2},
            new byte[][] {
                {-95, -95},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {951}, new int[] {5047},
            null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1351", new int[][] {
                    {0, 169}, {171, 185}, {187, 191}, {215, 215}, {247, 247},
                    {706, 709}, {722, 909}, {930, 930}, {1014, 1014}, {1154, 8318},
                    {8320, 8457}, {8468, 8485}, {8487, 8489}, {8494, 8543},
                    {8585, 12352}, {12439, 12448}, {12539, 12592}, {12687, 19967},
                    {40909, 44031}, {55204, 63743}, {64110, 65295}, {65306, 65312},
                    {65339, 65342}, {65344, 65344}, {65371, 65535},
                }),
                new OverlappingCharset("x-IBM1380", new int[][] {
                    {0, 169}, {171, 185}, {187, 191}, {215, 215}, {247, 247},
                    {706, 709}, {722, 909}, {930, 930}, {1014, 1014}, {1154, 8318},
                    {8320, 8457}, {8468, 8485}, {8487, 8489}, {8494, 8543},
                    {8585, 12352}, {12439, 12448}, {12539, 12592}, {12687, 19967},
                    {36468, 36468}, {37294, 37294}, {40909, 44031}, {55204, 63743},
                    {64110, 65535},
                }),
                new OverlappingCharset("GB_2312-80", new int[][] {
                    {0, 0},
                })
            }
        );
    }

    /**
     * The length array allows 3, while the samples here are one and two bytes only. This entry and
     * xIBM954C list each other as full-range overlaps.
     */
    protected static class xIBM954 {
        protected static final CharsetCharacteristics xIBM954 = new CharsetCharacteristics(
            179,
            "x-IBM954",
            new int[] {1, 2, 3},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {954}, new int[] {-1}, null, new String[] {"cp954"},
            new OverlappingCharset[] {
                new OverlappingCharset("x-IBM954C", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    protected static class xIBM954C {
        protected static final CharsetCharacteristics xIBM954C = new CharsetCharacteristics(
            180,
            "x-IBM954C",
            new int[] {1, 2, 3},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM954", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * The length array allows 4, while the samples are one and two bytes. The GB18030 ranges match
     * the lists in xIBM947 and xIBM948.
     */
    protected static class xIBM964 {
        protected static final CharsetCharacteristics xIBM964 = new CharsetCharacteristics(
            181,
            "x-IBM964",
            new int[] {1, 2, 4},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {964}, new int[] {5060}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("GB18030", new int[][] {
                    {0, 247}, {706, 709}, {722, 909}, {930, 930}, {1014, 1014},
                    {1154, 8489}, {8494, 8543}, {8585, 12292}, {12296, 12320},
                    {12336, 12352}, {12439, 12444}, {12448, 12448}, {12539, 12539},
                    {12544, 12548}, {12590, 19967}, {40909, 63743}, {64110, 65074},
                    {65077, 65100}, {65104, 65295}, {65306, 65312}, {65339, 65342},
                    {65344, 65344}, {65371, 65535},
                })
            }
        );
    }

    /**
     * EUC-KR is listed as overlapping across the full sixteen-bit range.
     */
    protected static class xIBM970 {
        protected static final CharsetCharacteristics xIBM970 = new CharsetCharacteristics(
            182,
            "x-IBM970",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    -95, -95,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {970}, new int[] {5066, 17354, 21450, 25546}, null, null,
            new OverlappingCharset[] {
                new OverlappingCharset("EUC-KR", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * Only one two-byte sample, 0xA1 0xA1, is given. The GB_2312-80 entry again covers the single
     * value 0.
     */
    protected static class xIBM971 {
        protected static final CharsetCharacteristics xIBM971 = new CharsetCharacteristics(
            183,
            "x-IBM971",
            new int[] {2},
            new byte[][] {
                {-95, -95},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.NO_DETAILS, new int[] {971}, new int[] {5067},
            null, null, new OverlappingCharset[] {
                new OverlappingCharset("x-IBM1362", new int[][] {
                    {0, 65535},
                }),
                new OverlappingCharset("GB_2312-80", new int[][] {
                    {0, 0},
                })
            }
        );
    }

    /**
     * Every sample here is a single byte, though the length array also allows 2. Big5 covers
     * everything except 2304..2403 (0x0900..0x0963) and 2406..2415 (0x0966..0x096F).
     */
    protected static class xISCII91 {
        protected static final CharsetCharacteristics xISCII91 = new CharsetCharacteristics(
            184,
            "x-ISCII91",
            new int[] {1, 2},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {806, 4902}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("Big5", new int[][] {
                    {0, 2303}, {2404, 2405}, {2416, 65535},
                })
            }
        );
    }

    /**
     * The eight-byte sample is ESC $ ) G (0x1B 0x24 0x29 0x47), an ISO 2022 designation of a
     * multibyte set. It is followed by shift-out, one two-byte character 0x21 0x21, and shift-in.
     * Its length, 8, appears in the length array.
     */
    protected static class xISO2022CNCNS {
        protected static final CharsetCharacteristics xISO2022CNCNS = new CharsetCharacteristics(
            185,
            "x-ISO-2022-CN-CNS",
            new int[] {1, 8},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    0x1B, 0x24, 0x29, 0x47, 14, 0x21, 0x21, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("ISO-2022-CN", new int[][] {
                    {0, 65535},
                })
            }
        );
    }

    /**
     * This sample differs from the one in xISO2022CNCNS only in the final byte of the escape
     * sequence, 0x41 instead of 0x47. Within each overlap list, pairs run in ascending order and
     * do not overlap one another.
     */
    protected static class xISO2022CNGB {
        protected static final CharsetCharacteristics xISO2022CNGB = new CharsetCharacteristics(
            186,
            "x-ISO-2022-CN-GB",
            new int[] {1, 8},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32}, {
                    0x1B, 0x24, 0x29, 0x41, 14, 0x21, 0x21, 15,
                },
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("ISO-2022-KR", new int[][] {
                    {0, 215}, {247, 247}, {706, 709}, {722, 909}, {930, 930},
                    {1014, 1014}, {1154, 8543}, {8585, 12292}, {12296, 12320},
                    {12336, 12352}, {12439, 12448}, {12539, 12548}, {12590, 13311},
                    {19894, 19967}, {40909, 65100}, {65104, 65295}, {65306, 65312},
                    {65339, 65342}, {65344, 65344}, {65371, 65535},
                })
            }
        );
    }

    /**
     * The ranges stop at 255 because this is a single-byte set whose length array holds only 1.
     * TIS-620 covers all 256 values, and x-MacThai covers all but 238.
     */
    protected static class xiso885911 {
        protected static final CharsetCharacteristics xiso885911 = new CharsetCharacteristics(
            187,
            "x-iso-8859-11",
            new int[] {1},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("TIS-620", new int[][] {
                    {0, 255},
                }),
                new OverlappingCharset("x-MacThai", new int[][] {
                    {0, 237}, {239, 255},
                })
            }
        );
    }

    /**
     * ISO-8859-6 is listed as overlapping over all 256 single-byte values.
     */
    protected static class xISO88596S {
        protected static final CharsetCharacteristics xISO88596S = new CharsetCharacteristics(
            188,
            "x-ISO-8859-6S",
            new int[] {1},
            new byte[][] {
                {9}, {10}, {11}, {12}, {13}, {28}, {29}, {30},
                {31}, {32},
            }, SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
            CharsetDetail.ASCII, new int[] {-1}, new int[] {-1}, null, null, new OverlappingCharset[] {
                new OverlappingCharset("ISO-8859-6", new int[][] {
                    {0, 255},
                })
            }
        );
    }

    /**
     * Nested static classes, each defining the characteristics of a single
     * extended character set, such as its byte patterns, round-trip behaviour,
     * detail flags and the overlapping charsets that it shares code points with.
     */



	/**
	 * Each nested class holds one constant with the same name as the class. Final fixes only the
	 * reference. The arrays inside can still be written by code that can reach them, and every
	 * user of the constant would see that change.
	 */
	protected static class xJIS0208
	{
		/**
		 * Every entry passes its arguments in one fixed order. First comes a number that is
		 * distinct within this file, running from 189 here up to 211 and rising by one per class.
		 * Then the charset name, the allowed character lengths in bytes, the byte patterns, two
		 * round-trip flags, a detail flag, two int arrays, a null slot, an optional name list and
		 * the overlapping charsets. Each pattern's length is one of the listed lengths, so here
		 * the only pattern has two bytes.
		 */
		protected final static CharsetCharacteristics xJIS0208 =
			new CharsetCharacteristics( 189, "x-JIS0208",
				new int[] { 2, },
				new byte[][] { { 33, 33, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-IBM1351", new int[][] { { 0, 909, }, { 930, 930, }, { 1014, 1014, }, { 1154, 8489, }, { 8494, 12292, }, { 12296, 12352, }, { 12439, 12444, }, { 12448, 12448, }, { 12539, 12539, }, { 12544, 19967, }, { 40909, 65295, }, { 65306, 65312, }, { 65339, 65342, }, { 65344, 65344, }, { 65371, 65535, }, } ), new OverlappingCharset( "GB_2312-80", new int[][] { { 0, 0, }, } ), } );
	}

	protected static class xJohab
	{
		/**
		 * Java bytes are signed, so a pattern byte above 127 is written as that value minus 256.
		 * That is why the last, two-byte pattern here has a negative first element. The one-byte
		 * patterns come first and match length 1, and the last matches length 2.
		 */
		protected final static CharsetCharacteristics xJohab =
			new CharsetCharacteristics( 190, "x-Johab",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -39, 49, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "Big5", new int[][] { { 0, 169, }, { 171, 185, }, { 187, 191, }, { 215, 215, }, { 247, 247, }, { 706, 709, }, { 722, 909, }, { 930, 930, }, { 1014, 1014, }, { 1154, 8318, }, { 8320, 8457, }, { 8468, 8485, }, { 8487, 8489, }, { 8494, 8543, }, { 8585, 12352, }, { 12439, 12448, }, { 12539, 12592, }, { 12687, 19967, }, { 40909, 44031, }, { 55204, 63743, }, { 64110, 65295, }, { 65306, 65312, }, { 65339, 65342, }, { 65344, 65344, }, { 65371, 65535, }, } ), } );
	}

	protected static class xKOI8_RU
	{
		/**
		 * The int array after the detail flag holds one positive number here, while most entries
		 * hold a single -1. Every entry in this file keeps these as one-element arrays.
		 */
		protected final static CharsetCharacteristics xKOI8_RU =
			new CharsetCharacteristics( 191, "x-KOI8_RU",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1167, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "KOI8-U", new int[][] { { 0, 173, }, { 175, 189, }, { 191, 255, }, } ), } );
	}

	protected static class xKSC5601
	{
		/**
		 * A single pair of 0 to 65535 covers every 16-bit value, unlike the gapped range lists of
		 * other entries.
		 */
		protected final static CharsetCharacteristics xKSC5601 =
			new CharsetCharacteristics( 192, "x-KSC5601",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -95, -95, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "EUC-KR", new int[][] { { 0, 65535, }, } ), } );
	}

	protected static class xMacArabic
	{
		/**
		 * Overlap bounds are inclusive, which is why single values are written as pairs such as
		 * 129 to 129. In every list here the pairs ascend without overlapping each other. One
		 * entry may list several overlapping charsets, each with its own ranges.
		 */
		protected final static CharsetCharacteristics xMacArabic =
			new CharsetCharacteristics( 193, "x-MacArabic",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 127, }, { 129, 129, }, { 140, 140, }, { 147, 147, }, { 152, 152, }, { 155, 155, }, { 160, 175, }, { 186, 192, }, { 219, 223, }, { 251, 253, }, } ), new OverlappingCharset( "IBM864", new int[][] { { 0, 127, }, { 129, 129, }, { 140, 140, }, { 147, 147, }, { 152, 152, }, { 155, 155, }, { 160, 196, }, { 198, 233, }, { 241, 241, }, { 251, 253, }, } ), new OverlappingCharset( "ISO-8859-6", new int[][] { { 0, 127, }, { 129, 129, }, { 140, 140, }, { 147, 147, }, { 152, 152, }, { 155, 155, }, { 160, 175, }, { 186, 242, }, { 251, 253, }, } ), new OverlappingCharset( "x-MacCentralEurope", new int[][] { { 0, 129, }, { 131, 131, }, { 133, 135, }, { 138, 138, }, { 140, 140, }, { 142, 142, }, { 146, 147, }, { 151, 156, }, { 159, 175, }, { 186, 192, }, { 219, 223, }, { 251, 253, }, } ), new OverlappingCharset( "x-MacCroatian", new int[][] { { 0, 138, }, { 140, 175, }, { 186, 192, }, { 219, 223, }, { 251, 253, }, } ), } );
	}

	protected static class xMacCentralEurope
	{
		/**
		 * Overlapping charsets are named by plain strings, so a misspelt name still compiles.
		 * Names such as x-MacCentralEurope match the name argument of another entry in this file.
		 */
		protected final static CharsetCharacteristics xMacCentralEurope =
			new CharsetCharacteristics( 194, "x-MacCentralEurope",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1282, },
				new int[] { -1, },
				null,
				new String[] { "mac_ee", },
				new OverlappingCharset[] { new OverlappingCharset( "x-mac-centraleurroman", new int[][] { { 0, 255, }, } ), } );
	}

	protected static class xMacCroatian
	{
		protected final static CharsetCharacteristics xMacCroatian =
			new CharsetCharacteristics( 195, "x-MacCroatian",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { 1284, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 127, }, { 160, 166, }, { 168, 168, }, { 170, 173, }, { 176, 180, }, { 182, 184, }, { 186, 186, }, { 192, 195, }, { 197, 197, }, { 199, 199, }, { 201, 202, }, { 209, 221, }, { 223, 228, }, { 247, 248, }, { 251, 252, }, } ), new OverlappingCharset( "ISO-8859-2", new int[][] { { 0, 127, }, { 160, 166, }, { 168, 174, }, { 176, 180, }, { 182, 186, }, { 190, 190, }, { 192, 195, }, { 197, 202, }, { 208, 221, }, { 223, 228, }, { 230, 230, }, { 232, 232, }, { 240, 240, }, { 247, 248, }, { 251, 252, }, } ), new OverlappingCharset( "x-MacCentralEurope", new int[][] { { 0, 128, }, { 131, 131, }, { 133, 135, }, { 138, 138, }, { 142, 142, }, { 146, 146, }, { 151, 151, }, { 153, 156, }, { 159, 168, }, { 170, 173, }, { 176, 180, }, { 182, 184, }, { 186, 186, }, { 192, 195, }, { 197, 197, }, { 199, 199, }, { 201, 202, }, { 205, 205, }, { 209, 221, }, { 223, 228, }, { 231, 231, }, { 234, 234, }, { 238, 239, }, { 242, 242, }, { 247, 248, }, { 251, 252, }, { 255, 255, }, } ), new OverlappingCharset( "x-MacGreek", new int[][] { { 0, 128, }, { 131, 131, }, { 133, 134, }, { 136, 138, }, { 141, 145, }, { 148, 149, }, { 153, 154, }, { 157, 168, }, { 170, 173, }, { 176, 180, }, { 182, 184, }, { 186, 186, }, { 192, 195, }, { 197, 197, }, { 199, 199, }, { 201, 202, }, { 207, 207, }, { 209, 221, }, { 223, 228, }, { 247, 248, }, { 251, 252, }, } ), new OverlappingCharset( "x-MacIceland", new int[][] { { 0, 168, }, { 170, 173, }, { 175, 184, }, { 186, 189, }, { 191, 197, }, { 199, 199, }, { 201, 207, }, { 209, 221, }, { 223, 229, }, { 231, 231, }, { 233, 239, }, { 241, 248, }, { 251, 252, }, { 255, 255, }, } ), } );
	}

	protected static class xMacCyrillic
	{
		/**
		 * Overlap is recorded per direction and need not be symmetric. This entry lists
		 * x-MacUkraine over all of 0 to 255, while xMacUkraine lists x-MacCyrillic with 162 and
		 * 182 left out.
		 */
		protected final static CharsetCharacteristics xMacCyrillic =
			new CharsetCharacteristics( 196, "x-MacCyrillic",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1283, },
				new int[] { 1283, },
				null,
				new String[] { "mac_cyr", },
				new OverlappingCharset[] { new OverlappingCharset( "x-MacUkraine", new int[][] { { 0, 255, }, } ), } );
	}

	protected static class xMacDingbat
	{
		/**
		 * The detail flag is chosen independently of the patterns. This entry and xMacSymbol both
		 * have one-byte patterns yet use NO_DETAILS.
		 */
		protected final static CharsetCharacteristics xMacDingbat =
			new CharsetCharacteristics( 197, "x-MacDingbat",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 255, }, } ), } );
	}

	protected static class xMacGreek
	{
		/**
		 * The name list can hold more than one string. It is null in entries that have none.
		 */
		protected final static CharsetCharacteristics xMacGreek =
			new CharsetCharacteristics( 198, "x-MacGreek",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1280, },
				new int[] { 1280, },
				null,
				new String[] { "macgrk2", "macgreek", },
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 127, }, { 129, 130, }, { 132, 132, }, { 135, 135, }, { 139, 140, }, { 146, 147, }, { 150, 152, }, { 155, 156, }, { 160, 160, }, { 168, 169, }, { 172, 175, }, { 177, 180, }, { 194, 194, }, { 197, 197, }, { 199, 202, }, { 208, 214, }, { 255, 255, }, } ), new OverlappingCharset( "x-MacArabic", new int[][] { { 0, 160, }, { 168, 169, }, { 172, 175, }, { 177, 180, }, { 194, 194, }, { 197, 197, }, { 199, 202, }, { 208, 214, }, { 255, 255, }, } ), } );
	}

	protected static class xMacHebrew
	{
		protected final static CharsetCharacteristics xMacHebrew =
			new CharsetCharacteristics( 199, "x-MacHebrew",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 127, }, { 160, 197, }, { 201, 202, }, { 208, 213, }, { 222, 222, }, { 251, 255, }, } ), } );
	}

	protected static class xMacIceland
	{
		protected final static CharsetCharacteristics xMacIceland =
			new CharsetCharacteristics( 200, "x-MacIceland",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { 1286, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-MacCroatian", new int[][] { { 0, 159, }, { 161, 173, }, { 175, 184, }, { 186, 189, }, { 191, 215, }, { 218, 219, }, { 225, 229, }, { 231, 231, }, { 233, 255, }, } ), new OverlappingCharset( "x-MacRoman", new int[][] { { 0, 159, }, { 161, 188, }, { 190, 219, }, { 225, 255, }, } ), } );
	}

	protected static class xMacRoman
	{
		/**
		 * The two int arrays may hold the same number, as in xMacCyrillic and xMacGreek, or
		 * different ones, as in xMacTurkish.
		 */
		protected final static CharsetCharacteristics xMacRoman =
			new CharsetCharacteristics( 201, "x-MacRoman",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1275, },
				new int[] { -1, },
				null,
				new String[] { "mac", "roman93", },
				new OverlappingCharset[] { new OverlappingCharset( "macintosh", new int[][] { { 0, 255, }, } ), } );
	}

	protected static class xMacRomania
	{
		protected final static CharsetCharacteristics xMacRomania =
			new CharsetCharacteristics( 202, "x-MacRomania",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { 1285, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-MacCroatian", new int[][] { { 0, 173, }, { 176, 184, }, { 186, 189, }, { 192, 215, }, { 218, 221, }, { 224, 229, }, { 231, 231, }, { 233, 255, }, } ), new OverlappingCharset( "x-MacGreek", new int[][] { { 0, 128, }, { 131, 131, }, { 133, 134, }, { 136, 138, }, { 141, 145, }, { 148, 149, }, { 153, 154, }, { 157, 173, }, { 176, 180, }, { 182, 184, }, { 186, 186, }, { 192, 195, }, { 197, 202, }, { 207, 215, }, { 218, 221, }, { 224, 228, }, { 240, 240, }, { 247, 254, }, } ), } );
	}

	protected static class xMacSymbol
	{
		protected final static CharsetCharacteristics xMacSymbol =
			new CharsetCharacteristics( 203, "x-MacSymbol",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS,
				new int[] { 1038, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "hp-roman8", new int[][] { { 0, 64, }, { 91, 96, }, { 123, 160, }, { 162, 165, }, { 167, 191, }, { 195, 255, }, } ), } );
	}

	protected static class xMacThai
	{
		protected final static CharsetCharacteristics xMacThai =
			new CharsetCharacteristics( 204, "x-MacThai",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				new String[] { "macthai", },
				new OverlappingCharset[] { new OverlappingCharset( "TIS-620", new int[][] { { 0, 255, }, } ), } );
	}

	protected static class xMacTurkish
	{
		protected final static CharsetCharacteristics xMacTurkish =
			new CharsetCharacteristics( 205, "x-MacTurkish",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { 1281, },
				new int[] { 1282, },
				null,
				new String[] { "turkish8", "macturk", },
				new OverlappingCharset[] { new OverlappingCharset( "x-MacIceland", new int[][] { { 0, 217, }, { 224, 255, }, } ), } );
	}

	protected static class xMacUkraine
	{
		protected final static CharsetCharacteristics xMacUkraine =
			new CharsetCharacteristics( 206, "x-MacUkraine",
				new int[] { 1, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-MacCyrillic", new int[][] { { 0, 161, }, { 163, 181, }, { 183, 255, }, } ), } );
	}

	protected static class xMS932_0213
	{
		/**
		 * The two round-trip flags are independent. Here the space round-trips while not every
		 * character does, and xMS950HKSCS and xPCK use the same combination.
		 */
		protected final static CharsetCharacteristics xMS932_0213 =
			new CharsetCharacteristics( 207, "x-MS932_0213",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -127, 64, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-IBM948", new int[][] { { 0, 169, }, { 171, 185, }, { 187, 191, }, { 215, 215, }, { 247, 247, }, { 706, 709, }, { 722, 767, }, { 885, 961, }, { 963, 7675, }, { 7958, 8030, }, { 8062, 8254, }, { 8257, 8457, }, { 8468, 8494, }, { 8506, 8543, }, { 8585, 12336, }, { 12342, 12343, }, { 12349, 12435, }, { 12439, 12446, }, { 12448, 12534, }, { 12539, 12542, }, { 12544, 12783, }, { 12800, 13311, }, { 19894, 19967, }, { 28107, 28107, }, { 40909, 63743, }, { 64110, 65381, }, { 65471, 65535, }, } ), } );
	}

	protected static class xMS950HKSCS
	{
		/**
		 * Overlap bounds are not limited to 16 bits. The upper bound 195028 here lies beyond
		 * 65535, as does the 1114076 bound of the UTF-8 overlap in xUTF_8J.
		 */
		protected final static CharsetCharacteristics xMS950HKSCS =
			new CharsetCharacteristics( 208, "x-MS950-HKSCS",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -95, 64, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "Big5-HKSCS", new int[][] { { 0, 715, }, { 722, 195028, }, } ), } );
	}

	protected static class xPCK
	{
		/**
		 * Two overlapping charsets can cover nearly the same span. Windows-31j covers 0 to 65535,
		 * and x-IBM943 covers the same span except 8544 to 8559.
		 */
		protected final static CharsetCharacteristics xPCK =
			new CharsetCharacteristics( 209, "x-PCK",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -127, 64, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "windows-31j", new int[][] { { 0, 65535, }, } ), new OverlappingCharset( "x-IBM943", new int[][] { { 0, 8543, }, { 8560, 65535, }, } ), } );
	}

	protected static class xSJIS_0213
	{
		/**
		 * The overlap list matches that of xMS932_0213 value for value, but this entry marks all
		 * characters as round-trippable. Each list is its own array literal, so editing one does
		 * not change the other.
		 */
		protected final static CharsetCharacteristics xSJIS_0213 =
			new CharsetCharacteristics( 210, "x-SJIS_0213",
				new int[] { 1, 2, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -127, 64, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "x-IBM948", new int[][] { { 0, 169, }, { 171, 185, }, { 187, 191, }, { 215, 215, }, { 247, 247, }, { 706, 709, }, { 722, 767, }, { 885, 961, }, { 963, 7675, }, { 7958, 8030, }, { 8062, 8254, }, { 8257, 8457, }, { 8468, 8494, }, { 8506, 8543, }, { 8585, 12336, }, { 12342, 12343, }, { 12349, 12435, }, { 12439, 12446, }, { 12448, 12534, }, { 12539, 12542, }, { 12544, 12783, }, { 12800, 13311, }, { 19894, 19967, }, { 28107, 28107, }, { 40909, 63743, }, { 64110, 65381, }, { 65471, 65535, }, } ), } );
	}

	protected static class xUTF_8J
	{
		/**
		 * Lengths 1 to 4 are listed, but the patterns here have only one or three bytes, so a
		 * listed length need not have a matching pattern.
		 */
		protected final static CharsetCharacteristics xUTF_8J =
			new CharsetCharacteristics( 211, "x-UTF_8J",
				new int[] { 1, 2, 3, 4, },
				new byte[][] { { 9, }, { 10, }, { 11, }, { 12, }, { 13, }, { 28, }, { 29, }, { 30, }, { 31, }, { 32, }, { -31, -102, -128, }, { -31, -96, -114, }, { -30, -128, -128, }, { -30, -128, -127, }, { -30, -128, -126, }, { -30, -128, -125, }, { -30, -128, -124, }, { -30, -128, -123, }, { -30, -128, -122, }, { -30, -128, -120, }, { -30, -128, -119, }, { -30, -128, -118, }, { -30, -128, -88, }, { -30, -128, -87, }, { -30, -127, -97, }, { -29, -128, -128, }, },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE,
				AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII,
				new int[] { -1, },
				new int[] { -1, },
				null,
				null,
				new OverlappingCharset[] { new OverlappingCharset( "UTF-8", new int[][] { { 0, 1114076, }, } ), } );
	}

    /**
     * Registry of charset characteristics. Nested holder classes each declare one charset's
     * characteristics with its byte patterns, round-trip flags, Oracle and overlapping charset mappings.
     */


	/**
	 * The JVM initializes each holder class only on first access to its constant, so a charset's
	 * tables are built only when that charset is used. Every holder passes its arguments in the
	 * same order. The int arrays use { -1 } where no value is given, while the two object arrays
	 * after them use null. Keep that split when adding entries.
	 */
	protected static class xwindows1256S {
		/**
		 * The ASCII-based pattern lists hold tab, line feed, vertical tab, form feed, carriage
		 * return, 0x1C to 0x1F and space, each as its own pattern. Overlap ranges are start and
		 * end pairs that include both ends, as single-value pairs such as { 0xe2, 0xe2 } elsewhere
		 * show. So { 0x00, 0xff } covers all 256 byte values.
		 */
		protected static final CharsetCharacteristics xwindows1256S = new CharsetCharacteristics(212, "x-windows-1256S", // same
																															// as
																															// ascii
																															// superset
				new int[] { 1 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("windows-1256", new int[][] { { 0x00, 0xff } }) });
	}

	/**
	 * This entry and x-windows-50221 list each other as overlapping, but with different ranges. A
	 * change to one pairing has to be checked against the other.
	 */
	protected static class xwindows50220 {
		/**
		 * The eight-byte pattern opens with ESC and ends with ESC ( B, which in ISO-2022 selects
		 * ASCII again. The stream is therefore back in its starting mode once the pattern ends.
		 */
		protected static final CharsetCharacteristics xwindows50220 = new CharsetCharacteristics(213, "x-windows-50220", // same
																															// as
																															// ascii
																															// superset
				new int[] { 1, 7, 8, 9 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 },
						new byte[] { 0x1B, 0x24, 0x42, 0x21, 0x21, 0x1B, 0x28, 0x42 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { 50220 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("x-windows-50221", new int[][] { { 0x00, 0xffff } }) });
	}

	/**
	 * This overlap with x-windows-50220 leaves out 0xff66 to 0xffbe, while x-windows-50220 claims
	 * the full 0x00 to 0xffff range here. The relation is not symmetric.
	 */
	protected static class xwindows50221 {
		protected static final CharsetCharacteristics xwindows50221 = new CharsetCharacteristics(214, "x-windows-50221", // same
																															// as
																															// ascii
																															// superset
				new int[] { 1, 7, 8, 9 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 },
						new byte[] { 0x1B, 0x24, 0x42, 0x21, 0x21, 0x1B, 0x28, 0x42 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { 50221 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("x-windows-50220",
								new int[][] { { 0x00, 0xff65 }, { 0xffbf, 0xffff } }) });
	}

	/**
	 * Multi-byte entries give overlap ranges up to 0xffff, while single-byte entries stop at 0xff.
	 * This is one of the few entries that fills both int arrays with values instead of { -1 }.
	 */
	protected static class xwindows949 {
		protected static final CharsetCharacteristics xwindows949 = new CharsetCharacteristics(216, "x-windows-949", // same
																														// as
																														// ascii
																														// superset
				new int[] { 1, 2 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 }, new byte[] { (byte) 0xA1, (byte) 0xA1 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { 949, 1361 }, new int[] { 949, 970 }, null, null,
				new OverlappingCharset[] { new OverlappingCharset("x-IBM1363", new int[][] { { 0x00, 0xffff } }) });
	}

	/**
	 * Space round-trips here but not every character does. The three overlap entries leave out
	 * different gaps. Big5-HKSCS skips 0x2cc to 0x2d1, x-MS950-HKSCS-XP skips 0x9f99 to 0x9f9f,
	 * and x-MS950-HKSCS covers everything.
	 */
	protected static class xwindows950 {
		protected static final CharsetCharacteristics xwindows950 = new CharsetCharacteristics(217, "x-windows-950", // same
																														// as
																														// ascii
																														// superset
				new int[] { 1, 2 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 }, new byte[] { (byte) 0xA1, 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.ASCII, new int[] { 950 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("Big5-HKSCS", new int[][] { { 0x00, 0x2cb }, { 0x2d2, 0xffff } }),
						new OverlappingCharset("x-MS950-HKSCS", new int[][] { { 0x00, 0xffff } }),
						new OverlappingCharset("x-MS950-HKSCS-XP",
								new int[][] { { 0x00, 0x9f98 }, { 0x9fa0, 0xffff } }) });
	}

	/**
	 * The overlap argument is null, so no overlapping charset is recorded for this entry. The
	 * ESC-bracketed pattern matches the one in the two x-windows-5022x entries.
	 */
	protected static class xwindowsiso2022jp {
		protected static final CharsetCharacteristics xwindowsiso2022jp = new CharsetCharacteristics(218,
				"x-windows-iso2022jp", // same as
										// ascii
										// superset
				new int[] { 1, 7, 8 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 },
						new byte[] { 0x1B, 0x24, 0x42, 0x21, 0x21, 0x1B, 0x28, 0x42 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { -1 }, new int[] { -1 }, null, null, null);
	}

	/**
	 * Overlap ranges are listed in ascending order and never overlap one another. Byte values
	 * falling between two pairs are outside the overlap. Here those are 0xa6, 0xae to 0xaf, 0xc3,
	 * 0xcf, 0xe1, 0xe3, 0xe8 to 0xeb, 0xf1, 0xf5 and 0xf8 to 0xfb.
	 */
	protected static class AdobeStandardEncoding {
		protected static final CharsetCharacteristics AdobeStandardEncoding = new CharsetCharacteristics(219,
				"Adobe-Standard-Encoding", // same as ascii superset
				new int[] { 1 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8", new int[][] { { 0x00, 0xa5 }, { 0xa7, 0xad },
								{ 0xb0, 0xc2 }, { 0xc4, 0xce }, { 0xd0, 0xe0 }, { 0xe2, 0xe2 }, { 0xe4, 0xe7 },
								{ 0xec, 0xf0 }, { 0xf2, 0xf4 }, { 0xf6, 0xf7 }, { 0xfc, 0xff } }) });
	}

	/**
	 * The patterns run from one to three bytes, and no overlap list is given. Space round-trips
	 * but not every character does.
	 */
	protected static class BOCU1 {
		protected static final CharsetCharacteristics BOCU1 = new CharsetCharacteristics(220, "BOCU-1",
				new int[] { 1, 2, 3, 4 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 }, new byte[] { (byte) 0xe7, 0x38 },
						new byte[] { (byte) 0xe8, (byte) 0xd3 },
						new byte[] { (byte) 0xf1, 0x3a }, new byte[] { (byte) 0xf1, 0x3b }, new byte[] { (byte) 0xf1, 0x3c },
						new byte[] { (byte) 0xf1, 0x3d }, new byte[] { (byte) 0xf1, 0x3e }, new byte[] { (byte) 0xf1, 0x3f },
						new byte[] { (byte) 0xf1, 0x40 }, new byte[] { (byte) 0xf1, 0x42 }, new byte[] { (byte) 0xf1, 0x43 },
						new byte[] { (byte) 0xf1, 0x44 }, new byte[] { (byte) 0xf1, 0x62 }, new byte[] { (byte) 0xf1, 0x63 },
						new byte[] { (byte) 0xf1, (byte) 0x99 }, new byte[] { (byte) 0xfb, 0x11, 0x14 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, null);
	}

	/**
	 * 0x1A takes the place of 0x1C in the pattern list, as it also does for x-ibm-1125 and
	 * x-ibm-1131 below. The single Oracle mapping goes in the first object array, and the second
	 * stays null.
	 */
	protected static class cp851 {
		protected static final CharsetCharacteristics cp851 = new CharsetCharacteristics(221, "cp851",
				new int[] { 1 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1A }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 },
				new OracleCharset[] { new OracleCharset(386, "EL8PC851", true) }, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] { { 0x00, 0x7f }, { 0x91, 0x91 }, { 0x9c, 0x9c }, { 0xab, 0xab },
										{ 0xae, 0xb4 }, { 0xb9, 0xbc }, { 0xbf, 0xc5 }, { 0xc8, 0xce }, { 0xd9, 0xdc },
										{ 0xdf, 0xdf }, { 0xef, 0xf1 }, { 0xf5, 0xf5 }, { 0xf7, 0xf9 },
										{ 0xfe, 0xff } }),
						new OverlappingCharset("IBM869",
								new int[][] { { 0x00, 0x7f }, { 0x86, 0x86 }, { 0x8d, 0x8d }, { 0x8f, 0x92 },
										{ 0x95, 0x95 }, { 0x98, 0x98 }, { 0x9b, 0xff } }) });
	}

	/**
	 * This is the only entry with no single-byte pattern: its one pattern is two bytes long,
	 * matching the lone length 2. Neither space nor the full set is marked round-trippable.
	 */
	protected static class GB_231280 {
		protected static final CharsetCharacteristics GB_231280 = new CharsetCharacteristics(222, "GB_2312-80",
				new int[] { 2 }, new byte[][] { new byte[] { 0x21, 0x21 } },
				SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] { new OverlappingCharset("x-IBM1351", new int[][] { { 0x00, 0xffff } }) });
	}

	/**
	 * The UTF-8 overlap has many ranges that leave out gaps such as 0x0030 to 0x0039 and 0x0041 to
	 * 0x005a. The pairs must stay ascending and disjoint like the others. Neither round-trip flag
	 * is set here.
	 */
	protected static class HZGB2312 {
		protected static final CharsetCharacteristics HZGB2312 = new CharsetCharacteristics(223, "HZ-GB-2312",
				new int[] { 1, 2, 3, 4 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0a }, new byte[] { 0x0b },
						new byte[] { 0x0c }, new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d },
						new byte[] { 0x1e }, new byte[] { 0x1f }, new byte[] { 0x20 },
						new byte[] { 0x7e, 0x7b, 0x21, 0x21 } },
				SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 },
				new OracleCharset[] { new OracleCharset(9996, "HZ-GB-2312", true) }, null, new OverlappingCharset[] {
						new OverlappingCharset("UTF-8", new int[][] { { 0x0000, 0x002f }, { 0x003a, 0x0040 },
								{ 0x005b, 0x005e }, { 0x0060, 0x0060 }, { 0x007b, 0x00d7 }, { 0x00f7, 0x00f7 },
								{ 0x02c2, 0x02c5 }, { 0x02d2, 0x038d }, { 0x03a2, 0x03a2 }, { 0x03f6, 0x03f6 },
								{ 0x0482, 0x215f }, { 0x2189, 0x3004 }, { 0x3008, 0x3040 }, { 0x3097, 0x30a0 },
								{ 0x30fb, 0x3104 }, { 0x312e, 0x4dff }, { 0x9fcd, 0xfe32 }, { 0xfe35, 0xff0f },
								{ 0xff1a, 0xff20 }, { 0xff3b, 0xff3e }, { 0xff40, 0xff40 }, { 0xff5b, 0xffff } }) });
	}

	/**
	 * 0x1C is absent from this pattern list, unlike most ASCII-based entries.
	 */
	protected static class ISO2022JP1 {
		protected static final CharsetCharacteristics ISO2022JP1 = new CharsetCharacteristics(224, "ISO-2022-JP-1",
				new int[] { 1 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0a }, new byte[] { 0x0b },
						new byte[] { 0x0c }, new byte[] { 0x0d }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] { new OverlappingCharset("hp-roman8", new int[][] { { 0x00, 0xff } }) });
	}

	/**
	 * Two Oracle mappings are given, one flagged true and one false. Order within that array is
	 * kept as written.
	 */
	protected static class macintosh {
		protected static final CharsetCharacteristics macintosh = new CharsetCharacteristics(225, "macintosh",
				new int[] { 1 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { -1 }, new int[] { -1 },
				new OracleCharset[] { new OracleCharset(351, "WE8MACROMAN8", true),
						new OracleCharset(352, "WE8MACROMAN8S", false) },
				null, new OverlappingCharset[] { new OverlappingCharset("x-MacRoman", new int[][] { { 0x00, 0xff } }) });
	}

	/**
	 * Vertical tab, form feed and 0x1C to 0x1F appear as two-byte patterns with a 0x01 prefix.
	 * Tab, line feed, carriage return and space stay single bytes. The three-byte patterns and the
	 * 0x05-prefixed pairs follow them. No overlap list is given.
	 */
	protected static class SCSU {
		protected static final CharsetCharacteristics SCSU = new CharsetCharacteristics(226, "SCSU",
				new int[] { 1, 2, 3, 4, 5 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x01, 0x0b },
						new byte[] { 0x01, 0x0c }, new byte[] { 0x0D }, new byte[] { 0x01, 0x1C },
						new byte[] { 0x01, 0x1D }, new byte[] { 0x01, 0x1E }, new byte[] { 0x01, 0x1F },
						new byte[] { 0x20 }, new byte[] { 0x0E, 0x16, (byte) 0x80 },
						new byte[] { 0x0E, 0x18, 0x0E }, new byte[] { 0x05, 0x00 }, new byte[] { 0x05, 0x01 },
						new byte[] { 0x05, 0x02 }, new byte[] { 0x05, 0x03 }, new byte[] { 0x05, 0x04 },
						new byte[] { 0x05, 0x05 }, new byte[] { 0x05, 0x06 }, new byte[] { 0x05, 0x08 },
						new byte[] { 0x05, 0x09 }, new byte[] { 0x05, 0x0A }, new byte[] { 0x05, 0x28 },
						new byte[] { 0x05, 0x29 }, new byte[] { 0x05, 0x5f }, new byte[] { 0x08, 0x00 } },
				SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, null);
	}

	/**
	 * Only tab, line feed, carriage return and space are listed, and no overlap list is given.
	 */
	protected static class UTF7 {
		protected static final CharsetCharacteristics UTF7 = new CharsetCharacteristics(227, "UTF-7",
				new int[] { 1, 2, 8 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0D },
						new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, null);
	}

	/**
	 * The EBCDIC-based entries use 0x05, 0x15 or 0x25, and 0x40 where ASCII ones use 0x09, 0x0A
	 * and 0x20. The patterns and overlaps here match x-ibm-1140-s390 below, but both round-trip
	 * flags are NOT_ROUNDTRIPPABLE. The two entries must not be merged.
	 */
	protected static class xebcdicxmlus {
		protected static final CharsetCharacteristics xebcdicxmlus = new CharsetCharacteristics(228, "x-ebcdic-xml-us",
				new int[] { 1 },
				new byte[][] { new byte[] { 0x05 }, new byte[] { 0x15 }, new byte[] { 0x0b }, new byte[] { 0x0c },
						new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] {
						new OverlappingCharset("IBM01140", new int[][] { { 0x00, 0xff } }),
						new OverlappingCharset("x-IBM1047_LF",
								new int[][] { { 0x00, 0xac }, { 0xae, 0xff } }) });
	}

	/**
	 * The IBM00924 overlap skips only 0xba, while IBM1047 is claimed over the whole byte range.
	 */
	protected static class xibm1047s390 {
		protected static final CharsetCharacteristics xibm1047s390 = new CharsetCharacteristics(229, "x-ibm-1047-s390",
				new int[] { 1 },
				new byte[][] { new byte[] { 0x05 }, new byte[] { 0x15 }, new byte[] { 0x0b }, new byte[] { 0x0c },
						new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] { new OverlappingCharset("IBM00924",
						new int[][] { { 0x00, 0xb9 }, { 0xbb, 0xff } }),
				new OverlappingCharset("IBM1047", new int[][] { { 0x00, 0xff } }) });
	}

	/**
	 * The two overlaps exclude different upper ranges. hp-roman8 drops 0x80 to 0xaf and 0xe0 to
	 * 0xf9, and IBM866 drops only 0xf2 to 0xf9.
	 */
	protected static class xibm1125_P1001997 {
		protected static final CharsetCharacteristics xibm1125_P1001997 = new CharsetCharacteristics(230,
				"x-ibm-1125_P100-1997", // same as ascii superset
				new int[] { 1 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1A }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] { { 0x0, 0x7f }, { 0xb0, 0xdf }, { 0xfa, 0xff } }),
						new OverlappingCharset("IBM866", new int[][] { { 0x0, 0xf1 }, { 0xfa, 0xff } }) });
	}

	/**
	 * Three overlaps with different gaps are listed. windows-1258 is the widest, missing only
	 * 0xa8, 0xb4 and 0xb8.
	 */
	protected static class xibm1129_P1001997 {
		protected static final CharsetCharacteristics xibm1129_P1001997 = new CharsetCharacteristics(231,
				"x-ibm-1129_P100-1997", // same as ascii superset
				new int[] { 1 }, new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B },
						new byte[] { 0x0C }, new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D },
						new byte[] { 0x1E }, new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.ASCII, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] { { 0x0, 0xa7 }, { 0xa9, 0xa9 }, { 0xab, 0xb3 }, { 0xb6, 0xb7 },
										{ 0xb9, 0xb9 }, { 0xbb, 0xbf }, { 0xd7, 0xd7 }, { 0xf7, 0xf7 },
										{ 0xfe, 0xfe } }),
						new OverlappingCharset("ISO-8859-1",
								new int[][] { { 0x0, 0xa7 }, { 0xa9, 0xb3 }, { 0xb5, 0xb7 }, { 0xb9, 0xc2 },
										{ 0xc4, 0xcb }, { 0xcd, 0xcf }, { 0xd1, 0xd1 }, { 0xd3, 0xd4 },
										{ 0xd6, 0xdc }, { 0xdf, 0xe2 }, { 0xe4, 0xeb }, { 0xed, 0xef },
										{ 0xf1, 0xf1 }, { 0xf3, 0xf4 }, { 0xf6, 0xfc }, { 0xfe, 0xff } }),
						new OverlappingCharset("windows-1258",
								new int[][] { { 0x0, 0xa7 }, { 0xa9, 0xb3 }, { 0xb5, 0xb7 }, { 0xb9, 0xff } }) });
	}

	/**
	 * The second pattern is 0x25 rather than 0x15, as also in x-ibm-1132 and x-ibm-1137.
	 */
	protected static class xibm1130_P1001997 {
		protected static final CharsetCharacteristics xibm1130_P1001997 = new CharsetCharacteristics(232,
				"x-ibm-1130_P100-1997",
				new int[] { 1 },
				new byte[][] { new byte[] { 0x05 }, new byte[] { 0x25 }, new byte[] { 0x0b }, new byte[] { 0x0c },
						new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] {
						new OverlappingCharset("x-ibm-1164_P100-1999",
								new int[][] { { 0x00, 0xff } }) });
	}

	protected static class xibm1131_P1001997 {
		protected static final CharsetCharacteristics xibm1131_P1001997 = new CharsetCharacteristics(233,
				"x-ibm-1131_P100-1997", new int[] { 1 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1A }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] { { 0x0, 0x7f }, { 0xb0, 0xdf }, { 0xfa, 0xfb }, { 0xfe, 0xff } }),
						new OverlappingCharset("IBM866", new int[][] { { 0x0, 0xf7 }, { 0xfa, 0xfb }, { 0xfe, 0xff } }) });
	}

	/**
	 * This entry and x-ibm-1133_P100-1997 list each other as overlapping, but with different
	 * ranges. Both directions need checking when either is changed.
	 */
	protected static class xibm1132_P1001998 {
		protected static final CharsetCharacteristics xibm1132_P1001998 = new CharsetCharacteristics(234,
				"x-ibm-1132_P100-1998", new int[] { 1 },
				new byte[][] { new byte[] { 0x05 }, new byte[] { 0x25 }, new byte[] { 0x0b }, new byte[] { 0x0c },
						new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] { { 0x0, 0x41 }, { 0x49, 0x51 }, { 0x59, 0x61 }, { 0x69, 0x6c },
										{ 0x6e, 0x71 }, { 0x78, 0x80 }, { 0x8a, 0x8b }, { 0x90, 0x90 }, { 0xa0, 0xa1 },
										{ 0xae, 0xaf }, { 0xba, 0xba }, { 0xc0, 0xc0 }, { 0xca, 0xca }, { 0xd0, 0xd0 },
										{ 0xdc, 0xdc }, { 0xdf, 0xe1 }, { 0xea, 0xef }, { 0xfa, 0xff } }),
						new OverlappingCharset("IBM-Thai", new int[][] { { 0x0, 0x41 }, { 0x49, 0x51 }, { 0x59, 0x61 },
								{ 0x69, 0x71 }, { 0x78, 0x8b }, { 0x90, 0x99 }, { 0xa0, 0xa9 }, { 0xae, 0xaf },
								{ 0xba, 0xba }, { 0xc0, 0xca }, { 0xd0, 0xd9 }, { 0xdc, 0xdc }, { 0xdf, 0xff } }),
						new OverlappingCharset("x-ibm-1133_P100-1997",
								new int[][] { { 0x0, 0x41 }, { 0x49, 0x51 }, { 0x59, 0x61 }, { 0x69, 0x6c },
										{ 0x6e, 0x71 }, { 0x78, 0x80 }, { 0x8a, 0x8b }, { 0x90, 0x90 }, { 0xa0, 0xa1 },
										{ 0xae, 0xaf }, { 0xba, 0xba }, { 0xc0, 0xc0 }, { 0xca, 0xca }, { 0xd0, 0xd0 },
										{ 0xda, 0xe1 }, { 0xea, 0xef }, { 0xfa, 0xff } }) });
	}

	/**
	 * The overlap with x-ibm-1132_P100-1998 leaves out the digits and both letter ranges, 0x30 to
	 * 0x39, 0x41 to 0x5a and 0x61 to 0x7a. Not every character round-trips.
	 */
	protected static class xibm1133_P1001997 {
		protected static final CharsetCharacteristics xibm1133_P1001997 = new CharsetCharacteristics(235,
				"x-ibm-1133_P100-1997", // same as ascii superset
				new int[] { 1 },
				new byte[][] { new byte[] { 0x09 }, new byte[] { 0x0A }, new byte[] { 0x0B }, new byte[] { 0x0C },
						new byte[] { 0x0D }, new byte[] { 0x1C }, new byte[] { 0x1D }, new byte[] { 0x1E },
						new byte[] { 0x1F }, new byte[] { 0x20 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE,
				CharsetDetail.ASCII, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] {
										{ 0x0, 0xa0 }, { 0xbc, 0xbe }, { 0xcd, 0xcf }, { 0xdc, 0xdc }, { 0xe0, 0xef },
										{ 0xfa, 0xff } }),
						new OverlappingCharset("x-ibm-1132_P100-1998",
								new int[][] { { 0x0, 0x2f }, { 0x3a, 0x40 }, { 0x5b, 0x5e }, { 0x60, 0x60 },
										{ 0x7b, 0xa0 }, { 0xbc, 0xbe }, { 0xcd, 0xcf }, { 0xda, 0xde }, { 0xe0, 0xef },
										{ 0xfa, 0xff } }) });
	}

	/**
	 * Only hp-roman8 is listed as overlapping, over thirteen ascending ranges.
	 */
	protected static class xibm1137_P1001999 {
		protected static final CharsetCharacteristics xibm1137_P1001999 = new CharsetCharacteristics(236,
				"x-ibm-1137_P100-1999",
				new int[] { 1 },
				new byte[][] { new byte[] { 0x05 }, new byte[] { 0x25 }, new byte[] { 0x0b }, new byte[] { 0x0c },
						new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, new byte[] { 0x1e },
						new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null, new OverlappingCharset[] {
						new OverlappingCharset("hp-roman8",
								new int[][] {
										{ 0x0, 0x41 }, { 0x4b, 0x50 }, { 0x5a, 0x61 }, { 0x6b, 0x6c }, { 0x6e, 0x6f },
										{ 0x79, 0x7f }, { 0xa0, 0xa1 }, { 0xad, 0xad }, { 0xbd, 0xbd }, { 0xc0, 0xc0 },
										{ 0xce, 0xd0 }, { 0xde, 0xe1 }, { 0xfe, 0xff } }) });
	}

	/**
	 * The patterns and overlaps match x-ebcdic-xml-us above, but here both characters and space
	 * are marked round-trippable.
	 */
	protected static class xibm1140s390 {
		protected static final CharsetCharacteristics xibm1140s390 = new CharsetCharacteristics(237,
		 "x-ibm-1140-s390", new int[] { 1 }, new byte[][] {new byte[] { 0x05 }, 
			new byte[] { 0x15 }, new byte[] { 0x0b }, new byte[] { 0x0c }, 
			new byte[] { 0x0d }, new byte[] { 0x1c }, new byte[] { 0x1d }, 
			new byte[] { 0x1e },new byte[] { 0x1f }, new byte[] { 0x40 }},
			 SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, 
			 AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE, 
			 CharsetDetail.NO_DETAILS, new int[] {-1}, new int[] {-1}, null, null,  
			 new OverlappingCharset[]{
					 new OverlappingCharset("IBM01140", new int[][] {{0x00, 0xff}}),
					 new OverlappingCharset("x-IBM1047_LF", 
							 new int[][] {{0x00, 0xac}, {0xae, 0xff}})}); 
	}
	
	/**
	 * The same EBCDIC pattern list as x-ibm-1140-s390 is used, with a single full-range overlap on
	 * IBM01141.
	 */
	protected static class xibm1141s390 {
		protected static final CharsetCharacteristics xibm1141s390 = new CharsetCharacteristics(238,
				"x-ibm-1141-s390", new int[] { 1 }, new byte[][] { new byte[] { 0x05 }, new byte[] { 0x15 },
						new byte[] { 0x0b }, new byte[] { 0x0c }, new byte[] { 0x0d }, new byte[] { 0x1c },
						new byte[] { 0x1d }, new byte[] { 0x1e }, new byte[] { 0x1f }, new byte[] { 0x40 } },
				SpaceUtf16RoundTrippable.ROUND_TRIPPABLE, AllCharsUtf16RoundTrippable.ROUND_TRIPPABLE,
				CharsetDetail.NO_DETAILS, new int[] { -1 }, new int[] { -1 }, null, null,
				new OverlappingCharset[] { new OverlappingCharset("IBM01141", new int[][] { { 0x00, 0xff } }) });
	}

    // A series of nested holder classes, each defining the characteristics of one charset.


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

    /**
     * Holds a run of nested holder classes, each of which defines the characteristics of one
     * charset, including its identifier, name, byte patterns, round-trip settings and
     * overlapping charsets.
     */

    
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

    /**
     * Holds the nested holder classes that each define the characteristics of one character set,
     * such as its byte patterns, round-trip settings, detail flags and overlapping charsets.
     */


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

 // class CharsetRegistryBase
