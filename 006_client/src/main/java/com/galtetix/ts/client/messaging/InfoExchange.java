package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.DataSource;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.MessageUtilities;
import com.galtetix.ea.api.messaging.Query_TimeOut_Action;
import com.galtetix.ts.client.messaging.common.DateUtilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

/**
 * This class is an abstract class for requesting information which may be from Access Server or an agent.
 * A request may need multiple steps to complete. Each step is a MessageExchange object.
 */
public abstract class InfoExchange implements MessagingConstants {
	public static final int STEP_SUCCEEDED = 0;
	public static final int STEP_FAILED = 1;
	public static final int INITIALIZE = 0;
	public static final int NEXT = 1;
	public static final int CURRENT_MESSAGE = -2;
	/** Process the next available message. */
	public static final int NEXT_AVAILABLE_MESSAGE = -1;
	protected MessageBroker broker;
	protected Request request;
	/**
	 * The attached exchange may be null.
	 */
	private InfoExchange attachedExchange = null;
	protected DummyDataSource dummyDataSource;
	protected boolean accessServerExchange = true; // default is Access Server exchange
	protected int step, numSteps;
	protected MessageExchange[] exchanges;
	protected boolean requiresAgentConnection = true;
	private MessageExchange currentExchange;
	protected int hackAgentId;
	private String agentHandle;
	private ArrayList traces;
	private MessageIO ioThread;
	private static final String QUESTIONMARK = "?"; //$NON-NLS-1$
	private static final String CONFIRMATION_MESSAGE_ERROR_CODE = "CHC1508W"; //$NON-NLS-1$
	
	/**
	 * Constructs exchange information for a request.
	 * @param broker a message broker
	 * @param request the request to process
	 */
	public InfoExchange(MessageBroker broker, Request request) {
		this.broker = broker;
		this.request = request;
		traces = new ArrayList();
		// initialized on first step
		step = INITIALIZE;
		numSteps = 0;
	}
	
	/**
	 * Concrete subclasses should override this method if they implement an exchange that uses 
	 * delayed execution and needs to cancel delay requests.
	 */
	public void cancelDelayRequests() {
		// not implemented
	}

	/**
	 * Assign another exchange to be associated with this exchange
	 * @param InfoExchange
	 */
	public void attach(InfoExchange infoExchange) {
		attachedExchange = infoExchange;
	}

	/**
	 * Return the attached exchange.  It may be null.
	 * @return InfoExchange
	 */
	public InfoExchange getAttachedExchange() {
		return attachedExchange;
	}
	
	/**
	 * @return data source
	 */
	public DataSource getDataSource() {
		return dummyDataSource;
	}
	
	/**
	 * @return flag if exchange gets it data from access server or agents, may be overridden by subclasses
	 */
	public boolean isAccessServerExchange() {
		return accessServerExchange;
	}

	protected boolean checkResult(AbstractQuery query) {
		return checkResult(null, query, false, false);
	}

	protected boolean checkResult(String message, AbstractQuery query) {
		return checkResult(message, query, false, false);
	}

	protected boolean checkResult(AbstractQuery query, boolean ignoreConfirmationCode) {
		return checkResult(null, query, ignoreConfirmationCode, false);
	}
	
	protected boolean checkResult(AbstractQuery query, boolean ignoreConfirmationCode, boolean reportConfirmCodeAsWarning) {
		return checkResult(null, query, ignoreConfirmationCode, reportConfirmCodeAsWarning);
	}
	
