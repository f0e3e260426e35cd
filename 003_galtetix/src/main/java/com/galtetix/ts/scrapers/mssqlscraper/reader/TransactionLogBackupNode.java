package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

/**
 * Represents a node from an MSSQL server that contains transaction log backups.
 *
 */
public class TransactionLogBackupNode {
    /**
     * Set once in the constructor; createNodeInformation fills it with parameters for the msdb
     * database.
     */
    private final CustomerDatabaseParams nodeConnectionParameters;

    public TransactionLogBackupNode(CustomerDatabaseParams nodeConnectionParameters) {
        this.nodeConnectionParameters = nodeConnectionParameters;
    }

    public final CustomerDatabaseParams getNodeConnectionParameters() {
        return nodeConnectionParameters;
    }
}
