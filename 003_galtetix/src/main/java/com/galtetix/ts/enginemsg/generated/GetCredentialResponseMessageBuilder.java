/*
 * Builds a GET_CREDENTIAL_RESPONSE holding two mandatory string fields, a database password and a
 * database user, and renders the result as XML. Both constructors pass the message id, the
 * two-entry mandatory list and the request tag to EngineMessageBuilderBase. Each field has its own
 * family of writers keyed by its id: a string writer that takes an EncodingScheme, three raw
 * overloads and a reserve. fieldToXml maps both ids to the same base string renderer and rejects
 * anything else.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database credential response message.
 */
public final class GetCredentialResponseMessageBuilder extends EngineMessageBuilderBase implements MessageWithDatabasePasswordBuilder,MessageWithDatabaseUserBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_CREDENTIAL_RESPONSE_ID;
    private static final String MESSAGE_NAME = "GET_CREDENTIAL_RESPONSE";
    /**
     * Two slots, one per mandatory field, filled by the static block before any instance is
     * created.
     */
    private static final int[] MANDATORY_FIELDS = new int[2];
    private static final int DATABASE_PASSWORD_FIELD_ID = 22;
    private static final int DATABASE_PASSWORD_FIELD_POSITION = 0;
    private static final String DATABASE_PASSWORD_FIELD_NAME = "DATABASE_PASSWORD";
    private static final int DATABASE_USER_FIELD_ID = 25;
    private static final int DATABASE_USER_FIELD_POSITION = 1;
    private static final String DATABASE_USER_FIELD_NAME = "DATABASE_USER";

static {
    // Entries follow the field positions, password at 0 and user at 1; each literal has to equal
    // its FIELD_ID constant, or the base would require ids that no writer uses.
    MANDATORY_FIELDS[0] = 22;
    MANDATORY_FIELDS[1] = 25;
}

    /**
     * Writes into the caller's buffer; the single-argument form leaves the buffer to the base.
     */
    public GetCredentialResponseMessageBuilder (EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public GetCredentialResponseMessageBuilder (int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The text is encoded with the scheme given here.
     * GetCredentialResponseMessageParser.getDatabasePassword also takes an EncodingScheme, so both
     * sides need the same scheme for the text to come back unchanged.
     */
    public void putDatabasePassword (String databasePassword, EncodingScheme encodingScheme) {
        super.putString(DATABASE_PASSWORD_FIELD_ID, databasePassword, encodingScheme);
    }

    /**
     * Raw forms skip string encoding and pass the bytes under the password id, as a region, a
     * slice or a whole array.
     */
    public void putDatabasePasswordRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, byteArrayRegion);
    }

    public void putDatabasePasswordRaw (byte[] bytes, int offset, int length) {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes, offset, length);
    }

    public void putDatabasePasswordRaw (byte[] bytes) {
        super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes);
    }

    /**
     * Delegates to the base reserve with the requested length and the caller's region under the
     * password id.
     */
    public void reserveDatabasePassword (int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(DATABASE_PASSWORD_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Same pattern as the password writers but keyed by DATABASE_USER_FIELD_ID; the scheme again
     * has to match the one the reader passes.
     */
    public void putDatabaseUser (String databaseUser, EncodingScheme encodingScheme) {
        super.putString(DATABASE_USER_FIELD_ID, databaseUser, encodingScheme);
    }

    public void putDatabaseUserRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(DATABASE_USER_FIELD_ID, byteArrayRegion);
    }

    public void putDatabaseUserRaw (byte[] bytes, int offset, int length) {
        super.putRaw(DATABASE_USER_FIELD_ID, bytes, offset, length);
    }

    public void putDatabaseUserRaw (byte[] bytes) {
        super.putRaw(DATABASE_USER_FIELD_ID, bytes);
    }

    public void reserveDatabaseUser (int length, ByteArrayRegion byteArrayRegion) {
        super.reserve(DATABASE_USER_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Header text is appended before '>' so it sits inside the start tag; content and the closing
     * tag follow.
     */
    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    @Override
    protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        // Both ids go to the base string renderer under their own names; an id outside these two
        // is not part of this message and fails with that id.
        switch (fieldId) {
            case DATABASE_PASSWORD_FIELD_ID:
                super.appendStringFieldValue(text, DATABASE_PASSWORD_FIELD_NAME, bytes, offset, length);
                break;
            case DATABASE_USER_FIELD_ID:
                super.appendStringFieldValue(text, DATABASE_USER_FIELD_NAME, bytes, offset, length);
                break;
            default:
                throw new AssertionError(fieldId);
        }
    }
}
