/*
 * Reads and writes the mssql_archive_log_host table, whose rows hold an integer
 * archive_log_host_id, a host string and an integer port. Each write method takes the shared
 * metadata lock from the owning persistence object and runs one prepared statement. On failure it
 * calls rollback and rethrows any SQLException as MetadataPbException. queryAll gets an open
 * result set from rawQueryAll and passes it to getAllRowsFromResultSet, which maps each row
 * through populateSingleRowFromResultSet and closes the set. archive_log_host_id is the key for
 * update and delete.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class MssqlArchiveLogHostPersistence extends MssqlArchiveLogHostPersistenceIF {

    /**
     * Hands the owning persistence object to the base class; getMetadataPersistence() returns the
     * object used for locking and rollback.
     */
    protected MssqlArchiveLogHostPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Passes this table's name to the base-class overload, which produces the id.
        return generateUniqueId("mssql_archive_log_host");
    }

    @Override
    protected void insert(MssqlArchiveLogHost row) {
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate succeeds, so any exception, checked or not, leads to
        // rollback in finally.
        boolean rollbackRequired = true;
        try {
            // The id is written explicitly from the row rather than taken from the database, so it
            // must be set before this call.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO mssql_archive_log_host(archive_log_host_id, host, port) VALUES(?, ?, ?)");
            preparedStatement.setInt(1, row.getArchiveLogHostId());
            preparedStatement.setString(2, row.getHost());
            preparedStatement.setInt(3, row.getPort());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            // The SQLException is wrapped, and rollback still runs in finally before it
            // propagates.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }

    }

    @Override
    protected int update( MssqlArchiveLogHost row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // host and port are overwritten and archive_log_host_id selects the row. For example,
            // a row with id 5, host "h" and port 1433 binds "h", then 1433, then 5, matching the
            // placeholder order.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE mssql_archive_log_host SET host = ?, port = ? WHERE archive_log_host_id = ?");
            preparedStatement.setString(1, row.getHost());
            preparedStatement.setInt(2, row.getPort());
            preparedStatement.setInt(3, row.getArchiveLogHostId());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            // Rows matched. It is 0 when no row has this id, and no insert happens then.
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int delete(MssqlArchiveLogHost row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only the id is used, so the host and port held in the row have no effect on which
            // row is deleted.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM mssql_archive_log_host WHERE archive_log_host_id = ?");
            preparedStatement.setInt(1, row.getArchiveLogHostId());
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

    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Unconditional delete, which empties the table.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM mssql_archive_log_host");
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

    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT archive_log_host_id, host, port FROM mssql_archive_log_host");
            rs = preparedStatement.executeQuery();
            // Released before the caller reads any rows. The ResultSet stays open for
            // getAllRowsFromResultSet, which closes it.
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

    @Override
    protected ArrayList<MssqlArchiveLogHost> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // rawQueryAll runs first and its set is consumed and closed by the converter.
            ArrayList<MssqlArchiveLogHost> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    protected void populateSingleRowFromResultSet(MssqlArchiveLogHost row, ResultSet resultSet) {
        // Reads by position in the SELECT order of rawQueryAll: 1 is the id, 2 is host and 3 is
        // port.
        boolean rollbackRequired = true;
        try {
            // getInt yields 0 for SQL NULL, so a null id or port arrives here as 0.
            row.setArchiveLogHostId(resultSet.getInt(1));
            row.setHost(resultSet.getString(2));
            row.setPort(resultSet.getInt(3));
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
     * One pass over the cursor, with a new object for each row. With no rows it returns an empty
     * list.
     */
    private ArrayList<MssqlArchiveLogHost> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<MssqlArchiveLogHost> result = new ArrayList<MssqlArchiveLogHost>();
        try {
            while (resultSet.next()) {
                MssqlArchiveLogHost row = new MssqlArchiveLogHost();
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
            // Closes the set whether the loop finished or threw.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
};
