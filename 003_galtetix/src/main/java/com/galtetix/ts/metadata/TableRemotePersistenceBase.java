package com.galtetix.ts.metadata;

import com.galtetix.ts.reader.conversation.CommsConversation;
import com.galtetix.ts.reader.messages.custom.CustomMessage;

/**
 * Keeps the conversation passed to the constructor. It may be null.
 */
public abstract class TableRemotePersistenceBase {
	private final CommsConversation conversation;
	
	public TableRemotePersistenceBase(CommsConversation conversation) {
		this.conversation = conversation;
	}
	
	/** Returns the conversation.  Returns null if conversation was not supplied in the constructor */
	protected CommsConversation getConversation() {
		return conversation;
	}
	
	/**
	 * This base version never throws. A response becomes a RemoteMetadataPbException only where
	 * this method is overridden.
	 */
	@SuppressWarnings("unused")
	protected void throwRemoteMetadataException(CustomMessage.BasicResponse response) throws RemoteMetadataPbException {}
}
