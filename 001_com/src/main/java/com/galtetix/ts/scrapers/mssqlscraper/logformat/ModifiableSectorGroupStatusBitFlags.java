/*
 * Tests single flags in a stored status bit field: value 1 marks byte stuffing, 2 a checksum.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

class ModifiableSectorGroupStatusBitFlags implements SectorGroupStatusBitFlags{
	private final static int LBK_STATUS_BYTE_STUFFING_PRESENT = 1;
	private final static int LBK_CHECKSUM_PRESENT = 2;
	private int statusBits;

	/**
	 * Both tests read whatever was set last; before any call, both return false.
	 */
	@Override
	public void setStatusBits(int statusBits) {
		this.statusBits = statusBits;
	}

	@Override
	public boolean isBlockByteStuffed() {
		return (statusBits & LBK_STATUS_BYTE_STUFFING_PRESENT) == LBK_STATUS_BYTE_STUFFING_PRESENT;
	}

	@Override
	public boolean isChecksumPresent() {
		return (statusBits & LBK_CHECKSUM_PRESENT) == LBK_CHECKSUM_PRESENT;
	}
}
