package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of journalId. putJournalId encodes the string with enc, so a reader must decode
 * with the same scheme to get the same text back. The Raw forms take bytes already encoded and
 * packed. reserveJournalId updates region for later filling.
 */
public interface MessageWithJournalIdBuilder extends EngineMessageBuilder {

    /**
     * Add journalId field (encoded using enc).
     *
     * @param journalId value to add
     * @param enc character encoding to use for journalId
     */
    public void putJournalId(String journalId, EncodingScheme enc);

    /**
     * Add journalId field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJournalIdRaw(byte[] src, int startIndex, int len);

    /**
     * Add journalId field
     *
     * @param src packed bytes to add
     */
    public void putJournalIdRaw(byte[] src);

    /**
     * Add journalId field
     *
     * @param src packed bytes to add
     */
    public void putJournalIdRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for journalId field
     *
     * @param numBytes number of bytes to reserve for journalId field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJournalId(int numBytes, ByteArrayRegion region);
}
