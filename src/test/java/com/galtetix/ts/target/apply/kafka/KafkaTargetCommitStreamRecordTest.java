/*
 * Round-trips a Kafka target commit stream record through the project's Avro serializer and
 * deserializer, configured by version as the commit stream consumers use them. One record is built
 * with a single topic entry and a given commit type. The serializer's configured version must be
 * one the deserializer knows, or reading fails.
 */
package com.galtetix.ts.target.apply.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;
import com.galtetix.ts.kafka.serializers.KafkaAvroSerializer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.junit.jupiter.api.Test;

class KafkaTargetCommitStreamRecordTest {

    /**
     * The bookmark map is empty, and the offsets map has one topic, topicA, with one offset record
     * holding one operation sequence record.
     */
    private static KafkaTargetCommitStreamRecord commitRecord(KafkaTargetCommitRecordType type) {
        // The two lists are checked after the round trip, including the -1 entry.
        KafkaTargetTopicOffsetRecord offsets = new KafkaTargetTopicOffsetRecord(0, 10L, 12L, Arrays.asList(2, -1, 1),
                Collections.singletonList(new KafkaTargetTopicOperationSequenceRecord(false, Arrays.asList(0, 2, 3))));
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> topics = new HashMap<CharSequence, List<KafkaTargetTopicOffsetRecord>>();
        topics.put("topicA", Collections.singletonList(offsets));
        KafkaTargetCommitStreamRecord record = new KafkaTargetCommitStreamRecord();
        record.setKafkaTargetBookmarkMap(new HashMap<CharSequence, KafkaTargetBookmarkRecord>());
        record.setKafkaTargetTopicsOffsetMap(topics);
        record.setKafkaCommitTime(5L);
        record.setSourceCommitTime(4L);
        CommitRecordMetadataRecord metadata = new CommitRecordMetadataRecord();
        metadata.setRevision(-1);
        // The commit type is stored as its int value and read back with getEnumValue.
        metadata.setType(type.getValue());
        record.setCommitRecordMetadataUnion(metadata);
        return record;
    }

    private static KafkaAvroDeserializer commitStreamValueDeserializer() {
        // Configured as the commit stream consumers configure it.
        KafkaAvroDeserializer deserializer = new KafkaAvroDeserializer();
        Map<String, Object> config = new HashMap<String, Object>();
        // The reader schema is the current one; writer.schemas lists the versions a record may
        // have been written with.
        config.put("reader.schema", KafkaTargetCommitStreamRecordVersions.getCurrentSchema());
        config.put("writer.schemas", KafkaTargetCommitStreamRecordVersions.getSchemaVersions());
        deserializer.configure(config, false);
        return deserializer;
    }

    @Test
    void commitStreamRecordReadsBackAsTheRecordClassTheConsumerCastsTo() {
        KafkaAvroSerializer serializer = new KafkaAvroSerializer();
        // The record is written with the current version, which the deserializer's writer schemas
        // include.
        serializer.configure(Collections.singletonMap("version", KafkaTargetCommitStreamRecordVersions.getCurrentVersion()), false);
        byte[] bytes = serializer.serialize("commits", commitRecord(KafkaTargetCommitRecordType.REFRESH));

        Object value = commitStreamValueDeserializer().deserialize("commits", bytes);

        // assertInstanceOf also returns the value cast, so the consumer's cast to
        // KafkaTargetCommitStreamRecord is what gets tested.
        KafkaTargetCommitStreamRecord record = assertInstanceOf(KafkaTargetCommitStreamRecord.class, value);
        assertEquals(KafkaTargetCommitRecordType.REFRESH,
                KafkaTargetCommitRecordType.getEnumValue(record.getCommitRecordMetadataUnion().getType()));
        // With only topicA in the map, the first value is its list.
        KafkaTargetTopicOffsetRecord offsets = record.getKafkaTargetTopicsOffsetMap().values().iterator().next().get(0);
        assertEquals(Arrays.asList(2, -1, 1), offsets.getKafkaTargetTopicReadInfo());
        assertEquals(Arrays.asList(0, 2, 3), offsets.getKafkaTargetTopicOperationSequenceRecords().get(0).getOperationSequenceIds());
    }

    @Test
    void unknownWriterVersionIsRejected() {
        KafkaAvroSerializer serializer = new KafkaAvroSerializer();
        // One past the current version has no writer schema in the deserializer's list.
        serializer.configure(Collections.singletonMap("version", KafkaTargetCommitStreamRecordVersions.getCurrentVersion() + 1), false);
        byte[] bytes = serializer.serialize("commits", commitRecord(KafkaTargetCommitRecordType.MIRROR));

        // Reading these bytes then throws SerializationException.
        assertThrows(SerializationException.class, () -> commitStreamValueDeserializer().deserialize("commits", bytes));
    }
}
