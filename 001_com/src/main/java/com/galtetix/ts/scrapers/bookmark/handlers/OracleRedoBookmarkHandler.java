package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Bookmark handler for Oracle redo positions. The position bytes are read big-endian: 0-1 SCN
 * wrap, 2-5 SCN base, 6 thread id, 7-8 sub SCN, 9-12 block number, 13-14 block offset, 15 block
 * entry and, for current positions only, 16-19 array entry identifier.
 */
public class OracleRedoBookmarkHandler extends BookmarkByteHandler {

    /**
     * The native layout is wrap (2), base (4), block number (4), block offset (2) and packed entry
     * (4), which is 16 bytes.
     */
    private static final int SIZEOF_NATIVEPOSITION = 16;

    public static final int CURRENT_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;
    public static final int COMMIT_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;
    public static final int RESTART_NATIVE_LENGTH = SIZEOF_NATIVEPOSITION;

    @Override
    public String restartPositionToString(RestartPosition position) {

        // A restart position is shown as its SCN alone.
        return String.valueOf(getSCNFromPosition(position));
    }

    @Override
    public String commitPositionToString(CommitPosition position) {

        // Return other values, separated by this pattern:
        // <SCN>.<thread_id>.<sub_SCN>.<block_number>.<block_offset>.
        // <block_entry>

        StringBuilder lines = new StringBuilder();
        // The field order must match what parseFriendlyBookmark expects for the commit part: six
        // fields separated by '.'.
        lines.append(getSCNFromPosition(position));
        lines.append(".");
        lines.append(getThreadIdFromPosition(position));
        lines.append(".");
        lines.append(getSubSCNFromPosition(position));
        lines.append(".");
        lines.append(getBlockNumberFromPosition(position));
        lines.append(".");
        lines.append(getBlockOffsetFromPosition(position));
        lines.append(".");
        lines.append(getBlockEntryFromPosition(position));
        return lines.toString();
    }

    @Override
    public String currentPositionToString(CurrentPosition position) {

        // Return other values, separated by this pattern:
        // <SCN>.<thread_id>.<sub_SCN>.<block_number>.<block_offset>.
        // <block_entry>.<array_entry_identifier>

        StringBuilder lines = new StringBuilder();
        // The field order must match what parseFriendlyBookmark expects for the current part:
        // seven fields separated by '.'.
        lines.append(getSCNFromPosition(position));
        lines.append(".");
        lines.append(getThreadIdFromPosition(position));
        lines.append(".");
        lines.append(getSubSCNFromPosition(position));
        lines.append(".");
        lines.append(getBlockNumberFromPosition(position));
        lines.append(".");
        lines.append(getBlockOffsetFromPosition(position));
        lines.append(".");
        lines.append(getBlockEntryFromPosition(position));
        lines.append(".");
        lines.append(getArrayEntryIdentifierFromPosition(position));
        return lines.toString();
    }

    /**
     * Return true if the thread id stored in the position matches the given thread id.
     */
    public static boolean isAPositionFromThisNode(long threadId, CurrentPosition position) {
        return threadId == getThreadIdFromPosition(position);
    }

    /**
     * Fills the out buffer with data from the CurrentPosition. It is the responsibility of the caller to ensure there are at least SIZEOF_NATIVEPOSITION bytes available in the buffer and to provide a buffer.
     * 
     * @param inPosition
     *            -- Position that will be use to fill the data in the buffer.
     * @param outBuffer
     *            -- Data buffer at least SIZEOF_NATIVEPOSITION bytes big.
     */
    public static void writeCurrentPositionIntoNativeFormat(CurrentPosition inPosition, ByteBuffer outBuffer) {
        long wrap = getSCNWrapFromPosition(inPosition);
        long base = getSCNBaseFromPosition(inPosition);
        long threadId = getThreadIdFromPosition(inPosition);
        long subScn = getSubSCNFromPosition(inPosition);
        long blockNumber = getBlockNumberFromPosition(inPosition);
        long blockOffset = getBlockOffsetFromPosition(inPosition);
        long blockEntry = getBlockEntryFromPosition(inPosition);

        // Thread id takes the top 8 bits, sub SCN the next 16 and block entry the low 8. For
        // example, thread 1, sub SCN 2 and entry 3 give 0x01000203. Higher bits of a field would
        // overlap its neighbour.
        long entry = (threadId << 24) | (subScn << 8) | blockEntry;

        // The byte order of this buffer is not changed here, so the caller's setting decides it.
        outBuffer.putShort((short) wrap);
        outBuffer.putInt((int) base);
        outBuffer.putInt((int) blockNumber);
        outBuffer.putShort((short) blockOffset);
        outBuffer.putInt((int) entry);
        outBuffer.rewind();
    }

