/*
 * Builds the eight-byte restart, commit and current positions used for PostgreSQL bookmarks. Each
 * position holds two 32-bit halves stored big-endian: the logicalxLog value in bytes 0-3 and the
 * segment in bytes 4-7. Callers can supply the halves as numbers, as a hex string of the form
 * logicalxLog/segment, or as eight raw bytes read from a buffer. Every one of these routes ends in
 * arrangeTheBytes, so all positions share one layout. Fixed minimum, maximum and invalid positions
 * are created once during class initialization and returned by the getters, and one shared memory
 * estimate serves every position kind.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.LsnFormatException;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.nio.ByteBuffer;
import java.util.StringTokenizer;

/**
 * This class builds and estimates for PostgreSQL specific Bookmark
 * Position elements.
 */
public class PostgreSQLBookmarkBuilder extends BookmarkBuilder {

    /**
     * Every position kind below uses this one length, so restart, commit and current positions all
     * share the layout written by arrangeTheBytes.
     */
    private static final int POSTGRESQL_POSITION_LENGTH = 8;

    private static final int RESTART_POSITION_LENGTH = POSTGRESQL_POSITION_LENGTH;

    private static final int COMMIT_POSITION_LENGTH = POSTGRESQL_POSITION_LENGTH;

    private static final int CURRENT_POSITION_LENGTH = POSTGRESQL_POSITION_LENGTH;

