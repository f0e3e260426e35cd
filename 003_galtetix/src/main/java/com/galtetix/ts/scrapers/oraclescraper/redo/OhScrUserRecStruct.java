/*
 * Writes a scraper user record into a ByteBuffer in native byte order. The record holds the common
 * header, a 4-byte user id and a 31-byte UTF-8 user name, then SCN and timestamp pairs for create,
 * change and delete, in that order. This class only writes the record.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.util.ByteBufferUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Scraper user record structure.
 * 
 */
public class OhScrUserRecStruct {
    public OhRecHdrStruct recHdr = new OhRecHdrStruct();

    public long userId = 0;
    public String userName = "";

    public OraScnStruct crtScn = new OraScnStruct();
    public OhTimestampStruct crtTimestamp = new OhTimestampStruct();

    public OraScnStruct chgScn = new OraScnStruct();
    public OhTimestampStruct chgTimestamp = new OhTimestampStruct();

    public OraScnStruct dltScn = new OraScnStruct();
    public OhTimestampStruct dltTimestamp = new OhTimestampStruct();

    public final static int SIZEOF_OHSCRUSERTREC = 91;

    public void writeToBuffer(ByteBuffer buffer) {
        // The order set here also governs the nested header and timestamp writes, which set no
        // order of their own.
        buffer.order(ByteOrder.nativeOrder());

        recHdr.writeToBuffer(buffer);

        // Only the low 32 bits of userId are written.
        buffer.putInt((int)userId);

        ByteBufferUtility.putFixedLengthStringInUTF8(buffer, userName, 31, true);

        crtScn.writeToBuffer(buffer);
        crtTimestamp.writeToBuffer(buffer);
        chgScn.writeToBuffer(buffer);
        chgTimestamp.writeToBuffer(buffer);
        dltScn.writeToBuffer(buffer);
        dltTimestamp.writeToBuffer(buffer);
    }

}
