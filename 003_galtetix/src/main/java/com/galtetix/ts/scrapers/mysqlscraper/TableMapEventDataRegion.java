/*
 * Decodes a table-map event body held in a ByteBuffer into the table id, the database and table
 * name regions, the column count, one type byte per column, a metadata block and a per-column
 * nullability bitmap. setRegion walks the buffer once, in a fixed order. Each step after the table
 * id reads from the position the previous step left, so the steps cannot be reordered. The name,
 * type, metadata and bitmap regions record positions in the buffer passed to setRegion, and
 * getColumnType moves the position of the buffer its region returns.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.common.util.Utils;

import java.nio.ByteBuffer;

public class TableMapEventDataRegion extends EventRegion{

	private static final int TABLE_ID_OFFSET = 0;
	private static final int RESERVED_OFFSET = 6;
	private static final int VARIABLE_DATA_OFFSET = 8;
	
	/**
	 * Decodes the variable-length column count and metadata length at the buffer's current
	 * position; the steps after each call rely on it leaving the position just past the number.
	 */
	private PackedInteger packedInteger = new PackedInteger();
	private long tableId;
	private ByteBufferRegion databaseNameRegion = new ByteBufferRegion();
	private ByteBufferRegion tableNameRegion = new ByteBufferRegion();
	private int numberOfColumns;
	private ByteBufferRegion columnTypesRegion = new ByteBufferRegion();
	private ByteBufferRegion metadataBlockRegion = new ByteBufferRegion();
	private BitMapRegion columnIsNullBitMap = new BitMapRegion();
	private int length;

	/**
	 * Call method to set table map buffer
	 */
    public void setRegion(ByteBuffer buffer, int offset, int length)
    {
        super.setRegion(buffer, offset);
		
		this.length = length;
        // Must run first because it sets the position itself. setDatabaseNameRegionInternal then
        // jumps to offset+8, past the six id bytes and the two bytes after them.
        tableId = getTableIdInternal();
        setDatabaseNameRegionInternal();
        setTableNameRegionInternal();
        // The column count is read right after the table name's terminator byte, and it sizes both
        // the type region and the bitmap that follow.
        numberOfColumns = getNumberOfColumnsInternal();
		setColumnTypesRegionInternal(); 
		setMetadataBlockRegionInternal();
		setColumnNullableBitMapRegionInternal();
    }
	
	private void setMetadataBlockRegionInternal() 
	{
		// The metadata block is prefixed by its own packed length; the block is only recorded, not
		// parsed, and then skipped so the bitmap starts right after it.
		int metadataBlockLength = (int) packedInteger.unpackInteger(buffer);
		metadataBlockRegion.setRegion(buffer, buffer.position(), metadataBlockLength);
		buffer.position(buffer.position() + metadataBlockLength);
	}

	private void setColumnTypesRegionInternal() 
	{
		columnTypesRegion.setRegion(buffer, buffer.position(), numberOfColumns);		
		buffer.position(buffer.position() + numberOfColumns);
	}

	private void setTableNameRegionInternal() 
	{				
		// The single length byte is masked to 0..255, so 0xC8 gives 200 rather than the
		// sign-extended -56; a name can therefore be at most 255 bytes.
		int tableNameLength = buffer.get() & 0xff;
		tableNameRegion.setRegion(buffer, buffer.position(), tableNameLength);
		// skip the name and its terminating byte
		buffer.position(buffer.position() + tableNameLength + 1);
	}

	private void setDatabaseNameRegionInternal() 
	{
		buffer.position(offset + VARIABLE_DATA_OFFSET);
		int dbNameLength = buffer.get() & 0xff;
		databaseNameRegion.setRegion(buffer, buffer.position(), dbNameLength);
		// skip the name and its terminating byte
		buffer.position(buffer.position() + dbNameLength + 1);
	}

	private void setColumnNullableBitMapRegionInternal() 
	{
		// One bit per column, rounded up to whole bytes: 10 columns take (10+7)/8 = 2 bytes, 8
		// columns take 1, and 0 columns take none.
		int bytesUsedForBitMap = (numberOfColumns + 7) / 8;
		columnIsNullBitMap.setRegion(buffer, buffer.position(), bytesUsedForBitMap);
		buffer.position(buffer.position() + bytesUsedForBitMap);
	}


 	public long 	getTableId() { return tableId; }	
	public long 	getNumberOfColumns() { return numberOfColumns; }
	/**
	 * columnIndex is not range-checked here; it goes straight to the bitmap.
	 */
	public boolean  isColumnNullable(int columnIndex) { return columnIsNullBitMap.isBitSet(columnIndex); }
	
	private long getTableIdInternal()
	{
		buffer.position(offset + TABLE_ID_OFFSET);
		long b0 = buffer.get() & 0xff;
		long b1 = buffer.get() & 0xff;
		long b2 = buffer.get() & 0xff;
		long b3 = buffer.get() & 0xff;
		long b4 = buffer.get() & 0xff;
		long b5 = buffer.get() & 0xff;
		
		// The six bytes are assembled least-significant first, so bytes 01 02 00 00 00 00 give
		// 0x0201 = 513. Each byte is widened to long before shifting, so the 32- and 40-bit shifts
		// do not overflow an int.
		return (b5 << 40) | (b4 << 32) | (b3 << 24) | (b2 << 16) | (b1 << 8) | (b0 << 0);
	}
	
	private int getNumberOfColumnsInternal()
	{
		return (int)packedInteger.unpackInteger(buffer);
	}
	
	public int getColumnType(int columnIndex)
	{
		ByteBuffer buffer = columnTypesRegion.getBuffer();
		// Moves the region buffer's position to the type byte for this column; the index is not
		// checked against numberOfColumns here.
		buffer.position(columnTypesRegion.getOffset() + columnIndex);
		return buffer.get() & 0xff;
	}

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
		builder.append(" tableId {").append(tableId).append("}");
		// Names are printed as hex of their raw bytes, not decoded as text.
		builder.append(" databaseName {").append(Utils.hex(databaseNameRegion.getBytes())).append("}");		
		builder.append(" tableName {").append(Utils.hex(tableNameRegion.getBytes())).append("}");		  
		builder.append(" numberOfColumns {").append(numberOfColumns).append("}").append("\n");
		builder.append(" Metadata Block {").append(Utils.hex(metadataBlockRegion.getBytes())).append("}").append("\n");
		for (int i = 0; i < numberOfColumns; i++)
		{
			builder.append(" Column index {").append(i).append("}");			
			builder.append(" IsNullable {").append(String.valueOf(isColumnNullable(i))).append("}");
			builder.append(" ColumnDataType {").append(String.valueOf(getColumnType(i))).append("}").append("\n");
		}
        return builder.toString();
    }
}
