package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * Parser for START_REFRESH engine message
 */
final public class StartRefreshMessageParser extends EngineMessageParserBase 
        {

        // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_REFRESH_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_REFRESH";

    // End of metadata.

    // This is the only constructor.
    /**
     * Constructor.
     * @param bytes Byte array containing the message. The parser takes over the ownership of the bytes array.
     *              It uses it to parse the message fields within
     *              the getXXX and isXXXAvailable methods.
     *              bytes array should not be modified outside the parser.
     * @param offset The offset in the bytes array of the header of the message.
     * @param length The length in the bytes array of the message.
     */
    protected StartRefreshMessageParser(byte[] bytes, int offset, int length) {
        // Ownership of bytes passes to the parser, and callers must not change the array
        // afterwards.
        super(MESSAGE_ID, bytes, offset, length);
    }

    // This is an internal method used by the parsing mechanics in EngineMessageParserBase.
    // The message has no fields to arrange.
    @Override
    protected int arrangeMessageFields(
            int[] fieldIds,
            int[] fieldOffsets,
            int[] fieldLengths,
            int numberOfFieldsArrived) {

        // With no fields defined, nothing is reordered or checked, and any arrived fields stay as
        // received. -1 is returned, as in the other parsers.
        return -1;
    }


    // This is an internal method used by base class to create basic information of XML format.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        // Whatever headerToXml appends goes inside the start tag. The element then closes with no
        // field content.
        headerToXml(text);

        text.append('>');


        // End tag 
        text.append("</")
            .append(MESSAGE_NAME)
            .append(">");

        return text.toString();
    }
}
