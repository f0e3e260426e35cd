/*
 * Marks performance statistics as a time series that is kept, by answering true to
 * keepsEarlierSamples.
 */
package com.galtetix.ea.api;

/**
 * The performance statistics of a subscription or table mapping on one side, kept as a time
 * series: each reply adds its newer samples to those held.
 */
public class PerformanceStatisticData extends StatisticData {

    protected boolean keepsEarlierSamples() {
        return true;
    }
}
