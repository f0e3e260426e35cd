package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BOOKMARK} parser interface for messages that may have an {@code BOOKMARK} field.
 */
public interface MessageWithBookmarkParser extends EngineMessageParser {

    /**
     * Returns the {@code BOOKMARK} field.
     * The method returns a copy of data available in the message.
     *
     * @return the {@code BOOKMARK} field.
     */
    byte[] getBookmark();

    /**
     * Checks to see if the raw bytes that correspond to {@code BOOKMARK} is complete or partial.
     *
     * @return {@code false} if {@code BOOKMARK} is not available;
     *         otherwise, {@code true}
     */
    boolean isBookmarkAvailable();

    /**
     * Returns the raw bytes that correspond to {@code BOOKMARK}.
     *
     * @return the raw bytes that correspond to {@code BOOKMARK}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getBookmarkRaw();

    /**
     * Extracts the raw bytes that correspond to {@code BOOKMARK}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code BOOKMARK} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BOOKMARK}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBookmarkRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code BOOKMARK}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getBookmarkRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BOOKMARK} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BOOKMARK}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractBookmarkRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code BOOKMARK}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getBookmarkRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BOOKMARK} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code BOOKMARK}
     */
    void extractBookmarkRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code BOOKMARK}.
     *
     * @return the number of raw bytes that correspond to {@code BOOKMARK}.
     */
    int getBookmarkRawLength();

}
