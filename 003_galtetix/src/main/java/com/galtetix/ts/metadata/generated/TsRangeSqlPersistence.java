/*
 * Maps TsRangeSql objects to rows of the ts_range_sql table through prepared statements obtained
 * from the inherited helpers. Single-row update and delete address a row by tgtname, path and
 * tablename, while the bulk deletes and lookups filter by tgtid or by tgtid plus tableid. Each
 * lookup comes as a pair: the raw method returns an open ResultSet, and its typed partner passes
 * that set to a positional column reader that fills fresh objects, after which the set is closed.
 * The statement and query methods take the metadata lock on entry. They ask the metadata
 * persistence to roll back whenever they exit before setting their success flag, and they rewrap
 * SQLException as MetadataPbException.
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
 * The constructor is protected, so instances can only be created from within this package or by
 * subclasses.
 */
public class TsRangeSqlPersistence extends TsRangeSqlPersistenceIF {

    protected TsRangeSqlPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Passes this table's name to the inherited generateUniqueId(String).
     */
    protected int generateUniqueId() {
        return generateUniqueId("ts_range_sql");
    }

    /**
     * Writes all eight columns as a new row. The flag starts true and is cleared only after
     * executeUpdate returns, so any failure while binding or executing makes the finally request a
     * rollback before the wrapped MetadataPbException leaves the method.
     */
    protected void insert(TsRangeSql row) {
        // No releaseMetadataLock call follows in this method; only the query paths make that call
        // themselves.
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO ts_range_sql(tgtname, tgtid, path, tablename, tableid, srcsqlclause, tgtsqlclause, enablesql) VALUES(?, ?, ?, ?, ?, ?, ?, ?)");

            preparedStatement.setString(1, row.getTgtname());

            preparedStatement.setInt(2, row.getTgtid());

            preparedStatement.setString(3, row.getPath());

            preparedStatement.setString(4, row.getTablename());

            preparedStatement.setInt(5, row.getTableid());

            // srcsqlclause and tgtsqlclause are the nullable columns. The row's null flag, not the
            // getter's value, decides whether SQL NULL is bound, so a row marked null stores NULL
            // whatever string it holds.
            if (row.isSrcsqlclauseNull())
                preparedStatement.setNull(6, Types.VARCHAR);
            else
                preparedStatement.setString(6, row.getSrcsqlclause());

            if (row.isTgtsqlclauseNull())
                preparedStatement.setNull(7, Types.VARCHAR);
            else
                preparedStatement.setString(7, row.getTgtsqlclause());

            preparedStatement.setString(8, row.getEnablesql());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Rewrites the non-key columns of the row matching tgtname, path and tablename; those three
     * values come from the row and cannot be changed this way. It returns the affected-row count,
     * for example 0 when no row has that key.
     */
    protected int update(TsRangeSql row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // Placeholders 1 to 5 are the SET values and 6 to 8 the WHERE key, so the bindings
            // below must follow this statement's order, not the INSERT column order.
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE ts_range_sql SET tgtid = ?, tableid = ?, srcsqlclause = ?, tgtsqlclause = ?, enablesql = ? WHERE tgtname = ? AND path = ? AND tablename = ?");

            preparedStatement.setInt(1, row.getTgtid());

            preparedStatement.setInt(2, row.getTableid());

            if (row.isSrcsqlclauseNull())
                preparedStatement.setNull(3, Types.VARCHAR);
            else
                preparedStatement.setString(3, row.getSrcsqlclause());

            if (row.isTgtsqlclauseNull())
                preparedStatement.setNull(4, Types.VARCHAR);
            else
                preparedStatement.setString(4, row.getTgtsqlclause());

            preparedStatement.setString(5, row.getEnablesql());
            preparedStatement.setString(6, row.getTgtname());

            preparedStatement.setString(7, row.getPath());

            preparedStatement.setString(8, row.getTablename());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Deletes by the same three-column key that update uses and returns how many rows went, 0 if
     * none matched.
     */
    protected int delete(TsRangeSql row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_range_sql WHERE tgtname = ? AND path = ? AND tablename = ?");

            preparedStatement.setString(1, row.getTgtname());

            preparedStatement.setString(2, row.getPath());

            preparedStatement.setString(3, row.getTablename());

            int count = preparedStatement.executeUpdate();
            rollbackRequired = false;
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Empties the whole table in one statement; the count is discarded.
     */
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_range_sql");
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns the ResultSet still open, so the caller owns it and must close it, as
     * getAllRowsFromResultSet does. The lock is released here once the query has executed.
     */
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT tgtname, tgtid, path, tablename, tableid, srcsqlclause, tgtsqlclause, enablesql FROM ts_range_sql");
            rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Reads every row into a list, which is empty when the table is empty. Because
     * getAllRowsFromResultSet closes the set, nothing from the raw query stays open after this
     * returns.
     */
    protected ArrayList<TsRangeSql> queryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ArrayList<TsRangeSql> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Removes every row with this tgtid whatever its tableid; the count is discarded.
     */
    protected void deleteByTgtId(int tgtid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_range_sql WHERE tgtid = ?");
            preparedStatement.setInt(1, tgtid);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Same contract as rawQueryAll: the returned set stays open and belongs to the caller.
     */
    protected ResultSet rawQueryByTgtId(int tgtid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT tgtname, tgtid, path, tablename, tableid, srcsqlclause, tgtsqlclause, enablesql FROM ts_range_sql WHERE tgtid = ?");
            preparedStatement.setInt(1, tgtid);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * May return any number of rows, since tgtid is not the key that update and delete use.
     */
    protected ArrayList<TsRangeSql> queryByTgtId(int tgtid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ArrayList<TsRangeSql> rows = getAllRowsFromResultSet(rawQueryByTgtId(tgtid));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Narrower than deleteByTgtId: it removes only rows matching both ids.
     */
    protected void deleteByTgtIdTableId(int tgtid, int tableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM ts_range_sql WHERE tgtid = ? AND tableid = ?");
            preparedStatement.setInt(1, tgtid);
            preparedStatement.setInt(2, tableid);
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    protected ResultSet rawQueryByTgtIdTableId(int tgtid, int tableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT tgtname, tgtid, path, tablename, tableid, srcsqlclause, tgtsqlclause, enablesql FROM ts_range_sql WHERE tgtid = ? AND tableid = ?");
            preparedStatement.setInt(1, tgtid);
            preparedStatement.setInt(2, tableid);
            ResultSet rs = preparedStatement.executeQuery();
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Returns null when no row matches the id pair and the filled row when one does, and it throws
     * NecessityException if a second row follows. The raw query runs before the try, so a failure
     * there is rolled back inside rawQueryByTgtIdTableId. Once the set exists, the finally always
     * closes it, including on the duplicate path, which also rolls back because the flag is still
     * set.
     */
    protected TsRangeSql queryByTgtIdTableId(int tgtid, int tableid) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        TsRangeSql row = null;
        ResultSet rs = rawQueryByTgtIdTableId(tgtid, tableid);
        try {
            if (rs.next()) {
                row = new TsRangeSql();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next()) {
                    throw new NecessityException("Duplicate rows");
                }
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Copies columns by position, so indexes 1 to 8 must stay in step with the column order of
     * every SELECT above. It takes no lock itself; every caller has already acquired it.
     */
    protected void populateSingleRowFromResultSet(TsRangeSql row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setTgtname(resultSet.getString(1));

            row.setTgtid(resultSet.getInt(2));

            row.setPath(resultSet.getString(3));

            row.setTablename(resultSet.getString(4));

            row.setTableid(resultSet.getInt(5));

            // wasNull reports on the most recent getString, so each check must directly follow its
            // read. A SQL NULL sets the row's null flag, so a later insert or update binds NULL
            // again.
            row.setSrcsqlclause(resultSet.getString(6));
            if (resultSet.wasNull())
                row.setSrcsqlclauseNull();

            row.setTgtsqlclause(resultSet.getString(7));
            if (resultSet.wasNull())
                row.setTgtsqlclauseNull();

            row.setEnablesql(resultSet.getString(8));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Drains the set into new objects and closes it in the finally on every exit, so callers must
     * not touch the set afterwards. An empty set yields an empty list.
     */
    private ArrayList<TsRangeSql> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        ArrayList<TsRangeSql> result = new ArrayList<TsRangeSql>();
        try {
            while (resultSet.next()) {
                TsRangeSql row = new TsRangeSql();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
