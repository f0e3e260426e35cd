/*
 * Declares how an engine message builder writes the table partition number field. The field can be
 * given as a long or as raw bytes from an array, an array slice or a ByteArrayRegion, or a length
 * can be reserved together with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePartitionNumberBuilder extends EngineMessageBuilder
{
    void putTablePartitionNumberRaw(byte[] data, int offset, int length);

    void putTablePartitionNumberRaw(byte[] data);

    void putTablePartitionNumberRaw(ByteArrayRegion data);

    void putTablePartitionNumber(long tablePartitionNumber);

    void reserveTablePartitionNumber(int length, ByteArrayRegion data);
}
