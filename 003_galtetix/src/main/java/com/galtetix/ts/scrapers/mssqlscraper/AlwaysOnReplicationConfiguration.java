/*
 * Immutable holder that groups an Always On cluster, a connection to the active node's customer
 * database and a transaction log directory, and exposes each through a getter.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import java.io.File;
import java.sql.Connection;

public class AlwaysOnReplicationConfiguration {

    private final AlwaysOnCluster alwaysOnCluster;
    /**
     * Stored as given: this class neither opens nor closes the connection, so whoever created it
     * still owns it.
     */
    private final Connection activeNodeCustomerDatabaseConnection;
    private final File transactionLogDirectory;

    public AlwaysOnReplicationConfiguration(AlwaysOnCluster alwaysOnCluster, Connection activeNodeCustomerDatabaseConnection, File transactionLogDirectory) {
        this.alwaysOnCluster = alwaysOnCluster;
        this.activeNodeCustomerDatabaseConnection = activeNodeCustomerDatabaseConnection;
        this.transactionLogDirectory = transactionLogDirectory;
    }

    public final AlwaysOnCluster getAlwaysOnCluster() {
        return alwaysOnCluster;
    }

    public final Connection getActiveNodeCustomerDatabaseConnection() {
        return activeNodeCustomerDatabaseConnection;
    }

    public final File getTransactionLogDirectory() {
        return transactionLogDirectory;
    }
}
