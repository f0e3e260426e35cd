/*
 * Maps the ts_oracle_archives table, whose rows hold a thread id, an archive log name and a
 * sequence number, to TsOracleArchives objects through JDBC prepared statements. Each operation
 * takes the shared metadata lock from the MetadataPersistence owner. It keeps a rollbackRequired
 * flag so that any exception escaping the statement work triggers a rollback in finally, with
 * SQLException rewrapped as MetadataPbException. Writes are keyed by threadId plus sequence, or by
 * a single column. Reads come in pairs: a rawQuery method releases the lock and returns an open
 * ResultSet, and the matching query method turns it into a list through getAllRowsFromResultSet,
 * which closes the set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Concrete persistence for one table; callers reach it through the protected abstract operations
 * declared by TsOracleArchivesPersistenceIF.
 */
public class TsOracleArchivesPersistence  extends TsOracleArchivesPersistenceIF
{
    /**
     * Only code in this package or a subclass can construct it; the owner passed here supplies the
     * lock and the rollback used by every method below.
     */
    protected TsOracleArchivesPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId()
    {
        // Passes the table name to the inherited generator; none of the columns written by insert
        // holds a generated id.
        return generateUniqueId("ts_oracle_archives");
    }

    @Override
    protected void insert(TsOracleArchives row)
    {
        // The lock taken here is not released within this method; among the shown methods only the
        // read paths call releaseMetadataLock.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so a failure while binding or executing, checked
        // or unchecked, reaches the rollback in finally.
        boolean rollbackRequired = true;
        try
        {
    		// Parameter positions follow the column list: 1 is threadId, 2 is archiveLog, 3 is
    		// sequence.
    		PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_oracle_archives(threadId, archiveLog, sequence) VALUES(?, ?, ?)");
    		preparedStatement.setInt(1, row.getThreadid());
    		preparedStatement.setString(2, row.getArchivelog());
    		preparedStatement.setLong(3, row.getSequence());
    		preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            // The checked SQLException becomes the unchecked MetadataPbException; the finally
            // block runs as it propagates, so the rollback is done before the caller sees it.
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int update(TsOracleArchives row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// threadId and sequence together select the row and only archiveLog is changed, so
    		// update cannot move a row to another thread or sequence.
    		PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_oracle_archives SET archiveLog = ? WHERE threadId = ? AND sequence = ?");
    		preparedStatement.setString(1, row.getArchivelog());
    		preparedStatement.setInt(2, row.getThreadid());
    		preparedStatement.setLong(3, row.getSequence());
    		// Returns 0 when no row has that threadId and sequence; for example, updating thread
    		// 1, sequence 42 on an empty table gives 0 and inserts nothing.
    		int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected int delete(TsOracleArchives row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Same key as update; the row's archiveLog is ignored, so a row with that thread and
    		// sequence is removed whatever its log name.
    		PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE threadId = ? AND sequence = ?");
    		preparedStatement.setInt(1, row.getThreadid());
    		preparedStatement.setLong(2, row.getSequence());
    		int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// No WHERE clause, so every row is removed; the affected count is discarded.
    		PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives");
    		preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ResultSet rs = null;
        	PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, archiveLog, sequence FROM ts_oracle_archives");
    		rs = preparedStatement.executeQuery();
            // The lock is released while the ResultSet is still open; the caller owns the set and
            // must close it, as getAllRowsFromResultSet does.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsOracleArchives> queryAll()
    {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // rawQueryAll and getAllRowsFromResultSet each acquire and release the lock themselves
            // inside this outer acquire.
            ArrayList<TsOracleArchives> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            // No catch is needed because the helpers already wrap SQLException; when an unchecked
            // exception arrives, the helper has already rolled back and this block rolls back
            // again.
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteByThreadId(int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Removes every archive recorded for the thread; a thread with no rows is not an error
    		// and changes nothing.
    		PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE threadId = ?");
    		preparedStatement.setInt(1, threadid);
    		preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryByThreadId(int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Same column order as the other SELECTs, which is what populateSingleRowFromResultSet
    		// expects.
    		PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, archiveLog, sequence FROM ts_oracle_archives WHERE threadId = ?");
    		preparedStatement.setInt(1, threadid);
    		ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsOracleArchives> queryByThreadId(int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ArrayList<TsOracleArchives> rows = getAllRowsFromResultSet(rawQueryByThreadId(threadid));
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

    @Override
    protected void deleteByArchiveLog(String archivelog)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Matches by exact equality; a row whose archiveLog is SQL NULL is never matched by =.
    		PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE archiveLog = ?");
    		preparedStatement.setString(1, archivelog);
    		preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryByArchiveLog(String archivelog)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, archiveLog, sequence FROM ts_oracle_archives WHERE archiveLog = ?");
    		preparedStatement.setString(1, archivelog);
    		ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsOracleArchives> queryByArchiveLog(String archivelog)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ArrayList<TsOracleArchives> rows = getAllRowsFromResultSet(rawQueryByArchiveLog(archivelog));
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

    @Override
    protected void deleteBySeqAndThread(long sequence, int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Targets the same rows as delete(row), but binds sequence first to follow this WHERE
    		// clause and returns no count.
    		PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_oracle_archives WHERE sequence = ? AND threadId = ?");
    		preparedStatement.setLong(1, sequence);
    		preparedStatement.setInt(2, threadid);
    		preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ResultSet rawQueryBySeqAndThread(long sequence, int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
    		// Every SELECT lists threadId, archiveLog, sequence, which
    		// populateSingleRowFromResultSet reads by positions 1 to 3; reordering one without the
    		// other swaps values or fails on type.
    		PreparedStatement preparedStatement = getPreparedStatement("SELECT threadId, archiveLog, sequence FROM ts_oracle_archives WHERE sequence = ? AND threadId = ?");
    		preparedStatement.setLong(1, sequence);
    		preparedStatement.setInt(2, threadid);
    		ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsOracleArchives> queryBySeqAndThread(long sequence, int threadid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // Same nested lock pattern as queryAll; an empty list means no row has that sequence
            // on that thread.
            ArrayList<TsOracleArchives> rows = getAllRowsFromResultSet(rawQueryBySeqAndThread(sequence, threadid));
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
     * Reads only the current row, so the caller must already have moved the cursor with next(); it
     * takes no lock itself but still rolls back if a read fails.
     */
    protected void populateSingleRowFromResultSet(TsOracleArchives row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;
        try
        {
            // JDBC getInt and getLong return 0 for SQL NULL, so a NULL threadId or sequence
            // arrives as 0 instead of failing.
            row.setThreadid(resultSet.getInt(1));
            row.setArchivelog(resultSet.getString(2));
            row.setSequence(resultSet.getLong(3));
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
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
     * Drains the set into new objects, one per row; an empty set yields an empty list, not null.
     */
    private ArrayList<TsOracleArchives> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsOracleArchives> result = new ArrayList<TsOracleArchives>();
        try
        {
            while (resultSet.next())
            {
                TsOracleArchives row = new TsOracleArchives();
                // If this throws, populateSingleRowFromResultSet has already rolled back, and the
                // finally below rolls back again and closes the set.
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
            {
                getMetadataPersistence().rollback();
            }
            // Runs on both the success and the failure path, so the set handed over by a rawQuery
            // method is closed here either way.
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

}
