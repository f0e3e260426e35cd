/*
 * Declares how a builder writes ColumnName. It takes one String encoded with a given
 * EncodingScheme, or raw bytes from a ByteArrayRegion, a byte-array slice or a whole array, or it
 * reserves a given length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithColumnNameBuilder extends EngineMessageBuilder {
    void putColumnName(String value, EncodingScheme encodingScheme);
    void putColumnNameRaw(ByteArrayRegion bar);

    void putColumnNameRaw(byte[] src, int offset, int length);

    void putColumnNameRaw(byte[] src);

    void reserveColumnName(int length, ByteArrayRegion reserved);


}
