/*
 * Decodes one record of a transaction-log page held in a shared ByteBuffer, reading every field by
 * absolute offset from the record's first byte. One object is recycled across records: setData
 * points it at a buffer, offset and record number, the accessors and converters read from that
 * buffer, and discard clears it before the next setData. Every record starts with a 16-byte header
 * holding attribute count, record number, opcode, pad length, begin-transaction page and record,
 * status, length and odc status. The fields after the header depend on the opcode and on whether
 * the Version12 or Version15 layout applies. convertToLogEntry dispatches on the opcode to a read
 * method that fills a SybaseLogEntry with an operation code and, for most opcodes, a copy of the
 * row bytes. printDebugInfo and the print methods render the same fields as text.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.trace.Trace;

import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * Represents a parsed record in a Sybase log page.  Parsing is performed when a log entry is required; 
 * otherwise just an index into the page buffer is maintained.
 */
public final class SybaseLogRecord implements SybaseLogAnalyzerObject {


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Enums
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    private enum SybaseLogRecordFormat { Version12, Version15 }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Instance variables
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    // The page in the log file from which this record was parsed.
    private final SybaseLogPage page;

    // A buffer containing the page of data containing this record.
    private ByteBuffer buffer = null;

    // The offset within the page of the record
    private int offset;

    // The record number within a page
    private int recNo;

    // Whether this record was flagged as the last online record
    private boolean lastOnlineRecord;

    /**
     * Chosen once in the constructor. Every layout-dependent read branches on it, because several
     * fields sit at different offsets in the two layouts, such as the status short (+36 in
     * Version15, +26 in Version12) and the opcode-46 object id.
     */
    private final SybaseLogRecordFormat sybaseVersion;

    
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Life-cycle
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a record of the given page; versions above 12 use the Sybase 15 record layout.
     */
    SybaseLogRecord(SybaseLogPage page, int sybaseVersion) {
        this.page = page;
        // Any version above 12 maps to Version15, so 13, 15 or 16 all read the later layout, while
        // 12 and below, including 0 or a negative value, read Version12.
        if (sybaseVersion > 12) {
            this.sybaseVersion = SybaseLogRecordFormat.Version15;
        } else {
            this.sybaseVersion = SybaseLogRecordFormat.Version12;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Operations - accessors
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the page from which this record was parsed.
     */
    public SybaseLogPage getPage() {
        return page;
    }

    /**
     * Page number and timestamp come from the owning page, not from the buffer, so they still work
     * when no record data is set.
     */
    public final long getPageNo() {
        return page.getPageNo();
    }

    public final long getPageTimestamp() {
        return page.getTimestamp();
    }

    /**
     * Returns the concatenation of the timestamp, record number and page number.  Reads the data
     * from the previously set 'buffer'.
     */
    public byte[] getPosition() {
        // Only this method and discard() check that setData ran. The plain field readers below
        // dereference buffer directly and throw NullPointerException when it is null.
        assertInitialized();
        // Uses the recNo given to setData, not the record-number byte at +1 that getRecordNo,
        // printDebugInfo and toString read; nothing here compares the two.
        return SybaseBookmarkBuilder.constructPosition(getPageTimestamp(), recNo, this.getPageNo());
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Operations - updators
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    private void assertInitialized() throws AssertionError {
        // AssertionError is thrown directly rather than through an assert statement, so this check
        // holds even when JVM assertions are disabled.
        if (buffer == null) {
            throw new AssertionError("Record was not initialized");
        }
    }

    /**
     * Binds this object to one record of a page buffer. The buffer field is assigned the caller's
     * reference. The offset is the record's first byte within it, and every field read adds a
     * fixed displacement to it.
     */
    public void setData(ByteBuffer buffer, int offset, int recNo, boolean lastOnlineRecord) {
        // This assert only runs with -ea. Without it a null buffer is accepted, the record then
        // counts as uninitialized, and setData can be called again.
        assert buffer != null;
        // A non-null buffer means discard() was not called after the previous setData. The call is
        // rejected before any field changes.
        if (this.buffer != null) {
            throw new AssertionError("Record was reused without calling discard().");
        }
        this.buffer = buffer;
        this.offset = offset;
        this.recNo = recNo;
        this.lastOnlineRecord = lastOnlineRecord;
    }

    /**
     * Total record length, read as an unsigned 16-bit value at +12. The mask turns a stored 0xFFFF
     * into 65535 rather than -1. The read methods subtract the fixed part and the pad from this
     * value to size the row copy.
     */
    public int length() {
        return buffer.getShort(offset + 12) & 0xFFFF;
    }

    /**
     * Unsigned short at +14. convertToLogEntry copies it into every converted entry as odcStat,
     * and the verbose dump prints it in hex.
     */
    public int getOdcstat() {
        return buffer.getShort(offset + 14) & 0xFFFF;
    }

    public void discard() {
        // Calling discard() on an unset record throws, so each setData must be followed by exactly
        // one discard() before the object is reused.
        assertInitialized();

        // Only the buffer reference is cleared. Offset, recNo and lastOnlineRecord keep their
        // values until the next setData, so isLastOnlineRecord still answers after discard().
        buffer = null;
    }

    /**
     * Reads an 8-byte time field whose offset depends on the opcode and converts it with the JVM
     * default time zone. printBeginTrans, printCheckpoint and printEndTrans read these same three
     * offsets.
     */
    public long getTime() {
        final long time;
        switch (getOpCode()) {
            case 0: {
                time = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 40, 8);
                break;
            }
            case 17: {
                time = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 20, 8);
                break;
            }
            case 30: {
                time = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 16, 8);
                break;
            }
            default: {
                // Any other opcode, known or not, returns -1 without reading beyond the opcode
                // byte.
                time = -1;
                break;
            }
        }
        return time;
    }

    /**
     * The opcode is the unsigned byte at +2, so it ranges from 0 to 255. Every opcode-dependent
     * switch in this class keys off it.
     */
    public int getOpCode() {
        return buffer.get(offset + 2) & 0xFF;
    }

