/*
 * Declares the read side of the table partition number field. It offers a long getter and raw-byte
 * copies into a whole array, into an array at an offset or into a ByteArrayRegion. It also gives
 * the raw length, a byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePartitionNumberParser extends EngineMessageParser
{
    long getTablePartitionNumber();

    void extractTablePartitionNumberRaw(byte[] dest);

    void extractTablePartitionNumberRaw(byte[] dest, int offset);

    void extractTablePartitionNumberRaw(ByteArrayRegion dest);

    int getTablePartitionNumberRawLength();

    byte[] getTablePartitionNumberRaw();

    boolean isTablePartitionNumberAvailable();
}
