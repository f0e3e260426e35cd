package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Entry Type component
 */
public interface MessageWithEntryTypeParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * New entry type for this record. For path and label records, provides
     *	the type of the entry that has been renamed.
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the Entry Type.
     */
    public String getEntryType(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Entry Type is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isEntryTypeAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getEntryTypeRaw();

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
    public void extractEntryTypeRaw(byte[] bytes);
    /**
     * Writes the raw Entry Type bytes into the buffer from index offset onward; it must hold
     * offset + getEntryTypeRawLength() bytes. With offset 9 and a raw length of 6, indices 9
     * through 14 are written and the buffer needs length 15. The bytes keep encryption and no
     * EncodingScheme is applied, so getEntryType(encoding) gives the text. An absent value yields
     * the default value.
     */
    public void extractEntryTypeRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractEntryTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getEntryTypeRawLength();
}
