/*
 * Holds one header flag value and reports whether its lowest bit marks a compensation record. The
 * flag starts at 0, which reads as false until setBits is called.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

/**
 * Compensation record flag of a log record header.
 */
public class ModifiableLogRecordHeaderCompensationFlag implements LogRecordHeaderCompensationFlag {
	
	private static final int COMPENSATION_RECORD_MASK = 0x01;
	
	

	// one byte
	private int flagBits;

	@Override
	public void setBits(int flag) {
		this.flagBits = flag;		
	}

	@Override
	public boolean isCompensationRecord() {
		// Only bit 0 counts: 0x03 gives true and 0x02 gives false.
		return (flagBits & COMPENSATION_RECORD_MASK ) == 1;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ModifiableLogRecordHeaderCompensationFlag [flagBits=");
		int flg = flagBits & 0xFF;
		builder
		.append(Integer.toHexString(flg))
		.append("=")
		.append(Integer.toBinaryString(flg));
		
		builder.append(" IsCompensation=").append(isCompensationRecord());
		builder.append("]");
		return builder.toString();
	}

}
