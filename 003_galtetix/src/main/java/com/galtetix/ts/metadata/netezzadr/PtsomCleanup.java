/*
 * Holds one ptsom_cleanup sample: process id, serial id and time.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomCleanup 
{
	public int pid;
	public long serialId;
	public Timestamp timestamp;
}
