/*
 * Holds the numeric codes and sizes used when reading DB2 transaction logs and configuration: log
 * record types, log flags, component ids with each component's function codes, field sizes,
 * read-log modes and return codes, configuration tokens and values, version numbers and
 * name-buffer sizes. All are compile-time constants, so classes that use them get the values
 * inlined and must be recompiled after any change.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

/**
 * Members of an interface are implicitly public, static and final, and the abstract modifier adds
 * nothing; a class can implement it to use the names unqualified.
 */
public abstract interface Db2udbConstants
{
    /**
     * Log-record type codes, listed in no numeric order. Apart from LOGTYPE_BACKOUT and
     * LOGTYPE_BACKOUT_FREE, which share one value, no two are equal.
     */
    public static final int LOGTYPE_DLMLOG = 97;
    public static final int LOGTYPE_ABORT = 65;
    public static final int LOGTYPE_BACKOUT = 66;
    public static final int LOGTYPE_MPP_COORD_COMMIT = 134;
    public static final int LOGTYPE_COMPENSATION = 67;
    public static final int LOGTYPE_TBS_ROLLF = 68;
    public static final int LOGTYPE_LCL_PEND_LST = 138;
    public static final int LOGTYPE_FORGET_TX = 136;
    
    public static final int LOGTYPE_MPP_LOG_SYNC = 128;
    /**
     * These codes are char literals. Compared with an int type code they widen to their character
     * value, so they work in the same switch or equality tests as the int codes.
     */
    public static final char LOGTYPE_LOAD_PEND_LST = 'G';
    public static final char LOGTYPE_TBL_LOAD_DEL = 'H';
    public static final int LOGTYPE_INFO = 105;
    public static final int LOGTYPE_HEURISTIC_ABORT = 73;
    public static final int LOGTYPE_LOAD_START = 74;
    public static final char LOGTYPE_LOAD_DEL_START_COMP = 'K';
    public static final char LOGTYPE_LOCK_DESC = 'L';
    public static final int LOGTYPE_COMMIT = 132;
    public static final int LOGTYPE_NORMAL = 78;
    public static final int LOGTYPE_BACKUP_START = 111;
    public static final int LOGTYPE_BACKUP_END = 79;
    public static final int LOGTYPE_TBS_ROLLF_START = 137;
    public static final int LOGTYPE_TBL_QUIESCE = 80;
    public static final int LOGTYPE_TBS_ROLLF_END = 113;
    public static final int LOGTYPE_GLB_PEND_LST = 81;
    public static final int LOGTYPE_REDO = 82;
    public static final int LOGTYPE_MPP_SUBORD_COMMIT = 133;
    public static final int LOGTYPE_COMP_REQUIRED = 83;
    public static final int LOGTYPE_PARTIAL_ABORT = 84;
    public static final int LOGTYPE_UNDO = 85;
    public static final int LOGTYPE_MIGRATION_BEGIN = 86;
    public static final int LOGTYPE_MIGRATION_END = 87;
    public static final int LOGTYPE_TM_PREPARE = 125;
    public static final int LOGTYPE_HEURISTIC_COMMIT = 135;
    public static final int LOGTYPE_MPP_SUBORD_PREPARE = 123;
    public static final int LOGTYPE_XA_PREPARE = 124;
    /**
     * Same value as LOGTYPE_BACKOUT, so a switch can use only one of the two as a case label.
     */
    public static final int LOGTYPE_BACKOUT_FREE = 66;
    public static final int LOGTYPE_TRUNCATE_TIMESTAMP = 114;
    /**
     * The flag values are distinct single bits, so several can be combined with | and each tested
     * with &.
     */
    public static final int LOGFLAG_REDO_ALWAYS = 1;
    public static final int LOGFLAG_PROPAGATABLE = 2;
    public static final int LOGFLAG_COND_RECOVER = 128;
    /**
     * Component ids. The function codes below repeat across components: 4 is a DOM, LFM and RDS
     * function, and 130 is both a DMS and a DOM one. A function code therefore identifies an
     * operation only together with its component.
     */
    public static final int LOG_COMPONENT_DMS = 1;
    public static final int LOG_COMPONENT_LFM = 3;
    public static final int LOG_COMPONENT_DOM = 4;
    public static final int LOG_COMPONENT_LOB_MANAGER = 5;
    public static final int LOG_COMPONENT_RDS = 11;
    public static final int DMSFUNC_ADD_COLUMN = 102;
    public static final int DMSFUNC_UNDO_ADD_COLUMN = 104;
    public static final int DMSFUNC_DELETE = 106;
    public static final int DMSFUNC_UNDO_UPDATE_PARTITION_STATE = 108;
    public static final int DMSFUNC_UNDO_INSERT = 110;
    public static final int DMSFUNC_UNDO_DELETE = 111;
    public static final int DMSFUNC_UNDO_UPDATE = 112;
    public static final int DMSFUNC_ALTER_COLUMN = 113;
    public static final int DMSFUNC_UNDO_ALTER_COLUMN = 115;
    public static final int DMSFUNC_ALTER_COLUMN_INFO_FOR_LOB = 116;
    public static final int DMSFUNC_INSERT = 118;
    public static final int DMSFUNC_UNDO_ALTER_COLUMN_INFO_FOR_LOB = 119;
    public static final int DMSFUNC_UPDATE = 120;
    public static final int DMSFUNC_RENAME_SCHEMA_OR_TABLE = 123;
    public static final int DMSFUNC_ALTER_TABLE = 124;
    public static final int DMSFUNC_INIT_TABLE = 128;
    /**
     * The V8 and V9 suffixes mark variants of one operation that carry different codes, so
     * matching an operation means checking every variant's code.
     */
    public static final int DMSFUNC_DELETE_TO_EMPTY_PAGE_V8 = 129;
    public static final int DMSFUNC_INSERT_TO_EMPTY_PAGE_V8 = 130;
    public static final int DMSFUNC_UNDO_INSERT_TO_EMPTY_PAGE = 131;
    public static final int DMSFUNC_UNDO_DELETE_TO_EMPTY_PAGE_V8 = 132;
    public static final int DMSFUNC_UPDATE_PARTITION_STATE = 137;
    public static final int DMSFUNC_DELETE_V9 = 161;
    public static final int DMSFUNC_INSERT_V9 = 162;
    public static final int DMSFUNC_UPDATE_V9 = 163;
    public static final int DMSFUNC_DELETE_TO_EMPTY_PAGE = 164;
    public static final int DMSFUNC_INSERT_TO_EMPTY_PAGE = 165;
    public static final int DMSFUNC_UNDO_DELETE_TO_EMPTY_PAGE = 166;
    public static final int DMSFUNC_INSERT_MULTIPLE_RECORDS = 167;
    public static final int DMSFUNC_UNDO_INSERT_MULTIPLE_RECORDS = 168;
    public static final int DMSFUNC_DROP_COLUMN = 169;
    public static final int DMSFUNC_UNDO_DROP_COLUMN = 170;
    public static final int DMSFUNC_CHANGING_ROW_VERSION = 171;
    public static final int DMSFUNC_UNDO_CHANGING_ROW_VERSION = 172;
    public static final int DOMFUNC_CREATE_IDX = 2;
    public static final int DOMFUNC_DROP_IDX = 3;
    public static final int DOMFUNC_DROP_TABLE = 4;
    public static final int DOMFUNC_UNDO_DROP_TABLE = 5;
    public static final int DOMFUNC_TRUNC_TABLE = 11;
    public static final int DOMFUNC_REORG_TABLE = 35;
    public static final int DOMFUNC_CREATE_TABLE = 101;
    public static final int DOMFUNC_UNDO_CREATE_TABLE = 130;
    
