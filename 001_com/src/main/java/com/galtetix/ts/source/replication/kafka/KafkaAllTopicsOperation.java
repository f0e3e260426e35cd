package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.MemoryEstimater;

import java.util.ArrayList;

/**
 * KafkaAllTopicsOperation is parent class for all operations that deliver the operation to all
 * topics. Once an instance of KafkaAllTopicsOperation reaches its putToQueue() method it will be posted
 * to all topics of the current subscription.
 *
 */
public abstract class KafkaAllTopicsOperation implements KafkaOperation {

    /**
     * Shared by every instance, so the memory estimate below costs nothing to compute per
     * operation.
     */
    static final MemoryEstimater estimater = MemoryEstimater.getMemoryEstimater();

    private final KafkaParallelBufferedQueue kafkaSubscriberProxy;

    private static final int actualDataFixedEstimate = estimater.getObjectOverhead()+
            estimater.getObjectReferenceSize();


    public KafkaAllTopicsOperation(KafkaParallelBufferedQueue subProxy){
        this.kafkaSubscriberProxy=subProxy;

    };

    @Override
    public long getMemoryEstimate(){
        // This is a fixed size that does not depend on the number of topics, because the same
        // instance is put to every topic queue.
        return actualDataFixedEstimate;
    }

    /**
     * This is the heart of this class. Idea is to clone the list of active Topics (which may be delete
     * and new ones created while this operation is in action) and put the operation to every existing topic.
     */
    @Override
    public  final boolean putToQueue(){

        ArrayList<KafkaWriterQueue> roundRobinList = kafkaSubscriberProxy.getRoundRobinList();
        ArrayList<KafkaWriterQueue> roundRobinListClone;
        // Copy under the list's lock so topics added or removed meanwhile don't disturb the loop.
        // Only topics present at copy time receive this operation.
        synchronized (roundRobinList){
            roundRobinListClone = (ArrayList<KafkaWriterQueue>) roundRobinList.clone();
        }
        for (KafkaWriterQueue realQ:roundRobinListClone){
            realQ.putEntry(this);
            // Flush right after each put so the operation is handed on for that topic before
            // moving to the next one.
            realQ.flushWritingArray(true);
        }
        return true;
    };

    @Override
    public  final boolean putToQueue(long timeout){


        ArrayList<KafkaWriterQueue> roundRobinList = kafkaSubscriberProxy.getRoundRobinList();
        ArrayList<KafkaWriterQueue> roundRobinListClone;
        synchronized (roundRobinList){
            roundRobinListClone = (ArrayList<KafkaWriterQueue>) roundRobinList.clone();
        }
        boolean result=true;

        // If putEntry times out for a queue, that queue is not flushed and is not retried. A failed
        // put or flush makes the result false.
        for (KafkaWriterQueue realQ:roundRobinListClone){
            if (!(realQ.putEntry(this, timeout) && realQ.flushWritingArray(false))){
                result=false;
            };
        }
        return result;

    };

}
