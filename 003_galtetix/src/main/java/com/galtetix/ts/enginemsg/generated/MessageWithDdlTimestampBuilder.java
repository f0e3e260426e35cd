package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the DDL Timestamp component
 */
public interface MessageWithDdlTimestampBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Time at which this DDL was executed
     *
     * Values:
     * -
     *
     * Writes a primitive long as the DDL Timestamp component.
     */
    public void putDdlTimestamp(long value);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Timestamp into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTimestampRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Timestamp into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTimestampRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Timestamp into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTimestampRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the DDL Timestamp and exposes the region where the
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
    public void reserveDdlTimestamp(int length, ByteArrayRegion region);
}
