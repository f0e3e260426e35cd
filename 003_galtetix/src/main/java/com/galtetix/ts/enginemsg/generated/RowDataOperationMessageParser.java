/*
 * Declares the read side of a ROW_DATA_OPERATION message, matching the field set of its builder.
 * Each field offers a typed getter, an availability test, raw access as a new array, as a copy
 * into a caller's array or offset, or into a ByteArrayRegion, and a raw length. Text getters take
 * an EncodingScheme and the timestamp getter takes a Calendar.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Message ROW_DATA_OPERATION
 */
public interface RowDataOperationMessageParser extends EngineMessageParser
{
  byte[] getColumnFlags();

  void extractColumnFlags(byte[] bytes);

  /**
   * Element count of the flags array, separate from getColumnFlagsRawLength, which gives the raw
   * field length.
   */
  int getColumnFlagsArraySize();

  /**
   * Each field has an availability test, so implementations may treat it as optional.
   */
  boolean isColumnFlagsAvailable();

  byte[] getColumnFlagsRaw();

  void extractColumnFlagsRaw(byte[] bytes);

  void extractColumnFlagsRaw(byte[] bytes, int offset);

  void extractColumnFlagsRaw(ByteArrayRegion result);

  int getColumnFlagsRawLength();

  String getMember(EncodingScheme encoding);

  boolean isMemberAvailable();

  byte[] getMemberRaw();

  void extractMemberRaw(byte[] bytes);

  void extractMemberRaw(byte[] bytes, int offset);

  void extractMemberRaw(ByteArrayRegion result);

  int getMemberRawLength();

  String getProgram(EncodingScheme encoding);

  boolean isProgramAvailable();

  byte[] getProgramRaw();

  void extractProgramRaw(byte[] bytes);

  void extractProgramRaw(byte[] bytes, int offset);

  void extractProgramRaw(ByteArrayRegion result);

  int getProgramRawLength();

  long getRelativeRecordNumber();

  boolean isRelativeRecordNumberAvailable();

  byte[] getRelativeRecordNumberRaw();

  void extractRelativeRecordNumberRaw(byte[] bytes);

  void extractRelativeRecordNumberRaw(byte[] bytes, int offset);

  void extractRelativeRecordNumberRaw(ByteArrayRegion result);

  int getRelativeRecordNumberRawLength();

  /**
   * Table identifier is read as a long here, as in the REQUIRED_COLUMNS parser.
   */
  long getTableIdentifier();

  boolean isTableIdentifierAvailable();

  byte[] getTableIdentifierRaw();

  void extractTableIdentifierRaw(byte[] bytes);

  void extractTableIdentifierRaw(byte[] bytes, int offset);

  void extractTableIdentifierRaw(ByteArrayRegion result);

  int getTableIdentifierRawLength();

  /**
   * The Calendar is passed to the implementation for building the Timestamp, as in java.sql
   * getters that take one.
   */
  Timestamp getTimestamp(Calendar calendar);

  boolean isTimestampAvailable();

  byte[] getTimestampRaw();

  void extractTimestampRaw(byte[] bytes);

  void extractTimestampRaw(byte[] bytes, int offset);

  void extractTimestampRaw(ByteArrayRegion result);

  int getTimestampRawLength();

  String getUser(EncodingScheme encoding);

  boolean isUserAvailable();

  byte[] getUserRaw();

  void extractUserRaw(byte[] bytes);

  void extractUserRaw(byte[] bytes, int offset);

  void extractUserRaw(ByteArrayRegion result);

  int getUserRawLength();

}
