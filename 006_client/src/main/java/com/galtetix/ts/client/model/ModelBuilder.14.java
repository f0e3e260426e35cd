package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * Turns server results into model updates; each handler stores what the result carries on the
 * matching model object and then fires a notification, so listeners hear about failed requests as
 * well.
 */
public class ModelBuilder implements ModelConstants
{

	private void handleGetAccessDatastores(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		ModelObjectList dataStores = null;
		ModelList servers = modelRoot.getAccessServerList();

		// Only the first access server in the list is used; with no server the datastore list is
		// left alone, yet the loading flag is still cleared and the notification fires with a null
		// server.
		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			dataStores = server.getAdminDatastoresList();
		}

		if ((dataStores != null) && (inResults.isSuccess()))
		{
			// The old items are dropped before the rebuild, so on success the list holds exactly
			// what the result returned, in the same order.
			dataStores.clear();
			// A successful result must carry accessDatastoresList; an empty list leaves the
			// datastore list empty but still sets state 2.
			ArrayList dsList = (ArrayList)inResults.get("accessDatastoresList");
			for (int i = 0; i < dsList.size(); i++)
			{
				PropertyMap dataStoreItem = (PropertyMap)dsList.get(i);

				// Each entry is copied into a fresh map, so only the keys listed below reach the
				// AccessDataStore and any other key in the result entry is dropped.
				PropertyMap item = new PropertyMap();
				item.put("accessDatastoreName", dataStoreItem.get("accessDatastoreName"));
				item.put("accessDatastoreDescription", dataStoreItem.get("accessDatastoreDescription"));
				item.put("accessDatastoreOsType", dataStoreItem.get("accessDatastoreOsType"));
				item.put("accessDatastoreHostname", dataStoreItem.get("accessDatastoreHostname"));
				item.put("accessDatastorePort", dataStoreItem.get("accessDatastorePort"));
				item.put("accessDatastoreDbType", dataStoreItem.get("accessDatastoreDbType"));
				item.put("accessDatastoreVersion", dataStoreItem.get("accessDatastoreVersion"));
				item.put("accessDatastoreReplicationRole", dataStoreItem.get("accessDatastoreReplicationRole"));

				item.put("accessDefaultDatabase", dataStoreItem.get("accessDefaultDatabase"));
				item.put("accessDefaultDbLogin", dataStoreItem.get("accessDefaultDbLogin"));
				item.put("accessDefaultDbPassword", dataStoreItem.get("accessDefaultDbPassword"));
				item.put("accessDatastoreCreatedBy", dataStoreItem.get("accessDatastoreCreatedBy"));
				item.put("accessDatastoreLastModifiedBy", dataStoreItem.get("accessDatastoreLastModifiedBy"));
				item.put("accessDatastoreCreatedTime", dataStoreItem.get("accessDatastoreCreatedTime"));
				item.put("accessDatastoreLaseModifiedTime", dataStoreItem.get("accessDatastoreLaseModifiedTime"));
				item.put("accessDataStoreMultiUserConfig", dataStoreItem.get("accessDataStoreMultiUserConfig"));

				AccessDataStore dataStore = new AccessDataStore(server, item);
				dataStores.addItem(dataStore);
			}

			dataStores.setState(2);
		} else if (dataStores != null)
			dataStores.setState(-1);

