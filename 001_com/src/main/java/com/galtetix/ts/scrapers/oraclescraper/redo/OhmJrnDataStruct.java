/*
 * Decodes a journal data record from a ByteArrayDbOrderDecoder, keeping some fields and stepping
 * over others by advancing the position. It reads the message and journal headers first, then the
 * object ids, operation type, rowid, row flags and image counts, and finally copies every
 * remaining byte into payLoad. useColumnList is set from operType at the end of the read.
 * getMemoryEstimate reads payLoad, so readFromBuffer must run before the estimate is taken.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;

public class OhmJrnDataStruct implements MemoryEstimatable
{
	public OhmHdrStruct hdr = new OhmHdrStruct();
	public OhmJrnHdrStruct jrnHdr = new OhmJrnHdrStruct();

	public long objId;				/* segment or object num */
	public long dataId;				/* data or file num */
	public int objType;			/* segment or object type */
	public int operType;					/* REDO operation type */
	public OraRowidStruct rowid = new OraRowidStruct();
	public  int rowFb;
	public  int biRowFb;
	public  int aiRowFb;
	public int supRowFb;
	public boolean bLongDirect;
	public int isIOT;					/* physical or logical rowid */
	public int sqlOper;
	public String cReserved = "";

	public  int firstCol;
	public boolean dmlAction = false;
	public boolean haveBefore = false;	/* have col-list or col-data */
	public boolean haveAfter = false;		/* have col-list or col-data */
	public int beforeCount;			/* No. before images */
	public int afterCount;			/* No. after images -- OPTIONAL */
	public int beforeFirstCol;			/* if have before images */
	public int afterFirstCol;			/* if have after images */
	public int beforeSize;			/* size of before images */
	public int afterSize;				/* size of after images -- OPTIONAL */
	public long nPrecLobs;

	public byte objSpecValid;
	public byte[] payLoad;
	public boolean useColumnList = false;

	/**
	 * 82 is the byte offset of supRowFb from the start of the record: 4 (hdr) + 53
	 * (SIZEOF_OHMJRNHDR) + 4 + 4 + 2 reserved + 2 operType + 10 (SIZEOF_ORAROWID) + 3 flag bytes.
	 */
	public static final int OFFSETOF_SUPROWFB = 82;


	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 108;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	//memory estimate variable
    protected int memoryEstimate = -1;

	public void readFromBuffer(ByteArrayDbOrderDecoder buffer)
	{
		hdr.readFromBuffer(buffer);
		jrnHdr.readFromBuffer(buffer);
		objId = buffer.getInt() & 0xffffffffL;
		dataId = buffer.getInt() & 0xffffffffL;

		// Skip reserved 2 bytes
		buffer.position(buffer.position()+2);

		operType = (int)buffer.getShort() & 0xffff;
		rowid.readFromBuffer(buffer);
		rowFb = buffer.get() & 0xff;
		biRowFb = buffer.get() & 0xff;
		aiRowFb = buffer.get() & 0xff;
		supRowFb = buffer.get() & 0xff;

		//  Skip bLongDirect
		buffer.position(buffer.position()+1);
		isIOT = buffer.get() & 0xff;
		sqlOper = (int)buffer.get() & 0xff;

		//  Reserved value
		cReserved = ByteBufferUtility.skipFixedLengthString(buffer, 7);

		//  Skip firstCol
		buffer.position(buffer.position()+2);

		/* determine if have before or after-images */
		
		//  Skip have rowid
		buffer.position(buffer.position()+1);
		
		// Each flag is a single byte read through getBoolean, so only the value 1 means true.
		haveBefore = getBoolean(buffer);
		haveAfter = getBoolean(buffer);

		beforeCount = (int)buffer.getShort() & 0xffff;
		afterCount = (int)buffer.getShort() & 0xffff;
		beforeFirstCol = (int)buffer.getShort() & 0xffff;
		afterFirstCol = (int)buffer.getShort() & 0xffff;
		beforeSize = buffer.getInt();

		//  Skip afterSize and nPrecLobs
		buffer.position(buffer.position()+4);
		buffer.position(buffer.position()+4);

		objSpecValid = buffer.get();
		OhObjSpecStruct.skipOverOhObjSpecStruct(buffer);

		// The payload is every byte from the current position up to capacity(); when no bytes are
		// left it is an empty array, not null.
		int size = buffer.capacity() - buffer.position();
		payLoad = new byte[size];
		buffer.get(payLoad);
		
		//  These operation types carry a column list
		switch(operType)
		{
			case 2590:
			case 2595:
			case 2596:
			case 2821:
			case 2832:
				// Only these five operType values set the flag; any other value, including 0,
				// leaves it false.
				useColumnList = true;
				break;
			default:
				useColumnList = false;
				break;
		}
	}

	/**
	 * Reads one byte and returns true only when it equals 1; any other value, such as 0 or 2,
	 * gives false.
	 */
	public static boolean getBoolean(ByteArrayDbOrderDecoder buffer)
	{
		byte bool = buffer.get();
		if (bool == 1)
		{
			return true;
		}
		return false;
	}

	public String toString()
	{
		return
			"hdr:[ " + hdr.toString() + " ]\n " +
				"jrnHdr:[ " + jrnHdr.toString() + " ]\n " +
				"objId:" + objId + " dataId:" + dataId + "\n" +
				" rowFb:" + rowFb + " biRowFb:" + biRowFb + " aiRowFb:" + aiRowFb + "\n" +
				" supRowFb:" + supRowFb + " isIOT:" + isIOT + 
				" sqlOper:" + sqlOper + " firstCol:" + firstCol + 
				" haveBefore:" + haveBefore + " haveAfter:" + haveAfter + "\n" +
				" beforeCount:" + beforeCount + " afterCount:" + afterCount + 
				" beforeSize:" + beforeSize + " afterSize:" + afterSize +  " payLoad [ " + payLoad.length + "]";
	}


    
	public long getMemoryEstimate()
	{
		if (memoryEstimate == -1)
		{
			// The result is computed once and cached, with -1 meaning not yet computed. It is the
			// fixed overhead plus, for each object field, a reference size and that field's own
			// estimate, with cReserved sized by its length and payLoad by its byte count. Later
			// changes to the fields do not update the cached value.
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
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (rowid != null)
			{
				memoryEstimate += rowid.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			memoryEstimate += memoryEstimater.getStringMemoryEstimate(cReserved.length());

			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			// payLoad.length needs readFromBuffer to have run first, because payLoad is null until
			// then.
			memoryEstimate += memoryEstimater.getByteArrayMemoryEstimate(payLoad.length);
		}
		return memoryEstimate;
	}
}
