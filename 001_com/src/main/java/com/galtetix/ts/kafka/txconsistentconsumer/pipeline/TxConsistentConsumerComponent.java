/*
 * Forms the last stage of the pipeline: a global component with one node, whose job takes topic
 * records from the node's input queue and hands them to the TopicRecordWriter stored here. The
 * writer comes from the controller and is read back by the node when it creates its job.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecordWriter;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pipeline component that passes the topic records to a topic record writer.
 */

public class TxConsistentConsumerComponent<K, V> extends AbstractPipelineComponent<TopicRecord<K, V>, TopicRecord<K, V>> {

    /**
     * The node's job uses this same instance, which getTopicRecordWriter returns.
     */
    private final TopicRecordWriter<K, V> topicRecordWriter;

    /**
     *
     * @param controller the controlling pipeline
     */
    protected TxConsistentConsumerComponent(PipelineController controller, TopicRecordWriter<K, V> topicRecordWriter) {
        super(controller, "Tx Consistent Consumer Component", PipelineComponent.Scope.GLOBAL, DebugCategories.TX_CONSISTENT_CONSUMER,
                controller.getPipelineStopRequestState());
        this.topicRecordWriter = topicRecordWriter;
    }

    /**
     * Delegate creating the pipeline nodes, a single tx consistent consumer node.
     *
     * @return List of pipeline nodes
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> list = new ArrayList<>();
        // The node reaches the writer by casting its component back to this class, so it must be
        // built with this component.
        list.add(new TxConsistentConsumerNode<K, V>(this));
        return list;
    }

    public TopicRecordWriter<K, V> getTopicRecordWriter() {
        return topicRecordWriter;
    }
}
