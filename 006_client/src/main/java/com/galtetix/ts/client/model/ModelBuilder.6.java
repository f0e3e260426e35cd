package com.galtetix.ts.client.model;

import java.util.ArrayList;

// Builds request objects for table mappings, rule sets, schemas, tables, static SQL,
// member selection and catalog tables, and passes each request to the model root's queue.
public class ModelBuilder implements ModelConstants {

	public void doGetTargetColumnEncoding(TableMapping mapping)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		Subscription subscription = mapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("targetDatabase", mapping.getTargetDatabase());
		properties.put("targetUser", mapping.getTargetUserName());
		properties.put("targetTableName", mapping.getTargetTableName());		

		Request request = new Request("REQUEST_GET_TARGET_COLUMN_ENCODINGS", properties, mapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doSetTargetColumnEncoding(TableMapping tableMapping, ArrayList targetColumns, RequestHandler handler)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		Subscription subscription = tableMapping.getSubscription();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("targetDatabase", tableMapping.getTargetDatabase());
		properties.put("targetUser", tableMapping.getTargetUserName());
		properties.put("targetTableName", tableMapping.getTargetTableName());		

		// Builds one encoding entry per column, in list order. Every element must be a
		// SourceColumn or the cast throws. An empty list sends a zero-length array.
		int size = targetColumns.size();
		PropertyMap[] encodingList = new PropertyMap[size];
		for (int i = 0; i < size; i++) {
			SourceColumn column = (SourceColumn)targetColumns.get(i);
			encodingList[i] = new PropertyMap();
			encodingList[i].put("targetColumnName", column.getName());
			encodingList[i].put("mbcsEncodingType", column.getEncodingType());
			encodingList[i].put("mbcsEncodingDatabase", column.getDBEncoding());
			encodingList[i].put("mbcsEncodingOverried", column.getEncodingOverride());
		}
		
		properties.put("targetEncodingsList", encodingList);
		
		// A null handler means the model root handles the response, the same default the get
		// variant always uses.
		if (handler == null) handler = modelRoot;
		Request request = new Request("REQUEST_GET_TARGET_COLUMN_ENCODINGS", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * The data store handle comes from the subscription argument's target store, while the table
	 * names are the mapping's published names.
	 */
	public void doGetSourceTableColumnAttributes(TableMapping mapping, Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getTargetDataStore();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		properties.put("sourceId", subscription.getSourceId());
		properties.put("publishedDatabase", mapping.getPublishedDatabase());
		properties.put("publishedUser", mapping.getPublishedUserName());
		properties.put("publishedTableName", mapping.getPublishedTableName());		

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_COLUMN_ATTRIBUTES", properties, mapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSourceTableMappings(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		
		properties.put("name", subscription.getString("name"));

		Request request = new Request("REQUEST_GET_SOURCE_TABLE_MAPPINGS", properties, subscription, modelRoot);
		
		modelRoot.enqueueRequest(request);
	}

	public void doGetSourceTargetTableMappings(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		String requestType = "REQUEST_GET_SOURCE_TARGET_TABLE_MAPPINGS";
		
		DataStore dataStore = subscription.getSourceDataStore();

		// With no source store, the source handle and name are left out but the request is still
		// queued.
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
		
		String sourceId = subscription.getSourceId();		
		DataStore targetDataStore = subscription.getTargetDataStore();
		
		if (targetDataStore != null) {
			properties.put("mappingTargetHandle", targetDataStore.getDataStoreHandle());
			// targetId is the subscription's source id, not a target-side name.
			properties.put("targetId", sourceId);
			
			// The XML request type needs a non-empty source id and a TSES target. Otherwise the
			// target fields are still sent with the plain source/target request type.
			if (sourceId != null && sourceId.length() > 0) {
				if (targetDataStore.isTSES()) {
					requestType = "REQUEST_GET_TABLE_MAPPINGS_WITH_XML";
				}
			}
		
		}
		
		Request request = new Request(requestType, properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);	
	}

	public void doGetSubscriptionInfo(Subscription subscription)   {
		// Throws if the subscription has no source data store.
		String dataStoreHandle = subscription.getSourceDataStore().getDataStoreHandle();
		String subscriptionName = subscription.getName();
		doGetSubscriptionInfo(dataStoreHandle, subscriptionName, subscription);
	}

	/**
	 * Queues the info request with no model object attached.
	 */
	public void doGetSubscriptionInfo(String dataStoreHandle, String subscriptionName)   {
		doGetSubscriptionInfo(dataStoreHandle, subscriptionName, null);
	}	

	/**
	 * The subscription name is passed through convertSubscriptionName using the data store whose
	 * handle matches, and the same handle is sent as both dataStoreHandle and sourceHandle.
	 */
	public void doGetSubscriptionInfo(String dataStoreHandle, String subscriptionName, ModelObject requestObject)   {
		PropertyMap properties = new PropertyMap();
		properties.put("dataStoreHandle", dataStoreHandle);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelList dataStoreList = modelRoot.getDataStoreList();
		DataStore dataStoreObject = (DataStore)dataStoreList.find("dataStoreHandle", dataStoreHandle);
		subscriptionName = ModelUtilities.convertSubscriptionName(subscriptionName, dataStoreObject);
		properties.put("name", subscriptionName );		
		properties.put("sourceHandle", dataStoreHandle); 

		Request request = new Request("REQUEST_SUBSCRIPTION_INFO", properties, requestObject, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSuggestedKeys(CatalogTable table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		String dataStoreHandle = table.getDataStore().getDataStoreHandle();	
		
		properties.put("dataStoreHandle", dataStoreHandle);
		
		// catalogDatabase is left out when the table has no database, so the agent gets only user
		// and table name.
		if (table.getDatabase() != null) {
			properties.put("catalogDatabase", table.getDatabase().getName());
		}
		
		properties.put("catalogUserName", table.getUser().getName());		
		properties.put("catalogTableName", table.getName());
		
		Request request = new Request("REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetUniqueIndexes(CatalogTable table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		String dataStoreHandle = table.getDataStore().getDataStoreHandle();	
		
		properties.put("dataStoreHandle", dataStoreHandle);
		
		// catalogDatabase is left out when the table has no database.
		if (table.getDatabase() != null) {
			properties.put("catalogDatabase", table.getDatabase().getName());
		}
		
		properties.put("catalogUserName", table.getUser().getName());		
		properties.put("catalogTableName", table.getName());
		
		Request request = new Request("REQUEST_GET_UNIQUE_INDEXES", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetDatabaseJournals(DataStore dataStore, String user, String table)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		
		properties.put("publishedUser", user);
		properties.put("publishedTableName", table);
		
		Request request = new Request("REQUEST_GET_DATABASE_JOURNALS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetSystemParameters(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		
		
		Request request = new Request("REQUEST_GET_SYSTEM_PARAMETERS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetPartitionRefreshSQL(Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();		

		// Without a source store the request is still queued, but with no handle, name or mapping
		// list.
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
			
			PropertyMap[] tableMappingList;
			// The list holds each mapping's own property map, in the subscription's mapping order.
			ArrayList mappingList = subscription.getTableMappingList().getItems();
			int size = mappingList.size();
			tableMappingList = new PropertyMap[size];			
			for (int i = 0; i < size; i++) {
				TableMapping mapping = (TableMapping)mappingList.get(i);
				tableMappingList[i] = mapping.getProperties();
			}			
			
			properties.put("tableMappingList", tableMappingList);	
		}
		Request request = new Request("REQUEST_GET_PARTITION_REFRESH_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetTableMappingsForAssignment(Subscription subscription)   {
		doGetTableMappings(subscription, false, "REQUEST_GET_TABLE_MAPPINGS_FOR_ASSIGNMENT");	
	}

	public void doGetTableMappings(Subscription subscription)   {
		doGetTableMappings(subscription, false, "REQUEST_GET_TABLE_MAPPINGS");
	}
	
	/**
	 * Queues a table-mapping fetch for the subscription. When sourceOnly is true, no target handle
	 * or targetId is added and the XML request type is never chosen.
	 */
	public void doGetTableMappings(Subscription subscription, boolean sourceOnly, String requestType)   {
		// mark the mapping list as being fetched
		subscription.getTableMappingList().setState(1);

		// The mapping list is marked as fetching before any checks, so it is marked even when a
		// null source store leaves the request without a source handle or name.
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();		

		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
		
		String sourceId = subscription.getSourceId();
		
		DataStore targetDataStore = subscription.getTargetDataStore();
		
		boolean requestForXMLMappings = false;
		
		// Target fields go in only when sourceOnly is false, the source id is non-empty, a target
		// store exists, and the subscription is not a classic store mapped to itself. For example,
		// when source and target are the same classic store, only the source half is sent.
		if (!sourceOnly && sourceId != null && sourceId.length() > 0 && 
		targetDataStore != null && 	(dataStore != targetDataStore || !dataStore.isClassic())) {
			
			if (targetDataStore.isTSES()) {						
				requestForXMLMappings = true;
			}
			
			properties.put("mappingTargetHandle", targetDataStore.getDataStoreHandle());
			properties.put("targetId", sourceId);
		}
		
		// For a TSES target this replaces the requestType argument, so a caller asking for
		// assignment mappings still gets the XML request type.
		if (requestForXMLMappings) {
			requestType = "REQUEST_GET_TABLE_MAPPINGS_WITH_XML";
		}
		
		// handle event publisher mappings
		if (targetDataStore != null && dataStore == targetDataStore && dataStore.isClassic()) {
			// This is the case the target block above leaves out: a classic store that is both
			// source and target gets this flag instead of a target handle and targetId.
			properties.put("classicEventPublisherSubscription", Boolean.TRUE);
		}
		
		Request request = new Request(requestType, properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	public void doGetRuleSets(Subscription subscription)   {
		// mark the rule set list as being fetched
		subscription.getRuleSetList().setState(1);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		if (dataStore != null) {
			properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
			properties.put("name", subscription.getString("name"));
		}	
				
		Request request = new Request("REQUEST_GET_RULESETS", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * A null rule set is ignored and nothing is queued.
	 */
	public void doDeleteRuleSet(RuleSet ruleSet)   {
		if (ruleSet == null) {
			return;
		}
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = ruleSet.getSubscription();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		
		// The name goes in a one-element array, so this sends the same list shape as a multi-name
		// delete.
		String[] ruleSets = new String[1];
		ruleSets[0] = ruleSet.getName();
		
		properties.put("ruleSetName", ruleSets);
		
		Request request = new Request("REQUEST_DELETE_RULESET", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * Wraps one rule set in a one-element array and hands it to doAddRuleSets. Both pattern lists
	 * must be non-null, and an empty list becomes a zero-length array.
	 */
	public void doAddRuleSet(Subscription subscription, String ruleSetName, String schema, boolean isDDLChangesOnly, ArrayList<RulePattern> includePatternList, ArrayList<RulePattern> excludePatternList)   {
		PropertyMap[] ruleSets = new PropertyMap[1];
		ruleSets[0] = new PropertyMap();
		ruleSets[0].put("ruleSetName", ruleSetName);
		ruleSets[0].put("ruleSchemaName", schema);
		
		// The DDL-only flag is sent as a byte, 1 for true and 0 for false, not as a Boolean.
		byte isDDLOnly = isDDLChangesOnly ? (byte)1 : (byte)0;
		ruleSets[0].put("ruleSetDDLOnly", isDDLOnly);		
			
		PropertyMap[] includePatterns;
		includePatterns = new PropertyMap[includePatternList.size()];
		
		// Include and exclude patterns keep the order of their lists, and each entry carries its
		// text and match type.
		for(int i=0; i < includePatternList.size(); i++) {
			RulePattern pattern = includePatternList.get(i);

			PropertyMap patternProps = new PropertyMap();
			patternProps.put("ruleSetPatternName", pattern.getPatternText());
			patternProps.put("ruleSetPatternMatchType", pattern.getPatternMatch());
			includePatterns[i] = patternProps;
		} 
		ruleSets[0].put("ruleSetIncludeTablesList", includePatterns);
	
		PropertyMap[] excludePatterns;
		excludePatterns = new PropertyMap[excludePatternList.size()];
		
		for(int i=0; i < excludePatternList.size(); i++) {
			RulePattern pattern = excludePatternList.get(i);

			PropertyMap patternProps = new PropertyMap();
			patternProps.put("ruleSetPatternName", pattern.getPatternText());
			patternProps.put("ruleSetPatternMatchType", pattern.getPatternMatch());
			excludePatterns[i] = patternProps;
		} 
		ruleSets[0].put("ruleSetExcludeTablesList", excludePatterns);
	
		doAddRuleSets(subscription, ruleSets);
	}
	
	/**
	 * Each element of ruleSets must already carry the rule set keys that doAddRuleSet fills in.
	 */
	public void doAddRuleSets(Subscription subscription, PropertyMap[] ruleSets)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleSetList",ruleSets);
		
		Request request = new Request("REQUEST_ADD_RULESET", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * requestType is passed through unchanged as ruleTablesRequestType.
	 */
	public void doGetSchemas(Subscription subscription, byte requestType)   {		
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleTablesRequestType", requestType);
		
		Request request = new Request("REQUEST_GET_SCHEMAS", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * The response is tied to modelObject, not to the subscription that supplies the handle and
	 * name.
	 */
	public void doGetTables(ModelObject modelObject, byte requestType, String schema, Subscription subscription)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		DataStore dataStore = subscription.getSourceDataStore();
		
		properties.put("mappingSourceHandle", dataStore.getDataStoreHandle());
		properties.put("name", subscription.getName());
		properties.put("ruleTablesRequestType", requestType);	
		properties.put("ruleSchemaName", schema);	
		
		Request request = new Request("REQUEST_GET_TABLES", properties, modelObject, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	
	public void doGetDataStageAssignmentTables(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
				
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		Request request = new Request("REQUEST_GET_DATASTAGE_ASSIGNMENT_TABLES", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doGetStatDefinitions(DataStore dataStore)   {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
				
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		
		Request request = new Request("REQUEST_GET_STATISTIC_DEFINITIONS", properties, dataStore, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doGenerateStaticSQL(Subscription subscription, byte dataStoreType)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		DataStore store;
		String subscriptionName;
		
		// 0 selects the source agent, anything else the target agent
		if(dataStoreType == 0)
		{
			store = subscription.getSourceDataStore();
			subscriptionName = subscription.getName();
		}
		else
		{
			store = subscription.getTargetDataStore();
			// On the target side the source id takes the place of the subscription name.
			subscriptionName = subscription.getSourceId();
		}
		
		// Throws if the chosen side has no data store.
		properties.put("dataStoreHandle", store.getDataStoreHandle());
		// The type byte is sent as is, so the agent sees which side was chosen.
		properties.put("dataStoreType", new Byte(dataStoreType));
		properties.put("name", subscriptionName);
		
		Request request = new Request("REQUEST_GENERATE_STATIC_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	public void doVerifyStaticSQL(Subscription subscription, byte dataStoreType)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		DataStore store;
		String subscriptionName;
		
		// 0 selects the source agent, anything else the target agent
		if(dataStoreType == 0)
		{
			store = subscription.getSourceDataStore();
			subscriptionName = subscription.getName();
		}
		else
		{
			store = subscription.getTargetDataStore();
			// On the target side the source id takes the place of the subscription name, as in
			// doGenerateStaticSQL.
			subscriptionName = subscription.getSourceId();
		}
		
		properties.put("dataStoreHandle", store.getDataStoreHandle());
		properties.put("dataStoreType", new Byte(dataStoreType));
		properties.put("name", subscriptionName);
		
		Request request = new Request("REQUEST_VERIFY_STATIC_SQL", properties, subscription, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/*************************************************************************
	Member Selection
	*************************************************************************/	
	public void doSetMemberSelection(TableMapping tableMapping, PropertyMap[] memberSelection, RequestHandler optionalHandler) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		// This reads the name through getString("name"), while doSetMemberReplicationStatus uses
		// getName().
		properties.put("name", subscription.getString("name"));
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		properties.put("memberSelectionList", memberSelection);		

		// Without a handler the model root handles the response.
		RequestHandler handler = optionalHandler != null ? optionalHandler : modelRoot;
		
		Request request = new Request("REQUEST_SET_MEMBER_SELECTION", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}
	
	
	public void doSetMemberReplicationStatus(TableMapping tableMapping, PropertyMap[] members, RequestHandler optionalHandler) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		properties.put("name", subscription.getName());
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		properties.put("replicationStatus", members);		

		// Without a handler the model root handles the response.
		RequestHandler handler = optionalHandler != null ? optionalHandler : modelRoot;
		
		Request request = new Request("REQUEST_SET_MEMBER_REPLICATION_STATUS", properties, tableMapping, handler);
		modelRoot.enqueueRequest(request);
	}

	public void doGetMemberSelectionReplicationStatus(TableMapping tableMapping) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Subscription subscription = tableMapping.getSubscription();
				
		properties.put("mappingSourceHandle", subscription.getSourceDataStore().getDataStoreHandle());		
		properties.put("name", subscription.getString("name"));
		properties.put("sourceUser", tableMapping.getSourceUserName());		
		properties.put("sourceTableName", tableMapping.getSourceTableName());		
		
		Request request = new Request("REQUEST_GET_MEMBER_SELECTION_REPLICATION_STATUS", properties, tableMapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}
	
	/**
	 * The request carries no properties. Only the access server object ties the response to a
	 * target.
	 */
	public void doGetUserInfo(AccessServer accessServer) {
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();
		
		Request request = new Request("REQUEST_GET_USER_INFO", properties, accessServer, modelRoot);
		modelRoot.enqueueRequest(request);
	}	
	
	public void doGetSelectQueryColumns(DataStore dataStore, XmlDefinitionReaderTable table, String query)  {
		PropertyMap properties = new PropertyMap();		
		properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
		properties.put("sqlExpression", query);
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		Request request = new Request("REQUEST_GET_SELECT_COLUMNS", properties, table, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * Catalog Table Selection
	 */	
	public void doReaddCatalogTable(CatalogTable[] catalogTables)   {
		// An empty array queues nothing and changes no table state.
		if (catalogTables.length > 0) {
			PropertyMap properties = new PropertyMap();
			PropertyMap[] catalogTableList = new PropertyMap[catalogTables.length];
			// All tables are sent under the first table's data store handle, so every table is
			// expected to share that store.
			DataStore dataStore = catalogTables[0].getDataStore();			
		
			properties.put("dataStoreHandle", dataStore.getDataStoreHandle());		 
			
			for (int i = 0; i < catalogTables.length; i++) {
				CatalogTable catalogTable = catalogTables[i];
				// Each table's state is reset to 0 before it is added to the request, in array
				// order.
				catalogTable.setState(0);				
				
				PropertyMap tableProperties = new PropertyMap();
				tableProperties.put("catalogUserName", catalogTable.getUser().getName());
				
				// catalogDatabase is set only for tables that have a database, so entries in one
				// request can differ in their keys.
				if (catalogTable.getDatabase() != null) {
					tableProperties.put("catalogDatabase", catalogTable.getDatabase().getName());
				}
				
				tableProperties.put("catalogTableName", catalogTable.getName());
				catalogTableList[i] = tableProperties;		
			}
			
			properties.put("catalogTableList", catalogTableList);		
			
			ModelRoot modelRoot = ModelRoot.getInstance();
			// The response is tied to the data store, not to the individual tables.
			Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, modelRoot);
			modelRoot.enqueueRequest(request);
		}
	}
		
}
