/*
 * Applies the rows of a table refresh to the target database and reports how the refresh went.
 * Operations arrive one at a time in processOperation. A refresh start picks the row-level
 * applier: a factory applier for a standard refresh, or a fix-up applier for any other refresh
 * type. It also runs the before-refresh and clear user exits and may truncate the table. Insert
 * and bulk operations go to that applier, with a commit every threshold operations when the
 * applier is a native bulk loader or the isDataStage flag is set. A refresh end finishes the
 * apply, commits, runs the after-refresh SQL and exit, logs statistics and sends an end message
 * over the replication session. The applier, mappingContext and the record counters are shared
 * fields that carry over from start, through inserts, to end.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetEndTableRefreshOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.data.operation.target.TargetStartRefreshOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableKeysMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SqlStatement;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.FixUpRefreshApply;
import com.galtetix.ts.target.apply.GenericDirectApplyException;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.NativeApply;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.List;

/**
 * Refresh variant of the apply job: it overrides commit handling and operation dispatch, and
 * treats rollback, forced commit and replicated DDL as unexpected during a refresh.
 */
public class TargetRefreshApplyJob extends TargetApplyJob
{
	/** Instance representing target mapping context. */
	private TargetMappingContext mappingContext;
	
	/** Denotes the refresh type. */
	private TargetReplicationHandler.RefreshType refreshType;
	
	/** True when the refresh is going to perform bulk-load using NativeApply */
	private boolean isFastLoad = false;

	/** Records commit count for refresh */
	private int refreshRecordCount = 0;
	
	/** Number of records to be presented for refresh, before committing */
	private int refreshOperationThreshold;

	/** Number of rows included in the live audit table. */
	private long liveAuditRowCount = 0;
	
	/** Number of records received since the last update of the mapping statistics. */
	private long recordReceived = 0;
	
	/** Flag indicating the job has been terminated. */
	private boolean terminated = false;
	
	/** Static flag indicating if the target is DataStage. */
	private static boolean isDataStage = TransformationServerProduct.isDataStage();
	
	/**
	 * The threshold is copied into an int once, after super(node), so later changes to the proxy's
	 * value are not seen by this job.
	 */
	public TargetRefreshApplyJob(
		final TargetApplyNode	node)
	{
		super(node);
		
		refreshOperationThreshold = targetPublisherProxy.fastloadRefreshOperationThreshold;
	}
	
