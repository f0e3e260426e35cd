/*
 * Deserializes a request object carried inside a MsgTsjavaTools message and passes it, with the
 * message and the agent executive, to the handler that the request object returns. Deserialization
 * uses an ObjectInputStream restricted by TSUtils.MESSAGE_CLASS_FILTER. Stream failures become
 * AgentException, and an unknown class becomes NecessityException. If the dispatched handler
 * throws an AgentException or a RuntimeException, the failure goes to the event log and an error
 * reply built by that same handler is sent back in the executive's locale.
 */
package com.galtetix.ts.jdbcagent.messagehandler.generated;

import com.galtetix.common.eamessage.EaMessage;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.CustomMessageHandler;
import com.galtetix.ts.jdbcagent.message.custom.CustomMessageRequest;
import com.galtetix.ts.jdbcagent.messagehandler.MessageHandler;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class MsgTsjavaToolsHandler extends MessageHandler {


	public final void handleMessage(MsgTsjavaTools message, AgentExecutive agentExecutive) throws AgentException {
		final byte[] serializedRequest = message.getRequest().getSerializedObject();
		Object request;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedRequest));
			// The filter must be set before readObject. A class it rejects makes readObject throw
			// InvalidClassException, an IOException, which becomes an AgentException below.
			ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
			request = ois.readObject();
		} catch (IOException e) {
			throw new AgentException(e);
		} catch (ClassNotFoundException e) {
			throw new NecessityException(e);
		}

		// An object that is not a CustomMessageRequest throws ClassCastException here, outside the
		// try below, so no error reply is sent for it.
		CustomMessageRequest toolsRequest = (CustomMessageRequest) request;
		CustomMessageHandler toolsRequestHandler = toolsRequest.getHandler();

		try {
			// This method sends nothing on success, so any success reply is left to the handler.
			toolsRequestHandler.handleRequest(message, request, agentExecutive);
		} catch (AgentException e) {
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(),
					e, null, getClass());
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(),
					e, null, getClass());
			// The error is turned into a plain string in the executive's locale because
			// getErrorReplyMessage takes a String.
			final String localizedError = TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(),
					agentExecutive.getLocale());
			Serializable errorReply = toolsRequestHandler.getErrorReplyMessage(localizedError);
			agentExecutive.sendReply(message, errorReply);

		} catch (RuntimeException e) {
			Trace.traceAlways(e);
			// The request's runtime class name identifies the failing message in the tech-support
			// text.
			final String msgName = request.getClass().getName();
			String exceptionMessage = e.getMessage();
			// A RuntimeException without a message is reported with the text NULL instead of a
			// null argument.
			if (exceptionMessage == null) {
				exceptionMessage = "NULL";
			}
			LocalizableString localizableMessage = new LocalizableString(ResourceKey.MessageReader_callTechSupport,
					new Object[] { msgName, exceptionMessage, TransformationServerProduct.getProductName() });
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, localizableMessage, e, null,
					getClass());
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, localizableMessage, e, null,
					getClass());
			final String localizedError = localizableMessage.getLocalizedString(agentExecutive.getLocale());
			Serializable errorReply = toolsRequestHandler.getErrorReplyMessage(localizedError);
			agentExecutive.sendReply(message, errorReply);
		}
	}


	/**
	 * Returns null. Error replies for this message type are built by the request's own handler in
	 * handleMessage.
	 */
	public EaMessage createErrorReply(String localizedError) {
		return null;
	}

}
