package com.galtetix.ts.primitive.mbcs;

/**
 * Holds nested holder classes, each defining the characteristics of one character set,
 * such as its sample byte sequences, CCSIDs, aliases and overlapping charsets.
 */
public class CharsetRegistryBase {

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

}
