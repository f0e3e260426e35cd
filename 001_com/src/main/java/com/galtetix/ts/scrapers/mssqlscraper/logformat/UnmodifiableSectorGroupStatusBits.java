/*
 * Read-only wrapper. Queries go to the wrapped modifiable flags, so results follow later changes
 * made through that object, while setStatusBits always throws NecessityException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;

//checksum present = usually on every transaction log block that has an ending timestamp
class UnmodifiableSectorGroupStatusBits implements SectorGroupStatusBitFlags {
	private final ModifiableSectorGroupStatusBitFlags sectorGroupStatusBits;
	
	public UnmodifiableSectorGroupStatusBits(ModifiableSectorGroupStatusBitFlags sectorGroupStatusBits) {
		this.sectorGroupStatusBits = sectorGroupStatusBits; 
	}

	/**
	 * Ignores its argument and refuses every call, so only the holder of the modifiable instance
	 * can change the status bits.
	 */
	public void setStatusBits(int unused) {
		throw new NecessityException("Sector parity bits not allowed to be modified externally");
	}
	
	@Override
	public boolean isBlockByteStuffed() {
		return sectorGroupStatusBits.isBlockByteStuffed();
	}	
	
	@Override
	public boolean isChecksumPresent() {
		return sectorGroupStatusBits.isChecksumPresent();
	}
}
