/*
 * Reads and writes database_connection_info rows over JDBC, where a row is identified by the pair
 * database_name and parameter_name. Each method that runs a statement first takes the metadata
 * lock from getMetadataPersistence() and keeps a rollbackRequired flag that is cleared only after
 * the work succeeds, so any exception, checked or not, triggers a rollback in finally. Raw query
 * methods execute a SELECT and return the open ResultSet, and the list and single-row queries read
 * it into DatabaseConnectionInfo objects and then close it. SQLException is wrapped in
 * MetadataPbException, which must be unchecked since no method declares it.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseConnectionInfoPersistence extends DatabaseConnectionInfoPersistenceIF {

    /**
     * Takes the concrete MetadataPersistence and passes it up; being protected, it is called only
     * from this package or from subclasses.
     */
    protected DatabaseConnectionInfoPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the inherited overload, passing this table's name.
        return generateUniqueId("database_connection_info");
    }

    @Override
    protected void insert(DatabaseConnectionInfo row) {
        // The lock is taken before the try, so a failure to acquire it does not trigger the
        // rollback below. Writes acquire the lock but, unlike the reads, do not release it here.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Parameter indexes follow the column list: 1 database_name, 2 parameter_name, 3
            // parameter_value.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO database_connection_info(database_name, parameter_name, parameter_value) VALUES(?, ?, ?)");
            preparedStatement.setString(1, row.getDatabaseName());
            preparedStatement.setString(2, row.getParameterName());
            preparedStatement.setString(3, row.getParameterValue());
            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a failure in setString or executeUpdate
            // leaves it true and the finally block rolls back while the wrapped exception
            // propagates.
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
    protected int update(DatabaseConnectionInfo row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only parameter_value changes and the pair database_name, parameter_name selects the
            // row, so the value is bound first and the two key columns after it.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE database_connection_info SET parameter_value = ? WHERE database_name = ? AND parameter_name = ?");
            preparedStatement.setString(1, row.getParameterValue());
            preparedStatement.setString(2, row.getDatabaseName());
            preparedStatement.setString(3, row.getParameterName());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            // The count is 0 when no row has that key pair; nothing is inserted in that case.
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
    protected int delete(DatabaseConnectionInfo row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Runs the same statement as deleteByParameter, but takes the key from the row and
            // returns the affected count instead of discarding it.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM database_connection_info WHERE database_name = ? AND parameter_name = ?");
            preparedStatement.setString(1, row.getDatabaseName());
            preparedStatement.setString(2, row.getParameterName());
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
            // Removes every row of the table in one statement with no WHERE clause.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM database_connection_info");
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
            PreparedStatement preparedStatement = getPreparedStatement("SELECT database_name, parameter_name, parameter_value FROM database_connection_info");
            // The ResultSet is returned open, and closing it is the caller's job, as
            // getAllRowsFromResultSet does.
            rs = preparedStatement.executeQuery();
            // The lock is released as soon as the query has executed, before any row is read from
            // the ResultSet.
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
    protected ArrayList<DatabaseConnectionInfo> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // On success the lock calls nest and pair up: queryAll, rawQueryAll and
            // getAllRowsFromResultSet each acquire once and release once, three of each in all.
            ArrayList<DatabaseConnectionInfo> rows = getAllRowsFromResultSet( rawQueryAll() );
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
    protected void deleteByDatabaseName(String databaseName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Deletes all parameters of one database; a name with no rows simply affects zero
            // rows.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM database_connection_info WHERE database_name = ?");
            preparedStatement.setString(1, databaseName);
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
    protected ResultSet rawQueryByDatabaseName(String databaseName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // Selects the same three columns in the same order as rawQueryAll, and
            // populateSingleRowFromResultSet depends on that order.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT database_name, parameter_name, parameter_value FROM database_connection_info WHERE database_name = ?");
            preparedStatement.setString(1, databaseName);
            ResultSet rs = preparedStatement.executeQuery();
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
    protected ArrayList<DatabaseConnectionInfo> queryByDatabaseName(String databaseName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // getAllRowsFromResultSet closes the ResultSet even when reading fails, and no match
            // yields an empty list, never null.
            ArrayList<DatabaseConnectionInfo> rows = getAllRowsFromResultSet( rawQueryByDatabaseName(databaseName));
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
    protected void deleteByParameter(String databaseName, String parameterName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM database_connection_info WHERE database_name = ? AND parameter_name = ?");
            preparedStatement.setString(1, databaseName);
            preparedStatement.setString(2, parameterName);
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
    protected ResultSet rawQueryByParameter(String databaseName, String parameterName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        try {
            // At most one row is expected for a key pair, but this method returns whatever matches
            // and leaves that check to queryByParameter.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT database_name, parameter_name, parameter_value FROM database_connection_info WHERE database_name = ? AND parameter_name = ?");
            preparedStatement.setString(1, databaseName);
            preparedStatement.setString(2, parameterName);
            ResultSet rs = preparedStatement.executeQuery();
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
    protected DatabaseConnectionInfo queryByParameter(String databaseName, String parameterName) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        DatabaseConnectionInfo row = null;
        // Called before the try, so if it throws, rawQueryByParameter has already rolled back and
        // this method's finally, with its close, is not reached.
        ResultSet rs = rawQueryByParameter(databaseName, parameterName);

        try {
            // When no row matches, row stays null, so callers get null for a missing parameter
            // rather than an exception.
            if (rs.next()) {
                row = new DatabaseConnectionInfo();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) {
                    // A second row means the key pair is not unique; the unchecked
                    // NecessityException skips the release, so the finally rolls back and closes
                    // the ResultSet.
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
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
            // Closed on every path once the try has started: a row found, no row, or an exception.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Reads columns by position 1 to 3, so every SELECT used with it must list database_name,
     * parameter_name, parameter_value in that order. It takes no lock itself, and both callers
     * here already hold it. A SQL NULL column arrives as null and reaches the setters' non-null
     * assertions.
     */
    protected void populateSingleRowFromResultSet(DatabaseConnectionInfo row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setDatabaseName(resultSet.getString(1));
            row.setParameterName(resultSet.getString(2));
            row.setParameterValue(resultSet.getString(3));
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
     * Builds one DatabaseConnectionInfo per remaining row, in ResultSet order, and closes the
     * ResultSet in finally, so the argument must not be used afterwards.
     */
    private ArrayList<DatabaseConnectionInfo> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        ArrayList<DatabaseConnectionInfo> result = new ArrayList<>();
        try {
            while (resultSet.next())
            {
                DatabaseConnectionInfo row = new DatabaseConnectionInfo();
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
