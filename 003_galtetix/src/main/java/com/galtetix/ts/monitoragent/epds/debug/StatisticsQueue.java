/*
 * Blocking queue of statistics samples, shared between the collector thread, which puts samples
 * in, and the writer thread it is also given to.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;

import java.util.concurrent.LinkedBlockingQueue;

public class StatisticsQueue extends LinkedBlockingQueue<StatisticsCollector> {
    private static final long serialVersionUID = -526261235511704076L;

    /**
     * When full, put blocks the collector until space frees.
     */
    public StatisticsQueue(int capacity) {
        super(capacity);
    }

    /**
     * Unbounded; holds stopped-subscription records until the next collection pass.
     */
    public StatisticsQueue() {
    }

}
