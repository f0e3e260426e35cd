/*
 * Wraps one raw log entry for a scraped table and hands its bytes to a type-specific
 * implementation. The constructor reads a header from the entry's data, then rewinds so the chosen
 * implementation reads from the first byte. Based on the header's message type, createImpl picks
 * JrnData for journal data or RawRedo for DDL and raw journal data; JrnData also points this
 * object's entry and unitElement back at itself. Any other message type leaves no implementation,
 * and setImplementation then throws. Later entries are appended through addMoreLogEntry, which
 * forwards their data to the same implementation.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmHdrStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

public class LogicalLogEntry implements MemoryEstimatable 
{
	private OracleRedoScrapedTableContext tableContext = null;
	
	// Oracle message types
	private final static int OHMT_JRN_DATA		= 0x1A1A;
	/**
	 * No case in createImpl matches this type, so such an entry ends with setImplementation
	 * throwing.
	 */
	private final static int OHMT_BLOCK_DATA	= 0x2323;
	private final static int OHMT_JRN_DDL   	= 0x1D1D;
	private final static int OHMT_RAW_JRN_DATA  = 0xADAD;

	protected ByteArrayDbOrderDecoder data = null;
	protected OhmHdrStruct hdr = null;
	private LogicalLogEntryImpl impl = null;
	public OracleRedoLogEntry entry = null;
	public UnitElement unitElement = null;
	
	protected boolean isComplete = true;
	/**
	 * Stays -1 when no table context is given.
	 */
	protected int numColumns = -1;
	
	public CurrentPosition firstLogEntryCurPos = null;
	public long firstLogEntryScrapeTime=0;

	public LogicalLogEntry(LogEntry logEntry, OracleRedoScrapedTableContext tableContext) throws LogParserException
	{
		CurrentPosition pos = logEntry.getCurrentLogPosition();
		this.firstLogEntryCurPos = pos;
		this.firstLogEntryScrapeTime=logEntry.getTimeInMilliseconds();
	
		// Take the entire data section of the LogEntry as a decoder
		// so we can traverse the bytes without a fuss.
		data = logEntry.getRawDataImage();
		data.rewind();
		
		hdr = new OhmHdrStruct();
		// The header read moves the decoder position, which the rewind after it undoes.
		hdr.readFromBuffer(data);
		// Go to the beginning of the data.
		data.rewind();
		
		if (null != tableContext)
		{
			this.tableContext = tableContext;
			numColumns = this.tableContext.getPhysicalColumnCount();
		}
			
		// Passing true also lets the new implementation set up its own inner implementation.
		setImplementation(true); 		
	}

	public long getMemoryEstimate()
	{
		// The first result is cached in memoryEstimate and returned on every later call.
		if (memoryEstimate == -1)
			memoryEstimate = updateMemoryEstimate();
		return memoryEstimate;
	}
	
	/**
	 * Each field adds one reference size plus, when set, the size of what it holds; the position
	 * counts only as one object overhead.
	 */
	protected int updateMemoryEstimate()
	{
		int calculatedSize = fixedOverhead;
		calculatedSize += memoryEstimater.getObjectReferenceSize();
		if (data != null)
			calculatedSize += memoryEstimater.getByteArrayMemoryEstimate(data.array().length);

		calculatedSize += memoryEstimater.getObjectReferenceSize();
		if (hdr != null)
			calculatedSize += hdr.getMemoryEstimate();
		
		calculatedSize += memoryEstimater.getObjectReferenceSize();
		if (firstLogEntryCurPos != null)
			calculatedSize += memoryEstimater.getObjectOverhead();	
		
		calculatedSize += memoryEstimater.getObjectReferenceSize();
		if (impl != null)
			calculatedSize += impl.getMemoryEstimate();	
		
		return calculatedSize;
	}

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();		
	//Instance data size depends on VM configuration (32- or 64-bit)
	protected static final int actualDataFixedEstimate = 20;		
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate;
	protected int memoryEstimate = -1;

	public boolean isComplete() 
	{
		return isComplete;
	}


	public void addMoreLogEntry(LogEntry logEntry) throws LogParserException
	{	
		// Replaces the held decoder with the new entry's data, rewound so the implementation reads
		// it from the start.
		data = logEntry.getRawDataImage();
		data.rewind();

		impl.addMoreLogEntry(data);
		return;
	}

	public void setImplementation(boolean atDepth) throws LogParserException
	{
		// Only the first call creates an implementation; later calls reuse it.
		if (null == impl)
		{
			impl = createImpl();
		}
		if (impl == null)
		{
			Trace.traceAlways("No LogicalLogEntry implementation for msgType " + hdr.msgType);
			throw new LogParserException(
				new LocalizableString(
					ResourceKey.OracleRedoLogParser_UnexpectedError, 
					new Object[]{toString(), firstLogEntryCurPos.toString()},
					null), 
				null);
		}
		// With false, only this object's implementation is chosen and the inner setup is skipped.
		if (true == atDepth)
		{
			impl.setImplementation(atDepth);
		}
	}
	
	private LogicalLogEntryImpl createImpl() throws LogParserException
	{
		LogicalLogEntryImpl impl = null;
		
		if (CompatibleTrace.isOn())
			CompatibleTrace.trace("hdr.msgType = " + hdr.msgType);
			
		switch (hdr.msgType)
		{		
		case OHMT_JRN_DATA :
			// The decoder is already rewound, so JrnData reads its structure from the first byte.
			impl = new JrnData(data, this);
			break;
		case OHMT_JRN_DDL :
		case OHMT_RAW_JRN_DATA :
			impl = new RawRedo(data, this);
			break;
		}
		return impl;
	}

	public String toString()
	{
		if (impl == null)
			return "Logical Log Entry: impl = null";
		else
			return "Logical Log Entry: " + impl.toString();
	}

	public OracleRedoScrapedTableContext getTableContext() 
	{
		return tableContext;
	}
}
