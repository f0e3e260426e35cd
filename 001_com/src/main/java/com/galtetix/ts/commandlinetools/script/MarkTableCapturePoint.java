/*
 * Provides a command-line utility that, for tables of a source subscription, classifies each table
 * from the agent's table info and then sends replication-status requests to set it to request
 * active. getTableInfo maps a table info message to one of four capture-point states, and
 * modifyTable acts on such a state by recording an error or calling setReplicationStatus. The
 * AgentMessager session and the results list are passed in by the parent and shared across tables.
 * Every status change is a blocking send followed by a read on that session, so calls for one
 * session happen one after another.
 */
package com.galtetix.ts.commandlinetools.script;

import com.galtetix.common.eamessage.generated.MsgGetTargetTables;
import com.galtetix.common.eamessage.generated.MsgSetReplicationStatus;
import com.galtetix.ts.EAMessagesConstants;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.commandlinetools.shared.BaseUtility;
import com.galtetix.ts.commandlinetools.shared.CommandSample;
import com.galtetix.ts.commandlinetools.shared.ReturnValues;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.AgentMessager;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.SetSourceSubscriptionTable;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentClientSession;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.TSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that is used to provide dmmarktablecapturepoint and MRKTBLACT utilities. This class will send
 * message to Access Agent jar gateway to mark specified table's capture point.
 */
public class MarkTableCapturePoint extends SetSourceSubscriptionTable implements EAMessagesConstants
{
   /**
    * Localized once at class load, with the product name filled into each message, so each getter
    * below returns a fixed string.
    */
   private static final String DISPLAY_HEADER = TSUtils.getLocalizedString(ResourceKey.MarkTableCapturePoint_Header, new Object[] {TransformationServerProduct.getProductName()});

   private static final String DESCRIPTION = TSUtils.getLocalizedString(ResourceKey.dmmarktablecapturepoint_Description, new Object[] {TransformationServerProduct.getProductName()});
   private static final String APPLIES_TO = TSUtils.getLocalizedString(ResourceKey.Source_DataStore, new Object[] {TransformationServerProduct.getProductName()});
   
   /**
    * Adds nothing, so only the options defined by the parent class are accepted.
    */
   @Override
   protected BaseUtility.AllOptions addMoreOptions(BaseUtility.AllOptions allOptions)
   {
      return allOptions;
   }

   @Override
   protected void processAdditionalParams(Map params)
   {
      //empty
   }

   /**
    * Maps the agent's table info to a capture-point state: the refresh flag wins over any
    * replication status.
    */
   @Override
   protected TableCapturePointStatus getTableInfo(MsgGetTargetTables.Response.Tables tableInfoMsg)
   {
      TableCapturePointStatus status = TableCapturePointStatus.TABLE_DOES_NOT_EXIST;
      int updMethod = tableInfoMsg.getUpdMethod();
      if (2 == updMethod) //table is flagged for refresh
         status = TableCapturePointStatus.TABLE_FLAGGED_AS_REFRESH;
      else
      {
         TableReplicationStatus statusFromTS = TableReplicationStatus.getTableReplicationStatus(tableInfoMsg.getUpdateStatus());
         // Both active and request-active count as active; any other replication status, idle
         // included, counts as non-active.
         if (TableReplicationStatus.TABLE_REPL_STATUS_ACTIVE == statusFromTS || TableReplicationStatus.TABLE_REPL_STATUS_REQUEST_ACTIVE == statusFromTS)
         {
            status = TableCapturePointStatus.ACTIVE_STATUS;
         }
         else
            status = TableCapturePointStatus.NON_ACTIVE_STATUS;
      }
      return status;
   }

