package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Table Name component
 */
public interface MessageWithDdlTableNameParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Table associated with this DDL statement
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the DDL Table Name.
     */
    public String getDdlTableName(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Table Name is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlTableNameAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDdlTableNameRaw();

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
    public void extractDdlTableNameRaw(byte[] bytes);
    /**
     * Copies the raw DDL Table Name bytes into the buffer starting at index offset. Room is needed
     * for offset + getDdlTableNameRawLength() bytes, so offset 10 with a raw length of 20 needs a
     * buffer of at least 30. No EncodingScheme is applied here and the bytes keep any encryption,
     * so use getDdlTableName(encoding) for the text. When no value is available, the default value
     * is extracted instead.
     */
    public void extractDdlTableNameRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDdlTableNameRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDdlTableNameRawLength();
}
