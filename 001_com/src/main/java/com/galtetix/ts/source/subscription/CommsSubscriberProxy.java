/*
 * Runs the source side of one replication subscription over the v5 comms control channel. connect
 * negotiates a session and registers this object as the control-channel handler. A start*Pipeline
 * method then opens a data channel with a job type and builds a describe, refresh or mirror
 * controller. Afterwards waitForCommandToComplete drains the data channel and runs the shutdown
 * conversation before disconnecting. Control messages from the target arrive through the handle*
 * callbacks, which update journal bookmarks, table refresh bookmarks, table replication status and
 * pending change-table-state request groups. m_CommSuccess records whether the control channel is
 * still usable across steps, and isAbortSendingMessage suppresses further sends once an immediate
 * shutdown has been sent or received.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.datamanagement.SubscriberProxyDM;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.source.CommsMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceDescribeSubscriptionController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.component.source.SourceRefreshSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.MessageDispatcher;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetBookmarkReplyMessageBuilder;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsSites;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LatestBookmarkReplicationMode;
import com.galtetix.ts.scrapers.LatestBookmarkTransactionType;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.source.replication.CommsTableRefresher;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.ReplicationActivityIF;
import com.galtetix.ts.source.replication.TableRefresher;
import com.galtetix.ts.source.subscription.recovery.SubscriptionStatus;
import com.galtetix.ts.source.subscription.recovery.TableStatus;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fields used but not declared here, such as m_ReplicationSession, stopRequestState, metadataModel
 * and sourcePipelineController, come from the superclass chain. Implementing
 * ControlChannelMessageHandler lets the session's dispatcher call the handle* methods while this
 * object is registered as its control-channel handler.
 */
