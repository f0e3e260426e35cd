package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of historyTablePath. Check isHistoryTablePathAvailable before reading.
 * getHistoryTablePath decodes with dec, which must match the scheme the builder encoded with, or
 * the text can differ. The Raw methods skip decoding. getHistoryTablePathRawLength is the packed
 * byte count an extract destination must hold.
 */
public interface MessageWithHistoryTablePathParser extends EngineMessageParser {

    /**
     * Get historyTablePath field for this object (decoded using dec)
     *
     * @param dec character encoding to use for historyTablePath string return value
     * @return string version of this field
     */

    public String getHistoryTablePath(EncodingScheme dec);

    /**
     * Is historyTablePath available for extraction
     *
     * @return true if available.
     */
    public boolean isHistoryTablePathAvailable();

    /**
     * Get byte array of historyTablePath.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getHistoryTablePathRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractHistoryTablePathRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractHistoryTablePathRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractHistoryTablePathRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getHistoryTablePathRawLength();
}
