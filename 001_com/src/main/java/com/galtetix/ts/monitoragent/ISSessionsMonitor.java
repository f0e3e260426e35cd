package com.galtetix.ts.monitoragent;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsSystem.SyncQueue;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.history.LockState;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.messaging.MAConnectMessage;
import com.galtetix.ts.monitoragent.messaging.MADisconnectMessage;
import com.galtetix.ts.monitoragent.messaging.MADynamicMessageIF;
import com.galtetix.ts.monitoragent.messaging.MAMessageDispatcher;
import com.galtetix.ts.monitoragent.messaging.MAMessageFactory;
import com.galtetix.ts.monitoragent.messaging.MAMessageHandler;
import com.galtetix.ts.monitoragent.messaging.MASubscriptionStatusMessage;
import com.galtetix.ts.monitoragent.messaging.netezzadr.MAMessageHandlerForNetezzaDR;
import com.galtetix.ts.monitoragent.statistics.messaging.ContextObjectType;
import com.galtetix.ts.monitoragent.statistics.messaging.MABinaryOutputStream;
import com.galtetix.ts.monitoragent.statistics.messaging.Origin;
import com.galtetix.ts.monitoragent.statistics.messaging.TableStatus;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Dispatches incoming monitor messages and keeps track of the
 * <i>ISSessions</i> created for the connected monitors.
 * 
 * @see ISSession
 */

public class ISSessionsMonitor {

	private ControlQueueReader m_CI;
	private DataQueueReader m_DI;
	private MAMessageFactory m_MessageFactory;
	private MAMessageDispatcher m_MessageDispatcher;
	/**
	 * The control reader closes this queue and sets it to null when it ends.
	 */
	private Integer m_LocalAppQueue;

	@TsStatistic
	public volatile Integer ControlOrigLink;

	@TsStatistic
	public volatile Integer ControlDestLink;

	@TsStatistic
	public volatile Integer DataOrigLink;

	@TsStatistic
	public volatile Integer DataDestLink;

	@TsStatistic
	public volatile Integer OrigTag;

	@TsStatistic
	public volatile Integer DestTag;

	/**
	 * The control queue reader is responsible to dispatch the control messages
	 * to the appropriate handlers. It maintains a reference to its creator and
	 * to the CIQ number which it just has to pass to <i>Comms</i> to have
	 * access to the queue. The control queue reader runs as a separate thread.
	 */
	private class ControlQueueReader extends TsThread {

		private Integer m_CIQ;
		private boolean m_KeepOnRunning;
		private ISSessionsMonitor m_Owner;

		ControlQueueReader(Integer p_CIQ, ISSessionsMonitor p_Owner) {
			super("Monitor Control Queue Reader");

			m_CIQ = p_CIQ;
			m_Owner = p_Owner;
			m_KeepOnRunning = true;
		}

		/**
		 * This method is called by the thread infrastructure to run the queue
		 * reader thread. Any exceptions are caught and the thread terminates.
		 * Each message read from the queue is dispatched; reads time out after
		 * one second so the running flag is checked regularly.
		 */
		@Override
		public void runThread() {
			Message nextMessage;

			try {
				while (m_KeepOnRunning) {
					try {
						if (!m_DebugMode) {
							// The one-second timeout lets a stop request take effect within about
							// a second, even on an idle queue.
							nextMessage = Comms.readControl(m_CIQ, 1000L);

						} else {
							nextMessage = (Message) m_Queue.read(1000L);
						}

						// Empty reads (timeouts) and messages read during close are skipped
						// without resetting tags and links.
						if (nextMessage == null || m_Owner.Closing) {
							// do nothing on NIL or Termination
							continue; // while
						}

						// The reset must come before the dispatch. Otherwise links left over from
						// a message on the other channel would stay set and steer replies and new
						// sessions to the wrong link.
						synchronized (m_Owner) {
							refreshTagsAndLinks();
							m_Owner.DispatchControlMessage(nextMessage);
						}
					} catch (Exception e) {
						// for now, just shutdown the control reader
						Trace.traceAlways("Exception in MA control queue reader", e);
						// Any failure ends this reader. stopDispatching then also stops the data
						// reader, so both channels go down together.
						m_KeepOnRunning = false;
					}
				}

				// Stops the data reader too and drops the owner reference, so this thread no
				// longer keeps the monitor reachable.
				m_Owner.stopDispatching();
				m_Owner = null;

			} finally {
				// Only the control reader closes the local application queue, and it does so
				// however its loop ends. In debug mode there is no Comms queue, so the field is
				// only cleared.
				if (m_LocalAppQueue != null) {
					if (!m_DebugMode) {
						Comms.close(m_LocalAppQueue);
					}

					m_LocalAppQueue = null;
				}
			}

			CompatibleTrace.trace("End of CIQ thread");
		}

		void stopRunning() {
			m_KeepOnRunning = false;
		}

	}

