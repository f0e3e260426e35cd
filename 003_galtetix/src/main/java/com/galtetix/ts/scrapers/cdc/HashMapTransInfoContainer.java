/*
 * Tracks open transactions per journal so that the oldest one still open can give a restart
 * position. Each journal keeps a linked list with the newest entry at the head and the oldest at
 * the tail, and one hash map shared by all journals finds entries by transaction id. A one-entry
 * cache of the last stored or looked-up transaction sits in front of the map; put fills it, and
 * construction, clear and removal of the cached id reset it. Removing or clearing entries hands
 * each one back to the owning TransactionQueues to release its resources.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Maintains the Order of transactions based on the log records that has the first position of the transaction.
 * This can be used to find open and incomplete transactions.
 */
public class HashMapTransInfoContainer implements TransInfoContainerIF {
    
    /**
     * Indexed by journal id from 0 to numJournals - 1; an id outside that range throws
     * ArrayIndexOutOfBoundsException in the per-journal methods.
     */
    private LinkedList<TransactionQueues.TransInfo>[] transInfoListArray = null;
    /**
     * Holds the same TransInfo objects as the lists, keyed by transaction id for lookups that
     * ignore the journal.
     */
    private HashMap<TransactionId,TransactionQueues.TransInfo> transInfoHash = null;
    /**
     * lastTransInfo always belongs to lastTxId and is kept only while that transaction is still in
     * the container.
     */
    private TransactionQueues.TransInfo lastTransInfo = null;
    private TransactionId lastTxId = null;
    private int numJournals;
    /**
     * Owner whose releaseTransactionResources is called for each entry that leaves through remove
     * or clear.
     */
    private TransactionQueues transactionQueues;

    public HashMapTransInfoContainer(TransactionQueues transactionQueues, int numJournals){
        this.transactionQueues = transactionQueues;
        this.numJournals = numJournals;
        initialize();
    }

    private void initialize(){
        this.transInfoHash = new HashMap<TransactionId, TransactionQueues.TransInfo>();
        this.transInfoListArray = new LinkedList[numJournals];
        for(int i =0; i < numJournals; i++)
        {
            this.transInfoListArray[i] = new LinkedList<TransactionQueues.TransInfo>();
        }
        resetCache();
    }

    @Override
    public long size(){
        // Counts the distinct transaction ids in the map, not the list entries summed over
        // journals.
        return transInfoHash.size();
    }

    @Override
    public void put(int journalId, TransactionId tid, TransactionQueues.TransInfo tinfo){
        // Adding at the head keeps each list ordered newest to oldest, and getEarliestOpenPosition
        // relies on that when it reads the tail.
        this.transInfoListArray[journalId].addFirst(tinfo);
        this.transInfoHash.put(tid, tinfo);
        //set the cache
        this.lastTxId = tid;
        this.lastTransInfo = tinfo;
    }

