package com.galtetix.ea.api;

/**
 * The statistics that show where a subscription spends its time on one side, as the latest
 * sample of the agent holds them.
 */
public class BottleneckStatisticData extends StatisticData {
}
