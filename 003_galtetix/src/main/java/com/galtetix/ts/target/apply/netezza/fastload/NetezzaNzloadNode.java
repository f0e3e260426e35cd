/*
 * Wraps a single NetezzaNzloadJob behind one input queue and produces no output queue, so it ends
 * its pipeline. bindInputQueue creates the queue with one entry of space, shares the predecessor's
 * stop request state, and then asks the predecessor to bind its output to this node. The pipeline
 * index gives the node its name suffix and tells the job which apply DB session to release when it
 * finishes.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Pipeline node that runs a single nzload job fed by its own input queue.
 * 
 */
public class NetezzaNzloadNode extends
		AbstractPipelineNode<FastLoadOperation, Object> {

	/**
	 * The queue holds a single operation between the predecessor and the job.
	 */
	private static final int QUEUE_SIZE = 1;
	/**
	 * Set from the constructor and equal to the index under which the component created this node.
	 */
	int pipelineIndex = 0;

	public NetezzaNzloadNode(
			PipelineComponent<FastLoadOperation, Object> component,
			int pipelineIndex) {
		super(component, component.getComponentName() + ":" + pipelineIndex);
		this.pipelineIndex = pipelineIndex;
	}

	@Override
	protected CdcQueue<Object> delegateCreateOutputQueue() {
		// Null because nothing follows this node in the pipeline.
		return null;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs()
			throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();
		// Exactly one job per node, so every load on this pipeline runs on one thread.
		jobs.add(new NetezzaNzloadJob(this));
		return jobs;
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.APPLY;
	}

	/**
	 * Creates this node's input queue and binds it as the predecessor's
	 * output queue.
	 */
	@Override
	public void bindInputQueue(
			PipelineNode<?, FastLoadOperation> predecessor)
			throws BindingNotSupportedException {

		// The queue name includes the controller id, which tells the queues of different
		// controllers apart.
		this.inputQueue = new Queue<FastLoadOperation>(QUEUE_SIZE,
				"TargetFastLoadQueue:" + getController().getId(),
				predecessor.getStopRequestState(), DebugCategories.APPLY);
		// Must run after inputQueue is assigned, because the predecessor binds to this node's
		// queue.
		predecessor.bindOutputQueue(this);
	}

	public int getPipelineIndex() {
		return this.pipelineIndex;
	}
}
