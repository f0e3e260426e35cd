package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code AS400_JOURNAL_IMAGE} builder interface for messages that may have an {@code AS400_JOURNAL_IMAGE} field.
 */
public interface MessageWithAs400JournalImageBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code AS400_JOURNAL_IMAGE} field to the message.
     *
     * @param value the value for {@code AS400_JOURNAL_IMAGE}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putAs400JournalImage(long value);

    /**
     * Adds the {@code AS400_JOURNAL_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code AS400_JOURNAL_IMAGE} field
     * @param offset the index in {@code bytes} where the representation of {@code AS400_JOURNAL_IMAGE} begins
     * @param length the number of bytes in the representaion of {@code AS400_JOURNAL_IMAGE} in {@code bytes}
     */
    void putAs400JournalImageRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code AS400_JOURNAL_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code AS400_JOURNAL_IMAGE} field.
     *
     * @param bytes the array that contains complete representation fo the {@code AS400_JOURNAL_IMAGE} field
     */
    void putAs400JournalImageRaw(byte[] bytes);

    /**
     * Adds the {@code AS400_JOURNAL_IMAGE} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code AS400_JOURNAL_IMAGE} field
     */
    void putAs400JournalImageRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code AS400_JOURNAL_IMAGE} of the specified {@code size}
     *
     * @param size the size of the {@code AS400_JOURNAL_IMAGE} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveAs400JournalImage(int size, ByteArrayRegion result);

}
