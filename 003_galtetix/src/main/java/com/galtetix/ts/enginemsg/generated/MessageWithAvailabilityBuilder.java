package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AVAILABILITY} builder interface for messages that may have an {@code AVAILABILITY} field.
 */
public interface MessageWithAvailabilityBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code AVAILABILITY} field to the message.
     *
     * @param value the value for {@code AVAILABILITY}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAvailability(long value);

    /**
     * Adds the {@code AVAILABILITY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code AVAILABILITY} field
     * @param offset the index in {@code bytes} where the representation of {@code AVAILABILITY} begins
     * @param length the number of bytes in the representaion of {@code AVAILABILITY} in {@code bytes}
     */
    void putAvailabilityRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code AVAILABILITY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code AVAILABILITY} field.
     *
     * @param bytes the array that contains complete representation fo the {@code AVAILABILITY} field
     */
    void putAvailabilityRaw(byte[] bytes);

    /**
     * Adds the {@code AVAILABILITY} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code AVAILABILITY} field
     */
    void putAvailabilityRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code AVAILABILITY} of the specified {@code size}
     *
     * @param size the size of the {@code AVAILABILITY} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveAvailability(int size, ByteArrayRegion result);

}
