/*
 * Base for collectors tied to one named subscription: it keeps the name, serves it through a final
 * getter, and makes subclasses return subscription collectors from createHistoricalMaxCollector.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

public abstract class AbstractSubscriptionCollector extends MonitorCollector {

    protected String subscriptionName;

    protected AbstractSubscriptionCollector(long collectionTime, int interval, String subscriptionName) {
        super(collectionTime, interval);
        this.subscriptionName = subscriptionName;
    }

    protected AbstractSubscriptionCollector(AbstractSubscriptionCollector clone) {
        // A copy keeps the interval and name but takes Long.MAX_VALUE as its collection time
        // instead of the source's.
        super(Long.MAX_VALUE, clone.interval);
        this.subscriptionName = clone.subscriptionName;
    }

    @Override
    public final String getSubscriptionName() {
        return subscriptionName;
    }

    /**
     * Narrows the return type so that subscription collectors always produce a subscription collector.
     */
    @Override
    public abstract AbstractSubscriptionCollector createHistoricalMaxCollector();
}
