/*
 * Holds one ptsom_executive sample: process id, serial id, time, and start, stop and death counts
 * for three components.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomExecutive 
{
	public int pid;
	public long serialId;
	public Timestamp timestamp;
	public int listenerStartCount;
	public int listenerStopCount;
	public int listenerDeathCount;
	public int monitorStartCount;
	public int monitorStopCount;
	public int monitorDeathCount;
	public int senderStartCount;
	public int senderStopCount;
	public int senderDeathCount;
}
