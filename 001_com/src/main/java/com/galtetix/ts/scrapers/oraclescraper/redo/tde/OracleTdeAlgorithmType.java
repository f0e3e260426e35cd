package com.galtetix.ts.scrapers.oraclescraper.redo.tde;

/**
 * Chose methods set for respective decryption algorithm type
 */
public interface OracleTdeAlgorithmType
{
	/**
	 * The values run 1 to 4 without gaps; the range assertion in OracleTdeColumnDataDecryption
	 * depends on that.
	 */
	public static final int TRIPLEDES168 = 1;
	public static final int AES128 = 2;
	public static final int AES196 = 3;
	public static final int AES256 = 4;
}
