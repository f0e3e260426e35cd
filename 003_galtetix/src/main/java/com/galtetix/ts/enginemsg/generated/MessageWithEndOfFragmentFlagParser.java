package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the End of Fragment Flag component
 */
public interface MessageWithEndOfFragmentFlagParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * If 1, then this is the last fragment in a large record.
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive byte of the End of Fragment Flag.
     */
    public byte getEndOfFragmentFlag();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the End of Fragment Flag is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isEndOfFragmentFlagAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getEndOfFragmentFlagRaw();

    /**
     * GENERATED METHOD:
     *
     * Extracts the bytes into a given buffer.
     * The bytes extracted are identical to the bytes that are sent from engine to engine, including encryption.
     * If no value is available, it extracts the default value.
     *
     * Values:
     * -
     */
    public void extractEndOfFragmentFlagRaw(byte[] bytes);
    /**
     * Writes the raw End of Fragment Flag bytes into the buffer starting at index offset, which
     * needs offset + getEndOfFragmentFlagRawLength() bytes. Offset 7 with a raw length of 1 fills
     * index 7 only. The raw byte keeps encryption, so testing it against 1 is not the same as
     * testing getEndOfFragmentFlag(). An absent flag extracts the default value, so
     * isEndOfFragmentFlagAvailable() separates an absent flag from a written one.
     */
    public void extractEndOfFragmentFlagRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractEndOfFragmentFlagRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getEndOfFragmentFlagRawLength();
}
