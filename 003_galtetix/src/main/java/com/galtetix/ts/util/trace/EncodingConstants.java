package com.galtetix.ts.util.trace;

/*
 * The constants used in the encoding of data
 * in the binary trace store.
 */
final class EncodingConstants {
	
	
	
	/**
	 * The character '+'
	 */
	public static final int _127 = 43;
	
	/**
	 * The escape character
	 */
	public static final int ESCAPE = 92;


    /**
     * The character offset when encoding using ESCAPE
     */
	public static final int OFFSET = 48;
	
	static {
		// Int constants are inlined where used, so reading them does not load this class or run
		// this block.
		verifyConstants();
	}
	
	private static void verifyConstants() throws AssertionError {
	}
}
