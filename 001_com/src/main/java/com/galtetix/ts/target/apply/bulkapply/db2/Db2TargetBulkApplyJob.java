package com.galtetix.ts.target.apply.bulkapply.db2;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCDB2UDBConnection;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.filter.UnModifiableColumnsFilter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.BulkApplyStmtOperation;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeWatcherSignalDefault;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeWatcherSignalInterface;
import com.galtetix.ts.target.apply.bulkapply.TargetApplyState;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsMetadata;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * This is a db2 specific sub class of the class TargetBulkApplyJob. It overrides
 * the methods for constructing and executing statements for db2.
 */
public class Db2TargetBulkApplyJob extends TargetBulkApplyJob {

	/*
	 * Cached DB2 specific configuration property read from TsProperties.
	 */
	private boolean isUsingRemoteSource = false;

	/*
	 * The following two attributes are used during construction of insert and
	 * delete SQL statements for DB2
	 */
	public static final String TARGET_TABLE_ALIAS = "T";
	/**
	 * Used when building the predicate for the nullable-key delete. These must stay equal to the
	 * aliases written literally into deleteStringTemplateForExtTableNullableKey.
	 */
	public static final String EXTERNAL_TABLE_ALIAS = "E";

	/*
	 * The following templates are used in construction of SQL statements.
	 */
	public static final String insertStringTemplateForExtTable = "INSERT INTO {0} ({1}) SELECT * FROM EXTERNAL ''{2}'' {3} USING {4}";
	/**
	 * In MessageFormat, '' yields one single quote, so the spool file name ends up quoted. {1} is
	 * used twice, as the key tuple and as the subquery select list. A row comparison with IN never
	 * matches a NULL key, which is why a separate template exists for nullable keys.
	 */
	public static final String deleteStringTemplateForExtTable = "DELETE FROM {0} WHERE ({1}) IN (SELECT {1} FROM EXTERNAL ''{2}'' {3} USING {4})"; 
	/**
	 * The aliases T and E are written literally into this template. They must match
	 * TARGET_TABLE_ALIAS and EXTERNAL_TABLE_ALIAS, which build the predicate in {4}.
	 */
	public static final String deleteStringTemplateForExtTableNullableKey = "DELETE FROM {0} T WHERE EXISTS ( SELECT * FROM (SELECT * FROM EXTERNAL ''{1}'' {2} USING {3}) AS E WHERE {4} )";

	public static final String DATA_FILE_EXT = ".data";

	/**
	 * Cached result of TsUdbEnvironment.isColumnSpecificCcsidSupported().
	 */
	private static final boolean isColumnSpecificCcsidSupported = TsUdbEnvironment.isColumnSpecificCcsidSupported();

	/**
	 * The following variable is set to the value of the
	 * 'ExternalTableInsertParallelismThreshold' property
	 */
	private int insertParallelismThreshold = 1;

	/**
	 * Both properties are read once, here. Later property changes are not seen by this job.
	 */
	public Db2TargetBulkApplyJob(TargetBulkApplyNode node, SpoolFile spoolFile) throws CdcConfigurationException,
			EnvironmentUserException {

		super(node, spoolFile);

		this.insertParallelismThreshold = TsProperties.getExternalTableInsertParallelismThreshold();
		this.isUsingRemoteSource = TsProperties.isUsingRemoteSource();
	}

