/*
 * Declares the read side of the table-name list. The list can be read as a String array, or copied
 * into a caller's String array, using an EncodingScheme. Its element count and per-element sizes
 * can be read, the sizes either into an int array or one at a time by index. Raw bytes can be
 * copied into an array, into an array at an offset or into a region, alongside the raw length, a
 * byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableNameListParser extends EngineMessageParser
{
    String[] getTableNameList(EncodingScheme encodingScheme);

    void extractTableNameList(String[] dest, EncodingScheme encodingScheme);

    int getTableNameListArraySize();

    void extractTableNameListArrayElementSize(int[] dest);

    int getTableNameListArrayElementSize(int index);

    void extractTableNameListRaw(byte[] dest);

    void extractTableNameListRaw(byte[] dest, int offset);

    void extractTableNameListRaw(ByteArrayRegion dest);

    int getTableNameListRawLength();

    byte[] getTableNameListRaw();

    boolean isTableNameListAvailable();
}
