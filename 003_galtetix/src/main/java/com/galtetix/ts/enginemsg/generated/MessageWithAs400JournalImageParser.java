package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AS400_JOURNAL_IMAGE} parser interface for messages that may have an {@code AS400_JOURNAL_IMAGE} field.
 */
public interface MessageWithAs400JournalImageParser extends EngineMessageParser {

    /**
     * Returns the {@code AS400_JOURNAL_IMAGE} field.
     *
     * @return the {@code AS400_JOURNAL_IMAGE} field.
     */
    long getAs400JournalImage();

    /**
     * Checks to see if the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE} is complete or partial.
     *
     * @return {@code false} if {@code AS400_JOURNAL_IMAGE} is not available;
     *         otherwise, {@code true}
     */
    boolean isAs400JournalImageAvailable();

    /**
     * Returns the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}.
     *
     * @return the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAs400JournalImageRaw();

    /**
     * Extracts the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code AS400_JOURNAL_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AS400_JOURNAL_IMAGE}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAs400JournalImageRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAs400JournalImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AS400_JOURNAL_IMAGE} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AS400_JOURNAL_IMAGE}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAs400JournalImageRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAs400JournalImageRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AS400_JOURNAL_IMAGE} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code AS400_JOURNAL_IMAGE}
     */
    void extractAs400JournalImageRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}.
     *
     * @return the number of raw bytes that correspond to {@code AS400_JOURNAL_IMAGE}.
     */
    int getAs400JournalImageRawLength();

}
