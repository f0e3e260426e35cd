/*
 * Implements the ts_translation access declared by TsTranslationPersistenceIF, using JDBC prepared
 * statements from the inherited getPreparedStatement. Each statement-running method takes the
 * metadata lock from the shared MetadataPersistence. It also keeps a rollbackRequired flag that is
 * cleared only after the statement succeeds, and calls rollback in finally when the flag is still
 * set. Lookups come in three layers: rawQuery methods run the SELECT and return an open ResultSet,
 * query methods read it through getAllRowsFromResultSet or as a single row, and
 * populateSingleRowFromResultSet maps the six columns onto a TsTranslation. SQLExceptions are
 * rethrown as the unchecked MetadataPbException.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TsTranslationPersistence extends TsTranslationPersistenceIF {
    protected TsTranslationPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /** Get a new unique id for this table. */
    @Override
    protected int generateUniqueId() {
        // Delegates to the inherited generateUniqueId(String), passing this table's name so the
        // base class produces the id for ts_translation.
        return generateUniqueId("ts_translation");
    }

    /** Insert row into the ts_translation table. */
    @Override
    protected void insert(TsTranslation row) {
        // Takes the metadata lock from the shared MetadataPersistence before the prepared
        // statement is obtained or used.
        getMetadataPersistence().acquireMetadataLock();

        // Starts true so that any exception thrown before the statement completes, whether the
        // wrapped SQLException or an unchecked one, makes the finally block roll back.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("INSERT INTO ts_translation(srctableid, tgttableid, columnid, valuetype, oldvalue, newvalue) VALUES(?, ?, ?, ?, ?, ?)");
            // Parameter indexes follow the column list in the INSERT text, from 1 for srctableid
            // to 6 for newvalue; reordering only one side would write values into the wrong
            // columns.
            preparedStatement.setInt(1, row.getSrctableid());
            preparedStatement.setInt(2, row.getTgttableid());
            preparedStatement.setInt(3, row.getColumnid());
            preparedStatement.setString(4, row.getValuetype());
            preparedStatement.setString(5, row.getOldvalue());
            preparedStatement.setString(6, row.getNewvalue());
            preparedStatement.executeUpdate();

            // Cleared only after executeUpdate has returned, so a successful insert is never
            // rolled back here.
            rollbackRequired = false;
        }
        catch (SQLException e) {
            // Wrapped in the unchecked MetadataPbException so callers need no throws clause; the
            // finally block rolls back before the exception leaves the method.
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /** Update the ts_translation with the data in the row object. */
    @Override
    protected int update(TsTranslation row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("UPDATE ts_translation SET valuetype = ?, newvalue = ? WHERE srctableid = ? AND tgttableid = ? AND columnid = ? AND oldvalue = ?");
            preparedStatement.setString(1, row.getValuetype());
            preparedStatement.setString(2, row.getNewvalue());
            preparedStatement.setInt(3, row.getSrctableid());
            preparedStatement.setInt(4, row.getTgttableid());
            preparedStatement.setInt(5, row.getColumnid());
            preparedStatement.setString(6, row.getOldvalue());
            // Number of rows changed: 0 when no row has the given key values, which is not treated
            // as an error.
            int count = preparedStatement.executeUpdate();

            rollbackRequired = false;
            // Returning inside the try is fine: the finally block sees the flag already cleared,
            // so no rollback happens.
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

    /** Delete rows from the ts_translation that matches the data in the row object. */
    @Override
    protected int delete(TsTranslation row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_translation WHERE srctableid = ? AND tgttableid = ? AND columnid = ? AND oldvalue = ?");
            preparedStatement.setInt(1, row.getSrctableid());
            preparedStatement.setInt(2, row.getTgttableid());
            preparedStatement.setInt(3, row.getColumnid());
            preparedStatement.setString(4, row.getOldvalue());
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

    /** Delete all rows from ts_translation. */
    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_translation");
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

    /** Raw query for all rows in ts_translation. */
    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, tgttableid, columnid, valuetype, oldvalue, newvalue FROM ts_translation");
            rs = preparedStatement.executeQuery();

            // The lock is released before returning while the ResultSet stays open; the caller
            // must read and close it, as getAllRowsFromResultSet and queryByKey do.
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

    /** Query for all rows in the ts_translation. */
    @Override
    protected ArrayList<TsTranslation> queryAll() {
        // Holds the lock across both the query and the row reading.
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // The lock is taken three times: here, again in rawQueryAll and again in
            // getAllRowsFromResultSet. Each inner call releases its own, and this method releases
            // the outer one after all rows are read.
            ArrayList<TsTranslation> rows = getAllRowsFromResultSet(rawQueryAll());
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

    /**
     * Delete rows from ts_translation for the given set srctableid, tgttableid parameters.
     **/
    @Override
    protected void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_translation WHERE srctableid = ? AND tgttableid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
            // The count of removed rows is discarded, so zero matches is not an error.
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

    /** Raw query for all rows in the ts_translation with the given set srctableid, tgttableid parameters. */
    @Override
    protected ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, tgttableid, columnid, valuetype, oldvalue, newvalue FROM ts_translation WHERE srctableid = ? AND tgttableid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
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

    /** Query for all rows in the ts_translation with the given set srctableid, tgttableid parameters. */
    @Override
    protected ArrayList<TsTranslation> queryBySrcTableIdTgtTableId(int srctableid, int tgttableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // Returns an empty list when the pair of table ids has no rows.
            ArrayList<TsTranslation> rows = getAllRowsFromResultSet(rawQueryBySrcTableIdTgtTableId(srctableid, tgttableid));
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

    /**
     * Delete rows from ts_translation for the given set srctableid, tgttableid, columnid parameters.
     **/
    @Override
    protected void deleteBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_translation WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
            preparedStatement.setInt(3, columnid);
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

    /** Raw query for all rows in the ts_translation with the given set srctableid, tgttableid, columnid parameters. */
    @Override
    protected ResultSet rawQueryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, tgttableid, columnid, valuetype, oldvalue, newvalue FROM ts_translation WHERE srctableid = ? AND tgttableid = ? AND columnid = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
            preparedStatement.setInt(3, columnid);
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

    /** Query for all rows in the ts_translation with the given set srctableid, tgttableid, columnid parameters. */
    @Override
    protected ArrayList<TsTranslation> queryBySrcTableIdTgtTableIdColumnId(int srctableid, int tgttableid, int columnid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // Locking follows queryAll: three acquires, with the inner two released by the calls
            // that took them.
            ArrayList<TsTranslation> rows = getAllRowsFromResultSet(rawQueryBySrcTableIdTgtTableIdColumnId(srctableid, tgttableid, columnid));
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

    /**
     * Delete rows from ts_translation for the given key parameter.
     **/
    @Override
    protected void deleteByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("DELETE FROM ts_translation WHERE srctableid = ? AND tgttableid = ? AND columnid = ? AND valuetype = ? AND oldvalue = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
            preparedStatement.setInt(3, columnid);
            preparedStatement.setString(4, valuetype);
            preparedStatement.setString(5, oldvalue);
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

    /** Raw query for a single row in the ts_translation with the given key parameter. */
    @Override
    protected ResultSet rawQueryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement =
                getPreparedStatement("SELECT srctableid, tgttableid, columnid, valuetype, oldvalue, newvalue FROM ts_translation WHERE srctableid = ? AND tgttableid = ? AND columnid = ? AND valuetype = ? AND oldvalue = ?");
            preparedStatement.setInt(1, srctableid);
            preparedStatement.setInt(2, tgttableid);
            preparedStatement.setInt(3, columnid);
            preparedStatement.setString(4, valuetype);
            preparedStatement.setString(5, oldvalue);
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

    /** Query for a single row in the ts_translation with the given key parameter. */
    @Override
    protected TsTranslation queryByKey(int srctableid, int tgttableid, int columnid, String valuetype, String oldvalue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        TsTranslation row = null;
        // Called before the try, so if it throws, its own finally has already rolled back, and
        // this method's finally, with its rollback and close, does not run.
        ResultSet rs = rawQueryByKey(srctableid, tgttableid, columnid, valuetype, oldvalue);
        try {
            // When there is no row, row stays null, which is what the method then returns.
            if (rs.next()) {
                row = new TsTranslation();
                populateSingleRowFromResultSet(row, rs);

                // A second row means the key is not unique in the table; the NecessityException
                // leaves rollbackRequired set, so the finally block rolls back and still closes
                // the ResultSet.
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }
            // Reached after reading zero or one row; the lock is released and either null or the
            // row is returned.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return row;
        }
        catch (SQLException e) {
            throw new MetadataPbException(e);
        }
        finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }

            // Closed on every path through the try, including the duplicate-row and SQLException
            // cases.
            DbUtils.closeResultSet(rs);
        }
    }

    /** Populates passed row from given result set. Requires that metadata lock is held. Caller is responsible for getting/releasing lock. */
    protected void populateSingleRowFromResultSet(TsTranslation row, ResultSet resultSet) {
        // Unlike the other methods, no lock is taken or released here, but a failed read still
        // rolls back.
        boolean rollbackRequired = true;
        try {
            // Columns are read by position, so this relies on every SELECT in this class listing
            // srctableid, tgttableid, columnid, valuetype, oldvalue and newvalue in that order.
            row.setSrctableid(resultSet.getInt(1));
            row.setTgttableid(resultSet.getInt(2));
            row.setColumnid(resultSet.getInt(3));
            // A NULL in a string column gives null from getString, which the TsTranslation setters
            // reject when assertions are enabled; the resulting AssertionError also leaves
            // rollbackRequired set.
            row.setValuetype(resultSet.getString(4));
            row.setOldvalue(resultSet.getString(5));
            row.setNewvalue(resultSet.getString(6));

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
     * Reads all rows from a ResultSet returned by one of the rawQuery methods and always closes
     * it, so the caller must not use the ResultSet afterwards.
     */
    private ArrayList<TsTranslation> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        ArrayList<TsTranslation> result = new ArrayList<TsTranslation>();
        try {
            // Each iteration creates a fresh TsTranslation; an empty ResultSet gives an empty list
            // rather than null.
            while (resultSet.next()) {
                TsTranslation row = new TsTranslation();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }

            // Released only after the loop, so the lock covers the reading of every row.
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
            // Closed even when reading fails, after the rollback.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

}
