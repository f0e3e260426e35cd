package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Error Number component
 */
public interface MessageWithErrorNumberParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * If known, the error number from the target datastore.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the Error Number.
     */
    public String getErrorNumber(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Error Number is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isErrorNumberAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public byte[] getErrorNumberRaw();

    /**
     * GENERATED METHOD:
     *
     * Extracts the bytes into a given buffer.
     * The bytes extracted are identical to the bytes that are sent from engine to engine, including encryption.
     * If no value is available, it extracts the default value.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public void extractErrorNumberRaw(byte[] bytes);
    /**
     * Extracts the raw Error Number bytes into the buffer starting at index offset, so the buffer
     * needs offset + getErrorNumberRawLength() bytes. Offset 3 with a raw length of 5 needs 8. The
     * value is a string, so its raw length varies from message to message. The rule that 0 means
     * not known applies to the decoded text from getErrorNumber(encoding), not to these bytes,
     * which include encryption. An absent value extracts the default value.
     */
    public void extractErrorNumberRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public void extractErrorNumberRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * 0 - not known
     * Otherwise, value depends on the datastore
     */
    public int getErrorNumberRawLength();
}
