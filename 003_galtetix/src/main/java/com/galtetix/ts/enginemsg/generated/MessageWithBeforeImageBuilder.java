package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BEFORE_IMAGE} builder interface for messages that may have an {@code BEFORE_IMAGE} field.
 */
public interface MessageWithBeforeImageBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code BEFORE_IMAGE} field to the message.
     *
     * @param value the value for {@code BEFORE_IMAGE}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putBeforeImage(byte[][] value);

    /**
     * Adds the {@code BEFORE_IMAGE} field to the message.
     *
     * @param value the buffer that contains the value for {@code BEFORE_IMAGE} from position {@code offset}
     * @param offset the location in {@code value} from where the {@code BEFORE_IMAGE} value begins
     * @param length the number of array elements in {@code value}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putBeforeImage(byte[][] value, int offset, int length);

    /**
     * Adds the {@code BEFORE_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code BEFORE_IMAGE} field
     * @param offset the index in {@code bytes} where the representation of {@code BEFORE_IMAGE} begins
     * @param length the number of bytes in the representaion of {@code BEFORE_IMAGE} in {@code bytes}
     */
    void putBeforeImageRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code BEFORE_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code BEFORE_IMAGE} field.
     *
     * @param bytes the array that contains complete representation fo the {@code BEFORE_IMAGE} field
     */
    void putBeforeImageRaw(byte[] bytes);

    /**
     * Adds the {@code BEFORE_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code BEFORE_IMAGE} field
     */
    void putBeforeImageRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code BEFORE_IMAGE} of the specified {@code size}
     *
     * @param size the size of the {@code BEFORE_IMAGE} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveBeforeImage(int size, ByteArrayRegion result);

}