	/**
	 * The data queue reader is responsible to dispatch the data messages to the
	 * appropriate handlers. It maintains a reference to its creator and to the
	 * DIQ number which it just has to pass to <i>Comms</i> to have access to
	 * the queue. The data queue reader runs as a separate thread.
	 */
	private class DataQueueReader extends TsThread {

		private Integer m_DIQ;
		private boolean m_KeepOnRunning;
		private ISSessionsMonitor m_Owner;

		DataQueueReader(Integer p_DIQ, ISSessionsMonitor p_Owner) {
			super("Monitor Data Queue Reader");
			m_DIQ = p_DIQ;
			m_Owner = p_Owner;
			m_KeepOnRunning = true;
		}

		/**
		 * This method is called by the thread infrastructure to run the queue
		 * reader thread. Any exceptions are caught and the thread terminates.
		 * Each message read from the queue is dispatched; reads time out after
		 * one second so the running flag is checked regularly.
		 */
		@Override
		public void runThread() {
			Message nextMessage;

			while (m_KeepOnRunning) {
				try {
					if (!m_DebugMode) {
						nextMessage = Comms.readData(m_DIQ, 1000L);

					} else {
						nextMessage = (Message) m_Queue.read(1000L);
					}

					if (nextMessage == null || m_Owner.Closing) {
						continue; // while
					}

					synchronized (m_Owner) {
						refreshTagsAndLinks();
						m_Owner.DispatchDataMessage(nextMessage);
					}
				} catch (Exception e) {
					// for now, just shutdown the data reader
					Trace.traceAlways("Exception in MA data queue reader", e);
					m_KeepOnRunning = false;
				}
			}

			// Stopping here also ends the control reader, which is the one that closes the shared
			// local application queue.
			m_Owner.stopDispatching();
			m_Owner = null;

			CompatibleTrace.trace("End of DIQ thread");
		}

		void stopRunning() {
			m_KeepOnRunning = false;
		}
	}

	@TsStatistic
	public volatile boolean Closing = false;

	/**
	 * These lists record IDs already reported, so each gets a single reply. realClean sets both to
	 * null.
	 */
	public List<Integer> m_UnDefinedMessages;
	public List<Integer> m_UnRecognizedMessages;

	@TsStatistic
	public volatile boolean CleaningUp = false;

	private boolean m_DebugMode = false;
	private SyncQueue m_Queue;

	/**
	 * m_ISSessions is also the lock for hostPortSessions. Every access to either map holds it.
	 */
	private Map<String, ISSession> m_ISSessions = new HashMap<String, ISSession>();
	private Map<String, ISSession> hostPortSessions = new HashMap<String, ISSession>();

