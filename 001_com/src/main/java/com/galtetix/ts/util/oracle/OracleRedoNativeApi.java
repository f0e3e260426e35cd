/*
 * Connects Java to a native redo log reader through JNI. Java chooses which redo or archived log
 * file to read, and the native side parses it, calling back into this object for properties,
 * credentials, trace, events, ASM block reads, TDE decryption and each parsed record. The
 * constructor checks the native major version and readerStartGroup initializes the native module
 * once per class. After that, readerStart starts the per-thread reader, readMoreRecords is called
 * repeatedly, and readerStop ends it. Records from newRecordCallback collect in logEntryList until
 * sendBatchedEntries hands them to the OracleRedoLogReader queue, while positions travel between
 * both sides in fixed-size direct buffers.
 */
package com.galtetix.ts.util.oracle;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.PrereleaseInfo;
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
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReader;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoASMFileMapInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoAsmDbmsDiskGroup;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoFileBlockMap;
import com.galtetix.ts.scrapers.oraclescraper.redo.asm.OracleRedoFileMap;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.OracleLogMetadataDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao.VDatabaseIncarnationDAO;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.DatabaseDiskGroup;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ReadThroughCachedOracleLogMetadata;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseContainer;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseIncarnationInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VDatabaseInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleDecryptionException;
import com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleRedoKeyDecryption;
import com.galtetix.ts.scrapers.oraclescraper.redo.tde.OracleTdeTableDataDecryption;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.ByteArrayRegion;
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
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

@TsStatisticProvider
public final class OracleRedoNativeApi {
	/**
	 * Filled by setUpDatabase during construction. getDbLoginInfoCallback takes the primary
	 * database user and password from it.
	 */
	private CustomerDatabaseParams customerDatabaseParams;
	/**
	 * Bits that isTraceOnCallback writes: 1 for regular trace and 2 for compatible trace, so 3
	 * when both are on.
	 */
	private static final int JORD_READER_TRACE_ON = 1;
	private static final int JORD_READER_COMPATIBLE_TRACE_ON = 1 << 1; // Enable compatible trace

	/**
	 * Return codes of nativeReaderStartReading and nativeReaderContinueReading. readMoreRecords
	 * switches on them to keep the file, move to another file or member, restart from a saved
	 * position, or fail.
	 */
	private static final int JORD_READER_EVENT_UNEXPECTED = -1;
	private static final int JORD_READER_EVENT_NEW_RECORD = 0;
	private static final int JORD_READER_EVENT_NO_DATA = 1;
	private static final int JORD_READER_EVENT_EOF = 2;
	private static final int JORD_READER_EVENT_OVERRUN = 3;
	private static final int JORD_READER_EVENT_ERROR = 4;
	private static final int JORD_READER_EVENT_CORRUPT = 5;
	private static final int JORD_READER_ERROR_FILEMAP = 6; // Happens only when asmFileMap is enabled
	private static final int JORD_READER_ERROR_FILEOPEN = 7; // archived file open failed when direct IO is enabled
	private static final int JORD_READER_ERROR_POSITION = 8; // error positioning during resume read

	/**
	 * Property ids looked up in ireflectProperties. The native side asks for them by id through
	 * getIntSysParmCallback and getStringSysParmCallback, and Java reads several of them directly
	 * when starting the reader or building file flags.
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
	public static final int OHV_ASM_AUTO_RETRIES = 315;
	public static final int OHV_RS_OPEN_LOGS_WITH_DIRECT_IO = 318;

	/**
	 * Native event ids. logNoRedoInfo raises JORD_SCRAPE_NO_REDO_INFO from Java through
	 * logEventCallback, which turns the id into the resource key OracleRedoNativeApi_IR_1053690.
	 */
	public static final int JORD_SCRAPE_NO_REDO_INFO = 1053690;
	public static final int JORD_SCRAPE_NO_REDO_FILE = 1053692;
	public static final int JORD_ASM_ORCLPATH_NOT_SET = 1056891;

	/************************* FILE_FLAGS ************************************************/

	// Default: no opening of archived files with CIO or DIO option, Db based file map
	public static final int FILE_FLAGS_ORA_DEFAULT = 0;
	// Allow opening archived files with the CIO option
	public static final int FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO = 1 << 0;
	// The file given for the online redo file has a volume header, skip it
	public static final int FILE_FLAGS_ORA_HAS_VOLUME_HEADER = 1 << 1;
	// Open the file with direct IO
	public static final int FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO = 1 << 2;

	/*
	 * Reader's notion of field sizes.
	 */

	public static final int OH_SERVICE_NAME_LEN = 65; // 64 + 1
	public static final int OH_REC_TYPE_LEN = 3;
	public static final int OHMD_OBJ_PATH_LEN = 31;
	public static final int OHMD_OBJ_NAME_LEN = 31;
	/*
	 * the fully-qualified OHMD_OBJ_NAME can be overridden with the target name
	 */
	public static final int OHMD_TARGET_NAME_LEN = 61;
	/*
	 * the pre-fix + qualified OHMD_OBJ_NAME can be overridden with custom group
	 * name
	 */
	public static final int OHMD_GROUP_NAME_LEN = 61;
	public static final int OHMD_MAX_FILTER_PREDICATE_LEN = 1301;
	public static final int OHMD_MAX_COL_FILTER_PREDICATE_LEN = 1301;
	public static final int OHMD_MAX_OBJ_ATTR_FLAGS_LEN = 5;
	public static final int OHMD_USERID_LEN = 21; // 20 + 1
	public static final int OHMD_PASSWORD_LEN = 21; // 20 + 1
	public static final int OHMD_USER_INFO_LEN = 87;
	public static final int TS_BOOKMARK_LEN = 90;
	public static final int TS_TIMESTAMP_LEN = 26;
	public static final int TS_JRN_ENTRY_TYPE_LEN = 3;
	public static final int TS_IDENTIFIER_LEN = 31;
	/*
	 * Journal-specific sizes.
	 */
	public static final int TS_JRN_PROCESS_NAME_LEN = 13;
	public static final int TS_JRN_PROGRAM_NAME_LEN = 65;
	public static final int TS_JRN_CLIENT_INFO_LEN = 65;
	public static final int TS_JRN_ROWID_LEN = 20;
	public static final int TS_NATIVE_TABLE_PATH_BUFFER_SIZE = 31;
	public static final int TS_NATIVE_TABLE_NAME_BUFFER_SIZE = 31;
	public static final int TS_NATIVE_DATABASE_NAME_BUFFER_SIZE = 31;

	/*
	 * C type sizes as seen by the JVM.
	 */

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
	/*
	 * Basic types that specify specific aspects of an Oracle journal record.
	 */
	public static final int SIZEOF_OHJRNSEQ = SIZEOF_INT4;
	public static final int SIZEOF_OHOBJTYPE = SIZEOF_UINT1;
	public static final int SIZEOF_OHSPECIAL = SIZEOF_UINT1;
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
	/**
	 * Sum of thirteen field sizes: 2+2+1+1+2+2+1+1+4+1+4+1+2 = 24 bytes.
	 */
	public static final int SIZEOF_ORAITLENTRY = SIZEOF_UINT2 + SIZEOF_UINT2 + SIZEOF_OHSPECIAL + SIZEOF_UINT1 + SIZEOF_UINT2
			+ SIZEOF_UINT2 + SIZEOF_OHSPECIAL + SIZEOF_UINT1 + SIZEOF_INT4 + SIZEOF_BOOL + SIZEOF_UINT4 + SIZEOF_UINT1 + SIZEOF_UINT2;

	/**
	 * Keeps the low 32 bits of a long. readMoreRecords uses it together with a 32-bit right shift
	 * to split a 64-bit SCN into OraScnStruct base and wrap; for example, SCN 4294967301 gives
	 * wrap 1 and base 5.
	 */
	public static final long UINT4_MASK = 0x00000000FFFFFFFFL;
	public static final int INT4_MASK = 0xFFFFFFFF;
	public static final int UINT2_MASK = 0x0000FFFF;
	public static final int UINT1_MASK = 0x000000FF;

	public static final int JORD_DM_FATAL = -1;
	public static final int JORD_DM_SUCCESS = 0;
	public static final int JORD_DM_NO_ACTION = 1;
	public static final int JORD_DME_DB_CONTROLFILE_INCONSISTENT = 2;
	public static final int JORD_DME_NO_DB_CONNECTION = 3;

	/**
	 * The two-letter insert, update and delete codes, encoded as UTF-8 by the static initializer
	 * at the end of the class.
	 */
	public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_INSERT;
	public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_UPDATE;
	public static final ByteArrayWithEncoding JORD_ENTRY_TYPE_CODE_DELETE;

	/* this is allign with the event Id at ireflectEventTypes.properties */
	private static final String JORD_DAEMON_EVENT_ID_PREFIX = "OracleRedoNativeApi_IR_";

	/**
	 * readerGetMajorVersion must return exactly this value, or validateVersions aborts
	 * construction with ForcefulTerminationException; the minor version is only reported.
	 */
	private static final int EXPECTED_MAJOR_VERSION = 8;

	/**
	 * Static, so each construction with a non-null reader overwrites it for every instance. While
	 * it is true, suspectTheInstanceToBeClosed always answers false and
	 * removeTheHintToCheckForStatus does nothing.
	 */
	private static boolean archivedModeOnly = false;

	/**
	 * connectType values that the native side passes to getDbLoginInfoCallback; any other value
	 * throws NecessityException there.
	 */
	private static final int ASM_CREDENTIALS = 1;
	private static final int PHYSICAL_STDBY_CREDENTIALS = 2;
	private static final int PRIMARY_DB_CREDENTIALS = 3;

	/**
	 * Time of the first readMoreRecords call that ended before any record was ever received, with
	 * 0 meaning unset. suspectTheInstanceToBeClosed measures from it until the first record
	 * arrives.
	 */
	private long firstEmptyReadTimeStamp = 0l;

	/**
	 * newRecordCallback sets firstProgressTimeStamp when a progress record arrives at a new
	 * position, and updates lastProgressTimeStamp for every progress record, repeated or not. Any
	 * data record clears both to 0.
	 */
	private long firstProgressTimeStamp = 0l;
	private long lastProgressTimeStamp = 0l;

	/**
	 * Becomes true on the first newRecordCallback, which switches suspectTheInstanceToBeClosed
	 * from timing empty reads to timing progress.
	 */
	protected boolean itHasReceivedEntries = false;

	// tracking variables.
	@TsStatistic
	public volatile long nativeCalls;
	@TsStatistic
	public volatile long nativeGetDataCallbacks;
	@TsStatistic
	public volatile long nativePutDataCallbacks;
	@TsStatistic
	public volatile long nativeOtherCallbacks;

	/**
	 * Transaction counters that newRecordCallback increments by entry type: 'C' commit, 'B' start,
	 * 'A' abort, 'H' link and 'O' other.
	 */
	@TsStatistic
	public volatile long CommitCount = 0l;
	@TsStatistic
	public volatile long TransStart = 0l;
	@TsStatistic
	public volatile long NumAbort = 0l;
	@TsStatistic
	public volatile long ClassifyCount = 0l;
	@TsStatistic
	public volatile long TransactionLinkCount = 0l;
	@TsStatistic
	public volatile long OtherEntriesCount = 0l;
	/**
	 * Consecutive progress records at the same position as the previous one. A new progress
	 * position or any data record resets it to 0.
	 */
	@TsStatistic
	public volatile long NumSameProgressRecordRead = 0l;
	/**
	 * Grows for each data record and for each progress record at a new position. readMoreRecords
	 * returns true only when it changed since the end of the previous call.
	 */
	@TsStatistic
	public volatile long NumRecordsRead = 0;
	@TsStatistic
	public volatile long NumBytesProcessed = 0;

	/**
	 * Updated by sendBatchedEntries once per hand-off, whereas NumRecordsRead and
	 * NumBytesProcessed grow once per callback.
	 */
	@TsStatistic
	public volatile long NumRecordsSentToParser = 0;
	@TsStatistic
	public volatile long NumBytesSentToParser = 0l;

	@TsStatistic
	public volatile long numSleeps = 0;
	/**
	 * Raw image bytes of entries added since the last sendBatchedEntries, which moves the value
	 * into NumBytesSentToParser and resets it.
	 */
	@TsStatistic
	public volatile long bytesInLogEntryList = 0;

	/**
	 * Wall-clock milliseconds and thread CPU nanoseconds summed over the reading loop of
	 * readMoreRecords. A call that throws out of the loop adds nothing.
	 */
	@TsStatistic
	public volatile long logReadTimePerCall = 0l;
	@TsStatistic
	public volatile long logReadCpu_ns = 0l;
	@TsStatistic
	public volatile long NumberControlRecordRead = 0l;
	/**
	 * Time spent in DBMS disk group block reads inside getOraReadBlock, and the number of file
	 * opens served through the DBMS disk group path in readMoreRecords.
	 */
	@TsStatistic
	public volatile long DiskGroupReadCumulativeTime = 0l;
	@TsStatistic
	public volatile long DiskGroupUsageCount = 0l;

	/**
	 * Reads the current thread's CPU time before and after the reading loop.
	 */
	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/**
	 * Entries collected from callbacks. sendBatchedEntries hands them to the reader queue and then
	 * clears the same list for reuse.
	 */
	private ArrayList<LogEntry> logEntryList;
	/**
	 * True when a progress record has been added since the last hand-off; readMoreRecords then
	 * asks sendBatchedEntries to flush the queue.
	 */
	private boolean progressInLogEntryList = false;

	/**
	 * Owning reader, which supplies the thread id, database connection, incarnation info, mode
	 * flags and the entry queue. setConstantProperties, logEventCallback and
	 * getDbLoginInfoCallback fall back to the name SHAREDSCRAPE when it is null.
	 */
	private OracleRedoLogReader javaLogReader;

	// variables needed for interfacing with C++ native code.

	private long currentLogTimeStamp = 0;
	/**
	 * Last position reported by the native side. It starts at the builder's minimum, is set by
	 * readerStart and by every newRecordCallback, and gives handleEndOfReplay its stop SCN.
	 */
	private CurrentPosition readerCurrentLogPos = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();
	/**
	 * Position seen by the previous checkAsmStaleData call. It stays null until the first call
	 * stores the current one.
	 */
	private CurrentPosition lastCheckCurrentLogPos = null;
	/**
	 * Property set shared with the native side through the sys-parm callbacks.
	 * setConstantProperties overwrites several entries before the reader starts.
	 */
	private TsOracleRedoProperties ireflectProperties = TsOracleRedoProperties.parseProperties();
	/**
	 * Maps a native event id to a severity string, and logEventCallback switches on the first
	 * character of that string.
	 */
	private ResourceAdapter ireflectEventType = new ResourceAdapter("com.galtetix.ts.event.ireflecteventtypes");

	/**
	 * Data dictionary buffer and entry count set by setReaderDataDict. readerStart asserts that
	 * both are present and passes them to nativeReaderStart.
	 */
	private ByteBuffer direct_dataDictBuffer = null;
	private int scraperDataDictCount = 0;
	private String readerServiceName = null;
	/**
	 * Value of NumRecordsRead at the end of the previous readMoreRecords call.
	 */
	private long lastRecordsCount = 0l;

