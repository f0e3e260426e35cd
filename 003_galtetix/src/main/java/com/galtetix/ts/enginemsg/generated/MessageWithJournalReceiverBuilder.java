package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of journalReceiver. putJournalReceiver encodes the string with enc, so a reader
 * must decode with the same scheme to get the same text back. The Raw forms take bytes already
 * encoded and packed, where len counts bytes. reserveJournalReceiver updates region for later
 * filling.
 */
public interface MessageWithJournalReceiverBuilder extends EngineMessageBuilder {

    /**
     * Add journalReceiver field (encoded using enc).
     *
     * @param journalReceiver value to add
     * @param enc character encoding to use for journalReceiver
     */
    public void putJournalReceiver(String journalReceiver, EncodingScheme enc);

    /**
     * Add journalReceiver field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJournalReceiverRaw(byte[] src, int startIndex, int len);

    /**
     * Add journalReceiver field
     *
     * @param src packed bytes to add
     */
    public void putJournalReceiverRaw(byte[] src);

    /**
     * Add journalReceiver field
     *
     * @param src packed bytes to add
     */
    public void putJournalReceiverRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for journalReceiver field
     *
     * @param numBytes number of bytes to reserve for journalReceiver field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJournalReceiver(int numBytes, ByteArrayRegion region);
}
