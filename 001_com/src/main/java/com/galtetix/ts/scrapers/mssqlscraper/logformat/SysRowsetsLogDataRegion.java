package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;

/** 
 <b> Explicitly inlined columns </b>
 
 [TagA]
 Explicitly inlined column (always 1 here)
 
 [TagB]
 Explicitly inlined column (always 1 here)
 
 [FixedColumnEndOffset]
 Explicitly inlined column
 
 [rowsetid]
 Implicitly inlined column 
 This applies to insert, update or delete
 
 [partitionId]
 Same as rowsedid above
 
 [owner]
 This applies to insert, update or delete
 
 [idmajor]
 The insert and update will have a different idmajor than the delete
 
 [idminor]
 The insert and update will have a different idmajor than the delete
 
 [numpart]
 Same as idmajor
 
 [statusFlags]
 Same as idmajor
 
 [fgidfs]
 Same as idmajor
 
 [rcrows]
 The insert and update will have a different rcrows than the delete
 
 <b> Example #1 </b>
 
 Insert to sys.sysrowsets
 
 INSERT INTO [test].[t2] VALUES (99, 2013, 'SJO')
 
 PAGE_ID |   NODE_ID   | SLOT |   AUID   | TAG A | TAG B | END OFFSET | UPDATE FLAGS |    ROWSET    | OWNER | ID_MAJOR | ID_MINOR | NUMPART | STATUS FLAGS    | FGIDFS | RCROWS | 
 --------|-------------|------|----------|-------|-------|------------|--------------|--------------|-------|----------|----------|---------|-----------------|--------|--------|
 116:184 |  71322:31:0 | 0x0  | 65537463 |   1   |   1   |    241     |    0xC26C    | 0x7FA2B960F | 0     |   517    |   0      |   1     |   4D 00 00 00   | D5 01  |   0x1  |
 
 
 <b> Example #2 </b>
 
 Delete from sys.sysrowsets
 
 DELETE FROM [test].[t2] WHERE number = 2
 
 PAGE_ID |   NODE_ID   | SLOT |   AUID   | TAG A | TAG B | END OFFSET | UPDATE FLAGS |    ROWSET    | OWNER | ID_MAJOR | ID_MINOR | NUMPART | STATUS FLAGS    | FGIDFS | RCROWS
 --------|-------------|------|----------|-------|-------|------------|--------------|--------------|-------|----------|----------|---------|-----------------|--------|--------|
 114:178 |  71322:31:0 | 0xb  | 65537463 |   1   |   1   |    241     |    0xC26C    | 0x7FA2B960F | 0     |   517    |   0      |   1     |   4D 00 00 00   | D5 01  |   0x8  |
 
 */
public class SysRowsetsLogDataRegion extends LogRegion {

