/*
 * Reads the common header of one log record out of a ByteBuffer window that setRegion fixes, with
 * each field at a fixed byte offset from the window start as described by an Item. setRegion must
 * run before any getter, because every getter seeks to offset plus the field's offset and reads
 * there, leaving the buffer position just past that field; callers that share the buffer cannot
 * rely on its position after a call. setRegion also caches the flag bits into a FlagBitsFormat,
 * which is handed out only through a read-only wrapper. Subclasses add record-specific fields and
 * supply update flags, element count, end time and partition id. toString renders a tab-separated
 * line with the op and context codes turned into names.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogBytesRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;
import java.util.TimeZone;

public abstract class MssqlLogRecordRegion extends LogBytesRegion {

    // Unknown data at the region start
    private static final Item UNKNOWN_1 = new Item(0, 2);
    /**
     * Header layout in bytes from the region start: fixed length at 2..3, previous LSN at 4..13,
     * flag bits at 14..15 and the transaction id at 16..21.
     */
    private static final Item FIXED_LENGTH = new Item(2, 2);
    private static final Item PREVIOUS_LSN = new Item(4, 10);
    private static final Item FLAG_BITS = new Item(14, 2);
    private static final Item TRANSACTION_ID = new Item(16, 6);

    /**
     * The operation code and its context follow the transaction id, one byte each at 22 and 23;
     * TextInfoLogRecordRegion and TextValueLogRecordRegion read their own fields from offset 24
     * onward.
     */
    private static final Item LOP_CODE = new Item(22, 1);
    private static final Item CONTEXT = new Item(23, 1);

    private FlagBitsFormat flagBitsFormat = new FlagBitsFormat();
    /**
     * Built around the same FlagBitsFormat instance that setRegion updates, so it is created once
     * per region object.
     */
    private UnmodifiableFlagBitsFormat unmodifiableFlagBitsFormat = new UnmodifiableFlagBitsFormat(flagBitsFormat);

    /**
     * Set content bounded by this LogBytesRegion
     */
    @Override
    public void setRegion(ByteBuffer buffer, int offset, int length) {
        // Guard against exceeding buffer
        if (offset + length > buffer.capacity()) {
            // Rejects a window whose end passes the buffer's capacity; for example, capacity 100,
            // offset 90 and length 20 give 110 and throw with the message "100:90:20".
            throw new NecessityException(buffer.capacity() + ":" + offset + ":" + length);

        }
        // The fields must be stored before the flag bits are read, since getFlagBits seeks
        // relative to offset.
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
        // Caches the flag word for this record, so reusing the object for another record requires
        // calling setRegion again.
        flagBitsFormat.setFlagBits(getFlagBits());
    }

    protected ByteBuffer buffer;
    protected int offset;
    protected int length;


    // Returns the fixed length of this log record (in BYTES).
    public int getFixedLength() {
        // Reads two bytes in the buffer's byte order and masks them to 0..65535, so a stored
        // 0xFFFF yields 65535 rather than -1.
        buffer.position(offset + FIXED_LENGTH.getOffset()); 
        return buffer.getShort() & 0xFFFF;
    }

    /**
     * Hands out the read-only wrapper rather than the mutable instance that setRegion rewrites.
     */
    public FlagBitsFormat getFlagBitsFormat() {
        return unmodifiableFlagBitsFormat;
    }

    public CurrentPosition getPreviousLsn() {
        // constructCurrentPosition receives the buffer positioned at the start of the 10-byte
        // previous LSN.
        buffer.position(offset + PREVIOUS_LSN.getOffset());
        return MssqlBookmarkBuilder.constructCurrentPosition(buffer);
    }

    
    public CurrentPosition getPreviousPosition(){
      return getPreviousLsn();
    }

    /**
     * Masked to 0..65535 like the fixed length; setRegion stores this value in the FlagBitsFormat.
     */
    public int getFlagBits() {
        buffer.position(offset + FLAG_BITS.getOffset());
        return buffer.getShort() & 0xFFFF;
    }

    public TransactionId getTransactionId() {
        // getTxID receives the buffer positioned at the start of the 6-byte transaction id.
        buffer.position(offset + TRANSACTION_ID.getOffset());
        return getTxID(buffer);
    }

    /**
     * Splits the 6-byte transaction id into a 4-byte first part and a 2-byte second part, used
     * only by toString for display.
     */
    private TransactionIdInternal getTransactionIdInternal() {
        buffer.position(offset + TRANSACTION_ID.getOffset());
        int elem1 = buffer.getInt() & 0xFFFFFFFF;
        // Masked to 0..65535 before widening, so the second part is never negative.
        int elem2 = buffer.getShort() & 0xFFFF;

        return new TransactionIdInternal(elem1, elem2);
    }

    /**
     * One byte masked to 0..255, which getLopCodeAsString turns into a name.
     */
    public int getLopCode() {
        buffer.position(offset + LOP_CODE.getOffset());
        return buffer.get() & 0xFF;
    }

    public int getContext() {
        buffer.position(offset + CONTEXT.getOffset());
        return buffer.get() & 0xFF;
    }

    // --- ABSTRACT METHODS, MUST BE IMPLEMENTED BY SUBCLASSES ---
    public abstract int getUpdateFlags();

    public abstract int getNumberOfElements();

    public abstract long getTransactionEndTime(TimeZone timezone);

    public abstract long getPartitionId();

    /**
     * Offsets and lengths are in bytes relative to the region start; getters add the region's own
     * offset to reach the absolute buffer position.
     */
    protected static final class Item {

        private final int offset;
        private final int length;

        protected Item(int offset, int length) {
            this.offset = offset;
            this.length = length;
        }

        // Offset within region, relative region start
        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

    }

    protected static class TransactionIdInternal extends CompositeElement {
        protected TransactionIdInternal(int elem1, int elem2) {
            super(elem1, elem2);
        }
    }

    protected static class PageId extends CompositeElement {
        protected PageId(int elem1, int elem2) {
            super(elem1, elem2);
        }
    }

    protected static class CompositeElement {
        private int elem1;
        private int elem2;

        protected CompositeElement(int elem1, int elem2) {
            this.elem1 = elem1;
            this.elem2 = elem2;
        }

        @Override
        public int hashCode() {
            // For elem1 1 and elem2 2 this gives 31 * (31 + 1) + 2 = 994, with int overflow
            // wrapping silently.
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
            // Requires the same runtime class, so a TransactionIdInternal and a PageId holding
            // equal numbers are not equal.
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
            // Prints the second element as four hex digits, a colon, then the first as eight;
            // elem1 0x1a2b and elem2 3 give "0003:00001a2b".
            return pad(Integer.toHexString(elem2), 2) + ":" + pad(Integer.toHexString(elem1), 4);
        }

    }

    /**
     * Turns a log operation code into its name for toString; a code not listed, such as 8, comes
     * back as its decimal text "8".
     */
    private String getLopCodeAsString(int lopCode) {
        switch (lopCode) {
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
                return String.valueOf(lopCode);
        }
    }

    /**
     * Turns a context code into its name for toString; unlisted codes such as 4 fall back to the
     * decimal text "4".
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

    /**
     * @return All data bounded by this log record region
     */
    public byte[] getBytes() {
        // Copies exactly length bytes from offset and leaves the buffer position at offset +
        // length; ByteBuffer throws BufferUnderflowException if fewer than length bytes remain
        // before its limit.
        byte[] bytes = new byte[length];
        buffer.position(offset);
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Left-pads with zeros to length * 2 characters, length being a byte count; "1a" with length 2
     * becomes "001a", and longer strings are left as they are.
     */
    private static String pad(String hex, int length) {
        while (hex.length() < length * 2) {
            hex = "0" + hex; // Pad
        }

        return hex;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {

        // Copies the whole region so its first two bytes can be hex-printed; the getters called
        // below each seek again, so the position left here does not matter.
        byte[] bytes = new byte[length];
        buffer.position(offset);
        buffer.get(bytes);

        // Fields in order: leading two bytes, fixed length, region length, previous LSN, flag bits
        // padded to four hex digits, transaction id, operation name and context name, each
        // followed by a tab.
        return "0x"
                + Utils.hexData(bytes, UNKNOWN_1.getOffset(), UNKNOWN_1.getLength()) + "\t"
                + getFixedLength() + "\t"
                + length + "\t"
                + getPreviousLsn() + "\t"
                + "0x" + pad(Integer.toHexString(getFlagBits()), 2) + "\t"
                + getTransactionIdInternal().toString() + "\t"
                + getLopCodeAsString(getLopCode()) + "\t"
                + getContextAsString(getContext()) + "\t";
    }

}
