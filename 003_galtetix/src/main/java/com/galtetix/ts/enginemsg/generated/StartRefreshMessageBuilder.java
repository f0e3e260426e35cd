package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

/**
 * Builder to START_REFRESH message
 */
final public class StartRefreshMessageBuilder extends EngineMessageBuilderBase
{
    // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_REFRESH_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_REFRESH";

    // The list of mandatory fields.
    private static final int[] MANDATORY_FIELDS = {
    };

    // End of metadata.


    /**
     * Constructor of builder with given buffer.
     * @param messageBuffer
     *            A buffer to set in the builder.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartRefreshMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        // START_REFRESH defines no fields, so the message carries only its header and
        // MANDATORY_FIELDS is empty.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructor of builder with new buffer.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartRefreshMessageBuilder(int requestTag) {
        // This passes the same empty mandatory list as the buffer constructor.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    // This is an internal method used by the base class to create basic information of the message.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();

        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        // Whatever headerToXml appends goes inside the start tag, before the closing '>'.
        headerToXml(text);

        text.append('>');

        // Fields
         contentToXml(text);

        // End tag 
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    // This is an internal method used by XML serialization machinery.
    // It takes value of a field and appends the textual representation to the given StringBuilder.
    @Override
    protected void fieldToXml(StringBuilder text, byte[] buffer, int valueOffset, int valueLength, int fieldId) {
        // The message has no fields
        switch (fieldId) {
            default:
                // Every id is rejected, because this message defines no fields. Reaching this
                // point means a field was written into a START_REFRESH buffer.
                throw new AssertionError(fieldId);
        }
    }

} // End of builder
