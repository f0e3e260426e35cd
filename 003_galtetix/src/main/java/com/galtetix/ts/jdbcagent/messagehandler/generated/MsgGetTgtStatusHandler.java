/*
 * Reports, for every defined target subscription, its current replication activity and status.
 * handleMessage checks login and delegates to retrieveTargetStatus. That method first collects all
 * target names from the metadata model, then looks each one up in the shared
 * PubSubStatusCollection singleton and appends one TargetStatus per name to the response's list.
 * The reply is marked successful with status 0 before it is sent, and createErrorReply builds a
 * separate message with status 1 and the error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus;
import com.galtetix.common.eamessage.generated.MsgGetTgtStatus.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.source.replication.ReplicationActivityIF;

import java.util.ArrayList;
import java.util.Iterator;

public final class MsgGetTgtStatusHandler extends MessageHandler
{
   public void handleMessage(MsgGetTgtStatus msg, AgentExecutive aAg) throws AgentException
   {
      aAg.ensureLoggedIn();

      Response response = msg.getResponse();
      retrieveTargetStatus( response.getTargetStatus(), aAg );
        response.setStatus(0);
        response.getStatusInfo().add("");
        
        aAg.sendReply(msg);
   }
   
    /**
     * Fills targetStatuses in place, with one entry per target in metadata order, so the caller
     * passes the response's own list.
     */
    private void retrieveTargetStatus(ArrayList<Response.TargetStatus> targetStatuses,
                                      AgentExecutive aAg) throws AgentException
   {
      ArrayList<String> allSubs = new ArrayList<String>();
      MetadataModel metadataModel = aAg.getMetadataModel();
      
      for ( TsTargets sub : metadataModel.getTsTargetsModel().queryAll() )
      {
         allSubs.add( sub.getTgtname() );
      }

      
      // Query the EPDS Metadata and retrieve the Status of the Targets
      PubSubStatusCollection collection = PubSubStatusCollection.getInstance();

      String subName;

        for (Iterator<String> iterator = allSubs.iterator(); iterator.hasNext(); )
        {
            subName = iterator.next();
            // Status is keyed by the target name alone.
            Status status = collection.getPubStatus(subName);

            byte actCode;
            byte replStatus;

            // A target with no recorded status is reported as idle with status code 1, so an entry
            // is still added rather than the target being left out.
            if (null == status)
            {
                actCode = ReplicationActivityIF.ACTIVITY_IDLE;
                replStatus = 1;
            }
            else
            {
                actCode = status.getStatus().getReplicationActivity();
                replStatus = status.getState().getReplicationStatus();
            }

            Response.TargetStatus nextTargetStatus = new Response.TargetStatus();
            nextTargetStatus.setTgtName(subName);
            nextTargetStatus.setActCode(actCode);
            nextTargetStatus.setStatusCode(replStatus);

            targetStatuses.add(nextTargetStatus);
        }
   }

   public EaMessage createErrorReply(String errorMsg)
   {
      MsgGetTgtStatus msg = new MsgGetTgtStatus();
      Response response = msg.getResponse();
      response.setStatus( 1 );
      response.getStatusInfo().add( errorMsg );
      return msg;
   }
}
