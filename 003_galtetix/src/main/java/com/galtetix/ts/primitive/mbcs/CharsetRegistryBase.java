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

}
