/*
 * Holds one ptsom_backlog sample for a source and target host pair.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomBacklog 
{
	public int srcHostId;
	public int tgtHostId;
	public long serialId;
	public Timestamp timestamp;
	public long byteBacklog;
}
