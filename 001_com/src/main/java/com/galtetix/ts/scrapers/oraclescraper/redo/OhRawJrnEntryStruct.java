/*
 * Decodes a variable-length entry made of three unsigned 16-bit header fields, then one unsigned
 * 16-bit size per part, then the concatenated part data. The data is copied into its own rewound
 * decoder, with per-part start offsets so that callers can locate each part.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class OhRawJrnEntryStruct implements MemoryEstimatable {
    public int entryType;
    public int entrySize;
    public int numParts;

    public int partSizes[];
    public int partOffsets[];

    public int changeDataSize;

    public ByteArrayDbOrderDecoder changeData;

    public byte payLoad[];

    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 16;// all Integer
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1;

    public void readFromBuffer(ByteArrayDbOrderDecoder entryBuffer)
    {
        entryType = (int)entryBuffer.getShort() & 0xFFFF;
        entrySize = (int)entryBuffer.getShort() & 0xFFFF;
        numParts = (int)entryBuffer.getShort() & 0xFFFF;

        // Offsets are running sums of the sizes: sizes 4, 10 and 2 give offsets 0, 4 and 14 and a
        // changeDataSize of 16; zero parts give empty arrays and no payload.
        partSizes = new int[numParts];
        partOffsets = new int[numParts];
        changeDataSize = 0;
        for( int i = 0 ; i < numParts ; i++ )
        {
            partSizes[i] = (int)entryBuffer.getShort() & 0xFFFF;
            partOffsets[i] = changeDataSize;
            changeDataSize += partSizes[i];
        }

        // The payload length comes from the summed part sizes, not from entrySize.
        payLoad= new byte[changeDataSize];
        entryBuffer.get(payLoad);
        changeData = ByteArrayDbOrderDecoder.allocate(payLoad.length);
        changeData.put(payLoad);
        // Rewind so that reads of changeData start at offset 0, which is where partOffsets are
        // measured from.
        changeData.rewind();
    }

    /**
     * Dereferences the arrays and the payload, so it needs a prior readFromBuffer; the result is
     * stored after the first call.
     */
    public long getMemoryEstimate() {
        if(memoryEstimate == -1) {
            memoryEstimate = fixedOverhead;
            memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * partSizes.length;
            memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * partOffsets.length;
            memoryEstimate += memoryEstimater.getObjectReferenceSize() +
                    memoryEstimater.getByteArrayMemoryEstimate(payLoad.length);
            memoryEstimate += memoryEstimater.getObjectReferenceSize() +
                    memoryEstimater.getByteBufferMemoryEstimate(changeData.array().length);
        }
        return memoryEstimate;
    }
}
