package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder side of historyTableName. putHistoryTableName encodes the string with enc, so a parser
 * must decode with the same scheme to get the same text back. The Raw forms take bytes that are
 * already encoded and packed. reserveHistoryTableName hands back region for later filling.
 */
public interface MessageWithHistoryTableNameBuilder extends EngineMessageBuilder {

    /**
     * Add historyTableName field (encoded using enc).
     *
     * @param historyTableName value to add
     * @param enc character encoding to use for historyTableName
     */
    public void putHistoryTableName(String historyTableName, EncodingScheme enc);

    /**
     * Add historyTableName field
     *
     * @param src packed bytes to add
     * @param startIndex index within src to start
     * @param len length of packed form
     */
    public void putHistoryTableNameRaw(byte[] src, int startIndex, int len);

    /**
     * Add historyTableName field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTableNameRaw(byte[] src);

    /**
     * Add historyTableName field
     *
     * @param src packed bytes to add
     */
    public void putHistoryTableNameRaw(ByteArrayRegion src);

    /**
     * Reserve space within this frame for historyTableName field
     *
     * @param numBytes number of bytes to reserve for historyTableName field
     * @param region byte array region ref that is updated to reserved range
     */
    public void reserveHistoryTableName(int numBytes, ByteArrayRegion region);
}
