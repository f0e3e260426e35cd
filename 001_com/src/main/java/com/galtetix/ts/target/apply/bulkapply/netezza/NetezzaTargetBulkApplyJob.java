/*
 * Applies bulk-apply batches to a Netezza target by building INSERT or DELETE statements that read
 * an external table backed by a named-pipe spool file. Each statement is wrapped in a load
 * operation and queued on the node, and then the row images are streamed into the pipe once a
 * reader opens it. Commits, bookmarks, clears, DDL, checkpoints and the stop request are also
 * wrapped as load operations with numeric types and put on that same node queue, so data loads and
 * control entries share one channel. Session priority is set once, before the first unit of work,
 * from a per-database property map. The constructor creates the spool, log, archive and error
 * directories.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCheckpointOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.db.dblayer.ColumnInfo;
import com.galtetix.ts.jdbcagent.db.dblayer.JDBCNetezzaConnection;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeWatcherSignalDefault;
import com.galtetix.ts.target.apply.bulkapply.NamedPipeWatcherSignalInterface;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyJob;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyNode;
import com.galtetix.ts.target.apply.netezza.fastload.NzloadOptions;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashMap;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsMetadata;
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

/**
 * Per-job state is the set of nzload directories, computed once in the constructor, plus two
 * one-shot flags: one guards session-priority setup and one guards sending the stop entry.
 */
public class NetezzaTargetBulkApplyJob extends TargetBulkApplyJob
{
    /**
     * Holds "<fast-load path>/<subscription>/load/" and always ends in a separator. For example,
     * fast-load path "/data/fl" and subscription "SUB1" give "/data/fl/SUB1/load/" on Unix, and
     * the three paths below are subdirectories of it.
     */
    private String nzloadSpoolPath;
    private String loadLogFilesPath;
    /**
     * The archive and error paths are not used in any statement here; they are only handed to each
     * load operation.
     */
    private String loadLogFilesArchivePath;
    private String loadErrFilesPath;

    /**
     * MessageFormat puts the configured priority text in place of {0} verbatim, with no quoting.
     */
    private final static String ALTER_SESSION_PRIORITY = "ALTER SESSION SET PRIORITY TO {0}";
    /**
     * Becomes true after the first unit of work even when no priority is configured or the ALTER
     * fails, so the lookup and the attempt happen at most once per job.
     */
    private boolean isSessionPrioritySet;
    
    /**
     * Ensures only one stop entry reaches the load queue even if stopBulkApplyJobs is called
     * repeatedly.
     */
    private boolean stopEntrySent = false;
    
    public NetezzaTargetBulkApplyJob(TargetBulkApplyNode node, SpoolFile spoolFile) throws CdcConfigurationException, EnvironmentUserException
    {
        // The base constructor must run first; the directory layout then uses the subscription
        // name taken from the node.
        super(node, spoolFile);

        // Now, create Nzload's path
        createNzloadPaths(node.getSubscriptionName());

        isSessionPrioritySet = false;
    }
    
