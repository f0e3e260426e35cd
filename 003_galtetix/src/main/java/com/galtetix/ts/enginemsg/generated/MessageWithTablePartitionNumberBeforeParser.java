/*
 * Declares the read side of the partition-number-before field. It offers a long getter and
 * raw-byte copies into a whole array, into an array starting at an offset or into a
 * ByteArrayRegion. The raw length, a byte-array getter and an availability test complete the
 * contract.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePartitionNumberBeforeParser extends EngineMessageParser
{
    long getTablePartitionNumberBefore();

    void extractTablePartitionNumberBeforeRaw(byte[] dest);

    void extractTablePartitionNumberBeforeRaw(byte[] dest, int offset);

    void extractTablePartitionNumberBeforeRaw(ByteArrayRegion dest);

    int getTablePartitionNumberBeforeRawLength();

    byte[] getTablePartitionNumberBeforeRaw();

    boolean isTablePartitionNumberBeforeAvailable();
}
