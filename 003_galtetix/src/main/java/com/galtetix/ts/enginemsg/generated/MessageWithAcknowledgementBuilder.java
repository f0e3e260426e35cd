package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code ACKNOWLEDGEMENT} builder interface for messages that may have an {@code ACKNOWLEDGEMENT} field.
 */
public interface MessageWithAcknowledgementBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code ACKNOWLEDGEMENT} field to the message.
     *
     * @param value the value for {@code ACKNOWLEDGEMENT}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAcknowledgement(byte value);

    /**
     * Adds the {@code ACKNOWLEDGEMENT} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code ACKNOWLEDGEMENT} field
     * @param offset the index in {@code bytes} where the representation of {@code ACKNOWLEDGEMENT} begins
     * @param length the number of bytes in the representaion of {@code ACKNOWLEDGEMENT} in {@code bytes}
     */
    void putAcknowledgementRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code ACKNOWLEDGEMENT} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code ACKNOWLEDGEMENT} field.
     *
     * @param bytes the array that contains complete representation fo the {@code ACKNOWLEDGEMENT} field
     */
    void putAcknowledgementRaw(byte[] bytes);

    /**
     * Adds the {@code ACKNOWLEDGEMENT} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code ACKNOWLEDGEMENT} field
     */
    void putAcknowledgementRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code ACKNOWLEDGEMENT} of the specified {@code size}
     *
     * @param size the size of the {@code ACKNOWLEDGEMENT} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveAcknowledgement(int size, ByteArrayRegion result);

}
