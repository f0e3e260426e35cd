/*
 * Stores one bookmark per journal as SrcHeadOfChangeLog rows, through a single private
 * NotSynchronizedMetadataModel that callers cannot reach. The constructor accepts no other
 * MetadataModel, so outside code works only through the static delete, query and saveBookmark.
 * Each of these takes privateLock before using the shared model, and the two writers commit before
 * releasing the lock.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.SrcHeadOfChangeLog;
import com.galtetix.ts.metadata.generated.SrcHeadOfChangeLogPersistence;
import com.galtetix.ts.scrapers.MultiJournalBookmark;

import java.util.ArrayList;

public class SrcHeadOfChangeLogModel extends SrcHeadOfChangeLogPersistence {

    private static class SrcHeadOfChangeLogMetadataModel extends NotSynchronizedMetadataModel {
        @Override
        protected SrcHeadOfChangeLogModel getSrcHeadOfChangeLogModel() {
            return super.getSrcHeadOfChangeLogModel();
        }
    };

    //Own metadata model instance, separate from all other instances; only this one may construct the model.
    private final static SrcHeadOfChangeLogMetadataModel privateMetadataModel = new SrcHeadOfChangeLogMetadataModel();
    /**
     * All three static methods synchronize on this lock, so the shared privateMetadataModel is
     * used by one thread at a time.
     */
    private static final Object privateLock = new Object();

    public SrcHeadOfChangeLogModel(MetadataModel metadataModel) {
        super(metadataModel);

        // This is a reference check, not equals. Any MetadataModel other than privateMetadataModel
        // gets NecessityException, which keeps every instance tied to the locked, private model.
        if (metadataModel != privateMetadataModel) {
            throw new NecessityException();
        }
    }

    public static void delete() {
        synchronized (privateLock) {
            privateMetadataModel.getSrcHeadOfChangeLogModel().deleteAll();
            privateMetadataModel.commit();
        }
    }

    /**
     * This read takes the same lock but does not commit.
     */
    public static ArrayList<SrcHeadOfChangeLog> query() {
        synchronized (privateLock) {
            return privateMetadataModel.getSrcHeadOfChangeLogModel().queryAll();
        }
    }

    public static void saveBookmark(MultiJournalBookmark multiJournalBookmark) {
        synchronized (privateLock) {

            // The old rows are cleared first, so the stored set is replaced rather than merged.
            // Journals missing from the new bookmark leave no stale entries.
            privateMetadataModel.getSrcHeadOfChangeLogModel().deleteAll();

            // Journal ids are the indexes 0 to getSize()-1. For example, a bookmark of size 3
            // stores rows with journal ids 0, 1 and 2, each holding the bytes of that journal's
            // bookmark.
            for (int journalId = 0; journalId < multiJournalBookmark.getSize(); journalId++) {
                SrcHeadOfChangeLog srcHeadOfChangeLog = new SrcHeadOfChangeLog();
                srcHeadOfChangeLog.setJournalId(journalId);
                srcHeadOfChangeLog.setJournalBookmark(multiJournalBookmark.getJournalBookmark(journalId).getBytes());
                privateMetadataModel.getSrcHeadOfChangeLogModel().insert(srcHeadOfChangeLog);
            }

            // The commit comes after the deleteAll and every insert, so a single commit covers the
            // whole replacement.
            privateMetadataModel.commit();
        }
    }
}
