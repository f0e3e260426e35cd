package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write side of journalSequenceNumber, from a long or raw bytes. In the array overload len comes
 * before srcOffset; both are ints, so a swapped call compiles and copies the wrong span. reserve
 * returns a region for the caller to fill.
 */
public interface MessageWithJournalSequenceNumberBuilder extends EngineMessageBuilder
{
    /**
     * Sets journalSequenceNumber to value.
     * @param value new value to replace the old journalSequenceNumber
     */
    void putJournalSequenceNumber(long value);

    /**
     * Sets journalSequenceNumber
     * @param buf new value to replace the old journalSequenceNumber
     */
    void putJournalSequenceNumberRaw(ByteArrayRegion buf);

    /**
     * Sets raw value of journalSequenceNumber.
     * @param buf buffer to read the value from.
     * @param len length of the raw value.
     */
    void putJournalSequenceNumberRaw(byte[] buf, int len, int srcOffset);

    /**
     * Sets raw value of journalSequenceNumber.
     * @param buf buffer to read the value from.
     */
    void putJournalSequenceNumberRaw(byte[] buf);

    /**
     * @param len maximum amount to reserve.
     * @param region data region to write to after reserving.
     */
    void reserveJournalSequenceNumber(int len, ByteArrayRegion region);
}
