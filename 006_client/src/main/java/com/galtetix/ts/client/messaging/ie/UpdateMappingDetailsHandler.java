package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.MappingDetailsOperationUtil;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.job.GetTableMappingsDetailJob;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Acts as the request handler for every request it enqueues, and as a model listener from
 * registration in mappingDetailsImportStart until cleanup. After done() the instance no longer
 * holds its subscription, properties or lists.
 */
public class UpdateMappingDetailsHandler implements RequestHandler, ModelChangeListener
{
    private Subscription subscription;
    /**
     * Import property maps of the kept mappings. Index i here, in tableMappingList and in mapList
     * refers to the same mapping, and both batch senders rely on that when they walk from
     * requestsSent to finish.
     */
    private PropertyMap[] tableMappingMaps;
    private ArrayList tableMappingList;
    /**
     * Status records of the kept mappings. Replies are matched to them by identifier string, not
     * by index.
     */
    private ArrayList mapList;
    /**
     * Import properties of the whole subscription. Their values are copied into each request
     * through SUBSCRIPTION_IE_PROPERTIES, and sourceObjectLevel is read from them for lookups.
     */
    private PropertyMap subscriptionProperties;
    /**
     * Set only by a successful NOTIFY_DESCRIBE_COMPLETED. While the source is connected,
     * requestCompleted treats the target side as finished only after this is set.
     */
    private boolean describeDone = false;
    /**
     * Both connection flags are read once, in the constructor, so later connection changes are not
     * seen. connectedSource also decides whether source or published names form the mapping
     * identifier.
     */
    private boolean connectedSource;
    private boolean connectedTarget;
    /**
     * Set by handleError just before done(). From then on requestCompleted ignores every reply,
     * and the target sender stops its loop.
     */
    private boolean hasError = false;
    /**
     * May stay null; every report and warning goes through a null check.
     */
    private IProgressIndicator progressIndicator;
    /**
     * Gates NOTIFY_TABLE_MAPPINGS_LOADED, which is handled only after this handler has itself
     * asked for a reload, and only once per request.
     */
    private boolean waitingForTableMappings = false;
    //set true when finished target column mapping
    private boolean finishedTargetMapping = false;
    
    /**
     * Batches, each a list of TableMapping objects whose details still have to be loaded, indexed
     * by batchesCounter. It is replaced by an empty list once the last batch has loaded.
     */
    private ArrayList tableMappingDetailsPendingList =null;
    /**
     * Batches of assigned mappings for deassign/assign. They are built after the describe and
     * indexed by batchesCounter.
     */
    private ArrayList tableMappingDeassignAssignList = null;

    /**
     * Caps how many requests or jobs are in flight per batch, for column requests, deassign/assign
     * and detail loads alike. With 250 mappings the column phases send 100, then 100, then 50.
     */
    private static final int BATCH_SIZE =100;
    /**
     * Index of the next mapping to send. It is set to the batch end after each batch and back to 0
     * after the last source reply, so the target phase starts again at the first mapping.
     */
    private int requestsSent = 0;
    /**
     * Counts the column requests of the current batch that have not been answered yet, so the
     * target phase takes off at once each mapping it sends no request for. Of the replies, only
     * source column and target column replies decrement it; member and replication method replies
     * do not.
     */
    private int remainingInCurrentBatch = 0;
    /**
     * Number of batches built for the current deassign/assign or detail-load phase, compared with
     * batchesCounter to spot the last batch. Both counters serve both phases and are reset to 0
     * when a phase's last batch finishes.
     */
    private int batchesTotalNumber = 0;
    private int batchesCounter = 0;

    
    /**
     * Progress record for one kept mapping, with one flag each for source columns,
     * members/replication method and target columns. A flag is set either by a successful reply or
     * directly when no request is sent for that side.
     */
    private class MappingDetailsStatus
    {
        private boolean isSourceSet = false;
        private boolean isMemberSet = false;
        private boolean isTargetSet = false;
        /**
         * Built by formatTableMappingIdentifier. A reply is matched to this record by rebuilding
         * the key from the reply's mapping.
         */
        private String tableMappingIdentifier;

        private MappingDetailsStatus (String tableMappingIdentifier)
        {
            this.tableMappingIdentifier = tableMappingIdentifier;
        }
    }

    /**
     * Stores the inputs and snapshots which data stores are connected; a missing data store counts
     * as not connected.
     */
    public UpdateMappingDetailsHandler(Subscription subscription,
                                       PropertyMap subProperties)
    {
        this.subscription = subscription;
        this.subscriptionProperties = subProperties;
        this.tableMappingList = new ArrayList();
        this.tableMappingDetailsPendingList = new ArrayList();
        this.tableMappingDeassignAssignList = new ArrayList();
        
        this.mapList = new ArrayList();
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();
        this.connectedSource = false;
        if (sourceDataStore != null && sourceDataStore.isConnected())
        {
            this.connectedSource = true;
        }

        this.connectedTarget = false;
        if (targetDataStore != null && targetDataStore.isConnected())
        {
            this.connectedTarget = true;
        }
    }

    /**
     * Entry point of the import. It reads the imported mappings from the "tableMappingList"
     * property, keeps those that need a detail update, and starts the first phase. With no
     * imported mapping, no kept mapping, or neither data store connected, it finishes at once with
     * success.
     */
    public void mappingDetailsImportStart()
    {
        PropertyMap[] tableMappings =
                (PropertyMap[]) this.subscriptionProperties.get (
                        "tableMappingList");
        if (tableMappings.length > 0)
        {
            // Registered before any request is enqueued, so notifications caused by this import
            // reach modelChanged; cleanup unregisters it.
            ModelRoot.getInstance().registerNotification(this);
            
            ArrayList tableMappingMapList = new ArrayList();
            /*
             * filter out the table mappings for the detail update:
             * skip mappings of assignment type 1 that are not XML assigned
             */
            for (int i = 0; i < tableMappings.length; i++)
            {
                // Wraps the raw property map in a TableMapping bound to the subscription. This
                // object becomes the request object, so replies carry it back to requestCompleted.
                TableMapping tableMapping =
                        new TableMapping (subscription, tableMappings[i]);
                int assignType = tableMapping.getAssignmentType();
                if (assignType == ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED &&
                	!tableMapping.isXmlAssigned())
                {
                    continue;
                }

                this.tableMappingList.add (tableMapping);
                // Computed now, with connectedSource already fixed, so it equals what
                // findMappingDetailsStatus rebuilds later for the same mapping.
                String tableMappingIdentifier = formatTableMappingIdentifier(tableMapping);
                this.mapList.add(new MappingDetailsStatus (tableMappingIdentifier));
                tableMappingMapList.add (tableMappings[i]);
            }

            // convert the arraylist to array
            tableMappingMaps = new PropertyMap[tableMappingMapList.size()];
            // tableMappingMaps ends up index-aligned with tableMappingList and mapList, because
            // all three were appended in the same pass.
            for (int i = 0; i < tableMappingMaps.length; i++)
            {
                tableMappingMaps[i] = (PropertyMap) tableMappingMapList.get(i);
            }

            boolean isProcessing = false;

            // With both sides connected, only the source phase starts here; target columns follow
            // after the describe and reload. With neither side connected, isProcessing stays
            // false.
            if (connectedSource)
            {
                isProcessing = mappingDetailsImportSetSourceColumns();
            }
            else if (connectedTarget)
            {
                isProcessing = mappingDetailsImportSetTargetColumns();
            }

            if (isProcessing == false)
            {
                // Nothing was enqueued, so no reply will ever arrive. The import must finish here,
                // or the caller would never get the completion notification.
                done(true, null);
            }
        }
        else
        {
            //no table mappings to import
            done(true, null);
        }
    }

