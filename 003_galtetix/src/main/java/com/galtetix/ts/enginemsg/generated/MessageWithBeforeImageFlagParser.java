package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BEFORE_IMAGE_FLAG} parser interface for messages that may have an {@code BEFORE_IMAGE_FLAG} field.
 */
public interface MessageWithBeforeImageFlagParser extends EngineMessageParser {

    /**
     * Returns the {@code BEFORE_IMAGE_FLAG} field.
     *
     * @return the {@code BEFORE_IMAGE_FLAG} field.
     */
    byte getBeforeImageFlag();

    /**
     * Checks to see if the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG} is complete or partial.
     *
     * @return {@code false} if {@code BEFORE_IMAGE_FLAG} is not available;
     *         otherwise, {@code true}
     */
    boolean isBeforeImageFlagAvailable();

    /**
     * Returns the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}.
     *
     * @return the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getBeforeImageFlagRaw();

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE_FLAG} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BEFORE_IMAGE_FLAG}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBeforeImageFlagRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getBeforeImageFlagRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE_FLAG} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BEFORE_IMAGE_FLAG}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBeforeImageFlagRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getBeforeImageFlagRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BEFORE_IMAGE_FLAG} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code BEFORE_IMAGE_FLAG}
     */
    void extractBeforeImageFlagRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}.
     *
     * @return the number of raw bytes that correspond to {@code BEFORE_IMAGE_FLAG}.
     */
    int getBeforeImageFlagRawLength();

}
