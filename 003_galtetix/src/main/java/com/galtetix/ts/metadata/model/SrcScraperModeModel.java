/*
 * Maps each scraper id to one stored mode row and converts between the numeric column and the Mode
 * enum: 1 is DDL_AWARENESS and 2 is written for DDL_REPLICATION. The static methods share one
 * private metadata model and one lock object. Each of them reads or writes through that model
 * while holding the lock, and writes commit before the lock is released.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.generated.SrcScraperMode;
import com.galtetix.ts.metadata.generated.SrcScraperModePersistence;

public class SrcScraperModeModel extends SrcScraperModePersistence {

    /**
     * getMode produces UNKNOWN only when no row exists, and setMode refuses to store it.
     */
    public static enum Mode {
        UNKNOWN,
        DDL_AWARENESS,
        DDL_REPLICATION
    }

    //Always call commit/rollback from inside privateLock synchronised block.
    private static final SrcScraperModeMetadataModel privateMetadataModel = new SrcScraperModeMetadataModel();

    // This class must not be instantiated outside of the enclosing class (i.e. SrcScraperModeModel) as its instantiation
    // is controlled by the enclosing class to ensure the commit()/rollback() is always called from within a synchronised
    // block.
    private static class SrcScraperModeMetadataModel extends NotSynchronizedMetadataModel {
        @Override
        protected SrcScraperModeModel getSrcScraperModeModel() {
            return super.getSrcScraperModeModel();
        }
    }

    private static final Object privateLock = new Object();

    public SrcScraperModeModel(MetadataModel metadataModel) {
        super(metadataModel);
        // Construction succeeds only with this class's own private metadata model; any other
        // MetadataModel is rejected with NecessityException.
        if (metadataModel != privateMetadataModel) {
            throw new NecessityException();
        }
    }

    public static void deleteMode(int scraperId) {
        synchronized (privateLock) {
            privateMetadataModel.getSrcScraperModeModel().deleteByScraperId(scraperId);
            // The commit happens inside the lock, so it covers only this delete and no other
            // thread's uncommitted work on the shared model.
            privateMetadataModel.commit();
        }
    }

    public static Mode getMode(int scraperId) {
        synchronized (privateLock) {
            SrcScraperMode srcScraperRow = privateMetadataModel.getSrcScraperModeModel().queryByScraperId(scraperId);
            Mode mode;
            if (srcScraperRow == null) {
                mode = Mode.UNKNOWN;
            } else if (srcScraperRow.getMode() == 1) {
                mode = Mode.DDL_AWARENESS;
            } else {
                mode = Mode.DDL_REPLICATION;
            }
            return mode;
        }
    }

    public static void setMode(int scraperId, Mode mode) {
        SrcScraperMode srcScraperRow = new SrcScraperMode();
        srcScraperRow.setScraperId(scraperId);
        int persisted_mode;
        // A null mode throws NullPointerException at this switch, and UNKNOWN falls to default and
        // throws NecessityException, so only the two real modes are ever persisted.
        switch (mode) {
            case DDL_AWARENESS:
                persisted_mode = 1;
                break;
            case DDL_REPLICATION:
                persisted_mode = 2;
                break;
            default:
                throw new NecessityException(mode.toString());
        }
        srcScraperRow.setMode(persisted_mode);
        // The row is built before taking the lock. Under the lock the scraper's old row is deleted
        // before the insert, so setting a mode twice replaces the row instead of duplicating it,
        // and one commit covers both steps.
        synchronized (privateLock) {
            privateMetadataModel.getSrcScraperModeModel().deleteByScraperId(scraperId);
            privateMetadataModel.getSrcScraperModeModel().insert(srcScraperRow);
            privateMetadataModel.commit();
        }
    }
}
