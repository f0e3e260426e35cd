/*
 * Read description for one Kafka topic queue. To the base key and entry count it adds a fan-in
 * entry filter, a sequence id and the topic offset the read starts at. All fields are final and
 * set in the constructor. Equality and hash code cover all five values and build on the base class
 * versions, so two infos that differ only in sequence id or start offset are different map keys.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

public class QueueReadInfo extends AbstractQueueReadInfo<KafkaTopicQueueHashKey> {

    private final TxConsistentConsumerFanInEntryFilter entryFilter;

    private final long kafkaTopicStartOffset;

    private final int sequenceId;

    public QueueReadInfo(KafkaTopicQueueHashKey queuePartitioningQueue, int numberOfEntriesToRead,
            TxConsistentConsumerFanInEntryFilter entryFilter, int sequenceId, long kafkaTopicStartOffset) {
        // The queue hash key goes to the base class, where equals and hashCode compare it.
        super(queuePartitioningQueue, numberOfEntriesToRead);
        this.entryFilter = entryFilter;
        this.kafkaTopicStartOffset = kafkaTopicStartOffset;
        this.sequenceId = sequenceId;
    }

    @Override
    public TxConsistentConsumerFanInEntryFilter getEntryFilter() {
        return entryFilter;
    }

    public long getKafkaTopicStartOffset() {
        return kafkaTopicStartOffset;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.kafka.txconsistentconsumer.AbstractQueueReadInfo#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the base hash of key and count, then folds in the filter, the offset and the
        // sequence id using the same factor 31.
        int result = super.hashCode();
        result = prime * result + ((this.entryFilter == null) ? 0 : this.entryFilter.hashCode());
        // A long is folded to an int by XORing its high and low halves: offset 4294967297 has high
        // half 1 and low half 1, and it contributes 0.
        result = prime * result + (int) (this.kafkaTopicStartOffset ^ (this.kafkaTopicStartOffset >>> 32));
        result = prime * result + this.sequenceId;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galtetix.ts.kafka.txconsistentconsumer.AbstractQueueReadInfo#equals(java .lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The base check already returns false for null and for a different class, so by the cast
        // below obj is a non-null QueueReadInfo.
        if (!super.equals(obj)) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final QueueReadInfo other = (QueueReadInfo) obj;
        // Filters are compared with their own equals, so a filter class without an equals override
        // makes two infos equal only when they share the same filter instance.
        if (this.entryFilter == null) {
            if (other.entryFilter != null) {
                return false;
            }
        } else if (!this.entryFilter.equals(other.entryFilter)) {
            return false;
        }
        if (this.kafkaTopicStartOffset != other.kafkaTopicStartOffset) {
            return false;
        }
        if (this.sequenceId != other.sequenceId) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("QueueReadInfo [entryFilter=");
        builder.append(this.entryFilter);
        builder.append(", kafkaTopicStartOffset=");
        builder.append(this.kafkaTopicStartOffset);
        builder.append(", sequenceId=");
        builder.append(this.sequenceId);
        builder.append(", getQueueHashKey()=");
        builder.append(getQueueHashKey());
        builder.append(", getNumberOfEntriesToRead()=");
        builder.append(getNumberOfEntriesToRead());
        builder.append("]");
        return builder.toString();
    }
}
