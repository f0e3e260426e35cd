/*
 * Holds one ptsom_diskstats sample of byte counts for a source host.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomDiskStats 
{
	public int srcHostId;
	public long serialId;
	public Timestamp timestamp;
	public long bytesFree;
	public long bytesTotal;
	public long bytesUsed;
}
