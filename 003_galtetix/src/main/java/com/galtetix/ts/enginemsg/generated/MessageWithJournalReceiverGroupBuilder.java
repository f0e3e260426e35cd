package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of journalReceiverGroup, held as a Java long. putJournalReceiverGroup takes that
 * value. The Raw variants copy bytes already in the packed form, where len counts bytes of src.
 * reserveJournalReceiverGroup sets region to the reserved range for later filling.
 */
public interface MessageWithJournalReceiverGroupBuilder extends EngineMessageBuilder {

    /**
     * Add journalReceiverGroup field (in java long form).
     *
     * @param journalReceiverGroup value to add
     */
    public void putJournalReceiverGroup(long journalReceiverGroup);

    /**
     * Add journalReceiverGroup field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putJournalReceiverGroupRaw(byte[] src, int startIndex, int len);

    /**
     * Add journalReceiverGroup field
     *
     * @param src packed bytes to add
     */
    public void putJournalReceiverGroupRaw(byte[] src);

    /**
     * Add journalReceiverGroup field
     *
     * @param src packed bytes to add
     */
    public void putJournalReceiverGroupRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for journalReceiverGroup field
     *
     * @param numBytes number of bytes to reserve for journalReceiverGroup field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveJournalReceiverGroup(int numBytes, ByteArrayRegion region);
}
