/*
 * Reads the fixed 16-byte entry header that follows a log record's other regions, taking each
 * field from a ByteBuffer supplied by setRegion. Each getter moves the buffer to the region offset
 * plus the field's offset, then reads there. setRegion must run before any getter, because it
 * supplies the buffer and offset and also copies the two flag bytes into mutable flag objects.
 * Callers only ever see read-only wrappers over those objects. Getters move the buffer's position,
 * so interleaving them with other readers of the same buffer changes where those readers continue.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class Db2zLogRecordEntryRegion extends LogRegion
{
	/**
	 * Equals the sum of the field widths below: 2+1+1+2+1+1+2+1+5 = 16, ending at the reserved
	 * field's offset 11 plus width 5.
	 */
	public static final int LENGTH = 16;
	/**
	 * Each Item is an offset from the start of the region plus a width in bytes, read through
	 * getOffset and getLength.
	 */
	private static final Item LGB_LTH = new Item( 0, 2 );
	private static final Item LGB_FLAGS = new Item( 2, 1 );
	private static final Item LGB_INID = new Item( 3, 1 );
	private static final Item LGB_ROID = new Item( 4, 2 );
	private static final Item LGB_FLAGS_2 = new Item( 6, 1 );
	private static final Item LGB_FLAGS_3 = new Item( 7, 1 );
	private static final Item LGB_RECORD_ID = new Item( 8,  2);
	private static final Item LGBALGLU = new Item( 10, 1 );
	private static final Item LGB_RESERVED_1 = new Item(11, 5); //RESERVED

	public Db2zLogRecordEntryRegion()
	{
		// Each read-only flag wraps the mutable one built just before it, so bits set later by
		// setRegion show through views callers already hold.
		modifiableLogRecordEntryVarnFlag = new ModifiableLogRecordEntryVarnFlag();
		unmodifiableLogRecordEntryVarnFlag = new UnmodifiableLogRecordEntryVarnFlag(modifiableLogRecordEntryVarnFlag);

		modifiableLogRecordEntryOpFlag = new ModifiableLogRecordEntryOpFlag();
		unmodifiableLogRecordEntryOpFlag = new UnmodifiableLogRecordEntryOpFlag(modifiableLogRecordEntryOpFlag);

		numberConverter = new NumberConverter();
	}

	@Override
	public void setRegion(ByteBuffer byteBuffer, int offset, int length)
	{
		super.setRegion(byteBuffer, offset, length);

		// Must follow super.setRegion, which supplies the buffer and offset these reads use; the
		// flag bits are a snapshot and change only on the next setRegion.
		modifiableLogRecordEntryVarnFlag.setBits(getUpdateVariationFlag());
		modifiableLogRecordEntryOpFlag.setBits(getRecordOperationFlag());
	}

	private byte getRecordOperationFlag()
	{
		buffer.position(offset + LGB_FLAGS.getOffset());
		return buffer.get();
	}

	public int getTotalLength()
	{
		// The two bytes are read as a signed short and passed through toUnsignedInt before being
		// returned as the int result.
		buffer.position(offset + LGB_LTH.getOffset());
		short val = buffer.getShort();
		return numberConverter.toUnsignedInt(val);
	}

	public LogRecordEntryOpFlag getLogRecordEntryOperationVariation()
	{
		return unmodifiableLogRecordEntryOpFlag;
	}

	public byte getBinId()
	{
		buffer.position(offset + LGB_INID.getOffset());
		return buffer.get();
	}

	public short getRecordTypeObid()
	{
		buffer.position(offset + LGB_ROID.getOffset());
		return buffer.getShort();
	}

	public LogRecordEntryVarnFlag getLogRecordEntryUpdateVariation()
	{
		return unmodifiableLogRecordEntryVarnFlag;
	}

	public byte getLgbFlgs3()
	{
		buffer.position(offset + LGB_FLAGS_3.getOffset());
		return buffer.get();
	}

	public short getRecordId()
	{
		buffer.position(offset + LGB_RECORD_ID.getOffset());
		return buffer.getShort();
	}

	public byte getInsertAlgorithmLevel()
	{
		buffer.position(offset + LGBALGLU.getOffset());
		return buffer.get();
	}

	public byte[] getReservedSpace()
	{
		// Copies the five reserved bytes into a new array on each call, so callers may change the
		// result.
		byte bytes[] = new byte[ LGB_RESERVED_1.getLength() ] ;
		buffer.position(offset + LGB_RESERVED_1.getOffset());
		buffer.get(bytes, 0, LGB_RESERVED_1.getLength());
		return bytes;
	}

	private byte getUpdateVariationFlag()
	{
		buffer.position(offset + LGB_FLAGS_2.getOffset());
		return buffer.get();
	}

	/**
	 * The mutable flag objects are refreshed on each setRegion; the read-only wrappers over them
	 * are what the public getters return.
	 */
	private final LogRecordEntryVarnFlag modifiableLogRecordEntryVarnFlag;
	private final LogRecordEntryVarnFlag unmodifiableLogRecordEntryVarnFlag;
	private final LogRecordEntryOpFlag modifiableLogRecordEntryOpFlag;
	private final LogRecordEntryOpFlag unmodifiableLogRecordEntryOpFlag;
	private final NumberConverter numberConverter;


	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("Db2zLogRecordEntryRegion [")
			.append("getTotalLength()=")
			.append(getTotalLength())
			.append(", getLogRecordEntryOperationVariation()=")
			.append(getLogRecordEntryOperationVariation())
			.append(", getBinId()=")
			.append(getBinId())
			.append(", getRecordTypeObid()=")
			.append(getRecordTypeObid())
			.append(", getLogRecordEntryUpdateVariation()=")
			.append(getLogRecordEntryUpdateVariation())
			.append(", getLgbFlgs3()=");

		// Masking with 0xff stops sign extension, so a byte of -128 prints as 0x80=10000000 rather
		// than ffffff80.
		int lgbFlgs3 = getLgbFlgs3() & 0xff;
		sb.append("0x").append(Integer.toHexString(lgbFlgs3)).append("=").append(Integer.toBinaryString(lgbFlgs3));

		sb.append(", getRecordId()=")
			.append(getRecordId())
			.append(", getInsertAlgorithmLevel()=")
			.append(getInsertAlgorithmLevel())
			.append(", getReservedSpace()=")
			.append(Arrays.toString(getReservedSpace()))
			.append(", getRecordOperationFlag()=")
			.append(getRecordOperationFlag())
			.append(", getUpdateVariationFlag()=");

		int updateVariationFlag = getUpdateVariationFlag() & 0xff;
		sb.append("0x").append(Integer.toHexString(updateVariationFlag)).append("=").append(Integer.toBinaryString(updateVariationFlag));

		sb.append("]");

		// Appends a hex dump of the backing array from offset for length bytes; buffer.array()
		// throws for buffers without an accessible array.
		ByteArrayConverter c = new ByteArrayConverter();
		sb.append(c.hex(buffer.array(), offset, length));
		return sb.toString();
	}
}
