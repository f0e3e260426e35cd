/*
 * Builds an engine SIGN_OFF message, which carries no fields; the empty mandatory list and the
 * field-less XML switch both follow from that. Construction passes the message id, that list and
 * the request tag to the base class, optionally with a caller-supplied buffer. toXml wraps the
 * header and base-rendered content in a SIGN_OFF element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

public final class SignOffMessageBuilder extends EngineMessageBuilderBase
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_OFF_ID;
    private static final String MESSAGE_NAME = "SIGN_OFF";
    /**
     * Empty: no field id is listed as required for this message.
     */
    private static final int[] MANDATORY_FIELDS = new int[0];

    public SignOffMessageBuilder(final EngineMessageBuilderBuffer messageBuffer, final int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public SignOffMessageBuilder(final int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();

        text.append('<').append(MESSAGE_NAME);
        headerToXml(text);
        text.append('>');
        contentToXml(text);
        text.append('<').append('/').append(MESSAGE_NAME).append('>');

        return text.toString();
    }

    /**
     * The switch has only a default, so any field id passed here raises an AssertionError carrying
     * that id.
     */
    protected void fieldToXml(final StringBuilder text, final byte[] bytes, final int offset, final int length, final int fieldId)
    {
        switch( fieldId )
        {
          default:
            throw new AssertionError(fieldId);
        }
    }
}
