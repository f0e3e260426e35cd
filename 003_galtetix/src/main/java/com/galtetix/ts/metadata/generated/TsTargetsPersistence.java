/*
 * Maps rows of the ts_targets table to and from TsTargets objects with JDBC prepared statements:
 * insert, update by tgtid, delete by tgtid, by tgtname or of every row, and select of every row or
 * of one row by tgtid or tgtname. Each insert, update, delete and query method first takes the
 * metadata lock from the shared metadata persistence object. It keeps a rollbackRequired flag that
 * is cleared only after the statement succeeds, so any throw triggers a rollback in finally, and
 * SQLExceptions are rethrown as MetadataPbException. The raw query methods release the lock once
 * the query has run and hand back an open ResultSet. The query wrappers take the lock again, turn
 * rows into objects through populateSingleRowFromResultSet and close the ResultSet. One 29-column
 * order is shared by INSERT, UPDATE, every SELECT and the row reader, so a column change must be
 * made in all of them.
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
 * Persistence class for target systems
 */
public class TsTargetsPersistence extends TsTargetsPersistenceIF
{
    /**
     * Passes the shared metadata persistence object up to the base constructor, which accepts it
     * as a MetadataPersistenceBase.
     */
    protected TsTargetsPersistence(MetadataPersistence metadataPersistence)
    {
        super(metadataPersistence);
    }


    /**
     * Delegates to the inherited generateUniqueId(String) overload, passing the table name
     * ts_targets.
     */
    protected int generateUniqueId()
    {
        return generateUniqueId("ts_targets");
    }


    /**
     * Writes one new row with all 29 columns taken from the given TsTargets and returns nothing. A
     * failed insert surfaces as MetadataPbException after the rollback has run. The lock taken at
     * the start is not released in this method, unlike the query methods, which release theirs
     * once the query has run.
     */
    protected void insert(TsTargets row)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            // Placeholder n binds the n-th listed column, so the column list, the 29 question
            // marks and the setter indices below must change together.
            PreparedStatement preparedStatement = getPreparedStatement(
            "INSERT INTO ts_targets("
                + "tgtid, "
                + "tgtname, "
                + "tgtsysdesc, "
                + "srcsysid, "
                + "srcsysdesc, "
                + "renamepending, "
                + "oldsrcsysid, "
                + "oldsrcsysdesc, "
                + "tgtsystype, "
                + "tgtversion, "
                + "tgtdbtype, "
                + "tgtdbinstance, "
                + "tgtdbuser, "
                + "tgtdbpassword, "
                + "nextseqid, "
                + "commitlevel, "
                + "siteid, "
                + "listenerid, "
                + "relatedorig, "
                + "refwhileactive, "
                + "dftrepltype, "
                + "ispersistent, "
                + "persistentstatus, "
                + "workload, "
                + "mbcs_state, "
                + "ruleschanged, "
                + "temporaltype, "
                + "commstype, "
                + "minimizeNetworkLoad"
                + ") "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            );

