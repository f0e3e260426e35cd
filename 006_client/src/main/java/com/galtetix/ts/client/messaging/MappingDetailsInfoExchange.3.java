package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1021;
import com.galtetix.ea.api.messaging.Query_3038;
import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Collects the mapping details of one target table by sending several agent queries and unloading
 * each reply into the request's property map under fixed keys. Each send method sets the agent ID
 * and enqueues its exchange. The matching unload method reads the reply only when checkResult
 * passes, and returns whether it did.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants {
        

	private MessageExchange destinationTableExchange = null;
	
	private MessageExchange targetTablePropertiesExchange = null;
	private MessageExchange targetDbColumnsExchange = null;

	private MessageExchange targetConflictResolutionExchange = null;

	private MessageExchange targetUserExitExchange = null;

	private MessageExchange targetSQLStatementExchange = null;

	private MessageExchange targetRowIdentifierExchange = null;

	private MessageExchange targetMemberIdentifierExchange = null;

	private ArrayList translationColumnList = null;
	private HashMap cdMap = null;
	
	/**
	 * Conflict-detection flags for one column, kept in cdMap by column name and later copied onto
	 * the matching entry of the target column list.
	 */
	class DetectionInfo {
		
		public boolean detectColumn;
		public boolean compareColumn;
		
		public DetectionInfo(boolean detectColumn, boolean compareColumn) {
			this.detectColumn = detectColumn;
			this.compareColumn = compareColumn;
		}
		
		public String toString() {
			return "[" + detectColumn + "," + compareColumn + "]";
		}
		
	}
	
	
	/**
	 * Always stores "userExitList", even when the check fails, so readers never see a missing key.
	 * The return value reflects only checkResult, not whether any exit was found.
	 */
	private boolean unloadTargetUserExitRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetUserExitExchange.getQuery();
        Result result = query.getResult();
        PropertyMap requestProperties = request.getProperties();

        PropertyMap[] map = null;
        
        if (checkResult(query)) {
        	// A reply to query 3124 describes a single exit through top-level fields. Any other
        	// reply lists exits as "userExit" contexts.
        	if (query.getQueryID() == 3124) {
        		map = unloadXMLUserExit(result);
        	} else {
    			Context[] contexts = result.getContexts("userExit", null);
    			if (contexts != null) {
    				map = unloadUserExit(contexts);
    			}        		
        	}

			success = true;
        }

        if (map == null) {
        	map = new PropertyMap[0];
        }
        requestProperties.put("userExitList", map);
        
        return success;

	}

	/**
	 * Always returns a one-element array with the function type fixed at 4. Each known entry point
	 * sets a Y/N flag under its own key on map[0] and also gets a list entry. An unknown entry
	 * point still occupies an empty map in the list, so the list length always equals the context
	 * count.
	 */
	private PropertyMap[] unloadXMLUserExit(Result result) {
		PropertyMap[] map = new PropertyMap[1];
    	map[0] = new PropertyMap();
    	
		String className = result.getString("ClassName", "");
		map[0].put("userExitFunctionPath", className);
		
		String parameters = result.getString("Parameters", "");
		map[0].put("userExitUpdateTableImage", parameters);
		
		map[0].put("userExitFunctionType", new Integer(4));
		
		Context[] contexts = result.getContexts("UserExits", null);
		if (contexts != null) {
			
			PropertyMap[] functionMaps = new PropertyMap[contexts.length];
			for (int i = 0; i < contexts.length; i++) {
				PropertyMap aFunction = new PropertyMap();
				
				int entryPoint = contexts[i].getInt("EntryPoint", 0);
				String key = DmUtilities.getUserExitFunctionKey(entryPoint);
				if (key != null) {
					// Zero gives "N" and any other byte gives "Y", so a missing field reads as
					// "N".
					int enabled = contexts[i].getByte("enabled", (byte) 0);
					String textValue = enabled == 0 ? "N" : "Y"; 
					map[0].put(key, textValue);
					aFunction.put("userExitFunctionsEntryPoint", new Integer(entryPoint));
					aFunction.put("userExitFunctionsName", textValue);
				}
				functionMaps[i] = aFunction;
			}
			map[0].put("userExitFunctionsEntryPointList", functionMaps);
		}
		return map;
	}


	/**
	 * Builds one map per "userExit" context, in the same order. The four standard flags default to
	 * 'N' before conversion. Retrieve-current-value and the log-changed flags are true only for
	 * exactly 1. Any other value, including a missing field, gives false.
	 */
	private PropertyMap[] unloadUserExit(Context[] contexts) {
		
    	PropertyMap[] map = new PropertyMap[contexts.length];
    	
        for (int i = 0; i < contexts.length; i++) {
        	map[i] = new PropertyMap();

        	char charValue = contexts[i].getChar("uEStdClr", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardClear", charValue + "");

        	charValue = contexts[i].getChar("uEStdDlt", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardDelete", charValue + "");

        	charValue = contexts[i].getChar("uEStdIns", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardInsert", charValue + "");

        	charValue = contexts[i].getChar("uEStdUdp", 'N');
 			charValue = convertToDisableIfNecessary(charValue);
        	map[i].put("userExitStandardUpdate", charValue + "");

        	int intValue = contexts[i].getInt("uERetrvCurVal", 0);
        	map[i].put("userExitRetrieveCurrentValue", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);
        	
        	intValue = contexts[i].getInt("uEFncType", 0);
        	map[i].put("userExitFunctionType", new Integer(intValue));

        	String textValue = contexts[i].getString("uEFncPath", "");
        	// The agent is located for every context. Only for database ID 1 is the literal path
        	// "N/A" replaced by an empty string; other agents keep it as sent.
        	Agent agent = broker.locateAgent(request);
        	if (agent.getDatabaseId() == 1) {
        		if (textValue.equals("N/A")) {
        			textValue = "";
        		}
        	}
        	map[i].put("userExitFunctionPath", textValue);

        	textValue = contexts[i].getString("uEUpdTblImg", "");
        	map[i].put("userExitUpdateTableImage", textValue);
        	
        	textValue = contexts[i].getString("uEKeyTblImg", "");
        	map[i].put("userExitKeyTableImage", textValue);

        	textValue = contexts[i].getString("uEBfrTblImg", "");
        	map[i].put("userExitBeforeTableImage", textValue);

        	textValue = contexts[i].getString("uEJrnTblImg", "");
        	map[i].put("userExitJournalTableImage", textValue);

        	intValue = contexts[i].getByte("LogChangedDBActionInsert", (byte) 0);
        	map[i].put("userExitLogChangedInsert", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	intValue = contexts[i].getByte("LogChangedDBActionUpdate", (byte) 0);
        	map[i].put("userExitLogChangedUpdate", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	intValue = contexts[i].getByte("LogChangedDBActionDelete", (byte) 0);
        	map[i].put("userExitLogChangedDelete", intValue == 1 ? Boolean.TRUE : Boolean.FALSE);

        	Context[] operations = contexts[i].getContexts("uEOperation", null);
        	if (operations != null) {
        		PropertyMap[] functionMaps = new PropertyMap[operations.length];
        		
	        	for (int j = 0; j < operations.length; j++) {            		
	        		PropertyMap aFunction = new PropertyMap();
	        		
	        		intValue = operations[j].getInt("uEEntryPoint", 0);
	        		String key = DmUtilities.getUserExitFunctionKey(intValue);
	        		// An unknown entry point leaves an empty map in its slot, so positions line up
	        		// with the operations. The assert fires only when assertions are enabled;
	        		// otherwise the loop continues.
	        		if (key != null) {
	        			textValue = operations[j].getString("uEFncName", "");
	        			map[i].put(key, textValue);
	        			aFunction.put("userExitFunctionsEntryPoint", new Integer(intValue));
						aFunction.put("userExitFunctionsName", textValue);
	        		} else {
	        			assert false : "Unknown UEEntryPoint value " + intValue;
	        		}
	        		functionMaps[j] = aFunction;
	        	}
				map[i].put("userExitFunctionsEntryPointList", functionMaps);
        	}
        }
        return map;
	}
	

	private void sendTargetSQLStatementRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetSQLStatementExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetSQLStatementExchange);
		
	}
	

	private boolean unloadSQLStatementRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetSQLStatementExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            // The byte is stored as its decimal text: 1 becomes "1", and a missing field becomes
            // "0".
            byte enabled = result.getByte("enabled", (byte) 0);
            requestProperties.put("enableTruncateRefreshSQL", String.valueOf(enabled));

        	PropertyMap[] sqlMap;
            Context[] contexts = result.getContexts("destinedTable", null);
            if (contexts != null) {
            	
            	// A missing "destinedTable" and a present one without data both produce an empty
            	// statement array, so the key is always set after a passing check.
            	if (result.hasData("destinedTable")) {

            		contexts = result.getContexts("destinedTable", null);
            		
            		sqlMap = new PropertyMap[contexts.length];
                    for (int i = 0; i < contexts.length; i++) {
                    	
                    	PropertyMap aMap = new PropertyMap();
   
                    	byte operation = contexts[i].getByte("operationType", (byte) 0);
                    	String sqlStatement = contexts[i].getString("sQLStatement", "");
                    	
						aMap.put("userExitSQLType", new Integer(operation));
						aMap.put("userExitSQLStatement", sqlStatement);

						sqlMap[i] = aMap;
                    }
                    
            	} else {
            		sqlMap = new PropertyMap[0];
            	}
            		
            } else {
            	sqlMap = new PropertyMap[0];
            }
            
            requestProperties.put("truncateRefreshSQLStatements", sqlMap);
            
            success = true;
        }
        
        return success;
        
	}	


	private void sendTargetRowIdentifierRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetRowIdentifierExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetRowIdentifierExchange);
		
	}

	
	private boolean unloadRowIdentifierRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetRowIdentifierExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            String rowIdentifier = result.getString("rowIdentifier", null);
                        
            // A missing row identifier is stored as an empty string, so readers never get null for
            // this key.
            rowIdentifier = rowIdentifier == null ? "" : rowIdentifier;
            
            requestProperties.put("rowIdentifier", rowIdentifier);
            
            success = true;
        }
        
        return success;
        
	}	

	
	private void sendTargetMemberIdentifiersRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetMemberIdentifierExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setTargetDBRequestHeader(query, requestProperties);
		
        enqueue(targetMemberIdentifierExchange);
		
	}

	private boolean unloadMemberIdentifiersRequest() {

		boolean success = false;
        AbstractQuery query = (AbstractQuery) targetMemberIdentifierExchange.getQuery();
        
        if (checkResult(query)) {
        	Result result = query.getResult();
        	
            PropertyMap requestProperties = request.getProperties();
            
            PropertyMap[] memberIds = null;
            
            // Without "memberID" contexts an empty array is stored. A member is filled in only
            // when both its name and its expression are present.
            Context[] contexts = result.getContexts("memberID", null);
            if (contexts != null) {
            	memberIds = new PropertyMap[contexts.length];
            	for (int i = 0; i < contexts.length; i++) {
            		PropertyMap aMemberID = new PropertyMap();
            			
            		String memberName = contexts[i].getString("memberName", null);
            		String expression = contexts[i].getString("memberIDExpression", null);
            		if (memberName != null && expression != null) {
	            		aMemberID.put("memberName", memberName);
	            		aMemberID.put("memberIdentifier", expression);
	            		memberIds[i] = aMemberID;
            		}
            	}
            	
            } else {
            	memberIds = new PropertyMap[0];
            }

            requestProperties.put("memberIdentifiers", memberIds);
            
            success = true;
        }
        
        return success;
        
        
	}	

		
	/**
	 * A null target database is sent as an empty name. User and table are sent exactly as found in
	 * the request.
	 */
	private void sendConflictResolutionRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetConflictResolutionExchange.getQuery();

		query.setAgentID(hackAgentId);
		
		setQueryWithSourceTableInfo(query, requestProperties);
		
		String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        String targetTable = requestProperties.getString("targetTableName");
        if (targetDatabase == null) {
        	query.setString("destinedDBName", "");
        } else {
        	query.setString("destinedDBName", targetDatabase);
        }
        query.setString("destinedUserName", targetUser);
        query.setString("destinedTableName", targetTable);
        
        enqueue(targetConflictResolutionExchange);
		
	}
	
	private boolean unloadConflictResolutionRequest()  {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetConflictResolutionExchange.getQuery();
		
        if (checkResult(query)) {
            Result result = query.getResult();

            // a missing or zero method falls back to method 6
            byte method = result.getByte("CRMethod", (byte) 6);
            if (method == 0) method = 6;
            
            String comparisonColumn = result.getString("CRValueCompareColumn", null);
            String userExit = result.getString("CRUserExitFuncPath", null);
                        
            PropertyMap requestProperties = request.getProperties();
            requestProperties.put("crMethod", new Integer(method));
            requestProperties.put("crColumn", comparisonColumn);
            requestProperties.put("crUserExit", userExit);

            // cdMap is built only here and is read by unloadTargetDbColumnsRequest. This unload
            // must therefore run first for detection flags to reach the column list. For duplicate
            // column names the later context wins.
            Context[] contexts = result.getContexts("CDColumns", null);
            if (contexts != null) {
	            cdMap = new HashMap();
	            for (int i = 0; i < contexts.length; i++) {
	            	String columnName = contexts[i].getString("CDColumnName", null);
	            	boolean detectColumn = contexts[i].getByte("isCDColumn", (byte) 0) == 1;
	            	boolean compareColumn = contexts[i].getByte("isValueCompareColumn", (byte) 0) == 1;
	            	
	            	cdMap.put(columnName, new DetectionInfo(detectColumn, compareColumn));
	            }
            }
            success = true;
		}
        
        return success;
		
	}	
		
	private void sendGetTargetDestinationTableRequest() {
		Query query = destinationTableExchange.getQuery();

		query.setAgentID(hackAgentId);
		
        PropertyMap requestProperties = request.getProperties();

		setQueryWithSourceTableInfo(query, requestProperties);

        enqueue(destinationTableExchange);
	}


	private boolean unloadTargetDestinationTable() {

		boolean success = false;
		
		AbstractQuery query = (AbstractQuery) destinationTableExchange.getQuery();
		
		if (checkResult(query)) {
			
            PropertyMap requestProperties = request.getProperties();
           
            Result result = query.getResult();

            String member = result.getString("destinedMember", "");
            String indexName = result.getString("indexName", "");
            String indexLibrary = result.getString("indexLibrary", "");
            // With no index name the library is cleared too, so a library is never reported
            // without an index.
            if (indexName.length() == 0) {
            	indexLibrary = "";
            }
	            
            requestProperties.put("targetMember", member);
            requestProperties.put("indexName", indexName);
            requestProperties.put("indexLibrary", indexLibrary);
	        
            success = true;
		}
		
		return success;
	}


	private void sendTargetTablePropertiesRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetTablePropertiesExchange.getQuery();

		query.setAgentID(hackAgentId);
        
		setQueryWithSourceTableInfo(query, requestProperties);

        String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        String targetTable = requestProperties.getString("targetTableName");
        if (targetDatabase == null) {
        	query.setString("destinedDBName", "");
        } else {
        	query.setString("destinedDBName", targetDatabase);
        }
        query.setString("destinedUserName", targetUser);
        query.setString("destinedTableName", targetTable);
        
        enqueue(targetTablePropertiesExchange);
	}

	/**
	 * Fills "columnMappingList" with one map per "destinedTable" context. Names of columns with
	 * value translation enabled are appended to translationColumnList across calls. The exchange
	 * field is cleared whether or not the check passed, so this unload can run only once per
	 * exchange.
	 */
	private boolean unloadTargetTablePropertiesRequest() {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetTablePropertiesExchange.getQuery();
		
        if (checkResult(query)) {

            PropertyMap[] map = null;
            Result result = query.getResult();

            boolean isSourceColumnMapping = false;
            boolean isDerivedExpressionMapping = false;
            
            Context[] contexts = result.getContexts("destinedTable", null);

            if (contexts != null) {
	            map = new PropertyMap[contexts.length];
	            for (int i = 0; i < contexts.length; i++) {
	            	map[i] = new PropertyMap();
	            	
	                String value = contexts[i].getString("destinedColumnName", null);
	                map[i].put("targetColumnName", value);
	                
	                
	                byte key = contexts[i].getByte("columnIsKey", (byte) 'N');
	                map[i].put("key", isEnabled(key));
	                
	                byte trkey = contexts[i].getByte("columnValueTranslation", (byte) 'N');
	                if (isEnabled(trkey)) {
						map[i].put("valueTranslation", Boolean.TRUE);
						if (translationColumnList == null) {
							translationColumnList = new ArrayList();
						}
						translationColumnList.add(value);
	                } else {
	                	map[i].put("valueTranslation", Boolean.FALSE);
	                }
	                
	                
	                // Recomputed for every column and consulted only when the mapping type code is
	                // not one of the listed letters.
	                value = contexts[i].getString("publishedColumnName", null);
	                if (value != null && value.length() > 0) {
	                	isSourceColumnMapping = true;
	                } else {
	                	isSourceColumnMapping = false;
	                }
	                map[i].put("sourceColumnName", value);
	                
	                
	                value = contexts[i].getString("columnDefaultValue", null);
	                map[i].put("defaultValue", value);

	                value = contexts[i].getString("columnDerivedExpression", null);
	                if (value != null && value.length() > 0) {
	                	isDerivedExpressionMapping = true;
	                } else {
	                	isDerivedExpressionMapping = false;
	                }
	                map[i].put("expression", value);
	                
					// translate the mapping type code sent by the agent into the client's mapping type
					byte type = contexts[i].getByte("columnMappingType", (byte) 0);
					int mappingType = 0;
					switch (type) {
					    case 'Z':
							mappingType = 1;
							break;
						case 'B':
							mappingType = 2;
							break;
						case 'N':
							mappingType = 0;
							break;
						case 'O':
							mappingType = 3;
							break;
						case 'C':
							mappingType = 4;
							break;
						case 'R':
							mappingType = 8;
							break;
						case 'D':
							mappingType = 5;
							break;
						// For an unlisted code, a non-empty derived expression takes precedence
						// over a non-empty source column. With neither present the type stays 0,
						// the same as 'N'.
						default :
							if (isDerivedExpressionMapping) {
								mappingType = 7;
							} else if (isSourceColumnMapping) {
								mappingType = 6;
							}
							break;
					}
					map[i].put("type", new Integer(mappingType));
					
					// Only query 3038 carries the SC key, summarization and temporal fields. A
					// nonzero key index marks a key column: index 2 gives SCKeyColumn true and
					// SCKeyIndex 2, and 0 gives false and 0. Summarization defaults to 1 when
					// absent.
					if (query.getQueryID() == 3038) {
				    	
						int scKeyIndex = contexts[i].getInt("isSCKeyColumn", 0);
				    	boolean isSCKey = (scKeyIndex != 0);
	                	map[i].put("SCKeyColumn", isSCKey);
	                	map[i].put("SCKeyIndex", scKeyIndex);
						
						map[i].put("summarizationType", new Byte(contexts[i].getByte("summarizationType", (byte) 1)));
						
						if (((Query_3038)query).isTemporalTablesSupported()) {
			            	byte temporalType = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
	                        map[i].put("temporalType", temporalType);							
						}

					}
	            }	
            }
            else {
            	map = new PropertyMap[0];
            }

            PropertyMap requestProperties = request.getProperties();
            // unloadTargetDbColumnsRequest reads this list back to copy each column's mapping
            // type. It must be stored before that unload runs.
            requestProperties.put("columnMappingList", map);
            
            success = true;
        }
        
        targetTablePropertiesExchange = null;				
				
        return success;
	}


	private void sendTargetDbColumnsRequest() {
        PropertyMap requestProperties = request.getProperties();

        Query query = targetDbColumnsExchange.getQuery();

		query.setAgentID(hackAgentId);
        
        String sourceID = requestProperties.getString("sourceId");
        
        query.setString("publicationID", sourceID);
        
        String targetDatabase = requestProperties.getString("targetDatabase");
        String targetUser = requestProperties.getString("targetUser");
        // The path is qualified by the database only when one is given. Database "DB1" with user
        // "USR" gives "DB1.USR"; with a null or empty database the path is just "USR".
        if (targetDatabase != null && targetDatabase.length() > 0) {
        	targetUser = targetDatabase + '.' + targetUser;
        }
        String targetTable = requestProperties.getString("targetTableName");
        query.setString("dbPath", targetUser);
        query.setString("dbTableName", targetTable);
        query.setString("dbColumnName", "");

        enqueue(targetDbColumnsExchange);
		
	}

	private boolean unloadTargetDbColumnsRequest() {

		boolean success = false;
		AbstractQuery query = (AbstractQuery) targetDbColumnsExchange.getQuery();
		
        if (checkResult(query)) {
        	Result result = query.getResult();
            PropertyMap requestProperties = request.getProperties();
            
            Context[] contexts = result.getContexts("dbColumn", null);

            PropertyMap[] map;
            if (contexts != null) {
	            map = new PropertyMap[contexts.length];
	            
	            // May be null if the table properties were not unloaded.
	            // destinedTargetColumnNameToIndex then decides whether any type is copied.
	            PropertyMap[] columnMap = (PropertyMap[]) requestProperties.get("columnMappingList");
	            
	            for (int i = 0; i < contexts.length; i++) {
	            	map[i] = new PropertyMap();
	            	
	            	String columnName = contexts[i].getString("dbColumnName", null);
	            	map[i].put("columnName", columnName);
	
	            	String dataType = contexts[i].getString("dbDataTypeName", null);
	            	map[i].put("dataType", dataType);
	
	            	byte key = contexts[i].getByte("dbKey", (byte) 'N');
	            	map[i].put("key", isEnabled(key));
	            	
		        	byte nullable = contexts[i].getByte("dbNull", (byte) 'N');
			        map[i].put("nullable", isEnabled(nullable));
	
			    	int length = contexts[i].getInt("dbLength", 0);
	            	map[i].put("length", new Integer(length));
	
	            	int scale = contexts[i].getInt("dbScale", 0);
	            	map[i].put("scale", new Integer(scale));
	            	
	            	// This exchange's query is treated as Query_1021. The temporal type is read
	            	// only when that query reports temporal table support.
	            	if (((Query_1021)query).isTemporalTablesSupported()) {
		            	byte temporalType = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
		            	map[i].put("temporalType", new Byte(temporalType));
	            	}
	            	
	            	// Columns without an entry in cdMap get no "cdDetectColumn" or
	            	// "cdComparableColumn" keys at all, rather than false values.
	            	if (cdMap != null) {
	            		DetectionInfo detectionInfo = (DetectionInfo) cdMap.get(columnName);
	            		if (detectionInfo != null) {
	            			map[i].put("cdDetectColumn", detectionInfo.detectColumn);
	            			map[i].put("cdComparableColumn", detectionInfo.compareColumn);
	            		}
	            	}
	            	
	    			int index = destinedTargetColumnNameToIndex(columnMap, columnName);
	            	// The type is copied only for a found index that is also within the mapping
	            	// array. Columns without a match get no "type" key.
	            	if (index != -1) {
	            		if (index < columnMap.length) {
			            	Object mappingType = columnMap[index].get("type");
			            	map[i].put("type", mappingType);	        			
	            		}
	            	}
	            }          	
            } else {
            	map = new PropertyMap[0];
            }
            
            requestProperties.put("targetColumnList", map);
            
            success = true;
        }
        
        return success;
	}
	
}
