/*
 * Commit marker for the Kafka target pipeline, carrying the topics a transaction touched and its
 * TransactionInfo. It has no bookmark, journal id or original target operation.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

public class KafkaTargetCommitOperation extends KafkaTargetListOfTopicsOperation
{
    private final TransactionInfo transactionInfo;

    public KafkaTargetCommitOperation(TransactionInfo transactionInfo)
    {
        // transactionInfo must not be null, because its topics are read here before the field is
        // set.
        super(transactionInfo.getTopicsInvolvedInTx());
        this.transactionInfo = transactionInfo; 
    }

    @Override
    public KafkaOperation.Operation getOpType()
    {
        return KafkaOperation.Operation.OPCOMMIT;
    }

    @Override
    public JournalBookmark getBookmark()
    {
        return null;
    }

    @Override
    public int getJournalId()
    {
        return -1;
    }

    @Override
    public TargetOperationIf getOriginalTargetOperation()
    {
        return null;
    }
    
    public TransactionInfo getTransactionInfo()
    {
        return transactionInfo;
    }

    
    @Override
    public long getMemoryEstimate()
    {
        // Adds one object overhead and two reference sizes to the topic-list estimate from the
        // superclass.
        return super.getMemoryEstimate()
                + estimater.getObjectOverhead()
                + estimater.getObjectReferenceSize()
                + estimater.getObjectReferenceSize()
                ;
    }
}
