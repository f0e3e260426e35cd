package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnDataStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.decoder.RowIdDecoder;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.util.Iterator;

/**
 * Journal data entry. The constructor decodes an OhmJrnDataStruct, and per-row column access is
 * passed to impl, which stays null until setImplementation runs.
 */
public class JrnData extends LogicalLogEntryImpl implements DmlEntry, UnitElement
{
	OhmJrnDataStruct jrnData = null;
	JrnDataImpl impl = null;
	
	private OraRowidStruct sRowId = null;
	
	// Operation type of the redo record
	private int redoType = 0;

	protected boolean isInternalOp = false;

	public JrnData(ByteArrayDbOrderDecoder data, LogicalLogEntry logicalLogEntry) 
	{
		jrnData = new OhmJrnDataStruct();
		jrnData.readFromBuffer(data);
		
		this.logicalLogEntry = logicalLogEntry;
		isInternalOp = false;

		// We want the entry to point back to this UnitElement implementation
		// To do that any UnitElements that replace the entry pointer need to
		// set the back pointer to themselves from their linked structures.
		logicalLogEntry.entry = this;
		// Both back pointers are set inside the constructor, so anything that later reaches this
		// entry through the LogicalLogEntry gets this object.
		logicalLogEntry.unitElement = this;
		redoType = jrnData.operType;
	}

	public LogicalLogEntry getLogicalLogEntry()
	{
		return logicalLogEntry;
	}
	
	/**
	 * These accessors call impl and so need setImplementation to have run first.
	 */
	public int afterFirstCol(int row) 
	{
		return impl.afterFirstCol(row);
	}

	public int afterLastCol(int row) 
	{
		return impl.afterLastCol(row);
	}

	public void setAfterFirstCol(int row, int col) 
	{
		impl.setAfterFirstCol(row, col);
	}

	public void setAfterLastCol(int row, int col) 
	{
		impl.setAfterLastCol(row, col);
	}

	/**
	 * The before-image first column comes from the decoded struct, and the row index is ignored.
	 */
	public int beforeFirstCol(int row) 
	{
		return jrnData.beforeFirstCol;
	}

	public int beforeLastCol(int row) throws LogParserException
	{
		return impl.beforeLastCol(row);
	}

	public ColumnPresent getColumnData(
		int column,
		int row,
		boolean isBeforeImage,
		ByteArrayRegion byteArray)  throws LogParserException
	{
		return impl.getColumnData(column, row, isBeforeImage, byteArray);
	}

	public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException
	{
		return impl.getColumnLength(column, row, isBeforeImage);
	}
	 
	public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException
	{
		return impl.getColumnListIterator(row, isBeforeImage);
	}

	/**
	 * The unit check comes first, so an entry flagged as both start and end returns 3 even when
	 * isMultiRow would hold. Otherwise the result is 5 for an entry with no operation and no
	 * images, 1 for a single row, and 4 for multi-row.
	 */
	public int getLinkType()
	{
		if (true == isUnitStart() && true == isUnitEnd())
		{	// JrnData is both start and end of a unit.
			return 3;
		}		
    
		if (    0 == jrnData.operType
			 && false == jrnData.haveBefore
			 && false == jrnData.haveAfter)
		{	// No operation type and no row images: filtered when
			// determining unit boundaries.
			return 5;
		}
		
		if (! isMultiRow())
		{
			return 1;
		}
		
		return 4;
	}

    public int getNumberOfRows() {
        return impl.getNumberOfRows();
    }
	
