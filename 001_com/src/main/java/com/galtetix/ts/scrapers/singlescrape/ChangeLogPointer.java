package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcSharedScrapeParticipants;
import com.galtetix.ts.metadata.model.SrcSharedScrapeParticipantsModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.ScheduledEndState;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Tracks the read position of a subscription in the shared change log and hands out the
 * operations that follow the subscription's start bookmark.
 * 
 * The pointer is positioned lazily on the first read. If the subscription start bookmark is
 * before the valid-from bookmark of the change log, the pointer becomes invalid.
 */
public class ChangeLogPointer
{
	// default timeout used for the waits
	private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties
			.getBlockingCallTimeoutInMillis();
	/**
	 * Sentinel timeout. With it, waits use the default timeout and repeat until their condition
	 * holds. With a real timeout, one wait that brings no change sets userTimeoutExceeded and the
	 * read returns null.
	 */
	private static final int NO_USER_TIMEOUT_SPECIFIED = -1;

	// tracks when we have initially attached to the proper place in the change log
	// the change log pointer/current read point in the change log gets set to be the block
	// number that subscriptions wanted to read first
	// we defer this until the first get() is called
	private boolean isInitialized = false;

	// The information in this ChangeLogPointer is valid until set to false by a variety of conditions
	// in the Change log
	private boolean isValid = true;

	// keep track if user timeout has occured in latest get call
	private boolean userTimeoutExceeded = false;

	// current blockNumber to read from if the cursor were to advance forward through the change log
	private long blockNum = -1;

	// current block being read
	private ChangeLogBlock curReadBlock = null;

	// current read point in the current block
	// this is an index into the list of the operations in the current changeLogBlock
	private int currentBlockOpIndex;
	// this container keeps track of the bookmarks where the subscription should start processing,
	// one bookmark per journal
	private final MultiJournalBookmarkContainer subStartBookmarkContainer =
			new MultiJournalBookmarkContainer();
	// the sub context contains state that manages the subscription
	private final SingleScrapeSubscriptionContext subContext;

	// subscription stop request state - user requests a stop
	private StopRequestState subStopRequestState = null;

	private ScheduledEndState scheduledEndState = null;

	// the single change log for this TS sqjournal scraping source
	private ChangeLog changeLog;

	// cache the operation from the current block read
	// when this is null it means the cached contents has been consumed, 
	// or it has not been read in yet
	private ArrayList<SourceOperation> currentBlockOpCache = null;
	// index into currentBlockOpCache of the next operation to return
	private int currentBlockOpCacheIndex = 0;

	// A cache of TableContextVersions used when operations of this ChangeLogPointer
	// have to be read from disk
	private final ScrapedTableContextVersionCache scrapedTableContextCache =
			new ScrapedTableContextVersionCache();

	//keeps track of last operation read in currentBlockOpCache
	//used for re-reading the block if clearCache needed to be called
	private int currentBlockIndexOfLastOpSent = -1;

	// True if current Read Block is the last block in the change log
	private boolean currentBlockIsLatest = false;

	//is it still possible that additional ops for this sub are in the current block?
	private boolean currentBlockMoreOpsPossible = false;

	// per journal: true once an operation past the subscription start bookmark of that journal was read
	public boolean pastStartingPointArray[] = new boolean[ScrapedJournals.getScrapedJournals().getNumJournals()];

	/**
	 * The constructor does not touch the change log. Positioning waits for the first read.
	 */
	public ChangeLogPointer(SingleScrapeSubscriptionContext inSubContext,
			MultiJournalBookmark subBookmark, ChangeLog inChangeLog)
	{
		Trace.traceAlways("Creating change log pointer for " + inSubContext.getSubscriptionName()
				+ " bookmark[" + subBookmark.getString() + "]");
		changeLog = inChangeLog;
		subContext = inSubContext;

		subStartBookmarkContainer.setAll(subBookmark);
		Arrays.fill(pastStartingPointArray, false);
	}

	public ScrapedTableContextVersionCache getScrapedTableContextVersionCache()
	{
		return scrapedTableContextCache;
	}

	long getCurrentBlockNum()
	{
		return blockNum;
	}

	SingleScrapeSubscriptionContext getSubscriptionContext()
	{
		return subContext;
	}

