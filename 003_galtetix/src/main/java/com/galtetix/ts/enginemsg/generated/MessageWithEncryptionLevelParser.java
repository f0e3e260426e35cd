package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Encryption Level component
 */
public interface MessageWithEncryptionLevelParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * The encryption level for the current message
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive byte of the Encryption Level.
     */
    public byte getEncryptionLevel();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Encryption Level is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isEncryptionLevelAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getEncryptionLevelRaw();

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
    public void extractEncryptionLevelRaw(byte[] bytes);
    /**
     * Extracts the raw Encryption Level bytes into the buffer from index offset; size the buffer
     * as offset + getEncryptionLevelRawLength(). With offset 2 and a raw length of 1, only index 2
     * is written. These are the bytes exactly as sent, encryption included, so
     * getEncryptionLevel() is used for the decoded byte. When no level is available, the default
     * value is extracted rather than nothing.
     */
    public void extractEncryptionLevelRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractEncryptionLevelRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getEncryptionLevelRawLength();
}
