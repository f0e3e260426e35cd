package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of ianaEncodingArray. Check isIanaEncodingArrayAvailable before reading.
 * getIanaEncodingArray decodes every element with dec and returns an array.
 * extractIanaEncodingArray fills a caller array instead, so size fd from
 * getIanaEncodingArrayArraySize, and size lens for extractIanaEncodingArrayArrayElementSize the
 * same way. getIanaEncodingArrayArrayElementSize takes an index below that size. The Raw methods
 * work on the packed bytes, whose count is getIanaEncodingArrayRawLength.
 */
public interface MessageWithIanaEncodingArrayParser extends EngineMessageParser {

    /**
     * Get ianaEncodingArray field for this object (decoded using dec)
     *
     * @param dec character encoding to use for field decoding ianaEncodingArray strings.
     * @return array version of this field with no wrapper
     */

    public String[] getIanaEncodingArray(EncodingScheme dec);

    /**
     * Extract the elements of ianaEncodingArray into fd (decoded using dec)
     */
    public void extractIanaEncodingArray(String[] fd, EncodingScheme dec);

    /**
     * Get String array size of current ianaEncodingArray value when decoded to a string array
     */
    public int getIanaEncodingArrayArraySize();

    /**
     * Get each element size for string array of ianaEncodingArray.
     * @param lens array to set element sizes
     */
    public void extractIanaEncodingArrayArrayElementSize(int[] lens);

    /**
     * Get a single element size for string array of ianaEncodingArray.
     * @param index of string array element
     * @return size of array string element
     */
    public int getIanaEncodingArrayArrayElementSize(int index);

    /**
     * Is ianaEncodingArray available for extraction
     *
     * @return true if available.
     */
    public boolean isIanaEncodingArrayAvailable();

    /**
     * Get byte array of ianaEncodingArray.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getIanaEncodingArrayRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractIanaEncodingArrayRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractIanaEncodingArrayRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractIanaEncodingArrayRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getIanaEncodingArrayRawLength();
}
