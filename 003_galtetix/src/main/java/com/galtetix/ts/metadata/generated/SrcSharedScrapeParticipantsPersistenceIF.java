package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/** Table holding set of all subscriptions whose scrapers should run using the same scrape. */
public abstract class SrcSharedScrapeParticipantsPersistenceIF extends TablePersistenceBase {

    /**
     * Do not instantiate this class outside of the parent {@link MetadataPersistenceIF}.
     */
    public SrcSharedScrapeParticipantsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
        // This only passes the owning persistence to TablePersistenceBase. subscription_id is the
        // key used by deleteBySubscriptionId, rawQueryBySubscriptionId and queryBySubscriptionId.
        // The raw methods leave closing the ResultSet to the caller, while queryAll and
        // queryBySubscriptionId close theirs. queryBySubscriptionId returns null for an absent
        // key.
        super(metadataPersistence);
    }

    /** Generates a new unique ID value. */
    protected abstract int generateUniqueId();

    /** Inserts the row into the 'src_shared_scrape_participants' table of this persistence. */
    protected abstract void insert(SrcSharedScrapeParticipants row);

    /**
     * Updates the row that has the same primary key with the given row.
     * @return The number of rows updated.
     */
    protected abstract int update(SrcSharedScrapeParticipants row);

    /**
     * Deletes the row that has the same primary key with the given row.
     * @return The number of rows deleted.
     */
    protected abstract int delete(SrcSharedScrapeParticipants row);

    /** Clears all rows of this table. */
    protected abstract void deleteAll();

    /** Returns a result set for all rows from this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    protected abstract ResultSet rawQueryAll();

    /** Returns all rows from this table. */
    protected abstract ArrayList<SrcSharedScrapeParticipants> queryAll();

    /** Deletes the row that has the corresponding key. */
    protected abstract void deleteBySubscriptionId(int subscriptionId);

    /** Query by the key of this table.
     * @return The returned result set will not be closed automatically
     * by this method.  You must take care of closing the result set. */
    protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);

    /** Returns the row associated with the corresponding key.
     * @return This method returns null if the row does not exist. */
    protected abstract SrcSharedScrapeParticipants queryBySubscriptionId(int subscriptionId);

}
