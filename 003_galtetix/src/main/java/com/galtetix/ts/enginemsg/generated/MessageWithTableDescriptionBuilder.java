/*
 * Declares how an engine message builder writes the table-description text field. The field can be
 * given as a String with an EncodingScheme, or as raw bytes from a whole array, an array slice or
 * a ByteArrayRegion. A length can also be reserved together with a region argument.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

public interface MessageWithTableDescriptionBuilder extends EngineMessageBuilder
{
    void putTableDescriptionRaw(byte[] data, int offset, int length);

    void putTableDescriptionRaw(byte[] data);

    void putTableDescriptionRaw(ByteArrayRegion data);

    void putTableDescription(String tableDescription, EncodingScheme encodingScheme);

    void reserveTableDescription(int length, ByteArrayRegion data);
}
