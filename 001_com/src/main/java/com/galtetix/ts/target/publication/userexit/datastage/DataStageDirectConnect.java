/*
 * Streams a subscription's replication output straight to a DataStage job over socket streams that
 * CdcDsStageThread keeps per subscription, instead of hardening files. Each outbound operation
 * first calls ensureWeHaveDestination, which polls CdcDsStageThread until the connection exists,
 * the subscription ends or the wait budget runs out, and then copies the streams, table-id map and
 * keep-alive interval into this instance. Because that wait can end quietly on timeout, callers
 * check the connection again before writing. Change rows go out as change-data messages, commits
 * carry a bookmark string prefixed with the subscription, and bookmark requests block until the
 * reply is read. Failures mark the job failed through CdcDsStageThread and are logged as DataStage
 * target events, while static helpers let other threads send commits or bookmark requests under
 * one class-wide lock.
 */
package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessage;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkFail;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkRequest;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkResponse;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageChangeData;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageCommit;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageNoChangeData;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageTypeConstants;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/*
 * Implements the UserExit methods necessary to
 *  implement the old DataStage CDC Direct Connector
 */
public class DataStageDirectConnect extends DataStageUserExit
{
	/**
	 * Reply side of the connection, taken from element 2 of CdcDsStageThread's connection params
	 * each time ensureWeHaveDestination finds the connection; bookmark and ready readers block on
	 * it.
	 */
	private DataInputStream inputStream;

	/**
	 * Request side of the connection, taken from element 1 of the connection params; every send
	 * method writes a message to it and then flushes.
	 */
	private DataOutputStream outputStream;
    /**
     * The field initializer runs after the superclass constructor, so the label uses whatever
     * subName holds at construction; setBookmarkRequestor can replace it later.
     */
    private DataStageBookmarkRequestor bookmarkRequestor=new DataStageBookmarkRequestor("Requestor for Subscription "+subName);

	private static final int DS_DATA_MESSAGE = 1;  
	private static final int DS_COMMIT_MESSAGE = 2; 
	private static final int DS_TS_ENDING_MESSAGE = 4;

	private static final byte DATA_MESSAGE_BYTE = 0x11;
	private static final byte COMMIT_MESSAGE_BYTE = 0x21;
	private static final byte COMMIT_RESPONSE_MESSAGE_BYTE = 0x31;
	private static final byte END_MESSAGE_BYTE = 0x41;

	private static final String DS_JOB_STATUS_STR = "Job Status";
	
	private static final String DS_JOB_CONTROLLER_STR = "Job Controller";
	
	private static final String DS_JOB_INFO_COLON_STR = ":";
	
	private static final String DS_JOB_INFO_RUNNING_STR = "RUNNING ";
	
	private static final String DS_JOB_INFO_NOT_RUNNING_STR = "NOT RUNNING ";
	
	private static final String DS_JOB_INFO_RESET_STR = "RESET ";
	
	public static final int SYNCH_DS_BOOKMARK_REQUEST = 1;
	
	public static final int SYNCH_DS_COMMIT_MESSAGE = 2;
	
	private final static byte HEX_01 = 0x01;
	private final static byte HEX_00 = 0x00;
	private final static byte HEX_AB = (byte) 0xAB;
	private final static byte HEX_CD = (byte) 0xCD;
	
	private final static byte HEX_F0 = (byte) 0xF0;
	private final static byte HEX_EE = (byte) 0xEE;
	private final static byte HEX_0D = (byte) 0x0D;
	
	/**
	 * Bookmark value sent in a commit for commit reason 3; readBookmarkResponse turns a returned
	 * "-1" into an empty string.
	 */
	private final static String REFRESH_BOOKMARK = "-1";

	/**
	 * One static request instance shared by every subscription and thread; sendBookmarkRequest
	 * writes it as is, so it carries no per-subscription data.
	 */
	private static final CdcDsMessageBookmarkRequest bookmarkRequest = new CdcDsMessageBookmarkRequest();
	
	/**
	 * The property is read in minutes and stored in seconds, so a timeout of 5 gives 300 here, and
	 * ensureWeHaveDestination doubles that to 600 half-second polls.
	 */
	private int waitSeconds = TsProperties.getDsJobWaitTimeout() * 60;
	
	/**
	 * Maps the full table name to the numeric id that DataStage expects in each change-data
	 * message; it is replaced from element 3 of the connection params on every successful
	 * connection check.
	 */
	private Map<String, Integer> tableNameIDMap;
	
	/**
	 * Counts consecutive temporary bookmark failures in readBookmarkResponse; a valid bookmark
	 * response or a permanent failure resets it to 0.
	 */
	private int temporaryFailCount = 0;
	
	/**
	 * Time of the last successful write to DataStage (data, commit, keep-alive or bookmark
	 * request); isTimeoutBoundaryReached measures idle time from here.
	 */
	private Long lastActivityTimeInLong = Clock.currentTimeMillis();
	
	/**
	 * Keep-alive interval in seconds; the default of 30 applies until element 4 of the connection
	 * params overwrites it.
	 */
	private int keepAliveSeconds = 30;
	
	@Override
	protected void hardenToDataStage(String tableName, TableContext tableContext,
			SubscriptionContext context, boolean includeRecordCountInFileName,
			int operationCount) throws DataStageApplyException
	{
		// Harden is not used in Direct Connect mode
	}

