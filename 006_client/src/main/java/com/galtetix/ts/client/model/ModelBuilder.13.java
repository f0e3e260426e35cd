package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import java.util.ArrayList;

/**
 * Turns request results into model state. Each handler takes the object the request was made for
 * and the result map, rebuilds the affected lists where needed, and fires a notification for
 * listeners.
 */
public class ModelBuilder implements ModelConstants {

    private void handleGetRuleSets(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();


        Subscription subscription;
        subscription = (Subscription)modelObject;
        if (results.isSuccess()) {
            ModelObjectList list = subscription.getRuleSetList();
            // State 1 is set while the list is cleared and refilled, and state 2 once it is
            // filled. Failure sets -1. The other loaders in this class follow the same pattern.
            list.setState(1);
            ArrayList currentRuleList = list.getItems();
            currentRuleList.clear();
            PropertyMap[] ruleSetProperties;
            ruleSetProperties = (PropertyMap[])results.get("ruleSetList");
            if (ruleSetProperties != null) {
                for (int i = 0; i < ruleSetProperties.length; i++) {
                    PropertyMap properties = ruleSetProperties[i];
                    RuleSet ruleSet = new RuleSet(subscription, properties);

                    // Each rule set takes its include and exclude table patterns from its own row
                    // before it is marked loaded.
                    PropertyMap[] includesMap = (PropertyMap[])properties.get("ruleSetIncludeTablesList");
                    ruleSet.setIncludePatternList(includesMap);

                    PropertyMap[] excludesMap = (PropertyMap[])properties.get("ruleSetExcludeTablesList");
                    ruleSet.setExcludePatternList(excludesMap);
                    
                    ruleSet.setState(2);
                    list.addItem(ruleSet);
                }
                list.setState(2);
            }
        }
        else {
            ModelObjectList list = subscription.getRuleSetList();
            list.setState(-1);
        }
        // This is sent on success and on failure alike, so listeners read the outcome from the
        // results.
        modelRoot.fireNotification(subscription, "NOTIFY_RULESETS_LOADED", results);
    }

    private void handleDeleteRuleSet(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_DELETE_RULESET_COMPLETED", results);
    }

    private void handleAddRuleSet(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_ADD_RULESET_COMPLETED", results);
    }


    private void handleGetSchemas(ModelObject modelObject, PropertyMap results) {

        String notification = null;
        ModelRoot modelRoot = ModelRoot.getInstance();

        int requestType = results.getInt("ruleTablesRequestType");

        Subscription subscription;
        subscription = (Subscription)modelObject;

        ModelObjectList list = null;

        // Request type 1 loads the log preview schemas and 0 the regular rule schemas. Each type
        // has its own list and notification.
        if (requestType == 1) { 
            list = subscription.getRuleLogPreviewSchemaList();
            notification = "NOTIFY_LOGPREVIEW_SCHEMAS_LOADED";
        }
        else if (requestType == 0) {
            list = subscription.getRuleSchemaList();
            notification = "NOTIFY_SCHEMAS_LOADED";
        }

        if (results.isSuccess()) {
            list.setState(1);
            ArrayList currentSchemaList = list.getItems();
            currentSchemaList.clear();


            String[] schemas = (String[])results.get("rulesSchemasList");
            if (schemas != null) {
                for (int i = 0; i < schemas.length; i++) {
                    String name = schemas[i];
                    PropertyMap properties = new PropertyMap();
                    properties.put("ruleSchemaName", name);
                    RuleSchema ruleSchema = new RuleSchema(subscription, properties);
                    ruleSchema.setState(2);
                    list.addItem(ruleSchema);
                }
            }
            list.setState(2);
        }
        else {
            list.setState(-1);
        }

        modelRoot.fireNotification(subscription, notification, results);
    }

