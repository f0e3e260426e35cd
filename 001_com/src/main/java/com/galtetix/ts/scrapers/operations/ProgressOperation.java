/*
 * Base for operations that report scraping progress by carrying a restart position and a commit
 * position in two binary slots after the SourceOperation fields. The building constructor stores
 * both and asserts that commit positions arrive in ascending order; the two buffer constructors
 * leave decoding to the base class. Reading a position copies a fixed number of bytes into a new
 * array, using lengths taken once at class load from the configured bookmark builder. getBookmark
 * and readJournalBookmarkRegion use these slots when the restart slot is filled and otherwise
 * defer to SourceOperation.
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
import com.galtetix.ts.scrapers.cdc.ThreadLogPositionAssert;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public abstract class ProgressOperation extends SourceOperation
{
  public static final int FIRST_FIELD_OFFSET = 0 + SourceOperation.NUM_CLASS_FIELDS;
  private static int fieldIndex = FIRST_FIELD_OFFSET;
  /**
   * Restart comes before commit here, the reverse of LoadStartOperation. The slots are private, so
   * subclasses reach them only through the getters.
   */
  private static final int FIELD_RESTART_POSITION = fieldIndex++;
  private static final int FIELD_COMMIT_POSITION = fieldIndex++;
  public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;


  // length of the commit position value
  public static final int COMMIT_POSITION_VALUE_LENGTH;
  // length of the restart position value
  public static final int RESTART_POSITION_VALUE_LENGTH;

  /**
   * Lengths are fixed once when the class loads, so every later position read assumes the builder
   * that was active at that moment.
   */
  static
  {
    BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
    COMMIT_POSITION_VALUE_LENGTH = bookmarkBuilder.getCommitPositionValueLength();
    RESTART_POSITION_VALUE_LENGTH = bookmarkBuilder.getRestartPositionValueLength();
  }

  /**
   * @param journalId - id number of the journal
   * @param restartPos - restart part of the bookmark
   * @param commitPos - commit part of the bookmark
   * @param currentPos - current position in the source db
   * @param fieldCount - number of fields added by the subclass
   */
  public ProgressOperation(int journalId, RestartPosition restartPos, CommitPosition commitPos,
      CurrentPosition currentPos, int fieldCount)
  {
    // fieldCount is the subclass's own slot count; this class adds its two so the base allocates
    // room for all of them.
    super(journalId, currentPos, fieldCount + NUM_CLASS_FIELDS);
    putBinary(FIELD_RESTART_POSITION, restartPos.getBytes());
    putBinary(FIELD_COMMIT_POSITION, commitPos.getBytes());
    // The progress position needs to be in ascending order.
    ThreadLogPositionAssert.assertAscending(commitPos);
  }

  public ProgressOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf)
  {
    super(spaceOptimizer, inBuf);
  }

  public ProgressOperation(ByteArrayDecoderBE inBuf)
  {
    super(inBuf);
  }

  /**
   * Reads exactly COMMIT_POSITION_VALUE_LENGTH bytes into a new array, starting at index 0.
   */
  public CommitPosition getCommitPosition()
  {
    byte[] bytes = new byte[COMMIT_POSITION_VALUE_LENGTH];
    takeBinary(FIELD_COMMIT_POSITION, bytes, 0);
    return new CommitPosition(bytes);
  }

  public RestartPosition getRestartPosition()
  {
    byte[] bytes = new byte[RESTART_POSITION_VALUE_LENGTH];
    takeBinary(FIELD_RESTART_POSITION, bytes, 0);
    return new RestartPosition(bytes);
  }

  @Override
  public JournalBookmark getBookmark()
  {
    JournalBookmark bookmark = null;

    // A filled restart slot also requires a current position, and that is checked before any
    // position is read.
    if (!isNull(FIELD_RESTART_POSITION))
    {
      if (isNull(FIELD_CURRENT_POSITION))
        throw new NecessityException("Current Position was null");

      CurrentPosition curPos = getCurrentPosition();
      RestartPosition restartPosition = getRestartPosition();
      CommitPosition commitPosition = getCommitPosition();

      bookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, curPos);
    }
    else
    {
      bookmark = super.getBookmark();
    }
    return bookmark;
  }

  @Override
  public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
  {
    if (!isNull(FIELD_RESTART_POSITION))
    {
      if (isNull(FIELD_CURRENT_POSITION))
        throw new NecessityException("Current Position was null");

      takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());
      takeBinary(FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
      takeBinary(FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
    }
    else
    {
      super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
    }
  }

  /**
   * Appends the restart and commit positions, then the subclass's operation code, after the base
   * description.
   */
  @Override
  public String toString()
  {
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
