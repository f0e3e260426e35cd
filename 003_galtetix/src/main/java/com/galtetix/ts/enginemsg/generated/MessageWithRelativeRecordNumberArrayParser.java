/*
 * Declares parser methods for the long-array RelativeRecordNumberArray field: reading into a new
 * or caller-supplied long array, an array-size query, an availability check, and raw-byte copy,
 * extraction and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithRelativeRecordNumberArrayParser extends EngineMessageParser {

    long[] getRelativeRecordNumberArray();

    void extractRelativeRecordNumberArray(long[] buffer);

    int getRelativeRecordNumberArrayArraySize();

    boolean isRelativeRecordNumberArrayAvailable();

    byte[] getRelativeRecordNumberArrayRaw();

    void extractRelativeRecordNumberArrayRaw(byte[] buffer);

    void extractRelativeRecordNumberArrayRaw(byte[] buffer, int maxLen);

    void extractRelativeRecordNumberArrayRaw(ByteArrayRegion destination);

    int getRelativeRecordNumberArrayRawLength();

}
