/*
 * Pipeline node that runs Teradata native load scripts for data files produced upstream, reading
 * operations from an input queue created in bindInputQueue. delegateCreatePipelineJobs gives it a
 * single TDFastLoadJob, and execute loops over queue entries. A START entry (FastLoadInfo)
 * supplies the event type and a running applied-row counter. Each FILE_INFO entry
 * (SubmittedFileInfo) runs its TDNativeExecute script and adds the returned count, and a STOP
 * entry ends the loop. A NativeApplyException logs the failing file, logs that replication ended
 * badly and requests an abort stop of the pipeline.
 */
package com.galtetix.ts.target.apply.teradata;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes the Native Script for loading the data files created by a previous
 * pipeline node.
 */
public class TDFastLoadNode extends AbstractPipelineNode<FastLoadOperation, Object>
{

	/**
	 * Passed as the size of the input queue built in bindInputQueue.
	 */
	private static final int QUEUE_SIZE = 1;
	
	/**
	 * Each DataFileInfo exists to indicate the file name
	 * for the loader, its path (if present), and signal we
	 * have filled an entire data file.
	 */static public class DataFileInfo {
		public String name;
		public String path;
		public boolean last;
		/**
		 * The two-argument form sets path to an empty string rather than leaving it null.
		 */
		public DataFileInfo( String fname, boolean islast) {
			name = fname;
			path = "";
			last = islast;
		}
		public DataFileInfo( String fname, String host,  boolean islast) {
			name = fname;
			path = host;
			last = islast;
		}
	}
	
	
	/**
	 * START operation: execute keeps the latest one received, adds each script's applied-row count
	 * to numApplied, and uses evtType when logging a failed file.
	 */
	static public class FastLoadInfo implements FastLoadOperation {
		
		public long numApplied;
		public ModuleEventType evtType;
		public NativeApplyException nException;
		
		
		public FastLoadInfo(){
			numApplied = 0;
			evtType = null;
			nException = null;
		}
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.START;
		}
		
	}
	
	/**
	 * Special object that tells the node to exit.
	 */
	static public class StopFastLoad implements FastLoadOperation{
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.STOP;
		}
	}

	/**
	 * FILE_INFO operation wrapping one prepared native load; its file name is read from the
	 * wrapped TDNativeExecute.
	 */
	static public class SubmittedFileInfo implements FastLoadOperation
	{
		private TDNativeExecute fastload;
		
		public SubmittedFileInfo(TDNativeExecute teradataLoad){
			fastload = teradataLoad;
		}
		public TDNativeExecute getTDNativeLoad(){
			return fastload;
		}
		public String getFileName(){
			
			
			return fastload.getFileName();
		}
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.FILE_INFO;
		}
	}
	
	public TDFastLoadNode(
			PipelineComponent<FastLoadOperation, Object> component,
			int pipelineIndex)
	{
		// The node name is the component name plus the pipeline index; for example, a component
		// named Loader at index 3 gives Loader:3.
		super(component, component.getComponentName() + ":" + pipelineIndex);
	}

	@Override
	protected CdcQueue<Object> delegateCreateOutputQueue()
	{
		// No output queue is supplied; execute only consumes input and never writes downstream.
		return null;
	}
	protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException
	{
		List<PipelineJob> jobs = new ArrayList<PipelineJob>();

		PipelineJob job;

		// Exactly one job is created, and it wraps this node.
		job = new TDFastLoadJob(this);
		jobs.add(job);

		return jobs;
	}

	@Override
	public DebugCategories getDebugCategory()
	{
		return DebugCategories.APPLY;
	}

	public void execute()
	{
		SubmittedFileInfo fileInfo = null;
		FastLoadInfo fastloadInfo = null;
		long numApplied = 0;
		try
		{
			// The stop state is checked only before each read, so an immediate or abort stop ends
			// the loop between entries, not while a script is running.
			while ( ! this.getStopRequestState().isImmediateOrAbortStopRequested() ){
				
				
				
				// from the parent pipe node:  TargetFastLoadQueue
				FastLoadOperation fastLoadOperation = (FastLoadOperation) getInputQueue().getEntry();
				if ( fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START){
					fastloadInfo = (FastLoadInfo) fastLoadOperation;
				} else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP) {
					return;
				} else if ( fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO ){
					
					fileInfo = (SubmittedFileInfo) fastLoadOperation;
					TDNativeExecute teradataLoad = fileInfo.getTDNativeLoad();
					// Example: after a START, two files applying 100 and 250 rows leave
					// fastloadInfo.numApplied at 350; counts from files that arrive before any
					// START are not kept.
					numApplied = teradataLoad.executeNativeScript();
					if (fastloadInfo != null)
					{
						fastloadInfo.numApplied += numApplied;
					}
				} else {
					/* Unexpected operation type: trace it and keep polling */
					Trace.traceAlways("Unknown object type received");
				}
			} // while more queue operations
		} catch (NativeApplyException e){
			Trace.traceAlways(e);
			// The event type comes from the latest START entry and is null if none arrived; the
			// message names the file whose script failed.
			EventLogger.logTargetEvent(
					fastloadInfo != null ? fastloadInfo.evtType : null, 
					new Object[] { fileInfo.getFileName() },
					e.getLocalizableMessage(),
					this.getSubscriptionName(), 
					e, 
					this.getClass());
			EventLogger.logTargetEvent(
					EventType.E_REPLICATION_ENDS_BAD2,
					new String[] { this.getSubscriptionName() },
					null,
					this.getSubscriptionName(), 
					this.getClass());

			/* Mark the pipeline as stopped due to a non-recoverable error */
			this.getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
						
		} 	
	}// execute
	@SuppressWarnings("unchecked")
	public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor)
	throws BindingNotSupportedException
	{
		// The queue name carries the controller id, and the queue is given the predecessor's stop
		// request state.
		inputQueue = new Queue<FastLoadOperation>(QUEUE_SIZE,
				"TargetFastLoadQueue:"+this.getController().getId(),
				predecessor.getStopRequestState(), DebugCategories.APPLY );
	
		// The predecessor is asked to bind its output to this node only after this node's input
		// queue has been created.
		predecessor.bindOutputQueue(this);
	}

}
