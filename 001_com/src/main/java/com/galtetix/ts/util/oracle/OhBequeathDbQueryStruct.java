package com.galtetix.ts.util.oracle;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A place holder for a low level structure, this is used to transfer information from the Native
 * API and will be collaborate with methods in the Native library.
 * <p />
 * <i>Implementation Notes:</i><br />
 * In order for this structure to work properly a DirectBuffer is allocated; the method
 * <i>OracleNativeApi.getBufferOffset()</i> returns the alignment offset for this buffer.<br />
 * <br />
 * This way the buffer is ready to transfer data from JNI to the native library and vice versa.
 * <p />
 * to be used as temporary holder database query structure for Oracle in the Bequeath API way.
 */
public class OhBequeathDbQueryStruct implements MemoryEstimatable {
    // --- constants ----------------------------------------------------------
    /** Indicates that the JNI method completed with success. */
    public static final int DM_SUCCESS = 0;
    /** Indicates that the JNI method completed with an error. */
    public static final int DM_ERROR = -1;
    /** Indicates that the JNI method completed with a warning. */
    public static final int DM_WARNING = 1;
    /** The encoding name of the string conversion. */
    public static final String UTF8_ENCODING_NAME = "UTF-8";
    /**
     * The offset of all the fields according to the system architecture: 64 bits - the offset is
     * 20 bytes, 32 bits - no offset
     */
    private static int FIELDS_OFFSET;

    static {
        // This block must stay above the offset constants. Static initialisers run in textual
        // order, and every output, input and indicator offset adds FIELDS_OFFSET, so moving the
        // block below them would compute them all with 0. On 64 bits every field shifts by 20
        // bytes; for example, the max sequence number sits at 40 instead of 20.
        if (Utils.getBitSize() == 64) {
            FIELDS_OFFSET = 20;
        } else {
            FIELDS_OFFSET = 0;
        }
    }

