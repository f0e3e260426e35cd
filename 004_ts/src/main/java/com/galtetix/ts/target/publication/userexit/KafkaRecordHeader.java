/*
 * Pairs a string key with a byte array value, both set once by the constructor and read through
 * key() and value().
 */
package com.galtetix.ts.target.publication.userexit;

public class KafkaRecordHeader {

    public KafkaRecordHeader(String key, byte[] value) {
        this.key = key;
        this.value = value;
    }
    private final String key;
    private final byte[] value;

    /**
     * Returns the constructor's array itself, so changes made through it show in this header.
     */
    public byte[]value() {
        return value;
    }

    public String key() {
        return key;
    }
}
