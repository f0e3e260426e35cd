/*
 * Prepares replicated rows for bulk loading into a SQL Server table by encoding each row in bcp
 * native format into data files and handing each finished file on through the node's output queue.
 * The first apply call runs prepareBcpParameters. It opens the first data file, writes a format
 * file when some columns must be left out, may script and drop the table's indexes into a recovery
 * file, starts the fast-load component and queues a START entry. Each row is encoded column by
 * column into one shared ByteBuffer that spills into the current file channel. After aCommitAmount
 * rows the file is closed, queued as FILE_INFO and replaced by a new one. endApply queues the last
 * partial file and STOP, then cleanUp waits on the fast-load component and recreates any dropped
 * indexes; the static verifyFastloadPath test-loads a small file from the configured path.
 */
package com.galtetix.ts.target.apply.mssql;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.BlobDataWrapper;
import com.galtetix.ts.data.datawrapper.ClobDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.SqlVariantDataWrapper;
import com.galtetix.ts.data.datawrapper.StringDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlConstants;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.mssql.fastload.BcpFormatFile;
import com.galtetix.ts.target.apply.mssql.fastload.ByteBufferBcpNativeFormatter;
import com.galtetix.ts.target.apply.mssql.fastload.FastLoadProvidable;
import com.galtetix.ts.target.apply.mssql.fastload.FastLoadProviderFactory;
import com.galtetix.ts.target.apply.mssql.fastload.MsSqlBcpFormaters;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.mssql.MssqlDotNetApi;
import com.galtetix.ts.util.mssql.MssqlNativeApi;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MssqlBcpApply extends NativeApply implements UtilConstants {
	/**
	 * Data file names are the fast-load path, "data", the part from generatePartOfDataFileName and
	 * this extension.
	 */
	private static final String DATA_FILE_EXT = ".bcp"; //$NON-NLS-1$

	/**
	 * Extension of the recovery script that keeps the create statements of the indexes dropped
	 * before loading.
	 */
	private static final String INDEX_FILE_EXT = ".sql"; //$NON-NLS-1$

	private static final String DATA = "data"; //$NON-NLS-1$

	/**
	 * Rows written to the current data file. It is compared with aCommitAmount after every row and
	 * reset to 0 each time a file is submitted.
	 */
	@TsStatistic
	public volatile int aReceiveNumber = 0;

	/**
	 * Row count at which the current data file is closed and submitted, taken from the publisher's
	 * fastloadRefreshOperationThreshold. With 1000, the 1000th row closes the file and its
	 * FILE_INFO entry reports 1000 rows; a value of 0 or less submits a file after every row.
	 */
	@TsStatistic
	public volatile int aCommitAmount = 0;

	/**
	 * Stays true until the first apply call has run prepareBcpParameters; endApply reads it to
	 * return 0 when no row ever arrived.
	 */
	private boolean isFirstApply = true;

	/**
	 * Network data type of each target column, in target column order, filled by
	 * prepareBcpParameters.
	 */
	private int[] columnsV5DataTypes;

	private TargetPublisherProxy targetPublisherProxy;

	private CustomerDatabaseParams customerDatabaseParams;

	/**
	 * Channel of the data file being written; set to null right after a full file is closed and
	 * reopened at once by createFastloadDataFile.
	 */
	private FileChannel bcpDataFileChannel;

	private int totalBufferSize;

	/**
	 * Fill level above which flushBuffer spills the buffer to the file; the constructor keeps it
	 * at no less than half of totalBufferSize.
	 */
	private int thresholdWriteBufferSize;

	/**
	 * Encoded row bytes collect here in Windows byte order until flushBuffer writes them to
	 * bcpDataFileChannel.
	 */
	private ByteBuffer buffer;

	private ByteBuffer bufferForMoney = ByteBuffer.allocate(8);

	/**
	 * Fast-load directory; after construction it always ends with File.separator so names can be
	 * appended directly.
	 */
	private String bcpDataFilesPath;

	private String fastloadDataFileName;

	/**
	 * Stays null when no format file is required; it is passed with every submitted file and
	 * deleted with it.
	 */
	private String fastLoadFormatFileName;

	/**
	 * Path of the recovery script written by createFastloadIndexFile and replayed by
	 * executeFastloadIndexFile.
	 */
	private String fastloadIndexFileName;

	/**
	 * Set when prepareBcpParameters decides to script and drop indexes; cleanUp then recreates
	 * them from the recovery file.
	 */
	private boolean droppedIndexes = false;

	/**
	 * Fixed at construction; with increment it keeps file names from repeating within this
	 * instance.
	 */
	private long curTimeMills = System.currentTimeMillis();

	private long increment = 0;

	/**
	 * Encodes column values into buffer. It is built with this instance, so it can also reach the
	 * public flushBuffer.
	 */
	private ByteBufferBcpNativeFormatter bcpNativeFormattedWriter;

	/**
	 * Member of the latest operation, kept so that truncateTable can be called if index recreation
	 * fails.
	 */
	private String member;

	/**
	 * First queue entry of a load session, carrying the target table and whether identity columns
	 * are to be omitted on insert.
	 */
	@TsStatisticProvider
	public static class FastLoadInfo implements FastLoadOperation {
		public DbTableName tableFullName;

		public boolean omitIdentityInInsertRequested;

		/**
		 * Set to 0 by prepareBcpParameters; endApply returns the value it holds at that point.
		 */
		@TsStatistic
		public volatile int aApplyNumber;


		@Override
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.START;
		}
	}

	private FastLoadInfo fastLoadInfo;

	/**
	 * Queued by endApply after the last FILE_INFO entry to end the stream of fast-load operations.
	 */
	public static class StopFastLoad implements FastLoadOperation {
		@Override
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.STOP;
		}
	}

	/**
	 * Describes one finished data file: its path, its format file path (null when none) and the
	 * rows written to it. cleanUp deletes the files of entries still left in the queue.
	 */
	public static class SubmittedFileInfo implements FastLoadOperation {
		private final String fileName;

		private final int numRows;

		private final String formatFileName;

		SubmittedFileInfo(final String fileNameIn, final String formatFileNameIn, int numRowsIn) {
			this.fileName = fileNameIn;
			this.numRows = numRowsIn;
			this.formatFileName = formatFileNameIn;
		}

		public String getFileName() {
			return this.fileName;
		}

		public int getNumRows() {
			return this.numRows;
		}

		public String getFormatFileName() {
			return this.formatFileName;
		}

		@Override
		public FastLoadOperationType getFastLoadOperationType() {
			return FastLoadOperationType.FILE_INFO;
		}
	}

	/**
	 * Sizes the row buffer and the spill threshold from TsProperties and reads the connection
	 * parameters of the publisher's customer database.
	 */
	public MssqlBcpApply(TargetMappingContext mappingContext,
			TargetPublisherProxy aTargetEngine, TargetApplyNode node) {
		super(node, mappingContext);

		this.customerDatabaseParams = MetadataManager.getMetadataManager()
				.getCustomerDatabaseParamsForDb(aTargetEngine.getCustomerDatabaseName());
		this.targetPublisherProxy = aTargetEngine;
		this.bcpDataFilesPath = TsProperties.getFastLoadPath();
		// For example, "C:\load" becomes "C:\load\" here, while "C:\load\" is kept as it is.
		if (!this.bcpDataFilesPath.endsWith(File.separator)) {
			this.bcpDataFilesPath += File.separator;
		}
		this.aCommitAmount = aTargetEngine.fastloadRefreshOperationThreshold;
		this.totalBufferSize = TsProperties.getBcpBufferSizeInKb() * 1024;
		// With a 1024 KB buffer and a 256 KB boundary: total is 1048576 bytes and threshold
		// 1048576 - 262144 = 786432.
		this.thresholdWriteBufferSize = this.totalBufferSize - TsProperties.getBcpBufferBoundaryInKb() * 1024;
		// Clamp: with a 1024 KB buffer and an 800 KB boundary, 1048576 - 819200 = 229376 is below
		// 524288, so 524288 is used.
		if (this.thresholdWriteBufferSize < this.totalBufferSize / 2) {
			this.thresholdWriteBufferSize = this.totalBufferSize / 2;
		}
		this.buffer = ByteBuffer.allocate(this.totalBufferSize);
		// Both buffers use the byte order of the constant MssqlConstants.WINDOWS_BYTE_ORDER.
		this.buffer.order(MssqlConstants.WINDOWS_BYTE_ORDER);
		this.bufferForMoney.order(MssqlConstants.WINDOWS_BYTE_ORDER);
		this.bcpNativeFormattedWriter = new ByteBufferBcpNativeFormatter(this);

	}

	/**
	 * Builds the data file name from the part produced by generatePartOfDataFileName and opens a
	 * channel on a new FileOutputStream, which truncates a file of the same name. Open failures
	 * are traced and wrapped.
	 */
	private void createFastloadDataFile(final String name) throws NativeApplyException {
		this.fastloadDataFileName = new StringBuilder(this.bcpDataFilesPath).append(DATA).append(name).append(DATA_FILE_EXT)
				.toString();
		try {
			this.bcpDataFileChannel = new FileOutputStream(new File(this.fastloadDataFileName)).getChannel();
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		}
	}

	/**
	 * Scripts the table's indexes through SMO, writes their create statements to the recovery
	 * file, then drops them in one transaction. The commit comes only after the script is flushed,
	 * so the file can rebuild every index that was dropped.
	 */
	private void createFastloadIndexFile(TargetMappingContext mappingContext,
			final String name) throws EnvironmentUserException,
			NativeApplyException {
		this.fastloadIndexFileName = new StringBuilder(this.bcpDataFilesPath).append(DATA).append(name)
				.append(INDEX_FILE_EXT).toString();
		Connection aConnection = null;
		Statement stmt = null;
		Writer bcpIndexFileWriter = null;
		// Single-element arrays receive the handles, errors and SQL text returned by the
		// MssqlDotNetApi calls.
		long[] serverObjectArray=new long[1];
		long[] databaseObjectArray=new long[1];
		String[] errorArray= new String[]{""};
		String[] createSqlArray=new String[1];
		String[] dropSqlArray=new String[1];
		boolean isSuccess=false;

		try {
			aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
					customerDatabaseParams,"BcpFindIndexes");

			aConnection.setAutoCommit(false);
			File bcpIndexFile = new File(this.fastloadIndexFileName);
			FileOutputStream bcpIndexStream = new FileOutputStream(bcpIndexFile);
			// The file is UTF-16LE with a BOM character written first; executeFastloadIndexFile
			// skips that character with one read.
			bcpIndexFileWriter = new OutputStreamWriter(bcpIndexStream, "UTF-16LE"); //$NON-NLS-1$
			bcpIndexFileWriter.write(0xFEFF); // For creating UTF-16LE file with BOM
			Object[] msgParam = {mappingContext.getTargetTableFullName().getFullTableName(),
					this.fastloadIndexFileName};
			EventLogger.logTargetEvent(EventType.I_MSSQL_INDEX_RECOVERY_FILE,
					msgParam, null, mappingContext.getSubName(), this.getClass());
			String createSql = null;
			String dropSql = null;
			String[] createStatements=null;
			String[] dropStatements=null;
            isSuccess=MssqlDotNetApi.initializeSmo(aConnection,customerDatabaseParams.getUser(),customerDatabaseParams.getPassword(),
					customerDatabaseParams.getName(),customerDatabaseParams.getHost(),customerDatabaseParams.getPort(),serverObjectArray,databaseObjectArray,errorArray);
			// A failed SMO start is only logged. isSuccess stays false, so nothing is scripted or
			// dropped and the recovery file holds just the BOM.
			if(!isSuccess) {
				msgParam = new Object[] {
						mappingContext.getTargetTableFullName().getFullTableName(),
						errorArray[0], };
				EventLogger.logTargetEvent(
						EventType.E_MSSQL_SMO_INITIALIZE_FAILED,
						msgParam, null, mappingContext.getSubName(),
						this.getClass());
			}
			else{
                isSuccess=MssqlDotNetApi.scriptTableUsingSmo(serverObjectArray[0],databaseObjectArray[0],mappingContext.getTargetTableFullName().getSchemaName(),
                		mappingContext.getTargetTableFullName().getTableName(),createSqlArray,dropSqlArray,errorArray);
				if(!isSuccess) {
					msgParam = new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							errorArray[0], };
					EventLogger.logTargetEvent(
							EventType.E_MSSQL_GENERATE_INDEX_SQL_FAILED,
							msgParam, null, mappingContext.getSubName(),
							this.getClass());
				}
				// closeSmo runs only when initializeSmo succeeded, whether scripting worked or
				// not.
				MssqlDotNetApi.closeSmo(serverObjectArray[0],databaseObjectArray[0],errorArray);
			}

			if(isSuccess)
            {
				// Create and drop statements are paired by array index; the swap below relies on
				// that pairing.
				createStatements=MssqlNativeApi.parseSql(createSqlArray[0]);
				dropStatements=MssqlNativeApi.parseSql(dropSqlArray[0]);
				// Finds the single statement matching whitespace, CLUSTERED, whitespace.
				// "NONCLUSTERED" does not match because of the N before it. A second match resets
				// the position to -1, so the swap happens only for exactly one match.
				int clusteredIndexPosition=-1;
				for(int i=0; i<createStatements.length; i++) {
					createSql = createStatements[i];
					if(createSql.matches("(?s)(?i).*\\sCLUSTERED\\s.*")) { //$NON-NLS-1$
						if(clusteredIndexPosition>=0) {
							clusteredIndexPosition=-1;
							break; // Clustered index is not the only one
						}
						else {
							clusteredIndexPosition=i;
						}
					}
				}
				// Example: create [A, B*, C] and drop [dA, dB*, dC] with B clustered become create
				// [B, A, C] and drop [dA, dC, dB].
				if(clusteredIndexPosition>=0) {
					// Swap clustered index statement with first statement, so we can drop it last (and create it first).
					String clusteredIndexSql=createStatements[clusteredIndexPosition];
					createStatements[clusteredIndexPosition]=createStatements[0];
					createStatements[0]=clusteredIndexSql;
					clusteredIndexSql=dropStatements[clusteredIndexPosition];
					dropStatements[clusteredIndexPosition]=dropStatements[dropStatements.length-1];
					dropStatements[dropStatements.length-1]=clusteredIndexSql;
				}
				// Each statement is followed by a line holding only GO, the separator that
				// executeFastloadIndexFile splits on.
				for(int i=0; i<createStatements.length; i++) {
					createSql = createStatements[i];
					bcpIndexFileWriter.write(createSql);
					bcpIndexFileWriter.write("\r\nGO\r\n"); //$NON-NLS-1$
				}
				// Autocommit is off, so the drops take effect only at the commit below.
				stmt = aConnection.createStatement();
				for(int i=0; i<dropStatements.length; i++) {
					dropSql = dropStatements[i];
					try {
						stmt.execute(dropSql);
					} catch (SQLException e) {
						// If the first drop fails, no index is dropped and the recovery file is rewritten empty.
						if(i==0) {
							bcpIndexFileWriter.close();
							FileAction action = new FileAction(bcpIndexFile);
							action.delete();
							bcpIndexStream = new FileOutputStream(bcpIndexFile);
							bcpIndexFileWriter = new OutputStreamWriter(bcpIndexStream, "UTF-16LE"); //$NON-NLS-1$
							bcpIndexFileWriter.write(0xFEFF); // For creating UTF-16LE file with BOM
							msgParam = new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
									TransformationServerProduct.getProductName() };

							EventLogger.logTargetEvent(EventType.W_NATIVE_APPLY_DROP_INDEX_NOT_POSSIBLE, msgParam, null,
									mappingContext.getSubName(), this.getClass());
							break;
						}
						else {
							// Any drop after the first is rethrown. It is wrapped in
							// NativeApplyException below, and the commit is not reached.
							throw e;
						}
					}
					msgParam = new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dropSql };
					EventLogger.logTargetEvent(EventType.I_MSSQL_DROP_INDEX,
							msgParam, null, mappingContext.getSubName(),
							this.getClass());
				}
				// The recovery script must be fully written before the drops are committed.
				bcpIndexFileWriter.flush();
				// Counted for getCommitsAttempted.
				this.CommitsAttempted++;
				aConnection.commit();
			}
		} catch (IOException e) {
			throw new NativeApplyException(e);
		} catch (SQLException e) {
			throw new NativeApplyException(e);
		} finally {
			// Closes the writer on every path. Close errors are ignored because the drops have
			// already been committed or abandoned by then.
			if (bcpIndexFileWriter != null) {
				try {
					bcpIndexFileWriter.flush();
					bcpIndexFileWriter.close();
				} catch (IOException e) {
				}
			}
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(aConnection);
		}
	}

	/**
	 * Replays the recovery file one statement at a time, committing after each. If a create fails,
	 * the table is truncated and the create is retried before the original error is thrown. The
	 * index and format files are deleted afterwards when getDelFastLoadFile is set.
	 */
	private void executeFastloadIndexFile(MetaDataSession databaseSession) throws NativeApplyException,
			EnvironmentUserException {
		BufferedReader bcpIndexBufferedReader = null;
		Connection aConnection = null;
		Statement stmt = null;
		try {
			if(CompatibleTrace.isOn()){
				CompatibleTrace.trace("Start to recreate indexes using " + this.fastloadIndexFileName); //$NON-NLS-1$
			}
			aConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
					customerDatabaseParams,"BcpCreateIndexes");

			aConnection.setAutoCommit(false);
			File bcpIndexFile = new File(this.fastloadIndexFileName);
			FileInputStream bcpIndexStream = new FileInputStream(bcpIndexFile);
			InputStreamReader bcpIndexFileReader = new InputStreamReader(bcpIndexStream, "UTF-16LE"); //$NON-NLS-1$ // Expecting UTF-16LE file with BOM
			bcpIndexBufferedReader = new BufferedReader(bcpIndexFileReader);
			bcpIndexBufferedReader.read(); // Omit 0xFEFF for UTF-16LE file with BOM
			String createSql = null;
			String sqlLine = null;
			stmt = aConnection.createStatement();
			// Lines are joined with CRLF until a GO line. For example, "CREATE INDEX ...", "ON
			// ...", "GO" execute as one two-line statement. Text after the last GO is never
			// executed.
			while ((sqlLine = bcpIndexBufferedReader.readLine()) != null) {
				if (sqlLine.equals("GO")) { //$NON-NLS-1$
					Object[] msgParam = { targetMappingContext.getTargetTableFullName().getFullTableName(), createSql };
					if(CompatibleTrace.isOn()){
						CompatibleTrace.trace("Start to recreate index: " + createSql); //$NON-NLS-1$
					}
					EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_START_CREATE_INDEX, msgParam, null,
							targetMappingContext.getSubName(), this.getClass());
					try {
						stmt.execute(createSql);
					} 
					catch (SQLException e) {
						Trace.traceAlways("Failed to recreate index: " + createSql  //$NON-NLS-1$
								+ ". Truncate table to recreate index.", e); //$NON-NLS-1$
						aConnection.rollback();
						EventLogger.logTargetEvent(EventType.E_FAILED_RECREATE_INDEX,
							new Object[] { targetMappingContext.getTargetTableFullName().getFullTableName(), e.getMessage(),
								TransformationServerProduct.getProductName() },
							TSUtils.getLocalizableExceptionMessage(e), targetPublisherProxy.getSrcName(), this.getClass());
						try {
							truncateTable(databaseSession, targetMappingContext, true, this.member);
						} catch (DirectApplyException ex) {
							throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
						} catch (DeferredApplyException ex) {
							throw new NativeApplyException(new LocalizableString(ResourceKey.MssqlBcpApply_ErrorRecreateIdx));
						}
						stmt.execute(createSql);
						// The original SQLException is rethrown after the index is back; the outer
						// catch wraps it in NativeApplyException, ending the loop.
						throw e; // Because we recreated the index, we rethrow exception
					}
					finally {
						// Commits on every path, including the failure path, so the truncation and
						// the retried create are committed too.
						aConnection.commit();
						if(CompatibleTrace.isOn()){
							CompatibleTrace.trace("Finished recreating index: " + createSql); //$NON-NLS-1$
						}
						EventLogger.logTargetEvent(EventType.I_NATIVE_APPLY_FINISH_CREATE_INDEX, msgParam, null,
								targetMappingContext.getSubName(), this.getClass());
						// Cleared so the next statement starts from its first line.
						createSql=null;
					}

				}
				else {
					if(createSql==null) {
						createSql=sqlLine;
					}
					else {
						createSql+="\r\n"+sqlLine; //$NON-NLS-1$
					}
				}
			}
		} catch (IOException e) {
			throw new NativeApplyException(e);
		} catch (SQLException e) {
			throw new NativeApplyException(e);
		} finally {
			if(CompatibleTrace.isOn()){
				CompatibleTrace.trace("Finished recreating indexes using " + this.fastloadIndexFileName); //$NON-NLS-1$
			}
			if (bcpIndexBufferedReader != null) {
				try {
					bcpIndexBufferedReader.close();
				} catch (IOException e) {
				}
			}
			// The format file is removed here as well, because it is needed until the last file is
			// loaded.
			if (TsProperties.getDelFastLoadFile()) {

				File delFile = new File(this.fastloadIndexFileName);
				FileAction action = new FileAction(delFile);
				action.delete();
				if (null != this.fastLoadFormatFileName) {
					File formatFile = new File(this.fastLoadFormatFileName);
					action = new FileAction(formatFile);
					action.delete();
				}

			}
			DbUtils.closeStatement(stmt);
			DbUtils.closeConnection(aConnection);
		}
	}

	/**
	 * Writes the buffered bytes once the fill passes thresholdWriteBufferSize, or always when
	 * forced. The gap between threshold and capacity must hold whatever is written between two
	 * checks. Flip before write and clear after it make the buffer ready for refilling.
	 */
	public void flushBuffer(boolean forceFlush) throws IOException {
		if (this.buffer.position() > this.thresholdWriteBufferSize || forceFlush) {
			this.buffer.flip();
			bcpDataFileChannel.write(this.buffer);
			this.buffer.clear();
		}
	}

	/**
	 * Sets up one load session. It opens the first data file, adds a format file when needed, may
	 * drop indexes and records the column types. It then starts fast load on the controller and
	 * queues FastLoadInfo as the START entry.
	 */
	public void prepareBcpParameters(TargetMappingContext mappingContext)
			throws NativeApplyException, EnvironmentUserException {
		this.fastLoadInfo = new FastLoadInfo();
		this.fastLoadInfo.tableFullName = mappingContext.getTargetTableFullName();
		this.fastLoadInfo.omitIdentityInInsertRequested = targetMappingContext.isOmitIdentityInInsertRequested();
		// Counters restart at 0 for the new session.
		this.fastLoadInfo.aApplyNumber = 0;
		this.aReceiveNumber = 0;
		String partOfName = generatePartOfDataFileName(mappingContext.getTargetTableFullName().getSchemaName(),
				mappingContext.getTargetTableFullName().getTableName());
		createFastloadDataFile(partOfName);
		// Switches the formatter to the layout that matches the format file, which leaves out
		// default-mapped and read-only columns.
		if (isFormatFileRequired(mappingContext)) {
			writeFormatFile(mappingContext, partOfName);
			this.bcpNativeFormattedWriter.setWriteDataWithFormatFile(true);
		}
		// Indexes are dropped only when the property allows it, the clear action is not 'N', the
		// table assignment gives no row id and no member is assigned.
		if (TsProperties.getFastLoadDropIndex()&& mappingContext.getClearAction() != 'N') {
			Assignment tableAssign = mappingContext.getTableAssignment();
			String rowId = null;
			if (tableAssign != null) {
				rowId = tableAssign.getRowID();
			}
			if (((rowId == null) || (rowId.length() == 0)) 
			        && !mappingContext.isMemberAssigned()) {
				// Set before the file is written, so cleanUp replays the recovery file even when
				// scripting failed and the file holds only the BOM.
				this.droppedIndexes = true;
				createFastloadIndexFile(mappingContext, partOfName);
			}
		}// prepare data types

		List<Column> columnsInfo = mappingContext.getTargetColumns();
		int numOfColumns = columnsInfo.size();
		this.columnsV5DataTypes= new int[numOfColumns];
		for (int i = 0; i < numOfColumns; i++) {
			final ColumnIF column = columnsInfo.get(i);
			this.columnsV5DataTypes[i]= column.getNetworkDataType(); 
		}
		TargetPipelineController controller = (TargetPipelineController) node
				.getController();
		try {
			// Started before the START entry is queued; both failure types are traced and wrapped.
			controller.startFastLoad();
		} catch (CdcException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		}
		node.getOutputQueue().putEntry(this.fastLoadInfo);

	}

	/**
	 * Example: schema "dbo", table "T", curTimeMills 1000: the first call gives "dboT10001", the
	 * second "dboT10002".
	 */
	private String generatePartOfDataFileName(String tableSchema, String tableName) {
		increment += 1;
		return tableSchema + tableName + this.curTimeMills + increment;
	}

	/**
	 * Records the operation's member, prepares the session on the first call only, then appends
	 * the after image as one row.
	 */
	@Override
	public void apply(MetaDataSession databaseSession, MetadataModel metadataModel,
			TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter)
			throws ApplyException, EnvironmentUserException {
		assert null != dmlOp;
		this.member = dmlOp.getJcfMember(); // Needed for error recovery
		if (this.isFirstApply) {
			prepareBcpParameters(dmlOp.getTargetMappingContext());
			this.isFirstApply = false;
		}

		addRowToBcpDataFile(databaseSession, dmlOp, imageTypeAfter);
	}

	/**
	 * True when part of the table maps to database defaults or the table has a read-only column.
	 * addRowToBcpDataFile skips such columns, so bcp needs a format file to match fields to
	 * columns.
	 */
	private boolean isFormatFileRequired(TargetMappingContext mappingContext) {
		return mappingContext.isMappingToDbDefaultPartofTable()|| mappingContext.getTargetTable().getColumnSet().containsReadOnlyColumn();
	}

	/**
	 * Writes the generator's text in Cp1252 next to the data files, using the same name part and
	 * the generator's extension. Errors when writing or closing are wrapped in
	 * NativeApplyException.
	 */
	private void writeFormatFile(TargetMappingContext mappingContext, String partOfName)
			throws NativeApplyException {
		BcpFormatFile bcpFormatFile= MsSqlBcpFormaters.getNewFormatFileGenerator(mappingContext);
		String formatFileText=bcpFormatFile.getFormatFileText();
		this.fastLoadFormatFileName= new StringBuilder(this.bcpDataFilesPath).append(DATA).append(partOfName).append(bcpFormatFile.getFileExtension()).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		Writer writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					new File(this.fastLoadFormatFileName)), "Cp1252")); //$NON-NLS-1$
			writer.write(formatFileText);
		} catch (IOException e) {
			throw new NativeApplyException(e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
					writer = null;
				} catch (IOException e) {
					throw new NativeApplyException(e);
				}
			}
		}
	}

	/**
	 * Encodes one row. Each column's value is read into its reusable wrapper, then written by the
	 * formatter method chosen by the column's TsDatatype id, with a flush check after each column.
	 * Once aCommitAmount rows are written the file is submitted and a new one opened. IO failures
	 * abort the pipeline and clean up before rethrowing.
	 */
	private void addRowToBcpDataFile(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType afterImage)
	        throws NativeApplyException, EnvironmentUserException  {
		final TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
        final List<Column> targetColumns = mappingContext.getTargetColumns();
		final TargetMappingContext.TargetPipelineSpecificContext pipelineContext = 
		        mappingContext.getPipelineThreadSpecificContext();

		try {
			final int numTargetColumns = targetColumns.size();
			for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
				final Column targetColumn = targetColumns.get(columnIndex);
				final ReusableDataWrapper rdw = (ReusableDataWrapper) pipelineContext.
				        getDataWrappers(afterImage).get(columnIndex);
				// The wrapper is filled before the default or read-only check, so skipped columns
				// are still read.
				dmlOp.readReusableDataWrapper(columnIndex, afterImage, rdw);
				final TsDatatype dataType = targetColumn.getTsDatatype();
				final NativeColumnIF aTargetColumn = (NativeColumnIF) mappingContext.
				        getTargetColumns().get(columnIndex);
				final ColumnAssigned columnAssigned = (ColumnAssigned) mappingContext.
				        getColumnsAssigned().get(columnIndex);
				// These columns are absent from the data file, which is why prepareBcpParameters
				// then writes a format file.
				if (columnAssigned.isMappedToDefault() || columnAssigned.isMappedToReadOnly()) {
					continue;
				}

				// Datatype ids of the target column's TsDatatype
				final int datatypeId = dataType.getId();
				// Each id selects one formatter method. Ids with an isMbcsAutomapping check also
				// choose between character and binary wrappers, and large-object ids choose
				// between inline and large writers.
				switch (datatypeId) {
				case 1:
					// When binary handling applies, the wrapper holds a BinaryDataWrapper instead
					// of a StringDataWrapper.
					if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeBinaryNchar(this.buffer, aTargetColumn,
								(BinaryDataWrapper) rdw);
					} else {

						this.bcpNativeFormattedWriter.writeNchar(this.buffer, aTargetColumn,
								(StringDataWrapper) rdw, mappingContext);
					}
					break;
				case 5:
					if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeBinaryChar(this.buffer, aTargetColumn,
								(BinaryDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeChar(this.buffer, aTargetColumn, rdw);
					}
					break;
				case 11:
					if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeBinaryVarchar(this.buffer, aTargetColumn,
								(BinaryDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeVarchar(this.buffer, aTargetColumn, rdw);
					}
					break;
				case 18:
					if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeCharacterVarBinary(this.buffer, aTargetColumn,
								(StringDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeVarBinary(this.buffer, aTargetColumn, rdw);
					}
					break;
				case 4:
					writeImage(rdw, aTargetColumn, columnAssigned, mappingContext);
					break;
				case 6:
					writeText(rdw, aTargetColumn, columnAssigned, mappingContext);
					break;
				case 7:
					this.bcpNativeFormattedWriter.writeDateTime(this.buffer, aTargetColumn, rdw);
					break;
				case 8:
					this.bcpNativeFormattedWriter.writeFloat(this.buffer, aTargetColumn, rdw);
					break;
				case 9:
					this.bcpNativeFormattedWriter.writeInt(this.buffer, aTargetColumn, rdw);
					break;
				case 10:
					this.bcpNativeFormattedWriter.writeDecimal(this.buffer, aTargetColumn, rdw);
					break;
				case 12:
					this.bcpNativeFormattedWriter.writeNumeric(this.buffer, aTargetColumn, rdw);
					break;
				case 15:
					this.bcpNativeFormattedWriter.writeSmallInt(this.buffer, aTargetColumn, rdw);
					break;
				case 14:
					this.bcpNativeFormattedWriter.writeTinyInt(this.buffer, aTargetColumn, rdw);
					break;
				case 16:
					this.bcpNativeFormattedWriter.writeBigInt(this.buffer, aTargetColumn, rdw);
					break;
				case 13:
					this.bcpNativeFormattedWriter.writeBit(this.buffer, aTargetColumn, rdw);
					break;
				case 19:
					if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeBinaryNvarchar(this.buffer, aTargetColumn,
								(BinaryDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeNvarchar(this.buffer, aTargetColumn,
								(StringDataWrapper) rdw);
					}
					break;
				case 2:
					// Inline values are written from the wrapper; others go to the Large variant,
					// which also receives the mapping context.
					if (((ClobDataWrapper) rdw).isInline()) {
						this.bcpNativeFormattedWriter.writeNtext(this.buffer, aTargetColumn,
								(ClobDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeLargeNtext(this.buffer, aTargetColumn,
								(ClobDataWrapper) rdw, mappingContext);
					}
					break;
				case 17: // IEEE std 754
					this.bcpNativeFormattedWriter.writeReal(this.buffer, aTargetColumn, rdw);
					break;
				case 26:
					this.bcpNativeFormattedWriter.writeUniqueIdentifier(this.buffer,
							aTargetColumn, (BinaryDataWrapper) rdw);
					break;
				case 27:
					if (((ClobDataWrapper) rdw).isInline()) {
						this.bcpNativeFormattedWriter.writeXml(this.buffer, aTargetColumn,
								(ClobDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeLargeXml(this.buffer, aTargetColumn,
								(ClobDataWrapper) rdw, mappingContext);
					}
					break;
				case 24:
					this.bcpNativeFormattedWriter.writeSqlVariant(this.buffer, aTargetColumn,
							(SqlVariantDataWrapper) rdw);
					break;
				case 3:
					if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
						this.bcpNativeFormattedWriter.writeCharacterBinary(this.buffer, aTargetColumn,
								(StringDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeBinary(this.buffer, aTargetColumn,
								(BinaryDataWrapper) rdw);
					}
					break;
				case 23:
					this.bcpNativeFormattedWriter.writeSmallMoney(this.buffer, aTargetColumn, rdw);
					break;
				case 32:
					this.bcpNativeFormattedWriter.writeSmallIntIdentity(this.buffer,
							aTargetColumn, rdw);
					break;
				case 30:
					this.bcpNativeFormattedWriter
							.writeIntIdentity(this.buffer, aTargetColumn, rdw);
					break;
				case 28:
					this.bcpNativeFormattedWriter.writeBigIntIdentity(this.buffer,
							aTargetColumn, rdw);
					break;
				case 33:
					this.bcpNativeFormattedWriter.writeTinyIntIdentity(this.buffer,
							aTargetColumn, rdw);
					break;
				case 29:
					this.bcpNativeFormattedWriter.writeDecimalIdentity(this.buffer,
							aTargetColumn, rdw);
					break;
				case 31:
					this.bcpNativeFormattedWriter.writeNumericIdentity(this.buffer,
							aTargetColumn, rdw);
					break;
				case 36:
					if (((ClobDataWrapper) rdw).isInline()) {
						this.bcpNativeFormattedWriter.writeNvarcharMax(this.buffer,
								aTargetColumn, (ClobDataWrapper) rdw);
					} else {
						this.bcpNativeFormattedWriter.writeLargeNvarcharMax(this.buffer,
								aTargetColumn, (ClobDataWrapper) rdw, mappingContext);
					}
					break;
				case 35:
					writeVarcharMax(rdw, aTargetColumn, columnAssigned, mappingContext);
						
					break;
				case 34:
					writeVarbinaryMax(rdw, aTargetColumn, columnAssigned, mappingContext);
					break;
				case 37:
					this.bcpNativeFormattedWriter.writeDate(this.buffer, aTargetColumn, rdw);
					break;
				case 40:
					this.bcpNativeFormattedWriter.writeTime(this.buffer, aTargetColumn, rdw);
					break;
				case 38:
					this.bcpNativeFormattedWriter.writeDateTime2(this.buffer, aTargetColumn, rdw);
					break;
				case 22:
					this.bcpNativeFormattedWriter.writeSmallDateTime(this.buffer, aTargetColumn, rdw);
					break;
				case 39:
					this.bcpNativeFormattedWriter.writeDateTimeOffset(this.buffer, aTargetColumn, rdw);
					break;
				case 21:
					this.bcpNativeFormattedWriter.writeMoney(this.buffer, aTargetColumn, rdw);
					break;
				case 25:
					this.bcpNativeFormattedWriter.writeRowVersion(this.buffer, aTargetColumn, (BinaryDataWrapper) rdw);
					break;
				case 42:
					writeGeography(rdw, aTargetColumn, columnAssigned, mappingContext);
					break;
				case 43:
					writeGeometry(rdw, aTargetColumn, columnAssigned, mappingContext);
					break;
				// An unlisted id throws AssertionError, an Error that the IOException handlers
				// below do not catch.
				default:
					throw new AssertionError(new LocalizableString(ResourceKey.MssqlBcpApply_ProcessWithNoBCP,
							new Object[] { dataType.getName() }).getEnglishString());
				}
                // Checks the threshold after every column, so the buffer never takes more than one
                // column's bytes beyond the threshold.
                flushBuffer(false);
			}// end for
			this.aReceiveNumber++;
			// Example: with aCommitAmount 1000 and 2500 rows, files of 1000 rows are submitted
			// here twice, and endApply submits the last 500.
			if (this.aReceiveNumber >= this.aCommitAmount) {
			    // Flush before submitting file
                flushBuffer(true);
				// The channel is closed before the file is queued, so all of its bytes are on disk
				// when the entry is read.
				this.bcpDataFileChannel.close();
				this.bcpDataFileChannel = null;

				// Must come before the reset below, because submitFile reads aReceiveNumber as the
				// file's row count.
				submitFile(this.fastloadDataFileName, this.fastLoadFormatFileName);
				createFastloadDataFile(generatePartOfDataFileName(mappingContext.getTargetTableFullName().getSchemaName(),
						mappingContext.getTargetTableFullName().getTableName()));
				this.aReceiveNumber = 0;
			}
		} catch (InternalIOException ie) {
			Trace.traceAlways(ie);
			this.node.getStopRequestState().getPipelineStopRequestState().
			    requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			cleanUp(databaseSession);
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.MssqlBcpApply_ErrorCreateBCP, ie.getCdcException().getLocalizableMessage()), ie.getCdcException());
		} catch (IOException ie) {
			Trace.traceAlways(ie);
			this.node.getStopRequestState().getPipelineStopRequestState().
            requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			cleanUp(databaseSession);
			throw new NativeApplyException(new LocalizableString(
					ResourceKey.MssqlBcpApply_ErrorCreateBCP, TSUtils.getLocalizableExceptionMessage(ie)), ie);
		}

	}

    /**
     * Binary handling expects a BlobDataWrapper and character handling a ClobDataWrapper. The
     * inline flag then picks the normal or the Large writer.
     */
    private void writeVarcharMax(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
        	if (((BlobDataWrapper) rdw).isInline()) {
        		this.bcpNativeFormattedWriter.writeBinaryVarcharMax(this.buffer, aTargetColumn, (BlobDataWrapper)rdw, this.targetPublisherProxy);
        	}
        	else {
        		this.bcpNativeFormattedWriter.writeLargeBinaryVarcharMax(this.buffer, aTargetColumn, (BlobDataWrapper)rdw, this.targetPublisherProxy, mappingContext);
        	}
        } 
        else {
        	if (((ClobDataWrapper) rdw).isInline()) {
        		this.bcpNativeFormattedWriter.writeVarcharMax(this.buffer,
                        aTargetColumn, (ClobDataWrapper) rdw, this.targetPublisherProxy, mappingContext);
        	}
        	else {
        		this.bcpNativeFormattedWriter.writeLargeVarcharMax(this.buffer,
                        aTargetColumn, (ClobDataWrapper) rdw, this.targetPublisherProxy, mappingContext);
        	}
        }
    }

    /**
     * Same split as writeVarcharMax. The binary Large path is given the mapping context instead of
     * the publisher proxy.
     */
    private void writeText(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingBinaryHandling(columnAssigned)) {
           	if (((BlobDataWrapper) rdw).isInline()) {
        		this.bcpNativeFormattedWriter.writeBinaryText(this.buffer, aTargetColumn,
					(BlobDataWrapper) rdw, this.targetPublisherProxy);
        	}
           	else {
           		this.bcpNativeFormattedWriter.writeLargeBinaryText(this.buffer, aTargetColumn,
 					(BlobDataWrapper) rdw, mappingContext);
           	}
        } 
        else {
        		if (((ClobDataWrapper) rdw).isInline()) {
        			this.bcpNativeFormattedWriter.writeText(this.buffer, aTargetColumn,
        					(ClobDataWrapper) rdw, this.targetPublisherProxy, mappingContext);
        		}
        		else {
              		this.bcpNativeFormattedWriter.writeLargeText(this.buffer, aTargetColumn,
       					(ClobDataWrapper) rdw, this.targetPublisherProxy, mappingContext);
        	}
        }
    }

    /**
     * The reverse of writeVarcharMax: character handling expects a ClobDataWrapper, otherwise a
     * BlobDataWrapper; inline picks the writer.
     */
    private void writeVarbinaryMax(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
        	if (((ClobDataWrapper) rdw).isInline()) {
	            this.bcpNativeFormattedWriter.writeCharacterVarbinaryMax(this.buffer,
	                    aTargetColumn, (ClobDataWrapper) rdw);
        	}
        	else {
	            this.bcpNativeFormattedWriter.writeLargeCharacterVarbinaryMax(this.buffer,
	                    aTargetColumn, (ClobDataWrapper) rdw, mappingContext);
        	}
        } 
        else {
        	if (((BlobDataWrapper) rdw).isInline()) {
        		this.bcpNativeFormattedWriter.writeVarbinaryMax(this.buffer,
        				aTargetColumn, (BlobDataWrapper) rdw);
        	}
        	else {
        		this.bcpNativeFormattedWriter.writeLargeVarbinaryMax(this.buffer,
        				aTargetColumn, (BlobDataWrapper) rdw);
        	}
        }
    }

    /**
     * Only the inline flag matters here; columnAssigned and mappingContext are not read.
     */
    private void writeGeography(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
    	if (((BlobDataWrapper) rdw).isInline()) {
    		this.bcpNativeFormattedWriter.writeGeography(this.buffer,
    				aTargetColumn, (BlobDataWrapper) rdw);
    	}
    	else {
    		this.bcpNativeFormattedWriter.writeLargeGeography(this.buffer,
    				aTargetColumn, (BlobDataWrapper) rdw);
    	}
   }
    
    /**
     * Same as writeGeography, with the geometry writers.
     */
    private void writeGeometry(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
    	if (((BlobDataWrapper) rdw).isInline()) {
    		this.bcpNativeFormattedWriter.writeGeometry(this.buffer,
    				aTargetColumn, (BlobDataWrapper) rdw);
    	}
    	else {
    		this.bcpNativeFormattedWriter.writeLargeGeometry(this.buffer,
    				aTargetColumn, (BlobDataWrapper) rdw);
    	}
   }
    
    /**
     * Character handling expects a ClobDataWrapper, otherwise a BlobDataWrapper. Only the Large
     * writers receive the mapping context.
     */
    private void writeImage(ReusableDataWrapper rdw, NativeColumnIF aTargetColumn, ColumnAssigned columnAssigned,
            TargetMappingContext mappingContext) throws IOException {
        if (isMbcsAutomappingCharacterHandling(columnAssigned)) {
         	if (((ClobDataWrapper) rdw).isInline()) {
         		this.bcpNativeFormattedWriter.writeCharacterImage(this.buffer, aTargetColumn, (ClobDataWrapper) rdw);
         	}
         	else {
         		this.bcpNativeFormattedWriter.writeLargeCharacterImage(this.buffer, aTargetColumn, (ClobDataWrapper) rdw, mappingContext);
         	}
         } 
         else {
         	if (((BlobDataWrapper) rdw).isInline()) {
         		this.bcpNativeFormattedWriter.writeImage(this.buffer, aTargetColumn, (BlobDataWrapper) rdw);
         	}
         	else {
         		this.bcpNativeFormattedWriter.writeLargeImage(this.buffer, aTargetColumn, (BlobDataWrapper) rdw, mappingContext);
         	}
         }
    }

    /**
	 * Called after the last inserted row has been received.
	 */
	@Override
	public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel)
			throws NativeApplyException, EnvironmentUserException {

		// Nothing was applied, so there is nothing to finish.
		if (this.isFirstApply) {
			return 0;
		}
		try {
			// Flushes the last buffered bytes and closes the current file.
			if (this.bcpDataFileChannel != null) {
			    // Flush data left in buffer
			    flushBuffer(true);
				this.bcpDataFileChannel.close();
			}
			// A file with no rows is not submitted. This covers the file opened right after a
			// threshold submission when no further row arrived.
			if (this.aReceiveNumber > 0) {
				submitFile(this.fastloadDataFileName, this.fastLoadFormatFileName);
			}
			// STOP follows the last FILE_INFO, and the forced flush pushes the queued entries out
			// before cleanUp synchronizes with the fast-load component.
			this.node.getOutputQueue().putEntry(new StopFastLoad());
			this.node.getOutputQueue().flushWritingArray(true);
			cleanUp(databaseSession);
			return this.fastLoadInfo.aApplyNumber;
		} catch (IOException e) {
			Trace.traceAlways(e);
			throw new NativeApplyException(e);
		}
	}

	/**
	 * Queues the finished file with the current aReceiveNumber as its row count.
	 */
	private void submitFile(String fileName, String formatFileName) {
		SubmittedFileInfo fileInfo = new SubmittedFileInfo(fileName, formatFileName, this.aReceiveNumber);
		this.node.getOutputQueue().putEntry(fileInfo);
	}

	/**
	 * Shared by endApply and the error path of addRowToBcpDataFile. It synchronizes with the
	 * fast-load component, recreates dropped indexes, then deletes the files of entries still in
	 * the queue.
	 */
	private void cleanUp(MetaDataSession databaseSession) throws NativeApplyException, EnvironmentUserException {
		TargetPipelineController controller = (TargetPipelineController) node
				.getController();
		// Runs before index recreation and file deletion, which come after it.
		AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(),-1);
	    if (this.droppedIndexes) {
		    executeFastloadIndexFile(databaseSession);
	    }
	    if (TsProperties.getDelFastLoadFile()) {
	        FastLoadOperation fastLoadOperation;
	        // Drains the output queue. Only FILE_INFO entries name files; START and STOP entries
	        // are removed without action.
	        while ((fastLoadOperation = (FastLoadOperation)this.node.getOutputQueue().pollEntry()) != null) {
	            if (fastLoadOperation.getFastLoadOperationType() == FastLoadOperationType.FILE_INFO) {
	                final SubmittedFileInfo tmpFileInfo = (SubmittedFileInfo) fastLoadOperation;
	                File delFile = new File(tmpFileInfo.getFileName());
	                FileAction action = new FileAction(delFile);
	                action.delete();
	                final String formatFileName = (tmpFileInfo).getFormatFileName();
		            if (null != formatFileName) {
		                File formatFile = new File(formatFileName);
		                new FileAction(formatFile).delete();
	                    
		            }
	            }
	        }
	    }
	}

	@Override
	public int getApplyType() {
		return 6;
	}

	@Override
	public boolean updBookmarkAllowed() {
		return false;
	}

	@Override
	public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue) {
	}

	/**
	 * Rows are only written to files and queued here; the only commits in this class are for index
	 * drops and recreation.
	 */
	@Override
	public boolean doesCommitToDatabase() {
		return false;
	}

	@Override
	public String getApplyName() {
		return "Mssql Bcp apply"; //$NON-NLS-1$
	}

	@Override
	public ModuleEventType getRefresherTypeInfoEvent() {
		return EventType.I_REFRESHER_MODE_MSSQL_BCP;
	}

	/**
	 * Checks that a bcp file can be created in the path and loaded into the
	 * database.
	 */
	public static LocalizableString verifyFastloadPath(String path, List<LocalizableString> warnings) {
		// check if path is correct
		LocalizableString errors = NativeApply.verifyFastlodPath(path);
		// A non-null result from the base path check is returned as it is; a null return from this
		// method means the path passed.
		if (errors != null) {
			return errors;
		}

		File bcpFile = null;
		FileOutputStream os = null;
		try {
			// Creates a one-byte .bcp file in the path to prove it is writable. The file is loaded
			// below and deleted in the outer finally.
			bcpFile = File.createTempFile("test", ".bcp", new File(path)); //$NON-NLS-1$ //$NON-NLS-2$
			os = new FileOutputStream(bcpFile);
			os.write('a');
			os.close();
		}
		catch (IOException e) {
			// The partly created test file is removed before the error is returned.
			if (bcpFile != null) {
				FileAction action = new FileAction(bcpFile);
				action.delete();
			}
			return new LocalizableString(
					ResourceKey.MssqlBcpApply_CannotRefreshLoaderDir,
							new Object[] { TransformationServerProduct.getProductName() },
							TSUtils.getLocalizableExceptionMessage(e));
		}
		// Close the file in all cases
		finally {
			if (os!=null) {
				try {
					os.close();
				} catch (IOException e) {
					Trace.trace(e);
				}
			}
		}

		try {
			// Without a customer database the load test cannot run, so a can't-verify message is
			// returned.
			if (!MetadataManager.getMetadataManager().isCustomerDatabaseDefined()) {
				return new LocalizableString(ResourceKey.MssqlBcpApply_CannotVerify);
			}

			CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager()
					.getCustomerDatabaseParams();
            // In a remote environment, Azure managed databases and Linux hosts always need the bcp
            // utility. Its failure propagates to the outer EnvironmentUserException handler.
            if (customerDatabaseParams.isRemoteEnvironment()) {
                if (TsMssqlEnvironment.getEngineEdition().isAzureManagedDatabase()
                        || TsMssqlEnvironment.getHostPlatform().isLinux()) {
                    checkBcpUtility();
				} else if (!path.startsWith("\\\\")) { //$NON-NLS-1$
                    try
					{
						checkBcpUtility();
					}
					catch(EnvironmentUserException e)
					{
						Trace.traceAlways(e);
						return new LocalizableString(ResourceKey.MssqlBcpApply_RefreshLoaderPathNotUNC,
								new Object[] { TransformationServerProduct.getProductName() },
								e.getLocalizableMessage());
					}

				}
			}
			Connection dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
					customerDatabaseParams,"BcpVerifyPath");
			try {
				dbConnection.setAutoCommit(false);
				FastLoadProviderFactory fastLoadFactory = new FastLoadProviderFactory();
				FastLoadProvidable fastLoadProvider = fastLoadFactory.createFastLoadProvider(dbConnection, customerDatabaseParams, path, warnings);
				// The test file is bulk loaded into TS_AUTH in the database's schema.
				DbTableName tableName = DbTableName.getDbTableName(customerDatabaseParams.getName(),
						customerDatabaseParams.getSchema(), "TS_AUTH"); //$NON-NLS-1$
				try {
					fastLoadProvider.bulkLoad(dbConnection, tableName, bcpFile.getAbsolutePath(),
							false, null);
				} catch (SQLException e) {
					Trace.traceAlways(e);
					String sqlState = e.getSQLState();
					// Only SQLState S1000 counts as no access to the loader; other load errors are
					// traced, and the check can still pass.
					if ("S1000".equals(sqlState)) { //$NON-NLS-1$
						return new LocalizableString(ResourceKey.MssqlBcpApply_NoAccessToLoader);
					}
				} catch (EnvironmentUserException e) {
					Trace.traceAlways(e);
					return new LocalizableString(ResourceKey.MssqlBcpApply_NoAccessToLoader);
				} finally {
					// Rolled back on every path, so the test load never stays in TS_AUTH.
					dbConnection.rollback();
				}
			} finally {
				DbUtils.closeConnection(dbConnection);
			}
		} catch (SQLException e) {
			// Connection-level SQL errors are traced and return null.
			Trace.traceAlways(e);
			// Will not block starting a replication.
			return null;
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			return e.getLocalizableMessage();
		} finally {
			// Deletes the test file whether the check passed or failed.
			if (bcpFile != null) {
				FileAction action = new FileAction(bcpFile);
				action.delete();
			}
		}
		return null;
	}

	/**
	 * Only an EnvironmentUserException from findRootBcpPath matters to callers; the warnings it
	 * collects are discarded.
	 */
	private static void checkBcpUtility() throws EnvironmentUserException {
		List<LocalizableString> rootBcpWarnings= new ArrayList<LocalizableString>();
		TsMssqlEnvironment.findRootBcpPath(rootBcpWarnings);
	}

	/**
	 * Counts the index-drop commits made in createFastloadIndexFile.
	 */
	@Override
	public long getCommitsAttempted() {
		return this.CommitsAttempted;
	}

	@Override
	public void onAfterTableRefresh() throws EnvironmentUserException {
	}
}
