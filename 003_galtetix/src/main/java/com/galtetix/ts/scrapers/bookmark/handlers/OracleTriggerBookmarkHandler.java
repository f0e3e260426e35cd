/*
 * Reads Oracle trigger-based bookmark positions, whose first 16 bytes hold two big-endian 64-bit
 * counters: a transaction id in bytes 0-7 and an operation id in bytes 8-15. The public accessors
 * for current, commit and restart positions all delegate to the same two private decoders. For
 * scheduled end values, parsing passes the parsed number to the builder and formatting prints the
 * transaction id.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.OracleTriggerBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

public class OracleTriggerBookmarkHandler
    extends BookmarkByteHandler
{

    public static long getTransactionIdFromCurrent(CurrentPosition position)
    {
        return getTransactionId(position);
    }

    public static long getTransactionIdFromCommit(CommitPosition position)
    {
        return getTransactionId(position);
    }

    public static long getTransactionIdFromRestart(RestartPosition position)
    {
        return getTransactionId(position);
    }

    public static long getOperationIdFromCurrent(CurrentPosition position)
    {
        return getOperationId(position);
    }

    public static long getOperationIdFromCommit(CommitPosition position)
    {
        return getOperationId(position);
    }

    public static long getOperationIdFromRestart(RestartPosition position)
    {
        return getOperationId(position);
    }

    private static long getTransactionId(PositionBytes positionBytes)
    {
        // Each byte is widened to long before masking and shifting; on an int the shift count
        // would use only its low five bits, so the shift by 56 would land at 24. A first byte of
        // 0x80 or more gives a negative result, since all 64 bits are used.
        long transactionId = (((long)positionBytes.getAt(0) & 0xFF) << 56);
        transactionId |= (((long)positionBytes.getAt(1) & 0xFF) << 48);
        transactionId |= (((long)positionBytes.getAt(2) & 0xFF) << 40);
        transactionId |= (((long)positionBytes.getAt(3) & 0xFF) << 32);
        transactionId |= (((long)positionBytes.getAt(4) & 0xFF) << 24);
        transactionId |= (((long)positionBytes.getAt(5) & 0xFF) << 16);
        transactionId |= (((long)positionBytes.getAt(6) & 0xFF) << 8);
        transactionId |= ((long)positionBytes.getAt(7) & 0xFF);
        return transactionId;
    }

    private static long getOperationId(PositionBytes positionBytes)
    {
        // Same decoding as getTransactionId over bytes 8-15; e.g. fourteen zero bytes followed by
        // 01 2C give 300.
        long operationId = (((long)positionBytes.getAt(8) & 0xFF) << 56);
        operationId |= (((long)positionBytes.getAt(9) & 0xFF) << 48);
        operationId |= (((long)positionBytes.getAt(10) & 0xFF) << 40);
        operationId |= (((long)positionBytes.getAt(11) & 0xFF) << 32);
        operationId |= (((long)positionBytes.getAt(12) & 0xFF) << 24);
        operationId |= (((long)positionBytes.getAt(13) & 0xFF) << 16);
        operationId |= (((long)positionBytes.getAt(14) & 0xFF) << 8);
        operationId |= ((long)positionBytes.getAt(15) & 0xFF);
        return operationId;
    }

    /**
     * Parse the scheduled end commit position.
     *
     * @param value
     *        the value
     * @return Commit position
     * @throws CdcBookmarkFormatException
     *         when the value does not represent a valid scheduled end commit position
     */
    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String value) throws CdcBookmarkFormatException
    {
        try
        {
            // Text that is not a number or is out of range for a long raises
            // NumberFormatException, which is turned into a format error carrying the value.
            long scn = Long.parseLong(value);
            return OracleTriggerBookmarkBuilder.constructCommitPosition(scn);
        }
        catch (NumberFormatException e)
        {
            throw new CdcBookmarkFormatException(new LocalizableString(ResourceKey.OracleRedoBookmarkHandler_invalidScn,
                    value));
        }
    }

    /**
     * Convert a commit position to a string to be used in scheduled end values.
     *
     * @param position
     *        the commit position
     * @return a string representing the scheduled end value
     */
    @Override
    protected String commitPositionToScheduledEndString(CommitPosition position)
    {
        // Prints the transaction id as a signed decimal.
        return Long.toString(getTransactionId(position));
    }

}
