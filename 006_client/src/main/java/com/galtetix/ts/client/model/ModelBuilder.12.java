package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies server results to the client model objects. Each handler casts the model object to the
 * type its request was issued for, and most of them fire a matching notification whether or not
 * the request succeeded.
 */
public class ModelBuilder implements ModelConstants {

	/**
	 * Rebuilds the target, mapping and published column lists of a table mapping and copies its
	 * per-mapping settings from the result.
	 */
	private void handleGetMappingTargetColumns(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		TableMapping tableMapping = (TableMapping) modelObject;
		// A list absent from the result leaves the existing list as it was. A list that is present
		// is cleared and rebuilt while its state is held at 1, then set to 2.
		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("targetColumnList");
			if (properties != null) {
				ModelObjectList targetColumnList = tableMapping.getTargetColumnList();
				targetColumnList.setState(1);
				targetColumnList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					TargetColumn targetColumn = new TargetColumn(tableMapping, properties[i]);
					targetColumn.setState(2); 
					targetColumnList.addItem(targetColumn);
				}
				targetColumnList.setState(2);
			}
			// A mapping whose target column cannot be resolved is left out of the list. It also
			// sets okColumns, which raises a warning only after every property has been stored.
			properties = (PropertyMap[]) results.get("columnMappingList");
			// manage ColumnMappings that may refer to unrecognized target columns
			ArrayList keyColumnList = new ArrayList();
			boolean okColumns = false;
			if (properties != null) {
				ModelObjectList columnMappingList = tableMapping.getColumnMappingList();
				columnMappingList.setState(1);
				columnMappingList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					PropertyMap mapping = properties[i];
					ColumnMapping columnMapping = new ColumnMapping(tableMapping, mapping);
					if (columnMapping.getTargetColumn() != null) {
						columnMapping.setState(2);
						// Only mappings that are kept can add a key entry. Each entry holds the
						// key index and the target column name, the latter under the key
						// SCKeyColumn.
						if(mapping.getBoolean("SCKeyColumn")) {
							PropertyMap properties3 = new PropertyMap();
							int intValue = mapping.getInt("SCKeyIndex");
							String stringValue = mapping.getString("targetColumnName");
							properties3.put("SCKeyIndex", intValue);
							properties3.put("SCKeyColumn", stringValue);
							keyColumnList.add(properties3);
							
						}
						columnMappingList.addItem(columnMapping);

					} else {
						okColumns = true;
					}
				}
				columnMappingList.setState(2);
			}

			properties = (PropertyMap[]) results.get("publishedColumnList");
			if (properties != null) {
				ModelObjectList publishedColumnList = tableMapping.getPublishedColumnList();
				publishedColumnList.setState(1);
				publishedColumnList.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					PublishedColumn publishedColumn = new PublishedColumn(tableMapping, properties[i]);
					publishedColumn.setState(2);
					publishedColumnList.addItem(publishedColumn);
				}
				publishedColumnList.setState(2);
			}	
			// SCKeyList is always replaced. It is an empty array when no kept mapping is a key
			// column or when the result has no mapping list.
			PropertyMap[] properties4 = new PropertyMap[keyColumnList.size()];
			tableMapping.put("SCKeyList", keyColumnList.toArray(properties4));
			tableMapping.put("crMethod", results.get("crMethod"));
			tableMapping.put("crColumn", results.get("crColumn"));
			tableMapping.put("crUserExit", results.get("crUserExit"));
			tableMapping.put("enableTruncateRefreshSQL", results.get("enableTruncateRefreshSQL"));
			tableMapping.put("truncateRefreshSQLStatements", results.get("truncateRefreshSQLStatements"));
			tableMapping.put("rowIdentifier", results.get("rowIdentifier"));
			tableMapping.put("memberIdentifiers", results.get("memberIdentifiers"));

			tableMapping.put("userExitList", results.get("userExitList"));

			tableMapping.put("targetMember", results.get("targetMember"));
			tableMapping.put("indexLibrary", results.get("indexLibrary"));
			tableMapping.put("indexName", results.get("indexName"));
			DataStore targetDataStore = tableMapping.getSubscription().getTargetDataStore();
			// The JMS and XML settings are copied only for a connected TSES target. They are never
			// cleared for other targets.
			if (targetDataStore != null && targetDataStore.isConnected() && targetDataStore.isTSES()) {
				tableMapping.put("jmsConnectionName", results.getString("jmsConnectionName"));
				tableMapping.put("messageDestinationName", results.getString("messageDestinationName"));
				tableMapping.put("jmsConnectionRetry", results.get("jmsConnectionRetry"));
				tableMapping.put("jmsConnectionWaitTime", results.get("jmsConnectionWaitTime"));
				String messageName = results.getString("xmlMessageName");
				if (messageName != null) {
					String messageContent = results.getString("xmlMessageContent");
					if (messageContent != null) {
						// The message name is stored before parsing, so a parse failure leaves the
						// name in place with no document stored.
						tableMapping.put("xmlMessageName", messageName);
						XmlDefinitionDocument document = new XmlDefinitionDocument(tableMapping, new PropertyMap());
						try {
							document.readMemento(tableMapping, messageContent);
							tableMapping.put("xmlDocumentDefinition", document);
						}
						catch (Exception e) {
							String text  = Messages.MODEL_BUILDER_WORKBENCH_ERROR_TEXT;
							String [] messages = {text, e.toString()};
							DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_WORKBENCH_ERROR_TITLE, messages);
						}
					}
				}
			}
			// Structure change settings are copied only when the connected target supports DML or
			// DDL availability.
			if (targetDataStore != null && targetDataStore.isConnected() && 
					(targetDataStore.supportDMLAvailability() || targetDataStore.supportDDLAvailability())) {
						tableMapping.put("structureChanges", results.get("structureChanges"));
						tableMapping.put("onStructureChangeError", results.get("onStructureChangeError"));
						tableMapping.put("onDMLChangeError", results.get("onDMLChangeError"));
			}
			// Unlike the settings above, the Kafka key list does not require a connected target.
			if (targetDataStore != null && targetDataStore.isKafkaTarget()) {
				tableMapping.put("kafkaKeyColumnList", results.get("kafkaKeyColumnList"));
			}
			if (okColumns) {
				String targetTable = tableMapping.getFullTargetTableName();
				String warningText = MessageFormat.format(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_WARNING, targetTable);
				DmUtilities.getUIReporter().openWarning(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_TITLE, warningText);
			}
		}
		else {
			// The failure list of RESULT_INFO is shown as the error text. The notification below
			// still fires on success and on failure.
			DmUtilities.getUIReporter().openError(Messages.MODEL_BUILDER_GET_TARGET_COLUMNS_TITLE, (String[]) results.get("RESULT_INFO"));
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_MAPPING_TARGET_COLUMNS_LOADED", results);

	}

	private void handleGetNativeDataTypes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("nativeDataTypeList");
			// On success the result must hold the list. A null list throws here, before the
			// notification is fired.
			NativeDataType[] nativeDataTypes = new NativeDataType[properties.length];
			for (int i = 0; i < properties.length; i++) {
				nativeDataTypes[i] = new NativeDataType(dataStore, properties[i]);
			}
			dataStore.put("nativeDataTypeList", nativeDataTypes);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_NATIVE_DATATYPES_LOADED", results);
	}

	private void handleGetNetworkDataTypes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("networkDataTypeList");
			// As with native types, a successful result must include the list or the notification
			// is never reached.
			NetworkDataType[] networkDataTypes = new NetworkDataType[properties.length];
			for (int i = 0; i < properties.length; i++) {
				networkDataTypes[i] = new NetworkDataType(dataStore, properties[i]);
			}
			dataStore.put("networkDataTypeList", networkDataTypes);
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_NETWORK_DATATYPES_LOADED", results);

	}

	private void handleGetPerformanceData(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		Subscription subscription = (Subscription) modelObject;

		// The flag is read before the null check. A null subscription returns without any
		// notification.
		boolean dataStoreISAsSource = results.getBoolean("dataStoreISAsSource");

		// Nothing is fired for a null subscription.
		if (subscription == null) {
			return;
		}

		if (results.isSuccess()) {
			if (dataStoreISAsSource) {
				subscription.setMonitorState((Integer) results.get("isState"));
				subscription.setMonitorStatus((Integer) results.get("isStatus"));
				modelRoot.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", results);
			} else {
				subscription.put("latencyList", results.get("latencyList"));
				subscription.put("latencyThresholdEnabled", results.get("latencyThresholdEnabled"));
				modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_UPDATED_63", results);
			}
		} else { // not success
			if (dataStoreISAsSource) {
				// On failure the state and status are zeroed as properties instead of through the
				// monitor setters used on success.
				subscription.put("isState", new Integer(0));
				subscription.put("isStatus", new Integer(0));
				modelRoot.fireNotification(subscription, "NOTIFY_PERFORMANCE_DATA_LOADED_63", results);
			}
		}

	}

	private void handleGetDebugSnapshot(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The snapshot goes out in a new MessageData, not on the passed object. The success flag
		// is not checked here.
		MessageData messageData = new MessageData(new PropertyMap());
		messageData.getProperties().put("debugFieldList", results.get("debugFieldList"));
		modelRoot.fireNotification(messageData, "NOTIFY_DEBUG_SNAPSHOT_LOADED_63", results);
	}

	private void handleGetJDBCConnections(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			dataStore.put("dataStoreJDBCConnectionList", results.get("dataStoreJDBCConnectionList"));
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_JDBC_CONNECTIONS_LOADED", results);
	}

	private void handleGetJDBCUsers(ModelObject modelObject, PropertyMap results) {
		JDBCConnection conn = (JDBCConnection) modelObject;
		if (results.isSuccess()) {
			// Old users are disposed before the list is emptied, so none of them stays live after
			// being replaced.
			ModelList userList = conn.getUsers();
			int cnt = userList.size();
			for (int i = 0; i < cnt; i++) {
				JDBCUser user = (JDBCUser) userList.get(i);
				user.dispose();
			}
			userList.clear();
			PropertyMap[] users = (PropertyMap[]) results.get("jdbcDbUserList");
			// A missing user list leaves the connection with no users. The state still becomes 2.
			if (users != null) {
				for (int i = 0; i < users.length; i++) {
					JDBCUser user = new JDBCUser(conn, users[i]);
					conn.addUser(user);
				}
			}
			conn.setState(2);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(conn, "NOTIFY_XML_DB_USERS_LOADED", results);
	}

	private void handleGetJDBCTables(ModelObject modelObject, PropertyMap results) {
		JDBCUser dbUser = (JDBCUser) modelObject;
		if (results.isSuccess()) {
			ArrayList tableList = dbUser.getTables();
			int cnt = tableList.size();
			// Existing tables are disposed before the list is cleared and refilled from the
			// result.
			for (int i = 0; i < cnt; i++) {
				JDBCTable table = (JDBCTable) tableList.get(i);
				table.dispose();
			}
			tableList.clear();
			PropertyMap[] tables = (PropertyMap[]) results.get("jdbcDbTableList");
			if (tables != null) {
				for (int i = 0; i < tables.length; i++) {
					JDBCTable table = new JDBCTable(dbUser, tables[i]);
					dbUser.addTable(table);
				}
			}
			dbUser.setState(2);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(dbUser, "NOTIFY_XML_DB_TABLES_LOADED", results);
	}

	private void handleGetSelectQueryColumns(ModelObject modelObject, PropertyMap results) {

		if (results.isSuccess()) {

			XmlDefinitionReaderTable table = (XmlDefinitionReaderTable) modelObject;
			ArrayList children = table.getChildren();
			if (children != null) {
				int numChildren = children.size();
				int index = 0;
				for (int i = 0; i < numChildren; i++) {
					// Fields are removed in place, so the index only advances past kept children
					// while the loop still runs once per original child. For example [field,
					// other, field] becomes [other].
					Object fieldObject = children.get(index);
					if (fieldObject instanceof XmlDefinitionReaderField) {
						children.remove(index);
					}
					else {
						index++;
					}
				}
			}
			PropertyMap[] columns = (PropertyMap[]) results.get("xmlOtherTableColumnList");

			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					XmlDefinitionReaderField field = new XmlDefinitionReaderField(table, new PropertyMap());
					field.put("Name", columns[i].get("columnName"));
				}
			}

		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(modelObject, "NOTIFY_GET_SELECT_COLUMNS", results);
	}

	private void handleGetJDBCTableColumns(ModelObject modelObject, PropertyMap results) {
		JDBCTable dbTable = (JDBCTable) modelObject;
		if (results.isSuccess()) {
			ArrayList columnList = dbTable.getTableColumns();
			int cnt = columnList.size();
			// Old columns are disposed first. Success sets state 2 and failure sets state 0, so a
			// failed load never keeps the earlier state.
			for (int i = 0; i < cnt; i++) {
				JDBCTableColumn column = (JDBCTableColumn) columnList.get(i);
				column.dispose();
			}
			columnList.clear();
			PropertyMap[] columns = (PropertyMap[]) results.get("jdbcDbColumnList");
			if (columns != null) {
				for (int i = 0; i < columns.length; i++) {
					JDBCTableColumn column = new JDBCTableColumn(dbTable, columns[i]);
					dbTable.addTableColumn(column);
				}
			}
			dbTable.setState(2);
		}
		else {
			dbTable.setState(0);
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(dbTable, "NOTIFY_XML_DB_TABLE_COLUMNS_LOADED", results);
	}

	private void handleGetJMSConnections(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		ModelObjectList dataStoreList = dataStore.getJMSConnectionList();
		if (results.isSuccess()) {
			PropertyMap[] connectionList = (PropertyMap[]) results.get("dataStoreJMSConnectionList");
			// A successful result must include the connection list, since its length is read
			// without a null check.
			for (int i = 0; i < connectionList.length; i++) {
				JMSConnection connection = new JMSConnection(dataStore, connectionList[i]);
				dataStoreList.addItem(connection);
			}
			dataStoreList.setState(2);
		} else {
			dataStoreList.setState(0);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_JMS_CONNECTIONS_LOADED", results);
	}

	private void handleGetMessageDestinations(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		JMSConnection jmsConnection = (JMSConnection) modelObject;
		if (results.isSuccess()) {
			// Destinations are rebuilt from scratch. The raw property array is also kept on the
			// connection under the same key.
			jmsConnection.getMessageDestinations().clear();
			MessageDestination destination = null;
			PropertyMap[] destProperties = (PropertyMap[])results.get("messageDestinationsList");
			// A successful result must include the destination list, or this loop throws before
			// the notification.
			for (int i = 0; i < destProperties.length; i++) {
				destination = new MessageDestination(jmsConnection, destProperties[i]);
				jmsConnection.addMessageDestination(destination);
			}
			jmsConnection.setState(2);
			jmsConnection.put("messageDestinationsList", results.get("messageDestinationsList"));
		}
		modelRoot.fireNotification(jmsConnection, "NOTIFY_MESSAGE_DESTINATIONS_LOADED", results);
	}

	private void handleStartTimeout(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		// Fires with no source object. The model object that was passed in is not used.
		modelRoot.fireNotification(null, "NOTIFY_END_TIMEOUT", results);
	}

	private void handleGetStatisticsSnapshot(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		Subscription subscription = (Subscription) modelObject;
		PropertyMap[] map = (PropertyMap[])results.get("debugFieldList");
		// The result's success flag is not checked. The notification fires only when a field list
		// is present.
		if (map != null) {
			HashMap valueMap = new HashMap();
			Long longValue = null;
			for (int i = 0; i < map.length; i++) {
				String name = map[i].getString("fieldName");
				// Every field must carry a name, because a null name throws here.
				if (name.equals(Messages.DEBUG_FIELD_TIME)) {
					// ignore the snapshot time
					continue;
				}
				// A value must parse as a whole number, so "1500" becomes 1500L. A missing value
				// counts as 0.
				String valueText = map[i].getString("fieldValue");
				if (valueText != null) {
					try {
						// A value that does not parse makes the method return before anything is
						// stored or any notification fires.
						longValue = new Long(valueText);
					}
					catch (NumberFormatException e) {
						PropertyMap properties = new PropertyMap();
						properties.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
						Object [] values = {name, valueText};
						String message = MessageFormat.format(Messages.ERROR_PARSING_STATISTICS_VALUE, values);
						properties.put("RESULT_INFO", new String [] {message});
						return;
					}
				}
				else {
					longValue = new Long(0);
				}
				valueMap.put(name, longValue);
			}
			subscription.getProperties().put("statisticsFieldList", valueMap);
			String logName = results.getString("logName");
			subscription.getProperties().put("logName", logName);
			modelRoot.fireNotification(modelObject, "NOTIFY_STATISTICS_SNAPSHOT_LOADED_63", results);
		}
	}

	private void handleGetRelatedSubscriptions(ModelObject modelObject, PropertyMap results) {

		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			String[] subNames = (String[])results.get("dataStoreRelatedSubscriptionNames");
			dataStore.getProperties().put("dataStoreRelatedSubscriptionNames", subNames);
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_RELATED_SOURCE_SYSTEM_NAMES_LOADED", results);
	}

	private void handleGetSourceTableColumnAttributes(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		TableMapping tableMapping = (TableMapping) modelObject;
		if (results.isSuccess()) {
			PropertyMap properties[] = (PropertyMap[]) results.get("assignmentSourceTableColumnAttributes");
			if (properties != null) {
				ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
				sourceColumns.setState(1);
				sourceColumns.getItems().clear();
				for (int i = 0; i < properties.length; i++) {
					SourceColumn sourceColumn = new SourceColumn(tableMapping, properties[i]);
					sourceColumn.setState(2);
					sourceColumns.addItem(sourceColumn);
				}
				sourceColumns.setState(2);
			}
		}
		modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED", results);
	}
	
	private void handleGetSubscriptionLatencyAlerts(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = (Subscription) modelObject;
		if (results.isSuccess()) {
			Boolean enabled = (Boolean)results.get("latencyAlertsEnabled");
			Integer problemThreshold = (Integer)results.get("latencyThresholdProblem");
			Integer warningThreshold = (Integer)results.get("latencyThresholdWarning");
			subscription.put("latencyAlertsEnabled", enabled);
			subscription.put("latencyThresholdProblem", problemThreshold);
			subscription.put("latencyThresholdWarning", warningThreshold);
		}
		
		modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_ALERTS_SETTINGS_LOADED", results);
	}

	private void handleGetSubscriptionUserExits(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		Subscription subscription = (Subscription) modelObject;
		if (results.isSuccess()) {
			subscription.put("userExitFunctionType", results.get("userExitFunctionType"));
			subscription.put("userExitFunctionPath", results.get("userExitFunctionPath"));
			subscription.put("userExitFunctionParameter", results.get("userExitFunctionParameter"));
		}
		modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_USER_EXITS_LOADED", results);
	}

	private void handleGetSuggestedKeyColumns(ModelObject modelObject, PropertyMap results) {
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		
		CatalogTable table = (CatalogTable) modelObject;
		if (results.isSuccess()) {
			PropertyMap[] suggestedKeyColumns = (PropertyMap[])results.get("suggestedKeyList");
			table.getProperties().put("suggestedKeyList", suggestedKeyColumns);
		}		
		modelRoot.fireNotification(table, "NOTIFY_SUGGESTED_SC_KEY_COLUMNS_LOADED", results);
	}

	private void handleGetDatabaseJournals(ModelObject modelObject, PropertyMap results) {
		
		PropertyMap map = new PropertyMap();
		// A new MessageData is created for every call. On failure it is sent out empty.
		MessageData messageData = new MessageData(map);
		
		if (results.isSuccess()) {
			map.put("publishedTableName", results.get("publishedTableName"));
			map.put("journalPath", results.get("journalPath"));
			map.put("journalName", results.get("journalName"));
		}
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.fireNotification(messageData, "NOTIFY_GET_DATABASE_JOURNALS", results);
	}
	
	private void handleGetUniqueIndexes(ModelObject modelObject, PropertyMap results) {

		
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogTable table = (CatalogTable) modelObject;
		if (results.isSuccess()) {
			ModelObjectList list = table.getUniqueIndexes();
			ArrayList items = list.getItems();
			PropertyMap[] indexes = (PropertyMap[]) results.get("indexList");
			if (indexes != null && indexes.length != 0) {
				for (int i = 0; i < indexes.length; i++) {
					CatalogTableIndex tableIndex = new CatalogTableIndex(table, indexes[i]);
					items.add(tableIndex);
				}
			}
			else {
				items.clear();
			}	
			list.setState(2);
		}
		modelRoot.fireNotification(table, "NOTIFY_UNIQUE_INDEXES_LOADED", results);
	}
	
	private void handleGetSystemParameters(ModelObject modelObject, PropertyMap results) {

		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;
		if (results.isSuccess()) {
			dataStore.put("systemParameterSourceList", results.get("systemParameterSourceList"));
			dataStore.put("systemParameterTargetList", results.get("systemParameterTargetList"));
		}
		modelRoot.fireNotification(dataStore, "NOTIFY_SYSTEM_PARAMETERS_LOADED", results);
	}

}
