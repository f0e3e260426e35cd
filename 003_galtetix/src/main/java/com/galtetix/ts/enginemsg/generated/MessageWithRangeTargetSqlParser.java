/*
 * Declares parser methods for the string RangeTargetSql field: decoding under an EncodingScheme,
 * an availability check, and raw-byte copy, extraction into a buffer, bounded buffer or region,
 * and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRangeTargetSqlParser extends EngineMessageParser {

    String getRangeTargetSql(EncodingScheme encodingScheme);

    boolean isRangeTargetSqlAvailable();

    byte[] getRangeTargetSqlRaw();

    void extractRangeTargetSqlRaw(byte[] buffer);

    void extractRangeTargetSqlRaw(byte[] buffer, int maxLen);

    void extractRangeTargetSqlRaw(ByteArrayRegion destination);

    int getRangeTargetSqlRawLength();

}
