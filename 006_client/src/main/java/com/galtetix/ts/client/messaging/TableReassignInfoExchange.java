/*
 * Reassigns a published table through the agent named by the dataStoreHandle property. The first
 * call checks that the agent is connected and reads two capability flags. From those flags and the
 * agent's platform it picks which reassign query to use and whether a unique-index lookup must
 * come first. Unlike the other exchanges here, step is a state value that each branch sets
 * outright and is not incremented. hasIndex and rrnUpdate carry the first call's decision into
 * sendReassignTableRequest.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.DataNotFoundException;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1024;
import com.galtetix.ea.api.messaging.Query_2205;
import com.galtetix.ea.api.messaging.Query_3012;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/*
 * This class reassigns a table
 */
public class TableReassignInfoExchange extends InfoExchange {
	/**
	 * When true, the reassign query also carries member and index fields.
	 */
	private boolean hasIndex = false;
	/**
	 * When true, the unique-index lookup is skipped and the reassign query is sent next.
	 */
	private boolean rrnUpdate = false;
	/**
	 * Values assigned to step; doReAssignTable jumps between them instead of counting.
	 */
	private static final int INITIALIZE = 0;
    private static final int GET_UNIQUE_INDICES = 1;
    private static final int UNLOAD_UNIQUE_INDICES = 2;
    private static final int REASSIGN_TABLE = 3;
    private static final int UNLOAD_REASSIGN_TABLE = 4;

    public TableReassignInfoExchange(MessageBroker broker, Request request) {
        super(broker, request);
    }

    private boolean doReAssignTable() {
        boolean finished = false;
        if (step == INITIALIZE) {
        	// 1. create exchanges
    		PropertyMap propertyMap = request.getProperties();
        	String dataStoreHandle = propertyMap.getString("dataStoreHandle");
        	if (dataStoreHandle != null) {	
        		Agent agent = broker.locateAgent(dataStoreHandle);
	        	if(agent != null && agent.getConnectedState() == Agent.CONNECTION_ESTABLISHED){ // connected
	                exchanges = new MessageExchange[2];
	                exchanges[0] = new MessageExchange(this);
	                exchanges[1] = new MessageExchange(this);
		          
		        	AgentMessageCapabilities messageCapabilities = agent.getMessageCapabilities();
		        	int value = messageCapabilities.getFeatureIntValue(3, 9);
		        	if( value == 1 ){
			        	hasIndex = true;
		        	}		        	
		        	
		        	value = messageCapabilities.getFeatureIntValue(1, 3);
		        	if( value == 1 ){
			        	rrnUpdate = true;
		        	}
		        	
		            // A non-index agent on a platform other than AS400 uses Query_3012 and goes
		            // straight to the reassign. Any other agent uses Query_2205, and it looks up
		            // indices first only when rrnUpdate is false.
		            if(!hasIndex && (agent.getPlatformId() != Agent.OS_AS400_ID)){
		            	exchanges[1].setQuery(new Query_3012(dummyDataSource));
		                step = REASSIGN_TABLE;
		            } else {
		                exchanges[1].setQuery(new Query_2205(dummyDataSource));
		            	if(!rrnUpdate) {
			            	exchanges[0].setQuery(new Query_1024(dummyDataSource));
			                step = GET_UNIQUE_INDICES;
		            	} else {
		                    step = REASSIGN_TABLE; 
		            	}
		            }
		        }
        	// Equals the highest state value, so the assertion in performNextStep holds.
        	numSteps = 4;
        	} 
        	// Without a handle or a connected agent, step stays at INITIALIZE and the request ends
        	// with no exchange built.
        	finished = (step == INITIALIZE); // no connected agent - consider done
        } else if (step == GET_UNIQUE_INDICES) { // GET-UNIQUE-INDICES
        	// 2. get unique indices
	        MessageExchange exchange = exchanges[0];
	        AbstractQuery query = (AbstractQuery) exchange.getQuery();
    	    query.setAgentID(hackAgentId);
            query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
            PropertyMap propertyMap = request.getProperties();
	        String publishedDatabase = propertyMap.getString("targetDatabase");
	        String publishedUser = propertyMap.getString("targetUser");
	        if(publishedDatabase == null) {
	        	publishedDatabase = "";
	        }
	        String publishedTable = propertyMap.getString("targetTableName");
	        query.addString("dbScheme", publishedDatabase);
	        query.addString("userScheme", publishedUser);
	        query.addString("dbTableName", publishedTable);
	        // Step is set before enqueueing so the next call unloads this reply.
	        step = UNLOAD_UNIQUE_INDICES;
	        enqueue(exchange); // enqueue packet
        }  else if (step == UNLOAD_UNIQUE_INDICES) { // UNLOAD-INDICES
	        MessageExchange exchange = exchanges[0];
	        AbstractQuery query = (AbstractQuery) exchange.getQuery();
            boolean okay = checkResult(query);
            if (okay) {
                Result indicesResult =  query.getResult();
                PropertyMap propertyMap = request.getProperties();
                try {
	                String[] indexLibraries = indicesResult.getStrings("indexLibrary");
	                String[] indexNames = indicesResult.getStrings("indexName");
	                // Only the first returned library and name are kept. If getStrings throws
	                // DataNotFoundException, the properties are left unchanged and the reassign is
	                // sent without an index.
	                propertyMap.put("indexLibrary", indexLibraries[0]); // use first returned
	                propertyMap.put("indexName", indexNames[0]); // use first returned
                } catch (DataNotFoundException dnf) {
                	// no index returned
                }
                // Sends the reassign in this same call, so this path never passes through the
                // REASSIGN_TABLE state.
                sendReassignTableRequest();
            } else { // experienced error - consider done
                // A failed index lookup ends the request without any reassign being sent.
                finished = true;
            }
        }  else if(step == REASSIGN_TABLE) { // send-reassign-request
        	sendReassignTableRequest();
        }  else if(step == UNLOAD_REASSIGN_TABLE) { // unload-reassign-response
	        MessageExchange exchange = exchanges[1];
	        AbstractQuery query = (AbstractQuery) exchange.getQuery();
            boolean okay = checkResult(query);
            // The reassign reply ends the request whether or not the check passed.
            finished = true;
        }
        return finished;
    }
    
