/*
 * Reads a MySQL previous-GTIDs event laid over a shared buffer: an 8-byte GTID count just after
 * the 19-byte header, then encoded GTID data running up to the 4-byte checksum at the end of the
 * event. The getters reposition the buffer on each call. The GTID-data accessor reuses one
 * ByteArrayRegion, so a region it returned is overwritten by the next call.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

public class PreviousGtidsLogEventDataRegion extends MysqlEventRegion
        implements MysqlConstants, MysqlEventRegionVisitable {

    /**
     * The count is read with getLong in the buffer's current byte order.
     */
    private static final Item NGTIDS = new Item(
            19, 8);
    /**
     * The length -1 marks a variable-size item; its real size is derived from the event length in
     * getPrevioudGtidRegion.
     */
    private static final Item PREVIOUS_GTID = new Item(27, -1);

    private final ByteArrayRegion previousGtid = new ByteArrayRegion();

    /**
     * @return the numberOfGtid
     */
    @Override
    public long getNumberOfGtid() {
        buffer.position(offset + PreviousGtidsLogEventDataRegion.NGTIDS.getOffset());
        return buffer.getLong();
    }

    /**
     * @return the previoudGtid region
     */
    @Override
    public ByteArrayRegion getPrevioudGtidRegion() {
        buffer.position(
                this.offset
                        + PreviousGtidsLogEventDataRegion.PREVIOUS_GTID.getOffset());
        // the trailing 4 bytes are the checksum
        int lengthOfPreGtid = this.length
                - PreviousGtidsLogEventDataRegion.PREVIOUS_GTID.getOffset()
                - 4;
        // Example: an event of length 100 gives 100 - 27 - 4 = 69 bytes, starting at offset + 27.
        // The indices go straight into buffer.array(), so the buffer must be array-backed or
        // array() throws.
        previousGtid.setRegion(buffer.array(),
                this.offset
                        + PreviousGtidsLogEventDataRegion.PREVIOUS_GTID.getOffset(),
                lengthOfPreGtid);
        // This is the same instance on every call, so callers must finish with it before calling
        // again.
        return previousGtid;
    }

    /**
     * Returns the string representation of this object.
     *
     * @return the string representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The text is built through the getters, so producing it moves the buffer position.
        builder.append("PreviousGtidsLogEventDataRegion [getPrevioudGtidRegion()=")
                .append(this.getPrevioudGtidRegion()).append(", getNumberOfGtid()=")
                .append(this.getNumberOfGtid()).append(", getPrevioudGtidRegion()=")
                .append(this.getPrevioudGtidRegion())
                .append(", getMysqlEventHeaderRegion()=")
                .append(this.getMysqlEventHeaderRegion()).append(", getCheckSum()=")
                .append(this.getCheckSum()).append("]");
        return builder.toString();

    }

    @Override
    public void accept(MysqlEventRegionVisitor v) {
        // Double dispatch: the visitor's overload for this event type handles the event.
        v.visit(this);
    }
}
