package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Abstract parent class that is used to track the Kafka Producer state of each topic,
 * including the availability of producer exceptions, the number of uncommitted records
 * sent to Kafka, and the kafka committed operation batch offsets.
 */

public abstract class KafkaProducerStateTracker
{

	/**
	 * Keep a count of the number of records that are yet to be committed to Kafka.
	 **/

	private AtomicInteger numberOfUncommittedRecordsSentToKafka = new AtomicInteger(0);

	/**
	 * Maps the current partition Id being read to the index (location) of the offsets
	 * in a list
	 **/

	private Map<Integer,Integer> partitionIndex;
	
	/**
	 * The offsets in Kafka committed via the Kafka Producer
	 */

	private List<KafkaTargetTopicOffsetRecord> offsets;
	
	/**
	 * The commit timestamp
	 */

	private long kafkaCommitTimestamp;
	
	/**
	 * The first exception reported by the Kafka producer.
	 */

	private volatile Exception kafkaProducerException;

	/**
	 * The Kafka topic name
	 */

	private String topicName;
	
	/**
	 * Instance Constructor. Initialize the shared objects.
	 * @param topicName
	 */

	public KafkaProducerStateTracker(String topicName)
	{
		// Each value in partitionIndex must be the position of that partition's record in offsets.
		this.partitionIndex = new HashMap<Integer,Integer>();
		this.offsets = new ArrayList<KafkaTargetTopicOffsetRecord>();
		this.kafkaCommitTimestamp = 0;
		this.kafkaProducerException = null;
		this.topicName = topicName;	
	}

	/**
	 * @return true if all records have been committed to Kafka and false if not.
	 */

	public boolean allRecordsCommittedToKafka()
	{
		return (numberOfUncommittedRecordsSentToKafka.get() == 0);
	}

	/**
	 * Increments the count BY 1 of the number of records that are still to be committed to Kafka.
	 */

	public void incNumberOfUncommittedRecordsSentToKafka()
	{
		// Atomic, so concurrent increments and decrements never lose counts.
		numberOfUncommittedRecordsSentToKafka.incrementAndGet();
	}

	/**
	 * Decrements the count BY 1 of the number of records that are still to be committed to Kafka.
	 * It sets the Kafka commit check-point timestamp when all records are committed to Kafka
	 */

	public void decNumberOfUncommittedRecordsSentToKafka()
	{
		// The timestamp moves only when this decrement leaves the count at exactly zero.
		numberOfUncommittedRecordsSentToKafka.decrementAndGet();
		if(allRecordsCommittedToKafka())
		{
			this.kafkaCommitTimestamp = System.currentTimeMillis();
		}

	}

	/**
	 * Records the Kafka producer exception for later throwing.
	 */

	public void setException(Exception kafkaProducerException)
	{
		// Capture only the first exception.
		if(this.kafkaProducerException == null){
			// Later exceptions are dropped. The field is volatile, so other threads see the first
			// one.
			this.kafkaProducerException = kafkaProducerException;
		}
	}

	/**
	 * @return the exception that may have occurred in the Apache Kafka context
	 */

	public Exception getException()
	{
		return this.kafkaProducerException;
	}

	/**
	 * Checks whether a Kafka Producer exception has been recorded, in which case one is thrown.
	 * A timeout is reported with a hint about topic auto creation.
	 * 
	 * @throws KafkaProducerException whenever a Kafka Producer exception has been recorded.
	 */

	void checkForKafkaProducerException() throws KafkaProducerException
	{
		if (kafkaProducerException!= null)
		{
			// The class name must match exactly, so subclasses of TimeoutException take the
			// generic branch.
			if("org.apache.kafka.common.errors.TimeoutException".equals(kafkaProducerException.getClass().getName()))
			{
				throw new KafkaProducerException( new LocalizableString(
						ResourceKey.CdcException_WrapNonCdcException, 
						new String [] {kafkaProducerException.getLocalizedMessage() + " Possible cause: topic auto creation in Kafka is disabled. " +
								"Check for auto.create.topics.enable in the config file for Kafka broker. " +
								"Default location: etc/kafka/server.properties under confluent directory. "}) , kafkaProducerException);
			}
			else
			{
				// The field is typed Exception, so this binds to the Throwable constructor.
				throw new KafkaProducerException(kafkaProducerException);
			}

		}
	}

	/**
	 * @return a list of offsets for a particular producer state
	 */

	public List<KafkaTargetTopicOffsetRecord> getTopicOffsets()
	{
		// Returns the live list. Subclasses append to it directly.
		return offsets;
	}

	/**
	 * Set the offsets as received from Kafka metadata by the Producer's
	 * send method
	 * 
	 * @param metadata
	 * 
	 * @param operationSeqId 
	 */

	public abstract void setHighLowOffsets(RecordMetadata metadata,int operationSeqId);

	/**
	 * Set the offsets as returned from the Kafka REST Proxy Response
	 * 
	 * @param metadata
	 * 
	 * @param operationSeqId 
	 */
	
	public abstract void setHighLowOffsets(KafkaRestProxy.TopicMessageResponse metadata,int operationSeqId);
	
	/**
	 * Time stamp the time when the last record was committed to Kafka
	 */

	public void setKafkaCommitTimestamp()
	{
		// Sets the time whatever the uncommitted count is.
		kafkaCommitTimestamp = System.currentTimeMillis();
	}

	/**
	 * Gets the Kafka committed timestamp
	 * 
	 * @return kafkaCommitTimestamp
	 */

	public long getKafkaCommitTimestamp()
	{
		return kafkaCommitTimestamp;
	}

	/**
	 * @return the topicName
	 */

	public String getTopicName() {
		return topicName;
	}

	/**
	 * @return the number of uncommitted records sent to Kafka
	 */

	public int getNumberOfUncommittedRecordsSentToKafka() {
		return numberOfUncommittedRecordsSentToKafka.get();
	}

	/**
	 * @return the map relating partitions to indices
	 */

	public Map<Integer,Integer> getPartitionIndex()
	{
		return partitionIndex;
	}

	/**
	 * Records the partition index.
	 */

	public void setPartitionIndex(Map<Integer,Integer> partitionIndex)
	{
		// A replacement map must still match the positions in offsets.
		this.partitionIndex = partitionIndex;
	}
}
