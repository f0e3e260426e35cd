package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Encryption Level component
 */
public interface MessageWithEncryptionLevelBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * The encryption level for the current message
     *
     * Values:
     * -
     *
     * Writes a primitive byte as the Encryption Level component.
     */
    public void putEncryptionLevel(byte value);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encryption Level into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncryptionLevelRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encryption Level into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncryptionLevelRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Encryption Level into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putEncryptionLevelRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Encryption Level and exposes the region where the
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
    public void reserveEncryptionLevel(int length, ByteArrayRegion region);
}
