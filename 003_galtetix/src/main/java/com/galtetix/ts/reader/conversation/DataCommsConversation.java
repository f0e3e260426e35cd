/*
 * Conversation bound to a connection's data link. It is built like the control conversation but
 * passes dataLinkTag to the base class. read polls the data queue and turns failures into
 * CommsConversationException.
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

public class DataCommsConversation extends CommsConversation {

	public DataCommsConversation(Connection setupConnection) {
		super(setupConnection, setupConnection.remoteAppQTag, setupConnection.localAppQTag, setupConnection.dataLinkTag);
	}
	
	
	public DataCommsConversation(Integer setupConnection) {
		super(setupConnection);
		
	}
	
	@Override
	public Message read() throws CommsConversationException {
		Message message = null;
		try {
			// May return null, which passes through to the caller unchanged.
			message = Comms.readData(localApplicationQueueTag, 1000L);
		}
		catch (ConnectionException e) {
			ResourceKey key;
			
			int cause = e.getFailureCause();
			// failure causes: 1 = link failure, 2 = remote close, 3 = message lost
			switch (cause)
			{
				case 1:
					key = ResourceKey.ReplicationSession_ConnectionExceptionLinkFail;
				    break;
				case 2:
					key = ResourceKey.ReplicationSession_ConnectionExceptionRemoteClose;
					break;
				case 3:
					key = ResourceKey.ReplicationSession_ConnectionExceptionMessageLost;
					break;
				default:
					key = ResourceKey.ReplicationSession_ConnectionExceptionUnknown;
					break;
			}
			// The message nests two localized strings: the outer read-failed key and an inner key
			// picked by the failure cause. For example, cause 2 selects the remote-close key, and
			// any value outside 1 to 3 falls back to the unknown key.
			throw new CommsConversationException(new LocalizableString(ResourceKey.DataCommsConversation_ReadFailed, new Object[]{TransformationServerProduct.getProductName()}, 
					new LocalizableString(key, new Object[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e))
					), e);
		}
		catch (Exception e) {
			// Other failures get only the read-failed key, with no cause exception or detail
			// attached.
			throw new CommsConversationException(new LocalizableString(ResourceKey.DataCommsConversation_ReadFailed));
		}
		return message;
	}

}
