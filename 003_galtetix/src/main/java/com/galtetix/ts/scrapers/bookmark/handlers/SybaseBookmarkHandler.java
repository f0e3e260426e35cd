/*
 * Handles Sybase bookmark positions laid out as a 6-byte page timestamp, a 2-byte record number
 * and a 4-byte page number, all big-endian and unsigned. The same three fields are printed as
 * timestamp/record/page text and parsed back from that form when given on a command line. All
 * three position kinds are ordered by one byte-wise comparison, and scheduled end values are
 * refused.
 */
package com.galtetix.ts.scrapers.bookmark.handlers;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.trace.Trace;

public class SybaseBookmarkHandler extends BookmarkByteHandler
{

    @Override
    protected String bytesToString(PositionBytes pb)
    {
        // E.g. timestamp 1000, record 2 and page 77 print as "1000/2/77".
        long timestamp = getPageTimestamp(pb);
        int recNo = getRecordNo(pb);
        long pageNo = getPageNo(pb);

        StringBuilder lsnString = new StringBuilder();
        lsnString.append(timestamp);
        lsnString.append("/");
        lsnString.append(recNo);
        lsnString.append("/");
        lsnString.append(pageNo);
        return lsnString.toString();
    }

    public static CurrentPosition parsePositionFromCommandLine(String cmd)
    {
        // Returns null instead of throwing when the text does not have exactly three parts or a
        // part is not a number, so callers must check for null.
        String[] split = cmd.split("/");

        try
        {
            if (split.length != 3)
            {
                return null;
            }

            return new CurrentPosition(
                    SybaseBookmarkBuilder
                            .constructPosition(Long.parseLong(split[0]), Integer.parseInt(split[1]), Long.parseLong(split[2])));
        }
        catch (NumberFormatException e)
        {
            Trace.traceAlways(e);
            return null;
        }
    }

    public static long getPageTimestamp(PositionBytes pb)
    {
        // Widening to long before shifting keeps the upper bytes; the result fits in 48 bits and
        // is never negative.
        long timestamp = (((long)pb.getAt(0) & 0xFF) << 40);
        timestamp |= (((long)pb.getAt(1) & 0xFF) << 32);
        timestamp |= (((long)pb.getAt(2) & 0xFF) << 24);
        timestamp |= (((long)pb.getAt(3) & 0xFF) << 16);
        timestamp |= (((long)pb.getAt(4) & 0xFF) << 8);
        timestamp |= ((long)pb.getAt(5) & 0xFF);
        return timestamp;
    }

    public static int getRecordNo(PositionBytes pb)
    {
        // Two bytes, so the record number ranges 0-65535.
        int rNo = (((int)pb.getAt(6) & 0xFF) << 8);
        rNo |= ((int)pb.getAt(7) & 0xFF);
        return rNo;
    }

    public static long getPageNo(PositionBytes pb)
    {
        long pageNo = (((long)pb.getAt(8) & 0xFF) << 24);
        pageNo |= (((long)pb.getAt(9) & 0xFF) << 16);
        pageNo |= (((long)pb.getAt(10) & 0xFF) << 8);
        pageNo |= ((long)pb.getAt(11) & 0xFF);
        return pageNo;
    }

    @Override
    public int compareCommitPositions(CommitPosition a, CommitPosition b, boolean validate)
    {
        // validate not used
        return comparePositions(a, b);
    }

    @Override
    public int compareCurrentPositions(CurrentPosition a, CurrentPosition b, boolean validate)
    {
        // validate not used
        return comparePositions(a, b);
    }

    @Override
    public int compareRestartPositions(RestartPosition a, RestartPosition b, boolean validate)
    {
        // validate not used
        return comparePositions(a, b);
    }

    private int comparePositions(PositionBytes a, PositionBytes b)
    {
        return comparePositions(a.getBytes(), b.getBytes());
    }

    public static int comparePositions(byte[] a, byte[] b)
    {
        // Compares only bytes 0-7, the timestamp then the record number, as unsigned values; the
        // page number does not take part. Both arrays need at least 8 bytes. Only the sign is an
        // ordering: the value is the first byte difference, e.g. 0x05 against 0x02 returns 3.
        for (int i = 0; i < 8; i++)
        {
            // Normalize byte value to be 0x00 to 0xFF to only compare unsigned values
            int aValue = a[i] & 0xFF;
            int bValue = b[i] & 0xFF;
            int result = aValue - bValue;
            if (result != 0)
            {
                return result;
            }
        }

        return 0;
    }

    @Override
    protected CommitPosition parseScheduledEndCommitPosition(String value) throws CdcBookmarkFormatException
    {
        // Throws instead of parsing, so this handler must never be asked for a scheduled end
        // position.
        throw new NecessityException(
                "parseScheduledEndCommitPosition is not implemented for CDC Sybase and should not be called");
    }
}
