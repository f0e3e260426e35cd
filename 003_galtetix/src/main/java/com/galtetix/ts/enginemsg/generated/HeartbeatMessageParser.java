/*
 * Reads a heartbeat message from a byte range and exposes its two optional fields: a string with
 * id 106 in slot 0 and a long with id 107 in slot 1. arrangeMessageFields reorders the base's
 * parallel arrays of field ids, offsets and lengths in place, so each known field sits in its
 * fixed slot. Every getter, availability check, raw copy and length query then asks the base for a
 * field by id and slot. toXml emits both fields in slot order inside HEARTBEAT tags.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class HeartbeatMessageParser extends EngineMessageParserBase implements MessageWithCurrentOperationParser, MessageWithOperationCounterParser
    {

    /**
     * Must stay equal to the builder's id and name, so both sides agree on which message this is.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.HEARTBEAT_ID;
    private static final String MESSAGE_NAME = "HEARTBEAT";

    // field CURRENT_OPERATION
    private static final int CURRENT_OPERATION_FIELD_ID = 106;
    /**
     * Slot index into the arranged field arrays; arrangeMessageFields moves id 106 here, and every
     * current-operation getter reads from here.
     */
    private static final int CURRENT_OPERATION_FIELD_POSITION = 0;
    private static final String CURRENT_OPERATION_FIELD_NAME = "CURRENT_OPERATION";

    // field OPERATION_COUNTER
    private static final int OPERATION_COUNTER_FIELD_ID = 107;
    private static final int OPERATION_COUNTER_FIELD_POSITION = 1;
    private static final String OPERATION_COUNTER_FIELD_NAME = "OPERATION_COUNTER";

    /**
     * Protected on a final class, so only code in this package can construct a parser.
     */
    protected HeartbeatMessageParser(byte[] buffer, int offset, int messageLength)
        {
        super(MESSAGE_ID, buffer, offset, messageLength);
        }

    /**
     * Decodes with the caller's scheme, which should match the one the builder encoded with.
     */
    public String getCurrentOperation(EncodingScheme encodingScheme)
        {
        return super.getString(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION, encodingScheme);
        }

    /**
     * Worth calling before the getters because the field is optional; the base decides from the id
     * and slot whether it arrived.
     */
    public boolean isCurrentOperationAvailable()
        {
        return super.isAvailable(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION);
        }

    public byte[] getCurrentOperationRaw()
        {
        return super.getRaw(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION);
        }

    /**
     * The extract overloads copy into storage the caller provides instead of returning a new
     * array; getCurrentOperationRawLength gives the size the receptacle needs.
     */
    public void extractCurrentOperationRaw(byte[] receptacle)
        {
        super.extractRaw(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION, receptacle);
        }

    public void extractCurrentOperationRaw(byte[] receptacle, int offset)
        {
        super.extractRaw(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION, receptacle, offset);
        }

    public void extractCurrentOperationRaw(ByteArrayRegion result)
        {
        super.extractRaw(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION, result);
        }

    public int getCurrentOperationRawLength()
        {
        return super.getRawLength(CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION);
        }

    public long getOperationCounter()
        {
        return super.getLong(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION);
        }

    public boolean isOperationCounterAvailable()
        {
        return super.isAvailable(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION);
        }

    public byte[] getOperationCounterRaw()
        {
        return super.getRaw(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION);
        }

    public void extractOperationCounterRaw(byte[] receptacle)
        {
        super.extractRaw(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION, receptacle);
        }

    public void extractOperationCounterRaw(byte[] receptacle, int offset)
        {
        super.extractRaw(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION, receptacle, offset);
        }

    public void extractOperationCounterRaw(ByteArrayRegion result)
        {
        super.extractRaw(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION, result);
        }

    public int getOperationCounterRawLength()
        {
        return super.getRawLength(OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION);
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
                case CURRENT_OPERATION_FIELD_ID:
                    desiredFieldPosition = CURRENT_OPERATION_FIELD_POSITION;
                    break;

                case OPERATION_COUNTER_FIELD_ID:
                    desiredFieldPosition = OPERATION_COUNTER_FIELD_POSITION;
                    break;

                default:
                    continue;
                }
            // The second test keeps a repeated id from swapping with its twin endlessly. fieldIds
            // is indexed by slot, up to 1, even when numberOfFieldsArrived is smaller.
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

                // Cancels the loop's increment, so the entry just moved into slot i is examined
                // next.
                --i;
                }
            }

        // No mandatory-field check comes before this return, since none are declared for this
        // message.
        return -1;
        }

    /**
     * Writes current operation, then counter, in slot order whatever order they arrived in.
     */
    public String toXml()
        {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");

        super.appendString(text, CURRENT_OPERATION_FIELD_NAME, CURRENT_OPERATION_FIELD_ID, CURRENT_OPERATION_FIELD_POSITION);
        super.appendLong(text, OPERATION_COUNTER_FIELD_NAME, OPERATION_COUNTER_FIELD_ID, OPERATION_COUNTER_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
        }

    }
