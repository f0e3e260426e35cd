/*
 * Pipeline node that owns exactly one CommitStreamReaderJob and the queue that job fills with
 * commit-stream records. delegateCreatePipelineJobs creates that single job bound to this node.
 * delegateCreateOutputQueue builds a bounded Queue whose elements are record lists, sized by the
 * target CDC queue size. It wraps that Queue in a BufferedQueue that groups single records into
 * lists limited by the target max unit of work.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.kafka.KafkaTargetCommitStreamRecord;
import com.galtetix.ts.util.queue.BufferedQueue;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public class CommitStreamReaderNode extends AbstractPipelineNode<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>, ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> {

	public CommitStreamReaderNode(PipelineComponent<?,?> component) {
		super(component,"Commit Stream Reader Node");
	}
	
	@Override
	public DebugCategories getDebugCategory() {
		// The debug category is taken from the owning component.
		return getPipelineComponent().getDebugCategory();
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException{
		List<PipelineJob> jobs = new ArrayList<>();		
		jobs.add(new CommitStreamReaderJob(this));
		return jobs;
	}
	
	@Override
	protected CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> delegateCreateOutputQueue() {	
		// The inner queue carries lists of records, not single records, and gets the node's stop
		// state so its blocking calls can react to stops.
		Queue<List<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>>> unbufferedQueue = new Queue<>(TsProperties.getTargetCdcQueueSize(),"Commit Stream queue", getStopRequestState(),DebugCategories.SOURCE);
		CdcQueue<ConsumerRecord<Long, KafkaTargetCommitStreamRecord>> queue = new BufferedQueue<>(unbufferedQueue, TsProperties.getTargetQueueMaxUnitOfWork());
		// The output side of the buffered queue is bound to the same node stop state.
		queue.bindOutputStopRequestState(getStopRequestState());
		return queue;
	}
}
