package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetConflictResolutionInfoV530;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.TargetAgentUtils;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsColAssign;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsUserExits;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;

import java.util.HashMap;

/**
 * Message handler for:  MsgGetConflictResolutionInfoV530
 */
public final class MsgGetConflictResolutionInfoV530Handler extends MessageHandler
{
    /**
     * These are the codes sent as the user exit function type: 4 when the exit name has no ".dll"
     * in any case, otherwise 0.
     */
    private static final int JAVA_USER_EXIT_TYPE = 4;
    private static final int STANDART_USER_EXIT_TYPE = 0;
    private static final String DLL_EXT = ".dll";
    private static final String CDR_INDICATOR_NO = "N";

  /**
   * Handles messages of type:  <code>MsgGetConflictResolutionInfoV530</code>.
   *
   * @param  eaMessage  The incoming message.
   * @param  executive  This EA's executive.
   * @exception AgentException  Thrown if an unexpected error happens
   *                 while processing, resource is unavailable,
   *                 et cetera.
   */
  public void handleMessage(MsgGetConflictResolutionInfoV530 eaMessage, AgentExecutive executive) throws AgentException
  {
    //
    // Make sure we are logged in
    //
    executive.ensureLoggedIn();

    //
    // Initialize response and request
    //
    MsgGetConflictResolutionInfoV530.Request request = eaMessage.getRequest();
    MsgGetConflictResolutionInfoV530.Response response = eaMessage.getResponse();

      MetadataModel metadata = executive.getMetadataModel();

      // The request's target user is passed as the schema used to resolve the target table.
      retrieveCDRInfo(request.getSsid(), request.getSrcPath(), request.getSrcTable(), request.getTgtUser(), request.getTgtTable(), response, metadata);

    //
    // Set response values
    //
    response.setStatus(0);
    response.getStatusInfo().add("");

    //
    // Send the response object back
    //
    executive.sendReply(eaMessage);
  }

