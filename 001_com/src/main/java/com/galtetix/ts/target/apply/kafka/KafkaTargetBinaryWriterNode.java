/*
 * Pipeline node that pulls Kafka operations from its input queue through a single writer job and
 * hands them to Kafka. The job is created with this node's publisher proxy and id, and the node
 * produces no output queue.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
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

@TsStatisticProvider ("KafkaTargetHTTPWriterNode")
public class KafkaTargetBinaryWriterNode extends AbstractPipelineNode<KafkaOperation, Object>
{
	// Passed through to the job, which appends it to its job name and to the Kafka producer's
	// name.
	private final int id;
	private KafkaTargetPublisherProxy publisherProxy;
	
	public KafkaTargetBinaryWriterNode(final PipelineComponent<?, ?> component, final String nodeName, KafkaTargetPublisherProxy publisherProxy, int id)
	{
		super(component, nodeName);
		this.id = id;
		this.publisherProxy = publisherProxy;
	}

	@Override
	public DebugCategories getDebugCategory() 
	{
		return DebugCategories.APPLY;
	}
		
	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs()	throws SQLException, CdcException
	{
			// The job casts this node's input queue to ParallelBufferedQueue, so the queue must be
			// of that type.
			PipelineJob job = new KafkaTargetBinaryWriterJob(this, publisherProxy, id);
			List<PipelineJob> result = new ArrayList<PipelineJob>(1);
			result.add(job);
			return result;
	}

	@Override
	protected CdcQueue<Object> delegateCreateOutputQueue()
	{
		// Null because the job sends operations to Kafka and passes nothing to a downstream node.
		return null;
	}
}
