/*
 * Marks the start of a load for one table. It stores optional restart and commit positions as
 * binary fields after SourceOperation's slots, and keeps a DbTableName as a plain Java field
 * outside the field array. One constructor builds the operation from positions; another reads it
 * from a space-optimized buffer (superclass, then readObject); the third reads it from a trace
 * buffer (superclass, then readTrace). When the restart field is set, the bookmark methods combine
 * restart, commit and current positions; otherwise they fall back to SourceOperation. Each reader
 * consumes exactly what its matching writer appended, so writeObject/readObject and
 * traceObject/readTrace must change together.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

public class LoadStartOperation extends SourceOperation {
    /**
     * Slots begin right after SourceOperation's: commit first, then restart, so NUM_CLASS_FIELDS
     * ends at 2.
     */
    public static final int FIRST_FIELD_OFFSET = SourceOperation.NUM_CLASS_FIELDS;

    private static int fieldIndex = FIRST_FIELD_OFFSET;
    public static final int FIELD_COMMIT_POSITION   = fieldIndex++;
    public static final int FIELD_RESTART_POSITION   = fieldIndex++;
    public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

    /**
     * Kept outside the indexed fields, so it is written and read separately by
     * writeObject/readObject and traceObject/readTrace.
     */
    private DbTableName dbTableName = null;

    public LoadStartOperation(int journalId,
                               RestartPosition restartPos,
                               CommitPosition commitPos,
                               CurrentPosition currentPos,
                               DbTableName dbTableName) {
        super(journalId, currentPos, NUM_CLASS_FIELDS);
        // Both positions must be non-null because getBytes is called on each.
        putBinary(FIELD_COMMIT_POSITION, commitPos.getBytes());
        putBinary(FIELD_RESTART_POSITION, restartPos.getBytes());
        this.dbTableName = dbTableName;
    }

    public LoadStartOperation(OptimizedStringReaderWriter spaceOptimizer,
                               ByteArrayDecoderBE inBuf) {
        super(spaceOptimizer, inBuf);
        // Runs after the superclass has consumed its part of the buffer, matching writeObject,
        // which writes the superclass data before the table name.
        readObject(spaceOptimizer, inBuf);
    }

    public LoadStartOperation(ByteArrayDecoderBE inBuf) {
        super(inBuf);
        // Reads the presence flag and names that traceObject appends after the superclass trace
        // data.
        readTrace(inBuf);
    }

    @Override
    public JournalBookmark getBookmark() {
        JournalBookmark bookmark = null;
        // A null restart slot means no positions were recorded, and the bookmark comes from
        // SourceOperation instead.
        if (!isNull(FIELD_RESTART_POSITION)) {
            CurrentPosition curPos = getCurrentPosition();

            // A restart position without a current position is treated as a broken invariant and
            // raises NecessityException.
            if(isNull(FIELD_CURRENT_POSITION))
                throw new NecessityException("Current Position was null");

            // The same region is reused for both slots, so each position object is constructed
            // before the next takeBinary repoints the region.
            ByteArrayRegion bytes = new ByteArrayRegion();

            takeBinary(FIELD_RESTART_POSITION, bytes);
            RestartPosition restartPosition = new RestartPosition(bytes.getBytes(), bytes.getOffset(), bytes.getLength());

            takeBinary(FIELD_COMMIT_POSITION, bytes);
            CommitPosition commitPosition = new CommitPosition(bytes.getBytes(), bytes.getOffset(), bytes.getLength());

            bookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, curPos);
        } else {
            bookmark = super.getBookmark();
        }
        return bookmark;
    }

    @Override
    public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {
        if (!isNull(FIELD_RESTART_POSITION)) {
            // Points the caller's three regions at the stored bytes without building position
            // objects.
            takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());
            if(isNull(FIELD_CURRENT_POSITION))
                throw new NecessityException("Current Position was null");
            takeBinary(FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
            takeBinary(FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
        } else {
            super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        }
    }


    public final DbTableName getDbTableName()
    {
        return dbTableName;
    }

    @Override
    public long getMemoryEstimate()
    {
        // A value of -1 means not yet computed. The result is cached, and one object reference is
        // added for dbTableName.
        if ( memoryEstimate == -1)
        {
            int computedSize = (int)(super.getMemoryEstimate() +
                                     memoryEstimater.getObjectReferenceSize());
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

    private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf)
    {
        dbTableName = spaceOptimizer.getDbTableName(inBuf);
    }

    @Override
    public void writeObject(OptimizedStringReaderWriter spaceOptimizer,
                            ByteArrayDecoderBE outBuf)
    {
        super.writeObject(spaceOptimizer, outBuf);
        spaceOptimizer.putDbTableName(outBuf,dbTableName);
    }

    @Override
    public void traceObject(ByteArrayDecoderBE outBuf)
    {
        super.traceObject(outBuf);
        // Flag byte 0 means no table name; 1 is followed by schema and table as UTF-16BE byte
        // arrays.
        if ( dbTableName == null)
        {
            outBuf.put((byte)0);
        } else {
            outBuf.put((byte)1);
            TSUtils.putByteArrayToByteBuffer(outBuf,EncodingConversionService.charToUtf16BeBytes(dbTableName.getSchemaName()));
            TSUtils.putByteArrayToByteBuffer(outBuf,EncodingConversionService.charToUtf16BeBytes(dbTableName.getTableName()));
        }
    }

    private void readTrace(ByteArrayDecoderBE inBuf)
    {
        byte hasTableInfo = inBuf.get();
        // Only 0 means absent, so any nonzero flag is read as present. The name is rebuilt against
        // DefaultDb.DEFAULTDB because no database is carried in the trace.
        if ( hasTableInfo == 0)
        {
            dbTableName = null;
        }
        else
        {
            String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
            String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
            dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB,schema,table);
        }
    }
    @Override
    public char getOperationType() { return 'l'; }

    public String toString() { return "LOAD_START"; }
}
