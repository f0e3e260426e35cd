/*
 * Reads and writes SrcSubscriptionBookmarks rows in the src_subscription_bookmarks table, using
 * prepared statements from getPreparedStatement with one SQL text per operation. Each method that
 * runs a statement or walks a ResultSet, except populateSingleRowFromResultSet, first takes the
 * metadata lock from the shared MetadataPersistence, and a failure inside its try block makes its
 * finally block call rollback. An SQLException is rethrown wrapped in MetadataPbException. Writes
 * keep the lock after they return, while each rawQuery method releases it once its query has run
 * and hands back an open ResultSet. The query wrappers read that set with
 * populateSingleRowFromResultSet, building one new object per record, and close it when done.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

public class SrcSubscriptionBookmarksPersistence extends SrcSubscriptionBookmarksPersistenceIF
{
    /**
     * Passes the shared MetadataPersistence up to the superclass; every lock and rollback call
     * below goes through getMetadataPersistence().
     */
    protected SrcSubscriptionBookmarksPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Delegates to the inherited overload and names this table, so ids are drawn for
     * src_subscription_bookmarks.
     */
    @Override
    protected int generateUniqueId()
    {
        return generateUniqueId("src_subscription_bookmarks");
    }

    /**
     * Adds one row: the four int key columns are bound first, then the bookmark bytes, then the
     * two nullable Kafka columns. The lock is not released here, so it is still held when the
     * method returns. Example: a row with a null partition and offset 42 binds parameter 6 as SQL
     * NULL of type INTEGER and parameter 7 as 42.
     */
    @Override
    protected void insert(SrcSubscriptionBookmarks row)
    {
        getMetadataPersistence().acquireMetadataLock();
        // Starts true so that any early exit counts as a failure, including a runtime exception
        // thrown by a row getter.
        boolean rollbackRequired = true;
        try {
            final String sql = "INSERT INTO " + "src_subscription_bookmarks" + "(subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset) VALUES(?, ?, ?, ?, ?, ?, ?)";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getBookmarkType());
            preparedStatement.setInt(3, row.getDescribedTableId());
            preparedStatement.setInt(4, row.getJournalId());

            // The bookmark has no separate null flag, so the array from the row goes straight to
            // setBytes.
            preparedStatement.setBytes(5, row.getJournalBookmark());

            // The row keeps a null flag apart from the int value, and the flag decides which
            // branch runs. Types.INTEGER matches the setInt used for a non-null value.
            if (row.isKafkaPartitionNull())
            {
                preparedStatement.setNull(6, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(6, row.getKafkaPartition());
            }
            // Same pattern as the partition, with Types.BIGINT to match setLong.
            if (row.isKafkaOffsetNull())
            {
                preparedStatement.setNull(7, Types.BIGINT);
            }
            else
            {
                preparedStatement.setLong(7, row.getKafkaOffset());
            }
            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate succeeds, so an exception from any bind or from the
            // execute leaves it true and triggers the rollback.
            rollbackRequired = false;
        }
        catch (SQLException e) {
            // The method declares no checked exception, so the SQLException reaches callers only
            // inside MetadataPbException.
            throw new MetadataPbException(e);
        }
        finally {
            // Rollback happens only on failure. On success nothing is committed or released here.
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Rewrites the bookmark and Kafka columns of the row matched by all four key columns and
     * returns the number of rows changed, which is 0 when no row has that key. Parameters 1 to 3
     * are the SET values and 4 to 7 are the key, in the order of the SQL text, so the text and the
     * binds must be reordered together.
     */
    @Override
    protected int update(SrcSubscriptionBookmarks row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = ("UPDATE " + "src_subscription_bookmarks" + " SET " + "journal_bookmark" + " = ?, " + "kafka_partition" + " = ?, " + "kafka_offset" + " = ? " + "WHERE " + "subscription_id" + " = ? AND " + "bookmark_type" + " = ? AND " + "described_table_id" + " = ? AND " + "journal_id" + " = ?");
            PreparedStatement preparedStatement = getPreparedStatement(sql);

            preparedStatement.setBytes(1, row.getJournalBookmark());

            // Same null-flag handling as insert, shifted to parameter positions 2 and 3.
            if (row.isKafkaPartitionNull())
            {
                preparedStatement.setNull(2, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(2, row.getKafkaPartition());
            }
            if (row.isKafkaOffsetNull())
            {
                preparedStatement.setNull(3, Types.BIGINT);
            }
            else
            {
                preparedStatement.setLong(3, row.getKafkaOffset());
            }

            // The key binds follow the WHERE order (subscription, type, table, journal), not the
            // order used by deleteByKey.
            preparedStatement.setInt(4, row.getSubscriptionId());
            preparedStatement.setInt(5, row.getBookmarkType());
            preparedStatement.setInt(6, row.getDescribedTableId());
            preparedStatement.setInt(7, row.getJournalId());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Removes the row with the same four key columns that update matches and returns how many rows
     * went, so 0 means no match.
     */
    @Override
    protected int delete(SrcSubscriptionBookmarks row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "bookmark_type" + " = ? AND " + "described_table_id" + " = ? AND " + "journal_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getBookmarkType());
            preparedStatement.setInt(3, row.getDescribedTableId());
            preparedStatement.setInt(4, row.getJournalId());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Empties the table without a filter. Like the other writes, it keeps the lock held after
     * returning.
     */
    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM src_subscription_bookmarks";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Runs the full-table select and returns the open ResultSet. The caller owns the set and must
     * close it, as getAllRowsFromResultSet does. The lock is released right after executeQuery,
     * before any row is read; queryAll therefore takes the lock itself around the call.
     */
    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            // populateSingleRowFromResultSet reads columns by index 1 to 7 in this order. Every
            // SELECT in this class lists the same columns in the same order.
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            rs = preparedStatement.executeQuery();
            // This release pairs with the acquire at the top. A failure skips it and only rolls
            // back.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns every row in a new list, which is empty when the table has no rows. On success this
     * path makes three acquires (here, in rawQueryAll and in getAllRowsFromResultSet), and each
     * one is matched by a release.
     */
    @Override
    protected ArrayList<SrcSubscriptionBookmarks> queryAll() {
        // The lock is held across the query and the reading, as in the other query wrappers.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        // No SQLException can reach this block because both callees wrap it, so only a finally is
        // needed.
        try {
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Removes every row of one subscription with the given bookmark type, across all tables and
     * journals. No count is returned, and zero matches is not an error.
     */
    @Override
    protected void deleteBySubIdAndBookmarkType(int subscriptionId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "bookmark_type" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, bookmarkType);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * The full select filtered on subscription and bookmark type. The ResultSet it returns is
     * open, and the caller must close it.
     */
    @Override
    protected ResultSet rawQueryBySubIdAndBookmarkType(int subscriptionId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "bookmark_type" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, bookmarkType);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Builds the filtered rows into a new list; an empty list means no match.
     */
    @Override
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndBookmarkType(int subscriptionId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndBookmarkType(subscriptionId, bookmarkType));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Parameters are bound in the WHERE order (subscription, table, type), which is also the
     * argument order.
     */
    @Override
    protected void deleteBySubIdAndTableIdAndBookmarkType(int subscriptionId, int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ? AND " + "bookmark_type" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Same filter as deleteBySubIdAndTableIdAndBookmarkType. It returns an open ResultSet after
     * releasing the lock.
     */
    @Override
    protected ResultSet rawQueryBySubIdAndTableIdAndBookmarkType(int subscriptionId, int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ? AND " + "bookmark_type" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * An empty result means no bookmark of that type exists for that subscription and table.
     */
    @Override
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableIdAndBookmarkType(int subscriptionId, int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndTableIdAndBookmarkType(subscriptionId, describedTableId, bookmarkType));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Clears all bookmark types and journals for one table of one subscription.
     */
    @Override
    protected void deleteBySubIdAndTableId(int subscriptionId, int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Open ResultSet for one subscription and table, across every bookmark type and journal.
     */
    @Override
    protected ResultSet rawQueryBySubIdAndTableId(int subscriptionId, int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Wraps rawQueryBySubIdAndTableId the same way queryAll wraps rawQueryAll.
     */
    @Override
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableId(int subscriptionId, int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndTableId(subscriptionId, describedTableId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Removes all bookmarks of a subscription, whatever their type, table or journal.
     */
    @Override
    protected void deleteBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Open ResultSet for one subscription; the caller closes it.
     */
    @Override
    protected ResultSet rawQueryBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns a new list of that subscription's rows, empty when it has none.
     */
    @Override
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubId(subscriptionId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Deletes by the full key but, unlike delete, reports no count. Its WHERE lists the columns in
     * a different order from delete, but the filter is the same.
     */
    @Override
    protected void deleteByKey(int subscriptionId, int describedTableId, int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "DELETE FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ? AND " + "bookmark_type" + " = ? AND " + "journal_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.setInt(4, journalId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Selects by the full four-column key, so at most one row is expected; queryByKey enforces
     * this.
     */
    @Override
    protected ResultSet rawQueryByKey(int subscriptionId, int describedTableId, int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            final String sql = "SELECT " + "subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset" + " FROM " + "src_subscription_bookmarks" + " WHERE " + "subscription_id" + " = ? AND " + "described_table_id" + " = ? AND " + "bookmark_type" + " = ? AND " + "journal_id" + " = ?";
            PreparedStatement preparedStatement = getPreparedStatement(sql);
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.setInt(4, journalId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns the single row with this key, or null when there is none. It throws
     * NecessityException when a second row follows the first.
     */
    @Override
    protected SrcSubscriptionBookmarks queryByKey(int subscriptionId, int describedTableId, int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcSubscriptionBookmarks row = null;
        // Runs before the try block, so if this call fails, this method's finally does not run;
        // rawQueryByKey's own finally has already rolled back.
        ResultSet rs = rawQueryByKey(subscriptionId, describedTableId, bookmarkType, journalId);
        try {
            if (rs.next())
            {
                row = new SrcSubscriptionBookmarks();
                populateSingleRowFromResultSet(row, rs);
                // A second record means the key matched more than one row. The flag is still true,
                // so finally rolls back and still closes rs.
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
            // Closed on every path, because this method reads the ResultSet itself instead of
            // handing it to getAllRowsFromResultSet.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Copies columns 1 to 7 of the current record into row by index, so it depends on the SELECT
     * column order. The caller must already have moved the cursor with next(). It takes no lock
     * itself but still rolls back if a read fails.
     */
    protected void populateSingleRowFromResultSet(SrcSubscriptionBookmarks row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSubscriptionId(resultSet.getInt(1));
            row.setBookmarkType(resultSet.getInt(2));
            row.setDescribedTableId(resultSet.getInt(3));
            row.setJournalId(resultSet.getInt(4));
            row.setJournalBookmark(resultSet.getBytes(5));
            // getInt returns 0 for SQL NULL, so wasNull has to be checked right after this read
            // and before column 7 is read. Example: a NULL partition first sets 0, then sets the
            // null flag.
            row.setKafkaPartition(resultSet.getInt(6));
            if (resultSet.wasNull())
            {
                row.setKafkaPartitionNull();
            }
            // getLong also returns 0 for NULL, so the same check follows right after it.
            row.setKafkaOffset(resultSet.getLong(7));
            if (resultSet.wasNull())
            {
                row.setKafkaOffsetNull();
            }
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Walks the ResultSet from its current position to the end and makes a new object per record.
     * It closes the set in finally, whether or not the reading succeeded.
     */
    private ArrayList<SrcSubscriptionBookmarks> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcSubscriptionBookmarks> result = new ArrayList<SrcSubscriptionBookmarks>();
        try {
            SrcSubscriptionBookmarks row;
            // Each pass creates a fresh row, so no two list entries share an object.
            while (resultSet.next()) {
                row = new SrcSubscriptionBookmarks();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if(rollbackRequired) getMetadataPersistence().rollback();
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
