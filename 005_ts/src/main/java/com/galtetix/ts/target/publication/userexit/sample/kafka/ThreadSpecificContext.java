package com.galtetix.ts.target.publication.userexit.sample.kafka;

import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopOperationInIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.util.List;

import org.apache.avro.Schema;
import org.apache.avro.generic.GenericRecord;
import org.apache.kafka.common.header.Header;

/**
 * Thread specific, user-extendable context for a Kafka Consumer Operation user-exit.
 *
 * Wraps the thread specific user data and its management algorithms.
 *
 */
public class ThreadSpecificContext<T>
{
    /**
     * Every part is fixed at construction. The generic part holds whatever state the specific KCOP
     * keeps per thread.
     */
    private final T kcopSpecifixContext;
    private final KcopPartitioner kcopPartitioner;
    private final TopicRemapper topicRemapper;
    private final HeadersGenerator headersGenerator;

    /**
     * Initializes the thread specific context.
     *
     * @param kcopSpecifixContext the KCOP specific context
     * @param kcopPartitioner object which performs partitioning
     * @param topicRemapper object which maps the original Kafka topic names to something different
     * @param headersGenerator object which creates the record headers
     */
    public ThreadSpecificContext(T kcopSpecifixContext, KcopPartitioner kcopPartitioner, TopicRemapper topicRemapper, HeadersGenerator headersGenerator)
    {
        this.kcopSpecifixContext = kcopSpecifixContext;
        this.kcopPartitioner = kcopPartitioner;
        this.topicRemapper = topicRemapper;
        this.headersGenerator = headersGenerator;
    }

    public T getKcopSpecifixContext()
    {
        return kcopSpecifixContext;
    }

    /**
     * Partition payload record accordingly.
     *
     * @param kafkaTopicName topic name
     * @param partition the current partition, or null
     * @param kafkaAvroKeyGenericRecord Kafka message key
     * @return new partition, or null if no partition was given
     */
    public Integer partition(String kafkaTopicName, Integer partition, GenericRecord kafkaAvroKeyGenericRecord)
    {
        Integer ret = null;

        // A null partition is passed through unchanged, and the partitioner is never consulted.
        if (partition != null)
        {
            // Without a key record the key-less partitioner overload is used, so a null key never
            // reaches the key-based variant.
            if (kafkaAvroKeyGenericRecord != null)
            {
                ret = kcopPartitioner.partition(kafkaTopicName, partition, kafkaAvroKeyGenericRecord);
            }
            else
            {
                ret = kcopPartitioner.partition(kafkaTopicName, partition);
            }
        }

        return ret;
    }

    /**
     * Potentially renames the topic to which the current message is directed.
     *
     * @param kafkaTopicName the original topic name
     * @return the new topic name
     */
    public String remap(String kafkaTopicName)
    {
        // The returned name becomes the topic for serialization and partitioning as well as for
        // the record itself.
        return topicRemapper.remap(kafkaTopicName);
    }


    /**
     * Creates the record headers.
     *
     * @param kafkaKcopReplicationCoordinator the coordinator interface.
     * @param kafkaKcopOperationIn the operation metadata information.
     * @param keyRecord the Kafka key.
     * @param valueRecord the Kafka payload.
     *
     * @return the created list
     */
    public List<Header> createHeaderList(KafkaKcopReplicationCoordinatorIF kafkaKcopReplicationCoordinator,
    		                             KafkaKcopOperationInIF kafkaKcopOperationIn,
                                         GenericRecord keyRecord,
                                         GenericRecord valueRecord)
    {
        // A null key or value record gives a null schema here, so the headers generator receives
        // null for that side.
        Schema keySchema = null;
        if (keyRecord != null)
        {
            keySchema = keyRecord.getSchema();
        }

        Schema valueSchema = null;
        if (valueRecord != null)
        {
            valueSchema = valueRecord.getSchema();
        }

        return headersGenerator.createHeaderList(kafkaKcopReplicationCoordinator, kafkaKcopOperationIn, keySchema, valueSchema);
    }
}
