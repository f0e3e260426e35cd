/*
 * Wraps one engine message, given as a byte range, in an EngineMessageParserBuffer and exposes
 * typed, protected reads of its fields to subclasses, each keyed by a field id and an array
 * element. Every read, including the request tag and the response QTag, is delegated to that
 * buffer, which the constructor creates and resets with this parser. The append helpers use those
 * reads to render fields as XML child elements, skipping any field the buffer reports as
 * unavailable, and headerToXml supplies the id and request tag attributes. A memory estimate is
 * computed on first request and cached.
 */
package com.galtetix.ts.enginemsg;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public abstract class EngineMessageParserBase implements EngineMessageParser {
    /**
     * Must stay declared before the three constants below, because their initializers read it
     * during class initialization.
     */
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    private static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Four bytes plus two object references. With 8-byte references this is 4 + 16 = 20.
     */
    private static final int actualDataFixedEstimate = 4 + (memoryEstimater.getObjectReferenceSize() * 2);
    /**
     * The fixed part of every instance's estimate, to which getMemoryEstimate adds the buffer's
     * own estimate.
     */
    private static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;

    private final EngineMessageParserBuffer buffer;
    private final EngineMessageId messageId;
    /**
     * -1 means not yet computed. Once getMemoryEstimate stores a value, it is returned from then
     * on without recalculation.
     */
    private int memoryEstimate = -1;

    protected EngineMessageParserBase(
            final EngineMessageId messageId,
            final byte[] data,
            final int startPosition,
            final int length) {
        this.messageId = messageId;
        buffer = new EngineMessageParserBuffer();
        // The buffer is handed this parser as well as the byte range, so the buffer must be reset
        // here before any field accessor or header method runs.
        buffer.reset(this,data,startPosition,length);
    }

    public EngineMessageParserBuffer getBuffer() {
        return buffer;
    }

    /**
     * Arrange message fields.
     *
     * @param fieldsIds          the field identifiers
     * @param fieldsStarts       the field starts
     * @param fieldsLengths      the field lengths
     * @param amountOfFieldsSet  the amount of fields set
     * @return the amount of fields set
     */
    protected abstract int arrangeMessageFields(
            final int[] fieldsIds,
            final int[] fieldsStarts,
            final int[] fieldsLengths,
            final int amountOfFieldsSet);

    /**
     * Get request tag.
     *
     * @return the associated request tag
     */
    @Override
    public int getRequestTag() {
        // The request tag, optional request id and response QTag all live in the buffer rather
        // than in fields of this class.
        return buffer.getRequestTag();
    }

    /**
     * Get the optional request identifier.
     *
     * @return the request identifier, or null in case it does not exist
     */
    @Override
    public Integer getOptionalRequestId() {
        return buffer.getOptionalRequestId();
    }

    @Override
    public EngineMessageId getMessageId() {
        return messageId;
    }

    protected final boolean isAvailable(final int messageField, final int arrayElement) {
        return buffer.isAvailable(messageField, arrayElement);
    }

    @Override
    public void setResponseQTag(final Integer responseQTag) {
        // The value is stored in the buffer, so getResponseQTag reads back whatever was last set
        // there.
        buffer.setResponseQTag(responseQTag);
    }

    @Override
    public Integer getResponseQTag() {
        return buffer.getResponseQTag();
    }

    protected final String getString(final int messageField, final int arrayElement, final EncodingScheme encodingScheme) {
        return buffer.getString(messageField, arrayElement, encodingScheme);
    }

    protected final long getInt(final int messageField, final int arrayElement) {
        return buffer.getInt(messageField, arrayElement);
    }

    protected final String[] getStringArray(final int messageField, final int arrayElement, final EncodingScheme encodingScheme) {
        return buffer.getStringArray(messageField, arrayElement, encodingScheme);
    }

    protected final void extractStringArray(final int messageField, final int arrayElement, final String[] returnValue, final EncodingScheme encodingScheme) {
        buffer.extractStringArray(messageField, arrayElement, returnValue, encodingScheme);
    }

    protected final byte[] getBinary(final int messageField, final int arrayElement) {
        return buffer.getBinary(messageField, arrayElement);
    }

    protected final byte getByte(final int messageField, final int arrayElement) {
        return buffer.getByte(messageField, arrayElement);
    }

    protected final byte[][] getBinaryArray(final int messageField, final int arrayElement) {
        return buffer.getBinaryArray(messageField, arrayElement);
    }

    protected final void extractBinaryArray(final int messageField, final int arrayElement, final byte[][] returnValue) {
        buffer.extractBinaryArray(messageField, arrayElement, returnValue);
    }

    protected final long getLong(final int messageField, final int arrayElement) {
        return buffer.getLong(messageField, arrayElement);
    }

    protected final byte[] getByteArray(final int messageField, final int arrayElement) {
        return buffer.getByteArray(messageField, arrayElement);
    }

    protected final void extractByteArray(final int messageField, final int arrayElement, final byte[] returnValue) {
        buffer.extractByteArray(messageField, arrayElement, returnValue);
    }

    protected final long[] getLongArray(final int messageField, final int arrayElement) {
        return buffer.getLongArray(messageField, arrayElement);
    }

    protected final void extractLongArray(final int messageField, final int arrayElement, final long[] returnValue) {
        buffer.extractLongArray(messageField, arrayElement, returnValue);
    }

    protected final int[] getIntArray(final int messageField, final int arrayElement) {
        return buffer.getIntArray(messageField, arrayElement);
    }

    protected final void extractIntArray(final int messageField, final int arrayElement, final int[] returnValue) {
        buffer.extractIntArray(messageField, arrayElement, returnValue);
    }

    protected final Timestamp getTimestamp(final int messageField, final int arrayElement, final Calendar calendar) {
        return buffer.getTimestamp(messageField, arrayElement, calendar);
    }

    protected final Timestamp[] getTimestampArray(final int messageField, final int arrayElement, final Calendar calendar) {
        return buffer.getTimestampArray(messageField, arrayElement, calendar);
    }

    protected final void extractTimestampArray(final int messageField, final int arrayElement, final Timestamp[] returnValue, final Calendar calendar) {
        buffer.extractTimestampArray(messageField, arrayElement, returnValue, calendar);
    }

    protected final int getArraySize(final int messageField, final int arrayElement) {
        return buffer.getArraySize(messageField, arrayElement);
    }

    protected final byte[] getRaw(final int messageField, final int arrayElement) {
        return buffer.getRaw(messageField, arrayElement);
    }

    protected final void extractRaw(final int messageField, final int arrayElement, final byte[] returnValue) {
        buffer.extractRaw(messageField, arrayElement, returnValue);
    }

    protected final void extractRaw(final int messageField, final int arrayElement, final byte[] returnValue, final int returnOffset) {
        buffer.extractRaw(messageField, arrayElement, returnValue, returnOffset);
    }

    protected final void extractRaw(final int messageField, final int arrayElement, final ByteArrayRegion result) {
        buffer.extractRaw(messageField, arrayElement, result);
    }

    protected final int getRawLength(final int messageField, final int arrayElement) {
        return buffer.getRawLength(messageField, arrayElement);
    }

    protected final int getArrayElementSize(final int messageField, final int arrayElement, final int arrayElementIndex) {
        return buffer.getArrayElementSize(messageField, arrayElement, arrayElementIndex);
    }

    protected final void extractArrayElementSize(final int messageField, final int arrayElement, final int[] result) {
        buffer.extractArrayElementSize(messageField, arrayElement, result);
    }

    /*
     * Helpers that render available fields as XML elements named by xmlMessageField.
     */

    protected final void appendInt(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        // When the field is unavailable nothing is appended, not even an empty element. getInt
        // returns a long, which is printed as a signed decimal.
        if (isAvailable(messageField, arrayElement)) {
            final String value = String.valueOf(getInt(messageField, arrayElement));
            appendFieldValue(text, xmlMessageField, value);
        }
    }

    protected final void appendString(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            // The field is read as raw bytes through getBinary rather than getString, so the
            // element holds hex digits and no encoding scheme is applied.
            final byte[] value = getBinary(messageField, arrayElement);
            appendFieldValue(text, xmlMessageField, value);
        }
    }

    protected final void appendStringArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            // Each array entry becomes its own element, repeating the same tag name, with its
            // bytes rendered in hex.
            final byte[][] value = getBinaryArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                appendFieldValue(text, xmlMessageField, value[i]);
            }
        }
    }

    protected final void appendBinary(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final byte[] value = getBinary(messageField, arrayElement);
            appendFieldValue(text, xmlMessageField, value);
        }
    }

    protected final void appendTimestamp(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            // The raw bytes are turned into readable digits and separators by decodeTimestamp
            // instead of being written as hex.
            final byte[] value = getBinary(messageField, arrayElement);
            appendFieldValue(text, xmlMessageField, decodeTimestamp(value));
        }
    }

    protected final void appendByte(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final String value = String.valueOf(getByte(messageField, arrayElement));
            appendFieldValue(text, xmlMessageField, value);
        }
    }

    protected final void appendBinaryArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final byte[][] value = getBinaryArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                appendFieldValue(text, xmlMessageField, value[i]);
            }
        }
    }

    protected final void appendByteArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final byte[] value = getByteArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                // 0xff is printed as -1. Every other byte is printed unsigned, so 0x80 gives 128
                // rather than -128.
                if (value[i] == (byte) 0xff) {
                    appendFieldValue(text, xmlMessageField, String.valueOf(-1));
                } else {
                    appendFieldValue(text, xmlMessageField, String.valueOf(value[i] & 0xff));
                }
            }
        }
    }

    protected final void appendLong(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final String value = String.valueOf(getLong(messageField, arrayElement));
            appendFieldValue(text, xmlMessageField, value);
        }
    }

    protected final void appendLongArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final long[] value = getLongArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                appendFieldValue(text, xmlMessageField, String.valueOf(value[i]));
            }
        }
    }

    protected final void appendIntArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            final int[] value = getIntArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                // -1 is kept as -1. Other negative values are widened to unsigned, so -2 prints as
                // 4294967294.
                if (value[i] == -1) {
                    appendFieldValue(text, xmlMessageField, String.valueOf(-1));
                } else {
                    appendFieldValue(text, xmlMessageField, String.valueOf(value[i] & 0xffffffffL));
                }
            }
        }
    }

    protected final void appendTimestampArray(final StringBuilder text, final String xmlMessageField, final int messageField, final int arrayElement) {
        if (isAvailable(messageField, arrayElement)) {
            // Unlike appendTimestamp, each entry here goes through the hex byte renderer, not
            // decodeTimestamp.
            final byte[][] value = getBinaryArray(messageField, arrayElement);
            for (int i = 0; i < value.length; i++) {
                appendFieldValue(text, xmlMessageField, value[i]);
            }
        }
    }

    /**
     * The value is appended exactly as given between the opening and closing tags, with no
     * character escaping.
     */
    private void appendFieldValue(final StringBuilder text, final String xmlMessageField, final String value) {
        text.append("<").append(xmlMessageField).append(">");
        text.append(value);
        text.append("</").append(xmlMessageField).append(">");
    }

    private void appendFieldValue(final StringBuilder text, final String xmlMessageField, final byte[] bytes) {
        text.append("<").append(xmlMessageField).append(">");
        // A null array is written as the literal text null inside the element.
        if (bytes == null) {
            text.append("null");
        } else {
            for (byte aByte : bytes) {
                // Since >> binds tighter than &, this is (aByte >> 4) & 0xf, and the mask drops
                // the sign extension. For 0xA5, which is -91, the shift gives ...FA and the mask
                // gives a, so the pair is written as a5 in lowercase.
                text.append(Integer.toHexString(aByte >> 4 & 0xf));
                text.append(Integer.toHexString(aByte & 0xf));
            }
        }
        text.append("</").append(xmlMessageField).append(">");
    }

    /**
     * Writes only attributes, each with a leading space, so the caller must already have written
     * the opening tag name and must close the tag afterwards. Example output: id='5'
     * requestTag='7'.
     */
    protected final void headerToXml(final StringBuilder text) {
        text.append(" id='");
        text.append(messageId.getId());
        text.append("'");
        text.append(" requestTag='");
        text.append(getRequestTag());
        text.append("'");
    }

    /**
     * Treats each byte as two decimal digits packed into its high and low nibbles. A separator is
     * written before the bytes at indexes 2 to 7, giving two dashes, a space and three colons.
     * Bytes 0x12 0x34 0x56 0x78 0x90 0x12 0x34 give 1234-56-78 90:12:34.
     */
    private String decodeTimestamp(final byte[] value) {
        // The initial capacity of 20 fits seven bytes: 14 digits plus 5 separators, which is 19
        // characters.
        final StringBuilder sb = new StringBuilder(20);

        for (int i=0;i<value.length;i++) {
            switch (i) {
                // Separators are decided by index alone, so an array shorter than 3 bytes produces
                // bare digits, and any bytes past index 7 are appended with no separator.
                case 2: sb.append("-");break;
                case 3: sb.append("-");break;
                case 4: sb.append(" ");break;
                case 5: sb.append(":");break;
                case 6: sb.append(":");break;
                case 7: sb.append(":");break;
                default: break;
            }
            final byte b = value[i];

            // Adding 48, the code of '0', maps nibbles 0 to 9 onto digit characters. A nibble
            // above 9, such as 0xA, yields the character that follows '9', which is ':'.
            final char c = (char)(((b >> 4) & 0xf) + 48);
            sb.append(c);

            sb.append((char)((b & 0xf) + 48));
        }

        return sb.toString();
    }

    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            // The estimate is the fixed per-instance overhead plus the buffer's estimate, and that
            // sum is then rounded by the shared estimater.
            int computedSize = fixedOverhead;

            if (buffer != null) {
                computedSize += buffer.getMemoryEstimate();
            }

            // The rounding rule belongs to MemoryEstimater. The rounded value is what gets cached,
            // so later calls return it without rounding again.
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }
}
