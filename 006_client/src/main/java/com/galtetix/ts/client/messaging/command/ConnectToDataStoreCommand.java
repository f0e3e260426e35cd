package com.galtetix.ts.client.messaging.command;

import com.galtetix.ea.api.TsFeatureSet;
import com.galtetix.ts.client.messaging.GenericFeature;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.job.SubscriptionsLoadingJob;
import com.galtetix.ts.client.model.AccessServer;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelCommand;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

/**
 * Command that implements the behavior for connecting to a datastore.  In addition to
 * sending the CONNECT_TO_DATASTORE request, it involves retrieving the database credentials
 * etc.
 * 
 */
public class ConnectToDataStoreCommand extends ModelCommand
{
	/**
	 * The datastore this command is connecting. The listener compares incoming events against it,
	 * and retries and completion handling replace it.
	 */
	DataStore dataStore = null;
	/** Define the connect and retry error dialog titles */
	String dialogTitle = null;
	
	/** Listen for changes when credentials are fetched */
	private AccessManagerChangeListener listener = new AccessManagerChangeListener();
	
	/** Keyname for the datastore in the dialog parameters and the completion results */
	public final static String KEY_DATASTORE = "datastore";
	public final static String KEY_FAILURE_INFO = "failureInfo";
	public final static String KEY_DONT_CONNECT = "dontConnect";

	/** Copy of the results of the last connection dialog */
	private PropertyMap dbLoginInfo;
	
	/**
	 * Constructor that takes parameter for the client that will be sent notification of the
	 * result of execution.
	 * @param client Object that will be notified of the result of the connection
	 */
	public ConnectToDataStoreCommand(ICommandListener client)
	{
		super(client);
	}
	
	/**
	 * The listener is registered before the access parameters are requested, so the
	 * NOTIFY_ACCESS_PARAMETERS_LOADED event that follows is handled and triggers the connect.
	 */
	public void getParametersAndConnect(DataStore dataStore)
	{
		this.dataStore = dataStore;
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.registerNotification(listener);
		modelRoot.getModelBuilder().doGetDatastoreAccessParams(dataStore);
	}

