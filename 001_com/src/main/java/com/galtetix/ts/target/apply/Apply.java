package com.galtetix.ts.target.apply;

import com.galtetix.ts.FileAction;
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
import com.galtetix.ts.event.ModuleEventType;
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
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetRefreshHandler;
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
 * Apply operations and translation common to all DB apply channels.
 */
@TsStatisticProvider
public abstract class Apply implements ApplyConstsIF
{
  /**
   * Statistics counters are volatile so that readers on other threads see the latest written
   * value. Volatile does not make increments atomic.
   */
  @TsStatistic
  public volatile long BytesTranslated = 0L;
  @TsStatistic
  public volatile long CommitsAttempted = 0L;
  
  @TsStatistic
  public volatile long ProcessUserExitElapsed_ms = 0L;
  @TsStatistic
  public volatile long ProcessUserExitCpu_ns = 0L;

  protected final TargetApplyNode node;

  public Apply(TargetApplyNode node)
  {
    this.node = node;
  }
  
  public abstract void apply(MetaDataSession databaseSession, MetadataModel tmd, TargetDmlOpIf dmlOp, ImageType beforeImage, ImageType afterImage) throws ApplyException, EnvironmentUserException;

  public abstract void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement, boolean cdcTableDDL) throws ApplyException, EnvironmentUserException;

  public abstract void applyDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp, boolean cdcTableDDL) throws ApplyException, EnvironmentUserException;

  /**
   * Execute a single DML operation against the target database.
   * The base implementation is not supported and throws.
   * @param databaseSession session used for applying DML.
   * @param dmlStatement to apply to the target database.
   * @throws ApplyException if there is any problem applying DML.
   * @throws EnvironmentUserException
   */
  public void applyDml(MetaDataSession databaseSession, String dmlStatement) throws ApplyException, EnvironmentUserException
  {
    throw new NecessityException("A call is made to unimplemented method in apply. "
        + "Please implement this method in any apply that needs it.");
  }

  /**
   * Not supported by default. Any apply that audits DDL must override this, or it throws
   * NecessityException.
   */
  public void auditDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp) throws ApplyException, EnvironmentUserException
  {
    throw new NecessityException("A call is made to unimplemented method in apply. "
        + "Please implement this method in any apply that needs it.");
  }
  
  public abstract void commitApply(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage) throws ApplyException;

  public abstract void rollbackApply(MetaDataSession databaseSession);

  /**
   * Release resources held for the session.
   * @param databaseSession session to release resources for.
   */
  public void cleanupApply(final MetaDataSession databaseSession)
  {
    // Close any statements left open by the current thread.
    if (databaseSession != null)
    {
      databaseSession.closeStatementsOfCurrentThread();
    }
  }

  public abstract long endApply(MetaDataSession databaseSession, MetadataModel table) throws ApplyException, EnvironmentUserException;

  public abstract void onAfterTableRefresh() throws EnvironmentUserException;

  public abstract int getApplyType();

  public abstract boolean isForRefresh();

  public abstract boolean updBookmarkAllowed();

  public abstract boolean doesCommitToDatabase();

  public abstract String getApplyName();

  public abstract ModuleEventType getRefresherTypeInfoEvent();

  public abstract void extractTargetValues(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, List<ReusableDataWrapper> values) throws ApplyException;
  /**
   * Truncate a target member such as a partition.<br>
   * Commit the truncate and bookmark update.<br>
   * <br>
   * @param databaseSession session used for the truncate.<br>
   * @param mappingContext mapping context of the target table.<br>
   * @param fastLoad is true if fast load is used.<br>
   * @param member name of the member to truncate.<br>
   * @throws GenericDirectApplyException
   * @throws DeferredApplyException
   */
  public void truncateTable(MetaDataSession databaseSession, TargetMappingContext mappingContext, boolean fastLoad,
      String member) throws GenericDirectApplyException, DeferredApplyException
  {
    // Delegates with no bookmark storage. saveBookmarkAndCommit then skips the bookmark save and
    // only commits.
    truncateTable(databaseSession, null, mappingContext, fastLoad, member);
  }

  /**
   * Truncate a target member such as a partition.<br>
   * Truncate the table<br>
   * Commit the truncate and bookmark update.<br>
   * <br>
   * @param databaseSession session used for the truncate.<br>
   * @param tsBookmarksStorage storage used to save the bookmark.<br>
   * @param mappingContext mapping context of the target table.<br>
   * @param fastLoad is true if fast load is used.<br>
   * @param member name of the member to truncate.<br>
   * @throws GenericDirectApplyException
   * @throws DeferredApplyException
   */
  public void truncateTable(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage, TargetMappingContext mappingContext, boolean fastLoad,
      String member) throws GenericDirectApplyException, DeferredApplyException
  {
    try
    {
      // The event is logged only after the delete returns. A SQLException from the delete skips
      // the log and is wrapped in GenericDirectApplyException.
      deleteFromTable(databaseSession, tsBookmarksStorage, mappingContext, fastLoad, member);
      
      // Only the first of the two event parameters is set. The second stays null.
      String[] parm = new String[2];
      parm[0] = mappingContext.getTargetTable().getDbTableName().getFullTableName();
      EventLogger.logTargetEvent(EventType.I_ROW_DELETED, parm, null, mappingContext.getSubName(), getClass());
    }
    catch(SQLException e)
    {
      throw new GenericDirectApplyException(e);
    }
  }
  
  /**
   * Fastload an empty table for UDB. 
   * @throws SQLException
   */
  private boolean loadEmptyTableForUdb(TargetMappingContext mappingContext, final String quotedTableName,DbTableName tableName, MetaDataSession databaseSession) throws SQLException
  {
    boolean successful = true;
    boolean isLogArchMeth1Set = false;
    boolean backupFastload = TsProperties.getBackupFastLoad();
    String backupPath = "";
    String fastloadDataFilesPath = TsProperties.getFastLoadPath();
    DbTableName tableFullName = mappingContext.getTargetTableFullName();
    
    try
    {
      // System temporal tables are never loaded. For a SOURCE_HIST subscription, temporal history
      // is disabled on the session before returning false.
      if (TsUdbEnvironment.isSystemTemporalTable(tableFullName.getSchemaName(), tableFullName.getTableName()))
      {
        Trace.traceAlways("System temporal table " + tableFullName + ".  Use SQL delete");
        successful = false;
        if (mappingContext.getTargetPublisherProxy().getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST)
        {
          TsUdbEnvironment.disableTemporalHistory(databaseSession);
          Trace.traceAlways("Temporal History is disabled when refreshing " + tableFullName.getFullTableName());
        }
        return successful;
      }
    }
    catch (EnvironmentUserException e)
    {
      // The lookup failure marks the result false but does not stop the load below. The method
      // therefore returns false even if that load works.
      Trace.traceAlways(e);
      Trace.traceAlways("Table name:" + mappingContext.getTargetTableFullName());
      successful = false;
    }
    
    // The archive logging flag is read only when backup is enabled. The backup directory is the
    // backup path plus a per-table name part and a trailing separator. A failed mkdir is ignored.
    if (backupFastload)
    {
      isLogArchMeth1Set = TsUdbConfig.getInstance().isLogArchMeth1Set();
      String path = UDBFastloadApply.getBackupPath();
      String dataFileName = UDBFastloadApply.generatePartOfDataFileName(tableFullName);
      backupPath = path + dataFileName + File.separator;
      FileAction action = new FileAction(new File(backupPath));
      @SuppressWarnings("unused")
      boolean mkdir = action.mkdir();
    }
    else
    {
      isLogArchMeth1Set = false;
    }
    
    // Data file name: the fast load path with a separator added if missing, then "data", then the
    // full table name with every non-word character replaced by X, then ".nul". For example,
    // SCH.T1 becomes dataSCHXT1.nul.
    String fileName = TsProperties.getFastLoadPath();
    if (!fileName.endsWith(File.separator))
    {
      fileName = fileName + File.separator;
    }
    fileName = fileName + "data" + tableFullName.getFullTableName().replaceAll("\\W", "X") + ".nul";
    String messageFileNameSuffix = null;
    ByteBuffer cliConnectionHandles = null;
    try
    {
      // Opening a FileOutputStream creates the file or truncates it to zero length, so the load
      // sees no rows. Failures are ignored here and surface from the load instead.
      try
      {
        @SuppressWarnings("unused")
        FileOutputStream fileStream = new FileOutputStream(fileName);
        fileStream.close();
      }
      catch (FileNotFoundException e)
      {
        // ignore
      }
      catch (IOException e)
      {
        // ignore
      }

      // REPLACE makes the load discard the existing rows and insert only the file's contents,
      // which are none.
      String insertString = "REPLACE INTO " + quotedTableName;
      long[] loadInfo = new long[6];

      cliConnectionHandles = DB2NativeAPI.connect(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), 0);

      // The suffix comes from an atomic counter, so concurrent loads do not share message files.
      // It is set only after connect succeeds, so the finally block deletes message files only for
      // a load that got that far.
      messageFileNameSuffix =
          "_"
              + String.valueOf(DB2NativeAPI.msgFileNameUniqueNumber.getAndIncrement());

      List<EnumSet<?>> flagList = getColumnFlags(mappingContext.getTargetColumns());
      Db2FastLoadInfo db2FastLoadInfo = new Db2FastLoadInfo();
      // When implicitly hidden columns exist, the modifier is needed for the load to include them.
      if (db2FastLoadInfo.containsImplicitlyHiddenColumns(flagList))
      {
        db2FastLoadInfo.setIncludeImplicitlyHiddenIncludeModifier(true);
      }
      String fileTypeModifiersForDb2LoadUtility = db2FastLoadInfo.generateFileTypeModifiers();

      BuffersContainerForLoadApi buffersContainer =
          DB2NativeAPI.createBuffersContainerForLoadApi(fileName.length(), tableName.getFullTableNameEscaped(),
              insertString, backupPath, fastloadDataFilesPath, fileTypeModifiersForDb2LoadUtility, messageFileNameSuffix);

      // Writes the file name from position 0 as a NUL-terminated string into the native buffer,
      // which was sized from fileName.length().
      ByteBuffer fileNameBuffer = buffersContainer.getFileNameBuffer();
      fileNameBuffer.rewind();
      byte[] fileNameBytes = fileName.getBytes();
      fileNameBuffer.put(fileNameBytes);
      fileNameBuffer.put((byte) 0);

      DB2NativeAPI.load(isLogArchMeth1Set, backupFastload, false, buffersContainer, loadInfo, true);
    }
    catch (SQLException e)
    {
      // Error -2437 is traced at normal level with a note about falling back to DELETE. Any other
      // SQL error is always traced. Both return false.
      if (e.getErrorCode() == -2437)
      {
        Trace.trace(e);
        Trace.traceAlways("Load unsuccessful for table:" + mappingContext.getTargetTableFullName() + "  SQL:" + e.getErrorCode()
            + " Using SQL DELETE instead.");
      }
      else
      {
        Trace.traceAlways(e);
        Trace.traceAlways("Table name:" + mappingContext.getTargetTableFullName());
      }
      successful = false;
    }
    finally
    {
      // Message files are removed only if a suffix was assigned. The data file is removed when the
      // delete property is set. The backup directory is removed only when a backup path was built.
      if (messageFileNameSuffix != null)
      {
        DB2NativeAPI.deleteLoadMessageFilesWithSuffix(messageFileNameSuffix);
      }
      if (TsProperties.getDelFastLoadFile())
      {
        File file = new File(fileName);
        FileAction action = new FileAction(file);
        action.delete();
      }
      if ((TsProperties.getDelBackupCopy() && !backupPath.equalsIgnoreCase("")))
      {
        UDBFastloadApply.deldir(backupPath);
      }
      // Disconnect the CLI connection whether or not the load succeeded.
      if ( cliConnectionHandles != null)
      {
        DB2NativeAPI.disconnect(cliConnectionHandles);
      }
    }
    
    return successful;
  }

  /**
   * Return a list of column flags for the list of target columns,
   * one entry per column.
   * @param targetColumns list of columns to get flags for.
   * @return List<EnumSet<?>> list of flags of the target columns.
   */
  private List<EnumSet<?>> getColumnFlags(List<Column> targetColumns)
  {
    assert targetColumns != null;
    List<EnumSet<?>> flagList = new LinkedList<EnumSet<?>>();
    final int numTargetColumns = targetColumns.size();
    for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++)
    {
      Column targetColumn = targetColumns.get(columnIndex);
      EnumSet<?> flags = targetColumn.getFlags();
      assert flags != null;
      flagList.add(flags);
    }
    return flagList;
  }
  
  /**
   * Return where clause for truncating a target member such as a partition.
   * The where clause contains any range parameters that were set and any
   * additional where query for partition flush or refresh that was set.
   * @return where clause for truncating a target member, or null if the
   * where clause is empty.
   */
  public String getDeleteWhereClause(TargetMappingContext mappingContext, String member)
  {
    String memberId = null;
    String rowId = null;

    memberId = mappingContext.getMemberId(member);
    Assignment tableAssign = mappingContext.getTableAssignment();
    if (tableAssign != null)
    {
      rowId = tableAssign.getRowID();
    }

    String where = null;

    if (memberId == null || memberId.length() == 0)
    {
        // do nothing
    }
    else
    {
      where = memberId;
    }

    if (rowId == null || rowId.length() == 0)
    {
        // do nothing
    }
    else
    {
      if (where != null)
      {
        where += " AND " + rowId; //$NON-NLS-1$
      }
      else
      {
        where = rowId;
      }
    }

    // replace member parms in ranges
    if (where != null)
    {
      where = where.replaceAll("(?i)&member", Matcher.quoteReplacement(member)); //$NON-NLS-1$
          
      if (mappingContext.getTarRangeSQL() == null || mappingContext.getTarRangeSQL().length() == 0)
      {
        // do nothing
      }
      else
      {
        where += " AND " + mappingContext.getTarRangeSQL(); //$NON-NLS-1$
      }
    }
    else
    {
      if (mappingContext.getTarRangeSQL() == null || mappingContext.getTarRangeSQL().length() == 0)
      {
        // do nothing
      }
      else
      {
        where = mappingContext.getTarRangeSQL();
      }
    }
    return where;
  }
  
  /**
   * Delete records based on their ranges.<br>
   * <br>
   * @param member name of member to delete.<br>
   * @return number of rows deleted.<br>
   * @throws SQLException 
   */
  private int deleteFromTable(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage, TargetMappingContext mappingContext, boolean fastLoad,
      String member) throws SQLException
  {
    Statement aStatement = null;
    int rowCount = 0;
    try
    {
      boolean isTargetCommitmentControlOn = mappingContext.getTargetPublisherProxy().getReplicationSession().getReplicationProperties().isCommitmentControlEnabled();
      // Counts as mirroring when a refresh runs during mirroring or when this apply is not a
      // refresh apply.
      boolean isOperationDuringMirror = isRefreshDuringMirroring(mappingContext) || !isForRefresh();
         
      // During mirroring without commitment control, save the bookmark and
      // commit before the delete.
      if (isOperationDuringMirror && !isTargetCommitmentControlOn)
      {
        saveBookmarkAndCommit(databaseSession, tsBookmarksStorage, mappingContext);
      }

      DbTableName tableName = mappingContext.getTargetTableFullName();
      String where = getDeleteWhereClause(mappingContext, member);
       
      aStatement = databaseSession.getDbConnection().createStatement();
      TSUtils.setQueryTimeOut(aStatement);
      String quotedTableName = tableName.getFullTableNameEscaped();
      CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
      // When the database supports neither schema nor catalog, the bare table name is used.
      if (!cachedDatabaseMetadata.supportsSchema() && !cachedDatabaseMetadata.supportsCatalog())
      {
        quotedTableName = tableName.getTableNameEscaped();
      }
      String deleteSql = "DELETE FROM " + quotedTableName;

      boolean useDeleteSql = false;
      if (where != null)
      {
        // If where clause is not empty, then only delete the specified
        // ranges. SQL statement will look like "DELETE FROM <table> WHERE <where clause>"
        rowCount = deleteRanges(databaseSession, quotedTableName, where);
      }
      // During mirroring under commitment control, use a plain SQL DELETE.
      else if (isOperationDuringMirror && isTargetCommitmentControlOn)
      {
        rowCount = aStatement.executeUpdate(deleteSql);
      }
      else
      {
        // The strategy is chosen by product code. Codes -999, 3, 16 and 18 always use DELETE.
        // Unlisted codes run nothing and return 0.
        int product = TransformationServerProduct.getProduct();
        switch (product)
        {					
        case TransformationServerProduct.TSNEWPRODUCT:
        case TransformationServerProduct.TSTERADATA:
        case TransformationServerProduct.TSSQL92:
          useDeleteSql = true;
          break;
          
        // After a successful fast load, no row count is available, so 0 is returned. Otherwise
        // TRUNCATE IMMEDIATE is tried, and if it fails, DELETE runs.
        case TransformationServerProduct.TSUDB:
          if (fastLoad)
          {
            boolean loadSuccess = loadEmptyTableForUdb(mappingContext, quotedTableName, tableName, databaseSession);
            if (loadSuccess)
            {
              rowCount = 0;
              break;
            }
          }

          try
          {
            String query = "TRUNCATE TABLE " + quotedTableName + " IMMEDIATE";
            aStatement.executeUpdate(query);
          }
          catch (SQLException e)
          {
            Trace.traceAlways("TRUNCATE SQL failed. Using DELETE SQL instead.");
            Trace.trace(e);
            useDeleteSql = true;
          }
          break;
          
        // A plain TRUNCATE is tried first. Any SQLException falls back to DELETE.
        case TransformationServerProduct.TSMSSQL:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSORACLE_REDO:
          try
          {
            aStatement.executeUpdate("TRUNCATE TABLE " + quotedTableName);
          }
          catch (SQLException e)
          {
            Trace.trace(e);
            useDeleteSql = true;
          }
          break;

        // TRUNCATE runs under auto-commit. Switching auto-commit on commits any pending work on
        // the connection, and the finally block always sets it back to false.
        case TransformationServerProduct.TSSYBASE:
        case TransformationServerProduct.TSINFORMIX:
        case TransformationServerProduct.NetezzaCDC:
          try
          {
            // set auto commit to true.
            aStatement.getConnection().setAutoCommit(true);
            aStatement.executeUpdate("TRUNCATE TABLE " + quotedTableName);
          }
          catch (SQLException e)
          {
            Trace.trace(e);
            useDeleteSql = true;
          }
          finally
          {
            // set back auto commit to false.
            aStatement.getConnection().setAutoCommit(false);
          }
          break;
          
         case TransformationServerProduct.NetezzaDR:
          useDeleteSql = true;
          break;

         default:
          break;
        }

        // Only DELETE yields a row count. The TRUNCATE and load paths report 0.
        if ( useDeleteSql )
        {
          rowCount = aStatement.executeUpdate(deleteSql);
        }
      }

      // Runs on every path, including range deletes, so the bookmark is committed after the rows
      // are removed.
      saveBookmarkAndCommit(databaseSession, tsBookmarksStorage, mappingContext);
    }
    finally
    {
      // The statement is closed even when the delete throws.
      DbUtils.closeStatement(aStatement);
    }
    return rowCount;
  }

  /**
   * Any failure from saving or committing is traced and rethrown, so the caller does not report
   * the delete as done. If the save fails, the commit is not reached.
   */
  private void saveBookmarkAndCommit(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage,
      TargetMappingContext mappingContext) throws SQLException
  {
    try
    {
      if (tsBookmarksStorage != null)
      {
        saveBookmark(databaseSession, tsBookmarksStorage, mappingContext);
      }
      databaseSession.commit();
    }
    catch (Exception e)
    {
      Trace.trace(e);
      throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e);
    }
  }

  private void saveBookmark(MetaDataSession databaseSession, TsBookmarksStorage tsBookmarksStorage,
      TargetMappingContext mappingContext) throws SQLException, ApplyException
  {
    // Direct-connect publishers send the bookmark. All others write it to the bookmark table.
    if (mappingContext.getTargetPublisherProxy().isDataStageDirectConnect())
    {
      tsBookmarksStorage.sendDsDirectConnectBookmark(isForRefresh());
    }
    else
    {
      tsBookmarksStorage.writeBookmarkTable(isForRefresh());
    }
  }

  /*
   * True when a refresh is running while mirroring.
   */
  boolean isRefreshDuringMirroring(TargetMappingContext mappingContext)
  {
    TargetPublisherProxy targetPublisherProxy = mappingContext.getTargetPublisherProxy();
    TargetRefreshHandler targetRefreshHandler = targetPublisherProxy.getTargetRefreshHandler();
     // Without a refresh handler, no refresh is in progress.
     return (targetRefreshHandler == null) ? false : targetRefreshHandler.isRefreshDuringMirroring();
  }

  /**
   * Each part is optional. A null operation queues nothing, flushing happens independently of it,
   * and a missing output queue makes this a no-op.
   */
  public void discardOperation(FastLoadOperation discardOperation, boolean flushQueue)
  {
    CdcQueue<FastLoadOperation> outputQueue = node.getOutputQueue();
    if (outputQueue != null)
    {
      if (discardOperation != null)
      {
        outputQueue.putEntry(discardOperation);
      }
      if (flushQueue)
      {
        // Flush the queue's writing array.
        outputQueue.flushWritingArray(true);
      }
    }
  }

  /**
   * @return Number of commits attempted by this apply.
   */
  public abstract long getCommitsAttempted();

  /**
   * @return true iff DDL is currently in progress; false by default.
   */
  public boolean isDdlInProgress()
  {
    return false;
  }

  /**
   * @return true iff last completed operation was added to a JDBC batch; false by default.
   */
  public boolean isLastOpJdbcBatched()
  {
    return false;
  }

  /**
   * Set or reset a flag indicating that last completed operation was added to a JDBC batch.
   * Does nothing by default.
   * @param isJdbcOpBatched to set for the last operation completed iff true.
   */
  public void setLastOpJdbcBatched(boolean isJdbcOpBatched)
  {
    return;
  }

  /**
   * The where clause is inserted verbatim, so the caller must supply valid SQL. This method uses
   * its own statement with the query timeout and closes it even on failure.
   */
  protected int deleteRanges(MetaDataSession databaseSession, String quotedTableName, String where) throws SQLException
  {
    // If where clause is not empty, then only delete the specified
    // ranges. SQL statement will look like "DELETE FROM <table> WHERE <where clause>"
    String deleteSql = "DELETE FROM " + quotedTableName + " WHERE " + where;
    Statement aStatement = null;
    int rowCount;
    try
    {
      aStatement = databaseSession.getDbConnection().createStatement();
      TSUtils.setQueryTimeOut(aStatement);
      rowCount = aStatement.executeUpdate(deleteSql);
    }
    finally
    {
      DbUtils.closeStatement(aStatement);
    }
    
    return rowCount;
  }

  /**
   * Use the mapping context to determine if the character column in the image uses automapping
   *  and mapped to a non-character type. If it is true, this will likely mean the conversion from MBCS to some non-character type
   *  will be incorrect when the default encoding ASCII rules are used
   * @param columnAssigned the image value containing the column
   * @return true if it is an MBCS column not mapped to a character type
   * @see TargetMappingContext#isMbcsAutomappingCharacterHandling(ColumnAssigned)
   */
  protected static boolean isMbcsAutomappingCharacterHandling(ColumnAssigned columnAssigned)
  {
    return columnAssigned.getTargetMappingContext().isMbcsAutomappingCharacterHandling(columnAssigned);
  }

  /**
   * Use the mapping context to determine if the character or varchar with BINARY encoding column in the image uses automapping
   *  and mapped to a binary or varbinary. If it is true, this will likely mean the conversion from MBCS to binary type
   *  will be incorrect when the default encoding ASCII rules are used
   * @param columnAssigned the image value containing the column
   * @return true if it is an MBCS column mapped to a binary type
   * @see TargetMappingContext#isMbcsAutomappingBinaryHandling(ColumnAssigned)
   */
  protected static boolean isMbcsAutomappingBinaryHandling(ColumnAssigned columnAssigned)
  {
    return columnAssigned.getTargetMappingContext().isMbcsAutomappingBinaryHandling(columnAssigned);
  }
}
