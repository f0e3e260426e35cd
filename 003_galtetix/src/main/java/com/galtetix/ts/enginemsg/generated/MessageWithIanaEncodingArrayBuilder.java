package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of ianaEncodingArray, a list of strings each encoded with encodingScheme. In
 * putIanaEncodingArray, startIndex and len count elements of fd: startIndex 1 and len 2 adds fd[1]
 * and fd[2]. In putIanaEncodingArrayRaw they count bytes of packed data instead.
 * reserveIanaEncodingArray sets region to space filled later.
 */
public interface MessageWithIanaEncodingArrayBuilder extends EngineMessageBuilder {

    /**
     * Add ianaEncodingArray field (encoded using encodingScheme).
     *
     * @param fd array holding the elements to add
     * @param startIndex index within fd of the first element to add
     * @param len number of elements to add
     * @param encodingScheme character encoding to use for ianaEncodingArray
     */
    public void putIanaEncodingArray(String[] fd, int startIndex, int len, EncodingScheme encodingScheme);

    /**
     * Add ianaEncodingArray fields (encoded using encodingScheme).
     *
     * @param fd value of all elements to add
     * @param encodingScheme character encoding to use for ianaEncodingArray
     */
    public void putIanaEncodingArray(String[] fd, EncodingScheme encodingScheme);

    /**
     * Add ianaEncodingArray field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putIanaEncodingArrayRaw(byte[] src, int startIndex, int len);

    /**
     * Add ianaEncodingArray field
     *
     * @param src packed bytes to add
     */
    public void putIanaEncodingArrayRaw(byte[] src);

    /**
     * Add ianaEncodingArray field
     *
     * @param src packed bytes to add
     */
    public void putIanaEncodingArrayRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for ianaEncodingArray field
     *
     * @param numBytes number of bytes to reserve for ianaEncodingArray field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveIanaEncodingArray(int numBytes, ByteArrayRegion region);
}
