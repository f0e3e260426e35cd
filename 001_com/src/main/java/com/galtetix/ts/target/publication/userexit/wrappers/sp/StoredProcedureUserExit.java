/*
 * Routes replication events to database stored procedures selected by the parsed user-exit
 * parameters. init parses the parameter string and rebuilds the event-to-procedure map,
 * subscribing the publisher to each enabled event. It then runs the procedure, if any, for the
 * proxy's current event type. processReplicationEvent looks up and executes the procedure for each
 * incoming event. finish runs the current-event procedure once more, ignoring failures, and then
 * closes every mapped procedure; init must run first, because the other calls rely on the map and
 * proxy it sets.
 */
package com.galtetix.ts.target.publication.userexit.wrappers.sp;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.ExternalUserExitException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.wrappers.UserExitWrapperParseException;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.util.HashMap;
import java.util.Iterator;

public class StoredProcedureUserExit implements UserExitIF
{
    private StoredProcedureUserExitParameters storedProcedureUserExitParameters = new StoredProcedureUserExitParameters();
    /**
     * Keys are event types autoboxed to Integer at the put below; only events enabled in the
     * parameters get an entry.
     */
    private HashMap storedProcedures = new HashMap();
    /**
     * Assigned only in init; until then finish hits a null here, and the catch below absorbs that
     * failure.
     */
    private UserExitProxy userExitProxy=null;  

    public StoredProcedureUserExit()
    {
        super();
    }

    public void init(ReplicationEventPublisherIF replicationEventPublisherIF) throws UserExitException
    {
        try
        {
            // Initialize for reuse on Start journal put transform calls
            userExitProxy = (UserExitProxy)replicationEventPublisherIF;
            // Parse the input parameter(s).
			storedProcedureUserExitParameters.parse(replicationEventPublisherIF.getParameter());
            // Must follow parse, because enabling and function names come from the parsed
            // parameters.
            initializeStoredProcedures(replicationEventPublisherIF);
            
            // The int event type autoboxes to Integer, so it matches the keys stored by
            // initializeStoredProcedure.
            StoredProcedure storedProcedure = (StoredProcedure)storedProcedures.get(userExitProxy.getEventType());
            if (storedProcedure != null)
            {
                storedProcedure.execute(userExitProxy);
            }
        }
        catch (StoredProcedureException storedProcedureException)
        {
            // Procedure and parse failures are both rethrown as external user-exit exceptions, so
            // init's caller sees one exception type.
            throw new ExternalUserExitException(storedProcedureException);
        }
        catch (UserExitWrapperParseException userExitWrapperParseException)
        {
            throw new ExternalUserExitException(userExitWrapperParseException);
        }
    }

    // (non-Javadoc)
    // @See com.galtetix.ts.target.publication.userexit.UserExitIF#processReplicationEvent(com.galtetix.ts.target.publication.userexit.ReplicationEventIF)
    public boolean processReplicationEvent(ReplicationEventIF replicationEventIF) throws UserExitException
    {
        try
        {
            StoredProcedure storedProcedure = (StoredProcedure)storedProcedures.get(replicationEventIF.getEventType());

            // An event type with no mapped procedure throws an internal exception whose message
            // carries the numeric event type.
            if (storedProcedure == null)
            {
                throw new InternalUserExitException(new LocalizableString(ResourceKey.StoredProcedureUserExit_NoUEForEvent, new Object[] { Integer.valueOf(replicationEventIF.getEventType())}));            
            }

            storedProcedure.execute(replicationEventIF);
        }
        catch (StoredProcedureException storedProcedureException)
        {
            throw new ExternalUserExitException(storedProcedureException);
        }
        // Reached only when execution succeeded; every failure leaves through an exception
        // instead.
        return true;
    }   

    public void finish()
    {
        try
        {            
            // Same lookup as in init, so a procedure bound to the proxy's event type runs at both
            // start and finish.
            StoredProcedure storedProcedure = (StoredProcedure)storedProcedures.get(userExitProxy.getEventType());
            if (storedProcedure != null)
            {
                storedProcedure.execute(userExitProxy);
            }
        }      
        catch (Exception ex)
        {
            // We shouldn't get any exception. But if we get this exception, we would
            // ignore and continue execution.
            Trace.trace(" Ignoring the Exception ",ex);
        } 

        // Close DB connections
        Iterator iter = storedProcedures.values().iterator();
        while (iter.hasNext())
        {
            StoredProcedure storedProcedure = (StoredProcedure)iter.next(); 
            if (storedProcedure != null)
            {
                storedProcedure.close();
            }       
        }             
    }

    private void initializeStoredProcedure(ReplicationEventPublisherIF replicationEventPublisherIF, int replicationEvent) throws StoredProcedureException
    {
        // Disabled events are neither subscribed nor mapped, so they never reach
        // processReplicationEvent through this exit.
        if (storedProcedureUserExitParameters.isEventEnabled(replicationEvent))
        {
            replicationEventPublisherIF.subscribeEvent(replicationEvent);
            
            StoredProcedure storedProcedure = null;
            
			// The product decides the StoredProcedure subclass; any product not listed falls back
			// to the base class.
			switch (TransformationServerProduct.getProduct())
			{
				case TransformationServerProduct.TSUDB:
                        // DB2 gets its own subclass only when both environment checks pass;
                        // otherwise it uses the base class.
                        if(TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                        {
			            	storedProcedure = new Db2UdbStoredProcedure();
                        }   
                        else
                            storedProcedure = new StoredProcedure();
				break;
				
			    case TransformationServerProduct.TSORACLE_TRIGGER:
	            case TransformationServerProduct.TSORACLE_REDO:
	            	storedProcedure = new OracleStoredProcedure();
				break;

			    case TransformationServerProduct.TSSQL92:
	            	storedProcedure = new Sql92StoredProcedure();
				break;
				
			    default:
	            	storedProcedure = new StoredProcedure();
				break;
			}
			

            // Needs the schema and this event's function name; if initialize throws, the put below
            // is skipped and the exception leaves init.
            storedProcedure.initialize(storedProcedureUserExitParameters.getDatabaseSchema(), storedProcedureUserExitParameters.getUserExitFunction(replicationEvent));
            storedProcedures.put(replicationEvent, storedProcedure);
        }
    }

    private void initializeStoredProcedures(ReplicationEventPublisherIF replicationEventPublisherIF) throws StoredProcedureException
    {
        // Clearing the map and dropping every subscription first means a repeated init keeps
        // nothing from an earlier parameter set.
        storedProcedures.clear();        

        replicationEventPublisherIF.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);
        // The twelve calls cover startup, truncate, refresh, insert, update and delete, each with
        // a before and an after event; any event type not listed here can never get a procedure.
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_STARTUP_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_STARTUP_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_TRUNCATE_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_TRUNCATE_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_REFRESH_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_REFRESH_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_INSERT_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_INSERT_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_UPDATE_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_UPDATE_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.BEFORE_DELETE_EVENT);
        initializeStoredProcedure(replicationEventPublisherIF, ReplicationEventTypes.AFTER_DELETE_EVENT);
        }
}