	/**
	 * Creates a MessageDispatcher, a MessageHandler and a MessageFactory for
	 * the specified local application queue. <br>
	 */
	public ISSessionsMonitor(Integer p_LocalAppQueue) {
		super();

		m_LocalAppQueue = p_LocalAppQueue;

		// Initialize the message dispatcher
		m_MessageDispatcher = new MAMessageDispatcher();

		MAMessageHandler messageHandler;
		// The handler type is fixed at construction. Only one handler is ever registered.
		if (TransformationServerProduct.isNetezzaDR()) {
			messageHandler = new MAMessageHandlerForNetezzaDR(this);
		} else {
			messageHandler = new MAMessageHandler(this);
		}

		// register the message handers
		m_MessageDispatcher.registerMessageHandler(messageHandler);

		// keep a list of unhandled messages
		m_UnDefinedMessages = new ArrayList<Integer>();
		m_UnRecognizedMessages = new ArrayList<Integer>();

		// Starts all tags and links at zero. A send before any message arrives therefore takes the
		// data-link branch with link 0.
		refreshTagsAndLinks();

		// Initialize the message factory
		m_MessageFactory = new MAMessageFactory();

		TsProperties.addChangeListener(new TsPropertyChangeListener() {
			
			@Override
			public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue, Object newValue) {
				
				if (propertyDef == TsProperties.MONITOR_HISTORY_RETAIN || propertyDef == TsProperties.MONITOR_STATS_COLLECT) {
					// When either of these props change we decide whether stats are running based on both
					// and send the single value to the monitor.
					boolean historyStatsRunning = TsProperties.getMonitorHistoryRetain() && TsProperties.getMonitorStatsCollect();
					sendHistoricalStatisticsRunning(historyStatsRunning);
				}
			}
		});

	}

	/**
	 * starts the control and data queue readers. <br>
	 */
	public void startReaders() {
		// Both readers are given the same local application queue. The control reader reads it
		// with readControl and the data reader with readData.
		m_CI = new ControlQueueReader(m_LocalAppQueue, this);
		m_CI.start();

		m_DI = new DataQueueReader(m_LocalAppQueue, this);
		m_DI.start();

		// Yields so the reader threads get a chance to start running before the caller goes on.
		Thread.yield();
	}

	/**
	 * Dispatches the <i>Message</i> to the appropriate method. <br>
	 * 
	 * @param newMessage
	 *            the new control message
	 * @see Message
	 * @throws IOException
	 *             if an exception occurs while sending a message
	 */
	synchronized void DispatchControlMessage(Message newMessage) throws IOException {
		if (newMessage == null) {
			return;
		}

		// Only the control links are recorded here. The data links stay at the zero set by the
		// reader just before dispatch.
		this.ControlOrigLink = newMessage.origLink;
		this.OrigTag = newMessage.origTag;
		this.ControlDestLink = newMessage.destLink;
		this.DestTag = newMessage.destTag;

		dispatchABinaryMessage(newMessage.body);
	}

	/**
	 * Dispatches the <i>Message</i> to the appropriate method. <br>
	 * 
	 * @param newMessage
	 *            the new data message
	 * @see Message
	 * @throws IOException
	 *             if an exception occurs while sending a message
	 */
	synchronized void DispatchDataMessage(Message newMessage) throws IOException {
		if (newMessage == null) {
			return;
		}

		// Only the data links are recorded here. The control links stay zero, which makes
		// sendMessage reply on the data link.
		this.DataOrigLink = newMessage.origLink;
		this.OrigTag = newMessage.origTag;
		this.DataDestLink = newMessage.destLink;
		this.DestTag = newMessage.destTag;

		dispatchABinaryMessage(newMessage.body);
	}

	@TsStatistic
	public volatile int DispatchedMessageType = 0;

	@TsStatistic
	public volatile boolean DispatchedMessageIsBound = false;

	@TsStatistic
	public volatile boolean DispatchedMessageNotHandled = false;

	/**
	 * dispatches the message body to the registered message handler <br>
	 * 
	 * @param p_MessageBody
	 *            the message body
	 * @throws IOException
	 *             is handled by caller
	 */
	void dispatchABinaryMessage(byte[] p_MessageBody) throws IOException {
		MADynamicMessageIF inMessage = m_MessageFactory.createMessage(p_MessageBody);

		if (inMessage != null) {
			DispatchedMessageIsBound = inMessage.isBound();
			DispatchedMessageType = inMessage.getID();

			if (inMessage.isBound()) {
				if (m_MessageDispatcher.dispatch(inMessage) == false) {
					Trace.traceAlways("Message not handled");
					DispatchedMessageNotHandled = true;
				} else {
					DispatchedMessageNotHandled = false;
				}
			} else {
				Integer aKey = inMessage.getID();
				DispatchedMessageType = aKey;

				// Each undefined message ID gets a reply only the first time it is seen; repeats
				// are dropped silently. The list is emptied and dropped only by realClean.
				if (!m_UnDefinedMessages.contains(aKey)) {
					m_UnDefinedMessages.add(aKey);

					// The reply for an undefined ID is built from message ID 2, and the reply for
					// an unrecognised ID from ID 1.
					MADynamicMessageIF UnDefinedMessage = m_MessageFactory.createMessage(2);

					SendGenericResponse(UnDefinedMessage);
				}
			}
		} else {
			// A null result from the factory means the body matched no known message, so it is
			// parsed only far enough to read its ID.
			inMessage = m_MessageFactory.createGenericMessage(p_MessageBody);
			Integer aKey = new Integer(inMessage.getID());
			DispatchedMessageType = aKey;

			// Unrecognised IDs are reported once each, as with undefined ones. The ID is taken
			// from a generic parse, because the factory could not build a typed message from this
			// body.
			if (!m_UnRecognizedMessages.contains(aKey)) {
				m_UnRecognizedMessages.add(aKey);

				MADynamicMessageIF UnRecognizedMessage = m_MessageFactory.createMessage(1);

				SendGenericResponse(UnRecognizedMessage);
			}
		}
	}

	/**
	 * send a message indicating that a basic eroor condition was not dealdt
	 * with properly <br>
	 * 
	 * @param p_Reply
	 *            the MASession message
	 * @return
	 *         <ul>
	 *         <li>true if the message is sent successfully <li>false otherwise
	 *         </ul>
	 */
	private boolean SendGenericResponse(MADynamicMessageIF p_Reply) {
		return sendMessage(p_Reply);
	}

	@TsStatistic
	public volatile int SentMessageType = 0;

	@TsStatistic
	public volatile boolean SentMessageWasControl = false;

	/**
	 * sends the specified msg on the internal DataDestLink Id if the control
	 * links are zero, otherwise on the ControlDestLink Id <br>
	 * 
	 * @param dmMsg
	 *            the MA message to be sent
	 * @return
	 * <ul>
	 * <li>true if the message was sent without problems
	 * <li>false otherwise
	 * </ul>
	 */
	public boolean sendMessage(MADynamicMessageIF dmMsg) {
		boolean bRetVal = false;

		SentMessageType = dmMsg.getID();

		try {
			// In debug mode nothing goes to Comms. The message is only traced and reported as
			// sent.
			if (m_DebugMode) {
				Trace.trace(dmMsg.toString());
				return true;
			}

			byte[] mbody = dmMsg.getBody();
			// The reply channel follows the message being handled. Tags and links are reset to
			// zero before each dispatch, and only a control message sets the control links. So a
			// reply to a data message goes out on the data link, and a reply to a control message
			// goes out on the control link.
			if (ControlOrigLink == 0 && ControlDestLink == 0) {
				Trace.traceBinary("Sending data monitor message: ", SentMessageType, " ", mbody);
				Comms.send(new Message(DataDestLink, DestTag, OrigTag, dmMsg.getBody(), true), -1L);
				SentMessageWasControl = false;
			} else {
				Trace.traceBinary("Sending control monitor message: ", SentMessageType, " ", mbody);
				Comms.send(new Message(ControlDestLink, DestTag, OrigTag, dmMsg.getBody(), true), -1L);
				SentMessageWasControl = true;
			}
			bRetVal = true;
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		return bRetVal;
	}

	/**
	 * This method causes the termination of the thread. <br>
	 */
	void stopDispatching() {
		if (m_DI != null) {
			m_DI.stopRunning();
		}

		if (m_CI != null) {
			m_CI.stopRunning();
		}
	}

	/**
	 * stops the control and data queue reader threads and closes all managed
	 * <i>ISSession</i>s. <br>
	 */
	public void disconnect() {
		if (m_CI != null) {
			m_CI.stopRunning();
		}

		if (m_DI != null) {
			m_DI.stopRunning();
		}

		realClean();
	}

	/**
	 * closes this MASession, it first disconnect all ISSessions and cleans up
	 * the managed ISessions variables. <br>
	 */
	public void close() {
		// While Closing is true, both readers drop the messages they read instead of dispatching
		// them. It is set back to false only after disconnect has joined both readers.
		Closing = true;
		disconnect();
		Closing = false;
	}

	/**
	 * Called by Gc to finalize this object. It calls disconnect
	 * 
	 * @see #disconnect()
	 */
	@Override
	protected void finalize() {
		// Finalisation blocks until both reader threads have ended, because disconnect joins them.
		disconnect();
	}

	/**
	 * real cleaning of the MASession.
	 * <ul>
	 * <li>it waits for the queue reader threads to end
	 * <li>it cleans the unhandled messages lists
	 * <li>it cleans the maps holding our ISSessions
	 * 
	 * </ul>
	 */
	private void realClean() {

		// Cleanup runs at most once. CleaningUp is never reset, so after disconnect or close this
		// monitor cannot be cleaned or started again.
		if (CleaningUp) {
			return;
		}

		CleaningUp = true;

		if (m_CI != null) {
			// Interrupts are ignored, so disconnect blocks until both readers have ended. That can
			// take up to about one read timeout plus any dispatch in progress.
			while (true) {
				try {
					m_CI.join();
					break;
				} catch (InterruptedException e) {
				}
			}

			m_CI = null;
		}

		if (m_DI != null) {
			while (true) {
				try {
					m_DI.join();
					break;
				} catch (InterruptedException e) {
				}
			}

			m_DI = null;
		}

		if (m_UnRecognizedMessages != null) {
			m_UnRecognizedMessages.clear();
			m_UnRecognizedMessages = null;
		}

		if (m_UnDefinedMessages != null) {
			m_UnDefinedMessages.clear();
			m_UnDefinedMessages = null;
		}

		// From here on getMessageFactory returns null.
		m_MessageFactory = null;

		synchronized (m_ISSessions) {
			ISSession session;

			// Sessions are closed while the lock on m_ISSessions is held, so no session can be
			// added or looked up during cleanup.
			for (Iterator<String> iter = m_ISSessions.keySet().iterator(); iter.hasNext();) {
				session = m_ISSessions.get(iter.next());
				session.close();
			}

			m_ISSessions.clear();
			hostPortSessions.clear();

		}
	}

	/**
	 * returns the OrigTag. <br>
	 * for now, this method is just for debugging purposes
	 * 
	 * @return the OrigTag
	 */
	public Integer getRemoteTag() {
		return this.OrigTag;
	}

	/**
	 * returns the DestTag. <br>
	 * for now, this method is just for debugging purposes
	 * 
	 * @return the DestTag number
	 */
	public Integer getLocalTag() {
		return this.DestTag;
	}

	/**
	 * returns the Message Factory. <br>
	 * 
	 * @return the MessageFactory
	 */
	public MAMessageFactory getMessageFactory() {
		return m_MessageFactory;
	}

	/**
	 * returns the Message Dispatcher. <br>
	 * 
	 * @return the MessageDispatcher
	 */
	public MAMessageDispatcher getMessageDispatcher() {
		return m_MessageDispatcher;
	}

	/**
	 * returns an ISSession for the current OrigTag nd DestTag.
	 * 
	 * @return the ISSession
	 */
	public ISSession getISSession(MADynamicMessageIF p_Message) {
		// Sessions are keyed by the tags of the message being dispatched. For example, OrigTag 5
		// and DestTag 7 give "5_7". Those tags are only meaningful while a dispatch is in
		// progress.
		String key = OrigTag.toString() + "_" + DestTag.toString();

		ISSession session;

		synchronized (m_ISSessions) {
			session = m_ISSessions.get(key);

			if (session != null) {
				return session;
			}

			// The new session receives both maps. Its setup completes under the lock before it is
			// published under its key.
			session = new ISSession(m_ISSessions, hostPortSessions);
			session.setUserName((String) p_Message.getField(3));
			session.setAgentName((String) p_Message.getField(4));
			// Tags and links are passed destination first, the reverse of the order used to build
			// the key.
			session.setChannelTags(DestTag, OrigTag);
			session.setControlChannelLinks(ControlDestLink, ControlOrigLink);
			session.setDataChannelLinks(DataDestLink, DataOrigLink);
			session.setSessionID(key);
			session.startQueueReader();
			session.turnDebugOnOff(m_DebugMode);

			m_ISSessions.put(key, session); // add the new session
		}

		{
			String host = (String) p_Message.getField(5);
			if (host != null) {
				host = host.trim();
				int lastDot = host.lastIndexOf(".");
				// A host whose last dot is followed by exactly ten characters keeps that suffix
				// and loses the segment before it; any other host loses only its last segment. For
				// example, "app.corp.abcdefghij" (length 19, last dot at 8, 19 - 8 = 11) becomes
				// "app.abcdefghij", while "app.corp" becomes "app". A host with no dot, or whose
				// suffix has no segment before it, is kept whole.
				if (lastDot < 0) {
					// no segment to drop
				} else if (host.length() - lastDot == 11) {
					// a trailing dot followed by 10 characters is a randomly
					// generated suffix
					String randomDigits = host.substring(lastDot);
					int secondLastDot = host.substring(0, lastDot).lastIndexOf(".");
					if (secondLastDot >= 0) {
						host = host.substring(0, secondLastDot) + randomDigits;
					}
				} else {
					host = host.substring(0, lastDot);
				}
				String port = (String) p_Message.getField(6);
				String hostPortKey = host + "." + port;
				session.setHostPortKey(hostPortKey);
				// Local host names are compared after the last segment has been trimmed. They are
				// left out of hostPortSessions, so several local sessions with the same port can
				// coexist and none replaces another.
				boolean isLocalHostOldFormat = "127.0.0.1".equals(host) || "localhost".equals(host) ||
						"0:0:0:0:0:0:0:1".equals(host) || "::1".equals(host);
				if (!isLocalHostOldFormat) { // Exclude local host old format
					// The new agent connects again after a connection is lost.
					// The old session will not disconnect and will keep on streaming
					// when the TS disconnects, so it is closed here.

					synchronized (m_ISSessions) {
						// A non-local host and port can map to only one session. A reconnect from
						// the same host and port closes the previous session before the new one is
						// recorded.
						ISSession oldSession = hostPortSessions.get(hostPortKey);
						if (oldSession != null) {
							oldSession.close();
						}
						hostPortSessions.put(hostPortKey, session);
					}
				}
			}
		}

		if (Trace.isOn()) {
			Trace.traceAlways("Adding a new session. " + session.toString());
		}

		return session;
	}

	/**
	 * returns an ISSession for the specified session ID.
	 * 
	 * @param p_SessionID
	 *            the sessionId
	 * @return the ISSession if one is found otherwise a null
	 */
	public ISSession getISSession(String p_SessionID) {
		ISSession session;
		synchronized (m_ISSessions) {
			session = m_ISSessions.get(p_SessionID);
		}
		if (session != null) {
			// An existing session is updated with the links of the message currently being
			// dispatched.
			session.setControlChannelLinks(ControlDestLink, ControlOrigLink);
			session.setDataChannelLinks(DataDestLink, DataOrigLink);
		}
		return session;
	}

	/**
	 * returns true if we are in debugMode, false otherwise
	 * 
	 * @return true if we are in debugMode, false otherwise
	 */
	public boolean isDebugMode() {
		return m_DebugMode;
	}

	/**
	 * returns the SyncQueue.
	 * 
	 * @return the SyncQueue.
	 */
	public SyncQueue getQueue() {
		return m_Queue;
	}

	/**
	 * turns debug on/off. <br>
	 * 
	 * @param p_Debug
	 *            if true turns debug on, turns it off otherwise
	 */
	public void turnDebugOnOff(boolean p_Debug) {

		m_DebugMode = p_Debug;
		// A new debug queue replaces the old one on every call, even when turning debug off.
		// Messages still posted to the old queue are not read. In debug mode both readers take
		// from this one queue.
		m_Queue = new SyncQueue(Integer.valueOf(0), 50);

		refreshTagsAndLinks();
	}

	/**
	 * sets all tags and links to 0.
	 */
	private void refreshTagsAndLinks() {
		ControlOrigLink = 0;
		ControlDestLink = 0;

		DataOrigLink = 0;
		DataDestLink = 0;

		OrigTag = 0;
		DestTag = 0;
	}

	/**
	 * Runs the monitor in debug mode and posts a connect, a status request and a disconnect to the
	 * debug queue. With all tags zero the session key is "0_0", which matches the IDs in the later
	 * messages.
	 */
	public static void main(String[] args) {
		ISSessionsMonitor isSesMon = new ISSessionsMonitor(0);

		isSesMon.turnDebugOnOff(true);
		isSesMon.startReaders();

		MAConnectMessage mc = new MAConnectMessage();
		mc.putHdrField(1, 5);
		mc.putField(0, "MDLOCATOR");
		mc.putField(1, "DBPLATFORM");
		mc.putField(2, "OSNAME");
		mc.putField(3, "USERNAME");
		mc.putField(4, "AGENTNAME");
		mc.putField(5, "HOSTNAME");
		mc.putField(6, "PORT");

		try {
			isSesMon.getQueue().post(new Message(new Integer(0), new Integer(0), new Integer(0), mc.getBody(), true));
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		PubSubStatusCollection.getInstance().setPubStatus("LOOP1", new Status(ReplicationState.STATE_STARTING, ReplicationStatus.STATUS_NORMAL, "OK"));
		PubSubStatusCollection.getInstance().setPubStatus("LOOP2", new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH, "MIRROR ACTIVE"));
		PubSubStatusCollection.getInstance().setPubStatus("LOOP3", new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_DESCRIBE, "REFRESH"));

		MASubscriptionStatusMessage mss = new MASubscriptionStatusMessage();
		mss.putField(0, "0_0");
		mss.putField(1, "0_0");
		mss.putField(2, "1");
		mss.putField(3, "");
		mss.putField(4, "USERNAME");
		mss.putField(5, "AGENTNAME");

		try {
			isSesMon.getQueue().post(new Message(new Integer(0), new Integer(0), new Integer(0), mss.getBody(), true));
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		MADisconnectMessage mdc = new MADisconnectMessage();
		mdc.putField(0, "0_0");
		mdc.putField(1, "USERNAME");
		mdc.putField(2, "AGENTNAME");
		mdc.putField(3, "HOSTNAME");
		mdc.putField(4, "PORT");
		try {
			isSesMon.getQueue().post(new Message(new Integer(0), new Integer(0), new Integer(0), mdc.getBody(), true));
		} catch (Exception e) {
			Trace.traceAlways(e);
		}

		try {
			// Gives the readers time to process the posted messages before close stops them.
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		isSesMon.close();
	}

	/**
	 * sends a message indicating that there is a errorCount change for the
	 * specified subscription;
	 * 
	 * @param role
	 *            indicates if we are the source or the target side
	 * @param subscription
	 * @param errors
	 * @param warnings
	 */
	public void sendEventCountUpdateMsg(SubscriptionRole role, String subscription, int errors, int warnings) {
		MADynamicMessageIF dmMsg = getMessageFactory().createMessage(56911);

		synchronized (m_ISSessions) {
			Map<String, ISSession> sessions = m_ISSessions;
			for (Map.Entry<String, ISSession> entry : sessions.entrySet()) {

				// The fields are rewritten with the same values on each pass. The single message
				// object is shared by all sessions. TARGET maps to "S"; every other role maps to
				// "P".
				dmMsg.putField(0, (role == SubscriptionRole.TARGET) ? "S" : "P");
				dmMsg.putField(1, subscription);
				dmMsg.putField(2, String.valueOf(errors));
				dmMsg.putField(3, String.valueOf(warnings));

				ISSession session = entry.getValue();
				session.putMessage(dmMsg);
			}
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in locking status to
	 * the TS monitor
	 * 
	 * @param role
	 *            the affected agent type (source or target)
	 * @param subscriptionName
	 *            the new subscription for which the status has changed
	 * @param lockUserName
	 *            the name of the user who owns the lock
	 * @param lockState
	 *            the current locking state
	 * @see com.galtetix.ts.history.LockState
	 */
	public void sendSubscriptionLockChanged(SubscriptionRole role, String subscriptionName, String lockUserName, LockState lockState) {
		Origin agentType = role == SubscriptionRole.SOURCE ? Origin.SOURCE : Origin.TARGET;
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "11", "12" };
		Long timeStamp = Clock.currentTimeMillis();
		// The lock state is sent in its byte form, after the user name string.
		Object[] lock = { lockUserName, lockState.getByteValue() };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, lock);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in subscription status
	 * changes to the TS monitor
	 * 
	 * @param sourceId
	 *            the subscription whose status has changed
	 */
	public void sendSubscriptionStatusChange(String sourceId) {

		Origin agentType = Origin.SOURCE;
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String subscriptionName = sourceId;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "1", "2" };
		Long timeStamp = Clock.currentTimeMillis();
		Object[] subStatus = PubSubStatusCollection.getInstance().getPubStatusAsObjectArray(sourceId);

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, subStatus);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in table statistics
	 * availability to the TS monitor
	 * 
	 * @param agentType
	 *            the affected agent type (source or target)
	 * @param subscription
	 *            the affected subscription
	 * @param statsRunning
	 *            boolean to turn statistics running on/off
	 */
	public void sendTableStatisticsEnabled(Origin agentType, String subscription, boolean statsRunning) {

		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "9" };
		Long timeStamp = Clock.currentTimeMillis();
		// The flag is sent as one byte, 1 for running and 0 for stopped.
		Object[] tableStatsRunning = { statsRunning ? new Byte((byte) 1) : new Byte((byte) 0) };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscription, tableOwner, tableName, statIds, timeStamp, tableStatsRunning);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in history statistics
	 * availability to the TS monitor
	 * 
	 * @param statsRunning
	 *            boolean to turn statistics running on/off
	 */
	public void sendHistoricalStatisticsRunning(boolean statsRunning) {

		ContextObjectType contextObjectType = ContextObjectType.DATASTORE;
		String subscriptionName = "";
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "10" };
		Long timeStamp = Clock.currentTimeMillis();
		// Encoded as one byte, 1 or 0, like the table statistics flag.
		Object[] historicalStatsRunning = { statsRunning ? Byte.valueOf((byte) 1) : Byte.valueOf((byte) 0) };

		try {
			sendUnsolicitedUpdate(Origin.UNSPECIFIED, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, historicalStatsRunning);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in latency thresholds
	 * to the TS monitor
	 * 
	 * @param agentType
	 *            th eaffected agent type( source or target)
	 * @param subscription
	 *            the affected subscription
	 * @param warningThresHold
	 *            the new warning threshold value
	 * @param problemThreshold
	 *            the new latency "problem" threshold value
	 */
	public void sendLatencyThreshold(Origin agentType, String subscription, Integer warningThresHold, Integer problemThreshold) {
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "7", "8" };
		Long timeStamp = Clock.currentTimeMillis();
		Object[] latencyThreshold = { warningThresHold, problemThreshold };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscription, tableOwner, tableName, statIds, timeStamp, latencyThreshold);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding table status changes to the TS
	 * monitor
	 * 
	 * @param subscriptionName
	 *            the subscription containing the affected table
	 * @param tableOwner
	 *            the tabel owner of the table for which the status has changed
	 * @param tableName
	 *            the tablename for which the status has changed
	 * @param tableStatus
	 *            the new tablestatus
	 */
	public void sendTableStatusChanged(String subscriptionName, String tableOwner, String tableName, TableStatus tableStatus) {

		Origin agentType = Origin.SOURCE;
		ContextObjectType contextObjectType = ContextObjectType.TABLE;

		String[] statIds = { "340" };
		Long timeStamp = Clock.currentTimeMillis();
		// The table status is sent in its byte form.
		Object[] status = { tableStatus.byteValue() };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, status);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding table catalog definition
	 * changes to the TS monitor
	 * 
	 * @param subscriptionName
	 *            the subscription containing the affected table
	 * @param tableOwner
	 *            the tabel owner of the table whose definition has changed
	 * @param tableName
	 *            the tablename whose definition has changed
	 */
	public void sendTableCatalogDefinitionChanged(String subscriptionName, String tableOwner, String tableName) {

		Origin agentType = Origin.SOURCE;
		ContextObjectType contextObjectType = ContextObjectType.TABLE;

		String[] statIds = { "341" };
		Long timeStamp = Clock.currentTimeMillis();
		// A catalog change always reports the single byte value 1.
		Object[] status = { (byte) 1 };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, status);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in scheduling times to
	 * the TS monitor
	 * 
	 * @param scheduledEndTime
	 *            - the new scheduleEndTime
	 * @param scheduledEndBookmark
	 *            - the new scheduledEndBookmark
	 * @param subscriptionName
	 *            the affected subscription
	 */
	public void sendScheduledEndChanged(long scheduledEndTime, String scheduledEndBookmark, String subscriptionName) {

		Origin agentType = Origin.SOURCE;
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "3", "4" };
		Long timeStamp = Clock.currentTimeMillis();
		// scheduledEndTime is boxed to Long, so it is written as a long. The bookmark is written
		// as a zero-terminated string.
		Object[] scheduleEndInfo = { scheduledEndTime, scheduledEndBookmark };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, scheduleEndInfo);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in number of events
	 * error to the TS monitor
	 * 
	 * @param evtAgtType
	 *            th eaffected agent type( source or target)
	 * @param subscription
	 *            the affected subscription
	 * @param errors
	 *            the new number of events error
	 */
	public void sendErrorStatusChange(SubscriptionRole evtAgtType, String subscription, int errors) {
		Origin agentType = (evtAgtType == SubscriptionRole.TARGET) ? Origin.TARGET : Origin.SOURCE;
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String subscriptionName = subscription;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "5" };
		Long timeStamp = Clock.currentTimeMillis();
		// The count is boxed to Integer, so it is written as an int.
		Object[] eventErrorCount = { errors };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, eventErrorCount);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * used to send unsolicited updates regarding changes in latency status to
	 * the TS monitor
	 * 
	 * @param subscription
	 *            the affected subscription
	 * @param isDB2DPFSource
	 *            if true the maximum latency is sent, the total latency
	 *            otherwise
	 */
	public void sendThresholdStateChange(String subscription, boolean isDB2DPFSource) {
		Origin agentType = Origin.TARGET;
		ContextObjectType contextObjectType = ContextObjectType.SUBSCRIPTION;
		String subscriptionName = subscription;
		String tableOwner = "";
		String tableName = "";

		String[] statIds = { "6" };
		Long timeStamp = Clock.currentTimeMillis();
		// If no performance data exists yet for the subscription, latency 0 is reported.
		int latency = 0;
		PerformanceData subPerformanceData = PubSubPerfDataCollection.getInstance().getSubPerformanceData(subscription);
		if (null != subPerformanceData) {
			if (isDB2DPFSource) {
				latency = subPerformanceData.getMaxLatency(); // corresponds to MAX_LATENCY
			} else {
				latency = subPerformanceData.getTotalLatency(); // corresponds to LATENCY
			}
		}

		Object[] latencyValue = { latency };

		try {
			sendUnsolicitedUpdate(agentType, contextObjectType, subscriptionName, tableOwner, tableName, statIds, timeStamp, latencyValue);
		} catch (IOException e) {
			Trace.traceAlways(e);
		}
	}

	/**
	 * sends an unsolicited update message to all sessions
	 * 
	 * @param agentType
	 *            src,tgt
	 * @param contextObjectType
	 *            table vs subscription types
	 * @param subscriptionName
	 *            the subscription
	 * @param tableOwner
	 *            the table owner
	 * @param tableName
	 *            the table name
	 * @param statIds
	 *            the stat Ids that have been updated
	 * @param timeStamp
	 *            a java long representing time
	 * @param statValues
	 *            the values for the statIds
	 * @throws IOException
	 *             is handled by the caller
	 */
	public void sendUnsolicitedUpdate(Origin agentType, ContextObjectType contextObjectType, String subscriptionName, String tableOwner, String tableName, String[] statIds, Long timeStamp, Object[] statValues) throws IOException {
		int numStatValues = statValues.length;
		// The count check runs before anything is built, so a mismatched call sends nothing to any
		// session.
		if (numStatValues != statIds.length) {
			throw new NecessityException("Number of statIds and statValues don't match");
		}

		MADynamicMessageIF unsolicitedUpdateMsg = this.getMessageFactory().createMessage(56913);
		unsolicitedUpdateMsg.putField(0, agentType);
		unsolicitedUpdateMsg.putField(1, contextObjectType);
		unsolicitedUpdateMsg.putField(2, subscriptionName);
		unsolicitedUpdateMsg.putField(3, tableOwner);
		unsolicitedUpdateMsg.putField(4, tableName);
		unsolicitedUpdateMsg.putField(5, String.valueOf(statIds.length));
		unsolicitedUpdateMsg.putField(6, statIds);
		unsolicitedUpdateMsg.putField(7, String.valueOf(timeStamp));

		ByteArrayOutputStream statsDataStructByteStream = new ByteArrayOutputStream();
		MABinaryOutputStream statsDataStructStream = new MABinaryOutputStream(statsDataStructByteStream);
		statsDataStructStream.writeInt(numStatValues);

		// this loop relies on the order of the array being the same as the
		// order of the statIds when reading it out on the gui side.
		for (int i = 0; i < numStatValues; i++) {
			Object stat = statValues[i];
			Class<?> type = stat.getClass();

			if (type == Long.class) {
				statsDataStructStream.writeLong(((Long) stat).longValue());
			} else if (type == Integer.class) {
				statsDataStructStream.writeInt(((Integer) stat).intValue());
			} else if (type == Byte.class) {
				statsDataStructStream.write(((Byte) stat).byteValue());
			} else if (type == String.class) {
				statsDataStructStream.writeZeroTerminatedString((String) stat);
			}

		}
		unsolicitedUpdateMsg.putField(8, statsDataStructByteStream.toByteArray());

		// One message object is built and queued to every session. With no sessions, the update is
		// discarded.
		synchronized (m_ISSessions) {
			Map<String, ISSession> sessions = m_ISSessions;
			for (Map.Entry<String, ISSession> entry : sessions.entrySet()) {
				ISSession session = entry.getValue();
				session.putMessage(unsolicitedUpdateMsg);
			}
		}
	}

}
