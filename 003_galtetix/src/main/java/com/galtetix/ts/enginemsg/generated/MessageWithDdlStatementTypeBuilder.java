package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the DDL Statement Type component
 */
public interface MessageWithDdlStatementTypeBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Indicates what type of statement is in the DDL Statement component
     *
     * Values:
     * ALT
     * CRE
     * TRN
     *
     * Writes a primitive byte as the DDL Statement Type component.
     */
    public void putDdlStatementType(byte value);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement Type into the message at the current
     * position.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public void putDdlStatementTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement Type into the message at the current
     * position.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public void putDdlStatementTypeRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the DDL Statement Type into the message at the current
     * position.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public void putDdlStatementTypeRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the DDL Statement Type and exposes the region where the
     * value could be written to. It is the responsibility of the caller to put the correct
     * value in the reserved region.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     *
     * The region argument is filled with the handle to the reserved space and
     * can be passed again to this Builder, e.g. during preparation. The user should not use
     * this handle as is.
     */
    public void reserveDdlStatementType(int length, ByteArrayRegion region);
}