    /**
     * Fills the out buffer with data from the CommitPosition. The commit position is formatted as native bytes. It is the responsibility of the caller to ensure there are at least SIZEOF_NATIVEPOSITION bytes available in the buffer and to provide a buffer.
     * 
     * @param inPosition
     *            -- Position that will be use to fill the data in the buffer.
     * @param outBuffer
     *            -- Data buffer at least SIZEOF_NATIVEPOSITION bytes big.
     */
    public static void writeCommitPositionIntoNativeFormat(CommitPosition inPosition, ByteBuffer outBuffer) {
        int wrap = getSCNWrapFromPosition(inPosition);
        long base = getSCNBaseFromPosition(inPosition);
        long threadId = getThreadIdFromPosition(inPosition);
        long subScn = getSubSCNFromPosition(inPosition);
        long blockNumber = getBlockNumberFromPosition(inPosition);
        long blockOffset = getBlockOffsetFromPosition(inPosition);
        long blockEntry = getBlockEntryFromPosition(inPosition);

        // Thread id, sub SCN and block entry are packed into one 4-byte entry.
        long entry = (threadId << 24) | (subScn << 8) | blockEntry;

        // The order is set on the caller's buffer and stays set after return.
        outBuffer.order(ByteOrder.nativeOrder());
        outBuffer.putShort((short) wrap);
        outBuffer.putInt((int) base);
        outBuffer.putInt((int) blockNumber);
        outBuffer.putShort((short) blockOffset);
        outBuffer.putInt((int) entry);
        // Rewind sets the position back to 0 without changing the limit, so the caller can read
        // the 16 bytes just written from the start.
        outBuffer.rewind();
    }

    /**
     * Fill the out buffer with data from the RestartPosition. The restart position is formatted as native bytes; only the SCN is written, the remaining fields are zero. It is the responsibility of the caller to ensure there are at least SIZEOF_NATIVEPOSITION bytes available in the buffer and to provide a buffer.
     * 
     * @param inPosition
     *            -- Position that will be use to fill the data in the buffer.
     * @param outBuffer
     *            -- Data buffer at least SIZEOF_NATIVEPOSITION bytes big.
     */
    public static void writeRestartPositionIntoNativeFormat(RestartPosition inPosition, ByteBuffer outBuffer) {
        int wrap = getSCNWrapFromPosition(inPosition); // 2 bytes
        long base = getSCNBaseFromPosition(inPosition); // 4 bytes
        long blockNumber = 0x0;
        long blockOffset = 0x0;
        long entry = 0x0;

        // Only the SCN is kept. Block number, offset and entry are written as zero, so the layout
        // matches commit and current positions.
        outBuffer.order(ByteOrder.nativeOrder());
        outBuffer.putShort((short) wrap);
        outBuffer.putInt((int) base);
        outBuffer.putInt((int) blockNumber);
        outBuffer.putShort((short) blockOffset);
        outBuffer.putInt((int) entry);
        outBuffer.rewind();
    }

    public static ByteBuffer getCurrentAsNativeByteBuffer(CurrentPosition inPosition) {
        ByteBuffer outBuffer = ByteBuffer.allocateDirect(SIZEOF_NATIVEPOSITION);
        outBuffer.order(ByteOrder.nativeOrder());
        OracleRedoBookmarkHandler.writeCurrentPositionIntoNativeFormat(inPosition, outBuffer);
        return outBuffer;
    }

    public static ByteBuffer getRestartAsNativeByteBuffer(RestartPosition inPosition) {
        ByteBuffer outBuffer = ByteBuffer.allocateDirect(SIZEOF_NATIVEPOSITION);
        outBuffer.order(ByteOrder.nativeOrder());
        OracleRedoBookmarkHandler.writeRestartPositionIntoNativeFormat(inPosition, outBuffer);
        return outBuffer;
    }

    public static ByteBuffer getCommitAsNativeByteBuffer(CommitPosition inPosition) {
        ByteBuffer outBuffer = ByteBuffer.allocateDirect(SIZEOF_NATIVEPOSITION);
        outBuffer.order(ByteOrder.nativeOrder());
        OracleRedoBookmarkHandler.writeCommitPositionIntoNativeFormat(inPosition, outBuffer);
        return outBuffer;
    }

