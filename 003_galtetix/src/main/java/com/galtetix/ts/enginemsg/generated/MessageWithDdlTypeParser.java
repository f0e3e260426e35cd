package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Type component
 */
public interface MessageWithDdlTypeParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Raw binary DDL type from native source
     *
     * Values:
     * -
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive long of the DDL Type.
     */
    public long getDdlType();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Type is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlTypeAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDdlTypeRaw();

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
    public void extractDdlTypeRaw(byte[] bytes);
    /**
     * Raw DDL Type bytes are copied into the buffer starting at index offset, so it must be at
     * least offset + getDdlTypeRawLength() long. Offset 5 with a raw length of 8 writes indices 5
     * through 12. The bytes are as sent from engine to engine, encryption included, and are not
     * the decoded long that getDdlType() returns. Without a value, the default value is extracted.
     */
    public void extractDdlTypeRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDdlTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDdlTypeRawLength();
}
