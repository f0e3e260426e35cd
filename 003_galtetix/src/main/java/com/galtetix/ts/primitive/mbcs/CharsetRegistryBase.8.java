package com.galtetix.ts.primitive.mbcs;

/**
 * Registry of charset characteristics. Nested holder classes each declare one charset's
 * characteristics with its byte patterns, round-trip flags, Oracle and overlapping charset mappings.
 */
public class CharsetRegistryBase {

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

}
