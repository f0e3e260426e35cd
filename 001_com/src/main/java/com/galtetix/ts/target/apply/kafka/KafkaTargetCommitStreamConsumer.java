/*
 * Kafka consumer of commit stream records keyed by Long that reserves its buffer memory with the
 * global MemoryManager while being built and gives it back on close. When the reservation is
 * refused, the constructor closes the partly built consumer and throws, so a caller never receives
 * an instance whose memory was not reserved.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.serializers.KafkaAvroDeserializer;

import java.util.Properties;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.Deserializer;

public class KafkaTargetCommitStreamConsumer extends KafkaConsumer<Long, KafkaTargetCommitStreamRecord> {
    long kafkaConsumerRequiredMemory;
    private boolean isClosed = false;


    public KafkaTargetCommitStreamConsumer(Properties consumerConfig, KafkaAvroDeserializer keyDeserializer, KafkaAvroDeserializer valueDeserializer) throws KafkaApiException {
        // The raw Deserializer casts let the Avro deserializers be passed for the Long key and
        // commit stream record value type parameters.
        super(consumerConfig, (Deserializer) keyDeserializer, (Deserializer) valueDeserializer);
        // get the memory needed for this consumer
        kafkaConsumerRequiredMemory = 0x02000000L;  // default memory is 32MB
        if (consumerConfig.getProperty("buffer.memory") != null) {
            try {
                kafkaConsumerRequiredMemory = Long.parseLong(consumerConfig.getProperty("buffer.memory"));
            } catch (NumberFormatException e) {
                // keep the default
            }
        }

        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        if (!memoryManager.incNumInMemoryGlobalBytes(kafkaConsumerRequiredMemory)) {
            // no memory available, need to fail the start of the subscription
            long maxNumInMemoryGlobalMB = memoryManager.getMaxNumInMemoryGlobalBytes() / 1048576L;
            long numInMemoryGlobalMB = memoryManager.getNumInMemoryGlobalBytes() / 1048576L;
            long numInMemoryGlobalMBRemaining = (maxNumInMemoryGlobalMB - numInMemoryGlobalMB);
            long totalMemoryRequiredForSubscriptionInMB = kafkaConsumerRequiredMemory / 1048576L;
            // Release the consumer's sockets, since no reference to it escapes.
            super.close();

            // The message parameters are the required and the remaining megabytes, in that order.
            throw new KafkaApiException(new LocalizableString(ResourceKey.KafkaTarget_OutOfMemory,
                    new Object[]{totalMemoryRequiredForSubscriptionInMB, numInMemoryGlobalMBRemaining}));

        }
    }

    @Override
    public void close() {
        // can be called multiple times, so only release the memory once
        if (!isClosed) {
            super.close();
            MemoryManager memoryManager = MemoryManager.getMemoryManager();
            memoryManager.decNumInMemoryGlobalBytes(kafkaConsumerRequiredMemory);
            isClosed = true;
        }
    }
}