    /**
     * Computed once from memoryEstimater as object overhead plus an 8-byte array plus one
     * reference, then rounded by getRoundedMemoryEstimate; all three memory-estimate getters
     * return this value.
     */
    private static final int POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater
            .getObjectOverhead()
                    + memoryEstimater.getByteArrayMemoryEstimate(POSTGRESQL_POSITION_LENGTH)
                    + memoryEstimater.getObjectReferenceSize());

    /**
     * Inputs to the maximum positions; passed through arrangeTheBytes they become the bytes 00 00
     * 01 00 FF FF FF FF.
     */
    private static final long maximumLogicalxLogPos   = 0x100L;
    private static final long maximumSegment          = 0xFFFFFFFFL;

    /**
     * These singletons are built in declaration order during class initialization; each factory
     * depends only on the constant lengths and limits declared above, so the order of the three
     * groups does not matter.
     */
    private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
    private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
    private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();

    private static final RestartPosition maxRestartPosition = createMaximumRestartPosition();
    private static final CommitPosition maxCommitPosition = createMaximumCommitPosition();
    private static final CurrentPosition maxCurrentPosition = createMaximumCurrentPosition();

    private static final RestartPosition minRestartPosition = createMinimumRestartPosition();
    private static final CommitPosition minCommitPosition = createMinimumCommitPosition();
    private static final CurrentPosition minCurrentPosition = createMinimumCurrentPosition();


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getRestartPositionValueLength()
     */
    @Override
    public int getRestartPositionValueLength() {

        return RESTART_POSITION_LENGTH;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getCommitPositionValueLength()
     */
    @Override
    public int getCommitPositionValueLength() {

        return COMMIT_POSITION_LENGTH;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getCurrentPositionValueLength()
     */
    @Override
    public int getCurrentPositionValueLength() {

        return CURRENT_POSITION_LENGTH;
    }

    /***********************************************************************/
    private static RestartPosition createMaximumRestartPosition(){

        return constructRestartPosition(maximumLogicalxLogPos, maximumSegment);
    }

    private static CommitPosition createMaximumCommitPosition(){

        return constructCommitPosition(maximumLogicalxLogPos, maximumSegment);
    }

    private static CurrentPosition createMaximumCurrentPosition(){

        return constructCurrentPosition(maximumLogicalxLogPos, maximumSegment);
    }
    /***********************************************************************/
    private static RestartPosition createMinimumRestartPosition(){

        // Unlike the maximum, the minimum passes only the length to the constructor and writes no
        // bytes through arrangeTheBytes.
        return new RestartPosition(POSTGRESQL_POSITION_LENGTH);
    }

    private static CommitPosition createMinimumCommitPosition(){

        return new CommitPosition(POSTGRESQL_POSITION_LENGTH);
    }

    private static CurrentPosition createMinimumCurrentPosition(){

        return new CurrentPosition(POSTGRESQL_POSITION_LENGTH);
    }
    /***********************************************************************/

    private static RestartPosition createInvalidRestartPosition(){

        // The invalid positions use the two-argument constructor with a leading 1 and the same
        // length as every other position.
        return new RestartPosition(1, POSTGRESQL_POSITION_LENGTH);
    }

    private static CommitPosition createInvalidCommitPosition(){

        return new CommitPosition(1, POSTGRESQL_POSITION_LENGTH);
    }

    private static CurrentPosition createInvalidCurrentPosition(){

        return new CurrentPosition(1, POSTGRESQL_POSITION_LENGTH);
    }

    /***********************************************************************/


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMaximumRestartPosition()
     */
    @Override
    public RestartPosition getMaximumRestartPosition() {

        // Returns the object built at class initialization, so every call yields the same
        // instance.
        return maxRestartPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMaximumCommitPosition()
     */
    @Override
    public CommitPosition getMaximumCommitPosition() {

        return maxCommitPosition;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMaximumCurrentPosition()
     */
    @Override
    public CurrentPosition getMaximumCurrentPosition() {

        return maxCurrentPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMinimumRestartPosition()
     */
    @Override
    public RestartPosition getMinimumRestartPosition() {

        return minRestartPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMinimumCommitPosition()
     */
    @Override
    public CommitPosition getMinimumCommitPosition() {

        return minCommitPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getMinimumCurrentPosition()
     */
    @Override
    public CurrentPosition getMinimumCurrentPosition() {

        return minCurrentPosition;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getInvalidRestartPosition()
     */
    @Override
    public RestartPosition getInvalidRestartPosition() {

        return invalidRestartPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getInvalidCommitPosition()
     */
    @Override
    public CommitPosition getInvalidCommitPosition() {

        return invalidCommitPosition;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getInvalidCurrentPosition()
     */
    @Override
    public CurrentPosition getInvalidCurrentPosition() {

        return invalidCurrentPosition;
    }


    /***********************************************************************/

    /**
     * @param logicalxLog
     * @param segment
     * @return a well formed RestartPosition object
     */
    public static RestartPosition constructRestartPosition(long logicalxLog, long segment){

        byte[] value = new byte[RESTART_POSITION_LENGTH];

        // arrangeTheBytes fills the fresh array in place and keeps only the low 32 bits of each
        // argument; for example, segment 0x1FFFFFFFF is stored as FF FF FF FF.
        arrangeTheBytes(value, logicalxLog, segment);

        return new RestartPosition(value);
    }

    /**
     * @param logicalxLog
     * @param segment
     * @return a well formed CommitPosition object
     */
    public static CommitPosition constructCommitPosition(long logicalxLog, long segment){

        byte[] value = new byte[COMMIT_POSITION_LENGTH];
        arrangeTheBytes(value, logicalxLog, segment);

        return new CommitPosition(value);
    }

    /**
     * @param logicalxLog
     * @param segment
     * @return a well formed CurrentPosition object
     */
    public static CurrentPosition constructCurrentPosition(long logicalxLog, long segment){

        byte[] value = new byte[CURRENT_POSITION_LENGTH];
        arrangeTheBytes(value, logicalxLog, segment);

        return new CurrentPosition(value);
    }

    /**
     * @param lsnByteBuffer - a byte buffer that will decode the next 8 bytes
     *                        as an LSN
     * @return a well formed CurrentPosition object
     */
    public static CurrentPosition constructCurrentPosition(ByteBuffer lsnByteBuffer){

        // Two arrays are used: lsnBytes holds the raw input, and value receives the rearranged
        // big-endian form.
        byte[] value = new byte[CURRENT_POSITION_LENGTH];

        byte[] lsnBytes = new byte[POSTGRESQL_POSITION_LENGTH];
        // The bulk get copies the next 8 bytes regardless of the buffer's byte-order setting and
        // advances its position by 8; with fewer than 8 remaining it throws
        // BufferUnderflowException.
        lsnByteBuffer.get(lsnBytes);

        long logicalxLogPos;
        long segment;

        // Bytes 0-3 are read little-endian, lowest byte first, so input 4D 3C 2B 1A gives
        // 0x1A2B3C4D.
        logicalxLogPos =  (lsnBytes[3] & 0xFFL) << 24 ;
        logicalxLogPos |= (lsnBytes[2] & 0xFFL) << 16;
        logicalxLogPos |= (lsnBytes[1] & 0xFFL) << 8;
        logicalxLogPos |= (lsnBytes[0] & 0xFF);

        // Bytes 4-7 are read the same way, so input 01 00 00 00 gives segment 1.
        segment = (lsnBytes[7] & 0xFFL) << 24 ;
        segment |= (lsnBytes[6] & 0xFFL) << 16;
        segment |= (lsnBytes[5] & 0xFFL) << 8;
        segment |= (lsnBytes[4] & 0xFF);

        // Storing big-endian reverses each half, so the example input 4D 3C 2B 1A 01 00 00 00
        // becomes 1A 2B 3C 4D 00 00 00 01.
        arrangeTheBytes(value, logicalxLogPos, segment);

        return new CurrentPosition(value);
    }

    /**
     * @param lsn a String formatted as logicalxLogPos '/' segment
     * @return a well formed CurrentPosition object
     */
    public static CurrentPosition constructCurrentPosition(String lsn){

        // StringTokenizer skips empty tokens, so "/A" yields a single token and the second
        // nextToken throws NoSuchElementException; any tokens after the second are ignored.
        StringTokenizer tokens = new StringTokenizer(lsn, "/", false);

        String logicalXLogPosStr = tokens.nextToken();
        // Both halves are hex without a 0x prefix: "16/B374D848" gives 0x16 and 0xB374D848, stored
        // as 00 00 00 16 B3 74 D8 48. Non-hex text throws NumberFormatException, which this
        // overload does not catch.
        long logicalXLogPos = Long.parseLong(logicalXLogPosStr, 16);

        String segmentStr = tokens.nextToken();
        long segment = Long.parseLong(segmentStr, 16);

        return constructCurrentPosition(logicalXLogPos, segment);
    }

    /**
     * @param bytes a byte array
     * @param logicalXLog - stored big-endian in the first 4 bytes of the above array
     * @param segment - stored big-endian in the last 4 bytes of the above array
     */
    private static void arrangeTheBytes(byte[] bytes, long logicalXLog, long segment){

        // Each shift and mask takes one byte, from most to least significant, so the higher-order
        // byte always lands at the lower index.
        bytes[0] = (byte) ((logicalXLog >>> 24) & 0xFFL);
        bytes[1] = (byte) ((logicalXLog >>> 16) & 0xFFL);
        bytes[2] = (byte) ((logicalXLog >>> 8) & 0xFFL);
        bytes[3] = (byte) (logicalXLog & 0xFF);

        bytes[4] = (byte) ((segment >>> 24) & 0xFFL);
        bytes[5] = (byte) ((segment >>> 16) & 0xFFL);
        bytes[6] = (byte) ((segment >>> 8) & 0xFFL);
        bytes[7] = (byte) (segment & 0xFF);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#parseLsn(java.lang.String)
     */
    @Override
    protected ByteArrayDecoderBE parseLsn(String lsn) throws LsnFormatException {

        // The array is wrapped before it is filled, and arrangeTheBytes then writes into this same
        // array below.
        byte[] value = new byte[POSTGRESQL_POSITION_LENGTH];
        ByteArrayDecoderBE position = ByteArrayDecoderBE.wrapBE(value);

        long xLogPos;
        long segment;
        // split drops trailing empty strings, so "A/" gives one part and fails the length check,
        // while "/A" gives two parts and then fails in parseLong on the empty string.
        String [] parts = lsn.split("/");

        if(parts.length != 2){

            throw new LsnFormatException(lsn);
        }

        // Any NumberFormatException, whether from an empty part or from a value too large for a
        // long, is turned into an LsnFormatException carrying the whole input, so callers see only
        // one exception type.
        try{
            xLogPos = Long.parseLong(parts[0], 16);
            segment = Long.parseLong(parts[1], 16);

        }catch(NumberFormatException e){

            throw new LsnFormatException(lsn);
        }

        arrangeTheBytes(value, xLogPos, segment);

        return position;
    }


    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getCommitPositionMemoryEstimate()
     */
    @Override
    public int getCommitPositionMemoryEstimate() {

        // All three position kinds have the same length, so one precomputed estimate serves
        // commit, current and restart positions.
        return POSITION_MEMORY_ESTIMATE;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getCurrentPositionMemoryEstimate()
     */
    @Override
    public int getCurrentPositionMemoryEstimate() {

        return POSITION_MEMORY_ESTIMATE;
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder#getRestartPositionMemoryEstimate()
     */
    @Override
    public int getRestartPositionMemoryEstimate() {

        return POSITION_MEMORY_ESTIMATE;
    }


}
