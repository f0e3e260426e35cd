package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.AbstractOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;

import java.util.Iterator;
import java.util.List;

/**
 * A subclass of the BulkApplyTargetUnitOfWork that implements netezza-specific timeout logic.
 */
public class NetezzaBulkApplyTargetUnitOfWork extends BulkApplyTargetUnitOfWork
{

	/**
	 * The time threshold at which a unit of work times out.
	 */
	private final long BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC;

	/**
	 * The time which the UOW started accumulating DML ops.
	 * Used for timeout.
	 */
	private long bulkApplyStartTime;

	/**
	 * Flag to tell if the apply timeout has been reached.
	 */
	private boolean bulkApplyTimeoutReached;

	/**
	 * should be checked when all chunks in UOW have processed compensations or DML ops and returned back to UOW
	 */
	private boolean allChunksReadyToBeApplied;

	/**
	 * A count of the number of source transactions added to this UOW.
	 */
	private int numberOfSourceTransactions;

	/**
	 * Constructor.
	 * @param uniqueId
	 * @param notificationProcessor
	 * @param subscription
	 */
	public NetezzaBulkApplyTargetUnitOfWork(long uniqueId, OptimizerNotification notificationProcessor, String subscription)
	{
		super(uniqueId, 0, 0, notificationProcessor, subscription);
		this.bulkApplyStartTime = -1;
		this.bulkApplyTimeoutReached = false;
		this.allChunksReadyToBeApplied = false;
		this.numberOfSourceTransactions = 0;
	      // The super call passes 0 for both of its numeric arguments, so the rules below rely on
	      // the timeout rather than on those limits. For example, 90 seconds gives 90,000 ms, and
	      // a fallback latency of 5 minutes gives 300,000 ms.
	      final long seconds = TsProperties.getBulkApplyTimeoutInSeconds();
	         // Fall back to the acceptable latency if bulk_apply_timeout is not a positive value.
	      if (seconds > 0)
			BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC = seconds * 1000L; 
		else
			BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC = TsProperties.getAcceptableLatencyInMinutes() * 60 * 1000;
	}

   protected long getTimeout()
   {
   	return BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC;
   }
	/**
	 * @see SynchronizingTargetUnitOfWork#addApplyThread()
	 */
	@Override
	public int addApplyThread()
	{
		NetezzaTargetBulkApplyOperationsChunk chunk = new NetezzaTargetBulkApplyOperationsChunk();
		List<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> chunks = getChunks();
		chunks.add(chunk);
		// The returned index is the position of the new chunk in the list, and it is what later
		// calls pass as applyThread.
		return chunks.size() - 1;
	}
	
	@Override
	public void setCommitPoint(TargetOperationIf targetOp)
	{
		super.setCommitPoint(targetOp);
		numberOfSourceTransactions++;
		// A commit point with no DML ops yet still starts the timer. This way a UOW holding only
		// commits can time out.
		if (!hasDmlOps && bulkApplyStartTime == -1)
		{
			bulkApplyStartTime = Clock.currentTimeMillis();
		}
	}
	
	@Override
   public void addOperation(TargetOperationIf targetOp, int applyThread, int arrayNum) throws AgentException
   {
		// -1 means the timer has not started. Only the first op or commit point sets it, so later
		// calls keep the original start.
		if (bulkApplyStartTime == -1)
		{
			bulkApplyStartTime = Clock.currentTimeMillis();
		}
		super.addOperation(targetOp, applyThread, arrayNum);
   }

