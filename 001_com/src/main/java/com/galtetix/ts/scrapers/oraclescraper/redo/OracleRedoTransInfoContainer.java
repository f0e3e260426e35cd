/*
 * Tracks the open redo transactions of a single journal, keeping a newest-first list plus two hash
 * indexes: one keyed by an id's slot/usn/sqn form and one by its slot/root-dba form. A one-entry
 * cache remembers the last match. put adds an entry to the list and to each index its id fully
 * specifies. matchTransactionId tries the cache, then each index, then the cached entry by equals,
 * then a list scan, and fills in unknown fields of the stored id so later lookups can hit an
 * index. remove and clear release entry resources through the shared TransactionQueues and reset
 * the cache.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.OracleRedoTransactionId;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.TransInfoContainerIF;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class OracleRedoTransInfoContainer implements TransInfoContainerIF {
    /**
     * Newest entry at the head and oldest at the tail; getEarliestOpenPosition and the return
     * value of remove both rely on this order.
     */
    private LinkedList<TransactionQueues.TransInfo> transInfoList;
    /**
     * Holds only entries whose stored id reports hasSlotUsnSqn, either at put time or after
     * updateTransInfoTxnIdFields completes it.
     */
    private HashMap<OracleRedoTransactionId,TransactionQueues.TransInfo> transInfoHashSlotUsnSqn = null;
    /**
     * Holds only entries whose id reports hasSlotRootDba; keys are wrappers so that hashing and
     * equality use the slot and root DBA.
     */
    private HashMap<TxnIdSlotRootDbaHashWrapper,TransactionQueues.TransInfo> transInfoHashSlotRootDba = null;
    /**
     * Reused probe for lookups and removals in the root-dba map, re-pointed with setTransactionId
     * before each use so no wrapper is allocated per call.
     */
    private TxnIdSlotRootDbaHashWrapper slotRootDbaLookupWrapper = null;
    private TransactionQueues transactionQueues;
    /**
     * Last matched entry and the exact id object used to match it; matchTransactionId compares
     * lastTxId by identity, so repeated calls with the same object skip all hashing and equals
     * work.
     */
    private TransactionQueues.TransInfo lastTransInfo = null;
    private OracleRedoTransactionId lastTxId = null;

    public OracleRedoTransInfoContainer(TransactionQueues transactionQueues, int numJournals) {
        this.transactionQueues = transactionQueues;
        initialize();
    }

    private void initialize() {
        transInfoList =  new LinkedList<TransactionQueues.TransInfo>();
        transInfoHashSlotUsnSqn = new HashMap<OracleRedoTransactionId, TransactionQueues.TransInfo>();
        transInfoHashSlotRootDba = new HashMap<TxnIdSlotRootDbaHashWrapper,TransactionQueues.TransInfo>();
        slotRootDbaLookupWrapper = new TxnIdSlotRootDbaHashWrapper();
        //For Oracle, there is only one journal, namely, redo
        lastTransInfo = null;
        // Reset to the invalid id rather than null, the same value remove and clear restore.
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();
    }

    public long size() {
        return transInfoList.size();
    }

    /**
     * May return the stored id rather than the argument; the stored one can have gained fields
     * from txId during the match.
     */
    public TransactionId getQueueTransactionId(TransactionId txId) {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        TransactionQueues.TransInfo transInfo = matchTransactionId(oraTxnId);

        if (transInfo == null) {
            return null;
        }

        return (TransactionId)transInfo.transId;

    }

    public TransactionQueues.TransInfo getTransInfo(TransactionId txId) {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        return matchTransactionId(oraTxnId);

    }

    /**
     * A miss is traced unconditionally, not only when compatible tracing is on.
     */
    public boolean isTxInQueue(TransactionId txId) {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        TransactionQueues.TransInfo transInfo = matchTransactionId(oraTxnId);
        if (transInfo == null) {
            Trace.traceAlways("Encountered a transaction which is not present in queue. Transaction details: " + oraTxnId);
        }
        return (transInfo != null);
    }
 
    /**
     * journalId is not consulted, since every entry goes into the one list. An id with neither
     * form fully specified lands in no index and is reachable only by the equals-based paths in
     * matchTransactionId.
     */
    public void put(int journalId, TransactionId txId, TransactionQueues.TransInfo tinfo) {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        transInfoList.addFirst(tinfo);

        if (oraTxnId.hasSlotUsnSqn()) {
            transInfoHashSlotUsnSqn.put(oraTxnId, tinfo);
        }
        if (oraTxnId.hasSlotRootDba()) {
            TxnIdSlotRootDbaHashWrapper slotRootDbaWrapper = new TxnIdSlotRootDbaHashWrapper(oraTxnId);
            transInfoHashSlotRootDba.put(slotRootDbaWrapper,tinfo);
        }

        // Priming the cache lets an immediate lookup with this same id object hit by identity.
        lastTransInfo = tinfo;
        lastTxId = oraTxnId;
    }

    /**
     * Scans from the newest entry, removes the first equal one, releases its resources, then drops
     * its index entries. Returns true only when the removed entry was the tail: for a list [C, B,
     * A], removing A leaves no next element and gives true, while removing B gives false. A null
     * or unknown txId is never matched; it triggers the assertion, logs an assumption and returns
     * false.
     */
    public boolean remove(int journalId, TransactionId txId) throws CdcException {
        boolean found = false;
        boolean isEarliestOpenTxn = false;
        ListIterator<TransactionQueues.TransInfo> iterator = transInfoList.listIterator();
        TransactionQueues.TransInfo transInfoObj = null;
        OracleRedoTransactionId oraTransInfoTxnId = null;

        while(iterator.hasNext() && !found)  {
            transInfoObj = iterator.next();
            oraTransInfoTxnId = (OracleRedoTransactionId)transInfoObj.transId;

            if (txId != null && txId.equals(oraTransInfoTxnId)) {
                found = true;
                iterator.remove();
                transactionQueues.releaseTransactionResources(transInfoObj);
                isEarliestOpenTxn = !iterator.hasNext();
            }				
        }

        if (found) {
            if (oraTransInfoTxnId.hasSlotUsnSqn()) {
                transInfoHashSlotUsnSqn.remove(oraTransInfoTxnId);
            }
            if (oraTransInfoTxnId.hasSlotRootDba()) {
                // The shared probe works here because the wrapper's equals compares the ids with
                // equals, not by reference.
                slotRootDbaLookupWrapper.setTransactionId(oraTransInfoTxnId);
                transInfoHashSlotRootDba.remove(slotRootDbaLookupWrapper);
            }
        } else {
            String errorString = "Attempting to discard transaction with txn id: " + txId + " for journal " + journalId + " but it was not found in the list of transactions"; 
            assert(false) : errorString;
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,new Object[] { errorString }),"");

        }

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace ("Discard transaction: " + txId);
        }


        //transaction is removed.  so the cache of the last transaction needs to be cleaned
        lastTransInfo = null;
        // Reset even when nothing was found.
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();
        return isEarliestOpenTxn;
    }


    /**
     * Releases every entry before emptying the list, then empties both indexes; an empty container
     * only resets the cache.
     */
    public void clear() throws CdcException {
        if (transInfoList != null) {
            Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoList.listIterator();

            while(txnListIterator.hasNext()) {
                TransactionQueues.TransInfo transInfoObj = txnListIterator.next();
                transactionQueues.releaseTransactionResources(transInfoObj);
            }		

            transInfoList.clear();
        }
        transInfoHashSlotUsnSqn.clear();
        transInfoHashSlotRootDba.clear();

        //transaction is removed.  so the cache of the last transaction needs to be cleaned
        lastTransInfo = null;
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();
    }


    /**
     * Sums getEstimatedMemoryBytes over entries that are not exempt and whose
     * queueInfoObj.queueList is non-null; returns 0 for an empty list.
     */
    public long computeMemoryForAllNonExemptInMemoryTxns() {
        long totalMemForAllTxns = 0;

        if (transInfoList != null) {
            Iterator<TransactionQueues.TransInfo> txnListIterator = transInfoList.listIterator();

            while(txnListIterator.hasNext()) {
                TransactionQueues.TransInfo transInfoObj = txnListIterator.next();

                if (!transInfoObj.isExempt) {
                    if (transInfoObj.queueInfoObj.queueList != null) {
                        totalMemForAllTxns += transInfoObj.getEstimatedMemoryBytes();

                    }
                }
            }
        }
        return totalMemForAllTxns;
    }

    /**
     * Merges fields from entryTid into the stored id when it has unknown fields. If the merge
     * newly completes a form, the entry is added to that form's index. For example, a stored id
     * with only slot/root-dba, matched by a list scan against an id that carries usn and sqn, is
     * afterwards also indexed by slot/usn/sqn.
     */
    private void updateTransInfoTxnIdFields(OracleRedoTransactionId entryTid, TransactionQueues.TransInfo transInfo) {
        OracleRedoTransactionId oraTransInfoTxnId = null;

        oraTransInfoTxnId = (OracleRedoTransactionId)((OracleRedoTransactionId)transInfo.transId);
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Matched " + entryTid.toString() + " to " + ((OracleRedoTransactionId)((OracleRedoTransactionId)transInfo.transId)).toString());
            if (oraTransInfoTxnId.hasUnknownFields()) {
                CompatibleTrace.trace ("Updated transaction id is " + oraTransInfoTxnId.toString());
            }
        }

        if (oraTransInfoTxnId.hasUnknownFields()) {
            boolean hasFullySpecifiedSlotUsnSqnBefore = oraTransInfoTxnId.hasSlotUsnSqn();
            boolean hasFullySpecifiedSlotRootDbaBefore = oraTransInfoTxnId.hasSlotRootDba();
            oraTransInfoTxnId.updateUnknownFields(entryTid);
            boolean hasFullySpecifiedSlotUsnSqnAfter = oraTransInfoTxnId.hasSlotUsnSqn();			
            if (!hasFullySpecifiedSlotUsnSqnBefore && hasFullySpecifiedSlotUsnSqnAfter) {
                transInfoHashSlotUsnSqn.put(oraTransInfoTxnId, transInfo);
            }
            boolean hasFullySpecifiedSlotRootDbaAfter = oraTransInfoTxnId.hasSlotRootDba();
            if (!hasFullySpecifiedSlotRootDbaBefore && hasFullySpecifiedSlotRootDbaAfter) {
                TxnIdSlotRootDbaHashWrapper slotRootDbaWrapper = new TxnIdSlotRootDbaHashWrapper(oraTransInfoTxnId);
                transInfoHashSlotRootDba.put(slotRootDbaWrapper, transInfo);
            }
        }
    }

    /**
     * Returns null when every step misses, and leaves the cache untouched in that case. Each hit
     * updates the cache and then the stored id's fields.
     */
    private TransactionQueues.TransInfo matchTransactionId(OracleRedoTransactionId entryTid) {
        boolean isFound = false;
        TransactionQueues.TransInfo transInfoObj = null; 

        //check the cache of the last transaction first.  Use == to avoid the comparison routine call
        //when the same txn id object is passed in again
        if (lastTxId == entryTid) {
            isFound = true;
            transInfoObj = lastTransInfo;
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Matched " + entryTid.toString() + " to " + lastTxId.toString());
            }
        } 

        //check if a fully qualified txn id can match the fully qualified transinfotxnid
        if (!isFound && entryTid.hasSlotUsnSqn()) {
            transInfoObj = transInfoHashSlotUsnSqn.get(entryTid);
            if (transInfoObj != null) {
                isFound = true;
                //update the last matched txn id and transInfo object
                lastTransInfo = transInfoObj;
                lastTxId = entryTid;
                //depending on if the txnid field has unknown values, we will then try to update it
                updateTransInfoTxnIdFields(entryTid, transInfoObj);
            }
        }

        // Reached when the slot/usn/sqn form is absent or misses in its index.
        if (!isFound && entryTid.hasSlotRootDba()) {
            slotRootDbaLookupWrapper.setTransactionId(entryTid);
            transInfoObj = transInfoHashSlotRootDba.get(slotRootDbaLookupWrapper);
            if (transInfoObj != null) {
                isFound = true;
                //update the last matched txn id and transInfo object
                lastTransInfo = transInfoObj;
                lastTxId = entryTid;
                updateTransInfoTxnIdFields(entryTid, transInfoObj);
            }
        }

        //check the last matched, that may have been a partially qualified txn id that matched the transInfo txn id
        if (!isFound && lastTransInfo != null && ((OracleRedoTransactionId)((OracleRedoTransactionId)lastTransInfo.transId)).equals(entryTid)) {
            isFound = true;
            transInfoObj = lastTransInfo;
            // Only lastTxId changes here, since lastTransInfo already holds the entry.
            lastTxId = entryTid;
            updateTransInfoTxnIdFields(entryTid, lastTransInfo);
        }

        // Scans newest-first with equals, so the most recently added equal entry wins.
        if (!isFound) {
            ListIterator<TransactionQueues.TransInfo> iterator = transInfoList.listIterator();
            while(iterator.hasNext()) {
                transInfoObj = iterator.next();
                if (((OracleRedoTransactionId)((OracleRedoTransactionId)transInfoObj.transId)).equals(entryTid)) {
                    isFound = true;
                    lastTransInfo = transInfoObj;
                    lastTxId = entryTid;
                    updateTransInfoTxnIdFields(entryTid, transInfoObj);
                    break;	
                }			
            }
        }

        if (!isFound) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Did not match " + entryTid.toString());
            }
            transInfoObj = null;
        }
        return transInfoObj;
    }


    //the oldest open transaction is at the end of the list, since new ones are added at the front
    public RestartPosition getEarliestOpenPosition(int journalId) {
        if (transInfoList.isEmpty()) {
            return null;
        }
        // The restart point is the first operation's log position of the oldest open transaction.
        return BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(transInfoList.getLast().firstOpLogPosition);
    }


    /**
     * journalId is ignored; the answer concerns the one list.
     */
    public boolean hasAnyTransactionsForJournal(int journalId) {
        return transInfoList.size() > 0;
    }

    /**
     * Yields entries newest-first; the descending variant below yields oldest-first.
     */
    public Iterator<TransactionQueues.TransInfo> getTransactionIteratorForJournal(int journalId) {
        return transInfoList.listIterator();
    }

    public Iterator<TransactionQueues.TransInfo> getDescendingTxnIteratorForJournal(int journalId) {
        return transInfoList.descendingIterator();
    }



    public int getNumberOfJournals() {
        return 1;
    }
    
    /**
     * Map key that hashes on root DBA XOR slot; rootDba 16 with slot 3 gives 19. Equality
     * delegates to the wrapped ids.
     */
    private static class TxnIdSlotRootDbaHashWrapper {
        private OracleRedoTransactionId transactionId;
        
        public TxnIdSlotRootDbaHashWrapper() {}
        
        public TxnIdSlotRootDbaHashWrapper(OracleRedoTransactionId txnId) {
            this.transactionId = txnId;
        }
        
        public void setTransactionId(OracleRedoTransactionId txnId) {
            this.transactionId = txnId;
        }
        
        public OracleRedoTransactionId getTransactionId() {
            return transactionId;
        }

        @Override
        public int hashCode() {
            return (int) transactionId.getRootDba() ^ transactionId.getSlot();
        }
        
        @Override
        public boolean equals(Object other) {
            // A null or foreign argument fails the instanceof test and gives false. The same id
            // object short-circuits to true before equals is called.
            boolean isEqual = false;
            if (other instanceof TxnIdSlotRootDbaHashWrapper) {
                OracleRedoTransactionId otherTxnId = ((TxnIdSlotRootDbaHashWrapper)other).transactionId;
                if (transactionId == otherTxnId) {
                    isEqual = true;
                } else {
                    isEqual = transactionId.equals(otherTxnId);
                }
            }
            return isEqual;
        }
        
        
    }
}
