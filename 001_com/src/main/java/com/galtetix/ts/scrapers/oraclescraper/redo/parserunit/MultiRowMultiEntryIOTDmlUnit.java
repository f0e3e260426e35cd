package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraRowidStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.ColumnPresent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Gathers the DmlEntry records that together make up one multi-row IOT insert. Unit-start entries
 * define the rows, the other entries add columns to those rows, and assemble() builds map to
 * record which entry and row hold each column of each unit row.
 */
public class MultiRowMultiEntryIOTDmlUnit extends DmlUnit
{
    private ArrayList<DmlEntry> dmlEntryList = new ArrayList<DmlEntry>();
    private int numberOfRows;              // how many rows of columns in this unit
    private boolean countingRows;          // operate in this mode if we are missing the prologue on any dmlEntry in this IOT
    private int countedRows;               // during countingRows, countedRows is incremented for start elements and decremented for end elements
                                           // when countedRows goes to zero, we are done.  Trigger an error if countedRows goes below zero
    private          int[][][] map;         // as IOT insert has no before image, map[row][col][0] is the dmlEntry number and  map[row][col][1] is the row in that dmlEntry, important data needed for getColumnImageIfPresent() method
    /**
     * Indexes into the innermost map array, whose length is MAPLEN.
     */
    private  static final int MAP_ENTRY     = 0;
    private  static final int MAP_ROW       = 1;
    private  static final int MAPLEN   = 2;
  

    public MultiRowMultiEntryIOTDmlUnit()
    {
        numberOfRows = 0;
        countingRows = false;
        countedRows = 0;
        map = null;
    }

