/*
 * Gives the two object kinds a statistic can describe a distinct single-bit code each, so
 * StatisticDefinition can test a kind against its bitmask with one AND.
 */
package com.galtetix.ea.api;

/**
 * The kind of object a statistic describes. Each kind is one bit, so a definition names the kinds
 * it supports as one byte of bits, and a statistics request names the one it asks about.
 */
public enum StatisticContextObjectType {

    DATASTORE((byte) 1),
    SUBSCRIPTION((byte) 4);

    private final byte messageValue;

    private StatisticContextObjectType(byte messageValue) {
        this.messageValue = messageValue;
    }

    /**
     * @return the code sent in a statistics request.
     */
    public byte getMessageValue() {
        return messageValue;
    }
}