    private void handleGetTables(ModelObject modelObject, PropertyMap results) {

        String notification = null;
        ModelRoot modelRoot = ModelRoot.getInstance();

        int requestType = results.getInt("ruleTablesRequestType");

        ModelObjectList list = null;
        Subscription subscription = null;
        // The tables belong either to a subscription or to one rule schema. A schema always uses
        // its own table list, whatever the request type. A subscription uses the list chosen by
        // the request type.
        if (modelObject instanceof Subscription ) {
            subscription = (Subscription)modelObject;
        }
        else if (modelObject instanceof RuleSchema) {
            list = ((RuleSchema)modelObject).getTables();
        }

        if (requestType == 1) { 
            if (subscription != null) {
                list = subscription.getRuleLogPreviewTablesList();
            }
            notification = "NOTIFY_LOGPREVIEW_TABLES_LOADED";
        }
        else if (requestType == 2) {
            if (subscription != null) {
                list = subscription.getRuleRefreshTablesList();
            }
            notification = "NOTIFY_REFRESH_TABLES_LOADED";
        }
        else if (requestType == 0) {
            if (subscription != null) {
                list = subscription.getRuleTablesList();
            }
            notification = "NOTIFY_TABLES_LOADED";
        }

        if (results.isSuccess()) {
            // With no list selected nothing is updated, but the notification below is still sent.
            if (list != null) {

                list.setState(1);
                list.clear();

                PropertyMap[] tableSetProperties = (PropertyMap[])results.get("ruleTablesList");
                if (tableSetProperties != null) {
                    for(int i = 0; i < tableSetProperties.length; i++) {
                        PropertyMap properties = tableSetProperties[i];
                        // Each table's parent is the object the request was made for, so the
                        // tables of a schema point at the schema, not at a subscription.
                        RuleTable ruleTable = new RuleTable(modelObject, properties);
                        list.addItem(ruleTable);
                        ruleTable.setState(2);
                    }
                }
                list.setState(2);
            }
        }
        else {
            if (list != null) {
                list.setState(-1);
            }
        }
        // The notification goes to the requesting object, which is the schema for schema table
        // requests.
        modelRoot.fireNotification(modelObject, notification, results);
    }




