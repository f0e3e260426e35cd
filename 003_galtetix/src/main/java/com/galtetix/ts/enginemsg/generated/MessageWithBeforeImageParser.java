package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BEFORE_IMAGE} parser interface for messages that may have an {@code BEFORE_IMAGE} field.
 */
public interface MessageWithBeforeImageParser extends EngineMessageParser {

    /**
     * Returns the {@code BEFORE_IMAGE} field.
     * The method returns a copy of data available in the message.
     *
     * @return the {@code BEFORE_IMAGE} field.
     */
    byte[][] getBeforeImage();

    /**
     * Extracts the {@code BEFORE_IMAGE} value into the provided array.
     *
     * @param buffer where to place the value
     *
     * @see #getBeforeImageArraySize()
     * @see #getBeforeImageArrayElementSize(int)
     */
    void extractBeforeImage(byte[][] buffer);

    /**
     * Returns the array number of elements for BEFORE_IMAGE field.
     */
    int getBeforeImageArraySize();

    /**
     * Fills the given array with the sizes of the array elements in field.
     *
     * @param buffer the buffer to fill, must be greater or equal to the {@code getBeforeImageArraySize()} value.
     */
    void extractBeforeImageArrayElementSize(int buffer[]);

    /**
     * Returns the size fo the array element in BEFORE_IMAGE.
     */
    int getBeforeImageArrayElementSize(int index);

    /**
     * Checks to see if the raw bytes that correspond to {@code BEFORE_IMAGE} is complete or partial.
     *
     * @return {@code false} if {@code BEFORE_IMAGE} is not available;
     *         otherwise, {@code true}
     */
    boolean isBeforeImageAvailable();

    /**
     * Returns the raw bytes that correspond to {@code BEFORE_IMAGE}.
     *
     * @return the raw bytes that correspond to {@code BEFORE_IMAGE}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getBeforeImageRaw();

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BEFORE_IMAGE}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBeforeImageRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getBeforeImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BEFORE_IMAGE}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBeforeImageRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getBeforeImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code BEFORE_IMAGE}
     */
    void extractBeforeImageRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code BEFORE_IMAGE}.
     *
     * @return the number of raw bytes that correspond to {@code BEFORE_IMAGE}.
     */
    int getBeforeImageRawLength();

}
