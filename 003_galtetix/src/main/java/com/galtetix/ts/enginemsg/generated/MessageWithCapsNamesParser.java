package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code CAPS_NAMES} parser interface for messages that may have an {@code CAPS_NAMES} field.
 */
public interface MessageWithCapsNamesParser extends EngineMessageParser {

    /**
     * Returns the {@code CAPS_NAMES} field.
     * The method returns a copy of data available in the message.
     *
     * @return the {@code CAPS_NAMES} field.
     */
    String[] getCapsNames(EncodingScheme encodingScheme);

    /**
     * Extracts the {@code CAPS_NAMES} value into the provided array.
     *
     * @param buffer where to place the value
     * @param encodingScheme the encoding shcheme to parse character data
     *
     * @see #getCapsNamesArraySize()
     * @see #getCapsNamesArrayElementSize(int)
     */
    void extractCapsNames(String[] buffer, EncodingScheme encodingScheme);

    /**
     * Returns the array number of elements for CAPS_NAMES field.
     */
    int getCapsNamesArraySize();

    /**
     * Fills the given array with the sizes of the array elements in field.
     *
     * @param buffer the buffer to fill, must be greater or equal to the {@code getCapsNamesArraySize()} value.
     */
    void extractCapsNamesArrayElementSize(int buffer[]);

    /**
     * Returns the size fo the array element in CAPS_NAMES.
     */
    int getCapsNamesArrayElementSize(int index);

    /**
     * Checks to see if the raw bytes that correspond to {@code CAPS_NAMES} is complete or partial.
     *
     * @return {@code false} if {@code CAPS_NAMES} is not available;
     *         otherwise, {@code true}
     */
    boolean isCapsNamesAvailable();

    /**
     * Returns the raw bytes that correspond to {@code CAPS_NAMES}.
     *
     * @return the raw bytes that correspond to {@code CAPS_NAMES}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getCapsNamesRaw();

    /**
     * Extracts the raw bytes that correspond to {@code CAPS_NAMES}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code CAPS_NAMES} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code CAPS_NAMES}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractCapsNamesRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code CAPS_NAMES}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getCapsNamesRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code CAPS_NAMES} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code CAPS_NAMES}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractCapsNamesRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code CAPS_NAMES}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getCapsNamesRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code CAPS_NAMES} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code CAPS_NAMES}
     */
    void extractCapsNamesRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code CAPS_NAMES}.
     *
     * @return the number of raw bytes that correspond to {@code CAPS_NAMES}.
     */
    int getCapsNamesRawLength();

}