    /**
     * Keeps only the SCN of the position; every other field, including the array entry identifier,
     * becomes zero.
     */
    public static CurrentPosition truncateCurrentPosition(CurrentPosition pos) {
        int wrap = getSCNWrapFromPosition(pos);
        long base = getSCNBaseFromPosition(pos);
        return OracleRedoBookmarkBuilder.constructCurrentPosition(wrap, base, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Returns a JournalBookmark built directly from the incoming String. The String must be formatted in this way (the ';' and '.' are mandatory):
     * <source>
     * <restart_scn>;<scn>.<thread_id>.<sub_scn>.<block_number>.<block_offset>.<block_entry>;
     * <scn>.<thread_id>.<sub_scn>.<block_number>.<block_offset>.<block_entry>.<array_entry_identifier>
     * </source>
     * 
     * @param bookmark
     *            bookmark to scan
     * @return JournalBookmark initialized with data from the given String
     * @throws CdcBookmarkFormatException
     *             if CDC found a bookmark with unexpected format
     */
    @Override
    public JournalBookmark parseFriendlyBookmark(String bookmark) throws CdcBookmarkFormatException {
        try {
            // Restart, commit and current positions are separated by ';'
            String[] tokens = bookmark.split(";");
            if (tokens.length != 3) {
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
            }

            long restartScn = Long.parseLong(tokens[0]);

            String sCommitPosition = tokens[1];
            // The '.' is escaped because split takes a regular expression.
            String[] commitTokens = sCommitPosition.split("\\.");
            if (commitTokens.length != 6) {
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
            }

            // Parse the commit position fields.
            long commitPositionScn = Long.parseLong(commitTokens[0]);
            int commitPositionThreadId = Integer.parseInt(commitTokens[1]);
            int commitPositionSubScn = Integer.parseInt(commitTokens[2]);
            long commitPositionBlockNumber = Long.parseLong(commitTokens[3]);
            int commitPositionBlockOffset = Integer.parseInt(commitTokens[4]);
            int commitPositionBlockEntry = Integer.parseInt(commitTokens[5]);

            String sCurrentPosition = tokens[2];
            String[] cpTokens = sCurrentPosition.split("\\.");
            if (cpTokens.length != 7) {
                throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
            }

            long currentPositionScn = Long.parseLong(cpTokens[0]);
            int currentPositionThreadId = Integer.parseInt(cpTokens[1]);
            int currentPositionSubScn = Integer.parseInt(cpTokens[2]);
            long currentPositionBlockNumber = Long.parseLong(cpTokens[3]);
            int currentPositionBlockOffset = Integer.parseInt(cpTokens[4]);
            int currentPositionBlockEntry = Integer.parseInt(cpTokens[5]);
            long currentPositionAei = Long.parseLong(cpTokens[6]);

            // Each SCN is split into wrap (bits above 32) and base (low 32 bits). For example,
            // 4294967301 gives wrap 1 and base 5.
            return JournalBookmark.buildBookmarkFromPositions(OracleRedoBookmarkBuilder.constructRestartPosition((int) (restartScn >> 32), restartScn & 0xffffffffL), OracleRedoBookmarkBuilder.constructCommitPosition((int) (commitPositionScn >> 32), commitPositionScn & 0xffffffffL, commitPositionSubScn, commitPositionThreadId, commitPositionBlockNumber, commitPositionBlockOffset, commitPositionBlockEntry), OracleRedoBookmarkBuilder.constructCurrentPosition((int) (currentPositionScn >> 32), currentPositionScn & 0xffffffffL, currentPositionSubScn, currentPositionThreadId, currentPositionBlockNumber, currentPositionBlockOffset, currentPositionBlockEntry, currentPositionAei));

        } catch (NumberFormatException e) {
            // Any field that is not a number is reported as an invalid bookmark, the same as a
            // wrong field count.
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidBookmark, bookmark));
        }
    }

    /**
     * Only the SCN is used, so two commit positions with the same SCN give the same id.
     */
    public static long constructTransactionIdFromCommit(CommitPosition position) {

        // The transaction id is the SCN of the commit position
        return getSCNFromPosition(position);
    }

    /**
     * Returns the scn from the given current position object
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the scn from the position
     */
    public static String getSCNAsStringFromCurrentPosition(CurrentPosition position) {
        return String.valueOf(getSCNFromPosition(position));
    }

