/*
 * Turns refresh engine messages into target operations and queues them for the subscription
 * pipeline. A start-table message selects the mapping context and the refresh type, stops a
 * running mirroring pipeline, and starts a refresh pipeline sized by
 * getNumberOfRefreshApplyThreads. Record, group and end messages then build operations for that
 * same context. A record with fragmented LOB columns is held in savedOperation while column
 * fragment messages fill it in, and recordInsertFragmentError marks a record whose remaining
 * fragments are being dropped after a failure.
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
 * TargetRefreshHandler is an implementation of all refresh related
 * handler interfaces. Once the engine message handlers
 * receive any of these message types, they call the appropriate methods.
 */

public class TargetRefreshHandler extends TargetReplicationHandler
    implements TargetRefreshMessageHandler  {

	/**
	 * Constants are picked by position from the number in the start message, so their order
	 * matters: 0 STANDARD, 1 FIXUP, 2 FIXUP_AND_LOG, 3 LOG_ONLY.
	 */
	public enum RefreshType
    {
        STANDARD, FIXUP, FIXUP_AND_LOG, LOG_ONLY
    };

    /**
     * Cleared when a new fragmented record is saved and after each fragment is recorded
     * successfully.
     */
    private boolean recordInsertFragmentError = false;
	/**
	 * Set for each table by processStartTableRefreshMessage; getNumberOfRefreshApplyThreads allows
	 * parallel apply only for STANDARD.
	 */
	private RefreshType refreshType;
	/**
	 * Set when a start-table message found a non-refresh pipeline running and stopped it for the
	 * refresh.
	 */
	private boolean isRefreshDuringMirroring = false;
	/**
	 * Message operation of a refresh record that is still waiting for LOB column fragments; null
	 * once it has been queued.
	 */
	private TargetOperationIf savedOperation;

    public TargetRefreshHandler(TargetPublisherProxy aTargetPublisherProxy) {
        super(aTargetPublisherProxy);
        aTargetPublisherProxy.loadExpectedErrorList(false);
    }

    /**
     * Starts the subscription pipeline for refresh with its image builder
     * and apply threads, if the pipeline is stopped.
     * 
     * @throws CriticalTargetReplicationException Thrown if the pipeline could not be started.
     * @throws TargetReplicationException Thrown if the number of apply threads could not be determined.
     */
    @Override
    public void startPipeline() throws TargetReplicationException, CriticalTargetReplicationException
    {
    	// A pipeline that is already running is kept, so the tables of one refresh share it and
    	// keep its thread counts.
    	if(!targetPublisherProxy.getSubscriptionController().isPipelineStopped())
    	{
    		return;
    	}
    	
    	// Reads mappingContext and refreshType, so the caller must set both first, as
    	// processStartTableRefreshMessage does.
    	int numApplyThreads = getNumberOfRefreshApplyThreads();
    	
        int numImageBuilderThreads = TsProperties.getTargetNumImageBuilderThreads();
        // A zero setting gives one image builder per apply thread; for example, 4 apply threads
        // give 4 image builders.
        if (numImageBuilderThreads == 0)
        {
            numImageBuilderThreads = numApplyThreads;
        }
		try
        {
	        targetPublisherProxy.getSubscriptionController().initializeAndStartPipeline(this, numImageBuilderThreads,
	            numApplyThreads, true);
        }
        catch (CdcException e)
        {
			// Both failure kinds become a critical pipeline-startup exception. A CdcException
			// supplies its own localizable message, and an SQLException's message is built by
			// TSUtils.
			throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{},
					targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
        }
        catch (SQLException e)
        {
			throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[]{}, 
					targetPublisherProxy.getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
        }
    }

    public void processStartTableRefreshMessage(StartTableRefreshMessageParser message)
	throws TargetReplicationException
	{
		int tableID = (int)message.getTableIdentifier();
		mappingContext = targetPublisherProxy.getMappingContext(tableID);
		mappingContext.setTarRangeSQL(message.getRangeTargetSql(targetPublisherProxy.getMessageEncodingScheme()));
		int refreshTypeInt = message.getRefreshType();
		// A non-negative value indexes the constants, so 2 gives FIXUP_AND_LOG, and a negative
		// value falls back to STANDARD.
		if (refreshTypeInt >= 0)
		{
			refreshType = RefreshType.class.getEnumConstants()[refreshTypeInt];
		}
		else
		{
			refreshType = RefreshType.STANDARD;
		}
		
		// A running pipeline that is not refreshing is stopped, so the startPipeline call below
		// finds it stopped and restarts it for refresh. A pipeline that is already refreshing is
		// left as it is.
		if(!targetPublisherProxy.getSubscriptionController().isPipelineStopped() && !targetPublisherProxy.getSubscriptionController().isRefreshing())
		{
			stopPipeline();
			isRefreshDuringMirroring = true;
		}
		startPipeline();
		
		// The start operation is wrapped in a message operation and queued with a second argument
		// of true, as the end operation is; record and group operations pass false.
		TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_START, message, mappingContext, targetPublisherProxy, false);
		TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);	
		putEntryInOutputQueue(messageOp, true, false);
	}
    
    private void stopPipeline() throws CriticalTargetReplicationException
    {
		targetPublisherProxy.getSubscriptionController().stopPipeline();
    }

    public boolean processEndTableRefreshMessage(EndTableRefreshMessageParser message) throws TargetReplicationException {
		// Uses the mappingContext chosen by the most recent start-table message.
		TargetOperationIf operation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_END, message, mappingContext, targetPublisherProxy, false);
		TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(operation, message);	
		putEntryInOutputQueue(messageOp, true, false);
		return true;

    }
    
    @Override
    public void handleRefreshColumnFragmentMessage(ColumnFragmentMessageParser message) throws TargetReplicationException
    {
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested())
        {
         return;
        }   
        /*
         * Handle case where column fragment has already been invalidated and ignored. Just exit.
         */
        if (recordInsertFragmentError)
        {
            return;
        }
        
        /*
         * Check that the fragment belongs to the saved refresh record message;
         * a mismatch is only traced.
         */
        int baseMessageRequestTag = ((TargetMessageOperation)savedOperation).getBaseMessage().getRequestTag();
        if(message.getMessageId() == EngineMessageId.COLUMN_FRAGMENT_ID &&
           baseMessageRequestTag != message.getFragmentId())
        {
            Trace.traceAlways("unhandled column fragment message: fragment id of " + message.getFragmentId() + " does not match message tag of " + baseMessageRequestTag + " for refresh record message");
        }

        /*
         * The flag stays set if recording the fragment fails,
         * so the remaining fragments of this record are ignored.
         */
        recordInsertFragmentError = true;
        // Each failure is rethrown with a severity that follows shouldStopRefreshingOnError, and
        // SQL errors also pass the expected error list.
        try
        {
            ((TargetDataManipulationOperation)((TargetMessageOperation)savedOperation).getBaseOperation()).recordInsertFragment(message);
        }
        catch (InternalIOException ioe)
        {
          
	        // The wrapped CdcException, not the IO exception itself, is reported.
	        throw TargetReplicationException.createTargetReplicationException(
	            	targetPublisherProxy.shouldStopRefreshingOnError(),
					EventType.E_EXCEPTION,
					null,
		            targetPublisherProxy.getSubscriptionName(),
	            	ioe.getCdcException(),
		            ioe.getCdcException().getLocalizableMessage());
        }
        catch (IOException ioe)
        {
        	throw TargetReplicationException.createTargetReplicationException(
	            	targetPublisherProxy.shouldStopRefreshingOnError(),
					EventType.E_EXCEPTION,
					null,
	        		targetPublisherProxy.getSubscriptionName(),
	        		ioe,
	        		TSUtils.getLocalizableExceptionMessage(ioe));
        }
        catch (SQLException e)
        {
            throw TargetReplicationException.createTargetReplicationException(
                	targetPublisherProxy.shouldStopRefreshingOnError(),
                	targetPublisherProxy.getExpectedErrorList(),
					EventType.E_EXCEPTION,
					null,
	        		targetPublisherProxy.getSubscriptionName(),
	        		e,
					DirectApplyException.createLocalizableErrorMessage(e));
        }

        // The saved record is queued only when the operation reports zero fragmented LOBs after
        // this fragment; otherwise it waits for more fragments.
        int numberOfFragmentedLobs = ((TargetDataManipulationOperation)((TargetMessageOperation)savedOperation).getBaseOperation()).getNumberOfFragmentedLobs();
        if(numberOfFragmentedLobs == 0)
        {
        	putEntryInOutputQueue(savedOperation, false, false);
            savedOperation = null;
        }
        // Reached only on success, so a failed record keeps the flag until the next fragmented
        // record is saved.
        recordInsertFragmentError = false;

    }    
    
  @Override
  public void handleDDLMessage(DdlMessageParser message) throws TargetReplicationException
  {
    // Every DDL message is rejected here.
    throw new NecessityException("Not implemented exception. There is just one DDL message that can only have one handler which is in TargetMirrorHandler.");
  }

  
  @Override
	public void handleGroupRefreshRecordMessage(GroupRefreshRecordMessageParser message) throws TargetReplicationException
	{
    if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested())
    {
      return;
    }

    int passedTableID = (int) message.getTableIdentifier();
    traceTableId(passedTableID);

    //In bypass mode, skip tables whose row level action is 'N'.
    if (bypassTarget)
    {
        // This local lookup shadows the field and serves only the bypass check. The operation
        // below is built with the field set by the start-table message.
        TargetMappingContext mappingContext = 
            targetPublisherProxy.getMappingContext(passedTableID);
         // In the row level action array, position 3 set to 'N' means the row is dropped.
         if(mappingContext.getRowLevelActionArr()[3] == 'N')
         {
        	return;
         }   
    }
    TargetOperationIf newGroupOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_GROUP, message, mappingContext, targetPublisherProxy, false);
    TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(newGroupOperation, message);	
	// Group records are queued at once, with no fragment handling.
	putEntryInOutputQueue(messageOp, false, false);

	}

	/**
	 * Handles the refresh record message. A refresh record operation is created
	 * from the message and put in the output queue, or, if the record has
	 * fragmented LOB columns, kept until all of its fragments have been received.
	 * 
	 * @param message The refresh record message.
	 * @throws TargetReplicationException
	 */
	@Override
	public void handleRefreshRecordMessage(RefreshRecordMessageParser message) throws TargetReplicationException
	{
        if (targetPublisherProxy.isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }
        int passedTableID = (int) message.getTableIdentifier();
        traceTableId(passedTableID);

        //In bypass mode, skip tables whose row level action is 'N'.
        if (bypassTarget)
        {
            TargetMappingContext mappingContext = 
                targetPublisherProxy.getMappingContext(passedTableID);
             if(mappingContext.getRowLevelActionArr()[3] == 'N')
            	 return;
        }

		TargetOperationIf newRefreshOperation = TargetOperationFactory.createTableMappingOperation(OperationType.REFRESH_RECORD, message, mappingContext, targetPublisherProxy, false);
		// JCF variables are filled from the message before the operation is wrapped, so the queued
		// operation carries them.
		targetPublisherProxy.getSubscriptionController().setJcfVariablesAndExtractFromMessage(newRefreshOperation, message, null);	
		TargetOperationIf messageOp = TargetOperationFactory.createTargetMessageOperation(newRefreshOperation, message);
		
        // The count decides between queuing now and waiting for fragments.
        int numFragmentedLobColumns = countFragmentedLobColumns(message, newRefreshOperation);
		
        if (numFragmentedLobColumns == 0)
        {
        	putEntryInOutputQueue(messageOp, false, false);
        }
        else
        {
            // A new fragmented record replaces any previously saved operation and clears the error
            // flag so that its own fragments are recorded.
            recordInsertFragmentError = false;
            savedOperation = messageOp;
        }
	}
    
	public boolean isRefreshDuringMirroring()
	{
		return isRefreshDuringMirroring;
	}

	/**
	 * Runs a fixed series of checks. The first one that fails traces its reason and returns 1.
	 * When every check passes, the count comes from the advanced subscription user exit if it uses
	 * the optimizer, otherwise from TsProperties.
	 */
	public int getNumberOfRefreshApplyThreads() throws TargetReplicationException
	{
	    ApplyFactory appFactoryInstance = ApplyFactory.getInstance();
	    
	    boolean parallelApplySupported = appFactoryInstance.supportsParallelApply();
	    if (!parallelApplySupported)
	    {
	        Trace.traceAlways("Target parallel refresh is disabled because the target database does not support parallel apply.");
	        return 1;
	    }
	    
	    //Check Fast Load or JDBC
		boolean usingJdbcApply = appFactoryInstance.usingJdbcApply(mappingContext, targetPublisherProxy);
		boolean usingOracleFastload = false;
		boolean isOracle = (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO) || (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER);
		
	    // Without JDBC apply, fast load is used, and it can run in parallel only on Oracle tables
	    // without LOB columns; that case is also exempt from the trigger check below.
	    if (!usingJdbcApply)
	    {
	    	if (!isOracle || mappingContext.getTargetTable().getColumnSet().containsLobColumn())
	    	{
		    	Trace.traceAlways("Target parallel refresh is disabled because fast load is being used and the target database does not support parallel fast load.");
		    	return 1;
	    	}
	    	else
	    	{
	    		usingOracleFastload = true;
	    	}
	    }
	   
	    //Only Standard
	    if (refreshType != RefreshType.STANDARD)
	    {
	        Trace.traceAlways("Target parallel refresh is disabled because only standard refresh is supported.");
	        return 1;
	    }
	    
	    //Only Standard mapping or just refresh
	    if (mappingContext.getRowLevelActionArr()[3] != 'Y' && mappingContext.getRowLevelActionArr()[3] != 'N')
	    {
	        Trace.traceAlways("Target parallel refresh is disabled because it can only be used with a standard mapping.");
	         return 1;
	    }
	    
	    if(mappingContext.containsDerivedExpressionWithDatabaseConnection())
	    {
	    	Trace.traceAlways("Target parallel refresh is disabled because it cannot be used with derived expressions that require a connection to the target database (%USERFUNC, %CURR, %GETCOL).");
	    	return 1;	    
	    }
	    
	    if(mappingContext.isUserExitPartofTableReplication())
	    {
	    	Trace.traceAlways("Target parallel refresh is disabled because user exits exist.");
	    	return 1;	    
	    }

	    // Only the Oracle redo, Oracle trigger and UDB products pass.
	    if (!isOracle && TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB)
	    {
	        Trace.traceAlways("Target parallel refresh is disabled because it is not supported for this database.");
	        return 1;
	    }
	    boolean hasTriggers = appFactoryInstance.hasTriggers(mappingContext);
	    // For example, Oracle fast load with triggers still runs in parallel, while JDBC apply on
	    // UDB with triggers returns 1.
	    if (hasTriggers && !usingOracleFastload)
	    {
	        Trace.traceAlways("Target parallel refresh is disabled because the target database has triggers defined.");
	        return 1;
	    }
	    
		// This starting value is always replaced by one of the two branches below.
		int numApplyThreads = 1;
		if (targetPublisherProxy.getAdvancedSubscriptionUserExit() != null 
				&& targetPublisherProxy.getAdvancedSubscriptionUserExit().useOptimizer())
		{
			numApplyThreads = targetPublisherProxy.getAdvancedSubscriptionUserExit().numAppliesForRefresh();
		}	
		else
		{
			numApplyThreads = TsProperties.getTargetNumRefreshApplyThreads();
		}
	    Trace.traceAlways("Target parallel refresh is enabled and " + numApplyThreads + " apply threads will be used.");
	    return numApplyThreads;
	}

}