	/**
	 * The rowid is cached on the first successful lookup, and later calls return it whatever flags
	 * they pass. A before-image operation needs supplemental flag 0x08 and an after-only one needs
	 * 0x04. Without the flag, or with neither operation flag, the result is null and nothing is
	 * cached.
	 */
	public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore) 
	{
		if (sRowId == null)
		{
			// The rowid is only taken when the matching supplemental row flag is set.
			if (operationHasBefore)
			{
				if ((jrnData.supRowFb & 8) != 8)
				{
					return null;
				}
				sRowId = jrnData.rowid;
			}
			else if (operationHasAfter)
			{
				if ((jrnData.supRowFb & 4) != 4)
				{
					return null;
				}
				sRowId = jrnData.rowid;
			}			
		}
		return sRowId;
	}

	public boolean hasAfter()
	{
		return jrnData.haveAfter;
	}
	
	public boolean hasBefore()
	{
		return jrnData.haveBefore;
	}
	
	public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException
	{
		return impl.isColumnPresent(column, row, isBeforeImage);
	}

    /**
     * The before image merges both flag sets; for example biRowFb 0x20 and supRowFb 0x08 give
     * 0x28. For operation type 2821 the after-image flags are reported as 0.
     */
    public int getRowFlags(int row, boolean isBeforeImage) {
        if (isBeforeImage == true) {
            return (jrnData.biRowFb | jrnData.supRowFb);
        } else if (2821 == jrnData.operType) {
            return 0;
        } else {
            return jrnData.aiRowFb;
        }
    }

	public long getUndoDba()
	{
		return jrnData.jrnHdr.undoDba;
	}
	
	public long getRedoDba()
	{
		return RowIdDecoder.getBlock(jrnData.rowid);
	}

	public BlockItemLocator getNextBlockItem(int row) 
	{
		return BlockItemLocator.getInvalidBlockItemLocator();
	}

	public boolean isUnitStart()
	{
		// Supplemental row flag 0x08 marks the start of a unit.
		return (8 == (jrnData.supRowFb & 8));
	}

	public boolean isUnitEnd()
	{
		// Supplemental row flag 0x04 marks the end of a unit.
		return (4 == (jrnData.supRowFb & 4));
	}

	/**
	 * Creates impl only once and always as a single-row implementation, so operation type 2827 is
	 * asserted absent here. The atDepth argument is not used.
	 */
	public void setImplementation(boolean atDepth) throws LogParserException
	{
		if (null == impl)
		{
			if (CompatibleTrace.isOn())
				CompatibleTrace.trace("jrnData.operType = " + jrnData.operType);
			
			assert(2827 != jrnData.operType);
			
			impl = new SingleRowJrnData(jrnData);
		}
	}

	public long getObjectId()
	{
		return jrnData.objId;
	}
	
	public long getObjectDataId()
	{
		return jrnData.dataId;
	}
	
	/**
	 * Side effect: isInternalOp becomes true when supplemental flag 0x80 is set or sqlOper is 0,
	 * and both cases report operation 16. The flag is never reset to false here.
	 */
	public int getOpType()
	{
		int opType = jrnData.sqlOper;
		
		if (0 != (jrnData.supRowFb & 0x80))
		{ // internal operation
			isInternalOp = true;
			opType = 16;
		}
		else if (opType == 0)
		{
			if (CompatibleTrace.isOn())
				CompatibleTrace.trace("Invalid entry type: " + jrnData.toString());

			isInternalOp = true;
			opType = 16;
		}
		return opType;
	}

	/**
	 * Reports only what the last getOpType call set, and is false before the first call.
	 */
	public boolean isInternalOp()
	{
		return isInternalOp;
	}

	public boolean shouldIgnore() 
	{
		return false;
	}

	public boolean isComplete()
	{
		return true;
	}    
	
	public boolean isOracleInternalOp()
	{
		return false;
	}
	
	public void extractColumnInfoFromPayLoad() 
	{
		// Nothing to extract for this entry type.
	}

	public boolean isIOT()
	{
		return  (1 == jrnData.isIOT);
	}

	public boolean overridesCompleteColumnImage()
	{
		if (2832 == jrnData.operType)
		{
			return true;
		}
		
		return false;
	}

	/** @return true for an IOT entry with operation type 2827. */
	public boolean isMultiRow()
	{
		return (    1 == jrnData.isIOT
			     && 2827 == jrnData.operType);
	}
	
	/** @return always false for this entry type. */
	public boolean isColumnNonSupplementallyLogged(
			int colIndex, 
			int rowIndex) throws LogParserException
	{
		return false;
	}
	
	/** @return the operation type of the redo record. */
    @Override
	public int getRedoType() {
		return redoType;
	}	
	
	/* An entry with operation type 2562 and no supplemental row flags
	 * may not end its unit correctly.
	 */
	@Override
	public boolean mayNotEndUnitCorrectly()
	{
		if (2562 == jrnData.operType
			&& 0 == jrnData.supRowFb) 
		{
			return true;
		}
		return false;
	}

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();		
	//Instance data size depends on VM configuration (32- or 64-bit)
	protected static final int actualDataFixedEstimate =
		  0
		;
	
	/**
	 * For example, an object overhead of 16 gives a fixed overhead of 24.
	 */
	protected static final int fixedOverhead = thisObjectOverhead 
												+ actualDataFixedEstimate
												+ 4	//this is just an approximation...
												+ 4	//of memoryEstimate
    ;
    protected int memoryEstimate = -1;
	
	/** Provide memory estimate for this instance.
	 * @return memory size estimate in bytes
	 */
	public long getMemoryEstimate()
	{
		// Computed once, with -1 meaning not yet computed. An impl or rowid set after the first
		// call is not added to the cached value.
		if (memoryEstimate == -1)
		{
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (jrnData != null) 
			{
				memoryEstimate += jrnData.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (impl != null)
			{
				memoryEstimate += impl.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (sRowId != null)
			{
				memoryEstimate += sRowId.getMemoryEstimate();
			}
		}
		return memoryEstimate;
	}

	public String toString()
	{StringBuilder sb = new StringBuilder("JrnData ");
	
		   sb.append(" Impl:");
		   if (impl != null)
			   sb.append(impl.toString());
		   else
			   sb.append("null");
	
		   return sb.toString();
	}
}