    /** The path name size that will be stored in the structure. */
    private static final int DM_PATH_SIZE = 257;
    /** The time stamp length. */
    private static final int DM_TIMESTAMP_STRING_LEN = 20;
    /** The maximum size of SQL query than can be executed. */
    private static final int SQL_TEXT_SIZE = 1024;
    /** The maximum size of the error msg. */
    private static final int ERROR_MSG_SIZE = 1024;
    /** The maximum size of the wrapper DB version. */
    private static final int DG_COMP_VERSION_SIZE = 61;
    /** The status size (char[2]). */
    private static final int STATUS_SIZE_LEN = 2;
    /** The short size. */
    private static final int SHORT_SIZE = 2;
    /** The word size. */
    private static final int WORD_SIZE = 4;
    /** The long size. */
    private static final int LONG_SIZE = 8;
    /** The alignment to globally align the structure fields. we always align on 8 bytes */
    private static final int ALIGNMENT = 8;
    /** The binary data pointer size. */
    private static final int DB_HANDLE_POINTER_SIZE = 20;
    // -------------------------------- OUTPUT -----------------------------------
    /** The maximum sequence number in structure:unsigned long (8bytes). */
    private static final int OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET = DB_HANDLE_POINTER_SIZE + FIELDS_OFFSET;
    /** The sequence number located after the maximum sequence number:unsigned long (8bytes). */
    private static final int OUTPUT_SEQUENCE_NUMBER_OFFSET = OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
    /** The first change in the log file:unsigned long (8bytes). */
    private static final int OUTPUT_FIRST_CHANGE_NUMBER_OFFSET = OUTPUT_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
    /** The next change in the log file:unsigned long (8bytes). */
    private static final int OUTPUT_NEXT_CHANGE_NUMBER_OFFSET = OUTPUT_FIRST_CHANGE_NUMBER_OFFSET + LONG_SIZE;
    /** The log file size in structure:unsigned long (8bytes). */
    private static final int OUTPUT_FILE_SIZE_OFFSET = OUTPUT_NEXT_CHANGE_NUMBER_OFFSET + LONG_SIZE;
    /** The is archive in structure:unsigned integer. */
    private static final int OUTPUT_IS_ARCHIVE_OFFSET = OUTPUT_FILE_SIZE_OFFSET + LONG_SIZE;
    /** The member ID:unsigned integer. */
    private static final int OUTPUT_MEMBER_ID_OFFSET = OUTPUT_IS_ARCHIVE_OFFSET + WORD_SIZE;
    /** The thread ID:unsigned integer. */
    private static final int OUTPUT_THREAD_ID_OFFSET = OUTPUT_MEMBER_ID_OFFSET + WORD_SIZE;
    /** The destination ID:unsigned integer. */
    private static final int OUTPUT_DEST_ID_OFFSET = OUTPUT_THREAD_ID_OFFSET + WORD_SIZE;
    // -------------------------------- INPUT ------------------------------------
    /** The input start parameters in structure:unsigned integer. */
    private static final int INPUT_PARM_OFFSET = OUTPUT_DEST_ID_OFFSET + WORD_SIZE;
    /** The reset SCN in structure:unsigned long (8bytes). */
    private static final int INPUT_RESET_SCN_OFFSET = INPUT_PARM_OFFSET; // yes it is overlapping
    /** The first change number:unsigned long (8bytes). */
    private static final int INPUT_FIRST_CHANGE_NUMBER_OFFSET = INPUT_RESET_SCN_OFFSET + LONG_SIZE;
    /** The next change number:unsigned long (8bytes). */
    private static final int INPUT_NEXT_CHANGE_NUMBER_OFFSET = INPUT_FIRST_CHANGE_NUMBER_OFFSET + LONG_SIZE;
    /** The sequence number:unsigned long (8bytes). */
    private static final int INPUT_SEQUENCE_NUMBER_OFFSET = INPUT_NEXT_CHANGE_NUMBER_OFFSET + LONG_SIZE;
    /** The thread ID:unsigned integer. */
    private static final int INPUT_THREAD_ID_OFFSET = INPUT_SEQUENCE_NUMBER_OFFSET + LONG_SIZE;
    /** The destination ID:unsigned integer. */
    private static final int INPUT_DEST_ID_OFFSET = INPUT_THREAD_ID_OFFSET + WORD_SIZE;
    // -------------------------------- INDICATORS -------------------------------
    /** The offset of the thread ID indicator. */
    private static final int OUTPUT_THREAD_ID_IND_OFFSET = INPUT_DEST_ID_OFFSET + WORD_SIZE;
    /** The offset of the sequence number indicator. */
    private static final int OUTPUT_SEQUENCE_NUMBER_IND_OFFSET = OUTPUT_THREAD_ID_IND_OFFSET + SHORT_SIZE;
    /** The offset of the member ID indicator. */
    private static final int OUTPUT_MEMBER_ID_IND_OFFSET = OUTPUT_SEQUENCE_NUMBER_IND_OFFSET + SHORT_SIZE;
    /** The offset of the filename indicator. */
    private static final int OUTPUT_FILE_NAME_IND_OFFSET = OUTPUT_MEMBER_ID_IND_OFFSET + SHORT_SIZE;
    /** The offset of the first change indicator. */
    private static final int OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET = OUTPUT_FILE_NAME_IND_OFFSET + SHORT_SIZE;
    /** The offset of the first time indicator. */
    private static final int OUTPUT_FIRST_TIME_IND_OFFSET = OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET + SHORT_SIZE;
    /** The offset of the next change indicator. */
    private static final int OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET = OUTPUT_FIRST_TIME_IND_OFFSET + SHORT_SIZE;
    /** The offset of the next time indicator. */
    private static final int OUTPUT_NEXT_TIME_IND_OFFSET = OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET + SHORT_SIZE;
    /** The offset of the completion time indicator. */
    private static final int OUTPUT_COMPLETION_TIME_IND_OFFSET = OUTPUT_NEXT_TIME_IND_OFFSET + SHORT_SIZE;
    /** The offset of the is archived indicator. */
    private static final int OUTPUT_IS_ARCHIVED_IND_OFFSET = OUTPUT_COMPLETION_TIME_IND_OFFSET + SHORT_SIZE;
    /** The offset of the destination indicator. */
    private static final int OUTPUT_DEST_ID_IND_OFFSET = OUTPUT_IS_ARCHIVED_IND_OFFSET + SHORT_SIZE;
    /** The offset of the status indicator. */
    private static final int OUTPUT_STATUS_IND_OFFSET = OUTPUT_DEST_ID_IND_OFFSET + SHORT_SIZE;
    /** The offset of the file size indicator. */
    private static final int OUTPUT_FILE_SIZE_IND_OFFSET = OUTPUT_STATUS_IND_OFFSET + SHORT_SIZE;
    // -------------------------------- OUTPUT DATES -----------------------------
    /** The database status in structure:status (char[2]). */
    private static final int OUTPUT_STATUS_OFFSET = OUTPUT_FILE_SIZE_IND_OFFSET + SHORT_SIZE;
    /** The first time after the status (char[DM_DATE_STRING_LEN]). */
    private static final int OUTPUT_FIRST_TIME_OFFSET = OUTPUT_STATUS_OFFSET + SHORT_SIZE;
    /** The next time after the first time (char[DM_DATE_STRING_LEN]). */
    private static final int OUTPUT_NEXT_TIME_OFFSET = OUTPUT_FIRST_TIME_OFFSET + DM_TIMESTAMP_STRING_LEN;
    /** The completion time after the next time (char[DM_DATE_STRING_LEN]). */
    private static final int OUTPUT_COMPLETION_TIME_OFFSET = OUTPUT_NEXT_TIME_OFFSET + DM_TIMESTAMP_STRING_LEN;
    /** The start of the common parameters, after the completion time. */
    private static final int COMMON_PARM_OFFSET = OUTPUT_COMPLETION_TIME_OFFSET + DM_TIMESTAMP_STRING_LEN;
    // -------------------------------- NAME (TEXT) ------------------------------
    /** The full name offset to get the name of the log file (char[DM_PATH_NAME_LEN] */
    private static final int NAME_OFFSET = COMMON_PARM_OFFSET;
    /** The offset of the file name. */
    private static final int FILE_PATH_OFFSET = NAME_OFFSET + DM_PATH_SIZE;
    /** The offset of the compatible DB version. */
    private static final int DG_DB_COMP_VERSION = FILE_PATH_OFFSET + DM_PATH_SIZE;
    // --------------------------- ERROR message (TEXT) --------------------------
    /** The offset of the error message text. */
    private static final int ERROR_MSG_OFFSET = DG_DB_COMP_VERSION + DG_COMP_VERSION_SIZE;
    /** The SQL query buffer. */
    private static final int SQL_TEXT_OFFSET = ERROR_MSG_OFFSET + ERROR_MSG_SIZE;
    // --- members ------------------------------------------------------------
    /** The buffer used to hold all data from JNI. */
    private ByteBuffer dataBuffer;
    /** The global alignment offset for this buffer. */
    private int alignmentOffset;
    /**
     * The buffer size needed to accommodate the entire structure the buffer is aligned on 8 bytes.
     */
    private static final int BUFFER_SIZE = SQL_TEXT_OFFSET + SQL_TEXT_SIZE + ALIGNMENT;
    /**
     * BUFFER_SIZE is already set here because it is declared above. On 32 bits the layout is:
     * output fields at 20 to 75, input fields at 76 to 115, indicator shorts at 116 to 141, status
     * at 142, the three 20-byte times at 144, 164 and 184, log name at 204, error text at 779 and
     * SQL text at 1803. That gives BUFFER_SIZE = 1803 + 1024 + 8 = 2835; on 64 bits it is 2855.
     * The estimate is one fixed figure per instance, computed once at class load.
     */
    private static final int MEMORY_ESITMATED_SIZE = MemoryEstimater.getMemoryEstimater()
            .getObjectOverhead() + BUFFER_SIZE + 4;

