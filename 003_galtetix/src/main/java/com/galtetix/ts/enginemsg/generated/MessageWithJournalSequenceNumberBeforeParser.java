package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of journalSequenceNumberBefore. getJournalSequenceNumberBefore returns it as a long,
 * while the Raw methods expose the stored bytes. Check isJournalSequenceNumberBeforeAvailable
 * first, since no return value for an absent field is defined here. Extract targets need
 * getJournalSequenceNumberBeforeRawLength bytes of room from the offset.
 */
public interface MessageWithJournalSequenceNumberBeforeParser extends EngineMessageParser
{
    /**
     * journalSequenceNumberBefore.
     *
     * @return the value
     */
    long getJournalSequenceNumberBefore();

    /**
     * Checks if journalSequenceNumberBefore presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isJournalSequenceNumberBeforeAvailable();

    /**
     * Raw value of journalSequenceNumberBefore.
     * @return the value
     * @see #extractJournalSequenceNumberBeforeRaw
     * @see #getJournalSequenceNumberBeforeRawLength
     */
    byte[] getJournalSequenceNumberBeforeRaw();

    /**
     * Extracts raw journalSequenceNumberBefore.
     * @param buf destination buffer
     * @see #getJournalSequenceNumberBeforeRaw()
     * @see #getJournalSequenceNumberBeforeRawLength
     */
    void extractJournalSequenceNumberBeforeRaw(byte[] buf);

    /**
     * Extracts raw journalSequenceNumberBefore.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getJournalSequenceNumberBeforeRaw()
     * @see #getJournalSequenceNumberBeforeRawLength
     */
    void extractJournalSequenceNumberBeforeRaw(byte[] buf, int offset);

    /**
     * Extracts raw journalSequenceNumberBefore.
     * @param buf destination buffer
     * @see #getJournalSequenceNumberBeforeRaw()
     * @see #getJournalSequenceNumberBeforeRawLength
     */
    void extractJournalSequenceNumberBeforeRaw(ByteArrayRegion buf);

    /**
     * Length of raw journalSequenceNumberBefore.
     * @return size
     * @see #extractJournalSequenceNumberBeforeRaw
     * @see #getJournalSequenceNumberBeforeRaw()
     */
    int getJournalSequenceNumberBeforeRawLength();
}
