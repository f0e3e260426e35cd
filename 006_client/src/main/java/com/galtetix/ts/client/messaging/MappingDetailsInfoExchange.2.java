package com.galtetix.ts.client.messaging;

import com.galtetix.ea.api.Context;
import com.galtetix.ea.api.Query;
import com.galtetix.ea.api.Result;
import com.galtetix.ea.api.messaging.AbstractQuery;
import com.galtetix.ea.api.messaging.Query_1021;
import com.galtetix.ea.api.messaging.Query_3005;
import com.galtetix.ea.api.messaging.Query_3007;
import com.galtetix.ea.api.messaging.Query_3013;
import com.galtetix.ea.api.messaging.Query_3017;
import com.galtetix.ea.api.messaging.Query_3026;
import com.galtetix.ea.api.messaging.Query_3030;
import com.galtetix.ea.api.messaging.Query_3033;
import com.galtetix.ea.api.messaging.Query_3038;
import com.galtetix.ea.api.messaging.Query_3040;
import com.galtetix.ea.api.messaging.Query_3045;
import com.galtetix.ea.api.messaging.Query_3058;
import com.galtetix.ea.api.messaging.Query_3061;
import com.galtetix.ea.api.messaging.Query_3067;
import com.galtetix.ea.api.messaging.Query_3101;
import com.galtetix.ea.api.messaging.Query_3122;
import com.galtetix.ea.api.messaging.Query_3124;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.PropertyMap;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gathers the details of one table mapping from an agent over several request and response rounds.
 * Each call to a do* method sends or reads one exchange, and returns true once the request
 * properties are complete.
 */
public class MappingDetailsInfoExchange extends InfoExchange implements ModelConstants
{
  /**
   * State codes for doGetMappingTargetColumns are not in run order. 0 builds the exchanges, 12-14
   * handle the XML map, 1-2 the column attributes, then 7, 8, 9, 10, 6, 3, 11, 4, 5, 15 and 16 or
   * 17.
   */
  private int state = 0; // using state machine
  
  /* exchanges */
  private MessageExchange destinationTableExchange = null;
  private MessageExchange columnAttributesExchange = null;
  private MessageExchange targetTablePropertiesExchange = null;
  private MessageExchange targetDbColumnsExchange = null;
  private MessageExchange targetValueTranslationsExchange = null;
  private MessageExchange targetConflictResolutionExchange = null;
  private MessageExchange targetUserExitExchange = null;
  private MessageExchange targetSQLStatementExchange = null;
  private MessageExchange targetRowIdentifierExchange = null;
  private MessageExchange targetMemberIdentifierExchange = null;
  private MessageExchange targetColumnEncodingsExchange = null;
  private MessageExchange targetXmlAssignmentExchange = null;
  private MessageExchange targetXmlMessageExchange = null;
  private MessageExchange targetAvailabilityExchange = null;
  private MessageExchange targetKafkaKeyColumnsExchange = null;
  
  /* local variables for storing state information */
  private ArrayList translationColumnList = null;
  /**
   * Stays -1 until the first translation request. State 5 stops looping when this equals the last
   * list position.
   */
  private int translationColumnIndex = -1;
  
  private HashMap attributeMap = null;
  
  
  /**
   * Handles requests for getting the user exits of a table mapping.
   */
  
