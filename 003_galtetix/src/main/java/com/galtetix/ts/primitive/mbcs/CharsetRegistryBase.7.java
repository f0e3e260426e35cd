package com.galtetix.ts.primitive.mbcs;

/**
 * Nested static classes, each defining the characteristics of a single
 * extended character set, such as its byte patterns, round-trip behaviour,
 * detail flags and the overlapping charsets that it shares code points with.
 */
public class CharsetRegistryBase {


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

}
