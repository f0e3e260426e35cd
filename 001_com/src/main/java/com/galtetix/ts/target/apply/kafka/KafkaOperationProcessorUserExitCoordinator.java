package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.UserExitInstance;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.sql.Connection;

/**
 * Basic user exit coordinator. 
 */
public class KafkaOperationProcessorUserExitCoordinator implements KafkaKcopReplicationCoordinatorIF 
{
     	
	/**
	 * Handed back unchanged by getParameter.
	 */
	private final String userParameter;
    /**
     * Starts at 0, so no event counts as subscribed until subscribeEvent sets its bits.
     */
    private int subscribedEventsMask;
    
    /**
     * Only the user exits specific events can be subscribed to.  These are OR'ed together.
     */
    private static final int kafkaUEAllowedEventMask = 112;
    
    
    /**
     * Simple class name of this class.
     */
    private static final String className = "KafkaOperationProcessorUserExitCoordinator";

    /**
     * The replication subscription name.
     */
    private String subscriptionName;
    /**
     * Reported as the source of every entry written by logEvent.
     */
    private Class <? extends KafkaCustomOperationProcessorIF> kafkaUserExitClass; 
    
    /**
     * The user exit context object stored per thread.
     */
    private static ThreadLocal<UserObjectHolder> threadContextUserObjectHolder = new ThreadLocal<UserObjectHolder>()
	{
	    // Each thread gets its own holder the first time it calls get(), so get() never yields a
	    // missing holder.
	    @Override
	    protected synchronized UserObjectHolder initialValue() 
	    {
	        // The ThreadLocal is static, so every coordinator used on the same thread shares this
	        // one holder.
	        return new UserObjectHolder();
	    }
    };
	private final KafkaTargetPublisherProxy kafkaTargetPublisherProxy;

	/**
	 * The user exit context object stored at the subscription level.
	 */
	private UserObjectHolder subscriptionContextUserObjectHolder = new UserObjectHolder();

	/**
	 * Instance constructor.
	 * 
	 * @param aUserParameter The parameter for this user exit.
	 * @param kafkaTargetPublisherProxy The publisher proxy providing subscription and source details.
	 * @param userExitClass The user exit class.
	 */
	public KafkaOperationProcessorUserExitCoordinator(String aUserParameter, KafkaTargetPublisherProxy kafkaTargetPublisherProxy, Class <? extends KafkaCustomOperationProcessorIF> userExitClass) 
	{
		super();
		this.userParameter = aUserParameter;
		this.subscriptionName = kafkaTargetPublisherProxy.getSubscriptionName();
		this.kafkaUserExitClass = userExitClass;
		this.kafkaTargetPublisherProxy = kafkaTargetPublisherProxy;
	}

    
    
	@Override
	public void subscribeEvent(int p_EventType) 
	{
		// Every bit of the event must fall inside the allowed mask, or nothing is recorded.
		if (isEventAllowed(p_EventType)) 
		{
	        // OR-ing in an event that is already subscribed leaves the mask unchanged.
	        this.subscribedEventsMask |= p_EventType;
		}
        else
        {
        	// AssertionError is an Error, so handlers that catch Exception do not stop it.
        	throw new AssertionError("Subscribing event " + ReplicationEventTypes.getReplicationEventName(p_EventType) + 
        			" is not allowed in this product.");
        }
	}

    /**
     * The event types are tested against the mask of events allowed in the product.
     * 
     * @param p_CandidateEventType The candidate event type
     * @return true Whether the event type is allowed. False otherwise.
     */
    public boolean isEventAllowed(int p_CandidateEventType)
    {        	
    	// 112 is 0x70, so only bits 16, 32 and 64 pass. For example, 48 & 112 = 48 is allowed,
    	// while 8 & 112 = 0 is rejected.
    	int bitAndOfCandidate = kafkaUEAllowedEventMask & p_CandidateEventType;
    	// A combined mask passes only if all of its bits are allowed. A candidate of 0 also
    	// passes, and subscribing it changes nothing.
    	return bitAndOfCandidate == p_CandidateEventType;
    }
    
    /**
     * Gets the subscribeable replication events.
     * 
     * @return The list of subscribeable events bit mask
     */
    public int getSubscribeableReplicationEvents()
    {
    	return kafkaUEAllowedEventMask;
    }

	@Override
	public void unsubscribeEvent(int p_EventType) 
	{
        // ~(~mask | e) equals mask & ~e, which clears e's bits. This is not checked against the
        // allowed mask, and clearing a bit that was never set leaves the mask as it was.
        subscribedEventsMask = ~((~subscribedEventsMask)|p_EventType);
	}

	@Override
	public String getParameter()
	{
		return this.userParameter;
	}

	@Override
	public String getUserExitClassName() 
	{
		// This is the coordinator's own fixed name, not the name of the user exit class it runs.
		return className;
	}

