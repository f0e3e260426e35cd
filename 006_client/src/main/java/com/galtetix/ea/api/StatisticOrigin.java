/*
 * Maps the integer origin codes found in statistic definitions to the three sides, and back
 * through fromMessageValue.
 */
package com.galtetix.ea.api;

/**
 * The side of a subscription a statistic is collected on. The values are the origin codes of the
 * statistic definitions the agents send; SUMMARY (code 2) is a statistic of either side.
 */
public enum StatisticOrigin {

    SOURCE(0),
    TARGET(1),
    SUMMARY(2);

    private final int messageValue;

    private StatisticOrigin(int messageValue) {
        this.messageValue = messageValue;
    }

    /**
     * @return the origin of the code, or null for a code that names none.
     */
    public static StatisticOrigin fromMessageValue(int value) {
        // Scans the three constants in turn; a code such as 3 or -1 returns null, so callers must
        // handle an unknown origin.
        for (StatisticOrigin origin : values()) {
            if (origin.messageValue == value) {
                return origin;
            }
        }
        return null;
    }
}
