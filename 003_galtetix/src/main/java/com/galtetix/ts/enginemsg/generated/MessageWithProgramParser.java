/*
 * Declares parser methods for the string Program field: decoding under an EncodingScheme, an
 * availability check, and raw-byte copy, extraction into a buffer or region, and length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithProgramParser extends EngineMessageParser {

    String getProgram(EncodingScheme encodingScheme);

    boolean isProgramAvailable();

    byte[] getProgramRaw();

    void extractProgramRaw(byte[] buffer);

    void extractProgramRaw(byte[] buffer, int maxLen);

    void extractProgramRaw(ByteArrayRegion destination);

    int getProgramRawLength();

}
