/*
 * Drives a two-component pipeline, with the topic reader component as head and the consumer
 * component as tail; both share the writer and start bookmark given at construction. Calls must
 * follow the order createPipeline, initializePipeline, startPipeline, since each later step uses
 * the component fields that createPipeline sets. The reader is initialized with no predecessor and
 * then becomes the predecessor of the consumer component.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordWriter;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.Bookmark;
import com.galtetix.ts.kafka.txconsistentconsumer.bookmark.TxConsistentConsumerBookmark;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;

@TsStatisticProvider
public class TxConsistentConsumerPipelineController<K, V> extends AbstractPipelineController {

    /**
     * Both component fields stay null until createPipeline runs; the methods that tolerate this
     * check for null.
     */
    private PipelineComponent<ConsumerRecord<K, V>, TopicRecord<K, V>> kafkaTopicReaderComponent;
    private PipelineComponent<TopicRecord<K, V>, TopicRecord<K, V>> txConsistentConsumerComponent;
    private final TopicRecordWriter<K, V> topicRecordWriter;
    private final TxConsistentConsumerBookmark startBookMark;

    public TxConsistentConsumerPipelineController(PipelineStopRequestState pipelineStopRequestState,
                                                  String subscriptionName, String controllerId, TopicRecordWriter<K, V> topicRecordWriter,
                                                  Bookmark startBookMark) {
        super(pipelineStopRequestState, subscriptionName, controllerId);
        this.topicRecordWriter = topicRecordWriter;
        // The cast requires the bookmark to be a TxConsistentConsumerBookmark; any other Bookmark
        // throws ClassCastException here.
        this.startBookMark = (TxConsistentConsumerBookmark)startBookMark;
    }

    @Override
    public void createPipeline() throws CdcException, SQLException {
        // Passing this controller gives each component the shared pipeline stop request state.
        kafkaTopicReaderComponent = new TopicReaderComponent<>(this, startBookMark);
        txConsistentConsumerComponent = new TxConsistentConsumerComponent<>(this,
                topicRecordWriter);
    }

    @Override
    public void initializePipeline() throws CdcException, SQLException {
        // The reader is initialized first with a null predecessor, and the consumer then receives
        // the reader as its predecessor.
        kafkaTopicReaderComponent.initializeComponent(null);
        txConsistentConsumerComponent.initializeComponent(kafkaTopicReaderComponent);
    }

    public void startPipeline() throws CdcException {
        // Publishes an active mirror status under the commit stream topic name before any
        // component starts, so the status is already set even if a start call then throws.
        PubSubStatusCollection.getInstance().setPubStatus(startBookMark.getCommitStreamTopicName(),
                new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C,
                        "MIRROR ACTIVE"));
        kafkaTopicReaderComponent.startComponent();
        txConsistentConsumerComponent.startComponent();
    }

    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents() {
        List<PipelineComponent<?, ?>> components = new ArrayList<PipelineComponent<?, ?>>();
        // The null checks let this be called before createPipeline, in which case it returns an
        // empty list.
        if (kafkaTopicReaderComponent != null)
            components.add(kafkaTopicReaderComponent);
        if (txConsistentConsumerComponent != null)
            components.add(txConsistentConsumerComponent);
        return components;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineTail() {
        return txConsistentConsumerComponent;
    }

    @Override
    public PipelineComponent<?, ?> getPipelineHead() {
        return kafkaTopicReaderComponent;
    }

    @Override
    public EventAgentType getEventAgentType() {
        return EventAgentType.SOURCE;
    }

    /**
     * Returns false as soon as either component has a maximum run status beyond INITIALIZED. For
     * example, a reader at INITIALIZED and a consumer past it gives false. A null component counts
     * as stopped, so before createPipeline this returns true.
     */
    public boolean isPipelineStopped() {
        if (kafkaTopicReaderComponent != null) {
            if(kafkaTopicReaderComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0)
                return false;
        }
        if (txConsistentConsumerComponent != null) {
            if(txConsistentConsumerComponent.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIALIZED) > 0)
                return false;
        }
        return true;
    }

    @TsStatistic
    public PipelineComponent<ConsumerRecord<K, V>, TopicRecord<K, V>> getKafkaTopicReaderComponent() {
        return kafkaTopicReaderComponent;
    }

    @TsStatistic
    public PipelineComponent<TopicRecord<K, V>, TopicRecord<K, V>> getTxConsistentConsumerComponent() {
        return txConsistentConsumerComponent;
    }
}
