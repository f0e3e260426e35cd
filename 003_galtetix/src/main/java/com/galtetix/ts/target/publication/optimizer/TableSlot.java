package com.galtetix.ts.target.publication.optimizer;

/**
 * TableSlot holds a slot number of a queue of a given chunk. This is the slot of the queue
 * that the operation of the same table will get into.
 *
 */
public class TableSlot
{
  private int chunk, chunkIndex;
  /**
   * applyThread is stored as the chunk number; index is the slot within that chunk's queue.
   */
  public TableSlot(int applyThread, int index)
  {
    chunk = applyThread;
    chunkIndex = index;
  }
  
  public int getChunkIndex()
  {
    return chunkIndex;
  }
  
  public int getChunk()
  {
    return chunk;
  }

}
