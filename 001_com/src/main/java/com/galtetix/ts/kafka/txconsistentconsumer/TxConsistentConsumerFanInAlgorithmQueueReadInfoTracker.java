/*
 * Hands out QueueReadInfo entries one at a time from the fan-in algorithm built by the provider,
 * fetching the next algorithm only once the current one is used up. The commit stream topic name
 * and offset are those of the most recently fetched algorithm.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.Iterator;

public final class TxConsistentConsumerFanInAlgorithmQueueReadInfoTracker {
    private final TxConsistentConsumerFanInAlgorithmProvider fanInAlgorithmProvider;
    private Iterator<QueueReadInfo> fanInAlgorithmQueueReadInfoIterator = null;
    private String commitStreamTopicName;
    private long commitStreamTopicOffset;

    public TxConsistentConsumerFanInAlgorithmQueueReadInfoTracker(
            TxConsistentConsumerFanInAlgorithmProvider fanInAlgorithmProvider) {
        this.fanInAlgorithmProvider = fanInAlgorithmProvider;
    }

    /**
     * Returns null when the provider yields no algorithm, which can block for its queue timeout,
     * or when the new algorithm has no entries; in the first case the commit topic and offset keep
     * their earlier values, and the next call asks the provider again.
     */
    public QueueReadInfo getNextQueueReadInfo() {
        if ((fanInAlgorithmQueueReadInfoIterator == null)
                || !fanInAlgorithmQueueReadInfoIterator.hasNext()) {
            TxConsistentConsumerFanInAlgorithm nextFanInAlgorithm = fanInAlgorithmProvider
                    .createFanInAlgorithm();
            if (nextFanInAlgorithm != null) {
                fanInAlgorithmQueueReadInfoIterator = nextFanInAlgorithm.getReadInfo().iterator();
                commitStreamTopicName = nextFanInAlgorithm.getCommitStreamTopicName();
                commitStreamTopicOffset = nextFanInAlgorithm.getCommitStreamTopicOffset();
                if (fanInAlgorithmQueueReadInfoIterator.hasNext()) {
                    return fanInAlgorithmQueueReadInfoIterator.next();
                }
            }
            return null;
        } else {
            return fanInAlgorithmQueueReadInfoIterator.next();
        }

    }

    public String getCommitStreamTopicName() {
        return commitStreamTopicName;
    }

    public long getCommitStreamTopicOffset() {
        return commitStreamTopicOffset;
    }

    /**
     * Looks only at the current iterator and never asks the provider, so false does not mean no
     * further algorithms will come.
     */
    public boolean hasMoreQueueReadInfo() {
        return (fanInAlgorithmQueueReadInfoIterator != null && fanInAlgorithmQueueReadInfoIterator
                .hasNext());
    }
}
