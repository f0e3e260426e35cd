/*
 * Drives a native redo-log reader for one Oracle redo thread and turns what it decodes into
 * LogEntry batches for the OracleRedoLogReader queue. readerStart writes the fixed properties,
 * puts the start position into a direct buffer and starts the native reader. readMoreRecords then
 * loops: it either continues the current file or picks the next online or archived redo file, or
 * ASM member, and copes with end of file, overrun, corruption, failover recovery, archived-only
 * waiting and end of replay. While it runs, the native side calls the public callbacks for
 * properties, credentials, trace, events and ASM blocks, and newRecordCallback adds each record or
 * progress marker to logEntryList. sendBatchedEntries hands that list to the reader and clears it.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.properties.TsOracleRedoProperties;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.OracleRedoTransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.OracleRedoBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhObjSpecStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhTimestampStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OhmJrnHdrStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraScnStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OraTxnIdStruct;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReader;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoOnlineArchivedLogInformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedologFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoAsmDbmsDiskGroup;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoFileBlockMap;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoFileMap;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsDecryptionException;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Each instance serves one OracleRedoLogReader, and every reader native call gets that reader's
 * thread id as its first argument. The static members are shared by all instances: the module-init
 * flag and its lock, the archive-mode flag and the failover latch.
 */
@TsStatisticProvider
public final class OracleRedoNativeApi {

    /**
     * Filled by setUpDatabase from the metadata manager during construction. It supplies the
     * connection for the PDB, block-detail and incarnation queries, and the user and password for
     * PRIMARY_DB_CREDENTIALS.
     */
    private CustomerDatabaseParams customerDatabaseParams;

    /**
     * Bit flags that isTraceOnCallback ORs together. With both traces on, the native side receives
     * 1 | 2 = 3.
     */
    private static final int JORD_READER_TRACE_ON = 1;
    private static final int JORD_READER_COMPATIBLE_TRACE_ON = 2;

    /**
     * Result codes that nativeReaderContinueReading and nativeReaderStartReading return, and that
     * readMoreRecords switches on. Codes 6 to 8 come back on the same channel as the events. Any
     * code readMoreRecords does not handle marks the call as failed.
     */
    private static final int JORD_READER_EVENT_UNEXPECTED = -1;
    private static final int JORD_READER_EVENT_NEW_RECORD = 0;
    private static final int JORD_READER_EVENT_NO_DATA = 1;
    private static final int JORD_READER_EVENT_EOF = 2;
    private static final int JORD_READER_EVENT_OVERRUN = 3;
    private static final int JORD_READER_EVENT_ERROR = 4;
    private static final int JORD_READER_EVENT_CORRUPT = 5;
    private static final int JORD_READER_ERROR_FILEMAP = 6;
    private static final int JORD_READER_ERROR_FILEOPEN = 7;
    private static final int JORD_READER_ERROR_POSITION = 8;

    /**
     * Property ids used as keys into ireflectProperties. The native library reads them through
     * getIntSysParmCallback and getStringSysParmCallback. setConstantProperties writes some of
     * them to fixed values; readerStart and resetFileFlag read others to size blocks and records
     * and to build the file-open flags.
     */
    public static final int OHV_DM_USER_ID = 15;
    public static final int OHV_REDO_BLOCK_MAX_SIZE_ID = 19;
    public static final int OHV_REDO_RECORD_MAX_SIZE_ID = 20;
    public static final int OHV_AM_NO_PROCEED_REQ_ID = 128;
    public static final int OHV_AX_COLLECT_ENTRY_ID = 139;
    public static final int OHV_SC_PACING_FACTOR_ID = 149;
    public static final int OHV_REDO_LIST_FILE_ID = 161;
    public static final int OHV_SRC_ORA_VERSION_ID = 164;
    public static final int OHV_CHECK_SUPPLEMENTAL_ID = 165;
    public static final int OHV_ORA_CHARSET_NAME_ID = 167;
    public static final int OHV_ORA_NCHARSET_NAME_ID = 168;
    public static final int OHV_AT_RESERVE_EMPTY_TXQ_MAX_ID = 201;
    public static final int OHV_ARCHIVE_LOG_DIR_ID = 203;
    public static final int OHV_AM_CAN_DO_ARRAY_ID = 211;
    public static final int OHV_REDO_BLOCK_DEFAULT_SIZE_ID = 213;
    public static final int OHV_AM_ALLOW_GROUP_BY_OBJECT_ID = 245;
    public static final int OHV_RS_JRN_COLLECT_SIZE_KB_ID = 248;
    public static final int OHV_RAW_DEV_DATA_OFFSET_ID = 257;
    public static final int OHV_RS_OPEN_LOGS_WITH_CIO_ID = 259;
    public static final int OHV_RS_GET_REDO_INFO_FROM_DB_ID = 261;
    public static final int OHV_RS_SESSHIST_AGE_THRESHOLD_ID = 264;
    public static final int OHV_DM_ASM_USER_ID = 275;
    public static final int OHV_DM_ASM_SID = 277;
    public static final int OHV_DM_ASM_ORCL_PATH = 278;
    public static final int OHV_ASM_HOME_PATH = 291;
    public static final int OHV_DM_JORD_ORACLE_HOME_PATH = 293;
    public static final int OHV_REDO_LOG_FORMAT_ID = 294;
    public static final int OHV_RAW_DEV_HAS_VOLUME_HEADER_ID = 314;
    /**
     * Read once into overrun_retries, which bounds how many overruns in a row reopen the same file
     * before the reader moves on.
     */
    public static final int OHV_ASM_AUTO_RETRIES = 315;
    public static final int OHV_RS_OPEN_LOGS_WITH_DIRECT_IO = 318;

    /**
     * Event id passed to logEventCallback by logNoRedoInfo, which builds the message key
     * OracleRedoNativeApi_IR_1053690 from it.
     */
    public static final int JORD_SCRAPE_NO_REDO_INFO = 1053690;
    public static final int JORD_SCRAPE_NO_REDO_FILE = 1053692;

    public static final int JORD_ASM_ORCLPATH_NOT_SET = 1056891;

    /**
     * Bits combined into the fileFlags argument. For example, CIO set to "Y" together with direct
     * IO set to 1 gives 0x1 | 0x4 = 0x5.
     */
    public static final int FILE_FLAGS_ORA_DEFAULT = 0x00000000;
    public static final int FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO = 0x00000001;
    public static final int FILE_FLAGS_ORA_HAS_VOLUME_HEADER = 0x00000002;
    public static final int FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO = 0x00000004;

    // constants used to allocate various buffers used by the native library.
    public static final int OH_SERVICE_NAME_LEN = 65;
    public static final int OH_REC_TYPE_LEN = 3;
    public static final int OHMD_OBJ_PATH_LEN = 31;
    public static final int OHMD_OBJ_NAME_LEN = 31;
    public static final int OHMD_TARGET_NAME_LEN = 61;
    public static final int OHMD_GROUP_NAME_LEN = 61;
    public static final int OHMD_MAX_FILTER_PREDICATE_LEN = 1301;
    public static final int OHMD_MAX_COL_FILTER_PREDICATE_LEN = 1301;
    public static final int OHMD_MAX_OBJ_ATTR_FLAGS_LEN = 5;
    public static final int OHMD_USERID_LEN = 21;
    public static final int OHMD_PASSWORD_LEN = 21;
    public static final int OHMD_USER_INFO_LEN = 87;
    public static final int TS_BOOKMARK_LEN = 90;
    public static final int TS_TIMESTAMP_LEN = 26;
    public static final int TS_JRN_ENTRY_TYPE_LEN = 3;
    public static final int TS_IDENTIFIER_LEN = 31;
    public static final int TS_JRN_PROCESS_NAME_LEN = 13;
    public static final int TS_JRN_PROGRAM_NAME_LEN = 65;
    public static final int TS_JRN_CLIENT_INFO_LEN = 65;
    public static final int TS_JRN_ROWID_LEN = 20;
    /**
     * Aliases, so the table path, table name and database name buffers all share the 31-byte
     * object path and name length.
     */
    public static final int TS_NATIVE_TABLE_PATH_BUFFER_SIZE = OHMD_OBJ_PATH_LEN;
    public static final int TS_NATIVE_TABLE_NAME_BUFFER_SIZE = OHMD_OBJ_NAME_LEN;
    public static final int TS_NATIVE_DATABASE_NAME_BUFFER_SIZE = OHMD_OBJ_PATH_LEN;

    // constants used to read data out of shared memory in the native library.
    public static final int SIZEOF_INT1 = 1;
    public static final int SIZEOF_UINT1 = 1;
    public static final int SIZEOF_INT2 = 2;
    public static final int SIZEOF_UINT2 = 2;
    public static final int SIZEOF_INT4 = 4;
    public static final int SIZEOF_UINT4 = 4;
    public static final int SIZEOF_INT8 = 8;
    public static final int SIZEOF_UINT8 = 8;
    public static final int SIZEOF_BOOL = 1;
    public static final int SIZEOF_OFF_T = 8;
    public static final int SIZEOF_OHJRNSEQ = 4;
    public static final int SIZEOF_OHOBJTYPE = 1;
    public static final int SIZEOF_OHSPECIAL = 1;
    /**
     * Oracle field widths built from the plain integer sizes. For example, an SCN buffer needs
     * SIZEOF_ORADBA + SIZEOF_ORASCNWRAP = 4 + 2 = 6 bytes.
     */
    public static final int SIZEOF_ORABLOCKNUM = SIZEOF_UINT4;
    public static final int SIZEOF_ORADATAID = SIZEOF_UINT4;
    public static final int SIZEOF_ORADBA = SIZEOF_UINT4;
    public static final int SIZEOF_ORAOBJECTID = SIZEOF_UINT4;
    public static final int SIZEOF_ORAOBJECTTYPE = SIZEOF_UINT2;
    public static final int SIZEOF_ORASCNBASE = SIZEOF_UINT4;
    public static final int SIZEOF_ORASCNWRAP = SIZEOF_UINT2;
    public static final int SIZEOF_ORATHREAD = SIZEOF_UINT2;
    public static final int SIZEOF_ORAUSERID = SIZEOF_UINT4;
    public static final int SIZEOF_ORAXIDUSN = SIZEOF_UINT2;
    public static final int SIZEOF_ORAXIDSLOT = SIZEOF_UINT2;
    public static final int SIZEOF_ORAXIDSQN = SIZEOF_UINT4;
    public static final int SIZEOF_ORAITLENTRY = 24;

    /**
     * A long mask, so that masking a 64-bit SCN keeps its low 32 bits without sign extension. For
     * example, 0x100000005L & UINT4_MASK gives 5.
     */
    public static final long UINT4_MASK = 0xFFFFFFFFL;
    public static final int INT4_MASK = 0xFFFFFFFF;
    public static final int UINT2_MASK = 0xFFFF;
    public static final int UINT1_MASK = 0xFF;

    // constants shared with the DM library.  Keep these in sync with what is in the oracle module of the DM codebase.
    public static final int JORD_DM_FATAL = -1;
    public static final int JORD_DM_SUCCESS = 0;
    public static final int JORD_DM_NO_ACTION = 1;
    public static final int JORD_DME_DB_CONTROLFILE_INCONSISTENT = 2;
    public static final int JORD_DME_NO_DB_CONNECTION = 3;
    /**
     * Assigned in the static initializer below from the UTF-8 bytes of "PT", "UP" and "DL", each
     * tagged with the UTF-8 IANA encoding name.
     */
    public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_INSERT;
    public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_UPDATE;
    public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_DELETE;

    /**
     * Prefix that logEventCallback puts in front of the decimal event id to form the message key.
     */
    private static final String JORD_DAEMON_EVENT_ID_PREFIX = "OracleRedoNativeApi_IR_";
    /**
     * validateVersions compares only the native major version with this value; the minor version
     * appears only in the error message.
     */
    private static final int EXPECTED_MAJOR_VERSION = 8;
    /**
     * Static, so it holds the archive-mode setting of the most recently built instance that had a
     * log reader. While it is true, removeTheHintToCheckForStatus and suspectTheInstanceToBeClosed
     * do nothing.
     */
    private static boolean archivedModeOnly = false;


    // TODO: if data dictionary for tables cannot be found in parameter, reload.

    private static final int ASM_CREDENTIALS = 1;
    private static final int PHYSICAL_STDBY_CREDENTIALS = 2;
    private static final int PRIMARY_DB_CREDENTIALS = 3;

    // ---- data members ----------------------------------------------------------------------------------------------
    private long firstEmptyReadTimeStamp = 0;
    private long firstProgressTimeStamp = 0;
    private long lastProgressTimeStamp = 0;
    /**
     * Set by newRecordCallback on the first record and not cleared by any method here. From then
     * on, suspectTheInstanceToBeClosed measures from the last progress record instead of the first
     * empty read.
     */
    protected boolean itHasReceivedEntries = false;

    /**
     * Counters for native calls and callbacks, raised next to each native call or at the start of
     * each callback.
     */
    @TsStatistic public volatile long nativeCalls;
    @TsStatistic public volatile long nativeGetDataCallbacks;
    @TsStatistic public volatile long nativePutDataCallbacks;
    @TsStatistic public volatile long nativeOtherCallbacks;

    /**
     * Totals per entry type and for records and bytes. newRecordCallback updates them as records
     * arrive, and sendBatchedEntries updates them as batches leave.
     */
    @TsStatistic public volatile long CommitCount = 0;
    @TsStatistic public volatile long TransStart = 0;
    @TsStatistic public volatile long NumAbort = 0;
    @TsStatistic public volatile long ClassifyCount = 0;
    @TsStatistic public volatile long TransactionLinkCount = 0;
    @TsStatistic public volatile long OtherEntriesCount = 0;
    @TsStatistic public volatile long NumSameProgressRecordRead = 0;
    @TsStatistic public volatile long NumRecordsRead = 0;
    @TsStatistic public volatile long NumBytesProcessed = 0;
    @TsStatistic public volatile long NumRecordsSentToParser = 0;
    @TsStatistic public volatile long NumBytesSentToParser = 0;

    @TsStatistic public volatile long numSleeps = 0;
    /**
     * Raw-image bytes added since the last send. sendBatchedEntries moves this value into
     * NumBytesSentToParser and sets it back to 0.
     */
    @TsStatistic public volatile long bytesInLogEntryList = 0;
    /**
     * Adds up the wall-clock milliseconds spent inside readMoreRecords across all calls;
     * logReadCpu_ns adds up the thread CPU nanoseconds for the same span.
     */
    @TsStatistic public volatile long logReadTimePerCall = 0;
    @TsStatistic public volatile long logReadCpu_ns = 0;
    @TsStatistic public volatile long NumberControlRecordRead = 0;

