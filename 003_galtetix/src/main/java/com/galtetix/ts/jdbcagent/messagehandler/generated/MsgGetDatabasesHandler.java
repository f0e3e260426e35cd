/*
 * Lists available databases, which here is always exactly one name: the customer database name
 * from the process-wide MetadataManager, not from the agent's metadata model. After a login check
 * the name is added, status 0 set and the reply sent. An error reply carries status 1 with the
 * localized text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgGetDatabases;
import com.galtetix.common.eamessage.generated.MsgGetDatabases.Response;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.MetadataManager;

/**
 * This class is used for handling messages with type MsgType.GET_DATABASES.
 */
public final class MsgGetDatabasesHandler extends MessageHandler {

    public void handleMessage(MsgGetDatabases message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        Response response = message.getResponse();
        // One entry only, so item names always holds a single element on success.
        response.getItemNames().add(MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName());
        response.setStatus(0);
        response.getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    @Override
    public EaMessage createErrorReply(String localizedError) {
        MsgGetDatabases message = new MsgGetDatabases();
        Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
