package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the DDL Statement component
 */
public interface MessageWithDdlStatementParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * Statement in a language that is described by the DDL Language component.
     *
     * Values:
     * -
     *
     * GENERATED METHOD:
     *
     * Reads and returns the string array of the DDL Statement.
     */
    public String[] getDdlStatement(EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Reads the string array of the DDL Statement into the given array.
     * The array must be large enough to fit the data from this component.
     * You can use getDdlStatementArraySize() to allocate an array large enough for this component.
     */
    public void extractDdlStatement(String[] values, EncodingScheme encoding);

    /**
     * GENERATED METHOD:
     *
     * Reads and returns the DDL Statement array size.
     *
     * The DDL Statement component is of a variable size.
     * In order to read the data, you have to allocate an array first.
     * This call here returns the size of the array required to hold the value.
     */
    public int getDdlStatementArraySize();

    /**
     * GENERATED METHOD:
     *
     * Reads the string array element sizes of the DDL Statement and writes them into the sizes array.
     * The array must be large enough to store all the sizes.
     */
    public void extractDdlStatementArrayElementSize(int[] sizes);

    /**
     * GENERATED METHOD:
     *
     * Returns the element size of the string array of the DDL Statement at the given index.
     * Index 0 returns the size of the first element.
     */
    public int getDdlStatementArrayElementSize(int index);

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the DDL Statement is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isDdlStatementAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getDdlStatementRaw();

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
    public void extractDdlStatementRaw(byte[] bytes);
    /**
     * Offset form of extractDdlStatementRaw(byte[]): the raw bytes are written into the buffer
     * starting at index offset rather than 0, so the buffer must hold at least offset +
     * getDdlStatementRawLength() bytes. With offset 16 and a raw length of 40, the bytes fill
     * indices 16 through 55 and the buffer needs length 56. Size it from the raw length, not from
     * getDdlStatementArraySize() or the element sizes. Those describe the decoded string array,
     * not the bytes as sent, which include encryption. An absent value yields the default value,
     * so call isDdlStatementAvailable() first when absence matters.
     */
    public void extractDdlStatementRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractDdlStatementRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getDdlStatementRawLength();
}
