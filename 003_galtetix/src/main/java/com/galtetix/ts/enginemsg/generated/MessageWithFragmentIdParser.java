package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of fragmentId. Check isFragmentIdAvailable before reading. getFragmentId gives the
 * Java long, and the Raw methods give the packed bytes. Size any extract destination from
 * getFragmentIdRawLength, counted from startIndex when one is passed.
 */
public interface MessageWithFragmentIdParser extends EngineMessageParser {

    /**
     * Get fragmentId field for this object
     * @return value of this field as java long
     */

    public long getFragmentId();

    /**
     * Is fragmentId available for extraction
     *
     * @return true if available.
     */
    public boolean isFragmentIdAvailable();

    /**
     * Get byte array of fragmentId.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getFragmentIdRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractFragmentIdRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractFragmentIdRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractFragmentIdRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getFragmentIdRawLength();
}
