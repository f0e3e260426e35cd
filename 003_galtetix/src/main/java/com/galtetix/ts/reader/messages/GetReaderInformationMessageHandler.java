package com.galtetix.ts.reader.messages;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.conversation.CommsConversationException;

import java.nio.ByteOrder;

/**
 * Handler for the <code>RRGetReaderInformationMessage</code> message.
 * 
 */
public class GetReaderInformationMessageHandler {

	/**
	 * Handle an incoming reader information message and reply with the
	 * Transformation Server version information.
	 * 
	 * @param rrGetReaderInformationMessage The reader information request
	 *            message.
	 * @param commsConversation The Comms conversation corresponding to this
	 *            message.
	 * @throws MessageHandlingException If the message cannot be successfully
	 *             replied to.
	 */
	public void handle(RRGetReaderInformationMessage rrGetReaderInformationMessage, CommsConversation commsConversation)
			throws MessageHandlingException {
		try {
			// The reply is built in place on the request message's own response object, and that
			// same message is sent back.
			RRGetReaderInformationMessage.Response replyContent = rrGetReaderInformationMessage.getResponse();

			replyContent.setSuccess(true);

			TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();

			String productName = TransformationServerProduct.getProductNameWithDatabase();

			replyContent.setProduct(productName);
			replyContent.setBuild(tsVersionInfo.getTSBuildLabel());
			replyContent.setVersion(tsVersionInfo.getTSTFE());
			replyContent.setDate(tsVersionInfo.getTSBuildDate());
			replyContent.setTime(tsVersionInfo.getTSBuildTime());
			// Reports the JVM's native byte order as one of the two string constants defined on
			// the message.
			replyContent.setEndianess(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? 
					RRGetReaderInformationMessage.BIG_ENDIAN : RRGetReaderInformationMessage.LITTLE_ENDIAN);
			
			commsConversation.sendReply(rrGetReaderInformationMessage);
		} catch (CommsConversationException e) {
			// Only Comms failures are wrapped. Unchecked exceptions from the version lookups
			// propagate unchanged.
			throw new MessageHandlingException(e);
		}
	}
}
