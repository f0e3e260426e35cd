package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the DDL Table Name component
 */
public interface MessageWithDdlTableNameBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Table associated with this DDL statement
     *
     * Values:
     * -
     *
     * Writes a string as the DDL Table Name component.
     */
    public void putDdlTableName(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableNameRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableNameRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Name into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableNameRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the DDL Table Name and exposes the region where the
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
    public void reserveDdlTableName(int length, ByteArrayRegion region);
}
