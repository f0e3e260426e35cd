/*
 * Replies to a DDL table request with success status and no table data once the login and source
 * checks pass; the request itself is never read. createErrorReply builds a fresh message with
 * status 1 and the localized error as its only info string.
 */
package com.galtetix.ts.jdbcagent.messagehandler.netezzadr;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDdlTables;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

public final class MsgGetDdlTablesHandler extends MessageHandler
{
    public void handleMessage(MsgGetDdlTables message, AgentExecutive agentExecutive) throws AgentException
    {
        // If either check throws, the method stops here and no reply is sent.
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureSourceEnabled();
        
        MsgGetDdlTables.Response response = message.getResponse();

        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }
    
    @Override
    public EaMessage createErrorReply(String localizedError)
    {
        MsgGetDdlTables message = new MsgGetDdlTables();
        MsgGetDdlTables.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
    
}
