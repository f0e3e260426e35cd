package com.galtetix.ts.target.apply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.udb.fastload.BuffersContainerForLoadApi;
import com.galtetix.ts.target.apply.udb.fastload.Db2FastLoadInfo;
import com.galtetix.ts.target.apply.udb.fastload.UDBFastloadApply;
import com.galtetix.ts.target.publication.FastLoadOperation;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbConfig;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Apply is used to apply operations to the target environment.
 * The SQL for applying to a specific target is provide by an apply specific implementation of this abstract class.
 * Most of the interesting methods (such as {@link #apply}) are abstract and must be implemented by the subclass
 */
@TsStatisticProvider
public abstract class Apply implements ApplyConstsIF {

    /**
	 * Number of bytes translated to target data types.
     */
	@TsStatistic
	public volatile long BytesTranslated = 0L;

    /**
     * Number of commits attempted.
     */
    @TsStatistic
    public volatile long CommitsAttempted = 0L;

    @TsStatistic
    public volatile long ProcessUserExitElapsed_ms = 0L;
    @TsStatistic
    public volatile long ProcessUserExitCpu_ns = 0L;
    
  	/**
     * node contains the TargetApplyNode in which this Apply was contained in the hierarchy
     */
    protected final TargetApplyNode node;
    
    
    /**
     * Creates a new Apply
     * @param aNode the TargetApplyNode using the apply
     */    
    public Apply(TargetApplyNode aNode) {
        this.node = aNode;
    }

    /**
     * apply is implemented by a subclass.  It is used to apply a DML operation that comes from the Core
     * to the target.
     * For instance, if we are talking about SQL, the apply will be requested to execute an abstract SQL operation
     * on the target and will be told what columns need to be modified and will be provided with
     * the operation's parameter and the resulting result set
     * @param session target database connection wrapper which is associated to the given context
     * @param context publication mapping context for target
     * @param targetDmlOp target DML operation which should be processed 
     * @param oldImage Full Image for update and delete commands
     * @param newImage Update Image for insert and load commands
     * @throws ApplyException
     */
	public abstract void apply(MetaDataSession session, MetadataModel context, TargetDmlOpIf targetDmlOp,
			ImageType oldImage, ImageType newImage)
			throws ApplyException, EnvironmentUserException;

    /**
     * Executes a DDL statement on the target side.
     * @param databaseSession target database connection wrapper
     * @param ddlStatement DDL statement which should be executed on the target
     */
	public abstract void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement,
			boolean printDdlFormatForDebug) throws ApplyException, EnvironmentUserException;

    /**
     * Executes a previously replicated DDL operation on the target side.
     * @param databaseSession target database connection wrapper which is associated to the given context
     * @param ddlOp  DDL operation which should be executed on the target 
     */
	public abstract void applyDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlOp,
			boolean printDdlFormatForDebug) throws ApplyException, EnvironmentUserException;
	
	/**
     * Executes a DML statement on the target side. Not implemented by default.
     * @param session target database connection wrapper
     * @param dmlStatement dml statement string which should be executed on the target
     */
	public void applyDml(MetaDataSession session, String dmlStatement)
			throws ApplyException, EnvironmentUserException {
		// Always throws. Any apply that is handed raw DML text has to override this.
		throw new NecessityException(
				"A call is made to unimplemented method in apply. Please implement this method in any apply that needs it.");
	}

	/**
     * Audits DDL operations on the target side. Not implemented by default.
     * @param session target database connection wrapper which is associated to the given context
     * @param ddlOp  DDL operation to be audited
     */
	public void auditDdl(MetaDataSession session, TargetReplicatedDDLTextOperation ddlOp)
			throws ApplyException, EnvironmentUserException {
		throw new NecessityException(
				"A call is made to unimplemented method in apply. Please implement this method in any apply that needs it.");
	}

	/**
     * If the apply is transactional it is requested to commit the current transaction and may be
     * provided with bookmark storage to be persisted on the target side.
     * @param databaseSession target database connection wrapper which is associated to the given context
     * @param bookmarksStorage bookmark storage to be persisted
     * @throws ApplyException 
     */
    public abstract void commitApply(MetaDataSession databaseSession, TsBookmarksStorage bookmarksStorage) throws ApplyException;

    /**
     * If the apply is transactional it is requested to rollback the current transaction
     * @param session target database connection wrapper which is associated to the given context
     */
	public abstract void rollbackApply(MetaDataSession session);

    /**
     * Closes the statements of the current thread on the given session.
     */
	public void cleanupApply(MetaDataSession databaseSession) {
		// A null session is accepted and skipped, so cleanup can run even when no session was ever
		// opened.
		if (databaseSession != null)
			databaseSession.closeStatementsOfCurrentThread();
		return;
	}
    
    /**
     * Called when this apply is no longer needed, and it may close/release resources opened by this
     * apply instance.
     * @param session target database connection wrapper which is associated to the given context
     * 
     * @return a numeric result of the apply
     * @throws EnvironmentUserException
     */
	public abstract long endApply(MetaDataSession session, MetadataModel context)
			throws ApplyException, EnvironmentUserException;
    

    /**
     * Subclass is notified after refresh of a table has been completed
     * @throws EnvironmentUserException 
     */
	public abstract void onAfterTableRefresh() throws EnvironmentUserException;
    
    /**
     * @return a numerical constant representing the type of apply
     */
    public abstract int getApplyType();
    
    /**
     * @return true iff this apply is the Refresher
     */
    public abstract boolean isForRefresh();
    
    /** 
     * @return true iff this apply should update the bookmark
     */
    public abstract boolean updBookmarkAllowed();
    
    /**
     * @return true iff this apply does transaction commit
     */
    public abstract boolean doesCommitToDatabase();
        
    /**
     * @return name of apply
     */
    public abstract String getApplyName();
        
    /**
     * @return refresher type info event
     */
    public abstract EventType getRefresherTypeInfoEvent();
                 
    /**
	 * Extracts values for the given target DML operation from the target side
	 * into the given wrappers.
	 */
	public abstract void extractTargetValues(MetaDataSession databaseSession, 
			 TargetDmlOpIf targetDmlOp, List<ReusableDataWrapper> wrappers)
			throws ApplyException;

	public void truncateTable(MetaDataSession databaseSession, TargetMappingContext context, boolean usingTpt, String truncateText)
			throws GenericDirectApplyException, DeferredApplyException {
        // Passing null bookmark storage means the delete is committed without writing any
        // bookmark.
        truncateTable(databaseSession, null, context, usingTpt, truncateText);
    }

    /**
     * Given a target table, this method truncates it or deletes all rows in it. This method is called by the
     * refresher to refresh a table at the beginning of the process.
     * @param databaseSession target database connection wrapper which is associated to the given context
     * @param context publication mapping context of table to be truncated
     * @param usingTpt true if a fast load may be used to empty the table
     * @param truncateText member used to build the delete condition
     * @throws GenericDirectApplyException
     * @throws DeferredApplyException 
     */
    
	public void truncateTable(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage,
			TargetMappingContext context, boolean usingTpt, String truncateText)
			throws GenericDirectApplyException, DeferredApplyException {
		try {
			// The event is logged only after the rows were removed and committed. An SQLException
			// skips the event and is rethrown wrapped.
			deleteFromTable(databaseSession, tsBookmarksStorage, context, usingTpt, truncateText);
			// Only the first slot, the full table name, is filled. The second stays null.
			String parm[] = new String[2];
			parm[0] = context.getTargetTable().getDbTableName().getFullTableName();
			EventLogger.logTargetEvent(EventType.I_ROW_DELETED, parm, null, context.getSubName(), getClass());
		} catch (SQLException e) {
			throw new GenericDirectApplyException(e);
		}
	}

    /**
     * Empties a DB2 table using the LOAD utility with an empty input file.
     * @param mappingContext publication mapping context
     * @param quotedTableName schema name and table name escaped with " or [ 
     * @param tableName DB table name
     * @param databaseSession a session object
     * @return true iff the table was loaded; false if SQL delete should be used instead
     * @throws SQLException
     */
	private boolean loadEmptyTableForUdb(final TargetMappingContext mappingContext,
			final String quotedTableName, final DbTableName tableName, final MetaDataSession databaseSession) throws SQLException {
		// Returning false tells the caller to empty the table with SQL instead. Every failure path
		// here sets false rather than throwing, except SQLException from the temporal check.
		boolean successful = true;
        boolean isLogArchMeth1Set = false;
        final boolean backupFastload = TsProperties.getBackupFastLoad();
        // if we are deleting the backup files after a fastload command has completed
        // then we need some place to put the backup files
        String backupPath = "";
        
        final String fastloadDataFilesPath = TsProperties.getFastLoadPath();        
        final DbTableName tableFullName = mappingContext.getTargetTableFullName();
        
        String fileName = null;                
        String msgFileNameSuffix = null;	
        try {
			// With temporal history enabled using load is not possible
			if (TsUdbEnvironment.isSystemTemporalTable(tableFullName.getSchemaName(), tableFullName.getTableName())) {
				Trace.traceAlways("System temporal table " + tableFullName + ".  Use SQL delete");
				successful=false; //immediately go to SQL delete.
				if (mappingContext.getTargetPublisherProxy().getSubscriptionInfo().getTemporalType()== TsSources.Temporaltype.SOURCE_HIST)
				{
					TsUdbEnvironment.disableTemporalHistory(databaseSession);	
					Trace.traceAlways("Temporal History is disabled when refreshing "
								+ tableFullName.getFullTableName());
				}
				return successful;
			}
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			Trace.traceAlways("Table name:" + mappingContext.getTargetTableFullName());
			successful = false;
		}        		
		// A backup directory is made only when backup of fast loads is on. Otherwise backupPath
		// stays empty, which also stops the directory removal in the finally block.
		if (backupFastload)
        {
        	isLogArchMeth1Set = TsUdbConfig.getInstance().isLogArchMeth1Set();
        
	        final String path = UDBFastloadApply.getBackupPath();
	        final String dataFileName = UDBFastloadApply.generatePartOfDataFileName(tableFullName);
	
	        backupPath = path + dataFileName + File.separator;
	        // The mkdir result is ignored, so a directory that already exists is reused.
	        new File(backupPath).mkdir();
        }   
        else
        {        	
        	isLogArchMeth1Set = false;
        }
         
        fileName = TsProperties.getFastLoadPath();
        if (!fileName.endsWith(File.separator)) {
            fileName += File.separator;
        }
        
        // Build a file name per table for the empty load input file
        final String PREFIX = "data";
        final String SUFFIX = ".nul";
        // Every non-word character in the table name becomes X, giving one file per table. For
        // example, MYSCHEMA.ORDERS gives dataMYSCHEMAXORDERS.nul.
        fileName += PREFIX + tableFullName.getFullTableName().replaceAll("\\W", "X") + SUFFIX;
        
        ByteBuffer cliConnectionHandles = null;
        try
        {
        	// Create the empty file by writing 0 bytes to it and closing it
        	try
        	{
        		// Opening and closing the stream creates the file, or cuts an existing one, to
        		// zero bytes. That zero-byte file is the empty LOAD input. Errors here are
        		// swallowed.
        		final FileOutputStream fileStream = new FileOutputStream(fileName);
        		fileStream.close();
        	}
        	catch (final FileNotFoundException e)
        	{
        		// ignored
        	}
        	catch (final IOException e)
        	{
        		// ignored
        	}
        		            
        	// With LOAD in REPLACE mode, existing rows are replaced by the empty input, which
        	// leaves the table empty.
        	final String insertString = REPLACE_INTO + quotedTableName;

        	// The native load fills this array. It is not read afterwards.
        	final long[] loadInfo = new long[6];        	
            cliConnectionHandles = DB2NativeAPI.connect(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), 0);

            // Each load gets its own counter-based suffix, so parallel loads do not share message
            // files. Once set, the suffix also tells the finally block to delete those files.
            msgFileNameSuffix = "_" + String.valueOf(DB2NativeAPI.msgFileNameUniqueNumber.getAndIncrement());
            
            List<EnumSet<?>> flagList = getColumnFlags(mappingContext.getTargetColumns());
			Db2FastLoadInfo db2FastLoadInfo = new Db2FastLoadInfo();

			// Implicitly hidden columns need an extra file type modifier so that LOAD takes them
			// into account.
			if (db2FastLoadInfo.containsImplicitlyHiddenColumns(flagList)) {
				db2FastLoadInfo.setIncludeImplicitlyHiddenIncludeModifier(true);
			}

			String fileTypeModifiersForDb2LoadUtility = db2FastLoadInfo.generateFileTypeModifiers();
            final BuffersContainerForLoadApi buffersContainer =
                        				DB2NativeAPI.createBuffersContainerForLoadApi(fileName.length(), tableName.getFullTableNameEscaped(),
                        								insertString, backupPath, fastloadDataFilesPath, fileTypeModifiersForDb2LoadUtility, msgFileNameSuffix);
            
            
            // fill in the fileName data location
            final ByteBuffer fileNameBuffer = buffersContainer.getFileNameBuffer();
            // Rewind so the name is written from position 0. The trailing zero byte ends the
            // string for the native side.
            fileNameBuffer.rewind();
            byte[] fileNameBytes = fileName.getBytes();
            fileNameBuffer.put(fileNameBytes);
            fileNameBuffer.put((byte)0x00);
            
            DB2NativeAPI.load(isLogArchMeth1Set, backupFastload, false, buffersContainer, loadInfo, true);
        }
        catch (SQLException e)
        {
        	// -2437 is an expected LOAD refusal and is traced at the normal level. Any other code
        	// is traced always. Both cases fall back to SQL.
        	if (e.getErrorCode() == (-2437))
        	{
        		// utilize SQL delete instead
        		Trace.trace(e);
        		Trace.traceAlways("Load unsuccessful for table:" + mappingContext.getTargetTableFullName() + "  SQL:"+ e.getErrorCode()+" Using SQL DELETE instead.");
        	}
        	else        	{
        		Trace.traceAlways(e);
        		Trace.traceAlways("Table name:" + mappingContext.getTargetTableFullName());     		        		
        	} 
        	successful = false; // use delete instead
        	// Returning from the catch still runs the finally cleanup below.
        	return successful;
        }
        finally
        {
        	// remove the message files            
            if (msgFileNameSuffix != null )
            {
                DB2NativeAPI.deleteLoadMessageFilesWithSuffix(msgFileNameSuffix );
            }
            // The empty input file is removed only when the fast load file deletion property is
            // on.
            if (TsProperties.getDelFastLoadFile())
            {            	
                File file = new File(fileName);
                file.delete();
            }
            if (TsProperties.getDelBackupCopy())
            {
                // delete backup from dir.
                if (!backupPath.equalsIgnoreCase(""))
                {
                    UDBFastloadApply.deldir(backupPath);
                }
            }
            // Disconnect the CLI connection whether or not the load succeeded.
            if (cliConnectionHandles != null)
            {
                DB2NativeAPI.disconnect(cliConnectionHandles);
            }
        }
		return successful;
	}

 
    /**
     * Returns a list of DB2 column flags per target column.
     * 
     * @param targetColumns  List of target columns.
     * 
     * @return List of EnumSets that contain the DB2 column flags per target column
     */    
    private List<EnumSet<?>> getColumnFlags(final List<Column> targetColumns)
    {
        // Checked only when assertions are enabled.
        assert(targetColumns != null);
        
        // The result holds one entry per target column, in column order, so index i of the list
        // matches column i.
        final List<EnumSet<?>> flagList = new LinkedList<EnumSet<?>>();
        
        final int numTargetColumns = targetColumns.size();
        for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++)
        {
            final Column targetColumn = targetColumns.get(columnIndex);
            final EnumSet<?> flags = targetColumn.getFlags();
            assert(flags != null);
            flagList.add(flags);
        }
        
        return flagList;
    }

    /**
     * Returns the DELETE WHERE clause for this table
     * @param context publication mapping context
     * @param aSequenceNumber member substituted for &member in the clause
     */
	public String getDeleteWhereClause(TargetMappingContext context, String aSequenceNumber) {
        // Builds the WHERE condition from up to three optional parts. An empty or null part is
        // skipped. The parts are joined with AND in this order: member key, row ID, target range.
        // Null means no condition, and the whole table is emptied.
        String keyString = null;
        String rowIdString = null;
        keyString = context.getMemberId(aSequenceNumber);

        Assignment assign = context.getTableAssignment();
        if (assign != null) {
            rowIdString = assign.getRowID();    // row ID condition
        }
        
        String tableKey = null;
        
        if ((keyString != null) && (keyString.length() != 0)) {
            tableKey = keyString;
        }

        if ((rowIdString != null) && (rowIdString.length() != 0)) {
            if (tableKey != null)
                tableKey = tableKey + AND + rowIdString;
            else
                tableKey = rowIdString;
        }

        if (tableKey != null) {
            // Example: key "BR = '&member'", row ID "R = 5", member "A1", range "ID > 9" give "BR
            // = 'A1' AND R = 5 AND ID > 9". &member is matched without regard to case, but only in
            // the key and row ID. quoteReplacement keeps any $ or \ in the member as literal text.
            tableKey = tableKey.replaceAll("(?i)&member", Matcher.quoteReplacement(aSequenceNumber));
            if ((context.getTarRangeSQL() != null) && (context.getTarRangeSQL().length() != 0)) {
                tableKey = tableKey + AND + context.getTarRangeSQL();
            }

        } else if ((context.getTarRangeSQL() != null) && (context.getTarRangeSQL().length() != 0)) {
            // With no key and no row ID, the range SQL is used alone and is not scanned for
            // &member.
            tableKey = context.getTarRangeSQL();
        }
		return tableKey;
	}

    /**
     * Empties the table, or the part of it selected by the delete WHERE clause. This operation is called by truncateTable
     * @param mappingContext publication mapping context
     * @param usingTpt true if a fast load may be used to empty the table
     * @return int number of rows deleted from table
     * @throws SQLException
     */
    private int deleteFromTable(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage,
			final TargetMappingContext mappingContext, final boolean usingTpt, final String aSequenceNumber)
            throws SQLException
    {
        final DbTableName tableName = mappingContext.getTargetTableFullName();
        Statement aStatement;
        int rows = 0;
        
        final String tableKey = getDeleteWhereClause(mappingContext, aSequenceNumber);

        // The statement is created before the branch and closed only after the commit below.
        aStatement = databaseSession.getDbConnection().createStatement();      //create a statement
        TSUtils.setQueryTimeOut(aStatement);                                  //sets a query timeout value
        
        String quotedTableName = tableName.getFullTableNameEscaped();
        final CachedDatabaseMetadata aCachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
        if (!aCachedDatabaseMetadata.supportsSchema() && !aCachedDatabaseMetadata.supportsCatalog()) {
            // Where neither schema nor catalog is supported, a qualified name would be rejected,
            // so only the table name is used.
            quotedTableName = tableName.getTableNameEscaped();      //if schema and catalog are not supported, escape only the table name
        }

        final String deleteSql = "DELETE FROM " + quotedTableName;      //creates a DELETE SQL statement
        boolean useDeleteSql = false;

        // Used to delete only a subsection of a table
        if (tableKey != null) {
            // A WHERE condition always means a filtered DELETE. TRUNCATE and LOAD would remove
            // every row and are never tried here.
            rows = deleteRanges(databaseSession, quotedTableName, tableKey);            
        } 
        else  {
            // The product value selects how the whole table is emptied. Unlisted values reach
            // default and run no statement, leaving rows in place.
            final int product = TransformationServerProduct.getProduct();
            switch (product) {
            case TransformationServerProduct.TSNEWPRODUCT:                          // FALLTHROUGH
            case TransformationServerProduct.TSTERADATA:                            // FALLTHROUGH
            case TransformationServerProduct.TSSQL92:
                useDeleteSql = true;                                    
                break;
            case TransformationServerProduct.TSUDB:
                // A LOAD with empty input is tried first when allowed. If it reports failure,
                // TRUNCATE IMMEDIATE is tried, and if that fails too, DELETE.
                if (usingTpt && loadEmptyTableForUdb(mappingContext, quotedTableName, tableName, databaseSession))
                    rows = 0;
                else {
                    try {
                        String truncSql = "TRUNCATE TABLE " + quotedTableName + " IMMEDIATE";
                        aStatement.executeUpdate(truncSql);
                    } catch (SQLException e) {
                        Trace.traceAlways("TRUNCATE SQL failed. Using DELETE SQL instead.");
                        Trace.trace(e);   
                        useDeleteSql = true; 
                    }
                }
                break;
            case TransformationServerProduct.TSMSSQL:                               // FALLTHROUGH
            case TransformationServerProduct.TSES:                                  // FALLTHROUGH
            case TransformationServerProduct.TSORACLE_TRIGGER:                      // FALLTHROUGH
            case TransformationServerProduct.TSORACLE_REDO:
                try {
                    // A TRUNCATE failure is only traced, and DELETE runs instead.
                    aStatement.executeUpdate("TRUNCATE TABLE " + quotedTableName);
                } catch (SQLException e) {
                    Trace.trace(e);
                    useDeleteSql = true;
                }
                break;
            case TransformationServerProduct.TSSYBASE:                              // FALLTHROUGH
            case TransformationServerProduct.TSINFORMIX:                            // FALLTHROUGH
            case TransformationServerProduct.NetezzaCDC:
                try {
                    // Under JDBC, turning autocommit on commits any transaction already open on
                    // this connection. The finally block always turns it off again so later apply
                    // work stays transactional.
                    aStatement.getConnection().setAutoCommit(true);
                    aStatement.executeUpdate("TRUNCATE TABLE " + quotedTableName);
                } catch (SQLException e) {
                    Trace.trace(e);
                    useDeleteSql = true;
                }
                finally {
                    aStatement.getConnection().setAutoCommit(false);    //turn off the DB's autocommit feature.
                }
                break;
            case TransformationServerProduct.NetezzaDR:
                useDeleteSql = true;
                break;                
            default:
                break;
            }
                
            // Only DELETE reports a row count. After TRUNCATE or LOAD, rows stays 0.
            if(useDeleteSql)
                rows = aStatement.executeUpdate(deleteSql);    //Else, use a more traditional DELETE command
        } 
        
        try{
            // The bookmark is sent or written before the commit. With null storage, nothing is
            // written.
            if (tsBookmarksStorage != null) {
            	if (mappingContext.getTargetPublisherProxy().isDataStageDirectConnect())
            		tsBookmarksStorage.sendDsDirectConnectBookmark(isForRefresh());
            	else
            		tsBookmarksStorage.writeBookmarkTable(isForRefresh());
            }
            databaseSession.commit();
        } catch (Exception initExc) {
            Trace.trace(initExc);
            throw (initExc instanceof SQLException) ? (SQLException) initExc : new SQLException(initExc);
        } finally {
            DbUtils.closeStatement(aStatement);
        }
        return rows;
    }

    /**
     * Passes a discard operation on to the output queue of the apply node
     */
	public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue) {

		// Without an output queue the operation is dropped silently. A null operation with
		// flushQueue set only flushes.
		final CdcQueue<FastLoadOperation> outputQueue = node.getOutputQueue();
		if (outputQueue != null) {
			if (discardOperation != null) {
				outputQueue.putEntry(discardOperation);
			}

			if (flushQueue) {
				outputQueue.flushWritingArray(true);
			}
		}
	}

	/**
	 * @return the number of commits attempted (they may not have all been successful)
	 */
	public abstract long getCommitsAttempted();
	
	/**
	 * @return true if a data definition language statement has not yet completed at the target (ddl in progress)
	 */
    public boolean isDdlInProgress() {
		// By default no DDL is ever reported as in progress.
		return false;
	}
    
    /**
     * @return true if the latest call of apply completes is batched inside a JDBC driver
     */
    public boolean isLastOpJdbcBatched() {
    	// By default never batched. Appliers that batch override this together with the setter.
    	return false;
    }

    /**
     * Additional info whether the latest call of apply completes is batched inside a JDBC driver
     * can be set externally
     * @param lastOperationBatched
     */
    public void setLastOpJdbcBatched(boolean lastOperationBatched) {
		// By default the value is discarded, so the getter still returns false.
		return;
	}
    
    /**
     * Deletes a range of rows
     * @param aRangeSQL
     * @return the number of rows deleted from the table
     * @throws SQLException
     */
	protected int deleteRanges(MetaDataSession databaseSession, String quotedTableName, String aRangeSQL)
			throws SQLException {
		int rows;
		Statement aStatement = null;
		// aRangeSQL is placed after WHERE verbatim and must be a complete condition.
		final String deleteSql = "DELETE FROM " + quotedTableName + WHERE + aRangeSQL;
		try {
			aStatement = databaseSession.getDbConnection().createStatement();
			// sets a query timeout value
			TSUtils.setQueryTimeOut(aStatement);
			rows = aStatement.executeUpdate(deleteSql);
		} finally {
			// Closed even when the DELETE throws.
			DbUtils.closeStatement(aStatement);
		}
		return rows;
	}
    
    /**
     * Both helpers only pass the column on to its own mapping context.
     */
    protected static boolean isMbcsAutomappingCharacterHandling(ColumnAssigned columnAssigned) {
    	return columnAssigned.getTargetMappingContext().isMbcsAutomappingCharacterHandling(columnAssigned);
    }

    protected static boolean isMbcsAutomappingBinaryHandling(ColumnAssigned columnAssigned) {
    	return columnAssigned.getTargetMappingContext().isMbcsAutomappingBinaryHandling(columnAssigned);
    }
    
}
