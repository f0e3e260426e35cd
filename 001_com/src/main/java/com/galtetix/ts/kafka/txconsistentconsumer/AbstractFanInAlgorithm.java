/*
 * Base for fan-in algorithms that holds the collection of per-queue read descriptions, typed by
 * hash key H and read-info T, for a subclass to work from. The collection is stored and returned
 * as given, so changes the caller makes to it later are visible through getReadInfo.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import java.util.Collection;

public abstract class AbstractFanInAlgorithm<H, T extends AbstractQueueReadInfo<H>> {

    private final Collection<T> queueReadInfoList;

    public AbstractFanInAlgorithm(final Collection<T> queueReadInfoList) {
        this.queueReadInfoList = queueReadInfoList;
    }
    
    public Collection<T> getReadInfo() {
        return this.queueReadInfoList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AbstractFanInAlgorithm [queueReadInfoList=");
        builder.append(this.queueReadInfoList);
        builder.append("]");
        return builder.toString();
    }
}