	/**
	 * Initiate logon to the datastore by sending a REQUEST_CONNECT_TO_DATASTORE request to
	 * the background thread.
	 * @param dataStore Datastore being connected to
	 * @param userName User name from either the dialog or for negotiation
	 * @param password Password from either the dialog or for negotiation
	 * @param connectionInfo Connection details for database
	 * @param saveSettings True if settings should be saved on TS client
	 */
	public void connect(DataStore dataStore, String userName, String password, String connectionInfo, boolean saveSettings)
	{
		// This runs on every connect attempt, including attempts started from the retry dialog.
		SubscriptionsLoadingJob.initialize();
		
		// Initiate an connect to datastore request for execution on the background thread.
		// Parameters are from either dialog or for negotiation
		PropertyMap properties = new PropertyMap();		
		this.dataStore = dataStore;
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		
		AccessServer accessServer = dataStore.getAccessServer();
		// Both the access server's own credentials and the datastore credentials passed in go into
		// the request. The caller's userName and password are stored under the dataStore* keys.
		properties.put("userName", accessServer.getUsername());
		properties.put("password", accessServer.getPassword());
		properties.put("accessServerHostname", accessServer.getHostName());
		properties.put("accessServerPort", new Integer(accessServer.getPort()));
		
		properties.put("dataStoreUsername", userName);
		properties.put("dataStoreConnectionInfo", connectionInfo);
		properties.put("dataStorePassword", password);
		Integer saveInfo = null;
		if (saveSettings)
		{
			saveInfo = new Integer(1);
		}
		else
		{
			saveInfo = new Integer(0);
		}
		// The save flag is sent as an Integer, 1 to save and 0 not to save.
		properties.put("dataStoreSaveInfo", saveInfo);	
		
		String flag = new String("1");
		String zeroFlag = new String("0");
		GenericFeature[] features = null;
		int featureCount = 0;
		// The array is sized by the first supported feature in this chain. The chain tests
		// features from the highest index down, so every supported feature's slot is inside the
		// array. For example, if only Kafka target is supported, the array has 13 entries.
		if ( TsFeatureSet.isMariaDbSourceSupported() )
		{
			featureCount = 19;
			features = new GenericFeature[19];
		}
		else if ( TsFeatureSet.isPostgreSQLTargetSupported() )
		{
			featureCount = 18;
			features = new GenericFeature[18];
		}
		else if ( TsFeatureSet.isOracleXStreamSupported() )
		{
			featureCount = 17;
			features = new GenericFeature[17];
		}
		else if ( TsFeatureSet.isMySQLSourceSupported() )
		{
			featureCount = 16;
			features = new GenericFeature[16];
		}
		else if ( TsFeatureSet.isPostgreSQLSourceSupported() )
		{
			featureCount = 15;
			features = new GenericFeature[15];
		}
		else if ( TsFeatureSet.isDb2zOSJavaSourceSupported() )
		{
			featureCount = 14;
			features = new GenericFeature[14];
		}
		else if (TsFeatureSet.isKafkaTargetSupported())
		{
			featureCount = 13;
			features = new GenericFeature[13];
		} 
		
		else if (TsFeatureSet.isKafkaSourceSupported())
		{
			featureCount = 12;
			features = new GenericFeature[12];
		}
		else
		{
			featureCount = 11;
			features = new GenericFeature[11];
		}
		// Client features in category 11, one key per feature
		features[0] = new GenericFeature(11, 0, flag);
		features[1] = new GenericFeature(11, 1, flag);
		features[2] = new GenericFeature(11, 2, flag);
		features[3] = new GenericFeature(11, 3, flag);
		features[4] = new GenericFeature(11, 4, flag);
		features[5] = new GenericFeature(11, 5, flag);
		features[6] = new GenericFeature(11, 6, flag);
		features[7] = new GenericFeature(11, 7, flag);
		features[8] = new GenericFeature(11, 8, flag);
		features[9] = new GenericFeature(11, 9, flag);
		features[10] = new GenericFeature(11, 10, flag);
		// Slots 11 and up hold "1" when the feature is supported. Otherwise they hold "0", but
		// only when the array reaches that slot. The size check keeps each write in bounds. With a
		// 16 entry array and no Kafka source support, slot 11 gets "0" and slots 16 to 18 do not
		// exist.
		if (TsFeatureSet.isKafkaSourceSupported())
		{
			features[11] = new GenericFeature(11, 11, flag);
		}
		else if (featureCount >= 12)
		{
			features[11] = new GenericFeature(11, 11, zeroFlag);
		}
		if (TsFeatureSet.isKafkaTargetSupported())
		{
			features[12] = new GenericFeature(11, 12, flag);
		}
		else if (featureCount >= 13)
		{
			features[12] = new GenericFeature(11, 12, zeroFlag);
		}
		if (TsFeatureSet.isDb2zOSJavaSourceSupported())
		{
			features[13] = new GenericFeature(11, 13, flag);
		}
		else if (featureCount >= 14)
		{
			features[13] = new GenericFeature(11, 13, zeroFlag);
		}
		if (TsFeatureSet.isPostgreSQLSourceSupported())
		{
			features[14] = new GenericFeature(11, 14, flag);
		}
		else if (featureCount >= 15)
		{
			features[14] = new GenericFeature(11, 14, zeroFlag);
		}
		if (TsFeatureSet.isMySQLSourceSupported())
		{
			features[15] = new GenericFeature(11, 15, flag);
		}
		else if (featureCount >= 16)
		{
			features[15] = new GenericFeature(11, 15, zeroFlag);
		}
		if (TsFeatureSet.isOracleXStreamSupported())
		{
			features[16] = new GenericFeature(11, 16, flag);
		}
		else if (featureCount >= 17)
		{
			features[16] = new GenericFeature(11, 16, zeroFlag);
		}
		if (TsFeatureSet.isPostgreSQLTargetSupported())
		{
			features[17] = new GenericFeature(11, 17, flag);
		}
		else if (featureCount >= 18)
		{
			features[17] = new GenericFeature(11, 17, zeroFlag);
		}
		if (TsFeatureSet.isMariaDbSourceSupported())
		{
			features[18] = new GenericFeature(11, 18, flag);
		}
		else if (featureCount >= 19)
		{
			features[18] = new GenericFeature(11, 18, zeroFlag);
		}
		
		properties.put("mcFeatures", features);
		
		PropertyMap connectingResults = new PropertyMap();
		connectingResults.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Listeners are told the datastore is connecting, and its state is set, before the request
		// is queued. The completion therefore always follows the connecting notification.
		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTING", connectingResults);
		dataStore.setState(ModelObject.RETRIEVING);
		
		Request request = new Request("REQUEST_CONNECT_TO_DATASTORE", properties, dataStore, this);    		 
		enqueueRequest(request);
		
	}	

