package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsUserExitsModel;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessage;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageAuthenticate;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageAuthenticateFail;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageAuthenticateOk;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkFail;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageBookmarkResponse;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageSubscriptionSchema;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageTerminate;
import com.galtetix.ts.target.apply.datastage.directconnect.CdcDsMessageTypeConstants;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.CdcProcessBuilder;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * This class handles a single datastage stage connection
 */
public class CdcDsStageThread
{
	// Keeps track of datastage job status. All datastage job specific parameters should be kept
	// in this object. There should be an object for each datastage job.
	public final static CdcDataStageJobStatus dsJobStatus = new CdcDataStageJobStatus();
	DataOutputStream output;
	private DataInputStream input;
	/**
	 * socket, output and input also reach other threads through the connection information array
	 * set for the subscription.
	 */
	private Socket socket;
	private Map<String, Integer> tableNameIDMap;
	// wait seconds as received in the authenticate message
	private int waitSeconds;
	// FIXME: remove subscriptionName and add getSubscriptionName()
	public String subscriptionName;
	// FIXME: this is really messy. If you need a step counter create a class to make it manageable
	// FIXME2: iStep is not used in a logical way.
	private int iStep = 0;
	// When the simulator version is > 0, the simulator will be started instead of the real DSJob
	private static int simulator_version = -1;
	// wait time (in seconds) for the first bookmarkRequest to be processed. Before it times out.
	private static int timeoutSeconds = (TsProperties.getDsJobWaitTimeout()) * 60;

	private static final String DS_JOB_START = "-run";
	private static final String DS_JOB_RESET_PARM = "-mode";
	/**
	 * Used together with DS_JOB_START to reset the job before it is started.
	 */
	private static final String DS_JOB_RESET_VAL = "RESET";

	public TsBookmarksStorage bookmarksStorage = null;

	// Keys for synchronizing for the synchdcDsRequest.
	public final static int SYNCH_ADD_JOURN_TO_FIRST_BM_VAL = 1;
	public final static int SYNCH_CHK_EALRY_REPORT_SET_IF_EMPTY = 2;
	public final static int SYNCH_CHK_PUB_PROX_SET_CON_IF_NULL = 3;
	public final static int SYNCH_CHK_EARLY_SENT_SET_CON = 4;
	public final static int SYNCH_ADD_EARLY_REP_IF_CON_NOT_EST = 5;
	/**
	 * These are the keys for doSynchronizedCdcDsRequest; an unknown key throws NecessityException.
	 */
	public final static int SYNCH_GET_FIRST_BM_VALUES = 6;

	// Constants to let CDC-DS know which run it is doing.
	public final static int firstRun = 1;
	/**
	 * The run values are distinct bits, so getDSBookmark can test them with a mask.
	 */
	public final static int secondRun = 2;
	public final static int thirdRun = 4;

	// Constants to let the CDC-DS know what get first bookmark returns.
	public final static int DS_BOOKMARK_RECEIVED_SUCCESS = 0;
	public final static int DS_BOOKMARK_RECEIVED_TEMPORARY_FAIL = 1;
	public final static int DS_BOOKMARK_RECEIVED_PERMANENT_FAIL = 2;
	/**
	 * checkBookmarkSubscription returns this value at index 0 on a name mismatch, and
	 * getFirstBookmarkInformation passes it on unchanged.
	 */
	public final static int DS_BOOKMARK_RECEIVED_SUBNAME_MISMATCH = 3;

	// Failure reason constants.
	public final static int DS_FAILURE_AUTOSTART = 0;
	public final static int DS_FAILURE_AUTHENTICAION = 1;
	public final static int DS_FAILURE_JOB_ABORT = 2;
	public final static int DS_FAILURE_GET_FIRST_BOOKMARK_PERMANENT = 3;
	public final static int DS_FAILURE_GET_FIRST_BOOKMARK_TEMPORARY = 4;
	/**
	 * Every failure code stored for a subscription needs a case in getJobFailureString, which
	 * throws NecessityException on any other value.
	 */
	public final static int DS_FAILURE_GET_FIRST_BOOKMARK_MISMATCH = 5;

