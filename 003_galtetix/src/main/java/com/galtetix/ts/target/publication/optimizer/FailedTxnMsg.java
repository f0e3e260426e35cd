/*
 * Failure result message: isSuccess always returns false, and ids build up in the order they are
 * added, duplicates kept.
 */
package com.galtetix.ts.target.publication.optimizer;

import java.util.ArrayList;

public class FailedTxnMsg implements DoneQueueMsg
{
    ArrayList<Long> failedTxnIdlist = new ArrayList<Long>();
    
    @Override
    public void addTxnIdToList(Long txnId)
    {
        this.failedTxnIdlist.add(txnId);
    }
   
    @Override
    public ArrayList<Long> getTxnList()
    {
         // Returns the field itself, so changes made by a caller show up in this message.
         return this.failedTxnIdlist;
    }
    
    @Override
    public boolean isSuccess()
    {
        return false;
    }

}
