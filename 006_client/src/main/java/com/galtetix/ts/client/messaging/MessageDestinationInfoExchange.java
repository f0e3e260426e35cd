/*
 * Manages the JMS message destinations of a named connection on an agent: listing them, creating
 * or updating one, verifying one, renaming one and deleting several. Every request runs one query
 * over three performNextStep calls. Step 0 builds the query in exchanges slot 0, step 1 fills it
 * from the request's property map and enqueues it, and step 2 checks the reply and ends the
 * request. Only the list request copies reply data back into the property map; the others rely on
 * checkResult alone. The step counter, numSteps and exchanges are inherited and shared across
 * these calls.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3110;
import com.galtetix.ea.api.messaging.Query_3111;
import com.galtetix.ea.api.messaging.Query_3112;
import com.galtetix.ea.api.messaging.Query_3133;
import com.galtetix.ea.api.messaging.Query_3135;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * InfoExchange for handling requests to manage JMS message destinations.
 */
public class MessageDestinationInfoExchange extends InfoExchange
{
    public MessageDestinationInfoExchange(MessageBroker broker, Request request)
    {
        super(broker, request);
    }

	/**
	 * Performs Delete Message Destination request.
	 *
	 * @return true if request has been executed.
	 */
	private boolean doDeleteMessageDestination()
	{
		boolean done = false;

		// Setup only; numSteps counts the send step and the reply step that follow.
		if(step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3112(dummyDataSource));

			numSteps = 2;
		}
		else if(step == 1)
		{
			// issue Delete_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
	        query.setAgentID(hackAgentId);

	        // Add message version
	        query.setInt("msgFormatVersion",MSG_FORMAT_VERSION);

			// Get parameters from the PropertyMap
			PropertyMap requestProperties = request.getProperties();			
			// The cast means a non-String value under jmsConnectionName throws ClassCastException.
			String connName = (String) requestProperties.get("jmsConnectionName");			
			query.setString("connName",connName);

			// Add list of destinations
			String[] destNames = (String[]) requestProperties.get("messageDestinationNameList");
			// messageDestinationNameList must be a non-null String array, since null throws
			// NullPointerException at length. An empty array sends the query with no queueName
			// entries.
			for(int i=0; i < destNames.length; ++i)
			{
				// Each name is appended as a repeated queueName field, so one query carries every
				// listed destination.
				query.addString("queueName",destNames[i]);
			}
			
			enqueue(messageExchange);
		}
		else if(step == 2)
		{
			// Get result of Delete_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// The return value of checkResult is ignored, and the request ends after one reply
			// either way.
			checkResult(query);
			done = true;
		}

		step++;

