/*
 * Turns one raw redo record for an index-organized table into row images for the change data
 * pipeline. The constructor registers the object as its record's entry and unit element, then
 * decodes the record once. Decoding reads the leaf block header, the row directory and a new-row
 * bitmap, and rebuilds one row locator for each flagged row. The row accessors then answer from
 * those locators. The record never has a before image, so every accessor that is asked for one
 * throws, except getRowFlags.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnRawDataStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.util.Iterator;

public class RawIndexBlockData extends RawRedoImpl implements DmlEntry, UnitElement
{
	/**
	 * Owning record; its PartsList cursor is shared, so each read below moves the same decoder the
	 * owner and its other parts use.
	 */
	private RawRedo rawRedo = null ;
	private RawRedo.PartsList parts = null ;
	/**
	 * One locator per row flagged in the bitmap, in row directory order; it stays null when the
	 * record is marked shouldIgnore.
	 */
	private LogEntryRowFieldLocator[] afterImage = null ;
	private boolean extracted = false ;
	private boolean shouldIgnore = false ;
	private int redoType = 0 ;
	
	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater() ;
	/**
	 * A value of -1 means not yet computed; getMemoryEstimate fills it on first call and then
	 * returns the cached value.
	 */
	protected int memoryEstimate = -1 ;


	 public RawIndexBlockData(RawRedo rawRedo) throws LogParserException
		{
		this.rawRedo = rawRedo ;
		// Registration happens before decoding, so a decoding failure still leaves this object set
		// as the record's entry.
		rawRedo.logicalLogEntry.entry = this ;
		rawRedo.logicalLogEntry.unitElement = this ;
		parts = rawRedo.getPartsList() ;
		extractColumnInfoFromPayLoad() ;
		// Read only after extraction, which throws unless at least two entries exist and entry 1
		// has the expected type, so index 1 is valid here.
		redoType = rawRedo.rawDataInfo.entry[1].entryType;
		}
	
	@Override
	public boolean isInternalOp(){
		return false ;
	}
	@Override
	public boolean shouldIgnore(){
		return shouldIgnore ;
	}
	@Override
	public boolean isOracleInternalOp(){
		return false ;
	}
	@Override
	public boolean isComplete(){
		return true ;
	}
	@Override
	public boolean isUnitStart(){
		return false ;
	}
	@Override
	public boolean isUnitEnd(){
		return true ;
	}
	@Override
	public int getLinkType() {
		return 2 ;
	}

	@Override
	public LogicalLogEntry getLogicalLogEntry() {
		return rawRedo.logicalLogEntry ;
	}

	@Override
	public boolean hasBefore() 
		{
		return false;
		}

	@Override
	public boolean hasAfter() 
		{
		return true;
		}

	@Override
	public int beforeFirstCol(int row) throws LogParserException 
		{
		// This and the other before-image accessors always throw, because the record carries only
		// an after image.
		Trace.traceAlways("IOT insert cannot have before image") ;
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
		}

	@Override
	public int beforeLastCol(int row) throws LogParserException
		{
		Trace.traceAlways("IOT insert cannot have before image") ;
		throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
		}

	@Override
	public int afterFirstCol(int row) throws LogParserException
		{
		// Always 0, whatever value setAfterFirstCol stored, since the compression step below
		// rebuilds each row's prefix columns from 0.
		return 0 ;
		}

	@Override
	public int afterLastCol(int row) throws LogParserException
		{
		return afterImage[row].lastColumnId ;
		}

	@Override
	public void setAfterFirstCol(int row, int col) 
		{
		afterImage[row].firstColumnId = col ;
		}
	
	@Override
	public void setAfterLastCol(int row, int col) 
		{
		afterImage[row].lastColumnId = col ;
		}
	@Override
	public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException
		{	
		if(true == isBeforeImage) 
			{
			Trace.traceAlways("IOT insert cannot have before image") ;
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}

		// Only the upper bound is checked here; afterImage is indexed directly.
		if(row >= getNumberOfRows())
			{
			Trace.traceAlways("requested row " + row + "of "+ getNumberOfRows());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		return afterImage[row].isColumnPresent(column) ;
		}
	
	@Override
	public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException
		{
		if(true == isBeforeImage) 
			{
			Trace.traceAlways("IOT insert cannot have before image") ;
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		
		if(row >= getNumberOfRows())
			{
			Trace.traceAlways("requested row " + row + "of "+ getNumberOfRows());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		return afterImage[row].getColumnLength(column) ;
		}

	@Override
	public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException
		{
		if(true == isBeforeImage) 
			{
			Trace.traceAlways("IOT insert cannot have before image") ;
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		
		if(row >= getNumberOfRows())
			{
			Trace.traceAlways("requested row " + row + "of "+ getNumberOfRows());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		return afterImage[row].getColumnData(column, byteArray) ;
		}

	@Override
	public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException
		{
		if(true == isBeforeImage) 
			{
			Trace.traceAlways("IOT insert cannot have before image") ;
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		// A request for the after image returns null rather than an iterator, so callers must test
		// for null.
		return null ;
		}

	@Override
	public int getRowFlags(int row, boolean isBeforeImage) throws LogParserException
		{
		// Unlike the other accessors, a before-image request yields 0 instead of throwing.
		if(isBeforeImage) return 0 ;
		
		return afterImage[row].rowFb ;
		}

	@Override
	public long getUndoDba()
		{
		return 0 ;
		}
	
	@Override
	public long getRedoDba()
		{
		return 0 ;
		}
	
	@Override
	public BlockItemLocator getNextBlockItem(int row) 
		{
		return afterImage[row].nextBlockItem ;
		}
	
	@Override
	public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore) 
		{
		return null ;
		}

	@Override
	public int getNumberOfRows()
		{
		// Equals the number of set bits counted in the new-row bitmap, not the number of leaf rows
		// in the block.
		return afterImage.length ;
		}

	@Override
	public int getOpType()
		{
		return 2 ;
		}

	@Override
	public boolean mayNotEndUnitCorrectly() 
		{
		return false;
		}
	
	@Override
	public boolean isIOT() 
		{
		return true;
		}
	
	@Override
	public long getObjectId() 
		{
		// The object id comes from the table context of the logical entry, not from the redo
		// payload.
		return rawRedo.logicalLogEntry.getTableContext().getObjectId().getObjectId() ;
		}
	
	@Override
	public long getObjectDataId() 
		{
		return 0 ;
		}
	
	@Override
	public void extractColumnInfoFromPayLoad() throws LogParserException
		{
		// Guards against a second decode, because the constructor already calls this method and
		// decoding moves the shared cursor.
		if(extracted) return ;
		extracted = true ;
		
		if(Trace.isOn()) Trace.trace("extractColumnInfoFromPayLoad():" + rawRedo.logicalLogEntry.firstLogEntryCurPos.toString());
		
		// Precondition: entry 1 must exist and have type 0x1806, or the layout read below does not
		// apply.
		if( 2 > rawRedo.rawDataInfo.numLogEntries || 0x1806 != rawRedo.rawDataInfo.entry[1].entryType)
			{
			Trace.traceAlways("extractColumnInfoFromPayLoad: Unexpected RawData entry " + toString());
			throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError, new Object[]{  toString(), rawRedo.logicalLogEntry.firstLogEntryCurPos.toString()}, null), null);
			}
		
		shouldIgnore = false ;
		// lastPart(1) below 1 means entry 1 has no part 1, so there is no bitmap; the record is
		// flagged ignored and afterImage stays null.
		if(1 > parts.lastPart(1))
			{
			shouldIgnore = true ;
			return ;
			}
		
		// index block header
		parts.moveToPart(0, 2) ;
		parts.changeData.position(parts.changeData.position() + 2) ;
		
		// Reads the flags byte of the block header, two bytes into part 2 of entry 0.
		int flags = parts.changeData.get() & 0xff ;
		boolean compressed = false ;
		// Bit 0x20 marks prefix-compressed keys, which changes the directory layout and triggers
		// the fix-up at the end.
		if(0x20 == (flags & 0x20))
			{
			compressed = true ;
			}

		int keyLength = parts.changeData.get() & 0xff ;
		
		parts.changeData.position(parts.changeData.position() + 4) ;
		int numLeafRows = parts.changeData.getShort() & 0xffff ;

		// Size is rounded up to a multiple of 8 because the bitmap is expanded a whole byte at a
		// time; 13 leaf rows gives 16 slots.
		boolean[] newRow = new boolean [(numLeafRows + 7) & (~7)] ;

		// N bits for N different key valued rows
		parts.moveToPart(1, 1) ;
		
		int nRows = 0 ;
		int bCnt = 0 ;
		int value = 0 ;
		int bitCnt = 0 ;
		// Each bitmap byte is expanded least significant bit first; 0x05 marks rows 0 and 2 as new
		// and adds 2 to nRows.
		for( int i = 0 ; i < parts.length ; i++)
			{
			bCnt = parts.changeData.get() & 0xff ;
			
			for(int j = 0 ; j < 8 ; j++)
				{
				value = bCnt & 1 ;
				nRows += value;
				bCnt >>>=  1 ;

				newRow[bitCnt++] = (1 == value)  ;
				}
			}
		
		// Start of row directory
		parts.moveToPart(0, 2) ;
		// moveToPart rewinds to the start of part 2 even though that part is current; the row
		// directory data begins 32 bytes in.
		parts.changeData.position(parts.changeData.position() + 32) ;
		int rowOffset = parts.changeData.getShort() & 0xffff ;
		int prevOffset = 0 ;
		parts.changeData.position(parts.changeData.position() + 2) ;
		
		int compRows = 0 ;
		int keysInCompRows = 0 ;
		// Compressed blocks carry extra header fields: the count of prefix entries, the number of
		// key columns stored as a shared prefix, and one skipped byte.
		if(compressed)
			{
			compRows = parts.changeData.getShort() & 0xffff ;
			keysInCompRows = parts.changeData.get() & 0xff ;
			parts.changeData.get() ;
			}
		//
		// take snapshot of row directory
		// 
		int[] rowLenrOffsets = new int [numLeafRows] ;

		// Row lengths come from consecutive directory offsets, which descend; a start offset of
		// 1000 followed by 980 and 950 gives lengths 20 and 30.
		for(int i = 0 ; i < numLeafRows ; i++)
			{
			prevOffset = parts.changeData.getShort() & 0xffff ;
			rowLenrOffsets[i] = rowOffset - prevOffset ;	
			rowOffset = prevOffset ;
			}
		
		int[] compOffsets = new int [compRows] ;
		
		// Each prefix entry takes four bytes; reading them moves the cursor past the prefix part
		// of the directory.
		for(int i = 0 ; i < compRows ; i++)
			{
			prevOffset = parts.changeData.getShort() & 0xffff ;
			compOffsets[i] = parts.changeData.getShort() & 0xffff ;
			}

		afterImage = new LogEntryRowFieldLocator[nRows] ;
		parts.moveToPart(0, 3) ; 
		int typValue = 0 ;
		// Fills from the end, so that walking the directory backwards still leaves afterImage in
		// ascending directory order.
		int ixIns = nRows - 1 ;
		// rows are stored in reverse order of the row directory
		for(int i = numLeafRows - 1 ; 0 <= i ; i--)
			{
			prevOffset = parts.changeData.position() ;
			typValue = rowLenrOffsets[i] ;
			if( true == newRow[i] )
				{
				afterImage[ixIns--] = DmlEntryUtil.readIndexLeafRow (parts.changeData, rawRedo.logicalLogEntry.numColumns, keysInCompRows, keyLength - keysInCompRows, typValue) ;
				}
			// Repositioning to start plus length skips unflagged rows and any bytes the leaf-row
			// reader left unread.
			parts.changeData.position(prevOffset+typValue) ;
			}

		// Adjust for compression
		if(compressed)
			{
			LogEntryRowFieldLocator loc = null ;
			LogEntryRowFieldLocator locLag = null ;
			// A row whose first column is 0 holds the full prefix and becomes the source. Each
			// later row that starts past 0 gets prefix columns 0 through keysInCompRows-1 copied
			// from that source. Rows before any source row are left unchanged.
			for(int i = 0 ; i < nRows ; i++)
				{
				loc = afterImage[i] ;
				if(0 == loc.firstColumnId)
					{
					locLag = loc  ;
					}
				else if(null != locLag)
					{
					loc.setFirstCol(0)  ;
					for(int j = 0 ; j < keysInCompRows ; j++)
						{
						loc.add(j, locLag.offset[j], locLag.length[j], locLag.partial[j]) ;
						}
					}
				}
			}
		}	
	
	@Override
	public long getMemoryEstimate()
		{
		if(memoryEstimate == -1)
			{
			// Base cost is the object header plus 16 bytes, then each present reference adds its
			// pointer size and its referent's own estimate.
			int computedSize = memoryEstimater.getObjectOverhead() + 8 + 8;// 2 long values
			
			if(null != afterImage)
				{
				computedSize += memoryEstimater.getArrayOverhead(); 
				for(LogEntryRowFieldLocator loc : afterImage)
					{
					computedSize += (memoryEstimater.getObjectReferenceSize() + loc.getMemoryEstimate()) ;
					}
				}

			if(null != rawRedo)
				{ 
				computedSize += memoryEstimater.getObjectReferenceSize() ;
				computedSize += rawRedo.getMemoryEstimate() ;
				}

			if(null != parts)
				{ 
				computedSize += memoryEstimater.getObjectReferenceSize() ;
				computedSize += parts.getMemoryEstimate() ;
				}

			memoryEstimate = computedSize ;
			}
		return memoryEstimate ;

		}	

	@Override
	public void addMoreLogEntry(ByteArrayDbOrderDecoder data) throws LogParserException
		{
		// The extra entry is parsed into a local struct only; afterImage and the owning record are
		// not changed by it.
		OhmJrnRawDataStruct rawDataInfo = new OhmJrnRawDataStruct() ;
		rawDataInfo.readFromBuffer(data) ;
		}

	@Override
	public boolean overridesCompleteColumnImage() {
		return false;
	}

	@Override
	public boolean isMultiRow() {
		// True only when the bitmap flagged more than one new row.
		return (1 < getNumberOfRows());
	}

	@Override
	public boolean isColumnNonSupplementallyLogged(int colIndex, int rowIndex) throws LogParserException {
		return false;
	}

	@Override
	public int getRedoType() {
		return redoType;
	}

}
