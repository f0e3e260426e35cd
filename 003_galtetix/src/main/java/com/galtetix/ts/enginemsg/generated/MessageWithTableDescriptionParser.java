/*
 * Declares the read side of the table-description text field. A String getter takes an
 * EncodingScheme. Raw bytes can be copied into a whole array, into an array starting at an offset
 * or into a ByteArrayRegion. The field's raw length, a byte-array getter and an availability test
 * round out the contract.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableDescriptionParser extends EngineMessageParser
{
    String getTableDescription(EncodingScheme encodingScheme);

    void extractTableDescriptionRaw(byte[] dest);

    void extractTableDescriptionRaw(byte[] dest, int offset);

    void extractTableDescriptionRaw(ByteArrayRegion dest);

    int getTableDescriptionRawLength();

    byte[] getTableDescriptionRaw();

    boolean isTableDescriptionAvailable();
}
