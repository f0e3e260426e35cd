package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the DDL Statement component
 */
public interface MessageWithDdlStatementBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Statement in a language that is described by the DDL Language component.
     *
     * Values:
     * -
     *
     * Writes a string array into the message as DDL Statement component.
     */
    public void putDdlStatement(String[] values, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * This is the same as method MessageWithDdlStatementBuilder.putDdlStatement(String[] values, EncodingScheme encoding)
     * but with an additional offset and a limit. If the size of the String[] is less than offset + count, an
     * IndexOutOfBoundsException is thrown. If count is zero, nothing happens.
     */
    public void putDdlStatement(String[] values, int offset, int count, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlStatementRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlStatementRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putDdlStatementRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the DDL Statement and exposes the region where the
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
    public void reserveDdlStatement(int length, ByteArrayRegion region);
}
