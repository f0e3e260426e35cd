/*
 * Picks the reader that supplies transaction log positions.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.mssql.MsSqlServerDatabaseVersion;
import com.galtetix.ts.util.mssql.MssqlSysAdminType;

public class TransactionLogStatsProviderFactory {
    private static final boolean toBeDeleted = true;
    public TransactionLogStatsProviderFactory() {
    }
    
    /**
     * The version argument is ignored, so each call returns a new DBCC DBTABLE provider for the
     * given sysadmin type.
     */
    public TransactionLogStatsProvidable createTransactionLogStatsProvider(MsSqlServerDatabaseVersion version, MssqlSysAdminType sysAdminType) {
        return new TransactionLogStatsDbccDbtableProvider(sysAdminType);
    }
}
