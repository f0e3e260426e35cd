/*
 * Returns JMS queue connection settings from the metadata model, one response entry per
 * connection. A non-empty requested name selects that connection and an empty name selects all.
 * Credential fields are decrypted from their stored bytes with TsEncryptor and then encrypted
 * again with agentExecutive.encrypt before they enter the reply. handleMessage checks the login,
 * maps a NoClassDefFoundError to an AgentException naming the product, and replies with status 0;
 * createErrorReply builds the status-1 reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgXmlGetQueueConn;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;

public final class MsgXmlGetQueueConnHandler extends MessageHandler {

    public void handleMessage(final MsgXmlGetQueueConn message, final AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();

	    final MsgXmlGetQueueConn.Request request = message.getRequest();
	    final MsgXmlGetQueueConn.Response response = message.getResponse();
	    final MetadataModel metadataModel = agentExecutive.getMetadataModel();
        
        try {
          // The request getter name is used as it stands.
          getQueueConn(request.getQeueConnName(), response.getQueueConn(), metadataModel, agentExecutive);
        }
        catch( NoClassDefFoundError error ) {
            throw new AgentException(ResourceKey.XMLMDHolder_noJAR,
                    new Object[] { TransformationServerProduct.getProductName() }, error);
        }
        response.setStatus( 0 );
        response.getStatusInfo().add( "" );

        agentExecutive.sendReply(message);
    }

    private void getQueueConn(String connectionName, ArrayList<MsgXmlGetQueueConn.Response.QueueConn> result,
      MetadataModel metadataModel, AgentExecutive agentExecutive) throws AgentException {

        ArrayList<TsXmlMqConnect> connections;
        // Named mode wraps the queryByName result in a one-element list so both modes share the
        // loop below.
        if( !connectionName.equals( "" ) ) {
	        final TsXmlMqConnect conn = metadataModel.getTsXmlMqConnectModel().queryByName(connectionName);
            connections = new ArrayList( 1 );
            connections.add( conn );
        }
        else {
            // Empty name lists every connection in the model.
            connections = metadataModel.getTsXmlMqConnectModel().queryAll();
        }

        for( final TsXmlMqConnect conn : connections ) {
            try {
                final MsgXmlGetQueueConn.Response.QueueConn tempMsg = new MsgXmlGetQueueConn.Response.QueueConn();
                tempMsg.setQueueConnName( conn.getMqconnectname() );
                tempMsg.setDescription( conn.getDescription() );
                tempMsg.setDestinationType( conn.getDestinationtype() );
                tempMsg.setJndiInitialContext( conn.getJndiinitialcontext() );
                tempMsg.setJndiUrl( conn.getJndiurl() );
                
                // Each of the four credential fields follows the same path: stored bytes are
                // decrypted, then re-encrypted for the reply; a null stored value is replaced by
                // an empty string before encryption, so the reply never carries null here.
                byte[] bValue = conn.getJndiuserid();
                tempMsg.setJndiUserId(agentExecutive.encrypt( bValue == null ? "" : TsEncryptor.decrypt( bValue ) ) );
                
                bValue = conn.getJndipassword();
                tempMsg.setJndiPassword(agentExecutive.encrypt( bValue == null ? "" : TsEncryptor.decrypt( bValue ) ) );
    
                tempMsg.setJmsFactoryName( conn.getJmsfactoryname() );
                final String jmsFactoryClass = conn.getJmsfactoryclass();
                // The factory class is replaced by an empty string when null, while the factory
                // name is passed through unchanged.
                tempMsg.setJmsFactoryClass( jmsFactoryClass == null ? "" : jmsFactoryClass );
                
                bValue = conn.getJmsuserid();
                tempMsg.setJmsUserId(agentExecutive.encrypt( bValue == null ? "" : TsEncryptor.decrypt( bValue ) ) );
                
                bValue = conn.getJmspassword();
                tempMsg.setJmsPassword(agentExecutive.encrypt( bValue == null ? "" : TsEncryptor.decrypt( bValue ) ) );
                result.add( tempMsg );
            }
            catch( final TsDecryptionException e ) {
                throw new NecessityException( e );
            }            
        }        
    }

    /**
     * Builds a new status-1 message whose only status entry is the localized error.
     */
    public EaMessage createErrorReply(final String localizedError) {
	    final MsgXmlGetQueueConn message = new MsgXmlGetQueueConn();
	    final MsgXmlGetQueueConn.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);
        return message;
    }

}
