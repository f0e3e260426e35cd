/*
 * Streams row images from bulk-apply operations into Netezza external tables for a fast load,
 * through either a named pipe or a series of flat files, as isRefreshingViaFlatFile selects. The
 * first apply call builds the NzloadInfo (paths, options and insert statement), creates the
 * directories, starts the fast-load component and queues the info on the node's output queue. Each
 * later row is copied into a shared direct buffer, which is written out once it passes a
 * threshold. Every refreshCommitSize rows, and for flat files also at a byte limit, the current
 * external table is finished and queued, and a new one is started. endApply finishes the last
 * table, queues a StopFastLoad marker, waits for the fast-load component and returns the committed
 * row count.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.data.operation.target.TargetBulkApplyOpsOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.component.AbstractPipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.filter.NetezzaModifiableColumnsFilter;
import com.galtetix.ts.primitive.formatter.ColumnNameFormatter;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.target.apply.NativeApplyException;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.FastLoadOperationType;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;

public class NetezzaNzloadApply extends NativeApply {
	
	/**
	 * True until the first row is applied. It is cleared at the start of prepareNamedPipe or
	 * prepareFlatFile so setup runs only once, and endApply returns 0 while it is still true.
	 */
	private boolean isFirstRowToApply = true;  // see description in isFirstRowToApply
	
    /**
     * Built once, on the first row, and queued for the loader; endApply later reads the committed
     * row count from this same object.
     */
    private NzloadInfo nzloadInfo; 
    
    /* represents a communication link between our process and the nzload load process */
    private NzloadExternalTableAbstractProxy currentExternalTableProxy;

    /**
     * Buffer position above which the buffer is written out; it leaves room for one maximal row
     * image so the next put fits.
     */
    private int thresholdWriteBufferSize;

    /**
     * Direct buffer of refreshLoaderWriteCacheKb kilobytes in native byte order, reused for every
     * external table; rows collect here between flushes.
     */
    private ByteBuffer buffer;

    /**
     * Rows added since the last commit point; it is compared with refreshCommitSize after each row
     * and reset to 0 when that point is reached.
     */
    private long totalOperationsBeforeCommit;

    /**
     * Rows per commit point, taken from numberOfOperationsThreshold; with 0 or 1, every row is a
     * commit point.
     */
    private int refreshCommitSize;
    
    /**
     * Marker that sendStop queues after the last external table, so it follows every table on the
     * output queue.
     */
    public static class StopFastLoad implements FastLoadOperation
    {
    
       public StopFastLoad()
       {
       }
    
       public FastLoadOperationType getFastLoadOperationType()
       {
          return FastLoadOperationType.STOP;
       }
    }

	public static final String DATA_FILE_EXT = ".data";

	/**
	 * Filled with the target table, the column list, the external table name and the USING
	 * options; in the MessageFormat syntax these placeholders follow, '' yields one literal quote.
	 */
	public static final String insertStringTemplateForNzload = "INSERT INTO {0} ({1}) SELECT * FROM EXTERNAL ''{2}'' USING {3}";

	/**
	 * Deletes target rows whose key columns {1} match a row of the external table; {3} goes
	 * between the external name and USING, and {4} goes after USING. A row with a NULL key never
	 * matches through IN.
	 */
	public static final String deleteStringTemplateForNzload = "DELETE FROM {0} WHERE ({1}) IN (SELECT {1} FROM EXTERNAL ''{2}'' {3} USING {4})";
	
	/**
	 * Variant for nullable keys: target ROWIDs tagged 1 and external rows tagged 2 are unioned and
	 * partitioned by the key columns {1}, and a tag-1 row is deleted when MAX({6}) in its
	 * partition is 2. Partitioning puts NULL keys in one group, so a NULL key in both target and
	 * external gives a partition with tags 1 and 2, and that target ROWID is deleted. {5}, {6} and
	 * {7} are the aliases for row id, tag and partition maximum.
	 */
	public static final String deleteStringTemplateForNzloadNullableKey =
		"DELETE FROM {0} " +
		"WHERE ROWID IN " +
		"(SELECT {5} " +       // ROWID_ALIAS
		"FROM ( SELECT {5}, {6}, " +
		"MAX({6}) OVER (PARTITION BY {1}) AS {7} " +
		"FROM (SELECT ROWID AS {5}, 1 AS {6}, {1} FROM {0} " +
		"UNION ALL " +
		"SELECT NULL::BIGINT AS {5}, 2 AS {6}, {1} FROM EXTERNAL ''{2}'' {3} USING {4}) x " +
		") y " +
		"WHERE {6} = 1 AND {7} = 2 )";
	
	/**
	 * Aliases for the target table and for the external-table subquery in the join template below.
	 */
	public static final String TABLE_ALIAS_1 = "T1";
	public static final String TABLE_ALIAS_2 = "T2";
	
	/**
	 * Join-based delete: {5} is the ON condition between T1 and T2, so how NULL keys match depends
	 * on the condition supplied there.
	 */
	public static final String deleteStringTemplateForNzloadNullableKeyWhereNullHashJoinSupported =
		"DELETE FROM {0} " +
		"WHERE ROWID IN " +
		"(SELECT " + TABLE_ALIAS_1 + ".ROWID " +
		"FROM " + "{0} " + TABLE_ALIAS_1 + " INNER JOIN (SELECT {1} FROM EXTERNAL ''{2}'' {3} USING {4}) " + TABLE_ALIAS_2 +
		" ON {5}" +
		")";
	
   /**
    * Selects the flat-file path instead of the named pipe; apply reads it on every call.
    */
   private boolean isRefreshingViaFlatFile;

   /**
    * Byte limit on row images per flat file. If it is never set it stays 0, so every row reaches
    * the limit and starts a new file.
    */
   private long flatFileSizeLimitInBytes;

   /**
    * Row image bytes added to the current flat file; reset when that file is finished.
    */
   private long bytesWrittenToFlatFile = 0;

    /**
     * Target column names that pass NetezzaModifiableColumnsFilter, joined by commas; they become
     * the assigned column list in NzloadInfo.
     */
    private String commaSeparatedModifiableColumns;
    
    public static final String SQL_STATEMENT_FILE_EXT = ".sql";

    private static final int MAX_FILENAME_RETRIES = 50;	/* max # of attempts to get a unique file name */

    /**
     * Sets the commit size, sizes the shared buffer and computes its flush threshold, then builds
     * the modifiable column list from the target table.
     */
    public NetezzaNzloadApply(TargetMappingContext mappingContext, TargetApplyNode node,
                              int numberOfOperationsThreshold, int refreshLoaderWriteCacheKb,
                              int refreshLoaderMaxRowImageKb)
    {
        super(node, mappingContext);
        
        refreshCommitSize = numberOfOperationsThreshold;
        int totalBufferSize = refreshLoaderWriteCacheKb * 1024;

        // Example: a 64 KB cache and a 16 KB maximum row give 65536 bytes and a threshold of
        // 49152. With a 40 KB maximum row, 65536 - 40960 = 24576 is below half, so the threshold
        // becomes 32768.
        thresholdWriteBufferSize = totalBufferSize - refreshLoaderMaxRowImageKb * 1024;
        if (thresholdWriteBufferSize < totalBufferSize / 2)
        {
            // 50% becomes the threshold if the rowImage size is > 50%
            thresholdWriteBufferSize = totalBufferSize / 2;
        }

        buffer = ByteBuffer.allocateDirect(totalBufferSize);
        buffer.order(ByteOrder.nativeOrder());

        initCommaSeparatedModifableColumns(mappingContext);
    }

    private void initCommaSeparatedModifableColumns(TargetMappingContext mappingContext)
    {
        // Column names are formatted with the customer database charset and separated by commas.
        AbstractColumnSet<Column> filteredColumnSet = mappingContext.getTargetTable().getColumnSet().filter(
                new NetezzaModifiableColumnsFilter());

        commaSeparatedModifiableColumns = filteredColumnSet.format(new ColumnNameFormatter(mappingContext.getTargetPublisherProxy().getCustomerDatabaseCharset()), ",");
    }

    private String getCommaSeparatedModifiableColumns()
    {
        return commaSeparatedModifiableColumns;
    }

    /**
     * Named-pipe path: on the first row this sets up the pipe and the loader, then adds this row's
     * after image to the buffer. An operation that is not a bulk-apply operation fails in
     * getOperationImage with NecessityException.
     */
    void applyViaNamedPipe(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp) throws ApplyException, EnvironmentUserException
    {
        assert null != dmlOp;
    
        if (isFirstRowToApply())
        {
           prepareNamedPipe(databaseSession);
        }
    
        byte[] nzLoadRowImage = getOperationImage(dmlOp);
        addRowToFastloadDataFile(databaseSession, nzLoadRowImage);
    }

    private void prepareNamedPipe(MetaDataSession databaseSession) throws NativeApplyException, EnvironmentUserException
    {
        try
        {
            // Cleared first, so setup does not run again on the next row even if a later step
            // throws.
            setIsFirstRowToApply(false);

            String fastLoadPath = getFastLoadPath();
         
           // Builds the paths under the fast-load path and sub name, the bulk-apply options and
           // the insert template.
           nzloadInfo = getNzLoadInfo(targetMappingContext.getSubName(), targetMappingContext.getTargetTableFullName(), 
               getCommaSeparatedModifiableColumns(), 
               fastLoadPath);
         
           createNzloadFilesDirectories(nzloadInfo);
    
            // The fast-load component is started before anything is queued for it.
            startFastLoad();
            
            createNzloadNamedPipeProxy(nzloadInfo);
            
            // The load info is queued ahead of the first external table, so it comes first on the
            // queue.
            sendFastLoadInfo(nzloadInfo);
            
            setSessionToLoadOn(currentExternalTableProxy, databaseSession);
            
            openPipeForWriting(true);
            
            // The first pipe carries no commit request; each pipe created at a commit point
            // carries one.
            setCommitNeeded(currentExternalTableProxy, false);                                                                                                                                       //commit flag can be set to true later
            
            // The proxy goes on the output queue before open is called on it.
            sendExternalTable(currentExternalTableProxy);
            
            openExternalTable(currentExternalTableProxy);
        }
        catch (IOException e)
        {
            // Closes whatever proxy exists before rethrowing; the proxy may still be null if the
            // failure came before it was created.
            Trace.traceAlways(e);
            closeCurrentExternalTable(currentExternalTableProxy);
            throw new NativeApplyException(e);
        }
    }

    private void setIsFirstRowToApply(boolean isFirstRowToApply)
    {
        this.isFirstRowToApply = isFirstRowToApply;
    }

    public boolean isFirstRowToApply()
    {
       /* a first row is the first apply operation that eventually leads to writing
         * a row to the external table.
         */
        return isFirstRowToApply;
    }

    /**
     * Does nothing on null, so error paths can call it before any proxy exists.
     */
    private void closeCurrentExternalTable(NzloadExternalTableAbstractProxy currentExternalTableProxy)
    {
        if ( currentExternalTableProxy != null ) {
            currentExternalTableProxy.close();
        }
    }

    private void openExternalTable(NzloadExternalTableAbstractProxy currentExternalTableProxy) throws IOException
    {
        currentExternalTableProxy.open();
    }

    private void sendExternalTable(NzloadExternalTableAbstractProxy currentExternalTableProxy)
    {
        node.getOutputQueue().putEntry(this.currentExternalTableProxy);
    }

    private void setCommitNeeded(NzloadExternalTableAbstractProxy externalTable, boolean isCommitNeeded)
    {
        externalTable.setCommitNeeded(isCommitNeeded);
    }

    /**
     * Casts the current proxy, so it must be called only while a named-pipe proxy is current.
     */
    private void openPipeForWriting(boolean isOpenForWriting)
    {
        ((NzloadNamedPipeProxy)this.currentExternalTableProxy).getNamedPipe().setIsOpeningForWrite(isOpenForWriting);
    }

    private void setSessionToLoadOn(NzloadExternalTableAbstractProxy currentExternalTableProxy, MetaDataSession databaseSession)
    {
        currentExternalTableProxy.setSessionToLoadOn(databaseSession);
    }

    @Override
    public int getApplyType()
    {
        return 0;
    }

    @Override
    public boolean updBookmarkAllowed()
    {
        return false;
    }

    @Override
    public void apply(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp, ImageType imageTypeBefore, ImageType imageTypeAfter) throws ApplyException, EnvironmentUserException
    {
        if ( ! isRefreshingViaFlatFile()) {
            applyViaNamedPipe(databaseSession, metadataModel, dmlOp);
        } else {
            applyViaFlatFile(databaseSession, metadataModel, dmlOp);
        }
    }

    @Override
    public void cleanupApply(MetaDataSession databaseSession)
    {
        // Releases the current external table, whichever path created it.
        closeCurrentExternalTable(currentExternalTableProxy);
    }

    /**
     * Adds one row image to the named pipe. The buffer is written out once its position passes the
     * threshold. Every refreshCommitSize rows, the remaining bytes are written, the pipe is
     * closed, and a new pipe is created, flagged as commit needed and queued. Example with
     * refreshCommitSize 1000: row 1000 brings the counter to 1000, the point is reached, and the
     * counter returns to 0.
     */
    void addRowToFastloadDataFile(MetaDataSession databaseSession, byte[] nzLoadRowImage) throws NativeApplyException
    {
        try
        {
            // The put comes before the threshold check, so it relies on the threshold having left
            // room for at least one maximal row.
            placeBytesInBuffer(nzLoadRowImage);
    
            if (isBufferFull(buffer, thresholdWriteBufferSize))
            {
                flushBuffer(buffer, currentExternalTableProxy);
            }
    
            incrementOperationsBeforeCommit();
            
            if (isCommitPointReached())
            {
                resetTotalOperationsBeforeCommit();
                
                // Writes the remaining rows so they go to the pipe being closed and not to the
                // next one.
                flushBuffer(buffer, currentExternalTableProxy);
                
                closeCurrentExternalTable(currentExternalTableProxy );
    
                // Gets a fresh unused name and replaces currentExternalTableProxy; the calls that
                // follow act on the new pipe.
                createNzloadNamedPipeProxy(nzloadInfo);

                setSessionToLoadOn(currentExternalTableProxy, databaseSession);

                openPipeForWriting(true);
                    
                setCommitNeeded(currentExternalTableProxy, true);                                                                                                                               
                
                sendExternalTable(currentExternalTableProxy);
                
                openExternalTable(currentExternalTableProxy);
            }
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            closeCurrentExternalTable(currentExternalTableProxy);
            throw new NativeApplyException(e);
        }
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways(e);
			closeCurrentExternalTable(currentExternalTableProxy);
			throw new NativeApplyException(e);
		}
    }

    /**
     * Blocks in synchronizeComponentShutdown on the controller's fast-load component.
     */
    private void waitForNzloadJob()
    {
        TargetPipelineController controller = (TargetPipelineController) node.getController();
        
        AbstractPipelineController.synchronizeComponentShutdown(controller.getFastLoad(), -1);
    }

    /**
     * flip makes the bytes put so far readable from position 0, write and flush send them to the
     * external table, and clear resets position and limit so the buffer can be refilled.
     */
    protected void flushBuffer(ByteBuffer buffer,
                               NzloadExternalTableAbstractProxy externalTableProxy) throws IOException
    {
        buffer.flip();

        externalTableProxy.write(buffer);

        externalTableProxy.flush();

        buffer.clear();

    }

    /**
     * mkdirs creates the data directory along with its parents; the archive, log and error
     * directories sit directly under it, so mkdir is enough once it exists.
     */
    private void createNzloadFilesDirectories(NzloadInfo nzloadInfo)
    {
       new FileAction(new File(nzloadInfo.nzloadDataFilesPath)).mkdirs();
       new FileAction(new File(nzloadInfo.nzloadDataFilesArchivePath)).mkdir();
       new FileAction(new File(nzloadInfo.nzloadLogFilesPath)).mkdir();
       new FileAction(new File(nzloadInfo.nzloadErrFilesPath)).mkdir();
    }

    /**
     * Finishes the load. It returns 0 if no row was ever applied, since nothing was set up.
     * Otherwise the current external table is flagged commit needed and its buffered rows are
     * written, after which a pipe is closed or a flat file is closed and queued. StopFastLoad is
     * then queued, the queue is flushed, and the call waits for the fast-load component before
     * reading the committed rows.
     */
    @Override
    public long endApply(MetaDataSession databaseSession, MetadataModel metadataModel) throws ApplyException, EnvironmentUserException
    {
        if (isFirstRowToApply())
        {
           return 0;
        }
        
        if (! isCurrentExternalTableNull())
        {
            try
            {
               if (isExternalTableANamedPipe(currentExternalTableProxy))
               {
                  setCommitNeeded(currentExternalTableProxy, true);
                  flushBuffer(buffer, currentExternalTableProxy);
                  closeCurrentExternalTable(currentExternalTableProxy);
               }
               else if (isExternalTableAFlatFile(currentExternalTableProxy))
               {
                  setCommitNeeded(currentExternalTableProxy, true);
                  flushBufferToFlatFileAndSendToApplyJob(buffer, currentExternalTableProxy);
               }
               else
               {
                  // Only NzloadNamedPipeProxy and NzloadFlatFileProxy are created in this class.
                  throw new AssertionError("Unknown external table type.");
               }
             }
            catch (IOException e)
            {
                throw new NativeApplyException(e);
            }
        }

        // Stop is queued after the last table, so it follows every table on the queue.
        sendStop();
        flushWritingArray(true);
        waitForNzloadJob();
        
        // Read after the wait, from the NzloadInfo that was queued for the loader.
        return getCommittedRows(nzloadInfo);
    }

    private long getCommittedRows(NzloadInfo info)
    {
       return info.aCommittedRows;
    }

    private void flushWritingArray(boolean flushQueue)
    {
        node.getOutputQueue().flushWritingArray(true);
    }

    private void sendStop()
    {
        node.getOutputQueue().putEntry(new StopFastLoad());
    }

    private boolean isExternalTableAFlatFile(NzloadExternalTableAbstractProxy currentExternalTableProxy)
    {
       return currentExternalTableProxy.getExternalTableType() == NzloadExternalTableAbstractProxy.ExternalTableType.FLAT_FILE;
    }

    private boolean isExternalTableANamedPipe(NzloadExternalTableAbstractProxy currentExternalTableProxy)
    {
       return currentExternalTableProxy.getExternalTableType() == NzloadExternalTableAbstractProxy.ExternalTableType.NAMED_PIPE;
    }

    private boolean isCurrentExternalTableNull()
    {
        return currentExternalTableProxy == null;
    }

    @Override
    public String getApplyName()
    {
        return null;
    }

    @Override
    public EventType getRefresherTypeInfoEvent()
    {
        return null;
    }

    @Override
    public long getCommitsAttempted()
    {
        return 0;
    }

    @Override
    public boolean doesCommitToDatabase()
    {
        return false;
    }

    public static LocalizableString verifyFastloadPath(String fastloadPath)
    {
        return null;
    }

    @Override
    public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue)
    {
    }

    /**
     * Flat-file path: like applyViaNamedPipe, except rows go to a series of files, each of which
     * is closed and queued once complete.
     */
    void applyViaFlatFile(MetaDataSession databaseSession, MetadataModel metadataModel, TargetDmlOpIf dmlOp) throws ApplyException, EnvironmentUserException
    {
        assert null != dmlOp;
    
        if (isFirstRowToApply())
        {
            prepareFlatFile(databaseSession);
        }

        byte[] nzLoadRowImage = getOperationImage(dmlOp);
        addRowToFastloadFlatFile(databaseSession, nzLoadRowImage);
    }

    /**
     * Adds one row image to the current flat file, counting its bytes and the row before the
     * checks. At the commit point, the file is flagged commit needed and the row counter is reset;
     * at the byte limit alone, it is flagged without commit. Either way the byte count resets, the
     * file is written, closed and queued, and a new file is opened. Example with a 1 MB limit and
     * commit size 1000: a file filled after 600 rows is queued without commit, and the row count
     * carries on toward 1000.
     */
    private void addRowToFastloadFlatFile(MetaDataSession databaseSession, byte[] nzLoadRowImage) throws NativeApplyException
    {
        try
        {
            placeBytesInBuffer(nzLoadRowImage);
    
            updateBytesWrittenToFlatFile(nzLoadRowImage);
    
            incrementOperationsBeforeCommit();
    
            if (isBufferFull(buffer, thresholdWriteBufferSize))
            {
                flushBuffer(buffer, currentExternalTableProxy);
            }
    
            // The commit point is checked first, so when both conditions hold the file is queued
            // with commit needed.
            if (isCommitPointReached() || isFileSizeLimitReached())
            {
                if (isCommitPointReached())
                {
                    resetTotalOperationsBeforeCommit();
                    setCommitNeeded(currentExternalTableProxy, true);
                }
                else 
                {
                    setCommitNeeded(currentExternalTableProxy, false);
                }
                
                resetBytesWrittenToFlatFile();
    
                flushBufferToFlatFileAndSendToApplyJob(buffer, currentExternalTableProxy);
    
                initializeNewFlatFile(databaseSession);
            }
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            closeCurrentExternalTable(currentExternalTableProxy);
            throw new NativeApplyException(e);
        }
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways(e);
			closeCurrentExternalTable(currentExternalTableProxy);
			throw new NativeApplyException(e);
		}

	 }

	/**
	 * Unlike the named-pipe path, the first flat file is created before the fast-load component
	 * starts, and only the load info is queued here; files are queued once complete.
	 */
	private void prepareFlatFile(MetaDataSession databaseSession) throws EnvironmentUserException, NativeApplyException
    {
        try
        {
            setIsFirstRowToApply(false);
            
            String fastLoadPath = getFastLoadPath();           
          
            nzloadInfo = getNzLoadInfo(targetMappingContext.getSubName(), targetMappingContext.getTargetTableFullName(), 
                getCommaSeparatedModifiableColumns(), 
                fastLoadPath);

            createNzloadFilesDirectories(nzloadInfo);

            initializeNewFlatFile(databaseSession);
    
            startFastLoad();
    
            sendFastLoadInfo(nzloadInfo);
        }
        catch (IOException e)
        {
            Trace.traceAlways(e);
            closeCurrentExternalTable(currentExternalTableProxy);
            throw new NativeApplyException(e);
        }
    }

    private void incrementOperationsBeforeCommit()
    {
        totalOperationsBeforeCommit++;
    }

    private void updateBytesWrittenToFlatFile(byte[] nzLoadRowImage)
    {
        bytesWrittenToFlatFile += nzLoadRowImage.length;
    }

    private void resetBytesWrittenToFlatFile()
    {
        bytesWrittenToFlatFile = 0;
    }

    private void resetTotalOperationsBeforeCommit()
    {
        totalOperationsBeforeCommit = 0;
    }

    byte[] getOperationImage(TargetDmlOpIf dmlOp)
    {
        // Only a ReusableBufferedDmlOperation that wraps a TargetBulkApplyOpsOperation is
        // accepted, and its after image is the row written. Anything else throws
        // NecessityException naming the class.
        if (dmlOp instanceof ReusableBufferedDmlOperation)
        {
           ReusableBufferedDmlOperation bufferedDmlOp = (ReusableBufferedDmlOperation) dmlOp;
           if (bufferedDmlOp.getDmlOp() instanceof TargetBulkApplyOpsOperation)
           {
            TargetBulkApplyOpsOperation opsOp = (TargetBulkApplyOpsOperation) bufferedDmlOp.getDmlOp();
            return opsOp.getTargetBulkApplyOperationOnAfterImage().getImage();
           }
           else
           {
            throw new NecessityException(bufferedDmlOp.getDmlOp().getClass().getName());
           }
        }
        else
        {
           throw new NecessityException(dmlOp.getClass().getName());
        }
    }

    private String getFastLoadPath()
    {
        return TsProperties.getFastLoadPath();
    }

    private void placeBytesInBuffer(byte[] nzLoadRowImage)
    {
        buffer.put(nzLoadRowImage);
    }

    private void sendFastLoadInfo(NzloadInfo info)
    {
        node.getOutputQueue().putEntry(info);
    }
    
    private boolean isFileSizeLimitReached()
    {
        // Uses >=, so a file that reaches exactly the limit is finished.
        return this.bytesWrittenToFlatFile >= flatFileSizeLimitInBytes;
    }

    private boolean isCommitPointReached()
    {
        // Uses >=, so the counter reaching refreshCommitSize ends the batch; with a size of 0 or
        // 1, every row is a commit point.
        return this.totalOperationsBeforeCommit >= refreshCommitSize;
    }

    /**
     * Picks an unused file name in the data directory and makes it the current external table with
     * the session set. It throws EnvironmentUserException if no unused name is found.
     */
    private void initializeNewFlatFile(MetaDataSession databaseSession) throws EnvironmentUserException, IOException
    {
       String path =nzloadInfo.nzloadDataFilesPath;

       String schema = nzloadInfo.targetTableFullName.getSchemaName();
       String table = nzloadInfo.targetTableFullName.getTableName();

       String nzLoadFlatFileName = getNzLoadFileName(nzloadInfo, path, schema, table, MAX_FILENAME_RETRIES);
       
       if (nzLoadFlatFileName == null)
       {
          throw new EnvironmentUserException(new LocalizableString(ResourceKey.COULD_NOT_CREATE_FILE_NAME_FOR_NZ_LOAD));
       }
      
       currentExternalTableProxy = new NzloadFlatFileProxy(nzLoadFlatFileName);
       currentExternalTableProxy.setSessionToLoadOn(databaseSession);
    }

    /**
     * Generates names until one does not exist or maxFilenameRetries attempts are used up. With 50
     * retries, if all 50 generated names exist, null is returned and the caller throws.
     */
    protected String getNzLoadFileName(NzloadInfo nzloadInfo, String path, String schema, String table, int maxFilenameRetries)
    {
       int tries = 0;
       boolean doesFileExist = false;
       String name;

       do
       {
          name = nzloadInfo.generateNzloadFileName(path, schema, table);
          tries++;
    
          // this existence check is not atomic with the later file creation
          doesFileExist = doesFileExist(name);
       } while (doesFileExist && tries < maxFilenameRetries);
    
       if (doesFileExist)
       {
          name = null;
       }
       return name;
    }

    private boolean doesFileExist(String name)
    {
        return new File(name).exists();
    }
    
    /**
     * Adds to the prepared info this subscription and table's bulk-apply options, with LOGDIR set
     * to the quoted log directory and the remote source option set, plus the insert template.
     */
    protected NzloadInfo getNzLoadInfo(String subName, DbTableName dbTableName, String commaSeparatedListOfColumns, String fastLoadPath)
    {
       NzloadInfo loadInfo = getPreparedNzloadInfo(subName, dbTableName, commaSeparatedListOfColumns, fastLoadPath, File.separator);

       NzloadOptions nzLoadOptions = NetezzaBulkApplyOptionsContainer.getBulkApplyOptions(loadInfo.subName, loadInfo.targetTableFullName.getFullTableName());
       nzLoadOptions.setBulkApplyOption("LOGDIR", '\'' + loadInfo.nzloadLogFilesPath + '\'');
       nzLoadOptions.setRemoteSourceOption();
       loadInfo.setBulkApplyOptions(nzLoadOptions);

       loadInfo.insertStringForLoad = insertStringTemplateForNzload;
       
       return loadInfo;
    }
    
    /**
     * Writes the remaining buffer and closes the file before queuing its proxy, so the file is
     * complete when it is queued.
     */
    private void flushBufferToFlatFileAndSendToApplyJob(ByteBuffer buffer, NzloadExternalTableAbstractProxy nzloadInfo) throws IOException
    {
       flushBuffer(buffer, nzloadInfo);
       nzloadInfo.flush();
       nzloadInfo.close();
       node.getOutputQueue().putEntry(nzloadInfo);
    }

    /**
     * Strictly greater: a position equal to the threshold does not yet cause a flush.
     */
    protected boolean isBufferFull(ByteBuffer buffer, int thresholdBufferSize)
    {
        return buffer.position() > thresholdBufferSize;
    }

    /**
     * Example: fastLoadPath /fl, sub name S1 and separator / give the data path /fl/S1/load/,
     * archive /fl/S1/load/archive/, log /fl/S1/load/log/ and error /fl/S1/load/err/; a missing
     * trailing separator is added first.
     */
    protected NzloadInfo getPreparedNzloadInfo(String subName, DbTableName dbTableName,
                                    String commaSeparatedListOfAssignedColumns, String fastLoadPath,
                                    String fileSeparator)
    {
        NzloadInfo info = new NzloadInfo();

        info.subName = subName;

        info.nzloadDataFilesPath = fastLoadPath;
        if (!info.nzloadDataFilesPath.endsWith(fileSeparator)) info.nzloadDataFilesPath += fileSeparator;
        info.nzloadDataFilesPath += info.subName + fileSeparator + "load" + fileSeparator;

        info.nzloadDataFilesArchivePath = info.nzloadDataFilesPath + "archive" + fileSeparator;

        info.nzloadLogFilesPath = info.nzloadDataFilesPath + "log" + fileSeparator;

        info.nzloadErrFilesPath = info.nzloadDataFilesPath + "err" + fileSeparator;

        info.targetTableFullName = dbTableName;

        info.assignedColumns = commaSeparatedListOfAssignedColumns;

        return info;
    }

    /**
     * Traces CdcException and SQLException from the controller and rethrows them as
     * NativeApplyException.
     */
    void startFastLoad() throws NativeApplyException
    {
       TargetPipelineController controller = (TargetPipelineController) node.getController();

        try
        {
            controller.startFastLoad();
        }
        catch (CdcException e)
        {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
            throw new NativeApplyException(e);
        }
    }

    /**
     * Closes any current proxy, then builds a named-pipe proxy on a fresh unused name. A null name
     * becomes EnvironmentUserException, and an IOException from the proxy becomes
     * NativeApplyException.
     */
    private void createNzloadNamedPipeProxy(NzloadInfo nzloadInfo) throws NativeApplyException, EnvironmentUserException
    {
        try
        {
           if (this.currentExternalTableProxy != null)
           {
              closeCurrentExternalTable(this.currentExternalTableProxy);
           }
    
           String path = nzloadInfo.nzloadDataFilesPath;
    
           String schema = nzloadInfo.targetTableFullName.getSchemaName();
           String table = nzloadInfo.targetTableFullName.getTableName();
         
           String pipeName = getNzLoadFileName(nzloadInfo, path, schema, table, MAX_FILENAME_RETRIES);
           
           if (pipeName == null)
           {
              throw new EnvironmentUserException(new LocalizableString(ResourceKey.COULD_NOT_CREATE_FILE_NAME_FOR_NZ_LOAD));
           }
    
           this.currentExternalTableProxy = new NzloadNamedPipeProxy(pipeName);
        }
        catch (IOException e)
        {
           throw new NativeApplyException(e);
        }
    }

    public boolean isRefreshingViaFlatFile()
    {
        return isRefreshingViaFlatFile;
    }

    /**
     * Must be set before the first row, since the first apply call sets up only the path chosen at
     * that moment.
     */
    public void setRefreshingViaFlatFile(boolean isRefreshingViaFlatFile)
    {
        this.isRefreshingViaFlatFile = isRefreshingViaFlatFile;
    }

    public long getFlatFileSizeLimitInBytes()
    {
        return flatFileSizeLimitInBytes;
    }

    public void setFlatFileSizeLimitInBytes(long flatFileSizeLimitInBytes)
    {
        this.flatFileSizeLimitInBytes = flatFileSizeLimitInBytes;
    }

    @Override
    public void onAfterTableRefresh() throws EnvironmentUserException
    {
    }

    public int getThresholdWriteBufferSize()
    {
        return thresholdWriteBufferSize;
    }
    
    public int getRefreshCommitSize()
    {
        return refreshCommitSize;
    }
    
}
