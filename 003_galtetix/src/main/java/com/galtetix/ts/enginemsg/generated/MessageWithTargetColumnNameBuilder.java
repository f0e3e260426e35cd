/*
 * Declares how an engine message builder writes the target-column-name text field. The field can
 * be given as a String with an EncodingScheme, or as raw bytes from a whole array, an array slice
 * or a ByteArrayRegion. A length can also be reserved together with a region argument.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTargetColumnNameBuilder extends EngineMessageBuilder
{
    void putTargetColumnNameRaw(byte[] data, int offset, int length);

    void putTargetColumnNameRaw(byte[] data);

    void putTargetColumnNameRaw(ByteArrayRegion data);

    void putTargetColumnName(String targetColumnName, EncodingScheme encodingScheme);

    void reserveTargetColumnName(int length, ByteArrayRegion data);
}
