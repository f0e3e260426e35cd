package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Default Type component
 */
public interface MessageWithDefaultTypeParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * The raw binary type as determined by the description of other columns.
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive long of the Default Type.
     */
    public long getDefaultType();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Default Type is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDefaultTypeAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDefaultTypeRaw();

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
    public void extractDefaultTypeRaw(byte[] bytes);
    /**
     * Extracts the raw Default Type bytes into the buffer beginning at index offset; the buffer
     * must hold offset + getDefaultTypeRawLength() bytes. Offset 12 and a raw length of 8 need a
     * buffer of at least 20. The bytes include encryption, so read the long through
     * getDefaultType() instead of decoding these. If the component is absent, the default value is
     * extracted.
     */
    public void extractDefaultTypeRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDefaultTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDefaultTypeRawLength();
}
