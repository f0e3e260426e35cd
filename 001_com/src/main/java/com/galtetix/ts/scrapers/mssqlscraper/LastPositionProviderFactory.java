/*
 * Picks a last-position provider anew on each call from the configured mode.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.TsMssqlEnvironment;

public class LastPositionProviderFactory {

    private static final boolean toBeDeleted = true;

    public LastPositionProvidable createLastPositionProvider() {
        LastPositionOrigin lastPositionOrigin = TsProperties.getMssqlLastPositionMode();
        if (lastPositionOrigin.isFromDbcc()) {
            TransactionLogStatsProviderFactory factory = new TransactionLogStatsProviderFactory();
            // The DBCC path chooses a stats provider by the server's database version and sysadmin
            // type.
            TransactionLogStatsProvidable statsProvider = factory.createTransactionLogStatsProvider(TsMssqlEnvironment.getMsSqlServerDatabaseVersion(),
                                                                                                    TsMssqlEnvironment.getSysAdminType());
            return new LastPositionTransactionLogStatsProvider(statsProvider);
        } else if (lastPositionOrigin.isFromTransaction()) {
            return new LastPositionTransactionProvider();
        } else {
            return new LastPositionOnlineLogProvider();
        }
    }

}
