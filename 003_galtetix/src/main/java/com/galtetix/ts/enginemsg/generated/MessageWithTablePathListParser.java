/*
 * Declares the read side of the table-path list. The list can be read as a String array, or copied
 * into a caller's String array, using an EncodingScheme. Its element count and per-element sizes
 * can be read, the sizes either into an int array or one at a time by index. Raw bytes can be
 * copied into an array, into an array at an offset or into a region, alongside the raw length, a
 * byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePathListParser extends EngineMessageParser
{
    String[] getTablePathList(EncodingScheme encodingScheme);

    void extractTablePathList(String[] dest, EncodingScheme encodingScheme);

    int getTablePathListArraySize();

    void extractTablePathListArrayElementSize(int[] dest);

    int getTablePathListArrayElementSize(int index);

    void extractTablePathListRaw(byte[] dest);

    void extractTablePathListRaw(byte[] dest, int offset);

    void extractTablePathListRaw(ByteArrayRegion dest);

    int getTablePathListRawLength();

    byte[] getTablePathListRaw();

    boolean isTablePathListAvailable();
}
