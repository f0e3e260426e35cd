/*
 * Defines a set of topic writer queues that is shared in turns: a caller takes the next queue,
 * works on it, then releases it.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.util.StopRequestState;

import java.util.ArrayList;

public interface KafkaParallelBufferedQueue {

    public void bindTopicQueueOutputStopRequestState(StopRequestState stopRequestState);

    public KafkaWriterQueue takeNextTopicQueue();

    public ArrayList<KafkaWriterQueue> getRoundRobinList();

    public void releaseTopicQueue(KafkaWriterQueue activeQueue);
}
