package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Table Schema component
 */
public interface MessageWithDdlTableSchemaParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Schema of the table associated with this DDL statement
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string of the DDL Table Schema.
     */
    public String getDdlTableSchema(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Table Schema is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlTableSchemaAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDdlTableSchemaRaw();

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
    public void extractDdlTableSchemaRaw(byte[] bytes);
    /**
     * Places the raw DDL Table Schema bytes at index offset onward in the given buffer, which must
     * be at least offset + getDdlTableSchemaRawLength() long. With offset 8 and a raw length of
     * 12, indices 8 to 19 are written. The bytes are exactly those sent between engines,
     * encryption included, and are not decoded with any EncodingScheme. A missing value still
     * writes bytes, namely the default value, so check isDdlTableSchemaAvailable() when absence
     * must be detected.
     */
    public void extractDdlTableSchemaRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDdlTableSchemaRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDdlTableSchemaRawLength();
}