    /**
     * The object id is an unsigned 32-bit int widened to long by the 0xffffffffL mask, so a stored
     * 0xFFFFFFFF becomes 4294967295 rather than -1. That leaves -1 free to mean the opcode carries
     * no object id.
     */
    public long getObjectId() {
        final long objectId;
        switch (getOpCode()) {
            case 4:
            case 5:
            case 6:
            case 32:
            case 36:
            case 49:
            case 58:
            case 63:
            case 64:
            case 65:
            case 66: {
                objectId = buffer.getInt(offset + 16) & 0xffffffffL;
                break;
            }
            // Opcode 46 is the only opcode whose object id moves between layouts: +20 in
            // Version15, +16 in Version12. readTruncateTable compares its partition value against
            // this result.
            case 46: {
                if (sybaseVersion == SybaseLogRecordFormat.Version15) {
                    objectId = buffer.getInt(offset + 20) & 0xffffffffL;
                } else {
                    objectId = buffer.getInt(offset + 16) & 0xffffffffL;
                }
                break;
            }
            default: {
                objectId = -1;
                break;
            }
        }
        return objectId;
    }

    /**
     * Packs the begin-transaction page and record into one long, with the page in the upper bits
     * and the record in the low 16. For page 5 and record 3 this gives (5 << 16) | 3 = 327683.
     * Both parts are unsigned, so the result fits in 48 bits and is never negative.
     */
    public long getTransactionId() {
        long id = getBeginTxPageNo();
        id <<= 16;
        id |= getBeginTxRecNo();
        return id;
    }

    /**
     * The begin-transaction reference is split across +4 (32-bit page) and +8 (16-bit record).
     * Both parts are read unsigned, and printDebugInfo prints them as the session id.
     */
    public int getBeginTxRecNo() {
        return buffer.getShort(offset + 8) & 0xFFFF;
    }

    public long getBeginTxPageNo() {
        return buffer.getInt(offset + 4) & 0xffffffffL;
    }

    /**
     * Number of pad bytes at the record's end, an unsigned byte at +3 (0 to 255). The read methods
     * subtract it so the copied row image stops before the pad.
     */
    private int getPadLength() {
        return buffer.get(offset + 3) & 0xFF;
    }

    /**
     * Unsigned byte at +1, so record numbers within a page range from 0 to 255. This value comes
     * from the record bytes, unlike the recNo passed to setData.
     */
    public int getRecordNo() {
        return buffer.get(offset + 1) & 0xFF;
    }

    /**
     * Only opcode 17, the one printCheckpoint handles, carries this marker: a 32-bit page at +52
     * and a one-byte record at +56. Any other opcode gives -1 for both parts.
     */
    public long getOldestActiveXactMarkerPageNo() {
        final long pageno;
        switch (getOpCode()) {
            case 17 : {
                pageno = buffer.getInt(offset + 52) & 0xffffffffL;
                break;
            }
            default: {
                pageno = -1;
            }
        }
        return pageno;
    }

    public int getOldestActiveXactMarkerRecordNo() {
        final int recno;
        switch (getOpCode()) {
            case 17 : {
                recno = buffer.get(offset + 56) & 0xFF;
                break;
            }
            default: {
                recno = -1;
            }
        }
        return recno;
    }

    /**
     * Builds a log entry from this record. The caller supplies the object id and position instead
     * of this method calling getObjectId and getPosition. Common header fields are set first, then
     * the opcode switch lets one read method add the operation and the opcode-specific fields.
     * Opcodes outside the switch throw AssertionError, including 9, 17 and 68, which
     * printOpSpecificDebugInfo can still print, so callers must filter records before converting.
     */
    public SybaseLogEntry convertToLogEntry(long objectId, CurrentPosition position) {
        SybaseLogEntry logEntry = new SybaseLogEntry();
        logEntry.sybaseOpCode = getOpCode();
        logEntry.padLength = getPadLength();
        logEntry.setCurrentLogPosition(position);
        logEntry.setTransactionId(TransactionIdFactory.createTransactionId(getTransactionId()));
        // recordLength and padLength are stored before the switch because the read methods size
        // their row copies from these entry fields, not from the buffer.
        logEntry.recordLength = length();
        logEntry.odcStat = getOdcstat();
        logEntry.setObjectId(objectId);

        switch (logEntry.sybaseOpCode) {
            case 0: {
                readBeginTrans(logEntry);
                break;
            }

            case 4:
            case 5: {
                readAPLInsOrDel(logEntry);
                break;
            }

            case 6:
            case 64: {
                readAPLOrDOLInsind(logEntry);
                break;
            }

            case 11: {
                readInoop(logEntry);
                break;
            }

            case 26: {
                // Only three undo layouts are decoded: Version15 records of length 52 or 56, and
                // Version12 records of length 48. These are the same lengths readUndoRecordCLR
                // tests, so it always finds a matching branch. Any other length leaves the entry
                // without an operation set here.
                if (((sybaseVersion == SybaseLogRecordFormat.Version15) &&
                        ((logEntry.recordLength == 52) || (logEntry.recordLength == 56))) ||
                        ((sybaseVersion == SybaseLogRecordFormat.Version12) && (logEntry.recordLength == 48))) {
                    readUndoRecordCLR(logEntry);
                } else if (((logEntry.recordLength == 68) || (logEntry.recordLength == 72)) && Trace.isOn()) {
                    // undo record of an unsupported layout; it is only traced
                    Trace.traceBinary("UNDO68 - throw away");
                }
                break;
            }

            case 30: {
                readEndTrans(logEntry);
                break;
            }

            case 32:
            case 36: {
                readTextInsertDelete(logEntry);
                break;
            }

            // Only the Version15 layout can give this entry an operation; see readTruncateTable.
            case 46: {
                readTruncateTable(logEntry);
                break;
            }

            case 49: {
                readRowImage(logEntry);
                break;
            }

            case 58: {
                readObjInfo(logEntry);
                break;
            }

            case 63: {
                readDOLinsert(logEntry);
                break;
            }

            case 65: {
                readDOLupdate(logEntry);
                break;
            }

            case 66: {
                readDOLdelete(logEntry);
                break;
            }

            default:
                // This throw does not depend on -ea, so an unsupported opcode always stops the
                // conversion.
                throw new AssertionError("Constructing log entry for unsupported opcode: " + logEntry.sybaseOpCode);
        }
        return logEntry;
    }

