/*
 * Declares parity flag checks on a sector's first byte: flags are first taken from a log unit's
 * info, then each byte is tested for VLF membership, first or last sector position and remapping.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;

public interface SectorParityBitFlags {

	public void setParityBits(LogUnitInfo logUnitInfo);

	public boolean isSectorGroupBelongsToVlf(byte sectorParityBits);

	public boolean isFirstSectorInLogBlock(byte sectorParityBits);

	public boolean isLastSectorInLogBlock(byte sectorParityBits);

	public boolean isSectorRemapped(byte sectorParityBits);

	public void checkSectorGroupBelongsToVlf(byte sectorParityBits);

}
