/*
 * Builds a TABLE_LOAD_COMPLETE engine message carrying one field, the table identifier, on top of
 * EngineMessageBuilderBase. The constructors hand the message ID, the mandatory-field list and a
 * request tag to the base. The put, putRaw and reserve methods all write under field ID 74. toXml
 * wraps the contentToXml output in an element named after the message, and fieldToXml renders one
 * field by ID.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableLoadCompleteMessageBuilder extends EngineMessageBuilderBase
        implements MessageWithTableIdentifierBuilder {

private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_LOAD_COMPLETE_ID;
private static final String MESSAGE_NAME = "TABLE_LOAD_COMPLETE";
/**
 * Field IDs the base is told are required; here the table identifier alone.
 */
private static final int[] MANDATORY_FIELDS;
private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

static {
    MANDATORY_FIELDS = new int[] {
        TABLE_IDENTIFIER_FIELD_ID,
    };
}

/**
 * One constructor supplies an EngineMessageBuilderBuffer and the other passes none. Both use the
 * same ID, mandatory list and request tag.
 */
public TableLoadCompleteMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
}

public TableLoadCompleteMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
}

@Override
public void putTableIdentifier(long tableIdentifier) {
    // The long argument goes to putInt, matching the parser side, which reads ID 74 with getInt
    // and widens it to long.
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
}

@Override
public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
}

@Override
public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
}

@Override
public void putTableIdentifierRaw(byte[] bytes) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
}

@Override
public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
}

@Override
public String toXml() {
    final StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");

    return text.toString();
}

/**
 * ID 74 is the only case; any other ID raises an AssertionError carrying that ID, so a field added
 * to this message needs a case here.
 */
@Override
protected void fieldToXml(StringBuilder text, byte[] fieldValue, int fieldOffset, int fieldLength, int fieldId) {
    switch (fieldId) {
        case TABLE_IDENTIFIER_FIELD_ID:
            super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME,
                    fieldValue, fieldOffset, fieldLength);
            break;
        default:
            throw new AssertionError(fieldId);
    }
}
}