    /**
     * Sends the next batch of source-side requests, starting at requestsSent, and returns whether
     * any mapping was left to send. Each mapping gets one source column request and, when its
     * import data lists members, a member selection and a replication method request.
     * requestCompleted calls this again once the source column replies of the batch are all in.
     */
    private boolean mappingDetailsImportSetSourceColumns()
    {
        // Evaluated before requestsSent moves. With 120 maps and requestsSent at 100 it is true;
        // with requestsSent at 120 it is false, and the loop below runs zero times.
        boolean isProcessing =
                tableMappingMaps.length > 0 &&
                requestsSent < tableMappingMaps.length;

        /*
         * send at most BATCH_SIZE requests; the next batch is sent once all requests of the current batch have completed.
         */

        int finish;
        // Example: 250 maps with requestsSent at 200 leave 50, which is not above BATCH_SIZE, so
        // finish is 250.
        if (tableMappingMaps.length - requestsSent > BATCH_SIZE)
        {
            finish = requestsSent + BATCH_SIZE;
        }
        else
        {
            finish = tableMappingMaps.length;
        }

        // Only source column replies decrement this in the source phase, so it equals the number
        // of source column requests the loop below sends.
        remainingInCurrentBatch = finish - requestsSent;
        for (int i = requestsSent; i < finish; i++)
        {
            TableMapping tableMapping =
                    (TableMapping) tableMappingList.get(i);
            PropertyMap tableMappingProperties = tableMappingMaps[i];
            IEUtil.traceImportInfo (Messages.TRACE_IMPORT_SET_SOURCE_COLUMN,
                                    new String[]{tableMapping.toString()});    
            
            // The subscription's own mapping is looked up by the imported source database, user
            // and table. setSourceColumns uses it to drop imported columns the subscription does
            // not have.
            String sourceDatabase = tableMapping.getSourceDatabase();
            String sourceUser = tableMapping.getSourceUserName();
            String sourceTable = tableMapping.getSourceTableName();

            // table mapping from subscription, which contains current source column & target column mapping list.
            TableMapping mapping = this.subscription.getTableMapping
            (sourceDatabase, sourceUser, sourceTable);

            // set the source columns
            setSourceColumns(tableMappingProperties, tableMapping, mapping);

            // get the member selection properties
            PropertyMap[] memberSelectionMaps =
                    (PropertyMap[]) tableMappingProperties.get
                            ("memberSelectionList");

            // the number of member should be greater than 0
            if (memberSelectionMaps.length > 0)
            {
                IEUtil.traceImportInfo (Messages.TRACE_IMPORT_SET_MEMBERS,
                                        new String[]{tableMapping.toString()});       
                
                //set members
                setSelectedMembers(tableMappingProperties, tableMapping);
            }
            else
            {
                //no members to set, mark the members as set
                MappingDetailsStatus mappingStatus = this.findMappingDetailsStatus(tableMapping);
                // No member request is sent, so the member flag is set here. Otherwise
                // isColumnsUpdateDone(true) would wait for a replication method reply that never
                // comes.
                mappingStatus.isMemberSet = true;
            }
        }

        // Advanced for the whole batch at once. Later replies compare it with the mapList size to
        // decide whether another batch is due.
        requestsSent = finish;

        return isProcessing;
    }

    /**
     * Returns true when at least one target column request was enqueued, in this batch or, when
     * this batch sends none, in a later one. It also returns true when an error ends the import
     * during the call, so callers do not call done() again. After finishedTargetMapping is set,
     * later calls send nothing and return false.
     */
    private boolean mappingDetailsImportSetTargetColumns()
    {
        boolean isProcessing = false;

        if (tableMappingMaps.length > 0 && !finishedTargetMapping)
        {
            PropertyMap properties = null;
            /*
             * send at most BATCH_SIZE requests; the next batch is sent once all requests of the current batch have completed.
             */

            int finish;
            if (tableMappingMaps.length - requestsSent > BATCH_SIZE)
            {
                finish = requestsSent + BATCH_SIZE;
            }
            else
            {
                finish = tableMappingMaps.length;
            }

            // Starts at the batch size and is lowered for each mapping that gets no request, so it
            // ends equal to the number of target requests actually sent.
            remainingInCurrentBatch = finish - requestsSent;
            for (int i = requestsSent; i < finish; i++)
            {
                TableMapping tableMapping =
                        (TableMapping) tableMappingList.get(i);
                //skip not-mapped objects
                if (tableMapping.getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_UNKNOWN)
                {
                    //set a place holder for not assigned objects;
                    MappingDetailsStatus status = this.findMappingDetailsStatus
                    (tableMapping);
                    // The mapping counts as done on the target side with no request sent, and the
                    // decrement keeps the batch count matched to the replies still expected.
                    status.isTargetSet = true;
                    remainingInCurrentBatch--;
                    continue;
                }
                
                //new properties for the 'set target column mapping' request
                properties = new PropertyMap();
                PropertyMap tableMappingProperties = tableMappingMaps[i];
                IEUtil.traceImportInfo (
                        Messages.TRACE_IMPORT_SET_TARGET_COLUMN,
                        new String[]{tableMapping.toString()});                
                
                // A missing or empty imported target table name marks the mapping as having no
                // table assignment; setTargetColumns then also flags it as XML assigned.
                String targetTableName =
                        tableMappingProperties.getString("targetTableName");
                boolean hasAssignment = false;
                if (targetTableName != null && targetTableName.length() > 0)
                {
                      hasAssignment = true;
                }

                // noAssign is true only when no target table name was imported.
                properties.put("noAssign", ! hasAssignment);
                String handle =
                        subscription.getTargetDataStore().getDataStoreHandle();
                properties.put("dataStoreHandle", handle);

                String publishedDatabase="";
                // Database names take part in the lookups only when the imported sourceObjectLevel
                // is above 2. Otherwise both the published and the source database are passed as
                // empty strings.
                int sourceObjectLevel = 
                       this.subscriptionProperties.getInt("sourceObjectLevel");
                if(sourceObjectLevel > 2)
                {          	    
                    publishedDatabase= tableMapping.getPublishedDatabase();
                }
                String publishedUser = tableMapping.getPublishedUserName();
                String publishedTable = tableMapping.getPublishedTableName();
                
                // If the mapping is not found by the published info and the connection status is not 2,
                // look it up by the source info instead.
                TableMapping mapping =
                        subscription.getTableMappingByPublishedInfo(publishedDatabase,
                                                                    publishedUser,
                                                                    publishedTable);
                // The fallback lookup by source names is skipped when the connection status is 2,
                // and a mapping not found by published names then gets no request.
                int connectionStatus = subscription.getConnectionStatus();
                if(mapping == null && connectionStatus != 2)
                {
                	String sourceDatabase = "";
                	if(sourceObjectLevel > 2)
                	{
                		sourceDatabase= tableMapping.getSourceDatabase();
                	}
                	
                	String sourceUser = tableMapping.getSourceUserName();
                    String sourceTable = tableMapping.getSourceTableName();
                    
                    // table mapping from subscription, which contains current source column & target column mapping list.
                    mapping = subscription.getTableMapping(sourceDatabase, sourceUser, sourceTable);
                }
                
                // The published names in the import map are replaced with the subscription's
                // before setTargetColumns copies the import map's properties into the request.
                if(mapping != null)
                {                   
                    isProcessing = true;
                    publishedDatabase= mapping.getPublishedDatabase();
                    publishedUser = mapping.getPublishedUserName();
                    publishedTable = mapping.getPublishedTableName();
                    
                    // take the published info from the subscription's mapping
                    tableMappingProperties.put("publishedDatabase", publishedDatabase);
                    tableMappingProperties.put("publishedUser", publishedUser);
                    tableMappingProperties.put("publishedTableName", publishedTable);

                    setTargetColumns(properties, tableMappingProperties,
                                     tableMapping, mapping);
                    // Leaves the loop at once, so no further requests are enqueued and
                    // requestsSent is not advanced.
                    if (hasError)
                    {
                        return true;
                    }
                }
                else
                {
                    MappingDetailsStatus status = this.findMappingDetailsStatus
                    (tableMapping);
                    // No subscription mapping matches, so nothing is sent and the mapping is
                    // marked done on the target side.
                    status.isTargetSet = true;
                    remainingInCurrentBatch--;
                }
            }

            requestsSent = finish;
            // a batch without any request moves straight on to the next batch
            if (!isProcessing && requestsSent < tableMappingMaps.length)
            {
                // Recursion covers a batch in which every mapping was skipped, since no reply
                // would arrive to start the next one. Each call advances requestsSent, so the
                // recursion stops at the end of the maps.
                isProcessing = mappingDetailsImportSetTargetColumns();
            }
        }
        return isProcessing;
    }

