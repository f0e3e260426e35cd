package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read side of the journalReceiver field. The text is decoded with the EncodingScheme the caller
 * passes, so the result depends on the scheme chosen. The Raw methods give the undecoded bytes;
 * size a destination from getJournalReceiverRawLength before calling extractJournalReceiverRaw.
 */
public interface MessageWithJournalReceiverParser extends EngineMessageParser
{
    /**
     * journalReceiver.
     *
     * @return the value
     * @param enc the encoding scheme
     */
    String getJournalReceiver(EncodingScheme enc);

    /**
     * Checks if journalReceiver presents in this message.
     *
     * @return true if present. false otherwise.
     */
    boolean isJournalReceiverAvailable();

    /**
     * Raw value of journalReceiver.
     * @return the value
     * @see #extractJournalReceiverRaw
     * @see #getJournalReceiverRawLength
     */
    byte[] getJournalReceiverRaw();

    /**
     * Extracts raw journalReceiver.
     * @param buf destination buffer
     * @see #getJournalReceiverRaw()
     * @see #getJournalReceiverRawLength
     */
    void extractJournalReceiverRaw(byte[] buf);

    /**
     * Extracts raw journalReceiver.
     * @param buf destination buffer
     * @param offset start extracting at
     * @see #getJournalReceiverRaw()
     * @see #getJournalReceiverRawLength
     */
    void extractJournalReceiverRaw(byte[] buf, int offset);

    /**
     * Extracts raw journalReceiver.
     * @param buf destination buffer
     * @see #getJournalReceiverRaw()
     * @see #getJournalReceiverRawLength
     */
    void extractJournalReceiverRaw(ByteArrayRegion buf);

    /**
     * Length of raw journalReceiver.
     * @return size
     * @see #extractJournalReceiverRaw
     * @see #getJournalReceiverRaw()
     */
    int getJournalReceiverRawLength();
}