	/**
	 * Offsets count from the region start. The last item, RCROWS, spans bytes 31 to 38, so a
	 * region needs at least 39 bytes.
	 */
	private static final Item TAG_A                    = new Item( 0, 1);
	private static final Item TAG_B                    = new Item( 1, 1);
	private static final Item FIXED_COLUMN_END_OFFSET  = new Item( 2, 2);
	private static final Item ROWSET_ID                = new Item( 4, 8);
	private static final Item OWNER_TYPE               = new Item(12, 1);
	private static final Item ID_MAJOR                 = new Item(13, 4);
	private static final Item ID_MINOR                 = new Item(17, 4);
	private static final Item NUM_PART                 = new Item(21, 4);
	private static final Item STATUS_FLAGS             = new Item(25, 4);
	/**
	 * Snapshot of the status word, refilled only by setRegion. Later changes to the buffer do not
	 * reach it until setRegion runs again.
	 */
	private SysRowsetsStatusFlags status = new SysRowsetsStatusFlags();
	private UnmodifiableSysRowsetsStatusFlags unmodifiableStatus = new UnmodifiableSysRowsetsStatusFlags(status);
	private static final Item FGIDFS                   = new Item(29, 2);
	private static final Item RCROWS                   = new Item(31, 8);
	
	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// Must follow super.setRegion so the status word comes from the new region. Otherwise the
		// flags still describe the previous region.
		status.setFlagBits(getStatusFlags());
	}
	
	public int getTagA() {
		// Every getter moves the shared buffer's position to its own field. Any other reader of
		// the same buffer has to reposition afterwards.
		buffer.position(offset + TAG_A.getOffset());
		return buffer.get() & 0xff;
	}

	public int getTagB() {
		buffer.position(offset + TAG_B.getOffset());
		return buffer.get() & 0xff;
	}

	public int getFixedColumnEndOffset() {
		buffer.position(offset + FIXED_COLUMN_END_OFFSET.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	public long getRowsetId() {
		buffer.position(offset + ROWSET_ID.getOffset());
		return buffer.getLong() & 0xffffffffffffffffl;
	}

	public long getPartitionId() {
		return getRowsetId();
	}

	public int getOwner() {
		buffer.position(offset + OWNER_TYPE.getOffset());
		return buffer.get() & 0xff;
	}
	
	/**
	 * Owner 0 counts as orphaned and owner 1 as a standard index. Any other value makes both
	 * checks false.
	 */
	public boolean isOrphaned() {
		return (getOwner() == 0);
	}
	
	public boolean isOwnedByStandardIndex() {
		return (getOwner() == 1);
	}
	
	public int getIdMajor() {
		buffer.position(offset + ID_MAJOR.getOffset());
		// Read signed, unlike the masked getters, so stored values of 0x80000000 or more come back
		// negative.
		return buffer.getInt();
	}

	public int getModifiedObjectId() {
		return getIdMajor();
	}

	public int getTableId() {
		return getIdMajor();
	}

	public int getIdMinor() {
		buffer.position(offset + ID_MINOR.getOffset());
		return buffer.getInt();
	}
	
	public int getIndexId() {
		return getIdMinor();
	}

	public int getNumPart() {
		buffer.position(offset + NUM_PART.getOffset());
		return buffer.getInt();
	}

	public int getPartitionNumber() {
		return getNumPart();
	}

	public int getStatusFlags() {
		buffer.position(offset + STATUS_FLAGS.getOffset());
		return buffer.getInt();
	}
	
	public SysRowsetsStatusFlags getSysRowsetsStatusFlags() {
		// Hands out the wrapper built around status, not status itself.
		return unmodifiableStatus;
	}
	
	public int getFgidfs() {
		buffer.position(offset + FGIDFS.getOffset());
		return buffer.getShort() & 0xffff;
	}
	
	public int getFileStreamFilegroupId() {
		return getFgidfs();
	}
	
	public long getRcrows() {
		buffer.position(offset + RCROWS.getOffset());
		return buffer.getLong() & 0xffffffffffffffffl;
	}
	
	public long getRowCount() {
		return getRcrows();
	}
	
	public ObjectId getFilteringObjectId() {
		ObjectId parentObjectId = new ObjectId(getTableId(), ObjectIdType.TABLEID);
		// The partition id is keyed as a child of the table id, so the resulting id carries both.
		return new ObjectId(getPartitionId(), ObjectIdType.PARTITIONID, parentObjectId);
	}
	public String toString() {
		// Tab-separated in column order, ending with a trailing tab. The status flags print as a
		// decimal number.
		return getTagA() + "\t" + getTagB() + "\t" + getFixedColumnEndOffset() + "\t" + getPartitionId() + "\t" + getOwner() + "\t" 
				+ getModifiedObjectId() + "\t" + getIndexId() + "\t" 
				+ getPartitionNumber() + "\t" + getSysRowsetsStatusFlags().toString() + "\t" + getFileStreamFilegroupId() + "\t" + getRowCount() + "\t";
	}
}
