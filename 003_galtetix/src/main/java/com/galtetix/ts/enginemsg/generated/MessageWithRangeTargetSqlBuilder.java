/*
 * Declares builder methods for a string RangeTargetSql field, encoded under a caller-chosen
 * EncodingScheme or written as raw bytes from an array, slice or ByteArrayRegion, with a sized
 * reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRangeTargetSqlBuilder extends EngineMessageBuilder {

    void putRangeTargetSql(String rangeTargetSql, EncodingScheme encodingScheme);

    void putRangeTargetSqlRaw(byte[] buffer);

    void putRangeTargetSqlRaw(byte[] buffer, int offset, int len);

    void putRangeTargetSqlRaw(ByteArrayRegion source);

    void reserveRangeTargetSql(int size, ByteArrayRegion destination);

}
