/*
 * Gives access to a sector group's stuffed bytes, stored one per sector and read backwards from
 * the region's offset.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;

class SectorGroupStuffedBytesRegion extends LogRegionBackwards {

	private static final int STUFFED_BYTE_SIZE = 1;
	
	/**
	 * Stuffed byte n sits n + 1 bytes before the offset: with offset 1024, sector 0's byte is at
	 * 1023 and sector 1's at 1022.
	 */
	public byte getStuffedByte(final int n) {
		
		buffer.position(offset - n - STUFFED_BYTE_SIZE);
		return buffer.get();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SectorGroupStuffedBytesRegion [stuffedBytes=");
		builder.append("0x" + Utils.hexData(buffer.array(), getForwardReadStartOffset(), length));
		builder.append("]");
		return builder.toString();
	}	
}
