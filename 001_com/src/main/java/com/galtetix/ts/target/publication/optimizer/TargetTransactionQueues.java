package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.CollxnIntHashTable;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class TargetTransactionQueues {

    private static final int INITIAL_SIZE_TXNQUEUE_ARRAY_LIST = 100;
    protected String subName;
    /**
     * The key is the journal id. Each list holds that journal's open transactions in creation
     * order.
     */
    private HashMap<String, LinkedList<TransInfo>> transInfoJournalMap = null;
    private HashMap<Long, TransInfo> transInfoHash = null;
    /**
     * Hits on this cache are reused by getTransInfo, isTxInQueue and
     * putTargetOperationIntoTxQueue.
     */
    private Long lastTxId = 0L;
    private TransInfo lastTransInfo = null;
    @TsStatistic
    public long curNumTxn = 0, numTxnProcessed = 0;
    /**
     * The estimated number of memory bytes used by all transaction queues
     */
    @TsStatistic
    public long numInMemoryTotalBytes = 0;
    private MemoryManager globalMemoryMgr = null;
    /**
     * Bytes counted locally but not yet reported to the global memory manager.
     */
    private int numInMemoryBatchIncBytes = 0;
    /**
     * Released bytes not yet reported to the global memory manager.
     */
    private int numInMemoryBatchDecBytes = 0;
    /**
     * The setting is in kilobytes and is read once at class load. For example, 64 becomes 65536
     * bytes.
     */
    private final static int BATCH_SIZE_IN_BYTES = TsProperties.getGlobalMemoryBatchSizeKb() * 1024;

    protected TargetTransactionQueues(String inSubName) throws InternalErrorException {
        subName = inSubName;
        globalMemoryMgr = MemoryManager.getMemoryManager();
        transInfoJournalMap = new HashMap<String, LinkedList<TransInfo>>();
        transInfoHash = new HashMap<Long, TransInfo>();
    }

    /**
     * Queued state of one transaction. journalId and bookmarkImage come from its first operation.
     */
    public class TransInfo {

        public Long transId;
        /*
         * bookmarkImage is the bookmark of the first replication operation of the transaction
         */
        public byte[] bookmarkImage;
        /*
         * Records the number of target operations that have been queued for a particular transaction
         */
        public int numTargetOperations;
        public byte[] sequencer;
        public CollxnIntHashTable repKeyHashTable = null;
        public String journalId;
        public QueueInfo queueInfoObj;

        protected TransInfo(Long inTransId, String journalId, byte[] bookmarkImageOfTxn, byte[] sequencer) {
            transId = inTransId;
            bookmarkImage = bookmarkImageOfTxn;
            this.sequencer = sequencer;
            this.journalId = journalId;
            repKeyHashTable = new CollxnIntHashTable();
            queueInfoObj = new QueueInfo();
        }

        protected long getEstimatedMemoryBytes() {
            return queueInfoObj.estimatedMemoryBytes;
        }

        public QueueInfo getQueueInfoObj() {
            return queueInfoObj;
        }

        @Override
        public String toString() {
            StringBuilder strBuffer = new StringBuilder();
            strBuffer.append(" Transaction Id: ");
            strBuffer.append(this.transId);
            strBuffer.append(" Bookmark in bytes:");
            strBuffer.append(Utils.hex(this.bookmarkImage));
            strBuffer.append(" Journal Id: ");
            strBuffer.append(this.journalId);

            return strBuffer.toString();
        }

        /**
         * Returns null once the queue has been released.
         */
        public ListIterator<TargetOperationIf> getTransInfoQueueIterator() {
            if (queueInfoObj.queueList != null) {
                return queueInfoObj.queueList.listIterator();
            } else {
                Necessity.necessity(true);
                return null;
            }
        }

        public boolean clearTransInfo(Long txnId) {
            TransInfo transInfoObj = getTransInfo(txnId);
            if (transInfoObj != null) {
                transInfoObj.repKeyHashTable = null;
                transInfoObj.queueInfoObj = null;
                return true;
            }
            return false;
        }
    }

    private static class QueueInfo {

        /**
         * Stays null until the first operation is queued and is set back to null when the
         * transaction's resources are released.
         */
        public ArrayList<TargetOperationIf> queueList = null;
        /**
         * The estimate number of memory bytes used by transaction queues elements
         */
        public int estimatedMemoryBytes = 0;

        protected QueueInfo() {
        }
    }

    public TransInfo getTransInfo(Long txId) {
        // Check the cached last looked-up transaction first.
        TransInfo transInfoObj = null;
        // A cache hit skips the hash lookup. lastTxId is set to 0L whenever nothing is cached.
        // Misses do not overwrite the cache.
        if (txId.equals(this.lastTxId)) {
            transInfoObj = this.lastTransInfo;
        } else {
            transInfoObj = transInfoHash.get(txId);
            if (transInfoObj != null) {
                this.lastTxId = txId;
                this.lastTransInfo = transInfoObj;
            }
        }
        return transInfoObj;
    }
    
    private void incNumTargetOperations(TransInfo transInfoObj, TargetOperationIf op) {
    	transInfoObj.numTargetOperations++;
    }

    boolean isTxInQueue(Long txId) {
        boolean returnValue = false;
        if (txId.equals(this.lastTxId)) {
            returnValue = true;
        } else {
            TransInfo transInfoObj = transInfoHash.get(txId);
            if (transInfoObj != null) {
                this.lastTxId = txId;
                this.lastTransInfo = transInfoObj;
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Appends a target operation to the queue of its transaction, creating the transaction if needed.
     * 
     * @return true if the operation put into the transaction queue is still in memory, else false
     */
    public boolean putTargetOperationIntoTxQueue(TargetOperationIf nextOp, Long transId, byte[] sequencer)
            throws CdcException {
        Long txId = transId;

        // Check the cached last looked-up transaction first.
        TransInfo transInfoObj = getTransInfo(txId);
        boolean txnExists = false;
        if (transInfoObj != null) {
            txnExists = true;

        } else {
            // inserted into the hash and the journal's list
            transInfoObj = createTransInfo(txId, nextOp, sequencer);
        }

        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        int nextEntryMemUsed = (int) nextOp.getMemoryEstimate();
        if (txnExists) {
            ArrayList<TargetOperationIf> queueList = queueInfoObj.queueList;
            if (queueList != null) {
                // The operation is queued before memory is checked, so on a false return it stays
                // in the list but is not counted in numTargetOperations or estimatedMemoryBytes.
                queueList.add(nextOp);
                if (!updateMemoryUsageOfTargetOperation(transInfoObj, nextEntryMemUsed)) {
                    return false;
                }
                queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
            } else {
                Necessity.necessity(true);
            }
        } else {
            // A new transaction is counted before the memory check, so it is counted even when
            // false is returned.
            this.curNumTxn++;
            queueInfoObj.queueList = new ArrayList<TargetOperationIf>(INITIAL_SIZE_TXNQUEUE_ARRAY_LIST);
            queueInfoObj.queueList.add(nextOp);
            if (!updateMemoryUsageOfTargetOperation(transInfoObj, nextEntryMemUsed)) {
                return false;
            }
            queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
        }
        incNumTargetOperations(transInfoObj, nextOp);
        return true;
    }

    private TransInfo createTransInfo(Long txId, TargetOperationIf op, byte[] sequencer) {
        // The first operation of a transaction must be a TargetDmlOpIf, or the cast throws. Its
        // journal name and bookmark become the transaction's journalId and bookmarkImage.
        String journalId = ((TargetDmlOpIf) op).getJournalNameForBookmark();
        if (Trace.isOn()) {
            Trace.traceBinary("New Transaction created for: ", op.getApplyOperationType().toString(), " ID: ", txId);
        }
        TransInfo transInfoObj = new TransInfo(txId, journalId, ((TargetDmlOpIf) op).getBookmark(), sequencer);
        // Each journal's list keeps transactions in the order they were created.
        if (transInfoJournalMap.containsKey(journalId)) {
            transInfoJournalMap.get(journalId).addLast(transInfoObj);
        } else {
            LinkedList<TransInfo> linkedListForHashMap = new LinkedList<TransInfo>();
            linkedListForHashMap.addLast(transInfoObj);
            transInfoJournalMap.put(journalId, linkedListForHashMap);
        }
        this.transInfoHash.put(txId, transInfoObj);
        this.lastTxId = txId;
        this.lastTransInfo = transInfoObj;
        return transInfoObj;
    }

    /**
     * Method to delete a transaction's entry from the hash and the journal's linked list
     */
    public void discardTransaction(Long txnId, String journalId) throws CdcException {
        // reset the cached last transaction if it is the one being discarded
        if (txnId.equals(this.lastTxId)) {
            this.lastTxId = 0L;
            this.lastTransInfo = null;
        }

        boolean found = false;
        // journalId must be the journal the transaction was created under. A journal with no list
        // makes this throw NullPointerException.
        ListIterator<TransInfo> iterator = transInfoJournalMap.get(journalId).listIterator();
        TransInfo transInfoObj = null;
        while (iterator.hasNext() && !found) {
            transInfoObj = iterator.next();
            if (txnId.equals(transInfoObj.transId)) {
                found = true;
                assert (transInfoObj.queueInfoObj.queueList != null) : "The target operation list has not been deleted for the TransInfo object";
                iterator.remove();
            }
        }
        assert (found) : "Attempting to discard a transaction that was not found in the list of transactions";

        if (Trace.isOn()) {
            Trace.traceBinary("Discard transaction: ", txnId);
        }
        // This removes only the bookkeeping entries. Queue memory is returned by
        // releaseTransactionResources, which callers invoke separately.
        this.transInfoHash.remove(txnId);
        // This is counted even if no matching entry was found and assertions are disabled.
        this.numTxnProcessed++;
    }

    /**
     * Releases the queue of the transaction and updates the global memory accounting.
     */
    public void releaseTransactionResources(TransInfo transInfoObj) throws CdcException {
        // This is decremented on every call. Memory is released only while the queue exists, and
        // the queue is then set to null, so a repeated call cannot release the same bytes twice.
        this.curNumTxn--;
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        if (queueInfoObj.queueList != null) {
            decNumInMemoryTotalBytes(queueInfoObj.estimatedMemoryBytes);
            releaseGlobalMemory(queueInfoObj.estimatedMemoryBytes);
            queueInfoObj.queueList = null;
        }
    }

    /**
     * Removes all entries from the Hash and Linked Lists and resets the statistics.
     */
    protected void clearTxnQueues() throws CdcException {
        if (this.transInfoJournalMap != null) {
            Collection<LinkedList<TransInfo>> journalIdCollection = transInfoJournalMap.values();
            for (LinkedList<TransInfo> journalIdEntry : journalIdCollection) {
                ListIterator<TransInfo> transInfoIterator = journalIdEntry.listIterator();
                while (transInfoIterator.hasNext()) {
                    TransInfo transInfoObj = transInfoIterator.next();
                    releaseTransactionResources(transInfoObj);
                }
            }
            this.transInfoJournalMap.clear();
        }
        if (this.transInfoHash != null) {
            this.transInfoHash.clear();
        }

        // Release any global memory accumulated within batch
        if (numInMemoryBatchDecBytes > 0) {
            globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
            numInMemoryBatchDecBytes = 0;
        }

        // The releases above are expected to have consumed every pending increment through
        // netting.
        assert numInMemoryBatchIncBytes == 0 : "Number of buffered txn queue inc bytes is not zero after clearing the txn queues!";

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("clear transaction IDs");
        }
        this.lastTxId = 0L;
        this.lastTransInfo = null;
        this.curNumTxn = 0L;
        this.numTxnProcessed = 0L;
        this.setNumInMemoryTotalBytes(0L);
    }

    void closeTxnQueues() throws CdcException {
        clearTxnQueues();
        // After this, lookups for any id other than the cached one throw. clearTxnQueues checks
        // for null, so it can still run.
        this.transInfoJournalMap = null;
        this.transInfoHash = null;
    }

    /**
     * Returns 0 for a transaction that is not queued.
     */
    public final int getNumTargetOperationForTxn(Long txnId) {
        TransInfo txnInfo = getTransInfo(txnId);
        if (null != txnInfo) {
            return txnInfo.numTargetOperations;
        }
        return 0;
    }

    /**
     * Dump all of the queued transaction metadata information to the trace
     */
    public void dumpTxnInfo() {
        Trace.traceAlways("Dumping transaction metadata for each transaction stored in the transaction queues");
        Collection<LinkedList<TransInfo>> journalIdCollection = transInfoJournalMap.values();
        for (LinkedList<TransInfo> journalIdEntry : journalIdCollection) {
            ListIterator<TransInfo> transInfoIterator = journalIdEntry.listIterator();
            while (transInfoIterator.hasNext()) {
                TransInfo transInfoObj = transInfoIterator.next();

                Trace.traceAlways(transInfoObj.toString());
            }
        }
    }

    /**
     * This method keeps track of the number of bytes that are allocated for storing target transactions in-memory.
     */
    private void incNumInMemoryTotalBytes(int increment) {
        this.numInMemoryTotalBytes += increment;

        assert (this.numInMemoryTotalBytes >= 0) : "Number of txn queue memory bytes in use must be greater than or equal to zero!";
    }

    /**
     * This method keeps track of the number of bytes that are released from storing target transactions in-memory.
     */
    private void decNumInMemoryTotalBytes(int decrement) {
        this.numInMemoryTotalBytes -= decrement;
        if (this.numInMemoryTotalBytes < 0) {
            // This is traced before the assertion so the values are recorded even when assertions
            // are disabled.
            Trace.traceAlways("Number of txn queue memory bytes in use must be greater than or equal to zero!"
                    + " decrement = " + Long.toString(decrement) + " bytes in memory = "
                    + Long.toString(this.numInMemoryTotalBytes));
        }

        assert (this.numInMemoryTotalBytes >= 0) : "Number of txn queue memory bytes in use must be greater than or equal to zero!";

    }

    /**
     * This method releases some given number of bytes against the global memory manager. The calls to the global
     * memory manager are batched until the batch size is exceeded.
     */
    private void releaseGlobalMemory(int numBytesToRelease) {

        // Offset the release against bytes not yet reported to the global memory manager
        if (numBytesToRelease > numInMemoryBatchIncBytes) {
            numBytesToRelease -= numInMemoryBatchIncBytes;
            numInMemoryBatchIncBytes = 0; // batch compensation
        } else {
            numInMemoryBatchIncBytes -= numBytesToRelease; // batch compensation
            numBytesToRelease = 0;
        }
        numInMemoryBatchDecBytes += numBytesToRelease;
        // The global manager is told only once the pending release is strictly larger than one
        // batch.
        if (numInMemoryBatchDecBytes > BATCH_SIZE_IN_BYTES) {
            globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
            numInMemoryBatchDecBytes = 0; // reset batch
        }
    }

    /**
     * This method accounts for the memory bytes used by a new target operation in the transaction queue storage.
     * 
     * @return false if the global memory manager does not allow the transaction in memory, else true
     */
    @SuppressWarnings("unused")
    private boolean updateMemoryUsageOfTargetOperation(TransInfo transInfoObj, int entryMemUsed) {
        boolean txnAllowedInMemory = true;

        int bytesToAddToGlobalMemory = entryMemUsed;

        // Batch up the work across this object in order to minimize the calls to the global memory mgr
        numInMemoryBatchIncBytes += bytesToAddToGlobalMemory;

        // The global manager is called only once the pending bytes strictly exceed one batch. If
        // it refuses, only this operation's bytes are removed from the pending count, and the rest
        // stays pending for the next attempt.
        if (numInMemoryBatchIncBytes > BATCH_SIZE_IN_BYTES) {
            // Increment the global in memory bytes
            if (!globalMemoryMgr.incNumInMemoryGlobalBytes(numInMemoryBatchIncBytes)) {
                txnAllowedInMemory = false;
                // this txn will not be able to go into memory.
                numInMemoryBatchIncBytes -= bytesToAddToGlobalMemory; // batch
                                                                      // compensation
            } else {
                numInMemoryBatchIncBytes = 0; // batch compensation
            }
        }
        // Track the local memory bytes
        incNumInMemoryTotalBytes(entryMemUsed);

        return txnAllowedInMemory;
    }

    public void setNumInMemoryTotalBytes(long numInMemoryTotalBytes) {
        this.numInMemoryTotalBytes = numInMemoryTotalBytes;
    }

}
