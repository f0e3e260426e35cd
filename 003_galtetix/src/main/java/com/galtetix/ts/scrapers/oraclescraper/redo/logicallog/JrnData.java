/*
 * Wraps one journal-data redo record. The constructor decodes an OhmJrnDataStruct from the buffer,
 * makes itself both the entry and the unit element of the owning LogicalLogEntry, and keeps
 * operType as the redo type. Header-level answers (image presence, unit start and end, object ids,
 * row flags, op type, row id) come straight from the decoded struct. Per-row column questions are
 * passed to a JrnDataImpl that only setImplementation creates, so setImplementation must run
 * before any delegating method; LogicalLogEntry calls it during its own construction.
 */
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

public class JrnData extends LogicalLogEntryImpl implements DmlEntry, UnitElement {
    
    
    /**
     * Decoded record that every header-level answer in this class reads from.
     */
    OhmJrnDataStruct jrnData = null;
    /**
     * Null until setImplementation runs; each delegating method dereferences it.
     */
    JrnDataImpl impl = null;
    /**
     * Row id cached by the first getRowId call whose flag check passes; later calls return it
     * without checking flags.
     */
    private OraRowidStruct sRowId = null;
    
    private int redoType = 0;
    
    /**
     * Set only by getOpType when it reports 16, so it reads false until getOpType has been called.
     */
    protected boolean isInternalOp = false;

	protected static final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();
	protected static final int thisObjectOverhead = memoryEstimater.getObjectOverhead();
	protected static final int actualDataFixedEstimate = 0;
	/**
	 * Covers the object overhead plus the one boolean and one int primitive fields.
	 */
	protected static final int fixedOverhead = thisObjectOverhead + actualDataFixedEstimate + MemoryEstimater.Primitive.BOOLEAN + MemoryEstimater.Primitive.INT;
	/**
	 * -1 marks the estimate as not yet computed.
	 */
	protected int memoryEstimate = -1;
    
	/**
	 * LogicalLogEntry rewinds the buffer before building this object, so the struct is decoded
	 * from the start of the raw image.
	 */
	public JrnData(ByteArrayDbOrderDecoder data, LogicalLogEntry logicalLogEntry) {
	    jrnData = new OhmJrnDataStruct();
	    jrnData.readFromBuffer(data);
	    this.logicalLogEntry = logicalLogEntry;
	    isInternalOp = false;
	    
	    logicalLogEntry.entry = this;
	    logicalLogEntry.unitElement = this;
	    redoType = jrnData.operType;
	}

	@Override
	public LogicalLogEntry getLogicalLogEntry() {
		return logicalLogEntry;
	}


	@Override
	public int afterFirstCol(int row) {
		return impl.afterFirstCol(row);
	}

	@Override
	public int afterLastCol(int row) {
		return impl.afterLastCol(row);
	}
	
	@Override
	public void setAfterFirstCol(int row, int col) {
		impl.setAfterFirstCol(row, col);
	}

	@Override
	public void setAfterLastCol(int row, int col) {
		impl.setAfterLastCol(row, col);
	}

	@Override
	public int beforeFirstCol(int row) {
		// The row argument is ignored; every row reports the same first column from the struct.
		return jrnData.beforeFirstCol;
	}

	@Override
	public int beforeLastCol(int row) throws LogParserException {
		return impl.beforeLastCol(row);
	}

	@Override
	public int getColumnLength(int column, int row, boolean isBeforeImage) throws LogParserException {
		return impl.getColumnLength(column, row, isBeforeImage);
	}