    /**
     * Keeps a running row balance: unit-start entries add their row count and other entries
     * subtract theirs. A start entry of 3 rows followed by entries of 2 and 1 rows gives 3, 1, 0,
     * and the unit is complete at 0. A negative balance means more rows ended than started, and
     * parsing stops with an error.
     */
    private void countRows(LogicalLogEntry logicalLogEntry) throws LogParserException
    {
        DmlEntry dmlEntry = (DmlEntry)logicalLogEntry.entry;
       
        // Column info is extracted here, so assemble() skips that step for units that were
        // counted.
        logicalLogEntry.setImplementation(true);
        dmlEntry.extractColumnInfoFromPayLoad();
        if (true == logicalLogEntry.unitElement.isUnitStart())
        {
            countedRows += dmlEntry.getNumberOfRows();
        }
        else
        {
            countedRows -= dmlEntry.getNumberOfRows();
        }
        if (Trace.isOn())
        {
            Trace.trace("At " + logicalLogEntry.firstLogEntryCurPos.toString() + " countedRows = " + countedRows);
        }
        if (0 == countedRows)
        {
            isComplete = true;
        }
        else if (0 > countedRows)
        {
            Trace.traceAlways("Possible b0b/a02 mismatch.  countedRows=" + countedRows);
            throw new LogParserException(
                new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                    new Object[] { logicalLogEntry.toString(), logicalLogEntry.firstLogEntryCurPos.toString() }));
        }
    }

    /**
     * Appends the entry and takes the table context from the first entry added. The object ids are
     * overwritten by every added entry.
     */
    public void add(LogicalLogEntry logicalLogEntry) throws LogParserException
    {
        DmlEntry dmlEntry = (DmlEntry)logicalLogEntry.entry;

        dmlEntryList.add(dmlEntry);
        setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);

        if (tableContext == null)
        {
            // A good way to avoid looking up the table context multiple times
            tableContext = logicalLogEntry.getTableContext();
        }
        if (true == logicalLogEntry.unitElement.isUnitEnd())
        {
            isComplete = true;
        }
        // Once any entry may not end the unit correctly, completion is also decided by row
        // counting, not only by the end marker.
        if (true == countingRows)
        {
            countRows(logicalLogEntry);
        } 
        else
            if (dmlEntry.mayNotEndUnitCorrectly())
        {
            if (false == countingRows)
            {
                countingRows = true;
                // Entries added before the switch, including the current one, are replayed so the
                // count covers the whole unit.
                for (int i = 0; i < dmlEntryList.size(); i++)
                {
                    countRows(dmlEntryList.get(i).getLogicalLogEntry());
                } // loop on dmlEntryList elements
            } // not already in countingRows mode

        }
        
        setObjectId(dmlEntry.getObjectId());
        setObjectDataId(dmlEntry.getObjectDataId());
    }

    @Override
    public OraRowidStruct getRowId(int rowIndex)
    {
        // TODO: How do we implement this?
        return null;
    }

    public boolean isColumnUpdated(int colIndex, int rowIndex, boolean isColumnNullable, boolean isDefaultValueDefined) throws LogParserException
    {
        // No update operations for IOT
        return false;
    }

    /*
     * isColumnPresent support this unusual capability:  Row elements may be requested more than once.
     * For each row element and each set of row elements, the result should always be the same
     */
    @Override
    public boolean isColumnPresent(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException
    {
        int dmlEntryEntry;
        int dmlEntryRow;
        
        // Only after images exist for an IOT insert. The error message reads the first entry, so
        // at least one entry must have been added.
        if (true == isBeforeImage)
        {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                new Object[] { dmlEntryList.get(0).toString(), dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString() }, null), null);
        }
        // Requires assemble() to have built map. rowIndex must be below the unit's row count and
        // colIndex below the number of scraped columns.
        dmlEntryEntry = map[rowIndex][colIndex][MAP_ENTRY];
        dmlEntryRow = map[rowIndex][colIndex][MAP_ROW];
        return dmlEntryList.get(dmlEntryEntry).isColumnPresent(colIndex, dmlEntryRow, isBeforeImage);
    }

    /*
     * isColumnNull for IOT insert
     */
    @Override
    public boolean isColumnNull(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException
    {
        int dmlEntryEntry;
        int dmlEntryRow;
        int mvlen;
       
        if (true == isBeforeImage)
        {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                new Object[] { dmlEntryList.get(0).toString(), dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString() }, null), null);
        }
        dmlEntryEntry = map[rowIndex][colIndex][MAP_ENTRY];
        dmlEntryRow = map[rowIndex][colIndex][MAP_ROW];
        mvlen = dmlEntryList.get(dmlEntryEntry).getColumnLength(colIndex, dmlEntryRow, isBeforeImage);
        // a length of 65535 or 0 means the column holds no value
        if ((65535 == mvlen) || (0 == mvlen))
        {
            return true;
        }
        return false;
    }

    /*
     * getColumnImageIfPresent support this unusual capability:  Row elements may be requested more than once.
     * For each row element and each set of row elements, the result should always be the same
     */
    @Override
    public ColumnPresent getColumnImageIfPresent(int colIndex, int rowIndex, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException
    {
        int dmlEntryEntry;
        int dmlEntryRow;
        
        if (true == isBeforeImage)
        {
            Trace.traceAlways("IOT insert cannot have before image");
            throw new LogParserException(new LocalizableString(
                ResourceKey.OracleRedoLogParser_UnexpectedImageError,
                new Object[] { dmlEntryList.get(0).toString(), dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString() }, null), null);
        }
        dmlEntryEntry = map[rowIndex][colIndex][MAP_ENTRY];
        dmlEntryRow = map[rowIndex][colIndex][MAP_ROW];
        return dmlEntryList.get(dmlEntryEntry).getColumnData(colIndex, dmlEntryRow, isBeforeImage, byteArray);
    }

    @Override
    public void assemble() throws CdcException
    {
        int entryNumber;          // index into for DmlEntry
        int unitRow;              // which row in unit being filled
        int dmlRow;               // which row in one full DmlEntry 
        int dmlEntryRow;          // which row in all the remaining partially filled DmlEntry
        int nTableCol;
        int nCol;
        int dmlEntryCol;          // the current scrapedColumn number  for a row within an individual dmlEntry (0, 1, 2, 3, ...   nTableCol)
        DmlEntry dmlEntry;
        DmlEntry startDmlEntry;

        // First pass: each unit-start entry reserves a block of unit rows. Start entries of 3 and
        // 2 rows get rows 0-2 and 3-4, for 5 rows in total. Other entries reserve nothing.
        numberOfRows = 0;
        int[]  rowNum = new int[dmlEntryList.size()];     // current entry in map session keeps in synch with entryNumber, it is the next row to fill in this DmlEntry
        int[]  numRows = new int[dmlEntryList.size()];     // number of rows to fill from a DmlEntry, reset each time rowNum increments to the next dmlEntry;
        
        for (entryNumber = 0; entryNumber < dmlEntryList.size(); entryNumber++) 
        {
            dmlEntry = dmlEntryList.get(entryNumber);
            
            // In counting mode, countRows() has already extracted the column info of every entry.
            if (false == countingRows)
            {
                dmlEntry.getLogicalLogEntry().setImplementation(true);
                dmlEntry.extractColumnInfoFromPayLoad();
            }
            if (true == dmlEntry.getLogicalLogEntry().unitElement.isUnitStart())
            {
                rowNum[entryNumber] = numberOfRows;
                numRows[entryNumber] = dmlEntry.getNumberOfRows();
                numberOfRows  +=  dmlEntry.getNumberOfRows();
            }
            else
            {
                rowNum[entryNumber] = -1;   // flag that this half row is already complete
                numRows[entryNumber] = 0;  
            }
        } // loop on dmlEntryList
 
        nTableCol = tableContext.getScrapedColumns().size();
        map = new int[numberOfRows][nTableCol][MAPLEN];           // the big map of where everything is
      
        // make maps for the rows of each dmlEntry
        unitRow = 0;
        for (entryNumber = 0; entryNumber < dmlEntryList.size(); entryNumber++) 
        {
            dmlEntry = dmlEntryList.get(entryNumber);
            // this dmlEntry includes prologue, make a pretend afterFirstCol and afterLastCol
            if (true == dmlEntry.getLogicalLogEntry().unitElement.isUnitStart())
            {
                unitRow = rowNum[entryNumber];
                // loop on rows 
                for (dmlRow = 0; dmlRow < dmlEntry.getNumberOfRows(); dmlRow++)
                {
                    // A start entry's columns are moved to the end of the table's column range.
                    // With 10 scraped columns and a row spanning columns 2 to 4, nCol is 2 and the
                    // row is remapped to columns 7 to 9.
                    nCol = dmlEntry.afterLastCol(dmlRow) - dmlEntry.afterFirstCol(dmlRow);  // total number of columns in row
                    dmlEntry.setAfterFirstCol(dmlRow, (nTableCol-(nCol+1)));
                    dmlEntry.setAfterLastCol(dmlRow, (nTableCol-1));
                    for (dmlEntryCol = dmlEntry.afterFirstCol(dmlRow); dmlEntryCol <= dmlEntry.afterLastCol(dmlRow); dmlEntryCol++)
                    {
                        map[unitRow][dmlEntryCol][MAP_ENTRY] = entryNumber;
                        map[unitRow][dmlEntryCol][MAP_ROW] = dmlRow;
                    } // loop on columns in this row
                    unitRow++;
                } // loop on rows in this dmlEntry
            } // dmlEntry includes prologue to set afterFirstCol and afterLastCol
            else
            {
                // Continue filling rows "row" from the current  dmlEntry
                for (dmlRow = 0; dmlRow < dmlEntry.getNumberOfRows(); dmlRow++) 
                {
                    // rowNum[] keeps track of where we are, numRows[] keeps track of how many rows we need, map[][][] holds that sum
                    startDmlEntry = null;
                    // Each row of a non-start entry fills the next open row of the first start
                    // entry that still has rows left, using the entry's own column range. If every
                    // start entry is already filled, the row cannot be linked and parsing fails.
                    for (dmlEntryRow = 0; dmlEntryRow < dmlEntryList.size(); dmlEntryRow++)
                    {
                        startDmlEntry = dmlEntryList.get(dmlEntryRow);
                        if (0 >= numRows[dmlEntryRow])
                        {
                            startDmlEntry = null;
                            continue;
                        }
                        unitRow = rowNum[dmlEntryRow];
                        for (dmlEntryCol = dmlEntry.afterFirstCol(dmlRow); dmlEntryCol <= dmlEntry.afterLastCol(dmlRow); dmlEntryCol++)
                        {
                            map[unitRow][dmlEntryCol][MAP_ENTRY] = entryNumber;
                            map[unitRow][dmlEntryCol][MAP_ROW] = dmlRow;
                        } // loop on columns to remove record
                        rowNum[dmlEntryRow]++;
                        numRows[dmlEntryRow]--;
                        break;
                    } // loop on dmlEntryList
                    if (null == startDmlEntry)
                    {
                        Trace.traceAlways("Could not link row " + dmlRow);
                        throw new LogParserException(
                            new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                new Object[] { dmlEntry.toString(), dmlEntry.getLogicalLogEntry().firstLogEntryCurPos.toString() }, null), null);
                    }
                } // rows from this dmlEntry
            } // dmlEntry did not include prologue
        } // loop on dmlEntries

        // The unit is reported as an insert with after images only.
        setNumberOfAffectedRows(numberOfRows);
        setOperationType('I');
        hasAfter = true;
        hasBefore = false;
    } // assemble method

    @Override
    public boolean isUnexpected(LogicalLogEntry logicalLogEntry)
    {
        // an entry for a different object does not belong to this unit
        if ( ((DmlEntry)logicalLogEntry.entry).getObjectId() !=  dmlEntryList.get(0).getObjectId() ) 
        {
            return true;
        }
        return false;
    }

    /**
     * Computed once and cached in memoryEstimate, so map is counted only if assemble() has already
     * run. Each map row adds 2 ints per column: 5 rows of 10 columns add 400 bytes.
     */
    public long getMemoryEstimate()
    {
        if (memoryEstimate == -1)
        {
            int computedSize =  (int) super.getMemoryEstimate() + 8 + 4 + memoryEstimater.getArrayOverhead() + memoryEstimater.getObjectReferenceSize();
            if (dmlEntryList != null)
            {
                for(DmlEntry e : dmlEntryList)
                {
                    computedSize += e.getMemoryEstimate();
                }
            }
            if (map != null)
            {
                for (int i = 0; i < map.length; i++)
                {
                    computedSize += 2 * map[i].length * 4 ;
                }
            }      
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
}
