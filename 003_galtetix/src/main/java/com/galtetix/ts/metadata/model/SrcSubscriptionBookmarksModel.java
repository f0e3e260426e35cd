/*
 * Exposes each operation of the generated bookmark persistence class as a public override that
 * passes its arguments straight to the superclass and returns its result unchanged. Rows are
 * reached through keys of growing width. Subscription id alone is the widest. Bookmark type or
 * table id narrow it further, up to the full key of subscription, table, bookmark type and journal
 * id. Each key has a delete, a raw query returning a ResultSet and a query returning mapped
 * objects. Unlike the scraper mode, participant and slap models, this class takes no lock and
 * never commits or rolls back, so transaction control stays with whoever owns the MetadataModel
 * given to the constructor.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarksPersistence;

import java.sql.ResultSet;
import java.util.ArrayList;

public class SrcSubscriptionBookmarksModel extends SrcSubscriptionBookmarksPersistence {

    /**
     * Accepts any MetadataModel; there is no identity check like the one in the lock-guarded
     * models.
     */
    public SrcSubscriptionBookmarksModel(MetadataModel metadataModel) {
        super(metadataModel);
    }

    @Override
    public int generateUniqueId() {
        return super.generateUniqueId();
    }

    @Override
    public void insert(SrcSubscriptionBookmarks src_subscription_bookmarks) {
        super.insert(src_subscription_bookmarks);
    }

    @Override
    public int update(SrcSubscriptionBookmarks src_subscription_bookmarks) {
        return super.update(src_subscription_bookmarks);
    }

    /**
     * Kept as a separate operation from update, and like update it returns the superclass's int
     * result unchanged.
     */
    @Override
    public int updateToEmptyBookmark(SrcSubscriptionBookmarks src_subscription_bookmarks) {
        return super.updateToEmptyBookmark(src_subscription_bookmarks);
    }

    @Override
    public int delete(SrcSubscriptionBookmarks src_subscription_bookmarks) {
        return super.delete(src_subscription_bookmarks);
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
    }

    @Override
    public ResultSet rawQueryAll() {
        return super.rawQueryAll();
    }

    @Override
    public ArrayList<SrcSubscriptionBookmarks> queryAll() {
        return super.queryAll();
    }

    /**
     * Takes both subscription id and bookmark type, so it is narrower than deleteBySubId; the
     * table-based variants below narrow further.
     */
    @Override
    public void deleteBySubIdAndBookmarkType(int subscription_id, int bookmark_type) {
        super.deleteBySubIdAndBookmarkType(subscription_id, bookmark_type);
    }

    @Override
    public ResultSet rawQueryBySubIdAndBookmarkType(int subscription_id, int bookmark_type) {
        return super.rawQueryBySubIdAndBookmarkType(subscription_id, bookmark_type);
    }

    @Override
    public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndBookmarkType(int subscription_id, int bookmark_type) {
        return super.queryBySubIdAndBookmarkType(subscription_id, bookmark_type);
    }

    @Override
    public void deleteBySubIdAndTableIdAndBookmarkType(int subscription_id, int table_id, int bookmark_type) {
        super.deleteBySubIdAndTableIdAndBookmarkType(subscription_id, table_id, bookmark_type);
    }

    @Override
    public ResultSet rawQueryBySubIdAndTableIdAndBookmarkType(int subscription_id, int table_id, int bookmark_type) {
        return super.rawQueryBySubIdAndTableIdAndBookmarkType(subscription_id, table_id, bookmark_type);
    }

    @Override
    public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableIdAndBookmarkType(int subscription_id, int table_id, int bookmark_type) {
        return super.queryBySubIdAndTableIdAndBookmarkType(subscription_id, table_id, bookmark_type);
    }

    @Override
    public void deleteBySubIdAndTableId(int subscription_id, int table_id) {
        super.deleteBySubIdAndTableId(subscription_id, table_id);
    }

    @Override
    public ResultSet rawQueryBySubIdAndTableId(int subscription_id, int table_id) {
        return super.rawQueryBySubIdAndTableId(subscription_id, table_id);
    }

    @Override
    public ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableId(int subscription_id, int table_id) {
        return super.queryBySubIdAndTableId(subscription_id, table_id);
    }

    /**
     * This is the widest filter in the class apart from deleteAll.
     */
    @Override
    public void deleteBySubId(int subscription_id) {
        super.deleteBySubId(subscription_id);
    }

    @Override
    public ResultSet rawQueryBySubId(int subscription_id) {
        return super.rawQueryBySubId(subscription_id);
    }

    @Override
    public ArrayList<SrcSubscriptionBookmarks> queryBySubId(int subscription_id) {
        return super.queryBySubId(subscription_id);
    }

    @Override
    public void deleteByKey(int subscription_id, int table_id, int bookmark_type, int journal_id) {
        super.deleteByKey(subscription_id, table_id, bookmark_type, journal_id);
    }

    @Override
    public ResultSet rawQueryByKey(int subscription_id, int table_id, int bookmark_type, int journal_id) {
        return super.rawQueryByKey(subscription_id, table_id, bookmark_type, journal_id);
    }

    /**
     * Only the full four-field key yields a single object; every partial key returns an ArrayList.
     */
    @Override
    public SrcSubscriptionBookmarks queryByKey(int subscription_id, int table_id, int bookmark_type, int journal_id) {
        return super.queryByKey(subscription_id, table_id, bookmark_type, journal_id);
    }

    /**
     * Delegates filling the passed object from rs to the superclass.
     */
    @Override
    public void populateSingleRowFromResultSet(SrcSubscriptionBookmarks src_subscription_bookmarks, ResultSet rs) {
        super.populateSingleRowFromResultSet(src_subscription_bookmarks, rs);
    }
}
