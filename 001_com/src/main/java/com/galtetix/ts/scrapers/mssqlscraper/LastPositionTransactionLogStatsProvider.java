/*
 * Takes the last position from transaction log statistics gathered by an injected provider. It
 * always rolls the connection back afterwards.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

class LastPositionTransactionLogStatsProvider implements LastPositionProvidable {

    private static final boolean toBeDeleted = true;

    private final TransactionLogStatsProvidable statsProvider;

    LastPositionTransactionLogStatsProvider(TransactionLogStatsProvidable statsProvider) {
        this.statsProvider = statsProvider;
    }

    @Override
    public CurrentPosition extract(Connection customerDatabaseConnection) throws EnvironmentUserException {
        TransactionLogStats logStats;
        try {
            logStats = this.statsProvider.extractTransactionLogStats(customerDatabaseConnection);
        }
        finally {
            try {
                customerDatabaseConnection.rollback();
            }
            catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }
        }
        // Reached only when extraction returned normally, so logStats is assigned here.
        return logStats.getLastPosition();
    }

}
