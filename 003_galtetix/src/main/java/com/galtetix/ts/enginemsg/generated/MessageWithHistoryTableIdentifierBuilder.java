package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of historyTableIdentifier. The value form takes a Java long. The Raw forms expect
 * bytes already in the packed layout and copy them without conversion, where len counts bytes of
 * src. reserveHistoryTableIdentifier updates region to the reserved range so it can be filled
 * later.
 */
public interface MessageWithHistoryTableIdentifierBuilder extends EngineMessageBuilder {

    /**
     * Add historyTableIdentifier field (in java long form).
     *
     * @param historyTableIdentifier value to add
     */
    public void putHistoryTableIdentifier(long historyTableIdentifier);

    /**
     * Add historyTableIdentifier field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putHistoryTableIdentifierRaw(byte[] src, int startIndex, int len);

    /**
     * Add historyTableIdentifier field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTableIdentifierRaw(byte[] src);

    /**
     * Add historyTableIdentifier field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTableIdentifierRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for historyTableIdentifier field
     *
     * @param numBytes number of bytes to reserve for historyTableIdentifier field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveHistoryTableIdentifier(int numBytes, ByteArrayRegion region);
}
