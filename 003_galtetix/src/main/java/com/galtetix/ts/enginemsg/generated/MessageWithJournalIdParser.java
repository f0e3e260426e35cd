package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of journalId. Check isJournalIdAvailable before reading. getJournalId decodes with
 * dec, which must match the scheme the builder used, or the text can differ. The Raw methods skip
 * decoding. getJournalIdRawLength is the packed byte count an extract destination must hold.
 */
public interface MessageWithJournalIdParser extends EngineMessageParser {

    /**
     * Get journalId field for this object (decoded using dec)
     *
     * @param dec character encoding to use for journalId string return value
     * @return string version of this field
     */

    public String getJournalId(EncodingScheme dec);

    /**
     * Is journalId available for extraction
     *
     * @return true if available.
     */
    public boolean isJournalIdAvailable();

    /**
     * Get byte array of journalId.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJournalIdRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJournalIdRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJournalIdRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJournalIdRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJournalIdRawLength();
}
