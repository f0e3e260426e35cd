/*
 * Reads an inline-undescribe message and exposes three fields: an int-encoded identifier (id 74,
 * slot 0), a path string (id 77, slot 1) and a name string (id 75, slot 2). arrangeMessageFields
 * swaps the base's parallel id, offset and length arrays in place until each known field sits in
 * its slot. It then throws AssertionError if any of the three is missing, and the availability
 * methods return true without asking the base. Getters, raw copies and length queries all go to
 * the base by id and slot, and toXml writes the fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class InlineUndescribeMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser, MessageWithTablePathParser,
        MessageWithTableNameParser
    {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INLINE_UNDESCRIBE_ID;
    private static final String MESSAGE_NAME = "INLINE_UNDESCRIBE";

    // field TABLE_IDENTIFIER
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    // field TABLE_PATH
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 1;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";

    // field TABLE_NAME
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 2;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

    /**
     * Protected on a final class, so only code in this package can construct it.
     */
    protected InlineUndescribeMessageParser(byte[] buffer, int offset, int messageLength)
        {
        super(MESSAGE_ID, buffer, offset, messageLength);
        }

    /**
     * Reads through the base int getter and widens the result to long, matching the builder's
     * long-taking putTableIdentifier.
     */
    public long getTableIdentifier()
        {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        }

    /**
     * Constant true: arrangeMessageFields throws when id 74 is absent, so this field is treated as
     * always present.
     */
    public boolean isTableIdentifierAvailable()
        {
        return true;
        }

    public byte[] getTableIdentifierRaw()
        {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        }

    /**
     * Copies into storage the caller provides; getTableIdentifierRawLength gives the size the
     * receptacle must hold.
     */
    public void extractTableIdentifierRaw(byte[] receptacle)
        {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, receptacle);
        }

    public void extractTableIdentifierRaw(byte[] receptacle, int offset)
        {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, receptacle, offset);
        }

    public void extractTableIdentifierRaw(ByteArrayRegion result)
        {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
        }

    public int getTableIdentifierRawLength()
        {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        }

    /**
     * Decoding needs the scheme the builder encoded with.
     */
    public String getTablePath(EncodingScheme encodingScheme)
        {
        return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
        }

    /**
     * Constant true for the same reason: a missing id 77 fails the slot-1 check in
     * arrangeMessageFields.
     */
    public boolean isTablePathAvailable()
        {
        return true;
        }

    public byte[] getTablePathRaw()
        {
        return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        }

    public void extractTablePathRaw(byte[] receptacle)
        {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, receptacle);
        }

    public void extractTablePathRaw(byte[] receptacle, int offset)
        {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, receptacle, offset);
        }

    public void extractTablePathRaw(ByteArrayRegion result)
        {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
        }

    public int getTablePathRawLength()
        {
        return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        }

    public String getTableName(EncodingScheme encodingScheme)
        {
        return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
        }

    /**
     * Constant true, because a missing id 75 fails the slot-2 check.
     */
    public boolean isTableNameAvailable()
        {
        return true;
        }

    public byte[] getTableNameRaw()
        {
        return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        }

    public void extractTableNameRaw(byte[] receptacle)
        {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, receptacle);
        }

    public void extractTableNameRaw(byte[] receptacle, int offset)
        {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, receptacle, offset);
        }

    public void extractTableNameRaw(ByteArrayRegion result)
        {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
        }

    public int getTableNameRawLength()
        {
        return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
        {
        for (int i = 0; i < numberOfFieldsArrived; ++i)
            {
            final int currentFieldId = fieldIds[i];
            final int desiredFieldPosition;
            switch (currentFieldId)
                {
                case TABLE_IDENTIFIER_FIELD_ID:
                    desiredFieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;

                case TABLE_PATH_FIELD_ID:
                    desiredFieldPosition = TABLE_PATH_FIELD_POSITION;
                    break;

                case TABLE_NAME_FIELD_ID:
                    desiredFieldPosition = TABLE_NAME_FIELD_POSITION;
                    break;

                default:
                    continue;
                }
            // Skips the swap when the target slot already holds the same id, so a repeated id
            // cannot swap endlessly.
            if (i != desiredFieldPosition && fieldIds[desiredFieldPosition] != currentFieldId)
                {
                int tempFieldId = fieldIds[desiredFieldPosition];
                int tempFieldOffset = fieldOffsets[desiredFieldPosition];
                int tempFieldLength = fieldLengths[desiredFieldPosition];

                fieldIds[desiredFieldPosition] = fieldIds[i];
                fieldOffsets[desiredFieldPosition] = fieldOffsets[i];
                fieldLengths[desiredFieldPosition] = fieldLengths[i];

                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;

                // Cancels the loop's increment, so the entry just swapped into slot i is examined
                // next.
                --i;
                }
            }

        // After arranging, a mandatory id is missing from its slot only if it never arrived. The
        // checks run in slot order, so the first absent field is the one reported.
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
            {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
            }

        if (fieldIds[TABLE_PATH_FIELD_POSITION] != TABLE_PATH_FIELD_ID)
            {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);
            }

        if (fieldIds[TABLE_NAME_FIELD_POSITION] != TABLE_NAME_FIELD_ID)
            {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);
            }

        // Reached only when all three mandatory fields are in their slots.
        return -1;
        }

    public String toXml()
        {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");

        // Writes identifier, path and name in slot order, whatever order they arrived in.
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
        }

    }