            // The id is not generated here; whatever tgtid the row holds is stored, and
            // generateUniqueId is not called by this method.
            preparedStatement.setInt(1, row.getTgtid());
            preparedStatement.setString(2, row.getTgtname());
            // Optional text columns are bound as SQL NULL when the row's null flag is set and as
            // their string otherwise; columns without such a flag, such as tgtname, srcsysid and
            // srcsysdesc, always go through setString.
            if (row.isTgtsysdescNull())
                preparedStatement.setNull(3, Types.VARCHAR);
            else
                preparedStatement.setString(3, row.getTgtsysdesc());
            preparedStatement.setString(4, row.getSrcsysid());
            preparedStatement.setString(5, row.getSrcsysdesc());
            if (row.isRenamependingNull())
                preparedStatement.setNull(6, Types.VARCHAR);
            else
                preparedStatement.setString(6, row.getRenamepending());
            if (row.isOldsrcsysidNull())
                preparedStatement.setNull(7, Types.VARCHAR);
            else
                preparedStatement.setString(7, row.getOldsrcsysid());
            if (row.isOldsrcsysdescNull())
                preparedStatement.setNull(8, Types.VARCHAR);
            else
                preparedStatement.setString(8, row.getOldsrcsysdesc());
            if (row.isTgtsystypeNull())
                preparedStatement.setNull(9, Types.VARCHAR);
            else
                preparedStatement.setString(9, row.getTgtsystype());
            if (row.isTgtversionNull())
                preparedStatement.setNull(10, Types.VARCHAR);
            else
                preparedStatement.setString(10, row.getTgtversion());
            preparedStatement.setString(11, row.getTgtdbtype());
            preparedStatement.setString(12, row.getTgtdbinstance());
            // tgtdbuser and tgtdbpassword are bound as byte arrays, not as text, and are read back
            // with getBytes at the same positions.
            preparedStatement.setBytes(13, row.getTgtdbuser());
            preparedStatement.setBytes(14, row.getTgtdbpassword());
            // The int columns here and below are bound as Java ints, so this method has no way to
            // store SQL NULL in them.
            preparedStatement.setInt(15, row.getNextseqid());
            if (row.isCommitlevelNull())
                preparedStatement.setNull(16, Types.VARCHAR);
            else
                preparedStatement.setString(16, row.getCommitlevel());
            preparedStatement.setInt(17, row.getSiteid());
            preparedStatement.setInt(18, row.getListenerid());
            preparedStatement.setString(19, row.getRelatedorig());
            preparedStatement.setString(20, row.getRefwhileactive());
            preparedStatement.setString(21, row.getDftrepltype());
            preparedStatement.setString(22, row.getIspersistent());
            preparedStatement.setInt(23, row.getPersistentstatus());
            preparedStatement.setInt(24, row.getWorkload());
            preparedStatement.setInt(25, row.getMbcsState());
            preparedStatement.setBoolean(26, row.getRuleschanged());
            // Both enum-like fields are stored as their getValue() integer and read back through
            // fromValue, so the two must stay inverse: a constant written as 2 must come back from
            // fromValue(2). If either getter returns null, the NullPointerException is not caught,
            // but finally still rolls back because the flag is still true.
            preparedStatement.setInt(27, row.getTemporaltype().getValue());
            preparedStatement.setInt(28, row.getCommstype().getValue());
            preparedStatement.setBoolean(29, row.getMinimizenetworkload());

