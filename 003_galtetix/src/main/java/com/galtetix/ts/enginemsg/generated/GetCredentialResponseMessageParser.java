/*
 * Reads a received GET_CREDENTIAL_RESPONSE and exposes its two mandatory string fields, database
 * password at slot 0 and database user at slot 1. arrangeMessageFields reorders the parallel
 * arrays of arrived ids, offsets and lengths into those slots and throws if either field is
 * missing. Each accessor family (decoded string, raw copy, extraction into caller storage, raw
 * length) then asks EngineMessageParserBase for its field by id and slot. Decoding a string needs
 * the caller's EncodingScheme, which has to match the one the builder used.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * THIS SOURCE CODE IS GENERATED. DO NOT MODIFY.
 *
 * Database credential response message.
 */
public final class GetCredentialResponseMessageParser extends EngineMessageParserBase implements MessageWithDatabasePasswordParser,MessageWithDatabaseUserParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_CREDENTIAL_RESPONSE_ID;
    private static final String MESSAGE_NAME = "GET_CREDENTIAL_RESPONSE";
    private static final int DATABASE_PASSWORD_FIELD_ID = 22;
    private static final int DATABASE_PASSWORD_FIELD_POSITION = 0;
    private static final String DATABASE_PASSWORD_FIELD_NAME = "DATABASE_PASSWORD";
    private static final int DATABASE_USER_FIELD_ID = 25;
    private static final int DATABASE_USER_FIELD_POSITION = 1;
    private static final String DATABASE_USER_FIELD_NAME = "DATABASE_USER";

    /**
     * Only same-package code can build this final class; the byte range goes to the base
     * untouched.
     */
    protected GetCredentialResponseMessageParser (byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * The base decodes the bytes at slot 0 with the scheme supplied, so a different scheme than
     * the writer's yields different text.
     */
    public String getDatabasePassword (EncodingScheme encodingScheme) {
        return super.getString(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, encodingScheme);
    }

    /**
     * Constant true: arrangeMessageFields throws without the password, so it is present once
     * parsing passed that check.
     */
    public boolean isDatabasePasswordAvailable () {
        return true;
    }

    /**
     * Raw accessors bypass decoding and work on the field's bytes at slot 0; the three extract
     * overloads target a whole array, an array from an offset, or a region.
     */
    public byte[] getDatabasePasswordRaw () {
        return super.getRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
    }

    public void extractDatabasePasswordRaw (byte[] bytes) {
        super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, bytes);
    }

    public void extractDatabasePasswordRaw (byte[] bytes, int offset) {
        super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, bytes, offset);
    }

    public void extractDatabasePasswordRaw (ByteArrayRegion result) {
        super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, result);
    }

    /**
     * Raw byte count at slot 0, usable for sizing storage before an extract call.
     */
    public int getDatabasePasswordRawLength () {
        return super.getRawLength(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
    }

    /**
     * Decodes slot 1 with the caller's scheme, mirroring the password getter.
     */
    public String getDatabaseUser (EncodingScheme encodingScheme) {
        return super.getString(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, encodingScheme);
    }

    /**
     * True for the same reason as the password: a missing user makes arrangeMessageFields throw.
     */
    public boolean isDatabaseUserAvailable () {
        return true;
    }

    public byte[] getDatabaseUserRaw () {
        return super.getRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
    }

    public void extractDatabaseUserRaw (byte[] bytes) {
        super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, bytes);
    }

    public void extractDatabaseUserRaw (byte[] bytes, int offset) {
        super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, bytes, offset);
    }

    public void extractDatabaseUserRaw (ByteArrayRegion result) {
        super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, result);
    }

    /**
     * Raw byte count at slot 1 for sizing before extractDatabaseUserRaw.
     */
    public int getDatabaseUserRawLength () {
        return super.getRawLength(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        // Swaps each known entry into its slot, moving ids, offsets and lengths together, and
        // leaves unknown ids in place. Example ids [25, 22]: at i=0, 25 belongs at slot 1, which
        // holds 22, so they swap to [22, 25] and index 0 is checked again. 22 is now at slot 0,
        // and at i=1, 25 is at slot 1, so both checks below pass.
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            final int fieldPosition;
            switch (fieldIds[i]) {
                case DATABASE_PASSWORD_FIELD_ID:
                    fieldPosition = DATABASE_PASSWORD_FIELD_POSITION;
                    break;
                case DATABASE_USER_FIELD_ID:
                    fieldPosition = DATABASE_USER_FIELD_POSITION;
                    break;
                default:
                    continue;
            }
            // Skipping an entry already in place, or one whose slot already holds the same id,
            // keeps the first of any duplicate and stops equal ids from swapping forever.
            if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i])
                continue;
            final int tempFieldId = fieldIds[fieldPosition];
            final int tempFieldOffset = fieldOffsets[fieldPosition];
            final int tempFieldLength = fieldLengths[fieldPosition];
            fieldIds[fieldPosition] = fieldIds[i];
            fieldOffsets[fieldPosition] = fieldOffsets[i];
            fieldLengths[fieldPosition] = fieldLengths[i];
            fieldIds[i] = tempFieldId;
            fieldOffsets[i] = tempFieldOffset;
            fieldLengths[i] = tempFieldLength;
            // Undoes the coming ++i so the entry swapped into index i gets classified too; each
            // swap settles a slot for good, so the loop ends.
            --i;
        }
        // Reads slots 0 and 1 whatever numberOfFieldsArrived is, so the id array needs at least
        // two entries. The password is checked first, so when both fields are missing the password
        // is the one reported.
        if (fieldIds[DATABASE_PASSWORD_FIELD_POSITION] != DATABASE_PASSWORD_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: GET_CREDENTIAL_RESPONSE/DATABASE_PASSWORD");
        if (fieldIds[DATABASE_USER_FIELD_POSITION] != DATABASE_USER_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: GET_CREDENTIAL_RESPONSE/DATABASE_USER");
        return -1;
    }

    public String toXml () {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Fields are rendered in slot order, password then user, each read from its arranged slot
        // as the getters read it.
        super.appendString(text, DATABASE_PASSWORD_FIELD_NAME, DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
        super.appendString(text, DATABASE_USER_FIELD_NAME, DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
