/*
 * Reads STOP_REPLICATION messages: stop mode, stop specific and stop time are required, and a stop
 * bookmark is optional. Each field has a wire ID and a position index. arrangeMessageFields sorts
 * the arrived field table by those indexes and throws unless positions 0, 1 and 2 hold the three
 * required ids. Getters pass the same ID and position pair to EngineMessageParserBase to read
 * ints, a long or binary, and the availability checks of the three required fields answer true
 * without a lookup. toXml writes all four fields in position order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class StopReplicationMessageParser extends EngineMessageParserBase
                                                implements MessageWithStopModeParser,
                                                           MessageWithStopSpecificParser,
                                                           MessageWithStopTimeParser,
                                                           MessageWithStopBookmarkParser {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.STOP_REPLICATION_ID;
    /**
     * Element name for toXml and the label in missing-field errors.
     */
    private static final String MESSAGE_NAME = "STOP_REPLICATION";
    //
    // Mandatory fields of STOP_REPLICATION Message
    //
    private static final int STOP_MODE_FIELD_ID                = 251;
    /**
     * Positions 0 to 2 are checked one by one at the end of arrangeMessageFields; if one moves,
     * those checks must move with it.
     */
    private static final int STOP_MODE_FIELD_POSITION          = 0;
    private static final String STOP_MODE_FIELD_NAME           = "STOP_MODE";
    private static final int STOP_SPECIFIC_FIELD_ID            = 252;
    private static final int STOP_SPECIFIC_FIELD_POSITION      = 1;
    private static final String STOP_SPECIFIC_FIELD_NAME       = "STOP_SPECIFIC";
    private static final int STOP_TIME_FIELD_ID                = 253;
    private static final int STOP_TIME_FIELD_POSITION          = 2;
    private static final String STOP_TIME_FIELD_NAME           = "STOP_TIME";

    private static final int STOP_BOOKMARK_FIELD_ID       = 254;
    /**
     * Highest position, so the arrays handed to arrangeMessageFields need at least four slots.
     */
    private static final int STOP_BOOKMARK_FIELD_POSITION = 3;
    private static final String STOP_BOOKMARK_FIELD_NAME  = "STOP_BOOKMARK";

    /**
     * Constructor.
     * @param bytes Byte buffer containing the construct.
     * @param offset Offset of the first byte in the buffer.
     * @param length Length of the construct in bytes.
     */
    protected StopReplicationMessageParser ( byte[] bytes, int offset, int length ) {
        // Only passes MESSAGE_ID and the byte region to the base; no field is read here.
        super( MESSAGE_ID, bytes, offset, length );
    }

    // - Getter for STOP_MODE field. -

    @Override
    public long getStopMode() {
        // Read with the base int helper and returned as a long; the builder writes it with putInt.
        return super.getInt( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION );
    }

    @Override
    public boolean isStopModeAvailable() {
        // Constant true: arrangeMessageFields throws unless position 0 holds STOP_MODE, so an
        // accepted message has it. STOP_SPECIFIC and STOP_TIME below follow the same rule for
        // positions 1 and 2.
        return true;
    }

    @Override
    public byte[] getStopModeRaw() {
        return super.getRaw( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION );
    }

    @Override
    public void extractStopModeRaw( byte[] bytes ) {
        super.extractRaw( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION, bytes );
    }

    @Override
    public void extractStopModeRaw( byte[] bytes, int offset ) {
        super.extractRaw( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractStopModeRaw( ByteArrayRegion result ) {
        super.extractRaw( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION, result );
    }

    @Override
    public int getStopModeRawLength() {
        return super.getRawLength( STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION );
    }

    // - Getter for STOP_SPECIFIC field. -

    @Override
    public long getStopSpecific() {
        return super.getInt( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION );
    }

    @Override
    public boolean isStopSpecificAvailable() {
        return true;
    }

    @Override
    public byte[] getStopSpecificRaw() {
        return super.getRaw( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION );
    }

    @Override
    public void extractStopSpecificRaw( byte[] bytes ) {
        super.extractRaw( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION, bytes );
    }

    @Override
    public void extractStopSpecificRaw( byte[] bytes, int offset ) {
        super.extractRaw( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractStopSpecificRaw( ByteArrayRegion result ) {
        super.extractRaw( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION, result );
    }

    @Override
    public int getStopSpecificRawLength() {
        return super.getRawLength( STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION );
    }

    // - Getter for STOP_TIME field. -

    @Override
    public long getStopTime() {
        // Stop time uses the long helper, unlike the two int fields before it.
        return super.getLong( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION );
    }

    @Override
    public boolean isStopTimeAvailable() {
        return true;
    }

    @Override
    public byte[] getStopTimeRaw() {
        return super.getRaw( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION );
    }

    @Override
    public void extractStopTimeRaw( byte[] bytes ) {
        super.extractRaw( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION, bytes );
    }

    @Override
    public void extractStopTimeRaw( byte[] bytes, int offset ) {
        super.extractRaw( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractStopTimeRaw( ByteArrayRegion result ) {
        super.extractRaw( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION, result );
    }

    @Override
    public int getStopTimeRawLength() {
        return super.getRawLength( STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION );
    }

    // - Getter for STOP_BOOKMARK field. -

    @Override
    public byte[] getStopBookmark() {
        // The bookmark is returned as a byte array from the base binary helper.
        return super.getBinary( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION );
    }

    @Override
    public boolean isStopBookmarkAvailable() {
        // The only optional field, so availability is a real lookup, unlike the three constant
        // answers above.
        return super.isAvailable( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION );
    }

    @Override
    public byte[] getStopBookmarkRaw() {
        return super.getRaw( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION );
    }

    @Override
    public void extractStopBookmarkRaw( byte[] bytes ) {
        super.extractRaw( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION, bytes );
    }

    @Override
    public void extractStopBookmarkRaw( byte[] bytes, int offset ) {
        super.extractRaw( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION, bytes, offset );
    }

    @Override
    public void extractStopBookmarkRaw( ByteArrayRegion result ) {
        super.extractRaw( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION, result );
    }

    @Override
    public int getStopBookmarkRawLength() {
        return super.getRawLength( STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION );
    }

    /**
     * Sorts recognised fields into their position slots, swapping ids, offsets and lengths
     * together. Example with ids [253, 251, 252, 254]: slot 0 holds 253 (home 2), so a swap gives
     * [252, 251, 253, 254]. i is stepped back, and 252 (home 1) swaps to [251, 252, 253, 254].
     * Re-checking slot 0 finds 251 at home, and slots 1 to 3 are already placed. Unknown ids are
     * skipped.
     */
    @Override
    protected int arrangeMessageFields( int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived ) {
        for ( int i = 0; i < numberOfFieldsArrived; i++ ) {
            int fieldPosition;   // Position of field within the message that it should have according to it's definition.
            switch ( fieldIds[i] ) {
            case STOP_MODE_FIELD_ID:
                fieldPosition = STOP_MODE_FIELD_POSITION;
                break;
            case STOP_SPECIFIC_FIELD_ID:
                fieldPosition = STOP_SPECIFIC_FIELD_POSITION;
                break;
            case STOP_TIME_FIELD_ID:
                fieldPosition = STOP_TIME_FIELD_POSITION;
                break;
            case STOP_BOOKMARK_FIELD_ID:
                fieldPosition = STOP_BOOKMARK_FIELD_POSITION;
                break;
            default:
                continue;
            }
            // Skipping when the home slot already holds the same id keeps a repeated field from
            // being swapped back and forth forever.
            if ( i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i] ) {
                // Swaps the fields at positions i and fieldPosition.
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

        // Checked in position order, so only the first missing required field is named in the
        // error.
        if ( fieldIds[0] != STOP_MODE_FIELD_ID ) {
            throw new AssertionError( "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + STOP_MODE_FIELD_NAME );
        }
        if ( fieldIds[1] != STOP_SPECIFIC_FIELD_ID ) {
            throw new AssertionError( "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + STOP_SPECIFIC_FIELD_NAME );
        }
        if ( fieldIds[2] != STOP_TIME_FIELD_ID ) {
            throw new AssertionError( "Mandatory field has not arrived: " + MESSAGE_NAME + "/" + STOP_TIME_FIELD_NAME );
        }
        // Returns -1 whenever all three required fields are in place.
        return -1;
    }

    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append( "<" ).append( MESSAGE_NAME );
        headerToXml( text );
        text.append( ">" );
        // Each append names the field and locates it by id and position; the helper type matches
        // the field's getter.
        super.appendInt( text, STOP_MODE_FIELD_NAME, STOP_MODE_FIELD_ID, STOP_MODE_FIELD_POSITION );
        super.appendInt( text, STOP_SPECIFIC_FIELD_NAME, STOP_SPECIFIC_FIELD_ID, STOP_SPECIFIC_FIELD_POSITION );
        super.appendLong( text, STOP_TIME_FIELD_NAME, STOP_TIME_FIELD_ID, STOP_TIME_FIELD_POSITION );
        super.appendBinary( text, STOP_BOOKMARK_FIELD_NAME, STOP_BOOKMARK_FIELD_ID, STOP_BOOKMARK_FIELD_POSITION );
        text.append( "</" ).append( MESSAGE_NAME ).append( ">" );
        return text.toString();
    }

}
