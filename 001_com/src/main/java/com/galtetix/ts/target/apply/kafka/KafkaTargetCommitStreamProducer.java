package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.serializers.KafkaAvroSerializer;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.Serializer;

/**
 * Kafka producer whose buffer memory is counted in the global MemoryManager for as long as it
 * lives and given back once, on the first close().
 */
public class KafkaTargetCommitStreamProducer extends
    KafkaProducer<Long, KafkaTargetCommitStreamRecord>
{
    long kafkaProducerRequiredMemory;
    private boolean isClosed = false;
    
    public KafkaTargetCommitStreamProducer(Properties config,
        KafkaAvroSerializer keySerializer, KafkaAvroSerializer valueSerializer)
        throws KafkaApiException
    {
        super(config, (Serializer) keySerializer, (Serializer) valueSerializer);
        // The producer buffer memory for the commit stream is taken from the BUFFER_MEMORY_CONFIG
        // property. If it is not present then use the Kafka default of 33554432.
        kafkaProducerRequiredMemory = 33554432;

        // Any value that Long.parseLong accepts is used as is. A missing or unparsable value keeps
        // the 33554432-byte default.
        if (config.getProperty(ProducerConfig.BUFFER_MEMORY_CONFIG) != null) {
          try {
            kafkaProducerRequiredMemory = Long.parseLong(config.getProperty(ProducerConfig.BUFFER_MEMORY_CONFIG));
          } catch(NumberFormatException noe) {
            // If BUFFER_MEMORY_CONFIG is present but has wrong number, then use the default 
            // i.e., 33554432
          }
        }
          
        // Take into account the producer's memory in the Global Memory Manager. If the Global Memory Manager
        // does not have the required memory then throw an exception.
              
        MemoryManager memoryManager = MemoryManager.getMemoryManager();
        // When this returns false the constructor throws and the object is never handed out, so
        // its close() and the matching decrement can never run.
        boolean allocate = memoryManager.incNumInMemoryGlobalBytes(kafkaProducerRequiredMemory);

        // If we need LESS MEMORY than AVAILABLE in GLOBAL MEMORY MANAGER
        if (allocate == true) {

          // SUCCESS

        } else {

          // The figures are whole MB from integer division. For example, a 512 MB maximum with 500
          // MB in use reports 12 MB remaining, and the default 33554432 bytes reports as 32 MB
          // required.
          long maxNumInMemoryGlobalMB = memoryManager.getMaxNumInMemoryGlobalBytes() / (1024 * 1024);
          long numInMemoryGlobalMB = memoryManager.getNumInMemoryGlobalBytes() / (1024 * 1024);
          long numInMemoryGlobalMBRemaining = maxNumInMemoryGlobalMB - numInMemoryGlobalMB;
          long totalMemoryRequiredForSubscriptionInMB = kafkaProducerRequiredMemory / (1024 * 1024);

          // Release the producer's network thread and sockets, since no reference to it escapes.
          super.close();

          throw new KafkaApiException(new LocalizableString(ResourceKey.KafkaTarget_OutOfMemory,
              new Object[]{
                  totalMemoryRequiredForSubscriptionInMB,
                  numInMemoryGlobalMBRemaining }));
        }
    }
    
    @Override
    public void close() {
        // The flag makes close idempotent, so the reserved bytes are subtracted only once even if
        // close() is called again.
        if (isClosed == false) {
            super.close();
            // Free the bytes allocated earlier from the Global Memory Manager.
            MemoryManager memoryManager = MemoryManager.getMemoryManager();
            memoryManager.decNumInMemoryGlobalBytes(kafkaProducerRequiredMemory);
            isClosed = true;
        }
  
    }
}
