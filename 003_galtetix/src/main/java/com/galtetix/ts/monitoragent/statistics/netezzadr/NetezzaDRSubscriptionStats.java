/*
 * Holds the running counters for one subscription. It is shared by reference between the collector
 * thread's map and each detail collector built for that subscription, so values carry over between
 * collection cycles. Fields are public and there are no methods, so callers read and update them
 * directly.
 */
package com.galtetix.ts.monitoragent.statistics.netezzadr;

public class NetezzaDRSubscriptionStats {
	/**
	 * Has no initializer, but as a long field it starts at 0 like every other counter here.
	 */
	public long sourceCsn;
	/**
	 * Source-side counts, split into a by-value group and a by-SQL group, each with transaction,
	 * insert, update and delete counts.
	 */
	public long sourceByValueTransactionCount = 0;
	public long sourceByValueInsertCount = 0;
	public long sourceByValueUpdateCount = 0;
	public long sourceByValueDeleteCount = 0;
	public long sourceBySqlTransactionCount = 0;
	public long sourceBySqlInsertCount = 0;
	public long sourceBySqlUpdateCount = 0;
	public long sourceBySqlDeleteCount = 0;

	/**
	 * Applied-target group: data file counts in five size bands named by their bounds, total
	 * bytes, then transaction and row counts, first by value and then by SQL.
	 */
	public long targetAppliedByValueDataFilesCountLess100M  = 0;
	public long targetAppliedByValueDataFilesCount100MTo1G  = 0;
	public long targetAppliedByValueDataFilesCount1GTo10G  = 0;
	public long targetAppliedByValueDataFilesCount10GTo100G  = 0;
	public long targetAppliedByValueDataFilesCountOver100G  = 0;
	public long targetAppliedByValueTotalBytes  = 0;
	public long targetAppliedByValueTransactionCount = 0;
	public long targetAppliedByValueInsertCount = 0;
	public long targetAppliedByValueUpdateCount = 0;
	public long targetAppliedByValueDeleteCount = 0;
	public long targetAppliedBySqlDataFilesCountLess100M = 0;
	public long targetAppliedBySqlDataFilesCount100MTo1G = 0;
	public long targetAppliedBySqlDataFilesCount1GTo10G = 0;
	public long targetAppliedBySqlDataFilesCount10GTo100G = 0;
	public long targetAppliedBySqlDataFilesCountOver100G = 0;
	public long targetAppliedBySqlTotalBytes = 0;
	public long targetAppliedBySqlTransactionCount = 0;
	public long targetAppliedBySqlInsertCount = 0;
	public long targetAppliedBySqlUpdateCount = 0;
	public long targetAppliedBySqlDeleteCount = 0;
	/**
	 * Received-target group with the same layout as the applied one, by value then by SQL.
	 */
	public long targetReceivedByValueDataFilesCountLess100M  = 0;
	public long targetReceivedByValueDataFilesCount100MTo1G  = 0;
	public long targetReceivedByValueDataFilesCount1GTo10G  = 0;
	public long targetReceivedByValueDataFilesCount10GTo100G  = 0;
	public long targetReceivedByValueDataFilesCountOver100G  = 0;
	public long targetReceivedByValueTotalBytes  = 0;
	public long targetReceivedByValueTransactionCount = 0;
	public long targetReceivedByValueInsertCount = 0;
	public long targetReceivedByValueUpdateCount = 0;
	public long targetReceivedByValueDeleteCount = 0;
	public long targetReceivedBySqlDataFilesCountLess100M = 0;
	public long targetReceivedBySqlDataFilesCount100MTo1G = 0;
	public long targetReceivedBySqlDataFilesCount1GTo10G = 0;
	public long targetReceivedBySqlDataFilesCount10GTo100G = 0;
	public long targetReceivedBySqlDataFilesCountOver100G = 0;
	public long targetReceivedBySqlTotalBytes = 0;
	public long targetReceivedBySqlTransactionCount = 0;
	public long targetReceivedBySqlInsertCount = 0;
	public long targetReceivedBySqlUpdateCount = 0;
	public long targetReceivedBySqlDeleteCount = 0;
}
