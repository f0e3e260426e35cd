/*
 * Carries one decoded log record, inheriting transaction, positions, operation, table and row
 * image from UdbLogEntry and adding a second current log position. That extra position is written
 * after the parent's fields in writeObject and read back in the same order in readObject. It is
 * also counted in the cached memory estimate, shown in toString, and returned as the position to
 * revert to.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;

public class Db2PureScaleLogEntry extends UdbLogEntry
{
    
    /**
     * Second current position. It stays null after the no-argument constructor until readObject
     * sets it, and writeObject needs it non-null.
     */
    private CurrentPosition currentLogPositionType2;
    /**
     * Cache for getMemoryEstimate, where -1 means not yet computed. Being transient, Java's
     * built-in serialization skips it, and the class's own writeObject(ByteArrayDecoderBE) does
     * not write it either.
     */
    private transient int udb98LogEntryMemoryEstimate = -1;
    
    public Db2PureScaleLogEntry(
                                TransactionId txnIdParam,
                                TransactionId globalTxnIdParam,
                                CommitPosition commitLogPositionParam,
                                CurrentPosition curLogPositionParam,
                                CurrentPosition curLogPositionType2Param,
                                CurrentPosition prevLogPositionParam,
                                char opParam,
                                long objectIdParam,
                                DbTableName tableNameParam,
                                byte[] rawRecordImageArrayParam,
                                RowMetaInfo rowMetaInfoParam, int journalId)
    {
        super(txnIdParam, globalTxnIdParam, commitLogPositionParam,
              curLogPositionParam, prevLogPositionParam, opParam, objectIdParam,
              tableNameParam, rawRecordImageArrayParam, rowMetaInfoParam, journalId);
        this.currentLogPositionType2 = curLogPositionType2Param;
    }
    
    public Db2PureScaleLogEntry(
                                TransactionId txnIdParam,
                                TransactionId globalTxnIdParam,
                                CommitPosition commitLogPositionParam,
                                CurrentPosition curLogPositionParam,
                                CurrentPosition curLogPositionType2Param,
                                CurrentPosition prevLogPositionParam,
                                char opParam,
                                long objectIdParam,
                                DbTableName tableNameParam,
                                byte[] rawRecordImageArrayParam,
                                long utcTimeMillisParam,
                                String userNameParam, int journalId)
    {
        super(txnIdParam, globalTxnIdParam, commitLogPositionParam,
              curLogPositionParam, prevLogPositionParam, opParam, objectIdParam,
              tableNameParam, rawRecordImageArrayParam, utcTimeMillisParam,
              userNameParam, journalId);
        this.currentLogPositionType2 = curLogPositionType2Param;
        // The inherited commit position and global transaction id are assigned from the arguments
        // again after the super call, so this constructor sets them whatever the parent's
        // time/user constructor does with them.
        this.commitLogPosition = commitLogPositionParam;
        this.globalTransactionId = globalTxnIdParam;
    }
    
    /**
     * Builds an empty entry for readObject to fill from a buffer.
     */
    public Db2PureScaleLogEntry()
    {
        super();
    }
    
    public void writeObject(ByteArrayDecoderBE outBuffer)
    {
        super.writeObject(outBuffer);
        // Written after everything the parent writes, and readObject reads in this same order, so
        // the two methods must change together.
        this.currentLogPositionType2.writeObject(outBuffer);
    }
    
    public void readObject(ByteArrayDecoderBE inBuffer)
    {
        super.readObject(inBuffer);
        // The builder from BookmarkBuilderProvider decodes the position, matching the format that
        // CurrentPosition.writeObject produced.
        this.currentLogPositionType2 = BookmarkBuilderProvider.getBuilder().readCurrentPosition(inBuffer);
    }
    
    public long getMemoryEstimate()
    {
        // Computed once on the first call and then reused, so later changes to the entry do not
        // alter the returned value.
        if (this.udb98LogEntryMemoryEstimate == -1) {
            int runningEstimate = (int)super.getMemoryEstimate();
            // Adds one reference for the extra field, the position object's size from the builder,
            // and 4 bytes for the int cache field itself, then rounds. For example, a parent
            // estimate of 64, an 8-byte reference and a 40-byte position sum to 116 before
            // rounding.
            runningEstimate += memoryEstimater.getObjectReferenceSize();
            runningEstimate += BookmarkBuilderProvider.getBuilder().getCurrentPositionMemoryEstimate();
            runningEstimate += 4;
            this.udb98LogEntryMemoryEstimate = memoryEstimater.getRoundedMemoryEstimate(runningEstimate);
        }
        return this.udb98LogEntryMemoryEstimate;
    }
    
    public CurrentPosition getCurrentPositionType2()
    {
        return this.currentLogPositionType2;
    }
    
    /**
     * Revert uses the second position, not the parent's current position.
     */
    public CurrentPosition getCurrentLogPositionForRevert()
    {
        return this.currentLogPositionType2;
    }
    
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(" currentLogPositionType2: ").append(this.currentLogPositionType2);
        stringBuilder.append(' ');
        return stringBuilder.toString();
    }
    
}
