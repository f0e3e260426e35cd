package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code ACKNOWLEDGEMENT} parser interface for messages that may have an {@code ACKNOWLEDGEMENT} field.
 */
public interface MessageWithAcknowledgementParser extends EngineMessageParser {

    /**
     * Returns the {@code ACKNOWLEDGEMENT} field.
     *
     * @return the {@code ACKNOWLEDGEMENT} field.
     */
    byte getAcknowledgement();

    /**
     * Checks to see if the raw bytes that correspond to {@code ACKNOWLEDGEMENT} is complete or partial.
     *
     * @return {@code false} if {@code ACKNOWLEDGEMENT} is not available;
     *         otherwise, {@code true}
     */
    boolean isAcknowledgementAvailable();

    /**
     * Returns the raw bytes that correspond to {@code ACKNOWLEDGEMENT}.
     *
     * @return the raw bytes that correspond to {@code ACKNOWLEDGEMENT}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAcknowledgementRaw();

    /**
     * Extracts the raw bytes that correspond to {@code ACKNOWLEDGEMENT}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code ACKNOWLEDGEMENT} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code ACKNOWLEDGEMENT}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAcknowledgementRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code ACKNOWLEDGEMENT}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAcknowledgementRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code ACKNOWLEDGEMENT} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code ACKNOWLEDGEMENT}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAcknowledgementRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code ACKNOWLEDGEMENT}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAcknowledgementRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code ACKNOWLEDGEMENT} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code ACKNOWLEDGEMENT}
     */
    void extractAcknowledgementRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code ACKNOWLEDGEMENT}.
     *
     * @return the number of raw bytes that correspond to {@code ACKNOWLEDGEMENT}.
     */
    int getAcknowledgementRawLength();

}
