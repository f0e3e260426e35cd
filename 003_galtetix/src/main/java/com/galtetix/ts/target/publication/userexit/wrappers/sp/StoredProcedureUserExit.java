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

/**
 * This is a wrapper that allows the Target User Exit to call a stored procedure in the database to
 * handle the user exit event.
 */

public class StoredProcedureUserExit implements UserExitIF
{
    /**
     * Keyed by the event value as an Integer. It holds a procedure only for events whose name was
     * non-null and non-empty at the last parse.
     */
    private StoredProcedureUserExitParameters storedProcedureUserExitParameters = new StoredProcedureUserExitParameters();
    private HashMap storedProcedures = new HashMap();
    private UserExitProxy userExitProxy = null;

    /**
     * Empty constructor.
     *  
     */
    public StoredProcedureUserExit() {
    }

    /**
     * Initialization function to call any database StartEntry operation. Initialize the stored procedures needed based on the
     * replication events being handled.
     * 
     * @param replicationEventPublisherIF
     *            The replicationEventPublisherIF used to initialize the replication event.
     * @throws UserExitException
     *             An exception parsing the parameter information or during the database function invocation.
     */
    public void init(ReplicationEventPublisherIF replicationEventPublisherIF) throws UserExitException
    {
        // The cast throws ClassCastException if the publisher is not a UserExitProxy. The proxy is
        // stored before parsing so that finish() still has it even when parsing below throws.
        try {
            // needed by startup entry
            userExitProxy = (UserExitProxy) replicationEventPublisherIF;

            // Parsing must come before setup, because setup reads the enabled events and procedure
            // names from the parsed values.
            storedProcedureUserExitParameters.parse(replicationEventPublisherIF.getParameter());
            // set up the stored procedures for the enabled replication events.
            initializeStoredProcedures(replicationEventPublisherIF);

            // Runs the procedure for whatever event type the proxy reports now, if that event was
            // enabled. If it was not enabled, nothing runs and no error is raised.
            StoredProcedure storedProcedure = (StoredProcedure) storedProcedures.get(new Integer(userExitProxy
                    .getEventType()));
            if (storedProcedure != null) {
                storedProcedure.execute(userExitProxy);
            }

        } catch (StoredProcedureException p_storedProcedureException) {
            // Both checked failures come out as ExternalUserExitException, with the original
            // exception as the cause.
            throw new ExternalUserExitException(p_storedProcedureException);

        } catch (UserExitWrapperParseException p_userExitParseException) {
            throw new ExternalUserExitException(p_userExitParseException);
        }
    }

    /**
     * Handle a replication event from the queue.
     * 
     * @param replicationEventIF
     *            The event from the replication queue being processed.
     * @return true if the event should be processed, false if the event should be skipped.
     * @throws UserExitException
     *             Exceptions during the call to the stored procedures.
     */
    public boolean processReplicationEvent(ReplicationEventIF replicationEventIF) throws UserExitException
    {
        // This value never changes, so every event is reported as to be processed. A failure is
        // signalled only by an exception.
        boolean processEvent = true;
        try {
            StoredProcedure storedProcedure = (StoredProcedure) storedProcedures.get(new Integer(replicationEventIF
                    .getEventType()));
            if (storedProcedure != null) {
                // pass User Exit to storedProcedure
                storedProcedure.execute(replicationEventIF);
            } else {
                // An event type with no procedure in the map is an error here, not a skip.
                throw new InternalUserExitException(new LocalizableString(
                        ResourceKey.StoredProcedureUserExit_NoUEForEvent, new Object[] { new Integer(replicationEventIF
                                .getEventType()) }));
            }
        } catch (StoredProcedureException p_storedProcedureException) {
            throw new ExternalUserExitException(p_storedProcedureException);
        }

        return processEvent;
    }

    /**
     * Finalize the user exit processing.
     */
    public void finish()
    {
        // call the end entry function
        try {
            // Same lookup as in init(): the proxy's current event type decides which procedure is
            // called, and nothing runs if it has none.
            StoredProcedure storedProcedure = (StoredProcedure) storedProcedures.get(new Integer(userExitProxy
                    .getEventType()));
            if (storedProcedure != null) {
                storedProcedure.execute(userExitProxy);
            }
        } catch (Exception p_exception) {
            // Swallowed so that the close loop below still runs for every procedure.
            Trace.trace(" Ignoring the Exception ", p_exception);
        }

        for (Iterator iter = storedProcedures.values().iterator(); iter.hasNext();) {
            StoredProcedure storedProcedure = (StoredProcedure) iter.next();
            if (storedProcedure != null) {
                storedProcedure.close();
            }
        }
    }

    /**
     * This function initializes the stored procedure for the user exit event passed in. If the event is enabled the initialize
     * of the stored procedure will be performed.
     * 
     * @param replicationEventPublisherIF
     *            The replicationEventPublisherIF used to initialize the stored procedure event.
     * @param replicationEvent
     *            The replication event to be initialized.
     * @throws StoredProcedureException
     *             An exception if the stored procedure functions can't be constructed.
     */
    private void initializeStoredProcedure(ReplicationEventPublisherIF replicationEventPublisherIF, int replicationEvent)
            throws StoredProcedureException
    {
        // Subscribe only if the stored procedure is defined.
        if (storedProcedureUserExitParameters.isEventEnabled(replicationEvent)) {
            replicationEventPublisherIF.subscribeEvent(replicationEvent);

            StoredProcedure storedProcedure = null;
            // The implementation class depends on the product code. Any code not listed gets the
            // generic StoredProcedure.
            switch (TransformationServerProduct.getProduct()) {
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSORACLE_REDO:
                storedProcedure = new OracleStoredProcedure();
                break;
            case TransformationServerProduct.TSUDB:
                // Product 1 gets Db2UdbStoredProcedure only when both environment checks pass;
                // otherwise it also gets the generic class.
                if (TsUdbEnvironment.isDb2Udb97AndUp() && TsUdbEnvironment.isDbTimestampInClassPath())
                    storedProcedure = new Db2UdbStoredProcedure();
                else
                    storedProcedure = new StoredProcedure();
                break;
            case TransformationServerProduct.TSSQL92:
                storedProcedure = new Sql92StoredProcedure();
                break;
            default:
                // default to the generic stored procedure.
                storedProcedure = new StoredProcedure();
                break;
            }
            // isEventEnabled guarantees a non-empty function name here, but the schema may still
            // be null.
            storedProcedure.initialize(storedProcedureUserExitParameters.getDatabaseSchema(),
                    storedProcedureUserExitParameters.getUserExitFunction(replicationEvent));
            // This key must equal the Integer built from getEventType() in the lookups, or the
            // procedure is never found.
            storedProcedures.put(new Integer(replicationEvent), storedProcedure);
        }
    }

    /**
     * Unsubscribe all events and then subscribe and initialize the events we need.
     * 
     * @param replicationEventPublisherIF
     *            The replicationEventPublisherIF used to initialize the replication event.
     * @throws StoredProcedureException
     *             An exception if the stored procedure functions can't be constructed.
     */
    private void initializeStoredProcedures(ReplicationEventPublisherIF replicationEventPublisherIF)
            throws StoredProcedureException
    {
        // Cleared so that a repeated init drops procedures for events that are no longer enabled.
        // The mask passed to unsubscribeEvent is the sum of the twelve event values set up below
        // (243 + 196608 + 15728640 = 15925491), so adding an event means changing both.
        storedProcedures.clear();

        // unsubscribe all events (mask of every event); the enabled ones are subscribed again below
        replicationEventPublisherIF.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);

        // Initialize the events that have stored procedures defined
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
