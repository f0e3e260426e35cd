/*
 * Static factory that constructs a PostgreSQLTransactionQueues from its three arguments; any
 * InternalErrorException from the constructor propagates to the caller.
 */
package com.galtetix.ts.scrapers.postgresql;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;

public class PostgreSQLTransactionQueuesFactory {
	public static PostgreSQLTransactionQueues createPostgreSQLTransactionQueues(final String subName,
			final RecursionPreventionInfo recursionPreventionInfo,
			final LogParser logParser) throws InternalErrorException
	{
		PostgreSQLTransactionQueues transactionQueues = null;
		transactionQueues = new PostgreSQLTransactionQueues(
				subName,
				recursionPreventionInfo,
				logParser);

		assert transactionQueues != null;

		return transactionQueues;
	}
}
