/*
 * Stores the second header flag byte and tests bit 5 (0x20) to report version 11 or later.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 *  Version feature flags (second flag byte) (LRHFLAG2)
 */
public class ModifiableLogRecordHeaderFlag2 implements LogRecordHeaderFlag2 {
	
	private static final byte LRHV11H = 0b00100000;
	
	private byte flag;

	@Override
	public void setBits(byte flag) {		
			this.flag = flag;	
	}

	@Override
	public boolean isVersion11orLater() {
		// Example: 0xA0 & 0x20 is 0x20, so the result is true; 0x80 gives false.
		return (LRHV11H & flag) == LRHV11H;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ModifiableLogRecordHeaderFlag2 [flagBits=");
		// Without & 0xFF, a negative byte such as 0xA0 would sign-extend and print as ffffffa0.
		int flg = flag & 0xFF;
		builder
		.append(Integer.toHexString(flg))
		.append("=")
		.append(Integer.toBinaryString(flg));
		
		builder.append(" isVersion11orLater=").append(isVersion11orLater());
		builder.append("]");
		return builder.toString();
	}

}
