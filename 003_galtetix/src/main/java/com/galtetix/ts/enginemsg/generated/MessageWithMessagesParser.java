package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of messages. There are three different sizes here. getMessagesArraySize is the count
 * of elements and sizes the outer array for extractMessages and the int[] for
 * extractMessagesArrayElementSize. getMessagesArrayElementSize(index) is one element's raw size,
 * with a 0-based index. getMessagesRawLength is the byte size of the whole field. Check
 * isMessagesAvailable first.
 */
public interface MessageWithMessagesParser extends EngineMessageParser
{
    /**
     * Messages.
     *
     * @return the value
     */
    byte[][] getMessages();

    /**
     * Messages.
     *
     * @param messages the extracted messages will be saved in this array
     */
    void extractMessages(byte[][] messages);

    /**
     * Number of elements of messages.
     * @return the number of elements of messages
     */
    int getMessagesArraySize();

    /**
     * Raw size of the element messages. See {@link #getMessagesArrayElementSize(int)} to find out the size for a particular element of messages.
     * @param rawSizes an array of size of the messages.
     */
    void extractMessagesArrayElementSize(int[] rawSizes);

    /**
     * Raw size of a particular element in messages. See {@link #extractMessagesArrayElementSize(int[])} to extract all sizes of messages.
     * @param index 0-based index of element of messages.
     * @return raw size of an element of messages.
     */
    int getMessagesArrayElementSize(int index);

    /**
     * Checks if messages presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isMessagesAvailable();

    /**
     * Raw value of messages.
     * @return the value
     * @see #extractMessagesRaw
     * @see #getMessagesRawLength
     */
    byte[] getMessagesRaw();

    /**
     * Extracts raw messages.
     * @param buf destination buffer
     * @see #getMessagesRaw()
     * @see #getMessagesRawLength
     */
    void extractMessagesRaw(byte[] buf);

    /**
     * Extracts raw messages.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getMessagesRaw()
     * @see #getMessagesRawLength
     */
    void extractMessagesRaw(byte[] buf, int offset);

    /**
     * Extracts raw messages.
     * @param buf destination buffer
     * @see #getMessagesRaw()
     * @see #getMessagesRawLength
     */
    void extractMessagesRaw(ByteArrayRegion buf);

    /**
     * Length of raw messages.
     * @return size
     * @see #extractMessagesRaw
     * @see #getMessagesRaw()
     */
    int getMessagesRawLength();
}
