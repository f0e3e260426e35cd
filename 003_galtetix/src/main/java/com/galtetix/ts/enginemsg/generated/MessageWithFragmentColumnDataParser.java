package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of fragmentColumnData. Check isFragmentColumnDataAvailable before reading.
 * getFragmentColumnData returns the value bytes, while the Raw methods deal in the packed form.
 * Its size is getFragmentColumnDataRawLength, so an extract destination needs that many bytes free
 * from startIndex.
 */
public interface MessageWithFragmentColumnDataParser extends EngineMessageParser {

    /**
     * Get fragmentColumnData field for this object.
     *
     * @return value of this field
     */

    public byte[] getFragmentColumnData();

    /**
     * Is fragmentColumnData available for extraction
     *
     * @return true if available.
     */
    public boolean isFragmentColumnDataAvailable();

    /**
     * Get byte array of fragmentColumnData.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getFragmentColumnDataRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractFragmentColumnDataRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractFragmentColumnDataRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractFragmentColumnDataRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getFragmentColumnDataRawLength();
}