public final class CommsSubscriberProxy extends SubscriberProxy implements
		ControlChannelMessageHandler {

	/**
	 * Acknowledgement byte values for confirm messages, 1 for success and 0 for failure. Replies
	 * are built with these constants, and handleConfirmChangeTableStateMessage compares the
	 * received byte against ACKNOWLEDGE_NOT_OK.
	 */
	static final byte ACKNOWLEDGE_OK = 1;
	static final byte ACKNOWLEDGE_NOT_OK = 0;

	/**
	 * True while the control channel is usable. It is set true in v5Connect and refreshed from
	 * isValid before shutdown. Each send or wait in the shutdown path then overwrites it, so one
	 * failed step makes the later steps return early.
	 */
	private boolean m_CommSuccess;

	/* Tracks the status of request change table state for the source */
	private ArrayList<RequestChangeTableStateStatus> requestChangeTableStateStatusList = new ArrayList<RequestChangeTableStateStatus>();

	public boolean doingRefreshWhileMirror = false;

	public long refreshWhileMirrorTableID = 0;

	/**
	 * Set by handleReportPositionMessage when a position reply carries a bookmark, or when trace
	 * replay supplies the minimum one. startMirrorPipeline reads it to decide whether to send the
	 * legacy fallback position requests.
	 */
	private boolean validBookMarkReceived = false;

	/**
	 * Base constructor.
	 * 
	 * @param subscriberProxyDM
	 * @param agentMetadataModel
	 * @param sub
	 * @param site
	 */
	public CommsSubscriberProxy(SubscriberProxyDM subscriberProxyDM,
			MetadataModel agentMetadataModel, TsTargets sub, TsSites site) {
		// The superclass takes the metadata model first and the data-management object second, the
		// reverse of this constructor's parameter order.
		super(agentMetadataModel, subscriberProxyDM, sub, site);
		// Sends start out allowed. sendShutdown sets this true after sending an immediate
		// shutdown, and handleShutdownMessage sets it true on receiving one.
		isAbortSendingMessage = false;
	}

	/**
	 * Sends sign-off and waits for the target's sign-off reply. It does nothing if an earlier step
	 * already lost the channel, and it leaves m_CommSuccess false if either the send or the wait
	 * fails.
	 */
	private void sendSignOff() {
		if (!m_CommSuccess)
			return; // if Communication is not up then return
		SignOffMessageBuilder signOffMessage = new SignOffMessageBuilder(0);
		m_CommSuccess = m_ReplicationSession
				.sendControlMessage(signOffMessage);
		// The wait runs only after a successful send, so a broken send does not block waiting for
		// a reply.
		if (m_CommSuccess)
			m_CommSuccess = m_ReplicationSession
					.waitForExpectedControlMessage(EngineMessageId.SIGN_OFF_ID);
	}

	/**
	 * Picks the shutdown message from the stop request's severity and reason. Unless the message
	 * was immediate, it then waits for the target's shutdown reply, asks for final positions for
	 * mirror activities, and signs off. Example: NORMAL with reason USER sends a controlled
	 * shutdown with origin USER that processes outstanding work. ABORT with reason USER sends an
	 * immediate shutdown and sets isAbortSendingMessage, so nothing more follows.
	 */
	private void sendShutdown() {

		// Once an immediate shutdown has gone out, from here or because the target sent one, no
		// more shutdown traffic is sent.
		if (isAbortSendingMessage) {
			return;
		}

		if (!m_CommSuccess)
			return; // if Communication is not up then return

		StopRequestSeverity stopRequestSeverity = stopRequestState
				.getSeverity();
		StopRequestReason stopRequestReason = stopRequestState.getReason();

		// Scheduled end and normal stops share one branch; only the origin handed to the session
		// differs between a user reason and any other reason.
		switch (stopRequestSeverity) {
		case SCHEDULED_END:
		case NORMAL:
			if (stopRequestReason == StopRequestReason.USER)
				m_CommSuccess = m_ReplicationSession
						.sendControlledShutdownMessageProcessOutstanding(ReplicationSession.ShutdownOrigin.USER);
			else
				m_CommSuccess = m_ReplicationSession
						.sendControlledShutdownMessageProcessOutstanding(ReplicationSession.ShutdownOrigin.ENGINE);
			break;
		case IMMEDIATE: {
			// A reason from the other engine is not expected at immediate severity. It is logged
			// as a failed assumption and nothing is sent, but the channel stays marked usable, so
			// the reply wait and sign-off below still run.
			if (stopRequestReason.isOtherEngine()) {
				Assumption.logSourceAssumption(false, getSubscriptionName());
				break;
			}

			// Targets advertising the shutdown-info capability get a controlled shutdown that
			// ignores outstanding work. Others get an immediate shutdown that ends the
			// conversation.
			boolean hasShutdownInfo = m_ReplicationSession
					.getReplicationProperties()
					.getBooleanCapability(EngineCapability.OPTION_SHUTDOWNINFO);
			if (!hasShutdownInfo) {
				// Set before sending so that the reply wait and sign-off at the end of this method
				// are skipped.
				isAbortSendingMessage = true;

				// If immediate, legacy or not shutdown info, then send
				// immediate
				m_CommSuccess = m_ReplicationSession
						.sendImmediateShutdownMessage(ReplicationSession.ShutdownOrigin.USER);
				break;
			}
			m_CommSuccess = m_ReplicationSession
					.sendControlledShutdownMessageIgnoreOutstanding(ReplicationSession.ShutdownOrigin.USER);
			break;
		}
		// An abort sends an immediate shutdown with origin USER or ENGINE and stops further
		// messages. Other-engine reasons are the exception: they are only logged as a failed
		// assumption, and the flags are left unchanged.
		case ABORT:
			if (stopRequestReason.isOtherEngine()) {
				Assumption.logSourceAssumption(false, getSubscriptionName());
			} else if (stopRequestReason == StopRequestReason.USER) {
				m_CommSuccess = m_ReplicationSession
						.sendImmediateShutdownMessage(ReplicationSession.ShutdownOrigin.USER);
				isAbortSendingMessage = true;
			} else {
				m_CommSuccess = m_ReplicationSession
						.sendImmediateShutdownMessage(ReplicationSession.ShutdownOrigin.ENGINE);
				isAbortSendingMessage = true;
			}
			break;
		// Any other severity is logged as a failed assumption. Nothing is sent, but with the
		// channel up the reply wait and sign-off still follow.
		default:
			Assumption.logSourceAssumption(false, getSubscriptionName());
			break;
		}

		// An immediate shutdown expects no reply, so this wait runs only after the controlled and
		// normal shutdown messages.
		if (m_CommSuccess && !isAbortSendingMessage) {
			m_CommSuccess = m_ReplicationSession
					.waitForExpectedControlMessage(EngineMessageId.SHUTDOWN_ID);
		}

		// Position requests and sign-off are attempted only after the shutdown reply arrived.
		if (m_CommSuccess && !isAbortSendingMessage) {

			// mirror (4) and net change (5) ask for the final position when
			// the target supports shutdown sync
			if ((getActivity() == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR || getActivity() == ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR)
					&& m_Property
							.getBooleanCapability(EngineCapability.OPTION_SHUTDOWNSYNC)) {
				// The result is not used here; sign-off follows whether or not the positions came
				// back.
				this.sendGetPosition();
			}

			sendSignOff();
		}
	}

	/**
	 * mainline for replication subscription
	 */
	@Override
	protected boolean connect() {

		// Logs the start event, then delegates to v5Connect. Its result tells the caller whether a
		// session is ready for the pipeline start methods.
		EventLogger.logSourceEvent(EventType.I_START_REPLICATION,
				new Object[] { TransformationServerProduct.getProductName() },
				null, m_TgtName, getClass());

		return v5Connect();
	}

	/**
	 * Main processing on the source for v5 communication.
	 */
	private boolean v5Connect() {
		// Reset for each connection attempt; the shutdown steps lower it when a send or wait
		// fails.
		m_CommSuccess = true;

		m_ReplicationSession.setThreadName(m_TgtName);

		// A fresh properties object for this source system is attached to the session before
		// connecting. sendShutdown later queries this same m_Property for the shutdown-sync
		// capability.
		m_Property = new ReplicationProperties(true, m_SrcSysID);
		m_ReplicationSession.setReplicationProperty(m_Property);
		try {
			m_ReplicationSession.connect(getActivity(), m_SrcSysID, m_TgtName,
					m_CommsType);

			String[] parameters = new String[2];
			parameters[0] = getSrcSysID();
			parameters[1] = m_ReplicationSession.getHostName();
			EventLogger.logSourceEvent(EventType.I_COMMS_CONTROL_START,
					parameters, null, m_TgtName, getClass());

			// Get the instance of the monitor agent, if present.
			ISSessionsMonitor MA = ReplicationExecutive.getInstance()
					.getMonitorAgent();

			// STARTING with NORMAL status is published only when it differs from the recorded
			// status. The monitor agent is notified only when one is present, since
			// getMonitorAgent can return null.
			Status status = new Status(ReplicationState.STATE_STARTING,
					ReplicationStatus.STATUS_NORMAL);
			if (PubSubStatusCollection.getInstance().isPubStatusChanged(
					m_TgtName, status)) {
				PubSubStatusCollection.getInstance().setPubStatus(m_TgtName,
						status);
				if (MA != null) {
					MA.sendSubscriptionStatusChange(m_TgtName);
				}
			}

			// Registered before negotiation so that control messages dispatched during and after
			// it reach this object. The failed-negotiation path below clears the registration
			// again.
			m_ReplicationSession.getMessageDispatcher()
					.setControlChannelHandler(this);
			// On success the session stays open and registered, any pending rename is persisted,
			// and true is returned.
			if (m_ReplicationSession.sourceNegotiation()) {
				if (isRenamePending()) {
					updateConfiguration();
				}

				return true;
			} else {
				if (m_CommSuccess) {
					// Negotiation failed with the channel still marked up. If sign-on had
					// completed, a non-recoverable abort is recorded on the pipeline stop state,
					// and sendShutdown chooses its message from that stop state.
					if (m_ReplicationSession.isSignOnCompleted()) {
						stopRequestState
								.getPipelineStopRequestState()
								.requestAbortStop(
										StopRequestReason.NON_RECOVERABLE_ERROR);
						sendShutdown();
					}
				} else {
					// Without a usable channel, only the session's stored exception is logged, and
					// only if there is one.
					Exception e = m_ReplicationSession.getException();
					if (e != null) {
						EventLogger.logSourceEvent(EventType.E_MONITOR_ERROR,
								null,
								TSUtils.getLocalizableExceptionMessage(e),
								m_TgtName, e, getClass());
					}
				}
			}

			m_ReplicationSession.getMessageDispatcher()
					.setControlChannelHandler(null);
		} catch (Exception e) {
			// Any exception from connect, negotiation or the steps after it is logged as a comms
			// error, and execution falls through to the same disconnect.
			EventLogger
					.logSourceEvent(EventType.E_COMM_ERROR, new Object[] { e
							.getLocalizedMessage() }, null, m_TgtName,
							getClass());
		}
		// Every path that does not return true ends here. The session is disconnected and the
		// reference dropped, so a later initShutdownConversation returns at once.
		m_ReplicationSession.disconnect(null);
		m_ReplicationSession = null;
		EventLogger.logSourceEvent(EventType.I_STOP_REPLICATION,
				new Object[] { TransformationServerProduct.getProductName() },
				null, m_TgtName, getClass());
		return false;
	}

	/**
	 * Runs the end-of-command sequence in this order: log why the stop began, send the shutdown
	 * messages, notify the shared scrape for the listed command codes, and log how the activity
	 * ended. It then persists an error status for persistent continuous mirrors, unregisters the
	 * handler and disconnects. It returns immediately if the session has already been dropped.
	 */
	private void initShutdownConversation(int commandType) {

		if (m_ReplicationSession == null)
			return;

		// Refreshes m_CommSuccess from the session, so that sendShutdown does not send over a
		// channel that has already failed.
		m_CommSuccess = m_ReplicationSession.isValid();

		logShutdownInitiatedEventMessage();

		sendShutdown();

		if (SharedScrapeController.isSingleScrapeConfigured()) {
			// Only these command codes tell a configured single shared scrape that this
			// subscription has completely stopped; any other code leaves the shared scrape
			// untouched.
			if (commandType == -4
					|| commandType == -13
					|| commandType == -5
					|| commandType == -14
					|| commandType == -16) {
				SharedScrapeController sharedScrape = SharedScrapeController
						.getInstance();
				sharedScrape.subscriptionCompleteStop(getSubscriptionName());
			}
		}

		logShutdownCompletedEventMessage();

		StopRequestReason stopRequestReason = stopRequestState.getReason();
		// Only error stops of persistent, continuous-mirror subscriptions go further. Recoverable
		// errors change nothing, while non-recoverable ones set persistent status 3, commit it,
		// and log whether the error came from the target or from this engine.
		if (stopRequestReason.isAnyError() && isPersistent()
				&& isMirrorContinuous()) {
			if (stopRequestReason.isNonRecoverableError()) {
				setPersistentStatus(3);
				save(metadataModel);
				metadataModel.commit();

				if (stopRequestReason.isOtherEngineNonRecoverableError()) {
					EventLogger.logSourceEvent(
							EventType.I_PERSISTENT_STATUS_TARGET_ERROR, null,
							null, m_TgtName, getClass());
				} else {
					// With assertions enabled, a non-recoverable reason that belongs to neither
					// engine fails here. Without them, the source-error event is logged.
					assert (stopRequestReason.isThisEngineNonRecoverableError()) : "Unexpected state for non recoverable error "
							+ stopRequestReason;

					EventLogger.logSourceEvent(
							EventType.I_PERSISTENT_STATUS_SOURCE_ERROR, null,
							null, m_TgtName, getClass());
				}
			}
		}

		// The dispatcher may already be null, so the handler is cleared only when one exists.
		MessageDispatcher msgDispatcher = m_ReplicationSession
				.getMessageDispatcher();
		if (msgDispatcher != null)
			msgDispatcher.setControlChannelHandler(null);

		// Dropping the reference makes any later call of this method return at its first check.
		m_ReplicationSession.disconnect(null);
		m_ReplicationSession = null;
	}

	/**
	 * Logs at most one abnormal-end event, for a describe or refresh stopped immediately or by
	 * abort. It then logs exactly one event classifying the stop, checking error reasons before
	 * severities.
	 */
	private void logShutdownInitiatedEventMessage() {
		if ((getActivity() == ReplicationActivityIF.ACTIVITY_DESCRIBE)
				&& (stopRequestState.isImmediateOrAbortStopRequested())) {
			EventLogger.logSourceEvent(
					EventType.E_ENDING_ABNORMAL_DESCRIBE,
					new Object[] { getSrcSysID() }, null, getTgtName(),
					getClass());
		} else if ((getActivity() == ReplicationActivityIF.ACTIVITY_REFRESH)
				&& (stopRequestState.isImmediateOrAbortStopRequested())) {
			EventLogger.logSourceEvent(
					EventType.E_ENDING_ABNORMAL_REFRESH,
					new String[] { getSrcSysID() }, null, getTgtName(),
					getClass());
		}

		StopRequestReason stopRequestReason = stopRequestState.getReason();
		// Example: an immediate stop requested with reason OTHER_ENGINE_USER logs
		// I_TARGET_SHUTDOWN_ABORT rather than I_SHUTDOWN_IMMEDIATE, because that branch is tested
		// first.
		if ((stopRequestReason == StopRequestReason.RECOVERABLE_ERROR)
				|| (stopRequestReason == StopRequestReason.NON_RECOVERABLE_ERROR)) {
			EventLogger.logSourceEvent(EventType.E_SHUTDOWN_LOCALERROR,
					new Object[] { getSrcSysID(),
							TransformationServerProduct.getProductName() },
					null, m_TgtName, getClass());
		} else if ((stopRequestReason == StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR)
				|| (stopRequestReason == StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR)) {
			EventLogger.logSourceEvent(EventType.E_TARGET_ERROR, new Object[] {
					getSrcSysID(),
					TransformationServerProduct.getProductName() }, null,
					m_TgtName, getClass());
		} else if (stopRequestState.isImmediateOrAbortStopRequested()
				&& stopRequestReason == StopRequestReason.OTHER_ENGINE_USER) {
			EventLogger.logSourceEvent(EventType.I_TARGET_SHUTDOWN_ABORT,
					new Object[] { getSrcSysID(),
							TransformationServerProduct.getProductName() },
					null, m_TgtName, getClass());
		} else if (stopRequestState.isImmediateStopRequested()) {
			EventLogger.logSourceEvent(EventType.I_SHUTDOWN_IMMEDIATE,
					new Object[] { getSrcSysID(),
							TransformationServerProduct.getProductName() },
					null, m_TgtName, getClass());
		} else if (stopRequestState.isAbortStopRequested()) {
			EventLogger.logSourceEvent(EventType.I_SOURCE_SHUTDOWN_ABORT,
					new Object[] { getSrcSysID(),
							TransformationServerProduct.getProductName() },
					null, m_TgtName, getClass());
		} else {
			EventLogger.logSourceEvent(EventType.I_SHUTDOWN_NORMAL,
					new Object[] { getSrcSysID(),
							TransformationServerProduct.getProductName() },
					null, m_TgtName, getClass());
		}
	}

	/**
	 * Logs one end-of-activity event, the bad variant for any error reason and the normal one
	 * otherwise. Activities other than the four listed log nothing. On an error with the channel
	 * down, the session's stored exception, if present, is logged first.
	 */
	private void logShutdownCompletedEventMessage() {
		if (stopRequestState.getReason().isAnyError()) {
			if (!m_CommSuccess) {
				// m_ReplicationSession is non-null here because initShutdownConversation, the
				// caller, returns early when it is null.
				Exception e = m_ReplicationSession.getException();
				if (e != null) {
					EventLogger.logSourceEvent(EventType.E_MONITOR_ERROR, null,
							TSUtils.getLocalizableExceptionMessage(e),
							m_TgtName, e, getClass());
				}
			}
			switch (getActivity()) {
			case ReplicationActivityIF.ACTIVITY_DESCRIBE:
				EventLogger.logSourceEvent(EventType.E_DESCRIBE_ENDS_BAD,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_REFRESH:
				EventLogger.logSourceEvent(EventType.E_REFRESH_ENDS_BAD,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR:
				EventLogger.logSourceEvent(EventType.E_MIRROR_ENDS_BAD,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR:
				EventLogger.logSourceEvent(EventType.E_NETCHANGE_ENDS_BAD,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			}
		} else {
			switch (getActivity()) {
			case ReplicationActivityIF.ACTIVITY_DESCRIBE:
				EventLogger.logSourceEvent(EventType.I_DESCRIBE_ENDS,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_REFRESH:
				EventLogger.logSourceEvent(EventType.I_REFRESH_ENDS,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR:
				EventLogger.logSourceEvent(EventType.I_MIRROR_ENDS,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			case ReplicationActivityIF.ACTIVITY_PERIODIC_MIRROR:
				EventLogger.logSourceEvent(EventType.I_NETCHANGE_ENDS,
						new Object[] { getSrcSysID() }, null, m_TgtName,
						getClass());
				break;
			}
		}
	}

	/**
	 * Stores the site id and wraps the local and remote host and port pairs in new connect-info
	 * objects, keeping the values exactly as passed.
	 */
	@Override
	public final void setSiteIDWithInfo(int siteIdIn, String localHostIn, int localPortIn,
			String remoteHostIn, int remotePortIn) {
		m_SiteId = siteIdIn;
		localConnectInfo = new TCPConnectInfo(localHostIn, localPortIn);
		remoteConnectInfo = new TCPConnectInfo(remoteHostIn, remotePortIn);
	}

	/**
	 * Runs after a start*Pipeline method. When the data channel was started, it first waits on the
	 * session with the current pipeline controller, logging a failed assumption if the wait fails.
	 * It then publishes ENDING status before the shutdown conversation.
	 */
	@Override
	protected void waitForCommandToComplete(boolean startedDataChannel,
			int commandType) {

		if (startedDataChannel) {
			boolean success = m_ReplicationSession
					.waitForExpectedControlMessage(sourcePipelineController);
			Assumption.logSourceAssumption(success, m_TgtName);
			// ENDING is published whether or not the wait succeeded.
			reportDataChannelEnd();
		}

		initShutdownConversation(commandType);

		// The stop event is logged after the session has been dropped, so it does not depend on
		// the channel.
		EventLogger.logSourceEvent(EventType.I_STOP_REPLICATION,
				new Object[] { TransformationServerProduct.getProductName() },
				null, m_TgtName, getClass());
	}

	/**
	 * update the metadata
	 */
	public void updateConfiguration() {
		// Clears the pending rename and the old id and description, then saves and commits the
		// model. Nothing is written when no rename is pending, so a second call writes nothing.
		if (m_RenamePending) {
			m_RenamePending = false;
			m_OldSrcSysID = "";
			m_OldSrcSysDesc = "";
			save(metadataModel);
			metadataModel.commit();
		}
	}

	/**
	 * Handles a shutdown from the target. Type 1 stops further sends and records an immediate stop
	 * whose reason comes from the message. Any other type is only traced, as the target's answer
	 * to this side's own shutdown request.
	 */
	@Override
	public void handleShutdownMessage(ShutdownMessageParser message) {
		int shutdownType = message.getShutdownType();

		if (shutdownType == 1) {
			isAbortSendingMessage = true;

			// This default is used when the target sends no reason. It falls into the
			// non-recoverable branch below and, for a persistent continuous mirror, also sets the
			// persistent error status.
			int shutdownReason = 1;
			if (message.isShutdownReasonAvailable()) {
				shutdownReason = message.getShutdownReason();
			}
			// Reason 2 becomes a user stop on the other engine and reason 5 a recoverable
			// other-engine error. Every other value, including the default of 1, becomes a
			// non-recoverable other-engine error and also logs E_TARGET_FAILED.
			if (shutdownReason == 2) {
				stopRequestState.getPipelineStopRequestState()
						.requestImmediateStop(
								StopRequestReason.OTHER_ENGINE_USER);
				if (Trace.isOn()) {
					Trace.trace("Received immediate shutdown request by user from target");
				}
			} else if (shutdownReason == 5) {
				stopRequestState
						.getPipelineStopRequestState()
						.requestImmediateStop(
								StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR);
				Trace.traceAlways("Received immediate shutdown request for a recoverable error on the target");
			} else {
				stopRequestState
						.getPipelineStopRequestState()
						.requestImmediateStop(
								StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR);
				EventLogger.logSourceEvent(
						EventType.E_TARGET_FAILED,
						new Object[] { TransformationServerProduct
								.getProductName() }, null, m_TgtName,
						getClass());
				Trace.traceAlways("Received immediate shutdown request for a non-recoverable error on the target");

			}
			// Only reason 1 marks a persistent continuous mirror with status 3 here. Other
			// non-recoverable reason values reach initShutdownConversation with only the stop
			// reason set.
			if (isPersistent() && isMirrorContinuous()
					&& shutdownReason == 1) {
				setPersistentStatus(3);
				save(metadataModel);
				metadataModel.commit();

				EventLogger.logSourceEvent(
						EventType.I_PERSISTENT_STATUS_TARGET_ERROR, null,
						null, m_TgtName, getClass());
			}
		} else if (message.isRequestIdAvailable()) {
			if (Trace.isOn()) {
				Trace.trace("Received target shutdown response to source shutdown request "
						+ message.getRequestId());
			}
		} else {
			if (Trace.isOn()) {
				Trace.trace("Received target shutdown response to source shutdown request");
			}
		}
	}

	/**
	 * Moves the published state to ENDING while keeping the current status value, or
	 * STATUS_UNDETERM when nothing has been published. The monitor agent is told only when the
	 * status changed and an agent exists. Example: a published STARTING with NORMAL becomes ENDING
	 * with NORMAL.
	 */
	public void reportDataChannelEnd() {
		PubSubStatusCollection collection = PubSubStatusCollection
				.getInstance();
		Status pubStatus = collection.getPubStatus(m_TgtName);
		ReplicationStatus activity;
		if (pubStatus != null) {
			activity = pubStatus.getStatus();
		} else {
			activity = ReplicationStatus.STATUS_UNDETERM;
		}
		// Get the instance of the monitor agent, if present.
		ISSessionsMonitor MA = ReplicationExecutive.getInstance()
				.getMonitorAgent();

		Status status = new Status(ReplicationState.STATE_ENDING, activity);
		if (collection.isPubStatusChanged(m_TgtName, status)) {
			collection.setPubStatus(m_TgtName, status);
			if (MA != null) {
				MA.sendSubscriptionStatusChange(m_TgtName);
			}
		}

	}

	/**
	 * Always throws on the source; this call is not expected here.
	 */
	public void requestTargetShutdown(StopRequestReason stopReason) {
		throw new AssertionError(
				"target exception caught on the source");
	}

	/**
	 * Answers a local bookmark request for one journal. It reads the current bookmark through the
	 * superclass and replies to the requester's response queue tag from this session's control
	 * queue tag. A null or empty bookmark gives a reply with no bookmark field.
	 */
	@Override
	public void handleGetBookmarkMessage(GetBookmarkMessageParser message) {
		int journalId = (int) message.getJournalNo();
		GetBookmarkReplyMessageBuilder getBookmarkReplyMessage = new GetBookmarkReplyMessageBuilder(0);

		byte[] bookmark = super.getCurrentBookmark(journalId);
		if (bookmark != null && bookmark.length != 0) {
			getBookmarkReplyMessage.putBookmark(bookmark);
		}
		Message msg = new Message(0,
				m_ReplicationSession.getControlLocalQTag(),
				message.getResponseQTag(), getBookmarkReplyMessage.getBody(),
				true);

		// A failed local send is traced and not rethrown, so the requester gets no reply.
		try {
			Comms.sendLocal(msg, -1);
		} catch (Exception e) {
			Trace.traceAlways("Local comms send failed.", e);
		}
	}

	/**
	 * Rebuilds a remote server definition in the customer database from credentials sent by the
	 * target. It drops any existing definition, decrypts the user name and password, and creates
	 * the definition with them. Every error is traced and not rethrown, and the statement and
	 * connection are closed in all cases.
	 */
	@Override
	public void handleGetCredentialsResponse(GetCredentialResponseMessageParser message)
	{
		String password = message.getDatabasePassword(m_ReplicationSession.getMessageEncodingScheme());
		String userName = message.getDatabaseUser(m_ReplicationSession.getMessageEncodingScheme());
		String sql;
		Connection dBConnection = null;
		Statement stmt = null;
		try
		{
		  dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "DataCapture");
		  stmt = dBConnection.createStatement();
		  
			// Drop the REMOTE SERVER MYSERVER if it exists
		  sql = "DROP REMOTE SERVER MYSERVER";

		  	try
			{
				stmt.executeUpdate(sql);
			}
			catch (SQLException sqe)
			{
				// Just trace this,
				// errors such as dropping a non-existent server shouldn't be reported,
				// other legitimate errors will be reported when the create server call 
				// is executed.
				Trace.traceAlways("SolidLogConfig.handleGetCredentialsResponse SQLException error - Server not dropped");
							
			}
			
			 // Decrypt the username and password
		    password = TsEncryptor.decodeAndDecrypt(password);
		    userName = TsEncryptor.decodeAndDecrypt(userName);

		    
		    //Create the REMOTE SERVER MYSERVER
		    sql = "CREATE REMOTE SERVER MYSERVER USERNAME \"" + escapeQuoted(userName) + "\" PASSWORD \"" + escapeQuoted(password) +  
					"\"";
			// The values are decrypted before quoting, and escapeQuoted doubles any embedded
			// double quote, so each value stays inside its quoted string in the statement.
			stmt.executeUpdate(sql);
		}
		catch (SQLException sqe)
		{
			sqe.getErrorCode();
			Trace.traceAlways("SolidLogConfig.handleGetCredentialsResponse SQLException error");
		}
		catch (EnvironmentUserException eue)
		{
			Trace.traceAlways("SolidLogConfig.handleGetCredentialsResponse EnvironmentUserException error");
		}
		catch (Throwable e)
		{
			Trace.traceAlways("SolidLogConfig.handleGetCredentialsResponse throwable error");
		}		
		finally
		{
		     DbUtils.closeStatement(stmt);
		     DbUtils.closeConnection(dBConnection);
		}
	}

	/**
	 * Doubles embedded double quotes so the value stays inside a quoted
	 * string of the statement.
	 */
	private static String escapeQuoted(String value) {
		// Null is returned unchanged. Example: the input ab"c returns ab""c.
		if (value == null) {
			return null;
		}
		return value.replace("\"", "\"\"");
	}

	/**
	 * Logs the describe start, asks the target for a data channel with job type 1 and waits for
	 * the confirmation, then connects the data channel. It then creates, initializes and starts
	 * the describe controller. It returns false on any failed step, on a stop request between
	 * steps, or on a CdcException or SQLException, which are logged as describe exceptions.
	 */
	@Override
	protected boolean startDescribePipeline() {
		EventLogger.logSourceEvent(EventType.I_DESCRIBE_BEGIN,
				new Object[] { getSrcSysID() }, null, getTgtName(),
				getClass());

		StartDataChannelMessageBuilder startDataChannelMessage = new StartDataChannelMessageBuilder(0);
		startDataChannelMessage
				.putJobType((byte) 1);
		boolean success = m_ReplicationSession
				.sendControlMessage(startDataChannelMessage);
		if (success) {
			success = m_ReplicationSession
					.waitForExpectedControlMessage(EngineMessageId.CONFIRM_DATA_CHANNEL_ID);
		}
		// The step also fails if the session became invalid during the wait, even when the wait
		// itself reported success.
		if (!m_ReplicationSession.isValid()) {
			success = false;
		}
		if (!success) {
			return false;
		}
		success = m_ReplicationSession.connectData(m_CommsType);
		if (!success) {
			return false;
		}

		String[] parameters = new String[2];
		parameters[0] = getSrcSysID();
		parameters[1] = m_ReplicationSession.getHostName();
		EventLogger.logSourceEvent(EventType.I_COMMS_DATA_START, parameters,
				null, getTgtName(), getClass());

		SourceDescribeSubscriptionController controller = new SourceDescribeSubscriptionController(
				stopRequestState.getPipelineStopRequestState(),
				getSubscriptionName(), this);
		// The controller is stored before the stop checks. waitForCommandToComplete can then wait
		// on it even when startup ends early.
		sourcePipelineController = controller;
		try {
			// An immediate or abort stop received during one step prevents the next step from
			// starting; a normal stop does not.
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.createPipeline();
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.initializePipeline();

			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.startSubscription();
			return true;
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_DESCRIBE_EXCEPTION, null,
					cdce.getLocalizableMessage(), getSubscriptionName(), cdce,
					getClass());
		} catch (SQLException sqe) {
			Trace.traceAlways(sqe); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_DESCRIBE_EXCEPTION, null,
					TSUtils.getLocalizableExceptionMessage(sqe),
					getSubscriptionName(), sqe, getClass());
		}

		return false;
	}

	/**
	 * start refresh for a subscription
	 */
	@Override
	public boolean startRefreshPipeline(boolean refreshAll) {

		StartDataChannelMessageBuilder startDataChannelMessage = new StartDataChannelMessageBuilder(0);
		startDataChannelMessage
				.putJobType((byte) 2);
		boolean success = m_ReplicationSession
				.sendControlMessage(startDataChannelMessage);
		if (success) {
			success = m_ReplicationSession
					.waitForExpectedControlMessage(EngineMessageId.CONFIRM_DATA_CHANNEL_ID);
		}

		if (!success) {
			return false;
		}

		success = m_ReplicationSession.connectData(m_CommsType);
		if (!success) {
			return false;
		}

		String[] parameters = new String[2];
		parameters[0] = getSrcSysID();
		parameters[1] = m_ReplicationSession.getHostName();
		EventLogger.logSourceEvent(EventType.I_COMMS_DATA_START, parameters,
				null, getTgtName(), getClass());

		SourceRefreshSubscriptionController controller = new SourceRefreshSubscriptionController(
				stopRequestState.getPipelineStopRequestState(),
				getSubscriptionName(), this, refreshAll);
		sourcePipelineController = controller;
		try {
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.createPipeline();
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.initializePipeline();
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.startSubscription();
			return true;
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null,
					cdce.getLocalizableMessage(), getSubscriptionName(), cdce,
					getClass());
		} catch (SQLException sqe) {
			Trace.traceAlways(sqe); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_REFRESH_EXCEPTION, null,
					TSUtils.getLocalizableExceptionMessage(sqe),
					getSubscriptionName(), sqe, getClass());
		}

		return false;
	}

	/**
	 * start mirror for a subscription
	 */
	@Override
	public boolean startMirrorPipeline() {
		// send report position
		SubscriptionStatus recoveryStatus = getRecoveryStatus();
		boolean success = false;
		if (recoveryStatus.isSetBookMark()) {
			success = sendReportPosition(recoveryStatus.getSetBookMark());
			if (!success) {
				return false;
			}

			// send get position
			success = sendGetPosition();
			if (!success) {
				return false;
			}

			// The set bookmark is deleted only after both the report and the position request
			// succeed, so a failure leaves it in place for the next start.
			recoveryStatus.delSetBookMark(metadataModel);
		} else { // send get position
			success = sendGetPosition();
			if (!success) {
				return false;
			}
		}

		// validBookMarkReceived is set by handleReportPositionMessage during the waits above. For
		// TSUDB, a request for journal id JOURNAL is tried first; for TSMSSQL or TSUDB, a request
		// named after the customer database follows. TSUDB can therefore send both.
		if (!validBookMarkReceived
				&& TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB) {
			success = sendV65CompatibleGetPosition();
			if (!success) {
				return false;
			}
		}

		if (!validBookMarkReceived && wasShippedAsV62()) {
			// send get (legacy) position
			success = sendV62CompatibleGetPosition();
			if (!success) {
				return false;
			}
		}

		// start data channel
		StartDataChannelMessageBuilder startDataChannelMessage = new StartDataChannelMessageBuilder(0);
		startDataChannelMessage
				.putJobType((byte) 4);
		success = m_ReplicationSession
				.sendControlMessage(startDataChannelMessage);
		if (!success) {
			return false;
		}
		success = m_ReplicationSession
				.waitForExpectedControlMessage(EngineMessageId.CONFIRM_DATA_CHANNEL_ID);
		if (!success) {
			return false;
		}

		success = m_ReplicationSession.connectData(m_CommsType);
		if (!success) {
			return false;
		}

		String[] parameters = new String[2];
		parameters[0] = getSrcSysID();
		parameters[1] = m_ReplicationSession.getHostName();
		EventLogger.logSourceEvent(EventType.I_COMMS_DATA_START, parameters,
				null, getTgtName(), getClass());

		// The session starts sending position requests only once the data channel is connected.
		m_ReplicationSession.startSendingGetPosition();

		// getSubscribedTableContext casts sourcePipelineController to this controller type
		// whenever a table id does not belong to a static table.
		CommsMirrorSubscriptionController controller = new CommsMirrorSubscriptionController(
				this);
		sourcePipelineController = controller;
		try {
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.createPipeline();
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.initializePipeline();
			if (stopRequestState.isImmediateOrAbortStopRequested()) {
				return false;
			}
			controller.startSubscription();
			return true;
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION,
					null, cdce.getLocalizableMessage(), getSubscriptionName(),
					cdce, getClass());
		} catch (SQLException sqe) {
			Trace.traceAlways(sqe); // Pick up the underlying cause
			EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION,
					null, TSUtils.getLocalizableExceptionMessage(sqe),
					getSubscriptionName(), sqe, getClass());
		}
		return false;
	}

	/**
	 * Sends one position request per scraped journal and waits for each report-position reply
	 * before sending the next. handleReportPositionMessage stores each returned bookmark. The
	 * session's outstanding flag is set to whether the send succeeded.
	 */
	private boolean sendGetPosition() {
		boolean success = true;
		// send get position for each scrape
		SrcJournal[] journals = ScrapedJournals.getScrapedJournals()
				.getJournals();
		// Each iteration overwrites success, so the value returned is the last journal's result.
		// With no scraped journals it stays true.
		for (SrcJournal currJrn : journals) {
			GetPositionMessageBuilder GetPositionMessage = new GetPositionMessageBuilder(0);
			GetPositionMessage.putJournalId(currJrn.getName(),
					m_ReplicationSession.getConversationEncodingScheme());

			success = m_ReplicationSession
					.sendControlMessage(GetPositionMessage);
			m_ReplicationSession.setIsGetPositionRequestOutstanding(success);
			if (success) {
				// ReportPosition for comms v5 needs to be received now.
				success = m_ReplicationSession
						.waitForExpectedControlMessage(
								EngineMessageId.REPORT_POSITION_ID,
								0);
			}
		}
		return success;
	}

	/**
	 * Sends the saved bookmark for each scraped journal, looked up by journal id, without waiting
	 * for replies. It returns false at the first failed send and true when every send succeeds or
	 * there are no journals.
	 */
	public boolean sendReportPosition(
			MultiJournalBookmark multiJournalBookmarkContainer) {
		// send report position for each scrape
		SrcJournal[] journals = ScrapedJournals.getScrapedJournals()
				.getJournals();
		for (SrcJournal currJrn : journals) {
			ReportPositionMessageBuilder ReportPositionMessage = new ReportPositionMessageBuilder(0);
			ReportPositionMessage.putJournalId(currJrn.getName(),
					m_ReplicationSession.getConversationEncodingScheme());
			ReportPositionMessage
					.putBookmark(multiJournalBookmarkContainer
							.getJournalBookmark(currJrn.getId()).getBytes());

			if (!m_ReplicationSession.sendControlMessage(ReportPositionMessage)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Requests a position using the customer database name as the journal id and waits for the
	 * reply. handleReportPositionMessage stores any bookmark under the journal id the reply names.
	 */
	private boolean sendV62CompatibleGetPosition() {
		// send get (V62) position
		GetPositionMessageBuilder GetPositionMessage = new GetPositionMessageBuilder(0);
		GetPositionMessage.putJournalId(MetadataManager.getMetadataManager()
				.getCustomerDatabaseParams().getName(),
				m_ReplicationSession.getConversationEncodingScheme());
		boolean success = m_ReplicationSession
				.sendControlMessage(GetPositionMessage);
		if (success) {
			// ReportPosition for comms v5 needs to be received now.
			success = m_ReplicationSession.waitForExpectedControlMessage(
					EngineMessageId.REPORT_POSITION_ID,
					0);
		}
		return success;
	}

	/**
	 * Requests a position for the fixed journal id JOURNAL and waits for the reply.
	 */
	private boolean sendV65CompatibleGetPosition() {
		// send get (V65) position
		GetPositionMessageBuilder GetPositionMessage = new GetPositionMessageBuilder(0);
		GetPositionMessage.putJournalId("JOURNAL",
				m_ReplicationSession.getConversationEncodingScheme());
		boolean success = m_ReplicationSession
				.sendControlMessage(GetPositionMessage);
		if (success) {
			// ReportPosition for comms v5 needs to be received now.
			success = m_ReplicationSession.waitForExpectedControlMessage(
					EngineMessageId.REPORT_POSITION_ID,
					0);
		}
		return success;
	}

	/**
	 * True for the TSMSSQL and TSUDB products only.
	 */
	private boolean wasShippedAsV62() {
		return (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL)
				|| (TransformationServerProduct.getProduct() == TransformationServerProduct.TSUDB);
	}

	/**
	 * Clears the outstanding-request flag, then stores a non-empty bookmark from the target as the
	 * mirror bookmark for the named journal and marks a valid bookmark received. An empty or
	 * missing bookmark is stored as the minimum bookmark only in trace replay mode and is
	 * otherwise ignored. A bookmark that fails to parse is traced as text and rethrown as a
	 * RuntimeException.
	 */
	@Override
	public void handleReportPositionMessage(ReportPositionMessageParser message) {
		// The session reference is cleared after disconnect, so it is checked before the flag is
		// reset.
		if (m_ReplicationSession != null) {
			m_ReplicationSession.setIsGetPositionRequestOutstanding(false);
		}

		byte[] bookMark = message.getBookmark();

		try {
			if (bookMark != null && bookMark.length > 0) {
				JournalBookmark bookmark = JournalBookmark
						.parseBookmark(bookMark);

				if (Trace.isOn()) {
					Trace.trace("Latest bookmark from the target: ["
							+ bookmark.getString() + "]");
				}

				// Store the bookmark for this journal
				getRecoveryStatus().setSubscriptionMirrorBookmark(
						metadataModel,
						message.getJournalId(m_ReplicationSession
								.getMessageEncodingScheme()), bookmark);
				validBookMarkReceived = true;
			} else if (TsProperties.isTraceReplayMode()) {
				// In trace replay mode start from the minimum bookmark.
				getRecoveryStatus().setSubscriptionMirrorBookmark(
						metadataModel,
						message.getJournalId(m_ReplicationSession
								.getMessageEncodingScheme()),
						JournalBookmark.getMinimumBookmark());
				validBookMarkReceived = true;
			}
		} catch (CdcBookmarkFormatException cbfe) {
			Trace.traceAlways("bookmark from the target: ["
					+ BookmarkByteHandler.bytesToString(bookMark) + "]");
			throw new RuntimeException(
					cbfe.getLocalizableMessage().getEnglishString(), cbfe);
		}
	}

	/**
	 * Heartbeats are enabled once the target confirms the data channel.
	 */
	@Override
	public void handleConfirmDataChannelMessage(
			ConfirmDataChannelMessageParser message) {
		m_ReplicationSession.enableHeartBeat();
	}

	/**
	 * Target-only message; on the source this always throws AssertionError.
	 */
	@Override
	public void handleLocalGetDSBookmark(
			LocalGetDatastageBookmarkMessageParser localGetDSBookmarkMessage) {
		throw new AssertionError(
				"Message should only be received by the target");
	}

	/**
	 * Target-only message; on the source this always throws AssertionError.
	 */
	@Override
	public void handleGetCredentialsRequest(GetCredentialRequestMessageParser message)
	{
		throw new AssertionError("Message should only be received by the target");
	}
	
	@Override
	public void handleSignOffMessage(SignOffMessageParser message) {
		// nothing to be done
	}

	// find the SubscribedTableContext that corresponds to this tableID

	public SubscribedTableContext getSubscribedTableContext(int tableID) {
		// Static tables are looked up first. Otherwise the id is matched against the dynamic table
		// id of each context in the mirror moderator's list, and null is returned when nothing
		// matches. The fallback needs the comms mirror controller to be current; with a describe
		// or refresh controller the cast throws ClassCastException.
		SubscribedTableContext subscribedTableContext = getStaticTableSubscribedTableContext(tableID);
		if (subscribedTableContext != null) {
			return subscribedTableContext;
		} else {

			CommsMirrorSubscriptionController mirrorController = (CommsMirrorSubscriptionController) sourcePipelineController;
			MirrorComponent mirrorComponent = mirrorController
					.getModerator();
			List<SubscribedTableContext> subscribedTableContextList = mirrorComponent
					.getSubscribedTableContexts();
			// The first context with a matching dynamic id wins.
			Iterator iterator = subscribedTableContextList.iterator();

			while (iterator.hasNext()) {
				SubscribedTableContext tempSubTableContext = (SubscribedTableContext) iterator
						.next();
				if (tempSubTableContext.getDynamicTableID() == tableID) {
					subscribedTableContext = tempSubTableContext;
					break;
				}
			}
		}
		return subscribedTableContext;
	}

	/**
	 * Matches the target's confirmation for one table against the pending request groups, removing
	 * the table from the first group whose list holds it. A failing acknowledgement records that
	 * table as the group's failure unless one is already recorded. When the group's last request
	 * has been seen and its list is now empty, one Confirm Request Change Table State reply with
	 * the group id and any failed table is sent, and the group is dropped.
	 */
	@Override
	public void handleConfirmChangeTableStateMessage(
			ConfirmChangeTableStateMessageParser message) {

		int tableID = (int) message.getTableIdentifier();
		byte ack = message.getAcknowledgement();

		SubscribedTableContext subscribedTableContext = getSubscribedTableContext(tableID);
		DbTableName dbTableName = subscribedTableContext.getTable()
				.getDbTableName();
		Trace.traceAlways("Confirm Change Table State message received for source table "
				+ dbTableName.getFullTableName()
				+ " with table id "
				+ tableID);

		RequestChangeTableStateStatus requestStatus = null;
		ArrayList<SubscribedTableContext> tableList = null;
		Iterator<RequestChangeTableStateStatus> requestStatusIterator = requestChangeTableStateStatusList
				.iterator();
		boolean found = false;
		// Example: group 7 holds tables A and B, and group 8 holds C. A confirmation for B removes
		// it from group 7, leaving A. Group 7 is answered only after A is confirmed and its last
		// request has been seen.
		while (requestStatusIterator.hasNext() && !found) {
			requestStatus = requestStatusIterator.next();
			tableList = requestStatus.getTableList();
			found = tableList.remove(subscribedTableContext);
		}
		if (found)  {
			// Only the first failing table is kept, so the reply names that table even if later
			// ones also fail.
			if (ack == ACKNOWLEDGE_NOT_OK && requestStatus.getFailedTableName() == null) {
				requestStatus.setFailedTableName(dbTableName);
			}
			if (requestStatus.getLastRequestSeen() && tableList.size() == 0) {
				int requestId = requestStatus.getRequestId();
				byte requestChangeTableStateAck = ACKNOWLEDGE_OK;
				DbTableName failedDbTableName = requestStatus
						.getFailedTableName();
				String failedSchemaName = null;
				String failedTableName = null;
				if (failedDbTableName != null) {
					requestChangeTableStateAck = ACKNOWLEDGE_NOT_OK;
					failedSchemaName = failedDbTableName.getSchemaName();
					failedTableName = failedDbTableName.getTableName();
				}
				Trace.traceAlways("Request Change Table State for request id "
						+ requestId
						+ " -- sending reply for last table in request group");
				sendConfirmRequestChangeTableStateMessage(requestId,
						failedSchemaName, failedTableName,
						requestChangeTableStateAck);
				requestChangeTableStateStatusList.remove(requestStatus);
			}

		}

	}

	/**
	 * When the target is ready to load a table, captures the table structure and a begin-refresh
	 * bookmark across the scraped journals. It stores the bookmark in the table's refresh status
	 * and clears the table's collected bookmarks, all while holding the table bookmarks lock.
	 */
	@Override
	public void handleTableLoadTargetReadyMessage(
			TableLoadTargetReadyMessageParser message) {

		int tableID = (int) message.getTableIdentifier();

		SubscribedTableContext subscribedTableContext = getSubscribedTableContext(tableID);

		DbTableName dbTableName = subscribedTableContext.getTable()
				.getDbTableName();

		MultiJournalBookmark mjBeginRefreshBookmark = null;

		// need to get the last bookmark
		// before capturing the bookmarks.
		Connection conn = null;

		// If opening fails, conn stays null and that null is passed to the capture below.
		try {
			conn = TsEnvironment.getEnvironment()
					.openCustomerDatabaseConnection(
							MetadataManager.getMetadataManager()
									.getCustomerDatabaseParams(),
							"handleTableLoadTargetReadyMessage");
			conn.setAutoCommit(false);
		} catch (SQLException sqe) {
			// Continue but report on the trace
			Trace.traceAlways(sqe);
		} catch (CdcException cdce) {
			// Continue but report on the trace
			Trace.traceAlways(cdce);
		}

		// Hold the table bookmarks lock while capturing the begin refresh
		// bookmark for the table.
		synchronized (subscribedTableContext.getTableBookmarksLock()) {
			try {
				LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory()
						.createContext(LatestBookmarkEvent.START_TABLE_REFRESH,
								dbTableName);
				mjBeginRefreshBookmark = ScrapedTableContextStorage
						.getInstance().captureTableStructureForReplication(
								conn, dbTableName, getSubscriptionName(),
								metadataModel, true, latestBookmarkContext);
			} catch (CdcException cdce) {
				// Continue but report on the trace
				Trace.traceAlways(cdce);
			} finally {
				// block added to ensure that the connection is always closed
				DbUtils.closeConnection(conn);
			}

			// The refresh status is written and committed as one step. If building or storing it
			// throws, the model is rolled back and the exception propagates, skipping the bookmark
			// cleanup.
			boolean success = false;
			try {
				TableStatus refreshStatus = 
						new TableStatus(getTgtID(), subscribedTableContext.getTableID(), metadataModel,
								ScrapedJournals.getScrapedJournals());
				// mjBeginRefreshBookmark is still null here when the capture failed, and it is
				// stored as it is.
				refreshStatus.setBeginRefreshBookMark(mjBeginRefreshBookmark);
				metadataModel.commit();
				success = true;
			} finally {
				if (!success) {
					metadataModel.rollback();
				}
			}

			// Clean the table bookmarks array
			subscribedTableContext.clearTableBookmarks();
		}
	}

	/**
	 * Handles the end of a table load: reads the log configuration's current start bookmark as the
	 * end-refresh bookmark, stores it in the table's refresh status, and clears the table's
	 * bookmarks under the same lock as the begin-refresh capture.
	 */
	@Override
	public void handleTableLoadEndingMessage(TableLoadEndingMessageParser message) {

		int tableID = (int) message.getTableIdentifier();
		SubscribedTableContext subscribedTableContext = getSubscribedTableContext(tableID);
		MultiJournalBookmark mjEndRefreshBookmark = null;

		// Open a connection for reading the end refresh bookmark
		Connection conn = null;
		try {
			conn = TsEnvironment.getEnvironment()
					.openCustomerDatabaseConnection(
							MetadataManager.getMetadataManager()
									.getCustomerDatabaseParams(),
							"handletableLoadEndingMessage");
			conn.setAutoCommit(false);
		} catch (SQLException sqe) {
			// Continue but report on the trace
			Trace.traceAlways(sqe);
		} catch (CdcException cdce) {
			// Continue but report on the trace
			Trace.traceAlways(cdce);
		}

		// we acquire a lock on the table bookmarks
		synchronized (subscribedTableContext.getTableBookmarksLock()) {
			try {
				LogConfig logConfig = LogConfigFactory.getLogConfig(
						MetadataManager.getMetadataManager()
								.getCustomerDatabaseParams(),
						getSubscriptionName(), true);
				// Unlike the begin-refresh capture, this context also states MIRROR mode and a
				// read-only transaction alongside the event and the table.
				LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory()
						.createContext(LatestBookmarkEvent.END_TABLE_REFRESH,
								LatestBookmarkReplicationMode.MIRROR,
								LatestBookmarkTransactionType.READ_ONLY,
								 subscribedTableContext.getTable()
										.getDbTableName());
				mjEndRefreshBookmark = logConfig.getStartBookMark(conn,
						latestBookmarkContext);
			} catch (SQLException sqe) {
				// Continue but report on the trace
				Trace.traceAlways(sqe);
			} catch (CdcException cdce) {
				// Continue but report on the trace
				Trace.traceAlways(cdce);
			} finally {
				// block added to ensure that the connection is always closed
				DbUtils.closeConnection(conn);
			}

			// and then we set the end refresh bkmk
			boolean success = false;
			// As with the begin bookmark, a null end bookmark from a failed read is stored as it
			// is. A failure to store it rolls back, propagates and skips the cleanup.
			try {
				TableStatus refreshStatus = 
						new TableStatus(getTgtID(), tableID, metadataModel, ScrapedJournals.getScrapedJournals());
				refreshStatus.setEndRefreshBookMark(mjEndRefreshBookmark);
				metadataModel.commit();
				success = true;
			} finally {
				if (!success) {
					metadataModel.rollback();
				}
			}

			// finally on the source we need to clean the table bookmarks
			// array
			subscribedTableContext.clearTableBookmarks();
		}
	}

	/**
	 * Acts only when the table's load-while-mirror state is ENDED; any other state leaves the
	 * requested state untouched.
	 */
	@Override
	public void handleTableLoadCompleteMessage(
			TableLoadCompleteMessageParser message) {

		int tableID = (int) message.getTableIdentifier();

		SubscribedTableContext subscribedTableContext = getSubscribedTableContext(tableID);

		if (subscribedTableContext.getLoadWhileMirrorState() == SubscribedTableContext.LoadWhileMirrorState.ENDED) {
			/*
			 * Load while mirroring has ended. Set the requested state to
			 * ACTIVE without sending a change table state message.
			 */
			subscribedTableContext
					.setRequestedChangeTableState(SubscribedTableContext.ChangeTableState.ACTIVE_DO_NOT_SEND_CTS_MSG);
		}
	}

	/**
	 * Handles a park of one table initiated by the target. Unless a state change is already
	 * requested, the table is marked to be parked without another change-table-state message. Its
	 * replication status is then set to idle in the metadata, and the target gets OK or NOT OK
	 * depending on whether that update committed. An unknown table id throws NecessityException.
	 */
	@Override
	public void handleChangeTableStateMessage(ChangeTableStateMessageParser message) {

		int tableID = (int) message.getTableIdentifier();

		SubscribedTableContext subscribedTableContext = getSubscribedTableContext(tableID);

		if (subscribedTableContext == null) {
			throw new NecessityException(
					"The source not find a subscribed table context corresponding to this dynamic table id: "
							+ tableID);
		} else if (subscribedTableContext.getRequestedChangeTableState() == SubscribedTableContext.ChangeTableState.NONE) {
			/*
			 * No state change was requested for the table. Set the requested
			 * state to PARKED without sending a change table state message.
			 */
			subscribedTableContext
					.setRequestedChangeTableState(SubscribedTableContext.ChangeTableState.PARKED_DO_NOT_SEND_CTS_MSG);
		}

		/*
		 * Set table_repl_status to idle in the metadata.
		 */

		EAMessagesConstants.TableReplicationStatus tableReplStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_IDLE;
		// A CdcException is traced and leads to a rollback and a NOT OK reply. Any other exception
		// rolls back and propagates before a reply is sent.
		boolean success = false;
		try {

			SourceAgentUtils.setReplStatus(
					getSubscriptionName(),
					subscribedTableContext.getTable().getDbTableName()
							.getSchemaName(),
					subscribedTableContext.getTable().getDbTableName()
							.getTableName(), tableReplStatus, metadataModel,
					true);

			metadataModel.commit();
			success = true;
		} catch (CdcException cdce) {
			Trace.traceAlways(cdce); // Report underlying cause
		} finally {
			if (!success) {
				metadataModel.rollback();
			}
		}

		// Build and send the Confirm Change Table State reply message
		ConfirmChangeTableStateMessageBuilder confirmChangeTableStateMessageBuilder = new ConfirmChangeTableStateMessageBuilder(0);
		confirmChangeTableStateMessageBuilder.putTableIdentifier(tableID);
		if (success) {
			confirmChangeTableStateMessageBuilder
					.putAcknowledgement(ACKNOWLEDGE_OK);
		} else {
			confirmChangeTableStateMessageBuilder
					.putAcknowledgement(ACKNOWLEDGE_NOT_OK);
		}
		m_ReplicationSession
				.sendControlMessage(confirmChangeTableStateMessageBuilder);

		// The parked warning is logged only when the idle status committed.
		if (success) {
			EventLogger.logSourceEvent(
					EventType.W_TABLE_PARKED_DUE_TO_TARGET_REQUEST,
					new Object[] {
							getSubscriptionName(),
							subscribedTableContext.getTable()
									.getDbTableName() }, null,
					getSubscriptionName(), getClass());
		}
	}

	/**
	 * Processes one table of a target request group. A table is accepted only while mirroring
	 * runs, when it resolves to a context, when it is not already in a pending group, and when the
	 * state is allowed. Accepted tables get the requested state and join the group for reqId,
	 * which is created on first use. On the message flagged end-of-fragment, the group either
	 * waits for its outstanding table confirmations or is answered at once.
	 */
	@Override
	public void handleRequestChangeTableStateMessage(
			RequestChangeTableStateMessageParser message) {

		String sourceTablePath = message.getTablePath(m_ReplicationSession
				.getMessageEncodingScheme());
		String sourceTableName = message.getTableName(m_ReplicationSession
				.getMessageEncodingScheme());
		byte reqState = message.getTableState();
		int reqId = (int) message.getRequestId();
		byte endOfFragmentFlag = message.getEndOfFragmentFlag();
		boolean lastMessageInRequestGroup = false;
		// A flag value of 1 marks the last message of the request group; any other value means
		// more messages follow.
		if (endOfFragmentFlag == 1) {
			lastMessageInRequestGroup = true;
		}

		// Path and name are joined with a dot for the messages built before a DbTableName exists.
		String qualifiedSrcTableName = sourceTablePath + '.' + sourceTableName;

		Trace.traceAlways("Request Change Table State message received for source table "
				+ qualifiedSrcTableName
				+ " with request group id = "
				+ reqId
				+ " and requested state = "
				+ reqState
				+ " and last message of request group flag = "
				+ lastMessageInRequestGroup);

		RequestChangeTableStateStatus requestStatus = null;
		Iterator<RequestChangeTableStateStatus> requestStatusIterator = requestChangeTableStateStatusList
				.iterator();
		// Finds an existing group for this request id. Null means this is the group's first
		// message, or every earlier table was rejected.
		while (requestStatusIterator.hasNext()) {
			RequestChangeTableStateStatus candidateStatus = requestStatusIterator.next();
			if (candidateStatus.getRequestId() == reqId) {
				requestStatus = candidateStatus;
				break;
			}
		}

		String failMessage = null;
		// Requests are honoured only with a mirror controller whose log scraper exists. Describe
		// and refresh controllers, and a mirror not yet scraping, fail with the same
		// mirroring-not-running message.
		if (sourcePipelineController instanceof SourceMirrorSubscriptionController) {

			SourceMirrorSubscriptionController mirrorController = (SourceMirrorSubscriptionController) sourcePipelineController;
			if (mirrorController.getLogScraper() != null) {
				// Mirror is running
				MirrorComponent mirrorComponent = mirrorController
						.getModerator();
				String dbName = MetadataManager.getMetadataManager()
						.getSourceDatabaseNameForSub(getSubscriptionName());
				DbTableName dbTableName = DbTableName.getDbTableName(dbName,
						sourceTablePath, sourceTableName);
				// A null result means the table is not set up for mirroring, which is reported
				// below.
				SubscribedTableContext subscribedTableContext = mirrorComponent
						.getOrCreateSubscribedTableContext(dbTableName);
				if (subscribedTableContext != null) {
					ArrayList<SubscribedTableContext> tableList = null;
					requestStatusIterator = requestChangeTableStateStatusList
							.iterator();
					boolean changeTableStateInProgress = false;
					// A table already awaiting confirmation in any group, including this one, is
					// rejected rather than requested twice.
					while (requestStatusIterator.hasNext()
							&& !changeTableStateInProgress) {
						RequestChangeTableStateStatus pendingStatus = requestStatusIterator.next();
						tableList = pendingStatus.getTableList();
						if (tableList.contains(subscribedTableContext)) {
							changeTableStateInProgress = true;
							failMessage = "Cannot change the state of table "
									+ dbTableName.getFullTableName()
									+ " because a change table state is already in progress.";
							break;
						}
					}
					// Only tables not already pending continue. States 1, 3 and 4 are refused with
					// a fixed message, and any other state goes on to the checks below.
					if (!changeTableStateInProgress) {
						// Try to do it
						if (reqState == 1
								|| reqState == 4
								|| reqState == 3) {
							failMessage = "This product does not yet support changing the state of a table to active or to internal source-driven load.";
						} else {
							boolean processRequest = true;
							// A rules-based table is a SubscribedTableContextDynamic, which makes
							// the cast valid. A DDL-only one is refused and its reason kept in
							// failMessage.
							if (reqState == 2
									|| reqState == 4
									|| reqState == 3) {
								if (subscribedTableContext
										.isRulesBasedSubscribedTable()) {
									SubscribedTableContextDynamic subTableContextDynamic = (SubscribedTableContextDynamic) subscribedTableContext;
									if (subTableContextDynamic
											.isDdlOnly()) {
										/*
										 * Mirror can not refresh this table, so
										 * don't try.
										 */
										processRequest = false;
										failMessage = "Changing the state of rule-based DDL-ONLY table "
												+ dbTableName
														.getFullTableName()
												+ " to external or internal load while mirroring"
												+ " is not supported.";
									}
								}
							}
							// On acceptance the table's requested state is set and the table joins
							// its group, which is created and added to the pending list on first
							// use. The group's reply then waits for
							// handleConfirmChangeTableStateMessage.
							if (processRequest) {
								// Request the state change
								subscribedTableContext
										.setRequestedChangeTableState(reqState);

								if (requestStatus == null) {
									// First table of this request group
									requestStatus = new RequestChangeTableStateStatus(
											reqId);
									requestChangeTableStateStatusList
											.add(requestStatus);
								}
								requestStatus.getTableList().add(
										subscribedTableContext);
							}
						}
					}
				} else {
					failMessage = "Cannot change the state of table "
							+ dbTableName.getFullTableName()
							+ " because it is not configured for replication or is configured for refresh.";
				}
			} else {
				failMessage = "Cannot change the state of table "
						+ qualifiedSrcTableName + " because mirroring is not running";
			}
		} else {
			failMessage = "Cannot change the state of table "
					+ qualifiedSrcTableName + " because mirroring is not running";
		}

		// If this is end of (request group) fragment then send Confirm Request
		// Change Table State message. But if we have started the change table
		// state for some tables, then just note that this is end of fragment so
		// that we can send the reply when we get the Confirm Change Table State
		// message for each table that we started.

		if (endOfFragmentFlag == 1) {
			// If any table of the group is still awaiting confirmation, the reply is deferred by
			// marking the last request seen; otherwise it is sent now. Example: when a group's
			// only table was rejected, no status object exists, so NOT OK with no table name is
			// sent and failMessage is traced.
			if (requestStatus != null
					&& requestStatus.getTableList().size() != 0) {
				requestStatus.setLastRequestSeen(true);
			} else {
				byte ack = ACKNOWLEDGE_OK;
				if (failMessage != null) {
					ack = ACKNOWLEDGE_NOT_OK;
					Trace.traceAlways(failMessage);
				}
				String failedSchemaName = null;
				String failedTableName = null;
				// A group whose tables were all confirmed before this message reports its recorded
				// failure, if any, and is removed from the pending list.
				if (requestStatus != null) {
					DbTableName failedDbTableName = requestStatus
							.getFailedTableName();
					if (failedDbTableName != null) {
						ack = ACKNOWLEDGE_NOT_OK;
						failedSchemaName = failedDbTableName.getSchemaName();
						failedTableName = failedDbTableName.getTableName();
					}
					requestChangeTableStateStatusList.remove(requestStatus);
				}
				Trace.traceAlways("Request Change Table State for request group id "
						+ reqId
						+ " -- sending reply for last message in group from handleRequestChangeTableState message handler");
				sendConfirmRequestChangeTableStateMessage(reqId,
						failedSchemaName, failedTableName, ack);
			}
		}
	}

	/**
	 * Sends the group reply. Table path and name are added only when tablePath is non-null, so an
	 * OK reply, or a failure without a recorded table, carries just the request id and
	 * acknowledgement.
	 */
	public void sendConfirmRequestChangeTableStateMessage(int reqId,
			String tablePath, String tableName, byte ack) {

		// Build and send the Confirm Request Change Table State reply message
		ConfirmRequestChangeTableStateMessageBuilder confirmRequestChangeTableStateMessageBuilder = new ConfirmRequestChangeTableStateMessageBuilder(0);
		confirmRequestChangeTableStateMessageBuilder.putRequestId(reqId);
		if (tablePath != null) {
			confirmRequestChangeTableStateMessageBuilder.putTablePath(
					tablePath,
					m_ReplicationSession.getMessageEncodingScheme());
			confirmRequestChangeTableStateMessageBuilder.putTableName(
					tableName, m_ReplicationSession.getMessageEncodingScheme());
		}
		confirmRequestChangeTableStateMessageBuilder.putAcknowledgement(ack);
		m_ReplicationSession
				.sendControlMessage(confirmRequestChangeTableStateMessageBuilder);
	}

	/**
	 * Target-only message; on the source this always throws AssertionError.
	 */
	@Override
	public void handleConfirmRequestChangeTableStateMessage(
			ConfirmRequestChangeTableStateMessageParser message) {
		throw new AssertionError(
				"Message should only be received by the target");
	}

	/**
	 * This class tracks the status of a change table state request from the
	 * target.
	 * 
	 */
	private static class RequestChangeTableStateStatus {

		/**
		 * Groups are looked up by comparing this id in handleRequestChangeTableStateMessage.
		 */
		private int requestId;
		/**
		 * Tables whose change was requested but not yet confirmed. Entries are added when a
		 * request is accepted and removed as confirmations arrive, and callers change the returned
		 * list in place.
		 */
		private ArrayList<SubscribedTableContext> tableList = null;
		/**
		 * Set when the end-of-fragment message arrived while tables were still pending, so that
		 * the last confirmation sends the group reply.
		 */
		private boolean lastRequestSeen = false;
		/**
		 * First table whose confirmation failed; null means no failure so far.
		 */
		private DbTableName failedTableName = null;

		/**
		 * Constructor - all instance variables are private.
		 * 
		 * @param requestId
		 */
		private RequestChangeTableStateStatus(int requestId) {
			this.requestId = requestId;
			this.tableList = new ArrayList<SubscribedTableContext>();
		}

		/**
		 * Returns the unique request id for this request group.
		 * 
		 * @return - request id.
		 */
		public int getRequestId() {
			return this.requestId;
		}

		/**
		 * Returns the list of tables contained in this request group.
		 * 
		 * @return - list of tables
		 */
		public ArrayList<SubscribedTableContext> getTableList() {
			return this.tableList;
		}

		/**
		 * Returns whether or not the last request in this request group has been
		 * seen yet.
		 * 
		 * @return - the lastRequestSeen flag.
		 */
		public boolean getLastRequestSeen() {
			return this.lastRequestSeen;
		}

		/**
		 * Sets whether the last request of this request group has been seen
		 * yet.
		 * 
		 * @param value
		 *            - what to set the lastRequestSeen flag to.
		 */
		public void setLastRequestSeen(boolean value) {
			this.lastRequestSeen = value;
		}

		/**
		 * Gets the name of the failed table in this request group - null if no
		 * failure.
		 * 
		 * @return - the name of the failed table in this request group - null if
		 *         none.
		 */
		public DbTableName getFailedTableName() {
			return this.failedTableName;
		}

		/**
		 * Call this method with a non-null value to indicate failure.
		 * 
		 * @param failedTableName
		 *            - name of the table that failed this operation.
		 */
		public void setFailedTableName(DbTableName failedTableName) {
			this.failedTableName = failedTableName;
		}
	}

	/**
	 * Supplies a comms table refresher built for the given moderator component.
	 */
	@Override
	public TableRefresher createTableRefresher(ModeratorComponent component) {

		return new CommsTableRefresher(component);
	}
}
