/*
 * Declares the builder side of a current-operation text field. A String is written under a
 * caller-chosen EncodingScheme, raw bytes can be written from a region or array slice, or space
 * can be reserved by length.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithCurrentOperationBuilder extends EngineMessageBuilder {

    void putCurrentOperation(String currentOperation, EncodingScheme charSet);

    void putCurrentOperationRaw(ByteArrayRegion value);

    void putCurrentOperationRaw(byte[] value, int offset, int length);

    void putCurrentOperationRaw(byte[] value);

    void reserveCurrentOperation(int length, ByteArrayRegion outputBytes);
}
