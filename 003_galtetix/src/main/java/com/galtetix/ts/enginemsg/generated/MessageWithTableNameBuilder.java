/*
 * Declares how an engine message builder writes the table-name text field. The field can be given
 * as a String with an EncodingScheme or as raw bytes from an array, an array slice or a
 * ByteArrayRegion, or a length can be reserved against a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableNameBuilder extends EngineMessageBuilder
{
    void putTableNameRaw(byte[] data, int offset, int length);

    void putTableNameRaw(byte[] data);

    void putTableNameRaw(ByteArrayRegion data);

    void putTableName(String tableName, EncodingScheme encodingScheme);

    void reserveTableName(int length, ByteArrayRegion data);
}
