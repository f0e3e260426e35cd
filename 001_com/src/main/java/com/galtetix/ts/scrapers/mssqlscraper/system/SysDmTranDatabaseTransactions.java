/*
 * Pairs a transaction id with the LSN of that transaction's most recent savepoint, held as a
 * CurrentPosition. Both are set once in the constructor and exposed by getters, with no null check
 * on the position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class SysDmTranDatabaseTransactions {
    private final long transactionId;
    private final CurrentPosition databaseTransactionMostRecentSavepointLsn;

    public SysDmTranDatabaseTransactions(long transactionId, CurrentPosition databaseTransactionMostRecentSavepointLsn) {
        this.transactionId = transactionId;
        this.databaseTransactionMostRecentSavepointLsn = databaseTransactionMostRecentSavepointLsn;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public CurrentPosition getDatabaseTransactionMostRecentSavepointLsn() {
        return databaseTransactionMostRecentSavepointLsn;
    }
    
}
