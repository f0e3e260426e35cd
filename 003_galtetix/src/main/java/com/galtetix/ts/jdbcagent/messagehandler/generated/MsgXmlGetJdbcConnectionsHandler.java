/*
 * Returns the names of all JDBC connections held in the metadata model, followed by the fixed
 * "Staging Database" entry. handleMessage checks the login, fills the response list and replies
 * with status 0; createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetJdbcConnections;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsEsJdbcConnections;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;

public final class MsgXmlGetJdbcConnectionsHandler extends MessageHandler {
  
    public void handleMessage(final MsgXmlGetJdbcConnections message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetJdbcConnections.Response response = message.getResponse();
	    final MetadataModel metadataModel = agentExecutive.getMetadataModel();

        retrieveJdbcConnections(response.getConnectionNames(), metadataModel);

        response.setStatus(0);
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }

    public void retrieveJdbcConnections(ArrayList<String> result, MetadataModel metadataModel) {
        // Names follow the order queryAll returns.
        for( final TsEsJdbcConnections conn : metadataModel.getTsEsJdbcConnectionsModel().queryAll() ) {
            result.add(conn.getJdbcconnectname());
        }

        // Add the staging database connection to the list
        result.add( "Staging Database" );
    }

    public EaMessage createErrorReply(final String localizedError) {
        final MsgXmlGetJdbcConnections message = new MsgXmlGetJdbcConnections();
        final MsgXmlGetJdbcConnections.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }
}
