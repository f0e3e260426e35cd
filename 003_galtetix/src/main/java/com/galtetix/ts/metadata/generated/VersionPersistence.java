package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * JDBC access to the version table. Every method takes the metadata lock first and rolls back
 * through the metadata persistence when an exception escapes. Write methods still hold the lock
 * when they return normally. Query methods release it once their statement has run.
 */
public class VersionPersistence extends VersionPersistenceIF
{
    protected VersionPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }
    /**
     * Generate the next unique id for the version table.
     */
    @Override
    protected int generateUniqueId()
    {
        return generateUniqueId("version");
    }
    /**
     * Insert a Version row.
     * Caller takes care of any database transaction.
     */
    @Override
    protected void insert(Version row)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so any exception, checked or not, thrown while
        // binding or executing makes the finally block roll back before it leaves the method.
        boolean rollbackRequired = true;
        try
        {
            // Parameter positions follow the column list, from srcid at 1 to timestamp at 8.
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO version(srcid, srctableid, major, minor, fix_pack, tfe, label, timestamp) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");
            preparedStatement.setInt(1, row.getSrcid());
            preparedStatement.setInt(2, row.getSrctableid());
            preparedStatement.setInt(3, row.getMajor());
            preparedStatement.setInt(4, row.getMinor());
            preparedStatement.setInt(5, row.getFixPack());
            preparedStatement.setString(6, row.getTfe());
            preparedStatement.setString(7, row.getLabel());
            preparedStatement.setTimestamp(8, row.getTimestamp());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            // The finally block rolls back before this wrapped exception reaches the caller.
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Updates the rows whose srctableid matches. Because srcid is one of the SET columns, a row
     * can move to another srcid. Returns the number of rows changed, which is 0 when no row has
     * that srctableid.
     */
    @Override
    protected int update(Version row)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // srctableid is bound last, at position 8, because it appears only in the WHERE
            // clause.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE version SET srcid = ?, major = ?, minor = ?, fix_pack = ?, tfe = ?, label = ?, timestamp = ? WHERE srctableid = ?");
            preparedStatement.setInt(1, row.getSrcid());
            preparedStatement.setInt(2, row.getMajor());
            preparedStatement.setInt(3, row.getMinor());
            preparedStatement.setInt(4, row.getFixPack());
            preparedStatement.setString(5, row.getTfe());
            preparedStatement.setString(6, row.getLabel());
            preparedStatement.setTimestamp(7, row.getTimestamp());
            preparedStatement.setInt(8, row.getSrctableid());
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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Deletes by srctableid alone and ignores the row's other fields. Returns the number of rows
     * removed.
     */
    @Override
    protected int delete(Version row)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM version WHERE srctableid = ?");
            preparedStatement.setInt(1, row.getSrctableid());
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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Delete all rows of Version.
     * Caller takes care of any database transaction.
     */
    @Override
    protected void deleteAll()
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM version");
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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Execute query for all Version objects and return the resultSet
     * @return ResultSet
     */
    @Override
    protected ResultSet rawQueryAll()
    {
        // Transaction needed because of PreparedStatement
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ResultSet rs = null;

            // Every SELECT here lists the columns in this order, because
            // populateSingleRowFromResultSet reads them by position 1 to 8.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, major, minor, fix_pack, tfe, label, timestamp FROM version");

            rs = preparedStatement.executeQuery();
            // The caller reads the returned rows after this release, outside the lock, and must
            // close the ResultSet.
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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Execute query for all Version objects and return an ArrayList<Version>
     * @return ArrayList<Version>
     */
    @Override
    protected ArrayList<Version> queryAll()
    {
        // getAllRowsFromResultSet closes the ResultSet even when reading fails.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ArrayList<Version> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Delete a Version for the key: srcid, srctableid
     */
    @Override
    protected void deleteBySrcIdSrcTableId(int srcid, int srctableid)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM version WHERE srcid = ? AND srctableid = ?");
            preparedStatement.setInt(1, srcid);
            preparedStatement.setInt(2, srctableid);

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
                getMetadataPersistence().rollback();
        }

    }
    /**
     * Perform query for a single Version for the key: srcid, srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return the resultSet
     */
    @Override
    protected ResultSet rawQueryBySrcIdSrcTableId(int srcid, int srctableid)
    {
        // Transaction needed because of PreparedStatement
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, major, minor, fix_pack, tfe, label, timestamp FROM version WHERE srcid = ? AND srctableid = ?");
            preparedStatement.setInt(1, srcid);
            preparedStatement.setInt(2, srctableid);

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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Perform query for a single Version for the key: srcid, srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return a Version object with values from the found row, or null if none
     */
    @Override
    protected Version queryBySrcIdSrcTableId(int srcid, int srctableid)
    {
        // This acquisition is separate from the one the raw query takes and releases, so the lock
        // stays held while the row is read.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        Version row = null;
        // This call is outside the try, so a failure in it skips this method's finally. The raw
        // query has already rolled back by then.
        ResultSet rs = rawQueryBySrcIdSrcTableId(srcid, srctableid);
        try
        {
            // With zero rows, row stays null and null is returned.
            if (rs.next())
            {
                row = new Version();
                populateSingleRowFromResultSet(row, rs);
                
                // There must not be another.  Else this query is probably wrong.
                if (rs.next())
                    throw new NecessityException("Duplicate rows");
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
                getMetadataPersistence().rollback();

            // The ResultSet is closed on every path. This includes a duplicate-row
            // NecessityException, which passes through unwrapped because only SQLException is
            // caught.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }
    /**
     * Delete a Version for the key: srctableid
     */
    @Override
    protected void deleteBySrcTableId(int srctableid)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // Removes every row with this srctableid, however many there are. No count is
            // returned.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM version WHERE srctableid = ?");
            preparedStatement.setInt(1, srctableid);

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
                getMetadataPersistence().rollback();
        }

    }
    /**
     * Perform query for a single Version for the key: srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return the resultSet
     */
    @Override
    protected ResultSet rawQueryBySrcTableId(int srctableid)
    {
        // Transaction needed because of PreparedStatement
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, major, minor, fix_pack, tfe, label, timestamp FROM version WHERE srctableid = ?");
            preparedStatement.setInt(1, srctableid);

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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Perform query for a single Version for the key: srctableid
     * The resultSet rows MUST be one or zero (necessity)
     * @return a Version object with values from the found row, or null if none
     */
    @Override
    protected Version queryBySrcTableId(int srctableid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        Version row = null;
        ResultSet rs = rawQueryBySrcTableId(srctableid);
        try
        {
            if (rs.next())
            {
                row = new Version();
                populateSingleRowFromResultSet(row, rs);
                
                // There must not be another.  Else this query is probably wrong.
                if (rs.next())
                    throw new NecessityException("Duplicate rows");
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
                getMetadataPersistence().rollback();

            DbUtils.closeResultSet(rs);
        }
        return row;
    }
    /**
     * Delete all Version rows for the key: srcid
     */
    @Override
    protected void deleteBySrcId(int srcid)
    {
        // Transaction needed.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM version WHERE srcid = ?");
            preparedStatement.setInt(1, srcid);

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
                getMetadataPersistence().rollback();
        }

    }
    /**
     * Perform query for all Version rows with the given srcid
     * @return the resultSet
     */
    @Override
    protected ResultSet rawQueryBySrcId(int srcid)
    {
        // Transaction needed because of PreparedStatement
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT srcid, srctableid, major, minor, fix_pack, tfe, label, timestamp FROM version WHERE srcid = ?");
            preparedStatement.setInt(1, srcid);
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
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Perform query for all Version rows with the given srcid
     * @return an ArrayList<Version> of all matching rows, empty if none
     */
    @Override
    protected ArrayList<Version> queryBySrcId(int srcid)
    {
        // No catch is needed because the called methods already wrap SQLException. The flag still
        // triggers a rollback on any runtime exception, including one from those methods.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ArrayList<Version> rows = getAllRowsFromResultSet(rawQueryBySrcId(srcid));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Set the data fields in a Version row given a ResultSet
     * Caller takes care of the resultSet
     * @param row
     * @param resultSet
     */
    protected void populateSingleRowFromResultSet(Version row, ResultSet resultSet)
    {
        // This method takes no lock of its own. On failure it still rolls back, and the row may be
        // left partly filled. The exception means callers never return that row.
        boolean rollbackRequired = true;
        try
        {
            // Columns are read by position, so the SELECT order is fixed. A SQL NULL in an int
            // column reads as 0. In tfe, label or timestamp it reads as null.
            row.setSrcid(resultSet.getInt(1));
            row.setSrctableid(resultSet.getInt(2));
            row.setMajor(resultSet.getInt(3));
            row.setMinor(resultSet.getInt(4));
            row.setFixPack(resultSet.getInt(5));
            row.setTfe(resultSet.getString(6));
            row.setLabel(resultSet.getString(7));
            row.setTimestamp(resultSet.getTimestamp(8));
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }
    /**
     * Get all rows of Version from a resultSet and place them into an ArrayList
     * Okay to call this method when there are zero rows in the resultSet
     * The resultSet is closed afterwards
     * @return an ArrayList<Version> of all rows from the resultSet
     */
    private ArrayList<Version> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        // The list starts empty, so a ResultSet with no rows yields an empty list, never null.
        ArrayList<Version> result = new ArrayList<Version>();
        try
        {
            while (resultSet.next())
            {
                Version row = new Version();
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
                getMetadataPersistence().rollback();
            
            // The ResultSet is closed even when reading fails, so callers passing a raw query
            // result need not close it themselves.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
    

}