	/**
	 * Dispatches on the formal operation type; any type other than refresh start, insert, bulk
	 * apply and refresh end is handed to the parent job unchanged.
	 */
	public void processOperation(
		TargetOperation	op)
	  throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException
	{
		ReusableBufferedDmlOperation dmlOp = null;
		
		OperationType opType = op.getFormalOpType();
		switch (opType)
		{
			case REFRESH_START:
				TargetRefreshApplyJob refreshApply = this;
				TargetStartRefreshOperation startRefreshOperation = (TargetStartRefreshOperation) op;
				refreshApply.startRefresh(startRefreshOperation);
				// isFastLoad is recomputed on each refresh start from the applier chosen there, so
				// the threshold commits below follow the table currently being refreshed.
				isFastLoad = refreshApply.isFastload();
				break;
				
			// INSERT falls through, so single inserts and grouped bulk operations share one path,
			// and each counts as one received record whatever number of rows a grouped op holds.
			case INSERT:
				
			case BULK_APPLY_OPS:
				recordReceived++;

				// Set the context on the target dml operation. This way we're always sure that the applier uses
				// the correct context. Note that the operation received could be a grouped op!
				dmlOp = ((TargetDmlOpIf)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation((TargetDmlOpIf)op);
				TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
				
				// When rows arrive and no applier exists yet, one is built here from the mapping
				// context of this first op, and that context also becomes the job's
				// mappingContext. An applier left over from an earlier start is reused as is.
				if (rowLevelApply == null)
				{
					this.mappingContext = mappingContext;
					rowLevelApply = ApplyFactory.getInstance().getRefreshApply(targetDbSession, mappingContext, targetPublisherProxy, node);
				}
				
				// The batched flag is cleared before each apply, so the check after it reflects
				// only this operation.
				rowLevelApply.setLastOpJdbcBatched(false);
				applyInsertOperation(dmlOp, targetDbSession);
				// LOBs are closed at once unless the applier batched this row through JDBC, or the
				// controller's apply component type is 10; in those cases they stay open.
				if (!rowLevelApply.isLastOpJdbcBatched() &&
						10 != ((TargetPipelineController) node.getController()).getApplyComponentType())
				{
					dmlOp.closeAllLobs();
				}

				refreshRecordCount++;

				// Threshold commits happen only for a native bulk loader or when the isDataStage
				// flag is set. With a threshold of 1000, the 1000th op calls commitIfAppropriate
				// and the count restarts at 0. For other appliers the counter keeps growing and is
				// never reset here.
				if (isFastLoad || isDataStage)
				{
					// check the record count threshold and commit if it is above the threshold
					if ((refreshRecordCount >= refreshOperationThreshold))
					{
						commitIfAppropriate(dmlOp);
						refreshRecordCount = 0;
					}
				}
				
				break;

			case REFRESH_END:
                // The end op drives terminate, statistics and the confirm message; see endRefresh.
                endRefresh(targetDbSession, (TargetEndTableRefreshOperation)op);			
                break;
                
            default:
            	super.processOperation(op);
				break;
		}
	}

	/**
	 * A refresh stops on error according to the subscription's refresh setting. The same value
	 * decides how DirectApplyException is escalated in the commit, truncate and audit paths below.
	 */
	@Override
	public boolean shouldStopOnError()
	{
		return targetPublisherProxy.shouldStopRefreshingOnError();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void commitIfAppropriate(
		TargetDmlOpIf dmlOp)
	  throws TargetReplicationException
	{
		// User exit events used when the commit ends a logical unit of work or when running DataStage
		int beforeCommitEvent = 4;
		// The default pair of user exit events is replaced by the batch pair whenever an op is
		// given and TransformationServerProduct.isDataStage() is false. From processOperation the
		// op is never null, so there the default pair is used only when that check is true.
		int afterCommitEvent = 262144;
		
		if (dmlOp != null && !TransformationServerProduct.isDataStage())
		{
			// This commit point is in batch mode.
			beforeCommitEvent = 1;
			afterCommitEvent = 65536;
		}
		
		boolean proceedWithDefaultAction = true;
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		// The subscription user exit's answer to the before-commit event decides whether the
		// commit runs at all. Without a user exit, the commit always proceeds.
		if (subscriptionUserExit != null)
		{
			proceedWithDefaultAction = 
				subscriptionUserExit.processCommitEvent(
					shouldStopOnError(),
					beforeCommitEvent,
					3,
					targetDbSession.getDbConnection(),
					false);  // Not end of txn
		}

		if (proceedWithDefaultAction)
		{
			try
			{
				// The applier commits through the session and tsBookmarksStorage. A
				// DeferredApplyException always becomes a critical exception. A
				// DirectApplyException goes to the factory with shouldStopOnError and the expected
				// error list. Any other ApplyException is rethrown unchecked with its English
				// message.
				rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
			}
			catch (DeferredApplyException e)
			{
				throw new CriticalTargetReplicationException(
						EventType.E_COMMIT, 
						(Object[]) null, 
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (DirectApplyException e)
			{
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_COMMIT, null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (ApplyException e)
			{
				throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
			}
			
			// The after-commit event fires only when the default commit ran and did not throw, and
			// its return value is ignored.
			if (subscriptionUserExit != null)
			{
				subscriptionUserExit.processCommitEvent(
						shouldStopOnError(),
						afterCommitEvent,
						3,
						targetDbSession.getDbConnection(),
						false);  // Not end of txn
			}
		}		
	}
	
	/**
	 * Runs the same before-commit exit, commit and after-commit exit sequence as
	 * commitIfAppropriate, but chooses the events from the commit op. terminate passes null, which
	 * keeps the default event pair on every product.
	 */
	public void processCommitOperation(
		TargetCommitOperation	commitOp) 
	  throws TargetReplicationException
	{
		// User exit events used when the commit ends a logical unit of work or when running DataStage
		int beforeCommitEvent = 4;
		int afterCommitEvent = 262144;
		
		if (commitOp != null && !TransformationServerProduct.isDataStage())
		{
			beforeCommitEvent = 1;
			afterCommitEvent = 65536;
		}
			
		boolean proceedWithDefaultAction = true;
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		if (subscriptionUserExit != null)
		{
			proceedWithDefaultAction = 
				subscriptionUserExit.processCommitEvent(
					shouldStopOnError(),
					beforeCommitEvent,
					3,
					targetDbSession.getDbConnection(),
					false);  // Not end of txn
		}
	
		if (proceedWithDefaultAction)
		{
			try
			{
				rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
			}
			catch (DeferredApplyException e)
			{
				throw new CriticalTargetReplicationException(
						EventType.E_COMMIT, 
						(Object[]) null, 
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (DirectApplyException e)
			{
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_COMMIT, null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (ApplyException e)
			{
				throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
			}
			
			if (subscriptionUserExit != null)
			{
				subscriptionUserExit.processCommitEvent(
						shouldStopOnError(),
						afterCommitEvent,
						3,
						targetDbSession.getDbConnection(),
						false);  // Not end of txn
			}
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void processRollbackOperation() throws TargetReplicationException
	{
		// A rollback is not expected during a refresh. With assertions enabled this fails the
		// assert; otherwise it only logs a target assumption and returns without rolling anything
		// back.
		String errorString = "Rolling back a tranasction for a refresh ";
		assert(false): errorString;
		Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void requestCommit(int commitReason) throws TargetReplicationException
	{		
		// Commits the target session directly, without the applier, bookmarks or user exits; any
		// SQLException becomes a critical E_COMMIT exception.
		try
		{
			targetDbSession.commit();
		}
		catch (SQLException e)
		{
			throw new CriticalTargetReplicationException(
					EventType.E_COMMIT, 
					(Object[]) null, 
					targetPublisherProxy.getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
		}
	}
	
	/**
	 * The logic in this method is not referenced for a refresh pipeline.
	 */
	public boolean isCommitRequestRequired(boolean waitingForData, boolean forReportPosition) {
		// Always false, so this job never asks its caller for a commit request.
		return false;
	}

	/** 
	 * {@inheritDoc}
	 */
	public void processForceCommitOperation() throws TargetReplicationException
	{
		// A forced commit is handled like a rollback: it fails the assert when assertions are on,
		// otherwise it only logs an assumption and commits nothing.
		String errorString = "Forcing a commit for a refresh ";
		assert(false): errorString;
		Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
	}
	
	/**
	 * Starts the refresh of a table.
	 * 
	 * @param	startRefreshOp	The refresh op

	 * @return	boolean true if successfull or false if aborted by user-exit code 
	 * @throws	TargetReplicationException on error
	 */
	public boolean startRefresh(
		TargetStartRefreshOperation startRefreshOp)
	  throws TargetReplicationException
	{
		// The before-refresh exit result is kept and combined with the truncate result at the end.
		// If either returns false, the call returns false, but all later steps, including
		// truncation, still run.
		boolean userExitRet = true;
		TargetMappingContext mappingContext = startRefreshOp.getTargetMappingContext();
		// startFixUpRefresh reads the job's mappingContext field, so this assignment must come
		// before the fix-up branch below.
		this.mappingContext = mappingContext;
		this.refreshType = startRefreshOp.getRefreshType();
		
		try
		{
			// Counters and the terminated flag are reset so that statistics start at zero and
			// terminate can run again for this table.
			recordReceived = 0;
			terminated = false;
			mappingContext.setRecordsReceived(0);
			mappingContext.setRecordsRefreshed(0);
			mappingContext.setLiveAuditRowCount(0);
			
			// Only STANDARD gets a factory applier here; every other refresh type goes through
			// startFixUpRefresh, which sets rowLevelApply itself.
			if (refreshType == TargetReplicationHandler.RefreshType.STANDARD)
			{
				rowLevelApply = ApplyFactory.getInstance().getRefreshApply(targetDbSession, mappingContext, targetPublisherProxy, node);
			}
			else
			{
				startFixUpRefresh(targetDbSession, metadataModel, refreshType, startRefreshOp.getTableIdentifier());
			}

			UserExitProxy userExitProxy = mappingContext.getBeforeRefreshUserExit();
			// The before-refresh exit is called only when CALL_USER_EXIT_WHEN_BUILDING_IMAGE is
			// off, and it is given the refresh setting for stop-on-error.
			if (!TargetDataManipulationOperation.CALL_USER_EXIT_WHEN_BUILDING_IMAGE && userExitProxy != null)
			{
				userExitRet = userExitProxy.processEvent(2, targetDbSession.getDbConnection(), startRefreshOp, targetPublisherProxy.shouldStopRefreshingOnError(), this);		
			}
			// Log the I_REFRESH_TABLE_START/I_XML_REFRESH_TABLE_START_T event with the target table name
			// The code here should be symmetric with the code that logs the end refresh event
			if (mappingContext.getTableAssignment() != null)
			{
				EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_START_T, new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, null, targetPublisherProxy.getSrcName(), this.getClass());
			}	
			else if (mappingContext.getXmlAssignment() != null)
			{
				String[] tmp = new String[3];
				tmp[0] = mappingContext.getSubName();
				tmp[1] = mappingContext.getSourceTable().getTableName();
				tmp[2] = mappingContext.getTargetTableFullName().getFullTableName();			
				EventLogger.logTargetEvent(EventType.I_XML_REFRESH_TABLE_START_T, tmp, null, targetPublisherProxy.getSrcName(), this.getClass());
			}
		}
		catch (SQLException e)
		{
			// SQL failures are escalated according to shouldStopOnError. A
			// GenericDirectApplyException from the fix-up path is always passed as stop-on-error
			// true. An EnvironmentUserException becomes an unchecked exception.
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_REFRESHER_START, new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, targetPublisherProxy.getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
		}
		catch (GenericDirectApplyException e)
		{
			throw TargetReplicationException.createTargetReplicationException(true, targetPublisherProxy.getExpectedErrorList(), EventType.E_REFRESHER_START, null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		catch (EnvironmentUserException e)
		{
			throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
		}				

		// Add informationals for capturing refresh statistics
		EventType refreshTypeInfoEvent = rowLevelApply.getRefresherTypeInfoEvent();
		// Reached only when none of the steps above threw. A null info event from the applier
		// means nothing is logged.
		if (refreshTypeInfoEvent != null)
		{
			EventLogger.logTargetEvent(refreshTypeInfoEvent, null, null, targetPublisherProxy.getSrcName(), this.getClass());
		}

		long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
		// A perf debug timeout of 0 turns monitoring off. Any other value starts a monitor thread
		// named after the source, which endRefresh stops when this flag is set.
		isPerformanceMonitorEnabled = performanceMetricsPrintTimeOut != 0;
		if (isPerformanceMonitorEnabled)
		{
			String perfName = "TARGET-"+targetPublisherProxy.getSrcName()+"-REFRESH";
            performanceMetricsCollector = Performance.getInstance(perfName, true);
            performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);        
            performanceMonitor.startPerformanceMonitorThread(targetPublisherProxy);
		}
		
		/*
		 * Live Audit processing: for an audit assignment, insert a start
		 * refresh record in the target table.
		 */
		if (mappingContext.isAuditAssignment()
			&& 'N' != mappingContext.getInsertUserAction())
		{
			// For an audit assignment whose insert action is not 'N', a marker row is inserted and
			// committed before any data rows, and it is counted in liveAuditRowCount.
			insertStartEndRefreshRec(startRefreshOp);
		}
		
		/*
		 * Processing order: truncate table->execute sql->run user exit.
		 */
		return truncateTable(startRefreshOp, refreshType) && userExitRet;
	}
	
	/**
	 * Builds a synthetic after image from the start op and applies it as an INSERT with only a
	 * target after image, then commits right after the apply. The local dmlOp is rebound to the
	 * synthetic op, so once that op is built, error messages report its row information.
	 */
	private void insertStartEndRefreshRec(
		TargetDmlOpIf         dmlOp)
	  throws TargetReplicationException
	{
		try
		{	  
			// We'll construct a fake after-data-image, and then apply
			// that.
			dmlOp 
				= dmlOp.createFakeAfterDataImage(((TargetPipelineController)
					                                node.getController())
					                                  .getApplyComponentType());
			
			// OperationType.INSERT will allow a bulk native insert, or
			// JDBC insert.
			dmlOp.setApplyOperationType(OperationType.INSERT);
			rowLevelApply.apply(
				targetDbSession, metadataModel, dmlOp,
				ImageType.INVALID,
				ImageType.TARGET_AFTER);
			rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
			// Incremented only after both apply and commit succeed, so a failed marker insert is
			// not counted.
			++liveAuditRowCount;
		}
		catch (DeferredApplyException e)
		{
			throw new CriticalTargetReplicationException(EventType.E_AUDIT_ERROR, new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		catch (DirectApplyException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_AUDIT_ERROR, new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		catch (ApplyException e)
		{
			// Any ApplyException other than the deferred and direct kinds surfaces as an
			// AssertionError rather than a replication exception.
			throw new AssertionError(e);
		}
		catch (EnvironmentUserException e)
		{
			throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
		}
		catch (ConversionException e)
		{
			// Conversion failures use the factory form that takes no expected error list.
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), EventType.E_AUDIT_ERROR, new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());					
		}
	}
	
	/**
	 * Perform clear-related processing, but don't touch data images in any way.
	 * 
	 * @return	true if successfull or false if aborted by user-exit code
	 * @throws TargetReplicationException on error 
	 */
	protected boolean truncateTable(
		TargetStartRefreshOperation startRefreshOp,
		TargetReplicationHandler.RefreshType refreshType)
	  throws TargetReplicationException
	{
		// A structural refresh doesn't truncate target table because we can assume that
		//   1. There are no new tables to be added to the replication - the structural change doesn't apply to any table
		//      that's currently being replicated.
		//   2. The table being refreshed has been dropped at the target. So we really don't need to do anything
		if (refreshType != TargetReplicationHandler.RefreshType.STANDARD)
			return true;

		// The before-clear exit runs first. If it returns false, the clear and after-clear SQL are
		// skipped, but the after-clear exit still runs, and its result replaces the earlier one as
		// the return value.
		boolean userExitRet = true;
		TargetMappingContext mappingContext = startRefreshOp.getTargetMappingContext();
		UserExitProxy userExitProxy;

		userExitProxy = mappingContext.getBeforeClearUserExit();
		if (!TargetDataManipulationOperation.CALL_USER_EXIT_WHEN_BUILDING_IMAGE && userExitProxy != null)
		{
			userExitRet = userExitProxy.processEvent(1, targetDbSession.getDbConnection(), startRefreshOp, targetPublisherProxy.shouldStopRefreshingOnError(), this);		
		}
		
		try
		{
			// Clearing is skipped for audit assignments and when the clear action is 'N'. It is
			// also skipped for apply type 5 on the TSTERADATA product constant when the
			// fast-load-in-whole property is set.
			if (!mappingContext.isAuditAssignment() &&
				  (!(
					  getApplyType() == 5
				      && TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA
					  && TsProperties.getFastLoadInWhole()			  
					)
				  )
					&& userExitRet && 'N' != mappingContext.getClearAction())
			{
				// Apply types that truncate the table as a fast load
				int applyType = getApplyType();
				// Apply types 4, 5, 6 and 7 ask the applier to truncate as a fast load. Any other
				// type, including the 1 returned when no applier exists, truncates normally.
				boolean fastLoad = (applyType == 4 ||
									applyType == 6 ||
									applyType == 7 ||
									applyType == 5);
				// Only a table assignment truncates. The after-clear SQL below runs for any
				// assignment once clearing is allowed and exec SQL is on.
				if (mappingContext.isTableAssigned())
				{
					rowLevelApply.truncateTable(targetDbSession, tsBookmarksStorage, mappingContext, fastLoad, startRefreshOp.getMember());
				}
				
				// The statement text is logged before it runs. A SQLException is escalated by the
				// stop-on-refresh-error setting rather than by shouldStopOnError.
				if (mappingContext.isAllowExecSql() && null != mappingContext.getAfterClearSqlStmt())
				{
					EventLogger.logTargetEvent(EventType.I_SQL_AC_EXEC, new Object[]{mappingContext.getAfterClearSqlStmtStr(), TransformationServerProduct.getProductName()}, null, targetPublisherProxy.getSrcName(), this.getClass());
					try
					{
						// Specific mapping-based sql
						SqlStatement.executeSQL(mappingContext.getAfterClearSqlStmt());
					}
					catch (SQLException e)
					{
						throw TargetReplicationException.createTargetReplicationException(targetPublisherProxy.shouldStopRefreshingOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_SQL_AC_EXEC_ERROR, null, subName, e, DirectApplyException.createLocalizableErrorMessage(e));
					}
				}
			}

			userExitProxy = mappingContext.getAfterClearUserExit();
			if (userExitProxy != null && !TargetDataManipulationOperation.CALL_USER_EXIT_WHEN_BUILDING_IMAGE)
			{
				userExitRet = userExitProxy.processEvent(65536, targetDbSession.getDbConnection(), startRefreshOp, targetPublisherProxy.shouldStopRefreshingOnError(), this);		
			}
		}
		catch (DeferredApplyException e)
		{
			throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE, new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		catch (DirectApplyException e)
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_TRUNCATE_TABLE, new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		return userExitRet;
	}
	
	/**
	 * Returns 1 when no applier exists yet, so callers can ask for the type before the first
	 * applier is built.
	 */
	private int getApplyType()
	{
		int applyType;
		
		if (rowLevelApply != null)
		{
			applyType = rowLevelApply.getApplyType();
		}
		else
		{
			applyType = 1;
		}
		return applyType;
	}

	/**
	 * Forces a single apply thread and checks that a fix-up refresh is allowed for the current
	 * mappingContext. It then builds the fix-up applier around a JDBC applier from the factory,
	 * sends the target key columns and their sort order over the replication session, extracts
	 * target values and installs the fix-up applier as rowLevelApply. A non-null message from the
	 * allowance check aborts with a stop-on-error exception.
	 */
	private void startFixUpRefresh(
		MetaDataSession databaseSession,
		MetadataModel             metadataModel,
		TargetReplicationHandler.RefreshType refreshType,
		int                      tableIdentifier)							
	  throws GenericDirectApplyException, TargetReplicationException
	{
		LocalizableString errorMessage = null;
		numApplyThreads = 1;
		if ((errorMessage = FixUpRefreshApply.isFixUpRefreshAllowed(mappingContext)) == null)
		{
			FixUpRefreshApply fixupApply = null; 
			try
			{
				fixupApply = 
					new FixUpRefreshApply(
						mappingContext, 
						targetPublisherProxy.getSrcName(), 
						targetPublisherProxy, 
						true, /* isRebuildIndex */
						refreshType, 
						(JdbcApply)ApplyFactory.getInstance().getFixUpRefreshApply(databaseSession, targetPublisherProxy, node),
						node);
			}
			catch (CdcConfigurationException e)
			{
				throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START, null, targetPublisherProxy.getSubscriptionName(), errorMessage);
			}
			catch (EnvironmentUserException e)
			{
				throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START, null, targetPublisherProxy.getSubscriptionName(), errorMessage);
			}
			
			// Sending the key columns to Expedite
			int [][] keys = fixupApply.getTargetKeysAndSortOrder();
			// Each keys row is a pair: an index into the assigned columns, then a sort order. For
			// keys[i] = {2, 1}, assigned column 2 is looked up; if its source id is 5, srcColumns
			// index 4 gives the name, and 1 is sent as the sort order.
			byte [] sortOrder = new byte[keys.length];
			String [] colNames = new String[keys.length];
			List<SourceColumn> srcColumns = mappingContext.getSourceColumns(); 
			int srcId = 0;
			for (int i = 0; i < keys.length; i++)
			{			
				srcId = ((ColumnAssigned)mappingContext.getColumnsAssigned().get(keys[i][0])).getSrcColumnId();
				srcId--; // srcId starts from 1
				colNames[i] = srcColumns.get(srcId).getColumnName();			
				sortOrder[i] = (byte)keys[i][1];
			}
			
			TableKeysMessageBuilder tableKeysMessage = new TableKeysMessageBuilder(0);
			tableKeysMessage.putTableIdentifier(tableIdentifier);
			tableKeysMessage.putColumnNames(colNames, targetPublisherProxy.getReplicationSession().getConversationEncodingScheme());
			tableKeysMessage.putColumnOrder(sortOrder);
			targetPublisherProxy.getReplicationSession().sendDataMessage(tableKeysMessage);
			
			fixupApply.extractTargetValues(databaseSession, metadataModel);
			
			// this will make sure that there is only one..and at the end we will use commitApply() method of FixupRefreshApply class 
			rowLevelApply = fixupApply;
		}
		else
		{
			throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START, null, targetPublisherProxy.getSubscriptionName(), errorMessage);						
		}
	}
	
	/**
	 * True only when the current applier is a NativeApply; before any applier exists it is false.
	 */
	public boolean isFastload()
	{
		if (rowLevelApply != null && rowLevelApply instanceof NativeApply)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
     * Ends the refresh of a table and reports its statistics.
     * 
     * @param	databaseSession The current target connection
     * @param	endTableRefreshOp The current operation
     */
	public void endRefresh(
			MetaDataSession		databaseSession,
		    TargetEndTableRefreshOperation endTableRefreshOp)
      throws TargetReplicationException, EnvironmentUserException
    {
		// Reads the mapping context from the end op. terminate, called below, updates statistics
		// on the job's own mappingContext field, which was set by the last refresh start or by the
		// first insert.
		TargetMappingContext mappingContext = endTableRefreshOp.getTargetMappingContext();
		Assignment tableAssign = mappingContext.getTableAssignment();
		Assignment xmlAssign = mappingContext.getXmlAssignment();
		int tableId = mappingContext.getReportTableId();
		String member = endTableRefreshOp.getMember();
		
		// Only a table assignment without an XML assignment terminates the applier and fires its
		// after-table hook; with both assigned, neither runs here.
		if (tableAssign != null)
		{
			if (xmlAssign == null)
			{
				terminate();
				rowLevelApply.onAfterTableRefresh();
			}

			 // After-refresh SQL runs after terminate has committed the rows, and only when exec
			 // SQL is allowed and a statement is set.
			 if (mappingContext.isAllowExecSql() && null != mappingContext.getAfterRefreshSqlStmt())
			 {
				EventLogger.logTargetEvent(EventType.I_SQL_AR_EXEC, new Object[]{mappingContext.getAfterRefreshSqlStmtStr(), TransformationServerProduct.getProductName()}, null, targetPublisherProxy.getSrcName(), this.getClass());
				try
				{
					// Specific mapping-based sql
					SqlStatement.executeSQL(mappingContext.getAfterRefreshSqlStmt());
				}
				catch (SQLException e)
				{
					throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_SQL_AR_EXEC_ERROR, null, subName, e, DirectApplyException.createLocalizableErrorMessage(e));
				}
			 }
			  
			if (!TargetDataManipulationOperation.CALL_USER_EXIT_WHEN_BUILDING_IMAGE)
			{
				UserExitProxy userExitProxy = mappingContext.getAfterRefreshUserExit();
				if (userExitProxy != null)
				{
					// The after-refresh exit's return value is ignored.
					userExitProxy.processEvent(131072, databaseSession.getDbConnection(), endTableRefreshOp, shouldStopOnError(), this);
				}
			}

			// Log the end refresh event for the target table
			if (mappingContext.getTgtTableID() != -1)
			{
				if (rowLevelApply instanceof FixUpRefreshApply) 
				{
					((FixUpRefreshApply)rowLevelApply).logFixupRefreshEndEvent();
				} 
				else 
				{
					Object[] tmp = new Object[4];
					tmp[0] = mappingContext.getTargetTableFullName().getFullTableName();
					tmp[1] = new Long(mappingContext.getRecordsReceived());
					tmp[2] = new Long(mappingContext.getRecordsRefreshed());
					long operationsFailed = mappingContext.getRecordsReceived() - mappingContext.getRecordsRefreshed();
					if (operationsFailed < 0)
					{
						operationsFailed = 0;
					}
					tmp[3] = new Long(operationsFailed);
					EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_ENDS_T, tmp, null, targetPublisherProxy.getSrcName(), this.getClass());
				}
			}
		}
		else
		{
			// Without a table assignment an XML assignment is expected. On the TSES product the
			// statistics are first overwritten so refreshed equals received, which makes the
			// reported failed count 0. Both events share the same five values.
			assert(xmlAssign != null);
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES)
			{
				updateTableMappingRecordStatistics(); 
			}
			if (mappingContext.getTgtTableID() != -1)
			{
				Object[] tmp = new Object[5];
				tmp[0] = mappingContext.getSubName();
				tmp[1] = mappingContext.getSourceTable().getTableName();
				tmp[2] = mappingContext.getTargetTableFullName().getFullTableName();
				tmp[3] = new Long(mappingContext.getRecordsRefreshed());
				tmp[4] = new Long(mappingContext.getRecordsReceived() - mappingContext.getRecordsRefreshed() );
				
				EventLogger.logTargetEvent(EventType.I_XML_REFRESH_TABLE_ENDS_T, tmp, null, targetPublisherProxy.getSrcName(), this.getClass());
				EventLogger.logTargetEvent(EventType.I_XML_REFRESH_STAT, tmp, null, targetPublisherProxy.getSrcName(), this.getClass());
			}
		}
		
		if (isPerformanceMonitorEnabled)
		{
			performanceMonitor.stopPerformanceMonitorThread(targetPublisherProxy);
		}
		
		
		// Tell the expeditor that the load is done when the table is being loaded.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
        	// A table still in LOADING state gets a load-ending message instead of the confirm-end
        	// message.
        	targetPublisherProxy.sendTableLoadEndingMessage(tableId);	
        }
        else 
        {	
			// Send confirm end transaction response message
			//   If shutdownPipeline was called then this is an abort transaction
			boolean acknowledgeSuccess = !getStopRequestState().isImmediateOrAbortStopRequested();

			// The confirm message carries the rows applied, failed and received, plus the member
			// when one is set. If terminate ran above on a product other than TSDS, it has already
			// moved liveAuditRowCount into the mapping context and set the field to 0.
			ConfirmEndTableRefreshMessageBuilder confirmEndTableRefreshMessage = new ConfirmEndTableRefreshMessageBuilder(0);
			confirmEndTableRefreshMessage.putTableIdentifier(tableId);
			confirmEndTableRefreshMessage.putAcknowledgement((byte)(acknowledgeSuccess?1:0));
			confirmEndTableRefreshMessage.putRefreshRowsApplied(mappingContext.getRecordsRefreshed());
			
			// If the refresher is a fix-up refresh its stats come from the refresher itself
			if (rowLevelApply instanceof FixUpRefreshApply)
			{
				confirmEndTableRefreshMessage.putRefreshRowsFailed(((FixUpRefreshApply)rowLevelApply).getRowsNotAppliedForFixupRefresh());
			}
			else
			{
				// Live audit rows are added to the received count since the refreshed count does not include them.
				long operationsFailed = 0;
				// With 100 received, a liveAuditRowCount of 0 and 97 refreshed, 100 + 0 - 97 = 3
				// failed rows are reported; no clamp is applied here.
				operationsFailed = mappingContext.getRecordsReceived() + liveAuditRowCount - mappingContext.getRecordsRefreshed();
				confirmEndTableRefreshMessage.putRefreshRowsFailed(operationsFailed);
			}
			confirmEndTableRefreshMessage.putRefreshRowsReceived(mappingContext.getRecordsReceived());
			if (member != null) {
				confirmEndTableRefreshMessage.putMember(member, targetPublisherProxy.getReplicationSession().getConversationEncodingScheme());
			}
			targetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableRefreshMessage);
		}
	}

	/**
	 * For apply type 7 only, the applier is ended before the parent's cleanup. An exception from
	 * endApply is traced and swallowed, so the parent cleanup still runs.
	 */
	protected void terminateFinally()
	{
		if (7 == getApplyType())
		{
			try
			{
				if (rowLevelApply != null)
				{
					rowLevelApply.endApply(targetDbSession, metadataModel);
				}
			}
			catch (Exception e)
			{
				Trace.traceAlways(e);
			}
		}
		super.terminateFinally();
	}

	public void terminate() throws TargetReplicationException
	{
		// The terminated flag makes a second call a no-op, so endApply and the final commit run
		// once per table refresh; it is set only after the commit succeeds, so a failed attempt leaves the
		// job able to try again.
		if (rowLevelApply != null && !terminated)
		{
			try
			{
				// endApply returns the number of rows the applier wrote, which becomes the
				// refreshed count.
				long total = rowLevelApply.endApply(targetDbSession, metadataModel);
				Trace.traceAlways("Apply Thread "+node.getPipelineIndex() + " applied "+total+ " rows.");
				
				// On products other than TSDS, the received count, applied total and live audit
				// count move into the mapping context and the job counters reset before the
				// commit. On TSDS the counters stay, and the statistics are overwritten after the
				// commit instead.
				if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
				{
					mappingContext.incrRecordsReceived(recordReceived);
					recordReceived = 0;
					mappingContext.incrRecordsRefreshed(total);
					mappingContext.setLiveAuditRowCount(liveAuditRowCount);
					liveAuditRowCount = 0;
				}
				
				// Passing null keeps the default user exit event pair and runs the before-exit,
				// commit and after-exit sequence on the applier.
				processCommitOperation(null);
					
				if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
				{
					updateTableMappingRecordStatistics();
				}
				terminated = true;
			}
			catch (EnvironmentUserException e)
			{
				throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
			}
			catch (DeferredApplyException e)
			{
				throw new CriticalTargetReplicationException(
						EventType.E_COMMIT, 
						(Object[]) null, 
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
						
			}
			catch (DirectApplyException e)
			{
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(), EventType.E_COMMIT, null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (ApplyException e)
			{
				throw new AssertionError(e);
			}
		}
	}
	
	/**
	 * Sets both received and refreshed to the job's received-op count, so the failed count derived
	 * from them is zero. For example, 250 ops received gives 250 received and 250 refreshed.
	 */
	private void updateTableMappingRecordStatistics()
	{
		// Update mapping context record refreshed and received
		mappingContext.setRecordsReceived(recordReceived);
		mappingContext.setRecordsRefreshed(recordReceived);
	}
	
	/**
	 * A refresh target is never supposed to handle Replicated DDL operations 
	 * since we support them only on the Mirror pipeline and the target for 
	 * a Mirror is always a journal.
	 */
	protected void applyDdlOperation(
		TargetReplicatedDDLTextOperation	ddlTextOp)
	  throws TargetReplicationException, EnvironmentUserException, SQLException
	{
		// Always throws NecessityException instead of applying the DDL text.
		throw new NecessityException("All DDL operations flow through mirror pipeline, "
			+"including structural refresh.");
	}
}
