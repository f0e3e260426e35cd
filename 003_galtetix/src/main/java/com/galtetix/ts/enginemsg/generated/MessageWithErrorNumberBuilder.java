package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Error Number component
 */
public interface MessageWithErrorNumberBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * If known, the error number from the target datastore.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     *
     * Writes a string as the Error Number component.
     */
    public void putErrorNumber(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Error Number into the message at the current
     * position.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public void putErrorNumberRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Error Number into the message at the current
     * position.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public void putErrorNumberRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Error Number into the message at the current
     * position.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public void putErrorNumberRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Error Number and exposes the region where the
     * value could be written to. It is the responsibility of the caller to put the correct
     * value in the reserved region.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     *
     * The region argument is filled with the handle to the reserved space and
     * can be passed again to this Builder, e.g. during preparation. The user should not use
     * this handle as is.
     */
    public void reserveErrorNumber(int length, ByteArrayRegion region);
}
