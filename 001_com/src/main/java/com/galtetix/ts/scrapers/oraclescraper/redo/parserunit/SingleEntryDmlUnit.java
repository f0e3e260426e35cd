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
 * This is the class which assembles DML contained in a single redo record
 */
public class SingleEntryDmlUnit extends DmlUnit
{
    /**
     * Set only by add; every other method reads it, so add must run before assemble, toString,
     * getRowId or any column query.
     */
    private DmlEntry singleDmlEntry = null;

    /**
     * add the DML entry and set the required fields.
     *
     * @param logicalLogEntry
     */
    public void add(LogicalLogEntry logicalLogEntry)
    {
        // The cast assumes the logical log entry carries a DmlEntry; any other entry type throws
        // ClassCastException here.
        singleDmlEntry = (DmlEntry)logicalLogEntry.entry;
        /* Set First Log entry scrape time for received_timestamp
         */
        setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
        // These two flags later decide isColumnUpdated and the operation type used when the entry
        // reports operation zero.
        hasBefore = singleDmlEntry.hasBefore();
        hasAfter = singleDmlEntry.hasAfter();

        // One redo record holds the whole DML, so the unit is complete as soon as its single entry
        // is added.
        isComplete = true;

        // get table context if not set
        if (tableContext == null)
            tableContext = logicalLogEntry.getTableContext();
    }


    /**
     * @param colIndex      the column index
     * @param rowIndex      the row index
     * @param isBeforeImage is before image
     * @return collumn present?
     * @throws LogParserException
     */
    public ColumnPresent getColumnImageIfPresent(int colIndex, int rowIndex, boolean isBeforeImage,
                                                 ByteArrayRegion byteArray) throws LogParserException
    {
        return singleDmlEntry.getColumnData(colIndex, rowIndex, isBeforeImage, byteArray);
    }


    /**
     * Same as above here for single entry type
     *
     * @param colIndex      the column index
     * @param rowIndex      the row index
     * @param isBeforeImage is before image
     * @return column present?
     * @throws LogParserException
     */
    public boolean isColumnPresent(int colIndex,
                                   int rowIndex, boolean isBeforeImage) throws LogParserException
    {
        return singleDmlEntry.isColumnPresent(colIndex, rowIndex, isBeforeImage);
    }


    // a column length of 0 or 0xffff marks a null column
    public boolean isColumnNull(int colIndex,
                                int rowIndex, boolean isBeforeImage) throws LogParserException
    {
        int columnLength = singleDmlEntry.getColumnLength(colIndex, rowIndex, isBeforeImage);

        if ((0xffff == columnLength) ||
                (0 == columnLength))
            return true;

        return false;
    }

    public boolean isColumnUpdated(int colIndex,
                                   int rowIndex, boolean isColumnNullable, boolean isDefaultValueDefined) throws LogParserException
    {
        // we can look for the key info if we have both before and after
        // else must have insert or delete which include every column, so
        // there cannot be any difference between the before and after image.
        // if only 1 img exists, the column is included in it
        if (hasAfter == false ||
                hasBefore == false)
            return false;

        // Only reached with both images, as in an update: a column counts as updated when it was
        // not supplementally logged. The nullable and default-value arguments play no part here.
        return singleDmlEntry.isColumnNonSupplementallyLogged(colIndex, rowIndex);
    }


    /**
     * @return The memory estimate for this SingleEntryDmlUnit
     *         The memory estimate is initially a value of -1.  If this
     *         method is called and the value is -1, then the memory
     *         estimate is computed and cached in the field memoryEstimate.
     *         Subsequent calls to this method simply returns the value
     *         of the memoryEstimate field.
     */
    public long getMemoryEstimate()
    {
        if (memoryEstimate == -1)
        {
            int computedSize = (int) super.getMemoryEstimate();

            // add in the memory estimate of the logical log entry
            // that was processed previously, store a reference to the entry.
            if (singleDmlEntry != null)
                computedSize += singleDmlEntry.getMemoryEstimate();

            // add in the reference to the logical log entry stored in the field
            computedSize += memoryEstimater.getObjectReferenceSize();

            // The cached value is never reset, so a call made before add leaves out the entry's
            // size for good.
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }

        return memoryEstimate;
    }


    /**
     * Return a string representation of this object.
     *
     * @return A string representation of this object.
     */
    public String toString()
    {
        return super.toString() + " SingleBlock: " + singleDmlEntry.toString();
    }

    /**
     * Get the rowid
     *
     * @param rowIndex the row index
     * @return OraRowidStruct
     */
    public OraRowidStruct getRowId(int rowIndex)
    {
        // The rowid lookup depends on which images the entry holds, so both flags set by add are
        // passed along.
        return singleDmlEntry.getRowId(rowIndex, hasBefore(), hasAfter());
    }

    /**
     * Determines and sets the operation type of this instance.
     */
    private void setOperation()
    {
        char opType = DmlEntryUtil.getOperationType(singleDmlEntry);

        // if operation is still DML zero, this is normally the result
        // of a supplemental log entry.  Use the before and after image to
        // determin the operation
        if ('\0' == opType)
        {
            // Before and after gives 'U', before only 'D', after only 'I'; with neither image
            // opType stays '\0' and is set as is.
            if (hasBefore)
                if (hasAfter)
                    opType = 'U';
                else
                    opType = 'D';
            else if (hasAfter)
                opType = 'I';

            if (CompatibleTrace.isOn())
                CompatibleTrace.trace("Supplemental OP_ZERO changed to " + opType);
        }

        setOperationType(opType);
    }


    /*
     * @throws com.galtetix.ts.i18n.CdcException
     * <p><code>Throws</code>com.galtetix.ts.i18n.CdcException
     */
    public void assemble() throws CdcException
    {
        // At this point, we can be sure which LogicalLogEntry is an implementation row (DML Zero row) since we know how many rows were scraped in total and thus which log entries they begin
        singleDmlEntry.getLogicalLogEntry().setImplementation(true);
        // Runs before the operation type, object id, object data id and row count are read from
        // the entry below.
        singleDmlEntry.extractColumnInfoFromPayLoad();

        // Falls back to the image flags only when the entry reports operation zero.
        setOperation();
        // XXX - should be considering xid and ssn when comparing contexts
        setObjectId(singleDmlEntry.getObjectId());
        // the object data id determines if an object has been dropped and recreated
        setObjectDataId(singleDmlEntry.getObjectDataId());

        // in this parser not use for single entry
        super.setNumberOfAffectedRows(singleDmlEntry.getNumberOfRows());

        if (CompatibleTrace.isOn())
            CompatibleTrace.trace(singleDmlEntry.toString());
    }
}
