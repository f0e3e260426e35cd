package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/** Scraper modes. */
public abstract class SrcScraperModePersistenceIF extends TablePersistenceBase {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistenceIF}.
     */
    public SrcScraperModePersistenceIF(MetadataPersistenceBase metadataPersistence) {
        // scraper_id is the key for deleteByScraperId, rawQueryByScraperId and queryByScraperId.
        // The raw methods pass ownership of an open ResultSet to the caller, while queryAll and
        // queryByScraperId close theirs and return rows. queryByScraperId returns null when the
        // key is absent.
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    protected abstract int generateUniqueId();

    /** Inserts the row into the 'src_scraper_mode' table of this persistence. */
    protected abstract void insert(SrcScraperMode row);

    /**
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    protected abstract int update(SrcScraperMode row);

    /**
     * Deletes the row that has the same primary key with the given row.
     * @return The number of rows deleted.
     */
    protected abstract int delete(SrcScraperMode row);

    /** Clears all rows of this table. */
    protected abstract void deleteAll();

    /** Returns a result set for all rows from this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    protected abstract ResultSet rawQueryAll();

    /** Returns all rows from this table. */
    protected abstract ArrayList<SrcScraperMode> queryAll();

    /** Deletes the row that has the corresponding key. */
    protected abstract void deleteByScraperId(int scraperId);

    /** Query by the key of this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    protected abstract ResultSet rawQueryByScraperId(int scraperId);

    /** Returns the row associated with the corresponding key.
     * @return This method returns null if the row does not exist. */
    protected abstract SrcScraperMode queryByScraperId(int scraperId);

}
