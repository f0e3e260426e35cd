package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AFTER_IMAGE_ARRAY} builder interface for messages that may have an {@code AFTER_IMAGE_ARRAY} field.
 */
public interface MessageWithAfterImageArrayBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code AFTER_IMAGE_ARRAY} field to the message.
     *
     * @param value the value for {@code AFTER_IMAGE_ARRAY}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAfterImageArray(byte[][] value);

    /**
     * Adds the {@code AFTER_IMAGE_ARRAY} field to the message.
     *
     * @param value the buffer that contains the value for {@code AFTER_IMAGE_ARRAY} from position {@code offset}
     * @param offset the location in {@code value} from where the {@code AFTER_IMAGE_ARRAY} value begins
     * @param length the number of array elements in {@code value}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAfterImageArray(byte[][] value, int offset, int length);

    /**
     * Adds the {@code AFTER_IMAGE_ARRAY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code AFTER_IMAGE_ARRAY} field
     * @param offset the index in {@code bytes} where the representation of {@code AFTER_IMAGE_ARRAY} begins
     * @param length the number of bytes in the representaion of {@code AFTER_IMAGE_ARRAY} in {@code bytes}
     */
    void putAfterImageArrayRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code AFTER_IMAGE_ARRAY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code AFTER_IMAGE_ARRAY} field.
     *
     * @param bytes the array that contains complete representation fo the {@code AFTER_IMAGE_ARRAY} field
     */
    void putAfterImageArrayRaw(byte[] bytes);

    /**
     * Adds the {@code AFTER_IMAGE_ARRAY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code AFTER_IMAGE_ARRAY} field
     */
    void putAfterImageArrayRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code AFTER_IMAGE_ARRAY} of the specified {@code size}
     *
     * @param size the size of the {@code AFTER_IMAGE_ARRAY} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveAfterImageArray(int size, ByteArrayRegion result);

}
