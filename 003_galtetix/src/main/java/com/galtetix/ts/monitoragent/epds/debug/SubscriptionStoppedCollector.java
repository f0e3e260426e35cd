/*
 * Carries the identity of a terminated subscription, its id and role, as a StatisticsCollector
 * subtype; both values are fixed at construction and read back through the two getters.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.assertion.NotImplementedException;
import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.engine.component.SubscriptionRole;

/**
 * Statistics collector to dump out when a subscription has terminated
 */
public class SubscriptionStoppedCollector extends StatisticsCollector {
    /**
     * Identifier of the stopped subscription, stored exactly as passed with no null check.
     */
    private final String subscriptionId;
    /**
     * Role the subscription played, returned unchanged by getSubscriptionRole.
     */
    private final SubscriptionRole subscriptionRole;

    public SubscriptionStoppedCollector(String subscriptionId, SubscriptionRole subscriptionRole) {
        this.subscriptionId = subscriptionId;
        this.subscriptionRole = subscriptionRole;
    }

    @Override
    public void collectStatistics(Object component) {
        throw new NotImplementedException("SubscriptionStoppedCollector.getElementName()");
    }

    @Override
    public String getElementName() {
        throw new NotImplementedException("SubscriptionStoppedCollector.getElementName()");
    }

    @Override
    public void outputXmlStatistics(StringBuilder sb) {
        throw new NotImplementedException("SubscriptionStoppedCollector.outputXmlStatistics()");
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public SubscriptionRole getSubscriptionRole() {
        return subscriptionRole;
    }
}
