/*
 * Turns the messages of a table refresh into target operations and queues them for the apply
 * pipeline. A start-table message sets the shared mapping context and refresh type, stops a
 * pipeline left running by mirroring, restarts it with refresh thread counts and queues a start
 * operation. Group and record messages then become queued operations, except that a record with
 * fragmented LOB columns is held in savedOperation until its column fragment messages bring the
 * count of missing LOBs to zero. An end-table message queues the closing operation against the
 * same mapping context, so start must come before any record, fragment or end message of a table.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetMessageOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.enginemsg.TargetRefreshMessageHandler;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.RefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.InternalIOException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 
 * TargetRefreshHandler is used to handle the messages sent by the refresh engine
 *
 */
public class TargetRefreshHandler extends TargetReplicationHandler implements TargetRefreshMessageHandler{

    /**
     * The constants are looked up by position from the message's integer refresh type, so their
     * order sets the mapping: 0 is STANDARD, 1 FIXUP, 2 FIXUP_AND_LOG and 3 LOG_ONLY.
     */
    public enum RefreshType {
        STANDARD,
        FIXUP,
        FIXUP_AND_LOG,
        LOG_ONLY
    };
    
	/**
	 * Set to true before a fragment is recorded and back to false only when recording succeeds, so
	 * an exception leaves it true and later fragments are ignored until the next fragmented record
	 * resets it.
	 */
	private boolean         recordInsertFragmentError = false;
	/**
	 * Message operation of the refresh record whose fragmented LOB data is still arriving; only
	 * one is held at a time, and it is queued and cleared once no fragmented LOBs remain.
	 */
	private TargetOperationIf savedOperation;
    byte[]                  dummycounter              = {0,0};
    /**
     * Chosen by each start-table message and read by getNumberOfRefreshApplyThreads, which allows
     * parallel apply only for STANDARD.
     */
    private RefreshType refreshType;
    /**
     * Set to true only here, when a start-table message had to stop a running pipeline that was
     * not refreshing.
     */
    private boolean isRefreshDuringMirroring          = false;		

	/**
	 * Constructor
	 */
	public TargetRefreshHandler(TargetPublisherProxy proxy) {
		// The expected error list loaded after the superclass setup is what SQL errors from
		// fragment recording are checked against to decide whether they are critical.
		super(proxy);
        //Load the expected exceptions list during refresh
        proxy.loadExpectedErrorList(false);
	}
	
	/**
	 * Starts the refresh replication pipeline. 
	 */
	@Override
	public void startPipeline()
	throws TargetReplicationException, CriticalTargetReplicationException {
	    //Nothing to do if the pipeline is already running
	    if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()) {
	        // A running pipeline keeps the thread counts it was started with.
	        return;
	    }
	    
		// An image builder thread count of 0 in the properties means one per apply thread, e.g. 0
		// with 4 apply threads gives 4 image builders.
		int numApplyThreads = getNumberOfRefreshApplyThreads();
		int numImageBuilderThreads = TsProperties.getTargetNumImageBuilderThreads();
		if (numImageBuilderThreads == 0)
			numImageBuilderThreads = numApplyThreads;
		
