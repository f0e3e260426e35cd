/*
 * Holds the single job of the consumer stage, which reads from this node's input queue and passes
 * each record to the writer taken from the owning component.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.kafka.txconsistentconsumer.TopicRecord;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TxConsistentConsumerNode<K, V> extends AbstractPipelineNode<TopicRecord<K, V>, TopicRecord<K, V>> {

    /**
     * Create a node for the tx consistent consumer.
     *
     * @param component the owning tx consistent consumer component
     */
    public TxConsistentConsumerNode(TxConsistentConsumerComponent<K, V> component) {
        super(component, "Tx Consistent Consumer Node");
    }

    @Override
    public DebugCategories getDebugCategory() {
        // Uses the owning component's debug category.
        return getPipelineComponent().getDebugCategory();
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        List<PipelineJob> jobs = new ArrayList<>();
        // The cast holds because the constructor accepts only a TxConsistentConsumerComponent.
        // Exactly one job is created per node.
        jobs.add(new TxConsistentConsumerJob<>(this, ((TxConsistentConsumerComponent<K, V>)getPipelineComponent()).getTopicRecordWriter()));
        return jobs;
    }

    @Override
    protected CdcQueue<TopicRecord<K, V>> delegateCreateOutputQueue() {
        // There is no output queue, because records leave through the writer and nothing follows
        // this node.
        return null;
    }
}
