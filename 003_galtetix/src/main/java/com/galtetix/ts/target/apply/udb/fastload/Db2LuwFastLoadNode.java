/*
 * Runs DB2 LUW native loads. The node's single job opens a native connection on the current
 * database partition and then takes fast load operations from its input queue until a STOP
 * operation arrives or an immediate or abort stop is requested. A START operation
 * (Db2FastLoadInfo) sets the settings for the loads that follow. For each file group, the data
 * file name is written into a reused native buffer container and loaded through DB2NativeAPI.load.
 * A load that reports no loaded rows, any skipped or rejected rows, or an SQLException raises
 * NativeApplyException, which logs events and requests an abort stop. Once the connection is open,
 * it is released in the outer finally.
 */
package com.galtetix.ts.target.apply.udb.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Db2LuwFastLoadNode extends AbstractPipelineNode<FastLoadOperation, Object> {
	
	private Db2FastLoadInfo fastLoadInfo;
	/**
	 * DB2NativeAPI.load fills this array; the node reads indices 1 to 4 as the skipped, loaded,
	 * rejected and deleted row counts.
	 */
	private long loadInfo [] = new long[6]; 
	
	private final CustomerDatabaseParams customerDatabaseParams = 
		MetadataManager.getMetadataManager().getCustomerDatabaseParams();
	
	/**
	 * Capacity of the input queue created in bindInputQueue.
	 */
	private static final int QUEUE_SIZE = 1;
	
	public Db2LuwFastLoadNode(PipelineComponent<FastLoadOperation, Object> component, int pipelineIndex) {
		super (component, component.getComponentName() + ":" + pipelineIndex);
	}
	
	protected List<PipelineJob> delegateCreatePipelineJobs() 
	throws SQLException, CdcException {

		List<PipelineJob> jobs = new ArrayList<PipelineJob>();
		jobs.add(new Db2LuwFastLoadJob(this));
		return jobs;
	}

	/**
	 * No output queue is created, because this node passes nothing on; its results go only to the
	 * database and to the START info's committed row count.
	 */
	protected CdcQueue<Object> delegateCreateOutputQueue() {
		return null;	
	}

	@Override
	public DebugCategories getDebugCategory() {
		return DebugCategories.APPLY;
	}
	
	public void execute() {
		ByteBuffer cdc_cliConnectionHandles = null;
		BuffersContainerForLoadApi fastloadBuffersContainer = null;
		try {
			try {
				int currentPartition = TsUdbEnvironment.getCurrentDbPartitionNum() ;
				// A connect failure is traced and rethrown as NativeApplyException, so it takes
				// the same event logging and abort path as a failed load.
				cdc_cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, currentPartition );
			} catch (SQLException e1) {
				Trace.traceAlways(e1);
				throw new NativeApplyException(e1);
			}
			
			//post-fix file name so to ease tracking of filenames if diagnosis is necessary. 
			 String messageFileNameSuffix = "_"+  String.valueOf(DB2NativeAPI.msgFileNameUniqueNumber.getAndIncrement());
			 String messageFileWithErrorName = null;
			// A stop request is noticed only between operations, after the current load has
			// finished.
			while (!getStopRequestState().isImmediateOrAbortStopRequested()) {
				final FastLoadOperation fastLoadOperation;
				fastLoadOperation = getInputQueue().getEntry();
				
				
				if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START) {
					fastLoadInfo = (Db2FastLoadInfo) fastLoadOperation;
					// Clearing the container forces the next file group to build new buffers with
					// this START's table, paths and modifiers.
					fastloadBuffersContainer = null;
					continue;
				}
				
				// The stop operation carries no information.
				if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP) {
					return;
				}			
			
				// The cast requires every operation other than START and STOP to be a
				// LoadFilesGroup; building buffers also needs a START to have arrived first.
				UDBFastloadApply.LoadFilesGroup fileGroup = 
					(UDBFastloadApply.LoadFilesGroup) fastLoadOperation;
				
					String delFileName = fileGroup.getDelFile();
				
				
				// getBytes uses the platform default charset, and buffer sizes are measured in
				// these bytes, not in characters.
				byte[] delFile = delFileName.getBytes();
				// Buffers are built from the first file group after each START and the START
				// settings in force at that time, and built again when a later name does not fit.
				if(fastloadBuffersContainer==null
						|| fastloadBuffersContainer.getFileNameBuffer().capacity() < delFile.length + 1){
  					String fileTypeMod = fastLoadInfo.generateFileTypeModifiers();
					Trace.traceAlways("fileTypeMod:" + fileTypeMod);
					Trace.traceAlways(fastLoadInfo.insertStringForLoad);

  						// Capacity is the name length plus one for the terminating zero byte.
  						// Example: a 40-byte name gives a 41-byte buffer, which is later reused
  						// for any name of up to 40 bytes.
  						fastloadBuffersContainer = DB2NativeAPI.createBuffersContainerForLoadApi(
  					delFile.length + 1, 
  	  				fastLoadInfo.targetTableFullName.getFullTableNameEscaped(), 
  					fastLoadInfo.insertStringForLoad, 
  					fastLoadInfo.fastloadBackupPath, 
  					fastLoadInfo.fastloadDataFilesPath, 
  					fileTypeMod,
  					messageFileNameSuffix);
				}
				
				// '*dataFileName'
				ByteBuffer fileNameBuffer = fastloadBuffersContainer.getFileNameBuffer();
				// Rewind sets the position back to 0 so each name is written from the start; a
				// shorter name leaves old bytes after its zero terminator.
				fileNameBuffer.rewind();
				fileNameBuffer.put(delFile);
				fileNameBuffer.put((byte)0);

				boolean loadFailed = false;
				
				try {
					// The row counts for this load are read from loadInfo right after the call.
					DB2NativeAPI.load(fastLoadInfo.isLogRetain, TsProperties.getBackupFastLoad(), fastLoadInfo.hasLobs,
							fastloadBuffersContainer, loadInfo, true);				
					long oRowsSkipped = loadInfo [1];
					long oRowsLoaded = loadInfo [2];
					long oRowsRejected = loadInfo [3];					
					long oRowsDeleted = loadInfo [4];
					
					// The count is added before the failure check, so a failed load still adds to
					// it. Example: 100 loaded and 2 deleted adds 98.
					fastLoadInfo.aCommittedRows+= oRowsLoaded - oRowsDeleted ;

					// Nothing loaded, or any row skipped or rejected, counts as failure, so an
					// empty data file also fails.
					if( oRowsLoaded == 0 || oRowsSkipped != 0 || oRowsRejected != 0) {
						loadFailed = true;
						String fileName =  DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);						
						// The timestamp makes the kept message file name distinct for each
						// failure.
						messageFileWithErrorName = fileName + "_" + System.currentTimeMillis();
						// This exception is not an SQLException, so it skips the catch below, runs
						// the finally, and then leaves the loop.
						throw new NativeApplyException(
								new LocalizableString (
										ResourceKey.UDBFastloadApply_FastLoadErrorPattern, 
										new Object[] {delFileName,
										TSUtils.getInstanceLogDir().toString() + File.separator + 
										messageFileWithErrorName}));
					}

					if (oRowsDeleted != 0) {
						Trace.traceAlways("Warning! Rows have been deleted during db2load.  This may or may not be an issue.");
					}
				} catch (SQLException e) {
					loadFailed = true;
					String fileName =  DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);						
					messageFileWithErrorName = fileName + "_" + System.currentTimeMillis();

					Trace.traceAlways(e);
					throw new NativeApplyException(
							new LocalizableString (
									ResourceKey.UDBFastloadApply_FastLoadErrorPattern, 
									new Object[] {delFileName, 																					
									TSUtils.getInstanceLogDir().toString() + File.separator + 
									messageFileWithErrorName},
									TSUtils.getLocalizableExceptionMessage(e)),
							e);
				} finally {
					// On failure, the message file, if it exists, is renamed to the timestamped
					// name reported in the exception, and the suffix is cleared. On success, the
					// message files for the suffix are deleted.
					if (loadFailed) {
						String fileName =  DB2NativeAPI.getLoadMessageFileNameWithSuffix(messageFileNameSuffix);						
						File messageFile = new File(fileName);
						if (messageFile.exists()) {
							messageFile.renameTo(new File(messageFileWithErrorName));
							messageFileNameSuffix = null;
						}
					} else {
						if (messageFileNameSuffix != null) {
							DB2NativeAPI.deleteLoadMessageFilesWithSuffix(messageFileNameSuffix);
						}
					}
				}
			
				// Data files are deleted only after a successful load, because a failure has
				// already thrown.
				if (TsProperties.getDelFastLoadFile()) fileGroup.deleteAllFiles();
				
			} // while 

		} catch(NativeApplyException e) {
			Trace.traceAlways(e);
	
			// The table name falls back to the text "null" when no START has been received.
			EventLogger.logTargetEvent(EventType.E_DB2_LUW_FAST_LOAD_ERROR,
					new Object[] {fastLoadInfo == null || fastLoadInfo.targetTableFullName == null ? "null" :
						fastLoadInfo.targetTableFullName.getFullTableName()},
					e.getLocalizableMessage(),getSubscriptionName(),e,
					getClass());
			
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, 
					new String[] {getSubscriptionName()},null,getSubscriptionName(),getClass()); 
			// The abort stop is requested on the pipeline stop state, not only on this node's own
			// state.
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			} finally {
				// Disconnect errors are only traced, so they do not replace an exception that is
				// already propagating.
				try {
					if (cdc_cliConnectionHandles != null)
						DB2NativeAPI.disconnect(cdc_cliConnectionHandles);

				} catch (SQLException e) {
					Trace.traceAlways(e);
				}
		}
	}

	public void bindInputQueue(PipelineNode<?, FastLoadOperation> predecessor)
			throws BindingNotSupportedException {

		
		// The queue shares the predecessor's stop state; the predecessor is then told to bind its
		// output to this node.
		inputQueue = new Queue<FastLoadOperation>(
				QUEUE_SIZE, 
				"TargetFastLoadQueue: " + getController().getId(),
				predecessor.getStopRequestState(),
				DebugCategories.APPLY);

		predecessor.bindOutputQueue(this);
		
	}
	


	
}
