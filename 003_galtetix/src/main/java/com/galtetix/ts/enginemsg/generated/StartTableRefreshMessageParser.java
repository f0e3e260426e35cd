/*
 * Reads the fields of a START_TABLE_REFRESH message out of a byte region: a table identifier,
 * member name, publisher row count, refresh type and range target SQL. Each field has a wire ID
 * and a fixed position index, and every accessor passes both to the EngineMessageParserBase
 * helpers, which do the actual reading. arrangeMessageFields reorders the arrived field table so
 * each known field sits at its position index, and it throws if the table identifier is not then
 * at index 0. Typed getters, raw byte copies, raw lengths and toXml all look fields up by that
 * same ID and position pair.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser class for reading START_TABLE_REFRESH messages.
 */
public final class StartTableRefreshMessageParser extends EngineMessageParserBase
                                                  implements MessageWithTableIdentifierParser,
                                                             MessageWithMemberParser,
                                                             MessageWithPublisherTableRowsParser,
                                                             MessageWithRefreshTypeParser,
                                                             MessageWithRangeTargetSqlParser {

    /**
     * Passed to the base constructor; identifies which message kind this parser reads.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_TABLE_REFRESH_ID;
    /**
     * Used as the XML element name in toXml and in the missing-field error text.
     */
    private static final String MESSAGE_NAME = "START_TABLE_REFRESH";
    //
    // Fields of START_TABLE_REFRESH Message (only TABLE_IDENTIFIER is mandatory)
    //
    /** Table Identifier */
    private static final int TABLE_IDENTIFIER_FIELD_ID       = 74;
    /**
     * Position indexes 0 to 4 are slots in the arranged field arrays, so they must stay distinct
     * and match the cases in arrangeMessageFields.
     */
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    /**
     * The field names are only used for toXml output and the error message, never for lookup.
     */
    private static final String TABLE_IDENTIFIER_FIELD_NAME  = "TABLE_IDENTIFIER";
    /** The table member name. */
    private static final int MEMBER_FIELD_ID       = 44;
    private static final int MEMBER_FIELD_POSITION = 1;
    private static final String MEMBER_FIELD_NAME  = "MEMBER";
    /** Row Count on the source. */
    private static final int PUBLISHER_TABLE_ROWS_FIELD_ID       = 56;
    private static final int PUBLISHER_TABLE_ROWS_FIELD_POSITION = 2;
    private static final String PUBLISHER_TABLE_ROWS_FIELD_NAME  = "PUBLISHER_TABLE_ROWS";
    /** Refresh type. */
    private static final int REFRESH_TYPE_FIELD_ID       = 116;
    private static final int REFRESH_TYPE_FIELD_POSITION = 3;
    private static final String REFRESH_TYPE_FIELD_NAME  = "REFRESH_TYPE";
    /** Refresh range target SQL. */
    private static final int RANGE_TARGET_SQL_FIELD_ID       = 126;
    /**
     * Highest position index, so arrangeMessageFields indexes the field arrays up to slot 4 even
     * when fewer fields arrived.
     */
    private static final int RANGE_TARGET_SQL_FIELD_POSITION = 4;
    private static final String RANGE_TARGET_SQL_FIELD_NAME  = "RANGE_TARGET_SQL";

    /**
     * Constructor.
     * @param bytes Byte buffer containing the construct.
     * @param offset Offset of the first byte in the buffer.
     * @param length Length of the construct in bytes.
     */
    protected StartTableRefreshMessageParser (byte[] bytes, int offset, int length) {
        // Hands the region to the base parser together with MESSAGE_ID; no field is read in this
        // constructor.
        super( MESSAGE_ID, bytes, offset, length );
    }

    // - Getter for TABLE_IDENTIFIER field. -

    @Override
    public long getTableIdentifier() {
        // Read with the base int helper, matching appendInt in toXml, and returned as a long.
        return super.getInt( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION );
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        // No lookup is done: arrangeMessageFields throws unless position 0 holds this field, so an
        // accepted message carries it.
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        // The raw forms give the field's undecoded bytes; getTableIdentifierRawLength reports
        // their count, which lets a caller size the array passed to the extract overloads.
        return super.getRaw( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION );
    }

    @Override
    public void extractTableIdentifierRaw( byte[] bytes ) {
        super.extractRaw( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes );
    }

    @Override
    public void extractTableIdentifierRaw( byte[] bytes, int offset ) {
        super.extractRaw( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractTableIdentifierRaw( ByteArrayRegion result ) {
        super.extractRaw( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result );
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength( TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION );
    }

    // - Getter for MEMBER field. -

    @Override
    public String getMember( EncodingScheme encodingScheme ) {
        // Text is decoded with the caller-supplied EncodingScheme rather than a fixed charset.
        return super.getString( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme );
    }

    @Override
    public boolean isMemberAvailable() {
        // Unlike the table identifier, this field may be absent, so availability comes from a base
        // lookup instead of a constant.
        return super.isAvailable( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION );
    }

    @Override
    public byte[] getMemberRaw() {
        return super.getRaw( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION );
    }

    @Override
    public void extractMemberRaw( byte[] bytes ) {
        super.extractRaw( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes );
    }

    @Override
    public void extractMemberRaw( byte[] bytes, int offset ) {
        super.extractRaw( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractMemberRaw( ByteArrayRegion result ) {
        super.extractRaw( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, result );
    }

    @Override
    public int getMemberRawLength() {
        return super.getRawLength( MEMBER_FIELD_ID, MEMBER_FIELD_POSITION );
    }

    // - Getter for PUBLISHER_TABLE_ROWS field. -

    @Override
    public long getPublisherTableRows() {
        // Row count is read with the base long helper, wider than the int helper used for the
        // table identifier.
        return super.getLong( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION );
    }

    @Override
    public boolean isPublisherTableRowsAvailable() {
        return super.isAvailable( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION );
    }

    @Override
    public byte[] getPublisherTableRowsRaw() {
        return super.getRaw( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION );
    }

    @Override
    public void extractPublisherTableRowsRaw( byte[] bytes ) {
        super.extractRaw( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION, bytes );
    }

    @Override
    public void extractPublisherTableRowsRaw( byte[] bytes, int offset ) {
        super.extractRaw( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractPublisherTableRowsRaw( ByteArrayRegion result ) {
        super.extractRaw( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION, result );
    }

    @Override
    public int getPublisherTableRowsRawLength() {
        return super.getRawLength( PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION );
    }

    // - Getter for REFRESH_TYPE field. -

    @Override
    public byte getRefreshType() {
        // Refresh type is a single byte; its values are not interpreted here.
        return super.getByte( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION );
    }

    @Override
    public boolean isRefreshTypeAvailable() {
        return super.isAvailable( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION );
    }

    @Override
    public byte[] getRefreshTypeRaw() {
        return super.getRaw( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION );
    }

    @Override
    public void extractRefreshTypeRaw( byte[] bytes ) {
        super.extractRaw( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION, bytes );
    }

    @Override
    public void extractRefreshTypeRaw( byte[] bytes, int offset ) {
        super.extractRaw( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractRefreshTypeRaw( ByteArrayRegion result ) {
        super.extractRaw( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION, result );
    }

    @Override
    public int getRefreshTypeRawLength() {
        return super.getRawLength( REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION );
    }

    // - Getter for RANGE_TARGET_SQL field. -

    @Override
    public String getRangeTargetSql( EncodingScheme encodingScheme ) {
        // Same decoding path as getMember, applied to the SQL text at position 4.
        return super.getString( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, encodingScheme );
    }

    @Override
    public boolean isRangeTargetSqlAvailable() {
        return super.isAvailable( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION );
    }

    @Override
    public byte[] getRangeTargetSqlRaw() {
        return super.getRaw( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION );
    }

    @Override
    public void extractRangeTargetSqlRaw( byte[] bytes ) {
        super.extractRaw( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, bytes );
    }

    @Override
    public void extractRangeTargetSqlRaw( byte[] bytes, int offset ) {
        super.extractRaw( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractRangeTargetSqlRaw( ByteArrayRegion result ) {
        super.extractRaw( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, result );
    }

    @Override
    public int getRangeTargetSqlRawLength() {
        return super.getRawLength( RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION );
    }

    /**
     * Moves each recognised field so its entry in fieldIds, fieldOffsets and fieldLengths sits at
     * its position index, keeping the three arrays in step. Example: arrived ids [44, 74] with
     * count 2. At i=0, 44 belongs at 1, so the entries swap to [74, 44]; i is stepped back, 74 now
     * matches slot 0, and i=1 finds 44 already at 1. The arrays need at least five slots because
     * positions reach 4 whatever the count.
     */
    @Override
    protected int arrangeMessageFields( int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived ) {
        for ( int i = 0; i < numberOfFieldsArrived; i++ ) {
            int fieldPosition;
            // Maps the wire ID to its position; ids not listed fall to the default case.
            switch ( fieldIds[i] ) {
            case TABLE_IDENTIFIER_FIELD_ID:
                fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                break;
            case MEMBER_FIELD_ID:
                fieldPosition = MEMBER_FIELD_POSITION;
                break;
            case PUBLISHER_TABLE_ROWS_FIELD_ID:
                fieldPosition = PUBLISHER_TABLE_ROWS_FIELD_POSITION;
                break;
            case REFRESH_TYPE_FIELD_ID:
                fieldPosition = REFRESH_TYPE_FIELD_POSITION;
                break;
            case RANGE_TARGET_SQL_FIELD_ID:
                fieldPosition = RANGE_TARGET_SQL_FIELD_POSITION;
                break;
            default:
                // Unknown field ids are left where they are and not reported.
                continue;
            }
            // The second test stops a repeated id from looping forever: if its home slot already
            // holds the same id, a swap would bring that id straight back, so the duplicate stays
            // put.
            if ( i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i] ) {
                // All three arrays swap together so each offset and length stays tied to its id.
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                i--; // repeat the check to ensure inserted field ends up at the proper position
            }
        }
        // Only the table identifier is required. The check runs after sorting, so it holds
        // whatever order the fields arrived in.
        if ( fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID ) {
            throw new AssertionError( "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME );
        }

        // Returns -1 whenever the mandatory check passes.
        return -1;
    }

    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append( "<" ).append( MESSAGE_NAME );
        headerToXml( text );
        text.append( ">" );
        // Fields are written in position order, each with the append helper whose type matches its
        // getter: int, string, long, byte, string.
        super.appendInt( text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION );
        super.appendString( text, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION );
        super.appendLong( text, PUBLISHER_TABLE_ROWS_FIELD_NAME, PUBLISHER_TABLE_ROWS_FIELD_ID, PUBLISHER_TABLE_ROWS_FIELD_POSITION );
        super.appendByte( text, REFRESH_TYPE_FIELD_NAME, REFRESH_TYPE_FIELD_ID, REFRESH_TYPE_FIELD_POSITION );
        super.appendString( text, RANGE_TARGET_SQL_FIELD_NAME, RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION );
        text.append( "</" ).append( MESSAGE_NAME ).append( ">" );
        return text.toString();
    }

}
