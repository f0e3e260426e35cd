/*
 * Declares the operations on the src_subscription_bookmarks table as abstract protected methods,
 * which SrcSubscriptionBookmarksPersistence implements with SQL. Each column subset gets a delete,
 * a raw query returning an open ResultSet and a converting query, and the full four-column key
 * adds queryByKey, which yields one row or null.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Manages CRUD operations for the src_subscription_bookmarks table.
 */

public abstract class SrcSubscriptionBookmarksPersistenceIF extends TablePersistenceBase {

    /**
     * Only forwards the metadata persistence object to TablePersistenceBase.
     */
    public SrcSubscriptionBookmarksPersistenceIF(
            MetadataPersistenceBase metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Returns an int id; the implementation derives it from the table name.
     */
    protected abstract int generateUniqueId();

    protected abstract void insert(SrcSubscriptionBookmarks row);

    protected abstract int update(SrcSubscriptionBookmarks row);

    protected abstract int delete(SrcSubscriptionBookmarks row);

    protected abstract void deleteAll();

    /**
     * Raw query methods return an open ResultSet that the caller must close; their list-returning
     * counterparts close it themselves.
     */
    protected abstract ResultSet rawQueryAll();

    protected abstract ArrayList<SrcSubscriptionBookmarks> queryAll();

    protected abstract void deleteBySubIdAndBookmarkType(int subscriptionId,
            int bookmarkType);

    protected abstract ResultSet rawQueryBySubIdAndBookmarkType(
            int subscriptionId, int bookmarkType);
    
    protected abstract ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndBookmarkType(
            int subscriptionId, int bookmarkType);

    protected abstract void deleteBySubIdAndTableIdAndBookmarkType(
            int subscriptionId, int describedTableId, int bookmarkType);

    protected abstract ResultSet rawQueryBySubIdAndTableIdAndBookmarkType(
            int subscriptionId, int describedTableId, int bookmarkType);
    
    protected abstract ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableIdAndBookmarkType(
            int subscriptionId, int describedTableId, int bookmarkType);

    protected abstract void deleteBySubIdAndTableId(int subscriptionId,
            int describedTableId);

    protected abstract ResultSet rawQueryBySubIdAndTableId(int subscriptionId,
            int describedTableId);
    
    protected abstract ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableId(
            int subscriptionId, int describedTableId);

    protected abstract void deleteBySubId(int subscriptionId);

    protected abstract ResultSet rawQueryBySubId(int subscriptionId);
    
    protected abstract ArrayList<SrcSubscriptionBookmarks> queryBySubId(
            int subscriptionId);

    protected abstract void deleteByKey(int subscriptionId,
            int describedTableId, int bookmarkType, int journalId);

    protected abstract ResultSet rawQueryByKey(int subscriptionId,
            int describedTableId, int bookmarkType, int journalId);
    
    /**
     * Returns null when no row matches the four key values.
     */
    protected abstract SrcSubscriptionBookmarks queryByKey(int subscriptionId,
            int describedTableId, int bookmarkType, int journalId);
}