    // --- constructors -------------------------------------------------------
    /**
     * Create a instance of this Java place holder for the native API Oracle data structure.
     */
    public OhBequeathDbQueryStruct() {
        // The buffer is direct so the native library can work on its memory without a copy. Native
        // byte order makes multi-byte fields written by native code read back with the same
        // values.
        dataBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
        // Every accessor adds this offset, so field offsets are relative to the aligned start, not
        // the buffer start. The 8 spare bytes in BUFFER_SIZE cover an offset of up to 8; anything
        // larger pushes the end of the SQL text area past the buffer.
        alignmentOffset = OracleNativeApi.getBufferOffset(dataBuffer, ALIGNMENT);
        Trace.traceAlways("Alignment offset " + alignmentOffset + " Buffer size " + BUFFER_SIZE);
    }

    // --- accessors ----------------------------------------------------------
    /**
     * @return the alignmentOffset
     */
    public int getAlignmentOffset() {
        return alignmentOffset;
    }

    /**
     * Returns the live buffer, not a copy, so writes through it change the fields this class
     * reads.
     */
    public ByteBuffer getDataBuffer() {
        return dataBuffer;
    }

    /**
     * Return the max sequence number from the structure.
     * @return - <i>Long value, caller need to provide the blocks for threshold</i>
     */
    public long getMaxSequenceNumber() {
        // The output getters do not check indicators. The caller must confirm the matching
        // indicator is greater than 0 before trusting a value.
        return dataBuffer.getLong(alignmentOffset + OUTPUT_MAX_SEQUENCE_NUMBER_OFFSET);
    }