    /**
     * Builds and enqueues one REQUEST_SET_MAPPING_SOURCE_COLUMNS request for an imported mapping,
     * with the reply routed to this handler. Imported source columns the subscription's mapping
     * lacks are dropped, while derived columns are always kept and are also sent as a list of
     * their own.
     */
    private void setSourceColumns(PropertyMap tableMappingProperties,
    							  TableMapping mapping,
    							  TableMapping mappingFromSubscription)
    {
        PropertyMap msgProperties = new PropertyMap();
        
        String handle =
                this.subscription.getSourceDataStore().getDataStoreHandle();
        msgProperties.put("dataStoreHandle", handle);

        //subscription IE properties, c.f. IEConstants for detail
        for (int j = 0; j < IEConstants.SUBSCRIPTION_IE_PROPERTIES.length; j=j +
             2)
        {
            // The IE property arrays are read in steps of two, and only the even entries are used
            // as keys. Each key's value here comes from the subscription's import properties.
            String key = IEConstants.SUBSCRIPTION_IE_PROPERTIES[j];
            msgProperties.put(key, subscriptionProperties.get(key));
        }

        //table mapping IE properties, c.f. IEConstants for detail
        for (int j = 0; j < IEConstants.TABLEMAPPING_IE_PROPERTIES.length; j=j +
             2)
        {
            // Same key scheme, with the values taken from this mapping's import map.
            String key = IEConstants.TABLEMAPPING_IE_PROPERTIES[j];
            msgProperties.put(key, tableMappingProperties.get(key));
        }

        //other source column properties
        String key = "sourceColumnList";
        PropertyMap[] sourceColList =
                (PropertyMap[]) tableMappingProperties.get(key);
        ArrayList existingSourceColumns = new ArrayList();
        // Keeps the imported columns that the subscription's mapping knows by name, in import
        // order.
        for (int i = 0; i < sourceColList.length; i++)
        {
            String sourceColumnName = (String)sourceColList[i].get("columnName");
            //filter out no existing source columns and record them.
            if (mappingFromSubscription.getSourceColumn(sourceColumnName) != null)
            {
                existingSourceColumns.add(sourceColList[i]);
            }
        }
        
        ArrayList derivedColumnList = new ArrayList();
        
        //collect the derived columns
        for (int j=0; j <sourceColList.length; j++)
        {
            // Every source column entry needs a "derived" value, which is compared with "true"
            // ignoring case.
            if (((String)sourceColList[j].get("derived")).equalsIgnoreCase("true"))
            {
                derivedColumnList.add(sourceColList[j]);
            }
        }
        
        //build up the existing/derived list
        int numSourceColumns = existingSourceColumns.size();
        int numDerivedColumns = derivedColumnList.size();
        // The combined list holds the kept columns first, then every derived column. Example: with
        // A, B and C not derived, D derived, and the subscription having A and C, this gives [A,
        // C, D], and the derived list is [D].
        PropertyMap[] existingSourceColList = new PropertyMap[numSourceColumns + numDerivedColumns];
        
        for (int i=0; i<numSourceColumns; i++)
        {
            existingSourceColList[i] = (PropertyMap)existingSourceColumns.get(i);
        }
        
        for (int i=0; i<numDerivedColumns; i++)
        {
            existingSourceColList[numSourceColumns + i] = (PropertyMap)derivedColumnList.get(i);
        }
        
        
        //the derived columns as a separate list
        key = "derivedColumnList";
        int numDerived = derivedColumnList.size();
        PropertyMap[] derivedColProperties = new PropertyMap[numDerived];
        for (int j=0; j<numDerived; j++)
        {
            derivedColProperties[j] = (PropertyMap)derivedColumnList.get(j);
        }
        msgProperties.put(key, derivedColProperties);
        
        
        //the rest of the columns
        key = "sourceColumnList";
        msgProperties.put(key, existingSourceColList);

        //set updated source MBCS encoding properties.
        key = "sourceEncodingMBCS65";
        // Encodings are sent only when the import flag is set. The entries are packed and skip
        // derived columns, so the example above yields two entries, for A and C; the count comes
        // first to size the array.
        boolean sourceMBCSEncoding65 = tableMappingProperties.getBoolean(key);
        if(sourceMBCSEncoding65)
        {
            //Calculate real column number, exclude derived columns.
            int numCol = 0;
            for(int i = 0; i < existingSourceColList.length; i++)
            {
                if(!(( String ) existingSourceColList[i].get("derived")).equalsIgnoreCase("true"))
                {
                   numCol++;
                }
            }
            PropertyMap [ ] encodingsMap = new PropertyMap [numCol];
            int n = 0;
            for (int i=0; i < existingSourceColList.length; i++) 
            {
                if(!(( String) existingSourceColList[i].get("derived")).equalsIgnoreCase("true"))
                {
                    encodingsMap[n] = new PropertyMap ();
                    encodingsMap[n].put("sourceColumnName", existingSourceColList[i].get("columnName"));
                    encodingsMap[n].put("mbcsEncodingType", existingSourceColList[i].get("mbcsEncodingType"));
                    encodingsMap[n].put("mbcsEncodingDatabase", existingSourceColList[i].get("mbcsEncodingDatabase"));
                    encodingsMap[n].put("mbcsEncodingOverried", existingSourceColList[i].get("mbcsEncodingOverried"));
                    n++;
                }
            }
            msgProperties.put("sourceEncodingsList", encodingsMap);
        }

        IEUtil.traceImportInfo (Messages.TRACE_IMPORT_MAPPING_SOURCE_COLUMNS,
                                new String[]{mapping.toString()});    
        
        Request request = null;
    
        // The request object is the imported TableMapping, which requestCompleted uses to find the
        // status record.
        request = new Request ("REQUEST_SET_MAPPING_SOURCE_COLUMNS",
                               msgProperties, mapping, this);
        if (Trace.isTraceEnabled())
        {
            Trace.traceInfo (">> " + request);
        }
        ModelRoot.getInstance().getMessageBroker().enqueue(request);
    }

    /**
     * @param tableMappingProperties   table mapping  properies
     * @param mapping                  table mapping with details.
     * 
     */
    private void setSelectedMembers(PropertyMap tableMappingProperties, TableMapping mapping)
    {
        // Enqueues two requests for the same mapping: the member selection list, then the
        // replication method settings. Only the replication method reply sets isMemberSet. The
        // member selection reply sets no flag, but a failure on it still ends the import in
        // requestCompleted.
        PropertyMap msgProperties = new PropertyMap();
        String handle =
                subscription.getSourceDataStore().getDataStoreHandle();
        msgProperties.put("dataStoreHandle", handle);
        String key = "mappingSourceHandle";
        // mappingSourceHandle receives the same source data store handle as dataStoreHandle.
        msgProperties.put(key,
                          subscription.getSourceDataStore().
                          getDataStoreHandle());
        key = "name";
        msgProperties.put(key, subscription.getName());
        key = "sourceUser";
        msgProperties.put(key, mapping.getSourceUserName());
        key = "sourceTableName";
        msgProperties.put(key, mapping.getSourceTableName());
        key = "memberSelectionList";
        msgProperties.put(key, tableMappingProperties.get(key));

        Request request = new Request("REQUEST_SET_MEMBER_SELECTION",	
        		msgProperties, mapping, this);
        
        if (Trace.isTraceEnabled())
        {
            Trace.traceInfo (">> " + request);
        }
        ModelRoot.getInstance().getMessageBroker().enqueue(request);
        
        //set recursive, journal path/name, rrn update and capture method
        PropertyMap properties = new PropertyMap();

        properties.put("dataStoreHandle",
                       subscription.getSourceDataStore().getDataStoreHandle());
        properties.put("name", subscription.getName());
        properties.put("sourceDatabase", mapping.getSourceDatabase());
        properties.put("sourceUser", mapping.getSourceUserName());
        properties.put("sourceTableName", mapping.getSourceTableName());
        
        //from existing properties
        int method = mapping.getReplicationMethod();
        boolean recursionPrevention = mapping.isRecursivePrevention();
        boolean rrnUpdate = mapping.isRelativeRecordNumberUpdate();
        properties.put("journalPath", mapping.getJournalPath());
        properties.put("journalName", mapping.getJournalName());
        properties.put("replicationMethod", new Integer(method));
        properties.put("recursivePrevention", recursionPrevention);
        properties.put("rrnUpdate", rrnUpdate);
        // The import's memberSelection value goes with this request, separate from the
        // memberSelectionList sent in the first one.
        key = "memberSelection";
        properties.put(key, tableMappingProperties.get(key));
        
        request = new Request("REQUEST_SET_REPLICATION_METHOD", properties,
                              mapping, this);
        
        if (Trace.isTraceEnabled())
        {
            Trace.traceInfo (">> " + request);
        }
        ModelRoot.getInstance().getMessageBroker().enqueue(request);        
    }

