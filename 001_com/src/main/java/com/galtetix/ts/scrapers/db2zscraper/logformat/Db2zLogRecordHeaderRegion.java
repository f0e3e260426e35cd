/*
 * Decodes the 80-byte log record header from a shared ByteBuffer: lengths, flags, transaction id,
 * previous-record position, release and resource manager ids, record type and subtype, a
 * timestamp, and a member id. setRegion must come first. It supplies buffer and offset, and it
 * copies flag bytes 1 and 2 into mutable flag objects that callers see only through read-only
 * wrappers. Each other getter moves the buffer to offset plus the field's offset and reads there.
 * For the previous position, the reading is left to Db2zBookmarkBuilder. Timestamps are converted
 * from STCKE clock units to Unix epoch milliseconds.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;

public class Db2zLogRecordHeaderRegion extends LogRegion
{
	/**
	 * Matches the last field, reserved bytes at offset 74 with width 6, so 74+6 = 80.
	 */
	public static final int LENGTH = 80;
	private static final Item LRHLL_V2 = new Item(0, 4); // LOGGED RECORD LENGTH
	private static final Item LRHPREV_V2 = new Item(4, 2); // LENGTH OF PREVIOUS RECORD
	private static final Item LRHFLAGS2_V2 = new Item(6, 1); // FLAGS 2
	private static final Item LRHREL_V2 = new Item(7, 1); // RELEASE LEVEL IDENTIFIER
	private static final Item LRHRMID_V2 = new Item(8, 1);	// RESOURCE MANAGER ID
	private static final Item LRHFLAGS1_V2 = new Item(9, 1); // FLAGS
	private static final Item LRHRSV1_V2 = new Item(10, 6); // RESERVED
	/**
	 * These 10 bytes and the 2-byte member id at offset 72 together make up the 12-byte
	 * transaction id built in getTransactionId.
	 */
	private static final Item LRHURID_V2 = new Item(16, 10); // PART OF TRANSACTIONID / INSTANCEID
	private static final Item LRHRSV2_V2 = new Item(26, 6); // RESERVED
	private static final Item LRHLINK_V2 = new Item(32, 10); // LOG POINT OF PREVIOUS RECORD
	private static final Item LRHLEN_V2 = new Item(42, 1);	// LENGTH OF THIS LRH
	private static final Item LRHRSV3_V2 = new Item(43, 1); // RESERVED
	private static final Item LRHRTYPE_V2 = new Item(44, 2); // RECORD TYPE
	private static final Item LRHSTYPE_V2 = new Item(46, 2); // RECORD SUBTYPE
	private static final Item LRHRSV4_V2 = new Item(48, 2); // RESERVED
	private static final Item LRHUNLSN_V2 = new Item(50, 10);
	private static final Item LRHRSV5_V2 = new Item(60, 2); // UNUSED
	private static final Item LRHLRSN_V2 = new Item(62, 10); // TIMESTAMP
	private static final Item LRHMEMID_V2 = new Item(72, 2); // MEMBER ID OF ASCRIBING MEMBER
	private static final Item LRHRSV6_V2 = new Item(74, 6);	// RESERVED
	// STCKE clock value (1/16 microsecond units since 1900-01-01) at 1970-01-01 00:00:00
	private static final long STCKE_JAN_01_1970 = 35343820800000000L;

	/**
	 * Each read-only flag wraps its mutable partner, so values set by later setRegion calls are
	 * visible through wrappers already handed out.
	 */
	public Db2zLogRecordHeaderRegion()
	{
		modifiableLogRecordHeaderCompensationFlag = new ModifiableLogRecordHeaderCompensationFlag();
		unmodifiableLogRecordHeaderCompensationFlag = new UnmodifiableLogRecordHeaderCompensationFlag(modifiableLogRecordHeaderCompensationFlag);

		flag2 = new ModifiableLogRecordHeaderFlag2();
		unmodifiableFlag2 = new UnmodifiableLogRecordHeaderFlag2(flag2);
		// Sized 10+2 = 12 bytes; the same array is refilled on every getTransactionId call before
		// being passed to TransactionIdFactory.
		transactionid = new byte[ LRHURID_V2.getLength() + LRHMEMID_V2.getLength() ];
		converter = new NumberConverter();
	}

	@Override
	public void setRegion(ByteBuffer byteBuffer, int offset, int length)
	{
		super.setRegion(byteBuffer, offset, length);

		// Must follow super.setRegion so buffer and offset are set; flag bits stay as read here
		// until the next setRegion.
		modifiableLogRecordHeaderCompensationFlag.setBits(getLrhFlag1());
		flag2.setBits(getFlagByte2());
	}

	public  int getRecordLength()
	{
		// The four bytes are returned as a signed int without any unsigned conversion.
		buffer.position(offset + LRHLL_V2.getOffset());
		return buffer.getInt();
	}

	public int getPrevRecordLength()
	{
		buffer.position(offset + LRHPREV_V2.getOffset());
		short len = buffer.getShort();
		return converter.toUnsignedInt(len);
	}

	public LogRecordHeaderCompensationFlag getCompensationFlag()
	{
		return unmodifiableLogRecordHeaderCompensationFlag;
	}

	public LogRecordHeaderFlag2 getFlag2()
	{
		return unmodifiableFlag2;
	}

	public TransactionId getTransactionId()
	{
		// Record id bytes 16..25 go to array positions 0..9 and member id bytes 72..73 to
		// positions 10..11, so the two fields are not adjacent in the source.
		buffer.position(offset + LRHURID_V2.getOffset());
		buffer.get(transactionid, 0, LRHURID_V2.getLength());

		buffer.position(offset + LRHMEMID_V2.getOffset());
		buffer.get(transactionid, LRHURID_V2.getLength(), LRHMEMID_V2.getLength());
		return TransactionIdFactory.createTransactionId( transactionid );
	}

	/**
	 * Flag byte 2 of LRH
	 */
	private byte getFlagByte2()
	{
		buffer.position(offset + LRHFLAGS2_V2.getOffset());
		return buffer.get();
	}

	public CurrentPosition getPreviousLogPosition()
	{
		// Db2zBookmarkBuilder reads from the buffer's current position, so this positioning must
		// come right before the call.
		buffer.position(offset + LRHLINK_V2.getOffset());

		return Db2zBookmarkBuilder.constructCurrentPosition(buffer);
	}
	
	/**
	 * RELEASE LEVEL IDENTIFIER
	 */
	public long getReleaseId()
	{
		buffer.position(offset + LRHREL_V2.getOffset());
		// Masking gives 0..255; a stored byte 0x91 yields 145 instead of -111.
		return buffer.get() & 0xFFL;
	}

	/**
	 * RESOURCE MANAGER ID
	 */
	public long getResourceManagerId()
	{
		buffer.position(offset + LRHRMID_V2.getOffset());
		return buffer.get() & 0xFFL;
	}

	public RecordType getRecordType()
	{
		buffer.position(offset + LRHRTYPE_V2.getOffset());
		// The raw signed short is passed as is to RecordType.fromId for mapping.
		return  RecordType.fromId( buffer.getShort() );
	}

	public RecordSubtype getRecordSubType()
	{
		buffer.position(offset + LRHSTYPE_V2.getOffset());
		return RecordSubtype.fromId( buffer.getShort() );
	}

	public long getTimestampMillis()
	{
		// getLong takes only the first 8 bytes of this 10-byte field as the STCKE value.
		buffer.position(offset + LRHLRSN_V2.getOffset());
		return stckeToMillis(buffer.getLong());
	}

	/**
	 * LENGTH OF THIS LRH
	 */
	public byte getLengthOfThisLRH()
	{
		buffer.position(offset + LRHLEN_V2.getOffset());
		return buffer.get();
	}

	/**
	 * MEMBER ID OF ASCRIBING MEMBER
	 */
	public short getMemberId()
	{
		buffer.position(offset + LRHMEMID_V2.getOffset());
		return buffer.getShort();
	}

	private byte getLrhFlag1()
	{
		buffer.position(offset + LRHFLAGS1_V2.getOffset());
		return buffer.get();
	}

	/**
	 * Converts an STCKE timestamp to milliseconds since 1970-01-01 00:00:00.
	 */
	private long stckeToMillis(long aTimestamp )
	{
		// Example: an input of STCKE_JAN_01_1970 + 16,000,000 becomes 16,000,000 here, 1,000,000
		// after the shift, and 1,000 ms after the division. Inputs earlier than 1970 give negative
		// results.
		aTimestamp	= aTimestamp - STCKE_JAN_01_1970;	// from 1970-01-01 00:00:00.0000000
		aTimestamp = aTimestamp >> 4;							// now  microseconds
		aTimestamp = aTimestamp / 1000;							// now milliseconds
		return aTimestamp;
	}

	private final LogRecordHeaderCompensationFlag modifiableLogRecordHeaderCompensationFlag;
	private final LogRecordHeaderCompensationFlag unmodifiableLogRecordHeaderCompensationFlag;

	private final LogRecordHeaderFlag2 flag2;
	private final LogRecordHeaderFlag2 unmodifiableFlag2;

	private final byte transactionid[] ;
	private final NumberConverter converter;

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Db2zLogRecordHeaderRegion [")
			.append("getRecordLength()=")
			.append(getRecordLength())
			.append(", getFlag2()=")
			.append(getFlag2())
			.append(", getPrevRecordLength()=")
			.append(getPrevRecordLength())
			.append(", getCompensationFlag()=")
			.append(getCompensationFlag())
			.append(", getTransactionId()=")
			.append(getTransactionId())
			.append(", getPreviousLogPosition()=")
			.append(getPreviousLogPosition())
			.append(", getReleaseId()=")
			.append(getReleaseId())
			.append(", getResourceManagerId()=")
			.append(getResourceManagerId())
			.append(", getRecordType()=")
			.append(getRecordType())
			.append(", getRecordSubType()=")
			.append(getRecordSubType())
			.append(", getTimestampMillis()=")
			.append(getTimestampMillis())
			.append(", getLengthOfThisLRH()=")
			.append(getLengthOfThisLRH())
			.append(", getMemberId()=")
			.append(getMemberId())
			.append("]");

			ByteArrayConverter c = new ByteArrayConverter();
			// Appends a hex dump of the backing array over this region; buffer.array() throws if
			// the buffer has no accessible array.
			sb.append(c.hex(buffer.array(), offset, length));
		return sb.toString();
	}
}
