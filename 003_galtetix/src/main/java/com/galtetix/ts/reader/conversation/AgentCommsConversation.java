/*
 * Reads control messages for a conversation from the local application queue, waiting up to ten
 * seconds per call. A null return means nothing arrived in time, and callers such as readResponse
 * keep calling until a message arrives. Any failure during the read, whether from comms or not, is
 * rethrown as a CommsConversationException that carries the read-failed message and the product
 * name.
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

public class AgentCommsConversation extends ControlCommsConversation {

    public AgentCommsConversation(Connection commsConnection) {
        super(commsConnection);
    }

    public AgentCommsConversation(Integer localApplicationQueueTag) {
        super(localApplicationQueueTag);
    }

    @Override
    public Message read() throws CommsConversationException {
        try {
            // blocks for up to 10 seconds waiting for a control message
            Message nextMessage = Comms.readControl(localApplicationQueueTag, 10 * 1000);
            // The message is turned into a string only when tracing is on.
            if (nextMessage != null && Trace.isOn()) {
                Trace.trace("Agent message has been read: " + nextMessage);
            }
            return nextMessage;
        } catch (ConnectionException e) {
            throw new CommsConversationException(new LocalizableString(
                ResourceKey.ControlCommsConversation_ReadFailed, new Object[] {
                    TransformationServerProduct.getProductName()},
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (Exception e) {
            throw new CommsConversationException(new LocalizableString(
                ResourceKey.ControlCommsConversation_ReadFailed, new Object[] {
                    TransformationServerProduct.getProductName()},
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }
}
