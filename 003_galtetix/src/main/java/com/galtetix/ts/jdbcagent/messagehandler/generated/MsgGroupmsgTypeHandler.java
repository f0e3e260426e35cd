/*
 * Runs a batch of embedded requests through the agent's normal dispatcher while the executive
 * captures their replies, then packs each captured reply into this group's response and sends that
 * single reply. Each contained message gets a header rebuilt from its agent id, message id and
 * content length, and its content is read past a leading int before dispatch. Capture starts
 * before the loop and is ended in finally, so capture mode is closed even when a contained message
 * fails and the exception propagates without any group reply.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.EaMessageHeader;
import com.galtetix.common.eamessage.generated.MsgGroupmsgType;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.AgentMessageHandler;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles MsgGroupmsgType.
 * Executes the contained messages in output capture mode and returns the captured responses.
 */
public final class MsgGroupmsgTypeHandler extends MessageHandler {

    /**
     * Handles message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgGroupmsgType message, AgentExecutive agentExecutive)
            throws AgentException {
        ArrayList<EaMessage> groupResponse;
        try {
            agentExecutive.startOutputCapture();

            for (MsgGroupmsgType.Request.Messages containedMessage : message.getRequest().getMessages()) {
                byte[] messageContent = containedMessage.getMessageContent();
                EaMessageHeader messageHeader = new EaMessageHeader();
                messageHeader.setAgentId(containedMessage.getAgentId());
                messageHeader.setMessageId(containedMessage.getMessageId());
                messageHeader.setMessageLength(messageContent.length);

                DataInputStream is = new DataInputStream(new ByteArrayInputStream(messageContent));
                // The first four bytes of each content are consumed here; the header is filled
                // from the container's fields, so the dispatcher reads only what follows that int.
                is.readInt();

                // do message requested
                boolean handled = AgentMessageHandler.handleMessage(messageHeader, is, agentExecutive);
                // A false result from the dispatcher aborts the whole group with an error naming
                // the contained message id; later contained messages are not run.
                if (!handled) {
                    throw new AgentException(ResourceKey.Agentmsgresources_do_message_error,
                            new Object[] {String.valueOf(containedMessage.getMessageId())});
                }
            }
        } catch (IOException e) {
            throw new AgentException(e);
        } finally {
            // Runs on both success and failure, so capture mode never outlives this call.
            groupResponse = agentExecutive.endOutputCapture();
        }

        // fill in response messages with the captured results, using the negated request message id

        for (EaMessage response : groupResponse) {

            MsgGroupmsgType.Response.Messages r = new MsgGroupmsgType.Response.Messages();
            
            message.getResponse().getMessages().add(r);

            r.setAgentId(response.getRequestMessageHeader().getAgentId());
            // Each entry carries the negated id of its request, e.g. a request with id 12 produces
            // an entry with id -12; the agent id is copied unchanged.
            r.setMessageId(-response.getRequestMessageHeader().getMessageId());

            ByteArrayOutputStream messageContent = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(messageContent);

            try {
				// Each captured reply is serialized with the executive's version and features into
				// an in-memory buffer, whose bytes become the entry's content.
				response.writeResponseBinary(os, agentExecutive.getVersionAndFeatures());
				os.flush();
			} catch (IOException e) {
				// Writing to a byte array is not expected to raise IOException, so one here is
				// reported as a NecessityException instead of an AgentException.
				throw new NecessityException("We are writing to memory array.");
			}

            r.setMessageContent(messageContent.toByteArray());
        }

        // send reply
        agentExecutive.sendReply(message);
    }

    /**
     * Creates error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgGroupmsgType message = new MsgGroupmsgType();
        MsgGroupmsgType.Response response = message.getResponse();

        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
