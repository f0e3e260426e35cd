/*
 * An abstract pipeline stage that owns an ordered list of pipeline nodes, has a subclass create
 * them, and runs one PipelineThread for each job of those nodes. initializeComponent links the
 * stage to its predecessor, creates the nodes, marks the first as input and the last as output,
 * and initializes them, wiring the input node to the predecessor's output node; it then registers
 * a termination listener on every job. startComponent then starts threads node by node and waits
 * for each job to report STARTED unless a real stop is requested. The listener removes stopped
 * nodes and threads and records their ids. pipelineNodes is guarded by its own monitor, the thread
 * lists by the liveThreads monitor, and threadStartLock serializes every thread start.
 */
package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineThread.PipelineJobStatus;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@TsStatisticProvider
public abstract class AbstractPipelineComponent<Input, Output> implements PipelineComponent<Input, Output> {

	private final String componentName;

	private final PipelineController controller;
	private final Scope scope;
	private final DebugCategories debugCategory;

	private PipelineComponent<?, ?> predecessorComponent = null;
	private PipelineComponent<?, ?> successorComponent = null;

	// The Pipeline Nodes that make up this component.
	// - One node is labeled the input (left-most) node.
	// - One node is labeled the output (right-most) node.
	// The LEFT is put at zero, and the RIGHT is put at pipelineNodes.size()-1.
	private final List<PipelineNode<?, ?>> pipelineNodes = new ArrayList<PipelineNode<?, ?>>();
	// These point to members in the pipelineNodes table.
	protected PipelineNode<Input, ?> inputNode;
	protected PipelineNode<?, Output> outputNode;

	// The worker threads that run the jobs of the pipeline nodes.
	private final List<PipelineThread> liveThreads = new ArrayList<PipelineThread>();
	/**
	 * Ids of threads whose jobs reported STOPPED or ERROR_STOPPED; guarded by the liveThreads
	 * monitor rather than its own, and cleared only when initializeComponent actually runs.
	 */
	private final ArrayList<Long> stoppedThreadIdsList = new ArrayList<Long>();

	/**
	 * Either a new per-component state built from the pipeline-wide one or a state shared as
	 * given, depending on which constructor was used.
	 */
	private final StopRequestState stopRequestState;
	/**
	 * Held for the whole start of a thread, so startComponent and startNewJob never start threads
	 * at the same time.
	 */
	private final Lock threadStartLock = new ReentrantLock();
	/**
	 * Component-level status; the run-status getters look at individual jobs only once it is past
	 * INITIALIZED in enum order.
	 */
	private PipelineJobStatus componentStatus = PipelineJobStatus.INITIAL;

	protected AbstractPipelineComponent(PipelineController controller,
			String componentName, Scope scope, DebugCategories debugCategory,
			PipelineStopRequestState pipelineStopRequestState) {
		this.controller = controller;
		this.componentName = componentName;
		this.scope = scope;
		this.debugCategory = debugCategory;
		// Wraps the pipeline-wide state so this component gets its own stop state tied to the
		// pipeline.
		this.stopRequestState = new StopRequestState(pipelineStopRequestState);
	}

	protected AbstractPipelineComponent(PipelineController controller,
			String componentName, Scope scope, DebugCategories debugCategory,
			StopRequestState stopRequestState) {
		this.controller = controller;
		this.componentName = componentName;
		this.scope = scope;
		this.debugCategory = debugCategory;
		this.stopRequestState = stopRequestState;
	}

	@Override
	public final String getComponentName() {
		return componentName;
	}

	@Override
	public PipelineComponent<?, ?> getPredecessorComponent() {
		return predecessorComponent;
	}

	@Override
	public PipelineComponent<?, ?> getSucccessorComponent() {
		return successorComponent;
	}

	@Override
	public void setPredecessorComponent(PipelineComponent<?, ?> predecessor) {
		this.predecessorComponent = predecessor;
	}

	@Override
	public void setSuccessorComponent(PipelineComponent<?, ?> successor) {
		this.successorComponent = successor;
	}

	@Override
	@TsStatistic
	public final PipelineNode<?, ?>[] getComponentNodes() {
		PipelineNode<?, ?>[] nodes;
		// Copied under the lock so callers can iterate while the termination listener removes
		// nodes from a worker thread.
		synchronized (pipelineNodes) {
			nodes = pipelineNodes.toArray((PipelineNode<?, ?>[]) new PipelineNode[pipelineNodes
					.size()]);
		}
		return nodes;
	}

