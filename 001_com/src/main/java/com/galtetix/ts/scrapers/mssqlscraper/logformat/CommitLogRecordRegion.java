/*
 * Decodes a commit log record with a 42-byte header: a transaction end time at byte 24 and a
 * 10-byte transaction begin LSN at byte 32. The partition id, update flags and element count are
 * fixed at zero for this record kind. toString copies the whole record and hex-dumps only the
 * bytes that follow the begin LSN.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;

import java.sql.Timestamp;
import java.util.TimeZone;

public class CommitLogRecordRegion extends MssqlLogRecordRegion {

    private final static MssqlLogRecordRegion.Item END_TIME = new MssqlLogRecordRegion.Item( 24, 8);
    private final static MssqlLogRecordRegion.Item TRANSACTION_BEGIN = new MssqlLogRecordRegion.Item( 32, 10);

    private static final int COMMIT_LOG_RECORD_HEADER_SIZE = 42;

    @Override
    public long getPartitionId() {
        return 0;
    }

    @Override
    public long getTransactionEndTime(TimeZone timeZone) {
        buffer.position(offset + END_TIME.getOffset());
        // Converts the 8-byte time at byte 24 into epoch milliseconds, interpreted in the given
        // zone.
        return Utility.getUTCTimeMillis(timeZone, buffer, END_TIME.getLength());
    }

    @Override
    public int getUpdateFlags() {
        return 0;
    }

    @Override
    public int getNumberOfElements() {
        return 0;
    }

    private CurrentPosition getTransactionBeginLsn() {
        buffer.position(offset + TRANSACTION_BEGIN.getOffset());
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    public String toString() {
        byte[] bytes = new byte[length];

        buffer.position(offset);
        buffer.get(bytes);

        // The hex dump starts at byte 42 (32 + 10) and spans length - 42 bytes, and the end time
        // is rendered in the JVM default zone.
        return super.toString() + "\t" + new Timestamp(getTransactionEndTime(TimeZone.getDefault())) + "\t" + getTransactionBeginLsn() + "\t" + "0x" + Utils.hexData(bytes, TRANSACTION_BEGIN.getOffset() + TRANSACTION_BEGIN.getLength(), length - (TRANSACTION_BEGIN.getOffset() + TRANSACTION_BEGIN.getLength()));
    }

    public int getHeaderLength() {
        return COMMIT_LOG_RECORD_HEADER_SIZE;
    }

    @Override
    public void accept(LogRegionVisitor v)
    {
        v.visit(this);
    }
}
