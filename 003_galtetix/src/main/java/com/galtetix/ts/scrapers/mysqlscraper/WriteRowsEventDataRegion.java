/*
 * Decodes the fixed head of a write-rows event: a six-byte little-endian table id, a packed column
 * count read from offset+8, and a bitmap with one bit per column telling whether that column is
 * logged. setRegion reads these in that order and leaves the buffer positioned just past the
 * bitmap.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import java.nio.ByteBuffer;

public class WriteRowsEventDataRegion extends EventRegion {

	private static final int TABLE_ID_OFFSET = 0;
	private static final int RESERVED_OFFSET = 6;
	private static final int NUMBER_OF_COLUMNS_OFFSET = 8;
	
	private PackedInteger packedInteger = new PackedInteger();
	private long tableId;
	private int numberOfColumns;
	private BitMapRegion columnUsedBitMap = new BitMapRegion();
	private int length;		

	/**
	 * Call method to set write rows buffer
	 */
	public void setRegion(ByteBuffer buffer, int offset, int length) 
	{
        super.setRegion(buffer, offset);
		
		this.length = length;
        tableId = getTableIdInternal();
        numberOfColumns = getNumberOfColumnsInternal();
		// Needs numberOfColumns already set, and the buffer left just after the packed count.
		setColumnusedBitMapRegionInternal();
	}
	
	private void setColumnusedBitMapRegionInternal() 
	{
		// The division rounds up to whole bytes, so 9 columns need (9+7)/8 = 2 bytes.
		int bytesUsedForBitMap = (numberOfColumns + 7) / 8;
		columnUsedBitMap.setRegion(buffer, buffer.position(), bytesUsedForBitMap);
		buffer.position(buffer.position() + bytesUsedForBitMap);
	}

 	public long getTableId() { return tableId; }	
	public long getNumberOfColumns() { return numberOfColumns; }
	public boolean isColumnLogged(int columnIndex) { return columnUsedBitMap.isBitSet(columnIndex); }

	private long getTableIdInternal()
	{
		buffer.position(offset + TABLE_ID_OFFSET);
		long b0 = buffer.get() & 0xff;
		long b1 = buffer.get() & 0xff;
		long b2 = buffer.get() & 0xff;
		long b3 = buffer.get() & 0xff;
		long b4 = buffer.get() & 0xff;
		long b5 = buffer.get() & 0xff;
		
		// Bytes are combined low byte first and widened to long, so shifts up to 40 bits keep
		// their value.
		return (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);
	}
	
	private int getNumberOfColumnsInternal()
	{
		// Jumps past the six id bytes and the two bytes after them, which are not read.
		buffer.position(offset + NUMBER_OF_COLUMNS_OFFSET); 
		
		return (int)packedInteger.unpackInteger(buffer);
	}
	
	
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
		builder.append(" tableId {").append(tableId).append("}");
		builder.append(" numberOfColumns {").append(numberOfColumns).append("}").append("\n");		  
		for (int i = 0; i < numberOfColumns; i++)
		{
			builder.append(" Column index {").append(i).append("}");			
			builder.append(" isColumnLogged {").append(String.valueOf(isColumnLogged(i))).append("}").append("\n");			
		}
		
        return builder.toString();
    }
}
