/*
 * Declares how an engine message builder writes the table-version list. The list is held as text:
 * it can be given as a String array, whole or as an offset-and-length slice, with an
 * EncodingScheme for the conversion. It can also be given as raw bytes from an array, an array
 * slice or a ByteArrayRegion, or a length can be reserved together with a region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableVersionListBuilder extends EngineMessageBuilder
{
    void putTableVersionListRaw(byte[] data, int offset, int length);

    void putTableVersionListRaw(byte[] data);

    void putTableVersionListRaw(ByteArrayRegion data);

    void putTableVersionList(String[] tableVersionList, int offset, int length, EncodingScheme encodingScheme);

    void putTableVersionList(String[] tableVersionList, EncodingScheme encodingScheme);

    void reserveTableVersionList(int length, ByteArrayRegion data);
}
