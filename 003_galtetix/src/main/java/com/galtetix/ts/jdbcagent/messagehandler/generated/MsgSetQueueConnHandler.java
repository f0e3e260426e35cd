/*
 * Creates or updates named message-queue connection definitions for a logged-in, target-enabled
 * agent. For each connection in the request, setQueueConn either rewrites the existing row or
 * allocates a new ID from a system parameter and inserts a row. Credentials are decrypted with the
 * agent's session decryption and re-encrypted with TsEncryptor before storage. handleMessage
 * commits only after every entry succeeds, then replies with status 0.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetQueueConn;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.metadata.generated.TsSystemParm;
import com.galtetix.ts.metadata.generated.TsXmlMq;
import com.galtetix.ts.metadata.generated.TsXmlMqConnect;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.TsEncryptor;

import java.util.ArrayList;

public final class MsgSetQueueConnHandler extends MessageHandler {
    public void handleMessage(MsgSetQueueConn message, AgentExecutive agentExecutive) throws AgentException {
        agentExecutive.ensureLoggedIn();
        agentExecutive.ensureTargetEnabled();

        MsgSetQueueConn.Request request = message.getRequest();

        MetadataModel metadataModel = agentExecutive.getMetadataModel();
        setQueueConn(request.getQueueConn(), agentExecutive, metadataModel);
        metadataModel.commit();

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");
        agentExecutive.sendReply(message);
    }

    /**
     * Entries are processed in order, and earlier ones are already updated in the model when a
     * later one throws. The commit in handleMessage is skipped in that case.
     */
    private void setQueueConn(ArrayList<MsgSetQueueConn.Request.QueueConn> queueConnections, AgentExecutive agentExecutive, MetadataModel metadataModel)
                                                                                                                                throws AgentException {
        int nextMqConnID;
        for (MsgSetQueueConn.Request.QueueConn currMsg : queueConnections) {
            String connectionName = currMsg.getQueueConnName();

            TsXmlMqConnect xmlMqConnect = metadataModel.getTsXmlMqConnectModel().queryByName(connectionName);
            // A connection is matched by name only, so the name set later is the same name it was
            // found by.
            if (xmlMqConnect != null) {
                // An existing connection cannot be changed while any of its queues is assigned to a table
                ArrayList<TsXmlMq> queues = metadataModel.getTsXmlMqModel().queryByConnectId(xmlMqConnect.getMqconnectid());
                // The first queue with any table assignment aborts the whole request.
                for (TsXmlMq queue : queues) {
                    ArrayList<?> assignments = metadataModel.getTsXmlAssignmentModel().queryByMqId(queue.getMqid());
                    if (assignments.size() != 0) {
                        throw new AgentException(new LocalizableString(ResourceKey.DMXmlMDAccessLayer_connectionAssignedToTable));
                    }
                }

                xmlMqConnect.setMqconnectname(currMsg.getQueueConnName());
                xmlMqConnect.setDescription(currMsg.getDescription());
                xmlMqConnect.setDestinationtype(currMsg.getDestinationType());
                xmlMqConnect.setJndiinitialcontext(currMsg.getJndiInitialContext());
                xmlMqConnect.setJndiurl(currMsg.getJndiUrl());
                // Each of the four credential fields goes through the same decrypt-then-encrypt
                // step, so the stored values use TsEncryptor rather than the session encoding the
                // request arrived in.
                xmlMqConnect.setJndiuserid(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJndiUserId())));
                xmlMqConnect.setJndipassword(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJndiPassword())));
                xmlMqConnect.setJmsfactoryname(currMsg.getJmsFactoryName());
                xmlMqConnect.setJmsfactoryclass(currMsg.getJmsFactoryClass());
                xmlMqConnect.setJmsuserid(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJmsUserId())));
                xmlMqConnect.setJmspassword(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJmsPassword())));
                metadataModel.getTsXmlMqConnectModel().update(xmlMqConnect);
            }
            else {
               // The parameter holds the next free connection ID. If it holds "7", the new
               // connection gets 7 and the parameter becomes "8", so several new connections in
               // one request get 7, 8 and so on.
               TsSystemParm systemParam = metadataModel.getTsSystemParmModel().queryByName("NEXTMQCONNECTID");
               // A non-numeric parameter value makes parseInt throw NumberFormatException, which
               // is not converted to an AgentException here.
               nextMqConnID = Integer.parseInt(systemParam.getParmvalue());
               systemParam.setParmvalue(String.valueOf(nextMqConnID + 1));
               metadataModel.getTsSystemParmModel().update(systemParam);
               xmlMqConnect = new TsXmlMqConnect();
               xmlMqConnect.setMqconnectid(nextMqConnID);
               xmlMqConnect.setMqconnectname(currMsg.getQueueConnName());
               xmlMqConnect.setDescription(currMsg.getDescription());
               xmlMqConnect.setDestinationtype(currMsg.getDestinationType());
               xmlMqConnect.setJndiinitialcontext(currMsg.getJndiInitialContext());
               xmlMqConnect.setJndiurl(currMsg.getJndiUrl());
               xmlMqConnect.setJndiuserid(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJndiUserId())));
               xmlMqConnect.setJndipassword(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJndiPassword())));
               xmlMqConnect.setJmsfactoryname(currMsg.getJmsFactoryName());
               xmlMqConnect.setJmsfactoryclass(currMsg.getJmsFactoryClass());
               xmlMqConnect.setJmsuserid(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJmsUserId())));
               xmlMqConnect.setJmspassword(TsEncryptor.encrypt(agentExecutive.decrypt(currMsg.getJmsPassword())));
               // Apart from the allocated ID and insert instead of update, the fields set are the
               // same as for an existing connection.
               metadataModel.getTsXmlMqConnectModel().insert(xmlMqConnect);
            }
        }
    }

    /**
     * Builds a new reply with status 1 and the localized error text.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetQueueConn message = new MsgSetQueueConn();

        MsgSetQueueConn.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