	public void connectWithPrompt(DataStore dataStore)
	{
		showRetryPrompt(dataStore);
	}
	
	/**
	 * Handles the result of the connect request.
	 */
	@Override
	public void requestCompleted(Request request, PropertyMap results)
	{
		// Get the parsed OS and DB types from the response of REQUEST_CONNECT_TO_DATASTORE
		// and store them in the datastore.
		if (request.getRequestType() == "REQUEST_CONNECT_TO_DATASTORE")
		{
			// This is set only in the generic error path, and only when the user accepts the
			// Yes/No prompt or the message is empty.
			boolean openRetry = false;
			if (results.isSuccess())
			{
				// Convert OS and DB type from the exact string result to an integer.
				String platformName = results.getString("dataStoreOsName");
				int platformId = DmUtilities.convertPlatformEngineNameToPlatformId(platformName);
				dataStore.put("dataStoreOsType", new Integer(platformId));
				
				// Set the OS name.
				dataStore.put("dataStoreOsName", platformName);
				
				// Convert db OS name to corresponding short id, for example SQLServer, etc.
				String databaseName = results.getString("dataStoreDbTypeName");
				int databaseId = DmUtilities.convertDatabaseEngineNameToDatabaseId(databaseName);
				
				// If this is Replication Engine on Windows, correct the returned
				// dbType from 10 to 2.
				if ((databaseId == 10) 
					&& (platformId == 1))
				{
					databaseId = 2;
				}
				dataStore.put("dataStoreDbType", new Integer(databaseId));
				dataStore.put("dataStoreDbTypeName", databaseName);
				dataStore.put("dataStoreVersion", results.get("dataStoreVersion"));
				
				// Fetch the datastore access parameters.
				ModelRoot modelRoot = ModelRoot.getInstance();
				// In both the success and failure branches, the result is also passed to the model
				// builder's requestCompleted.
				modelRoot.getModelBuilder().doGetDatastoreAccessParams(dataStore, null);
				ModelRoot.getInstance().getModelBuilder().requestCompleted(request, results);			
				}
			else
			{
				// An unavailable datastore is reported without offering a retry.
				if (results.get("RESULT_STATUS") == ModelConstants.RESULT_DATASTORE_UNAVAILABLE)
				{					
					// An unavailable datastore gets an error dialog and no retry prompt.
					dataStore.setConnecting(false);
					DmUtilities.getUIReporter().openError(Messages.DATASTORE_CONNECT_DIALOG_TITLE, (String[])results.get("RESULT_INFO"));
					ModelRoot.getInstance().getModelBuilder().requestCompleted(request, results);
		    	}
				else
				{
				    // Retry if errors.
					dataStore.setConnecting(false);
					ModelRoot.getInstance().getModelBuilder().requestCompleted(request, results);
			    	// The retry targets the datastore carried by the request, and that datastore
			    	// replaces the current field.
			    	dataStore = (DataStore)request.getRequestObject();
			    	String message = null;

			    	String[] info = (String[])results.get("RESULT_INFO");
			    	// The message is built from RESULT_INFO. A null or empty array gives the
			    	// unknown error text. A single entry is trimmed, and a null single entry
			    	// leaves the message null. Several entries are joined by newlines, so
			    	// {"a","b"} gives "a\nb".
			    	if (info == null || info.length == 0){
			    		message = Messages.LOGIN_RETRY_UNKNOWN_ERROR;
			    	}
			    	else if (info.length == 1) {
			    		if (info[0] != null)
			    			message = (info[0]).trim();
			    	}
			    	else {
			    		StringBuffer sb = new StringBuffer();
			    		sb.append(info[0]);
			    		for (int i = 1; i < info.length; i++) {
			    			sb.append("\n");
			    			sb.append(info[i]);
			    		}
			    		message = sb.toString();
			    	}

			    	// With no message text, the retry dialog opens directly and the Yes/No prompt
			    	// is skipped.
			    	if (message == null || message.length() == 0) {
			    		dialogTitle = Messages.CONNECT_TITLE;
			    		openRetry = true;
			    	}
			    	else if (results.get("RESULT_STATUS") == ModelConstants.RESULT_CANNOT_ACTIVATE_MONITORING){
			    		openRetry = false;			    		
			    	}

			    	else if ( message.indexOf("java.net.SocketException") > -1){
			    		// The connection failed silently: do not prompt the user with anything further
			    		openRetry = false;
			    	}
			    	else {
			    		String title = MessageFormat.format(Messages.LOGIN_RETRY_PROMPT_TITLE, new Object[] { dataStore.getString("dataStoreHandle")} );

			    		String[] messages = new String[]{Messages.LOGIN_RETRY_PROMPT, message};
			    		// The buttons are Yes and No. A result of 0 means Yes was chosen.
			    		int result = DmUtilities.getUIReporter().openError(title, messages, 3, new String[] { Messages.YES,Messages.NO}, 0 );

			    		if (result == 0){
			    			dialogTitle = Messages.RETRY_TITLE;
			    			openRetry=true;
			    		}
			    	}

			    	if(openRetry){
			    		// Allow the retry to be canceled.   If so, fire done.
			    		showRetryPrompt(dataStore);
			    	}
		    	}
			}

		}

	}
	
