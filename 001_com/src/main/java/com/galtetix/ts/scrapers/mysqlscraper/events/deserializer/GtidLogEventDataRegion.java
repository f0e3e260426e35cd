package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

import java.util.Arrays;

/**
 * Reads the GTID event in place. Every getter re-positions the shared buffer first, so getters may
 * be called in any order, but each one moves the buffer's position.
 */
public class GtidLogEventDataRegion extends MysqlEventRegion implements
        MysqlConstants, MysqlEventRegionVisitable {
    /**
     * Offsets count from the start of the event, so the data starts at 19, right after the common
     * header. The fields are contiguous: 20+16=36, 36+8=44, 44+1=45, 45+8=53, 53+8=61, 61+7=68,
     * 68+1=69, 69+2=71.
     */
    private static final Item FLAGS = new Item(19, 1);

    private static final Item GTID = new Item(20,
            16);
    private static final Item GTID_TXID = new Item(
            36, 8);

    private static final Item GTID_TYPE = new Item(
            44, 1);
    private static final Item LAST_COMMITTED = new Item(
            45, 8);
    private static final Item SEQUENCE_NO = new Item(
            53, 8);
    private static final Item COMMIT_TIMESMATMP = new Item(
            61, 7);
    private static final Item UNKNOWNBYTE = new Item(
            68, 1);
    private static final Item TRANSACTION_LENGTH = new Item(
            69, 2);

    /**
     * Returns the flags of the event.
     *
     * @return the flags of the event.
     */
    private byte getFlags() {
        this.buffer.position(this.offset + GtidLogEventDataRegion.FLAGS.getOffset());
        return this.buffer.get();
    }

    /**
     * Returns the server UUID bytes of the GTID.
     *
     * @return the server UUID bytes of the GTID.
     */
    @Override
    public byte[] getGtidServerUuidBytes() {
        this.buffer.position(this.offset + GtidLogEventDataRegion.GTID.getOffset());
        // A fresh array is returned on each call, so callers may keep or change it without
        // touching the buffer.
        byte[] serverUuidBytes = new byte[16];
        this.buffer.get(serverUuidBytes, 0, 16);
        return serverUuidBytes;
    }

    /**
     * Returns the GTID transaction id of the event.
     *
     * @return the GTID transaction id of the event.
     */
    @Override
    public long getGtidTransactionId() {
        this.buffer.position(this.offset + GtidLogEventDataRegion.GTID_TXID.getOffset());
        // getLong follows the buffer's own byte order, unlike the commit timestamp below, which is
        // assembled byte by byte.
        return this.buffer.getLong();
    }

    /**
     * Returns the GTID TYPE of the event.
     *
     * @return the GTID TYPE of the event.
     */
    private int getGtidType() {
        this.buffer.position(this.offset + GtidLogEventDataRegion.GTID_TYPE.getOffset());
        return this.buffer.get();
    }

    /**
     * Returns the GTID's LAST_COMMITTED of the event.
     *
     * @return the GTID's LAST_COMMITTED of the event.
     */
    @Override
    public long getLastCommitted() {
        this.buffer.position(this.offset
                + GtidLogEventDataRegion.LAST_COMMITTED.getOffset());
        return this.buffer.getLong();
    }

    /**
     * Returns the GTID's Sequence Number of the event.
     *
     * @return the GTID's Sequence Number of the event.
     */
    @Override
    public long getGtidEventSequenceNumber() {
        this.buffer.position(this.offset + GtidLogEventDataRegion.SEQUENCE_NO
                .getOffset());
        return this.buffer.getLong();
    }

    /**
     * Returns the Commit Timestamp of the event.
     *
     * @return the Commit Timestamp of the event.
     */
    @Override
    public long getCommitTimeStampInMicroSecond() {
        // The 7 bytes are little-endian, lowest first: bytes 01 02 00 00 00 00 00 give 0x0201 =
        // 513. Seven bytes top out at 2^56-1, so the result is never negative.
        this.buffer.position(this.offset
                + GtidLogEventDataRegion.COMMIT_TIMESMATMP.getOffset());
        // Masking with 0xFF stops sign extension. Without it a byte such as 0x80 becomes -128, and
        // its set high bits would overwrite every higher byte in the OR.
        long b0 = (this.buffer.get() & 0xFF);
        long b1 = (this.buffer.get() & 0xFF);
        long b2 = (this.buffer.get() & 0xFF);
        long b3 = (this.buffer.get() & 0xFF);
        long b4 = (this.buffer.get() & 0xFF);
        long b5 = (this.buffer.get() & 0xFF);
        long b6 = (this.buffer.get() & 0xFF);
        /*
         * 7-byte little-endian value
         */
        return (b6 << 48L | b5 << 40L | b4 << 32L | b3 << 24L | b2 << 16L | b1 << 8L | b0 << 0L);
    }

    /**
     * Returns the GTID's UnknownByte of the event.
     *
     * @return the GTID's UnknownByte of the event.
     */
    private byte getUnknownBytes() {
        this.buffer.position(this.offset
                + GtidLogEventDataRegion.UNKNOWNBYTE.getOffset());
        return this.buffer.get();
    }

    /**
     * Returns the transaction length of the event.
     *
     * @return the transaction length of the event.
     */
    @Override
    public int getTransactionLength() {
        this.buffer.position(this.offset
                + GtidLogEventDataRegion.TRANSACTION_LENGTH.getOffset());
        NumberConverter numberConverter = new NumberConverter();

        return numberConverter.toUnsignedInt(this.buffer.getShort());
    }

    /**
     * Returns the string representation of this object.
     *
     * @return the string representation of this object.
     */
    @Override
    public String toString() {
        // Each getter moves the buffer's position, so building this string leaves the position
        // just past the transaction length, 71 bytes past the event offset.
        return "GtidLogEventDataRegion [getFlags()=" + this.getFlags()
                + ", getGtidServerUuidBytes()="
                + Arrays.toString(this.getGtidServerUuidBytes())
                + ", getGtidTransactionId()=" + this.getGtidTransactionId()
                + ", getGtidType()=" + this.getGtidType() + ", getLastCommitted()="
                + this.getLastCommitted() + ", getGtidEventSequenceNumber()="
                + this.getGtidEventSequenceNumber()
                + ", getCommitTimeStampInMicroSecond()="
                + this.getCommitTimeStampInMicroSecond() + ", getUnknownBytes()="
                + this.getUnknownBytes() + ", getTransactionLength()="
                + this.getTransactionLength() + "]";
    }

    /**
     * Double dispatch: the visitor overload for GtidLogEventDataRegion is chosen here.
     */
    @Override
    public void accept(MysqlEventRegionVisitor v) {
        v.visit(this);
    }
}
