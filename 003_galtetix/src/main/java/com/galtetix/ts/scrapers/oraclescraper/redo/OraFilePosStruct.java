/*
 * Holds a redo file position as an unsigned 32-bit block number and a 16-bit offset, read and
 * written in native byte order as 6 bytes.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OraFilePosStruct {

    public final static int SIZEOF_ORAFILEPOS = 6; 

    public long blockNumber;
    public int blockOffset;

    public OraFilePosStruct() {
        // each zero-initialized
    }

    public void readFromBuffer(ByteBuffer bb) {
        // Setting the order also changes the caller's buffer for every later read.
        bb.order(ByteOrder.nativeOrder());
        blockNumber     = (bb.getInt() & 0xFFFFFFFFL);
        blockOffset     = (bb.getShort() & 0x0000FFFF);
    }

    public void writeToBuffer(ByteBuffer bb) {
        bb.order(ByteOrder.nativeOrder());
        bb.putInt((int) blockNumber);
        bb.putShort((short) blockOffset);
    }

    public String display() {
        return String.valueOf(blockNumber) + "." + String.valueOf(blockOffset);
    }
}
