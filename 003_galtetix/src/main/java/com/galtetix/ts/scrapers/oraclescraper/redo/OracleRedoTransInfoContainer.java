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
import com.galtetix.ts.scrapers.cdc.TransactionQueues.TransInfo;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * CDC queue container which encapsulates a linked list of transInfo objects and
 * two hash maps of transInfo objects, one keyed off USN and SQN and another
 * keyed off of root DBA and slot.
 *
 * The class knows when and how to populate the hashmaps and thus removes some
 * less-than-modular responsibilities from TransactionQueues
 */
public class OracleRedoTransInfoContainer implements TransInfoContainerIF
{
    private TransactionQueues transactionQueues;

    private LinkedList<TransInfo> transInfoList;

    private HashMap<OracleRedoTransactionId, TransInfo> transInfoHashSlotUsnSqn = null;
    private HashMap<TxnIdSlotRootDbaHashWrapper, TransInfo> transInfoHashSlotRootDba = null;

    private TxnIdSlotRootDbaHashWrapper slotRootDbaLookupWrapper = null;

    private TransInfo lastTransInfo = null;
    private OracleRedoTransactionId lastTxId = null;

    /**
     * numJournals is not used; this container always holds a single journal.
     */
    public OracleRedoTransInfoContainer(TransactionQueues transactionQueues, int numJournals)
    {
        this.transactionQueues = transactionQueues;
        initialize();
    }

    /**
     * Initialize the per-journal data structures
     */
    private void initialize()
    {
        transInfoList = new LinkedList<TransInfo>();

        transInfoHashSlotUsnSqn = new HashMap<OracleRedoTransactionId, TransInfo>();
        transInfoHashSlotRootDba = new HashMap<TxnIdSlotRootDbaHashWrapper, TransInfo>();

        slotRootDbaLookupWrapper = new TxnIdSlotRootDbaHashWrapper();

        /** Reset the cached last lookup **/
        lastTransInfo = null;
        // The cached id starts as the invalid-id object rather than null, so the identity check in
        // matchTransactionId can always dereference it.
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();
    }

    /**
     * Returns the number of transactions in the container
     * @return number of transactions
     */
    @Override
    public long size()
    {
        return transInfoList.size();
    }

    /**
     * For the given transaction ID, search in the linked list if that transaction has an entry
     * @param txId the transaction id to be searched for in the container
     * @return  the transaction ID as found in the container or null if the transaction ID was
     * not found
     */
    @Override
    public TransactionId getQueueTransactionId(TransactionId txId)
    {
        // Every incoming id is cast to the Oracle type; any other TransactionId type fails here.
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        TransInfo transInfo = matchTransactionId(oraTxnId);

        if (transInfo == null)
        {
            return null;
        }
        return transInfo.transId;
    }

    /**
     * For the given transaction id, get the corresponding transInfo object
     *
     * @param txId - ID of the transaction
     * @return  the transInfo object
     */
    @Override
    public TransInfo getTransInfo(TransactionId txId)
    {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        return matchTransactionId(oraTxnId);
    }

    /**
     * For the given transaction ID, search in the container to check if a transaction with
     * that ID has been added to it
     * @param txId the transaction id to be searched for in the container
     * @return  true - if the transaction ID was found in the container
     * @return false - if the transaction ID was not found
     */
    @Override
    public boolean isTxInQueue(TransactionId txId)
    {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;
        TransInfo transInfo = matchTransactionId(oraTxnId);
        if (transInfo == null)
        {
            // A miss is traced unconditionally, even when tracing is off.
            Trace.traceAlways("Encountered a transaction which is not present in queue. Transaction details: " + oraTxnId);
        }

        return transInfo != null;
    }

    /**
     * Stores a mapping between the given transaction ID and the given transaction info.
     *
     * @param journalId - Unused for Oracle as we only having one journal per database
     * @param txId - the transaction ID for which a mapping needs to be stored
     * @param tinfo - the transaction info that needs to be mapped
     */
    @Override
    public void put(int journalId, TransactionId txId, TransInfo tinfo)
    {
        OracleRedoTransactionId oraTxnId = (OracleRedoTransactionId)txId;

        //
        // Add to the front of the linked list
        //
        transInfoList.addFirst(tinfo);

        //
        // Depending on what the added transaction ID contains, add it to the corresponding hashmap
        //
        if (oraTxnId.hasSlotUsnSqn() == true)
        {
            // An id may be indexed in both maps, one, or neither. If neither, it can only be found
            // by the list walk in matchTransactionId.
            transInfoHashSlotUsnSqn.put(oraTxnId, tinfo);
        }

        if (oraTxnId.hasSlotRootDba() == true)
        {
            // Index by slot and root DBA as well
            TxnIdSlotRootDbaHashWrapper slotRootDbaWrapper = new TxnIdSlotRootDbaHashWrapper(oraTxnId);
            transInfoHashSlotRootDba.put(slotRootDbaWrapper, tinfo);
        }

        // The newly added transaction becomes the cached last lookup, since the next redo entry
        // usually belongs to it.
        lastTransInfo = tinfo;
        lastTxId = oraTxnId;
    }

