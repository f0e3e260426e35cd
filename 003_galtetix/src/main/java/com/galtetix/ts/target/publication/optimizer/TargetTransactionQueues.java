package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.CollxnIntHashTable;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The in memory data representation of read transactions. Read operation is added to the queue until a commit is found.
 *
 */
public class TargetTransactionQueues {


    /** The initial size of the java ArrayList objects that are used to hold the queue of TargetOperations */
    private static final int INITIAL_SIZE_TXNQUEUE_ARRAY_LIST = 100;


    /** The Subscription name */
    protected String subName;

    /** HashMap that contains there list of uncommitted transactions in memory */
    private HashMap<String, LinkedList<TransInfo>> transInfoJournalMap = null;
    /** HashMap that contains the uncommitted transactions in memory */
    private HashMap<Long, TransInfo> transInfoHash = null;

    /** Transaction Id of the transaction that is the most recently inserted into transInfoHash */
    private Long lastTxId = 0L;
    /** The TransInfo object for the the most recently inserted transaction id */
    private TransInfo lastTransInfo = null;

    /** The current number of uncommitted transactions in memory */
    @TsStatistic
    public long curNumTxn = 0;

    /** The number of transactions processed */
    @TsStatistic
    public long numTxnProcessed = 0;

    /** Number of bytes currently in memory by the uncommitted transactions in the txn queue */
    @TsStatistic
    public long numInMemoryTotalBytes = 0;

    /** The global memory manager for the replication engine */
    private MemoryManager globalMemoryMgr = null;

    /** Total number of bytes allocated within a batch by this subscription. The batch can be
     * either incremental or decremental bytes. */
    private int numInMemoryBatchIncBytes = 0;
    /**
     * Both counters hold bytes not yet reported to the global memory manager. They are passed on
     * only after exceeding BATCH_SIZE_IN_BYTES; for example, 1024 KB configured gives 1,048,576
     * bytes.
     */
    private int numInMemoryBatchDecBytes = 0;

    /** The size of a batch of in-memory bytes, applied to both incremental and
     * decremental bytes */
    private static final int BATCH_SIZE_IN_BYTES = TsProperties.getGlobalMemoryBatchSizeKb() * 1024;

    /**
     * Constructor
     * Creates two hash maps:
     *  (1) to store the list of transactions per journal, and
     *  (2) to store the transactions by transaction id
     *
     * @param inSubName subscription name
     *
     */
    protected TargetTransactionQueues(String inSubName) throws InternalErrorException {
        subName = inSubName;
        globalMemoryMgr = MemoryManager.getMemoryManager();
        transInfoJournalMap = new HashMap<String, LinkedList<TransInfo>>();
        // Both maps hold the same TransInfo objects: one indexed by journal in arrival order, one
        // by transaction id. Every add or remove must touch both.
        transInfoHash = new HashMap<Long, TransInfo>();
    }

    /**
     *
     * The transaction information with the queue to server open transactions
     *
     */
    public class TransInfo{
        /** The Transaction Id of a transaction */
        public Long transId;

        /** The bookmark image of a transaction */
        public byte[] bookmarkImage;

        /** The number of target operations for a transaction */
        public int numTargetOperations;

        /** The sequencer value for the transaction */
        public byte[] sequencer;

        /* This hash table stores a list of replication keys for, respectively, Insert, Update, and Delete operations
           that have been seen for the transaction. */
        public CollxnIntHashTable repKeyHashTable = null;

        /** The journal id that this transaction uses */
        public String journalId;

        /** The in memory queue of target operations for a transaction */
        public QueueInfo queueInfoObj;

        /**
         * Constructor
         * Instantiates the queue info and repKeyHashTable for the transInfo
         * @param inTransId transaction ID
         * @param journalId the journal id this transaction uses
         * @param bookmarkImageOfTxn bookmark image
         * @param sequencer the sequencer value
         */
        protected TransInfo(Long inTransId, String journalId, byte[] bookmarkImageOfTxn, byte[] sequencer) {
            transId = inTransId;
            bookmarkImage = bookmarkImageOfTxn;
            this.sequencer = sequencer;
            this.journalId = journalId;
            repKeyHashTable = new CollxnIntHashTable();
            // The queue list itself is created by putTargetOperationIntoTxQueue; until then
            // getTransInfoQueueIterator returns null.
            queueInfoObj = new QueueInfo();
        }

