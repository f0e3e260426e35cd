/*
 * Stores a multi-journal bookmark as one row per journal and rebuilds it on read. saveBookmark
 * replaces the whole table with rows for journal ids 0 to size-1, and getBookmark parses each row
 * back into a container and returns its view. slapRecorded only checks whether any row exists. All
 * access goes through one private metadata model under one lock, and writes commit before the lock
 * is released.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.metadata.generated.SrcSlap;
import com.galtetix.ts.metadata.generated.SrcSlapPersistence;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;

import java.util.ArrayList;

public class SrcSlapModel extends SrcSlapPersistence {

    //Always call commit/rollback from inside privateLock synchronised block.
    private static final SrcSlapMetadataModel privateMetadataModel = new SrcSlapMetadataModel();

    // This class must not be instantiated outside of the enclosing class (i.e. SrcSlapModel) as its instantiation
    // is controlled by the enclosing class to ensure the commit()/rollback() is always called from within a synchronised
    // block.
    private static class SrcSlapMetadataModel extends NotSynchronizedMetadataModel {
        @Override
        protected SrcSlapModel getSrcSlapModel() {
            return super.getSrcSlapModel();
        }
    }

    private static final Object privateLock = new Object();

    public SrcSlapModel(MetadataModel metadataModel) {
        super(metadataModel);
        if (metadataModel != privateMetadataModel) {
            // Any metadata model other than the private one is rejected with NecessityException.
            throw new NecessityException();
        }
    }

    public static void delete() {
        synchronized (privateLock) {
            // Clears every stored journal bookmark and commits.
            privateMetadataModel.getSrcSlapModel().deleteAll();
            privateMetadataModel.commit();
        }
    }

    public static boolean slapRecorded() {
        synchronized (privateLock) {
            ArrayList<SrcSlap> slap_bookmark = privateMetadataModel.getSrcSlapModel().queryAll();
            // True when at least one row exists, whatever its content.
            return slap_bookmark.size() > 0;
        }
    }

    public static MultiJournalBookmark getBookmark() {
        synchronized (privateLock) {
            MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();
            ArrayList<SrcSlap> slap_bookmark = privateMetadataModel.getSrcSlapModel().queryAll();
            for (SrcSlap srcSlap : slap_bookmark) {
                try {
                    // Each row's stored bytes are parsed and placed at that row's journal id. With
                    // no rows, the view of an empty container is returned.
                    bookmarkContainer.setJournalBookmark(srcSlap.getJournalId(), JournalBookmark.parseBookmark(srcSlap.getJournalBookmark()));
                } catch (CdcBookmarkFormatException e) {
                    // A row that cannot be parsed is treated as an internal failure: the checked
                    // format exception is wrapped in NecessityException.
                    throw new NecessityException(e);
                }
            }
            return bookmarkContainer.getView();
        }
    }

    public static void saveBookmark(MultiJournalBookmark bookmark) {
        synchronized (privateLock) {
            // Deleting all rows first leaves no stale rows behind. For example, saving a 2-journal
            // bookmark after a 3-journal one leaves rows only for journal ids 0 and 1.
            privateMetadataModel.getSrcSlapModel().deleteAll();
            for (int journalId = 0; journalId < bookmark.getSize(); ++journalId) {
                SrcSlap bookmark_row = new SrcSlap();
                bookmark_row.setJournalId(journalId);
                bookmark_row.setJournalBookmark(bookmark.getJournalBookmark(journalId).getBytes());
                privateMetadataModel.getSrcSlapModel().insert(bookmark_row);
            }
            // One commit covers the delete and every insert.
            privateMetadataModel.commit();
        }
    }
}