  private void retrieveCDRInfo(final String ssid,
                               final String srcPath, 
                               final String srcTable, 
                               final String schema, 
                               final String tgtTable, 
                               MsgGetConflictResolutionInfoV530.Response response, 
                               final MetadataModel metadata) throws AgentException
  {
      int subscriptionId = TargetAgentUtils.getSubscriptionId(ssid, metadata);
      
      int srcTableId = TargetAgentUtils.getSourceTableId(subscriptionId, ssid, srcPath, srcTable, metadata);
      int tgtTableId = TargetAgentUtils.getTargetTableId(ssid, schema, tgtTable, metadata);
        
      // The assignment's CDR fields are read only when a qualifying user exit is found below.
      TsAssignment assignment = TargetAgentUtils.getTableAssignment(ssid, srcTableId, srcPath, srcTable, tgtTableId, schema, tgtTable, metadata);
      
      // try to get the UserExits but stop after the first user exit with publisher operation "1"
      String userExit = null;
      // Only the first exit with publisher operation "1", in query order, counts. Any later match
      // is ignored.
      for(TsUserExits exit : metadata.getTsUserExitsModel().queryBySrcTableIdAndTgtTableId(srcTableId, tgtTableId))
      {
          if (exit.getPublisheroperation().equals("1"))
          {
              userExit = exit.getExitroutine();
              break;
          }
      }
      
       // With no qualifying exit, the reply carries method 0, empty strings and no columns. This
       // holds even if the assignment itself has a CDR method set.
       if (userExit == null)
       {
           //
           // No Conflict Resolution Info
           //
           response.setCrMethod((byte)0);
           response.setVcColumn("");
           response.setUserExitFuncType(STANDART_USER_EXIT_TYPE);
           response.setUserExitFuncPath("");
           response.setUserExit("");
           return;
       }
           
       //
       // Set "Conflict Resolution Method"
       //
       TsAssignment.Cdrresmtd crMethod = assignment.getCdrresmtd();
       // NONE maps to 6, not 0. Code 0 is sent only when no user exit was found.
       response.setCrMethod(getEaCdrMethod(crMethod));
             
       //
       // Set "Versioning Column"
       //
       response.setVcColumn(assignment.getCdrvcc());
       
       //
       // Set User Exit Function Type
       //
       if (userExit.toUpperCase().indexOf(DLL_EXT.toUpperCase()) == -1)
         response.setUserExitFuncType(JAVA_USER_EXIT_TYPE);
       else
         response.setUserExitFuncType(STANDART_USER_EXIT_TYPE);
       
       //
       // Set User Exit Function Path
       //
       response.setUserExitFuncPath(userExit);

       //
       // Set User Exit Function
       //
       response.setUserExit(userExit);

       //
       // Map the target table columns by id, so each column assignment can be resolved with a single lookup
       //
       HashMap<Integer, TsColumns> columnMap = new HashMap<Integer, TsColumns>();
       // The map is keyed by column id; if an id occurs twice, the later column wins.
       for (TsColumns column : metadata.getTsColumnsModel().queryByTableId(tgtTableId))
       {
           columnMap.put(column.getColumnid(), column);
       }

       //
       // Populate columns
       //
       for (TsColAssign colAssignment : metadata.getTsColAssignModel().queryBySrcTableIdTgtTableId(srcTableId, tgtTableId))
       {
           MsgGetConflictResolutionInfoV530.Response.Columns column = new MsgGetConflictResolutionInfoV530.Response.Columns();
           // Each column assignment is resolved through the map rather than by a separate query.
           TsColumns inputColumn = columnMap.get(colAssignment.getColumnid());
           
           column.setName(inputColumn.getColumnname());
           
           String cdrIndFlag = colAssignment.getCdrdetind();
           // Null or "N", in any case, means not selected. Any other value, including an empty
           // string, means selected.
           column.setIsSelected((cdrIndFlag == null || cdrIndFlag.equalsIgnoreCase(CDR_INDICATOR_NO)) ? (byte)0 : (byte)1);
           
           TsDatatype dataType = TsDatatypeRegistry.getDatatypeById(inputColumn.getDatatype());
           // assert that data type exist e.g. that it could be resolved
           assert dataType != null;
           // The network datatype is narrowed to a byte before the comparability check.
           byte netDataType = (byte)dataType.getNetworkDatatype(MbcsAutoMapping.EITHER, MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
           column.setIsValueComparable(isColumnComparable(netDataType) ? (byte)1 : (byte)0);
           
           response.getColumns().add(column);
       }
  }
  
  /**
   * Get "Equivalent EA CDR Method" from "TsAssignment" enum.
   *
   * @param  crMethod  Cdrresmtd
   * @exception  NecessityException
   *                 Thrown if the crMethod is unknown.
   */
  private byte getEaCdrMethod(TsAssignment.Cdrresmtd crMethod)
  {
      // Returns codes 1 to 6. An unlisted constant throws NecessityException, and a null method
      // throws NullPointerException from the switch.
      switch (crMethod)
      {
          case PUBLISHER_WINS: return 1;
          case SUBSCRIBER_WINS: return 2;
          case LARGEST_VALUE_WINS: return 3;
          case SMALLEST_VALUE_WINS: return 4;
          case USER_EXIT: return 5;
          case NONE: return 6;        
          default: throw new NecessityException(crMethod.toString());
      }        
  }

  /**
   * Returns if column can be compared or not. 
   *
   * @param  netDatatype  column network data type
   * @return  true, if column could be compared
   */
  private boolean isColumnComparable(byte netDatatype)
  { 
     switch(netDatatype)
     {   
        // Network datatypes 2, 4 and 7 are reported as not comparable; all others are comparable.
        case NetworkDatatype.ALTCLOB:
        case NetworkDatatype.BLOB:
        case NetworkDatatype.CLOB:
           return false;
        default:
           return true;
     }
  }

  /**
   * Builds a new message with no columns, holding only status 1 and the error text.
   */
  public EaMessage createErrorReply(String errorMsg)
  {
      MsgGetConflictResolutionInfoV530 msg = new MsgGetConflictResolutionInfoV530();
      MsgGetConflictResolutionInfoV530.Response response = msg.getResponse();
      response.setStatus(1);
      response.getStatusInfo().add(errorMsg);
      return msg;
  }
}
