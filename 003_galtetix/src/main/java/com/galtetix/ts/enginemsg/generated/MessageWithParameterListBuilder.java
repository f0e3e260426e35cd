/*
 * Declares builder methods for a ParameterList field of strings, set from a whole array or a slice
 * of it under a given EncodingScheme, or as raw bytes, plus a sized reserve.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithParameterListBuilder extends EngineMessageBuilder {

    void putParameterList(String[] parameterList, EncodingScheme encodingScheme);

    void putParameterList(String[] sourceArray, int first, int numberOfElements, EncodingScheme encodingScheme);

    void putParameterListRaw(byte[] buffer);

    void putParameterListRaw(byte[] buffer, int offset, int len);

    void putParameterListRaw(ByteArrayRegion source);

    void reserveParameterList(int size, ByteArrayRegion destination);

}
