/*
 * Parses an engine SIGN_OFF message, which has a header but no fields, and renders it as an empty
 * SIGN_OFF element with the header written inside the opening tag.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class SignOffMessageParser extends EngineMessageParserBase
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_OFF_ID;
    private static final String MESSAGE_NAME = "SIGN_OFF";

    protected SignOffMessageParser(final byte[] bytes, final int offset, final int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * No field has a position to move to, so the arrays are left untouched and -1 is returned, one
     * below the first position.
     */
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths, final int numberOfFieldsArrived)
    {
        // this message has no fields
        return -1;
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();

        text.append('<').append(MESSAGE_NAME);
        headerToXml(text);
        text.append('>');
        text.append('<').append('/').append(MESSAGE_NAME).append('>');

        return text.toString();
    }
}
