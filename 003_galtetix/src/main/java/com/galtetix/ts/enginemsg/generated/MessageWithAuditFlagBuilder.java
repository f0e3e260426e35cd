package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AUDIT_FLAG} builder interface for messages that may have an {@code AUDIT_FLAG} field.
 */
public interface MessageWithAuditFlagBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code AUDIT_FLAG} field to the message.
     *
     * @param value the value for {@code AUDIT_FLAG}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAuditFlag(byte value);

    /**
     * Adds the {@code AUDIT_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code AUDIT_FLAG} field
     * @param offset the index in {@code bytes} where the representation of {@code AUDIT_FLAG} begins
     * @param length the number of bytes in the representaion of {@code AUDIT_FLAG} in {@code bytes}
     */
    void putAuditFlagRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code AUDIT_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code AUDIT_FLAG} field.
     *
     * @param bytes the array that contains complete representation fo the {@code AUDIT_FLAG} field
     */
    void putAuditFlagRaw(byte[] bytes);

    /**
     * Adds the {@code AUDIT_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code AUDIT_FLAG} field
     */
    void putAuditFlagRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code AUDIT_FLAG} of the specified {@code size}
     *
     * @param size the size of the {@code AUDIT_FLAG} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveAuditFlag(int size, ByteArrayRegion result);

}