    /**
     * Return the sequence number from the structure.
     * @return
     */
    public long getSequenceNumber() {
        // Output and input slots are separate. setSequenceNumber writes the input slot 72 bytes
        // later (100 against 28 on 32 bits), so a value set there is not what this getter returns.
        return dataBuffer.getLong(alignmentOffset + OUTPUT_SEQUENCE_NUMBER_OFFSET);
    }

    /**
     * Return the first change number from the structure.
     * @return
     */
    public long getFirstChangeNumber() {
        return dataBuffer.getLong(alignmentOffset + OUTPUT_FIRST_CHANGE_NUMBER_OFFSET);
    }

    /**
     * Return the next change number from the structure.
     * @return
     */
    public long getNextChangeNumber() {
        return dataBuffer.getLong(alignmentOffset + OUTPUT_NEXT_CHANGE_NUMBER_OFFSET);
    }

    /**
     * Return the file's size from the structure.
     * @return
     */
    public long getFileSize() {
        return dataBuffer.getLong(alignmentOffset + OUTPUT_FILE_SIZE_OFFSET);
    }

    /**
     * Return the is archived flag from the structure.
     * @return
     */
    public int getIsArchived() {
        return dataBuffer.getInt(alignmentOffset + OUTPUT_IS_ARCHIVE_OFFSET);
    }

    /**
     * Return the member id from the structure.
     * @return
     */
    public int getMemberId() {
        return dataBuffer.getInt(alignmentOffset + OUTPUT_MEMBER_ID_OFFSET);
    }

    /**
     * Return the thread id from the structure.
     * @return
     */
    public int getThreadId() {
        return dataBuffer.getInt(alignmentOffset + OUTPUT_THREAD_ID_OFFSET);
    }

    /**
     * Return the thread id indicator from the structure. A thread indicator is > 0 if exists
     * @return
     */
    public short getThreadIdInd() {
        // Indicators are 2-byte shorts packed directly after the input area, from 116 upward on 32
        // bits.
        return dataBuffer.getShort(alignmentOffset + OUTPUT_THREAD_ID_IND_OFFSET);
    }

