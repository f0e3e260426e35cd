package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Flags Array component
 */
public interface MessageWithFlagsArrayBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * For the legacy pump-t protocol, tracks additional information about the current record.
     * 	bit 0 (low)  =  0 - record contains high level types (1 contains low level types)
     * 	bit 1        =  1 - field data passed in cleartext (low level types only)
     * 	bit 2 - 4    =  0 - unused
     * 	bit 5        =  0 - reserved
     * 	bit 6        =  1 - position extension present
     * 	bit 7        =  0 - reserved
     *
     * Values:
     * -
     *
     * Writes a byte array as the Flags Array component.
     */
    public void putFlagsArray(byte[] values);

    /**
     * GENERATED METHOD:
     *
     * This is the same as method MessageWithFlagsArrayBuilder.putFlagsArray(byte[] values)
     * but with an additional offset and a limit. If the size of the byte[] is less than offset + count, an
     * IndexOutOfBoundsException is thrown. If count is zero, nothing happens.
     */
    public void putFlagsArray(byte[] values, int offset, int count);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Flags Array into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFlagsArrayRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Flags Array into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFlagsArrayRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Flags Array into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFlagsArrayRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Flags Array and exposes the region where the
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
    public void reserveFlagsArray(int length, ByteArrayRegion region);
}
