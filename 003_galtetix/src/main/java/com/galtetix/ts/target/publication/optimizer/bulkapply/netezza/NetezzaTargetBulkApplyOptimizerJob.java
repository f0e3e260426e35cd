/*
 * Runs the Netezza bulk apply optimizer. execute() chooses a single-stream or a parallel-by-table
 * optimizer from the apply thread count, and it refuses to run during refresh. As operations build
 * up in a NetezzaBulkApplyTargetUnitOfWork, readyToApply() and applyUowDueToOutOfMemory() decide
 * whether to send the whole unit, to split off the chunks that reached their size threshold, or to
 * send the unit without a commit because memory ran out; each hand-off points the optimizer at a
 * new unit. processLatestUow() queues a unit either to thread 0 or to one thread per chunk, with
 * checkpoint operations after it. checkNotifications() watches the shared checkpoint latch, and
 * once every thread has reached it, it marks apply as waiting for more work, which is what allows
 * the next hand-off.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerNode;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerJob;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.Trace;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

public class NetezzaTargetBulkApplyOptimizerJob extends TargetBulkApplyOptimizerJob
{
	private Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();

	/**
	 * volatile makes each write visible to other threads, but ++ on these counters is not atomic,
	 * so the counts hold only while a single thread updates them.
	 */
	@TsStatistic
	public volatile long unitsOfWorkSentToApply = 0L;

	@TsStatistic
	public volatile long numberOfRowsSentToApply = 0L;

	@TsStatistic
	public volatile long numberOfOperationsAddedToUow = 0L;

	/**
	 * Bumped in readyToApply() each time some chunks reached their size threshold and splitUow()
	 * was used.
	 */
	@TsStatistic
	public volatile long numberOfChunkSizeThersholdReached = 0L;

	@TsStatistic
	public volatile long numberOfApplyUowBecauseTimeoutThersholdReached = 0L;

	@TsStatistic
	public volatile long numberOfApplyUowBecauseOutOfMemory = 0L;

	@TsStatistic
	public volatile long	numberOfApplyUowBecauseAllChunksSizeThresholdReached	= 0L;
	
	@TsStatistic
	public volatile long numberOfApplyUowBecauseTruncate = 0L;

	@TsStatistic
	public volatile long numberOfApplyUowBecauseOtherReasons = 0L;
	
	/**
	 * This is not a counter: collectStats() overwrites it with the unit's remaining time before
	 * the bulk apply timeout, except when the timeout itself caused the hand-off.
	 */
	@TsStatistic
	public volatile long	timeLeftToUowTimeoutThresholdToBeFired	= 0L;

	public NetezzaTargetBulkApplyOptimizerJob(AbstractTargetOptimizerNode<TargetUnitOfWork> node)
	{
		super(node);
	}

	@Override
	public void execute()
	{
		TargetPipelineController controller = (TargetPipelineController) getNode().getController();

		// The thread count must be set first, because both the optimizer choice below and
		// isParallelApply() read it.
		setMaxNumOfApplyThreads(controller.getNumApplyThreads());

		// A fresh notification object for each run holds the checkpoint latch that the send
		// methods create and that checkNotifications() polls.
		setNotificationObject(new OptimizerNotification());

		// Ensure that the calendar used for date creation uses the correct time zone
		// from the target publisher proxy.
		sourceOperationTimestampCalendar.setTimeZone(getTargetPublisherProxy().getNetworkTimeZone());

		boolean isRefreshing = controller.isRefreshing();
		if (!isRefreshing)
		{
			int maxNumberOfApplyThreads = getMaxNumOfApplyThreads();
			// For example, 4 apply threads select the parallelize-by-table optimizer, while 1
			// thread (or 0) selects the single-stream one.
			if (maxNumberOfApplyThreads > 1)
			{
				Trace.traceAlways(" Netezza parallel apply is being used. Number of apply threads: " + maxNumberOfApplyThreads);
				modeOptimize(new NetezzaBulkApplyOptimizerParallelizeByTable());
			}
			else
			{
				modeOptimize(new NetezzaBulkApplyOptimizer());
			}
		}
		else
		{
			// Refresh mode is not supported by this job and fails fast with NecessityException.
			throw new NecessityException(getClass().getName() + " not implemented for refresh!");
		}

	}

	/***
	 * 
	 * @param currentUow
	 * @param applyOptimizer 
	 * @return a new unit of work when the current one has run out of memory and
	 *         no more memory could be obtained, otherwise null.
	 */
	@Override
	protected AbstractTargetUnitOfWork<TargetBulkApplyOperation> applyUowDueToOutOfMemory(
			AbstractTargetUnitOfWork<TargetBulkApplyOperation> currentUow,
			ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer)
	{
		// Returns null when memory is still sufficient or when waiting freed enough memory;
		// otherwise the current unit is sent without a commit through
		// createNewUowDueToOutOfMemory().
		AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow = null;
		NetezzaBulkApplyTargetUnitOfWork currentNetezzaUow = (NetezzaBulkApplyTargetUnitOfWork) currentUow;
		boolean outOfMemory = !currentNetezzaUow.isEnoughMemory();
		if (outOfMemory)
		{
			// waitForMoreMemory() is tried only while apply has not reported itself as waiting for
			// more work; if it has, the current unit is handed off at once instead.
			boolean isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
			if (!isApplyWaitingForMoreWork)
			{
				boolean gotMoreMemory = waitForMoreMemory(currentNetezzaUow);
				if (gotMoreMemory)
				{
					return null;
				}
			}
			newUow = createNewUowDueToOutOfMemory(currentNetezzaUow, applyOptimizer);
		}
		return newUow;
	}
	
	/**
	 * Decides in priority order: a pending truncate comes first, then running out of memory, then
	 * the whole unit being willing and at its ready threshold, then splitting off the ready
	 * chunks. It returns the unit that replaces the current one, or null to keep adding to the
	 * current one.
	 */
	@Override
	protected AbstractTargetUnitOfWork<TargetBulkApplyOperation> readyToApply(
			AbstractTargetUnitOfWork<TargetBulkApplyOperation> currentUow, ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer, boolean ignoreThresholds)
	{
		AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow = null;

		NetezzaBulkApplyTargetUnitOfWork currentNetezzaUow = (NetezzaBulkApplyTargetUnitOfWork)currentUow;
		
		// A truncate forces the whole unit out whatever its size or memory state, and the
		// optimizer moves on to a fresh, empty unit.
		if(currentNetezzaUow.getTruncateOperation() != null)
		{
			newUow = delegateCreateTargetUnitOfWork();
			applyOptimizer.reset(newUow);
			Trace.traceAlways("Sending a UOW to Apply due to seeing a truncate operation: " 
					+ currentNetezzaUow.toStringSimplified());
		}
		else
		{
			boolean outOfMemory = !currentNetezzaUow.isEnoughMemory();
	
			if(outOfMemory)
			{
				boolean isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
				if(!isApplyWaitingForMoreWork)
				{
					boolean gotMoreMemory = waitForMoreMemory(currentNetezzaUow);
					if(gotMoreMemory)
					{
						return null;
					}
				}
				newUow = createNewUowDueToOutOfMemory(currentNetezzaUow, applyOptimizer);
			}
			else if(currentNetezzaUow.willingToApply() && currentNetezzaUow.readyThresholdReached())
			{//outOfMemory == false
				boolean shouldApplyEntireCurrentUow = true;
				
				// checkNotifications() can set the waiting flag when all threads have reached
				// their checkpoint, which is why the flag is read again right after it.
				boolean isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
				if(!isApplyWaitingForMoreWork)
				{
					checkNotifications();
				}

				isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
				// The whole unit is sent only when apply is idle; otherwise newUow stays null and
				// operations keep going into the same unit.
				if (!isApplyWaitingForMoreWork)
				{
					shouldApplyEntireCurrentUow = false;
				}
				
				if(shouldApplyEntireCurrentUow)
				{
					newUow = delegateCreateTargetUnitOfWork();
					applyOptimizer.reset(newUow);
					Trace.traceAlways("Sending a UOW to Apply: " + currentNetezzaUow.toStringSimplified());
				}
			}
			else
			{
				// check if there is at least one chunck ready to be applied
				boolean isAtLeastOneChunckReadyToBeApplied = currentNetezzaUow.isThereChunkReadyToBeApplied();
				// At this point the unit is neither out of memory nor ready as a whole, but at
				// least one chunk may already have reached its size threshold.
				if(isAtLeastOneChunckReadyToBeApplied)
				{
					boolean isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
					if(!isApplyWaitingForMoreWork)
					{
						checkNotifications();
					}
					
					isApplyWaitingForMoreWork = isApplyWaitingForMoreWork();
					if(isApplyWaitingForMoreWork)
					{
						// Memory for the split must be reserved first; if it cannot be, the
						// current unit is sent whole through the out-of-memory path instead.
						boolean toBeRequestedMemoryReserved = currentNetezzaUow.reserveRequestedMemory();
						if(!toBeRequestedMemoryReserved)
						{
							newUow = createNewUowDueToOutOfMemory(currentNetezzaUow, applyOptimizer);
						}
						else
						{
							numberOfChunkSizeThersholdReached++;
							// After the split, the not-ready containers move into the new unit,
							// which becomes the optimizer's target, and currentNetezzaUow keeps
							// the ready chunks.
							newUow = splitUow(currentNetezzaUow, applyOptimizer);
							
							// If no DML is left in the current unit after the split, nothing was
							// ready to send, which contradicts the check above, so it is treated
							// as an internal error.
							boolean currentUowCoversAllChuncks = !currentNetezzaUow.hasDmlOps();
							if (currentUowCoversAllChuncks)
							{
								throw new NecessityException(
										"splitUow(...) must produce a non empty UOW to be "
												+ "applied as we checked all chunks for "
												+ "size threshold!");
							}
							if(Trace.isOn())
							{
								Trace.traceAlways(
										"Sending a UOW to Apply because some tables have reached the size threshold: "
												+ newUow.toStringSimplified());
							}
						}
					}
				}
			}
		}
			
		return newUow;
	}

	/**
	 * The new unit inherits the bulk apply start time, so the timeout deadline carries over the
	 * hand-off instead of starting again.
	 */
	private NetezzaBulkApplyTargetUnitOfWork createNewUowDueToOutOfMemory(
			NetezzaBulkApplyTargetUnitOfWork currentNetezzaUow,
			ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer)
	{
		NetezzaBulkApplyTargetUnitOfWork newUow = null;
		newUow = delegateCreateTargetUnitOfWork();
		newUow.setBulkApplyStartTime(currentNetezzaUow.getBulkApplyStartTime());
		// In parallel-by-table mode the new unit gets the same chunk layout with empty containers
		// and is assigned to the optimizer; in single-stream mode reset() is enough.
		if (applyOptimizer instanceof NetezzaBulkApplyOptimizerParallelizeByTable)
		{
			currentNetezzaUow.cloneUowWithChunksWithEmptyContainers(newUow);
			applyOptimizer.asssignNewUow(newUow);
		}
		else
		{
			applyOptimizer.reset(newUow);
		}
		Trace.traceAlways("Sending a UOW to Apply without a commit due to running out of memory: "
				+ currentNetezzaUow.toStringSimplified());
		return newUow;
	}

	/***
	 * @param currentNetezzaUow
	 * @param applyOptimizer
	 * @return a new unit of work holding the containers of the current one
	 * that are not yet ready to be applied; it is assigned to the optimizer.
	 */
	public NetezzaBulkApplyTargetUnitOfWork splitUow(
			NetezzaBulkApplyTargetUnitOfWork currentNetezzaUow,
			ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer)
	{
		// The carried-over start time keeps the remainder on the original unit's timeout deadline.
		NetezzaBulkApplyTargetUnitOfWork newUow = delegateCreateTargetUnitOfWork();
		newUow.setBulkApplyStartTime(currentNetezzaUow.getBulkApplyStartTime());
		currentNetezzaUow.moveNotReadyToBeAppliedContainersToNewUow(newUow);
		applyOptimizer.asssignNewUow(newUow);
		return newUow;
	}

	/**
	 * Each unit gets the next id and shares this job's notification object, so every unit reports
	 * checkpoints through the same latch.
	 */
	@Override
	protected NetezzaBulkApplyTargetUnitOfWork delegateCreateTargetUnitOfWork()
	{
		return new NetezzaBulkApplyTargetUnitOfWork(
				incAndGetUnitOfWorkId(), getNotificationObject(), getTargetPublisherProxy()
						.getSubscriptionName());
	}

	/**
	 * Queues the unit, then its last commit point operation if there is one, then a checkpoint for
	 * one thread, all on thread 0, and flushes the queue; checkNotifications() later sees the
	 * latch reach zero.
	 */
	@Override
	protected void sendUowToSingleThreadApply(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow)
	{
		// Statistics are counted even when a stop is requested and nothing is queued.
		collectStats((NetezzaBulkApplyTargetUnitOfWork)uow);

		numberOfRowsSentToApply += uow.numOperations();
		unitsOfWorkSentToApply += 1;
		// An immediate or abort stop skips queuing completely, so the waiting flag and the last
		// sent id stay as they were.
		boolean stopImmediate = getStopRequestState().isImmediateOrAbortStopRequested();
		if (!stopImmediate)
		{
			// Apply is marked busy before anything is queued, so readyToApply() holds back further
			// whole-unit hand-offs until the checkpoint clears.
			setApplyWaitingForMoreWork(false);
			setLastUowIdSent(uow.getUnitOfWorkId());

			uow.initPointers();
			int singleApplyThreadIndex = 0;
			addEntry(uow, singleApplyThreadIndex);
			TargetOperationIf commitPointOp = uow.getLastCommitPointOp();
			if (commitPointOp != null)
			{
				addEntry(commitPointOp, singleApplyThreadIndex);
			}
			sendCheckPointOnApplyThread(singleApplyThreadIndex);
			flushQueue(singleApplyThreadIndex);
		}
	}

	/**
	 * Creates a latch with count 1 on the shared notification object and queues a checkpoint
	 * operation that carries it; checkNotifications() waits for that count to reach 0.
	 */
	private void sendCheckPointOnApplyThread(int applyThreadIndex)
	{
		OptimizerNotification notificationObject = getNotificationObject();
		int numberOfApplyThreads = 1;
		notificationObject.createCheckpointLatch(numberOfApplyThreads);
		TargetOperationIf threadCheckPointApplyOperation = TargetOperationFactory
				.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(), false);
		addEntry(threadCheckPointApplyOperation, applyThreadIndex);
	}

	/**
	 * Queues the same unit once per chunk, using the chunk index as the thread index. With a
	 * partial-unit bookmark, threads marked done are skipped: with 3 chunks and threadDone =
	 * {true, false, false}, only threads 1 and 2 are queued.
	 */
	@Override
	protected void sendUowToMultiThreadApply(
			AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow,
			byte[] partialUowEndBookmark, boolean[] threadDone)
	{
		collectStats((NetezzaBulkApplyTargetUnitOfWork)uow);
		
		numberOfRowsSentToApply += uow.numOperations();
		unitsOfWorkSentToApply += 1;
		setApplyWaitingForMoreWork(false);
		setLastUowIdSent(uow.getUnitOfWorkId());

		uow.initPointers();
		int numberOfThreads = uow.numChunks();
		for (int i = 0; i < numberOfThreads; i++)
		{
			if (partialUowEndBookmark == null || !threadDone[i])
			{
				// The stop state is checked again for each thread, so a stop that arrives during
				// the loop leaves the remaining threads unqueued.
				boolean stopImmediate = getStopRequestState().isImmediateOrAbortStopRequested();
				if (!stopImmediate)
				{
					addEntry(uow, i);
				}
			}
		}
	}
	
	/**
	 * Counts each hand-off under one cause, checked in this order: timeout, memory, truncate, all
	 * chunks ready, then other; a unit that timed out while also short of memory counts only as a
	 * timeout.
	 */
	private void collectStats(NetezzaBulkApplyTargetUnitOfWork uow)
	{
		if (uow.isApplyTimeoutReached())
		{
			numberOfApplyUowBecauseTimeoutThersholdReached++;
		}
		else if(!uow.isEnoughMemory())
		{
			numberOfApplyUowBecauseOutOfMemory++;
			timeLeftToUowTimeoutThresholdToBeFired = uow.getTimeLeftToFireBulkApplyTimeout();
		}
		else if(uow.getTruncateOperation() != null)
		{
			numberOfApplyUowBecauseTruncate++;
			timeLeftToUowTimeoutThresholdToBeFired = uow.getTimeLeftToFireBulkApplyTimeout();;
		}
		else if(uow.isAllChunksReadyToBeApplied())
		{
			numberOfApplyUowBecauseAllChunksSizeThresholdReached++;
			timeLeftToUowTimeoutThresholdToBeFired = uow.getTimeLeftToFireBulkApplyTimeout();
		}
		else
		{
			numberOfApplyUowBecauseOtherReasons++;
			timeLeftToUowTimeoutThresholdToBeFired = uow.getTimeLeftToFireBulkApplyTimeout();;
		}
	}
	
	/**
	 * Polls without blocking: nothing happens until a checkpoint latch exists and its count has
	 * reached zero.
	 */
	@Override
	protected void checkNotifications()
	{
		OptimizerNotification notificationObject = getNotificationObject();
		CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
		if (checkpointLatch != null)
		{
			long numThreadsNotAtCheckpoint = checkpointLatch.getCount();
			if (numThreadsNotAtCheckpoint == 0L)
			{
				String subscriptionName = getTargetPublisherProxy().getSubscriptionName();
				AbstractTargetUnitOfWork<TargetBulkApplyOperation> activeUnitOfWork = 
					getActiveUnitOfWork();
				Assumption.logTargetAssumption(activeUnitOfWork != null, 
						subscriptionName);
				// In parallel mode a pending commit point is committed across the threads before
				// the unit is removed; the single-thread path already queued its commit point
				// operation after the unit.
				if (isParallelApply())
				{
					TargetOperationIf lastCommitOp = null;
					lastCommitOp = activeUnitOfWork.getLastCommitPointOp();
					if (lastCommitOp != null)
					{
						try
						{
							commitMultiThreadApply(activeUnitOfWork);
						}
						catch (OptimisticApplyErrorException e)
						{
							throw new NecessityException("We shouldn't get this error for netezza.");
						}
					}
					// All apply threads reached the checkpoint, so remove the
					// active unit of work and indicate the apply is waiting
					// for more work.
					removeActiveUow(getLastUowIdSent());
					setApplyWaitingForMoreWork(true);
					// Clearing the latch stops a later call from handling the same checkpoint a
					// second time.
					notificationObject.clearCheckpointLatch();
				}
				else
				{
					removeActiveUow(getLastUowIdSent());
					setApplyWaitingForMoreWork(true);
					notificationObject.clearCheckpointLatch();
				}
			}
		}
	}

	private boolean isParallelApply()
	{
		return getMaxNumOfApplyThreads() > 1;
	}
	
	@Override
	protected void processLatestUow(
			AbstractTargetUnitOfWork<TargetBulkApplyOperation> unitOfWork)
	{
		try
		{
			// Blocks until the previous active unit is applied, so only one unit is active at a
			// time.
			waitForActiveUowToBeApplied();
	
			checkIfAnyTablesInUowAreParked(unitOfWork);
			setActiveUnitOfWork(unitOfWork);
			unitsOfWorkApplied++;
			assert numberOfIUDsInActiveUOW == 0;
			numberOfIUDsInActiveUOW = numberOfIUDsInNewUOW;
			numberOfIUDsInNewUOW = 0;
			
			// Drop the apply threads that were given no work.
			unitOfWork.removeThreadsGivenNoWork();
	
			// The chunk count is taken after threads with no work are removed, so a unit whose
			// work all landed on one thread goes the single-thread way.
			int numApplyThreads = unitOfWork.numChunks();
			if (numApplyThreads <= 1)
			{
				sendUowToSingleThreadApply(unitOfWork);
			}
			else
			{
				byte[] partialUowEndBookmark = getPartialUowEndBookmark();
				sendUowToMultiThreadApply(unitOfWork, partialUowEndBookmark, getThreadDone());
	
				/*
				 * Let's send a checkpoint operation to inquire whether threads
				 * are done with their work, and this way we can have a reliable
				 * detection of whether a unit of work has been completed or not.
				 */
				sendCheckpointToApplyThreads(getMaxNumOfApplyThreads(), false, false);
				TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();
				// Only a unit that ends a partial range and has a commit point is committed here,
				// synchronously; in other cases checkNotifications() detects completion later.
				if (lastCommitOp != null && partialUowEndBookmark != null)
				{
					boolean waitingForDmlToComplete = true;
					boolean ignoreStopImmediate = false;
					waitForCheckpointToBeReached(getMaxNumOfApplyThreads(), false,
							waitingForDmlToComplete, ignoreStopImmediate);

					commitMultiThreadApply(unitOfWork);
					removeActiveUow(unitOfWork.getUnitOfWorkId());
					setApplyWaitingForMoreWork(true);
	
					// Resetting the bookmark, the journal name and every threadDone flag makes the
					// next unit go to all of its threads.
					if (partialUowEndBookmark != null)
					{
						setPartialUowEndBookmark(null);
						setPartialUowEndJournalName(null);
						boolean[] threadDone = getThreadDone();
						for (int i = 0; i < threadDone.length; ++i)
						{
							threadDone[i] = false;
						}
					}
				}
			}
		}
		catch (OptimisticApplyErrorException e)
		{
			throw new NecessityException("We shouldn't get this error for netezza.");
		}
	}

	/**
	 * Waits in timed rounds of TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS until every required thread
	 * reaches the checkpoint. An abort stop always ends the loop, and an immediate stop ends it
	 * only when ignoreStopImmediate is false.
	 */
	@Override
	protected void waitForCheckpointToBeReached(int numApplies,
			boolean excludeThread0, boolean waitingForDmlToComplete, boolean ignoreStopImmediate)
			throws OptimisticApplyErrorException
	{
		long timeout = TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS;
		
		// Wait for checkpoint
		boolean allRequiredThreadsAtCheckpoint = false;
		OptimizerNotification notificationObject = getNotificationObject();
		long numThreadsNotAtCheckpoint = notificationObject.getNumThreadsNotAtCheckpoint();
		if (numThreadsNotAtCheckpoint == 0L)
		{
			allRequiredThreadsAtCheckpoint = true;
		}
		while (!allRequiredThreadsAtCheckpoint
				&& (ignoreStopImmediate || !getStopRequestState().isImmediateStopRequested()) && !getStopRequestState().isAbortStopRequested())
		{
			allRequiredThreadsAtCheckpoint = notificationObject.waitForCheckpointToBeReachedByRequiredThreads(
					timeout);
		}
		// The latch is cleared even when a stop ended the loop, so a later checkNotifications()
		// will not act on it.
		notificationObject.clearCheckpointLatch();
	}
}