	// One time initialization for the change log pointer
	private void initializePointer(long userTimeout) throws ChangeLogException
	{
		// isInitialized is set only at the end of a successful positioning. An early return for a
		// timeout or stop leaves it false, so the next read tries again.
		if (isInitialized)
		{
			return;
		}

		currentBlockOpIndex = 0;
		boolean notifySharedScrapeForOptimisticCleanup = false;
		// changeLog.wait in waitUntilSubStartReached needs this monitor held. The wait releases it
		// while blocked, so the parser can add blocks.
		synchronized (changeLog)
		{
			// Determine if the starting bookmark is earlier than changelog start, which implies
			// that the subscription is detached
			// as be have been too slow
			waitUntilSubStartReached(userTimeout);

			if (!isValid || subStopRequestState.isImmediateOrAbortStopRequested()
					|| userTimeoutExceeded)
			{
				return;
			}
			else if (subStopRequestState.isRealStopRequested())
			{
				// A non-immediate stop during startup is reported like a timeout. getNext returns
				// null without clearing anything, and the pointer is never registered.
				userTimeoutExceeded = true;
				return;
			}

			changeLog.addPointerToMap(subContext.getSubscriptionName(), this);

			// Set the blockNum to the oldest block
			// set the current read point in the change log to be the oldest block
			blockNum = changeLog.getOldestBlockNum();
			ChangeLogBlock tempReadBlock = changeLog.getBlock(blockNum);
			// we might not find the data associated with the subscription bookmark
			// until later in the change log, so skip blocks that are empty or
			// end before the subs bookmark
			// assert, a block num should be found for the sub!

			while ((blockNum < changeLog.getLatestBlockNum())
					&& (tempReadBlock.isEmpty() || !tempReadBlock.getLastBookmark()
							.isAnyValidBookmarkAfter(subStartBookmarkContainer.getView())))
			{
				blockNum++;
				tempReadBlock = changeLog.getBlock(blockNum);
			}
			if (!tempReadBlock.getLastBookmark().isAnyValidBookmarkAfter(
					subStartBookmarkContainer.getView()))
			{
				Necessity
						.necessity(
								false,
								new LocalizableString(
										ResourceKey.NecessityDetailMessage,
										new Object[] { 
											" No change log block found with an operation for subscription " 
											+ subContext.getSubscriptionName() + ". Subscription bookmark: "
											+ subStartBookmarkContainer + " Change log newest block last bookmark: "
											+ tempReadBlock.getLastBookmark() + " Change log newest bookmark: "
											+ changeLog.getRestartBookmark() }));
			}
			// This raises the block's read reference count, and it needs the changeLog lock held
			// here.
			setCurrentReadBlock(tempReadBlock);

			if (curReadBlock.isIncomplete())
			{
				// tells us if the subscription might get to processing additional operations from this block.
				currentBlockMoreOpsPossible = true;
			}
			if (curReadBlock.isLatest())
			{
				// the block is the newest one in the change log
				currentBlockIsLatest = true;
			}

			// if the oldest block read in the change log has not been set, or is after this block,
			// set it to be this block.
			long oldestReadBlockNum = changeLog.getOldestReadBlockNum();
			// A value of -1 means no pointer has set an oldest read block yet.
			if (oldestReadBlockNum == -1 || blockNum < oldestReadBlockNum)
			{
				changeLog.setOldestReadBlockNum(blockNum);
			}

			// subscription now catching up or live mirroring
			subContext.setRunningState(SubRunningState.RUNNING_SHARED_SCRAPE);

			// determine if optimistic clean needed to be done after releasing change log lock
			// pointer starts past the oldest block in change log
			// so cleanup might be possible
			if (changeLog.getIndependentSubsAllowed()
					&& changeLog.getOptimisticCleanup()
					&& blockNum != changeLog.getOldestBlockNum()
					&& changeLog.getCleanUpFlag())
			{
				notifySharedScrapeForOptimisticCleanup = true;
			}
			// this pointer is at one of the last blocks of the change log,
			// so tell the parser that it is no longer too far ahead and wake it up
			if (blockNum >= changeLog.getLatestBlockNum() - 1)
			{
				changeLog.setParserTooFarAhead(false);
				changeLog.notifyAll();
			}
		}

		// Read the current ops in the (current read) block into the sub's current block cache
		// then skip the ops that are not after the subscription start bookmark
		getOpsFromCurrentBlock(NO_USER_TIMEOUT_SPECIFIED);

		if (isValid)
		{
			SourceOperation sourceOp = null;
			int opIndex = 0;

			// Finds the first op that is past the start bookmark of its own journal. The earlier
			// ops stay in the cache but are never returned.
			for (opIndex = 0; opIndex < currentBlockOpCache.size(); opIndex++)
			{
				sourceOp = currentBlockOpCache.get(opIndex);
				if (sourceOp.getBookmark().isOperationAfter(
						subStartBookmarkContainer.getJournalBookmark(sourceOp.getJournalId())))
				{
					break;
				}
			}
			// no ops in the current block for the subscription
			// this is an error
			if (opIndex == currentBlockOpCache.size())
			{
				curReadBlock.traceContentsOfBlock();
				Necessity.necessity(
						false,
						new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { new StringBuilder().append(" Subscription ")
								.append(subContext.getSubscriptionName())
								.append(" positioned on change log block number ")
								.append(curReadBlock.getBlockNumber())
								.append(" but this block had no operations for it.")
								.append(" Change log oldest block number: ")
								.append(changeLog.getOldestBlockNum())
								.append(" Change log newest block number: ")
								.append(changeLog.getLatestBlockNum())
								.append(" Subscription bookmark: ")
								.append(subStartBookmarkContainer).append(" Change log block last bookmark: ")
								.append(curReadBlock.getLastBookmark()).toString() }));
			}
			currentBlockOpCacheIndex = opIndex;
			// Every op before opIndex counts as already sent, so clearCache resumes at opIndex.
			// For example, if the first op after the start bookmark is at index 3, the last sent
			// is 2 and a re-read starts at 3. This only works because the cache still holds the
			// whole block from index 0.
			currentBlockIndexOfLastOpSent = currentBlockOpCacheIndex - 1;

			isInitialized = true;

			if (Trace.isOn())
			{
				Trace.trace("Created change log pointer characteristics: " + toString());
			}

			updateMetadataForHeadOfChangeLogRecovery(subContext.getSubscriptionId());

			// Cleanup was decided under the lock but runs outside it, only once positioning has
			// succeeded.
			if (notifySharedScrapeForOptimisticCleanup)
			{
				// tell source that something on source database can be cleaned up
				// called outside the change log lock so the parser is not held up
				SharedScrapeController.getInstance().doOptimisticCleanup(
						subContext.getSubscriptionName());
			}
		}
	}

	private void updateMetadataForHeadOfChangeLogRecovery(int subscriptionId)
	{
		// Make sure there is a row for us in the SRC_SHARED_SCRAPE_PARTICIPANTS table
		if (changeLog.getSharedScrapeComponent() == null)
		{
			return;
		}

		// A participant row is upserted only when DDL scraping has dynamic rule sets or history
		// maintenance is required.
		if ((TsEnvironment.getEnvironment().supportsDdlScraping() && !changeLog
				.getSharedScrapeComponent().getRules().getDynamicRuleSets().isEmpty())
				|| TsEnvironment.getEnvironment().requiresHistoryMaintenance())
		{
			// Insert or update the participant row
			final SrcSharedScrapeParticipants dirtyEntry = new SrcSharedScrapeParticipants();
			dirtyEntry.setSubscriptionId(subscriptionId);
			SrcSharedScrapeParticipantsModel.upsert(dirtyEntry);
		}
	}

	// Waits until the change log holds data past the subscription start bookmark,
	// or marks the pointer invalid if the start bookmark is before the valid-from bookmark
	private void waitUntilSubStartReached(long userTimeout)
	{
		long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
		if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
		{
			timeoutToUse = userTimeout;
		}
		// Determine if the starting bookmark is earlier than changelog start, which implies
		// that the user must do a re-org
		boolean beenWaiting = false;
		// Only a real stop, an invalid start or data past the start bookmark ends this loop. A
		// timed-out wait just loops again, so the timeout only sets how often scheduled end
		// requests are checked.
		while (!subStopRequestState.isRealStopRequested())
		{
			MultiJournalBookmark validFrom = changeLog.getValidFromBookmark();
			// The comparison is only made once every journal has a valid-from bookmark.
			if (validFrom.isAllValid()
					&& subStartBookmarkContainer.getView().isAnyBookmarkBefore(validFrom))
			{
				// subscription starting point is prior to the validFrom bookmark
				// this means mirroring is invalid and a re-org needs to happen
				isValid = false;
				break;
			}
			// has the subscription bookmark been reached
			if (changeLog.isDataAvailable()
					&& subStartBookmarkContainer.getView().isAnyBookmarkBefore(
							changeLog.getRestartBookmark()))
			{
				break;
			}

			// The pointer registers in the wait map only once. It also wakes the parser, which may
			// be held back as too far ahead.
			if (!beenWaiting)
			{
				beenWaiting = true;
				changeLog.addPointerToWaitMap(subContext.getSubscriptionName(), this);
				changeLog.setParserTooFarAhead(false);
				changeLog.notifyAll();
			}
			try
			{
				changeLog.wait(timeoutToUse);
			}
			catch (InterruptedException e)
			{

			}
			checkForScheduledEndRequests();
		}
		if (beenWaiting)
		{
			changeLog.removePointerFromWaitMap(subContext.getSubscriptionName());
		}
	}

	/*
	 * This method returns an op that is after the subscription start point of its journal, in
	 * scope for the subscription and not filtered by recursion prevention. The
	 * pastStartingPointArray array is initially set to false for all journals. We mark a journal
	 * as true when its journal bookmark is before the bookmark of the operation we are checking
	 */
	public SourceOperation getNextInScope(long userTimeout)
	{
		SourceOperation nextOp = null;

		do
		{
			nextOp = getNext(userTimeout);
			boolean pastStartingPoint = false;
			if (nextOp == null)
			{
				break;
			}

			int nextOpJournId = nextOp.getJournalId();
			// Once a journal is marked past its start point it stays marked, so later ops of that
			// journal are not compared again. Journal ids must be below getNumJournals().
			pastStartingPoint = pastStartingPointArray[nextOpJournId];
			if (!pastStartingPoint)
			{
				if (nextOp.getBookmark().isOperationAfter(
						subStartBookmarkContainer.getJournalBookmark(nextOpJournId)))
				{
					pastStartingPoint = true;
					pastStartingPointArray[nextOpJournId] = true;
				}
			}
			// An op before the start point makes this call return null instead of reading on.
			if (!pastStartingPoint)
			{
				// Don't return an operation that is before the subscription starting point
				nextOp = null;
			}
		}
		while (nextOp != null && (!subContext.inScope(nextOp) || isRecursionPreventionEntry(nextOp)));

		return nextOp;
	}

	/**
	  * 
	  * @return The next operation in the change log or null in the case that the change
	  * log pointer is invalid or the timeout is reached.
	  */
	SourceOperation getNext()
	{
		// The default timeout is passed on as a user timeout, so each wait below happens once and
		// may return null with userTimeoutExceeded set. It does not loop until data arrives.
		long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
		return getNext(timeoutToUse);
	}

	private SourceOperation getNext(long userTimeout)
	{
		SourceOperation opToReturn = null;
		// Reset on every call so a timeout from an earlier read is not reported again.
		userTimeoutExceeded = false;

		try
		{
			// Check for initialization when get() is called, rather than when the constructor is called.
			if (!isInitialized)
			{
				initializePointer(userTimeout);
			}
			if (!isValid || subStopRequestState.isImmediateOrAbortStopRequested()
					|| userTimeoutExceeded)
			{
				clearCache();
				return null;
			}

			// Block data was dropped from memory, so the rest of the block is re-read from
			// currentBlockIndexOfLastOpSent + 1.
			if (!curReadBlock.isDataInMemory())
			{
				clearCache();
			}
			do
			{
				// if there are operations in the current block
				if (currentBlockOpCache != null)
				{

					// return next operation and increment current operation index
					opToReturn = currentBlockOpCache.get(currentBlockOpCacheIndex++);
					currentBlockIndexOfLastOpSent++;

					// current block read point is after the last operation in the block. 
					// reset index back to 0 and set the block cache to 
					// a null reference
					if (currentBlockOpCacheIndex == currentBlockOpCache.size())
					{
						currentBlockOpCache = null;
						currentBlockOpCacheIndex = 0;
					}
					else if (!curReadBlock.isDataInMemory())
					{
						//the block's data is no longer kept in memory
						clearCache();
					}

					break;
				}

				// no more entries left in the current block
				if (!currentBlockMoreOpsPossible)
				{
					// advances the subscription's current read point to the next block
					advanceToNextBlock(userTimeout);

					if (subStopRequestState.isImmediateOrAbortStopRequested() || !isValid)
					{
						clearCache();
						return null;
					}
					else if (userTimeoutExceeded)
					{
						// On a user timeout the cache and position are kept, so the next call
						// carries on from the same place.
						return null;
					}
				}

				//retrieve next block cache 
				getOpsFromCurrentBlock(userTimeout);

				if (subStopRequestState.isImmediateOrAbortStopRequested() || !isValid)
				{
					clearCache();
					return null;

				}
				else if (userTimeoutExceeded)
				{
					return null;
				}
			}
			while (true);
		}
		catch (ChangeLogException cle)
		{
			// Since important state information may have become invalid
			// should probably re-org 
			synchronized (changeLog)
			{
				// Under the changeLog lock, corruption is recorded on the change log; any other
				// failure is logged as an event. Either way the pointer is invalid from then on.
				if (changeLog.isCorrupt())
				{
					changeLog.setCorruptionException(cle);
				}
				else
				{
					EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null,
							cle.getLocalizableMessage(), subContext.getSubscriptionName(), cle,
							getClass());
				}
			}
			isValid = false;
			clearCache();
			opToReturn = null;
		}

		return opToReturn;
	}

	// Advances the subscription's current read point to the next non-empty block.
	// If the current block is still the newest one, waits first until it no longer is.
	private void advanceToNextBlock(long userTimeout) throws ChangeLogException
	{
		ChangeLogBlock tempReadBlock;
		long previousReadBlockNum;
		ChangeLogBlock previousReadBlock;

		if (currentBlockIsLatest)
		{
			long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
			if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
			{
				timeoutToUse = userTimeout;
			}
			// wait until the parser wakes up the threads that are blocked on the curReadBlock
			// because it is no longer the newest block
			synchronized (curReadBlock)
			{
				// The parser signals on the block's monitor once the block stops being the latest.
				// Interrupts are ignored, and the loop checks the condition again.
				while (curReadBlock.isLatest() && curReadBlock.isValid()
						&& !subStopRequestState.isImmediateOrAbortStopRequested())
				{
					try
					{
						curReadBlock.wait(timeoutToUse);
					}
					catch (InterruptedException e)
					{
					}

					// with a user timeout, the first time we woke up the parser still
					// hasn't flagged this block as no longer being the latest one!
					if (userTimeout != NO_USER_TIMEOUT_SPECIFIED && curReadBlock.isLatest())
					{
						userTimeoutExceeded = true;
						return;
					}
				}
			}
			currentBlockIsLatest = false;
		}

		boolean notifySharedScrapeForOptimisticCleanup = false;
		synchronized (changeLog)
		{
			// For invalid blocks we can't do anything here
			// If we are stopping we don't need to do anything especially blocking
			if (changeLog.isInitialState() || !changeLog.isBlockNumberValid(blockNum)
					|| subStopRequestState.isImmediateOrAbortStopRequested())
			{
				isValid = false;
				return;
			}

			previousReadBlock = curReadBlock;
			previousReadBlockNum = blockNum;
			// advance one block at a time, skipping empty blocks
			tempReadBlock = curReadBlock;
			// This always moves at least one block. It skips empty blocks but stops at the latest
			// block even if that one is empty.
			do
			{
				blockNum++;
				tempReadBlock = changeLog.getBlock(blockNum);
			}
			while (blockNum < changeLog.getLatestBlockNum() && tempReadBlock.isEmpty());
			setCurrentReadBlock(tempReadBlock);

			// if the previous block was the oldest read block and nobody reads it any more,
			// the oldest read block for the change log can be updated
			// and data might be optimistically cleaned up
			if (changeLog.isOldestReadBlock(previousReadBlockNum)
					&& !previousReadBlock.blockBeingRead())
			{
				changeLog.setOldestReadBlockNum(blockNum);
				if (changeLog.getIndependentSubsAllowed()
						&& changeLog.getOptimisticCleanup()
						&& changeLog.getCleanUpFlag())
				{
					notifySharedScrapeForOptimisticCleanup = true;
				}
			}

			if (curReadBlock.isIncomplete())
			{
				currentBlockMoreOpsPossible = true;
			}
			if (curReadBlock.isLatest())
			{
				currentBlockIsLatest = true;
			}

			// this pointer is at one of the last blocks of the change log,
			// so tell the parser that it is no longer too far ahead and wake it up
			if (blockNum >= changeLog.getLatestBlockNum() - 1)
			{
				changeLog.setParserTooFarAhead(false);
				changeLog.notifyAll();
			}
		}// end for synchronized loop

		// start reading the new block from its first op
		currentBlockOpIndex = 0;
		currentBlockIndexOfLastOpSent = -1;

		if (notifySharedScrapeForOptimisticCleanup)
		{
			// tell source that something on source database can be cleaned up
			// called outside the change log lock so the parser is not held up
			SharedScrapeController.getInstance().doOptimisticCleanup(subContext.getSubscriptionName());
		}
	}

	// Reads the ops of the current block, starting at currentBlockOpIndex, into the cache
	// Method gets all ops from current block, not just in the subscriptions startBookmark
	private void getOpsFromCurrentBlock(long userTimeout) throws ChangeLogException
	{
		// if the current cdc block is in memory get rows from memory
		// otherwise get from the disk;
		ArrayList<SourceOperation> sourceOpList = null;
		boolean inMemory = getOpsFromMemory(userTimeout);
		if (!inMemory)
		{
			// need to get the operations from disk
			if (subStopRequestState.isImmediateOrAbortStopRequested())
			{
				isValid = false;
				return;
			}

			sourceOpList =
					curReadBlock.getSourceOpsPossiblyReadFromDisk(scrapedTableContextCache,
							subStopRequestState);
			if (sourceOpList == null || subStopRequestState.isImmediateOrAbortStopRequested())
			{
				isValid = false;
				return;
			}

			getOpsFromList(sourceOpList);
		}
	}

	//return true if ops were taken from memory for the current block (or none are needed)
	//false if need to be read from disk
	private boolean getOpsFromMemory(long userTimeout) throws ChangeLogException
	{
		ArrayList<SourceOperation> sourceOpList = null;

		synchronized (curReadBlock)
		{
			// An invalid block returns true so the caller does not try a disk read; the pointer
			// itself becomes invalid.
			if (!curReadBlock.isValid())
			{
				isValid = false;
				return true; //if not valid no need to read from disk
			}
			if (!curReadBlock.isIncomplete())
			{
				currentBlockMoreOpsPossible = false;
			}
			if (!curReadBlock.isLatest())
			{
				currentBlockIsLatest = false;
			}

			//we can't be processing a change log block without operations in it!
			if (curReadBlock.isEmpty())
			{
				Necessity
						.necessity(false,
								new LocalizableString(ResourceKey.NecessityDetailMessage,
										new Object[] { " Change log block we are trying to read is empty!" }));
			}

			sourceOpList = curReadBlock.getSourceOpsWithoutReadFromDisk();
			if (sourceOpList == null)
			{
				//caller will need to read sub ops from disk
				return false;
			}

			if (currentBlockOpIndex == 0 && !sourceOpList.isEmpty())
			{
				currentBlockOpCacheIndex = 0;
				// The clone keeps the pointer's cache apart from the block's own list. Ops the
				// parser appends to the block later are picked up by the next branch instead of
				// showing up in this cache.
				currentBlockOpCache = (ArrayList<SourceOperation>) sourceOpList.clone();
				currentBlockOpIndex = sourceOpList.size();
			}
			else if (currentBlockOpIndex < sourceOpList.size())
			{
				// there are ops added to the current block since we last checked

				int currentBlockNumEntries = sourceOpList.size();
				// Only the entries added since the last read are cached. For example, with 8 ops
				// in the block and 5 already taken, the cache holds 3 and currentBlockOpIndex
				// becomes 8.
				currentBlockOpCache =
						new ArrayList<SourceOperation>(currentBlockNumEntries - currentBlockOpIndex);
				currentBlockOpCacheIndex = 0;
				for (int i = currentBlockOpIndex; i < currentBlockNumEntries; i++)
				{
					SourceOperation srcOp = sourceOpList.get(i);
					currentBlockOpCache.add(srcOp);
				}
				currentBlockOpIndex = currentBlockNumEntries;
			}
			else if (curReadBlock.isIncomplete())
			{
				long timeoutToUse = BLOCKING_CALL_TIME_IN_MILLISECONDS;
				if (userTimeout != NO_USER_TIMEOUT_SPECIFIED)
				{
					timeoutToUse = userTimeout;
				}

				// current block has no new ops, but the block is still getting entries
				while (currentBlockOpIndex >= sourceOpList.size()
						&& curReadBlock.isValid()
						&& !subStopRequestState.isImmediateOrAbortStopRequested())
				{
					try
					{
						curReadBlock.wait(timeoutToUse);
					}
					catch (InterruptedException e)
					{
					}
					// with a user timeout, nothing changed in this block after one wait
					// so we timeout!
					if (userTimeout != NO_USER_TIMEOUT_SPECIFIED
							&& currentBlockOpIndex >= sourceOpList.size())
					{
						userTimeoutExceeded = true;
						break;
					}
				}

			} //block doesnt have new entries but might in the future
		} // end for SYNCH of curReadBlock

		return true;
	}

	//this is used to get operations into the memory cache
	//when they had to be read from disk
	//Method gets all ops from current block, not just in the subscriptions startBookmark
	private void getOpsFromList(ArrayList<SourceOperation> sourceOpList)
			throws ChangeLogException
	{
		assert sourceOpList != null : "souceOpList has been sent in as null into getOpsFromList";

		// The disk list is used as the cache without a copy. If the pointer already has every op
		// in the list, the cache stays as it was.
		if (currentBlockOpIndex == 0)
		{
			currentBlockOpCacheIndex = 0;
			currentBlockOpCache = sourceOpList;
			currentBlockOpIndex = sourceOpList.size();
		}
		else if (currentBlockOpIndex < sourceOpList.size())
		{
			// only the ops from currentBlockOpIndex on are new for this pointer

			int currentBlockNumEntries = sourceOpList.size();
			currentBlockOpCache =
					new ArrayList<SourceOperation>(currentBlockNumEntries - currentBlockOpIndex);
			currentBlockOpCacheIndex = 0;
			for (int i = currentBlockOpIndex; i < currentBlockNumEntries; i++)
			{
				SourceOperation srcOp = sourceOpList.get(i);
				currentBlockOpCache.add(srcOp);
			}
			currentBlockOpIndex = currentBlockNumEntries;
		}
	}

	//method clears the block section where op rows are read into
	// as well as resets the value for the reading into the block cache.
	private void clearCache()
	{
		// This does nothing while no ops are cached. Otherwise it marks more ops as possible so
		// getNext re-reads the current block instead of advancing.
		if (currentBlockOpCache != null)
		{
			// this lets us know to start reading from the ops at currentBlockIndexOfLastOpSent + 1
			currentBlockOpIndex = currentBlockIndexOfLastOpSent + 1;

			// when this is null it means the cached ops has been consumed, or it has not been read in yet
			currentBlockOpCache = null;
			//index for the currentBlockCache
			currentBlockOpCacheIndex = 0;
			// the remaining ops of the block have to be read again
			currentBlockMoreOpsPossible = true;
		}
	}

	// clears the cache if the current block became invalid or its data is no longer in memory
	private void clearCacheIfNecessary()
	{
		boolean clearCache = false;

		synchronized (curReadBlock)
		{
			if (!curReadBlock.isValid())
			{
				isValid = false;
				clearCache = true;
			}
			else if (!curReadBlock.isDataInMemory())
			{
				clearCache = true;
			}
		}

		if (clearCache)
		{
			clearCache();
		}
	}

	public boolean isValid()
	{
		return isValid;
	}

	@Override
	public String toString()
	{
		return "Subname [" + subContext.getSubscriptionName() + "] BlockNum [" + blockNum
				+ "] opIndex [" + currentBlockOpIndex;
	}

	private ChangeLogBlock getCurrentReadBlock()
	{
		return curReadBlock;
	}

	// This method needs to be called with a lock on the changeLog object
	private void setCurrentReadBlock(ChangeLogBlock curReadBlockIn)
	{
		clearCurrentReadBlock();
		curReadBlock = curReadBlockIn;
		curReadBlock.incReadRefCount();
	}

	// This method needs to be called with a lock on the changeLog object
	void clearCurrentReadBlock()
	{
		// Only a valid block gets its reference count lowered. For an invalid block the field is
		// left as it is.
		if ((curReadBlock != null) && (curReadBlock.isValid()))
		{
			curReadBlock.decReadRefCount();
			curReadBlock = null;
		}
	}

	void setSubStopRequestState(StopRequestState subStopRequest)
	{
		subStopRequestState = subStopRequest;
		// This must be called before the first read, because initialization, the waits and the
		// scheduled end check all use the stop state.
		scheduledEndState = new ScheduledEndState(subStopRequestState);
	}

	private boolean isRecursionPreventionEntry(SourceOperation sourceOp)
	{
		boolean discardEntry = false;
		char opType = sourceOp.getOperationType();

		// Only insert, update and delete ops are filtered, and only when the transaction was
		// applied by TS. Mode 1 drops all of them, mode 2 drops those from the listed
		// subscriptions, and mode 3 drops those on the listed tables.
		if (opType == 'I' || opType == 'U' || opType == 'D')
		{
			DataManipulationOperation dmOp = ((DataManipulationOperation) sourceOp);
			SourceMirrorPipelineController subController =
					(SourceMirrorPipelineController) subContext.getFanOutComponent()
							.getPipelineController();
			RecursionPreventionInfo recursionPreventionInfo =
					subController.getRecursionPreventionInfo();
			int recursionPrevention = recursionPreventionInfo.getRecursionPrevention();

			if (recursionPrevention == 0
					|| !dmOp.getTransactionContext().wasAppliedByTS())
			{
				discardEntry = false;// Recursion prevention is turned off
			}
			else if (recursionPrevention == 1)
			{
				discardEntry = true; // Filter all TS processed recursive entries
			}
			else if (recursionPrevention == 2
					&& recursionPreventionInfo.getRecursionPreventionSubscriptions().contains(
							dmOp.getTransactionContext().getTargetSubName()))
			{
				discardEntry = true; // Filter TS processed recursive entries that are generated from the subscriptions specified
			}
			else if (recursionPrevention == 3)
			{
				DbTableName entryTableName = dmOp.getDbTableName();
				if (entryTableName != null)
				{
					Iterator iterator = recursionPreventionInfo.getRecursionPreventionTables().iterator();
					while (iterator.hasNext())
					{
						DbTableName preventTableName = (DbTableName) iterator.next();
						if (entryTableName.equals(preventTableName))
						{
							discardEntry = true; // Prevent all operations that occurred on the specified tables
							break;
						}
					}
				}
			}
		}
		return discardEntry;
	}

	private void checkForScheduledEndRequests()
	{
		// This only logs the scheduled end event; it does not end the wait itself. It needs a
		// shared scrape component whenever a scheduled stop is requested.
		if (subStopRequestState.isScheduledStopRequested())
		{
			AbstractLogParserComponent logParserComponent =
					changeLog.getSharedScrapeComponent().getSharedScrapeController()
							.getLogParserComponent();
			if (logParserComponent != null)
			{
				long[] lastProgressReceivedTimestamp =
						logParserComponent.getLastProgressReceivedTimestamp();
				ScheduledEndState.ScheduledEndReturnCode scheduledEndReturnCode =
						scheduledEndState.hasReachedScheduledEndTime(lastProgressReceivedTimestamp);
				if (scheduledEndReturnCode == ScheduledEndState.ScheduledEndReturnCode.END)
				{
					Trace.traceAlways("Scheduled end time reached before subscription replicated any operations");
					long scheduledEndTime = scheduledEndState.getScheduledEndTime();
					EventLogger.logSourceEvent(EventType.I_MIRROR_SCHEDULED_END_TIME_EVENT,
							new Object[] { new Date(scheduledEndTime) }, null,
							subContext.getSubscriptionName(), getClass());
				}
			}
		}
	}
}
