/*
 * Wraps one raw redo record within a logical log entry. The constructor parses the record's entry
 * table from the decoder. It then picks the single implementation object that interprets the
 * record, based on the type of entry 0. PartsList is a cursor over that entry table;
 * implementations use it to jump between the numbered parts of each entry. Later log data is
 * passed straight on to the chosen implementation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

public class RawRedo extends LogicalLogEntryImpl
{   
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater() ;
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead() ;
	protected int memoryEstimate = -1 ;
	/**
	 * Cursor over rawDataInfo; each entry has one decoder, and moving between parts of that entry
	 * repositions the same decoder.
	 */
	protected class PartsList 
	{
		ByteArrayDbOrderDecoder changeData = null ;
		byte[] payload = null ;
		int offset = 0 ;
		int length = 0 ;
		int currentEntry = -1 ;
		int currentPart = -1 ;
		
		int lastPart(int entry) {return rawDataInfo.entry[entry].numParts - 1 ;}
		int getType(int entry) {return rawDataInfo.entry[entry].entryType ;}
		/**
		 * The slot fields are reloaded only when the entry or part changes, but the decoder is
		 * always rewound to the part's start.
		 */
		void moveToPart(int entry, int part) 
			{
			if(entry != currentEntry || part != currentPart)
				{
				payload = rawDataInfo.entry[entry].payLoad ;
				offset = rawDataInfo.entry[entry].partOffsets[part] ;
				length = rawDataInfo.entry[entry].partSizes[part] ; 
				changeData = rawDataInfo.entry[entry].changeData ;
				currentEntry = entry ;
				currentPart = part ;
				}
			changeData.position(offset);
			}
		ByteArrayDbOrderDecoder get(int entry, int part) 
			{
			moveToPart(entry, part); 
			return (changeData) ;
			}
		byte[] getBytes(int entry, int part) 
			{
			moveToPart(entry, part);
			// Returns a new array holding exactly the part's bytes, leaving the decoder just past
			// the part.
			byte[] b = new byte[length] ;
			changeData.position(offset) ;
			changeData.get(b, 0, length) ;
			return b ;
			}
		
		public int getMemoryEstimate()
			{
			// A fixed figure of two references and two 8-byte values, independent of the payload
			// size.
			return memoryEstimater.getObjectOverhead() + 2 * memoryEstimater.getObjectReferenceSize() + (2*8) ;
			}
	}

	protected OhmJrnRawDataStruct rawDataInfo = null ; 
 	protected RawRedoImpl impl = null ;
	protected ByteArrayDbOrderDecoder data = null ;
	protected int dataPosition = -1 ;
	private PartsList partsList = null ; 
	
	/**
	 * Fixed size of the data fields: 4 bytes plus four references.
	 */
	protected static final int actualDataFixedEstimate = 4 + 4 * memoryEstimater.getObjectReferenceSize() ;
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate ;
		
	public RawRedo(ByteArrayDbOrderDecoder data, LogicalLogEntry entry) throws LogParserException 
		{
		// Assigned first because implementation constructors, called from setImplementation, read
		// logicalLogEntry.
		logicalLogEntry = entry ;
		entry.isComplete = true ;
		rawDataInfo = new OhmJrnRawDataStruct() ;
		rawDataInfo.readFromBuffer(data) ;
		this.data = data ;
		// Records where the decoder stood after the entry table was parsed.
		dataPosition = data.position() ;
		setImplementation(true);
		}

	protected PartsList getPartsList()
		{
		if(null == partsList) partsList = new PartsList() ;
		return partsList ;
		}
	
	@Override
	public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException
		{
		impl.addMoreLogEntry(data) ;
		}

	@Override
	public void setImplementation(boolean atDepth) throws LogParserException 
		{
		// An implementation is chosen only once, and only when at least one entry exists; later
		// calls keep the existing one. An entry 0 type of 2591 selects RawIndexBlockData.
		if(null == impl && 0 < rawDataInfo.entry.length)
			{
			if( 1281 == rawDataInfo.entry[0].entryType)
				{
				impl = new RawDmlWithUndo(this) ;
				}
			else if(6145 == rawDataInfo.entry[0].entryType)
				{
				impl = new RawDdl(this) ;
				}
			else if( 2591 == rawDataInfo.entry[0].entryType)
				{
				impl = new RawIndexBlockData(this) ;
				}
			else if(4865 == rawDataInfo.entry[0].entryType)
				{
				impl = new BlockData(this) ;
				}
			}
		
		// Reached when the entry table is empty or no type matched, so every constructed RawRedo
		// has an implementation.
		if(impl == null)
			{
			Trace.traceAlways("No implementation set for " + toString());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{  logicalLogEntry.toString(), logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		}
	
	public RawRedoImpl getImplementation()
		{
		return impl ;
		}
	
	@Override
	public long getMemoryEstimate()
		{
		// Returns the stored field as is, so -1 until it has been assigned.
		return memoryEstimate ;
		}
	@Override
	public String toString()
		{
		// Guards against a null impl, because setImplementation calls this method on its failure
		// path before impl is set.
		return "RawRedo@" + logicalLogEntry.firstLogEntryCurPos.toString() + ": [" +  rawDataInfo.toString() + ";" +(null == impl ? "null" : impl.toString())  + "]" ;
		}
}
