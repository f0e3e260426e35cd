package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of fragmentColumn. Check isFragmentColumnAvailable before reading. getFragmentColumn
 * returns the value as a Java long. The Raw methods return or copy the packed bytes, and
 * getFragmentColumnRawLength gives how many bytes an extract destination must have free.
 */
public interface MessageWithFragmentColumnParser extends EngineMessageParser {

    /**
     * Get fragmentColumn field for this object
     * @return value of this field as java long
     */

    public long getFragmentColumn();

    /**
     * Is fragmentColumn available for extraction
     *
     * @return true if available.
     */
    public boolean isFragmentColumnAvailable();

    /**
     * Get byte array of fragmentColumn.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getFragmentColumnRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractFragmentColumnRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractFragmentColumnRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractFragmentColumnRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getFragmentColumnRawLength();
}
