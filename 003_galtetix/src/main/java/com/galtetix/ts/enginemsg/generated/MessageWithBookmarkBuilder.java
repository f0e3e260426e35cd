package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

// this file has been generated, do not change manually
/**
 * {@code BOOKMARK} builder interface for messages that may have an {@code BOOKMARK} field.
 */
public interface MessageWithBookmarkBuilder extends EngineMessageBuilder {

    /**
     * Adds the {@code BOOKMARK} field to the message.
     *
     * @param value the value for {@code BOOKMARK}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putBookmark(byte[] value);

    /**
     * Adds the {@code BOOKMARK} field to the message.
     *
     * @param value the buffer that contains the value for {@code BOOKMARK} from position {@code offset}
     * @param offset the location in {@code value} from where the {@code BOOKMARK} value begins
     * @param length the number of array elements in {@code value}
     *
     * @see com.galtetix.ts.engine.NativeCodecUtils
     */
    void putBookmark(byte[] value, int offset, int length);

    /**
     * Adds the {@code BOOKMARK} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     *
     * @param bytes the array that contains complete or partial representation fo the {@code BOOKMARK} field
     * @param offset the index in {@code bytes} where the representation of {@code BOOKMARK} begins
     * @param length the number of bytes in the representaion of {@code BOOKMARK} in {@code bytes}
     */
    void putBookmarkRaw(byte[] bytes, int offset, int length);

    /**
     * Adds the {@code BOOKMARK} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method.
     * The whole given array is treated as raw representation of the {@code BOOKMARK} field.
     *
     * @param bytes the array that contains complete representation fo the {@code BOOKMARK} field
     */
    void putBookmarkRaw(byte[] bytes);

    /**
     * Adds the {@code BOOKMARK} field to the message.
     * <p>
     * Note: the reference to the source array is not used outside of the calling method
     * The whole {@code ByteArrayRegion} is treated as raw representation of the field.
     *
     * @param region the region that contains complete or partial representation fo the {@code BOOKMARK} field
     */
    void putBookmarkRaw(ByteArrayRegion region);

    /**
     * Prepares storage inside the message for {@code BOOKMARK} of the specified {@code size}
     *
     * @param size the size of the {@code BOOKMARK} field
     * @param result the region where the caller can fill the required number of bytes
     */
    void reserveBookmark(int size, ByteArrayRegion result);

}
