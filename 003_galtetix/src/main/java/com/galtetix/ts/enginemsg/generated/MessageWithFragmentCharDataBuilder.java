package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE BUILDER
 *
 * Used to indicate that this message supports writing the Fragment Char Data component
 */
public interface MessageWithFragmentCharDataBuilder extends EngineMessageBuilder {

    /**
     * Component Description
     * Used for 'types' that cannot be 
     *     conveyed as character data in a single message.  
     *     All fragments of a large message are in 
     *     character data and no interpretation is done 
     *     on the contents of the combined fragments.
     *     This is used when we need to track multi-part character data in TS format without converting to native types.
     *
     * Values:
     * -
     *
     * Writes a string as the Fragment Char Data component.
     */
    public void putFragmentCharData(String value, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Fragment Char Data into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFragmentCharDataRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Fragment Char Data into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFragmentCharDataRaw(byte[] bytes, int offset, int length);

    /**
     * GENERATED METHOD:
     *
     * Writes the raw representation of the Fragment Char Data into the message at the current
     * position.
     *
     * Values:
     * -
     */
    public void putFragmentCharDataRaw(byte[] bytes);

    /**
     * GENERATED METHOD:
     *
     * Reserves the space for value of the Fragment Char Data and exposes the region where the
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
    public void reserveFragmentCharData(int length, ByteArrayRegion region);
}
