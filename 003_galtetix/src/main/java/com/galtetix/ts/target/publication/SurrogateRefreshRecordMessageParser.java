/*
 * Adapts one record of a group refresh message so it can be handled like a single refresh row
 * message. It holds the group message, the record's relative record number and the record's raw
 * after-image bytes. Member, program, user, timestamp, table identifier, request values and XML
 * are delegated to the group message, while the record number, the raw after image and the column
 * flags come from this object's own fields. Column flags are generated rather than read, sized by
 * the column count taken from the after image. The memory estimate is computed on the first call
 * and cached.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithAfterImageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithColumnFlagsParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLobDataLengthParser;
import com.galtetix.ts.enginemsg.generated.MessageWithMemberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithProgramParser;
import com.galtetix.ts.enginemsg.generated.MessageWithRelativeRecordNumberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTableIdentifierParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithUserParser;
import com.galtetix.ts.enginemsg.generated.RefreshRowOperationMessageParser;
import com.galtetix.ts.enginemsg.generated.RowDataOperationMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The many message-part interfaces let code that reads per-row parsers treat one refresh record
 * like a row message; the header data stays in the group message and is reached through it rather
 * than stored here.
 */
public class SurrogateRefreshRecordMessageParser implements MessageWithAfterImageParser, MessageWithTimestampParser, MessageWithTableIdentifierParser, MessageWithColumnFlagsParser
        , MessageWithLobDataLengthParser, MessageWithMemberParser, MessageWithProgramParser, MessageWithRelativeRecordNumberParser, MessageWithUserParser, RowDataOperationMessageParser, RefreshRowOperationMessageParser {

    /**
     * Reported for every instance, whatever id the wrapped group message carries.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REFRESH_RECORD_ID;

    /**
     * Source of member, program, user, timestamp, table identifier, request id, request tag and
     * XML values for this record.
     */
    private final GroupRefreshRecordMessageParser groupRefreshMessage;
    /**
     * Stored as an int and widened to long by getRelativeRecordNumber.
     */
    private final int rrn;
    /**
     * Encoded after image; getAfterImageArraySize and extractAfterImageArrayElementSize both read
     * it through EngineMessageUtils starting at offset 0.
     */
    private final byte[] afterImageRaw;

    protected final static MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    private final static int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    /**
     * Fixed field cost: two ints (rrn and memoryEstimate) plus two object references
     * (groupRefreshMessage and afterImageRaw).
     */
    private final static int actualDataFixedEstimate = 2  * MemoryEstimater.Primitive.INT + 2 * memoryEstimater.getObjectReferenceSize();
    /**
     * Base size of every instance, used as the starting value in getMemoryEstimate before the
     * referenced objects are added.
     */
    private final static int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    /**
     * A value of -1 means the estimate has not been computed yet; getMemoryEstimate replaces it on
     * its first call.
     */
    private int memoryEstimate = -1;

    /**
     * Construct a message from the given parameters.
     *
     * @param groupRefreshMessage the parsed group refresh message
     * @param rrn relative record number of the refresh record
     * @param afterImageRaw the raw columns of the refresh record
     */
    public SurrogateRefreshRecordMessageParser(GroupRefreshRecordMessageParser groupRefreshMessage, int rrn, byte[] afterImageRaw) {
        // The references are stored as given, so later changes to the caller's afterImageRaw array
        // are seen by this parser.
        this.groupRefreshMessage = groupRefreshMessage;
        this.rrn = rrn;
        this.afterImageRaw = afterImageRaw;
    }

    @Override
    public EngineMessageId getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    public void extractAfterImage(byte[][] afterImage) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractAfterImageArrayElementSize(int[] result) {
        // Fills result with the per-column element sizes decoded from the after image starting at
        // offset 0, the same header that gives the column count.
        EngineMessageUtils.extractIntArray(afterImageRaw, 0, result);
    }

    @Override
    public void extractAfterImageRaw(byte[] bytes) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractAfterImageRaw(byte[] bytes, int offset) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractAfterImageRaw(ByteArrayRegion result) {
        throw new AssertionError("not implemented");
    }

    /**
     * Fills only the first getAfterImageArraySize() entries with flag value 4; entries beyond that
     * keep whatever the caller's array already held, and an array shorter than the column count
     * makes Arrays.fill throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public void extractColumnFlags(byte[] columnFlags) {
        // Every column of the after image gets the same flag value
        Arrays.fill(columnFlags, 0, getAfterImageArraySize(), (byte) 4);
    }

    public void extractColumnFlagsArrayElementSize(int[] result) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractColumnFlagsRaw(byte[] bytes) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractColumnFlagsRaw(byte[] bytes, int offset) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractColumnFlagsRaw(ByteArrayRegion result) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractLobDataLength(int[] lobDataLength) {
        throw new AssertionError("not implemented");
    }

    public void extractLobDataLengthArrayElementSize(int[] result) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractLobDataLengthRaw(byte[] bytes) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractLobDataLengthRaw(byte[] bytes, int offset) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractLobDataLengthRaw(ByteArrayRegion result) {
        throw new AssertionError("not implemented");
    }

    /**
     * Member, program, timestamp and user raw extraction pass straight to the group message, so
     * each record reports its group's values.
     */
    @Override
    public void extractMemberRaw(byte[] bytes) {
        groupRefreshMessage.extractMemberRaw(bytes);
    }

    @Override
    public void extractMemberRaw(byte[] bytes, int offset) {
        groupRefreshMessage.extractMemberRaw(bytes, offset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion result) {
        groupRefreshMessage.extractMemberRaw(result);
    }

    @Override
    public void extractProgramRaw(byte[] bytes) {
        groupRefreshMessage.extractProgramRaw(bytes);
    }

    @Override
    public void extractProgramRaw(byte[] bytes, int offset) {
        groupRefreshMessage.extractProgramRaw(bytes, offset);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion result) {
        groupRefreshMessage.extractProgramRaw(result);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] bytes) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] bytes, int offset) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractRelativeRecordNumberRaw(ByteArrayRegion result) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractTableIdentifierRaw(byte[] bytes, int offset) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        throw new AssertionError("not implemented");
    }

    @Override
    public void extractTimestampRaw(byte[] bytes) {
        groupRefreshMessage.extractTimestampRaw(bytes);
    }

    @Override
    public void extractTimestampRaw(byte[] bytes, int offset) {
        groupRefreshMessage.extractTimestampRaw(bytes, offset);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion result) {
        groupRefreshMessage.extractTimestampRaw(result);
    }

    @Override
    public void extractUserRaw(byte[] bytes) {
        groupRefreshMessage.extractUserRaw(bytes);
    }

    @Override
    public void extractUserRaw(byte[] bytes, int offset) {
        groupRefreshMessage.extractUserRaw(bytes, offset);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion result) {
        groupRefreshMessage.extractUserRaw(result);
    }

    @Override
    public byte[][] getAfterImage() {
        throw new AssertionError("not implemented");
    }

    /**
     * The column count is decoded from offset 0 of the after image; extractColumnFlags uses it as
     * the fill bound, so both stay consistent with the same header.
     */
    @Override
    public int getAfterImageArraySize() {
        return EngineMessageUtils.getNumberOfElements(afterImageRaw, 0);
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this parser's after
     * image and any later size reads.
     */
    @Override
    public byte[] getAfterImageRaw() {
        return afterImageRaw;
    }

    @Override
    public int getAfterImageRawLength() {
        throw new AssertionError("not implemented");
    }

    @Override
    public byte[] getColumnFlags() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getColumnFlagsArraySize() {
        throw new AssertionError("not implemented");
    }

    @Override
    public byte[] getColumnFlagsRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getColumnFlagsRawLength() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int[] getLobDataLength() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getLobDataLengthArraySize() {
        throw new AssertionError("not implemented");
    }

    @Override
    public byte[] getLobDataLengthRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getLobDataLengthRawLength() {
        throw new AssertionError("not implemented");
    }

    /**
     * String forms of member, program and user are decoded by the group message using the encoding
     * scheme passed in.
     */
    @Override
    public String getMember(EncodingScheme format) {
        return groupRefreshMessage.getMember(format);
    }

    @Override
    public byte[] getMemberRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getMemberRawLength() {
        throw new AssertionError("not implemented");
    }

    @Override
    public String getProgram(EncodingScheme format) {
        return groupRefreshMessage.getProgram(format);
    }

    @Override
    public byte[] getProgramRaw() {
        return groupRefreshMessage.getProgramRaw();
    }

    @Override
    public int getProgramRawLength() {
        return groupRefreshMessage.getProgramRawLength();
    }

    /**
     * Comes from the constructor argument, not from the group message, so each record of one group
     * can report its own number.
     */
    @Override
    public long getRelativeRecordNumber() {
        return rrn;
    }

    @Override
    public byte[] getRelativeRecordNumberRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getRelativeRecordNumberRawLength() {
        throw new AssertionError("not implemented");
    }

    /**
     * The table identifier is the group's, shared by every record built from that group message.
     */
    @Override
    public long getTableIdentifier() {
        return groupRefreshMessage.getTableIdentifier();
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getTableIdentifierRawLength() {
        throw new AssertionError("not implemented");
    }

    public String getTimestamp(EncodingScheme format) {
        throw new AssertionError("not implemented");
    }

    @Override
    public byte[] getTimestampRaw() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getTimestampRawLength() {
        throw new AssertionError("not implemented");
    }

    @Override
    public String getUser(EncodingScheme format) {
        return groupRefreshMessage.getUser(format);
    }

    @Override
    public byte[] getUserRaw() {
        return groupRefreshMessage.getUserRaw();
    }

    @Override
    public int getUserRawLength() {
        return groupRefreshMessage.getUserRawLength();
    }

    @Override
    public boolean isAfterImageAvailable() {
        throw new AssertionError("not implemented");
    }

    /**
     * Always true because extractColumnFlags generates the flags instead of reading them from a
     * message.
     */
    @Override
    public boolean isColumnFlagsAvailable() {
        return true;
    }

    @Override
    public boolean isLobDataLengthAvailable() {
        throw new AssertionError("not implemented");
    }

    @Override
    public boolean isMemberAvailable() {
        return groupRefreshMessage.isMemberAvailable();
    }

    @Override
    public boolean isProgramAvailable() {
        return groupRefreshMessage.isProgramAvailable();
    }

    /**
     * Always true because the record number is a primitive supplied at construction.
     */
    @Override
    public boolean isRelativeRecordNumberAvailable() {
        return true;
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        return groupRefreshMessage.isTableIdentifierAvailable();
    }

    @Override
    public boolean isTimestampAvailable() {
        return groupRefreshMessage.isTimestampAvailable();
    }

    @Override
    public boolean isUserAvailable() {
        return groupRefreshMessage.isUserAvailable();
    }

    @Override
    public Integer getOptionalRequestId() {
        // Forwards the request id of the underlying group refresh message
        return groupRefreshMessage.getOptionalRequestId();
    }

    /**
     * Request tag and XML are the group message's, so responses and traces refer to the group
     * rather than to this record.
     */
    @Override
    public int getRequestTag() {
        return groupRefreshMessage.getRequestTag();
    }

    @Override
    public void setResponseQTag(Integer origTag) {
        throw new AssertionError("not implemented");
    }

    @Override
    public String toXml() {
        return groupRefreshMessage.toXml();
    }

    /**
     * Conversion to a Timestamp with the caller's calendar is done by the group message.
     */
    @Override
    public Timestamp getTimestamp(Calendar cal) {
        return groupRefreshMessage.getTimestamp(cal);
    }

    @Override
    public Integer getResponseQTag() {
        throw new AssertionError("not implemented");
    }

    @Override
    public int getAfterImageArrayElementSize(int arrayElement) {
        throw new AssertionError("not implemented");
    }

    /** {@inheritDoc} */
    @Override
    public long getMemoryEstimate() {
        // Lazy computation: the first call sums the parts and stores the rounded total, and later
        // calls return the stored value without touching the group message again.
        if (memoryEstimate == -1) {
            int computedSize = fixedOverhead;

            // The null checks let an instance built without a group message or after image still
            // report its fixed overhead instead of failing.
            if (groupRefreshMessage != null) {
                computedSize += groupRefreshMessage.getMemoryEstimate();
            }
            if (afterImageRaw != null) {
                // Example: with fixedOverhead 40, a group estimate of 200 and a byte-array
                // estimate of 116, computedSize reaches 356 before rounding.
                computedSize += memoryEstimater.getByteArrayMemoryEstimate(afterImageRaw.length);
            }
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
}
