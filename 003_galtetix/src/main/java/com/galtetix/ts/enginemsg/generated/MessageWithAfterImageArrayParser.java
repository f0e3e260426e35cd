package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AFTER_IMAGE_ARRAY} parser interface for messages that may have an {@code AFTER_IMAGE_ARRAY} field.
 */
public interface MessageWithAfterImageArrayParser extends EngineMessageParser {

    /**
     * Returns the {@code AFTER_IMAGE_ARRAY} field.
     * The method returns a copy of data available in the message.
     *
     * @return the {@code AFTER_IMAGE_ARRAY} field.
     */
    byte[][] getAfterImageArray();

    /**
     * Extracts the {@code AFTER_IMAGE_ARRAY} value into the provided array.
     *
     * @param buffer where to place the value
     *
     * @see #getAfterImageArrayArraySize()
     * @see #getAfterImageArrayArrayElementSize(int)
     */
    void extractAfterImageArray(byte[][] buffer);

    /**
     * Returns the array number of elements for AFTER_IMAGE_ARRAY field.
     */
    int getAfterImageArrayArraySize();

    /**
     * Fills the given array with the sizes of the array elements in field.
     *
     * @param buffer the buffer to fill, must be greater or equal to the {@code getAfterImageArrayArraySize()} value.
     */
    void extractAfterImageArrayArrayElementSize(int buffer[]);

    /**
     * Returns the size fo the array element in AFTER_IMAGE_ARRAY.
     */
    int getAfterImageArrayArrayElementSize(int index);

    /**
     * Checks to see if the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY} is complete or partial.
     *
     * @return {@code false} if {@code AFTER_IMAGE_ARRAY} is not available;
     *         otherwise, {@code true}
     */
    boolean isAfterImageArrayAvailable();

    /**
     * Returns the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}.
     *
     * @return the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAfterImageArrayRaw();

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE_ARRAY} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AFTER_IMAGE_ARRAY}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAfterImageArrayRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAfterImageArrayRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE_ARRAY} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AFTER_IMAGE_ARRAY}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAfterImageArrayRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAfterImageArrayRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE_ARRAY} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code AFTER_IMAGE_ARRAY}
     */
    void extractAfterImageArrayRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}.
     *
     * @return the number of raw bytes that correspond to {@code AFTER_IMAGE_ARRAY}.
     */
    int getAfterImageArrayRawLength();

}