    public static final int LFMFUNC_ADD_LONG = 113;
    public static final int LFMFUNC_DELETE_LONG = 114;
    public static final int LFMFUNC_NO_CHANGE = 115;
    public static final int LFMFUNC_ORG_INSERT = 1;
    public static final int LFMFUNC_ORG_DELETE = 2;
    public static final int LFMFUNC_ORG_UPDATE = 4;
    public static final int RDSFUNC_DDL = 4;
    public static final int RDSFUNC_UNDO_DDL = 5;
    public static final int RDSFUNC_PARTITION_INFO = 6;
    /**
     * Multiplying a character count by this gives a byte bound, so 30 characters need at most 90
     * bytes.
     */
    public static final int MAX_BYTES_PER_CHAR = 3;
    /**
     * Versioned sizes come in pairs (LSN 6 or 8 bytes, RID 4 or 6), so the one matching the server
     * version must be used, or later field offsets shift.
     */
    public static final int SIZEOF_SQLU_LSN = 6;
    public static final int SIZEOF_SQLU_LSN_V97 = 8;
    public static final int SIZEOF_DB2UINT32 = 4;
    public static final int SIZEOF_DB2UINT16 = 2;
    public static final int SIZEOF_SQLINT32 = 4;
    public static final int SIZEOF_SQLUNIT32 = 4;
    public static final int SIZEOF_SQLINT16 = 2;
    public static final int SIZEOF_SQLUNIT16 = 2;
    public static final int SIZEOF_DB2INT64 = 8;
    public static final int SIZEOF_DB2UINT64 = 8;
    public static final int SIZEOF_SHORT = 2;
    public static final int SIZEOF_UNSIGNED_SHORT = 2;
    public static final int SIZEOF_RID_V8 = 4;
    public static final int SIZEOF_RID_V9 = 6;
    public static final int SIZE_LOGARCHMETH1 = 252;
    /**
     * SIZEOF_LRI exceeds SIZEOF_LRI_WITHOUT_LRI_TYPE by 8 bytes.
     */
    public static final int SIZEOF_LRI_WITHOUT_LRI_TYPE = 16;
    public static final int SIZEOF_LRI = 24;
    /**
     * Declared short, unlike most sizes here, so it fits a 16-bit field without a cast.
     */
    public static final short LRI_DEFAULT_TYPE = 1;
    /**
     * Read-log action codes. The filter values below are a separate option, so an action and a
     * filter can share the value 1 without conflict.
     */
    public static final long DB2READLOG_READ = 1L;
    public static final long DB2READLOG_READ_SINGLE = 2L;
    public static final long DB2READLOG_QUERY = 3L;
    public static final long DB2READLOG_FILTER_OFF = 0L;
    public static final long DB2READLOG_FILTER_ON = 1L;
    public static final long DB2READLOG_FILTER_ON_95COMP = 2L;
    public static final long SQLU_RLOG_READ_TO_CURRENT = 2654L;
    public static final long SQLU_RLOG_INVALID_PARM = -2650L;
    /**
     * The configuration scope and timing flags are single bits (1, 2, 4, 8, 64), so they can be
     * ORed together.
     */
    public static final long db2CfgDatabase = 1L;
    public static final long db2CfgDatabaseManager = 2L;
    public static final long db2CfgImmediate = 4L;
    public static final long db2CfgDelayed = 8L;
    public static final long db2CfgGetDefaults = 64L;
    /**
     * Configuration parameter tokens, declared long. The values read for them are compared against
     * the short constants further down.
     */
    public static final long SQLF_DBTN_LOG_RETAIN = 23L;
    public static final long SQLF_DBTN_CODEPAGE = 101L;
    public static final long SQLF_DBTN_CODESET = 120L;
    public static final long SQLF_DBTN_LOGPATH = 103L;
    public static final long SQLF_KTN_FEDERATED = 604L;
    public static final long SQLF_DBTN_LOGARCHMETH1 = 822L;
    public static final long SQLF_DBTN_CUR_COMMIT = 917L;
    public static final long SQLF_DBTN_LOG_DDL_STMTS = 10110L;
    public static final long SQLF_DBTN_STRING_UNITS = 10132L;
    public static final long SQLF_STRING_UNITS_SYSTEM = 0L;
    public static final long SQLF_STRING_UNITS_CODEUNITS32 = 4L;
    /**
     * Short values for the current-commit, log-retain and enable settings. 0 and 1 recur across
     * these groups, so a value has meaning only next to its token.
     */
    public static final short SQLF_CUR_COMMIT_DISABLED = 0;
    public static final short SQLF_CUR_COMMIT_ON = 1;
    public static final short SQLF_CUR_COMMIT_AVAILABLE = 2;
    public static final short SQLF_LOGRETAIN_DISABLE = 0;
    public static final short SQLF_LOGRETAIN_RECOVERY = 1;
    public static final short SQLF_LOGRETAIN_CAPTURE = 2;
    public static final short SQLF_DISABLE = 0;
    public static final short SQLF_ENABLE = 1;
    public static final long db2CfgParamAutomatic = 1L;
    /**
     * Version numbers rise in declaration order, so a server version can be tested with >= against
     * them.
     */
    public static final long db2Version810 = 8010000L;
    public static final long db2Version900 = 9000000L;
    public static final long db2Version910 = 9010000L;
    public static final long db2Version950 = 9050000L;
    public static final long db2Version957 = 9050700L;
    public static final long db2Version970 = 9070000L;
    public static final long db2Version980 = 9080000L;
    public static final long db2Version1010 = 10010000L;
    public static final long db2Version1012 = 10010200L;
    public static final long db2Version1050 = 10050000L;
    public static final long db2Version1110 = 11010000L;
    public static final long db2Version1111 = 11010100L;
    /**
     * Buffer sizes for names and paths. SQL_DRIVE_SZ equals SQL_DRIVE_SZ_DB2WINT, not the larger
     * AIX size.
     */
    public static final int SQL_ALIAS_SZ = 8;
    public static final int SQL_DBNAME_SZ = 8;
    public static final int SQL_DRIVE_SZ_DB2WINT = 12;
    public static final int SQL_DRIVE_SZ_DB2AIX = 215;
    public static final int SQL_DRIVE_SZ = 12;
    public static final int SQL_INAME_SZ = 8;
    public static final int SQL_NNAME_SZ = 8;
    public static final int SQL_DBTYP_SZ = 20;
    public static final int SQL_CMT_SZ = 30;
    public static final int SQL_DIR_NAME_SZ = 255;
    public static final int SQL_DCEPRIN_SZ = 1024;
    public static final String FILE_TYPE = "DEL";
    /**
     * A single bit (2 to the 11th), so it can be set or tested with bitwise operators without
     * touching the lower bits.
     */
    public static final int PSEUDO_COMP_FLAG = 2048;
    public static final int SQL_FORCE_CONN_ERROR = -1224;
}
