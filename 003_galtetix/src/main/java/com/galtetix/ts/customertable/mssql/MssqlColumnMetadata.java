/*
 * Describes an MSSQL table column by extending the generic column metadata with two leaf values, a
 * null bit and a bit position. The leaf offset is kept in the base class's log-offset slot, and
 * the dropped and uniquefier states are read from the flag bits.
 */
package com.galtetix.ts.customertable.mssql;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.jdbcagent.db.dblayer.MssqlColumnFlags;

public class MssqlColumnMetadata extends ColumnMetadata
{
	private final int leafNullBit;
	private final int leafBitPosition;
	
	public MssqlColumnMetadata(int allColumnIndex, String columnName, String columnComment, TsDatatype tsDatatype,
		int length, int declaredLengthInBytes, int maxInlineLength, int scale, int leafOffset, String encoding,
		boolean isKey, boolean isNullable, boolean isComputed, boolean isHidden,
		int flags, int leafNullBit, int leafBitPosition, String defaultValue)
	{
		// The leaf offset goes into the base class's offset slot, which getLeafOffset reads back;
		// the -1, false and null fill base-class parameters this constructor does not take.
		super(allColumnIndex, columnName, columnComment, tsDatatype, length, declaredLengthInBytes, -1, leafOffset,
			maxInlineLength, scale, encoding, isKey, isNullable, isComputed, isHidden, false, flags, null,
			defaultValue);
		this.leafNullBit = leafNullBit;
		this.leafBitPosition = leafBitPosition;
	}
	
	public MssqlColumnMetadata(MssqlColumnMetadata source, boolean isKey, int ordinalPosition, int scrapedColumnIndex)
	{
		super(source, isKey, ordinalPosition, scrapedColumnIndex);
		// Both leaf fields are private to this subclass, so the copy must take them from the
		// source here.
		leafNullBit = source.leafNullBit;
		leafBitPosition = source.leafBitPosition;
	}
	
	/**
	 * Always -1 for MSSQL columns, not a computed size.
	 */
	@Override
	public int getSizeInBytesForMetadata()
	{
		return -1;
	}
	
	public int getLeafOffset()
	{
		return getOffsetInLog();
	}
	
	public int getLeafNullBit()
	{
		return leafNullBit;
	}
	
	public int getLeafBitPosition()
	{
		return leafBitPosition;
	}
	
	/**
	 * Each flag check tests one bit of the flags value kept by the base class.
	 */
	public boolean isDropped()
	{
		return MssqlColumnFlags.DROPPED.isSet(getFlags());
	}
	
	public boolean isUniquefier()
	{
		return MssqlColumnFlags.UNIQUEFIER.isSet(getFlags());
	}
}
