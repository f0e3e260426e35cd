/*
 * Runs the consumer product end to end against a Kafka broker on loopback that keeps its data in
 * the temporary directory. The test writes rows to two data topics and two commit stream records
 * with the Kafka target's producers, tracking each topic's offsets as the binary writer does. It
 * then configures the consumer through a properties file, seeks to the commit stream's tail and
 * polls until seven items arrive or a minute passes. One row written before any commit record is
 * never named by a commit and must not come out. The second test requires only that close return
 * without throwing on a consumer that was never positioned.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordIf;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordType;
import com.galtetix.ts.kafka.txconsistentconsumer.TxConsistentConsumerConfiguration;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;
import com.galtetix.ts.target.apply.kafka.CommitRecordMetadataRecord;
import com.galtetix.ts.target.apply.kafka.KafkaProducerStateTracker;
import com.galtetix.ts.target.apply.kafka.KafkaProducerStateTrackerFactory;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBinaryProducer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBookmarkRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitRecordType;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamProducer;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.target.apply.kafka.KafkaTargetTopicOffsetRecord;
import com.galtetix.ts.target.apply.kafka.ReplicationMethodType;
import com.galtetix.ts.util.kafka.KafkaBrokerOnLoopback;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The consumer product (KAFKATXCONSISTENTCONSUMER, no instance, no metadata database) reads a
 * subscription's two data topics and its commit stream, as the Kafka target's binary writer and
 * commit stream writer put them on a broker, and hands out the rows in commit order, each
 * transaction followed by its commit.
 */
class TxConsistentConsumerImplTest {

    private static final String INSTANCE = "INST";
    private static final String SUBSCRIPTION = "SUB1";

    @TempDir
    Path dir;

    @Test
    void seekToTheStreamsTailAndPollGivesTheRowsInCommitOrder() throws Exception {
        // as bin/avrojmswriter starts the consumer
        System.setProperty(TxConsistentConsumerAbstract.PRODUCT_TYPE_PARAM_NAME, "KAFKATXCONSISTENTCONSUMER");
        try (KafkaBrokerOnLoopback broker = new KafkaBrokerOnLoopback(dir.toFile())) {
            // The commit stream topic name is derived from the instance and subscription names;
            // the bookmark builder at the seek is given the same two names.
            String commitStream = Utils.computeKafkaCommitStreamTopicName(null, INSTANCE, SUBSCRIPTION);
            try (KafkaTargetBinaryProducer data = KafkaJavaApiUtils.createKafkaTargetBinaryProducer("data", broker.getBootstrapServers());
                 KafkaTargetCommitStreamProducer commits = KafkaJavaApiUtils.createKafkaTargetCommitStreamProducer("commits", broker.getBootstrapServers())) {
                // a row of topic B written before a transaction that never committed
                data.send(new ProducerRecord<byte[], byte[]>("inst.sub1.db.b", 0, null, bytes("uncommitted"))).get();
                // Commit stream key 1 holds a1 at a:0, b1 at b:1 and a2 at a:1, at transaction
                // places 0, 1 and 2.
                transaction(data, commits, commitStream, 1, "inst.sub1.db.a", "a1", "inst.sub1.db.b", "b1", "inst.sub1.db.a", "a2");
                // Commit stream key 2 holds b2 at b:2 and a3 at a:2, at places 0 and 1.
                transaction(data, commits, commitStream, 2, "inst.sub1.db.b", "b2", "inst.sub1.db.a", "a3");
            }

            Path config = dir.resolve("consumer.properties");
            // The consumer's own configuration file holds only the broker address.
            Files.write(config, ("bootstrap.servers=" + broker.getBootstrapServers() + "\n").getBytes(StandardCharsets.UTF_8));
            Properties apiConfiguration = new Properties();
            apiConfiguration.setProperty("tx_consistent_consumer_config_file_path", config.toString());
            // the consumer's statistics, here written every second
            apiConfiguration.setProperty("stats_log_directory", dir.resolve("perf").toString());
            apiConfiguration.setProperty("stats_interval", "1");
            TxConsistentConsumerConfiguration apiConfig = new TxConsistentConsumerConfiguration(apiConfiguration);
            TxConsistentConsumerImpl<byte[], byte[]> consumer = new TxConsistentConsumerImpl<byte[], byte[]>(apiConfig);
            // Seeking to the tail starts at the oldest commit record, which is why both
            // transactions appear in the expected list.
            consumer.seek(Bookmark.getBookmarkBuilder(INSTANCE, SUBSCRIPTION, apiConfig).tail());
            List<String> read = new ArrayList<String>();
            // The seven items are the five committed rows plus two commits; the one-minute
            // deadline stops a missing item from hanging the test and leaves a shorter list for
            // the assertion to reject.
            long end = System.currentTimeMillis() + 60000;
            while (read.size() < 7 && System.currentTimeMillis() < end) {
                List<TopicRecordIf<byte[], byte[]>> records = consumer.poll(1000L);
                // poll can return null when nothing arrived within its timeout, and that round is
                // skipped.
                if (records != null) {
                    for (TopicRecordIf<byte[], byte[]> record : records) {
                        // Commit entries are recorded by their type, since only data entries carry
                        // a row value.
                        read.add(record.getRecordType() == TopicRecordType.COMMIT ? "commit"
                                : new String(record.getConsumerRecord().value(), StandardCharsets.UTF_8));
                    }
                }
            }
            consumer.close();
            assertEquals(Arrays.asList("a1", "b1", "a2", "commit", "b2", "a3", "commit"), read);
        }
    }

