package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;

import java.util.ListIterator;

public class TxnAccess {

    public long readyTxnId = 0;
    private TargetTransactionQueues.TransInfo readyTxnTransInfoObj;
    private ListIterator<TargetOperationIf> listIterator;

    /**
     * Constructor
     * @param txnId transaction Id
     * @param txnInfo transaction info object
     */
    protected TxnAccess(long txnId, TargetTransactionQueues.TransInfo txnInfo) {
        readyTxnId = txnId;
        readyTxnTransInfoObj = txnInfo;
        // The iterator is taken once, here. It is null if the queue list is gone, and operations
        // added to the ArrayList afterwards make next() throw ConcurrentModificationException.
        listIterator = readyTxnTransInfoObj.getTransInfoQueueIterator();
    }

    public Long getTxnId() {
        return readyTxnTransInfoObj.transId;
    }

    public byte[] getSequencer() {
        return readyTxnTransInfoObj.sequencer;
    }


    public TargetOperationIf getNextOperationFromTxn() {
        TargetOperationIf nextTgtOp = null;
        // Get the next operation from the in-memory queue if possible.
        if (readyTxnTransInfoObj == null || listIterator == null) {
            return null;
        }
        // If an operation was read, then return it.
        if (listIterator.hasNext()) {
            // Returns null once the transaction's operations are used up.
            nextTgtOp = listIterator.next();
        }
        return nextTgtOp;
    }

}
