/*
 * Forwards replication events from the publisher to a native user exit through JniUserExitWrapper.
 * A subclass supplies the parameter parsing, the wrapper type and the entry-point name for each
 * event. init must run first: it keeps the publisher as a UserExitProxy, parses the parameter,
 * subscribes the enabled events, initializes the native side and fires the startup event. Each
 * later event refills shared direct buffers and calls one of four native functions chosen by the
 * mapped event code. A native result of 0 means failure, and the text left in errorMessage becomes
 * the UserExitException message.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Every field below is reused across events, so each native call sees whatever the latest event
 * wrote into them.
 */
public abstract class MssqlUserExitWrapper implements UserExitIF
{

    /**
     * Fixed capacities of the direct buffers handed to native code; they are allocated once per
     * instance and never resized.
     */
    private final int ERROR_MESSAGE_BUFFER_SIZE = 1024;
    private final int COMMON_BUFFER_SIZE = 256;
    private final int TRANSACTION_TOKEN_BUFFER_SIZE = 256;

    /**
     * Slots in userExitHandles, the array passed to every native call; this class itself reads
     * only the connection slot, in setTransactionToken.
     */
    private static final int DLL_HANDLE_INDEX = 0;
    private static final int ODBC_ENVIRONMENT_HANDLE_INDEX = 1;
    private static final int ODBC_CONNECTION_HANDLE_INDEX = 2;

    // The Java proxy for the userexit DLL.
    private JniUserExitWrapper jniUserExitWrapper = new JniUserExitWrapper();

    /**
     * Read by isEventEnabled and getUserExitPath calls, so it must be populated by the time
     * subscribeToEvents runs, which in init is right after parseParameter.
     */
    protected UserExitParametersIF userExitParametersIF;

    // The replication publication publisher for this user exit.
    private UserExitProxy userExitProxy;
    /**
     * Catalog of the shared connection, or empty when there is none; set once in initializeWrapper
     * and copied into targetDatabaseName by every setCommonParameters call.
     */
    private String targetDBName;

    /**
     * Direct buffers in native byte order let the native code read and write them in place;
     * errorMessage holds the native failure text that becomes a UserExitException whenever a call
     * returns 0.
     */
    private ByteBuffer errorMessage = ByteBuffer.allocateDirect(ERROR_MESSAGE_BUFFER_SIZE)
                                                .order(ByteOrder.nativeOrder());
    private ByteBuffer dllPathOrComId = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer subscriptionName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer sourceLibraryName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer sourceTableName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer targetDatabaseName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer targetTableSchema = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer targetTableName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    private ByteBuffer userExitFunctionName = ByteBuffer.allocateDirect(COMMON_BUFFER_SIZE).order(ByteOrder.nativeOrder());
    /**
     * Rewritten before each enabled event by setTransactionToken.
     */
    private ByteBuffer transactionToken = ByteBuffer.allocateDirect(TRANSACTION_TOKEN_BUFFER_SIZE)
            .order(ByteOrder.nativeOrder());

    /**
     * Row-level holders reparsed only for insert, update and delete events; their buffers and
     * counts go to the native call as before and after images.
     */
    private NullIndicatorData  beforeNullIndicatorData = new NullIndicatorData();
    private NullIndicatorData  afterNullIndicatorData = new NullIndicatorData();
    private JournalData        beforeJournalData = new JournalData();
    private JournalData        afterJournalData = new JournalData();
    private DtsUserExitData    dtsUserExitData = new DtsUserExitData();
    private DtsUserExitData    dtsUserExitKeyData = new DtsUserExitData();
    private ConnectionParametersData connectionParametersData = new ConnectionParametersData();
    /**
     * Visible to subclasses; its buffer is passed only to the native initialize call.
     */
    protected SpecialInfoData  specialInfoData = new SpecialInfoData();

    // User Exit handles.
    private long[] userExitHandles = new long[3];

    /***********************************************************
     * Abstract methods.
     ***********************************************************/

    /**
      Parse user exit parameter string.

      The user exit parameter can be retrieved with publication.getParameter().
      @param p_parameter the String returned from getParameter().
     */
    public abstract void parseParameter(String p_parameter)
           throws UserExitWrapperParseException;

    /***********************************************************
     * User Exit Wrapper type methods.
     ***********************************************************/

