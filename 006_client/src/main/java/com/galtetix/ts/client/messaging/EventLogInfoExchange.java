/*
 * Runs each event-log request as a small step machine: performNextStep picks a handler from the
 * request type, and each handler follows the shared step counter. In step 0 it builds one
 * MessageExchange with the matching query. In step 1 it fills that query from the request's
 * PropertyMap and enqueues it. In step 2 it checks the result. Handlers that fetch events turn the
 * reply's logEvent contexts into PropertyMap rows through unloadEvents and store them back in the
 * request under eventLogList. Two fields carry state from the parameter step to unloading: the
 * platform choice made for the EA message query, and the subscription name used as a fallback
 * label for returned events.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1014;
import com.galtetix.ea.api.messaging.Query_1015;
import com.galtetix.ea.api.messaging.Query_1025;
import com.galtetix.ea.api.messaging.Query_1040;
import com.galtetix.ea.api.messaging.Query_1041;
import com.galtetix.ea.api.messaging.Query_1042;
import com.galtetix.ea.api.messaging.Query_1057;
import com.galtetix.ts.client.messaging.common.DateUtilities;
import com.galtetix.ts.client.model.ModelEnums;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class implements the information exchanges that deal with 
 * the event log.
 */
public class EventLogInfoExchange extends InfoExchange
{
	/**
	 * Sent as the subscription name by both EA handlers when eventLogAgentType is 4 or 8, in place
	 * of the requested name.
	 */
	public static final String GENERAL = "*General";

    /**
     * Sent as logTime by doClearEventMessagesEA when the request has no clearEventsBefore value,
     * paired with the date built by getDateString.
     */
    private static final String TIME_FOR_DELETING_ALL_MESSAGES = "000000"; //$NON-NLS-1$
	
	/** The following flag is set when dealing with an AS400 subscription. */
	private boolean isAS400 = false;
	
	/** The server might report just a general subscription,
	 *  while the client deals with the actual subscription name.
	 *  This variable deals with the discrepancy. */
	private String subscriptionName;
	
	/**
	 * Constructor.
	 * @param broker - The message broker.
	 * @param request - The request handled by this exchange.
	 */
	public EventLogInfoExchange(final MessageBroker broker, final Request request)
	{
		super(broker, request);
	}

