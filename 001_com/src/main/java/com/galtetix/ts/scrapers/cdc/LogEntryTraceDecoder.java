/*
 * Turns a binary trace record of a captured log entry into one line of comma-separated key=value
 * text. decode removes two header bytes: the first picks the log entry kind and the second picks
 * the bookmark kind. It passes the rest, wrapped as a big-endian reader, to a decoder for that
 * kind. Each kind decoder first runs the shared two-argument decodeLogEntry, which consumes the
 * common fields, and then reads its own extra fields from the same reader, so the reads must
 * follow the exact order the bytes were written in. The bookmark kind, together with the builder
 * from BookmarkBuilderProvider, sets how many bytes each log position field takes.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2DpfBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.Db2PureScaleBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.InformixBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.OracleTriggerBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.PostgreSQLBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfoBuilder;
import com.galtetix.ts.scrapers.db2udbscraper.Db2PureScaleLogEntry;
import com.galtetix.ts.scrapers.db2udbscraper.UdbLogEntry;
import com.galtetix.ts.scrapers.informixscraper.InformixLogEntry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogEntry;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseCombinedRevertLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogEntry;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.BinaryTraceDecoder;

import java.util.Arrays;

abstract class LogEntryTraceDecoder extends BinaryTraceDecoder
{
    /**
     * Log entry kind codes, read from the first header byte; the three-argument decodeLogEntry
     * switches on them, and getLogEntryClassCode returns them for a class.
     */
    public static final int LOG_ENTRY_ID = 0x00;
    public static final int DB2_PURESCALE_LOG_ENTRY_ID = 0x01;
    public static final int INFORMIX_LOG_ENTRY_ID = 0x02;
    public static final int MSSQL_LOG_ENTRY_ID = 0x03;
    public static final int ORACLE_REDO_LOG_ENTRY_ID = 0x04;
    public static final int ORACLE_TRIGGER_LOG_ENTRY_ID = 0x05;
    public static final int SYBASE_COMBINED_REVERT_LOG_ENTRY_ID = 0x06;
    public static final int SYBASE_LOG_ENTRY_ID = 0x07;
    public static final int UDB_LOG_ENTRY_ID = 0x08;
    public static final int POSTGRESQL_LOG_ENTRY_ID = 0x09;

    /**
     * Bookmark kind codes, read from the second header byte; they decide the byte length of the
     * current, previous and commit position fields.
     */
    private static final int DB2_PURESCALE_BOOKMARK = 0x01;
    private static final int DB2_97DPF_BOOKMARK = 0x02;
    private static final int DB2_DPF_BOOKMARK = 0x03;
    private static final int DB2_AS400_BOOKMARK = 0x04;
    private static final int ORACLE_REDO_BOOKMARK = 0x05;
    private static final int ORACLE_TRIGGER_BOOKMARK = 0x06;
    private static final int SYBASE_BOOKMARK = 0x07;
    private static final int MSSQL_BOOKMARK = 0x08;
    private static final int SOLID_BOOKMARK = 0x09;
    private static final int INFORMIX_BOOKMARK = 0x0A;
    private static final int POSTGRESQL_BOOKMARK = 0x0B;
    private static final int DB2Z_BOOKMARK = 0x0C;

    /**
     * The length must be at least 2, because the two header bytes are taken off before the body is
     * copied, and a smaller length makes the array size negative. The header bytes are widened
     * from signed byte, so a value of 0x80 or more becomes negative and reaches the AssertionError
     * default. Example: a record starting 0x08, 0x03 goes to decodeUdbLogEntry with bookmark kind
     * DB2_DPF_BOOKMARK.
     */
    @Override
    public String decode(byte[] bytes, int start, int length)
    {
        byte[] b = new byte[length - 2];
        // Copying puts the body at index 0 of a new array, so the reader starts at the first body
        // byte whatever start was.
        System.arraycopy(bytes, start + 2, b, 0, length - 2);
        ByteArrayDecoderBE data = ByteArrayDecoderBE.wrapBE(b);
        return decodeLogEntry(bytes[start], bytes[start + 1], data);
    }

    /**
     * The two-argument overload handles the plain LOG_ENTRY_ID case and is also the first step of
     * every other branch, so a change to the base layout shifts every kind.
     */
    private String decodeLogEntry(int logEntryType, int bookmarkType, ByteArrayDecoderBE data)
    {
        switch (logEntryType)
        {
            case LOG_ENTRY_ID:
                return decodeLogEntry(bookmarkType, data);
            case DB2_PURESCALE_LOG_ENTRY_ID:
                return decodeDb2PureScaleLogEntry(bookmarkType, data);
            case INFORMIX_LOG_ENTRY_ID:
                return decodeInformixLogEntry(bookmarkType, data);
            case MSSQL_LOG_ENTRY_ID:
                return decodeMssqlLogEntry(bookmarkType, data);
            case ORACLE_REDO_LOG_ENTRY_ID:
                return decodeOracleRedoLogEntry(bookmarkType, data);
            case ORACLE_TRIGGER_LOG_ENTRY_ID:
                return decodeOracleTriggerLogEntry(bookmarkType, data);
            case SYBASE_COMBINED_REVERT_LOG_ENTRY_ID:
                return decodeSybaseCombinedRevertLogEntry(bookmarkType, data);
            case SYBASE_LOG_ENTRY_ID:
                return decodeSybaseLogEntry(bookmarkType, data);
            case UDB_LOG_ENTRY_ID:
                return decodeUdbLogEntry(bookmarkType, data);
            case POSTGRESQL_LOG_ENTRY_ID:
                return decodePostgreSQLLogEntry(bookmarkType, data);
            default:
                throw new AssertionError(logEntryType);
        }
    }

    private String decodeUdbLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child UdbLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // The commit position comes right after the base fields. For builder-sized kinds its
        // length comes from getCommitPositionValueLength, not from the current position length.
        int commitPositionLength = getCommitPositionLength(bookmarkType);
        byte[] commitPosition = new byte[commitPositionLength];
        data.get(commitPosition);
        // The global transaction id follows the commit position and is read in the same
        // TransactionIdFactory format as the base txid.
        String globalTransactionId = TransactionIdFactory.readObject(data).toString();

        sb.append(",").append("commit_pos=").append(Utils.bytesToHexString(commitPosition));
        sb.append(",").append("global_txid=").append(globalTransactionId);

        return sb.toString();
    }

    private String decodeSybaseLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child SybaseLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // Fifteen fixed-width fields follow the base fields: fourteen 4-byte ints and the 8-byte
        // undoPageNo, 64 bytes in all, read in this order.
        int recordLength = data.getInt();
        int padLength = data.getInt();
        long undoPageNo = data.getLong();
        int undoRecordNo = data.getInt();
        int sybaseOpCode = data.getInt();
        int status = data.getInt();
        int odcStat = data.getInt();
        int suid = data.getInt();
        int xnewstatus = data.getInt();
        int pointerPage = data.getInt();
        int pointerRno = data.getInt();
        int startOffset = data.getInt();

        int xoldvlen = data.getInt();
        int xnewvlen = data.getInt();
        int xoldstatus = data.getInt();

        sb.append(",").append("recordLength=").append(recordLength);
        sb.append(",").append("padLength=").append(padLength);
        sb.append(",").append("undoPageNo=").append(undoPageNo);
        sb.append(",").append("undoRecordNo=").append(undoRecordNo);
        sb.append(",").append("sybaseOpCode=").append(sybaseOpCode);
        sb.append(",").append("status=").append(status);
        sb.append(",").append("odcStat=").append(odcStat);
        sb.append(",").append("suid=").append(suid);
        sb.append(",").append("xnewstatus=").append(xnewstatus);
        sb.append(",").append("pointerPage=").append(pointerPage);
        sb.append(",").append("pointerRno=").append(pointerRno);
        sb.append(",").append("startOffset=").append(startOffset);
        sb.append(",").append("xoldvlen=").append(xoldvlen);
        sb.append(",").append("xnewvlen=").append(xnewvlen);
        sb.append(",").append("xoldstatus=").append(xoldstatus);

        return sb.toString();
    }

    private String decodeSybaseCombinedRevertLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child SybaseCombinedRevertLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);

        // The start and end indices are only printed; they do not limit how many pairs are read
        // below.
        int pointerStartIndex = data.getInt();
        int pointerEndIndex = data.getInt();
        // Each of the 1101 slots is a 4-byte page number followed by a 2-byte record number, so
        // the table takes 1101 × 6 = 6606 bytes after the two indices and is always read in full.
        final int MAX_ENTRIES = 1101;
        int[] pointerPageNo = new int[MAX_ENTRIES];
        short[] pointerRecNo = new short[MAX_ENTRIES];

        for (int i = 0; i < MAX_ENTRIES; i++)
        {
            pointerPageNo[i] = data.getInt();
            pointerRecNo[i] = data.getShort();
        }

        sb.append(",").append("ptr_start=").append(pointerStartIndex);
        sb.append(",").append("ptr_end=").append(pointerEndIndex);
        sb.append(",").append("ptr_page=").append(Arrays.toString(pointerPageNo));
        sb.append(",").append("ptr_rec=").append(Arrays.toString(pointerRecNo));
        return sb.toString();
    }

    private String decodeOracleTriggerLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child OracleTriggerLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // After the base fields come an 8-byte sequence number and then three strings, each read
        // with TSUtils.getStringFromByteBuffer, in this order.
        long sequenceNumber = data.getLong();
        String dataImageString = TSUtils.getStringFromByteBuffer(data);
        String program = TSUtils.getStringFromByteBuffer(data);
        String targetSubscriptionName = TSUtils.getStringFromByteBuffer(data);

        sb.append(",").append("seq=").append(sequenceNumber);
        sb.append(",").append("image_str=").append(dataImageString);
        sb.append(",").append("program=").append(program);
        sb.append(",").append("tgt_sub=").append(targetSubscriptionName);

        return sb.toString();
    }

    private String decodeOracleRedoLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child OracleRedoLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // getChar consumes two bytes, read big-endian.
        char operationSubType = data.getChar();
        sb.append(",").append("subtype=").append(operationSubType);

        return sb.toString();
    }

    private String decodeMssqlLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child MssqlLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // A single 8-byte value follows the base fields.
        long textPtr = data.getLong();
        sb.append(",").append("txt_ptr=").append(textPtr);

        return sb.toString();
    }

    private String decodeInformixLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child InformixLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // Three 4-byte ints follow the base fields, 12 bytes in all.
        int errorCode = data.getInt();
        int flags = data.getInt();
        int informixOpCode = data.getInt();

        sb.append(",").append("error=").append(errorCode);
        sb.append(",").append("flags=").append(flags);
        sb.append(",").append("ifx_opcode=").append(informixOpCode);

        return sb.toString();
    }

    private String decodeDb2PureScaleLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child Db2PureScaleLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // This second position has the same length as the base current position, because both call
        // getCurrentPositionLength with the same bookmark kind.
        int currentPositionLength = getCurrentPositionLength(bookmarkType);
        byte[] currentLogPositionType2 = new byte[currentPositionLength];
        data.get(currentLogPositionType2);
        sb.append(",").append("cur_pos2=").append(Utils.bytesToHexString(currentLogPositionType2));
        return sb.toString();
    }

    private String decodePostgreSQLLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // Parent
        String decodedLogEntry = decodeLogEntry(bookmarkType, data);

        // Added by child PostgreSQLLogEntry
        StringBuilder sb = new StringBuilder(decodedLogEntry);
        // No bytes are read beyond the base fields, so the result is exactly the base text.
        return sb.toString();
    }

    /**
     * Reads the fields every entry kind shares, in a fixed order: transaction id, current and
     * previous positions, a 2-byte operation char, an 8-byte object id, a 4-byte journal id, the
     * schema and table strings, the image, then the row meta info. It leaves the reader just past
     * the meta info, where each kind decoder goes on reading.
     */
    private String decodeLogEntry(int bookmarkType, ByteArrayDecoderBE data)
    {
        // LogPositions
        String txid = TransactionIdFactory.readObject(data).toString();
        int currentPositionLength = getCurrentPositionLength(bookmarkType);
        byte[] currentLogPosition = new byte[currentPositionLength];
        data.get(currentLogPosition);
        // The previous position reuses the current position length; it has no length rule of its
        // own.
        byte[] previousLogPosition = new byte[currentPositionLength];
        data.get(previousLogPosition);

        // Operation
        char operation = data.getChar();

        // Table
        long objectId = data.getLong();

        int journalId = data.getInt();
        String schemaName = TSUtils.getStringFromByteBuffer(data);
        String tableName = TSUtils.getStringFromByteBuffer(data);
        // A null table name leaves out both the qualified name and the table_name field. A null
        // schema with a non-null table still gives "null." followed by the table name, because
        // string concatenation prints null that way.
        if (tableName != null)
        {
            tableName = schemaName + "." + tableName;
        }

        // Images
        int imageBytesLength = data.getInt();
        // A length of -1 marks an absent image: an empty array is used and no separator byte is
        // read.
        if (imageBytesLength == -1)
        {
            imageBytesLength = 0;
        }
        else
        {
            // When an image is present, one byte between the length and the image bytes is read
            // and discarded. For example, length 4 consumes 1 + 4 bytes, and length 0 still
            // consumes that one byte.
            data.get();
        }
        byte[] imageBytes = new byte[imageBytesLength];
        data.get(imageBytes);

        // RowMetaInfo
        RowMetaInfo rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
        // A new RowMetaInfo from the builder fills itself from the reader, which moves the reader
        // past its fields.
        rowMetaInfo.readObject(data);

        // StringBuilder
        StringBuilder sb = new StringBuilder();
        sb.append("op=").append(operation).append(",");
        sb.append("txid=").append(txid).append(",");
        sb.append("journal_id=").append(journalId).append(",");
        sb.append("cur_pos=").append(Utils.bytesToHexString(currentLogPosition)).append(",");
        sb.append("prev_pos=").append(Utils.bytesToHexString(previousLogPosition)).append(",");
        sb.append("oid=").append(objectId).append(",");
        if (tableName != null)
        {
            sb.append("table_name=").append(tableName).append(",");
        }
        sb.append("image=").append(Utils.bytesToHexString(imageBytes)).append(",");
        sb.append("meta_info=").append(rowMetaInfo.toString()).append(",");
        return sb.toString();
    }

    /**
     * Gives the byte length of the current and previous position fields. For every kind except
     * DB2_AS400_BOOKMARK and SOLID_BOOKMARK, the length comes from the builder returned by the
     * static BookmarkBuilderProvider.getBuilder(), not from the code itself; those two return the
     * fixed values 29 and 20. The builder is asked before the switch, so it must be available even
     * for the fixed cases, and unknown codes throw AssertionError.
     */
    private int getCurrentPositionLength(int bookmarkType)
    {
        int currentPositionLength = BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength();
        switch (bookmarkType)
        {
            case DB2_PURESCALE_BOOKMARK:
            case DB2_97DPF_BOOKMARK:
            case DB2_DPF_BOOKMARK:
            case ORACLE_REDO_BOOKMARK:
            case ORACLE_TRIGGER_BOOKMARK:
            case SYBASE_BOOKMARK:
            case MSSQL_BOOKMARK:
            case INFORMIX_BOOKMARK:
            case POSTGRESQL_BOOKMARK:
            case DB2Z_BOOKMARK:
                return currentPositionLength;

            case DB2_AS400_BOOKMARK:
                return 29;

            case SOLID_BOOKMARK:
                return 20;

            default:
                throw new AssertionError(bookmarkType);
        }
    }

    /**
     * Follows the same pattern as getCurrentPositionLength, but asks the builder for its commit
     * position length. The two fixed cases return the same 29 and 20.
     */
    private int getCommitPositionLength(int bookmarkType)
    {
        int commitPositionLength = BookmarkBuilderProvider.getBuilder().getCommitPositionValueLength();
        switch (bookmarkType)
        {
            case DB2_PURESCALE_BOOKMARK:
            case DB2_97DPF_BOOKMARK:
            case DB2_DPF_BOOKMARK:
            case ORACLE_REDO_BOOKMARK:
            case ORACLE_TRIGGER_BOOKMARK:
            case SYBASE_BOOKMARK:
            case MSSQL_BOOKMARK:
            case INFORMIX_BOOKMARK:
            case POSTGRESQL_BOOKMARK:
            case DB2Z_BOOKMARK:
                return commitPositionLength;

            case DB2_AS400_BOOKMARK:
                return 29;

            case SOLID_BOOKMARK:
                return 20;

            default:
                throw new AssertionError(bookmarkType);
        }
    }

    /**
     * Matches by exact class identity. A subclass of a listed class, or any unlisted class, throws
     * AssertionError and does not take its parent's code. The codes returned are the ones the
     * three-argument decodeLogEntry dispatches on.
     */
    public static int getLogEntryClassCode(Class<? extends LogEntry> clazz)
    {
        if (clazz == LogEntry.class)
        {
            return LOG_ENTRY_ID;
        }
        else if (clazz == Db2PureScaleLogEntry.class)
        {
            return DB2_PURESCALE_LOG_ENTRY_ID;
        }
        else if (clazz == InformixLogEntry.class)
        {
            return INFORMIX_LOG_ENTRY_ID;
        }
        else if (clazz == MssqlLogEntry.class)
        {
            return MSSQL_LOG_ENTRY_ID;
        }
        else if (clazz == OracleRedoLogEntry.class)
        {
            return ORACLE_REDO_LOG_ENTRY_ID;
        }
        else if (clazz == OracleTriggerLogEntry.class)
        {
            return ORACLE_TRIGGER_LOG_ENTRY_ID;
        }
        else if (clazz == SybaseCombinedRevertLogEntry.class)
        {
            return SYBASE_COMBINED_REVERT_LOG_ENTRY_ID;
        }
        else if (clazz == SybaseLogEntry.class)
        {
            return SYBASE_LOG_ENTRY_ID;
        }
        else if (clazz == UdbLogEntry.class)
        {
            return UDB_LOG_ENTRY_ID;
        }
        else if (clazz == PostgreSQLLogEntry.class)
        {
            return POSTGRESQL_LOG_ENTRY_ID;
        }
        else
        {
            throw new AssertionError(clazz);
        }
    }

    /**
     * Matches by exact class identity. Nine builder classes are recognized, and any other class,
     * subclasses included, throws AssertionError. Every code returned here falls in the
     * builder-sized branch of getCurrentPositionLength and getCommitPositionLength.
     */
    public static int getBookmarkType(Class<? extends BookmarkBuilder> clazz)
    {
        if (clazz == Db2PureScaleBookmarkBuilder.class)
        {
            return DB2_PURESCALE_BOOKMARK;
        }
        else if (clazz == Db2DpfBookmarkBuilder.class)
        {
            return DB2_DPF_BOOKMARK;
        }
        else if (clazz == OracleRedoBookmarkBuilder.class)
        {
            return ORACLE_REDO_BOOKMARK;
        }
        else if (clazz == OracleTriggerBookmarkBuilder.class)
        {
            return ORACLE_TRIGGER_BOOKMARK;
        }
        else if (clazz == SybaseBookmarkBuilder.class)
        {
            return SYBASE_BOOKMARK;
        }
        else if (clazz == MssqlBookmarkBuilder.class)
        {
            return MSSQL_BOOKMARK;
        }
        else if (clazz == InformixBookmarkBuilder.class)
        {
            return INFORMIX_BOOKMARK;
        }
        else if (clazz == PostgreSQLBookmarkBuilder.class)
        {
            return POSTGRESQL_BOOKMARK;
        }
        else if (clazz == Db2zBookmarkBuilder.class)
        {
            return DB2Z_BOOKMARK;
        }
        else
        {
            throw new AssertionError(clazz);
        }
    }
}
