/*
 * Checks a sector's parity byte against a log unit's parity byte to decide membership, and tests
 * flag bits in the same byte. setParityBits must run before any membership test, since those tests
 * read the stored LogUnitInfo.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.IllegalSectorGroupStateException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

/**
 * Implement the parity bits format and check sector state from the point of view of the parity
 * byte.
 * 
 */
class ModifiableSectorParityBitFlags implements SectorParityBitFlags {

	private LogUnitInfo logUnitInfo;

	private static final int FIRST_SECTOR_IN_LOG_BLOCK = 0x10;

	private static final int LAST_SECTOR_IN_LOG_BLOCK = 0x08;

	private static final int REMAPPED_SECTOR = 0x02;

	// Both parity bits ON means the sector does not belong to the current VLF
	private static final int BOTH_PARITY_BITS_SET = 0xC0;

	@Override
	public void setParityBits(LogUnitInfo logUnitInfo) {
		this.logUnitInfo = logUnitInfo;
	}

	@Override
	public boolean isSectorGroupBelongsToVlf(byte sectorParityBits) {
		// Membership needs a bit shared with the log unit's parity byte and not both top bits set:
		// with unit byte 0x40, sector 0x50 belongs (0x50 & 0x40 is nonzero, 0x50 & 0xC0 is 0x40),
		// while 0xD0 does not because 0xD0 & 0xC0 is 0xC0.
		return (sectorParityBits & logUnitInfo.getParityByte()) != 0
				&& !isBothParityBitsSet(sectorParityBits);
	}

	private boolean isBothParityBitsSet(byte sectorParityBits) {
		return (sectorParityBits & BOTH_PARITY_BITS_SET) == BOTH_PARITY_BITS_SET;
	}

	@Override
	public boolean isFirstSectorInLogBlock(byte sectorParityBits) {
		// First and last flags count only for sectors in this log unit; the remapped flag is read
		// without that check.
		return ((sectorParityBits & FIRST_SECTOR_IN_LOG_BLOCK) == FIRST_SECTOR_IN_LOG_BLOCK) &&
				isSectorGroupBelongsToVlf(sectorParityBits);
	}

	@Override
	public boolean isLastSectorInLogBlock(byte sectorParityBits) {
		return ((sectorParityBits & LAST_SECTOR_IN_LOG_BLOCK) == LAST_SECTOR_IN_LOG_BLOCK)
				&& isSectorGroupBelongsToVlf(sectorParityBits);
	}

	@Override
	public boolean isSectorRemapped(byte sectorParityByte) {
		return (sectorParityByte & REMAPPED_SECTOR) == REMAPPED_SECTOR;
	}

	@Override
	public void checkSectorGroupBelongsToVlf(byte sectorParityBits) {
		if (!isSectorGroupBelongsToVlf(sectorParityBits)) {
			throw new IllegalSectorGroupStateException(
					"Sector group contains sectors that are not part of the current VLF., "
							+ "Current VLF parity byte: "
							+ logUnitInfo.getParityByte() + ", sector parity byte: "
							+ sectorParityBits + ", LogUnitInfo: "
							+ logUnitInfo.toString());
		}
	}
}