    public abstract int getUserExitWrapperType();

    /***********************************************************
     * User Exit Entry Point and event check methods.
     ***********************************************************/

    /*
    ** Return the entry point for the replication publication event.
    */
    public abstract String getUserExitEntryPoint(int p_ReplicationEventType);

    /***********************************************************
     * Public methods.
     ***********************************************************/

    public void init(ReplicationEventPublisherIF p_Publisher)
            throws UserExitException
    {
        try
        {
            // The publisher must be a UserExitProxy, otherwise this cast throws ClassCastException
            // before anything else happens.
            this.userExitProxy = (UserExitProxy)p_Publisher;
            parseParameter(p_Publisher.getParameter());
            subscribeToEvents();
            // Order matters: the following steps read userExitParametersIF, so parsing comes
            // first, and the native side must be initialized before the startup event can reach
            // it.
            initializeWrapper();
            // Maps to the native BEFORE_STARTUP event.
            processNativeReplicationEvent(128);
        }
        catch (UserExitWrapperParseException exception)
        {
            // Parse and encoding failures are rethrown as InternalUserExitException with the
            // original as cause.
            throw new InternalUserExitException(exception);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new InternalUserExitException(uee);
        }
    }

    /**
     * Failures are swallowed here; because both steps share one try, a failing after-startup event
     * skips finishWrapper entirely.
     */
    public void finish()
    {
        try
        {
            // Maps to the native AFTER_STARTUP event.
            processNativeReplicationEvent(8388608);
            finishWrapper();
        }
        catch (UnsupportedEncodingException uee) { /* do nothing */ }
        catch (UserExitException ue) { /* do nothing */ }
    }

    /**
     ** Process the replication event supplied to this method.
     **
     ** @param p_Event Replication event object that must be processed by the
     **                 user exit.
     ** @exception UserExitException Thrown when the data event processing
     **                               was not successful.
     **/
    public boolean processReplicationEvent(ReplicationEventIF p_Event)
            throws UserExitException
    {
        try
        {
            // The event type is passed unchanged; a disabled event does nothing and the method
            // still returns true.
            processNativeReplicationEvent(p_Event.getEventType());
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new InternalUserExitException(uee);
        }
        return true;
    }

    /***********************************************************
     *
     * Private methods.
     *
     ***********************************************************/

    private void processNativeReplicationEvent(int p_ReplicationEventType)
            throws UserExitException, UnsupportedEncodingException
    {
        // Starts nonzero so only a native call's 0 result counts as failure.
        int userExitRC = 1;

        // Disabled events are skipped before any buffer is touched, so the buffers keep the
        // previous event's contents.
        if (userExitParametersIF.isEventEnabled(p_ReplicationEventType))
        {
        	// Each native entry point receives the function name the subclass gives for this event
        	// type.
        	ByteBufferUtility.putString(userExitFunctionName, getUserExitEntryPoint(p_ReplicationEventType));
            setCommonParameters();
            // Names and token are refreshed on every enabled event, so they reflect the proxy's
            // current table and connection.
            setTransactionToken();

            // Example: 1048576 maps to AFTER_INSERT (4), which takes the row-data path below; the
            // 128 sent by init maps to BEFORE_STARTUP (11).
            int nativeReplicationEvent = NativeUserExitReplicationEvents.fromJavaReplicationEvent(p_ReplicationEventType);
            switch (nativeReplicationEvent)
            {
                case NativeUserExitReplicationEvents.BEFORE_CLEAR:
                case NativeUserExitReplicationEvents.AFTER_CLEAR:
                    // Clear events carry no row data, so no record parsing happens.
                    userExitRC = callTruncateEvent(nativeReplicationEvent);
                    break;

                case NativeUserExitReplicationEvents.BEFORE_INSERT:
                case NativeUserExitReplicationEvents.AFTER_INSERT:
                case NativeUserExitReplicationEvents.BEFORE_DELETE:
                case NativeUserExitReplicationEvents.AFTER_DELETE:
                case NativeUserExitReplicationEvents.BEFORE_UPDATE:
                case NativeUserExitReplicationEvents.AFTER_UPDATE:
                    // Row data must be parsed before the call because callReplicationEvent reads
                    // the holders' buffers and counts.
                    setReplicationEventParameters(nativeReplicationEvent);
                    userExitRC = callReplicationEvent(nativeReplicationEvent);
                    break;

                case NativeUserExitReplicationEvents.BEFORE_REFRESH:
                case NativeUserExitReplicationEvents.AFTER_REFRESH:
                    userExitRC = callRefreshEvent(nativeReplicationEvent);
                    break;

                case NativeUserExitReplicationEvents.BEFORE_STARTUP:
                case NativeUserExitReplicationEvents.AFTER_STARTUP:
                    userExitRC = callStartupEvent(nativeReplicationEvent);
                    break;
            }

            if (userExitRC == 0)
            {
                // errorMessage is read only after a 0 result; its contents after a success are not
                // used.
                throw new UserExitException(ByteBufferUtility.getString(errorMessage));
            }
        }
    }

