/*
 * Fan-in algorithm for one commit stream record. The base class holds the QueueReadInfo entries,
 * keyed by KafkaTopicQueueHashKey, that say which data records to read. This class adds the topic
 * and offset of the commit stream record those instructions came from. Both added fields are fixed
 * at construction and are only read back.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.Collection;

/**
 * The read instructions built from one commit stream record, in the order the records are to be
 * delivered, with the commit stream topic and offset of that record.
 */
public class TxConsistentConsumerFanInAlgorithm extends AbstractFanInAlgorithm<KafkaTopicQueueHashKey, QueueReadInfo> {

    private final String commitStreamTopicName;
    private final long commitStreamTopicOffset;

    public TxConsistentConsumerFanInAlgorithm(final Collection<QueueReadInfo> queueReadInfoList,
            final String commitStreamTopicName, final long commitStreamTopicOffset) {
        // The collection is handed to the base class as given; this class keeps no reference of
        // its own to it.
        super(queueReadInfoList);
        this.commitStreamTopicName = commitStreamTopicName;
        this.commitStreamTopicOffset = commitStreamTopicOffset;
    }

    public String getCommitStreamTopicName() {
        return this.commitStreamTopicName;
    }

    public long getCommitStreamTopicOffset() {
        return this.commitStreamTopicOffset;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("TxConsistentConsumerFanInAlgorithm [commitStreamTopicName=");
        builder.append(this.commitStreamTopicName);
        builder.append(", commitStreamTopicOffset=");
        builder.append(this.commitStreamTopicOffset);
        // The base class's own text is appended inside the brackets, after the commit stream topic
        // and offset.
        builder.append(", ");
        builder.append(super.toString());
        builder.append("]");
        return builder.toString();
    }
}
