package com.galtetix.ts.target.publication;
import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmCopyMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmDropMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalIdParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalNoParser;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageBuilder;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TargetPublisherProxy 
implements 
ReplicationMessageHandler, 
ControlChannelMessageHandler, 
ReplicationTargetMessageHandler, 
SubscriberConstsIF, 
FieldValueConstants,
LocalControlChannelMessageHandler
{
	// Block time when polling on reqCTSConfirmations queue to see if any change table state request confirmations are returned. 
	// Using this value to devide the total timeout value for one RequestChangeTableState command. If timeout value for the command 
	// is large (e.g. 5 minutes) and immediate or abort shutdown is requested then the time this waiting thread checks the stopping
	// state is waitTimeBeforeCheckStoppingState. If timeout value is small (e.g. 30 millisecond) then the waiting thread block the 
	// entire 30 milliseconds, and check the stopping state after the timeout value has elapsed.
	private static final long waitTimeBeforeCheckStoppingState 		= TsProperties.getBlockingCallTimeoutInMillis();
    private final ReplicationSession replicationSession;
	
	// For journal partitioning
	// Map to store Report Journal ID messages received
	private HashMap<Integer, String> mappingDynamicJournalID     = new HashMap<Integer, String>();
	
	// Map to store report journal id messages received in flat format
	private HashMap<Integer, byte[]> mappingDynamicJournalIDFlat = new HashMap<Integer, byte[]>();
	
	/**
	 * Stays true until a second distinct journal number is reported.
	 */
	private boolean    singleSourceJournal     = true;
	private String     singleSourceJournalName;
	
	/**********************************************************************************************
	 * Request Change Table State
	 *********************************************************************************************/
	
	// Generator ID for request_change_table_state messages - Increment by one for every ReqCHTS 
	// message while requesting for table state change (RESUME_JOURNAL / SUSPEND_JOURNAL)
	private static int requestChangeTableState_ReqId = 1;
	
	// HashMap to store confirmation messages for request_change_table_state messages
	// The key is the request id included in every reqCHTS , the value is a response queue
	// All confirmation messages received from source will be added to the response queue (Only the last message).
	// The request id in the response should match what we have in the queue for waiting on a particular
	// command from user. If it does not match, then the command has timed out and this message should be discarded. 
	private HashMap<Integer, LinkedBlockingQueue<CommandStatus>> reqCTSConfirmations = new HashMap<Integer, LinkedBlockingQueue<CommandStatus>>();
		
	/**
	 * Holds a table name as given, plus its path and table parts. requestChangeTableState reuses
	 * one instance for every table of a request group.
	 */
	public static class QualifiedTableName 
	{
		String qualifiedName;
		String path;
		String table;
		
		/**
		 * Path and table stay null until a non-empty name is set.
		 */
		QualifiedTableName()
		{
			setQualifiedTableName(null);
		}
		
		QualifiedTableName(String longName)
		{
			setQualifiedTableName(longName);
		}
		
		/**
		 * Splits at the last '.', so "LIB.SUB.TAB" gives path "LIB.SUB" and table "TAB". A leading
		 * dot or no dot gives an empty path, and a trailing dot gives an empty table. Null or
		 * empty input leaves both path and table null.
		 */
		public void setQualifiedTableName(String longName)
		{
			qualifiedName = longName;
			path = null;
			table = null;
			if (longName != null && !longName.isEmpty())
			{
				int idx = longName.lastIndexOf('.');
				if (idx != -1)
				{
					if (idx == 0)
					{
						path = ""; // in V/NT - the file system root/drive
					}
					else
					{
						path = longName.substring(0, idx);
					}
					table = longName.substring(idx + 1);
				}
				else // use the default system path if any.
				{
					path = "";
					table = longName;
				}
			}
		}
		
		public String getQualifiedName()
		{
			return qualifiedName;
		}
		
		public String getPath()
		{
			return path;
		}

		public String getTableName()
		{
			return table;
		}
	}
	@Override
	public void handleReportJournalIDMessage(ReportJournalNoMessageParser message)
	{
		// Reports arriving during an immediate or abort shutdown are ignored and leave both maps
		// and the single-journal state unchanged.
		if (isTargetImmediateOrAbortShutdownRequested())
			return;

		int journalNo = (int) message.getJournalNo();
		String journalID = message.getJournalId(getMessageEncodingScheme());
		// A null name is rejected before either map is touched.
		if (journalID == null)
			throw new NecessityException("Report Journal Id message for journal number " + journalNo + " reported a null journal Id (i.e. journal name)");

		// Store
		mappingDynamicJournalID.put(journalNo, journalID);
		
		// Also store in raw bytes: this way no information is lost
		int journalIdRawLength = message.getJournalIdRawLength();
		byte journalRaw[] = new byte[journalIdRawLength];
		message.extractJournalIdRaw(journalRaw);
		// After the put above, a map size of 1 means only one journal number has been reported.
		// Its name becomes the single journal name, and a repeated report for that same number
		// just replaces it. A second journal number clears singleSourceJournal, and no shown code
		// sets it back.
		mappingDynamicJournalIDFlat.put(journalNo, journalRaw);
		
		// If single journal source, remember the journal name from this Report Journal ID message
		if (mappingDynamicJournalID.size() == 1)
			singleSourceJournalName = journalID;
		else
			singleSourceJournal = false;
	}
		
	/**
	 * Send a confirmation message
	 * @param srcSysId  Source system id
	 * @param tablePath Table Path
	 * @param tableName Table name
	 * @param ack indicates success or failure of set target mapping success/failure
	 */
	public void sendConfirmCopyMappingMessage(String srcSysId, String tablePath, String tableName, byte ack)
	{
		ConfirmCopyMappingMessageBuilder confirmCopyMappingMessageBuilder = new ConfirmCopyMappingMessageBuilder(0);
		confirmCopyMappingMessageBuilder.putSourceSystemId(srcSysId,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putTablePath(tablePath,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putTableName(tableName,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendDataMessage(confirmCopyMappingMessageBuilder);
		// Any ack other than 1 is traced as NOT_OK.
		Trace.traceAlways("Confirm Copy Mapping message sent for src["+srcSysId+"], path["+tablePath+"], table["+tableName+"], ACK["+((ack==1)?"OK":"NOT_OK")+"]");
	}
    		
	/**
	 * Send a confirmation message
	 * @param tablePath Table Path
	 * @param tableName Table name
	 * @param ack indicates success or failure of dropping of mapping
	 */
	public void sendConfirmDropMappingMessage(String tablePath, String tableName, byte ack)
	{	
		ConfirmDropMappingMessageBuilder confirmDropMappingMessageBuilder = new ConfirmDropMappingMessageBuilder(0);
		confirmDropMappingMessageBuilder.putTablePath(tablePath,replicationSession.getConversationEncodingScheme());
		confirmDropMappingMessageBuilder.putTableName(tableName,replicationSession.getConversationEncodingScheme());
		confirmDropMappingMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendDataMessage(confirmDropMappingMessageBuilder);
		Trace.traceAlways("Confirm Drop Mapping message sent for path["+tablePath+"], table["+tableName+"], ACK["+((ack==1)?"OK":"NOT_OK")+"]");
	}
	
	/**
	 * Send Table Load Target Ready message to source to indicate that the target is ready to receive rows.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadTargetReadyMessage(int tableId)
	{
		TableLoadTargetReadyMessageBuilder tableLoadTargetReadyMessageBuilder = new TableLoadTargetReadyMessageBuilder(0);
		tableLoadTargetReadyMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadTargetReadyMessageBuilder);
		
		// The mapping context is looked up only for the trace line, after the message has already
		// been sent. The other table-load and table-state senders do the same.
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Target Ready message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Table Load Ending message to source to indicate that the target is go to Load Complete state.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadEndingMessage(int tableId)
	{
		TableLoadEndingMessageBuilder tableLoadEndingMessageBuilder = new TableLoadEndingMessageBuilder(0);
		tableLoadEndingMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadEndingMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Ending message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Table Load Complete message to Source to indicate that the target has got all the rows
	 * and it is done with table load.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadCompleteMessage(int tableId)
	{
		TableLoadCompleteMessageBuilder tableLoadCompleteMessageBuilder = new TableLoadCompleteMessageBuilder(0);
		tableLoadCompleteMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadCompleteMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Complete message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Change Table State message to source to change the table state for a particular table
	 * identified by tableId.
	 * 
	 * @param tableId         Table Id
	 * @param newTableState   the target state to change to
	 */
	public void sendChangeTableStateMessage(int tableId, TargetMappingContext.TargetTableState newTableState)
	{
		ChangeTableStateMessageBuilder ChangeTableStateMessageBuilder1 = new ChangeTableStateMessageBuilder(0);
		ChangeTableStateMessageBuilder1.putTableIdentifier(tableId);
		ChangeTableStateMessageBuilder1.putTableState(TargetPublisherProxy.targetTableStateToByte(newTableState));

		replicationSession.sendControlMessage(ChangeTableStateMessageBuilder1);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Change Table State message sent for source table "+sourceTableName+" with dynamic table id "+tableId+" and new state "+newTableState);
	}

	/**
	 * Send a confirmation message
	 * @param tableId      Table Id
	 * @param ack          indicates success or failure
	 */
	public void sendConfirmChangeTableStateMessage(int tableId, byte ack)
	{
		ConfirmChangeTableStateMessageBuilder confirmChangeTableStateMessageBuilder = new ConfirmChangeTableStateMessageBuilder(0);
		confirmChangeTableStateMessageBuilder.putTableIdentifier(tableId);
		confirmChangeTableStateMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendControlMessage(confirmChangeTableStateMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Confirm Change Table State message sent for source table "+sourceTableName+" with dynamic table id "+tableId+" and ack = "+((ack==1)?"OK":"NOT_OK"));
	}

	/**
	 * Send Request Change Table state messages to source to change the table state for a set of tables.
	 * The source will reply with one single message once all tables are changed according to the requested state.
	 * 
	 * @param reqId          Request ID
	 * @param srcTablePath   Source table path
	 * @param srcTableName   Source table name
	 * @param reqState       Requested table state
	 * @param lastOne        Indicate whether it is the last message for the current request group
	 */
	public void sendRequestChangeTableStateMessage(int reqId, String srcTablePath, String srcTableName, byte reqState, boolean lastOne)
	{
		RequestChangeTableStateMessageBuilder message = new RequestChangeTableStateMessageBuilder(0);
		message.putRequestId(reqId);
		message.putTablePath(srcTablePath, replicationSession.getConversationEncodingScheme());
		message.putTableName(srcTableName, replicationSession.getConversationEncodingScheme());
		message.putTableState(reqState);
		// Only the final message of a request group carries 1. The source answers the whole group
		// with a single confirmation.
		message.putEndOfFragmentFlag(lastOne ? (byte) 1 : (byte) 0);

		replicationSession.sendControlMessage(message);
		String qualifiedSrcTableName = srcTablePath + '.' + srcTableName;
		Trace.traceAlways("Request Change Table State message sent for source table " + qualifiedSrcTableName + " with request group id = " + reqId + " and requested state = " + reqState + " and last message of request group flag = " + lastOne);
	}
	
	@Override
	public void handleChangeTableStateMessage(ChangeTableStateMessageParser message)
	{
		// Not allowed as per the Communication protocol:
		throw new AssertionError("A target should only receive this message on the data channel!");
	}

	@Override
	public void handleRequestChangeTableStateMessage(RequestChangeTableStateMessageParser message)
	{
		// Not allowed as per the Communication protocol:
		throw new AssertionError("A target should not receive this message!");
	}

	@Override
	public void handleConfirmChangeTableStateMessage(ConfirmChangeTableStateMessageParser message)
	{
		// Table Id
		int tableId = (int) message.getTableIdentifier();
        byte ack = message.getAcknowledgement();
        TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Confirm Change table state message received for source table "+sourceTableName+" with dynamic table id "+tableId);
        // Any ack other than 1 is passed on as a failure.
        receiveConfirmChangeTableState(tableId, ack==1);
	}

	private LinkedBlockingQueue<CommandStatus> getRequestCTSConfirmation(int reqId)
	{
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.get(reqId);
		}
	}
	
	private LinkedBlockingQueue<CommandStatus> putRequestCTSConfirmation(int reqId, LinkedBlockingQueue<CommandStatus> value)
	{
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.put(reqId, value);
		}
	}
	
	private LinkedBlockingQueue<CommandStatus> removeRequestCTSConfirmation(int reqId)
	{
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.remove(reqId);
		}
	}
	
	@Override
	public void handleConfirmRequestChangeTableStateMessage(ConfirmRequestChangeTableStateMessageParser message)
	{
		// A confirmation reaches the waiting command only through this request group id. Any ack
		// other than 1 counts as failure.
		int reqId = (int)message.getRequestId();
		
		byte ack = message.getAcknowledgement();
		boolean success = (ack == 1);
		String failedSrcTableName = null;
		if (success)
		{
			// It can be inferred that change table state succeeded for all tables in request group (reqId)
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " and the request succeeded in changing the table state for all tables.");
		}
		else if (message.isTablePathAvailable() && message.isTableNameAvailable())
		{	// The confirmation names the first table whose state change failed
			// A failed table name is built only when both path and name are present. Otherwise the
			// CommandStatus carries null.
			failedSrcTableName = message.getTablePath( replicationSession.getConversationEncodingScheme() ) + '.'  
								 + message.getTableName( replicationSession.getConversationEncodingScheme() );
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " but the request failed to change the table state for all tables."
																								  + " Source table name of the first table for which the table state change failed: "
					                                                                                  + failedSrcTableName );
		}
		else
		{
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " but the request failed to change the table state for all tables.");
		}

		// No queue exists once the waiting command has finished and removed it, or for an id that
		// was never registered. In that case the confirmation is only traced.
		LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
		if (respQ != null)
		{
			CommandStatus cs = new CommandStatus(success, failedSrcTableName);
			respQ.add(cs);
		}
		else
		{
			Trace.traceAlways("Confirm Request Change Table State message was received for unknown request group id " + reqId + 
					". Possible reason is change table state command timed out before receiving confirmation message from the source.");
		}
	}
	
    /**
	 * Send Request_Change_Table_State_Message to source.
	 * 
	 * @param oneSrcTableName single source table name passed as command argument
	 * @param fileName        file from which table names are read
	 * @param requestedState  target state to which table states are to be changed
	 * @param timeout         time to wait for confirmation, in msecs
	 * @return                return code of the request change table state
	 */
	public int requestChangeTableState(String oneSrcTableName, String fileName, byte requestedState, long timeout) throws InterruptedException, IOException
	{
        int reqId = getNextRequestChangeTableStateId();
        boolean lastOne = false;
        
		QualifiedTableName qualifiedSrcTableName = new QualifiedTableName();
		String lastTableToSend = null;
		int nMsgsSent = 0;
		// 7 stands until a confirmation is obtained. See waitForReqCTSConfirmation for 0, 1 and 3.
		int rc = 7;

		if (oneSrcTableName != null && !oneSrcTableName.isEmpty())
		{
			lastTableToSend = oneSrcTableName;
		}
		
		if (fileName != null)
		{
			try
			{
				String line;
				BufferedReader inputFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), Charsets.UTF8));
				// The previous table is sent when the next one is found, so the last one can be flagged as such
				while ((line = inputFileReader.readLine()) != null && !isTargetImmediateOrAbortShutdownRequested())
				{
					line = line.trim();
					// Lines are trimmed. Blank lines and lines whose first non-blank character is
					// '#' are skipped.
					if (!line.isEmpty() && line.charAt(0) != '#')
					{
						// Each table is sent only once the next one has been found, so every
						// message sent here carries lastOne false. The final table is left for the
						// flagged send below. A single table named on the command is held first,
						// so it goes out before the file entries.
						if (lastTableToSend != null)
						{
							qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
							sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
							nMsgsSent++;
						}
						lastTableToSend = line;
					}
				}
				inputFileReader.close();
			} catch (FileNotFoundException e) {
	        	Trace.traceAlways("RequestChangeTableState: file not found["+fileName+"]");
	        	throw e;
	        } catch (IOException e) {
	            Trace.traceAlways("RequestChangeTableState: IOException on close["+fileName+"]");
	        	throw e;
	        }
		}

		// This is skipped on immediate or abort shutdown. When the file read stopped early, the
		// group's end-of-fragment message is therefore never sent, and rc stays 7 until it becomes
		// 3 below.
		if (lastTableToSend != null && !isTargetImmediateOrAbortShutdownRequested())
		{
			LinkedBlockingQueue<CommandStatus> respQ = new LinkedBlockingQueue<CommandStatus>();
			// The response queue is registered before the final, flagged message goes out. A
			// confirmation arriving straight after the send then finds it instead of being traced
			// as unknown.
			putRequestCTSConfirmation(reqId, respQ);
			lastOne = true;
			// The held table is parsed here just as in the loop, so an unqualified name is sent
			// with an empty path.
			qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
			sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
			nMsgsSent++;

			rc = waitForReqCTSConfirmation(reqId, timeout);
		}
		
		// When no table is given at all (no argument, no file, or a file holding only blank and
		// comment lines), 0 is returned without contacting the source.
		if (nMsgsSent == 0 && !isTargetImmediateOrAbortShutdownRequested())
			rc = 0;
		
		if (rc == 7 && isTargetImmediateOrAbortShutdownRequested())
			rc = 3;
		
		Trace.traceAlways("RequestChangeTableState: Finished processing for " + nMsgsSent + " tables in request group id " + reqId + ", return code = " + rc);
		return rc;
	}

    /** 
     * After requestChangeTableState() send the last message to source, wait for confirmation 
     * from source before returning to the command line.
     * @param  reqId   requestChangeTableState command request id
     * @param  timeout indicates how long to wait for confirmation
     * @return return code of request_change_table_state
     */
	private int waitForReqCTSConfirmation(int reqId, long timeout) throws InterruptedException
	{
		// Return codes: 0 when the source confirms success, 1 when it confirms failure, 3 when no
		// confirmation came and an immediate or abort shutdown was requested, and 7 when no
		// confirmation came for any other reason.
		int rc = 7;
		CommandStatus cs = null;
		long timeToWait;
		// Fetched once. The caller registers the queue before the last send, so it is present
		// here.
		LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
		// An interrupt during the poll skips the subtraction, so that slice is polled again. Only
		// a confirmation, the elapsed timeout or an immediate or abort shutdown ends the loop. A
		// timeout of zero or less never polls.
		while (timeout > 0 && cs == null && !isTargetImmediateOrAbortShutdownRequested())
		{
			try
			{
				if (timeout > waitTimeBeforeCheckStoppingState)
				{
					timeToWait = waitTimeBeforeCheckStoppingState;
				}
				else
				{
					timeToWait = timeout;
				}
				cs = respQ.poll(timeToWait, TimeUnit.MILLISECONDS);
				if (cs != null)
				{
					if (cs.success)
						rc = 0;
					else
						rc = 1;
				}
				// The full slice is subtracted even when a shorter final slice was polled, so the
				// loop ends once the remaining time reaches zero or below. With a 1000 ms slice
				// and a 2500 ms timeout the polls last 1000, 1000 and 500 ms, and the remaining
				// time goes 1500, 500, -500.
				timeout -= waitTimeBeforeCheckStoppingState;
			}
			catch (InterruptedException e)
			{
				// Ignore and loop again
			}
		}

		if (rc == 7 && isTargetImmediateOrAbortShutdownRequested())
			rc = 3;

		// Any confirmation arriving after this removal, such as one that comes after the timeout,
		// finds no queue and is only traced.
		removeRequestCTSConfirmation(reqId);
		
		return rc;
	}

	/**
	 * @return request id for next request change table state
	 */
    private int getNextRequestChangeTableStateId()
	{
		// The counter is static and starts at 1. It is incremented before its value is returned,
		// so the first request group id is 2.
		synchronized(reqCTSConfirmations)
		{
			requestChangeTableState_ReqId++;
		}
		return requestChangeTableState_ReqId;
	}

	public Map<Integer, byte[]> getMappingDynamicJournalIDFlat()
	{
		// This is a read-only view of the live map, so later reports show up in it. The stored
		// byte arrays are handed out as they are.
		return Collections.unmodifiableMap(mappingDynamicJournalIDFlat);
	}

	public boolean isSingleJournalSource()
	{
		return singleSourceJournal;
	}

    public String getJournalNameForBookmark(EngineMessageParser message)
	{
		// Order of precedence: the single reported journal name, then a lookup by journal number,
		// then a journal id carried in the message. An empty string is returned when none applies.
		if (singleSourceJournal && singleSourceJournalName != null)
		{	// Journal partitioning might still be enabled but the source uses a single journal => use it:
			return singleSourceJournalName;
		}

		if (message instanceof MessageWithJournalNoParser && ((MessageWithJournalNoParser)message).isJournalNoAvailable())
		{	// Using Journal partitioning:
			long journalNum = ((MessageWithJournalNoParser)message).getJournalNo();
			// The journal number is narrowed to a byte for the lookup, so numbers above 127 wrap.
			// For example, 200 becomes -56.
			String journalName = getJournalNameFromJournalNum( (byte)journalNum );
			if (journalName == null)
				throw new NecessityException("Journal name is null for journal number " + journalNum + " from message " + message.toXml());

			return journalName;
		}
		
		if (message instanceof MessageWithJournalIdParser && ((MessageWithJournalIdParser)message).isJournalIdAvailable())
		{	// Journal IDs are provided in data messages.
			String journalName = ((MessageWithJournalIdParser)message).getJournalId(getMessageEncodingScheme());
			if (journalName == null)
				throw new NecessityException("Journal Id (i.e. journal name) is null in message " + message.toXml());

			return journalName;
		}
		
		return "";
	}
	
	/**
	 * Get the product Id of the source being replicated from.
	 * 
	 * @return product id of the source
	 */
	public int getSourceProductId()
	{
		return getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.TYPE_PRODUCT_ID);
	}
}