	/*
	 * @param socket - socket connection
	 */
	public CdcDsStageThread(Socket socket) throws SocketException, IOException
	{
		this.socket = socket;
		// Both streams are buffered to the socket buffer sizes, so nothing reaches the connector
		// until flush. Every message write here is followed by flush.
		output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), socket
		        .getSendBufferSize()));
		input = new DataInputStream(new BufferedInputStream(socket.getInputStream(), socket
		        .getReceiveBufferSize()));
	}

	/*
	 * 1. Receive Authenticate message 2. Reply Authenticate OK - if successful or Authenticate
	 * Failed 3. Wait for Subscription ID 4. Sends Subscription Schema 5. Waits for a Ready
	 * message 6. Send Bookmark Request 7. When Ready message is processed and no errors are
	 * detected, then the connection will be available for DataStage Extract job to retrieve data
	 * from the publisher proxy
	 */
	public void runCDCDSTarget()
	{

		try
		{
			// establishConnection rethrows an IOException only after logging the failed step. Here
			// both exceptions are just traced and the thread ends.
			establishConnection();
		}
		catch (EnvironmentUserException e)
		{
			Trace.traceAlways("Failed to establish connection with TS.", e);
		}
		catch (IOException e)
		{
			Trace.traceAlways("Failed to establish connection with TS.", e);
		}

	}

	/*
	 * Deal with Authentication message
	 */
	private boolean handleAuthMessage() throws IOException
	{
		CdcDsMessage authMessage = CdcDsMessage.readMessageObject(input, null, 10);
		byte messageType = authMessage.getMessageHeader().getMessageType();

		// 1: authenticate message
		if (messageType == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE)
		{

			// isRequestAuthorized also sets subscriptionName and waitSeconds. It must therefore
			// run before anything that logs or looks up the subscription, including the failure
			// path below.
			if (isRequestAuthorized((CdcDsMessageAuthenticate) authMessage))
			{
				// start with second step.
				iStep = 1;
				CdcDsMessageAuthenticateOk authPass = new CdcDsMessageAuthenticateOk();

				authPass.setAuthStatus(0);
				authPass.writeBinaryInternal(output);
				output.flush();
			}
			else
			{
				CdcDsMessageAuthenticateFail fail = new CdcDsMessageAuthenticateFail();
				fail.setAuthStatus(1);
				fail.setReason("Connection key info is either incorrect or do not match");

				try
				{
					fail.writeBinaryInternal(output);
					output.flush();
				}
				catch (IOException e)
				{
					EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
					        new LocalizableString(
					                ResourceKey.DataStageDirectConnect_WritingAuthFailFailed,
					                new String[] { TransformationServerProduct.getProductName() }),
					        subscriptionName, e, getClass());

					Trace.traceAlways("Failed to write Authentication message to connector-", e);
				}
				Trace.traceAlways("Error! Connection key info is either incorrect or do not match");
				dsJobStatus.jobTerminateFailure(subscriptionName);
				// Returning false makes establishConnection stop without reading any further
				// message.
				return false;
			}
		}
		else
		{
			// NecessityException is not an IOException. It skips the step event in
			// establishConnection and is not caught in runCDCDSTarget either.
			throw new NecessityException("Expecting Auth Message. Message received is: "
			        + authMessage.getMessageHeader().getMessageType());
		}

		return true;

	}

	/*
	 * Handle the "end of DS job"
	 */
	private void handleEndOfDSJob()
	{

		// Only act on the "End of DS Job" message if the firstJob had been kicked off
		// for this run.
		Boolean wasDsFirstJobResponseRcvd = dsJobStatus.getDsFirstJobResponseRcvd(subscriptionName);

		// A null value means the job was never started for this subscription, and it is treated
		// like false.
		if (wasDsFirstJobResponseRcvd != null && wasDsFirstJobResponseRcvd)
		{
			// Force the status of the subscription. Do not wait for target publisher to call back
			// unless it is in a controlled shut down.
			dsJobStatus.setSubRunInformation(subscriptionName, thirdRun);

			Trace.traceAlways("Connector sent End Of DS Job from CDC server:"
			        + "Display inactive in UI for subscription-" + subscriptionName);
			ReplicationExecutive executive = ReplicationExecutive.getInstance();
			TargetPublisherProxy publisherProxy = null;

			publisherProxy = executive.getTargetPublisherProxy(subscriptionName);

			if (publisherProxy != null && publisherProxy.getReplicationSession() != null
			        && publisherProxy.getReplicationSession().isSendJobStatus())
			{
				publisherProxy
				        .sendDataStageJobStatus(ReplicationState.STATE_ENDING);
			}

			if (publisherProxy != null && publisherProxy.isSubEnding()) // Normal shutdown, it was
			{
				// already called from
				// TsReplicationTarget
				// ,which has successfully sent the end message to the control
				// channel.
			}
			else if (publisherProxy != null) // This is a bad ending, we are sending a shutdown
			{
				// message and print an error
				dsJobStatus.setJobFailureMap(subscriptionName, DS_FAILURE_JOB_ABORT);
				Trace.traceAlways("Job aborted for " + subscriptionName);
				// getJobFailureString reads the failure code set just above. Without a recorded
				// failure, it throws NecessityException.
				EventLogger.logTargetEvent( // an error message to be send to the errorLog
				        EventType.DATASTAGE_TARGET_ERROR,
				        null,
				        getJobFailureString(subscriptionName),
				        subscriptionName,
				        null, CdcDsStageThread.class.getClass());
				publisherProxy.shutdownTargetRequest(StopRequestSeverity.ABORT,
				        StopRequestReason.NON_RECOVERABLE_ERROR);
			}

			// Clearing the flag makes a repeated end-of-job message be ignored until a new job
			// start sets it again.
			dsJobStatus.setDsFirstJobResponseRcvd(subscriptionName, false);
			dsJobStatus.closeDsJob(subscriptionName);

		}
		else
		{
			Trace
			        .traceAlways("The end of DS job message will be ignored as the CDC target has not yet started the DataStage job for this iteration.");
		}
	}

	/*
	 * After authentication message has been accepted, we wait for a Subscription ID message and
	 * then generates and send the Subscription Schema message back
	 */
	private void handleSubIdMessage() throws IOException
	{
		// here, subscriptionName should be the same as the one passed from the control
		// channel.
		CdcDsMessageSubscriptionSchema schemaMessage = getSubscriptionInformation(subscriptionName);

		// The schema is built from the name taken from the authenticate message, already cut to 8
		// characters. The content of the subscription ID message is not read.
		schemaMessage.writeBinaryInternal(output);
		output.flush();

	}

	/**
	 * Makes the appropriate calls to getFirstBookmarkInformation and handles the return.
	 * 
	 * @param lookingForBMValue
	 * @return the current output value of getFirstBookmarkInformation
	 * @throws IOException
	 */
	private int getBookmarkInfo(boolean lookingForBMValue) throws IOException
	{
		int statusCode = lookingForBMValue ? firstRun : secondRun;// Initialized to not break the while
		int temporaryRetryCounter = 0;
		// Temporary failures are retried with a sleep between requests, and the fourth temporary
		// failure in a row ends the loop. Success, permanent failure and name mismatch return at
		// once.
		while (true)
		{
			statusCode = getFirstBookmarkInformation(subscriptionName);

			if (statusCode == DS_BOOKMARK_RECEIVED_SUCCESS)
			{
				temporaryRetryCounter = 0;
				return statusCode;
			}
			else if (statusCode == DS_BOOKMARK_RECEIVED_PERMANENT_FAIL
			        || statusCode == DS_BOOKMARK_RECEIVED_SUBNAME_MISMATCH)
			{
				temporaryRetryCounter = 0;
				return statusCode;
			}
			// The below should be the constant DS_BOOKMARK_RECEIVED_TEMPORARY_FAIL
			else if (statusCode == 1)
			{
				if (temporaryRetryCounter == 3)
				{
					break;
				}
				// wait for the Job to start
				try
				{
					TimeUnit.SECONDS.sleep(timeoutSeconds);
				}
				catch (InterruptedException e)
				{
					// No longer assume this is an error
				}
				// An interrupted sleep still counts as one retry.
				temporaryRetryCounter++;
				Trace.traceAlways("DS_BOOKMARK_RECEIVED_TEMPORARY_FAIL counter = "
				        + temporaryRetryCounter);
			}
		}
		// This line is reached only through the break above, so it always returns
		// DS_BOOKMARK_RECEIVED_TEMPORARY_FAIL.
		return statusCode;
	}

	/*
	 * After Subscription Schema message has been sent. This method waits for Ready message to proceed.
	 */
	private void handleReadyMessage() throws IOException, EnvironmentUserException
	{
		// Job succesfully started and is now trying to connect with the operator.
		dsJobStatus.setSubRunInformation(subscriptionName, secondRun);

		// From here on, a read failure is reported with the first bookmark step text.
		iStep = 5;

		Trace.traceAlways("Ready message received for subscription " + subscriptionName);

		// Send a GetBookmark request to DS operator to get the value of the first bookmark.
		int statusCode = getBookmarkInfo(false);

		ReplicationExecutive executive = ReplicationExecutive.getInstance();
		TargetPublisherProxy publisherProxy = null;

		publisherProxy = executive.getTargetPublisherProxy(subscriptionName);

		// check if the first bookmark received is valid value
		if (statusCode == DS_BOOKMARK_RECEIVED_SUCCESS)
		{
			// Set the connection so getFirstBookMark knows something is connected.
			Object[] connectionInformation = new Object[] { socket, output, input, tableNameIDMap,
			        waitSeconds };
			// The element order is fixed. Callers of getConnectionParams read index 1 as the
			// output stream and index 2 as the input stream, and the commit send below casts index
			// 1.
			if (Trace.isOn())
			{
				Trace.trace("Connection information now known by CDC-DS, output : "
				        + connectionInformation[1]);
			}
			// Three outcomes start here. With no publisher proxy, the connection is set at once.
			// With a proxy but no early report positions, it is also set at once. Otherwise the
			// early positions are first flushed to DataStage and read back, and only then is the
			// connection set.
			if (!checkPubProxyAndSetConIfNull(publisherProxy, subscriptionName, connectionInformation))
			{
				// Check to see if there are any early report positions and if we can set the
				// connection.
				if (!checkEarlyReportAndSetConIfEmpty(publisherProxy, subscriptionName,
				        connectionInformation))
				{
					// Init bookmarkconfirm to true, if it fails at any point it will set it to
					// false.
					boolean allBookmarksConfirmed = true;

					// Flush the desired bookmarks to Datastage Target
					for (int i = 0; i < 5; i++)
					{
						// for every entry in the cache we set it again...
						for (String key : publisherProxy.earlyReportPositionPreConnectionTable
						        .keySet())
						{
							ReportPositionMessageParser reportPosMsg = publisherProxy.earlyReportPositionPreConnectionTable
							        .get(key);
							if (Trace.isOn())
							{
								String debugBM = BookmarkByteHandler.bytesToString(reportPosMsg
								        .getBookmark());

								Trace.trace("Setting the early report position message to bookmark:  " + debugBM);
							}
							try
							{
								bookmarksStorage.setBookmark(key, reportPosMsg.getBookmark(), null,
								        null);
							}
							catch (SQLException e)
							{
								Trace.traceAlways(e);
								EventLogger
								        .logTargetEvent(
								                EventType.DATASTAGE_TARGET_ERROR,
								                null,
								                getFailureLocalizedString(5),
								                subscriptionName, e, getClass());
								// Nothing here leaves the loop, so the remaining keys are still
								// written and the commit below is still sent.
								publisherProxy.logEventAndStop(EventType.E_SQL_AR_EXEC_ERROR,
								        TSUtils.getLocalizableExceptionMessage(e));
							}

							if (!publisherProxy.getEarlyReportPositionSent(key))
							{
								// A newly sent value restarts the retry count.
								i = 0;
								// Mark that this value has been added to the journal list.
								publisherProxy.addEarlyReportPositionSent(key);
							}

						}
						// This sends a commit built from bookmarksStorage on this connection's own
						// output stream. The bookmark request that follows reads back what
						// DataStage now holds.
						DataStageDirectConnect.sendSynchronizedCommitMessage(subscriptionName,
						        bookmarksStorage, (DataOutputStream) connectionInformation[1]);

						try
						{
							// The wait grows with the round: 3, 6, 9, 12 and 15 seconds, 45
							// seconds in all when five rounds run with no new key. When a key was
							// just sent, i was reset to 0, so this round waits 3 seconds and the
							// next round is i = 1.
							long sleepTime = 3000 * (i + 1);
							Thread.sleep(sleepTime);
						}
						catch (InterruptedException e)
						{
							Trace
							        .traceAlways("The sleep after sending the commit message to Datastage was interrupted");
						}

						// ReceiveBookmarkresponse, and compare the values if they do not equal
						// repeat, until they do OR the loop has run 5 times.
						statusCode = getBookmarkInfo(true);

						// On the fifth round (i == 4), the values are compared even if this
						// request failed. The comparison uses the first bookmark values stored by
						// the last successful read. The final check after the loop still requires
						// a success status.
						String dsBookmark = "";
						// if best case loop through and compare
						if (statusCode == DS_BOOKMARK_RECEIVED_SUCCESS || i == 4)
						{

							// start with assuming the bookmark values equal what we desire
							// (ideally they will, because we have flushed them...)
							allBookmarksConfirmed = true;

							// Now we get the values.
							String dsFullFirstBookmarkValues = dsJobStatus
							        .getFirstBookmarkValues(subscriptionName);

							if (Trace.isOn())
							{
								Trace
								        .trace("The value returned by the call to getFirstBookmarkValues: "
								                + dsFullFirstBookmarkValues);
							}
							for (String key : publisherProxy.earlyReportPositionPreConnectionTable
							        .keySet())
							{
								// A journal not present in the DataStage values comes back as " "
								// and is compared like any other value.
								dsBookmark = getDSBookmarkFromBookmarkstringAndJournalId(
								        dsFullFirstBookmarkValues, key);
								if (Trace.isOn())
								{
									String debugBM3 = BookmarkByteHandler
									        .bytesToString(publisherProxy.earlyReportPositionPreConnectionTable
									                .get(key).getBookmark());

									Trace.trace("Comparing earlyReport Cached Value :  TO FirstBMValues " + debugBM3
									        + " " + dsBookmark);
								}
								// The check is byte for byte, between the cached early report
								// bookmark and the value DataStage reports for the same journal.
								// One mismatch ends the comparison for this round.
								if (!(Arrays
								        .equals(publisherProxy.earlyReportPositionPreConnectionTable
								                .get(key).getBookmark(), BookmarkByteHandler
								                .stringToBytes(dsBookmark))))
								{
									allBookmarksConfirmed = false;
									break;
								}
							}
							// We now know they all match, we can set the connection to allow the
							// bookmarks to be sent.
							if (allBookmarksConfirmed)
							{
								// The connection is set only when every cached early position is
								// also in the sent set. If a new position arrived in the meantime,
								// the next round flushes it.
								if (!checkAllEarlySentAndSetCon(publisherProxy, subscriptionName,
								        connectionInformation))
								{
									allBookmarksConfirmed = false;
									continue;
								}
								// everything has been validated, quit checking
								break;
							}

						}
						else if (statusCode == DS_BOOKMARK_RECEIVED_PERMANENT_FAIL
						        || statusCode == DS_BOOKMARK_RECEIVED_SUBNAME_MISMATCH)
						{
							// failing is success at this point, we want to break
							// so we can continue with the rest of the code.
							break;
						}
						else
						// We Simply failed to recieve the bookmark response at all.
						{
							Trace
							        .traceAlways("Failed to recieve the bookmark we are trying to flush. retrying.");
						}

					}

					// we are all set assuming that the dsBookmark equals the bookmark value
					// we are trying to flush, since it does we are set to proceed.
					if (statusCode == DS_BOOKMARK_RECEIVED_SUCCESS && allBookmarksConfirmed)
					{
						if (Trace.isOn())
						{
							Trace
							        .traceAlways("Setting FirstBookmarks valid because all values in the firstvalues now match the EarlyReportPositionMessages.");
						}

						// all values in the journal ID values match the values that we
						// have received for the first bookmarkvalues.
						// Notify the control channel, that the bookmark we desired has been
						// flushed.
						String dsBookmark = synchronizedGetFirstBookmarkValues(subscriptionName);
						// Send a report Position
						sendLocalReportPositionMessageToControlChannel(subscriptionName, dsBookmark);

					}
					else
					// The bookmark confirmation has failed.
					{
						if (Trace.isOn())
						{
							Trace
							        .trace("Failed to recieve the bookmark we are trying to flush. Sending terminate Msg.");
						}

						// This must come before logEventAndThrowExceptionForBookmarkFail, whose
						// message comes from the failure recorded for the subscription. With no
						// failure recorded, getJobFailureString throws NecessityException.
						dsJobStatus.dsJobBookmarkFailure(subscriptionName, statusCode);
						// sendTerminateMsg closes both streams, so this connection cannot be used
						// after this call.
						sendTerminateMsg(subscriptionName, null, output, input);

						if (publisherProxy != null)
						{
							publisherProxy.shutdownTargetRequest(StopRequestSeverity.ABORT,
							        StopRequestReason.NON_RECOVERABLE_ERROR);
						}
						// This always throws EnvironmentUserException. establishConnection catches
						// only IOException, so the exception reaches runCDCDSTarget.
						logEventAndThrowExceptionForBookmarkFail(subscriptionName);

					}
				}
				else
				// no earlyReportPosition Values found.
				{
					if (Trace.isOn())
					{
						Trace
						        .traceAlways("Setting FirstBookmarks valid because there were no EarlyReportPositionMessage's. Sending report position back to control channel.");
					}
					// Sends the first bookmark values to the control channel that were received
					// valid.
					String dsBookmark = synchronizedGetFirstBookmarkValues(subscriptionName);
					sendLocalReportPositionMessageToControlChannel(subscriptionName, dsBookmark);

				}
			}
			else
			{
				if (Trace.isOn())
				{
					Trace.trace("Connection was set because no publisher proxy exists.");
				}
			}

		}
		else
		{
			// getting the first bookmark failed! send terminate message and exception.
			Trace.traceAlways("Failed to get first bookmark. Sending TERMINATE to TS.");
			// The order is the same as above: record the failure, terminate and close the streams,
			// stop the target, then throw.
			dsJobStatus.dsJobBookmarkFailure(subscriptionName, statusCode);
			sendTerminateMsg(subscriptionName, null, output, input);

			if (publisherProxy != null)
			{
				publisherProxy.shutdownTargetRequest(StopRequestSeverity.ABORT,
				        StopRequestReason.NON_RECOVERABLE_ERROR);
			}
			logEventAndThrowExceptionForBookmarkFail(subscriptionName);

		}
	}

	/**
	 * Flushes the bookmark of the given message to the DS target and confirms it by requesting
	 * the bookmark back. This method does not retry; the caller does.
	 * 
	 * @param subscriptionName
	 * @param journalID
	 * @param message
	 * @param bookmarksStorage
	 * @return the bookmark string received from DataStage if the flush was confirmed, otherwise
	 *         null
	 */

	public static String flushAndConfirmDsDcBookmark(String subscriptionName, String journalID,
	        ReportPositionMessageParser message, TsBookmarksStorage bookmarksStorage)
	{
		// Every failure path returns null instead of throwing, and getDSBookmark retries on null
		// up to five times.
		String bookmarkHexString = null;
		ReplicationExecutive executive = ReplicationExecutive.getInstance();
		TargetPublisherProxy publisherProxy = null;

		publisherProxy = executive.getTargetPublisherProxy(subscriptionName);

		if (publisherProxy != null)
		{
			// Flush the desired bookmarks to Datastage Target
			try
			{
				// better check for null message we have no values to flush.
				if (message == null)
				{
					// A null message returns before anything is written to bookmark storage.
					Trace.traceAlways("Can't flush the bookmark of a null ReportPositionMessageParser.");
					return null;
				}
				bookmarksStorage.setBookmark(journalID, message.getBookmark(), null, null);
			}
			catch (SQLException e)
			{
				// TODO Not sure this is right handling
				e.printStackTrace();
				return null;
			}
			if (Trace.isOn())
			{
				Trace.trace("About to call sendCommitMessage, sending a bookmark to DataStage.");
			}
			DataStageDirectConnect.sendSynchronizedCommitMessage(subscriptionName, bookmarksStorage,
			        null);

			// Check for connection closed.
			if (!isSubConnectionClosed(subscriptionName))
			{
				// Index 1 is the output stream and index 2 the input stream, in the order
				// handleReadyMessage builds the array.
				Object[] connectionParams = getConnectionParams(subscriptionName);
				DataOutputStream ControlToDSOutStream = null;
				DataInputStream ControlToDSInputStream = null;
				Object[] bookmarkDataArray;
				if (connectionParams != null)
				{

					// do a request for the Bookmark.
					ControlToDSOutStream = (DataOutputStream) connectionParams[1];
					ControlToDSInputStream = (DataInputStream) connectionParams[2];

					// request the bookmark..
					DataStageDirectConnect.sendSynchronizedBookmarkRequest(subscriptionName,
					        ControlToDSOutStream);

					// We now wait for Bookmarkresponse:
					CdcDsMessage responseMessage = null;
					try
					{
						responseMessage = CdcDsMessage.readMessageObject(ControlToDSInputStream,
						        null, 10);
					}
					catch (IOException e)
					{
						Trace.traceAlways("IOException from readMessageObject");
						return null;
					}
					if (responseMessage != null && responseMessage.getMessageHeader() != null)
					{
						// 12: bookmark response message
						if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE)
						{
							// TODO: Refactor this as a method argument and from the next else if as
							// well
							if (Trace.isOn())
							{
								Trace
								        .trace("The Pre-Mirror Get Position Who Sent it's Own report Position, Got a Bookmark_response back.");
							}
							CdcDsMessageBookmarkResponse response = (CdcDsMessageBookmarkResponse) responseMessage;
							// A bookmark from another subscription gives null data, and the method
							// returns null below.
							bookmarkDataArray = checkBookmarkSubscription(response.getHexBookmark(),
							        subscriptionName);
							bookmarkHexString = (String) bookmarkDataArray[1];

							if (bookmarkHexString == null)
							{
								Trace
								        .traceAlways("A Get Position, which preceeded the start of replication, sent it's own report Position and got back a null bookmarkHexString.");
								return null;
							}

							// TODO: rewrite the trace messages, they are a little unclear.
							if (Trace.isOn())
							{
								Trace
								        .trace("A Get Position, which preceeded the start of replication, sent it's own report Position, Is now going to validate the Flush was successful. ");
							}

							String returnedDsBookmark = getDSBookmarkFromBookmarkstringAndJournalId(
							        bookmarkHexString, journalID);
							// The flush counts as confirmed only when the bytes reported for this
							// journal equal the bytes just flushed.
							if (Arrays.equals(message.getBookmark(), BookmarkByteHandler
							        .stringToBytes(returnedDsBookmark)))
							{

								if (Trace.isOn())
								{
									Trace
									        .trace("A Get Position, which preceeded the start of replication, sent it's Own report Position and found the bookmark received equaled the one it flushed. Huzzah! ");

								}
								return bookmarkHexString;
							}
							else
							{
								// The bookmark flushing has failed. We can not currently report
								// position the queue.
								Trace
								        .traceAlways("A Get Position, which preceeded the start of replication, "
								                + "sent it's Own report Position and found the bookmark recieved: "
								                + returnedDsBookmark
								                + " Did not equal: "
								                + BookmarkByteHandler.bytesToString(message
								                        .getBookmark()));
								// hand the problem off to someone else!
								return null;

							}
						}
						else
						// didn't get the proper message back.
						{
							Trace
							        .traceAlways("An unexpected Message Object Type was read.  We expected a bookmark message.");
							return null;
						}
					}
					else
					{
						Trace
						        .traceAlways("Unalbe to resolve the message type from the response Message due to a component being null");
						return null;
					}

				}
				else
				// didn't get proper connectionParams.
				{
					Trace
					        .traceAlways("CdcDSStageThread returned a null instead of connection Params");
					return null;
				}

			}
			else
			// The subscription closed the connection before getting everything set up correctly.
			{
				Trace
				        .traceAlways("The subscription connection was closed. Unable to flush the requested bookmark.");
				return null;
			}
		}
		else
		{
			Trace
			        .traceAlways("The publisher proxy was null.  Unable to flush the requested bookmark.");
			return null;
		}
	}

	/**
	 * This runs the handshake in order: authenticate, then subscription ID or end of job, then
	 * Ready or disconnect. iStep is set before each read or write, so an IOException maps to the
	 * event for that step.
	 */
	private void establishConnection() throws IOException, EnvironmentUserException
	{
		/* Reply with Authenticate Pass */
		iStep = 0;

		try
		{
			boolean authenticateSuccessful = handleAuthMessage();
			if (!authenticateSuccessful)
			{
				return;
			}

			/* Read Subscription ID or End of Job message */
			iStep = 2;
			CdcDsMessage nextMessage = null;

			nextMessage = CdcDsMessage.readMessageObject(input, null, 10);

			// A message type other than 4 or 16 is not handled here; the code goes on to wait for
			// Ready or disconnect.
			byte messageType = nextMessage.getMessageHeader().getMessageType();

			/* Reply with Subscription Information */

			// 4: subscription id message, 16: end of job message
			if (messageType == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID)
			{
				iStep = 3;

				handleSubIdMessage();
			}
			else if (messageType == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_ENDOFDSJOB)
			{
				handleEndOfDSJob();

				// no need to wait for ready or disconnect
				return;

			}

			/* Read Ready or Disconnect Message */
			iStep = 4;
			nextMessage = CdcDsMessage.readMessageObject(input, null);
			messageType = nextMessage.getMessageHeader().getMessageType();

			/* HandleReady Message */

			// 7: ready message, 15: disconnect message
			if (messageType == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_READY)
			{
				handleReadyMessage();
			}
			else if (messageType == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_DISCONNECT)
			{
				// A disconnect before Ready sets the run back to firstRun, and no bookmark is
				// requested.
				dsJobStatus.setSubRunInformation(subscriptionName, firstRun);
				Trace.traceAlways("Connector disconnected from CDC server");
			}

		}
		catch (IOException e)
		{
			// iStep picks the event text. For example, step 4 logs ReadingReadyDisconnectFailed
			// and step 5 logs ReadingFirstBookmarkInfoFailed.
			Trace.traceAlways("Failed to at step " + iStep + " with error:", e);
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
			        getFailureLocalizedString(iStep), subscriptionName, e, getClass());
			// job has failed..
			dsJobStatus.dsJobconnectionFailureAbort(subscriptionName);

			// The exception is rethrown after the job is marked failed; runCDCDSTarget only traces
			// it.
			throw e;
		}
		return;
	}

	/*
	 * based on the step in the protocol, returns an I18N object.
	 */
	private LocalizableString getFailureLocalizedString(int step)
	{
		// Steps 0 to 5 match the iStep values set in establishConnection and handleReadyMessage,
		// and the SQL error paths also pass 5. Any other value gives UnknownFailure.
		switch (step)
		{
			case 0:
				return new LocalizableString(ResourceKey.DataStageDirectConnect_ReadingAuthFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			case 1:
				return new LocalizableString(
				        ResourceKey.DataStageDirectConnect_WritingAuthPassFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			case 2:
				return new LocalizableString(
				        ResourceKey.DataStageDirectConnect_ReadingSubIdEoJFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			case 3:
				return new LocalizableString(
				        ResourceKey.DataStageDirectConnect_WritingSchemaMessageFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			case 4:
				return new LocalizableString(
				        ResourceKey.DataStageDirectConnect_ReadingReadyDisconnectFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			case 5:
				return new LocalizableString(
				        ResourceKey.DataStageDirectConnect_ReadingFirstBookmarkInfoFailed,
				        new String[] { TransformationServerProduct.getProductName() });
			default:
				return new LocalizableString(ResourceKey.DataStageDirectConnect_UnknownFailure,
				        new String[] { TransformationServerProduct.getProductName() });
		}
	}

	/*
	 * Synchronous message exchange of DataStage Bookmark Request and Bookmark Response or
	 * Bookmarkfail
	 */
	private int getFirstBookmarkInformation(String subscriptionName) throws IOException
	{
		// Send a bookmark Request
		DataStageDirectConnect.sendSynchronizedBookmarkRequest(subscriptionName, output);

		Trace.traceAlways("FIRST BOOKMARK_REQUEST sent for " + subscriptionName);

		// Conditional accept
		CdcDsMessage responseMessage = CdcDsMessage.readMessageObject(input, null, 10);

		// if we got a BookMark Response, read it else if we got a bookmark fail, read that Else
		// we have no idea what happened. report error
		// Validate if the bookmark Response belongs to the current subscription
		// 12: bookmark response message
		if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE)
		{

			CdcDsMessageBookmarkResponse response = (CdcDsMessageBookmarkResponse) responseMessage;
			Object[] bookmarkDataArray = checkBookmarkSubscription(response.getHexBookmark(),
			        subscriptionName);
			String bookmarkHexString = (String) bookmarkDataArray[1];
			// checkBookmarkSubscription returns null data only on a subscription name mismatch.
			// This therefore returns DS_BOOKMARK_RECEIVED_SUBNAME_MISMATCH without storing
			// anything.
			if (bookmarkHexString == null)
			{// Bookmark was invalid format
				return (Integer) bookmarkDataArray[0];
			}
			// This is stored before the proxy check, so the values are kept for the subscription
			// even when no publisher proxy exists yet.
			dsJobStatus.setFirstBookmarkValues(subscriptionName, bookmarkHexString);

			// Save the bookmark for the subscription so we can restart properly.
			ReplicationExecutive executive = ReplicationExecutive.getInstance();
			TargetPublisherProxy publisherProxy = null;

			publisherProxy = executive.getTargetPublisherProxy(subscriptionName);

			if (publisherProxy != null)
			{
				// Now we are going to update the bookmark storage table for the bookmarks received
				// from Ascential
				// bookmark format
				// {type_1};{journal_1};{bookmark_1};{type_2};{journal_2};{bookmark_2}...
				byte[] bookmarkInBytes = null;
				ArrayList<String> multiJournalBookmarkArray = parseDSBookmark(bookmarkHexString);

				MetaDataSession targetDbSession = null;
				try
				{
					String targetDbName = publisherProxy.getCustomerDatabaseName();
					targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(
					        2, targetDbName);

					if (targetDbSession == null)
					{
						Trace.traceAlways("The  targetDbSession is unexpectedly null for db name : "
						        + targetDbName);
						return DS_BOOKMARK_RECEIVED_PERMANENT_FAIL;
					}
					// The storage is created once per stage thread, with the session grabbed here.
					// Later calls and handleReadyMessage reuse it.
					if (bookmarksStorage == null)
					{
						bookmarksStorage = new TsBookmarksStorage(
						        publisherProxy.getBookmarkDM(), subscriptionName, targetDbName,
						        targetDbSession);
					}
					// The list holds type, journal and bookmark triples, so i steps by 3. A
					// six-entry list runs for i = 0 and i = 3, writing the journal and bookmark at
					// entries 1, 2 and 4, 5.
					for (int i = 0; i < multiJournalBookmarkArray.size(); i += 3)
					{
						bookmarkInBytes = BookmarkByteHandler.stringToBytes(multiJournalBookmarkArray
						        .get(i + 2).trim());
						if (Trace.isOn())
						{
							if (bookmarkInBytes != null)
							{
								Trace.trace("Setting the CDC-DS bookmark storage bookmark for the i +1 position i: "
								        + i + " and value : " + BookmarkByteHandler.bytesToString(bookmarkInBytes));
							}
							else
							{
								Trace.trace("Setting the CDC-DS bookmark storage bookmark for the i +1 position i: "
								        + i + " and value : null");

							}
						}

						bookmarksStorage.setBookmark(multiJournalBookmarkArray.get(i + 1),
						        bookmarkInBytes, null, null);
					}

					UserExitProxy ueProxy = publisherProxy.getSubscriptionUserExitProxy();
					if (ueProxy != null)
						ueProxy.saveDSDirectConnectBookmarkInCDCMetadata(multiJournalBookmarkArray,
						        subscriptionName, bookmarksStorage);

					// There is one commit after all journals and the user exit metadata, so they
					// are stored together.
					targetDbSession.commit();

				}
				catch (SQLException e)
				{
					Trace.traceAlways(e);
					EventLogger
					        .logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
					                getFailureLocalizedString(5),
					                subscriptionName, e, getClass());
					publisherProxy.logEventAndStop(EventType.E_SQL_AR_EXEC_ERROR, TSUtils
					        .getLocalizableExceptionMessage(e));
				}
				finally
				{
					// The session is released both on success and on an SQL failure.
					if (targetDbSession != null)
					{
						DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
					}
				}

			}

			// no errors.. get rid of the job failure from before..
			removeJobFailure(subscriptionName);
			// Clearing the stored fail response matters because getDSBookmark raises a failure
			// whenever one is present on an established connection.
			dsJobStatus.removeFirstBookmarkFailResponse(subscriptionName);

			// a success.
			return DS_BOOKMARK_RECEIVED_SUCCESS;
		}
		// 13: bookmark fail message
		else if (responseMessage.getMessageHeader().getMessageType() == CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_FAIL)
		{
			Trace.traceAlways("Received CDC_DS_MESSAGE_BOOKMARK_FAIL. Subscription: "
			        + subscriptionName);

			// TODO: not sure if this matters. Maybe it should just plain fail.
			// Possible problem: Most likely the DS operator is not created yet. We will rety few
			// times to see if the operator is created. If not, we will come back by.
			CdcDsMessageBookmarkFail bookmarkFailedMessage = (CdcDsMessageBookmarkFail) responseMessage;
			short errorCode = bookmarkFailedMessage.getStatus();
			// 0 means success but we are not expecting to get it here so it means this is a failure
			dsJobStatus.setFirstBookmarkFailResponse(subscriptionName, bookmarkFailedMessage);

			// Any status of zero or above counts as temporary and is retried by getBookmarkInfo;
			// only a negative status is permanent. Example: status 5 gives 1, status -3 gives 2.
			if (errorCode >= 0)
			{
				Trace.traceAlways("Unknown or Temporary Bookmark Fail message receieved: "
				        + bookmarkFailedMessage.getReason());
				return DS_BOOKMARK_RECEIVED_TEMPORARY_FAIL;
			}
			else
			{
				Trace.traceAlways("Permanent Bookmark Fail message receieved:"
				        + bookmarkFailedMessage.getReason());
				return DS_BOOKMARK_RECEIVED_PERMANENT_FAIL;
			}
		}
		else
		{
			// AssertionError is an Error, so none of the IOException or EnvironmentUserException
			// handlers on the way out catch it.
			throw new AssertionError("Unexpected Message Type:"
			        + responseMessage.getMessageName());
		}
	}

	/**
	 * populateBookmarkStorageForDsDc, currently only assumes the bookmark storage does not already
	 * hold a bookmark entry for this sub and dbReplyQueue.
	 * 
	 * @param bookmarksStorage
	 * @param subscriptionName
	 */
	public static void populateBookmarkStorageForDsDC(TsBookmarksStorage bookmarksStorage,
	        String subscriptionName) throws SQLException
	{

		byte[] bookmarkInBytes = null;
		// This reads the stored first bookmark values. Null, blank or -1 gives an empty list, and
		// nothing is written.
		ArrayList<String> fullBookmark = parseDSBookmark(CdcDsStageThread
		        .getFirstBookmarkValues(subscriptionName));

		for (int i = 0; i < fullBookmark.size(); i += 3)
		{
			bookmarkInBytes = BookmarkByteHandler.stringToBytes(fullBookmark.get(i + 2).trim());
			if (bookmarkInBytes != null)
			{
				if (Trace.isOn())
				{
					Trace.trace("Setting the bookmark for the i +1 position i: " + i
					        + " and value : " + BookmarkByteHandler.bytesToString(bookmarkInBytes));
				}
			}
			else
			{
				if (Trace.isOn())
				{
					Trace.trace("Setting the bookmark for the i +1 position i: " + i
					        + " and value : null");
				}
			}
			try
			{
				// An entry whose bookmark does not convert is still written, with null bytes.
				bookmarksStorage.setBookmark(fullBookmark.get(i + 1), bookmarkInBytes, null, null);
			}
			catch (SQLException sqlE)
			{
				Trace.traceAlways("Error:  A setBookmark call returned an SQL Exception.");
				sqlE.printStackTrace();
				// The first failing journal ends the method, and journals after it are not
				// written.
				throw sqlE;
			}
		}
	}

	/**
	 * @param subscriptionName
	 * @param bookmarkHexString full bookmark string whose per-journal values are sent to the
	 *            control channel
	 * 
	 */
	public void sendLocalReportPositionMessageToControlChannel(String subscriptionName,
	        String bookmarkHexString)
	{
		// Journal IDs are removed from the pending list only after the loop, and only those
		// actually sent.
		Set<String> sentLocalReportPos = new HashSet<String>();
		ReplicationExecutive executive = ReplicationExecutive.getInstance();
		TargetPublisherProxy publisherProxy = null;

		publisherProxy = executive.getTargetPublisherProxy(subscriptionName);

		// FIXME:shouldn't happen, send an event if it does.
		if (publisherProxy == null)
		{
			Trace.traceAlways("The publisherProxy is unexpectedly null.");
			return;
		}

		Map<String, String> journalIDs = dsJobStatus
		        .getFirstBookmarkJournalIDValues(subscriptionName);

		if (journalIDs == null)
		{
			Trace.traceAlways("The First Bookmark journal ID Values are null.");
			return;
		}

		// send the lrp messages for each journal ID in the map.
		for (String journalID : journalIDs.keySet())
		{
			byte[] bookmarkInBytes = null;
			try
			{
				String dsBookmark;
				// With a null bookmark string, bookmarkInBytes stays null and is still put into
				// the message.
				if (null != bookmarkHexString)
				{// if no data has ever been processed the bookmarkHexString will exist but
					// will be " "
					dsBookmark = getDSBookmarkFromBookmarkstringAndJournalId(bookmarkHexString,
					        journalID);
					// These checks test the whole bookmark string: blank or -1 sends an empty
					// bookmark for every journal. A journal merely absent from a non-blank string
					// comes back as " " and goes through stringToBytes.
					if (" ".equals(bookmarkHexString) || "".equals(bookmarkHexString)) // no data
					// processed
					// yet, so send
					// empty
					// bookmark
					{
						bookmarkInBytes = new byte[0];
					}
					else if ("-1".equals(bookmarkHexString)) // sending an empty bookmark is
					// better then sending the error condition back to DS
					{
						bookmarkInBytes = new byte[0];
					}
					else
					{
						bookmarkInBytes = BookmarkByteHandler.stringToBytes(dsBookmark);
					}
				}
			}
			catch (NumberFormatException e)
			{
				Trace.traceAlways("Exception when parsing the bookmark string("
				        + e.getLocalizedMessage() + "):" + bookmarkHexString);
				EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
				        getFailureLocalizedString(5),
				        subscriptionName, e, getClass());

				// TODO: translate the below event.
				EventLogger.logTargetEvent(EventType.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED,
				        new Object[] { TransformationServerProduct.getProductName() }, null,
				        publisherProxy.getSrcName(), getClass());

				// we log it here because its during recovery, and the publisher
				// proxy can't log it
				// because its still coming up.
				publisherProxy.shutdownTargetRequest(StopRequestSeverity.ABORT,
				        StopRequestReason.NON_RECOVERABLE_ERROR);
				// Returning here skips the removal loop, so no journal is taken off the pending
				// list, not even those already sent.
				return;
			}

			LocalGetDatastageBookmarkMessageBuilder messageBuilder = new LocalGetDatastageBookmarkMessageBuilder(0);
			messageBuilder.putRequestId(0L);
			ReplicationSession replicationSession = publisherProxy.getReplicationSession();
			messageBuilder.putBookmark(bookmarkInBytes);
			messageBuilder.putJournalId(journalID, replicationSession
			        .getConversationEncodingScheme());

			// Each journal gets its own local report position message, always with request ID 0.
			replicationSession.sendLocalReportPositionMessageToControlChannel(messageBuilder);
			sentLocalReportPos.add(journalID);// add it to the set containing all those marked for
			// removal
			Trace.traceAlways("Local Bookmark message sent for subscription: " + subscriptionName
			        + ":journalinfo: " + journalID);
		}
		// remove the queue list after sending the local bookmarks.
		for (String journalID : sentLocalReportPos)
		{
			dsJobStatus.removeFirstBookmarkJournalIDValuesJournalIDs(subscriptionName, journalID);
		}

	}

	private boolean isRequestAuthorized(CdcDsMessageAuthenticate message)
	{
		// The fields are set even when authorization fails, so the failure reply and event can
		// name the subscription.
		waitSeconds = message.getWaitSeconds();
		this.subscriptionName = message.getSubscriptionName();

		String messageConnectionKey = message.getConnectionKey();

		Trace.traceAlways("subName=" + subscriptionName + ";wait Seconds:" + waitSeconds);

		try
		{
			// decrypt connection key
			messageConnectionKey = TsEncryptor.decodeAndDecrypt(messageConnectionKey);
		}
		catch (TsDecryptionException e)
		{

			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
			        new LocalizableString(ResourceKey.DataStageDirectConnect_DecryptionFailed,
			                new String[] { TransformationServerProduct.getProductName() }),
			        subscriptionName, e, getClass());

			Trace.traceAlways(e);

			// A key that cannot be decrypted fails authorization the same way as a wrong key.
			return false;
		}

		TsDsConnectionInfo connectionInfo = null;
		MetadataModel metadataModel = new MetadataModel();
		try
		{
			TsDsConnectionInfoModel connectInfoTbl = metadataModel.getTsDsConnectionInfoModel();

			// Only the first 8 characters are kept, and the shortened name is stored in the field.
			// All later lookups, job status keys and the subscription check on returned bookmarks
			// therefore use it. Example: SUBSCRIPTION1 becomes SUBSCRIP.
			if (subscriptionName.length() > 8)
			{
				subscriptionName = subscriptionName.substring(0, 8);
			}
			// A failure left over from an earlier connection is cleared before this one is
			// checked.
			removeJobFailure(subscriptionName);
			connectionInfo = connectInfoTbl.queryBySrcSysId(subscriptionName);
			metadataModel.commit();
		}
		finally
		{
			metadataModel.close();
		}

		if (null == connectionInfo)
		{
			return false;
		}
		else
		{
			String metadataConnectionKey = connectionInfo.getConnectionKey();
			// A null key in metadata never matches.
			if (metadataConnectionKey != null && metadataConnectionKey.equals(messageConnectionKey))
			{

				// Connection status is initialized only after the key has matched.
				dsJobStatus.initializeSubConnectionStatus(subscriptionName);
				return true;

			}
			else
			{
				return false;
			}
		}
	}

	private CdcDsMessageSubscriptionSchema getSubscriptionInformation(String subName)
	        throws IOException
	{
		CdcDsMessageSubscriptionSchema schemaMessage = null;

		MetadataModel mdModel = new MetadataModel();
		try
		{
			ArrayList<TsSrcTables> tableMsgList = null;

			TsSources sub = mdModel.getTsSourcesModel().queryBySrcSysId(subName);

			// With no source row, the table list stays empty and tableNameIDMap is left as it was.
			if (sub != null)
			{
				tableMsgList = mdModel.getTsSrcTablesModel().queryBySrcId(sub.getSrcid());
			}

			schemaMessage = new CdcDsMessageSubscriptionSchema();
			ArrayList<CdcDsMessageSubscriptionSchema.Table> tableList = new ArrayList<CdcDsMessageSubscriptionSchema.Table>();
			// Table numbers start at 1 and follow the order of the query. tableNameIDMap maps each
			// full name to the same number sent in the schema.
			int tableIdCounter = 1;
			byte recordFormat = 0;

			if (tableMsgList != null && tableMsgList.size() > 0)
			{
				// initialize table name and id map
				tableNameIDMap = new HashMap<String, Integer>(10);

				for (TsSrcTables tableMsg : tableMsgList)
				{
					int srctableid = tableMsg.getSrctableid();
					String tablePath = tableMsg.getTablepath();
					String tableName = tableMsg.getTablename();
					// The first character of the table path is dropped, so path /LIB and name T1
					// give LIB.T1. The path must not be empty.
					String fullTableName = tablePath.substring(1, tablePath.length()) + "."
					        + tableName;

					tableNameIDMap.put(fullTableName, tableIdCounter);

					final ArrayList<TsSrcColumns> colMsgList = mdModel.getTsSrcColumnsModel()
					        .queryBySrcTableId(srctableid);
					// order the columns by column id
					Collections.sort(colMsgList, new Comparator<TsSrcColumns>()
					{

						@Override
						public int compare(TsSrcColumns col1, TsSrcColumns col2)
						{
							// Columns are sent in ascending column ID order.
							return col1.getColumnid() - col2.getColumnid();
						}

					});
					ArrayList<CdcDsMessageSubscriptionSchema.Column> columnList = new ArrayList<CdcDsMessageSubscriptionSchema.Column>();
					CdcDsMessageSubscriptionSchema.Table table = new CdcDsMessageSubscriptionSchema.Table();

					if (colMsgList.size() > 0)
					{
						for (TsSrcColumns colMsg : colMsgList)
						{
							String columnName = colMsg.getColumnname();
							int networkDataType = colMsg.getNetworkdatatype();
							short scale = (short) colMsg.getScale();
							int maxSize = colMsg.getMaxsize();
							int length = colMsg.getLength();
							short[] typeInformation = DataStageTransportTypes
							        .getTransportTypeFromNetworkDatatype(networkDataType, maxSize,
							                scale);

							CdcDsMessageSubscriptionSchema.Column column = new CdcDsMessageSubscriptionSchema.Column();

							column.setUTFColumnName(DataStageTransportTypes
							        .convertToStringTransportType(columnName, (short) 4,
							                -999));
							column.setColumnType(typeInformation[0]);
							column.setTransportType(typeInformation[1]);

							// these column types use the length, all others the max size
							switch (column.getColumnType())
							{
								case -9:
								case -8:
								case 2:
									column.setMaxLength(length);
									break;
								default:
									column.setMaxLength(maxSize);
									break;
							}

							column.setScale(scale);
							columnList.add(column);

							if (Trace.isOn())
							{
								Trace.traceBinary("getSubscriptionInfo column ", columnName,
								        " is mapped to (", Short.valueOf(column.getColumnType()), ",",
								        Short.valueOf(column.getTransportType()), ") with size (",
								        Integer.valueOf(column.getMaxLength()), ",",
								        Short.valueOf(column.getScale()), ")");
							}
						}
					}

					table.setColumns(columnList);

					// Now check if special handling of lob columns are required
					MetadataModel metadataModel = new MetadataModel();
					try
					{
						TsUserExitsModel userExitModel = metadataModel.getTsUserExitsModel();
						ArrayList<TsUserExits> userExits = userExitModel
						        .queryBySrcTableId(srctableid);
						for (TsUserExits userExit : userExits)
						{
							String exitParameter = userExit.getExitparameter();
							// DS Cdc direct check for record format
							if (exitParameter != null && exitParameter.length() > 0)
							{
								// Only the first user exit with a non-empty parameter decides the
								// record format. A table without one never has setRecordFormat
								// called.
								recordFormat = (exitParameter.charAt(0) == 'N') ? (byte) 83
								        : (byte) 77;
								table.setRecordFormat(recordFormat);
								break;// one lob/table condition should suffice for all lob/table
							}
						}
						metadataModel.commit();
					}
					finally
					{
						metadataModel.close();
					}

					table.setUTFTableName(DataStageTransportTypes.convertToStringTransportType(
					        fullTableName, (short) 4,
					        -999));
					table.setTableNumber((short) tableIdCounter);

					tableList.add(table);

					tableIdCounter++;
				}
			}

			schemaMessage.setTables(tableList);
		}
		finally
		{
			mdModel.close();
		}

		return schemaMessage;
	}

	public static boolean sendTerminateMsg(String subName, UserExitProxy subUserExit,
	        DataOutputStream outStream, DataInputStream inStream)
	{
		boolean successful = true;
		CdcDsMessageTerminate terminateMessage = new CdcDsMessageTerminate();
		short endMode = 0;

		// endMode is 0 only when a user exit is given and is in a controlled stop; a null user
		// exit always gives 1.
		if (subUserExit == null || !subUserExit.isControlledStop())
		{
			endMode = 1; // abnormal
		}

		// The ending status is sent and set once. If it is already DS_JOB_ENDING, nothing is
		// repeated.
		if ((0 == endMode)
		        && (dsJobStatus.getJobStatus(subName) != ReplicationState.STATE_DS_JOB_ENDING
		                .byteValue()))
		{
			if (subUserExit != null)
			{
				subUserExit
				        .sendDataStageJobStatus(ReplicationState.STATE_DS_JOB_ENDING);
			}
			dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_JOB_ENDING);
		}

		terminateMessage.setEndMode(endMode);

		try
		{
			Trace.traceAlways("Sending TERMINATE message with mode " + endMode);
			terminateMessage.writeBinaryInternal(outStream);
			outStream.flush();

		}
		catch (IOException e)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
			        new LocalizableString(
			                ResourceKey.DataStageDirectConnect_TerminateReadWriteFailed), subName,
			        e, CdcDsStageThread.class.getClass());
			Trace.traceAlways(e);
			successful = false;
		}
		finally
		{
			// Terminate the job and close the streams no matter what
			try
			{

				// This runs whether or not the write succeeded.
				dsJobStatus.jobTerminateNormal(subName);
				outStream.close();
				inStream.close();
			}
			catch (IOException e1)
			{
				Trace.traceAlways(e1);
				EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
				        TSUtils.getLocalizableExceptionMessage(e1), subName, e1,
				        CdcDsStageThread.class.getClass());
				successful = false;
			}
		}
		// The flag is cleared so a later end-of-job message is ignored until the next job start.
		dsJobStatus.setDsFirstJobResponseRcvd(subName, false);
		return successful;
	}

	/**
	 * @param subName
	 * @param jobStatus
	 */
	public static void setJobStatus(String subName, ReplicationState jobStatus)
	{
		dsJobStatus.setJobStatus(subName, jobStatus);
	}

	/**
	 * @param subName
	 */
	public static byte getJobStatus(String subName)
	{
		return dsJobStatus.getJobStatus(subName);
	}

	/**
	 * First time DS bookmark is requested. LRT journal: first bookmark requested by CDC-DS in the
	 * beginning of each submit DSJOB bookmark storage LRT journal: initial bookmark value that is
	 * used at the beginning of the DS run
	 * 
	 * @param subscriptionName
	 * @param targetPublisherProxy
	 * @param journalID used to decode the appropriate bookmark for journal id.
	 * @return the bookmark at the time of Start.
	 */
	public static String getDSBookmark(String subscriptionName,
	        TargetPublisherProxy targetPublisherProxy, String journalID)
	        throws EnvironmentUserException
	{
		Trace
		        .traceAlways("First Bookmark requested via Get Position on Target Control Thread, sub= :  Journal = "
		                + subscriptionName + " : " + journalID);

		// The journal is registered first, so sendLocalReportPositionMessageToControlChannel will
		// later report a position for it.
		dsJobStatus.setFirstBookmarkJournalIDValuesJournalIDs(subscriptionName, journalID);

		removeJobFailure(subscriptionName);

		String resultBookmark = null;
		// checks if there is a connection established from DSJob thread
		boolean isSubConEst = isSubConnectionEstablished(subscriptionName);
		// A start is tried only when no connection exists and the status is INACTIVE.
		// autoStartConnect throws EnvironmentUserException when the start fails for good, and that
		// exception goes to the caller.
		if (!isSubConEst
		        && getJobStatus(subscriptionName) == ReplicationState.STATE_INACTIVE.byteValue())
		{
			// start DSJob

			autoStartConnect(subscriptionName, targetPublisherProxy);

		}
		else if (isSubConEst)
		{
			// Simply set that we recieved the response from the DSjob start
			dsJobStatus.setDsFirstJobResponseRcvd(subscriptionName, true);
		}

		dsJobStatus.addSubToFirstRunMap(subscriptionName);

		// If it was already previously established, or was established by the above call for
		// autoStartDSJob
		// proceed as if CDC-DS Has Connected on to us.
		if (isSubConnectionEstablished(subscriptionName))
		{
			CdcDsMessageBookmarkFail failMessage = dsJobStatus
			        .getFirstBookmarkFailResponse(subscriptionName);
			// A bookmark fail response left by getFirstBookmarkInformation fails this Get
			// Position.
			if (failMessage != null)
			{
				dsJobStatus.setJobFailureMap(subscriptionName,
				        failMessage.getStatus() >= 0 ? DS_FAILURE_GET_FIRST_BOOKMARK_TEMPORARY
				                : DS_FAILURE_GET_FIRST_BOOKMARK_PERMANENT);
				try
				{
					logEventAndThrowExceptionForBookmarkFail(subscriptionName);
				}
				finally
				{
					dsJobStatus.removeFirstBookmarkFailResponse(subscriptionName);
				}
			}
			else
			{
				// Is there some early Reported value set.
				// if so attempt to Flush it.
				// otherwise, let it be.
				if (targetPublisherProxy.earlyReportPositionPostConnectionTable.get(journalID) != null)
				// NOT EMPTY
				{
					if (Trace.isOn())
					{
						Trace
						        .trace("A First Get Position who sent an early report Position, Found connection is established.");
					}
					String bookmarkHexString = null;
					for (int i = 0; i < 5; i++)
					{
						// Only report position back to CQE if we really have the bookmark this
						// subscription
						// is waiting on.
						bookmarkHexString = flushAndConfirmDsDcBookmark(subscriptionName,
						        journalID,
						        targetPublisherProxy.earlyReportPositionPostConnectionTable
						                .get(journalID),
						        targetPublisherProxy.getBookmarksStorage());
						if (bookmarkHexString != null)
						{
							break;
						}
						// We have not yet flushed, sleep and then try again
						try
						{
							// This waits 3, 6, 9, 12 and 15 seconds after failed attempts, up to
							// 45 seconds in all when all five fail.
							long sleepTime = 3000 * (i + 1);
							Thread.sleep(sleepTime);
						}
						catch (InterruptedException e)
						{
							Trace
							        .traceAlways("Sleep interruption exception occured while waiting for next flush and confirm of DS bookmark.");
						}
					}
					if (bookmarkHexString != null)
					{
						resultBookmark = bookmarkHexString;

						dsJobStatus.setFirstBookmarkValues(subscriptionName, bookmarkHexString);
					}
					// FIXME: WE ARE TOO MANY NESTED, can sensibly break into smaller methods
					else
					{
						// we failed to confirm, we can neither continue, nor send a getposition.
						Trace
						        .traceAlways("Unable to confirm the flushing of the desired bookmark to Datastage Target. ");
						dsJobStatus.setJobFailureMap(subscriptionName,
						        DS_FAILURE_GET_FIRST_BOOKMARK_MISMATCH);
						targetPublisherProxy.shutdownTargetRequest(StopRequestSeverity.ABORT,
						        StopRequestReason.NON_RECOVERABLE_ERROR);
						logEventAndThrowExceptionForBookmarkFail(subscriptionName);
					}

				}
				else
				// NOTHING SET
				{	
					// If it has not sent any journals, this will return the first bookmark values.
					resultBookmark = dsJobStatus.getFirstBookmarkValues(subscriptionName);
				}
			}

		}
		else
		{
			// What was the reason for failing the connection...
			// throw an appropriate event.
			if (isJobFailed(subscriptionName))
			{
				logEventAndThrowExceptionForBookmarkFail(subscriptionName);
			}
			if (isSubConnectionClosed(subscriptionName))
			{
				int runStatus = dsJobStatus.getSubRunInformation(subscriptionName);

				// The run values are bits. secondRun is set when the Ready message arrives. A
				// connection closed after Ready (2 & 2 = 2) falls through and returns null. One
				// closed before Ready (1 & 2 = 0) or after end of job (4 & 2 = 0) raises
				// ErrorJobAbort.
				if ((runStatus & secondRun) != 0x00)
				{
					// Post-first-Connection loss we will fall through on purpose.
					// a not very graceful connection loss,
					// we will conditionally, just let it flow back into rest
					// of system..

				}
				else
				{
					EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
					        new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorJobAbort),
					        subscriptionName, null, CdcDsStageThread.class.getClass());
					throw new EnvironmentUserException(new LocalizableString(
					        ResourceKey.DataStageDirectConnect_ErrorJobAbort));
				}
			}
		}
		// The result is null when the connection is not established and no failure was raised,
		// including a connection closed after Ready.
		return resultBookmark;
	}

	/**
	 * This is a method that will log the JobFailure, and throw an appropriate
	 * EnvironmentUserException which will cause the replicationEngine to log a fatal event, make a
	 * workflow go aborted, and end all the queues.
	 * 
	 * @param subscriptionName
	 * @throws EnvironmentUserException
	 */
	private static void logEventAndThrowExceptionForBookmarkFail(String subscriptionName)
	        throws EnvironmentUserException
	{
		// Callers must record a job failure first, because getJobFailureString throws
		// NecessityException when none is recorded.
		EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
		        CdcDsStageThread.getJobFailureString(subscriptionName), subscriptionName, null,
		        CdcDsStageThread.class.getClass());

		// sending one UE (replicationExecutive will use it and send an
		// error message.
		throw new EnvironmentUserException(
		        CdcDsStageThread.getJobFailureString(subscriptionName));

	}

	/**
	 * @param subName
	 */
	public static boolean isDSPlayerFirstRun(String subName)
	{
		return dsJobStatus.isDSPlayerFirstRun(subName);
	}

	/**
	 * @param subName remove subName from firstRunMap
	 */
	public static void removeSubFromFirstRunMap(String subName)
	{
		dsJobStatus.removeSubFromFirstRunMap(subName);

	}

	/**
	 * @param subName
	 */
	public static void dsJobFailure(String subName)
	{
		dsJobStatus.dsJobFailure(subName);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// The following methods are added for auto start capabilities

	private static class ProcessResult
	{
		private Process process;
		private String errorOutput;
	}

	private static ProcessResult startDSCommand(String[] cmds) throws EnvironmentUserException
	{
		ProcessResult result = new ProcessResult();
		try
		{
			// Execute a command
			CdcProcessBuilder processBuilder = new CdcProcessBuilder(cmds);
			// The error stream is read by getDsJobCmdOutput before waitFor, so the process cannot
			// block on a full pipe while this thread waits for it.
			processBuilder.setAutoConsumeProcessErrorStream(false);
			Process proc = processBuilder.start();

			String errorOutput = getDsJobCmdOutput(proc, true);// Get command output from error
			// stream
			try
			{
				if (Trace.isOn())
				{
					// Create a command string.
					String cmdLine = "";
					for (String parm : cmds)
					{
						cmdLine += parm + " ";
					}
					Trace.trace("ds command started:" + cmdLine);
				}
				// waitFor must finish before the caller reads exitValue, which throws for a
				// process that is still running.
				proc.waitFor();
			}
			catch (InterruptedException e)
			{
				// An interrupted wait is turned into a NecessityException.
				throw new NecessityException("cmd interrupted:" + e.getMessage());
			}
			result.process = proc;
			result.errorOutput = errorOutput;
			return result;
		}
		catch (IOException e)
		{
			Trace.traceAlways("IO exception when starting dsjob:" + e.getMessage());
			throw new EnvironmentUserException(
			        new LocalizableString(ResourceKey.DataStageDirectConnect_AutoStartException,
			                TSUtils.getLocalizableExceptionMessage(e)), e);
		}

	}

	/**
	 * @param cmd cmd process that is running
	 * @param getFromErrorStream if true, read from errorInputStream and get the ds error
	 *            information
	 * @return command output
	 */
	private static String getDsJobCmdOutput(Process cmd, boolean getFromErrorStream)
	{
		String resultStr = "";
		// This reads in 1024-byte chunks until read returns -1 at end of stream, collecting the
		// output into one string.
		byte[] resultMsg = new byte[1024];
		int bytesRead = 1;
		InputStream ioStream;
		if (getFromErrorStream)
		{
			ioStream = cmd.getErrorStream(); // Get command output from error stream
		}
		else
		{
			ioStream = cmd.getInputStream(); // Get command output from input stream
		}

		while (bytesRead > 0)
		{
			try
			{
				bytesRead = ioStream.read(resultMsg);
			}
			catch (IOException e)
			{
				// should never get here
				Trace.traceAlways("Error reading " + (getFromErrorStream ? "ERR" : "OUT")
				        + " stream:" + e.getMessage());
				// A read error ends the loop, and what was read so far is returned.
				bytesRead = 0;
			}
			if (bytesRead > 0)
				resultStr += new String(resultMsg, 0, bytesRead, Charset.forName("UTF-8")); // assume
			// UTF8
		}
		if (Trace.isOn())
		{
			Trace.trace("command output: " + resultStr);
		}

		return resultStr;
	}

	public static void autoStartSimulator(String subName, TargetPublisherProxy targetPublisherProxy,
	        int simulator_version, TsDsConnectionInfo connectionInfo) throws EnvironmentUserException
	{
		DSSimulatorIF thread = null;
		thread = new DSSimulator1();

		thread.setSubscriptionName(subName);
		thread.setConnectionKey(connectionInfo.getConnectionKey());
		thread.setWaitSeconds(180); // The waitseconds is not present at this point, therefore we
		// will just set it to the default of 180
		thread.runSimulator();
	}

	/**
	 * @param subName
	 * @param targetPublisherProxy
	 * @throws EnvironmentUserException when DSjob failed to start, the caller class will move
	 *             the WF to error state
	 */
	public static synchronized void autoStartConnect(String subName,
	        TargetPublisherProxy targetPublisherProxy) throws EnvironmentUserException
	{
		// Being static synchronized, only one job start runs at a time across all subscriptions.
		// It holds the same lock as doSynchronizedCdcDsRequest.
		TsDsConnectionInfo connectionInfo = null;
		MetadataModel metadataModel = new MetadataModel();
		try
		{
			TsDsConnectionInfoModel connectInfoTbl = metadataModel.getTsDsConnectionInfoModel();
			connectionInfo = connectInfoTbl.queryBySrcSysId(subName);
			metadataModel.commit();
		}
		finally
		{
			metadataModel.close();
		}

		// simulator - simulate DSJob
		simulator_version = TsProperties.getDSSimulatorVersion();
		if (simulator_version > 0)
		{
			if (!isSubConnectionEstablished(subName)
					&& dsJobStatus.getJobStatus(subName) == ReplicationState.STATE_INACTIVE
					.byteValue())
			{
				dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_STARTING_JOB);
				autoStartSimulator(subName, targetPublisherProxy, simulator_version, connectionInfo);
				if (targetPublisherProxy.getReplicationSession().isSendJobStatus())
				{
					targetPublisherProxy.sendDataStageJobStatus(ReplicationState.STATE_DS_CONNECTING_WITH_TARGET);
				}
				dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_CONNECTING_WITH_TARGET);
			}
			return;
		}
		// end of simulator call

		boolean autoStartDsJob = false;
		String dsJobPath = null;
		String dsJobName = null;
		String dsProjectName = null;

		// Without connection info, autoStartDsJob stays false and the loop below only sets the
		// waiting status.
		if (null != connectionInfo)
		{
			autoStartDsJob = connectionInfo.getAutoStart();
			dsProjectName = connectionInfo.isProjectNameNull() ? null : connectionInfo
			        .getProjectName();
			dsJobName = connectionInfo.isJobNameNull() ? null : connectionInfo.getJobName();
		}
		if (autoStartDsJob)
		{
			dsJobPath = MetadataManager.getMetadataManager().getCustomerDatabaseParams()
			        .getDsJobPath();
		}

		// Example: retry attempts 2 runs the loop for retryIt 3, 2, 1, giving up to three starts.
		// The wait between retries applies only before the second and third.
		int timeBetweenRetries = TsProperties.getDsJobRetryTime();
		long autoStartNumRetries = TsProperties.getDSJobRetryAttempts();
		// Note that we can do autoStartNumRetries + 1 retry attempts, one attempt is `normal'.
		for (long retryIt = autoStartNumRetries + 1; retryIt > 0; retryIt--)
		{
			if (retryIt != (autoStartNumRetries + 1))
			{
				Trace.traceAlways("Number of retry attempts left for starting the Datastage Job: "
				        + retryIt);
			}
			if (autoStartDsJob
					&& (!isSubConnectionEstablished(subName) && getJobStatus(subName) == ReplicationState.STATE_INACTIVE
					        .byteValue()))
			{
				try
				{
					boolean startJob = true;
					boolean resetJob = true; // Reset the DataStage Job Prior to starting it.
					// The status is read again. If it changed since the check above, nothing is
					// reset or started and the loop ends.
					if (getJobStatus(subName) != ReplicationState.STATE_INACTIVE.byteValue())
					{
						startJob = false; // Job already running, this is only possible on retry
						// attempts
						resetJob = false;
					}
					if (startJob) // Start DSJob
					{
						if (timeBetweenRetries > 0 && retryIt != (autoStartNumRetries + 1))
						{
							// TODO: Internationalize
							try
							{
								Trace.traceAlways("Will sleep prior to next retry attempt for: "
								        + timeBetweenRetries + " seconds");
								TimeUnit.SECONDS.sleep(timeBetweenRetries);
							}
							catch (InterruptedException e)
							{
								// do nothing here, let start attempt occur
							}
						}
						int sleepTime = 0;
						// Both project and job name must be non-empty. Otherwise the IOException
						// below goes to the retry handling.
						if (null != dsProjectName && dsProjectName.length() >= 1
						        && null != dsJobName && dsJobName.length() >= 1)
						{
							if (resetJob)
							{
								sleepTime = TsProperties.getDsJobWaitTime();
								// The reset runs the job command with -mode RESET before the real
								// start, and only on a fresh start.
								String[] jobReset = { dsJobPath, DS_JOB_START, DS_JOB_RESET_PARM,
								        DS_JOB_RESET_VAL, dsProjectName, dsJobName };
								try
								{
									ProcessResult dsJobReset = startDSCommand(jobReset);
									if (dsJobReset.process.exitValue() != 0) // DSJob Reset failed
									// Not throwing an exception here
									// Unfortunately we can not differentiate if this is truly a
									// failure
									// here, if the DSJob started but already had a waiter, the error
									// returned would be similiar to the DSJob Reset failed.
									// We have therefore decided to ignore the errors.
									{
										Trace.traceAlways("Error reseting the job@"
										        + dsJobReset.process.exitValue() + ":"
										        + dsJobReset.errorOutput);
									}
								}
								catch (EnvironmentUserException e)
								{
									// FIXME: Need to be more strict here
									if (retryIt <= 1)
									{
										Trace.traceAlways("Error resetting job: "
										        + e.getLocalizedMessage());
										EventLogger
										        .logTargetEvent(
										                EventType.DATASTAGE_TARGET_ERROR,
										                null,
										                new LocalizableString(
										                        ResourceKey.DataStageDirectConnect_AutoStartException),
										                subName, null,
										                CdcDsStageThread.class.getClass());
										EventLogger
										        .logTargetEvent(
										                EventType.DATASTAGE_TARGET_ERROR,
										                null,
										                new LocalizableString(
										                        ResourceKey.DataStageDirectConnect_JobStartFailurePossibilites,
										                        new String[] { TransformationServerProduct
										                                .getProductName() }),
										                subName, e, CdcDsStageThread.class.getClass());
										// On the last attempt, a reset failure is logged with two
										// events and rethrown.
										throw e;
									}
									else
									{
										Trace
										        .traceAlways("Error reseting the job, but due to setting of DSJob_Retry_Attempts we will ignore the following and retry: "
										                + e.getLocalizedMessage());
									}
								}
							}
						}
						else
						{
							Trace.traceAlways("projectName=" + dsProjectName + ";jobName="
							        + dsJobName);
							throw new IOException("Project/Job name is not specified");
						}

						// Wait to to allow for resetting to occur
						if (sleepTime > 0)
						{
							try
							{
								// sleepTime is non-zero only when a reset was run, giving it time
								// to finish.
								TimeUnit.SECONDS.sleep(sleepTime);
							}
							catch (InterruptedException e)
							{
								// do nothing here, let start attempt occur
							}
						}

						// The status is set before the start command. On a failed attempt that is
						// not the last, it goes back to INACTIVE, so the next pass gets through
						// the check above again.
						dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_STARTING_JOB);
						final String[] cmds = { dsJobPath, DS_JOB_START, dsProjectName, dsJobName };
						ProcessResult dsJob = startDSCommand(cmds);
						if (dsJob.process.exitValue() != 0) // DSJob failed to start
						{
							Trace.traceAlways("Error auto starting the dsjob@"
							        + dsJob.process.exitValue() + ":" + dsJob.errorOutput);
							if (retryIt <= 1)
							{
								// On the last attempt, the job is marked failed instead of going
								// back to INACTIVE.
								dsJobStatus.dsJobAutoStartFailure(subName); // Job failed,
								// connection
								// attempt
								// failed too
							}
							else
							{
								dsJobStatus.setJobStatus(subName, ReplicationState.STATE_INACTIVE);
							}
							throw new IOException(dsJob.errorOutput);
						}

						// Have received the response that the command was sent to the DSJob
						dsJobStatus.setDsFirstJobResponseRcvd(subName, true);

						if (targetPublisherProxy.getReplicationSession().isSendJobStatus())
						{
							targetPublisherProxy.sendDataStageJobStatus(ReplicationState.STATE_DS_CONNECTING_WITH_TARGET);
						}
						dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_CONNECTING_WITH_TARGET);
					}
				}
				catch (IOException e)
				{
					if (retryIt <= 1) // Exceeded autoStartNumRetries attempts (but 0 = no retry)
					{
						Trace.traceAlways("IO exception when starting dsjob:" + e.getMessage());
						EventLogger
						        .logTargetEvent(
						                EventType.DATASTAGE_TARGET_ERROR,
						                null,
						                new LocalizableString(
						                        ResourceKey.DataStageDirectConnect_AutoStartException),
						                subName, e, CdcDsStageThread.class.getClass());
						EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, null,
						        new LocalizableString(
						                ResourceKey.DataStageDirectConnect_JobStartFailurePossibilites),
						        subName, e, CdcDsStageThread.class.getClass());
						throw new EnvironmentUserException(
						        new LocalizableString(
						                ResourceKey.DataStageDirectConnect_AutoStartException,
						                TSUtils.getLocalizableExceptionMessage(e)), e);
					}
					else
					{
						Trace
						        .traceAlways("An IO exception occured when starting the dsjob. Due to remaining retry attempts we will ignore the following and retry: "
						                + e.getMessage());
						continue;
					}
				}
				// The start attempt succeeded
				break;
			}
			else
			{
				// No job to start here; wait for the job to start
				if (getJobStatus(subName) != ReplicationState.STATE_ACTIVE.byteValue()
				        && getJobStatus(subName) != ReplicationState.STATE_DS_WAITING_FOR_JOB_TO_START.byteValue())
				{
					// This branch is taken when auto start is off, a connection exists or the job
					// is not INACTIVE. The status becomes WAITING unless it is already ACTIVE or
					// WAITING, and the loop ends.
					if (targetPublisherProxy.getReplicationSession().isSendJobStatus())
					{
						targetPublisherProxy.sendDataStageJobStatus(ReplicationState.STATE_DS_WAITING_FOR_JOB_TO_START);
					}
					dsJobStatus.setJobStatus(subName, ReplicationState.STATE_DS_WAITING_FOR_JOB_TO_START);
				}
				break;
			}
		}
	}

	// Method Used by CDC-DS to get DS Bookmark value
	/**
	 * @param dsBookmark
	 * @param journalID
	 * @return the bookmark of the given journal, or " " if not found
	 */
	public static String getDSBookmarkFromBookmarkstringAndJournalId(String dsBookmark,
	        String journalID)
	{
		ArrayList<String> bookmarks = parseDSBookmark(dsBookmark);
		String bkmk;
		String bkmkType;
		String journal;

		for (int i = 0; i < bookmarks.size(); i += 3)
		{
			bkmkType = bookmarks.get(i);
			journal = bookmarks.get(i + 1);
			bkmk = bookmarks.get(i + 2);
			// TODO: we are using both types and journals. There must be a better algorithm.
			if (bkmkType.equalsIgnoreCase("MIRROR"))
			{
				if (journalID.equalsIgnoreCase(journal))
					return bkmk;
			}
		}

		// The bookmark for this journal couldn't be found in the input String
		// In this case, just return " " so the CDC-DS is not responsible for 'undoing'
		return " ";
	}

	public static String getBookmarkStringForSubNameAndJournalID(String subName, String journalID)
	{
		String bookmark = dsJobStatus.getFirstBookmarkValues(subName);
		if (null != bookmark)
		{
			return getDSBookmarkFromBookmarkstringAndJournalId(bookmark, journalID);
		}
		return null;
	}

	public static String getFirstBookmarkValues(String subName)
	{
		if (Trace.isOn())
		{
			Trace.traceAlways("Getting the folowing getFirstBookmarkValues: "
			        + dsJobStatus.getFirstBookmarkValues(subName) + "<=");
		}
		return dsJobStatus.getFirstBookmarkValues(subName);
	}

	/**
	 * @param dsBookmark
	 * @return the bookmark split into type, journal and bookmark entries
	 */
	public static ArrayList<String> parseDSBookmark(String dsBookmark)
	{
		ArrayList<String> result = new ArrayList<String>();
		// Null, blank and the exact string -1 all give an empty list, so callers loop zero times.
		if (dsBookmark == null || "".equals(dsBookmark.trim()) || "-1".equals(dsBookmark))
		{
			return result; // an empty bookmarkArray
		}

		// {type_1};{journal_1};{bookmark_1};{type_2};{journal_2};{bookmark_2}...

		String[] strToken = dsBookmark.split(";");
		// FIXME: not all needed logging is done, please introduce a better loggin for this kind of
		// method args
		if (strToken.length % 3 != 0)
		{
			Trace.traceAlways("Incorrect bookmark received:" + dsBookmark);
		}

		Necessity.necessity(strToken.length % 3 == 0);

		for (int i = 0; i < strToken.length; i += 3)
		{
			String bkmkType = strToken[i];
			result.add(bkmkType);
			String journal = strToken[i + 1];
			result.add(journal);
			String bkmk = strToken[i + 2];
			result.add(bkmk);
		}
		return result;
	}

	public static LocalizableString getJobFailureString(String subName)
	{

		// Call this only when a failure is recorded; otherwise it throws NecessityException.
		if (isJobFailed(subName))
		{
			Integer retrurnCode = dsJobStatus.getJobFailureMap(subName);
			switch (retrurnCode)
			{
				case DS_FAILURE_AUTOSTART:// will leave auto start for now
					return new LocalizableString(
					        ResourceKey.DataStageDirectConnect_AutoStartException);

				case DS_FAILURE_AUTHENTICAION:

					return new LocalizableString(
					        ResourceKey.DataStageDirectConnect_ErrorAuthentication,
					        new String[] { TransformationServerProduct.getProductName() });
				case DS_FAILURE_JOB_ABORT:
					return new LocalizableString(ResourceKey.DataStageDirectConnect_ErrorJobAbort);
				case DS_FAILURE_GET_FIRST_BOOKMARK_PERMANENT:

					// The two bookmark cases read the reason from the stored bookmark fail
					// response, which must still be present.
					return new LocalizableString(
					        ResourceKey.DataStageDirectConnect_GetBookmarkFailedPermanentException,
					        new Object[] {
					                CdcDsStageThread.dsJobStatus.getFirstBookmarkFailResponse(
					                        subName).getReason(),
					                TransformationServerProduct.getProductName() });

				case DS_FAILURE_GET_FIRST_BOOKMARK_TEMPORARY:
					return new LocalizableString(
					        ResourceKey.DataStageDirectConnect_GetBookmarkFailedTemporaryException,
					        new String[] {
					                CdcDsStageThread.dsJobStatus.getFirstBookmarkFailResponse(
					                        subName).getReason(),
					                TransformationServerProduct.getProductName() });

				case DS_FAILURE_GET_FIRST_BOOKMARK_MISMATCH:

					return new LocalizableString(
					        ResourceKey.DataStageDirectConnect_InvalidBookmarkInformation);

				default:
					// this is an undesirable fallout.
					throw new NecessityException("Unhandled return code bz the getJobFailureString "
					        + retrurnCode);

			}
		}

		throw new NecessityException("This code should not be reached.");
	}

	/**
	 * @param subName
	 */
	public static boolean isJobFailed(String subName)
	{
		return dsJobStatus.isJobFailed(subName);
	}

	/**
	 * @param subName
	 */
	public static void removeJobFailure(String subName)
	{
		dsJobStatus.removeJobFailure(subName);
	}

	/**
	 * @param subName
	 */
	public static boolean isSubConnectionEstablished(String subName)
	{
		return dsJobStatus.isSubConnectionEstablished(subName);
	}

	/**
	 * @param subName
	 */
	public static boolean isSubConnectionClosed(String subName)
	{
		return dsJobStatus.isSubConnectionClosed(subName);
	}

	/**
	 * @param subName
	 */
	public static Object[] getConnectionParams(String subName)
	{
		return dsJobStatus.getConnectionParamsForSubscription(subName);
	}

	/**
	 * @param subName remove the connection information assoc. with sub
	 */
	public static void closeDsJob(String subName)
	{
		dsJobStatus.closeDsJob(subName);
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @param bookmark : bookmark to check against subscription name
	 * @param currentSubscriptionName
	 * @return Object[]: {0, bookmark data} when success, {3, null} when the subscriptionName of
	 *         bookmark does not match subscriptionName of subscription thread. Bookmark should be
	 *         of the format subscriptionName:firstCommitId:BookmarkValue....
	 */
	public static Object[] checkBookmarkSubscription(String bookmark, String currentSubscriptionName)
	{
		// The string is read in groups of three colon-separated tokens: name, commit ID, data.
		// Example: SUBSCRIP:100:MIRROR;J1;AA checked against SUBSCRIP gives {0, MIRROR;J1;AA}.
		// With several groups, the data of the last group wins. Any group with another name gives
		// {3, null}, and fewer than three tokens gives {0, " "}.
		StringTokenizer strToken = new StringTokenizer(bookmark, ":", false);
		String dsSubscriptionName;
		String bookmarkData = " ";// " " when the string is empty, then we have no after
		// processing data to report
		// Read multiple bookmarks as the bookmark string may contain values for each
		// subscription name
		while (strToken.countTokens() >= 3)
		{
			dsSubscriptionName = strToken.nextToken();
			strToken.nextToken();// get the commit ID
			bookmarkData = strToken.nextToken();
			if (!currentSubscriptionName.equals(dsSubscriptionName))
				return new Object[] { DS_BOOKMARK_RECEIVED_SUBNAME_MISMATCH,
				        null };
		}

		// We need to keep the bookmarkData. to validate subscriptionName we should only care if
		// there is a non matching subscription
		// The appropriate place to check if there is a " " bookmark is in the parse of the bookmark
		// data that happens in the caller.
		return new Object[] {
		        DS_BOOKMARK_RECEIVED_SUCCESS,
		        bookmarkData };
	}

	/**
	 * @param subscriptionName
	 * @param journalID
	 * @return boolean indicating if the journalid was added.
	 */
	public static boolean addJournToFirstBookmarkValues(String subscriptionName, String journalID)
	{
		boolean addedToFirstBMValues = false;
		Object[] argumentsForAddToFirst = new Object[2];
		argumentsForAddToFirst[0] = subscriptionName;
		argumentsForAddToFirst[1] = journalID;
		// The journal is added only while the connection is not yet established. Afterwards retVal
		// is -1 and this returns false.
		int retVal = doSynchronizedCdcDsRequest(SYNCH_ADD_JOURN_TO_FIRST_BM_VAL,
		        argumentsForAddToFirst);
		addedToFirstBMValues = (0 == retVal);

		if (addedToFirstBMValues)
		{
			if (Trace.isOn())
			{
				Trace
				        .trace("This journal added its value to first bookmark values so CDC-DS will send local report for it: "
				                + journalID);
			}
		}
		else
		{
			if (Trace.isOn())
			{
				Trace
				        .trace("This journal decided not to add its  value to first bookmark values: "
				                + journalID);
			}
		}

		return addedToFirstBMValues;
	}

	public static boolean checkEarlyReportAndSetConIfEmpty(TargetPublisherProxy publisherProxy,
	        String subName, Object[] connectionInfo)
	{
		boolean conSet = false;

		Object[] arguments = new Object[3];
		arguments[0] = publisherProxy;
		arguments[1] = subName;
		arguments[2] = connectionInfo;

		int retVal = doSynchronizedCdcDsRequest(SYNCH_CHK_EALRY_REPORT_SET_IF_EMPTY, arguments);

		conSet = (0 == retVal);
		if (Trace.isOn())
		{
			if (conSet)
			{
				Trace.trace("the connection to the DSJob was set in the metadata.");
			}
			else
			{
				Trace.trace("the connection was not set in the metadata.");
			}
		}
		return conSet;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param connectionInfo
	 * @return whether the connection was set or not.
	 */
	public static boolean checkPubProxyAndSetConIfNull(TargetPublisherProxy publisherProxy,
	        String subName, Object[] connectionInfo)
	{
		boolean conSet = false;

		Object[] arguments = new Object[3];
		arguments[0] = publisherProxy;
		arguments[1] = subName;
		arguments[2] = connectionInfo;

		int retVal = doSynchronizedCdcDsRequest(SYNCH_CHK_PUB_PROX_SET_CON_IF_NULL, arguments);

		conSet = (0 == retVal);
		if (Trace.isOn())
		{
			if (conSet)
			{
				Trace.trace("the connection to the DSJob was set in the metadata.");
			}
			else
			{
				Trace.trace("the connection was not set in the metadata.");
			}
		}
		return conSet;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param connectionInformation
	 * @return indicates if the connection was set by this method call.
	 */
	public static boolean checkAllEarlySentAndSetCon(TargetPublisherProxy publisherProxy,
	        String subName, Object[] connectionInformation)
	{
		boolean conSet = false;

		Object[] arguments = new Object[3];
		arguments[0] = publisherProxy;
		arguments[1] = subName;
		arguments[2] = connectionInformation;

		int retVal = doSynchronizedCdcDsRequest(SYNCH_CHK_EARLY_SENT_SET_CON, arguments);

		conSet = (0 == retVal);
		if (Trace.isOn())
		{
			if (conSet)
			{
				Trace.trace("the connection to the DSJob was set in the metadata.");
			}
			else
			{
				Trace.trace("the connection was not set in the metadata.");
			}
		}
		return conSet;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param journalID
	 * @param message
	 * @return whether the message was added to the early report table.
	 */
	public static boolean addToEarlyReportPreIfConNotEst(TargetPublisherProxy publisherProxy,
	        String subName, String journalID, ReportPositionMessageParser message)
	{
		boolean addedToEarlyPreCon = false;
		Object[] arguments = new Object[4];
		arguments[0] = publisherProxy;
		arguments[1] = subName;
		arguments[2] = journalID;
		arguments[3] = message;

		int retVal = doSynchronizedCdcDsRequest(SYNCH_ADD_EARLY_REP_IF_CON_NOT_EST, arguments);

		addedToEarlyPreCon = (0 == retVal);
		if (Trace.isOn())
		{
			if (addedToEarlyPreCon)
			{
				Trace
				        .trace("This journalID was added to the early report table: " + journalID);
			}
			else
			{
				Trace.trace("This journalID was not added to early report : " + journalID);
			}
		}
		return addedToEarlyPreCon;
	}

	public static String synchronizedGetFirstBookmarkValues(String subName)
	{
		String fullBookmark = null;

		// args will have the subscription.
		Object[] arguments = new Object[2];
		arguments[0] = subName;
		arguments[1] = fullBookmark;
		doSynchronizedCdcDsRequest(SYNCH_GET_FIRST_BM_VALUES, arguments);
		// The request writes its result into arguments[1].
		fullBookmark = (String) arguments[1];
		if (Trace.isOn())
		{
			Trace.trace("Returning this first bookmark : " + fullBookmark);
		}
		return fullBookmark;

	}

	/**
	 * @param callType whether the call is an addJournToFirstBookmarkValues
	 *            checkEarlyReportAndSetConIfEmpty checkPubProxyAndSetConIfNull
	 *            checkAllEarlySentAndSetCon addToEarlyReportPreIfConNotEst
	 *            synchronizedGetFirstBookmarkValues
	 * @param argumentsToSupply Object array, containing the arguments supplied in the order what
	 *            they are listed in each individual method signature.
	 * @return int: -1 for failure 0 for success, other failure codes (when failed).
	 */
	public static synchronized int doSynchronizedCdcDsRequest(int callType,
	        Object[] argumentsToSupply)
	{
		// All six request kinds run under this one class-level lock. autoStartConnect holds the
		// same monitor, so setting the connection, queuing early report positions and adding
		// journals never interleave with each other or with a job start in progress.
		int retVal = -1;
		switch (callType)
		{
			case SYNCH_ADD_JOURN_TO_FIRST_BM_VAL:
				retVal = synchronizedAddJournToFirstBookmarkValues((String) argumentsToSupply[0],
				        (String) argumentsToSupply[1]);
				break;
			case SYNCH_CHK_EALRY_REPORT_SET_IF_EMPTY:
				retVal = synchronizedCheckEarlyReportAndSetIfEmpty(
				        (TargetPublisherProxy) argumentsToSupply[0],
				        (String) argumentsToSupply[1], (Object[]) argumentsToSupply[2]);
				break;
			case SYNCH_CHK_PUB_PROX_SET_CON_IF_NULL:
				retVal = synchronizedCheckPubProxyAndSetConIfNull(
				        (TargetPublisherProxy) argumentsToSupply[0],
				        (String) argumentsToSupply[1], (Object[]) argumentsToSupply[2]);
				break;
			case SYNCH_CHK_EARLY_SENT_SET_CON:
				retVal = synchronizedCheckAllEarlySentAndSetCon(
				        (TargetPublisherProxy) argumentsToSupply[0],
				        (String) argumentsToSupply[1], (Object[]) argumentsToSupply[2]);
				break;
			case SYNCH_ADD_EARLY_REP_IF_CON_NOT_EST:
				retVal = synchronizedAddToEarlyReportPreIfConNotEst(
				        (TargetPublisherProxy) argumentsToSupply[0],
				        (String) argumentsToSupply[1],
				        (String) argumentsToSupply[2],
				        (ReportPositionMessageParser) argumentsToSupply[3]);
				break;
			case SYNCH_GET_FIRST_BM_VALUES:
				// args will have the subscription. and null, when we got this value
				// we will put it into the spot after null... done almost like a by reference
				// value.
				argumentsToSupply[1] = CdcDsStageThread.dsJobStatus
				        .getFirstBookmarkValues((String) argumentsToSupply[0]);
				retVal = 0;
				break;
			default:
				throw new NecessityException("Add support for callType " + callType);
		}
		return retVal;
	}

	/**
	 * @param subscriptionName
	 * @param journalID
	 */
	private static int synchronizedAddJournToFirstBookmarkValues(String subscriptionName,
	        String journalID)
	{
		int retVal = -1;
		//if the connection has been established, for this subscription, we no longer need to add the
		//journal to the firstBookmarkValues.
		if (!isSubConnectionEstablished(subscriptionName))
		{
			dsJobStatus.setFirstBookmarkJournalIDValuesJournalIDs(subscriptionName,
			        journalID);
			retVal = 0;
		}
		return retVal;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param connectionInformation
	 * @return an integer indicating if this connection was set. -1 for failed, 0 for success.
	 */
	private static int synchronizedCheckEarlyReportAndSetIfEmpty(
	        TargetPublisherProxy publisherProxy, String subName, Object[] connectionInformation)
	{

		int retVal = -1;
		if (publisherProxy.isEarlyReportPositionMessageEmpty())
		{
			retVal = synchronizedSetConnection(subName, connectionInformation);

		}
		return retVal;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param connectionInformation
	 * @return returns 0 for success -1 for failure
	 */
	private static int synchronizedCheckPubProxyAndSetConIfNull(
	        TargetPublisherProxy publisherProxy, String subName, Object[] connectionInformation)
	{
		int retVal = -1;
		if (publisherProxy == null)
		{
			retVal = synchronizedSetConnection(subName, connectionInformation);
		}
		return retVal;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param connectionInformation
	 * @return 0 if all early report positions have been sent and the connection was set, -1
	 *         otherwise.
	 */
	private static int synchronizedCheckAllEarlySentAndSetCon(TargetPublisherProxy publisherProxy,
	        String subName, Object[] connectionInformation)
	{
		int retVal = -1;
		if (publisherProxy != null)
		{
			// Only the sizes are compared; the key sets themselves are not matched against each
			// other.
			if (publisherProxy.earlyReportPositionPreConnectionTable.size() == publisherProxy.earlyReportPositionSentSet
			        .size())
			{
				retVal = synchronizedSetConnection(subName, connectionInformation);

			}
		}
		return retVal;
	}

	/**
	 * @param subName
	 * @param connectionParams
	 * @return returns 0 for success, -1 for failure.
	 */
	private static int synchronizedSetConnection(String subName, Object[] connectionParams)
	{
		// This always returns 0, so every set attempt that reaches it counts as success.
		CdcDataStageJobStatus.dsJobConnected(subName, connectionParams);
		return 0;
	}

	/**
	 * @param publisherProxy
	 * @param subName
	 * @param journalID
	 * @param message
	 * @return - returns 0 for success, -1 for failure.
	 */
	private static int synchronizedAddToEarlyReportPreIfConNotEst(
	        TargetPublisherProxy publisherProxy, String subName, String journalID,
	        ReportPositionMessageParser message)
	{
		int retVal = -1;
		if (!isSubConnectionEstablished(subName))
		{
			if (Trace.isOn())
			{
				Trace.trace("Adding the following to earlyRepPre journId :" + journalID
				        + " bookmark"
				        + BookmarkByteHandler.bytesToString(message.getBookmark()));
			}
			// Once the connection is established, messages are no longer queued here and the
			// caller gets false.
			publisherProxy.earlyReportPositionPreConnectionTable.put(journalID, message);

			// FIXME: some oher thread could have set the con information at the
			// same time we were called, and we could erroneously add this value.

			retVal = 0;
		}
		return retVal;
	}
}
