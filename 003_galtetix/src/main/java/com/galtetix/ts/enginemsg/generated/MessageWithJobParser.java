package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of job. Check isJobAvailable before reading. getJob decodes with dec, which must
 * match the scheme the builder used, or the text can differ. The Raw methods skip decoding.
 * getJobRawLength is the packed byte count an extract destination must hold from startIndex.
 */
public interface MessageWithJobParser extends EngineMessageParser {

    /**
     * Get job field for this object (decoded using dec)
     *
     * @param dec character encoding to use for job string return value
     * @return string version of this field
     */

    public String getJob(EncodingScheme dec);

    /**
     * Is job available for extraction
     *
     * @return true if available.
     */
    public boolean isJobAvailable();

    /**
     * Get byte array of job.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJobRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJobRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJobRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJobRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJobRawLength();
}
