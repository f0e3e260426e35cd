package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of journalSequenceNumber. The long getter and the Raw methods are two views of one
 * field. Call isJournalSequenceNumberAvailable before reading, because no result for an absent
 * field is defined here. A buffer passed to extractJournalSequenceNumberRaw needs
 * getJournalSequenceNumberRawLength bytes free from its offset.
 */
public interface MessageWithJournalSequenceNumberParser extends EngineMessageParser
{
    /**
     * journalSequenceNumber.
     *
     * @return the value
     */
    long getJournalSequenceNumber();

    /**
     * Checks if journalSequenceNumber presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isJournalSequenceNumberAvailable();

    /**
     * Raw value of journalSequenceNumber.
     * @return the value
     * @see #extractJournalSequenceNumberRaw
     * @see #getJournalSequenceNumberRawLength
     */
    byte[] getJournalSequenceNumberRaw();

    /**
     * Extracts raw journalSequenceNumber.
     * @param buf destination buffer
     * @see #getJournalSequenceNumberRaw()
     * @see #getJournalSequenceNumberRawLength
     */
    void extractJournalSequenceNumberRaw(byte[] buf);

    /**
     * Extracts raw journalSequenceNumber.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getJournalSequenceNumberRaw()
     * @see #getJournalSequenceNumberRawLength
     */
    void extractJournalSequenceNumberRaw(byte[] buf, int offset);

    /**
     * Extracts raw journalSequenceNumber.
     * @param buf destination buffer
     * @see #getJournalSequenceNumberRaw()
     * @see #getJournalSequenceNumberRawLength
     */
    void extractJournalSequenceNumberRaw(ByteArrayRegion buf);

    /**
     * Length of raw journalSequenceNumber.
     * @return size
     * @see #extractJournalSequenceNumberRaw
     * @see #getJournalSequenceNumberRaw()
     */
    int getJournalSequenceNumberRawLength();
}
