package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AUDIT_FLAG} parser interface for messages that may have an {@code AUDIT_FLAG} field.
 */
public interface MessageWithAuditFlagParser extends EngineMessageParser {

    /**
     * Returns the {@code AUDIT_FLAG} field.
     *
     * @return the {@code AUDIT_FLAG} field.
     */
    byte getAuditFlag();

    /**
     * Checks to see if the raw bytes that correspond to {@code AUDIT_FLAG} is complete or partial.
     *
     * @return {@code false} if {@code AUDIT_FLAG} is not available;
     *         otherwise, {@code true}
     */
    boolean isAuditFlagAvailable();

    /**
     * Returns the raw bytes that correspond to {@code AUDIT_FLAG}.
     *
     * @return the raw bytes that correspond to {@code AUDIT_FLAG}.
     *
     * @see DefaultEncodings#llch
     */
    byte[] getAuditFlagRaw();

    /**
     * Extracts the raw bytes that correspond to {@code AUDIT_FLAG}
     * to the given buffer.
     * <p>
     * If no raw bytes that correspond to {@code AUDIT_FLAG} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AUDIT_FLAG}
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAuditFlagRaw(byte[] bytes);

    /**
     * Extracts the raw bytes that correspond to {@code AUDIT_FLAG}
     * to the given buffer starting at offset.
     * <p>
     * The method writes no more than {@link #getAuditFlagRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AUDIT_FLAG} are available
     * {@code bytes} is not changed.
     *
     * @param bytes the buffer where to write the raw bytes corresponding to {@code AUDIT_FLAG}
     * @param offset the starting offset
     *
     * @throws ArrayIndexOutOfBoundsException if {@code bytes} is not large enough
     */
    void extractAuditFlagRaw(byte[] bytes, int offset);

    /**
     * Extracts the raw bytes that correspond to {@code AUDIT_FLAG}
     * to the given region starting at offset.
     * <p>
     * The method processes no more than {@link #getAuditFlagRawLength()} bytes.
     * <p>
     * If no raw bytes that correspond to {@code AUDIT_FLAG} are available
     * {@code region} is not changed.
     * 
     * @param region the region where to place the raw bytes corresponding to {@code AUDIT_FLAG}
     */
    void extractAuditFlagRaw(ByteArrayRegion region);

    /**
     * Returns the number of raw bytes that correspond to {@code AUDIT_FLAG}.
     *
     * @return the number of raw bytes that correspond to {@code AUDIT_FLAG}.
     */
    int getAuditFlagRawLength();

}