    private void handleGetTableMappings(ModelObject modelObject, PropertyMap results, String notificationId) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if (results.isSuccess()) {

            ModelList tableMappingList = modelRoot.getTableMappingList();

            ModelObjectList subscriptionMappingsList = subscription.getTableMappingList();
            subscriptionMappingsList.setState(1);

            ArrayList currentMappings = subscriptionMappingsList.getItems();

            // Mappings from the previous load are removed from the root-wide mapping list before
            // the subscription's own list is cleared. Otherwise the root list would keep mappings
            // that no subscription list holds any more.
            int cnt = currentMappings.size();

            for (int i = 0; i < cnt; i++) {
                tableMappingList.remove(currentMappings.get(i));
            }

            currentMappings.clear();

            PropertyMap[] tables = (PropertyMap[])results.get("tableMappingList");
            ModelList modelList = modelRoot.getTableMappingList();
            if (tables != null) {
                for (int i = 0; i < tables.length; i++) {
                    if (tables[i] != null) {
                        
                        // The member rows are taken out of the table's property map before the
                        // mapping is built. They then exist only as TableMember children of the
                        // mapping, not also as a raw property.
                        PropertyMap memberList[] = (PropertyMap[])tables[i].get("memberList");
                        if (memberList != null) {
                            tables[i].remove("memberList");
                        }

                        DataStore targetDataStore = subscription.getTargetDataStore();
                        if ( (targetDataStore != null) && (targetDataStore.isTSDS()) ) {

                            String targetTableName = tables[i].getString("targetTableName");
                            // An assignment type of -1 adds no flag. Types 0 to 4 each set exactly
                            // one isAssigned flag on the row before the mapping is built, and any
                            // other type sets none. This only happens when the target data store
                            // exists and isTSDS() is true.
                            int type = targetDataStore.getDataStageAssignmentType(targetTableName);
                            if (type != -1) {
                                if (type == 0) {
                                    tables[i].put("isAssignedFlatFile", true);
                                }
                                else if (type == 1) {
                                    tables[i].put("isAssignedDirectConnect", true);
                                }
                                else if (type == 2) {
                                    tables[i].put("isAssignedHadoop", true);
                                }
                                else if (type == 3) {
                                    tables[i].put("isAssignedCloudant", true);
                                }
                                else if (type == 4) {
                                    tables[i].put("isAssignedHadoopWebHDFS", true);
                                }                                
                            }
                        }

                        TableMapping mapping = new TableMapping(subscription, tables[i]);

                        ModelObjectList memberModelList = mapping.getMemberList();
                        if ( memberList != null ) {
                            for (int j = 0; j < memberList.length; j++) {
                                TableMember member = new TableMember(mapping, memberList[j]);
                                memberModelList.addItem(member);
                            }
                        }
                        memberModelList.setState(2);

                        subscriptionMappingsList.addItem(mapping);
                        modelList.add(mapping);
                    }
                }
            }



            // XML message settings arrive as a separate list and are merged into the mappings just
            // built, so this step must run after the mapping loop.
            PropertyMap[] mappings = (PropertyMap[]) results.get("xmlMappingList");
            if (mappings != null) {
                for (int i = 0; i < mappings.length; i++) {

                    // get result values
                    String publishedDatabase = mappings[i].getString("publishedDatabase");
                    String publishedUser = mappings[i].getString("publishedUser");
                    String publishedTable = mappings[i].getString("publishedTableName");

                    String mapFileName = mappings[i].getString("xmlMessageName");
                    String queueConnName = mappings[i].getString("jmsConnectionName");
                    String msgQueueName = mappings[i].getString("messageDestinationName");

                    Object retry = mappings[i].get("jmsConnectionRetry");
                    Object waitTime = mappings[i].get("jmsConnectionWaitTime");

                    // set values on table mapping
                    ArrayList tableMappingArray = subscriptionMappingsList.getItems();
                    for (int j = 0; j < tableMappingArray.size(); j++) {

                        TableMapping currentMapping = (TableMapping) tableMappingArray.get(j);

                        // A mapping with no published database matches any incoming row on
                        // database. One that has a published database needs an incoming database
                        // equal to it, ignoring case.
                        boolean databaseMatches = true;

                        String currentPublishedDatabase = currentMapping.getPublishedDatabase();

                        if ( (currentPublishedDatabase != null) && (currentPublishedDatabase.length() > 0) ) {
                            if (publishedDatabase == null) {
                                databaseMatches = false;
                            }
                            else {
                                databaseMatches = currentPublishedDatabase.equalsIgnoreCase(publishedDatabase);
                            }
                        }

                        String currentPublishedUser = currentMapping.getPublishedUserName();
                        String currentPublishedTable = currentMapping.getPublishedTableName();

                        boolean userMatches = false;

                        if (publishedUser.equalsIgnoreCase(currentPublishedUser) ) {
                            userMatches = true;
                        }
                        else if (publishedDatabase != null && publishedDatabase.length() > 0) {
                            String catalogUser = DmUtilities.constructDelimitedTablePath(publishedDatabase, publishedUser);
                            if (catalogUser.equalsIgnoreCase(currentPublishedUser)) {
                                userMatches = true;
                            }
                        }

                        if (
                                (databaseMatches)
                                && userMatches
                                && publishedTable.equalsIgnoreCase(currentPublishedTable)
                            )
                        {
                            currentMapping.put("xmlMessageName", mapFileName);
                            currentMapping.put("jmsConnectionName", queueConnName);
                            currentMapping.put("messageDestinationName", msgQueueName);

                            currentMapping.put("jmsConnectionRetry", retry);
                            currentMapping.put("jmsConnectionWaitTime", waitTime);
                            
                            // Only the first mapping that matches on database, user and table gets
                            // the message settings. Later mappings with the same names are left
                            // unchanged.
                            break;
                        }
                    }
                }
            }



            PropertyMap[] dataStageTables = (PropertyMap[])results.get("dataStoreDataStageTables");
            if (dataStageTables != null) {
                // The data stage tables are stored on the target data store's properties,
                // replacing any earlier value under that key.
                subscription.getTargetDataStore().getProperties().put("dataStoreDataStageTables", dataStageTables);
            }

            // get subscription table refresh order list..
            ModelObjectList refreshOrderList =  subscription.getTableRefreshOrderList();
            // The refresh order list is cleared and refilled on every mapping load, not only by
            // the refresh order request.
            refreshOrderList.setState(1);

            ArrayList currentList = refreshOrderList.getItems();
            currentList.clear();

            PropertyMap[] refreshOrderTables = (PropertyMap[])results.get("tableRefreshOrderList");
            if (refreshOrderTables != null) {
                for (int i = 0; i < refreshOrderTables.length; i++) {
                    RefreshOrderTable table = new RefreshOrderTable(subscription, refreshOrderTables[i]);
                    // entries loaded with the table mappings are marked static
                    table.setIsStatic(true); 
                    currentList.add(table);
                }
            }
            // The mapping list is marked loaded only after the XML settings, the data stage tables
            // and the refresh order have all been applied.
            subscriptionMappingsList.setState(2);
        }
        else {
            // On failure the existing mappings stay in place. Only the list state changes, and the
            // notification below still fires.
            ModelObjectList list = subscription.getTableMappingList();
            list.setState(-1);
        }