		return done;
	}

    /**
     * Performs Get Message Destination request.
     *
     * @return true if request has been executed.
     */
    private boolean doGetMessageDestinationsInfo()
    {
        boolean done = false;

        // Setup only; step 1 fills the query and step 2 reads the reply.
        if(step == 0)
        {
    		exchanges = new MessageExchange[1];
    		exchanges[0] = new MessageExchange(this);
            exchanges[0].setQuery(new Query_3110(dummyDataSource));
            
            numSteps = 2;
        }
        else if(step == 1)
        {
            // Issue Query_3110	
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            query.setAgentID(hackAgentId);

	        // Add message version
	        query.setInt("msgFormatVersion",MSG_FORMAT_VERSION);
	        
            // Get parameters from the PropertyMap
            PropertyMap requestProperties = request.getProperties();
            // The cast means a non-String value under jmsConnectionName throws ClassCastException.
            String connName = (String) requestProperties.get("jmsConnectionName");
            query.setString("connName",connName);
            
            // Empty queue name means to return info for all queues
            query.setString("queueName","");	
            
            enqueue(messageExchange);
        }
        else if(step == 2)
        {
            // Get result of Query_3110
            MessageExchange messageExchange = exchanges[0];
            AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
            
            PropertyMap requestProperties = request.getProperties();
            
            // On a failed check, messageDestinationsList is not set at all, unlike the empty array
            // written when DataNotFoundException is caught.
            if(checkResult(query))
            {
                Result result = query.getResult(); 
                
                try
                {
	                PropertyMap[] connList;
	                // If getContexts or any field lookup in this block throws
	                // DataNotFoundException, the partly built list is dropped. An empty array is
	                // stored in its place.
	                Context[] contexts = result.getContexts("queue");
	                connList = new PropertyMap[contexts.length];
	                for (int i = 0; i < contexts.length; i++)
	                {
	                    connList[i] = new PropertyMap();
	                    connList[i].put("messageDestinationName", 
	                                    contexts[i].getString("queueName"));
	                    connList[i].put("messageDestinationDescription", 
	                                    contexts[i].getString("queueDescription"));
	                    connList[i].put("messageDestinationRequestDestination", 
	                                    contexts[i].getString("jmsDestQueue"));
	                    connList[i].put("jmsDestinationType", 
	                                    contexts[i].getString("jmsType"));
	                    // Persistent and transacted modes are stored as Byte objects. The set
	                    // request reads these two keys back with getByte.
	                    connList[i].put("messageDestinationPersistentMode", 
	                                    new Byte(contexts[i].getByte("persistentMode")));
	                    connList[i].put("messageDestinationTransactedMode", 
	                                    new Byte(contexts[i].getByte("transactedMode")));
	                }
	                requestProperties.put("messageDestinationsList",connList);
                }
                catch (DataNotFoundException ex)
                {
	                PropertyMap[] connList = new PropertyMap[0];
	                requestProperties.put("messageDestinationsList",connList);
                }
            }
            
            done = true;
        }

        step++;

        return done;
    }

	/**
	 * Performs Verify Message Destination request.
	 *
	 * @return true if request has been executed.
	 */
	private boolean doVerifyMessageDestianation()
	{
		boolean done = false;

		// Setup only; the verify query is filled at step 1.
		if(step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3133(dummyDataSource));

			numSteps = 2;
		}
		else if(step == 1)
		{
			// issue Verify_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
	        query.setAgentID(hackAgentId);

			// Get parameters from the PropertyMap
			PropertyMap requestProperties = request.getProperties();
			// All four fields are sent unchanged. They go as top-level query fields, whereas the
			// set request places the same values inside a queue context.
			query.setString("connName",requestProperties.getString("jmsConnectionName"));
			query.setString("queueName",requestProperties.getString("messageDestinationName"));
			query.setString("queueDescription",requestProperties.getString("messageDestinationDescription"));
			query.setString("jmsDestQueue",requestProperties.getString("messageDestinationRequestDestination"));
            
			enqueue(messageExchange);
		}
		else if(step == 2)
		{
			// Get result of Verify_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// Only the check outcome matters; nothing is copied back into the property map.
			checkResult(query);
			done = true;
		}

		step++;

		return done;
	}

	/**
	 * Performs Rename Message Destination request.
	 *
	 * @return true if request has been executed.
	 */
	private boolean doRenameMessageDestination()
	{
		boolean done = false;

		// Setup only; the rename query is filled at step 1.
		if(step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3135(dummyDataSource));

			numSteps = 2;
		}
		else if(step == 1)
		{
			// Issue Rename_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
	        query.setAgentID(hackAgentId);

			// Get parameters from the PropertyMap
			PropertyMap requestProperties = request.getProperties();
			String connName = (String) requestProperties.get("jmsConnectionName");			
			query.setString("connName",connName);

			// The old and new names are sent as queueName and queueNewName under the same
			// connection.
			String destName = (String) requestProperties.get("messageDestinationName");			
			query.setString("queueName",destName);
			String destNewName = (String) requestProperties.get("messageDestinationNewName");			
			query.setString("queueNewName",destNewName);
			
			enqueue(messageExchange);
		}
		else if(step == 2)
		{
			// Get result of Rename_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// The reply is only checked, and the request ends whatever the outcome.
			checkResult(query);
			done = true;
		}

		step++;

		return done;
	}

	/**
	 * Performs Set Message Destination request.
	 *
	 * @return true if request has been executed.
	 */
	private boolean doSetMessageDestination()
	{
		boolean done = false;

		// Setup only; the set query is filled at step 1.
		if(step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3111(dummyDataSource));

			numSteps = 2;
		}
		else if(step == 1)
		{
			// issue Set_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
	        query.setAgentID(hackAgentId);

	        // Add message version
	        query.setInt("msgFormatVersion",MSG_FORMAT_VERSION);

			// The destination's settings go into one DefaultContext attached under queue, not into
			// top-level query fields.
			DefaultContext context = new DefaultContext();
			// Get parameters from the PropertyMap
			PropertyMap requestProperties = request.getProperties();			
			String connName = (String) requestProperties.get("jmsConnectionName");			
			query.setString("connName",connName);
			
			String destName = (String) requestProperties.get("messageDestinationName");			
			String destDesc = (String) requestProperties.get("messageDestinationDescription");			
			String requestDest = (String) requestProperties.get("messageDestinationRequestDestination");			

			// This information comes from the user parameters
			context.setString("queueName",destName);
			context.setString("queueDescription",destDesc);
			context.setString("jmsDestQueue",requestDest);

			// Fixed values
			context.setString("jmsReplyQueue","");
			context.setString("jmsType","");
			// Priority 4 and TTL 0 are sent for every destination, whatever the request contains.
			context.setInt("jmsPriority",4);
			context.setInt("jmsTTL",0);
			// Unlike the fixed values, both mode bytes come from the request, in the same byte
			// form the list request stores.
			byte value = requestProperties.getByte("messageDestinationPersistentMode");
			context.setByte("persistentMode", value);
			value = requestProperties.getByte("messageDestinationTransactedMode");
			context.setByte("transactedMode", value);
			// A single queue context is attached, so each set request describes exactly one
			// destination.
			query.addContext("queue",context);
			
			enqueue(messageExchange);
		}
		else if(step == 2)
		{
			// Get result of Set_Message_Destination
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			// The return value of checkResult is ignored, and the request ends after one reply.
			checkResult(query);
			done = true;
		}

		step++;

		return done;
	}

    @Override
    public boolean performNextStep()
    {
        boolean done = true;

        // When the base step check returns false, no handler runs and false is returned.
        if(super.performNextStep())
        {
            assert step <= numSteps : "too many steps "+step+" >= "+numSteps;

            String requestType = request.getRequestType();
            // With the literal on the left, a null request type falls through to the unknown-type
            // branch instead of throwing. With assertions disabled, that branch leaves done true
            // and the request ends.
            if ("REQUEST_SET_MESSAGE_DESTINATION".equals(requestType))
            {
                done = this.doSetMessageDestination();
            }
            else if("REQUEST_RENAME_MESSAGE_DESTINATION".equals(requestType))
            {
                done = this.doRenameMessageDestination();
            }
            else if("REQUEST_VERIFY_MESSAGE_DESTINATION".equals(requestType))
            {
                done = this.doVerifyMessageDestianation();
            }
            else if("REQUEST_GET_MESSAGE_DESTINATIONS".equals(requestType))
            {
            	done = this.doGetMessageDestinationsInfo();
            }
            else if("REQUEST_DELETE_MESSAGE_DESTINATION".equals(requestType))
            {
            	done = this.doDeleteMessageDestination();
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