    /**
     * Get an scn as a long from a position
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return scn as long.
     */
    public static long getSCNFromPosition(PositionBytes position) {

        // Wrap is the high part and base the low 32 bits. For example, wrap 1 and base 5 give SCN
        // 4294967301.
        return ((getSCNWrapFromPosition(position) & 0xFFFFFFFFL) << 32) | (getSCNBaseFromPosition(position) & 0xFFFFFFFFL);
    }

    /**
     * Returns the scn.<wrap> from the given position object
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the wrap for the scn
     */
    private static int getSCNWrapFromPosition(PositionBytes position) {
        return ((position.getAt(0) & 0xFF) << 8) | (position.getAt(1) & 0xFF);
    }

    /**
     * Returns the scn.<base> from the given position object
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the base for the scn
     */
    private static long getSCNBaseFromPosition(PositionBytes position) {
        return (((position.getAt(2) & 0xFF) << 24) | ((position.getAt(3) & 0xFF) << 16) | ((position.getAt(4) & 0xFF) << 8) | ((position.getAt(5) & 0xFF))) & 0xFFFFFFFFL;
    }

    /**
     * Gets the threadid from a position object
     * 
     * @param position
     *            A position representing a transaction commit
     * 
     * @return threadid
     */
    public static int getThreadIdFromPosition(PositionBytes position) {
        return position.getAt(6) & 0xff;
    }

    /**
     * Returns the scn.<subscn> from the given position object
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the subscn for the scn
     */
    private static int getSubSCNFromPosition(PositionBytes position) {
        return ((position.getAt(7) & 0xFF) << 8) | (position.getAt(8) & 0xFF);
    }

    /**
     * Returns the dba.block_number for the current position
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the dba.block.number
     */
    private static long getBlockNumberFromPosition(PositionBytes position) {
        return (long) (((position.getAt(9) & 0xFF) << 24) | ((position.getAt(10) & 0xFF) << 16) | ((position.getAt(11) & 0xFF) << 8) | (position.getAt(12) & 0xFF)) & 0xFFFFFFFFL;
    }

    /**
     * Returns the dba.block_offset for the current position
     * 
     * @param position
     *            A position representing an event of interest
     * 
     * @return the dba.block_offset
     */
    private static int getBlockOffsetFromPosition(PositionBytes position) {
        return ((position.getAt(13) & 0xFF) << 8) | (position.getAt(14) & 0xFF);
    }

    /**
     * Returns the dba.entry for the current position
     * 
     * @param position
     *            A position representing an event of interest
     * @return dba.entry
     */
    private static int getBlockEntryFromPosition(PositionBytes position) {
        return (position.getAt(15) & 0xFF);
    }

    /**
     * Returns the array entry identifier for the current position
     * 
     * @param position
     *            A position representing an event of interest
     * @return the array entry identifier
     */
    private static long getArrayEntryIdentifierFromPosition(CurrentPosition position) {
        // Only valid on current positions, which have 20 bytes; the other positions stop at byte
        // 15.
        return (((position.getAt(16) & 0xFF) << 24) | ((position.getAt(17) & 0xFF) << 16) | ((position.getAt(18) & 0xFF) << 8) | (position.getAt(19) & 0xFF)) & 0xFFFFFFFFL;
    }

    /**
     * Constructs a CommitPosition object from an SCN.
     * 
     * @param scnString
     *            The SCN as a string to store into the object.
     * 
     * @return a CommitPosition object
     * 
     * @throws CdcBookmarkFormatException
     *             if an invalid SCN is passed in
     */
    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String scnString) throws CdcBookmarkFormatException {

        try {
            long scn = Long.parseLong(scnString);
            // Wrap keeps only 16 bits, to fit the 2-byte wrap field.
            int scnwrap = (int) ((scn >> 32) & 0xffff);
            long scnbase = scn & 0xffffffffL;
            // A scheduled end carries only the SCN, so all the other fields are zero.
            return OracleRedoBookmarkBuilder.constructCommitPosition(scnwrap, scnbase, 0, 0, 0, 0, 0);
        } catch (NumberFormatException e) {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidScn, scnString));
        }

    }

    /**
     * Creates a string representing the SCN of the given commit position.
     * 
     * @param position
     *            a commit position.
     * @return a string representation of a SCN
     */
    @Override
    protected String commitPositionToScheduledEndString(CommitPosition position) {
        return Long.toString(getSCNFromPosition(position));
    }
}
