/*
 * Pipeline node for the Kafka target HTTP writer: it passes the publisher proxy's REST proxy to
 * the abstract HTTP writer node and builds a single KafkaTargetHTTPWriterJob carrying the proxy
 * and this node's id. It creates no output queue, so the job's results go only to Kafka and the
 * bookmark tables.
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

/**
 * See {@link KafkaHTTPWriterNodeAbstract}.
 * 
 */
public class KafkaTargetHTTPWriterNode extends KafkaHTTPWriterNodeAbstract {

    /**
     * Handed to the job, where it becomes part of the job name.
     */
    private final int id;
    private KafkaTargetPublisherProxy publisherProxy;
    
    public KafkaTargetHTTPWriterNode(PipelineComponent<?, ?> component,
    									          String nodeName, KafkaTargetPublisherProxy publisherProxy, int id) {
    	
        super(component, nodeName, publisherProxy.getKafkaRestProxy());
        this.id = id;
        this.publisherProxy = publisherProxy;
    }

	@Override
	public DebugCategories getDebugCategory() {
	    return DebugCategories.APPLY;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
	    // The job constructor reserves buffer memory and throws when the publisher proxy has no
	    // REST proxy.
	    PipelineJob job = new KafkaTargetHTTPWriterJob(this, this.publisherProxy, this.id);
	    List<PipelineJob> result = new ArrayList<PipelineJob>(1);
	    result.add(job);
	    return result;
	}

    @Override
    protected CdcQueue<Object> delegateCreateOutputQueue() {
        // Null means this node creates no output queue.
        return null;
    }
}
