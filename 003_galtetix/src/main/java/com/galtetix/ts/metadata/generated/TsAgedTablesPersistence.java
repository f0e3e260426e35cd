/*
 * Runs the SQL for a two-column table keyed by schemaname and tablename, turning its rows into
 * TsAgedTables objects and back. Every method wraps its work in a rollbackRequired flag that is
 * cleared only once the statement succeeds, so any failure rolls back before the exception
 * escapes, with SQLException rethrown as MetadataPbException. All methods except
 * populateSingleRowFromResultSet first take the shared metadata lock. The write methods return
 * still holding it, while the reads release it on success. The list and single-row reads build on
 * the raw query methods, which hand back open result sets.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Keeps no fields of its own; all shared state is reached through getMetadataPersistence and
 * getPreparedStatement from the base classes.
 */
public class TsAgedTablesPersistence extends TsAgedTablesPersistenceIF {
    protected TsAgedTablesPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the inherited overload, passing the table name.
        return generateUniqueId("ts_aged_tables");
    }

    @Override
    protected void insert(TsAgedTables row) {
        // The lock is not released in this method, so it is still held after a successful insert,
        // as in update, delete, deleteAll and deleteByKey.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true unless executeUpdate returns, so the finally block rolls back for the wrapped
        // SQLException and for any runtime exception thrown while binding or running the
        // statement.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_aged_tables(schemaname, tablename) VALUES(?, ?)");
            preparedStatement.setString(1, row.getSchemaname());
            preparedStatement.setString(2, row.getTablename());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int update(TsAgedTables row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // The SET gives schemaname its own value, so no column changes; the count returned is
            // the number of rows matching the key, e.g. 1 when the pair exists and 0 when it does
            // not.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_aged_tables SET schemaname = schemaname WHERE schemaname = ? AND tablename = ?");
            preparedStatement.setString(1, row.getSchemaname());
            preparedStatement.setString(2, row.getTablename());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int delete(TsAgedTables row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same statement as deleteByKey, but this one returns how many rows were removed, 0
            // when no row has the key.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_aged_tables WHERE schemaname = ? AND tablename = ?");
            preparedStatement.setString(1, row.getSchemaname());
            preparedStatement.setString(2, row.getTablename());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // With no WHERE clause every row goes; on an empty table it affects 0 rows and raises
            // nothing.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_aged_tables");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT schemaname, tablename FROM ts_aged_tables");
            rs = preparedStatement.executeQuery();
            // Releases the lock once the query has run, leaving the open ResultSet for the caller
            // to read and close; queryAll does this through getAllRowsFromResultSet.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsAgedTables> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Lock calls nest here: rawQueryAll and getAllRowsFromResultSet each take and release
            // the lock on success, and the release below balances the one taken at the top of this
            // method. There is no catch because both helpers already wrap SQLException.
            ArrayList<TsAgedTables> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteByKey(String schemaname, String tablename) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_aged_tables WHERE schemaname = ? AND tablename = ?");
            preparedStatement.setString(1, schemaname);
            preparedStatement.setString(2, tablename);
            // A key that is absent affects no rows and raises nothing; the count is discarded.
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryByKey(String schemaname, String tablename) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT schemaname, tablename FROM ts_aged_tables WHERE schemaname = ? AND tablename = ?");
            preparedStatement.setString(1, schemaname);
            preparedStatement.setString(2, tablename);
            ResultSet rs = preparedStatement.executeQuery();
            // As in rawQueryAll, the caller must read and close the returned set; queryByKey
            // closes it in its finally block.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected TsAgedTables queryByKey(String schemaname, String tablename) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsAgedTables row = null;
        ResultSet rs = rawQueryByKey(schemaname, tablename);
        try {
            // Zero rows leaves row null, and null is returned. One row is copied into a new
            // object. A second row throws NecessityException, which leaves rollbackRequired true,
            // so the finally rolls back.
            if (rs.next()) {
                row = new TsAgedTables();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }
            // Reached only with zero or one row, and balances the acquire at the top of this
            // method.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            // Runs on every path out of the try, including the duplicate-row and SQLException
            // cases.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Reads by column position, so it relies on the SELECT listing schemaname before tablename. It
     * does not move the cursor, so the caller must already have positioned it on a row.
     */
    protected void populateSingleRowFromResultSet(TsAgedTables row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setSchemaname(resultSet.getString(1));
            row.setTablename(resultSet.getString(2));
            rollbackRequired = false;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Walks the cursor to its end and closes it in finally, so the ResultSet passed in cannot be
     * read again afterwards; an empty set yields an empty list.
     */
    private ArrayList<TsAgedTables> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsAgedTables> result = new ArrayList<>();
        try {
            while (resultSet.next()) {
                TsAgedTables row = new TsAgedTables();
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
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
