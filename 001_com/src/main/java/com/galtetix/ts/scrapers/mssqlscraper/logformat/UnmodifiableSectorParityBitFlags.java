/*
 * Read-only wrapper over sector parity bit checks. Each query passes the caller's parity byte
 * straight to the wrapped modifiable flags. setParityBits always throws NecessityException, so
 * only code holding the modifiable instance can configure it from a LogUnitInfo.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

// Read-only view over the sector parity bits, which mark the first and last sector of a log block.
class UnmodifiableSectorParityBitFlags implements SectorParityBitFlags {
	private final ModifiableSectorParityBitFlags sectorParityBitFlags;

	public UnmodifiableSectorParityBitFlags(ModifiableSectorParityBitFlags parityBitFlags) {
		this.sectorParityBitFlags = parityBitFlags;
	}
	
	/**
	 * Refuses reconfiguration whatever LogUnitInfo is passed; callers that need new parity
	 * settings must use the modifiable object.
	 */
	public void setParityBits(LogUnitInfo logUnitInfo) {
		throw new NecessityException("Sector parity bits not allowed to be modified externally");
	}
	
	@Override
	public boolean isSectorGroupBelongsToVlf(byte parityBits) {
		return sectorParityBitFlags.isSectorGroupBelongsToVlf(parityBits);
	}
	
	@Override
	public boolean isFirstSectorInLogBlock(byte parityBits) {
		return sectorParityBitFlags.isFirstSectorInLogBlock(parityBits);
	}

	@Override
	public boolean isLastSectorInLogBlock(byte parityBits) {
		return sectorParityBitFlags.isLastSectorInLogBlock(parityBits);
	}

	@Override
	public boolean isSectorRemapped(byte parityBits) {
		return sectorParityBitFlags.isSectorRemapped(parityBits);
	}

	/**
	 * Delegates the check unchanged, so whatever the wrapped object does when the check fails
	 * happens here too.
	 */
	@Override
	public void checkSectorGroupBelongsToVlf(byte parityBits) {
		sectorParityBitFlags.checkSectorGroupBelongsToVlf(parityBits);
	}
}
