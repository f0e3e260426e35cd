/*
 * Bulk apply pipeline node that owns a bounded queue of statement operations and uses its pipeline
 * index as the apply thread id. It creates no output queue. Asking it for pipeline jobs throws, so
 * a subclass must supply them.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.util.queue.CdcQueue;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TargetBulkApplyNode extends AbstractPipelineNode<TargetUnitOfWork, Object>
{

	/**
	 * Index of this node within the pipeline; also serves as the apply thread id.
	 */
	private int							pipelineIndex;
	/**
	 * Holds at most 50 operations; it is reachable in the package and also through
	 * getBulkApplyOperationQueue.
	 */
	ArrayBlockingQueue<BulkApplyStmtOperation>	bulkApplyStmtOpQueue;

	public TargetBulkApplyNode(PipelineComponent<TargetUnitOfWork, Object> component, int pipelineIndex)
	{
		// Node name is the component name, a colon and the index, so index 2 of component "apply"
		// gives "apply:2".
		super(component, component.getComponentName()+":"+pipelineIndex);
		this.pipelineIndex = pipelineIndex;
		bulkApplyStmtOpQueue = new ArrayBlockingQueue<BulkApplyStmtOperation>(50);
	}

	@Override
	public DebugCategories getDebugCategory()
	{
		return DebugCategories.BATCHAPPLY;
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
	{
		throw (new NecessityException("TargetBulkApplyNode should be abstract, ensure a proper subclass implementation of this method is called"));
	}

	@Override
	protected CdcQueue<Object> delegateCreateOutputQueue()
	{
		return (null);
	}

	public int getPipelineIndex()
	{
		return this.pipelineIndex;
	}

	public int getApplyThreadID()
	{
		return this.pipelineIndex;
	}

	public ArrayBlockingQueue<BulkApplyStmtOperation> getBulkApplyOperationQueue()
	{
		return bulkApplyStmtOpQueue;
	}

	/**
	 * Offers the op in one-second attempts and swallows interrupts, retrying until the op is
	 * queued or an immediate or abort stop is requested. It returns false only when it gave up
	 * because of such a stop.
	 */
	public boolean addOpToBulkApplyStmtOpQueue(BulkApplyStmtOperation op)
	{
		boolean success = false;
		do
		{
			try
			{
				success = bulkApplyStmtOpQueue.offer(op, 1, TimeUnit.SECONDS);
			} catch (InterruptedException e){}
		} while (!success && !getStopRequestState().isImmediateOrAbortStopRequested());
		return success;
	}
}
