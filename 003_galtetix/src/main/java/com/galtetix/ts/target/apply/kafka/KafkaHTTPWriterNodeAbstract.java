/*
 * Base for pipeline nodes that consume Kafka operations and write them through a REST proxy. It
 * has no output queue, so nothing follows it in the pipeline, and shutting down its HTTP
 * connection shuts down that proxy.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.kafka.KafkaRestProxy;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisedNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.util.queue.CdcQueue;

public abstract class KafkaHTTPWriterNodeAbstract
        extends
        AbstractPipelineNode<KafkaOperation, Object> implements HTTPSupervisedNode
{
    private final KafkaRestProxy kafkaProxy;


    public KafkaHTTPWriterNodeAbstract(PipelineComponent<?, ?> component, final String nodeName,
            KafkaRestProxy kafkaRestProxy)
    {
        super(component, nodeName);
        // A missing proxy fails construction at once, so later calls never see a null proxy.
        if (kafkaRestProxy == null)
            throw new NecessityException("REST service must be configured");
        kafkaProxy = kafkaRestProxy;
    }


    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue()
    {
        return null;
    }

    @Override
    public void shutdownHttpConnection()
    {
        kafkaProxy.shutdown();
    }
}
