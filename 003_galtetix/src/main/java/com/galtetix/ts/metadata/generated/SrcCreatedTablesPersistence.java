/*
 * Keeps the src_created_tables metadata table, a pairing of subscription_id with table_id, through
 * JDBC prepared statements: single-row and keyed inserts, updates and deletes, plus reads that
 * return either an open ResultSet or a list of SrcCreatedTables rows. Every method but the
 * row-populating helper first calls acquireMetadataLock. Read paths call releaseMetadataLock once
 * their work succeeds, while write paths return without calling it. Each method holds a
 * rollbackRequired flag that is cleared only after the database call succeeds, so any exception
 * triggers a rollback in finally. The list queries nest a raw query inside
 * getAllRowsFromResultSet, and each layer takes and releases the lock on its own.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcCreatedTablesPersistence extends SrcCreatedTablesPersistenceIF
{
    protected SrcCreatedTablesPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }

    /**
     * Passes the table name to the inherited generator, so ids are drawn under the
     * src_created_tables name.
     */
    protected int generateUniqueId()
    {
        return generateUniqueId("src_created_tables");
    }

    protected void insert(SrcCreatedTables row)
    {
        getMetadataPersistence().acquireMetadataLock();
        // Stays true unless executeUpdate returns, so a SQLException, wrapped here as
        // MetadataPbException, or any runtime error rolls the work back in finally.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("INSERT INTO src_created_tables(subscription_id, table_id) VALUES(?, ?)");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getTableId());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected int update(SrcCreatedTables row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            // The SET assigns subscription_id to itself, so no stored value changes; the key in
            // the WHERE clause picks the row and the count comes from executeUpdate.
            preparedStatement = getPreparedStatement("UPDATE src_created_tables SET subscription_id = subscription_id WHERE subscription_id = ? AND table_id = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getTableId());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected int delete(SrcCreatedTables row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("DELETE FROM src_created_tables WHERE subscription_id = ? AND table_id = ?");
            preparedStatement.setInt(1, row.getSubscriptionId());
            preparedStatement.setInt(2, row.getTableId());
            // Both key columns are bound, so the count is normally 0 or 1; the row's other state
            // plays no part.
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected void deleteAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            // Removes every row with no filter; the affected count is not returned.
            preparedStatement = getPreparedStatement("DELETE FROM src_created_tables");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns the ResultSet still open; the caller must close it, as getAllRowsFromResultSet does
     * through DbUtils.closeResultSet.
     */
    protected ResultSet rawQueryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("SELECT subscription_id, table_id FROM src_created_tables");
            rs = preparedStatement.executeQuery();
            // The lock is released as soon as the query runs, before any rows are read, so the
            // caller reads the returned set outside this method's hold on the lock.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Lock calls pair up on success: this method, rawQueryAll and getAllRowsFromResultSet each
     * acquire once and release once, three of each in all.
     */
    protected ArrayList<SrcCreatedTables> queryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcCreatedTables> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Deletes every table_id recorded for the subscription; a subscription with no rows deletes
     * nothing and raises no error.
     */
    protected void deleteBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("DELETE FROM src_created_tables WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected ResultSet rawQueryBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("SELECT subscription_id, table_id FROM src_created_tables WHERE subscription_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns an empty list when the subscription has no rows; the result set is closed inside
     * getAllRowsFromResultSet.
     */
    protected ArrayList<SrcCreatedTables> queryBySubscriptionId(int subscriptionId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcCreatedTables> rows = getAllRowsFromResultSet(rawQueryBySubscriptionId(subscriptionId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Runs the same statement as delete(row) but takes the key as two ints and discards the
     * affected count.
     */
    protected void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("DELETE FROM src_created_tables WHERE subscription_id = ? AND table_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, tableId);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = null;

            preparedStatement = getPreparedStatement("SELECT subscription_id, table_id FROM src_created_tables WHERE subscription_id = ? AND table_id = ?");
            preparedStatement.setInt(1, subscriptionId);
            preparedStatement.setInt(2, tableId);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    protected SrcCreatedTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcCreatedTables row = null;
        // Called outside the try, so if it fails, only the raw query's own finally rolls back and
        // there is no result set left to close.
        ResultSet rs = rawQueryBySubscriptionIdAndTableId(subscriptionId, tableId);
        try {
            // Returns null when no row matches. A second matching row throws NecessityException,
            // leaving rollbackRequired set, so the work is rolled back and the result set is still
            // closed.
            if (rs.next()) {
                row = new SrcCreatedTables();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) throw new NecessityException("Duplicate rows");
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Reads columns by position, 1 then 2, so it relies on every SELECT here listing
     * subscription_id before table_id. It takes no lock but still rolls back if a read fails.
     */
    protected void populateSingleRowFromResultSet(SrcCreatedTables row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;
        try {
            row.setSubscriptionId(resultSet.getInt(1));
            row.setTableId(resultSet.getInt(2));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
        }
    }

    /**
     * Consumes and always closes the given result set, even when reading fails. An empty set
     * yields an empty list.
     */
    private ArrayList<SrcCreatedTables> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcCreatedTables> result = new ArrayList<SrcCreatedTables>();
        try {
            while (resultSet.next()) {
                SrcCreatedTables row = new SrcCreatedTables();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) getMetadataPersistence().rollback();
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
