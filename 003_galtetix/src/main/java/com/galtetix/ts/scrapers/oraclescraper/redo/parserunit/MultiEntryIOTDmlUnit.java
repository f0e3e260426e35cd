/*
 * Groups linked redo DML pieces into one unit, tracking the start, end, before-image and
 * after-image flags it inherits. add takes pieces until one belongs elsewhere; it parks that one
 * in savedDmlEntry and marks the unit complete. reset then either drops the parked entry or seeds
 * a new unit from it, chosen by link type through UnitBuilder.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DmlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.UnitElement;
import com.galtetix.ts.util.trace.Trace;

public class MultiEntryIOTDmlUnit extends MultiEntryDmlUnit
{
  /**
   * Entry refused by add because it opens another unit; kept until reset decides what to do with
   * it.
   */
  DmlEntry savedDmlEntry = null;

  public MultiEntryIOTDmlUnit()
  {
  }

  @Override
  public void add(LogicalLogEntry logicalLogEntry) 
  {
    DmlEntry dmlEntry = (DmlEntry)logicalLogEntry.entry;
    UnitElement element = logicalLogEntry.unitElement;
 
    // The && binds first, so an entry is refused when the unit already holds entries and this one
    // starts a unit, or whenever it is multi-row, whatever the list size.
    if((0 < dmlEntryList.size()) && element.isUnitStart() || 
        element.isMultiRow())
    {
      Trace.trace("Entry does not belong " + dmlEntry.toString());
      isComplete = true;
      savedDmlEntry = dmlEntry;
      return;
    }

    if(null == tableContext)
    {
      tableContext = logicalLogEntry.getTableContext();
    }
    setTimestamp(logicalLogEntry.firstLogEntryScrapeTime);
    // An end marker with no start seen still forces hasStart, so the unit can complete.
    if(hasEnd || element.isUnitEnd())
    {
      hasEnd = true;
      if(!hasStart)
      {
        Trace.traceAlways("Start flag is missing: add one");
        hasStart = true;
      }
    }

    if(hasStart || element.isUnitStart())
    {
      hasStart = true;
    }

    if(hasBefore || dmlEntry.hasBefore())
    {
      hasBefore = true;
    }

    if(hasAfter || dmlEntry.hasAfter())
    {
      hasAfter = true;
    }

    if(hasStart && hasEnd)
    {
      isComplete = true;
    }
    setObjectId(dmlEntry.getObjectId());
    setObjectDataId(dmlEntry.getObjectDataId());
    dmlEntryList.add(dmlEntry);
  }

  @Override
  public boolean isUnexpected(LogicalLogEntry logicalLogEntry)
  {
    if(4 == logicalLogEntry.unitElement.getLinkType() ||
       1 == logicalLogEntry.unitElement.getLinkType() ||
       3 == logicalLogEntry.unitElement.getLinkType() ||
       7 == logicalLogEntry.unitElement.getLinkType())
    {
    }
    else
    {
      if(Trace.isOn()) Trace.trace("Unexpected link type of " + logicalLogEntry.unitElement.getLinkType());
      return true;
    }

    // Only the first entry's object id is compared, so the list must not be empty.
    if(((DmlEntry)logicalLogEntry.entry).getObjectId() != dmlEntryList.get(0).getObjectId())
    {
      if(Trace.isOn()) Trace.trace("Unexpected object id " + ((DmlEntry)logicalLogEntry.entry).getObjectId() + 
                              ". Expecting " + dmlEntryList.get(0).getObjectId());
      return true;
    }	
    return false;  
  }

  @Override
  public DmlUnit reset(boolean hard)throws LogParserException
  {
    if(null != savedDmlEntry)
    {
      if(hard)
      {
        Trace.traceAlways("Clearing saved entry " + savedDmlEntry.toString());
        savedDmlEntry = null;
      }
      else
      {
        // A soft reset returns a new unit already holding the parked entry, or null when
        // UnitBuilder has no unit for its link type, leaving the entry parked.
        OracleRedoOperationUnit unit = 
          UnitBuilder.getUnitByLinkType(savedDmlEntry.getLogicalLogEntry().unitElement.getLinkType());
        if(null != unit)
        {
          unit.add(savedDmlEntry.getLogicalLogEntry());
          savedDmlEntry = null;
        }
        return (DmlUnit)unit;
      }
    }
    return null;
  }
}