	/**
	 * Asks the user whether to retry with the connection dialog because connection
	 * information is missing.
	 * @param dataStore Datastore being logged into
	 * @return false if user cancels the connection
	 */
	public boolean connectWithError(DataStore dataStore)
	{
		 // This asks whether to open the retry dialog when no connection details exist.
		 String title = MessageFormat.format(Messages.LOGIN_RETRY_PROMPT_TITLE, new Object[] { dataStore.getString("dataStoreHandle")} );

		String[] messages = new String[]{Messages.LOGIN_RETRY_PROMPT, com.galtetix.ts.client.resources.Messages.LOGIN_RETRY_MISSING_INFO};
		int result = DmUtilities.getUIReporter().openError(title, messages, 3, new String[] { Messages.YES,Messages.NO}, 0 );

	
			// Allow the retry to be canceled.
		boolean openRetry = false;
		 	if (result == 0){
			dialogTitle = Messages.RETRY_TITLE;
			openRetry=true;
		}
		

		// If the user declines, the datastore is marked neither connected nor connecting. The
		// return value is false in that case.
		if(openRetry)
			connectWithPrompt(dataStore);
		else {
			dataStore.setConnected(false);
			dataStore.setConnecting(false);
		}
		return openRetry;
	}
	
	/**
	 * Prompt for logon info and connect with it, or cancel the connection if the
	 * dialog is dismissed.
	 * @param dataStore  Datastore being logged on to
	 */
	private void showRetryPrompt(DataStore dataStore)
	{
		// The title persists in the field between calls, so a later prompt reuses the last title
		// set. CONNECT_TITLE is used only when no title was set yet.
		if (dialogTitle == null) {dialogTitle = Messages.CONNECT_TITLE; }
		
		PropertyMap params = new PropertyMap();
		params.put(KEY_DATASTORE, dataStore);
	    dbLoginInfo = DmUtilities.getUIReporter().openDialog("RetryConnectionDialog", dialogTitle, params);
		// "result" is true when the dialog was confirmed. dbLoginInfo keeps the entered values
		// until the connection completes.
		boolean result = dbLoginInfo.getBoolean("result");
		if (result)
		{
			boolean saveFlag = dbLoginInfo.getBoolean("saveConnectionInfo");
			String username = dbLoginInfo.getString("username");
			String password = dbLoginInfo.getString("password");
			String info = dbLoginInfo.getString("database");
			// The listener is registered again because an earlier completion may have unregistered
			// it.
			ModelRoot.getInstance().registerNotification(listener);
			connect(dataStore, username, password, info, saveFlag);
		}
		else
		{
			
			PropertyMap connectingResults = new PropertyMap();
			connectingResults.put("RESULT_STATUS", ModelConstants.RESULT_SUCCESS);
			ModelRoot modelRoot = ModelRoot.getInstance();
			// On cancel, the cancellation notification is fired. The listener, if it is
			// registered, answers it with client.done(true).
			modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTION_CANCELLED", connectingResults);
			dataStore.setConnected(false);
			dataStore.setConnecting(false);
		}
	
	}	

