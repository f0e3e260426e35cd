/*
 * Builds the final stage of a pipeline that takes KafkaOperation input and writes commit stream
 * records through the Kafka Java client. Job creation builds exactly one
 * KafkaTargetCommitStreamWriterJob bound to the publisher proxy and id, and no output queue is
 * created.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaTargetCommitStreamWriterNode extends  AbstractPipelineNode<KafkaOperation, Object>
{
    private final int id;
    private KafkaTargetPublisherProxy publisherProxy;
    
    public KafkaTargetCommitStreamWriterNode(PipelineComponent<?, ?> parent,
        String nodeName, KafkaTargetPublisherProxy publisherProxy, int id)
    {
        // The base node gets no REST proxy here. The proxy is only stored and handed to the job,
        // which reads its bootstrap brokers on the first send.
        super(parent, nodeName);
        this.id = id;
        this.publisherProxy = publisherProxy;
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return DebugCategories.APPLY;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs()
        throws SQLException, CdcException
    {
        // The job uses the id in its own name and in the name string it gives the producer
        // factory.
        PipelineJob job = new KafkaTargetCommitStreamWriterJob(this, publisherProxy, id);
        List<PipelineJob> result = new ArrayList<PipelineJob>(1);
        result.add(job);
        return result;
    }
    
    /*
     * This is writer so output queue is never used.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue()
    {
        return null;
    }    
    
}
