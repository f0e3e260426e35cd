/*
 * Schedules periodic snapshots of the transaction queues, writes snapshot metadata each time the
 * schedule comes due, and prunes old snapshots, all through TxnQueuesSnapShotPersistence. The
 * constructor either reloads the read positions recorded for recent snapshots into a queue or
 * records the start position as the first entry, then sets when the next snapshot is due.
 * takeSnapshotIfNecessary is polled after that; once the queue holds as many entries as the
 * flashback interval, each due call persists the queues up to the oldest queued position and
 * enqueues the current one. persistTimeSinceLastSnapshot stores the elapsed part of the interval
 * so that a restart can resume the schedule through setTimeForNextSnapshot.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.LinkedList;

/**
 * Decides when snapshots of the transaction queues are taken, persists them and cleans up old snapshots.
 */
public class TxnQueuesSnapShotManager {
    private String subName = null;
    private TransactionQueues txnQueues = null;
    /**
     * Starts true and is only ever set to false, by a CdcException during setup, cleanup or
     * snapshotting; takeSnapshotIfNecessary, persistTimeSinceLastSnapshot and
     * setTimeForNextSnapshot do nothing while it is false.
     */
    private boolean snapshotEnabled = true;
    private int txqSnapshotRetainedCopies = 0;
    private int txqSnapshotFlashbackInterval = 0;
    private long txqSnapshotMaxSize = 0L;
    /**
     * Absolute Clock time in milliseconds at which takeSnapshotIfNecessary next acts; it stays -1
     * until setTimeForNextSnapshot sets it.
     */
    private long nextSnapshotTimeInMillis = -1L;
    private long txqSnapshotIntervalInMinutes = 0L;
    private long txqSnapshotIntervalInMillis = 0L;
    private boolean startTakingSnapshot = false;
    /**
     * Read positions recorded at each due call, oldest first; once the list has reached the
     * flashback interval in size, its head becomes the cutoff for the next persisted snapshot.
     */
    private LinkedList<MultiJournalCurrentPosition> savedCurrLogPosList = new LinkedList<MultiJournalCurrentPosition>();
    private boolean debugTrace = false;
    

