/*
 * Pairs Sybase log entries that arrive as separate parts into single SybaseOperation objects,
 * handling one entry per putEntry call. Parts that cannot be matched yet are parked per object id
 * in PendingOperations records kept in a map. A list of object ids marks DOL entries that a later
 * entry must consume instead of parking. Indirect entries are resolved against the transaction's
 * INOOP auxiliary queue, which findInoopEntry opens on first use and close releases. Each putEntry
 * call clears the previous result, so isOperationCompleted and getCurrentComplexOperation describe
 * only the entry just passed in.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.LinkedList;

/** Analyze incoming log entries and link inserts, updates and deletes to complex DOL operations. */
public class SybaseOperationLinker
    implements SybaseConstants
{
    /**
     * Keyed by object id. Records are created on first use by getPendingOperations and never
     * removed, so the map holds one record per distinct object seen during this linker's life.
     */
    private final HashMap<Long, PendingOperations> pendingOperations = new HashMap<>();
    private final SybaseTransactionQueues transactionQueues;
    private final TransactionId txid;
    /**
     * Object ids, possibly repeated, added when an insert part is paired with an opcode 66 delete
     * part carrying status 0x400. Each occurrence absorbs one later opcode 65 entry for that
     * object in the odcStat 0x80 branch, or is dropped by a filtered opcode 65 entry.
     */
    private final LinkedList<Long> dolLeftOverOps = new LinkedList<>();
    /**
     * Result of the latest putEntry call; null when that entry completed nothing.
     */
    private SybaseOperation currentComplexOperation = null;
    /**
     * Ensures the INOOP auxiliary queue is opened at most once, and lets close act only on a queue
     * that was opened.
     */
    private boolean inoopQueueOpen = false;

    public SybaseOperationLinker(SybaseTransactionQueues transactionQueues, TransactionId txid) {
        this.transactionQueues = transactionQueues;
        this.txid = txid;
        dolLeftOverOps.clear();
    }

    /** Process a new log entry. */
    public void putEntry(SybaseLogEntry logEntry, boolean hasRowImage)
        throws CdcException
    {
        // Cleared first so that a result from an earlier entry is never reported for this one.
        currentComplexOperation = null;

        // Delete part: pair it with a pending insert part of the same object or keep it pending
        if ((logEntry.sybaseOpCode == 5 && (logEntry.status & 0x4) != 0)
            || (logEntry.sybaseOpCode == 66 && (logEntry.status & 0x4) != 0))
        {
            long objectId = logEntry.getObjectId();
            PendingOperations pendingOps = getPendingOperations(objectId);
            // A parked insert part arrived before its delete part, so they are paired now with
            // this entry as the before image. The format flag is false here even for opcode 5.
            if (pendingOps.pendingDolUpdateAfter != null) {
                setAtomicUpdate(false, logEntry, pendingOps.pendingDolUpdateAfter);
                pendingOps.pendingDolUpdateAfter = null;
            }
            else {
                // Deletes queue in arrival order; the oldest is consumed first by the next insert
                // part or indirect entry for the object.
                pendingOps.pendingDelete.add(logEntry);
            }
        }
        // Insert part following a pending delete part of the same object => atomic update
        else if ((logEntry.sybaseOpCode == 4 && (logEntry.status & 0x4) != 0)
            || (logEntry.sybaseOpCode == 63 && (logEntry.status & 0x4) != 0))
        {
            long objectId = logEntry.getObjectId();
            PendingOperations pendingOps = getPendingOperations(objectId);
            SybaseLogEntry aplDelete = null;
            if (pendingOps.pendingDelete.size() > 0) {
                // Oldest pending delete first, so several delete/insert pairs for one object match
                // in order.
                aplDelete = pendingOps.pendingDelete.getFirst();
            }
            if (aplDelete != null) {
                boolean aplFormat = (logEntry.sybaseOpCode == 4);
                // An opcode 66 delete with status 0x400 leaves a DOL entry behind. Remembering the
                // object lets the odcStat 0x80 branch below consume that entry instead of parking
                // it as a before image.
                if ((66 == aplDelete.sybaseOpCode)
                        && ((aplDelete.status & 0x400) != 0)) {
                    dolLeftOverOps.add(objectId);
                }
                setAtomicUpdate(aplFormat, aplDelete, logEntry);
                pendingOps.pendingDelete.remove();
            }
            else {
                // No pending delete: the delete part may still follow
                if ((63 != logEntry.sybaseOpCode)
                        || ((logEntry.status & 0x400) == 0)) {
                    pendingOps.pendingDolUpdateAfter = logEntry;
                }
            }
        }
        // Image is taken from the indirect INOOP part
        else if (logEntry.sybaseOpCode == 6 || logEntry.sybaseOpCode == 64) {
            // The image is resolved through the entry's pointer page and record number.
            SybaseLogEntry inoop = findInoopEntry(logEntry.pointerPage, logEntry.pointerRno);
            boolean isAplFormat = logEntry.sybaseOpCode == 6;

            // if no INOOP entry, something is wrong
            if (inoop == null) {
                throw new NecessityException("Missing INOOP part for log entry: " + logEntry.toString());
            }

            PendingOperations pendingOp = getPendingOperations(logEntry.getObjectId());
            // Opcode 6 and 64 yield kind 2 with no before image, or kind 3 when a delete part is
            // pending. For example, a pending delete D followed by opcode 64 yields kind 3 with
            // D's image before, the INOOP image after, and format flag false.
            if (pendingOp.pendingDelete.isEmpty()) {
                // no pending delete before this entry: insert with the INOOP image
                currentComplexOperation =
                    new SybaseOperation(logEntry.getTransactionId(), 2, logEntry.getObjectId(),
                                        null, inoop.getRawDataImage(), isAplFormat);
            }
            else {
                // pending delete before this entry: combine its image with the INOOP image
                SybaseLogEntry aplDelete = pendingOp.pendingDelete.getFirst();
                pendingOp.pendingDelete.remove();
                currentComplexOperation =
                    new SybaseOperation(logEntry.getTransactionId(), 3, logEntry.getObjectId(),
                                        aplDelete.getRawDataImage(), inoop.getRawDataImage(), isAplFormat);
            }
        }
        // DOL before and after images
        else if (logEntry.sybaseOpCode == 65 && (logEntry.status & 0x4000) != 0
            && (!hasRowImage || (logEntry.odcStat & 0x8) == 0))
        {
            long objectId = logEntry.getObjectId();

            PendingOperations pendingOps = getPendingOperations(objectId);

            //
            // see if we are to link the operation immediately or not
            //
            SybaseLogEntry pendingOp = null;
            boolean linkOperation = false;
            // Only the after side is parked, so this entry is the missing before image if odcStat
            // 0x80 is set.
            if (pendingOps.pendingDolUpdateBefore == null && pendingOps.pendingDolUpdateAfter != null)
            {
                pendingOp = pendingOps.pendingDolUpdateAfter;

                // When the parked entry is also opcode 65, both entries need status 0x200 clear to
                // link; a parked insert part (opcode 4 or 63) links unconditionally. The parked
                // after image is dropped whether or not a link was made.
                if ((logEntry.odcStat & 0x80) != 0)
                {
                    if (pendingOp.sybaseOpCode == 65)
                    {
                        // link only if neither entry has status flag 0x200 set
                        if ((((pendingOp.status & 0x200) == 0) && ((logEntry.status & 0x200) == 0)))
                        {
                            linkOperation = true;
                        }
                        else
                        {
                            linkOperation = false;
                        }
                    }
                    else
                    {
                        linkOperation = true;
                    }
                    if (linkOperation)
                    {
                        setAtomicUpdate(false, logEntry, pendingOp);
                    }
                    pendingOps.pendingDolUpdateAfter = null;
                }
                else if ((logEntry.status & 0x200) == 0)
                {
                    // Not a before image: this entry replaces the parked after image if its status
                    // 0x200 is clear; otherwise the parked one is discarded and nothing is kept.
                    pendingOps.pendingDolUpdateAfter = logEntry;
                }
                else
                {
                    pendingOps.pendingDolUpdateAfter = null;
                }
            }
            else if (pendingOps.pendingDolUpdateBefore != null && pendingOps.pendingDolUpdateAfter == null)
            {
                // Mirror of the branch above. A parked before image waits for an entry with
                // odcStat 0x100, which becomes the after image under the same 0x200 rule.
                pendingOp = pendingOps.pendingDolUpdateBefore;

                if ((logEntry.odcStat & 0x100) != 0)
                {
                    if (pendingOp.sybaseOpCode == 65)
                    {
                        // link only if neither entry has status flag 0x200 set
                        if ((((pendingOp.status & 0x200) == 0) && ((logEntry.status & 0x200) == 0)))
                        {
                            linkOperation = true;
                        }
                        else
                        {
                            linkOperation = false;
                        }
                    }
                    else
                    {
                        linkOperation = true;
                    }
                    if (linkOperation)
                    {
                        setAtomicUpdate(false, pendingOp, logEntry);
                    }
                    pendingOps.pendingDolUpdateBefore = null;
                }
                else if ((logEntry.status & 0x200) == 0)
                {
                    pendingOps.pendingDolUpdateBefore = logEntry;
                }
                else
                {
                    pendingOps.pendingDolUpdateBefore = null;
                }
            }

            else if ((logEntry.odcStat & 0x80) != 0)
            {
                // a left-over entry from an already linked operation is consumed, otherwise it is kept pending
                if (dolLeftOverOps.contains(objectId))
                {
                    dolLeftOverOps.remove(objectId);
                }
                else
                {
                    // Reached when neither side or both sides are parked; an existing parked
                    // before image is overwritten.
                    pendingOps.pendingDolUpdateBefore = logEntry;
                }
            }
            else if ((logEntry.odcStat & 0x100) != 0 && (logEntry.status & 0x200) == 0)
            {
                // An after image with status 0x200 clear is parked; an entry with neither odcStat
                // 0x80 nor 0x100 is ignored.
                pendingOps.pendingDolUpdateAfter = logEntry;
            }
        }
        else if (logEntry.sybaseOpCode == 49)
        {
            long objectId = logEntry.getObjectId();
            PendingOperations pendingOp = getPendingOperations(objectId);
            // Opcode 49 pairs by exact status: 97 parks the before image and 81 completes the
            // update with it. Any other status does nothing.
            if (logEntry.status == 97) {
                pendingOp.pendingDolUpdateBefore = logEntry;
            }
            else if (logEntry.status == 81) {
                setAtomicUpdate(false, pendingOp.pendingDolUpdateBefore, logEntry);
                pendingOp.pendingDolUpdateBefore = null;
            }
        }
        else {
            // A non-matching opcode 65 entry uses up one leftover marker for its object; removing
            // an id that is not in the list has no effect.
            if (65 == logEntry.sybaseOpCode) {
                long objectId = logEntry.getObjectId();
                dolLeftOverOps.remove(objectId);
            }
            if (Trace.isOn()) {
                Trace.traceAlways("entry filtered:" + logEntry.toString());
            }
        }
    }

    /** Search for INOOP entry.  Returns null when INOOP entry is not found. */
    private SybaseLogEntry findInoopEntry(int pageNo, int recordNo)
        throws CdcException
    {
        // Opened lazily on the first indirect entry, for this linker's transaction id.
        if (!inoopQueueOpen) {
            transactionQueues.openAuxQueue(txid, SybaseTransactionQueues.INOOP_QUEUE_ID);
            inoopQueueOpen = true;
        }
        // Reads forward until both page and record number match. Entries that do not match are
        // discarded by this method, and null is returned once the queue yields no more.
        while (true) {
            SybaseLogEntry inoopEntry =
                (SybaseLogEntry)transactionQueues.getNextEntryFromAuxQueue(txid, SybaseTransactionQueues.INOOP_QUEUE_ID);
            if (inoopEntry == null) {
                return null;
            }
            CurrentPosition logPosition = inoopEntry.getCurrentLogPosition();
            if (SybaseBookmarkHandler.getPageNo(logPosition) == pageNo &&
                SybaseBookmarkHandler.getRecordNo(logPosition) == recordNo) {
                return inoopEntry;
            }
        }
    }

    /**
     * Returns the record for the object, creating and storing an empty one the first time, so
     * callers never receive null.
     */
    private PendingOperations getPendingOperations(long objectId) {
        Long objectIdLong = objectId;
        PendingOperations pendingLists = pendingOperations.get(objectIdLong);
        if (pendingLists == null) {
            pendingLists = new PendingOperations(objectId);
            pendingOperations.put(objectIdLong, pendingLists);
        }
        return pendingLists;
    }
    
    /**
     * True for opcode 4 or 63 with status bit 0x4 clear, the complement of the insert-part test in
     * putEntry. Because && binds tighter than ||, each opcode is checked with its own status test.
     */
    public boolean isSimpleInsert(SybaseLogEntry logEntry) {
        return (logEntry.sybaseOpCode == 4) && ((logEntry.status &
            0x4) == 0) || ((logEntry.sybaseOpCode == 63) &&
                ((logEntry.status & 0x4) == 0));
    }

    /**
     * Same test for delete opcodes 5 and 66 with status bit 0x4 clear.
     */
    public boolean isSimpleDelete(SybaseLogEntry logEntry) {
        return (logEntry.sybaseOpCode == 5 &&
            (logEntry.status & 0x4) == 0) || (logEntry.sybaseOpCode ==
                66 && (logEntry.status & 0x4) == 0);
    }

    /** Returns whether the last processed entry completed a complex operation. */
    public boolean isOperationCompleted() {
        return currentComplexOperation != null;
    }

    public SybaseOperation getCurrentComplexOperation() {
        return currentComplexOperation;
    }

    /**
     * Builds a kind 1 operation. The transaction and object id come from the after entry, and the
     * images come from both entries.
     */
    private void setAtomicUpdate(boolean aplFormat, SybaseLogEntry beforeEntry, SybaseLogEntry afterEntry) {
        currentComplexOperation =
            new SybaseOperation(afterEntry.getTransactionId(), 1,
                afterEntry.getObjectId(), beforeEntry.getRawDataImage(),
                afterEntry.getRawDataImage(), aplFormat);
    }

    /**
     * Per-object parking area: a FIFO of delete parts, plus at most one parked before image and
     * one parked after image for DOL updates.
     */
    private static class PendingOperations {
        /** Pending delete parts waiting for their insert part. */
        private LinkedList<SybaseLogEntry> pendingDelete = new LinkedList<SybaseLogEntry>();
        /** Pending DOL before image. */
        private SybaseLogEntry pendingDolUpdateBefore;
        /** Pending DOL after image. */
        private SybaseLogEntry pendingDolUpdateAfter = null;

        private PendingOperations(long inObjectID) {
        }
    }

    /**
     * Closes the INOOP queue only if findInoopEntry opened it.
     */
    public void close() {
        if (inoopQueueOpen) {
            transactionQueues.closeAuxQueue(txid, SybaseTransactionQueues.INOOP_QUEUE_ID);
        }
    }
}
