package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BEFORE_IMAGE_FLAG} builder interface for messages that may have an {@code BEFORE_IMAGE_FLAG} field.
 */
public interface MessageWithBeforeImageFlagBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code BEFORE_IMAGE_FLAG} field to the message.
     *
     * @param value the value for {@code BEFORE_IMAGE_FLAG}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putBeforeImageFlag(byte value);

    /**
     * Adds the {@code BEFORE_IMAGE_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code BEFORE_IMAGE_FLAG} field
     * @param offset the index in {@code bytes} where the representation of {@code BEFORE_IMAGE_FLAG} begins
     * @param length the number of bytes in the representaion of {@code BEFORE_IMAGE_FLAG} in {@code bytes}
     */
    void putBeforeImageFlagRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code BEFORE_IMAGE_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code BEFORE_IMAGE_FLAG} field.
     *
     * @param bytes the array that contains complete representation fo the {@code BEFORE_IMAGE_FLAG} field
     */
    void putBeforeImageFlagRaw(byte[] bytes);

    /**
     * Adds the {@code BEFORE_IMAGE_FLAG} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code BEFORE_IMAGE_FLAG} field
     */
    void putBeforeImageFlagRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code BEFORE_IMAGE_FLAG} of the specified {@code size}
     *
     * @param size the size of the {@code BEFORE_IMAGE_FLAG} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveBeforeImageFlag(int size, ByteArrayRegion result);

}
