/*
 * Holds one ptsom_sender sample for a target host. sentBytes is set only when PtsomSenderModel's
 * host version check passes, and otherwise stays 0.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomSender 
{
	public int tgtHostId;
	public int pid;
	public long serialId;
	public Timestamp timestamp;
	public int intervalSeconds;
	public int sentConnectCount;
	public int eventCount;
	public int sentFragmentCount;
	public int sentFileCount;
	public int sentStatusCount;
	public int smallFileCount;
	public int largeFileCount;
	public int ignoredFileCount;
	public long sentBytes;
}
