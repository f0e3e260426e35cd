/*
 * Holds a 6-byte prefix region with no field accessors; toString yields only a hex dump of the
 * bytes from offset for length.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.LogRegion;

public class Db2zLogRecordPrefixRegion extends LogRegion
{
	public static final int LENGTH = 6;

	public Db2zLogRecordPrefixRegion()
	{
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		ByteArrayConverter c = new ByteArrayConverter();
		sb.append(c.hex(buffer.array(), offset, length));
		return sb.toString();
	}
}
