/*
 * Decodes one redo log entry: a header of three unsigned 16-bit values (type, size and part
 * count), then one 16-bit size per part, then the part data laid end to end. readFromBuffer copies
 * that data into payLoad and into a separate decoder, changeData, and records where each part
 * starts inside it. getMemoryEstimate reads these arrays, so it must run only after
 * readFromBuffer.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * Structure containing raw oracle journal redo log entry header info.
 * 
 */
public class OhRawJrnEntryStruct implements MemoryEstimatable {
    public int entryType;
    public int entrySize;
    public int numParts;
    public int[] partSizes;
    public int[] partOffsets;
    public int changeDataSize;
    public ByteArrayDbOrderDecoder changeData;
    public byte[] payLoad;

    // memory estimation overheads
    protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
    protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
    protected static final int actualDataFixedEstimate = 4 * MemoryEstimater.Primitive.INT; // entryType, entrySize, numParts, changeDataSize
    protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
    protected int memoryEstimate = -1;

    public void readFromBuffer(ByteArrayDbOrderDecoder entryBuffer) {

        // Read Entry Type.
        entryType = (entryBuffer.getShort() & 0xFFFF);
        // Read Entry Size
        entrySize = (entryBuffer.getShort() & 0xFFFF);
        // Read Number of vecs
        numParts = (entryBuffer.getShort() & 0xFFFF);

        // Read Entry Parts
        partSizes = new int[numParts];
        // Each offset is the running total of the earlier sizes. For sizes 10 and 6 the offsets
        // are 0 and 10, and changeDataSize ends at 16. With numParts 0 both arrays are empty and
        // no payload bytes are read.
        partOffsets = new int[numParts];
        changeDataSize = 0;
        int i;
        for (i = 0; i < numParts; i++) {
            partSizes[i] = (entryBuffer.getShort() & 0xFFFF);
            partOffsets[i] = changeDataSize;
            changeDataSize += partSizes[i];
        }

		// The payload length comes from the sum of the part sizes, not from entrySize.
		payLoad = new byte[changeDataSize];
		entryBuffer.get(payLoad);
		changeData = ByteArrayDbOrderDecoder.allocate(payLoad.length);
		changeData.put(payLoad);
		// put left the position at the end. Rewinding lets readers of changeData start at offset
		// 0, where the partOffsets are measured from.
		changeData.rewind();
    }

	@Override
	public long getMemoryEstimate() {
		// Computed on the first call and cached afterwards.
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getArrayOverhead() + MemoryEstimater.Primitive.INT * partSizes.length;
			memoryEstimate += memoryEstimater.getArrayOverhead() + MemoryEstimater.Primitive.INT * partOffsets.length;
			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getByteArrayMemoryEstimate(payLoad.length);
			memoryEstimate += memoryEstimater.getObjectReferenceSize()
					+ memoryEstimater.getByteBufferMemoryEstimate(changeData.array().length);
		}
		return memoryEstimate;
	}

}
