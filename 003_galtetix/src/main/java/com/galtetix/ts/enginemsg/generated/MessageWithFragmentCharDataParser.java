package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Fragment Char Data component
 */
public interface MessageWithFragmentCharDataParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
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
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the Fragment Char Data.
     */
    public String getFragmentCharData(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Fragment Char Data is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isFragmentCharDataAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getFragmentCharDataRaw();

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
    public void extractFragmentCharDataRaw(byte[] bytes);
    /**
     * Copies the raw Fragment Char Data bytes into the buffer starting at index offset; the buffer
     * must hold offset + getFragmentCharDataRawLength() bytes. With offset 100 and a raw length of
     * 50, indices 100 through 149 are written. Reading each fragment into one buffer at increasing
     * offsets needs each raw length added to the running offset. These bytes keep encryption and
     * are not decoded with an EncodingScheme. An absent value extracts the default value.
     */
    public void extractFragmentCharDataRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractFragmentCharDataRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getFragmentCharDataRawLength();
}