    /**
     * Completes the request map built by the caller, which already holds noAssign and the target
     * handle, and enqueues one REQUEST_SET_MAPPING_TARGET_COLUMNS request. If any imported column
     * mapping names a target column the subscription's mapping lacks, it ends the import through
     * handleError and sends nothing.
     */
    private void setTargetColumns(PropertyMap msgProperties,
                                  PropertyMap tableMappingProperties,
                                  TableMapping mapping,
                                  TableMapping mappingFromSubscription)
    {

        for (int j = 0; j < IEConstants.SUBSCRIPTION_IE_PROPERTIES.length; j=j +
             2)
        {
            String key = IEConstants.SUBSCRIPTION_IE_PROPERTIES[j];
            msgProperties.put(key, subscriptionProperties.get(key));
        }

        for (int j = 0; j < IEConstants.TABLEMAPPING_IE_PROPERTIES.length; j=j +
             2)
        {
            String key = IEConstants.TABLEMAPPING_IE_PROPERTIES[j];
            msgProperties.put(key, tableMappingProperties.get(key));
        }

        //suggestion key property
        String key = "suggestedKeyList";
        msgProperties.put(key, tableMappingProperties.get(key));

        // set the translation value map
        PropertyMap[] fromTargetColList = (PropertyMap[])tableMappingProperties.get("targetColumnList");

        // get the columnMappingList from the tableMappingProperties
        PropertyMap[] toList = (PropertyMap[]) tableMappingProperties.get("columnMappingList");

    	// loop through the target column list for the translation value property
    	for(int i = 0; i < fromTargetColList.length; i++)
        {
            // fromTargetColList holds the imported target column descriptions and toList the
            // imported column mappings. A column's translation values move only if the
            // subscription has the column and some column mapping names it, ignoring case.
            String targetColumnName = (String)fromTargetColList[i].get("columnName");
            // only set translation value if the column exists in subscription and has been assigned.
            if(mappingFromSubscription.getTargetColumn(targetColumnName) != null &&
               isTargetColumnInColumnMappingPropertyList(toList, targetColumnName))
            {
                // get the translation value list from the target column
                PropertyMap[] fromProp = (PropertyMap []) fromTargetColList[i].get("translationValueList");

                // Copied onto the first column mapping whose target column name matches ignoring
                // case. The import's column mapping maps are changed in place, and those same maps
                // are the ones sent below as columnMappingList.
                if(fromProp != null)
                {
                    for(int k = 0; k < toList.length; k++)
                    {
                        String targetTableName = toList[k].getString("targetColumnName");
                        if(targetTableName != null &&
                           targetTableName.equalsIgnoreCase(targetColumnName))
                        {
                            toList[k].put("translationValueList", fromProp);
                            break;
                        }
                    }
                }
            }
        }
        
        String targetTableName = tableMappingProperties.getString("targetTableName");
        //set XML target for imported table mapping
        if (targetTableName == null || targetTableName.length() == 0)
        {
            // With no imported target table name, the request carries isAssignedXml as a Boolean
            // and dataStoreTSES as the string "true".
            msgProperties.put("isAssignedXml", new Boolean(true));
            msgProperties.put("dataStoreTSES", "true");
        }

        // only set the target column mapping if that column exists in the declared
        // table mapping
        key = "columnMappingList";
        PropertyMap[] targetColList =
                (PropertyMap[]) tableMappingProperties.get(key);

        ArrayList existingTargetColumns = new ArrayList();

        // Each column mapping must name a target column the subscription's mapping has. The first
        // one that does not ends the import, so the array sent below always holds every entry, in
        // import order.
        for (int i = 0; i < targetColList.length; i++)
        {
            String targetColumnName =
                    (String)targetColList[i].get("targetColumnName");

           // only set the column mapping if the column exists in the table mapping
            if (mappingFromSubscription.getTargetColumn(targetColumnName)
                != null)
            {               
                existingTargetColumns.add(targetColList[i]);
            }
            else
            {
                //string array required
                String [ ] error = new String[1];
                error[0] = MessageFormat.format(Messages.IMPORT_SUBSCRIPTION_JOB_TARGET_COLUMN_MISSING, new Object[] {targetColumnName, mapping.getFullTargetTableName()});
                // handleError sets hasError and calls done(), so the calling loop sees hasError
                // and stops sending further mappings.
                handleError(error);
                return;
            }
        }

        PropertyMap[] existingTargetColList =
                new PropertyMap[existingTargetColumns.size()];
        for (int i = 0; i < existingTargetColList.length; i++)
        {
            existingTargetColList[i] =
                    (PropertyMap) existingTargetColumns.get(i);
        }

        msgProperties.put(key, existingTargetColList);

        /*
         * Get cd columns properties from the import file for the
         * columns that exist in the table mapping.
         */
        PropertyMap[] cdPropertyMaps =
                new PropertyMap[fromTargetColList.length];
        // The array is index-aligned with the import's targetColumnList, and entries for columns
        // the subscription lacks stay null. Example: three columns with the middle one missing
        // give [map, null, map].
        for (int i = 0; i < fromTargetColList.length; i++)
        {
            String targetColumnName =
                    (String)fromTargetColList[i].get("columnName");
            if(mappingFromSubscription.getTargetColumn(targetColumnName) != null)
            {
                cdPropertyMaps[i] = new PropertyMap();

                for (int m = 0; m < IEConstants.MAPPING_CD_COLUMN_IE_PROPERTIES.length; m=
                     m + 2)
                {
                    String keyName =
                            IEConstants.MAPPING_CD_COLUMN_IE_PROPERTIES[m];
                    cdPropertyMaps[i].put(keyName,
                                          fromTargetColList[i].get(keyName));
                }
            }
        }

        key = "cdColumnList";
        msgProperties.put(key, cdPropertyMaps);

        //get source column list
        key = "sourceColumnList";
        msgProperties.put(key, tableMappingProperties.get(key));

        /*
         * get user exit properties from import file.
         */
        PropertyMap[] userExitPropertiesArray =
                (PropertyMap[]) tableMappingProperties.get("userExitList");
        // Only the first user exit entry is read; a missing or empty list adds no user exit keys
        // at all.
        if (userExitPropertiesArray != null && userExitPropertiesArray.length > 0)
        {
            PropertyMap userExitProperties = userExitPropertiesArray[0];
            key = "userExitFunctionType";
            msgProperties.put(key, userExitProperties.get(key));
            key = "userExitFunctionPath";
            msgProperties.put(key, userExitProperties.get(key));
            key = "userExitFunctionsEntryPointList";
            msgProperties.put(key, userExitProperties.get(key));
            key = "userExitRetrieveCurrentValue";
            String strValue = (String) userExitProperties.get(key);
            // Flag-like strings become Integers through DmUtilities.boolean2int before sending.
            // The other user exit values pass through unchanged.
            int intValue = DmUtilities.boolean2int(strValue);
            msgProperties.put(key, new Integer(intValue));
            key = "userExitUpdateTableImage";
            msgProperties.put(key, userExitProperties.get(key));
            key = "userExitKeyTableImage";
            msgProperties.put(key, userExitProperties.get(key));
            key = "userExitJournalTableImage";
            msgProperties.put(key, userExitProperties.get(key));

            key = "userExitBeforeTableImage";
            msgProperties.put(key, userExitProperties.get(key));

            key = "userExitLogChangedInsert";
            strValue = (String) userExitProperties.get(key);
            intValue = DmUtilities.boolean2int(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitLogChangedUpdate";
            strValue = (String) userExitProperties.get(key);
            intValue = DmUtilities.boolean2int(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitLogChangedDelete";
            strValue = (String) userExitProperties.get(key);
            intValue = DmUtilities.boolean2int(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitStandardClear";
            strValue = (String) userExitProperties.get(key);
            // The four standard operation values are converted by MappingDetailsOperationUtil,
            // with one method per operation kind.
            intValue = MappingDetailsOperationUtil.getInstance().
                       getClearOperationValue(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitStandardDelete";
            strValue = (String) userExitProperties.get(key);
            intValue = MappingDetailsOperationUtil.getInstance().
                       getDeleteOperationValue(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitStandardInsert";
            strValue = (String) userExitProperties.get(key);
            intValue = MappingDetailsOperationUtil.getInstance().
                       getInsertOperationValue(strValue);
            msgProperties.put(key, new Integer(intValue));

            key = "userExitStandardUpdate";
            strValue = (String) userExitProperties.get(key);
            intValue = MappingDetailsOperationUtil.getInstance().
                    getUpdateOperationValue(strValue);
            msgProperties.put(key, new Integer(intValue));
        }

        /*
         * set truncate/refresh SQL statements
         */
        key = "truncateRefreshSQLStatements";
        PropertyMap[] truncateRefreshSqlStatements =
                (PropertyMap[]) tableMappingProperties.get(key);

        // A warning is raised only when the import has at least one non-empty statement and the
        // subscription's mapping does not have truncate/refresh SQL enabled. The statements are
        // sent either way.
        if (truncateRefreshSqlStatements.length > 0 &&
            !mappingFromSubscription.isEnableTruncateRefreshSQL())
        {
            boolean hasSQLStatement = false;
            for (int i = 0; i < truncateRefreshSqlStatements.length; i++)
            {
                PropertyMap map = truncateRefreshSqlStatements[i];
                String sqlStatement =
                        map.getString("userExitSQLStatement");
                if (sqlStatement != null && sqlStatement.length() >
                    0)
                {
                    hasSQLStatement = true;
                    break;
                }
            }

            // Without a progress indicator the warning is dropped.
            if (hasSQLStatement && progressIndicator != null)
            {
                String message =
                        MessageFormat.format(Messages.
                                             UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_ADDITIONAL_SQL_WARNING,
                                             new Object[] {mapping.getFullTargetTableName()});
                progressIndicator.reportWarning(message);
            }
        }

        msgProperties.put(key, truncateRefreshSqlStatements);

        key = "memberIdentifiers";
        msgProperties.put(key, tableMappingProperties.get(key));

        key = "SCKeyList";
        msgProperties.put(key, tableMappingProperties.get(key));
        
        key = "memberList";
        msgProperties.put(key, tableMappingProperties.get(key));
        
        //Set updated Target MBCS encoding properties.
        key = "targetEncodingMBCS65";
        // Unlike the source side, this array keeps the positions of targetColumnList, with null
        // wherever the subscription lacks the column.
        boolean targetMBCSEncoding65 = tableMappingProperties.getBoolean(key);
        if(targetMBCSEncoding65)
        {
            PropertyMap [ ] encodingsMap = new PropertyMap [fromTargetColList.length];
            for (int i=0; i < fromTargetColList.length; i++) 
            {
                String targetColumnName = (String)fromTargetColList[i].get("columnName");
                // only set the encoding if that column exists in the table mapping
                if(mappingFromSubscription.getTargetColumn(targetColumnName) != null)
                {
	                encodingsMap[i] = new PropertyMap ();
	                encodingsMap[i].put("targetColumnName", fromTargetColList[i].get("columnName"));
	                encodingsMap[i].put("mbcsEncodingType", fromTargetColList[i].get("mbcsEncodingType"));
	                encodingsMap[i].put("mbcsEncodingDatabase", fromTargetColList[i].get("mbcsEncodingDatabase"));
	                encodingsMap[i].put("mbcsEncodingOverried", fromTargetColList[i].get("mbcsEncodingOverried"));
                }
            }
            msgProperties.put("targetEncodingsList", encodingsMap);
        }

        // only when the import contains structure change settings
        key = "structureChanges";
        // Structure change keys are added only when the import has them. availabilityFlag comes
        // from the subscription's own properties, not from the import.
        if (tableMappingProperties.containsKey(key))
        {
        // get availability flag value
        byte supportAvailability =
            this.subscription.getProperties().getByte("availabilityFlag");
        // put flag on properties object
        msgProperties.put("availabilityFlag", new Byte(supportAvailability));
        msgProperties.put("structureChanges",
                          tableMappingProperties.get("structureChanges"));
        msgProperties.put("onStructureChangeError",
                          tableMappingProperties.get("onStructureChangeError"));
        
        msgProperties.put("onDMLChangeError",
                          tableMappingProperties.get("onDMLChangeError"));
        
        }
        
        // The kafka key column list
        key = "kafkaKeyColumnList";
        // When the import has no Kafka key list, the key stays absent from the request.
        if (tableMappingProperties.containsKey(key))
        	msgProperties.put(key, tableMappingProperties.get(key));
        

        /*
         * fire request to messageBroker
         */
        Request request = null;
        
        // The request object is the imported TableMapping, matching the status record that
        // requestCompleted looks up.
        request = new Request("REQUEST_SET_MAPPING_TARGET_COLUMNS",
                              msgProperties, mapping, this);
        IEUtil.traceImportInfo (Messages.TRACE_IMPORT_MAPPING_TARGET_COLUMNS,
                                new String[]{mapping.toString()});          
        
        if (Trace.isTraceEnabled())
        {
            Trace.traceInfo (">> " + request);
        }
        ModelRoot.getInstance().getMessageBroker().enqueue(request);
    }

    /**
     * Reply callback for all four request kinds. It ignores replies once an error has ended the
     * import, replies for other objects, and replies for mappings without a status record; a
     * failed reply ends the import. On success it updates the mapping's flags, sends the next
     * batch when the current one is answered, and after every reply checks whether the describe or
     * the final reload is due.
     */
    public void requestCompleted(Request request, PropertyMap results)
    {
    	if(hasError) return;
        String requestType = request.getRequestType();
        if (!(request.getRequestObject() instanceof TableMapping))
        {
            return;
        }
        // find the table mapping from the request
        TableMapping theMapping = (TableMapping) request.getRequestObject();
        MappingDetailsStatus mappingStatus =
                findMappingDetailsStatus(theMapping);
        
        if (mappingStatus == null)
        {
        	return;
        }

        if(!results.isSuccess())
        {
        	// The failure text becomes the RESULT_INFO of the failed completion notification.
        	String [ ] info = (String [ ])results.get ("RESULT_INFO");
            handleError(info);
            return;
        }
        else
        {
            /*
             * Case request: MAPPING_SOURCE_COLUMNS
             */
            if (requestType == "REQUEST_SET_MAPPING_SOURCE_COLUMNS")
            {
                mappingStatus.isSourceSet = true;
                if (progressIndicator != null)
                {
                    // Set Columns for table 'table1'
                    String message = MessageFormat.format(                                   
                                    Messages.UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_SOURCE_COLUMNS_SET,
                                    new Object[] {
                                    theMapping.getFullSourceTableName()});
                    progressIndicator.reportProgress(message);
                }

                // When the batch is answered and maps remain, the next source batch goes out.
                // Example: with 250 maps, the first batch ends with requestsSent at 100, which is
                // below 250, so mappings 100 to 199 are sent.
                remainingInCurrentBatch--;
                if (remainingInCurrentBatch == 0 &&
                    requestsSent < this.mapList.size())
                {
                    mappingDetailsImportSetSourceColumns();
                }
                else if (remainingInCurrentBatch == 0 &&
                         requestsSent == this.mapList.size())
                {
                    remainingInCurrentBatch = 0;
                    // After the last source batch both counters return to 0, so the later call to
                    // mappingDetailsImportSetTargetColumns starts at the first mapping.
                    requestsSent = 0;
                }
            }

            /*
             * Case request: MAPPING_TARGET_COLUMNS
             */
            if (requestType == "REQUEST_SET_MAPPING_TARGET_COLUMNS")
            {
                mappingStatus.isTargetSet = true;

                if (progressIndicator != null)
                {
                    // Set Columns for table 'table1'
                    String message = null;
                    // DataStage mappings and Kafka targets get fixed texts; all other mappings get
                    // a text naming the full target table.
                    if(theMapping.isDataStageMapping())
                    	message = Messages.UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET_SIMPLE;    
                    else if (theMapping.getSubscription().isKafkaTarget())
                    	message = Messages.UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET_KAFKA;
                    else 
                    	 message = MessageFormat.format(                                   
                    			Messages.UPDATE_MAPPING_DETAILS_HANDLER_MAPPING_TARGET_COLUMNS_SET,
                                    new Object[] {
                                             theMapping.getFullTargetTableName()});
                    progressIndicator.reportProgress(message);
                }
                remainingInCurrentBatch--;
                if (remainingInCurrentBatch == 0 &&
                    requestsSent < this.mapList.size())
                {
                    // Sends the next target batch. If that hits a missing column, done() has
                    // already run, and the method returns before any further checks.
                    mappingDetailsImportSetTargetColumns();
                    if (hasError)
                    {
                        return;
                    }
                }
                else if (remainingInCurrentBatch == 0 &&
                         requestsSent == this.mapList.size())
                {
                    remainingInCurrentBatch = 0;
                    requestsSent = 0;
                }
            }

            /*
             * Case request: MEMBER_SELECTION
             */
            if(requestType == "REQUEST_SET_MEMBER_SELECTION")
            {
            	if(!results.isSuccess())
            	{
            		handleError(new String [ ] {results.getString("RESULT_INFO")});
            	}
            }
            
            if (requestType == "REQUEST_SET_REPLICATION_METHOD")
            {
                if(!results.isSuccess())
                {
                	handleError(new String [ ] {results.getString("RESULT_INFO")});
                }
                else
                {
                    // Only a successful replication method reply marks the members as set.
                    mappingStatus.isMemberSet = true;
                }
            }
            
            // Rechecked after every reply of any kind, because the last needed flag can come from
            // either a source column reply or a replication method reply.
            boolean isSourceDone = isColumnsUpdateDone(true);

            /*
             * trigger describe
             */
            if (isSourceDone && describeDone == false && connectedSource)
            {
                if (progressIndicator != null)
                {
                    progressIndicator.reportProgress(
                           Messages.UPDATE_MAPPING_DETAILS_HANDLER_DESCRIBE_COMPLETED);
                }

                IEUtil.traceImportInfo (Messages.TRACE_IMPORT_SET_SOURCE_COLUMNS_DESCRIBE,
                                        null);                
                // The describe starts once all source and member flags are set. Its
                // NOTIFY_DESCRIBE_COMPLETED, handled in modelChanged, sets describeDone and moves
                // the import on.
                ModelRoot.getInstance().getModelBuilder().doDescribe(
                        this.subscription);
            }

            // With the source connected, the target side also waits for the describe; without it,
            // only the target flags count. isColumnsUpdateDone(false) is true at once when the
            // target is not connected.
            boolean isTargetDone = isColumnsUpdateDone(false) &&
                                   (describeDone || !connectedSource);

            /*
             * get table mappings
             */
            if (isTargetDone ==true)
            {

                DataStore sourceDataStore = subscription.getSourceDataStore();

                DataStore targetDataStore = subscription.getTargetDataStore();

                int numMapping = tableMappingList.size();
             
                boolean getSource = (sourceDataStore != null &&
                                     connectedSource);
                boolean getTarget = (targetDataStore != null &&
                                     connectedTarget);
                
                // For each kept mapping, the source column list is set back to UNINITIALIZED only
                // when the source is connected. The target column list is reset only when the
                // target is connected and the mapping has a target table name.
                for (int j = 0; j < numMapping; j++)
                {
                    TableMapping tableMapping =
                            (TableMapping) tableMappingList.get(j);
                    if (getSource)
                    {
                        tableMapping.getSourceColumnList().setState(ModelObject.UNINITIALIZED);
                    }

                    if (getTarget)
                    {
                        // only reload target columns if the target actually exists
                        if (tableMapping.getTargetTableName() != null)
                        {
                            tableMapping.getTargetColumnList().setState(ModelObject.UNINITIALIZED);
                        }
                    }
                }
                
                // Set before the reload, so that when the reloaded mappings arrive,
                // mappingDetailsImportSetTargetColumns sends nothing and returns false, and
                // modelChanged then calls done().
                finishedTargetMapping = true;
                
                if (progressIndicator != null)
                {
                    progressIndicator.reportProgress(
                           Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
                }
                
                //force reload of table mappings
                waitingForTableMappings = true;
                // waitingForTableMappings is set just before this call, so the resulting loaded
                // notification is accepted.
                ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
                
                results.clear();
            }
        }
    }

    /**
     * Returns true when every status record has the flags of one side set: the source and member
     * flags for the source side, the target flag for the target side. A side whose data store is
     * not connected, or an empty mapList, counts as done.
     */
    private boolean isColumnsUpdateDone(boolean source)
    {
        boolean done = true;
        if ( (source && connectedSource) ||
             (! source && connectedTarget))
        {

            int num = this.mapList.size();

            for (int j = 0; j < num; j++)
            {
                MappingDetailsStatus mappingStatus =
                        (MappingDetailsStatus) this.mapList.get(j);
                if (source)
                {
                    if (!mappingStatus.isSourceSet ||
                        ! mappingStatus.isMemberSet)
                    {
                        done = false;
                        break;
                    }
                }
                else
                {
                    if (!mappingStatus.isTargetSet)
                    {
                        done = false;
                        break;
                    }
                }
            }
        }
        return done;
    }

    /**
     * State changes take no part in the import; only modelChanged drives it.
     */
    public void stateChanged(ModelChangeEvent event)
    {
    }

    /**
     * Advances the import on four notifications: describe completed, deassign/assign finished for
     * a mapping, table mappings reloaded, and mapping details loaded. Events for another
     * subscription, or for a mapping outside the current batch, are ignored; a failed event
     * belonging to this import ends it.
     */
    public void modelChanged(ModelChangeEvent event)
    {
         String notificationType = event.getNotificationType();

        /*
         * wait for describe completed
         */
        if (notificationType.equals("NOTIFY_DESCRIBE_COMPLETED"))
        {
            // Compared by identity with the subscription, so describe results for other
            // subscriptions are ignored.
            if (event.getData() == this.subscription)
            {
                if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    this.describeDone = true;
                    
                    // Deassign/assign runs only when at least one kept mapping is assigned;
                    // otherwise the table mappings are reloaded straight away.
                    boolean tableAssigned = false;
                    for (int i = 0; i < tableMappingList.size(); i++)
                    {
                        TableMapping mapping = (TableMapping)tableMappingList.get(i);
                        if (mapping.isAssigned())
                        {
                            tableAssigned = true;
                            break;
                        }
                    }
                    
                    if (tableAssigned)
                    {
                    	//divide table mappings to batches based on the batch size; 
                    	//and put them into tableMappingDeassignAssignList
                    	boolean newBatch = false;
                    	ArrayList list = null;
                    	// Splits the assigned mappings into lists of BATCH_SIZE. A new list starts
                    	// at every index divisible by BATCH_SIZE, which is also when the previous
                    	// list is stored, and the last list is stored at the final index. Example:
                    	// 250 mappings give lists of 100, 100 and 50, with batchesTotalNumber at
                    	// 3.
                    	ArrayList assignedTabledMappings = filterAssignedTableMappings(tableMappingList);
                        for (int i = 0; i < assignedTabledMappings.size(); i++)
    					{
    						TableMapping mapping = (TableMapping)assignedTabledMappings.get(i);
    						if(mapping.isAssigned())
    						{
    							if(i % BATCH_SIZE == 0)
    							{
    								newBatch = true;
    								if(list != null)
    								{
    									tableMappingDeassignAssignList.add(list);
    								}
    							}
    							else
    							{
    								newBatch = false;
    							}
    							if(newBatch)
    							{
    								list = new ArrayList();
    								batchesTotalNumber++;
    							}
    							list.add(mapping);
    							
    							//handle last batch
    							if(i == assignedTabledMappings.size() -1)
    							{
    								tableMappingDeassignAssignList.add(list);
    							}
    						}
                        }
                        
                    	// Only the first batch starts here. Each later batch starts when every
                    	// mapping of the previous one has been reported back.
                    	doDeassignAssign();
                        if (progressIndicator != null)
                            progressIndicator.reportProgress(
                                   Messages.IMPORT_SUBSCRIPTION_JOB_DEASSIGN_ASSIGN);                      
                        return;
                    }
                    
                    IEUtil.traceImportInfo (Messages.TRACE_IMPORT_GET_TABLEMAPPING,                                            
                            new String[]{this.subscription.getName()});                          
                    if (progressIndicator != null)
                        progressIndicator.reportProgress(
                               Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
                  
                    //force reload of table mappings
                    ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
                    waitingForTableMappings = true;
                }
                else
                {
                    // The describe's failure info becomes the RESULT_INFO of the failed
                    // completion.
                    handleError(event.getRequestFailure().getInfo());
                }
            }
        }
        /*
         * deassign-assign completed
         */
        else if(notificationType.equals("NOTIFY_MAPPING_DEASSIGN_ASSIGNED"))
        {
        	// Notifications are counted only while a deassign/assign batch list exists and
        	// batchesCounter points into it.
        	if(tableMappingDeassignAssignList == null ||
        			tableMappingDeassignAssignList.isEmpty())
        	{
        		return;
        	}
        	
        	ArrayList currentBatch = null;
        	if(batchesCounter < tableMappingDeassignAssignList.size())
        	{
        		currentBatch = (ArrayList)tableMappingDeassignAssignList.get(batchesCounter);
        	}
        	
        	 if(currentBatch == null)
        	 {
        		 return;
        	 }
        	 
        	 // remove returns false for mappings outside the current batch, so stray notifications
        	 // change nothing.
        	 if(currentBatch.remove(event.getData()))
        	 {
        		 if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        		 {
        			 //last object is assigned
        			 if(currentBatch.size() == 0 && batchesCounter == batchesTotalNumber -1)
        			 {
        				 // The last mapping of the last batch is done. The counters go back to 0
        				 // for the detail-load batching that follows the reload, and then the
        				 // table mappings are reloaded.
        				 IEUtil.traceImportInfo (Messages.TRACE_IMPORT_GET_TABLEMAPPING,                                            
        						 new String[]{this.subscription.getName()});                          
                            if (progressIndicator != null)
                                progressIndicator.reportProgress(
                                    Messages.IMPORT_SUBSCRIPTION_JOB_TABLE_MAPPINGS_LOADED);
                            batchesTotalNumber = 0;
            				batchesCounter = 0;
                        //force reload of table mappings
                        ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
                        waitingForTableMappings = true;
                    }
                    else
                    {
                    	// A batch that is emptied but is not the last moves batchesCounter on and
                    	// starts the next batch.
                    	if(currentBatch.size() == 0)
                    	{
                    		batchesCounter++;
                    		doDeassignAssign();
                    	}
                    }
                }
                else
                {
                	//reset the descriptor
                	this.subscription.getTableMappingList().
                		setState(ModelObject.UNINITIALIZED);
                    
                	// The subscription's table mapping list is set to uninitialized before the
                	// import ends with the failure info.
                	handleError(event.getRequestFailure().getInfo());
                }
        	 }
        }
        /*
         * get table mappings is completed
         */
        else if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED") &&
                 waitingForTableMappings)
        {
            // Accepted only for this subscription. waitingForTableMappings is cleared at once, so
            // a repeated notification is not handled twice.
            if (event.getData() == this.subscription)
            {
                if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
                {
                    waitingForTableMappings = false;
                    ModelObjectList tableMappings = subscription.
                                                  getTableMappingList();

                    ArrayList tableMappingListForDetails =
                                                null;
                    boolean waitingForMappingDetails = false;
                    //get notified when all table mappings details are loaded
                    if (tableMappings != null)
                    {
                        tableMappingListForDetails = tableMappings.getItems();
                        
                        //only if the mapping detail hasn't been loaded
                        boolean newBatch = false;
                        ArrayList list = null;
                        int index = 0;
                        // Mappings that are not ready are batched by their count among the
                        // not-ready ones (index), not by list position. Example: with items 0 to
                        // 4, where 0, 2 and 3 are not ready, index 0 starts a list with item 0 and
                        // items 2 and 3 join it. At i = 4 the check below stores that list, giving
                        // one batch.
                        for (int i = 0;
                             i <
                             tableMappingListForDetails.size(); i++)
                        {
                            TableMapping mapping =
                                    (TableMapping) tableMappingListForDetails.get(i);
                            if (! mapping.isReady())
                            {
                                if(index % BATCH_SIZE == 0)
								{
									newBatch = true;
									if(list != null)
									{
										tableMappingDetailsPendingList.add(list);
									}
								}
								else
								{
									newBatch = false;
								}
								if(newBatch)
								{
									list = new ArrayList();
									batchesTotalNumber++;
								}
								list.add(mapping);
								
								//handle last batch
								if(i == tableMappingListForDetails.size() -1)
								{
									// Stores the open list when the final item itself is not
									// ready.
									tableMappingDetailsPendingList.add(list);
								}
								waitingForMappingDetails = true;
								index++;
                            }
                            // Covers a final item that is ready: the open list is stored unless it
                            // is already there, and contains keeps it from being added twice.
                            if(i == tableMappingListForDetails.size() -1 && 
                            		list != null && list.size() >0 )
                            {
                            	if(!tableMappingDetailsPendingList.contains(list))
                            		tableMappingDetailsPendingList.add(list);
                            }
                           
                        }
                    }
                   
                    if (waitingForMappingDetails)
                    {	
             
                        // Only the first detail batch starts now; each
                        // NOTIFY_TABLE_MAPPING_DETAILS_LOADED for the last mapping of a batch
                        // starts the next one.
                        doBatchGetTableMappingsDetails();
                    }
                    
                    // With no details to load, the target phase starts. If it sends nothing,
                    // because there are no maps or because finishedTargetMapping was set before
                    // the final reload, the import ends with success.
                    if (! waitingForMappingDetails && 
                    		(!mappingDetailsImportSetTargetColumns()))
                    {
                        done(true, null);
                    }
                }
                else
                {
                    handleError(event.getRequestFailure().getInfo());
                }
            }
        }
        else if ( notificationType.equals("NOTIFY_TABLE_MAPPING_DETAILS_LOADED"))
        {        
        	ArrayList currentBatch = null;
        	// Detail notifications are counted against the batch at batchesCounter; when no batch
        	// is current, they are ignored.
        	if(tableMappingDetailsPendingList != null && batchesCounter < tableMappingDetailsPendingList.size())
        	{
        		currentBatch = (ArrayList)tableMappingDetailsPendingList.get(batchesCounter);
        	}
        	if(currentBatch == null)
        	{
        		return;
        	}
        	
        	// remove matches by equals, so only mappings of the current batch count.
        	if (currentBatch.remove(event.getData()))
        	{
        		 if(event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
        		 {
        			 //details of the last mapping are loaded.
        			 if(currentBatch.size() == 0 && batchesCounter ==	batchesTotalNumber -1)
        			 {
        				 // reset the batch counters
        				 batchesCounter =0;
        				 // Counters and the pending list are reset before the target phase, so a
        				 // later reload starts its batching from 0.
        				 batchesTotalNumber =0;
        				 tableMappingDetailsPendingList = new ArrayList();
                         // Before the target phase, this sends its first batch. After the final
                         // reload, finishedTargetMapping is set, nothing is sent, and the import
                         // completes with success.
                         if (! mappingDetailsImportSetTargetColumns())
                         {
                             done(true, null);
                         }
        			 }
        			 else
        			 {
        				if(currentBatch.size() == 0)
        				{
        					batchesCounter++;
        					doBatchGetTableMappingsDetails();
        				}
        			 }
        		 }
        		 else
        		 {
                    handleError(event.getRequestFailure().getInfo());
        		 }
        	}  
        }
    }
    
    /**
     * Returns a new list of the non-null assigned mappings in input order; a null or empty input
     * gives an empty list.
     */
    private ArrayList filterAssignedTableMappings(ArrayList tableMappings)
    {
    	ArrayList result = new ArrayList();
    	if(tableMappings == null || tableMappings.isEmpty())
    	{
    		return result;
    	}    	
    	for (int i = 0; i < tableMappings.size(); i++)
		{
			TableMapping mapping = (TableMapping)tableMappings.get(i);
			if(mapping != null && mapping.isAssigned())
			{
				result.add(mapping);
			}
		}        
        return result;
    }
    
    
    /**
     * Drops the references held for the import and unregisters the listener. It is called only
     * from done(), after the completion notification has been fired, because it nulls the
     * subscription.
     */
    private void cleanup()
    {
        this.subscription = null;
        if(this.mapList != null)
        {
            this.mapList.clear();
            this.mapList = null;
        }
        this.tableMappingList = null;
        this.tableMappingMaps = null;
        this.subscriptionProperties = null;
        ModelRoot.getInstance().unregisterNotification(this);
    }
    

    /*
     * number of progress steps reported before the import of the mapping details is done
     */
    public static int getRequiredExecutionSteps(int numTablesToMap)
    {
    	// Equals 7 + 6 × numTablesToMap, so 10 tables give 67.
    	return
            7 +
            2 * numTablesToMap +
            4 * numTablesToMap; 
    }

    /**
     * Concatenates names with no separator: database, user and table (source names when the source
     * is connected, published names otherwise), then target database, target table and target
     * user. Null database and user names become empty, while null table names are concatenated by
     * Java as "null". Example: source "DB", "U", "T1" with target database null, table "T2" and
     * user "V" gives "DBUT1T2V".
     */
    private String formatTableMappingIdentifier(TableMapping theMapping)
    {
    	  String tableMappingIdentifier = null;

          String sourceDatabaseName = theMapping.getSourceDatabase();
          if (sourceDatabaseName == null)
              sourceDatabaseName = "";

          String sourceUserName = theMapping.getSourceUserName();
          if (sourceUserName == null)
              sourceUserName = "";

          String sourceTableName = theMapping.getSourceTableName();

          String publishedDatabaseName = theMapping.getPublishedDatabase();
          if (publishedDatabaseName == null)
              publishedDatabaseName = "";

          String publishedUserName = theMapping.getPublishedUserName();
          if (publishedUserName == null)
              publishedUserName = "";

          String publishedTableName = theMapping.getPublishedTableName();

          String targetDatabaseName = theMapping.getTargetDatabase();
          if (targetDatabaseName == null)
              targetDatabaseName = "";

          String targetUserName = theMapping.getTargetUserName();
          if (targetUserName == null)
              targetUserName = "";

          String targetTableName = theMapping.getTargetTableName();

          if (this.connectedSource)
          {
              tableMappingIdentifier = sourceDatabaseName + sourceUserName +
                                       sourceTableName + targetDatabaseName +
                                       targetTableName + targetUserName;
          }
          else
          {
              tableMappingIdentifier = publishedDatabaseName +
                                       publishedUserName +
                                       publishedTableName +
                                       targetDatabaseName  +
                                       targetTableName +
                                       targetUserName;
          }
          return tableMappingIdentifier;
    }
    
    /**
     * Linear search of mapList by the rebuilt identifier. The first record with an equal string is
     * returned, or null when none matches, in which case requestCompleted ignores the reply.
     */
    private MappingDetailsStatus findMappingDetailsStatus(TableMapping
            theMapping)
    {
        int num = this.mapList.size();
        MappingDetailsStatus mappingStatus = null;
        boolean find = false;
        String identifier = formatTableMappingIdentifier(theMapping);
        for (int i = 0; i < num; i++)
        {
            mappingStatus =
                    (MappingDetailsStatus) this.mapList.get(i);
            if (mappingStatus.tableMappingIdentifier.equals(identifier))
            {
                find = true;
                break;
            }
        }

        if (!find)
        {
            mappingStatus = null;
        }
        return mappingStatus;
    }

    /**
     * Progress from steps that ran before this call is not reported. The same indicator is also
     * handed to each detail-load job.
     */
    public void setProgressIndicator(IProgressIndicator progressIndicator)
    {
        this.progressIndicator = progressIndicator;
    }
    
    
    /**
     * Fires NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE on the subscription with RESULT_STATUS,
     * plus RESULT_INFO when failing with info, and then cleans up. The notification must come
     * first, because cleanup nulls the subscription.
     */
    private void done(boolean success, String[] info)
    {
        PropertyMap results = new PropertyMap();

        Integer status = ModelConstants.RESULT_SUCCESS;
        if (!success)
        {
            status = ModelConstants.RESULT_FAILED;
            if (info != null)
            {
                results.put ("RESULT_INFO", info);
            }
        }
        results.put("RESULT_STATUS", status);

        ModelRoot.getInstance().fireNotification(
                subscription, "NOTIFY_IMPORT_TABLE_MAPPING_DETAILS_COMPLETE", results);
        cleanup();
    }
    
    
    /**
     * @param columnMappingList        the list of column mapping properties
     * @param targetColumnName			the target column name for search
     * @return                         true if target column is in the column mapping list
     */
    private boolean isTargetColumnInColumnMappingPropertyList(PropertyMap[] columnMappingList, String targetColumnName)
    {
    	// Compares ignoring case, so every entry needs a non-null targetColumnName; an empty list
    	// gives false.
    	boolean targetColumnInList = false;
    	for(int i = 0; i < columnMappingList.length; i++)
    	{
    		String targetColumnInMapping = columnMappingList[i].getString("targetColumnName");
    		if(targetColumnInMapping.equalsIgnoreCase(targetColumnName))
    		{
    			targetColumnInList = true;
    			break;
    		}
    	}
    	return targetColumnInList;
    }
    
    /**
     * Batch assign and deassign
     */
    private void doDeassignAssign()
    {
    	// Starts deassign/assign for every mapping of the batch at batchesCounter; an out-of-range
    	// counter or an empty batch sends nothing. modelChanged counts
    	// NOTIFY_MAPPING_DEASSIGN_ASSIGNED notifications against this batch.
    	if(batchesCounter >= tableMappingDeassignAssignList.size())
    	{
    	    return;
    	}
    	
    	ArrayList currentBatch = (ArrayList)tableMappingDeassignAssignList.get(batchesCounter);
    	ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
    	if(currentBatch != null && currentBatch.size() != 0)
    	{
			for (int i = 0; i < currentBatch.size(); i++) 
			{
				TableMapping mapping = (TableMapping) currentBatch.get(i);
				IEUtil.traceImportInfo (                        
						Messages.TRACE_IMPORT_DEASSIGN_ASSIGN,
						new String[]{mapping.toString()});       
								
				builder.doDeassignAssignForImport(subscription, mapping);	
			}
    	}
    }
    
    /**
     * Schedules one GetTableMappingsDetailJob per mapping of the batch at batchesCounter, sharing
     * the progress indicator. modelChanged counts NOTIFY_TABLE_MAPPING_DETAILS_LOADED
     * notifications against this batch before the next one starts.
     */
    private void doBatchGetTableMappingsDetails()
    {
    	if(batchesCounter >= (tableMappingDetailsPendingList.size()))
    	{
    		return;
    	}
    	ArrayList currentBatch = (ArrayList)tableMappingDetailsPendingList.get(batchesCounter);
    	
    	if(currentBatch != null && currentBatch.size() != 0)
    	{
			for (int i = 0; i < currentBatch.size(); i++) 
			{
				TableMapping mapping = (TableMapping) currentBatch.get(i);
				IEUtil.traceImportInfo (                        
						Messages.TRACE_IMPORT_GET_MAPPING_DETAILS,
						new String[]{mapping.toString()});       
								
				GetTableMappingsDetailJob job = new GetTableMappingsDetailJob(mapping, null);
                job.setProgressIndicator(progressIndicator);
                job.schedule();
			}
    	}
    }

	/**
	 * Sets hasError before done(), so that replies and callers still on the stack see the import
	 * as ended. When info is null, no RESULT_INFO is sent.
	 */
	private void handleError(String[] info) {
		hasError = true;
		done(false, info);
	}	
}
