package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Table holding set of all subscriptions whose scrapers should run using the same scrape. */
public class SrcSharedScrapeParticipantsPersistence extends SrcSharedScrapeParticipantsPersistenceIF {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistence}.
     */
    protected SrcSharedScrapeParticipantsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    @Override protected int generateUniqueId() {
        return generateUniqueId("src_shared_scrape_participants");
    }

    /** Inserts the row into the 'src_shared_scrape_participants' table of this persistence. */
    @Override protected void insert(SrcSharedScrapeParticipants row) {
        // The lock is held for the whole insert and for the rollback on failure.
        getMetadataPersistence().acquireMetadataLock();
        // Any exception leaves this true, so the finally block rolls back. It is cleared only
        // after executeUpdate returns.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_shared_scrape_participants(subscription_id) VALUES(?)");
            // subscription_id is the only column and also the key, so a row records nothing beyond
            // membership in the shared scrape set.
            preparedStatement.setInt(1, row.getSubscriptionId());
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

    /**
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    @Override protected int update(SrcSharedScrapeParticipants row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_shared_scrape_participants SET subscription_id = subscription_id WHERE subscription_id = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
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

    /**
     * Deletes the row that has the same primary key with the given row.
     * @return The number of rows deleted.
     */
    @Override protected int delete(SrcSharedScrapeParticipants row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_shared_scrape_participants WHERE subscription_id = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
            // A count of 0 means the subscription was not a participant.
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

    /** Clears all rows of this table. */
    @Override protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_shared_scrape_participants");
            // An empty table is not an error, and the affected row count is ignored.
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

    /** Returns a result set for all rows from this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    @Override protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id FROM src_shared_scrape_participants");
            rs = preparedStatement.executeQuery();
            // The lock is released after the query runs, while the result set remains open for the
            // caller to close.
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

    /** Returns all rows from this table. */
    @Override protected ArrayList<SrcSharedScrapeParticipants> queryAll() {
        // getAllRowsFromResultSet closes the result set, so queryAll leaves nothing open.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcSharedScrapeParticipants> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /** Deletes the row that has the corresponding key. */
    @Override protected void deleteBySubscriptionId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_shared_scrape_participants WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            // This is the same DELETE as delete(row), but the count is discarded, so removing an
            // absent subscription is silent.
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

    /** Query by the key of this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    @Override protected ResultSet rawQueryBySubscriptionId(int subscriptionId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT subscription_id FROM src_shared_scrape_participants WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            ResultSet rs = preparedStatement.executeQuery();
            // The lock is released before the caller reads any rows from the returned set.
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

    /** Returns the row associated with the corresponding key.
     * @return This method returns null if the row does not exist. */
    @Override protected SrcSharedScrapeParticipants queryBySubscriptionId(int subscriptionId) {
        // The lock is taken before rawQueryBySubscriptionId, which acquires and releases on its
        // own. This method's matching release follows the read.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcSharedScrapeParticipants row = null;
        // This call sits outside the try, so if it fails, this method neither rolls back nor
        // closes anything. rawQueryBySubscriptionId rolls back its own failures.
        ResultSet rs = rawQueryBySubscriptionId(subscriptionId);
        try {
            // A null return means the subscription is not a participant.
            if (rs.next()) {
                row = new SrcSharedScrapeParticipants();
                populateSingleRowFromResultSet(row, rs);
                // A repeated subscription_id throws NecessityException. The flag is still true, so
                // finally rolls back and closes the result set.
                if (rs.next()) {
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
            // The result set is closed on every path once obtained, after any rollback.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Populates a single row for this table with the result set from a previous query.
     * @param row A row for this table.  The contents will be overwritten with the extracted data.
     * @param resultSet An activated result set for this table.  Note that the result set
     * will not be closed by this method.
     */
    protected void populateSingleRowFromResultSet(SrcSharedScrapeParticipants row, ResultSet resultSet) {
        // No lock is taken here. Both callers in this class already hold it.
        boolean rollbackRequired = true;
        try {
            // Index 1 is the only selected column. Under JDBC, an SQL NULL reads as 0.
            row.setSubscriptionId(resultSet.getInt(1));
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
     * Retrieves all rows from a given result set and returns them in an ArrayList.
     * @param resultSet An activated result set for this table.  The result set will be
     * closed automatically by this method.
     */
    private ArrayList<SrcSharedScrapeParticipants> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcSharedScrapeParticipants> result = new ArrayList<>();
        try {
            // An empty table yields an empty list, never null.
            while (resultSet.next()) {
                SrcSharedScrapeParticipants row = new SrcSharedScrapeParticipants();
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
            // The result set is closed on success and on failure alike, after any rollback.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

}
