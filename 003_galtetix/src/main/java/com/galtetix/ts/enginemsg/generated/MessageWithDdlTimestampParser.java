package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Timestamp component
 */
public interface MessageWithDdlTimestampParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Time at which this DDL was executed
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive long of the DDL Timestamp.
     */
    public long getDdlTimestamp();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Timestamp is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlTimestampAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDdlTimestampRaw();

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
    public void extractDdlTimestampRaw(byte[] bytes);
    /**
     * Writes the raw DDL Timestamp bytes into the buffer from index offset. The buffer needs
     * offset + getDdlTimestampRawLength() bytes, for example 2 + 8 = 10 when the raw length is 8.
     * Take the length from getDdlTimestampRawLength() rather than assuming the size of a long,
     * because the raw form includes encryption. getDdlTimestamp() gives the decoded long. An
     * absent value extracts the default value.
     */
    public void extractDdlTimestampRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDdlTimestampRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDdlTimestampRawLength();
}
