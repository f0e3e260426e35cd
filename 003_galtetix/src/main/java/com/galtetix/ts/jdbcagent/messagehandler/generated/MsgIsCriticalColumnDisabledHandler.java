/*
 * Answers every critical-column query with a disabled value of 0 and status 0, without reading the
 * request, checking login or consulting metadata. createErrorReply returns a new message holding
 * status 1 and the localized error text.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgIsCriticalColumnDisabled;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

/**
 * Message handler for MsgIsCriticalColumnDisabled message type.
 */
public final class MsgIsCriticalColumnDisabledHandler extends MessageHandler {

    /**
     * Handles message.
     * @param message message.
     * @throws AgentException on error
     */
    public void handleMessage(MsgIsCriticalColumnDisabled message, AgentExecutive agentExecutive)
            throws AgentException {
        MsgIsCriticalColumnDisabled.Response response = message.getResponse();

        // The value is 0 for every request, whatever it contains.
        response.setIsDisabled(0);
        response.setStatus(0);
        response.getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Creates error reply.
     * @param localizedError localized error
     * @return error reply
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgIsCriticalColumnDisabled message = new MsgIsCriticalColumnDisabled();
        MsgIsCriticalColumnDisabled.Response response = message.getResponse();

        // Status 1 with the localized text is the failure form, set against status 0 with an empty
        // entry on success.
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
