/*
 * Builds the SIGN_ON engine message from twelve fields, each identified by a numeric field id, and
 * renders a built message as XML. Every put, raw-put and reserve method passes its own field's id
 * and the caller's value to an inherited method of EngineMessageBuilderBase, so this class
 * declares no per-instance state of its own. The static table of mandatory field ids is filled
 * once at class initialization, and both constructors hand it to the base constructor. For XML
 * output, toXml wraps the inherited header and content rendering in a SIGN_ON element, and
 * fieldToXml maps each field id back to its name and value kind.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * SIGN_ON Message Builder
 */
public final class SignOnMessageBuilder extends EngineMessageBuilderBase implements
MessageWithDatabaseIdBuilder,
MessageWithDatabasePasswordBuilder,
MessageWithDatabaseTypeBuilder,
MessageWithDatabaseUserBuilder,
MessageWithInstallationIdBuilder,
MessageWithPendingIdBuilder,
MessageWithSerialNumberBuilder,
MessageWithSourceDatabaseTypeBuilder,
MessageWithSourceSystemDescriptionBuilder,
MessageWithSourceSystemIdBuilder,
MessageWithSystemBuilder,
MessageWithSystemTypeBuilder
{
    
    // Common
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_ON_ID;
    /**
     * Used as both the opening and the closing tag name in toXml, so the two tags always match.
     */
    private static final String MESSAGE_NAME = "SIGN_ON";
    /**
     * Sized for exactly twelve entries, one per field of this message. Adding a field without
     * enlarging it makes the static block throw ArrayIndexOutOfBoundsException during class
     * initialization, which surfaces as ExceptionInInitializerError on first use of the class.
     */
    private static final int[] MANDATORY_FIELDS = new int[12];
    
    // DATABASE_ID(21) data constants
    private static final int DATABASE_ID_FIELD_ID = 0x15;
    /**
     * Each position value equals the index at which the static block stores that field's id, so
     * DATABASE_ID is at 0 and SYSTEM_TYPE is at 11. The id constants are the hex forms of the
     * numbers in the group comments: 0x15 is 21 and 0x66 is 102. They must stay distinct
     * compile-time constants because fieldToXml uses them as switch labels, and a duplicate label
     * would not compile.
     */
    private static final int DATABASE_ID_FIELD_POSITION = 0;
    /**
     * The name constants are read only in fieldToXml, where they become the labels passed to the
     * append helpers.
     */
    private static final String DATABASE_ID_FIELD_NAME = "DATABASE_ID";

    // DATABASE_PASSWORD(22) data constants
    private static final int DATABASE_PASSWORD_FIELD_ID = 0x16;
    private static final int DATABASE_PASSWORD_FIELD_POSITION = 1;
    private static final String DATABASE_PASSWORD_FIELD_NAME = "DATABASE_PASSWORD";

    // DATABASE_TYPE(23) data constants
    private static final int DATABASE_TYPE_FIELD_ID = 0x17;
    private static final int DATABASE_TYPE_FIELD_POSITION = 2;
    private static final String DATABASE_TYPE_FIELD_NAME = "DATABASE_TYPE";

    // DATABASE_USER(25) data constants
    private static final int DATABASE_USER_FIELD_ID = 0x19;
    private static final int DATABASE_USER_FIELD_POSITION = 3;
    private static final String DATABASE_USER_FIELD_NAME = "DATABASE_USER";

    // INSTALLATION_ID(35) data constants
    private static final int INSTALLATION_ID_FIELD_ID = 0x23;
    private static final int INSTALLATION_ID_FIELD_POSITION = 4;
    private static final String INSTALLATION_ID_FIELD_NAME = "INSTALLATION_ID";

    // PENDING_ID(53) data constants
    private static final int PENDING_ID_FIELD_ID = 0x35;
    private static final int PENDING_ID_FIELD_POSITION = 5;
    private static final String PENDING_ID_FIELD_NAME = "PENDING_ID";

    // SERIAL_NUMBER(65) data constants
    private static final int SERIAL_NUMBER_FIELD_ID = 0x41;
    private static final int SERIAL_NUMBER_FIELD_POSITION = 6;
    private static final String SERIAL_NUMBER_FIELD_NAME = "SERIAL_NUMBER";

    // SOURCE_DATABASE_TYPE(101) data constants
    private static final int SOURCE_DATABASE_TYPE_FIELD_ID = 0x65;
    private static final int SOURCE_DATABASE_TYPE_FIELD_POSITION = 7;
    private static final String SOURCE_DATABASE_TYPE_FIELD_NAME = "SOURCE_DATABASE_TYPE";

    // SOURCE_SYSTEM_DESCRIPTION(68) data constants
    private static final int SOURCE_SYSTEM_DESCRIPTION_FIELD_ID = 0x44;
    private static final int SOURCE_SYSTEM_DESCRIPTION_FIELD_POSITION = 8;
    private static final String SOURCE_SYSTEM_DESCRIPTION_FIELD_NAME = "SOURCE_SYSTEM_DESCRIPTION";

    // SOURCE_SYSTEM_ID(69) data constants
    private static final int SOURCE_SYSTEM_ID_FIELD_ID = 0x45;
    private static final int SOURCE_SYSTEM_ID_FIELD_POSITION = 9;
    private static final String SOURCE_SYSTEM_ID_FIELD_NAME = "SOURCE_SYSTEM_ID";

    // SYSTEM(72) data constants
    private static final int SYSTEM_FIELD_ID = 0x48;
    private static final int SYSTEM_FIELD_POSITION = 10;
    private static final String SYSTEM_FIELD_NAME = "SYSTEM";

    // SYSTEM_TYPE(102) data constants
    private static final int SYSTEM_TYPE_FIELD_ID = 0x66;
    private static final int SYSTEM_TYPE_FIELD_POSITION = 11;
    private static final String SYSTEM_TYPE_FIELD_NAME = "SYSTEM_TYPE";

    
    /**
     * Runs once when the class is initialized, before either constructor can execute, so the array
     * passed to super is already complete. The writes follow the position constants: index i holds
     * the id of the field whose position is i.
     */
    static
    {
        MANDATORY_FIELDS[0] = DATABASE_ID_FIELD_ID;
        MANDATORY_FIELDS[1] = DATABASE_PASSWORD_FIELD_ID;
        MANDATORY_FIELDS[2] = DATABASE_TYPE_FIELD_ID;
        MANDATORY_FIELDS[3] = DATABASE_USER_FIELD_ID;
        MANDATORY_FIELDS[4] = INSTALLATION_ID_FIELD_ID;
        MANDATORY_FIELDS[5] = PENDING_ID_FIELD_ID;
        MANDATORY_FIELDS[6] = SERIAL_NUMBER_FIELD_ID;
        MANDATORY_FIELDS[7] = SOURCE_DATABASE_TYPE_FIELD_ID;
        MANDATORY_FIELDS[8] = SOURCE_SYSTEM_DESCRIPTION_FIELD_ID;
        MANDATORY_FIELDS[9] = SOURCE_SYSTEM_ID_FIELD_ID;
        MANDATORY_FIELDS[10] = SYSTEM_FIELD_ID;
        MANDATORY_FIELDS[11] = SYSTEM_TYPE_FIELD_ID;
    }



    /**
     * Passes the caller-supplied buffer to the base, along with this message's id, the
     * mandatory-field table and the request tag.
     */
    public SignOnMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    
    /**
     * Same as the other constructor but takes no buffer argument, so the base constructor alone
     * decides how storage is set up.
     */
    public SignOnMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    
    
    /**
     * String fields such as this one take an EncodingScheme and go through the inherited putString
     * with this field's id. The encoding is chosen on each call, so different fields of one
     * message can use different schemes.
     */
    @Override public void putDatabaseId(String databaseId, EncodingScheme encodingScheme)
    {
        super.putString(DATABASE_ID_FIELD_ID, databaseId, encodingScheme);
    }
    
    /**
     * The three Raw overloads skip string encoding and pass bytes straight to the inherited putRaw
     * under the same field id. They accept a ByteArrayRegion, an array slice given by offset and
     * length, or a whole array.
     */
    @Override public void putDatabaseIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(DATABASE_ID_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putDatabaseIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(DATABASE_ID_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putDatabaseIdRaw(byte[] bytes)
    {
        super.putRaw(DATABASE_ID_FIELD_ID, bytes);
    }
    
    /**
     * Delegates to the inherited reserve with this field's id, the requested length and the given
     * region; this class does no checking of length itself.
     */
    @Override public void reserveDatabaseId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(DATABASE_ID_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    /**
     * Goes through the same putString path as every other string field. Nothing here treats this
     * value differently, and fieldToXml renders it with appendStringFieldValue like the rest.
     */
    @Override public void putDatabasePassword(String databasePassword, EncodingScheme encodingScheme)
    {
        super.putString(DATABASE_PASSWORD_FIELD_ID, databasePassword, encodingScheme);
    }
    
    @Override public void putDatabasePasswordRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putDatabasePasswordRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putDatabasePasswordRaw(byte[] bytes)
    {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes);
    }
    
    @Override public void reserveDatabasePassword(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(DATABASE_PASSWORD_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    /**
     * One of two byte-valued fields, the other being SOURCE_DATABASE_TYPE. It takes a single byte
     * through the inherited putByte, and fieldToXml renders it with appendByteFieldValue, so the
     * put kind and the render kind must change together.
     */
    @Override public void putDatabaseType(byte databaseType)
    {
        super.putByte(DATABASE_TYPE_FIELD_ID, databaseType);
    }
    
    /**
     * At this level the raw overloads accept byte arrays of any length for this field; only the
     * typed put limits the value to a single byte.
     */
    @Override public void putDatabaseTypeRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(DATABASE_TYPE_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putDatabaseTypeRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(DATABASE_TYPE_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putDatabaseTypeRaw(byte[] bytes)
    {
        super.putRaw(DATABASE_TYPE_FIELD_ID, bytes);
    }
    
    @Override public void reserveDatabaseType(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(DATABASE_TYPE_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putDatabaseUser(String databaseUser, EncodingScheme encodingScheme)
    {
        super.putString(DATABASE_USER_FIELD_ID, databaseUser, encodingScheme);
    }
    
    @Override public void putDatabaseUserRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(DATABASE_USER_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putDatabaseUserRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(DATABASE_USER_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putDatabaseUserRaw(byte[] bytes)
    {
        super.putRaw(DATABASE_USER_FIELD_ID, bytes);
    }
    
    @Override public void reserveDatabaseUser(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(DATABASE_USER_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putInstallationId(String installationId, EncodingScheme encodingScheme)
    {
        super.putString(INSTALLATION_ID_FIELD_ID, installationId, encodingScheme);
    }
    
    @Override public void putInstallationIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(INSTALLATION_ID_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putInstallationIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(INSTALLATION_ID_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putInstallationIdRaw(byte[] bytes)
    {
        super.putRaw(INSTALLATION_ID_FIELD_ID, bytes);
    }
    
    @Override public void reserveInstallationId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(INSTALLATION_ID_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putPendingId(String pendingId, EncodingScheme encodingScheme)
    {
        super.putString(PENDING_ID_FIELD_ID, pendingId, encodingScheme);
    }
    
    @Override public void putPendingIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(PENDING_ID_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putPendingIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(PENDING_ID_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putPendingIdRaw(byte[] bytes)
    {
        super.putRaw(PENDING_ID_FIELD_ID, bytes);
    }
    
    @Override public void reservePendingId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(PENDING_ID_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putSerialNumber(String serialNumber, EncodingScheme encodingScheme)
    {
        super.putString(SERIAL_NUMBER_FIELD_ID, serialNumber, encodingScheme);
    }
    
    @Override public void putSerialNumberRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SERIAL_NUMBER_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSerialNumberRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SERIAL_NUMBER_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSerialNumberRaw(byte[] bytes)
    {
        super.putRaw(SERIAL_NUMBER_FIELD_ID, bytes);
    }
    
    @Override public void reserveSerialNumber(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SERIAL_NUMBER_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    /**
     * Mirrors putDatabaseType: a single byte goes through putByte and is later rendered by
     * appendByteFieldValue.
     */
    @Override public void putSourceDatabaseType(byte sourceDatabaseType)
    {
        super.putByte(SOURCE_DATABASE_TYPE_FIELD_ID, sourceDatabaseType);
    }
    
    @Override public void putSourceDatabaseTypeRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SOURCE_DATABASE_TYPE_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSourceDatabaseTypeRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SOURCE_DATABASE_TYPE_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSourceDatabaseTypeRaw(byte[] bytes)
    {
        super.putRaw(SOURCE_DATABASE_TYPE_FIELD_ID, bytes);
    }
    
    @Override public void reserveSourceDatabaseType(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SOURCE_DATABASE_TYPE_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putSourceSystemDescription(String sourceSystemDescription, EncodingScheme encodingScheme)
    {
        super.putString(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, sourceSystemDescription, encodingScheme);
    }
    
    @Override public void putSourceSystemDescriptionRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSourceSystemDescriptionRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSourceSystemDescriptionRaw(byte[] bytes)
    {
        super.putRaw(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, bytes);
    }
    
    @Override public void reserveSourceSystemDescription(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SOURCE_SYSTEM_DESCRIPTION_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putSourceSystemId(String sourceSystemId, EncodingScheme encodingScheme)
    {
        super.putString(SOURCE_SYSTEM_ID_FIELD_ID, sourceSystemId, encodingScheme);
    }
    
    @Override public void putSourceSystemIdRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSourceSystemIdRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSourceSystemIdRaw(byte[] bytes)
    {
        super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, bytes);
    }
    
    @Override public void reserveSourceSystemId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SOURCE_SYSTEM_ID_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    @Override public void putSystem(String system, EncodingScheme encodingScheme)
    {
        super.putString(SYSTEM_FIELD_ID, system, encodingScheme);
    }
    
    @Override public void putSystemRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SYSTEM_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSystemRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SYSTEM_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSystemRaw(byte[] bytes)
    {
        super.putRaw(SYSTEM_FIELD_ID, bytes);
    }
    
    @Override public void reserveSystem(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SYSTEM_FIELD_ID, length, byteArrayRegion);
    }
    
    
    
    /**
     * Despite the TYPE in its name, this field is a string, unlike DATABASE_TYPE and
     * SOURCE_DATABASE_TYPE. It therefore takes an EncodingScheme and is rendered with
     * appendStringFieldValue.
     */
    @Override public void putSystemType(String systemType, EncodingScheme encodingScheme)
    {
        super.putString(SYSTEM_TYPE_FIELD_ID, systemType, encodingScheme);
    }
    
    @Override public void putSystemTypeRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(SYSTEM_TYPE_FIELD_ID, byteArrayRegion);
    }
    
    @Override public void putSystemTypeRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(SYSTEM_TYPE_FIELD_ID, bytes, offset, length);
    }
    
    @Override public void putSystemTypeRaw(byte[] bytes)
    {
        super.putRaw(SYSTEM_TYPE_FIELD_ID, bytes);
    }
    
    @Override public void reserveSystemType(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SYSTEM_TYPE_FIELD_ID, length, byteArrayRegion);
    }
    
    
    

    /**
     * Assembles the message element in order: the opening tag name, then the inherited header
     * rendering while that tag is still open, then the inherited content rendering, then the
     * closing tag.
     */
    @Override
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // headerToXml appends to the same StringBuilder before the closing angle bracket is
        // written. If it appends text T, the output starts "<SIGN_ON", then T, then ">".
        headerToXml(text);
        text.append(">");
        // Body text from contentToXml lands between the opening and closing tags.
        contentToXml(text);
        // The closing tag reuses MESSAGE_NAME, so the result has the shape <SIGN_ON…>…</SIGN_ON>.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
    
    
    /**
     * Maps one field id to its name and value kind and appends the result to text. The field's
     * bytes are the slice of dataBuffer that starts at dataOffset and runs for dataLength bytes,
     * passed unchanged to the append helper. Ten of the twelve fields render as strings and two as
     * bytes.
     */
    @Override
    protected void fieldToXml(StringBuilder text, byte[] dataBuffer, int dataOffset, int dataLength, int fieldId)
    {
        // The case labels are the field-id constants. For example, fieldId 0x17 (23) selects
        // DATABASE_TYPE and goes to appendByteFieldValue, while 0x19 (25) selects DATABASE_USER
        // and goes to appendStringFieldValue.
        switch (fieldId)
        {
            case DATABASE_ID_FIELD_ID:
                super.appendStringFieldValue(text, DATABASE_ID_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case DATABASE_PASSWORD_FIELD_ID:
                super.appendStringFieldValue(text, DATABASE_PASSWORD_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            // Byte-kind case; it must match the putByte used by putDatabaseType.
            case DATABASE_TYPE_FIELD_ID:
                super.appendByteFieldValue(text, DATABASE_TYPE_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case DATABASE_USER_FIELD_ID:
                super.appendStringFieldValue(text, DATABASE_USER_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case INSTALLATION_ID_FIELD_ID:
                super.appendStringFieldValue(text, INSTALLATION_ID_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case PENDING_ID_FIELD_ID:
                super.appendStringFieldValue(text, PENDING_ID_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case SERIAL_NUMBER_FIELD_ID:
                super.appendStringFieldValue(text, SERIAL_NUMBER_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            // The other byte-kind case, paired with the putByte in putSourceDatabaseType.
            case SOURCE_DATABASE_TYPE_FIELD_ID:
                super.appendByteFieldValue(text, SOURCE_DATABASE_TYPE_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case SOURCE_SYSTEM_DESCRIPTION_FIELD_ID:
                super.appendStringFieldValue(text, SOURCE_SYSTEM_DESCRIPTION_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case SOURCE_SYSTEM_ID_FIELD_ID:
                super.appendStringFieldValue(text, SOURCE_SYSTEM_ID_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case SYSTEM_FIELD_ID:
                super.appendStringFieldValue(text, SYSTEM_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            case SYSTEM_TYPE_FIELD_ID:
                super.appendStringFieldValue(text, SYSTEM_TYPE_FIELD_NAME, dataBuffer, dataOffset, dataLength);
                break;
            
            default:
                // Any id outside the twelve declared ones reaches this branch and raises
                // AssertionError carrying that id, for example 0x20 (32), which this message does
                // not declare. A new field therefore needs its own case here, as well as its
                // constants and its entry in the mandatory table.
                throw new AssertionError(fieldId);
        }
    }
}
