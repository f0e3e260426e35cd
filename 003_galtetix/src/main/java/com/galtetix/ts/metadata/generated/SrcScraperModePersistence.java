package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/** Scraper modes. */
public class SrcScraperModePersistence extends SrcScraperModePersistenceIF {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistence}.
     */
    protected SrcScraperModePersistence(MetadataPersistence metadataPersistence) {
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    @Override protected int generateUniqueId() {
        return generateUniqueId("src_scraper_mode");
    }

    /** Inserts the row into the 'src_scraper_mode' table of this persistence. */
    @Override protected void insert(SrcScraperMode row) {
        // The lock is held for the whole insert and for the rollback on failure.
        getMetadataPersistence().acquireMetadataLock();
        // Any exception leaves this true, so the finally block rolls back. It is cleared only
        // after executeUpdate returns.
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO src_scraper_mode(scraper_id, mode) VALUES(?, ?)");
            // The bind order follows the INSERT column list: scraper_id first, mode second.
            preparedStatement.setInt(1, row.getScraperId());
            preparedStatement.setInt(2, row.getMode());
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
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    @Override protected int update(SrcScraperMode row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("UPDATE src_scraper_mode SET mode = ? WHERE scraper_id = ?");
            // Mode is bound first and scraper_id second as the WHERE key, so update never changes
            // a row's scraper_id.
            preparedStatement.setInt(1, row.getMode());
            preparedStatement.setInt(2, row.getScraperId());
            // A count of 0 means no row had that scraper_id.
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
    @Override protected int delete(SrcScraperMode row) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_scraper_mode WHERE scraper_id = ?");
            preparedStatement.setInt(1, row.getScraperId());
            // A count of 0 means nothing matched, and this is returned rather than raised.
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
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_scraper_mode");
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
            PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, mode FROM src_scraper_mode");
            rs = preparedStatement.executeQuery();
            // The lock is released after the query runs, while the result set remains open for the
            // caller to close.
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
    @Override protected ArrayList<SrcScraperMode> queryAll() {
        // getAllRowsFromResultSet closes the result set, so queryAll leaves nothing open.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            ArrayList<SrcScraperMode> rows = getAllRowsFromResultSet(rawQueryAll());
            getMetadataPersistence().releaseMetadataLock();
            rollbackRequired = false;
            return rows;
        } finally {
            if (rollbackRequired) {
                getMetadataPersistence().rollback();
            }
        }
    }

    /** Deletes the row that has the corresponding key. */
    @Override protected void deleteByScraperId(int scraperId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM src_scraper_mode WHERE scraper_id = ?");
            preparedStatement.setInt(1, scraperId);
            // This runs the same DELETE as delete(row) but discards the count, so a missing key
            // goes unnoticed.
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

    /** Query by the key of this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    @Override protected ResultSet rawQueryByScraperId(int scraperId) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        try {
            PreparedStatement preparedStatement = getPreparedStatement("SELECT scraper_id, mode FROM src_scraper_mode WHERE scraper_id = ?");
            preparedStatement.setInt(1, scraperId);
            ResultSet rs = preparedStatement.executeQuery();
            // The lock is released before the caller reads any rows from the returned set.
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

    /** Returns the row associated with the corresponding key.
     * @return This method returns null if the row does not exist. */
    @Override protected SrcScraperMode queryByScraperId(int scraperId) {
        // The lock is taken before rawQueryByScraperId, which acquires and releases on its own.
        // This method's matching release follows the read.
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        SrcScraperMode row = null;
        // This call sits outside the try, so if it fails, this method neither rolls back nor
        // closes anything. rawQueryByScraperId rolls back its own failures.
        ResultSet rs = rawQueryByScraperId(scraperId);
        try {
            // When no row matches, row stays null and null is returned.
            if (rs.next()) {
                row = new SrcScraperMode();
                populateSingleRowFromResultSet(row, rs);
                // A second row for one key throws NecessityException. The flag is still true, so
                // finally rolls back and closes the result set.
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
     * Populates a single row for this table with the result set from a previous query.
     * @param row A row for this table.  The contents will be overwritten with the extracted data.
     * @param resultSet An activated result set for this table.  Note that the result set
     * will not be closed by this method.
     */
    protected void populateSingleRowFromResultSet(SrcScraperMode row, ResultSet resultSet) {
        boolean rollbackRequired = true;
        try {
            // Indexes match the SELECT column order. Under JDBC, an SQL NULL in either column
            // reads as 0.
            row.setScraperId(resultSet.getInt(1));
            row.setMode(resultSet.getInt(2));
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
    private ArrayList<SrcScraperMode> getAllRowsFromResultSet(ResultSet resultSet) {
        getMetadataPersistence().acquireMetadataLock();
        boolean rollbackRequired = true;
        ArrayList<SrcScraperMode> result = new ArrayList<>();
        try {
            // An empty table yields an empty list, never null.
            while (resultSet.next()) {
                SrcScraperMode row = new SrcScraperMode();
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
            // The result set is closed on every path, after any rollback.
            DbUtils.closeResultSet(resultSet);
        }
        return result;
    }

}