    /**
     * Time spent in disk-group block reads in getOraReadBlock, and the number of file starts that
     * read an ASM file through the DBMS disk group.
     */
    @TsStatistic public volatile long DiskGroupReadCumulativeTime = 0;
    @TsStatistic public volatile long DiskGroupUsageCount = 0;

    /**
     * Gives the CPU time of the calling thread before and after the read loop in readMoreRecords.
     */
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

    /**
     * The batch being built: newRecordCallback, sendProgress and the end-of-replay and failover
     * handlers append to it, and sendBatchedEntries empties it.
     */
    private ArrayList<LogEntry> logEntryList;
    /**
     * Set when a progress entry joins the batch. After the loop, readMoreRecords passes it as the
     * flush flag and then clears it.
     */
    private boolean progressInLogEntryList = false;

    private OracleRedoLogReader javaLogReader;
    private long currentLogTimeStamp = 0L;
    /**
     * Last position reported by a record or progress callback. It starts at the builder's minimum,
     * and readerStart replaces it with the start position.
     */
    private CurrentPosition readerCurrentLogPos = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
    /**
     * Position seen at the previous ASM stale check. checkAsmStaleData uses it to tell whether the
     * reader has moved since then.
     */
    private CurrentPosition lastCheckCurrentLogPos = null;
    private ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.oraclescraper.redo.sqlstatements");

    /**
     * Parsed once for each instance. setConstantProperties writes to it and the native callbacks
     * read from it, so the constants must be in place before the reader starts.
     */
    private TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();

    /**
     * Maps an event id string to a type string. The first character of that string chooses error,
     * severity, warning or info logging in logEventCallback.
     */
    private ResourceAdapter ireflectEventType = new ResourceAdapter("com.galtetix.ts.event.ireflecteventtypes");
    /**
     * Set by setReaderDataDict and passed to nativeReaderStart. readerStart asserts that it is
     * present with a positive count.
     */
    private ByteBuffer direct_dataDictBuffer = null;
    private int scraperDataDictCount = 0;
    private String readerServiceName = null;
    private long lastRecordsCount = 0L;
    /**
     * Number of overruns in a row that still reopen the file at the overrun position. One more
     * than this makes readMoreRecords move on to the next file or member.
     */
    private int overrun_retries = ireflectProperties.getNumericValue(OHV_ASM_AUTO_RETRIES).intValue();
    /**
     * readerStarted lets readerStop act only after a successful start. getFileNameForStartup makes
     * the first pass of readMoreRecords pick a file from the start position instead of continuing.
     */
    private boolean readerStarted = false;
    private boolean getFileNameForStartup = false;

    /**
     * The last progress entry, used to spot repeated progress at the same position. A data record
     * sets it back to null.
     */
    private LogEntry lastProgressEntry = null;

    /**
     * Structures and decoders that newRecordCallback and readMoreRecords reuse and create on first
     * need. The position decoder is sized from the bookmark builder's position length.
     */
    private OhObjSpecStruct readerCurrObjSpecStruct = null;
    private ByteArrayDbOrderDecoder readerCurrObjSpecBuffer = null;
    private OraTxnIdStruct readerTxnIdStruct = null;
    private ByteArrayDbOrderDecoder readerTxnIdBuffer = null;
    private ByteArrayDbOrderDecoder readerLogPosBuffer = null;

    private ByteBuffer direct_subscriptionName;
    {
        // Direct buffer handed to nativeReaderStart as the subscription name; it is sized to the
        // group-name length.
        direct_subscriptionName = ByteBuffer.allocateDirect(OHMD_GROUP_NAME_LEN);
    }
    /**
     * startPos holds the restart position in native byte order. currPos receives the reader's
     * position after each native read. readMoreRecords copies currPos into startPos whenever the
     * next start must resume from there.
     */
    private ByteBuffer direct_startPos = ByteBuffer.allocateDirect(16);
    private ByteBuffer direct_currPos = ByteBuffer.allocateDirect(16);
    public static final int DM_PATH = 257;
    /**
     * Holds the chosen redo file name for nativeReaderStartReading; it is 257 bytes.
     */
    private ByteBuffer direct_redoFileNameBuffer = ByteBuffer.allocateDirect(DM_PATH);
    /**
     * Six-byte buffers that carry the first and next SCN of the chosen file as wrap and base
     * parts.
     */
    private ByteBuffer direct_firstScn = ByteBuffer.allocateDirect(SIZEOF_ORADBA + SIZEOF_ORASCNWRAP);
    private ByteBuffer direct_nextScn = ByteBuffer.allocateDirect(SIZEOF_ORADBA + SIZEOF_ORASCNWRAP);
    /**
     * Eight-byte buffers that carry the first and next time of an archived file as seconds and
     * nanoseconds.
     */
    private ByteBuffer direct_firstTime = ByteBuffer.allocateDirect(SIZEOF_INT8);
    private ByteBuffer direct_nextTime = ByteBuffer.allocateDirect(SIZEOF_INT8);

    private int readerBatchRecordCount = TsProperties.getReaderBatchRecordCount();
    /**
     * Compared directly with elapsed milliseconds, both in the closed-instance check and to space
     * out ASM stale checks.
     */
    private long racClusterCheckStatusInterval = TsProperties.getRacClusterCheckStatusInterval();

    /**
     * The sequence last seen while waiting for an archived log, and when the wait event was last
     * logged. Together they space out the ORACLE_ARCHIVELOG_UNAVAILABLE events.
     */
    private Long  lastSequence = Long.valueOf(0);
    private long lastSequenceTimeStamp = 0L;

    // The module init/term routines go beyond just the context structure.  Further, they require that there
    // only be one copy of the native library loaded for the server instance.  The routine to check if
    // module initialization physically needs to happen or not to accomplish these requirements lives in
    // this class and so its necessary to manage th initialization and termination of DM Oracle's common
    // code in this class.  Since we need only one context per native context, locks on reader creation
    // are used to ensure module initialization happens only on the first such creation.
    private static Object moduleInitLock = new Object();
    /**
     * Becomes true under moduleInitLock after the first successful native module initialization.
     * Later calls to readerStartGroup then skip initialization.
     */
    private static boolean readerModuleInit = false;

    /**
     * Read from OHV_REDO_LIST_FILE_ID. When it is not empty, newRecordCallback sends and flushes
     * after every record.
     */
    private String redoFileListName = null;
    /**
     * Checked at the start and end of readMoreRecords. When it is true, the call returns false
     * without reading and without throwing.
     */
    private boolean stopSubscription = false;

    private SimpleDateFormat engDateFormat;
    private SimpleDateFormat defDateFormat;
    /**
     * Length of the output of "EEE MMM dd kk:mm:ss yyyy": 3+1+3+1+2+1+8+1+4 = 24. logEventCallback
     * tries to reformat only parameters of exactly this length.
     */
    private static final int CTIME_OUTPUT_SIZE = 24;
    private static final boolean isLocaleEnglish;
    private boolean suspectTheInstanceToBeClosed = false;
    private static final int NUMBER_OF_CONFIRMED_EMPTY_READS_THRESHOLD = 3;

    /**
     * Created the first time an ASM-managed file is chosen. It keeps the choice between file map
     * and DBMS disk group, and readerStop cleans it up.
     */
    private OracleRedoASMFileInfo asmFileInfo = null;
    private long lastAsmStaleCheckTimeStamp =0L;

    private long totalNumBlocksInThisFile = 0L;

    /**
     * Obtained for this thread the first time a file must be chosen. It answers lookups by SCN, by
     * sequence and by member, and holds the reset SCN and the replay, failover and archived-only
     * modes.
     */
    private OracleRedoOnlineArchivedLogInformation redoLogInfo = null;
    private OracleRedologFileInfo lastRedoFile = null;
    /**
     * A copy of the file that was just finished, taken when the reader moves on after end of file.
     * If the next lookup returns the same sequence, the log has not switched yet.
     */
    private OracleRedologFileInfo lagRedoFile = null;
    /**
     * Members that failed with corruption or an open error. The file search skips any entry whose
     * sequence and name both match one in this list.
     */
    private ArrayList<OracleRedologFileInfo> corruptLogList = new ArrayList<OracleRedologFileInfo>();
    /**
     * Makes handleEndOfReplay request the scheduled stop only once, while the end position keeps
     * being re-sent on later calls.
     */
    private boolean endOfReplayList = false;
    private CurrentPosition endOfReplayLogPos = null;

    /**
     * Makes the next pass of the read loop choose a file instead of continuing. It is set after
     * end of file at start time and when the instance seems closed, and cleared when used.
     */
    private boolean getNewFileFirst = false;
    /**
     * searchScn is the SCN whose file the next lookup looks for, and it is -1 before the first
     * lookup. lastSearchScn is the highest SCN for which a flush and progress were already sent,
     * so each wait position is reported once.
     */
    private long searchScn = -1;
    private long lastSearchScn = -1;
    private Timestamp lastSearchTime = new Timestamp(Clock.currentTimeMillis());

    /**
     * Depth of nested native calls. It goes up and down around each native call and is passed to
     * the ASM and bequeath natives.
     */
    private int jniCallStack = 0;
    private String dbName;
    private String databaseDefaultEncoding;
    /**
     * Allows one retry with the direct-IO setting reversed after a corrupt or open-failure start
     * on a file that is not on ASM. It is reset to true after any good start.
     */
    private boolean retryForDirectIO = true;
    /**
     * When true, the next file start keeps the flags resetFileFlag just produced instead of
     * working them out again from the properties.
     */
    private boolean resetOptionsDone = false;

    /**
     * Static latch that lines up every active node at the end of failover recovery. The first
     * thread to arrive creates it.
     */
    private static volatile CountDownLatch count = null;


    // SQL Statements
    private static final String SQL_GET_CONUID_CDBYESNO_FOR_12CPDB =
            "select d.CDB, c.CON_UID from v$database d, v$containers c " +
                    "where d.CON_DBID = c.DBID";


    private static final String SQL_GET_DB_INCARNATION_CORRESPONDING_TO_SEQUENCE =
            "select RESETLOGS_CHANGE# from v$archived_log " +
                    "where SEQUENCE# =?";

    /**
     * Returns the RESETLOGS_CHANGE# of the current incarnation. Its value marks where failover
     * recovery begins and ends.
     */
    private static final String SQL_GET_CURRENT_DB_INCARNATION =
            "select RESETLOGS_CHANGE# from v$database_incarnation " +
                    "where status='CURRENT'";


    /**
     * The UNION looks up the file in both the online log views and v$archived_log, so the same
     * name is bound to both parameters. The block count comes from BYTES/BLOCKSIZE for online
     * logs.
     */
    private static final String SQL_GET_ORACLE_BLOCK_DETAILS =
            "(" +
                    "select l.BYTES/l.BLOCKSIZE  as blocks, l.BLOCKSIZE as block_size , lv.member as name from v$log l, v$logfile lv " +
                    "where lv.member = ? " +
                    "and l.group# = lv.group#" +
                    ") " +
                    "UNION " +
                    "(" +
                    "select blocks, block_size, name from v$archived_log " +
                    "where name = ?" +
                    ")";


    /**
     * Highest archived sequence for a thread within a given reset SCN. On RAC, it is compared with
     * the current sequence to detect the end of failover recovery.
     */
    private static final String SQL_MAX_SEQ_FOR_PREVIOUS_DB_INCARNATION =
            "SELECT MAX(SEQUENCE#) from V$ARCHIVED_LOG " +
                    "where THREAD# = ? " +
                    "AND RESETLOGS_CHANGE# = ?";

    /**
     * First change number of sequence 1 on a thread, looked up in the online logs and, for the
     * given reset SCN, in the archived logs. The thread is bound twice.
     */
    private static final String SQL_GET_FIRST_CHANGE_NUMBER_IN_NEW_DB_INCARNATION =
            "select first_change# from v$log " +
                    "where sequence# = 1 " +
                    "and thread# = ? " +
                    "union " +
                    "select first_change# from v$archived_log " +
                    "where sequence# = 1 " +
                    "and thread# = ? " +
                    "and resetlogs_change# = ?";

    /**
     * Block size and block count for reading through the DBMS disk group. They stay -1 until
     * getOracleBlocksDetails finds a row, and keep their earlier values when it finds none.
     */
    private long oraDDGBlockSize=-1L;
    private long oraDDGTotalNumOfBlocks=-1L;

    /**
     * In replay mode, reads the recorded PDB CON_UID from the mapping table instead of the live
     * database.
     */
    private static final String pdbCon_UidMapQuery = "SELECT logPdbCon_Uid from TS_REPLAY_OBJ_MAP";

    static {
        // Builds the three entry-type codes from UTF-8 bytes when the class loads, so they do not
        // depend on the platform charset.
        CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
        EncodingConverter encodingConverter = utf8CharsetCharacteristics.getEncodingConverter();
        JORD_ENTRY_TYPE_CODE_INSERT = new ByteArrayWithEncoding(encodingConverter.convertToBytes("PT"), utf8CharsetCharacteristics.getIanaEncodingName());
        JORD_ENTRY_TYPE_CODE_UPDATE = new ByteArrayWithEncoding(encodingConverter.convertToBytes("UP"), utf8CharsetCharacteristics.getIanaEncodingName());
        JORD_ENTRY_TYPE_CODE_DELETE = new ByteArrayWithEncoding(encodingConverter.convertToBytes("DL"), utf8CharsetCharacteristics.getIanaEncodingName());

        // Compares the display name of the default language, shown in that same language, with
        // "english". A locale such as German shows "Deutsch" and turns on date reformatting in
        // logEventCallback.
        isLocaleEnglish = Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english");
    }


    /**
     * Runs the private constructor, which can throw ForcefulTerminationException when the native
     * major version differs from the expected one, and then loads the database name and default
     * encoding again.
     */
    public OracleRedoNativeApi(OracleRedoLogReader logReader) throws ForcefulTerminationException {
        this("Native Reader", logReader);

        dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

    }

    /**
     * The order of steps matters. Formatters and database info come first, then the entry list and
     * the reader, then the version check through native calls, so the library must already be
     * loaded. The customer parameters come last, and finally the shared archive-mode flag is
     * updated.
     */
    private OracleRedoNativeApi(String debugName, OracleRedoLogReader logReader) throws ForcefulTerminationException {

        initDateFormatters();

        this.dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

        this.logEntryList = new ArrayList<>();
        this.javaLogReader = logReader;

        redoFileListName = ireflectProperties.getStringValue(OHV_REDO_LIST_FILE_ID);
        stopSubscription = false;

        validateVersions();
        setUpDatabase();

        if (null != logReader) {
            archivedModeOnly = logReader.isInArchiveMode();
        }

    }

    /**
     * Both formatters are strict, so a 24-character parameter that is not a ctime-style date
     * throws ParseException and is kept as it is.
     */
    private void initDateFormatters() {
        engDateFormat = new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.ENGLISH);
        defDateFormat = new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy");

