/*
 * Declares the store of open transactions that the builder returns. Entries are added and removed
 * per journal index and transaction id, and can be looked up, iterated per journal in either
 * order, sized, and cleared.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.util.Iterator;

/**
 * Repository of open transactions
 */
public interface TransInfoContainerIF {
    /**
     * total tx size
     */
    long size();

    TransactionId getQueueTransactionId(TransactionId oldTransactionId);

    TransactionQueues.TransInfo getTransInfo(TransactionId transId);

    boolean isTxInQueue(TransactionId txId);

    /**
     * The journal index jid chooses which per-journal collection holds the transaction, and remove
     * needs the same index.
     */
    void put(int jid, TransactionId txId, TransactionQueues.TransInfo txInfo);

    boolean remove(int jid, TransactionId transactionId) throws CdcException;

    void clear() throws CdcException;

    long computeMemoryForAllNonExemptInMemoryTxns();

    /**
     * Gives the position from which a restart must reread, based on the transactions that are
     * still open.
     */
    RestartPosition getEarliestOpenPosition(int currentJournal);

    boolean hasAnyTransactionsForJournal(int i);

    Iterator<TransactionQueues.TransInfo> getTransactionIteratorForJournal(int i);

    Iterator<TransactionQueues.TransInfo> getDescendingTxnIteratorForJournal(int currentJournal);

    int getNumberOfJournals();
}
