/*
 * Stores and loads ts_ds_connection_info rows through prepared SQL, mapping each column to a
 * TsDsConnectionInfo field by position and carrying SQL NULL through the row's per-field null
 * flags. The insert, update, delete and query methods first acquire the metadata lock from the
 * shared MetadataPersistence and keep a rollbackRequired flag that is cleared only once their work
 * succeeds; otherwise finally rolls back. SQLException is rethrown as MetadataPbException. Reads
 * run a rawQuery method for an open ResultSet, fill rows with populateSingleRowFromResultSet, then
 * close the set. The query methods release the lock on success; the write methods here never call
 * releaseMetadataLock.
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
 * Concrete persistence for ts_ds_connection_info; srcsysid is the value that every single-row
 * update, delete and lookup below matches on.
 */
public class TsDsConnectionInfoPersistence extends TsDsConnectionInfoPersistenceIF
{
    /**
     * Passes the shared MetadataPersistence up to the base class; every lock and rollback call
     * below goes through getMetadataPersistence().
     */
    protected TsDsConnectionInfoPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }

    /**
     * Delegates to the inherited generateUniqueId overload, passing this table's name so the id is
     * drawn for ts_ds_connection_info.
     */
    @Override
    protected int generateUniqueId()
    {
        return generateUniqueId("ts_ds_connection_info");
    }

    /**
     * Inserts one row as all 17 columns; the binding order below must follow the column list in
     * the SQL exactly, because each value is placed by the running columnIndex rather than by
     * name. No releaseMetadataLock call follows, so the lock taken here is still held when the
     * method returns.
     */
    @Override
    protected void insert(TsDsConnectionInfo row)
    {
        getMetadataPersistence().acquireMetadataLock();
        // Starts true so that any exception before the statement completes, checked or unchecked,
        // leaves it set and the finally block rolls back.
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement(
                "INSERT INTO ts_ds_connection_info(srcsysid, project_name, job_name, connection_method, connection_key, time_out, threshold_rows, threshold_seconds, truncate_clob, truncate_blob, record_count, auto_start, web_hdfs_auth_type, connection_url, connection_user, connection_pwd, connection_keytab) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // JDBC parameter indexes start at 1; each bind uses and then advances columnIndex, so
            // adding, removing or reordering one bind shifts every later parameter.
            int columnIndex = 1;
            preparedStatement.setString(columnIndex++, row.getSrcsysid());

            // For a nullable column the row's null flag, not the getter's value, decides between
            // setNull with the column's SQL type and a real value.
            if (row.isProjectNameNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getProjectName());

            if (row.isJobNameNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getJobName());

            // srcsysid, connection_method, auto_start and web_hdfs_auth_type have no null flag and
            // are always bound with a value.
            preparedStatement.setInt(columnIndex++, row.getConnectionMethod());

            if (row.isConnectionKeyNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionKey());

            if (row.isTimeOutNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTimeOut());

            if (row.isThresholdRowsNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getThresholdRows());

            if (row.isThresholdSecondsNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getThresholdSeconds());

            if (row.isTruncateClobNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTruncateClob());

            if (row.isTruncateBlobNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTruncateBlob());

            // record_count is the only nullable boolean column, so its null is bound as
            // Types.BOOLEAN.
            if (row.isRecordCountNull())
                preparedStatement.setNull(columnIndex++, Types.BOOLEAN);
            else
                preparedStatement.setBoolean(columnIndex++, row.getRecordCount());

            preparedStatement.setBoolean(columnIndex++, row.getAutoStart());

            // The enum is stored as its integer value and turned back with fromValue when read; if
            // getWebHdfsAuthType() returns null, getValue() throws NullPointerException, which
            // skips the catch but still triggers the rollback.
            preparedStatement.setInt(columnIndex++, row.getWebHdfsAuthType().getValue());

            if (row.isConnectionUrlNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionUrl());

            if (row.isConnectionUserNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionUser());

            if (row.isConnectionPwdNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionPwd());

            if (row.isConnectionKeytabNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionKeytab());

            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so a failing execution still leads to
            // rollback.
            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            // MetadataPbException is thrown from a method with no throws clause, so it is
            // unchecked; the finally block still rolls back before it reaches the caller.
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            // Rollback happens only on failure; no commit is issued in this method.
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Rewrites all 16 non-key columns of the row whose srcsysid matches and returns
     * executeUpdate's count, which is 0 when no row has that srcsysid. Like insert, it leaves the
     * lock held.
     */
    @Override
    protected int update(TsDsConnectionInfo row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement(
                "UPDATE ts_ds_connection_info SET project_name = ?, job_name = ?, connection_method = ?, connection_key = ?, time_out = ?, threshold_rows = ?, threshold_seconds = ?, truncate_clob = ?, truncate_blob = ?, record_count = ?, auto_start = ?, web_hdfs_auth_type = ?, connection_url = ?, connection_user = ?, connection_pwd = ?, connection_keytab = ? WHERE srcsysid = ?");

            // The SET values take parameters 1 to 16 in the same order as insert's columns after
            // srcsysid; the key goes last.
            int columnIndex = 1;
            if (row.isProjectNameNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getProjectName());

            if (row.isJobNameNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getJobName());

            preparedStatement.setInt(columnIndex++, row.getConnectionMethod());

            if (row.isConnectionKeyNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionKey());

            if (row.isTimeOutNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTimeOut());

            if (row.isThresholdRowsNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getThresholdRows());

            if (row.isThresholdSecondsNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getThresholdSeconds());

            if (row.isTruncateClobNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTruncateClob());

            if (row.isTruncateBlobNull())
                preparedStatement.setNull(columnIndex++, Types.INTEGER);
            else
                preparedStatement.setInt(columnIndex++, row.getTruncateBlob());

            if (row.isRecordCountNull())
                preparedStatement.setNull(columnIndex++, Types.BOOLEAN);
            else
                preparedStatement.setBoolean(columnIndex++, row.getRecordCount());

            preparedStatement.setBoolean(columnIndex++, row.getAutoStart());

            preparedStatement.setInt(columnIndex++, row.getWebHdfsAuthType().getValue());

            if (row.isConnectionUrlNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionUrl());

            if (row.isConnectionUserNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionUser());

            if (row.isConnectionPwdNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionPwd());

            if (row.isConnectionKeytabNull())
                preparedStatement.setNull(columnIndex++, Types.VARCHAR);
            else
                preparedStatement.setString(columnIndex++, row.getConnectionKeytab());

            // srcsysid fills parameter 17, the WHERE placeholder; moving this bind to the front
            // would put the key into project_name.
            preparedStatement.setString(columnIndex++, row.getSrcsysid());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Deletes by the row's srcsysid alone, ignoring its other fields, and returns how many rows
     * were removed, 0 when none matched. The lock stays held as in insert.
     */
    @Override
    protected int delete(TsDsConnectionInfo row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement("DELETE FROM ts_ds_connection_info WHERE srcsysid = ?");

            int columnIndex = 1;
            preparedStatement.setString(columnIndex++, row.getSrcsysid());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Empties the table with one unconditional DELETE and discards the row count.
     */
    @Override
    protected void deleteAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;

            preparedStatement = getPreparedStatement("DELETE FROM ts_ds_connection_info");

            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns the ResultSet still open; the caller owns it and must close it, as
     * getAllRowsFromResultSet does. The column order of this SELECT is the order
     * populateSingleRowFromResultSet reads by index.
     */
    @Override
    protected ResultSet rawQueryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ResultSet rs = null;
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement(
                "SELECT srcsysid, project_name, job_name, connection_method, connection_key, time_out, threshold_rows, threshold_seconds, truncate_clob, truncate_blob, record_count, auto_start, web_hdfs_auth_type, connection_url, connection_user, connection_pwd, connection_keytab FROM ts_ds_connection_info");

            rs = preparedStatement.executeQuery();

            // Released after executeQuery but before any row is read, so the returned set is
            // consumed outside this method's lock unless the caller holds its own, as queryAll
            // does.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Acquires the lock around both calls; rawQueryAll and getAllRowsFromResultSet each make their
     * own acquire and release calls inside this span, and the release at the end pairs with the
     * acquire at the start.
     */
    @Override
    protected ArrayList<TsDsConnectionInfo> queryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // No catch is needed because both callees already wrap SQLException in
            // MetadataPbException; finally still rolls back on anything they throw. An empty table
            // yields an empty list.
            ArrayList<TsDsConnectionInfo> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Same statement as delete(row) but takes the key directly and discards the count, so a
     * srcsysid with no row passes without error.
     */
    @Override
    protected void deleteBySrcSysId(String srcsysid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement("DELETE FROM ts_ds_connection_info WHERE srcsysid = ?");

            int columnIndex = 1;
            preparedStatement.setString(columnIndex++, srcsysid);

            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Like rawQueryAll but limited to rows whose srcsysid equals the argument; the returned set is
     * open and the caller must close it.
     */
    @Override
    protected ResultSet rawQueryBySrcSysId(String srcsysid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement;
            preparedStatement = getPreparedStatement(
                "SELECT srcsysid, project_name, job_name, connection_method, connection_key, time_out, threshold_rows, threshold_seconds, truncate_clob, truncate_blob, record_count, auto_start, web_hdfs_auth_type, connection_url, connection_user, connection_pwd, connection_keytab FROM ts_ds_connection_info WHERE srcsysid = ?");

            int columnIndex = 1;
            preparedStatement.setString(columnIndex++, srcsysid);

            ResultSet rs = preparedStatement.executeQuery();
            // As in rawQueryAll, the lock is released before the caller reads the returned set.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns the single row for srcsysid, or null when none matches; a second matching row raises
     * NecessityException.
     */
    @Override
    protected TsDsConnectionInfo queryBySrcSysId(String srcsysid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsDsConnectionInfo row = null;

        // Called outside the try: if it throws, rawQueryBySrcSysId has already rolled back and
        // this method's finally does not run.
        ResultSet rs = rawQueryBySrcSysId(srcsysid);

        try
        {
            // Moves to the first match; with none, row stays null and null is returned.
            if (rs.next())
            {
                row = new TsDsConnectionInfo();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next())
                {
                    // NecessityException is not an SQLException, so it skips the catch; finally
                    // rolls back and closes rs, and the lock release below is not reached on this
                    // path.
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
            // Runs on every path through the try, so the set from rawQueryBySrcSysId is passed to
            // DbUtils.closeResultSet whether a row was found, none was found or an exception
            // occurred.
            DbUtils.closeResultSet(rs);
        }

        return row;
    }

    /**
     * Fills row from the current cursor position, reading columns 1 to 17 by index in the SELECT
     * order of the rawQuery methods; the caller must already have called next(). It neither
     * acquires nor releases the lock, but still rolls back if a read fails.
     */
    protected void populateSingleRowFromResultSet(TsDsConnectionInfo row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;

        try
        {
            int columnIndex = 1;
            row.setSrcsysid(resultSet.getString(columnIndex++));

            // wasNull() refers to the most recent getter call, so each check must come right after
            // its own read.
            row.setProjectName(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setProjectNameNull();

            row.setJobName(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setJobNameNull();

            row.setConnectionMethod(resultSet.getInt(columnIndex++));

            row.setConnectionKey(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setConnectionKeyNull();

            // Example: a NULL time_out makes getInt return 0, so setTimeOut(0) runs first, then
            // wasNull() is true and setTimeOutNull() marks the field null.
            row.setTimeOut(resultSet.getInt(columnIndex++));
            if (resultSet.wasNull())
                row.setTimeOutNull();

            row.setThresholdRows(resultSet.getInt(columnIndex++));
            if (resultSet.wasNull())
                row.setThresholdRowsNull();

            row.setThresholdSeconds(resultSet.getInt(columnIndex++));
            if (resultSet.wasNull())
                row.setThresholdSecondsNull();

            row.setTruncateClob(resultSet.getInt(columnIndex++));
            if (resultSet.wasNull())
                row.setTruncateClobNull();

            row.setTruncateBlob(resultSet.getInt(columnIndex++));
            if (resultSet.wasNull())
                row.setTruncateBlobNull();

            row.setRecordCount(resultSet.getBoolean(columnIndex++));
            if (resultSet.wasNull())
                row.setRecordCountNull();

            // auto_start and web_hdfs_auth_type are read with no null check; a stored NULL would
            // arrive as false and as fromValue(0).
            row.setAutoStart(resultSet.getBoolean(columnIndex++));

            row.setWebHdfsAuthType(
                TsDsConnectionInfo.WebHdfsAuthType.fromValue(resultSet.getInt(columnIndex++)));

            row.setConnectionUrl(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setConnectionUrlNull();

            row.setConnectionUser(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setConnectionUserNull();

            row.setConnectionPwd(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setConnectionPwdNull();

            row.setConnectionKeytab(resultSet.getString(columnIndex++));
            if (resultSet.wasNull())
                row.setConnectionKeytabNull();

            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Reads every remaining row of the set into a new list, in the order the database returns
     * them.
     */
    private ArrayList<TsDsConnectionInfo> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;

        ArrayList<TsDsConnectionInfo> result = new ArrayList<>();

        try
        {
            while (resultSet.next())
            {
                // A new TsDsConnectionInfo per row keeps the list entries separate, since
                // populateSingleRowFromResultSet writes into whatever object it is given.
                TsDsConnectionInfo row = new TsDsConnectionInfo();

                populateSingleRowFromResultSet(row, resultSet);

                result.add(row);
            }

            // Released only after all rows are read; a failure leaves the lock held and triggers
            // the rollback below.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException sqlException)
        {
            throw new MetadataPbException(sqlException);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
            // Passes the set to DbUtils.closeResultSet even when reading fails, so the cursor from
            // rawQueryAll is handed off on every path.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
