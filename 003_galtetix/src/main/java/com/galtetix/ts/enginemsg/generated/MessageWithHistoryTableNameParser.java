package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of historyTableName. Check isHistoryTableNameAvailable before reading.
 * getHistoryTableName decodes with dec, which must match the scheme the builder encoded with, or
 * the text can differ. The Raw methods skip decoding. getHistoryTableNameRawLength is the packed
 * byte count an extract destination must hold.
 */
public interface MessageWithHistoryTableNameParser extends EngineMessageParser {

    /**
     * Get historyTableName field for this object (decoded using dec)
     *
     * @param dec character encoding to use for historyTableName string return value
     * @return string version of this field
     */

    public String getHistoryTableName(EncodingScheme dec);

    /**
     * Is historyTableName available for extraction
     *
     * @return true if available.
     */
    public boolean isHistoryTableNameAvailable();

    /**
     * Get byte array of historyTableName.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getHistoryTableNameRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractHistoryTableNameRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractHistoryTableNameRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractHistoryTableNameRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getHistoryTableNameRawLength();
}
