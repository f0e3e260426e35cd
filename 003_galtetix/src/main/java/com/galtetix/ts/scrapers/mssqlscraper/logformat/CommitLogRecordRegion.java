/*
 * Reads a commit log record laid over a shared byte buffer. The transaction end time sits at byte
 * 24 and the transaction begin position at byte 32, and each is found by moving the buffer to
 * offset plus the field's fixed offset. Partition id, update flags and element count have no field
 * here and report 0.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.Utility;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * Commit Log Record Region
 */
public class CommitLogRecordRegion extends MssqlLogRecordRegion {
    /**
     * Offsets are relative to the record start: END_TIME spans bytes 24 to 31 and
     * TRANSACTION_BEGIN spans bytes 32 to 41, so everything from byte 42 on is left as raw data.
     */
    private static final Item END_TIME = new Item(24, 8);
    private static final Item TRANSACTION_BEGIN = new Item(32, 10);
    
    @Override
    public long getPartitionId() {
        return 0;
    }

    @Override
    public long getTransactionEndTime(TimeZone timezone) {
        buffer.position(offset+END_TIME.getOffset());
        return Utility.getUTCTimeMillis(timezone, buffer, END_TIME.getLength());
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
        buffer.position(offset+TRANSACTION_BEGIN.getOffset());
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    @Override
    public String toString() {
        byte[] bytes = new byte[this.length];
        buffer.position(this.offset);
        buffer.get(bytes);

        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append(DELIMITER);
        sb.append(new Timestamp(getTransactionEndTime(TimeZone.getDefault())));
        sb.append(DELIMITER);
        sb.append(getTransactionBeginLsn());
        sb.append(DELIMITER);
        // Because bytes was copied from this.offset, index 42 is record byte 42, and the dump
        // covers the record length minus 42 bytes.
        sb.append("0x").append(Utils.hexData(bytes, TRANSACTION_BEGIN.getOffset()+TRANSACTION_BEGIN.getLength(), this.length-(TRANSACTION_BEGIN.getOffset()+TRANSACTION_BEGIN.getLength())));

        return sb.toString();
    }
}
