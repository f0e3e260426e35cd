package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of journalSequenceNumberBefore, set from a long or from raw bytes. The array overload
 * takes len before srcOffset, and both are ints, so swapping them still compiles but reads the
 * wrong bytes. reserve hands back a region to fill directly.
 */
public interface MessageWithJournalSequenceNumberBeforeBuilder extends EngineMessageBuilder
{
    /**
     * Sets journalSequenceNumberBefore to value.
     * @param value new value to replace the old journalSequenceNumberBefore
     */
    void putJournalSequenceNumberBefore(long value);

    /**
     * Sets journalSequenceNumberBefore
     * @param buf new value to replace the old journalSequenceNumberBefore
     */
    void putJournalSequenceNumberBeforeRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of journalSequenceNumberBefore.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putJournalSequenceNumberBeforeRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of journalSequenceNumberBefore.
     * @param buf buffer to read the value from.
     */
    void putJournalSequenceNumberBeforeRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveJournalSequenceNumberBefore(int len, ByteArrayRegion region);
}
