package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Default Value component
 */
public interface MessageWithDefaultValueBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * The raw binary value as determined by the description of other columns.
     *
     * Values:
     * -
     *
     * Writes a string as the Default Value component.
     */
    public void putDefaultValue(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Value into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultValueRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Value into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultValueRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Value into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultValueRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Default Value and exposes the region where the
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
    public void reserveDefaultValue(int length, ByteArrayRegion region);
}