    /**
     * Converts the current SybaseLogRecord to a SybaseLogRecord Placeholder LogEntry.
     * @return the constructed PlaceHolder log entry.
     */
    public SybaseLogEntry convertToPlaceHolderLogEntry() {
        // A placeholder carries only operation 'F', opcode -1, this record's position and its
        // transaction id. No row image, object id or length is set.
        SybaseLogEntry logEntry = new SybaseLogEntry();
        logEntry.setOperation('F');
        logEntry.sybaseOpCode = -1;
        // getPosition() requires setData to have run, so this throws AssertionError on a discarded
        // record.
        logEntry.setCurrentLogPosition(new CurrentPosition(this.getPosition()));
        logEntry.setTransactionId(TransactionIdFactory.createTransactionId(getTransactionId()));
        return logEntry;
    }

    /**
     * The bytes from +58 up to the pad are copied as the row image. For a record of length 80 with
     * pad 2 that is 80 - 2 - 58 = 20 bytes. printBeginTrans reads this same slice as the
     * transaction name when xstat is not 4.
     */
    private void readBeginTrans(SybaseLogEntry logEntry) {
        logEntry.setOperation('B');
        // suid at +16 and uid at +20 are kept as signed ints, unlike most fields in this class.
        logEntry.suid = buffer.getInt(offset + 16);
        logEntry.uid = buffer.getInt(offset + 20);
        setRawDataImage(logEntry, buffer, offset + 58, (length() - getPadLength() - 58));
    }

    private void readAPLUpdate(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        setRawDataImage(logEntry, buffer, offset + 52, logEntry.recordLength - 52 - logEntry.padLength);
    }

    /**
     * The row image starts after a 52-byte fixed part in both layouts; only the status offset
     * differs. For recordLength 120 and pad 4 the copy is 120 - 52 - 4 = 64 bytes. A record
     * shorter than 52 plus its pad gives a negative size, and new byte[] then throws
     * NegativeArraySizeException.
     */
    private void readAPLInsOrDel(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        setRawDataImage(logEntry, buffer, offset + 52, logEntry.recordLength - 52 - logEntry.padLength);
    }

    private void readDOLUnoop(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        setRawDataImage(logEntry, buffer, offset + 48, logEntry.recordLength - 48 - logEntry.padLength);
    }

