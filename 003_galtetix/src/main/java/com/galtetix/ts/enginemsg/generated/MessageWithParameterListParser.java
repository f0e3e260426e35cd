/*
 * Declares parser methods for the string ParameterList field: decoding under an EncodingScheme
 * into a new or caller-supplied array, element-size and array-size queries, an availability check,
 * and raw-byte access.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithParameterListParser extends EngineMessageParser {

    String[] getParameterList(EncodingScheme encodingScheme);

    void extractParameterList(String[] buffer, EncodingScheme encodingScheme);

    int getParameterListArraySize();

    void extractParameterListArrayElementSize(int[] buffer);

    /**
     * Indexed counterpart of extractParameterListArrayElementSize, taking one array index instead
     * of filling a caller's int array.
     */
    int getParameterListArrayElementSize(int arrayIndex);

    boolean isParameterListAvailable();

    byte[] getParameterListRaw();

    void extractParameterListRaw(byte[] buffer);

    void extractParameterListRaw(byte[] buffer, int maxLen);

    void extractParameterListRaw(ByteArrayRegion destination);

    int getParameterListRawLength();

}
