/*
 * Declares the write side of a ROW_DATA_OPERATION message, with seven fields: column flags,
 * member, program, relative record number, table identifier, timestamp and user. Each field has a
 * typed put, Raw overloads taking a ByteArrayRegion, a byte range or a whole array, and a reserve
 * method taking a byte length and a region to be filled by the implementation.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Message Builder ROW_DATA_OPERATION
 */
public interface RowDataOperationMessageBuilder extends EngineMessageBuilder
{
  /**
   * Column flags have typed overloads for a whole array or a sub-range, besides the Raw forms.
   */
  void putColumnFlags(byte[] bytes);

  void putColumnFlags(byte[] bytes, int offset, int length);

  void putColumnFlagsRaw(ByteArrayRegion ref);

  void putColumnFlagsRaw(byte[] bytes, int offset, int length);

  void putColumnFlagsRaw(byte[] bytes);

  void reserveColumnFlags(int length, ByteArrayRegion result);

  /**
   * Text fields take the EncodingScheme used to turn the string into bytes.
   */
  void putMember(String value, EncodingScheme encoding);

  void putMemberRaw(ByteArrayRegion ref);

  void putMemberRaw(byte[] bytes, int offset, int length);

  void putMemberRaw(byte[] bytes);

  void reserveMember(int length, ByteArrayRegion result);

  void putProgram(String value, EncodingScheme encoding);

  void putProgramRaw(ByteArrayRegion ref);

  void putProgramRaw(byte[] bytes, int offset, int length);

  void putProgramRaw(byte[] bytes);

  void reserveProgram(int length, ByteArrayRegion result);

  void putRelativeRecordNumber(long value);

  void putRelativeRecordNumberRaw(ByteArrayRegion ref);

  void putRelativeRecordNumberRaw(byte[] bytes, int offset, int length);

  void putRelativeRecordNumberRaw(byte[] bytes);

  void reserveRelativeRecordNumber(int length, ByteArrayRegion result);

  void putTableIdentifier(long value);

  void putTableIdentifierRaw(ByteArrayRegion ref);

  void putTableIdentifierRaw(byte[] bytes, int offset, int length);

  void putTableIdentifierRaw(byte[] bytes);

  void reserveTableIdentifier(int length, ByteArrayRegion result);

  /**
   * The timestamp is put together with a Calendar, as in java.sql setters that take one.
   */
  void putTimestamp(Timestamp value, Calendar calendar);

  void putTimestampRaw(ByteArrayRegion ref);

  void putTimestampRaw(byte[] bytes, int offset, int length);

  void putTimestampRaw(byte[] bytes);

  void reserveTimestamp(int length, ByteArrayRegion result);

  void putUser(String value, EncodingScheme encoding);

  void putUserRaw(ByteArrayRegion ref);

  void putUserRaw(byte[] bytes, int offset, int length);

  void putUserRaw(byte[] bytes);

  void reserveUser(int length, ByteArrayRegion result);

}
