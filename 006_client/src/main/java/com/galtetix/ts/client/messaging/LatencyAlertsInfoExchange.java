/*
 * Answers requests to read or change the latency alert settings of one source, as a step machine
 * driven by repeated performNextStep calls. Each call runs the branch for the inherited step
 * counter, then increments it, and returns true once the request is finished. The exchanges array
 * and numSteps set at step 0 carry state between calls. A get first confirms the source id is
 * allowed, from either a caller-supplied target list or the agent's publication list, and only
 * then queries the alert settings. A set sends the values from the request properties in one
 * query, and results and failures are written back into the request's property map.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3001;
import com.galtetix.ea.api.messaging.Query_3043;
import com.galtetix.ea.api.messaging.Query_3044;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

/**
 * InfoExchange for handling latency alerts requests.
 */
public class LatencyAlertsInfoExchange extends InfoExchange
{
    public LatencyAlertsInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);
    }

    /**
     * Performs Get Latency Alerts Settings request.
     *
     * @return true if request has been executed.
     */
    private boolean doGetLatencyAlerts()
    {
        // for processing target list
        PropertyMap requestProperties = null;
        boolean done = false;

        // Step 0 only prepares both queries and sends nothing. Later steps find the publication
        // query in slot 0 and the alert query in slot 1 by these positions.
        if(step == 0)
        {
            exchanges = new  MessageExchange[2];
            
            // get publications
            exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3001(dummyDataSource));
            
            // get latency alert
            exchanges[1] = new MessageExchange(this);
            exchanges[1].setQuery(new Query_3043(dummyDataSource));

            // The three working steps are: send the publication query, check the source and send
            // the alert query, then read the alert reply.
            numSteps = 3;
            
            // This is the case when caller already built the list of target DataStores
            requestProperties = request.getProperties();
            Object list = requestProperties.get("dataStoreSystemIdList");

            // Skip the publication query and go straight to result processing
            if(list != null)
            {
                // Because of the increment at the end, setting step to 1 here makes the next call
                // run step 2. With a supplied list, the publication query is therefore never sent.
                step = 1;
            }
        }
        else if(step == 1)
        {
            // issue publication list query
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);
	
            // Enable temporal table and availability support according to the
            // agent's capabilities.
            Agent agent = broker.locateAgent(request);
            AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
            // Temporal table support is requested only when this feature value is exactly 1.
            int feature = capabilities.getFeatureIntValue(1,30);	// Temporal Only Table 
            if ( (query instanceof Query_3001) && feature == 1)
            {
                ((Query_3001) query).setTemporalTablesSupported(true);
            }

            // Availability support is requested when either of the two feature values is exactly
            // 1.
            feature = capabilities.getFeatureIntValue(1,38);
            int feature2 = capabilities.getFeatureIntValue(1,39); // Availability Stat.
            if( ( query instanceof Query_3001) &&	(feature==1 || feature2==1) )
            {
                ((Query_3001) query).setAvailabilitySupported(true);
            }
		
            // Once enqueued, the publication reply is examined on the following call, at step 2.
            enqueue(messageExchange);
        }
        else if (step == 2)
        {
            // get data source list
            requestProperties = request.getProperties();
            String sourceId = requestProperties.getString("sourceId");
            PropertyMap[] list =
                (PropertyMap[]) requestProperties.get("dataStoreSystemIdList");

            // found decides the outcome: true sends the alert query, and false ends the request
            // with a failure status.
            boolean found = false;
            if (list != null)
            {
                // Matching against the supplied list ignores case, so a sourceId of "SRC1" matches
                // an entry "src1". A null sourceId never matches, because equalsIgnoreCase(null)
                // is false.
                for (int i = 0; i < list.length; ++i)
                {
                    // list contains target with specified sourceId
                    String listSourceId = list[i].getString("sourceId");
                    if ((listSourceId != null)
                        && (listSourceId.equalsIgnoreCase(sourceId)))
                    {
                        found = true;
                        break;
                    }
                }
            }
            else
            {
                // No list was given: look for the source id among the agent's publications
                MessageExchange messageExchange = exchanges[0];
                AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
                
                // If the publication reply does not check out, found stays false and the request
                // ends as not allowed.
                if (checkResult(query))
                {
                    Result result = query.getResult(); 
                    requestProperties = request.getProperties();
                    Context[] contexts = result.getContexts("publication", null);

                    if (contexts != null)
                    {
                        // This comparison is case-sensitive, unlike the list match above. The loop
                        // does not stop early, and any matching publisherID sets found.
                        for (int i = 0; i < contexts.length; i++)
                        {
                            String id = contexts[i].getString("publisherID", null);
                            if (id != null && id.equals(sourceId))
                            {
                                found = true;
                            }
                        }
                    }
                }
            }
			
            if(found)
            {
                // The alert query is sent through slot 1 for the matched source id, and its reply
                // is read at step 3.
                MessageExchange messageExchange = exchanges[1];
                AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
                query.setAgentID(hackAgentId);
                query.setString("publicationID", sourceId);
                enqueue(messageExchange);
            }
            else
            {
                // Failure is reported through the property map rather than an exception, and done
                // ends the request before step 3.
                requestProperties.put(
                    "RESULT_STATUS", ModelConstants.RESULT_FAILED);
                requestProperties.put(
                    "RESULT_INFO",
                    new String[] { Messages.LATENCY_ALERTS_OPTION_NOT_ALLOWED });
                done = true;
            }

			
        }
        else if (step == 3)
        {
            // get result of latency alert query
            MessageExchange messageExchange = exchanges[1];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // Step 3 ends the request whatever checkResult returns. On a failed check, no settings
            // are written.
            if (checkResult(query))
            {
                Result result = query.getResult(); 

                // build response for model
                requestProperties = request.getProperties();


                Context[] contexts = result.getContexts("LatencyAlert", null);

			
                // Only the first LatencyAlert context is read.
                if( contexts != null )
                {
                    // Get enable flag
                    byte byteValue = contexts[0].getByte("enabled", (byte)0);
                    Boolean enabled = Boolean.FALSE;
                    // The flag is a signed byte: 1 gives TRUE, while 0, a missing field (default
                    // 0) or any negative value gives FALSE.
                    if(byteValue > 0) enabled = Boolean.TRUE;
                    requestProperties.put("latencyAlertsEnabled", enabled);

                    // Get problem threshold
                    int value = contexts[0].getInt("LatencyProblemThreshold",0);
                    // Both thresholds default to 0 when the reply omits them.
                    requestProperties.put("latencyThresholdProblem", new Integer(value));

                    // Get warning threshold
                    value = contexts[0].getInt("LatencyWarningThreshold",0);
                    requestProperties.put("latencyThresholdWarning", new Integer(value));
                }
            }
            done = true;
        }
        
        step++;

        return done;
    }


    /**
     * Performs Set Latency Alerts Settings request.
     *
     * @return true if request has been executed.
     */
    private boolean doSetLatencyAlerts()
    {
        boolean done = false;

        // Step 0 only builds the single update query. Step 1 fills and sends it, and step 2 reads
        // the reply.
        if(step == 0)
        {
            exchanges = new  MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3044(dummyDataSource));
			
	        numSteps = 2;
        }
        else if(step == 1)
        {
            // issue set latency alert query
            MessageExchange messageExchange = exchanges[0];
            PropertyMap requestProperties = request.getProperties();
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
   
            query.setAgentID(hackAgentId);

            String sourceId = requestProperties.getString("sourceId");
            query.setString("publicationID", sourceId);

            // Set enabled
            byte byteValue = 0;
            // The Boolean property becomes a byte in the query: true sends 1 and false sends 0.
            boolean enabled = requestProperties.getBoolean("latencyAlertsEnabled");
            if(enabled) byteValue = 1;
            query.setByte("enabled", byteValue);

            // set problem threshold
            int value = requestProperties.getInt("latencyThresholdProblem");
            // Both thresholds are copied unchanged from the request properties. No range or
            // ordering between them is checked here.
            query.setInt("LatencyProblemThreshold", value);

            // set warning threshold
            value = requestProperties.getInt("latencyThresholdWarning");
            query.setInt("LatencyWarningThreshold", value);

            enqueue(messageExchange);
            
        }
        else if (step == 2)
        {
            // get result of set latency alert query
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            // The return value of checkResult is not used, and the request ends either way.
            checkResult(query);
	
            done = true;
        }

        step++;

        return done;
    }


    /**
     * Performs next step of corresponding request.
     *
     * Overrides the default implementation.
     *
     * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
     */
    @Override
    public boolean performNextStep()
    {
        boolean done = true;

        // When the base step check returns false, no handler runs and false is returned, so the
        // request stays unfinished.
        if(super.performNextStep())
        {
            assert step <= numSteps : "too many steps "+step+" >= "+numSteps;

            String requestType = request.getRequestType();
            // The handler is chosen by request type. An unrecognized type trips the assertion when
            // assertions are enabled; otherwise done stays true and the request ends.
            if (requestType == "REQUEST_GET_LATENCY_ALERTS_SETTINGS")
            {
                done = this.doGetLatencyAlerts();
            }
            else if (requestType == "REQUEST_SET_LATENCY_ALERTS_SETTINGS")
            {
                done = this.doSetLatencyAlerts();
            }
            else
            {
                assert false : "Unknown request type "+requestType;
            }
        }
        else
        {
            done = false;
        }

        return done;
    }
}
