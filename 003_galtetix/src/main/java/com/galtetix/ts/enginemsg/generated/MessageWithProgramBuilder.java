/*
 * Declares builder methods for a string Program field, encoded under a caller-chosen
 * EncodingScheme or supplied as raw bytes, plus a reserve taking a size and destination region.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithProgramBuilder extends EngineMessageBuilder {

    void putProgram(String program, EncodingScheme encodingScheme);

    void putProgramRaw(byte[] buffer);

    void putProgramRaw(byte[] buffer, int offset, int len);

    void putProgramRaw(ByteArrayRegion source);

    void reserveProgram(int size, ByteArrayRegion destination);

}
