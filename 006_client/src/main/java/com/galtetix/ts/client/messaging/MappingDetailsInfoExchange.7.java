package com.galtetix.ts.client.messaging;
import com.galtetix.ea.api.DefaultContext;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_3027;
import com.galtetix.ea.api.messaging.Query_3059;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Builds and unloads the set-requests that store a table mapping's details. Each send method fills
 * one query, keeps its exchange in a field and enqueues it. The matching unload reads that same
 * field, so a send must come before its unload.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements
  ModelConstants
{

  private MessageExchange targetValueTranslationsExchange = null;
  private MessageExchange targetConflictResolutionExchange = null;
  private MessageExchange targetUserExitExchange = null;
  private MessageExchange targetSQLStatementExchange = null;
  private MessageExchange targetRowIdentifierExchange = null;
  private MessageExchange targetMemberIdentifierExchange = null;
  private MessageExchange targetColumnEncodingsExchange = null;
  private MessageExchange assignedTableIndexExchange = null;
  /**
   * Only the value-translation and column-encoding exchanges are created here. The other send
   * methods call getQuery on their field directly, so that exchange must already exist with its
   * query, or they throw a NullPointerException.
   */
  private MessageExchange targetAvailabilityExchange = null;
  
  
  private ArrayList translationColumnList = null;
  /**
   * -1 means no column is chosen yet. The translation send reads the entry at this index, so it
   * must point inside translationColumnList first.
   */
  private int translationColumnIndex = -1;
  
  private PropertyMap[] memberIdentifiersList;
  /**
   * Same rule as the translation index: the member-identifier send indexes memberIdentifiersList
   * with this value, and -1 throws.
   */
  private int memberIdentifierIndex = -1;
  
  
  /**
   * Sends the value translations of one column, the one at translationColumnIndex. The column's
   * "translationValueList" must be non-null, and every from and to value must be non-null, because
   * each is trimmed.
   */
  private void sendSetTargetValueTranslationRequest()
  {
    PropertyMap columnMapping = 
      (PropertyMap)translationColumnList.get(translationColumnIndex);
    PropertyMap[] valueTranslations = 
      (PropertyMap[])columnMapping.get("translationValueList");
    
    Query query = new Query_3027(dummyDataSource);
    
    PropertyMap requestProperties = request.getProperties();
    
    targetValueTranslationsExchange = new MessageExchange(this);
    targetValueTranslationsExchange.setQuery(query);
    
    query.setAgentID(hackAgentId);

    setQueryWithSourceTableInfo(query, requestProperties);

    String targetDatabase = requestProperties.getString("targetDatabase");
    // A missing target database is sent as an empty string. Target user and table are passed on as
    // they are, even when null.
    if (targetDatabase == null)
      targetDatabase = "";
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString(
      "targetTableName");
    
    query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
  	String columnName = columnMapping.getString("targetColumnName");
    
    query.setString("destinedColumnName", columnName);
    
    for (int i = 0; i < valueTranslations.length; i++)
    {   
      String fromValue = 
        valueTranslations[i].getString("translationFromValue");
      String toValue = 
        valueTranslations[i].getString("translationToValue");
      
      // trim the values before sending them to the server, unless they are blank
      if(fromValue.trim().length() != 0)
          fromValue = fromValue.trim();
      if(toValue.trim().length() != 0)
          toValue = toValue.trim();
      
      // From and to values are added in pairs, so the i-th mapFromValue belongs to the i-th
      // mapToValue.
      query.addString("mapFromValue", fromValue);
      query.addString("mapToValue", toValue);
    }  
    
    enqueue(targetValueTranslationsExchange);
  }
  
  /**
   * Returns true only when checkResult accepts the reply. On failure the current error context is
   * wrapped in the translations message. This unload leaves the exchange field set.
   */
  private boolean unloadSetTargetValueTranslationRequest()
  {
	boolean success = false;
    
	MessageExchange messageExchange = 
      targetValueTranslationsExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_VALUE_TRANSLATION,
                    query))
        success = true;
    else
    {
      // The context is read before it is replaced, so the new message embeds the old one as its
      // format arguments.
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_TRANSLATIONS, context));        
    }
    
	return success;
  }
  
  private void sendSetTargetColumnEncodingsRequest()
  {
    Query query = new Query_3059(dummyDataSource);
    
    PropertyMap requestProperties = request.getProperties();
    
    targetColumnEncodingsExchange = new MessageExchange(this);
    targetColumnEncodingsExchange.setQuery(query);
    
    query.setAgentID(hackAgentId);
    
    String sourceId = requestProperties.getString("sourceId");
    
    query.setString("publicationID", sourceId);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    // With publishedDatabase "SALES" and publishedUser "ADMIN", dbPath is "SALES.ADMIN". A null or
    // empty database sends the user alone.
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    
    query.setString("dbPath", sourceUser);
    query.setString("publishedTableName", sourceTable);
    
    String targetDatabase = requestProperties.getString("targetDatabase");
    if (targetDatabase == null)
      targetDatabase = "";
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString(
      "targetTableName");
    
    query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
    PropertyMap[] targetColumns = 
      (PropertyMap[])requestProperties.get("targetEncodingsList");
    
    // The encodings array itself must be non-null. Null entries are skipped, and each other entry
    // becomes one EncodingColumns context.
    for(int i = 0; i < targetColumns.length; i++)
    {
      if(targetColumns[i] != null)
      {
        DefaultContext context = new DefaultContext();
        context.setString("dbColumnName", 
          targetColumns[i].getString("targetColumnName"));
        context.setByte("EncodingType", (byte)
          targetColumns[i].getByte("mbcsEncodingType"));
        context.setString("ColumnEncoding", 
          targetColumns[i].getString("mbcsEncodingDatabase"));
        context.setString("DataEncoding",
          targetColumns[i].getString("mbcsEncodingOverried"));
        query.addContext("EncodingColumns", context);
      }
    }
    
    enqueue(targetColumnEncodingsExchange);
  }
  
  private boolean unloadSetTargetColumnEncodingsRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = targetColumnEncodingsExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if(checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_TARGET_COLUMN_ENCODINGS, query))
    {
      success = true;
    }
    else
    {
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_COLUMN_ENCODING, context));        
    }
    
    // The field is cleared here, so calling this unload again without a new send throws at
    // getQuery.
    targetColumnEncodingsExchange = null;
    
    return success;
  }

  private boolean unloadSetTargetAvailablilityPropertiesRequest()
  {
    boolean success = false;

    MessageExchange messageExchange = targetAvailabilityExchange;

    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();

    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_TARGET_AVAILABILITY_PROPERTIES,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext(); 
      updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_AVAILABILITY_PROPERTIES, context));        
    }

    // Cleared like the column-encoding exchange: a second unload needs a fresh exchange.
    targetAvailabilityExchange = null;

    return success;
  } 
  
  private void sendSetTargetAvailabilityPropertiesRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    
    // This method only fills the query already held by targetAvailabilityExchange. It does not
    // create one.
    Query query = targetAvailabilityExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    // the key property of Properties fetched from client: source id
    String value = 
      requestProperties.getString("sourceId");
    
    query.setString("publicationID", value);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    
    query.setString("dbPath", sourceUser);
    query.setString("publishedTableName", sourceTable);
    
    // submit request with target information
    String targetDatabase = requestProperties.getString("targetDatabase");
    String user = requestProperties.getString("targetUser");
    String table = requestProperties.getString("targetTableName");
    
    if(targetDatabase == null)
      query.setString("destinedDBName", "");
    else
      query.setString("destinedDBName", targetDatabase);

    query.setString("destinedUserName", user);
    query.setString("destinedTableName", table);
    
    byte structureChanges = 
      requestProperties.getByte("structureChanges");
    byte onChangeError = 
        requestProperties.getByte("onStructureChangeError");
    byte onDMLError = 
      requestProperties.getByte("onDMLChangeError");
    
    query.setByte("structureChanges", (byte)structureChanges);
    query.setByte("onStructureChangeError", (byte)onChangeError);
    query.setByte("onDMLChangeError", (byte)onDMLError);

    enqueue(targetAvailabilityExchange);
  }
  
  
  /******************************************************************
   * Create characteristics: Target Conflict Resolution
   ******************************************************************/
      
  private void sendSetTargetConflictResolutionRequest()
  {  
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetConflictResolutionExchange.getQuery();
    query.setAgentID(hackAgentId);
    setQueryWithSourceTableInfo(query,requestProperties);
    
    String targetDatabase = requestProperties.getString("targetDatabase");
    String targetUser = requestProperties.getString("targetUser");
    String targetTable = requestProperties.getString("targetTableName");
    if(targetDatabase == null)
      query.setString("destinedDBName", "");
    else
      query.setString("destinedDBName", targetDatabase);
    query.setString("destinedUserName", targetUser);
    query.setString("destinedTableName", targetTable);
    
    byte crMethod = requestProperties.getByte("crMethod");
    query.setByte("CRMethod", crMethod);
    
    /* update value criteria properties */
    String column;
    column = requestProperties.getString("crColumn");
    if(column == null)
      column = "";
    query.setString("CRValueCompareColumn", column);
    
    /* update user exit properties */
    query.setInt("CRUserExitFuncType", 0);
    String userExitPath = 
      requestProperties.getString("crUserExit");
    if(userExitPath == null)
      userExitPath = "";
    query.setString("CRUserExitFuncPath", userExitPath);
    query.setString("CRUserExit", "");
     
    /* update CDR columns */
    PropertyMap cdColumnList[] =
           (PropertyMap[])requestProperties.get("cdColumnList");
    // cdColumnList must be non-null. Null entries are skipped. CDColumnName and isCDColumn are
    // added in pairs, with 1 for a detected column and 0 otherwise.
    for(int i=0; i < cdColumnList.length; i++)
    {
      // obtain the columns
      if(cdColumnList[i] != null)
      {  
         query.addString("CDColumnName",
           cdColumnList[i].getString("columnName"));
         boolean detected = 
        	 cdColumnList[i].getBoolean("cdDetectColumn");
         if(detected)
           query.addByte("isCDColumn", (byte)1);
         else
        	 query.addByte("isCDColumn", (byte)0);
      } 
    }
    
    enqueue(targetConflictResolutionExchange);
    
  }
  
  private boolean unloadSetTargetConflictResolutionRequest()
  {
	  boolean success = false;
    
    MessageExchange messageExchange = 
      targetConflictResolutionExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_CONFLICT_RESOLUTION,
                    query))
        success = true;
    else
    {
        Object[] context = getErrorContext(); 
        updateErrorContext(MessageFormat.format(
          Messages.MAPPING_DETAILS_ERROR_CDR, context));        
    }
    
	return success;
  }


  private void sendSetTargetUserExitRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetUserExitExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    // the query type decides between standard and XML user exits
    if(query.getQueryID() == 3031)
      setupQueryForSetUserExit(query, requestProperties);
    else if(query.getQueryID() == 3125)
      setupQueryForSetXMLUserExit(query, requestProperties);
    
    enqueue(targetUserExitExchange);
  }
  
  private void setupQueryForSetUserExit(Query query,
                                        PropertyMap requestProperties)
  {
    setTargetDBRequestHeader(query, requestProperties);
    
    /* update the properties for standard operations */
    int insertOperation = requestProperties.getInt("userExitStandardInsert");
    int updateOperation = requestProperties.getInt("userExitStandardUpdate");
    int deleteOperation = requestProperties.getInt("userExitStandardDelete");
    int clearOperation = requestProperties.getInt("userExitStandardClear");
    
    // The four flags are merged bitwise. For example, insert 1 and delete 4 with the others 0 give
    // 5. Two flags that use the same bit cannot be told apart in the result.
    int operation= insertOperation | updateOperation |
                   deleteOperation | clearOperation;
    query.setInt("uEStdOperation", operation);
    
    
    /*update function type and path */
    int functionType = 
      requestProperties.getInt("userExitFunctionType");
    query.setInt("uEFncType", functionType);
    
    String functionPath = 
      requestProperties.getString("userExitFunctionPath");
    query.setString("uEFncPath", functionPath);
      
    
    /* update value retrieve current value */
    int retrieveCurValue = 
      requestProperties.getInt("userExitRetrieveCurrentValue");
    query.setInt("uERetrvCurVal", retrieveCurValue);
    
    
    /* update value userExitFunctionsEntryPoint and userExitFunctionsName */
    PropertyMap[] functionList = (PropertyMap[])requestProperties.get(
      "userExitFunctionsEntryPointList" );
    // Entry points and function names are added in pairs, so the lists must stay the same length
    // and in the same order.
    for(int i = 0; i < functionList.length; i++)
    {
      query.addInt("uEEntryPoint", 
        ((Integer)functionList[i].get("userExitFunctionsEntryPoint")));
      query.addString("uEFncName", 
        ((String)functionList[i].get("userExitFunctionsName")));
    }  
    
    /* update  "table image" selections */
    String updateTableImage = 
     (String)requestProperties.getString("userExitUpdateTableImage");
    query.setString("uEUpdTblImg",updateTableImage);
    String keyTableImage = 
     (String)requestProperties.getString("userExitKeyTableImage");
    query.setString("uEKeyTblImg", keyTableImage);
    String journalTableImage = 
     (String)requestProperties.getString("userExitJournalTableImage");
    query.setString("uEJrnTblImg",journalTableImage);
    String beforeTableImage = 
     (String)requestProperties.getString("userExitBeforeTableImage");
    query.setString("uEBfrTblImg",beforeTableImage);
    
    
    /* "Log Changed DB Actions" selections */
    int logInsert = 
        requestProperties.getInt("userExitLogChangedInsert");
    // Values are cut to a byte. A value of 200 would be sent as -56.
    query.setByte("LogChangedDBActionInsert", (byte)logInsert);
    int logUpdate = 
        requestProperties.getInt("userExitLogChangedUpdate");
    query.setByte("LogChangedDBActionUpdate", (byte)logUpdate);
    int logDelete =
        requestProperties.getInt("userExitLogChangedDelete");
    query.setByte("LogChangedDBActionDelete", (byte)logDelete);
  
  }
  
  /**
   * The XML user exit reuses the standard user-exit keys. The function path is sent as ClassName,
   * the update table image as Parameters, and each function name as the enabled flag.
   */
  private void setupQueryForSetXMLUserExit(Query query,
                                           PropertyMap requestProperties)
  {
    String sourceID = requestProperties.getString("sourceId");
    query.setString("SourceSystemID", sourceID);
    
    // append user name if database name is specified by a user
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");
    if (sourceDatabase != null && sourceDatabase.length() > 0)
      sourceUser = sourceDatabase + "." + sourceUser;
    
    String sourceTable = requestProperties.getString(
      "publishedTableName");
    query.setString("dbPath", sourceUser);
    query.setString("dbTable", sourceTable);
    
    String className = 
        requestProperties.getString("userExitFunctionPath");
    query.setString("ClassName", className);
    String parameter = 
        requestProperties.getString("userExitUpdateTableImage");
    query.setString("Parameters",parameter);
    
    String enabledText = "";
    PropertyMap[] functionList = (PropertyMap[])requestProperties.get(
      "userExitFunctionsEntryPointList");
    for(int i = 0; i < functionList.length; i++)
    {
      DefaultContext context = new DefaultContext();
      context.addInt("EntryPoint", ((Integer)functionList[i].get(
        "userExitFunctionsEntryPoint")));
      enabledText = (String)functionList[i].get("userExitFunctionsName");
      // Only the exact text "Y" gives 1. "y", "N" or any other text gives 0, and a null name
      // throws.
      int enabled = enabledText.equals("Y")? 1: 0;
      context.addByte("enabled", (byte)enabled);
      query.addContext("UserExits", context);
    }     
  }  
  
  private boolean unloadSetTargetUserExitRequest()
  {
	  boolean success = false;
    
    MessageExchange messageExchange = targetUserExitExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_USER_EXITS,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_USER_EXIT, context));        
    }
    
	return success;
  }

  
  /******************************************************************
   * Create characteristics: Target Per Table SQL
   ******************************************************************/
    
  private void sendSetTargetTableSQLTruncateRefresh()
  {
    
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetSQLStatementExchange.getQuery();
    query.setAgentID(hackAgentId);
    setTargetDBRequestHeader(query, requestProperties);
    
    PropertyMap[] sqlMaps = (PropertyMap[])requestProperties.get(
       "truncateRefreshSQLStatements");
    for(int i = 0; i < sqlMaps.length; i++)
    {
      PropertyMap map = sqlMaps[i];
      // userExitSQLType must be stored as an Integer. Other number types fail the cast.
      byte type = (byte)((Integer)map.get("userExitSQLType")).intValue();
      
      String sqlStatement = 
        (String)map.get("userExitSQLStatement");

      // A null statement is sent as an empty string, so operationType and sQLStatement stay paired
      // one to one.
      if(sqlStatement == null)
        sqlStatement = "";
      
      query.addByte("operationType", type);
      query.addString("sQLStatement", sqlStatement);
    }

    enqueue(targetSQLStatementExchange);
  }
  
  private boolean unloadSetTargetTableTruncateRefreshSQL()
  {
    boolean success = false;
    
    MessageExchange messageExchange = 
      targetSQLStatementExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();  
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_SQL,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
        Messages.MAPPING_DETAILS_ERROR_TRUNCATE_SQL, context));
    }
    
    return success;
  }

  
  /********************************************************************
   * Row Identifier
   ********************************************************************/
  
  
  
  private void sendTargetTableRowIdentifier()
  {
    PropertyMap requestProperties = request.getProperties();   
    
    Query query = targetRowIdentifierExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    query.setString("rowIdentifier",
              requestProperties.getString("rowIdentifier"));

    enqueue(targetRowIdentifierExchange);
  }
  
  private boolean unloadSetTargetTableRowIdentifier()
  {
	boolean success = false;
    
    MessageExchange messageExchange = 
      targetRowIdentifierExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_ROW_IDENTIFIER,
                    query))
        success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_ROW_IDENTIFIER, context));        
    }
    
	return success;
  }
  
  
  /********************************************************************
   * Member Identifiers
   ********************************************************************/

  private void sendSetTargetTableMemberIdentifiers()
  {
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetMemberIdentifierExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    // memberIdentifierIndex must point inside memberIdentifiersList. The default of -1 throws
    // ArrayIndexOutOfBoundsException.
    PropertyMap map = memberIdentifiersList[memberIdentifierIndex];

    String name = map.getString("memberName");
    String expression = map.getString("memberIdentifier");
    query.setString("memberName", name);
    query.setString("memberIDExpression", expression);

    enqueue(targetMemberIdentifierExchange);
  }
  
  private boolean unloadSetTargetTableMemberIdentifiers()
  {
	boolean success = false;
    
    MessageExchange messageExchange = 
      targetMemberIdentifierExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_MEMBER_IDENTIFIERS,
                    query))
        success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
    		  Messages.MAPPING_DETAILS_ERROR_MEMBER_IDENTIFIER, context));        
    }
    
	return success;
  }
  
  /********************************************************************
   * Assigned Table Index
   ********************************************************************/
  
  
  private void sendSetTargetAssignedTableIndex()
  { 
    PropertyMap requestProperties = request.getProperties();
    
    Query query = assignedTableIndexExchange.getQuery();
    
    query.setAgentID(hackAgentId);
    
    setTargetDBRequestHeader(query, requestProperties);
    
    String indexlibrary = 
      requestProperties.getString("indexLibrary");
    // Null index library and index name are sent as empty strings.
    indexlibrary = (indexlibrary==null)?"":indexlibrary;
    query.setString("indexLibrary",indexlibrary);
    
    String indexName = 
      requestProperties.getString("indexName");
    indexName = (indexName==null)?"":indexName;
    query.setString("indexName",indexName);
    
    int indexMode =
      requestProperties.getInt("indexMode");
    query.setInt("indexMode", indexMode);
    
    
    PropertyMap indexColumns[] = 
      (PropertyMap[])requestProperties.get("SCKeyList");
    // A null key list adds no indexColumns at all. An empty list adds one empty name. Otherwise
    // one name is added per key column, so the server can tell "not given" from "none".
    if(indexColumns != null)
    {
      if(indexColumns.length != 0)
      {  
        for(int i = 0; i< indexColumns.length; i++)
        {
          String columnName = 
                    indexColumns[i].getString("SCKeyColumn");
          query.addString("indexColumns", columnName);
        }
      }  
      else
        query.addString("indexColumns", "");
    }  
    
    enqueue(assignedTableIndexExchange);
  }
  
  private boolean unloadTargetAssignedTableIndex()
  {
    boolean success = false;
    
    MessageExchange messageExchange = 
      assignedTableIndexExchange;
        
    AbstractQuery query = (AbstractQuery) messageExchange.getQuery();
    
    if (checkResult(Messages.MAPPING_DETAILS_ERROR_UPDATING_ASSIGNMENT_KEY,
                    query))
      success = true;
    else
    {
      Object[] context = getErrorContext();
      updateErrorContext(MessageFormat.format(
        Messages.MAPPING_DETAILS_ERROR_INDEX, context));        
    }
    
    return success;
  }
  
}
