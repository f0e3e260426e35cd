/*
 * Apply stage for Kafka operations: the node runs one KafkaTargetApplyJob, reads from the
 * formatter stage and writes to a ParallelBufferedQueue built on the subscription's Kafka
 * publisher proxy. When the formatter has several formatting nodes, their output queues are
 * gathered into one merge queue, so this single node consumes them all. The node also accumulates
 * per-column send counters that are exposed as statistics.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.ParallelBufferedQueue;
import com.galtetix.ts.target.publication.KafkaTargetMergeQueue;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaTargetApplyNode extends AbstractPipelineNode<KafkaOperation, KafkaOperation>
{

    private final KafkaTargetPublisherProxy targetPublisherProxy;

    public KafkaTargetApplyNode(PipelineComponent<?, ?> component)
    {
        super(component, component.getComponentName());
        // The controller must be a TargetSubscriptionController whose publisher proxy is
        // Kafka-specific; otherwise the casts throw ClassCastException during construction.
        this.targetPublisherProxy = (KafkaTargetPublisherProxy)((TargetSubscriptionController)getController())
                .getTargetPublisherProxy();
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
    {
        List<PipelineJob> jobs = new ArrayList<PipelineJob>();
        jobs.add(new KafkaTargetApplyJob(this));
        return jobs;
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.APPLY;
    }

    @Override
    protected CdcQueue<KafkaOperation> delegateCreateOutputQueue()
    {
        // Created lazily and reused, so repeated calls return the same queue.
        if (outputQueue == null)
        {
            outputQueue = new ParallelBufferedQueue(this.targetPublisherProxy);
        }
        return outputQueue;
    }

    @Override
    public void bindInputQueue(PipelineNode<?, KafkaOperation> predecessor) throws BindingNotSupportedException
    {
        // Binding happens only once; a later call made when a queue is already set changes
        // nothing.
        if (inputQueue == null)
        {
            AbstractPipelineComponent<?, KafkaOperation> predComponent = (AbstractPipelineComponent)predecessor
                    .getPipelineComponent();
            // The formatter's last node is its HTTPSupervisorNode, so more than two nodes means at
            // least two formatter nodes. Example: 3 image builder threads give 4 nodes, the loop
            // binds nodes 0 to 2, and the merge queue joins three queues; 1 thread gives 2 nodes,
            // and the plain binding below is used.
            if (predComponent instanceof KafkaTargetFormatterComponent && predComponent.getComponentNodes().length > 2)
            {
                PipelineNode<?, ?>[] predNodes = predComponent.getComponentNodes();
                ArrayList<CdcQueue<KafkaOperation>> kafkaAvroJsonFormatterMergeQueueList = new ArrayList<CdcQueue<KafkaOperation>>(
                        predNodes.length);
                for (int i = 0; i < predNodes.length - 1; ++i)
                {
                    kafkaAvroJsonFormatterMergeQueueList.add(((AvroJsonTargetFormatterNode)predNodes[i]).bindOutputQueue(this));
                }
                inputQueue = new KafkaTargetMergeQueue(
                        "KafkaTargetAvroJsonFormatterMergeQueue: " + getSubscriptionName(),
                        kafkaAvroJsonFormatterMergeQueueList);
            }
            else
            {
                super.bindInputQueue(predecessor);
            }
        }
    }

    @TsStatistic
    public volatile long NotSentColumn;
    @TsStatistic
    public volatile long JCFSentColumn;
    @TsStatistic
    public volatile long NullSentColumn;
    @TsStatistic
    public volatile long LOBSentColumn;
    @TsStatistic
    public volatile long DataSentColumn;

    /**
     * Adds each count passed in to its matching running total.
     */
    public void updateStatistics(int notSentColumn, int jcfSentColumn, int nullSentColumn, int lobSentColumn,
            int dataSentColumn)
    {
        NotSentColumn += notSentColumn;
        JCFSentColumn += jcfSentColumn;
        NullSentColumn += nullSentColumn;
        LOBSentColumn += lobSentColumn;
        DataSentColumn += dataSentColumn;
    }


    public int getPipelineIndex()
    {
        // Always reports pipeline 0, which matches the single node its component creates.
        return 0;
    }
}