    @Override
    public boolean remove(int journalId, TransactionId tid)
            throws CdcException{

        boolean found = false;
        boolean isEarliestOpenTxn = false;
        ListIterator<TransactionQueues.TransInfo> iterator = transInfoListArray[journalId].listIterator();
        TransactionQueues.TransInfo transInfoObj = null;

        // Scans from the newest entry and stops at the first match, so the cost grows with how
        // long ago the transaction was opened.
        while(iterator.hasNext() && !found){
            transInfoObj = iterator.next();
            if(tid.equals(transInfoObj.transId)){
                found = true;
                iterator.remove();
                transactionQueues.releaseTransactionResources(transInfoObj);
                // True only when nothing followed the removed entry, so it was the tail and the
                // oldest open transaction. Example: in list C, B, A with A oldest, removing A
                // gives true and removing B gives false.
                isEarliestOpenTxn = !iterator.hasNext();
            }
        }

        if(found){
            this.transInfoHash.remove(tid);
        } else {
            // A miss leaves the map untouched and returns false; the assert fires only when
            // assertions are enabled, and otherwise the assumption is only logged.
            String errorString = "Attempting to discard transaction with txn id: " + tid + " for journal " + journalId + " but it was not found in the list of transactions";
            assert false: errorString;

            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), "");
        }

        //reset the cache if the tid we are removing is the last accessed tid
        if(tid.equals(lastTxId)){
            // Without this reset, getTransInfo could go on returning the removed entry, whose
            // resources are already released, through the cache.
            resetCache();
        }
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Discard transaction: " + tid.toString());
        }

        return isEarliestOpenTxn;
    }

    @Override
    public void clear()
            throws CdcException{

        if(transInfoListArray != null){
            for(int i =0; i < numJournals; i++)
            {
                LinkedList<TransactionQueues.TransInfo> transInfoList = transInfoListArray[i];
                Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoList.listIterator();
                while(txnListIterator.hasNext()){
                    TransactionQueues.TransInfo transInfoObj = txnListIterator.next();
                    // Each entry's resources are released before its list is emptied.
                    transactionQueues.releaseTransactionResources(transInfoObj);
                }
                transInfoList.clear();
            }
        }

        transInfoHash.clear();
        resetCache();
    }

    @Override
    public long computeMemoryForAllNonExemptInMemoryTxns() {
         // Sums estimated bytes over every journal's entries; an empty container yields 0.
         long totalMemForAllTxns = 0;
        if(transInfoListArray != null){
            for(int i =0; i < numJournals; i++)
            {
                LinkedList<TransactionQueues.TransInfo> transInfoList = transInfoListArray[i];
                Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoList.listIterator();
                while(txnListIterator.hasNext()){
                    TransactionQueues.TransInfo transInfoObj = txnListIterator.next();
                    //Only compute the memory utilization for transactions that still have a queued list
                    if (!transInfoObj.isExempt && transInfoObj.queueInfoObj.queueList != null) {
                        totalMemForAllTxns += transInfoObj.getEstimatedMemoryBytes();
                    }
                }
            }
        }
        return totalMemForAllTxns;
    }

    @Override
    public TransactionQueues.TransInfo getTransInfo(TransactionId txId){
        TransactionQueues.TransInfo transInfoObj = null;

        //check the cache
        if(txId.equals(lastTxId)){
            transInfoObj = lastTransInfo;
        } else {
            // A cache miss fills the cache only when the map has the id, so a null result never
            // replaces the cached pair.
            transInfoObj = transInfoHash.get(txId);

            if (transInfoObj != null) {
                //set the cache
                lastTxId = txId;
                lastTransInfo = transInfoObj;
            }
        }

        return transInfoObj;
    }

    @Override
    public boolean isTxInQueue(TransactionId txId) {

        boolean returnValue = false;

        //check the cache
        if(txId.equals(lastTxId)){
            // A cache hit counts as present because the cache is reset whenever its transaction is
            // removed or the container is cleared.
            returnValue = true;
        } else {
            TransactionQueues.TransInfo transInfoObj = transInfoHash.get(txId);

            if (transInfoObj != null) {
                //set the cache
                lastTxId = txId;
                lastTransInfo = transInfoObj;
                returnValue = true;
            }
        }

        return returnValue;
    }

    private void resetCache(){
        this.lastTxId = TransactionIdFactory.getInvalidTransactionId();
        this.lastTransInfo = null;
    }

    // Return the transaction id associated with the put to the queue, which is the same as the transaction
    // id from the log entry.
    @Override
    public TransactionId getQueueTransactionId(TransactionId entryTxid) {
        return entryTxid;
    }

    @Override
    public RestartPosition getEarliestOpenPosition(int journalId){
        if(transInfoListArray[journalId].isEmpty()) {
            return null;
        }

        // The tail is the oldest open transaction, so its first operation's log position is where
        // a restart must begin.
        return BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(transInfoListArray[journalId].getLast().firstOpLogPosition);
    }

    @Override
    public boolean hasAnyTransactionsForJournal(int journalId){
        return transInfoListArray[journalId].size() > 0;
    }

    @Override
    public Iterator<TransactionQueues.TransInfo> getTransactionIteratorForJournal(int journalId){
        // Walks the live list from newest to oldest; the descending iterator below walks it from
        // oldest to newest.
        return transInfoListArray[journalId].listIterator();
    }

    @Override
    public Iterator<TransactionQueues.TransInfo> getDescendingTxnIteratorForJournal(int journalId) {
        return transInfoListArray[journalId].descendingIterator();
    }

    @Override
    public int getNumberOfJournals(){
        return numJournals;
    }
}
