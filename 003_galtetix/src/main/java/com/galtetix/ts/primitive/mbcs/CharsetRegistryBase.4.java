package com.galtetix.ts.primitive.mbcs;

// Nested holders, one per charset, each declaring that charset's characteristics:
// UTF-32, UTF-8 and several Windows and other code pages.
public class CharsetRegistryBase {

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
    protected static class xeucJPOpen {
        /**
         * The width list allows three-byte characters, but every entry is one or two bytes long.
         * All three trailing arguments are null, so this charset has no Oracle names, MIME names
         * or overlap ranges.
         */
        protected static final CharsetCharacteristics xeucJPOpen = 
                new CharsetCharacteristics(104, "x-eucJP-Open", 
                new int/*byte*/[] { 1, 2, 3 }, 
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
                AllCharsUtf16RoundTrippable.NOT_ROUNDTRIPPABLE, 
                CharsetDetail.ASCII, 
                new int[] { -1 }, 
                /*ICU_x__eucJP_Open*/new int/*ecmaCodePage*/[] { -1 }, 
                null/*oracleCharsets*/, null/*mimeNames*/, null/*overlappable*/
                ) // x-eucJP-Open
    ;// x-eucJP-Open
    } // x-eucJP-Open <xeucJPOpen>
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
} // class CharsetRegistryBase
