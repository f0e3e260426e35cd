/*
 * Declares parser methods for the single-byte PerformMove field: a typed byte getter, an
 * availability check, and raw-byte copy, extraction and length queries.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithPerformMoveParser extends EngineMessageParser {

    byte getPerformMove();

    boolean isPerformMoveAvailable();

    byte[] getPerformMoveRaw();

    void extractPerformMoveRaw(byte[] buffer);

    void extractPerformMoveRaw(byte[] buffer, int maxLen);

    void extractPerformMoveRaw(ByteArrayRegion destination);

    int getPerformMoveRawLength();

}
