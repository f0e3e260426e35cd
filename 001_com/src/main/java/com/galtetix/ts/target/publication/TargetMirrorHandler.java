/*
 * Turns the row, commit, DDL and control messages of one mirroring subscription into target
 * operations and puts them on the pipeline head queue of the subscription controller. Most row
 * handlers follow the same steps: reset describe state, record the table id, update the
 * transaction-boundary flag, queue a force commit when pending table-state work exists at a commit
 * point, let the controller check table loads and spill drains, and then spill the message (table
 * LOADING) or build and queue an operation (table ACTIVE). Homogeneous DDL is waited for at once,
 * while add-column DDL is queued and waited for at the next commit. Change-table-state, load-ready
 * and load-ending messages move tables between INACTIVE, LOADING and ACTIVE. Copy and drop mapping
 * messages rewrite the metadata rows of a table mapping inside one metadata transaction.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlOrigin;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.data.operation.ddl.heterogeneous.AlterColumnDdlDeterminator;
import com.galtetix.ts.data.operation.ddl.heterogeneous.ColumnDdlAttributesHandler;
import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMatcher;
import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlColumnMetaInfo;
import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlStatementGenerator;
import com.galtetix.ts.data.operation.ddl.heterogeneous.DdlStatementGeneratorFactory;
import com.galtetix.ts.data.operation.ddl.heterogeneous.transformation.DdlImplicitTransformationCriteria;
import com.galtetix.ts.data.operation.ddl.heterogeneous.transformation.DdlImplicitTransformationFactory;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetMessageOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datatype.FastApplyStrategyRegistry;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineControllerFactory;
import com.galtetix.ts.engine.component.target.TargetSubscriptionBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetTableLoadControllerInterface;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.TargetMirrorMessageHandler;
import com.galtetix.ts.enginemsg.generated.ActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ClearMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.CommitMessageParser;
import com.galtetix.ts.enginemsg.generated.CopyMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlAddColumnMessageParser;
import com.galtetix.ts.enginemsg.generated.DeleteMessageParser;
import com.galtetix.ts.enginemsg.generated.DropMappingMessageParser;
import com.galtetix.ts.enginemsg.generated.EndActiveRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.InlineDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InlineUndescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.InsertMessageParser;
import com.galtetix.ts.enginemsg.generated.SendDdlMessageParser;
import com.galtetix.ts.enginemsg.generated.SubCommitMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLevelAuditMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingConfirmedMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.TxInfoMessageParser;
import com.galtetix.ts.enginemsg.generated.UpdateMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsMbrAssign;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSqlStatement;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsTranslation;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsAssignmentModel;
import com.galtetix.ts.metadata.model.TsColAssignModel;
import com.galtetix.ts.metadata.model.TsMbrAssignModel;
import com.galtetix.ts.metadata.model.TsSourcesModel;
import com.galtetix.ts.metadata.model.TsSqlStatementModel;
import com.galtetix.ts.metadata.model.TsSrcColumnsModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.metadata.model.TsTranslationModel;
import com.galtetix.ts.metadata.model.TsUserExitsModel;
import com.galtetix.ts.metadata.model.VersionModel;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.apply.ApplyConstsIF;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.FastApplyParameter;
import com.galtetix.ts.target.apply.FastApplyParams;
import com.galtetix.ts.target.apply.FastApplyStrategy;
import com.galtetix.ts.target.apply.FastApplyStrategyLookUp;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerJob;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.fastapply.GroupByTable;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-subscription counters and in-flight state shared across handler calls: the last table
 * id for fragment messages, bypass bookmark bookkeeping, the first-DDL flag and the heterogeneous
 * DDL operations still to be waited on. The public counters are plain longs incremented without
 * synchronization by the process methods.
 */
public class TargetMirrorHandler extends TargetReplicationHandler implements TargetMirrorMessageHandler, SubscriberConstsIF, FieldValueConstants, ApplyConstsIF {

	/**
	 * Incremented in processInsertOperation, so an insert that waits for LOB fragments is counted
	 * only when its last fragment has been recorded and the operation is finally queued.
	 */
	public long InsertsCounter = 0;
	/**
	 * Incremented in processUpdateOperation, so an update that waits for LOB fragments is counted
	 * only when it is finally queued after its last fragment.
	 */
	public long UpdatesCounter = 0;
	/**
	 * Incremented in processDeleteMessage after the delete wrapper has been queued.
	 */
	public long DeletesCounter = 0;
	/**
	 * Counts every queued clear, table-level audit, insert, update, delete and DDL operation.
	 * Commits, sub-commits, transaction hints, force commits and confirm-change-table-state
	 * operations do not add to it.
	 */
	public long NumberOfOperationsToApply = 0;
	public long NumberOfComplexUpdateOperations = 0;
	/**
	 * Incremented for inserts, updates and deletes whose mapping context is an audit assignment;
	 * table-level audit messages are counted only in NumberOfOperationsToApply.
	 */
	public long NumberOfAuditOperations = 0;
	
	/**
	 * Set by clear, audit, delete, insert and update handlers; column fragment messages carry no
	 * table id, so handleMirrorColumnFragmentMessage uses this value to find the mapping context
	 * of the row the fragment belongs to.
	 */
	private int lastReceivedTableId = 0;
	/**
	 * Stays false unless startPipeline sets it; while false, handleTxHintMessage drops every
	 * transaction hint message without queuing anything.
	 */
	private boolean allowHintMsg = false;
	/**
	 * In bypass-target mode, holds the bookmark of the most recent commit that followed no
	 * passed-on operation; it is set back to null by the first commit after an operation was
	 * passed on.
	 */
	private byte[] bypassTargetBookmark = null;
	/**
	 * Set to true when a clear, insert, update or delete is passed on to the target in bypass
	 * mode; the next commit consumes it by clearing both it and the stored bypass bookmark.
	 */
	private boolean bypassTargetNeedRealCommit = false;
	/**
	 * True until the first row message or DDL has been handled; its current value is passed to
	 * createDdlOperation, so only a DDL that arrives before any row or DDL message is marked as
	 * the first operation.
	 */
	private boolean isDDLFirstOperation = true;
	/**
	 * Zero means no image builder count was configured; the constructor replaces a remaining zero
	 * with the apply thread count.
	 */
	private int numImageBuilderThreads = 0;
	/**
	 * Defaults to a single apply thread; the constructor may raise it and startPipeline may force
	 * it back to 1 when parallel apply cannot be used.
	 */
	private int numApplyThreads = 1;
	/**
	 * Heterogeneous DDL operations that have been queued but not yet confirmed as applied;
	 * handleDdlsThatMayHaveBeenApplied waits for each of them on the next commit and then empties
	 * the list.
	 */
	private List<TargetOperationIf> ddlOperationsToBeApplied = new LinkedList<TargetOperationIf>();
	/**
	 * Receives all inline describe and undescribe messages, which this class forwards without
	 * further processing.
	 */
	private final TargetInlineDescribeHandler inlineDescribeHandler;
	
	/**
     * Constructor
     * 
     * @param aTargetPublisherProxy
     *            The target publication proxy
     */
	public TargetMirrorHandler(TargetPublisherProxy aTargetPublisherProxy) {
		// The superclass is initialised first because the remaining setup reads
		// targetPublisherProxy state through it.
		super(aTargetPublisherProxy);
		
		// Built once per handler and reused for every inline describe message of this
		// subscription.
		inlineDescribeHandler = new TargetInlineDescribeHandler(aTargetPublisherProxy);
		
		// this may contain data partially processed prior to a failure/restart if DATA stage
		UserExitProxy subscriptionUserExitProxy = aTargetPublisherProxy.getSubscriptionUserExitProxy();
		// A data-stage user exit may still hold rows from processing that stopped before a
		// restart, so they are discarded before any new message is handled.
		if (subscriptionUserExitProxy != null && subscriptionUserExitProxy.isDataStage()) {
			subscriptionUserExitProxy.clearAnyPreviousPartialDataForDataStage();
		}
      
        // determine the number of image builder threads and apply threads to use
        // check first for the number specified by an advanced subscription user exit
        numImageBuilderThreads = TsProperties.getTargetNumImageBuilderThreads();
        // An advanced subscription user exit takes precedence: when one is present the FastApply
        // strategy is not consulted at all.
        AdvancedSubscriptionUserExitIF advancedUE = aTargetPublisherProxy.getAdvancedSubscriptionUserExit();
        if (advancedUE != null) {
             // The user exit value replaces the property value even when it returns 0, in which
             // case the fallback at the end of the constructor applies.
             numImageBuilderThreads = advancedUE.numImageBuilderThreadsForMirror();
             // The apply thread count is taken from the user exit only when it uses the optimizer;
             // otherwise numApplyThreads keeps its default of 1.
             if (advancedUE.useOptimizer()) {
                 numApplyThreads = advancedUE.numAppliesForMirror();

                 // if txappliestrategy=groupbytable set to 4 image builders (specific to GroupByTable UE)
                 if ((advancedUE instanceof GroupByTable) && (numImageBuilderThreads == 0)) {
                     // Example: a GroupByTable exit that asks for the optimizer but returns 0
                     // image builders gets 4 builders here, so the final fallback to the apply
                     // thread count is not reached.
                     numImageBuilderThreads = 4;
                 }
             }
        }
        else {
             // Retrieve the number of image builders and apply threads using the FastApply strategy
             String subscriptionName = aTargetPublisherProxy.getSubscriptionName();
             // Without a user exit the thread counts come from the FastApply strategy stored in
             // the subscription's metadata row; a null strategy leaves the property value for
             // image builders and 1 apply thread.
             FastApplyStrategy strategy = getFastApplyStrategyForSubscription(subscriptionName,
                		 aTargetPublisherProxy.getMetadataModelDataChannel());
             if (strategy != null) {
                 FastApplyParameter[] parameters = strategy.getParams();
                 // Only the mirror apply thread and image builder parameters are read; any other
                 // strategy parameter is ignored. Example: a resolved property value of "3" for
                 // NUMBER_OF_MIRROR_APPLY_THREADS sets numApplyThreads to 3, while a value that is
                 // not a decimal integer makes parseInt throw NumberFormatException out of the
                 // constructor.
                 for (FastApplyParameter parameter : parameters) {
                     TsPropertyDef propertyDef = TsProperties.getPropertyForName(parameter.getPropertyName());
                     // Passing a typed null variable selects the getValueAsObjectAsIs overload
                     // that takes a DbTableName, without naming any particular table.
                     DbTableName nullTable = null;
                     // Parameters are compared by reference against the FastApplyParams constants.
                     if (parameter == FastApplyParams.NUMBER_OF_MIRROR_APPLY_THREADS) {
                             // Get the number of apply threads to use
                             numApplyThreads = Integer.parseInt(String.valueOf(TsProperties.getValueAsObjectAsIs(propertyDef,
                                        subscriptionName, nullTable)));
                     }
                     else if (parameter == FastApplyParams.NUMBER_OF_IMAGE_BUILDERS) {
                             // Get the number of image builders to use
                             numImageBuilderThreads = Integer.parseInt(String.valueOf(TsProperties.getValueAsObjectAsIs(propertyDef,
                                        subscriptionName, nullTable)));
                     }
                 }
             }
        }
        // Up to this point, the apply property comes from either advancedUE or FastApply.  Now
        // check for any override of that value via the debug property.
        int numApplyThreadsForTesting = TsProperties.getTargetNumMirrorApplyThreads();
        // The testing property overrides only when it is above 1; values of 0 or 1 leave the count
        // chosen above. Example: a user exit asking for 2 threads and a testing value of 4 yields
        // 4 apply threads.
        if (numApplyThreadsForTesting > 1) {
             numApplyThreads = numApplyThreadsForTesting;
        }
        // Example: with no image builder count configured and 3 apply threads, 3 image builders
        // are used, giving one builder per apply thread.
        if (numImageBuilderThreads == 0) {
             numImageBuilderThreads = numApplyThreads;
        }
    }
	
	
	
