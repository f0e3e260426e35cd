/*
 * Applies a table refresh on the target. A start-refresh operation sets up a row-level apply,
 * which is a standard one from ApplyFactory or a FixUpRefreshApply for other refresh types, then
 * fires user exits and clears the table. Insert operations are applied one at a time, with
 * threshold commits when fast load or the isDataStage flag is in effect. An end-refresh operation
 * finishes the apply, commits, logs the counts and reports them back over the replication session.
 * The rowLevelApply, the mappingContext and the row counters are shared across these calls, so
 * startRefresh must come before the inserts and endRefresh of each table.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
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
 * Keeps per-refresh state in fields, so it handles one table refresh at a time between
 * startRefresh and endRefresh; rollback, forced commit and DDL are not expected here.
 */
public class TargetRefreshApplyJob extends TargetApplyJob
{
	/**
	 * Set by startRefresh; any value other than STANDARD routes the refresh through a
	 * FixUpRefreshApply and makes truncateTable return without clearing.
	 */
	private TargetReplicationHandler.RefreshType refreshType;
	/**
	 * Cached from isFastload() after each start; together with isDataStage it turns on the
	 * threshold commits in processOperation.
	 */
	private boolean isFastLoad = false;
	/**
	 * Inserts applied since the last threshold commit; reset to zero by each such commit.
	 */
	private int refreshRecordCount = 0;
	/**
	 * Copied once at construction. With a threshold of 1000, the 1000th insert commits; zero or
	 * less makes every insert commit, since the count is at least 1 when compared.
	 */
	private int refreshOperationThreshold ;
	/**
	 * Audit rows written by insertStartEndRefreshRec; terminate copies it into the mapping
	 * context, and endRefresh adds it to the received count when computing failed rows.
	 */
	private long liveAuditRowCount = 0;
	/**
	 * Counts every insert handed to this job; terminate adds it to the mapping context's received
	 * count.
	 */
	private long recordReceived = 0;
	/**
	 * Mapping of the table being refreshed, set by startRefresh or by the first insert when no
	 * apply exists yet.
	 */
	private TargetMappingContext mappingContext;
	/**
	 * Lets terminate do its end-of-apply work only once per refresh.
	 */
	private boolean terminated = false;
	/**
	 * Evaluated once when the class loads; the commit methods query TransformationServerProduct on
	 * each call instead.
	 */
	private static boolean isDataStage = TransformationServerProduct.isDataStage();

	public TargetRefreshApplyJob(TargetApplyNode node)
	{
		super(node);
		// An int copy, so later changes to the proxy's threshold do not affect this job.
		this.refreshOperationThreshold = targetPublisherProxy.fastloadRefreshOperationThreshold;
	}

