/*
 * Declares how an engine message builder writes the partition-number-before field. The field can
 * be given as a long or as raw bytes from a whole array, an array slice or a ByteArrayRegion. A
 * length can also be reserved together with a region argument.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePartitionNumberBeforeBuilder extends EngineMessageBuilder
{
    void putTablePartitionNumberBeforeRaw(byte[] data, int offset, int length);

    void putTablePartitionNumberBeforeRaw(byte[] data);

    void putTablePartitionNumberBeforeRaw(ByteArrayRegion data);

    void putTablePartitionNumberBefore(long tablePartitionNumber);

    void reserveTablePartitionNumberBefore(int length, ByteArrayRegion data);
}
