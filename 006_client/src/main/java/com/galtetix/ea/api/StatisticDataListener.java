package com.galtetix.ea.api;

/**
 * Told about the values that arrive for a StatisticData.
 */
public interface StatisticDataListener {

    /**
     * Called once all values of a reply are loaded.
     */
    void notifyLoadDataComplete(StatisticData statisticData);

    /**
     * Called for each sample added, with its index among the samples held.
     */
    void notifyRecordAdded(StatisticData statisticData, int index);

    /**
     * Called instead of the other two when the agent could not give the values.
     */
    void notifyRecordError(StatisticData statisticData, String errorMessage);
}
