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
 * Schedules transaction-queue snapshots every interval. It keeps a FIFO of log positions, one
 * added per tick. Once the FIFO holds a full flashback interval, each tick removes the oldest
 * entry and uses it as the cut-off. Queue data older than the cut-off is then persisted. Any
 * CdcException disables snapshots for this manager's lifetime, and nothing turns them back on.
 */
public class TxnQueuesSnapShotManager {
    private String subName = null;
    private TransactionQueues txnQueues = null;
    private boolean snapshotEnabled = true;
    private int txqSnapshotRetainedCopies = 0;
    private int txqSnapshotFlashbackInterval = 0;
    private long txqSnapshotMaxSize = 0L;

    // The time when the next snapshot can be taken in milliseconds.
    private long nextSnapshotTimeInMillis = -1;
    private long txqSnapshotIntervalInMinutes = 0L;
    private long txqSnapshotIntervalInMillis = 0L;
    private boolean startTakingSnapshot = false;
    private LinkedList<MultiJournalCurrentPosition> savedCurrLogPosList = new LinkedList<MultiJournalCurrentPosition>();
    private boolean debugTrace = false;

    public TxnQueuesSnapShotManager(String subName,
                                    TransactionQueues txnQueues,
                                    MultiJournalCurrentPosition lastReadPositionContainerView,
                                    MultiJournalCommitPosition lastCommitCommitPositionContainerView,
                                    MultiJournalCurrentPosition lastCommitCurrentPositionContainerView) {
        this.subName = subName;
        this.txnQueues = txnQueues;

        // Always true here. It can only become false through a CdcException caught below or in
        // cleanupSnapshotsPastStartPosition.
        if (snapshotEnabled) {
            // Get the time interval for taking snapshot.
            txqSnapshotIntervalInMinutes = TsProperties.getTxqSnapshotIntervalInMinutes();
            // Example: 15 minutes gives 15 * 60 * 1000 = 900000 ms.
            txqSnapshotIntervalInMillis = txqSnapshotIntervalInMinutes * 60 * 1000;

            // Get the flash back interval.
            txqSnapshotFlashbackInterval = TsProperties.getTxqSnapshotFlashbackInterval();

            // Get the TXQ SNAPSHOT retained copies.
            txqSnapshotRetainedCopies = TsProperties.getTxqSnapshotRetainedCopies();

            // Get the TXQ SNAPSHOT max size.
            txqSnapshotMaxSize = TsProperties.getTxqSnapshotMaxSizeMB() * 1024 * 1024;

            // The time elapsed in miliseconds since the last snapshot was taken at shut down.
            long millisSinceLastSnapshotAtShutdown = -1;

            // retrieve the oldest snapshot id that is used to open the start position.
            // If it is greater than 0, the value identifies the oldest snapshot that will be used to open the start position for
            // the SM after recovery. Otherwise, the value is either 0 (use no snapshot) or -1 (no snapshot is used).
            long oldestSnapshotUsed = txnQueues.getOldestReadSnapshotId();
            // -1 means recovery used no snapshot and nothing is cleaned. 0 clears every snapshot.
            // A positive id removes the snapshots newer than it. After any cleanup the elapsed
            // time is reset, so a full interval passes before the next snapshot.
            if (oldestSnapshotUsed != -1) {
                // The snapshot data needs to be cleaned up.
                // Use the value 0 to cleanup all tables.
                cleanupSnapshotsPastStartPosition(oldestSnapshotUsed);

                // Reset the time elapsed since last snapshot
                // A new flashback interval will begin
                millisSinceLastSnapshotAtShutdown = 0;
            }

            // Setup the snapshot storage
            try {
                TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                // Prepare the snapshot storage for writing
                txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);

                long latestSnapshotId = txqSnapshot.getLatestSnapshotId();
                // Snapshot ids start at 1. A value below 1 means nothing is stored, and the list
                // stays empty.
                if (latestSnapshotId >= 1L) {
                    // Read the flash back interval number of snapshots to the saved list.
                    // Index the snapshot id.
                    long startSnapShotId = latestSnapshotId - txqSnapshotFlashbackInterval + 1;
                    // Example: latest 10 with a flashback of 4 reads ids 7 to 10. Latest 2 with a
                    // flashback of 4 gives -1, which is clamped so ids 1 to 2 are read.
                    if (startSnapShotId < 1) {
                        startSnapShotId = 1;
                    }
                    // Stops at the first unreadable id, so the cache only ever holds a gap-free
                    // run starting at startSnapShotId.
                    for (long i = startSnapShotId; i <= latestSnapshotId; i++) {
                        MultiJournalCurrentPosition readLogPos = txqSnapshot.getCurrLogPosFromSnapshotId(i);
                        // Only add the successfully read log position
                        if (readLogPos == null)
                            break;
                        // Oldest first, so removeFirst later yields the oldest position as the
                        // cut-off.
                        savedCurrLogPosList.addLast(readLogPos);
                    }
                }

                // If no snapshot is taken yet (such as in the first run), take it just now and add
                // to the cache list.
                if (savedCurrLogPosList.size() == 0) {
                    // save snapshot metadata
                    txqSnapshot.saveTxnSnapshotMetadata(lastReadPositionContainerView,
                            lastCommitCommitPositionContainerView,
                            lastCommitCurrentPositionContainerView, 1,
                            0L);

                    // Add this minimum log position to the cache for snapshot creation.
                    MultiJournalCurrentPositionContainer mjcpc = new MultiJournalCurrentPositionContainer();
                    // The cached entry belongs to a container created here, not to the caller's
                    // view object.
                    mjcpc.setAll(lastReadPositionContainerView);
                    savedCurrLogPosList.add(mjcpc.getView());

                    // Reset the time elapsed for the first taking.
                    millisSinceLastSnapshotAtShutdown = 0;
                } else {
                    // Get the time elapsed since last snapshot time, if no persisted yet, it will be -1
                    // after calling.
                    if (millisSinceLastSnapshotAtShutdown == -1)
                        millisSinceLastSnapshotAtShutdown = txqSnapshot.getPersistedTimeSinceLastSnapshot();
                }
            } catch (CdcException cde) {
                // Setup failure disables snapshots, and setTimeForNextSnapshot then does nothing.
                Trace.traceAlways("Exception initializing the setup for taking txq snapshots : " + cde.getMessage() +
                        ". Snapshot taking will be disabled. ");
                snapshotEnabled = false;
            }

            // Now set up the time to take the next snapshot.
            setTimeForNextSnapshot(millisSinceLastSnapshotAtShutdown);
        }
    }

    /**
     * Take the transqueue snapshot if necessary at the traffic point.
     */
    public boolean takeSnapshotIfNecessary(MultiJournalCurrentPosition lastProcessedPositionContainerView,
                                           MultiJournalCommitPosition lastCommitCommitPositionContainerView,
                                           MultiJournalCurrentPosition lastCommitCurrentPositionContainerView) {
        boolean snapShotTaken = false;
        if (snapshotEnabled) {
            long currentTime = Clock.currentTimeMillis();
            // The next due time below is counted from now, not from the previous due time, so a
            // late call does not cause a burst of catch-up snapshots.
            if (currentTime >= nextSnapshotTimeInMillis) {
                if (debugTrace)
                    Trace.traceAlways("TXNQDEBUG: take snapshot");

                // Reset the time for the next snapshot.
                nextSnapshotTimeInMillis = currentTime + txqSnapshotIntervalInMillis;
                try {
                    // We reach the time for taking the snapshot, check if need persisting the snapshot
                    // and save the snapshot data. The default snapshot status to be saved is unknown status.
                    int snapShotStatus = 1;
                    // first write down the earliest transactions of each journal.
                    if (TransformationServerProduct.isOracleRedo()) {
                        txnQueues.dumpEarliestOpenTxInfo();
                    }

                    // Start snapshotting once a full flashback interval of log positions has been cached.
                    if (!startTakingSnapshot) {
                        // The list gains one entry per tick until it equals the flashback
                        // interval, and the flag never goes back to false. With a flashback
                        // interval of 0 or less the list always holds at least one entry, so
                        // snapshotting never starts.
                        if (savedCurrLogPosList.size() == txqSnapshotFlashbackInterval) {
                            startTakingSnapshot = true;
                        }
                    }

                    // now let's take the snapshot
                    boolean persistTxq = false;
                    MultiJournalCurrentPosition cutOffPosContainerView = null;
                    // If it is to take the snapshot, the part of transactional queue that is older than the
                    // cutoff position is written to disk. Otherwise, no persisting for the transaction
                    // queue data.
                    long bytesEstimate = 0L;

                    // Status stays 1 until snapshotting starts. After that it is 2 (nothing older
                    // than the cut-off), 3 (over the maximum size) or 4 (persisted).
                    if (startTakingSnapshot) {
                        // Get the first position from the saved list, this is the cutOffPosition for the
                        // snapshot taken at this time.
                        cutOffPosContainerView = savedCurrLogPosList.removeFirst();

                        // Estimate the size that needs to be persisted if taking the snapshot
                        // Pass the threshold value to compute the estimated size to exit as soon as it is exceeded.
                        bytesEstimate = txnQueues.getSnapshotEstimatedSize(cutOffPosContainerView, txqSnapshotMaxSize);
                        if (debugTrace)
                            Trace.traceAlways("TXNQDEBUG: memory estimate=" + bytesEstimate + " vs. threshold " + txqSnapshotMaxSize);
                        // The comparison is strict, so an estimate equal to the maximum is still
                        // persisted.
                        if (bytesEstimate > txqSnapshotMaxSize) {
                            snapShotStatus = 3;
                        } else if (bytesEstimate == 0) {
                            snapShotStatus = 2;
                        } else {
                            snapShotStatus = 4;
                            persistTxq = true;
                        }
                    }

                    // A fresh persistence object is prepared on every tick, even when nothing is
                    // persisted.
                    TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                    // Prepare the snapshot storage for writing
                    txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);
                    // Persisting the txnQueues will not be attempted under the following cases:
                    //          1. no need to take snapshot
                    //          2. no old transaction data
                    //          3. size over limit
                    if (persistTxq) {
                        Trace.traceAlways("Persisting transaction queue snapshot # " + txqSnapshot.getNextSnapshotId());
                        // A persist failure is traced and rethrown, so the metadata is not saved
                        // and snapshots are disabled.
                        try {
                            // Write the whole transaction queue up to cutOffPosition
                            txnQueues.persistTransQueues(cutOffPosContainerView,
                                    lastCommitCommitPositionContainerView,
                                    lastCommitCurrentPositionContainerView, cutOffPosContainerView, txqSnapshot);
                        } catch (CdcException cde) {
                            Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId() +
                                    " failed due to error: " + cde);
                            throw cde;
                        }
                    } else if (snapShotStatus == 2) {
                        Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId() +
                                " not performed because there is no old transaction data to save.");
                    } else if (snapShotStatus == 3) {
                        Trace.traceAlways("Persisting of transaction queue snapshot # " + txqSnapshot.getNextSnapshotId() +
                                " not performed due to the estimated size exceeding the maximum size of " + txqSnapshotMaxSize + " bytes.");
                    }
                    // The long-running-transaction event is logged both when data was persisted
                    // and when it was too large to persist.
                    if (persistTxq || (snapShotStatus == 3)) {
                        // start producing an event indicating that a long running
                        // transaction was found in the log stream
                        int numLongRunningTxns = txnQueues.numLongRunningTxns;
                        // Example: a 15-minute interval with a flashback of 4 gives 60 minutes.
                        int snapshotFlashbackMinutes =
                                (int) (txqSnapshotIntervalInMinutes * txqSnapshotFlashbackInterval);
                        Integer[] longRunningTxnParams =
                                new Integer[]{new Integer(numLongRunningTxns), new Integer(snapshotFlashbackMinutes)};
                        new LocalizableString(ResourceKey.I_LONG_RUNNING_TRANSACTIONS_DETECTED, longRunningTxnParams);

                        String instanceName = "SHAREDSCRAPE::" + TSUtils.getInstance();
                        EventLogger.logSourceEvent(EventType.I_LONG_RUNNING_TRANSACTIONS_DETECTED, longRunningTxnParams, null, instanceName, getClass());

                    }
                    // save snapshot metadata
                    txqSnapshot.saveTxnSnapshotMetadata(lastProcessedPositionContainerView,
                            lastCommitCommitPositionContainerView,
                            lastCommitCurrentPositionContainerView,
                            snapShotStatus,
                            bytesEstimate);

                    // Add the last processed position to the cache for snapshot creation.
                    if (debugTrace)
                        Trace.traceAlways("TXNQDEBUG: Time to save current log position @" + savedCurrLogPosList.size());
                    MultiJournalCurrentPositionContainer mjcpc = new MultiJournalCurrentPositionContainer();
                    mjcpc.setAll(lastProcessedPositionContainerView);
                    // Added after removeFirst, which keeps the list length at the flashback
                    // interval once snapshotting has started.
                    savedCurrLogPosList.addLast(mjcpc.getView());

                    // clean up the tables if the table size extends beyond limit
                    if (debugTrace)
                        Trace.traceAlways("TXNQDEBUG: Cleanup snapshot tables");
                    txqSnapshot.cleanupSnapshotsOverLimit();
                } catch (StopComponentImmediateAbortException scie) {
                    // a stop was requested; skip this snapshot
                } catch (CdcException cde) {
                    Trace.traceAlways("Exception persisting txq snapshot: " + cde.getMessage() +
                            ". Snapshot taking will be disabled. ");
                    // A failure here, including a persist failure, disables all later snapshots.
                    snapshotEnabled = false;
                }
            }
        }
        return snapShotTaken;
    }

    private void cleanupSnapshotsPastStartPosition(long oldestSnapshotUsed) {
        try {
            TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
            // Prepare the snapshot storage for writing
            txqSnapshot.setupForWrite(txqSnapshotRetainedCopies);

            // 0 means no snapshot was used at restart, so none is kept.
            if (oldestSnapshotUsed == 0) {
                //  - the oldest used snapshot is 0, clear all snapshots
                txqSnapshot.clearTxnQueueSnapshots();
            } else {
                //  - remove the snapshots newer than the oldest used snapshot
                txqSnapshot.cleanupAllNewerSnapshots(oldestSnapshotUsed);
            }
        } catch (CdcException cde) {
            Trace.traceAlways("Exception cleaning up txq snapshots: " + cde.getMessage() +
                    ". Snapshot taking will be disabled. ");
            // Called from the constructor. Setup there still runs, but setTimeForNextSnapshot then
            // skips scheduling.
            snapshotEnabled = false;
        }
    }

    /**
     * Persist the time elapsed since last snapshot time for the next start.
     */
    public void persistTimeSinceLastSnapshot() {
        if (snapshotEnabled) {
            try {
                TxnQueuesSnapShotPersistence txqSnapshot = new TxnQueuesSnapShotPersistence(subName, txnQueues);
                // Compute the time elapsed since last snapshot time, and store it.
                long currentTime = Clock.currentTimeMillis();
                // Elapsed time = interval - remaining. Example: with a 900000 ms interval and the
                // next snapshot due in 300000 ms, 600000 is stored. When a snapshot is overdue the
                // value exceeds the interval, and the next start snapshots at once.
                long millisSinceLastSnapshot = txqSnapshotIntervalInMillis -
                        (nextSnapshotTimeInMillis - currentTime);
                txqSnapshot.persistTimeSinceLastSnapshot(millisSinceLastSnapshot);
            } catch (CdcException cde) {
                Trace.traceAlways("Exception persisting at log parser shutdown the time since the last snapshot: " +
                        cde.getMessage());
            }
        }
    }

    /**
     * Set time for next snapshot based on the real time.
     */
    private void setTimeForNextSnapshot(long millisSinceLastSnapshotAtShutdown) {
        if (snapshotEnabled) {
            // Set up the initial time for taking the snapshot.
            long currentTimeInMillis = Clock.currentTimeMillis();
            // Example: with a 900000 ms interval and 600000 ms elapsed, the next snapshot is due
            // in 300000 ms. When no time was persisted the argument is -1, giving a wait of
            // interval + 1 ms.
            long millisToNextSnapshot = txqSnapshotIntervalInMillis - millisSinceLastSnapshotAtShutdown;
            if (millisToNextSnapshot < 0)
                millisToNextSnapshot = 0;
            nextSnapshotTimeInMillis = currentTimeInMillis + millisToNextSnapshot;
            if (debugTrace)
                Trace.traceAlways("TXNQDEBUG: txq snapshot enabled, current time " + currentTimeInMillis +
                        ", next in " + txqSnapshotIntervalInMillis + " milliseconds");
        }
    }
}
