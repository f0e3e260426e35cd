package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Encoding Name component
 */
public interface MessageWithEncodingNameBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * The name of the encoding algorithm
     *
     * Values:
     * -
     *
     * Writes a string as the Encoding Name component.
     */
    public void putEncodingName(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encoding Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncodingNameRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encoding Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncodingNameRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encoding Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncodingNameRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Encoding Name and exposes the region where the
     * value could be written to. It is the responsibility of the caller to put the correct
     * value in the reserved region.
     *
     * Values:
     * -
     *
     * The region argument is filled with the handle to the reserved space and
     * can be passed again to this Builder, e.g. during preparation. The user should not use
     * this handle as is.
     */
    public void reserveEncodingName(int length, ByteArrayRegion region);
}
