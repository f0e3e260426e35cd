package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.AgentSubscription;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Applies agent and access-server responses to the ModelRoot singleton. Each handler looks up
 * existing model objects, updates them in place and fires a named notification for listeners.
 */
public class ModelBuilder implements ModelConstants {

	/*****************************************************************************
	// MESSAGE HANDLERS
	*****************************************************************************/

	// * * GET_SUBSCRIPTION RESPONSE HANDLER * *
	private void handleSubscriptionLoaded(ModelObject modelObject, PropertyMap results) {

		// set default values
		boolean isNew = false;

		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// Responses that arrive while the broker is disconnecting from the access server are
		// dropped, so no subscription or project is created during teardown.
		if (modelRoot.getMessageBroker().isDisconnectingFromAccessServer()) return;

		// get subscription list
		ModelList subscriptionList = modelRoot.getSubscriptionList();

		// look for existing subscription
		String sourceHandle = results.getString("sourceHandle");
		String targetHandle = results.getString("targetHandle");
		String sourceId = results.getString("sourceId");
		// Absent ids become "" so the length() and equals() calls in the matching loop never see
		// null, and so absent and empty ids compare as equal.
		if (sourceId == null) sourceId = "";
		String pendingSourceId = results.getString("pendingSourceId");
		if (pendingSourceId == null) pendingSourceId = "";
		String hostName = results.getString("location"); 
		Object port =  results.get("port");

		if (Trace.TRACE_SUBSCRIPTION_MATCHING && Trace.isTraceEnabled()) {
			Trace.traceInfo(new StringBuilder("MATCH: ").append("---------------------------------------------------------------------------").toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("sourceHandle:    ").append(sourceHandle).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("targetHandle:    ").append(targetHandle).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("sourceId:        ").append(sourceId).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("pendingSourceId: ").append(pendingSourceId).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("hostName:        ").append(hostName).toString());
			Trace.traceInfo(new StringBuilder("MATCH: ").append("port:            ").append(port).toString());
		}

		// The results must carry port as an Integer: this cast and unboxing throw if it is null or
		// of another type. The value is traced above before the cast, so a bad port still shows up
		// in the trace.
		int hostPort = (Integer)port;

		boolean matched = false;
		Subscription subscription = null;

		// loop through existing subscriptions until a matching subscription is found
		int cnt = subscriptionList.size();
		// The first subscription that passes every check wins, and the break leaves it in
		// subscription. With no match, subscription still holds the last one examined until it is
		// cleared below.
		for (int i = 0; i < cnt; i++) {
			subscription = (Subscription)subscriptionList.get(i);

			// get source and target datastores
			DataStore sourceDataStore = subscription.getSourceDataStore();
			DataStore targetDataStore = subscription.getTargetDataStore();

			// if either datastore is disconnecting, then skip matching
			if ((sourceDataStore == null || !sourceDataStore.isDisconnecting()) &&
					(targetDataStore == null || !targetDataStore.isDisconnecting()))
			{
				// This is null when the subscription has no source datastore, so any non-null
				// incoming sourceHandle can never match such a subscription.
				String checkSourceHandle = (sourceDataStore != null) ? sourceDataStore.getDataStoreHandle() : null;

				// get comparison subscription properties
				String checkSourceId = subscription.getSourceId();
				// Normalized the same way as the incoming ids, so a stored null and an incoming ""
				// are treated as equal.
				if (checkSourceId == null) checkSourceId = "";
				String checkPendingSourceId = subscription.getPendingSourceId();
				if (checkPendingSourceId == null) checkPendingSourceId = "";
				String checkHostName = subscription.getString("location"); 
				int checkPort = subscription.getInt("port");

				// trace subscription match message
				if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   sourceId:        ").append(checkSourceId).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   pendingSourceId: ").append(checkPendingSourceId).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   hostName:        ").append(checkHostName).toString());
					Trace.traceInfo(new StringBuilder("MATCH: ").append("   port:            ").append(checkPort).toString());
				}

				// if hostname and port match target, or hostname and port match this subscription, continue
				if ((targetDataStore != null && targetDataStore.isMatchingHostAndPort(hostName, hostPort)) ||
						(hostName.equals(checkHostName) && hostPort == checkPort))
				{
					// check pending source id match
					if ((sourceId.length() == 0 && pendingSourceId.equals(checkPendingSourceId)) ||
						(sourceId.length() > 0 && sourceId.equals(checkPendingSourceId)))
					{
						// if no source handle, or source handle matches existing subscription
						if (sourceHandle == null || sourceHandle.equals(checkSourceHandle)) {
							if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
								Trace.traceInfo(new StringBuilder("MATCH: ").append("-> MATCH BY PENDING ID: ").append(subscription).toString());
							}
							matched = true;
							break;
						}
					}
					// otherwise if source id matches the subscription's source id, then use this subscription
					else if (sourceId.length() > 0 && sourceId.equals(checkSourceId)) {
						if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
							Trace.traceInfo(new StringBuilder("MATCH: ").append("-> MATCH BY SOURCE ID:  ").append(subscription).toString());
						}
						matched = true;
						break;
					}
				}
			}
		}

		// if we matched a subscription, then check source/target datastore disconnecting state again,
		// otherwise forget the last subscription looked at
		if (matched) {
			// get subscriptions source and target datastore
			DataStore sourceDataStore = subscription.getSourceDataStore();
			DataStore targetDataStore = subscription.getTargetDataStore();

			// if either datastore is disconnecting, then don't save subscription
			if ((sourceDataStore != null && sourceDataStore.isDisconnecting()) ||
					(targetDataStore != null && targetDataStore.isDisconnecting()))
			{
				return;
			}
		}
		else {
			if (Trace.isTraceEnabled() && Trace.TRACE_SUBSCRIPTION_MATCHING) {
				Trace.traceInfo(new StringBuilder("MATCH: ").append("-> NO MATCH").toString());
			}
			// Cleared so the last subscription examined in the loop is not updated as though it
			// had matched.
			subscription = null;
		}

		// get source id
		String projectSourceId = results.getString("sourceId");
		// The project lookup prefers the confirmed sourceId and falls back to pendingSourceId when
		// it is absent or empty.
		if (projectSourceId == null || projectSourceId.length() == 0) projectSourceId = results.getString("pendingSourceId");

		// get project name
		String projectName = ModelRoot.getModelBuilderUIHelper().getProjectNameFromPointBase(targetHandle, sourceHandle, hostName, hostPort, projectSourceId, results);
		if (projectName == null) projectName = "<<default>>";

		// get project list, and if empty, then populate get all projects results from point base
		ModelList projectList = modelRoot.getProjectList();
		// The project list is filled from the full name list only while it is empty and non-null,
		// which happens on the first subscription loaded. NOTIFY_PROJECTS_LOADED fires even if no
		// names come back.
		if (projectList != null && projectList.size() == 0) {
			// get all project names from point base
			ArrayList list = ModelRoot.getModelBuilderUIHelper().getAllProjectNames();
			if (list != null && list.size() > 0) {
				// add all project names to model
				int cnt1 = list.size();
				for (int i = 0; i < cnt1; i++) {
					PropertyMap projectProperties = new PropertyMap();
					projectProperties.put("projectName", list.get(i));
					Project project = new Project(null, projectProperties);
					projectList.add(project);
				}
			}

			// fire project list loaded notification
			modelRoot.fireNotification(modelObject, "NOTIFY_PROJECTS_LOADED", null);
		}

		// find existing project
		Project project = (Project)projectList.find("projectName", projectName);
		// An unknown project name gets a new project with a success status. It is listed before
		// the notification so listeners can find it.
		if (project == null) {
			// create new project object
			PropertyMap projectProperties = new PropertyMap();
			projectProperties.put("projectName", projectName);
			projectProperties.put("RESULT_STATUS", RESULT_SUCCESS);
			project = new Project(null, projectProperties);
			projectList.add(project);

			// fire project loaded notification
			modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", projectProperties);
		}
	
		// if subscription true, ie. existing, then update existing subscription, otherwise create new one
		if (subscription != null) {
			// if subscription project does not match project, then switch parent
			Project originalProject = subscription.getProject();
			// Projects are compared by identity, and a moved subscription is detached, attached
			// and re-pointed in that order. Changing one step without the others leaves the two
			// projects inconsistent.
			if (originalProject != project) {
				// remove subscription from original project
				originalProject.removeSubscription(subscription);
				// add subscription to new project
				project.addSubscription(subscription);
				// set subscription project
				subscription.setProject(project);
			}

			// update properties
			subscription.updateProperties(results);
		}
		else {
			// create new subscription
			subscription = new Subscription(project, results);

			// set default values
			results.put("activity", new Integer(1));
			// These defaults go into results after the Subscription is built, so they travel with
			// the map handed to NOTIFY_SUBSCRIPTION_LOADED below.
			results.put("status", new Integer(1));

			isNew = true;
		}

		// if source handle is specified, then assign source datastore
		if (sourceHandle != null) subscription.setSourceDataStore((DataStore)modelRoot.getDataStoreList().find("dataStoreHandle", sourceHandle));

		// if target handle is specified, then assign target datastore
		if (targetHandle != null) subscription.setTargetDataStore((DataStore)modelRoot.getDataStoreList().find("dataStoreHandle", targetHandle));
		
		// if new subscription, then add to project + subscription list
		if (isNew) {
			// add subscription to project
			project.addSubscription(subscription);

			// add subscription to subscription list
			modelRoot.getSubscriptionList().add(subscription);

			// fire subscription loaded notification
			modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_LOADED", results);

			// if subscription source database supports temporal tables, then we will need to do additional handling later
			if (subscription.getSourceDataStore() != null &&
				subscription.getSourceDataStore().isTemporalTablesSupportedWhenSource())
			{
				// This reads the source datastore assigned a few lines above, so the datastore
				// assignments must stay ahead of this check.
				this.doGetSubscriptionTemporalTablesHandling(subscription);
			}
		}
		else {
			// fire subscription changed notification
			modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", results);
		}
		
		// run performance data for subscription
		ModelRoot.getModelBuilderUIHelper().runPerformanceDataCommand(subscription);
	}


	/**
	 * Loads the datastore's subscriptions first, then applies lock holders. Target entries are
	 * matched on targetHandle plus sourceId, and source entries on sourceHandle plus name. One
	 * notification is fired per subscription found.
	 */
	private void handleGetAgentSubscriptions(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore handle
		String dataStoreHandle = results.getString("dataStoreHandle");

		// get subscriptions
		ModelList subscriptionList = modelRoot.getSubscriptionList();

		// handle datastore subscriptions loaded
		this.handleDataStoreSubscriptionsLoaded(modelObject, results);

		// check if this datastore has subscription search results from targets
		PropertyMap[] targetList = (PropertyMap[])results.get("subscriptionLockTargetList");
		if (targetList != null) {
			// loop through target list of subscriptions from this datastore for matching "sourceId"
			for (int i = 0; i < targetList.length; i++) {
				// get subscription name and username from target list item
				String subscriptionName = targetList[i].getString("sourceId");
				String username = targetList[i].getString("dataStoreUsername");

				// locate subscription by target handle (dataStoreHandle) and source id
				Subscription subscription = (Subscription)subscriptionList.find(new String[]{"targetHandle", "sourceId"}, new Object[]{dataStoreHandle, subscriptionName});

				// if subscription is found, then set username property
				if (subscription != null) {
					subscription.put("subscriptionLockUserTarget", username);
					modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
				}
			}
		}


		// check if this datastore has subscription search results from sources
		PropertyMap[] sourceList = (PropertyMap[])results.get("subscriptionLockSourceList");
		if (sourceList != null) {
			// loop through source list of subscriptions from this datastore for matching "name"
			for (int i = 0; i < sourceList.length; i++) {
				// get subscription name and username from source list item
				String subscriptionName = sourceList[i].getString("name");
				String username = sourceList[i].getString("dataStoreUsername");

				// locate subscription by source handle (dataStoreHandle) and name
				Subscription subscription = (Subscription)subscriptionList.find(new String[]{"sourceHandle", "name"}, new Object[]{dataStoreHandle, subscriptionName});

				// if subscription is found, then set username property
				if (subscription != null) {
					subscription.put("subscriptionLockUserSource", username);
					modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
				}
			}
		} 
	}

	private void handleTableStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		// The port is boxed as an Integer so that find compares it with the stored dataStorePort
		// value.
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source handle and subscription name
			String subscriptionName = results.getString("name");
			Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});

			// if subscription is found, then update the table replication status
			if (subscription != null) {
				// get result properties
				String tableOwner = results.getString("sourceUser");
				String tableName = results.getString("sourceTableName");
				
				// get table mappings, only when already loaded
				ModelObjectList objectList = subscription.getTableMappingList();
				// Mappings are touched only when the list state is 2. Otherwise this status change
				// is not recorded on any mapping.
				if (objectList.getState() == 2) {
					ArrayList items = objectList.getItems();

					// find mapping for updated table
					for (Object item : items) {
						TableMapping mapping = (TableMapping)item;

						String mappingUser = mapping.getSourceUserName();
						String mappingName = mapping.getSourceTableName();
						
						// if mappings source name and table match, then update table status
						if (mappingUser != null && mappingUser.equals(tableOwner) && mappingName != null && mappingName.equals(tableName)) {
							int status = results.getInt("replicationStatus");
							mapping.getProperties().put("replicationStatus", new Integer(status));

							modelRoot.fireNotification(mapping, "NOTIFY_UNSOLICITED_TABLE_STATUS_CHANGED", results);
						}
					}
				}
			}
		}
	}

	/**
	 * A matched subscription notifies its loaded mappings. An empty or missing subscription name
	 * is treated as a change outside any subscription and goes to the notifications view. A named
	 * subscription that is not found changes nothing.
	 */
	private void handleTableStructureChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source handle and subscription name
			String subscriptionName = results.getString("name");
			Subscription subscription = (Subscription)modelRoot.getSubscriptionList()
				.find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			String tableOwner = results.getString("sourceUser");
			String tableName = results.getString("sourceTableName");

			// first, update table mapping if we found one
			if (subscription != null) {
				// get table mappings, only when already loaded
				ModelObjectList objectList = subscription.getTableMappingList();
				if (objectList.getState() == 2) {
					ArrayList items = objectList.getItems();

					// find mapping for updated table
					for (Object item : items) {
						TableMapping mapping = (TableMapping)item;

						String mappingUser = mapping.getSourceUserName();
						String mappingName = mapping.getSourceTableName();
						
						// if mappings source name and table match, then notify table structure changed
						if (mappingUser != null && mappingUser.equals(tableOwner) && mappingName != null && mappingName.equals(tableName)) {
							modelRoot.fireNotification(mapping, "NOTIFY_TABLE_STRUCTURE_CHANGED", results);
						}
					}
				}
			}
			else if (subscriptionName == null || subscriptionName.length() == 0) {
				// second, add notification to notifications view if the change is not tied to a subscription
				PropertyMap map = new PropertyMap();
				// This notification id is fixed for table-structure changes raised outside a
				// subscription.
				map.put("id", new Integer(106));
				// Stored as milliseconds since the epoch.
				map.put("timestamp", new Date().getTime());
				
				// get formatted message, then add to property map
				String message = MessageFormat.format(Messages.UI_REPORTER_CATALOG_TABLE_STRUCTURE_CHANGED, 
					new Object[] {DmUtilities.constructFullDelimitedTablePath(null, tableOwner, tableName), dataStore.getDataStoreHandle()});
				map.put("message", message);

				// create notification object and add to view using helper
				Notification notification = new Notification(null, map);
				ModelRoot.getModelBuilderUIHelper().updateNotificationsView(notification);
				
				// The results map itself is the notification source here, because there is no
				// model object to attach it to.
				modelRoot.fireNotification(results, "NOTIFY_TABLE_STRUCTURE_CHANGED", results);
			}
		}
	}

	// * * UNSOLICITED MESSAGE HANDLERS * *
	private void handleUnsolicitedModelChanged(ModelObject modelObject, PropertyMap results) {
		// create notification and send to helper for managing notifications view
		Notification notification = new Notification(modelObject, results);
		ModelRoot.getModelBuilderUIHelper().updateNotificationsView(notification);
	}

	private void handleTableStatisticsStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get datastore agenthostname and port from results properties, then find datastore
		String agentHostName = results.getString("dataStoreHostname");
		int agentPort = results.getInt("dataStorePort");
		String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
		Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
		DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
		
		// if datastore is found, then find subscription by properties and handle response
		if (dataStore != null) {
			// find subscription from source or target handle and subscription name
			String subscriptionName = results.getString("name");
			// This flag decides whether the datastore is matched through the subscription's source
			// handle or its target handle. The same flag tells setCollectingTableStatistics which
			// side it is updating.
			boolean isSrc = results.getBoolean("dataStoreISAsSource");
			Subscription subscription;
			if (isSrc) {
				subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			}
			else {
				subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"targetHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
			}
			
			// if subscription is found, then update statistics running state and notify changed
			if (subscription != null) {
				int statisticRunning = results.getInt("statisticsRunning");
				// Any positive count means statistics are being collected. Zero or a negative
				// count means they are not.
				subscription.setCollectingTableStatistics(statisticRunning > 0, isSrc);
				
				// update statistics running property
				subscription.getProperties().put("statisticsRunning", new Integer(statisticRunning));
				
				// fire notification
				modelRoot.fireNotification(subscription, "NOTIFY_TABLE_STATISTICS_STATUS_CHANGED", results);
			}
		}
	}

	/**
	 * Failed notifications are ignored. Performance-data payloads share this message type and are
	 * handed to the performance handler unchanged.
	 */
	private void handleSubscriptionStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// if successful modified notification, then continue
		if (results.isSuccess()) {
			// performance data is handled separately, otherwise update subscription status
			if (results.getBoolean("datastoreISPerformanceData")) {
				this.handleGetPerformanceData(modelObject, results);
			}
			else {
				// get datastore agenthostname and port from results properties, then find datastore
				String agentHostName = results.getString("dataStoreHostname");
				int agentPort = results.getInt("dataStorePort");
				String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
				Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
				DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);
				
				// if datastore is found, then find subscription by properties and handle response
				if (dataStore != null) {
					// find subscription from source handle and subscription name
					String subscriptionName = results.getString("name");
					Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});
					
					// if subscription is found, then update subscription state/status
					if (subscription != null) {
						// set new subscription state and status fields
						Integer state = (Integer)results.get("isState");
						Integer status = (Integer)results.get("isStatus");
						subscription.setMonitorState(state);
						subscription.setMonitorStatus(status);
						
						// find agent subscription and update its state/status
						MessageBroker broker = modelRoot.getMessageBroker();
						// The broker's copy is looked up by datastore name, not by handle, and is
						// kept in step with the model's monitor state and status.
						AgentSubscription agentSubscription = broker.findSubscription(dataStore.getName(), subscriptionName);
						if (agentSubscription != null) {
							agentSubscription.setStateStatus(state, status);
						}

						// fire notification
						modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_STATUS_CHANGED", results);
					}
				}
			}
		}
	}

	private void handleMirroringScheduledEndChanged(Object modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// if successful modified notification, then continue
		if (results.isSuccess()) {
			// get datastore agenthostname and port from results properties, then find datastore
			String agentHostName = results.getString("dataStoreHostname");
			int agentPort = results.getInt("dataStorePort");
			String[] properties = new String[]{"dataStoreHostname", "dataStorePort"};
			Object[] values = new Object[]{agentHostName, new Integer(agentPort)};
			DataStore dataStore = (DataStore)modelRoot.getDataStoreList().find(properties, values);

			// if datastore is found, then find subscription by properties and handle response
			if (dataStore != null) {
				// find subscription from source handle and subscription name
				String subscriptionName = results.getString("name");
				Subscription subscription = (Subscription)modelRoot.getSubscriptionList().find(new String[]{"sourceHandle", "name"}, new String[]{dataStore.getDataStoreHandle(), subscriptionName});

				// if subscription is found, then update subscription scheduled end
				if (subscription != null) {
					// get scheduled end timestamp and log position from notification message
					long scheduledEndTimestamp = results.getLong("scheduledEndTimestamp");
					// A missing log position is stored as "", never as null.
					String scheduledEndLogPosition = results.getString("scheduledEndLogPosition", "");

					// set scheduled end timestamp and log position on subscription model object
					subscription.setScheduledEndTimestamp(scheduledEndTimestamp);
					subscription.setScheduledEndLogPosition(scheduledEndLogPosition);

					// fire notification
					modelRoot.fireNotification(subscription, "NOTIFY_MIRRORING_SCHEDULED_END_CHANGED", results);
				}
			}
		}
	}


	/**
	 * modelObject must be a Subscription. A failed response resets both counts to 0. The
	 * notification fires only when the error count changes, so a change in warnings alone is
	 * stored silently.
	 */
	private void handleErrorStatusChanged(ModelObject modelObject, PropertyMap results) {
		// get model root
		ModelRoot modelRoot = ModelRoot.getInstance();

		// get subscription
		Subscription subscription = (Subscription)modelObject;

		// get is source
		boolean source = results.getBoolean("dataStoreISAsSource");

		// get error and warning count from results
		Object errorCount = null;
		Object warningCount = null;
		if (results.isSuccess()) {
			errorCount = results.get("errorCount");
			warningCount = results.get("warningCount");
		}
		else {
			errorCount = new Integer(0);
			warningCount = new Integer(0);
		}

		// compare error count with the stored one, then store the new counts
		boolean requiresUpdate = false;
		if (source) {
			int count = subscription.getInt("sourceErrorCount");
			// The stored count is compared before it is overwritten. Moving the put calls above
			// this check would suppress every notification.
			if (count != ((Number)errorCount).intValue()) {
				requiresUpdate = true;
			}

			// update count fields
			subscription.put("sourceErrorCount", errorCount);
			subscription.put("sourceWarningCount", warningCount);
		}
		else {
			int count = subscription.getInt("targetErrorCount");
			if (count != ((Number)errorCount).intValue()) {
				requiresUpdate = true;
			}

			// update count fields
			subscription.put("targetErrorCount", errorCount);
			subscription.put("targetWarningCount", warningCount);
		}

		// fire status changed notification if status has changed
		if (requiresUpdate) {
			modelRoot.fireNotification(subscription, "NOTIFY_ERROR_STATUS_CHANGED", results);
		}
	}

	/**
	 * modelObject must be the DataStore that answered. The subscription is searched by that
	 * datastore's name, used as the handle value. A newly found lock always triggers a
	 * notification. A cleared lock triggers one only when no lock of either kind remains.
	 */
	private void handleGetSubscriptionLocks(ModelObject modelObject, PropertyMap results) {
		// get subscription name
		String subscriptionName = results.getString("name");

	 	// define temporary variables
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = null;
		boolean requiresUpdate = false;

		// get subscription lock source list
		PropertyMap[] sourceList = (PropertyMap[])results.get("subscriptionLockSourceList");
		if (sourceList != null) {
			// get datastore that generated response
			DataStore sourceDatastore = (DataStore)modelObject;
			
			// find subscription by source datastore and subscription name (properties)
			String searchProperties[] = {"name", "sourceHandle"};
			Object searchValues[] = {subscriptionName, sourceDatastore.getName()};
			subscription = (Subscription)modelRoot.getSubscriptionList().find(searchProperties, searchValues);
			
			// if subscription found, then check source list results for subscription name match
			if (subscription != null) {
				// loop through subscription names to look for match, then update subscription
				boolean foundLock = false;
				for (int i = 0; i < sourceList.length; i++) {
					String lockSubscriptionName = sourceList[i].getString("name");
					String username = sourceList[i].getString("dataStoreUsername");
					// subscriptionName must be non-null. Only the entry naming this subscription
					// counts, and the first such entry wins.
					if (subscriptionName.equals(lockSubscriptionName)) {
						subscription.put("subscriptionLockUserSource", username);
						foundLock = true;
						requiresUpdate = true;
						break;
					}
				}
				
				// if we did not find a lock, then check that previous lock info was cleared
				if (!foundLock && subscription.getLockUserSource() != null) {
					// clear username
					subscription.put("subscriptionLockUserSource", null);
					
					// notify only if no other lock remains
					if (subscription.getLockUser() == null) {
						requiresUpdate = true;
					}
				}
			}
		}

		// get subscription lock target list
		PropertyMap[] targetList = (PropertyMap[])results.get("subscriptionLockTargetList");
		if (targetList != null) {
			// get datastore that generated response
			DataStore targetDatastore = (DataStore)modelObject;
			
			// find subscription by target datastore and source id (properties)
			String searchProperties[] = {"sourceId", "targetHandle"};
			Object searchValues[] = {subscriptionName, targetDatastore.getName()};
			subscription = (Subscription)modelRoot.getSubscriptionList().find(searchProperties, searchValues);
			
			// if subscription found, then check target list results for subscription name match
			if (subscription != null) {
				// loop through subscription names to look for match, then update subscription
				boolean foundLock = false;
				for (int i = 0; i < targetList.length; i++) {
					String lockSubscriptionName = targetList[i].getString("name");
					String username = targetList[i].getString("dataStoreUsername");
					if (subscriptionName.equals(lockSubscriptionName)) {
						subscription.put("subscriptionLockUserTarget", username);
						foundLock = true;
						requiresUpdate = true;
						break;
					}
				}
				
				// if we did not find a lock, then check that previous lock info was cleared
				if (!foundLock && subscription.getLockUserTarget() != null) {
					// clear username
					subscription.put("subscriptionLockUserTarget", null);
					
					// notify only if no other lock remains
					if (subscription.getLockUser() == null) {
						requiresUpdate = true;
					}
				}
			}
		}
		
		// if requires update, then fire notification
		if (requiresUpdate) {
			// When both lists are present, this fires for the subscription found by the
			// target-side search.
			modelRoot.fireNotification(subscription, "NOTIFY_GET_SUBSCRIPTION_LOCKS_LOADED", results);
		}
		
	}


}
