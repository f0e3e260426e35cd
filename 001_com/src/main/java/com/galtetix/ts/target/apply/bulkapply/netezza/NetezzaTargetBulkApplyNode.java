package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeNameGenerator;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.util.DebugOption;
import com.galtetix.ts.util.SpoolFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each call to delegateCreatePipelineJobs makes a new named pipe. Load operations are handed
 * between jobs through a bounded queue.
 */
public class NetezzaTargetBulkApplyNode extends TargetBulkApplyNode {

	// Queue of nz load operations.
	ArrayBlockingQueue<NetezzaLoadOperation> nzloadOperationQueue = new ArrayBlockingQueue<>(50);

	public NetezzaTargetBulkApplyNode(PipelineComponent<TargetUnitOfWork, Object> p_previousNode, int p_targetNodeIndex) {
		super(p_previousNode, p_targetNodeIndex);
	}
	
	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<>();
		String namedPipePath = TsProperties.getFastLoadPath();
		if (!namedPipePath.endsWith(File.separator)) {
			namedPipePath = namedPipePath + File.separator;
		}
		// For example, a fast load path of "/fl" gives "/fl/<subscription>/load/".
		namedPipePath = namedPipePath + getSubscriptionName() + File.separator + "load" + File.separator;

		// Get new named pipe name
		NamedPipeNameGenerator generator = new NamedPipeNameGenerator();
		String namedPipeShortName = "NAMED_PIPE_" + getApplyThreadID() + "_" + System.currentTimeMillis();
		String namedPipeFullName = generator.generateName(namedPipePath, namedPipeShortName, ".data");
		SpoolFile namedPipe = new SpoolFile(namedPipeFullName, SpoolFile.SpoolFileType.NamedPipe, DebugOption.isDebugExternalTableLoadFileEnabled());

		// Add job to write new named pipe
		jobs.add(new NetezzaTargetBulkApplyJob(this, namedPipe));

		/*
		 * Add statement object to insert in customer database from new named pipe
		 * (fastload mode)
		 */
		jobs.add(new NetezzaExecuteLoadStatementJob(this, namedPipe));
		
		return jobs;
	}
	
	/**
	 * Get the load operation queue.
	 * @return the queue 
	 */
	public ArrayBlockingQueue<NetezzaLoadOperation> getLoadOperationQueue() {
		return nzloadOperationQueue;
	}
	
	/**
	 * Add an item to the load operation queue.
	 * @param op the item to add
	 * @return true when the item is successfully added, false when aborting
	 */
	public boolean addItemToNzloadOperationQueue(NetezzaLoadOperation op)
	{
		boolean success = false;
		do
		{
			try {
				// A timed offer is used instead of put so the stop state is checked again each
				// second. An interrupt only starts another wait.
				success = nzloadOperationQueue.offer(op, 1, TimeUnit.SECONDS);
			}
			catch (InterruptedException e) {
			}
		} while (!success && !getStopRequestState().isImmediateOrAbortStopRequested());
		
		// This is false only when an immediate or abort stop was requested before the item fit in
		// the queue.
		return success;
	}
}