  private boolean doGetMappingUserExits()
  {
    boolean finished = false;

    // Step 0 only builds the query. Step 1 fills and sends it, and step 2 reads the reply, so
    // finished becomes true on the third call.
    if (step == 0)
    {
      // set up the user exit exchange.
      
      targetUserExitExchange = new MessageExchange(this);
      targetUserExitExchange.setQuery(new Query_3030(dummyDataSource));
      numSteps = 2;
    }
    else if (step == 1)
    {
      // retrieve the property map.
      PropertyMap requestProperties = request.getProperties();

      String sourceID = requestProperties.getString("sourceId");
      String sourceDatabase = requestProperties.getString("publishedDatabase");
      String sourceUser = requestProperties.getString("publishedUser");

      // A non-empty database is prefixed to the user to form dbPath, e.g. "DB1" and "USR" give
      // "DB1.USR". A null or empty database leaves the user alone.
      if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
      {
        sourceUser = sourceDatabase + "." + sourceUser;
      }
      String sourceTable = requestProperties.getString("publishedTableName");

      String targetDatabase = requestProperties.getString("targetDatabase");
      // A null target database is sent as an empty string.
      targetDatabase = targetDatabase == null ? "" : targetDatabase;
      
      String targetUser = requestProperties.getString("targetUser");
      String targetTable = requestProperties.getString("targetTableName");

      AbstractQuery query = (AbstractQuery)targetUserExitExchange.getQuery();
      query.setAgentID(hackAgentId);
      query.setString("publicationID", sourceID);
      query.setString("dbPath", sourceUser);
      query.setString("publishedTableName", sourceTable);

      query.setString("destinedDBName", targetDatabase);
      query.setString("destinedUserName", targetUser);
      query.setString("destinedTableName", targetTable);


      enqueue(targetUserExitExchange);
      
    }
    else if (step == 2)
    {
      // read the agent's response and set the results.
      PropertyMap[] userExitsMap = null;
      AbstractQuery query = (AbstractQuery)targetUserExitExchange.getQuery();
      
      if (checkResult(query))
      {
        Result result = query.getResult();
        
        Context[] contexts = result.getContexts("userExit", null);
        
        if (contexts != null)
        {
          userExitsMap = unloadUserExit(contexts);
        }
      }
      
      // if nothing is returned by the agent - then have an emptyMap.
      if (userExitsMap == null)
      {
        userExitsMap = new PropertyMap[0];
      }
      
      PropertyMap requestProperties = request.getProperties();

      requestProperties.put("userExitList", userExitsMap);
      
      finished = true;
    }
    
    step++;
    return finished;
  }

