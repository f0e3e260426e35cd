package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code CAPS_NAMES} builder interface for messages that may have an {@code CAPS_NAMES} field.
 */
public interface MessageWithCapsNamesBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code CAPS_NAMES} field to the message.
     *
     * @param value the value for {@code CAPS_NAMES}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putCapsNames(String[] value, EncodingScheme encodingScheme );

    /**
     * Adds the {@code CAPS_NAMES} field to the message.
     *
     * @param value the buffer that contains the value for {@code CAPS_NAMES} from position {@code offset}
     * @param offset the location in {@code value} from where the {@code CAPS_NAMES} value begins
     * @param length the number of array elements in {@code value}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putCapsNames(String[] value, int offset, int length, EncodingScheme encodingScheme);

    /**
     * Adds the {@code CAPS_NAMES} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code CAPS_NAMES} field
     * @param offset the index in {@code bytes} where the representation of {@code CAPS_NAMES} begins
     * @param length the number of bytes in the representaion of {@code CAPS_NAMES} in {@code bytes}
     */
    void putCapsNamesRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code CAPS_NAMES} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code CAPS_NAMES} field.
     *
     * @param bytes the array that contains complete representation fo the {@code CAPS_NAMES} field
     */
    void putCapsNamesRaw(byte[] bytes);

    /**
     * Adds the {@code CAPS_NAMES} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code CAPS_NAMES} field
     */
    void putCapsNamesRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code CAPS_NAMES} of the specified {@code size}
     *
     * @param size the size of the {@code CAPS_NAMES} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveCapsNames(int size, ByteArrayRegion result);

}
