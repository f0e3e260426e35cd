package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the DDL Table Schema component
 */
public interface MessageWithDdlTableSchemaBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Schema of the table associated with this DDL statement
     *
     * Values:
     * -
     *
     * Writes a string as the DDL Table Schema component.
     */
    public void putDdlTableSchema(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Schema into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableSchemaRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Schema into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableSchemaRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Table Schema into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlTableSchemaRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the DDL Table Schema and exposes the region where the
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
    public void reserveDdlTableSchema(int length, ByteArrayRegion region);
}