    /**
     * Removes the given transaction from the container, wherever the transaction ID is found across the various
     * container maps used to optimize lookup
     *
     * @param journalId - Unused for Oracle as we are only having one journal per database
     * @param txId - transaction id to identify the transaction
     * @throws CdcException
     */
    @Override
    public boolean remove(int journalId, TransactionId txId) throws CdcException
    {
        boolean found = false, isEarliestOpenTxn = false;
        ListIterator<TransInfo> iterator = transInfoList.listIterator();
        TransInfo transInfoObj = null;
        OracleRedoTransactionId oraTransInfoTxnId = null;

        //
        // Iterate until the transaction is found
        //
        while(iterator.hasNext() && found == false)
        {
            transInfoObj = iterator.next();
            oraTransInfoTxnId = (OracleRedoTransactionId)transInfoObj.transId;

            // A null txId never matches, so removing null always takes the not-found path.
            if (txId != null && txId.equals(oraTransInfoTxnId))
            {
                found = true;

                // Remove the entry from the linked list
                iterator.remove();
                transactionQueues.releaseTransactionResources(transInfoObj);
                // If nothing follows the removed element, it was the tail, meaning the oldest open
                // transaction. Only then does remove return true.
                isEarliestOpenTxn = !iterator.hasNext();
            }
        }

        if(found)
        {
            // Remove the entry from the hashmaps
            // Run the removes only when found is true, to improve performance but also
            // to prevent false removes from the hashmaps
            if (oraTransInfoTxnId.hasSlotUsnSqn() == true)
            {
                // Removes by the id held in the list, which may have gained fields since put,
                // rather than by the caller's id.
                transInfoHashSlotUsnSqn.remove(oraTransInfoTxnId);
            }

            if (oraTransInfoTxnId.hasSlotRootDba() == true)
            {
                // Reuses the shared wrapper to avoid allocating a key just for the removal.
                slotRootDbaLookupWrapper.setTransactionId(oraTransInfoTxnId);
                transInfoHashSlotRootDba.remove(slotRootDbaLookupWrapper);
            }
        }
        else
        {
            String errorString = "Attempting to discard transaction with txn id: " + txId + " for journal " + journalId
                                + " but it was not found in the list of transactions";
            // The assert only fires with assertions enabled. Otherwise the failure is logged as an
            // assumption and remove returns false.
            assert (false) : errorString;

            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), "");
        }

        if (CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("Discard transaction: " + txId);
        }

        // Reset the cached last lookup
        lastTransInfo = null;
        // The cache is reset on every remove, found or not, because it may point at the entry just
        // discarded.
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();

        return(isEarliestOpenTxn);
    }

    /**
     * Iterates through the list of transaction ID and releases all transactions from the queue
     * @throws CdcException
     */
    @Override
    public void clear() throws CdcException
    {
        if (transInfoList != null)
        {
            Iterator<TransInfo> txnListIterator = transInfoList.listIterator();

            while (txnListIterator.hasNext())
            {
                TransInfo transInfoObj = txnListIterator.next();

                transactionQueues.releaseTransactionResources(transInfoObj);
            }

            transInfoList.clear();
        }

        // The maps are cleared only after each list entry has had its resources released.
        transInfoHashSlotUsnSqn.clear();
        transInfoHashSlotRootDba.clear();

        lastTransInfo = null;
        lastTxId = (OracleRedoTransactionId)TransactionIdFactory.getInvalidTransactionId();
    }

    /**
     * Function to calculate the amount of memory used by all the non exempt transactions that are currently
     * in the memory of the transInfoList. This does not calculate memory of exempt transaction or transactions
     * whose body has already been fastpathed and thus only permits exist
     * @return amount of memory used by transactions in the list in bytes
     */
    @Override
    public long computeMemoryForAllNonExemptInMemoryTxns()
    {
        long totalMemForAllTxns = 0L;

        if (transInfoList != null)
        {
            Iterator<TransInfo> txnListIterator = transInfoList.listIterator();

            while (txnListIterator.hasNext())
            {
                TransInfo transInfoObj = txnListIterator.next();
                // A null queueList means the transaction body has already been fastpathed and only
                // its permits remain, so it adds no memory.
                if (!transInfoObj.isExempt && transInfoObj.queueInfoObj.queueList != null)
                    totalMemForAllTxns += transInfoObj.getEstimatedMemoryBytes();
            }
        }
        return totalMemForAllTxns;
    }

    /**
     * @param entryTid transaction ID pointed to by the current redo queue entry
     * @param transInfo the TransInfo structure containing info about transactions in the queue
     */
    private void updateTransInfoTxnIdFields(OracleRedoTransactionId entryTid, TransInfo transInfo)
    {
        OracleRedoTransactionId oraTransInfoTxnId = null;

        oraTransInfoTxnId = (OracleRedoTransactionId)transInfo.transId;

        if(CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("Matched " + entryTid.toString() + " to " +
                             ((OracleRedoTransactionId)transInfo.transId).toString());

            if(oraTransInfoTxnId.hasUnknownFields())
            {
                CompatibleTrace.trace("Updated transaction id is " + oraTransInfoTxnId.toString());
            }
        }

        // A map entry is added only when this update newly completes that key form. An id that was
        // already indexed is not put again.
        if(oraTransInfoTxnId.hasUnknownFields())
        {
            boolean hasFullySpecifiedSlotUsnSqnBefore = oraTransInfoTxnId.hasSlotUsnSqn();

            boolean hasFullySpecifiedSlotRootDbaBefore = oraTransInfoTxnId.hasSlotRootDba();

            // This mutates the stored id in place, so the transaction keeps the fields learned
            // from later redo entries.
            oraTransInfoTxnId.updateUnknownFields(entryTid);

            boolean hasFullySpecifiedSlotUsnSqnAfter = oraTransInfoTxnId.hasSlotUsnSqn();
            if(!hasFullySpecifiedSlotUsnSqnBefore && hasFullySpecifiedSlotUsnSqnAfter)
            {
                // Add to the map whenever we update the transinfo
                transInfoHashSlotUsnSqn.put(oraTransInfoTxnId, transInfo);
            }

            boolean hasFullySpecifiedSlotRootDbaAfter = oraTransInfoTxnId.hasSlotRootDba();
            if((!hasFullySpecifiedSlotRootDbaBefore) && hasFullySpecifiedSlotRootDbaAfter)
            {
                // Add to the map whenever we update the transinfo
                TxnIdSlotRootDbaHashWrapper slotRootDbaWrapper = new TxnIdSlotRootDbaHashWrapper(oraTransInfoTxnId);
                transInfoHashSlotRootDba.put(slotRootDbaWrapper, transInfo);
            }
        }
    }

    /**
     * This method takes a transaction ID belonging to an arriving transaction and attempts
     * to match it to a transaction ID belonging to a transaction currently in our queue.
     *
     * There are three possible attempts possible (the order is important as they are in the order
     * of decreasing efficiency):
     *  1) Direct compare with last entry in the transionQueue
     *  2) Hash with other transactions
     *  3) And failing all other attempts, a literal compare with all items
     *
     * @param entryTid transaction ID to match to a transaction currently in our queue
     * @return TransInfo the transInfo object for the matching transaction
     */
    private TransInfo matchTransactionId(OracleRedoTransactionId entryTid)
    {
        boolean isFound = false;
        TransInfo transInfoObj = null;

        // lets check if its the last one we queried for
        if(lastTxId == entryTid)
        {
            isFound = true;
            transInfoObj = lastTransInfo;

            if(CompatibleTrace.isOn())
            {
                CompatibleTrace.trace("Matched " + entryTid.toString() + " to " + lastTxId.toString());
            }

        }
        else if(lastTransInfo != null)
        {
            // An equal but distinct id object: it is cached, and any missing fields are filled
            // from it.
            if(((OracleRedoTransactionId)lastTransInfo.transId).equals(entryTid) == true)
            {
                isFound = true;
                transInfoObj = lastTransInfo;
                lastTxId = entryTid;
                updateTransInfoTxnIdFields(entryTid, lastTransInfo);
            }
        }

        // Check if we can get a match by checking USN/SLOT/SQN
        if(!isFound && entryTid.hasSlotUsnSqn())
        {
            transInfoObj = transInfoHashSlotUsnSqn.get(entryTid);
            if(transInfoObj != null)
            {
                isFound = true;
                lastTransInfo = transInfoObj;
                lastTxId = entryTid;
                updateTransInfoTxnIdFields(entryTid, transInfoObj);
            }
        }

        if(!isFound && entryTid.hasSlotRootDba())
        {
            // Root DBA and slot are tried only after the USN/SLOT/SQN lookup fails.
            slotRootDbaLookupWrapper.setTransactionId(entryTid);
            transInfoObj = transInfoHashSlotRootDba.get(slotRootDbaLookupWrapper);
            if(transInfoObj != null)
            {
                isFound = true;
                lastTransInfo = transInfoObj;
                lastTxId = entryTid;
                updateTransInfoTxnIdFields(entryTid, transInfoObj);
            }
        }

        if(!isFound)
        {
            // Walk the list. This can potentially be a performance issue
            ListIterator<TransInfo> iterator = transInfoList.listIterator();

            // A linear walk from newest to oldest. The first equal entry wins.
            while(iterator.hasNext())
            {
                transInfoObj = iterator.next();

                if(((OracleRedoTransactionId)transInfoObj.transId).equals(entryTid))
                {
                    isFound = true;
                    lastTransInfo = transInfoObj;
                    lastTxId = entryTid;
                    updateTransInfoTxnIdFields(entryTid, transInfoObj);
                    break;
                }
            }
        }

        if(!isFound)
        {
            if(CompatibleTrace.isOn())
            {
                CompatibleTrace.trace("Did not match " + entryTid.toString());
            }
            // Reset explicitly because a failed list walk leaves the last visited entry in
            // transInfoObj.
            transInfoObj = null;
        }
        return(transInfoObj);
    }

    /**
     * Finds the oldest transaction in the linked list which holds all the
     * transaction objects
     *
     * @param journalId - Unused for Oracle as we currently have only one journal per inst
     * @return the RestartPoistion from the CurrentPosition of the tailEntry if it exists
     */
    @Override
    public RestartPosition getEarliestOpenPosition(int journalId)
    {
        if (transInfoList.isEmpty())
        {
            return null;
        }

        // The tail is the oldest open transaction; its first operation's log position is where a
        // restart must begin.
        return BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(transInfoList.getLast().firstOpLogPosition);
    }

    /**
     * To check if the journal has at least one transaction added to it
     * @param journalId - Unused for Oracle single journal
     * @return true if there are one or more transactions in the container
     *         for the journal and false if none
     */
    @Override
    public boolean hasAnyTransactionsForJournal(int journalId)
    {
        return transInfoList.size() > 0;
    }

    /**
     * Method to get a iterator of the transIds for the given journal
     *
     * @param journalId - Unused for Oracle as we are only suppporting one journal now.
     * @return the new iterator
     */
    @Override
    public Iterator<TransInfo> getTransactionIteratorForJournal(int journalId)
    {
        // Iterates newest to oldest, while the descending iterator goes oldest to newest.
        return transInfoList.listIterator();
    }

    /**
     * Method to get a iterator of the transIds for the given journal
     *
     * @param journalId - Unused for Oracle as we are only suppporting one journal now.
     * @return the new iterator
     */
    @Override
    public Iterator<TransInfo> getDescendingTxnIteratorForJournal(int journalId)
    {
        return transInfoList.descendingIterator();
    }

    @Override
    public int getNumberOfJournals()
    {
        return 1;
    }

    /**
     * Private class that wraps an instance of OracleRedoTransactionId and is used as a hashmap key
     * to allow for hashmap based lookups for root dba and slot values. This wrapper is needed
     * because we want the same TransactionInfo table (in TransactionQueues) values to be hashed
     * against the full fledged id (USN+SQN+SLOT) or the hash of root dba and slot values based
     * on what is present in the passed id while executing a put or remove or a get
     */
    private class TxnIdSlotRootDbaHashWrapper
    {
        private OracleRedoTransactionId transactionId;

        public TxnIdSlotRootDbaHashWrapper()
        {
        }

        public TxnIdSlotRootDbaHashWrapper(OracleRedoTransactionId txnId)
        {
            transactionId = txnId;
        }

        public void setTransactionId(OracleRedoTransactionId txnId)
        {
            transactionId = txnId;
        }

        public OracleRedoTransactionId getTransactionId()
        {
            return this.transactionId;
        }

        @Override
        public int hashCode()
        {
            int hashCode = 0;

            // The long root DBA is truncated to int and XORed with the slot. For example, root DBA
            // 0x10 and slot 3 hash to 0x13. Ids that equals() treats as equal must agree on root
            // DBA and slot for this hash to hold.
            hashCode = (int) this.transactionId.getRootDba() ^
                       this.transactionId.getSlot();

            return(hashCode);
        }

        @Override
        public boolean equals(Object other)
        {
            boolean isEqual = false;


            if(other instanceof TxnIdSlotRootDbaHashWrapper)
            {
                OracleRedoTransactionId otherTxnId = ((TxnIdSlotRootDbaHashWrapper)other).transactionId;

                // Identity shortcut; otherwise equality is delegated entirely to the id's equals.
                if (this.transactionId == otherTxnId)
                {
                    isEqual = true;
                }
                else
                {
                    isEqual = this.transactionId.equals(otherTxnId);
                }
            }
            return(isEqual);
        }
    }
}
