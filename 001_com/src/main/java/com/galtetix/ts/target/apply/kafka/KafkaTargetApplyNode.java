/*
 * Receives KafkaOperation objects from a preceding node and passes them on through one apply job.
 * Its general output is a ParallelBufferedQueue built over the subscription's publisher proxy.
 * Commit-stream writer successors instead share a separate bounded Queue named after the
 * commit-stream topic. On the input side, when the predecessor is a formatter component with more
 * than two nodes, the outputs of all but its last node are merged into one KafkaTargetMergeQueue.
 * Column counters are summed through updateStatistics and exposed as statistics.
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
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.ParallelBufferedQueue;
import com.galtetix.ts.target.publication.KafkaTargetMergeQueue;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents the apply part in the Kafka target implementation.
 */
public class KafkaTargetApplyNode extends AbstractPipelineNode<KafkaOperation, KafkaOperation> {
	
	/**
	 * Taken from the controller in the constructor. It names the commit-stream queue and backs the
	 * parallel output queue.
	 */
	private final KafkaTargetPublisherProxy targetPublisherProxy;
	
	/**
	 * Created lazily on the first binding by a commit-stream writer successor and then shared by
	 * all such successors; it stays null until that binding happens.
	 */
	@TsStatistic
	public Queue<KafkaOperation> commitStreamQueue = null;

	public KafkaTargetApplyNode(PipelineComponent<?, ?> component) {
		super(component, component.getComponentName());
		// The casts require the controller to be a TargetSubscriptionController whose proxy is a
		// KafkaTargetPublisherProxy.
		targetPublisherProxy = (KafkaTargetPublisherProxy) ((TargetSubscriptionController) getController()).getTargetPublisherProxy();
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();
		jobs.add(new KafkaTargetApplyJob(this));
		return jobs;
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.APPLY;
	}

	@Override
	protected CdcQueue<KafkaOperation> delegateCreateOutputQueue() {
		// Built once, so later calls return the same queue.
		if (outputQueue == null) {
			outputQueue = new ParallelBufferedQueue(targetPublisherProxy);
		}

		return outputQueue;
	}
	
	@Override
	public CdcQueue<KafkaOperation> bindOutputQueue(PipelineNode<KafkaOperation, ?> successor) throws BindingNotSupportedException {
		CdcQueue<KafkaOperation> bindOutputQueue;
		// Both commit-stream writer kinds get the dedicated queue rather than the
		// ParallelBufferedQueue output.
		if (successor instanceof KafkaTargetCommitStreamWriterNode || successor instanceof KafkaTargetCommitStreamHTTPWriterNode) {
			// Locking on the shared component ensures that two successors binding at once still
			// create only one queue. Each successor's stop-request state is then attached to that
			// queue.
			synchronized (getPipelineComponent()) {
				if (commitStreamQueue == null) {
					commitStreamQueue =  new Queue<KafkaOperation>(TsProperties.getTargetCdcQueueSize(), targetPublisherProxy.getKafkaCommitStreamQueueTopicName(), getStopRequestState(), DebugCategories.APPLY);
				}
				commitStreamQueue.bindOutputStopRequestState(successor.getStopRequestState());
			}
			
			bindOutputQueue = commitStreamQueue;
		} else {
			bindOutputQueue = super.bindOutputQueue(successor);
		}
		return bindOutputQueue;
	}
	
	@Override
	public void bindInputQueue(PipelineNode<?, KafkaOperation> predecessor) throws BindingNotSupportedException {
		// Only the first binding sets the input queue; later calls do nothing.
		if(inputQueue == null) {
			AbstractPipelineComponent<?, KafkaOperation> predComponent = (AbstractPipelineComponent<?, KafkaOperation>) predecessor.getPipelineComponent();
			// With more than two formatter nodes, each node except the last is cast to
			// AvroJsonTargetFormatterNode and bound to this node. For example, five nodes yield
			// four merged queues.
			if(predComponent instanceof KafkaTargetFormatterComponent && predComponent.getComponentNodes().length > 2){
				PipelineNode<?, ?>[] predNodes = predComponent.getComponentNodes();
	 			ArrayList<CdcQueue<KafkaOperation>> kafkaAvroJsonFormatterMergeQueueList = new ArrayList<CdcQueue<KafkaOperation>>(predNodes.length); 
				for(int i=0; i < predNodes.length - 1; i++) {
					kafkaAvroJsonFormatterMergeQueueList.add(((AvroJsonTargetFormatterNode)predNodes[i]).bindOutputQueue(this));
				}
				inputQueue = new KafkaTargetMergeQueue("KafkaTargetAvroJsonFormatterMergeQueue: " + getSubscriptionName(), kafkaAvroJsonFormatterMergeQueueList);
			} else {
				super.bindInputQueue(predecessor);
			}
		}
	}

	// updated through updateStatistics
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
	 * Adds one call's per-kind column counts to the running totals.
	 */
	public void updateStatistics(int notSentColumn, int jcfSentColumn, int nullSentColumn,
			int lobSentColumn, int dataSentColumn) {
		this.NotSentColumn += notSentColumn;
		this.JCFSentColumn += jcfSentColumn;
		this.NullSentColumn += nullSentColumn;
		this.LOBSentColumn += lobSentColumn;
		this.DataSentColumn += dataSentColumn;
	}

	public int getPipelineIndex() {
		return 0;
	}

	public CdcQueue<KafkaOperation> getCommitStreamQueue() {
		return commitStreamQueue;
	}
}
