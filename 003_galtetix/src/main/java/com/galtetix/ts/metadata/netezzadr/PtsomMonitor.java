/*
 * Holds one ptsom_monitor sample: interval length plus event, file search and bad file counts.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomMonitor 
{
	public int pid;
	public long serialId;
	public Timestamp timestamp;
	public int intervalSeconds;
	public int eventCount;
	public int fileSearchCount;
	public int badFileCount;
}
