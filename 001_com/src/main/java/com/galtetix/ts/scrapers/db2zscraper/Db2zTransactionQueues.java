/*
 * Transaction queues for DB2 z/OS. They record revert entries on a transaction's tracked info and
 * use a plain no-argument LogEntry as the empty entry.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;

@TsStatisticProvider
public class Db2zTransactionQueues extends TransactionQueues {
	
	 public Db2zTransactionQueues(String inSubName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser)
             throws InternalErrorException 
	 {
		 super(inSubName, recursionPreventionInfo, logParser);
	 }

	
	 @Override
	 public void addRevertEntry (LogEntry nextEntry){
		  // The revert entry replaces any earlier one and the revert count goes up by one. An
		  // entry whose transaction has no info yet is ignored.
		  TransactionId txnId = nextEntry.getTransactionId();
		  TransactionQueues.TransInfo transInfoObj = getTransInfo(txnId);
		  if (transInfoObj != null){
			  transInfoObj.lastRevertRec = nextEntry;
			  transInfoObj.numRevertRecs++;
		  }
	 }


	@Override
	protected LogEntry createEmptyLogEntry() {
		return  new LogEntry(); 
	}

	
}