	class AccessManagerChangeListener implements ModelChangeListener
	{
		@Override
		public void modelChanged(ModelChangeEvent e)
		{
			PropertyMap result = new PropertyMap();
			if (e.getData() instanceof DataStore)
			{
				DataStore eventDataStore = (DataStore)e.getData();
				// Only events for this command's datastore are handled. Every other DataStore
				// event is ignored.
				if (dataStore.equals(eventDataStore))
				
				{
					result.put(KEY_DATASTORE, ConnectToDataStoreCommand.this.dataStore);
					if (e.getNotificationType().equals("NOTIFY_ACCESS_PARAMETERS_LOADED"))
					{
					    String user = eventDataStore.getDatabaseOwnerName();
						String info = eventDataStore.getDatabaseName();
						if (e.getResultStatus() == ModelConstants.RESULT_SUCCESS)
						{
							// A datastore that is already connected is not connected again.
							if (!eventDataStore.isConnected())
							{
								String pass = eventDataStore.getDatabaseOwnerPassword();
								if(eventDataStore.getBoolean("dataStoreAlwaysPrompt")){
									connectWithPrompt(eventDataStore);	
								}else
									connect(eventDataStore, user, pass, info, false);
							}
						}
						else
						{
							boolean doNextStep = false;
							// A critical access server failure ends the command with done(false)
							// and the failure text at that index.
							int failureIndex = DmUtilities.isCriticalASFailure(e.getRequestFailure());
							if (failureIndex > -1)
							{
								result.put(KEY_FAILURE_INFO, e.getRequestFailure().getInfo()[failureIndex]);
								client.done(false, result);
							}
							else if (user == null &&  info == null){
								// No connection information: offer to prompt the user for it.
								if (!connectWithError( eventDataStore) )
									doNextStep = true;
							}else{
								DmUtilities.getUIReporter().
									openError(Messages.DATASTORE_CONNECT_DIALOG_TITLE, e.getRequestFailure().getInfo());
								doNextStep = true;
								
							}
							if(doNextStep){
								// The command finishes with done(true), and KEY_DONT_CONNECT marks
								// that no connection was made.
								result.put(KEY_DONT_CONNECT, true );
								ModelRoot.getInstance().unregisterNotification(listener);
								
								client.done(true, result);
							}
						}
					}
					else if (e.getNotificationType().equals("NOTIFY_DATASTORE_CONNECTED"))
					{
						// The listener is removed on any connected notification, whether it
						// succeeded or failed.
						ModelRoot.getInstance().unregisterNotification(listener);
						if (e.getResultStatus() == ModelConstants.RESULT_SUCCESS)
						{
							// Store the credentials entered in the dialog on the datastore.
							if (dbLoginInfo != null)
							{
								String username = dbLoginInfo.getString("username");
								String password = dbLoginInfo.getString("password");
								String info = dbLoginInfo.getString("database");
								
								eventDataStore.put("dataStoreDbOwnerName", username);
								eventDataStore.put("dataStoreDbOwnerPassword", password);
								eventDataStore.put("dataStoreDbName", info);							
							}
							
							client.done(true, result);
						}
						else
						{
							client.done(false,result);
						}
					} 
					else if (e.getNotificationType().equals("NOTIFY_DATASTORE_CONNECTION_CANCELLED"))
					{
						ModelRoot.getInstance().unregisterNotification(listener);
						client.done(true,result);
					} 
				}
			}
			else if (e.getNotificationType().equals("NOTIFY_ACCESS_SERVER_DISCONNECTED"))
			{
				ModelRoot.getInstance().unregisterNotification(listener);
				client.done(false,result);
			}
		}

		@Override
		public void stateChanged(ModelChangeEvent e) {}
		
	}

}
