package com.galtetix.ts.reader.messages;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * A <code>MessageHandlingException</code> occurs in Transformation
 * Server replication when problems are encountered while handling
 * custom Comms messages.
 * 
 */
public class MessageHandlingException extends CdcException {

	/**
	 * Generated serialVersionUID for a serializable class. 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct a new MessageHandlingException for a
	 * <code>Throwable</code>.
	 * 
	 * @param t The <code>Throwable</code> exception associated with
	 *            this exception.
	 */
	public MessageHandlingException(Throwable t) {
		// Wraps the cause only. The reader information handler uses this form to rethrow a
		// CommsConversationException.
		super(t);

	}

	/**
	 * Construct a new MessageHandlingException based on a
	 * <code>LocalizableString</code>.
	 * 
	 * @param msg The message string associated with this exception.
	 */
	public MessageHandlingException(LocalizableString msg) {
		// Carries a localized message with no underlying cause.
		super(msg);
	
	}

	/**
	 * Construct a new MessageHandlingException that wraps an existing
	 * <code>Throwable</code> exception and give it a new message.
	 * 
	 * @param msg The new message string to associate with this exception.
	 * @param t The original <code>Throwable</code> exception.
	 */
	public MessageHandlingException(LocalizableString msg, Throwable t) {
		// Keeps both the localized message and the original cause, so the underlying stack trace
		// is not lost.
		super(msg, t);
	
	}

}