	/**
	 * This method is called by our base class for applying insert operations.
	 * The input to this method is a set of insert operations to be applied as a
	 * batch. If there are no insert operations, this call does nothing. If
	 * there are insert operations, those are applied. This involves a
	 * preparation step followed by an execution step. As part of the
	 * preparation step, we prepare a statement with an external table. If we
	 * reach the execution step all operations from the input set are written to
	 * a file which is meant to be later loaded into the external table by
	 * executing the prepared statement.
	 * 
	 */
	@Override
	protected void applyInsertOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId) throws ApplyException {

		// Once an immediate or abort stop has been requested, nothing is counted, prepared or
		// written.
		if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
			int numInsertOps = bulkApplyOperationsCollection.getInsertOperations().size();
			/*
			 * number of insert operations to be applied is zero, so return.
			 */
			if (numInsertOps <= 0) {
				return;
			}

			// Counted before anything is applied, so the total includes batches that later fail or
			// are skipped.
			this.numberOfInsertOperationsApplied += numInsertOps;

			// marks the start time of the apply
			long startTime = Clock.currentTimeMillis();

			/*
			 * Get all the metadata about the source table whose operations are
			 * being bulk applied.
			 */
			TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata = bulkApplyOperationsCollection
					.getTargetBulkApplyOperationsMetadata();
			String tableName = targetBulkApplyOperationsMetadata.getTableFullName().getFullTableName();

			/*
			 * Creating the name of the SQL file to be logged
			 */
			String uniqueStmtFileName = this.extTableSpoolPath + "EXTTABLEFILE_THREAD"
					+ node.getApplyThreadID() + "_UOW" + uowId + "_INSERT_" + tableName;

			PreparedStatement prepareStatement = null;
			Statement stmt = null;
			try {

				/*
				 * Build the insert statement that reads from the external table.
				 */
				String insertColsDefString = null;
				// false selects all insertable columns rather than key columns.
				insertColsDefString = createColumnsDefinitionString(targetBulkApplyOperationsMetadata.getTargetMappingContext(), false);
				String insertStringForExtTable = constructInsertStringForExtTable(targetBulkApplyOperationsMetadata,
						this.extTableLogFilesPath, spoolFile.getName(), insertColsDefString, this.isUsingRemoteSource);

				/*
				 * Disable parallelism while preparing the statement if the number
				 * of insert operations is below the threshold
				 */
				if (numInsertOps < this.insertParallelismThreshold) {
					// Parallelism is turned off only while the statement is prepared, and only for
					// small batches. With the default threshold of 1 this never happens, since at
					// least one operation is present. With a threshold of 500, a batch of 20
					// inserts is prepared with degree 1.
					stmt = getDatabaseSession().getDbConnection().createStatement();
					/* disable parallelism */
					stmt.execute("SET CURRENT DEGREE = '1'");
				}

				prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(insertStringForExtTable);

				// The same call in applyDeleteOperations passes 2.
				BulkApplyStmtOperation bulkApplyStmtOp = generateInsertOrDeleteOperation(1,
						prepareStatement, insertStringForExtTable, bulkApplyOperationsCollection, spoolFile);

				if (stmt != null) {
					// Restore the degree right after the statement is prepared, so later
					// statements on this connection are not forced to run serially.
					stmt.execute("SET CURRENT DEGREE = 'ANY'");
				}

				/*
				 * Wait here till watcher tells us that the previous statement
				 * has finished reading its data (or errored out or we got a
				 * stop request)
				 */
		        NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault (getStopRequestState());
				// Wait until the previous statement has finished reading the spool file before
				// reusing it. The last-statement fields passed here still describe the previous
				// batch, because they are overwritten only further down, after this wait returns.
				watcher.waitForReaderToFinishReading(spoolFile, watcherSignal, 100L, 
                                lastStmtSentToExecuteStmtJob, lastStmtSentToExecuteStmtJobOps,lastStmtSentToExecuteStmtJobFileName, this.node);
				

			/**
				* The optimization of bulk apply is turned off for an inactive target table. This enables us to regularly 
			    * check for the table being active again.So in case we find that the table state has changed, we no longer need to execute 
				* the apply statement.
				*/
				TargetMappingContext targetMappingContext = targetBulkApplyOperationsMetadata.getTargetMappingContext();
				// If the mapping context is null, the table is inactive, or apply is not ON,
				// nothing is written or queued. The operation count added above is kept anyway.
				if (targetMappingContext != null) {
					if (targetMappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE && applyState == TargetApplyState.ON){
						// Record this batch before queuing it, so the next call's wait refers to
						// this statement, its operations and its file name.
						this.lastStmtSentToExecuteStmtJob = insertStringForExtTable;
						this.lastStmtSentToExecuteStmtJobOps = bulkApplyOperationsCollection.getInsertOperations();
						this.lastStmtSentToExecuteStmtJobFileName = uniqueStmtFileName;
						spoolFile.setIsOpeningForWrite(true);
						
						//if we are writing to pipe, we will notify the reader that we will be writing now after offer
						if (spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe) {
							// For a named pipe the statement is queued before any data is written.
							// The executing statement is the pipe's reader, and opening a named
							// pipe for writing blocks until a reader has the other end open. A
							// plain file takes the opposite order: data is written first and the
							// statement is queued afterwards.
							long startQueueTime = System.currentTimeMillis();
							boolean success = node.addOpToBulkApplyStmtOpQueue(bulkApplyStmtOp);
							// A failed offer without any stop request is escalated to an abort
							// with NON_RECOVERABLE_ERROR. The stop check below then skips writing
							// the data.
							if (!success) {
								if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
									//if stop is not user triggered, need to mark this as abort to alert user
									Trace.traceAlways(
											"Offer of an operation to the execute statement thread failed without stop being requested!");
									getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
								}
							} else {
								/*
								 * add elapsed time for this offer operation
								 * only if offer returns true.
								 */
								elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
								/*
								 * after successful offer, we need to wait here for reader to start reading ops
								 */
								success = watcher.waitForReaderToStartReading(spoolFile, watcherSignal, 100L, this.node);
								// If the reader never starts, writing would block on the pipe, so
								// request an abort instead.
								if (!success) {
									getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
								}
							}
						} else {
							// A plain file has no watcher handshake. It is marked as being read
							// directly.
							spoolFile.setIsBeingRead(true);
						}
						
						// Check for a stop again here. The failed offer or the failed reader-start
						// wait above may just have requested an abort, and opening the pipe with
						// no reader would block.
						if(!getStopRequestState().isImmediateOrAbortStopRequested()) {
							// The flag is true only for the duration of the open call, which may
							// block on a pipe.
							this.isReadyToOpenPipe = true;
	
							spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
	
							this.isReadyToOpenPipe = false;
	
							writeDebugInfo(spoolFile, insertStringForExtTable);

							long bytesSent = 0; 
							try {
								bytesSent = sendDataToSpoolFile(spoolFile, bulkApplyOperationsCollection.getInsertOperations());
							}
							catch(IOException ioe) {
	
								// An IOException while sending is swallowed only if the table
								// became inactive meanwhile. bytesSent then stays 0, but the
								// inserts are still counted below. In every other case it reaches
								// the Throwable handler and is rethrown as a prepare exception.
								if (targetMappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {
									throw ioe;
								} else {
									Trace.traceAlways(ioe);
								}
							}
	
							/*
							 * Report the apply insert operations
							 */
							targetBulkApplyOperationsMetadata.getTargetTable().incrApplyInserts(numInsertOps);
							targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied(bytesSent);
	
							// marks the end time of the apply
							long endTime = Clock.currentTimeMillis();
							
							// Calculate the time taken to apply and determine if it was slow
							long elapsedTimeMs = endTime - startTime;
							
							// Slow means more than 10000 ms, measured from before the statement is
							// built, including the watcher waits. For example, 12 s counts every
							// insert in this batch as a slow operation.
							if (elapsedTimeMs > 10000L) {
								targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numInsertOps);
							}
							
							//if it's nonpipe and we sent all data to spool, we sent the ops now
							if (spoolFile.getType() == SpoolFile.SpoolFileType.File) {
								long startQueueTime = System.currentTimeMillis();
								boolean success = node.addOpToBulkApplyStmtOpQueue(bulkApplyStmtOp);
								if (!success) {
									if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
										//if stop is not user triggered, need to mark this as abort to alert user
										Trace.traceAlways(
												"Offer of an operation to the execute statement thread failed without stop being requested!");
										getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
									}
								}
								/*
								 * add elapsed time for this offer operation
								 */
								elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
							}
						}
					}
					
				}
			} catch (Throwable t) {
				// Any Throwable, including an ApplyException, is rewrapped as a prepare exception
				// after the prepared statement is closed.
				DbUtils.closeStatement(prepareStatement);
				this.handleException(t, this.spoolFile);

				// Prepare failed, throw an exception
				throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Prepare), t);
			} finally {
				// If the pipe is still flagged as opening for write while a reader holds it, open
				// and close it once. This gives the reader an end of file instead of leaving it
				// blocked. This never runs for a plain file, because both checks require a named
				// pipe.
				if (isPipeOpeningForWrite(spoolFile) && isPipeBeingRead(spoolFile)) {
					try {
						this.isReadyToOpenPipe = true;
						this.spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
						this.isReadyToOpenPipe = false;
						this.spoolFile.close();
					} catch (IOException ioe) {
						Trace.traceAlways(ioe);
					}
				}
				// Only the insert path creates this statement, and only below the parallelism
				// threshold. It may be null here.
				DbUtils.closeStatement(stmt);
			}
		}
	}

	/**
	 * This method is called by our base class for applying delete operations.
	 * The input to this method is a set of delete operations to be applied as a
	 * batch. If there are no delete operations, this call does nothing. If
	 * there are delete operations, those are applied. This involves a
	 * preparation step followed by an execution step. As part of the
	 * preparation step, we prepare a statement with an external table. If we
	 * reach the execution step all operations from the input set are written to
	 * a file which is meant to be later loaded into the external table by
	 * executing the prepared statement.
	 * 
	 */
	@Override
	protected void applyDeleteOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId)
			throws ApplyException {

		if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
			int numDeleteOps = bulkApplyOperationsCollection.getDeleteOperations().size();
			/*
			 * number of delete operations to be applied is zero, so return.
			 */
			if (numDeleteOps <= 0) {
				return;
			}

			this.numberOfDeleteOperationsApplied += numDeleteOps;

			// marks the start time of this bulk apply operation
			long startTime = Clock.currentTimeMillis();

			PreparedStatement prepareStatement = null;

			TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata = bulkApplyOperationsCollection
					.getTargetBulkApplyOperationsMetadata();
			String tableName = targetBulkApplyOperationsMetadata.getTableFullName().getFullTableName();

			/*
			 * Creating the name of the SQL file to be logged
			 */
			String uniqueStmtFileName = this.extTableSpoolPath + "EXTTABLEFILE_THREAD"
					+ node.getApplyThreadID() + "_UOW" + uowId + "_DELETE_" + tableName;

			try {
				String deleteColsDefString = null;
				// true selects only the key columns, which both delete templates need.
				deleteColsDefString = createColumnsDefinitionString(targetBulkApplyOperationsMetadata.getTargetMappingContext(), true);
				String deleteStringForExtTable = constructDeleteStringForExtTable(targetBulkApplyOperationsMetadata,
						this.extTableLogFilesPath, spoolFile.getName(), bulkApplyOperationsCollection.hasDeleteWithNullKeyValue(), deleteColsDefString, 
						this.isUsingRemoteSource);
				prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(deleteStringForExtTable);

				BulkApplyStmtOperation bulkApplyStmtOp = generateInsertOrDeleteOperation(2,
						prepareStatement, deleteStringForExtTable, bulkApplyOperationsCollection, spoolFile);

				/*
				 * Wait here till watcher thread tells us that the previous
				 * statement has finished reading data from its named pipe
				 */
		        NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault (getStopRequestState());
				watcher.waitForReaderToFinishReading(spoolFile, watcherSignal, 100L, 
                                lastStmtSentToExecuteStmtJob, lastStmtSentToExecuteStmtJobOps,lastStmtSentToExecuteStmtJobFileName, this.node);

				/**
				 * The optimization of bulk apply is turned off for an inactive target table. This enables us to regularly 
			     * check for the table being active again. So in case we find that the table state has changed, we no longer need to execute 
				 * the apply statement.
				 */
				TargetMappingContext targetMappingContext = targetBulkApplyOperationsMetadata.getTargetMappingContext();
				if (targetMappingContext != null) {
					if (targetMappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE && applyState == TargetApplyState.ON){
						this.lastStmtSentToExecuteStmtJob = deleteStringForExtTable;
						this.lastStmtSentToExecuteStmtJobOps = bulkApplyOperationsCollection.getDeleteOperations();
						this.lastStmtSentToExecuteStmtJobFileName = uniqueStmtFileName;
						spoolFile.setIsOpeningForWrite(true);
						//if we are writing to pipe, we will notify the reader that we will be writing now after offer
						if (spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe) {
							//offer operation to execute statement thread
							long startQueueTime = System.currentTimeMillis();
							boolean success = node.addOpToBulkApplyStmtOpQueue(bulkApplyStmtOp);
							if (!success) {
								if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
									//if stop is not user triggered, need to mark this as abort to alert user
									Trace.traceAlways(
											"Offer of an operation to the execute statement thread failed without stop being requested!");
									getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
								}
							} else {
								/*
								 * add elapsed time for this offer operation
								 * only if offer returns true.
								 */
								elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
								/*
								 * after successful offer, we need to wait here for reader
								 * to start reading ops
								 */
								success = watcher.waitForReaderToStartReading(spoolFile, watcherSignal,100L, this.node);
								if (!success) {
									getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
								}
							}
						} else {
							spoolFile.setIsBeingRead(true);
						}
						
						if(!getStopRequestState().isImmediateOrAbortStopRequested()) {
							this.isReadyToOpenPipe = true;
	
							this.spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
	
							this.isReadyToOpenPipe = false;
	
							writeDebugInfo(spoolFile, deleteStringForExtTable);
							long bytesSent = 0;
							try {
								bytesSent = sendDataToSpoolFile(spoolFile, bulkApplyOperationsCollection.getDeleteOperations());
							}
							catch(IOException ioe) {
	
								if (targetMappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {
									throw ioe;
								} else {
									Trace.traceAlways(ioe);
								}
							}
	
							/*
							 * Report the apply delete operations
							 */
							targetBulkApplyOperationsMetadata.getTargetTable().incrApplyDeletes(numDeleteOps);
							targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied(bytesSent);
	
							// marks the end time of this bulk apply operation
							long endTime = Clock.currentTimeMillis();
							
							// Calculate the time taken to apply and determine if apply was 'slow'
							long elapsedTimeMs = endTime - startTime;
							
							if (elapsedTimeMs > 10000L) {
								targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numDeleteOps);
							}
							
							//if it's nonpipe and we sent all data to spool
							if (spoolFile.getType() == SpoolFile.SpoolFileType.File) {
								//offer operation to execute statement thread
								long startQueueTime = System.currentTimeMillis();
								boolean success = node.addOpToBulkApplyStmtOpQueue(bulkApplyStmtOp);
								if (!success) {
									if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
										//if stop is not user triggered, need to mark this as abort to alert user
										Trace.traceAlways(
												"Offer of an operation to the execute statement thread failed without stop being requested!");
										getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
									}
								}
								/*
								 * add elapsed time for this offer operation
								 */
								elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
							}
						}
					}
				}
			} catch (Throwable t) {
				// Prepare failed, release file handles and throw an exception
				DbUtils.closeStatement(prepareStatement);
				this.handleException(t, this.spoolFile);
				
				throw new NativeApplyException(new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Prepare), t);
			} finally {
				if (isPipeOpeningForWrite(spoolFile) && isPipeBeingRead(spoolFile)) {
					try {
						this.isReadyToOpenPipe = true;
						this.spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
						this.isReadyToOpenPipe = false;
						this.spoolFile.close();
					} catch (IOException ioe) {
						Trace.traceAlways(ioe);
					}
				}
			}
		}
	}

	/**
	 * This private member function creates the string of defined columns to be used
	 * in the PREPARE string for the INSERT and DELETE operations
	 */
	private String createColumnsDefinitionString(TargetMappingContext mappingContext, boolean isDelete) 
			throws SQLException {
		// Which branch runs is fixed when the class loads, because the CCSID support flag is
		// static.
		String columnDefinitions = "";
		/*
		 * if Column specific CCSID is not supported, we do not supply
		 * CCSID info. Rather, we just use the column definitions
		 * for inserts and key columns for deletes.
		 */
		if (!isColumnSpecificCcsidSupported) {
			if (isDelete) {
				columnDefinitions = getKeyColumnsDefinitionString(mappingContext);
			} else {
				columnDefinitions = getInsertColumnsDefinitionString(mappingContext);
			}		
		} else {
			/*
			 * with column specific CCSID supported, the column definitions
			 * are built from column info that includes the CCSIDs
			 */
			ArrayList<ColumnInfo> colInfoList = null;
			if (isDelete) {
				colInfoList = mappingContext.getKeyColumnsPlusCcsid();
			} else {
				colInfoList = mappingContext.getAllColumnsPlusCcsid();
			}
			// This check is active only when assertions are enabled. Otherwise a null list reaches
			// the DB2 connection helper.
			assert colInfoList != null;
			columnDefinitions = getColumnDefinitionString(colInfoList, mappingContext);
		}
		return columnDefinitions;
	}

	/**
	 * This returns false for a null spool file or for a plain file.
	 */
	private boolean isPipeOpeningForWrite(SpoolFile spoolFile) {
		return (spoolFile != null && spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe && spoolFile.isOpeningForWrite());
	}

	private boolean isPipeBeingRead(SpoolFile spoolFile) {
		return (spoolFile != null && spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe && spoolFile.isBeingRead());
	}

	/**
	 * Constructing the insert SQL string for the external table
	 */
	protected static String constructInsertStringForExtTable(TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata,
			String logFilesPath, String spoolFileName, String insertColumnsDefinitionString, boolean isRemoteSource) {

		// The options object comes from the metadata and is changed in place. LOGDIR is reset on
		// every call, but the encoding and remote source settings are never cleared here once set.
		Db2LoadOptions db2LoadOptions = (Db2LoadOptions) targetBulkApplyOperationsMetadata.getBulkApplyOptions();

		// point the LOGDIR option at the log files path
		db2LoadOptions.setBulkApplyOption("LOGDIR", '\'' + logFilesPath + '\'');
		
		/*
		 * set encoding to dbexact if we are doing CCSID stuff
		 */
		if (isColumnSpecificCcsidSupported) {
			db2LoadOptions.setEncodingOptionToDbExact();
		}
		/*
		 * set remote_source option
		 */
		if (isRemoteSource) {
			db2LoadOptions.setRemoteSourceOptionToYes();
		}

		// The column definitions are wrapped in parentheses to form the external table's column
		// list.
		final String columnDefinitionString = '(' + insertColumnsDefinitionString + ')';

		// The arguments are inserted as they are. Only the pattern's quotes are interpreted, not
		// quotes inside the values.
		return MessageFormat.format(insertStringTemplateForExtTable,
				targetBulkApplyOperationsMetadata.getTableFullName(), targetBulkApplyOperationsMetadata
						.getCommaSeparatedListOfAssignedColumns(), spoolFileName, columnDefinitionString,
				db2LoadOptions.getBulkApplyOptionsAsString());
	}

	/**
	 * Constructing the delete SQL string for the external table
	 */
	protected static String constructDeleteStringForExtTable(TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata,
			String logFilesPath, String spoolFileName, boolean hasDeleteWithNullKeyValue, String keyColumnsDefinitionString, boolean isRemoteSource) {
		

		Db2LoadOptions db2LoadOptions = (Db2LoadOptions) targetBulkApplyOperationsMetadata.getBulkApplyOptions();

		// point the LOGDIR option at the log files path
		db2LoadOptions.setBulkApplyOption("LOGDIR", '\'' + logFilesPath + '\'');
		/*
		 * set encoding to dbexact if we are doing CCSID stuff
		 */
		if (isColumnSpecificCcsidSupported) {
			db2LoadOptions.setEncodingOptionToDbExact();
		}
		/*
		 * set remote_source option
		 */
		if (isRemoteSource){
			db2LoadOptions.setRemoteSourceOptionToYes();
		}
		String deleteStringForExtTable = null;

		final String columnDefinitionString = '(' + keyColumnsDefinitionString + ')';

		// The EXISTS form is used only when a key column is nullable and this batch actually holds
		// a null key value. Otherwise the cheaper IN form is used.
		if (targetBulkApplyOperationsMetadata.isKeyColumnNullable() && (hasDeleteWithNullKeyValue)) {
			deleteStringForExtTable = MessageFormat.format(deleteStringTemplateForExtTableNullableKey,
					targetBulkApplyOperationsMetadata.getTableFullName(), spoolFileName, columnDefinitionString, db2LoadOptions.getBulkApplyOptionsAsString(),
							getDeleteNullAndNotNullKeyColPreds(
								targetBulkApplyOperationsMetadata.getNotNullableKeyColumnNames(),
								targetBulkApplyOperationsMetadata.getNullableKeyColumnNames(),
								TARGET_TABLE_ALIAS, EXTERNAL_TABLE_ALIAS));
		} else {
			final String format = deleteStringTemplateForExtTable;
			deleteStringForExtTable = MessageFormat.format(format, targetBulkApplyOperationsMetadata.getTableFullName(),
					targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(), spoolFileName, columnDefinitionString, db2LoadOptions.getBulkApplyOptionsAsString());
		}

		return deleteStringForExtTable;
	}

	/**
	 * Not-nullable keys come first. isAndRequired carries over into the second loop, so the two
	 * groups are joined by AND. Example: notNullable [A] and nullable [B] give "(T.A = E.A) AND
	 * (T.B = E.B OR (T.B IS NULL AND E.B IS NULL))". Both lists must be non-null.
	 */
	private static String getDeleteNullAndNotNullKeyColPreds(ArrayList<String> notNullableKeyColNames,
			ArrayList<String> nullableKeyColNames, final String tgtTabAlias, final String extTabAlias) {
		/*
		 * Here we create a predicate with correlation names for each
		 * keyCol. The pred should look very much like as follows:
		 * 
		 * for not null columns: (T.keyColA = E.keyColA) for nullable
		 * columns:(T.keyColB = E.keyColB OR (T.keyColB is NULL and
		 * E.keyColB is NULL)
		 */

		String deleteNullAndNotNullKeyColPreds = "";
		boolean isAndRequired = false;
		for (String keyColName : notNullableKeyColNames) {
			if (isAndRequired)
				deleteNullAndNotNullKeyColPreds += " AND ";
			isAndRequired = true;
			final String tgtTabAliasedKeyCol = tgtTabAlias + '.' + keyColName;
			final String extTabAliasedKeyCol = extTabAlias + '.' + keyColName;
			final String equalPred = tgtTabAliasedKeyCol + " = " + extTabAliasedKeyCol;
			// The next line has the ( ) around predsOnThisKeyCol for
			// safety purposes and to avoid problems with unintentional
			// effects of operator precedence.
			final String predsOnThisKeyCol = '(' + equalPred + ')';
			deleteNullAndNotNullKeyColPreds += predsOnThisKeyCol;
		}

		for (String keyColName : nullableKeyColNames) {
			if (isAndRequired)
				deleteNullAndNotNullKeyColPreds += " AND ";
			isAndRequired = true;
			final String tgtTabAliasedKeyCol = tgtTabAlias + '.' + keyColName;
			final String extTabAliasedKeyCol = extTabAlias + '.' + keyColName;
			final String equalPred = tgtTabAliasedKeyCol + " = " + extTabAliasedKeyCol;
			final String isNullPreds = tgtTabAliasedKeyCol + " IS NULL" + " AND " + extTabAliasedKeyCol + " IS NULL";
			// The next line has the ( ) around predsOnThisKeyCol for
			// safety purposes and to avoid problems with unintentional
			// effects of operator precedence.
			final String predsOnThisKeyCol = '(' + equalPred + " OR (" + isNullPreds + ')' + ')';
			deleteNullAndNotNullKeyColPreds += predsOnThisKeyCol;
		}

		return deleteNullAndNotNullKeyColPreds;
	}

	/**
	 * This method gets key columns definition for the DELETE SQL statement
	 */
	protected static String getKeyColumnsDefinitionString(TargetMappingContext mappingContext) {
	
		String columnDefinitionsForDelete = "";

		ArrayList<ColumnInfo> colInfoList = mappingContext.getKeyColumns();
			
		// A null key column list yields an empty definition string.
		if (colInfoList != null) {
			columnDefinitionsForDelete = JDBCDB2UDBConnection.getColumnDefinitionString(colInfoList, mappingContext.getTargetDbName());
		}
		
		return columnDefinitionsForDelete;
	}

	/**
	 * This method gets columns definition for the INSERT SQL statement
	 */
	protected static String getInsertColumnsDefinitionString(TargetMappingContext mappingContext) {

		String columnDefinitionsForInsert;

		// Only columns passing UnModifiableColumnsFilter are defined, joined with commas.
		AbstractColumnSet<Column> filteredColumnSet = mappingContext.getTargetTable().getColumnSet()
				.filter(new UnModifiableColumnsFilter());
		
		// This path takes the database name from the publisher proxy, while the key and CCSID
		// paths use getTargetDbName.
		columnDefinitionsForInsert = filteredColumnSet.format(new Db2ColumnDefinitionFormatter(mappingContext
				.getTargetPublisherProxy().getCustomerDatabaseName()), ",");
		
		return columnDefinitionsForInsert;
		}

	/**
	 * This method gets columns definition for the INSERT or DELETE SQL statement
	 * This method will be called only if we have the pre-requisites for supplying
	 * CCSIDs in the SQL statements
	 */
	private static String getColumnDefinitionString(ArrayList<ColumnInfo> colList, TargetMappingContext mappingContext) {
		String columnDefinitions = "";
			columnDefinitions = JDBCDB2UDBConnection.getColumnDefinitionString(colList, mappingContext.getTargetDbName());
		return columnDefinitions;
	}
}
