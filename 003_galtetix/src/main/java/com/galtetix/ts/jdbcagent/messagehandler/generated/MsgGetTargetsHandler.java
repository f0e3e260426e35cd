/*
 * Replies with the names of every defined target subscription, in the order the metadata model's
 * queryAll returns them. handleMessage checks login, appends each name to the response's target
 * list, marks the reply successful with status 0 and one empty info string, then sends the same
 * message back. createErrorReply instead builds a new message carrying status 1 and the error
 * text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetTargets;
import com.galtetix.common.eamessage.generated.MsgGetTargets.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgGetTargetsHandler extends MessageHandler
{
   public void handleMessage(MsgGetTargets msg, AgentExecutive aAg) throws AgentException
   {
      aAg.ensureLoggedIn();

      Response response = msg.getResponse();
      ArrayList<String> allSubs = response.getTargets();
      MetadataModel metadataModel = aAg.getMetadataModel();
      
      for ( TsTargets sub : metadataModel.getTsTargetsModel().queryAll() )
      {
         allSubs.add( sub.getTgtname() );
      }
      
        response.setStatus(0);
        // Success still carries one empty status info entry, which keeps the info list the same
        // length as in an error reply.
        response.getStatusInfo().add("");
        
        aAg.sendReply(msg);
   }

    public EaMessage createErrorReply(String errorMsg)
    {
      MsgGetTargets msg = new MsgGetTargets();
      Response response = msg.getResponse();
      response.setStatus( 1 );
      response.getStatusInfo().add( errorMsg );
      return msg;
   }
}
