/*
 * Holds the transaction_id of the connection's current transaction, as read by
 * SysDmTranCurrentTransactionDao.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

public class SysDmTranCurrentTransaction {
    private final long transactionId;

    public SysDmTranCurrentTransaction(long transactionId) {
        this.transactionId = transactionId;
    }

    public long getTransactionId() {
        return transactionId;
    }
}