	/**
	 * Dispatches on the subscription event type and commit reason: ending the job, sending the
	 * refresh bookmark, or handing the stored bookmarks to the bookmarks storage to send.
	 */
	@Override
	protected void hardenAllToDataStage() throws DataStageApplyException
	{
	    /*
		  * If the subscriptionConnection is null or if a subscription disconnect message is issued when connection to DS is not
		  * established then ignore hardenAllToDataStage (otherwise the thread will wait for connection to be established and add delay)
		  */
		if (subUserExit == null || !CdcDsStageThread.isSubConnectionEstablished(subName)) 
		{
			return;
		}
		else if (subUserExit.getEventType() == SubscriptionEventTypes.AFTER_COMMIT_EVENT && subUserExit.getCommitReason() != 3)
		{
			// For AFTER_COMMIT only commit reason 3 is acted on; every other reason is left to the
			// AFTER_PHYSICAL_COMMIT event.
			return;
		}

		try
		{
			// A connection failure here is turned into an AssertionError, so it does not surface
			// as a DataStageApplyException to callers of this method.
			this.ensureWeHaveDestination(null, subContext);
		}
		catch (DataStageApplyException e1) 
		{
			Trace.traceAlways(e1);
			throw new AssertionError("Got exception in ensureWeHaveDestination:"+e1.getLocalizedMessage());
		}
		
		/*
		 * SUB ENDING  
		 */
		if (subUserExit.getCommitReason() == 4 && subUserExit.isSubEnding())
		{
			// With commit reason 4 on an ending subscription, the job is ended only on the
			// physical commit; the AFTER_COMMIT event for the same case does nothing.
			if (subUserExit.getEventType() == SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT)
			{
				endDsJob();
			}
		}
		else if (subUserExit.getEventType() == SubscriptionEventTypes.AFTER_COMMIT_EVENT && subUserExit.getCommitReason() == 3)
		{
			// Both event types send the same "-1" refresh bookmark for commit reason 3, which
			// becomes "subName:1.0:-1" in sendCommitMessage.
			sendCommitMessage(REFRESH_BOOKMARK); 
		}
		else if (subUserExit.getEventType() == SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT)
		{
			if (subUserExit.getCommitReason() == 3)
			{
				sendCommitMessage(REFRESH_BOOKMARK); 
			}
			else
			{
				try 
				{
					// For other reasons the storage builds and sends the full bookmark set itself;
					// SQL and apply failures are logged with the persistence message and rethrown
					// wrapped as DataStageApplyException.
					subUserExit.getTargetPublisherProxy().getBookmarksStorage().sendDsDirectConnectBookmark(false);
				} 
				catch (SQLException e1)
				{
					Trace.traceAlways("SQLException when sending updating bookmark:"+e1.getMessage());
					this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_BookmarkPersistenceException, 
							new String[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e1)), 0, null, e1, subName);
					throw new DataStageApplyException(e1);
				}
				catch (ApplyException e1)
				{
					Trace.traceAlways("ApplyException when sending updating bookmark:"+e1.getMessage());
					this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_BookmarkPersistenceException, 
							new String[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e1)), 0, null, e1, subName);
					throw new DataStageApplyException(e1);
				}
			}
		}
	}

	public void setBookmarkRequestor(DataStageBookmarkRequestor bookmarkRequestor)
	{
		this.bookmarkRequestor = bookmarkRequestor;
	}

	public DataStageBookmarkRequestor getBookmarkRequestor()
	{
		return bookmarkRequestor;
	}
	
	/**
	 * Sends a bookmark request and blocks in readBookmarkResponse for the reply, saving any
	 * non-blank result into CDC metadata before returning it. It returns " " when no connection
	 * exists and null after a logged Exception. AssertionErrors from sending, reading or
	 * persisting propagate to the caller, and each of those paths first marks the DataStage job as
	 * failed.
	 */
	public String getDirectConnectBookmarkFromDataStage()
	{
		try 
		{
			this.ensureWeHaveDestination(null, subContext);
		} 
		catch (DataStageApplyException e1) 
		{
			Trace.traceAlways(e1);
			throw new AssertionError("Got exception in ensureWeHaveDestination:"+e1.getLocalizedMessage());
		}

		if (!CdcDsStageThread.isSubConnectionEstablished(subName))
		{
			// A single space is the "not connected" result, and it is the only value the
			// persistence check below skips.
			return " ";
		}

		int iStep = 0;
		try
		{
			sendBookmarkRequest(subName, outputStream);
		}
		catch(IOException e1)
		{
			Trace.traceAlways(e1);
			CdcDsStageThread.dsJobFailure(subName);
			this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedPermanentException,
					new String[]{"",TransformationServerProduct.getProductName()}), 
					0, null, e1, subName);
			throw new AssertionError("Couldn't send the bookmark request to DataStage:"+e1.getLocalizedMessage());
		}
		try
		{
			lastActivityTimeInLong = Clock.currentTimeMillis();
			iStep ++;
			String bookmark = readBookmarkResponse();
			if(!" ".equalsIgnoreCase(bookmark) )
			{
				// The reply is split by CdcDsStageThread.parseDSBookmark and saved through the
				// subscription user exit, so CDC metadata holds the bookmark DataStage reported.
				ArrayList<String> fullBookmark = CdcDsStageThread.parseDSBookmark(bookmark);
				try {
					subUserExit.saveDSDirectConnectBookmarkInCDCMetadata(fullBookmark, subName);
				} catch (SQLException e) {
					Trace.traceAlways("Error persisting bookmark to CDC metadata:"+ e.getMessage());
					this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_BookmarkPersistenceException, 
							new String[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), 0, null, e, subName);
					CdcDsStageThread.dsJobFailure(subName);
					throw new AssertionError("Error persisting bookmark to CDC metadata:"+ e.getLocalizedMessage());
				}
			}
			return bookmark;
		}
		catch(Exception e)
		{
			// Only Exceptions land here; the AssertionErrors raised above and inside
			// readBookmarkResponse are Errors and pass to the caller. After logging, the method
			// falls through and returns null.
			Trace.traceAlways(e);
			CdcDsStageThread.dsJobFailure(subName);
			this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedPermanentException,
					new String[]{"",TransformationServerProduct.getProductName()}), 
					0, null, e, subName);
		}
		return null;
	}

	/**
	 * Sends one commit message carrying the given bookmark. Null or empty data sends nothing. A
	 * missing connection after the wait also returns silently. Any failure to write marks the job
	 * failed and raises a DataStageApplyException.
	 */
	public void sendCommitMessage(String bookmarkData) throws DataStageApplyException
	{
		try
		{
			this.ensureWeHaveDestination(null, subContext);
		} catch (DataStageApplyException e1)
		{
			Trace.traceAlways(e1);
			throw e1;
		}
		
		// ensureWeHaveDestination can return without a connection after its wait budget runs out,
		// so this check keeps the stream from being used before it was set.
		if (!CdcDsStageThread.isSubConnectionEstablished(subName))
		{
			return;
		}

		if (bookmarkData != null && bookmarkData.length() > 0)
		{
			CdcDsMessageCommit commitMessage = new CdcDsMessageCommit();

			// The payload is prefixed with the subscription and a fixed "1.0" field; for
			// subscription S1 and bookmark "-1" it becomes "S1:1.0:-1".
			bookmarkData = subName + DS_JOB_INFO_COLON_STR + "1.0" + DS_JOB_INFO_COLON_STR + bookmarkData; 			
			commitMessage.setBookmarkData(bookmarkData);
			
			if (Trace.isOn()) 
			{
				Trace.traceBinary("Send DS Commit Message: ",bookmarkData);
			}
			int iStep = 0; 
			try
			{
				commitMessage.writeBinaryInternal(outputStream);
				outputStream.flush();
				// After a successful send, the subscription's start time is cleared to 0 and the
				// activity time is refreshed for the keep-alive check.
				subContext.startTime = 0;
				lastActivityTimeInLong = Clock.currentTimeMillis(); 
				iStep ++;
			}
			catch(Exception e)
			{
				Trace.traceAlways(e);
				CdcDsStageThread.dsJobFailure(subName);
				// iStep is still 0 if the write or the flush threw, so this branch reports a
				// sending error.
				if (iStep == 0)
				{
					this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorSendingMsg), 0, null, e, subName);
					throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorSendingMsg, e.getMessage()));
				}
				this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorReadingMsg), 0, null, e, subName);
				throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorReadingMsg, e.getMessage()));
			}
		}
		else if (Trace.isOn())
		{
			Trace.traceBinary("Didn't send DS Commit"); 
		}
	}

	@Override
	protected void indicateTSIsStopped()
	{
		return;
	}

	@Override
	protected void indicateTSIsActive()
	{
		dataFormatter.setDestinationType(2);
	}

	@Override
	public void finish()
	{
	    // A job is ended only when a subscription user exit is attached; endDsJob itself requires
	    // that reference once a connection exists.
	    if (subUserExit != null)
	    {
	        endDsJob();
	    }
	}


	@Override
	public DataStageConnectionInfo createConnectInfo(String param) throws InternalUserExitException
	{
		// The parameter is ignored and an empty info object is returned; the real connection
		// details come from CdcDsStageThread per subscription.
		return new DataStageConnectionInfo();
	}


	
	/**
	 * Polls CdcDsStageThread every 500 ms until the subscription's connection is established, then
	 * loads its streams. It throws only when the subscription is ending and no connection exists.
	 * When the wait budget runs out on an active subscription it returns without a connection, so
	 * callers must check again.
	 */
	@Override
	protected void ensureWeHaveDestination(TableContext tableContext, 
			   SubscriptionContext subContext) throws DataStageApplyException
	{
		int tryCount = 0;
		// Two polls per second: a 300-second wait gives 600 tries. If waitSeconds is 0, the count
		// limit never applies and only a connection or an ending subscription stops the loop.
		int waitCount = waitSeconds * 2;

		boolean jobFailure = false;
		
		UserExitProxy userExit;
		
		// The subscription user exit is preferred; the general user exit proxy is used only for
		// the isSubEnding checks when no subscription exit is set.
		if (null != subUserExit)
		{
			userExit = subUserExit;
		}
		else
		{
			userExit = userExitProxy;
		}
		
		if (null != tableContext)
		{
			// The start time is recorded only when called for a table; the subscription-level
			// callers pass null and leave it unchanged.
			setStartTimeIfNotSet(subContext);
		}
		
		while (true)
		{
			tryCount ++;
			if (CdcDsStageThread.isSubConnectionEstablished(subName))
			{
				setDataStageDirectConnectStreams(CdcDsStageThread.getConnectionParams(subName));
				// Once connected, the job status is forced to ACTIVE, but only when a subscription
				// user exit is attached.
				if (null != subUserExit && CdcDsStageThread.getJobStatus(subName) != ReplicationState.STATE_ACTIVE.byteValue())
				{
					CdcDsStageThread.setJobStatus(subName,  ReplicationState.STATE_ACTIVE);
				}
				
				if (Trace.isOn())
				{
					Trace.traceBinary("Connection Established from connector to cdc thread for Subscription", subName);
				}
				break;
			}
			// The flag records that a failure or close was seen during the wait, so the error
			// raised after the loop can report the job failure reason rather than a generic
			// connection error.
			if (CdcDsStageThread.isJobFailed(subName) || CdcDsStageThread.isSubConnectionClosed(subName))
			{
				jobFailure = true;
			}
			// The loop stops as soon as the subscription is ending. With waitCount 600 it also
			// stops on try 601, about five minutes in.
			if (userExit.isSubEnding() || (waitCount > 0 && tryCount > waitCount))
			{
				break;
			}
			
			try
			{
				Thread.sleep(500);
			}
			catch(InterruptedException e)
			{
				Trace.traceAlways("Sleep interrupted:" +e.getMessage());
				// An interrupted sleep does not count as a try, so interruptions lengthen the wait
				// rather than use up the budget.
				tryCount --;
				this.logDataStageTargetEvent(null, 0, null, e, subName);
			}
		}

		// This error path applies only to an ending subscription. With auto-start, the job is
		// marked INACTIVE and removed from the first-run map so a later start can launch it again.
		if (!CdcDsStageThread.isSubConnectionEstablished(subName) && userExit.isSubEnding())
		{
			if (subContext.autoStartDsJob)
			{
				CdcDsStageThread.setJobStatus(subName, ReplicationState.STATE_INACTIVE);
				CdcDsStageThread.removeSubFromFirstRunMap(subName);
			}
			Trace.traceAlways("Unable to establish connection with DS after "+ waitCount + " tries");
			// The stored failure string is consumed here (removeJobFailure) so it is reported only
			// once; a close without a recorded failure gets the generic connection message.
			if (jobFailure)
			{
				Trace.traceAlways("DS job had been started but failed ");
				LocalizableString failReason = null;
				if (CdcDsStageThread.isJobFailed(subName))
				{
					failReason = CdcDsStageThread.getJobFailureString(subName);
					CdcDsStageThread.removeJobFailure(subName);
				}
				else
				{
					failReason = new LocalizableString(ResourceKey.DataStageDirectConnect_ConnectionException, new String[]{TransformationServerProduct.getProductName()});
				}

				EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
						   null,
						   failReason,
						   subName,
						   null,
						   getClass());
				throw new DataStageApplyException(failReason);
			}
			this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_ConnectionException), 0, null, null, subName);
			throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorOpeningConnection));
		}
	}

	/**
	 * Relies on the connection-params layout: element 1 output stream, 2 input stream, 3 table-id
	 * map, 4 keep-alive seconds. Element 0 is not read here.
	 */
	private void setDataStageDirectConnectStreams(Object[] connectionInfo) 
	{
		this.outputStream = (DataOutputStream) connectionInfo[1];
		this.inputStream = (DataInputStream) connectionInfo[2];
		this.tableNameIDMap = (Map<String, Integer>) connectionInfo[3];
		this.keepAliveSeconds = (Integer)connectionInfo[4];
	}

	/**
	 * Converts one change record into a change-data message and writes it to DataStage. The record
	 * must contain the DM_* keys read below. fullTableName must be present in tableNameIDMap
	 * because the id is unboxed directly.
	 */
	@Override
	protected void writeMessage(TableContext tableContext,
			ByteBuffer outString, String fullTableName, Map<String, Object> changeRecord) throws DataStageApplyException
	{
		try
		{
			ensureWeHaveDestination(null, subContext);
		} catch (DataStageApplyException e1)
		{
			Trace.traceAlways(e1);
			throw new AssertionError("Got exception in ensureWeHaveDestination:"+e1.getLocalizedMessage());
		}
		
		if (!CdcDsStageThread.isSubConnectionEstablished(subName))
		{
			return;
		}

		CdcDsMessageChangeData changeDataMessage = new CdcDsMessageChangeData();
		
		// The row image comes from the ByteArrayWrapper under DM_CHANGE_RECORD_KEY, and the
		// timestamp, transaction id, user and operation come from the *_JCF entries as raw bytes
		// and a Byte.
		byte[] changeData = ((ByteArrayWrapper)changeRecord.get("DM_CHANGE_RECORD_KEY")).getRowImage();
		changeDataMessage.setDMTimeStamp((byte[])changeRecord.get("DM_TIMESTAMP_JCF"));
		changeDataMessage.setDMTxnId((byte[])changeRecord.get("DM_TXNID_JCF"));
		changeDataMessage.setDMUser((byte[])changeRecord.get("DM_USER_JCF"));
		changeDataMessage.setDMOperation((Byte)changeRecord.get("DM_OPERATION_JCF"));
		changeDataMessage.setChangeDataRow(changeData);
		// The table id is narrowed with shortValue, so only ids that fit in 16 bits go out
		// unchanged.
		Integer tableID = tableNameIDMap.get(fullTableName);
		changeDataMessage.setTableNumber(tableID.shortValue());
			
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("DM_TIMESTAMP_JCF:"+Utils.hex((byte[])changeRecord.get("DM_TIMESTAMP_JCF")));
			CompatibleTrace.trace("DM_TXNID_JCF:"+Utils.hex((byte[])changeRecord.get("DM_TXNID_JCF")));
			CompatibleTrace.trace("DM_USER_JCF:"+Utils.hex((byte[])changeRecord.get("DM_USER_JCF")));
			CompatibleTrace.trace("DM_OPERATION_JCF:"+Utils.hex(new byte[]{(Byte)changeRecord.get("DM_OPERATION_JCF")}));
			CompatibleTrace.trace("Changed rowData Message:"+Utils.hex(changeData));
		}
		int iStep = 0;
		try
		{
			changeDataMessage.writeBinaryInternal(outputStream);
			outputStream.flush();
			lastActivityTimeInLong = Clock.currentTimeMillis();
			iStep ++;
			if(Trace.isOn())
				Trace.traceBinary("Sent CHANGE_DATA");
			return;
		}
		catch (IOException e)
		{
			Trace.traceAlways("IO Exception communicating with connector:"+e.getLocalizedMessage());
			this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_CommitReadWriteFailed), 0, null, e, subName);
			// On an I/O failure the job is marked failed and the output stream is closed; the
			// input stream is closed only when iStep shows the write had completed.
			CdcDsStageThread.dsJobFailure(subName);
			try
			{
				outputStream.close();
				if (iStep > 0)
				{
					inputStream.close();
				}
			}
			catch(IOException e1)
			{}
			
			if (iStep == 0)
			{
				this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorSendingMsg), 0, null, null, subName);
				throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorSendingMsg, e.getMessage()));
			}
			this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorReadingMsg), 0, null, e, subName);
			throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorReadingMsg, e.getMessage()));
		}
	}

	/**Read the conditional READY from the connector. Timeouts are ignored while the subscription is active.
	 * Any message received, READY or otherwise, is treated as an error.
	 * @param blockedForReady false if we are in a sub disconnect and may have timed out.
	 * @throws IOException
	 * @throws DataStageApplyException
	 */
	private void readReadyMessageResponse(boolean blockedForReady) throws IOException, DataStageApplyException
	{
		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("Thread.currentThread().getName()=" + 
					Thread.currentThread().getName() + " :"+blockedForReady);
		}
		// Never returns normally: timeouts are retried while the subscription is active and
		// rethrown once it is ending, and any message that does arrive ends in an AssertionError.
		while(true)
		{
			CdcDsMessage responseMessage = null;
			try
			{
				responseMessage = CdcDsMessage.readMessageObject(inputStream, null);
			}
			catch(SocketTimeoutException e)
			{
				/*
				 * Ignore the exception if the sub is active. See the description in the method comments
				 */
				if (subUserExit != null && !subUserExit.isSubEnding())
				{
					Trace.traceAlways("Timed out when waiting for ready message. Continue to wait.");
				}
				else 
				{
					Trace.traceAlways("Timed out when waiting for ready message. Subscription is ending.");
					throw e;
				}
				continue;
			}
			if (CompatibleTrace.isOn())
			{
				CompatibleTrace.trace("Got message from connector:" + responseMessage.getMessageName());
			}
			if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_READY)
			{
				if (CompatibleTrace.isOn())
				{
					CompatibleTrace.trace("READY message recieved");
				}
				// A READY is rejected as well, since the connector is not expected to send one;
				// anything else is logged as an unexpected message first.
				throw new AssertionError("A Ready Message shouldn't be received as CDC_READY_MESSAGE_NOT_EXPECTED is set");
			}
			else 
			{
				this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_UnexpectedMessageShownUp), 0, null, null, subName);
				throw new AssertionError("Expecting a conditional READY!");
			}
		}
	}

	
	/**
	 * Blocks until the connector answers a bookmark request. A valid response returns the
	 * subscription's bookmark, with "-1" mapped to an empty string. Temporary failures resend the
	 * request up to three times. Permanent failures, foreign bookmarks, stream errors and
	 * unexpected messages end in AssertionError.
	 */
	private String readBookmarkResponse()
	{
		String bookmark = null;

		if (CompatibleTrace.isOn())
		{
			CompatibleTrace.trace("Thread.currentThread().getName()=" + 
					Thread.currentThread().getName());
		}
		while(true)
		{
			CdcDsMessage responseMessage = null;
			try
			{
				responseMessage = CdcDsMessage.readMessageObject(inputStream, null);
			}
			catch(SocketTimeoutException e)
			{
				/*
				 * Ignore the exception if the sub is active.
				 */
				if (subUserExit != null && !subUserExit.isSubEnding())
				{
					Trace.traceAlways("Timed out when waiting for bookmark response. Continue to wait.");
				}
				else
				{
					// While the subscription is active a read timeout just loops; once it is
					// ending, or no subscription exit exists, the timeout becomes an
					// AssertionError.
					throw new AssertionError("Couldn't read the bookmark response from DataStage:" + e.getLocalizedMessage());
				}
				continue;
			}
			catch(IOException e)
			{
				// Any other read failure marks the job failed and logs failure code 3 with no
				// reason before giving up.
				CdcDsStageThread.dsJobFailure(subName);
				this.logDataStageTargetEvent(null, 3, null, null, subName);
				throw new AssertionError("Couldn't read the bookmark response from DataStage:"+e.getLocalizedMessage());
			}
			if (CompatibleTrace.isOn())
			{
				CompatibleTrace.trace("Got message from connector:" + responseMessage.getMessageName());
			}
			
			if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE)
			{
				CdcDsMessageBookmarkResponse response = (CdcDsMessageBookmarkResponse)responseMessage;
				bookmark = response.getHexBookmark();
				// CdcDsStageThread validates that the bookmark belongs to this subscription;
				// element 1 of the result is the bookmark value, or null when it belongs to
				// another subscription.
				Object[] bookmarkDataArray = CdcDsStageThread.checkBookmarkSubscription(bookmark, subName);
				bookmark = (String)bookmarkDataArray[1];
				temporaryFailCount = 0;
				/*
				 * If the bookmark subscription is not valid then fail
				 */
				if (bookmark == null)
				{
					CdcDsStageThread.dsJobFailure(subName);
					this.logDataStageTargetEvent(null, 5, null, null, subName);
					throw new AssertionError("CDC-DS received a bookmark value which is not for this :"+subName+":subscription, "
							+ " please check if bookmark table is correctly configured on DataStage ");
				}
				/*
				 * Set empty string to bookmark in case it is a refresh bookmark. This is to have 
				 * similar behavior to the case when we don't make any request to DS when sub starts
				 */
				if (REFRESH_BOOKMARK.equalsIgnoreCase(bookmark))
				{
					bookmark = "";
				}
				if (Trace.isOn()) 
				{
					Trace.traceBinary("DS bookmark data from target:" ,bookmark);
				}
				return bookmark;
			}
			else if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_FAIL)
			{
				if (Trace.isOn())
				{
					Trace.traceBinary("Received CDC_DS_MESSAGE_BOOKMARK_FAIL");
				}
				CdcDsMessageBookmarkFail bookmarkFailedMessage = (CdcDsMessageBookmarkFail)responseMessage;
				short errorCode = bookmarkFailedMessage.getStatus();
				String failReason = bookmarkFailedMessage.getReason();
				// A non-negative status is treated as temporary: the failure is logged as code 4
				// and a fresh bookmark request is sent before the loop reads again.
				if (errorCode >= 0)
				{
					temporaryFailCount++;
					if (Trace.isOn())
					{
						Trace.traceBinary("Unknown or Temporary Bookmark Fail message receieved:" ,failReason, ":for:", temporaryFailCount, "th time.");
					}
					bookmark = null;
					this.logDataStageTargetEvent(null, 4, failReason, null, subName);
					// Failures 1 to 3 each resend the request; the 4th consecutive one sends a
					// terminate message, resets the counter and gives up.
					if (temporaryFailCount > 3)
					{
						CdcDsStageThread.sendTerminateMsg(subName, null, this.outputStream, this.inputStream);
						temporaryFailCount = 0;
						throw new AssertionError(new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedTemporaryException,
								new String[]{failReason, TransformationServerProduct.getProductName()}));
					}
					try
					{
						// The resend reuses the shared static request; if it cannot be written,
						// the job is marked failed and reading stops.
						sendBookmarkRequest(subName, outputStream);
					}
					catch(IOException e1)
					{
						Trace.traceAlways(e1);
						CdcDsStageThread.dsJobFailure(subName);
						this.logDataStageTargetEvent(null, 3, 
								failReason, e1, subName);
						throw new AssertionError("Couldn't read the bookmark response from DataStage:"+e1.getLocalizedMessage());
					}
					continue;
				}
				// A negative status is permanent: it is logged as code 3 with the connector's
				// reason, and the job is terminated without retrying.
				temporaryFailCount = 0;
				if (Trace.isOn())
				{
					Trace.traceBinary("Permanent Bookmark Fail message receieved:" ,failReason);
				}
				this.logDataStageTargetEvent(null, 3, failReason, null, subName);
				CdcDsStageThread.sendTerminateMsg(subName, null, this.outputStream, this.inputStream);
				throw new AssertionError(new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedPermanentException,
						new String[]{failReason, TransformationServerProduct.getProductName()}));
			}
			else 
			{
				// Any other message type breaks the request/response pairing, so it is logged and
				// treated as fatal.
				this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_UnexpectedMessageShownUp), 0, null, null, subName);
				throw new AssertionError("Expecting Bookmark Reponse or Bookmark Fail Message!");
			}
		}
		
	}

	/**
	 * Maps the numeric failure codes used by logDataStageTargetEvent to localized messages: 2 job
	 * abort, 3 permanent bookmark failure, 4 temporary failure, 5 invalid bookmark. Only codes 3
	 * and 4 use failReason, and any other code, including 0, gives null.
	 */
	public static LocalizableString getFailureString(int failureCode, String failReason)
	{
		switch(failureCode)
		{
		case 2:
			return new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorJobAbort);

		case 3:
			return new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedPermanentException,
					new String[]{failReason, TransformationServerProduct.getProductName()});

		case 4:
			return new LocalizableString(ResourceKey.DataStageDirectConnect_GetBookmarkFailedTemporaryException,
					new Object[]{failReason, TransformationServerProduct.getProductName()});

		case 5:
			return new LocalizableString(ResourceKey.DataStageDirectConnect_InvalidBookmarkInformation);

		default:
			return null;
		}
	}

	/**
	 * Chooses the event text by its arguments: an exception with no string logs the exception's
	 * own message; a string with no failReason logs that string; otherwise the text comes from
	 * getFailureString. For example (null, 3, null, null, name) takes the last branch with a null
	 * reason.
	 */
	private void logDataStageTargetEvent(LocalizableString localizableString, int failureCode, String failReason, Exception e, String subscriptionName)
	{
		if (e != null && localizableString == null)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, TSUtils.getLocalizableExceptionMessage(e), subscriptionName, e, getClass());
		}
		else if (localizableString != null && failReason == null)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, localizableString, subscriptionName, e, getClass());
		}
		else
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null, getFailureString(failureCode, failReason), subscriptionName, e, getClass());
		}
	}
	
	/**
	 * Static so the synchronized helper and other threads can request a bookmark on any output
	 * stream; it writes the shared request and flushes, and the caller must read the reply.
	 */
	public static  void sendBookmarkRequest(String subName, DataOutputStream outputStream) throws IOException
	{
		if (CompatibleTrace.isOn())
		{			
			CompatibleTrace.trace("Sent BOOKMARK_REQUEST for Subscription: "+subName);
		}
		bookmarkRequest.writeBinaryInternal(outputStream);
		outputStream.flush();
	}

	/**
	 * Sends a no-change-data keep-alive and refreshes lastActivityTimeInLong, so
	 * isTimeoutBoundaryReached starts counting again. Failures mark the job failed and are raised
	 * as a sending error.
	 */
	public void sendNoChangeDataMessage() throws DataStageApplyException
	{
		// Sends a keep-alive message to maintain liveness of the connection
		try
		{
			this.ensureWeHaveDestination(null, subContext);
		}
		catch (DataStageApplyException e1) 
		{
			Trace.traceAlways(e1);
			throw e1;
		}

		if (!CdcDsStageThread.isSubConnectionEstablished(subName)) 
		{
			return;
		}
		if (CdcDsStageThread.isSubConnectionEstablished(subName))
		{
			if (Trace.isOn())
			{
				Trace.traceBinary("Sending DS NO_CHANGE_DATA Message");
			}
			CdcDsMessageNoChangeData keepAliveMessage = new CdcDsMessageNoChangeData();

			try
			{
				keepAliveMessage.writeBinaryInternal(outputStream);
				outputStream.flush();
				lastActivityTimeInLong = Clock.currentTimeMillis();
			}
			catch(Exception e)
			{
				Trace.traceAlways(e);
				CdcDsStageThread.dsJobFailure(subName);
				this.logDataStageTargetEvent(new LocalizableString(ResourceKey.DataStageDirectConnect_NoChangeReadWriteFailed), 0, null, e, subName);
				throw new DataStageApplyException(new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorSendingMsg, e.getMessage()));
			}
		}
	}
	
	/**
	 * Sends the stored bookmarks as a commit under the class-wide lock, routed through the
	 * SYNCH_DS_BOOKMARK_REQUEST case of sendSynchronizedDSRequest. IOExceptions are dropped here.
	 */
	public static void sendSynchronizedCommitMessage(String subscriptionName, TsBookmarksStorage bookmarksStorage, DataOutputStream dataOutStream)
	{
		Object[] argumentsForSendCommit = new Object[3];
		argumentsForSendCommit[0] = subscriptionName;
		argumentsForSendCommit[1] = bookmarksStorage;
		argumentsForSendCommit[2] = dataOutStream;
		try
		{
			sendSynchronizedDSRequest(SYNCH_DS_BOOKMARK_REQUEST, argumentsForSendCommit);
		}
		catch(IOException e){}
	}
	
	/**
	 * Sends a bookmark request under the class-wide lock, routed through the
	 * SYNCH_DS_COMMIT_MESSAGE case; IOExceptions are dropped, so the caller learns of a failure
	 * only when it reads the reply.
	 */
	public static void sendSynchronizedBookmarkRequest(String subName, DataOutputStream outputStream)
	{
		Object[] argumentsForSendCommit = new Object[2];
		argumentsForSendCommit[0] = subName;
		argumentsForSendCommit[1] = outputStream;
		try
		{
			sendSynchronizedDSRequest(SYNCH_DS_COMMIT_MESSAGE, argumentsForSendCommit);	
		}
		catch(IOException e){}
	}
	
	/**
	 * Static synchronized, so all sends through here are serialized across every subscription in
	 * the JVM. An unknown sendType raises NecessityException.
	 */
	private static synchronized void sendSynchronizedDSRequest(int sendType, Object[] argumentsToSupply) throws IOException 
	{
		switch(sendType)
		{
		case SYNCH_DS_BOOKMARK_REQUEST:
			sendCommitMessagePreDSUserExit((String)argumentsToSupply[0], (TsBookmarksStorage)argumentsToSupply[1], (DataOutputStream)argumentsToSupply[2]);
			return;
		case SYNCH_DS_COMMIT_MESSAGE:
			sendBookmarkRequest((String)argumentsToSupply[0], (DataOutputStream)argumentsToSupply[1]);
			return;
		}
		throw new NecessityException("Add support for sendType "+sendType);
	}

	/**
	 * Builds one commit message from every stored bookmark and writes it to the given stream, or
	 * to the subscription's connection stream when none is given. All bookmarks are then marked as
	 * in the database, and the storage's updated flag is cleared. A write failure only marks the
	 * job failed, so that bookkeeping still runs.
	 */
	private static void sendCommitMessagePreDSUserExit(String subscriptionName, TsBookmarksStorage bookmarksStorage, DataOutputStream dataOutStream)
	{
		
		String bookmarkData = "";
		
		boolean firstBookmark = true;
		if (Trace.isOn())
		{
			Trace.trace("Sending a DsDirectConnectBookmark, retrieving all the values. Overiding conIsEstablished and using these output params: "+dataOutStream);
		}
		// Without a live connection the stream would come from connection params that may not
		// exist, so the method requires either a connection or an explicit stream.
		if (!CdcDsStageThread.isSubConnectionEstablished(subscriptionName) && dataOutStream == null)
		{
			Trace.traceAlways("Unable to send a bookmark to DataStage because no subscription is present.");
			return;
		}
		if (bookmarksStorage.isBookmarkAvailable())
		{
			for (TsBookmark currentBookmark : bookmarksStorage.getAllBookmarkValues())
			{
				String bmType = currentBookmark.getBookmarkType();
				String journal = currentBookmark.getJournalName();
				String bookmark = currentBookmark.getBookmarkAsHexString();	
				// Blank bookmarks are skipped and the rest are joined with ";" as
				// type;journal;hex. Two bookmarks (T1, J1, 0102) and (T2, J2, 0304) give
				// "T1;J1;0102;T2;J2;0304".
				if (null != bookmark && !"".equals(bookmark.trim()))
				{
					if (!firstBookmark)
					{
						bookmarkData = bookmarkData+";";
					}
					else
					{
						firstBookmark = false;
					}
					bookmarkData = bookmarkData+bmType+";"+journal+";"+bookmark;
					
				}
			}
			// Stored bookmarks are expected only when the running product is TSDS; any other
			// product fails this assertion.
			Necessity.necessity(TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS);	
		}
		else
		{			
			Trace.traceAlways("Bookmark Storage is not available.");
		}
		Object[] connectionParams = CdcDsStageThread.getConnectionParams(subscriptionName);
		// An explicit stream wins; otherwise element 1 of the connection params is used, the same
		// layout that setDataStageDirectConnectStreams reads.
		DataOutputStream ControlToDSOutStream = dataOutStream == null ? (DataOutputStream)connectionParams[1] : dataOutStream;
		if (bookmarkData != null && bookmarkData.length() > 0)
		{
			CdcDsMessageCommit commitMessage = new CdcDsMessageCommit();

			bookmarkData = subscriptionName + DS_JOB_INFO_COLON_STR + "1.0" + DS_JOB_INFO_COLON_STR + bookmarkData; 			
			commitMessage.setBookmarkData(bookmarkData);
			
			if (Trace.isOn()) 
			{
				Trace.traceBinary("Send DS Commit Message: ",bookmarkData);
			}
			
			try
			{
				commitMessage.writeBinaryInternal(ControlToDSOutStream);
				ControlToDSOutStream.flush();
			}
			catch(Exception e)
			{
				// The error is traced and the job marked failed, but nothing is thrown, so the
				// bookmarks below are still marked as stored.
				Trace.traceAlways(e);
				CdcDsStageThread.dsJobFailure(subscriptionName);
			}
			
			// if there were left any changed bookmarks, stamp them as InDB=true as well.
			for (TsBookmark currentBookmark : bookmarksStorage.getAllBookmarkValues())
			{
				// Every bookmark is marked as in the database, not only those included in the
				// message.
				currentBookmark.setInDB(true);
			}
			if (Trace.isOn())
			{
				Trace.trace("Setting atLeastOneBokmarkUpdateSinceLastWrite to false.");
			}
			bookmarksStorage.setAtLeastOneBookmarkUpdatedSinceLastWrite(false);
		}
		else if (Trace.isOn())
		{
			Trace.traceBinary("Didn't send DS Commit"); 
		}
	}

	/**
	 * Prepares the subscription for direct connect. It registers for both commit events that
	 * hardenAllToDataStage handles and auto-starts the DataStage job when no connection exists and
	 * the job is INACTIVE. An environment failure during auto-start is logged and raised as
	 * DataStageApplyException.
	 */
	@Override
	protected void doStartupConnect(TableContext tableContext,
			SubscriptionContext subContext) throws DataStageApplyException
	{
		// The user exit type is set even when no subscription user exit exists, before the early
		// return below.
		userExitType = 1;
		if (null == subUserExit)
    	{
    		return;
    	}
		subUserExit.subscribeEvent(SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT);
		subUserExit.subscribeEvent(SubscriptionEventTypes.AFTER_COMMIT_EVENT);
		
		// Auto-start is attempted only for an INACTIVE job; a job already starting or failed is
		// left to ensureWeHaveDestination's wait.
		if (!CdcDsStageThread.isSubConnectionEstablished(subName) 
				&& CdcDsStageThread.getJobStatus(subName) == ReplicationState.STATE_INACTIVE.byteValue())
		{
			try 
			{
				CdcDsStageThread.autoStartConnect(
						subName, subUserExit.getTargetPublisherProxy());
			} 
			catch (EnvironmentUserException e)
			{
				this.logDataStageTargetEvent(null, 0, null, e, subName);
					throw new DataStageApplyException(e.getLocalizableMessage());
			}
		}
	}
	
	/**
	 * Ends the DataStage job for this subscription. It returns false when no connection exists,
	 * after closing the job and any streams already loaded; otherwise it returns whether the
	 * terminate message succeeded. Stream-closing errors are logged, not thrown.
	 */
	private boolean endDsJob()
	{
		if (Trace.isOn())
		{
			Trace.trace("Ending DS job for subscription "+ subName);
		}

		// Streams may still be null if no connection was ever loaded, hence the null checks before
		// each close.
		if (!CdcDsStageThread.isSubConnectionEstablished(subName))
		{
			try
			{
				CdcDsStageThread.closeDsJob(subName);
				if (outputStream != null)
				{
					outputStream.close();
				}
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch(IOException e)
			{
				this.logDataStageTargetEvent(null, 0, null, e, subName);
				Trace.traceAlways(e);
			}
			return false;
		}
		Necessity.necessity(subUserExit != null);
		boolean endSuccess = true;
		
		// Refresh bookmark
		getDirectConnectBookmarkFromDataStage();
		// The bookmark is fetched first so metadata holds DataStage's latest position before the
		// terminate message closes the exchange; the job is closed whatever the terminate result.
		endSuccess = CdcDsStageThread.sendTerminateMsg(subName, subUserExit, outputStream, inputStream);
		CdcDsStageThread.closeDsJob(subName);
		
		return endSuccess;
	}

	/**
	 * Reports whether idle time has passed 90% of the keep-alive interval: with keepAliveSeconds
	 * 30 the limit is 27000 ms, so 27001 ms since the last send returns true, which leaves time
	 * for a no-change-data message before the full interval.
	 */
	public boolean isTimeoutBoundaryReached() 
	{
		Long currentTimeInLong = Clock.currentTimeMillis();
		if (currentTimeInLong - lastActivityTimeInLong > 0.9*keepAliveSeconds*1000)
		{
			return true;
		}
		return false;
	}
}
