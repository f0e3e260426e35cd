package com.galtetix.ts.source.replication;

/**
 * Gives access to the raw per-field bytes of one row image.
 */
public interface DataImageIF {

	/**
	 * Returns the bytes of data for each field.
	 * @return primitive array of byte arrays, one per field.
	 */
	public byte[][] getFieldBytes() ;
}
