/*
 * Declares how sector group status bits are loaded and then queried for byte stuffing and
 * checksum.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public interface SectorGroupStatusBitFlags {

	public void setStatusBits(int statusBits);

	public boolean isBlockByteStuffed();

	public boolean isChecksumPresent();

}
