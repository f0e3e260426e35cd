package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of historyTablePath. putHistoryTablePath encodes the string with enc, so a parser
 * must decode with the same scheme to get the same text back. The Raw forms take bytes that are
 * already encoded and packed. reserveHistoryTablePath hands back region for later filling.
 */
public interface MessageWithHistoryTablePathBuilder extends EngineMessageBuilder {

    /**
     * Add historyTablePath field (encoded using enc).
     *
     * @param historyTablePath value to add
     * @param enc character encoding to use for historyTablePath
     */
    public void putHistoryTablePath(String historyTablePath, EncodingScheme enc);

    /**
     * Add historyTablePath field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putHistoryTablePathRaw(byte[] src, int startIndex, int len);

    /**
     * Add historyTablePath field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTablePathRaw(byte[] src);

    /**
     * Add historyTablePath field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTablePathRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for historyTablePath field
     *
     * @param numBytes number of bytes to reserve for historyTablePath field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveHistoryTablePath(int numBytes, ByteArrayRegion region);
}
