/*
 * Reads a Java object from the bytes carried in a MsgTsjavaTools request, treats it as a
 * CustomMessageRequest, and passes the message to the handler that request supplies. An
 * IOException while reading becomes an AgentException, and an unknown class becomes a
 * NecessityException. AgentException and RuntimeException thrown by the custom handler do not
 * propagate: they are written to the event log and answered with the custom handler's own error
 * reply.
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

	@Override
	public final void handleMessage(MsgTsjavaTools message, AgentExecutive executive) throws AgentException {

		byte[] serializedObjBytes = message.getRequest().getSerializedObject();
		Object serializedObj = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(serializedObjBytes));
			// The filter is set before readObject, so TSUtils.MESSAGE_CLASS_FILTER is applied to
			// the classes met while the object is read.
			ois.setObjectInputFilter(TSUtils.MESSAGE_CLASS_FILTER);
			serializedObj = ois.readObject();
		} catch ( IOException e ) {
			throw new AgentException(e);
		} catch ( ClassNotFoundException e ) {
			throw new NecessityException(e);
		}
		// This cast is outside both try blocks, so an object that is not a CustomMessageRequest
		// ends in a ClassCastException that propagates instead of getting an error reply.
		CustomMessageRequest request = (CustomMessageRequest) serializedObj;
		CustomMessageHandler handler = request.getHandler();
		// Errors from the custom handler are logged and answered with the handler's own error reply.
		try {
			// The handler receives both the raw message and the object it was read from, which is
			// the same request instance that supplied the handler.
			handler.handleRequest(message, serializedObj, executive);
		} catch ( AgentException e ) {
			// Log notification event.
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(), e, null, getClass());
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, e.getLocalizableMessage(), e, null, getClass());

			// Localize error message before sending to TS.
			String localizedError = TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), executive.getResourceBundle());
			Serializable replyMsg = handler.getErrorReplyMessage(localizedError);
			executive.sendReply(message, replyMsg);
		} catch ( RuntimeException e ) {
			Trace.traceAlways(e);
			// The class named in the report is that of the deserialized request, not that of the
			// handler.
			String className = serializedObj.getClass().getName();
			String exString = e.getMessage();
			// A RuntimeException with no message still fills the second placeholder of the support
			// text, here with "NULL".
			if ( exString == null ) exString = "NULL"; //$NON-NLS-1$
			LocalizableString localString = new LocalizableString(ResourceKey.MessageReader_callTechSupport, new Object[] { className, exString, TransformationServerProduct.getProductName() });

			// Log notification event.
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, localString, e, null, getClass());
			EventLogger.logCombinedEvent(EventType.I_ECHO_AGENT_MESSAGE_IN_EVENTLOG, null, localString, e, null, getClass());

			// Localize error message before sending to TS.
			String localizedError = localString.getLocalizedString(executive.getResourceBundle());
			Serializable replyMsg = handler.getErrorReplyMessage(localizedError);
			executive.sendReply(message, replyMsg);
		}
	}

	@Override
	public EaMessage createErrorReply(String localizedError) {
		// Replies for this message type are built in handleMessage through
		// handler.getErrorReplyMessage, not through this method.
		return null;
	}
}
