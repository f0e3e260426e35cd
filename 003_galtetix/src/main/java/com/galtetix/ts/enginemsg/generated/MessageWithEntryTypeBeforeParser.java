package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Entry Type Before component
 */
public interface MessageWithEntryTypeBeforeParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Means the same as the Entry Type component, but provides the entry type
     *	 before the change occurred. Used for paths and label records.
     *
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the Entry Type Before.
     */
    public String getEntryTypeBefore(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Entry Type Before is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isEntryTypeBeforeAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getEntryTypeBeforeRaw();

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
    public void extractEntryTypeBeforeRaw(byte[] bytes);
    /**
     * Copies the raw Entry Type Before bytes into the buffer beginning at index offset; the buffer
     * must be at least offset + getEntryTypeBeforeRawLength() long. Offset 0 and a raw length of
     * 12 need 12 bytes, and offset 4 needs 16. The bytes are identical to those sent between
     * engines, encryption included, and are not decoded with any EncodingScheme. Use
     * getEntryTypeBefore(encoding) for text. Without a value, the default value is extracted.
     */
    public void extractEntryTypeBeforeRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractEntryTypeBeforeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getEntryTypeBeforeRawLength();
}