    /**
     * Return the sequence indicator from the structure. A sequence indicator is > 0 if exists
     * @return
     */
    public short getSequenceNumberInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_SEQUENCE_NUMBER_IND_OFFSET);
    }

    /**
     * Return the member indicator from the structure. A member ID indicator is > 0 if exists
     * @return
     */
    public short getMemberIdInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_MEMBER_ID_IND_OFFSET);
    }

    /**
     * Return the file name indicator from the structure. A filename indicator is > 0 if exists
     * @return
     */
    public short getFileNameInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_FILE_NAME_IND_OFFSET);
    }

    /**
     * Return the first change number indicator from the structure. A first change indicator is > 0
     * if exists
     * @return
     */
    public short getFirstChangeNumberInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_FIRST_CHANGE_NUMBER_IND_OFFSET);
    }

    /**
     * Return the First Time indicator from the structure. A first time indicator is > 0 if exists
     * @return
     */
    public short getFirstTimeInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_FIRST_TIME_IND_OFFSET);
    }

    /**
     * Return the next change indicator from the structure. A next change indicator is > 0 if exists
     * @return
     */
    public short getNextChangeNumberInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_NEXT_CHANGE_NUMBER_IND_OFFSET);
    }

    /**
     * Return the next time indicator from the structure. A next time indicator is > 0 if exists
     * @return
     */
    public short getNextTimeInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_NEXT_TIME_IND_OFFSET);
    }

    /**
     * Return the completion time indicator from the structure. A completion time indicator is > 0 if
     * exists
     * @return
     */
    public short getCompletionTimeInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_COMPLETION_TIME_IND_OFFSET);
    }

    /**
     * Return the is archived indicator from the structure. A is archived indicator is > 0
     * if exists
     * @return
     */
    public short getIsArchivedInd() {
        return dataBuffer.getShort(alignmentOffset + OUTPUT_IS_ARCHIVED_IND_OFFSET);
    }

    /**
     * Return the status string (char[2]) from the structure.
     * @return
     */
    public String getStatus() {
        String result = null;
        try {
            // Reads the 2-byte status field. The first-time field starts right after it, so this
            // length has to stay 2. Every Java platform must support UTF-8, so the catch branch
            // here and in the other text getters only traces and leaves null.
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + OUTPUT_STATUS_OFFSET,
                                                 STATUS_SIZE_LEN,
                                                 UTF8_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
        return result;
    }

    /**
     * Return the first time from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * <i>Caller need to validate that the indicator is >0; (use getFirstTimeInd() method
     * call)</i>
     * @return
     * @throws ParseException
     */
    public Timestamp getFirstTime() throws ParseException {
        // Throws ParseException when the field text does not start with a date in the yyyy-MM-dd
        // HH:mm:ss form.
        return parse(getFirstTimeStr());
    }

    /**
     * Return the next time from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * <i>Caller need to validate that the indicator is >0; (use getNextTimeInd() method call)</i>
     * @return
     * @throws ParseException
     */
    public Timestamp getNextTime() throws ParseException {
        return parse(getNextTimeStr());
    }

    /**
     * Return the completion time from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * <i>Caller need to validate that the indicator is >0; (use getCompletionTimeInd() method
     * call)</i>
     * @return
     * @throws ParseException
     */
    public Timestamp getCompletionTime() throws ParseException {
        return parse(getCompletionTimeStr());
    }

    /**
     * Return the first time string from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * @return
     */
    public String getFirstTimeStr() {
        String result = null;
        try {
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + OUTPUT_FIRST_TIME_OFFSET,
                                                 DM_TIMESTAMP_STRING_LEN,
                                                 UTF8_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
        return result;
    }

    /**
     * Return the next time string from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * @return
     */
    public String getNextTimeStr() {
        String result = null;
        try {
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + OUTPUT_NEXT_TIME_OFFSET,
                                                 DM_TIMESTAMP_STRING_LEN,
                                                 UTF8_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
        return result;
    }

    /**
     * Return the completion time string from the structure (char[<b>DM_TIMESTAMP_STRING_LEN]</b>).
     * @return
     */
    private String getCompletionTimeStr() {
        String result = null;
        try {
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + OUTPUT_COMPLETION_TIME_OFFSET,
                                                 DM_TIMESTAMP_STRING_LEN,
                                                 UTF8_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
        return result;
    }

    /**
     * Parse the string representing the three time frames into the java relevant data structure, a
     * timestamp object.
     * @param value
     * @return
     * @throws ParseException
     */
    private Timestamp parse(String value) throws ParseException {
        Timestamp timestamp = null;
        // the time strings are in the form yyyy-MM-dd HH:mm:ss
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // parse does not have to consume the whole text, so non-digit characters after the seconds
        // in the 20-byte field are ignored. The formatter is lenient by default and uses the JVM
        // default time zone. A new formatter per call avoids sharing a SimpleDateFormat, which is
        // not thread-safe.
        final Date date = sdf.parse(value);
        timestamp = new Timestamp(date.getTime());
        return timestamp;
    }

    /**
     * Return the full log name from the structure.
     * @return
     */
    public String getLogName() {
        // Reads the full 257-byte name field at NAME_OFFSET. The file path field begins
        // immediately after it.
        String result = null;
        try {
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + NAME_OFFSET,
                                                 DM_PATH_SIZE,
                                                 UTF8_ENCODING_NAME);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
        return result;
    }

    /**
     * Return the destination ID from the structure.
     * @return
     */
    public int getDestId() {
        return dataBuffer.getInt(alignmentOffset + OUTPUT_DEST_ID_OFFSET);
    }

    /**
     * Return the trimmed error message from the structure.
     * @return
     */
    public String getErrorMsg() {
        String result;
        try {
            result = ByteBufferUtility.getString(dataBuffer,
                                                 alignmentOffset + ERROR_MSG_OFFSET,
                                                 ERROR_MSG_SIZE,
                                                 UTF8_ENCODING_NAME);
            // trim removes every character at or below U+0020 at both ends, including NUL padding
            // in the fixed 1024-byte field.
            return result.trim();
        } catch (UnsupportedEncodingException e) {
            // Unlike the other text getters, an encoding failure here is thrown as
            // NecessityException rather than traced and returned as null.
            throw new NecessityException(e);
        }
    }

    /**
     * Set the thread ID in the structure.
     * @param threadId
     */
    public void setThreadId(int threadId) {
        // Writes the input thread slot (108 on 32 bits), not the output slot read by getThreadId
        // (68).
        dataBuffer.putInt(alignmentOffset + INPUT_THREAD_ID_OFFSET,
                          threadId);
    }

    /**
     * Set the destination ID in this structure.
     * @param destId
     */
    public void setDestId(int destId) {
        dataBuffer.putInt(alignmentOffset + INPUT_DEST_ID_OFFSET,
                          destId);
    }

    /**
     * Set the first change Number in the structure.
     * @param firstChange
     */
    public void setFirstChangeNumber(long firstChange) {
        dataBuffer.putLong(alignmentOffset + INPUT_FIRST_CHANGE_NUMBER_OFFSET,
                           firstChange);
    }

    /**
     * Set the next change number in the structure.
     * @param nextChange
     */
    public void setNextChangeNumber(long nextChange) {
        dataBuffer.putLong(alignmentOffset + INPUT_NEXT_CHANGE_NUMBER_OFFSET,
                           nextChange);
    }

    /**
     * Set the sequence number in the structure.
     * @param sequence
     */
    public void setSequenceNumber(long sequence) {
        // Input slot 100 on 32 bits. getSequenceNumber reads output slot 28, so it will not return
        // this value.
        dataBuffer.putLong(alignmentOffset + INPUT_SEQUENCE_NUMBER_OFFSET,
                           sequence);
    }

    /**
     * Set the reset SCN in structure.
     * @param resetScn
     */
    public void setResetScn(long resetScn) {
        // The reset SCN shares INPUT_PARM_OFFSET, the first input slot. The next input field
        // begins 8 bytes later, so the reset SCN overlaps no other input value.
        dataBuffer.putLong(alignmentOffset + INPUT_RESET_SCN_OFFSET,
                           resetScn);
    }

    /**
     * Set the SQL text into the SQL text buffer of the structure.
     * @param sqlText
     */
    public void setSqlText(String sqlText) {
        byte[] tmpByte = null;
        try {
            tmpByte = sqlText.getBytes(UTF8_ENCODING_NAME);
            // The limit counts UTF-8 bytes, not characters, and is strict. At most 1023 bytes are
            // allowed, so the 1024-byte area always keeps at least one byte beyond the text.
            Necessity.necessity(tmpByte.length < SQL_TEXT_SIZE);
            ByteBufferUtility.putBytes(dataBuffer,
                                       alignmentOffset + SQL_TEXT_OFFSET,
                                       tmpByte);
        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways(e);
        }
    }

    /**
     * A fixed figure per instance that does not depend on what the buffer holds.
     */
    @Override
    public long getMemoryEstimate() {
        return MEMORY_ESITMATED_SIZE;
    }
}
