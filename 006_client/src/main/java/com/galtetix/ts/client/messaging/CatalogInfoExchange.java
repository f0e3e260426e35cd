/*
 * Runs catalog requests against an agent as a state machine that advances one step per call.
 * performNextStep picks a handler by request type. Each handler reads and advances the shared step
 * counter: step 0 builds the query exchanges, step 1 fills in and queues a query, and step 2
 * onward checks replies and writes the results back into the request's properties as PropertyMap
 * arrays. Handlers ask to stop by returning true. The full catalog fetch sends one table query per
 * user found, and unique-index lookup may send one column query per index, so both run past step
 * 2.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1024;
import com.galtetix.ea.api.messaging.Query_1038;
import com.galtetix.ea.api.messaging.Query_2001;
import com.galtetix.ea.api.messaging.Query_2005;
import com.galtetix.ea.api.messaging.Query_2006;
import com.galtetix.ea.api.messaging.Query_2017;
import com.galtetix.ea.api.messaging.Query_2018;
import com.galtetix.ea.api.messaging.Query_2027;
import com.galtetix.ea.api.messaging.Query_2030;
import com.galtetix.ea.api.messaging.Query_3035;
import com.galtetix.ts.client.messaging.common.LocaleComparator;
import com.galtetix.ts.client.messaging.common.LocaleUtilities;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

public class CatalogInfoExchange extends InfoExchange implements ModelConstants {
	
	/**
	 * Per-user table exchanges for the full catalog fetch, kept in send order; replies are
	 * unloaded by removing index 0, so they are handled in the order they were queued.
	 */
	private ArrayList userExchanges;
	/**
	 * Collects one map per table across all per-user replies until the final step copies it into
	 * "catalogList".
	 */
	private ArrayList tableList;
	/**
	 * Set at step 0 of unique-index lookup from the agent's feature value; decides whether step 2
	 * goes on to fetch the columns of each index.
	 */
	private boolean tableIndexColumnsSupported = false;
	/**
	 * Position in "indexList" of the index whose columns are being fetched; -1 until the first
	 * column query is sent.
	 */
	private int tableIndex = -1;
	/**
	 * Number of index maps unloadUniqueIndexes produced, 0 when none; -1 before that runs.
	 */
	private int tableIndexCount = -1;

	public CatalogInfoExchange(MessageBroker broker, Request request){
		super(broker, request);
	}
	
	/**
	 * Step 0 sets up, step 1 sends the user query, and step 2 unloads users and queues one table
	 * query per user, raising numSteps by the user count. Each later step unloads one table reply.
	 * Example: 3 users give numSteps 5, so steps 3, 4 and 5 each unload one reply, and step 5 also
	 * publishes the list. A failed unload ends the run early.
	 */
	private boolean doGetCatalog(){

		boolean finished = false;
		if (step == 0) {
			initializeExchanges();
		} else if (step == 1){
			sendSourceCatalogUserRequest();
		} else if (step == 2){
			// On failure numSteps is still 2, so the final-step block below also runs in this same
			// call.
			if (!unloadSourceCatalogUserRequest()) {
				// if it fails do not send any more request. 
				finished = true; 
			}
		} else if (step <= numSteps) {
			if (!unloadSourceCatalogTableRequest()) {
				finished = true; 
			}
		}
		// Also reached at step 2 when no users came back, because numSteps was raised by zero.
		if (step == numSteps) {
			PropertyMap requestProperties = request.getProperties();
			// add remaining tables to this. 
			if (tableList.size()> 0) { // user may have got an error. 
			  PropertyMap[] map = new PropertyMap[tableList.size()];
			  // toArray fills the presized array and returns it typed, so the cast to
			  // PropertyMap[] holds.
			  map = (PropertyMap[])tableList.toArray(map);
			  requestProperties.put("catalogList", map);
			}
			// Both lists are emptied and dropped once their contents are copied into the request.
			userExchanges.clear();
			userExchanges = null;
			tableList.clear();
			tableList = null;
			finished = true;
		}
		// The step advances on every call, including the one that returns finished.
		step++;
		return finished;
	}
	
	/**
	 * numSteps starts at 2; unloadSourceCatalogUserRequest adds the user count to it.
	 */
	private void initializeExchanges() {
		exchanges = new MessageExchange[1];
		exchanges[0] = new MessageExchange(this);
		userExchanges = new ArrayList();
		tableList = new ArrayList();
		numSteps = 2;	
	}
	
	/**
	 * Sends the user-list query on exchanges[0] to the agent located from the request's
	 * "dataStoreHandle".
	 */
	private void sendSourceCatalogUserRequest(){
		MessageExchange exchange = exchanges[0];
		Query query = new Query_2017(dummyDataSource);
		String agentHandle = request.getProperties().getString("dataStoreHandle");
		Agent agent = broker.locateAgent(agentHandle);
		query.setAgentID(agent.getAgentId());
		exchange.setQuery(query);
		enqueue(exchange);
	} 

	/**
	 * Each user gets its own new exchange, so several table queries can be outstanding at once;
	 * the exchange is recorded before it is queued.
	 */
	private void sendSourceCatalogTableRequest(String username){
		MessageExchange exchange = new MessageExchange(this);
		Query query = new Query_2018(dummyDataSource);
		String agentHandle = request.getProperties().getString("dataStoreHandle");
		Agent agent = broker.locateAgent(agentHandle);
		query.setAgentID(agent.getAgentId());
		query.setString("publishedUserName", username);
		exchange.setQuery(query);
		userExchanges.add(exchange);
		enqueue(exchange);	
	} 

	/**
	 * Returns false and queues nothing when checkResult rejects the reply. A missing user array
	 * counts as zero users.
	 */
	private boolean  unloadSourceCatalogUserRequest(){
		boolean canContinue = false;
		MessageExchange messageExchange = exchanges[0]; 
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		if (checkResult(query)){
			Result result = query.getResult();
			String[] users =  result.getStrings("publishedUserName", null);
			int numUsers = 0;
			if (users!= null) {
				numUsers = users.length;
			}	
			// this is not needed. 
			result.remove("publishedUserName");
			result.remove("publishedUserAlias");
			
			// numSteps must grow before the table steps run, since doGetCatalog unloads a table
			// reply on every step up to numSteps.
			numSteps += numUsers;
			for (int i = 0;i < numUsers; i++){
				sendSourceCatalogTableRequest(users[i]);
			}
			canContinue = true;
		}
		return canContinue; 
	}
	
	private boolean unloadSourceCatalogTableRequest(){	
		boolean canContinue = false;
		// Takes the oldest pending exchange, matching the order the table queries were sent.
		MessageExchange messageExchange =  (MessageExchange) userExchanges.remove(0);
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		if (checkResult(query)){
		    // now unload. 
			Result result = query.getResult();
			String[] users =  result.getStrings("publishedUserName",
												null);
			String[] userAliases = result.getStrings("publishedUserAlias",
													null);
			String[] tables = result.getStrings("publishedTableName",
												null);
			String[] tableAliases = result.getStrings("publishedTableAlias",
													  null);
												
	    	// remove all of this. as it is not used.		
			result.remove("publishedUserName");
			result.remove("publishedUserAlias");
			
			result.remove("publishedTableName");
			result.remove("publishedTableAlias");
			
			// The agent is located from the request itself here, not from "dataStoreHandle" as in
			// the send methods.
			Agent agent = broker.locateAgent(request);
			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
			// number of object levels the agent uses; 3 means database.user.table
			int levels = capabilities.getFeatureIntValue(7, 1);
			// The reply's four arrays are parallel: entry i of each describes the same table.
			for (int i = 0; i < users.length; i++){
				PropertyMap map = new PropertyMap();
				if (levels == 3)
				{
					// Splits at the last dot, so "DB1.SALES" gives database "DB1" and user
					// "SALES", and "A.B.C" gives database "A.B" and user "C".
					int pos = users[i].lastIndexOf("."); 
					String database = users[i].substring(0,pos);
					String user = users[i].substring(pos+1);
					map.put("catalogDatabase", database);
					map.put("catalogUserName", user);
				} else {
					map.put("catalogUserName", users[i]);
				}
				 
				map.put("catalogUserAlias", userAliases[i]);
				map.put("catalogTableName", tables[i]);
				map.put("catalogTableAlias", tableAliases[i]);
				tableList.add(map);
			}	
			canContinue = true;
		} 
		return canContinue; 
	}
	
	/**
	 * Builds one map per "suggestedSCKey" context. A missing column name becomes an empty string
	 * and a missing index becomes 0. Nothing is written when the reply has no contexts.
	 */
	private void unloadSuggestedSCKeyColumns(AbstractQuery query, PropertyMap requestProperties){

		Result result = query.getResult();
		Context[] contexts = result.getContexts("suggestedSCKey", null);
		if (contexts != null){
			PropertyMap[] keys = new PropertyMap[contexts.length];
			for (int i = 0; i < contexts.length; i++){
				keys[i] = new PropertyMap();
				String columnName = contexts[i].getString("dbColumnName", "");
				int index = contexts[i].getInt("isSCKeyColumn", 0);
				keys[i].put("suggestedKeyColumnName", columnName);
				keys[i].put("suggestedKeyIndex", new Integer(index));
			}
			requestProperties.put("suggestedKeyList", keys);
		}
	}

	/**
	 * Drops entries whose index name is null or empty and keeps the library and name arrays
	 * aligned. Example: names ["IX1","","IX2"] with libraries ["L1","L2","L3"] give emptyCount 1,
	 * names ["IX1","IX2"] and libraries ["L1","L3"]. It then writes "indexList" and sets
	 * tableIndexCount, which doGetUniqueIndexes uses to decide whether to fetch index columns.
	 */
	private void unloadUniqueIndexes(AbstractQuery query, PropertyMap requestProperties){

		Result result = query.getResult();
		String[] indexLibraries = result.getStrings("indexLibrary", 
													null);
		String[] indexNames = result.getStrings("indexName", null);
		if (indexNames != null)
		{
			int emptyCount = 0;
			for (int i = 0; i < indexNames.length; i++)
			{
				if ((indexNames[i] == null)||(indexNames[i].length() == 0))
				{
					emptyCount++;
				}
			}
			
			if (emptyCount > 0)
			{
				// The new arrays shrink by the empty count; index advances only for kept entries,
				// so kept pairs stay in reply order.
				String[] libraries = new String[indexLibraries.length - emptyCount];
				String[] names = new String[indexNames.length - emptyCount];
				
				int index = 0;
				for (int i = 0; i < indexLibraries.length; i++)
				{
					if ((indexNames[i] != null)&&(indexNames[i].length() != 0))
					{
						libraries[index] = indexLibraries[i];
						names[index] = indexNames[i];
						index++;
					}
				}
				
				indexLibraries = libraries;
				indexNames = names;
			}
		}
		PropertyMap[] indexes;
		// With no indexes, "indexList" is not written, and tableIndexCount becomes 0 from the
		// zero-length array.
		if ((indexLibraries == null)||(indexLibraries.length == 0))
		{
			indexes = new PropertyMap[0];
		}
		else
		{
			indexes = new PropertyMap[indexLibraries.length];
			for (int i = 0; i < indexLibraries.length; i++){
				indexes[i] = new PropertyMap();
				indexes[i].put("indexLibrary", indexLibraries[i]);
				indexes[i].put("indexName", indexNames[i]);
			}
			
			requestProperties.put("indexList", indexes);
		}	
		tableIndexCount = indexes.length;
	}
	
	/**
	 * Lists the distinct database names found before the first dot of each published user name.
	 * Example: "DB1.A", "DB1.B", "DB2.C" and "X" give DB1 and DB2. If no name has a dot, the
	 * request is marked failed. If the reply has no user array, the list is stored as null.
	 */
	private boolean doGetCatalogDatabases(){
		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2017(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)){
				// now unload. 
				Result result = query.getResult();
				String[] users =  result.getStrings("publishedUserName",
													null);
				
				PropertyMap[] databaseList = null;
				
				if (users != null) {
					ArrayList list = new ArrayList();
					for (int i = 0; i< users.length; i++){
						int index = users[i].indexOf(".");
						if (index != -1){
							String name = users[i].substring(0, index);
							// The contains check removes duplicates while keeping the first-seen
							// order.
							if (!list.contains(name)){
								list.add(name);
							}
						}
					}	
					if (list.size() > 0){
						databaseList = new PropertyMap[list.size()];
						int cnt = list.size();
						for (int i = 0; i < cnt; i++){
							databaseList[i] = new PropertyMap();
							databaseList[i].put("catalogDatabase", list.get(i));
						}
						requestProperties.put("catalogDatabaseList", databaseList);
					} else {
						requestProperties.put("RESULT_STATUS", 
											  RESULT_FAILED);
						requestProperties.put("RESULT_INFO", 
						new String[]{"Databases unsupported."});// hardcoded string. 
					}
				} else 	{
					requestProperties.put("catalogDatabaseList", databaseList);
				}
			}
			// Step 2 always finishes, whether or not checkResult accepted the reply.
			finished = true;
		}
		step++;
		return finished;
	}
	
	/**
	 * An empty "catalogDatabase" lists every user under its full name. Otherwise only names of the
	 * form database.user whose part before the first dot equals the database are kept, with that
	 * prefix removed. Example with "DB1": "DB1.A" gives "A", while "DB2.B" and "C" are skipped.
	 * When nothing matches, the stored list is null.
	 */
	private boolean doGetCatalogUsers(){

		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2017(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			String database = request.getProperties().getString("catalogDatabase");
			if (checkResult(query)){
				// now unload. 
				Result result = query.getResult();
				String[] users =  result.getStrings("publishedUserName",
													null);
				String[] alias =  result.getStrings("publishedUserAlias",
													null);
				PropertyMap[] userList = null;
				if (users != null) {
					// database comes from getString and its length is read directly, so this
					// branch expects the property to be present.
					if (database.length() == 0){
					    userList = new PropertyMap[users.length];
					    for (int i = 0; i< users.length; i++){
						    userList[i] = new PropertyMap();
						    userList[i].put("catalogUserName", users[i]);
						    userList[i].put("catalogUserAlias", alias[i]);
					    }	
					} else {
						ArrayList list = new ArrayList();
						for (int i = 0; i< users.length; i++){
							int index = users[i].indexOf(".");
							if (index > -1){ // ignore ones with no dots. 
								if (database.equals(users[i].substring(0, index))){
									PropertyMap map = new PropertyMap();
									map.put("catalogUserName", users[i].substring(index + 1));
									map.put("catalogUserAlias", alias[i]);
									list.add(map);
								}
							}
						}
						int items = list.size();
						if (items > 0) {
							userList = new PropertyMap[items];
							for (int i = 0; i < items; i++){
								userList[i] = (PropertyMap)list.get(i);
							}
						}
					}
				} else {
					userList = new PropertyMap[0]; 
				}
				requestProperties.put("catalogUserList", userList);
			}
			finished = true;
		}
		step++;
		return finished;
	}
	
	/**
	 * Queries the tables of one user. When "catalogDatabase" is set, the user becomes
	 * database.user, so "DB1" and "SALES" give "DB1.SALES". The reply's user, alias, table and
	 * table-alias arrays are read at the same index. A reply with no tables stores an empty array.
	 */
	private boolean doGetCatalogTables(){

		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2018(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			PropertyMap requestProperties = request.getProperties();
			String database = (String)requestProperties.get("catalogDatabase");
			String user = (String)requestProperties.get("catalogUserName");
			if (database != null){
				user = new StringBuilder(database).append(".").append(user).toString();
			}
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			query.setString("publishedUserName", user);
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)){
				// now unload.
				Result result = query.getResult();
				String[] users =  result.getStrings("publishedUserName",
													null);
				String[] usersAlias =  result.getStrings("publishedUserAlias",
													null);
				String[] tables = result.getStrings("publishedTableName", 
													null);
				String[] tablesAlias = result.getStrings("publishedTableAlias", 
														 null);
				PropertyMap[] list = null;
				if (tables != null){
					list = new PropertyMap[tables.length];
					for (int i = 0; i < tables.length; i++){
						list[i] = new PropertyMap();
						list[i].put("catalogUserName", users[i]);
						list[i].put("catalogUserAlias", usersAlias[i]);
						list[i].put("catalogTableName", tables[i]);
						list[i].put("catalogTableAlias", tablesAlias[i]);
					}
				} else {
					list = new PropertyMap[0];
				}
				requestProperties.put("catalogTableList", list);
			}
			finished = true;
		}
		step++;
		return finished;
	}
	
	/**
	 * Orders column maps by ascending "id".
	 */
	private class CatalogColumnComparator implements LocaleComparator {


		@Override
		public int compare(Object o1, Object o2) {
			int result = 0;
			PropertyMap column1 = (PropertyMap)o1;
			PropertyMap column2 = (PropertyMap)o2;
			
			// A negative difference puts column1 first; for example, ids 3 and 5 give -2.
			result = column1.getInt("id") - column2.getInt("id");
			return result;
		}
		
	}
	
	/**
	 * Step 1 names the table by path and table name and turns on the query's temporal-table flag
	 * when the agent reports support. The same query object is read back at step 2, so the flag
	 * set here decides whether each column's temporal type is unloaded. Columns are then sorted by
	 * id.
	 */
	private boolean doGetCatalogTableColumns(){

		boolean finished = false;
		
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2001(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			PropertyMap requestProperties = request.getProperties();
			String database = (String)requestProperties.get("catalogDatabase");
			String user = (String)requestProperties.get("catalogUserName");
			if(database != null){
				user = new StringBuilder(database).append(".").append(user).toString();
			}
			String table = (String)requestProperties.get("catalogTableName");
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			query.setString("dbPath", user);
			query.setString("dbTableName", table);
			
            String agentHandle = requestProperties.getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
			// temporal tables support of the agent
			int val = capabilities.getFeatureIntValue(1, 29);
			// Only the value 1 enables the flag; any other value leaves the query as built.
			if (val == 1){
				((Query_2001)query).setTemporalTablesSupported(true);
			}
	
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)){
				// now unload. 
				Result result = query.getResult();
				PropertyMap[] list = null;	
				Context[] contexts = result.getContexts("dbColumn", 
														null);
				if (contexts != null){
					list = new PropertyMap[contexts.length];
					for (int i = 0; i < contexts.length; i++){
						list[i] = new PropertyMap();
						list[i].put("columnName", contexts[i].getString("dbColumnName", 
																		null));
						list[i].put("id", new Integer(contexts[i].getInt("dbColumnID", 
														0)));
						list[i].put("dataType", contexts[i].getString("dbDataTypeName",
																	  null));
						list[i].put("length", new Integer(contexts[i].getInt("dbLength", 
																			 0)));
						list[i].put("precision", new Integer(contexts[i].getInt("dbPrecision", 
																				0)));
						list[i].put("scale", new Integer(contexts[i].getInt("dbScale", 
																			0)));
						byte key = contexts[i].getByte("dbKey", 
													   (byte) 0);
						// The key and nullable bytes are turned into Booleans by isEnabled; a
						// missing byte defaults to 0, which maps to false.
						list[i].put("key", isEnabled(key));
						byte nullable = contexts[i].getByte("dbNull", 
															(byte) 0);
						list[i].put("nullable", isEnabled(nullable));
						
						if (((Query_2001)query).isTemporalTablesSupported()){
							byte temporalType = contexts[i].getByte("dbColumnTemporalType",
																	(byte) 0);
							list[i].put("temporalType", temporalType);
						}
					}
				}	else{
					list = new PropertyMap[0];
				}

				// Sorting makes the list follow the column ids rather than the order of the
				// reply's contexts.
				LocaleUtilities.sort(list, new CatalogColumnComparator());
				requestProperties.put("catalogTableColumnList", list);
			}
			finished = true;
		}
		step++;
		return finished;
	}
	
	/**
	 * Sends column aliases for one source table. A null or empty "sourceDatabase" uses the user
	 * alone as the path; otherwise the path is database.user. Step 2 only passes the reply to
	 * checkResult and unloads no data.
	 */
	private boolean doSetSourceColumnAliases(){		
		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2030(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap requestProperties = request.getProperties();
			String database = (String)requestProperties.get("sourceDatabase");
			String user = requestProperties.getString("sourceUser");
			String tableName = requestProperties.getString("sourceTableName");
			if (database == null || database.length() == 0){
				database = user;
			}else {
				database = new StringBuilder(database).append(".").append(user).toString();
			}
			query.addString("publishedUserName", database);
			query.addString("publishedTableName", tableName);
			PropertyMap[] aliasList = (PropertyMap[])requestProperties.get("sourceTableAliasList");
			assert(aliasList != null);
			// Column names and aliases are added in pairs and only when both are non-empty, so the
			// two lists stay the same length and aligned.
			for (int i = 0; i < aliasList.length; i++){
				String columnName = aliasList[i].getString("columnName");
				String aliasName = aliasList[i].getString("columnAlias");
				if ((columnName != null)&&(aliasName!= null)&&
						(columnName.length()> 0)&&(aliasName.length() > 0)){	
					query.addString("dbColumnName", columnName);
					query.addString("dbColumnalias", aliasName);
				}	
			}
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		
		step++;
		return finished;
	}

	/**
	 * Sends one path and table name pair for every entry in "catalogAddTableList". A null or empty
	 * database uses the user alone as the path.
	 */
	private boolean doCatalogAddTables(){
		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2005(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap requestProperties = request.getProperties();
			PropertyMap[] tables = (PropertyMap[])requestProperties.get("catalogAddTableList");
			for (int i = 0; i < tables.length; i++){
				String database = (String)tables[i].get("catalogDatabase");
			
				String user = tables[i].getString("catalogUserName");
			
				String tableName = tables[i].getString("catalogTableName");
			
				if ((database == null)||(database.length() == 0))
				{
					database = user;
				}
				else
				{
					database = new StringBuilder(database).append(".").append(user).toString();
				}	
				query.addString("dbPath", database);
				query.addString("dbTableName", tableName);
			}
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			checkResult(query);
			finished = true;
		}
		
		step++;
		return finished;
	}
	
	/**
	 * Sends one path and table name pair per entry in "catalogRemoveTableList", plus an
	 * end-journaling flag. Here only a null database is treated as absent, so an empty string and
	 * "SALES" give ".SALES".
	 */
	private boolean doCatalogRemoveTables(){
		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2006(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			PropertyMap requestProperties = request.getProperties();
			PropertyMap[] tables = (PropertyMap[])requestProperties.get("catalogRemoveTableList");
			for (int i = 0; i < tables.length; i++){
				String database = (String)tables[i].get("catalogDatabase");
			
				String user = tables[i].getString("catalogUserName");
			
				String tableName = tables[i].getString("catalogTableName");
			
				String path = null;
				if (database == null){
					path = user;
				} else {
					path = new StringBuilder(database).append(".").append(user).toString();
				}				
				query.addString("dbPath", path);
				query.addString("dbTableName", tableName);
			}
			
			// A missing or false "catalogEndJournaling" sends 0, and true sends 1.
			Boolean endJournaling = (Boolean)requestProperties.get("catalogEndJournaling");
			int endJournalingValue = 0;
			if (endJournaling != null)
			{
			  if (endJournaling.booleanValue()){
			    endJournalingValue = 1;
			  }
			}
			query.setInt("flag", endJournalingValue);
			
			enqueue(messageExchange);
		} else if (step == 2){
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			// On failure, two known reason texts make RESULT_INFO be replaced with a message: for
			// one table it is formatted with that table's name, and for several it is a general
			// message. Any other failure keeps the info checkResult left in place.
			if (!checkResult(query)){
				Result result = query.getResult();
				String reason = result.getFailReason();
				if ((reason.indexOf("Error removing subscribed") != -1)||
						(reason.indexOf("is being used by a target system") != -1)){
					PropertyMap requestProperties = request.getProperties();
					// replace the result info string.
					String[] info = new String[1];
					PropertyMap[] tables = (PropertyMap[])requestProperties.get("catalogRemoveTableList");
					if (tables.length == 1){
						info[0] = MessageFormat.format(Messages.ERROR_CATALOG_REMOVE_TABLE,
													   new Object[]{tables[0].getString("catalogTableName")});
					} else {
						info[0] = Messages.ERROR_CATALOG_REMOVE_TABLES;
					}
					requestProperties.put("RESULT_INFO", info);
				}
			}
			finished = true;
		}
		
		step++;
		return finished;
	}
	
	/**
	 * Step 1 names the table the same way as the table-column request, and step 2 unloads the
	 * suggested key columns only when the reply passes checkResult.
	 */
	private boolean doGetSuggestedSCKeyColumns(){
		boolean finished = false;
		if (step == 0){
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_3035(dummyDataSource));
			numSteps = 2;
		} else if (step == 1){
			PropertyMap requestProperties = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			String database = (String)requestProperties.get("catalogDatabase");
			String user = (String)requestProperties.get("catalogUserName");
			if (database != null){
				user = new StringBuilder(database).append(".").append(user).toString();
			}
			query.setString("dbPath", user);
			query.setString("dbTableName", 
							requestProperties.getString("catalogTableName"));
			enqueue(messageExchange);
		} else if (step == 2){
				MessageExchange messageExchange = exchanges[0];
				AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
				PropertyMap requestProperties = request.getProperties();
				if (checkResult(query)){
					unloadSuggestedSCKeyColumns(query, requestProperties);
				}
			finished = true;
		}
			
		step++;
		return finished;
	}// this is doGetSuggestedSCKeyColumns.
	
	/**
	 * When the agent can report index columns, numSteps is set to Integer.MAX_VALUE because the
	 * number of column queries depends on how many indexes are found; the run ends by returning
	 * true. Example with 3 indexes: step 2 sends index 0, step 3 unloads it and sends index 1,
	 * step 4 unloads it and sends index 2, and step 5 unloads it and finishes.
	 */
	public boolean doGetUniqueIndexes(){
		boolean finished = false;
		
		if (step == 0) {
			PropertyMap requestProperties = request.getProperties();
			String agentHandle = requestProperties.getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
			// whether the agent can report the columns of a table index
			int val = capabilities.getFeatureIntValue(1, 9);
			if (val == 1) {
				tableIndexColumnsSupported = true;
				exchanges = new MessageExchange[2];
				exchanges[0] = new MessageExchange(this);
				exchanges[0].setQuery(new Query_1024(dummyDataSource));
				exchanges[1] = new MessageExchange(this);
				exchanges[1].setQuery(new Query_1038(dummyDataSource));
				numSteps = Integer.MAX_VALUE;
			} else {
				tableIndexColumnsSupported = false;
				exchanges = new MessageExchange[1];
				exchanges[0] = new MessageExchange(this);
				exchanges[0].setQuery(new Query_1024(dummyDataSource));
				numSteps = 2;
			}
		} else if (step == 1) {
			PropertyMap requestProperties = request.getProperties();
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			query.setAgentID(hackAgentId);
			String database = (String)requestProperties.get("catalogDatabase");
			String user = (String)requestProperties.get("catalogUserName");
			if (database == null) {
				database = "";
			}
			// Unlike the other handlers, the database and user are sent as separate fields, and a
			// missing database is sent as an empty string.
			query.addString("dbScheme", database);
			query.setString("userScheme", user);
			query.setString("dbTableName", 
							requestProperties.getString("catalogTableName"));
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)) {
				unloadUniqueIndexes(query, requestProperties);
				
				// Column queries start only when the agent supports them and at least one index
				// was kept.
				if ((tableIndexColumnsSupported)&&(tableIndexCount > 0)) {
					tableIndex = 0;
					sendGetDBTableIndexColumns();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		} else {
			// Each later step unloads the reply for the current index. A failed reply stops the
			// chain, leaving the remaining indexes without column lists.
			if (unloadGetDBTableIndexColumnsRequest()) {
				if (tableIndex < (tableIndexCount - 1)) {
					tableIndex++;
					sendGetDBTableIndexColumns();
				} else {
					finished = true;
				}
			} else {
				finished = true;
			}
		}
		step++;
		return finished;
	}
	
	/**
	 * Reads the journals of one published table from "publishedUser" and "publishedTableName". The
	 * reply's path and name arrays are stored as returned, possibly null.
	 */
	private boolean doGetDatabaseJournals(){
		boolean finished = false;
		
		if (step == 0) {
			exchanges = new MessageExchange[1];
			exchanges[0] = new MessageExchange(this);
			exchanges[0].setQuery(new Query_2027(dummyDataSource));
			numSteps = 2;
		} else if ( step == 1) {
			PropertyMap requestProperties = request.getProperties();
			
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			
            String agentHandle = requestProperties.getString("dataStoreHandle");
			Agent agent = broker.locateAgent(agentHandle);
			query.setAgentID(agent.getAgentId());
			
			String user = (String)requestProperties.get("publishedUser");
			String tableName = (String)requestProperties.get("publishedTableName");
			query.addString("publishedUserName", user);
			query.setString("publishedTableName", tableName);
			
			enqueue(messageExchange);
		} else if (step == 2) {
			MessageExchange messageExchange = exchanges[0];
			AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
			PropertyMap requestProperties = request.getProperties();
			if (checkResult(query)) {
				messageExchange = exchanges[0];
				query = (AbstractQuery)messageExchange.getQuery();
				Result result = query.getResult();
				String[] journalPath = result.getStrings("journalPath", null);
				String[] journalName = result.getStrings("journalName", null);
				requestProperties.put("journalPath", journalPath);
				requestProperties.put("journalName", journalName);
			}
			finished = true;
		}
		
		step++;
		return finished;
	}
	
	/**
	 * Reuses exchanges[1] for every index, setting its fields again each time. It reads the
	 * "indexList" entry at tableIndex, so unloadUniqueIndexes must have run and tableIndex must be
	 * set before this call.
	 */
	private void sendGetDBTableIndexColumns() {
		PropertyMap requestProperties = request.getProperties();
		Query query = exchanges[1].getQuery();
		query.setAgentID(hackAgentId);
		String database = (String)requestProperties.get("catalogDatabase");
		String user = (String)requestProperties.get("catalogUserName");
		if (database != null) {
			user = new StringBuilder(database).append(".").append(user).toString();
		}
		String tableName = requestProperties.getString("catalogTableName");
		query.setString("dbPath", user);
		query.setString("dbTableName", tableName);
		
		PropertyMap[] indexMaps = (PropertyMap[])requestProperties.get("indexList");
		PropertyMap indexMap = indexMaps[tableIndex];
		String indexLibrary = indexMap.getString("indexLibrary");
		String indexName = indexMap.getString("indexName");
		query.setString("indexLibrary", indexLibrary);
		query.setString("indexName", indexName);

		enqueue(exchanges[1]);
	}
	
	/**
	 * Writes the results into the same map held in "indexList", so the list the caller reads gains
	 * each index's flags and columns. The primary and unique flags are only put when the reply
	 * reports 1, so a missing key means the flag was not reported.
	 */
	private boolean unloadGetDBTableIndexColumnsRequest() {
		boolean success = false;
		MessageExchange messageExchange = exchanges[1];
		AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
		if (checkResult(query)) {
			PropertyMap requestProperties = request.getProperties();
			Result result = query.getResult();
			
			PropertyMap[] indexMaps = (PropertyMap[])requestProperties.get("indexList");
			PropertyMap indexMap = indexMaps[tableIndex];
			int primary = result.getInt("primaryKeyIndex", 0);
			if (primary == 1) {
				indexMap.put("tablePrimaryKeyIndex", Boolean.TRUE);
			}
			int unique = result.getInt("uniqueIndex", 0);
			if (unique == 1) {
				indexMap.put("tableUniqueIndex", Boolean.TRUE);
			}
			
			String[] columns = result.getStrings("dbColumnName", null);
			int[] sorts = result.getInts("dbColumnSort", null);
			if (columns != null) {
				PropertyMap[] columnMaps = new PropertyMap[columns.length];
				int cnt = columns.length;
				for (int i = 0; i < cnt; i++) {
					columnMaps[i] = new PropertyMap();
					columnMaps[i].put("tableIndexColumnName", columns[i]);
					// The sort values are read at the same index as the column names.
					if (sorts[i] == 1) {
						columnMaps[i].put("tableIndexColumnSort", Boolean.TRUE);
					}
				}
				indexMap.put("tableIndexColumnList", columnMaps);
			} else {
				indexMap.put("tableIndexColumnList", new PropertyMap[0]);
			}
			success = true;
		}
		return success;
	}
	
	/**
	 * Any other byte, including the default 0 used for missing fields, gives false.
	 */
	private boolean isEnabled(byte value){
		boolean enabled = false;
		
		// 'Y', 'y', '1' or 1
		if ((value == 89)||
		    (value == 121) ||
		    (value == 0x31) ||
		    (value == 1)) {
			enabled = true;
		}
		return enabled;
	}
	
	/**
	 * Only dispatches when the base class allows a step; otherwise it returns false, which means
	 * not finished. Each handler returns true when its request is complete.
	 */
	@Override
	public boolean performNextStep() {
		boolean finished = true;
		if (super.performNextStep()) {
			assert (step <= numSteps) : "too many steps " + step + " >= " + numSteps;
			String requestType = request.getRequestType();
			if (requestType == "REQUEST_GET_CATALOG") {
				finished = doGetCatalog();
			} else if (requestType ==  "REQUEST_GET_CATALOG_DATABASES"){
				finished = doGetCatalogDatabases();
			} else if (requestType ==  "REQUEST_GET_CATALOG_USERS"){
				finished = doGetCatalogUsers();
			} else if (requestType ==  "REQUEST_GET_CATALOG_TABLES"){
				finished =  doGetCatalogTables();
			} else if (requestType ==  "REQUEST_GET_CATALOG_TABLE_COLUMNS"){
				finished =  doGetCatalogTableColumns();
			} else if (requestType ==  "REQUEST_CATALOG_ADD_TABLES"){
				finished = doCatalogAddTables();
			} else if (requestType ==  "REQUEST_CATALOG_REMOVE_TABLES"){
				finished =  doCatalogRemoveTables();
			} else if (requestType ==  "REQUEST_GET_SUGGESTED_SC_KEY_COLUMNS"){
				finished =  doGetSuggestedSCKeyColumns();
			} else if (requestType ==  "REQUEST_GET_UNIQUE_INDEXES"){
				finished =  doGetUniqueIndexes();
			} else if (requestType ==  "REQUEST_GET_DATABASE_JOURNALS"){
				finished =  doGetDatabaseJournals();
			} else if (requestType ==  "REQUEST_SET_SOURCE_COLUMN_ALIASES"){
				finished = doSetSourceColumnAliases();
			} else {
				// With assertions disabled, an unknown type leaves finished true, so the exchange
				// ends without doing anything.
				assert false : "Unknown request type "+ requestType;
			}
		} else{ 
			finished = false;
		}
		
		return finished;
	} 
}