	/**
	 * Maps the FastApplyStrategy enum stored in the TsSources row of the subscription to a
	 * registered strategy, returning null for NO_STRATEGY. It reads the row returned by
	 * queryBySrcSysId directly, so a row must exist for the subscription name.
	 */
	private FastApplyStrategy getFastApplyStrategyForSubscription(String subscriptionName,
            MetadataModel model) {
        TsSourcesModel tsSources = model.getTsSourcesModel();
        TsSources row = tsSources.queryBySrcSysId(subscriptionName);
        FastApplyStrategy strategy;
        if (row.getFastapplystrategy() != TsSources.Fastapplystrategy.NO_STRATEGY) {
             // The enum value is first converted to a numeric strategy id because the registry is
             // searched by id.
             int strategyId = FastApplyStrategyLookUp.getStrategyId(row.getFastapplystrategy());                                                                                        
             strategy = FastApplyStrategyRegistry.getAllStrategies().getStrategyById(strategyId);
        }
        else {
             // default no use fast apply
             strategy = null;
        }

        return strategy;
   }


	/**
     * Start the pipeline for the PubSub.
     * 
     * @throws CriticalTargetReplicationException
     */
	@Override
	public void startPipeline() throws CriticalTargetReplicationException {
		// Starting an already running pipeline returns at once, so the parallel-apply checks below
		// run only when the pipeline is actually being started.
		if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()) {
            // the pipeline is already running, nothing to start
            return;
        }

