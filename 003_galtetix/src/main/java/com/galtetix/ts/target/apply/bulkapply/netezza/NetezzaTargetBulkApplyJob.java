/*
 * Streams bulk-applied inserts and deletes for one subscription into a Netezza table through a
 * named pipe, and hands every load and control step to the node's nzload operation queue as a
 * NetezzaLoadOperation. For each non-empty batch, the job builds an nzload SQL statement that
 * names the pipe and prepares it. It waits on the NamedPipeWatcher until the previous load has
 * finished reading, enqueues the operation, then opens the pipe write-only and writes the row
 * images. Commits, bookmarks, clears, DDL, checkpoints and the stop request go through the same
 * queue, so they stay in order with the loads. The volatile flags and TsStatistic counters are the
 * state shared outside the apply calls.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCheckpointOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.target.apply.netezza.fastload.NetezzaNzloadApply;
import com.galtetix.ts.target.apply.netezza.fastload.NzloadOptions;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashMap;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;
import com.galtetix.ts.target.publication.optimizer.bulkapply.netezza.NetezzaTargetBulkApplyOperationsMetadata;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class NetezzaTargetBulkApplyJob extends TargetBulkApplyJob
{
    /**
     * Root working folder, built as fast-load path + subscription + "load"; the log, archive and
     * err folders below sit under it.
     */
    private String nzloadSpoolPath;
    private String loadLogFilesPath;
    private String loadLogFilesArchivePath;
    private String loadErrFilesPath;
    /**
     * Guards stopBulkApplyJobs so the type 3 stop entry is queued at most once per job.
     */
    private boolean stopEntrySent = false;
    /**
     * Set on the first stop request and never cleared; readable through isStopping().
     */
    private volatile boolean isStopping = false;
    /**
     * Running total of bytes written to the pipe by sendDataToSpoolFile across all loads of this
     * job.
     */
    @TsStatistic
    public volatile long totalBytesWrittenToNamedPipe = 0l;
    /**
     * Clock time of the last send that wrote at least one byte; stays 0 until then.
     */
    @TsStatistic
    public volatile long LastApplyTimestamp = 0l;
    /**
     * Wall time summed over every addItemToNzloadOperationQueue call made by this job, including
     * control operations.
     */
    @TsStatistic
    public volatile long elapsedTimeBlockedByLoadOperationQueueMs = 0l;
    @TsStatistic
    public volatile long elapsedTimeSendDataToNamedPipeMs = 0l;
    /**
     * 10 * 1000 = 10000 ms, measured from the start of a batch including pipe and queue waits;
     * longer batches add their operation count to the table's slow-operation statistic.
     */
    private static final int SLOW_OPERATION_THRESHOLD_MILLIS = 10 * 1000;
    /**
     * MessageFormat pattern; {0} is replaced by the priority string configured for the current
     * database name.
     */
    private static final String ALTER_SESSION_PRIORITY = "ALTER SESSION SET PRIORITY TO {0}";
    /**
     * True only while namedPipe.open(WriteOnly) is in progress for a queued load.
     */
    private volatile boolean isReadyToOpenPipe = false;
    private SpoolFile namedPipe;
    /**
     * Polling interval, in ms, that the watcher uses while waiting for the pipe reader to finish.
     */
    private static final long namedPipeReadyCheckIntervalMillis = 100L;
    /**
     * One watcher per job, so its accumulated wait times back the two pipe-wait statistics
     * getters.
     */
    private NamedPipeWatcher watcher = new NamedPipeWatcher();
    /**
     * Makes setSessionPriority run once per job, on the first unit of work.
     */
    private boolean isSessionPrioritySet;

    public NetezzaTargetBulkApplyJob(TargetBulkApplyNode node, SpoolFile namedPipe) throws CdcConfigurationException,
                                                                                           EnvironmentUserException
    {
        // The base job is set up before the Netezza working folders are created from the node's
        // subscription name.
        super(node);
        this.namedPipe = namedPipe;
        // Folders are created eagerly here; the pipe itself is only created in applyUnitOfWork.
        createNzloadPaths(node.getSubscriptionName());
        isSessionPrioritySet = false;
    }

    @Override
    protected void applyUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork) throws SQLException, IOException,
                                                                                TargetReplicationException,
                                                                                ApplyException
    {
        // The pipe is created lazily and recreated whenever it is missing, for example after a
        // refused load deleted it.
        if (!namedPipe.exists())
        {
            namedPipe.create(SpoolFile.SpoolFileMode.ReadAndWrite);
        }
        // The flag is set even when the ALTER SESSION fails, because setSessionPriority only
        // traces SQLExceptions, so a failed priority is not retried.
        if (!isSessionPrioritySet) {
            setSessionPriority();
            isSessionPrioritySet = true;
        }
        // The base class then drives the per-table insert, delete, DDL and commit callbacks below.
        super.applyUnitOfWork(unitOfWork);
    }

    @Override
    protected void applyInsertOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection) throws ApplyException
    {
        // An immediate or abort stop skips the batch entirely; a normal stop still applies it.
        if (getStopRequestState().isImmediateOrAbortStopRequested())
        {
            return;
        }
        int numInsertOps = bulkApplyOperationsCollection.getInsertOperations().size();
        if ( numInsertOps > 0 )
        {
            // The job-wide counter is raised before the load runs, so it also counts batches that
            // later fail or are refused by the queue.
            numberOfInsertOperationsApplied += numInsertOps;
            
            // The start is taken before the pipe and queue waits, so those waits count toward the
            // slow-operation threshold.
            long startTime = Clock.currentTimeMillis();
            NetezzaTargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata =
                (NetezzaTargetBulkApplyOperationsMetadata)                bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata();
            try
            {
                NzloadOptions nzLoadOptions = (NzloadOptions)targetBulkApplyOperationsMetadata.getBulkApplyOptions();
                // LOGDIR is written onto the table's shared options object on every batch, wrapped
                // in single quotes around the job's log folder.
                nzLoadOptions.setBulkApplyOption("LOGDIR", '\'' + loadLogFilesPath + '\'');
                nzLoadOptions.setRemoteSourceOption ();
                // Template arguments in order: full table name, assigned column list, pipe name,
                // and the options rendered as a string.
                String insertStringForNzload = MessageFormat.format(NetezzaNzloadApply.insertStringTemplateForNzload,
                                                                    targetBulkApplyOperationsMetadata.getTableFullName(),
                                                                    targetBulkApplyOperationsMetadata.getCommaSeparatedListOfAssignedColumns(),
                                                                    namedPipe.getName(),
                                                                    nzLoadOptions.getBulkApplyOptionsAsString());
                // Warnings left on the shared connection are cleared before this statement is
                // prepared.
                getDatabaseSession().getDbConnection().clearWarnings();
                PreparedStatement prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(insertStringForNzload);
                // operation type 1: insert load
                NetezzaLoadOperation nzloadOp = generateLoadOperation(1,
                                                                      prepareStatement,
                                                                      insertStringForNzload,
                                                                      bulkApplyOperationsCollection,
                                                                      namedPipe);
                // waiting for the signal that the pipe is ready - from the other thread
                NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault(getStopRequestState());
                // Blocks, polling every 100 ms, until the watcher reports that the pipe reader
                // finished the previous load; the signal carries the stop state into the wait.
                watcher.waitForReaderToFinishReading(namedPipe, watcherSignal, namedPipeReadyCheckIntervalMillis);
                boolean addedToQueue = false;
                // The pipe is flagged as about to be opened for write before the operation becomes
                // visible on the queue.
                namedPipe.setIsOpeningForWrite(true);
                long startQueueTime = System.currentTimeMillis();
                // A false return means the operation was not queued; then no data is sent and the
                // table statistics stay unchanged.
                addedToQueue = ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(nzloadOp);
                elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;

                if (addedToQueue) {
                    writeDebugInfo(namedPipe, insertStringForNzload);
                    // The flag brackets only the blocking open call, so isReadyToOpenPipe()
                    // reports true exactly while the writer is opening the pipe.
                    isReadyToOpenPipe = true;
                    namedPipe.open(SpoolFile.SpoolFileMode.WriteOnly);
                    isReadyToOpenPipe = false;
                    // The pipe is closed inside sendDataToSpoolFile once all images are written or
                    // a stop cuts the loop short.
                    long bytesSent = sendDataToSpoolFile(namedPipe, bulkApplyOperationsCollection.getInsertOperations());
                    targetBulkApplyOperationsMetadata.getTargetTable().incrApplyInserts(numInsertOps);
                    targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied( bytesSent );
                    long endTime = Clock.currentTimeMillis();
                    // Example: start 1000, end 12500 gives 11500 ms, which is above 10000, so
                    // numInsertOps is added as slow operations.
                    if (endTime - startTime > SLOW_OPERATION_THRESHOLD_MILLIS)
                    {
                        targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numInsertOps);
                    }
                } else {
                    // The removed pipe is recreated by applyUnitOfWork at the start of the next
                    // unit of work.
                    namedPipe.delete();
                }
            }
            catch (Throwable t)
            {
                // Any Throwable, including errors, is traced and the pipe closed, then wrapped as
                // a NativeApplyException with the original as cause.
                handleException(t, namedPipe);
                throw new NativeApplyException(new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage),
                                               t);
            }
        }
    }

    private void writeDebugInfo(SpoolFile spoolFile, String sqlString) {
        if (spoolFile.isWriteDebugFile()) {
            spoolFile.writeDebugInfo(sqlString);
        }
    }

    @Override
    protected void applyDeleteOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection) throws ApplyException
    {
        // Same stop rule as for inserts: only an immediate or abort stop skips the batch.
        if (getStopRequestState().isImmediateOrAbortStopRequested())
        {
            return;
        }
        int numDeleteOps = bulkApplyOperationsCollection.getDeleteOperations().size();
        if (numDeleteOps > 0)
        {
            // Counted before the load, as with inserts.
            numberOfDeleteOperationsApplied += numDeleteOps;
            
            long startTime = Clock.currentTimeMillis();
            NetezzaTargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata =
                (NetezzaTargetBulkApplyOperationsMetadata)                bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata();
            try
            {
                NzloadOptions nzLoadOptions = (NzloadOptions)targetBulkApplyOperationsMetadata.getBulkApplyOptions();
                nzLoadOptions.setBulkApplyOption("LOGDIR", '\'' + loadLogFilesPath + '\'');
                nzLoadOptions.setRemoteSourceOption ();
                String deleteStringForNzload = null;
                // Three statement shapes: nullable key with a null key value in this batch and
                // hash-join-on-null support; nullable key with a null value but no such support;
                // and the plain keyed delete in all other cases.
                if(targetBulkApplyOperationsMetadata.isKeyColumnNullable() && bulkApplyOperationsCollection.hasDeleteWithNullKeyValue())
                {
                    if(((TsNetezzaEnvironment)TsEnvironment.getEnvironment()).isHashJoinOnNullSupported())
                    {
                        // Arguments: table, key column list, pipe name, delete column definitions,
                        // options, and a join condition over aliases T1 and T2 built from the key
                        // column names.
                        deleteStringForNzload = MessageFormat.format(NetezzaNzloadApply.deleteStringTemplateForNzloadNullableKeyWhereNullHashJoinSupported,
                                                                    targetBulkApplyOperationsMetadata.getTableFullName(),
                                                                    targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                                                    namedPipe.getName(),
                                                                    targetBulkApplyOperationsMetadata.getDeleteSqlColumnDefinitions(),
                                                                    nzLoadOptions.getBulkApplyOptionsAsString(),
                                                                    getHashJoinString(targetBulkApplyOperationsMetadata.getKeyColumnNames(), "T1", "T2"));
                    }
                    else 
                    {
                        // Helper column names for ROW_ID, FLAG and MFLAG are escaped for the
                        // customer database and renamed with a numeric suffix if they clash with a
                        // key column name.
                        String row_id = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), 
                                                          DbUtils.escapeColumn("ROW_ID", targetPublisherProxy.getCustomerDatabaseName()));
                        String flag = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), 
                                                        DbUtils.escapeColumn("FLAG", targetPublisherProxy.getCustomerDatabaseName())); 
                        String mflag = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), 
                                                         DbUtils.escapeColumn("MFLAG", targetPublisherProxy.getCustomerDatabaseName()));
                        deleteStringForNzload = MessageFormat.format(NetezzaNzloadApply.deleteStringTemplateForNzloadNullableKey,
                                                                    targetBulkApplyOperationsMetadata.getTableFullName(),
                                                                    targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                                                    namedPipe.getName(),
                                                                    targetBulkApplyOperationsMetadata.getDeleteSqlColumnDefinitions(),
                                                                    nzLoadOptions.getBulkApplyOptionsAsString(),
                                                                    row_id,
                                                                    flag,
                                                                    mflag);
                    }
                }    
                else
                {
                    // Plain form: same first five arguments as the nullable-key variants, with no
                    // join condition or helper columns.
                    deleteStringForNzload = MessageFormat.format(NetezzaNzloadApply.deleteStringTemplateForNzload,
                                                                 targetBulkApplyOperationsMetadata.getTableFullName(),
                                                                 targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                                                 namedPipe.getName(),
                                                                 targetBulkApplyOperationsMetadata.getDeleteSqlColumnDefinitions(),
                                                                 nzLoadOptions.getBulkApplyOptionsAsString());
                } 
                getDatabaseSession().getDbConnection().clearWarnings();
                PreparedStatement prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(deleteStringForNzload);
                // operation type 2: delete load
                NetezzaLoadOperation nzloadOp = generateLoadOperation(2,
                                                                      prepareStatement,
                                                                      deleteStringForNzload,
                                                                      bulkApplyOperationsCollection,
                                                                      namedPipe);
                // waiting for the signal that the pipe is ready - from the other thread
                NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault(getStopRequestState());
                // The same wait, queue, open and send sequence as for inserts follows, except that
                // deletes send key images only.
                watcher.waitForReaderToFinishReading(namedPipe, watcherSignal, namedPipeReadyCheckIntervalMillis);
                boolean addedToQueue = false;
                namedPipe.setIsOpeningForWrite(true);
                long startQueueTime = System.currentTimeMillis();
                // A refusal here also deletes the pipe and sends nothing.
                addedToQueue = ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(nzloadOp);
                elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;

                if (addedToQueue) {
                    writeDebugInfo(namedPipe, deleteStringForNzload);
                    isReadyToOpenPipe = true;
                    namedPipe.open(SpoolFile.SpoolFileMode.WriteOnly);
                    isReadyToOpenPipe = false;
                    long bytesSent = sendDataToSpoolFile(namedPipe, bulkApplyOperationsCollection.getDeleteOperations());
                    // Only deletes that reached the queue are added to the table's applied-delete
                    // statistics.
                    targetBulkApplyOperationsMetadata.getTargetTable().incrApplyDeletes( numDeleteOps );
                    targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied( bytesSent );
                    long endTime = Clock.currentTimeMillis();
                    if (endTime - startTime > SLOW_OPERATION_THRESHOLD_MILLIS)
                    {
                        targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numDeleteOps);
                    }
                } else {
                    namedPipe.delete();
                }
            } catch (Throwable t)
            {
                // Same failure path as inserts: trace, close the pipe, and rethrow wrapped.
                handleException(t, namedPipe);
                throw new NativeApplyException(new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage),
                                               t);
            }
        }
    }
    
    /**
     * Joins one "alias1.col /=/ alias2.col" term per key column with " AND ". Example: keys [A, B]
     * with T1 and T2 give "T1.A /=/ T2.A AND T1.B /=/ T2.B". An empty list gives an empty string.
     */
    private String getHashJoinString(ArrayList<String> keyColNames, String table1Alias, String table2Alias)
    {
        String hashJoinString = "";
        boolean isAndRequired = false;
        for(String keyColName : keyColNames)
        {
            if(isAndRequired)
            {
                hashJoinString += " AND ";                
            }
            isAndRequired = true;
            hashJoinString += (table1Alias + '.' + keyColName + " /=/ " + table2Alias + '.' + keyColName);
        }
        return hashJoinString;
    }
    
    /**
     * Returns defaultName unless it already appears in names. Otherwise it treats the last
     * character as the closing quote and inserts an increasing number before it. For example, a
     * quoted FLAG already present becomes quoted FLAG1, or FLAG2 if FLAG1 is also taken. Matching
     * is exact string equality.
     */
    private String getTempColumnName(ArrayList<String> names, String defaultName)
    {
        if (!names.contains(defaultName))
        {
            return defaultName;
        }
        int i = 1;
        String defaultNameWithoutEndingQuote = defaultName.substring(0, defaultName.length() - 1);
        String endingQuote = defaultName.substring(defaultName.length() - 1);
        while (names.contains(defaultNameWithoutEndingQuote + i + endingQuote))
        {
            i++;
        }
        return defaultNameWithoutEndingQuote + i + endingQuote;
    }
    
    private void handleException(Throwable t, SpoolFile spoolFile)
    {
        // Tracing happens before the close, so the original failure is recorded even if closing
        // also fails.
        Trace.traceAlways(t);
        if (spoolFile != null)
        {
            try
            {
                // A close failure is swallowed so the caller rethrows the original failure, not
                // the close error.
                spoolFile.close();
            }
            catch (IOException ioEx)
            {
            }
        }
    }

    /**
     * Builds the queue entry for one load. It carries the prepared statement, its SQL text, the
     * job's three nzload folders, the table name and mapping context, and the row count the load
     * is expected to affect.
     */
    private NetezzaLoadOperation generateLoadOperation(int operationType,
                                                       PreparedStatement preparedStatement,
                                                       String loadStatementString,
                                                       TargetBulkApplyOperationsContainer bulkApplyOperationsCollection,
                                                       SpoolFile spoolFile)
    {
        NetezzaLoadOperation nzloadOp = new NetezzaLoadOperation();
        nzloadOp.setTargetMappingContext(bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata().getTargetMappingContext());
        nzloadOp.setOperationType(operationType);
        nzloadOp.setLoadStatement(preparedStatement);
        if (Trace.isOn())
        {
            Trace.traceAlways("loadStatementString=" + loadStatementString);
        }
        nzloadOp.setNzloadStatementString(loadStatementString);
        nzloadOp.setNzloadLogFolder(loadLogFilesPath);
        nzloadOp.setLoadErrFilesPath(loadErrFilesPath);
        nzloadOp.setLoadLogFilesArchivePath(loadLogFilesArchivePath);
        // operation type 2 is a delete load, everything else counts inserts
        if(operationType == 2)
        {
            nzloadOp.setExpectedNumberOfAffectedRows(bulkApplyOperationsCollection.getDeleteOperations().size());
        }
        else
        {
            nzloadOp.setExpectedNumberOfAffectedRows(bulkApplyOperationsCollection.getInsertOperations().size());
        }
        if (Trace.isOn())
        {
            Trace.traceAlways("Created a new NetezzaLoadOperation " + nzloadOp + " with spoolFile " + spoolFile);
        }
        // The table name comes from the same metadata that was used to format the statement.
        nzloadOp.setTableName(((NetezzaTargetBulkApplyOperationsMetadata) bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata()).getTableFullName().getFullTableName());
        return nzloadOp;
    }

    /**
     * Pulls operations with next() until it returns null, writing each image to the pipe and
     * summing the byte counts the writes return. Deletes contribute only their key-column image;
     * other types contribute the full image. An immediate or abort stop ends the loop early, but
     * the pipe is still closed and the partial total is still counted.
     */
    private long sendDataToSpoolFile(SpoolFile spoolFile,
                                    TargetBulkApplyOperationHashMap operations) throws IOException
    {
        long startSendTime = System.currentTimeMillis();
        long totalBytesSent = 0;
        TargetBulkApplyOperation operation = operations.next();
        while (operation != null && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            byte[] image;
            if (operation.getApplyOperationType() == OperationType.DELETE)
            {
                image = operation.getKeyColumnsImage();
            }
            else
            {
                image = operation.getImage();
            }
            int bytesReturn = spoolFile.write(image);
            totalBytesSent += bytesReturn;
            operation = operations.next();
        }
        // Not in a finally block; if a write throws, the caller's handleException closes the pipe
        // instead.
        spoolFile.close();
        this.totalBytesWrittenToNamedPipe += totalBytesSent;
        // A batch that wrote no bytes leaves the last-apply timestamp unchanged.
        if (totalBytesSent > 0)
        {
            this.LastApplyTimestamp = Clock.currentTimeMillis(); 
        }
        elapsedTimeSendDataToNamedPipeMs += System.currentTimeMillis() - startSendTime;
        return totalBytesSent;
    }

    /**
     * Example: fast-load path /data/fl and subscription SUB1 give /data/fl/SUB1/load/ with log/,
     * archive/ and err/ under it. A missing trailing separator is added first. The mkdirs results
     * are not checked.
     */
    private void createNzloadPaths(String subName)
    {
        nzloadSpoolPath = TsProperties.getFastLoadPath();
        if (!nzloadSpoolPath.endsWith(File.separator))
        {
            nzloadSpoolPath = nzloadSpoolPath + File.separator;
        }
        nzloadSpoolPath = nzloadSpoolPath + subName + File.separator + "load" + File.separator; 
        new File(nzloadSpoolPath).mkdirs();
        loadLogFilesPath = nzloadSpoolPath + "log" + File.separator;
        new File(loadLogFilesPath).mkdirs();
        loadLogFilesArchivePath = nzloadSpoolPath + "archive" + File.separator;
        new File(loadLogFilesArchivePath).mkdirs();
        loadErrFilesPath = nzloadSpoolPath + "err" + File.separator;
        new File(loadErrFilesPath).mkdirs();
    }

    @Override
    protected void releaseApplyTargetDbSessionAndSetPipelineCompletionCode(boolean stoppedNormally)
    {
    }

    @Override
    protected void stopBulkApplyJobs() 
    {
        // isStopping is set on every call, before the duplicate check.
        isStopping = true;
        if (stopEntrySent == false)
        {
            // A bare type 3 entry with no statement, context or bookmark data.
            NetezzaLoadOperation stopOp = new NetezzaLoadOperation();
            // operation type 3: stop job
            stopOp.setOperationType(3);
            long startQueueTime = System.currentTimeMillis();
            ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(stopOp);
            elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;
            stopEntrySent = true;
            Trace.traceAlways("Sending STOP.");
        }
        else
        {
            Trace.traceAlways("STOP has been sent.");
        }
    }

    @Override
    protected void processClearOperation(TargetOperationIf operation) throws CriticalTargetReplicationException
    {
        // operation type 5: clear
        sendLoadOpWithBookmark(operation, 5);
    }

    @Override
    protected void processDdlOperations(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context)
    {
        // operation type 10: DDL
        sendUnitOfWorkWithBookmark(unitOfWork, context, 10);
    }

    @Override
    protected void processCommit(TargetOperationIf commitOp) throws TargetReplicationException, ApplyException, SQLException
    {
        // Only apply thread 0 queues a set-bookmark entry (type 6) ahead of the commit; other
        // threads queue only the commit or report-position entry.
        int applyThreadId = getApplyThreadID();
        if (applyThreadId == 0)
        {
            setBookmark(commitOp);
        }
        writeBookmarksAndCommit(commitOp);
        // Commit time and count advance once the entries are queued, not when the queue processes
        // them.
        m_LastCommitTime = Clock.currentTimeMillis();
        numberOfUowCommited++;

        // Latency details are not recorded while the job is draining.
        if (!draining)
        {
            saveLatencyRelatedInformation((TargetOperation)commitOp);
        }
    }

    @Override
    protected void handleCheckPointMessage(TargetUnitOfWork targetUnitOfWork)
    {
        // The unit of work is cast directly to TargetCheckpointOperation, so any other message
        // type reaching here throws ClassCastException.
        TargetCheckpointOperation checkpointOp = (TargetCheckpointOperation)targetUnitOfWork;
        if (checkpointOp.getPrepareToCommit())
        {
            preparedToCommit = true;
        }
        else
        {
            preparedToCommit = false;
        }

        // The queued checkpoint carries this thread's id, the unit's latch and the current
        // prepare-to-commit flag.
        NetezzaLoadOperation loadOperation = NetezzaLoadOperation.createCheckPointOperation(getApplyThreadID(),
                                                                                     targetUnitOfWork.getCheckpointLatch(), preparedToCommit);
        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;
    }
    
    @Override
    protected void handleOptimizerNotificationObject(OptimizerNotification notificationObject, long uowId)
    {
    }

    @Override
    protected void handleOptimisticMessage(TargetUnitOfWork targetUnitOfWork)
    {
        // This job treats optimistic messages as impossible and fails with an AssertionError if
        // one arrives.
        throw new AssertionError("We should not receive these messages.");
    }

    @Override
    protected void setBookmark(TargetOperationIf operation)
    {
        // operation type 6: set bookmark
        sendLoadOpWithBookmark(operation, 6);
    }

    @Override
    protected void writeBookmarksAndCommit(TargetOperationIf operation) throws TargetReplicationException, ApplyException
    {
        // operation type 4: commit, 7: report position
        int opType = 4;
        if (operation.getApplyOperationType() == OperationType.REPORT_POSITION)
        {
            opType = 7;
        }
        sendLoadOpWithBookmark(operation, opType);
    }

    /**
     * Wraps a single operation with this thread's id, its mapping context and the bookmark
     * storage; type 5 also carries jdbcApply. Time spent blocked on the queue is added to the
     * queue-wait statistic.
     */
    private void sendLoadOpWithBookmark(TargetOperationIf operation, int opType)
    {
        NetezzaLoadOperation loadOperation = new NetezzaLoadOperation();
        loadOperation.setOperationType(opType);
        loadOperation.setOriginalOp(operation);
        loadOperation.setApplyThreadId(getApplyThreadID());
        loadOperation.setTargetMappingContext(operation.getTargetMappingContext());
        if (opType == 5)
        {
            loadOperation.setApply(jdbcApply);
        }
        loadOperation.setTsBookmarksStorage(tsBookmarksStorage);
        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;
    } 

    /**
     * Like sendLoadOpWithBookmark, but carries a whole unit of work with a caller-supplied context
     * and always attaches jdbcApply.
     */
    private void sendUnitOfWorkWithBookmark(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context, int opType)
    {
        NetezzaLoadOperation loadOperation = new NetezzaLoadOperation();
        loadOperation.setOperationType(opType);
        loadOperation.setUnitOfWork(unitOfWork);
        loadOperation.setApplyThreadId(getApplyThreadID());
        loadOperation.setTargetMappingContext(context);
        loadOperation.setApply(jdbcApply);
        loadOperation.setTsBookmarksStorage(tsBookmarksStorage);
        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;
    }

    /** getter methods **/

    public boolean isStopping() {
        return isStopping;
    }

    public boolean isReadyToOpenPipe() {
        return isReadyToOpenPipe;
    }

        /** TS Statistics getters **/
    @TsStatistic
    public long getTimeSpentWaitingForPipeToBeReady()
    {
        // Both values come from the job's single watcher; the second getter reports the watcher's
        // real wait time in milliseconds.
        return watcher.getTimeSpentWaitingForNetezzaToReadFromPipe();
    }

    @TsStatistic
    public long getTimeSpentWaitingForPipeToBeReadyInMillis()
    {
        return watcher.getRealTimeSpentWaitingForNetezzaToReadFromPipe();
    }
    
    /**
     * Looks up a priority by the session's database name in the configured map. It does nothing
     * when there is no map or no entry for that name. An SQLException is only traced, and the
     * statement is closed in every case.
     */
    private void setSessionPriority()
    {
        String dbName = getDatabaseSession().getDbname();
        
        HashMap<String,String> sessionPrioritiesMap = TsProperties.getNetezzaSessionPriorities();
        if (sessionPrioritiesMap != null)
        {
            String sessionPriorityString = sessionPrioritiesMap.get(dbName);
            if (sessionPriorityString != null)
            {
                Statement stmt = null;
                // The priority string is placed into the SQL as given, with no quoting.
                String alterSessionSql = MessageFormat.format(ALTER_SESSION_PRIORITY, sessionPriorityString);
                try
                {
                    stmt = getDatabaseSession().getDbConnection().createStatement();
                    stmt.execute(alterSessionSql);
                    Trace.traceAlways("Executed set session priority: " + alterSessionSql);
                }
                catch (SQLException e)
                {
                    Trace.traceAlways(e);
                }
                finally
                {
                    DbUtils.closeStatement(stmt);
                }
            }
        }
    }
}
