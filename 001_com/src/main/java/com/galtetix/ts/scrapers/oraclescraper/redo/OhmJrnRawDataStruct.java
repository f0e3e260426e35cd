/*
 * Decodes a raw journal record that carries a list of log entries from a ByteArrayDbOrderDecoder.
 * readFromBuffer reads the message and journal headers, the object and log-stream attributes and a
 * fully parsed object-spec block. It then reads an entry count and a data size, followed by that
 * many OhRawJrnEntryStruct entries read back to back. The shared buffer position links these
 * steps, so the read order must match the byte layout exactly.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

public class OhmJrnRawDataStruct implements MemoryEstimatable
{

	public OhmHdrStruct hdr = new OhmHdrStruct();
	public OhmJrnHdrStruct jrnHdr = new OhmJrnHdrStruct();

	public long objId;				/* segment or object num */
	public long dataId;				/* data or file num */
	public int objType;			/* segment or object type */
	
	public int isIOT;				/* physical or logical rowid */
	public int logEndianess;				/* little or big endian */
	public boolean dmlAction = false;
	public long oraFileVersion;
	public int logPadding;
	public int operationSubType;     //  This indicates what type of operation this is.
	
	public int objSpecValid;
	public OhObjSpecStruct objSpec = new OhObjSpecStruct();

	public  int numLogEntries;				/* number of log entries */
	public long logEntryDataSize;
	public OhRawJrnEntryStruct[] entry;

	public boolean useColumnList = false;
	
	public static final int OFFSETOF_SUPROWFB = 82;


	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate =
		4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4 + 4;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	//memory estimate variable
    protected int memoryEstimate = -1;

	public void readFromBuffer(ByteArrayDbOrderDecoder buffer) throws LogParserException
    {
        hdr.readFromBuffer(buffer);
        jrnHdr.readFromBuffer(buffer);
        objId = buffer.getInt() & 0xffffffffL;
        dataId = buffer.getInt() & 0xffffffffL;
        objType = (int)buffer.getShort() & 0xffff;
        isIOT = buffer.get() & 0xff;
        
        // ---
        // This is endianess of LOG stream itself and NOT the redo record values
        // the redo records are ALWAYS in native byte order
        // ---
		logEndianess = buffer.get() & 0xff;

        // dmlAction comes from a single byte read through getBoolean, so only 1 makes it true.
        dmlAction = getBoolean(buffer);
        
        // Unlike the masked fields, this int keeps its sign, so a stored 0xFFFFFFFF reads as -1.
        oraFileVersion = buffer.getInt();   //  This should be 32 bit integer.
        logPadding = buffer.get() & 0xff;
        operationSubType = buffer.get() & 0xff;
               
        //  Object specification struct.
        objSpecValid = buffer.get();
        // Here the object spec is parsed into objSpec, while the other structs in this package
        // step over it with skipOverOhObjSpecStruct.
        objSpec.readFromBuffer(buffer); 
        
		// The count is read as an unsigned 32-bit value, so counts above Integer.MAX_VALUE can be
		// caught here instead of wrapping to a negative number.
		long nLogEntries = buffer.getInt() & 0xffffffffL;
		logEntryDataSize = buffer.getInt() & 0xffffffffL;

		// For example, a stored count of 0x80000000 (2147483648) is above Integer.MAX_VALUE and
		// raises LogParserException with this record's text and its journal position. Any count up
		// to 2147483647 is cast without change.
		if (nLogEntries > Integer.MAX_VALUE)
		{
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
  	                  new Object[]{this.toString(), jrnHdr.getCurrentPosition().toString()},null),null);
		}
		
		numLogEntries = (int)nLogEntries;

		// A count of 0 gives an empty array. Otherwise each entry is created and read in turn,
		// each one starting where the previous one ended.
		entry = new OhRawJrnEntryStruct[numLogEntries];
		for(int i = 0; i < numLogEntries; i++)
		{
			entry[i] = new OhRawJrnEntryStruct();
			entry[i].readFromBuffer(buffer);
		}
	}

	/**
	 * Returns true only for a byte of exactly 1.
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
        StringBuilder sb = new StringBuilder("OhmJrnRawDataStruct: ");
        
        sb.append(" Header: " + hdr.toString());
        
        sb.append(" JrnHeader: " + jrnHdr.toString());
        
        sb.append (" Object_ID: " + objId);
        sb.append (" Data_ID: " + dataId);
        sb.append (" Object_Type: " + objType);
        sb.append (" IOT: " + isIOT);
        sb.append(" DmlAction: " + dmlAction);
        sb.append(" oraFileVersion: " + oraFileVersion);
        
        return sb.toString();
	}

    public long getMemoryEstimate()
	{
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
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (objSpec != null)
			{
				memoryEstimate += objSpec.getMemoryEstimate();
			}
			
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (entry != null && entry.length != 0)
			{
				// Every entry is counted at the first entry's estimate plus one reference, so the
				// total is array overhead + length × (reference + entry[0] estimate). A null or
				// empty array adds only the field's reference.
				memoryEstimate +=  memoryEstimater.getArrayOverhead()+entry.length*(memoryEstimater.getObjectReferenceSize() + entry[0].getMemoryEstimate());
			}
		}
		return memoryEstimate;
	}
}