  /**
   * Handles requests for getting mapping target columns.
   */
  private boolean doGetMappingTargetColumns()
  {
    boolean finished = false;
    boolean isKafkaTarget;

    if (state == 0)
    {
      // called when doing the mapping the first time.
      
      PropertyMap requestProperties = request.getProperties();
      String agentHandle = requestProperties.getString("dataStoreHandle");
      Agent agent = broker.locateAgent(agentHandle);
      
      // The number of rounds depends on which optional exchanges get created and how many
      // translation columns there are. Completion is therefore signalled only through finished,
      // not through numSteps.
      numSteps = Integer.MAX_VALUE;
      
      AgentMessageCapabilities capabilities = agent.getMessageCapabilities();
      isKafkaTarget = false;
      String productName = capabilities.getFeatureValue(1, 10);
      // Only an exact, case-sensitive match of the product feature marks a Kafka target. A null
      // value leaves it false.
      if ( productName != null && productName.equals("Kafka") ) {
    	  isKafkaTarget = true;
      }
      if ( isKafkaTarget ) {
          targetKafkaKeyColumnsExchange = new MessageExchange(this);
          Query_3067 query3067 = new Query_3067(dummyDataSource);
          targetKafkaKeyColumnsExchange.setQuery(query3067);
      }

      columnAttributesExchange = new MessageExchange(this);
      Query_3007 query3007 = new Query_3007(dummyDataSource);
      columnAttributesExchange.setQuery(query3007);
      
      // set the temporal setting for syntax of source tables...
      int feature = capabilities.getFeatureIntValue(1, 30);

      if (feature == 1)
      {
        query3007.setTemporalTablesSupported(true);
      }

      // When neither flag is set, no user exit exchange is created, so state 2 ends the run right
      // after the column attributes.
      boolean tableMappingAssignedToTargetTable = request.getProperties().getBoolean("isAssignedTableMapping");
      boolean tableMappingAssignedXml = request.getProperties().getBoolean("isAssignedXml");

      // true when doing the mapping the first time.
      if (tableMappingAssignedToTargetTable || tableMappingAssignedXml)
      {
        if (tableMappingAssignedToTargetTable)
        {
          feature = capabilities.getFeatureIntValue(3, 10);

          // Feature (3,10) decides between Query_3038 and Query_3005. The temporal flag can only
          // be set on Query_3038.
          if (feature == 1)
          {
            targetTablePropertiesExchange = new MessageExchange(this);
            Query_3038 query3038 =  new Query_3038(dummyDataSource);
            targetTablePropertiesExchange.setQuery(query3038);
            
            // set the temporal setting...
            feature = capabilities.getFeatureIntValue(1, 30);

            if (feature == 1)
            {
              query3038.setTemporalTablesSupported(true);
            }
          }
          else
          {
            targetTablePropertiesExchange = new MessageExchange(this);
            targetTablePropertiesExchange.setQuery(new Query_3005(dummyDataSource));
          }

          targetDbColumnsExchange = new MessageExchange(this);
          Query_1021 query1021 = new Query_1021(dummyDataSource);
          targetDbColumnsExchange.setQuery(query1021);

          // set the temporal setting...
          feature = agent.getMessageCapabilities().getFeatureIntValue(1, 29);

          if (feature == 1)
          {
            query1021.setTemporalTablesSupported(true);
          }
          
          targetValueTranslationsExchange = new MessageExchange(this);
          targetValueTranslationsExchange.setQuery(new Query_3026(dummyDataSource));
  
          feature = capabilities.getFeatureIntValue(3, 13);
  
          int assignmentType = request.getProperties().getInt("assignType");
          // Conflict resolution is only requested when the agent supports it and the assignment
          // type is 2.
          if ((feature == 1) && (assignmentType == 2))
          {
            targetConflictResolutionExchange = new MessageExchange(this);
            targetConflictResolutionExchange.setQuery(new Query_3045(dummyDataSource));
          }
          
          targetSQLStatementExchange = new MessageExchange(this);
          targetSQLStatementExchange.setQuery(new Query_3040(dummyDataSource));
          
          targetRowIdentifierExchange = new MessageExchange(this);
          targetRowIdentifierExchange.setQuery(new Query_3013(dummyDataSource));
  
          feature = capabilities.getFeatureIntValue(3, 16);

          // The sense is inverted here: member identifiers are requested only when feature (3,16)
          // is not 1.
          if (feature != 1)
          {
            targetMemberIdentifierExchange = new MessageExchange(this);
            targetMemberIdentifierExchange.setQuery(new Query_3017(dummyDataSource));
          }
  
          // test for destination table get capability...
          feature = capabilities.getFeatureIntValue(3, 9);
          // Platform 0 gets the destination table request even without the capability.
          if ((feature == 1) ||
              (agent.getPlatformId() == 0))
          {
            destinationTableExchange = new MessageExchange(this);
            destinationTableExchange.setQuery(new Query_3033(dummyDataSource));
          }

          boolean supportMBCSAutoMapping = request.getProperties().getBoolean("targetEncodingMBCS65");
          if (supportMBCSAutoMapping)
          {
            targetColumnEncodingsExchange = new MessageExchange(this);
            targetColumnEncodingsExchange.setQuery(new Query_3058(dummyDataSource));
          }

          boolean supportAvailabilityProperties = (request.getProperties().getByte("availabilityFlag") != 0);
          if (supportAvailabilityProperties)
          {
            targetAvailabilityExchange = new MessageExchange(this);
            targetAvailabilityExchange.setQuery(new Query_3061(dummyDataSource));
          }
        }
        
        // only one of the following will be issued. 
        targetUserExitExchange = new MessageExchange(this);

        String isTSES =  request.getProperties().getString("dataStoreTSES");
        // Query_3124 is used only for a TSES data store whose mapping is not assigned to a target
        // table. sendTargetUserExitRequest fills the query according to which of the two IDs was
        // chosen.
        if (isTSES != null && !tableMappingAssignedToTargetTable)
        {
          targetUserExitExchange.setQuery(new Query_3124(dummyDataSource));
        }
        else
        {
          targetUserExitExchange.setQuery(new Query_3030(dummyDataSource));                  
        }

        if (isTSES != null)
        {
          targetXmlAssignmentExchange = new MessageExchange(this);
          targetXmlAssignmentExchange.setQuery(new Query_3122(dummyDataSource));

          targetXmlMessageExchange = new MessageExchange(this);
          targetXmlMessageExchange.setQuery(new Query_3101(dummyDataSource));
        }
      }
      
      // The XML assignment must be read before the column attributes, because state 13 uses its
      // map file name to decide whether to fetch the XML message.
      if (targetXmlAssignmentExchange != null)
      {
        state = 12;
      }
      else
      {
        state = 1;
      }
    }
    else if (state == 12)
    {
      // pick up the xml map assignment details.
      state = 13;
      // The state is advanced before the send, so the next call unloads this reply.
      sendXmlAssignmentRequest();
    }
    else if (state == 13)
    {
      // wait for the response..
      if (unloadXmlAssignmentRequest())
      {
        PropertyMap requestProperties = request.getProperties();
        String xmlMessageName = requestProperties.getString("xmlMessageName");

        // An empty or missing map file name skips the XML message fetch.
        if ((xmlMessageName == null) || (xmlMessageName.length() <= 0))
        {
          state = 2;
          sendColumnAttributesRequest();
        }
        else
        {
          state = 14;
          sendXmlMessageRequest();
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 14)
    {
      if (unloadXmlMessageRequest())
      {
        state = 2;
        sendColumnAttributesRequest();
      }
      else
      {
        finished = true;
      }
    }

    else if (state == 1)
    {
      state = 2;
      sendColumnAttributesRequest();
    }
    else if (state == 2)
    {
      if (unloadColumnAttributesRequest())
      {
        // A null exchange here means the mapping was neither target-table nor XML assigned.
        if (targetUserExitExchange != null)
        {
          state = 7;
          sendTargetUserExitRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 7)
    {
      // The SQL statement exchange only exists for target-table assignments. An XML-only mapping
      // therefore ends after the user exits.
      if (unloadTargetUserExitRequest() && (targetSQLStatementExchange != null))
      {
        state = 8;
        sendTargetSQLStatementRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 8)
    {
      if (unloadSQLStatementRequest())
      {
        state = 9;
        sendTargetRowIdentifierRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 9)
    {
      if (unloadRowIdentifierRequest())
      {
        if (targetMemberIdentifierExchange != null)
        {
          state = 10;
          sendTargetMemberIdentifiersRequest();
        }
        else
        {
          if (targetConflictResolutionExchange != null)
          {
            state = 6;
            sendConflictResolutionRequest();
          }
          else
          {
            state = 3;
            sendTargetTablePropertiesRequest();
          }
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 10)
    {
      if (unloadMemberIdentifiersRequest())
      {
        if (targetConflictResolutionExchange != null)
        {
          state = 6;
          sendConflictResolutionRequest();
        }
        else
        {
          state = 3;
          sendTargetTablePropertiesRequest();
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 6)
    {
      if (unloadConflictResolutionRequest())
      {
        state = 3;
        sendTargetTablePropertiesRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 3)
    {
      // The remaining optional exchanges run in a fixed order: destination table, DB columns,
      // translations, encodings, then availability or Kafka keys. Each later state repeats the
      // tail of this chain.
      if (unloadTargetTablePropertiesRequest())
      {
        if (destinationTableExchange != null)
        {
          state = 11;
          sendGetTargetDestinationTableRequest();
        }
        else if (targetDbColumnsExchange != null)
        {
          state = 4;
          sendTargetDbColumnsRequest();
        }
        else if (translationColumnList != null)
        {
          state = 5;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = 15;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = 16;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = 17;
          sendTargetKafkaKeyColumnsRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 11)
    {
      if (unloadTargetDestinationTable())
      {
        if (targetDbColumnsExchange != null)
        {
          state = 4;
          sendTargetDbColumnsRequest();
        }
        else if (translationColumnList != null)
        {
          state = 5;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = 15;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = 16;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = 17;
          sendTargetKafkaKeyColumnsRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 4)
    {
      if (unloadTargetDbColumnsRequest())
      {
        if (translationColumnList != null)
        {
          state = 5;
          sendTargetColumnValueTranslationsRequest();
        }
        else if (targetColumnEncodingsExchange != null)
        {
          state = 15;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = 16;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = 17;
          sendTargetKafkaKeyColumnsRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 5)
    {
      // The unload result is not checked, so a failed translation reply does not stop the loop.
      // Another request is sent until the index reaches the last list position.
      unloadTargetColumnValueTranslationsRequest();
      if (translationColumnIndex == (translationColumnList.size() - 1))
      {
        if (targetColumnEncodingsExchange != null)
        {
          state = 15;
          sendTargetColumnEncodingsRequest();
        }
        else if (targetAvailabilityExchange != null)
        {
          state = 16;
          sendTargetAvailabilityPropertiesRequest();
        }
        else if (targetKafkaKeyColumnsExchange != null)
        {
          state = 17;
          sendTargetKafkaKeyColumnsRequest();
        }
        else
        {
          finished = true;
        }
      }
      else
      {
        sendTargetColumnValueTranslationsRequest();
      }
    }
    else if (state == 15) {
      // As with translations, the encoding reply's outcome does not change the next state.
      unloadTargetColumnEncodingsRequest();
      if (targetAvailabilityExchange != null)
      {
        state = 16;
        sendTargetAvailabilityPropertiesRequest();
      }
      else if (targetKafkaKeyColumnsExchange != null)
      {
        state = 17;
        sendTargetKafkaKeyColumnsRequest();
      }
      else
      {
        finished = true;
      }
    }
    else if (state == 16)
    {
      unloadTargetAvailabilityPropertiesRequest();
      finished = true;
    }
    else if (state == 17)
    {
      // States 16 and 17 are terminal.
      unloadTargetKafkaKeyColumnsRequest();
      finished = true;
    }
    
    
    // step counts every call, whatever the state.
    step++;

    // cleanup if complete
    if (finished)
    {
      // Runs on every finishing path, including failures, so no exchange is reused after this.
      dispose();
    }
    
    return finished;
  }
  
  
  private void sendXmlAssignmentRequest()
  {
    PropertyMap requestProperties = request.getProperties();

    Query query = targetXmlAssignmentExchange.getQuery();
    query.setAgentID(hackAgentId);

    /* populate the query with the source table */
    String sourceID = requestProperties.getString("sourceId");
    String sourceDatabase = requestProperties.getString("publishedDatabase");
    String sourceUser = requestProperties.getString("publishedUser");

    if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
    {
      sourceUser = sourceDatabase + "." + sourceUser;
    }
    String sourceTable = requestProperties.getString("publishedTableName");

    query.setString("SourceSystemID", sourceID);
    query.setString("dbPath", sourceUser);
    query.setString("dbTable", sourceTable);
    enqueue(targetXmlAssignmentExchange);
  }
  
  
  private boolean unloadXmlAssignmentRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = (MessageExchange)targetXmlAssignmentExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      PropertyMap requestProperties = request.getProperties();

      // Missing fields default to empty strings or 0 rather than null. An empty xmlMessageName is
      // what makes state 13 skip the message fetch.
      String text = result.getString("mapFileName", "");
      requestProperties.put("xmlMessageName", text);

      text = result.getString("connName", "");
      requestProperties.put("jmsConnectionName", text);

      text = result.getString("queueName", "");
      requestProperties.put("messageDestinationName", text);

      int value = result.getInt("retry", 0);
      requestProperties.put("jmsConnectionRetry", new Integer(value));

      value = result.getInt("waitTime", 0);
      requestProperties.put("jmsConnectionWaitTime", new Integer(value));
      
      success = true; 
    }
    
    return success;
  }
  

  private void sendXmlMessageRequest()
  {
    PropertyMap requestProperties = request.getProperties();

    Query query = targetXmlMessageExchange.getQuery();
    query.setAgentID(hackAgentId);

    /* populate the query with the map file name */
    String mapFileName = requestProperties.getString("xmlMessageName");
    query.setString("mapFileName", mapFileName);
    enqueue(targetXmlMessageExchange);
  }
  
  
  private boolean unloadXmlMessageRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = (MessageExchange)targetXmlMessageExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      PropertyMap requestProperties = request.getProperties();

      Context[] contexts = result.getContexts("mapFile", null);
      // The content is stored only when exactly one mapFile context comes back. Any other count
      // still reports success, but sets no xmlMessageContent.
      if ((contexts != null) && (contexts.length == 1))
      {
        String content = contexts[0].getString("mapFileContent", "");
        requestProperties.put("xmlMessageContent", content);
      }
      
      success = true; 
    }
    
    return success;
  }
  




  private void sendColumnAttributesRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    Query query = columnAttributesExchange.getQuery();
    query.setAgentID(hackAgentId);
    setQueryWithSourceTableInfo(query, requestProperties);
    enqueue(columnAttributesExchange);
  }
  
  
  private boolean unloadColumnAttributesRequest()
  {
    boolean success = false;
    
    MessageExchange messageExchange = (MessageExchange)columnAttributesExchange;
    AbstractQuery query = (AbstractQuery)messageExchange.getQuery();
    
    if (checkResult(query))
    {
      Result result = query.getResult();
      
      Context[] contexts = result.getContexts("publishedColumn", null);
      // With no published columns, neither publishedColumnList nor attributeMap is replaced, yet
      // the call still reports success.
      if ((contexts != null) && (contexts.length > 0))
      {
        attributeMap = new HashMap();
        PropertyMap[] publishedColumns = new PropertyMap[contexts.length];
        for (int i = 0; i < contexts.length; i ++)
        {

          // Keyed by column name. A duplicate name keeps the last description, and a missing name
          // or text is stored as null, unlike the "" defaults below.
          attributeMap.put(contexts[i].getString("publishedColumnName", null),
                           contexts[i].getString("publishedFieldText", null));
          
          publishedColumns[i] = new PropertyMap();
          
          String text = contexts[i].getString("publishedColumnName", "");
          publishedColumns[i].put("columnName", text);
          
          text = contexts[i].getString("publishedFieldText", "");
          publishedColumns[i].put("description", text);
          
          // The byte type code is widened to an int before it is stored.
          int value = contexts[i].getByte("dbDataType", (byte)0);
          publishedColumns[i].put("dataType", new Integer(value));
                    
          value = contexts[i].getInt("dbLength", 0);
          publishedColumns[i].put("length", new Integer(value));
          
          value = contexts[i].getInt("dbScale", 0);
          publishedColumns[i].put("scale", new Integer(value));
          
          // An absent dbNull flag defaults to 'N'. isEnabled turns it into the stored boolean.
          byte flag = contexts[i].getByte("dbNull", (byte) 'N');
          publishedColumns[i].put("nullable", isEnabled(flag)); // converted to boolean
          
          // The temporal type is read only when the agent reported temporal support through
          // feature (1,30) in state 0.
          if (((Query_3007)query).isTemporalTablesSupported())
          {
            flag = contexts[i].getByte("dbColumnTemporalType", (byte) 0);
            publishedColumns[i].put("temporalType", flag);
          }
        }
        
        PropertyMap requestProperties = request.getProperties();
        requestProperties.put("publishedColumnList", publishedColumns);
      }
      
      success = true; 
    }
    
    return success;
  }  
  
  
  private void sendTargetUserExitRequest()
  {
    PropertyMap requestProperties = request.getProperties();
    
    Query query = targetUserExitExchange.getQuery();
    query.setAgentID(hackAgentId);
    
    // The query ID reflects the choice made in state 0. Query_3030 takes the source and
    // destination table names, and Query_3124 takes the source system and table.
    if (query.getQueryID() == 3030)
    {
      setQueryWithSourceTableInfo(query, requestProperties);
    
      String targetDatabase = requestProperties.getString("targetDatabase");
      String targetUser = requestProperties.getString("targetUser");
      String targetTable = requestProperties.getString("targetTableName");
  
      // A null target database is sent as an empty string, the same as in doGetMappingUserExits.
      if (targetDatabase == null)
      {
        query.setString("destinedDBName", "");
      }
      else
      {
        query.setString("destinedDBName", targetDatabase);
      }
      query.setString("destinedUserName", targetUser);
      query.setString("destinedTableName", targetTable);
    }
    else if (query.getQueryID() == 3124)
    {
      String sourceID = requestProperties.getString("sourceId");
      String sourceDatabase = requestProperties.getString("publishedDatabase");
      String sourceUser = requestProperties.getString("publishedUser");
      
      // dbPath is built the same way as in doGetMappingUserExits: a non-empty database and "." are
      // put before the user.
      if ((sourceDatabase != null) && (sourceDatabase.length() > 0))
      {
        sourceUser = sourceDatabase + "." + sourceUser;
      }
      String sourceTable = requestProperties.getString("publishedTableName");
      query.setString("SourceSystemID", sourceID);
      query.setString("dbPath", sourceUser);
      query.setString("dbTable", sourceTable);
    }
    
    enqueue(targetUserExitExchange);
  }    
  
}
