/*
 * Checks getTrend on a VALUE data set fed a constant 7, with a single sample and at index 2 after
 * five samples, expecting 7 both times.
 */
package com.galtetix.ts.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StatisticsDataSetTest {

    @Test
    void trendOfOneSampleAndOfThirdEntry() {
        StatisticsDataSet set = new StatisticsDataSet(StatisticsDataSet.VALUE);
        set.addValue(0, 7);
        set.removeOldest(0); // leaves data one long
        assertEquals(7, set.getTrend()[0]);

        for (int i = 0; i < 4; i++) {
            set.addValue(0, 7);
        }
        assertEquals(7, set.getTrend()[2]);
    }
}
