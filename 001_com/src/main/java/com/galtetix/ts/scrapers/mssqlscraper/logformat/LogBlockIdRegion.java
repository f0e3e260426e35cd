/*
 * Reads the four-byte identifier at the start of a region and resolves it to a LogBlock, returning
 * null when the value matches no constant.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;

public class LogBlockIdRegion extends LogRegion {
	private final static MssqlLogRecordRegion.Item ID = new MssqlLogRecordRegion.Item(0, 4);
	
	public LogBlock getIdentifier() {
		// This moves the position of the inherited shared buffer, and getInt then reads using that
		// buffer's byte order.
		buffer.position(offset + ID.getOffset());
		int type = buffer.getInt();
		return LogBlock.fromInt(type);
	}
}
