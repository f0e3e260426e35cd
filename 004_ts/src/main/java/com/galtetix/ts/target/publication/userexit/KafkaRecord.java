/*
 * Stores the six parts in final fields and returns them unchanged through accessors named after
 * them; nothing is checked or defaulted here.
 */
package com.galtetix.ts.target.publication.userexit;

import java.util.List;

/**
 * A record that a Kafka custom operation processor hands back to be written to Kafka: the topic,
 * the partition and the timestamp (each null when the producer is to choose), the key, the value
 * and the headers.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class KafkaRecord<K, V> {

    /**
     * The headers list is stored as passed, not copied, so later changes by the caller show in the
     * record.
     */
    public KafkaRecord(String topic, Integer partition, Long timestamp, K key, V value, List<KafkaRecordHeader> headers) {
        this.topic = topic;
        this.partition = partition;
        this.timestamp = timestamp;
        this.key = key;
        this.value = value;
        this.headers = headers;
    }
    private final String topic;
    private final Integer partition;
    private final Long timestamp;
    private final K key;
    private final V value;
    private final List<KafkaRecordHeader> headers;

    public String topic() {
        return topic;
    }

    public Integer partition() {
        return partition;
    }

    public Long timestamp() {
        return timestamp;
    }

    public K key() {
        return key;
    }

    public V value() {
        return value;
    }

    /**
     * Returns the stored list itself, so changes by the caller affect this record.
     */
    public List<KafkaRecordHeader> headers() {
        return headers;
    }
}
