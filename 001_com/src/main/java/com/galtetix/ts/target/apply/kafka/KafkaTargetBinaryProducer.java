package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;

import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;

public class KafkaTargetBinaryProducer extends KafkaProducer<byte[], byte[]> {

	private long kafkaProducerRequiredMemory;
	private boolean isSync;
	private boolean isClosed = false;
	private boolean isProducerPartitionerDefined;
	private static final String PRODUCER_TYPE = "producer.type";
	private static final String SYNC = "sync";

	public KafkaTargetBinaryProducer(Properties producerConfig) throws KafkaApiException {
		super(producerConfig);
		// see org.apache.kafka.clients.producer.ProducerConfig
		kafkaProducerRequiredMemory = 33554432L;
		if (producerConfig.getProperty("buffer.memory") != null) {
			try {
				// A non-numeric buffer.memory value keeps the 32 MB default.
				kafkaProducerRequiredMemory = Long.parseLong(producerConfig.getProperty("buffer.memory"));
			} catch (NumberFormatException e) {
				// keep the default buffer size
			}
		}
		String producerType = (String) producerConfig.get(PRODUCER_TYPE);
		// the producer is synchronous only when producer.type is explicitly set to sync
		if (producerType != null) {
			isSync = producerType.equalsIgnoreCase(SYNC);
		} else {
			isSync = false;
		}

		if(producerConfig.getProperty("partitioner.class") != null) {
			isProducerPartitionerDefined = true;
		} else {
			isProducerPartitionerDefined = false;
		}
		// try to increase the MemoryManager inMemoryGlobalBytes counter by the required buffer size
		MemoryManager memoryManager = MemoryManager.getMemoryManager();
		// The whole producer buffer is reserved against the global memory budget. For example, a
		// 1024 MB maximum with 1000 MB in use leaves 24 MB, so a 32 MB buffer is refused and the
		// message reports 32 and 24.
		if (!memoryManager.incNumInMemoryGlobalBytes(kafkaProducerRequiredMemory)) {
			// could not reserve memory, produce an error message
			long maxNumInMemoryGlobalMB = memoryManager.getMaxNumInMemoryGlobalBytes() / (1024 * 1024);
			long numInMemoryGlobalMB = memoryManager.getNumInMemoryGlobalBytes() / (1024 * 1024);
			long numInMemoryGlobalMBRemaining = maxNumInMemoryGlobalMB - numInMemoryGlobalMB;
			long totalMemoryRequiredForSubscriptionInMB = kafkaProducerRequiredMemory / (1024 * 1024);
			// Release the producer's network thread and sockets, since no reference to it escapes.
			super.close();

			throw new KafkaApiException(new LocalizableString(ResourceKey.KafkaTarget_OutOfMemory,
					new Object[]{totalMemoryRequiredForSubscriptionInMB, numInMemoryGlobalMBRemaining}));
		}
	}

	public boolean isSync() {
		return isSync;
	}

	@Override
	public void close() {
		// The flag ensures the reserved memory is returned only once, even if close is called
		// again.
		if (!isClosed) {
			super.close();
			// remove the reserved memory from the MemoryManager
			MemoryManager memoryManager = MemoryManager.getMemoryManager();
			memoryManager.decNumInMemoryGlobalBytes(kafkaProducerRequiredMemory);
			isClosed = true;
		}
	}

	public boolean isProducerPartitionerDefined() {
		return isProducerPartitionerDefined;
	}
}
