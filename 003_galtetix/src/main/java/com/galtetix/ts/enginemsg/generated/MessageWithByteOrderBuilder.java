package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BYTE_ORDER} builder interface for messages that may have an {@code BYTE_ORDER} field.
 */
public interface MessageWithByteOrderBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code BYTE_ORDER} field to the message.
     *
     * @param value the value for {@code BYTE_ORDER}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putByteOrder(byte value);

    /**
     * Adds the {@code BYTE_ORDER} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code BYTE_ORDER} field
     * @param offset the index in {@code bytes} where the representation of {@code BYTE_ORDER} begins
     * @param length the number of bytes in the representaion of {@code BYTE_ORDER} in {@code bytes}
     */
    void putByteOrderRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code BYTE_ORDER} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code BYTE_ORDER} field.
     *
     * @param bytes the array that contains complete representation fo the {@code BYTE_ORDER} field
     */
    void putByteOrderRaw(byte[] bytes);

    /**
     * Adds the {@code BYTE_ORDER} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code BYTE_ORDER} field
     */
    void putByteOrderRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code BYTE_ORDER} of the specified {@code size}
     *
     * @param size the size of the {@code BYTE_ORDER} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveByteOrder(int size, ByteArrayRegion result);

}
