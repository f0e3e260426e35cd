/*
 * Reads and writes the src_history_index_columns table, whose rows pair a table name id and an
 * index id with a column id and its position. No single key identifies a row. Rows can be
 * inserted, and they can be deleted all at once, by table name id, or by table name id plus index
 * id; they are read back as lists with the same three filters. Each method takes the shared
 * metadata lock first and calls rollback on any exception, wrapping SQLException in
 * MetadataPbException. Writes return with the lock still held, and reads release it once their
 * rows or ResultSet are in hand.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryIndexColumnsPersistence extends SrcHistoryIndexColumnsPersistenceIF {

    protected SrcHistoryIndexColumnsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    private static final String SRC_HISTORY_INDEX_COLUMNS_TABLE = "src_history_index_columns";

    /**
     * Delegates to the base generator with this table's name; insert binds no id column, so
     * nothing in this class stores the result.
     */
    @Override
    protected int generateUniqueId() {
        return generateUniqueId(SRC_HISTORY_INDEX_COLUMNS_TABLE);
    }

    @Override
    protected void insert(SrcHistoryIndexColumns row) {
        // Taken and left held on success, as in every write in this class.
        getMetadataPersistence().acquireMetadataLock();
        // Cleared only after executeUpdate returns, so any failure while binding the four values
        // or executing rolls back.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_index_columns(table_name_id, index_id, column_id, column_position) VALUES(?, ?, ?, ?)");
            preparedStatement.setInt(1, row.getTableNameId());
            preparedStatement.setInt(2, row.getIndexId());
            preparedStatement.setInt(3, row.getColumnId());
            preparedStatement.setInt(4, row.getColumnPosition());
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

    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // No WHERE clause: every index column row of every table goes.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_index_columns");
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

    @Override
    protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            // Column order here must match the positions populateSingleRowFromResultSet reads. The
            // ResultSet is returned open, and the caller has to close it.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, index_id, column_id, column_position FROM src_history_index_columns");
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

    @Override
    protected ArrayList<SrcHistoryIndexColumns> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        // No catch is needed because the helpers already wrap SQLException; runtime failures from
        // them still reach the rollback in finally.
        try{
            ArrayList<SrcHistoryIndexColumns> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired){
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_index_columns WHERE table_name_id = ?");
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

    @Override
    protected ResultSet rawQueryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, index_id, column_id, column_position FROM src_history_index_columns WHERE table_name_id = ?");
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
     * Returns a list because a table can have many indexes, each with many columns. The list is
     * empty when nothing matches. Without ORDER BY its order is unspecified, so callers that need
     * columns in order have to sort by columnPosition themselves.
     */
    @Override
    protected ArrayList<SrcHistoryIndexColumns> queryByTableName(int tableNameId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try{
            ArrayList<SrcHistoryIndexColumns> rows = getAllRowsFromResultSet(rawQueryByTableName(tableNameId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired){
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteByIndexId(int tableNameId, int indexId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_index_columns WHERE table_name_id = ? AND index_id = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setInt(2, indexId);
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

    @Override
    protected ResultSet rawQueryByIndexId(int tableNameId, int indexId) {
        // The lock is released before returning and the open ResultSet goes to the caller, as in
        // the other raw queries.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT table_name_id, index_id, column_id, column_position FROM src_history_index_columns WHERE table_name_id = ? AND index_id = ?");
            preparedStatement.setInt(1, tableNameId);
            preparedStatement.setInt(2, indexId);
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

    @Override
    protected ArrayList<SrcHistoryIndexColumns> queryByIndexId(int tableNameId, int indexId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try{
            ArrayList<SrcHistoryIndexColumns> rows = getAllRowsFromResultSet(rawQueryByIndexId(tableNameId, indexId));
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired){
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Reads positions 1 to 4, so every SELECT above must keep the order table_name_id, index_id,
     * column_id, column_position. The cursor has already been advanced by the caller.
     */
    protected void populateSingleRowFromResultSet(SrcHistoryIndexColumns row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            row.setTableNameId(resultSet.getInt(1));
            row.setIndexId(resultSet.getInt(2));
            row.setColumnId(resultSet.getInt(3));
            row.setColumnPosition(resultSet.getInt(4));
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
     * One fresh object per row, appended in cursor order; an empty result gives an empty list.
     */
    private ArrayList<SrcHistoryIndexColumns> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcHistoryIndexColumns> result = new ArrayList<>();
        try {
            while (resultSet.next()) {
                SrcHistoryIndexColumns row = new SrcHistoryIndexColumns();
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
            // Closed on success and on failure alike, so the caller's ResultSet cannot be reused
            // afterwards.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
