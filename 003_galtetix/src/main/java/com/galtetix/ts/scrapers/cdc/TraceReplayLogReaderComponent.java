/*
 * Provides a pipeline log reader component that produces no entries of its own. Entries reach its
 * output queue only through queueLogEntry, and its single job does nothing but wait for the
 * pipeline to be told to stop. The node hands out the component's queue as its output queue, so
 * entries queued by callers land in the queue the node exposes to the pipeline.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TraceReplayLogReaderComponent extends AbstractPipelineComponent<Object, LogEntry> {

	/**
	 * One instance per component, shared by queueLogEntry and the node's output queue.
	 */
	protected CdcQueue<LogEntry> queue =  new Queue<>(1);

	public final class Node extends AbstractPipelineNode<Object,LogEntry> {

		@Override
		public DebugCategories getDebugCategory() {
			return DebugCategories.SCRAPE;
		}

		private Node(PipelineComponent<?,?> component, String nodeName) {
			super(component,nodeName);
		}

		@Override
		protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
			ArrayList<PipelineJob> pipelineJobs = new ArrayList<PipelineJob>();
			pipelineJobs.add(new AbstractPipelineJob(getSubscriptionName() + " TRACE_REPLAY_READER_JOB") {
				@Override
				public PipelineNode<?, ?> getPipelineNode() {
					return Node.this;
				}

				// Checks once a second. An InterruptedException is swallowed, so an interrupt does
				// not end the wait. The abort request is skipped when an abort is already in
				// place.
				@Override
				public void execute() {
					//Wait for a real stop request and then turn it into an abort.
					while (!getStopRequestState().isRealStopRequested()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// Ignore
						}
					}
					if (!getStopRequestState().isAbortStopRequested()) {
						getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, StopRequestReason.NONE);
					}
				}
			});
			return pipelineJobs;
		}

		@Override
		protected CdcQueue<LogEntry> delegateCreateOutputQueue() {
			return queue;
		}
	}

	public TraceReplayLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
		super(controller, "TRACE_REPLAY_LOG_READER_COMPONENT", scope, DebugCategories.SCRAPE, controller.getPipelineStopRequestState());
	}

	/**
	 * Puts an entry from outside the pipeline straight into the output queue; this is the only way
	 * data enters the component.
	 */
	public void queueLogEntry(LogEntry logEntry) {
		queue.putEntry(logEntry);
	}

	@Override
	protected List<PipelineNode<?,?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		List<PipelineNode<?,?>> result = new ArrayList<PipelineNode<?,?>>(1);
		result.add(new Node(this, "TRACE_REPLAY_LOG_READER_NODE"));
		return result;
	}
}
