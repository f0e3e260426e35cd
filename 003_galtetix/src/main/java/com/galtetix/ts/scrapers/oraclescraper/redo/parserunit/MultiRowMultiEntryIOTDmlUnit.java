/*
 * Assembles an insert into an index-organized table whose rows are spread over several redo
 * entries: start entries open rows and later entries carry more of their columns. add collects
 * entries and decides completion from a unit-end flag or, once an entry reports it may not end the
 * unit correctly, by balancing row counts in countRows. assemble must run after collection and
 * before any column query: it numbers the rows, builds map from each unit row and table column to
 * the entry and entry row that hold it, and sets the operation to an insert with only an after
 * image.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.engine.MemoryEstimater;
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

public class MultiRowMultiEntryIOTDmlUnit extends DmlUnit
{
  private ArrayList<DmlEntry> dmlEntryList = new ArrayList<DmlEntry>();
  private int                 numberOfRows = 0;
  /**
   * Set once an entry may not end the unit correctly; from then on completion comes from
   * countedRows, and column info has already been extracted for every entry.
   */
  private boolean             countingRows;
  /**
   * Rows opened by start entries minus rows carried by other entries; zero closes the unit.
   */
  private int                 countedRows = 0;
  
  /**
   * Indexed [unit row][table column], each cell holding the entry index at MAP_ENTRY and the row
   * inside that entry at MAP_ROW; null until assemble.
   */
  private int [][][]          map;
  private static final int    MAP_ENTRY = 0, MAP_ROW = 1, MAPLEN = 2;
  
  public MultiRowMultiEntryIOTDmlUnit()
  {
    countingRows=false;
    map = null;
  }
  
  private void countRows(LogicalLogEntry logicalLogEntry) throws LogParserException
  {
    DmlEntry dmlEntry = (DmlEntry)logicalLogEntry.entry;
    
    logicalLogEntry.setImplementation(true);
    dmlEntry.extractColumnInfoFromPayLoad();
    // For example, a start entry with 3 rows followed by a continuation with 3 rows takes
    // countedRows from 3 back to 0 and completes the unit; going below zero means more
    // continuation rows than started ones, so parsing fails.
    if(true == logicalLogEntry.unitElement.isUnitStart())
    {
      countedRows += dmlEntry.getNumberOfRows();
    }
    else
    {
      countedRows -= dmlEntry.getNumberOfRows();
    }
    
    if(Trace.isOn()) Trace.trace("At " + logicalLogEntry.firstLogEntryCurPos.toString() + " countedRows = " + countedRows);
    if(0 == countedRows)
    {
      isComplete = true;
    }
    else if(0 > countedRows)
    {
      Trace.traceAlways("Possible b0b/a02 mismatch.  countedRows=" + countedRows);
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                   new Object[] {logicalLogEntry.toString(),logicalLogEntry.firstLogEntryCurPos.toString()}));
    }
  }
  
  @Override
  public void add(LogicalLogEntry logicalLogEntry) throws LogParserException
  {
    DmlEntry dmlEntry = (DmlEntry)logicalLogEntry.entry;
    dmlEntryList.add(dmlEntry);
    
    setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
    if (null == tableContext)
    {
      tableContext = logicalLogEntry.getTableContext();
    }
    
    if(true == logicalLogEntry.unitElement.isUnitEnd())
    {
      isComplete = true;
    }
    
    if(true == countingRows)
    {
      countRows(logicalLogEntry);
    }
    else
    {
      // The current entry is already in the list, so the replay below counts it along with every
      // earlier one.
      if( (dmlEntry.mayNotEndUnitCorrectly()) && (false==countingRows))
      {
        /*
         *  We thought we may have detected the unit, but we obviously have not.
         *  We have to start counting rows.
         */
        countingRows=true;
        for(int i=0; i < dmlEntryList.size(); i++)
        {
          countRows(dmlEntryList.get(i).getLogicalLogEntry());
        }
      }
    }
    setObjectId(dmlEntry.getObjectId());
    setObjectDataId(dmlEntry.getObjectDataId());
  }

  @Override
  public OraRowidStruct getRowId(int rowIndex)
  {
    return null;
  }

  @Override
  public boolean isColumnPresent(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException
  {
    // Before images are refused because the unit is always assembled as an insert.
    if(true == isBeforeImage)
    {
      Trace.traceAlways("IOT insert cannot have before image");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
          new Object[] {dmlEntryList.get(0).toString(),dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString()},
           null), null);
    }
    // Needs map from assemble; rowIndex is a unit row and colIndex a table column.
    int [] mapElement = map[rowIndex][colIndex];
    return dmlEntryList.get(mapElement[MAP_ENTRY]).isColumnPresent( colIndex, mapElement[MAP_ROW], isBeforeImage);
  }

  @Override
  public boolean isColumnNull(int colIndex, int rowIndex, boolean isBeforeImage) throws LogParserException
  {
    if(true == isBeforeImage)
    {
      Trace.traceAlways("IOT insert cannot have before image");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError, 
          new Object[] {dmlEntryList.get(0).toString(),dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString()},
          null), null);

    }
    int [] mapElement = map[rowIndex][colIndex];
    int columnLength = dmlEntryList.get(mapElement[MAP_ENTRY]).getColumnLength( colIndex, mapElement[MAP_ROW], isBeforeImage);
    // A stored length of 0 or 65535 is reported as null.
    if((65535 == columnLength) || (0 == columnLength))
      return true;
    return false;
  }

  @Override
  public boolean isColumnUpdated(int colIndex, int rowIndex) throws LogParserException
  {
    return false;
  }
  
  @Override
  public ColumnPresent getColumnImageIfPresent(int colIndex, int rowIndex, boolean isBeforeImage, ByteArrayRegion byteArray) throws LogParserException
  {
    if(true == isBeforeImage)
    {
      Trace.traceAlways("IOT insert cannot have before image");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedImageError,
          new Object[] {dmlEntryList.get(0).toString(),dmlEntryList.get(0).getLogicalLogEntry().firstLogEntryCurPos.toString()},
           null), null);

    }
    int [] mapElement = map[rowIndex][colIndex];
    return dmlEntryList.get(mapElement[MAP_ENTRY]).getColumnData( colIndex, mapElement[MAP_ROW], isBeforeImage, byteArray);
  }
  
  @Override
  public void assemble() throws CdcException
  {
   /*
    * We have to:
    * 1. Compute the number of columns in the target table.
    * 2. Compute the number of rows in the unit.
    * 3. Assemble the array for mapping table columns to log file columns
    * 4. Set after first/last column of the starting entries
    */
    numberOfRows = 0;
    // For each start entry, rowNum holds the first unit row it owns, then the next one still open,
    // and numRows holds how many of its rows are not yet linked; non-start entries get -1 and 0.
    int [] rowNum  = new int[dmlEntryList.size()];
    int [] numRows = new int[dmlEntryList.size()];
    for(int i=0; i < dmlEntryList.size(); i++)
    {
      DmlEntry dmlEntry = dmlEntryList.get(i);
      if(false == countingRows)
      {
        dmlEntry.getLogicalLogEntry().setImplementation(true);
        dmlEntry.extractColumnInfoFromPayLoad();
      }
      if(true == dmlEntry.getLogicalLogEntry().unitElement.isUnitStart())
      {
        rowNum[i] = numberOfRows;
        numRows[i] = dmlEntry.getNumberOfRows();
        numberOfRows += dmlEntry.getNumberOfRows();
      }
      else
      {
        rowNum[i] = -1;
        numRows[i] = 0;
      }
    }
    
    int nTableCol = tableContext.getScrapedColumns().size();
    map = new int[numberOfRows][nTableCol][2];
    int unitRow=0;
    
    for(int entry = 0; entry < dmlEntryList.size(); entry++)
    {
      DmlEntry dmlEntry = dmlEntryList.get(entry);
      if(true == dmlEntry.getLogicalLogEntry().unitElement.isUnitStart())
      {
        unitRow=rowNum[entry];
        for(int row = 0; row < dmlEntry.getNumberOfRows(); row++)
        {
          // A start entry's columns are shifted to the last nCol+1 table columns: with 5 table
          // columns and after columns 0 to 1, nCol is 1 and the entry is remapped to columns 3 to
          // 4.
          int nCol = dmlEntry.afterLastCol(row) - dmlEntry.afterFirstCol(row); 
          dmlEntry.setAfterFirstCol(row,nTableCol - (nCol+1));
          dmlEntry.setAfterLastCol(row,nTableCol-1);
          for (int col = dmlEntry.afterFirstCol(row); col <= dmlEntry.afterLastCol(row); col++)
          {
            map[unitRow][col][MAP_ENTRY] = entry;
            map[unitRow][col][MAP_ROW] = row;
          }//for
          unitRow++;
        }//for - each row
      }
      else
      {
        // Each row of a non-start entry goes to the earliest start entry that still has unlinked
        // rows, and its column range overwrites map for that unit row. With start entries of 2 and
        // 1 rows, a 3-row continuation fills unit rows 0, 1 and 2 in turn.
        for(int row = 0; row < dmlEntry.getNumberOfRows(); row++)
        {
          DmlEntry startDmlEntry = null;
          for(int i=0; i < dmlEntryList.size(); i++)
          {
            startDmlEntry = dmlEntryList.get(i);
            if(0 >= numRows[i])
            {
              startDmlEntry = null;
              continue;
            }
            unitRow=rowNum[i];
            for(int col=dmlEntry.afterFirstCol(row); col <= dmlEntry.afterLastCol(row); col++)
            {
              map[unitRow][col][MAP_ENTRY] = entry;
              map[unitRow][col][MAP_ROW] = row;              
            }//for
            rowNum[i]++;
            numRows[i]--;
            break;
          }//for - each starting dml operation
          // Null here means every start entry had already used up its rows, so this continuation
          // row has nothing to link to.
          if(null == startDmlEntry)
          {
            Trace.traceAlways("Could not link row " + row);
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                 new Object[] {dmlEntry.toString(), dmlEntry.getLogicalLogEntry().firstLogEntryCurPos.toString()}, 
                 null), null);
          }
        }//for - each row
      }
    }//for - each entry in list
    // Every unit row counts as an affected row of one insert.
    setNumberOfAffectedRows(numberOfRows);
    setOperationType('I');
    hasAfter=true;
    hasBefore=false;
  }

  @Override
  public boolean isUnexpected(LogicalLogEntry logicalLogEntry)
  {
    // Only the object id is checked, against the first collected entry, so the list must not be
    // empty.
    if(((DmlEntry)logicalLogEntry.entry).getObjectId() != dmlEntryList.get(0).getObjectId())
    {
      return true;
    }	
    return false;  
  }

  @Override
  public long getMemoryEstimate()
  {
    // Computed once and cached; entries added or a map built after the first call do not change
    // the returned value.
    if (memoryEstimate == -1)
    {
      int computedSize =
        (int) super.getMemoryEstimate() + 
        2 * MemoryEstimater.Primitive.INT + 
        MemoryEstimater.Primitive.BOOLEAN +
        memoryEstimater.getArrayOverhead() +
        memoryEstimater.getObjectReferenceSize();

      if (dmlEntryList != null)
      {
        for (DmlEntry e : dmlEntryList)
          computedSize += e.getMemoryEstimate();
      }

      if (map != null)
      {
        for (int i = 0; i < map.length; i++)
        {
          // Each row of map adds two ints per table column.
          computedSize += 2 * map[i].length * MemoryEstimater.Primitive.INT;
        }
      }

      memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    }
    return memoryEstimate;
  }  
}