        modelRoot.fireNotification(subscription, notificationId, results);

    }

    private void handleGetTableRefreshOrder(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if (results.isSuccess()) {
            ModelObjectList tableRefreshOrderList = subscription.getTableRefreshOrderList();
            tableRefreshOrderList.setState(1);

            ArrayList currentList = tableRefreshOrderList.getItems();
            currentList.clear();

            PropertyMap[] refreshOrderTables = (PropertyMap[])results.get("tableRefreshOrderList");
            if (refreshOrderTables != null) {
                for (int i = 0; i < refreshOrderTables.length; i++) {
                    // Entries loaded here are not marked static, unlike those loaded together with
                    // the table mappings.
                    RefreshOrderTable table = new RefreshOrderTable(subscription, refreshOrderTables[i]);
                    currentList.add(table);
                }
            }
            tableRefreshOrderList.setState(2);
        }
        else {
            ModelObjectList list = subscription.getTableRefreshOrderList();
            list.setState(-1);
        }

        modelRoot.fireNotification(subscription, "NOTIFY_TABLE_REFRESH_ORDER_LOADED", results);
    }

    private void handleGetPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {
       
        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        if(results.isSuccess()) {
            // Nothing is copied from the result here; only the mapping list state is updated.
            ModelObjectList subscriptionList = subscription.getTableMappingList();
            subscriptionList.setState(2);
        }
        else {
            ModelObjectList list = subscription.getTableMappingList();
            list.setState(-1);
        }

        modelRoot.fireNotification(subscription, "NOTIFY_PARTITION_REFRESH_SQL_LOADED", results);
    }


    private void handleGetSubscriptionReplicationInfo(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        Subscription subscription;
        subscription = (Subscription)modelObject;

        PropertyMap[] tables = (PropertyMap[])results.get("tableMappingList");
        if (tables != null) {
            for(int i = 0; i < tables.length; i++) {
                String databaseName = tables[i].getString("sourceDatabase");
                String userName = tables[i].getString("sourceUser");
                String tableName = tables[i].getString("sourceTableName");

                Object method = tables[i].get("replicationMethod");
                Object status = tables[i].get("replicationStatus");
                Object recursivePrevention = tables[i].get("recursivePrevention");
                Object rrnUpdate = tables[i].get("rrnUpdate");

                String journalPath = tables[i].getString("journalPath");
                String journalName = tables[i].getString("journalName");

                // Rows are matched to mappings by source database, user and table name. Rows with
                // no matching mapping are skipped.
                TableMapping tableMapping = subscription.getTableMapping(databaseName, userName, tableName);             
                if (tableMapping != null) {
                    PropertyMap map = tableMapping.getProperties();
                    map.put("replicationMethod", method);
                    map.put("replicationStatus", status);
                    map.put("recursivePrevention", recursivePrevention);
                    map.put("rrnUpdate", rrnUpdate);
                    map.put("journalPath", journalPath);
                    map.put("journalName", journalName);
                }
            }
        }

        // This is sent whether or not the request succeeded.
        modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_REPLICATION_INFO_LOADED", results);
    }

    private void handleSubscriptionInfo(ModelObject modelObject, PropertyMap results) {

        // For a subscription, listeners are told it was updated and its locks are requested again.
        // Any other non-null object is ignored.
        if ( (modelObject != null) && (modelObject instanceof Subscription) ) {
            Subscription subscription;
            subscription = (Subscription)modelObject; 
            ModelRoot modelRoot = ModelRoot.getInstance();
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_UPDATED", results);

            doGetSubscriptionLocks(subscription);
        }

        // Without a model object, the subscription is looked up by the name and source data store
        // handle in the result. Only its locks are requested, and no update notification is sent.
        if (modelObject == null) {

            String subscriptionName = results.getString("name");
            String sourceDataStoreHandle = results.getString("sourceHandle");

            String[] searchProperties = { "name", "sourceHandle" };
            Object[] searchValues = { subscriptionName, sourceDataStoreHandle };

            ModelRoot modelRoot = ModelRoot.getInstance();
            Subscription subscription = (Subscription) modelRoot.getSubscriptionList().find(searchProperties, searchValues);
            doGetSubscriptionLocks(subscription);
        }
    }


    private void handleProjectLoaded(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        ModelList projectList = modelRoot.getProjectList();
        
        // An empty project list is filled once from the names known to the UI helper.
        // NOTIFY_PROJECTS_LOADED is fired before the reported project is handled.
        if ( (projectList != null) && (projectList.size() == 0) ) {

            // get the list of project names
            ArrayList list = ModelRoot.getModelBuilderUIHelper().getAllProjectNames();
            if (list != null && list.size() > 0) {

                //   create a model project for every name in the list
                int cnt = list.size();
                for (int i = 0; i < cnt; i++) {
                    PropertyMap projectProperties = new PropertyMap();
                    projectProperties.put("projectName", list.get(i));
                    Project project = new Project(null, projectProperties);
                    projectList.add(project);
                }
            }

            // fire projects loaded event
            modelRoot.fireNotification(modelObject, "NOTIFY_PROJECTS_LOADED", null);
        }

        // add a project to the list
        //   find project
        Project project = (Project)projectList.find("projectName", results.getString("projectName"));
        // A project already in the list is not added again and fires no NOTIFY_PROJECT_LOADED.
        // This includes one just created from the UI helper names.
        if (project == null) {
            // create the project object
            project = new Project(null, results);
            projectList.add(project);
            
            // fire project loaded
            modelRoot.fireNotification(project, "NOTIFY_PROJECT_LOADED", results);
        }         
    }

    /**
     * Moves every subscription of the deleted project into the project named "<<default>>", then
     * removes the project. A success result is built locally because there is no request result to
     * pass on.
     */
    public void handleProjectDeleted(Project project) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        ArrayList subscriptions = project.getSubscriptions();

        Project defaultProject;
        defaultProject = (Project)modelRoot.getProjectList().find("projectName", "<<default>>");

        PropertyMap results = new PropertyMap();
        results.put("RESULT_STATUS", RESULT_SUCCESS);

        int cnt = subscriptions.size();
        // Each subscription is reassigned and announced before the project's subscription list is
        // cleared.
        for (int i = 0; i < cnt; i++) {
            Subscription subscription = (Subscription) subscriptions.get(i);
            subscription.setProject(defaultProject);
            modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_CHANGED", results);
        }
        subscriptions.clear();
        // The project is removed only after the reassignments, so it is still in the project list
        // while the subscription notifications are sent.
        modelRoot.getProjectList().remove(project);
        modelRoot.fireNotification(project, "NOTIFY_PROJECT_DELETED", results);
    }

    private void handleReAddCatalogTables(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_READD_CATALOG_TABLES", results);
    }

    private void handleReassignTable(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        modelRoot.fireNotification(modelObject, "NOTIFY_TABLE_REASSIGNED", results);
    }

    private void handleSetColumnMapping(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;
        modelRoot.fireNotification(mapping, "NOTIFY_COLUMN_MAPPING_SAVED", results);
    }

    private void handleSetReplicationMethod(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        // Only a failure is reported. A successful change sends no notification from this handler.
        if (!results.isSuccess()) {
            modelRoot.fireNotification(mapping, "NOTIFY_REPLICATION_METHOD_SET", results);
        }
    }
    private void handleSetReplicationStatus(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        // As with the replication method, only failures are reported.
        if (!results.isSuccess()) {
            modelRoot.fireNotification(mapping, "NOTIFY_REPLICATION_STATUS_SET", results);
        }
    }

    private void handleSetPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        modelRoot.fireNotification(mapping, "NOTIFY_PARTITION_REFRESH_SQL_SET", results);
    }

    private void handleSubscriptionMBCSUpgrade(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription sub = (Subscription) modelObject;

        modelRoot.fireNotification(sub, "NOTIFY_SUBSCRIPTION_MBCS_UPGRADED", results);
    }

    private void handleVerifyPartitionRefreshSQL(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        TableMapping mapping = (TableMapping)modelObject;

        modelRoot.fireNotification(mapping, "NOTIFY_PARTITION_REFRESH_SQL_VERIFIED", results);
    }


    private void handleSetAgentAliases(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();

        // The notification is fired on the model root; the passed object is not used.
        modelRoot.fireNotification(modelRoot, "NOTIFY_AGENT_ALIASES_UPDATED", results);
    }

    private void handleSetUserExit(ModelObject modelObject, PropertyMap results) {

        ModelRoot modelRoot = ModelRoot.getInstance();
        modelRoot.fireNotification(modelObject, "NOTIFY_USER_EXIT_SET", results);
    }


    private void handleSetTableRefreshOrder(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_SET_TABLE_REFRESH_ORDER_SAVED", results);
    }

    private void handleSetSubscriptionLatencyAlerts(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_LATENCY_ALERTS_SETTINGS_SAVED", results);
    }

    private void handleSetSubscriptionUserExits(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_SUBSCRIPTION_USER_EXITS_SAVED", results);
    }

    private void handleSetDataStageProperties(ModelObject modelObject, PropertyMap results) {
        ModelRoot modelRoot = ModelRoot.getInstance();
        Subscription subscription;
        subscription = (Subscription)modelObject;
        modelRoot.fireNotification(subscription, "NOTIFY_DATASTAGE_PROPERTIES_SAVED", results);
    }

}
