package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Source database change journal information */
public class SrcJournalPersistence extends SrcJournalPersistenceIF {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistence}.
     */
    protected SrcJournalPersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    @Override protected int generateUniqueId() {
        return generateUniqueId("src_journal");
    }

    /** Inserts the row into the 'src_journal' table of this persistence. */
    @Override protected void insert(SrcJournal row) {
        // The metadata lock is taken before the shared prepared statement is fetched, so it stays
        // held for the whole write, including the rollback on failure.
        getMetadataPersistence().acquireMetadataLock();
        // The flag starts true so that any exception, checked or unchecked, leaves it set and the
        // finally block rolls back. It is cleared only after executeUpdate returns.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_journal(id, object_id, name, deleted, start_bookmark) VALUES(?, ?, ?, ?, ?)");
            // Parameter indexes 1 to 5 follow the column list in the INSERT text, so reordering
            // one means reordering the other.
            preparedStatement.setInt(1, row.getId());
            preparedStatement.setLong(2, row.getObjectId());
            preparedStatement.setString(3, row.getName());
            preparedStatement.setBoolean(4, row.getDeleted());
            preparedStatement.setBytes(5, row.getStartBookmark());
            preparedStatement.executeUpdate();
            rollbackRequired = false;
        } catch (SQLException e) {
            // The method declares no checked exceptions, so SQLException is wrapped. The rollback
            // in finally runs before the wrapper propagates.
            throw new MetadataPbException(e);
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /**
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    @Override protected int update(SrcJournal row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_journal SET object_id = ?, name = ?, deleted = ?, start_bookmark = ? WHERE id = ?");
            preparedStatement.setLong(1, row.getObjectId());
            preparedStatement.setString(2, row.getName());
            preparedStatement.setBoolean(3, row.getDeleted());
            preparedStatement.setBytes(4, row.getStartBookmark());
            // The id is bound last because it is the WHERE key, not a column being set. A count of
            // 0 means no row had that id.
            preparedStatement.setInt(5, row.getId());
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
     * Deletes the row that has the same primary key with the given row.
     * @return The number of rows deleted.
     */
    @Override protected int delete(SrcJournal row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_journal WHERE id = ?");
            preparedStatement.setInt(1, row.getId());
            // A count of 0 means no row had that id, and this is returned rather than treated as
            // an error.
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

    /** Clears all rows of this table. */
    @Override protected void deleteAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_journal");
            // An empty table is not an error, and the affected row count is ignored.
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

    /** Returns a result set for all rows from this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    @Override protected ResultSet rawQueryAll() {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ResultSet rs = null;
            PreparedStatement preparedStatement = getPreparedStatement("SELECT id, object_id, name, deleted, start_bookmark FROM src_journal");
            rs = preparedStatement.executeQuery();
            // The lock is released once the query has run, even though the open result set still
            // belongs to the caller.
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

    /** Returns all rows from this table. */
    @Override protected ArrayList<SrcJournal> queryAll() {
        // The result set from rawQueryAll is closed inside getAllRowsFromResultSet, so callers of
        // queryAll have nothing to close.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcJournal> rows = getAllRowsFromResultSet(rawQueryAll());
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
     * Populates a single row for this table with the result set from a previous query.
     * @param row A row for this table.  The contents will be overwritten with the extracted data.
     * @param resultSet An activated result set for this table.  Note that the result set
     * will not be closed by this method.
     */
    protected void populateSingleRowFromResultSet(SrcJournal row, ResultSet resultSet) {
        // No lock is taken here. The only caller in this class already holds it.
        boolean rollbackRequired = true;
        try {
            // Indexes 1 to 5 match the SELECT column order in rawQueryAll. Under JDBC, SQL NULL
            // reads as 0 or false in the numeric and boolean columns, and as null for name and
            // start bookmark.
            row.setId(resultSet.getInt(1));
            row.setObjectId(resultSet.getLong(2));
            row.setName(resultSet.getString(3));
            row.setDeleted(resultSet.getBoolean(4));
            row.setStartBookmark(resultSet.getBytes(5));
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
     * Retrieves all rows from a given result set and returns them in an ArrayList.
     * @param resultSet An activated result set for this table.  The result set will be
     * closed automatically by this method.
     */
    private ArrayList<SrcJournal> getAllRowsFromResultSet(ResultSet resultSet) {
        // The lock is acquired again because rawQueryAll released its own before returning.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcJournal> result = new ArrayList<>();
        try {
            // An empty table yields an empty list, never null.
            while (resultSet.next()) {
                SrcJournal row = new SrcJournal();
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
            // The result set is closed on success and on failure alike, after any rollback.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

}