		try {
		    // Parallel apply is considered only when more than one apply thread was configured;
		    // with a single thread the pipeline starts directly.
		    if (numApplyThreads > 1) {
	            // disable parallel apply if the mappings from this customer group are incompatible
	            // with these options
	            if (isUsingOptimizer()) {
	                // Every mapping context of the subscription is checked, because one
	                // incompatible mapping forces single-threaded apply for the whole pipeline.
	                HashMap<String,TargetMappingContext> allMappingContexts = targetPublisherProxy.getAllSubMappingContexts();
	                for(Map.Entry<String,TargetMappingContext> entry : allMappingContexts.entrySet()) {
	                    // The loop stops at the first incompatible mapping, so the disable event
	                    // is logged once even when several mappings are incompatible.
	                    if (!allowParallelPipeline(entry.getValue())) {
	                        numApplyThreads = 1;
	                        
	                        // if parallel apply is requested for the customer group, and we
                            // disable it, we should alert the customer
                            EventLogger.logTargetEvent(EventType.I_TARGET_DISABLE_PARALLEL_PIPELINE, null, null, targetPublisherProxy.getSrcName(), this.getClass());
	                        break;
	                    }
	                }

	                // Transaction hints are enabled here, only on the optimizer path, when the
	                // proxy has no apply optimizer set.
	                if (targetPublisherProxy.applyOptimizer == null) {
	                	allowHintMsg = true;
	                }
	            }
	            else {
                    // Without the optimizer the parallel request cannot be honoured, so the count
                    // is reduced to 1 and the same informational event as above is logged.
                    numApplyThreads = 1;
                    
                    // parallel apply was requested but is disabled without the optimizer, alert the customer
                    EventLogger.logTargetEvent(EventType.I_TARGET_DISABLE_PARALLEL_PIPELINE, null, null, targetPublisherProxy.getSrcName(), this.getClass());
	            }
	        }
	        
	        // The thread counts passed here are final for this start; getNumberOfApplyThreads
	        // reports the possibly reduced value afterwards.
	        targetPublisherProxy.getSubscriptionController().initializeAndStartPipeline(this, 
                      numImageBuilderThreads, numApplyThreads, false);
		}
		catch (CdcException e) {
            // Both startup failure types become a critical exception with the same event type; a
            // CdcException supplies its own localizable message, while an SQLException is
            // converted through TSUtils.
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[0], 
            		targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        }
        catch (SQLException e) {
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[0], 
            		targetPublisherProxy.getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
        }
	}
	
	
	/**
	 * Queues transaction hint messages as signal operations, but only when startPipeline enabled
	 * hints for this pipeline.
	 */
	@Override
	public void handleTxHintMessage(TxInfoMessageParser message)
	throws CriticalTargetReplicationException {
        // After an immediate or abort shutdown request, incoming messages are dropped; most
        // handlers here start with this check.
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        // send the hint only if hint messages are allowed for this pipeline
        if (allowHintMsg) {
        	// A hint sits inside a transaction, so the controller is told it is not at a
        	// transaction boundary before the signal is queued.
        	targetPublisherProxy.getSubscriptionController().setAtTxnBoundary(false);
        	
        	// The hint message itself is carried by a TRANSACTION_HINT signal operation so that
        	// pipeline stages can read it.
        	TargetOperationIf operation = TargetOperationFactory.createSignalOperation(
                      OperationType.TRANSACTION_HINT, message, 
                      true, targetPublisherProxy, true);
               
        	// Signal operations are queued with both flags false, as row DML and commits are.
        	targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(
        			operation, false, false);
		}
    }


	/**
     * Process a <code>ClearMessage</code> from the communications layer and deal
     * with any data which may be in the message.
     * 
     * @param message
     *            clear data from a source record
     * 
     * @throws TargetReplicationException
     * 
     */
	@Override
	public void handleClearMessage(ClearMessageParser message)
			throws TargetReplicationException {
		
		// Any row message ends heterogeneous DDL describe processing; these resets happen before
		// the shutdown check, so they take effect even when the message is then dropped.
		targetPublisherProxy.setProcessingDescribeForHeterogeneousDdl(false);
		targetPublisherProxy.unsetDescribeHandler();
		isDDLFirstOperation = false;
		
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
		// The long table identifier is narrowed to int, the type used for mapping context lookups.
		int passedTableId = (int) message.getTableIdentifier();
		
		traceTableId(passedTableId);
		
        // Remembered so that column fragment messages that follow can be matched to this table.
        lastReceivedTableId = passedTableId;

        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableId);
        
        // In bypass-target mode, index 2 of the row-level action array governs clears; an 'N'
        // drops the clear before any boundary or load bookkeeping and does not mark a real commit
        // as needed.
        if (bypassTarget) {
            if (mappingContext.getRowLevelActionArr()[2] == 'N') {
                // no need to send CLEAR to target
              return;
            }
            
            // we sent something to the target, so
            // we may need to send commit in next commit msg
            bypassTargetNeedRealCommit = true;
        }

        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        
        // determine if current CLEAR represents a commit point
        boolean atCommitPoint = targetPublisherProxy.isAtTransactionBoundary(message);
        
        subController.setAtTxnBoundary(atCommitPoint);
        
        // A force commit is needed only at a commit point and only when some table-state
        // confirmation, load-ready signal or spill stop is pending. It is queued before the
        // current clear, so operations queued earlier are committed before the pending table-state
        // work is processed.
        if (atCommitPoint && (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0)) {
            // received change table state message for at least one table,
            // send a force commit operation to the target pipeline so that 
            // any previously received operations are flushed
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            subController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
            subController.processConfirmChangeTableStateOps();
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source thereby starting a load on the target
        subController.checkStatusAllTableLoads(atCommitPoint);
        
        // check if any spilled operations can be applied to the target
        subController.checkStatusAllTableDrains(atCommitPoint);
        
        // The state is read twice: a LOADING table spills the message for later draining, an
        // ACTIVE table applies it now, and an INACTIVE table matches neither branch, so the
        // message is dropped.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processClearMessage(message, subController, true, mappingContext);
        }
	}
	
	/**
	 * Builds a CLEAR operation for the given mapping and queues it; handleClearMessage calls it
	 * with storeBookmark true, and the public signature lets other callers choose storeBookmark
	 * and pass their own controller.
	 */
	public void processClearMessage(ClearMessageParser message, 
                                     TargetSubscriptionController subController, 
                                     boolean storeBookmark, 
                                     TargetMappingContext tableMappingContext) 
    throws TargetReplicationException {

        TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(
                OperationType.CLEAR, message, tableMappingContext,
                targetPublisherProxy, storeBookmark);
        
        // Each operation kind passes its own two-letter code here: CR for clear, DL for delete, PT
        // for insert and UB for update, while table-level audits pass null.
        subController.setJcfVariablesAndExtractFromMessage(operation, message, "CR");
        // Clears are queued with the second flag true, as audits and DDL are, while row DML,
        // commits and signals are queued with false.
        subController.putEntryInPipelineHeadOutputQueue(operation, true, false);
        
        // clears are counted as operations to apply
        NumberOfOperationsToApply++;
   }


	/**
	 * Process a TableLevelAuditMessage.
	 *
	 */	
	@Override
	public void handleTableLevelAuditMessage(TableLevelAuditMessageParser message) 
    throws CriticalTargetReplicationException {

        // Unlike the row DML handlers, this one does not reset describe state or the first-DDL
        // flag, does no bypass-target check and does not trace the table id.
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // The table id is recorded so that column fragment messages can resolve it, just as for
        // DML rows.
        int passedTableId = (int) message.getTableIdentifier();
        
        lastReceivedTableId = passedTableId;
        
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableId);
        
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        
        // determine if current message represents a commit point
        boolean atCommitPoint = targetPublisherProxy.isAtTransactionBoundary(message);
        
        subController.setAtTxnBoundary(atCommitPoint);
        
        // Same force commit rule as for row messages: pending table-state work is flushed only
        // when this audit falls on a commit point.
        if (atCommitPoint && (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0)) {
            // received change table state message for at least one table,
            // send a force commit operation to the target pipeline so that 
            // any previously received operations are flushed
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            subController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
            subController.processConfirmChangeTableStateOps();
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source thereby starting a load on the target
        subController.checkStatusAllTableLoads(atCommitPoint);
        
        // check if any spilled operations can be applied to the target
        subController.checkStatusAllTableDrains(atCommitPoint);
        
        // LOADING tables spill the audit, ACTIVE tables apply it, and INACTIVE tables drop it.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processTableLevelAuditMessage(message, subController, true, mappingContext);
        }
    }
	
    /**
     * Queues an AUDIT operation for the given mapping; unlike the other process methods it
     * declares no checked exception.
     */
    public void processTableLevelAuditMessage(TableLevelAuditMessageParser message, 
                                               TargetSubscriptionController subController, 
                                               boolean storeBookmark, 
                                               TargetMappingContext tableMappingContext) {

        TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(
                OperationType.AUDIT, message, 
                tableMappingContext, targetPublisherProxy, storeBookmark);

        // No operation code is passed for audits, unlike the CR, DL, PT and UB codes of the other
        // row operations.
        subController.setJcfVariablesAndExtractFromMessage(operation, message, null);
        
        subController.putEntryInPipelineHeadOutputQueue(operation, true, false);
        
        // audits are counted as operations to apply
        NumberOfOperationsToApply++;
    }
	
	

	
	
	/**
     * Process a <code>CommitMessage</code> from the communications layer
     * 
     * @param message
     * 
     */
	@Override
	public void handleCommitMessage(CommitMessageParser message) 
    throws TargetReplicationException {

        // Commits received after an immediate or abort shutdown are dropped, so nothing below
        // runs.
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        // Bypass bookkeeping example: after a passed-on insert, this commit clears the stored
        // bookmark and the need flag; a later commit with nothing passed on and a non-empty
        // bookmark stores that bookmark. A commit without a usable bookmark keeps the previous
        // value.
        if (bypassTarget) {
            if (bypassTargetNeedRealCommit) {
                // we sent some operations to the target since the last commit,
                // so let timestamp be set again, so we
                // get a complete cycle
                bypassTargetBookmark = null;
                bypassTargetNeedRealCommit = false;
            }
            else if (message.isBookmarkAvailable() && message.getBookmarkRawLength() > 0) {
                byte[] thisCommitBookmark = message.getBookmark();
                bypassTargetBookmark = thisCommitBookmark;
            }
        }
        
        // The force commit decision is taken before processCommitMessage queues the commit, from
        // the same three pending counts that the row handlers check.
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        boolean forceCommit = false;
        // With forceCommit true, the commit operation commits at once so that loading tables can
        // signal readiness and spills can stop at this point.
        if (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0) {
            // received change table state message for at least one table,
            // set force commit true so that all current tables in LOADING state
            // can send TABLE_LOAD_TARGET_READY_MESSAGE back to source, and so that
            // any tables which need to stop spilling after current commit can do so
            forceCommit = true;
        }
        
        // send commit to target
        processCommitMessage(message, subController, true, forceCommit);
        
        // wait for any heterogeneous ddl queued before this commit to be applied
        handleDdlsThatMayHaveBeenApplied(subController);
        
        // finish processing change table state ops on current commit
        subController.processConfirmChangeTableStateOps();
        
        // Every spill queue receives the commit, and this happens after pending confirmations are
        // processed and before load and drain status checks, so spilled rows keep their source
        // transaction boundaries.
        if (subController.spillQueuesExist()) {
            subController.addCommitMessageToAllSpillQueues(message);
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source thereby starting a load on the target
        subController.checkStatusAllTableLoads(true);
        
        // mirror always tags spilled operations onto the commit message from the source
        // thus, must always check drain status
        subController.checkStatusAllTableDrains(true);
	}

	/**
	 * Runs on each commit; when heterogeneous DDL is pending it flushes the head queue, turns
	 * describe handling back on and waits for each DDL in queue order before emptying the list. If
	 * a shutdown is requested during the wait, waitForDdlToBeApplied returns early and the list is
	 * still cleared.
	 */
	private void handleDdlsThatMayHaveBeenApplied(TargetSubscriptionController subController) throws TargetReplicationException {
        if (!ddlOperationsToBeApplied.isEmpty()) {
            // flush messages so that DDL is applied and we can check for successful completion
            subController.flushPipelineHeadOutputQueue(true);
            // restore describe handler
            boolean needDescribe = true;
            targetPublisherProxy.setDescribeHandler();
            targetPublisherProxy.setProcessingDescribeForHeterogeneousDdl(needDescribe);
            
            // wait for each queued ddl to be applied
            for (TargetOperationIf ddlOp : ddlOperationsToBeApplied) {
                // Waiting happens after the flush, because unflushed DDL could never be reported
                // as applied.
                waitForDdlToBeApplied(ddlOp);
            } 
            
            ddlOperationsToBeApplied.clear();
        }
    }

	/**
	 * Builds the commit operation, marks the controller as at a transaction boundary and resets
	 * its first-DML-or-clear flag so the next transaction starts fresh. handleCommitMessage passes
	 * storeBookmark true and its own forceCommit decision.
	 */
	public void processCommitMessage(CommitMessageParser message, 
                                      TargetSubscriptionController subController,
                                      boolean storeBookmark, boolean forceCommit) {

        TargetOperationIf operation = TargetOperationFactory.createCommitOperation(message, true,
                targetPublisherProxy, storeBookmark, forceCommit);
        
        subController.setAtTxnBoundary(true);
        subController.setFirstDmlOrClearOpInTxnNotSeenYet(true);
        // The commit is queued with both flags false, unlike clears, audits and DDL.
        subController.putEntryInPipelineHeadOutputQueue(operation, false, false);
    }
		
	
	/**
	 * Queues a sub-commit operation; unlike handleCommitMessage it does not touch bypass state,
	 * pending DDL, table-state confirmations, spill queues or load and drain checks.
	 */
	@Override
	public void handleSubCommitMessage(SubCommitMessageParser message) 
    throws TargetReplicationException {

        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        // a sub-commit cannot be a commit point
        targetPublisherProxy.getSubscriptionController().setAtTxnBoundary(false);
        
        // Sub-commits are always created with the first and last flags true and the current proxy.
        TargetOperationIf operation = TargetOperationFactory.createSubCommitOperation(
                message, true, targetPublisherProxy, true);
               
        targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation,
                false, false);
    }	
	
	
	@Override
	public void handleDeleteMessage(DeleteMessageParser message)
			throws TargetReplicationException {
		
		// Resets describe handling and the first-DDL flag before the shutdown check, as the clear,
		// insert and update handlers do.
		targetPublisherProxy.setProcessingDescribeForHeterogeneousDdl(false);
		targetPublisherProxy.unsetDescribeHandler();
		isDDLFirstOperation = false;
		
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        int passedTableId = (int) message.getTableIdentifier();
        
        traceTableId(passedTableId);
        
        lastReceivedTableId = passedTableId;
        
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableId);
        
        if (bypassTarget) {
            // Index 4 of the row-level action array governs deletes in bypass-target mode; an 'N'
            // drops the delete before any boundary, load or drain bookkeeping.
            if (mappingContext.getRowLevelActionArr()[4] == 'N') {
                // no need to send delete operation to target
                return;
            }
            // we sent something to the target, so
            // we may need to send commit in next commit msg
            bypassTargetNeedRealCommit = true;
         }
        
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        
        // determine if current delete represents a commit point
        boolean atCommitPoint = targetPublisherProxy.isAtTransactionBoundary(message);
        
        subController.setAtTxnBoundary(atCommitPoint);
        
        // Pending table-state work is flushed ahead of this delete only when it falls on a commit
        // point.
        if (atCommitPoint && (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0)) {
            // received change table state message for at least one table,
            // send a force commit operation to the target pipeline so that 
            // any previously received operations are flushed
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            subController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
            subController.processConfirmChangeTableStateOps();
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source thereby starting a load on the target
        subController.checkStatusAllTableLoads(atCommitPoint);
        
        // check if any spilled operations can be applied to the target
        subController.checkStatusAllTableDrains(atCommitPoint);
        
        // LOADING tables spill the delete, ACTIVE tables apply it, and INACTIVE tables drop it.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processDeleteMessage(message, subController, true, mappingContext);
        }
    }
		
		
    /**
     * Wraps the DELETE operation in a message operation that keeps the original message, checks
     * that the row carries no LOB fragments, and queues the wrapper. DeletesCounter and
     * NumberOfOperationsToApply grow by one per queued delete.
     */
    public void processDeleteMessage(DeleteMessageParser message, 
                                      TargetSubscriptionController subController,
                                     boolean storeBookmark, 
                                     TargetMappingContext tableMappingContext) throws TargetReplicationException {

        TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(
                OperationType.DELETE, message, tableMappingContext,
                targetPublisherProxy, storeBookmark);
        // The wrapper, not the bare operation, is what goes into the queue; the mapping context
        // and JCF values are set on the inner operation.
        TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);
        // check how many fragments there are
        int numFragmentedLobColumns = countFragmentedLobColumns(message, operation);
        // A delete with fragments raises AssertionError, an Error that handlers catching
        // TargetReplicationException do not intercept.
        if (numFragmentedLobColumns != 0) {
            // there should be no fragments for delete operation
            throw new AssertionError("There should never be any LOB fragments for DELETE.");
        }
        subController.setJcfVariablesAndExtractFromMessage(operation, message, "DL");
        // Audit mappings are counted separately in addition to the delete counter.
        if (operation.getTargetMappingContext().isAuditAssignment()) {
            NumberOfAuditOperations++;
        }
        subController.putEntryInPipelineHeadOutputQueue(messageOp, false, false);
        DeletesCounter++;
        NumberOfOperationsToApply++;
    }
		
	

	/**
	 * Process an <code>InsertMessage</code> from the communications layer and
	 * deal with any data which may be in the message.
	 * 
	 * @param message
	 * 
	 * 
	 */
	@Override
	public void handleInsertMessage(InsertMessageParser message) 
		throws TargetReplicationException {
		
		// Resets describe handling and the first-DDL flag before the shutdown check, as the other
		// DML handlers do.
		targetPublisherProxy.setProcessingDescribeForHeterogeneousDdl(false);
		targetPublisherProxy.unsetDescribeHandler();
		isDDLFirstOperation = false;
		
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        int passedTableId = (int) message.getTableIdentifier();
        
        traceTableId(passedTableId);
        
        lastReceivedTableId = passedTableId;
        
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableId);
        
        if (bypassTarget) {
            // Index 3 of the row-level action array governs inserts in bypass-target mode; an 'N'
            // drops the insert before any boundary, load or drain bookkeeping.
            if (mappingContext.getRowLevelActionArr()[3] == 'N') {
                // no need to send insert operation to target
                return;
            }
            // we sent something to the target, so
            // we may need to send commit in next commit msg
            bypassTargetNeedRealCommit = true;
         }
        
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        
        // determine if we are at a commit point
        boolean atCommitPoint = targetPublisherProxy.isAtTransactionBoundary(message);
        
        subController.setAtTxnBoundary(atCommitPoint);
        
        // Pending table-state work is flushed ahead of this insert only when it falls on a commit
        // point.
        if (atCommitPoint && (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0)) {
            // received change table state message for at least one table,
            // send a force commit operation to the target pipeline so that 
            // any previously received operations are flushed
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            subController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
            subController.processConfirmChangeTableStateOps();
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source thereby starting a load on the target
        subController.checkStatusAllTableLoads(atCommitPoint);
        
        // check if any spilled operations can be applied to the target
        subController.checkStatusAllTableDrains(atCommitPoint);
        
        // LOADING tables spill the insert, ACTIVE tables apply it, and INACTIVE tables drop it.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processInsertMessage(message, subController, true, mappingContext);
        }
    }
		
	/**
	 * Builds the INSERT operation and its message wrapper. A row with no fragmented LOB columns is
	 * queued at once; otherwise the wrapper becomes the single pending operation in the controller
	 * and is queued by processMirrorColumnFragmentMessage once the fragment count reaches zero.
	 */
	public void processInsertMessage(InsertMessageParser message, 
                                      TargetSubscriptionController subController,
                                      boolean storeBookmark, 
                                      TargetMappingContext tableMappingContext) throws TargetReplicationException {
        TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(
                OperationType.INSERT, message, tableMappingContext,
                targetPublisherProxy, storeBookmark);
        TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);
        // The PT code and JCF values are set before the fragment count is taken, so they are
        // already present when a deferred insert is finally queued.
        subController.setJcfVariablesAndExtractFromMessage(operation, message, "PT");
        // check if we need to wait for LOB fragments
        int numFragmentedLobColumns = countFragmentedLobColumns(message, operation);
        if (numFragmentedLobColumns == 0) {
            // this row has no fragmented LOBs, so we can go ahead and
            // buffer the operation immediately
            processInsertOperation(messageOp, subController);
        }
        else {
            // we must wait for LOB fragments
            // record it as the current insert/update on which we are waiting for LOB fragments
            subController.setFragmentCorrespondingInsertOrUpdateOp(messageOp);
            // Clearing the error flag lets the fragments of this new row be processed even if the
            // previous row's fragment handling failed.
            subController.setFragmentErrorHasOccurred(false);
        }
    }

    /**
     * Shared by the immediate path and the last-fragment path, so the counters and the audit count
     * change only when the insert is actually queued.
     */
    private void processInsertOperation(TargetOperationIf operation, TargetSubscriptionController subController) throws TargetReplicationException {
        if (operation.getTargetMappingContext().isAuditAssignment()) {
            NumberOfAuditOperations++;
        }
        subController.putEntryInPipelineHeadOutputQueue(operation, false, false);
        InsertsCounter++;
        NumberOfOperationsToApply++;
    }
	
	
    
	/**
	 * Remove the parsing complexities associated with the <code>UpdateMessage</code>
	 * as it is exposed to the <code>Subscription</code>.
	 * 
	 * @param message
	 * @throws TargetReplicationException
	 * 
	 */
	@Override
	public void handleUpdateMessage(UpdateMessageParser message)
			throws TargetReplicationException {
		
		// Resets describe handling and the first-DDL flag before the shutdown check, as the other
		// DML handlers do.
		targetPublisherProxy.setProcessingDescribeForHeterogeneousDdl(false);
		targetPublisherProxy.unsetDescribeHandler();
		isDDLFirstOperation = false;
		
		if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        int passedTableId = (int) message.getTableIdentifier();
        traceTableId(passedTableId);
        lastReceivedTableId = passedTableId;
        
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableId);
        
        if (bypassTarget) {
            // Index 5 of the row-level action array governs updates in bypass-target mode; an 'N'
            // drops the update before any boundary, load or drain bookkeeping.
            if (mappingContext.getRowLevelActionArr()[5] == 'N') {
                // no need to send update operation to target
                return;
            }
            // we sent something to the target, so
            // we may need to send commit in next commit msg
            bypassTargetNeedRealCommit = true;
        }
        
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        
        // determine whether current update represents a commit point
        boolean atCommitPoint = targetPublisherProxy.isAtTransactionBoundary(message);
        
        subController.setAtTxnBoundary(atCommitPoint);
        
        // Pending table-state work is flushed ahead of this update only when it falls on a commit
        // point.
        if (atCommitPoint && (subController.getConfirmChangeTableStateOpList().size() > 0 
                || subController.getNumLoadsSendReadyNextCommit() > 0
                || subController.getNumSpillsStopSpillingNextCommit() > 0)) {
            // received change table state message for at least one table,
            // send a force commit operation to the target pipeline so that 
            // any previously received operations are flushed
            TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
            subController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
            subController.processConfirmChangeTableStateOps();
        }
        
        // check if, for any table in LOADING state, we can send a TABLE_LOAD_TARGET_READY_MESSAGE
        // back to the source table thereby starting a load on the target
        subController.checkStatusAllTableLoads(atCommitPoint);
        
        // check if any spilled operations can be applied to the target
        subController.checkStatusAllTableDrains(atCommitPoint);
        
        // LOADING tables spill the update, ACTIVE tables apply it, and INACTIVE tables drop it.
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processUpdateMessage(message, subController, true, mappingContext);
        }
	}

    /**
     * Same flow as processInsertMessage with UPDATE and the UB code: queue at once without
     * fragmented LOBs, or park the wrapper in the controller until its last fragment arrives.
     */
    public void processUpdateMessage(UpdateMessageParser message, 
                                      TargetSubscriptionController subController,
                                      boolean storeBookmark, 
                                      TargetMappingContext tableMappingContext) throws TargetReplicationException {

        TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(
                OperationType.UPDATE, message, tableMappingContext,
                targetPublisherProxy, storeBookmark);
        TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);
        subController.setJcfVariablesAndExtractFromMessage(operation, message, "UB");
        // check if we need to wait for LOB fragments
        int numFragmentedLobColumns = countFragmentedLobColumns(message, operation);
        if (numFragmentedLobColumns == 0) {
            // this row has no fragmented LOBs, so we can go ahead and
            // buffer the operation immediately
            processUpdateOperation(messageOp, subController);
        }
        else {
            // we must wait for LOB fragments
            // make it the current insert/update on which we are waiting for LOB fragments
            subController.setFragmentCorrespondingInsertOrUpdateOp(messageOp);
            // Resetting the error flag separates this row from a failed fragment sequence of an
            // earlier row.
            subController.setFragmentErrorHasOccurred(false);
        }
    }

    /**
     * Shared by the immediate and last-fragment paths, so UpdatesCounter counts each update once,
     * at the moment it is queued.
     */
    private void processUpdateOperation(TargetOperationIf operation, TargetSubscriptionController subController) throws TargetReplicationException {
        if (operation.getTargetMappingContext().isAuditAssignment()) {
            NumberOfAuditOperations++;
        }
        subController.putEntryInPipelineHeadOutputQueue(operation, false, false);
        UpdatesCounter++;
        NumberOfOperationsToApply++;
    }
	
	
	/* 
	 * The last received tableid is remembered in lastReceivedTableId because
	 * the value is not part of the column message.
	 */
	@Override
	public void handleMirrorColumnFragmentMessage(ColumnFragmentMessageParser message)
	throws TargetReplicationException {
		// Fragments carry no table id and do not change the transaction boundary, bypass state or
		// describe state; they only follow the row they belong to.
		if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
		
		// we are processing a fragment that arrives after the corresponding insert/update message
		TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(lastReceivedTableId);
		
		TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
		
		// Fragments take the same spill-or-apply path as their row, based on the table state
		// looked up through lastReceivedTableId.
		if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            subController.addMessageToSpillQueue(message, mappingContext);
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.ACTIVE) {
            processMirrorColumnFragmentMessage(message, subController);
        }
    }


    /**
     * Adds one LOB fragment to the insert or update parked in the controller and queues that
     * operation once no fragmented LOBs remain. The pending operation is assumed to be the
     * TargetMessageOperation wrapper set by processInsertMessage or processUpdateMessage.
     */
    public void processMirrorColumnFragmentMessage(ColumnFragmentMessageParser message, TargetSubscriptionController subController) throws TargetReplicationException {

        // After a failure on one fragment, the remaining fragments of the same row return here
        // without touching the pending operation.
        if (subController.getFragmentErrorHasOccurred()) {
            // if an error has already occurred for this fragment,
            // we will have ignored all other messages for this row,
            // and must ignore the remaining data from this row
            return;
        }
        
        TargetOperationIf correspondingInsertOrUpdateOp = subController
            .getFragmentCorrespondingInsertOrUpdateOp();
        // The request tag of the original row message is compared with the fragment id; a mismatch
        // is only traced and the fragment is still recorded.
        int baseMessageRequestTag = ((TargetMessageOperation)correspondingInsertOrUpdateOp).getBaseMessage().getRequestTag();
        if (message.getMessageId() == EngineMessageId.COLUMN_FRAGMENT_ID) {
         // Test the fragment id
         if (baseMessageRequestTag != message.getFragmentId()) {
             Trace.traceAlways(
                     "unhandled column fragment message: fragment id of "
                             + message.getFragmentId()
                             + " does not match message tag of "
                             + baseMessageRequestTag
                             + " for mirror record message.  "
                             + "The operation type is : "
                             + correspondingInsertOrUpdateOp.getApplyOperationType().toString());
         }
        }
        // assume that an error will occur for this fragment,
        // and reset this at the end of this method if no error occurred
        subController.setFragmentErrorHasOccurred(true);
        
        // record the data of this fragment in the corresponding operation
        try {
            ((TargetDataManipulationOperation)((TargetMessageOperation)correspondingInsertOrUpdateOp)
            .getBaseOperation()).recordInsertFragment(message);
        }
        catch (InternalIOException e) {
            // An InternalIOException is reported through the CdcException it wraps, while an
            // IOException is converted through TSUtils.
            throw TargetReplicationException.createTargetReplicationException(
                    targetPublisherProxy.shouldStopMirroringOnError(), EventType.E_EXCEPTION, null,
                    targetPublisherProxy.getSubscriptionName(), e.getCdcException(), e.getCdcException()
                            .getLocalizableMessage());
        }
        catch (IOException e) {
            throw TargetReplicationException.createTargetReplicationException(
                    targetPublisherProxy.shouldStopMirroringOnError(), EventType.E_EXCEPTION, null,
                    targetPublisherProxy.getSubscriptionName(), e, TSUtils
                            .getLocalizableExceptionMessage(e));
        }
        catch (SQLException e) {
            // SQL failures also pass the proxy's expected error list, which the other two cases do
            // not.
            throw TargetReplicationException.createTargetReplicationException(
                    targetPublisherProxy.shouldStopMirroringOnError(), targetPublisherProxy
                            .getExpectedErrorList(), EventType.E_EXCEPTION, null,
                    targetPublisherProxy.getSubscriptionName(), e,
                    DirectApplyException.createLocalizableErrorMessage(e));
        }
        // The operation is queued only when getNumberOfFragmentedLobs reports zero; until then it
        // stays parked in the controller.
        int numFragmentedLobs = ((TargetDataManipulationOperation)((TargetMessageOperation)correspondingInsertOrUpdateOp)
                .getBaseOperation()).getNumberOfFragmentedLobs();
        if (numFragmentedLobs == 0) {
            // if there are no more outstanding fragments,
            // then we can now queue the operation
            // this has to be an insert or an update
            if (correspondingInsertOrUpdateOp.getApplyOperationType() == OperationType.INSERT) {
                processInsertOperation(correspondingInsertOrUpdateOp, subController);
            } else {
                processUpdateOperation(correspondingInsertOrUpdateOp, subController);
            }
        }
        // since no errors have thrown we get here
        subController.setFragmentErrorHasOccurred(false);
    }
    
	
	/**
	 * Reports the source name of the proxy as the name of this publication.
	 */
	public String getPubSubName() {
		
		return targetPublisherProxy.getSrcName();
		
	}
	
	/***********************************************************************
	 * 
	 * Method: handleDDLMessage Description: apply the DDL of the message to
	 * the target DBMS and clear the cached target metadata of the table.
	 * 
	 * Parameters: SendDDLMessageParser message
	 * 
	 * Returns: none
	 * 
	 * Throws: TargetReplicationException
	 * 
	 * ***********************************************************************
	 */
	@Override
	public void handleDDLMessage(SendDdlMessageParser message) throws TargetReplicationException {
        // DDL arriving after an immediate or abort shutdown request is dropped.
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        // Every string field is decoded with the message encoding scheme derived from the
        // conversation encoding.
        EncodingScheme encoding = targetPublisherProxy.getReplicationSession().getConversationEncodingScheme();
        TsDdlEntryType ddlEntryType = TsDdlEntryType.fromString(message.getDdlEntryType(targetPublisherProxy.getMessageEncodingScheme(encoding)));
        // A missing target-actions field is passed as 0.
        long targetActions = message.isTargetActionsAvailable() ? message.getTargetActions() : 0;
        String ddlDefaultSchema = message.getDdlDefaultSchema(targetPublisherProxy.getMessageEncodingScheme(encoding));
        String[] ddlStatementStrs = message.getDdlStatement(targetPublisherProxy.getMessageEncodingScheme(encoding));
        String ddlTableSchema = message.getDdlTableSchema(targetPublisherProxy.getMessageEncodingScheme(encoding));
        String ddlTableName = message.getDdlTableName(targetPublisherProxy.getMessageEncodingScheme(encoding));
        TsDdlStatementTypes ddlStatementType = TsDdlStatementTypes.fromInt(message.getDdlStatementType());
        long ddlTimestamp = message.getDdlTimestamp();
	  
        // The mapping context can be null when the DDL names a table without a mapping; such DDL
        // is still applied.
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContextIfExists(ddlTableSchema, ddlTableName);
        if (mappingContext != null) {
            // DDL for an inactive table is ignored entirely, with no event logged and no metadata
            // cleared.
            if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.INACTIVE) {
                // ignore the ddl, this table is inactive
                return;
            }
            // DDL for a loading table aborts that table's load and drain with the DDL reason, and
            // the DDL itself is not applied.
            if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
                // if a DDL message is received for a table in a LOADING state, we abort the load
                TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
                subController.stopAbortTableLoadDrain(mappingContext.getReportTableId(), true,
                        TargetSubscriptionController.TableLoadAbortReason.DDL);
                return;
            }
        } 
        
        // a ddl message is not a transaction boundary
        targetPublisherProxy.getSubscriptionController().setAtTxnBoundary(false);
        
        // isDDLFirstOperation is true here only when no row message or earlier DDL has been
        // handled by this handler.
        TargetOperationIf operation = TargetOperationFactory.createDdlOperation(
            message,
            encoding,
            targetPublisherProxy,
            isDDLFirstOperation,
            targetActions,
            ddlDefaultSchema,
            ddlStatementStrs,
            ddlTableSchema,
            ddlTableName,
            ddlStatementType,
            ddlTimestamp,
            ddlEntryType,
            true
        );
        
        // The cast relies on createDdlOperation returning a TargetReplicatedDDLTextOperation,
        // which also supplies the table name and the single statement text used below.
        DbTableName dbTableName = ((TargetReplicatedDDLTextOperation) operation).getDbTableName();
        String ddlStatementString = ((TargetReplicatedDDLTextOperation) operation).toOneStatement();
        
        // DDL is refused with a NecessityException while the running pipeline is refreshing a
        // table.
        if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped() &&
            targetPublisherProxy.getSubscriptionController().isRefreshing()) {
            throw new NecessityException("A DDL " + ddlStatementString + " for table " + 
                    dbTableName + " was received after start table refresh message was received.");
        }
        
        // The event with the product name, table and statement text is logged before the DDL is
        // applied.
        EventLogger.logTargetEvent(EventType.I_APPLY_DDL, new String[]{
                TransformationServerProduct.getProductName(),
                dbTableName.toString(),
                ddlStatementString
            }, null, targetPublisherProxy.getSrcName(), this.getClass());
        
        // A structural refresh gets a generated DROP TABLE batch inserted into the operation and
        // is applied in a started pipeline, which is stopped again once the DDL has been applied.
        if (ddlEntryType.isStructuralRefresh()) {
            insertFirstDropTableDdl(message, encoding, operation);
            startPipeline(); // pipeline will be shutdown after operation is processed
            processHomogeneousDdlOperation(operation);
            stopPipeline();
        } else {
            // Regular DDL is applied synchronously: the handler blocks until the operation reports
            // itself as applied or a shutdown is requested.
            processHomogeneousDdlOperation(operation);
        }
        

        // After the DDL is applied, cached target metadata for the table is cleared and the
        // metadata channel is committed.
        TsSourceMetadata sourceMetadata = new TsSourceMetadata(targetPublisherProxy.getSrcID());
        sourceMetadata.clearTargetMetadata(targetPublisherProxy.getSubscriptionName(),
            dbTableName, targetPublisherProxy.getMetadataModelDataChannel());
        targetPublisherProxy.getMetadataModelDataChannel().commit();
        
        // From here on, later DDL is no longer marked as the first operation.
        isDDLFirstOperation = false;   
    } 
    
    /**
     * Queues a DDL operation with both flags true, counts it and blocks until it is applied.
     */
    private void processHomogeneousDdlOperation(TargetOperationIf operation) throws TargetReplicationException {
        targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation, 
            true, true);
        NumberOfOperationsToApply++;
        waitForDdlToBeApplied(operation);
    }
    
    /**
     * Queues add-column DDL the same way but adds it to ddlOperationsToBeApplied instead of
     * waiting, so the wait happens in handleDdlsThatMayHaveBeenApplied on the next commit.
     */
    private void processHeterogeneousDdlOperation(TargetOperationIf operation) throws TargetReplicationException {
        targetPublisherProxy.getSubscriptionController().putEntryInPipelineHeadOutputQueue(operation, 
            true, true);
        NumberOfOperationsToApply++;
        ddlOperationsToBeApplied.add(operation);
        // wait for heterogeneous ddl to be applied until we have
        // received a commit message
        // see handleCommitMessage
    }    
    
    /**
     * Narrows a generic operation to the DDL text type; passing any other operation type throws
     * ClassCastException.
     */
    private void waitForDdlToBeApplied(TargetOperationIf operation) throws TargetReplicationException {
        waitForDdlToBeApplied((TargetReplicatedDDLTextOperation) operation);
    }
    
    /**
     * Polls the operation's applied flag, sleeping for the configured number of milliseconds
     * between checks; there is no timeout, so it ends only when the DDL is applied or a shutdown
     * is requested.
     */
    private void waitForDdlToBeApplied(TargetReplicatedDDLTextOperation dmlOp) throws TargetReplicationException {
        // The sleep interval is read once per call, so a property change takes effect at the next
        // wait.
        long DDL_APPLY_SLEEP_INTERVAL = TsProperties.getDdlApplySleepMilliseconds();
        
        // sleep until the DDL is applied or a shutdown is requested
        while (true) {
            // The shutdown check comes first, so a requested shutdown ends the wait without error
            // even if the DDL is never applied.
            if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
                return;
            }
            if (dmlOp.isAppliedOperation()) {
                break;
            } else {
                try {
                    // wait for DDL to be applied
                    Trace.trace("Waiting for DDL " + dmlOp.toOneStatement() + " to be applied. Sleeping " + DDL_APPLY_SLEEP_INTERVAL
                        + " milliseconds");
                    Thread.sleep(DDL_APPLY_SLEEP_INTERVAL);
                } catch (InterruptedException e) {
                    // An interrupted sleep becomes a recoverable exception naming the table and
                    // the DDL statement.
                    throw new RecoverableTargetReplicationException(EventType.E_DDL_APPLY,
                        new Object[] {
                            DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
                            dmlOp.getDefaultSchema(), dmlOp.getTableName()),
                            dmlOp.toOneStatement()}, targetPublisherProxy.getSubscriptionName(), e, 
                            TSUtils.getLocalizableExceptionMessage(e));
                }
            }
        }
    }

    /**
     * Builds a DROP TABLE statement for the escaped full table name in the customer database and
     * adds it to the DDL operation as its own batch tagged as generated drop-table DDL, then lets
     * addAdditionalDDLIfRequired add database-specific statements.
     */
    private void insertFirstDropTableDdl(SendDdlMessageParser message, EncodingScheme encoding,
        TargetOperationIf operation) throws CriticalTargetReplicationException {
        String schema = message.getDdlTableSchema(targetPublisherProxy.getMessageEncodingScheme(encoding));
        String tableName = message.getDdlTableName(targetPublisherProxy.getMessageEncodingScheme(encoding));
        DbTableName dbTableName = DbTableName.getDbTableName(
            targetPublisherProxy.getCustomerDatabaseName(), schema, tableName);
        String[] dropStmt = {"DROP TABLE " + dbTableName.getFullTableNameEscaped()};
        DdlStatementsBatch ddlStatementsBatch = new DdlStatementsBatch(TsDdlOrigin.GENERATED_DDL_DROP_TABLE, dropStmt);
        ((TargetReplicatedDDLTextOperation) operation).insertFirstStatementsBatch(ddlStatementsBatch);
        // Called after the DROP TABLE batch has been inserted, so any batch added there is
        // inserted later.
        addAdditionalDDLIfRequired(schema, tableName, operation);
    }

    private void addAdditionalDDLIfRequired(String schema, String tableName,
        TargetOperationIf operation) throws CriticalTargetReplicationException {
        // The extra statement applies only to the UDB product; other targets get only the DROP
        // TABLE batch.
        if (TransformationServerProduct.isUDB()) {
            try {
                DbTableName baseTableName = TsUdbEnvironment.getBaseTableName(schema, tableName);
                // A base table found for the schema and table makes an ALTER TABLE ... DROP
                // VERSIONING batch with the same generated drop-table origin.
                if (baseTableName != null) {
                    String[] dropStmt = {"ALTER TABLE " + baseTableName.getFullTableNameEscaped() + " DROP VERSIONING"};
                    DdlStatementsBatch ddlStatementsBatch = new DdlStatementsBatch(TsDdlOrigin.GENERATED_DDL_DROP_TABLE, dropStmt);
                    ((TargetReplicatedDDLTextOperation) operation).insertFirstStatementsBatch(ddlStatementsBatch);
                }
            } catch (EnvironmentUserException e) {
                // Both lookup failures become a critical exception with E_DDL_APPLY2 naming the
                // table.
                throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY2, new Object[]{
                    DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
                    schema, tableName)}, targetPublisherProxy.getSubscriptionName(), e, 
                    TSUtils.getLocalizableExceptionMessage(e));
            } catch (SQLException e) {
                throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY2, new Object[]{
                    DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
                    schema, tableName)}, targetPublisherProxy.getSubscriptionName(), e, 
                    TSUtils.getLocalizableExceptionMessage(e));
            }
        }
    }
    
    /**
     * Used after a structural refresh DDL to stop the pipeline that handleDDLMessage started for
     * it.
     */
    private void stopPipeline() throws CriticalTargetReplicationException {
        targetPublisherProxy.getSubscriptionController().stopPipeline();
    }

    @Override
    public String getSubscriptionName() {
        return targetPublisherProxy.getSubscriptionName();
    }

    /**
     * Null whenever an operation has been passed on since the last commit; otherwise the bookmark
     * of the last qualifying commit, or null if none was seen.
     */
    public byte[] getBypassTargetBookmark() {
        return bypassTargetBookmark;
    }

    @Override
    public void handleActiveRefreshMessage(ActiveRefreshMessageParser message)
            throws TargetReplicationException {
    }

    @Override
    public void handleEndActiveRefreshMessage(EndActiveRefreshMessageParser message)
            throws TargetReplicationException {
    }

    /**
     * Starts a target-driven table load when the source answers a load-ready message. A load
     * controller found for the table is moved to EXECUTING, counted and its pipeline started; with
     * no controller, a trace is written only if the table is still LOADING, and the message is
     * otherwise ignored.
     */
    @Override
    public void handleTableLoadTargetReadyResponseMessage(TableLoadTargetReadyResponseMessageParser message)
            throws CriticalTargetReplicationException {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        int tableId = (int) message.getTableIdentifier();
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);
        // The source table name is read from the mapping context only for the trace messages.
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        TargetTableLoadControllerInterface loadInterfaceController = subController
            .getTableLoadController(tableId);
        if (loadInterfaceController != null) {
            Trace.traceAlways("Table Load Target Ready Response message received for source table "
                + sourceTableName + " with dynamic table id " + tableId);
            loadInterfaceController.setTableLoadState(TargetSubscriptionController.TableLoadState.EXECUTING);
            subController.incNumTableLoads();
            // The controller returned by getTableLoadController is cast to
            // TargetSubscriptionController so the parent controller can start its pipeline.
            subController.createInitStartPipeline((TargetSubscriptionController) loadInterfaceController);
        } else if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            Trace.traceAlways("Table Load Target Ready Response message received for source table "
                    + sourceTableName
                    + " with dynamic table id "
                    + tableId
                    + " but no table load controller was found.");
        }
    }

    /**
     * Finishes a table load once the source confirms it ended; only a drain controller in INITIAL
     * state is acted on. With zero spilled rows the table becomes ACTIVE at once and the
     * load-complete message is sent; with spilled rows the drain is deferred and the table stays
     * LOADING until the drain pipeline empties its queue.
     */
    @Override
    public void handleTableLoadEndingConfirmedMessage(TableLoadEndingConfirmedMessageParser message)
            throws CriticalTargetReplicationException {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        int tableId = (int) message.getTableIdentifier();
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();
        TableSpillDrainControllerInterface drainInterfaceController = subController.getTableSpillDrainControllerHashMap().get(tableId);
        
        if (drainInterfaceController != null
                && drainInterfaceController.getDrainState() == TargetSubscriptionController.DrainState.INITIAL) {
            Trace.traceAlways("Table Load Ending Confirmed message received for source table "
                    + sourceTableName + " with dynamic table id " + tableId);
            // Example: if no row arrived for the table during its load, the spill queue is
            // discarded and the drain controller removed before the table is marked ACTIVE.
            if (drainInterfaceController.getNumSpilledRows() == 0) {
                // There were no rows spilled, so we can proceed directly from the
                // LOADING to ACTIVE state
                drainInterfaceController.discardSpillQueue();
                subController.removeFromSpillDrainHashMap(tableId);
                targetPublisherProxy.getSubscriptionController().sendTableLoadCompleteMessage(tableId);
                mappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);
            } else {
                // There were rows spilled, so we must wait for the spills to be drained to the
                // target 
                drainInterfaceController.setDrainState(TargetSubscriptionController.DrainState.DEFERRED);
                subController.incNumDeferredDrains();
                subController.startDeferredDrainAndLoadPipelines();
            }
            
            // load of this table is complete, so stop the load pipeline
            // if it exists
            TargetTableLoadControllerInterface loadInterfaceController = subController
            .getTableLoadController(tableId);
            // An external load has no load controller, so nothing is stopped for it.
            if (loadInterfaceController != null) {
                loadInterfaceController.stopPipeline();
            }
        } else if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            Trace.traceAlways("Table Load Ending Confirmed message received for source table "
                    + sourceTableName + " with dynamic table id " + tableId + " but no drain controller was found.");
        }
    }

    /**
     * Copies, or moves when getPerformMove is 1, a table mapping from another subscription into
     * this one and always answers with a confirm message whose ack byte is 1 on success and 0 on
     * failure.
     */
    @Override
    public void handleCopyMappingMessage(CopyMappingMessageParser message)
            throws CriticalTargetReplicationException {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        EncodingScheme encoding = targetPublisherProxy.getMessageEncodingScheme();
        String origSysId = message.getSourceSystemId(encoding);
        String origTablePath = message.getTablePath(encoding);
        String origTableName = message.getTableName(encoding);
        // Any value of getPerformMove other than 1 means copy only.
        boolean moveIt = (1 == message.getPerformMove());
        Trace.traceAlways("Copy mapping message from MG[" + origSysId + "], path[" + origTablePath
                + "], table[" + origTableName + "], move[" + moveIt + "]");
        
        byte ack;
        if (doCopyMapping(origSysId, origTablePath, origTableName, moveIt)) {
            ack = (byte)0x1;
        } else {
            ack = (byte)0x0;
        }        
        targetPublisherProxy.sendConfirmCopyMappingMessage(origSysId, origTablePath, origTableName, ack);
    }

    /**
     * Drops this subscription's mapping for the given path and table, including all dependent
     * assignment rows, committing the change, and always answers with a confirm message whose ack
     * byte is 1 on success and 0 otherwise.
     */
    @Override
    public void handleDropMappingMessage(DropMappingMessageParser message)
            throws CriticalTargetReplicationException {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        EncodingScheme encoding = targetPublisherProxy.getMessageEncodingScheme();
        String tablePath = message.getTablePath(encoding);
        String tableName = message.getTableName(encoding);
        Trace.traceAlways("Drop mapping message received for path[" + tablePath + "], table["
                + tableName + "]");

        byte ack = 0;
        if (doDropMapping(targetPublisherProxy.getSrcID(), tablePath, tableName, true, true)) {
            ack = (byte)0x1;
        }        
        targetPublisherProxy.sendConfirmDropMappingMessage(tablePath, tableName, ack);
    }

    /**
     * Applies a source request to change one table's state: 0 disables it, 1 enables it, and 2 to
     * 4 start a load of one of three kinds. Confirmation is sent at once when a load was aborted,
     * when the table is enabled, or when the optimizer can park the table; otherwise a confirm
     * operation waits in the controller for the next commit point.
     */
    @Override
    public void handleChangeTableStateMessage(ChangeTableStateMessageParser message)
            throws CriticalTargetReplicationException {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        
        TargetSubscriptionController targetSubController = targetPublisherProxy.getSubscriptionController();
        EncodingScheme encoding = targetPublisherProxy.getMessageEncodingScheme();
        int tableId = (int) message.getTableIdentifier();
        byte newTableState = message.getTableState();
        
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);
        
        DbTableName sourceTableName = mappingContext.getSourceTable().getDbTableName();
        DbTableName targetTableName = mappingContext.getTargetTable().getDbTableName();
        
        Trace.traceAlways("Change Table State message received for source table "
                + sourceTableName.getFullTableName() + " with dynamic table id " + tableId
                + " and new state " + newTableState);

        // notify the wait-for-log-position manager of the state change unless the table becomes active
        if (newTableState != 1) {
            // The wait-for-log-position manager is told of every state change except enabling.
            targetPublisherProxy.getWaitForLogPositionManager().tableStateChange(sourceTableName);
        }
        
        boolean loadWasAlreadyInProgress = false;
        byte ack = 0;
        
        switch (newTableState) {
            case 0: 
                // disable
                mappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);
                // Disabling a table whose load or drain was in progress confirms immediately,
                // skipping the parking and deferred confirmation steps.
                if (targetSubController.stopAbortTableLoadDrain(tableId, false,
                        TargetSubscriptionController.TableLoadAbortReason.CHANGE_TO_NEW_STATE)) {
                    // a load in progress was aborted, confirm immediately
                    targetPublisherProxy.sendConfirmChangeTableStateMessage(tableId, (byte)0x1);
                    return;
                }
                ack = 1;
                break;
            // Enabling marks the table ACTIVE, aborts any previous load and confirms at once, with
            // no parking or deferred confirmation.
            case 1: 
                // enable, i.e., mark table as active and stop any previous load
                mappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);
                targetSubController.stopAbortTableLoadDrain(tableId, false,
                        TargetSubscriptionController.TableLoadAbortReason.CHANGE_TO_NEW_STATE);
                targetPublisherProxy.sendConfirmChangeTableStateMessage(tableId, (byte)0x1);
                return;
            case 2:
            case 3:
            case 4:
                // A new load request first aborts any load already running for the same table.
                if (targetSubController.stopAbortTableLoadDrain(tableId, false,
                        TargetSubscriptionController.TableLoadAbortReason.CHANGE_TO_NEW_STATE)) {
                    loadWasAlreadyInProgress = true;
                    Trace.traceAlways("A load is requested for source table " 
			+ sourceTableName.getFullTableName() + " with dynamic table id " + tableId 
			+ ", but a load is already in progress. The in progress load will be " +
        		      	"aborted and a new load started. ");
                }
                // set up load from external source, internal target or internal source
                
                if (newTableState == 2) {
                    setupExternalLoad(tableId, sourceTableName.getFullTableName());
                } else if (newTableState == 3) {
                    // Load state 3 carries the connection fields of the database to load from;
                    // they are passed as given to setupInternalLoadTarget.
                    String dbHostName = message.getSystem(encoding);
                    String dbName = message.getDatabaseId(encoding);
                    String dbPort = message.getDatabasePortNumber(encoding);
                    String dbUser = message.getDatabaseUser(encoding);
                    String dbPassword = message.getDatabasePassword(encoding);
                    setupInternalLoadTarget(dbHostName, dbName, dbPort, dbUser, dbPassword, tableId, sourceTableName.getFullTableName());
                } else {
                    setupInternalLoadSource(tableId);
                }
                // When a running load was replaced, the request is confirmed immediately without
                // waiting for a commit point.
                if (loadWasAlreadyInProgress) {
                    // the previous load was aborted, confirm immediately
                    targetPublisherProxy.sendConfirmChangeTableStateMessage(tableId, (byte)0x1);
                    return;
                }
                // we are at a load point, so set ack to true
                ack = 1;
                break;
            default:
            	Trace.traceAlways("Change table state for source table " + sourceTableName.getFullTableName()
                        + " with dynamic table id " + tableId + " has an unknown state " + newTableState);
                // Any other state value is traced and fails the subscription with a critical
                // exception.
                throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object [])null, targetPublisherProxy.getSubscriptionName());
        }
        
        // When the optimizer reports no applied but uncommitted operations on the target table,
        // confirmation is sent at once and the confirm operation goes straight into the pipeline
        // instead of the pending list.
        if (parkTableIfNoAlreadyAppliedOps(targetTableName)) {
            // there are no applied but uncommitted operations on the given target table,
            // so the change table state message can be confirmed immediately
            Trace.traceAlways("No uncommitted operations for source table " + sourceTableName.getFullTableName()
                    + " with dynamic table id " + tableId + " have been submitted to the database. " +
                    "The confirm change table state message can be sent immediately without " +
                    		"waiting for operations to be committed. ");
            targetPublisherProxy.sendConfirmChangeTableStateMessage(tableId, (byte)0x1);
            TargetOperationIf confirmChangeTableStateOp = TargetOperationFactory.createConfirmChangeTableStateOperation(mappingContext);
            targetSubController.putEntryInPipelineHeadOutputQueue(confirmChangeTableStateOp, false, false);
            return;
        }
        
        if (ack == 1) {
            TargetOperationIf confirmChangeTableStateOp = TargetOperationFactory.createConfirmChangeTableStateOperation(mappingContext);
            // Otherwise the confirm operation joins the pending list that the row and commit
            // handlers flush at the next commit point.
            targetSubController.getConfirmChangeTableStateOpList().add(confirmChangeTableStateOp);
            // At a transaction boundary the pending list can be flushed now: a force commit is
            // queued, confirmations are processed and load and drain status are checked, as at a
            // commit.
            if (targetSubController.getAtTxnBoundary()) {
                // if we received the change table state message at a transaction boundary, then we can
                // send a force commit to ensure that the target pipeline immediately sees the change
                // table state operation
                TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
                targetSubController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
                
                // and also call processConfirmChangeTableStateOps to process ops
                targetSubController.processConfirmChangeTableStateOps();
                
                // and also check the status of all table loads and drains
                targetSubController.checkStatusAllTableLoads(true);
                targetSubController.checkStatusAllTableDrains(true);
            }
        } else {
            targetPublisherProxy.sendConfirmChangeTableStateMessage(tableId, (byte)0x0);
        }
    }
    
    
    
    /**
     * Copies a table mapping from subscription subName into this subscription by re-inserting its
     * metadata rows under a source table id for this subscription, all in one metadata
     * transaction. An existing mapping with the same path and table keeps its source table id and
     * is dropped first without committing. Returns false for the same subscription, an unknown
     * source subscription or a missing mapping; any exception before the commit leaves
     * rollbackRequired true, so the finally block rolls back and returns false.
     */
    public boolean doCopyMapping(String subName, String srcTablePath, String srcTableName, boolean moveIt) {
        // The subscription name is compared case-insensitively with this subscription's source
        // name.
        if (subName.equalsIgnoreCase(targetPublisherProxy.getSrcName())) {
            // copying a mapping within the same MG is not supported
            Trace.traceAlways("Copy mapping: cannot copy mapping within the same MG -- MG[" + 
                    subName + "], path[" + srcTablePath + "], table[" + srcTableName + "]"); 
            return false;
        }
        
        MetadataModel model = targetPublisherProxy.getMetadataModelDataChannel();
        TsSourcesModel tsSources = model.getTsSourcesModel();
        TsSources subRow = tsSources.queryBySrcSysId(subName);
        if (null == subRow) {
            Trace.traceAlways("copy table mapping: source MG not found for name[" + subName + "], path[" + srcTablePath + 
                    "], table[" + srcTableName + "]");
            return false;
        }
        int origSubId = subRow.getSrcid();
        TsSrcTablesModel srcTables = model.getTsSrcTablesModel();       
        // The existing row in this subscription, if any, decides whether the source table id is
        // reused or newly allocated.
        TsSrcTables oldTblRow = srcTables.queryBySrcidTablepathTablename(
                targetPublisherProxy.getSrcID(), targetPublisherProxy.getTablePath(srcTablePath), srcTableName);
        TsSrcTables tblRow = srcTables.queryBySrcidTablepathTablename(
                origSubId, targetPublisherProxy.getTablePath(srcTablePath), srcTableName);
        if (null == tblRow) {
            Trace.traceAlways("copy table mapping: source MG[" + subName + "], has no entry for src-path[" + srcTablePath + 
                    "], src-table[" + srcTableName + "]"); 
            return false;
        }
        // switch src id from orig sub to new name
        tblRow.setSrcid(targetPublisherProxy.getSrcID());
    
        boolean rollbackRequired = true;        
        try {
            // if a mapping exists with the same src and table name, then re-use the srctableid
            // otherwise create a new one
            int newSrcTableId;
            if (null == oldTblRow) { 
                // A new source table id is taken from the system parameters and saved through the
                // same metadata model.
                newSrcTableId = targetPublisherProxy.getSystemParamDM().saveNextSourceTableID(model);
                Trace.traceAlways("copy table mapping: source MG[" + subName + "], src-path[" + srcTablePath + 
                        "], src-table[" + srcTableName + "] -- create new srcTableId[" + newSrcTableId + "]");
            } else {
                newSrcTableId = oldTblRow.getSrctableid();
                Trace.traceAlways("copy table mapping: source MG[" + subName + "], src-path[" + srcTablePath + 
                        "], src-table[" + srcTableName + "] -- re-using srcTableId[" + newSrcTableId +  "] from existing mapping");
                // delete the existing mapping
                doDropMapping(targetPublisherProxy.getSrcID(), srcTablePath, srcTableName, true, false);
            }
            
            // set the new src table id in the existing tbl row and insert it
            int origSrcTableId = tblRow.getSrctableid();
            tblRow.setSrctableid(newSrcTableId);
            srcTables.insert(tblRow);

            // copy source columns metadata           
            TsSrcColumnsModel tsSrcColumnsModel = model.getTsSrcColumnsModel();
            ArrayList<TsSrcColumns> columns = tsSrcColumnsModel.queryBySrcTableId(origSrcTableId);
            for (TsSrcColumns row : columns) {
                row.setSrctableid(newSrcTableId);
                tsSrcColumnsModel.insert(row);
            }
            
            // copy source table version mapping metadata
            VersionModel versionModel = model.getVersionModel();
            // At most one version row is copied, and only when one exists.
            Version version = versionModel.queryBySrcTableId(origSrcTableId); 
            if (null != version) {
                version.setSrcid(targetPublisherProxy.getSrcID());
                version.setSrctableid(newSrcTableId);
                versionModel.insert(version);
            }
            
            // copy column fc maps
            TsColAssignModel tsColAssignModel = model.getTsColAssignModel();
            ArrayList<TsColAssign> colAssignments = tsColAssignModel.queryBySrcTableId(origSrcTableId);
            for (TsColAssign row : colAssignments) {
                row.setSrctableid(newSrcTableId);
                tsColAssignModel.insert(row);
            }
            
            // get all tbl maps
            int tgtTableId = -999;
            TsAssignmentModel assignmentModel = model.getTsAssignmentModel();
            ArrayList<TsAssignment> tsAssignments = assignmentModel.queryBySrcTableId(origSrcTableId);
            // Assignments keep their target table ids, so the copy points at the same target
            // tables; only rows keyed by source table id are duplicated.
            for (TsAssignment assignment : tsAssignments) {

                assignment.setSrctableid(newSrcTableId);
                assignmentModel.insert(assignment);
                
                tgtTableId = assignment.getTgttableid();
                
                // copy sql ops
                TsSqlStatementModel tsSqlStatementModel = model.getTsSqlStatementModel();
                // Dependent rows are fetched per pair of original source table id and target table
                // id, then re-keyed to the new source table id.
                ArrayList<TsSqlStatement> sqlStatements = tsSqlStatementModel.queryBySourceIdAndTargetId(origSrcTableId, tgtTableId);
                for (TsSqlStatement row : sqlStatements) {
                    row.setSrctableid(newSrcTableId);
                    tsSqlStatementModel.insert(row);
                }
                
                // copy user exits
                TsUserExitsModel tsUserExitsModel = model.getTsUserExitsModel();
                ArrayList<TsUserExits> userExits = tsUserExitsModel.queryBySrcTableIdAndTgtTableId(origSrcTableId, tgtTableId);
                for (TsUserExits row : userExits) {
                    row.setSrctableid(newSrcTableId);
                    tsUserExitsModel.insert(row);
                }
                
                // copy member maps
                TsMbrAssignModel tsMbrAssignModel = model.getTsMbrAssignModel();
                ArrayList<TsMbrAssign> mbrAssigns = tsMbrAssignModel.queryBySrcTableIdTargetTableId(origSrcTableId, tgtTableId);
                for (TsMbrAssign row : mbrAssigns) {
                    row.setSrctableid(newSrcTableId);
                    tsMbrAssignModel.insert(row);
                }
                
                // copy translations
                TsTranslationModel tsTranslationModel = model.getTsTranslationModel();
                ArrayList<TsTranslation> translations = tsTranslationModel.queryBySrcTableIdTgtTableId(origSrcTableId, tgtTableId);
                for (TsTranslation row : translations) {
                    row.setSrctableid(newSrcTableId);
                    tsTranslationModel.insert(row);
                }
            } 
            
            // Everything from the optional drop to the last translation insert becomes visible in
            // this single commit.
            model.commit();
            rollbackRequired = false;
            Trace.traceAlways("copy table mapping: source MG[" + subName + "], src-path[" + srcTablePath + 
                    "], src-table[" + srcTableName + "] -- committed changes with srcTableId[" +
                    		newSrcTableId + "] & tgtTableId[" + tgtTableId + "]");
            
            // A move then drops the original mapping in the other subscription with its own
            // commit, after the copy has already been committed.
            if (moveIt) {
                // delete the original mapping
                doDropMapping(origSubId, srcTablePath, srcTableName, true, true);
            }
            
        } catch (Exception e) {
            Trace.traceAlways("copy table mapping: source MG[" + subName + "], src-path[" + srcTablePath + 
                    "], src-table[" + srcTableName + "] got exception[" + e + "]");
            return true;
        } finally {
            if (rollbackRequired) {
                model.rollback();
                Trace.traceAlways("copy table mapping: source MG[" + subName + "], src-path[" + srcTablePath + 
                        "], src-table[" + srcTableName + "] -- rolled back");
                return false;
            }
        }
        
        return true;
    }

    
    /**
     * Removes one mapping of subscription subId: its cached mapping context, optionally all rows
     * keyed by its source table id together with target tables no longer referenced, and finally
     * its source table row. With doCommit false the caller owns the transaction; an exception
     * before the end leaves rollbackRequired true, so the finally block rolls back and returns
     * false.
     */
    public boolean doDropMapping(int subId, String srcTablePath, String srcTableName, boolean dropAssignments, boolean doCommit) {
        
        MetadataModel model = targetPublisherProxy.getMetadataModelDataChannel();
        TsSrcTablesModel srcTables = model.getTsSrcTablesModel();
        TsSrcTables tblRow = srcTables.queryBySrcidTablepathTablename(
                subId, targetPublisherProxy.getTablePath(srcTablePath), srcTableName);
        if (null == tblRow) {
            Trace.traceAlways("drop table mapping: no entry found for subID[" + subId + "], src-path[" + srcTablePath + 
                    "], src-table[" + srcTableName + "]");
            return false;
        }
        
        // drop TargetMappingContext from cache
        targetPublisherProxy.removeMappingContextFromCache(srcTablePath, srcTableName);
        
        boolean rollbackRequired = true;
        
        try {
            if (dropAssignments) {
                int srcTableId = tblRow.getSrctableid();
                
                // delete src table cols
                model.getTsSrcColumnsModel().deleteBySrcTableId(srcTableId);
                
                // delete version map
                VersionModel versionModel = model.getVersionModel();
                versionModel.deleteBySrcTableId(srcTableId);
                
                // delete column fc maps
                TsColAssignModel tsColAssignModel = model.getTsColAssignModel();
                tsColAssignModel.deleteBySrcTableId(srcTableId);

                // loop over all tbl maps
                ArrayList<TsAssignment> tsAssignments = model.getTsAssignmentModel().queryBySrcTableId(srcTableId);
                // Target table ids are collected while deleting dependents, because the
                // assignments are gone by the time orphans are checked.
                List<Integer> tgtTableIdList = new ArrayList<Integer>();
                for (TsAssignment assignment : tsAssignments) {
                    
                    int tgtTableId = assignment.getTgttableid();
                    tgtTableIdList.add(tgtTableId);
                    
                    // remove sql ops
                    model.getTsSqlStatementModel().deleteBySourceIdAndTargetId(srcTableId, tgtTableId);

                    // remove user exits
                    model.getTsUserExitsModel().deleteBySrcTableIdAndTgtTableId(srcTableId, tgtTableId);
                    
                    // remove member maps
                    model.getTsMbrAssignModel().deleteBySrcTableIdTargetTableId(srcTableId, tgtTableId);
                    
                    // remove translations
                    model.getTsTranslationModel().deleteBySrcTableIdTgtTableId(srcTableId, tgtTableId);
                }
                
                // delete tsAssignments
                model.getTsAssignmentModel().deleteBySrcTableId(srcTableId);
                
                // remove any orphaned targets
                for (Integer tgtTableId : tgtTableIdList) {
                    // Example: target table 7 is still referenced by another mapping's assignment,
                    // so its table, column and identity rows remain; a target with no remaining
                    // assignment loses all three.
                    if (model.getTsAssignmentModel().queryByTgtTableId(tgtTableId).size() == 0) {
                        // no more assign, so drop tgt tbl
                        model.getTsTablesModel().deleteByTableId(tgtTableId);
                        // drop tgt cols
                        model.getTsColumnsModel().deleteByTableId(tgtTableId);
                        // drop tbl id map
                        model.getTableNamesIdentityModel().deleteByID(tgtTableId);
                    }
                }
            }
            
            // The source table row is deleted whether or not dependents were dropped.
            srcTables.delete(tblRow);
            if (doCommit) {
                model.commit();
            }

            rollbackRequired = false;
            
        } catch (Exception e) {
            Trace.traceAlways("drop table mapping: subID[" + subId + "], src-path[" + srcTablePath + 
                    "], src-table[" + srcTableName + "] got exception[" + e + "]");
            return true;
        } finally {
            if (rollbackRequired) {
                model.rollback();
                return false;
            }
        }
        return true;
    }

    

    /**
     * Prepares a load performed outside this product: the table becomes LOADING and a spill drain
     * controller is registered so that rows received meanwhile can be applied after the load.
     */
    private void setupExternalLoad(int tableId, String sourceTableName) {
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);
        mappingContext.setTableState(TargetMappingContext.TargetTableState.LOADING);
        TableSpillDrainControllerInterface drainInterfaceController = null;
        // create a TableSpillDrainController to drain spills after the load
        drainInterfaceController = TargetPipelineControllerFactory.getTableSpillDrainController(targetPublisherProxy, 
                targetPublisherProxy.getSubscriptionController(), tableId, mappingContext);
        // The drain controller is stored by table id, which is how
        // handleTableLoadEndingConfirmedMessage finds it later.
        targetPublisherProxy.getSubscriptionController().putIntoSpillDrainHashMap(tableId, drainInterfaceController);
        // no table load controller is created for an external load

        Trace.traceAlways("Started external load request for source table " + sourceTableName
                + " with dynamic table id " + tableId);
    }
    
    
    /**
     * Prepares a target-driven load: the table becomes LOADING, a load controller using the given
     * connection details is added to the controller's list, a drain controller is registered for
     * the table, and both start in a deferred state.
     */
    private void setupInternalLoadTarget(String dbHostName, String dbName, String dbPort, String dbUser,
            String dbPassword, int tableId, String sourceTableName) throws CriticalTargetReplicationException {
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);
        mappingContext.setTableState(TargetMappingContext.TargetTableState.LOADING);
        TargetTableLoadControllerInterface loadInterfaceController = null;
        TableSpillDrainControllerInterface drainInterfaceController = null;
        // create a table load controller & pipeline
        loadInterfaceController = TargetPipelineControllerFactory.getTargetTableLoadController(targetPublisherProxy, 
                targetPublisherProxy.getSubscriptionController(), tableId, mappingContext, dbHostName, dbName, dbPort, dbUser, dbPassword);
        targetPublisherProxy.getSubscriptionController().getTableLoadControllerList().add(loadInterfaceController);

        // create a TableSpillDrainController to drain spills after load completes
        drainInterfaceController = TargetPipelineControllerFactory.getTableSpillDrainController(targetPublisherProxy, 
                targetPublisherProxy.getSubscriptionController(), tableId, mappingContext);
        targetPublisherProxy.getSubscriptionController().putIntoSpillDrainHashMap(tableId, drainInterfaceController);

        // set the table load state to DEFERRED and start pipelines
        loadInterfaceController.setTableLoadState(TargetSubscriptionController.TableLoadState.DEFERRED);
        targetPublisherProxy.getSubscriptionController().incNumDeferredTableLoads();
        targetPublisherProxy.getSubscriptionController().startDeferredDrainAndLoadPipelines();

        Trace.traceAlways("Started target-driven internal load for source table " + sourceTableName
                + " with dynamic table id " + tableId);
    }

    private boolean setupInternalLoadSource(int tableId) {
        Trace.traceAlways("Source driven internal load is not implemented in this product, tableId["+ tableId + "]");
        return false;
    }

    
    /**
     * Asks the optimizer job whether the target table can be parked because it has no applied but
     * uncommitted operations. The bulk-apply controller supplies its own optimizer; otherwise the
     * regular optimizer is used. Returns false, with a trace, when there is no optimizer or the
     * job declines.
     */
    private boolean parkTableIfNoAlreadyAppliedOps(DbTableName targetTableName) {
        TargetSubscriptionController targetSubController = targetPublisherProxy.getSubscriptionController();
        PipelineComponent<?, ?> optimizer = null;
        
        if (targetSubController instanceof TargetSubscriptionBulkApplyController) {
            optimizer = targetSubController.getBulkApplyOptimizer();
        } else {
            optimizer = targetSubController.getOptimizer();
        }
        
        if (optimizer != null) {
            // Only the first job of the first optimizer node is asked, and it is cast to
            // AbstractTargetOptimizerJob.
            PipelineNode<?,?>[] optimizerNodes = optimizer.getComponentNodes();
            PipelineJob[] pipelineJobs = optimizerNodes[0].getPipelineJobs();
            PipelineJob pipelineJob = pipelineJobs[0];
            AbstractTargetOptimizerJob optimizerJob = (AbstractTargetOptimizerJob)pipelineJob;
            if (optimizerJob.parkTableIfNoAlreadyAppliedOps(targetTableName)) {
                // no applied but uncommitted operations on the target table, it was parked
                return true;
            }
            Trace.traceAlways("Change table state fast idle optimization not used because " +
                    "there are operations on target table " + targetTableName
                    + " that have been applied but not committed yet");
        } else {
            Trace.traceAlways("Change table state fast idle optimization not used because " +
                    "there is no optimizer component");
        }
        
        return false;
    }
    

    /**
     * Handles an add-column DDL for one mapped table: inactive tables ignore it, loading tables
     * have their load aborted with the DDL reason, and active tables get the column added when the
     * pipeline is not refreshing. Unlike handleDDLMessage, this handler has no shutdown check and
     * does not change the transaction boundary.
     */
    @Override
    public void handleAddColumnDdlMessage(DdlAddColumnMessageParser message) throws TargetReplicationException {
        
        int tableId = (int) message.getTableIdentifier();
        TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(tableId);        
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.INACTIVE) {
            return;
        }
        if (mappingContext.getTableState() == TargetMappingContext.TargetTableState.LOADING) {
            TargetSubscriptionController subController = targetPublisherProxy.getSubscriptionController();            
            subController.stopAbortTableLoadDrain(tableId, true, TargetSubscriptionController.TableLoadAbortReason.DDL);
            return;
        }
        
        // MBCS automapping is enabled before the column is added, even if handleAddColumn later
        // finds the column already exists.
        targetPublisherProxy.enableMbcsAutomapping();
        
        DbTableName dbTableName = mappingContext.getTargetTable().getDbTableName();      

        // As with replicated DDL, an add-column DDL while the running pipeline is refreshing
        // raises a NecessityException.
        if (!isPipeLineStopped() && isRefreshing()) {
            throw new NecessityException("A DDL for table " + 
                    dbTableName + " was received after start table refresh message was received.");
        }
                
        // handle op
        handleAddColumn(message, dbTableName);
    }
    


    /**
     * Builds column metadata from the message, and if the target table has no column of that name,
     * transforms it, generates the DDL statements, logs the event and queues the DDL as
     * heterogeneous so its completion is awaited at the next commit. An existing column only
     * produces a trace, so a repeated add-column message adds nothing.
     */
    private void handleAddColumn(DdlAddColumnMessageParser message, DbTableName dbTableName) throws TargetReplicationException {
        EncodingScheme encoding = targetPublisherProxy.getReplicationSession().getConversationEncodingScheme();
        
        DdlColumnMetaInfo newDdlColumnMetaInfo = getColumnInfoFromMessage(message);
        
        TsDdlStatementTypes ddlStatementType = newDdlColumnMetaInfo.getDdlType();
        try {
            DdlColumnMatcher columnMatcher = new DdlColumnMatcher();
            if (!columnMatcher.doWeHaveColumnWithThisName(
                newDdlColumnMetaInfo.getTableName(),
                newDdlColumnMetaInfo.getColumnName())) {
                transformData(newDdlColumnMetaInfo);
                // this situation only processes 1 ddl but apply supports multiple ddl
                // need to convert from a string to a string array
                String[] ddlStatementStrs = newDdlColumnMetaInfo.generateDdl(newDdlColumnMetaInfo);
                // The escaped schema is passed both as default schema and as table schema, with
                // target actions and timestamp set to 0 and the entry type REGULAR_DDL.
                TargetOperationIf operation = TargetOperationFactory.createDdlOperation(message, encoding, 
                        targetPublisherProxy, isDDLFirstOperation, 0L, 
                        dbTableName.getSchemaNameEscaped(), ddlStatementStrs, dbTableName.getSchemaNameEscaped(), dbTableName.getTableNameEscaped(), 
                        ddlStatementType, 0, TsDdlEntryType.REGULAR_DDL, true);
                logDdlAppliedEvent(dbTableName, operation);
                processHeterogeneousDdlOperation(operation);
                // The first-DDL flag is cleared only when a DDL was actually generated.
                isDDLFirstOperation = false;
            } else {
                String trace = "Column: {0}, was not added to table: {1}";
                trace = MessageFormat.format(trace, newDdlColumnMetaInfo.getColumnName(), dbTableName);
                Trace.traceAlways(trace);
            }
        } catch (EnvironmentUserException e) {
            // Environment and implicit transformation failures both fail the subscription with a
            // critical exception carrying their localizable message.
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object [])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (ImplicitTransformationException e) {
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object [])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        }
    }





    private void addAlterColumnDdlAttributes(DdlColumnMetaInfo ourVersionFromMetadata, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        ColumnDdlAttributesHandler handler = new ColumnDdlAttributesHandler();
        handler.addDdlAttributes(ourVersionFromMetadata, newDdlColumnMetaInfo);
        
    }
    
    private void clearTargetMetadata(DbTableName dbTableName) {
        TsSourceMetadata sourceMetadata = new TsSourceMetadata(targetPublisherProxy.getSrcID());
        sourceMetadata.clearTargetMetadata(targetPublisherProxy.getSubscriptionName(),
            dbTableName, targetPublisherProxy.getMetadataModelDataChannel());
        targetPublisherProxy.getMetadataModelDataChannel().commit();
    }
    
    private void logDdlAppliedEvent(DbTableName dbTableName, TargetOperationIf operation) {
        String ddlStatementString = ((TargetReplicatedDDLTextOperation) operation).toOneStatement();
        EventLogger.logTargetEvent(EventType.I_APPLY_DDL, new String[]{
            TransformationServerProduct.getProductName(),
            dbTableName.toString(),
            ddlStatementString
          }, null, targetPublisherProxy.getSrcName(), this.getClass());
    }
    
    /**
     * Adjusts the new column's metadata for the target database, using the DDL code page
     * adjustment properties and the database's default charset as criteria.
     */
    private void transformData(DdlColumnMetaInfo newDdlColumnMetaInfo) throws ImplicitTransformationException {
        DdlImplicitTransformationCriteria criteria =
            new DdlImplicitTransformationCriteria(TsProperties.getDdlCodePageAdjustment(),
                TsProperties.isDdlCodePageAdjustmentChanged(), identifyDestinationCharset(newDdlColumnMetaInfo));
        
        // An empty list is passed as the last argument of transform.
        DdlImplicitTransformationFactory.newInstance().transform(newDdlColumnMetaInfo, criteria,
            new ArrayList<>());
        
    }

    /**
     * Reads the column name, encoding, native type, data type, length, precision, scale and
     * nullability from the message and loads them into a new ADD_COLUMN metadata object for the
     * target table of mappingContext.
     */
    private DdlColumnMetaInfo getColumnInfoFromMessage(DdlAddColumnMessageParser message)  {
        EncodingScheme encoding = targetPublisherProxy.getReplicationSession().getConversationEncodingScheme();
        
        String columnName = message.getColumnName(encoding);
        String encodingName = message.getEncodingName(encoding);
        String nativeType = message.getNativeType(encoding);
        
        // The numeric fields arrive as longs and are narrowed to int.
        int networkDataType = (int) message.getDataType();
        int length = (int) message.getLength();
        int precision = (int) message.getPrecision();
        int scale = (int) message.getScale();
        // Only a nullable value of exactly 1 marks the column as nullable; any other value is
        // treated as NOT NULL.
        boolean nullable = message.getNullable() == 1;
        
        DbTableName targetTable = mappingContext.getTargetTable().getDbTableName();
        DdlStatementGenerator ddlGenerator = DdlStatementGeneratorFactory.getGenerator();
        DdlColumnMetaInfo newDdlColumnMetaInfo = ddlGenerator.newColumnMetainfo();
        newDdlColumnMetaInfo.tableName(targetTable)
        .ddlType(TsDdlStatementTypes.ADD_COLUMN)
        .columnName(columnName)
        .networkDatatype(networkDataType)
        .length(length)
        .nullable(nullable)
        .precision(precision)
        .scale(scale)
        .encodingName(encodingName)
        .nativeType(nativeType);
     
        return newDdlColumnMetaInfo;
        
    }

    private boolean shouldWeApplyThisDdl(DdlColumnMetaInfo ourVersionOfTheColumn, DdlColumnMetaInfo newDdlColumnMetaInfo) {
        AlterColumnDdlDeterminator determinator = new AlterColumnDdlDeterminator();
        return determinator.shouldWeApplyThisDdl(ourVersionOfTheColumn, newDdlColumnMetaInfo);
    }

    
    /**
     * Reports whether the subscription controller is refreshing a table.
     */
    private boolean isRefreshing(){
        return targetPublisherProxy.getSubscriptionController().isRefreshing();
    }
    /**
     * Reports whether the subscription controller's pipeline is stopped.
     */
    private boolean isPipeLineStopped(){
        return targetPublisherProxy.getSubscriptionController().isPipelineStopped();
    }
    
    /**
     * Looks up the default character encoding of the customer database and returns its charset
     * characteristics; the result depends on the database, not on the column passed in.
     */
    private CharsetCharacteristics identifyDestinationCharset(DdlColumnMetaInfo ddlColumnMetaInfo) {
        CustomerDatabaseParams params =
            MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(
                targetPublisherProxy.getCustomerDatabaseName());
        return CharsetRegistry.findCharsetCharacteristicsByName(params
                .getDatabaseDefaultCharacterEncoding());
        
    }
    
    /**
     * Returns the apply thread count chosen in the constructor, or 1 if startPipeline had to
     * disable parallel apply.
     */
    public int getNumberOfApplyThreads() {
        return numApplyThreads;
    }
    
    /**
     * Returns the image builder count, which is never 0 after construction because a zero is
     * replaced by the apply thread count.
     */
    public int getNumberOfImageBuilders() {
        return numImageBuilderThreads;
    }

	@Override
	public void handleInlineDescribeMessage(InlineDescribeMessageParser message)
			throws TargetReplicationException {
		// Describe handling is fully delegated; this class keeps no state about it.
		inlineDescribeHandler.handleInlineDescribeMessage(message);		
	}

	@Override
	public void handleInlineUnDescribeMessage(
			InlineUndescribeMessageParser message)
			throws TargetReplicationException {
		// Undescribe handling is fully delegated to the same handler instance.
		inlineDescribeHandler.handleInlineUnDescribeMessage(message);
	}
	
}
