/*
 * Declares how an engine message builder writes the table-name list. The list can be given as a
 * String array, whole or as an offset-and-length slice, with an EncodingScheme for the text. It
 * can also be given as raw bytes from an array, an array slice or a ByteArrayRegion, or a length
 * can be reserved with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableNameListBuilder extends EngineMessageBuilder
{
    void putTableNameListRaw(byte[] data, int offset, int length);

    void putTableNameListRaw(byte[] data);

    void putTableNameListRaw(ByteArrayRegion data);

    void putTableNameList(String[] tableNameList, int offset, int length, EncodingScheme encodingScheme);

    void putTableNameList(String[] tableNameList, EncodingScheme encodingScheme);

    void reserveTableNameList(int length, ByteArrayRegion data);
}
