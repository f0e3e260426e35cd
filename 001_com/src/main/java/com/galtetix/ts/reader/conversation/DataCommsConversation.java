package com.galtetix.ts.reader.conversation;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.Connection;
import com.galtetix.common.comms.v50.ConnectionException;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ModuleResourceKey;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.TSUtils;

/**
 * An extension of {@link CommsConversation} that connects to the data link
 */
public class DataCommsConversation extends CommsConversation {

	/**
	 * Constructor that creates communication over the data queue.
	 * @param connection connection ID.
	 */
	public DataCommsConversation(Connection connection) {
		// Passes the connection's remote and local application queue tags and its data link tag to
		// the base conversation, in that order.
		super(connection, connection.remoteAppQTag, connection.localAppQTag, connection.dataLinkTag);
	}

	/**
	 * Constructor that uses only the local application queue
	 * @param localApplicationQueueTag ID of the local application queue.
	 */
	public DataCommsConversation(Integer localApplicationQueueTag) {
		super(localApplicationQueueTag);
	}

	/**
	 * Read a data message
	 * 
	 * @return the request message.
	 * @throws CommsConversationException in case of failure
	 */
	@Override
	public Message read() throws CommsConversationException {
		Message request = null;

		try {

			// The result is returned unchecked, so whatever readData yields, including null,
			// reaches the caller.
			request = Comms.readData(localApplicationQueueTag, 1000L);

		} catch (ConnectionException e) {
			ModuleResourceKey rkey;
			final int failureCause = e.getFailureCause();
			// Failure causes 1, 2 and 3 get their own message; any other cause uses the
			// unknown-cause message.
			switch (failureCause) {
			case 1: {
				rkey = ResourceKey.ReplicationSession_ConnectionExceptionLinkFail;
				break;
			}
			case 2: {
				rkey = ResourceKey.ReplicationSession_ConnectionExceptionRemoteClose;
				break;
			}
			case 3: {
				rkey = ResourceKey.ReplicationSession_ConnectionExceptionMessageLost;
				break;
			}
			default: {
				rkey = ResourceKey.ReplicationSession_ConnectionExceptionUnknown;
				break;
			}
			}

			// The read-failed message nests the cause-specific message, which in turn carries the
			// exception's own text; e is kept as the cause.
			throw new CommsConversationException(
					new LocalizableString(ResourceKey.DataCommsConversation_ReadFailed, new Object[] { TransformationServerProduct.getProductName() },
							new LocalizableString(rkey, new Object[] { TransformationServerProduct.getProductName() }, TSUtils.getLocalizableExceptionMessage(e))), e);

		} catch (Exception e) {
			// Any other exception gives only the generic read-failed message; neither its text nor
			// the exception itself is attached.
			throw new CommsConversationException(new LocalizableString(ResourceKey.DataCommsConversation_ReadFailed));

		}

		return request;

	}

}
