/*
 * Static factory that builds a new Db2zTransactionQueues on every call from a subscription name,
 * recursion prevention info and log parser. Any InternalErrorException from the constructor is
 * passed to the caller.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

public class Db2zTransactionQueuesFactory {


	 public static Db2zTransactionQueues createUdbTransactionQueues(String subName,
				RecursionPreventionInfo recursionPreventionInfo,
				LogParser logParser) throws InternalErrorException {
		 
		 Db2zTransactionQueues transactionQueues = null;
		 transactionQueues = new Db2zTransactionQueues(subName, recursionPreventionInfo, logParser);
		 assert (transactionQueues != null);
		 return transactionQueues;
	}

}
