package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaRestApiException;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.kafka.RestProxy;
import com.galtetix.ts.source.replication.kafka.AvroJsonFormatter;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The TargetCommitStreamHTTPWriterJob is used to send the commit stream records to the commit stream
 * through the REST proxy.
 *
 */
public class KafkaTargetCommitStreamHTTPWriterJob extends AbstractKafkaTargetCommitStreamWriterJob {
    private static final String HTTP_COMMIT_STREAM_TYPE = "_CommitStreamHTTPWriter_";
    private static final int PARTITION_ZERO = 0;
    private KafkaRestProxy kafkaProxy;
    private ByteBuffer messageHeader;
    private ByteBuffer messageFooter;

    public KafkaTargetCommitStreamHTTPWriterJob(KafkaTargetCommitStreamHTTPWriterNode node, KafkaTargetPublisherProxy publisherProxy, int id) {
        // Builds a job name such as "SUB1 NODE_CommitStreamHTTPWriter_3".
        super(node, publisherProxy, node.getSubscriptionName() + " " + node.getNodeName() + HTTP_COMMIT_STREAM_TYPE + id);
        kafkaProxy = publisherProxy.getKafkaRestProxy();
        if (kafkaProxy == null) {
            throw new NecessityException("REST service must be configured");
        }

        // The header and footer are each encoded once into 1024-byte buffers and reused for every
        // send. The header always names INSERT.
        messageHeader = ByteBuffer.allocate(1024);
        AvroJsonFormatter.startBatchMessage(messageHeader, KafkaOperation.Operation.INSERT, 0, 0);

        messageFooter = ByteBuffer.allocate(1024);
        AvroJsonFormatter.endBatchMessage(messageFooter);
    }

    /**
     * Sends a commitStreamRecord to the commit stream topic.
     *
     * @param commitStreamRecord - the commitStreamRecord
     * @param txInfo - the transaction whose CSN is used as the key
     * @param topicName - the commit stream topic
     * @throws KafkaRestApiException if encoding or sending fails
     */
    @Override
    public void sendRecordToCommitStream(KafkaTargetCommitStreamRecord commitStreamRecord, TransactionInfo txInfo, String topicName) throws KafkaRestApiException {
        try {
            // we always encode the operation type as insert
            ByteBuffer encodedCommitRecordInAvro = AvroJsonFormatter.encodeCommitRecordInAvro(publisherProxy.getCommitStreamKeySchema(), txInfo.getCsn(),
                    KafkaTargetCommitStreamRecord.SCHEMA$, commitStreamRecord);
            // The limit is widened to the full capacity so that put() below copies the whole
            // encoded buffer.
            encodedCommitRecordInAvro.limit(encodedCommitRecordInAvro.capacity());
            // now build the final message to send. This is going to be
            // [messageheader] AvroJSONRecord [messageFooter]
            messageHeader.flip();
            messageFooter.flip();
            // The message size is the sum of the three parts. For example, a 30-byte header, a
            // 200-byte record and a 3-byte footer give 233 bytes.
            ByteBuffer message = ByteBuffer.allocate(messageHeader.limit() + messageFooter.limit() + encodedCommitRecordInAvro.limit());
            message.put(messageHeader).put(encodedCommitRecordInAvro).put(messageFooter);

            // bytesCount includes the framing bytes, not only the record.
            bytesCount += message.capacity();

            // write the message now. Commit messages are sent only to the first partition
            KafkaRestProxy.TopicResponse rc = kafkaProxy.putAvroMessageToPartitionSync(topicName, message, PARTITION_ZERO, RestProxy.MessageContentType.JSON_WITH_BASE64_BINARY);
            // Only one message is sent, so only the first offset entry is checked. A non-zero
            // error code becomes KafkaRestApiException.
            if (rc.offsets[0].error_code != 0) {
                Object[] params = new Object[]{rc.offsets[0].error_code, rc.offsets[0].error};
                throw new KafkaRestApiException(ResourceKey.KafkaRestReponseError, params);
            }
        } catch (IOException e) {
            Trace.traceAlways("Failed to encode commitStreamRecord: " + commitStreamRecord.toString() + " " + e);
            throw new KafkaRestApiException(e);
        } catch (Exception e) {
            // catch all other exceptions if there is a communications error
            Trace.traceAlways("Failed to encode commitStreamRecord: " + commitStreamRecord.toString() + " " + e);
            // Any other failure, including communication errors, is traced together with the
            // record and rethrown as KafkaRestApiException.
            throw new KafkaRestApiException(e);
        }


    }


    @Override
    public void cleanup() {
        super.cleanup();
    }
}