   @Override
   protected ArrayList modifyTable(TableName tableName, TableCapturePointStatus statusInfo, ArrayList results,
                                   AgentMessager messager, String subscriptionName) throws AgentException
   {
      // A null state is reported the same way as a missing table, as an error result naming schema
      // and table.
      if (null == statusInfo)
         statusInfo = TableCapturePointStatus.TABLE_DOES_NOT_EXIST;

      switch (statusInfo)
      {
         case TABLE_FLAGGED_AS_REFRESH:
            String msgRefresh = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_table_is_refresh);
            // Refresh and missing-table cases add an error with code -3 and send nothing to the
            // agent.
            results.add(new ReturnValues(-3, msgRefresh, null));
            break;

         case TABLE_DOES_NOT_EXIST:
            String msgNoExist = TSUtils.getLocalizedString(ResourceKey.Agentmsgresources_table_doesnt_exist, new Object[] {tableName.schema, tableName.table});
            results.add(new ReturnValues(-3, msgNoExist, null));
            break;

         case ACTIVE_STATUS:
            // An already active table is first set to idle; if that fails, its error result is
            // recorded and the request-active step is skipped, so only one result is added.
            ReturnValues messagingResult = setReplicationStatus(tableName, TableReplicationStatus.TABLE_REPL_STATUS_IDLE, messager, subscriptionName);
            if (0 != messagingResult.returnCode) //check if status setting failed
            {
               results.add(messagingResult);
               break;
            }
            //status was set to idle, fall through to request active

         case NON_ACTIVE_STATUS:
            // A non-active table goes straight to request active; an active table reaches here
            // only after a successful idle step.
            messagingResult = setReplicationStatus(tableName, TableReplicationStatus.TABLE_REPL_STATUS_REQUEST_ACTIVE, messager, subscriptionName);
            // Only this path attaches the table name as result data, on both success and failure.
            messagingResult.data = tableName;
            results.add(messagingResult);
            break;

         default:
            break;
      }

      // Returns the same list passed in, with at most one entry added per call.
      return results;
   }

   /**
    * Sends one status change for a table in the named subscription and waits for the reply on the
    * shared session.
    */
   private ReturnValues setReplicationStatus(TableName tableName, TableReplicationStatus status, AgentMessager messager, String subName) throws AgentException
   {
      AgentClientSession session = messager.getSession();
      MsgSetReplicationStatus message = new MsgSetReplicationStatus();
      MsgSetReplicationStatus.Request request = message.getRequest();
      request.setTgtName(subName);
      request.setPath(tableName.schema);
      request.setTableName(tableName.table);
      request.setStatus(status.getValue());
      session.sendRequest(message);
      session.readResponse(message);
      ReturnValues retValues;
      // Status 0 gives return code 0; any other status gives -3 with the first status-info text,
      // so a failed reply with an empty status-info list would throw.
      if (message.getResponse().getStatus() == 0)
      {
         retValues = new ReturnValues(0, null, null);
      }
      else
      {
         retValues = new ReturnValues(-3, message.getResponse().getStatusInfo().get(0), null);
      }

      return retValues;
   }

   /**
    * The code from entryPoint becomes the process exit code.
    */
   public static void main(String[] args)
   {
      MarkTableCapturePoint utility = new MarkTableCapturePoint();
      int exitCode = utility.entryPoint(args);
      System.exit(exitCode);
   }

   @Override
   protected String getLegacyCmdName()
   {
      return "MRKTBLACT ";
   }

   @Override
   protected String getJavaCmdName()
   {
      return "dmmarktablecapturepoint       ";
   }

   @Override
   protected String getLegacyCmdPromptMsgId()
   {
      return "DMU1214";
   }

   @Override
   protected char getLegacyInvocationMode()
   {
      return 'R';
   }

   @Override
   protected char getLegacyInstanceIndicator()
   {
      return 'Y';
   }

   @Override
   protected String getUtilityHeader()
   {
      return DISPLAY_HEADER;    
   }

   @Override
   protected String getDescription()
   {
      return DESCRIPTION;
   }

   @Override
   protected String getAppliesTo()
   {
      return APPLIES_TO;
   }

   @Override
   protected List<CommandSample> getSamples()
   {
      ArrayList<CommandSample> samples = new ArrayList<CommandSample>();
      // Each sample pairs a localized description with the command line shown in help: the first
      // covers all tables, the second a single schema.table.
      samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.MarkTableCapturePoint_Sample_1), "dmmarktablecapturepoint -I MYINSTANCE -s MYSUB -A"));
      samples.add(new CommandSample(TSUtils.getLocalizedString(ResourceKey.MarkTableCapturePoint_Sample_2), "dmmarktablecapturepoint -I MYINSTANCE -s MYSUB -A -t myschema.mytable"));
      return samples;
   }
}