		// The loading flag is cleared on every path, including a failed request and a missing
		// server.
		modelRoot.setLoadingAccessServerDataStores(false);
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_DATASTORES", inResults);
	}

	private void handleClearAccessLogReport(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(null, "NOTIFY_ACCESS_LOG_CLEARED", inResults);
	}

	private void handleSetAccessServerDebugOptions(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(null, "NOTIFY_SET_ACCESS_SERVER_DEBUG_OPTIONS", inResults);
	}

	private void handleGetAccessServerDebugOptions(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		AccessServer server = null;
		ModelList servers = modelRoot.getAccessServerList();
		if ((servers != null) && (servers.size() > 0))
		{
			server = (AccessServer)servers.get(0);
			// The three debug options are copied without checking isSuccess, so a failed result
			// overwrites them too.
			server.getProperties().put("accessServerMessaging", inResults.get("accessServerMessaging"));
			server.getProperties().put("accessServerLogging", inResults.get("accessServerLogging"));
			server.getProperties().put("accessServerComms", inResults.get("accessServerComms"));
		}
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_SERVER_DEBUG_OPTIONS", inResults);
	}

	private void handleCollectDiagnostics(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Stored even when the request failed; inObject must not be null here.
		inObject.getProperties().put("diagnosticsFileName", inResults.get("diagnosticsFileName"));
		inObject.getProperties().put("diagnosticsFileSize", inResults.get("diagnosticsFileSize"));
		modelRoot.fireNotification(inObject, "NOTIFY_COLLECT_DIAGNOSTICS", inResults);
	}

	private void handleTransferFile(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_TRANSFER_FILE", inResults);
	}

	private void handleModifySubscriptionLock(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_SUBSCRIPTION_LOCK_MODIFIED",inResults);
	}

	private void handleGetSubscriptionLockHistory(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		// With no subscription nothing is stored and no notification is sent, unlike the handlers
		// that notify with a null source.
		if (subscription != null)
		{
			if (inResults.isSuccess() == true)
			{
				subscription.put("subscriptionLockHistoryList",inResults.get("subscriptionLockHistoryList"));
			}
			modelRoot.fireNotification(inObject,"NOTIFY_SUBSCRIPTION_LOCK_HISTORY_LOADED",inResults);
		}
	}

	private void handleGetSubscriptionTemporalTablesHandling(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		if (subscription != null)
		{
			if (inResults.isSuccess() == true)
			{
				// The value must be a Byte or the cast throws; a missing value stores null.
				Byte temporalTablesHandleType = (Byte)inResults.get("temporalTablesHandleType");
				subscription.put("temporalTablesHandleType", temporalTablesHandleType);
			}
			modelRoot.fireNotification(inObject,"NOTIFY_TEMPORAL_HANDLING_TYPE_LOADED",inResults);
		}
	}

	private void handleSetSubscriptionTemporalTablesHandling(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_TEMPORAL_HANDLING_TYPE_SAVED", inResults);
	}

	private void handleSetClassicEventPublisherProperties(ModelObject inObject,PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CLASSIC_EVENT_PUBLISHER_PROPERTIES_SAVED", inResults);
	}

	private void handleSetClassicEventPublisherSetSendBeforeImageFlag(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED", inResults);
	}

	private void handleSetConfluentProperties(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_CONFLUENT_PROPERTIES_SAVED", inResults);
	}

	private void handleSetKafkaTargetConfluentProperties(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot  modelRoot    = ModelRoot.getInstance();
		modelRoot.fireNotification(inObject, "NOTIFY_KAFKA_TARGET_PROPERTIES_SAVED", inResults);
	}

	private void handleGetAccessReport(ModelObject inObject, PropertyMap inResults)
	{
		ArrayList events = (ArrayList)inResults.get("accessEventsList");

		ModelRoot modelRoot = ModelRoot.getInstance();
		// The notification source here is the raw event list rather than a model object, and it is
		// null when the result has no accessEventsList.
		modelRoot.fireNotification(events, "NOTIFY_ACCESS_REPORT_LOADED", inResults);
	}

	private void handleGetAccessSecurityPolicy(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		AccessSecurityPolicy policy = null;
		ModelList servers = modelRoot.getAccessServerList();

		// As with datastores, only the first access server is used, and with no server the
		// notification still fires with a null server.
		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			policy = server.getAccessSecurityPolicy();
		}

		// The existing policy property map is updated in place rather than replaced, and every
		// listed key is overwritten with the value from the result entry.
		if ((policy != null) && (inResults.isSuccess()))
		{
			PropertyMap policyItem = (PropertyMap)inResults.get("accessPolicy");
			PropertyMap item = policy.getProperties();

			item.put("accessPolicyComplexPassword", policyItem.get("accessPolicyComplexPassword"));
			item.put("accessPolicyPasswordLengthMin", policyItem.get("accessPolicyPasswordLengthMin"));
			item.put("accessPolicyPasswordMinAlpha", policyItem.get("accessPolicyPasswordMinAlpha"));
			item.put("accessPolicyPasswordMinNonAlpha", policyItem.get("accessPolicyPasswordMinNonAlpha"));
			item.put("accessPolicyPasswordHistory", policyItem.get("accessPolicyPasswordHistory"));
			item.put("accessPolicyPasswordHistoryNum", policyItem.get("accessPolicyPasswordHistoryNum"));
			item.put("accessPolicyLockOnFailedLogins", policyItem.get("accessPolicyLockOnFailedLogins"));
			item.put("accessPolicyNumFailuresBeforeLock", policyItem.get("accessPolicyNumFailuresBeforeLock"));
			item.put("accessPolicyPasswordExpiry", policyItem.get("accessPolicyPasswordExpiry"));
			item.put("accessPolicyPasswordAgeMax", policyItem.get("accessPolicyPasswordAgeMax"));
			item.put("accessPolicyNewAccountExpiry", policyItem.get("accessPolicyNewAccountExpiry"));
			item.put("accessPolicyNewAccountAge", policyItem.get("accessPolicyNewAccountAge"));
			item.put("accessPolicyShowLoginFailures", policyItem.get("accessPolicyShowLoginFailures"));
			item.put("accessPolicyShowLastLogin", policyItem.get("accessPolicyShowLastLogin"));
			item.put("accessPolicyAudit", policyItem.get("accessPolicyAudit"));
			item.put("accessPolicyAuditUserEvents", policyItem.get("accessPolicyAuditUserEvents"));
			item.put("accessPolicyAuditAgentEvents", policyItem.get("accessPolicyAuditAgentEvents"));
			item.put("accessPolicyAuditPolicyEvents", policyItem.get("accessPolicyAuditPolicyEvents"));
			item.put("accessPolicyAuditGeneralEvents", policyItem.get("accessPolicyAuditGeneralEvents"));

			policy.setState(2);
		} else if (policy != null)
			policy.setState(-1);

		modelRoot.fireNotification(server, "NOTIFY_ACCESS_SECURITY_POLICY_LOADED", inResults);
	}

	private void handleGetAccessUsers(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();

		AccessServer server = null;
		ModelObjectList users = null;
		ModelList servers = modelRoot.getAccessServerList();

		if ((servers != null) && (servers.isEmpty() == false))
		{
			server = (AccessServer)servers.get(0);
			users = server.getAdminUsersList();
		}

		if ((users != null) && (inResults.isSuccess()))
		{
			// Same rebuild as for datastores: the old users are dropped first, and a successful
			// result must carry accessUsersList.
			users.clear();
			ArrayList usList = (ArrayList)inResults.get("accessUsersList");
			for (int i = 0; i < usList.size(); i++)
			{
				PropertyMap userItem = (PropertyMap)usList.get(i);

				// Only the keys copied below reach the AccessUser; any other key in the result
				// entry is dropped.
				PropertyMap item = new PropertyMap();
				item.put("accessUserName", userItem.get("accessUserName"));
				item.put("accessUserFullName", userItem.get("accessUserFullName"));
				item.put("accessUserRole", userItem.get("accessUserRole"));
				item.put("accessUserDescription", userItem.get("accessUserDescription"));
				item.put("accessUserPassword", userItem.get("accessUserPassword"));
				item.put("accessUserManager", userItem.get("accessUserManager"));
				item.put("accessUserDisabled", userItem.get("accessUserDisabled"));
				item.put("accessUserLocked", userItem.get("accessUserLocked"));
				item.put("accessUserPasswordChangeRequired", userItem.get("accessUserPasswordChangeRequired"));
				item.put("accessUserPasswordNeverExpires", userItem.get("accessUserPasswordNeverExpires"));

				item.put("accessUserCreatedBy", userItem.get("accessUserCreatedBy"));
				item.put("accessUserTimeCreated", userItem.get("accessUserTimeCreated"));
				item.put("accessUserTimeLastLogin", userItem.get("accessUserTimeLastLogin"));
				item.put("accessUserTimeLastModified", userItem.get("accessUserTimeLastModified"));
				item.put("accessUserTimeLastPasswordChange", userItem.get("accessUserTimeLastPasswordChange"));
				item.put("accessUserLastModifiedBy", userItem.get("accessUserLastModifiedBy"));

				AccessUser user = new AccessUser(server, item);
				users.addItem(user);
			}

			users.setState(2);
		} else if (users != null)
			users.setState(-1);

		// Cleared on every path, whether or not the load succeeded.
		modelRoot.setLoadingAccessServerUsers(false);
		modelRoot.fireNotification(server, "NOTIFY_GET_ACCESS_USERS", inResults);
	}

	private void handleGetAccessControl(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelObjectList controlList = null;;
		// inObject must be an AccessDataStore or an AccessUser, or a cast fails, and its parent
		// must be an AccessServer.
		if (inObject instanceof AccessDataStore)
			controlList = ((AccessDataStore)inObject).getControlList();
		else
			controlList = ((AccessUser)inObject).getControlList();

		if (inResults.isSuccess())
		{
			controlList.clear();

			AccessUser user = null;
			AccessDataStore dataStore = null;
			AccessServer server = (AccessServer)inObject.getParent();
			ArrayList controlItems = (ArrayList)inResults.get("accessControlList");

			for (int i = 0; i < controlItems.size(); i++)
			{
				PropertyMap accessControlItem = (PropertyMap)controlItems.get(i);

				PropertyMap item = new PropertyMap();

				String dsName = accessControlItem.getString("accessDatastoreName");
				String usName = accessControlItem.getString("accessUserName");

				// The user and datastore for each entry are looked up by name in the server's
				// admin lists, so those lists must be loaded before this result is handled; the
				// first match by name is taken.
				ModelObjectList userList = server.getAdminUsersList();
				ArrayList userItems = userList.getItems();
				int jcnt = userItems.size();
				for (int j = 0; j < jcnt; j++)
				{
					AccessUser usItem = (AccessUser)userItems.get(j);
					if (usItem.getName().equals(usName))
					{
						user = usItem;
						break;
					}
				}

				ModelObjectList datastoreList = server.getAdminDatastoresList();
				ArrayList datastoreItems = datastoreList.getItems();
				jcnt = datastoreItems.size();
				for (int j = 0; j < jcnt; j++)
				{
					AccessDataStore dsItem = (AccessDataStore)datastoreItems.get(j);
					if (dsItem.getName().equals(dsName))
					{
						dataStore = dsItem;
						break;
					}
				}

				// The entry holds the model's own AccessUser and AccessDataStore objects rather
				// than the names sent in the result.
				item.put("accessUser", user);
				item.put("accessDatastore", dataStore);
				item.put("accessControlDatabase", accessControlItem.get("accessControlDatabase"));
				item.put("accessControlLogin", accessControlItem.get("accessControlLogin"));
				item.put("accessControlPassword", accessControlItem.get("accessControlPassword"));
				item.put("dataStoreAlwaysPrompt", accessControlItem.get("dataStoreAlwaysPrompt"));
				item.put("dataStoreShowParams", accessControlItem.get("dataStoreShowParams"));
				item.put("dataStoreWriteProtectedParams", accessControlItem.get("dataStoreWriteProtectedParams"));
				item.put("dataStoreSavePassword", accessControlItem.get("dataStoreSavePassword"));

				AccessControl control = new AccessControl(inObject, item);
				controlList.addItem(control);
			}

			controlList.setState(2);
		} else
			controlList.setState(-1);

		if (inObject instanceof AccessDataStore)
			modelRoot.fireNotification(inObject, "NOTIFY_GET_ACCESS_CONTROL_BY_DATASTORE", inResults);
		else
			modelRoot.fireNotification(inObject, "NOTIFY_GET_ACCESS_CONTROL_BY_USER", inResults);
	}

	private void handleDeleteAccessControl(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelObjectList controlList = null;

		if (inObject instanceof AccessDataStore)
		{
			AccessDataStore dataStore = (AccessDataStore)inObject;
			controlList = dataStore.getControlList();

			// Reset the state of the control lists of the affected users
			ArrayList users = dataStore.getAccessServer().getAdminUsersList().getItems();

			// The result must carry the affected user names as a String array; each name is
			// checked against every admin user without stopping at the first hit, so every user
			// with that name gets its control list state set to 0.
			String[] usersAffected = (String[])inResults.get("accessUserName");

			for (int i = 0; i < usersAffected.length; i++)
			{
				String usName = usersAffected[i];
				for (int j = 0; j < users.size(); j++)
				{
					AccessUser userItem = (AccessUser)users.get(j);
					if (usName.equals(userItem.getName()))
					{
						ModelObjectList userControlList = userItem.getControlList();
						userControlList.setState(0);
					}
				}
			}
		} else
		{
			AccessUser user = (AccessUser)inObject;
			controlList = user.getControlList();

			// Reset the state of the control lists of the affected datastores
			ArrayList datastores = user.getAccessServer().getAdminDatastoresList().getItems();

			// Same rule from the user side: the names arrive as a String array under
			// accessDatastoreName, and every datastore with a matching name has its control list
			// state set to 0.
			String[] datastoresAffected = (String[])inResults.get("accessDatastoreName");

			for (int i = 0; i < datastoresAffected.length; i++)
			{
				String dsName = datastoresAffected[i];
				for (int j = 0; j < datastores.size(); j++)
				{
					AccessDataStore dsItem = (AccessDataStore)datastores.get(j);
					if (dsName.equals(dsItem.getName()))
					{
						ModelObjectList dsControlList = dsItem.getControlList();
						dsControlList.setState(0);
					}
				}
			}
		}

		// The list is emptied only on success, but its state is set to 0 either way, so after a
		// failed delete it still holds the old entries.
		if (inResults.isSuccess())
			controlList.clear();

		controlList.setState(0);
		modelRoot.fireNotification(inObject, "NOTIFY_ACCESS_CONTROL_DELETED", inResults);
	}

	private void handleStartReplication(ModelObject inObject, PropertyMap inResults)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription)inObject;

		modelRoot.fireNotification(subscription, "NOTIFY_START_REPLICATION_REQUESTED", inResults);
	}
}
