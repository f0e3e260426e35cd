/*
 * Packs a DBID, a PSID and a record-type OBID into one long and splits it back: dbid in bits 32
 * and up, psid in 16–31, obid in 0–15.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.db2zscraper.Db2zObjectIdComponents;

public class Db2zObjectIdConverter
{
	public Db2zObjectIdConverter()
	{
	}

	public long toLong(Db2zLogRecordLGDBRegion r1, Db2zLogRecordEntryRegion r2 )
	{
		short dbid = r1.getDBID();
		short psid = r1.getPSID();
		short value = r2.getRecordTypeObid();

		// Example: dbid 0x0102, psid 0x0304, obid 0x0506 give 0x010203040506.
		long x = (long )(dbid) << 32;
		long y = (long )(psid & 0xFFFF) << 16;
		long z = value & 0xFFFF;
		return x | y | z;
	}

	public Db2zObjectIdComponents toComponents( long objid )
	{
		short dbid = (short)( objid >> 32 );
		short psid = (short)( objid >> 16 );
		short oder = (short)( objid );

		return new Db2zObjectIdComponents( dbid, psid, oder );
	}
}