    /**
     ** Subscribe to the event passed as an argument if enabled by the user in the user exit string.
     */
    private void subscribeToEvent(int p_ReplicationEvent)
    {
        if (userExitParametersIF.isEventEnabled(p_ReplicationEvent))
        {
            userExitProxy.subscribeEvent(p_ReplicationEvent);
        }
    }

    /**
     ** Subscribe to events which the user exit wishes to process.
     */
    private void subscribeToEvents()
    {
        // Combination of all the events subscribed to below.
        userExitProxy.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);
        // The blanket unsubscribe just before this clears earlier subscriptions, so the publisher
        // ends up delivering only the enabled events among these twelve.
        subscribeToEvent(ReplicationEventTypes.BEFORE_STARTUP_EVENT);   // native BEFORE_STARTUP
        subscribeToEvent(ReplicationEventTypes.AFTER_STARTUP_EVENT);    // native AFTER_STARTUP
        subscribeToEvent(ReplicationEventTypes.BEFORE_TRUNCATE_EVENT);  // native BEFORE_CLEAR
        subscribeToEvent(ReplicationEventTypes.AFTER_TRUNCATE_EVENT);   // native AFTER_CLEAR
        subscribeToEvent(ReplicationEventTypes.BEFORE_REFRESH_EVENT);   // native BEFORE_REFRESH
        subscribeToEvent(ReplicationEventTypes.AFTER_REFRESH_EVENT);    // native AFTER_REFRESH
        subscribeToEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);    // native BEFORE_INSERT
        subscribeToEvent(ReplicationEventTypes.AFTER_INSERT_EVENT);     // native AFTER_INSERT
        subscribeToEvent(ReplicationEventTypes.BEFORE_UPDATE_EVENT);    // native BEFORE_UPDATE
        subscribeToEvent(ReplicationEventTypes.AFTER_UPDATE_EVENT);     // native AFTER_UPDATE
        subscribeToEvent(ReplicationEventTypes.BEFORE_DELETE_EVENT);    // native BEFORE_DELETE
        subscribeToEvent(ReplicationEventTypes.AFTER_DELETE_EVENT);     // native AFTER_DELETE
    }

    /**
     ** Invoke the native startup initialization for the JVM and the user exit DLL.
     */
    private void initializeWrapper()
            throws UserExitException, UnsupportedEncodingException, UserExitWrapperParseException
    {
        try
        {
            // Reset to empty first so a missing shared connection still leaves a non-null name for
            // setCommonParameters.
            targetDBName = "";
            if (userExitProxy.getSharedConnection() != null)
            {
                // getCatalog may throw SQLException, which is wrapped below.
                targetDBName = userExitProxy.getSharedConnection().getCatalog();
            }
            CustomerDatabaseParams p_customer_database_params = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

            // Get the connection parameters for the userexit connection.            
            connectionParametersData.parse(p_customer_database_params, userExitProxy.getSharedConnection());
        }
        catch (SQLException se)
        {
            // SQL failures while reading the catalog or connection parameters surface as
            // InternalUserExitException.
            throw new InternalUserExitException(se);
        }
        	
        // Writes the user exit path into dllPathOrComId at offset DLL_HANDLE_INDEX, which is 0.
        ByteBufferUtility.putString(dllPathOrComId, DLL_HANDLE_INDEX, userExitParametersIF.getUserExitPath());
        // Depends on targetDBName being set above; the name buffers must be current before native
        // initialize reads them.
        setCommonParameters();
        // The handle array and errorMessage are passed here first; the same array goes to every
        // later native call and to finish.
        int userExitRC = jniUserExitWrapper.initialize(userExitHandles,
                errorMessage,
                getUserExitWrapperType(),
                dllPathOrComId,
                subscriptionName,
                sourceLibraryName,
                sourceTableName,
                targetDatabaseName,
                targetTableSchema,
                targetTableName,
                connectionParametersData.getBuffer(),
                specialInfoData.getBuffer());

        if (userExitRC == 0)
        {
            throw new UserExitException(ByteBufferUtility.getString(errorMessage));
        }
    }

    /**
     ** Invoke the native finish code for the JVM and the user exit DLL.
     */
    private void finishWrapper()
      throws UserExitException, UnsupportedEncodingException
    {
        // Shuts the native side down with the same handle array; a 0 result raises the native
        // error text, which finish then ignores.
        int userExitRC = jniUserExitWrapper.finish(userExitHandles, errorMessage);

        // Convert null-terminated byte array to a String.
        if (userExitRC == 0)
        {
            throw new UserExitException(ByteBufferUtility.getString(errorMessage));
        }
    }

    /**
     ** Transfer parameter values to buffers.
     */
    private void setCommonParameters()
        throws UserExitException
    {
        // Each buffer is rewritten from the proxy on every call, so the names track its current
        // values; targetDBName is the one value cached from initializeWrapper.
        ByteBufferUtility.putString(subscriptionName, userExitProxy.getSubscriptionName());
        ByteBufferUtility.putString(sourceLibraryName, userExitProxy.getSourceTablePath());
        ByteBufferUtility.putString(sourceTableName, userExitProxy.getSourceTableName());
        ByteBufferUtility.putString(targetTableSchema, userExitProxy.getTablePath());
        ByteBufferUtility.putString(targetTableName, userExitProxy.getTableName());
        ByteBufferUtility.putString(targetDatabaseName, targetDBName);
    }

    /**
     ** Transfer replication event parameter values to buffers.
     */
    private void setReplicationEventParameters(int nativeReplicationEvent)
        throws UserExitException
    {
        // Journal data comes from the proxy itself, while the null indicators come from the source
        // before and after records.
        beforeJournalData.parse(userExitProxy);
        afterJournalData.parse(userExitProxy);
        beforeNullIndicatorData.parse((UserExitRecord)userExitProxy.getSourceBeforeData());
        afterNullIndicatorData.parse((UserExitRecord)userExitProxy.getSourceData());
        try
        {
    		// Deletes take column data from the before image; inserts and updates take it from the
    		// current record.
    		if (nativeReplicationEvent == NativeUserExitReplicationEvents.BEFORE_DELETE
    	    				|| nativeReplicationEvent == NativeUserExitReplicationEvents.AFTER_DELETE)
    		{
    			// The same record is parsed twice, with the flag false into dtsUserExitData and
    			// true into dtsUserExitKeyData.
    			dtsUserExitData.parse((UserExitRecord) userExitProxy.getBeforeData(), false);
    		    dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getBeforeData(), true);
    		}
    		else
    		{
    			dtsUserExitData.parse((UserExitRecord) userExitProxy.getData(), false);
    		    dtsUserExitKeyData.parse((UserExitRecord) userExitProxy.getData(), true);
    		}
    	}
    	catch (UserExitWrapperParseException pe)
    	{
    	    // Parse failures of the column data become InternalUserExitException.
    	    throw new InternalUserExitException(pe);
    	}
    }

    /**
     ** Invoke native user exit for replication event.
     */
    private int callStartupEvent(int nativeReplicationEvent)
    {
        // Startup events carry only names, token and error buffer, with targetDatabaseName passed
        // both in the database position and in the last position.
        return jniUserExitWrapper.startupUserExitFunction(
            userExitHandles,
            transactionToken,
            errorMessage,
            nativeReplicationEvent,
            userExitFunctionName,
            subscriptionName,
            sourceLibraryName,
            sourceTableName,
            targetDatabaseName,
            targetTableSchema,
            targetTableName,
            targetDatabaseName);
    }

    /**
     ** Invoke native user exit for replication event.
     */
    private int callRefreshEvent(int nativeReplicationEvent)
    {
    	// Example: 100 records received and 97 refreshed give 97 applied and 3 not applied.
    	long recordsSuccessfullyApplied = userExitProxy.getRecordsRefreshed();
    	long recordsUnSuccessfullyApplied = userExitProxy.getRecordsReceived() - userExitProxy.getRecordsRefreshed();
    	return jniUserExitWrapper.refreshUserExitFunction(
                userExitHandles,
                transactionToken,
                errorMessage,
                nativeReplicationEvent,
                userExitFunctionName,
                subscriptionName,
                sourceLibraryName,
                sourceTableName,
                targetDatabaseName,
                targetTableSchema,
                targetTableName,
                recordsSuccessfullyApplied,
                recordsUnSuccessfullyApplied);
    }

    /**
     ** Invoke native user exit for replication event.
     */
    private int callTruncateEvent(int nativeReplicationEvent)
    {
        // Truncates send zero counts and null buffers for every row-data argument.
        return jniUserExitWrapper.standardUserExitFunction(
                userExitHandles,
                transactionToken,
                errorMessage,
                nativeReplicationEvent,
                userExitFunctionName,
                subscriptionName,
                sourceLibraryName,
                sourceTableName,
                targetDatabaseName,
                targetTableSchema,
                targetTableName,
                0, null, null,
                0,
                0,
                null,
                null,
                null,
                null,
                0,
                null,
                0, null);
    }

    /**
     ** Invoke native user exit for replication event.
     */
    private int callReplicationEvent(int nativeReplicationEvent)
    {
        // A null-indicator buffer arrives as null with count 0 when its record has no null
        // columns, as NullIndicatorData reports.
        return jniUserExitWrapper.standardUserExitFunction(
                userExitHandles,
                transactionToken,
                errorMessage,
                nativeReplicationEvent,
                userExitFunctionName,
                subscriptionName,
                sourceLibraryName,
                sourceTableName,
                targetDatabaseName,
                targetTableSchema,
                targetTableName,
                0, null, null,
                beforeNullIndicatorData.getNumberOfRecords(),
                afterNullIndicatorData.getNumberOfRecords(),
                beforeNullIndicatorData.getBuffer(),
                afterNullIndicatorData.getBuffer(),
                beforeJournalData.getBuffer(),
                afterJournalData.getBuffer(),
                dtsUserExitData.getNumberOfRecords(),
                dtsUserExitData.getBuffer(),
                dtsUserExitKeyData.getNumberOfRecords(),
                dtsUserExitKeyData.getBuffer());
    }

    /**
     ** Set the transactionToken when processing a replication event for this target.
     */
    private void setTransactionToken()
        throws UserExitException
    {        
        // Runs sp_getbindtoken on the shared connection and returns the bind token as the first
        // column of a single row.
        String getBindToken = "DECLARE @token varchar(255) exec sp_getbindtoken @token output select @token output";
        String token = null;
                
        try 
        {
            // Without a nonzero connection handle no query is run, and the token written below
            // stays null.
            if (userExitHandles[ODBC_CONNECTION_HANDLE_INDEX] != 0)
            {
                // Execute the sp_getbindtoken stored procedure.
                Connection connection = userExitProxy.getSharedConnection();            
                // try-with-resources closes both the result set and the statement even when
                // reading fails.
                try (PreparedStatement pstmt = connection.prepareStatement(getBindToken);
                     ResultSet rs = pstmt.executeQuery())
                {
                    // Only the first row is read; an empty result leaves the token null.
                    if (rs.next())
                    {
                        token = rs.getString(1);
                    }
                }
            }
        }
        catch (SQLException se)
        {
            // Error 3921 from sp_getbindtoken is tolerated; the token then stays null.
            if (se.getErrorCode() != 3921)
            {
                // Any other SQL error aborts the event with a localized message and the original
                // exception as cause.
                throw new InternalUserExitException(new LocalizableString(ResourceKey.UserExitWrapper_GetJDBCTransTokenFailure,
                        TSUtils.getLocalizableExceptionMessage(se)), se);
            }
        }
        // The token, possibly null, is written on every enabled event.
        ByteBufferUtility.putString(transactionToken, token);
    }
}
