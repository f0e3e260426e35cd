/*
 * Sends each commit stream record to a Kafka topic through the Java client API, one blocking send
 * at a time. The producer is created on the first send from the publisher proxy's bootstrap
 * brokers and reused after that. cleanup closes it before the base cleanup runs. Failures while
 * waiting or serializing are traced and rethrown as KafkaProducerException.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.errors.SerializationException;

public class KafkaTargetCommitStreamWriterJob extends
    AbstractKafkaTargetCommitStreamWriterJob
{
    private static final String COMMIT_STREAM_JAVA_API_WRITER = "_CommitStreamJavaApiWriter_";
    private KafkaTargetCommitStreamProducer kafkaProducer = null; 
            
    private int id;
    
    public KafkaTargetCommitStreamWriterJob(KafkaTargetCommitStreamWriterNode parent,
        KafkaTargetPublisherProxy publisherProxy, int id)
    {
        // For example, subscription S, node N and id 2 give the job name "S
        // N_CommitStreamJavaApiWriter_2".
        super(parent, publisherProxy, parent.getSubscriptionName() + " " + parent.getNodeName() + COMMIT_STREAM_JAVA_API_WRITER + id);
        
        this.id = id;
    }

    
    @Override
    public void cleanup()
    {
        // This is still null if no record was ever sent, since the producer is only built on the
        // first send.
        if (kafkaProducer != null)
            kafkaProducer.close();
                
        super.cleanup();
    }
    
    @Override
    public void sendRecordToCommitStream(KafkaTargetCommitStreamRecord commitStreamRecord,
        TransactionInfo txInfo, String topicName) throws KafkaRestApiException,
        KafkaProducerException,
        KafkaApiException
    {
        try
        {
            if (kafkaProducer == null) 
                kafkaProducer = KafkaJavaApiUtils.createKafkaTargetCommitStreamProducer(this.getClass().getName() + "_" + id, publisherProxy.getBootstrappedBrokers());

            // Every record goes to partition 0 and is keyed by the transaction's CSN, so all
            // commit records share one partition in send order.
            ProducerRecord<Long, KafkaTargetCommitStreamRecord> record =
                new ProducerRecord<Long, KafkaTargetCommitStreamRecord>(topicName, 0, txInfo.getCsn(),
                    commitStreamRecord);
            // get() blocks until the broker acknowledges the record or the send fails, so the next
            // record is never sent before this one is written.
            kafkaProducer.send(record).get();
        }
        catch (InterruptedException e)
        {
            Trace.traceAlways(e);
            throw new KafkaProducerException(e);
        }
        catch (ExecutionException e)
        {
            Trace.traceAlways(e);
            throw new KafkaProducerException(e);
        }
        catch (SerializationException se) 
        {
            Trace.traceAlways("Invalid commit record " + commitStreamRecord.toString() + " " + txInfo);
            throw new KafkaProducerException(se);
        }
    }
}
