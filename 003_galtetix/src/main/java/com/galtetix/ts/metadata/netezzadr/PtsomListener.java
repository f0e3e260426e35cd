/*
 * Holds one ptsom_listener sample, filled by PtsomListenerModel in the same package.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomListener 
{
	public int pid;
	public long serialId;
	public Timestamp timestamp;
	public int intervalSeconds;
	int connectRequestCount;
}
