package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of jobNumber. Check isJobNumberAvailable before reading. getJobNumber returns a
 * string decoded with dec, which must match the builder's scheme, or the text can differ. The Raw
 * methods skip decoding. getJobNumberRawLength is the packed byte count an extract destination
 * must hold.
 */
public interface MessageWithJobNumberParser extends EngineMessageParser {

    /**
     * Get jobNumber field for this object (decoded using dec)
     *
     * @param dec character encoding to use for jobNumber string return value
     * @return string version of this field
     */

    public String getJobNumber(EncodingScheme dec);

    /**
     * Is jobNumber available for extraction
     *
     * @return true if available.
     */
    public boolean isJobNumberAvailable();

    /**
     * Get byte array of jobNumber.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJobNumberRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJobNumberRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJobNumberRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJobNumberRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJobNumberRawLength();
}
