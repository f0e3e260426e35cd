package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of jobType. Check isJobTypeAvailable before reading. getJobType gives the value as a
 * Java byte, and the Raw methods give the packed bytes. Size any extract destination from
 * getJobTypeRawLength, counted from startIndex when one is passed.
 */
public interface MessageWithJobTypeParser extends EngineMessageParser {

    /**
     * Get jobType field for this object
     * @return value of this field as java byte
     */

    public byte getJobType();

    /**
     * Is jobType available for extraction
     *
     * @return true if available.
     */
    public boolean isJobTypeAvailable();

    /**
     * Get byte array of jobType.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJobTypeRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJobTypeRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJobTypeRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJobTypeRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJobTypeRawLength();
}
