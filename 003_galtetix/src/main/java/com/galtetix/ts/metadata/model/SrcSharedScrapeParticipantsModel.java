/*
 * Keeps shared-scrape participant rows keyed by subscription id behind static methods that all go
 * through one private metadata model guarded by one lock. Writes delete or clear first and commit
 * while still holding the lock. Reads return the persistence layer's result directly and neither
 * commit nor roll back.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipants;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipantsPersistence;

import java.util.ArrayList;

public class SrcSharedScrapeParticipantsModel extends SrcSharedScrapeParticipantsPersistence {

    //Always call commit/rollback from inside privateLock synchronised block.
    private static final SrcSharedScrapeParticipantsMetadataModel privateMetadataModel = new SrcSharedScrapeParticipantsMetadataModel();

    // This class must not be instantiated outside of the enclosing class (i.e. SrcSharedScrapeParticipantsModel) as its instantiation
    // is controlled by the enclosing class to ensure the commit()/rollback() is always called from within a synchronised
    // block.
    private static class SrcSharedScrapeParticipantsMetadataModel extends NotSynchronizedMetadataModel {
        @Override
        protected SrcSharedScrapeParticipantsModel getSrcSharedScrapeParticipantsModel() {
            return super.getSrcSharedScrapeParticipantsModel();
        }
    }

    private static final Object privateLock = new Object();

    public SrcSharedScrapeParticipantsModel(MetadataModel metadataModel) {
        super(metadataModel);
        // Only the class's own private metadata model is accepted; any other argument throws
        // NecessityException.
        if (metadataModel != privateMetadataModel) {
            throw new NecessityException();
        }
    }

    public static void upsert(SrcSharedScrapeParticipants srcSharedScrapeParticipants) {
        synchronized (privateLock) {
            // Deleting the matching row first makes this replace an existing entry instead of
            // adding a second one, and the delete and insert are committed together.
            privateMetadataModel.getSrcSharedScrapeParticipantsModel().delete(srcSharedScrapeParticipants);
            privateMetadataModel.getSrcSharedScrapeParticipantsModel().insert(srcSharedScrapeParticipants);
            privateMetadataModel.commit();
        }
    }

    public static void deleteAllParticipants() {
        synchronized (privateLock) {
            // Removes every participant row, then commits so the emptied table is visible to later
            // reads.
            privateMetadataModel.getSrcSharedScrapeParticipantsModel().deleteAll();
            privateMetadataModel.commit();
        }
    }

    public static ArrayList<SrcSharedScrapeParticipants> queryAllParticipants() {
        synchronized (privateLock) {
            // Returns the queryAll list as it comes back, with no commit or rollback after the
            // read.
            return privateMetadataModel.getSrcSharedScrapeParticipantsModel().queryAll();
        }
    }

    public static void delete(int subscriptionId) {
        synchronized (privateLock) {
            privateMetadataModel.getSrcSharedScrapeParticipantsModel().deleteBySubscriptionId(subscriptionId);
            privateMetadataModel.commit();
        }
    }

    public static SrcSharedScrapeParticipants query(int subscriptionId) {
        synchronized (privateLock) {
            // Returns whatever queryBySubscriptionId yields for this id, including its result when
            // no row matches.
            return privateMetadataModel.getSrcSharedScrapeParticipantsModel().queryBySubscriptionId(subscriptionId);
        }
    }

}
