package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Statement Type component
 */
public interface MessageWithDdlStatementTypeParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Indicates what type of statement is in the DDL Statement component
     *
     * Values:
     * ALT
     * CRE
     * TRN
     *
     *
     * GENERATED METHOD:
     *
     * Reads and returns the primitive byte of the DDL Statement Type.
     */
    public byte getDdlStatementType();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Statement Type is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlStatementTypeAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public byte[] getDdlStatementTypeRaw();

    /**
     * GENERATED METHOD:
     *
     * Extracts the bytes into a given buffer.
     * The bytes extracted are identical to the bytes that are sent from engine to engine, including encryption.
     * If no value is available, it extracts the default value.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public void extractDdlStatementTypeRaw(byte[] bytes);
    /**
     * Writes the raw DDL Statement Type bytes into the buffer beginning at index offset, so the
     * buffer needs offset + getDdlStatementTypeRawLength() bytes. With offset 3 and a raw length
     * of 1, only index 3 is written. These are the bytes as sent between engines, encryption
     * included, so they are not compared against ALT, CRE or TRN directly; getDdlStatementType()
     * returns the decoded byte. An absent value gives the default value.
     */
    public void extractDdlStatementTypeRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public void extractDdlStatementTypeRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * ALT
     * CRE
     * TRN
     */
    public int getDdlStatementTypeRawLength();
}
