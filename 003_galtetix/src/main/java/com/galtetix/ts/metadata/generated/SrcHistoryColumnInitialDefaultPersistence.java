/*
 * Reads and writes rows of the src_history_column_initial_default table, each holding an id, a
 * table_name_id and a default_value, through SQL statements obtained from getPreparedStatement.
 * Each insert, update, delete and query method first acquires the metadata lock from the shared
 * metadata persistence. It calls that object's rollback if the statement or the row mapping fails,
 * and rethrows SQLException as MetadataPbException. Lookups come in pairs: a raw method runs the
 * SELECT, releases the lock and returns the open ResultSet, and a typed method calls it, maps rows
 * through populateSingleRowFromResultSet and closes the ResultSet. Rows can be looked up and
 * deleted by id, by table_name_id together with default_value, or by table_name_id alone.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryColumnInitialDefaultPersistence extends SrcHistoryColumnInitialDefaultPersistenceIF {
    protected SrcHistoryColumnInitialDefaultPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        // Delegates to the base class generator, keyed by this table's name.
        return super.generateUniqueId("src_history_column_initial_default");
    }

    @Override
    protected void insert(SrcHistoryColumnInitialDefault row) {
        getMetadataPersistence().acquireMetadataLock();

        // The flag is cleared only after executeUpdate returns, so any earlier failure reaches the
        // finally block with the flag still set and triggers a rollback; this includes the
        // MetadataPbException thrown from the catch.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "INSERT INTO src_history_column_initial_default(id, table_name_id, default_value) VALUES(?, ?, ?)");
            // Indexes follow the INSERT column order: 1 id, 2 table_name_id, 3 default_value. The
            // id is taken from the row as is, so it has to be assigned before the call.
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setInt(2, row.getTableNameId());
            preparedStatement.setString(3, row.getDefaultValue());
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected int update(SrcHistoryColumnInitialDefault row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "UPDATE src_history_column_initial_default SET table_name_id = ?, default_value = ? WHERE id = ?");
            // The id is bound last because it fills the WHERE placeholder, the third ? in the
            // statement.
            preparedStatement.setInt(1, row.getTableNameId());
            preparedStatement.setString(2, row.getDefaultValue());
            preparedStatement.setInt(3, row.getId());
            // executeUpdate gives the number of rows changed: 0 when no row has this id, which
            // lets callers tell a missing row from a successful update.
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

    @Override
    protected int delete(SrcHistoryColumnInitialDefault row) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "DELETE FROM src_history_column_initial_default WHERE id = ?");
            // Only the row's id is used; its other fields play no part in choosing what is
            // deleted.
            preparedStatement.setInt(1, row.getId());
            int count = preparedStatement.executeUpdate();

            rollbackRequired = false;

            // The count is 0 when no row has this id.
            return count;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Deletes all rows in the table.
     * 
     */
    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // With no WHERE clause, every row of the table is removed and the count is discarded.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_initial_default");
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement(
                    "SELECT id, table_name_id, default_value FROM src_history_column_initial_default");
            rs = preparedStatement.executeQuery();

            // The lock is released before returning, so the caller reads the ResultSet outside
            // this method's lock unless it holds the lock itself, as queryAll does.
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            // The caller owns the open ResultSet and must close it; getAllRowsFromResultSet does
            // this in its finally block.
            return rs;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ArrayList<SrcHistoryColumnInitialDefault> queryAll() {
        // Holds the lock across both the query and the row reading.
        // getAllRowsFromResultSet reads and closes the result set.
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // rawQueryAll and getAllRowsFromResultSet each acquire and release the lock and wrap
            // SQLException themselves, so no catch is needed here; this finally rolls back again
            // if either of them throws.
            ArrayList<SrcHistoryColumnInitialDefault> rows =
                getAllRowsFromResultSet(rawQueryAll());

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return rows;
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Deletes the row identified by its id.
     * 
     */
    @Override
    protected void deleteById(int id) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "DELETE FROM src_history_column_initial_default WHERE id = ?");
            preparedStatement.setInt(1, id);
            // No count is returned, so an unknown id deletes nothing and raises no error.
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryById(int id) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "SELECT id, table_name_id, default_value FROM src_history_column_initial_default WHERE id = ?");
            preparedStatement.setInt(1, id);
            ResultSet rs = preparedStatement.executeQuery();

            // The lock is released before the open ResultSet is handed back, and the caller must
            // close it.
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

    @Override
    protected SrcHistoryColumnInitialDefault queryById(int id) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        SrcHistoryColumnInitialDefault row = null;
        // This call sits before the try. If rawQueryById throws, its own finally has already
        // rolled back, and this method's finally, which would close rs, does not run.
        ResultSet rs = rawQueryById(id);
        try {
            // No match returns null and one match returns the filled row. A second row throws
            // NecessityException, which the finally block answers with a rollback and a close of
            // the result set.
            if (rs.next()) {
                row = new SrcHistoryColumnInitialDefault();
                populateSingleRowFromResultSet(row, rs);
                if (rs.next())
                    throw new NecessityException("Duplicate rows");
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return row;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            // This runs on every exit from the try, success included, so the ResultSet obtained
            // from rawQueryById is closed here.
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Deletes the row identified by its table_name_id, default_value.
     * 
     */
    @Override
    protected void deleteByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "DELETE FROM src_history_column_initial_default WHERE table_name_id = ? AND default_value = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setString(2, defaultValue);
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "SELECT id, table_name_id, default_value FROM src_history_column_initial_default WHERE table_name_id = ? AND default_value = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setString(2, defaultValue);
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

    @Override
    protected SrcHistoryColumnInitialDefault queryByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        SrcHistoryColumnInitialDefault row = null;
        ResultSet rs = rawQueryByDefaultValue(tableNameId, defaultValue);
        try {
            if (rs.next()) {
                row = new SrcHistoryColumnInitialDefault();
                populateSingleRowFromResultSet(row, rs);
                // A second row with the same table_name_id and default_value pair is treated as a
                // broken invariant rather than a second result.
                if (rs.next())
                    throw new NecessityException("Duplicate rows");
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return row;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            DbUtils.closeResultSet(rs);
        }
    }

    /**
     * Deletes the rows identified by its table_name_id.
     * 
     */
    @Override
    protected void deleteByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "DELETE FROM src_history_column_initial_default WHERE table_name_id = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.executeUpdate();

            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    @Override
    protected ResultSet rawQueryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement(
                    "SELECT id, table_name_id, default_value FROM src_history_column_initial_default WHERE table_name_id = ?");
            preparedStatement.setInt(1, tableNameId);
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

    @Override
    protected ArrayList<SrcHistoryColumnInitialDefault> queryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        try {
            // Unlike queryByDefaultValue, any number of rows is accepted; an unknown tableNameId
            // yields an empty list, not null.
            ArrayList<SrcHistoryColumnInitialDefault> rows =
                getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
            
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            
            return rows;
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Reads the current row of resultSet by column position, so every SELECT here must keep the
     * order id, table_name_id, default_value. It does not advance the cursor, so the caller must
     * position it with next(), and it takes no lock of its own.
     */
    protected void populateSingleRowFromResultSet(SrcHistoryColumnInitialDefault row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setId(resultSet.getInt(1));
            row.setTableNameId(resultSet.getInt(2));
            row.setDefaultValue(resultSet.getString(3));
            rollbackRequired = false;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
        }
    }

    /**
     * Consumes the ResultSet from its current position, adding one new row object per record; an
     * empty result yields an empty list.
     */
    private ArrayList<SrcHistoryColumnInitialDefault> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();

        boolean rollbackRequired = true;
        ArrayList<SrcHistoryColumnInitialDefault> result = new ArrayList<SrcHistoryColumnInitialDefault>();
        try {
            while (resultSet.next()) {
                SrcHistoryColumnInitialDefault row = new SrcHistoryColumnInitialDefault();
                populateSingleRowFromResultSet(row, resultSet);
                result.add(row);
            }

            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;

            return result;
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired)
                getMetadataPersistence().rollback();
            // The result set is closed whether reading succeeded or threw, so callers of the raw
            // queries that pass their ResultSet here need not close it.
            DbUtils.closeResultSet(resultSet);
        }
    }
}
