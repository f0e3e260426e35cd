package com.galtetix.ts.client.model;
import com.galtetix.ea.api.TsFeatureSet;
import com.galtetix.ts.client.messaging.GenericFeature;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ModelBuilder implements ModelConstants {
	/**
	 * Handlers here only change the model on a successful result, but they always fire their
	 * notification.
	 */
	private void handleGetCatalogTableColumns(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogTable table = (CatalogTable) modelObject;

		if (results.isSuccess()) {
			// Old columns are disposed before the list is cleared and rebuilt from the reply. Each
			// new column is also added to the global column list.
			ArrayList catalogColumns = table.getColumns();

			// remove old columns
			for (int i = 0; i < catalogColumns.size(); i++) {
				CatalogColumn column = (CatalogColumn) catalogColumns.get(i);
				column.dispose();
			}

			table.getColumns().clear();

			PropertyMap[] columns = (PropertyMap[]) results.get("catalogTableColumnList");

			for (int i = 0; i < columns.length; i++) {
				CatalogColumn column = new CatalogColumn(table, columns[i]);
				column.setState(2);
				table.addColumn(column);
				modelRoot.getCatalogColumnList().add(column);
			}

			table.setState(2);
		}

		modelRoot.fireNotification(table, "NOTIFY_CATALOG_TABLE_COLUMNS_LOADED", results);
	}

	private void handleGetCatalogTables(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogUser user = (CatalogUser) modelObject;

		if (results.isSuccess()) {
			// remove old tables
			ArrayList tableList = user.getItems();
			int cnt = tableList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogTable table = (CatalogTable) tableList.get(i);
				table.dispose();
			}

			user.getItems().clear(); // remove the user's tables

			PropertyMap[] tables = (PropertyMap[]) results.get("catalogTableList");
			ModelList catalogTableList = modelRoot.getCatalogTableList();

			for (int i = 0; i < tables.length; i++) {
				CatalogTable table = new CatalogTable(user, tables[i]);
				// A name already listed for this user in the global table list is not added again.
				// If the reply repeats a name, the first entry wins.
				if (catalogTableList.find(user, "catalogTableName", table.getName()) == null) {
					user.addCatalogItem(table); // add table to its user
					catalogTableList.add(table);
				}
			}

			user.setState(2);
		}

		modelRoot.fireNotification(user, "NOTIFY_GET_CATALOG_TABLES", results);
	}

	/**
	 * Users can hang off a CatalogDatabase or a Catalog. Any other parent type is ignored, and no
	 * notification is fired for it.
	 */
	private void handleGetCatalogUsers(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		if (modelObject instanceof CatalogDatabase) {
			CatalogDatabase database = (CatalogDatabase) modelObject;

			if (results.isSuccess()) {
				// remove old users
				ArrayList userList = database.getItems();
				int cnt = userList.size();
				for (int i = 0; i < cnt; i++) {
					CatalogUser user = (CatalogUser) userList.get(i);
					user.dispose();
				}

				database.getItems().clear();

				PropertyMap[] users = (PropertyMap[]) results.get("catalogUserList");

				for (int i = 0; i < users.length; i++) {
					CatalogUser user = new CatalogUser(database, users[i]);
					database.addCatalogItem(user); // add user to its database
					modelRoot.getCatalogUserList().add(user);
				}

				database.setState(2);
			}

			modelRoot.fireNotification(database, "NOTIFY_GET_CATALOG_USERS", results);
		} else if (modelObject instanceof Catalog) {
			Catalog catalog = (Catalog) modelObject;

			if (results.isSuccess()) {
				// For a Catalog, the whole catalog is disposed rather than each user one by one.
				// The owning datastore is marked loaded along with it.
				catalog.dispose();

				PropertyMap[] users = (PropertyMap[]) results.get("catalogUserList");

				for (int i = 0; i < users.length; i++) {
					CatalogUser user = new CatalogUser(catalog, users[i]);
					catalog.addCatalogItem(user);
					modelRoot.getCatalogUserList().add(user);
				}

				catalog.getDataStore().setState(2);
				catalog.setState(2);
			}

			modelRoot.fireNotification(catalog, "NOTIFY_GET_CATALOG_USERS", results);
		}
	}

	private void handleGetDatastoreAccessParams(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		DataStore dataStore = (DataStore) modelObject;

		// Copies the seven access-parameter keys as they come from the reply, including any that
		// are absent.
		if (results.isSuccess()) {
			dataStore.put("dataStoreDbName", results.get("dataStoreDbName"));
			dataStore.put("dataStoreDbOwnerName", results.get("dataStoreDbOwnerName"));
			dataStore.put("dataStoreDbOwnerPassword", results.get("dataStoreDbOwnerPassword"));
			dataStore.put("dataStoreAlwaysPrompt", results.get("dataStoreAlwaysPrompt"));
			dataStore.put("dataStoreShowParams", results.get("dataStoreShowParams"));
			dataStore.put("dataStoreWriteProtectedParams", results.get("dataStoreWriteProtectedParams"));
			dataStore.put("dataStoreSavePassword", results.get("dataStoreSavePassword"));
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_ACCESS_PARAMETERS_LOADED", results);
	}

	private void handleGetDatastoreEncodingList(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		DataStore dataStore = (DataStore) modelObject;

		if (results.isSuccess()) {
			String[] encodelist = (String[]) results.get("mbcsEncodingList");
			dataStore.put("mbcsEncodingList", encodelist);
		}

		modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_ENCODING_LIST_LOADED", results);
	}

	/**
	 * Applies encodings to source columns matched by name. Reply entries with no matching column
	 * are ignored. A null reply list leaves the columns and their list state untouched.
	 */
	private void handleGetSourceColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping tableMapping = (TableMapping) modelObject;

		if (results.isSuccess()) {
			PropertyMap[] columns = (PropertyMap[]) results.get("mbcsSourceColumnEncodings");
			SourceColumn sourceColumn = null;

			if (columns != null) {
				ModelObjectList sourceColumns = tableMapping.getSourceColumnList();
				// The list is held at state 1 while its columns are updated and set to 2 when
				// done.
				sourceColumns.setState(1);
				ArrayList srcColList = sourceColumns.getItems();

				// This is a linear search per reply entry, so the cost grows with reply size times
				// column count.
				for (int i = 0; i < columns.length; i++) {
					int cnt = srcColList.size();
					sourceColumn = null;

					for (int j = 0; j < cnt; j++) {
						SourceColumn column = (SourceColumn) srcColList.get(j);
						if (columns[i].getString("sourceColumnName").equals(column.getName())) {
							sourceColumn = column;
							break;
						}
					}

					if (sourceColumn != null) {
						sourceColumn.put("mbcsEncodingType", columns[i].get("mbcsEncodingType"));
						sourceColumn.put("mbcsEncodingDatabase", columns[i].get("mbcsEncodingDatabase"));
						sourceColumn.put("mbcsEncodingOverried", columns[i].get("mbcsEncodingOverried"));
					}
				}

				sourceColumns.setState(2);
			}
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_COLUMN_ENCODINGS_LOADED", results);
	}

	/**
	 * Same name-matched update as for source columns, keyed on targetColumnName.
	 */
	private void handleGetTargetColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping tableMapping = (TableMapping) modelObject;

		if (results.isSuccess()) {
			PropertyMap[] columns = (PropertyMap[]) results.get("mbcsTargetColumnEncodings");
			TargetColumn targetColumn = null;

			if (columns != null) {
				ModelObjectList targetColumns = tableMapping.getTargetColumnList();
				targetColumns.setState(1);

				ArrayList srcColList = targetColumns.getItems();
				for (int i = 0; i < columns.length; i++) {
					int cnt = srcColList.size();
					targetColumn = null;

					for (int j = 0; j < cnt; j++) {
						TargetColumn column = (TargetColumn) srcColList.get(j);
						if (columns[i].getString("targetColumnName").equals(column.getName())) {
							targetColumn = column;
							break;
						}
					}

					if (targetColumn != null) {
						targetColumn.put("mbcsEncodingType", columns[i].get("mbcsEncodingType"));
						targetColumn.put("mbcsEncodingDatabase", columns[i].get("mbcsEncodingDatabase"));
						targetColumn.put("mbcsEncodingOverried", columns[i].get("mbcsEncodingOverried"));
					}
				}

				targetColumns.setState(2);
			}
		}

		modelRoot.fireNotification(tableMapping, "NOTIFY_TARGET_COLUMN_ENCODINGS_LOADED", results);
	}

	private void handleSetSourceColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping mapping = (TableMapping) modelObject;
		modelRoot.fireNotification(mapping, "NOTIFY_SOURCE_COLUMN_ENCODINGS_SET", results);
	}

	private void handleSetTargetColumnEncodings(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		TableMapping mapping = (TableMapping) modelObject;
		modelRoot.fireNotification(mapping, "NOTIFY_TARGET_COLUMN_ENCODINGS_SET", results);
	}

	/**
	 * The dataStoreListUpdate flag chooses between merging into the existing list and creating a
	 * new one. A missing list changes nothing but still marks the access server loaded.
	 */
	private void handleGetDataStores(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		AccessServer accessServer = (AccessServer) modelObject;

		if (results.isSuccess()) {
			ArrayList list = (ArrayList) results.get("dataStoreList");

			if (list != null) {
				if (results.getBoolean("dataStoreListUpdate")) {
					updateDataStoreList(accessServer, results);
				} else {
					createDataStoreList(accessServer, results);
				}
			}
			accessServer.setState(2);
        }

		// Fired on failure as well, so listeners have to check the result status themselves.
		modelRoot.fireNotification(accessServer, "NOTIFY_DATASTORES_LOADED", results);
	}

	/**
	 * Merges the reply into the current datastores by host and port. Matched entries are refreshed
	 * in place, unmatched replies are added, and current entries with no reply are dropped.
	 */
	private void updateDataStoreList(AccessServer accessServer, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();

		ArrayList list = (ArrayList) results.get("dataStoreList");
		ModelList currentDataStoreList = modelRoot.getDataStoreList();
		// This copy tracks the datastores not yet matched. Whatever is left after the loop is
		// removed from both the access server and the model list.
		ArrayList copyCurrentDataStoreList = new ArrayList();
		copyCurrentDataStoreList.addAll(currentDataStoreList);

		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			//Find the matching datastore from the current list
			PropertyMap datastoreProperties = (PropertyMap) list.get(i);
			String host = datastoreProperties.getString("dataStoreHostname");
			int port = datastoreProperties.getInt("dataStorePort");

			String[] properties = {"dataStoreHostname", "dataStorePort"};
			// The port is boxed so find() can compare it against the stored property value.
			Object[] values = {host, new Integer(port)};
			DataStore dataStore = (DataStore) currentDataStoreList.find(properties, values);
			if (dataStore == null) {
				//Datastore is not found on the existing list, add it.
				dataStore = new DataStore(accessServer, datastoreProperties);
				// A new datastore stays at state 1 while it is added and its properties are
				// resolved. It is then set to 0 so the auto-connect pass below picks it up.
				dataStore.setState(1);
				addDataStore(accessServer, dataStore, datastoreProperties);
				dataStore.setState(0);
			} else {
				//Datastore is already on the current list, now check to see if it is connected.
				if (dataStore.isConnected()) {
					//If datastore is already connected, only update its properties.
					dataStore.updateProperties(datastoreProperties);
				} else {
					//If datastore is not connected, just set the properties from new instance of DataStore
					dataStore.setProperties(datastoreProperties);
				}
				updateDataStoreProperties(dataStore, datastoreProperties);
				copyCurrentDataStoreList.remove(dataStore);
			}
		}

		//Now remove the missing datastores from the current list
		for (int i = 0; i < copyCurrentDataStoreList.size(); i++) {
			DataStore dataStore = (DataStore) copyCurrentDataStoreList.get(i);
			accessServer.getDataStores().remove(dataStore);
			currentDataStoreList.remove(dataStore);
		}

		//Do auto-connect only if the preference is set appropriately
		boolean autoConnect = ModelRoot.getPreferencesProvider().isAutoConnect();
		// Only datastores that are not connected, are at state 0 and have a compatible version are
		// connected. A datastore whose state was left elsewhere is skipped.
		if (autoConnect) {
			for (int i = 0; i < currentDataStoreList.size(); i++) {
				DataStore dataStore = (DataStore) currentDataStoreList.get(i);
				String message = MessageFormat.format(Messages.DATASTORE_CONNECTION_CONNECTING_PROGRESS, dataStore.getName());
				if (!dataStore.isConnected() && dataStore.getState() == 0) {
					if (DmUtilities.isDataStoreVersionCompatible(dataStore)) {
						DmUtilities.getUIReporter().startDisplayProgress(message);
						connectToDataStore(dataStore);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the list from scratch, one datastore per reply entry. With auto-connect on, each
	 * datastore gets a connecting notification before it is added. Its state is set to 0 only when
	 * auto-connect is off.
	 */
	private void createDataStoreList(AccessServer accessServer, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		ArrayList list = (ArrayList) results.get("dataStoreList");

		boolean autoConnect = ModelRoot.getPreferencesProvider().isAutoConnect();
		ArrayList autoConnectDataStores = new ArrayList();

		int cnt = list.size();
		for (int i = 0; i < cnt; i++) {
			PropertyMap map = (PropertyMap) list.get(i);
			DataStore dataStore = new DataStore(accessServer, map);			
			
			if(autoConnect){
				ModelRoot.getModelBuilderUIHelper().intializeSubscriptionLoadingJob();
				autoConnectDataStores.add(dataStore);
				PropertyMap connectingResults = new PropertyMap();
				connectingResults.put("RESULT_STATUS", RESULT_SUCCESS);
				modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_CONNECTING", connectingResults);
				DmUtilities.getUIReporter().setAutoConnectForDSConnectionStatus(true);
			}
			dataStore.setState(1);
			addDataStore(accessServer, dataStore, map);
			// This notification carries the whole reply, not just this datastore's entry.
			modelRoot.fireNotification(dataStore, "NOTIFY_DATASTORE_INFO_LOADED", results);			
			
			if(autoConnect){
					if (DmUtilities.isDataStoreVersionCompatible(dataStore)) {
						connectToDataStore(dataStore);
						String message = MessageFormat.format(Messages.DATASTORE_CONNECTION_CONNECTING_PROGRESS, dataStore.getName());
						DmUtilities.getUIReporter().startDisplayProgress(message);
					}
			}else {
				dataStore.setState(0);
			}	
		}
	}

	public void retryConnectToDataStore(DataStore dataStore) {
		connectToDataStore(dataStore);
	}

	/**
	 * Builds a connect request for the access server's credentials; the datastore's own username,
	 * password and connection info go out as empty strings, and the request is queued rather than
	 * run here.
	 */
	private void connectToDataStore(DataStore dataStore) {
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());

		AccessServer accessServer = dataStore.getAccessServer();
		properties.put("userName", accessServer.getUsername());
		properties.put("password", accessServer.getPassword());
		properties.put("accessServerHostname", accessServer.getHostName());
		properties.put("accessServerPort", new Integer(accessServer.getPort()));
		properties.put("dataStoreUsername", "");
		properties.put("dataStorePassword", "");
		properties.put("dataStoreConnectionInfo", "");
		properties.put("dataStoreSaveInfo", new Integer(0));

		// the feature array is sized by the newest supported capability
		String flag = new String("1");
        String zeroFlag = new String("0");
        GenericFeature[] features = null;
        int featureCount = 0;
        // Checks run from the newest capability down, so the first one supported sets the array
        // length. Every slot below that length is then filled, so none is left null. For example,
        // if only MySQL source is supported, the array has 16 slots: slots 0-10 are "1", slots
        // 11-14 are "0" and slot 15 is "1".
        if (TsFeatureSet.isMariaDbSourceSupported()) {
        	featureCount = 19;
            features = new GenericFeature[19];
        } else if (TsFeatureSet.isPostgreSQLTargetSupported()) {
            featureCount = 18;
            features = new GenericFeature[18];
        } else if (TsFeatureSet.isOracleXStreamSupported()) {
            featureCount = 17;
            features = new GenericFeature[17];
        } else if (TsFeatureSet.isMySQLSourceSupported()) {
            featureCount = 16;
            features = new GenericFeature[16];
        } else if (TsFeatureSet.isPostgreSQLSourceSupported()) {
            featureCount = 15;
            features = new GenericFeature[15];
        } else if (TsFeatureSet.isDb2zOSJavaSourceSupported()) {
            featureCount = 14;
            features = new GenericFeature[14];
        } else if (TsFeatureSet.isKafkaTargetSupported()) {
            featureCount = 13;
            features = new GenericFeature[13];
        } else if (TsFeatureSet.isKafkaSourceSupported()) {
            featureCount = 12;
            features = new GenericFeature[12];
        } else {
        	featureCount = 11;
        	features = new GenericFeature[11];
        }
        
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
		// Slots past index 10 hold "1" when their capability is supported. Otherwise they hold
		// "0", but only if the array reaches that slot. A new capability needs a branch in the
		// sizing chain above and a slot here, both with the same index.
		if (TsFeatureSet.isKafkaSourceSupported()) {
			features[11] = new GenericFeature(11, 11, flag);
		} else if (featureCount >= 12) {
			  features[11] = new GenericFeature(11, 11, zeroFlag);
		}
		if (TsFeatureSet.isKafkaTargetSupported()) {
			features[12] = new GenericFeature(11, 12, flag);
		} else if (featureCount >= 13) {
			  features[12] = new GenericFeature(11, 12, zeroFlag);
		}
		if (TsFeatureSet.isDb2zOSJavaSourceSupported()) {
			features[13] = new GenericFeature(11, 13, flag);
		} else if (featureCount >= 14) {
			  features[13] = new GenericFeature(11, 13, zeroFlag);
		}
		// PostgreSQL source
		if (TsFeatureSet.isPostgreSQLSourceSupported()) {
			features[14] = new GenericFeature(11, 14, flag);
		} else if (featureCount >= 15) {
			features[14] = new GenericFeature(11, 14, zeroFlag);
		}
		// MySQL source
		if (TsFeatureSet.isMySQLSourceSupported()) {
			features[15] = new GenericFeature(11, 15, flag);
		} else if (featureCount >= 16) {
			features[15] = new GenericFeature(11, 15, zeroFlag);
		}
		// Oracle XStream
		if (TsFeatureSet.isOracleXStreamSupported()) {
			features[16] = new GenericFeature(11, 16, flag);
		} else if (featureCount >= 17) {
			features[16] = new GenericFeature(11, 16, zeroFlag);
		}
		// PostgreSQL target
		if (TsFeatureSet.isPostgreSQLTargetSupported()) {
			features[17] = new GenericFeature(11, 17, flag);
		} else if (featureCount >= 18) {
			features[17] = new GenericFeature(11, 17, zeroFlag);
		}
		// MariaDB source
		if (TsFeatureSet.isMariaDbSourceSupported()) {
			features[18] = new GenericFeature(11, 18, flag);
		} else if (featureCount >= 19) {
			features[18] = new GenericFeature(11, 18, zeroFlag);
		}
		properties.put("mcFeatures", features );
		ModelRoot modelRoot = ModelRoot.getInstance();
		Request request = new Request("REQUEST_CONNECT_TO_DATASTORE", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * Pushes the datastore's alias list to the agent, then derives numeric platform and database
	 * ids from the stored names.
	 */
	private void updateDataStoreProperties(DataStore dataStore, PropertyMap map) {
		ArrayList aliasList = ModelRoot.getModelBuilderUIHelper().getAliasListFromPointBase(dataStore);
		dataStore.setAliasList(aliasList);
		ModelRoot modelRoot = ModelRoot.getInstance();
		// update agent with aliases
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreAliasList", aliasList);
		properties.put("dataStoreHandle", map.get("dataStoreHandle"));
		Request request = new Request("REQUEST_SET_DATASTORE_ALIASES", properties, dataStore, modelRoot);
		doSetAgentAliases(request);

		// store the platform type
		String platformName = dataStore.getString("dataStoreOsName");
		int platformId = DmUtilities.convertPlatformEngineNameToPlatformId(platformName);
		dataStore.put("dataStoreOsType", new Integer(platformId));
		dataStore.put("dataStoreOsName", platformName);

		// store the database type
		String databaseName = dataStore.getString("dataStoreDbTypeName");
		int databaseId = DmUtilities.convertDatabaseEngineNameToDatabaseId(databaseName);
		// Database id 10 on platform 1 is stored as 2.
		if (databaseId == 10 && platformId == 1) {
			databaseId = 2;
		}
		dataStore.put("dataStoreDbType", new Integer(databaseId));
		dataStore.put("dataStoreDbTypeName", databaseName);
		// store the database version
		dataStore.put("dataStoreVersion", dataStore.getString("dataStoreVersion"));
	}

	/**
	 * The datastore is registered with its access server and the global list before its properties
	 * and aliases are resolved.
	 */
	private void addDataStore(AccessServer accessServer, DataStore dataStore, PropertyMap map) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelList dataStoreList = modelRoot.getDataStoreList();
		// add the data store for display
		accessServer.addDataStore(dataStore);									
		dataStoreList.add(dataStore);
		updateDataStoreProperties(dataStore, map);		
	}

	/**
	 * Disposing the catalog clears its databases, users and tables before the reply's databases
	 * are added. Both the catalog and its datastore are then marked loaded.
	 */
	private void handleGetDbCatalogDatabases(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		Catalog dbCatalog = (Catalog) modelObject;

		if (results.isSuccess()) {
			dbCatalog.dispose(); // remove old databases/users/tables

			PropertyMap[] databases = (PropertyMap[]) results.get("catalogDatabaseList");

			for (int i = 0; i < databases.length; i++) {
				CatalogDatabase database = new CatalogDatabase(dbCatalog, databases[i]);
				dbCatalog.addCatalogItem(database); // add database to dbCatalog
				modelRoot.getDatabaseList().add(database);
			}

			dbCatalog.setState(2);
			dbCatalog.getDataStore().setState(2);
		}

		modelRoot.fireNotification(dbCatalog, "NOTIFY_GET_DATABASES", results);
	}

	private void handleGetDbCatalogTables(ModelObject modelObject, PropertyMap results) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		CatalogUser user = (CatalogUser) modelObject;

		if (results.isSuccess()) {
			// remove old tables
			ArrayList tableList = user.getItems();
			int cnt = tableList.size();
			for (int i = 0; i < cnt; i++) {
				CatalogTable table = (CatalogTable) tableList.get(i);
				table.dispose();
			}
			user.getItems().clear(); // remove the user's tables

			PropertyMap[] tables = (PropertyMap[]) results.get("catalogTableList");
			ModelList databaseTableList = modelRoot.getDatabaseTableList();
			// Unlike handleGetCatalogTables, every table in the reply is added here, with no check
			// for duplicate names.
			databaseTableList.ensureCapacity(tables.length);
			for (int i = 0; i < tables.length; i++) {
				CatalogTable table = new CatalogTable(user, tables[i]);
				user.addCatalogItem(table); // add table to its user
				databaseTableList.add(table);
			}

			user.setState(2);
		}

		modelRoot.fireNotification(user, "NOTIFY_GET_DATABASE_USER_TABLES", results);
	}
}
