/*
 * Lays out Mysql bookmark positions as 24-byte values: a 16-byte identifier followed by an 8-byte
 * big-endian transaction number, assembled by constructPosition. Restart, commit and current
 * positions all use that layout, one length and one memory estimate. The maximum, minimum and
 * invalid sentinels are built at class load from byte arrays produced by the three public helpers,
 * and the getters return them. The construct*Position helpers wrap a caller's identifier and
 * number into each position type.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;

import java.util.Arrays;

public class MysqlBookmarkBuilder extends BookmarkBuilder {

  private static final int MYSQL_POSITION_LENGTH = 24;
  private static final int RESTART_POSITION_LENGTH = MYSQL_POSITION_LENGTH;
  private static final int COMMIT_POSITION_LENGTH = MYSQL_POSITION_LENGTH;
  private static final int CURRENT_POSITION_LENGTH = MYSQL_POSITION_LENGTH;
  /**
   * Adds the object header, a 24-byte array and one reference, then rounds the sum. All three
   * position kinds share this value because their layout is identical.
   */
  private static final int POSITION_MEMORY_ESTIMATE = memoryEstimater
      .getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead() + memoryEstimater
          .getByteArrayMemoryEstimate(MYSQL_POSITION_LENGTH) + memoryEstimater
              .getObjectReferenceSize());

  /**
   * Each sentinel calls its helper separately, and every helper call builds fresh arrays, so no
   * two positions share a byte array.
   */
  private static RestartPosition maxRestartPosition = new RestartPosition(maxPositionBytes());
  private static CommitPosition maxCommitPosition = new CommitPosition(maxPositionBytes());
  private static CurrentPosition maxCurrentPosition = new CurrentPosition(maxPositionBytes());
  private static final RestartPosition minRestartPosition = new RestartPosition(minPositionBytes());
  private static final CommitPosition minCommitPosition = new CommitPosition(minPositionBytes());
  private static final CurrentPosition minCurrentPosition = new CurrentPosition(minPositionBytes());
  private static final RestartPosition invalidRestartPosition = new RestartPosition(
      invalidPositionBytes());
  private static final CommitPosition invalidCommitPosition = new CommitPosition(
      invalidPositionBytes());
  private static final CurrentPosition invalidCurrentPosition = new CurrentPosition(
      invalidPositionBytes());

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
   * Uses the same identifier bytes as invalidPositionBytes except that the last byte is 0xFE
   * instead of 0xFF, so the two sentinels differ only in byte 15. The literal 0xFFFFFFFFFFFFFFFFl
   * is -1L, which constructPosition writes as eight 0xFF bytes.
   */
  public static byte[] maxPositionBytes() {
    byte[] maxUuid = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};
    return constructPosition(maxUuid, 0xFFFFFFFFFFFFFFFFl);
  }

  public static byte[] invalidPositionBytes() {
    byte[] inValidUuid = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
        (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    return constructPosition(inValidUuid, 0xFFFFFFFFFFFFFFFFl);
  }

  /**
   * Sixteen zero bytes plus number 0 give a 24-byte value that is all zeros.
   */
  public static byte[] minPositionBytes() {
    byte[] minUuid = new byte[16];
    return constructPosition(minUuid, 0);
  }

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
    return POSITION_MEMORY_ESTIMATE;
  }

  @Override
  public int getCommitPositionMemoryEstimate() {
    return POSITION_MEMORY_ESTIMATE;
  }

  @Override
  public int getCurrentPositionMemoryEstimate() {
    return POSITION_MEMORY_ESTIMATE;
  }

  /**
   * Arrays.copyOf keeps the identifier and pads it with zeros up to 24 bytes, so an identifier
   * shorter than 16 bytes is zero-filled up to byte 16. In a longer identifier, bytes 16 onward
   * are overwritten by the number. A null identifier makes copyOf throw NullPointerException.
   */
  public static byte[] constructPosition(byte[] uuid, long gtidno) {

    byte[] value = new byte[MYSQL_POSITION_LENGTH];
    value = Arrays.copyOf(uuid, MYSQL_POSITION_LENGTH);

    // Writes the number most significant byte first into bytes 16 to 23. For gtidno 0x0102, bytes
    // 16 to 21 are 0, byte 22 is 0x01 and byte 23 is 0x02. A negative number such as -1 yields
    // eight 0xFF bytes.
    value[16] = (byte) ((gtidno >> 56) & 0xFF);
    value[17] = (byte) ((gtidno >> 48) & 0xFF);
    value[18] = (byte) ((gtidno >> 40) & 0xFF);
    value[19] = (byte) ((gtidno >> 32) & 0xFF);
    value[20] = (byte) ((gtidno >> 24) & 0xFF);
    value[21] = (byte) ((gtidno >> 16) & 0xFF);
    value[22] = (byte) ((gtidno >> 8) & 0xFF);
    value[23] = (byte) ((gtidno) & 0xFF);
    return value;

  }

  /**
   * Identifier and number go through constructPosition, so the same padding and byte order apply.
   */
  public static RestartPosition constructRestartPosition(byte[] serverUID, long transactionID) {
    byte[] value = new byte[MYSQL_POSITION_LENGTH];
    value = MysqlBookmarkBuilder.constructPosition(serverUID, transactionID);
    return new RestartPosition(value);
  }

  public static CommitPosition constructCommitPosition(byte[] serverUID, long transactionID) {
    byte[] value = new byte[MYSQL_POSITION_LENGTH];
    value = MysqlBookmarkBuilder.constructPosition(serverUID, transactionID);
    return new CommitPosition(value);
  }

  /**
   * Differs from the restart and commit variants only in the position type it wraps the 24 bytes
   * in.
   */
  public static CurrentPosition constructCurrentPosition(byte[] serverUID, long transactionID) {
    byte[] value = new byte[MYSQL_POSITION_LENGTH];
    value = MysqlBookmarkBuilder.constructPosition(serverUID, transactionID);
    return new CurrentPosition(value);
  }

}