        /**
         * @return the estimated amount of bytes used to store the transaction's operations
         */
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
            strBuffer.append(transId);
            strBuffer.append(" Bookmark in bytes:");
            strBuffer.append(Utils.hex(bookmarkImage));
            strBuffer.append(" Journal Id: ");
            strBuffer.append(journalId);
            return strBuffer.toString();
        }


        /** Retrieve the ListIterator for an in-memory target operations queue for a transaction.
        *  @return ListIterator The list iterator for the in memory queue of the transaction, or null if
        *   the queue does not exist.
        */
        public ListIterator<TargetOperationIf> getTransInfoQueueIterator() {

            if (queueInfoObj.queueList != null) {               // The queue list exists; return the iterator
                return queueInfoObj.queueList.listIterator();
            } else {           // Queue list does not exist... invalid
                Necessity.necessity(true, EventAgentType.TARGET);
            }
            return null;        // Make the compiler happy
        }

        /**
        * This method will clear objects that are part of the TransInfo
        * class
        * @param txnId the transaction ID
        * @return true if the transaction ID is found, false if not
        */
        public boolean clearTransInfo(Long txnId) {
            // Looks txnId up through the outer queues, which also moves the cache, and clears
            // whatever entry it finds, not necessarily this object. That entry's queueInfoObj
            // becomes null, so getEstimatedMemoryBytes, getTransInfoQueueIterator and
            // releaseTransactionResources can no longer be used on it.
            TransInfo transInfoObj = getTransInfo(txnId);
            if (transInfoObj != null) {
                transInfoObj.repKeyHashTable = null;
                transInfoObj.queueInfoObj = null;
                return true;
            }
            return false;
        }
    }

    /**
     * Contains an in-memory queue of target operations for a transaction.
     */
    private class QueueInfo {

        public ArrayList<TargetOperationIf> queueList = null;

        /* Estimated number of in-memory bytes used for the transaction */
        public int estimatedMemoryBytes = 0;

        protected QueueInfo() {

        }
    }

    /**
     * returns the TransInfo for a txId
     * @param txId the target operation transaction id
     * @return transInfoObj the TransInfo object for txId
     */
    public TransInfo getTransInfo(Long txId) {
        // 0L is the empty-cache value of lastTxId, so a txId of 0 is answered from the cache with
        // lastTransInfo and no hash lookup. A null txId throws NullPointerException.
        TransInfo transInfoObj = null;

        // Check to see if it's still in the cache for the last new transaction, else perform hashtable lookup (time consuming)
        if (txId.equals(lastTxId)) {
            // Transaction ID exists in cache, use it
            transInfoObj = lastTransInfo;
        } else {
            // Transaction ID doesn't exist in cache, perform hashtable lookup
            transInfoObj = transInfoHash.get(txId);
            // Only hits replace the cache, so looking up an unknown id does not evict the last
            // transaction.
            if(transInfoObj != null) {
                // Set the next cache entry for "last" transaction information object
                lastTxId = txId;
                lastTransInfo = transInfoObj;
            }
        }
        return transInfoObj;
    }

    /**
     * increments the number of target operations in a txId
     * @param transInfoObj the transaction information object
     * @param op this is the target operation
     */
    private void incNumTargetOperations(TransInfo transInfoObj, TargetOperationIf op) {

        transInfoObj.numTargetOperations++;

    }


    /**
     * Checks if a transaction Id is found in the TransInfo HashMap
     * @return true if the txId exists and false if txId does not exist
     */
    boolean isTxInQueue(Long txId) {
        boolean returnValue = false;
        // Check to see if it's still in the cache for the last new transaction, else perform hashtable lookup (time consuming)
        if(txId.equals(lastTxId)) {
            // A match on lastTxId counts as present without consulting the hash or lastTransInfo.
            returnValue = true;
        } else {
            TransInfo transInfoObj = transInfoHash.get(txId);
            // Check to see if the transaction is in the memory queue
            if(transInfoObj != null) {
                // Set last tx id;
                lastTxId = txId;
                // A hit moves the cache to this transaction, as getTransInfo does.
                lastTransInfo = transInfoObj;
                returnValue = true;
            }
        }
        return returnValue;
    }



    /**
     * Puts a target operation into a Transaction Queue;
     * @param nextOp the target operation
     * @param transId the transaction id
     * @param sequencer the sequencer value for the transaction
     * @return false if the memory for the operation could not be accounted in the global memory manager
     */
    public boolean putTargetOperationIntoTxQueue(TargetOperationIf nextOp, Long transId, byte[] sequencer) throws CdcException {
        int nextEntryMemUsed;

        // Query the queue to see whether the transaction id is among the currently active transactions
        Long txId = transId;
        // Null here means the id is new. createTransInfo then registers it in both maps and in the
        // cache before its queue list exists.
        TransInfo transInfoObj = getTransInfo(txId);
        boolean txnExists = false;
        if(transInfoObj != null) {
            txnExists = true;
        } else {    // Transaction id is not among the currently active transactions
            // Create a transaction object for the new transaction
            transInfoObj = createTransInfo(txId, nextOp, sequencer);
        }

        // Place the target operation object into the queue and increment the total number of target operations for the transaction
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        nextEntryMemUsed = (int) nextOp.getMemoryEstimate();
        if (txnExists) {                    // means that queue has been set up for target operations for this transaction
            ArrayList<TargetOperationIf> queueList = queueInfoObj.queueList;
            if (queueList != null) {
                queueList.add(nextOp);
                // On false the operation is already in queueList, but numTargetOperations is not
                // incremented for it.
                if (!updateMemoryUsageOfTargetOperation(transInfoObj, nextEntryMemUsed)) {
                    return false;
                } else {
                    queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
                }
            } else {           // Queue list does not exist... invalid
                Necessity.necessity(true, EventAgentType.TARGET);
            }
        } else {                            // means that queue has NOT been set up for target operations for this transaction
            // curNumTxn counts a transaction once, when its queue list is first created;
            // releaseTransactionResources decrements it.
            curNumTxn++;
            queueInfoObj.queueList = new ArrayList<TargetOperationIf>(INITIAL_SIZE_TXNQUEUE_ARRAY_LIST);
            queueInfoObj.queueList.add(nextOp);
            if (!updateMemoryUsageOfTargetOperation(transInfoObj, nextEntryMemUsed)) {
                return false;
            } else {
                queueInfoObj.estimatedMemoryBytes += nextEntryMemUsed;
            }
        }
        incNumTargetOperations(transInfoObj, nextOp);
        return true;
    }


    /**
     * Adds a transaction information to the transInfoHash and transInfoJournalMap tables when a new transaction is encountered.
     * @param txId the transaction id
     * @param op the operation in that transaction
     * @param sequencer the sequencer value for the transaction
     * @return transInfoObj the transaction information object for the transaction id
     */
    private TransInfo createTransInfo(Long txId, TargetOperationIf op, byte[] sequencer) {
        TransInfo transInfoObj;
        // This is a new transaction, so place the transaction and its associated bookmark image into the hash table
        String journalId = ((TargetDmlOpIf)op).getJournalNameForBookmark();
        if (Trace.isOn())
            Trace.traceBinary("New Transaction created for: ", op.getApplyOperationType().toString(), " ID: ", txId);
        transInfoObj = new TransInfo(txId,journalId, ((TargetDmlOpIf)op).getBookmark(), sequencer);
        // Transactions are appended, so each journal's list stays in the order transactions were
        // first seen.
        if (transInfoJournalMap.containsKey(journalId)) {
            transInfoJournalMap.get(journalId).addLast(transInfoObj);
        } else {
            LinkedList<TransInfo> linkedListForHashMap = new LinkedList<TransInfo>();
            linkedListForHashMap.addLast(transInfoObj);
            transInfoJournalMap.put(journalId,linkedListForHashMap);
        }
        transInfoHash.put(txId, transInfoObj);
        lastTxId = txId;
        lastTransInfo = transInfoObj;
        return transInfoObj;

    }

    /**
     * Discard the transaction. A transaction can be discarded when a rollback operation is encountered
     * @param txnId the transaction id
     * @param journalId the journal id this transaction uses
     */
    public void discardTransaction(Long txnId, String journalId) throws CdcException {
        boolean found = false;
        // The cache is reset first so that getTransInfo stops returning this transaction once it
        // is removed.
        if(txnId.equals(lastTxId)) {
            lastTxId = 0L;
            lastTransInfo = null;
        }
        // journalId must be the one recorded at creation; an unknown journal throws
        // NullPointerException. The scan is linear in that journal's open transactions and stops
        // at the first match.
        ListIterator<TransInfo> iterator = transInfoJournalMap.get(journalId).listIterator();
        TransInfo transInfoObj = null;
        while (iterator.hasNext() && !found) {
            transInfoObj = iterator.next();
            if(txnId.equals(transInfoObj.transId)) {
                found = true;
                // With assertions on, a transaction must be discarded before
                // releaseTransactionResources nulls its queueList.
                assert transInfoObj.queueInfoObj.queueList != null : "The target operation list has not been deleted for the TransInfo object";
                iterator.remove();
            }
        }
        assert found : "Attempting to discard a transaction that was not found in the list of transactions";
        if (Trace.isOn())
            Trace.traceBinary("Discard transaction: ", txnId);
        // Discarding neither releases memory nor decrements curNumTxn; releaseTransactionResources
        // does that. numTxnProcessed counts every discard.
        transInfoHash.remove(txnId);
        numTxnProcessed++;
    }


    /**
     * This method releases all of the transaction resources associted
     * with a transaction
     * @param transInfoObj trasaction information object associted with metadata for transaction
     */
    public void releaseTransactionResources(TransInfo transInfoObj) throws CdcException {

        // curNumTxn drops on every call, but memory is released only while queueList is non-null.
        // A second call for the same transaction therefore lowers the count again but not the
        // bytes.
        curNumTxn--;

        // Update the memory usage if a queue list is present
        QueueInfo queueInfoObj = transInfoObj.queueInfoObj;
        if (queueInfoObj.queueList != null) {
            decNumInMemoryTotalBytes(queueInfoObj.estimatedMemoryBytes);
            releaseGlobalMemory(queueInfoObj.estimatedMemoryBytes);
            queueInfoObj.queueList = null;
        }
    }

    /**
     * Clear the txn queues.
     * @throws CdcException if releasing the transaction resources fails
     */
    protected void clearTxnQueues() throws CdcException {

        // The maps are null after closeTxnQueues. Clearing then only resets the counters and
        // flushes pending bytes.
        if(transInfoJournalMap != null){
            for (String journalId: transInfoJournalMap.keySet()) {
                ListIterator<TransInfo> transInfoIterator = transInfoJournalMap.get(journalId).listIterator();
                while (transInfoIterator.hasNext()) {
                    TransInfo transInfoObj = transInfoIterator.next();
                    // Release the transaction resources for the TransInfo object
                   releaseTransactionResources(transInfoObj);
                }

            }
            // Cleared after the loop, because removing keys while iterating keySet would throw
            // ConcurrentModificationException.
            transInfoJournalMap.clear();
        }
        if(transInfoHash != null) {
            transInfoHash.clear();
        }
        // Pending decremental bytes are flushed here even below a full batch, so the global count
        // is not left too high.
        if (numInMemoryBatchDecBytes > 0) {
            globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
            numInMemoryBatchDecBytes = 0;
        }
        assert numInMemoryBatchIncBytes == 0 : "Number of buffered txn queue inc bytes is not zero after clearing the txn queues!";
        if (CompatibleTrace.isOn())
            CompatibleTrace.trace("clear transaction IDs");
        lastTxId = 0L;
        lastTransInfo = null;
        // Counters are reset after the release loop, which itself decrements curNumTxn.
        curNumTxn = 0;
        numTxnProcessed = 0;
        setNumInMemoryTotalBytes(0);
    }


    /**
     * Close in memory txn queue structures (for current transactions).
     * @throws CdcException if failed to close the txn queues
     */
    void closeTxnQueues() throws CdcException {
        clearTxnQueues();
        // After this, putTargetOperationIntoTxQueue, discardTransaction and dumpTxnInfo throw
        // NullPointerException; clearTxnQueues stays callable.
        transInfoJournalMap = null;
        transInfoHash = null;
    }

    /**
     * Gets the total number of target operations for this transaction
     *
     * @param txnId transaction id
     * @return int number of target operations for this transaction
     */
    public final int getNumTargetOperationForTxn(Long txnId) {
        TransInfo txnInfo = getTransInfo(txnId);

        if (null != txnInfo) {
            return txnInfo.numTargetOperations;
        } else {
            // An unknown transaction and one with no operations both give 0.
            return 0;
        }
    }


    /** Dump information about the transaction information objects stored in the transaction queues */
    public void dumpTxnInfo(){
        TransInfo transInfoObj;
        Trace.traceAlways("Dumping transaction metadata for each transaction stored in the transaction queues");
        // Journals come out in HashMap order; transactions within a journal come out in arrival
        // order.
        for (String journalId: transInfoJournalMap.keySet()) {
            ListIterator<TransInfo> transInfoIterator = transInfoJournalMap.get(journalId).listIterator();
            while (transInfoIterator.hasNext()) {
                transInfoObj = transInfoIterator.next();
                Trace.traceAlways(transInfoObj.toString());
            }
        }
    }

    /** Increment the number of bytes used by operations in memory stored in the transaction */
    private void incNumInMemoryTotalBytes(int increment) {

        numInMemoryTotalBytes += increment;
        assert numInMemoryTotalBytes >= 0 : "Number of txn queue memory bytes in use must be greater than or equal to zero!";
    }

    /** Decrement the number of bytes used by operations in memory stored in the transaction */
    private void decNumInMemoryTotalBytes(int decrement) {

        numInMemoryTotalBytes -= decrement;
        // Traced unconditionally so that a negative total shows up even when assertions are off.
        if(numInMemoryTotalBytes < 0)
            Trace.traceAlways("Number of txn queue memory bytes in use must be greater than or equal to zero! decrement = " + Long.toString(decrement) + " bytes in memory = " + Long.toString(numInMemoryTotalBytes));
        assert numInMemoryTotalBytes >= 0 : "Number of txn queue memory bytes in use must be greater than or equal to zero!";
    }

    /** Update the global memory manager to release incremental / decremental bytes. */
    private void releaseGlobalMemory(int numBytesToRelease) {

        // First update our own incremental bytes, then decremental bytes.
        if (numBytesToRelease > numInMemoryBatchIncBytes ) {
            // Bytes still pending as incremental were never reported, so they cancel locally
            // first; only the remainder becomes decremental. Example: with 300 pending, releasing
            // 500 leaves 0 pending and adds 200. Releasing 100 instead leaves 200 pending and adds
            // nothing.
            numBytesToRelease -= numInMemoryBatchIncBytes;
            numInMemoryBatchIncBytes = 0;
        } else {
            numInMemoryBatchIncBytes -= numBytesToRelease;
            numBytesToRelease = 0;
        }
        numInMemoryBatchDecBytes += numBytesToRelease;

        // Pass the decremental bytes to the global memory manager once a full batch is reached
        if (numInMemoryBatchDecBytes > BATCH_SIZE_IN_BYTES) {
            // Passed on only once the total exceeds the batch size, not on merely reaching it.
            globalMemoryMgr.decNumInMemoryGlobalBytes(numInMemoryBatchDecBytes);
            numInMemoryBatchDecBytes = 0;
        }
    }

    /** Update the memory usage and account for it in the global  memory manager. */
    private boolean updateMemoryUsageOfTargetOperation(TransInfo transInfoObj, int entryMemUsed) {
        boolean txnAllowedInMemory = true;
        int bytesToAddToGlobalMemory = entryMemUsed;

        // The increment is buffered locally and reported to the global manager only in amounts
        // larger than BATCH_SIZE_IN_BYTES.
        numInMemoryBatchIncBytes += bytesToAddToGlobalMemory;
        if (numInMemoryBatchIncBytes > BATCH_SIZE_IN_BYTES) {           // For every "BATCH_SIZE_IN_BYTES" of data, we increase the global memory count by "BATCH_SIZE_IN_BYTES"; We do this to reduce the synchronization overhead in access the global memory manager.
            // The whole pending amount is offered at once. On refusal only this operation's bytes
            // are taken back, so the earlier pending bytes are offered again on the next call.
            if (!globalMemoryMgr.incNumInMemoryGlobalBytes(numInMemoryBatchIncBytes)) {
                txnAllowedInMemory = false;
                // Roll back the memory usage increment.
                numInMemoryBatchIncBytes -= bytesToAddToGlobalMemory;
            } else {
                numInMemoryBatchIncBytes = 0;
            }
        }
        // The subscription total grows even when the global manager refused, so
        // numInMemoryTotalBytes includes refused operations.
        incNumInMemoryTotalBytes(entryMemUsed);
        return txnAllowedInMemory;
    }

    /** Sets the number of bytes currently in memory by the uncommitted transactions */
    public void setNumInMemoryTotalBytes(long value) {
        // Overwrites the statistic without touching the pending batch counters or the global
        // manager.
        this.numInMemoryTotalBytes = value;
    }

}