    public TxnQueuesSnapShotManager(String subName, TransactionQueues txnQueues, MultiJournalCurrentPosition lastReadPositionContainerView, 
            MultiJournalCommitPosition lastCommitCommitPositionContainerView, MultiJournalCurrentPosition lastCommitCurrentPositionContainerView) {
        this.subName = subName;
        this.txnQueues = txnQueues;
        if (snapshotEnabled) {
            txqSnapshotIntervalInMinutes = TsProperties.getTxqSnapshotIntervalInMinutes();
            // For example, a 15 minute interval gives 15 * 60 * 1000 = 900000 ms.
            txqSnapshotIntervalInMillis = txqSnapshotIntervalInMinutes * 60L * 1000L;
            txqSnapshotFlashbackInterval = TsProperties.getTxqSnapshotFlashbackInterval();
            txqSnapshotRetainedCopies = TsProperties.getTxqSnapshotRetainedCopies();
            // Converts the configured limit from MB to bytes, e.g. 10 MB is 10485760 bytes, so it
            // can be compared with the byte estimate from getSnapshotEstimatedSize.
            txqSnapshotMaxSize = TsProperties.getTxqSnapshotMaxSizeMB() * 1024L * 1024L;

            long millisSinceLastSnapshotAtShutdown = -1L;
            long oldestSnapshotUsed = txnQueues.getOldestReadSnapshotId();

            // A value of -1 means the queues were not started from a snapshot. Snapshot id 0 makes
            // the cleanup clear all snapshots, and any other id removes the snapshots newer than
            // it.
            if (oldestSnapshotUsed != -1L) {
                cleanupSnapshotsPastStartPosition(oldestSnapshotUsed);
                // if snapshot usage was enabled and there is a snapshot to use, assume it was taken right now
                millisSinceLastSnapshotAtShutdown = 0L;
            }

            try {
                TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);
                long latestSnapshotId = txqSnapshot.getLatestSnapshotId();
                if (latestSnapshotId >= 1) {
                    // Reloads positions for the last flashback-interval ids; e.g. latest id 10
                    // with an interval of 4 reads ids 7 to 10, and the clamp to 1 covers having
                    // fewer snapshots than the interval.
                    long startSnapShotId = latestSnapshotId - txqSnapshotFlashbackInterval + 1;
                    if (startSnapShotId < 1)
                        startSnapShotId = 1;
                    for (long i = startSnapShotId; i <= latestSnapshotId; i++) {
                        MultiJournalCurrentPosition readLogPos = txqSnapshot.getCurrLogPosFromSnapshotId(i);
                        // Stops at the first id with no stored position, so any later ids are not
                        // loaded.
                        if (readLogPos == null) {
                            break;
                        }
                        
                        savedCurrLogPosList.addLast(readLogPos);
                    }
                }
                // With nothing reloaded, the startup position is written as metadata with status 1
                // and estimate 0, and it is queued so the flashback count starts from it.
                if (savedCurrLogPosList.size() == 0) {
                    // taking 1st snapshot at startup
                    txqSnapshot.saveTxnSnapshotMetadata(lastReadPositionContainerView, lastCommitCommitPositionContainerView,
                            lastCommitCurrentPositionContainerView, 1, 0L);
                    MultiJournalCurrentPositionContainer mjcpc = new MultiJournalCurrentPositionContainer();
                    mjcpc.setAll(lastReadPositionContainerView);
                    savedCurrLogPosList.add(mjcpc.getView());
                    // if taking 1st snapshot at startup, set next to full interval from now
                    millisSinceLastSnapshotAtShutdown = 0L;
                } else if (millisSinceLastSnapshotAtShutdown == -1L) {
                    // Reached only when the queues were not started from a snapshot; the value
                    // persisted at the last shutdown lets the schedule resume part way through the
                    // interval.
                    millisSinceLastSnapshotAtShutdown = txqSnapshot.getPersistedTimeSinceLastSnapshot();
                }
            } catch (CdcException cde) {
                Trace.traceAlways("Exception initializing the setup for taking txq snapshots : " + cde.getMessage()
                        + ". Snapshot taking will be disabled. ", cde);
                snapshotEnabled = false;
            }
            // Does nothing if the catch above has disabled snapshotting.
            setTimeForNextSnapshot(millisSinceLastSnapshotAtShutdown);
        }
    }

    /**
     * Acts only once the scheduled time has passed. Each due call writes metadata carrying one of
     * the status codes below, enqueues the current processed position and prunes snapshots over
     * the retained-copy limit.
     */
    public boolean takeSnapshotIfNecessary(MultiJournalCurrentPosition lastProcessedPositionContainerView, 
            MultiJournalCommitPosition lastCommitCommitPositionContainerView, MultiJournalCurrentPosition lastCommitCurrentPositionContainerView) {
        boolean snapShotTaken = false;
        if (snapshotEnabled) {
            long currentTime = Clock.currentTimeMillis();
            if (currentTime >= nextSnapshotTimeInMillis) {
                if (debugTrace)
                    Trace.traceAlways("TXNQDEBUG: take snapshot");
                // The next time is set before any work is done, so a failed or skipped snapshot
                // still waits a full interval instead of being retried on every call.
                nextSnapshotTimeInMillis = currentTime + txqSnapshotIntervalInMillis;
                try {
                    // status codes: 1 = taking snapshot, 2 = nothing to save, 3 = size limit exceeded, 4 = persisting
                    int snapShotStatus = 1;
                    if (TransformationServerProduct.isOracleRedo()) {
                        // dump information about the earliest open transactions
                        txnQueues.dumpEarliestOpenTxInfo();
                    }
                    // Once set, startTakingSnapshot stays true. For example, with an interval of 4
                    // and one entry queued at startup, the fourth due call sees 4 entries and
                    // starts, and its cutoff is the position queued four intervals earlier.
                    if (!startTakingSnapshot && savedCurrLogPosList.size() == txqSnapshotFlashbackInterval) {
                        startTakingSnapshot = true;
                    }
                    boolean persistTxq = false;
                    MultiJournalCurrentPosition cutOffPosContainerView = null;
                    long bytesEstimate = 0L;
                    if (startTakingSnapshot) {
                        // Removing the head here and adding one entry below keeps the list at the
                        // flashback interval in size from this point on.
                        cutOffPosContainerView = savedCurrLogPosList.removeFirst();
                        // The estimate is checked against the byte limit: above it gives status 3,
                        // 0 gives status 2 (nothing older to save), and anything else leads to
                        // persisting with status 4.
                        bytesEstimate = txnQueues.getSnapshotEstimatedSize(cutOffPosContainerView, txqSnapshotMaxSize);
                        if (debugTrace)
                            Trace.traceAlways("TXNQDEBUG: memory estimate=" + bytesEstimate + " vs. threshold " + txqSnapshotMaxSize);
                        if (bytesEstimate > txqSnapshotMaxSize) {
                            snapShotStatus = 3;
                        } else if (bytesEstimate == 0L) {
                            snapShotStatus = 2;
                        } else {
                            snapShotStatus = 4;
                            persistTxq = true;
                        }
                    }
                    TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                    txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);
                    if (persistTxq) {

                        Trace.traceAlways("Persisting transaction queue snapshot # " + txqSnapshot.getNextSnapshotId());
                        try {
                            txnQueues.persistTransQueues(cutOffPosContainerView, lastCommitCommitPositionContainerView,
                                    lastCommitCurrentPositionContainerView, cutOffPosContainerView, txqSnapshot);
                        } catch (CdcException cde) {
                            // Log these and continue. this should not block the processing
                            Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId() + " failed due to error: "
                                    + cde, cde);
                            // When persisting fails, the metadata below is still saved, but with
                            // status 1 instead of 4.
                            snapShotStatus = 1;
                        }
                    } else if (snapShotStatus == 2) {
                        Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId()
                                + " not performed because there is no old transaction data to save.");
                    } else if (snapShotStatus == 3) {
                        Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId()
                                + " not performed due to the estimated size exceeding the maximum size of " + txqSnapshotMaxSize
                                + " bytes.");
                    }

                    // The long-running transactions event is raised both when data is persisted
                    // and when it exceeds the size limit.
                    if (persistTxq || snapShotStatus == 3) {
                        int numLongRunningTxns = txnQueues.numLongRunningTxns;
                        // Interval minutes times the flashback count, e.g. 15 * 4 = 60 minutes.
                        int snapshotFlashbackMinutes = (int) (txqSnapshotIntervalInMinutes * txqSnapshotFlashbackInterval);
                        Integer[] longRunningTxnParams = {numLongRunningTxns, snapshotFlashbackMinutes};
                        new LocalizableString(ResourceKey.I_LONG_RUNNING_TRANSACTIONS_DETECTED, longRunningTxnParams);
                        String instanceName = "SHAREDSCRAPE::" + TSUtils.getInstance();
                        EventLogger.logSourceEvent(EventType.I_LONG_RUNNING_TRANSACTIONS_DETECTED, 
                                longRunningTxnParams, null, instanceName, getClass());
                    }

                    // The position saved with this metadata is the same one that is queued just
                    // below.
                    txqSnapshot.saveTxnSnapshotMetadata(lastProcessedPositionContainerView, lastCommitCommitPositionContainerView,
                            lastCommitCurrentPositionContainerView, snapShotStatus, bytesEstimate);
                    if (debugTrace)
                        Trace.traceAlways("TXNQDEBUG: Time to save current log position @" + savedCurrLogPosList.size());
                    MultiJournalCurrentPositionContainer mjcpc = new MultiJournalCurrentPositionContainer();
                    mjcpc.setAll(lastProcessedPositionContainerView);
                    // Queues the view of a new container filled from the passed view, rather than
                    // the passed view itself.
                    savedCurrLogPosList.addLast(mjcpc.getView());

                    if (debugTrace)
                        Trace.traceAlways("TXNQDEBUG: Cleanup snapshot tables");
                    txqSnapshot.cleanupSnapshotsOverLimit();
                } catch (StopComponentImmediateAbortException scie) {
                    // the component is stopping; nothing more to do
                } catch (CdcException cde) {
                    // Log these and continue. this should not block the processing
                    Trace.traceAlways("Exception persisting txq snapshot: " + cde.getMessage() + ". Snapshot taking will be disabled. ", cde);
                    // Unlike the inner catch around persistTransQueues, a CdcException raised here
                    // by setup, metadata saving or cleanup stops all further snapshots.
                    snapshotEnabled = false;
                }
            }
        }
        return snapShotTaken;
    }

    /**
     * Called only from the constructor, when the queues were started from snapshot
     * oldestSnapshotUsed; a failure here disables snapshotting.
     */
    private void cleanupSnapshotsPastStartPosition(long oldestSnapshotUsed) {
        try {
            TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
            txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);

            if (oldestSnapshotUsed == 0L) {
                // snapshot ID 0: clear existing snapshots for a clean start
                txqSnapshot.clearTxnQueueSnapshots();
            } else {
                // delete all snapshots newer than oldestSnapshotUsed
                txqSnapshot.cleanupAllNewerSnapshots(oldestSnapshotUsed);
            }
        } catch (CdcException cde) {
            Trace.traceAlways("Exception cleaning up txq snapshots: " + cde.getMessage() + ". Snapshot taking will be disabled. ", cde);
            snapshotEnabled = false;
        }
    }

    public void persistTimeSinceLastSnapshot() {
        if (snapshotEnabled) {
            try {
                TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                long currentTime = Clock.currentTimeMillis();
                // This is the elapsed part of the interval. For example, an interval of 900000
                // with the next snapshot 300000 ms away gives 600000, which after a restart leaves
                // 300000 ms until the next snapshot.
                long millisSinceLastSnapshot = txqSnapshotIntervalInMillis - (nextSnapshotTimeInMillis - currentTime);
                txqSnapshot.persistTimeSinceLastSnapshot(millisSinceLastSnapshot);
            } catch (CdcException cde) {
                // Log these and continue. this should not block the processing
                Trace.traceAlways("Exception persisting at log parser shutdown the time since the last snapshot: " + cde.getMessage(), cde);
            }
        }
    }

    public void setTimeForNextSnapshot(long millisSinceLastSnapshotAtShutdown) {
        if (snapshotEnabled) {
            long currentTimeInMillis = Clock.currentTimeMillis();
            // A negative result, e.g. when the persisted elapsed time exceeds an interval that has
            // since been shortened, is clamped so the snapshot is due at once.
            long millisToNextSnapshot = txqSnapshotIntervalInMillis - millisSinceLastSnapshotAtShutdown;
            if (millisToNextSnapshot < 0L) {
                millisToNextSnapshot = 0L;
            }
            nextSnapshotTimeInMillis = currentTimeInMillis + millisToNextSnapshot;
            if (debugTrace)
                Trace.traceAlways("TXNQDEBUG: txq snapshot enabled, current time " + currentTimeInMillis + ", next in "
                        + txqSnapshotIntervalInMillis + " milliseconds");
        }
    }

    /**
     * Changes only the millisecond interval: txqSnapshotIntervalInMinutes, used for the flashback
     * minutes in the event, stays as read from properties. An already scheduled time is not moved
     * until the next due snapshot reschedules it.
     */
    public void setTxqSnapshotIntervalInMillis(long millis) {
        txqSnapshotIntervalInMillis = millis;

    }
}
