/*
 * Holds an SCN as a 16-bit wrap and a 32-bit base, stored wrap first in native byte order (6
 * bytes); display joins them into one 48-bit decimal.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OraScnStruct {

    public final static int SIZEOF_ORASCN = 6;

    public int  wrap; 
    public long base;

    public OraScnStruct() {
        wrap = 0;
        base = 0;
    }
    
    public void readFromBuffer(ByteBuffer bb) {
        bb.order(ByteOrder.nativeOrder());
        wrap = (bb.getShort() & 0x0000FFFF);
        base = (bb.getInt() & 0xFFFFFFFFL);
    }

    public void writeToBuffer(ByteBuffer bb) {
        bb.order(ByteOrder.nativeOrder());
        bb.putShort((short)wrap);
        bb.putInt((int)base);
    }

    public String display() {
        // For example, wrap 1 and base 5 give 4294967301.
        return String.valueOf((((long)wrap << 32) + base));
    }

}
