/*
 * Builds one XML sample for the target side of a subscription. The superclass holds the shared
 * collectors and counters, and this subclass adds a replication session collector and fixes the
 * output order. Each call appends one complete element to the caller's builder, with JVM, memory
 * manager, replication session and subscription sections in that order.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.engine.component.SubscriptionRole;

public class TargetStatisticsSampleCollector extends StatisticsSampleCollector {

    private final StatisticsCollector replicationSessionCollector;

    /**
     * Create a StatisticsSampleCollector for the TargetEngine
     */
    public TargetStatisticsSampleCollector(SubscriptionRole role, boolean forceNewZipEntry, long interval, long timestamp, String subscriptionName, String userLabel, JvmStatisticsCollector jvm, StatisticsCollector memoryManager, StatisticsCollector sharedScrape, StatisticsCollector replicationSessionCollector, long traceCount, long traceBinaryCount) {
        super(role, forceNewZipEntry, interval, timestamp, subscriptionName, userLabel, jvm, memoryManager, sharedScrape, traceCount, traceBinaryCount);
        // The assert runs only when assertions are enabled; otherwise a null collector fails
        // later, when outputXmlStatistics calls getElementName on it.
        assert (null != replicationSessionCollector);
        this.replicationSessionCollector = replicationSessionCollector;
    }

    @Override
    public void outputXmlStatistics(StringBuilder sb) {
        addXmlStartTag(sb, getElementName(), null);

        addXmlElement(sb, "timestamp", Long.toString(timestamp), XSI_TYPE.DATETIME);
        addXmlElement(sb, "interval", Long.toString(interval), XSI_TYPE.DURATION);
        // Of the counters passed to the constructor, only traceCount is written here.
        addXmlElement(sb, "traceCount", Long.toString(traceCount), XSI_TYPE.LONG);

        addXmlStartTag(sb, jvmCollector.getElementName(), null);
        // The JVM collector is the only section that also receives the subscription id.
        jvmCollector.outputXmlStatistics(sb, subscriptionId);
        addXmlEndTag(sb, jvmCollector.getElementName());

        addXmlStartTag(sb, memoryManagerCollector.getElementName(), null);
        memoryManagerCollector.outputXmlStatistics(sb);
        addXmlEndTag(sb, memoryManagerCollector.getElementName());

        addXmlStartTag(sb, replicationSessionCollector.getElementName(), null);
        replicationSessionCollector.outputXmlStatistics(sb);
        addXmlEndTag(sb, replicationSessionCollector.getElementName());

        // Always add the SubscriptionCollector XML content
        subscriptionCollector.outputXmlStatistics(sb);

        // The subscription collector's output, written just before this end tag, gets no wrapper
        // tags from this method, unlike the three sections above it.
        addXmlEndTag(sb, getElementName());
        // The trailing newline separates this sample from any text appended after it in the same
        // builder.
        sb.append('\n');
    }

}