    /**
     * Maps the endstat short to an operation: 2 gives 'C', 0 gives 'A'. Any other value is traced
     * whether or not tracing is on.
     */
    private void readEndTrans(SybaseLogEntry logEntry) {

        // Find out what the endstat is, then set the filtering operation appropriately.
        final int endstat = getEndstatForEndTrans();
        if (endstat == 2) {
            logEntry.setOperation('C');
        } else if (endstat == 0) {
            logEntry.setOperation('A');
        } else {
            Trace.traceAlways("ENDXACT: Unknown endstat: " + endstat);
            // Unknown endstat is marked with the Sybase-specific unknown operation.
            logEntry.setOperation('Y');
        }
        // The time is read after the operation is chosen, even for an unknown endstat, so every
        // opcode-30 entry carries a time. It comes from the same +16 field getTime uses.
        logEntry.setTimeInMilliseconds(Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 16, 8));
    }

    /**
     * Endstat is the unsigned short at +24 of an opcode-30 record. The assert only guards this
     * under -ea; without it, any record's bytes at +24 are returned.
     */
    public int getEndstatForEndTrans() {
        assert getOpCode() == 30;
        return buffer.getShort(offset + 24) & 0xFFFF;
    }

    /**
     * Inserted rows start after a 50-byte fixed part, two bytes earlier than in readAPLInsOrDel.
     * For example, recordLength 90 with pad 2 copies 38 bytes from +50.
     */
    private void readDOLinsert(SybaseLogEntry logEntry) {

        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        setRawDataImage(logEntry, buffer, offset + 50, logEntry.recordLength - 50 - logEntry.padLength);
    }

    /**
     * When bit 0x200 is set, the status is still stored, but the entry gets no operation or row
     * image from this method.
     */
    private void readDOLdelete(SybaseLogEntry logEntry) {
        // only produce an entry when status bit 0x200 is clear
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        if ((logEntry.status & 0x200) == 0) {
            logEntry.setOperation('F');
            setRawDataImage(logEntry, buffer, offset + 50, logEntry.recordLength - 50 - logEntry.padLength);
        }
    }

    /**
     * Two row-image shapes exist. With status bit 0x4000 set, the image runs from +50 as in an
     * insert. With it clear, xoldstatus, xnewstatus, startOffset, xoldvlen and xnewvlen are read
     * as unsigned shorts from +52 to +60, and the image starts at +64. For recordLength 100 and
     * pad 0 that is 50 or 36 bytes.
     */
    private void readDOLupdate(SybaseLogEntry logEntry) {
        // only produce an entry when status bit 0x200 is clear
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        logEntry.odcStat = getOdcstat();

        if ((logEntry.status & 0x200) == 0) {
            logEntry.setOperation('F');
            if ((logEntry.status & 0x4000) != 0) {
                setRawDataImage(logEntry, buffer, offset + 50, logEntry.recordLength - 50 - logEntry.padLength);
            } else {
                logEntry.xoldstatus = buffer.getShort(offset + 52) & 0xffff;
                logEntry.xnewstatus = buffer.getShort(offset + 54) & 0xffff;
                logEntry.startOffset = buffer.getShort(offset + 56) & 0xffff;
                logEntry.xoldvlen = buffer.getShort(offset + 58) & 0xffff;
                logEntry.xnewvlen = buffer.getShort(offset + 60) & 0xffff;
                // skip the pad
                setRawDataImage(logEntry, buffer, offset + 64, logEntry.recordLength - 64 - logEntry.padLength);
            }
        }
    }

    /**
     * The fixed part before the copied bytes is 40 bytes in Version15 and 32 in Version12. Status
     * is not read for this opcode.
     */
    private void readInoop(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            setRawDataImage(logEntry, buffer, offset + 40, logEntry.recordLength - 40 - logEntry.padLength);
        } else {
            setRawDataImage(logEntry, buffer, offset + 32, logEntry.recordLength - 32 - logEntry.padLength);
        }
    }

    /**
     * Passes the page buffer itself to the entry instead of a slice copied by setRawDataImage. The
     * record offset and length are not passed with it.
     */
    private void readTextInsertDelete(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        logEntry.setRawDataImage(buffer);
    }

    /**
     * Status here is a signed 32-bit int at +20 in both layouts. Only the values 97 and 81 produce
     * an 'F' entry, with the bytes after a 32-byte fixed part. Any other value leaves status set
     * and nothing else.
     */
    private void readRowImage(SybaseLogEntry logEntry) {
        logEntry.status = buffer.getInt(offset + 20);
        if ((logEntry.status == 97) || (logEntry.status == 81)) {
            logEntry.setOperation('F');
            setRawDataImage(logEntry, buffer, offset + 32, logEntry.recordLength - 32 - logEntry.padLength);
        }
    }

    /**
     * Uses the same offsets as readAPLInsOrDel: status at +36 or +26, and the image after 52
     * bytes.
     */
    private void readObjInfo(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }
        setRawDataImage(logEntry, buffer, offset + 52, logEntry.recordLength - 52 - logEntry.padLength);
    }

    /**
     * No row image is copied. Instead the entry records a pointer: a signed int page at +52 and an
     * unsigned short record at +56, the fields printAPLOrDOLInsind shows as pointer_page and
     * pointer_rno.
     */
    private void readAPLOrDOLInsind(SybaseLogEntry logEntry) {
        logEntry.setOperation('F');
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            logEntry.status = buffer.getShort(offset + 36) & 0xffff;
        } else {
            logEntry.status = buffer.getShort(offset + 26) & 0xffff;
        }

        logEntry.pointerPage = buffer.getInt(offset + 52);
        logEntry.pointerRno = buffer.getShort(offset + 56) & 0xffff;
    }

    /**
     * Only the Version15 layout is checked. The unsigned int at offset + 548 (24 + 2 + 512 + 10)
     * is compared with getObjectId(), which for opcode 46 in Version15 reads +20. Only a match
     * sets 'F'. On a mismatch, and for every Version12 record, no operation is set.
     */
    private void readTruncateTable(SybaseLogEntry logEntry) {
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            long partitionId = buffer.getInt(offset + 24 + 2 + 512 + 10) & 0xffffffffL;
            if (partitionId == getObjectId()) {
                logEntry.setOperation('F');
            }
        }
    }

    /**
     * Stores the page and record this undo record refers to: +20 and +24 in Version15, +16 and +20
     * in Version12. The record number is read unsigned; the page is kept as a signed int.
     */
    private void readUndoRecordCLR(SybaseLogEntry logEntry) {
        logEntry.setOperation('R');

        if ((sybaseVersion == SybaseLogRecordFormat.Version15) &&
                ((logEntry.recordLength == 52) || (logEntry.recordLength == 56))) {
            logEntry.undoPageNo = buffer.getInt(offset + 20);
            logEntry.undoRecordNo = buffer.getShort(offset + 24) & 0xffff;
        } else if ((sybaseVersion == SybaseLogRecordFormat.Version12) && (logEntry.recordLength == 48)) {
            logEntry.undoPageNo = buffer.getInt(offset + 16);
            logEntry.undoRecordNo = buffer.getShort(offset + 20) & 0xffff;
        }
    }

    /**
     * Copies length bytes starting at offset into a new array and wraps that array for the entry.
     * The buffer and offset parameters shadow the fields, so callers pass an offset that already
     * includes the record start. The relative get leaves the shared buffer's position at offset +
     * length; absolute reads elsewhere ignore position. Too few remaining bytes make get throw
     * BufferUnderflowException, and a negative length fails at new byte[].
     */
    private void setRawDataImage(SybaseLogEntry logEntry, ByteBuffer buffer, int offset, int length) {
        byte[] rawDataImageArray = new byte[length];
        buffer.position(offset);
        buffer.get(rawDataImageArray);
        ByteArrayDbOrderDecoder rawDataImageBuffer = ByteArrayDbOrderDecoder.wrap(rawDataImageArray);
        logEntry.setRawDataImage(rawDataImageBuffer);
    }



    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Operations - printers
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void printDebugInfo(PrintWriter printer, boolean verbose, boolean hexDump, String archiveFile,
            CurrentPosition fromPosition, CurrentPosition toPosition) throws LogIOException {
        // The 16 header bytes are decoded once for all three output modes. Verbose takes
        // precedence over hexDump. With neither set, the record prints as one space-separated line
        // in the column order printDebugInfoHeader names.
        int attcnt = buffer.get(offset + 0) & 0xff;
        int rno = buffer.get(offset + 1) & 0xff;
        int opcode = buffer.get(offset + 2) & 0xff;
        int padlen = buffer.get(offset + 3) & 0xff;
        long sessionid1 = this.getBeginTxPageNo();
        int sessionid2 = this.getBeginTxRecNo();
        int loh_status = buffer.getShort(offset + 10) & 0xffff;
        int len = buffer.getShort(offset + 12) & 0xffff;
        int odcstat = buffer.getShort(offset + 14) & 0xffff;
        if (verbose) {
            printer.print("Record position: ");
            // The position is rebuilt from the rno byte at +1 rather than from recNo, so it
            // reflects the record bytes alone.
            printer.println(new CurrentPosition(SybaseBookmarkBuilder.constructPosition(getPageTimestamp(), rno, this.getPageNo())).toString());
            printer.print("attcnt=");
            printer.print(attcnt);
            printer.print(" op=");
            printer.print(opcode);
            printer.print(" rno=");
            printer.print(rno);
            printer.print(" padlen=");
            printer.print(padlen);
            printer.print(" sessionid=");
            printer.print(sessionid1);
            printer.print(",");
            printer.print(sessionid2);
            printer.print(" len=");
            printer.println(len);
            printer.print("odc_stat=0x");
            printer.println(Integer.toHexString(odcstat).toUpperCase());
            printer.print("loh_status: 0x");
            printer.println(Integer.toHexString(loh_status).toUpperCase());
            // Only verbose mode adds the opcode-specific fields.
            printOpSpecificDebugInfo(printer);
        } else if (hexDump) {
            printer.print("Record position: ");
            printer.println(new CurrentPosition(SybaseBookmarkBuilder.constructPosition(getPageTimestamp(), rno,
                    this.getPageNo())).toString());
            // Dumps length() bytes from the record's start. The relative get leaves the buffer
            // position at offset + length().
            byte[] bytes = new byte[length()];
            buffer.position(offset);
            buffer.get(bytes);

            String str = Utils.hex(bytes);
            printer.print(str);
        } else {
            printer.print(getPageTimestamp());
            printer.print(" ");
            printer.print(this.getPageNo());
            printer.print(" ");
            printer.print(rno);
            printer.print(" ");
            printer.print(attcnt);
            printer.print(" ");
            printer.print(opcode);
            printer.print(" ");
            printer.print(padlen);
            printer.print(" ");
            printer.print(sessionid1);
            printer.print(",");
            printer.print(sessionid2);
            printer.print(" ");
            printer.print(len);
            printer.print(" ");
            printer.print(odcstat);
            printer.print(" ");
            // No line terminator is printed in this mode or in hex mode, so the caller controls
            // line breaks between records.
            printer.print(loh_status);
        }
    }

    // Uses verbose format
    private void printOpSpecificDebugInfo(PrintWriter printer) {
        // Prints the opcode name from Utility, then dispatches to one print method. This switch
        // covers opcodes 9, 17 and 68, which convertToLogEntry rejects. Opcodes 32 and 36 share
        // one printer, as do 63 and 66.
        int opCode = getOpCode();
        printer.print("Operation: ");
        printer.println(Utility.getOpCodeAsString(opCode));
        switch (opCode) {
            case 0:
                printBeginTrans(printer);
                break;
            case 4:
            case 5:
                printAPLInsOrDel(printer);
                break;
            case 6:
            case 64:
                printAPLOrDOLInsind(printer);
                break;
            case 9:
                printAPLupdate(printer);
                break;
            case 11:
                printInoop(printer);
                break;
            case 17:
                printCheckpoint(printer);
                break;
            case 26:
                printUndoRecordCLR(printer);
                break;
            case 30:
                printEndTrans(printer);
                break;
            case 32:
                printTextInsertDelete(printer);
                break;
            case 36:
                printTextInsertDelete(printer);
                break;
            case 46:
                printTruncateTable(printer);
                break;
            case 49:
                printRowImage(printer);
                break;
            case 58:
                printObjInfo(printer);
                break;
            case 63:
            case 66:
                printDOLInsOrDel(printer);
                break;
            case 65:
                printDOLupdate(printer);
                break;
            case 68:
                printDOLUnoop(printer);
                break;
            default:
                // Unknown opcodes print a message instead of throwing, so a dump can continue past
                // them.
                printer.println("Unknown log entry");
        }
    }

    /**
     * Checkpoint fields other than the time and the oldest active transaction marker are not
     * decoded and print as '?'. The time uses the same +20 field as getTime for opcode 17.
     */
    private void printCheckpoint(PrintWriter printer) {
        long time = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 20, 8);
        printer.println("rows=?, pages=? extents=? logvers=?");
        printer.println("timestamp=?  xstat=?");
        printer.print("time=");
        printer.println(new Timestamp(time));
        printer.print("oldest active xact marker: (");
        printer.print(this.getOldestActiveXactMarkerPageNo());
        printer.print(",");
        printer.print(this.getOldestActiveXactMarkerRecordNo());
        printer.println(")");


    }

    /**
     * Prints the object id for Version15 only. In Version12 nothing follows the operation line,
     * and neither branch ends the line.
     */
    private void printObjInfo(PrintWriter printer) {
        long objectId;

        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            objectId = buffer.getInt(offset + 16) & 0xffffffffL;
            buffer.getInt(offset + 20);
            buffer.getInt(offset + 24);

            printer.print("objid=");
            printer.print(objectId);
        }

    }

    /**
     * The layout is the same in both versions: object id at +16, xstat as a signed int at +20,
     * xptr_page at +24, xptr_rno at +28. readRowImage uses the xstat values 97 or 81 as its
     * condition for producing an entry.
     */
    private void printRowImage(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        int xstat = buffer.getInt(offset + 20);
        int xptr_page = buffer.getInt(offset + 24);
        int xptr_rno = buffer.getShort(offset + 28) & 0xffff;
        buffer.getShort(offset + 30);

        printer.print("objid=");
        printer.print(objectId);
        printer.print(" xstat=");
        printer.print(xstat);
        printer.print(" xptr_page=");
        printer.print(xptr_page);
        printer.print(" xptr_rno=");
        printer.println(xptr_rno);
    }

    /**
     * Both layouts start with the object id at +16. Version15 adds a partition id at +20, which
     * shifts page, offset and status by four bytes, while indid stays at +48 in both. Each
     * timestamp is read through Utility.parseTimestamp with two offsets.
     */
    private void printTextInsertDelete(PrintWriter printer) {
        final int ptnId, pageNo, roffset, status;
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        String oldTimestamp, newTimestamp;
        printer.print("objid=");
        printer.print(objectId);
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            roffset = buffer.getShort(offset + 28) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getInt(offset + 44);
            int indid = buffer.getShort(offset + 48) & 0xffff;
            buffer.getShort(offset + 50);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("indid=");
            printer.println(indid);
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("ptnid=");
            printer.println(ptnId);
        } else {
            pageNo = buffer.getInt(offset + 20);
            roffset = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            buffer.getInt(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 32, offset + 34);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 40, offset + 42);
            int indid = buffer.getShort(offset + 48) & 0xffff;
            buffer.getShort(offset + 50);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("indid=");
            printer.println(indid);
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
        }

    }

    /**
     * Prints the same pointer fields that readAPLOrDOLInsind stores (+52 and +56), plus the row
     * number at +50. Only Version15 prints ptnid.
     */
    private void printAPLOrDOLInsind(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        final int ptnId, pageNo, roffset, status, rowno, pointerPage, pointerRno;
        String oldTimestamp, newTimestamp;
        printer.print("objid=");
        printer.print(objectId);

        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            roffset = buffer.getShort(offset + 28) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getInt(offset + 44);
            buffer.getShort(offset + 48);
            rowno = buffer.getShort(offset + 50) & 0xffff;
            pointerPage = buffer.getInt(offset + 52);
            pointerRno = buffer.getShort(offset + 56) & 0xffff;

            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("ptnid=");
            printer.println(ptnId);
            printer.print("rno=");
            printer.print(rowno);
            printer.print(" pointer_page=");
            printer.print(pointerPage);
            printer.print(" pointer_rno=");
            printer.println(pointerRno);
        } else {
            pageNo = buffer.getInt(offset + 20);
            roffset = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            buffer.getInt(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 32, offset + 34);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 40, offset + 42);
            buffer.getShort(offset + 48);
            rowno = buffer.getShort(offset + 50) & 0xffff;
            pointerPage = buffer.getInt(offset + 52);
            pointerRno = buffer.getShort(offset + 56) & 0xffff;

            if (getOpCode() == 6) {
                buffer.getInt(offset + 58);
            } else {
                buffer.getShort(offset + 58);
            }

            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("rno=");
            printer.print(rowno);
            printer.print(" pointer_page=");
            printer.print(pointerPage);
            printer.print(" pointer_rno=");
            printer.println(pointerRno);
        }
    }

    /**
     * Version15 status is an unsigned short at +36. Version12 reads a signed int at +26, so its
     * hex text covers four bytes.
     */
    private void printDOLUnoop(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        printer.print("objid=");
        printer.print(objectId);
        final int ptnId, pageNo;
        final int status;
        String oldTimestamp, newTimestamp;
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            buffer.getShort(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getShort(offset + 44);
            buffer.getShort(offset + 46);
            buffer.getShort(offset + 48);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("ptnid=");
            printer.println(ptnId);

        } else {
            pageNo = buffer.getInt(offset + 20);
            buffer.getShort(offset + 24);
            status = buffer.getInt(offset + 26);
            buffer.getShort(offset + 30);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 32, offset + 34);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 40, offset + 42);

            buffer.getShort(offset + 48);

            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
        }
    }
    private void printInoop(PrintWriter printer) {
    }

    /**
     * In Version15, the column fields from +52 to +60 print only when status bit 0x4000 is clear.
     * In Version12 the same bit chooses between printing only the two timestamps (bit set) and
     * full column detail (bit clear), with different timestamp offsets in each branch. This
     * mirrors readDOLupdate, which copies the image from +50 when the bit is set and from +64 when
     * it is clear.
     */
    private void printDOLupdate(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        printer.print("objid=");
        printer.print(objectId);
        final int pageNo, erl, xnewstatus, xnewvlen, xoldstatus, xfirstoff;
        final int xoldvlen, ptnId, rowNum, status, status2;
        String oldTimestamp, newTimestamp;
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            buffer.getShort(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getInt(offset + 44);
            status2 = buffer.getShort(offset + 48) & 0xffff;

            rowNum = buffer.getShort(offset + 50) & 0xffff;

            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("ptnid=");
            printer.print(ptnId);
            printer.print(" status2=0x");
            printer.print(Integer.toHexString(status2));
            printer.print(" rownum=");
            printer.println(rowNum);
            if ((status & 0x4000) == 0) {
                int rowNo = buffer.getShort(offset + 50) & 0xffff;
                xoldstatus = buffer.getShort(offset + 52) & 0xffff;
                xnewstatus = buffer.getShort(offset + 54) & 0xffff;
                xfirstoff = buffer.getShort(offset + 56) & 0xffff;
                xoldvlen = buffer.getShort(offset + 58) & 0xffff;
                xnewvlen = buffer.getShort(offset + 60) & 0xffff;
                buffer.getShort(offset + 62);
                
                printer.print(" rowNo=");
                printer.print(rowNo);
                printer.print(" xoldstatus=");
                printer.print(xoldstatus);
                printer.print(" xnewstatus=");
                printer.print(xnewstatus);
                printer.print(" xfirstoff=");
                printer.print(xfirstoff);
                printer.print(" xoldvlen=");
                printer.print(xoldvlen);
                printer.print(" xnewvlen=");
                printer.println(xnewvlen);
            }
        } else {
            pageNo = buffer.getInt(offset + 20);
            erl = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("erl=");
            printer.println(erl);
            if ((status & 0x4000) != 0) {
                oldTimestamp = Utility.parseTimestamp(buffer, offset + 28, offset + 30);
                newTimestamp = Utility.parseTimestamp(buffer, offset + 36, offset + 38);
                buffer.getInt(offset + 44);
                buffer.getShort(offset + 48);
                printer.print("old_ts=");
                printer.print(oldTimestamp);
                printer.print(" new_ts=");
                printer.println(newTimestamp);
            } else {

                oldTimestamp = Utility.parseTimestamp(buffer, offset + 28, offset + 32);
                newTimestamp = Utility.parseTimestamp(buffer, offset + 36, offset + 40);

                status2 = buffer.getShort(offset + 48) & 0xffff;
                int rowNo = buffer.getShort(offset + 50) & 0xffff;
                xoldstatus = buffer.getShort(offset + 52) & 0xffff;
                xnewstatus = buffer.getShort(offset + 54) & 0xffff;
                xfirstoff = buffer.getShort(offset + 56) & 0xffff;
                xoldvlen = buffer.getShort(offset + 58) & 0xffff;
                xnewvlen = buffer.getShort(offset + 60) & 0xffff;
                buffer.getShort(offset + 62);

                printer.print("old_ts=");
                printer.print(oldTimestamp);
                printer.print(" new_ts=");
                printer.println(newTimestamp);
                printer.print("status2=");
                printer.print(Integer.toHexString(status2));
                printer.print(" rowNo=");
                printer.print(rowNo);
                printer.print(" xoldstatus=");
                printer.print(xoldstatus);
                printer.print(" xnewstatus=");
                printer.print(xnewstatus);
                printer.print(" xfirstoff=");
                printer.print(xfirstoff);
                printer.print(" xoldvlen=");
                printer.print(xoldvlen);
                printer.print(" xnewvlen=");
                printer.println(xnewvlen);
            }
        }
    }

    /**
     * Opcode 9 can be printed but not converted. Version15 adds a partition id at +20 and shifts
     * page, offset and status. indid at +48 and xvallen at +52 sit in the same place in both
     * layouts.
     */
    private void printAPLupdate(PrintWriter printer) {
        int pageNo, roffset, status, indid, xvallen;
        String oldTimestamp, newTimestamp;
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        printer.print("objid=");
        printer.print(objectId);
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            int ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            roffset = buffer.getShort(offset + 28) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getInt(offset + 44);
            indid = buffer.getShort(offset + 48) & 0xffff;
            buffer.getShort(offset + 50);
            xvallen = buffer.getShort(offset + 52) & 0xffff;
            buffer.getShort(offset + 54);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("offset=");
            printer.println(roffset);
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("indid=");
            printer.print(indid);
            printer.print(" xvallen=");
            printer.println(xvallen);
            printer.print("ptnid=");
            printer.println(ptnId);
        } else {
            pageNo = buffer.getInt(offset + 20);
            roffset = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            buffer.getInt(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 32, offset + 36);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 40, offset + 44);
            indid = buffer.getShort(offset + 48) & 0xffff;
            buffer.getShort(offset + 50);
            xvallen = buffer.getShort(offset + 52) & 0xffff;
            buffer.getShort(offset + 54);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("offset=");
            printer.println(roffset);
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("indid=");
            printer.print(indid);
            printer.print(" xvallen=");
            printer.println(xvallen);
        }
    }

    /**
     * Shared by opcodes 63 and 66. Offset and indid are not decoded and print as '?'. cid (from
     * +44) and erl (from +24) are decoded only in Version12.
     */
    private void printDOLInsOrDel(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        final int ptnId, pageNo, erl;
        final int status, cId;
        String oldTimestamp, newTimestamp;
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            buffer.getShort(offset + 28);
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            buffer.getShort(offset + 44);
            buffer.getShort(offset + 46);
            buffer.getShort(offset + 48);
            printer.print("objid=");
            printer.print(objectId);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print("?");
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("cid=");
            printer.print("?");
            printer.print(" indid=");
            printer.println("?");
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("ptnid=");
            printer.println(ptnId);
        } else {
            pageNo = buffer.getInt(offset + 20);
            erl = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 28, offset + 32);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 36, offset + 40);
            cId = buffer.getShort(offset + 44) & 0xffff;
            buffer.getShort(offset + 46);
            buffer.getShort(offset + 48);
            printer.print("objid=");
            printer.print(objectId);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print("?");
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print("cid=");
            printer.print(cId);
            printer.print(" indid=");
            printer.println("?");
            printer.print("old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print("erl=");
            printer.println(erl);
        }
    }

    /**
     * Uses the same endstat mapping as readEndTrans, 2 for COMMIT and 0 for ABORT, but prints
     * UNKNOWN instead of tracing. xstat at +26 is shown in uppercase hex.
     */
    private void printEndTrans(PrintWriter printer) {
        int endstat, xstat;
        long xactTime = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 16, 8);
        endstat = buffer.getShort(offset + 24) & 0xffff;
        xstat = buffer.getShort(offset + 26) & 0xffff;
        if (endstat == 2) {
            printer.print("endstat=COMMIT");
        } else if (endstat == 0) {
            printer.print("endstat=ABORT");
        } else {
            printer.print("endstat=UNKNOWN");
        }
        printer.print(" time=");
        printer.println(new Timestamp(xactTime));
        printer.print("xstat=0x");
        printer.println(Integer.toHexString(xstat).toUpperCase());
    }

    /**
     * In Version12 the page number prints as '?'. In both layouts cid is an unsigned int at +44
     * and indid an unsigned short at +48.
     */
    private void printAPLInsOrDel(PrintWriter printer) {
        int pageNo, roffset, status, indid;
        long cid;
        String oldTimestamp, newTimestamp;

        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;

        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            int ptnId = buffer.getInt(offset + 20);
            pageNo = buffer.getInt(offset + 24);
            roffset = buffer.getShort(offset + 28) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 30, offset + 32);
            status = buffer.getShort(offset + 36) & 0xffff;
            newTimestamp = Utility.parseTimestamp(buffer, offset + 38, offset + 40);
            cid = buffer.getInt(offset + 44) & 0xffffffffL;
            indid = buffer.getShort(offset + 48) & 0xffff;
            
            printer.print("objid=");
            printer.print(objectId);
            printer.print(" pageno=");
            printer.print(pageNo);
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print(" cid=");
            printer.print(cid);
            printer.print(" indid=");
            printer.println(indid);
            printer.print(" old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
            printer.print(" ptnid=");
            printer.println(ptnId);
        } else {
            buffer.getInt(offset + 20);
            roffset = buffer.getShort(offset + 24) & 0xffff;
            status = buffer.getShort(offset + 26) & 0xffff;
            oldTimestamp = Utility.parseTimestamp(buffer, offset + 28, offset + 32);
            newTimestamp = Utility.parseTimestamp(buffer, offset + 36, offset + 40);
            cid = buffer.getInt(offset + 44) & 0xffffffffL;
            indid = buffer.getShort(offset + 48) & 0xffff;
            
            printer.print("objid=");
            printer.print(objectId);
            printer.print(" pageno=");
            printer.print("?");
            printer.print(" offset=");
            printer.print(roffset);
            printer.print(" status=");
            printer.println(Integer.toHexString(status));
            printer.print(" cid=");
            printer.print(cid);
            printer.print(" indid=");
            printer.println(indid);
            printer.print(" old_ts=");
            printer.print(oldTimestamp);
            printer.print(" new_ts=");
            printer.println(newTimestamp);
        }
    }

    /**
     * The fixed fields run from +16 to +57, and what follows depends on xstat. When xstat is 4, a
     * length byte at +60 and three one-byte fields precede a label of that many bytes (0 to 255)
     * at +64. Otherwise the label fills +58 up to the pad, the same slice readBeginTrans copies as
     * the row image.
     */
    private void printBeginTrans(PrintWriter printer) {
        int xstat, suid, uid, spid, masterdbid, masterxsid, masterxrno;
        long xactTime;
        String label;

        suid = buffer.getInt(offset + 16);
        uid = buffer.getInt(offset + 20);
        spid = buffer.getInt(offset + 24);
        masterdbid = buffer.getShort(offset + 28) & 0xffff;

        masterxsid = buffer.getInt(offset + 30);
        masterxrno = buffer.getInt(offset + 34);

        buffer.getShort(offset + 38);
        xactTime = Utility.getUTCTimeMillis(TimeZone.getDefault(),  buffer, offset + 40, 8);

        // xact_xactid
        buffer.getLong(offset + 48);
        xstat = buffer.getShort(offset + 56) & 0xffff;
        printer.print("masterxsid=");
        printer.println(masterxsid);
        printer.print("xstat=");
        printer.println(xstat);
        printer.print("spid=");
        printer.print(spid);
        printer.print(" suid=");
        printer.print(suid);
        printer.print(" uid=");
        printer.print(uid);
        printer.print(" masterdbid=");
        printer.print(masterdbid);
        printer.print(" dtmcord=");
        printer.println("?");

        if (xstat == 4) {
            buffer.getShort(offset + 58);
            int lablen = buffer.get(offset + 60) & 0xff;
            int xversion = buffer.get(offset + 61) & 0xff;
            int xextensionEncrypt = buffer.get(offset + 62) & 0xff;
            int xextensionEncryptArea = buffer.get(offset + 63) & 0xff;
            label = Utility.getNativeString(buffer, offset + 64, lablen);
            printer.print("xversion=");
            printer.print(xversion);
            printer.print(" xextensionEncrypt=");
            printer.print(xextensionEncrypt);
            printer.print(" xextensionEncryptArea=");
            printer.println(xextensionEncryptArea);
        } else {
            label = Utility.getNativeString(buffer,
                    offset + 58,
                    length() - getPadLength() - 58);
        }
        printer.print("name=");
        printer.print(label);
        printer.print(" time=");
        printer.println(new Timestamp(xactTime));
        printer.print("masterxrno=");
        printer.println(masterxrno);
    }

    /**
     * The layout has variable length: the object-name length n at +20 shifts every later field.
     * The date sits at +32+n, the owner length at +44+n and the owner name at +46+n. With n = 5
     * the date is read at +37 and the owner name starts at +51.
     */
    private void printTruncateTable(PrintWriter printer) {
        long objectId = buffer.getInt(offset + 16) & 0xffffffffL;
        int objectNameLen = buffer.getShort(offset + 20) & 0xffff;
        String objectName = Utility.getNativeString(buffer, offset + 22, objectNameLen);
        long truncateDate = Utility.getUTCTimeMillis(TimeZone.getDefault(), buffer, offset + 32 + objectNameLen, 8);
        buffer.getInt(offset + 40 + objectNameLen);
        int ownerLen = buffer.getShort(offset + 44 + objectNameLen) & 0xffff;
        String ownerName = Utility.getNativeString(buffer, offset + 46 + objectNameLen, ownerLen);
        printer.print("objid=");
        printer.print(objectId);
        printer.print(" objname=");
        printer.println(objectName);
        printer.print("trunc_date=");
        printer.println(new Timestamp(truncateDate));
        printer.print("owner=");
        printer.println(ownerName);
    }

    /**
     * Undo records are told apart by length. Version15 decodes 52 and 56 and prints a fixed note
     * for 64. Version12 decodes 48 and prints a note for 68 and 72. Any other length prints an
     * unrecognized message. The undo session and record printed here are the values
     * readUndoRecordCLR stores as undoPageNo and undoRecordNo.
     */
    private void printUndoRecordCLR(PrintWriter printer) {
        if (sybaseVersion == SybaseLogRecordFormat.Version15) {
            if (length() == 52 || length() == 56) {
                int xpostcommit_scan_nextpg = buffer.getInt(offset + 16);
                int undoSession = buffer.getInt(offset + 20);
                int undoRno = buffer.getShort(offset + 24) & 0xffff;
                buffer.getShort(offset + 26);
                int stat = buffer.getShort(offset + 28) & 0xffff;
                buffer.getShort(offset + 30);
                int page1 = buffer.getInt(offset + 32);
                String oldTimestamp = Utility.parseTimestamp(buffer, offset + 36, offset + 40);
                String newTimestamp = Utility.parseTimestamp(buffer, offset + 44, offset + 48);
                if (length() == 56) {
                    buffer.getInt(offset + 52);
                }
                printer.print("xpostcommit_scan_nextpg=");
                printer.print(xpostcommit_scan_nextpg);
                printer.print(" undo_session=");
                printer.print(undoSession);
                printer.print(" undo_rno=");
                printer.println(undoRno);
                printer.print(" stat=");
                printer.println(stat);
                printer.print(" page1=");
                printer.println(page1);
                printer.print("old_ts=");
                printer.print(oldTimestamp);
                printer.print(" new_ts=");
                printer.println(newTimestamp);
            } else if (length() == 64) {
                printer.print("UNDO64 - throw away");
            } else {
                printer.print("!!! Unrecognized undo record type");
            }
        } else {

            if (length() == 48) {
                int undoSession = buffer.getInt(offset + 16);
                int undoRno = buffer.getShort(offset + 20) & 0xffff;
                int stat = buffer.getInt(offset + 22);
                buffer.getShort(offset + 26);

                int pageNo = buffer.getInt(offset + 28);
                String oldTimestamp = Utility.parseTimestamp(buffer, offset + 32, offset + 36);
                String newTimestamp = Utility.parseTimestamp(buffer, offset + 40, offset + 44);
                printer.print(" pageno=");
                printer.print(pageNo);
                printer.print(" stat=");
                printer.println(stat);
                printer.print(" undo_session=");
                printer.print(undoSession);
                printer.print(" undo_rno=");
                printer.println(undoRno);
                printer.print("old_ts=");
                printer.print(oldTimestamp);
                printer.print(" new_ts=");
                printer.println(newTimestamp);

            } else if (length() == 68 || length() == 72) {
                printer.print("UNDO68 - throw away");
            } else {
                printer.print("!!! Unrecognized undo record type");
            }
        }
    }

    /**
     * The column names follow the order of printDebugInfo's compact mode, and no line terminator
     * is printed.
     */
    @Override
    public void printDebugInfoHeader(PrintWriter printer) {
        printer.print("timestamp pageno rno attcnt opcode padlen sessionid len odc_stat loh_status");
    }

    /**
     * Returns true if this record was flagged as the last online record when its data was set.
     */
    public final boolean isLastOnlineRecord() {
        return lastOnlineRecord;
    }

    /**
     * Reads the buffer without checking that setData ran, so calling it after discard() throws
     * NullPointerException. Like the hex dump, it moves the buffer position to offset + length().
     */
    @Override
    public String toString() {
        int rno = buffer.get(offset + 1) & 0xff;
        StringBuilder string = new StringBuilder();
        string.append("Record position: ");
        string.append(new CurrentPosition(SybaseBookmarkBuilder.constructPosition(getPageTimestamp(), rno,
            this.getPageNo())).toString());
        byte[] bytes = new byte[length()];
        buffer.position(offset);
        buffer.get(bytes);

        string.append("\nByte dump:\n").append(Utils.hex(bytes)).append("\n");
        return string.toString();
    }
}
