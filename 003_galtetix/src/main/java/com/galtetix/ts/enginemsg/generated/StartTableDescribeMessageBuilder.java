/*
 * Assembles a START_TABLE_DESCRIBE message from nine table fields, each written by its id through
 * the base builder. Every field has a typed put (a String with an EncodingScheme, a long, a
 * Timestamp with a Calendar, or a byte), three putRaw overloads that take bytes as given, and a
 * reserve method. The table identifier, name, path and version are given to the base constructor
 * as mandatory. toXml wraps the header and the base content rendering in tags named after the
 * message, and fieldToXml renders one field with the formatter for the type its typed put writes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Each of the nine interfaces matches one field. Every method they require is overridden below and
 * forwards to the base with that field's id.
 */
public final class StartTableDescribeMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableDescriptionBuilder, MessageWithTableIdentifierBuilder, MessageWithTableNameBuilder, MessageWithTablePathBuilder, MessageWithTableVersionBuilder, MessageWithBeforeImageFlagBuilder, MessageWithMultiMemberFlagBuilder, MessageWithReplicationMethodBuilder, MessageWithSourceTableTypeBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "START_TABLE_DESCRIBE";
    
    
    /**
     * The ids are the numbers written into the message and matched by the cases in fieldToXml.
     * They follow no order here: for example, BEFORE_IMAGE_FLAG is 6 and SOURCE_TABLE_TYPE is 160.
     * The names are the labels that fieldToXml passes to the formatters.
     */
    private static final int TABLE_DESCRIPTION_FIELD_ID = 73;
    private static final int TABLE_DESCRIPTION_FIELD_POSITION = 0;
    private static final String TABLE_DESCRIPTION_FIELD_NAME = "TABLE_DESCRIPTION";
                    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
                    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 2;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
                    /**
                     * The path id is 77 and the version id is 79, so ids 76 and 78 belong to no
                     * field of this message and would reach the throwing default case in
                     * fieldToXml.
                     */
                    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 3;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
                    private static final int TABLE_VERSION_FIELD_ID = 79;
    private static final int TABLE_VERSION_FIELD_POSITION = 4;
    private static final String TABLE_VERSION_FIELD_NAME = "TABLE_VERSION";
                    private static final int BEFORE_IMAGE_FLAG_FIELD_ID = 6;
    private static final int BEFORE_IMAGE_FLAG_FIELD_POSITION = 5;
    private static final String BEFORE_IMAGE_FLAG_FIELD_NAME = "BEFORE_IMAGE_FLAG";
                    private static final int MULTI_MEMBER_FLAG_FIELD_ID = 49;
    private static final int MULTI_MEMBER_FLAG_FIELD_POSITION = 6;
    private static final String MULTI_MEMBER_FLAG_FIELD_NAME = "MULTI_MEMBER_FLAG";
                    private static final int REPLICATION_METHOD_FIELD_ID = 62;
    private static final int REPLICATION_METHOD_FIELD_POSITION = 7;
    private static final String REPLICATION_METHOD_FIELD_NAME = "REPLICATION_METHOD";
                    private static final int SOURCE_TABLE_TYPE_FIELD_ID = 160;
    private static final int SOURCE_TABLE_TYPE_FIELD_POSITION = 8;
    private static final String SOURCE_TABLE_TYPE_FIELD_NAME = "SOURCE_TABLE_TYPE";

    /**
     * Ids 74, 75, 77 and 79 go to the base as required. The description, the three byte flags and
     * the source table type may be left unset. When a missing required field is reported is up to
     * the base.
     */
    private static final int[] MANDATORY_FIELDS = { TABLE_IDENTIFIER_FIELD_ID, TABLE_NAME_FIELD_ID, TABLE_PATH_FIELD_ID, TABLE_VERSION_FIELD_ID };
                
    /**
     * Writes through the EngineMessageBuilderBuffer the caller supplies.
     */
    public StartTableDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Leaves the choice of buffer to the base constructor.
     */
    public StartTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    
    
    /**
     * The encoding scheme decides how the string becomes bytes. fieldToXml renders this field with
     * the string formatter.
     */
    @Override
    public void putTableDescription(String tableDescription, EncodingScheme encodingScheme) {
        super.putString(TABLE_DESCRIPTION_FIELD_ID, tableDescription, encodingScheme);
    }
    
    /**
     * Raw writers skip type encoding, but fieldToXml still renders the bytes with this field's
     * typed formatter. Raw input should therefore have the layout the typed put would produce.
     */
    @Override
    public void putTableDescriptionRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putTableDescriptionRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableDescriptionRaw(byte[] bytes) {
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, bytes);
    }
    
    /**
     * The only writer that takes a length instead of content; the length and the ByteArrayRegion
     * go to the base reserve together.
     */
    @Override
    public void reserveTableDescription(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_DESCRIPTION_FIELD_ID, length, byteArrayRegion);
    }
                           
    /**
     * The identifier is passed as a long to putInt, and appendIntFieldValue renders it back.
     */
    @Override
    public void putTableIdentifier(long tableIdentifier) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }
    
    /**
     * Raw identifier bytes skip the long conversion above, yet fieldToXml still reads them with
     * appendIntFieldValue.
     */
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
                          
    /**
     * Mandatory, like the identifier, path and version.
     */
    @Override
    public void putTableName(String tableName, EncodingScheme encodingScheme) {
        super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
    }
    
    @Override
    public void putTableNameRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putTableNameRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_NAME_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableNameRaw(byte[] bytes) {
        super.putRaw(TABLE_NAME_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveTableName(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_NAME_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * Uses the same string encoding path as the name and the description.
     */
    @Override
    public void putTablePath(String tablePath, EncodingScheme encodingScheme) {
        super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
    }
    
    @Override
    public void putTablePathRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putTablePathRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_PATH_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTablePathRaw(byte[] bytes) {
        super.putRaw(TABLE_PATH_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveTablePath(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_PATH_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * The Calendar is passed to putTimestamp together with the Timestamp. This is the only
     * timestamp field, rendered by appendTimestampFieldValue.
     */
    @Override
    public void putTableVersion(Timestamp tableVersion, Calendar calendar) {
        super.putTimestamp(TABLE_VERSION_FIELD_ID, tableVersion, calendar);
    }
    
    /**
     * fieldToXml renders raw version bytes as a timestamp, so they need the layout that
     * putTimestamp produces.
     */
    @Override
    public void putTableVersionRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(TABLE_VERSION_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putTableVersionRaw(byte[] bytes, int offset, int length) {
        super.putRaw(TABLE_VERSION_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableVersionRaw(byte[] bytes) {
        super.putRaw(TABLE_VERSION_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveTableVersion(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_VERSION_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * The first of three one-byte fields. All three use putByte and are rendered by
     * appendByteFieldValue.
     */
    @Override
    public void putBeforeImageFlag(byte beforeImageFlag) {
        super.putByte(BEFORE_IMAGE_FLAG_FIELD_ID, beforeImageFlag);
    }
    
    @Override
    public void putBeforeImageFlagRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(BEFORE_IMAGE_FLAG_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putBeforeImageFlagRaw(byte[] bytes, int offset, int length) {
        super.putRaw(BEFORE_IMAGE_FLAG_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putBeforeImageFlagRaw(byte[] bytes) {
        super.putRaw(BEFORE_IMAGE_FLAG_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveBeforeImageFlag(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(BEFORE_IMAGE_FLAG_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * Id 49; written and rendered the same way as the before-image flag.
     */
    @Override
    public void putMultiMemberFlag(byte multiMemberFlag) {
        super.putByte(MULTI_MEMBER_FLAG_FIELD_ID, multiMemberFlag);
    }
    
    @Override
    public void putMultiMemberFlagRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(MULTI_MEMBER_FLAG_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putMultiMemberFlagRaw(byte[] bytes, int offset, int length) {
        super.putRaw(MULTI_MEMBER_FLAG_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putMultiMemberFlagRaw(byte[] bytes) {
        super.putRaw(MULTI_MEMBER_FLAG_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveMultiMemberFlag(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(MULTI_MEMBER_FLAG_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * Id 62; the last of the byte fields, also optional.
     */
    @Override
    public void putReplicationMethod(byte replicationMethod) {
        super.putByte(REPLICATION_METHOD_FIELD_ID, replicationMethod);
    }
    
    @Override
    public void putReplicationMethodRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(REPLICATION_METHOD_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putReplicationMethodRaw(byte[] bytes, int offset, int length) {
        super.putRaw(REPLICATION_METHOD_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putReplicationMethodRaw(byte[] bytes) {
        super.putRaw(REPLICATION_METHOD_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveReplicationMethod(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(REPLICATION_METHOD_FIELD_ID, length, byteArrayRegion);
    }
                          
    /**
     * Like the identifier, a long written with putInt and rendered as an int field.
     */
    @Override
    public void putSourceTableType(long sourceTableType) {
        super.putInt(SOURCE_TABLE_TYPE_FIELD_ID, sourceTableType);
    }
    
    @Override
    public void putSourceTableTypeRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(SOURCE_TABLE_TYPE_FIELD_ID, byteArrayRegion);
    }

     @Override
    public void putSourceTableTypeRaw(byte[] bytes, int offset, int length) {
        super.putRaw(SOURCE_TABLE_TYPE_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putSourceTableTypeRaw(byte[] bytes) {
        super.putRaw(SOURCE_TABLE_TYPE_FIELD_ID, bytes);
    }
    
    /**
     * As with every reserve method here, the caller gives only a length and a region, not a value.
     */
    @Override
    public void reserveSourceTableType(int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(SOURCE_TABLE_TYPE_FIELD_ID, length, byteArrayRegion);
    }
                          

    /**
     * The element name is MESSAGE_NAME. The order of fields inside it comes from the base
     * contentToXml, not from this class.
     */
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Receives one field's id together with its bytes, offset and length, and appends it using the
     * formatter for that field's type.
     */
    @Override
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
                                                                        // The order of the cases does not matter. Each id
                                                                        // maps to the formatter for the type its put method
                                                                        // writes, with int for ids 74 and 160.
                                                                        case TABLE_IDENTIFIER_FIELD_ID:  super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length); break;
                                                                                                                case TABLE_NAME_FIELD_ID:  super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, bytes, offset, length); break;
                                                                                                                case TABLE_PATH_FIELD_ID:  super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, bytes, offset, length); break;
                                                                                                                // The version is the only field decoded as a
                                                                                                                // timestamp.
                                                                                                                case TABLE_VERSION_FIELD_ID:  super.appendTimestampFieldValue(text, TABLE_VERSION_FIELD_NAME, bytes, offset, length); break;
                                                                                                                // Ids 6, 49 and 62 all share the byte formatter.
                                                                                                                case BEFORE_IMAGE_FLAG_FIELD_ID:  super.appendByteFieldValue(text, BEFORE_IMAGE_FLAG_FIELD_NAME, bytes, offset, length); break;
                                                                                                                case MULTI_MEMBER_FLAG_FIELD_ID:  super.appendByteFieldValue(text, MULTI_MEMBER_FLAG_FIELD_NAME, bytes, offset, length); break;
                                                                                                                case REPLICATION_METHOD_FIELD_ID:  super.appendByteFieldValue(text, REPLICATION_METHOD_FIELD_NAME, bytes, offset, length); break;
                                                                                                                // The description is optional but still has a case,
                                                                                                                // so it renders whenever it was put.
                                                                                                                case TABLE_DESCRIPTION_FIELD_ID:  super.appendStringFieldValue(text, TABLE_DESCRIPTION_FIELD_NAME, bytes, offset, length); break;
                                                                                                                case SOURCE_TABLE_TYPE_FIELD_ID:  super.appendIntFieldValue(text, SOURCE_TABLE_TYPE_FIELD_NAME, bytes, offset, length); break;
                                                                                                            // Any id outside the nine fields throws an
                                                                                                            // AssertionError with that id.
                                                                                                            default: throw new AssertionError(fieldId);
        }
    }
}
