/*
 * Builds a pipeline component with one node and one job that reads source operations from its
 * input queue, traces each one when tracing is on, and stops after the first operation of type
 * 'S'. It then forwards that operation to the component's own queue. That queue is also the node's
 * output queue and can be filled directly through queueSourceOperation, so outside callers and the
 * job write into the same queue. The component also holds a transaction context operation and a
 * version cache for callers to read and set.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TraceReplaySubscriptionComponent extends 
AbstractPipelineComponent<SourceOperation, SourceOperation> {
	private CdcQueue<SourceOperation> queue;
	private TransactionContextOperation transactionContextOperation;
	/**
	 * The cache is created once with the component and never replaced, so every caller of the
	 * getter shares this one instance.
	 */
	private final ScrapedTableContextVersionCache scrapedTableContextVersionCache =
			new ScrapedTableContextVersionCache();

	public TraceReplaySubscriptionComponent(SourceMirrorSubscriptionController sourceMirrorSubscriptionController) {
		super(sourceMirrorSubscriptionController, "TRACE_REPLAY_SUB_COMPONENT", 
				PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.SCRAPE, sourceMirrorSubscriptionController.getPipelineStopRequestState());
		// This one queue is returned as the node's output queue and written by both
		// queueSourceOperation and the job.
		queue = new Queue<SourceOperation>(1);
	}

	/**
	 * Bypasses the job: the operation goes straight to the output queue, next to whatever the job
	 * forwards.
	 */
	public void queueSourceOperation(SourceOperation sourceOperation) {
		queue.putEntry(sourceOperation);
	}

	@Override
	protected List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		List <PipelineNode<?,?>> pipelineNodes = new ArrayList <PipelineNode<?, ?>> (1);
		// The job's getPipelineNode reads element 0 of this list, and this is the only node that
		// is ever added.
		pipelineNodes.add(new AbstractPipelineNode<SourceOperation, SourceOperation>(this, getSubscriptionName() + " TRACE_REPLAY_SUB_NODE") {

			@Override
			public DebugCategories getDebugCategory() {
				return DebugCategories.SCRAPE; 
			}

			@Override
			protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
				ArrayList<PipelineJob> pipelineJobs = new ArrayList<PipelineJob>();
				pipelineJobs.add(new AbstractPipelineJob(getSubscriptionName() + " TRACE_REPLAY_SUB_JOB") {

					@Override
					public PipelineNode<?,?> getPipelineNode() {
						// Returns the single node built by the enclosing method through the
						// captured list.
						return pipelineNodes.get(0);
					}

					@Override
					public void execute() {
						SourceOperation operation;
						// drain the input until the stop operation ('S') arrives
						do {
							// Operations other than 'S' are only traced and then dropped. If 'S'
							// never arrives, the loop keeps reading.
							operation = getInputQueue().getEntry();

							if (Trace.isOn()) {
								Trace.traceBinary("SM OP ", operation.getOperationType(), " ", operation.getJournalId(), "@", operation.getCurrentPosition().getBytes());
							}
						} while(!(operation.getOperationType() == 'S'));
						//guaranteed to be the last thing the job will do, so we don't need to create a stop operation
						TraceReplaySubscriptionComponent.this.queue.putEntry(operation);
					}
				});				
				return pipelineJobs;
			}

			@Override
			protected CdcQueue<SourceOperation> delegateCreateOutputQueue() {
				// Returning the component's queue is what makes the job's forwarded stop operation
				// visible to readers of the component.
				return TraceReplaySubscriptionComponent.this.queue;
			}
			
		});
		return pipelineNodes;
	}

	/**
	 * Returns null until setTxContextOp has been called.
	 */
	public TransactionContextOperation getTxContextOp() {
		return this.transactionContextOperation;
	}

	public void setTxContextOp(TransactionContextOperation transactionContextOperation) {
		this.transactionContextOperation = transactionContextOperation;
	}

	public ScrapedTableContextVersionCache getScrapedTableContextVersionCache() {
		return scrapedTableContextVersionCache;
	}	
}
