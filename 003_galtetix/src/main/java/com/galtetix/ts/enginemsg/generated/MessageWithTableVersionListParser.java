/*
 * Declares the read side of the table-version list. Unlike the single table-version field, which
 * reads as a Timestamp, this list reads as text. It can be returned as a String array, or copied
 * into a caller's String array, using an EncodingScheme. Its element count and per-element sizes
 * can be read, the sizes either into an int array or one at a time by index. Raw bytes can be
 * copied into an array, into an array at an offset or into a region, alongside the raw length, a
 * byte-array getter and an availability test.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableVersionListParser extends EngineMessageParser
{
    String[] getTableVersionList(EncodingScheme encodingScheme);

    void extractTableVersionList(String[] dest, EncodingScheme encodingScheme);

    int getTableVersionListArraySize();

    void extractTableVersionListArrayElementSize(int[] dest);

    int getTableVersionListArrayElementSize(int index);

    void extractTableVersionListRaw(byte[] dest);

    void extractTableVersionListRaw(byte[] dest, int offset);

    void extractTableVersionListRaw(ByteArrayRegion dest);

    int getTableVersionListRawLength();

    byte[] getTableVersionListRaw();

    boolean isTableVersionListAvailable();
}
