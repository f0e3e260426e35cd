package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of journalNo. Check isJournalNoAvailable before reading. getJournalNo gives the
 * value as a Java long, and the Raw methods give the packed bytes. Size any extract destination
 * from getJournalNoRawLength, counted from startIndex when one is passed.
 */
public interface MessageWithJournalNoParser extends EngineMessageParser {

    /**
     * Get journalNo field for this object
     * @return value of this field as java long
     */

    public long getJournalNo();

    /**
     * Is journalNo available for extraction
     *
     * @return true if available.
     */
    public boolean isJournalNoAvailable();

    /**
     * Get byte array of journalNo.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJournalNoRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJournalNoRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJournalNoRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJournalNoRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJournalNoRawLength();
}
