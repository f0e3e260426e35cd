package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2019;
import com.galtetix.ea.api.messaging.Query_2024;
import com.galtetix.ea.api.messaging.Query_2119;
import com.galtetix.ea.api.messaging.Query_2201;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PropertyMapRequestObject;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

import org.eclipse.swt.widgets.Display;

/**
 * Drives a describe as a state machine: each doDescribe() call performs one state and returns true
 * only once a result has been written to the request properties or the subscription info has been
 * unloaded.
 */
public class DescribeInfoExchange extends InfoExchange implements IStatusChangeListener {
	private MessageExchange describeExchange;
	private MessageExchange sourceTablesExchange;
	private MessageExchange subscriptionInfoExchange;

	private static final int INITIALIZE = 0;
	private static final int DESCRIBE = 1;
	private static final int UNLOAD_DESCRIBE = 2;
	private static final int WAITING_FOR_DESCRIBE = 3;
	private static final int UNLOAD_SOURCE_TABLES = 4;
	private static final int RETRYING_SOURCE_TABLES = 5;
	private static final int UNLOAD_GET_SUBSCRIPTION_INFO = 6;

	private int state = INITIALIZE;

	private DelayRequest stepRequest;
	private DelayRequest timeoutRequest;

	private long executionStart;

	// interval between checks on the describe progress
	private int countdownDelay = 1000;

	// maximum time to wait for the describe to complete
	private int describeDelay = 30000;

	// number of REDESCRIBE flags still set by source tables
	private int remainingRedescribeCount = -1;
	private int lastRedescribeCount = -1;
	private int redescribeTotal = -1;

	private static final int DESCRIBE_PENDING = 0;
	private static final int DESCRIBING = 1;
	private static final int DESCRIBE_COMPLETE = 2;
	private static final int DESCRIBE_ERROR = 3;
	private int describeState = DESCRIBE_PENDING; // possible states above

	private boolean userRetrying = false;

