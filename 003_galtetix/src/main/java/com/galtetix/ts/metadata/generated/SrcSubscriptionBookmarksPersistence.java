/*
 * Reads and writes rows of the src_subscription_bookmarks table through prepared statements from
 * the inherited getPreparedStatement, and maps each row to and from a SrcSubscriptionBookmarks
 * object. Rows are matched on subsets of the four columns subscription_id, bookmark_type,
 * described_table_id and journal_id, and each subset has its own delete and query methods. Each
 * method that runs SQL first takes the shared metadata lock from getMetadataPersistence() and
 * calls rollback() on that object when an exception escapes its guarded block. Read methods
 * release the lock before returning, while write methods make no release call. Queries come in
 * pairs: a raw method executes the SELECT and returns the open ResultSet, and a converting method
 * turns it into objects through populateSingleRowFromResultSet and closes it.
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

/**
 * Concrete implementation of the abstract operations declared in
 * SrcSubscriptionBookmarksPersistenceIF; the protected constructor limits creation to this package
 * and subclasses.
 */
public class SrcSubscriptionBookmarksPersistence extends
    SrcSubscriptionBookmarksPersistenceIF {

    protected SrcSubscriptionBookmarksPersistence(
            MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }
    
    /**
     * Delegates to the inherited generateUniqueId(String), passing this table's name as the only
     * argument.
     */
    protected int generateUniqueId() {
        return generateUniqueId("src_subscription_bookmarks");
    }
    
    protected void insert(SrcSubscriptionBookmarks row) {
        // The lock is taken before the statement is prepared, and unlike the read methods this
        // method makes no releaseMetadataLock call.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so any exception while binding or executing,
        // whether a wrapped SQLException or a runtime exception from a row getter, makes the
        // finally block roll back.
        boolean rollbackRequired = true;
        try {
            // Placeholder positions 1 to 7 follow the column list in this order, so the set calls
            // below must be kept in step if the list changes.
            final PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_subscription_bookmarks(subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset) VALUES(?, ?, ?, ?, ?, ?, ?)");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getBookmarkType());
            preparedStatement.setInt(3, row.getDescribedTableId());
            preparedStatement.setInt(4, row.getJournalId());
            preparedStatement.setBytes(5, row.getJournalBookmark());
            // Nullable kafka columns are driven by the row's null flags, not by sentinel values;
            // setNull gets the SQL type of each column, INTEGER for the partition and BIGINT for
            // the offset.
            if (row.isKafkaPartitionNull()) {
                preparedStatement.setNull(6, Types.INTEGER);
            } else {
                preparedStatement.setInt(6, row.getKafkaPartition());
            }
            if (row.isKafkaOffsetNull()) {
                preparedStatement.setNull(7, Types.BIGINT);
            } else {
                preparedStatement.setLong(7, row.getKafkaOffset());
            }
            // The affected-row count is discarded; a failure such as a constraint violation is
            // wrapped in MetadataPbException and the finally block rolls back.
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected int update(SrcSubscriptionBookmarks row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only the bookmark and kafka columns change; the four identifying columns are matched
            // in the WHERE clause, so SET values take positions 1 to 3 and the key takes 4 to 7.
            final PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_subscription_bookmarks SET journal_bookmark = ?, kafka_partition = ?, kafka_offset = ? WHERE subscription_id = ? AND bookmark_type = ? AND described_table_id = ? AND journal_id = ?");
            preparedStatement.setBytes(1, row.getJournalBookmark());
            // Same null handling as insert, shifted to positions 2 and 3.
            if (row.isKafkaPartitionNull()) {
                preparedStatement.setNull(2, Types.INTEGER);
            } else {
                preparedStatement.setInt(2, row.getKafkaPartition());
            }
            if (row.isKafkaOffsetNull()) {
                preparedStatement.setNull(3, Types.BIGINT);
            } else {
                preparedStatement.setLong(3, row.getKafkaOffset());
            }
            preparedStatement.setInt(4, row.getSubscriptionId());
            preparedStatement.setInt(5, row.getBookmarkType());
            preparedStatement.setInt(6, row.getDescribedTableId());
            preparedStatement.setInt(7, row.getJournalId());
            // Number of rows matched; 0 when no row has these four key values, and no row is
            // created in that case.
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected int updateToEmptyBookmark(SrcSubscriptionBookmarks row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Writes a zero-length byte array as the bookmark, but only where the stored bookmark
            // still equals row.getJournalBookmark(). described_table_id is not in the WHERE
            // clause, so two rows differing only in described_table_id and holding the same
            // bookmark bytes are both cleared and the count is 2.
            final PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_subscription_bookmarks SET journal_bookmark = ? WHERE subscription_id = ? AND bookmark_type = ? AND journal_id = ? AND journal_bookmark = ?");
            preparedStatement.setBytes(1, new byte[0]);
            preparedStatement.setInt(2, row.getSubscriptionId());
            preparedStatement.setInt(3, row.getBookmarkType());
            preparedStatement.setInt(4, row.getJournalId());
            // Compare condition on the current bookmark: if the stored value already differs from
            // the row's value, nothing matches and 0 is returned.
            preparedStatement.setBytes(5, row.getJournalBookmark());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected int delete(SrcSubscriptionBookmarks row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same four-column match as update; returns the number of deleted rows, 0 if none
            // matched.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ? AND bookmark_type = ? AND described_table_id = ? AND journal_id = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getBookmarkType());
            preparedStatement.setInt(3, row.getDescribedTableId());
            preparedStatement.setInt(4, row.getJournalId());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // No WHERE clause, so every row in the table is removed; the count is not returned.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            final PreparedStatement preparedStatement = 
                getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks");
            rs = preparedStatement.executeQuery();
            // The lock is released right after execution while the returned ResultSet is still
            // open; the caller owns it and must close it, as getAllRowsFromResultSet does.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected ArrayList<SrcSubscriptionBookmarks> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // rawQueryAll and getAllRowsFromResultSet each make their own acquire and release
            // calls inside this method's pair. No SQLException catch is needed because both
            // already wrap it; a MetadataPbException from them leaves rollbackRequired true and
            // triggers rollback here as well.
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteBySubIdAndBookmarkType(int subscriptionId,
            int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes the rows of every described table and journal for this subscription and
            // bookmark type in one statement.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ? AND bookmark_type = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, bookmarkType);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryBySubIdAndBookmarkType(int subscriptionId,
            int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Selects the same seven columns in the same order as every other query here, which
            // populateSingleRowFromResultSet relies on.
            final PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks WHERE subscription_id = ? AND bookmark_type = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, bookmarkType);
            ResultSet rs = preparedStatement.executeQuery();
            // Lock released with the ResultSet still open; the caller must close it.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndBookmarkType(
            int subscriptionId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Converts and closes the ResultSet; an empty result gives an empty list.
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndBookmarkType(subscriptionId, bookmarkType));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteBySubIdAndTableIdAndBookmarkType(int subscriptionId,
            int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Binding order follows this WHERE clause, subscription then table then bookmark type,
            // which is also the method's parameter order.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ? AND bookmark_type = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryBySubIdAndTableIdAndBookmarkType(
            int subscriptionId, int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same column list as the other queries; placeholder order is subscription, table,
            // bookmark type.
            final PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ? AND bookmark_type = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableIdAndBookmarkType(
            int subscriptionId, int describedTableId, int bookmarkType) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Wraps the raw query; the ResultSet is closed by getAllRowsFromResultSet.
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndTableIdAndBookmarkType(subscriptionId, describedTableId, bookmarkType));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteBySubIdAndTableId(int subscriptionId,
            int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes every bookmark type and journal row for this subscription and table.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryBySubIdAndTableId(int subscriptionId,
            int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Returns an open ResultSet the caller must close.
            final PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubIdAndTableId(
            int subscriptionId, int describedTableId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same lock nesting as queryAll, with the two-column filter.
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubIdAndTableId(subscriptionId, describedTableId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes all of this subscription's bookmark rows regardless of type, table or
            // journal.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Single filter column; the returned ResultSet stays open for the caller.
            final PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    protected ArrayList<SrcSubscriptionBookmarks> queryBySubId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same lock nesting as queryAll, filtered by subscription only.
            ArrayList<SrcSubscriptionBookmarks> rows = getAllRowsFromResultSet(rawQueryBySubId(subscriptionId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void deleteByKey(int subscriptionId, int describedTableId,
            int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same match as delete(row), but taking the key values directly and discarding the row
            // count.
            final PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ? AND bookmark_type = ? AND journal_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.setInt(4, journalId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected ResultSet rawQueryByKey(int subscriptionId, int describedTableId,
            int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Full four-column match; queryByKey expects at most one row back.
            final PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark, kafka_partition, kafka_offset FROM src_subscription_bookmarks WHERE subscription_id = ? AND described_table_id = ? AND bookmark_type = ? AND journal_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, describedTableId);
            preparedStatement.setInt(3, bookmarkType);
            preparedStatement.setInt(4, journalId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected SrcSubscriptionBookmarks queryByKey(int subscriptionId,
            int describedTableId, int bookmarkType, int journalId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcSubscriptionBookmarks row = null;
        // The raw query runs before the try block, so a failure inside it is rolled back by
        // rawQueryByKey itself, and rs is closed here only once the call has returned.
        ResultSet rs = rawQueryByKey(subscriptionId, describedTableId, bookmarkType, journalId);
        try {
            // Zero rows leaves row null, which is returned; one row is populated; a second row is
            // treated as an error.
            if (rs.next()) {
                row = new SrcSubscriptionBookmarks();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) {
                    // NecessityException is not caught by the SQLException handler, so it
                    // propagates after the finally block rolls back and closes rs.
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            // Runs on every path through the try, including the duplicate-row case.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }
    
    /**
     * Reads columns by position 1 to 7, so it depends on every SELECT here listing
     * subscription_id, bookmark_type, described_table_id, journal_id, journal_bookmark,
     * kafka_partition and kafka_offset in that order. It takes no lock and reads only the current
     * row; the caller moves the cursor with next().
     */
    protected void populateSingleRowFromResultSet(SrcSubscriptionBookmarks row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSubscriptionId(resultSet.getInt(1));
            row.setBookmarkType(resultSet.getInt(2));
            row.setDescribedTableId(resultSet.getInt(3));
            row.setJournalId(resultSet.getInt(4));
            row.setJournalBookmark(resultSet.getBytes(5));
            // getInt returns 0 for SQL NULL, so wasNull must be checked right after this read to
            // tell a stored 0 from a missing partition; the value is set first and the null flag
            // applied afterwards.
            row.setKafkaPartition(resultSet.getInt(6));
            if (resultSet.wasNull()) {
                row.setKafkaPartitionNull();
            }
            // Same pattern for the offset: getLong yields 0 on NULL, and the null flag is applied
            // only after wasNull confirms it.
            row.setKafkaOffset(resultSet.getLong(7));
            if (resultSet.wasNull()) {
                row.setKafkaOffsetNull();
            }
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }
    
    /**
     * Drains the ResultSet from its current position, creating one new SrcSubscriptionBookmarks
     * per row; an empty result gives an empty list. The ResultSet is closed in the finally block
     * whether conversion succeeds or fails, so it cannot be reused afterwards.
     */
    private ArrayList<SrcSubscriptionBookmarks> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcSubscriptionBookmarks> result = new ArrayList<SrcSubscriptionBookmarks>();
        try {
            while (resultSet.next()) {
                SrcSubscriptionBookmarks row = new SrcSubscriptionBookmarks();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

}
