package com.galtetix.ts.client.model;
import com.galtetix.ts.client.messaging.Agent;
import com.galtetix.ts.client.messaging.DelayRequest;
import com.galtetix.ts.client.messaging.MessageBroker;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import java.util.ArrayList;

/**
 * Builds model requests and queues them on the model root.
 */
public class ModelBuilder implements ModelConstants
{
    /**
     * Request to readd a list of catalog tables.
     * 
     * @param dataStore
     *            the parent data store
     * @param catalogTableList
     *            a list of catalog tables (name/value property maps)
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doReaddCatalogTable(DataStore dataStore, PropertyMap[] catalogTableList, RequestHandler handler)
    {
        // The caller's array is put as given, one property map per catalog table.
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        properties.put("catalogTableList", catalogTableList);

        ModelRoot modelRoot = ModelRoot.getInstance();

        // A null handler makes the model root the one called back when the request finishes.
        if (handler == null)
            handler = modelRoot;

        Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, handler);

        modelRoot.enqueueRequest(request);

    }

    /**
     * Single-table form of the readd request. It wraps the three names in a one-element
     * catalogTableList, so the receiver sees the same shape as in the list overload. A null or
     * empty database is left out of the map entirely rather than sent as an empty value.
     */
    public void doReaddCatalogTable(DataStore dataStore, String catalogDatabase, String catalogUserName, String catalogTableName, RequestHandler handler)
    {
        PropertyMap properties = new PropertyMap();
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());
        PropertyMap catalogProperties = new PropertyMap();
        if(catalogDatabase != null && catalogDatabase.length() > 0)
        {
            catalogProperties.put("catalogDatabase", catalogDatabase);
        }
        catalogProperties.put("catalogUserName", catalogUserName);
        catalogProperties.put("catalogTableName", catalogTableName);
        properties.put("catalogTableList",  new PropertyMap[] {catalogProperties});
        ModelRoot modelRoot = ModelRoot.getInstance();

        if (handler == null)
            handler = modelRoot;
        // reset the state of the matching catalog table before the request is queued
        ModelList list = modelRoot.getCatalogTableList();
        // The cached catalog list is searched with the database and user joined into one delimited
        // value, while the request itself carries the plain user name and puts the database in a
        // separate, optional entry. If either form changes, keep the lookup and the request in
        // step.
        String userName = DmUtilities.constructDelimitedDatabase(catalogDatabase, catalogUserName);

        // Names and values are matched by position, so both arrays must keep the same length and
        // order.
        String[] propertyNames = new String[] { "catalogTableName", "catalogUserName"  };
        String[] propertyValues = new String[] { catalogTableName, userName};
        CatalogTable comp = (CatalogTable)list.find(propertyNames, propertyValues);
        // With no matching entry nothing is reset locally, but the request is still queued.
        if (comp!=null)
        comp.setState(0);
       
        Request request = new Request("REQUEST_READD_CATALOG_TABLES", properties, dataStore, handler);

