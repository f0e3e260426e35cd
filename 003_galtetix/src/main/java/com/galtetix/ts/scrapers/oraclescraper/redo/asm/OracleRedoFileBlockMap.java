/*
 * Holds one extent of a redo file: an inclusive range of logical block numbers, together with the
 * physical file name, offset and size where those blocks are found. inBlock tests whether a
 * logical block falls in the range, and toDebugString formats all five values for tracing.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.asm;

/**
 * Maps a range of logical blocks of an asm redo file to where to find their physical block.
 */
public class OracleRedoFileBlockMap
{
    private String fileName;
    private long  firstLogicalBlockNumber;
    private long  lastLogicalBlockNumber;
    private long  physicalBlockOffset;
    private long  physicalBlockSize;
    public OracleRedoFileBlockMap(long firstLogicalBlockNumber, long lastLogicalBlockNumber,
                                  long physicalBlockOffset, long physicalBlockSize,
                                  String fileName)
    {
        this.firstLogicalBlockNumber = firstLogicalBlockNumber;
        this.lastLogicalBlockNumber = lastLogicalBlockNumber;
        this.physicalBlockOffset = physicalBlockOffset;
        this.physicalBlockSize   = physicalBlockSize;
        this.fileName = fileName;
    }
    public long getFirstLogicalBlockNumber()
    {
        return this.firstLogicalBlockNumber;
    }
    public long getLastLogicalBlockNumber()
    {
        return this.lastLogicalBlockNumber;
    }
    
    public long getPhysicalBlockOffset(){
        return this.physicalBlockOffset;
    }
    
    public long getPhysicalBlockSize(){
        return this.physicalBlockSize;
    }
    
    public String getFileName()
    {
        return this.fileName;
    }
    public boolean inBlock(long blockNumber)
    {
       // Both ends are inclusive; for a range 0 to 255, block 255 matches and block 256 does not.
       return (blockNumber>=this.firstLogicalBlockNumber&&
               blockNumber<=this.lastLogicalBlockNumber);
    }
    public String toDebugString()
    {
        // Yields text such as path(0,255)&[4096,512], with the logical range in parentheses and
        // the physical offset and size in brackets.
        return  this.fileName+"("+this.firstLogicalBlockNumber+","+this.lastLogicalBlockNumber+")&["+this.physicalBlockOffset+","+this.physicalBlockSize+"]";
    }
}
