/*
 * Result message carrying transaction ids, marked as success or failure.
 */
package com.galtetix.ts.target.publication.optimizer;

import java.util.ArrayList;

public interface DoneQueueMsg
{
    boolean isSuccess();
    
    void addTxnIdToList(Long txnId);
    
    ArrayList<Long> getTxnList();
}