        modelRoot.enqueueRequest(request);

    }


    /**
     * Request to reassign table mapping.
     * 
     * @param tableMapping
     *            the table mapping
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doReassignTableMapping(TableMapping tableMapping,RequestHandler handler)
    {
        PropertyMap properties = new PropertyMap();

        // The reassign is addressed to the target data store, unlike the replication method and
        // status requests, which go to the source.
        DataStore targetDataStore = tableMapping.getSubscription()
                .getTargetDataStore();

        properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
        tableMapping.setState(0);
        // The mapping is identified by the subscription's source id plus its source, published and
        // target names. Null names are put as they are.
        properties.put("mappingSourceId",tableMapping.getSubscription().getSourceId());
        properties.put("sourceUser",tableMapping.getSourceUserName());
        properties.put("sourceDatabase",tableMapping.getSourceDatabase());
        properties.put("sourceTableName",tableMapping.getSourceTableName());
        properties.put("publishedUser",tableMapping.getPublishedUserName());
        properties.put("publishedDatabase",tableMapping.getPublishedDatabase());
        properties.put("publishedTableName",tableMapping.getPublishedTableName());
        properties.put("targetMember",tableMapping.getTargetMember());
        properties.put("indexLibrary",tableMapping.getIndexLibrary());
        properties.put("indexName",tableMapping.getIndexName());
        properties.put("targetUser", tableMapping.getTargetUserName());
        properties.put("targetDatabase", tableMapping.getTargetDatabase());
        properties.put("targetTableName", tableMapping.getTargetTableName());
        ModelRoot modelRoot = ModelRoot.getInstance();

        if (handler == null)
            handler = modelRoot;
        // The column mapping list, target column list, the mapping itself and the target data
        // store's catalog are all set to state 0 before the request is queued, so the reset is
        // already in place by the time the request is handled.
        tableMapping.getColumnMappingList().setState(0);
        tableMapping.getTargetColumnList().setState(0);
        tableMapping.setState(0);
        tableMapping.getSubscription().getTargetDataStore().getDbCatalog().setState(0);
       
        // The table mapping, not the data store, owns the request.
        Request request = new Request("REQUEST_REASSIGN_TABLE",
                                      properties,
                                      tableMapping, handler);

        modelRoot.enqueueRequest(request);

    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param memberSelection
     *            the new member selection
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int memberSelection, RequestHandler handler)
    {
        // Only member selection changes here. Method, recursive prevention, RRN update, journal
        // path and journal name are re-sent with the mapping's current values.
        int replicationMethod = tableMapping.getReplicationMethod();
        boolean recursivePrevention = tableMapping.isRecursivePrevention();
        boolean rrn_update = tableMapping.isRelativeRecordNumberUpdate();
        doSetReplicationMethod(tableMapping, replicationMethod,
                               memberSelection, recursivePrevention, rrn_update,tableMapping.getJournalPath(), tableMapping.getJournalName(), handler);
    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param replicationMethod
     *            the new replication method
     * @param recursivePrevention
     *            the new recursive prevention setting
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int replicationMethod,
                                       boolean recursivePrevention,
                                       boolean rrn_update,
                                       RequestHandler handler)
    {
        // Member selection, journal path and journal name are re-sent unchanged from the mapping.
        int memberSelection = tableMapping.getMemberSelection();
        doSetReplicationMethod(tableMapping, replicationMethod,
                               memberSelection, recursivePrevention,rrn_update,tableMapping.getJournalPath(), tableMapping.getJournalName(), handler);
    }

    /**
     * Request to set the table mappings replication method.
     * 
     * @param tableMapping
     *            the table mapping
     * @param replicationMethod
     *            the new replication method
     * @param memberSelection
     *            the new member selection
     * @param recursivePrevention
     *            the new recursive prevention setting
     * @param handler
     *            the handler to call back when finished, null if no callback is required
     */
    public void doSetReplicationMethod(TableMapping tableMapping,
                                       int replicationMethod,
                                       int memberSelection,
                                       boolean recursivePrevention,
                                       boolean rrn_update,
                                       String journalPath,
                                       String journalName,
                                       RequestHandler handler)
    {

        // Every overload ends here. Values are sent as given, null journal path or name included,
        // and the table mapping is the owner of the request. The mapping must have a subscription
        // with a source data store; neither is checked for null.
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        
        DataStore sourceDataStore = 
            tableMapping.getSubscription().getSourceDataStore();
        properties.put("dataStoreHandle",
                       sourceDataStore.getDataStoreHandle());
        
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put("name", subscriptionName);
        
        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put("sourceDatabase", sourceDatabase);
        
        String sourceUser = tableMapping.getSourceUserName();
        properties.put("sourceUser", sourceUser);
        
        String sourceTable = tableMapping.getSourceTableName();
        properties.put("sourceTableName", sourceTable);
        
        properties.put("journalPath", journalPath);
        properties.put("journalName", journalName);
        // The two ints are boxed explicitly; the two booleans are autoboxed to Boolean.
        properties.put("replicationMethod", new Integer(replicationMethod));

        properties.put("recursivePrevention", recursivePrevention);
        properties.put("rrnUpdate", rrn_update);
        properties.put("memberSelection", new Integer(memberSelection));

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request("REQUEST_SET_REPLICATION_METHOD",
                                      properties,
                                      tableMapping, 
                                      handler);
        
        modelRoot.enqueueRequest( request );
    }

   

    /**
     * Request to set the replication status for a table mapping
     * @param tableMapping The table mapping.
     * @param replicationStatus  The replication status.
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSetReplicationStatus( TableMapping tableMapping,
                                        int replicationStatus,
                                        RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The mapping must belong to a subscription with a source data store; neither is checked
        // for null.
        DataStore sourceDataStore = tableMapping.getSubscription()
                .getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put( "name", subscriptionName );

        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put( "sourceDatabase", sourceDatabase );

        String sourceUser = tableMapping.getSourceUserName();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = tableMapping.getSourceTableName();
        properties.put( "sourceTableName", sourceTable );

        properties.put( "replicationStatus", new Integer( replicationStatus ) );
        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_REPLICATION_STATUS",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to set the replication status for a single rule table.
     */
    public void doSetReplicationStatus( Subscription subscription,
                                        RuleTable table,
                                        int replicationStatus,
                                        RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = subscription.getName();
        properties.put( "name", subscriptionName );
        // A rule table carries no database, so an empty string is sent. Its schema fills
        // sourceUser, and the rule table itself, not a mapping, owns the request.
        properties.put( "sourceDatabase", "" );

        String sourceUser = table.getSchema();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = table.getName();
        properties.put( "sourceTableName", sourceTable );

        properties.put( "replicationStatus", new Integer( replicationStatus ) );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_REPLICATION_STATUS",
                properties, table, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to get the subscriptions replication status/method
     */
    public void doGetSubscriptionReplicationInfo(Subscription subscription)
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore mappingDataStore = subscription.getSourceDataStore();

        // A subscription without a source data store still gets a request, but with an empty
        // property map: no handle and no name.
        if( mappingDataStore != null )
        {
            properties.put( "mappingSourceHandle", mappingDataStore
                    .getDataStoreHandle() );
            properties.put("name", subscription.getString("name"));
        }

        Request req = new Request( "REQUEST_GET_SUBSCRIPTION_REPLICATION_INFO",
                                   properties, subscription,
                                   modelRoot );

        modelRoot.enqueueRequest( req );

    }

   

    /**
     * Request to set the partition refresh SQL of a table mapping.
     * @param tableMapping The table mapping
     * @param partRefreshSourceSQL  The source partition refresh SQL to use.
     * @param partRefreshTargetSQL  The target partition refresh SQL to use.
     * @param enablePartitionRefreshSQL  Whether the partition refresh SQL is enabled.
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSetPartitionRefreshSQL( TableMapping tableMapping,
                                          String partRefreshSourceSQL,
                                          String partRefreshTargetSQL,
                                          boolean enablePartitionRefreshSQL,
                                          RequestHandler handler )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The mapping must belong to a subscription with a source data store; neither is checked
        // for null.
        DataStore sourceDataStore = tableMapping.getSubscription()
                .getSourceDataStore();

        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        //name needed
        String subscriptionName = tableMapping.getSubscription().getName();
        properties.put( "name", subscriptionName );

        String sourceDatabase = tableMapping.getSourceDatabase();
        properties.put( "sourceDatabase", sourceDatabase );

        String sourceUser = tableMapping.getSourceUserName();
        properties.put( "sourceUser", sourceUser );

        String sourceTable = tableMapping.getSourceTableName();
        properties.put( "sourceTableName", sourceTable );

        // Null SQL is sent as an empty string, so both SQL keys always carry a String.
        if (partRefreshSourceSQL == null)
        {
            partRefreshSourceSQL = ""; //$NON-NLS-1$
        }

        if (partRefreshTargetSQL == null)
        {
            partRefreshTargetSQL = ""; //$NON-NLS-1$
        }

        properties.put( "partitionRefreshSourceSQL", partRefreshSourceSQL);
        
        properties.put( "partitionRefreshTargetSQL", partRefreshTargetSQL);
                

        // The flag goes out as a byte: true becomes 1 and false becomes 0.
        byte enableValue = (byte)(enablePartitionRefreshSQL ? 1 : 0);
        properties.put( "partitionRefreshEnableSQL", new Byte( enableValue ) );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SET_PARTITION_REFRESH_SQL",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    public void doVerifyPartitionRefreshSQL(TableMapping tableMapping,
                                             String partRefreshSQL, boolean sourceSqlVerify, RequestHandler handler)
    {
        // Requires a subscription, dataStore (handle), sourceDatabase, sourceUser, sourceTable
        // partitionRefreshSQL, dataStoreType
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();
        DataStore dataStore = null;
        Subscription subscription = tableMapping.getSubscription();
        byte dataStoreType;
        // sourceSqlVerify picks both the data store whose handle is sent and the dataStoreType
        // byte, and the two must agree. The chosen data store is not checked for null.
        if( sourceSqlVerify )
        {
            dataStore = subscription.getSourceDataStore();
            dataStoreType = 0;
        }
        else
        {
            dataStore = subscription.getTargetDataStore();
            dataStoreType = 1;

        }

        //handle needed
        properties.put( "dataStoreHandle", dataStore.getDataStoreHandle() );

        String subscriptionName, sourceDatabase, sourceUser, sourceTable;

        if( sourceSqlVerify )
        {
            subscriptionName = subscription.getName();
            sourceDatabase = tableMapping.getSourceDatabase();
            sourceUser = tableMapping.getSourceUserName();
            sourceTable = tableMapping.getSourceTableName();
        }
        else
        {
            // For target-side verification the target's identity goes under the source-named keys.
            // The subscription's source id is put under "name", and the target database, user and
            // table fill sourceDatabase, sourceUser and sourceTableName. The key set is the same
            // in both directions; only dataStoreType (0 source, 1 target) tells them apart.
            subscriptionName = subscription.getSourceId();
            sourceDatabase = tableMapping.getTargetDatabase();
            sourceUser = tableMapping.getTargetUserName();
            sourceTable = tableMapping.getTargetTableName();
        }

        //name needed
        properties.put( "name", subscriptionName );
        properties.put( "sourceDatabase", sourceDatabase );
        properties.put( "sourceUser", sourceUser );
        properties.put( "sourceTableName", sourceTable );

        properties.put( "partitionRefreshSQL", partRefreshSQL );

        // Autoboxed to Byte.
        properties.put( "dataStoreType", dataStoreType );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_VERIFY_PARTITION_REFRESH_SQL",
                properties, tableMapping, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request an MBCS upgrade of the subscription.
     * @param subscription The subscription
     * @param handler     The handler to call back when finished, null if no callback is required.
     */
    public void doSubscriptionMBCSUpgrade( Subscription subscription,
                                         RequestHandler handler )
    {
        // Requires a subscription (handle), subscriptionName
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        //handle needed
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );

        String subscriptionName = subscription.getName();
        properties.put( "name", subscriptionName );

        if (handler == null)
        {
            handler = modelRoot;
        }
        Request request = new Request( "REQUEST_SUBSCRIPTION_MBCS_UPGRADE",
                properties, subscription, handler );

        modelRoot.enqueueRequest( request );
    }

    /**
     * User exits are read from the target data store, keyed by the subscription's source id. The
     * model root always handles the reply.
     */
    public void doGetSubscriptionUserExits(Subscription subscription)
    {

        // Requires a subscription (handle), sourceId
        PropertyMap properties = new PropertyMap();

        DataStore targetDataStore = subscription.getTargetDataStore();
        //handle needed
        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        properties.put( "sourceId", subscription.getSourceId());

        ModelRoot modelRoot = ModelRoot.getInstance();
        Request request = new Request("REQUEST_GET_SUBSCRIPTION_USER_EXITS", properties, subscription, modelRoot);
        modelRoot.enqueueRequest(request);

    }

    /**
     * Request to set the agent aliases
     */
    public void doSetAgentAliases( DataStore dataStore )
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreAliasList", dataStore.getAliasList() );
        properties.put( "dataStoreHandle", dataStore
                .getDataStoreHandle() );

        Request req = new Request( "REQUEST_SET_DATASTORE_ALIASES",
                                   properties, dataStore, modelRoot );

        doSetAgentAliases(req);
    }

    /**
     * Nothing is queued here. The request is used only so the message broker can find its agent,
     * and the alias list is applied to that agent directly. If no agent is found the call does
     * nothing. The cast expects getAliasList() to yield an ArrayList or null; any other list type
     * fails with ClassCastException.
     */
    private void doSetAgentAliases(Request req)
    {
        final ModelRoot modelRoot = ModelRoot.getInstance();
        MessageBroker messageBroker = modelRoot.getMessageBroker();
        Agent agent = messageBroker.locateAgent(req);
        if (agent != null)
        {
            agent
                    .setAliasList((ArrayList)req.getProperties().get("dataStoreAliasList"));
        }
    }

    /**
     * Setup the table refresh order
     * @param subscription
     */
    public void doSetTableRefreshOrder( Subscription subscription, PropertyMap[] propertyMaps )
    {  

        // The caller's property maps go out as tableMappingList. No handler can be passed, so the
        // model root handles the reply.
        ModelRoot modelRoot = ModelRoot.getInstance();

        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getString("name") );
        properties.put( "tableMappingList", propertyMaps );
        
        Request request = new Request( "REQUEST_SET_TABLE_REFRESH_ORDER",
                                      properties, subscription, modelRoot );
        modelRoot.enqueueRequest(request);
    }

    public void doStartReplication(Subscription subscription,
                                   byte replicationFlag,
                                   byte replicationTag)
    {
        // Plain start: scheduled end type 0, scheduled end not supported, and no replication time
        // or log position.
        doStartReplicationSpecifiable(subscription, replicationFlag, replicationTag, (byte)0, false,null,null);
    }
  /**
   * No handler can be passed here, so the model root always receives the reply.
   */
  public void doStartReplicationSpecifiable(Subscription subscription,
                                              byte replicationFlag,
                                              byte replicationTag,
                                              byte scheduledEndType,
                                              boolean isScheduledEndSupported,
                                              String replicationTime,
                                              String replicationLogPosition
            )
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        DataStore sourceDataStore = subscription.getSourceDataStore();
        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getName() );
   
        properties.put( "replicationFlag", new Byte(replicationFlag) );
        properties.put( "replicationTag", new Byte(replicationTag) );
        properties.put( "replicationSupportsSpecifiedEnd", new Boolean(isScheduledEndSupported) );
        properties.put( "scheduledEndType", new Byte(scheduledEndType));
        // Time and log position are put as given, null included. This differs from the partition
        // refresh SQL, where null is replaced by an empty string.
        properties.put( "replicationTime", replicationTime );
        properties.put( "replicationLogPosition", replicationLogPosition );

        Request request = new Request( "REQUEST_START_REPLICATION",
                                       properties, subscription, modelRoot );
        modelRoot.enqueueRequest(request);
    }


    /**
     * Verify if a row selection expression is valid on the source system.
     * @param tableMapping    The tableMapping to verify the row selection expression against.
     * @param expression      The row selection expression.
     * @param expressionType  The type of expression.
     */
    public void doVerifyRowSelectionExpression( TableMapping tableMapping,
                                                String expression, int expressionType )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore sourceDataStore = subscription.getSourceDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", sourceDataStore.getDataStoreHandle() );
        properties.put( "name", subscription.getString("name") );
        properties.put( "sourceDatabase", tableMapping.getSourceDatabase() ); 
        properties.put( "sourceUser", tableMapping.getSourceUserName() );
        properties.put( "sourceTableName", tableMapping.getSourceTableName() );
        properties.put( "rowSelectionExpression", expression );
        properties.put( "rowSelectionType", new Integer( expressionType ) );

        Request request = new Request( "REQUEST_VERIFY_ROW_SELECTION_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }
    

    /**
     * Verify if a row selection expression is valid on the target system.
     * @param tableMapping  The tableMapping to verify the row selection expression against.
     * @param expression    The row selection expression.
     */
    public void doVerifyTargetRowSelectionExpression( TableMapping tableMapping,
                                                      String expression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // The subscription is identified by its source id, and the target database name is sent
        // under "dataStoreName".
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "dataStoreName", tableMapping.getTargetDatabase() ); 
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        properties.put( "rowSelectionExpression", expression );

        Request request = new Request( "REQUEST_VERIFY_TARGET_ROW_SELECTION_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if a Member Identifier Expression is valid on the target system.
     * @param tableMapping  The tableMapping to verify the member identifier expression against.
     * @param memberIdentifierName the name of the Member Identifier property to check
     * @param expression    the Member Identifier Expression.
     */
    public void doVerifyMemberIdentifierExpression( TableMapping tableMapping,
                                                    String memberIdentifierName,
                                                    String expression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // Unlike the target row selection check, this request identifies the subscription by its
        // name rather than its source id.
        properties.put( "name", subscription.getString( "name" ) );
        properties.put( "dataStoreName", tableMapping.getTargetDatabase() );
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        // A null member identifier name is sent as an empty string, while a null expression is
        // sent as null.
        if( memberIdentifierName == null )
        {
            memberIdentifierName = "";
        }
        properties.put( "memberIdentifierName", memberIdentifierName );
        properties.put( "memberIdentifierExpression", expression );

        Request request = new Request( "REQUEST_VERIFY_MEMBER_IDENTIFIER_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if an expression using source columns is valid.
     * @param tableMapping  The tableMapping to verify the expression against.
     * @param targetColumn the name of the target column
     * @param derivedExpression    The derived expression using source columns.
     */
    public void doVerifyTargetExpression( TableMapping tableMapping,
                                               String targetColumn, String derivedExpression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        // Both the published and the target table names are sent, together with the target column
        // the expression is derived for.
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "publishedDatabase", tableMapping.getPublishedDatabase() ); 
        properties.put( "publishedUser", tableMapping.getPublishedUserName() );
        properties.put( "publishedTableName", tableMapping.getPublishedTableName() );
        properties.put( "targetDatabase", tableMapping.getTargetDatabase() );
        properties.put( "targetUser", tableMapping.getTargetUserName() );
        properties.put( "targetTableName", tableMapping.getTargetTableName() );
        properties.put("columnName",targetColumn);
        properties.put("derivedExpression",derivedExpression);
        
        Request request = new Request( "REQUEST_VERIFY_TARGET_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Verify if an expression like element names in XML is valid.
     * @param tableMapping      The tableMapping to verify XML expression against.
     * @param xmlDefDoc         The XML definition document sent as message content.
     * @param fileName          The XML file name.
     * @param targetNodePath    The path of the target node.
     * @param xmlExpression     The derived expression like element names in XML.
     */
    public void doVerifyXmlExpression( final TableMapping tableMapping, final XmlDefinitionDocument xmlDefDoc, final String fileName, final String targetNodePath, final String xmlExpression )
    {
        ModelRoot modelRoot = ModelRoot.getInstance(); 

        Subscription subscription = tableMapping.getSubscription();
        DataStore targetDataStore = subscription.getTargetDataStore();

        PropertyMap properties = new PropertyMap();

        properties.put( "dataStoreHandle", targetDataStore.getDataStoreHandle() );
        properties.put( "sourceId", subscription.getString( "sourceId" ) );
        properties.put( "publishedDatabase", tableMapping.getPublishedDatabase() ); 
        properties.put( "publishedUser", tableMapping.getPublishedUserName() );
        properties.put( "publishedTableName", tableMapping.getPublishedTableName() );
        properties.put( "xmlFileName", fileName );
        // The document is sent as its toString() text; a null document fails here with
        // NullPointerException.
        properties.put( "xmlMessageContent", xmlDefDoc.toString() );
        properties.put( "xmlTargetNodePath", targetNodePath );
        properties.put( "xmlExpression", xmlExpression );
        
        Request request = new Request( "REQUEST_VERIFY_XML_EXPRESSION",
                                        properties,
                                        tableMapping,
                                        modelRoot );

        modelRoot.enqueueRequest( request );
    }

    /**
     * Request to rename an existing subscription.
     * 
     * @param subscription
     *            the subscription to be renamed 
     * @param newSubscriptionName
     *            the new name for the subscription
     */
    public void doRenameSubscription(Subscription subscription, String newSubscriptionName, RequestHandler callbackHandler)
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreHandle", subscription
				.getSourceDataStore());
		properties.put("name", subscription.getName());
		properties.put("newName", newSubscriptionName);

		Request request = null;
		// A null callback falls back to the model root, as in the other requests.
		if (callbackHandler == null)
		{
		    request = new Request("REQUEST_RENAME_SUBSCRIPTION",
					  properties, subscription, modelRoot);
		}
		else
		{
		    request = new Request("REQUEST_RENAME_SUBSCRIPTION",
					  properties, subscription, callbackHandler);
		}
		modelRoot.enqueueRequest(request);
	}


    public void doShutdownExecutive(DataStore dataStore)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // Only the handle is sent, and the model root handles the reply.
        properties.put("dataStoreHandle", dataStore.getDataStoreHandle());

        Request request = new Request("REQUEST_SHUTDOWN_EXECUTIVE", 
                                      properties, dataStore, modelRoot);

        modelRoot.enqueueRequest(request);
    }


    /**
     * Start the timeout counter.
     * @param delay The delay given to the delay request.
     * @return The delay request object.
     */
    public DelayRequest doStartTimeoutCounter(int delay)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();

        // The timeout request has no properties and no owner. The same object is both queued and
        // wrapped in the DelayRequest handed to the broker, and that DelayRequest is what the
        // caller gets back.
        TimeOutRequest request = new TimeOutRequest( "REQUEST_START_TIMEOUT",
                                            null, null, modelRoot );

        DelayRequest delayRequest = new DelayRequest(request, delay);

        modelRoot.enqueueRequest( request );
        modelRoot.getMessageBroker().delay( delayRequest );

        return delayRequest;
    }


    /**
     * Request to clear access log.
     */
    public void doClearAccessLog()
    {

        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // The request carries an empty property map and no owner object; the model root handles
        // the reply.
        Request request = new Request(
                "REQUEST_CLEAR_ACCESS_LOG",
                properties, null, modelRoot);

        modelRoot.enqueueRequest(request);
    }

    /**
     * Request to access log report.
     */
    public void doGetAccessLogReport(long startTime, long endTime, int reportType)
    {
        ModelRoot modelRoot = ModelRoot.getInstance();
        PropertyMap properties = new PropertyMap();

        // Autoboxed: the two times become Long values and the report type an Integer.
        properties.put( "accessReportStartTime", startTime ); 
        properties.put( "accessReportEndTime", endTime ); 
        properties.put( "accessReportType", reportType ); 
        
        Request request = new Request(
                "REQUEST_GET_ACCESS_REPORT",
                properties, null, modelRoot);

        modelRoot.enqueueRequest(request);

    }
}
