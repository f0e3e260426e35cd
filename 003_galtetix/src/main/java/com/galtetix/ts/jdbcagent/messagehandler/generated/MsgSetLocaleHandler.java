/*
 * Sets the agent's locale from the request's language, country and variant, then replies with
 * status 0. It needs no login, since the step touches no metadata.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgSetLocale;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;

import java.util.Locale;

public final class MsgSetLocaleHandler extends MessageHandler {
    public void handleMessage(MsgSetLocale message, AgentExecutive agentExecutive) throws AgentException {
        // No validation is required as this is not dependent on the log file / metadata.

        MsgSetLocale.Request request = message.getRequest();
        String language = request.getLanguage();
        String country = request.getCountry();
        String variant = request.getVariant();

        // All three parts go straight into the Locale constructor with no validation.
        Locale locale = new Locale(language, country, variant);
        agentExecutive.setLocale(locale);

        message.getResponse().setStatus(0);
        message.getResponse().getStatusInfo().add("");

        agentExecutive.sendReply(message);
    }

    /**
     * Builds a new reply with status 1 that carries the localized error text.
     */
    public EaMessage createErrorReply(String localizedError) {
        MsgSetLocale message = new MsgSetLocale();

        MsgSetLocale.Response response = message.getResponse();
        response.setStatus(1);
        response.getStatusInfo().add(localizedError);

        return message;
    }
}
