package com.galtetix.ts.target.apply;

import com.galtetix.common.util.UtilConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.datasetter.DataSetter;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.datawrapper.Summarizable;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDbMetadataTypes;
import com.galtetix.ts.metadata.DatabaseSpecificObjectFactory;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.sql.SqlStatementBuilder;
import com.galtetix.ts.target.publication.ChangeTableStateNotification;
import com.galtetix.ts.target.publication.SubscriberConstsIF;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.UserExitDataValue;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExitControl;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExitControlBlock;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ExtendedDateFormat;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Base class for the Jdbc-based Apply classes.
 */
public abstract class JdbcApply
        extends Apply
        implements SubscriberConstsIF, UtilConstants {

  // operations taking longer than this are counted as slow database operations
  private static final int SLOW_OPERATION_THRESHOLD_MILLIS = 1000;

  /**
   * The product.
   */
  protected static final int product = TransformationServerProduct.getProduct();

  /**
   * The dbMetadataTypes.
   */
  protected static final CustomerDbMetadataTypes dbMetadataTypes = DatabaseSpecificObjectFactory.newCustomerDbMetadataTypes(null);

  public static final LocalizableString CDR_USER_EXIT_NAME_ERROR = new LocalizableString(ResourceKey.JdbcApply_ConflictUENotSpecified);

  /**
   * The auditDdlDescriptor.
   */
  private static final String auditDdlDescriptor = "auditDdlDescriptor";

  //
  // statistics for the JdbcApply
  //

  /**
   * The lastApplyTimestamp.
   */
  @TsStatistic
  public volatile long LastApplyTimestamp = 0;

  /**
   * The numberOfBytesApplied.
   */
  @TsStatistic
  public volatile long NumberOfBytesApplied = 0;

  /**
   * The numberOfInserts.
   */
  @TsStatistic
  public volatile long NumberOfInserts = 0;

  /**
   * The numberOfDeletes.
   */
  @TsStatistic
  public volatile long NumberOfDeletes = 0;

  /**
   * The numberOfUpdates.
   */
  @TsStatistic
  public volatile long NumberOfUpdates = 0;

  /**
   * The numberOfUpdatesByCursor.
   */
  @TsStatistic
  public volatile long NumberOfUpdatesByCursor = 0;

  /**
   * The commitsSuccessful.
   */
  @TsStatistic
  public volatile long CommitsSuccessful = 0;

  /**
   * The numberOfCdrOperations.
   */
  // number of CDR operations
  @TsStatistic
  public volatile long NumberOfCDROperations = 0;

  /**
   * The numberOfCdrConflicts.
   */
  // number of CDR conflicts
  @TsStatistic
  public volatile long NumberOfCDRConflicts = 0;

  /**
   * The numberOfCdrUnresolvedConflicts.
   */
  // number of unresolved CDR conflicts
  @TsStatistic
  public volatile long NumberOfCDRUnresolvedConflicts = 0;

  /**
   * The numberOfCdrUserExitCalls.
   */
  // number of CDR user exit calls
  @TsStatistic
  public volatile long NumberOfCDRUserExitCalls = 0;

  // the number of DB Operations (or DB Batches) that took longer than SLOW_OPERATION_THRESHOLD_MILLIS to apply
  @TsStatistic
  public volatile long NumberOfSlowDbOperations = 0;

  /**
   * The arrays.
   */
  // number of jdbc batches
  @TsStatistic
  public volatile long Arrays = 0;

  /**
   * The arraySize.
   */
  // total number of batch rows added
  @TsStatistic
  public volatile long ArraySize = 0;

  /**
   * The currentBookmark.
   */
  @TsStatistic
  public volatile TsBookmark CurrentBookmark = null;

  //
  // column statistics
  //

  @TsStatistic
  public volatile long NormalColumnsApplied = 0;
  @TsStatistic
  public volatile long SummaryColumnsApplied = 0;
  @TsStatistic
  public volatile long LongColumnsApplied = 0;
  @TsStatistic
  public volatile long LobColumnsApplied = 0;

  // number of columns skipped because they are not applied or have no value
  @TsStatistic
  public volatile long DefaultColumnsSkipped = 0;
  // number of unchanged columns skipped on update
  @TsStatistic
  public volatile long UnchangedColumnsSkipped = 0;
  // number of columns skipped on update because they are not mapped to a source column,
  // journal control field or derived expression
  @TsStatistic
  public volatile long DefaultValueUpdateColumnsSkipped = 0;
  // number of columns skipped on a refresh fix-up update because they are not mapped to a source column
  @TsStatistic
  public volatile long FixupRefreshColumnsSkipped = 0;

  //
  // additional stats for the JdbcApply
  //

  /**
   * The totalTimeInJdbc.
   */
  @TsStatistic
  public volatile long TotalTimeInJdbc = 0;

  /**
   * The startJdbcTimeStamp.
   */
  @TsStatistic
  public volatile long StartJdbcTimeStamp = 0;

  /**
   * The totalCpuTimeInJdbc.
   */
  @TsStatistic
  public volatile long TotalCpuTimeInJdbc = 0;

  /**
   * The cpuTimeInJdbcCommit.
   */
  @TsStatistic
  public volatile long CpuTimeInJdbcCommit = 0;
  /**
   * Elapsed time statistics are wall-clock milliseconds. The matching CpuTime statistics are
   * thread CPU nanoseconds from ThreadMXBean.
   */
  @TsStatistic
  public volatile long ElapsedTimeInJdbcCommit = 0;
  /**
   * The cpuTimeInJdbcExecuteStatement.
   */
  @TsStatistic
  public volatile long CpuTimeInJdbcExecuteStatement = 0;
  @TsStatistic
  public volatile long ElapsedTimeInJdbcExecuteStatement = 0;
  /**
   * The cpuTimeInJdbcExecuteBatch.
   */
  @TsStatistic
  public volatile long CpuTimeInJdbcExecuteBatch = 0;
  @TsStatistic
  public volatile long ElapsedTimeInJdbcExecuteBatch = 0;
  /**
   * The cpuTimeInJdbcRollback.
   */
  @TsStatistic
  public volatile long CpuTimeInJdbcRollback = 0;
  @TsStatistic
  public volatile long ElapsedTimeInJdbcRollback = 0;

  //
  // array / batch statistics
  //

  /**
   * The arraySize0ToQuarter.
   */
  // distribution of executed batch sizes relative to the batch limit
  @TsStatistic
  public volatile long ArraySize0ToQuarter = 0;

  /**
   * The arraySizeQuarterToHalf.
   */
  @TsStatistic
  public volatile long ArraySizeQuarterToHalf = 0;

  /**
   * The arraySizeHalfToThreeQuarters.
   */
  @TsStatistic
  public volatile long ArraySizeHalfToThreeQuarters = 0;

  /**
   * The arraySizeThreeQuartersToLimit.
   */
  @TsStatistic
  public volatile long ArraySizeThreeQuartersToLimit = 0;

  //
  // batch breaks statistics to see how effectively we are batching
  //

  /**
   * The batchBreakCommit.
   */
  @TsStatistic
  public volatile long BatchBreakCommit = 0;

  /**
   * The batchBreakSpecialValue.
   */
  @TsStatistic
  public volatile long BatchBreakSpecialValue = 0;

  /**
   * The batchBreakNotAllowedByMappingContext.
   */
  @TsStatistic
  public volatile long BatchBreakNotAllowedByMappingContext = 0;

  /**
   * The batchBreakRefreshWhileActive.
   */
  @TsStatistic
  public volatile long BatchBreakRefreshWhileActive = 0;

  /**
   * The batchBreakDifferentStatement.
   */
  @TsStatistic
  public volatile long BatchBreakDifferentStatement = 0;

  /**
   * The numberOfFullBatches.
   */
  @TsStatistic
  public volatile long NumberOfFullBatches = 0;

  /**
   * The arraySize0ToQuarterThreshold.
   */
  // batch size thresholds for the array size statistics
  private long arraySize0ToQuarterThreshold;
  private long arraySizeQuarterToHalfThreshold;
  private long arraySizeHalfToThreeQuartersThreshold;

  private int numberOfAppliedTransactions = 0;

  //
  // working data
  //

  /**
   * The allowBatch.
   */
  protected final boolean allowBatch;
  /**
   * The batchLimit.
   */
  protected final int batchLimit;
  /**
   * The isLastOpJdbcBatched.
   */
  // true if the last operation was added to a JDBC batch
  protected boolean isLastOpJdbcBatched = false;
  /**
   * The isJdbcBatchAllowedWithLobs.
   */
  // whether tables with LOB columns may use JDBC batches
  protected boolean isJdbcBatchAllowedWithLobs = true;

  /**
   * The batchPerformanceWorkAround.
   */
  private final boolean batchPerformanceWorkAround;
  /**
   * The allowBatchForUpdateAndDelete.
   */
  private final boolean allowBatchForUpdateAndDelete;

  /**
   * The batchStatement.
   */
  // current JDBC batch, null if none is open
  private JdbcBatch batchStatement;

  /**
   * The updateOnlyChangedColumns.
   */
  private final boolean updateOnlyChangedColumns = TsProperties.MIRROR_UPDATE_ONLY_CHANGED_COLUMNS
          .isApplicableToThisProduct() ? TsProperties.getUpdateOnlyChangedColumns() : false;

  /**
   * The keysAndChangesEnabled.
   */
  // true if keys & changes requested
  private final boolean keysAndChangesEnabled;

  /**
   * The bypassTargetApplyOperation.
   */
  // true if target apply operation must be bypassed
  protected boolean bypassTargetApplyOperation =
          TsProperties.isBypassApplyOperation();

  /**
   * The isForRefresh.
   */
  private boolean isForRefresh;
  // when this many operations have been applied during refresh
  // - then commit the database session
  /**
   * The refreshOperationThreshold.
   */
  protected int refreshOperationThreshold;
  /**
   * The subName.
   */
  protected String subName;

  //
  // information about size limits
  //

  /**
   * The blobLimit.
   */
  protected int blobLimit = 0;
  /**
   * The clobLimit.
   */
  protected int clobLimit = 0;

  /**
   * The targetPublisherProxy.
   */
  protected TargetPublisherProxy targetPublisherProxy;

  /**
   * The isDdlInProgress.
   */
  // flag to capture if ddl is in progress
  private boolean isDdlInProgress = false;

  /**
   * The threadMXBean.
   */
  private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();


  /**
   * Constructor.
   *
   * @param subName           The value of subName.
   * @param targetInfo        TargetPublisherProxy
   * @param isForRefresh      The value of isForRefresh.
   * @param node              The value of node.
   */
  public JdbcApply(String subName,
                   TargetPublisherProxy targetInfo,
                   boolean isForRefresh,
                   TargetApplyNode node) {

    // endOnErrorParam follows the stop-on-error setting for refresh or mirroring, and it is a
    // precondition for batching below.
    super(node);

    this.isForRefresh = isForRefresh;
    this.subName = subName;
    targetPublisherProxy = targetInfo;

    // cache end on error
    boolean endOnErrorParam;
    if (isForRefresh) {
      endOnErrorParam = targetInfo.shouldStopRefreshingOnError();
    } else {
      endOnErrorParam = targetInfo.shouldStopMirroringOnError();
    }

    // compute some thresholds
    batchLimit = targetInfo.batchSize;
    // The thresholds split the batch limit into quarters using integer arithmetic. A batchLimit of
    // 100 gives 25, 50 and 75. A batchLimit of 10 gives 2, 5 and 7, because 7.5 is truncated.
    arraySize0ToQuarterThreshold = batchLimit / 4;
    arraySizeQuarterToHalfThreshold = batchLimit / 2;
    arraySizeHalfToThreeQuartersThreshold = (long) (batchLimit * 0.75);

    // threshold for committing during refresh
    refreshOperationThreshold = targetInfo.jdbcRefreshOperationThreshold;

    // batching is only allowed when no expected error list is set
    String expectedErrorList;

    // Any non-empty expected error list for the current mode disables batching. So does a batch
    // size of 1 or less, stopping on error being turned off, or an environment whose batches do
    // not report valid row counts or may lose data. Products without end-on-error support never
    // read the list, which leaves it null.
    if (isForRefresh) {
      expectedErrorList = TransformationServerProduct.supportsEndOnError()
              ? TsProperties.getExpectedErrorListForRefresh() : null;
    } else {
      expectedErrorList = TransformationServerProduct.supportsEndOnError()
              ? TsProperties.getExpectedErrorListForMirroring() : null;
    }
    // batching needs end on error and a driver that reports valid row counts for batches
    allowBatch = endOnErrorParam &&
            batchLimit > 1 &&
            (expectedErrorList == null || expectedErrorList.length() == 0) &&
            TsEnvironment.getEnvironment().isJdbcBatchReportsValidRowCounter() &&
            !TsEnvironment.getEnvironment().isJdbcBatchCausingDataLoss();

    batchPerformanceWorkAround = TsProperties.DATADIRECT_BATCH_PERFORMANCE_WORKAROUND.isApplicableToThisProduct()
            ? TsProperties.getDataDirectBatchPerformanceWorkaround() : false;
    // allow batch for update and delete if check batch performance workaround row count flag is set
    boolean checkBatchPerformanceWorkaroundRowCount =
            TsProperties.MIRROR_CHECK_BATCH_PERFORMANCE_WORKAROUND_ROW_COUNT.isApplicableToThisProduct()
                    ? TsProperties.getCheckBatchPerformanceWorkaroundRowCount() : false;
    // Updates and deletes are never batched when batching is off. When the batch performance
    // workaround is on, they are batched only if the workaround row count is checked or batching
    // without a row count is explicitly allowed.
    if (!allowBatch) {
      allowBatchForUpdateAndDelete = false;
      Trace.traceAlways("No batch is allowed for JDBC apply.");
    } else if (!batchPerformanceWorkAround) {
      // batch performance workaround is not set so allow batch
      allowBatchForUpdateAndDelete = true;
    } else if (checkBatchPerformanceWorkaroundRowCount) {
      // batch performance workaround is being used and check row count flag is set so allow batch
      allowBatchForUpdateAndDelete = true;
    } else {
      // flag to allow batch without row count
      allowBatchForUpdateAndDelete =
              TsProperties.MIRROR_ALLOW_BATCH_WITHOUT_ROW_COUNT.isApplicableToThisProduct()
                      ? TsProperties.getAllowBatchWithoutRowCount() : false;
    }

    // The keys-and-changes setting is read once, when the apply is constructed.
    keysAndChangesEnabled =
            targetInfo.getReplicationSession().getReplicationProperties().isKeysAndChangesEnabled();
  }


  /**
   * Performs an apply operation.<p>
   *
   * @param databaseSession   the database session.
   * @param metadataModel     the metadataModel.
   * @param dmlOp             the operation that will be applied
   * @param imageTypeBefore   the before image type
   * @param imageTypeAfter    the after image type
   * @throws ApplyException
   */
  @Override
  public void apply(MetaDataSession databaseSession,
                    MetadataModel metadataModel,
                    TargetDmlOpIf dmlOp,
                    ImageType imageTypeBefore,
                    ImageType imageTypeAfter)
          throws ApplyException {

    this.apply(databaseSession, metadataModel, dmlOp, imageTypeBefore, imageTypeAfter, false);
  }

  /**
   * apply
   *
   * @param databaseSession                   MetaDataSession
   * @param metadataModel                     MetadataModel
   * @param dmlOp                             TargetDmlOpIf
   * @param imageTypeBefore                   ImageType
   * @param imageTypeAfter                    ImageType
   * @param isApplyingUowOptimistically       boolean
   * @throws ApplyException
   */
  public void apply(MetaDataSession databaseSession,
                    MetadataModel metadataModel,
                    TargetDmlOpIf dmlOp,
                    ImageType imageTypeBefore,

                    ImageType imageTypeAfter,
                    boolean isApplyingUowOptimistically)
          throws ApplyException {

    assert null != dmlOp;

    // The operation count and the bytes applied to the table are updated before dispatching. They
    // are counted even if the operation then fails.
    databaseSession.incrOperationsCount();
    // update table application related counters
    long dataSizeInBytes = dmlOp.getDataBytesCount();
    Table targetTable = dmlOp.getTargetMappingContext().getTargetTable();
    targetTable.updateBytesApplied(dataSizeInBytes);

    // dispatch according to operation-type

    OperationType applyOperationType = dmlOp.getApplyOperationType();
    switch (applyOperationType) {
      case INSERT:
        NumberOfBytesApplied += dataSizeInBytes;
        ++NumberOfInserts;
        targetTable.incrApplyInserts();
        insert(databaseSession, dmlOp, imageTypeBefore, imageTypeAfter, isApplyingUowOptimistically);
        break;
      case UPDATE:
        NumberOfBytesApplied += dataSizeInBytes;
        ++NumberOfUpdates;
        targetTable.incrApplyUpdates();
        update(databaseSession, dmlOp, imageTypeBefore, imageTypeAfter, isApplyingUowOptimistically);
        break;
      case DELETE:
        NumberOfBytesApplied += dataSizeInBytes;
        ++NumberOfDeletes;
        targetTable.incrApplyDeletes();
        delete(databaseSession, dmlOp, imageTypeBefore, isApplyingUowOptimistically);
        break;
      default:
        // should never be here
        throw new AssertionError(applyOperationType);

    }
    // update the last apply stamp
    LastApplyTimestamp = Clock.currentTimeMillis();

    // Despite its name, this counts every operation that applied without an exception, and
    // endApply returns it.
    ++numberOfAppliedTransactions;

    // during refresh commit once the operation threshold is reached
    if (isForRefresh && databaseSession.getOperationsCount() >= refreshOperationThreshold) {
      // This calls commit directly rather than commitApply. No bookmark is written here and an
      // open JDBC batch is not executed first.
      this.commit(databaseSession);
    }
  }

  /**
   * Checks whether the exception reports an attempt to insert a duplicate key.
   *
   * @param sqe
   * @return true if exception is for a duplicate value. false otherwise
   */
  protected abstract boolean isDuplicateKeyException(SQLException sqe);

  /**
   * Called when the apply ends; executes any outstanding batch.
   *
   * @throws DeferredApplyException
   * @throws GenericDirectApplyException
   */
  @Override
  public long endApply(MetaDataSession databaseSession,
                       MetadataModel metadataModel)
          throws DeferredApplyException, GenericDirectApplyException {

    // Any open batch is executed before the count of applied operations is returned.
    if (batchStatement != null) {
      executeBatch();
    }

    return numberOfAppliedTransactions;
  }

  /**
   * getApplyType.
   *
   * @return int
   */
  @Override
  public int getApplyType() {
    return 1;
  }

  /**
   * isForRefresh.
   *
   * @return boolean
   */
  @Override
  public boolean isForRefresh() {
    return isForRefresh;
  }

  /**
   * Commits the current work on the specified database-session.<p>
   *
   * @param targetDbSession      the database session to be committed.
   * @param tsBookmarksStorage   If specified, will be used to update
   *                             restart information for this apply.
   * @throws ApplyException
   */
  @Override
  public void commitApply(MetaDataSession targetDbSession,
                          TsBookmarksStorage tsBookmarksStorage)
          throws ApplyException {

    ++CommitsAttempted;

    // The pending batch must run before the bookmark is written and the commit is made. Its rows
    // then become part of the same transaction as the restart information.
    if (batchStatement != null) {
      ++BatchBreakCommit;
      executeBatch();
    }

    // A null storage commits without recording any restart information.
    if (tsBookmarksStorage != null) {
      try {
        if (targetPublisherProxy.isDataStageDirectConnect()) {
          tsBookmarksStorage.sendDsDirectConnectBookmark(isForRefresh);

        } else { // normal bookmark
          tsBookmarksStorage.writeBookmarkTable(isForRefresh);
        }
      } catch (SQLException e) {

        throw new GenericDirectApplyException(e);
      }
    }
    // CommitsSuccessful grows only when the commit does not throw. CommitsAttempted has already
    // grown by this point.
    commit(targetDbSession);
    ++CommitsSuccessful;
  }

  /**
   * updBookmarkAllowed. Returns true if the bookmark is allowed to be updated.
   *
   * @return boolean
   */
  @Override
  public boolean updBookmarkAllowed() {
    return true;
  }

  /**
   * doesCommitToDatabase.
   *
   * @return boolean
   */
  @Override
  public boolean doesCommitToDatabase() {
    return true;
  }


  /**
   * Returns the name of the implemented apply.<p>
   *
   * @return a String which corresponds to the name of the implemented apply.
   */
  @Override
  public String getApplyName() {
    return "JDBC apply";
  }

  /**
   * The refresher type info event id.
   *
   * @return EventType
   */
  @Override
  public EventType getRefresherTypeInfoEvent() {
    return EventType.I_REFRESHER_MODE_JDBC;
  }

  /**
   * A null session is a no-op. If the commit fails, the start stamp is reset and no time is added
   * to the statistics.
   */
  void commit(MetaDataSession databaseSession)
          throws ApplyException {
    if (databaseSession != null) {
      // track elapsed and cpu time spent in the JDBC commit
      StartJdbcTimeStamp = System.currentTimeMillis();
      // If thread CPU timing is not enabled, ThreadMXBean returns -1 on both reads, so the CPU
      // difference is 0.
      long startCpu = threadMXBean.getCurrentThreadCpuTime();

      try {
        databaseSession.commit();
        // isDdlInProgress is cleared only here, after a successful commit through this method.
        if (isDdlInProgress) {
          // disable the flag for ddl process
          isDdlInProgress = false;
        }
      } catch (SQLException e) {
        StartJdbcTimeStamp = 0;
        Trace.traceAlways(e);
        throw new GenericDirectApplyException(e);
      }

      long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
      long diffTime = System.currentTimeMillis() - StartJdbcTimeStamp;
      StartJdbcTimeStamp = 0;

      TotalTimeInJdbc += diffTime;
      ElapsedTimeInJdbcCommit += diffTime;
      TotalCpuTimeInJdbc += diffCpu;
      CpuTimeInJdbcCommit += diffCpu;
    }
  }

  /**
   * Rolls back the current work on the specified database-session.<p>
   *
   * @param databaseSession the database session to be rolled back.
   */
  @Override
  public void rollbackApply(MetaDataSession databaseSession) {
    // An open batch is cleared and dropped before the rollback, so its rows never execute. If
    // clearing it fails, an abort stop is requested, but the session rollback still runs.
    if (batchStatement != null) {
      try {
        batchStatement.clearBatch();
      } catch (SQLException sqe) {
        Trace.traceAlways(sqe);
        if (node != null) {
          node.getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
      }
      // clear the batch
      batchStatement = null;
    }
    if (databaseSession != null) {
      // track elapsed and cpu time spent in the JDBC rollback
      StartJdbcTimeStamp = System.currentTimeMillis();
      long startCpu = threadMXBean.getCurrentThreadCpuTime();
      try {
        // A failed rollback is only traced. Callers such as cleanupApply still go on to close the
        // statements.
        databaseSession.rollback();
      } catch (Exception e) {
        Trace.traceAlways("Rollback failed.", e);
      }
      long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
      long diffTime = System.currentTimeMillis() - StartJdbcTimeStamp;
      StartJdbcTimeStamp = 0;

      TotalTimeInJdbc += diffTime;
      ElapsedTimeInJdbcRollback += diffTime;
      TotalCpuTimeInJdbc += diffCpu;
      CpuTimeInJdbcRollback += diffCpu;
    }
  }

  /**
   * Rolls back uncommitted work and closes the statements of this apply's database session.
   *
   * @param databaseSession the database session to be cleaned up.
   */
  @Override
  public void cleanupApply(MetaDataSession databaseSession) {

    // The rollback must come first so that the batch is discarded and uncommitted work is undone
    // before the statements are closed.
    rollbackApply(databaseSession);

    if (databaseSession != null) {
      databaseSession.closeStatements();
    }
  }

  /**
   * Deletes the target row identified by the a DMLOperation from the target
   * database.<p>
   *
   * @param databaseSession   the database session being applied against.
   * @param dmlOp             identifies the row to be deleted at the target database
   * @param imageTypeBefore   before image used to find the row to be deleted
   * @param isApplyingUowOptimistically
   * @throws ApplyException
   */
  protected void delete(
          MetaDataSession databaseSession,
          TargetDmlOpIf dmlOp,
          ImageType imageTypeBefore,
          boolean isApplyingUowOptimistically /* false == pessimistically */)
          throws ApplyException {

    assert null != dmlOp;

    try {
      // verify that the TableLogicalName is actually assigned
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      mappingContext.validateTableIsAssigned();

      // verify that the primary key has a been presented
      mappingContext.validateKeyPresent();

      int[] tableKeyCols = mappingContext.getKeyWithCdrColumns();
      PreparedStatement stmt = prepareDeleteStatement(databaseSession, dmlOp, imageTypeBefore, tableKeyCols);

      // The open batch is flushed before this operation's parameters are set. The flush must come
      // after the statement is prepared, because the batch is compared with that statement to
      // decide whether to flush. Any pending batch therefore runs before the statement is reused
      // for a different execution.
      executeBatchIfRequired(dmlOp, stmt);

      // set the where clause values of the delete statement.
      setDeleteWhereClauseParams(dmlOp, stmt, imageTypeBefore);
      executeStatement(dmlOp, stmt, isApplyingUowOptimistically);

    } catch (EnvironmentUserException e) {
      throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));
    }
  }

  /**
   * prepareDeleteStatement
   *
   * @param databaseSession   MetaDataSession
   * @param dmlOp             TargetDmlOpIf
   * @param imageTypeBefore   ImageType
   * @param tableKeyCols         int[]
   * @throws ApplyException
   * @return PreparedStatement
   */

  private PreparedStatement prepareDeleteStatement(MetaDataSession databaseSession,
                                                                  TargetDmlOpIf dmlOp,
                                                                  ImageType imageTypeBefore, int[] tableKeyCols)
          throws ApplyException {
    boolean useBatch = useBatch(dmlOp) == JdbcBatchAllowed.JDBC_BATCH_ALLOWED;
    // - create prepared statement
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    Assignment tableAssign = mappingContext.getTableAssignment();
    String targetTableName =
            SqlStatementBuilder.getBuilder().buildTableNameIdentifier(
                    mappingContext.getTargetTable().getDbTableName());
    int[] whereClauseKey = buildWhereClauseKey(dmlOp, imageTypeBefore, tableKeyCols, useBatch);

    // historyTable is 0 or 1 and is part of the cache key, so a temporal history table never
    // reuses the statement of its regular table.
    int historyTable = 0;

    if (TransformationServerProduct.supportsTemporalTable()) {
        if (mappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
          historyTable = 1;
        }
    }
    // The first argument of the key separates statement kinds: 1 is used here for deletes, 2 for
    // inserts and 5 for selects, while updates use the operation type id.
    SqlStatementKey sqlStatementKey =
            new SqlStatementKey(1, tableAssign.getSrcTableID(),
                    tableAssign.getTgtTableID(), null, whereClauseKey, null, historyTable);
    PreparedStatement aStatement =
            databaseSession.findPreparedStatement(sqlStatementKey);
    // An operation that needs a special apply statement always gets a newly prepared statement
    // from the connection. That statement is never added to the session cache.
    if (aStatement == null || dmlOp.isSpecialApplyStatementNeeded()) {
      // DELETE FROM <table-name> WHERE col1 = ? AND col2 = ? AND col3 = ? ...
      StringBuilder buffer = new StringBuilder();
      buffer.append("DELETE ");
      if (mappingContext.getDeleteHint() != null) {
        buffer.append(mappingContext.getDeleteHint());
        buffer.append(' ');
      }
      // limit to a single row unless the assignment is a one-to-many consolidation
      if ((dmlOp.getComputedAssignmentType() != TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)
              && (product == TransformationServerProduct.TSSYBASE)) {
        buffer.append(" TOP 1 ");
      }

      StringBuilder whereClause = buildWhereClause(dmlOp, imageTypeBefore, tableKeyCols);
      buffer.append(" FROM ").append(targetTableName).append(
              SqlStatementBuilder.getBuilder().getTableAlias()).append(whereClause.toString());
      try {
        if (!dmlOp.isSpecialApplyStatementNeeded()) {
          aStatement = databaseSession.addDbPreparedStatement(sqlStatementKey,
                  buffer.toString(), false);
        } else {
          aStatement = databaseSession.getDbConnection().prepareStatement(
                  buffer.toString());
        }
      } catch (SQLException e) {
        throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));

      }

    }
    return aStatement;
  }

  /**
   * build where clause
   *
   * @param dmlOp                   TargetDmlOpIf,
   * @param imageTypeBefore         ImageType,
   * @param tableKeyCols     int[],
   * @return StringBuilder
   */

  private StringBuilder buildWhereClause(TargetDmlOpIf dmlOp,
                                                       ImageType imageTypeBefore, int[] tableKeyCols) {
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    List<Column> targetColumns = mappingContext.getTargetColumns();
    StringBuilder buffer = new StringBuilder();

    buffer.append(" WHERE ");
    int keyColumnNumber = 0;
    // append column=? or column IS NULL for each searchable column
    int numTargetColumns = targetColumns.size();
    for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
      Column targetColumn = targetColumns.get(columnIndex);

      if (isColumnSearchable(mappingContext,
              targetColumn,
              tableKeyCols)) {
        if (keyColumnNumber > 0) {
          buffer.append(" AND ");
        }
        String targetColumnName = DbUtils.escape(
                targetColumn.getColumnName(), targetPublisherProxy.getCustomerDatabaseName());
        buffer.append(targetColumnName);

        // A null before value is written as IS NULL and has no placeholder. setBeforeImage and
        // setSelectWhereClauseParams skip the same columns, so the parameter numbers stay aligned.
        // For example, key columns C1 = 5 and a null C2 give " WHERE C1 = ? AND C2 IS NULL" with
        // one parameter.
        if (targetColumn.isNullable() && dmlOp.isNull(targetColumn, imageTypeBefore)) {
          buffer.append(" IS NULL");
        } else {
          buffer.append(' ').append('=').append(' ');
          appendSqlParameter(buffer, targetColumn, dmlOp, imageTypeBefore, false);
        }
        keyColumnNumber++;
      }
    }
    // limit to a single row unless the assignment is a one-to-many consolidation
    if ((dmlOp.getComputedAssignmentType() != TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)
            && ((product == TransformationServerProduct.TSORACLE_REDO) || (product == TransformationServerProduct.TSORACLE_TRIGGER))) {
      if (keyColumnNumber > 0) {
        buffer.append(" AND ");
      }
      buffer.append(" ROWNUM = 1 ");
    }

    return buffer;
  }

  /**
   * buildSetClauseKey
   *
   * @param dmlOp                   TargetDmlOpIf,
   * @param imageTypeAfter         ImageType
   * @return int[]
   */

  private int[] buildSetClauseKey(TargetDmlOpIf dmlOp,
                                                ImageType imageTypeAfter) {
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    AbstractColumnSet<Column> columnSet =
            mappingContext.getTargetTable().getColumnSet();
    boolean isIdentityFieldPartOfTable =
            columnSet.containsIdentityColumn();
    int identityColumnIndex = columnSet.getIdentityColumnIndex();

    List<Column> targetColumns = mappingContext.getTargetColumns();
    int[] setClauseKey = new int[targetColumns.size()];

    List<ReusableDataWrapper> targetAfterDataWrappers =
            mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageTypeAfter);

    // mark each column that is part of the SET clause
    int numTargetColumns = targetColumns.size();
    for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
      Column targetColumn = targetColumns.get(columnIndex);
      if (skipUnchangedColumn(dmlOp, columnIndex, targetColumn, imageTypeAfter)) {
        // unchanged column is not updated
      }
      else if (isIdentityFieldPartOfTable && (columnIndex == identityColumnIndex)) {
        // identity column is not updated
      }
      else if (dmlOp.isConsideredReadOnly(targetColumn)) {
        // read-only column is not updated
      }
      else {
        ColumnAssigned columnAssigned = targetColumn.getColumnAssigned();
        if (columnAssigned.isColumnMapped()) { // no map just skip
          ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(columnIndex);
          if (dmlOp.isAvailable(targetColumn, imageTypeAfter, afterDataWrapper)) {
           setClauseKey[columnIndex] = 1;
         }
        }
      }
    }
    return setClauseKey;
  }


  /**
   * buildWhereClauseKey
   *
   * @param dmlOp                   TargetDmlOpIf,
   * @param imageTypeBefore         ImageType,
   * @param tableKeyCols     int[],
   * @param useBatch                boolean
   * @return int[]
   */
  private int[] buildWhereClauseKey(TargetDmlOpIf dmlOp,
                                                  ImageType imageTypeBefore, int[] tableKeyCols,
                                                  boolean useBatch) {

    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    List<Column> targetColumns = mappingContext.getTargetColumns();

    // 1 marks a column compared with a parameter, -1 a column compared with IS NULL

    int size = targetColumns.size();
    int[] result = new int[size + 1]; // extra slot for the batch workaround
    int numTargetColumns = targetColumns.size();
    for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
      Column targetColumn = targetColumns.get(columnIndex);

      if (isColumnSearchable(mappingContext,
              targetColumn,
              tableKeyCols)) {

        // The key records how each column is compared: 1 for "= ?", -1 for IS NULL, and 0 when the
        // column is not in the clause. Operations that differ only in which key columns are null
        // therefore get separate cached statements. For example, {C1 = 5, C2 null} gives [1, -1,
        // 0] for a two-column table.
        if (targetColumn.isNullable() && dmlOp.isNull(targetColumn, imageTypeBefore)) {
          result[columnIndex] = -1;
        } else {
          result[columnIndex] = 1;
        }
      }
    }
    // The extra last slot is set only for products 8 and 6 when the statement is batched under the
    // batch performance workaround. These statements are then cached apart from otherwise
    // identical unbatched ones.
    if (((product == TransformationServerProduct.TSORACLE_REDO) ||
            (product == TransformationServerProduct.TSORACLE_TRIGGER)) &&
            useBatch && batchPerformanceWorkAround) {
      // batched statements under the batch performance workaround get their own key
      result[size] = 1;
    }
    return result;
  }

  /**
   * Checks to see if a table column should be skipped for the operation.
   *
   * @param dmlOp TargetDmlOpIf
   * @param targetColumn Column
   * @param identityColumnIndex column index of the identity column
   * @param imageType source imagetype
   *
   * @return boolean true if the value of this column should be skipped for the operation
   *         depending on its type (identity or read-only column) and the operation
   */
  protected boolean isSkipColumn(TargetDmlOpIf dmlOp, Column targetColumn, int identityColumnIndex, ImageType imageType) {

    int columnIndex = targetColumn.getColumnIndex();
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    boolean isIdentityFieldPartOfTable = mappingContext
                                              .getTargetTable()
                                              .getColumnSet()
                                              .containsIdentityColumn();

    // On an update, the identity column is always skipped. On an insert, it is skipped only when
    // omitting the identity is requested.
    if (isIdentityFieldPartOfTable && dmlOp.isAppliedAsUpdate()) {
      // if doing an update and the column we are looking at is an identity column
      // then ignore it.
      if (columnIndex == identityColumnIndex) {
        return true;
      }
    }
    // identity column on insert when omitting the identity is requested
    if (isIdentityFieldPartOfTable && dmlOp.isAppliedAsInsert() &&
            (columnIndex == identityColumnIndex) &&
            mappingContext.isOmitIdentityInInsertRequested()) {

           return true;
    }
    else if (dmlOp.isConsideredReadOnly(targetColumn)) {
      return true;
    }

    return false;
  }

  /**
   * Checks whether the column is mapped to the database default.
   *
   * @param mappingContext
   * @param columnIndex
   * @return true if the column is mapped to the database default
   */
  private final boolean isMappedToDbDefault(TargetMappingContext mappingContext, int columnIndex) {
    boolean isMappedToDbDefaultPartOfTable = mappingContext.isMappingToDbDefaultPartofTable();
    if (isMappedToDbDefaultPartOfTable) {
      ColumnAssigned columnAssigned = mappingContext.getColumnsAssigned().get(columnIndex);
      if (columnAssigned.isMappedToDefault()) {
        return true;
      }
    }
    return false;
  }

  /**
   * setDeleteWhereClauseParams
   *
   * @param dmlOp             TargetDmlOpIf
   * @param stmt              PreparedStatement
   * @param imageTypeBefore   ImageType
   * @throws ApplyException
   */
  private void setDeleteWhereClauseParams(TargetDmlOpIf dmlOp, PreparedStatement stmt, ImageType imageTypeBefore)
          throws ApplyException {
      int paramNum = 1; // statement parameters are 1-based.

    setBeforeImage(dmlOp, stmt, imageTypeBefore, paramNum);
  }

  /**
   * Set the before image values of the where clause
   * @param dmlOp
   * @param stmt
   * @param imageTypeBefore
   * @param paramNum
   * @throws ApplyException
   */
  private void setBeforeImage(TargetDmlOpIf dmlOp, PreparedStatement stmt, ImageType imageTypeBefore, int paramNum)
          throws ApplyException {
    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    List<Column> targetColumns = mappingContext.getTargetColumns();
    TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
    List<ReusableDataWrapper> targetBeforeDataWrappers =
            pipelineContext.getDataWrappers(imageTypeBefore);
    int[] keyWithCdrColumns = mappingContext.getKeyWithCdrColumns();

    List<DataSetter> dataSetters = pipelineContext.getTargetJdbcDataSetters();
    try {
        int numTargetColumns = targetColumns.size();
        for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
          Column targetColumn = targetColumns.get(columnIndex);
          // The parameters set here must follow exactly the placeholders that buildWhereClause
          // wrote: the same column order, the same searchable test, and no parameter for a null
          // value. Columns whose value isSpecial also get no parameter here. If these rules drift
          // apart, every later parameter lands on the wrong placeholder.
          if (isColumnSearchable(mappingContext,
                  targetColumn,
                  keyWithCdrColumns)
                  && !dmlOp.isSpecial(targetColumn, imageTypeBefore)) {

          ReusableDataWrapper beforeDataWrapper = targetBeforeDataWrappers.get(columnIndex);
          dmlOp.readReusableDataWrapper(columnIndex, imageTypeBefore, beforeDataWrapper);

          if (targetColumn.isNullable()) {
            // a null value is matched with IS NULL and has no parameter
            if (beforeDataWrapper.isNull()) {
              continue;
            }
          }

          // set the column.
          DataSetter dataSetter = dataSetters.get(columnIndex);

          dataSetter.setStatementParameter(stmt, beforeDataWrapper, paramNum);
          paramNum++;
          }
      }
    } catch (SQLException e) {
      throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));
    } catch (IOException ioe) {
      throw wrapApplyException(dmlOp, new GenericDirectApplyException(
              new LocalizableString(ResourceKey.JdbcApply_SetStmtParamIOException,null,
                                    new LocalizableString(ResourceKey.IOException,
                                                          ioe.getLocalizedMessage())),
              ioe));

    }

  }

  /**
   * Sets the parameters of an insert or update statement.
   *
   * @param dmlOp                   TargetDmlOpIf
   * @param stmt                    PreparedStatement
   * @param imageTypeBefore         before image type, used for summarization and the update where clause
   * @param imageTypeAfter          after image type, used for the column values
   */

  private void setInsertUpdateParams(TargetDmlOpIf dmlOp,
                                     PreparedStatement stmt,
                                     ImageType imageTypeBefore,
                                     ImageType imageTypeAfter) throws ApplyException {
    // update statistics
    int normalColumnsApplied = 0;
    int summaryColumnsApplied = 0;
    int longColumnsApplied = 0;
    int lobColumnsApplied = 0;
    int defaultColumnsSkipped = 0;
    int unchangedColumnsSkipped = 0;
    int defaultValueUpdateSkipped = 0;
    int fixupRefreshSkipped = 0;

    try {
      int paramNum = 1;  // statement parameters are 1-based.
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      List<Column> targetColumns = mappingContext.getTargetColumns();

      AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();
      final int identityColumnIndex = columnSet.getIdentityColumnIndex();
      final boolean isOracle = TransformationServerProduct.isOracle();
      Column longTargetColumn = null;
      List<Column> lobTargetColumns = new ArrayList<Column>();

      TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
      List<ReusableDataWrapper> targetBeforeDataWrappers = null; // may not be used
      // Before-image wrappers are fetched only for a valid before image. They are needed only for
      // summarization deltas and the update WHERE clause.
      if (imageTypeBefore != ImageType.INVALID) {
        targetBeforeDataWrappers = pipelineContext.getDataWrappers(imageTypeBefore);
      }
      List<ReusableDataWrapper> targetAfterDataWrappers =
              pipelineContext.getDataWrappers(imageTypeAfter);
      List<DataSetter> dataSetters = pipelineContext.getTargetJdbcDataSetters();

      // Set the insert/update columns.
      int numTargetColumns = targetColumns.size();
      for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {

        Column targetColumn = targetColumns.get(columnIndex);
        if (isSkipColumn(dmlOp, targetColumn, identityColumnIndex, imageTypeAfter)) {
          ++defaultColumnsSkipped;
        } else if (dmlOp.isAppliedAsUpdate() && skipUnchangedColumn(dmlOp,
                columnIndex,
                targetColumn,
                imageTypeAfter)) {
          ++unchangedColumnsSkipped;
        } else {
          ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(columnIndex);

          // A column with no value in the after image gets no parameter. It is counted as
          // unchanged on an update and as default on an insert.
          if (!dmlOp.isAvailable(targetColumn, imageTypeAfter, afterDataWrapper)) {
              if (dmlOp.isAppliedAsUpdate()) {
                  ++unchangedColumnsSkipped;
              } else {
                  ++defaultColumnsSkipped;
              }
              // no value specified skip to next column
              continue;
          }
          ColumnAssigned columnAssignment = targetColumn.getColumnAssigned();
          boolean isSummarizationColumn = columnAssignment.isSummarizationColumn();
          // On an update, a column not mapped to a source column, journal control field or derived
          // expression gets no parameter. Its default value is not reapplied.
          if (dmlOp.isAppliedAsUpdate() && !(columnAssignment.isMappedToSourceColumn() ||
                  columnAssignment.isMappedToJournalControl() ||
                  columnAssignment.isMappedToDerivedExpression())) {
              // default values are not applied on update
              ++defaultValueUpdateSkipped;
              continue;
          }
          // During refresh, an operation applied as an update that did not start as an insert sets
          // only the columns mapped to source columns. The other columns are counted as fix-up
          // refresh skips.
          if (!isForRefresh || !dmlOp.isAppliedAsUpdate() || dmlOp.isInsert()
                  || columnAssignment.isMappedToSourceColumn()) {
              if (!isOracle || !TsOraDatatypes.isLongType(targetColumn.getTsDatatype())) {

                  if (isOracle && TsOraDatatypes.isLobType(targetColumn.getTsDatatype())) {
                      lobTargetColumns.add(targetColumn);
                  } else if (!dmlOp.isSpecial(targetColumn, imageTypeAfter)) {
                      if (!isSummarizationColumn) {

                          dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);

                          ++normalColumnsApplied;
                      } else {

                          ++summaryColumnsApplied;
                          boolean shouldNegate = false;
                          // A summarization value is negated when the after image is not
                          // TARGET_AFTER and the operation is applied as an update or the
                          // summarization type is 2. It is also negated for an insert from
                          // TARGET_AFTER with summarization type 3. The sign of the delta
                          // therefore depends on both the image and the type.
                          if (imageTypeAfter != ImageType.TARGET_AFTER &&
                                  (dmlOp.isAppliedAsUpdate() ||
                                          2 == columnAssignment.getSummarizationType())) {
                              shouldNegate = true;
                          }
                          if (dmlOp.isAppliedAsInsert() && imageTypeAfter == ImageType.TARGET_AFTER &&
                                  3 == columnAssignment.getSummarizationType()) {
                              shouldNegate = true;
                          }

                          // For a real update with two distinct valid images, the parameter is the
                          // after value minus the before value. For example, before 10 and after
                          // 15 give 5, or -5 when shouldNegate is set. In every other case the
                          // after value is used as read.
                          if (dmlOp.isUpdate()) {
                              if (imageTypeBefore != imageTypeAfter &&
                                      imageTypeBefore != ImageType.INVALID) {
                                  // apply the difference between the after and the before value
                                  ReusableDataWrapper beforeDataWrapper = targetBeforeDataWrappers.get(columnIndex);
                                  dmlOp.readReusableDataWrapper(columnIndex, imageTypeBefore, beforeDataWrapper);
                                  dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);
                                  ((Summarizable) afterDataWrapper).subtract((Summarizable) beforeDataWrapper);
                              }
                              else
                              {
                                  dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);
                              }
                          } else {
                              dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);
                          }

                          assert (afterDataWrapper instanceof Summarizable) :
                                  "Non summarizable data wrapper used for summarization columns. Column " + targetColumn.getColumnName();

                          if (shouldNegate) {
                              ((Summarizable) afterDataWrapper).negate();
                          }

                      } // if isSummarizationColumn

                      // set the column.
                      DataSetter dataSetter = dataSetters.get(columnIndex);
                      dataSetter.setStatementParameter(stmt, afterDataWrapper, paramNum);
                      // JDBC data wrappers know the number of bytes they converted from the source.
                      dmlOp.incrementNumBytesTranslated(afterDataWrapper.getNumBytesTranslated());
                      paramNum++;
                  }
              } else {
                  // there can be only one LONG column
                  Necessity.necessity(longTargetColumn == null);
                  longTargetColumn = targetColumn;
              }
          } else {
              // refresh fix-up update only applies columns mapped to source columns
              ++fixupRefreshSkipped;
          }
        }
      }  // end of target columns

      // the LOB and LONG column must be the last column in the statement for Oracle
      if (lobTargetColumns.size() != 0) {
        int numLobColumns = lobTargetColumns.size();
        for (int i = 0; i < numLobColumns; i++) {
            int columnIndex = lobTargetColumns.get(i).getColumnIndex();

            ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(columnIndex);
            dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);

            // set the column.
            DataSetter dataSetter = dataSetters.get(columnIndex);
            dataSetter.setStatementParameter(stmt, afterDataWrapper, paramNum);
            dmlOp.incrementNumBytesTranslated(afterDataWrapper.getNumBytesTranslated());
            paramNum++;
            lobColumnsApplied++;

        }
      }

      if (longTargetColumn != null) {

        int columnIndex = longTargetColumn.getColumnIndex();

        ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(columnIndex);
        dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, afterDataWrapper);

        // set the column.
        DataSetter dataSetter = dataSetters.get(longTargetColumn.getColumnIndex());
        dataSetter.setStatementParameter(stmt, afterDataWrapper, paramNum);
        dmlOp.incrementNumBytesTranslated(afterDataWrapper.getNumBytesTranslated());
        paramNum++;
        longColumnsApplied++;
      }

      // For an update, the WHERE clause parameters continue numbering after the last SET
      // parameter.
      if (dmlOp.isAppliedAsUpdate()) {
        setBeforeImage(dmlOp, stmt, imageTypeBefore, paramNum);
      }

      // store stats when no exception is detected
    } catch (SQLException e) {
      throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));

    }catch (IOException ioe) {
        throw wrapApplyException(dmlOp, new GenericDirectApplyException(
                new LocalizableString(ResourceKey.JdbcApply_SetStmtParamIOException,null,
                                      new LocalizableString(ResourceKey.IOException,
                                                            ioe.getLocalizedMessage())),
                ioe));
    }
    // The column statistics are added only after every parameter was set without an exception. A
    // failed operation therefore contributes no column counts.
    DefaultColumnsSkipped += defaultColumnsSkipped;
    UnchangedColumnsSkipped += unchangedColumnsSkipped;
    DefaultValueUpdateColumnsSkipped += defaultValueUpdateSkipped;
    FixupRefreshColumnsSkipped += fixupRefreshSkipped;
    SummaryColumnsApplied += summaryColumnsApplied;
    LongColumnsApplied += longColumnsApplied;
    LobColumnsApplied += lobColumnsApplied;
    NormalColumnsApplied += normalColumnsApplied;
  }

  /**
   * setSelectWhereClauseParams
   *
   * @param dmlOp                   TargetDmlOpIf
   * @param stmt                    PreparedStatement
   * @param targetColumns           List
   * @param keyColumnsImageType   specifies the image type to be used for populating the
   *                                key columns only
   * @param tableKeyCols     int[]
   * @throws GenericDirectApplyException
   */

  private void setSelectWhereClauseParams(TargetDmlOpIf dmlOp,
                                          PreparedStatement stmt,
                                          List<Column> targetColumns,
                                          ImageType keyColumnsImageType,
                                          int[] tableKeyCols)
          throws GenericDirectApplyException {

    TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    TargetMappingContext.TargetPipelineSpecificContext pipelineContext = mappingContext.getPipelineThreadSpecificContext();
    List<ReusableDataWrapper> dataWrappers =
            pipelineContext.getDataWrappers(keyColumnsImageType);
    List<DataSetter> dataSetters = pipelineContext.getTargetJdbcDataSetters();
    try {

      int wherePointer = 1;
      int numTargetColumns = targetColumns.size();
      for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
        Column targetColumn = targetColumns.get(columnIndex);
        // A column gets a parameter only when both checks pass: the first matches the 1-based
        // column ID against the key, and the second matches the column index. Null values are
        // skipped to match the IS NULL written by buildWhereClause.
        if (isThisColumnPartOfIndex(tableKeyCols, targetColumn.getColumnID() - 1) &&
                isColumnSearchable(mappingContext, targetColumn, tableKeyCols)) {

          if (targetColumn.isNullable() && dmlOp.isNull(targetColumn, keyColumnsImageType)) {
            // a null value is matched with IS NULL and has no parameter
            continue;
          }

          ReusableDataWrapper reusableDataWrapper = dataWrappers.get(columnIndex);
          dmlOp.readReusableDataWrapper(columnIndex, keyColumnsImageType, reusableDataWrapper);

          // set the column for the query
          DataSetter dataSetter = dataSetters.get(columnIndex);

          dataSetter.setStatementParameter(stmt, reusableDataWrapper, wherePointer);

          wherePointer++;
        }
      }
    } catch (SQLException e) {
      throw new GenericDirectApplyException(e);
    } catch (IOException ioe) {
      throw new GenericDirectApplyException(
              new LocalizableString(ResourceKey.JdbcApply_SetStmtParamIOException,null,
                                    new LocalizableString(ResourceKey.IOException,
                                                          ioe.getLocalizedMessage())),
              ioe);
    }
  }

  /**
   * The batch check is made at the time of the error. A batchable operation is reported as a batch
   * failure carrying a non-reusable copy of the operation.
   */
  protected ApplyException wrapApplyException (TargetDmlOpIf dmlOp, DirectApplyException e) {
    // a batched operation is reported with a batch apply exception
    if (useBatch(dmlOp) == JdbcBatchAllowed.JDBC_BATCH_ALLOWED) {
      return new JdbcBatchApplyException(dmlOp.getNonReusableDmlOp(),e);
    }
    return e;
  }

  protected boolean isColumnSearchable(final TargetMappingContext mappingContext,
                                       final Column targetColumn,
                                       final int[] tableKeyCols) {
      int columnIndex = targetColumn.getColumnIndex();
      //if a key exists then the column has to be a part of the key
      if (tableKeyCols.length > 0 && !isThisColumnPartOfIndex(tableKeyCols, columnIndex)) {
          return false;
      }
      TsDatatype dataType = targetColumn.getTsDatatype();
      if (!dataType.isSearchable()) {
          return false;
      }
      if (isMappedToDbDefault(mappingContext, columnIndex)) {
          return false;
      }
      if (targetColumn.isReadOnly()) {
          return false;
      }
      if (targetColumn.getColumnAssigned().isInitializedWithValue()) {
          return false;
      }
      return true;
  }

  /**
   * insert
   *
   * @param databaseSession   MetaDataSession
   * @param dmlOp             TargetDmlOpIf
   * @param imageTypeBefore   ImageType
   * @param imageTypeAfter    ImageType
   * @param isApplyingUowOptimistically  boolean
   * @throws ApplyException
   */
  protected void insert(MetaDataSession databaseSession,
                        TargetDmlOpIf dmlOp,
                        ImageType imageTypeBefore,
                        ImageType imageTypeAfter,
                        boolean isApplyingUowOptimistically /* false == pessimistically */)
          throws ApplyException {

    assert null != dmlOp;

    PreparedStatement stmt = null;
    try {
      // verify that the TableLogicalName is actually assigned
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      mappingContext.validateTableIsAssigned();

      stmt = prepareInsertStatement(databaseSession, dmlOp, imageTypeAfter);
      // The same ordering rule applies here: the statement is prepared first, the open batch is
      // flushed if required, and only then are the parameters set.
      executeBatchIfRequired(dmlOp, stmt);
      // insert the column values into the insert statement.
      setInsertUpdateParams(dmlOp, stmt, imageTypeBefore, imageTypeAfter);
      executeStatement(dmlOp, stmt, isApplyingUowOptimistically);

    } catch (EnvironmentUserException e) {
      throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));
    } finally {
      closeUncachedStatement(dmlOp, stmt);
    }
  }

  /**
   * prepareInsertStatement
   *
   * @param databaseSession   MetaDataSession
   * @param dmlOp             TargetDmlOpIf
   * @param imageType           ImageType
   * @throws ApplyException
   * @return PreparedStatement
   */
  protected PreparedStatement prepareInsertStatement(MetaDataSession databaseSession,
                                        TargetDmlOpIf dmlOp,
                                        ImageType imageType)
          throws ApplyException {
      PreparedStatement aStatement = null;
      // - create prepared statement
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      Assignment tableAssign = mappingContext.getTableAssignment();
      String tableName =
              SqlStatementBuilder.getBuilder().
              buildTableNameIdentifier(mappingContext.getTargetTable().getDbTableName());

      List<Column> targetColumns = mappingContext.getTargetColumns();
      boolean isSpecialApplyStatementNeeded = dmlOp.isSpecialApplyStatementNeeded();
      int historyTable = 0;

      if (TransformationServerProduct.supportsTemporalTable()) {
          if (mappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
              historyTable = 1;
          }
      }
      SqlStatementKey sqlStatementKey =
              new SqlStatementKey(2,
                      tableAssign.getSrcTableID(),
                      tableAssign.getTgtTableID(),
                      null, null, null,
                      historyTable);

      aStatement = databaseSession.findPreparedStatement(sqlStatementKey);
      if (aStatement == null || isSpecialApplyStatementNeeded) {
          StringBuilder buffer = new StringBuilder();
          StringBuilder suffix;
          buffer.append("INSERT ");
          if (mappingContext.getInsertHint() != null) {
              buffer.append(mappingContext.getInsertHint());
              buffer.append(' ');
          }
          // The column list and the VALUES list are built in parallel, so the nth column always
          // pairs with the nth placeholder. For example, this gives "INSERT INTO T (A, B, L)
          // VALUES (?, ?, ?)".
          buffer.append("INTO ").append(tableName).append(' ').append('(');
          // the suffix holds the VALUES list
          suffix = new StringBuilder();
          suffix.append(')').append(" VALUES ").append('(');
          boolean isFirstColumn = true;
          AbstractColumnSet<Column> columnSet = mappingContext.getTargetTable().getColumnSet();
          final int identityColumnIndex  = columnSet.getIdentityColumnIndex();
          final boolean isOracle = TransformationServerProduct.isOracle();
          Column longColumn = null;
          List<Column> lobColumns = new ArrayList<Column>();
          List<ReusableDataWrapper> targetAfterDataWrappers =
              mappingContext.getPipelineThreadSpecificContext().getDataWrappers(imageType);

          // append column statements and matched value
          int numTargetColumns = targetColumns.size();
          for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
              Column targetColumn = targetColumns.get(columnIndex);

              // The skip and availability tests here must match setInsertUpdateParams. Otherwise
              // the number of placeholders and parameters differ.
              if (isSkipColumn(dmlOp, targetColumn, identityColumnIndex, imageType)) {
                  // skipped;
              } else if (dmlOp.isAvailable(targetColumn, imageType, targetAfterDataWrappers.get(columnIndex))) {
                  if (isOracle && TsOraDatatypes.isLongType(targetColumn.getTsDatatype())) {
                      // there can be only one LONG column
                      Necessity.necessity(longColumn == null);
                      longColumn = targetColumn;
                  } else if (isOracle && TsOraDatatypes.isLobType(targetColumn.getTsDatatype())) {
                      lobColumns.add(targetColumn);
                  } else {
                      if (!isFirstColumn) {
                          buffer.append(',').append(' ');
                          suffix.append(',').append(' ');
                      }
                      buffer.append(DbUtils.escape(targetColumn.getColumnName(), targetPublisherProxy.getCustomerDatabaseName()));
                      appendSqlParameter(suffix, targetColumn, dmlOp, imageType, false);
                      isFirstColumn = false;
                  }
              }
          } // end for

          // the LOB column must be the last column in an insert statement for Oracle
          if (lobColumns.size() != 0) {
              int numLobColumns = lobColumns.size();
              for (int i = 0; i < numLobColumns; i++) {
                  if (!isFirstColumn) {
                      buffer.append(',').append(' ');
                      suffix.append(',').append(' ');
                  }
                  buffer.append(DbUtils.escape(lobColumns.get(i).getColumnName(),
                                               targetPublisherProxy.getCustomerDatabaseName()));
                  appendSqlParameter(suffix, lobColumns.get(i), dmlOp, imageType, false);
                  isFirstColumn = false;
              }
          }
          // Oracle LONG col must be the last column in the insert statement
          if (longColumn != null) {
              if (!isFirstColumn) {
                  buffer.append(',').append(' ');
                  suffix.append(',').append(' ');
              }
              buffer.append(DbUtils.escape(longColumn.getColumnName(), targetPublisherProxy.getCustomerDatabaseName()));
              appendSqlParameter(suffix, longColumn, dmlOp, imageType, false);
          }
          buffer.append(suffix.toString()).append(')');

          // for any table with identity field, turn identity insert on and off
          if (mappingContext.getTargetTable().getColumnSet().containsIdentityColumn()
                  && mappingContext.isInsertIdentityRequested()) {

              buffer.insert(0, IdentityInfo.getIdentityInfo().getInsertIdentityOnStatement(tableName));
              buffer.append(IdentityInfo.getIdentityInfo().getInsertIdentityOffStatement(tableName));
          }

          try {
              // Statements for tables with sql_variant columns, and special apply statements, are
              // prepared on the connection and not cached. Every other insert statement is cached
              // under the table key.
              if (!mappingContext.getTargetTable().getColumnSet().containsSqlVariantColumn() && !isSpecialApplyStatementNeeded) {
                  aStatement =
                          databaseSession.addDbPreparedStatement(sqlStatementKey,
                                  buffer.toString(),
                                  false);
              } else {
                  // statement is not cached
                  aStatement = databaseSession.getDbConnection().prepareStatement(buffer.toString());

              }
          } catch (SQLException e) {
              throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));

          }
      }
      return aStatement;
  }


  /**
   * executeStatement
   *
   * @param dmlOp                       TargetDmlOpIf
   * @param stmt                        PreparedStatement
   * @param isApplyingUowOptimistically boolean
   * @throws DeferredApplyException
   * @throws DirectApplyException
   */
  protected void executeStatement(TargetDmlOpIf dmlOp,
                                  PreparedStatement stmt,
                                  boolean isApplyingUowOptimistically)
          throws DeferredApplyException, DirectApplyException {
      int rowsAffected;

      JdbcBatchAllowed useBatch = useBatch(dmlOp);
      if (useBatch == JdbcBatchAllowed.JDBC_BATCH_ALLOWED) {
          // A new batch is opened on the first batched operation, and each new batch adds one to
          // Arrays.
          if (batchStatement == null) {
              ++Arrays;
              batchStatement = createJdbcBatch(stmt, dmlOp.getApplyOperationType(), isApplyingUowOptimistically);

          }
          try {
              // ArraySize counts the row before addBatch, so a row whose add fails is still
              // counted.
              ++ArraySize;
              // the batch keeps a non-reusable copy of the operation
              TargetDataManipulationOperation tgtDmlOp = dmlOp.getNonReusableDmlOp();
              batchStatement.addBatch(tgtDmlOp);
              isLastOpJdbcBatched = true;
              batchStatement.setSomeOpsHaveNonInlineLobs(tgtDmlOp.hasNonInlineLobs());

              // A batched row is assumed to affect one row. Its real row count is known only when
              // the whole batch executes, so the zero-row check below never applies to batched
              // operations.
              rowsAffected = 1;

          } catch (SQLException e) {
              // When parking on error is enabled and the error is not fatal, a failed addBatch
              // parks the table. It then discards the entire open batch, including rows added by
              // earlier operations, and the current operation is dropped without an exception. If
              // the table could not be parked, the original error is thrown.
              if (targetPublisherProxy.shouldParkTableOnError() && !TSUtils.isExceptionFatal(e)) {
                  EventLogger.logTargetEvent(EventType.E_EXCEPTION,
                          new String[]{node.getSubscriptionName()},
                          TSUtils.getLocalizableExceptionMessage(e), node.getSubscriptionName(),
                          e,
                          getClass());
                  boolean tableParked = parkTable(dmlOp.getTargetMappingContext());
                  if (!tableParked) {
                    throw new GenericDirectApplyException(e);
                  }
                  try {
                      batchStatement.clearBatch();
                  } catch (SQLException sqe) {
                      Trace.traceAlways(sqe);
                      node.getStopRequestState().getPipelineStopRequestState().requestAbortStop(
                              StopRequestReason.NON_RECOVERABLE_ERROR);
                  }
                  batchStatement = null;
                  return; // table has been parked, so just ignore this (failed batch) statement
              } else {
                  throw new GenericDirectApplyException(e);
              }
          }
          // A full batch is executed at once, so no batch ever holds more rows than batchStatement
          // allows.
          if (batchStatement.isBatchFull()) {
              ++NumberOfFullBatches;
              this.executeBatch();
          }
      } else {
          incrementBatchBreakStatistic(useBatch);

          try {
              // record the executeUpdate statistics
              StartJdbcTimeStamp = System.currentTimeMillis();
              long startCpu = threadMXBean.getCurrentThreadCpuTime();

              // With the bypass property set, nothing is sent to the database. The operation is
              // counted as having affected one row.
              if (!this.bypassTargetApplyOperation) {
                  rowsAffected = stmt.executeUpdate();
              } else {
                  // Do nothing.
                  rowsAffected = 1;
              }
              long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
              long diffTime = System.currentTimeMillis() - StartJdbcTimeStamp;
              StartJdbcTimeStamp = 0;

              TotalTimeInJdbc += diffTime;
              TotalCpuTimeInJdbc += diffCpu;
              ElapsedTimeInJdbcExecuteStatement += diffTime;
              CpuTimeInJdbcExecuteStatement += diffCpu;

              // count slow database operations
              if (diffTime > SLOW_OPERATION_THRESHOLD_MILLIS) {
                  ++NumberOfSlowDbOperations;
                  Table targetTable = dmlOp.getTargetMappingContext().getTargetTable();
                  targetTable.incrTableSlowDbOperations();

              }

          }

          catch (SQLException e) {
              if (targetPublisherProxy.shouldParkTableOnError() && !TSUtils.isExceptionFatal(e)) {
                  EventLogger.logTargetEvent(EventType.E_EXCEPTION,
                          new String[]{node.getSubscriptionName()},
                          TSUtils.getLocalizableExceptionMessage(e), node.getSubscriptionName(),
                          e,
                          getClass());
                  boolean tableParked = parkTable(dmlOp.getTargetMappingContext());
                  // If the table could not be parked, the error is classified as a lock, duplicate
                  // key or generic failure.
                  if (!tableParked) {
                    throw getDirectApplyExceptionForDMLOperation(e);
                  }
                  try {
                    // For a parked table, the parameters are cleared and the operation is dropped
                    // without an error.
                    stmt.clearParameters();
                    return;
                  } catch (SQLException e2) {
                    throw new GenericDirectApplyException(e2);
                  }
              } else {
                  throw getDirectApplyExceptionForDMLOperation(e);
              }
          }

          // throw new NoRowFoundException() if no matching row is found
          if (rowsAffected == 0) {
              throw new NoRowFoundException();
          }

          // call clearParameters to release resources used for SQL inputs and
          // input streams.
          try {
              stmt.clearParameters();
          } catch (SQLException e) {
              throw new GenericDirectApplyException(e);
          }

      }
  }


  /**
   * createJdbcBatch
   *
   * @param stmt                        PreparedStatement
   * @param opType                      OperationType
   * @param isApplyingUowOptimistically boolean
   * @return JdbcBatch
   */
  protected abstract JdbcBatch createJdbcBatch(PreparedStatement stmt,
                                               OperationType opType,
                                               boolean isApplyingUowOptimistically);

  /**
   * Helper to see if batch statement should be used. Inserts can
   * use the jdbc batch; updates and deletes only if the configuration allows it.
   *
   * @param dmlOp
   * @return the type of jdbc batch is allowed for applying operations.
   */
  protected JdbcBatchAllowed useBatch(TargetDmlOpIf dmlOp) {

    // The order of the checks decides which reason is reported, and that reason selects the batch
    // break statistic. The LOB test looks at the columns of the source table.
    JdbcBatchAllowed batchAllowed;
    if (!allowBatch) {
      batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_BY_APPLY;
    } else if (!dmlOp.isAppliedAsInsert() && !allowBatchForUpdateAndDelete) {
      // updates and deletes are not batched
      batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_BY_APPLY_UPDATE_DELETE;
    } else if (!isJdbcBatchAllowedWithLobs &&
                    dmlOp.getTargetMappingContext().getSourceTable().getColumnSet().containsLobColumn()) {
      // tables with LOB columns are not batched
      batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_BY_MAPPING_CONTEXT;
    } else {

      batchAllowed = dmlOp.getAllowBatch();

      // Even an operation that allows batching is not batched when it needs a special apply
      // statement.
      if (batchAllowed == JdbcBatchAllowed.JDBC_BATCH_ALLOWED) {
          // operations that need a special statement are not batched
          if (dmlOp.isSpecialApplyStatementNeeded()) {
              batchAllowed = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_SPECIAL_VALUE;
          }
      }
    }
    return batchAllowed;
  }

  /**
   * Executes the outstanding batch, if any.
   *
   * @throws GenericDirectApplyException
   * @throws DeferredApplyException
   */
  public void completeOutstandingBatch() throws DeferredApplyException, GenericDirectApplyException {

    // Flushing an outstanding batch here is counted as a commit break.
    if (batchStatement != null) {
        ++BatchBreakCommit;
        executeBatch();
    }
  }

  /**
   * executeBatch
   *
   * @throws GenericDirectApplyException
   * @throws DeferredApplyException
   */

  protected void executeBatch()
          throws DeferredApplyException, GenericDirectApplyException {
    assert batchStatement != null;


    try {

        StartJdbcTimeStamp = System.currentTimeMillis();
        long startCpu = threadMXBean.getCurrentThreadCpuTime();
        // The row count is read before executing, and the value is used for the slow-operation and
        // size statistics below.
        int numRows = batchStatement.batchRows;
        if (!this.bypassTargetApplyOperation) {
            try {

                batchStatement.executeBatch();
            } catch (JdbcBatchApplyException jdbce) {
                // If the table is parked after a failed batch, the exception is swallowed. The
                // statistics below are still recorded and the batch is then dropped in finally. If
                // parking was not confirmed, the exception is rethrown.
                if (targetPublisherProxy.shouldParkTableOnError() && !TSUtils.isExceptionFatal(
                        jdbce)) {
                    EventLogger.logTargetEvent(EventType.E_EXCEPTION,
                            new String[]{node.getSubscriptionName()},
                            TSUtils.getLocalizableExceptionMessage(jdbce),
                            node.getSubscriptionName(),
                            jdbce,
                            getClass());
                    boolean tableParked = parkTable(batchStatement.getAssociatedTargetMappingContext());
                    if (!tableParked) {
                      throw jdbce;
                    }
                } else {
                    throw jdbce;
                }
            }
        } else {
            try {
            // Do nothing.
                batchStatement.clearBatch();
            } catch (SQLException sqe) {
                Trace.traceAlways(sqe);
                if (node != null) {
                  node.getStopRequestState().getPipelineStopRequestState().requestAbortStop(
                          StopRequestReason.NON_RECOVERABLE_ERROR);
                }
            }
        }

        long diffTime = System.currentTimeMillis() - StartJdbcTimeStamp;
        long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
        StartJdbcTimeStamp = 0;

        TotalTimeInJdbc += diffTime;
        TotalCpuTimeInJdbc += diffCpu;
        ElapsedTimeInJdbcExecuteBatch += diffTime;
        CpuTimeInJdbcExecuteBatch += diffCpu;

        // count a slow batch when the average time per row is over the threshold
        if ((numRows != 0) && (diffTime / numRows > SLOW_OPERATION_THRESHOLD_MILLIS)) {
            ++NumberOfSlowDbOperations;
            // The slow-batch count is charged to the table of the first operation in the batch.
            TargetOperationIf operation = batchStatement.dmlOps[0];
            if (operation != null) {
                Table targetTable = operation.getTargetMappingContext().getTargetTable();
                targetTable.incrTableSlowDbOperations();
            }
        }
        // The size distribution uses the thresholds computed in the constructor. With batchLimit
        // 100, sizes up to 25 fall in the first bucket, 26 to 50 in the second, 51 to 75 in the
        // third, and 76 to 100 in the last. A size above batchLimit falls in no bucket.
        if (numRows <= arraySize0ToQuarterThreshold) {
            ++ArraySize0ToQuarter;
        } else if (numRows <= arraySizeQuarterToHalfThreshold) {
            ++ArraySizeQuarterToHalf;
        } else if (numRows <= arraySizeHalfToThreeQuartersThreshold) {
            ++ArraySizeHalfToThreeQuarters;
        } else if (numRows <= batchLimit) {
            ++ArraySizeThreeQuartersToLimit;
        }

    } finally {
          // The batch is dropped in every case, including when executeBatch throws. A failed batch
          // is therefore never run a second time, and the next batched operation opens a new
          // batch.
          batchStatement = null;
      }
  }

  /**
   * update
   *
   * @param databaseSession   MetaDataSession
   * @param dmlOp             TargetDmlOpIf
   * @param imageTypeBefore   ImageType
   * @param imageTypeAfter    ImageType
   * @param isApplyingUowOptimistically  boolean
   * @throws ApplyException
   */
  public void update(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType imageTypeBefore,
                     ImageType imageTypeAfter, boolean isApplyingUowOptimistically)
          throws ApplyException {

    assert null != dmlOp;
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

      PreparedStatement  stmt = null;
      try {
          mappingContext.validateTableIsAssigned();
          // verify that the primary key has a been presented
          mappingContext.validateKeyPresent();

          int[] tableKeyCols = mappingContext.getKeyWithCdrColumns();

          stmt = prepareUpdateStatement(databaseSession, dmlOp, imageTypeBefore,
                                                           imageTypeAfter, tableKeyCols);

          // no statement when there is no column to update
          if (stmt != null) {
              // The batch check comes first so that a pending batch runs before this update's
              // parameters are bound.
              executeBatchIfRequired(dmlOp, stmt);
              setInsertUpdateParams(dmlOp, stmt, imageTypeBefore, imageTypeAfter);

              executeStatement(dmlOp, stmt, isApplyingUowOptimistically);
          }
      } catch (EnvironmentUserException e) {
          throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));
      } finally {
          closeUncachedStatement(dmlOp, stmt);
      }
  }

  /**
   * Closes an insert or update statement that was prepared outside the session cache,
   * unless the open batch still holds it.
   */
  private void closeUncachedStatement(TargetDmlOpIf dmlOp, PreparedStatement stmt) {
      boolean isCached = !dmlOp.getTargetMappingContext().getTargetTable().getColumnSet().containsSqlVariantColumn()
              && !dmlOp.isSpecialApplyStatementNeeded();
      if (stmt != null && !isCached && (batchStatement == null || !batchStatement.isSameStatement(stmt))) {
          DbUtils.closeStatement(stmt);
      }
  }

  /**
   * prepareUpdateStatement
   *
   * @param databaseSession   MetaDataSession
   * @param dmlOp                   TargetDmlOpIf
   * @param imageTypeBefore         ImageType
   * @param imageTypeAfter   ImageType
   * @param tableKeyCols     int[]
   * @throws ApplyException
   * @return PreparedStatement, or null if no column is updated
   */

  private  PreparedStatement
  prepareUpdateStatement(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType imageTypeBefore,
                         ImageType imageTypeAfter, int[] tableKeyCols)
                         throws ApplyException {

       boolean useBatch = useBatch(dmlOp) == JdbcBatchAllowed.JDBC_BATCH_ALLOWED;

      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      Assignment tableAssign = mappingContext.getTableAssignment();

       // The set clause key is built only when unchanged columns may be skipped. In that case each
       // distinct set of changed columns caches its own statement; otherwise the key is null and
       // the SET list depends only on the table.
       int[] setClauseKey = null;
      // the set clause varies only when unchanged columns may be skipped
      if (unchangedColumnsMayBeSkipped(dmlOp)) {
          setClauseKey = buildSetClauseKey(dmlOp, imageTypeAfter);
      }

      int[] whereClauseKey = buildWhereClauseKey(dmlOp, imageTypeBefore, tableKeyCols, useBatch);
      int historyTable = 0;

      if (TransformationServerProduct.supportsTemporalTable()) {
          if (mappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
              historyTable = 1;
          }
      }
      SqlStatementKey sqlStatementKey =
              new SqlStatementKey(dmlOp.getApplyOperationType().getOperationTypeId(),
                      tableAssign.getSrcTableID(),
                      tableAssign.getTgtTableID(),
                      setClauseKey,
                      whereClauseKey,
                      null,
                      historyTable);
      PreparedStatement aStatement = databaseSession.findPreparedStatement(sqlStatementKey);

      if (aStatement == null || dmlOp.isSpecialApplyStatementNeeded()) {
          // build the set clause and append the where clause

          StringBuilder update = buildUpdateStatement(dmlOp, imageTypeAfter);
          if (update != null) {

              StringBuilder whereClause = buildWhereClause(dmlOp, imageTypeBefore, tableKeyCols);
              update.append(whereClause.toString());
              try {
               if (!mappingContext.getTargetTable().getColumnSet().containsSqlVariantColumn() && !dmlOp.isSpecialApplyStatementNeeded()) {
                  aStatement = databaseSession.addDbPreparedStatement(sqlStatementKey, update.toString(), false);
               } else {
                   aStatement = databaseSession.getDbConnection().prepareStatement(update.toString());
               }
            } catch (SQLException e) {
                throw wrapApplyException(dmlOp, new GenericDirectApplyException(e));
            }

          }
      }
      return aStatement;
  }

  /**
   * Builds the SELECT part of a query retrieving the target values.
   *
   * @param targetColumns
   * @param sourceColumns
   * @param tableNameEscaped
   * @param tableKey
   * @return String representing SQL
   */

  protected String
  buildSelectStatement(List<Column> targetColumns, List<ColumnAssigned> sourceColumns, String tableNameEscaped,
                       int[] tableKey) {
      String sqlStmt = "SELECT ";
      SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();
      StringBuilder selectWhat = new StringBuilder();

      for (int i = 0; i < sourceColumns.size(); i++) {
          // Column IDs are 1-based, so one is subtracted to index the target column list. One
          // entry is selected for each assigned column, in assignment order.
          ColumnIF aTargetColumn = targetColumns.get(sourceColumns.get(i).getColumnID() - 1);
          int columnSizeInBytes = aTargetColumn.getSizeInBytes();
          String colName = aTargetColumn.getColumnName();
          TsDatatype datatype = aTargetColumn.getTsDatatype();
          if (i != 0) {
              selectWhat.append(',').append(' ');
          }
          selectWhat.append(sqlStatementBuilder.buildSelectWhatForColumn( colName, datatype, columnSizeInBytes));

      }
      sqlStmt = sqlStmt + selectWhat.toString() + " FROM " + tableNameEscaped + SqlStatementBuilder.getBuilder().
              getTableAlias();
      return sqlStmt;
}

  /**
   * unchangedColumnsMayBeSkipped
   *
   * @param dmlOp                   TargetDmlOpIf
   * @return boolean
   */

  private boolean unchangedColumnsMayBeSkipped(TargetDmlOpIf dmlOp) {
    // keysAndChangesEnabled makes the set clause key vary, but skipUnchangedColumn itself checks
    // only updateOnlyChangedColumns and shouldUseKeysAndChanges.
    return keysAndChangesEnabled || updateOnlyChangedColumns || dmlOp.shouldUseKeysAndChanges();
  }
  /**
   * skipUnchangedColumn
   *
   * @param dmlOp                   TargetDmlOpIf
   * @param targetColumnIndex       int
   * @param targetColumn            Column
   * @param imageTypeAfter          ImageType
   * @return boolean
   */
  private boolean
  skipUnchangedColumn(TargetDmlOpIf dmlOp, int targetColumnIndex, Column targetColumn, ImageType imageTypeAfter) {
      boolean dataIdentical = dmlOp.isAfterIdenticalToBefore(targetColumnIndex, imageTypeAfter);
      // A column is skipped only when its after value equals its before value and its assignment
      // supports updating only changed columns.
      return (dataIdentical && (targetColumn.getColumnAssigned()).supportsUpdateOnlyChangedColumns() &&
              (updateOnlyChangedColumns || dmlOp.shouldUseKeysAndChanges()));

  }

  /**
   * buildUpdateStatement
   *
   * @param dmlOp                   TargetDmlOpIf
   * @param imageTypeAfter         ImageType
   * @return the UPDATE ... SET part, or null if no column is updated
   */

  private
  StringBuilder buildUpdateStatement(TargetDmlOpIf dmlOp, ImageType imageTypeAfter) {

      StringBuilder buffer = new StringBuilder().append("UPDATE ");

      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      String targetTableName =
              SqlStatementBuilder.getBuilder().buildTableNameIdentifier(
                      mappingContext.getTargetTable().getDbTableName());

      if (mappingContext.getUpdateHint() != null) {
          buffer.append(mappingContext.getUpdateHint());
          buffer.append(' ');
      }
      // For product 7, TOP 1 limits the update to one row, except for a one-to-many consolidation.
      if ((dmlOp.getComputedAssignmentType() != TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY)
              && (product == TransformationServerProduct.TSSYBASE)) {
          buffer.append(" TOP 1 ");
      }

      buffer.append(targetTableName).append(" SET ");

      int numOfUpdatedColumns = 0;
      AbstractColumnSet<Column> columnSet = mappingContext
              .getTargetTable()
              .getColumnSet();
      boolean isIdentityFieldPartOfTable =
          columnSet.containsIdentityColumn();
      final int identityColumnIndex = columnSet.getIdentityColumnIndex();
      final boolean isOracle = TransformationServerProduct.isOracle();
      Column longColumn = null;
      List<Column> lobColumns = new ArrayList<Column>();

      List<Column> targetColumns = mappingContext.getTargetColumns();
      List<ReusableDataWrapper> targetAfterDataWrappers = mappingContext
              .getPipelineThreadSpecificContext()
              .getDataWrappers(imageTypeAfter);
      int numTargetColumns = targetColumns.size();
      for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
          // Ignore identity columns unless they are to be represented on the
          // target (e.g., SourceHistory)
          if (isIdentityFieldPartOfTable &&
              (columnIndex == identityColumnIndex) &&
               !(targetPublisherProxy.getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST && mappingContext.getTargetTable().getTemporalTableType() !=
                  TsTables.Temporaltabletype.REGULAR_TABLE)) {
              continue; // skip identity columns on upd
          }
          Column targetColumn = targetColumns.get(columnIndex);
          if (dmlOp.isConsideredReadOnly(targetColumn)) {
              // read-only columns are not updated
          }
          else {
              // during refresh only columns mapped to source columns are updated,
              // unless the operation is an insert
              ColumnAssigned columnAssignment = targetColumn.getColumnAssigned();
              // During refresh, an update that did not start as an insert sets only columns mapped
              // to source columns. Columns that are not mapped are never set.
              if (!columnAssignment.isColumnMapped() ||
                      (isForRefresh && !dmlOp.isInsert() &&
                              !columnAssignment.isMappedToSourceColumn())) {
                  continue;
              }

              if (skipUnchangedColumn(dmlOp,
                      columnIndex,
                      targetColumn,
                      imageTypeAfter)) {

                  continue;
              }
              ReusableDataWrapper afterDataWrapper = targetAfterDataWrappers.get(columnIndex);

              // if column has value specified
              if (dmlOp.isAvailable(targetColumn, imageTypeAfter, afterDataWrapper)) {
                  if (isOracle && TsOraDatatypes.isLongType(targetColumn.getTsDatatype())) {
                      // there can be only one LONG column
                      Necessity.necessity(longColumn == null);
                      longColumn = targetColumn;
                  } else if (isOracle && TsOraDatatypes.isLobType(targetColumn.getTsDatatype())) {
                      lobColumns.add(targetColumn);
                  } else {
                      if (numOfUpdatedColumns > 0) {
                          buffer.append(',').append(' ');
                      }
                      String colName = targetColumn.getColumnName();
                      appendColumnName(buffer, colName);

                      boolean isSummarizationColumn = false;
                      int summarizationType = columnAssignment.getSummarizationType();
                      // Summarization types 2 and 3 apply a delta to the current column value
                      // instead of replacing it. For example, type 2 gives "QTY = QTY + ?" and
                      // type 3 gives "QTY = QTY - ?". setInsertUpdateParams supplies the signed
                      // delta for that placeholder.
                      if (2 == summarizationType ||
                              3 == summarizationType) {
                          isSummarizationColumn = true;
                          // summarized columns apply a delta: x = x + ? or x = x - ?
                          buffer.append(' ').append('=').append(' ');
                          appendColumnName(buffer, targetColumn, isSummarizationColumn);

                          if (2 == summarizationType) {
                            buffer.append(' ').append('+').append(' ');
                          } else {
                            buffer.append(' ').append('-').append(' ');
                          }

                      } else {

                          buffer.append(' ').append('=').append(' ');
                      }


                      appendSqlParameter(buffer, targetColumn, dmlOp, imageTypeAfter, isSummarizationColumn);
                      // another column updated
                      numOfUpdatedColumns++;
                  }
              }

          }
      }
          // the LOB column must be the last column in an update statement for Oracle
          if (lobColumns.size() != 0) {
              int numLobColumns = lobColumns.size();
              for (int i = 0; i < numLobColumns; i++) {
                  if (numOfUpdatedColumns > 0) {
                      buffer.append(',').append(' ');
                  }
                  appendColumnName(buffer,lobColumns.get(i).getColumnName());
                  buffer.append(' ').append('=').append(' ');

                  appendSqlParameter(buffer, lobColumns.get(i), dmlOp, imageTypeAfter, false);
                  numOfUpdatedColumns++;
              }
          }
          //  Oracle LONG col must be the last column in the update statement
          if (longColumn != null) {
              if (numOfUpdatedColumns > 0) {
                  buffer.append(',').append(' ');
              }
              appendColumnName(buffer,longColumn.getColumnName());
              buffer.append(' ').append('=').append(' ');
              appendSqlParameter(buffer, longColumn, dmlOp, imageTypeAfter, false);
              numOfUpdatedColumns++;
          }

      // no update statement when there is no column to update
      if (numOfUpdatedColumns == 0) {
          return null;
      }
      return buffer;
  }

  protected void appendColumnName(StringBuilder buffer, String colName) {

        // For product 11, the column name is appended without escaping.
        if (product == TransformationServerProduct.TSINFORMIX) {
            // column name is used as is
            buffer.append(colName);
        } else {
            buffer.append(DbUtils.escape(colName, targetPublisherProxy.getCustomerDatabaseName()));
        }

  }

  /**
   * Reads the current target row values for the operation.
   *
   * @param databaseSession
   * @param dmlOp
   * @param keyColumnsImageType
   * @param targetValues
   * @throws GenericDirectApplyException
   * @throws NoRowFoundException
   */
  private void selectForTargetValues(MetaDataSession databaseSession,
                                     TargetDmlOpIf dmlOp,
                                     ImageType keyColumnsImageType,
                                     List<ReusableDataWrapper> targetValues)
          throws GenericDirectApplyException, NoRowFoundException {
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

      SqlStatementBuilder sqlStatementBuilder = SqlStatementBuilder.getBuilder();
      String tableNameEscaped =
              sqlStatementBuilder.buildTableNameIdentifier(mappingContext.getTargetTableFullName());
      int[] tableKeyCols = mappingContext.getTargetTableAllKeys().getMostImportantCorrectKey();

      // The select needs a key. A missing or empty key fails before any statement is prepared.
      if (null == tableKeyCols || 1 > tableKeyCols.length) {
          throw new GenericDirectApplyException(
                  new LocalizableString(ResourceKey.JdbcApply_NoKey, new String[]{tableNameEscaped}));

      }
      Assignment tableAssign = mappingContext.getTableAssignment();
      List<Column> targetColumns = mappingContext.getTargetColumns();
      PreparedStatement aStatement = prepareSelectStatement(databaseSession,
              dmlOp,
              tableAssign,
              targetColumns,
              keyColumnsImageType,
              tableKeyCols,
              tableNameEscaped,
              dmlOp.isSpecialApplyStatementNeeded());

      // set the key values of the where clause.
      setSelectWhereClauseParams(dmlOp, aStatement, targetColumns, keyColumnsImageType, tableKeyCols);

      ResultSet resultSet = null;

      try {
          resultSet = aStatement.executeQuery();
          if (!resultSet.next()) {
              throw new NoRowFoundException();
          }

          TargetMappingContext.TargetPipelineSpecificContext context = mappingContext.getPipelineThreadSpecificContext();
          List<DataExtractor> dataExtractors = context.getDataExtractor();
          int numTargetColumns = targetColumns.size();
          for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
              // just write the values into the array
              Column targetColumn = targetColumns.get(columnIndex);
              DataExtractor dataExtractor = dataExtractors.get(columnIndex);
              ReusableDataWrapper dataWrapper = targetValues.get(columnIndex);
              // Values are read by each column's data column index in the result set, which is not
              // necessarily its position in the target column list.
              dataExtractor.populateDataFromResultSet(dataWrapper, resultSet,
                      targetColumn.getDataColumnIndex());
          }

          // call clearParameters to release resources used for SQL inputs and
          // input streams.
          aStatement.clearParameters();
      } catch (SQLException e) {
          throw new GenericDirectApplyException(e);
      } finally {
          // The result set is always closed. The statement is closed only when it was prepared
          // outside the cache for a special apply statement.
          DbUtils.closeResultSet(resultSet);
          if (dmlOp.isSpecialApplyStatementNeeded()) {
            DbUtils.closeStatement(aStatement);
          }
      }
  }

  /**
   * prepareSelectStatement
   *
   * @param databaseSession    MetaDataSession
   * @param dmlOp              TargetDmlOpIf
   * @param tableAssign        Assignment
   * @param targetColumns      List
   * @param keyColumnsImageType ImageType
   * @param tableKeyCols       int[]
   * @throws GenericDirectApplyException
   * @return PreparedStatement
   */
  private PreparedStatement prepareSelectStatement(MetaDataSession databaseSession,
                                                   TargetDmlOpIf dmlOp,
                                                   Assignment tableAssign,
                                                   List<Column> targetColumns,
                                                   ImageType keyColumnsImageType,
                                                   int[] tableKeyCols,
                                                   String tableName,
                                                   boolean rePrepareNoDecfloatParams)
                                                   throws GenericDirectApplyException {
      // Select statements are never batched, so their where clause key never carries the batch
      // workaround slot.
      int[] whereClauseKey = buildWhereClauseKey(dmlOp, keyColumnsImageType, tableKeyCols, false);
      int historyTable = 0;
      TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
      // 0 = false, 1 = true
      if (TransformationServerProduct.supportsTemporalTable()) {
          if (mappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.HISTORY_TABLE) {
              historyTable = 1;
          }
      }
      SqlStatementKey sqlStatementKey =
              new SqlStatementKey(5,
                      tableAssign.getSrcTableID(),
                      tableAssign.getTgtTableID(),
                      null,
                      whereClauseKey,
                      null,
                      historyTable);
      PreparedStatement aStatement =
              databaseSession.findPreparedStatement(sqlStatementKey);
      if (aStatement == null || rePrepareNoDecfloatParams) {
          // SELECT <columns> FROM <table-name> WHERE col1 = ? AND col2 = ? AND col3 = ? ...
          String sqlStmt =
                  buildSelectStatement(targetColumns, mappingContext.getColumnsAssigned(), tableName, tableKeyCols);
          StringBuilder selectWhere = buildWhereClause(dmlOp, keyColumnsImageType, tableKeyCols);

          sqlStmt = sqlStmt + selectWhere.toString();

          try {
              // A cached select statement asks for an updatable cursor exactly when the session
              // supports one. A re-prepared statement asks for a forward-only updatable cursor in
              // the same case.
              if (!rePrepareNoDecfloatParams) {
                  aStatement =
                          databaseSession.addDbPreparedStatement(sqlStatementKey,
                                  sqlStmt,
                                  databaseSession.getSupportsUpdatableCursor());

              } else {
                  // use an updatable cursor when the session supports it
                  if (databaseSession.getSupportsUpdatableCursor()) {
                      int resultSetConcurrency = ResultSet.CONCUR_UPDATABLE;
                      final int resultSetScrollType = ResultSet.TYPE_FORWARD_ONLY;

                      aStatement =
                              databaseSession.getDbConnection().prepareStatement(sqlStmt,
                                      resultSetScrollType,
                                      resultSetConcurrency);
                  } else {
                      aStatement =
                              databaseSession.getDbConnection().prepareStatement(sqlStmt);
                  }
              }
          } catch (SQLException e) {
              throw new GenericDirectApplyException(e);
          }
      }
      return aStatement;
  }

  /**
   * isThisColumnPartOfIndex
   *
   * @param tableKeyCols         int[]
   * @param columnIndex          int
   * @return boolean
   */
  private boolean isThisColumnPartOfIndex(int[] tableKeyCols, int columnIndex) {
    int length = tableKeyCols.length;
    for (int j = 0; j < length; j++) {
      if (columnIndex == tableKeyCols[j]) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param buffer
   * @param targetColumn
   * @param dmlOp
   * @param imageType
   * @param isSummarizationColumn
   */
  protected void appendSqlParameter(
          StringBuilder buffer,
          Column targetColumn,
          TargetDmlOpIf dmlOp,
          ImageType imageType,
          boolean isSummarizationColumn) {
      // Each placeholder emitted here must receive exactly one parameter in setInsertUpdateParams
      // or setBeforeImage.
      buffer.append('?');
  }

  /**
   * extractTargetValues
   *
   * @param databaseSession MetaDataSession
   * @param dmlOp           TargetDmlOpIf
   * @param targetValues    List
   * @throws GenericDirectApplyException
   * @throws NoRowFoundException
   */
  @Override
  public void extractTargetValues(MetaDataSession databaseSession,
                                  TargetDmlOpIf dmlOp,
                                  List<ReusableDataWrapper> targetValues)
          throws GenericDirectApplyException, NoRowFoundException {

      OperationType opType = dmlOp.getFormalOpType();
      assert opType == OperationType.INSERT || opType == OperationType.UPDATE || opType == OperationType.DELETE;

      ImageType keyImageType;

      // An insert locates its target row by the after image, while an update or delete uses the
      // before image.
      if (opType == OperationType.INSERT) {
          keyImageType = ImageType.TARGET_AFTER;
      } else {
          keyImageType = ImageType.TARGET_BEFORE;
      }
      selectForTargetValues(databaseSession, dmlOp, keyImageType, targetValues);
  }

  /**
   * Maps an image to a UserExitRecord.
   *
   * @param image                TargetData
   * @param dmlOp                TargetDataManipulationOperation
   * @param imageType            ImageType
   * @param isEditable           boolean
   * @return UserExitRecord, or null if there is no image
   */
  public static UserExitRecord createUserExitImage(List<ReusableDataWrapper> image, TargetDataManipulationOperation dmlOp,
                                                   ImageType imageType, boolean isEditable) {
      UserExitRecord ueRecord = null;

      if (null != image) {
          TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
          UserExitDataValue[] dataValues =
              UserExitDataValue.createDataValues(image, dmlOp, imageType);

          ueRecord =
              new UserExitRecord(dmlOp, mappingContext.getTargetTable().getColumnSet(), dataValues,
                  imageType, isEditable, false);

      }
      return ueRecord;
  }

  /**
   * @param dmlOp
   * @param conflictType
   * @return the conflict resolution user exit control
   */
  public static ConflictResolutionUserExitControl createCdrUserExitControl(TargetDmlOpIf dmlOp,
                                                                           int conflictType) {
      TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
      ConflictResolutionUserExitControlBlock crControlBlock = new ConflictResolutionUserExitControlBlock();

      crControlBlock.setConflictType(conflictType);
      // The operation type is passed as its enum ordinal, so reordering OperationType changes the
      // value the user exit sees.
      crControlBlock.setOperationType(dmlOp.getApplyOperationType().ordinal());
      crControlBlock.setColumnCount(targetMappingContext.getTargetColumns().size());
      crControlBlock.setSourceMemberName("");

      SourceTable srcTableInfo = targetMappingContext.getSourceTable();
      crControlBlock.setSourceSchemaName(srcTableInfo.getSchemaName());
      crControlBlock.setSourceTableName(srcTableInfo.getTableName());
      crControlBlock.setSourceTimestamp(dmlOp.getJcfTimstampWithSourceTimeInTargetTimeZone());
      crControlBlock.setSubscriptionName(targetMappingContext.getSubName());
      crControlBlock.setTargetMemberName("");
      crControlBlock.setTargetSchemaName(targetMappingContext.getTargetTableFullName().
                                         getSchemaName());
      crControlBlock.setTargetTableName(targetMappingContext.getTargetTableFullName().getTableName());

      return crControlBlock;
  }

/**
   * get the column index matching the value comparison column name
   *
   * @param targetColumns     the list of target columns for the target table
   * @param vcColumnName      value comparison column name
   * @return the column index in the list of target columns
   * @throws GenericDirectApplyException in case no target column matches the name
   */
  public static int getValueComparisonColumnIndex(List<Column> targetColumns,
                                                     String vcColumnName)
                                 throws GenericDirectApplyException {
      Enumeration<Column> enumeration = Collections.enumeration(targetColumns);
      int columnIndex = 0;
      while (enumeration.hasMoreElements()) {
          ColumnIF currentColumnInfo = enumeration.nextElement();
          String tgtColumnName = currentColumnInfo.getColumnName();
          // The match is an exact, case-sensitive comparison, and the first matching column wins.
          if (tgtColumnName.equals(vcColumnName)) {
            return columnIndex;
          }
          columnIndex++;
      }
      throw new GenericDirectApplyException(new LocalizableString(ResourceKey.JdbcApply_CdrInternalError));
  }
  /**
   * Sets the truncation flag and the image at the given parameter positions.
   *
   * @param aStatement
   * @param imageAsDelimittedString
   * @param imageColumnIndexInPreparedStmt
   * @throws SQLException
   */
  public static void setImage(
          PreparedStatement aStatement,
          StringBuilder imageAsDelimittedString,
          int imageColumnIndexInPreparedStmt) throws SQLException {

      // truncateImage shortens the builder in place before it is bound. The flag goes to the given
      // position and the image to the next one. A null image gives "N" and an SQL NULL.
      if (truncateImage(imageAsDelimittedString)) {
          aStatement.setString(imageColumnIndexInPreparedStmt, "Y");
      } else {
          aStatement.setString(imageColumnIndexInPreparedStmt, "N");
      }
      if (imageAsDelimittedString != null) {

          aStatement.setString(imageColumnIndexInPreparedStmt + 1, imageAsDelimittedString.toString());
      } else {
          aStatement.setNull(imageColumnIndexInPreparedStmt + 1, java.sql.Types.VARCHAR);
      }
  }

  /**
   * @param image
   * @return true if the image was truncated
   */
  private static boolean truncateImage(StringBuilder image) {
      int maxImageLength = dbMetadataTypes.getImagesDataLength();
      // For example, with a limit of 1000, a 1200-character image is cut to 1000 and true is
      // returned, while a null or shorter image is left as is.
      if (image == null || image.length() <= maxImageLength) {
          return false;
      }
      // truncate the image
      image.setLength(maxImageLength);
      return true;
  }

  @Override
  public void truncateTable(
          MetaDataSession databaseSession,
          TsBookmarksStorage tsBookmarksStorage,
          TargetMappingContext mappingContext,
          boolean fastLoad, String member)
                  throws GenericDirectApplyException, DeferredApplyException {
      // execute any outstanding batch before truncating
      if (batchStatement != null) {
          // Any pending batch is executed before the truncate, so its rows are applied before the
          // table is emptied. This is counted as a different-statement break.
          ++BatchBreakDifferentStatement;
          executeBatch();
      }
      super.truncateTable(databaseSession, tsBookmarksStorage, mappingContext, fastLoad, member);
  }

  public static StringBuilder convertImageToDelimitedString(
          final TargetDmlOpIf dmlOp,
          final List<ReusableDataWrapper> imageData) {
      StringBuilder sb = null;
      if (imageData != null) {

          sb = new StringBuilder();
          final ExtendedDateFormat microPrecisionExtendedDateFormat =
              new ExtendedDateFormat("yyyy-MM-dd HH:mm:ss.SSSNNN");
          List<Column> targetColumns = dmlOp.getTargetMappingContext().getTargetColumns();
          int numTargetColumns = targetColumns.size();
          for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
              Column targetColumn = targetColumns.get(columnIndex);
              String stringValue = "";
              ReusableDataWrapper currentValue = imageData.get(columnIndex);
              TsDatatype tsDatatype = targetColumn.getTsDatatype();
              // LOB and binary columns are left out of the image
              if (tsDatatype.isLob() || tsDatatype.isBinary()) {
                continue;
              }
              if (currentValue != null) {
                  if (currentValue instanceof TimestampDataWrapper &&
                      !((TimestampDataWrapper) currentValue).isNull()) {
                      stringValue =
                              ((TimestampDataWrapper) currentValue).asString(microPrecisionExtendedDateFormat);
                  } else {
                      stringValue = currentValue.asDebugString();
                  }
              }
                int stringLength;
                if (stringValue != null) {
                    stringLength = stringValue.length();
                } else {
                    stringLength = 0;
                }
                // Each value is written as (length:text); for example, ABC gives (3:ABC) and a
                // null wrapper gives (0:). If asDebugString returns null, StringBuilder appends
                // the text null, giving (0:null).
                sb.append('(').append(stringLength).append(':').append(stringValue).append(')');
          }
      }
      return sb;
  }

  /**
   * Checks whether a character column is set as a string rather than as bytes.
   */
  protected boolean useStringForTargetCharColumn(ColumnIF column,
                                                 TargetMappingContext targetMappingContext) {
      return !column.getTsDatatype().supportsSetGetBytes();
          }

    /**
     * applyDdl
     *
     * @param databaseSession    MetaDataSession
     * @param ddlStatement       DdlStatement
     * @param commit             boolean
     * @throws ApplyException, EnvironmentUserException
     */
    @Override
    public void applyDdl(MetaDataSession databaseSession, DdlStatement ddlStatement,
        boolean commit) throws ApplyException, EnvironmentUserException {
        // Any pending DML batch is executed before the DDL, so batched rows are applied against
        // the table definition that existed before the change.
        if (batchStatement != null) {
            ++BatchBreakDifferentStatement;
            executeBatch();
        }
        // The flag is set before any DDL runs. Only commit clears it, and the
        // databaseSession.commit below does not.
        isDdlInProgress = true; // flag to let target apply controller know
        Statement stmt = null;
        try {
            stmt = databaseSession.getDbConnection().createStatement();
            setSchema(stmt, ddlStatement.getDefaultSchema());
            DdlStatementsBatch[] statementBatches =
                ddlStatement.getDdlStatementsBatches();
            for (DdlStatementsBatch ddlStatementsBatch : statementBatches) {
                String[] statements = ddlStatementsBatch.getDdlStatements();
                for (int i = 0; i < statements.length; i++) {
                    try {
                        executeDdlStatement(stmt, statements[i]);
                    } catch (SQLException sqe) {

                        // A failing statement is tolerated only for a generated DROP TABLE whose
                        // table no longer exists. Any other failure is traced and rethrown, which
                        // stops the remaining statements.
                        if (!ddlStatementsBatch.getDdlOrigin().isGeneratedDropTable()) {
                            Trace.traceAlways(sqe);
                            throw sqe;
                        }
                        // check for table existence
                        DbTableName dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
                                                                             ddlStatement.getTableSchema(), ddlStatement.getTableName());
                        VersionId tableVersion = null;
                        try {
                            // TableNotFoundException leaves tableVersion null, so the drop failure
                            // is ignored and the next statement runs.
                            tableVersion = TableMetadataFactory.getInstance().queryTableVersion(
                                                               databaseSession.getDbConnection(), dbTableName);
                        } catch (TableNotFoundException tnfe) {
                            Trace.trace("Could not execute generated drop table statement because the table does not exist.", sqe);
                        }
                        // table exists throw the exception
                        if (tableVersion != null) {
                            Trace.traceAlways(sqe);
                            throw sqe;
                        }
                    }
                }
            }
            // if a table reorg was issued, then call the helper method
            if (ddlStatement.isReorgRequired()) {
                executeReOrg(databaseSession, ddlStatement);
            }
            if (commit) {
                databaseSession.commit();
            }
        } catch (SQLException e) {
            // DDL errors are classified only as lock errors or generic errors; duplicate keys are
            // not distinguished for DDL.
            throw getDirectApplyExceptionForDDLOperation(e);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * applyDdl
     *
     * @param databaseSession    MetaDataSession
     * @param ddlTextOp          TargetReplicatedDDLTextOperation
     * @param commit             boolean
     * @throws ApplyException, EnvironmentUserException
     */
    @Override
    public void applyDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp,
        boolean commit) throws ApplyException, EnvironmentUserException {
        // Like the other applyDdl, this flushes the batch first and tolerates only the failure of
        // a generated drop of a missing table.
        if (batchStatement != null) {
            ++BatchBreakDifferentStatement;
            executeBatch();
        }
        isDdlInProgress = true;
        Statement stmt = null;
        try {
            stmt = databaseSession.getDbConnection().createStatement();
            setSchema(stmt, ddlTextOp.getDefaultSchema());
            DdlStatementsBatch[] statementBatches = ddlTextOp.getDdlStatementBatches();
            for (DdlStatementsBatch ddlStatementsBatch : statementBatches) {
                String[] statements = ddlStatementsBatch.getDdlStatements();
                for (int i = 0; i < statements.length; i++) {
                    try {
                        executeDdlStatement(stmt, statements[i]);
                    } catch (SQLException sqe) {
                        if (!ddlStatementsBatch.getDdlOrigin().isGeneratedDropTable()) {
                            Trace.traceAlways(sqe);
                            throw sqe;
                        }
                        // check for table existence
                        DbTableName dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
                                                                             ddlTextOp.getTableSchema(), ddlTextOp.getTableName());
                        VersionId tableVersion = null;
                        try {
                            tableVersion = TableMetadataFactory.getInstance().queryTableVersion(
                                                               databaseSession.getDbConnection(), dbTableName);
                        } catch (TableNotFoundException tnfe) {
                            Trace.trace("Could not execute generated drop table statement because the table does not exist.", sqe);
                        }
                        // table exists throw the exception
                        if (tableVersion != null) {
                            Trace.traceAlways(sqe);
                            throw sqe;
                        }
                    }
                }
            }
            // if a table reorg was issued, then call the helper method
            if (ddlTextOp.isReorgRequired()) {
                executeReOrg(databaseSession, ddlTextOp);
            }
            if (commit) {
                databaseSession.commit();
            }
        } catch (SQLException e) {
            throw getDirectApplyExceptionForDDLOperation(e);
        } finally {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * executeDdlStatement
     *
     * @param stmt statement to execute with
     * @param element DDL statement text
     * @throws SQLException
     */
    protected abstract void executeDdlStatement(Statement stmt, String element)
        throws SQLException;

    /**
     * helper to perform the table reorg command
     *
     * @param databaseSession database session
     * @param ddlStatement ddlStatement
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    protected void executeReOrg(MetaDataSession databaseSession, DdlStatement ddlStatement)
        throws SQLException, EnvironmentUserException {

    }

    /**
     * helper to perform the table reorg command
     *
     * @param databaseSession database session
     * @param ddlTextOp ddlTextOp
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    protected void executeReOrg(MetaDataSession databaseSession,
        TargetReplicatedDDLTextOperation ddlTextOp) throws SQLException,
        EnvironmentUserException {

    }


    @Override
    public void auditDdl(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp)
        throws ApplyException, EnvironmentUserException {
        // The audit insert is cached under a fixed descriptor, so it is built only once per
        // session.
        PreparedStatement preparedStatement = databaseSession.findPreparedStatement(auditDdlDescriptor);
        try {
            if (null == preparedStatement) {
                // MessageFormat replaces {0} with the escaped schema of the session. The text
                // contains no single quotes, which MessageFormat would otherwise treat specially.
                String auditStatement = "INSERT INTO {0}.TS_DDLAUD " +
                    " (APPLY_TIME, SOURCE_TIME, SRCSYSID, SCHEMA, TABLE_NAME," +
                    "DEFAULT_SCHEMA, ENTRY_TYPE, STATEMENT_TYPE, ORIGIN, STATEMENT)" +
                    "VALUES (?   ,?           ,?        ,?      ,?          ," +
                    "?             ,?          ,?              ,?      , ?)";
                Object[] arguments =
                                    {
                                    DbUtils.escape(databaseSession.getDbSchema(), targetPublisherProxy.getCustomerDatabaseName()) };
                String sqlQuery = MessageFormat.format(auditStatement, arguments);
                preparedStatement = databaseSession.addDbPreparedStatement(auditDdlDescriptor, sqlQuery, false);
            }
            // one audit row per statement batch
            DdlStatementsBatch[] batches = ddlTextOp.getDdlStatementBatches();
            // One audit row is written per statement batch, each with its own apply time. Nothing
            // is committed here.
            for (DdlStatementsBatch ddlStatementsBatch : batches) {
                preparedStatement.setTimestamp(1, new Timestamp(Clock.currentTimeMillis())); // apply time
                preparedStatement.setTimestamp(2, ddlTextOp.getCommitTime());
                preparedStatement.setString(3, targetPublisherProxy.getSubscriptionName());
                preparedStatement.setString(4, ddlTextOp.getTableSchema());
                preparedStatement.setString(5, ddlTextOp.getTableName());
                preparedStatement.setString(6, ddlTextOp.getDefaultSchema());
                preparedStatement.setString(7, ddlTextOp.getEntryType().asString());
                preparedStatement.setInt(8, ddlTextOp.getStatementType().asInt());
                preparedStatement.setInt(9, ddlStatementsBatch.getDdlOrigin().asInt());
                preparedStatement.setString(10, ddlStatementsBatch.toOneStatement());
                int rowsAffected = preparedStatement.executeUpdate();
                // throw new NoRowFoundException() if no row was inserted
                if (rowsAffected == 0) {
                    throw new NoRowFoundException();
                }
           }
        } catch (SQLException e) {
            throw getDirectApplyExceptionForDDLOperation(e);

        }
    }

    /**
     * Sets up the apply for a fix-up refresh.
     */

    public void setupFixUpRefresh() {
      // A fix-up refresh never batches tables with LOB columns and switches the apply to refresh
      // mode. Commits then happen every differential refresh commit block size operations.
      isJdbcBatchAllowedWithLobs = false;
      isForRefresh = true;
      refreshOperationThreshold = TsProperties.getDifferentialRefreshCommitBlockSize();
    }

    /**
     * @param sqe
     * @return boolean
     */
    protected abstract boolean isDatabaseLockException(SQLException sqe);

    @Override
    public boolean isDdlInProgress() {
        return isDdlInProgress;
    }
    @Override
    public long getCommitsAttempted() {
        return CommitsAttempted;
    }

    private void executeBatchIfRequired(TargetDmlOpIf dmlOp, PreparedStatement aStatement)
        throws GenericDirectApplyException, DeferredApplyException {
        JdbcBatchAllowed useBatch = this.useBatch(dmlOp);

        // An operation that could be batched but uses a different statement from the open batch is
        // treated as a batch break. The open batch is then executed, and a new batch starts when
        // this operation is added.
        if (batchStatement != null && !batchStatement.isSameStatement(aStatement) &&
            useBatch == JdbcBatchAllowed.JDBC_BATCH_ALLOWED) {
            // a different statement cannot join the current batch
            useBatch = JdbcBatchAllowed.JDBC_BATCH_NOT_ALLOWED_DIFFERENT_STATEMENT;
        }

        if (batchStatement != null && useBatch != JdbcBatchAllowed.JDBC_BATCH_ALLOWED) {
            this.incrementBatchBreakStatistic(useBatch);

            this.executeBatch();
        }
    }

    private void incrementBatchBreakStatistic(JdbcBatchAllowed batchAllowed) {
        switch (batchAllowed) {
        case JDBC_BATCH_ALLOWED:
            // nothing to increment for an allow batch
            break;
        // Breaks because batching is off entirely, or off for updates and deletes, are not
        // counted.
        case JDBC_BATCH_NOT_ALLOWED_REFRESH_WHILE_ACTIVE:
            ++BatchBreakRefreshWhileActive;
            break;
        case JDBC_BATCH_NOT_ALLOWED_BY_MAPPING_CONTEXT:
            ++BatchBreakNotAllowedByMappingContext;
            break;
        case JDBC_BATCH_NOT_ALLOWED_SPECIAL_VALUE:
            ++BatchBreakSpecialValue;
            break;
        case JDBC_BATCH_NOT_ALLOWED_BY_APPLY:
            // nothing to increment for entire batch apply off
            break;
        case JDBC_BATCH_NOT_ALLOWED_BY_APPLY_UPDATE_DELETE:
            // nothing to increment for update delete batch apply off
            break;
        case JDBC_BATCH_NOT_ALLOWED_DIFFERENT_STATEMENT:
            ++BatchBreakDifferentStatement;
        default:
            break;
        }
    }

    /**
     * @return the isLastOpJdbcBatched
     */
    @Override
    public boolean isLastOpJdbcBatched() {
        return isLastOpJdbcBatched;
    }

    /**
     * @param batched the isLastOpJdbcBatched to set
     */
    @Override
    public void setLastOpJdbcBatched(boolean batched) {
        this.isLastOpJdbcBatched = batched;
    }

    /**
     * @param batching whether tables with LOB columns may use JDBC batches
     */
    public void setIsJdbcBatchAllowedWithLobs(
            boolean batching) {
        isJdbcBatchAllowedWithLobs = batching;
    }

    /**
     * @param buffer
     * @param targetColumn
     * @param isSummarizationColumn
     */
    protected void appendColumnName(
                                    StringBuilder buffer, NativeColumnIF targetColumn,
                                    boolean isSummarizationColumn) {
        appendColumnName(buffer, targetColumn.getColumnName());
    }

    protected void setSchema(Statement stmt, String schema) throws ApplyException,
        EnvironmentUserException, SQLException {
        Trace.trace("Default setSchema() has no effect:");
    }

    protected DirectApplyException getDirectApplyExceptionForDMLOperation(SQLException e) {
        DirectApplyException ae = null;
        // The lock check comes first, so a lock error that also looks like a duplicate key is
        // reported as a lock.
        if (isDatabaseLockException(e)) {
          ae = new DatabaseLockException(e);
        } else if (this.isDuplicateKeyException(e)) {
          ae = new DuplicateKeyException(e);
        } else {
          ae = new GenericDirectApplyException(e);
        }
        return ae;
    }

    protected DirectApplyException getDirectApplyExceptionForDDLOperation(SQLException e) {
        DirectApplyException ae = null;
        if (this.isDatabaseLockException(e)) {
          ae = new DatabaseLockException(e);
        } else {
          ae = new GenericDirectApplyException(e);
        }
        return ae;
    }

    protected boolean parkTable(TargetMappingContext targetMappingContext) {
        boolean tableParked = false;
        // With no mapping context there is nothing to park, and false is returned.
        if (targetMappingContext == null) {
          // no table is currently being error processed, so return immediately
          return tableParked;
        }
        // A temporal history table is parked through the mapping context of its associated
        // temporal table.
        if (targetMappingContext.isTemporalTableHistoryTable()) {
          // a temporal history table is parked through its associated temporal table mapping context
          targetMappingContext = targetMappingContext.getAssociatedTemporalTableMappingContext();
        }
        targetMappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);
        DbTableName sourceTableName =
                targetMappingContext.getSourceTable().getDbTableName();
        targetPublisherProxy.getWaitForLogPositionManager().tableStateChange(
                sourceTableName);
        int tableID = targetMappingContext.getReportTableId();
        ChangeTableStateNotification notification = new ChangeTableStateNotification();
        targetPublisherProxy.addConfirmChangeTableStateNotification(tableID, notification);
        targetPublisherProxy.sendChangeTableStateMessage(tableID,
                TargetMappingContext.TargetTableState.INACTIVE);
        // The result depends on the checkpoint confirmation. Callers rethrow the original error
        // when it is false, even though the table state has already been set to inactive.
        tableParked = notification.waitForCheckpointToBeReached(node.getStopRequestState());
        if (tableParked) {
          ((TargetPipelineController) node.getController()).logEventForTableBeingReplicatedParked(
                  node.getSubscriptionName(),
                  sourceTableName);
        } else {
          ((TargetPipelineController) node.getController()).logEventForTableBeingReplicatedUnconfirmedParked(
                  node.getSubscriptionName(),
                  sourceTableName);
        }
        return tableParked;
    }
}
