package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AFTER_IMAGE} parser interface for messages that may have an {@code AFTER_IMAGE} field.
 */
public interface MessageWithAfterImageParser extends EngineMessageParser {

    /**
     * Returns the {@code AFTER_IMAGE} field.
     * The method returns a copy of data available in the message.
     *
     * @return the {@code AFTER_IMAGE} field.
     */
    byte[][] getAfterImage();

    /**
     * Extracts the {@code AFTER_IMAGE} value into the provided array.
     *
     * @param buffer where to place the value
     *
     * @see #getAfterImageArraySize()
     * @see #getAfterImageArrayElementSize(int)
     */
    void extractAfterImage(byte[][] buffer);

    /**
     * Returns the array number of elements for AFTER_IMAGE field.
     */
    int getAfterImageArraySize();

    /**
     * Fills the given array with the sizes of the array elements in field.
     *
     * @param buffer the buffer to fill, must be greater or equal to the {@code getAfterImageArraySize()} value.
     */
    void extractAfterImageArrayElementSize(int buffer[]);

    /**
     * Returns the size fo the array element in AFTER_IMAGE.
     */
    int getAfterImageArrayElementSize(int index);

    /**
     * Checks to see if the raw bytes that correspond to {@code AFTER_IMAGE} is complete or partial.
     *
     * @return {@code false} if {@code AFTER_IMAGE} is not available;
     *         otherwise, {@code true}
     */
    boolean isAfterImageAvailable();

    /**
     * Returns the raw bytes that correspond to {@code AFTER_IMAGE}.
     *
     * @return the raw bytes that correspond to {@code AFTER_IMAGE}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAfterImageRaw();

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AFTER_IMAGE}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAfterImageRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAfterImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AFTER_IMAGE}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAfterImageRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code AFTER_IMAGE}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAfterImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AFTER_IMAGE} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code AFTER_IMAGE}
     */
    void extractAfterImageRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code AFTER_IMAGE}.
     *
     * @return the number of raw bytes that correspond to {@code AFTER_IMAGE}.
     */
    int getAfterImageRawLength();

}