    /**
     * This is the representation of the CMD_LOG_MSG_REQUEST_LOG_CLIENT_EVENT query.
     */
    private boolean doLogClientEvent()
	{
        // Sends one client event to the log. Step 1 copies the origin type, subscription name, log
        // ID and each eventLogInfo string into the query; step 2 only checks the result and stores
        // nothing in the request.
        boolean finished = false;
		if (step == 0)
		{
			// Step 0 only prepares the exchange; numSteps = 2 is the bound the assert in
			// performNextStep checks, and the query is sent in step 1 and read in step 2.
			exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1057(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1)
		{
            final PropertyMap requestProperties = request.getProperties(); 
            
            final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
            query.setByte("logOrigin", requestProperties.getByte("eventObjectType")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("subscriptionName", requestProperties.getString("name")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("logEventID", requestProperties.getString("logID")); //$NON-NLS-1$ //$NON-NLS-2$
            
            // eventLogInfo must hold a String array: a missing entry makes parameters null and the
            // loop throws, while an empty array sends no logEventInfo values.
            final String[] parameters = (String[])requestProperties.get("eventLogInfo"); //$NON-NLS-1$
            for (int i=0; i<parameters.length; ++i)
            {
                query.addString("logEventInfo", parameters[i]); //$NON-NLS-1$
            }
            
            // The reply is read on the next call, in step 2, through the same exchanges[0].
            enqueue(messageExchange);
		}
		else if (step == 2)
		{			
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            // The exchange finishes whatever checkResult returns.
            checkResult(query);
			finished = true;
		}
		// Every branch falls through to this increment, so each call advances exactly one step.
		++step;
        return finished;
	}

    /**
     * This is the representation of the CMD_LOG_MSG_REQUEST_GET_EVENTS query.
     */
	private boolean doGetEvents()
	{
        // Fetches a range of events for one object and stores the rows, built by the improved
        // mapping of unloadEvents, under eventLogList.
        boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1040(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1)
		{
            final PropertyMap requestProperties = request.getProperties(); 
            
            final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
            
            final byte objectType = requestProperties.getByte("eventObjectType"); //$NON-NLS-1$
            query.setByte("ObjectType", objectType); //$NON-NLS-1$
            
            // Here eventLogAgentType is a role byte compared with DatastoreType.SOURCE, not the 1,
            // 2, 4, 8 codes that the EA handlers switch on.
            final byte agentType = requestProperties.getByte("eventLogAgentType"); //$NON-NLS-1$
            query.setByte("repRoleType", agentType); //$NON-NLS-1$
            
            // 63 sets all six bits (1, 2, 4, 8, 16 and 32) that unloadEvents tests when it
            // classifies each returned event.
            query.setByte("logMsgType", (byte)63); // Get all event types //$NON-NLS-1$
            
            final String subscription;
            // A source-side request names the subscription by name, and any other role uses
            // sourceId. The choice is also kept in subscriptionName so unloadEvents can label
            // events that come back without a name.
            if (agentType == ModelEnums.DatastoreType.SOURCE.getMessageValue())
            {
            	subscription = requestProperties.getString("name"); //$NON-NLS-1$
            }
            else
            {
            	subscription = requestProperties.getString("sourceId");  //$NON-NLS-1$
            }
            query.setString("subscriptionName", subscription); //$NON-NLS-1$
            subscriptionName = subscription;
            
            query.setString("logStartDate", requestProperties.getString("eventStartDate")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("logStartTime", requestProperties.getString("eventStartTime")); //$NON-NLS-1$ //$NON-NLS-2$
			// Start and end IDs are read as longs; dates and times are passed on as the strings
			// the request holds.
			query.setLong("logStartID", requestProperties.getLong("eventStartID")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("logEndDate", requestProperties.getString("eventEndDate")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("logEndTime", requestProperties.getString("eventEndTime"));  //$NON-NLS-1$//$NON-NLS-2$
			query.setLong("logEndID", requestProperties.getLong("eventEndID")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setInt("logEventNum", requestProperties.getInt("eventLogNumberEvents")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setByte("flag", requestProperties.getByte("eventFlag")); //$NON-NLS-1$ //$NON-NLS-2$
            
            enqueue(messageExchange);
		}
		else if (step == 2)
		{
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            final PropertyMap requestProperties = request.getProperties();
            
            // When checkResult fails, eventLogList is not written.
            if (checkResult(query))
            {
	            final Result result = query.getResult();

                // true selects the role and object-type mapping in unloadEvents and adds logID and
                // additional-content support to each row.
                final PropertyMap[] eventList = unloadEvents(result, true);
                
                requestProperties.put("eventLogList", eventList); //$NON-NLS-1$
            }
			finished = true;
		}
		++step;
        return finished;
	}

    /**
     * This is the representation of the CMD_LOG_MSG_REQUEST_GET_EVENT_DETAILS query.
     */
	private boolean doGetEventDetails()
	{
        // Fetches the details of one event identified by date, time and ID, and stores any extra
        // key/value content the reply carries under eventAdditionalContent.
        boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
            exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1041(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1)
		{
            final PropertyMap requestProperties = request.getProperties(); 
			
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
        
            final byte objectType = requestProperties.getByte("eventObjectType"); //$NON-NLS-1$
            query.setByte("ObjectType", objectType); //$NON-NLS-1$
            
            // This handler reads eventAgentType, unlike doGetEvents, which reads
            // eventLogAgentType.
            final byte datastoreType = requestProperties.getByte("eventAgentType"); //$NON-NLS-1$
            query.setByte("repRoleType", datastoreType); //$NON-NLS-1$
            
            // The name stays empty for object types other than SUBSCRIPTION and TABLE; for those
            // two, the datastore role picks name or sourceId as in doGetEvents.
            String subscription = ""; //$NON-NLS-1$
            if ((objectType == ModelEnums.EventObjectType.SUBSCRIPTION.getMessageValue()) 
                || (objectType == ModelEnums.EventObjectType.TABLE.getMessageValue()))
            {
	            if (datastoreType == ModelEnums.DatastoreType.SOURCE.getMessageValue())
	            {
	            	subscription = requestProperties.getString("name"); //$NON-NLS-1$
	            }
	            else
	            {
	            	subscription = requestProperties.getString("sourceId");  //$NON-NLS-1$
	            }
            }
            query.setString("subscriptionName", subscription); //$NON-NLS-1$
            
            // User and table names are always sent empty.
            query.setString("dbUserName", ""); //$NON-NLS-1$  //$NON-NLS-2$
            query.setString("dbTableName", ""); //$NON-NLS-1$ //$NON-NLS-2$
            
            query.setString("logDate", requestProperties.getString("eventDate")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setString("logTime", requestProperties.getString("eventTime")); //$NON-NLS-1$ //$NON-NLS-2$
			query.setLong("logID", requestProperties.getLong("eventID")); //$NON-NLS-1$ //$NON-NLS-2$
            
            enqueue(messageExchange);
		}
		else if (step == 2)
		{
            final MessageExchange messageExchange = exchanges[0];
            final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
            
            if (checkResult(query))
            {
				final PropertyMap requestProperties = request.getProperties();
	            final PropertyMap additionalInfo = new PropertyMap();
	
	            final Result result = query.getResult();
	            // eventAdditionalContent is written only when the reply carries
	            // additionalContentMap; if that context comes back null, the stored map is empty.
	            if (    (result != null)
		        	 && (result.hasData("additionalContentMap"))) //$NON-NLS-1$
	            {
		            final Context context = result.getContext("additionalContentMap", null); //$NON-NLS-1$
		            if (context != null)
		            {
	            		final Set set = context.getSingleStore().entrySet();
	
	            		// Keys and values are stored as strings: a non-String entry is converted
	            		// with toString, so an Integer key 5 becomes the string "5".
	            		for (Iterator iter = set.iterator(); iter.hasNext(); )
			            {
		                    final Map.Entry e = (Map.Entry)iter.next();
		                    final String key;
		                    if (e.getKey() instanceof String)
		                    {
		                    	key = (String)e.getKey(); 
		                    }
		                    else
		                    {
		                    	key = e.getKey().toString(); 
		                    }
		                    final String value;
	                        if (e.getValue() instanceof String)
	                        {
	                        	value = (String)e.getValue(); 
	                        }
	                        else
	                        {
	                        	value = e.getValue().toString(); 
	                        }
		                    additionalInfo.put(key, value);
			            }
		            }
		            requestProperties.put("eventAdditionalContent", additionalInfo); //$NON-NLS-1$
	            }
            }
			finished = true;
		}
		++step;
        return finished;
	}

	/**
	 * This is the representation of the CMD_LOG_MSG_REQUEST_CLEAR_EVENTS query.
	 */
	private boolean doClearEvents()
	{
		// Clears events for one object; eventFlag chooses between clearing everything and clearing
		// up to a given date and time.
		boolean finished = false;
		if (step == 0)
		{
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_1042(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1)
		{
			final PropertyMap requestProperties = request.getProperties(); 
			
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
			
			final byte objectType = requestProperties.getByte("eventObjectType"); //$NON-NLS-1$
			query.setByte("ObjectType", objectType); //$NON-NLS-1$
			
			final byte agentType = requestProperties.getByte("eventAgentType"); //$NON-NLS-1$
			query.setByte("repRoleType", agentType); //$NON-NLS-1$
			
			final String subscription;
			if (agentType == ModelEnums.DatastoreType.SOURCE.getMessageValue())
			{
				subscription = requestProperties.getString("name"); //$NON-NLS-1$
			}
			else
			{
				subscription = requestProperties.getString("sourceId");  //$NON-NLS-1$
			}
			query.setString("subscriptionName", subscription); //$NON-NLS-1$
			
			final byte flag = requestProperties.getByte("eventFlag"); //$NON-NLS-1$
			query.setByte("flag", flag); //$NON-NLS-1$
			
			final Context context;
			// Flag 0 sends no logEvent context. Flag 1 sends one holding eventDate, eventTime and
			// a logID of -1. Any other flag sends nothing.
			switch (flag)
			{
				case 0:
				{
					// Clear all events
					context = null;
					break;
				}
				case 1:
				{
					// Clear events before an event date
					context = new DefaultContext();
					
					context.setString("logDate", requestProperties.getString("eventDate")); //$NON-NLS-1$ //$NON-NLS-2$
					context.setString("logTime", requestProperties.getString("eventTime")); //$NON-NLS-1$ //$NON-NLS-2$
					context.setLong("logID", -1); //$NON-NLS-1$
					
					break;
				}
				default:
				{
					// The exchange ends at step 1 without enqueuing the query. Because the return
					// skips the shared increment at the end, step is advanced here.
					System.out.println("Support for other clear event flags is not implemented."); //$NON-NLS-1$
					++step;
					return true;
				}
			}
			if (context != null)
			{
				query.setContext("logEvent", context); //$NON-NLS-1$
			}
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			// The result is only checked; nothing is stored in the request.
			checkResult(query);
			finished = true;
		}
		++step;
		return finished;
	}

	/**
	 * This is the representation of the CMD_LOG_MSG_REQUEST_GET_EVENT_MESSAGES_EA query.
	 */
	private boolean doGetEventMessagesEA()
	{
		// Fetches a page of event messages for a subscription. Unlike the other handlers, it
		// chooses its query in step 0 from the agent's platform.
		boolean finished = false;
	    if (step == 0)
		{
			exchanges = new MessageExchange[1];
			
			exchanges[0] = new MessageExchange(this);
			
			final PropertyMap requestProperties = request.getProperties(); 
			final String datastoreHandle = requestProperties.getString("dataStoreHandle"); //$NON-NLS-1$
			
			// The agent is found from dataStoreHandle. The AS400 branch also sets isAS400, which
			// makes unloadEvents add the AS400 fields to every row; nothing in this class sets the
			// flag back to false.
			final Agent agent = broker.locateAgent(datastoreHandle);
			final int platformId = agent.getPlatformId();
			
			if (platformId == Agent.OS_AS400_ID)
			{
				// Select the AS400 version
				exchanges[0].setQuery(new Query_1025(dummyDataSource));
				isAS400 = true;
			}
			else
			{
				// Select the non-AS400 version (generic case)
				exchanges[0].setQuery(new Query_1014(dummyDataSource));
			}
			numSteps = 2;
		}
		else if (step == 1)
		{
			final PropertyMap requestProperties = request.getProperties();
			
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
				
			// 'subscriptionName' parameter hidden in 'name' param.
			subscriptionName = requestProperties.getString("name"); //$NON-NLS-1$
			// The field is set before any GENERAL override below, so unloadEvents labels nameless
			// events with the requested name rather than with GENERAL.
			query.setString("subscriptionName", subscriptionName); //$NON-NLS-1$
				
			final int messageType = requestProperties.getInt("eventLogRequestMessageType"); //$NON-NLS-1$
			final byte logMsgType;
			// Each listed case maps a value to itself and the default narrows the int to a byte,
			// so logMsgType always equals (byte)messageType: 63 stays 63, while 256 becomes 0.
			switch (messageType)
			{
				case 1:
				{
					logMsgType = 1;
					break;
				}
				case 2:
				{
					logMsgType = 2;
					break;
				}
				case 4:
				{
					logMsgType = 4;
					break;					
				}
				case 8:
				{
					logMsgType = 8;
					break;					
				}
				case 16:
				{
					logMsgType = 16;
					break;					
				}
				case 32:
				{
					logMsgType = 32;
					break;					
				}
				default:
				{
					logMsgType = (byte)messageType;
				}
			}
			query.setByte("logMsgType", logMsgType); //$NON-NLS-1$
				
			// These paging values, and the flag below, are also copied onto the first returned row
			// by unloadEvents.
			final int numEvents = requestProperties.getInt("eventLogNumberEvents"); //$NON-NLS-1$
			query.setInt("logEventNum", numEvents); //$NON-NLS-1$
				
			final int startingRow = requestProperties.getInt("eventLogStartingRow"); //$NON-NLS-1$
			query.setInt("logStartRow", startingRow); //$NON-NLS-1$
				
			final byte offsetFlag = requestProperties.getByte("eventLogFlag"); //$NON-NLS-1$
			query.setByte("flag", offsetFlag); //$NON-NLS-1$
				
			final int agentType = requestProperties.getInt("eventLogAgentType"); //$NON-NLS-1$
			// Codes 1 and 2 send roles 0 and 1 with the requested name; 4 and 8 send the same
			// roles with GENERAL instead; any other code leaves repRoleType unset. These are the
			// same codes that unloadEvents derives in improved mode.
			switch (agentType)
			{
				case 1:
				{
					query.setByte("repRoleType", (byte)0); //$NON-NLS-1$
					// Do not re-adjust the subscription name here
					break;
				}
				case 2:
				{
					query.setByte("repRoleType", (byte)1); //$NON-NLS-1$
					// Do not re-adjust the subscription name here
					break;
				}
				case 4:
				{
					// in this case there is no source subscription name
					// So a general subscription name is used:
					query.setByte("repRoleType", (byte)0); //$NON-NLS-1$
					query.setString("subscriptionName", GENERAL); //$NON-NLS-1$
					break;
				}
				case 8:
				{
					// in this case there is no source subscription name
					// So a general subscription name is used:
					query.setByte("repRoleType", (byte)1); //$NON-NLS-1$
					query.setString("subscriptionName", GENERAL); //$NON-NLS-1$
					break;
				}
			}
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
				
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			final PropertyMap requestProperties = request.getProperties();
				
			// If there is a failure, the list will be null.
			if (checkResult(query))
			{
				final Result result = query.getResult();
				// false keeps the request's name and eventLogAgentType on each row and adds the
				// request message type to the first row.
				final PropertyMap[] eventList = unloadEvents(result, false);
			
				requestProperties.put("eventLogList", eventList); //$NON-NLS-1$
			}
			finished = true;
		}
		++step;
		return finished;
	}

	/**
	 * Builds one PropertyMap per logEvent context in the reply, combining the event's own fields
	 * with values from the request. It returns an empty array, never null, when the reply has no
	 * contexts. With improvedHandling, the agent type and name come from the request's role and
	 * object type, and logID and additional-content support are added; without it, the request's
	 * name and agent type are copied as they are.
	 */
	private PropertyMap[] unloadEvents(final Result result, final boolean improvedHandling)
	{
		PropertyMap[] list = null;
		final PropertyMap properties = request.getProperties();
		final Context[] contexts = result.getContexts("logEvent", null); //$NON-NLS-1$
		if (contexts != null)
		{
            list = new PropertyMap[contexts.length];
            for (int i=0; i<contexts.length; ++i)
            {
                list[i] = new PropertyMap();
                String date = contexts[i].getString("logDate", null); //$NON-NLS-1$
                String time = contexts[i].getString("logTime", null); //$NON-NLS-1$
                // Date and time are joined before parsing; Java string concatenation turns a
                // missing part into the text "null".
                list[i].put("eventLogDate", DateUtilities.dateTimeStringToDate(date + time)); //$NON-NLS-1$
                
                Object property = properties.get("dataStoreHandle"); //$NON-NLS-1$
                list[i].put("dataStoreHandle", property); //$NON-NLS-1$            	
                
                if (improvedHandling == true)
                {
                	// Map the source/target role and the object type
                	// to the event log agent type.
                    int eventLogAgentType = 0;
                	// Both keys are cast to Byte, so the request must store them as Byte values; a
                	// missing entry fails when intValue is called.
                	Byte sourceTarget = (Byte)properties.get("eventLogAgentType");  //$NON-NLS-1$
                	Byte objectType = (Byte)properties.get("eventObjectType");   //$NON-NLS-1$
                	
                	// Role 0 is the source side. Source with object type 1, 2 or 4 gives 4, 16 or
                	// 1; target with object type 1 or 4 gives 8 or 2; any other pair leaves 0 (for
                	// example target with object type 2).
                	if (sourceTarget.intValue() == 0)
                	{
                		switch (objectType.intValue())
                		{
                			case 1: {eventLogAgentType = 4; break;}
                			case 2: {eventLogAgentType = 16; break;}
                			case 4: {eventLogAgentType = 1; break;}
                		}
                		list[i].put("name", properties.get("name")); //$NON-NLS-1$ //$NON-NLS-2$
                	}
                	else // Target
                	{
                		switch (objectType.intValue())
                		{
                			case 1: {eventLogAgentType = 8; break;}
                			case 4: {eventLogAgentType = 2; break;}
                		}
                		list[i].put("name", properties.get("sourceId")); //$NON-NLS-1$ //$NON-NLS-2$
                	}
                	
                    list[i].put("eventLogAgentType", eventLogAgentType); //$NON-NLS-1$
                    
                    // An event without logID gets -1.
                    final long logID = contexts[i].getLong("logID", -1); //$NON-NLS-1$
                    list[i].put("logID", logID); //$NON-NLS-1$
                }
                else
                {
	                list[i].put("name", properties.get("name")); //$NON-NLS-1$ //$NON-NLS-2$
	                list[i].put("eventLogAgentType", properties.get("eventLogAgentType")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                // The lowest set bit decides the type. For 6, bit 2 is tested before bit 4, so
                // theType is 2. A byte with none of the six low bits set, such as 64, gives 0.
                final byte eventType = contexts[i].getByte("logMsgType", (byte)0); //$NON-NLS-1$
                final int theType;
                if ((eventType & 1) != 0)
                {
                	theType = 1;
                }
                else if ((eventType & 2) != 0)
                {
                	theType = 2;
                }
                else if ((eventType & 4) != 0)
                {
                	theType = 4;
                }
                else if ((eventType & 8) != 0)
                {
                	theType = 8;
                }
                else if ((eventType & 0x10) != 0)
                {
                	theType = 16;
                }
                else if ((eventType & 0x20) != 0)
                {
                	theType = 32;
                }
                else
                {
                	theType = 0; // Pick a default value.
                }
                list[i].put("eventLogMessageType", new Integer(theType)); //$NON-NLS-1$
                // A missing logEventID becomes 0.
                list[i].put("eventLogEventId", new Integer(contexts[i].getInt("logEventID", 0))); //$NON-NLS-1$ //$NON-NLS-2$
                
                list[i].put("eventLogInfo", contexts[i].getString("logEventInfo", null)); //$NON-NLS-1$ //$NON-NLS-2$
                String subName = contexts[i].getString("subscriptionName", null); //$NON-NLS-1$
                // A null or empty event name falls back to the subscriptionName field, set in step
                // 1 of doGetEvents or the EA handlers.
                if ((subName == null) || (subName.length() == 0))
                {
                	// Fall back to the subscription name of the request
                	subName = subscriptionName;
                }
                list[i].put("eventLogSubscriptionName", subName); //$NON-NLS-1$
                String text = contexts[i].getString("logOrigin", null); //$NON-NLS-1$
                list[i].put("eventLogOriginator", text); //$NON-NLS-1$
                
                if (improvedHandling == true)
                {
                	// Defaults to 0 when the event has no logAdditionalContent; the byte is boxed
                	// to Byte.
                	final Byte additionalContentSupport = contexts[i].getByte("logAdditionalContent", (byte)0); //$NON-NLS-1$
                	list[i].put("eventAdditionalContentSupport", additionalContentSupport); //$NON-NLS-1$
                }
                
                // Only the AS400 branch of doGetEventMessagesEA sets this flag.
                if (isAS400)
                {
                	/* AS400Event */
                	int severity = contexts[i].getByte("logSeverity", (byte)0);            //$NON-NLS-1$
                	list[i].put("eventLogAS400EventSeverity", new Integer(severity)); //$NON-NLS-1$
                	
                	text = contexts[i].getString("logEventMoreInfo", null);                               //$NON-NLS-1$
                	list[i].put("eventLogAS400MoreInfo", text);           //$NON-NLS-1$
                	
                	text = contexts[i].getString("jobName", null);                                        //$NON-NLS-1$
                	list[i].put("eventLogAS400JobName", text);            //$NON-NLS-1$
                	
                	text = contexts[i].getString("userProfile", null);                                    //$NON-NLS-1$
                	list[i].put("eventLogAS400UserProfile", text);        //$NON-NLS-1$
                	
                	text = contexts[i].getString("jobNumber", null);                                      //$NON-NLS-1$
                	list[i].put("eventLogAS400JobNumber", text);          //$NON-NLS-1$
                	
                	int ccsid = contexts[i].getInt("logEventCCSID", 0);                                   //$NON-NLS-1$
                	list[i].put("eventLogAS400Ccsid", new Integer(ccsid));      //$NON-NLS-1$
                	
                	int replCcsid = contexts[i].getInt("logReplaceCCSID", 0);                             //$NON-NLS-1$
                	list[i].put("eventLogAS400ReplacementCcsid", new Integer(replCcsid)); //$NON-NLS-1$
                }
                
                // The first entry also carries the request parameters.
                if (i == 0)
                {
                	// Only the first row repeats the request parameters, so consumers read paging
                	// and flag values from list[0]; dataStoreHandle is already on every row and is
                	// written again here.
                	property = properties.get("dataStoreHandle"); //$NON-NLS-1$
                	list[i].put("dataStoreHandle", property); //$NON-NLS-1$
                	
                	if (!improvedHandling)
                	{
                		property = properties.get("eventLogRequestMessageType"); //$NON-NLS-1$
                		list[i].put("eventLogRequestMessageType", property); //$NON-NLS-1$
                	}
                	
                	property = properties.get("eventLogNumberEvents"); //$NON-NLS-1$
                	list[i].put("eventLogNumberEvents", property); //$NON-NLS-1$
                	
                	// A missing eventLogStartingRow is stored as 0, whereas a missing eventLogFlag
                	// is not stored at all.
                	property = properties.get("eventLogStartingRow"); //$NON-NLS-1$
                    if (property != null)
                    {
                    	list[i].put("eventLogStartingRow", property); //$NON-NLS-1$
                    }
                    else
                    {
                    	list[i].put("eventLogStartingRow", 0); //$NON-NLS-1$
                    }
                    
                	property = properties.get("eventFlag"); //$NON-NLS-1$
                	list[i].put("eventFlag", property); //$NON-NLS-1$
                	
                	property = properties.get("eventLogFlag"); //$NON-NLS-1$
                    if (property != null)
                    {
                    	list[i].put("eventLogFlag", property); //$NON-NLS-1$
                    }
                	
                    if (!improvedHandling)
                    {
	                	property = properties.get("eventLogAgentType"); //$NON-NLS-1$
	                	list[i].put("eventLogAgentType", property); //$NON-NLS-1$
                    }
                	
                    // Fall back to the requested name if none was set.
                    if (list[i].getString("name") == null) //$NON-NLS-1$
                    {
                    	// Both branches above already set name, so this only applies when that
                    	// value was null; in improved handling, a target row whose request has no
                    	// sourceId then takes the request's name.
                    	property = properties.get("name"); //$NON-NLS-1$
                    	list[i].put("name", property); //$NON-NLS-1$
                    }
                }
            }
            return list;
		}
		
		// Nothing fetched...
		list = new PropertyMap[0];
		return list;
	}

	/**
	 * Clears EA event messages for a subscription up to a cut-off date and time. Without
	 * clearEventsBefore it uses next year's first day from getDateString and the fixed time
	 * constant. The role codes and the GENERAL override follow doGetEventMessagesEA.
	 */
	private boolean doClearEventMessagesEA()
	{
		boolean finished = false;
	    if (step == 0)
		{
			exchanges = new MessageExchange[1];
			
			exchanges[0] = new MessageExchange(this);
			
			// Unlike the EA get handler, the same query is used for every platform.
			exchanges[0].setQuery(new Query_1015(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1)
		{
			final PropertyMap requestProperties = request.getProperties();
			
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
			query.setAgentID(hackAgentId);
				
			// 'subscriptionName' parameter hidden in 'name' param.
			subscriptionName = requestProperties.getString("name"); //$NON-NLS-1$
			query.setString("subscriptionName", subscriptionName); //$NON-NLS-1$
			
			// 'clearEventsBefore' holds the date (first 8 characters) and the time (next 6 characters)
			if (requestProperties.getString("clearEventsBefore") != null) //$NON-NLS-1$
			{
				// clearEventsBefore must have at least 14 characters or substring throws:
				// characters 0 to 7 become logDate, 8 to 13 become logTime, and anything after is
				// dropped.
				query.setString("logDate",  //$NON-NLS-1$
						requestProperties.getString("clearEventsBefore"). //$NON-NLS-1$
						substring(0, 8));
				query.setString("logTime", //$NON-NLS-1$
						requestProperties.getString("clearEventsBefore"). //$NON-NLS-1$
						substring(8, 14));
			}
			else
			{
				// The date from getDateString is always after the current date.
				query.setString("logDate", getDateString()); //$NON-NLS-1$
				query.setString("logTime", TIME_FOR_DELETING_ALL_MESSAGES); //$NON-NLS-1$
			}
			
			final int agentType = requestProperties.getInt("eventLogAgentType"); //$NON-NLS-1$
			// Same code mapping as in doGetEventMessagesEA; the subscriptionName field keeps the
			// requested name even when GENERAL is sent.
			switch (agentType)
			{
				case 1:
				{
					query.setByte("repRoleType", (byte)0); //$NON-NLS-1$
					// Do not re-adjust the subscription name here
					break;
				}
				case 2:
				{
					query.setByte("repRoleType", (byte)1); //$NON-NLS-1$
					// Do not re-adjust the subscription name here
					break;
				}
				case 4:
				{
					// in this case there is no source subscription name
					// So a general subscription name is used:
					query.setByte("repRoleType", (byte)0); //$NON-NLS-1$
					query.setString("subscriptionName", GENERAL); //$NON-NLS-1$
					break;
				}
				case 8:
				{
					// in this case there is no source subscription name
					// So a general subscription name is used:
					query.setByte("repRoleType", (byte)1); //$NON-NLS-1$
					query.setString("subscriptionName", GENERAL); //$NON-NLS-1$
					break;
				}
			}
			enqueue(messageExchange);
		}
		else if (step == 2)
		{
			final MessageExchange messageExchange = exchanges[0];
			final AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			// The result is only checked; nothing is stored in the request.
			checkResult(query);
			finished = true;
		}
		++step;
		return finished;
	}
	
	/**
	 * Perform the next step of the exchange.
	 * @return a boolean value of true if the exchange is complete, false otherwise.
	 */
	@Override
	public boolean performNextStep()
	{
		boolean finished = true;
		// When super.performNextStep returns false, no handler runs, step is not advanced and
		// false is returned.
		if (super.performNextStep())
		{
			assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			
			final String requestType = request.getRequestType();
			// Request types are compared with ==, so a branch matches only when getRequestType
			// returns the same String instance as the literal, such as another compile-time
			// constant; an equal string built at run time matches none.
			if (requestType == "REQUEST_GET_EVENTS") //$NON-NLS-1$
			{
				finished = doGetEvents();
			}
			else if (requestType == "REQUEST_LOG_CLIENT_EVENT") //$NON-NLS-1$
			{
				finished = doLogClientEvent();
			}
			else if (requestType == "REQUEST_GET_EVENT_DETAILS") //$NON-NLS-1$
			{
				finished = doGetEventDetails();
			}
			else if (requestType == "REQUEST_CLEAR_EVENTS") //$NON-NLS-1$
			{
				finished = doClearEvents();
			}
			else if (requestType == "REQUEST_GET_EVENT_MESSAGES_EA") //$NON-NLS-1$
			{
				finished = doGetEventMessagesEA();
			}
			else if (requestType == "REQUEST_CLEAR_EVENT_MESSAGES_EA") //$NON-NLS-1$
			{
				finished = doClearEventMessagesEA();
			}
			else
			{
				// With assertions disabled, an unknown type falls through with finished still
				// true, which ends the exchange.
				assert(false) : "Unknown request type " + requestType; //$NON-NLS-1$
			}
		}
		else
		{
			finished = false;
		}
		return finished;
	}

	private String getDateString()
	{
		// Date.toString ends with the year, so the text after the last space is the current year.
		// The result is the next year followed by 0101, which is eight characters for a four-digit
		// year, like the logDate slice of clearEventsBefore.
		final String crtDate = new Date().toString();
		final String crtYear = crtDate.substring(crtDate.lastIndexOf(' ') + 1);
		final int nextYear = Integer.parseInt(crtYear) + 1;
		return Integer.toString(nextYear) + "0101"; //$NON-NLS-1$
	}
}
