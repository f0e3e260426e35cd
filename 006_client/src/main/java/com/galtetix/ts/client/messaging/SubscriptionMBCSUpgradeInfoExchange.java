package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_2019;
import com.galtetix.ea.api.messaging.Query_2119;
import com.galtetix.ea.api.messaging.Query_2201;
import com.galtetix.ea.api.messaging.Query_2210;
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
 * The information exchange used to upgrade a subscription to enable multi-byte character set automapping.
 */
public class SubscriptionMBCSUpgradeInfoExchange extends InfoExchange implements IStatusChangeListener {

	/**
	 * Built once by initializeVerifyDescribe and sent again on every retry of the source table
	 * check.
	 */
	private MessageExchange sourceTablesExchange;
	
	/**
	 * States of doSubscriptionMBCSUpgrade. Each call does the work of the current state and may
	 * move to another.
	 */
	private static final int INITIALIZE = 0;
	private static final int SEND_UPGRADE = 1;
	private static final int UNLOAD_UPGRADE = 2;
	private static final int WAITING_FOR_DESCRIBE = 3;	
	private static final int UNLOAD_SOURCE_TABLES = 4;	
	private static final int RETRYING_SOURCE_TABLES = 5;		

	private int state = INITIALIZE;

	/** Used to request delay after describe begins until the subsequent requests. */
	private DelayRequest stepRequest;

	/** Used to request timeout after describe to inform the user, if necessary */
	private DelayRequest timeoutRequest;
	
    /**
     * The tick keeps polling the describe state. describeDelay is the longer timeout that ends the
     * wait.
     */
    private int countdownDelay = 1000;      // Tick in one second increments.
    
    private int describeDelay = 30000;

	/**
	 * -1 means no check has finished yet. lastRedescribeCount holds the remaining count from the
	 * previous timeout, so progress between timeouts can be detected.
	 */
	private int remainingRedescribeCount = -1;
	private int lastRedescribeCount = -1;
	private int redescribeTotal = -1;
	
	/**
	 * statusChanged sets these, and WAITING_FOR_DESCRIBE polls them.
	 */
	private static final int DESCRIBE_PENDING = 0;	
	private static final int DESCRIBING = 1;
	private static final int DESCRIBE_COMPLETE = 2;	
	private static final int DESCRIBE_ERROR = 3;	

	/** The current state of the describe request. */
	private int describeState = DESCRIBE_PENDING;

	/** Whether the source tables check is being retried. */
	private boolean userRetrying = false;

    /**
     * Constructs an information exchange to upgrade a subscription.
     * @param broker The current message broker.
     * @param request The current request being handled.
     */
    public SubscriptionMBCSUpgradeInfoExchange(MessageBroker broker,
            Request request) {
        super(broker, request);
        
        describeDelay = ModelRoot.getPreferencesProvider().getDescribeDelay();
        // The preference is converted to milliseconds, for example 5 becomes 300000.
        describeDelay = getDelayInMilliseconds(describeDelay);

    }
    
    /**
     * Processes the step setting the message payload to upgrade a subscription.
     * @return true if the info exchange has completed.
     */
    private boolean doSubscriptionMBCSUpgrade()
    {
    	boolean finished = false;
    	 
    	if (state == INITIALIZE)
        {
    		// Send the query to force the upgrade now.
            exchanges = new MessageExchange[1];

            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_2210(this.dummyDataSource));

            // INITIALIZE only builds the query and returns false, so the next call sends it.
            state = SEND_UPGRADE;       
        }
    	else if(state == SEND_UPGRADE)
        {
            Request request = this.request;
            PropertyMap properties = request.getProperties();
            MessageExchange msgExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)msgExchange.getQuery();
            
            // Specify the hardcoded agent id for this particular query.
            query.setAgentID(hackAgentId);
            
            String name = properties.getString("name"); //$NON-NLS-1$
            query.setString("subscriptionName", name); //$NON-NLS-1$
            
