package com.galtetix.ts.target.publication.optimizer;

import java.util.ArrayList;

/**
 * This msg is a confirmation from Target Publication back to TargetOptimizer that
 * all these txns in the transactionIdList have successfully completed. This list could
 * include partial txns - if txn spanned across more than one UOW/chunks.
 *
 */
public class SuccessfulTxnMsg  implements DoneQueueMsg
{

  /**
   * Ids in the order they were added; duplicates are kept.
   */
  ArrayList<Long> successTxnIdlist = new ArrayList<Long>();

  
  @Override
  public void addTxnIdToList(Long txnId)
  {
    successTxnIdlist.add(txnId);
  }


  @Override
  public ArrayList<Long> getTxnList()
  {
    // Returns the live list, not a copy.
    return successTxnIdlist;
  }


  @Override
  public boolean isSuccess()
  {
    // Always true: this message only reports txns that completed.
    return true;
  }
}
