package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser side of journalReceiverGroup. Check isJournalReceiverGroupAvailable before reading.
 * getJournalReceiverGroup gives the value as a Java long, and the Raw methods give the packed
 * bytes. Size any extract destination from getJournalReceiverGroupRawLength, counted from
 * startIndex when one is passed.
 */
public interface MessageWithJournalReceiverGroupParser extends EngineMessageParser {

    /**
     * Get journalReceiverGroup field for this object
     * @return value of this field as java long
     */

    public long getJournalReceiverGroup();

    /**
     * Is journalReceiverGroup available for extraction
     *
     * @return true if available.
     */
    public boolean isJournalReceiverGroupAvailable();

    /**
     * Get byte array of journalReceiverGroup.  Note that this data is in the packed
     * form.
     *
     * @return packed field data
     */
    public byte[] getJournalReceiverGroupRaw();

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     */
    void extractJournalReceiverGroupRaw(byte[] dst);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array to copy to
     * @param startIndex index within dst to start
     */
    void extractJournalReceiverGroupRaw(byte[] dst, int startIndex);

    /**
     * Extract raw field data for this object
     *
     * @param dst packed byte array region to copy to
     */
    void extractJournalReceiverGroupRaw(ByteArrayRegion dst);

    /**
     * Raw length of this field.
     *
     * @return length of raw field data representation
     */
    int getJournalReceiverGroupRawLength();
}
