package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.engine.EncodingScheme;

/**
 * A fixed format timestamp with 12 digit precision and time zone offset.
 *
 */
public class Timestamp12TzOffsetFormat extends Timestamp12TzOffsetVariableFormat {
	/**
	 * Fixes the precision at 12 digits for the inherited variable-length handling with a time zone
	 * offset.
	 */
	private static final int FORMAT_PRECISION = 12;
	
	/**
	 * Constructor.
	 *
	 * @param encodingScheme Encoding scheme configured in the source.
	 */
	public Timestamp12TzOffsetFormat(EncodingScheme encodingScheme) {
		super(encodingScheme, FORMAT_PRECISION);
	}
}