    /**
     * Apply routine for Bulk Apply
     *
     * @param unitOfWork
     * @throws java.sql.SQLException
     * @throws IOException
     * @throws TargetReplicationException
     * @throws ApplyException
     */
    @Override
    protected void applyUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork) throws SQLException, IOException, TargetReplicationException, ApplyException
    {
        // Runs before the base apply so that any statements run for this unit of work use the
        // session that the priority was applied to.
        if (!isSessionPrioritySet) {
          setSessionPriority();
          isSessionPrioritySet = true;
        }
     
        super.applyUnitOfWork(unitOfWork);
    }

    /**
     * Apply routine for insert operations of Bulk Apply UOW
     *
     * @param bulkApplyOperationsCollection
     * @param uowId
     * @throws ApplyException
     */
    @Override
    protected void applyInsertOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId) throws ApplyException
    {
        // An immediate or abort stop skips the whole batch without touching counters, the queue or
        // the spool file; any other stop state still applies it.
        if(getStopRequestState().isImmediateOrAbortStopRequested())
            return;

        int numInsertOps = bulkApplyOperationsCollection.getInsertOperations().size();

        if (numInsertOps > 0)
        {
            // The counter is bumped before anything is queued or written, so it also counts
            // operations whose apply later throws or whose load is not queued.
            numberOfInsertOperationsApplied += numInsertOps;
            long startTime = Clock.currentTimeMillis();

            TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata = bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata();
            PreparedStatement prepareStatement = null;

            try
            {
                // The cast expects Netezza metadata to carry NzloadOptions; a ClassCastException
                // would land in the Throwable catch below and surface as a NativeApplyException.
                NzloadOptions nzLoadOptions = (NzloadOptions)targetBulkApplyOperationsMetadata.getBulkApplyOptions();

                // Set the log file option
                nzLoadOptions.setBulkApplyOption("LOGDIR", '\'' + loadLogFilesPath + '\'');
                nzLoadOptions.setRemoteSourceOption();

                // The doubled quotes around {2} are MessageFormat's escape for a literal single
                // quote. A spool file named "p1" therefore yields "... SELECT * FROM EXTERNAL 'p1'
                // USING ...", with the table name, column list and nzload options filling the
                // other slots.
                String insertStringForNzload = MessageFormat.format("INSERT INTO {0} ({1}) SELECT * FROM EXTERNAL ''{2}'' USING {3}",
                                                                    targetBulkApplyOperationsMetadata.getTableFullName(),
                                                                    targetBulkApplyOperationsMetadata.getCommaSeparatedListOfAssignedColumns(),
                                                                    spoolFile.getName(),
                                                                    nzLoadOptions.getBulkApplyOptionsAsString());
                
                // Clearing first means any warnings found on the connection afterwards belong to
                // this statement.
                getDatabaseSession().getDbConnection().clearWarnings();
                prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(insertStringForNzload);

                // Create a load operation (type 1 = insert)
                NetezzaLoadOperation nzloadOp = generateLoadOperation(1, prepareStatement, insertStringForNzload, bulkApplyOperationsCollection, spoolFile);

                // add the operation to the queue of operations
                NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault(getStopRequestState());
                // The same spool file is reused from batch to batch, so this waits for any earlier
                // reader of it to finish first. The signal is built from the stop-request state,
                // and 100L is passed through as given.
                watcher.waitForReaderToFinishReading(spoolFile, watcherSignal, 100L);
                
                boolean addedToQueue = false;
                // The spool file is flagged as about to be opened for write before the load
                // operation is enqueued.
                spoolFile.setIsOpeningForWrite(true);

                long startQueueTime = System.currentTimeMillis();
                // Time spent blocked while enqueuing is added to
                // elapsedTimeBlockedByLoadOperationQueueMs; every enqueue in this class uses the
                // same timing pattern.
                addedToQueue = ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(nzloadOp);
                elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);

                // When the load is not queued, nothing is written to the pipe and the else branch
                // removes the spool file instead.
                if (addedToQueue)
                {
                    writeDebugInfo(spoolFile, insertStringForNzload);

                    // open the named pipe for write (this call will be blocked until the reader opens the pipe for read)
                    isReadyToOpenPipe = true;
                    spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
                    isReadyToOpenPipe = false;

                    // Put the data into the pipe
                    TargetMappingContext targetMappingContext = targetBulkApplyOperationsMetadata.getTargetMappingContext();
                    // Without a mapping context no rows are written; closing at once still gives
                    // the reader its end of file, so the queued statement sees an empty external
                    // table.
                    if (targetMappingContext != null)
                    {
                        long bytesSent = sendDataToSpoolFile(spoolFile, bulkApplyOperationsCollection.getInsertOperations());
                        // Table statistics are updated only when rows were actually sent through
                        // the mapping-context path.
                        targetBulkApplyOperationsMetadata.getTargetTable().incrApplyInserts(numInsertOps);
                        targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied(bytesSent);
                    }
                    else
                    {
                        spoolFile.close();
                    }

                    // See if we're supposed to file a warning regarding slow db operation
                    long endTime = Clock.currentTimeMillis();

                    // The 10 s threshold is measured from before the statement was built, so queue
                    // blocking and pipe writing count too. For example, start 1000 and end 12500
                    // give 11500 > 10000, and the slow counter then grows by the batch size, not
                    // by 1.
                    if (endTime - startTime > 10000L)
                    {
                        targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numInsertOps);
                    }
                }
                else
                {
                    // Nzload operation was not added to the queue, so we should just delete the spoolfile
                    spoolFile.delete();
                }

            }
            catch (Throwable t)
            {
                // The statement is closed here because no load operation took ownership of it.
                // handleException gets the spool file, and every throwable, including Errors, is
                // rethrown as a NativeApplyException so callers see only ApplyException.
                DbUtils.closeStatement(prepareStatement);
                handleException(t, spoolFile);
                throw new NativeApplyException(new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), t);
            }
        }
    }

    /**
     * Apply routine for delete operations of Bulk Apply UOW
     *
     * @param bulkApplyOperationsCollection
     * @param uowId
     * @throws ApplyException
     */
    @Override
    protected void applyDeleteOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId) throws ApplyException
    {
        if(getStopRequestState().isImmediateOrAbortStopRequested())
            return;

        int numDeleteOps = bulkApplyOperationsCollection.getDeleteOperations().size();
        if (numDeleteOps > 0)
        {
            numberOfDeleteOperationsApplied += numDeleteOps;
            long startTime = Clock.currentTimeMillis();

            TargetBulkApplyOperationsMetadata targetBulkApplyOperationsMetadata = bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata();
            
            PreparedStatement prepareStatement = null;

            try
            {
                NzloadOptions nzLoadOptions = (NzloadOptions)targetBulkApplyOperationsMetadata.getBulkApplyOptions();

                // Set the log file option
                nzLoadOptions.setBulkApplyOption("LOGDIR", '\'' + loadLogFilesPath + '\'');

                // Set the REMOTESOURCE option
                nzLoadOptions.setRemoteSourceOption();

                String deleteStringForNzload = null;
                // Only the key columns are declared for the external table, matching the key-only
                // images sendDataToSpoolFile writes for deletes; a null key list yields "()".
                String columnDefinitionString = "(" + getKeyColumnDefinitionString(targetBulkApplyOperationsMetadata.getTargetMappingContext()) + ")";

                // The special forms are used only when a key column is nullable and this batch
                // really holds a null key value. The plain IN form below cannot match such rows,
                // because NULL = NULL is not true in SQL.
                if (targetBulkApplyOperationsMetadata.isKeyColumnNullable() && bulkApplyOperationsCollection.hasDeleteWithNullKeyValue())
                {
                	// Casts the environment to the Netezza environment to learn whether the
                	// database accepts the /=/ join used in this branch.
                	if (((TsNetezzaEnvironment)TsEnvironment.getEnvironment()).isHashJoinOnNullSupported())
	                {
	                	// The database supports the HASH /=/ join in the DELETE statement
	                    deleteStringForNzload = MessageFormat.format("DELETE FROM {0} WHERE ROWID IN (SELECT T1.ROWID FROM {0} T1 INNER JOIN (SELECT {1} FROM EXTERNAL ''{2}'' {3} USING {4}) T2 ON {5})",
                                targetBulkApplyOperationsMetadata.getTableFullName(),
                                targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                spoolFile.getName(), columnDefinitionString,
                                nzLoadOptions.getBulkApplyOptionsAsString(),
                                getHashJoinString(targetBulkApplyOperationsMetadata.getKeyColumnNames(), "T1", "T2"));
	                }
	                else
	                {
	                	// No HASH /=/ join support, match null keys through a union with flag columns
	                	String row_id = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), DbUtils.escapeColumn("ROW_ID", targetPublisherProxy.getCustomerDatabaseName()));
	                	String flag   = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), DbUtils.escapeColumn("FLAG", targetPublisherProxy.getCustomerDatabaseName()));
	                	String mflag  = getTempColumnName(targetBulkApplyOperationsMetadata.getKeyColumnNames(), DbUtils.escapeColumn("MFLAG", targetPublisherProxy.getCustomerDatabaseName()));
	                	// Target rows are tagged flag 1 with their ROWID, and external rows are
	                	// tagged flag 2 with a NULL row id. The window MAX over each key group is
	                	// 2 whenever an external row shares the key, and PARTITION BY groups NULLs
	                	// together. So a target row (5, NULL) paired with an external (5, NULL)
	                	// gets MAX 2 and is deleted, while a target row (6, NULL) with no partner
	                	// keeps MAX 1.
	                	deleteStringForNzload = MessageFormat.format("DELETE FROM {0} WHERE ROWID IN (SELECT {5} FROM ( SELECT {5}, {6}, MAX({6}) OVER (PARTITION BY {1}) AS {7} FROM (SELECT ROWID AS {5}, 1 AS {6}, {1} FROM {0} UNION ALL SELECT NULL::BIGINT AS {5}, 2 AS {6}, {1} FROM EXTERNAL ''{2}'' {3} USING {4}) x ) y WHERE {6} = 1 AND {7} = 2 )",
                                targetBulkApplyOperationsMetadata.getTableFullName(),
                                targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                spoolFile.getName(), columnDefinitionString,
                                nzLoadOptions.getBulkApplyOptionsAsString(), row_id, flag, mflag);
	                }
                }
                else
                {
                    // This is the common case: a tuple IN against the external key list, used when
                    // null keys cannot occur in this batch.
                    deleteStringForNzload = MessageFormat.format("DELETE FROM {0} WHERE ({1}) IN (SELECT {1} FROM EXTERNAL ''{2}'' {3} USING {4})",
                                                            targetBulkApplyOperationsMetadata.getTableFullName(),
                                                            targetBulkApplyOperationsMetadata.getCommaSeparatedListOfKeyColumns(),
                                                            spoolFile.getName(), columnDefinitionString,
                                                            nzLoadOptions.getBulkApplyOptionsAsString());
                }

                getDatabaseSession().getDbConnection().clearWarnings();
                prepareStatement = getDatabaseSession().getDbConnection().prepareStatement(deleteStringForNzload);

                // Create a load operation (type 2 = delete)
                NetezzaLoadOperation nzloadOp = generateLoadOperation(2, prepareStatement, deleteStringForNzload, bulkApplyOperationsCollection, spoolFile);

                // add the operation to the queue of operations
                NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault(getStopRequestState());
                watcher.waitForReaderToFinishReading(spoolFile, watcherSignal, 100L);
                
                boolean addedToQueue = false;
                spoolFile.setIsOpeningForWrite(true);

                long startQueueTime = System.currentTimeMillis();
                addedToQueue = ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(nzloadOp);
                elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);

                if (addedToQueue)
                {
                    writeDebugInfo(spoolFile, deleteStringForNzload);

                    // open the named pipe for write (this call will be blocked until the reader opens the pipe for read)
                    isReadyToOpenPipe = true;
                    spoolFile.open(SpoolFile.SpoolFileMode.WriteOnly);
                    isReadyToOpenPipe = false;

                    // Put the data into the pipe
                    TargetMappingContext targetMappingContext = targetBulkApplyOperationsMetadata.getTargetMappingContext();
                    if (targetMappingContext != null)
                    {
                        long bytesSent = sendDataToSpoolFile(spoolFile, bulkApplyOperationsCollection.getDeleteOperations());
                        targetBulkApplyOperationsMetadata.getTargetTable().incrApplyDeletes(numDeleteOps);
                        targetBulkApplyOperationsMetadata.getTargetTable().updateBytesApplied(bytesSent);
                    }
                    else
                    {
                        spoolFile.close();
                    }

                    // See if we're supposed to file a warning regarding slow db operation
                    long endTime = Clock.currentTimeMillis();
                    if (endTime - startTime > 10000L)
                    {
                        targetBulkApplyOperationsMetadata.getTargetTable().incrTableSlowDbOperations(numDeleteOps);
                    }
                }
                else
                {
                    // Nzload operation was not added to the queue, so we should just delete the spoolfile
                    spoolFile.delete();
                }
            }
            catch (Throwable t)
            {
                DbUtils.closeStatement(prepareStatement);
                handleException(t, spoolFile);
                throw new NativeApplyException(new LocalizableString(ResourceKey.NetezzaNativeApplyException_NativeMessage), t);
            }
        }
    }

    /**
     * Returns at once; this job has nothing to block on here before continuing.
     */
    @Override
    protected void waitForLastOperationToBeApplied() throws ApplyException
    {
    	// nothing to wait for with nzload operations
    }
    
    /**
     * Get the column definitions of the key columns, used for the external table in the delete statements
     *
     * @param mappingContext
     * @return
     * @throws AgentException 
     */
    private static String getKeyColumnDefinitionString(TargetMappingContext mappingContext) throws AgentException
    {
    	// A null key list gives an empty definition string instead of an exception.
    	ArrayList<ColumnInfo> colList = mappingContext.getKeyColumns();
    	String columnDefinitionsForDelete = "";
    	if (colList != null)
    	{
    		columnDefinitionsForDelete = JDBCNetezzaConnection.getColumnDefinitionsString(colList);
    	}

    	return columnDefinitionsForDelete;
    }

    /**
     * Get the hash join condition on the key columns for the delete statement with null key values
     * 
     * @return
     */
    private String getHashJoinString(ArrayList<String> keyColNames, String table1Alias, String table2Alias)
    {
        // Builds one "/=/" term per key column, joined with AND only between terms. Keys [A, B]
        // with aliases T1 and T2 give "T1.A /=/ T2.A AND T1.B /=/ T2.B", and an empty list gives
        // "".
        StringBuffer hashJoinString = new StringBuffer();

        boolean isAndRequired = false;
        for (String keyColName : keyColNames)
        {
            if (isAndRequired)
            {
                hashJoinString.append(" AND ");
            }
            isAndRequired = true;

            hashJoinString.append(table1Alias).append('.').append(keyColName).append(" /=/ ").append(table2Alias).append('.').append(keyColName);
        }

        return hashJoinString.toString();
    }
    
    /**
     * Returns the default name when no key column already uses it. Otherwise it inserts the first
     * free number before the final character; with default "FLAG" in quotes and names holding
     * "FLAG" and "FLAG1", the result is "FLAG2". Matching is by exact, case-sensitive string
     * equality.
     */
    private String getTempColumnName(ArrayList<String> names, String defaultName)
    {
    	if (!names.contains(defaultName))
    	{
    		return defaultName;
    	}
    	else
    	{
    		int i = 1;
        	String defaultNameWithoutEndingQuote = defaultName.substring(0, defaultName.length() - 1);
        	String endingQuote = defaultName.substring(defaultName.length() - 1);
    		while (names.contains(defaultNameWithoutEndingQuote + i + endingQuote))
        	{
        		i++;
        	}
    		return defaultNameWithoutEndingQuote + i + endingQuote;
    	}
    }

    /**
     * Bundles everything the queue consumer needs for one load: the prepared statement and its
     * text, the mapping context, the log, archive and error directories, the table name and the
     * expected row count.
     */
    private NetezzaLoadOperation generateLoadOperation(int operationType, PreparedStatement preparedStatement,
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

        // type 2 = delete
        if (operationType == 2)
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

        nzloadOp.setTableName(bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata().getTableFullName().getFullTableName());

        return nzloadOp;
    }

    /**
     * Send all the data within the spoolFile to the named pipe
     *
     * @param spoolFile
     * @param operations
     * @throws IOException
     * @return The number of bytes sent to the named pipe
     */
    @Override
    protected long sendDataToSpoolFile(SpoolFile spoolFile, TargetBulkApplyOperationHashMap operations) throws IOException
    {
        // Writes the operations in iteration order until they run out, the reader stops reading,
        // or an immediate or abort stop is requested. Operations left unwritten are dropped, but
        // the pipe is still closed so the reader gets its end of file, and the return value counts
        // only bytes actually written.
        long startSendTime = System.currentTimeMillis();
        long totalBytesSent = 0l;
        // next() works as an iterator, where null means the map is exhausted, including when it is
        // empty from the start.
        TargetBulkApplyOperation operation = operations.next();
        while (operation != null && spoolFile.isBeingRead() && !getStopRequestState().isImmediateOrAbortStopRequested())
        {
            byte[] image;

            //for delete operation, use keyColumnImage to save space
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

            //send next 
            operation = operations.next();
        }

        // Close the named pipe (this would cause its inputstream side to get an EOF)
        spoolFile.close();

        // The job-wide byte total grows on every call, but the last-apply timestamp moves only
        // when at least one byte was sent.
        totalBytesWrittenToNamedPipe += totalBytesSent;
        if (totalBytesSent > 0)
        {
            LastApplyTimestamp = Clock.currentTimeMillis();
        }
        elapsedTimeSendDataToNamedPipeMs += (System.currentTimeMillis() - startSendTime);

        return totalBytesSent;
    }

    /**
     * Create all the paths for nzload
     * @param subName
     */
    private void createNzloadPaths(String subName)
    {
        // Appends a separator only when missing, so the fast-load path works with or without a
        // trailing one.
        nzloadSpoolPath = TsProperties.getFastLoadPath();
        if (!nzloadSpoolPath.endsWith(File.separator))
        {
            nzloadSpoolPath = nzloadSpoolPath + File.separator;
        }

        nzloadSpoolPath = nzloadSpoolPath + subName + File.separator + "load" + File.separator;
        // Each directory is created with mkdirs, so missing parent directories are created too.
        FileAction action = new FileAction(new File(nzloadSpoolPath));
        action.mkdirs();

        // Create the load statement's log files path as well
        loadLogFilesPath = nzloadSpoolPath + "log" + File.separator;
        action = new FileAction(new File(loadLogFilesPath));
        action.mkdirs();
        
        loadLogFilesArchivePath = nzloadSpoolPath + "archive" + File.separator;
        action = new FileAction(new File(loadLogFilesArchivePath));
        action.mkdirs();
        
        loadErrFilesPath = nzloadSpoolPath + "err" + File.separator;
        action = new FileAction(new File(loadErrFilesPath));
        action.mkdirs();
    }
    
    @Override
    protected void stopBulkApplyJobs()
    {
        // isStopping is set on every call, even when the stop entry has already been sent.
        this.isStopping = true; 
    	
        if(!stopEntrySent)
        {
        	// The stop entry carries only its type: no statement, context or thread id.
        	NetezzaLoadOperation stopOp = new NetezzaLoadOperation();
            // type 3 = stop
            stopOp.setOperationType(3);
                        
            long startQueueTime = System.currentTimeMillis();
            ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(stopOp);
            elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
            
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
        // type 5 = clear
        sendLoadOpWithBookmark(operation, 5);
    }

    @Override
    protected void processDdlOperations(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context)
    {
        // send ddl statements (type 10 = ddl)
        sendUnitOfWorkWithBookmark(unitOfWork, context, 10);
    }

    @Override
    protected void processCommit(TargetOperationIf commitOp) throws TargetReplicationException, ApplyException, SQLException
    {
    	// Only apply thread 0 queues a bookmark entry ahead of its commit; other threads queue
    	// just the commit or report-position entry.
    	int applyThreadId = getApplyThreadID();
    	if(applyThreadId == 0)
    	{
        setBookmark(commitOp);
    	}

    	//send commit
        writeBookmarksAndCommit(commitOp);

        // Update our last commit time, so that we can make sure it doesn't take too long to commit
        m_LastCommitTime = Clock.currentTimeMillis();

        // increase the number of appliedUOW
        numberOfUowCommited++;

        // Commits seen while draining are counted as committed but are left out of latency
        // statistics.
        if (!this.draining)   // Only count latencies if we're doing the 'real' apply
        {
            this.saveLatencyRelatedInformation((TargetOperation) commitOp);
        }
    }

    @Override
    protected void handleCheckPointMessage(TargetUnitOfWork targetUnitOfWork)
    {
        // The unit of work must be a checkpoint operation, or the cast throws. Its
        // prepare-to-commit flag is copied into preparedToCommit, which is set to true or false on
        // every call.
        TargetCheckpointOperation checkpointOp = (TargetCheckpointOperation)targetUnitOfWork;

        if (checkpointOp.getPrepareToCommit())
        {
            preparedToCommit = true;
        }
        else
        {
            preparedToCommit = false;
        }

        // The thread id, the checkpoint latch and the prepare flag travel with the queued entry.
        NetezzaLoadOperation loadOperation = NetezzaLoadOperation.createCheckPointOperation(getApplyThreadID(), targetUnitOfWork.getCheckpointLatch(), preparedToCommit);
        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    @Override
    protected void handleOptimisticMessage(TargetUnitOfWork targetUnitOfWork)
    {
        // Optimistic messages are rejected with an AssertionError, which is an Error and so
        // escapes ordinary exception handlers.
        throw new AssertionError("We should not receive these messages.");
    }

    @Override
    protected void setBookmark(TargetOperationIf operation)
    {
        // type 6 = bookmark
        sendLoadOpWithBookmark(operation, 6);
    }

    @Override
    protected void writeBookmarksAndCommit(TargetOperationIf operation) throws TargetReplicationException, ApplyException
    {
        // type 4 = commit, type 7 = report position
        int opType = 4;
        // Report-position operations get their own queue type instead of being sent as commits.
        if(operation.getApplyOperationType() == OperationType.REPORT_POSITION)
        {
        	opType = 7;
        }
		sendLoadOpWithBookmark(operation, opType);
    }

    /**
     * Shared builder for bookmark-carrying entries: each one gets the original operation, thread
     * id, mapping context and bookmark storage, and only clears also get jdbcApply.
     */
    private void sendLoadOpWithBookmark(TargetOperationIf operation, int opType)
    {
        NetezzaLoadOperation  loadOperation = new NetezzaLoadOperation();
        loadOperation.setOperationType(opType);
        loadOperation.setOriginalOp(operation);
        loadOperation.setApplyThreadId(getApplyThreadID());
        loadOperation.setTargetMappingContext(operation.getTargetMappingContext());
        
        // clear operations need the apply
        if(opType == 5)
        {
        	loadOperation.setApply(jdbcApply);
        }
        
        loadOperation.setTsBookmarksStorage(tsBookmarksStorage);
        
        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    /**
     * Method would send given uow to applier to be executed async.
     * @param unitOfWork - uow to be sent
     * @param context -  mapping context
     * @param opType - load operation type
     */
    private void sendUnitOfWorkWithBookmark(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context, int opType)
    {
        // DDL entries carry the whole unit of work plus jdbcApply, not a single operation.
        NetezzaLoadOperation loadOperation = new NetezzaLoadOperation();
        loadOperation.setOperationType(opType);
        loadOperation.setUnitOfWork(unitOfWork);
        loadOperation.setApplyThreadId(getApplyThreadID());
        loadOperation.setTargetMappingContext(context);
        loadOperation.setApply(jdbcApply);
        loadOperation.setTsBookmarksStorage(tsBookmarksStorage);

        long startQueueTime = System.currentTimeMillis();
        ((NetezzaTargetBulkApplyNode)node).addItemToNzloadOperationQueue(loadOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    private void setSessionPriority()
    {
        // Looks up the priority by exact database name. For example, with a map {"SALES" ->
        // "HIGH"} and database SALES, the statement run is "ALTER SESSION SET PRIORITY TO HIGH".
        String dbName = getDatabaseSession().getDbname();
        
        // (dbName -> priority) hash map from the properties
        HashMap<String,String> sessionPrioritiesMap = TsProperties.getNetezzaSessionPriorities();
        
        // A missing map or a missing entry both leave the session as it is.
        if (sessionPrioritiesMap == null)
        {
            // There are no per DB session priorities set.
            return;
        }

        String sessionPriorityString = sessionPrioritiesMap.get(dbName);
        
        if (sessionPriorityString == null)
        {
            // There is no session priority set for this DB.
            return;
        }
        
        Statement stmt = null;
        String alterSessionSql = MessageFormat.format(ALTER_SESSION_PRIORITY, sessionPriorityString);
        
        // SQL statement: set session priority to "<priority>"
        try
        {
            stmt = getDatabaseSession().getDbConnection().createStatement();
            stmt.execute(alterSessionSql);
            Trace.traceAlways("Executed set session priority: " + alterSessionSql);
        }
        catch (SQLException e)
        {
            // A failed ALTER is only traced and not rethrown, so the apply goes on either way.
            Trace.traceAlways(e);
        }
        finally
        {
            // Runs on both success and failure, so the statement is closed in either case.
            DbUtils.closeStatement(stmt);
        }
    }

}