            enqueue(msgExchange);
            
            String agentHandle = properties.getString("dataStoreHandle");
            Agent agent = broker.locateAgent(agentHandle);
            
            // If the subscription is not found, no status events arrive, and only the timeout ends
            // WAITING_FOR_DESCRIBE.
            AgentSubscription agentSubscription = broker.findSubscription(agent.getName(), name);
            if (agentSubscription != null)
            {
            	// Register the transaction as a listener for the agent subscription.
            	agentSubscription.addStatusChangeListener(this);
        	}

            state = UNLOAD_UPGRADE;
        }
        else if(state == UNLOAD_UPGRADE)
        {
            MessageExchange msgExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery)msgExchange.getQuery();
            
            // Check the validity of the request validity.
            if (checkResult(query)) {
            	
                // Start a timer to notify the client after the delay period.
                state = WAITING_FOR_DESCRIBE;
                
                // The tick re-runs this state every second. The timeout runs alongside it.
                stepRequest = new DelayRequest(this, countdownDelay);
                this.broker.delay(stepRequest);

                // Delay for the specified period of time based on the user preferences.
                timeoutRequest = new DelayRequest(this, describeDelay);
                this.broker.delay(timeoutRequest);
            }
            else
            {
                finished = true;
            }
        }
        else if(state == WAITING_FOR_DESCRIBE)
        {
            // Wait until the subscription has reached a stable state like published,
            // replicated, etc. or timeout expires.
        	if (timeoutRequest.getDelay() == 0){
        		cancelDelayRequests();
        		timeoutRequest = null;
                // The preference decides whether an expired wait fails the request or moves on to
                // check the tables anyway.
                if (ModelRoot.getPreferencesProvider().isFailedDescribeTimeout()) {
                    PropertyMap properties = request.getProperties();  
                    properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                    String[] strings = new String[1];
                    strings[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_TARGET_TIMEOUT;
                    properties.put("RESULT_INFO", strings);
                    
                	finished = true;
            	} else {
            		if (Trace.isTraceEnabled()) {
            			Trace.traceInfo(
            					"THREAD: " + getIOThreadName() + //$NON-NLS-1$
            					" running re-describe check after state/status update timed out".intern()    //$NON-NLS-1$
            			);
            		}
            		cancelDelayRequests();
            		
                	// Send update message to the source communication.
            		finished = startVerifySourceTables();
            	}
        		
        	}
        	else if(describeState == DESCRIBE_COMPLETE) {
            	cancelDelayRequests();
            	timeoutRequest = null;
            	
            	// Send update message to the source communication.
        		finished = startVerifySourceTables();
        	} 
        	// Handle case where either state or status trigger an error
        	else if(describeState == DESCRIBE_ERROR) {
            	cancelDelayRequests();
            	
            	PropertyMap properties = request.getProperties();  
                properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                String[] strings = new String[1];
                strings[0] = Messages.ERROR_DESCRIBE_STATUS_ERROR;
                properties.put("RESULT_INFO", strings);
            	finished = true;
            }
        	else {
            	// Keep waiting for the source communication.
            	broker.delay(stepRequest);
            }
        }
        else if(state == UNLOAD_SOURCE_TABLES)
        {
        	// Check to see that flag is in desired initial state and automapping is enabled.
        	if (unloadVerifySourceTablesRequest())
        	{
        		// This looks good. Finish the request and return the success status.
        		finished = true;
        	}
        	else
        	{
        		// Retry the check after a delay.
            	state = RETRYING_SOURCE_TABLES;	
            	// The retry timeout is 60 s, or 120 s once the user has chosen to keep retrying.
            	if(timeoutRequest == null) {
                	// Was not previously enabled in delay.
            		stepRequest = new DelayRequest(this, countdownDelay);
            		broker.delay(stepRequest);
            		int delay = 60000;
                    if (userRetrying)
                    {
                    	delay = 120000;
                    }                    
	            	timeoutRequest = new DelayRequest(this, delay);
	            	broker.delay(timeoutRequest);
            	}
            	else {
            		// Timeout already running; keep ticking.
            		broker.delay(stepRequest);
            	}
        	}
        }
    	else if(state == RETRYING_SOURCE_TABLES)
        {
        	if (timeoutRequest.getDelay() == 0){
        		cancelDelayRequests();

        		timeoutRequest = null;
        		// Between two timeouts with the same flagged count, the exchange stops or asks the
        		// user. Otherwise it retries on its own.
        		if (lastRedescribeCount != -1 && lastRedescribeCount == remainingRedescribeCount) {
        			
        			// Standalone mode has no UI, so it fails without asking.
        			if (Trace.isStandalone()) {
        				// Not going to retry describe again.
                		userRetrying = false;
                		
                        PropertyMap properties = request.getProperties();  
                        properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
                        String[] strings = new String[1];
                        strings[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_STATUS_TIMEOUT;
                        properties.put("RESULT_INFO", strings);
        			}
        			else
        			{
            			// syncExec waits for the UI thread. The runnable's changes to state and
            			// userRetrying are therefore visible when finished is decided below.
            			Display.getDefault().syncExec(
            			        new Runnable() {
            			          public void run() {
			                		if (DmUtilities.getUIReporter() != null) {

			                			String message;
			                			Object[] messageArguments = { new Integer(remainingRedescribeCount) };
			                			// The prompt wording is singular for one table and plural
			                			// otherwise.
			                			if (remainingRedescribeCount == 1) {
			                				message = MessageFormat.format(Messages.DESCRIBE_TIMEOUT_1_PROMPT, messageArguments);							
			                			}
			                			else {
			                				message = MessageFormat.format(Messages.DESCRIBE_TIMEOUT_SEVERAL_PROMPT, messageArguments);	
			                			}
			                			if (DmUtilities.getUIReporter().openQuestion(Messages.DESCRIBE_TIMEOUT_TITLE, message, messageArguments)) {
			                				
					                		userRetrying = true;

			        	                	// Send update message to the source communication.
					                	    state = UNLOAD_SOURCE_TABLES;	
					                	    sendVerifySourceTablesRequest();

			                			} else {
				                			// Not going to retry describe again.
				                    		userRetrying = false;
				                    		
					                        PropertyMap properties = request.getProperties();  
					                        properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
					                        String[] strings = new String[1];
					                        strings[0] = Messages.ERROR_SUBSCRIPTION_DESCRIBE_STATUS_TIMEOUT;
					                        properties.put("RESULT_INFO", strings);
			                			}
			                		}
            			          }
            			        }
            			);
        			}
        		}
        		else {
        			// Update the listener with the current counts.
        			
        			if (remainingRedescribeCount > 0) {
        				// Have flagged tables that need fixing.
        				
            			if(Trace.isStandalone()) {
                			PropertyMap results = new PropertyMap();
                			results.put("redescribeRemaining", new Integer(remainingRedescribeCount));
                			results.put("redescribeTotal", new Integer(redescribeTotal));
                			PropertyMapRequestObject ro = new PropertyMapRequestObject(request.getRequestObject(), results);
                			ModelRoot modelRoot = ModelRoot.getInstance();
                			modelRoot.fireNotification(ro, "NOTIFY_REDESCRIBE_TOTAL_CHANGED", null);

            			}
            			else {
                			Display.getDefault().syncExec(
                			        new Runnable() {
                			          public void run() {
        	                			PropertyMap results = new PropertyMap();
        	                			results.put("redescribeRemaining", new Integer(remainingRedescribeCount));
        	                			results.put("redescribeTotal", new Integer(redescribeTotal));
        	                			PropertyMapRequestObject ro = new PropertyMapRequestObject(request.getRequestObject(), results);
        	                			ModelRoot modelRoot = ModelRoot.getInstance();
        	                			modelRoot.fireNotification(ro, "NOTIFY_REDESCRIBE_TOTAL_CHANGED", null);

                			          }
                			        }
                			);
            			}
        			}

        			// Will reattempt again in 30 seconds.
            		userRetrying = true;

    	        	// Send update message to the source communication.
            	    state = UNLOAD_SOURCE_TABLES;	
            	    sendVerifySourceTablesRequest();
        		}
        		
        		// Recorded after every timeout so the next timeout can compare against it.
        		lastRedescribeCount = remainingRedescribeCount;
        		
    			// This finishes only when userRetrying is false, that is when standalone made no
    			// progress or the user declined.
    			if (!userRetrying) {
    				// The user confirmed to exit.
        			finished = true;
    			}
        	}
        	else
        	{
	        	// Send update message to the source communication.
    		    state = UNLOAD_SOURCE_TABLES;	
    		    sendVerifySourceTablesRequest();
        	}
        }

        return finished;
    
    }
    
    /**
     * Picks the source table query from the agent's capabilities. Feature (2,9) selects 2119 with
     * its flags, platform 0 selects 2201, and anything else selects 2019. Nothing is built when
     * the handle is null or the agent is not connected.
     */
    private void initializeVerifyDescribe()
    {
    	traceDescribe("initializeVerify"); //$NON-NLS-1$

    	String handle = request.getProperties().getString("dataStoreHandle");
    	if (handle != null) {
    		final Agent agent = broker.locateAgent(handle);
    		
    		// Verify that we've got a valid connected agent.
    		if (agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED) {
    			    			
    			sourceTablesExchange = new MessageExchange(this);

    			boolean supportTemporalTables = false;
    			boolean supportMBCSAutomapping = false;
    			
    			AgentMessageCapabilities agentMessageCapabilities = agent.getMessageCapabilities();
    			
    			// This capability selects query 2119.
    			int featureDecision = agentMessageCapabilities.getFeatureIntValue(2, 9);
    			if (featureDecision == 1) {
    				// Check feature caps for MBCS automapping.
    				featureDecision = agentMessageCapabilities.getFeatureIntValue(1, 21);
    				if(featureDecision == 1) {
    					supportMBCSAutomapping = true;
    				}
    				
    				// Check if supports Temporal Tables.
        			featureDecision = agentMessageCapabilities.getFeatureIntValue(1, 29);
        			if(featureDecision == 1) {
        				supportTemporalTables = true;
        			}
        			
        			// Send Query 2119 with the MBCS and temporal flags set.
	    			Query_2119 query2119 = new Query_2119(dummyDataSource);
	            	query2119.setTemporalTablesSupported(supportTemporalTables);
	            	query2119.setSupportMBCSAutoMapping(supportMBCSAutomapping);
	            	sourceTablesExchange.setQuery(query2119);
    			} else {
    				// Platform 0 sources use query 2201; all others use query 2019.
					if (agent.getPlatformId() == Agent.OS_AS400_ID ) {

		    			featureDecision = agentMessageCapabilities.getFeatureIntValue(1, 21);
		    			if(featureDecision == 1) {
		    				supportMBCSAutomapping = true;
		    			}
	
	    				Query_2201 q2201 = new Query_2201(dummyDataSource);
	    				q2201.setSupportMBCSAutoMapping(supportMBCSAutomapping);
	
	    				sourceTablesExchange.setQuery(q2201);
					} else {
                    	sourceTablesExchange.setQuery(new Query_2019(dummyDataSource));						
					}
    			}


			} // End agent valid and is connected.
			
		} // End handle found.
		
	} 
	
	/**
	 * Builds the source table query and sends it, moving on to UNLOAD_SOURCE_TABLES. When no
	 * query could be built (no connected agent), nothing is sent, RESULT_FAILED is recorded and
	 * true is returned so the request finishes.
	 */
	private boolean startVerifySourceTables() {
		initializeVerifyDescribe();
		if (sourceTablesExchange == null) {
			PropertyMap properties = request.getProperties();
			properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
			properties.put("RESULT_INFO", new String[] {Messages.DATASTORE_CONNECTION_NOT_CONNECTED});
			return true;
		}
		state = UNLOAD_SOURCE_TABLES;
		sendVerifySourceTablesRequest();
		return false;
	}

	private void sendVerifySourceTablesRequest() {
		traceDescribe("sendVerifySourceTables..."); //$NON-NLS-1$
		
        MessageExchange msgExchange = sourceTablesExchange;
        AbstractQuery query = (AbstractQuery)msgExchange.getQuery();

        Request request = this.request;
        PropertyMap properties = request.getProperties();
		
		String agentHandle = request.getProperties().getString("dataStoreHandle");
        setAgentHandle(agentHandle);
        final Agent agent = broker.locateAgent(agentHandle);
        // The query uses the real agent id here, not the hardcoded one used for the upgrade query.
        query.setAgentID(agent.getAgentId());

        // Ask for the tables drill down information.
        query.setString("subscriptionName", properties.getString("name")); //$NON-NLS-1$
        query.setString("publishedUserName", ""); //$NON-NLS-1$
                
        // switch from the event thread to another thread associated with the specific agent.
        switchThread(agent.getAgentThread());
        
        // Place the exchange on the communication queue.
        enqueue(msgExchange);
		
	}
	
	/**
	 * Returns false and records RESULT_FAILED when the query fails or tables are still flagged.
	 * The RESULT_FAILED is written even when the check will be retried. The sleep blocks the
	 * calling thread for 30 s when userRetrying is set, otherwise 5 s.
	 */
	private boolean unloadVerifySourceTablesRequest() {
		// Assume success until proven otherwise.
		boolean success = true;

        MessageExchange msgExchange = sourceTablesExchange;
        AbstractQuery query = (AbstractQuery)msgExchange.getQuery();

        Request request = this.request;
        PropertyMap properties = request.getProperties();

        if (checkResult(query))
		{
			Result result = query.getResult();
			int queryId = query.getQueryID();
			
			// Reset flagged tables to 0 for now.
			remainingRedescribeCount = 0;
			
			// Get the subscribed tables.
			Context[] subscribedTables = result.getContexts("subscribedTable", null);
			// With no subscribedTable contexts, or with query 2019 whose flags are never read, the
			// count stays 0 and the check succeeds.
			if (subscribedTables != null) {
				
				// Verify that the mirrorFlag has been reset.
				redescribeTotal = subscribedTables.length;
				for(int i = 0; i < subscribedTables.length; i++) {
					if (queryId == 2119) {
						
						// Determine if the redescribe flag is still set to initial state. If so, then keep retrying.
						byte mirrorFlag = subscribedTables[i].getByte("flag", (byte)0);
						
						// For 2119, bit 0 marks a table as flagged. A missing flag defaults to 0,
						// which counts as not flagged.
						if ((mirrorFlag & 0x01) != 0) {
							// This is flagged for redescribe. Set flag to trigger looping the requery.
							remainingRedescribeCount++;
						}
					}
					else if (queryId == 2201) {
						// For 2201 the flag is a character, and only 'Y' counts. A missing flag
						// reads as 'N'.
						byte mirrorFlag = subscribedTables[i].getByte("flag", (byte)'N');
						if (mirrorFlag == 'Y')
						{
							// This is flagged for redescribe. Set flag to trigger looping the requery.
							remainingRedescribeCount++;
						}
					}
				}
				
				if (remainingRedescribeCount == 0)
				{
					// All tables have been described and flags reset.  Finish up.
					success = true;
				}
				else
				{
					// Some tables are still flagged for redescribe. Sleep for a couple seconds and try
					// reattempts again.
					try {
						if (userRetrying)
						{
							Thread.sleep(30000);
						}
						else
						{
							Thread.sleep(5000);
						}
					} catch (InterruptedException interruptedException) {
						// No problem. Just bypass.
					}
					success = false;
				}
			}
		}
		else
		{
			success = false;
		}

		if(!success)
		{
			String[] strings = new String[1];
			strings[0] = Messages.ERROR_REDESCRIBE_FLAG_NOT_RESET;
			properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
			properties.put("RESULT_INFO", strings);        	
        }
        
        return success;
	}
	
	
	private void traceDescribe(String message) {
		Trace.traceInfo("** DESCRIBE: " + message); //$NON-NLS-1$
		
	}

    /**
     * Check to see if the message requires additional processing. If so then perform the processing.
     * This method is called from within the communication thread after processing queued messages.
     * @return True if the information exchange has completed, false if is should be put back on the notification list.
     */
    public boolean performNextStep() {
        boolean finished = true;

        if (super.performNextStep()) {

            assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps; //$NON-NLS-1$ //$NON-NLS-2$

            String requestType = request.getRequestType();
            if (requestType == "REQUEST_SUBSCRIPTION_MBCS_UPGRADE") {
                finished = doSubscriptionMBCSUpgrade();
            }
            else {
                assert false : "Unknown request type " + requestType; //$NON-NLS-1$
            }
        }
        else {
            // This step was delayed.
            finished = false; 
        }

        return finished;
    }
    
    /**
	 * To prevent a user from erroneously specifying milliseconds rather than minutes, the delay will be
	 * interpreted as milliseconds if the value is greater than 1440 (the number of minutes in 24 hours).
	 * Also, will verify that the delay is at least 30 seconds.
     * @param delay The value selected by the user.
	 * @return The delay in milliseconds.
	 */
	private int getDelayInMilliseconds(int delay)
	{
		// Values up to 1440 are taken as minutes: 5 becomes 300000 and 1440 becomes 86400000.
		// Larger values are taken as milliseconds. Anything at or below 30000, including 0 and
		// negatives, becomes 30000, so 1441 also becomes 30000.
		if (delay <= 1440)
		{
			// Give them the benefit of the doubt. They probably entered minutes.
			// It doesn't make sense to delay the equivalent of over a day anyway.   			
			delay = delay * 60000;
		}
		if (delay <= 30000)
		{
			delay = 30000;
		}
		
		return delay;    	
	}
	
    /**
     * Receives notification that the subscription changed status.
     * @param event The event that provides the state and status.
     */
    public void statusChanged(StatusChangeEvent event) {
        int status = event.getStatus();
        int state = event.getState();
        
        // Status 4 starts the describe and status 2 fails it. Completion counts only after
        // describing has begun, so earlier stable events are ignored.
        if (status == ModelConstants.SUBSCRIPTION_STATUS_DESCRIBE) {
        	describeState = DESCRIBING;
        }
        else if (status == ModelConstants.SUBSCRIPTION_STATUS_ERROR)
        {
        	describeState = DESCRIBE_ERROR;
        }
        else if(describeState == DESCRIBING)
        {
            // The source agent is looked up by sourceHandle, not dataStoreHandle.
            String sourceHandle = request.getProperties().getString("sourceHandle");
            Agent sourceAgent = broker.locateAgent(sourceHandle);
        	// Decide whether we're finished with the describe or not. If the capture
        	// status moves from Unload to Active/Stable then we're complete.
	        if ((status == ModelConstants.SUBSCRIPTION_STATUS_NORMAL && state == ModelConstants.SUBSCRIPTION_STATE_INACTIVE) ||
        		(sourceAgent != null && sourceAgent.isJavaV5() && status == ModelConstants.SUBSCRIPTION_STATUS_NORMAL && state == ModelConstants.SUBSCRIPTION_STATE_ENDING)) {
        		// The subscription was successfully (re)described and can proceed.
	        	describeState = DESCRIBE_COMPLETE;
	        }
        }
    }

}
