/*
 * Builds the final stage of a pipeline that writes commit stream records through the Kafka REST
 * proxy. The constructor hands the publisher proxy's REST proxy to the base node and keeps the
 * proxy itself for the job. Job creation then builds exactly one
 * KafkaTargetCommitStreamHTTPWriterJob bound to that proxy and id.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaTargetCommitStreamHTTPWriterNode extends KafkaHTTPWriterNodeAbstract
{
    private final int id;
    private KafkaTargetPublisherProxy publisherProxy;
    
    public KafkaTargetCommitStreamHTTPWriterNode(PipelineComponent<?, ?> parent,
        String nodeName, KafkaTargetPublisherProxy publisherProxy, int id)
    {
        // publisherProxy must be non-null, because its REST proxy is read before any field is set;
        // a null proxy fails here with a NullPointerException.
        super(parent, nodeName, publisherProxy.getKafkaRestProxy());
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
        // The job gets the same proxy and the unchanged id given to the constructor.
        PipelineJob job = new KafkaTargetCommitStreamHTTPWriterJob(this, publisherProxy, id);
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
