package com.galtetix.ts.event;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fixed registry of event types. Each constant registers itself in idMap by its numeric id when
 * the class initialises. Ids need not be in order, but they must be unique.
 */
public final class EventType
{
    /**
     * This map must be declared before every constant below. Static fields initialise in source
     * order, and each constructor registers itself here, so a constant placed above this line
     * would hit a null map.
     */
    private static final HashMap<Integer, EventType> idMap = new HashMap<Integer, EventType>();
    
    /**
     * Position i in each parameter array documents placeholder {i} of the message for the resource
     * key. A null array means the message has no placeholders. validateEvent checks both rules.
     */
    public static final EventType W_BOOKMARK_UPGRADED_1 = new EventType(9720, 
    	ResourceKey.W_BOOKMARK_UPGRADED_1, 
    	EventZone.JOURNAL_LOG,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.NUMBER, 
			EventParameter.LOG_POSITION, 
			EventParameter.LOG_POSITION });
    
    public static final EventType W_BOOKMARK_UPGRADED_2 = new EventType(9721, 
	    ResourceKey.W_BOOKMARK_UPGRADED_2, 
	    EventZone.JOURNAL_LOG,
	    EventCategory.INFORMATION, 
	    16, 
	    EventVisibility.PRODUCTION,
	    new EventParameter[] { 
	    		EventParameter.NUMBER, 
	    		EventParameter.LOG_POSITION, 
	    		EventParameter.LOG_POSITION });
    
    public static final EventType W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE = new EventType(9723, 
		ResourceKey.W_BOOKMARK_CHANGED_DUE_TO_PARTITIONS_CHANGE, 
		EventZone.JOURNAL_LOG,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.LOG_POSITION, 
			EventParameter.NUMBER });
    
    public static final EventType W_KEY_COLUMN_CODEPAGE_OVERWRITE = new EventType(9724, 
		ResourceKey.W_KEY_COLUMN_CODEPAGE_OVERWRITE, 
		EventZone.APPLY,
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.COLUMN_NAME_SET });
   			
    /**
     * A null parameter array is only valid if the message text contains no {n} placeholder.
     */
    public static final EventType ORACLE_LOGSHIP_INVALID_DESTID = new EventType(9725,
	    ResourceKey.OracleRedoArchiveLog_invalid_destinationid,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    null);
    
    public static final EventType I_TABLE_CAPTURE_POINT_MARKED = new EventType(9726, 
		ResourceKey.I_TABLE_CAPTURE_POINT_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME, 
			EventParameter.LOG_POSITION });
    
    public static final EventType I_BULK_APPLY_PERFORMANCE_INFO = new EventType(9727, 
		ResourceKey.I_BULK_APPLY_PERFORMANCE_INFO, 
		EventZone.APPLY,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.DEBUG,
		new EventParameter[] { 
			EventParameter.DATA_VALUE,
			EventParameter.NUMBER, 
			EventParameter.NUMBER, 
			EventParameter.NUMBER,
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType I_TABLE_UNLOAD_START_MARKED = new EventType(9728, 
		ResourceKey.I_TABLE_UNLOAD_START_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    public static final EventType I_TABLE_UNLOAD_END_MARKED = new EventType(9729, 
		ResourceKey.I_TABLE_UNLOAD_END_MARKED, 
		EventZone.ENVIRONMENT,
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.FULL_TABLE_NAME,
			EventParameter.LOG_POSITION });
    
    public static final EventType E_NO_TABLE_CONTRACT1 = new EventType(9730,
	    ResourceKey.E_NO_TABLE_CONTRACT1,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.FULL_TABLE_NAME
	    });

    public static final EventType I_TRACE_ON_UNTIL = new EventType(9733, 
    	ResourceKey.I_TRACE_ON_UNTIL, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.INFORMATION, 
    	4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.TIMESTAMP
		});

    public static final EventType I_TRACE_OFF = new EventType(9734, 
    		ResourceKey.I_TRACE_OFF, 
    		EventZone.ENVIRONMENT, 
	    	EventCategory.INFORMATION, 
	    	4, 
    		EventVisibility.PRODUCTION,
    		null);
    
    public static final EventType W_CDC_LOG_PARSER_SKIP_TRUNCATE = new EventType(9735, 
			ResourceKey.W_CDC_LOG_PARSER_SKIP_TRUNCATE, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			16, 
			EventVisibility.PRODUCTION,
			new EventParameter[] { 
				EventParameter.DDL_STATEMENT, 
				EventParameter.LOG_POSITION
			});
    
    public static final EventType I_OUT_OF_LINE_LOB = new EventType(9736, 
			ResourceKey.I_OUT_OF_LINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    public static final EventType I_INLINE_LOB = new EventType(9737, 
			ResourceKey.I_INLINE_LOB, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);
    
    public static final EventType I_MIRROR_SCHEDULED_END_POSITION_EVENT = new EventType(9753,
        ResourceKey.I_MIRROR_SCHEDULED_END_POSITION_EVENT,
	    EventZone.SCRAPE_REFRESH,
	    EventCategory.INFORMATION,
	    4,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.LOG_POSITION
	    });
    
    public static final EventType I_MIRROR_SCHEDULED_END_TIME_EVENT = new EventType(9754,
            ResourceKey.I_MIRROR_SCHEDULED_END_TIME_EVENT,
            EventZone.SCRAPE_REFRESH,
    	    EventCategory.INFORMATION,
    	    4,
    	    EventVisibility.PRODUCTION,
    	    new EventParameter[] {
    	    		EventParameter.NUMBER
    	    });
    
    public static final EventType E_PROBLEM_SETTING_ADMIN_MODE_DB2 = new EventType(9738,
		ResourceKey.E_PROBLEM_SETTING_ADMIN_MODE_DB2,
		EventZone.APPLY,
		EventCategory.INFORMATION,
		4,
		EventVisibility.PRODUCTION,
		null);

    public static final EventType I_INLINE_LOB_NULL = new EventType(9739, 
			ResourceKey.I_INLINE_LOB_NULL, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    public static final EventType I_INLINE_LOB_EMPTY = new EventType(9740, 
			ResourceKey.I_INLINE_LOB_EMPTY, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

    public static final EventType I_LOB_NOT_CHANGED = new EventType(9741, 
			ResourceKey.I_LOB_NOT_CHANGED, 
			EventZone.SCRAPE_REFRESH, 
			EventCategory.INFORMATION, 
			4, 
			EventVisibility.TESTING,
			null);

	//
	//Communication Events
	//
    
    public static final EventType COMMS_CONNECT_SUCCESS = new EventType(9750,
        ResourceKey.COMMS_CONNECT_SUCCESS,
	    EventZone.COMMUNICATIONS,
	    EventCategory.INFORMATION,
	    4,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
	    	EventParameter.EventMessage_9750_Parameter_0,
	    	EventParameter.EventMessage_9750_Parameter_1});
    
    public static final EventType COMMS_CONNECT_FAILURE = new EventType(9751,
        ResourceKey.COMMS_CONNECT_FAILURE,
	    EventZone.COMMUNICATIONS,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
    		EventParameter.EventMessage_9751_Parameter_0,
    		EventParameter.EventMessage_9751_Parameter_1,
    		EventParameter.EventMessage_9751_Parameter_2});
    
    public static final EventType COMMS_CONNECT_FAILURE_JMS= new EventType(9752,
        ResourceKey.COMMS_CONNECT_FAILURE_JMS,
	    EventZone.COMMUNICATIONS,
	    EventCategory.ERROR,
	    2,
	    EventVisibility.PRODUCTION,
	    new EventParameter[] {
    		EventParameter.EventMessage_9752_Parameter_0,
    		EventParameter.EventMessage_9752_Parameter_1});
    
    public static final EventType COMMS_POLL_TIMEOUT = new EventType(9755,
        ResourceKey.COMMS_POLL_TIMEOUT,
	        EventZone.COMMUNICATIONS,
	        EventCategory.ERROR,
	        2,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9755_Parameter_0});
    
    public static final EventType COMMS_POLL_RESP_EXCEEDS_THRESHOLD = new EventType(9756,
        ResourceKey.COMMS_POLL_RESP_EXCEEDS_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        new EventParameter[] {
	    	EventParameter.EventMessage_9756_Parameter_0,
	    	EventParameter.EventMessage_9756_Parameter_1});
    
    public static final EventType COMMS_POLL_RESP_WITHIN_THRESHOLD = new EventType(9757,
        ResourceKey.COMMS_POLL_RESP_WITHIN_THRESHOLD,
	        EventZone.COMMUNICATIONS,
	        EventCategory.INFORMATION,
	        4,
	        EventVisibility.PRODUCTION,
	        null);
    
    public static final EventType W_INTERIM_COMMIT_IGNORED = new EventType(9759,
    	ResourceKey.TargetMirrorApplyJob_InterimCommitIgnoredNoBookmark,
	    EventZone.APPLY,
	    EventCategory.INFORMATION,
	    16,
	    EventVisibility.PRODUCTION,
	    null);
    
    public static final EventType DEBUG_UNIT_OF_WORK_HAD_COMMIT_UPDATED_BY_REPORT_POSITION = new EventType(9760,
        ResourceKey.I_UNIT_OF_WORK_HAD_COMMIT_UPDATED_BY_REPORT_POSITION,
        EventZone.APPLY,
        EventCategory.INFORMATION,
        4,
        EventVisibility.DEBUG,
        new EventParameter[] {
         EventParameter.DATA_VALUE,
         EventParameter.DATA_VALUE,
         EventParameter.DATA_VALUE});
    
    public static final EventType W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR = new EventType(9761,		 
    	ResourceKey.W_TABLE_BEING_LOADED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    
    public static final EventType W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR = new EventType(9762,		 
	    ResourceKey.W_TABLE_BEING_REPLICATED_PARKED_DUE_TO_ERROR, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.SUBSCRIPTION_NAME, 
							   EventParameter.FULL_TABLE_NAME });
    
    public static final EventType W_BOOKMARK_QUERY_TIMED_OUT = new EventType(9763, 		 
	    ResourceKey.W_BOOKMARK_QUERY_TIMED_OUT, 
		EventZone.ENVIRONMENT, 
		EventCategory.STATUS, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType W_DS_BOOKMARK_TIMED_OUT = new EventType(9764, 		 
    	ResourceKey.W_DS_BOOKMARK_TIMED_OUT, 
    	EventZone.ENVIRONMENT, 
    	EventCategory.STATUS, 
    	16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.DATA_VALUE, 
			EventParameter.DATA_VALUE });
    
    public static final EventType W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED = new EventType(9765,		 
    	ResourceKey.W_TABLE_BEING_EXTERNALLY_LOADED_INTERRUPTED, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    public static final EventType W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL = new EventType(9766,		 
    	ResourceKey.W_TABLE_BEING_LOADED_PARKED_DUE_TO_DDL, 
		EventZone.SCRAPE_REFRESH, 
		EventCategory.OPERATIONAL, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { 
			EventParameter.SUBSCRIPTION_NAME, 
			EventParameter.FULL_TABLE_NAME });
    
    //
    //Netezza Dynamic Replication Event messages
    //
    
    public static final EventType I_NETEZZADR_NPS_EVENT_INFO = new EventType(9800,		 
    	ResourceKey.I_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.INFORMATION, 
		4, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    public static final EventType W_NETEZZADR_NPS_EVENT_INFO = new EventType(9801,		 
    	ResourceKey.W_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.INFORMATION, 
		16, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    public static final EventType E_NETEZZADR_NPS_EVENT_INFO = new EventType(9802,		 
    	ResourceKey.E_NETEZZADR_NPS_EVENT_INFO, 
		EventZone.ENVIRONMENT, 
		EventCategory.ERROR, 
		2, 
		EventVisibility.PRODUCTION,
		new EventParameter[] { EventParameter.DATA_VALUE });

    //
    //Table warnings
    //
    public static final EventType TABLE_WARNING = new EventType(9803,		 
	    	ResourceKey.TABLE_WARNING, 
			EventZone.ENVIRONMENT, 
			EventCategory.INFORMATION, 
			16, 
			EventVisibility.PRODUCTION,
			new EventParameter[] { 
				EventParameter.PRODUCT_NAME,
				EventParameter.FULL_TABLE_NAME });

    public static final EventType KafkaRestExistError = new EventType(9804,
    		ResourceKey.KafkaRestExistError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);
    
    public static final EventType KafkaRestConnectError = new EventType(9805,
    		ResourceKey.KafkaRestConnectError, 
    		EventZone.COMMUNICATIONS, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		new EventParameter[] { 
    			EventParameter.HOST_NAME });
    
    public static final EventType KafkaConversationError = new EventType(9806,
    		ResourceKey.KafkaRestError, 
    		EventZone.ENVIRONMENT, 
    		EventCategory.ERROR, 
    		2, 
    		EventVisibility.PRODUCTION,
    		null);

    private final int id;
    private final ResourceKey resourceKey;
    private final EventZone zone;
    private final EventCategory category;
    private final int severity;
    private final EventVisibility visibility;
    private final EventParameter[] eventParameters;

    /**
     * Returns null for an id that no constant registered.
     */
    public static EventType getEventById(int eventId)
    {
		return (EventType) idMap.get(eventId);
    }

    /**
     * Returns the ids in HashMap iteration order, not sorted and not in declaration order.
     */
    static int[] getAllEventIds()
    {
    	int []res = new int[idMap.size()];
		// The loop runs exactly size() times, so next() never runs past the end of the key set.
		Iterator<Integer> it = idMap.keySet().iterator();
		for (int i = 0; i < res.length; i++)
		{
			Integer id = (Integer) it.next();
			res[i] = id;
		}
		
		return res;
    }
    /**
     * Checks that the English message for this event agrees with its parameter documentation. It
     * throws NecessityException on the first mismatch. Example: the message "{0} moved to {2}"
     * needs an array of length 3 with a null in slot 1, such as {FULL_TABLE_NAME, null,
     * LOG_POSITION}.
     */
    public void validateEvent()
    {
		// Only plain "{n}" placeholders are matched. A placeholder with a format type, such as
		// "{0,number}", does not match this pattern and is not counted.
		Pattern pattern = Pattern.compile("\\{(\\d+)\\}");
		CdcResourceBundle bundle = TSUtils.getEnglishResourceBundle();
		
		// 1. Check if the message has parameters and, if so, that documentation is provided at all.
		String eventMessage = bundle.getFormatString(getResourceKey().getKeyString());
		Matcher matcher = pattern.matcher(eventMessage);
		if (matcher.find())
		{
			// The find() above consumed the first match. Resetting lets the loop below see it
			// again, so placeholder {0} is not lost from the count.
			matcher.reset();
			if (eventParameters == null)
			{
				throw new NecessityException("Event id " + id + " is defined with parameters but parameter documentation was not provided. Please fix.");
			}
			else
			{
				// 2. Check if this event id has the correct number of parameters documented.
				Map<Integer, Integer> params = new HashMap<>();
				// Keying by index collapses repeats, so "{0} and {0}" counts as one parameter. A
				// digit run too large for an int makes parseInt throw NumberFormatException.
				while (matcher.find())
				{
					String parameter = matcher.group(1);
					int param = Integer.parseInt(parameter);
					params.put(param, param);
				}
				// Null entries are padding for unused indexes, so only non-null entries count.
				// Example: {A, null, B} gives 2, which matches a message using {0} and {2}.
				int lengthNoNulls = getLengthNoNulls(eventParameters);
				// Equal counts alone do not prove the indexes line up. The loop below checks each
				// slot.
				if (params.size() != lengthNoNulls)
				{
					throw new NecessityException("Event id " + id + " is defined with " + params.size()
							+ " parameters but there are " + lengthNoNulls + " parameters documented. Please fix.");
				}
				
				// 3. Check if this event id has all non null parameters documentations.
				for (int i = 0; i < eventParameters.length; i++) 
				{
					// Only indexes below the array length are visited. A placeholder beyond the
					// array is caught either by the count check above or by a non-null slot that
					// has no placeholder.
					Integer messageParameterIndex = params.get(i);
					EventParameter parameterDocumentation = eventParameters[i];
					// A null slot is allowed only where the message has no placeholder with that
					// index.
					if (null == parameterDocumentation)
					{
						if (null != messageParameterIndex)
						{
							throw new NecessityException("Event id " + id + " is defined with parameter" + i
									+ " but the documentation of this parameter is null. Please fix.");
						}
					}
					else
					{
						// A documented slot whose index the message never uses means the padding
						// is misplaced.
						if (messageParameterIndex == null)
						{
							throw new NecessityException("Event id " + id + " does not have parameter " + i
									+ " but no padding null has been set to pad to correct parameter value. Please fix. Add a null as documentation for parameter " + i);
						}
					}
				}
			}
		}
		else if (null != eventParameters)
		{
			// An empty non-null array is also rejected here, because any non-null array counts as
			// documentation.
			throw new NecessityException("Event id " + id
				+ " is defined with no parameters but parameter documentation was provided for " + eventParameters.length + " parameters. Please fix.");
		}
    }

	/**
	 * Counts the non-null entries. An array of only nulls gives 0.
	 */
	private int getLengthNoNulls(EventParameter[] eventParameters)
	{
		int length = 0;
		for (int i = 0; i < eventParameters.length; i++)
		{
			if (eventParameters[i] != null)
			{
				length++;
			}
		}
		
		return length;
	}

    /**
     * Runs during class initialisation for each constant. Any AssertionError thrown here fails the
     * whole class with ExceptionInInitializerError, so no event type can be used until the
     * definition is corrected. A null category throws NullPointerException at the isError() call.
     */
    private EventType(int id, 
                      ResourceKey key, 
                      EventZone zone,
                      EventCategory category, 
                      int severity, 
                      EventVisibility visibility, 
                      EventParameter[] parametersDocumentation)
    {
    	// All fields are assigned before the severity checks and before registration. The map
    	// therefore never holds a partly initialised instance.
    	this.resourceKey = key;
		this.zone = zone;
		this.category = category;
		this.severity = severity;
		this.id = id;
		this.visibility = visibility;
		this.eventParameters = parametersDocumentation;
		
        // Severity values: 2 = error, 4 = info, 16 = warning
        if (category.isError()) 
        {
            // Error categories accept only severity 2.
            if (severity != 2) 
            {
                throw new AssertionError("An event with category 'EventCategory."
                                                         + "FATAL' or 'EventCategory.ERROR' can "
                                                         + "only have the severity 'EventSeverity."
                                                         + "ERROR'. Wrong event=" + id);
            }
        }
        else if ((category.equals(EventCategory.INFORMATION))
              || (category.equals(EventCategory.STATUS))
              || (category.equals(EventCategory.OPERATIONAL))) 
        {
            // Categories other than error and these three are not checked, so any severity passes
            // for them.
            if ((severity != 16) && (severity != 4)) 
            {
                throw new AssertionError("'EventCategory.INFORMATION', 'EventCategory"
                                                         + ".STATUS' or 'EventCategory.OPERATIONAL' "
                                                         + "categories can only have "
                                                         + "'EventSeverity.WARNING' or 'EventSeverity."
                                                         + "INFO' severity. Wrong event=" + id);
            }
        }

        // Registration comes last, so an event that fails a severity check is never put in the
        // map. put() returns the previous entry for the id, which detects duplicates.
        Object oldValue = idMap.put(new Integer(id), this);
        if (oldValue != null) 
        {
            // The duplicate has already replaced the earlier entry in idMap when this is thrown.
            throw new AssertionError("An event with the id =" + id
                                                     + " already exists. Please select a different "
                                                     + "if for the newly added event.");
        }
    }


    public EventCategory getCategory()
    {
        return category;
    }

    public ResourceKey getResourceKey()
    {
        return resourceKey;
    }


    public int getId()
    {
        return id;
    }

    public int getSeverity() 
    {
    	return severity;
    }

    public EventZone getZone() 
    {
    	return zone;
    }

    public EventVisibility getVisibility() 
    {
    	return visibility;
    }
    
    /**
     * Returns the internal array itself, which may be null. Changes a caller makes to it affect
     * this shared constant and later validateEvent results.
     */
    public EventParameter[] getEventParameters() {
		return eventParameters;
	}
    
    /**
	 * @return returns an EventType placeholder to be used to indicate a missing/unknown EventType
	 */

	public static EventType getPlaceHolderEvent()
	{
		return W_PLACE_HOLDER_FOR_MISSING_EVENTS;
	}
}
