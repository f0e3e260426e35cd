/*
 * Builds the transaction queues for a subscription. It always constructs a
 * Db2PureScaleTransactionQueues, returned as UdbTransactionQueues, and passes the subscription
 * name, recursion prevention info and log parser through unchanged.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

public class UdbTransactionQueuesFactory {
    public static UdbTransactionQueues createUdbTransactionQueues(String subName, RecursionPreventionInfo recursionPreventionInfo, LogParser logParser) throws InternalErrorException {
        UdbTransactionQueues udbTransactionQueues = null;

        udbTransactionQueues = new Db2PureScaleTransactionQueues(subName, recursionPreventionInfo, logParser);

        assert udbTransactionQueues != null;

        return udbTransactionQueues;
    }
}
