/*
 * Holds a transaction id as eight unsigned fields totalling 22 bytes (2+2+4+2+4+2+4+2) and
 * converts between this layout and OracleRedoTransactionId through the factory and
 * fillNativeStructure.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.scrapers.OracleRedoTransactionId;
import com.galtetix.ts.scrapers.OracleRedoTransactionIdFactory;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

import java.nio.ByteBuffer;

public class OraTxnIdStruct {

    public final static int SIZEOF_ORATXNID = 22;

    public int  xidSlot;    /* Undo slot number */ 
    public int  xidUsn;     /* Undo seg number  */
    public long xidSqn;     /* Undo seq number  */ 
    public int  rootFileId; 
    public long rootDba;
    public int  currFileId; 
    public long currDba;
    public int  threadId;

    /**
     * Fields are read in declaration order, and writeToBuffer uses the same order, so the two stay
     * in step. Reading uses the decoder's database order, while writing uses whatever order bb
     * already has.
     */
    public void readFromBuffer(ByteArrayDbOrderDecoder bb) {
        xidSlot         = bb.getShort() & 0x0000FFFF;
        xidUsn          = bb.getShort() & 0x0000FFFF;
        xidSqn          = bb.getInt() & 0xFFFFFFFFL;
        rootFileId      = bb.getShort() & 0x0000FFFF;
        rootDba         = bb.getInt() & 0xFFFFFFFFL;
        currFileId      = bb.getShort() & 0x0000FFFF;
        currDba         = bb.getInt() & 0xFFFFFFFFL;
        threadId        = bb.getShort() & 0x0000FFFF;
    }

    public void writeToBuffer(ByteBuffer bb) {
        bb.putShort((short)xidSlot);
        bb.putShort((short)xidUsn);
        bb.putInt((int)xidSqn);
        bb.putShort((short)rootFileId);
        bb.putInt((int)rootDba);
        bb.putShort((short)currFileId);
        bb.putInt((int)currDba);
        bb.putShort((short)threadId);
    }
    
    public OracleRedoTransactionId getTransactionId(char entryType){
    	// entryType is passed to the factory together with this struct.
    	return OracleRedoTransactionIdFactory.createTransactionId(entryType, this);
    }

    public void readFromTransactionId(OracleRedoTransactionId txnId){
    	txnId.fillNativeStructure(this);
    }

    public String display() {
        // Prints usn before slot, unlike the read order; for example, usn 3, slot 7 and sqn 12
        // give 3.7.12, followed by a space and the root, current and thread parts.
        return(Integer.toString(xidUsn) + "." + Integer.toString(xidSlot) + "." 
                + Long.toString(xidSqn) + " " + Integer.toString(rootFileId) + "." 
                + Long.toString(rootDba) + "." + Integer.toString(currFileId) + "." 
                + Long.toString(currDba) + "." + Integer.toString(threadId));
    }
}
