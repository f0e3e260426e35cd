/*
 * Reads and writes rows of the src_history_column_current_default table (id, table_name_id,
 * default_value) through prepared statements, turning each row to and from a
 * SrcHistoryColumnCurrentDefault object. Every method except generateUniqueId and
 * populateSingleRowFromResultSet first calls acquireMetadataLock on the shared metadata
 * persistence. On failure, each of them calls rollback from a finally block guarded by a
 * rollbackRequired flag, which is cleared only after the statement succeeds. The raw* methods hand
 * back an open ResultSet, and the query* methods wrap them, map rows through
 * populateSingleRowFromResultSet and close the set.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This is the persistence layer for the table src_history_column_current_default.
 */
public class SrcHistoryColumnCurrentDefaultPersistence extends SrcHistoryColumnCurrentDefaultPersistenceIF {

    protected SrcHistoryColumnCurrentDefaultPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    @Override
    protected int generateUniqueId() {
        return generateUniqueId("src_history_column_current_default");
    }

    /**
     * Writes all three columns as given, so the id comes from the row and is not generated here. A
     * constraint violation surfaces as a MetadataPbException after rollback.
     */
    @Override
    protected void insert(SrcHistoryColumnCurrentDefault row) {
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so any exception from preparing, binding or
        // executing, unchecked ones included, makes the finally block roll back.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_column_current_default(id, table_name_id, default_value) VALUES(?, ?, ?)");
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setInt(2, row.getTableNameId());
            preparedStatement.setString(3, row.getDefaultValue());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            // SQLException is checked, so it is wrapped in MetadataPbException, which needs no
            // throws clause; the finally block still rolls back before the exception propagates.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Matches by id and overwrites table_name_id and default_value. It returns the affected-row
     * count, for example 0 when no row has that id, and raises no exception in that case, so the
     * caller must check the count.
     */
    @Override
    protected int update(SrcHistoryColumnCurrentDefault row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_column_current_default SET table_name_id = ?, default_value = ? " +
                    "WHERE id = ?");
            preparedStatement.setInt(1, row.getTableNameId());
            preparedStatement.setString(2, row.getDefaultValue());
            // The id is bound last, at index 3, because its placeholder comes after the two SET
            // placeholders.
            preparedStatement.setInt(3, row.getId());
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

    /**
     * Uses only the row's id and returns 0 if that row is already gone. deleteById runs the same
     * statement but takes the id directly and discards the count.
     */
    @Override
    protected int delete(SrcHistoryColumnCurrentDefault row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_current_default WHERE id = ?");
            preparedStatement.setInt(1, row.getId());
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

    /**
     * Has no WHERE clause, so it empties the table; the row count is discarded.
     */
    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_current_default");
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

    /**
     * Releases the lock as soon as the query has run, before any row is read, and returns the
     * ResultSet positioned before its first row. The caller owns the set and must close it, as
     * getAllRowsFromResultSet does.
     */
    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, default_value FROM src_history_column_current_default");
            rs = preparedStatement.executeQuery();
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

    /**
     * On success this nests three acquire calls, one here, one in rawQueryAll and one in
     * getAllRowsFromResultSet, each paired with a release. No catch is needed because the helpers
     * already convert SQLException, but a failure in them leaves rollbackRequired true here, so
     * rollback runs a second time.
     */
    @Override
    protected ArrayList<SrcHistoryColumnCurrentDefault> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryColumnCurrentDefault> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Deleting an id that does not exist is silent, because the executeUpdate count is ignored.
     */
    @Override
    protected void deleteById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_current_default WHERE id = ?");
            preparedStatement.setInt(1, id);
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

    /**
     * The set may hold any number of rows; queryById treats more than one as an error.
     */
    @Override
    protected ResultSet rawQueryById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, default_value FROM src_history_column_current_default WHERE id = ?");
            preparedStatement.setInt(1, id);
            ResultSet rs = preparedStatement.executeQuery();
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

    /**
     * Returns null when no row has the id and a populated row when exactly one does; it throws
     * NecessityException when there is a second row.
     */
    @Override
    protected SrcHistoryColumnCurrentDefault queryById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcHistoryColumnCurrentDefault row = null;
        // Called before the try, so a failure here is rolled back inside rawQueryById and leaves
        // no ResultSet to close.
        ResultSet rs = rawQueryById(id);
        try {
          if (rs.next()) {
            row = new SrcHistoryColumnCurrentDefault();
            populateSingleRowFromResultSet(row, rs);
            // A second next() tells exactly one row from many. Throwing leaves rollbackRequired
            // true, so the finally block rolls back and still closes rs.
            if (rs.next()) {
              throw new NecessityException("Duplicate rows");
            }
          }
          getMetadataPersistence().releaseMetadataLock();
          rollbackRequired = false;
        } catch (SQLException e) {
          throw new MetadataPbException(e);
        } finally {
          if (rollbackRequired) {
            getMetadataPersistence().rollback();
          }

          // Sits in finally, so closeResultSet is called on every exit from the try, whether it
          // succeeds or fails.
          DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * A row is removed only when both values match. Because the comparison uses =, a stored NULL
     * default_value never matches under SQL rules.
     */
    @Override
    protected void deleteByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_current_default WHERE table_name_id = ? AND default_value = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setString(2, defaultValue);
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

    /**
     * Filters on the same pair as deleteByDefaultValue; the caller must close the returned set.
     */
    @Override
    protected ResultSet rawQueryByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, default_value FROM src_history_column_current_default WHERE table_name_id = ? AND default_value = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setString(2, defaultValue);
            ResultSet rs = preparedStatement.executeQuery();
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

    /**
     * Same none-or-one rule as queryById, but keyed on the pair: two rows with table_name_id 5 and
     * default_value 'x' make it throw NecessityException rather than pick one.
     */
    @Override
    protected SrcHistoryColumnCurrentDefault queryByDefaultValue(int tableNameId, String defaultValue) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcHistoryColumnCurrentDefault row = null;
        ResultSet rs = rawQueryByDefaultValue(tableNameId, defaultValue);
        try {
          if (rs.next()) {
            row = new SrcHistoryColumnCurrentDefault();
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
          if (rollbackRequired) {
            getMetadataPersistence().rollback();
          }

          DbUtils.closeResultSet(rs);
        }
        return row;
    }

    /**
     * Removes every default recorded for one table name id, whatever its value; zero matches is
     * not an error.
     */
    @Override
    protected void deleteByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_column_current_default WHERE table_name_id = ?");
            preparedStatement.setInt(1, tableNameId);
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

    /**
     * The returned set can hold many rows; queryByTableName maps and closes it.
     */
    @Override
    protected ResultSet rawQueryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, table_name_id, default_value FROM src_history_column_current_default WHERE table_name_id = ?");
            preparedStatement.setInt(1, tableNameId);
            ResultSet rs = preparedStatement.executeQuery();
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

    /**
     * Returns an empty list, not null, when nothing matches, because getAllRowsFromResultSet
     * starts from a new empty ArrayList.
     */
    @Override
    protected ArrayList<SrcHistoryColumnCurrentDefault> queryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcHistoryColumnCurrentDefault> rows = getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /*******************************************************************************
     * Auxiliary Methods
     *******************************************************************************/

    protected void populateSingleRowFromResultSet(SrcHistoryColumnCurrentDefault row, ResultSet resultSet) {
        // Reads columns by position, so it relies on every SELECT here listing id, table_name_id,
        // default_value in that order. It neither takes the lock nor moves the cursor, and leaves
        // next() to the caller; a read failure still rolls back before the wrapped exception
        // escapes.
        boolean rollbackRequired = true;
        try {
            row.setId(resultSet.getInt(1));
            row.setTableNameId(resultSet.getInt(2));
            row.setDefaultValue(resultSet.getString(3));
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
     * Drains the set from its current position into a new list with a fresh object per row, then
     * closes the set in finally whether reading succeeds or fails. The ResultSet passed in is used
     * up and cannot be read again.
     */
    private ArrayList<SrcHistoryColumnCurrentDefault> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcHistoryColumnCurrentDefault> result = new ArrayList<>();
        try {
            // Each populate call reads the current row, so it must follow a next() that returned
            // true.
            while (resultSet.next()) {
                SrcHistoryColumnCurrentDefault row = new SrcHistoryColumnCurrentDefault();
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

          DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
