/*
 * Handles four request types that fetch JDBC metadata, each with one query round trip: connection
 * names, the database users of a connection, the tables of a user and the columns of a table.
 * performNextStep picks the handler from the request type. Each handler runs across three calls
 * that share the step counter: step 0 builds the query, step 1 copies lookup keys from the request
 * properties into it and enqueues it, and step 2 turns the reply into a PropertyMap array stored
 * back into those properties. Each key a handler reads (jdbcConnectionName, jdbcDbUserName,
 * jdbcDbTableName) is the key an earlier handler writes into its list entries, so one result can
 * feed the next request.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3129;
import com.galtetix.ea.api.messaging.Query_3130;
import com.galtetix.ea.api.messaging.Query_3131;
import com.galtetix.ea.api.messaging.Query_3132;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;

/**
 * This class abstracts the logic involved in implementing the message exchanges necessary to a) retrieve from the Repository the list of 
 * available JDBC connections, b) retrieve the list of users in a JDBC data store, c) retrieve the list of tables owned by a given JDBC 
 * user and d) retrieve the columns of a given JDBC table.
 */
public class JDBCDataSourceInfoExchange extends InfoExchange {
	public JDBCDataSourceInfoExchange(MessageBroker broker, Request request) {
		super(broker, request);
	}

	private boolean doGetJDBCConnection() {
		boolean done = false;
		// Step 0 only builds the query; numSteps of 2 is the bound that the assert in
		// performNextStep checks step against.
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3129(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);

			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap pm = request.getProperties();
			// The list is written only when checkResult accepts the query, but done still becomes
			// true either way, so a rejected reply ends the exchange and leaves the property
			// untouched.
			if (checkResult(query)) {
				Result result = query.getResult();
				String[] jdbcConnectionNames = result.getStrings("jdbcConn", null);
				// getStrings returns null when jdbcConn is absent; the empty array makes the
				// stored value an empty PropertyMap[0] rather than leaving the key unset.
				if(jdbcConnectionNames == null)
					jdbcConnectionNames = new String[0];
				// Each name becomes its own one-entry map, e.g. names {"A","B"} give two maps,
				// each holding jdbcConnectionName.
				PropertyMap[] jdbcConnectionList = new PropertyMap[jdbcConnectionNames.length]; 
				for(int i=0; i < jdbcConnectionNames.length; i++){
					jdbcConnectionList[i] = new PropertyMap();
					jdbcConnectionList[i].put("jdbcConnectionName", jdbcConnectionNames[i]);
				}
				pm.put("dataStoreJDBCConnectionList", jdbcConnectionList);
			}
			done = true;
		}
		// The counter advances on every call, including step 2; a further call would find step 3,
		// match no branch and return false, and with assertions on it trips the assert in
		// performNextStep.
		step++;
		return done;
	}
	
	private boolean doGetDatabaseUsers(){
		boolean done = false;
		if (step == 0) {
			exchanges = new MessageExchange[2];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3130(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			PropertyMap pm = request.getProperties();
			// The name is sent as connectionName and is the value that entries of
			// dataStoreJDBCConnectionList hold under jdbcConnectionName.
			String jdbcConnectionName = (String) pm.get("jdbcConnectionName");
			query.setString("connectionName", jdbcConnectionName);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			if (checkResult(query)) {
				PropertyMap pm = request.getProperties();
				
				Result result = query.getResult();
				String[] jdbcDatabaseUsers = result.getStrings("dbUsers", null);

				// A reply without dbUsers yields an empty user list, the same null handling as for
				// connections.
				if(jdbcDatabaseUsers==null)
					jdbcDatabaseUsers = new String[0];
				PropertyMap[] jdbcDatabaseUsersList = new PropertyMap[jdbcDatabaseUsers.length]; 
				for(int i=0; i< jdbcDatabaseUsers.length; i++){
					jdbcDatabaseUsersList[i] = new PropertyMap();
					jdbcDatabaseUsersList[i].put("jdbcDbUserName", jdbcDatabaseUsers[i]);
				}
				pm.put("jdbcDbUserList", jdbcDatabaseUsersList);
			}
			done = true;
		}
		step++;
		return done;		
	}
	
	private boolean doGetDatabaseUserTables(){
		boolean done = false;
		if (step == 0) {
			exchanges = new MessageExchange[2];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3131(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
			PropertyMap pm = request.getProperties();
			String jdbcConnectionName = (String) pm.get("jdbcConnectionName");
			// Tables are selected by both the connection and the database user, and both values
			// are read from the request properties before the query is enqueued.
			String jdbcDbUserName = (String) pm.get("jdbcDbUserName");
			query.setAgentID(hackAgentId);
			query.setString("connectionName", jdbcConnectionName);
			query.setString("dbUserName", jdbcDbUserName);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			if (checkResult(query)) {
				PropertyMap pm = request.getProperties();	
				Result result = query.getResult();
				String[] jdbcDatabaseUserTables = result.getStrings("dbTables", null);

				if(jdbcDatabaseUserTables==null)
					jdbcDatabaseUserTables = new String[0];
				PropertyMap[] jdbcDatabaseUserTablesList = new PropertyMap[jdbcDatabaseUserTables.length]; 
				for(int i=0; i< jdbcDatabaseUserTables.length; i++){
					jdbcDatabaseUserTablesList[i] = new PropertyMap();
					jdbcDatabaseUserTablesList[i].put("jdbcDbTableName", jdbcDatabaseUserTables[i]);
				}
				pm.put("jdbcDbTableList", jdbcDatabaseUserTablesList);
			}
			done = true;
		}
		step++;
		return done;		
	}
	
	private boolean doGetDatabaseTableColumns(){
		boolean done = false;
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3132(dummyDataSource));
			numSteps = 2;
		}
		else if (step == 1) {
			PropertyMap pm = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

			query.setAgentID(hackAgentId);
			String jdbcConnectionName = (String) pm.get("jdbcConnectionName");
			String jdbcDbUserName = (String) pm.get("jdbcDbUserName");
			String jdbcDbTableName = (String) pm.get("jdbcDbTableName");
			query.setString("connectionName", jdbcConnectionName);
			query.setString("dbUserName", jdbcDbUserName);
			query.setString("dbTableName", jdbcDbTableName);
			enqueue(messageExchange);
		}
		else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery) messageExchange.getQuery();		
			PropertyMap pm = request.getProperties();

			if (checkResult(query)) {
				Result result = query.getResult();
				
				PropertyMap[] jdbcDatabaseTableColumnPropertiesList = null;

				// Each column arrives as a nested Context under dbColumn; the reads below default
				// to null for missing strings and 0 for missing numbers.
				Context[] contexts = result.getContexts("dbColumn", null);
				if(contexts == null){
					contexts = new Context[0];
				}
				jdbcDatabaseTableColumnPropertiesList = new PropertyMap[contexts.length];
				for(int i=0; i<contexts.length; i++){
					jdbcDatabaseTableColumnPropertiesList[i] = new PropertyMap();
					jdbcDatabaseTableColumnPropertiesList[i].put("columnName", contexts[i].getString("dbColumnName", null));
					// The numeric type code is stored under id, while its name goes under
					// dataType.
					jdbcDatabaseTableColumnPropertiesList[i].put("id", new Integer(contexts[i].getInt("dbDataType", 0)));
					jdbcDatabaseTableColumnPropertiesList[i].put("dataType", contexts[i].getString("dbDataTypeName", null));
					jdbcDatabaseTableColumnPropertiesList[i].put("precision", new Integer(contexts[i].getInt("dbPrecision", 0)));
					jdbcDatabaseTableColumnPropertiesList[i].put("scale", new Integer(contexts[i].getInt("dbScale", 0)));
					// The flags are true only when the byte equals 1: a missing dbKey defaults to
					// 0 and gives false, and any other value, such as 2, also gives false.
					byte key = contexts[i].getByte("dbKey", (byte)0);
					jdbcDatabaseTableColumnPropertiesList[i].put("key", (key == 1));
					byte nullable = contexts[i].getByte("dbNull", (byte)0);
					jdbcDatabaseTableColumnPropertiesList[i].put("nullable", (nullable == 1));
				}
				pm.put("jdbcDbColumnList", jdbcDatabaseTableColumnPropertiesList);
			}
			done = true;
		}
		step++;
		return done;		
	}
	
	/* (non-Javadoc)
	 * @see com.galtetix.ts.client.messaging.InfoExchange#performNextStep()
	 */
	@Override
	public boolean performNextStep(){
		boolean done = true;
		// Handlers run only when the base class's performNextStep returns true; otherwise this
		// call reports not done and step is not advanced here.
		if(super.performNextStep()) {
			assert(step <= numSteps) : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();
			if(requestType == "REQUEST_GET_XML_JDBC_CONNECTIONS"){
				done = doGetJDBCConnection();
			}
			else if(requestType == "REQUEST_GET_XML_DB_USERS"){
				done = doGetDatabaseUsers();
			}
			else if(requestType == "REQUEST_GET_XML_DB_TABLES"){
				done = doGetDatabaseUserTables();
			}
			else if(requestType == "REQUEST_GET_XML_DB_TABLE_COLUMNS"){
				done = doGetDatabaseTableColumns();
			}
			else {
				// An unrecognised type leaves done at its initial true, so with assertions off the
				// exchange ends after one call and nothing is sent.
				assert(false) : "Unknown request type " + requestType; 
			}
		}
		else {
			done = false;
		}
		return done;
	}
}