    private void sendReassignTableRequest() {
    	// 3. reassign table
    	MessageExchange exchange = exchanges[1];
        AbstractQuery query = (AbstractQuery) exchange.getQuery();
    	PropertyMap propertyMap = request.getProperties();
        query = (AbstractQuery)exchange.getQuery();
        query.setAgentID(hackAgentId);
        query.setInt("msgFormatVersion", MSG_FORMAT_VERSION);
	    propertyMap = request.getProperties();
	    String publicationID = propertyMap.getString("mappingSourceId");
	    String sourceDatabase = propertyMap.getString("publishedDatabase");
	    String sourceUser = propertyMap.getString("publishedUser");
	    String sourceTable = propertyMap.getString("publishedTableName");
	    // The published database, user and table are replaced together by the source ones when the
	    // published table name is null or empty.
	    if(sourceTable == null || sourceTable.length() == 0) {
	    	sourceDatabase = propertyMap.getString("sourceDatabase");
	 	    sourceUser = propertyMap.getString("sourceUser");
	 	    sourceTable = propertyMap.getString("sourceTableName");
	    }
	    String dbPath = null;
	    // Database "DB1" with user "U1" gives "DB1.U1", and a null or empty database gives the
	    // user name alone.
	    if(sourceDatabase != null && sourceDatabase.length() > 0) {
		    dbPath = sourceDatabase + "." + sourceUser;
	    } else {
	    	dbPath = sourceUser;
	    }
	    query.addString("publicationID", publicationID);
        query.addString("dbPath", dbPath);
        query.addString("publishedTableName", sourceTable);
        // Null member and index values are sent as empty strings, so all three fields are always
        // present when hasIndex is set.
        if (hasIndex) {
	        String targetMember = propertyMap.getString("targetMember");
	        String indexLibrary = propertyMap.getString("indexLibrary");
	        String indexName = propertyMap.getString("indexName");
	        if(targetMember == null) {
	        	targetMember = "";
	        }
	        if(indexLibrary == null) {
	        	indexLibrary = "";
	        }
	        if(indexName == null) {
	        	indexName = "";
	        }
            query.addString("destinedMember", targetMember);
            query.addString("indexLibrary", indexLibrary);
            query.addString("indexName", indexName);
        }
        step = UNLOAD_REASSIGN_TABLE; 
        enqueue(exchange); // enqueue packet
    }
    
    @Override
    public boolean performNextStep() {
        boolean finished = true;
        if (super.performNextStep()) { // control common connect step
            assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;
            String requestType = request.getRequestType();
            // Matched by ==, so the request type must be this same String instance.
            if (requestType == "REQUEST_REASSIGN_TABLE") {
                finished = doReAssignTable();
            } else {
                assert (false) : "Unknown request type " + requestType;
            }
        } else {
            finished = false; // not finished with common step
        }
        return finished;
    }
}
