package com.galtetix.ts.scrapers.sybasescraper.loganalyzer;

/**
 * Purpose: <br>
 * <p>
 * The object of SybaseTransactionStats keeps statistics for commit/abort transactions
 * 
 */
public class SybaseTransactionStats {
    /** The total bytes of the commit/abort transaction */
    protected long totalBytes = 0;

    /** The total number of records of the commit/abort transaction */
    protected long totalRecords = 0;

    /**
     * The total number of bytes of the commit/abort transaction that are in the
     * CDC scope
     */
    protected long inScopeBytes = 0;

    /**
     * The total number of records of the commit/abort transaction that are in
     * the CDC scope
     */
    protected long inScopeRecords = 0;

    /** The time of Begin Transaction of the commit/abort transaction */
    protected final long beginTxTime;

    /** Length of BEGIN TRAN record. */
    protected final int beginTxRecordSize;

    /**
     * The byte and record counters start at zero. The begin time and the BEGIN TRAN record length
     * cannot change after construction.
     */
    public SybaseTransactionStats(long beginTxTime, int beginTxRecordSize) {
        this.beginTxTime = beginTxTime;
        this.beginTxRecordSize = beginTxRecordSize;
    }
}
