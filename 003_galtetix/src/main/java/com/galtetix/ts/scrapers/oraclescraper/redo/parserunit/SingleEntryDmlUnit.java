package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntryUtil;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.CompatibleTrace;

/**
 * Unit built from exactly one DML log entry. Every query method reads that entry, so add must run
 * before any of them, assemble or toString, since singleDmlEntry starts null.
 */
public class SingleEntryDmlUnit extends DmlUnit {
	
	/**
	 * The single DML log entry
	 **/
	private DmlEntry singleDmlEntry = null;
	
	/**
	 * Add the DML log entry to the DIM
	 **/
	@Override
	public void add(LogicalLogEntry logicalLogEntry) {
		// The entry must be a DmlEntry or the cast throws. A second add replaces the entry and its
		// before/after flags.
		singleDmlEntry = (DmlEntry) logicalLogEntry.entry;
		setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
		this.hasBefore = singleDmlEntry.hasBefore();
		this.hasAfter = singleDmlEntry.hasAfter();
		// One entry is the whole unit, so it is complete as soon as that entry is added.
		this.isComplete = true;
		// The table context is taken only while none is set, so a context already present is kept.
		if (tableContext == null) {
			tableContext = logicalLogEntry.getTableContext();
		};
	}

	/**
	 * Returns the column image if present.
	 * @throws LogParserException 
	 */
	@Override
	public ColumnPresent getColumnImageIfPresent(int colNum, int rowNum,
			boolean beforeImage, ByteArrayRegion value)
			throws LogParserException {
		return singleDmlEntry.getColumnData(colNum, rowNum, beforeImage, value);
	}

	/**
	 * Returns if column is present in the DIM
	 * @throws LogParserException 
	 */
	@Override
	public boolean isColumnPresent(int colNum, int rowNum, boolean beforeImage) throws LogParserException {
		return singleDmlEntry.isColumnPresent(colNum, rowNum, beforeImage);
	}

	/**
	 * Returns if column in the DIM is NULL
	 * @throws LogParserException 
	 */
	@Override
	public boolean isColumnNull(int colNum, int rowNum, boolean beforeImage) throws LogParserException {
		int len = singleDmlEntry.getColumnLength(colNum, rowNum, beforeImage);
		// a length of 65535 or 0 marks a NULL column
		if (65535 == len ||
				0 == len) {
				return true;
		};
		return false;
	}
	
	/**
	 * Returns if column in the DIM is updated.
	 * @throws LogParserException 
	 */
	@Override
	public boolean isColumnUpdated(int colNum, int rowNum)
		throws LogParserException {
		// Only a row with both images can show an update. Insert-only and delete-only rows always
		// report false. Otherwise a column counts as updated when it was not supplementally
		// logged.
		if (true == hasBefore &&
				true == hasAfter) {
			return singleDmlEntry.isColumnNonSupplementallyLogged(colNum,
					rowNum);
		} else {
			return false;
		}
	}

	
	/**
	 * Returns the estimated memory size of DMl unit
	 */
	@Override
	public long getMemoryEstimate() {
		// -1 marks the estimate as not yet computed. It is computed once and cached, so later
		// changes to the unit are not reflected.
		if (memoryEstimate == -1) {
			// The parent's long estimate is narrowed to int before the sizes are added.
			int computedSize = (int) (super.getMemoryEstimate());
			// Now get the memory sizes of the log entries in the DIM;
			if (null != singleDmlEntry) {
				computedSize += singleDmlEntry.getMemoryEstimate();
			}
			// One extra reference for the singleDmlEntry field.
			computedSize += memoryEstimater.getObjectReferenceSize();
			memoryEstimate = memoryEstimater
					.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;

	};
	
	
	/**
	 * toString function for debugging the object.
	 */
	@Override
	public String toString() {
		return super.toString() + " SingleBlock: " + singleDmlEntry.toString();
	}
	
	/**
	 * Returns the rowid of row rowNum.
	 */
	@Override
	public OraRowidStruct getRowId(int rowNum) {
			return singleDmlEntry.getRowId(rowNum, hasBefore(), hasAfter());
	}

	/**
	 * Sets the correct value of the operation type
	 */
	private void setOperation() {
		char opType = DmlEntryUtil.getOperationType(singleDmlEntry);
		// '\0' means the entry carries no operation type, so it is derived from the images: before
		// and after gives 'U', before only gives 'D', after only gives 'I'. With neither image it
		// stays '\0'.
		if ('\0' == opType) {
			if (this.hasBefore) {
				if (this.hasAfter) {
					opType = 'U';
				} else {
					opType = 'D';
				}
			} else {
				if (this.hasAfter) {
					opType = 'I';
				}
			}
			if (CompatibleTrace.isOn()) {
				CompatibleTrace
						.trace("Supplemental OP_ZERO changed to " + opType);
			}

		}
		setOperationType(opType);
	}
	
	/**
	 * assemble the log entry again.
	 */
	@Override
	public void assemble() throws CdcException {
		// Must follow add, because setOperation falls back on the hasBefore and hasAfter flags set
		// there.
		singleDmlEntry.getLogicalLogEntry().setImplementation(true);
		singleDmlEntry.extractColumnInfoFromPayLoad();
		setOperation();
		setObjectId(singleDmlEntry.getObjectId());
		setObjectDataId(singleDmlEntry.getObjectDataId());
		// The affected-row count comes straight from the entry.
		super.setNumberOfAffectedRows(singleDmlEntry.getNumberOfRows());
		if (CompatibleTrace.isOn()) {
			CompatibleTrace.trace(singleDmlEntry.toString());
		}
	}

}
