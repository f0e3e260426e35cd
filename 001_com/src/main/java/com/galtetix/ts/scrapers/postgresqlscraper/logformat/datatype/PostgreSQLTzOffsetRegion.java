package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLConstants;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.PostgreSQLLogRegion;

/**
 * The format of the region is {+|-}HH:mm, e.g. +08:00 or -07:30.
 * <br>The sign is the first character, followed by the two digit hour and the two digit minute.
 */
public class PostgreSQLTzOffsetRegion extends PostgreSQLLogRegion implements PostgreSQLConstants {
	
	private final PostgreSQLNumericDataExtractorRegion dataRegion;
	/**
	 * Positions skip the sign at 0 and the colon at 3; SIZE covers sign, HH, colon and mm.
	 */
	private static final Item HOUR = new Item(1,2);
	private static final Item MINUTE = new Item(4,2);
	public static final int SIZE = 6;

	public PostgreSQLTzOffsetRegion() {
		dataRegion = new PostgreSQLNumericDataExtractorRegion();
	}

	/**
	 * Reads from the buffer and offset of the last setRegion call. Only the hour is signed: -07:30
	 * yields hour -7 and minute 30.
	 */
	void readTzOffset(TzOffsetWrapper w) throws DataParseException {
		dataRegion.setRegion(buffer, offset+HOUR.getOffset(), HOUR.getLength());
		int hour = dataRegion.readDataAsInt();
		dataRegion.setRegion(buffer, offset+MINUTE.getOffset(), MINUTE.getLength());
		int minute = dataRegion.readDataAsInt();
		int sign = 1;
		if (buffer.charAt(offset) == '-') {
			sign = -1;
			hour = hour & 0x7F;
		}
		hour = hour * sign;
		w.setTzOffset(hour, minute);
		
	}
	
}
