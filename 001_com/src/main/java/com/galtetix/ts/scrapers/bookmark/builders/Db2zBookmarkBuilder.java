/*
 * Describes Db2z bookmark positions, which are fixed 10-byte values, to the generic
 * BookmarkBuilder machinery. Restart, commit and current positions share that length and one
 * memory estimate. Their invalid, maximum and minimum sentinels are each built once as static
 * final constants, and the getters return them, so callers always receive the same instances.
 * Static helpers also turn an LSN given as a buffer, byte array or string into a CurrentPosition.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.nio.ByteBuffer;

public class Db2zBookmarkBuilder extends BookmarkBuilder {

  private static final int DB2Z_POSITION_LENGTH = 10;
  private static final int RESTART_POSITION_LENGTH = DB2Z_POSITION_LENGTH;
  private static final int COMMIT_POSITION_LENGTH = DB2Z_POSITION_LENGTH;
  private static final int CURRENT_POSITION_LENGTH = DB2Z_POSITION_LENGTH;

  // highest LSN value used for the maximum positions
  private static final byte[] MAX_LSN = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
      (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};

  /**
   * Adds the object header, a 10-byte array and one reference, then rounds the sum with the
   * estimater. The three position kinds have identical layouts, so the commit and current
   * estimates reuse this value.
   */
  private static final int RESTART_POSITION_MEMORY_ESTIMATE = memoryEstimater
      .getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + memoryEstimater
          .getByteArrayMemoryEstimate(RESTART_POSITION_LENGTH) + memoryEstimater
              .getObjectReferenceSize());
  private static final int COMMIT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;
  private static final int CURRENT_POSITION_MEMORY_ESTIMATE = RESTART_POSITION_MEMORY_ESTIMATE;

  /**
   * Each invalid sentinel passes the byte 1 together with the 10-byte length to the position
   * constructor. The minimum sentinels below pass the length alone.
   */
  private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
  private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
  private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();

  /**
   * These read MAX_LSN, which is declared above them because static fields initialize in textual
   * order. Moving these lines above MAX_LSN would hand null to the constructors.
   */
  private static final RestartPosition maxRestartPosition = createMaximumRestartPosition();
  private static final CommitPosition maxCommitPosition = createMaximumCommitPosition();
  private static final CurrentPosition maxCurrentPosition = createMaximumCurrentPosition();

  /**
   * Built from the length only, with no explicit byte content supplied.
   */
  private static final RestartPosition minRestartPosition = createMinimumRestartPosition();
  private static final CommitPosition minCommitPosition = createMinimumCommitPosition();
  private static final CurrentPosition minCurrentPosition = createMinimumCurrentPosition();

  @Override
  public int getRestartPositionValueLength() {
    return RESTART_POSITION_LENGTH;
  }

  @Override
  public int getCommitPositionValueLength() {
    return COMMIT_POSITION_LENGTH;
  }

  @Override
  public int getCurrentPositionValueLength() {
    return CURRENT_POSITION_LENGTH;
  }

  @Override
  public int getRestartPositionMemoryEstimate() {
    return RESTART_POSITION_MEMORY_ESTIMATE;
  }

  @Override
  public int getCommitPositionMemoryEstimate() {
    return COMMIT_POSITION_MEMORY_ESTIMATE;
  }

  @Override
  public int getCurrentPositionMemoryEstimate() {
    return CURRENT_POSITION_MEMORY_ESTIMATE;
  }

  @Override
  public RestartPosition getMaximumRestartPosition() {
    return maxRestartPosition;
  }

  @Override
  public CommitPosition getMaximumCommitPosition() {
    return maxCommitPosition;
  }

  @Override
  public CurrentPosition getMaximumCurrentPosition() {
    return maxCurrentPosition;
  }

  @Override
  public RestartPosition getMinimumRestartPosition() {
    return minRestartPosition;
  }

  @Override
  public CommitPosition getMinimumCommitPosition() {
    return minCommitPosition;
  }

  @Override
  public CurrentPosition getMinimumCurrentPosition() {
    return minCurrentPosition;
  }

  @Override
  public RestartPosition getInvalidRestartPosition() {
    return invalidRestartPosition;
  }

  @Override
  public CommitPosition getInvalidCommitPosition() {
    return invalidCommitPosition;
  }

  @Override
  public CurrentPosition getInvalidCurrentPosition() {
    return invalidCurrentPosition;
  }

  /**
   * Reads exactly CURRENT_POSITION_LENGTH bytes from the buffer's current position and advances it
   * by 10. If fewer than 10 bytes remain, ByteBuffer.get throws BufferUnderflowException and
   * transfers nothing.
   */
  public static CurrentPosition constructCurrentPosition(ByteBuffer lsnByteBuffer) {
    byte[] value = new byte[CURRENT_POSITION_LENGTH];
    lsnByteBuffer.get(value);

    return new CurrentPosition(value);
  }

  /**
   * Hands the given array straight to the constructor with no length check, unlike the buffer
   * variant, which always reads exactly 10 bytes.
   */
  public static CurrentPosition constructCurrentPosition(byte[] lsnBytes) {
    return new CurrentPosition(lsnBytes);
  }

  /**
   * The string is converted by BookmarkByteHandler.stringToBytes, and the resulting length is not
   * checked here either.
   */
  public static CurrentPosition constructCurrentPosition(String lsn) {
    byte[] positionBytes = BookmarkByteHandler.stringToBytes(lsn);
    return new CurrentPosition(positionBytes);
  }

  private static RestartPosition createInvalidRestartPosition() {
    return new RestartPosition((byte) 1, DB2Z_POSITION_LENGTH);
  }

  private static CommitPosition createInvalidCommitPosition() {
    return new CommitPosition((byte) 1, DB2Z_POSITION_LENGTH);
  }

  private static CurrentPosition createInvalidCurrentPosition() {
    return new CurrentPosition((byte) 1, DB2Z_POSITION_LENGTH);
  }

  private static RestartPosition createMaximumRestartPosition() {
    return new RestartPosition(MAX_LSN);
  }

  private static CommitPosition createMaximumCommitPosition() {
    return new CommitPosition(MAX_LSN);
  }

  private static CurrentPosition createMaximumCurrentPosition() {
    return new CurrentPosition(MAX_LSN);
  }

  private static RestartPosition createMinimumRestartPosition() {
    return new RestartPosition(DB2Z_POSITION_LENGTH);
  }

  private static CommitPosition createMinimumCommitPosition() {
    return new CommitPosition(DB2Z_POSITION_LENGTH);
  }

  private static CurrentPosition createMinimumCurrentPosition() {
    return new CurrentPosition(DB2Z_POSITION_LENGTH);
  }

}
