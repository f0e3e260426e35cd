/*
 * Accepts a topic record only when its Kafka consumer record's offset lies in one of the given
 * offset ranges, as built per partition by the fan-in provider; equality and hashing depend only
 * on that range list.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import com.galtetix.ts.primitive.filter.Filter;

import java.util.List;

public class TxConsistentConsumerFanInEntryFilter extends Filter<TopicRecord<?, ?>> {
    private final List<Range<Long>> kafkaOffsetsRanges;
    /**
     * Set when the list holds exactly one range, letting accept skip the loop; otherwise null.
     */
    private final Range<Long> kafkaOffsetsRange;

    public TxConsistentConsumerFanInEntryFilter(List<Range<Long>> kafkaOffsetsRanges) {
        // The list is kept by reference, not copied; a null list fails on size() with
        // NullPointerException.
        this.kafkaOffsetsRanges = kafkaOffsetsRanges;
        if (this.kafkaOffsetsRanges.size() == 1) {
            kafkaOffsetsRange = kafkaOffsetsRanges.get(0);
        }
        else {
            kafkaOffsetsRange = null;
        }
    }

    /**
     * Returns the stored range list itself, not a single range or a copy.
     */
    public List<Range<Long>> getKafkaOffsetsRange() {
        return kafkaOffsetsRanges;
    }

    @Override
    public boolean accept(TopicRecord<?, ?> entry) {
        long offset = entry.getConsumerRecord().offset();
        if (kafkaOffsetsRange != null) {
            return kafkaOffsetsRange.contains(offset);
        }
        // With an empty range list nothing matches, so every record is rejected.
        for (Range<Long> currentRange : kafkaOffsetsRanges) {
            if (currentRange.contains(offset)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the range list, matching equals, so filters over equal lists behave as the
        // same key.
        result = prime * result + ((kafkaOffsetsRanges == null) ? 0 : kafkaOffsetsRanges.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TxConsistentConsumerFanInEntryFilter other = (TxConsistentConsumerFanInEntryFilter) obj;
        if (kafkaOffsetsRanges == null) {
            if (other.kafkaOffsetsRanges != null) {
                return false;
            }
        }
        else if (!kafkaOffsetsRanges.equals(other.kafkaOffsetsRanges)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "TxConsistentConsumerFanInEntryFilter [kafkaOffsetsRanges=" + kafkaOffsetsRanges
                + "]";
    }
}
