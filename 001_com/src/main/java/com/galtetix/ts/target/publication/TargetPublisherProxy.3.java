package com.galtetix.ts.target.publication;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IDAAInternal1AndInternal2Handler;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TimestampMessageHandler;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Handles incoming replication messages for a target publisher: report position, shutdown,
 * sign-off, start data channel, start describe and start table refresh.
 */
public class TargetPublisherProxy implements ReplicationMessageHandler, ControlChannelMessageHandler, ReplicationTargetMessageHandler, SubscriberConstsIF, FieldValueConstants, LocalControlChannelMessageHandler {

	// the sources data manager
	private SourcesDM aSourcesDM;
	
	// the replication session
	private final ReplicationSession replicationSession;
	
	// the subscription Name
	private String srcName;
	
	// the subscription level handler
	private SubscriptionLevelHandler subLevelHandler;
	
	// the describe handler
	private TargetDescribeHandler describeHandler = null;
	
	// the refresh handler
	private TargetRefreshHandler refreshHandler = null;
	
	// the shutdown
	private ShutdownMessageParser receivedShutdown = null;
	
	// Hash table to hold early report positions that arrive before connection is established.
	// Index is JournalID
	public Hashtable<String, ReportPositionMessageParser> earlyReportPositionPreConnectionTable = new Hashtable<String, ReportPositionMessageParser>();
	
	// Hash table to hold early report positions that arrive after connection is established.
	// Index is JournalID
	public Hashtable<String, ReportPositionMessageParser> earlyReportPositionPostConnectionTable = new Hashtable<String, ReportPositionMessageParser>();
	
	// the subscription controller
	private TargetSubscriptionController subscriptionController;
	
	// the metadata model of the data channel
	protected MetadataModel metadataModelDataChannel = null;
	
	// the describe type
	private SubscriptionState describeType;
	
	// the source time zone
	private TimeZone sourceTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
	
	// the network time zone
	private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

	// flag used to indicate when end of subscription message has been sent/received
	private boolean subEnding = false;
	
	/**
	 * Static, so one value is shared by every proxy in the process. It decides whether control
	 * channel report positions go to the early tables and whether bookmarks are written below.
	 */
	public static boolean isDsDirectConnect = false;
	