        engDateFormat.setLenient(false);
        defDateFormat.setLenient(false);
    }

    /**
     * Writes the fixed property values before the native reader starts, so its property callbacks
     * see them. Any exception is traced, logged as an event under SHAREDSCRAPE or the subscription
     * name, and turned into a false result.
     */
    private synchronized boolean setConstantProperties() {
        boolean success = true;

        Connection dbConnection = null;

        try {
            // set constant numeric sysparm values
            ireflectProperties.setNumericValue(OHV_AT_RESERVE_EMPTY_TXQ_MAX_ID, Long.valueOf(0L));
            ireflectProperties.setNumericValue(OHV_RS_JRN_COLLECT_SIZE_KB_ID, Long.valueOf(0L));
            ireflectProperties.setNumericValue(OHV_RS_GET_REDO_INFO_FROM_DB_ID, Long.valueOf(1L));
            ireflectProperties.setNumericValue(OHV_AM_CAN_DO_ARRAY_ID, Long.valueOf(0L)); // can do insert arrays
            ireflectProperties.setNumericValue(OHV_AX_COLLECT_ENTRY_ID, Long.valueOf(0L));
            ireflectProperties.setNumericValue(OHV_AM_ALLOW_GROUP_BY_OBJECT_ID, Long.valueOf(0L));
            ireflectProperties.setNumericValue(OHV_SC_PACING_FACTOR_ID, Long.valueOf(0L));
            ireflectProperties.setNumericValue(OHV_CHECK_SUPPLEMENTAL_ID, Long.valueOf(1L)); // always check supplemental in reader
            ireflectProperties.setNumericValue(OHV_AM_NO_PROCEED_REQ_ID, Long.valueOf(1L));

            // set constant string sysparm values
            String archiveDir = TsProperties.getOracleArchiveDirectory();
            // The archive directory is set only when log shipping is enabled and a directory is
            // configured.
            if (TsProperties.getOracleLogShipping() && (archiveDir != null)) {
                ireflectProperties.setStringValue(OHV_ARCHIVE_LOG_DIR_ID, archiveDir);
            }

            ireflectProperties.setStringValue(OHV_ORA_CHARSET_NAME_ID, TsProperties.getDetectedNativeDatabaseDefaultEncodingName());
            ireflectProperties.setStringValue(OHV_ORA_NCHARSET_NAME_ID, TsProperties.getNationalNativeDatabaseDefaultEncodingName());

            String installDir = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getInstallDir();
            // Sets the Oracle home only when the install directory is not empty, so an existing
            // value is not replaced by blank.
            if (null != installDir && installDir.length() > 0) {
                ireflectProperties.setStringValue(OHV_DM_JORD_ORACLE_HOME_PATH, installDir);
            }

            if (null != TsProperties.getOracleAsmHome() && (TsProperties.getOracleAsmHome().length() > 0)) {
                ireflectProperties.setStringValue(OHV_ASM_HOME_PATH, TsProperties.getOracleAsmHome());
            }

        } catch (Exception e) {
            Trace.traceAlways("failed to initialize constant properties.", e);
            LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_SetConstantProperties, TSUtils.getLocalizableExceptionMessage(e));
            EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, (null == javaLogReader ? "SHAREDSCRAPE" : javaLogReader.getSubscriptionName()), e, getClass());
            success = false;
            return success;
        } finally {
            if (dbConnection != null) {
                DbUtils.closeConnection(dbConnection);
            }
        }

        return success;
    }

    /**
     * Counts two native calls. Only a major-version mismatch stops construction; the message gives
     * the found major and minor versions and the expected major version.
     */
    private void validateVersions() throws ForcefulTerminationException {
        // validate the major version of the native library being used.
        int readerMajor, readerMinor;

        nativeCalls++;
        readerMajor = readerGetMajorVersion();

        nativeCalls++;
        readerMinor = readerGetMinorVersion();

        if (readerMajor != EXPECTED_MAJOR_VERSION) {
            throw new ForcefulTerminationException(
                    ResourceKey.OracleRedoNativeApi_JavaCVersionNotMatch,
                    new Object[]{new Integer(readerMajor), new Integer(readerMinor), new Integer(EXPECTED_MAJOR_VERSION),
                            TransformationServerProduct.getProductName()});
        }
    }

    private void setUpDatabase() {
        customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    }

    public CustomerDatabaseParams getCustomerDatabaseParams() {
        return customerDatabaseParams;
    }

    public OracleRedoLogReader getJavaLogReader() {
        return javaLogReader;
    }

    /**
     * Stores the caller's buffer and count as they are. readerStart later hands both to the native
     * reader.
     */
    public void setReaderDataDict(ByteBuffer dataDict, int size) {
        direct_dataDictBuffer = dataDict;
        scraperDataDictCount = size;
    }

    public void setReaderServiceName(String serviceName) {
        this.readerServiceName = serviceName;
    }

    public String getReaderServiceName() {
        return readerServiceName;
    }

    /**
     * Initializes the native module once for the whole process, under the static lock, so
     * concurrent readers cannot initialize it twice. If initialization fails, the flag stays false
     * and the next call tries again.
     */
    public boolean readerStartGroup() throws EnvironmentUserException {
        synchronized(moduleInitLock) {
            // the following needs to happen only once for a native context and the API has to ensure that.  Due to its design,
            // the API requires that some form of locking be used.  Since each native context in a TS addin needs its own log reader java object,
            // and only one log reader can be started at a time, the lock on creation works by just making sure that the operation of the reader
            // calls are serialized.
            if (!readerModuleInit) {
                boolean success = false;

                jniCallStack++;
                success = nativeReaderModuleInitialize();
                jniCallStack--;

                if (!success) {
                    Trace.traceAlways("readerModuleInitialize failed.");
                    return false;
                } else {
                    readerModuleInit = true;
                }
            }
            return true;
        }
    }

    /**
     * Starts the native reader at startPosition. It fails early if the constant properties cannot
     * be set. Any exception, including one from the PDB lookup, is logged and turns into false.
     * Success marks the reader started and makes the first readMoreRecords pick the file for this
     * position.
     */
    public boolean readerStart(final CurrentPosition startPosition, final String subName) {

        boolean success = false;

        if (!setConstantProperties()) {
            return false;
        }

        // Checked only when assertions are enabled; otherwise a missing dictionary goes on to the
        // native start.
        assert (null != direct_dataDictBuffer && scraperDataDictCount > 0);
        String step = "Initialization";
        ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Init;

        try {

            this.readerCurrentLogPos = startPosition;
            this.direct_startPos.order(ByteOrder.nativeOrder());
            // The start position is written in native byte order now. readMoreRecords later passes
            // this same buffer as the restart position for the first file.
            OracleRedoBookmarkHandler.writeCurrentPositionIntoNativeFormat(startPosition, this.direct_startPos);
            Trace.traceAlways("Restarting from:" + startPosition.toString());

            // first phase is to initialize the reader form of the API
            nativeCalls++;

            ByteBuffer statisticsBuffer = javaLogReader.getStatisticsBuffer();

            step = "Starting reader";
            localeStep = ResourceKey.OracleRedoNativeApi_Start;

            nativeCalls++;

            // Flags come from the CIO, volume-header and direct-IO properties. Unlike the per-file
            // flags in readMoreRecords, the direct-IO flag here does not depend on whether a file
            // is archived.
            int javaFileInitFlags = 0;

            String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
            if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
                javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
            }

            int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
            if (1 == intParm) {
                javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
            }

            intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
            if (1 == intParm) {
                javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
            }

            jniCallStack++;
            success = nativeReaderStart(javaLogReader.getThreadId(),
                    ireflectProperties.getNumericValue(OHV_REDO_BLOCK_MAX_SIZE_ID).intValue(),
                    ireflectProperties.getNumericValue(OHV_REDO_BLOCK_DEFAULT_SIZE_ID).intValue(),
                    ireflectProperties.getNumericValue(OHV_REDO_RECORD_MAX_SIZE_ID).intValue(),
                    ireflectProperties.getNumericValue(OHV_RAW_DEV_DATA_OFFSET_ID).intValue(),
                    javaFileInitFlags,
                    direct_subscriptionName,
                    statisticsBuffer,
                    direct_dataDictBuffer,
                    scraperDataDictCount,
                    getPdbConUid12C());
            jniCallStack--;

        } catch (Exception e) {
            success = false;
            Trace.traceAlways("Exception at " + step);
            LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
            EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(),
                    e, getClass());
        }

        // Only a successful start allows readerStop to stop the reader and makes the next read
        // choose a file first.
        if (success) {
            this.readerStarted = true;
            this.getFileNameForStartup = true;
        }
        return success;
    }

    /**
     * In replay mode the CON_UID comes from the replay map. For version 12 it queries v$database
     * and v$containers and returns CON_UID only when CDB is YES. Every other case returns 0. The
     * connection, result set and statement are closed in finally, and SQL errors reach the caller.
     */
    public long getPdbConUid12C() throws EnvironmentUserException, SQLException {
        TsOracleRedoEnvironment tsOra = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        if(TsProperties.isReplayingLogs()) {
            return getReplyPdbDbId12C();
        }

        if (tsOra.getVersion() == 12) {
            Trace.traceAlways("Db Version: " + tsOra.getVersion());
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            long Con_Uid = 0;
            String CDBYes = "";
            try {
                conn = tsOra.openCustomerDatabaseConnection(getCustomerDatabaseParams(), "GetPdbDbId12C");
                stmt = conn.prepareStatement(SQL_GET_CONUID_CDBYESNO_FOR_12CPDB);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    CDBYes = rs.getString(1);
                    if (CDBYes.toUpperCase().equals("YES")) {
                        Con_Uid = rs.getLong(2);
                    } else {
                        Trace.traceAlways("It is a NON-CDB database.");
                    }
                }
                Trace.traceAlways("CON_UID: " + Con_Uid + " , CDBYes : " +CDBYes);
            } finally {
                DbUtils.closeConnection(conn);
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }
            return Con_Uid;

        }else {
            Trace.traceAlways("Db Version : " + tsOra.getVersion());
            return 0;
        }
    }

    /**
     * Returns the first logPdbCon_Uid in TS_REPLAY_OBJ_MAP for version 12. It returns 0 for an
     * empty table or any other version.
     */
    public long getReplyPdbDbId12C() throws EnvironmentUserException, SQLException {
        TsOracleRedoEnvironment tsOra = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        if (tsOra.getVersion() == 12) {
            Trace.traceAlways("Db Version: " + tsOra.getVersion());
            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            long Con_Uid = 0;
            try {
                conn = tsOra.openCustomerDatabaseConnection(getCustomerDatabaseParams(), "GetReplyPdbDbId12C");
                stmt = conn.prepareStatement(pdbCon_UidMapQuery);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    Con_Uid = rs.getLong(1);
                }
                Trace.traceAlways("Replay logPdbCon_Uid: " + Con_Uid);
            } finally {
                DbUtils.closeConnection(conn);
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(stmt);
            }
            return Con_Uid;
        }
        Trace.traceAlways("Db Version: " + tsOra.getVersion());
        return 0;
    }



    /**
     * Fills oraDDGTotalNumOfBlocks and oraDDGBlockSize for the named file. If no row matches, both
     * keep their earlier values. SQL and environment errors are wrapped in
     * CustomerDatabaseException.
     */
    public void getOracleBlocksDetails(String redoFileName) throws CustomerDatabaseException {
        TsOracleRedoEnvironment tsOra = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            conn = tsOra.openCustomerDatabaseConnection(getCustomerDatabaseParams(), "GetOracleBlocksDetails");
            stmt = conn.prepareStatement(SQL_GET_ORACLE_BLOCK_DETAILS);
            stmt.setString(1,redoFileName);
            stmt.setString(2,redoFileName);
            rs = stmt.executeQuery();
            if(rs.next()) {
                oraDDGTotalNumOfBlocks = rs.getLong(1);
                oraDDGBlockSize = rs.getLong(2);
            }
            if (Trace.isOn()) {Trace.traceAlways(" FileName: "+redoFileName+ " Block Size: "+oraDDGBlockSize + " numOfBlocksInFile: " + oraDDGTotalNumOfBlocks);}

        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeConnection(conn);
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Clears the progress and empty-read stamps and the suspicion flag, so the closed-instance
     * timer starts again. In archived-only mode it does nothing.
     */
    public void removeTheHintToCheckForStatus() {
       if(!archivedModeOnly)
       {
           this.NumSameProgressRecordRead = 0;
           this.firstEmptyReadTimeStamp = 0;
           this.lastProgressTimeStamp = 0;
           this.firstProgressTimeStamp = 0;
           this.suspectTheInstanceToBeClosed = false;
       }
    }

    /**
     * Returns true when the suspicion flag is set, or when the reference stamp is older than the
     * RAC check interval. Before any record the reference is the first empty read; after that it
     * is the last progress record. With an interval of 30000 and a stamp 45000 ms old, the result
     * is true. A stamp of 0 gives false.
     */
    public boolean suspectTheInstanceToBeClosed() {
        if(!archivedModeOnly) {
            if (suspectTheInstanceToBeClosed) return true;

            long compareTimeStamp = 0;
            if (!itHasReceivedEntries) compareTimeStamp = this.firstEmptyReadTimeStamp;
            else
                compareTimeStamp = this.lastProgressTimeStamp;

            if ((compareTimeStamp != 0) && (Math.abs(Clock.currentTimeMillis() - compareTimeStamp)) > racClusterCheckStatusInterval) {
                if (Trace.isOn()) {
                    Trace.trace("The instance may be closed");
                }
                return true;
            } else
                return false;
        }else {
            return false;
        }
    }

    /**
     * Runs the native reader for one batch. Each pass of the loop either continues the current
     * file or chooses and starts the next one, and the loop ends once neither is pending. It
     * throws StopOnErrorException on failure. It returns true when more records were counted since
     * the last call, and false when it is stopping or found nothing new.
     */
    public boolean readMoreRecords(CurrentPosition startPos) throws StopOnErrorException {
        int javaFileInitFlags = 0;
        boolean success = false;
        String step = "Continue reading";
        ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Continute;

        if (this.stopSubscription) return false;

        try {

            nativeCalls++;

            long lbefore = System.currentTimeMillis();
            long startCpu = threadMXBean.getCurrentThreadCpuTime();
            boolean continueLoop = true;
            boolean getNextFile = false;
            boolean moveToNextFile = false;
            boolean buildASMFileMap = false;
            CurrentPosition logPos = null;
            boolean resumeReading = true;
            boolean sendRestartPos = false;
            boolean getNextMember = false;
            boolean corruptLogFile = false;
            boolean overrunLog = false;

            this.suspectTheInstanceToBeClosed = false;
            boolean dbmsDiskGroupIsInUse = false;

            int overrun = 0;

            // The first read may come before any record callback has created this decoder.
            if(readerLogPosBuffer==null){
                readerLogPosBuffer = ByteArrayDbOrderDecoder.allocate(
                        BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());

            }

            // Copying the smaller of the two capacities keeps the copy inside both buffers. If the
            // builder's position length were 12, 12 of the 16 bytes would be copied.
            final int capacity=Math.min(direct_currPos.capacity(), readerLogPosBuffer.capacity());

            while (continueLoop) {

                // Each pass rewinds the start buffer, so a copy from currPos lands at offset 0 and
                // replaces the previous restart position.
                direct_startPos.rewind();

                // The first pass after readerStart looks up a file instead of continuing. If the
                // start SCN equals the current incarnation's reset SCN, it starts from the first
                // change of sequence 1 in the new incarnation. The search SCN follows logPos, and
                // the position written by readerStart is sent as the restart position.
                if (this.getFileNameForStartup) {
                    getNextFile = true;

                    Long currDbIncarnation = 	getCurrentDBIncarnation();

                    if(OracleRedoBookmarkHandler.getSCNFromPosition(startPos)==currDbIncarnation.longValue())
                    {
                        logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(getFirstChangeNumberInCurrentDbIncarnation(currDbIncarnation).longValue());
                        Trace.traceAlways("it is after failover recovery, changing logPos to "+ logPos.toString());
                    }
                    else
                        logPos = startPos;

                    searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(logPos);
                    sendRestartPos = true;
                    resumeReading = false;
                } else if (this.getNewFileFirst) {
                    this.getNewFileFirst = false;
                    resumeReading = false;
                    getNextFile = true;
                }

                // Continuing is allowed only on the first pass. After that, each pass runs only
                // because a new file is needed.
                if (resumeReading) {
                    resumeReading = false;
                    direct_currPos.rewind();

                    jniCallStack++;
                    int retCode = nativeReaderContinueReading(javaLogReader.getThreadId(), direct_currPos, readerBatchRecordCount);
                    jniCallStack--;

                    // The cases fall through on purpose. End of file marks a file switch, then
                    // runs the ASM stale check for no-data, and then, as for a new record, copies
                    // the 16 bytes of currPos into startPos and counts as success.
                    switch (retCode) {
                        case JORD_READER_EVENT_EOF:
                            getNextFile = true;
                            moveToNextFile = true;
                            // After end of file, the search moves to the next SCN of the finished
                            // file when one is known; otherwise the earlier search SCN stays.
                            if ((null != this.lastRedoFile) && (this.lastRedoFile.hasNextScn())) {
                                this.searchScn = this.lastRedoFile.getNextScn();
                            }
                            if (null != asmFileInfo) {
                                asmFileInfo.reset();
                            }
                        case JORD_READER_EVENT_NO_DATA:
                            boolean result = checkAsmStaleData(lastRedoFile);
                            if (result) {

                            }
                        case JORD_READER_EVENT_NEW_RECORD:
                            direct_startPos.put(direct_currPos);
                            // The current position becomes logPos only when a switch is pending
                            // and no position has been chosen yet this call.
                            if ((true == getNextFile) && (logPos == null)) {
                                direct_currPos.rewind();
                                direct_currPos.get(readerLogPosBuffer.array(),0,capacity);
                                readerLogPosBuffer.rewind();
                                logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);
                            }
                            success = true;
                            break;
                        // An overrun restarts from the reader's current position. Its SCN becomes
                        // the search SCN, so the lookup normally reopens the same file. If an ASM
                        // file was being read through the file map, later reads go through the
                        // DBMS disk group instead.
                        case JORD_READER_EVENT_OVERRUN:
                            overrunLog = true;
                            overrun++;
                            sendRestartPos = true;

                            direct_startPos.put(direct_currPos);

                            direct_currPos.rewind();
                            direct_currPos.get(readerLogPosBuffer.array(),0,capacity);
                            readerLogPosBuffer.rewind();
                            this.searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer));
                            success = true;
                            getNextFile = true;

                            // Do we need to reset Disk Group Flag and start to use Asm_file_map data? Possibly due to rebalancing.
                            if (lastRedoFile.isManagedByASM() && (asmFileInfo.isUseFileMap())) {
                                Trace.traceAlways("Potential disk group rebalancing detected, try to re-read log through ASM");
                                asmFileInfo.setUseDbmsDiskGroup();
                            }
                            break;
                        // The bad member is recorded so the search skips it. If records are still
                        // in the sort buffer and the last reported position comes before the bad
                        // file, the restart goes back to that position on another copy, and the
                        // sort buffer is later discarded. Otherwise the restart uses the reader's
                        // current position and moves to the next member.
                        case JORD_READER_EVENT_CORRUPT:
                        case JORD_READER_ERROR_FILEOPEN:
                            CurrentPosition compPos;
                            if (null != lastRedoFile) {
                                this.redoLogInfo.setLastBadMemberId(lastRedoFile.getMemberId());
                                this.corruptLogList.add(lastRedoFile);
                                compPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());
                            } else {
                                direct_currPos.rewind();
                                direct_currPos.get(readerLogPosBuffer.array(),0,capacity);
                                readerLogPosBuffer.rewind();
                                compPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);

                            }

                            corruptLogFile = true;
                            getNextFile = true;
                            sendRestartPos = true;
                            if (this.readerCurrentLogPos.isBefore(compPos) && nativeReaderGetSortBufferCount(javaLogReader.getThreadId()) > 0) {
                                logPos = this.readerCurrentLogPos;
                                OracleRedoBookmarkHandler.writeCurrentPositionIntoNativeFormat(this.readerCurrentLogPos, direct_startPos);
                                getNextMember = false;
                            } else {
                                direct_startPos.put(direct_currPos);

                                direct_currPos.rewind();
                                direct_currPos.get(readerLogPosBuffer.array(),0,capacity);
                                readerLogPosBuffer.rewind();
                                logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);
                                getNextMember = true;
                            }
                            this.searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(logPos);
                            break;
                        // Other codes, such as UNEXPECTED, ERROR, FILEMAP or POSITION, fail the
                        // call.
                        default:
                            success = false;
                            break;
                    }

                }

                if ((true == getNextFile) && (null == redoLogInfo)) {
                    redoLogInfo = OracleRedoOnlineArchivedLogInformation.getRedoLogInformationController(javaLogReader.getThreadId());
                }

                if (true == getNextFile) {
                    getNextFile = false;

                    // if there is a good current redo file, then get the next good file, else get the first good file
                    if ( (null != lastRedoFile) && !corruptLogFile && (!overrunLog || (overrun > overrun_retries))) {
                        // For an online file, the lookup is repeated by its first SCN to learn
                        // whether a next SCN exists yet. With no such file the call fails. With no
                        // next SCN yet the loop ends and the call reports the switch case's
                        // success.
                        if (!lastRedoFile.isArchived()) {
                            OracleRedologFileInfo onlineRedo = this.redoLogInfo.getNextRedoLogFileByScn(lastRedoFile.getFirstScn(), javaLogReader.getThreadId());
                            if (null == onlineRedo) {
                                success = false;

                                logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());
                                logNoRedoInfo(new Exception(), logPos);

                                break;
                            } else if (!onlineRedo.hasNextScn()) {
                                if(overrunLog && overrun > overrun_retries)
                                    getNextMember = true;
                                break;
                            }  else {
                                this.searchScn = onlineRedo.getNextScn();
                            }
                        } else {
                            // An archived file that overran too often is handed over to its next
                            // member. Otherwise the search moves to its next SCN and time.
                            if (overrunLog) {
                                getNextMember = true;
                            } else {
                                this.searchScn = lastRedoFile.getNextScn();
                                this.lastSearchTime = lastRedoFile.getNextTime();
                            }
                        }
                    } else if (corruptLogFile) {
                        if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseFileMap()) {
                            Trace.traceAlways("Corrupt file detected, retry read through ASM");
                            asmFileInfo.setUseDbmsDiskGroup();
                            getNextMember = false;
                        }

                        ResourceKey key = null;
                        key = ResourceKey.OracleRedoNativeApi_CorruptRedoLog;

                        if (null == logPos) {
                            logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());
                        }

                        LocalizableString eventCause = new LocalizableString(key,
                                new Object[]{lastRedoFile.getRedoFileName(),
                                        logPos.toString()});
                        EventLogger.logSourceEvent(EventType.I_CDC_JORD_DAEMON_INFO, new Object [] {TransformationServerProduct.getProductName()},
                                eventCause, javaLogReader.getSubscriptionName(), getClass());
                    }

                    if (getNextMember) {
                        lastRedoFile = redoLogInfo.getNextMember();
                    } else {
                        // The finished file is copied only when end of file caused the switch, so
                        // the sequence check below compares against the file just read.
                        if (moveToNextFile && (null != lastRedoFile)) {
                            lagRedoFile = lastRedoFile.clone();
                        }
                        moveToNextFile = false;

                        lastRedoFile = this.redoLogInfo.getNextRedoLogFileByScn(this.searchScn, javaLogReader.getThreadId());
                        // A found file, or a search SCN at or before the reset SCN, needs nothing
                        // more here; the no-file handling below deals with the second case.
                        if ((null != lastRedoFile) || (searchScn <= this.redoLogInfo.getResetScn())) {
                        } else {
                            boolean isSearchScnNotAvailable = this.redoLogInfo.isSearchScnEarlierThanEarliestEntry(searchScn, javaLogReader.getThreadId());
                            if (isSearchScnNotAvailable) {
                                success = false;
                                Trace.traceAlways("Search scn is earlier than the earliest available SCN in v$archived_log");
                                logNoRedoInfo(new Exception(), OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn));
                                break;
                            } else {
                                boolean isLogEntryExist = this.redoLogInfo.isLogEntryExists();
                                OracleRedologFileInfo firstRedoFile = this.redoLogInfo.getNextRedoLogFileBySequence(1, javaLogReader.getThreadId());
                                // When the search SCN is older than the first SCN of sequence 1,
                                // the reader starts from sequence 1.
                                if ( (null != firstRedoFile) && (searchScn < firstRedoFile.getFirstScn()) ) {
                                    Trace.trace("Using redo file with sequence 1  - search " + searchScn + " vs " + firstRedoFile.getFirstScn());
                                    lastRedoFile = firstRedoFile;
                                }
                                if (this.redoLogInfo.isLogEntryExists() != isLogEntryExist) {
                                    this.redoLogInfo.setLogEntryExists(isLogEntryExist);  // keep all related info while we change all that does not matter
                                }
                            }
                        }

                        // If the lookup returns the same sequence that just ended, the log has not
                        // switched. Without a next sequence, the instance is treated as possibly
                        // closed and the call ends with success so it can retry. With a next
                        // sequence, the reader moves on to it.
                        if ((null != lagRedoFile) && (null != lastRedoFile) && lagRedoFile.sequenceMatches(lastRedoFile)) {
                            boolean isLogEntryExist = this.redoLogInfo.isLogEntryExists();
                            OracleRedologFileInfo nextRedoFile = this.redoLogInfo.getNextRedoLogFileBySequence(1+lastRedoFile.getSequence(), javaLogReader.getThreadId());

                            if (this.redoLogInfo.isLogEntryExists() != isLogEntryExist) {
                                this.redoLogInfo.setLogEntryExists(isLogEntryExist);  // keep all related info while we change all that does not matter
                            }

                            if (null == nextRedoFile) {
                                Trace.trace("Found same log.  Suspect the instance to be closed.");
                                this.suspectTheInstanceToBeClosed = true;
                                this.getNewFileFirst = true;
                                success = true;
                                break;
                            } else {
                                Trace.trace("Moving from redo file " + lastRedoFile.toString() + " to next redo file " + nextRedoFile.toString());
                                lastRedoFile = nextRedoFile;
                            }
                        }
                    }

                    // Walks through members until one does not match a corrupt entry by sequence
                    // and name, or until no member is left.
                    boolean keepSearching = false;
                    do {
                        keepSearching = false;
                        if (null != lastRedoFile) {
                            for (OracleRedologFileInfo fileInfo : this.corruptLogList) {
                                if ((fileInfo.getSequence() == lastRedoFile.getSequence()) && fileInfo.getRedoFileName().equals(lastRedoFile.getRedoFileName())) {
                                    keepSearching = true;
                                    break;
                                }
                            }
                        }
                        if (keepSearching) {
                            lastRedoFile = redoLogInfo.getNextMember();
                        }

                    } while (keepSearching);

                    // No usable file was found. In replay mode this means end of replay. Otherwise
                    // the mode decides the outcome: failover recovery, waiting in archived-only
                    // mode, an SCN beyond the reset SCN, or a failover error.
                    if ((null == lastRedoFile) || (null == lastRedoFile.getRedoFileName()) || (lastRedoFile.getRedoFileName().length() < 1)) {
                        if (!redoLogInfo.isReplayLog()) {
                            if (redoLogInfo.isFailoverRecovery()) {
                                // Sort-buffer contents and a progress record at the search SCN are
                                // sent once for each new search SCN, so repeated waits do not send
                                // them again.
                                if (lastSearchScn < searchScn) {
                                    lastSearchScn = searchScn;
                                    nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
                                    CurrentPosition progLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn);
                                    sendProgress(progLogPos, lastSearchTime.getTime());
                                }
                                // A search SCN above the current incarnation's reset SCN means no
                                // earlier-incarnation log is pending, so the call fails with an
                                // event.
                                if (checkIfAccidentalRunOfFailoverRecovery(searchScn)) {

                                    Trace.traceAlways("There is no pending archived log file from Previous Db Incarnation, " +
                                            "This seems to be accidently Run of failover command dmfailoverrecovery");
                                    success = false;
                                    LocalizableString cause = new LocalizableString(
                                            ResourceKey.OracleRedoNativeApi_FailoverInvaildRun,
                                            new Object[]{Long.toString(redoLogInfo.getResetScn()),
                                                    logPos.toString()});
                                    EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause,
                                            javaLogReader.getSubscriptionName(), null, getClass());
                                    break;
                                }
                                // Without a file that just ended, or when its next SCN does not
                                // reach the end-of-recovery point, a log is missing and the call
                                // fails.
                                if (lagRedoFile == null || !checkIfEndOfFailoverRecovery(lagRedoFile.getNextScn())) {
                                    Trace.traceAlways("Archived Log file is missing during FailOver Recovery.");
                                    success = false;
                                    LocalizableString cause = new LocalizableString(
                                            ResourceKey.OracleRedoNativeApi_FailoverArchivedLogNotFound,
                                            new Object[]{redoLogInfo.getCurrentSequence()});
                                    EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause,
                                            javaLogReader.getSubscriptionName(), null, getClass());
                                    break;
                                }

                                Trace.traceAlways("We have finished FailOver Recovery now we need to stop Schedule End.");
                                // The end position is the current incarnation's reset SCN. The
                                // handler blocks until every active node reaches this point.
                                handleEndOfFailoverRecoveryMode(getCurrentDBIncarnation());

                                break;
                            }

                            // In archived-only mode with no log entry yet, an SCN before the reset
                            // SCN is reported as a failover error. Otherwise the reader waits: it
                            // flushes once, may log the unavailable-log event and returns success
                            // so a later call tries again.
                            if (redoLogInfo.isArchivedOnly() && !redoLogInfo.isLogEntryExists()) {
                                if (searchScn < redoLogInfo.getResetScn()) {
                                    success = false;
                                    LocalizableString cause = new LocalizableString(
                                            ResourceKey.OracleRedoNativeApi_Failover,
                                            new Object[] {
                                                    Long.toString(searchScn), Long.toString(redoLogInfo.getResetScn()),
                                                    logPos.toString() });
                                    EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause,
                                            javaLogReader.getSubscriptionName(), null, getClass());
                                    break;
                                }

                                if (lastSearchScn < searchScn) {
                                    lastSearchScn = searchScn;
                                    Trace.traceAlways("log not available for " + searchScn + " @ thread " + javaLogReader.getThreadId() + ", flush now...");
                                    nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
                                    CurrentPosition progLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn);
                                    sendProgress(progLogPos, lastSearchTime.getTime());
                                }

                                // don't spam log file of DM server
                                if (lastSequence < 1) {
                                    lastSequence = Long.valueOf(redoLogInfo.getCurrentSequence());
                                    if (lastSequence < 1)
                                        lastSequence = Long.valueOf(redoLogInfo.getSequenceByScn(searchScn, javaLogReader.getThreadId()));
                                }
                                // A change of sequence counts as progress and is not logged. Only
                                // a sequence that stays the same over the wait interval triggers
                                // the event.
                                if ((redoLogInfo.getCurrentSequence() != lastSequence.longValue()) && (redoLogInfo.getCurrentSequence() >= 1)) {
                                    lastSequence = Long.valueOf(redoLogInfo.getCurrentSequence());
                                } else {
                                    // waited for user specified time before printing one more log file waiting event
                                    long currTimestamp = Clock.currentTimeMillis();

                                    if (0 == lastSequenceTimeStamp) {
                                        lastSequenceTimeStamp = currTimestamp;
                                    }

                                    long waitInterval = TsProperties.getArchiveLogWaitEventIntervalMinutes();
                                    // The interval is in minutes, so 5 gives 5*60*1000 = 300000 ms
                                    // between events. The first wait only records the stamp.
                                    if ( (0 != lastSequenceTimeStamp) && (Math.abs(currTimestamp - lastSequenceTimeStamp) > (waitInterval*60*1000))) {
                                        lastSequenceTimeStamp = currTimestamp;

                                        String [] msgParams = new String[3];
                                        msgParams[0] = Long.toString(lastSequence.longValue());
                                        msgParams[1] = Long.toString(javaLogReader.getThreadId());
                                        msgParams[2] = Long.toString(waitInterval);

                                        EventLogger.logSourceEvent(EventType.ORACLE_ARCHIVELOG_UNAVAILABLE, msgParams, null, (String)null, getClass());
                                    }

                                }
                                success = true;
                                break;
                            }

                            // Past the reset SCN the logs are simply not available. Below it, the
                            // position belongs to an earlier incarnation and a failover event is
                            // logged.
                            Long currentDbIncartion = redoLogInfo.getResetScn();
                            if (searchScn > currentDbIncartion) {
                                success = false;
                                logNoRedoInfo(new Exception(), logPos);
                                break;
                            }

                            success = false;
                            LocalizableString cause = new LocalizableString(
                                    ResourceKey.OracleRedoNativeApi_Failover,
                                    new Object[] {
                                            Long.toString(searchScn), currentDbIncartion.toString(), logPos.toString() });
                            EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause,
                                    javaLogReader.getSubscriptionName(), null, getClass());
                            break;
                        }

                        // During replay, a missing file or a file with no name ends the replay: a
                        // final progress entry is sent and a scheduled stop is requested.
                        if ( (null == lastRedoFile) || (null == lastRedoFile.getRedoFileName()) ){
                            Trace.traceAlways("End of replay.");
                            handleEndOfReplay();
                            break;
                        }

                    }

                    // After the first file is chosen, later passes use the normal
                    // continue-or-switch path.
                    if (this.getFileNameForStartup) {
                        this.getFileNameForStartup = false;
                    }

                    // An ASM file is read either through the DBMS disk group, which needs the
                    // block size and count from the database, or through a file map that the
                    // native start builds. Any other file needs neither.
                    if (lastRedoFile.isManagedByASM()) {
                        if (null == asmFileInfo) {
                            asmFileInfo = new OracleRedoASMFileInfo(this);
                        }
                        asmFileInfo.setRedoFileName(lastRedoFile.getRedoFileName());
                        dbmsDiskGroupIsInUse = asmFileInfo.isUseDbmsDiskGroup();
                        if (dbmsDiskGroupIsInUse) {
                            buildASMFileMap = false;

                            getOracleBlocksDetails(lastRedoFile.getRedoFileName());

                            Trace.traceAlways("TO REMOVE: Using DBMS_DISKGROUP pkg to read Oracle ASM Managed Redo/Archived log file, " +
                                    "so we no longer required to ASM File Map");
                        } else
                            buildASMFileMap = true;
                    } else  // not an ASM file, so nothing to build
                        buildASMFileMap = false;

                    long sequence = lastRedoFile.getSequence();

                    direct_redoFileNameBuffer.rewind();
                    ByteBufferUtility.putString(direct_redoFileNameBuffer, lastRedoFile.getRedoFileName());
                    direct_currPos.rewind();

                    ByteBuffer restartPos = null;
                    // The restart position goes to the native side only when a startup, overrun or
                    // corruption path asked for it; otherwise null is passed.
                    if (sendRestartPos) {
                        restartPos = this.direct_startPos;
                        sendRestartPos = false;
                    }

                    // Starting again from the last good position makes buffered entries redundant,
                    // so they are discarded. When moving to another member, the buffer is kept.
                    if (corruptLogFile) {
                        if (!getNextMember) {
                            nativeReaderDiscardSortBuffer(javaLogReader.getThreadId());
                            Trace.traceAlways("Discard sort buffer because we'll re-read from last good position");
                        } else {
                            getNextMember = false;
                        }
                        corruptLogFile = false;
                    }

                    // The overrun count keeps growing across back-to-back overrun restarts. It
                    // goes back to 0 after a file start that was not caused by an overrun.
                    if (overrunLog) {
                        overrunLog = false;
                        getNextMember = false;
                    } else if (overrun > 0) {
                        overrun = 0;
                    }
                    ByteBuffer lowScn = null;
                    ByteBuffer lowTime = null;
                    ByteBuffer highScn = null;
                    ByteBuffer highTime = null;
                    // A 64-bit SCN is split into its high 32 bits (wrap) and low 32 bits (base).
                    // For example, 4294967301 becomes wrap 1 and base 5.
                    if (!redoLogInfo.isReplayLog()) {
                        OraScnStruct firstScn = new OraScnStruct();
                        firstScn.wrap = (int) (this.lastRedoFile.getFirstScn() >> 32);
                        firstScn.base = this.lastRedoFile.getFirstScn() & UINT4_MASK;

                        direct_firstScn.order(ByteOrder.nativeOrder());
                        direct_firstScn.rewind();
                        firstScn.writeToBuffer(direct_firstScn);
                        lowScn = direct_firstScn;

                        OhTimestampStruct firstTime = new OhTimestampStruct();
                        // Seconds come from the milliseconds divided by 1000, and nanoseconds from
                        // the full fractional second: 12.345 s gives secs 12 and nanoSecs
                        // 345000000.
                        firstTime.secs = this.lastRedoFile.getFirstTime().getTime() / 1000;
                        firstTime.nanoSecs = this.lastRedoFile.getFirstTime().getNanos();

                        direct_firstTime.order(ByteOrder.nativeOrder());
                        direct_firstTime.rewind();
                        firstTime.writeToBuffer(direct_firstTime);
                        lowTime = direct_firstTime;

                        OraScnStruct nextScn = new OraScnStruct();
                        OhTimestampStruct nextTime = new OhTimestampStruct();
                        // Upper bounds are sent only for archived files. An online file passes
                        // null for highScn and highTime.
                        if (this.lastRedoFile.isArchived()) {
                            nextScn.wrap = (int) (this.lastRedoFile.getNextScn() >> 32);
                            nextScn.base = this.lastRedoFile.getNextScn() & UINT4_MASK;

                            direct_nextScn.order(ByteOrder.nativeOrder());
                            direct_nextScn.rewind();
                            nextScn.writeToBuffer(direct_nextScn);
                            highScn = direct_nextScn;

                            nextTime.secs = this.lastRedoFile.getNextTime().getTime() / 1000;
                            nextTime.nanoSecs = this.lastRedoFile.getNextTime().getNanos();

                            direct_nextTime.order(ByteOrder.nativeOrder());
                            direct_nextTime.rewind();
                            nextTime.writeToBuffer(direct_nextTime);
                            highTime = direct_nextTime;
                        }
                    }

                    // After a direct-IO retry, the flags from resetFileFlag are used once.
                    // Otherwise they are built again, and direct IO is requested only for online
                    // files.
                    if (resetOptionsDone) {
                        resetOptionsDone = false;
                    } else {
                        javaFileInitFlags = 0;
                        String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
                        if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
                            javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
                        }

                        int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
                        if (1 == intParm) {
                            javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
                        }

                        intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
                        if (1 == intParm) {
                            if(!lastRedoFile.isArchived()) {
                                javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
                            }
                        }
                    }

                    if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseDbmsDiskGroup())
                        ++DiskGroupUsageCount;

                    // Rewound so the native side reads the restart position from offset 0.
                    direct_startPos.rewind();

                    jniCallStack++;
                    int retCode = nativeReaderStartReading(javaLogReader.getThreadId(),
                            this.direct_redoFileNameBuffer,
                            (int) sequence,
                            restartPos,
                            buildASMFileMap,
                            this.direct_currPos,
                            readerBatchRecordCount,
                            redoLogInfo.isReplayLog(),
                            javaFileInitFlags,
                            lowScn,
                            lowTime,
                            highScn,
                            highTime,
                            dbmsDiskGroupIsInUse,
                            oraDDGBlockSize,
                            oraDDGTotalNumOfBlocks);

                    jniCallStack--;

                    // A good start ends the loop. End of file starts another pass for the next
                    // file, with the search at the file's next SCN when it is archived. An overrun
                    // starts again from the current position.
                    switch (retCode) {
                        case JORD_READER_EVENT_NO_DATA:
                        case JORD_READER_EVENT_NEW_RECORD:
                            this.retryForDirectIO = true;
                            success = true;
                            break;
                        case JORD_READER_EVENT_EOF:
                            getNextFile = true;
                            moveToNextFile = true;
                            this.getNewFileFirst = true;
                            if (lastRedoFile.isArchived()) {
                                logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getNextScn());
                                this.searchScn = lastRedoFile.getNextScn();
                            }
                            this.retryForDirectIO = true;
                            success = true;
                            break;
                        case JORD_READER_EVENT_OVERRUN:
                            overrunLog = true;
                            overrun++;
                            sendRestartPos = true;

                            direct_startPos.put(direct_currPos);

                            success = true;
                            getNextFile = true;
                            break;
                        // For a non-ASM file on its first failure, the chosen file is cleared and
                        // the lookup by search SCN picks it again with direct IO reversed. Later
                        // failures mark it corrupt. An ASM file read through the file map is
                        // retried on the same member; other files move to the next member. A later
                        // good start can still end the call with success.
                        case JORD_READER_ERROR_FILEOPEN:
                        case JORD_READER_EVENT_CORRUPT:
                            if (this.retryForDirectIO && !lastRedoFile.isManagedByASM()) {
                                Trace.traceAlways("Corruption on start reading.  Retry with Direct IO");
                                lastRedoFile = null;
                                sendRestartPos = true;
                                direct_startPos.put(direct_currPos);
                                this.retryForDirectIO = false;
                                resetOptionsDone = true;

                                nativeCalls++;

                                javaFileInitFlags = resetFileFlag();
                            } else {
                                Trace.traceAlways("Corruption");
                                corruptLogFile = true;
                                if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseFileMap()) {
                                    getNextMember = false;
                                    javaFileInitFlags = resetFileFlag();
                                } else {
                                    getNextMember = true;
                                }
                            }
                            getNextFile = true;
                            success = false;
                            break;
                        // A file-map failure on ASM moves to the next member. On a non-ASM file
                        // the loop ends with failure.
                        case JORD_READER_ERROR_FILEMAP:
                            if (lastRedoFile.isManagedByASM()) {
                                getNextFile = true;
                                getNextMember = true;
                            }
                            success = false;
                            break;
                        // During replay, a repositioning error skips to the next file. Outside
                        // replay it falls through to the default failure.
                        case JORD_READER_ERROR_POSITION:
                            if (redoLogInfo.isReplayLog()) {
                                Trace.traceAlways("Error repositioning during log replay.  Moving to next file");
                                getNextFile = true;
                                sendRestartPos = true;
                                break;
                            }
                        default:
                            success = false;
                            break;
                    }
                }

                // Check to interrupt while loop
                if (!getNextFile && !resumeReading) {
                    continueLoop = false;
                }

            }  // end while(continueLoop)

            long lafter = System.currentTimeMillis();
            logReadTimePerCall += (lafter - lbefore);
            long endCpu = threadMXBean.getCurrentThreadCpuTime();
            long diffCpu = endCpu - startCpu; // approximated
            logReadCpu_ns += diffCpu;

        } catch (Exception e) {
            success = false;
            Trace.traceAlways("Exception at " + step, e);
            LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
            EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), e, getClass());
        }

        // A stop request returns false before any failure is checked, so stopping never raises
        // StopOnErrorException.
        if (this.stopSubscription) return false;

        if (false == success) {
            Trace.traceAlways("Error readMoreRecords, Stop");
            throw new StopOnErrorException(ResourceKey.OracleRedoNativeApi_CLogReaderFailure);
        }

        // The batch is flushed only when it contains a progress entry.
        sendBatchedEntries(this.progressInLogEntryList);
        this.progressInLogEntryList = false;

        // The empty-read stamp is set on the first call that ends before any record has arrived,
        // and is cleared once records have arrived.
        if (false == this.itHasReceivedEntries) {
            if (this.firstEmptyReadTimeStamp == 0) {
                this.firstEmptyReadTimeStamp = Clock.currentTimeMillis();
            }
        } else
            this.firstEmptyReadTimeStamp = 0;

        // Progress and data records both raise NumRecordsRead, so any such record since the
        // previous call gives true. Repeated progress at the same position does not.
        if (this.lastRecordsCount != this.NumRecordsRead) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("Found " + String.valueOf(Math.abs(this.NumRecordsRead - this.lastRecordsCount)) + " more entries");
            }
            this.lastRecordsCount = this.NumRecordsRead;
            return true;
        }

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("No more entries. Cluster HOL detected. " +
                    "Number of Same Progress Entries: " + this.NumSameProgressRecordRead + " Time diff: " +
                    (Math.abs(lastProgressTimeStamp - firstProgressTimeStamp)));
        }
        return false;

    }

    /**
     * Binds the thread id for both halves of the UNION and the reset SCN for the archived half,
     * then returns the first row's first change number.
     */
    private Long getFirstChangeNumberInCurrentDbIncarnation(Long currentDBIncarnation) throws CustomerDatabaseException {
        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        Connection dbConn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long firstChangeNumberAfterFailover;
        try {
            dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm, "getFirstChangeNumberInCurrentDbIncarnation", 1);
            stmt = dbConn.prepareStatement(SQL_GET_FIRST_CHANGE_NUMBER_IN_NEW_DB_INCARNATION);
            stmt.setInt(1, javaLogReader.getThreadId());
            stmt.setInt(2, javaLogReader.getThreadId());
            stmt.setLong(3, currentDBIncarnation.longValue());

            rs = stmt.executeQuery();
            rs.next();

            firstChangeNumberAfterFailover = rs.getLong(1);

        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
        }
        return firstChangeNumberAfterFailover;
    }

    /**
     * Sends a final progress entry at the given SCN and asks every source subscription to stop at
     * a commit bookmark made from that position. Before the stop is requested, it waits for all
     * active nodes.
     */
    private void handleEndOfFailoverRecoveryMode(long logPos) {
        long newScn = logPos;
        CurrentPosition endOfFailoverRecoveryLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(newScn);
        LogEntry progressEntry = new LogEntry(endOfFailoverRecoveryLogPos, 'P', 0);
        progressEntry.setTimeInMilliseconds(Clock.currentTimeMillis());
        this.lastProgressEntry = progressEntry;

        JournalBookmark scheduledEndBookmark = new JournalBookmark(RestartPosition.getMinimumPosition(),
                BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(endOfFailoverRecoveryLogPos), CurrentPosition.getMinimumPosition());
        MultiJournalBookmarkContainer endBookmark = new MultiJournalBookmarkContainer();
        endBookmark.setAllTo(scheduledEndBookmark);
        waitForAlltheThreadToFinish();

        Set<Map.Entry<String, SourcePipelineController>> sourceController =
                ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();

        for(Map.Entry<String, SourcePipelineController> controller : sourceController) {
            PipelineStopRequestState stopRequest = controller.getValue().getPipelineStopRequestState();
            stopRequest.requestScheduledStop(0,endBookmark.getView());
        }

        this.logEntryList.add(lastProgressEntry);
        sendBatchedEntries(true);
    }

    /**
     * The first caller creates the latch with the number of active nodes. Each caller counts down
     * once and waits. With 2 nodes, the first thread blocks until the second arrives.
     */
    private void waitForAlltheThreadToFinish(){
        synchronized (OracleRedoNativeApi.class) {
            if(count==null) {
                count = new CountDownLatch(OracleRedoArchiveLogManager.getInstance().totalNumberOfActiveNodes());
            }
        }
        count.countDown();
        try {
            count.await();
        } catch (InterruptedException e) {
            Trace.trace(e);
        }
    }

    /**
     * Outside RAC, recovery has ended when the finished file's next SCN equals the current
     * incarnation's reset SCN. On RAC, it has ended when the current sequence equals the highest
     * sequence archived for this thread in the previous incarnation.
     */
    private boolean checkIfEndOfFailoverRecovery(Long nextScn) throws CustomerDatabaseException {
        if(!OracleRedoArchiveLogManager.getInstance().isRac()) {
            long currentDbIncarnation = getCurrentDBIncarnation();
            if(currentDbIncarnation == nextScn.longValue()) {
                Trace.traceAlways("End of Fail over Recovery");
                return true;
            }
            Trace.traceAlways("We are missing an archived log during Failover Recovery");
            return false;
        }
        // RAC
        Long maxSeqForFailover = getMaxSequenceForPreviousDbIncarnation();
        if(redoLogInfo.getCurrentSequence() == maxSeqForFailover.longValue()) {
            Trace.traceAlways("End of Fail over Recovery in RAC configuration.");
            return true;
        }
        Trace.traceAlways("We are missing an archived log during Failover Recovery in RAC configuration.");
        return false;
    }

    private Long getMaxSequenceForPreviousDbIncarnation() throws CustomerDatabaseException {
        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        Connection dbConn= null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long maxSeqForFailover;
        try {
            dbConn= oraEnv.openCustomerDatabaseConnection(custDbParm, "getMaxSequenceForPreviousDbIncarnation", 1);
            stmt = dbConn.prepareStatement(SQL_MAX_SEQ_FOR_PREVIOUS_DB_INCARNATION);
            stmt.setInt(1, javaLogReader.getThreadId());
            stmt.setLong(2, redoLogInfo.getResetScn());

            rs = stmt.executeQuery();
            rs.next();
            maxSeqForFailover = rs.getLong(1);

        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
        }
        return maxSeqForFailover;
    }


    /**
     * True when the search SCN is above the current incarnation's reset SCN.
     */
    private boolean checkIfAccidentalRunOfFailoverRecovery(Long searchScn) throws CustomerDatabaseException {
        long currentDbIncarnation = getCurrentDBIncarnation();
        if(searchScn> currentDbIncarnation)
        {
            Trace.traceAlways("Accidental Run of Fail over Recovery");
            return true;
        }
        return false;
    }

    /**
     * Reads RESETLOGS_CHANGE# from the current incarnation's row. It is called during startup and
     * several times during failover handling.
     */
    private long getCurrentDBIncarnation() throws CustomerDatabaseException {
        TsOracleRedoEnvironment oraEnv = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
        CustomerDatabaseParams custDbParm = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        Connection dbConn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long currentDbIncarnation;
        try {
            dbConn = oraEnv.openCustomerDatabaseConnection(custDbParm, "checkIfEndOfFailoverRecovery", 1);
            stmt = dbConn.prepareStatement(SQL_GET_CURRENT_DB_INCARNATION);
            rs = stmt.executeQuery();
            rs.next();

            currentDbIncarnation = rs.getLong(1);

        } catch (EnvironmentUserException e) {
            throw new CustomerDatabaseException(e);
        } catch (SQLException e) {
            throw new CustomerDatabaseException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(dbConn);
        }
        return currentDbIncarnation;
    }


    /**
     * Looks for an online ASM file (name starting with "+") whose reader position has stopped
     * moving. The first call only records the position. Movement records the new position. Checks
     * closer together than the RAC interval are skipped. After that, the file counts as stale when
     * its sequence is already archived.
     */
    private boolean checkAsmStaleData(OracleRedologFileInfo redoFile) throws CustomerDatabaseException {
        boolean stallDetected = false;

        if (null==this.lastCheckCurrentLogPos) {
            this.lastCheckCurrentLogPos = readerGetCurrentLogPosition();
            return  stallDetected;
        }

        if(null == redoFile || null == redoLogInfo)
            return  stallDetected;

        if ((null == redoFile.getRedoFileName()) || (redoFile.getRedoFileName().length()<1))
            return  stallDetected;

        if (!redoFile.getRedoFileName().startsWith("+"))
            return stallDetected;

        if (redoFile.isArchived())
            return stallDetected;

        if (0!= this.lastCheckCurrentLogPos.compareTo(readerGetCurrentLogPosition()))
        {
            this.lastCheckCurrentLogPos = readerGetCurrentLogPosition();
            return stallDetected;
        }

        if ( (this.lastAsmStaleCheckTimeStamp > 0) &&
                (Math.abs(Clock.currentTimeMillis() - lastAsmStaleCheckTimeStamp) <= racClusterCheckStatusInterval))
            return stallDetected;

        this.lastAsmStaleCheckTimeStamp = Clock.currentTimeMillis();

        long currSeq = redoFile.getSequence();

        if (currSeq<1){
            Trace.traceAlways("Current sequence for redo file " + redoFile.getRedoFileName() + " is " + currSeq);
            return stallDetected;
        }

        if (redoLogInfo.isSequenceArchived(javaLogReader.getThreadId(), currSeq))
            stallDetected = true;

        return stallDetected;

    }

    /**
     * The end position is one past the SCN of the last processed record: SCN 1000 gives 1001. The
     * stop is requested only once, but every call sends and flushes the same progress entry again.
     */
    private void handleEndOfReplay() {
        if (!this.endOfReplayList) {
            long newScn = OracleRedoBookmarkHandler.getSCNFromPosition(readerCurrentLogPos) + 1; // one past the last processed record
            endOfReplayLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(newScn);
            LogEntry progressEntry = new LogEntry(endOfReplayLogPos, 'P', 0);
            progressEntry.setTimeInMilliseconds(Clock.currentTimeMillis());
            this.lastProgressEntry = progressEntry;

            JournalBookmark scheduledEndBookmark = new JournalBookmark(RestartPosition.getMinimumPosition(),
                    BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(endOfReplayLogPos), CurrentPosition.getMinimumPosition());
            MultiJournalBookmarkContainer endBookmark = new MultiJournalBookmarkContainer();
            endBookmark.setAllTo(scheduledEndBookmark);

            Set<Map.Entry<String, SourcePipelineController>> sourceController =
                    ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();

            for (Map.Entry<String, SourcePipelineController> controller : sourceController) {
                PipelineStopRequestState stopRequest = controller.getValue().getPipelineStopRequestState();
                stopRequest.requestScheduledStop(0, endBookmark.getView());
            }

            this.endOfReplayList = true;
        }

        this.logEntryList.add(lastProgressEntry);
        sendBatchedEntries(true);

    }

    /**
     * Cleans up the ASM state before stopping the native reader. Exceptions are logged and not
     * thrown. Without a successful start it does nothing.
     */
    public void readerStop() {

        if (this.readerStarted) {
            String step = "Stopping reader";
            ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Stop;

            try {
                nativeCalls++;
                Trace.traceAlways("Terminating LogReader:"+javaLogReader.getSubscriptionName()+" : "+ javaLogReader.getThreadId());
                jniCallStack++;

                if (null != asmFileInfo) {
                    asmFileInfo.cleanup();
                    asmFileInfo = null;
                }

                nativeReaderStop(javaLogReader.getThreadId());
                jniCallStack--;
            } catch (Exception e) {
                Trace.traceAlways("Exception at " + step);
                LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
                EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause,
                        javaLogReader.getSubscriptionName(), e, getClass());
            }
        }
    }

    public CurrentPosition readerGetCurrentLogPosition() {
        return this.readerCurrentLogPos;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // native methods
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private native int readerGetMajorVersion();

    private native int readerGetMinorVersion();

    private native boolean nativeReaderModuleInitialize();


    /**
     * Every call in this class passes javaLogReader.getThreadId() as the first argument of the
     * reader natives.
     */
    private native boolean nativeReaderStart(final int stallDetectionInterval,
                                             final int blockMaxSize,
                                             final int blockDefaultSize,
                                             final int recordMaxSize,
                                             final int dmPath,
                                             final int fileFlags,
                                             final ByteBuffer subscriptionName,
                                             final ByteBuffer statisticsBuffer,
                                             final ByteBuffer dataDictBuffer,
                                             final int dataDictCount,
                                             final long longPdbDbId12C);

    /**
     * Called by resetFileFlag to replace the running reader's file options, mainly the direct-IO
     * bit, before the same file is opened again.
     */
    private native boolean nativeReaderResetOptions(final int stallDetectionInterval,
                                                    final int blockMaxSize,
                                                    final int blockDefaultSize,
                                                    final int recordMaxSize,
                                                    final int dmPath,
                                                    final int fileFlags);

    private native boolean nativeReaderStop(final int stallDetectionInterval);

    /**
     * Returns one of the JORD_READER codes. restartPos and the high bounds may be null, and the
     * position reached is written into currPos.
     */
    private native int nativeReaderStartReading(final int stallDetectionInterval,
                                                final ByteBuffer redoFileName,
                                                final int sequence,
                                                final ByteBuffer restartPos,
                                                final boolean buildAsmFileMap,
                                                final ByteBuffer currPos,
                                                final int batchRecordCount,
                                                final boolean isReplayLog,
                                                final int fileFlags,
                                                final ByteBuffer lowScn,
                                                final ByteBuffer lowTime,
                                                final ByteBuffer highScn,
                                                final ByteBuffer highTime,
                                                final boolean dbmsDiskGroupInUse,
                                                final long ddgBlockSize,
                                                final long ddgTotalNumOfBlocks);

    private native int nativeReaderContinueReading(final int stallDetectionInterval, final ByteBuffer currPos, final int batchRecordCount);
    private native boolean nativeReaderSetFileMap(final int stallDetectionInterval);
    private native boolean nativeReaderSetDictionary(final int stallDetectionInterval, final ByteBuffer dataDictBuffer, final int dataDictCount);

    /**
     * Flush sends the reader's sorted entries on for a wait or failover position. Discard drops
     * them before reading again from a good position. The count lets the corruption path see
     * whether anything is buffered.
     */
    private native boolean nativeReaderFlushSortBuffer(final int stallDetectionInterval);
    private native boolean nativeReaderDiscardSortBuffer(final int stallDetectionInterval);

    private native int nativeReaderGetSortBufferCount(final int stallDetectionInterval);

    /**
     * Public entry for flushing this thread's sort buffer.
     */
    public void flushSortBuffer(){
        nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
    }


    /**
     * Each ASM and bequeath wrapper raises jniCallStack around its native call and passes the
     * raised depth. This one also passes alignment before logEvent, in the order the native
     * declaration expects.
     */
    public boolean getAsmDbConnection(final ByteBuffer asmSid, final ByteBuffer asmHome, final ByteBuffer asmData, final boolean logEvent, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = getAsmConnection(asmSid, asmHome, asmData, alignment,logEvent, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean getAsmDiskGroupInfo(final ByteBuffer asmData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = getDiskGroupInfo(asmData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean getAsmFileAliasInfo(final ByteBuffer asmData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = getFileAliasInfo(asmData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean getAsmVersion(final ByteBuffer asmData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = getAsmVersionInfo(asmData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean getAsmRedoFileInfo(final ByteBuffer asmData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = getAsmFileInfo(asmData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    /**
     * firstCall is passed on to the native map fetch unchanged; the depth handling is the same as
     * in the other wrappers.
     */
    public boolean getAsmFileBlockMap(final ByteBuffer asmData, final int alignment, final boolean firstCall) {
        boolean result = false;

        jniCallStack++;
        result = getAsmFileMap(asmData, alignment, firstCall, jniCallStack);
        jniCallStack--;

        return result;
    }

    public boolean asmCleanup(final ByteBuffer asmData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = dbAsmCleanup(asmData, alignment, jniCallStack);
        jniCallStack--;

        return result;
    }


    private native boolean getAsmConnection(final ByteBuffer asmSid, final ByteBuffer asmHome, final ByteBuffer asmData, final int alignment, final boolean logEvent, final int callStack);
    private native boolean getDiskGroupInfo(final ByteBuffer asmData, final int alignment, final int callStack);
    private native boolean getFileAliasInfo(final ByteBuffer asmData, final int alignment, final int callStack);
    private native boolean getAsmVersionInfo(final ByteBuffer asmData, final int alignment, final int callStack);
    private native boolean getAsmFileInfo(final ByteBuffer asmData, final int alignment, final int callStack);
    private native boolean getAsmFileMap(final ByteBuffer asmData, final int alignment, final boolean firstCall, final int callStack);
    private native boolean dbAsmCleanup(final ByteBuffer asmData, final int alignment, final int callStack);

    /**
     * The bequeath natives behind the public wrappers at the end of the class; each takes the
     * shared connection-data buffer and its alignment.
     */
    private native boolean bequeathConnect(final ByteBuffer oracleSid, final ByteBuffer oracleHome,
                                           final ByteBuffer connectionData, final int alignment, final int callStack);
    private native boolean bequeathDisconnect(final ByteBuffer connectionData, final int alignment, final int callStack);
    private native boolean bequeathQueryMaxSeqNum(final ByteBuffer connectionData, final int alignment, final int callStack);
    private native boolean bequeathQueryFileSize(final ByteBuffer connectionData, final int alignment, final int callStack);
    private native int bequeathQueryLogNamebyFirstChangeNumber(final ByteBuffer connectionData, final int alignment,
                                                               final int callStack);
    private native int bequeathQueryLogsFirstChangeNumberByScn(final ByteBuffer connectionData, final int alignment,
                                                               final int callStack);
    private native int bequeathQueryNextRecord(final ByteBuffer connectionData, final int alignment, final int callStack);
    private native boolean bequeathQueryCheckIfScnEarlier(final ByteBuffer connectionData, final int alignment, final int callStack);

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Callbacks
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isTraceOnCallback(ByteBuffer value) {
        // Writes the trace bitmask as a native-order int at the buffer's current position and
        // returns true in every case.
        int trace = 0;
        this.nativeOtherCallbacks++;

        if (Trace.isOn()) {
            trace |= JORD_READER_TRACE_ON;
        }
        if (CompatibleTrace.isOn()) {
            trace |= JORD_READER_COMPATIBLE_TRACE_ON;
        }

        value.order(ByteOrder.nativeOrder());
        value.putInt(trace);

        return true;
    }


    /**
     * Builds "file line N", a newline and the message, and adds the hex of the data buffer when
     * one is given. Trace.traceAlways is used when always is true, and Trace.trace otherwise. Any
     * Throwable is traced inside the callback.
     */
    public void traceAlwaysCallback(ByteBuffer file, int line, ByteBuffer message, ByteBuffer data, boolean always) {
        this.nativeOtherCallbacks++;

        try {

            String fileString;
            if (null != file) {
                fileString = ByteBufferUtility.getString(file);
            } else {
                fileString = "";
            }
            String messageString;
            if (message != null) {
                messageString = ByteBufferUtility.getString(message);
            } else {
                messageString = "";
            }
            StringBuilder fullMessage = new StringBuilder();
            fullMessage.append(fileString);
            fullMessage.append(" line ");
            fullMessage.append(line);
            fullMessage.append("\n");
            fullMessage.append(messageString);
            if (data != null) {
                byte[] array = new byte[data.capacity()];
                data.get(array);
                String hexString = Utils.hex(array);
                fullMessage.append("\n");
                fullMessage.append(hexString);
            }
            if (always) {
                Trace.traceAlways(fullMessage.toString());
            } else {
                Trace.trace(fullMessage.toString());
            }
        } catch (Throwable t) {
            Trace.traceAlways(t);
        }
    }

    /**
     * Turns a native event into a localized source event. The key is the prefix plus the id. The
     * parameters are the decoded buffers followed by the product name. Under a non-English locale,
     * 24-character parameters are reformatted when they parse as English dates. The type string
     * for the id chooses the severity. Any Throwable is traced inside the callback.
     */
    public void logEventCallback(int eventId, ByteBuffer[] eventInfo) {
        this.nativeOtherCallbacks++;

        try {

            String eventIdString = Integer.toString(eventId);
            String messageKey = JORD_DAEMON_EVENT_ID_PREFIX + eventIdString;


            String [] params;
            if (eventInfo != null) {
                int len = eventInfo.length;
                params = new String[len+1];

                for (int i=0; i< len; i++ )
                {
                    String tmpStr = ByteBufferUtility.getString(eventInfo[i]);

                    if (!isLocaleEnglish  && tmpStr != null
                            && tmpStr.length() == CTIME_OUTPUT_SIZE)
                    {
                        Date xDate = null;
                        try{
                            xDate = engDateFormat.parse(tmpStr);
                            tmpStr = defDateFormat.format(xDate);
                        }
                        catch (ParseException e)
                        {
                            // not a date, keep the text as is
                        }
                    }
                    params[i] =  tmpStr;
                }
                 params[len] = TransformationServerProduct.getProductName();
            }
            else {
                params = new String[] {TransformationServerProduct.getProductName()};
            }

            LocalizableString eventCause = new LocalizableString(messageKey, params);

            String subName = null;

            if (null == javaLogReader) {
                subName = "SHAREDSCRAPE";
            } else {
                subName = javaLogReader.getSubscriptionName();
            }

            switch (ireflectEventType.get(Integer.toString(eventId)).charAt(0)) {
                case 'E':
                case 'F':
                    Trace.traceAlways(eventCause);
                    EventLogger.logSourceEvent(EventType.E_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, getClass());
                    break;
                case 'S':
                    Trace.traceAlways(eventCause);
                    EventLogger.logSourceEvent(EventType.S_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, getClass());
                    break;
                case 'W':
                    Trace.traceAlways(eventCause);
                    EventLogger.logSourceEvent(EventType.W_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, getClass());
                    break;
                default:
                    Trace.traceAlways(eventCause);
                    EventLogger.logSourceEvent(EventType.I_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, getClass());
                    break;
            }

        } catch (Throwable t) {
            Trace.traceAlways(t);
        }
    }

    /**
     * Writes the property as an int in native order at the buffer's position and returns true. A
     * missing property writes nothing and returns false.
     */
    public boolean getIntSysParmCallback(int parmId, ByteBuffer value) {
        this.nativeOtherCallbacks++;
        boolean gotValue;
        Long longValue = ireflectProperties.getNumericValue(parmId);
        if (longValue != null) {
            gotValue = true;
            value.order(ByteOrder.nativeOrder());
            value.putInt(longValue.intValue());
        } else {
            gotValue = false;
        }
        return gotValue;
    }

    /**
     * The database user id is encoded with the database default encoding and written from offset
     * 0; if that encoding is unsupported, it falls back to putString. Every other string goes
     * through putString. A missing property returns false.
     */
    public boolean getStringSysParmCallback(int parmId, ByteBuffer value) {
        this.nativeOtherCallbacks++;
        boolean gotValue;
        String stringValue = ireflectProperties.getStringValue(parmId);
        if (stringValue != null) {
            gotValue = true;

            if (OHV_DM_USER_ID == parmId) {
                byte[]result = null;

                //convert string to byteBuffer
                try{

                    result = stringValue.getBytes(databaseDefaultEncoding);
                    value.rewind();
                    value.put(result);
                } catch (UnsupportedEncodingException e) {
                    Trace.traceAlways("Unsupported encoding name " + databaseDefaultEncoding + " default to TS running locale");
                    ByteBufferUtility.putString(value, stringValue);
                }
            } else  // all other values in the TS running locale
                ByteBufferUtility.putString(value, stringValue);

        } else {
            gotValue = false;
        }
        return gotValue;
    }

    /**
     * Picks credentials by connectType: decrypted ASM or physical-standby values, or the primary
     * user and password. A decryption failure logs an event and uses empty strings for values not
     * yet decrypted. The bytes are written from offset 0 in the database default encoding. If that
     * encoding is unsupported, the primary credentials are written with putString and false is
     * returned.
     */
    public boolean getDbLoginInfoCallback(ByteBuffer userName, ByteBuffer password, int connectType) {
        this.nativeOtherCallbacks++;
        boolean dbDefaultEncoding = true;

        byte [] result = null;

        try {
            String dbUser = null;
            String dbPwd = null;

            switch (connectType) {
                case ASM_CREDENTIALS:
                    try {
                        dbUser = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmUser());
                        dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmPassword());
                    } catch (TsDecryptionException e) {
                        EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, (null==javaLogReader)? "SHAREDSCRAPE": javaLogReader.getSubscriptionName(), e, getClass());
                        if (null == dbUser)
                            dbUser = "";
                        if (null == dbPwd)
                            dbPwd = "";
                    }
                    break;
                case PHYSICAL_STDBY_CREDENTIALS:
                    try {
                        dbUser = TsEncryptor.decodeAndDecrypt(TsProperties.getOraclePhysicalStandbyUserName());
                        dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties.getOraclePhysicalStandbyPassword());
                    } catch (TsDecryptionException e) {
                        EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, (null==javaLogReader)? "SHAREDSCRAPE": javaLogReader.getSubscriptionName(), e, getClass());
                        if (null == dbUser)
                            dbUser = "";
                        if (null == dbPwd)
                            dbPwd = "";
                    }
                    break;
                case  PRIMARY_DB_CREDENTIALS:
                    dbUser = customerDatabaseParams.getUser();
                    dbPwd = customerDatabaseParams.getPassword();
                    break;
                default:
                    throw new NecessityException("Add support for connectType " + connectType);
            }

            if (Trace.isOn()) {
                Trace.traceAlways("dbUser="+dbUser+";connectType = "+connectType);
            }

            //convert string to byteBuffer
            result = dbUser.getBytes(databaseDefaultEncoding);
            userName.rewind();
            userName.put(result);
            //convert string to byte Buffer
            result = dbPwd.getBytes(databaseDefaultEncoding);
            password.rewind();
            password.put(result);

        } catch (UnsupportedEncodingException e) {
            Trace.traceAlways("Unsupported encoding name " + databaseDefaultEncoding + " default to TS running locale");
            ByteBufferUtility.putString(userName, customerDatabaseParams.getUser());
            ByteBufferUtility.putString(password, customerDatabaseParams.getPassword());
            dbDefaultEncoding = false;
        }
        return dbDefaultEncoding;
    }

    /**
     * Writes the parent id, cast to int, in native order at offset 0 and returns true.
     */
    public boolean getParentObjectIdCallback(int childId, ByteBuffer value) {
        this.nativeOtherCallbacks++;
        long parentObjId = javaLogReader.getParentObjectId(childId);
        value.rewind();
        value.order(ByteOrder.nativeOrder());
        value.putInt((int) parentObjId);
        return true;
    }

    ///////////////////////
    // Puts
    ///////////////////////

    public void newRecordCallback(
            char entryType, char entrySubType, ByteBuffer bufferDirect,
            ByteBuffer logPosBufferDirect, ByteBuffer txnIdBufferDirect,
            int objectId, int objIdType, ByteBuffer objectSpecBufferDirect) {

        // Called once for each record the native reader decodes. The position buffer becomes a
        // CurrentPosition. Progress records ('P') only update progress tracking and add a progress
        // entry. Other records become OracleRedoLogEntry objects with transaction id, table name
        // and raw bytes.
        this.itHasReceivedEntries = true;
        this.nativePutDataCallbacks++;

        assert entryType != '\0';

        assert logPosBufferDirect != null;
        if(readerLogPosBuffer==null){
            readerLogPosBuffer = ByteArrayDbOrderDecoder.allocate(
                    BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());
        }

        final int capacity=Math.min(logPosBufferDirect.capacity(), readerLogPosBuffer.capacity());
        logPosBufferDirect.get(readerLogPosBuffer.array(),0,capacity);
        readerLogPosBuffer.rewind();

        CurrentPosition currentLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);

        // A progress record at the same position as the previous one only raises
        // NumSameProgressRecordRead. A new position counts as a record read and restarts the
        // first-progress stamp. Either way the last-progress stamp, the current position and the
        // reader's timestamp advance.
        if ('P' == entryType) {
            long progressTimeStamp = Clock.currentTimeMillis();
            if ((this.lastProgressEntry != null) &&
                    (this.lastProgressEntry.getCurrentLogPosition().equals(currentLogPosition))) {
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("Same progress operation at " + currentLogPosition);
                }
                this.NumSameProgressRecordRead++;
            } else {
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("New progress operation at " + currentLogPosition);
                }
                this.NumRecordsRead++;
                this.NumSameProgressRecordRead = 0;
                this.firstProgressTimeStamp = progressTimeStamp;
            }
            this.lastProgressTimeStamp = progressTimeStamp;

            LogEntry progressEntry = new LogEntry(currentLogPosition, 'P', 0);
            progressEntry.setTimeInMilliseconds(progressTimeStamp);
            this.logEntryList.add(progressEntry);

            this.lastProgressEntry = progressEntry;
            this.progressInLogEntryList = true;
            this.readerCurrentLogPos = currentLogPosition;

            this.javaLogReader.currentPosition = this.readerCurrentLogPos;
            this.javaLogReader.CurrentTimestamp = progressTimeStamp;
            this.currentLogTimeStamp = progressTimeStamp;
            return;
        }

        // A data record ends any run of same-position progress, so the next progress record counts
        // as new.
        this.NumSameProgressRecordRead = 0;
        this.NumRecordsRead++;
        this.lastProgressEntry = null;
        this.lastProgressTimeStamp = 0;
        this.firstProgressTimeStamp = 0;
        this.readerCurrentLogPos = currentLogPosition;

        assert (bufferDirect != null);
        assert (objectSpecBufferDirect != null);
        // convert native entry buffer to Java byte[]
        byte[] bufArray = new byte[bufferDirect.capacity()];
        bufferDirect.get(bufArray);

        if (readerTxnIdBuffer == null) {
            readerTxnIdBuffer = ByteArrayDbOrderDecoder.allocate(22);
        }

        // read txn id into DB order decoder.
        assert (txnIdBufferDirect != null);
        final int txSize = Math.min(txnIdBufferDirect.capacity(), readerTxnIdBuffer.capacity());
        txnIdBufferDirect.get(readerTxnIdBuffer.array(), 0, txSize);

        // read txn id structure from buffer
        if (readerTxnIdStruct == null) {
            readerTxnIdStruct = new OraTxnIdStruct();
        }

        readerTxnIdBuffer.rewind();
        readerTxnIdStruct.readFromBuffer(readerTxnIdBuffer);
        // The transaction id depends on the entry type as well as the decoded structure fields.
        final OracleRedoTransactionId transactionId = readerTxnIdStruct.getTransactionId(entryType);
        CurrentPosition previousLogPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();

        // inUTCTimeMillis
        long inUTCTimeMillis = OhmJrnHdrStruct.getWhenTimeStampInMillis(bufArray, 4);
        this.javaLogReader.currentPosition = this.readerCurrentLogPos;
        this.javaLogReader.CurrentTimestamp = inUTCTimeMillis;
        this.currentLogTimeStamp = inUTCTimeMillis;

        final DbTableName dbTableName;

        // Parse ohobjspec object structure for relevant record types.
        if ((entryType == 'L') || (entryType == 'Q') || (entryType == 'N') || (entryType == 'T') || (entryType == 'Y')) {

            if (readerCurrObjSpecBuffer == null) {
                readerCurrObjSpecBuffer = ByteArrayDbOrderDecoder.allocate(63);
            }

            final int objSpecSize = Math.min(objectSpecBufferDirect.capacity(), readerCurrObjSpecBuffer.capacity());
            objectSpecBufferDirect.get(readerCurrObjSpecBuffer.array(), 0, objSpecSize);

            if (readerCurrObjSpecStruct == null) {
                readerCurrObjSpecStruct = new OhObjSpecStruct();
            }

            readerCurrObjSpecBuffer.rewind();
            readerCurrObjSpecStruct.readFromBuffer(readerCurrObjSpecBuffer);
            dbTableName = DbTableName.getDbTableName(this.dbName, readerCurrObjSpecStruct.getPath(), readerCurrObjSpecStruct.getName());
        } else {
            dbTableName = null;
        }

        if (CompatibleTrace.isOn()) {
            String objectName;
            if (dbTableName != null) {
                objectName = dbTableName.getFullTableName() + " objectId: " + Integer.toString(objectId);
            } else {
                objectName = Integer.toString(objectId);
            }
            CompatibleTrace.trace("Log reader entry type: '" + entryType + "', subType: '" +
                    entrySubType + "' @" + transactionId.toString() + " TIDFields:" +
                    this.readerTxnIdStruct.display() + " for object " + objectName + " @pos:" + currentLogPosition.toString());
        }

        if (Trace.isOn()) {
            String objectName = null;
            if (dbTableName != null) {
                objectName = dbTableName.getFullTableName() + " objectId: " + Integer.toString(objectId);
            } else {
                objectName = Integer.toString(objectId);
            }
            Trace.traceAlways("Log reader entry type: '" + entryType + "', subType: '" +
                    entrySubType + "' @" + transactionId.toString() + " TIDFields:" +
                    this.readerTxnIdStruct.display() + " for object " + objectName + " @pos:" + currentLogPosition.toString());
        }

        LogEntry logEntry =
                new OracleRedoLogEntry(transactionId, currentLogPosition, previousLogPosition,
                        entryType, entrySubType, objectId, dbTableName, bufArray, inUTCTimeMillis);

        if (null != logEntry.getRawDataImage()) {
            this.bytesInLogEntryList += logEntry.getRawDataImage().capacity();
        }

        // Raises the counter for begin, commit, abort, link or other entries. Other types change
        // only the record and byte totals.
        if ('B' == entryType) {
            ++this.TransStart;
        } else if ('C' == entryType) {
            ++this.CommitCount;
        } else if ('A' == entryType) {
            ++this.NumAbort;
        } else if ('H' == entryType) {
            ++this.TransactionLinkCount;
        } else if ('O' == entryType) {
            ++this.OtherEntriesCount;
        }

        this.NumBytesProcessed += bufArray.length;

        this.logEntryList.add(logEntry);

        // With a redo list file or log replay, each record is sent and flushed at once instead of
        // waiting for the end of readMoreRecords.
        if (((null != this.redoFileListName) && (this.redoFileListName.length() > 0)) ||
                ((null != redoLogInfo) && (redoLogInfo.isReplayLog()))) {
            this.sendBatchedEntries(true);
        }
    }

    /**
     * Reads blocks of an ASM managed redo file through the disk group reader for the native library.
     */
    public boolean getOraReadBlock(int blockNumber,
                                   ByteBuffer fileName,
                                   ByteBuffer blockSize,
                                   ByteBuffer firstBlockInBuffer,
                                   ByteBuffer numOfBlockRead,
                                   ByteBuffer buffer) {
        // Reads from the requested block through the disk group. It reports the block size, the
        // first block and the count read, latest minus first plus one: first 10 and latest 17 give
        // 8. A block past the file end reports 0 blocks and returns true. The stored total is
        // reset after the last block or past the end. A file name not starting with "+" fails
        // through Necessity, is caught, and returns false.
        int latestBlockRead = 0;
        boolean retVal = false;

        try {

            String redoFileName = ByteBufferUtility.getString(fileName);
            Necessity.sourceNecessity(redoFileName.startsWith("+"));
            OracleRedoAsmDbmsDiskGroup diskGroup = asmFileInfo.getDiskGroup();

            totalNumBlocksInThisFile = diskGroup.getTotalNumOfBlocks();
            if (blockNumber <= totalNumBlocksInThisFile) {
                diskGroup.setBlockNumToRead(blockNumber);

                long startTime = System.currentTimeMillis();

                byte[] buf = diskGroup.fileBlockRead();

                this.DiskGroupReadCumulativeTime += (System.currentTimeMillis() - startTime);

                latestBlockRead = diskGroup.getBlockNumWasRead();


                if (buf != null) {
                    blockSize.rewind();
                    blockSize.order(ByteOrder.nativeOrder());
                    blockSize.putInt(diskGroup.getBlockSize());

                    firstBlockInBuffer.rewind();
                    firstBlockInBuffer.order(ByteOrder.nativeOrder());
                    firstBlockInBuffer.putInt(blockNumber);

                    numOfBlockRead.rewind();
                    numOfBlockRead.order(ByteOrder.nativeOrder());
                    numOfBlockRead.putInt((latestBlockRead - blockNumber) + 1);

                    buffer.rewind();
                    buffer.order(ByteOrder.nativeOrder());
                    buffer.put(buf);
                    retVal = true;
                }
            } else {
                Trace.traceAlways("blockNum=" + blockNumber + "vs. totalNumBlocksInThisFile="+totalNumBlocksInThisFile );
                numOfBlockRead.rewind();
                numOfBlockRead.order(ByteOrder.nativeOrder());
                numOfBlockRead.putInt(0);
                totalNumBlocksInThisFile = 0;
                retVal = true;
            }

            if (totalNumBlocksInThisFile == latestBlockRead) {
                totalNumBlocksInThisFile = 0;
            }
        } catch (Exception e) {
            Trace.traceAlways("Exception: "+e);
            LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoDbmsDiskGrop_ReadFailure, TSUtils.getLocalizableExceptionMessage(e));
            EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), e, getClass());
            retVal = false;
        }
        return retVal;
    }

    public boolean getASMFileBlockMapCallback(int mapIndex,
                                              ByteBuffer fileName,
                                              ByteBuffer filePath,
                                              ByteBuffer firstLogicalBlockNumber,
                                              ByteBuffer lastLogicalBlockNumber,
                                              ByteBuffer physicalBlockOffset,
                                              ByteBuffer physicalBlockSize,
                                              ByteBuffer blockSize) {
        // At index 0 the file name must start with "+". A Throwable there is traced and returns
        // false. Each index copies one block-map entry, cast to ints in native order, plus its
        // file path in the platform charset. No map, or an index past the last entry, returns
        // false.
        boolean retVal = false;

        if (0 == mapIndex) {
            try {
                String redoFileName = ByteBufferUtility.getString(fileName);
                Necessity.sourceNecessity(redoFileName.startsWith("+"));
            } catch (Throwable t) {
                Trace.traceAlways(t);
                return false;
            }
        }

        OracleRedoASMFileMapInfo asmFileMapInfo = asmFileInfo.getFileMapInfo();
        OracleRedoFileMap asmFileMap = asmFileMapInfo.getRedoFileMap();
        OracleRedoFileBlockMap blockMap = null;

        if (null != asmFileMap) {
            blockMap = asmFileMap.getFileBlcok(mapIndex);
            if (null != blockMap) {
                firstLogicalBlockNumber.rewind();
                firstLogicalBlockNumber.order(ByteOrder.nativeOrder());
                firstLogicalBlockNumber.putInt((int) blockMap.getFirstLogicalBlockNumber());

                lastLogicalBlockNumber.rewind();
                lastLogicalBlockNumber.order(ByteOrder.nativeOrder());
                lastLogicalBlockNumber.putInt((int) blockMap.getLastLogicalBlockNumber());

                physicalBlockOffset.rewind();
                physicalBlockOffset.order(ByteOrder.nativeOrder());
                physicalBlockOffset.putInt((int) blockMap.getPhysicalBlockOffset());

                physicalBlockSize.rewind();
                physicalBlockSize.order(ByteOrder.nativeOrder());
                physicalBlockSize.putInt((int) blockMap.getPhysicalBlockSize());

                byte[] result = null;

                result = blockMap.getFileName().getBytes();

                ByteBufferUtility.putBytes(filePath, 0, result, true);
                blockSize.rewind();
                blockSize.order(ByteOrder.nativeOrder());
                blockSize.putInt(asmFileMapInfo.getBlockSize());
                retVal = true;
            }
        }

        return retVal;
    }

    /**
     * Builds the CIO and volume-header bits as usual but reverses the direct-IO setting:
     * configured 0 sets the flag, configured 1 leaves it clear. It applies the flags through
     * nativeReaderResetOptions and returns them for the next start.
     */
    private int resetFileFlag() {
        boolean success = false;

        int javaFileInitFlags = 0;
        String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
        if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
            javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
        }
        int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
        if (1 == intParm) {
            javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
        }
        // toggle direct IO relative to the configured setting
        intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
        if (0 == intParm) {
            javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
        }

        jniCallStack++;

        success = nativeReaderResetOptions(javaLogReader.getThreadId(),
                ireflectProperties.getNumericValue(OHV_REDO_BLOCK_MAX_SIZE_ID).intValue(),
                ireflectProperties.getNumericValue(OHV_REDO_BLOCK_DEFAULT_SIZE_ID).intValue(),
                ireflectProperties.getNumericValue(OHV_REDO_RECORD_MAX_SIZE_ID).intValue(),
                ireflectProperties.getNumericValue(OHV_RAW_DEV_DATA_OFFSET_ID).intValue(),
                javaFileInitFlags);
        jniCallStack--;
        return javaFileInitFlags;
    }

    /**
     * Adds one progress entry at the given position and time, then sends the whole batch with a
     * flush.
     */
    public void sendProgress(CurrentPosition currentPosition, long timeStamp) {
        LogEntry progressEntry = new LogEntry(currentPosition, 'P', 0);
        progressEntry.setTimeInMilliseconds(timeStamp);
        this.logEntryList.add(progressEntry);
        sendBatchedEntries(true);
    }

    /**
     * Hands the list to the reader's queue, adds its size and byte count to the sent totals,
     * flushes the queue when asked, and then clears the list for the next batch.
     */
    public void sendBatchedEntries(final boolean flush) {
        javaLogReader.putBatchInLogEntryQueue(this.logEntryList);
        NumRecordsSentToParser += this.logEntryList.size();
        NumBytesSentToParser += bytesInLogEntryList;
        bytesInLogEntryList = 0;

        if (flush) {
            this.javaLogReader.flushLogEntryQueue(true);
        }
        this.logEntryList.clear();
    }

    public long getCurrentLogTimeStamp() {
        return currentLogTimeStamp;
    }

    /**
     * Reports missing redo information the way a native event would be reported. The file name and
     * line come from the first stack frame of the passed exception, which is where the caller
     * created it. Each buffer holds four bytes per character plus four: "Foo.java" gets 8*4+4 = 36
     * bytes.
     */
    private void logNoRedoInfo(Exception e, CurrentPosition logPos) {

        ByteBuffer[] eventInfo = new ByteBuffer[4];
        String fileName = e.getStackTrace()[0].getFileName();
        String lineNumber = Integer.toString(e.getStackTrace()[0].getLineNumber());

        eventInfo[0] = ByteBuffer.allocate(fileName.length() * 4 + 4);
        eventInfo[0].rewind();
        ByteBufferUtility.putString(eventInfo[0], fileName);

        eventInfo[1] = ByteBuffer.allocate(lineNumber.length() * 4 + 4);
        eventInfo[1].rewind();
        ByteBufferUtility.putString(eventInfo[1], lineNumber);

        String logPosText = logPos.toString();

        eventInfo[2] = ByteBuffer.allocate(logPosText.length() * 4 + 4);
        eventInfo[2].rewind();
        ByteBufferUtility.putString(eventInfo[2], logPosText);

        eventInfo[3] = ByteBuffer.allocate(javaLogReader.getSubscriptionName().length() * 4 + 4);
        eventInfo[3].rewind();
        ByteBufferUtility.putString(eventInfo[3], javaLogReader.getSubscriptionName());

        logEventCallback(JORD_SCRAPE_NO_REDO_INFO, eventInfo);
    }

    /**
     * Connects the bequeath session described by the SID and home buffers, with the same depth
     * handling as the ASM wrappers.
     */
    public boolean getBequeathDbConnection(final ByteBuffer oracleSid, final ByteBuffer oracleHome, final ByteBuffer connectionData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = bequeathConnect(oracleSid, oracleHome, connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean bequeathDbDisconnect(final ByteBuffer connectionData, final int alignment) {
        boolean result =false;
        jniCallStack++;

        result = bequeathDisconnect(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean bequeathDbQueryMaxSeqNum(final ByteBuffer connectionData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = bequeathQueryMaxSeqNum(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean bequeathDbQueryFileSize(final ByteBuffer connectionData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = bequeathQueryFileSize(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    /**
     * The query wrappers below return the native int result unchanged; the meaning of each code
     * belongs to the native side.
     */
    public int bequeathDbQueryLogNamebyFirstChangeNumber(final ByteBuffer connectionData, final int alignment) {
        int result = 0;
        jniCallStack++;

        result = bequeathQueryLogNamebyFirstChangeNumber(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public int bequeathDbQueryLogsFirstChangeNumberByScn(final ByteBuffer connectionData, final int alignment) {
        int result = 0;
        jniCallStack++;

        result = bequeathQueryLogsFirstChangeNumberByScn(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public int bequeathDbQueryNextRecord(final ByteBuffer connectionData, final int alignment) {
        int result = 0;
        jniCallStack++;

        result = bequeathQueryNextRecord(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }

    public boolean bequeathDbQueryCheckIfScnEarlier(final ByteBuffer connectionData, final int alignment) {
        boolean result = false;
        jniCallStack++;

        result = bequeathQueryCheckIfScnEarlier(connectionData, alignment, jniCallStack);
        jniCallStack--;
        return result;
    }
}
