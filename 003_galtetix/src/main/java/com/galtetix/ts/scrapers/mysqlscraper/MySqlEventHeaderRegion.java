/*
 * Reads the 19-byte event header at fixed offsets from the region start: a 4-byte seconds
 * timestamp, a 1-byte event type, a 4-byte server id, a 4-byte event length, a 4-byte next-event
 * position and 2-byte flags. Each getter sets the shared buffer's position before reading, so
 * getters may be called in any order. Multi-byte fields use the buffer's byte order, which the
 * file reader sets to little-endian. A null buffer is the null state.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Timestamp;

public class MySqlEventHeaderRegion extends EventRegion {
    private static final int TIMESTAMP_OFFSET = 0;

    private static final int EVENT_TYPE_OFFSET = 4;

    private static final int SERVER_ID_OFFSET = 5;

    private static final int EVENT_LENGTH_OFFSET = 9;

    private static final int NEXT_EVENT_POSITION_OFFSET = 13;

    private static final int FLAGS_OFFSET = 17;

    /**
     * Base time that the header's seconds count is added to.
     */
    private static ExtendedTimestamp TIME_REFERENCE_POINT = TSDateTimeUtils.createTimestamp(70, 0, 1, 0, 0, 0, 0L);

    public static int HEADER_SIZE = 19;

    /**
     * The header must lie inside the buffer, and the absolute next-event position minus the file
     * offset of buffer byte 0 must not pass capacity, so the whole event is buffered. Example:
     * bufferOffset 65536 and next position 70000 give 4464, which fits a 65536-byte buffer.
     */
    public boolean isFullyInBuffer(int bufferOffset) {
        if (offset + HEADER_SIZE > buffer.capacity()) return false;
        if (this.getNextEventPositionOffset() - bufferOffset > buffer.capacity()) return false;
        return true;
    }

    public void setNull() {
        this.buffer = null;
        this.offset = -1;
    }

    public boolean isNull() {
        return this.buffer == null;
    }

    public Timestamp getTimestamp() {
        buffer.position(this.offset + TIMESTAMP_OFFSET);
        return getTimestampAtCurrentPosition();
    }

    protected Timestamp getTimestampAtCurrentPosition() {
        int secondsSinceReferencePoint = buffer.getInt();
        // Multiplying by 1000L widens to long; an int product would overflow above about 2.1
        // million seconds.
        long entryTime = TIME_REFERENCE_POINT.getTime() + secondsSinceReferencePoint * 1000L;
        return new Timestamp(entryTime);
    }

    public byte getEventType() {
        buffer.position(this.offset + EVENT_TYPE_OFFSET);
        return buffer.get();
    }

    public int getServerId() {
        buffer.position(this.offset + SERVER_ID_OFFSET);
        return buffer.getInt();
    }

    public int getEventLength() {
        buffer.position(this.offset + EVENT_LENGTH_OFFSET);
        return buffer.getInt();
    }

    public int getNextEventPositionOffset() {
        buffer.position(this.offset + NEXT_EVENT_POSITION_OFFSET);
        return buffer.getInt();
    }

    public short getFlags() {
        buffer.position(this.offset + FLAGS_OFFSET);
        return buffer.getShort();
    }

    /**
     * The payload is the event length less the 19 header bytes.
     */
    public byte[] getDataBytes() {
        byte[] bsDataBytes = new byte[getEventLength() - HEADER_SIZE];
        buffer.position(offset + HEADER_SIZE);
        buffer.get(bsDataBytes);
        return bsDataBytes;
    }

    @Override
    public String toString() {
        // An unset region prints as an empty string rather than failing on the null buffer.
        if (null == buffer) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(" Timestamp {").append(this.getTimestamp()).append("}");
        builder.append(" EventType {").append(this.getEventType()).append("}");
        builder.append(" ServerId {").append(this.getServerId()).append("}");
        builder.append(" EventLength {").append(this.getEventLength()).append("}");
        builder.append(" NextEventPositionOffset {").append(this.getNextEventPositionOffset()).append("}");
        builder.append(" Flags {").append(this.getFlags()).append("}");
        return builder.toString();
    }
}
