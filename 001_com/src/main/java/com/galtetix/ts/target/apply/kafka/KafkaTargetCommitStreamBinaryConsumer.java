/*
 * Kafka consumer of Long keys and byte-array values that books its buffer memory with the global
 * MemoryManager when built and returns that amount on close.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryManager;

import java.util.Properties;

import org.apache.kafka.clients.consumer.KafkaConsumer;

public class KafkaTargetCommitStreamBinaryConsumer extends KafkaConsumer<Long, byte[]> {
    long kafkaConsumerRequiredMemory;


    public KafkaTargetCommitStreamBinaryConsumer(Properties consumerConfig) {
        super(consumerConfig);
        // get the memory needed for this consumer
        kafkaConsumerRequiredMemory = 0x02000000L;  // default memory is 32MB
        // Reads buffer.memory as a byte count; when it is absent or cannot be parsed, for example
        // "32m", the 32MB default of 33554432 bytes stays.
        if (consumerConfig.getProperty("buffer.memory") != null) {
            try {
                kafkaConsumerRequiredMemory = Long.parseLong(consumerConfig.getProperty("buffer.memory"));
            } catch (NumberFormatException e) {
                // keep the default
            }
        }

        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        memoryManager.incNumInMemoryGlobalBytes(kafkaConsumerRequiredMemory);
    }


    @Override
    public void close() {
        // Subtracts exactly the amount added in the constructor, after the consumer itself has
        // been closed.
        super.close();
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        memoryManager.decNumInMemoryGlobalBytes(kafkaConsumerRequiredMemory);
    }
}
