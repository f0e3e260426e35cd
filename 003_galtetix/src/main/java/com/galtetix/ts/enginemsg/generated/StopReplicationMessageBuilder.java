/*
 * Builds a STOP_REPLICATION message by writing fields by wire ID through the
 * EngineMessageBuilderBase helpers. Stop mode and stop specific are written as ints, stop time as
 * a long and stop bookmark as binary. Each field offers a typed put, raw puts from a
 * ByteArrayRegion or array, and a reserve call taking a length and a ByteArrayRegion. The first
 * three ids are listed in MANDATORY_FIELDS and handed to the base constructor with the request
 * tag. toXml wraps the base header and content output, and fieldToXml maps each field id to its
 * name and value format.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class StopReplicationMessageBuilder extends EngineMessageBuilderBase
        implements MessageWithStopModeBuilder, MessageWithStopSpecificBuilder, MessageWithStopTimeBuilder, MessageWithStopBookmarkBuilder {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.STOP_REPLICATION_ID;
    private static final String MESSAGE_NAME = "STOP_REPLICATION";
    /**
     * Sized for three entries and filled in the static block below; STOP_BOOKMARK is left out of
     * the list.
     */
    private static final int[] MANDATORY_FIELDS = new int[3];

    private static final int STOP_MODE_FIELD_ID = 251;
    private static final int STOP_MODE_FIELD_POSITION = 0;
    private static final String STOP_MODE_FIELD_NAME = "STOP_MODE";
    private static final int STOP_SPECIFIC_FIELD_ID = 252;
    private static final int STOP_SPECIFIC_FIELD_POSITION = 1;
    private static final String STOP_SPECIFIC_FIELD_NAME = "STOP_SPECIFIC";
    private static final int STOP_TIME_FIELD_ID = 253;
    private static final int STOP_TIME_FIELD_POSITION = 2;
    private static final String STOP_TIME_FIELD_NAME = "STOP_TIME";
    private static final int STOP_BOOKMARK_FIELD_ID = 254;
    private static final int STOP_BOOKMARK_FIELD_POSITION = 3;
    private static final String STOP_BOOKMARK_FIELD_NAME = "STOP_BOOKMARK";

    static {
        // Runs once at class load, before any constructor can pass the array to the base class.
        MANDATORY_FIELDS[0] = STOP_MODE_FIELD_ID;
        MANDATORY_FIELDS[1] = STOP_SPECIFIC_FIELD_ID;
        MANDATORY_FIELDS[2] = STOP_TIME_FIELD_ID;
    }

    /**
     * Variant that writes into a caller-supplied EngineMessageBuilderBuffer.
     */
    public StopReplicationMessageBuilder( EngineMessageBuilderBuffer messageBuffer, int requestTag ) {
        super( messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag );
    }

    /**
     * Variant without a buffer argument; buffer handling is left to the base constructor.
     */
    public StopReplicationMessageBuilder( int requestTag ) {
        super( MESSAGE_ID, MANDATORY_FIELDS, requestTag );
    }

    @Override
    public void putStopMode( long stopMode ) {
        // Stop mode takes a long but is written with the base int helper, the same int form the
        // parser reads it with.
        super.putInt( STOP_MODE_FIELD_ID, stopMode );
    }

    @Override
    public void putStopModeRaw( ByteArrayRegion byteArrayRegion ) {
        super.putRaw( STOP_MODE_FIELD_ID, byteArrayRegion );
    }

    @Override
    public void putStopModeRaw( byte[] bytes, int offset, int length ) {
        super.putRaw( STOP_MODE_FIELD_ID, bytes, offset, length );
    }

    @Override
    public void putStopModeRaw( byte[] bytes ) {
        super.putRaw( STOP_MODE_FIELD_ID, bytes );
    }

    @Override
    public void reserveStopMode( int length, ByteArrayRegion byteArrayRegion ) {
        // Each reserve call takes a length and a ByteArrayRegion for the field instead of a value.
        super.reserve( STOP_MODE_FIELD_ID, length, byteArrayRegion );
    }

    @Override
    public void putStopSpecific( long stopSpecific ) {
        super.putInt( STOP_SPECIFIC_FIELD_ID, stopSpecific );
    }

    @Override
    public void putStopSpecificRaw( ByteArrayRegion byteArrayRegion ) {
        super.putRaw( STOP_SPECIFIC_FIELD_ID, byteArrayRegion );
    }

    @Override
    public void putStopSpecificRaw( byte[] bytes, int offset, int length ) {
        super.putRaw( STOP_SPECIFIC_FIELD_ID, bytes, offset, length );
    }

    @Override
    public void putStopSpecificRaw( byte[] bytes ) {
        super.putRaw( STOP_SPECIFIC_FIELD_ID, bytes );
    }

    @Override
    public void reserveStopSpecific( int length, ByteArrayRegion byteArrayRegion ) {
        super.reserve( STOP_SPECIFIC_FIELD_ID, length, byteArrayRegion );
    }

    @Override
    public void putStopTime( long stopTime ) {
        // Stop time is the only long-valued field.
        super.putLong( STOP_TIME_FIELD_ID, stopTime );
    }

    @Override
    public void putStopTimeRaw( ByteArrayRegion byteArrayRegion ) {
        super.putRaw( STOP_TIME_FIELD_ID, byteArrayRegion );
    }

    @Override
    public void putStopTimeRaw( byte[] bytes, int offset, int length ) {
        super.putRaw( STOP_TIME_FIELD_ID, bytes, offset, length );
    }

    @Override
    public void putStopTimeRaw( byte[] bytes ) {
        super.putRaw( STOP_TIME_FIELD_ID, bytes );
    }

    @Override
    public void reserveStopTime( int length, ByteArrayRegion byteArrayRegion ) {
        super.reserve( STOP_TIME_FIELD_ID, length, byteArrayRegion );
    }

    @Override
    public void putStopBookmark( byte[] stopBookmark ) {
        // The bookmark is binary, so it has array overloads instead of a numeric put.
        super.putBinary( STOP_BOOKMARK_FIELD_ID, stopBookmark );
    }

    @Override
    public void putStopBookmark( byte[] stopBookmark, int offset, int length ) {
        super.putBinary( STOP_BOOKMARK_FIELD_ID, stopBookmark, offset, length );
    }

    @Override
    public void putStopBookmarkRaw( ByteArrayRegion byteArrayRegion ) {
        super.putRaw( STOP_BOOKMARK_FIELD_ID, byteArrayRegion );
    }

    @Override
    public void putStopBookmarkRaw( byte[] bytes, int offset, int length ) {
        super.putRaw( STOP_BOOKMARK_FIELD_ID, bytes, offset, length );
    }

    @Override
    public void putStopBookmarkRaw( byte[] bytes ) {
        super.putRaw( STOP_BOOKMARK_FIELD_ID, bytes );
    }

    @Override
    public void reserveStopBookmark( int length, ByteArrayRegion byteArrayRegion ) {
        super.reserve( STOP_BOOKMARK_FIELD_ID, length, byteArrayRegion );
    }

    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append( "<" ).append( MESSAGE_NAME );
        // Header attributes go inside the opening tag, before '>' closes it.
        headerToXml( text );
        text.append( ">" );
        contentToXml( text );
        text.append( "</" ).append( MESSAGE_NAME ).append( ">" );
        return text.toString();
    }

    @Override
    protected void fieldToXml( StringBuilder text, byte[] bytes, int offset, int length, int fieldId ) {
        // Chooses the value format by field id, matching each typed put: int, int, long, binary.
        switch ( fieldId ) {
        case STOP_MODE_FIELD_ID:
            super.appendIntFieldValue( text, STOP_MODE_FIELD_NAME, bytes, offset, length );
            break;
        case STOP_SPECIFIC_FIELD_ID:
            super.appendIntFieldValue( text, STOP_SPECIFIC_FIELD_NAME, bytes, offset, length );
            break;
        case STOP_TIME_FIELD_ID:
            super.appendLongFieldValue( text, STOP_TIME_FIELD_NAME, bytes, offset, length );
            break;
        case STOP_BOOKMARK_FIELD_ID:
            super.appendBinaryFieldValue( text, STOP_BOOKMARK_FIELD_NAME, bytes, offset, length );
            break;
        default:
            // An id other than the four above throws, with the id as the message.
            throw new AssertionError( fieldId );
        }
    }

}
