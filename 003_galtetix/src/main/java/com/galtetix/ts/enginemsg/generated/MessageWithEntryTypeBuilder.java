package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Entry Type component
 */
public interface MessageWithEntryTypeBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * New entry type for this record. For path and label records, provides
     *	the type of the entry that has been renamed.
     *
     * Values:
     * -
     *
     * Writes a string as the Entry Type component.
     */
    public void putEntryType(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Entry Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEntryTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Entry Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEntryTypeRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Entry Type into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEntryTypeRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Entry Type and exposes the region where the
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
    public void reserveEntryType(int length, ByteArrayRegion region);
}
