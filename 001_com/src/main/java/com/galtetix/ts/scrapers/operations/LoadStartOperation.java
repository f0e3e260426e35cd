/*
 * Represents the record that begins a load of one source table. It stores commit and restart
 * positions in two binary slots after the base SourceOperation fields and keeps the table name as
 * a separate Java field. When the restart slot is filled, getBookmark and
 * readJournalBookmarkRegion take the bookmark from these slots plus the current position;
 * otherwise they fall back to the base class. The table name is serialized through the string
 * optimizer in writeObject and readObject, and as a flag byte plus UTF-16BE bytes in traceObject
 * and readTrace. Scope is decided by that table name alone.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

public class LoadStartOperation extends SourceOperation
{
  /**
   * Slots are numbered after the base class's slots. With a base count of N, commit is slot N,
   * restart is N+1, and NUM_CLASS_FIELDS comes out as 2. Static initializers run in textual order,
   * so fieldIndex must stay declared before the constants that increment it.
   */
  public static final int FIRST_FIELD_OFFSET = 0 + SourceOperation.NUM_CLASS_FIELDS;
  private static int fieldIndex = FIRST_FIELD_OFFSET;
  public static final int FIELD_COMMIT_POSITION = fieldIndex++;
  public static final int FIELD_RESTART_POSITION = fieldIndex++;
  public static final int NUM_CLASS_FIELDS = fieldIndex - FIRST_FIELD_OFFSET;

  private DbTableName dbTableName = null;

  /**
   * Marks the start of a load of a source table.
   * @param journalId - id number of the journal
   * @param restartPos - restart part of the bookmark
   * @param commitPos - commit part of the bookmark
   * @param currentPos - current position in the source db
   * @param dbTableName - the source table being loaded
   */
  public LoadStartOperation(int journalId, RestartPosition restartPos, CommitPosition commitPos,
      CurrentPosition currentPos, DbTableName dbTableName)
  {
    // Passes this class's two slots as the extra field count. Both position arguments must be
    // non-null, because their bytes are read immediately.
    super(journalId, currentPos, NUM_CLASS_FIELDS);
    putBinary(FIELD_COMMIT_POSITION, commitPos.getBytes());
    putBinary(FIELD_RESTART_POSITION, restartPos.getBytes());

    this.dbTableName = dbTableName;
  }

  public LoadStartOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf)
  {
    super(spaceOptimizer, inBuf);
    // Runs after the base constructor so the table name is read where the base fields end, in the
    // same order writeObject writes them.
    readObject(spaceOptimizer, inBuf);
  }

  public LoadStartOperation(ByteArrayDecoderBE inBuf)
  {
    super(inBuf);
    readTrace(inBuf);
  }

  @Override
  public JournalBookmark getBookmark()
  {
    JournalBookmark bookmark = null;

    // The restart slot decides the source: if it is filled, this operation supplies restart and
    // commit itself; if it is empty, the base bookmark applies.
    if (!isNull(FIELD_RESTART_POSITION))
    {
      // Build from RestartPosition and CommitPosition
      CurrentPosition curPos = getCurrentPosition();
      if (isNull(FIELD_CURRENT_POSITION))
        throw new NecessityException("Current Position was null");

      // One region is reused: the RestartPosition is built from it before takeBinary retargets it
      // at the commit slot.
      ByteArrayRegion bytes = new ByteArrayRegion();
      takeBinary(FIELD_RESTART_POSITION, bytes);
      RestartPosition restartPosition = new RestartPosition(bytes.getBytes(), bytes.getOffset(), bytes.getLength());
      takeBinary(FIELD_COMMIT_POSITION, bytes);
      CommitPosition commitPosition = new CommitPosition(bytes.getBytes(), bytes.getOffset(), bytes.getLength());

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
      // Copies the three slots into the caller's regions instead of building position objects.
      takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());
      if (isNull(FIELD_CURRENT_POSITION))
        throw new NecessityException("Current Position was null");
      takeBinary(FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
      takeBinary(FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
    }
    else
    {
      super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
    }
  }

  @Override
  public char getOperationType()
  {
    return 'l';
  }

  public final DbTableName getDbTableName()
  {
    return dbTableName;
  }

  /**
   * A load with no table name is never in scope; otherwise the rules cache decides.
   */
  @Override
  public boolean isInScope (ScopeCheckingRulesCache rules) {
    DbTableName dbTableName = getDbTableName();
    return ((dbTableName != null) && rules.inScope(dbTableName));
  }

  @Override
  public long getMemoryEstimate()
  {
    // A value of -1 means the estimate is not yet computed; once computed, it is cached. One
    // object reference, for dbTableName, is added to the base estimate before rounding.
    if (memoryEstimate == -1)
    {
      int computedSize = (int) (super.getMemoryEstimate() + memoryEstimater.getObjectReferenceSize());
      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }

  private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf)
  {
    dbTableName = spaceOptimizer.getDbTableName(inBuf);
  }

  @Override
  public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf)
  {
    super.writeObject(spaceOptimizer, outBuf);
    spaceOptimizer.putDbTableName(outBuf, dbTableName);
  }

  @Override
  public void traceObject(ByteArrayDecoderBE outBuf)
  {
    super.traceObject(outBuf);
    // Flag byte 0 means there is no table. Flag byte 1 is followed by the schema name and then the
    // table name, each as UTF-16BE bytes, and readTrace reads them back in the same order.
    if (dbTableName == null)
    {
      outBuf.put((byte) 0);
    }
    else
    {
      outBuf.put((byte) 1);
      TSUtils.putByteArrayToByteBuffer(outBuf,
          EncodingConversionService.charToUtf16BeBytes(dbTableName.getSchemaName()));
      TSUtils.putByteArrayToByteBuffer(outBuf,
          EncodingConversionService.charToUtf16BeBytes(dbTableName.getTableName()));
    }
  }

  private void readTrace(ByteArrayDecoderBE inBuf)
  {
    byte hasTableInfo = inBuf.get();
    if (hasTableInfo == 0)
      dbTableName = null;
    else
    {
      String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
      String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));

      // The trace holds no database part, so the rebuilt name always uses DefaultDb.DEFAULTDB.
      dbTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
    }
  }

  @Override
  public String toString()
  {
    return "LOAD_START";
  }

}