	/**
	 * This method is responsible for processing the report position messages
	 * Case 1: when the message is received on the mirror data channel.
	 * Steps :
	 * 			   1.  Create the report position operation.
	 * 			   2.	check if the report position needs to be processed at a commit point and then execute the same.
	 *   		   3.   check if there are any partial transactions spilled on loaded in a spill queue and process them at the commit point.
	 *     		   4.  flush the pipeline head output queue.
	 * 
	 * Case 2 : When the message is received on the control channel during the DS jobs.
	 * 		   1. Set the bookmark using the control channel's database session.
	 * 		   2. Do not flush the pipeline queue.
	 * 		   3. Commit on success, otherwise roll back.
	 */
	public void handleReportPositionMessage(ReportPositionMessageParser message) throws TargetReplicationException 
	{
		// Don't accept any new messages if we are shutting down
		if (isTargetImmediateOrAbortShutdownRequested())
		{
			  // The message is dropped without any bookmark update or reply.
			  return;
		}
		
		// Handle report position messages coming in on the mirror data channel.
		if(!getReplicationSession().isControlChannel()){
			// True only when there is pending confirm, load or spill work and the controller is at
			// a transaction boundary. With no pending work it stays false even at a boundary.
			boolean atCommitPoint = false;
				// Are we at a commit point or not? The queues could have transactions in them
				// and we need to update the bookmarks for the end of the transaction.
				if ((subscriptionController.getConfirmChangeTableStateOpList().size() > 0 ||
						subscriptionController.getNumLoadsSendReadyNextCommit() > 0 ||
						subscriptionController.getNumSpillsStopSpillingNextCommit() > 0))			
					if (subscriptionController.getAtTxnBoundary())
						atCommitPoint = true;		                // we are at the commit point, invoke end processing for bulk processing queues.
					else
						Trace.traceAlways("Report position message received while in the middle of processing a transaction! ");
				
				TargetOperationIf operation = TargetOperationFactory.createReportPositionOperation(message, true, this , true, atCommitPoint);
				// The report position goes on the pipeline before the commit point work and the
				// spill and load checks, so it is ordered ahead of what they add.
				subscriptionController.putEntryInPipelineHeadOutputQueue(operation, false,false);
					
				// Take care of what we need to do if at a commit point and the pipeline has had a flush operation placed on it. 
				if (atCommitPoint)
					subscriptionController.processConfirmChangeTableStateOps();	
				
				if (subscriptionController.spillQueuesExist()) // we can empty the queues if this is the transaction boundary.
					subscriptionController.flushSpillQueues(true);
				
				// Ensure all tables that have finished loading are sent down the pipeline and into the array queues, 
				// and ensure that all drain queues are sent to the database.
				subscriptionController.checkStatusAllTableLoads(atCommitPoint);
				subscriptionController.checkStatusAllTableDrains(atCommitPoint);
				
				// Flushed last so the report position and anything the steps above queued reach
				// the pipeline together.
				subscriptionController.flushPipelineHeadOutputQueue(false);	
		}
		else{
			// Handle the case where the report postion messages are delivered on the control channel during the job run for Data Stage jobs.
			boolean success = false;
			
			// Case 2 runs the whole update on the control channel database session and never
			// touches the pipeline queues.
			Trace.traceAlways("Report position message received on the control channel. ");
				{	
					try
					{
				    	if (TsProperties.getDsAllowSetBookmark() && isDsDirectConnect)
				    	{
				    		// If the get position message was not received, setup to add it to the
				    		// Hashtable for use later in offer jobs for DS
				    		if(CdcDsStageThread.addToEarlyReportPreIfConNotEst(this, this.getSubscriptionName(),  
				    				message.getJournalId(getMessageEncodingScheme()), message))
				    		{
				    			// The report position is added to the early PRE Report Postion Table
								if (Trace.isOn())
								{
					    			String journID = message.getJournalId(getMessageEncodingScheme());
					    			ReportPositionMessageParser mess = earlyReportPositionPreConnectionTable.get(journID);
					    			byte[] bm = mess.getBookmark();
					    			String bmStr = BookmarkByteHandler.bytesToString(bm);
									Trace.trace("Set an early Report Position Message, " +
											"PRE-Connection. journalID: Bookmark: " + journID + " : " + bmStr);
								}
				    		}
				    		else
							{
								// The report position is added to the early POST Report Postion Table.
								if(Trace.isOn())
									Trace.trace("Sending an early Report Position Message, POST-Connection for journal: "+message.getJournalId(getMessageEncodingScheme())+" and message "+message);
								// Hashtable rejects a null key or value. A later message for the
								// same journal replaces the earlier one.
								earlyReportPositionPostConnectionTable.put(message.getJournalId(getMessageEncodingScheme()), message);
							}
				    	}
				    	else if (isDsDirectConnect && !TsProperties.getDsAllowSetBookmark())
				    	{
				    		// If the set jrnpos / set bookmark capability is not enabled, then throw an
							// event indicating Report Postion messages cannot be accepted.
							Trace.traceAlways("A report position message preceeded the first get " +
								"position message. The DS_ALLOW_SET_BOOKMARK indicates setjrnpos and " +
								"setbookmark commands are not enabled. \nThe Report Postion that prompted this abort" +
								" was for journal: "+message.getJournalId(getMessageEncodingScheme()) +
								" with message: "+message);
				    		String subscription = getSrcName();
							EventLogger.logTargetEvent(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, new Object[] {subscription}, null, subscription, getClass());
				    		shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
				    		// This return runs the finally block below with success still false,
				    		// so the control channel session is rolled back before the abort takes
				    		// effect.
				    		return;
				    	}
				    	else
						{
							if (Trace.isOn())
								Trace.trace("Report Position on control channel for a non - Data Stage target, this is the " +
										"boolean of isDataStageDirectConnect. :   " +Boolean.valueOf(isDataStageDirectConnect()).toString());
						}
				    	
						// Update the bookmark using the control channel's database session.
						byte[] bookmark = message.getBookmark();
						String journalID = message.getJournalId(getMessageEncodingScheme());
						String internal1String = null;
						byte[] internal2 = null;
						
		                // Only Netezza fills internal1 and internal2. The timestamp is read in the
		                // network time zone and internal1 is built in the source time zone, both
		                // UTC unless changed. On other targets both stay null.
		                if (TransformationServerProduct.isNetezza())
		                {
		                    Calendar timestampCal = TSDateTimeUtils.createCalendar();
		                    timestampCal.setTimeZone(networkTimeZone);
		                    Calendar internal1Cal = Calendar.getInstance(sourceTimeZone, Locale.US);
		                    TimestampMessageHandler timeHandler =
		                        new TimestampMessageHandler(message, timestampCal);
		                    Timestamp timestamp = timeHandler.getAvailableTimestamp();
		                    
		                    byte[] logPosition = message.getLogPositionRaw();
		                    
		                    IDAAInternal1AndInternal2Handler bmHandler = new IDAAInternal1AndInternal2Handler(timestamp, internal1Cal, logPosition);
		                    internal1String = bmHandler.getInternal1String();
		                    internal2 = bmHandler.getInternal2Bytes();
		                }
		                else if (TransformationServerProduct.isKafka()) {
		                	// For Kafka the bookmark is also handed to the subscription handler.
		                	// It is still stored below unless this is a DS direct connect.
		                	subLevelHandler.setKafkaBookmark(journalID, bookmark);
		                }

						TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();
						
						// Set the bookmark and write the bookmark table, unless this is a DS direct connect.
						if(!isDsDirectConnect)
						{
							// For a DS direct connect nothing is written here, but the control
							// channel session is still committed in the finally block.
							bookmarksStorage.setBookmark(journalID, bookmark, internal1String, internal2);
							bookmarksStorage.writeBookmarkTable(false);
						}

						// If data definition statements commit the transaction, delete the DDL recovery bookmark.
						TsEnvironment environment = TsEnvironment.getEnvironment();
						// Only when DDL commits the transaction. The DDL recovery bookmark is
						// removed in the same control channel transaction.
						if (environment.supportsDdlScraping() && 
							environment.getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit())
							getBookmarkDM().deleteDdlRecoveryBookmark(subLevelHandler.getTargetDbSessionControlChannel(), getSubscriptionName());

		                // Netezza also drops the truncate recovery bookmark in this transaction,
		                // so it is kept if the commit fails.
		                if (TransformationServerProduct.isNetezza()) {
		                	// we have applied the transaction, no need for the recovery bookmark any longer.
			                getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), subLevelHandler.getTargetDbSessionControlChannel());
		                }

		                // Set only after every step has run. Any other exception, including a
		                // runtime one, leaves this false, so the work is rolled back.
		                success = true;
				    }
				    // log the error, stop and create a target replication exception to be handled by the main thread
				    catch (SQLException e){
					    Trace.traceAlways(e);
					    // The event is logged and a stop is requested before the exception is
					    // built and thrown. The finally block rolls back first.
					    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
						throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), 
								EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
				    }
				    catch (EnvironmentUserException e) {
					    Trace.traceAlways(e);
					    // Unlike the SQL case, this stops the subscription but throws nothing. The
					    // caller returns normally after the rollback.
					    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
				    }
				    finally {
				        try
						{
							// Commit or rollback always closes the control channel transaction,
							// whether the update succeeded or failed.
							if (success)
								subLevelHandler.getTargetDbSessionControlChannel().commit();
							else
								subLevelHandler.getTargetDbSessionControlChannel().rollback();
							
						}
						catch (SQLException e)
						{
						    Trace.traceAlways(e);
						    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
							// An exception thrown here replaces any exception already leaving the
							// try block, so a failed rollback hides the original SQL error.
							throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), 
									EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
						}
				    }
				}
		}
	}

	/**
	 * Synchronized with the sign-off handler, so the shutdown fields and the ending flag are
	 * updated by one thread at a time.
	 */
	public synchronized void handleShutdownMessage(ShutdownMessageParser message)
	{
		// Remember the shutdown message and stop the target through the
		// shutdownTargetRequest method below.
		receivedShutdown = message;
    	StopRequestReason stopRequestReason;
    	// Only when shutdown options are present is the reason byte read. Without them the reason
    	// is always OTHER_ENGINE_COMPLETE.
    	boolean hasShutdownInfo = replicationSession.isShutdownWithOptions();
		
		// we got a shutdown message so set this subscription to end
		if (!subEnding)
		{
			subEnding = true;
		}
		
		if (hasShutdownInfo)
		{
	    	byte shutdownReason = receivedShutdown.getShutdownReason();
	
	    	// Codes 4, 5, 1 and 2 map to stop reasons. Any other value, including 0 and 3, is
	    	// traced and treated as a normal completion.
	    	switch (shutdownReason)
	    	{
				case 4:			
					stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
					break;
				case 5:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR;
					break;
				case 1:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR;
					break;
				case 2:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_USER;
					break;
				default:
					Trace.traceAlways("Invalid shutdown reason "+shutdownReason);
					stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
					break;
	    	}
		}
    	else
			stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
    	
    	// Type 1 aborts whatever the shutdown flag says.
    	if (message.getShutdownType() == 1)
    	{
    		// We received an abort no matter what the severity flag says!
    		Trace.traceAlways("Received abort shutdown request number " + message.getRequestTag() + " with reason "+stopRequestReason.toString());
			// Events are logged only when a subscription name is known. The stop request is made
			// either way.
			if (srcName != null) // Only log if we actually have a name.
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP,new Object[]{TransformationServerProduct.getProductName()}, null, srcName, this.getClass());
			}
			shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
    	}
    	else
    	{
			Trace.traceAlways("Received normal shutdown request number " + message.getRequestTag()+" with reason "+stopRequestReason.toString());
			// Flag 1 asks for a normal stop. Otherwise the stop is immediate when the session
			// carries shutdown options, and an abort when it does not.
			if (message.getShutdownFlag() == 1)
				shutdownTargetRequest(StopRequestSeverity.NORMAL, stopRequestReason);
			else if (hasShutdownInfo)
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_IMMEDIATE_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				shutdownTargetRequest(StopRequestSeverity.IMMEDIATE, stopRequestReason);
			}
			else
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
			}
    	}
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.enginemsg.ControlChannelMessageHandler#handleSignOffMessage(com.galtetix.ts.enginemsg.generated.SignOffMessageParser)
	 */
	public synchronized void handleSignOffMessage(SignOffMessageParser message)
	{
		// received a signoff
		// just set this flag
		// if a signoff is received, log that it's being shutdown
		if (srcName != null) // Only log if we actually have a name.
			EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP,new Object[]{TransformationServerProduct.getProductName()}, null, srcName, this.getClass());

		// Only marks the sign-off. Stopping is left to the session.
		replicationSession.setReceivedSignoff();
	}
	
	/**
	 * This method is responsible for processing the message that signals the start of the data channel.
	 * message StartDataChannelMessageParser
	 */
	public void handleStartDataChannelMessage(StartDataChannelMessageParser p_Message) throws CriticalTargetReplicationException
	{
		// During an immediate or abort stop no thread is started and no confirmation is sent to
		// the source.
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
		
		// Log that the data channel is starting
	    EventLogger.logTargetEvent(EventType.I_COMMS_DATA_T, new Object[] {getSrcName()}, null, srcName, getClass());
	    
	    // Settings are read before the data channel thread starts. The confirmation goes back to
	    // the source only after the thread and the heartbeat are running.
	    grabAdvancedSubscriptionUserExitSettings();
			
		// Start the data channel thread
		startDataChannelThread();
		
		// enable the heartbeat so we will detect a cancelled (dropped) connection
		replicationSession.enableHeartBeat();
			
		// Send back Confirm Data Channel message to the source
		ConfirmDataChannelMessageBuilder confirmDataChannelMessage = new ConfirmDataChannelMessageBuilder(0);
		// send the message
		replicationSession.sendControlMessage(confirmDataChannelMessage);
	}
	
	/**
	 * Setter for describe handler, normal case
	 *
	 */
	public void setDescribeHandler() 
	{
		describeHandler = new TargetDescribeHandler(this);
		replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);
	}
	
	/**
	 * Clears the describe handler on the message dispatcher
	 *
	 */
	public void unsetDescribeHandler()
	{
		// Only the dispatcher is cleared. The describeHandler field still holds the last handler.
		replicationSession.getMessageDispatcher().setDescribeHandler(null);
	}
	
	
	/**
	 * convenience method setting the mbcs auto mapping property
	 *
	 */
	public void enableMbcsAutomapping()
	{
	  // A later start describe message overwrites this value.
	  describeType = SubscriptionState.MBCS_AUTOMAPPING;
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.galtetix.ts.enginemsg.ControlChannelMessageHandler#handleStartDescribeMessage(com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser)
	 */
	public void handleStartDescribeMessage(StartDescribeMessageParser message)
	{
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
		
		Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_DESCRIBE);
		// The status is only set when it differs, to avoid repeated status updates.
		if(PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
		    PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
		
		// A value of -1 means manual MBCS. Any other value is cast to a byte, so only its low
		// eight bits count; for example 261 becomes 5.
		long data = message.getMbcsState();	
		if (data == -1)
		  describeType = SubscriptionState.MANUAL_MBCS;
		else
		  describeType = SubscriptionState.fromByteValue((byte)data);
		
		// Each start describe replaces any earlier handler. It is registered with the dispatcher
		// before the describe starts, so the describe messages that follow reach it.
		describeHandler = new TargetDescribeHandler(this);		
		replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);
		
		boolean hasTemporalInfo = message.isReplHistAvailable();
	    if (hasTemporalInfo)
	    {
	    	// Values other than 0, 1 and 2 leave NOT_SPECIFIED, and the sources metadata is still
	    	// updated with that value.
	    	byte replHist = message.getReplHist();
	    	TsSources.Temporaltype temporalType = TsSources.Temporaltype.NOT_SPECIFIED;
	    	switch(replHist)
	    	{
	    		case 0 : temporalType=TsSources.Temporaltype.NOT_SPECIFIED;
	    		break;
	    		case 1 : temporalType=TsSources.Temporaltype.SOURCE_HIST;
	    		break;
	    		case 2 : temporalType=TsSources.Temporaltype.TARGET_HISTORY;
	    		break;
	    		default : break;
	    	}
	    	
	    	aSourcesDM.update(metadataModelDataChannel, getSrcName(), temporalType);
	    }

	    describeHandler.staticDescribeStarted();
		EventLogger.logTargetEvent(EventType.I_DESCRIBE_START_T, new Object[] {srcName}, null, srcName, getClass());
	}
	/**
	 * handles the StartTableRefresh Message
	 * @param message
	 */
    public void handleStartTableRefreshMessage(StartTableRefreshMessageParser message) throws TargetReplicationException
    {
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
	
    	// A new handler is built for every refresh message and registered before processing, so
    	// the refresh messages that follow go to this handler.
    	refreshHandler = new TargetRefreshHandler(this);
    	replicationSession.getMessageDispatcher().setTargetRefreshHandler(refreshHandler);
		refreshHandler.processStartTableRefreshMessage(message);
    }  
}
