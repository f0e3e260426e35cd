package com.galtetix.ea.api;

/**
 * The busiest tables of a subscription on the source, as the latest sample of the agent holds
 * them.
 */
public class BusyTablesStatisticData extends StatisticData {
}
