package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;
import java.util.TimeZone;

/**
 * The base class representing a log record type region within a log
 * record.
 * 
 *
 */
public abstract class MssqlLogRecordRegion extends LogRegion implements LogRegionVisitable {

	/**
	 * Fixed 24-byte record header with offsets relative to the region offset. CONTEXT ends at byte
	 * 24, which is the value getHeaderLength returns.
	 */
	private static final Item UNKNOWN_1 = new Item(0, 2);
	private static final Item FIXED_LENGTH = new Item(2, 2);
	private static final Item PREVIOUS_LSN = new Item(4, 10);
	private static final Item FLAG_BITS = new Item(14, 2);
	private static final Item TRANSACTION_ID = new Item(16, 6);
	private static final Item LOP_CODE = new Item(22, 1);
	private static final Item CONTEXT = new Item(23, 1);

	/**
	 * Holds the flag bits cached by setRegion. Callers only ever get the read-only wrapper around
	 * this same instance, so it always reflects the most recently mapped record.
	 */
	private FlagBitsFormat flagBitsFormat = new FlagBitsFormat();

	/**
	 * The unmodifiable flag bits format.
	 */
	private UnmodifiableFlagBitsFormat unmodifiableFlagBitsFormat = new UnmodifiableFlagBitsFormat(
			flagBitsFormat);

	/**
	 * Global slot id of this log record; -1 until set.
	 */
	private int logRecordSlotId = -1;

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		// super.setRegion must come first, because getFlagBits reads from the buffer and offset it
		// sets.
		super.setRegion(buffer, offset, length);
		flagBitsFormat.setFlagBits(getFlagBits());
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public int getRegionDataOffset() {
		return offset;
	}

