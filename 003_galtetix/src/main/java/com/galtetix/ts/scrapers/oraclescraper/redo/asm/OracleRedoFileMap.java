/*
 * Keeps a redo file's extent entries in a list indexed by extent position, so an entry can be
 * stored at any index in any order. Gaps are filled with nulls, which lookups and the trace dump
 * treat as absent entries.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * mapping of an asm redo file (from start to last).
 * It holds information of mapping file's logical block to where to find their physical block.
 *
 */
public class OracleRedoFileMap
{
    /**
     * Returned as is by the getter, so callers can change the live list.
     */
    private ArrayList<OracleRedoFileBlockMap> OracleRedoFileBlockList = new ArrayList<OracleRedoFileBlockMap>();
    
    public ArrayList<OracleRedoFileBlockMap> getOracleRedoFileBlockList()
    {
      return OracleRedoFileBlockList;
    }
    
    public void addFileBlock(int index, OracleRedoFileBlockMap newBlock)
    {
      // Storing at index 3 in an empty list first appends four nulls and then sets index 3;
      // indices 0 to 2 stay null until they are filled.
      int minSize = index + 1;
      int i;
      if(minSize > OracleRedoFileBlockList.size())
      {
        OracleRedoFileBlockList.ensureCapacity(minSize);
        for (i = OracleRedoFileBlockList.size(); i < minSize; i++)
            OracleRedoFileBlockList.add((OracleRedoFileBlockMap)null);
      }
      
      OracleRedoFileBlockList.set(index, newBlock);
    }
    public OracleRedoFileBlockMap getFileBlcok(int blockIndex)
    {
      // Indices at or beyond the size, as well as padded gaps, yield null; a negative index
      // reaches ArrayList.get and throws IndexOutOfBoundsException.
      if(blockIndex < OracleRedoFileBlockList.size())
          return OracleRedoFileBlockList.get(blockIndex);
      else
          return null;
    }
    
    public void dumpFileBlockMap()
    {
      Trace.traceAlways("FileBlockList");
      for(int i=0;i<OracleRedoFileBlockList.size();i++){
          OracleRedoFileBlockMap blockMap = OracleRedoFileBlockList.get(i);
          String blockMapInfo = null;
          // Null gap entries are traced as <NULL> so that every index appears in the dump.
          if(null!=blockMap)
             blockMapInfo =  blockMap.toDebugString();
          else
        	 blockMapInfo = "<NULL>";
          Trace.traceAlways("Block "+i+":"+blockMapInfo);
      }
    }
}
