package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * GENERATED CLASS: IMPLEMENTED BY THE PARSER
 *
 * Used to indicate that this message supports reading the Flags Array component
 */
public interface MessageWithFlagsArrayParser extends EngineMessageParser {

    /**
     * GENERATED COMPONENT DOCUMENTATION:
     *
     * Component Description
     * For the legacy pump-t protocol, tracks additional information about the current record.
     * 	bit 0 (low)  =  0 - record contains high level types (1 contains low level types)
     * 	bit 1        =  1 - field data passed in cleartext (low level types only)
     * 	bit 2 - 4    =  0 - unused
     * 	bit 5        =  0 - reserved
     * 	bit 6        =  1 - position extension present
     * 	bit 7        =  0 - reserved
     *
     * Values:
     * -
     *
     * GENERATED METHOD:
     *
     * Reads and returns the byte array of the Flags Array.
     */
    public byte[] getFlagsArray();

    /**
     * GENERATED METHOD:
     *
     * Reads the byte array of the Flags Array into the given array.
     * The array must be large enough to fit the data from this component.
     * You can use getFlagsArrayArraySize() to allocate an array large enough for this component.
     */
    public void extractFlagsArray(byte[] values);

    /**
     * GENERATED METHOD:
     *
     * Reads and returns the Flags Array array size.
     *
     * The Flags Array component is of a variable size.
     * In order to read the data, you have to allocate an array first.
     * This call here returns the size of the array required to hold the value.
     */
    public int getFlagsArrayArraySize();

    /**
     * GENERATED METHOD:
     *
     * Checks if the value associated with the Flags Array is available in the current message.
     * If the message was constructed as a builder message and no value has been assigned yet,
     * the method returns false.
     */
    public boolean isFlagsArrayAvailable();

    /**
     * GENERATED METHOD:
     *
     * Returns a buffer containing the raw bytes of the field. If no value is available, it returns the default value.
     * The bytes returned are identical to the bytes that are sent from engine to engine, including encryption.
     *
     * Values:
     * -
     */
    public byte[] getFlagsArrayRaw();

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
    public void extractFlagsArrayRaw(byte[] bytes);
    /**
     * Writes the raw Flags Array bytes into the buffer beginning at index offset; size it as
     * offset + getFlagsArrayRawLength(), not with getFlagsArrayArraySize(). The array size counts
     * decoded flag bytes, while the raw length counts the bytes as sent, encryption included. With
     * offset 4 and a raw length of 8, indices 4 through 11 are written. The bit meanings listed
     * for this component apply to the decoded bytes from getFlagsArray() or
     * extractFlagsArray(byte[]), not to these raw bytes. An absent value extracts the default
     * value.
     */
    public void extractFlagsArrayRaw(byte[] bytes, int offset);

    /**
     * GENERATED METHOD:
     *
     * Exposes the portion of memory where the value for this field is stored.
     *
     * Values:
     * -
     */
    public void extractFlagsArrayRaw(ByteArrayRegion region);

    /**
     * GENERATED METHOD:
     *
     * Returns the raw length of the field. If no value is available, it returns the size of the default value.
     *
     * Values:
     * -
     */
    public int getFlagsArrayRawLength();
}
