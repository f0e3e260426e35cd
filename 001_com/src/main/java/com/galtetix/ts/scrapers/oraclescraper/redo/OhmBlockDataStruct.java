/*
 * Decodes one block-operation message from a ByteArrayDbOrderDecoder and estimates its memory
 * footprint. readFromBuffer reads fields in a fixed order: the message header, then the journal
 * header, then the record's own fields, stepping over the object-spec block in between. The buffer
 * position is shared by all of these reads, so each nested read starts where the previous one
 * stopped.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class OhmBlockDataStruct implements MemoryEstimatable
{
	public OhmHdrStruct hdr = new OhmHdrStruct();		/* message header */
	public OhmJrnHdrStruct jrnHdr = new OhmJrnHdrStruct();
	public int type;	/* block op type */
	public long objId;	/* segment or object num */
	public long dataId;	/* data or file num */
	public long afterSize;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate =
		4 + 4 + 4 + 4 + 4;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	//memory estimate variable
    protected int memoryEstimate = -1;


	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
	{
		hdr.readFromBuffer(buffer);
		jrnHdr.readFromBuffer(buffer);
		// The masks read the values as unsigned: a stored 0xFFFF gives 65535, and the int masks
		// give longs up to 4294967295.
		type = buffer.getShort() & 0xffff;
		objId = buffer.getInt() & 0xffffffffL;
		dataId = buffer.getInt() & 0xffffffffL;
		OhObjSpecStruct.skipOverOhObjSpecStruct(buffer);
		afterSize = buffer.getInt() & 0xffffffffL;
	}

	public String toString()
	{
		return "OhmBlockDataStruct " + jrnHdr.toString();
	}

	public long getMemoryEstimate()
	{
		// -1 means the estimate has not been computed yet. The first call adds the fixed overhead,
		// then a reference plus the nested estimate for each header, and later calls return the
		// cached sum.
		if (memoryEstimate == -1)
		{
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (hdr != null)
			{
				memoryEstimate += hdr.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (jrnHdr != null)
			{
				memoryEstimate += jrnHdr.getMemoryEstimate();
			}
		}
		return memoryEstimate;
	}
}