	/**
	 * Overrides the memory threshold being met. The bulk apply optimizer uses a timeout instead of memory.
	 * @return if memory threshold (or timeout) or any other threshold is reached.
	 */
	@Override
	public boolean readyThresholdReached()
	{
		// checkBulkApplyTimeout() has to run first since it sets the timeout flag tested below.
		checkBulkApplyTimeout();
		if (bulkApplyTimeoutReached || allChunksReadyToBeApplied())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Check if all chunks in UOW are ready to be applied
	 * @return true if all chunks in UOW are ready
	 */
	private boolean allChunksReadyToBeApplied()
	{
		// Do not apply UOW without data changes
		if (!hasDmlOps)
		{
			// A UOW with no DML ops is never reported ready by this check, however its chunks
			// look.
			return false;
		}
		Iterator<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> iterator = getChunks().iterator();
		while (iterator.hasNext())
		{
			AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = iterator.next();
			if (operationsChunk.isAllSubChunksReadyToBeApplied() == false)
				return false;
		}

		// This flag is sticky. Later calls do not reset it, even if chunks change.
		allChunksReadyToBeApplied = true;
		return true;
	}

	/**
	 * Check if at least 1 chunk in UOW is ready to be applied
	 * @return true if at least 1 chunk in UOW is ready to be applied
	 */
	public boolean isThereChunkReadyToBeApplied()
	{
		Iterator<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> iterator = getChunks().iterator();
		while (iterator.hasNext())
		{
			AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = iterator.next();
			if (operationsChunk.isThereSubChunkReadyToBeApplied())
				return true;
		}
		return false;
	}

	/**
	 * Check to see if the timeout threshold has been reached.
	 */
	private void checkBulkApplyTimeout()
	{
		// The flag is only ever set to true in this class and is never cleared.
		if (!bulkApplyTimeoutReached && Clock.currentTimeMillis() >= (bulkApplyStartTime + BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC))
		{
			bulkApplyTimeoutReached = true;
		}
	}

	/**
	 * @return the number of milliseconds left until the bulk apply timeout will fire.
	 */
	public long getTimeLeftToFireBulkApplyTimeout()
	{
		// The result is negative once the timeout has passed. For example, start 10,000, threshold
		// 300,000 and now 250,000 leave 60,000 ms.
		return (bulkApplyStartTime + BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC - Clock.currentTimeMillis());
	}
	
	/**
	 * The UOW knows which chunks have containers that are not ready to be applied yet.
	 * @param newUow
	 */
	public void moveNotReadyToBeAppliedContainersToNewUow(NetezzaBulkApplyTargetUnitOfWork newUow)
	{
		Iterator<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> iterator = getChunks().iterator();
		while (iterator.hasNext())
		{
			AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = iterator.next();
			NetezzaTargetBulkApplyOperationsChunk newChunk = ((NetezzaTargetBulkApplyOperationsChunk) operationsChunk).moveNotReadyToBeAppliedContainersToNewChunk();
			newUow.addChunk(newChunk);
			newChunk.rememberTablesWithOpsInThisChunk(newUow);
		}		
		newUow.setBookmarkOperationsHashMap(this.getBookmarkOperationsHashMap());
		// Setting the commit point on newUow also counts one source transaction there. Because
		// addChunk has already set newUow's hasDmlOps, its timer only starts here if none of the
		// moved containers hold ops.
		newUow.setCommitPoint(getLastCommitPointOp());
		// The bookmark map and commit point are handed to newUow before this UOW resets its own.
		// Reversing the order would hand over the fresh empty ones.
		this.createBookmarkOperationsHashMap();
		this.clearCommitPoint();
		
		// This must run after the containers have moved, since the estimates are taken from the
		// chunks as they are after the split.
		this.splitUowMemoryUsage(newUow);
	}
	
	/**
	 * Add clones of this UOW's chunks, with empty containers, to the given UOW.
	 * @param newUow the UOW to clone into
	 */
	void cloneUowWithChunksWithEmptyContainers(NetezzaBulkApplyTargetUnitOfWork newUow)
	{
		Iterator<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> iterator = getChunks().iterator();
		while (iterator.hasNext())
		{
			AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk = iterator.next();
			NetezzaTargetBulkApplyOperationsChunk newChunk = ((NetezzaTargetBulkApplyOperationsChunk) operationsChunk).cloneChunkWithEmptyContainers();
			newUow.addChunk(newChunk);
		}
	}
	
	/**
	 * Split total memory estimate to the current and the given UOW
	 * @param newUow a new UOW
	 */
	private void splitUowMemoryUsage(NetezzaBulkApplyTargetUnitOfWork newUow)
	{		
		long preSplitThisUowMemoryEstimate = getMemoryEstimate();
		clearMemoryEstimate();
		newUow.clearMemoryEstimate();
		
		// compute memory accounting totals, before & after the split
		long newUowMemoryEstimate = newUow.getMemoryEstimate();
		long thisUowMemoryEstimate = getMemoryEstimate();
		String errorString = "After splitting a UOW, the memory used by the new UOW : " + newUowMemoryEstimate +
			" and the existing UOW: " + thisUowMemoryEstimate + " must equal the existing UOW pre-split memory : " + preSplitThisUowMemoryEstimate;
		
		// The new and existing estimates must add up to the pre-split total. For example, 700 and
		// 300 must equal a pre-split 1000.
		Assumption.logTargetAssumption(newUowMemoryEstimate + thisUowMemoryEstimate == preSplitThisUowMemoryEstimate,
			new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subscriptionName);			
	}

	/**
	 * Removes the parked table's operations from all chunks and releases their memory.
	 */
	@Override
	public void removeParkedTable(DbTableName parkedTableName)
	{
	boolean uowStillHasDmlOps = false;
	long memoryToDecrement = 0;
	
	Iterator<AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation>> iterator = this.getChunks().iterator();
	while(iterator.hasNext())
	{
		AbstractOperationsChunk<TargetOperationIf, TargetBulkApplyOperation> operationsChunk =iterator.next();
		// Each chunk reports the memory it freed, and only positive amounts are subtracted.
		memoryToDecrement=operationsChunk.removeParkedTable(parkedTableName);
		if(!operationsChunk.isEmpty()) // this uow still has some DML ops
		{
			uowStillHasDmlOps=true;
		}
		if(memoryToDecrement>0)
			decMemoryUsed(memoryToDecrement);
	}
	// hasDmlOps is recomputed from scratch, so it becomes false when every chunk is empty or there
	// are no chunks.
	hasDmlOps=uowStillHasDmlOps;
	removeTableNameFromUow(parkedTableName);
}
	
	/**
	 * Add a newChunk to the chunkList.
	 * @param newChunk
	 */
	protected void addChunk(NetezzaTargetBulkApplyOperationsChunk newChunk)
	{
		// hasDmlOps is only turned on here, never off. Adding an empty chunk leaves an existing
		// true value alone.
		if (!hasDmlOps)
		{
			hasDmlOps = newChunk.isEmpty()==false;
		}
		getChunks().add(newChunk);
	}

	/**
	 * Return whether the apply timeout has been reached.
	 * @return bulkApplyTimeoutReached.
	 */
	@Override
	public boolean isApplyTimeoutReached()
	{
		return bulkApplyTimeoutReached;
	}
	
	/**
	 * @return the number of chunks
	 * @see com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork#numChunks()
	 */
	@Override
	public int numChunks()
	{
		int size = getChunks().size();
		// A UOW may have zero chunks only while it sits at a UOW-level commit point.
		if(size == 0 && !isAtUowLevelCommitPoint())
		{
			throw new NecessityException("Netezza bulk apply UOW must have at least one chunk.");
		}
		return(size);
	}

	/**
	 * @return the bulkApplyStartTime
	 */
	@Override
	public long getBulkApplyStartTime()
	{
		return bulkApplyStartTime;
	}

	/**
	 * @param bulkApplyStartTime the bulkApplyStartTime to set
	 */
	public void setBulkApplyStartTime(long bulkApplyStartTime)
	{
		this.bulkApplyStartTime = bulkApplyStartTime;
	}

	/**
	 * @return the base class method, plus some netezza-specific info.
	 * @see SynchronizingTargetUnitOfWork#toStringSimplified()
	 */
	@Override
	public String toStringSimplified()
	{
		return "Netezza UOW: uniqueId=" + getUnitOfWorkId() + " " + super.toStringSimplified() + " bulkApplyStartTime="
			+ bulkApplyStartTime + " globalMemoryToBeRequested=" + getGlobalMemoryToBeRequested() + " uowMemoryEstimate="
			+ getMemoryEstimate() + " isEnoughMemory=" + isEnoughMemory() + " timeout=" + getTimeout()
			+ " isAtUowLevelCommitPoint=" + isAtUowLevelCommitPoint();
	}

	/**
	 * @return the allChunksReadyToBeApplied
	 */
	@Override
	public boolean isAllChunksReadyToBeApplied()
	{
		return allChunksReadyToBeApplied;
	}

	/**
	 * @return the numberOfSourceTransactions
	 */
	public int getNumberOfSourceTransactions()
	{
		return numberOfSourceTransactions;
	}
/**
 * @return whether the timeout has been reached
 */
@Override
public boolean hasTimedOut()
{
	return(isApplyTimeoutReached());
}

@Override
public void padStatistics(StringBuilder b)
{
	super.padStatistics(b);
	// Integer division truncates, so 90,000 ms is shown as 1 minute. The label is the
	// acceptable-latency property name even when the value came from the bulk apply timeout.
	b.append(TsProperties.ACCEPTABLE_LATENCY_IN_MINUTES.getName()).append(": {").append(BULK_APPLY_TIMEOUT_THRESHOLD_MILLISEC/1000/60).append("} minutes");
}

}
