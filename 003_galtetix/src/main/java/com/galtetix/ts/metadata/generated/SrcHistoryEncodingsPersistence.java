/*
 * Reads and writes rows of the src_history_encodings table, each an integer id and a name, through
 * prepared SQL statements from the base class. Every operation first takes the shared metadata
 * lock from the owning MetadataPersistence. On any exception it calls rollback before the
 * exception leaves, and it wraps SQLException in MetadataPbException. Writes return with the lock
 * still held; the query paths release it once their rows or ResultSet are in hand. The single-row
 * and list lookups are built on the raw queries, which return open ResultSets that the lookups
 * close.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SrcHistoryEncodingsPersistence extends SrcHistoryEncodingsPersistenceIF {

    /**
     * Protected, so instances come from this package or subclasses; the MetadataPersistence passed
     * here supplies the lock and the rollback used by every method below.
     */
    protected SrcHistoryEncodingsPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /**
     * Table name handed to the base class's id generator; the SQL strings below spell the same
     * name out literally, so a rename has to change both.
     */
    private static final String SRC_HISTORY_ENCODINGS_TABLE = "src_history_encodings";

    @Override
    protected int generateUniqueId() {
        return generateUniqueId(SRC_HISTORY_ENCODINGS_TABLE);
    }

    @Override
    protected void insert(SrcHistoryEncodings row) {
        // The lock is taken before any statement work and is not released in this method, so a
        // successful insert returns with it still held.
        getMetadataPersistence().acquireMetadataLock();
        // Stays true until executeUpdate returns, so a failure while binding or executing triggers
        // the rollback in finally.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_history_encodings(id, name) VALUES(?, ?)");
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setString(2, row.getName());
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
    protected int update(SrcHistoryEncodings row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_history_encodings SET name = ? WHERE id = ?");
            preparedStatement.setString(1, row.getName());
            preparedStatement.setInt(2, row.getId());
            // Number of rows whose id matched: 0 means no row had row.getId() and nothing changed;
            // name is the only column rewritten.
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

    @Override
    protected int delete(SrcHistoryEncodings row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Only the id of the passed row decides which rows go; its name plays no part.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_encodings WHERE id = ?");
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

    @Override
    protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // No WHERE clause, so every row is removed, and the affected count is discarded.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_encodings");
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
            // The ResultSet is returned open and positioned before the first row; the caller owns
            // it and has to close it, as getAllRowsFromResultSet does.
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_encodings");
            rs = preparedStatement.executeQuery();
            // Pairs with the acquire at the top of this method on success; on failure the finally
            // rolls back instead.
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
    protected ArrayList<SrcHistoryEncodings> queryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        // No catch is needed because rawQueryAll and getAllRowsFromResultSet already wrap
        // SQLException; the finally still rolls back if either throws MetadataPbException or
        // another runtime exception.
        try {
            // An empty table gives an empty list, not null.
            ArrayList<SrcHistoryEncodings> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    @Override
    protected void deleteById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Same statement as delete(row) but keyed on a plain id, and the match count is not
            // returned to the caller.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_encodings WHERE id = ?");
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

    @Override
    protected ResultSet rawQueryById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_encodings WHERE id = ?");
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

    @Override
    protected SrcHistoryEncodings queryById(int id) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcHistoryEncodings row = null;
        // Called before the try, so if the raw query throws, its own finally rolls back and this
        // method's finally, including the close, never runs, since no ResultSet exists yet.
        ResultSet rs = rawQueryById(id);
        try {
            // Returns null when no row has the id; a second matching row fails the lookup with
            // NecessityException, which triggers the rollback below instead of returning either
            // row.
            if (rs.next()) {
                row = new SrcHistoryEncodings();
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
            // Closed on every path once the raw query succeeded, including the duplicate-row
            // failure.
            DbUtils.closeResultSet(rs);
        }
        return row;
    }

    @Override
    protected void deleteByName(String name) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            // Removes every row with this name, which can be more than one, whereas queryByName
            // rejects a name matched by two rows.
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_history_encodings WHERE name = ?");
            preparedStatement.setString(1, name);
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
    protected ResultSet rawQueryByName(String name) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, name FROM src_history_encodings WHERE name = ?");
            preparedStatement.setString(1, name);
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
    protected SrcHistoryEncodings queryByName(String name) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcHistoryEncodings row = null;
        ResultSet rs = rawQueryByName(name);
        try {
            if (rs.next()) {
                row = new SrcHistoryEncodings();
                populateSingleRowFromResultSet(row, rs);
                // Same check as queryById, keyed on name: null for no match, NecessityException
                // for two or more matches.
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
     * Reads by column position, so it depends on the SELECT lists above naming id then name in
     * that order. It does not move the cursor; the caller must already have placed it on a row
     * with next(). It takes no lock of its own.
     */
    protected void populateSingleRowFromResultSet(SrcHistoryEncodings row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            // Under JDBC, getInt yields 0 for SQL NULL, so a null id becomes 0 here.
            row.setId(resultSet.getInt(1));
            row.setName(resultSet.getString(2));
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
     * Drains the cursor into a new list, one fresh object per row. For example, stored rows (1, a)
     * and (2, b) yield a two-element list in whatever order the database returned them, since the
     * SELECT has no ORDER BY.
     */
    private ArrayList<SrcHistoryEncodings> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcHistoryEncodings> result = new ArrayList<>();
        try {
            while (resultSet.next()) {
                SrcHistoryEncodings row = new SrcHistoryEncodings();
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
            // The ResultSet is closed whether the loop succeeded or failed, so callers cannot
            // reuse it afterwards.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }
}
