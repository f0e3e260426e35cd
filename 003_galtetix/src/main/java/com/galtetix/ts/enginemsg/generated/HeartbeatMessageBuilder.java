/*
 * Builds a heartbeat engine message with two optional fields: a string under field id 106 and a
 * long under id 107. Every put, raw put and reserve method forwards to the base class with the
 * field's id, so fields are keyed by id alone. The empty mandatory list is handed to the base at
 * construction. toXml wraps the base header and content rendering in HEARTBEAT tags, and
 * fieldToXml renders each of the two known ids for that output.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class HeartbeatMessageBuilder extends EngineMessageBuilderBase implements MessageWithCurrentOperationBuilder, MessageWithOperationCounterBuilder
    {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.HEARTBEAT_ID;
    private static final String MESSAGE_NAME = "HEARTBEAT";

    /**
     * A zero-length array, so the base is given no required field ids for this message.
     */
    private static final int[] MANDATORY_FIELDS = new int[0];

    // field CURRENT_OPERATION
    private static final int CURRENT_OPERATION_FIELD_ID = 106;
    private static final int CURRENT_OPERATION_FIELD_POSITION = 0;
    private static final String CURRENT_OPERATION_FIELD_NAME = "CURRENT_OPERATION";

    // field OPERATION_COUNTER
    private static final int OPERATION_COUNTER_FIELD_ID = 107;
    private static final int OPERATION_COUNTER_FIELD_POSITION = 1;
    private static final String OPERATION_COUNTER_FIELD_NAME = "OPERATION_COUNTER";

    /**
     * Writes into a buffer the caller supplies; the other constructor passes no buffer to the
     * base.
     */
    public HeartbeatMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
        {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
        }

    public HeartbeatMessageBuilder(int requestTag)
        {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
        }

    /**
     * Encoded with the caller's scheme; the parser has to decode with the same scheme to get the
     * text back.
     */
    public void putCurrentOperation(String value, EncodingScheme encodingScheme)
        {
        super.putString(CURRENT_OPERATION_FIELD_ID, value, encodingScheme);
        }

    /**
     * The raw overloads store the bytes as given, with no string or long encoding, so the caller
     * must supply bytes in the form the parser's getters expect.
     */
    public void putCurrentOperationRaw(ByteArrayRegion value)
        {
        super.putRaw(CURRENT_OPERATION_FIELD_ID, value);
        }

    public void putCurrentOperationRaw(byte[] value, int offset, int length)
        {
        super.putRaw(CURRENT_OPERATION_FIELD_ID, value, offset, length);
        }

    public void putCurrentOperationRaw(byte[] value)
        {
        super.putRaw(CURRENT_OPERATION_FIELD_ID, value);
        }

    /**
     * Gives the base a length and a region object instead of a value, so the bytes are supplied
     * through bufferToFill rather than as an argument.
     */
    public void reserveCurrentOperation(int length, ByteArrayRegion bufferToFill)
        {
        super.reserve(CURRENT_OPERATION_FIELD_ID, length, bufferToFill);
        }

    public void putOperationCounter(long value)
        {
        super.putLong(OPERATION_COUNTER_FIELD_ID, value);
        }

    public void putOperationCounterRaw(ByteArrayRegion value)
        {
        super.putRaw(OPERATION_COUNTER_FIELD_ID, value);
        }

    public void putOperationCounterRaw(byte[] value, int offset, int length)
        {
        super.putRaw(OPERATION_COUNTER_FIELD_ID, value, offset, length);
        }

    public void putOperationCounterRaw(byte[] value)
        {
        super.putRaw(OPERATION_COUNTER_FIELD_ID, value);
        }

    public void reserveOperationCounter(int length, ByteArrayRegion bufferToFill)
        {
        super.reserve(OPERATION_COUNTER_FIELD_ID, length, bufferToFill);
        }

    /**
     * Output has the shape "<HEARTBEAT" + header + ">" + field elements + "</HEARTBEAT>"; the
     * header and content text come from base methods.
     */
    public String toXml()
        {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");

        contentToXml(text);

        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
        }

    @Override
    protected void fieldToXml(StringBuilder xmlAccumulator, byte[] rawBytes, int arrayOffset, int totalLength, int fieldId)
        {
        switch (fieldId)
            {
            case CURRENT_OPERATION_FIELD_ID:
                super.appendStringFieldValue(xmlAccumulator, CURRENT_OPERATION_FIELD_NAME, rawBytes, arrayOffset, totalLength);
                break;

            case OPERATION_COUNTER_FIELD_ID:
                super.appendLongFieldValue(xmlAccumulator, OPERATION_COUNTER_FIELD_NAME, rawBytes, arrayOffset, totalLength);
                break;

            default:
                throw new AssertionError(fieldId);
            }
        }

    }