	@Override
	public final PipelineThread[] getComponentWorkers() {
		PipelineThread[] threads;
		synchronized (liveThreads) {
			threads = liveThreads.toArray(new PipelineThread[liveThreads
					.size()]);
		}
		return threads;
	}

	@Override
	public final Long[] getStoppedThreadIds() {
		Long[] ls;
		// Locked on liveThreads because the listener appends to this list inside that same
		// synchronized block.
		synchronized (liveThreads) {
			ls = stoppedThreadIdsList
					.toArray(new Long[stoppedThreadIdsList.size()]);
		}
		return ls;
	}

	@Override
	public int getPipelineThreadCount() {
		int size;
		synchronized (liveThreads) {
			size = liveThreads.size();
		}
		return size;
	}

	@Override
	public final Scope getScope() {
		return this.scope;
	}

	@Override
	public final String getSubscriptionName() {
		return controller.getSubscriptionName();
	}

	@Override
	public final String getControllerId() {
		return controller.getId();
	}

	@Override
	public final PipelineController getPipelineController() {
		return this.controller;
	}

	@Override
	public final DebugCategories getDebugCategory() {
		return this.debugCategory;
	}

	@Override
	public void initializeComponent(PipelineComponent<?, Input> predecessor)
			throws CdcException, SQLException {

		// Has the component already been initialized?
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) >= 0) {
			return;
		}

		stoppedThreadIdsList.clear();

		int threadCount = 0;

		try {

			// Links both directions; a null predecessor clears any earlier link.
			if (predecessor != null) {
				setPredecessorComponent(predecessor);
				predecessor.setSuccessorComponent(this);
			} else {
				setPredecessorComponent(null);
			}

			// 0. Create the pipeline nodes and set input/output nodes.
			this.createNodes();
			this.identifyInputOutputNodes();

			//
			// 1. Initialize the nodes.
			//
			this.initializeNodes(predecessor);

			//
			// 2. Threads are not started yet; register the termination
			// listener on every job.
			PipelineStatusListener pipelineStatusListener = delegateCreateThreadTerminationListener();

			// One listener instance is shared by all jobs; counting jobs here decides the
			// resulting status, e.g. nodes with 3 jobs and 1 job give threadCount 4 and
			// INITIALIZED.
			PipelineNode<?, ?>[] nodes = getComponentNodes();

			for (PipelineNode<?, ?> node : nodes) {
				for (PipelineJob job : node.getPipelineJobs()) {
					threadCount++;
					job.addStatusListener(pipelineStatusListener);
				}
			}
			if (threadCount > 0) {
				this.componentStatus = PipelineJobStatus.INITIALIZED;
			} else {
				this.componentStatus = PipelineJobStatus.INITIAL;
			}
		} finally {
			// Reached without INITIALIZED only when an exception escaped after at least one job
			// was counted; the component then becomes ERROR_STOPPED and the whole pipeline gets an
			// abort stop. No jobs, or an exception before any job was counted, leaves the status
			// as it is and requests no stop.
			if (this.componentStatus != PipelineJobStatus.INITIALIZED) {
				if (threadCount > 0) {
					this.componentStatus = PipelineJobStatus.ERROR_STOPPED;
					getStopRequestState()
							.getPipelineStopRequestState()
							.requestAbortStop(
									StopRequestReason.NON_RECOVERABLE_ERROR);
				}
			}
		}
	}

	/**
	 * Reacts only to STOPPED and ERROR_STOPPED; every other status change is ignored.
	 */
	protected class ThreadTerminationListener extends BasePipelineStatusListener {

		@Override
		public void threadStatusChanged(Thread thread, PipelineJob job,
				PipelineJobStatus runStatus) {
			if (runStatus == PipelineJobStatus.STOPPED
					|| runStatus == PipelineJobStatus.ERROR_STOPPED) {
				// Once the thread has stopped, remove its job's node and the
				// thread itself from this component.
				job.removeStatusListener(this);

				// The job's whole node is dropped, and the input and output ends are recomputed
				// inside the same lock so they stay in step with the list.
				PipelineNode<?, ?> node = job.getPipelineNode();
				synchronized (pipelineNodes) {

					pipelineNodes.remove(node);
					identifyInputOutputNodes();
				}
				int threadsCount = 0;
				synchronized (liveThreads) {
					liveThreads.remove(thread);
					stoppedThreadIdsList.add(thread.getId());
					threadsCount = liveThreads.size();
					// The last thread to stop puts the component back to INITIAL, which lets
					// initializeComponent run again.
					if (threadsCount == 0) {
						componentStatus = PipelineJobStatus.INITIAL;
					}
				}
			}
		}
	}

	/**
	 * Overridable hook; initializeComponent asks for one listener for all jobs, while startNewJob
	 * asks for a fresh one per job.
	 */
	protected PipelineStatusListener delegateCreateThreadTerminationListener() {
		return new ThreadTerminationListener();
	}

	/**
	 * inputNode is set in identifyInputOutputNodes().
	 */
	@Override
	public PipelineNode<Input, ?> getInputNode() {
		return this.inputNode;
	}

	/**
	 * The successor argument is not used by this default.
	 */
	@Override
	public PipelineNode<?, Output> getOutputNode(PipelineComponent<?, ?> successor) {
		// Default: the last node of this component, whatever the successor.
		return this.outputNode;
	}

	@Override
	public PipelineNode<?, Output> getOutputNode(int pipelineIndex) {
		// Returns the node at that position in a snapshot, or null when the index is past the end;
		// a negative index makes the array access throw.
		PipelineNode<?, ?>[] nodes = getComponentNodes();

		PipelineNode<?, Output> outputNode = null;
		if (nodes.length > pipelineIndex) {
			outputNode = (PipelineNode<?, Output>) nodes[pipelineIndex];
		}
		return outputNode;
	}

	/**
	 * Starts a thread for every job and only returns once each job has
	 * started or a stop was requested.
	 */
	@Override
	public void startComponent() throws CdcException {

		Trace.traceAlways("Starting component " + getComponentName()
				+ "; starting to allocate nodes and jobs.");
		componentStatus = PipelineJobStatus.STARTING;

		threadStartLock.lock();

		try {
			PipelineNode<?, ?>[] nodes = getComponentNodes();
			for (PipelineNode<?, ?> node : nodes) {

				// Checked before each node and each job, so no further thread is started once a
				// real stop is requested.
				if (this.getStopRequestState().isRealStopRequested()) {
					break;
				}

				Trace.traceAlways("powering on " + node.toString()
						+ "; there are " + node.getPipelineJobs().length
						+ " jobs in this node.");

				for (PipelineJob job : node.getPipelineJobs()) {

					if (this.getStopRequestState().isRealStopRequested()) {
						break;
					}

					PipelineThread pipelineThread = createPipelineThread(job,
							getSubscriptionName());

					// Registered before start so the listener can remove it even if the job stops
					// right away.
					synchronized (liveThreads) {
						this.liveThreads.add(pipelineThread);
					}

					pipelineThread.start();

					Trace.traceAlways("Synchronizing with job "
							+ job.toString());

					// Only STARTED ends the wait; while the job is STARTING it sleeps 100 ms per
					// round, and since the counter starts at 1 the first progress trace comes
					// after 99 sleeps, about 10 seconds. Any other status keeps the loop going
					// until a real stop is requested.
					int sleepCounter = 1;
					while (!this.getStopRequestState().isRealStopRequested()) {
						PipelineJobStatus runStatus = job.getRunStatus();
						if (runStatus == PipelineJobStatus.STARTING) {
							if (sleepCounter % 100 == 0) {
								Trace.traceAlways("Synchronizing with job "
										+ job.toString() + "; still waiting");
							}

							try {
								Thread.sleep(100);
								sleepCounter++;
								runStatus = job.getRunStatus();
							} catch (InterruptedException e) {
							}
						} else if (runStatus == PipelineJobStatus.STARTED) {
							break;
						}
					}
				}
			}

			// If a stop was requested during job initialization, then cleanly
			// get out.
			if (this.getStopRequestState().isRealStopRequested()) {
				// On a stop the component is STOPPING while any thread is alive, else INITIAL;
				// only a normal stop logs the shutdown-while-starting event and escalates the
				// pipeline to an immediate stop with the same reason.
				if (getPipelineThreadCount() > 0) {
					componentStatus = PipelineJobStatus.STOPPING;
				} else {
					componentStatus = PipelineJobStatus.INITIAL;
				}
				if (this.getStopRequestState().isNormalStopRequested()) {
					EventLogger.logEvent(
							EventType.I_SHUTDOWN_WHILE_STARTING,
							null, // agentName
							null, // eventId
							this.getPipelineController()
									.getEventAgentType(), // agentType
							this.getPipelineController().getSubscriptionName(), // scName
							this.getClass()); // klass
					LocalizableString message = new LocalizableString(
							EventType.I_SHUTDOWN_WHILE_STARTING
									.getResourceKey());
					Trace.traceAlways(message);
					this.getStopRequestState().getPipelineStopRequestState()
							.requestImmediateStop(
									this.getStopRequestState().getReason());
				}

				return;
			}

			// Reached only when every job reached STARTED without a stop being requested.
			componentStatus = PipelineJobStatus.STARTED;
		} finally {
			threadStartLock.unlock();
			// The start-up trace is skipped when a stop left no live thread.
			if (componentStatus != PipelineJobStatus.INITIAL) {
				Trace.traceAlways("All jobs have completed start-up initialization. Starting to execute.");
			}
		}
	}

	@Override
	public void startNewJob(PipelineJob job) throws CdcException {

		// Adds one job to its node at run time and starts it as startComponent starts each job; a
		// pending stop returns before the node is changed, and success sets the component to
		// STARTED.
		threadStartLock.lock();
		try {
			if (this.getStopRequestState().isRealStopRequested()) {
				return;
			}

			PipelineNode<?, ?> node = job.getPipelineNode();
			Trace.traceAlways("add new job on " + node.toString()
					+ "; there are " + node.getPipelineJobs().length
					+ " running jobs in this node.");
			node.addNewJob(job);
			// A new listener per job, unlike the single shared one registered by
			// initializeComponent.
			job.addStatusListener(delegateCreateThreadTerminationListener());

			PipelineThread pipelineThread = createPipelineThread(job,
					getSubscriptionName());

			synchronized (liveThreads) {
				this.liveThreads.add(pipelineThread);
			}

			pipelineThread.start();

			Trace.traceAlways("Synchronizing with job " + job.toString());

			int sleepCounter = 1;
			while (!this.getStopRequestState().isRealStopRequested()) {
				PipelineJobStatus runStatus = job.getRunStatus();
				if (runStatus == PipelineJobStatus.STARTING) {
					if (sleepCounter % 100 == 0) {
						Trace.traceAlways("Synchronizing with job "
								+ job.toString() + "; still waiting");
					}

					try {
						Thread.sleep(100);
						sleepCounter++;
						runStatus = job.getRunStatus();
					} catch (InterruptedException e) {
					}

				} else if (runStatus == PipelineJobStatus.STARTED) {
					break;
				}
			}

			// If a stop was requested during job initialization, then cleanly
			// get out.
			if (this.getStopRequestState().isRealStopRequested()) {
				if (getPipelineThreadCount() > 0) {
					componentStatus = PipelineJobStatus.STOPPING;
				} else {
					componentStatus = PipelineJobStatus.INITIAL;
				}
				if (this.getStopRequestState().isNormalStopRequested()) {
					EventLogger.logEvent(
							EventType.I_SHUTDOWN_WHILE_STARTING,
							null, // agentName
							null, // eventId
							this.getPipelineController()
									.getEventAgentType(), // agentType
							this.getPipelineController().getSubscriptionName(), // scName
							this.getClass()); // klass
					LocalizableString message = new LocalizableString(
							EventType.I_SHUTDOWN_WHILE_STARTING
									.getResourceKey());
					Trace.traceAlways(message);
					this.getStopRequestState().getPipelineStopRequestState()
							.requestImmediateStop(
									this.getStopRequestState().getReason());
				}

				return;
			}
			componentStatus = PipelineJobStatus.STARTED;

		} finally {
			threadStartLock.unlock();
			if (componentStatus != PipelineJobStatus.INITIAL) {
				Trace.traceAlways("All jobs have completed start-up initialization. Starting to execute.");
			}
		}
	}

	protected PipelineThread createPipelineThread(PipelineJob job,
			String subscriptionName) {

		// The thread is named after the job and tagged with the subscription name.
		return new PipelineThread(job, job
				.getJobName(), subscriptionName);
	}

	/**
	 * Subclasses return the nodes in flow order: the first becomes the input node and the last the
	 * output node.
	 */
	protected abstract List<PipelineNode<?, ?>> delegateCreatePipelineNodes()
			throws CdcException, SQLException;

	@Override
	public PipelineJobStatus getMaxRunStatus() {
		// At INITIALIZED or earlier the component status itself is the answer; otherwise it is the
		// latest job status in enum order over the current nodes, e.g. jobs at STARTING and
		// STARTED give whichever of the two comes later, with the component status returned when
		// no job remains.
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) <= 0) {
			return componentStatus;
		}
		PipelineJobStatus maxPipelineJobStatus = null;
		PipelineNode<?, ?>[] nodes = getComponentNodes();
		for (PipelineNode<?, ?> node : nodes) {
			for (PipelineJob runnable : node.getPipelineJobs()) {
				PipelineJobStatus jobStatus = runnable.getRunStatus();
				if (maxPipelineJobStatus == null) {
					maxPipelineJobStatus = jobStatus;
				} else if (jobStatus.compareTo(maxPipelineJobStatus) > 0) {
					maxPipelineJobStatus = jobStatus;
				}
			}
		}
		return maxPipelineJobStatus != null ? maxPipelineJobStatus
				: componentStatus;
	}

	@Override
	public PipelineJobStatus getMinRunStatus() {
		// Mirror of getMaxRunStatus, keeping the earliest job status in enum order.
		if (componentStatus.compareTo(PipelineJobStatus.INITIALIZED) <= 0) {
			return componentStatus;
		}
		PipelineJobStatus minPipelineJobStatus = null;
		PipelineNode<?, ?>[] nodes = getComponentNodes();
		for (PipelineNode<?, ?> node : nodes) {
			for (PipelineJob runnable : node.getPipelineJobs()) {
				PipelineJobStatus jobStatus = runnable.getRunStatus();
				if (minPipelineJobStatus == null) {
					minPipelineJobStatus = jobStatus;
				} else if (jobStatus.compareTo(minPipelineJobStatus) < 0) {
					minPipelineJobStatus = jobStatus;
				}
			}
		}
		return minPipelineJobStatus != null ? minPipelineJobStatus
				: componentStatus;
	}

	@Override
	public StopRequestState getStopRequestState() {
		return this.stopRequestState;
	}

	/**
	 * Replaces the pipeline nodes with the ones the subclass creates.
	 */
	protected void createNodes() throws CdcException, SQLException {
		// The subclass hook runs outside the lock; the list is then replaced in one locked step.
		List<PipelineNode<?, ?>> nodes = this.delegateCreatePipelineNodes();
		synchronized (pipelineNodes) {
			pipelineNodes.clear();
			pipelineNodes.addAll(nodes);
		}
	}

	protected void identifyInputOutputNodes() {
		synchronized (pipelineNodes) {

			// With an empty list the previous input and output nodes stay set.
			if (pipelineNodes.size() > 0) {
				inputNode = (PipelineNode<Input, ?>) pipelineNodes.get(0);
				outputNode = (PipelineNode<?, Output>) pipelineNodes
						.get(pipelineNodes.size() - 1);
			}
		}
	}

	/**
	 * Called by initializeComponent: initializeNodes(predecessor);
	 */
	protected void initializeNodes(PipelineComponent<?, Input> predecessor)
			throws SQLException, CdcException {
		// Only the input node receives a predecessor node, chosen by the predecessor's
		// getOutputNode(this); every other node, and the input node of a first component, is
		// initialized with null.
		PipelineNode<?, ?>[] nodes = getComponentNodes();
		for (PipelineNode<?, ?> node : nodes) {
			// The input node is linked to the predecessor's output node.
			if (node == inputNode) {
				PipelineNode<?, Input> predecessorNode;
				if (predecessor != null) {
					predecessorNode = predecessor.getOutputNode(this);
				} else {
					predecessorNode = null;
				}
				inputNode.initializeNode(predecessorNode);
			} else {
				node.initializeNode(null);
			}
		}
	}

	/**
	 * Package-level access to the lock that serializes thread starts.
	 */
	Lock getThreadStartLock() {
		return this.threadStartLock;
	}

}
