package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BYTE_ORDER} parser interface for messages that may have an {@code BYTE_ORDER} field.
 */
public interface MessageWithByteOrderParser extends EngineMessageParser {

    /**
     * Returns the {@code BYTE_ORDER} field.
     *
     * @return the {@code BYTE_ORDER} field.
     */
    byte getByteOrder();

    /**
     * Checks to see if the raw bytes that correspond to {@code BYTE_ORDER} is complete or partial.
     *
     * @return {@code false} if {@code BYTE_ORDER} is not available;
     *         otherwise, {@code true}
     */
    boolean isByteOrderAvailable();

    /**
     * Returns the raw bytes that correspond to {@code BYTE_ORDER}.
     *
     * @return the raw bytes that correspond to {@code BYTE_ORDER}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getByteOrderRaw();

    /**
     * Extracts the raw bytes that correspond to {@code BYTE_ORDER}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code BYTE_ORDER} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BYTE_ORDER}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractByteOrderRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code BYTE_ORDER}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getByteOrderRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BYTE_ORDER} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code BYTE_ORDER}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractByteOrderRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code BYTE_ORDER}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getByteOrderRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code BYTE_ORDER} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code BYTE_ORDER}
     */
    void extractByteOrderRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code BYTE_ORDER}.
     *
     * @return the number of raw bytes that correspond to {@code BYTE_ORDER}.
     */
    int getByteOrderRawLength();

}
