/*
 * Drives TopicReader over a Kafka MockConsumer whose partition 0 of "commits" begins at offset 3
 * and ends at 6. After assignPartition the reader reports that range and rejects seeks to 2 and 7.
 * A seek to 4 followed by one read returns offsets 4 and 5 out of the records 3 to 5 fed in.
 */
package com.galtetix.ts.kafka.txconsistentconsumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.MockConsumer;
import org.apache.kafka.clients.consumer.OffsetResetStrategy;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.Test;

class TopicReaderTest {

    @Test
    void readsTheAssignedPartitionFromASoughtOffsetWithinItsRange() throws Exception {
        MockConsumer<Long, String> consumer = new MockConsumer<>(OffsetResetStrategy.EARLIEST);
        TopicPartition partition = new TopicPartition("commits", 0);
        // Partition metadata and both end offsets are set on the mock before the reader exists, so
        // the range the reader reports comes from them.
        consumer.updatePartitions("commits", Collections.singletonList(new PartitionInfo("commits", 0, null, null, null)));
        consumer.updateBeginningOffsets(Collections.singletonMap(partition, 3L));
        consumer.updateEndOffsets(Collections.singletonMap(partition, 6L));
        TopicReader<Long, String> reader = new TopicReader<>(consumer);

        reader.assignPartition("commits", 0);

        // Tail and head bookmarks are built from these two ends.
        assertEquals(Long.valueOf(3L), reader.getAssignedPartitionOffsetsRange().getLow());
        assertEquals(Long.valueOf(6L), reader.getAssignedPartitionOffsetsRange().getHigh());
        // 2 lies below the low end 3, and 7 lies above the high end 6.
        assertThrows(TopicConsumerException.class, () -> reader.seek(2L));
        assertThrows(TopicConsumerException.class, () -> reader.seek(7L));

        reader.seek(4L);
        // Records are added only after assignPartition, because MockConsumer accepts records only
        // for assigned partitions; offsets 3, 4 and 5 fill the range up to the end offset 6.
        for (long offset = 3; offset < 6; offset++) {
            consumer.addRecord(new ConsumerRecord<>("commits", 0, offset, offset, "commit " + offset));
        }
        List<Long> read = new ArrayList<>();
        for (ConsumerRecord<Long, String> record : reader.read()) {
            read.add(record.offset());
        }
        // Record 3 is present in the mock, but the seek to 4 leaves it out.
        assertEquals(Arrays.asList(4L, 5L), read);
    }
}
