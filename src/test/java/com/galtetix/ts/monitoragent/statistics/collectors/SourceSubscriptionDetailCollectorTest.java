package com.galtetix.ts.monitoragent.statistics.collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SourceSubscriptionDetailCollectorTest
{
    @Test
    void firstIntervalCpuIsInMillisecondsPerSecondAsLaterIntervals()
    {
        // one reader whose thread has used 7.9 s of CPU, sampled over a 5 s interval
        SourceSubscriptionDetailCollector first = new SourceSubscriptionDetailCollector(true, 100000L, 5, "SUB1");
        first.readerCpuCount.add(7_900_000_000L);
        first.processRateStatistics(null);
        assertEquals(1580, first.readerCpuMaxUsed);

        // 2.5 s more by the next sample
        SourceSubscriptionDetailCollector next = new SourceSubscriptionDetailCollector(true, 105000L, 5, "SUB1");
        next.readerCpuCount.add(10_400_000_000L);
        next.processRateStatistics(first);
        assertEquals(500, next.readerCpuMaxUsed);
    }
}