	@Override
	public String getSourceSystemID() 
	{
		return kafkaTargetPublisherProxy.getSrcName();
	}

	
	@Override
	public void loadCurrentValuesForDefaultColumns(boolean p_Flag)
	{
		// Every call fails.
		throw new AssertionError("This method, loadCurrentValuesForDefaultColumns(boolean p_Flag), " + 
				" has been deprecated and has no implementation in the Kafka context.");	
	}
	
	@Override
	public String getSourceSysType() 
	{
		return kafkaTargetPublisherProxy.getReplicationSession().getSourceSysType();
	}
	
	@Override
	public Connection getSharedConnection()
	{
		// Every call fails.
		throw new AssertionError("There is no equivalent of a JDBC shared connection in Kafka. " +
				" This method call is not allowed in the Kafka context.");
	}
	
    /**
     * @return The subscription user exit context object.
     */
    @Override
    public Object getUserExitSubscriptionContext() 
    {
        // One holder per coordinator, shared by every thread that uses this coordinator.
        return this.subscriptionContextUserObjectHolder.getObject();
    }
    
    /**
     * Sets the user exit context object. Processors can share their own object with other processors
     * in the same subscription.
     * 
     * @param context The "shared subscription context" object
     */
    @Override
    public void setUserExitSubscriptionContext(Object context)
    {
	    this.subscriptionContextUserObjectHolder.setObject(context);
    }
    
    /**
     * Simply logs a message to Event Log
     * 
     * @param message The message to log.
     */
    @Override
    public void logEvent(String message)
    {
    	// A null message is logged as the text "null".
    	LocalizableString ls = new LocalizableString(ResourceKey.StringKey, (message != null ? message : "null") );	
    	EventLogger.logTargetEvent(EventType.I_USER_EXIT, null, ls, 
    			(subscriptionName ), kafkaUserExitClass);
    }
    
    /**
     * True if any bit overlaps. A combined mask is true when just one of its events is subscribed,
     * and 0 is always false.
     */
    public boolean isEventSubscribedTo(int replicationEvent)
   	{
   		
   		/** use bitwise operator to check for subscribed events **/
   		
   		return ( (this.subscribedEventsMask & replicationEvent) != 0);
   	}
    
    
    /**
     * The supplied user exit is verified to be valid by checking if it is implementing 
     * the KafkaCustomOperationProcessorIF interface. 
     * 
     * <p>Otherwise, a CdcConfigurationException is generated.
     * 
     * @param kafkaUserExitName The fully qualified class name to validate.
     * @throws CdcConfigurationException
     */
    public static void validateKafkaUserExitClass(String kafkaUserExitName) throws CdcConfigurationException
    {
    	// Validating builds a real instance, so the user class's constructor runs here.
    	UserExitInstance userExitInstance = new UserExitInstance();
    	Class<?> kafkaUserExitClass = userExitInstance.createUserExitClass(kafkaUserExitName );
		Object newInstance = userExitInstance.createUserExitClassInstance(kafkaUserExitClass);
	
		try
		{
			// The cast is itself the check. A ClassCastException is turned into a configuration
			// error that names the wrong interface.
			KafkaCustomOperationProcessorIF kcopif = (KafkaCustomOperationProcessorIF)newInstance;
		}
		catch (ClassCastException e)
		{
			// This test runs first, so an instance that implements both interfaces is reported
			// under SubscriptionUserExitIF.
			if (newInstance instanceof SubscriptionUserExitIF)
			{
				//SubscriptionUserExitIF (JDBC type user exit) is not allowed in KAFKA context
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.UserExit_IncorrectInterface, 
						new String [] {kafkaUserExitName, SubscriptionUserExitIF.class.getSimpleName(), 
								KafkaCustomOperationProcessorIF.class.getSimpleName()}), e);
			}
			else if (newInstance instanceof UserExitIF)
			{
				//UserExitIF (RDBMS based type user exit) is not allowed in KAFKA context
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.UserExit_IncorrectInterface, 
						new String [] {kafkaUserExitName, UserExitIF.class.getSimpleName(), 
								KafkaCustomOperationProcessorIF.class.getSimpleName()}), e);
			}
			else
			{
				// Neither interface is known, so the cast failure message is passed on as the
				// detail.
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.KafkaUserExit_KafkaOperationProcessorUserExitIFNotImplemented, 
						new String [] {kafkaUserExitName, e.getMessage() }), e);
			}				
		}
  		
    }

	

	@Override
	public Object getKcopThreadSpecificContext() 
	{
		 // Reads the holder for the calling thread only. A context set on another thread is not
		 // seen here.
		 return threadContextUserObjectHolder.get().getObject();
	}

	@Override
	public void setKcopThreadSpecificContext(Object context) 
	{
		// Replaces the object for the calling thread only.
		threadContextUserObjectHolder.get().setObject(context);
	}


}