	/**
	 * return internal buffer.
	 * @deprecated
	 * @return return internal buffer.
	 */
	@Override
	@Deprecated
	public ByteBuffer getRegionDataBuffer() {
		// Returns the shared buffer itself, positioned at the record start. Reads by the caller
		// move the position for every other user of that buffer.
		buffer.position(offset);
		return buffer;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public int getRegionDataLength() {
		return length;
	}

	/**
	 * Sets the slot array index of this log record.
	 * 
	 * @param index
	 *            Index of the log record.
	 */
	public void setLogRecordSlotId(int index) {
		// setRegion leaves this id untouched, so a reused region keeps the last id set until this
		// is called again.
		logRecordSlotId = index;
	}

	/**
	 * @return the global (concatenated) slot array index for this log record.
	 */
	public int getLogRecordSlotId() {
		return logRecordSlotId;
	}

	/***
	 * @return a constant that can be used to skip variables sections of the log
	 *         record to obtain interesting values quickly.
	 */
	public int getFixedLength() {
		buffer.position(offset + FIXED_LENGTH.getOffset());
		// Read as unsigned, so the range is 0..65535.
		return buffer.getShort() & 0x0000FFFF;
	}

	/***
	 * @return The flagbits format representation in object form.
	 */
	public FlagBitsFormat getFlagBitsFormat() {
		return unmodifiableFlagBitsFormat;
	}

	/**
	 * @return the lsn of the preceding log record.
	 */
	public CurrentPosition getPreviousLsn() {
		buffer.position(offset + PREVIOUS_LSN.getOffset());
		return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
	}

	public CurrentPosition getPreviousPosition() {
		return getPreviousLsn();
	}

	/**
	 * @return a bitmask used to indicate the number of fields in
	 *         this log record. If the log record contains variable length
	 *         fields then the number of these fields will be indicated in the
	 *         variable length section(s) of the log record.
	 */
	public int getFlagBits() {
		buffer.position(offset + FLAG_BITS.getOffset());
		return buffer.getShort() & 0x0000FFFF;
	}

	/**
	 * @return the transaction id of the user or system transaction this log
	 *         record applies to.
	 */
	public TransactionId getTransactionId() {
		buffer.position(offset + TRANSACTION_ID.getOffset());
		return getTxID(buffer);
	}

	/**
	 * Reads the same six bytes as getTransactionId, split into a signed 4-byte part and an
	 * unsigned 2-byte part for display.
	 */
	private TransactionIdInternal getTransactionIdInternal() {
		buffer.position(offset + TRANSACTION_ID.getOffset());
		int elem1 = buffer.getInt();
		int elem2 = buffer.getShort() & 0x0000FFFF;
		return new TransactionIdInternal(elem1, elem2);
	}

	/**
	 * @return a constant used to indicate an operation code within SQL server
	 *         that is associated with the changes represented by this log
	 *         record.
	 */
	public int getLopCode() {
		buffer.position(offset + LOP_CODE.getOffset());
		return buffer.get() & 0xFF;
	}

	public String getLopCodeAsString() {
		return getLopCodeAsString(getLopCode());
	}

	/**
	 * @return the data context, which helps identifying the log record in more
	 *         detail.
	 */
	public int getContext() {
		buffer.position(offset + CONTEXT.getOffset());
		return buffer.get() & 0xFF;
	}

	public abstract int getUpdateFlags();

	/***
	 * @return the number of elements in the slot array that represents this slot. 
	 */
	public abstract int getNumberOfElements();

	/**
	 * @param timeZone the time zone used to interpret the end time.
	 * @return the end time of the transaction as unix time.
	 */
	public abstract long getTransactionEndTime(final TimeZone timeZone);

	/**
	 * @return The PartitionId.
	 */
	public abstract long getPartitionId();

	/**
	 * Offset and length of a field in bytes, relative to the start of a region.
	 */
	protected static final class Item {

		private final int offset;
		private final int length;

		protected Item(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}

	protected static class PageId extends CompositeElement {
		protected PageId(int elem1, int elem2) {
			super(elem1, elem2);
		}
	}

	protected static class TransactionIdInternal extends CompositeElement {
		protected TransactionIdInternal(int elem1, int elem2) {
			super(elem1, elem2);
		}
	}

	/**
	 * A pair of ints. equals requires the same runtime class, so a PageId and a
	 * TransactionIdInternal with equal parts are not equal.
	 */
	protected static class CompositeElement {

		private int elem1;
		private int elem2;

		protected CompositeElement(int elem1, int elem2) {
			this.elem1 = elem1;
			this.elem2 = elem2;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + elem1;
			result = prime * result + elem2;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			CompositeElement other = (CompositeElement) obj;
			if (elem1 != other.elem1)
				return false;
			if (elem2 != other.elem2)
				return false;
			return true;
		}

		@Override
		public String toString() {
			// Prints elem2 as at least 4 hex digits, a colon, then elem1 as at least 8. For
			// example, elem1 0x1F4 and elem2 0 give "0000:000001f4".
			return pad(Integer.toHexString(elem2), 2) + ":" + pad(Integer.toHexString(elem1), 4);
		}
	}

	/**
	 * Codes not listed come back as their decimal value; for example, 8 gives "8".
	 */
	static String getLopCodeAsString(int code) {
		switch (code) {
		case 1:
			return "LOP_FORMAT_PAGE";
		case 2:
			return "LOP_INSERT_ROWS";
		case 3:
			return "LOP_DELETE_ROWS";
		case 4:
			return "LOP_MODIFY_ROW";
		case 5:
			return "LOP_MODIFY_HEADER";
		case 6:
			return "LOP_MODIFY_COLUMNS";
		case 7:
			return "LOP_SET_BITS";
		case 9:
			return "LOP_DELTA_SYSIND";
		case 10:
			return "LOP_SET_FREE_SPACE";
		case 11:
			return "LOP_DELETE_SPLIT";
		case 12:
			return "LOP_UNDO_DELETE_SPLIT";
		case 13:
			return "LOP_EXPUNGE_ROWS";
		case 16:
			return "LOP_FILE_HDR_MODIFY";
		case 17:
			return "LOP_CLEAR_GAM_BITS";
		case 18:
			return "LOP_COUNT_DELTA";
		case 19:
			return "LOP_ROOT_CHANGE";
		case 20:
			return "LOP_COMPRESSION_INFO";
		case 22:
			return "LOP_INSYSXACT";
		case 126:
			return "LOP_REMOVE_VERSION_INFO";
		case 128:
			return "LOP_BEGIN_XACT";
		case 129:
			return "LOP_COMMIT_XACT";
		case 130:
			return "LOP_ABORT_XACT";
		case 131:
			return "LOP_PREP_XACT";
		case 132:
			return "LOP_MARK_SAVEPOINT";
		case 133:
			return "LOP_FORGET_XACT";
		case 134:
			return "LOP_CREATE_FILE";
		case 135:
			return "LOP_DROP_FILE";
		case 136:
			return "LOP_MARK_DDL";
		case 137:
			return "LOP_HOBT_DDL";
		case 138:
			return "LOP_IDENT_NEWVAL";
		case 139:
			return "LOP_IDENT_SENTVAL";
		case 140:
			return "LOP_HOBT_DELTA";
		case 141:
			return "LOP_LOCK_XACT";
		case 142:
			return "LOP_CREATE_STREAMFILE";
		case 143:
			return "LOP_MIGRATE_LOCKS";
		case 144:
			return "LOP_DROP_STREAMFILE";
		case 145:
			return "LOP_FS_DOWNLEVEL_OP";
		case 146:
			return "LOP_MODIFY_STREAMFILE_HDR";
		case 148:
			return "LOP_BP_DBVER";
		case 149:
			return "LOP_COPY_VERSION_INFO";
		case 150:
			return "LOP_BEGIN_CKPT";
		case 152:
			return "LOP_XACT_CKPT";
		case 153:
			return "LOP_END_CKPT";
		case 154:
			return "LOP_BUF_WRITE";
		case 176:
			return "LOP_CREATE_ALLOCCHAIN";
		case 180:
			return "LOP_CREATE_FTCAT";
		case 181:
			return "LOP_DROP_FTCAT";
		case 200:
			return "LOP_REPL_COMMAND";
		case 201:
			return "LOP_BEGIN_UPDATE";
		case 202:
			return "LOP_END_UPDATE";
		case 203:
			return "LOP_TEXT_POINTER";
		case 204:
			return "LOP_TEXT_INFO_BEGIN";
		case 205:
			return "LOP_TEXT_INFO_END";
		case 206:
			return "LOP_REPL_NOOP";
		case 207:
			return "LOP_TEXT_VALUE";
		case 211:
			return "LOP_SHRINK_NOOP";
		case 212:
			return "LOP_FILESTREAM_INFO_BEGIN";
		case 213:
			return "LOP_FILESTREAM_INFO_END";
		case 214:
			return "LOP_BULK_EXT_ALLOCATION";
		case 215:
			return "LOP_SECURITY_OP";
		case 220:
			return "LOP_RANGE_INSERT";
		case 221:
			return "LOP_INVALIDATE_CACHE";
		case 223:
			return "LOP_CSI_ROWGROUP";
		default:
			return String.valueOf(code);
		}
	}

	/**
	 * Contexts not listed come back as their decimal value.
	 */
	private String getContextAsString(int context) {
		switch (context) {
		case 0:
			return "LCX_NULL";
		case 1:
			return "LCX_HEAP";
		case 2:
			return "LCX_CLUSTERED";
		case 3:
			return "LCX_INDEX_LEAF";
		case 5:
			return "LCX_TEXT_MIX";
		case 7:
			return "LCX_DIAGNOSTICS";
		case 8:
			return "LCX_GAM";
		case 10:
			return "LCX_IAM";
		case 11:
			return "LCX_PFS";
		case 19:
			return "LCX_MARK_AS_GHOST";
		case 20:
			return "LCX_BOOT_PAGE";
		default:
			return String.valueOf(context);
		}
	}

	@Override
	public byte[] getBytes() {
		// Copies exactly length bytes from the record start. The buffer must hold that many bytes
		// past offset, or get() throws BufferUnderflowException.
		byte[] bytes = new byte[length];
		buffer.position(offset);
		buffer.get(bytes);
		return bytes;
	}

	/**
	 * Left-pads with zeros to length * 2 characters, so length counts bytes. Longer strings are
	 * returned unchanged.
	 */
	private static String pad(String s, int length) {
		while (s.length() < length * 2) {
			s = "0" + s;
		}
		return s;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getHeaderLength() {
		return 24;
	}

	@Override
	public String toString() {
		// Builds a tab-separated dump: raw first two bytes, fixed length, region length, slot id,
		// previous lsn, flag bits, transaction id, op name and context name, with a trailing tab.
		// Every getter repositions the buffer.
		byte[] bytes = new byte[length];
		buffer.position(offset);
		buffer.get(bytes);
		StringBuilder sb = new StringBuilder();
		sb.append("0x");
		// The copy starts at the region offset, so UNKNOWN_1's offset indexes it directly.
		sb.append(Utils.hexData(bytes, UNKNOWN_1.getOffset(), UNKNOWN_1.getLength()));
		sb.append("\t");
		sb.append(getFixedLength());
		sb.append("\t");
		sb.append(this.length);
		sb.append("\t");
		sb.append(this.logRecordSlotId);
		sb.append("\t");
		sb.append(getPreviousLsn());
		sb.append("\t");
		sb.append("0x");
		sb.append(pad(Integer.toHexString(getFlagBits()), 2));
		sb.append("\t");
		sb.append(getTransactionIdInternal().toString());
		sb.append("\t");
		sb.append(getLopCodeAsString(getLopCode()));
		sb.append("\t");
		sb.append(getContextAsString(getContext()));
		sb.append("\t");
		return sb.toString();
	}

	private TransactionId getTxID(ByteBuffer buffer) {
		// Builds a 48-bit id. The 4-byte part is masked so a set top bit does not sign-extend,
		// then shifted up 16, and the 2-byte part is ORed below it. For example, 0x00000001 and
		// 0x0203 give 0x10203.
		long txID = buffer.getInt() & 0xFFFFFFFFL;
		txID <<= 16;
		txID |= buffer.getShort() & 0x0000FFFF;
		return TransactionIdFactory.createTransactionId(txID);
	}

	@Override
	public abstract void accept(LogRegionVisitor visitor);

}
