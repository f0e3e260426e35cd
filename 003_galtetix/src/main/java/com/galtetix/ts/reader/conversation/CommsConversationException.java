/*
 * Defines the checked exception for conversation read and send failures; it extends CdcException,
 * so handlers for that type catch it as well.
 */
package com.galtetix.ts.reader.conversation;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Exception indicating that there was a problem in the Comms Conversation.
 */
public class CommsConversationException extends CdcException {

    private static final long serialVersionUID = 1L;

    /**
     * Each constructor passes its arguments straight to CdcException.
     */
    public CommsConversationException(Throwable cause) {
        super(cause);
    }

    public CommsConversationException(LocalizableString msg) {
        super(msg);
    }

    public CommsConversationException(LocalizableString msg, Throwable e) {
        super(msg, e);
    }
}
