/*
 * Answers a request for the tables mapped to one target subscription, optionally narrowed to a
 * single schema. handleMessage resolves the subscription name to its id through the shared
 * metadata model, reads each target-table row, and joins it with the table-name identity and, when
 * the product supports temporal tables, with the table's base metadata. Metadata codes are turned
 * into the compact byte codes the reply carries, each result is appended straight into the
 * response's own table list, and the same message object is then sent back. createErrorReply
 * builds a fresh message carrying status 1 and the error text instead.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX.Request;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX.Response;
import com.galtetix.common.eamessage.generated.MsgGetTargetTablesX.Response.Tables;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.jdbcagent.util.SourceAgentUtils;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.TsTgtTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TableNamesIdentityModel;

import java.util.ArrayList;

public final class MsgGetTargetTablesXHandler extends MessageHandler
{
   public void handleMessage(MsgGetTargetTablesX msg, AgentExecutive aAg) throws AgentException
   {
      // Login is checked before any metadata is read, so an unauthenticated agent stops here with
      // AgentException.
      aAg.ensureLoggedIn();

      Request request = msg.getRequest();
      Response response = msg.getResponse();

      // Entries are added to the response's own list, so they travel with msg when it is sent
      // back.
      ArrayList<Tables> tablesInfo = response.getTables();

      MetadataModel metadataModel = aAg.getMetadataModel();
      
      String subscriptionName = request.getTgtName();
      
      int subscriptionId = SourceAgentUtils.getSubscriptionId( subscriptionName, metadataModel );
      
      String requestedSchema = request.getOwner();
      
      ArrayList<TsTgtTables> tables = metadataModel.getTsTgtTablesModel().queryByTargetId(subscriptionId);

      for (TsTgtTables table : tables)
      {
          TableNamesIdentity tableNameIdentity = TableNamesIdentityModel.getByID(table.getTableid());
          
          String schema = tableNameIdentity.getSchemaName();
          
          // An empty owner means no schema filter: with owner "" every table is returned, while
          // with owner "HR" a table in schema "SALES" is skipped.
          if ( ! requestedSchema.equals("") && ! schema.equals( requestedSchema ) )
          {
             continue;
          }
         
          Tables tab = new Tables();

          tab.setPath(schema);
          tab.setTable(tableNameIdentity.getTableName());

          int updateMethod;
          
          // Replication type "P" maps to method 2 and anything else to 1; a prevent-recursion flag
          // of "Y" then sets bit 0x10, so "P" with "Y" gives 0x12.
          if ( table.getRepltype().equals("P") )
          {
             updateMethod = 2;
          }
          else
          {
             updateMethod = 1;
          }

          if ( table.getPreventrecur().equals("Y") )
          {
             updateMethod |= 0x10;
          }
          
          tab.setUpdMethod( (byte)updateMethod );

          tab.setFlag((byte)table.getMbcsAutomappingOn());         
          
          // Set Row Selection Criteria
          if (table.getSelectiontype().equals("S"))
          {
             tab.setRowSelType((byte)1);
          }
          else if (table.getSelectiontype().equals("O"))
          {
             tab.setRowSelType((byte)2);
          }
          else
          {
             tab.setRowSelType((byte)0);
          }

          tab.setRowSelExpr(table.getExpression());
          
          // Set Replication Status
          byte updateStatus = (byte)( table.getUpdatestatus().charAt( 0 ) - '0' );
          
          // Refresh-while-mirroring and external-refresh states are both reported to the caller as
          // a plain refresh.
          if (EAMessagesConstants.TableReplicationStatus.isRefreshWhileMirrorOrExtRefresh(updateStatus) )
          {
             updateStatus = EAMessagesConstants.TableReplicationStatus.TABLE_REPL_STATUS_REFRESH.getValue();
          }
          
          tab.setUpdateStatus( updateStatus );

          // Journal fields and last refresh/transaction timestamps are filled with empty strings
          // rather than left unset.
          tab.setJrnPath("");
          tab.setJrnName("");
          
          
          byte indicator = 0;

          // Bit 0 flags that the table requires a describe
          if( table.getRequiredescribe().charAt( 0 ) == 'Y' )
          {
             indicator |= 0x01;
          }
          tab.setIndicator(indicator);
          
          tab.getLastRefresh().setDate( "" );
          tab.getLastRefresh().setTime( "" );

          tab.getLastTransaction().setDate( "" );
          tab.getLastTransaction().setTime( "" );
         
          if( TransformationServerProduct.supportsTemporalTable())
          {
              TsTables tsTables = metadataModel.getTsTablesModel().queryByTableId(table.getTableid());
              
              byte tableType = 0x00;
              // Only a base temporal table is flagged 0x01; every other table type stays 0x00.
              if(tsTables.getTemporaltabletype() == TsTables.Temporaltabletype.BASE_TABLE)
              {
                  tableType = 0x01;
              }
              
              tab.setTableType(tableType);
          }
          
          tablesInfo.add(tab);
      }

      aAg.sendReply(msg);
   }

    public EaMessage createErrorReply(String errorMsg)
    {
      MsgGetTargetTablesX msg = new MsgGetTargetTablesX();
      Response response = msg.getResponse();
      // Status 1 marks failure, against the 0 that sibling handlers send on success, and the error
      // text becomes the first status info entry.
      response.setStatus( 1 );
      response.getStatusInfo().add( errorMsg );
      return msg;
   }
}
