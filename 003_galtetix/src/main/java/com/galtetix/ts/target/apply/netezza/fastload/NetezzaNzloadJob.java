/*
 * Runs one Netezza load thread that takes FastLoadOperations from its node's input queue until it
 * receives STOP or an immediate or abort stop is requested. A START operation sets the current
 * NzloadInfo. Each following FILE_INFO proxy is loaded with an INSERT statement built from that
 * info, committed if the proxy asks for it, optionally deleted, and added to the running row
 * total. An SQLException or EnvironmentUserException logs a replication-ends event and requests an
 * abort stop. The finally block always releases the apply DB session, releases queued proxies,
 * deletes, archives or moves leftover files, and sets completion code 0 only after a graceful
 * STOP.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.TargetApplyState;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * Loads external tables into Netezza. Operations arrive on the node's input
 * queue: a START operation carries the load information of the target table,
 * FILE_INFO operations carry the external tables to load, and a STOP
 * operation ends the refresh.
 */
public class NetezzaNzloadJob extends AbstractPipelineJob {

	/**
	 * Supplies the input queue, the controller and the pipeline index that the job reads, releases
	 * or reports on.
	 */
	private NetezzaNzloadNode node;

	/**
	 * Read once at construction and used only for the timed reads that drain the queue during
	 * cleanup.
	 */
	private long timeoutInMills;

	/**
	 * Only ON runs the INSERT; any other state makes loadFile report zero rows, and a named pipe
	 * is then only opened for reading.
	 */
	private TargetApplyState applyState;

	/**
	 * Published statistic holding the committed row total of the current table, set before and
	 * after each file load.
	 */
	@TsStatistic
	public volatile long numberOfRowsCommittedOnRefresh = 0;

	/**
	 * Published statistic naming the table that the row total above belongs to; it is empty until
	 * the first file is loaded.
	 */
	@TsStatistic
	public volatile String tableReceivingCommittedRowsOnRefresh = "";

	public NetezzaNzloadJob(NetezzaNzloadNode node) {
		super(node.getSubscriptionName() + " " + node.getNodeName());
		timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
		applyState = TargetApplyState.valueOf(TsProperties
				.getTargetApplyState());

		this.node = node;

		if (applyState == TargetApplyState.OFF) {
			Trace.traceAlways("Warning! Netezza apply is turned off.");
		}
	}

