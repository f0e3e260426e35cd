/*
 * Holds a tape attribute word stored through setFlagBits and reports three single-bit flags: 0x1
 * for soft filemarks, 0x2 for the media label and 0x4 for RAID family membership. Other bits are
 * ignored.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

public class TapeAttributesBits {
	private static final int TAPE_SOFT_FILEMARK = 0x1;
	private static final int TAPE_MEDIA_LABEL = 0x2;
	private static final int TAPE_RAID_FAMILY = 0x4;

	private int tapeAttributes;
	
	public void setFlagBits(int tapeAttributes) {
		this.tapeAttributes = tapeAttributes;
	}
	
	public boolean isSoftFilemarksUsed() {
		return ((tapeAttributes & 0x1) == TAPE_SOFT_FILEMARK);
	}
	public boolean isMediaLabelUsed() {
		return ((tapeAttributes & 0x2) == TAPE_MEDIA_LABEL);
	}
	public boolean isMediaAssociatedToRaidFamily() {
		return ((tapeAttributes & 0x4) == TAPE_RAID_FAMILY);
	}
}
