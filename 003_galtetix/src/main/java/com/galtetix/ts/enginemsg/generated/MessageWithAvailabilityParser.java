package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AVAILABILITY} parser interface for messages that may have an {@code AVAILABILITY} field.
 */
public interface MessageWithAvailabilityParser extends EngineMessageParser {

    /**
     * Returns the {@code AVAILABILITY} field.
     *
     * @return the {@code AVAILABILITY} field.
     */
    long getAvailability();

    /**
     * Checks to see if the raw bytes that correspond to {@code AVAILABILITY} is complete or partial.
     *
     * @return {@code false} if {@code AVAILABILITY} is not available;
     *         otherwise, {@code true}
     */
    boolean isAvailabilityAvailable();

    /**
     * Returns the raw bytes that correspond to {@code AVAILABILITY}.
     *
     * @return the raw bytes that correspond to {@code AVAILABILITY}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAvailabilityRaw();

    /**
     * Extracts the raw bytes that correspond to {@code AVAILABILITY}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code AVAILABILITY} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AVAILABILITY}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAvailabilityRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code AVAILABILITY}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAvailabilityRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AVAILABILITY} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AVAILABILITY}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAvailabilityRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code AVAILABILITY}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAvailabilityRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AVAILABILITY} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code AVAILABILITY}
     */
    void extractAvailabilityRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code AVAILABILITY}.
     *
     * @return the number of raw bytes that correspond to {@code AVAILABILITY}.
     */
    int getAvailabilityRawLength();

}
