/*
 * Reads a LOCAL_GET_DATASTAGE_BOOKMARK message. arrangeMessageFields reorders the parallel arrays
 * of arrived field ids, offsets and lengths in place, so journal id sits in slot 0, bookmark in
 * slot 1 and request id in slot 2. It throws if any of the three is missing. Each getter then
 * passes both the field id and its fixed slot to the base accessors. Because of that check, every
 * availability method simply returns true.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class LocalGetDatastageBookmarkMessageParser
    extends EngineMessageParserBase
    implements MessageWithJournalIdParser
             , MessageWithBookmarkParser
             , MessageWithRequestIdParser
{
    /**
     * This is the same message id the matching builder writes, so the builder and the parser agree
     * on which message this is.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.LOCAL_GET_DATASTAGE_BOOKMARK_ID;

    private static final String MESSAGE_NAME = "LOCAL_GET_DATASTAGE_BOOKMARK";

    private static final int JOURNAL_ID_FIELD_ID = 39;

    /**
     * These positions are the fixed slots that arrangeMessageFields moves each field into, and
     * that every getter and toXml use to address it.
     */
    private static final int JOURNAL_ID_FIELD_POSITION = 0;

    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    private static final int BOOKMARK_FIELD_ID = 7;

    private static final int BOOKMARK_FIELD_POSITION = 1;

    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    private static final int REQUEST_ID_FIELD_ID = 120;

    private static final int REQUEST_ID_FIELD_POSITION = 2;

    private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";

    /**
     * The constructor is protected, so instances come from code in this package or from subclasses
     * rather than from arbitrary callers.
     */
    protected LocalGetDatastageBookmarkMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    public String getJournalId(EncodingScheme encodingScheme)
    {
        // The journal id bytes at slot 0 are decoded with the caller's scheme, which should match
        // the scheme the builder used.
        return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isJournalIdAvailable()
    {
        // This is always true because arrangeMessageFields throws when the journal id has not
        // arrived.
        return true;
    }

    @Override
    public byte[] getJournalIdRaw()
    {
        return super.getRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    @Override
    public void extractJournalIdRaw(byte[] bytes)
    {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes);
    }

    @Override
    public void extractJournalIdRaw(byte[] bytes, int offset)
    {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractJournalIdRaw(ByteArrayRegion result)
    {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, result);
    }

    @Override
    public int getJournalIdRawLength()
    {
        return super.getRawLength(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    @Override
    public byte[] getBookmark()
    {
        // getBinary returns the bookmark as a byte array. The Raw getters below use getRaw on the
        // same id and slot.
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public boolean isBookmarkAvailable()
    {
        return true;
    }

    @Override
    public byte[] getBookmarkRaw()
    {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public void extractBookmarkRaw(byte[] bytes)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes);
    }

    @Override
    public void extractBookmarkRaw(byte[] bytes, int offset)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractBookmarkRaw(ByteArrayRegion result)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public int getBookmarkRawLength()
    {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public long getRequestId()
    {
        // The request id comes back as a long through the base getInt, mirroring the builder's
        // putInt.
        return super.getInt(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    @Override
    public boolean isRequestIdAvailable()
    {
        return true;
    }

    @Override
    public byte[] getRequestIdRaw()
    {
        return super.getRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    @Override
    public void extractRequestIdRaw(byte[] bytes)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes);
    }

    @Override
    public void extractRequestIdRaw(byte[] bytes, int offset)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractRequestIdRaw(ByteArrayRegion result)
    {
        super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, result);
    }

    @Override
    public int getRequestIdRawLength()
    {
        return super.getRawLength(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
        // This reorders the fields by swapping. Example: ids arrive as [120, 39, 7]. At i=0, 120
        // belongs in slot 2, so it swaps to give [7, 39, 120], and i is retried. Then 7 belongs in
        // slot 1, giving [39, 7, 120], and i is retried again. Now 39 is already in slot 0, so the
        // loop moves on.
        for (int i = 0; i < numberOfFieldsArrived; ++i)
        {
            int fieldPosition;
            switch (fieldIds[i])
            {
                case JOURNAL_ID_FIELD_ID:
                    fieldPosition = JOURNAL_ID_FIELD_POSITION;
                    break;

                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;

                case REQUEST_ID_FIELD_ID:
                    fieldPosition = REQUEST_ID_FIELD_POSITION;
                    break;

                default:
                    // Unknown ids are left in place. They can still be moved to a later index when
                    // a known field is swapped into their slot.
                    continue;
            }
            // The second test stops endless swapping on a duplicate. With [39, 39], at i=1 slot 0
            // already holds 39, so the later copy stays where it is.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
            {
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                // Stepping back makes the next iteration re-examine the entry that was just
                // swapped into index i, which may belong elsewhere.
                --i;
            }
        }

        // After sorting, each fixed slot must hold its own id. Otherwise an AssertionError names
        // the message and the missing field.
        if (fieldIds[JOURNAL_ID_FIELD_POSITION] != JOURNAL_ID_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + JOURNAL_ID_FIELD_NAME);
        }

        if (fieldIds[BOOKMARK_FIELD_POSITION] != BOOKMARK_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BOOKMARK_FIELD_NAME);
        }

        if (fieldIds[REQUEST_ID_FIELD_POSITION] != REQUEST_ID_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + REQUEST_ID_FIELD_NAME);
        }

        // The result is the highest fixed slot used, which is 2. The field-less
        // LocalGetPositionMessageParser returns -1 here.
        return REQUEST_ID_FIELD_POSITION;
    }

    @Override
    public String toXml()
    {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Fields render in fixed slot order: journal id as a string, bookmark as binary and
        // request id as an integer.
        super.appendString(text, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendInt(text, REQUEST_ID_FIELD_NAME, REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