	/**
	 * Returns true when the result succeeded, or when its code is 4 and ignoreConfirmationCode is
	 * set. RESULT_STATUS is always written to the request properties. On failure RESULT_INFO holds
	 * the optional message followed by the fail reasons.
	 */
	protected boolean checkResult(String message, AbstractQuery query, boolean ignoreConfirmationCode, boolean reportConfirmCodeAsWarning) {
		PropertyMap requestProperties = request.getProperties();
		// Checks result of query and handle errors appropriately
		Result result = query.getResult();
		boolean worked = false;
		if (result != null) {
			worked = result.isSucceed();
		}
		// A confirmation result (code 4) counts as success when ignoreConfirmationCode is set
		if (!worked && (result == null || result.getResultCode() != 4 || !ignoreConfirmationCode)) {
			// Failure path, also taken for a null result, so the success branch below always has a
			// non-null result.
			String[] failReasons = null;
			if (result != null) {
				failReasons = result.getFailReasons();
			}
			// A missing, empty or blank-first reason list is replaced by a single unknown-error
			// text, so info is never empty.
			if (failReasons == null || failReasons.length == 0
					|| failReasons[0].length() == 0) {
				failReasons = new String[1];
				failReasons[0] = Messages.MESSAGE_ERROR_UNKNOWN;
			}
			// report the message ID for more useful error reporting
			if (Trace.isDebugEnabled()) {
				// With query ID 1005, reason "Denied" becomes "Denied [MSG 1005]".
				String s = failReasons[0];
				failReasons[0] = s + " [MSG " + query.getQueryID() + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			String[] info = failReasons;
			if (message != null) {
				// Message "Cannot connect" and reasons ["a", "b"] give info ["Cannot connect",
				// "a", "b"].
				info = new String[failReasons.length + 1];
				info[0] = message;
				for (int i = 0; i < failReasons.length; i++) {
					info[i + 1] = failReasons[i];
				}
			}
			// Stays -1 without a result, which maps to RESULT_FAILED below.
			int resultCode = -1;
			if (result != null) {
				resultCode = result.getResultCode();
			}
			// STATUS OF THE RESULT
			if (resultCode == 1) {
				requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED); //$NON-NLS-1$
			} else {
				if (resultCode == -8) {
					requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_PASSWORD_EXPIRED); //$NON-NLS-1$
				} else {
					if (resultCode == -5) {
						requestProperties.put("RESULT_STATUS", //$NON-NLS-1$
								ModelConstants.RESULT_LOGIN_MISSING_INFO);
					} else {
						if (resultCode == -22) {
							requestProperties.put("RESULT_STATUS", //$NON-NLS-1$
									ModelConstants.RESULT_PASSWORD_COMPLEXITY_ERROR);
						} else {
							if (resultCode == -23) {
								requestProperties.put("RESULT_STATUS", //$NON-NLS-1$
										ModelConstants.RESULT_CANNOT_ACTIVATE_MONITORING);
							} else {
								requestProperties.put("RESULT_STATUS", //$NON-NLS-1$
										ModelConstants.RESULT_FAILED);
							}
						}
					}
				}
			}
			requestProperties.put("RESULT_INFO", info); //$NON-NLS-1$
		} else {
			// Also reached for a code 4 confirmation when ignoreConfirmationCode is set, which is
			// then reported as success.
			worked = true;
			requestProperties.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS); //$NON-NLS-1$
			// Reasons containing "?" are confirmation prompts and are replaced by readable text.
			// CHC1508W is tested first because such reasons also contain "?". The rewritten
			// reasons become RESULT_INFO while the status stays RESULT_SUCCESS.
			if(reportConfirmCodeAsWarning && result.getFailReasons() != null){
				String[] warning = result.getFailReasons();
				for (int i = 0; i < warning.length ; i++) {
						if(warning[i]!=null && warning[i].contains(CONFIRMATION_MESSAGE_ERROR_CODE) && warning[i].contains(QUESTIONMARK)){
							warning[i] = Messages.PROGRESS_CONFIRMATION_MESSAGE_ERROR_CHC1508;
						}else if(warning[i]!=null && warning[i].contains(QUESTIONMARK)){
								warning[i] = Messages.PROGRESS_CONFIRMATION_MESSAGE_ERROR;
						}		
				}
				requestProperties.put("RESULT_INFO", warning); //$NON-NLS-1$
			} 
		}
		return worked;
	}

	protected void updateErrorContext(String message) {
		PropertyMap requestProperties = request.getProperties();
		requestProperties.put("RESULT_CONTEXT", message); //$NON-NLS-1$
	}

	/**
	 * @return integer agent ID
	 */
	public int getAgentId() {
		return hackAgentId;
	}
	
	/**
	 * @param integer agent ID
	 */
	public void setAgentId(int agentId) {
		hackAgentId = agentId;
	}
	
	/**
	 * @return string agent handle
	 */
	public String getAgentHandle() {
		return agentHandle;
	}
	
	/**
	 * @param string agent handle
	 */
	public void setAgentHandle(String agentHandle) {
		this.agentHandle = agentHandle;
	}
	
	/**
	 * Logs only when the executing thread changes, so consecutive steps on one thread produce a
	 * single trace line.
	 */
	protected void switchThread(MessageIO agentThread) {
		if (ioThread != agentThread) {
			// The executing thread has changed, therefore log it
			ioThread = agentThread;
			if (Trace.isTraceEnabled()) {
				Trace.traceInfo("THREAD: " + agentThread.getName() + " executing " + request.getRequestType() //$NON-NLS-1$ //$NON-NLS-2$
						+ "[" + step + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	public String getIOThreadName() {
		return ioThread.getName();
	}
	
	/**
	 * Binds this exchange to the thread before stepping, since performNextStep and enqueue use
	 * ioThread.
	 */
	public void execute(MessageIO thread) {
		ioThread = thread;
		boolean complete = performNextStep();
		if (complete) {
			clearMessageTrace();
		}
	}

	/**
	 * Open means the thread exists, is neither shutting down nor aborting, and its socket is open.
	 */
	public boolean isIOThreadOpen() {
		boolean ioThreadAlive = true;
		if (ioThread == null || ioThread.isShutdownRequested() || ioThread.isAborting() || 
				!ioThread.isSocketOpen()) {
			ioThreadAlive = false;
		}
		return ioThreadAlive;
	}

	/**
	 * Delegate to ioThread.enqueue()
	 */
	public void enqueue(MessageExchange exchange) {
		// Remember the exchange so its result can be examined in performNextStep()
		currentExchange = exchange;
		// Enqueue this request...
		ioThread.enqueue(exchange);
	}
	
	public Request getRequest() {
		return request;
	}

	/**
	 * Must run before any other step; the assertion is checked only when assertions are enabled.
	 */
	public void makeMessages() {
		// called only once by the initiating thread to get things going
		assert (step == INITIALIZE) : "this must be the first step performed"; //$NON-NLS-1$
		// Perform a step: returns true if all steps complete
		boolean complete = performNextStep();
		if (complete) {
			clearMessageTrace();
		}
	}

	public void returnToBroker() {
		broker.enqueue(this);
	}

	/**
	 * Returns false when a replacement query was re-enqueued, so the exchange is not finished.
	 * Otherwise it clears currentExchange and returns true, so a call with nothing newly enqueued
	 * reports completion.
	 */
	public boolean performNextStep() {
		// Initial processing of incoming message
		if (currentExchange != null) {			
			AbstractQuery query = (AbstractQuery) currentExchange.getQuery();
			int agentId = query.getAgentID();
			Result result = query.getResult();
			if (result != null) {
				// Time-out handling
				if (result.getResultCode() == -15) {
					// Result code -15 is the timeout. A timed-out query 1013 skips this handling
					// and completes normally.
					PropertyMap properties = this.request.getProperties();
					Object flag = properties.get("REQUEST_DISCONNECT_FROM_ACCESS_SERVER"); //$NON-NLS-1$
					if (query.getQueryID() != 1013
							|| (query.getQueryID() == 1005
									&& flag != null && ((Boolean)flag).booleanValue() == true)) {
						// Query 1005 with REQUEST_DISCONNECT_FROM_ACCESS_SERVER set is resent as
						// action 7001 and any open timeout box is closed.
						if (query.getQueryID() == 1005
								&& flag != null && ((Boolean)flag).booleanValue() == true) {
							// Transform the hang query to the logout query
							Query_TimeOut_Action timeoutQuery = 
								new Query_TimeOut_Action(new DummyDataSource(), 7001);
							timeoutQuery.setAgentID(agentId);
							currentExchange.setQuery(timeoutQuery);
							ioThread.enqueue(currentExchange);
							boolean timeoutMessageBoxOpen = ModelRoot.getTimeOutHandler().isTimeoutMessageBoxOpen(this);
							if (timeoutMessageBoxOpen) {
								ModelRoot.getTimeOutHandler().shutDownTimeoutBox(this);
							}
							return false;
						} else {
							// Any other timed-out query notifies the handler first. It is then
							// wrapped in action 7000, which keeps the original query so it can be
							// restored when a reply arrives.
							ModelRoot.getTimeOutHandler().handleTimeout(this, agentId, agentHandle);
							// Create a non-fatal timeout request that keeps the waiting query
							Query_TimeOut_Action timeoutQuery = new Query_TimeOut_Action(
									new DummyDataSource(),
									7000);
							timeoutQuery.setAgentID(agentId);
							timeoutQuery.setWaitingQuery(query);
							currentExchange.setQuery(timeoutQuery);
							// Enqueue this request...
							ioThread.enqueue(currentExchange);
							return false;
						}
					}
				} else {
					// A normal reply while the timeout box is open closes the box and puts back
					// the waiting query. The exchange then completes.
					if (ModelRoot.getTimeOutHandler().isTimeoutMessageBoxOpen(this)) {
						ModelRoot.getTimeOutHandler().shutDownTimeoutBox(this);
						// revert back to the query that was waiting on the non fatal timeout
						Query currentQuery = currentExchange.getQuery();
						if (currentQuery instanceof Query_TimeOut_Action) {
							Query waitingQuery = ((Query_TimeOut_Action)query).getWaitingQuery();
							if (waitingQuery != null) {
								currentExchange.setQuery(waitingQuery);
							}
						}
					} else {
						// We have disconnected an agent
						if (query.getAgentID() == 0 && query.getQueryID() == 7002) {
							// A 7002 reply with agent ID 0 means a hanging agent was disconnected.
							// The Data Store with that agent's host and port is disconnected in
							// the model before the agent is reset.
							ModelRoot modelRoot = ModelRoot.getInstance();
							ModelList datastoreList = modelRoot.getDataStoreList();
							int hangingAgentId = ((Query_TimeOut_Action)query).getHangingAgentId();
							Agent agent = broker.locateAgent(hangingAgentId);
							String hostName = agent.getHostName();
							int port = agent.getPort();
							String[] searchKeys = {"dataStoreHostname", "dataStorePort"}; //$NON-NLS-1$ //$NON-NLS-2$
							Object[] searchValues = {hostName, port};
							// Disconnect the matching Data Store in the model
							final DataStore dataStore = (DataStore) datastoreList.find(searchKeys, searchValues);
							if (dataStore != null) {
								dataStore.setDisconnecting(true);
								if (Trace.isStandalone()) {
									modelRoot.getModelBuilder().handleDisconnectFromDataStore(dataStore, new PropertyMap());
								} else {
									final Runnable action = new Runnable(){
										public void run(){
											modelRoot.getModelBuilder().handleDisconnectFromDataStore(dataStore, new PropertyMap());
										}
									};
									// syncExec blocks this I/O thread until the UI thread finishes
									// the model disconnect, so forceAgentDisconnection runs
									// afterwards.
									Display.getDefault().syncExec(action);
								}
							}
							forceAgentDisconnection(agent);
							return false;
						}
					}
				}
			}
		}
		currentExchange = null;
		return true;
	}

	/**
	 * Aborts waiting on a timed out query and disconnects.
	 * 
	 * @param agentId
	 */
	public void abortTimeOutWaiting(int agentId) {
		// Shutdown hang query dialog
		ModelRoot.getTimeOutHandler().resetMessageBox(this);
		// With an agent handle, the matching Data Store and agent are disconnected. Without one,
		// only the model is disconnected and a relog is requested.
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder builder = modelRoot.getModelBuilder();
		if (agentHandle != null) {
			// Locate and do the disconnect
			ModelList datastoreList = modelRoot.getDataStoreList();
			DataStore dataStore = (DataStore) datastoreList.find("dataStoreHandle", agentHandle); //$NON-NLS-1$
			builder.doTimeoutDisconnect(dataStore, agentId);
			Agent agent = modelRoot.getMessageBroker().locateAgent(agentHandle);
			forceAgentDisconnection(agent);
		} else {
			builder.doTimeoutDisconnect(null, agentId);
			ModelRoot.getTimeOutHandler().runRelogAction();
		}
	}
		
	/**
	 * Resets the state of a started agent, shuts down its thread and clears its subscriptions.
	 */
	public void forceAgentDisconnection(Agent agent) {
		// Terminate the agent thread
		if (agent != null && agent.isStarted()) {
			// Reset the agent state to disconnected
			agent.setConnectedState(Agent.NOT_CONNECTED);
			agent.setSourceSubscriptionsLoaded(false);
			agent.setTargetSubscriptionsLoaded(false);
			agent.shutdownAgentThread();
			this.broker.clearSubscriptions(agent, null);
			agent.setIsStarted(false);
		}
	}
	
	/**
	 * @return boolean flag indicating whether the connection for an agent instance must be established before 
	 * an exchange can be executed.
	 */
	public boolean isRequiresAgentConnection() {
		return requiresAgentConnection;
	}

	
	/**
	 * Writes the information of a failed exchange to a trace file if Trace.isRecordExceptionsEnabled() 
	 * is set, then clears the recorded message traces.
	 */
	public void clearMessageTrace() {
		// A trace file is written only when RESULT_STATUS is RESULT_FAILED and exception recording
		// is enabled. The collected messages are always discarded afterwards.
		String requestType = null;
		// Used later to determine if we need to log the error message information
		boolean error = false;
		String[] errorMessage = null;
		if (request != null) {
			requestType = request.getRequestType();
			Integer result = (Integer) request.getProperties().get("RESULT_STATUS"); //$NON-NLS-1$
			if (result == ModelConstants.RESULT_FAILED) {
				errorMessage = (String[]) request.getProperties().get("RESULT_INFO"); //$NON-NLS-1$
				error = true;
			}
		}
		// Check the current state of the preference before logging any information
		if (error && Trace.isRecordExceptionsEnabled()) {
			PrintStream traceStream = null;
			try {
				// Create a new file based on the current timestamp in the preferences folder
				String filename = DateUtilities.getTimestampErrorFilename(ModelRoot.getPreferencesProvider().getPreferenceFolder(), "trcx", "txt"); //$NON-NLS-1$ //$NON-NLS-2$
				// Opens in append mode, so an existing file with the same timestamped name is
				// extended rather than overwritten.
				traceStream = new PrintStream(new FileOutputStream(filename, true));
				String className = this.getClass().getName().substring(35);
				traceStream.println("#"); //$NON-NLS-1$
				traceStream.println("# " + new Date()); //$NON-NLS-1$
				traceStream.println("# " + requestType + " " + className + " [" + this.hashCode() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				traceStream.println("#"); //$NON-NLS-1$
				if (errorMessage != null) {
					for (int i = 0; i < errorMessage.length; i++) {
						if (errorMessage[i] != null) {
							// Newlines are flattened so each reason stays on one "# " line; blank
							// reasons are skipped.
							String message = errorMessage[i].replace('\n', ' ').trim();
							if (message.length() > 0) {
								traceStream.println("# " + message); //$NON-NLS-1$
							}
						}
					}
				}
				traceStream.println("#"); //$NON-NLS-1$
				traceStream.println(""); //$NON-NLS-1$
				DmUtilities.getUIReporter().printRecentUIEvent(traceStream);
				if (traces.size() > 0) {
					traceStream.println("#"); //$NON-NLS-1$
					traceStream.println("# Messaging"); //$NON-NLS-1$
					traceStream.println("#"); //$NON-NLS-1$
					Iterator it = traces.iterator();
					while (it.hasNext()) {
						TraceMessage traceMessage = (TraceMessage)it.next();
						MessageUtilities.traceMessage(traceStream, traceMessage.agentName, traceMessage.queryId, traceMessage.length, traceMessage.message);
					}
				}
			} catch (IOException e) {
				// Write failures are only printed; the traces are still cleared below.
				e.printStackTrace();
			} finally {
				if (traceStream != null) {
					try {
						traceStream.close();
					} catch (Exception ex) {
						// ignore
					}
				}
			}
		}
		// reset
		this.traces.clear();
	}
	
	/**
	 * Messages accumulate until clearMessageTrace, which writes them out only for a failed
	 * request.
	 */
	public void traceMessage(String agentName, int queryId, int length, byte[] message) {
		TraceMessage traceMessage = new TraceMessage(agentName, queryId, length, message);
		this.traces.add(traceMessage);
	}
	
	private static class TraceMessage {
		public String agentName; 
		public int queryId; 
		public int length; 
		public byte[] message;
		
		public TraceMessage(String agentName, int queryId, int length, byte[] message) {
			this.agentName = agentName; 
			this.queryId = queryId; 
			this.length = length; 
			this.message = message;
		}
	}
}
