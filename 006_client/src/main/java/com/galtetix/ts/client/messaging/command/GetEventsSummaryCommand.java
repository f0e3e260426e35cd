/*
 * Loads a subscription's event log from its source and target datastores through a chain of
 * asynchronous requests, one event origin at a time. run (or addAgentType) fills a queue of origin
 * codes, and sendNextRequestType takes the head of the queue, clears old events and sends either a
 * row-offset request or a date-range request. requestCompleted stores each batch, pages for more
 * while full batches keep arriving, then moves on to the next origin. When the queue is empty it
 * records the subscription as loaded and fires a completion notification. One shared instance
 * holds all of this state, so callers get it through getInstance, which resets it, and then set
 * mode, range and origins before calling run.
 */
package com.galtetix.ts.client.messaging.command;

import com.galtetix.ea.api.utilities.Utilities;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.Event;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelEnums;
import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.resources.Messages;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class GetEventsSummaryCommand
extends ModelCommand
implements IProgressDetailMonitor, ModelConstants
{
    public static final int SUBSCRIPTION = 0;
    public static final int DATASTORE = 1;

    /**
     * Subscription currently being loaded. requestCompleted ignores any response whose request
     * object is not this same instance, and reset sets it to null.
     */
    private Subscription subscription;
    private IProgressIndicator progress = null;
    /**
     * Set by processCanceled and cleared only at the start of run. While it is set,
     * requestCompleted neither pages further nor moves on to the next origin.
     */
    private boolean progressCancelled = false;
    /**
     * Number of queued origins. run sets the progress maximum to one more than this.
     */
    private int numberSteps = 0;
    /**
     * Passed to storeEvents and replaced by its return value, so numbering continues across pages.
     * It restarts at 1 for each origin.
     */
    private int eventSequenceNumber = 1;
    // request types (event origins) still to be executed
    private ArrayList requestTypeList;
    /**
     * SubscriptionTimeStamped records of finished loads. An entry is added only when no matching
     * entry exists. reset does not clear this list, so it survives getInstance;
     * accessServerDisconnected empties it.
     */
    private ArrayList loadedSubscriptions = new ArrayList();

    private static GetEventsSummaryCommand instance = null;
    /**
     * 0 builds the origin queue automatically, uses row-offset requests and sends the summary
     * notification. 1 uses date-range requests. 2 uses row-offset requests but, like 1, sends the
     * ascending or descending notification.
     */
    private int enhancedEventSupport = 0; 
    /**
     * True once addAgentType has queued an origin, which makes run skip building its own queue.
     */
    private boolean originsAdded = false;

    // advanced requests data
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private long startId;
    private long endId;
    private String sDate;
    private String sTime;
    private String eDate;
    private String eTime;
    private long sId;
    private long eId;
    /**
     * Null after reset. RETRIEVE_CURRENT keeps previously stored events and is sent to the server
     * as RETRIEVE_SINCE.
     */
    private ModelEnums.EventRetrieveFlag retrieveMode;

    /**
     * Date-range requests sent for the current origin, reset per origin. It is used only for the
     * progress count and trace text.
     */
    private int advancedRequestCounter = 0;
    private ModelEnums.EventObjectType objectType;
    private ModelEnums.DatastoreType datastoreType;
    /**
     * Under RETRIEVE_CURRENT, the start of the range moves to the newest stored event only when
     * that event is older than this time.
     */
    private long lastRequestTime;
    /**
     * Order chosen when an origin finishes. It selects the ascending or descending notification
     * and the order flag set on the subscription.
     */
    private boolean isAscending = false;

    /**
     * Events received for the current origin, reset per origin. In date-range mode paging stops
     * once this reaches maxNumberEvents2Receive.
     */
    private int numberEventsReceived = 0;
    private int maxNumberEvents2Receive;
    
    /**
     * Timestamp of the first event of an origin's first batch; it stays at the epoch until a batch
     * arrives. In row-offset mode it is compared with the last event to infer the log order.
     */
    private Timestamp firstTimestamp = new Timestamp(0L);
    /**
     * Last event of the most recent batch; it marks the boundary for the next page. Only a
     * disconnect clears it.
     */
    private Event lastEvent = null;
    
    /**
     * Datastore found from the handle in the latest batch. Paging requests go to it.
     */
    private DataStore dataStore = null;
    
    /**
     ** returns singleton instance
     */
    
    public static GetEventsSummaryCommand getInstance(IProgressIndicator progress)
    {
        if (instance == null)
        {
            instance = new GetEventsSummaryCommand();
        }
        
        instance.setEnhancedEventSupport(0);
        instance.setOriginsAdded(false);
        instance.reset();
        instance.setProgress(progress);
        
        return instance;
    }
    
    /**
     * Forgets every loaded-subscription record, so isSubscriptionEventLogRetrieved returns false
     * until a load completes again. Does nothing if no instance exists yet.
     */
    public static void accessServerDisconnected()
    {
        if (instance != null)
        {
            instance.loadedSubscriptions.clear();
            instance.lastEvent = null;
            instance.dataStore = null;
        }
    }

    /**
     ** Constructor
     */
    private GetEventsSummaryCommand()
    {
        requestTypeList  = new ArrayList();
    }
    
    /**
     ** Exceutes command with given subscription
     */
    public boolean run(Subscription subscription)
    {
        progressCancelled = false;
        this.subscription = subscription;
        boolean runningRequest = false;

        // Upper bound on events per origin, applied only in date-range mode.
        maxNumberEvents2Receive = ModelRoot.getPreferencesProvider().getTotalEventsNumberToFetch();
        
        if (subscription != null)
        {
            // With mode 0 and no origins from addAgentType, the queue is built from the connected
            // datastores. In other modes origins must come from addAgentType; otherwise
            // numberSteps is still 0 after getInstance and run returns false.
            if ((this.enhancedEventSupport == 0) && !originsAdded)
            {
                numberSteps = 0;
                DataStore sourceDatastore = subscription.getSourceDataStore();
    
                // Example: a connected source where hasOneDatastoreEventSet is false gives [1, 4].
                // A connected non-classic target then adds 2 and 8, so the queue is [1, 4, 2, 8]
                // and the progress maximum is 5.
                if (sourceDatastore !=null && sourceDatastore.isConnected())
                {
                    requestTypeList.add( new Integer(1));
                    numberSteps++;

                    if (!DmUtilities.hasOneDatastoreEventSet(subscription) || sourceDatastore.isClassic())
                    {
                        requestTypeList.add( new Integer(4));
                        numberSteps++;
                    }
                }
        
                DataStore targetDatastore = subscription.getTargetDataStore();
        
                if (targetDatastore !=null && targetDatastore.isConnected() && !targetDatastore.isClassic())
                {
                    requestTypeList.add( new Integer(2));
                    numberSteps++;
                    requestTypeList.add( new Integer(8));
                    numberSteps++;
                }
            }
    
            // Nothing to load: returns false without notifying or marking the subscription as
            // loading.
            if (numberSteps == 0) return runningRequest;
    
            progress.setMaximum(numberSteps + 1);
            ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_EVENTS_LOADING", null);
            progress.taskStart();
            subscription.setEventsLoading(true);
            // Only the first origin is sent here. The others are sent from requestCompleted as
            // each origin finishes.
            runningRequest = sendNextRequestType(subscription);
        }

        return runningRequest;
    }
        
	/** 
	 * check if the list of elements is up to date 
	 * return true if requested eventlog (for subscription) has been already retrieved during this session 
	 *               and event log hasn't changed (by comparing connection status)
	 * else return false
	 */
	public static boolean isSubscriptionEventLogChanged(Subscription subscription) 
	{
		if (instance == null) return false;
        
		if (subscription != null) 
		{
			// The first matching entry decides the result.
			Iterator iter      = instance.loadedSubscriptions.iterator();
            
            while (iter.hasNext()) 
			{
				SubscriptionTimeStamped sub = (SubscriptionTimeStamped) iter.next();
                
				if (subscription.equals(sub.getSubscription())) 
				{
					if (instance.isDataStoreConnected(subscription.getSourceDataStore()) == sub.isSourceConnected() 
                        && instance.isDataStoreConnected(subscription.getTargetDataStore()) == sub.isTargetConnected()) 
					{
						return true;
					} 
					else
					{
						return false;
					}
				}
			}
		}
		return false;
	} 

	/** 
	 * check if the element is already present 
	 */
	public static boolean isSubscriptionEventLogRetrieved(Subscription subscription) 
	{
		if (instance == null) return false;
        
		if (subscription != null) 
		{
			Iterator iter = instance.loadedSubscriptions.iterator();
            
			while (iter.hasNext()) 
			{
				SubscriptionTimeStamped sub = (SubscriptionTimeStamped) iter.next();
                
				if (subscription.equals(sub.getSubscription())) 
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * A null datastore counts as disconnected, so recorded and current flags compare consistently.
	 */
	private boolean isDataStoreConnected(DataStore datastore)
	{
		// returns true if existing datastore and if datastore is connected
		// otherwise false
		if (datastore != null && datastore.isConnected()) { return true; }
		return false;
	}
    
	/**
	 * Removes the first matching record and returns at once, because continuing the iterator after
	 * ArrayList.remove would throw ConcurrentModificationException.
	 */
	public void unloadSubscription(Subscription subscription)
	{
		if (subscription != null)
		{
			Iterator iter = loadedSubscriptions.iterator();
			while (iter.hasNext())
			{
				SubscriptionTimeStamped sub = (SubscriptionTimeStamped) iter.next();
				if(subscription.equals(sub.getSubscription()))
				{
					loadedSubscriptions.remove(sub);
					return;
				}
			}
		}
	}
	
	/**
	 * get EventLogRetrievalDate for requested subscription
	 */
	public static Date getSubscriptionEventLogRetrievalDate(Subscription subscription) 
	{
		if (instance == null) return null;

		if (subscription != null) {
			Iterator iter = instance.loadedSubscriptions.iterator();
			while (iter.hasNext()) 
			{
				SubscriptionTimeStamped sub = (SubscriptionTimeStamped) iter.next();
				if (subscription.equals(sub.getSubscription())) 
				{
					return sub.getDate();
				}
			}
		}
		return null;
	}
	
	/**
	 * Stamps every matching record with the current time and current connection states. The loop
	 * does not stop at the first match.
	 */
	private void updateRetrievalDate(Subscription subscription) 
	{
		Iterator iter = loadedSubscriptions.iterator();
		while (iter.hasNext()) 
		{
			SubscriptionTimeStamped sub = (SubscriptionTimeStamped) iter.next();
			if (subscription.equals(sub.getSubscription())) 
			{
				// update if entry already exists
				sub.setDate(new Date());
				/* set also datastore connection status */
				sub.setSourceConnected(isDataStoreConnected(subscription.getSourceDataStore()));
				sub.setTargetConnected(isDataStoreConnected(subscription.getTargetDataStore()));
			}
		}
	}
    
    /**
     ** send request for one request type
     ** No request will be send if opened datastore doesn't fulfill 
     ** request requirements
     */
    private boolean sendNextRequestType(Subscription subscription)
    {
        if (requestTypeList.size() == 0)
            return false;
            
        boolean isRunning = false;
        DataStore requestDataStore = null;
        
        // get next request type
        Integer requestID = (Integer)requestTypeList.remove(0);
        
        if (requestID == null)
            return false;

        //reset sequence order
        eventSequenceNumber = 1;
        int eventsOrigin = requestID.intValue();
        
        advancedRequestCounter = 0;
        this.numberEventsReceived = 0;
        
        // Each origin starts again from the caller's range, not from where the previous origin's
        // paging stopped.
        resetDates();

        // get datastore of given request type
        switch (eventsOrigin)
        {
            case 1 :
            case 4 :
            case 16 :
                // retrieve events for source datastore
                requestDataStore = subscription.getSourceDataStore();
                break;
          
            case 8  :
                // retrieve events for target datastore
                requestDataStore = subscription.getTargetDataStore();
                break;
    
            case 2  :
                DataStore targetDataStore = subscription.getTargetDataStore();
                if (targetDataStore != null && targetDataStore.isConnected() && 
                    DmUtilities.isSubscriptionDescribed(subscription))
                {
                    requestDataStore = targetDataStore;
                }
        }

        // send request if ok
        if (requestDataStore != null && requestDataStore.isConnected())
        {
            if (progress != null)
                progress.reportProgress(getProgressTextById(eventsOrigin, subscription));

            
            // Stored events for this origin are deleted unless date-range mode is combined with
            // RETRIEVE_CURRENT, which adds newer events to those already stored.
            if (this.enhancedEventSupport != 1 ||
                ( this.enhancedEventSupport == 1 && this.retrieveMode != ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT))
            {
                    // clear old events for event request
                    // RETRIEVE_CURRENT should not delete previous events from datastore
                    // used for "new" events
                ModelRoot.getModelBuilderUIHelper().deleteEvents
                        (requestDataStore.getName(), 
                            DmUtilities.getRelevantSubcriptionName(subscription, eventsOrigin), 
                            (byte)eventsOrigin, 
                            ModelEnums.EventClearFlag.CLEAR_ALL, 0);
            }

            // Origins 4 and 8 map to DATASTORE, 16 to SINGLESCRAPE and the rest to SUBSCRIPTION.
            // Origins 2 and 8 read the TARGET side and the rest SOURCE. Example: origin 8 gives
            // DATASTORE and TARGET.
            if (this.enhancedEventSupport == 1)
            {
                this.objectType = ModelEnums.EventObjectType.SUBSCRIPTION;
                if (eventsOrigin == 4 || 
                    eventsOrigin == 8)
                {
                    this.objectType = ModelEnums.EventObjectType.DATASTORE;
                }
                else if (eventsOrigin == 16)
                {
                    this.objectType = ModelEnums.EventObjectType.SINGLESCRAPE;
                }
                this.datastoreType = ModelEnums.DatastoreType.SOURCE;
                if ( eventsOrigin == 2 ||
                     eventsOrigin == 8)
                {
                    this.datastoreType = ModelEnums.DatastoreType.TARGET;
                }

                // Starts from the newest stored event, but only when it is older than
                // lastRequestTime; otherwise the start from setEndDatesForCurrentEvents is kept.
                // The patterns yyyyMMdd and HHmmss use the default time zone.
                if ( this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT)
                {
                    try
                    {
                        // set new retrieve date 
                        Event mostRecentEvent = ModelRoot.getModelBuilderUIHelper().getLastTimestampedEventForAgentType
                                                (DmUtilities.getRelevantSubcriptionName(subscription, eventsOrigin),
                                                 eventsOrigin, requestDataStore.getName(), false);
                        if (mostRecentEvent != null)
                        {
                            Timestamp timestamp = mostRecentEvent.getTimestamp();
                            long time = timestamp.getTime();
                            // if time is inside range then update start
                            if (time < this.lastRequestTime)
                            {
                                Date date = new Date(time);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
                                this.sDate = dateFormatter.format(date);
                                SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
                                this.sTime = timeFormatter.format(date);
                                this.sId = mostRecentEvent.getTimestampID();
                            }
                        }
                    }
                    catch (SQLException e)
                    {
                        String[] messages = DmUtilities.formatSQLErrorMessage(e);
                        messages[0] = Messages.MODEL_BUILDER_SQL_ERROR_INSERT_EVENT;
                        DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_SQL_ERROR_TITLE, messages);
                    }
                }
                this.sendAdvancedRequest(requestDataStore, objectType, datastoreType, subscription);
               
            }
            else
            {
                // Row-offset mode starts at row 0 with offset flag 1.
                sendRequest(requestDataStore, 0, (byte) 1, eventsOrigin, subscription);
            }
            // True means a response is pending, not that events were found.
            isRunning = true;
        } 
        else if (requestTypeList.size() > 0)
        {
            if (progress != null)
                progress.updateProgress();
            return sendNextRequestType(subscription);
        }

        return isRunning;
    }
    
    /**
     ** Returns progress text representing entity name currently processed
     */
    private String getProgressTextById(int id, Subscription subscription)
    {
        String text = ""; //$NON-NLS-1$
        switch (id)
        {
            case 1 :
                
                text = Messages.EVENTS_REQUEST_SOURCE_SUBSCRIPTION_NAME;
                text = MessageFormat.format(text, subscription.getName());
                
                break;
                
            case 2 :
                
                text = Messages.EVENTS_REQUEST_TARGET_SUBSCRIPTION_NAME;
                text = MessageFormat.format(text, subscription.getName());
                
                break;
                
            case 4 :
                text = Messages.EVENTS_REQUEST_SOURCE_GENERAL;
                break;
                
            case 8 :
                if (DmUtilities.hasOneDatastoreEventSet(subscription))
                    text = Messages.EVENTS_REQUEST_GENERAL;
                else
                    text = Messages.EVENTS_REQUEST_TARGET_GENERAL;
                break;
            
            case 16 :
                text = Messages.EVENTS_REQUEST_SOURCE_SINGLESCRAPE;
            		break;
        }

        return text;
    }
    
    /** 
     ** Method to send simple request for events data
     */
    private void sendRequest(DataStore dataStore, int startingRow, byte offsetFlag, 
                                int eventsType, Subscription subscription)    
    {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        
        // fetch appropriate number of events defined by user
        int fetchCount = ModelRoot.getPreferencesProvider().getEventsNumberToFetch();
        byte direction = offsetFlag;
        
        // create request
        modelBuilder.doGetEventMessages(dataStore, -1, fetchCount, startingRow, 
                                        direction, eventsType, subscription, this);

        if (progress != null)
            progress.addMessage(0, 
                                MessageFormat.format(Messages.EVENT_LOG_LOADING_MESSAGE_WITH_COUNT, 
                                                     new Object[]{new Integer(startingRow+fetchCount)}));
    }

    /**
     * RETRIEVE_CURRENT goes out as RETRIEVE_SINCE with the start already moved. The counter grows
     * only when a progress indicator exists. Example: the third request with 100 per fetch shows
     * 300.
     */
    private void sendAdvancedRequest(DataStore dataStore, ModelEnums.EventObjectType objectType, ModelEnums.DatastoreType dtype, Subscription subscription)
    {
        ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
        ModelEnums.EventRetrieveFlag rMode;
        int fetchCount = ModelRoot.getPreferencesProvider().getEventsNumberToFetch();

        if (this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT)
        {
            rMode = ModelEnums.EventRetrieveFlag.RETRIEVE_SINCE;
        }
        else
        {
            rMode = this.retrieveMode;    
        }

        modelBuilder.doGetEvents(
        	dataStore, objectType, dtype, subscription, rMode, sDate, sTime, sId, eDate, eTime, eId, fetchCount, this);                                    
                             
        if (progress != null)
        {
            this.advancedRequestCounter++;
            progress.addMessage(0, 
                                MessageFormat.format(Messages.EVENT_LOG_LOADING_MESSAGE_WITH_COUNT, 
                                                     new Object[]{new Integer(advancedRequestCounter * fetchCount)}));
        }       
    }

    /**
     ** Asynchronous response will be delivered by this method,
     ** results are processed and stored to the repository by this method
     ** All status information will be logged into the repository
     */
    @Override
    public void requestCompleted(Request request, PropertyMap results)
    {
        if (subscription != null 
        		&& (request.getRequestType() == "REQUEST_GET_EVENT_MESSAGES_EA"
        		|| request.getRequestType() == "REQUEST_GET_EVENTS")
            && request.getRequestObject() == subscription)
        {
        		boolean continueRequest = false;
        		int agentType = 0;
            
            // On failure, events already stored for every origin are deleted. The clear-complete
            // notification is fired, and the instance is reset, so later responses no longer match
            // a subscription.
            if (results.get("RESULT_STATUS") != ModelConstants.RESULT_SUCCESS)
            {
                if (progress != null)
                {
                    String[] info = (String[])results.get("RESULT_INFO");
                    progress.addMessage(2, info);    
                    progress.taskEnd();
                }

                // clear already send events
                this.clearEventsFromRepository();

                // notification to produce request for destroying events
                PropertyMap prop = new PropertyMap();
                prop.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
                ModelRoot.getInstance().fireNotification(request.getRequestObject(), "NOTIFY_CLEAR_EVENT_MESSAGES_COMPLETE", prop);
                this.reset();
                DmUtilities.getUIReporter().setBusy(false);
                return;
            }
        
            PropertyMap[] eventLogList = (PropertyMap[])results.get("eventLogList");
            int startingRow = 0;
            int numEvents = 0;
        
            if (eventLogList != null && eventLogList.length > 0)
            {
                Event[] events = new Event[eventLogList.length];
                int fetchCount = ModelRoot.getPreferencesProvider().getEventsNumberToFetch();
				
				PropertyMap eventMessage = null;
				String datastoreHandle = "";	//$NON-NLS-1$

				// process an array, collect the information
				for (int i = 0; i < eventLogList.length; i++) 
				{
					eventMessage = eventLogList[i];
					// The first entry supplies the count, datastore handle, starting row and agent
					// type for the whole batch.
					if (i == 0)
					{
                        // take the most relevant line of information
						numEvents = eventMessage.getInt("eventLogNumberEvents");
                        datastoreHandle = eventMessage.getString("dataStoreHandle");
						startingRow = eventMessage.getInt("eventLogStartingRow");
						agentType = eventMessage.getInt("eventLogAgentType");
						
						// Only the first batch of an origin sets the first timestamp.
						if (numberEventsReceived == 0)
						{
							firstTimestamp = new Timestamp(eventMessage.getDate("eventLogDate").getTime());
						}
					}
					events[i] = new Event(subscription, eventMessage);
				}

				// add the number of received events to total count
				numberEventsReceived += events.length;
                		
				ModelList dataStoreList = ModelRoot.getInstance().getDataStoreList();
				// Null when no datastore has this handle. A null datastore makes
				// isMultiplePassesSupported false, so paging stops.
				dataStore = (DataStore) dataStoreList.find("dataStoreHandle", datastoreHandle); //$NON-NLS-1$

				lastEvent = events[events.length-1];
				
    				// store events
				this.eventSequenceNumber = ModelRoot.getModelBuilderUIHelper().storeEvents
                            (events, subscription, agentType, dataStore, this.retrieveMode, eventSequenceNumber); 
                
				boolean supportsMultiplePasses = isMultiplePassesSupported(dataStore);

				// Only a full page can mean more events exist; a short page ends the origin. In
				// date-range mode the cap also stops paging. Example: with 100 per fetch and a cap
				// of 500, the fifth full page brings the total to 500 and stops.
				if ((events.length == fetchCount) && supportsMultiplePasses && !progressCancelled) 
				{
					if (this.enhancedEventSupport == 1)
					{
						if (numberEventsReceived >= maxNumberEvents2Receive)
						{
							continueRequest = false;
						}
						else
						{
							continueRequest = true;
						}
					
					}
					else
					{
						continueRequest = true;
					}
				} else {
					continueRequest = false;
				}
            } else
            {
                continueRequest = false;
            }

            // more events available that have to be fetched
            if (continueRequest) 
			{
				if (dataStore != null) 
				{
					byte offsetFlag;
                    if (dataStore.getPlatformId() == 0)
					{
						offsetFlag = 0;
					} else 
                    {
						offsetFlag = 1;
					}

					if (this.enhancedEventSupport == 1)
					{
						
						if (Trace.isTraceEnabled()) 
                        {
							Trace.traceInfo("!!! REQUEST_GET_EVENT_MESSAGES_EA" + ": requested number of events received. ".intern() + "Requesting additional: ".intern() + numEvents + " from: ".intern() + advancedRequestCounter * numEvents ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						 }

						 // Since-style modes move the working start to the last event received;
						 // other modes move the working end back to it.
						 if ( this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_SINCE ||
								this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT)
						 {
							resetStartDate(lastEvent);
						}
						else
						{
							resetEndDate(lastEvent);							
						}

						this.sendAdvancedRequest(dataStore, objectType, datastoreType, subscription);
					}
					else
					{ 
						if (Trace.isTraceEnabled()) 
						{
							Trace.traceInfo("!!! REQUEST_GET_EVENT_MESSAGES_EA: requested number of events received. Requesting additional: " + numEvents + " from: " + (startingRow + numEvents) + " direction: " + (offsetFlag==1 ? "TOP" : "CURRENT"));					 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						}
						// update startingRow used for next request
						startingRow += numEvents;
						sendRequest(dataStore, startingRow, offsetFlag, agentType, subscription);
					}
				}
			} else 
			{
	            // The origin is finished. Date-range mode takes the order from the retrieve mode.
	            // Row-offset mode compares the first and last timestamps, and equal timestamps
	            // leave the order unchanged and unset on the subscription. With no last event, or
	            // a datastore for which isSQLServer5 is true, the order is descending.
	            boolean doNotSet = false;
	
				if (lastEvent != null && ! DmUtilities.isSQLServer5(dataStore))
				{
					if (this.enhancedEventSupport == 1)
					{
						if ( this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_SINCE ||
							 this.retrieveMode == ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT)
						{
							resetStartDate(lastEvent);							
							isAscending = true;
						}
						else
						{
							resetEndDate(lastEvent);
							isAscending = false;
						}
					}
					else
					{
						Timestamp timeStamp2 = lastEvent.getTimestamp();
						if (firstTimestamp.before(timeStamp2)) 
						{
							isAscending = true;
						} 
						else if (timeStamp2.before(firstTimestamp)) 
						{
							isAscending = false;
						}
						else
						{
							doNotSet = true;
						}
					}
				}
				else
				{
					isAscending = false;
				}
	            
				// Not stored for RETRIEVE_CURRENT. The batch's agent type picks the source or the
				// target order flag.
				if (! doNotSet && ( this.retrieveMode != ModelEnums.EventRetrieveFlag.RETRIEVE_CURRENT))
				{
					if (DmUtilities.isSourceAgentType(agentType)) 
					{
						subscription.setSourceLogAscending(isAscending);
					} else
					{
						subscription.setTargetLogAscending(isAscending);
					}
				}

				if (Trace.isTraceEnabled()) 
				{
					Trace.traceInfo("!!! REQUEST_GET_EVENT_MESSAGES_EA: event overlap detected. Request completed.");//$NON-NLS-1$
				}
			}
            
            // When the next origin's request is sent, the load is not finished yet; the rest waits
            // for that request's response.
            if (!continueRequest && requestTypeList.size() > 0 && !progressCancelled)
			{
				if (sendNextRequestType(subscription))
                {
                    continueRequest = true;
                } else
                {
                    if (requestTypeList.size() == 0)    // if list is empty, continue for notification!
                    {
                        continueRequest = false;
                    }
                }
            }
        
			// Every origin is done: the load is recorded, progress ends and the completion
			// notification fires.
			if (!continueRequest && !progressCancelled && requestTypeList.size() == 0) 
			{
                // events are no longer loading
                subscription.setEventsLoading(false);

				// update information not only if we have not successful retrieved event log first time
				if (isSubscriptionEventLogRetrieved(subscription)) 
				{
					// update retrieval date to now
					updateRetrievalDate(subscription);
				} 
				else 
				{
					SubscriptionTimeStamped sub = new SubscriptionTimeStamped(subscription, new Date());
					sub.setSourceConnected(isDataStoreConnected(subscription.getSourceDataStore()));
					sub.setTargetConnected(isDataStoreConnected(subscription.getTargetDataStore()));
					// add new entry
					loadedSubscriptions.add(sub);
				}
	            
                if (progress != null)
                {
                    progress.reportProgress(Messages.EVENTS_REQUEST_COMPLETE);
                    progress.taskEnd();
                }
            
				this.fireNotification(request, results);
			}
        } else
		{
			// The response is not for the current load. After a cancel, origins still queued are
			// dropped.
			if (progressCancelled) 
			{
				this.clearAgentTypes();
			}
		}
    }

    /**
     * Mode 0 sends the summary notification. Modes 1 and 2 send the ascending or descending
     * notification chosen by isAscending. Any other mode sends nothing.
     */
    private void fireNotification(Request request, PropertyMap results)
    {
        if (this.enhancedEventSupport == 0)
        {
            // notify that the summary request for whole event log has completed
            // used by sub/drilldown wizards
            ModelRoot.getInstance().fireNotification(request.getRequestObject(), 
                                "NOTIFY_EVENT_MESSAGES_EA_SUMMARY_LOADED", results);    
        }
        else if (this.enhancedEventSupport == 1 || this.enhancedEventSupport == 2)
        {
            if (isAscending)
            {
                ModelRoot.getInstance().fireNotification(request.getRequestObject(), 
                        "NOTIFY_EVENTS_LOADED_ASCENDING", results);            
            }
            else
            {
                ModelRoot.getInstance().fireNotification(request.getRequestObject(), 
                        "NOTIFY_EVENTS_LOADED_DESCENDING", results);                        
            }
        }               

    }
    
    /**
     *   Sets progress monitor
     */
    public void setProgress(IProgressIndicator progressIndicator)
    {
        this.progress = progressIndicator;    
    }

    /**
     * Deletes stored events for origins 1 and 4 (and 16 when supported) on the source, and for 8
     * and 2 on the target, whichever origins were queued. A null subscription deletes nothing.
     */
    private void clearEventsFromRepository()
    {
		if (subscription == null) return;
		DataStore sDatastore = subscription.getSourceDataStore();

		if (sDatastore != null) 
		{
			ModelRoot.getModelBuilderUIHelper().deleteEvents(sDatastore.getName(),
				DmUtilities.getRelevantSubcriptionName(subscription, 1), (byte)1, ModelEnums.EventClearFlag.CLEAR_ALL, 0);
			ModelRoot.getModelBuilderUIHelper().deleteEvents(sDatastore.getName(),
				DmUtilities.getRelevantSubcriptionName(subscription, 4), (byte)4, ModelEnums.EventClearFlag.CLEAR_ALL, 0);
			if (DmUtilities.isSinglescrapeSupported(sDatastore)) {
				ModelRoot.getModelBuilderUIHelper().deleteEvents(sDatastore.getName(),
					DmUtilities.getRelevantSubcriptionName(subscription, 16), (byte)16, ModelEnums.EventClearFlag.CLEAR_ALL, 0);
			}
		}
		DataStore tDatastore = subscription.getTargetDataStore();
		if (tDatastore != null) 
		{
			ModelRoot.getModelBuilderUIHelper().deleteEvents(tDatastore.getName(), 
				DmUtilities.getRelevantSubcriptionName(subscription, 8), (byte)8, ModelEnums.EventClearFlag.CLEAR_ALL, 0);
			ModelRoot.getModelBuilderUIHelper().deleteEvents(tDatastore.getName(), 
				DmUtilities.getRelevantSubcriptionName(subscription, 2), (byte)2, ModelEnums.EventClearFlag.CLEAR_ALL, 0);
		}
    }

    /**
     * Database id 1 needs at least version 6.0.3, and ids 2 and 10 need at least 5.3.3; any other
     * id passes. A null datastore returns false, which limits a load to one page.
     */
    private boolean isMultiplePassesSupported(DataStore dataStore)
    {
        boolean supportsMultiplePasses = false;
        if (dataStore != null)
        {
            switch (dataStore.getDatabaseId())
            {
                case 1 : if (Utilities.isAtLeastVersion(dataStore.getVersion(), 6, 0, 3)) supportsMultiplePasses = true;
                                              break;
                case 2 :
				case 10 : if (Utilities.isAtLeastVersion(dataStore.getVersion(), 5, 3, 3)) supportsMultiplePasses = true;
                                              break;
                default                       : supportsMultiplePasses = true;
            }
        }
        return supportsMultiplePasses;
    }

	/**
	 * No model changes are handled.
	 */
	public void stateChanged(ModelChangeEvent event)
	{
	}

    
    @Override
    public void processCompleted()
    {
    }

    @Override
    public void processCanceled()
    {
        Subscription cancelledSubscription = subscription;
        this.unloadSubscription(subscription);
        // cancel request to delete all events for current subscription
        this.clearEventsFromRepository();
        progressCancelled = true;
        this.reset();
        
		ModelRoot.getInstance().fireNotification(cancelledSubscription, "NOTIFY_EVENTS_LOADING_CANCELLED", null);
        DmUtilities.getUIReporter().setBusy(false);
    }    
    
    /**
     ** Simple helper class for store information about event log retrieve status for given subscription
	 * ( when you need to compare number of events you have to add event count and set this count when you store event log for a subscription )
     */
	public class SubscriptionTimeStamped 
  	{
	    private Subscription subscription;
  	    private Date date;
        private boolean sourceConnected = true;
        private boolean targetConnected = true;
        
		
		public SubscriptionTimeStamped(Subscription subscription, Date date) 
        {
	  		this.subscription = subscription;
	  		this.date = date;
  		}
  		
  		public Subscription getSubscription() 
        {
      		return subscription;
  		}
  
  		public Date getDate() 
        {
    			return date;
  		}
  		
  		public void setDate(Date date) 
        {
    			this.date = date;
  		}

        public boolean isSourceConnected()
        {
            return sourceConnected;
        }
 
        public void setSourceConnected(boolean sourceConnected)
        {
            this.sourceConnected = sourceConnected;
        }

        public boolean isTargetConnected()
        {
            return targetConnected;
        }

        public void setTargetConnected(boolean targetConnected)
        {
            this.targetConnected = targetConnected;
        }
	}

    /**
     * Set after getInstance, which puts it back to 0.
     */
    public void setEnhancedEventSupport(int enhancedEventSupport)
    {
        this.enhancedEventSupport = enhancedEventSupport;
    }
    
    /**
     * The range takes effect only when the next origin starts, through resetDates.
     */
    public void setDates(String startDate, String startTime, long startId, String endDate, String endTime, long endId)
    {
        this.startDate = startDate;
        this.startTime = startTime;
        this.startId = startId;
        this.endDate = endDate;
        this.endTime = endTime;
        this.endId = endId;    
    }
    
    /**
     * Starts at the last completed load of the subscription or, with no record, one day before now
     * (24*60*60*1000 = 86,400,000 ms). The end strings are empty and both ids are -1.
     */
    public void setEndDatesForCurrentEvents(Subscription sub)
	{
			Date d = getSubscriptionEventLogRetrievalDate(sub);
			if (d == null)
			{
				long startLong = Calendar.getInstance().getTime().getTime();
				long day = 24*60*60*1000;
				d = new Date(startLong - day);
			}
	
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");

			this.startDate = dateFormatter.format(d);
			this.startTime = timeFormatter.format(d);
	        this.startId = -1;
			this.endDate = "";
			this.endTime = "";
	        this.endId = -1;
	}
	
    /**
     * Copies the caller's range into the working fields that requests send and paging moves.
     */
    private void resetDates()
    {
        this.sDate = this.startDate;
        this.sTime = this.startTime;
        this.sId = this.startId;
        this.eDate = this.endDate;
        this.eTime = this.endTime;
        this.eId = this.endId;
    }
    
    public void setRetrieveMode(ModelEnums.EventRetrieveFlag retrieveMode)
    {
        this.retrieveMode = retrieveMode;
    }
    
    /**
     * Queuing any origin makes run skip its automatic queue. Each call adds one step, and
     * duplicates are queued twice.
     */
    public void addAgentType(int agentType)
    {
        originsAdded = true;
        requestTypeList.add(new Integer(agentType));
        numberSteps++;
    }
    
    public void clearAgentTypes() 
    {
    	this.originsAdded = false;
    	this.requestTypeList.clear();
    	numberSteps = 0;
    }
    
    public void setOriginsAdded(boolean originsAdded) 
    {
    	this.originsAdded = originsAdded;
    }
    
    /**
     * Clears the queue, progress, order, subscription and retrieve mode. The loaded-subscription
     * list, the ranges, the mode, lastEvent, dataStore and the cancel flag are kept.
     */
    public void reset()
    {
        // remove all added Agent Types
        this.clearAgentTypes();
        
        this.progress = null;
        this.isAscending = false;
        this.subscription = null;
        this.retrieveMode = null;
    }
    
    
    /**
     * Accepts a PropertyMap or an Event; other objects leave the range unchanged. The id is
     * updated even when the date is missing.
     */
    private void resetEndDate(Object event)
    {
        Date date = null;
        if (event != null)
        {
            if (event instanceof PropertyMap)
            {
                date =  (Date) ((PropertyMap)event).get("eventLogDate");
                this.eId = ((PropertyMap)event).getLong("logID");
            }
            else if (event instanceof Event)
            {
                date =  (Date) ((Event)event).get("eventLogDate");
                this.eId = ((Event)event).getLong("logID");
                            
            }
            if (date != null)
            {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
                this.eDate = dateFormatter.format(date);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
                this.eTime = timeFormatter.format(date);
            }
        }
    }
    
    /**
     * Same as resetEndDate but moves the working start; the id is updated even when the date is
     * missing.
     */
    private void resetStartDate(Object event)
    {
        Date date = null;
        if (event != null)
        {
            if (event instanceof PropertyMap)
            {
                date =  (Date) ((PropertyMap)event).get("eventLogDate");
                this.sId =  ((PropertyMap)event).getLong("logID");
            }
            else  if (event instanceof Event)
            {
                date =  (Date) ((Event)event).get("eventLogDate");
                this.sId =  ((Event)event).getLong("logID");
            }
    
            if (date != null)
            {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
                this.sDate = dateFormatter.format(date);
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HHmmss");
                this.sTime = timeFormatter.format(date);
            }        
        }
    }

	public long getLastRequestTime() {
		return lastRequestTime;
	}


	/**
	 * Read by sendNextRequestType under RETRIEVE_CURRENT to decide whether to move the start.
	 */
	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

}