	/**
	 * Number of consecutive overruns tolerated on one file before readMoreRecords stops rereading
	 * it and looks for another member. Read once from OHV_ASM_AUTO_RETRIES.
	 */
	private int overrun_retries = ireflectProperties.getNumericValue(OHV_ASM_AUTO_RETRIES).intValue();

	/**
	 * readerStarted gates readerStop. getFileNameForStartup makes the next readMoreRecords choose
	 * its first file from the caller's start position instead of resuming.
	 */
	private boolean readerStarted = false;
	private boolean getFileNameForStartup = false;

	/**
	 * Last progress entry. newRecordCallback compares against it to detect repeated progress, and
	 * the end-of-replay and end-of-failover paths send it again.
	 */
	private LogEntry lastProgressEntry = null;

	// work areas
	private OhObjSpecStruct readerCurrObjSpecStruct = null;
	/**
	 * Reusable decode buffers and structs, allocated on first use and overwritten by each
	 * callback, so they hold only the latest record's data.
	 */
	private ByteArrayDbOrderDecoder readerCurrObjSpecBuffer = null;
	private OraTxnIdStruct readerTxnIdStruct = null;
	private ByteArrayDbOrderDecoder readerTxnIdBuffer = null;
	private ByteArrayDbOrderDecoder readerLogPosBuffer = null;
	/**
	 * 61-byte buffer handed to nativeReaderStart.
	 */
	private ByteBuffer direct_subscriptionName = ByteBuffer.allocateDirect(61);

	/**
	 * Native-order 16-byte position buffers: direct_startPos carries the restart position into the
	 * native reader, and direct_currPos receives the position the reader reached. readMoreRecords
	 * copies currPos into startPos after reads.
	 */
	private ByteBuffer direct_startPos = ByteBuffer.allocateDirect(16);
	private ByteBuffer direct_currPos = ByteBuffer.allocateDirect(16);
	/**
	 * Capacity of the file name buffer passed to nativeReaderStartReading; the name is written
	 * into it with ByteBufferUtility.putString.
	 */
	public final static int DM_PATH = 257;
	private ByteBuffer direct_redoFileNameBuffer = ByteBuffer.allocateDirect(DM_PATH);

	/**
	 * The SCN buffers are six bytes each, equal to SIZEOF_ORASCNWRAP plus SIZEOF_ORASCNBASE, and
	 * hold the chosen file's first and next SCN. The eight-byte buffers hold the matching
	 * OhTimestampStruct times.
	 */
	private ByteBuffer direct_firstScn = ByteBuffer.allocateDirect(6);
	private ByteBuffer direct_nextScn = ByteBuffer.allocateDirect(6);
	private ByteBuffer direct_firstTime = ByteBuffer.allocateDirect(8);
	private ByteBuffer direct_nextTime = ByteBuffer.allocateDirect(8);

	/**
	 * Batch size passed to both native read calls.
	 */
	private int readerBatchRecordCount = TsProperties.getReaderBatchRecordCount();

	/**
	 * Interval in milliseconds that both suspectTheInstanceToBeClosed and checkAsmStaleData
	 * compare elapsed time against.
	 */
	private long racClusterCheckStatusInterval = TsProperties.getRacClusterCheckStatusInterval();
	/**
	 * Set on the first archive-only wait for a missing log and moved forward each time a wait
	 * event is logged; 0 means no wait has been seen yet.
	 */
	private long lastSequenceTimeStamp = 0l;

	/**
	 * Static lock and flag, so nativeReaderModuleInitialize runs once per class however many
	 * instances call readerStartGroup.
	 */
	private static Object moduleInitLock = new Object();
	private static boolean readerModuleInit = false;
	/**
	 * When this holds a non-empty name, newRecordCallback sends and flushes each data entry
	 * immediately instead of batching it.
	 */
	private String redoFileListName = null;
	/**
	 * Checked at the top of readMoreRecords; while it is true the call returns false without
	 * reading.
	 */
	private boolean stopSubscription = false;

	// Date format related changes.
	private SimpleDateFormat engDateFormat;
	/**
	 * English and default-locale formatters for 24-character ctime-style strings that arrive in
	 * native events.
	 */
	private SimpleDateFormat defDateFormat;
	/**
	 * Length of text in the pattern 'EEE MMM dd kk:mm:ss yyyy': 3+1+3+1+2+1+8+1+4 = 24.
	 * logEventCallback only tries to reformat parameters of exactly this length.
	 */
	private static final int CTIME_OUTPUT_SIZE = 24;
	/**
	 * Computed in the static initializer. When the default locale's display language is English,
	 * date parameters in events pass through unchanged.
	 */
	private static final boolean isLocaleEnglish;

	/**
	 * Set when readMoreRecords finds no file after the current one for the same sequence;
	 * suspectTheInstanceToBeClosed then returns true at once.
	 */
	private boolean suspectTheInstanceToBeClosed = false;
	private static final int NUMBER_OF_CONFIRMED_EMPTY_READS_THRESHOLD = 3;

	/**
	 * Created for the first ASM-managed file, reset at end of file and cleaned up by readerStop.
	 * It decides between file map reads and DBMS disk group reads.
	 */
	private OracleRedoASMFileInfo asmFileInfo = null;

	/**
	 * Time of the last checkAsmStaleData comparison, which limits those checks to one per
	 * racClusterCheckStatusInterval.
	 */
	private long lastAsmStaleCheckTimeStamp = 0l;
	/**
	 * Block count of the file being read through getOraReadBlock. It is set to 0 once the last
	 * block has been read or a block past the end is requested.
	 */
	private long totalNumBlocksInThisFile = 0l;

	/**
	 * Created lazily by the first file lookup in readMoreRecords and reused afterwards. It answers
	 * which redo file or member covers an SCN.
	 */
	private ReadThroughCachedOracleLogMetadata cachedOracleLogMetadata;

	/**
	 * lastRedoFile is the file handed to the native reader. lagRedoFile is the file read before
	 * the move to the next one; it is used to enforce consecutive sequences and to notice that the
	 * same log was found again.
	 */
	private OracleRedoFileInfo lastRedoFile = null;
	private OracleRedoFileInfo lagRedoFile = null;

	/**
	 * endOfReplayList lets handleEndOfReplay request the scheduled stop only once, and
	 * endOfReplayLogPos holds the stop position.
	 */
	private boolean endOfReplayList = false;
	private CurrentPosition endOfReplayLogPos = null;

	/**
	 * Forces the next loop pass of readMoreRecords, which may be the first pass of a later call,
	 * to look up a file instead of continuing.
	 */
	private boolean getNewFileFirst = false;

	/**
	 * SCN used to find the next file, -1 until set. lastSearchScn is the last SCN for which the
	 * sort buffer was flushed, so each waiting SCN flushes only once; lastSearchTime is the
	 * progress time sent with that flush.
	 */
	private long searchScn = -1l;
	private long lastSearchScn = -1l;
	private Timestamp lastSearchTime = new Timestamp(Clock.currentTimeMillis());

	/**
	 * Depth counter incremented before native calls and decremented after them; the ASM and
	 * bequeath natives receive its current value.
	 */
	private int jniCallStack = 0;

	/**
	 * Set twice, once by each constructor, from the current customer database.
	 * databaseDefaultEncoding is used to convert credentials and the user id for the native side.
	 */
	private String dbName;
	private String databaseDefaultEncoding;

	/**
	 * retryForDirectIO allows one reread of a corrupt non-ASM file with the direct IO option
	 * toggled. resetOptionsDone tells the next file open to keep the flags that resetFileFlag
	 * produced.
	 */
	private boolean retryForDirectIO = true;
	private boolean resetOptionsDone = false;

	/**
	 * Process-wide latch created by the first reader that reaches waitForAlltheThreadToFinish,
	 * sized to the number of Oracle nodes.
	 */
	private static volatile CountDownLatch count = null;

	/**
	 * Block size and block count for DBMS disk group reads; both start at -1 until
	 * extractDatabaseDiskGroup fills them.
	 */
	private DatabaseDiskGroup diskGroup = new DatabaseDiskGroup(-1l, -1l);
	/**
	 * Encrypted redo key of the cached decryptor. getDecryptedRedoEntry builds a new
	 * OracleTdeTableDataDecryption only when the incoming key differs from it.
	 */
	private byte[] redoKey = null;
	private OracleTdeTableDataDecryption oracleTdeTableDataDecryption = null;

	/**
	 * Call this to instantiate an object to use the native API.
	 */
	public OracleRedoNativeApi(OracleRedoLogReader logReader) throws ForcefulTerminationException {
		// Delegates to the private constructor, then sets dbName and databaseDefaultEncoding again
		// from the metadata manager.
		this("Native Reader", logReader);
		dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
		databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
	}

	/**
	 * Order of steps: date formats first, then logEntryList and the reader, then validateVersions,
	 * which throws ForcefulTerminationException on a major version mismatch before setUpDatabase
	 * runs.
	 */
	private OracleRedoNativeApi(String debugName, OracleRedoLogReader logReader) throws ForcefulTerminationException {
		initDateFormatters();
		dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
		databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);

		logEntryList = new ArrayList<LogEntry>();
		javaLogReader = logReader;
		redoFileListName = ireflectProperties.getStringValue(OHV_REDO_LIST_FILE_ID);
		stopSubscription = false;

