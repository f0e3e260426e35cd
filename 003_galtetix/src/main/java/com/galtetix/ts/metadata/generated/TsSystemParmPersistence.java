/*
 * Reads and writes rows of the ts_system_parm table, where each row is a parmname/parmvalue pair
 * and parmname is the key used by update, delete and the by-name lookups. All methods except
 * generateUniqueId and populateSingleRowFromResultSet take the metadata lock first. Every method
 * but generateUniqueId uses the same guard: a rollbackRequired flag starts true, is cleared only
 * after the work succeeds, and makes the finally block roll back through the metadata persistence
 * when any exception escapes. The raw query methods return an open ResultSet; queryAll and
 * queryByName turn it into TsSystemParm objects via populateSingleRowFromResultSet and close it.
 * The read methods release the lock again on success.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsSystemParmPersistence extends TsSystemParmPersistenceIF
{

    /**
     * Protected, so instances come from this package or subclasses; the argument goes to the base
     * class, and getMetadataPersistence() is what every method below uses for locking and
     * rollback.
     */
    protected TsSystemParmPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId()
    {
        // Delegates to the base-class overload with this table's name, so the id is generated for
        // ts_system_parm.
        return generateUniqueId("ts_system_parm");
    }

    @Override
    protected void insert(TsSystemParm row)
    {
        // Takes the metadata lock before writing; unlike the read methods, this method does not
        // release it itself.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        PreparedStatement preparedStatement;
        try
        {
            preparedStatement = getPreparedStatement(
                    "INSERT INTO ts_system_parm(parmname, parmvalue) VALUES(?, ?)");
            // Parameter indexes follow the column list: 1 is parmname, 2 is parmvalue.
            preparedStatement.setString(1, row.getParmname());
            preparedStatement.setString(2, row.getParmvalue());
            preparedStatement.executeUpdate();
            // Cleared only after executeUpdate returns, so any SQLException or runtime exception
            // from binding or executing leaves it true and triggers the rollback in finally.
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            // Wraps the checked SQLException as MetadataPbException; the finally block still rolls
            // back before it propagates.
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
    protected int update(TsSystemParm row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        PreparedStatement preparedStatement;
        try
        {
            // Only parmvalue is written; parmname is the match key, so the value is bound first
            // and the name second to follow the placeholder order.
            preparedStatement = getPreparedStatement(
                    "UPDATE ts_system_parm SET parmvalue = ? WHERE parmname = ?");
            preparedStatement.setString(1, row.getParmvalue());
            preparedStatement.setString(2, row.getParmname());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            // The affected-row count lets callers tell a miss from a hit, e.g. 0 when no row has
            // this parmname.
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
    protected int delete(TsSystemParm row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        PreparedStatement preparedStatement;
        try
        {
            // Matches by parmname only, so the row's parmvalue plays no part; the returned count
            // is 0 when nothing matched.
            preparedStatement = getPreparedStatement("DELETE FROM ts_system_parm WHERE parmname = ?");
            preparedStatement.setString(1, row.getParmname());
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
        PreparedStatement preparedStatement;
        try
        {
            // No WHERE clause, so every row is removed; an already empty table is not an error.
            preparedStatement = getPreparedStatement("DELETE FROM ts_system_parm");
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
        PreparedStatement preparedStatement;
        try
        {
            ResultSet rs = null;
            preparedStatement = getPreparedStatement("SELECT parmname, parmvalue FROM ts_system_parm");
            rs = preparedStatement.executeQuery();
            // Released once the query has executed, before any row is read; rollbackRequired is
            // cleared only after that release succeeds.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            // The ResultSet is returned open and the caller owns it, as getAllRowsFromResultSet
            // does when it closes it.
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
    protected ArrayList<TsSystemParm> queryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // rawQueryAll and getAllRowsFromResultSet each acquire and release the lock themselves
            // inside this method's own acquire/release pair; the helper also closes the ResultSet.
            ArrayList<TsSystemParm> rows = getAllRowsFromResultSet(rawQueryAll());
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
    protected void deleteByName(String parmname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        PreparedStatement preparedStatement;
        try
        {
            preparedStatement = getPreparedStatement("DELETE FROM ts_system_parm WHERE parmname = ?");
            preparedStatement.setString(1, parmname);
            // Same statement as delete(row) but keyed by a bare name, and the affected-row count
            // is discarded.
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
    protected ResultSet rawQueryByName(String parmname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        PreparedStatement preparedStatement;
        try
        {
            preparedStatement = getPreparedStatement(
                    "SELECT parmname, parmvalue FROM ts_system_parm WHERE parmname = ?");
            preparedStatement.setString(1, parmname);
            // Left open for the caller; queryByName reads it and closes it in its finally block.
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
    protected TsSystemParm queryByName(String parmname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsSystemParm row = null;
        // Called before the try, so if it throws, this method's finally does not run;
        // rawQueryByName has already rolled back in its own finally.
        ResultSet rs = rawQueryByName(parmname);
        try
        {
            if (rs.next()) // just get first row, i.e., there should be only one row!
            {
                row = new TsSystemParm();
                populateSingleRowFromResultSet(row, rs);
                // A second row means parmname was not unique; throwing here leaves
                // rollbackRequired true, so the transaction is rolled back and the ResultSet is
                // still closed.
                if (rs.next())
                {
                    throw new NecessityException("Duplicate rows");
                }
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
            // Closed on every path that enters the try, success or failure.
            DbUtils.closeResultSet(rs);
        }
        // null when no row matched the name.
        return row;
    }

    protected void populateSingleRowFromResultSet(TsSystemParm row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;
        try
        { 
            // Columns are read by position, so this relies on the SELECT listing parmname before
            // parmvalue, as both raw queries do.
            row.setParmname(resultSet.getString(1));
            row.setParmvalue(resultSet.getString(2));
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
                // A read failure rolls back here, and the calling method's own guard also sees the
                // exception as it passes through.
                getMetadataPersistence().rollback();
            }
        }
    }

    private ArrayList<TsSystemParm> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsSystemParm> result = new ArrayList<TsSystemParm>();
        try
        {
            // An empty table yields an empty list, never null.
            while (resultSet.next())
            {
                TsSystemParm row = new TsSystemParm();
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
            // Closes the ResultSet handed in by queryAll on every path, so it cannot be read again
            // afterwards.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
