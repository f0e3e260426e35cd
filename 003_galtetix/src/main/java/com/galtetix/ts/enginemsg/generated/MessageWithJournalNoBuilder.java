package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of journalNo, held as a Java long. putJournalNo takes that value. The Raw variants
 * copy bytes already in the packed form, where len counts bytes of src. reserveJournalNo sets
 * region to the reserved range for later filling.
 */
public interface MessageWithJournalNoBuilder extends EngineMessageBuilder {

    /**
     * Add journalNo field (in java long form).
     *
     * @param journalNo value to add
     */
    public void putJournalNo(long journalNo);

    /**
     * Add journalNo field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJournalNoRaw(byte[] src, int startIndex, int len);

    /**
     * Add journalNo field
     *
     * @param src packed bytes to add
     */
    public void putJournalNoRaw(byte[] src);

    /**
     * Add journalNo field
     *
     * @param src packed bytes to add
     */
    public void putJournalNoRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for journalNo field
     *
     * @param numBytes number of bytes to reserve for journalNo field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJournalNo(int numBytes, ByteArrayRegion region);
}
