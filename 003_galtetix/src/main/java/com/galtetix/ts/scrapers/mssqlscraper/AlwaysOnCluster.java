/*
 * Bundles a read-only list of transaction log backup nodes with a metadata info object, both fixed
 * at construction.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.mssqlscraper.reader.TransactionLogBackupNode;

import java.util.Collections;
import java.util.List;

public class AlwaysOnCluster {

    private final List<TransactionLogBackupNode> transactionLogBackupNodes;
    private final AlwaysOnMetadataInfo alwaysOnMetadataInfo;

    public AlwaysOnCluster(List<TransactionLogBackupNode> transactionLogBackupNodes, AlwaysOnMetadataInfo alwaysOnMetadataInfo) {
        // The wrapper is a view: callers cannot modify it through the getter, but later changes to
        // the passed list still show, and a null list throws NullPointerException here.
        this.transactionLogBackupNodes = Collections.unmodifiableList(transactionLogBackupNodes);
        this.alwaysOnMetadataInfo = alwaysOnMetadataInfo;
    }

    public final List<TransactionLogBackupNode> getTransactionLogBackupNodes() {
        return transactionLogBackupNodes;
    }

    public final AlwaysOnMetadataInfo getAlwaysOnMetadataInfo() {
        return alwaysOnMetadataInfo;
    }
}
