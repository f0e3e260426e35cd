/*
 * Gives each apply thread a node with its own bounded queue of load operations and two jobs that
 * share one named pipe. The pipe path is built from the fast load path, the subscription name and
 * a load folder. The pipe name comes from the thread id and the creation time. Producers add work
 * through addItemToNzloadOperationQueue, which keeps retrying while the queue is full and stops
 * only when the item is taken or an immediate or abort stop is requested.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.util.DebugOption;
import com.galtetix.ts.util.SpoolFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NetezzaTargetBulkApplyNode extends TargetBulkApplyNode {
	
	ArrayBlockingQueue<NetezzaLoadOperation> nzloadOperationQueue;

	public NetezzaTargetBulkApplyNode(PipelineComponent<TargetUnitOfWork, Object> component, int pipelineIndex) {
		super(component,pipelineIndex);
		// Holds at most 50 operations, so producers wait once it is full.
		nzloadOperationQueue = new ArrayBlockingQueue<>(50);
	}

	@Override
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();

		String namedPipePath =TsProperties.getFastLoadPath();
		// The separator is added only when missing, so the path never holds a doubled one.
		if (!namedPipePath.endsWith(File.separator)) {
			namedPipePath+=File.separator;
		}
		// For example, with fast load path "/fl" and subscription SUB1 on a "/" system, the result
		// is "/fl/SUB1/load/".
		namedPipePath+=getSubscriptionName()+File.separator+"load"+File.separator;
		
		NamedPipeNameGenerator generator = new NamedPipeNameGenerator();
		// For thread 2 at time 1000 the short name is NAMED_PIPE_2_1000; letters, digits and
		// underscores are all word characters, so the generator leaves it unchanged, giving
		// "/fl/SUB1/load/NAMED_PIPE_2_1000.data".
		String namedPipeShortName = "NAMED_PIPE_" + getApplyThreadID() +"_"+System.currentTimeMillis();
		String namedPipeFullName = generator.generateName(namedPipePath, namedPipeShortName, ".data");			
		SpoolFile namedPipe = new SpoolFile(namedPipeFullName, SpoolFile.SpoolFileType.NamedPipe, DebugOption.isDebugExternalTableLoadFileEnabled());
		
		// Both jobs get the same SpoolFile instance, which ties them to one pipe.
		jobs.add(new NetezzaTargetBulkApplyJob(this, namedPipe));
		jobs.add(new NetezzaExecuteLoadStatementJob(this, namedPipe));

		return jobs;
	}
	
	public ArrayBlockingQueue<NetezzaLoadOperation> getLoadOperationQueue() {
		return nzloadOperationQueue;
	}
	
	public boolean addItemToNzloadOperationQueue(NetezzaLoadOperation op) {
		boolean success = false;
		do {  // Retry until the item is queued or an immediate or abort stop is requested.			
			try { // Try to put it in the queue.				
				// Each try waits at most one second, so the stop state is checked again at least
				// once a second while the queue stays full; an interrupt just leads to another
				// try.
				success = nzloadOperationQueue.offer(op, 1, TimeUnit.SECONDS);					
			} catch (InterruptedException e) {
				// Nothing to do, just retries.
			}
		} while (!success && !getStopRequestState().isImmediateOrAbortStopRequested());
		// Returns false only when a stop was requested before the item could be queued.
		return success;
	}
}