    @Test
    void aConsumerClosedBeforeItsFirstSeekClosesQuietly() throws Exception {
        // Built from empty properties and closed without any seek.
        new TxConsistentConsumerImpl<byte[], byte[]>(new TxConsistentConsumerConfiguration(new Properties())).close();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The rows of one transaction on their topics, each tracked as the binary writer tracks it,
     * then the commit stream record the commit stream writer builds from the trackers.
     */
    private static void transaction(KafkaTargetBinaryProducer data, KafkaTargetCommitStreamProducer commits, String commitStream,
            long csn, String... topicsAndValues) throws Exception {
        // LinkedHashMap keeps topics in the order they were first written, and each topic gets one
        // tracker on its first row.
        Map<String, KafkaProducerStateTracker> trackers = new LinkedHashMap<String, KafkaProducerStateTracker>();
        for (int i = 0; i < topicsAndValues.length; i += 2) {
            String topic = topicsAndValues[i];
            KafkaProducerStateTracker tracker = trackers.get(topic);
            if (tracker == null) {
                tracker = KafkaProducerStateTrackerFactory.createKafkaProducerStateTracker(ReplicationMethodType.MIRROR, topic);
                trackers.put(topic, tracker);
            }
            // get() waits for the broker's acknowledgement, so metadata holds the offset the row
            // actually received.
            RecordMetadata metadata = data.send(new ProducerRecord<byte[], byte[]>(topic, 0, null, bytes(topicsAndValues[i + 1]))).get();
            // i / 2 is the row's place in the transaction: for a1, b1 and a2 the indexes 0, 2 and
            // 4 give places 0, 1 and 2.
            tracker.setHighLowOffsets(metadata, i / 2);
        }
        Map<CharSequence, List<KafkaTargetTopicOffsetRecord>> offsets = new HashMap<CharSequence, List<KafkaTargetTopicOffsetRecord>>();
        for (Map.Entry<String, KafkaProducerStateTracker> entry : trackers.entrySet()) {
            // Each tracker contributes its topic's offset records to the map the commit record
            // carries.
            offsets.put(entry.getKey(), entry.getValue().getTopicOffsets());
        }
        CommitRecordMetadataRecord metadata = new CommitRecordMetadataRecord();
        metadata.setType(KafkaTargetCommitRecordType.MIRROR.getValue());
        metadata.setRevision(-1);
        KafkaTargetCommitStreamRecord record = new KafkaTargetCommitStreamRecord();
        record.setKafkaTargetBookmarkMap(new HashMap<CharSequence, KafkaTargetBookmarkRecord>());
        record.setKafkaTargetTopicsOffsetMap(offsets);
        record.setKafkaCommitTime(System.currentTimeMillis());
        record.setSourceCommitTime(System.currentTimeMillis());
        record.setCommitRecordMetadataUnion(metadata);
        // The commit record is sent only after every data row has been acknowledged, so it never
        // names offsets that are not yet written; its key is the csn.
        commits.send(new ProducerRecord<Long, KafkaTargetCommitStreamRecord>(commitStream, 0, csn, record)).get();
    }
}