	public DescribeInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
		// read the describe timeout from the preferences
		describeDelay = ModelRoot.getPreferencesProvider().getDescribeDelay();
		describeDelay = getDelayInMilliseconds(describeDelay);
	}

	/**
	 * Values up to 1440 are minutes, e.g. 5 becomes 300000 ms; larger values are milliseconds.
	 * Anything at or below 30000 ms, including 0 and negatives, becomes 30000. The largest minute
	 * value, 1440, gives 86400000, which fits in an int.
	 */
	private int getDelayInMilliseconds(int delay) {
		// values up to one day are taken as minutes
		if (delay <= 1440)
			delay *= 60 * 1000;
		if (delay <= 30000) // minimum of 30 seconds
			delay = 30000;
		return delay;
	}

	public boolean doDescribe() {
		// 1. Issue a 2024 describe request to the source agent for the
		// specified subscription
		// 2. Check the describe progress every second until the subscription
		// status reports completion, an error, or the timeout expires
		// 3. Issue a 2119, 2201 or 2019 to check the status of the source
		// tables
		// 4. If there are no source tables flagged for redescribe, request
		// the subscription info and finish.
		// 5. Otherwise, retry step 3 until the timeout expires.

		// this flag will be set to true once processing has ended
		boolean finished = false;

		// The first call only builds the query and returns false; the send happens on the next
		// call.
		if (state == INITIALIZE) {
			initializeDescribe();
			state = DESCRIBE;
		} else if (state == DESCRIBE) {
			// The state is advanced before the send, so the call made for the reply finds
			// UNLOAD_DESCRIBE.
			state = UNLOAD_DESCRIBE;
			sendDescribe();
		} else if (state == UNLOAD_DESCRIBE) {
			if (unloadDescribe()) {
				state = WAITING_FOR_DESCRIBE;

				// schedule the next progress check
				createStepRequest(countdownDelay);
				broker.delay(stepRequest);

				// stop waiting for the describe after the configured timeout
				createTimeoutRequest(describeDelay);
				broker.delay(timeoutRequest);
			} else {
				PropertyMap properties = request.getProperties();
				properties.put("RESULT_STATUS",
						ModelConstants.RESULT_FAILED);

				AbstractQuery describeQuery = (AbstractQuery) describeExchange
						.getQuery();
				String[] failReasons = describeQuery.getResult()
						.getFailReasons();
				if (failReasons == null) {
					failReasons = new String[1];
					failReasons[0] = Messages.ERROR_START_DESCRIBE;
				}
				properties.put("RESULT_INFO", failReasons);

				// failed completely
				finished = true;
			}
		} else if (state == WAITING_FOR_DESCRIBE) {
			// ready to process describe status if:
			// 1. error timeout has expired (timeout = 0)
			// 2. the status has been sent indicating the describe is complete
			// 3. the status has been sent indicating an error has occurred
			if (timeoutRequest.getDelay() == 0) {
				// cancel other requests to prevent another processDescribe()
				// call
				cancelDelayRequests();

				if (ModelRoot.getPreferencesProvider()
						.isFailedDescribeTimeout()) {
					PropertyMap properties = request.getProperties();
					properties.put("RESULT_STATUS",
							ModelConstants.RESULT_FAILED);
					String[] errorMessages = new String[1];
					errorMessages[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_TARGET_TIMEOUT;
					properties.put("RESULT_INFO", errorMessages);
					finished = true;
				} else {
					if (Trace.isTraceEnabled())
						Trace
								.traceInfo("THREAD: "
										+ getIOThreadName()
										+ " running re-describe check after state/status update timed out"
												.intern());

					// launch the verify task
					cancelDelayRequests();
					initializeVerifyDescribe();
					state = UNLOAD_SOURCE_TABLES;
					sendVerifySourceTablesRequest();
				}
			} else if (describeState == DESCRIBE_COMPLETE) {
				// cancel other requests to prevent another processDescribe()
				// call
				cancelDelayRequests();

				// launch the verify task
				initializeVerifyDescribe();
				state = UNLOAD_SOURCE_TABLES;
				sendVerifySourceTablesRequest();
			} else if (describeState == DESCRIBE_ERROR) {
				// cancel delay requests
				cancelDelayRequests();

				PropertyMap properties = request.getProperties();
				properties.put("RESULT_STATUS",
						ModelConstants.RESULT_FAILED);
				String[] errorMessages = new String[1];
				errorMessages[0] = Messages.ERROR_DESCRIBE_STATUS_ERROR;
				properties.put("RESULT_INFO", errorMessages);
				finished = true;
			} else {
				// not done yet
				// reschedule the processDescribe()
				broker.delay(stepRequest);
			}
		} else if (state == UNLOAD_SOURCE_TABLES) {
			if (unloadVerifySourceTablesRequest()) {
				// this case the redescribe flag has been cleared
				PropertyMap requestProperties = request.getProperties();
				String subscriptionName = requestProperties
						.getString("name");

				// now issue the GetSubscriptionInfo request
				state = UNLOAD_GET_SUBSCRIPTION_INFO;
				sendGetSubscriptionInfo(subscriptionName);
			} else {
				state = RETRYING_SOURCE_TABLES;

				// The field is null on the first failed check, because cancelDelayRequests() ran
				// before the verify was sent; later failures reuse the running timeout and only
				// re-arm the step.
				if (timeoutRequest == null) {
					// schedule the next check of the source tables
					createStepRequest(countdownDelay);
					broker.delay(stepRequest);

					// wait 1 minute for the redescribe flags to be reset, or
					// 2 minutes when the user has chosen to keep retrying
					int timeout = 60 * 1000;
					if (userRetrying) {
						timeout = 2 * timeout;
					}

					createTimeoutRequest(timeout);
					broker.delay(timeoutRequest);
				} else {
					broker.delay(stepRequest);
				}
			}
		} else if (state == RETRYING_SOURCE_TABLES) {
			// A null timeout counts as expired.
			if (timeoutRequest == null || timeoutRequest.getDelay() == 0) {
				// cancel other requests to prevent another processDescribe()
				// call
				cancelDelayRequests();

				// the count has not changed since the last check
				if (lastRedescribeCount != -1
						&& lastRedescribeCount == remainingRedescribeCount) {
					if (Trace.isStandalone()) {
						userRetrying = false; /* just in case */
						PropertyMap properties = request.getProperties();
						properties.put("RESULT_STATUS",
								ModelConstants.RESULT_FAILED);
						String[] errorMessages = new String[1];
						errorMessages[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_STATUS_TIMEOUT;
						properties.put("RESULT_INFO",
								errorMessages);
					} else {
						// ask the user whether to keep waiting
						// if they decline, the request fails
						// if they continue, the source tables are checked
						// again with a doubled timeout

						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								// With no UI reporter neither branch runs, and userRetrying keeps
								// its previous value.
								if (DmUtilities.getUIReporter() != null) {
									Object[] count = {new Integer(remainingRedescribeCount) };
									String message;
									if (remainingRedescribeCount == 1)
										message = MessageFormat.format(
												Messages.DESCRIBE_TIMEOUT_1_PROMPT,
												count);
									else
										message = MessageFormat
												.format(
														Messages.DESCRIBE_TIMEOUT_SEVERAL_PROMPT,
														count);

									if (DmUtilities.getUIReporter()
											.openQuestion(
													Messages.DESCRIBE_TIMEOUT_TITLE,
													message, count)) {
										userRetrying = true;
										state = UNLOAD_SOURCE_TABLES;
										sendVerifySourceTablesRequest();
									} else {
										userRetrying = false; /*
																 * just in case
																 */
										PropertyMap properties = request
												.getProperties();
										properties
												.put(
														"RESULT_STATUS",
														ModelConstants.RESULT_FAILED);
										String[] errorMessages = new String[1];
										errorMessages[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_STATUS_TIMEOUT;
										properties.put(
												"RESULT_INFO",
												errorMessages);
									}
								}
							}
						});
					}
				}
				// if the count is coming down
				else {
					// notify that the count changed
					if (remainingRedescribeCount > 0) {
						if (Trace.isStandalone()) {
							PropertyMap results = new PropertyMap();
							results.put("redescribeRemaining", new Integer(
									remainingRedescribeCount));
							results.put("redescribeTotal", new Integer(
									redescribeTotal));

							PropertyMapRequestObject ro = new PropertyMapRequestObject(
									request.getRequestObject(), results);
							ModelRoot modelRoot = ModelRoot.getInstance();
							modelRoot
									.fireNotification(
											ro,
											"NOTIFY_REDESCRIBE_TOTAL_CHANGED",
											null);
						} else {
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									PropertyMap results = new PropertyMap();
									results.put("redescribeRemaining", new Integer(remainingRedescribeCount));
									results.put("redescribeTotal", new Integer(redescribeTotal));

									PropertyMapRequestObject ro = new PropertyMapRequestObject(request.getRequestObject(), results);
									ModelRoot modelRoot = ModelRoot.getInstance();
									modelRoot.fireNotification(ro, "NOTIFY_REDESCRIBE_TOTAL_CHANGED", null);
								}
							});
						}
					}
					// Progress keeps the loop going as a user retry, so the next window is 2
					// minutes and each check sleeps 30 seconds.
					userRetrying = true;
					state = UNLOAD_SOURCE_TABLES;
					sendVerifySourceTablesRequest();
				}
				// Remembered so the next expiry can tell whether the count moved.
				lastRedescribeCount = remainingRedescribeCount;
				if (!userRetrying)
					finished = true;
			} else {
				// Timeout still running: check the tables again at once; the unload itself waits 5
				// or 30 seconds before reporting another failure.
				state = UNLOAD_SOURCE_TABLES;
				sendVerifySourceTablesRequest();
			}
		} else if (state == UNLOAD_GET_SUBSCRIPTION_INFO) {
			unloadGetSubscriptionInfo();

			finished = true;
		}

		// executionStart is -1 when monitoring was off, so no result is recorded then.
		if (finished && executionStart > 0) {
			QueryMonitor.getInstance().recordResult(2024,
					System.currentTimeMillis() - executionStart);
		}

		return finished;
	}

	/**
	 * Any previous timeout is cancelled first so a stale one cannot fire against the new state.
	 */
	private void createTimeoutRequest(int delay) {
		if (timeoutRequest != null)
			timeoutRequest.cancel();
		timeoutRequest = new DelayRequest(this, delay);
	}

	private void createStepRequest(int delay) {
		if (stepRequest != null)
			stepRequest.cancel();
		stepRequest = new DelayRequest(this, delay);
	}

	/**
	 * Process the 2024 sent as part of the describe request
	 * 
	 * @return boolean indicating whether the 2024 was successfully issued
	 */
	private boolean unloadDescribe() {
		MessageExchange messageExchange = describeExchange;
		AbstractQuery describeQuery = (AbstractQuery) messageExchange
				.getQuery();

		return checkResult(describeQuery);
	}

	/**
	 * Fields are reset to null because doDescribe() tests timeoutRequest for null to decide
	 * whether a new timeout is needed.
	 */
	@Override
	public void cancelDelayRequests() {
		if (stepRequest != null) {
			stepRequest.cancel();
			stepRequest = null;
		}
		if (timeoutRequest != null) {
			timeoutRequest.cancel();
			timeoutRequest = null;
		}
	}

	/**
	 * Create the describe 2024 request
	 */
	private void initializeDescribe() {
		// create the monitor record
		boolean monitoring = QueryMonitor.isEnabled();
		// -1 marks that no duration is to be recorded when the describe finishes.
		if (monitoring)
			executionStart = System.currentTimeMillis();
		else
			executionStart = -1;

		// not started yet
		describeState = DESCRIBE_PENDING;

		describeExchange = new MessageExchange(this);
		describeExchange.setQuery(new Query_2024(dummyDataSource));
	}

	private void sendDescribe() {
		traceDescribe("sendDescribe");

		// initialize the agentid, subscription name and describe request type
		// in the describe query
		MessageExchange messageExchange = describeExchange;
		AbstractQuery describeQuery = (AbstractQuery) messageExchange
				.getQuery();

		String agentHandle = request.getProperties().getString(
				"sourceHandle");
		setAgentHandle(agentHandle);
		Agent agent = broker.locateAgent(agentHandle);

		assert (agent != null) : "Source agent cannot be null otherwise the describe would not have been issued.";

		describeQuery.setAgentID(agent.getAgentId());
		PropertyMap requestProperties = request.getProperties();
		String subscriptionName = (String) requestProperties
				.get("name");
		describeQuery.setString("subscriptionName",
				subscriptionName);

		// is the capability for the request type supported? Default to the
		// old way ...
		int feature = agent.getMessageCapabilities().getFeatureIntValue(2, 32);
		if (feature == 1) {
			// the first request type represents the old describe
			byte describeType = 0;

			// flag that blocking describes are supported
			((Query_2024) describeQuery).setBlockingDescribeSupported(true);

			describeQuery.setByte("RequestType", describeType);
		}

		// add an interest in change of subscription status
		AgentSubscription agentSubscription = broker.findSubscription(agent
				.getName(), subscriptionName);
		// Without the subscription no status events arrive, so describeState stays pending and
		// only the timeout ends the wait.
		if (agentSubscription != null)
			agentSubscription.addStatusChangeListener(this);

		switchThread(agent.getAgentThread());

		// send the request and wait for the response
		// in this agent thread
		enqueue(messageExchange);
	}

	/**
	 * Create the describe status 2119/2201/2019 (all tables) query request
	 */
	private void initializeVerifyDescribe() {
		traceDescribe("initializeVerify");

		String agentHandle = request.getProperties().getString(
				"sourceHandle");
		// The exchanges are created only for a known handle whose agent has connected state 1.
		if (agentHandle != null) {
			Agent agent = broker.locateAgent(agentHandle);
			if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
				sourceTablesExchange = new MessageExchange(this);

				int feature;
				AgentMessageCapabilities capabilities = agent
						.getMessageCapabilities();
				feature = capabilities.getFeatureIntValue(2, 9);
				// Query choice: 2119 when feature (2,9) is 1, else 2201 for platform 0, else 2019.
				// 2119 and 2201 also pick up the MBCS automapping flag from feature (1,21), and
				// 2119 the temporal tables flag from feature (1,29).
				if (feature == 1) {
					boolean supportMBCSAutomapping = false;
					boolean supportTemporalTables = false;
					
					feature = capabilities.getFeatureIntValue(1, 21);
					
					if(feature == 1) {
						supportMBCSAutomapping = true;
					}

					feature = capabilities.getFeatureIntValue(1, 29);
					if (feature == 1) {
						supportTemporalTables = true;
					}

					Query_2119 query = new Query_2119(dummyDataSource);
					query.setSupportMBCSAutoMapping(supportMBCSAutomapping);
					query.setTemporalTablesSupported(supportTemporalTables);
					sourceTablesExchange.setQuery(query);
				} else {
					if (agent.getPlatformId() == Agent.OS_AS400_ID) {
						Query_2201 query = new Query_2201(dummyDataSource);
						feature = capabilities.getFeatureIntValue(1, 21);
						if (feature == 1) {
							query.setSupportMBCSAutoMapping(true);
						}
						sourceTablesExchange.setQuery(query);
					} else {
						sourceTablesExchange.setQuery(new Query_2019(dummyDataSource));
					}
				}

				// the subscription info request is sent once the source
				// tables are confirmed
				subscriptionInfoExchange = new ExchangeGetSubscriptionInfo(
						this, broker);
			}
		}
	}

	/**
	 * Send the redescribe (2119/2201/2019) query
	 */
	private void sendVerifySourceTablesRequest() {
		traceDescribe("sendVerifySourceTables...");
		MessageExchange messageExchange = sourceTablesExchange;
		AbstractQuery sourceTableQuery = (AbstractQuery) messageExchange
				.getQuery();

		PropertyMap requestProperties = request.getProperties();
		String agentHandle = request.getProperties().getString(
				"sourceHandle");
		setAgentHandle(agentHandle);
		Agent agent = broker.locateAgent(agentHandle);

		sourceTableQuery.setAgentID(agent.getAgentId());

		sourceTableQuery.setString("subscriptionName",
				requestProperties.getString("name"));
		sourceTableQuery.setString("publishedUserName", "");

		switchThread(agent.getAgentThread());

		// send the request and wait for the response
		// in this agent thread
		enqueue(messageExchange);
	}

	/**
	 * Process the results of the 2119/2201/2019 (all tables) query. If none of
	 * the source tables are marked as requiring redescribe, then the sequence
	 * of activities that are part of the describe is complete.
	 * 
	 * @return true when no source table is still marked as redescribe pending
	 */
	private boolean unloadVerifySourceTablesRequest() {
		boolean success = true;

		MessageExchange messageExchange = sourceTablesExchange;
		AbstractQuery sourceTableQuery = (AbstractQuery) messageExchange
				.getQuery();

		PropertyMap requestProperties = request.getProperties();

		if (checkResult(sourceTableQuery)) {
			Result result = sourceTableQuery.getResult();
			int queryId = sourceTableQuery.getQueryID();

			// Reset on every check; only 2119 and 2201 replies add to it, so a 2019 reply always
			// counts as no tables pending.
			remainingRedescribeCount = 0;

			// loop through the subscribedTable contexts for each redescribe flag
			// set
			Context contexts[] = result
					.getContexts("subscribedTable", null);

			// With no subscribedTable contexts the check succeeds and redescribeTotal keeps its
			// previous value.
			if (contexts != null) {
				redescribeTotal = contexts.length;

				// count the tables still flagged for REDESCRIBE
				for (int i = 0; i < contexts.length; i++) {
					if (queryId == 2119) {
						byte flag = contexts[i].getByte("flag", (byte) 0);
						// For 2119 the pending mark is bit 0 of the flag byte; a missing flag
						// reads as 0, not pending.
						if ((flag & 1) != 0)
							remainingRedescribeCount++;
					} else if (queryId == 2201) {
						byte flag = contexts[i].getByte("flag",
								(byte) 78);
						// For 2201 only the one flag value counts as pending; a missing flag
						// defaults to a different value.
						if (flag == 89)
							remainingRedescribeCount++;
					}
				}

				if (remainingRedescribeCount == 0) {
					success = true;
				} else {
					// sleep before retrying: 30 seconds when the user chose to
					// keep retrying, otherwise 5 seconds
					try {
						// This blocks the calling thread; an interrupt only cuts the wait short
						// and the check is still reported as failed.
						if(userRetrying)
							Thread.sleep(30000);
						else
							Thread.sleep(5000);
					} catch (InterruptedException e) {
						// ignored
					}
					success = false;
				}
			}

		} else
			success = false;

		// Written on every failed check, so the failure stays in the properties if the retries
		// stop here.
		if (!success) {
			// record the failure in case no further retry happens
			String[] info = new String[1];
			info[0] = Messages.ERROR_REDESCRIBE_FLAG_NOT_RESET;
			requestProperties
					.put("RESULT_STATUS",
							ModelConstants.RESULT_FAILED);
			requestProperties.put("RESULT_INFO", info);
		}

		return success;
	}

	/**
	 * Send the GetSubscriptionInfo query
	 * 
	 * @param subscription
	 *            - name of subscription
	 */
	private void sendGetSubscriptionInfo(String subscription) {
		traceDescribe("sendGetSubscriptionInfo...[" + subscription + "]");

		String agentHandle = request.getProperties().getString(
				"sourceHandle");
		setAgentHandle(agentHandle);
		Agent agent = broker.locateAgent(agentHandle);

		assert (agent != null) : "Source agent cannot be null otherwise the describe would not have been issued.";

		switchThread(agent.getAgentThread());

		// send the request and wait for the response
		// in this agent thread
		subscriptionInfoExchange.sendMessage();
	}

	/**
	 * Process the reply on the GetSubscriptionInfo
	 * 
	 * @return boolean to indicate if processing succeeded
	 */
	private boolean unloadGetSubscriptionInfo() {
		return subscriptionInfoExchange.unloadMessage();
	}

	/**
	 * Handle receiving a notification that the subscription status has changed.
	 * When event indicated that the describe request has completed, the flag
	 * has to be set to stop further processing
	 */
	@Override
	public void statusChanged(StatusChangeEvent event) {
		int subscriptionStatus = event.getStatus();
		int subscriptionState = event.getState();
		// Status 4 marks the describe as running and status 2 as failed; either overrides the
		// current state.
		if (subscriptionStatus == ModelConstants.SUBSCRIPTION_STATUS_DESCRIBE) {
			describeState = DESCRIBING;
		} else if (subscriptionStatus == ModelConstants.SUBSCRIPTION_STATUS_ERROR) {
			describeState = DESCRIBE_ERROR;
		} else if (describeState == DESCRIBING) {
			String agentHandle = request.getProperties().getString(
					"sourceHandle");
			Agent agent = broker.locateAgent(agentHandle);

			// status 1 with state 1 marks the describe as complete;
			// Java V5 agents report state 4 instead
			if ((subscriptionStatus == ModelConstants.SUBSCRIPTION_STATUS_NORMAL && subscriptionState == ModelConstants.SUBSCRIPTION_STATE_INACTIVE)
							|| (	agent.isJavaV5() &&
									subscriptionStatus == ModelConstants.SUBSCRIPTION_STATUS_NORMAL &&
									subscriptionState == ModelConstants.SUBSCRIPTION_STATE_ENDING)) {
				describeState = DESCRIBE_COMPLETE;
			}
		}
	}

	/**
	 * Perform the next step of the processing
	 * 
	 * @return true indicates processing is complete
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;

		// When the base class declines the step, the request is reported as not finished.
		if (super.performNextStep()) {
			// this request should end in a finite number of steps
			assert (step <= numSteps) : "too many steps " + step + " >= "
					+ numSteps;

			String requestType = request.getRequestType();

			// Both request types run the same describe sequence.
			if (requestType == "REQUEST_DESCRIBE") {
				finished = doDescribe();
			} else if (requestType == "REQUEST_DELETE_SUBSCRIPTION") {
				finished = doDescribe();
			} else
				assert false : "Unknown request type " + requestType;
		} else
			finished = false;

		return finished;
	}

	/**
	 * trace message
	 * 
	 * @param message
	 *            trace message
	 */
	private void traceDescribe(String message) {
		Trace.traceInfo("** DESCRIBE: " + message);
	}
}
