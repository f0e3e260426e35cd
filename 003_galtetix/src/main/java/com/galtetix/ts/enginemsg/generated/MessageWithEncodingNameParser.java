package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Encoding Name component
 */
public interface MessageWithEncodingNameParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * The name of the encoding algorithm
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the Encoding Name.
     */
    public String getEncodingName(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Encoding Name is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isEncodingNameAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getEncodingNameRaw();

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
    public void extractEncodingNameRaw(byte[] bytes);
    /**
     * Writes the raw Encoding Name bytes into the buffer starting at index offset, so the buffer
     * must hold offset + getEncodingNameRawLength() bytes. With offset 6 and a raw length of 10,
     * indices 6 through 15 are filled. No EncodingScheme is applied here;
     * getEncodingName(encoding) is the way to get the name as text. The bytes include encryption,
     * and an absent value yields the default value.
     */
    public void extractEncodingNameRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractEncodingNameRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getEncodingNameRawLength();
}