	    // Both startup failures are wrapped as critical exceptions with the same event, keeping
	    // the original as the cause.
	    try {
			targetPublisherProxy.getSubscriptionController().initializeAndStartPipeline(this, numImageBuilderThreads, numApplyThreads, true);
		} catch (CdcException e) {
	    	throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{},
	    			targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		} catch (SQLException e) {
	    	throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{},
	    			targetPublisherProxy.getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
		}
	}

	/**********************************************************************
	 * Table mapping related  methods
	 **********************************************************************/

	/**
	 * Process StartTableRefreshMessage
	 */
	public void processStartTableRefreshMessage(StartTableRefreshMessageParser message)
	throws TargetReplicationException {
		// The mapping context stored here is the one every later group, record and end operation
		// of this table is built with.
		int tableID = (int) message.getTableIdentifier();
		mappingContext = targetPublisherProxy.getMappingContext(tableID);
        // The range SQL is decoded with the subscription's message encoding scheme.
        mappingContext.setTarRangeSQL(message.getRangeTargetSql(targetPublisherProxy.getMessageEncodingScheme()));
        int refreshTypeInt = message.getRefreshType();
        // A negative value means STANDARD; otherwise it indexes the constants in declaration
        // order, e.g. 2 gives FIXUP_AND_LOG.
        if (refreshTypeInt >= 0) {
            refreshType = RefreshType.class.getEnumConstants()[refreshTypeInt];
        } else {
            refreshType = RefreshType.STANDARD;
        }
        //The pipeline might not be stopped if the refresh is being run during mirroring
        if (!targetPublisherProxy.getSubscriptionController().isPipelineStopped()
                && !targetPublisherProxy.getSubscriptionController().isRefreshing()) {
            stopPipeline();
			isRefreshDuringMirroring = true;
        }            
		// Must follow the assignment of mappingContext and refreshType, since the apply thread
		// count is computed from both.
		startPipeline();
		//createTableMappingOperation + targetMessageOperation
		TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_START, message, mappingContext, targetPublisherProxy, false);
		// The table operation is wrapped with its message so the queued entry carries both.
		TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);
        putEntryInOutputQueue(messageOp, true, false);
	}

	private void stopPipeline()
            throws CriticalTargetReplicationException {
    	targetPublisherProxy.getSubscriptionController().stopPipeline();
	}

	/**
	 * Process EndTableRefreshMessage
	 */
	public boolean processEndTableRefreshMessage(EndTableRefreshMessageParser message)
	throws TargetReplicationException {
	    
	    // Built with the mapping context set by the latest start-table message; the method returns
	    // true in every case.
	    TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_END, message, mappingContext, targetPublisherProxy, false);
        TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);
        putEntryInOutputQueue(messageOp, true, false);
	    return true;
	}

	/************************************************************
	 * Data related methods
	 * ****************************************************************/


	/**********************************************************************
	 * Processes a non-current fragment in refresh message.
	 **********************************************************************/
	@Override
	public void handleRefreshColumnFragmentMessage(ColumnFragmentMessageParser message)
			throws TargetReplicationException {

		// Fragments are dropped during an immediate or abort shutdown, and also after a fragment
		// whose recording threw.
		if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) return;
		// We failed to handle a previous fragment error, so just return
		if (recordInsertFragmentError) return;
		
        // savedOperation must have been set by a record with fragmented LOB columns; a fragment id
        // that differs from the record's request tag is only traced and the fragment is still
        // recorded.
        int baseMessageRequestTag = ((TargetMessageOperation)savedOperation).getBaseMessage().getRequestTag();
        if ((message.getMessageId() == EngineMessageId.COLUMN_FRAGMENT_ID) &&
        		(baseMessageRequestTag != message.getFragmentId())) {
            Trace.traceAlways("unhandled column fragment message: fragment id of " +
                    message.getFragmentId() + " does not match message tag of " +
                    baseMessageRequestTag +  " for refresh record message");
        }

		// Raised first so that any exception below leaves it set.
		recordInsertFragmentError = true;

		// Whether the error is critical follows shouldStopRefreshingOnError, and for SQL errors a
		// code in the expected error list makes it non-critical.
		try {
			((TargetDataManipulationOperation)((TargetMessageOperation)savedOperation).getBaseOperation()).recordInsertFragment(message);
		} catch (InternalIOException e) {
        	throw TargetReplicationException.createTargetReplicationException(
        			targetPublisherProxy.shouldStopRefreshingOnError(),
    				EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(),
    				e.getCdcException(), e.getCdcException().getLocalizableMessage());
	    } catch (IOException e2) {
	    	throw TargetReplicationException.createTargetReplicationException(
	    			targetPublisherProxy.shouldStopRefreshingOnError(),
    				EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(),
    				e2, TSUtils.getLocalizableExceptionMessage(e2));
        } catch (SQLException e3) {
	    	throw TargetReplicationException.createTargetReplicationException(
	    			targetPublisherProxy.shouldStopRefreshingOnError(), targetPublisherProxy.getExpectedErrorList(),
    				EventType.E_EXCEPTION, null, targetPublisherProxy.getSubscriptionName(), e3,
    				DirectApplyException.createLocalizableErrorMessage(e3));
		}
	    // Each recorded fragment can lower this count; the record waits in savedOperation until it
	    // reaches 0.
	    int numberOfFragmentedLobs = ((TargetDataManipulationOperation)((TargetMessageOperation)savedOperation).getBaseOperation()).getNumberOfFragmentedLobs();
	    
		//Queue the record once all of its fragmented LOBs have arrived
		if(numberOfFragmentedLobs == 0) {
	    	putEntryInOutputQueue(savedOperation, false, false);
			savedOperation = null;
		}

		recordInsertFragmentError = false;
	}

	/**************************************************************************************
	 * Processes a DDL message
	 **************************************************************************************/
	@Override
	public void handleDDLMessage(DdlMessageParser message)
	throws TargetReplicationException 
	{
		// Every DDL message reaching this handler ends in a NecessityException.
		throw new NecessityException(
			"Not implemented exception. There is just one DDL message that can only have one handler which is in TargetMirrorHandler.");	    
	}
	
	@Override
	public void handleGroupRefreshRecordMessage(GroupRefreshRecordMessageParser message)
	        throws TargetReplicationException {

	     // Nothing is queued once an immediate or abort shutdown is requested.
	     if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) return;
	     
	     int passedTableID = (int) message.getTableIdentifier();
	     traceTableId(passedTableID);
	     
	     if (bypassTarget) {
	         TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableID);
	         // With bypassTarget set, a group whose table has 'N' at index 3 of its row-level
	         // action array is dropped; the local context serves only this check.
	         if (mappingContext.getRowLevelActionArr()[3] == 'N'){
	             return;
	         }
	     }
	     
	      // Uses the mapping context field from the start-table message, not the one looked up for
	      // the bypass check.
	      TargetOperationIf newGroupOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_GROUP, message, mappingContext, targetPublisherProxy, false);
	      TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(newGroupOperation, message);
	      putEntryInOutputQueue(messageOp, false, false);
	}

	/**************************************************************************************
	 * Processes a refresh record message
	 **************************************************************************************/
	@Override
	public void handleRefreshRecordMessage(RefreshRecordMessageParser message)
	throws TargetReplicationException 
	{
	     if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested()) return;
	     
	     int passedTableID = (int) message.getTableIdentifier();
	     traceTableId(passedTableID);
	     
	     if (bypassTarget) {
	         TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(passedTableID);
	         // Same bypass rule as for group messages: 'N' at index 3 drops the record.
	         if (mappingContext.getRowLevelActionArr()[3] == 'N'){
	             return;
	         }
	     }
	     
	    TargetOperationIf newRefreshOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_RECORD, message, mappingContext, targetPublisherProxy, false);
    	// The JCF variables are set and extracted from the message before the operation is wrapped
    	// and queued or held.
    	targetPublisherProxy.getSubscriptionController().setJcfVariablesAndExtractFromMessage(newRefreshOperation, message, null);
    	TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(newRefreshOperation, message);
    	// With no fragmented LOB columns the record is queued at once; otherwise it waits for
    	// handleRefreshColumnFragmentMessage, and a newer fragmented record replaces any one still
    	// held.
    	int numFragmentedLobColumns = countFragmentedLobColumns(message, newRefreshOperation);
    	if(numFragmentedLobColumns == 0) {
    		putEntryInOutputQueue(messageOp, false, false);
    	} else {
    		// Cleared so fragments of this new record are processed even if a previous record's
    		// fragment failed.
    		recordInsertFragmentError = false;
    		savedOperation = messageOp;
    	}
    }

    public boolean isRefreshDuringMirroring() {
        return isRefreshDuringMirroring;
    }
    
    /**
     * getNumberOfRefreshApplyThreads - returns the number of apply threads to use for refresh.
     * 1 is returned when parallel refresh cannot be used; otherwise the count comes from the
     * advanced subscription user exit, if it uses the optimizer, or from the properties.
     * 
     * @return 1 or more than 1
     * @throws TargetReplicationException
     */
    public int getNumberOfRefreshApplyThreads() throws TargetReplicationException {
    	//Only one apply thread if the target database does not support parallel apply
        ApplyFactory appFactoryInstance = ApplyFactory.getInstance();
        // Each check below returns 1 as soon as parallel refresh is ruled out, tracing the reason.
        boolean parallelApplySupported = appFactoryInstance.supportsParallelApply();
    	if (!parallelApplySupported) {
    		Trace.traceAlways("Target parallel refresh is disabled because the target database does not support parallel apply.");
    		return 1;
    	}
    	
		//When fast load is used instead of JDBC apply, only Oracle supports it in parallel
	 	boolean usingJdbcApply = appFactoryInstance.usingJdbcApply(mappingContext, targetPublisherProxy);
		// Reads the mapping context and product set by the start-table message, so this must run
		// after it.
		boolean usingOracleFastload = false;
		boolean isOracle = TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO ||
				TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER;
	 	// Without JDBC apply only Oracle fast load of a table without LOB columns may continue,
	 	// and that case also lifts the trigger restriction below.
	 	if (!usingJdbcApply) {
	 		/* Parallel fast load is only supported for Oracle tables that do not have LOB columns */
	 		if (!isOracle || mappingContext.getTargetTable().getColumnSet().containsLobColumn()) {
	 			Trace.traceAlways("Target parallel refresh is disabled because fast load is being used and the target database does not support parallel fast load.");
	    		return 1;
	    	}
	 		usingOracleFastload = true;
	 	}

    	//Only Standard refresh is supported
    	if (refreshType != RefreshType.STANDARD) {
			Trace.traceAlways("Target parallel refresh is disabled because only standard refresh is supported.");
			return 1;    		
    	}
    	
    	//Parallel refresh requires a standard mapping (row-level action 'Y' or 'N')
   		if (mappingContext.getRowLevelActionArr()[3] != 'Y' && 
   			mappingContext.getRowLevelActionArr()[3] != 'N') {
			Trace.traceAlways("Target parallel refresh is disabled because it can only be used with a standard mapping.");
			return 1;    		
    	}

    	//Derived expressions that connect to the target database prevent parallel refresh
    	if (mappingContext.containsDerivedExpressionWithDatabaseConnection()) {
			Trace.traceAlways("Target parallel refresh is disabled because it cannot be used with derived expressions that require a connection to the target database (%USERFUNC, %CURR, %GETCOL).");
    		return 1;
    	}
    	
    	//If user exits exist, parallel refresh cannot be used
    	if (mappingContext.isUserExitPartofTableReplication()) {
    		Trace.traceAlways("Target parallel refresh is disabled because user exits exist.");
    		return 1;
    	}
    	
    	//Parallel refresh is only being supported for these databases
    	if (!isOracle && TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB) {
            Trace.traceAlways("Target parallel refresh is disabled because it is not supported for this database.");
    		return 1;
    	}
    	
    	//Parallel refresh cannot be used if the table has a trigger, unless Oracle fast load is used
    	boolean hasTriggers = appFactoryInstance.hasTriggers(mappingContext);
    	// Triggers force one thread unless Oracle fast load is in use.
    	if (hasTriggers && !usingOracleFastload) {
			Trace.traceAlways("Target parallel refresh is disabled because the target database has triggers defined.");
    		return 1;
    	}

    	int numApplyThreads = 1;
    	// An advanced subscription user exit that uses the optimizer decides the count; otherwise
    	// the property does. For example, Oracle with JDBC apply, standard refresh, 'Y' mapping,
    	// no derived database expressions, user exits or triggers, and no advanced exit returns
    	// the property value.
    	if (targetPublisherProxy.getAdvancedSubscriptionUserExit() != null && targetPublisherProxy.getAdvancedSubscriptionUserExit().useOptimizer()) {
    		numApplyThreads = targetPublisherProxy.getAdvancedSubscriptionUserExit().numAppliesForRefresh();
    	} else {
    		numApplyThreads = TsProperties.getTargetNumRefreshApplyThreads();
    	}
    	Trace.traceAlways("Target parallel refresh is enabled and " + numApplyThreads + " apply threads will be used.");
    	return numApplyThreads;
    }

}
