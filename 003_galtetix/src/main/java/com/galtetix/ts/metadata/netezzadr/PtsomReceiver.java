/*
 * Holds one ptsom_receiver sample for a source host. receivedBytes is filled only when
 * PtsomReceiverModel's host version check passes; otherwise it stays 0.
 */
package com.galtetix.ts.metadata.netezzadr;

import java.sql.Timestamp;

public class PtsomReceiver 
{
	public int srcHostId;
	public int pid;
	public long serialId;
	public Timestamp timestamp;
	public int intervalSeconds;
	public int connectMsgCount;
	public int opStartMsgCount;
	public int fragmentMsgCount;
	public int statusMsgCount;
	public int rebuildMsgCount;
	public int duplicateCount;
	public int opAbandonMsgCount;
	public int recoverMsgCount;
	public long receivedBytes;
}
