package com.galtetix.ts.data.networkformat;

import com.galtetix.ts.engine.EncodingScheme;

/**
 * A fixed format timestamp with 12 digit precision.
 *
 */
public class Timestamp12Format extends Timestamp12VariableFormat {
	
	/** Maximum length of a timestamp12 string. */
	public static final int MAX_TIMESTAMP_LENGTH = 32;
	
	/**
	 * Fixes the precision at 12 digits for the inherited variable-length timestamp handling.
	 */
	private static final int FORMAT_PRECISION = 12;
	
	/**
	 * Constructor.
	 *
	 * @param encodingScheme Encoding scheme configured in the source.
	 */
	public Timestamp12Format(EncodingScheme encodingScheme) {
		super(encodingScheme, FORMAT_PRECISION);
	}
}
