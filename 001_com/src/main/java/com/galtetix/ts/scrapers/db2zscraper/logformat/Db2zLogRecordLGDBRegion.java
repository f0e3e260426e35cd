/*
 * Decodes a 36-byte region holding database id, page set id, page number, redo or undo kind, a log
 * position, flags and partition number. Every getter moves the shared buffer to offset plus the
 * field's offset and reads there, so each value reflects the bytes at call time. setRegion only
 * delegates to the base class and caches nothing. Db2zObjectIdConverter combines this region's
 * DBID and PSID with an entry region's OBID.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Db2zLogRecordLGDBRegion extends LogRegion
{
	/**
	 * Matches the last field, reserved bytes at offset 26 with width 10, so 26+10 = 36.
	 */
	public static final int LENGTH = 36;
	private static final Item LGD_FL = new Item(0, 1);
	private static final Item LGD_DBID = new Item(1, 2);
	private static final Item LGD_PSID = new Item(3, 2);
	private static final Item LGD_PAGE = new Item(5, 4);
	private static final Item LGD_REUN = new Item(9, 1);
	private static final Item LGD_PRBA = new Item(10, 10);
	private static final Item LGD_RESERVED_1 = new Item(20, 2);
	private static final Item LGD_FLAGS = new Item(22, 1);
	private static final Item LGD_RESERVED_2 = new Item(23, 1);
	private static final Item LGD_PARTNUM = new Item(24, 2);
	private static final Item LGD_RESERVED_3 = new Item(26, 10);
	
	public Db2zLogRecordLGDBRegion()
	{
	}

	@Override
	public void setRegion(ByteBuffer byteBuffer, int offset, int length)
	{
		// Unlike the header and entry regions, no flag bits are copied here; getters read the
		// buffer live.
		super.setRegion(byteBuffer, offset, length);
	}

	public byte getFlagDescribingLogRecord()
	{
		buffer.position(offset + LGD_FL.getOffset());
		return buffer.get();
	}

	public RedoOrUndoType getRedoOrUndo()
	{
		buffer.position(offset + LGD_REUN.getOffset());
		// The signed byte at offset 9 is mapped through RedoOrUndoType.fromId.
		return RedoOrUndoType.fromId( buffer.get() );
	}

	public int getPageNumber()
	{
		buffer.position(offset + LGD_PAGE.getOffset());
		// Four bytes read as a signed int, so page numbers above 2^31-1 come back negative.
		return buffer.getInt();
	}

	public CurrentPosition getRBA()
	{
		buffer.position(offset + LGD_PRBA.getOffset());
		// Db2zBookmarkBuilder continues from the buffer position set here.
		return Db2zBookmarkBuilder.constructCurrentPosition(buffer);
	}

	public short getDBID()
	{
		buffer.position(offset + LGD_DBID.getOffset());
		return buffer.getShort();
	}

	public short getPSID()
	{
		buffer.position(offset + LGD_PSID.getOffset());
		return buffer.getShort();
	}

	public short getReserved()
	{
		buffer.position(offset + LGD_RESERVED_1.getOffset());
		return buffer.getShort();
	}

	public byte getLGDFlag()
	{
		buffer.position(offset + LGD_FLAGS.getOffset());
		return buffer.get();
	}

	public byte getReserved2()
	{
		buffer.position(offset + LGD_RESERVED_2.getOffset());
		return buffer.get();
	}

	public short getPartNum()
	{
		buffer.position(offset + LGD_PARTNUM.getOffset());
		return buffer.getShort();
	}

	public byte[] getReserved3()
	{
		// Returns a new 10-byte copy on each call.
		byte bytes[] = new byte[ LGD_RESERVED_3.getLength() ] ;
		buffer.position(offset + LGD_RESERVED_3.getOffset());
		buffer.get(bytes, 0, LGD_RESERVED_3.getLength());
		return bytes;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// Masking with 0xff keeps the hex and binary output free of sign-extension digits.
		int lgdFlag = getLGDFlag() & 0xff;
		int fb = getFlagDescribingLogRecord() & 0xff;

		sb.append("LogRecordLGDBRegion [")
			.append("getFlagDescribingLogRecord()=")
			.append("0x").append(Integer.toHexString(fb)).append("=").append(Integer.toBinaryString(fb))
			.append(", getDBID()=")
			.append(getDBID())
			.append(", getPSID()=")
			.append(getPSID())
			.append(", getPageNumber()=")
			.append(getPageNumber())
			.append(", getRedoOrUndo()=")
			.append(getRedoOrUndo())
			.append(", getRBA()=")
			.append(getRBA())
			.append(", getReserved()=")
			.append(getReserved())
			.append(", getLGDFlag()=")
			.append("0x").append(Integer.toHexString(lgdFlag)).append("=").append(Integer.toBinaryString(lgdFlag))
			.append(", getReserved2()=")
			.append(getReserved2())
			.append(", getPartNum()=")
			.append(getPartNum())
			.append(", getReserved3()=")
			.append(Arrays.toString(getReserved3()))
			.append("]");

			ByteArrayConverter c = new ByteArrayConverter();
			sb.append(c.hex(buffer.array(), offset, length));

		return sb.toString();
	}
}