            // The update count is discarded. The flag is cleared only after executeUpdate returns,
            // so a failure in any setter or in the execute leaves it true.
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            // Rolls back on any exception, SQL or not; on success this method issues no commit.
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }


    /**
     * Rewrites every non-key column of the row whose tgtid matches and returns the JDBC update
     * count, which is 0 when no row has that tgtid.
     */
    protected int update(
        TsTargets row
        )
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            // Same column order as the INSERT but without tgtid, so each SET placeholder is one
            // lower than in insert (tgtname is 1 here and 2 there), and tgtid moves to placeholder
            // 29 in the WHERE clause.
            PreparedStatement preparedStatement = getPreparedStatement(
            "UPDATE ts_targets SET "
                + "tgtname = ?, "
                + "tgtsysdesc = ?, "
                + "srcsysid = ?, "
                + "srcsysdesc = ?, "
                + "renamepending = ?, "
                + "oldsrcsysid = ?, "
                + "oldsrcsysdesc = ?, "
                + "tgtsystype = ?, "
                + "tgtversion = ?, "
                + "tgtdbtype = ?, "
                + "tgtdbinstance = ?, "
                + "tgtdbuser = ?, "
                + "tgtdbpassword = ?, "
                + "nextseqid = ?, "
                + "commitlevel = ?, "
                + "siteid = ?, "
                + "listenerid = ?, "
                + "relatedorig = ?, "
                + "refwhileactive = ?, "
                + "dftrepltype = ?, "
                + "ispersistent = ?, "
                + "persistentstatus = ?, "
                + "workload = ?, "
                + "mbcs_state = ?, "
                + "ruleschanged = ?, "
                + "temporaltype = ?, "
                + "commstype = ?, "
                + "minimizeNetworkLoad = ? "
            + "WHERE "
                + "tgtid = ?"
            );

            preparedStatement.setString(1, row.getTgtname());
            // Same null-flag rule as in insert: a flagged optional column is set to SQL NULL,
            // which overwrites whatever the stored row held.
            if (row.isTgtsysdescNull())
                preparedStatement.setNull(2, Types.VARCHAR);
            else
                preparedStatement.setString(2, row.getTgtsysdesc());
            preparedStatement.setString(3, row.getSrcsysid());
            preparedStatement.setString(4, row.getSrcsysdesc());
            if (row.isRenamependingNull())
                preparedStatement.setNull(5, Types.VARCHAR);
            else
                preparedStatement.setString(5, row.getRenamepending());
            if (row.isOldsrcsysidNull())
                preparedStatement.setNull(6, Types.VARCHAR);
            else
                preparedStatement.setString(6, row.getOldsrcsysid());
            if (row.isOldsrcsysdescNull())
                preparedStatement.setNull(7, Types.VARCHAR);
            else
                preparedStatement.setString(7, row.getOldsrcsysdesc());
            if (row.isTgtsystypeNull())
                preparedStatement.setNull(8, Types.VARCHAR);
            else
                preparedStatement.setString(8, row.getTgtsystype());
            if (row.isTgtversionNull())
                preparedStatement.setNull(9, Types.VARCHAR);
            else
                preparedStatement.setString(9, row.getTgtversion());
            preparedStatement.setString(10, row.getTgtdbtype());
            preparedStatement.setString(11, row.getTgtdbinstance());
            preparedStatement.setBytes(12, row.getTgtdbuser());
            preparedStatement.setBytes(13, row.getTgtdbpassword());
            preparedStatement.setInt(14, row.getNextseqid());
            if (row.isCommitlevelNull())
                preparedStatement.setNull(15, Types.VARCHAR);
            else
                preparedStatement.setString(15, row.getCommitlevel());
            preparedStatement.setInt(16, row.getSiteid());
            preparedStatement.setInt(17, row.getListenerid());
            preparedStatement.setString(18, row.getRelatedorig());
            preparedStatement.setString(19, row.getRefwhileactive());
            preparedStatement.setString(20, row.getDftrepltype());
            preparedStatement.setString(21, row.getIspersistent());
            preparedStatement.setInt(22, row.getPersistentstatus());
            preparedStatement.setInt(23, row.getWorkload());
            preparedStatement.setInt(24, row.getMbcsState());
            preparedStatement.setBoolean(25, row.getRuleschanged());
            // Stored as the integer from getValue, exactly as insert does, so fromValue can turn
            // it back into the constant.
            preparedStatement.setInt(26, row.getTemporaltype().getValue());
            preparedStatement.setInt(27, row.getCommstype().getValue());
            preparedStatement.setBoolean(28, row.getMinimizenetworkload());
            // The WHERE key is the row's own tgtid, so this method can never change a row's tgtid.
            preparedStatement.setInt(29, row.getTgtid());

            int count = preparedStatement.executeUpdate();

            // Reached only when executeUpdate returned, so a zero count still counts as success
            // and causes no rollback.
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
     * Deletes by the row's tgtid only, ignoring its other fields, and returns the update count.
     * deleteBySubId runs the same statement but drops the count.
     */
    protected int delete(TsTargets row)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "DELETE FROM ts_targets WHERE "
                + "tgtid = ?"
            );

            preparedStatement.setInt(1, row.getTgtid());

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
     * Empties ts_targets with an unconditional DELETE under the same lock and rollback-on-failure
     * pattern; an already empty table is not an error.
     */
    protected void deleteAll()
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "DELETE FROM ts_targets");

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
     * Runs the full SELECT and returns the open ResultSet, which the caller owns and must close,
     * as getAllRowsFromResultSet does. The lock is released as soon as the query has run, before
     * any row is read.
     */
    protected ResultSet rawQueryAll()
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;

        try
        {
            ResultSet rs = null;
            // Column positions here are the indices populateSingleRowFromResultSet reads: 1 for
            // tgtid through 29 for minimizeNetworkLoad.
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT "
                + "tgtid, "
                + "tgtname, "
                + "tgtsysdesc, "
                + "srcsysid, "
                + "srcsysdesc, "
                + "renamepending, "
                + "oldsrcsysid, "
                + "oldsrcsysdesc, "
                + "tgtsystype, "
                + "tgtversion, "
                + "tgtdbtype, "
                + "tgtdbinstance, "
                + "tgtdbuser, "
                + "tgtdbpassword, "
                + "nextseqid, "
                + "commitlevel, "
                + "siteid, "
                + "listenerid, "
                + "relatedorig, "
                + "refwhileactive, "
                + "dftrepltype, "
                + "ispersistent, "
                + "persistentstatus, "
                + "workload, "
                + "mbcs_state, "
                + "ruleschanged, "
                + "temporaltype, "
                + "commstype, "
                + "minimizeNetworkLoad "
            + "FROM ts_targets"
            );

            rs = preparedStatement.executeQuery();
            // Released only on success; if executeQuery throws, this line is skipped and only the
            // rollback in finally runs.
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
     * Loads every row into a list, which is empty when the table is. The lock is taken here and
     * again inside rawQueryAll and getAllRowsFromResultSet, and each of those releases its own
     * acquisition, so on success acquires and releases balance.
     */
    protected ArrayList<TsTargets> queryAll()
    {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;

        try
        {
            // There is no catch here because getAllRowsFromResultSet converts SQLExceptions
            // itself; any exception still leaves the flag set and triggers the rollback below.
            ArrayList<TsTargets> rows = getAllRowsFromResultSet(rawQueryAll());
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
     * Deletes every row whose tgtname equals the argument. Unlike queryBySubName, it raises no
     * error when several rows match, and it returns no count.
     */
    protected void deleteBySubName(String tgtname)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "DELETE FROM ts_targets WHERE "
                + "tgtname = ?"
            );

            preparedStatement.setString(1, tgtname);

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
     * Same SELECT as rawQueryAll, filtered by tgtname; returns an open ResultSet for the caller to
     * close, with the lock already released.
     */
    protected ResultSet rawQueryBySubName(String tgtname)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT "
                + "tgtid, "
                + "tgtname, "
                + "tgtsysdesc, "
                + "srcsysid, "
                + "srcsysdesc, "
                + "renamepending, "
                + "oldsrcsysid, "
                + "oldsrcsysdesc, "
                + "tgtsystype, "
                + "tgtversion, "
                + "tgtdbtype, "
                + "tgtdbinstance, "
                + "tgtdbuser, "
                + "tgtdbpassword, "
                + "nextseqid, "
                + "commitlevel, "
                + "siteid, "
                + "listenerid, "
                + "relatedorig, "
                + "refwhileactive, "
                + "dftrepltype, "
                + "ispersistent, "
                + "persistentstatus, "
                + "workload, "
                + "mbcs_state, "
                + "ruleschanged, "
                + "temporaltype, "
                + "commstype, "
                + "minimizeNetworkLoad "
            + "FROM "
                + "ts_targets "
            + "WHERE "
                + "tgtname = ?"
            );

            // The name is bound as a parameter, so any characters in it are compared as data,
            // never as SQL text.
            preparedStatement.setString(1, tgtname);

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
     * Returns the single row with this tgtname, or null when none exists; a second match throws
     * NecessityException instead of returning either row.
     */
    protected TsTargets queryBySubName(String tgtname)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        TsTargets row = null;

        // Called before the try block, so if this call throws, only rawQueryBySubName's own
        // rollback runs and this method's finally is never reached.
        ResultSet rs = rawQueryBySubName(tgtname);

        try
        {
            if (rs.next())
            {
                row = new TsTargets();
                populateSingleRowFromResultSet(row, rs);
                // A second row means the name matched more than one row. NecessityException is not
                // an SQLException, so it escapes the catch, while finally still rolls back and
                // closes the result set.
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

            // Closes the ResultSet on every path through the try, including the duplicate-row
            // throw.
            DbUtils.closeResultSet(rs);
        }

        return row;
    }


    /**
     * Runs the same DELETE by tgtid as delete, but takes the id directly and discards the update
     * count, so a missing id is silent.
     */
    protected void deleteBySubId(int tgtid)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "DELETE FROM ts_targets WHERE "
                + "tgtid = ?"
            );

            preparedStatement.setInt(1, tgtid);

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
     * Same SELECT as rawQueryAll, filtered by tgtid; the returned ResultSet is open and must be
     * closed by the caller.
     */
    protected ResultSet rawQueryBySubId(int tgtid)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            PreparedStatement preparedStatement = getPreparedStatement(
            "SELECT "
                + "tgtid, "
                + "tgtname, "
                + "tgtsysdesc, "
                + "srcsysid, "
                + "srcsysdesc, "
                + "renamepending, "
                + "oldsrcsysid, "
                + "oldsrcsysdesc, "
                + "tgtsystype, "
                + "tgtversion, "
                + "tgtdbtype, "
                + "tgtdbinstance, "
                + "tgtdbuser, "
                + "tgtdbpassword, "
                + "nextseqid, "
                + "commitlevel, "
                + "siteid, "
                + "listenerid, "
                + "relatedorig, "
                + "refwhileactive, "
                + "dftrepltype, "
                + "ispersistent, "
                + "persistentstatus, "
                + "workload, "
                + "mbcs_state, "
                + "ruleschanged, "
                + "temporaltype, "
                + "commstype, "
                + "minimizeNetworkLoad "
            + "FROM "
                + "ts_targets "
            + "WHERE "
                + "tgtid = ?"
            );

            preparedStatement.setInt(1, tgtid);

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
     * Returns the single row with this tgtid, or null when none exists. It follows the same lock,
     * duplicate check and close-in-finally steps as queryBySubName.
     */
    protected TsTargets queryBySubId(int tgtid)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        TsTargets row = null;

        // Outside the try, as in queryBySubName, so a failing query skips this method's finally.
        ResultSet rs = rawQueryBySubId(tgtid);

        try
        {
            if (rs.next())
            {
                row = new TsTargets();
                populateSingleRowFromResultSet(row, rs);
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
     * Copies the current ResultSet row into row by column position, so the result set must come
     * from one of the SELECTs here. It neither moves the cursor nor takes the lock, but still
     * rolls back when a column read fails.
     */
    protected void populateSingleRowFromResultSet(TsTargets row, ResultSet resultSet)
    {
        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        try
        {
            row.setTgtid(resultSet.getInt(1));
            row.setTgtname(resultSet.getString(2));
            // wasNull reports on the column read just before it, so each check must directly
            // follow its getString. getString already yields null for SQL NULL, and the check also
            // sets the row's null flag that insert and update test.
            row.setTgtsysdesc(resultSet.getString(3));
            if (resultSet.wasNull())
                row.setTgtsysdescNull();
            row.setSrcsysid(resultSet.getString(4));
            row.setSrcsysdesc(resultSet.getString(5));
            row.setRenamepending(resultSet.getString(6));
            if (resultSet.wasNull())
                row.setRenamependingNull();
            row.setOldsrcsysid(resultSet.getString(7));
            if (resultSet.wasNull())
                row.setOldsrcsysidNull();
            row.setOldsrcsysdesc(resultSet.getString(8));
            if (resultSet.wasNull())
                row.setOldsrcsysdescNull();
            row.setTgtsystype(resultSet.getString(9));
            if (resultSet.wasNull())
                row.setTgtsystypeNull();
            row.setTgtversion(resultSet.getString(10));
            if (resultSet.wasNull())
                row.setTgtversionNull();
            row.setTgtdbtype(resultSet.getString(11));
            row.setTgtdbinstance(resultSet.getString(12));
            row.setTgtdbuser(resultSet.getBytes(13));
            row.setTgtdbpassword(resultSet.getBytes(14));
            // getInt and getBoolean return 0 and false for SQL NULL, and no null flag is kept for
            // these columns, so NULL and zero read back the same.
            row.setNextseqid(resultSet.getInt(15));
            row.setCommitlevel(resultSet.getString(16));
            if (resultSet.wasNull())
                row.setCommitlevelNull();
            row.setSiteid(resultSet.getInt(17));
            row.setListenerid(resultSet.getInt(18));
            row.setRelatedorig(resultSet.getString(19));
            row.setRefwhileactive(resultSet.getString(20));
            row.setDftrepltype(resultSet.getString(21));
            row.setIspersistent(resultSet.getString(22));
            row.setPersistentstatus(resultSet.getInt(23));
            row.setWorkload(resultSet.getInt(24));
            row.setMbcsState(resultSet.getInt(25));
            row.setRuleschanged(resultSet.getBoolean(26));
            // fromValue turns the stored integer back into the constant that insert and update
            // wrote through getValue.
            row.setTemporaltype(TsTargets.Temporaltype.fromValue(resultSet.getInt(27)));
            row.setCommstype(TsTargets.Commstype.fromValue(resultSet.getInt(28)));
            row.setMinimizenetworkload(resultSet.getBoolean(29));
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
     * Reads every remaining row of resultSet into a new list, which is empty when there are no
     * rows, and closes resultSet in finally whether or not the reading succeeded.
     */
    private ArrayList<TsTargets> getAllRowsFromResultSet(ResultSet resultSet)
    {
        // Take the metadata lock
        getMetadataPersistence().acquireMetadataLock(); 

        // Set rollbackRequired to true till after a successful outcome
        boolean rollbackRequired = true;
        ArrayList<TsTargets> result = new ArrayList<TsTargets>();
        try
        {
            while (resultSet.next())
            {
                // A fresh TsTargets for each row, since populateSingleRowFromResultSet overwrites
                // fields in place and reusing one object would fill the list with the same
                // reference.
                TsTargets row = new TsTargets();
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

            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

}
