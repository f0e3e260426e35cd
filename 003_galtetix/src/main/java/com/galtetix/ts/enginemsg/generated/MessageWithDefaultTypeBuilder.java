package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Default Type component
 */
public interface MessageWithDefaultTypeBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * The raw binary type as determined by the description of other columns.
     *
     * Values:
     * -
     *
     * Writes a primitive long as the Default Type component.
     */
    public void putDefaultType(long value);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultTypeRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Default Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDefaultTypeRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Default Type and exposes the region where the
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
    public void reserveDefaultType(int length, ByteArrayRegion region);
}