	/**
	 * Dispatches on the formal operation type: start and end of refresh go to startRefresh and
	 * endRefresh, inserts and bulk operations go through rowLevelApply, and every other type falls
	 * back to TargetApplyJob.
	 */
	@Override
	public void processOperation(TargetOperation op)
	throws TargetReplicationException,EnvironmentUserException,SQLException, ApplyException 
	{
		ReusableBufferedDmlOperation dmlOp = null;
		OperationType opType = op.getFormalOpType();
		switch (opType) 
		{
			case REFRESH_START:
				TargetRefreshApplyJob refreshApply = this;
				TargetStartRefreshOperation startRefreshOperation = (TargetStartRefreshOperation)op;
				// startRefresh may replace rowLevelApply, so the fast-load flag is read only after
				// it returns.
				refreshApply.startRefresh(startRefreshOperation);
				isFastLoad = refreshApply.isFastload();		
			break;
			case INSERT:
			case BULK_APPLY_OPS:
				// Counted before the apply, so a row whose apply throws is still reported as
				// received.
				recordReceived ++;
				// The DML wrapper is reused per pipeline thread; setOperation rebinds it to this
				// operation instead of allocating a new one.
				dmlOp = ((TargetDmlOpIf)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation((TargetDmlOpIf)op);
				TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
				// Creates a standard refresh apply lazily when no start-refresh has set one up on
				// this job; only then is the mappingContext field taken from the operation.
				if (rowLevelApply == null) {
					this.mappingContext = mappingContext;
					rowLevelApply = ApplyFactory.getInstance().getRefreshApply(targetDbSession, mappingContext, targetPublisherProxy, node);
				}
				// Cleared before each row so that the finally block sees only this row's batching
				// state.
				rowLevelApply.setLastOpJdbcBatched(false);
				try
				{
					applyInsertOperation(dmlOp, targetDbSession);
				}
				finally
				{
					// Runs even when the apply throws; the LOBs stay open only when the apply
					// reports the row as held in a JDBC batch.
					if (rowLevelApply.isLastOpJdbcBatched() == false)
					{
						dmlOp.closeAllLobs();
					}
				}
				// Only rows whose apply returned normally reach this count.
				refreshRecordCount++;
				// Fast load and DataStage refreshes commit every refreshOperationThreshold rows
				if (( isFastLoad|| isDataStage ) && (refreshRecordCount >= refreshOperationThreshold))
				{
					// Example: with a threshold of 500, rows 1 to 499 only raise the count, and
					// row 500 commits and resets it to 0.
					commitIfAppropriate(dmlOp);
					refreshRecordCount = 0;
				}
			break;
			case REFRESH_END:
				// The cast relies on REFRESH_END operations being TargetEndTableRefreshOperation
				// instances.
				endRefresh(targetDbSession, (TargetEndTableRefreshOperation)op);
			break;
			default:
				super.processOperation(op);
			break;
		}
	}

	@Override
	public boolean shouldStopOnError() {
		// Every exception in this class built with shouldStopOnError() follows the publisher's
		// refresh stop-on-error setting.
		return (targetPublisherProxy.shouldStopRefreshingOnError());
	}

	@Override
	public void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException 
	{	
		int beforeCommitEvent = 0;
		int afterCommitEvent = 0;
		if((dmlOp != null) && (!TransformationServerProduct.isDataStage()))
		{
			beforeCommitEvent = 1;
			afterCommitEvent = 65536;
		}
		else
		{
			beforeCommitEvent = 4;
			afterCommitEvent = 262144;
		}

		// Stays true when no subscription user exit is configured, so the commit runs in that
		// case.
		boolean proceedWithDefaultAction = true;
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		if (subscriptionUserExit != null) {
			proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), beforeCommitEvent, 3, targetDbSession.getDbConnection(), false);
		}
		if (proceedWithDefaultAction) {
			try {

				rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
			}
			catch (DeferredApplyException e) {
				throw new CriticalTargetReplicationException(
					EventType.E_COMMIT, (Object[]) null,
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
			}
			catch (DirectApplyException e) {
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
						EventType.E_COMMIT, null,
						targetPublisherProxy.getSubscriptionName(), e,
						e.getLocalizableMessage());
			}
			catch (ApplyException e) {
				throw new RuntimeException(
						e.getLocalizableMessage().getEnglishString(), e);
			}
			// Reached only after a successful commit, since any exception above leaves the method
			// first.
			if (subscriptionUserExit != null) {
				subscriptionUserExit.processCommitEvent(shouldStopOnError(), afterCommitEvent, 3, targetDbSession.getDbConnection(), false);
			}
		}
	}

	@Override
	public void processCommitOperation(TargetCommitOperation commitOp)
			throws TargetReplicationException 
	{
		int beforeCommitEvent = 0;
		int afterCommitEvent = 0;
		if((commitOp != null) && (!TransformationServerProduct.isDataStage()))
		{
			beforeCommitEvent = 1;
			afterCommitEvent = 65536;
		}
		else
		{
			beforeCommitEvent = 4;
			afterCommitEvent = 262144;
		}

       	boolean proceedWithDefaultAction = true;
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		if (subscriptionUserExit != null) 
		{
  		  proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), beforeCommitEvent, 3, targetDbSession.getDbConnection(), false);
        }

		if ( proceedWithDefaultAction ) 
		{
			try {
				rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
			}
			catch (DeferredApplyException e) 
			{
				throw new CriticalTargetReplicationException(EventType.E_COMMIT, (Object[]) null,
									         targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			} 
			catch (DirectApplyException e) 
			{
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
								EventType.E_COMMIT, null,
								targetPublisherProxy.getSubscriptionName(), e,
								e.getLocalizableMessage());
			} 
			catch (ApplyException e) 
			{
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			}

			if (subscriptionUserExit != null)
			{
				subscriptionUserExit.processCommitEvent(shouldStopOnError(), afterCommitEvent, 3, targetDbSession.getDbConnection(), false);
			}
		}
	}

	@Override
	public void processRollbackOperation()
			throws TargetReplicationException {
		String errorString =
                "Rolling back a tranasction for a refresh ";
        
		assert false : errorString;
        Assumption
						.logTargetAssumption(
								false,
								new LocalizableString(
										ResourceKey.AssumptionDetailMessage,
										new Object[] { errorString }),
								subName);
	}

	@Override
	public void requestCommit(int commitReason)
			throws TargetReplicationException {
		try {
			targetDbSession.commit();
		}
		catch (SQLException e) { 
			throw new CriticalTargetReplicationException(EventType.E_COMMIT, (Object[]) null, targetPublisherProxy.getSubscriptionName(), 
					e, 	TSUtils.getLocalizableExceptionMessage(e));
		}
	}

	@Override
	public boolean isCommitRequestRequired(boolean waitingForData,
			boolean forReportPosition) {

		return false;
	}

	@Override
	public void processForceCommitOperation()
			throws TargetReplicationException {
		String errorString ="Forcing a commit for a refresh ";
		assert false : errorString;
		Assumption
						.logTargetAssumption(
								false,
								new LocalizableString(
										ResourceKey.AssumptionDetailMessage,
										new Object[] { errorString }),
								subName);
	}

	/**
	 * Prepares one table refresh. It resets the counters, picks the row-level apply by refresh
	 * type, fires the before-refresh exit and logs the start event, then starts the optional
	 * performance monitor and writes the audit record, and clears the table last. Returns false
	 * when the before-refresh exit or truncateTable reports a user exit returned false.
	 */
	public boolean startRefresh(
			TargetStartRefreshOperation startRefreshOp)
			throws TargetReplicationException { 
		boolean userExitRet = true;
		TargetMappingContext mappingContext = startRefreshOp.getTargetMappingContext();
		this.mappingContext = mappingContext;
		this.refreshType = startRefreshOp.getRefreshType();
		UserExitProxy userExitProxy;
		try {
		    recordReceived = 0;
			terminated = false;
			// The mapping context's counters start from zero for each refresh; terminate later
			// adds this job's counts to them.
			mappingContext.setRecordsReceived(0);
			mappingContext.setRecordsRefreshed(0);
			mappingContext.setLiveAuditRowCount(0);
			// STANDARD gets a fresh apply from the factory, replacing any apply left from an
			// earlier table.
			if (refreshType == TargetReplicationHandler.RefreshType.STANDARD) {
				rowLevelApply = ApplyFactory.getInstance()
					.getRefreshApply(targetDbSession,
							mappingContext,	targetPublisherProxy, node);
			}

			else {
				/*
				 * Non-standard refreshes apply through a fix-up refresh apply
				 */
				startFixUpRefresh(targetDbSession, metadataModel, refreshType, 
						startRefreshOp.getTableIdentifier());
			}

			userExitProxy = mappingContext
						.getBeforeRefreshUserExit();

			if(!callUserExitWhenBuildingImage) {
				if (userExitProxy != null) {
					// userExitRet stays true when the exit is absent or skipped.
					userExitRet = userExitProxy.processEvent(
							2, targetDbSession
									.getDbConnection(), startRefreshOp,
							targetPublisherProxy.shouldStopRefreshingOnError(), this );
				}
			} 
			// A table mapping logs the table start event, an XML mapping logs its own event with
			// subscription, source and target names, and a mapping with neither logs nothing.
			if (mappingContext.getTableAssignment() != null) {
					EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_START_T,
										new Object[] {mappingContext.getTargetTableFullName()
									.getFullTableName() }, null,
									targetPublisherProxy.getSrcName(), getClass());
			} else if (mappingContext.getXmlAssignment() != null) {
			  	String[] eventParams = 
				  		new String[] {mappingContext.getSubName(), 
								mappingContext.getSourceTable().getTableName(),
								mappingContext.getTargetTableFullName().getFullTableName()};
			  	
				 EventLogger.logTargetEvent(EventType.I_XML_REFRESH_TABLE_START_T, eventParams, 
					    																null, targetPublisherProxy.getSrcName(), 
					    																getClass());
			}
		} catch (SQLException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
								EventType.E_REFRESHER_START, new Object[] {mappingContext
								.getTargetTableFullName().getFullTableName()},
								targetPublisherProxy.getSubscriptionName(), e,
								DirectApplyException.createLocalizableErrorMessage(e));
		} catch (GenericDirectApplyException e) {
			// GenericDirectApplyException is always raised as stop-on-error, whatever the refresh
			// setting.
			throw TargetReplicationException.createTargetReplicationException(true, targetPublisherProxy.getExpectedErrorList(),
								EventType.E_REFRESHER_START, null, targetPublisherProxy
										.getSubscriptionName(), e, e
										.getLocalizableMessage());
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}

		// Both branches above leave rowLevelApply set; an event is logged only if the apply
		// supplies one.
		EventType refreshTypeInfoEvent = rowLevelApply.getRefresherTypeInfoEvent();
		if (refreshTypeInfoEvent != null) {
			EventLogger.logTargetEvent(refreshTypeInfoEvent, null, null,
					targetPublisherProxy.getSrcName(), getClass());
		}

		// Setting up the metrics monitor
		long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
		// A timeout of zero disables the monitor; endRefresh stops it using the same flag.
		isPerformanceMonitorEnabled = performanceMetricsPrintTimeOut != 0;
		if ( isPerformanceMonitorEnabled ) {
			String perfName = "TARGET-" + targetPublisherProxy.getSrcName() + "-REFRESH";
			performanceMetricsCollector = Performance
					.getInstance(perfName, true);
			performanceMonitor = new TargetPerformanceMonitor(
					performanceMetricsCollector,    
					performanceMetricsPrintTimeOut, true);
			performanceMonitor.startPerformanceMonitorThread(targetPublisherProxy);
		}
		// Audit mappings with insert enabled get a record for the start of the refresh
		if(mappingContext.isAuditAssignment() && 'N' != mappingContext.getInsertUserAction())
		{
			insertStartEndRefreshRec(startRefreshOp);
		}
		// truncateTable is evaluated first, so the table is still cleared even when the
		// before-refresh exit returned false.
		return truncateTable(startRefreshOp, refreshType) && userExitRet;
	}

	/**
	 * Writes one audit row for the refresh. It builds a fake after image, applies it as an INSERT,
	 * commits at once and counts the row in liveAuditRowCount.
	 */
	private void insertStartEndRefreshRec(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{
		try 
		{
			//Invalid before data image to emulate insert
			dmlOp = dmlOp.createFakeAfterDataImage(((TargetPipelineController) node.getController()).getApplyComponentType());
			dmlOp.setApplyOperationType(OperationType.INSERT);
			rowLevelApply.apply(targetDbSession, metadataModel, dmlOp, ImageType.INVALID, ImageType.TARGET_AFTER);
			// Committed immediately, so this row does not wait for the insert threshold.
			rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);

			// Counted only after the commit succeeded.
			liveAuditRowCount++;

		} 
		catch (DeferredApplyException e) 
		{
			throw new CriticalTargetReplicationException(EventType.E_AUDIT_ERROR,
									new Object[] 
										{mappingContext.getTargetTableFullName().getFullTableName(), 
												dmlOp.getRowInformation(false)}, 
												targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		} 
		catch (DirectApplyException e) 
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
								EventType.E_AUDIT_ERROR, new Object[] 
									{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)},
									targetPublisherProxy.getSubscriptionName(), e,
									e.getLocalizableMessage());
		} 
		catch (ApplyException e) 
		{
			// Other apply failures are treated as impossible here; conversion failures below use
			// the overload without an expected-error list.
			throw new AssertionError(e);
		}
		catch (EnvironmentUserException e)
        {
           	throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
		catch (ConversionException e) 
		{
      		throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), EventType.E_AUDIT_ERROR, 
      				new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(false)},
      					targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
	}

	/**
	 * Clears the target table for STANDARD refreshes, between the before-clear and after-clear
	 * user exits, and then runs the optional after-clear SQL. Other refresh types return true with
	 * no exit and no clearing.
	 */
	protected boolean truncateTable(
			TargetStartRefreshOperation startRefreshOp,
			TargetReplicationHandler.RefreshType refreshType) throws TargetReplicationException {
		if (refreshType != TargetReplicationHandler.RefreshType.STANDARD) {
			return true;
		}
		boolean userExitRet = true;
		TargetMappingContext mappingContext = startRefreshOp.getTargetMappingContext();
		UserExitProxy userExitProxy = mappingContext
				.getBeforeClearUserExit();
		if(!callUserExitWhenBuildingImage) {
			if (userExitProxy != null) {
				userExitRet = userExitProxy.processEvent(
						1, targetDbSession
								.getDbConnection(), startRefreshOp,
						targetPublisherProxy.shouldStopRefreshingOnError(), this);
			}
		}
		
		try
		{
			// Audit mappings are never cleared, but their after-clear exit below still runs.
			if (!mappingContext.isAuditAssignment()) {
				// Clearing is skipped when the apply type is 5 on the TSTERADATA product with fast
				// load in whole set, when the before-clear exit returned false, or when the clear
				// action is 'N'.
				if (!((getApplyType() == 5 &&
					   TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA &&
					   TsProperties.getFastLoadInWhole())) &&
				    userExitRet && 'N' != mappingContext.getClearAction())
				{
					int applyType = getApplyType();
					// Apply types 4, 5, 6 and 7 count as fast load; the default of 1 from
					// getApplyType does not.
					boolean fastLoad = (applyType == 4 ||
							  			applyType == 6 ||
							  			applyType == 7 ||
							  			applyType == 5);
					// Without an assigned table, only the after-clear SQL is considered.
					if (mappingContext.isTableAssigned()) {
						rowLevelApply.truncateTable(
								targetDbSession,
								tsBookmarksStorage,
								mappingContext, fastLoad, startRefreshOp.getMember());
					}
					if(mappingContext.isAllowExecSql() && null != mappingContext.getAfterClearSqlStmt())
					{
						EventLogger.logTargetEvent(EventType.I_SQL_AC_EXEC, new Object[] 
		                            {mappingContext.getAfterClearSqlStmtStr(), TransformationServerProduct.getProductName()}, null, 
		                            targetPublisherProxy.getSrcName(), getClass());
		            	try
						{
		            		SqlStatement.executeSQL(mappingContext.getAfterClearSqlStmt());
						} 
		            	catch (SQLException e)
						{
		            		// This failure uses the refresh stop-on-error setting read directly
		            		// from the proxy.
		            		throw TargetReplicationException.createTargetReplicationException(targetPublisherProxy.shouldStopRefreshingOnError(), targetPublisherProxy.getExpectedErrorList(),
		            						EventType.E_SQL_AC_EXEC_ERROR, null, subName, e,
		            						DirectApplyException.createLocalizableErrorMessage(e));
						}
					}
				}
			}
			// Runs whether or not the table was cleared; when called, its return value replaces
			// the before-clear result in userExitRet.
			userExitProxy = mappingContext.getAfterClearUserExit();
			if (userExitProxy != null) {
				if(!callUserExitWhenBuildingImage) {
					userExitRet = userExitProxy.processEvent(
						65536,
						targetDbSession.getDbConnection(), startRefreshOp,
						targetPublisherProxy.shouldStopRefreshingOnError(), this);
				}
			}
		}
		catch (DeferredApplyException e) 
		{
			throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE,
									new Object[] {mappingContext.getTargetTableFullName().getFullTableName()}, 
									   				targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
		catch (DirectApplyException e) 
		{
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
								EventType.E_TRUNCATE_TABLE, new Object[] {mappingContext.getTargetTableFullName().getFullTableName()}, 
								   				targetPublisherProxy.getSubscriptionName(), e,
								   				e.getLocalizableMessage());
		}
		return userExitRet;
	}

	/**
	 * Returns 1 while no row-level apply exists, for example before the first insert or STANDARD
	 * start on this job.
	 */
	private int getApplyType(){
		int applyType;
		if(rowLevelApply != null){
			applyType = rowLevelApply.getApplyType();
		}
		else{
			applyType = 1;
		}
		return applyType;
	}
	/**
	 * Sets up a FixUpRefreshApply over a JDBC apply from the factory, once the mapping passes the
	 * allowance check. It then sends the target key names and sort order in a TableKeysMessage
	 * over the replication session and extracts the target values. Any rejection or setup failure
	 * raises a stop-on-error start exception.
	 */
	private void startFixUpRefresh(MetaDataSession databaseSession, MetadataModel metadataModel,
			                       TargetReplicationHandler.RefreshType refreshType, int tableId)
			throws GenericDirectApplyException, TargetReplicationException {

		LocalizableString errorMessage = null;
		numApplyThreads = 1;
		if((errorMessage = FixUpRefreshApply.isFixUpRefreshAllowed(mappingContext))== null)
		{
			/* Only one apply thread per target table is allowed
			 * during structural refresh */
			FixUpRefreshApply fixupApply = null;
			try
			{
				fixupApply = new FixUpRefreshApply(
								mappingContext, targetPublisherProxy.getSrcName(), 
								targetPublisherProxy,
								true, refreshType, (JdbcApply) ApplyFactory
										.getInstance().getFixUpRefreshApply(
										databaseSession,
										targetPublisherProxy, node),node);
			}
			catch( CdcConfigurationException e)
			{
				throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START,
								null, targetPublisherProxy.getSubscriptionName(), errorMessage);
			}
			catch( EnvironmentUserException e)
			{
				throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START,
								null, targetPublisherProxy.getSubscriptionName(), errorMessage);
			}
	        	
			// Each key row holds a column index into getColumnsAssigned() and a sort-order value.
			int[][] keys = fixupApply.getTargetKeysAndSortOrder();
			byte[] sortOrder = new byte[keys.length];
			String[] colNames = new String[keys.length];
			List<SourceColumn> srcColumns = mappingContext.getSourceColumns();
			int srcId = 0;
			for(int i=0; i<keys.length; i++) 
			{
				srcId = mappingContext.getColumnsAssigned().get(keys[i][0]).getSrcColumnId();
				// Source column ids are one-based; id 3 maps to index 2 in srcColumns.
				srcId--;
				colNames[i] = srcColumns.get(srcId).getColumnName();
				sortOrder[i] = (byte)keys[i][1];
			}
				
			TableKeysMessageBuilder tableKeysMessage = new TableKeysMessageBuilder(0);
			tableKeysMessage.putTableIdentifier(tableId);
			// Names are encoded with the session's conversation encoding, and each key gets one
			// sort byte.
			tableKeysMessage.putColumnNames(colNames, targetPublisherProxy.getReplicationSession().
					getConversationEncodingScheme());
			tableKeysMessage.putColumnOrder(sortOrder);
			targetPublisherProxy.getReplicationSession().sendDataMessage(tableKeysMessage);
			
			fixupApply.extractTargetValues(databaseSession, metadataModel);
			// The fix-up apply becomes rowLevelApply only after the keys are sent and the values
			// extracted.
			rowLevelApply = fixupApply;
		}
		else
		{
			throw TargetReplicationException.createTargetReplicationException(true, EventType.E_REFRESHER_START,
								null, targetPublisherProxy.getSubscriptionName(), errorMessage);
		}
	}
	public boolean isFastload(){
		// True only for a NativeApply; a null apply gives false.
		if(rowLevelApply != null && rowLevelApply instanceof NativeApply){
			return true ;
		}
		else return false;
	}

	/**
	 * Finishes one table refresh. A table-only mapping first terminates the apply; any table
	 * mapping then runs the after-refresh SQL, the user exit and the end event, while an XML-only
	 * mapping logs XML events. It ends by signalling a table load end, or by sending a
	 * confirmation with applied, failed and received counts.
	 */
	public void endRefresh(MetaDataSession databaseSession,
							TargetEndTableRefreshOperation endTableRefreshOp)
		throws TargetReplicationException, EnvironmentUserException
	{
		TargetMappingContext mappingContext = endTableRefreshOp.getTargetMappingContext();
		Assignment tableAssign = mappingContext.getTableAssignment();
		Assignment xmlAssign = mappingContext.getXmlAssignment();
		int tableId = mappingContext.getReportTableId();
		String member = endTableRefreshOp.getMember();
		
		if(tableAssign != null) {
			if(xmlAssign == null) {
				// Process this only in case of Relational Refreshes 
	    		terminate();
				rowLevelApply.onAfterTableRefresh();
			}
	
	    	if(mappingContext.isAllowExecSql() && null != mappingContext.getAfterRefreshSqlStmt())
	    	{
				EventLogger.logTargetEvent(EventType.I_SQL_AR_EXEC, new Object[] 
	                    {mappingContext.getAfterRefreshSqlStmtStr(), TransformationServerProduct.getProductName()}, null, 
	                    targetPublisherProxy.getSrcName(), getClass());
	            try
				{
	            	SqlStatement.executeSQL(mappingContext.getAfterRefreshSqlStmt());
				}
	            catch (SQLException e)
				{
	            	// Throws before the exit, the events and the message below, so no end message
	            	// is sent for that table.
	            	throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
									EventType.E_SQL_AR_EXEC_ERROR, null, subName, e,
									DirectApplyException.createLocalizableErrorMessage(e));
				}
	    	}
			UserExitProxy userExitProxy;
			if(!callUserExitWhenBuildingImage) {
				userExitProxy = mappingContext.getAfterRefreshUserExit();
				if (userExitProxy != null) {
					userExitProxy.processEvent(131072,
							databaseSession.getDbConnection(), endTableRefreshOp,
							shouldStopOnError(), this);
				}
			}  
			// A target table id of -1 suppresses the end event.
			if(mappingContext.getTgtTableID() != -1) {
				if(rowLevelApply instanceof FixUpRefreshApply) 
				{
					((FixUpRefreshApply)rowLevelApply).logFixupRefreshEndEvent();
				} 
				else 
				{
					Object endEventParams[] = new Object[4];
					endEventParams[0] = mappingContext.getTargetTableFullName().getFullTableName();
					endEventParams[1] = mappingContext.getRecordsReceived();
					endEventParams[2] = mappingContext.getRecordsRefreshed();
					// Example: 100 received and 97 refreshed give 3 failed; if refreshed exceeds
					// received, the count is held at 0.
					long operationsFailed = (mappingContext.getRecordsReceived() - mappingContext.getRecordsRefreshed());
					if (operationsFailed < 0)
					{
						operationsFailed = 0;
					}
					endEventParams[3] = new Long(operationsFailed);
					EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_ENDS_T, endEventParams, null,
							targetPublisherProxy.getSrcName(), getClass());
				}
			}
		}
		else 
		{
			assert xmlAssign != null;
			// On TSES both counts are set to this job's recordReceived, so the failed count logged
			// below is 0.
			if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
				updateTableMappingRecordStatistics();
			}
	  		if(mappingContext.getTgtTableID() != -1) {
				Object[] xmlEventParams = 
					new Object[5];
				xmlEventParams[0] = mappingContext.getSubName();
				xmlEventParams[1] = mappingContext.getSourceTable().getTableName();
				xmlEventParams[2] = mappingContext.getTargetTableFullName().getFullTableName();
				xmlEventParams[3] = new Long(mappingContext.getRecordsRefreshed());
				xmlEventParams[4] = new Long(mappingContext.getRecordsReceived() - mappingContext.getRecordsRefreshed());
				EventLogger.logTargetEvent(EventType.I_XML_REFRESH_TABLE_ENDS_T, xmlEventParams, null,
						targetPublisherProxy.getSrcName(), getClass());
				EventLogger.logTargetEvent(EventType.I_XML_REFRESH_STAT, xmlEventParams, null,
						targetPublisherProxy.getSrcName(), getClass());
	  		}  
		}

		if ( isPerformanceMonitorEnabled ) {
			performanceMonitor.stopPerformanceMonitorThread(targetPublisherProxy);
		}
		// A table in LOADING state gets a load-ending message instead of a confirmation.
		if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING)
		{
			targetPublisherProxy.sendTableLoadEndingMessage(tableId);
		}
		else
		{
			// The acknowledgement byte is 1 unless an immediate or abort stop was requested.
			final boolean acknowledgeSuccess = !(getStopRequestState().isImmediateOrAbortStopRequested());
	  		ConfirmEndTableRefreshMessageBuilder confirmEndTableRefreshMessage =
					new ConfirmEndTableRefreshMessageBuilder(0);
			confirmEndTableRefreshMessage.putTableIdentifier(tableId);
			confirmEndTableRefreshMessage.putAcknowledgement(acknowledgeSuccess ? (byte) 1 : (byte) 0);
			confirmEndTableRefreshMessage.putRefreshRowsApplied(mappingContext.getRecordsRefreshed());
			if(rowLevelApply instanceof FixUpRefreshApply) 
			{
				confirmEndTableRefreshMessage.putRefreshRowsFailed(((FixUpRefreshApply)rowLevelApply).getRowsNotAppliedForFixupRefresh());
			} 
			else 
			{
				long operationsFailed = 0;
				// Example: 100 received, 1 audit row and 98 refreshed give 3 failed. On the
				// table-only path terminate has usually already moved liveAuditRowCount into the
				// context and zeroed it, unless the product is TSDS or terminate had already run.
				operationsFailed = ((mappingContext.getRecordsReceived() + liveAuditRowCount)  - mappingContext.getRecordsRefreshed());
				confirmEndTableRefreshMessage.putRefreshRowsFailed(operationsFailed);
			}
			confirmEndTableRefreshMessage.putRefreshRowsReceived(mappingContext.getRecordsReceived());
			// Member is optional and is written only when the end operation carries one.
			if (member != null)
			{
				confirmEndTableRefreshMessage.putMember(member,
						targetPublisherProxy.getReplicationSession().getConversationEncodingScheme());
			}
			targetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableRefreshMessage);
		}
	}

	@Override
	protected void terminateFinally()
	{
		// For apply type 7 the apply is ended during final cleanup; any exception is only traced,
		// so the parent cleanup still runs.
		if(7 == getApplyType()){
			
			try{
				if(rowLevelApply != null)rowLevelApply.endApply(targetDbSession, metadataModel);
			}catch(Exception e){
				Trace.traceAlways(e);
			}			
		}
		super.terminateFinally();
	}

	@Override
	public void terminate() throws TargetReplicationException {
		// The terminated flag is cleared by startRefresh, so endApply, the count transfer and
		// the commit run at most once per table refresh. Later calls do nothing.
		if (rowLevelApply != null && !terminated) {
			try
			{
				long total = rowLevelApply.endApply(targetDbSession, metadataModel);
				Trace.traceAlways("Apply Thread "+node.getPipelineIndex()+" applied "+total+" rows.");
				// On products other than TSDS, the rows applied and this job's received and audit
				// counts are added to the mapping context and cleared here, so endRefresh reads
				// totals from the context.
				if(TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS) {
					mappingContext.incrRecordsReceived(recordReceived);
					recordReceived = 0;
					mappingContext.incrRecordsRefreshed(total);
					mappingContext.setLiveAuditRowCount(liveAuditRowCount);
					liveAuditRowCount = 0;
				}
				// The null operation selects the second pair of commit event codes in
				// processCommitOperation.
				processCommitOperation(null);
				if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
					// On TSDS the mapping counts are overwritten with recordReceived instead.
					updateTableMappingRecordStatistics();
				}
				// Set only after the commit succeeded; if anything above throws, a later call
				// tries again.
				terminated = true;
			}
			catch (EnvironmentUserException e)
			{
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			}
			catch (DeferredApplyException e) 
			{

				throw new CriticalTargetReplicationException(EventType.E_COMMIT, (Object[]) null,
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (DirectApplyException e) 
			{
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList(),
								EventType.E_COMMIT, null,
								targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (ApplyException e) 
			{
				// Other ApplyExceptions are treated as impossible here.
				throw new AssertionError(e);
			}
		}
	}
	
    /**
     * Sets both received and refreshed to this job's recordReceived, so no rows show as failed.
     */
    private void updateTableMappingRecordStatistics()
	{
		mappingContext.setRecordsReceived(recordReceived);
		mappingContext.setRecordsRefreshed(recordReceived);
	}

	@Override
	protected void applyDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp)
        throws TargetReplicationException, EnvironmentUserException,
        SQLException
    {
        // Always throws; a refresh job accepts no DDL.
        throw new NecessityException("All DDL operations flow through mirror pipeline, including structural refresh.");
    }

	/**
	 * Exposed as a statistic; returns the text NULL until a mapping context is known.
	 */
	@TsStatistic
	public String getTargetTableName() {
		String targetTableName = "NULL";
		if(mappingContext != null) {
			targetTableName = mappingContext.getTargetTableFullName().getFullTableName();	
		}
		return targetTableName;
	}

}
