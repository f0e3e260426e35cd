/*
 * Maps TsSrcColumns objects to rows of the ts_src_columns table through prepared SQL statements,
 * with each row keyed by the pair srctableid and columnid. Each operation acquires the metadata
 * lock and sets a rollbackRequired flag, so any exception escaping the try block triggers
 * getMetadataPersistence().rollback() in finally; SQLException is rewrapped as
 * MetadataPbException. Reads are layered: a rawQuery method runs the SELECT and returns an open
 * ResultSet, and the matching query method turns it into TsSrcColumns objects with
 * populateSingleRowFromResultSet and closes it. Nullable columns move as a value plus a separate
 * isXNull flag on the row object.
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

public class TsSrcColumnsPersistence extends TsSrcColumnsPersistenceIF
{
    /**
     * Accepts the concrete MetadataPersistence, which the superclass constructor receives as a
     * MetadataPersistenceBase.
     */
    protected TsSrcColumnsPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId()
    {
        // Delegates to the inherited overload, passing this table's name as its only argument.
        return generateUniqueId("ts_src_columns");
    }

    @Override
    protected void insert(TsSrcColumns row)
    {
        // The write methods acquire the lock but, unlike the query methods, do not call
        // releaseMetadataLock themselves.
        getMetadataPersistence().acquireMetadataLock();
        // Starts true so that any exception thrown before the statement completes, checked or
        // unchecked, leaves it set and causes the rollback in finally.
        boolean rollbackRequired = true;
        try
        {
            // Parameter positions 1 to 17 follow the column list order written here, so adding or
            // reordering a column means shifting every later setX index.
            PreparedStatement preparedStatement =
                getPreparedStatement("INSERT INTO ts_src_columns(srctableid, columnid, columnname, description, nativetype, networkdatatype, maxsize, length, scale, uniquekeyseq, nullable, variablelen, format, datetimesep, codingscheme, columnalias, flags) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            preparedStatement.setInt(1, row.getSrctableid());
            preparedStatement.setInt(2, row.getColumnid());
            preparedStatement.setString(3, row.getColumnname());
            // Nullable columns are bound from the row's null flag rather than from the getter:
            // when isDescriptionNull is true, position 4 gets SQL NULL typed as VARCHAR and
            // getDescription is never read.
            if (row.isDescriptionNull() == true)
            {
                preparedStatement.setNull(4, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(4, row.getDescription());
            }
            if (row.isNativetypeNull() == true)
            {
                preparedStatement.setNull(5, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(5, row.getNativetype());
            }
            // networkdatatype, maxsize, columnname, nullable and flags have no null flag and are
            // always bound from their getters.
            preparedStatement.setInt(6, row.getNetworkdatatype());
            preparedStatement.setInt(7, row.getMaxsize());
            // Integer nullable columns pass Types.INTEGER to setNull; for example, a row whose
            // isLengthNull is true inserts NULL into length and setInt(8, ...) is skipped.
            if (row.isLengthNull() == true)
            {
                preparedStatement.setNull(8, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(8, row.getLength());
            }
            if (row.isScaleNull() == true)
            {
                preparedStatement.setNull(9, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(9, row.getScale());
            }
            if (row.isUniquekeyseqNull() == true)
            {
                preparedStatement.setNull(10, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(10, row.getUniquekeyseq());
            }
            preparedStatement.setString(11, row.getNullable());
            if (row.isVariablelenNull() == true)
            {
                preparedStatement.setNull(12, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(12, row.getVariablelen());
            }
            if (row.isFormatNull() == true)
            {
                preparedStatement.setNull(13, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(13, row.getFormat());
            }
            if (row.isDatetimesepNull() == true)
            {
                preparedStatement.setNull(14, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(14, row.getDatetimesep());
            }
            if (row.isCodingschemeNull() == true)
            {
                preparedStatement.setNull(15, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(15, row.getCodingscheme());
            }
            if (row.isColumnaliasNull() == true)
            {
                preparedStatement.setNull(16, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(16, row.getColumnalias());
            }
            preparedStatement.setInt(17, row.getFlags());
            preparedStatement.executeUpdate();
            // The flag is cleared only after executeUpdate returns; a database error surfaces as
            // SQLException, is wrapped below, and leaves the flag set so the rollback runs.
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            // Turns the checked SQLException into MetadataPbException so callers see one exception
            // type; the finally block still runs before it propagates.
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Rewrites every non-key column of the row identified by srctableid and columnid and returns
     * the JDBC update count, which is 0 when no row has that key pair.
     */
    @Override
    protected int update(TsSrcColumns row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // The key columns are bound last, at positions 16 and 17 for the WHERE clause, so an
            // update never changes srctableid or columnid.
            PreparedStatement preparedStatement =
                getPreparedStatement("UPDATE ts_src_columns SET columnname = ?, description = ?, nativetype = ?, networkdatatype = ?, maxsize = ?, length = ?, scale = ?, uniquekeyseq = ?, nullable = ?, variablelen = ?, format = ?, datetimesep = ?, codingscheme = ?, columnalias = ?, flags = ? WHERE srctableid = ? AND columnid = ?");
            preparedStatement.setString(1, row.getColumnname());
            // Uses the same null-flag binding as insert, but each position is two lower, because
            // columnname now takes position 1 and the key columns have moved to the end.
            if (row.isDescriptionNull() == true)
            {
                preparedStatement.setNull(2, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(2, row.getDescription());
            }
            if (row.isNativetypeNull() == true)
            {
                preparedStatement.setNull(3, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(3, row.getNativetype());
            }
            preparedStatement.setInt(4, row.getNetworkdatatype());
            preparedStatement.setInt(5, row.getMaxsize());
            if (row.isLengthNull() == true)
            {
                preparedStatement.setNull(6, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(6, row.getLength());
            }
            if (row.isScaleNull() == true)
            {
                preparedStatement.setNull(7, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(7, row.getScale());
            }
            if (row.isUniquekeyseqNull() == true)
            {
                preparedStatement.setNull(8, Types.INTEGER);
            }
            else
            {
                preparedStatement.setInt(8, row.getUniquekeyseq());
            }
            preparedStatement.setString(9, row.getNullable());
            if (row.isVariablelenNull() == true)
            {
                preparedStatement.setNull(10, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(10, row.getVariablelen());
            }
            if (row.isFormatNull() == true)
            {
                preparedStatement.setNull(11, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(11, row.getFormat());
            }
            if (row.isDatetimesepNull() == true)
            {
                preparedStatement.setNull(12, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(12, row.getDatetimesep());
            }
            if (row.isCodingschemeNull() == true)
            {
                preparedStatement.setNull(13, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(13, row.getCodingscheme());
            }
            if (row.isColumnaliasNull() == true)
            {
                preparedStatement.setNull(14, Types.VARCHAR);
            }
            else
            {
                preparedStatement.setString(14, row.getColumnalias());
            }
            preparedStatement.setInt(15, row.getFlags());
            preparedStatement.setInt(16, row.getSrctableid());
            preparedStatement.setInt(17, row.getColumnid());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Removes the row matching the row object's key pair and returns the affected count; only
     * getSrctableid and getColumnid are read from the row.
     */
    @Override
    protected int delete(TsSrcColumns row)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_src_columns WHERE srctableid = ? AND columnid = ?");
            preparedStatement.setInt(1, row.getSrctableid());
            preparedStatement.setInt(2, row.getColumnid());
            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Issues an unconditional DELETE that empties the whole table; no count is returned.
     */
    @Override
    protected void deleteAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_src_columns");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Runs the full SELECT and hands back the open ResultSet, which the caller must close, as
     * getAllRowsFromResultSet does.
     */
    @Override
    protected ResultSet rawQueryAll()
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            ResultSet rs = null;
            // The SELECT column order is the positional contract that
            // populateSingleRowFromResultSet reads by index, so every SELECT in this class must
            // list the columns identically.
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, columnid, columnname, description, nativetype, networkdatatype, maxsize, length, scale, uniquekeyseq, nullable, variablelen, format, datetimesep, codingscheme, columnalias, flags FROM ts_src_columns");
            rs = preparedStatement.executeQuery();
            // Pairs with the acquire at the start of this method, so on success the two calls
            // balance.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsSrcColumns> queryAll()
    {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // No catch is needed, because neither call throws SQLException directly; the flag here
            // only drives the rollback. rawQueryAll and getAllRowsFromResultSet each acquire and
            // release once, so on success this method's own acquire and release are the only
            // unmatched pair.
            ArrayList<TsSrcColumns> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Deletes every column row belonging to one source table; zero matches is not an error, and
     * the count is discarded.
     */
    @Override
    protected void deleteBySrcTableId(int srctableid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_src_columns WHERE srctableid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Follows the same contract as rawQueryAll, filtered to one srctableid; the returned ResultSet
     * is open and must be closed by the caller.
     */
    @Override
    protected ResultSet rawQueryBySrcTableId(int srctableid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, columnid, columnname, description, nativetype, networkdatatype, maxsize, length, scale, uniquekeyseq, nullable, variablelen, format, datetimesep, codingscheme, columnalias, flags FROM ts_src_columns WHERE srctableid = ?");
            preparedStatement.setInt(1, srctableid);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected ArrayList<TsSrcColumns> queryBySrcTableId(int srctableid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            // Returns an empty list when the source table has no rows; getAllRowsFromResultSet
            // closes the result set.
            ArrayList<TsSrcColumns> rows = getAllRowsFromResultSet(rawQueryBySrcTableId(srctableid));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Matches on column name rather than column id, so every row in that source table that shares
     * the name is removed.
     */
    @Override
    protected void deleteBySrcTableIdAndColumnName(int srctableid, String columnname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_src_columns WHERE srctableid = ? AND columnname = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setString(2, columnname);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Filters on srctableid and columnname and returns the open ResultSet for the caller to close,
     * as queryBySrcTableIdAndColumnName does.
     */
    @Override
    protected ResultSet rawQueryBySrcTableIdAndColumnName(int srctableid, String columnname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, columnid, columnname, description, nativetype, networkdatatype, maxsize, length, scale, uniquekeyseq, nullable, variablelen, format, datetimesep, codingscheme, columnalias, flags FROM ts_src_columns WHERE srctableid = ? AND columnname = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setString(2, columnname);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Returns the single matching row, or null when there is none.
     */
    @Override
    protected TsSrcColumns queryBySrcTableIdAndColumnName(int srctableid, String columnname)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsSrcColumns row = null;
        // This call sits before the try, so if the raw query throws, its own finally has already
        // rolled back, and this method's finally, which would close rs, is never reached.
        ResultSet rs = rawQueryBySrcTableIdAndColumnName(srctableid, columnname);
        try
        {
            if (rs.next() == true)
            {
                row = new TsSrcColumns();
                populateSingleRowFromResultSet(row, rs);
                // A second row means the name is not unique within the table. NecessityException
                // is thrown with the flag still set, so finally rolls back and closes rs. For
                // example, with two rows holding srctableid 7 and columnname "A", the first is
                // copied into row, the second next() returns true, and the caller receives the
                // exception instead of a row.
                if (rs.next() == true)
                {
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
            // Closes the result set on every path after the raw query returned, whether the lookup
            // succeeded or failed.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Runs the same statement as delete(row) but takes the key values directly and discards the
     * count.
     */
    @Override
    protected void deleteBySrcTableIdAndColumnId(int srctableid, int columnid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_src_columns WHERE srctableid = ? AND columnid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, columnid);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Filters on the full key pair and returns the open ResultSet for queryBySrcTableIdAndColumnId
     * to read and close.
     */
    @Override
    protected ResultSet rawQueryBySrcTableIdAndColumnId(int srctableid, int columnid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, columnid, columnname, description, nativetype, networkdatatype, maxsize, length, scale, uniquekeyseq, nullable, variablelen, format, datetimesep, codingscheme, columnalias, flags FROM ts_src_columns WHERE srctableid = ? AND columnid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, columnid);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Follows the same single-row contract as the column-name lookup, keyed by columnid: null on
     * no match, NecessityException on more than one.
     */
    @Override
    protected TsSrcColumns queryBySrcTableIdAndColumnId(int srctableid, int columnid)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        TsSrcColumns row = null;
        ResultSet rs = rawQueryBySrcTableIdAndColumnId(srctableid, columnid);
        try
        {
            if (rs.next() == true)
            {
                row = new TsSrcColumns();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next() == true)
                {
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Copies the current result-set row into row by column positions 1 to 17, matching the SELECT
     * order; it does not move the cursor and takes no lock, yet still rolls back on SQLException.
     */
    protected void populateSingleRowFromResultSet(TsSrcColumns row, ResultSet resultSet)
    {
        boolean rollbackRequired = true;
        try
        {
            row.setSrctableid(resultSet.getInt(1));
            row.setColumnid(resultSet.getInt(2));
            row.setColumnname(resultSet.getString(3));
            // wasNull reports only on the most recent getter, so it must be checked right after
            // each nullable read; getString yields null for SQL NULL, and the null flag is then
            // set after the setter has stored that null.
            row.setDescription(resultSet.getString(4));
            if (resultSet.wasNull() == true)
            {
                row.setDescriptionNull();
            }
            row.setNativetype(resultSet.getString(5));
            if (resultSet.wasNull() == true)
            {
                row.setNativetypeNull();
            }
            // Columns without a null flag are stored as read: a NULL in networkdatatype, maxsize
            // or flags arrives as 0, and a NULL in columnname or nullable arrives as a Java null.
            row.setNetworkdatatype(resultSet.getInt(6));
            row.setMaxsize(resultSet.getInt(7));
            // getInt returns 0 for SQL NULL, so the null flag is what tells a stored 0 apart from
            // NULL; a NULL length becomes setLength(0) followed by setLengthNull().
            row.setLength(resultSet.getInt(8));
            if (resultSet.wasNull() == true)
            {
                row.setLengthNull();
            }
            row.setScale(resultSet.getInt(9));
            if (resultSet.wasNull() == true)
            {
                row.setScaleNull();
            }
            row.setUniquekeyseq(resultSet.getInt(10));
            if (resultSet.wasNull() == true)
            {
                row.setUniquekeyseqNull();
            }
            row.setNullable(resultSet.getString(11));
            row.setVariablelen(resultSet.getString(12));
            if (resultSet.wasNull() == true)
            {
                row.setVariablelenNull();
            }
            row.setFormat(resultSet.getString(13));
            if (resultSet.wasNull() == true)
            {
                row.setFormatNull();
            }
            row.setDatetimesep(resultSet.getString(14));
            if (resultSet.wasNull() == true)
            {
                row.setDatetimesepNull();
            }
            row.setCodingscheme(resultSet.getString(15));
            if (resultSet.wasNull() == true)
            {
                row.setCodingschemeNull();
            }
            row.setColumnalias(resultSet.getString(16));
            if (resultSet.wasNull() == true)
            {
                row.setColumnaliasNull();
            }
            row.setFlags(resultSet.getInt(17));
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Drains the result set from its current position into a list, creating one new TsSrcColumns
     * per row, and closes the result set in finally even when populating a row fails.
     */
    private ArrayList<TsSrcColumns> getAllRowsFromResultSet(ResultSet resultSet)
    {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<TsSrcColumns> result = new ArrayList<TsSrcColumns>();
        try
        {
            // An empty result set yields an empty list, not null.
            while (resultSet.next() == true)
            {
                TsSrcColumns row = new TsSrcColumns();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        }
        catch(SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            if (rollbackRequired == true)
            {
                getMetadataPersistence().rollback();
            }
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
