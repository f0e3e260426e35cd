package com.galtetix.ts.client.model;
import com.galtetix.ea.api.StatisticData;
import com.galtetix.ea.api.StatisticDataListener;
import com.galtetix.ea.api.SummaryStatisticData;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;

import org.eclipse.swt.widgets.Display;

/**
 * Each method builds a property map for one request type and enqueues it on the ModelRoot
 * singleton. The methods return immediately, and results arrive later through the request handler
 * or notifications.
 */
public class ModelBuilder implements ModelConstants {

	/**
	 * Gets native data types from a data store
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doGetNativeDataTypes(DataStore dataStore) {
		ModelRoot root = ModelRoot.getInstance();
		PropertyMap rootProperties = new PropertyMap();

		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_NATIVE_DATATYPES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * Gets datatypes used in datastore network
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doGetNetworkDataTypes(DataStore dataStore) {
		ModelRoot root = ModelRoot.getInstance();
		PropertyMap rootProperties = new PropertyMap();

		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_NETWORK_DATATYPES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * Modify a subscription lock on a DataStore in multi-user mode.
	 * This method may be used for a source DataStore or a target DataStore, depending on the
	 * given DataStore type
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	 *  	@param subscription			the Subscription whose lock is being updated
	 *  	@param dataStoreHandle		the full handle of the DataStore
	 *  	@param dataStoreType		the DataStore type (0 for source, 1 for target)
	 * 		@param userName				the user name to be set for the lock
	 * 		@param lockType	              	the lock type to set
	 * 		@param lockComment	        	the lock comment to set (null is sent as an empty comment)
	 *
	 */
	public void doModifySubscriptionLock(Subscription subscription, String dataStoreHandle, byte dataStoreType, String userName, byte lockType, String lockComment) {
		ModelRoot root = ModelRoot.getInstance();

		// A null comment is sent as an empty string, so the property is always present.
		if(lockComment == null) lockComment = "";

		PropertyMap requestProperties = new PropertyMap();

		requestProperties.put("name", subscription.getName());
		requestProperties.put("sourceId", subscription.getSourceId());
		requestProperties.put("dataStoreHandle", dataStoreHandle);
		requestProperties.put("dataStoreType", new Byte(dataStoreType));
		requestProperties.put("subscriptionLockUser", userName);
		requestProperties.put("subscriptionLockType", new Byte(lockType));
		requestProperties.put("subscriptionLockComment", lockComment);

		Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, root);
		root.enqueueRequest(request);
	}

	/**
	 *	Modify a subscription lock on both Source and Target DataStore(s).
	 *
	 		@param subscription			the subscription whose lock is being updated
	 		@param sourceDatastoreHandle	the full handle of the Source DataStore (null to skip the source)
	 		@param targetDatastoreHandle	the full handle of the Target DataStore (null to skip the target)
	 		@param userName	the user name to be set for the lock
	 		@param lockType	 the lock type to set
	 		@param lockComment	 the lock comment to set (null is sent as an empty comment)
	 		@param requestHandler	 the handler of the requests (null to use the model root)

	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	 */
	public void doModifySubscriptionLock(Subscription subscription, String sourceDatastoreHandle, String targetDatastoreHandle, String userName, byte lockType, String lockComment, RequestHandler requestHandler) {
		// Each non-null handle produces its own request. If both handles are null, nothing is
		// enqueued.
		ModelRoot root = ModelRoot.getInstance();

		if(lockComment == null) lockComment = "";
		// A null handler falls back to the model root. The request is still enqueued on the root
		// either way, and only its handler differs.
		if(requestHandler == null) requestHandler = root;

		{	// if a sourceDatastoreHandle was specified
			if (sourceDatastoreHandle != null){

			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("name", subscription.getName());
			requestProperties.put("sourceId", subscription.getSourceId());
			requestProperties.put("dataStoreHandle", sourceDatastoreHandle);
			// A data store type of 0 marks the source side.
			requestProperties.put("dataStoreType", new Byte((byte) 0));
			requestProperties.put("subscriptionLockUser", userName);
			requestProperties.put("subscriptionLockType", new Byte(lockType));
			requestProperties.put("subscriptionLockComment", lockComment);

			Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, requestHandler);
			root.enqueueRequest(request);
			}
		}

		{	// if a targetDatastoreHandle was specified
			if(targetDatastoreHandle != null){

			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("name", subscription.getName());
			requestProperties.put("sourceId", subscription.getSourceId());
			requestProperties.put("dataStoreHandle", targetDatastoreHandle);
			// A data store type of 1 marks the target side.
			requestProperties.put("dataStoreType", new Byte((byte) 1));
			requestProperties.put("subscriptionLockUser", userName);
			requestProperties.put("subscriptionLockType", new Byte(lockType));
			requestProperties.put("subscriptionLockComment", lockComment);

			Request request = new Request("REQUEST_MODIFY_SUBSCRIPTION_LOCK", requestProperties, subscription, requestHandler);
			root.enqueueRequest(request);
			}
		}
	}

	/**
	 * Retrieve the lock history for a subscription from a connected, multi-user
	 * source DataStore, or else from such a target DataStore
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 *
	  @param subscription the subscription whose lock history is being requested
	 */
	public void doGetSubscriptionLockHistory(Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();

		// A value of -1 means neither data store qualified, and then nothing is enqueued.
		byte agentType = -1;
		String subscriptionName = null;

		// Try to find a connected and multi-user source DataStore
		DataStore dataStore = subscription.getSourceDataStore();
		// The source data store is preferred. The target is asked only when the source is missing,
		// disconnected or not multi-user.
		if((dataStore != null) && dataStore.isConnected() && dataStore.isMultiUserEnabled())
		{
			agentType = 0;
			subscriptionName = subscription.getName();
		}
		else
		{
			// Try to find a connected and multi-user target DataStore
			dataStore = subscription.getTargetDataStore();
			if((dataStore != null) && dataStore.isConnected() && dataStore.isMultiUserEnabled())
			{
				agentType = 1;
				// The target agent knows the subscription by its source id rather than by its
				// name.
				subscriptionName = subscription.getSourceId();
			}
		}

		if(agentType != -1)
		{
			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("name", subscriptionName);

			requestProperties.put("subscriptionLockHistoryAgentType", new Byte(agentType));
			// Integer.MAX_VALUE places no practical cap on the number of history records returned.
			requestProperties.put("subscriptionLockHistoryMaxNumRecords", Integer.MAX_VALUE);

			Request request = new Request("REQUEST_SUBSCRIPTION_LOCK_HISTORY", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * This method retrieves performance data for a subscription depending on
	 * the source and target datastore's type. If performance summary is supported,
	 * StatisticDataListener is used, else we will use Get_Performance_Data request
	 */
	public void doGetPerformanceData(Subscription subscription, boolean getSourceData, boolean getTargetData) {
		// Source and target are handled independently. A side whose data store is null or
		// disconnected is skipped without any notification.
		ModelRoot root = ModelRoot.getInstance();

			if (getSourceData) {
				DataStore dataStore = subscription.getSourceDataStore();

				if ((dataStore != null) && dataStore.isConnected()) {
					//check if statistic summary is supported.
					if (dataStore.isPerformanceSupported()) {

							StatisticData statData = subscription.getStatisticData("sourceSummary", "");
							doGetStatisticSummaryValues(dataStore, subscription, statData, true);

					}else{	//the remote datastore does not support performance summary. As a result, use the performance data request

						PropertyMap rootProperties = new PropertyMap();

						rootProperties.put("dataStoreHandle", dataStore.getName());
						rootProperties.put("dataStoreName", dataStore.getName());
						rootProperties.put("name", subscription.getName());
						rootProperties.put("dataStoreISAsSource", Boolean.TRUE);

						Request request = new Request("REQUEST_GET_PERFORMANCE_DATA_63",rootProperties, subscription, root);
						root.enqueueRequest(request);
					}
				}
			}
			if (getTargetData) {
				DataStore dataStore = subscription.getTargetDataStore();
				if ((dataStore != null) && dataStore.isConnected()) {

					//check if statistic summary is supported.
					if (dataStore.isPerformanceSupported()) {

							StatisticData statData = subscription.getStatisticData("targetSummary", "");
							doGetStatisticSummaryValues (dataStore, subscription, statData, false);

					}else{	//the remote datastore does not support performance summary. As a result, use the performance data request
						PropertyMap rootProperties = new PropertyMap();

						rootProperties.put("dataStoreName", dataStore.getName());
						rootProperties.put("name", subscription.getSourceId());
						rootProperties.put("dataStoreISAsSource", Boolean.FALSE);

						Request request = new Request("REQUEST_GET_PERFORMANCE_DATA_63",rootProperties, subscription, root);
						root.enqueueRequest(request);
					}
				}
			}
		}

	/**
	 * This method retrieves performance data for a subscription depending on
	 * the source and target datastore's type. If performance summary is supported,
	 * StatisticDataListener is used, else we will use Get_Performance_Data request
	 */
	public void doGetPerformanceData(Subscription subscription) {
		// Both sides are requested.
		doGetPerformanceData(subscription, true, true);
	}

	public void doGetStatisticSummaryValues(final DataStore dataStore, final Subscription subscription, StatisticData summaryData, boolean isSource) {
		ModelRoot root = ModelRoot.getInstance();

		//set the statisticDataListener when monitor summary has been loaded
		summaryData.registerStatisticDataListener(new StatisticDataListener() {

			public void notifyLoadDataComplete(StatisticData statDataPar) {

				 SummaryStatisticData statData = (SummaryStatisticData) statDataPar;

				 // The summary says which side it came from. Source summaries carry monitor state,
				 // status, scheduled end and errors, while target summaries carry latency and
				 // errors.
				 if(statData.isSource()){
					// read Status from monitor
					 int state = statData.getState();
					 int status = statData.getStatus();
					 long monitorScheduledEndTimestamp = statData.getScheduledEndTimestamp();
					 String monitorScheduledEndLogPosition = statData.getScheduledEndPosition();

					 subscription.setMonitorState(state);
					 subscription.setMonitorStatus(status);
					 subscription.setScheduledEndTimestamp(monitorScheduledEndTimestamp);
					 subscription.setScheduledEndLogPosition(monitorScheduledEndLogPosition);

					// Read errors from monitor

						int sourceErrorCount = statData.getRecentErrors();

						// The monitor supplies only a recent error count, so the warning count is
						// always reset to 0.
						subscription.put("sourceErrorCount", sourceErrorCount);
						subscription.put("sourceWarningCount", 0);

				 } else {	//target case
					 // read latency from monitor
					int latency = statData.getLatencyValue();

					int latencyWarningTime= statData.getLatencyWarningThreshold();
					int latencyTimeThreshold = statData.getLatencyProblemThreshold();
					int state = 0;

					// A state is computed only when at least one threshold is positive. For
					// example, with warning 60 and problem 120, a latency of 130 gives state 3, 90
					// gives state 2 and 30 gives state 1. With neither threshold positive, the
					// latency list and the threshold flag are left untouched.
					boolean isThresholdSet = (latencyWarningTime > 0) || (latencyTimeThreshold > 0);
					if (isThresholdSet){
						if (latency >= latencyTimeThreshold)	{
							state = 3;
						}else if ((latencyWarningTime > 0) && (latency >= latencyWarningTime)){
							state = 2;
						}else{
							state = 1;
						}

						// An existing latency list keeps its entries, and only the threshold state
						// for "JOURNAL" is updated. Otherwise a one-entry list is built for
						// "JOURNAL" with the computed state and a zero apply timestamp and
						// threshold value.
						PropertyMap[] latencyList = (PropertyMap[]) subscription.get("latencyList");
						if (latencyList != null && latencyList.length > 0) {
							subscription.put("latencyThresholdEnabled", Boolean.TRUE);
							subscription.setThresholdState(state, "JOURNAL");
						} else {
							PropertyMap[] tgtLatency = new PropertyMap[1];
							tgtLatency[0] = new PropertyMap();

							tgtLatency[0].put("latencyLogFileName", "JOURNAL");
							tgtLatency[0].put("latencyValue", new Long(latency));
							tgtLatency[0].put("latencyThresholdState", new Integer(state));
							tgtLatency[0].put("latencyApplyTimestamp", new Long(0l));
							tgtLatency[0].put("latencyThresholdValue", new Long(0l));

							subscription.put("latencyThresholdEnabled", Boolean.TRUE);
							// The new list is written through getProperties() directly instead of
							// through subscription.put.
							subscription.getProperties().put("latencyList", tgtLatency);
						}
					}

					// Read errors from monitor
					int targetErrorCount = statData.getRecentErrors();

					// As on the source side, the warning count is always reset to 0.
					subscription.put("targetErrorCount", targetErrorCount);
					subscription.put("targetWarningCount", 0);
				}

				 boolean CollectingTableStats = statData.isTableStatisticsEnabled();

				 // The flag is stored for whichever side the summary came from, so a source and a
				 // target load each set only their own side.
				 subscription.setCollectingTableStatistics(CollectingTableStats, statData.isSource());

				 // In standalone mode the notification fires on the thread that completed the
				 // load. Otherwise it is posted with asyncExec to the SWT display thread, and this
				 // method returns before the notification is fired.
				 if(Trace.isStandalone()) {
					 // Standalone: fire the notification directly
					ModelRoot root = ModelRoot.getInstance();
					PropertyMap result = new PropertyMap();
					result.put("RESULT_STATUS", ModelBuilder.RESULT_SUCCESS);

					root.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", result);
				} else {
					//Notification is fired on the Display thread
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							ModelRoot root = ModelRoot.getInstance();
							PropertyMap result = new PropertyMap();
							result.put("RESULT_STATUS", ModelBuilder.RESULT_SUCCESS);

							root.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", result);
						}
					});
				}

			}
			// Individual record additions are ignored; only completion updates the subscription.
			public void notifyRecordAdded(StatisticData statDataPar, int index) {	}

			public void notifyRecordError(StatisticData statDataPar, String errorMessage) {
				// A load error is reported through the UI reporter, and no
				// NOTIFY_PERFORMANCE_DATA_LOADED_63 notification is fired.
				DmUtilities.getUIReporter().openError(new String[]	{ errorMessage });
			}
		});

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", dataStore.getName());
		requestProperties.put("dataStoreName", dataStore.getName());
		requestProperties.put("statisticData", summaryData);
		requestProperties.put("dataStoreISAsSource",isSource);
		// The source side identifies the subscription by its name and the target side by its
		// source id. This convention recurs throughout the class.
		if(isSource){
			requestProperties.put("statisticSubscriptionName", subscription.getName());
		}else{
			requestProperties.put("statisticSubscriptionName", subscription.getSourceId());
		}

		Request request = new Request("REQUEST_GET_STATISTIC_SUMMARY_VALUES", requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * No listener is registered here, unlike doGetStatisticSummaryValues. The request only carries
	 * summaryData together with the time range and sample count.
	 */
	public void doGetStatisticValues(final DataStore dataStore,boolean isSource, StatisticData summaryData, byte sType, String sSubName, String sTOwner,
			String sTName, long beginTime, long endTime, int sCount) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();

		requestProperties.put("dataStoreHandle", dataStore.getName());
		requestProperties.put("dataStoreName", dataStore.getName());
		requestProperties.put("statisticData", summaryData);
		requestProperties.put("dataStoreISAsSource",isSource);
		requestProperties.put("statisticContextObjectType", new Byte(sType));
		requestProperties.put("statisticSubscriptionName", sSubName);
		requestProperties.put("statisticTableOwner", sTOwner);
		requestProperties.put("statisticTableName", sTName);
		requestProperties.put("statisticBeginTime", beginTime);
		requestProperties.put("statisticEndTime", endTime);
		requestProperties.put("statisticSampleCount", sCount);


		Request request = new Request("REQUEST_GET_STATISTIC_VALUES", requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}


		/**
		 * Reset event statistics for a subscription
		 *
		 * <p><b>Usage Contract:</b><ol>
		 * <li>Request must be enqueued</li>
		 * </ol>
		*/
	public void doResetEventStatistics(Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();
		DataStore dataStore = subscription.getSourceDataStore();
		PropertyMap requestProperties = null;
		Request request = null;

		if ((dataStore != null) && dataStore.isConnected() && subscription.isSourceResetMonitorSupported()) {

			requestProperties = new PropertyMap();
			requestProperties.put("dataStoreHandle", dataStore.getName());
			requestProperties.put("dataStoreName", dataStore.getName());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("dataStoreISAsSource", Boolean.TRUE);

			request = new Request("REQUEST_RESET_EVENT_STATISTICS", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}

		dataStore = subscription.getTargetDataStore();
		if ((dataStore != null) && dataStore.isConnected() && subscription.isTargetResetMonitorSupported()) {

			requestProperties = new PropertyMap();
			requestProperties.put("dataStoreName", dataStore.getName());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("dataStoreISAsSource", Boolean.FALSE);

			request = new Request("REQUEST_RESET_EVENT_STATISTICS", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}


	}

	/**
	 * Get the list of bookmarks defined for a subscription
	 *
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	*/
	public void doGetBookmarks(Subscription subscription) {
		// Bookmarks are read from the target data store, keyed by source id. Nothing is requested
		// if the target is missing or disconnected.
		DataStore dataStore = subscription.getTargetDataStore();
		if ((dataStore != null) && dataStore.isConnected()) {

			ModelRoot root = ModelRoot.getInstance();
			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("sourceId", subscription.getSourceId());

			Request request = new Request("REQUEST_GET_BOOKMARK", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * Set the list of bookmarks defined for a subscription
	 *
	 * <p><b>Usage Contract:</b><ol>
	 * <li>Request must be enqueued</li>
	 * </ol>
	 */
	public void doSetBookmarks(Subscription subscription, Integer type, String name, PropertyMap[] bookmarks) {
		// Bookmarks are written to the source data store, keyed by subscription name.
		DataStore dataStore;
		dataStore = subscription.getSourceDataStore();
		if ((dataStore != null) && dataStore.isConnected()) {

			ModelRoot root = ModelRoot.getInstance();
			PropertyMap requestProperties = new PropertyMap();

			requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
			requestProperties.put("name", subscription.getName());
			requestProperties.put("bookmarkDatabase", type);
			requestProperties.put("bookmarkPlatform", name);
			requestProperties.put("bookmarkList", bookmarks);

			Request request = new Request("REQUEST_SET_BOOKMARK", requestProperties, subscription, root);
			root.enqueueRequest(request);
		}
	}


	/**
	 * This method retrieves the debug snapshot for an agent
	 * (agent 0 is the source, any other value the target).
	 */
	public void doGetDebugSnapshot(MessageData message, Subscription subscription, int agent) {
		// Agent 0 selects the source, and any other value, such as 1 or 2, selects the target.
		ModelRoot root = ModelRoot.getInstance();

		DataStore dataStore;
		if (agent == 0) {
			dataStore = subscription.getSourceDataStore();
		} else {
			dataStore = subscription.getTargetDataStore();
		}

		if ((dataStore != null) && dataStore.isConnected()) {

			PropertyMap rootProperties = new PropertyMap();

			// The subscription is identified by name on the source and by source id on the target.
			if (agent == 0) {
				rootProperties.put("name", subscription.getName());
			} else {
				rootProperties.put("name", subscription.getSourceId());
			}

			rootProperties.put("dataStoreName", dataStore.getName());
			if (agent == 0) {
				rootProperties.put("dataStoreISAsSource", Boolean.TRUE);
			} else {
				rootProperties.put("dataStoreISAsSource", Boolean.FALSE);
			}

			Request request = new Request("REQUEST_GET_DEBUG_SNAPSHOT_63",rootProperties, subscription, root);
			root.enqueueRequest(request);
		}

	}

	/**
	 * This method retrieves jdbc connections from a datastore
	 */
	public void doGetJDBCConnections(DataStore dataStore) {

		PropertyMap rootProperties = new PropertyMap();
		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();

		Request request = new Request("REQUEST_GET_XML_JDBC_CONNECTIONS",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * This method retrieves db users from a jdbc connection
	 */
	public void doGetJDBCUsers(JDBCConnection connection) {

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());

		// The state is changed before the request is enqueued, so it is already set when a
		// response arrives.
		connection.setState(1);
		Request request = new Request("REQUEST_GET_XML_DB_USERS",requestProperties, connection, root);
		root.enqueueRequest(request);

	}

	public void doGetJDBCTables(JDBCUser dbUser) {

		PropertyMap requestProperties = new PropertyMap();
		JDBCConnection connection = dbUser.getJDBCConnection();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());
		requestProperties.put("jdbcDbUserName", dbUser.getName());

		// As with connections, the user's state is set before the request is enqueued.
		dbUser.setState(1);
		Request request = new Request("REQUEST_GET_XML_DB_TABLES",requestProperties, dbUser, root);
		root.enqueueRequest(request);

	}

	public void doGetJDBCTableColumns(JDBCTable table) {

		PropertyMap requestProperties = new PropertyMap();
		JDBCUser dbUser = table.getUser();
		JDBCConnection connection = dbUser.getJDBCConnection();
		requestProperties.put("dataStoreHandle", connection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jdbcConnectionName", connection.getName());
		requestProperties.put("jdbcDbUserName", dbUser.getName());
		requestProperties.put("jdbcDbTableName", table.getName());

		Request request = new Request("REQUEST_GET_XML_DB_TABLE_COLUMNS",requestProperties, table, root);
		root.enqueueRequest(request);

	}

	public void doGetJMSConnectionInfo(DataStore dataStore, String jmsConnectionName) {

		ModelObjectList jmsConnections = dataStore.getJMSConnectionList();
		// The list is emptied before the request, so previous entries cannot mix with the new
		// results.
		jmsConnections.clear();
		jmsConnections.setState(1);

		PropertyMap requestProperties = new PropertyMap();
		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		requestProperties.put("jmsConnectionName", jmsConnectionName);

		Request request = new Request("REQUEST_GET_DATASTORE_JMS_CONNECTIONS",requestProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	public void doGetMessageDestinations(JMSConnection jmsConnection) {

		PropertyMap requestProperties = new PropertyMap();
		PropertyMap jmsConnectionProperties = jmsConnection.getProperties();
		requestProperties.put("dataStoreHandle", jmsConnection.getDataStore().getDataStoreHandle());

		ModelRoot root = ModelRoot.getInstance();
		// The connection name is taken from the connection's property map rather than from a
		// getter.
		requestProperties.put("jmsConnectionName", jmsConnectionProperties.get("jmsConnectionName"));

		Request request = new Request("REQUEST_GET_MESSAGE_DESTINATIONS",requestProperties, jmsConnection, root);
		root.enqueueRequest(request);
	}

	/**
	 * This method retrieves the statistics snapshot for an agent
	 * (agent 0 is the source, any other value the target).
	 */
	public void doGetStatisticsSnapshot63(Subscription subscription, String logName, int agent) {
		ModelRoot root = ModelRoot.getInstance();

		DataStore dataStore;
		if (agent == 0) {
			dataStore = subscription.getSourceDataStore();
		} else {
			dataStore = subscription.getTargetDataStore();
		}

		if ((dataStore != null) && dataStore.isConnected()) {

			PropertyMap rootProperties = new PropertyMap();

			if (agent == 0) {
				rootProperties.put("name", subscription.getName());
			} else {
				rootProperties.put("name", subscription.getSourceId());
			}
			// A null log name is sent as an empty string.
			if( logName == null ) logName = "";
			rootProperties.put("logName", logName);

			rootProperties.put("dataStoreHandle", dataStore.getName());
			rootProperties.put("dataStoreName", dataStore.getName());
			if (agent == 0) {
				rootProperties.put("dataStoreISAsSource", Boolean.TRUE);
			} else {
				rootProperties.put("dataStoreISAsSource", Boolean.FALSE);
			}

			Request request = new Request("REQUEST_GET_STATISTICS_SNAPSHOT_63",rootProperties, subscription, root);
			root.enqueueRequest(request);
		}

	}

	/**
	 * Nothing is requested when the subscription has no source data store. The source store's
	 * connection state is not checked.
	 */
	public void doGetTableRefreshOrder (Subscription subscription) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap properties = new PropertyMap();
		DataStore sourceDataStore = subscription.getSourceDataStore();

		if(sourceDataStore != null) {
			properties.put("sourceHandle",sourceDataStore.getDataStoreHandle());
			properties.put("name",subscription.getString("name"));

			Request request = new Request("REQUEST_GET_TABLE_REFRESH_ORDER", properties, subscription, root);
			root.enqueueRequest(request);
		}
	}

	/**
	 * This method retrieves related subscription names from a datastore
	 */
	public void doGetRelatedSubscriptions(DataStore dataStore) {

		ModelRoot root = ModelRoot.getInstance();

		PropertyMap rootProperties = new PropertyMap();
		rootProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		Request request = new Request("REQUEST_GET_RELATED_SOURCE_SYSTEM_NAMES",rootProperties, dataStore, root);
		root.enqueueRequest(request);
	}

	/**
	 * The subscription must have a target data store, because a null one throws
	 * NullPointerException. The table is identified by its published database, user and name.
	 */
	public void doGetSourceTableColumnAttributes(TableMapping mapping) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore( );

		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		requestProperties.put("sourceId", subscription.getSourceId());
		requestProperties.put("publishedDatabase", mapping.getPublishedDatabase());
		requestProperties.put("publishedUser",mapping.getPublishedUserName());
		requestProperties.put("publishedTableName",mapping.getPublishedTableName());

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES", requestProperties, mapping, root);
		root.enqueueRequest(request);
	}

	/**
	 * The subscription must have a source data store, because a null one throws
	 * NullPointerException. The table is identified by its source database, user and name.
	 */
	public void doGetSourceColumnEncoding(TableMapping mapping) {
		ModelRoot root = ModelRoot.getInstance();

		PropertyMap requestProperties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore( );

		requestProperties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		requestProperties.put("name", subscription.getName());
		requestProperties.put("sourceDatabase", mapping.getSourceDatabase());
		requestProperties.put("sourceUser",mapping.getSourceUserName());
		requestProperties.put("sourceTableName",mapping.getSourceTableName());

		Request request = new Request("REQUEST_GET_SOURCE_COLUMN_ENCODINGS", requestProperties, mapping, root);
		root.enqueueRequest(request);
	}
}
