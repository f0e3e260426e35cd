package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.EngineMessageId;

/**
 * Builder for engine messages.
 *
 */
public interface EngineMessageBuilder {
	/**
	 * Get the ID of this message.
	 * @return the message type identifier.
	 */
	public EngineMessageId getMessageId();

	/**
	 * Serialize this message to a byte array
	 *
	 * @return the serialized data
	 */
	public byte[] getBody();

	/**
	 * Reset internal buffer while keeping internal message structure.
	 *
	 * @param inRequestTag a new requestTag.
	 */
	public void resetBuffer(int inRequestTag);
	/**
	 * Render this message as xml text.
	 *
	 * @return the xml text.
	 */
	public abstract String toXml();
}
