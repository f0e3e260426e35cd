/*
 * Conversation bound to a connection's control link: the Connection constructor hands the remote
 * and local queue tags plus the control link tag to the base class, and read polls the control
 * queue.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.ConnectionException;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

public class ControlCommsConversation extends CommsConversation {

	public ControlCommsConversation(Connection setupConnection) {
		super(setupConnection, setupConnection.remoteAppQTag, setupConnection.localAppQTag, setupConnection.controlLinkTag);
	}

	public ControlCommsConversation(Integer setupConnection) {
		super(setupConnection);
	}	

	@Override
	public Message read() throws CommsConversationException {
		try {
			// Reads from localApplicationQueueTag with a fixed 1000L argument; a null result is
			// returned to the caller and is not traced.
			Message message = Comms.readControl(localApplicationQueueTag, 1000L);
			if (message != null && Trace.isOn()) {
				Trace.trace("Control message has been read: " + message);
			}
			return message;
		}
		catch (ConnectionException e) {
			// Both catch blocks build the same localized read-failed message from the product name
			// and the cause's message, and they keep the original exception as the cause.
			throw new CommsConversationException(new LocalizableString(ResourceKey.ControlCommsConversation_ReadFailed, new Object[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		catch (Exception e) {
			throw new CommsConversationException(new LocalizableString(ResourceKey.ControlCommsConversation_ReadFailed, new Object[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

}