	@Override
	public void execute() {
		// stoppedNormally becomes true only on STOP, and errorOccurred decides whether leftover
		// files go to the error path or get cleaned or archived.
		boolean stoppedNormally = false;
		boolean errorOccurred = false;
		NzloadInfo nzloadInfo = null;
		FastLoadOperation fastLoadOperation = null;

		try {
			// The stop state is checked before each operation is taken, so an immediate or abort
			// stop ends the loop at the next iteration.
			while (!this.getStopRequestState().isImmediateOrAbortStopRequested()) {
				fastLoadOperation = node.getInputQueue()
						.getEntry();

				// A new START replaces nzloadInfo, so later files load into the new table and
				// count against that info's aCommittedRows.
				if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.START) {
					nzloadInfo = (NzloadInfo) fastLoadOperation;
					Trace.traceAlways("Start refreshing to table "
							+ nzloadInfo.targetTableFullName);
				} else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.STOP) {
					Trace.traceAlways("Refresh stopped.");
					// Stop request received. Graceful shutdown.
					stoppedNormally = true;
					break;
				} else if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
					// A FILE_INFO that arrives before any START has no target table or statement
					// pattern and is rejected.
					if (nzloadInfo == null) {
						throw new NecessityException(
								"Start fastload operation is missing");
					}
					NzloadExternalTableAbstractProxy externalTableProxy = (NzloadExternalTableAbstractProxy) fastLoadOperation;
					// The delete flag is read from the properties for every file.
					handleDatabaseLoad(externalTableProxy, nzloadInfo,
							TsProperties.getDelFastLoadFile());
				} else {
					throw new NecessityException(
							"Unknown fastload operation type received");
				}
			}
		} catch (final EnvironmentUserException e) {
			Trace.traceAlways(e);
			errorOccurred = true;
			LocalizableString errorMessage = new LocalizableString(
					ResourceKey.NetezzaLoadApply_LoadErrorPattern,
					new String[] { nzloadInfo.statementText,
							nzloadInfo.nzloadErrFilesPath,
							nzloadInfo.targetTableFullName.getFullTableName() },
					TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
					new String[] { node.getSubscriptionName() }, errorMessage,
					node.getSubscriptionName(), getClass());
			getStopRequestState().getPipelineStopRequestState()
					.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} catch (final SQLException e) {
			Trace.traceAlways(e);
			errorOccurred = true;
			LocalizableString errorMessage = new LocalizableString(
					ResourceKey.NetezzaLoadApply_LoadErrorPattern,
					new String[] { nzloadInfo.statementText,
							nzloadInfo.nzloadErrFilesPath,
							nzloadInfo.targetTableFullName.getFullTableName() },
					TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
					new String[] { node.getSubscriptionName() }, errorMessage,
					node.getSubscriptionName(), getClass());
			getStopRequestState().getPipelineStopRequestState()
					.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		} finally {
			((TargetPipelineController) node.getController())
					.releaseApplyTargetDbSession(node.getPipelineIndex());
			// Runs after the DB session is released and receives the last operation taken, so a
			// proxy that was in flight when the failure happened is still released.
			handleResources(nzloadInfo, fastLoadOperation, errorOccurred,
					TsProperties.getDelFastLoadFile());

			// For example, a STOP received while an abort is already requested still yields
			// completion code 1.
			if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
				// All ok. Gracefully shutting down.
				this.node.getController().setPipelineCompletionCode(0);
			} else {
				this.node.getController().setPipelineCompletionCode(1);
			}
		}
	}

	private boolean isImmediateOrAbortRequested() {
		return this.getStopRequestState().isImmediateOrAbortStopRequested();
	}

	/**
	 * Releases the external tables still held by the job and then cleans up,
	 * archives or moves the left over files.
	 * 
	 * @param nzloadInfo
	 *            load information of the current table, may be null
	 * @param fastLoadOperation
	 *            the last operation taken from the queue, may be null
	 */
	void handleResources(NzloadInfo nzloadInfo,
			FastLoadOperation fastLoadOperation, boolean errorOccurred,
			boolean isFastloadFileToBeDeleted) {
		// On failure or an immediate or abort stop, the queue is drained and every queued external
		// table is released. In the normal case only the last operation is checked, and that is
		// the STOP.
		if (errorOccurred || isImmediateOrAbortRequested()) {
			// If the Job is encountering an error or an
			// immediate/shutdown/non-recoverable abort flush the queue

			Trace.traceAlways("errorOccurred= " + errorOccurred
					+ " immediate/abort = " + isImmediateOrAbortRequested());
			// Draining ends when a timed read yields null or throws WaitBrokenException.
			while (fastLoadOperation != null) {
				if (isExternalTable(fastLoadOperation)) {
					releaseResources((NzloadExternalTableAbstractProxy) fastLoadOperation);
				}
				try {
					fastLoadOperation = getNextFastLoadOperation();
				} catch(WaitBrokenException w) {
					fastLoadOperation = null;
					Trace.traceAlways(w);
				}
			}
		} else {
			if (isExternalTable(fastLoadOperation)) {
				releaseResources((NzloadExternalTableAbstractProxy) fastLoadOperation);
			}
		}

		// File handling needs the paths from a START, so nothing is cleaned up if no START was
		// ever received.
		if (nzloadInfo != null) {
			String logFilesPath = nzloadInfo.nzloadLogFilesPath;
			String dataFilesPath = nzloadInfo.nzloadDataFilesPath;
			String errorFilesPath = nzloadInfo.nzloadErrFilesPath;
			String archiveFilesPath = nzloadInfo.nzloadDataFilesArchivePath;
			handleLeftOverFiles(logFilesPath, dataFilesPath, errorFilesPath,
					archiveFilesPath, errorOccurred, isFastloadFileToBeDeleted);
		}
	}

	/**
	 * Uses the timeout that was read in the constructor, unlike the untimed read in execute.
	 */
	private FastLoadOperation getNextFastLoadOperation() {
		return node.getInputQueue().getEntry(timeoutInMills);
	}

	/**
	 * @param fastLoadOperation
	 *            flat file or named pipe external table
	 */
	private void releaseResources(
			NzloadExternalTableAbstractProxy fastLoadOperation) {

		fastLoadOperation.releaseResources();
	}

	/**
	 * @param fastLoadOperation
	 * @return true if fastLoadOperation is an external table proxy
	 */
	protected boolean isExternalTable(
			FastLoadOperation fastLoadOperation) {
		boolean isExternalTable;

		// A null operation counts as false, which keeps handleResources free of null checks.
		if (fastLoadOperation != null
				&& fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
			isExternalTable = true;
		} else {
			isExternalTable = false;
		}
		return isExternalTable;
	}

	/**
	 * Loads one external table, commits if needed and updates the statistics.
	 * 
	 * @param externalTableProxy
	 * @param nzloadInfo
	 * @param isFastLoadFileToBeDeleted
	 * @throws SQLException
	 * @throws EnvironmentUserException
	 */
	void handleDatabaseLoad(
			NzloadExternalTableAbstractProxy externalTableProxy,
			NzloadInfo nzloadInfo, boolean isFastLoadFileToBeDeleted)
			throws SQLException, EnvironmentUserException {

		// Publishes the total from before this file, so monitors see the table name as soon as
		// loading starts.
		startLoadFileStats(nzloadInfo);

		long rowsInserted = loadFile(externalTableProxy, nzloadInfo);

		// The commit uses the connection of the proxy's session, which is the same connection
		// loadFile ran the INSERT on.
		if (externalTableProxy.isCommitNeeded()) {
			commit(externalTableProxy);
		}

		// The file is deleted only after the load and commit have succeeded.
		if (isFastLoadFileToBeDeleted) {
			externalTableProxy.delete();
		}

		// For example, 1000 rows already committed plus 250 inserted from this file gives 1250.
		nzloadInfo.aCommittedRows = rowsInserted + nzloadInfo.aCommittedRows;

		endLoadFileStats(nzloadInfo);

		Trace.traceAlways("Committed " + nzloadInfo.aCommittedRows
				+ " rows to " + nzloadInfo.targetTableFullName);

		Trace.trace("Loaded file " + externalTableProxy.getAbsolutePath());
	}

	private void commit(NzloadExternalTableAbstractProxy externalTableProxy)
			throws SQLException {
		externalTableProxy.getSessionToLoadOn().getDbConnection().commit();
	}

	protected static void handleLeftOverFiles(String logFilesPath,
			String dataFilesPath, String errorFilesPath,
			String archiveFilesPath, boolean errorOccurred,
			boolean areFilesToBeDeleted) {

		// On error, data and log files go into the error files path for inspection; otherwise they
		// are deleted or archived according to the flag.
		if (errorOccurred) {
			moveFiles(dataFilesPath, errorFilesPath);
			moveFiles(logFilesPath, errorFilesPath);
		} else {
			cleanOrArchiveLogFiles(logFilesPath, dataFilesPath,
					archiveFilesPath, areFilesToBeDeleted);
		}
	}

	public static void moveFiles(String fromPath, String toPath) {

		TSUtils.moveAllFiles(fromPath, toPath, true);
	}

	public static void cleanOrArchiveLogFiles(String logFilesPath,
			String dataFilesPath, String archiveFilesPath,
			boolean areFilesToBeDeleted) {

		// Only the log and data paths are touched here; the error path is left alone on success.
		if (areFilesToBeDeleted) {
			TSUtils.deleteAllFiles(logFilesPath);
			TSUtils.deleteAllFiles(dataFilesPath);
		} else {
			moveFiles(logFilesPath, archiveFilesPath);
			moveFiles(dataFilesPath, archiveFilesPath);
		}
	}

	private void startLoadFileStats(NzloadInfo nzloadInfo) {
		numberOfRowsCommittedOnRefresh = nzloadInfo.aCommittedRows;
		tableReceivingCommittedRowsOnRefresh = nzloadInfo.targetTableFullName
				.getFullTableName();

	}

	private void endLoadFileStats(NzloadInfo nzloadInfo) {
		numberOfRowsCommittedOnRefresh = nzloadInfo.aCommittedRows;
	}

	/**
	 * @param externalTableProxy
	 *            external table that holds the rows to be loaded
	 * @param nzloadInfo
	 * @return the number of rows inserted
	 * @throws EnvironmentUserException
	 *             if Netezza aborted the transaction
	 * @throws SQLException
	 */
	long loadFile(NzloadExternalTableAbstractProxy externalTableProxy,
			NzloadInfo nzloadInfo) throws EnvironmentUserException,
			SQLException {
		long rowsInserted;
		PreparedStatement loadStatement = null;
		String statementText = null;
		Connection targetDbConnection = getDbConnection(externalTableProxy);

		// Placeholders are {0} for the table, {1} for the assigned columns, {2} for the external
		// file path and {3} for the bulk apply options. Because MessageFormat is used, a literal
		// single quote in insertStringForLoad must be written as two quotes.
		statementText = MessageFormat.format(nzloadInfo.insertStringForLoad,
				nzloadInfo.targetTableFullName, nzloadInfo.assignedColumns,
				externalTableProxy.getAbsolutePath(),
				nzloadInfo.getBulkApplyOptionsAsString());
		// Stored on the info so the error handlers in execute can report the exact statement that
		// was attempted.
		nzloadInfo.statementText = statementText;

		// Stays 0 whenever the apply state is not ON, so the row total is unchanged in that mode.
		rowsInserted = 0;

		try {
			if (isApplyStateOn()) {
				loadStatement = targetDbConnection
						.prepareStatement(statementText);
				rowsInserted = loadStatement.executeUpdate();
			} else if (isNamedPipe(externalTableProxy)) {
				openPipeForReadingForTesting((NzloadNamedPipeProxy) externalTableProxy);
			}
		}

		finally {
			// Runs even when executeUpdate throws; the null statement left when apply is off is
			// passed through as well.
			closeStatement(loadStatement);
		}

		// A negative update count becomes an EnvironmentUserException that carries the count,
		// which execute treats as a fatal load error.
		if (didNetezzaAbortTransaction(rowsInserted)) {
			throw new EnvironmentUserException(new LocalizableString(
					ResourceKey.NETEZZA_ABORTED_THE_TRANSACTION,
					new String[] { String.valueOf(rowsInserted) }));
		}
		return rowsInserted;
	}

	private boolean isNamedPipe(
			NzloadExternalTableAbstractProxy externalTableProxy) {
		return externalTableProxy.getExternalTableType() == NzloadExternalTableAbstractProxy.ExternalTableType.NAMED_PIPE;
	}

	private boolean isApplyStateOn() {
		return applyState == TargetApplyState.ON;
	}

	private Connection getDbConnection(
			NzloadExternalTableAbstractProxy externalTableProxy) {
		return externalTableProxy.getSessionToLoadOn().getDbConnection();
	}

	private void closeStatement(PreparedStatement loadStatement) {
		DbUtils.closeStatement(loadStatement);
	}

	/**
	 * @param namedPipeProxy
	 * 
	 *            This is for testing purposes
	 */
	private void openPipeForReadingForTesting(
			NzloadNamedPipeProxy namedPipeProxy) {
		// A failure to open the pipe is only traced and does not stop the job.
		try {
			namedPipeProxy.getNamedPipe().open(
					SpoolFile.SpoolFileMode.ReadOnly);
		} catch (IOException e) {
			Trace.traceAlways("Problem openning pipe for reading for testing",
					e);
		}
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return this.node;
	}

	/**
	 * A negative update count is treated as an aborted transaction.
	 * 
	 * @param rowsInserted
	 */
	public boolean didNetezzaAbortTransaction(long rowsInserted) {
		// For example, -1 returns true, while 0 and 250 return false.
		return rowsInserted < 0;
	}

}
