package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordWriter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.trace.Trace;

/**
 * This is the main java thread that reads records in transactionally
 * consistent order from the input queue and passes the records to the topic record writer.
 *
 * @param <V> Format of message value
 * @param <K> Format of message key
 */

public class TxConsistentConsumerJob<K, V> extends AbstractPipelineJob {

    private final TxConsistentConsumerNode<K, V> node;
    private final TopicRecordWriter<K, V> topicRecordWriter;

    protected TxConsistentConsumerJob(TxConsistentConsumerNode<K, V> node, TopicRecordWriter<K, V> topicRecordWriter) {
        super("Tx Consistent Consumer Job");
        this.node = node;
        this.topicRecordWriter = topicRecordWriter;
    }

    /**
     * This job takes records from the input queue and writes them with the topic record writer,
     * flushing the writer whenever no record arrives within the timeout.
     */
    @Override
    public void execute() {

        try {
            // Loops until a real stop is requested. A null entry means nothing arrived within the
            // timeout.
            while (!getStopRequestState().isRealStopRequested()) {
                TopicRecord<K, V> record = node.getInputQueue().
                        getEntry(TsProperties.getQueueBlockingCallBeforeFlushingTimeout());
                if (record != null) {
                    topicRecordWriter.write(record);
                } else {
                    // Idle periods flush the writer, so buffered records are not held back while
                    // input is sparse.
                    topicRecordWriter.flush();
                }
            }
        } catch (Throwable e) {
            Trace.traceAlways(e);
            // The cause is recorded before requesting the abort so the pipeline can report it.
            getStopRequestState().getPipelineStopRequestState().setException(e);
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(
                    StopRequestReason.NON_RECOVERABLE_ERROR);
        } finally {
            // Any exit without a real stop already requested asks the pipeline to abort, so this
            // job never ends silently while other components keep running.
            if (!getStopRequestState().isRealStopRequested()) {
                getStopRequestState().getPipelineStopRequestState()
                        .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }
        }
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }
}
