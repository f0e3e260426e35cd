/*
 * Reads one row image whose fields describe a rowset, from a ByteBuffer window set by setRegion,
 * with each field at a fixed offset. setRegion must run first: it records the window and caches
 * the status word into a SysRowsetsStatusFlags that is handed out through a read-only wrapper.
 * Many getters are second names for the same raw field, such as the partition id for the rowset id
 * and the table id for the major id. getFilteringObjectId combines the table and partition ids
 * into a parent-child ObjectId pair.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.scrapers.LogBytesRegion;

import java.nio.ByteBuffer;

public class SysRowsetsLogDataRegion extends LogBytesRegion {

  
  private static final Item TAG_A = new Item(0, 1);
  private static final Item TAG_B = new Item(1, 1);
  private static final Item FIXED_COLUMN_END_OFFSET = new Item(2, 2);
  /**
   * Layout after the two tag bytes and the fixed-column end offset: rowset id at 4..11, owner type
   * at 12, major id at 13..16, minor id at 17..20, partition number at 21..24 and status flags at
   * 25..28.
   */
  private static final Item ROWSET_ID = new Item(4, 8);
  private static final Item OWNER_TYPE = new Item(12, 1);
  private static final Item ID_MAJOR = new Item(13, 4); // Object id
  private static final Item ID_MINOR = new Item(17, 4);
  private static final Item NUM_PART = new Item(21, 4); // Partition number
  private static final Item STATUS_FLAGS = new Item(25, 4); 
  private SysRowsetsStatusFlags status = new SysRowsetsStatusFlags(); 
  private UnmodifiableSysRowsetsStatusFlags unmodifiableStatus = new UnmodifiableSysRowsetsStatusFlags(status);
  
  
  private static final Item FGIDFS = new Item(29, 2); // FileStream filegroup id
  private static final Item RCROWS = new Item(31, 8); 
  
  /**
   * Set content bounded by this LogBytesRegion
   */
  @Override
  public void setRegion(ByteBuffer buffer, int offset, int length) {
    // Guard against exceeding buffer
    if (offset + length > buffer.capacity()) {
      // Same capacity guard as the log record regions: capacity 50, offset 40 and length 16 give
      // 56 and throw with "50:40:16".
      throw new NecessityException(buffer.capacity() + ":" + offset + ":" + length);
      
    }
    this.buffer = buffer;
    this.offset = offset;
    this.length = length;   
    // Needs buffer and offset stored first, since getStatusFlags seeks relative to offset; reusing
    // the object for another row requires calling setRegion again.
    status.setFlagBits(getStatusFlags());
  }


  
  protected ByteBuffer buffer;
  protected int offset;
  protected int length;

  
   public int getTagA(){
    buffer.position(offset + TAG_A.getOffset());
    return buffer.get() & 0xFF;
  }
  
  public int getTagB(){
    buffer.position(offset + TAG_B.getOffset());
    return buffer.get() & 0xFF;
  }
  
  public int getFixedColumnEndOffset(){
    buffer.position(offset + FIXED_COLUMN_END_OFFSET.getOffset());
    return buffer.getShort() & 0xFFFF;
  }
  
  public long getRowsetId(){
    buffer.position(offset + ROWSET_ID.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }
  
  public long getPartitionId() {
    return getRowsetId();
  }
  
  
  
  public int getOwner(){
    buffer.position(offset + OWNER_TYPE.getOffset());
    return buffer.get() & 0xFF;
  }

  
  /**
   * Owner type 0 counts as orphaned and 1 as owned by a standard index; any other value makes both
   * tests false.
   */
  public boolean isOrphaned(){
    return getOwner() == 0;
  }
  
  public boolean isOwnedByStandardIndex(){
    return getOwner() == 1;
  }
  
  
  public int getIdMajor(){
    buffer.position(offset + ID_MAJOR.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }
  
  public int getModifiedObjectId() {
    return getIdMajor();
  }
  
  public int getTableId() {
    return getIdMajor();
  }
  
  public int getIdMinor(){
    buffer.position(offset + ID_MINOR.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }
  
  public int getIndexId() {
    return getIdMinor();
  }
  
  public int getNumPart(){
    buffer.position(offset + NUM_PART.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }
  
  public int getPartitionNumber() {
    return getNumPart();
  }
  
  
  public int getStatusFlags(){
    buffer.position(offset + STATUS_FLAGS.getOffset());
    return buffer.getInt() & 0xFFFFFFFF;
  }
  
  /**
   * Returns the read-only wrapper built around the instance that setRegion updates.
   */
  public SysRowsetsStatusFlags getSysRowsetsStatusFlags() {
    return unmodifiableStatus;
  }
  
  public int getFgidfs(){
    buffer.position(offset + FGIDFS.getOffset());
    return buffer.getShort() & 0xFFFF;
  }
  
  public int getFileStreamFilegroupId() {
    return getFgidfs();
  }
  
  public long getRcrows(){
    buffer.position(offset + RCROWS.getOffset());
    return buffer.getLong() & 0xFFFFFFFFFFFFFFFFL;
  }
  
  public long getRowCount() {
    return getRcrows();
  }

  /**
   * @return partition ObjectId, with the table ObjectId as its parent
   */
  public ObjectId getFilteringObjectId() {
    // Example: major id 7 and rowset id 9 give a PARTITIONID object for 9 whose parent is the
    // TABLEID object for 7.
    ObjectId parentObjectId = new ObjectId(getTableId(), ObjectIdType.TABLEID);
    return new ObjectId(getPartitionId(), ObjectIdType.PARTITIONID, parentObjectId);
  }
  
  
  @Override
  public String toString() {
    // Tab-separated; the rowset id appears once, under its partition id name, and the major id
    // under its modified object id name.
    return
    getTagA() + "\t"
    + getTagB() + "\t"
    + getFixedColumnEndOffset() + "\t"
    + getPartitionId() + "\t"
    + getOwner() + "\t"
    + getModifiedObjectId() + "\t"
    + getIndexId() + "\t"
    + getPartitionNumber() + "\t"
    + getSysRowsetsStatusFlags().toString() + "\t"
    + getFileStreamFilegroupId() + "\t"
    + getRowCount() + "\t"
    ;      
  }

}
