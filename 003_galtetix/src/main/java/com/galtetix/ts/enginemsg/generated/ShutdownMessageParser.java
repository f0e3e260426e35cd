/*
 * Reads the fields of an engine SHUTDOWN message from a byte region handed to the base parser.
 * When fields arrive, arrangeMessageFields reorders the parallel id, offset and length arrays so
 * each known field sits at its fixed position, and it rejects the message if the flag or type is
 * missing. Each accessor then passes a field's id and position to the base class, which reads the
 * value, availability, raw bytes or raw length from that slot. toXml renders the header and all
 * four fields as one XML element.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ShutdownMessageParser extends EngineMessageParserBase
    implements MessageWithShutdownFlagParser, MessageWithShutdownTypeParser, MessageWithShutdownReasonParser, MessageWithRequestIdParser
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SHUTDOWN_ID;
    private static final String MESSAGE_NAME = "SHUTDOWN";
    /**
     * Each field has a one-character id, as it appears in the arrived id list, and a position, the
     * slot arrangeMessageFields moves it into; every accessor below passes both.
     */
    private static final int SHUTDOWN_FLAG_FIELD_ID = 'B';
    private static final int SHUTDOWN_FLAG_FIELD_POSITION = 0;
    private static final String SHUTDOWN_FLAG_FIELD_NAME = "SHUTDOWN_FLAG";
    private static final int SHUTDOWN_TYPE_FIELD_ID = 'C';
    private static final int SHUTDOWN_TYPE_FIELD_POSITION = 1;
    private static final String SHUTDOWN_TYPE_FIELD_NAME = "SHUTDOWN_TYPE";
    private static final int SHUTDOWN_REASON_FIELD_ID = 'n';
    private static final int SHUTDOWN_REASON_FIELD_POSITION = 2;
    private static final String SHUTDOWN_REASON_FIELD_NAME = "SHUTDOWN_REASON";
    private static final int REQUEST_ID_FIELD_ID = 'x';
    private static final int REQUEST_ID_FIELD_POSITION = 3;
    private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";

    protected ShutdownMessageParser(final byte[] bytes, final int offset, final int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    public byte getShutdownFlag()
    {
        return super.getByte(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION);
    }

    /**
     * Always true without asking the base class, because arrangeMessageFields throws unless this
     * mandatory field ends up at position 0.
     */
    public boolean isShutdownFlagAvailable()
    {
        return true;
    }

    public byte[] getShutdownFlagRaw()
    {
        return super.getRaw(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION);
    }

    /**
     * The three extract overloads deliver the same raw field into a caller's array, a caller's
     * array at an offset, or a ByteArrayRegion, rather than returning an array as
     * getShutdownFlagRaw does.
     */
    public void extractShutdownFlagRaw(final byte[] bytes)
    {
        super.extractRaw(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION, bytes);
    }

    public void extractShutdownFlagRaw(final byte[] bytes, final int offset)
    {
        super.extractRaw(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION, bytes, offset);
    }

    public void extractShutdownFlagRaw(final ByteArrayRegion result)
    {
        super.extractRaw(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION, result);
    }

    public int getShutdownFlagRawLength()
    {
        return super.getRawLength(SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION);
    }

    public byte getShutdownType()
    {
        return super.getByte(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION);
    }

    /**
     * Always true for the same reason as the flag: arrangeMessageFields requires the type at
     * position 1.
     */
    public boolean isShutdownTypeAvailable()
    {
        return true;
    }

    public byte[] getShutdownTypeRaw()
    {
        return super.getRaw(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION);
    }

    public void extractShutdownTypeRaw(final byte[] bytes)
    {
        super.extractRaw(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION, bytes);
    }

    public void extractShutdownTypeRaw(final byte[] bytes, final int offset)
    {
        super.extractRaw(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION, bytes, offset);
    }

    public void extractShutdownTypeRaw(final ByteArrayRegion result)
    {
        super.extractRaw(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION, result);
    }

    public int getShutdownTypeRawLength()
    {
        return super.getRawLength(SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION);
    }

    public byte getShutdownReason()
    {
        return super.getByte(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION);
    }

    /**
     * Reason and request id are optional, so availability is looked up in the base class rather
     * than assumed.
     */
    public boolean isShutdownReasonAvailable()
    {
        return super.isAvailable(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION);
    }

    public byte[] getShutdownReasonRaw()
    {
        return super.getRaw(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION);
    }

    public void extractShutdownReasonRaw(final byte[] bytes)
    {
        super.extractRaw(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION, bytes);
    }

    public void extractShutdownReasonRaw(final byte[] bytes, final int offset)
    {
        super.extractRaw(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION, bytes, offset);
    }

    public void extractShutdownReasonRaw(final ByteArrayRegion result)
    {
        super.extractRaw(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION, result);
    }

    public int getShutdownReasonRawLength()
    {
        return super.getRawLength(SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION);
    }

    /**
     * The field is read as an int and widened to the long return type.
     */
    public long getRequestId()
    {
        return super.getInt(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    public boolean isRequestIdAvailable()
    {
        return super.isAvailable(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    public byte[] getRequestIdRaw()
    {
        return super.getRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    public void extractRequestIdRaw(final byte[] bytes)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes);
    }

    public void extractRequestIdRaw(final byte[] bytes, final int offset)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes, offset);
    }

    public void extractRequestIdRaw(final ByteArrayRegion result)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, result);
    }

    public int getRequestIdRawLength()
    {
        return super.getRawLength(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    /**
     * Sorts arrived fields in place by swapping each known one into its position, then checks the
     * mandatory slots. Example with ids n,x,B,C: i=0 finds n, swaps it with B at 2, giving
     * B,x,n,C, and i=0 is revisited; B is already at 0; i=1 finds x, swaps it with C at 3, giving
     * B,C,n,x; the remaining entries are all in place. Offsets and lengths move with their ids.
     */
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths, final int numberOfFieldsArrived)
    {
        for( int i = 0; i < numberOfFieldsArrived; i++ )
        {
            int fieldPosition;
            final int id = fieldIds[i];

            switch( id )
            {
              case SHUTDOWN_FLAG_FIELD_ID:
                fieldPosition = SHUTDOWN_FLAG_FIELD_POSITION;
                break;
              case SHUTDOWN_TYPE_FIELD_ID:
                fieldPosition = SHUTDOWN_TYPE_FIELD_POSITION;
                break;
              case SHUTDOWN_REASON_FIELD_ID:
                fieldPosition = SHUTDOWN_REASON_FIELD_POSITION;
                break;
              case REQUEST_ID_FIELD_ID:
                fieldPosition = REQUEST_ID_FIELD_POSITION;
                break;
              // Ids this message does not define stay where they are and are skipped.
              default:
                continue;
            }

            // After a swap, index i holds what used to sit at fieldPosition, and the i-- below
            // makes the loop examine it next. The equality test stops a duplicate id from being
            // swapped back and forth endlessly: if its slot already holds the same id, the extra
            // copy stays put.
            if ( i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i] )
            {
               // Swap current field with the field residing on its position
               final int tempFieldId = fieldIds[fieldPosition];
               final int tempFieldOffset = fieldOffsets[fieldPosition];
               final int tempFieldLength = fieldLengths[fieldPosition];

               fieldIds[fieldPosition] = fieldIds[i];
               fieldOffsets[fieldPosition] = fieldOffsets[i];
               fieldLengths[fieldPosition] = fieldLengths[i];

               fieldIds[i] = tempFieldId;
               fieldOffsets[i] = tempFieldOffset;
               fieldLengths[i] = tempFieldLength;

               // i is not incremented but decremented for the next iteration
               i--;
            }
        }

        // Checked only after all swaps, since a mandatory field may arrive at any index; if it
        // never arrived, a different id occupies its slot and the message is rejected.
        if( fieldIds[0] != SHUTDOWN_FLAG_FIELD_ID ) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + SHUTDOWN_FLAG_FIELD_NAME);
        if( fieldIds[1] != SHUTDOWN_TYPE_FIELD_ID ) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + SHUTDOWN_TYPE_FIELD_NAME);

        // Equals REQUEST_ID_FIELD_POSITION, the highest position this message defines; the
        // field-less SignOff parser returns -1 in the same place.
        return 3;
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();

        text.append('<').append(MESSAGE_NAME);
        headerToXml(text);
        text.append('>');
        // Fields are written in position order, each located by the base class from its id and
        // position.
        super.appendByte(text, SHUTDOWN_FLAG_FIELD_NAME, SHUTDOWN_FLAG_FIELD_ID, SHUTDOWN_FLAG_FIELD_POSITION);
        super.appendByte(text, SHUTDOWN_TYPE_FIELD_NAME, SHUTDOWN_TYPE_FIELD_ID, SHUTDOWN_TYPE_FIELD_POSITION);
        super.appendByte(text, SHUTDOWN_REASON_FIELD_NAME, SHUTDOWN_REASON_FIELD_ID, SHUTDOWN_REASON_FIELD_POSITION);
        super.appendInt(text, REQUEST_ID_FIELD_NAME, REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
        text.append('<').append('/').append(MESSAGE_NAME).append('>');

        return text.toString();
    }
}
