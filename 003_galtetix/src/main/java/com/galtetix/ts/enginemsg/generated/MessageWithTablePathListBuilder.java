/*
 * Declares how an engine message builder writes the table-path list. The list can be given as a
 * String array, whole or as an offset-and-length slice, with an EncodingScheme for the text. It
 * can also be given as raw bytes from an array, an array slice or a ByteArrayRegion, or a length
 * can be reserved with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTablePathListBuilder extends EngineMessageBuilder
{
    void putTablePathListRaw(byte[] data, int offset, int length);

    void putTablePathListRaw(byte[] data);

    void putTablePathListRaw(ByteArrayRegion data);

    void putTablePathList(String[] tablePathList, int offset, int length, EncodingScheme encodingScheme);

    void putTablePathList(String[] tablePathList, EncodingScheme encodingScheme);

    void reserveTablePathList(int length, ByteArrayRegion data);
}
