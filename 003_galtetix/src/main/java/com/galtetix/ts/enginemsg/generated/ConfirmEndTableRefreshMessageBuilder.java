/*
 * Builds a CONFIRM_END_TABLE_REFRESH engine message by writing tagged fields through
 * EngineMessageBuilderBase. Each put method pairs one fixed numeric field id with a typed writer
 * of the base class: byte, long, int or encoded string. The Raw and reserve variants hand caller
 * bytes or a region to the base class under the same id. The five ids in MANDATORY_FIELDS go to
 * the base class at construction, and the member field (id 44) is left out of that list. toXml
 * renders the message as text, with fieldToXml mapping each id back to its printed name and value
 * type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ConfirmEndTableRefreshMessageBuilder
        extends EngineMessageBuilderBase
        implements
            MessageWithAcknowledgementBuilder,
            MessageWithRefreshRowsAppliedBuilder,
            MessageWithRefreshRowsFailedBuilder,
            MessageWithRefreshRowsReceivedBuilder,
            MessageWithTableIdentifierBuilder,
            MessageWithMemberBuilder
{
    /**
     * Passed to both base-class constructors below; the parser class uses the same constant, so
     * both sides name the same message.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_END_TABLE_REFRESH_ID;
    private static final String MESSAGE_NAME = "CONFIRM_END_TABLE_REFRESH";

    /**
     * Holds field ids, not positions, and the base class treats them as mandatory. They follow the
     * parser's slot order 0 to 4. MEMBER (id 44, slot 5) is absent, so a message can be built
     * without it.
     */
    private static final int[] MANDATORY_FIELDS = new int[5];
    static
    {
        MANDATORY_FIELDS[0] = 1;
        MANDATORY_FIELDS[1] = 57;
        MANDATORY_FIELDS[2] = 58;
        MANDATORY_FIELDS[3] = 59;
        MANDATORY_FIELDS[4] = 74;
    }

    /**
     * Writes into a caller-supplied EngineMessageBuilderBuffer; requestTag goes to the base class
     * unchanged, together with the message id and the mandatory list.
     */
    public ConfirmEndTableRefreshMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Same as the buffer constructor but with no buffer argument; the base class decides where the
     * message is written.
     */
    public ConfirmEndTableRefreshMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Each field block declares its wire id, its slot in the parser's fixed ordering and the name
     * printed by toXml; only the id and, in fieldToXml, the name are used in this class.
     */
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

    /**
     * Stored through the base byte writer under id 1. The Raw overloads pass caller bytes to
     * putRaw under the same id with no typed encoding here, so the caller supplies bytes already
     * in the field's format.
     */
    @Override
    public void putAcknowledgement(byte acknowledgement)
    {
        super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
    }

    @Override
    public void putAcknowledgementRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putAcknowledgementRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putAcknowledgementRaw(byte[] bytes)
    {
        super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes);
    }

    /**
     * Passes the requested length and the caller's region to the base reserve under this field's
     * id; no bytes are written in this method.
     */
    @Override
    public void reserveAcknowledgement(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Mandatory long-typed count with id 57; REFRESH_ROWS_FAILED (58) and REFRESH_ROWS_RECEIVED
     * (59) below follow the same pattern with putLong.
     */
    private static final int REFRESH_ROWS_APPLIED_FIELD_ID = 57;
    private static final int REFRESH_ROWS_APPLIED_FIELD_POSITION = 1;
    private static final String REFRESH_ROWS_APPLIED_FIELD_NAME = "REFRESH_ROWS_APPLIED";

    @Override
    public void putRefreshRowsApplied(long refreshRowsApplied)
    {
        super.putLong(REFRESH_ROWS_APPLIED_FIELD_ID, refreshRowsApplied);
    }

    @Override
    public void putRefreshRowsAppliedRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(REFRESH_ROWS_APPLIED_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putRefreshRowsAppliedRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(REFRESH_ROWS_APPLIED_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putRefreshRowsAppliedRaw(byte[] bytes)
    {
        super.putRaw(REFRESH_ROWS_APPLIED_FIELD_ID, bytes);
    }

    @Override
    public void reserveRefreshRowsApplied(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(REFRESH_ROWS_APPLIED_FIELD_ID, length, byteArrayRegion);
    }

    private static final int REFRESH_ROWS_FAILED_FIELD_ID = 58;
    private static final int REFRESH_ROWS_FAILED_FIELD_POSITION = 2;
    private static final String REFRESH_ROWS_FAILED_FIELD_NAME = "REFRESH_ROWS_FAILED";

    @Override
    public void putRefreshRowsFailed(long refreshRowsFailed)
    {
        super.putLong(REFRESH_ROWS_FAILED_FIELD_ID, refreshRowsFailed);
    }

    @Override
    public void putRefreshRowsFailedRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(REFRESH_ROWS_FAILED_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putRefreshRowsFailedRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(REFRESH_ROWS_FAILED_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putRefreshRowsFailedRaw(byte[] bytes)
    {
        super.putRaw(REFRESH_ROWS_FAILED_FIELD_ID, bytes);
    }

    @Override
    public void reserveRefreshRowsFailed(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(REFRESH_ROWS_FAILED_FIELD_ID, length, byteArrayRegion);
    }

    private static final int REFRESH_ROWS_RECEIVED_FIELD_ID = 59;
    private static final int REFRESH_ROWS_RECEIVED_FIELD_POSITION = 3;
    private static final String REFRESH_ROWS_RECEIVED_FIELD_NAME = "REFRESH_ROWS_RECEIVED";

    @Override
    public void putRefreshRowsReceived(long refreshRowsReceived)
    {
        super.putLong(REFRESH_ROWS_RECEIVED_FIELD_ID, refreshRowsReceived);
    }

    @Override
    public void putRefreshRowsReceivedRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putRefreshRowsReceivedRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putRefreshRowsReceivedRaw(byte[] bytes)
    {
        super.putRaw(REFRESH_ROWS_RECEIVED_FIELD_ID, bytes);
    }

    @Override
    public void reserveRefreshRowsReceived(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(REFRESH_ROWS_RECEIVED_FIELD_ID, length, byteArrayRegion);
    }

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 4;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Takes a long but writes through putInt. This matches appendIntFieldValue in fieldToXml and
     * getInt in the parser, so every reader of id 74 uses the int-sized form.
     */
    @Override
    public void putTableIdentifier(long tableIdentifier)
    {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putTableIdentifierRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableIdentifierRaw(byte[] bytes)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    @Override
    public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
    }

    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 5;
    private static final String MEMBER_FIELD_NAME = "MEMBER";

    /**
     * The only string field and the only one not in MANDATORY_FIELDS; the caller chooses the
     * EncodingScheme, and the parser's getMember likewise takes one to decode it.
     */
    @Override
    public void putMember(String member, EncodingScheme encodingScheme)
    {
        super.putString(MEMBER_FIELD_ID, member, encodingScheme);
    }

    @Override
    public void putMemberRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(MEMBER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putMemberRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(MEMBER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putMemberRaw(byte[] bytes)
    {
        super.putRaw(MEMBER_FIELD_ID, bytes);
    }

    @Override
    public void reserveMember(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(MEMBER_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Produces <CONFIRM_END_TABLE_REFRESH header>fields</CONFIRM_END_TABLE_REFRESH>. headerToXml
     * runs before '>' is appended, so its text lands inside the opening tag.
     */
    @Override
    public String toXml()
    {
        final StringBuilder text = new StringBuilder();

        text.append("<").append(MESSAGE_NAME);

        super.headerToXml(text);

        text.append(">");

        super.contentToXml(text);

        text.append("</").append(MESSAGE_NAME).append(">");

        return text.toString();
    }

    /**
     * Maps a field id to its printed name and value reader; the reader chosen must match the put
     * method for that id, e.g. id 74 uses the int reader because putTableIdentifier writes with
     * putInt.
     */
    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId)
    {
        switch (fieldId)
        {
            case ACKNOWLEDGEMENT_FIELD_ID:
                super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
                break;

            case MEMBER_FIELD_ID:
                super.appendStringFieldValue(text, MEMBER_FIELD_NAME, bytes, offset, length);
                break;

            case REFRESH_ROWS_APPLIED_FIELD_ID:
                super.appendLongFieldValue(text, REFRESH_ROWS_APPLIED_FIELD_NAME, bytes, offset, length);
                break;

            case REFRESH_ROWS_FAILED_FIELD_ID:
                super.appendLongFieldValue(text, REFRESH_ROWS_FAILED_FIELD_NAME, bytes, offset, length);
                break;

            case REFRESH_ROWS_RECEIVED_FIELD_ID:
                super.appendLongFieldValue(text, REFRESH_ROWS_RECEIVED_FIELD_NAME, bytes, offset, length);
                break;

            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
                break;

            // Any id other than the six declared in this class is treated as a program error and
            // thrown as AssertionError, whether or not assertions are enabled.
            default:
                throw new AssertionError(fieldId);
        }
    }
}
