package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;

import java.util.HashSet;
import java.util.Set;

/**
 * extends LogEntry with a circular queue of revert positions
 * 
 *
 */
public class SybaseCombinedRevertLogEntry extends LogEntry {
    /**
     * This is the ring capacity. One slot always stays empty to tell full from empty, so at most
     * 1100 positions are kept.
     */
    private static final int MAX_REVERT_ENTRIES = 1101;
    private transient int sybaseLogEntryMemoryEstimate = -1;

    private int[] pointerPageNo;
    private short[] pointerRecNo;
    private int pointerStartIndex = 0;
    private int pointerEndIndex = 0;
    
    public SybaseCombinedRevertLogEntry() {
        super('R');
        pointerPageNo = new int[MAX_REVERT_ENTRIES];
        pointerRecNo = new short[MAX_REVERT_ENTRIES];
    }
    
    @Override
    public void writeObject(ByteArrayDecoderBE outBuffer) {
        super.writeObject(outBuffer);
        outBuffer.putInt(pointerStartIndex);
        outBuffer.putInt(pointerEndIndex);
        
        // All slots are written whatever the fill level, so this part has a fixed size: 8 + 1101 *
        // 6 = 6614 bytes. readObject must read the same layout in the same order.
        for (int i = 0; i < MAX_REVERT_ENTRIES; i++) {
            outBuffer.putInt(pointerPageNo[i]);
            outBuffer.putShort(pointerRecNo[i]);
        }
      }

    @Override
      public void readObject(ByteArrayDecoderBE inBuffer) {
        super.readObject(inBuffer);
          
        pointerStartIndex = inBuffer.getInt();
        pointerEndIndex = inBuffer.getInt();
        
        for (int i = 0; i < MAX_REVERT_ENTRIES; i++) {
            pointerPageNo[i] = inBuffer.getInt();
            pointerRecNo[i] = inBuffer.getShort();
        }
    }
    
    @Override
    public long getMemoryEstimate() {
        // memory estimate lazily initialized after fields have been set
        if (sybaseLogEntryMemoryEstimate == -1)
        {
                // per entry: 4 bytes page no + 2 bytes record no; plus the two int indexes
        		sybaseLogEntryMemoryEstimate = (int) super.getMemoryEstimate();
        		// The literal 1101 must stay equal to MAX_REVERT_ENTRIES. This adds 1101 * 6 + 8 =
        		// 6614 bytes to the base estimate.
        		sybaseLogEntryMemoryEstimate = sybaseLogEntryMemoryEstimate + 1101*(4 + 2) + 2 * 4;
        }

        return sybaseLogEntryMemoryEstimate;
    }

    /**
     * @return a set of all REVERT_HERE and REVERT_THROUGH_HERE log positions
     */
    public Set getSetOfRevertedPositions() {
        Set result = new HashSet(MAX_REVERT_ENTRIES);
        int index = pointerStartIndex;
        
        while (index != pointerEndIndex) {
            // The record number is masked so the short is read as unsigned, 0..65535.
            result.add(convertToPosition(pointerPageNo[index], pointerRecNo[index] & 0xFFFF));
            index = advanceIndex(index); 
        }
        return result;
    }
    
    /**
     * Revert position is stored as a single long - page no in the upper 4 bytes, record no in the lower 2 bytes
     * @param entryPageNo 4 bytes
     * @param entryRecordNo 2 bytes
     */
    public Object convertToPosition(long entryPageNo, int entryRecordNo) {
      // For example, page 5 and record 3 give (5 << 32) | 3 = 21474836483. The result is returned
      // boxed as a Long.
      return (entryPageNo << 32) | entryRecordNo;
    }
    
    public void addRevertEntry(long revertPageNo, int revertRecNo) {
        // The page number is cut to 32 bits and the record number to 16 bits.
        pointerPageNo[pointerEndIndex] = (int)revertPageNo;
        pointerRecNo[pointerEndIndex] = (short)revertRecNo;
        pointerEndIndex = advanceIndex(pointerEndIndex); 
        // When the ring is full, the oldest entry is dropped by moving the start forward.
        if (pointerEndIndex == pointerStartIndex) {
            pointerStartIndex = advanceIndex(pointerStartIndex);
        }
    }

    private int advanceIndex(int index) {
        if (++index == MAX_REVERT_ENTRIES) 
            index = 0;
        return index;
    }
}
