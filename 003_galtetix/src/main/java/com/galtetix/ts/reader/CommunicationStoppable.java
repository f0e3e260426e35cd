/*
 * Implemented by handlers that must stop their conversation when a remote end-reader request
 * arrives.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.reader.messages.MessageHandlingException;
import com.galtetix.ts.reader.messages.custom.MsgEndRemoteReader;

public interface CommunicationStoppable {

	public void stopConversationHandler(MsgEndRemoteReader.Request request) throws MessageHandlingException;
	
}
