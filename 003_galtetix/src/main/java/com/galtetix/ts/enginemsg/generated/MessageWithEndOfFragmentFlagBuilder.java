package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the End of Fragment Flag component
 */
public interface MessageWithEndOfFragmentFlagBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * If 1, then this is the last fragment in a large record.
     *
     * Values:
     * -
     *
     * Writes a primitive byte as the End of Fragment Flag component.
     */
    public void putEndOfFragmentFlag(byte value);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the End of Fragment Flag into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEndOfFragmentFlagRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the End of Fragment Flag into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEndOfFragmentFlagRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the End of Fragment Flag into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEndOfFragmentFlagRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the End of Fragment Flag and exposes the region where the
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
    public void reserveEndOfFragmentFlag(int length, ByteArrayRegion region);
}
