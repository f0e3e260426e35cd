/*
 * Base for progress operations that record a restart position and a commit position as binary
 * fields after SourceOperation's slots. The fixed value lengths are read once at class load from
 * the builder that BookmarkBuilderProvider returns. The getters allocate arrays of exactly those
 * lengths and copy the field bytes in. When the restart field is set, getBookmark and
 * readJournalBookmarkRegion combine restart, commit and current positions; otherwise they defer to
 * SourceOperation. Subclasses pass their own field count, which is added to NUM_CLASS_FIELDS.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public abstract class ProgressOperation extends SourceOperation {
    public static final int FIRST_FIELD_OFFSET = SourceOperation.NUM_CLASS_FIELDS;

    private static int fieldIndex = FIRST_FIELD_OFFSET;
    /**
     * Restart comes before commit here, the reverse of LoadStartOperation. The slot numbers are
     * private, so subclasses reach them only through the getters.
     */
    private static final int FIELD_RESTART_POSITION = fieldIndex++;
    private static final int FIELD_COMMIT_POSITION  = fieldIndex++;
    public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

    public static final int COMMIT_POSITION_VALUE_LENGTH;
    public static final int RESTART_POSITION_VALUE_LENGTH;

    static {
        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        COMMIT_POSITION_VALUE_LENGTH = bookmarkBuilder.getCommitPositionValueLength();
        RESTART_POSITION_VALUE_LENGTH = bookmarkBuilder.getRestartPositionValueLength();
    }


    public ProgressOperation(int journalId,
                             RestartPosition  restartPos,
                             CommitPosition   commitPos,
                             CurrentPosition  currentPos,
                             int             fieldCount) {
        // Adds this class's two slots to the subclass count; ProgressIdleOperation passes 0,
        // giving 2 here.
        super(journalId, currentPos, fieldCount + NUM_CLASS_FIELDS);
        putBinary(FIELD_RESTART_POSITION, restartPos.getBytes());
        putBinary(FIELD_COMMIT_POSITION, commitPos.getBytes());
    }

    public ProgressOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
        super(spaceOptimizer, inBuf);
    }

    public ProgressOperation(ByteArrayDecoderBE inBuf) {
        super(inBuf);
    }

    public CommitPosition getCommitPosition() {
        // Each call allocates a fresh array of the builder's commit length and copies the field
        // into it from offset 0.
        byte[] bytes = new byte[COMMIT_POSITION_VALUE_LENGTH];
        takeBinary(FIELD_COMMIT_POSITION, bytes, 0);
        return new CommitPosition(bytes);
    }

    public RestartPosition getRestartPosition() {
        byte[] bytes = new byte[RESTART_POSITION_VALUE_LENGTH];
        takeBinary(FIELD_RESTART_POSITION, bytes, 0);
        return new RestartPosition(bytes);
    }

    @Override
    public JournalBookmark getBookmark() {
        JournalBookmark bookmark = null;
        // Same rule as LoadStartOperation: a restart slot requires a current position, and an
        // empty restart slot defers to SourceOperation.
        if (!isNull(FIELD_RESTART_POSITION)) {
            if(isNull(FIELD_CURRENT_POSITION))
                throw new NecessityException("Current Position was null");
            CurrentPosition curPos = getCurrentPosition();

            RestartPosition restartPosition = getRestartPosition();
            CommitPosition commitPosition = getCommitPosition();
            bookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, curPos);
        } else {
            bookmark = super.getBookmark();
        }
        return bookmark;
    }

    @Override
    public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {
        if (!isNull(FIELD_RESTART_POSITION)) {
            if(isNull(FIELD_CURRENT_POSITION))
                throw new NecessityException("Current Position was null");
            takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());
            takeBinary(FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
            takeBinary(FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
        } else {
            super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        }
    }

    @Override
    public String toString()
    {
        // Includes the subclass type code, such as 'p' or 'P', so the progress subclasses can be
        // told apart in logs.
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        strBuffer.append(" RestartPosition: ");
        strBuffer.append(getRestartPosition().toString());
        strBuffer.append(" CommitPosition: ");
        strBuffer.append(getCommitPosition().toString());
        strBuffer.append(" opType: ");
        strBuffer.append(getOperationType());
        return strBuffer.toString();
    }

}
