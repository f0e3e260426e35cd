package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetEndTableRefreshOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.data.operation.target.TargetStartRefreshOperation;
import com.galtetix.ts.data.operation.target.TargetSubCommitOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaStopOperation;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.KafkaTargetMappingContext;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.LatencyInfo;
import com.galtetix.ts.target.publication.NonCriticalTargetReplicationException;
import com.galtetix.ts.target.publication.Performance;
import com.galtetix.ts.target.publication.RecoverableTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPerformanceMonitor;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.Timer;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KafkaTargetApplyJob extends AbstractPipelineJob implements TsPropertyChangeListener {

	private KafkaTargetApplyNode node;
	
	private KafkaTargetPublisherProxy kafkaTargetPublisherProxy;
	private String subName;
	private MetaDataSession targetDbSession = null;
	private TsBookmarksStorage tsBookmarksStorage = null;

	private long timeoutInMills = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

	//TODO: is the write flag atomic
    private boolean foundStopMessage = false;
	protected boolean preparedToCommit = false;
	
	private boolean isPerformanceMonitorEnabled = false;
	private Performance performanceMetricsCollector;
	private TargetPerformanceMonitor performanceMonitor;

	private int recordReceived;

	private boolean isRefresh;
	private boolean isNewTransaction;

	//we buffer transactions info since we only update bookmark to the new min value among all transactions 
	//that have been received from different topics
	private ArrayList<TransactionInfo> transactionsInfoList = new ArrayList<TransactionInfo>();
	
	private TransactionInfo currentTransactionInfo = null;
	private TransactionInfo tableRefreshTransactionInfo = null;
	
	private KafkaOperation.Operation lastOp = KafkaOperation.Operation.ORGOP;
	
	//number of operations at which a commit is performed internally by the apply algoritm in the current java thread
	private int periodicCommitOperationThreshold=0;
	private int superTransactionOperationCounter=0;

	// commitment level.
	private int commitLevel;

	// timestamp indicating when commit point was reached.
	// if commit point was reached, then commit should happen when the time
	// is greater than commitRequestTime.
	private long commitRequestTime;
	// commit interval timeout; reset every time the current transaction is committed.
	private long commitRequestTimeOut;
	
	// the number of operations when an interim commit should be done.
	private int interimOperationsCounter=0;
	// max number of operations before committing (for interim commits).
	private int interimCommitBoundary=0;
	// interim commits are done at constant intervals of operations (as opposed
	// to periodic commit which are only done when the timeout expires).
	private boolean interimCommitIsOn=false;
	// flag indicating that an unhandled commit point was reached.
	private boolean atUnhandledCommitPoint = false;

	// holds The number of errors ignored
	@TsStatistic
	public volatile  long NumberOfErrorsIgnored = 0;

	// holds The number of inserts done
	@TsStatistic
	public volatile  long NumberOfInserts = 0;
	
	// holds The number of updates done
	@TsStatistic
	public volatile  long NumberOfUpdates = 0;

	// holds The number of deletes done
	@TsStatistic
	public volatile long NumberOfDeletes = 0;

	// holds The number of commits done
	@TsStatistic
	public volatile long NumberOfCommits = 0;

	// Number of Source Commits that are Executed.
	@TsStatistic
	public volatile long NumSourceCommitsExecuted = 0;

	// Number of Source Commits that are Skipped.
	@TsStatistic
	public volatile long NumSourceCommitsSkipped = 0;

	//Elapsed time spent inside updateBookmarkToNewMin() method	
	@TsStatistic
	public volatile long updateBookmarkElapsedTime = 0;
	
	//Elapsed time spent inside waitForAllTopicsToCommit() method	
	@TsStatistic
	public volatile long waitForAllTopicsToCommitElapsedTime = 0;
	//number of times bookmark was written to metadata
	@TsStatistic
	public volatile long numOfWritesBookmarkToMetadata = 0;
	
	//number of times bookmark was empty (null)
	@TsStatistic
	public volatile long numOfNullDmlOpBookmark = 0;
	
	//Elapsed time spent inside saveLatencyRelatedInformation() method	
	@TsStatistic
	public volatile long saveLatencyRelatedInformationElapsedTime = 0;
	
	//Elapsed time spent creating or updating transaction info for DML operations
	@TsStatistic
	public volatile long setAtomicIntegerElapsedTime = 0;
	
	@TsStatistic
	public volatile long numOfUpdateBookmarkToNewMinTimerFired = 0;
	
	//data-member to be used for bookmarks	
	private MetadataModel metadataModelForPerTopicBmUpdate;
	
	private MetadataModel metadataModel = null;
	
	private LatencyInfo m_LatencyInfo = null;

	// Source timestamp (ms) of the last transaction, normalized to target
	private long m_LastTransTime = Clock.currentTimeMillis();
	// Time (target) when last operation was applied (used to skip report
	// positions)
	private long m_LastTransApplyTime = Clock.currentTimeMillis();
	// Time (target) when last operation (including report positions)
	// was applied
	// Calcuated using TS time
	private long m_LastTransModificationTime = Clock.currentTimeMillis();
	
	// Buffer for transactions which holds only last
	// progress operation timestamp which was committed to
	// commit stream
	private TransactionInfo progressOperationTxInfo = null;
	
	private Timer updateBookmarkToNewMinTimer = null;
	private long updateMinBookmarkTimeoutMillisec;

	
	public KafkaTargetApplyJob(KafkaTargetApplyNode node)
			throws CdcConfigurationException, EnvironmentUserException {
		super(node.getSubscriptionName() + " " + node.getNodeName());
		this.node = node;
		
		TargetPipelineController controller = (TargetPipelineController) node.getController();
		kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) controller.getTargetPublisherProxy();
		subName = controller.getSubscriptionName();
		
		recordReceived = 0;
		// Refresh mode is fixed for the life of this job.
		isRefresh = kafkaTargetPublisherProxy.getSubscriptionController().isRefreshing();

		isNewTransaction = true;
		
		metadataModel = new MetadataModel();
		m_LatencyInfo = kafkaTargetPublisherProxy.getSourcesDM()
				.loadThreshold(metadataModel, subName);
		
		// The 1000L keeps the seconds-to-milliseconds product in long arithmetic.
		updateMinBookmarkTimeoutMillisec = TsProperties.getKafkaTargetApplyUpdateMinBookmarkTimeoutSeconds()*1000L;
		
		initCommitGroupingThresholds();
	}

	@Override
	public void execute() {
		boolean stoppedNormally = false;
		KafkaOperation operation = null;
		try {
			resetCommitGroupingThresholds();
			targetDbSession =  ((TargetPipelineController) node.getController()).createAndGetApplyTargetDbSession(node.getPipelineIndex());
			tsBookmarksStorage = ((TargetPipelineController) node.getController()).createAndGetApplyBookmarksStorage(node.getPipelineIndex(), targetDbSession);
			metadataModelForPerTopicBmUpdate = new MetadataModel(targetDbSession.getDbConnection());
            // The loop ends on a STOP operation or an abort request. An immediate stop is ignored
            // while preparedToCommit is set, so the current work can reach a commit first.
            while (!foundStopMessage && (preparedToCommit || !getStopRequestState().isImmediateStopRequested()) && !getStopRequestState().isAbortStopRequested()) {
				// A WaitBrokenException is ignored and the loop re-checks the stop state.
				// Non-critical errors are counted and replication continues. Critical and
				// recoverable errors request an abort with different reasons. Any other
				// TargetReplicationException is only traced and logged.
				try { 
					// A null entry means the wait timed out with nothing queued. That idle moment
					// is used to persist committed bookmarks, honour the commit interval and force
					// out buffered output.
					operation = node.getInputQueue().getEntry(timeoutInMills);
					if (operation != null) {
						processOperation(operation);
						
						if (updateBookmarkToNewMinRequired()) {
							//enough time has passed: move the bookmark forward to the
							//newest transaction committed by all topics
							updateBookmarkToNewMin();
							checkForKafkaProducerException();
						}
				
					} else {
						// During a refresh, rows are committed only at the end of the refreshed
						// table, so no idle-time bookmark or commit work is done.
						if (!isRefresh) {
							//update bookmarks to min ensures transactions are committed from transactions 
							//buffers to the metadata
							updateBookmarkToNewMin();
							if (isCommitIntervalThresholdReached() && isCommitRequired()) {
								commitCurrentTransaction();
							}
							node.getOutputQueue().flushWritingArray(true); // force flush
						}	
						checkForKafkaProducerException();
					}
				} catch (WaitBrokenException wbe) {
				} catch (TargetReplicationException tre) {
					if (tre instanceof NonCriticalTargetReplicationException) {
						NumberOfErrorsIgnored++;					
					}	
					Trace.traceAlways(tre);
					tre.logEvents();
					
					if (tre instanceof CriticalTargetReplicationException) {
						String subscriptionName = kafkaTargetPublisherProxy.getSubscriptionName();
						if (subscriptionName == null) {
							EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, getClass());
						} else {
							EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, 
									   new String[] {subscriptionName}, 
									   null, subscriptionName, getClass());
						}

						getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
					}

					// Recoverable Replication Error.
					if (tre instanceof RecoverableTargetReplicationException) {
						getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
					}
				}
			}
			// This is reached only if the loop exits without a SQLException, ApplyException or
			// KafkaProducerException. Other runtime exceptions skip it but still run the finally
			// block.
			stoppedNormally = true;
		} catch (SQLException se) {
			Trace.traceAlways(se);
			logEvent(se);
		} catch (ApplyException ae) {
			Trace.traceAlways(ae);
			logEvent(ae);
		} catch (KafkaProducerException kafkaProducerException) {
			Trace.traceAlways(kafkaProducerException);
			logEvent(kafkaProducerException);
		} finally {
			// An abnormal exit requests an abort unless a stop is already under way, so the rest
			// of the pipeline does not wait on this job.
			if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
				getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			}
			
			// flush stats data-model before releasing the apply session
			TargetPipelineController parentController = (TargetPipelineController) node.getController();
			// Statistics are saved before the apply session is released.
			if(parentController instanceof TableSpillDrainControllerInterface)
			{
				TargetSubscriptionController subscriptionController = ((TableSpillDrainControllerInterface)parentController).getParentController();
				subscriptionController.saveApplyJobDMLStats(this);
			}
			// release the apply target db session.
			((TargetPipelineController) node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());
            // Completion code 0 is set only for a normal exit with no immediate or abort stop
            // pending; every other exit reports 1.
            if(stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()){
		        node.getController().setPipelineCompletionCode(0);
		        getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
		    } else {
		        node.getController().setPipelineCompletionCode(1);
		    }
            
            // These are recreated at the start of execute, so clearing them prevents reuse of a
            // released session.
            targetDbSession = null;
            metadataModelForPerTopicBmUpdate = null;  
		}
	}
	


	/**
	 * The first call after a reset only starts the timer and returns false. Later calls return
	 * true once the configured timeout has elapsed, e.g. 5 seconds gives 5000 ms. The timer is
	 * cleared again in updateBookmarkToNewMin.
	 */
	private boolean updateBookmarkToNewMinRequired() {
		if (updateBookmarkToNewMinTimer == null) {
			updateBookmarkToNewMinTimer = new Timer();
			updateBookmarkToNewMinTimer.start();
			return false;
		}
		
		if (updateBookmarkToNewMinTimer.getDuration() < updateMinBookmarkTimeoutMillisec) {				
			return false;
		}
		numOfUpdateBookmarkToNewMinTimerFired++;
		
		return true;
		
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	} 

	private void processOperation(KafkaOperation targetOperation) throws TargetReplicationException, ApplyException, KafkaProducerException {
		// Only INSERT, DELETE, STOP and ORGOP are accepted; anything else raises a
		// NecessityException. A bare STOP only ends the loop, while a STOP carried in an ORGOP
		// also runs processStop.
		switch(targetOperation.getOpType()) {
		case INSERT:
			recordReceived++;
			processDmlOperation((KafkaTargetDMLOperation)targetOperation);
			NumberOfInserts++;
			break;
		case DELETE: 
			recordReceived++;
			processDmlOperation((KafkaTargetDMLOperation) targetOperation);
			NumberOfDeletes++;
			break;
		case STOP:
			foundStopMessage = true;
			break;
		case ORGOP:
			KafkaTargetOperation kafkaTargetOperation = (KafkaTargetOperation) targetOperation;
			TargetOperationIf originalTargetOp = kafkaTargetOperation.getOriginalTargetOperation();
			processOrgOperation(originalTargetOp);
			break;
		default:
			throw new NecessityException("Unknown operation " + targetOperation.getOpType() + " sent to kafka target apply.");
		}
	}
	
	private void processOrgOperation(TargetOperationIf originalTargetOp) throws TargetReplicationException, KafkaProducerException {
		switch(originalTargetOp.getApplyOperationType()) {
		case REPORT_POSITION:
			//NOTE: this will handles report position
			processReportPositionMessage((TargetReportPositionOperation) originalTargetOp);
			break;
		case CLEAR:
			KafkaTargetMappingContext mappingContext = (KafkaTargetMappingContext) originalTargetOp.getTargetMappingContext();
			// STOP_ON_TRUNCATE aborts through a critical exception. CONTINUE_W_WARNING only logs
			// the skipped truncate. Any new enum value fails fast.
			switch (kafkaTargetPublisherProxy.getKafkaTruncateBehaviourMode()) {
			case STOP_ON_TRUNCATE:
				//error log, event and abort replicator
				throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE, new Object[] {mappingContext.getKafkaTopicName()}, 
						kafkaTargetPublisherProxy.getSubscriptionName(), 
						new NecessityException("Individual truncate must not be sent to kafka target apply."));	
			case CONTINUE_W_WARNING:
				EventLogger.logTargetEvent(EventType.W_TRUNCATE_NOT_REPLICATED_APPLY,
                        new String[] { mappingContext.getSourceTable().getTableName(), mappingContext.getKafkaTopicName()},
                        null, kafkaTargetPublisherProxy.getSubscriptionName(), getClass());
				break;
			default:
				throw new NecessityException("Newly added KafkaTruncateBehaviourEnum values must be handled.");
			}
			
			break;
		// Counted for every source commit, including those processCommit ignores at other commit
		// levels.
		case COMMIT:
			//NOTE: handles commit
			processCommit((TargetCommitOperation) originalTargetOp);
			NumberOfCommits++;
			break;
		case SUBCOMMIT:
			TargetSubCommitOperation tscOp = (TargetSubCommitOperation)originalTargetOp;
			processSubCommitOperation(tscOp);
			break;
		case REFRESH_START:
			processStartRefresh((TargetStartRefreshOperation) originalTargetOp);
			break;
		case REFRESH_END:
			processEndRefresh((TargetEndTableRefreshOperation) originalTargetOp);
			break;
		case STOP:
			foundStopMessage = true;
			processStop();
			break;
		default:
			throw new NecessityException("Operation " + originalTargetOp.getApplyOperationType() + " cannot be processed by kafka target apply.");
		}
	}

	private void processStartRefresh(TargetStartRefreshOperation startRefreshOperation) {
		long performanceMetricsPrintTimeOut;
		performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
		isPerformanceMonitorEnabled = (performanceMetricsPrintTimeOut  != 0) ? true: false;
		
		if (this.isPerformanceMonitorEnabled) {
			String perfName = "TARGET-" + this.kafkaTargetPublisherProxy.getSrcName() + "-REFRESH";
			performanceMetricsCollector = Performance.getInstance(perfName, true);
			performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);
	    	performanceMonitor.startPerformanceMonitorThread(this.kafkaTargetPublisherProxy);
		}
	}
  
	/**
	 * The refresh transaction is committed before the confirmation, so the acknowledgement follows
	 * data that all topics have confirmed. Rows received are reported as applied too, and failed
	 * rows are always 0.
	 */
	private void processEndRefresh(TargetEndTableRefreshOperation endTableRefreshOp) throws CriticalTargetReplicationException, KafkaProducerException {
		if (isRefresh && tableRefreshTransactionInfo != null) {
			commitTableRefresh();
		}
			
		TargetMappingContext mappingContext = endTableRefreshOp.getTargetMappingContext();
		int tableId = mappingContext.getReportTableId();
		String member = endTableRefreshOp.getMember();
		// Log refresh end info
		int operationsFailed = 0;
		Object[] eventParams = new Object[]{
				mappingContext.getSourceTable().getDbTableName().getFullTableName(),
				Long.valueOf(this.recordReceived), 
				Long.valueOf(this.recordReceived), 
				new Long(operationsFailed) };
    		
		EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_ENDS_T,
				eventParams, null, kafkaTargetPublisherProxy.getSrcName(),
				getClass());
		//stop performance monitor
		if (isPerformanceMonitorEnabled) {
			this.performanceMonitor.stopPerformanceMonitorThread(this.kafkaTargetPublisherProxy);	
		}
		
		// The acknowledgement is 0 when an immediate or abort stop is pending.
		boolean acknowledgeSuccess = !(getStopRequestState().isImmediateOrAbortStopRequested());
		ConfirmEndTableRefreshMessageBuilder confirmEndTableRefreshMessage = new ConfirmEndTableRefreshMessageBuilder(0);	
		confirmEndTableRefreshMessage.putTableIdentifier(tableId);
		confirmEndTableRefreshMessage.putAcknowledgement(acknowledgeSuccess ? (byte) 1 : (byte) 0);
		confirmEndTableRefreshMessage.putRefreshRowsReceived(this.recordReceived);
		confirmEndTableRefreshMessage.putRefreshRowsApplied(this.recordReceived);
		confirmEndTableRefreshMessage.putRefreshRowsFailed(operationsFailed);

    	if (null != member) {
    		confirmEndTableRefreshMessage.putMember(member, kafkaTargetPublisherProxy
    			                                          .getReplicationSession().getConversationEncodingScheme());
    	}
    	
    	kafkaTargetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableRefreshMessage);
    	// Cleared so the next refreshed table starts its own TransactionInfo and producer
    	// exception checks go back to the mirror buffer.
    	tableRefreshTransactionInfo = null;
    	this.recordReceived = 0;
	}

	/**
	 * Order matters here. The commit is queued and flushed first, then added to the list so
	 * allTopicsCommitted waits for it. Only after every topic confirms is it sent to the commit
	 * stream. Mirror transactions are not buffered while refreshing, so clearing the list drops
	 * only this refresh entry.
	 */
	private void commitTableRefresh() throws KafkaProducerException, CriticalTargetReplicationException {
		node.getOutputQueue().putEntry(new KafkaTargetCommitOperation(tableRefreshTransactionInfo));
		node.getOutputQueue().flushWritingArray(true); //this will flush operations on the way to commit 
		transactionsInfoList.add(tableRefreshTransactionInfo);
		waitForAllTopicsToCommit();
		sendCommitOperationToCommitStream(tableRefreshTransactionInfo);
		transactionsInfoList.clear();
	}
	
	/**
	 * Only commit level 2 acts on source commits. Both branches record the commit's bookmark, so a
	 * skipped commit is still carried by the next commit of the grouped transaction. Latency is
	 * recorded only while a transaction is open.
	 */
	private void processCommit(TargetCommitOperation commitOperation) {
		// source commits are only acted upon when the commit level is commit per commit point;
		// the transaction is committed once the group size is reached or the commit is forced,
		// otherwise only its bookmark is recorded
		
		boolean isForcedCommit = false;
		atUnhandledCommitPoint=true;
		if (commitLevel == 2) {
			resetInterimCommitCount();
			isForcedCommit = commitOperation.getForceCommit();
			if (currentTransactionInfo != null) {
				Timestamp availableTimestamp = commitOperation
						.getAvailableTimestamp();
				currentTransactionInfo
						.setCommitTimestamp(availableTimestamp != null ? availableTimestamp
								.getTime() : 0);
				
				if (isCommitGroupSizeThresholdReached() || isForcedCommit) {
					NumSourceCommitsExecuted++;
					//save current transaction bookmarks
					currentTransactionInfo.setBookmark(commitOperation.getJournalNameForBookmark(), commitOperation.getBookmark());
					commitCurrentTransaction();
				} else {
					NumSourceCommitsSkipped++;
					currentTransactionInfo.setBookmark(commitOperation.getJournalNameForBookmark(), commitOperation.getBookmark());
				}

				saveLatencyRelatedInformation(commitOperation);
			}
		}
	}

	/**
	 * This only queues a commit marker. The TransactionInfo stays buffered until it reports
	 * committed and updateBookmarkToNewMin removes it. The next DML opens a new TransactionInfo.
	 */
	private void commitCurrentTransaction() {
		node.getOutputQueue().putEntry(new KafkaTargetCommitOperation(currentTransactionInfo));
		resetCommitGroupingThresholds();
		isNewTransaction = true;
		atUnhandledCommitPoint=false;
	}
	
	/**
	 * Callers must pass an operation that is a TargetCommitPositionOperation, because of the cast
	 * below. Commit and report position operations are always processed; other types only on every
	 * 1000th call.
	 */
	public void saveLatencyRelatedInformation(TargetOperation operation) {
		boolean isReportPosMsg = (operation.getFormalOpType() == OperationType.REPORT_POSITION);
		boolean isCommitMsg = (operation.getFormalOpType() == OperationType.COMMIT);
		
		if (!isReportPosMsg && !isCommitMsg) {
			// for other operations only capture latency data every 1000th time
			onlyCaptureOccasionalLatencyData++;
			if (onlyCaptureOccasionalLatencyData < 1000)
				return;
			else
				onlyCaptureOccasionalLatencyData = 0;
		}

		long startTime = System.currentTimeMillis();
		Timestamp timestamp = ((TargetCommitPositionOperation) operation)
				.getLatencyTimestamp();
		// Latency information is only updated for operations
		// that carry a latency timestamp.
		if (timestamp != null) {
			try {
				m_LastTransTime = timestamp.getTime();

				// A non-positive timestamp is reported but still stored, so latency for it is
				// clamped by getLatency.
				if (m_LastTransTime <= 0) {
					String errorString = "Invalid timestamp(" + m_LastTransTime
							+ ") used to calculate latency. Operation type: "
							+ operation.getFormalOpType().toString();
					// Let a developer know in debug mode
					assert false : errorString;
					Assumption
							.logTargetAssumption(
									false,
									new LocalizableString(
											ResourceKey.AssumptionDetailMessage,
											new Object[] { errorString }),
									subName);
				}
			} catch (Exception e) {
				// This should never-never happen
				Trace.traceAlways(e);
			}
			m_LastTransModificationTime = Clock.currentTimeMillis();
		}

		// Time (target) when last operation was applied (used to skip report
		// positions).
		// The m_LastTransApplyTime is used to show on monitor the freshness
		// of latency value
		if (!isReportPosMsg) {
			m_LastTransApplyTime = Clock.currentTimeMillis();
		}

		if (CompatibleTrace.isOn()) {
			// Dump latency information
			StringBuffer buffer = new StringBuffer();
			buffer.append("----LATENCY START---------"
					+ operation.getClass().getName() + "\n");

			// Source Creation Time normalized to target
			buffer.append("m_LastTransTime Time (Source Time normalized to target):"
					+ DateFormat.getDateTimeInstance(DateFormat.FULL,
							DateFormat.FULL)
							.format(new Date(m_LastTransTime)) + "\n");

			// Target time of the last message, including report positions
			buffer.append("Modification Time (target time for any message including report position):"
					+ DateFormat.getDateTimeInstance(DateFormat.FULL,
							DateFormat.FULL).format(
							new Date(m_LastTransModificationTime)) + "\n");

			// Target time of the last operation other than a report position
			buffer.append("m_LastTransApplyTime Time (target time for last operations only):"
					+ DateFormat.getDateTimeInstance(DateFormat.FULL,
							DateFormat.FULL).format(
							new Date(m_LastTransApplyTime)) + "\n");

			buffer.append("-----LATENCY END--------"
					+ operation.getClass().getName() + "\n\n");
			CompatibleTrace.trace(buffer.toString());
		}

		// Save latency info once the EPDS refresh interval has passed
		// since the last update
		if (timestamp != null
				&& m_LastTransModificationTime
						- m_LatencyInfo.getLastUpdateTime() >= TsProperties
							.getEpdsRefreshInterval()) {
			// Saved at most once per EPDS refresh interval, measured on the target clock against
			// the last save.
			updateLatencyInfo();

			m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
		}

		saveLatencyRelatedInformationElapsedTime += (System.currentTimeMillis() - startTime);
	}

	private void updateLatencyInfo() {
		int latency = getLatency();
		m_LatencyInfo.update(latency);
	}
	
	/**
	 * The list holds transactions in the order their first DML arrived, so its committed prefix is
	 * the range that is safe to persist. Example: [T1 committed, T2 committed, T3 pending] sends
	 * T1 and T2 to the commit stream, writes T2's bookmarks and leaves T3 at the head. If the head
	 * is not committed yet, nothing is written even when later entries are.
	 */
	private void updateBookmarkToNewMin() throws CriticalTargetReplicationException {
		//calculate min transaction index among all transactions having buffered data 
		updateBookmarkToNewMinTimer = null; //mark as null so new timer will be created upon new operation arrival on target apply input queue 
		
		if (transactionsInfoList.isEmpty()) return;
		
		TransactionInfo txInfo;
		if (transactionsInfoList.get(0).isCommitted()) {
			long startTime = System.currentTimeMillis();
			
			int minBookmarkPosition = 0;
			//find min bookmark in the sorted (as inserted) transaction infos
			for (TransactionInfo currTxInfo : transactionsInfoList) {
				if (!currTxInfo.isCommitted()) break;
				sendCommitOperationToCommitStream(currTxInfo);
				minBookmarkPosition++;
			}
			
			// The loop runs at least once here because the head was committed, so
			// minBookmarkPosition is at least 1. Only the last entry of the committed prefix
			// supplies the bookmarks.
			txInfo = transactionsInfoList.get(minBookmarkPosition-1);
			//write bookmarks and commit metadata used to save bookmark 
			//(metadta commit used to allow bookmark data be visible to connections opened externally)
			writeBookmarksToMetadata(txInfo.getBookmarksHashMap());
			metadataModelForPerTopicBmUpdate.commit();
			// The persisted prefix is removed only after the bookmark write and metadata commit
			// succeed. On a SQL failure the entries stay buffered, although their commit-stream
			// entries were already queued.
			updateBookmarkElapsedTime += (System.currentTimeMillis() - startTime);
			
			//remove from list transactions till min position
			transactionsInfoList.subList(0, minBookmarkPosition).clear();
		}
	}

	private void sendCommitOperationToCommitStream(TransactionInfo txInfo) throws CriticalTargetReplicationException {
		KafkaTargetCommitStreamCommitOperation kafkaCommitOperation = new KafkaTargetCommitStreamCommitOperation(txInfo);
		node.getCommitStreamQueue().putEntry(kafkaCommitOperation);
	}

	/**
	 * Writes every journal's bookmark and then the table. The caller commits through the per-topic
	 * metadata model, while writeBookmarkToMetadata commits on the bookmark storage session
	 * itself.
	 */
	private void writeBookmarksToMetadata(HashMap<String, byte[]> bookmarks) throws CriticalTargetReplicationException {
		try {
			for (Map.Entry<String, byte[]> bookmark : bookmarks.entrySet()) {
				tsBookmarksStorage.setBookmark(bookmark.getKey(), bookmark.getValue(), null, null);
			};
			tsBookmarksStorage.writeBookmarkTable(false);
		}
		catch (SQLException se)
		{
            // Failed to update the bookmarks!
            Object[] parms = {se.getErrorCode(), se.getSQLState(), se.getMessage()};
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[])null, subName, se, ls);
		}
	}
	
	private void writeBookmarkToMetadata(byte[] bookmarkBytes, String bookmarkJournalName) throws CriticalTargetReplicationException {
		try {
			tsBookmarksStorage.setBookmark(bookmarkJournalName, bookmarkBytes, null, null);
			tsBookmarksStorage.writeBookmarkTable(false);
			tsBookmarksStorage.getTargetDbSession().commit();
			numOfWritesBookmarkToMetadata++;
		}
		catch (SQLException se)
		{
            // Failed to update the bookmarks!
            Object[] parms = {se.getErrorCode(), se.getSQLState(), se.getMessage()};
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[])null, subName, se, ls);
		}
	}

	/**
	 * In mirror mode the first DML after a commit opens a new TransactionInfo with the next CSN
	 * and appends it to the ordered buffer. In refresh mode all rows share one refresh
	 * TransactionInfo.
	 */
	private void processDmlOperation(KafkaTargetDMLOperation<?> targetOperation) throws TargetReplicationException {
		if (!isRefresh) {
			long startTime = System.currentTimeMillis();
			if (isNewTransaction) {
				isNewTransaction = false;
				currentTransactionInfo = new TransactionInfo(targetOperation, kafkaTargetPublisherProxy.getNextCsn(), ReplicationMethodType.MIRROR);
				transactionsInfoList.add(currentTransactionInfo);
			} else {
				currentTransactionInfo.updateTransactionInfo(targetOperation);
			}
			setAtomicIntegerElapsedTime += (System.currentTimeMillis() - startTime);

			//flush per operation type:
			if (lastOp==KafkaOperation.Operation.ORGOP) {
				// ORGOP is the starting marker for no DML seen yet, so the first DML only records
				// its type.
				lastOp = targetOperation.getOpType();
			} else if (lastOp != targetOperation.getOpType()) {
				// Switching between insert and delete forces out the buffered output first, so
				// operations of one type are flushed together.
				CdcQueue<KafkaOperation> outputQueue = node.getOutputQueue();
				outputQueue.flushWritingArray(true);
				lastOp = targetOperation.getOpType();
			}
		
			node.getOutputQueue().putEntry(targetOperation);
			//only force commit in case there is no new commit 
			//(commit messages are sent through source stream and may arrive anywhere)
			commitIfAppropriate((TargetDataManipulationOperation) targetOperation.getOriginalTargetOperation());
		} else {
			if (tableRefreshTransactionInfo == null) {
				tableRefreshTransactionInfo = new TransactionInfo(targetOperation, kafkaTargetPublisherProxy.getNextCsn(), ReplicationMethodType.REFRESH);
			} else {
				tableRefreshTransactionInfo.updateTransactionInfo(targetOperation);
			}
			node.getOutputQueue().putEntry(targetOperation);
		} 
	}
	
	/**
	 * The pending transaction is committed and the stop is queued before waiting, so every topic
	 * can finish. The bookmark is then advanced, and the commit-stream stop goes last so it
	 * follows the final commit entries.
	 */
	private void processStop() throws CriticalTargetReplicationException, KafkaProducerException {
		if (isCommitRequired()) {
			commitCurrentTransaction();
		}
		
		@SuppressWarnings("unchecked") //safe underlying queue impl
		CdcQueue<KafkaOperation> outputQueue = node.getOutputQueue();
		KafkaStopOperation kafkaOp = new KafkaStopOperation(kafkaTargetPublisherProxy);
		outputQueue.putEntry(kafkaOp);
		waitForAllTopicsToCommit();
		updateBookmarkToNewMin();
		KafkaTargetStopCommitStreamOperation kafkaStopCommitStreamOp = new KafkaTargetStopCommitStreamOperation();
		node.getCommitStreamQueue().putEntry(kafkaStopCommitStreamOp);
	}

	/**
	 * Polls every 100 ms with no upper limit. It returns only when every buffered transaction is
	 * committed, or throws when a producer reports an error. Interrupts are swallowed and polling
	 * continues.
	 */
	private void waitForAllTopicsToCommit() throws KafkaProducerException {
		long startTime = System.currentTimeMillis();
		while (!allTopicsCommitted()) {
			try {
				Thread.sleep(100);
				checkForKafkaProducerException();
			} catch (InterruptedException e) {}
		}
		waitForAllTopicsToCommitElapsedTime += (System.currentTimeMillis() - startTime);

	}

	/**
	 * The progress operation is always queued. If every buffered transaction is committed,
	 * including when none are buffered, the bookmark is written and committed directly. Otherwise
	 * it is only attached to the open transaction when a commit is due or forced.
	 */
	private void processReportPositionMessage(TargetReportPositionOperation progressOp) throws TargetReplicationException {
		saveLatencyRelatedInformation(progressOp);
		
		@SuppressWarnings("unchecked") //safe underlying queue impl
		CdcQueue<KafkaOperation> outputQueue = node.getOutputQueue();
		KafkaTargetProgressOperation kafkaOp = new KafkaTargetProgressOperation(kafkaTargetPublisherProxy);
		outputQueue.putEntry(kafkaOp);
        
		byte[] bookmark = progressOp.getBookmark();

		//all kafka topics got committed: progress can be saved directly
		if (allTopicsCommitted()) {
			if (bookmark != null) {
				updateBookmarkToNewMin();
				//save progress to bookmark - this happens since there are no operations to flush
				//and all operations have been persisted into kafka
				writeBookmarkToMetadata(bookmark, progressOp.getJournalNameForBookmark());
				//send progress to the commit stream: we are buffer here the transaction
				//to firther guarantee only last report position is sent to commit stream 
				//and not every progress op along the way
				if (progressOperationTxInfo == null) {
					// A commit-stream entry is sent only for the first progress bookmark, or when
					// that journal's bookmark bytes change. Repeated identical report positions
					// therefore add nothing to the commit stream.
					progressOperationTxInfo = new TransactionInfo(progressOp.getJournalNameForBookmark(), bookmark, kafkaTargetPublisherProxy.getNextCsn());
					sendCommitOperationToCommitStream(progressOperationTxInfo);
				} else { //update only if bookmark was in fact updated
					byte[] progressOpBookmark = progressOperationTxInfo.getBookmarksHashMap().get(progressOp.getJournalNameForBookmark());
					if (progressOpBookmark == null || !Arrays.equals(progressOpBookmark, bookmark)) {
						progressOperationTxInfo = new TransactionInfo(progressOp.getJournalNameForBookmark(), bookmark, kafkaTargetPublisherProxy.getNextCsn());
						sendCommitOperationToCommitStream(progressOperationTxInfo);
					}
				}
			}
		} else if (isCommitIntervalThresholdReached() && isCommitRequired() 
				 || progressOp.getForceCommit()) {
			// The commit timestamp is set even when there is no bookmark. The transaction is
			// committed only if a bookmark is present.
			Timestamp availableTimestamp = progressOp.getAvailableTimestamp();
			currentTransactionInfo.setCommitTimestamp(availableTimestamp != null ? availableTimestamp.getTime() : 0);
			if (bookmark != null) {
				currentTransactionInfo.setBookmark(progressOp.getJournalNameForBookmark(), bookmark);
				commitCurrentTransaction(); //TODO: should currentTransactionInfo can be null??? if yes and bm!=null add log/event 
			}
		}
		
		
		
	}

	private boolean allTopicsCommitted() {
		for (TransactionInfo currTxInfo : transactionsInfoList) {
			if (!currTxInfo.isCommitted()) return false;
		}
		return true;
	}
	
	private void checkForKafkaProducerException() throws KafkaProducerException {
		// During a refresh only the refresh transaction's producers are checked; otherwise every
		// buffered transaction is checked.
		if (tableRefreshTransactionInfo != null) {
			Map<String, KafkaProducerStateTracker> allKafkaProducerStateTrackers = tableRefreshTransactionInfo.getAllKafkaProducerStateTrackers();
			for (KafkaProducerStateTracker kafkaProducerStateTracker : allKafkaProducerStateTrackers.values()) {
				kafkaProducerStateTracker.checkForKafkaProducerException();
			}
		} else {
			for (TransactionInfo currTxInfo : transactionsInfoList) {
				Map<String, KafkaProducerStateTracker> allKafkaProducerStateTrackers = currTxInfo.getAllKafkaProducerStateTrackers();
				for (KafkaProducerStateTracker kafkaProducerStateTracker : allKafkaProducerStateTrackers.values()) {
					kafkaProducerStateTracker.checkForKafkaProducerException();
				}
			}
		} 
		
	}
		
	private void logEvent(Throwable e) {
		EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, 
				   new String[] {this.node.getSubscriptionName()}, 
				   TSUtils.getLocalizableExceptionMessage(e), 
				   this.node.getSubscriptionName(),
				   e, getClass());
	}
	
	private void initCommitGroupingThresholds() {
		long performanceMetricsPrintTimeOut;
		performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
		isPerformanceMonitorEnabled = (performanceMetricsPrintTimeOut  != 0) ? true: false;
		if (this.isPerformanceMonitorEnabled) {
			String perfName = "TARGET-" + this.kafkaTargetPublisherProxy.getSrcName() + "-MIRROR";
			performanceMetricsCollector = Performance.getInstance(perfName, true);
			performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);
	    	performanceMonitor.startPerformanceMonitorThread(this.kafkaTargetPublisherProxy);
		}
		int commitGroupSize = kafkaTargetPublisherProxy.commitGroupSize;
		long commitInterval = kafkaTargetPublisherProxy.commitInterval;
		// With no interval but a group size above 1, a 1000 ms interval is used so a partial group
		// is still committed by time.
		if (commitInterval == 0 && commitGroupSize > 1){
			commitRequestTimeOut = 1000;
		} else {
			commitRequestTimeOut = commitInterval;
		}
		// If both group size and interval are 0, the threshold becomes 1, so every DML completes a
		// group. Otherwise the group size is used as is.
		commitLevel = getCommitLevel();
		// Set the interim Commit Information.
		Integer threshold = kafkaTargetPublisherProxy.getReplicationSession().getReplicationProperties()
				.getIntCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD);
		this.interimCommitBoundary = (threshold != null) ? threshold.intValue() : 0;
		// Interim commits need both a non-zero boundary and a commit level above 1. A missing
		// capability gives a boundary of 0, which turns them off.
		this.interimCommitIsOn = (this.interimCommitBoundary != 0) && (commitLevel > 1);

		// if both commit group size and commit group interval is zero
		// only commit once commit point was reached.
		// otherwise, keep collecting till reach group size or group interval.	
		periodicCommitOperationThreshold = (commitGroupSize == 0 && commitInterval == 0) ? 1: commitGroupSize;
		// initialize the internal commit counter.
		this.superTransactionOperationCounter = periodicCommitOperationThreshold;

		// Log event to indicate the commitment level being used
    	String[] msgParams = new String[3];    	
    	msgParams[0] = TransformationServerProduct.getProductName();
    	
    	EventType evt = (commitLevel != 0)
    				    ? EventType.I_COMMITMENT_LEVEL_INFO_1
    				    : EventType.I_COMMITMENT_LEVEL_INFO_2;
    	
    	EventLogger.logTargetEvent(evt, msgParams, null, kafkaTargetPublisherProxy.getSrcName(), getClass());    
		
	}
	

	
	/**
	 * A missing capability is treated as level 0.
	 */
	private int getCommitLevel() {
        Integer cmtLevel = kafkaTargetPublisherProxy.getReplicationSession().getReplicationProperties()
        		.getIntCapability(EngineCapability.UPDATE_COMMITMENT);
        return (cmtLevel != null) ? cmtLevel.intValue() : 0;
	}
	
	private void resetCommitGroupingThresholds() {
		long currentTimeMillis = Clock.currentTimeMillis();
		// Example: an interval of 1000 ms set at time t makes a commit due at t+1000. The group
		// countdown restarts at the same time.
		commitRequestTime = currentTimeMillis + commitRequestTimeOut;
		superTransactionOperationCounter = periodicCommitOperationThreshold;
	}

	// reset the interim commit operation counter.
	private void resetInterimCommitCount() {
		this.interimOperationsCounter=0;
	}

	private boolean isCommitGroupSizeThresholdReached() {
		return (superTransactionOperationCounter <= 0);
	}


	/**
	 * The interval never triggers when its timeout is 0, or while an immediate or abort stop is
	 * pending.
	 */
	private boolean isCommitIntervalThresholdReached() {
		boolean needCommit = false;
		long time = Clock.currentTimeMillis();
		
		if (commitRequestTimeOut == 0) {
			// if no timeout is set, then max interval is ignored -> never
			needCommit = false;
		} else {
			// timeout was set, so must wait till time reached.
			if ((time >= commitRequestTime) && !(getStopRequestState().isImmediateOrAbortStopRequested())) {
				// Time to commit reached!
				needCommit = true;
			}
		}
		return needCommit;
	}

	/**
	 * Level 0 needs only an open transaction; level 2 also needs an unhandled commit point. Any
	 * other level never requires a commit here. The capability is read again on each call.
	 */
	private boolean isCommitRequired() {
		boolean commitRequired = false;
		if (this.getCommitLevel() == 0) {
			// commit level is commit per transaction
			if (!isNewTransaction) { // did not start a new transaction
				// if on a commit point, then must commit.
				commitRequired = true;
			}

		} else if (this.getCommitLevel() == 2) {
			// commit level is commit per commit point
			if (!isNewTransaction && atUnhandledCommitPoint) { // did not start
																// a new transaction
																// and have not
																// yet committed.
				// if on a commit point, then must commit.
				commitRequired = true;
			}
		}
		return commitRequired;
	}

	private void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException {
		// decides whether or not to commit the current transaction in Kafka after a DML operation.
		// source commit messages are handled in processCommit(..) and not here
		assert (dmlOp.getFormalOpType() != OperationType.COMMIT);
		
		// The countdown starts at periodicCommitOperationThreshold and reaches the group threshold
		// at 0 or below. Example: a group size of 5 commits on the fifth DML.
		this.superTransactionOperationCounter--; // one less operation that needs to get rolled back
		this.atUnhandledCommitPoint = false;

		// By Java precedence this reads (commitLevel != 0 and CCID not zero) or bookmark null. On
		// that branch, with interim commits off, nothing is committed here and commits wait for
		// source commit operations.
		if (this.commitLevel != 0 && !dmlOp.isCcidZero() ||
			dmlOp.isBookmarkNull()) {
			if (this.interimCommitIsOn) {
				// do interim commits.
				this.interimOperationsCounter++;
				// Counts DMLs since the last interim commit. Example: a boundary of 100 commits on
				// the 100th DML, then the count restarts at 0.
				if (this.interimOperationsCounter<this.interimCommitBoundary) {
					// have not reached interimCommitBoundary, no need to commit yet.
					return;
				}

				// A null bookmark cannot be persisted, so the interim commit is skipped and the
				// count restarts. The warning is logged once per publisher proxy. The proxy is
				// used as the lock because other apply jobs share it.
				byte[] dmlOpBookmark = dmlOp.getBookmark();
				// If interim entry does not contain any scn (system dbs) then skip the interim commit event.
				if(dmlOpBookmark == null) // most likely this ccid is all zero: AXDB and system table??
				{
					numOfNullDmlOpBookmark++;
					atUnhandledCommitPoint = false;
					resetInterimCommitCount(); // reset the counter.

					synchronized (kafkaTargetPublisherProxy) {
						if ( kafkaTargetPublisherProxy.isInterimCommitIgnoredWarningLogged() == false) {
							EventLogger.logTargetEvent(EventType.W_INTERIM_COMMIT_IGNORED, null, null, kafkaTargetPublisherProxy.getSrcName(), getClass());
							kafkaTargetPublisherProxy.trackInterimCommitIgnoredWarningLogged();
						}
					}						
					return;
				}
				
				// current entry contains an scn (normal user table transaction)
				if (this.interimOperationsCounter != this.interimCommitBoundary) {	
					throw new AssertionError (
							"We should only commit when interimOperationsCounter = interimCommitBoundary");
				}

				this.resetInterimCommitCount(); // reset the counter.
				//must always wrap around commit per previos dml operation which have not yet been committed
				//hence has not been removed from the transactions buffer
				atUnhandledCommitPoint = true;
				currentTransactionInfo.setBookmark(dmlOp.getJournalNameForBookmark(), dmlOpBookmark);
				commitCurrentTransaction(); //TODO: should currentTransactionInfo can be null??? if yes and bm!=null add log/event 
			}
		} else {
			// every operation is a commit point.
			atUnhandledCommitPoint = true;
			// commit once the commit group size is reached
			if (isCommitGroupSizeThresholdReached() && (dmlOp.getBookmark() != null)) {
				// On this branch every DML is a commit point. A commit happens only when the group
				// countdown has reached zero and the operation carries a bookmark.
				currentTransactionInfo.setBookmark(dmlOp.getJournalNameForBookmark(), dmlOp.getBookmark());
				commitCurrentTransaction(); //TODO: should currentTransactionInfo can be null??? if yes and bm!=null add log/event 
			}
		}
	}
	
	/**
	 * Only moves the open transaction's bookmark forward; it never commits.
	 */
	private void processSubCommitOperation(TargetSubCommitOperation tscOp) {
		if (currentTransactionInfo != null) {
			currentTransactionInfo.setBookmark(tscOp.getJournalNameForBookmark(), tscOp.getBookmark());
		}
	}

	/**
	 * Shared sampling counter for saveLatencyRelatedInformation; it restarts at 0 on each sampled
	 * call.
	 */
	private int onlyCaptureOccasionalLatencyData = 0;

	@TsStatistic
	public int getLatency() {
		long latency;
		// latency is in seconds
		latency = (this.m_LastTransModificationTime - this.m_LastTransTime)/1000;

		// must prepare it for transport into an integer data type:
		// check that not in the negative.
		if (latency < 0) {
			latency = 0;
		}
		return (int) latency;
	}
	@TsStatistic
	public int getLatencyInMillis() {
		long latency;
		// latency is in milliseconds
		latency = (this.m_LastTransModificationTime - this.m_LastTransTime);

		// must prepare it for transport into an integer data type:
		// check that not in the negative.
		if (latency < 0) {
			latency = 0;
		}
		return (int) latency;
	}

	@Override
    @SuppressWarnings("unchecked")
    public void propertyChanged(
            TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue)
                throws TsPropertyChangeVetoedException {
		
        // newValue is expected as a Long in seconds, e.g. 30 becomes 30000 ms. The change affects
        // the next timer check; other properties are ignored.
        if(propertyDef == TsProperties.KAFKA_TARGET_APPLY_UPDATE_MIN_BOOKMARK_TIMEOUT_SECONDS) {
        	updateMinBookmarkTimeoutMillisec = ((Long)newValue) * 1000; 
        }
	}
}
