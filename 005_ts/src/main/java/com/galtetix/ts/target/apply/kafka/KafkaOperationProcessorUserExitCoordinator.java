/*
 * Coordinator handed to a Kafka custom operation processor. It records the replication events the
 * processor subscribes to as a bit mask, limited to the insert, delete and update bits, and
 * answers isEventSubscribedTo against that mask. It also supplies the user parameter and source
 * name and type, forwards log messages tagged with the processor class, and keeps two user context
 * slots: one per coordinator and one per thread. A static validator instantiates a named class to
 * check that it implements KafkaCustomOperationProcessorIF.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.UserExitInstance;
import com.galtetix.ts.target.publication.userexit.EventLoggerIf;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaCustomOperationProcessorIF;
import com.galtetix.ts.target.publication.userexit.kafka.KafkaKcopReplicationCoordinatorIF;

import java.sql.Connection;

public class KafkaOperationProcessorUserExitCoordinator implements KafkaKcopReplicationCoordinatorIF
{

	private final String 		    userParameter;
	/**
	 * Starts at 0, so no event counts as subscribed until subscribeEvent is called.
	 */
	private       int        		subscribedEventsMask;
	// insert (16), delete (32) and update (64) events
	private static final int        kafkaUEAllowedEventMask      =   112;
    private static final String     className                    =   "KafkaOperationProcessorUserExitCoordinator";
    /**
     * Static, so every coordinator instance used on the same thread shares one holder;
     * initialValue gives each thread a fresh empty holder on its first get.
     */
    private static ThreadLocal<UserObjectHolder>  threadContextUserObjectHolder = new ThreadLocal<UserObjectHolder>(){
    	@Override protected synchronized UserObjectHolder initialValue() {
	          return new UserObjectHolder();
        }
    };
    /**
     * One holder per coordinator, seen by every thread that calls it.
     */
    private UserObjectHolder  		subscriptionContextUserObjectHolder = new UserObjectHolder();
    private final String			srcName;
    private final String			srcSysType;
    private final EventLoggerIf		eventLogger;
    private final Class<? extends KafkaCustomOperationProcessorIF> kafkaUserExitClass;


    public KafkaOperationProcessorUserExitCoordinator(String aUserParameter, 
    		Class<? extends KafkaCustomOperationProcessorIF> kafkaUserExitClass, String srcName,
    		String srcSysType, EventLoggerIf eventLogger) {
        userParameter = aUserParameter;
        this.srcName = srcName;
        this.srcSysType = srcSysType;
        this.eventLogger = eventLogger;
        this.kafkaUserExitClass = kafkaUserExitClass;
    }

    
    @Override
    public void subscribeEvent(int p_EventType) {
        // AssertionError is an Error, not an Exception, so a caller catching Exception will not
        // intercept a refused subscription.
        if (isEventAllowed(p_EventType)) {
            subscribedEventsMask |= p_EventType;
        } else {
            throw new AssertionError("Subscribing event " + ReplicationEventTypes.getReplicationEventName(p_EventType) + " is not allowed in this product.");
        }
    }

    public boolean isEventAllowed(int p_CandidateEventType) {
        int bitAndOfCandidate = kafkaUEAllowedEventMask & p_CandidateEventType;
        // Allowed only when every bit of the candidate lies inside 112. For example, 16 & 112 = 16
        // passes, and 48 (two bits) also passes. 8 & 112 = 0 fails, while 0 passes and subscribing
        // it changes nothing.
        return bitAndOfCandidate == p_CandidateEventType;
    }

    public int getSubscribeableReplicationEvents() {
        return kafkaUEAllowedEventMask;
    }

	public void unsubscribeEvent(int p_EventType) {
        // By De Morgan this equals mask & ~p_EventType, clearing only the given bits: mask 112
        // minus 32 gives 80; bits that were not set stay clear.
        subscribedEventsMask = (~((~subscribedEventsMask) | p_EventType));
		
	}

	@Override
	public String getParameter() {
		return userParameter;
	}

	@Override
	public String getUserExitClassName() {
		return className;
	}

	@Override
	public String getSourceSystemID() {
		return srcName;
	}

	/**
	 * Always throws AssertionError, as getSharedConnection does below; neither returns normally.
	 */
	public void loadCurrentValuesForDefaultColumns(boolean p_Flag) {
		throw new AssertionError("This method, loadCurrentValuesForDefaultColumns(boolean p_Flag),"
				+ "  has been deprecated and has no implementation in the Kafka context.");
		
	}

	public String getSourceSysType() {
		return srcSysType;
	}

	public Connection getSharedConnection() {
		throw new AssertionError("There is no equivalent of a JDBC shared connection in Kafka."
				+ "  This method call is not allowed in the Kafka context.");
	}

	public Object getUserExitSubscriptionContext() {
		return subscriptionContextUserObjectHolder.getObject();
	}

	public void setUserExitSubscriptionContext(Object context) {
		subscriptionContextUserObjectHolder.setObject(context);
		
	}

	@Override
	public void logEvent(String message) {
		// The configured processor class is passed with every message.
		eventLogger.logEvent(message, kafkaUserExitClass);
	}

	public boolean isEventSubscribedTo(int replicationEvent) {
		// True if any bit overlaps, so a combined argument such as 48 is true when only 16 is
		// subscribed.
		return (subscribedEventsMask & replicationEvent) != 0;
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
    	UserExitInstance userExitInstance = new UserExitInstance();
    	Class<?> kafkaUserExitClass = userExitInstance.createUserExitClass(kafkaUserExitName );
		Object newInstance = userExitInstance.createUserExitClassInstance(kafkaUserExitClass);
	
		try
		{
			KafkaCustomOperationProcessorIF kcopif = (KafkaCustomOperationProcessorIF)newInstance;
		}
		catch (ClassCastException e)
		{
			// The cast failure is reported according to which other user exit interface the
			// instance implements. SubscriptionUserExitIF is tested first, so a class implementing
			// both gets that message. Anything else gets the generic not-implemented message with
			// the cast error text.
			if (newInstance instanceof SubscriptionUserExitIF)
			{
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.UserExit_IncorrectInterface, 
						new String [] {kafkaUserExitName, SubscriptionUserExitIF.class.getSimpleName(), 
								KafkaCustomOperationProcessorIF.class.getSimpleName()}), e);
			}
			else if (newInstance instanceof UserExitIF)
			{
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.UserExit_IncorrectInterface, 
						new String [] {kafkaUserExitName, UserExitIF.class.getSimpleName(), 
								KafkaCustomOperationProcessorIF.class.getSimpleName()}), e);
			}
			else
			{
				throw new CdcConfigurationException( 
						new LocalizableString(ResourceKey.KafkaUserExit_KafkaOperationProcessorUserExitIFNotImplemented, 
						new String [] {kafkaUserExitName, e.getMessage() }), e);
			}				
		}
    }

	@Override
	public Object getKcopThreadSpecificContext() {
		// Reads only the current thread's holder, so it returns null until this thread has called
		// setKcopThreadSpecificContext.
		return threadContextUserObjectHolder.get().getObject();
	}

	@Override
	public void setKcopThreadSpecificContext(Object context) {
		threadContextUserObjectHolder.get().setObject(context);
	}
}