		validateVersions();
		setUpDatabase();
		// With a null reader, archivedModeOnly keeps whatever static value it already had.
		if (null != logReader) {
			archivedModeOnly = logReader.isInArchiveMode();
		}
	}

	private void initDateFormatters() {

		// Non-lenient parsing makes out-of-range fields such as day 32 fail to parse, and
		// logEventCallback then keeps the parameter as it was.
		engDateFormat = new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy", Locale.ENGLISH);
		defDateFormat = new SimpleDateFormat("EEE MMM dd kk:mm:ss yyyy");
		engDateFormat.setLenient(/* strict mode */false);
		defDateFormat.setLenient(false);

	}

	/**
	 * Forces fixed values into the shared property set before the native reader starts, then
	 * copies the optional archive directory, charset names, install directory and ASM home when
	 * they are present. Any exception logs an event and returns false, which makes readerStart
	 * fail.
	 */
	private synchronized boolean setConstantProperties() {

		boolean success = true;

		Connection dbConnection = null;
		try {

			ireflectProperties.setNumericValue(OHV_AT_RESERVE_EMPTY_TXQ_MAX_ID, 0l);
			ireflectProperties.setNumericValue(OHV_RS_JRN_COLLECT_SIZE_KB_ID, 0l);
			ireflectProperties.setNumericValue(OHV_RS_GET_REDO_INFO_FROM_DB_ID, 1l);
			ireflectProperties.setNumericValue(OHV_AM_CAN_DO_ARRAY_ID, 0l);
			ireflectProperties.setNumericValue(OHV_AX_COLLECT_ENTRY_ID, 0l);
			ireflectProperties.setNumericValue(OHV_AM_ALLOW_GROUP_BY_OBJECT_ID, 0l);
			ireflectProperties.setNumericValue(OHV_SC_PACING_FACTOR_ID, 0l);
			ireflectProperties.setNumericValue(OHV_CHECK_SUPPLEMENTAL_ID, 1l);
			ireflectProperties.setNumericValue(OHV_AM_NO_PROCEED_REQ_ID, 1l);

			// Set the parameters for the archive logs.
			String archiveDir = TsProperties.getOracleArchiveDirectory();
			// The archive directory is passed on only when log shipping is enabled.
			if (true == TsProperties.getOracleLogShipping() && null != archiveDir) {

				ireflectProperties.setStringValue(OHV_ARCHIVE_LOG_DIR_ID, archiveDir);
			}

			ireflectProperties.setStringValue(OHV_ORA_CHARSET_NAME_ID, TsProperties.getDetectedNativeDatabaseDefaultEncodingName());
			ireflectProperties.setStringValue(OHV_ORA_NCHARSET_NAME_ID, TsProperties.getNationalNativeDatabaseDefaultEncodingName());

			String installDir = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getInstallDir();

			if (null != installDir && installDir.length() > 0) {
				ireflectProperties.setStringValue(OHV_DM_JORD_ORACLE_HOME_PATH, installDir);
			}

			if (null != TsProperties.getOracleAsmHome() && TsProperties.getOracleAsmHome().length() > 0) {
				ireflectProperties.setStringValue(OHV_ASM_HOME_PATH, TsProperties.getOracleAsmHome());
			}

		} catch (Exception e) {
			Trace.traceAlways("failed to initialize constant properties.", e);
			LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_SetConstantProperties, TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, null == javaLogReader ? "SHAREDSCRAPE" : javaLogReader.getSubscriptionName(), e,
					this.getClass());
			success = false;
			return success;
		} finally {
			if (dbConnection != null) {
				DbUtils.closeConnection(dbConnection);
			}

		}

		return success;
	}

	private void validateVersions() throws ForcefulTerminationException {
		// nativeCalls counts both version calls.
		nativeCalls += 1;

		// check the version to ensure the native library is matching the wrapper
		// jar
		int readerMajor = readerGetMajorVersion();
		nativeCalls += 1;
		int readerMinor = readerGetMinorVersion();
		// A native major version of 7 or 9 against the expected 8 stops construction; any minor
		// version is accepted.
		if (readerMajor != EXPECTED_MAJOR_VERSION) {
			throw new ForcefulTerminationException(ResourceKey.OracleRedoNativeApi_JavaCVersionNotMatch, new Object[] { Integer.valueOf(readerMajor),
					Integer.valueOf(readerMinor), new Integer(EXPECTED_MAJOR_VERSION), TransformationServerProduct.getProductName() });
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
	 * Must be called before readerStart, whose assertion requires a non-null buffer and a positive
	 * count.
	 */
	public void setReaderDataDict(ByteBuffer dataDict, int size) {
		direct_dataDictBuffer = dataDict;
		scraperDataDictCount = size;
	}

	// TODO: better serviceName handling
	public void setReaderServiceName(String serviceName) {
		readerServiceName = serviceName;
	}

	public String getReaderServiceName() {
		return readerServiceName;
	}

	/**
	 * Initializes the native module once under the class-wide lock; later calls return true
	 * without a native call. On failure the flag stays false, so the next call tries again.
	 */
	public boolean readerStartGroup() throws EnvironmentUserException {

		synchronized (moduleInitLock) {
			if (!readerModuleInit) {

				boolean success = false;

				jniCallStack++;
				success = nativeReaderModuleInitialize();
				jniCallStack--;

				if (!success) {
					Trace.traceAlways("readerModuleInitialize failed.");
					return false;
				}
				readerModuleInit = true;
			}
			return true;
		}
	}

	/**
	 * Requires setConstantProperties to succeed and setReaderDataDict to have been called. It
	 * writes the start position into direct_startPos in native order, builds the file flags and
	 * starts the native reader for the reader's thread. On success it arms getFileNameForStartup,
	 * so the first readMoreRecords picks the file for this position; exceptions become logged
	 * events and a false result.
	 */
	public boolean readerStart(CurrentPosition startPosition, String subName) {
		boolean success = false;

		if (!setConstantProperties()) {
			return false;
		}

		// Checked only when assertions are enabled.
		assert null != direct_dataDictBuffer && scraperDataDictCount > 0;

		String step = "Initialization";
		ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Init;

		try {
			this.readerCurrentLogPos = startPosition;
			this.direct_startPos.order(ByteOrder.nativeOrder());
			OracleRedoBookmarkHandler.writeCurrentPositionIntoNativeFormat(startPosition, this.direct_startPos);

			Trace.traceAlways("Restarting from:" + startPosition.toString());

			nativeCalls += 1;
			ByteBuffer statisticsBuffer = javaLogReader.getStatisticsBuffer();
			step = "Starting reader";
			localeStep = ResourceKey.OracleRedoNativeApi_Start;
			nativeCalls += 1;
			// Flags: CIO bit 1 when OHV_RS_OPEN_LOGS_WITH_CIO_ID is 'Y' in any case, volume header
			// bit 2 when OHV_RAW_DEV_HAS_VOLUME_HEADER_ID is 1, and direct IO bit 4 when
			// OHV_RS_OPEN_LOGS_WITH_DIRECT_IO is 1. All three together give 7.
			int javaFileInitFlags = 0;

			// Allow opening archived file with CIO option

			String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
			if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
				// allow open
				javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
			}

			// Does the redo file has volume header size
			int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
			if (1 == intParm) {
				javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
			}

			// Open the log files with the DIO option
			intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
			if (1 == intParm) {
				javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
			}

			jniCallStack++;
			// extractPdbConUid12C runs before the native call, so a database query failing there
			// lands in the catch below.
			success = nativeReaderStart(javaLogReader.getThreadId(), ireflectProperties.getNumericValue(OHV_REDO_BLOCK_MAX_SIZE_ID).intValue(), ireflectProperties
					.getNumericValue(OHV_REDO_BLOCK_DEFAULT_SIZE_ID).intValue(), ireflectProperties.getNumericValue(OHV_REDO_RECORD_MAX_SIZE_ID).intValue(),
					ireflectProperties.getNumericValue(OHV_RAW_DEV_DATA_OFFSET_ID).intValue(), javaFileInitFlags, direct_subscriptionName, statisticsBuffer,
					direct_dataDictBuffer, scraperDataDictCount, extractPdbConUid12C());
			jniCallStack--;

		} catch (Exception e) {
			success = false;
			Trace.traceAlways("Exception at " + step, e);

			LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, this.javaLogReader.getSubscriptionName(), e, this.getClass());
		}

		if (success) {
			readerStarted = true;
			getFileNameForStartup = true;
		}
		return success;
	}

	/**
	 * Returns the container UID for a 12c-or-later container database, and 0 for a non-CDB or an
	 * older version. In replay mode it returns the number taken from the replay parameters
	 * instead.
	 */
	public long extractPdbConUid12C() throws EnvironmentUserException {
		TsOracleRedoEnvironment tsOra = (TsOracleRedoEnvironment) TsEnvironment.getEnvironment();
		if (TsProperties.isReplayingLogs()) {
			return getReplayPdbDbId12C();
		}

		OracleDatabaseVersion databaseVersion = tsOra.getOracleDatabaseVersion();

		if (databaseVersion.isVersion12OrGreater()) {
			Trace.traceAlways("Db Version: " + tsOra.getVersion());
			VDatabaseDAO dao = new VDatabaseDAO();
			VDatabaseContainer databaseContainerInfo = dao.extractDatabaseContainerInfo(javaLogReader.getDbConnection());

			long conUid = 0;
			if (databaseContainerInfo.isCdb()) {
				conUid = databaseContainerInfo.getConUid();
			} else {
				Trace.traceAlways("It is a NON-CDB database." + databaseContainerInfo.toString());
			}
			Trace.traceAlways(databaseContainerInfo.toString());

			return conUid;

		} else {
			Trace.traceAlways("Db Version : " + databaseVersion.toString());
		}

		return 0;
	}

	public long getReplayPdbDbId12C() {
		long dbId = 0;
		String dbIdVal = TsProperties.getReplayLogsParms();
		// A null or empty parameter gives 0; a non-numeric one makes Long.parseLong throw
		// NumberFormatException.
		if (null != dbIdVal && dbIdVal.length() > 0) {
			dbId = Long.parseLong(dbIdVal);
		}
		Trace.traceAlways("Db Version: " + dbId);
		return dbId;

	}

	/**
	 * Looks up the disk group block size and block count for the file over the reader's
	 * connection; readMoreRecords passes both to nativeReaderStartReading.
	 */
	public DatabaseDiskGroup extractDatabaseDiskGroup(final String redoFileName) throws CustomerDatabaseException {
		OracleLogMetadataDAO dao = new OracleLogMetadataDAO();
		DatabaseDiskGroup oracleBlocksDetails = dao.extractOracleBlocksDetails(redoFileName, javaLogReader.getDbConnection());
		Trace.traceAlways(" FileName: " + redoFileName + " Disk Group: " + oracleBlocksDetails.toString());
		return oracleBlocksDetails;
	}

	/**
	 * Clears the repeated-progress and timing state so the closed-instance timer starts over;
	 * archive-only mode keeps no such state.
	 */
	public void removeTheHintToCheckForStatus() {
		if (!archivedModeOnly) {
			NumSameProgressRecordRead = 0;
			firstEmptyReadTimeStamp = 0;
			lastProgressTimeStamp = 0;
			firstProgressTimeStamp = 0;
			suspectTheInstanceToBeClosed = false;
		}
	}

	/**
	 * Compares the time since the first empty read (before any record) or since the last progress
	 * record (after records) with racClusterCheckStatusInterval. For example, an interval of 60000
	 * ms and last progress 61000 ms ago gives true. An unset timestamp of 0 gives false unless the
	 * flag is already set.
	 */
	public boolean suspectTheInstanceToBeClosed() {
		if (!archivedModeOnly) {
			if (suspectTheInstanceToBeClosed) {
				return true;
			}
			long compareTimeStamp = 0l;
			if (!itHasReceivedEntries) {
				compareTimeStamp = firstEmptyReadTimeStamp;

			} else {
				compareTimeStamp = lastProgressTimeStamp;
			}

			if (compareTimeStamp != 0 && Math.abs(Clock.currentTimeMillis() - compareTimeStamp) > racClusterCheckStatusInterval) {
				if (Trace.isOn()) {
					Trace.trace("The instance may be closed");
				}
				return true;
			}

			return false;
		}
		return false;

	}

	/**
	 * starts reading from the current native position until there are no more
	 * records to process, or another error was received. It could be that the
	 * native control was suspended due to other reasons. For example, Sort Buffer
	 * is getting full, so control was returned back to java.
	 * 
	 */

	public boolean readMoreRecords(CurrentPosition startPos) throws StopOnErrorException {

		// Runs one loop that resumes the current file at most once, because resumeReading starts
		// true and is cleared on the first pass, and then keeps choosing files while a pass sets
		// getNextFile. A failure left in success throws StopOnErrorException after the loop.
		// Otherwise the batched entries are sent and the result is true only if NumRecordsRead
		// changed.
		int javaFileInitFlags = 0;
		boolean success = false;

		String step = "Continue reading";
		ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Continute;

		// A stopped subscription returns false without touching the native reader or the timers.
		if (this.stopSubscription) {
			return false;
		}

		try {

			nativeCalls += 1;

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
			suspectTheInstanceToBeClosed = false;
			boolean dbmsDiskGroupIsInUse = false;
			int overrun = 0;

			// Shared with newRecordCallback, which also allocates it lazily; its size is the
			// bookmark builder's position length.
			if (readerLogPosBuffer == null) {
				readerLogPosBuffer = ByteArrayDbOrderDecoder.allocate(BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());
			}

			// Copy length for position decoding: the smaller of 16 and the builder's position
			// length, so neither buffer is overrun.
			int capacity = Math.min(direct_currPos.capacity(), readerLogPosBuffer.capacity());

			// The loop ends when a pass leaves both getNextFile and resumeReading false; each
			// break below leaves it at once.
			while (continueLoop) {

				// Each pass rewinds the restart buffer so later put calls write from offset 0.
				direct_startPos.rewind();
				// First pass after readerStart: always pick a file and never resume. If the start
				// SCN equals the incarnation's reset SCN, reading restarts at the first SCN logged
				// for that reset SCN on this thread.
				if (getFileNameForStartup) {

					getNextFile = true;
					VDatabaseIncarnationInfo currDbIncarnation = javaLogReader.getDatabaseIncarnationInfo();

					if (OracleRedoBookmarkHandler.getSCNFromPosition(startPos) == currDbIncarnation.getResetScn()) {
						OracleLogMetadataDAO dao = new OracleLogMetadataDAO();
						long firstScnForResetScn = dao.extractFirstScnForResetScn(currDbIncarnation.getResetScn(), javaLogReader.getThreadId(), javaLogReader
								.getDbConnection());
						logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(firstScnForResetScn, javaLogReader.getThreadId());
						Trace.traceAlways("it is after failover recovery, changing logPos to " + logPos.toString());
					} else {
						logPos = startPos;
					}

					searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(logPos);
					sendRestartPos = true;
					resumeReading = false;

				} else if (getNewFileFirst) {
					// Set by an earlier EOF from nativeReaderStartReading or by a suspected closed
					// instance; it forces a lookup instead of a resume.
					getNewFileFirst = false;
					resumeReading = false;
					getNextFile = true;
				}

				// overrun, corruption and errors leave this block without taking over the current position
				continueRead: if (resumeReading) {

					// Cleared before the native call, so resumption happens at most once per
					// readMoreRecords call.
					resumeReading = false;

					direct_currPos.rewind();
					jniCallStack++;
					// The native reader continues the open file, delivers records through
					// newRecordCallback during the call, and writes its current position into
					// direct_currPos.
					int retCode = nativeReaderContinueReading(javaLogReader.getThreadId(), direct_currPos, readerBatchRecordCount);
					jniCallStack--;

					switch (retCode) {
					case JORD_READER_EVENT_NEW_RECORD:
						break;
					// End of file: move on, starting the search at the file's next SCN when it is
					// known, and drop the ASM state for the finished file.
					case JORD_READER_EVENT_EOF:
						getNextFile = true;
						moveToNextFile = true;
						if (null != lastRedoFile) {
							if (lastRedoFile.hasNextScn()) {
								searchScn = lastRedoFile.getNextScn();
							}
						}
						if (null != asmFileInfo) {
							asmFileInfo.reset();
						}
						// falls through to the stale data check
					case JORD_READER_EVENT_NO_DATA:
						// The stall result is not used for control; the call only updates the
						// stale-check state.
						if (checkAsmStaleData(lastRedoFile)) {
							/* if we get eventually here, we need to discuss with dev */
						}
						break;
					// Overrun: the reached position becomes the restart point and its SCN the
					// search SCN, then a file is looked up again. If the file was read through an
					// ASM file map, later opens use the DBMS disk group instead. Breaking out of
					// the label skips the position copy below.
					case JORD_READER_EVENT_OVERRUN:
						overrunLog = true;
						overrun++;
						sendRestartPos = true;
						direct_startPos.put(direct_currPos);

						direct_currPos.rewind();
						direct_currPos.get(readerLogPosBuffer.array(), 0, capacity);
						readerLogPosBuffer.rewind();
						searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer));
						success = true;
						// overrun log may be caused by rebalancing operation
						// within the disk group
						getNextFile = true;
						if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseFileMap()) {
							Trace.traceAlways("Potential disk group rebalancing detected, try to re-read log through ASM");
							asmFileInfo.setUseDbmsDiskGroup();
						}
						break continueRead;
					// Corrupt data or a failed open: the member is marked least preferred and
					// corrupted. The restart position and search SCN end up taken from the native
					// current position, and getNextMember normally sends reading to another member
					// of the same file.
					case JORD_READER_EVENT_CORRUPT:
					case JORD_READER_ERROR_FILEOPEN:
						// Open file failed, as said in the comments of
						// JORD_READER_ERROR_FILEOPEN
						// However, if user gives us an invalid file, we will
						// be stuck here
						// therefore, let's do the same action as we did for
						// JORD_READER_EVENT_CORRUPT
						if (null != lastRedoFile) {
							cachedOracleLogMetadata.markAsLeastPreferredMember(lastRedoFile.getMemberId());
							cachedOracleLogMetadata.markFileCorrupted(lastRedoFile);

							logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());

						} else {
							direct_currPos.rewind();
							direct_currPos.get(readerLogPosBuffer.array(), 0, capacity);
							readerLogPosBuffer.rewind();

							logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);
						}

						corruptLogFile = true;
						getNextFile = true;
						sendRestartPos = true;
						direct_startPos.put(direct_currPos);

						direct_currPos.rewind();
						direct_currPos.get(readerLogPosBuffer.array(), 0, capacity);
						readerLogPosBuffer.rewind();

						logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);

						getNextMember = true;
						searchScn = OracleRedoBookmarkHandler.getSCNFromPosition(logPos);

						break continueRead;
					// Any other code fails the call after the loop.
					default:
						success = false;
						break continueRead;
					}
					// Normal record, no-data and EOF results adopt the native position as the next
					// restart position.
					direct_startPos.put(direct_currPos);

					// When changing file with no position chosen yet, the restart position is
					// decoded from the native current position.
					if (true == getNextFile && logPos == null) {
						direct_currPos.rewind();
						direct_currPos.get(readerLogPosBuffer.array(), 0, capacity);
						readerLogPosBuffer.rewind();
						logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);

					}
					success = true;

				} else {
					// Passes that do not resume refill the restart buffer from the caller's start
					// position.
					OracleRedoBookmarkHandler.writeCurrentPositionIntoNativeFormat(startPos, direct_startPos);
				}

				// File selection: decides whether to stay with the file, try another member or
				// move to the file after the search SCN, and then opens it natively.
				if (getNextFile) {
					if (null == cachedOracleLogMetadata) {
						// Created once from the reader's thread, connection, metadata model, reset
						// SCN, configuration mode and subscription.
						cachedOracleLogMetadata = new ReadThroughCachedOracleLogMetadata(javaLogReader.getThreadId(), javaLogReader.getDbConnection(), javaLogReader
								.getMetadataModel(), javaLogReader.getDatabaseIncarnationInfo().getResetScn(), javaLogReader.getConfigurationMode(), javaLogReader
								.getSubscriptionName(), this);
					}

					getNextFile = false;

					// Skipped for a corrupt file and for an overrun still within overrun_retries,
					// so both of those reread the same file. With retries set to 2, the first two
					// consecutive overruns reread the file and the third moves on.
					if (null != lastRedoFile && !corruptLogFile && (!overrunLog || overrun > overrun_retries)) {

						// An archived file's successor starts at its next SCN. After repeated
						// overruns, another member of the same archived file is taken instead.
						if (lastRedoFile.isArchived()) {

							if (overrunLog) {
								getNextMember = true;
							} else {
								searchScn = lastRedoFile.getNextScn();
								this.lastSearchTime = lastRedoFile.getNextTime();
							}

						} else {
							// For an online file the cache is cleared, so the entry for its first
							// SCN is looked up fresh. Reading moves to that entry's next SCN only
							// when the entry now shows as archived.
							cachedOracleLogMetadata.clear();

							{
								/* we create our own listing */
								OracleRedoFileInfo onlineRedo = cachedOracleLogMetadata.findNextAvailableOracleRedologFileInfoFor(lastRedoFile.getFirstScn());

								/* if we get no log, it's insane, stop */
								if (null == onlineRedo) {
									// Finding no file at all for the online log's first SCN stops
									// the reader with a no-redo-info event.
									success = false;
									logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());
									logNoRedoInfo(new Exception(), logPos);
									break;
								}

								// we end here if lastLog was online.
								// That's why we check here if this log is
								// archived.
								// if found we have to come back on new logs for
								// the DB.
								if (!onlineRedo.isArchived()) {
									// if we get a online log, we check if we had
									// an overrrun If yes, we use the rules of
									// the overrun
									if (overrunLog && overrun > overrun_retries) {
										// Try to get the next member
										getNextMember = true;
									}
									// Still online: the loop ends with the current result, and the
									// next call resumes this online log.
									break;
								}
								this.searchScn = onlineRedo.getNextScn();
							}
						}

					} else if (corruptLogFile) {
						// A corrupt ASM file that was read through the file map is reread through
						// the DBMS disk group on the same member instead of switching members.
						// Either way, an informational event names the file and the position.
						if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseFileMap()) {
							Trace.traceAlways("Corrupt file detected, retry read through ASM");
							asmFileInfo.setUseDbmsDiskGroup();
							getNextMember = false;
						}
						ResourceKey key = ResourceKey.OracleRedoNativeApi_CorruptRedoLog;
						if (null == logPos) {
							logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getFirstScn());
						}
						LocalizableString eventCause = new LocalizableString(key, new Object[] { lastRedoFile.getRedoFileName(), logPos.toString() });
						EventLogger.logSourceEvent(EventType.I_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause,
								javaLogReader.getSubscriptionName(), this.getClass());
					}

					// Reset SCN of the reader's incarnation, used below to tell a missing log
					// apart from an SCN before the incarnation.
					long resetScn = javaLogReader.getDatabaseIncarnationInfo().getResetScn();

					if (getNextMember) {

						// Another member of the same file replaces lastRedoFile, and its sequence
						// must keep the consecutive order.
						lastRedoFile = cachedOracleLogMetadata.findNextPreferredMultiMemberFile(lastRedoFile);
						// make sure we are moving forward with sequence in case it is running on replay mode
						checkSequenceAscending(lagRedoFile, lastRedoFile);

					} else {
						// We only want to check for skipped sequences when we
						// move to the next file and not when looking for member
						// files of the current sequence
						if (moveToNextFile && null != lastRedoFile) {
							lagRedoFile = lastRedoFile;
						}
						moveToNextFile = false;
						// Next file covering the search SCN. checkSequenceAscending throws
						// NecessityException when a sequence is skipped, for example 41 followed
						// by 43.
						lastRedoFile = cachedOracleLogMetadata.findNextAvailableOracleRedologFileInfoFor(searchScn);

						checkSequenceAscending(lagRedoFile, lastRedoFile);

						// When no file is found and the SCN lies beyond the reset SCN, an SCN
						// older than every listed log stops the reader.
						if (null == lastRedoFile && searchScn > resetScn) {
							boolean isSearchScnNotAvailable = cachedOracleLogMetadata.isSearchScnEarlierThanEarliestEntry(searchScn);
							if (isSearchScnNotAvailable) {
								success = false;
								Trace.traceAlways("Search scn is earlier than the earliest available SCN in v$archived_log");
								logNoRedoInfo(new Exception(), OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn));
								break;
							}
						}

						// Finding the lag file's sequence again (outside replay) means no newer
						// log exists yet. A file starting after its next SCN is taken if one is
						// listed. Otherwise the call ends without error, with the instance
						// suspected closed and a lookup forced for next time.
						if (null != lagRedoFile && null != lastRedoFile
								&& lagRedoFile.getSequence() == lastRedoFile.getSequence() && !javaLogReader.getRedoLogMode().isReplayLog()) {
							OracleRedoFileInfo nextRedoFile = cachedOracleLogMetadata.findNextAvailableOracleRedologFileInfoFor(lastRedoFile.getNextScn() + 1);
							if (null == nextRedoFile) {
								Trace.trace("Found same log.  Suspect the instance to be closed. " + lastRedoFile);
								suspectTheInstanceToBeClosed = true;
								getNewFileFirst = true;
								success = true;
								break;
							} else {
								Trace.trace("Moving from redo file " + lastRedoFile.toString() + " to next redo file " + nextRedoFile.toString());
								lastRedoFile = nextRedoFile;
								checkSequenceAscending(lagRedoFile, lastRedoFile);
							}

						}

					}

					// No file to read: the mode decides between ending replay, failover recovery
					// checks, waiting for an archived log, or failing.
					if (null == lastRedoFile) {

						if (javaLogReader.getRedoLogMode().isReplayLog()) {
							// We reached the end of our replay schedule
							Trace.traceAlways("End of replay.");
							handleEndOfReplay();
							break;
						}

						// Failover recovery flushes and reports progress once per new search SCN.
						// It fails if the search SCN is already past the reset SCN, ends the
						// schedule once the previous incarnation's logs are exhausted, and
						// otherwise fails for the missing archived log.
						if (javaLogReader.isFailoverRecovery()) {

							/* flush the sortbuffer to the transaction manager */
							if (lastSearchScn < searchScn) {
								lastSearchScn = searchScn;
								nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
								CurrentPosition progLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn, javaLogReader.getThreadId());
								sendProgress(progLogPos, lastSearchTime.getTime());
							}

							VDatabaseIncarnationInfo currentDBIncarnation = extractCurrentDBIncarnation();
							if (checkIfAccidentalRunOfFailoverRecovery(searchScn, currentDBIncarnation)) {
								Trace.traceAlways("There is no pending archived log file from Previous Db Incarnation, This seems to be accidently Run of failover command dmfailoverrecovery "
										+ currentDBIncarnation);
								success = false;
								LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_FailoverInvaildRun, new Object[] {
										Long.toString(resetScn), logPos.toString() });
								EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), null, this.getClass());
								break;
							}

							if (null != lagRedoFile && checkIfEndOfFailoverRecovery(lagRedoFile, currentDBIncarnation)) {
								Trace.traceAlways("We have finished FailOver Recovery now we need to stop Schedule End.");
								int threadId = javaLogReader.getThreadId();
								handleEndOfFailoverRecoveryMode(currentDBIncarnation.getResetScn(), threadId);
								break;
							}

							Trace.traceAlways("Archived Log file is missing during FailOver Recovery.");
							success = false;
							LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_FailoverArchivedLogNotFound, new Object[] { Long
									.valueOf(lagRedoFile.getSequence()) });
							EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), null, this.getClass());
							break;
						}

						// Archive-only mode waiting for an SCN that is not yet archived: an SCN
						// before the reset SCN fails. Otherwise the sort buffer is flushed once,
						// progress is sent, and the call ends without error so a later call can
						// try again.
						if (javaLogReader.getRedoLogMode().isArchiveOnly() && !cachedOracleLogMetadata.isLogEntryExistsInCache(searchScn)) {

							if (searchScn < resetScn) {
								success = false;
								LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_Failover,
										new Object[] { Long.toString(searchScn), Long.toString(resetScn), logPos.toString() });
								EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), null, this.getClass());
								break;
							}

							/* flush the sortbuffer to the transaction manager */
							if (lastSearchScn < searchScn) {
								lastSearchScn = searchScn;
								Trace.traceAlways("log not available for " + searchScn + " @ thread " + javaLogReader.getThreadId() + ", flush now...");
								nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
								CurrentPosition progLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(searchScn, javaLogReader.getThreadId());
								sendProgress(progLogPos, lastSearchTime.getTime());
							}
							OracleRedoFileInfo fileForSearchScn = cachedOracleLogMetadata.findOracleRedologFileInfoFor(searchScn);
							if (fileForSearchScn == null) {
								// check if we should log an event
								long currTimestamp = Clock.currentTimeMillis();
								if (0 == lastSequenceTimeStamp) {
									lastSequenceTimeStamp = currTimestamp;
								}
								long waitInterval = TsProperties.getArchiveLogWaitEventIntervalMinutes();
								if (lastSequenceTimeStamp != 0 && Math.abs(currTimestamp - lastSequenceTimeStamp) > waitInterval * 60 * 1000) {
									lastSequenceTimeStamp = currTimestamp;

									String[] msgParams = new String[3];
									EventType eventType = null;

									// if lagRedoFile is null the missing sequence is unknown
									if (lagRedoFile == null) {
										msgParams[0] = Long.toString(searchScn);
										eventType = EventType.ORACLE_ARCHIVELOG_UNAVAILABLE_SCN;
									} else {
										msgParams[0] = Long.toString(lagRedoFile.getSequence());
										eventType = EventType.ORACLE_ARCHIVELOG_UNAVAILABLE;
									}
									msgParams[1] = Long.toString(javaLogReader.getThreadId());
									msgParams[2] = Long.toString(waitInterval);
									EventLogger.logSourceEvent(eventType, msgParams, null, (String) null, this.getClass());
								}
							}

							success = true;

							break;
						}

						// The remaining cases fail: an SCN past the reset SCN reports no redo
						// info, and anything else reports the failover event.
						Long currentDbIncartion = resetScn;

						{
							if (searchScn > currentDbIncartion) {
								success = false;

								logNoRedoInfo(new Exception(), logPos);
								break;
							}

							success = false;
							LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoNativeApi_Failover, new Object[] {
									Long.toString(searchScn), currentDbIncartion.toString(), logPos.toString() });
							EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, javaLogReader.getSubscriptionName(), null, this.getClass());
							break;
						}

					}

					// A file has now been chosen, so later passes stop using the startup position.
					if (this.getFileNameForStartup) {
						this.getFileNameForStartup = false;
					}

					// ASM files are read either through a file map built natively or through the
					// DBMS disk group, whose block size and count are fetched here. Non-ASM files
					// use neither.
					if (lastRedoFile.isManagedByASM()) {

						if (null == asmFileInfo) {
							asmFileInfo = new OracleRedoASMFileInfo(this);
						}

						asmFileInfo.setRedoFileName(lastRedoFile.getRedoFileName());

						dbmsDiskGroupIsInUse = asmFileInfo.isUseDbmsDiskGroup();

						if (dbmsDiskGroupIsInUse) {
							buildASMFileMap = false;
							diskGroup = extractDatabaseDiskGroup(lastRedoFile.getRedoFileName());
							Trace
									.traceAlways("TO REMOVE: Using DBMS_DISKGROUP pkg to read Oracle ASM Managed Redo/Archived log file, so we no longer required to ASM File Map");
						} else {
							buildASMFileMap = true;
						}

					} else {
						buildASMFileMap = false;

					}

					long sequence = lastRedoFile.getSequence();

					// The file name and an optional restart position go to the native reader.
					// restartPos stays null unless an earlier step asked for a restart, and that
					// request is consumed here.
					direct_redoFileNameBuffer.rewind();
					ByteBufferUtility.putString(direct_redoFileNameBuffer, lastRedoFile.getRedoFileName());
					direct_currPos.rewind();
					ByteBuffer restartPos = null;
					if (sendRestartPos) {
						restartPos = direct_startPos;
						sendRestartPos = false;
					}

					// After corruption on the same member, the sort buffer is discarded so records
					// are rebuilt from the last good position; when moving to another member it is
					// kept.
					if (corruptLogFile) {
						if (!getNextMember) {
							nativeReaderDiscardSortBuffer(javaLogReader.getThreadId());
							Trace.traceAlways("Discard sort buffer because we'll re-read from last good position");
						} else {
							getNextMember = false;
						}
						corruptLogFile = false;
					}

					// This open consumes overrunLog. The counter survives only while overruns
					// follow one another, and the first open without one resets it.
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
					// Outside replay, the file's first SCN and time are always passed, and its
					// next SCN and time only for archived files; replay passes nulls.
					if (!javaLogReader.getRedoLogMode().isReplayLog()) {
						// pass the scn and time range of the file to the native reader

						OraScnStruct firstScn = new OraScnStruct();
						firstScn.wrap = (int) (lastRedoFile.getFirstScn() >> 32);
						firstScn.base = lastRedoFile.getFirstScn() & UINT4_MASK;

						direct_firstScn.order(ByteOrder.nativeOrder());
						direct_firstScn.rewind();
						firstScn.writeToBuffer(direct_firstScn);
						lowScn = direct_firstScn;

						// Seconds are the millisecond time divided by 1000 and the fraction comes
						// from getNanos; for example, 1500 ms with 500000000 nanos gives secs 1.
						OhTimestampStruct firstTime = new OhTimestampStruct();
						// we need the time in seconds since 1970
						firstTime.secs = lastRedoFile.getFirstTime().getTime() / 1000;
						// we need the nanoseconds
						firstTime.nanoSecs = lastRedoFile.getFirstTime().getNanos();

						direct_firstTime.order(ByteOrder.nativeOrder());
						direct_firstTime.rewind();
						firstTime.writeToBuffer(direct_firstTime);
						lowTime = direct_firstTime;

						// the next scn is only in archived logs

						OraScnStruct nextScn = new OraScnStruct();
						OhTimestampStruct nextTime = new OhTimestampStruct();

						if (lastRedoFile.isArchived()) {
							nextScn.wrap = (int) (lastRedoFile.getNextScn() >> 32);
							nextScn.base = lastRedoFile.getNextScn() & UINT4_MASK;
							direct_nextScn.order(ByteOrder.nativeOrder());
							direct_nextScn.rewind();
							nextScn.writeToBuffer(direct_nextScn);
							highScn = direct_nextScn;

							nextTime.secs = lastRedoFile.getNextTime().getTime() / 1000;
							nextTime.nanoSecs = lastRedoFile.getNextTime().getNanos();
							direct_nextTime.order(ByteOrder.nativeOrder());
							direct_nextTime.rewind();
							nextTime.writeToBuffer(direct_nextTime);
							highTime = direct_nextTime;
						}

					}

					// Only the direct IO retry below sets resetOptionsDone; the flags that
					// resetFileFlag returned are then kept for this one open.
					if (resetOptionsDone) {
						resetOptionsDone = false;
					} else {

						// Same flag rules as in readerStart, except that direct IO is requested
						// for online files only.
						javaFileInitFlags = 0;

						// Allow opening archived file with CIO option

						String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
						if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
							// allow open
							javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
						}

						// Does the redo file has volume header size
						int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
						if (1 == intParm) {
							javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
						}

						// Open online log files with the DIO option
						intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
						if (1 == intParm && !lastRedoFile.isArchived()) {
							javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
						}

					}

					// Counts opens served through the DBMS disk group.
					if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseDbmsDiskGroup()) {
						DiskGroupUsageCount++;
					}

					int retCode;
					direct_startPos.rewind();
					jniCallStack++;

					// The two calls differ only in the final TDE flag, which comes from
					// PrereleaseInfo.
					if (PrereleaseInfo.isOracleTdeSupportEnabled()) {
						retCode = nativeReaderStartReading(javaLogReader.getThreadId(), direct_redoFileNameBuffer, (int) sequence, restartPos, buildASMFileMap,
								direct_currPos, readerBatchRecordCount, javaLogReader.getRedoLogMode().isReplayLog(), javaFileInitFlags, lowScn, lowTime, highScn,
								highTime, dbmsDiskGroupIsInUse, diskGroup.getBlockSize(), diskGroup.getTotalNumOfBlocks(), true);
					} else {
						retCode = nativeReaderStartReading(javaLogReader.getThreadId(), direct_redoFileNameBuffer, (int) sequence, restartPos, buildASMFileMap,
								direct_currPos, readerBatchRecordCount, javaLogReader.getRedoLogMode().isReplayLog(), javaFileInitFlags, lowScn, lowTime, highScn,
								highTime, dbmsDiskGroupIsInUse, diskGroup.getBlockSize(), diskGroup.getTotalNumOfBlocks(), false);
					}
					jniCallStack--;

					switch (retCode) {
					// Records or no data: keep the file, and the loop ends unless another flag is
					// set.
					case JORD_READER_EVENT_NEW_RECORD:
					case JORD_READER_EVENT_NO_DATA:
						retryForDirectIO = true;
						success = true;
						break;

					// EOF right after opening: move on at once and also force a lookup on the next
					// call; archived files continue from their next SCN.
					case JORD_READER_EVENT_EOF:
						getNextFile = true;
						moveToNextFile = true;
						getNewFileFirst = true;
						if (lastRedoFile.isArchived()) {
							logPos = OracleRedoBookmarkBuilder.constructCurrentPosition(lastRedoFile.getNextScn());
							searchScn = lastRedoFile.getNextScn();
						}
						retryForDirectIO = true;
						success = true;
						break;
					// Overrun while opening: same restart handling as in the resume path, and it
					// counts toward overrun_retries.
					case JORD_READER_EVENT_OVERRUN:
						overrunLog = true;
						overrun++;
						sendRestartPos = true;
						direct_startPos.put(direct_currPos);
						// overrun log may be caused by rebalancing operation
						// within the disk group
						success = true;
						getNextFile = true;

						break;
					// First corruption on a non-ASM file: forget the file so the lookup finds it
					// again, restart at the reached position and toggle direct IO through
					// resetFileFlag. Later corruption, or corruption on an ASM file, marks the
					// file corrupt and tries another member. An ASM file read through its file map
					// is instead reread after its native options are reset. success stays false
					// only if no later open succeeds.
					case JORD_READER_EVENT_CORRUPT:
					case JORD_READER_ERROR_FILEOPEN:
						// open file failed, as comment in JORD_READER_ERROR_FILEOPEN
						// Even if we are reading with DIO option
						// we get some corrupted archived file as input file, so we also need to check
						// here
						if (retryForDirectIO && !lastRedoFile.isManagedByASM()) {
							Trace.traceAlways("Corruption on start reading.  Retry with Direct IO");

							lastRedoFile = null; /* we continue to read same file in backup file location. */
							sendRestartPos = true;
							direct_startPos.put(direct_currPos);
							retryForDirectIO = false;
							resetOptionsDone = true;

							nativeCalls += 1;
							javaFileInitFlags = resetFileFlag();

						} else {

							Trace.traceAlways("Corruption");
							corruptLogFile = true;

							if (lastRedoFile.isManagedByASM() && asmFileInfo.isUseFileMap()) {
								// This means we already read through ASM file map buffer an error occurred even on reading the first time
								getNextMember = false;

								javaFileInitFlags = resetFileFlag();
							} else {
								getNextMember = true;
							}
						}

						getNextFile = true;
						success = false;
						break;

					// A file map failure on an ASM file tries the next member; on any other file
					// it fails the call.
					case JORD_READER_ERROR_FILEMAP:
						if (lastRedoFile.isManagedByASM()) {
							/* if the asm file map cannot build */
							getNextFile = true;
							/* let's bring the next member */
							getNextMember = true;
						}
						success = false;
						break;
					// Positioning error: in replay, the next file is taken with a restart
					// position; otherwise the call fails.
					case JORD_READER_ERROR_POSITION:
						if (javaLogReader.getRedoLogMode().isReplayLog()) {
							Trace.traceAlways("Error repositioning during log replay.  Moving to next file");
							getNextFile = true;
							sendRestartPos = true;
						} else {
							success = false;
						}
						break;
					default:
						success = false;
						break;
					}
				}

				if (!getNextFile && !resumeReading) {
					continueLoop = false;
				}

			}

			long lafter = System.currentTimeMillis();
			logReadTimePerCall += lafter - lbefore;
			long diffCpu = threadMXBean.getCurrentThreadCpuTime() - startCpu;
			logReadCpu_ns += diffCpu;
		}

		catch (RuntimeException e) {
			success = false;
			Trace.traceAlways("Exception at " + step, e);

			LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, this.javaLogReader.getSubscriptionName(), e, this.getClass());
		} catch (Exception e) {
			success = false;
			Trace.traceAlways("Exception at " + step, e);

			LocalizableString cause = new LocalizableString(localeStep, TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, this.javaLogReader.getSubscriptionName(), e, this.getClass());
		}

		// Every failure path ends here, so the caller sees StopOnErrorException rather than false
		// for errors.
		if (false == success) {
			Trace.traceAlways("Error readMoreRecords, Stop");
			throw new StopOnErrorException(ResourceKey.OracleRedoNativeApi_CLogReaderFailure);

		}

		// it takes sometime for the entries to be read and returned through callbacks

		this.sendBatchedEntries(progressInLogEntryList);
		progressInLogEntryList = false;

		// Before the first record, the first empty call starts the closed-instance timer; once
		// records have arrived, the timer is cleared.
		if (!itHasReceivedEntries) {
			if (firstEmptyReadTimeStamp == 0) {
				firstEmptyReadTimeStamp = Clock.currentTimeMillis();
			}
		} else {
			firstEmptyReadTimeStamp = 0;
		}

		// True when any data record or new progress position arrived since the previous call; for
		// example, a count going from 120 to 125 reports 5 more entries.
		if (lastRecordsCount != NumRecordsRead) {
			if (CompatibleTrace.isOn()) {
				CompatibleTrace.trace("Found " + Math.abs(NumRecordsRead - lastRecordsCount) + " more entries");
			}
			lastRecordsCount = NumRecordsRead;
			return true;
		}

		if (CompatibleTrace.isOn()) {
			CompatibleTrace.trace("No more entries. Cluster HOL detected. Number of Same Progress Entries: " + NumSameProgressRecordRead + " Time diff: "
					+ Math.abs(lastProgressTimeStamp - firstProgressTimeStamp));
		}
		return false;

	}

	/**
	 * Allows the same sequence or exactly one more; anything else, including going backwards,
	 * throws NecessityException. A null on either side skips the check.
	 */
	private void checkSequenceAscending(OracleRedoFileInfo lagFileInfo, OracleRedoFileInfo lastRedoFile) {
		if (null == lagFileInfo) {
			return;
		}

		if (null == lastRedoFile) {
			return;
		}

		if (lagFileInfo.getSequence() == lastRedoFile.getSequence()) {
			return;
		}

		if (lagFileInfo.getSequence() + 1 != lastRedoFile.getSequence()) {
			throw new NecessityException("Out of sequence file reads lagRedoFile=" + lagFileInfo + " lastRedoFile=" + lastRedoFile);
		}

	}

	/**
	 * Builds a progress entry and a commit bookmark at the reset SCN, then waits until every
	 * node's reader reaches this point. It then asks every source subscription to stop at that
	 * bookmark and sends the progress entry with a flush.
	 */
	private void handleEndOfFailoverRecoveryMode(long logPos, int threadId) {

		long newScn = logPos;
		CurrentPosition endOfFailoverRecoveryLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(newScn, threadId);

		LogEntry progressEntry = new LogEntry(endOfFailoverRecoveryLogPos, 'P', 0);
		progressEntry.setTimeInMilliseconds(Clock.currentTimeMillis());
		lastProgressEntry = progressEntry;

		JournalBookmark scheduledEndBookmark = new JournalBookmark(RestartPosition.getMinimumPosition(), BookmarkBuilderProvider.getBuilder()
				.createCommitFromCurrent(endOfFailoverRecoveryLogPos), CurrentPosition.getMinimumPosition());

		MultiJournalBookmarkContainer endBookmark = new MultiJournalBookmarkContainer();
		endBookmark.setAllTo(scheduledEndBookmark);

		waitForAlltheThreadToFinish();

		Set<Map.Entry<String, SourcePipelineController>> sourceController = ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();

		for (Map.Entry<String, SourcePipelineController> controller : sourceController) {
			PipelineStopRequestState stopRequest = controller.getValue().getPipelineStopRequestState();
			stopRequest.requestScheduledStop(0, endBookmark.getView());
		}

		logEntryList.add(lastProgressEntry);
		sendBatchedEntries(true);
	}

	/**
	 * The first reader to arrive creates the latch sized to the node count. Each reader counts
	 * down and waits; with two nodes, the first waits until the second arrives. An interrupt is
	 * traced and the wait is abandoned.
	 */
	private void waitForAlltheThreadToFinish() {

		synchronized (OracleRedoNativeApi.class) {
			if (count == null) {
				count = new CountDownLatch(javaLogReader.getOracleNodes().size());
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
	 * Non-RAC: recovery is done when the last read file's next SCN equals the reset SCN. RAC: it
	 * is done when that file's sequence equals the highest sequence this thread logged for the
	 * configured failover reset SCN.
	 */
	private boolean checkIfEndOfFailoverRecovery(OracleRedoFileInfo lagRedoFile, VDatabaseIncarnationInfo currentDbIncarnation) throws CustomerDatabaseException {

		if (!javaLogReader.getOracleNodes().isRac()) {

			long nextScn = lagRedoFile.getNextScn();
			if (currentDbIncarnation.getResetScn() == nextScn) {

				Trace.traceAlways("End of Fail over Recovery. " + currentDbIncarnation);
				return true;
			} else {
				Trace.traceAlways("We are missing an archived log during Failover Recovery. currentDbIncarnation: " + currentDbIncarnation.toString() + " lagRedoFile "
						+ lagRedoFile);
			}
			return false;

		}

		OracleLogMetadataDAO dao = new OracleLogMetadataDAO();
		long maxSequenceForDbIncarnation = dao.extractMaxSequenceForDbIncarnation(TsProperties.getOracleFailoverRecoveryResetScn(), javaLogReader.getThreadId(), javaLogReader
				.getDbConnection());
		long sequence = lagRedoFile.getSequence();

		if (sequence == maxSequenceForDbIncarnation) {
			Trace.traceAlways("End of Fail over Recovery in RAC configuration." + lagRedoFile + " maxSequenceForDbIncarnation " + maxSequenceForDbIncarnation);
			return true;
		} else {
			Trace.traceAlways("We are missing an archived log during Failover Recovery in RAC configuration. " + sequence + " max sequence "
					+ maxSequenceForDbIncarnation);
		}

		return false;
	}

	/**
	 * An SCN past the current reset SCN means nothing from an earlier incarnation remains to read;
	 * for example, a search SCN of 5000 against a reset SCN of 4000.
	 */
	private boolean checkIfAccidentalRunOfFailoverRecovery(long searchScn, VDatabaseIncarnationInfo currentDbIncarnation) throws CustomerDatabaseException {
		/*
		 * If scn >resetScn it means that there is no pending archivied log for this dbIncarnation
		 */
		if (searchScn > currentDbIncarnation.getResetScn()) {
			Trace.traceAlways("Accidental Run of Fail over Recovery " + searchScn + currentDbIncarnation);
			return true;
		}
		return false;
	}

	/**
	 * Wraps EnvironmentUserException, so callers deal with a single exception type.
	 */
	private VDatabaseIncarnationInfo extractCurrentDBIncarnation() throws CustomerDatabaseException {
		try {
			VDatabaseIncarnationDAO dao = new VDatabaseIncarnationDAO();
			return dao.extractCurrentDatabaseIncarnationInfo(this.javaLogReader.getDbConnection());
		} catch (EnvironmentUserException e) {
			throw new CustomerDatabaseException(e);
		}

	}

	/**
	 * Returns true when an online ASM log's reader position has not moved since the previous check
	 * and the file covering the search SCN is already archived. After the first timed check,
	 * checks are spaced at least racClusterCheckStatusInterval apart. The first call only records
	 * the position, and archived or non-ASM files, a moved position or a sequence below 1 return
	 * false.
	 */
	private boolean checkAsmStaleData(OracleRedoFileInfo redoFile) throws CustomerDatabaseException, EnvironmentUserException {
		boolean stallDetected = false;

		if (null == lastCheckCurrentLogPos) {
			lastCheckCurrentLogPos = readerGetCurrentLogPosition();
			return stallDetected;
		}

		if (null != redoFile && null != cachedOracleLogMetadata) {

			if (!redoFile.isManagedByASM()) {
				return stallDetected;
			}

			if (redoFile.isArchived()) {
				return stallDetected;
			}

			if (0 != this.lastCheckCurrentLogPos.compareTo(readerGetCurrentLogPosition())) {
				lastCheckCurrentLogPos = readerGetCurrentLogPosition();
				return stallDetected;
			}

			if (lastAsmStaleCheckTimeStamp > 0 && Math.abs(Clock.currentTimeMillis() - lastAsmStaleCheckTimeStamp) <= racClusterCheckStatusInterval) {
				return stallDetected;
			}

			lastAsmStaleCheckTimeStamp = Clock.currentTimeMillis();

			long currSeq = redoFile.getSequence();
			if (currSeq < 1) {
				Trace.traceAlways("Current sequence for redo file " + redoFile.getRedoFileName() + " is " + currSeq);
				return stallDetected;
			} else {

				/* the position has not moved; a stall is detected if the searched file is already archived */
				Long currentScn = this.searchScn;

				if (cachedOracleLogMetadata.findOracleRedologFileInfoFor(currentScn).isArchived()) {
					stallDetected = true;
				}
			}
		}

		return stallDetected;

	}

	/**
	 * On first use, requests a scheduled stop of every source subscription at one SCN past the
	 * current position, so 1000 gives 1001. Every call sends the last progress entry again with a
	 * flush.
	 */
	private void handleEndOfReplay() {
		if (!endOfReplayList) {
			long newScn = OracleRedoBookmarkHandler.getSCNFromPosition(readerCurrentLogPos) + 1;

			endOfReplayLogPos = OracleRedoBookmarkBuilder.constructCurrentPosition(newScn, javaLogReader.getThreadId());

			LogEntry progressEntry = new LogEntry(endOfReplayLogPos, 'P', 0);
			progressEntry.setTimeInMilliseconds(Clock.currentTimeMillis());
			lastProgressEntry = progressEntry;
			JournalBookmark scheduledEndBookmark = new JournalBookmark(RestartPosition.getMinimumPosition(), BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(
					endOfReplayLogPos), CurrentPosition.getMinimumPosition());
			MultiJournalBookmarkContainer endBookmark = new MultiJournalBookmarkContainer();
			endBookmark.setAllTo(scheduledEndBookmark);
			Set<Map.Entry<String, SourcePipelineController>> sourceController = ReplicationExecutive.getInstance().getAllSourceSubscriptionControllers();
			for (Map.Entry<String, SourcePipelineController> controller : sourceController) {
				PipelineStopRequestState stopRequest = controller.getValue().getPipelineStopRequestState();
				stopRequest.requestScheduledStop(0, endBookmark.getView());
			}
			endOfReplayList = true;
		}

		logEntryList.add(lastProgressEntry);
		sendBatchedEntries(true);
	}

	/**
	 * Terminates the native reader.
	 */
	public void readerStop() {
		// Only a started reader is stopped, and its ASM state is cleaned up before the native
		// stop. Exceptions are logged, not thrown.
		if (readerStarted) {
			String step = "Stopping reader";
			ResourceKey localeStep = ResourceKey.OracleRedoNativeApi_Stop;
			try {
				nativeCalls += 1;
				Trace.traceAlways("Terminating LogReader:" + javaLogReader.getSubscriptionName() + " : " + javaLogReader.getThreadId());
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
				EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, this.javaLogReader.getSubscriptionName(), e, this.getClass());

			}
		}

	}

	public CurrentPosition readerGetCurrentLogPosition() {
		return this.readerCurrentLogPos;
	}

	/*
	 * readerGet{Major|Minor}Version gets the version of the reader from the native code. It is used to check that the native library matches the java
	 * code.
	 */
	private native int readerGetMajorVersion();

	private native int readerGetMinorVersion();

	/*
	 * Module wide initialization of the native code (static variables).
	 */
	private native boolean nativeReaderModuleInitialize();

	private native boolean nativeReaderStart(int threadId, int redoBlockMaxSize, int redoBlockDefaultSize, int redoRecordMaxSize, int rawDevDataOffset, int fileInitFlags,
			ByteBuffer subscriptionName, ByteBuffer statisticsBuffer, ByteBuffer dataDictBuffer, int dataDictCount, long conUid);

	/**
	 * Called only from resetFileFlag, to apply new file flags to a running reader.
	 */
	private native boolean nativeReaderResetOptions(int threadId, int redoBlockMaxSize, int redoBlockDefaultSize, int redoRecordMaxSize, int rawDevDataOffset, int fileInitFlags);

	/*
	 * Stops the native reader of the given thread.
	 */
	private native boolean nativeReaderStop(int threadId);

	/*
	 * Starts reading the given redo file from the given restart position. The records are handed back through the callbacks, and the
	 * current position is written into currPos.
	 */
	private native int nativeReaderStartReading(int threadId, ByteBuffer redoFileName, int sequence, ByteBuffer restartPos, boolean buildAsmFileMap, ByteBuffer currPos,
			int batchRecordCount, boolean replayLog, int fileInitFlags, ByteBuffer lowScn, ByteBuffer lowTime, ByteBuffer highScn, ByteBuffer highTime, boolean dbmsDiskGroupInUse,
			long blockSize, long totalNumBlocks, boolean tdeEnabled);

	/*
	 * Continues reading the current redo file. The records are handed back through the callbacks like for nativeReaderStartReading, and the
	 * current position is written into currPos.
	 */
	private native int nativeReaderContinueReading(int threadId, ByteBuffer currPos, int batchRecordCount);

	private native boolean nativeReaderSetFileMap(int threadId);

	/**
	 * Sets the Oracle Schema Info used for decoding log entries.
	 * 
	 */
	private native boolean nativeReaderSetDictionary(int threadId, ByteBuffer dataDictBuffer, int dataDictCount);

	/**
	 * this flush and retrieved the sort buffer global Logposition.
	 * 
	 */
	private native boolean nativeReaderFlushSortBuffer(int threadId);

	/**
	 * This method is to flush the sort buffer queue in native. TODO: native code
	 */
	private native boolean nativeReaderDiscardSortBuffer(int threadId);

	/**
	 * This method is to get the queue size of a sort buffer at a particular thread id TODO: native code
	 */
	private native int nativeReaderGetSortBufferCount(int threadId);

	/**
	 * Public entry point for flushing this reader thread's sort buffer; readMoreRecords calls the
	 * native method directly.
	 */
	public void flushSortBuffer() {
		nativeReaderFlushSortBuffer(javaLogReader.getThreadId());
	}

	/*
	 * Method that wraps the connection to the ASM server
	 */

	public boolean getAsmDbConnection(ByteBuffer asmSid, ByteBuffer asmHome, ByteBuffer asmData, boolean logEvent, int alignment) {
		// The wrapper takes logEvent before alignment while the native method takes alignment
		// first, so keep the argument order when editing.
		boolean result = false;

		jniCallStack++;

		result = getAsmConnection(asmSid, asmHome, asmData, alignment, logEvent, jniCallStack);

		jniCallStack--;

		return result;
	}

	/*
	 * This method should be called after connection to ASM instance is made successfully. It retrieves the information of all available disk Groups.
	 */

	public boolean getAsmDiskGroupInfo(ByteBuffer asmData, int alignment) {
		// Brackets the native call with jniCallStack like the other ASM wrappers and passes the
		// boolean result through.
		boolean result = false;

		jniCallStack++;
		result = getDiskGroupInfo(asmData, alignment, jniCallStack);

		jniCallStack--;

		return result;

	}

	/*
	 * This method should be called after the Disk Group information method is successfully called. It retrieves the information of files/aliases existing on Disks.
	 */

	public boolean getAsmFileAliasInfo(ByteBuffer asmData, int alignment) {
		boolean result = false;

		jniCallStack++;
		result = getFileAliasInfo(asmData, alignment, jniCallStack);

		jniCallStack--;

		return result;

	}

	/*
	 * This method should be called after the file information method is successfully called. It retrieves the ASM (client and instance) version information
	 */

	public boolean getAsmVersion(ByteBuffer asmData, int alignment) {
		boolean result = false;

		jniCallStack++;
		result = getAsmVersionInfo(asmData, alignment, jniCallStack);

		jniCallStack--;

		return result;

	}

	/*
	 * This method should be called after the Asm versioning method is successfully called. It retrieves the metadata for a redo file/alias on ASM Disk.
	 */

	public boolean getAsmRedoFileInfo(ByteBuffer asmData, int alignment) {
		boolean result = false;

		jniCallStack++;
		result = getAsmFileInfo(asmData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	/*
	 * This method should be called after the Redo/archive metadata method is successfully called. It retrieves the blocks metadata for a redo file/alias on ASM disks.
	 */

	public boolean getAsmFileBlockMap(ByteBuffer asmData, int alignment, boolean firstCall) {
		// firstCall is passed on unchanged.
		boolean result = false;

		jniCallStack++;
		result = getAsmFileMap(asmData, alignment, firstCall, jniCallStack);
		jniCallStack--;

		return result;
	}

	/*
	 * Method to clean ASM specific variables and references once file reading is complete.
	 */

	public boolean asmCleanup(ByteBuffer asmData, int alignment) {
		boolean result = false;

		jniCallStack++;
		result = dbAsmCleanup(asmData, alignment, jniCallStack);
		jniCallStack--;

		return result;
	}

	/*
	 * .............................Native Code Methods ..............................
	 */

	// getAsmConnection - Method to initialize ASM connection information
	private native boolean getAsmConnection(ByteBuffer asmSid, ByteBuffer asmHome, ByteBuffer asmData, int alignment, boolean logEvent, int jniCallStack);

	// getDiskGroupInfo - method to retrieve information of disk groups. Called after Connection to ASM instance is made
	private native boolean getDiskGroupInfo(ByteBuffer asmData, int alignment, int jniCallStack);

	// getFileAliasInfo - method to retrieve information of aliases in disk group. Called after Disk Group information retrieved
	private native boolean getFileAliasInfo(ByteBuffer asmData, int alignment, int jniCallStack);

	// getAsmVersionInfo - method to retrieve version information of ASM instance
	private native boolean getAsmVersionInfo(ByteBuffer asmData, int alignment, int jniCallStack);

	// getAsmFileInfo - method to retrieve metadata of file/alias of redo/archive log. To be called after getting version from ASM instance
	private native boolean getAsmFileInfo(ByteBuffer asmData, int alignment, int jniCallStack);

	// getAsmFileMap - method to retrieve metadata of file blocks of redo/archive log. To be called after getting redo/archive file metadata from ASM instance
	private native boolean getAsmFileMap(ByteBuffer asmData, int alignment, boolean firstCall, int jniCallStack);

	// dbAsmCleanup - clean ASM specific variables at the end of file scrape
	private native boolean dbAsmCleanup(ByteBuffer asmData, int alignment, int jniCallStack);

	/*
	 * .........end of Native Code Methods..................
	 */

	/*
	 * Methods for the bequeath connections that will be made with the Replay Database
	 */

	private native boolean bequeathConnect(ByteBuffer oracleSid, ByteBuffer oracleHome, ByteBuffer connectionData, int alignment, int jniCallStack);

	private native boolean bequeathDisconnect(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native boolean bequeathConnectAndExecuteQuery(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native boolean bequeathQueryMaxSeqNum(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native boolean bequeathQueryFileSize(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native int bequeathQueryLogNamebyFirstChangeNumber(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native int bequeathQueryLogsFirstChangeNumberByScn(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native int bequeathQueryNextRecord(ByteBuffer connectionData, int alignment, int jniCallStack);

	private native boolean bequeathQueryCheckIfScnEarlier(ByteBuffer connectionData, int alignment, int jniCallStack);

	/*
	 * All the callback methods called from native code comes here.
	 */
	/*
	 * The call back from the native code to identify if tracing is enabled in the java domain. It reports both the regular and the compatible trace.
	 */
	public boolean isTraceOnCallback(ByteBuffer value) {

		// Writes the bit mask as an int in native order at the buffer's current position (3 when
		// both traces are on) and always returns true.
		int trace = 0;
		nativeOtherCallbacks += 1;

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

	/*
	 * The native code callback to trace a message with its source location, always or only when tracing is on.
	 */
	public void traceAlwaysCallback(ByteBuffer file, int line, ByteBuffer message, ByteBuffer data, boolean always) {

		// Builds 'file line N', a newline and the message, followed by the whole capacity of data
		// as hex when data is given. Any throwable is traced here, so none propagates back to the
		// native caller.
		nativeOtherCallbacks += 1;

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

	/*
	 * This Log Event call back is called from the native code for every event error,warning. The severity of each event is defined in ireflecteventtypes.
	 */
	public void logEventCallback(int eventId, ByteBuffer[] eventInfo) {
		// Builds the resource key from OracleRedoNativeApi_IR_ and the id, and converts each
		// parameter. It appends the product name as the last parameter, then logs the event with a
		// severity taken from the first character of the event type resource.
		nativeOtherCallbacks += 1;

		try {
			String eventIdString = Integer.toString(eventId);

			String messageKey = JORD_DAEMON_EVENT_ID_PREFIX + eventIdString;
			String[] params;
			if (eventInfo != null) {
				int len = eventInfo.length;
				params = new String[len + 1];

				for (int i = 0; i < len; i++) {
					String tmpStr = ByteBufferUtility.getString(eventInfo[i]);
					// Parameters of exactly 24 characters are parsed as English ctime dates and
					// rewritten in the default locale; anything that fails to parse stays as it
					// was.
					if (!isLocaleEnglish && tmpStr != null && tmpStr.length() == CTIME_OUTPUT_SIZE) {
						Date xDate = null;
						try {
							xDate = engDateFormat.parse(tmpStr);
							tmpStr = defDateFormat.format(xDate);
						} catch (ParseException pe) {
							// this is fine to just ignore it...
						}
					}
					params[i] = tmpStr;
				}
				params[len] = TransformationServerProduct.getProductName();

			} else {
				params = new String[] { TransformationServerProduct.getProductName() };
			}

			LocalizableString eventCause = new LocalizableString(messageKey, params);

			String subName = null;
			if (null == javaLogReader) {
				subName = "SHAREDSCRAPE";
			} else {
				subName = javaLogReader.getSubscriptionName();
			}

			// 'E' and 'F' become error events, 'S' and 'W' their own types, and any other
			// character an informational event; every branch also traces the message.
			switch (ireflectEventType.get(Integer.toString(eventId)).charAt(0)) {

			case 'E':
			case 'F':
				Trace.traceAlways(eventCause);
				EventLogger.logSourceEvent(EventType.E_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, this
						.getClass());
				break;
			case 'S':
				Trace.traceAlways(eventCause);
				EventLogger.logSourceEvent(EventType.S_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, this
						.getClass());
				break;
			case 'W':
				Trace.traceAlways(eventCause);
				EventLogger.logSourceEvent(EventType.W_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, this
						.getClass());
				break;
			default:
				Trace.traceAlways(eventCause);
				EventLogger.logSourceEvent(EventType.I_CDC_JORD_DAEMON_INFO, new Object[] { TransformationServerProduct.getProductName() }, eventCause, subName, this
						.getClass());
				break;
			}

		} catch (Throwable t) {
			Trace.traceAlways(t);
		}
	}

	/*
	 * This callback method is invoked from the native code when an integer property is needed. The value is copied into the ByteBuffer if the
	 * property is set.
	 */
	public boolean getIntSysParmCallback(int parmId, ByteBuffer value) {
		// Returns false when the property is unset. Otherwise it writes the value, truncated to
		// int, in native order at the buffer's position.
		nativeOtherCallbacks += 1;
		Long longValue = ireflectProperties.getNumericValue(parmId);

		boolean gotValue;
		if (longValue != null) {
			gotValue = true;
			value.order(ByteOrder.nativeOrder());
			value.putInt(longValue.intValue());
		} else {
			gotValue = false;
		}

		return gotValue;
	}

	/*
	 * This callback method is invoked natively when a string property is needed. The user id is converted to the database default encoding,
	 * other values are copied as they are.
	 */
	public boolean getStringSysParmCallback(int parmId, ByteBuffer value) {
		// Only OHV_DM_USER_ID is converted with the database default encoding and written from
		// offset 0. Other ids, and an unknown encoding, go through ByteBufferUtility.putString.
		nativeOtherCallbacks += 1;

		String stringValue = ireflectProperties.getStringValue(parmId);

		boolean gotValue;

		if (stringValue != null) {
			gotValue = true;
			if (OHV_DM_USER_ID == parmId) {
				byte[] result = null;
				try {
					result = stringValue.getBytes(databaseDefaultEncoding);
					value.rewind();
					value.put(result);
				} catch (UnsupportedEncodingException ue) {
					Trace.traceAlways("Unsupported encoding name " + databaseDefaultEncoding + " default to TS running locale");
					ByteBufferUtility.putString(value, stringValue);
				}
			} else {
				ByteBufferUtility.putString(value, stringValue);
			}
		} else {
			gotValue = false;
		}

		return gotValue;
	}

	/*
	 * This callback method is invoked from the native code to get the DB login information in the database default encoding. The connectType
	 * selects the ASM, physical standby or primary database credentials.
	 */
	public boolean getDbLoginInfoCallback(ByteBuffer userName, ByteBuffer password, int connectType) {
		// Returns true when both values were encoded with the database default encoding. A
		// decryption failure logs an event and leaves empty strings for any value not yet
		// decrypted. On an unsupported encoding, the primary database user and password are
		// written through ByteBufferUtility.putString whatever the connectType, and false is
		// returned.
		nativeOtherCallbacks += 1;
		boolean dbDefaultEncoding = true;

		byte[] result = null;
		try {
			String dbUser = null;
			String dbPwd = null;

			switch (connectType) {
			case ASM_CREDENTIALS:
				try {
					dbUser = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmUser());
					dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties.getOracleAsmPassword());
				} catch (TsDecryptionException e) {
					EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, null == javaLogReader ? "SHAREDSCRAPE" : javaLogReader.getSubscriptionName(), e, this.getClass());
					if (null == dbUser) {
						dbUser = "";
					}
					if (null == dbPwd) {
						dbPwd = "";
					}
				}
				break;
			case PHYSICAL_STDBY_CREDENTIALS:
				try {
					dbUser = TsEncryptor.decodeAndDecrypt(TsProperties.getOraclePhysicalStandbyUserName());
					dbPwd = TsEncryptor.decodeAndDecrypt(TsProperties.getOraclePhysicalStandbyPassword());
				} catch (TsDecryptionException e) {
					EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, null == javaLogReader ? "SHAREDSCRAPE" : javaLogReader.getSubscriptionName(), e, this.getClass());
					if (null == dbUser) {
						dbUser = "";
					}
					if (null == dbPwd) {
						dbPwd = "";
					}
				}
				break;
			case PRIMARY_DB_CREDENTIALS:
				dbUser = customerDatabaseParams.getUser();
				dbPwd = customerDatabaseParams.getPassword();
				break;
			default:
				// Unknown connect types throw, and this method does not catch the
				// NecessityException.
				throw new NecessityException("Add support for connectType " + connectType);
			}

			if (Trace.isOn()) {
				Trace.traceAlways("dbUser=" + dbUser + ";connectType = " + connectType);
			}

			result = dbUser.getBytes(databaseDefaultEncoding);

			userName.rewind();
			userName.put(result);

			result = dbPwd.getBytes(databaseDefaultEncoding);

			password.rewind();
			password.put(result);

		} catch (UnsupportedEncodingException ue) {
			Trace.traceAlways("Unsupported encoding name " + databaseDefaultEncoding + " default to TS running locale");
			// default to current locale
			ByteBufferUtility.putString(userName, customerDatabaseParams.getUser());
			ByteBufferUtility.putString(password, customerDatabaseParams.getPassword());
			dbDefaultEncoding = false;
		}

		return dbDefaultEncoding;
	}

	/*
	 * This native callback method is invoked for partition objects to get the id of the parent object.
	 */
	public boolean getParentObjectIdCallback(final int childId, final ByteBuffer value) {
		// The parent id is narrowed to int and written in native order from offset 0; the method
		// always returns true.
		nativeOtherCallbacks += 1;

		long parentObjId = javaLogReader.getParentObjectId(childId);
		value.rewind();
		value.order(ByteOrder.nativeOrder());
		value.putInt((int) parentObjId);
		return true;
	}

	/*
	 * New record callback method, called from the native code when a new record is read. Progress records are compared with the last progress
	 * position, other records are turned into log entries. All the entries are batched into the log entry queue.
	 */

	public void newRecordCallback(char entryType, char entrySubType, ByteBuffer bufferDirect, ByteBuffer logPosBufferDirect, ByteBuffer txnIdBufferDirect, int objectId, int objIdType,
			ByteBuffer objectSpecBufferDirect) {

		// Any record, progress or data, switches suspectTheInstanceToBeClosed over to progress
		// timing.
		itHasReceivedEntries = true;

		this.nativePutDataCallbacks += 1;

		assert (entryType != 0);

		assert (logPosBufferDirect != null);

		if (readerLogPosBuffer == null) {
			readerLogPosBuffer = ByteArrayDbOrderDecoder.allocate(BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());
		}

		// Copies at most the builder's position length from the native buffer before decoding.
		int capacity = Math.min(logPosBufferDirect.capacity(), readerLogPosBuffer.capacity());

		logPosBufferDirect.get(readerLogPosBuffer.array(), 0, capacity);
		readerLogPosBuffer.rewind();
		CurrentPosition currentLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(readerLogPosBuffer);

		// Progress record: a position equal to the last progress entry counts as a repeat;
		// otherwise it counts as a new record and restarts the repeat timer. The entry is always
		// queued and becomes the reader's position and time, and no data record is built.
		if (entryType == 'P') {
			long progressTimeStamp = Clock.currentTimeMillis();

			if (lastProgressEntry != null && lastProgressEntry.getCurrentLogPosition().equals(currentLogPosition)) {
				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("Same progress operation at " + currentLogPosition);
				}

				NumSameProgressRecordRead += 1;

			} else {
				if (CompatibleTrace.isOn()) {
					CompatibleTrace.trace("New progress operation at " + currentLogPosition);
				}
				NumRecordsRead += 1;
				NumSameProgressRecordRead = 0l;
				firstProgressTimeStamp = progressTimeStamp;

			}

			lastProgressTimeStamp = progressTimeStamp;

			LogEntry progressEntry = new LogEntry(currentLogPosition, 'P', 0);
			progressEntry.setTimeInMilliseconds(progressTimeStamp);
			logEntryList.add(progressEntry);
			lastProgressEntry = progressEntry;

			progressInLogEntryList = true;
			this.readerCurrentLogPos = currentLogPosition;
			this.javaLogReader.currentPosition = this.readerCurrentLogPos;
			this.javaLogReader.CurrentTimestamp = progressTimeStamp;
			this.currentLogTimeStamp = progressTimeStamp;
			return;
		}

		// Data record: clears all progress tracking so repeat detection starts over after it.
		NumSameProgressRecordRead = 0l;
		// this is an actual entry.
		NumRecordsRead += 1;
		lastProgressEntry = null;
		lastProgressTimeStamp = 0l;
		firstProgressTimeStamp = 0l;

		this.readerCurrentLogPos = currentLogPosition;

		assert bufferDirect != null;
		assert txnIdBufferDirect != null;
		assert objectSpecBufferDirect != null;

		// different OhJrnBuf sizes in different versions on the (many) supported platforms.
		byte[] bufArray = new byte[bufferDirect.capacity()];
		// The whole native buffer is copied, with its size taken from its capacity.
		bufferDirect.get(bufArray);

		if (readerTxnIdBuffer == null) {
			// 22-byte transaction id area; at most 22 bytes are copied from the native buffer.
			readerTxnIdBuffer = ByteArrayDbOrderDecoder.allocate(22);
		}

		capacity = Math.min(txnIdBufferDirect.capacity(), readerTxnIdBuffer.capacity());

		txnIdBufferDirect.get(readerTxnIdBuffer.array(), 0, capacity);

		if (readerTxnIdStruct == null) {
			readerTxnIdStruct = new OraTxnIdStruct();
		}
		readerTxnIdBuffer.rewind();
		readerTxnIdStruct.readFromBuffer(readerTxnIdBuffer);

		OracleRedoTransactionId transactionId = readerTxnIdStruct.getTransactionId(entryType);

		// Data entries always carry the builder's minimum as their previous position.
		CurrentPosition previousLogPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();

		// The record time, in UTC milliseconds, is decoded from the header starting at byte offset
		// 4 of the copied buffer.
		long inUTCTimeMillis = OhmJrnHdrStruct.getWhenTimeStampInMillis(bufArray, 4);

		this.javaLogReader.currentPosition = this.readerCurrentLogPos;
		this.javaLogReader.CurrentTimestamp = inUTCTimeMillis;
		this.currentLogTimeStamp = inUTCTimeMillis;

		DbTableName dbTableName;
		// only these entry types carry an object specification
		if (entryType == 'L' || entryType == 'Q' || entryType == 'N' || entryType == 'T' || entryType == 'Y') {

			// 63-byte object specification area, decoded into the path and name of a DbTableName
			// in the current database.
			if (readerCurrObjSpecBuffer == null) {
				readerCurrObjSpecBuffer = ByteArrayDbOrderDecoder.allocate(63);
			}

			capacity = Math.min(objectSpecBufferDirect.capacity(), readerCurrObjSpecBuffer.capacity());

			objectSpecBufferDirect.get(readerCurrObjSpecBuffer.array(), 0, capacity);
			if (readerCurrObjSpecStruct == null) {
				readerCurrObjSpecStruct = new OhObjSpecStruct();
			}
			readerCurrObjSpecBuffer.rewind();

			this.readerCurrObjSpecStruct.readFromBuffer(readerCurrObjSpecBuffer);
			dbTableName = DbTableName.getDbTableName(dbName, readerCurrObjSpecStruct.getPath(), readerCurrObjSpecStruct.getName());
		} else {
			dbTableName = null;
		}

		// Both trace branches build the same text: entry type, subtype, transaction id, id fields,
		// object and position.
		if (CompatibleTrace.isOn() == true) {

			String objectName;
			if (dbTableName != null) {
				objectName = dbTableName.getFullTableName() + " objectId: " + Integer.toString(objectId);
			} else {
				objectName = Integer.toString(objectId);
			}

			CompatibleTrace.trace("Log reader entry type: '" + entryType + "', subType: '" + entrySubType + "' @" + transactionId.toString() + " TIDFields:"
					+ this.readerTxnIdStruct.display() + " for object " + objectName + " @pos:" + currentLogPosition.toString());

		}

		if (Trace.isOn() == true) {
			String objectName = null;
			if (dbTableName != null) {
				objectName = dbTableName.getFullTableName() + " objectId: " + Integer.toString(objectId);
			} else {
				objectName = Integer.toString(objectId);
			}

			Trace.traceAlways("Log reader entry type: '" + entryType + "', subType: '" + entrySubType + "' @" + transactionId.toString() + " TIDFields:"
					+ this.readerTxnIdStruct.display() + " for object " + objectName + " @pos:" + currentLogPosition.toString());
		}

		LogEntry logEntry = new OracleRedoLogEntry(transactionId, currentLogPosition, previousLogPosition, entryType, entrySubType, objectId, dbTableName, bufArray,
				inUTCTimeMillis);

		if (logEntry.getRawDataImage() != null) {
			bytesInLogEntryList += logEntry.getRawDataImage().capacity();
		}

		if ('B' == entryType) {
			this.TransStart += 1;
		} else if ('C' == entryType) {
			this.CommitCount += 1;
		} else if ('A' == entryType) {
			this.NumAbort += 1;
		} else if ('H' == entryType) {
			this.TransactionLinkCount += 1;
		} else if ('O' == entryType) {
			this.OtherEntriesCount += 1;
		}

		NumBytesProcessed += bufArray.length;

		logEntryList.add(logEntry);
		// With a redo list file or in replay, each data entry is sent and flushed at once;
		// otherwise entries wait for readMoreRecords to send them.
		if ((redoFileListName != null && redoFileListName.length() > 0) || javaLogReader.getRedoLogMode().isReplayLog()) {

			this.sendBatchedEntries(true);
		}

	}

	/*
	 * for ASM Services, native code call java for the block reads
	 */
	public boolean getOraReadBlock(int blockNumber, ByteBuffer fileName, ByteBuffer blockSize, ByteBuffer firstBlockInBuffer, ByteBuffer numOfBlockRead, ByteBuffer buffer) {
		// Reads blocks of an ASM file, whose name must start with '+', through the DBMS disk group
		// starting at blockNumber, and reports block size, first block and block count in native
		// order. Reading blocks 10 through 17 reports 8. A block number past the file's block
		// count reports 0 blocks and still returns true, while a null read returns false and
		// leaves the outputs untouched.
		int latestBlockRead = 0;
		boolean retVal = false;

		try {
			String redoFileName = ByteBufferUtility.getString(fileName);
			Necessity.necessity(redoFileName.startsWith("+"));

			OracleRedoAsmDbmsDiskGroup diskGroup = asmFileInfo.getDiskGroup();

			totalNumBlocksInThisFile = diskGroup.getTotalNumOfBlocks();

			if (blockNumber <= totalNumBlocksInThisFile) {

				diskGroup.setBlockNumToRead(blockNumber);

				long startTime = System.currentTimeMillis();
				byte[] buf = diskGroup.fileBlockRead();
				this.DiskGroupReadCumulativeTime += System.currentTimeMillis() - startTime;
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
					numOfBlockRead.putInt(latestBlockRead - blockNumber + 1);

					buffer.rewind();
					buffer.order(ByteOrder.nativeOrder());
					buffer.put(buf);

					retVal = true;
				}
			} else {
				Trace.traceAlways("blockNum=" + blockNumber + "vs. totalNumBlocksInThisFile=" + totalNumBlocksInThisFile);
				numOfBlockRead.rewind();
				numOfBlockRead.order(ByteOrder.nativeOrder());
				numOfBlockRead.putInt(0);
				totalNumBlocksInThisFile = 0l;
				retVal = true;
			}

			// Once the last block has been read, the cached block count is cleared.
			if (totalNumBlocksInThisFile == latestBlockRead) {
				totalNumBlocksInThisFile = 0l;
			}

		} catch (Exception e) {
			Trace.traceAlways(e);
			LocalizableString cause = new LocalizableString(ResourceKey.OracleRedoDbmsDiskGrop_ReadFailure, TSUtils.getLocalizableExceptionMessage(e));
			EventLogger.logSourceEvent(EventType.E_EXCEPTION, null, cause, this.javaLogReader.getSubscriptionName(), e, this.getClass());
			retVal = false;
		}

		return retVal;
	}

	/*
	 * getDecryptedRedoEntry is called from the native code for TDE decryption of a redo entry and, if present, the next redo entry.
	 * 
	 * @param encRedoLogEntryHeaderLength - Length of encrypted redo log entry header.
	 * 
	 * @param encNextRedoLogEntryHeaderLength - Length of the next encrypted redo log entry header, 0 if there is no next entry.
	 * 
	 * @param encryptedRedoKey - encrypted redo key which is used for decryption
	 * 
	 * @param mKeyId is the master key id.
	 * 
	 * @param encRedoLogEntry - encrypted redo log entry where entry header is also included.
	 * 
	 * @param encNextRedoLogEntry is the next encrypted redo log entry which needed to be decrypted.
	 * 
	 * @param decRedoLogEntry - decrypted redo log entry where entry header is also included.
	 * 
	 * @param decNextRedoLogEntry is the next decrypted redo log entry which includes the header.
	 */
	public boolean getDecryptedRedoEntry(int encRedoLogEntryHeaderLength, int encNextRedoLogEntryHeaderLength, ByteBuffer encryptedRedoKey, ByteBuffer mKeyId,
			ByteBuffer encRedoLogEntry, ByteBuffer encNextRedoLogEntry, ByteBuffer decRedoLogEntry, ByteBuffer decNextRedoLogEntry) {

		// Assertions run only when enabled. The next entry is optional and is skipped when its
		// header length is 0.
		assert (encRedoLogEntryHeaderLength > 0);
		assert (encryptedRedoKey != null);
		assert (mKeyId != null);
		assert (encRedoLogEntry != null);

		boolean decryptNextEntry = true;

		if (encNextRedoLogEntryHeaderLength == 0) {
			decryptNextEntry = false;
		} else {
			assert (encNextRedoLogEntry != null);
			decryptNextEntry = true;
		}

		boolean retVal = false;

		ByteArrayRegion encRedoEntry = new ByteArrayRegion();
		// Only the first 16 bytes of the key buffer and of the key id buffer are read.
		byte[] encryptedRedoKeyBytes = new byte[16];
		encryptedRedoKey.get(encryptedRedoKeyBytes, 0, encryptedRedoKeyBytes.length);

		byte[] mKeyIDBytes = new byte[16];
		mKeyId.get(mKeyIDBytes, 0, mKeyIDBytes.length);

		// Each entry splits into a header of the given length and a body running to the buffer's
		// capacity, and only the body is decrypted; a capacity of 100 with a 12-byte header gives
		// an 88-byte body.
		byte[] redoEntryHeader = new byte[encRedoLogEntryHeaderLength];
		encRedoLogEntry.get(redoEntryHeader, 0, encRedoLogEntryHeaderLength);
		encRedoLogEntry.position(encRedoLogEntryHeaderLength);
		byte[] encRedoEntryBytes = new byte[encRedoLogEntry.capacity() - encRedoLogEntryHeaderLength];
		encRedoLogEntry.get(encRedoEntryBytes, 0, encRedoEntryBytes.length);

		byte[] nextRedoEntryHeader = null;
		byte[] encNextRedoEntryBytes = null;
		if (decryptNextEntry) {
			nextRedoEntryHeader = new byte[encNextRedoLogEntryHeaderLength];
			encNextRedoLogEntry.get(nextRedoEntryHeader, 0, encNextRedoLogEntryHeaderLength);
			encNextRedoLogEntry.position(encNextRedoLogEntryHeaderLength);
			encNextRedoEntryBytes = new byte[encNextRedoLogEntry.capacity() - encNextRedoLogEntryHeaderLength];
			encNextRedoLogEntry.get(encNextRedoEntryBytes, 0, encNextRedoEntryBytes.length);
		}

		// Without TDE support enabled, nothing is written and false is returned.
		if (PrereleaseInfo.isOracleTdeSupportEnabled()) {
			try {
				// One time initialization for redokey and oracleTdeTableDataDecryption. Called for every different redo key
				if (redoKey == null || !Arrays.equals(redoKey, encryptedRedoKeyBytes)) {
					// A new decryptor is built, and the key cached, only when the encrypted key
					// differs from the cached copy, so consecutive entries under one key reuse the
					// decryptor.
					byte[] mkey = new byte[32];
					ByteBuffer decryptedMasterKey = ByteBuffer.wrap(mkey);
					OracleRedoKeyDecryption oracleRedoKeyDecryption = new OracleRedoKeyDecryption(decryptedMasterKey, encryptedRedoKeyBytes);
					byte decryptedRedoKey[] = oracleRedoKeyDecryption.getDecryptedRedoKey();
					oracleTdeTableDataDecryption = new OracleTdeTableDataDecryption(decryptedRedoKey);
					redoKey = Arrays.copyOf(encryptedRedoKeyBytes, 16);
				}

				assert (oracleTdeTableDataDecryption != null);
				// Note: We omit master key check here since we don't find it needed for TS
				encRedoEntry.setRegion(encRedoEntryBytes, 0, encRedoEntryBytes.length);
				byte[] decryptedRedoEntry = oracleTdeTableDataDecryption.decrypt(encRedoEntry);
				// The output keeps the input layout: header at offset 0 and decrypted body at
				// offset header length, in a buffer of the input's capacity, which is then copied
				// into the native output from offset 0.
				ByteBuffer tmpBufferForFirstEntry = ByteBuffer.allocate(encRedoLogEntry.capacity());
				ByteBufferUtility.putBytes(tmpBufferForFirstEntry, 0, redoEntryHeader, false);
				ByteBufferUtility.putBytes(tmpBufferForFirstEntry, encRedoLogEntryHeaderLength, decryptedRedoEntry, false);
				decRedoLogEntry.rewind();
				decRedoLogEntry.order(ByteOrder.nativeOrder());
				decRedoLogEntry.put(tmpBufferForFirstEntry);

				if (decryptNextEntry) {
					// encryption support for next entry required since log scrape buffer for TDE enacrypted records will be different.
					encRedoEntry.setRegion(encNextRedoEntryBytes, 0, encNextRedoEntryBytes.length);
					byte[] decryptedNextRedoEntry = oracleTdeTableDataDecryption.decrypt(encRedoEntry);
					ByteBuffer tmpBufferForSecondEntry = ByteBuffer.allocate(encNextRedoLogEntry.capacity());
					ByteBufferUtility.putBytes(tmpBufferForSecondEntry, 0, nextRedoEntryHeader, false);
					ByteBufferUtility.putBytes(tmpBufferForSecondEntry, encNextRedoLogEntryHeaderLength, decryptedNextRedoEntry, false);
					decNextRedoLogEntry.rewind();
					decNextRedoLogEntry.order(ByteOrder.nativeOrder());
					decNextRedoLogEntry.put(tmpBufferForSecondEntry);
				}

				retVal = true;
			} catch (OracleDecryptionException e) {
				Trace.traceAlways(e);
				retVal = false;
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	/*
	 * validateGlobalPos is called when a global position needs to be validated
	 * 
	 * @param globalLogPos is global log position to be validated
	 */
	public boolean validateGlobalLogPosCallback(ByteBuffer globalLogPos) {
		// The position is valid unless its SCN exceeds the database's current SCN, so 500 against
		// 480 is invalid. If the current SCN cannot be read, it stays 0 and the position is
		// accepted.
		boolean globalPosValid = true;
		ByteArrayDbOrderDecoder globalLogPosBuffer = ByteArrayDbOrderDecoder.allocate(BookmarkBuilderProvider.getBuilder().getCurrentPositionValueLength());

		int capacity = Math.min(globalLogPos.capacity(), globalLogPosBuffer.capacity());

		globalLogPos.get(globalLogPosBuffer.array(), 0, capacity);
		globalLogPosBuffer.rewind();
		CurrentPosition currentLogPosition = OracleRedoBookmarkBuilder.constructCurrentPosition(globalLogPosBuffer);

		long scn = OracleRedoBookmarkHandler.getSCNFromPosition(currentLogPosition);

		long currentScn = 0l;

		try {
			VDatabaseDAO dao = new VDatabaseDAO();
			VDatabaseInfo databaseInfo = dao.extractDatabaseInfo(javaLogReader.getDbConnection());

			currentScn = databaseInfo.getCurrentScn();

		} catch (Exception e) {
			Trace.traceAlways("Exception extracting current scn but it should not stop replication", e);
		}

		if (Trace.isOn()) {
			Trace.traceAlways("Comparing globalPos " + scn + " to curentScn " + currentScn);
		}

		if (currentScn > 0l) {

			if (scn > currentScn) {
				Trace.traceAlways("Current scn " + currentScn + " > globalPos scn " + scn);
				globalPosValid = false;
			}

		}

		return globalPosValid;
	}

	/*
	 * This ASM file mapping call back provides the buffered IO file reader with the file block map information (first and last logical block number, physical
	 * offset, physical size and block size)
	 */
	public boolean getASMFileBlockMapCallback(int mapIndex, ByteBuffer fileName, ByteBuffer filePath, ByteBuffer firstLogicalBlockNumber, ByteBuffer lastLogicalBlockNumber,
			ByteBuffer physicalBlockOffset, ByteBuffer physicalBlockSize, ByteBuffer blockSize) {
		// Fills one block map entry for the native buffered reader. Index 0 also checks that the
		// file name begins with '+' and returns false otherwise. An index with no block map, or a
		// missing file map, also returns false.
		boolean retVal = false;

		if (0 == mapIndex) {
			try {
				String redoFileName = ByteBufferUtility.getString(fileName);
				Necessity.necessity(redoFileName.startsWith("+"));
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

				// Block numbers, offset and size are narrowed to int.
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

				// File Path
				EncodingConverter iso88591EncodingConverter = CharsetRegistry.getIso88591CharsetCharacteristics().getEncodingConverter();

				byte[] result = iso88591EncodingConverter.convertToBytes(blockMap.getFileName());

				ByteBufferUtility.putBytes(filePath, 0, result, true);

				// Block Size
				blockSize.rewind();
				blockSize.order(ByteOrder.nativeOrder());
				blockSize.putInt(asmFileMapInfo.getBlockSize());
				retVal = true;
			}
		}

		return retVal;
	}

	/*
	 * resetFileFlag: When file cannot be read properly, reset the file read flag and option for reading archived with DIO and buffered IO.
	 */
	private int resetFileFlag() {
		// Same CIO and volume header rules as the normal flags, but direct IO is inverted:
		// requested when OHV_RS_OPEN_LOGS_WITH_DIRECT_IO is 0 and dropped when it is 1. The flags
		// are applied to the running native reader and returned for use by the next open.
		boolean success = false;
		int javaFileInitFlags = 0;
		// Allow opening archived file with CIO option

		String stringParm = ireflectProperties.getStringValue(OHV_RS_OPEN_LOGS_WITH_CIO_ID);
		if (null != stringParm && stringParm.equalsIgnoreCase("Y")) {
			// allow open
			javaFileInitFlags |= FILE_FLAGS_ORA_ALLOW_OPEN_WITH_CIO;
		}

		// Does the redo file has volume header size
		int intParm = ireflectProperties.getNumericValue(OHV_RAW_DEV_HAS_VOLUME_HEADER_ID).intValue();
		if (1 == intParm) {
			javaFileInitFlags |= FILE_FLAGS_ORA_HAS_VOLUME_HEADER;
		}

		// Toggle the DIO option for the retry

		intParm = ireflectProperties.getNumericValue(OHV_RS_OPEN_LOGS_WITH_DIRECT_IO).intValue();
		if (0 == intParm) {
			javaFileInitFlags |= FILE_FLAGS_ORA_OPEN_WITH_DIRECT_IO;
		}

		jniCallStack++;

		success = nativeReaderResetOptions(javaLogReader.getThreadId(), ireflectProperties.getNumericValue(OHV_REDO_BLOCK_MAX_SIZE_ID).intValue(), ireflectProperties
				.getNumericValue(OHV_REDO_BLOCK_DEFAULT_SIZE_ID).intValue(), ireflectProperties.getNumericValue(OHV_REDO_RECORD_MAX_SIZE_ID).intValue(), ireflectProperties
				.getNumericValue(OHV_RAW_DEV_DATA_OFFSET_ID).intValue(), javaFileInitFlags);
		jniCallStack--;

		return javaFileInitFlags;

	}

	/*
	 * sendProgress takes the current position as progress indication. It creates a new log entry, adds it to the log entry list and sends the
	 * batched entries.
	 * 
	 * @param current position
	 * 
	 * @param timestamp
	 */
	public void sendProgress(CurrentPosition currentPosition, long timeStamp) {
		// Used by the failover and archive-only waits to advance the reported position while no
		// file is being read; the entry is sent and flushed at once.
		LogEntry progressEntry = new LogEntry(currentPosition, 'P', 0);
		progressEntry.setTimeInMilliseconds(timeStamp);
		logEntryList.add(progressEntry);
		sendBatchedEntries(true);

	}

	/*
	 * sendBatchedEntries updates the other statistics like NumRecordsSentToParser and Bytesin LogEntryList variable after every call to batch put queue
	 */
	public void sendBatchedEntries(boolean flush) {

		// Hands the list over, moves the byte count into the sent statistics, flushes the queue
		// only on request, and clears the same list for reuse.
		this.javaLogReader.putBatchInLogEntryQueue(logEntryList);
		NumRecordsSentToParser += logEntryList.size();
		NumBytesSentToParser += bytesInLogEntryList;
		bytesInLogEntryList = 0;
		if (flush) {
			this.javaLogReader.flushLogEntryQueue(true);
		}
		logEntryList.clear();

	}

	public long getCurrentLogTimeStamp() {
		return this.currentLogTimeStamp;
	}

	/**
	 * Reports JORD_SCRAPE_NO_REDO_INFO through logEventCallback with four parameters: the source
	 * file and line where the caller created the Exception, the position text and the subscription
	 * name. Each buffer gets four bytes per character plus four, so a 10-character name gets 44
	 * bytes.
	 */
	private void logNoRedoInfo(Exception e, CurrentPosition logPos) {
		ByteBuffer[] eventInfo = new ByteBuffer[4];

		// add file name
		String fileName = e.getStackTrace()[0].getFileName();
		String lineNum = Integer.toString(e.getStackTrace()[0].getLineNumber());

		eventInfo[0] = ByteBuffer.allocate(fileName.length() * 4 + 4);
		eventInfo[0].rewind();
		ByteBufferUtility.putString(eventInfo[0], fileName);

		eventInfo[1] = ByteBuffer.allocate(lineNum.length() * 4 + 4);
		eventInfo[1].rewind();
		ByteBufferUtility.putString(eventInfo[1], lineNum);

		String logPosText = logPos.toString();

		eventInfo[2] = ByteBuffer.allocate(logPosText.length() * 4 + 4);
		eventInfo[2].rewind();
		ByteBufferUtility.putString(eventInfo[2], logPosText);

		eventInfo[3] = ByteBuffer.allocate(javaLogReader.getSubscriptionName().length() * 4 + 4);
		eventInfo[3].rewind();
		ByteBufferUtility.putString(eventInfo[3], javaLogReader.getSubscriptionName());
		logEventCallback(JORD_SCRAPE_NO_REDO_INFO, eventInfo);
	}

	/*
	 * These methods are called from the C++ Interface to make connections with the replay database.
	 */

	public boolean getBequeathDbConnection(ByteBuffer oracleSid, ByteBuffer oracleHome, ByteBuffer connectionData, int alignment) {
		// Each bequeath wrapper brackets its native call with jniCallStack and returns the native
		// result unchanged.
		boolean result = false;

		jniCallStack++;

		result = bequeathConnect(oracleSid, oracleHome, connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	public boolean bequeathDbDisconnect(ByteBuffer connectionData, int alignment) {
		boolean result = false;

		jniCallStack++;

		result = bequeathDisconnect(connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	public boolean bequeathDbConnectAndExecuteQuery(ByteBuffer connectionData, int alignment) {
		boolean result = false;

		jniCallStack++;

		result = bequeathConnectAndExecuteQuery(connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	public boolean bequeathDbQueryMaxSeqNum(ByteBuffer connectionData, int alignment) {
		boolean result = false;

		jniCallStack++;

		result = bequeathQueryMaxSeqNum(connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	public boolean bequeathDbQueryFileSize(ByteBuffer connectionData, int alignment) {
		boolean result = false;

		jniCallStack++;

		result = bequeathQueryFileSize(connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;
	}

	public int bequeathDbQueryLogNamebyFirstChangeNumber(ByteBuffer connectionData, int alignment) {
		int result = 0;

		jniCallStack++;

		result = bequeathQueryLogNamebyFirstChangeNumber(connectionData, alignment, jniCallStack);

		jniCallStack--;

		return result;

	}

	public int bequeathDbQueryLogsFirstChangeNumberByScn(ByteBuffer connectionData, int alignment) {

		int result = 0;

		jniCallStack++;

		result = bequeathQueryLogsFirstChangeNumberByScn(connectionData, alignment, jniCallStack);

		jniCallStack--;
		return result;
	}

	public int bequeathDbQueryNextRecord(ByteBuffer connectionData, int alignment) {

		int result = 0;

		jniCallStack++;

		result = bequeathQueryNextRecord(connectionData, alignment, jniCallStack);

		jniCallStack--;
		return result;

	}

	public boolean bequeathDbQueryCheckIfScnEarlier(ByteBuffer connectionData, int alignment) {
		boolean result = false;

		jniCallStack++;

		result = bequeathQueryCheckIfScnEarlier(connectionData, alignment, jniCallStack);

		jniCallStack--;
		return result;
	}

	static {
		// Runs once at class load: builds the UTF-8 entry type codes and decides isLocaleEnglish
		// from the default locale.
		CharsetCharacteristics utf8CharsetCharacteristics = CharsetRegistry.getUtf8CharsetCharacteristics();
		EncodingConverter encodingConverter = utf8CharsetCharacteristics.getEncodingConverter();
		JORD_ENTRY_TYPE_CODE_INSERT = new ByteArrayWithEncoding(encodingConverter.convertToBytes("PT"), utf8CharsetCharacteristics.getIanaEncodingName());

		JORD_ENTRY_TYPE_CODE_UPDATE = new ByteArrayWithEncoding(encodingConverter.convertToBytes("UP"), utf8CharsetCharacteristics.getIanaEncodingName());
		JORD_ENTRY_TYPE_CODE_DELETE = new ByteArrayWithEncoding(encodingConverter.convertToBytes("DL"), utf8CharsetCharacteristics.getIanaEncodingName());

		isLocaleEnglish = Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("english");
	}
}