	@Override
	public ColumnPresent getColumnData(int column, int row, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException {
		return impl.getColumnData(column, row, isBeforeImage, byteArray);
	}

	@Override
	public Iterator<Integer> getColumnListIterator(int row, boolean isBeforeImage) throws LogParserException {
		return impl.getColumnListIterator(row, isBeforeImage);
	}

	/**
	 * The order of the checks matters: a record carrying both supRowFb bits 8 and 4 yields 3 even
	 * if it has no images. Otherwise operType 0 with no before and no after image yields 5. Any
	 * remaining record yields 1, or 4 when isMultiRow holds.
	 */
	@Override
	public int getLinkType() {
		if (true == isUnitStart() && true == isUnitEnd()) {
			// start and end in same log record
			return 3;
		}
		else if (0 == jrnData.operType && false == jrnData.haveBefore && false == jrnData.haveAfter) {
			return 5;
		}
		else if (false == isMultiRow()) {
			return 1;
		}
		else {
			return 4;
		}
	}

	@Override
	public int getNumberOfRows() {
		return impl.getNumberOfRows();
	}

	@Override
	public OraRowidStruct getRowId(int rowIndex, boolean operationHasAfter, boolean operationHasBefore) {
	    // The before case is checked first: with operationHasBefore true and bit 8 of supRowFb
	    // clear, the result is null even if an after image exists and bit 4 is set. A null result
	    // is not cached, and rowIndex is ignored.
	    if (sRowId == null) {
		if (operationHasBefore) {
		    if ((jrnData.supRowFb & 8) != 8) {
			return null;
		    }
		    sRowId = jrnData.rowid;
		} else {
		    if (operationHasAfter) {
			if ((jrnData.supRowFb & 4) != 4) {
			    return null;
			}
			sRowId = jrnData.rowid;
		    }
		}
	    }
	    return sRowId;
	}

	@Override
	public boolean hasAfter() {
		return jrnData.haveAfter;
	}


	@Override
	public boolean hasBefore() {
		return jrnData.haveBefore;
	}

	@Override public boolean isColumnPresent(int column, int row, boolean isBeforeImage) throws LogParserException {
		return impl.isColumnPresent(column, row, isBeforeImage);
	}

	/**
	 * For the before image the two flag bytes are ORed together. For the after image, operType
	 * 2821 always gives 0, and any other operType gives aiRowFb.
	 */
	@Override
	public int getRowFlags(int row, boolean isBeforeImage) {
		if (true == isBeforeImage)
			return jrnData.biRowFb | jrnData.supRowFb;
		else {
			if (2821 == jrnData.operType) {
				return 0;
			}
			else
				return jrnData.aiRowFb;
		}
	}

	@Override
	public long getUndoDba() {
		return jrnData.jrnHdr.undoDba;
	}

	@Override
	public long getRedoDba() {
		// The block number is taken from the record's row id.
		return RowIdDecoder.getBlock(jrnData.rowid);
	}

	@Override
	public BlockItemLocator getNextBlockItem(int row) {
		// Journal records never link to a following block item.
		return BlockItemLocator.getInvalidBlockItemLocator();
	}

	@Override
	public boolean isUnitStart() {
		return 8 == (jrnData.supRowFb & 8);
	}

	@Override
	public boolean isUnitEnd() {
		return 4 == (jrnData.supRowFb & 4);
	}

	/**
	 * Runs only once and ignores atDepth. The assertion, when enabled, rejects operType 2827;
	 * every other type gets a SingleRowJrnData.
	 */
	@Override
	public void setImplementation(boolean atDepth) throws LogParserException {

		if (null == impl) {
			if (CompatibleTrace.isOn()) {
				CompatibleTrace.trace("jrnData.operType = " + jrnData.operType);
			}
			assert 2827 != jrnData.operType;
			impl = new SingleRowJrnData(jrnData);
		}

	}

	@Override
	public long getObjectId() {
		return jrnData.objId;
	}

	@Override
	public long getObjectDataId() {
		return jrnData.dataId;
	}

	/**
	 * Side effect: bit 0x80 of supRowFb, or an sqlOper of 0, gives 16 and marks the record
	 * internal. Any other record returns sqlOper unchanged.
	 */
	@Override
	public int getOpType() {
		if (0x80 == 
				(jrnData.supRowFb & 0x80)) {
			isInternalOp = true;
			return 16;
		}
		if (0 == jrnData.sqlOper) {
			if (CompatibleTrace.isOn()) {
				CompatibleTrace.trace("Invalid entry type: " + jrnData.toString());
			}
			isInternalOp = true;
			return 16;
		}
		return jrnData.sqlOper;
	}

	@Override
	public boolean mayNotEndUnitCorrectly() {
		// True only for operType 2562 when supRowFb is entirely zero, so neither the unit-start
		// bit nor the unit-end bit is set.
		if (2562 == jrnData.operType
				&& 0 == jrnData.supRowFb) {
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Adds one reference size for each of jrnData, impl and sRowId, plus the nested estimate of
	 * each one that is non-null. The total is cached at the first call, so objects assigned later
	 * are not counted.
	 */
	@Override
    public long getMemoryEstimate() {
		if (memoryEstimate == -1) {
			memoryEstimate = fixedOverhead;
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (null != jrnData) {
				memoryEstimate += jrnData.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (null != impl) {
				memoryEstimate += impl.getMemoryEstimate();
			}
			memoryEstimate += memoryEstimater.getObjectReferenceSize();
			if (null != sRowId) {
				memoryEstimate += sRowId.getMemoryEstimate();
			} 
		}
		return memoryEstimate;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("JrnData ");
		
		sb.append(" Impl:");
		if (null != impl) {
			sb.append(impl.toString());
		} else {
			sb.append("null");
		}
		
		return sb.toString();
	}

	@Override
	public boolean isInternalOp() {
		return isInternalOp;
	}

	@Override
	public boolean shouldIgnore() {
		return false;
	}

	@Override
	public boolean isComplete() {
		return true;
	}

	@Override
	public boolean isOracleInternalOp() {
		return false;
	}

	@Override
	public void extractColumnInfoFromPayLoad() {
		// Nothing to extract for journal data
	}

	@Override
	public boolean isIOT() {
		return 1 == jrnData.isIOT;
	}

	@Override
	public boolean overridesCompleteColumnImage() {
		if (2832 == jrnData.operType) {
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean isMultiRow() {
		// Both conditions are required: the IOT flag must equal 1 and operType must be 2827.
		if (1 == jrnData.isIOT && 2827 == jrnData.operType) {
			return true;
		}
		else
			return false;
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
