package com.galtetix.ts.scrapers.db2udbscraper;

/**
 * Members of an interface are implicitly public static final, so implementing classes can use
 * these names unqualified.
 */
public interface Db2udbConstants {
    // Log Types 
    //----------
    public final static int LOGTYPE_DLMLOG = 'a' ;             /* DLM log not to redo AND not */
                                                                /* to undo */
    public final static int LOGTYPE_ABORT = 'A' ;              /* transaction abort */
    public final static int LOGTYPE_BACKOUT = 'B' ;            /* backing out of a transaction */
    /**
     * Every hex log type here lies between 0x7B and 0x8A, above 'z' (0x7A), so none collides with
     * the letter codes.
     */
    public final static int LOGTYPE_MPP_COORD_COMMIT = 0x0086; /* committing of a transaction for which */
                                                                /* this node is the coordinator of a 2 */
                                                                /* phase commit mpp transaction */
    public final static int LOGTYPE_COMPENSATION = 'C' ;       /* compensation log */
    public final static int LOGTYPE_TBS_ROLLF = 'D' ;          /* rollforward for tablespace */
    public final static int LOGTYPE_LCL_PEND_LST = 0x008A;      /* log from handling local partition region list */
    public final static int LOGTYPE_FORGET_TX = 0x0088;       /* forget about temporary trans record */
    public final static int LOGTYPE_MPP_LOG_SYNC = 0x0080;     /* marker log for trans for which this node */
                                                            /* is the remote agent where the commit */
                                                            /* request arrives before the prepare request.*/
                                                            /* Also used to indicate log synchronization */
                                                            /* nodes for multi node transactions */                                          
    public final static char LOGTYPE_LOAD_PEND_LST = 'G' ;             /* minibatch log */
    public final static char LOGTYPE_TBL_LOAD_DEL = 'H' ;              /* delete from a table for LOAD */
    public final static int LOGTYPE_INFO = 'i' ;               /* Informational transaction log */
    public final static int LOGTYPE_HEURISTIC_ABORT = 'I' ;    /* heuristic abort */
    public final static int LOGTYPE_LOAD_START = 'J' ;         /* marks the start of a load */
    public final static char LOGTYPE_LOAD_DEL_START_COMP = 'K' ;       /* start loading a table */
                                                                /* START record */
    public final static char LOGTYPE_LOCK_DESC = 'L' ;                 /* lock descriptor record */
    public final static int LOGTYPE_COMMIT = 0x0084 ;                 /* organized into almost the same */
                                                            /* structure as undo, because need to delete */
                                                            /* the lock type */
    public final static int LOGTYPE_NORMAL = 'N' ;             /* normal log */
    public final static int LOGTYPE_BACKUP_START = 'o' ;       /* backup start record */
    public final static int LOGTYPE_BACKUP_END = 'O' ;         /* backup end record */
    public final static int LOGTYPE_TBS_ROLLF_START = 0x0089;  /* start roll forward tablespace */
    public final static int LOGTYPE_TBL_QUIESCE = 'P' ;        /* remove an object lock */
    public final static int LOGTYPE_TBS_ROLLF_END = 'q' ;      /* end roll forward tablespace */
    public final static int LOGTYPE_GLB_PEND_LST = 'Q' ;       /* global pending list */
    public final static int LOGTYPE_REDO = 'R' ;               /* redo log */
    public final static int LOGTYPE_MPP_SUBORD_COMMIT =  0x0085; /* committing of a remote mpp transaction */
    public final static int LOGTYPE_COMP_REQUIRED = 'S' ;      /* compensation required */
    public final static int LOGTYPE_PARTIAL_ABORT = 'T' ;      /* partial abort */
    public final static int LOGTYPE_UNDO = 'U' ;               /* undo log */
    public final static int LOGTYPE_MIGRATION_BEGIN = 'V' ;    /* migration start record */
    public final static int LOGTYPE_MIGRATION_END = 'W' ;      /* migration end record */
    public final static int LOGTYPE_TM_PREPARE = 0x007D;       /* DTC prepare */
    public final static int LOGTYPE_HEURISTIC_COMMIT = 0x0087; /* heuristic commit */


    public final static int LOGTYPE_MPP_SUBORD_PREPARE = 0x007B; /* committing of a remote mpp transaction */
    public final static int LOGTYPE_XA_PREPARE = 0x007C;        /* XA coordinated txn, prepare sequence record */

    /**
     * This has the same value 'B' as LOGTYPE_BACKOUT, so the two cannot both be case labels in one
     * switch.
     */
    public final static int  LOGTYPE_BACKOUT_FREE = 'B';
    public final static int  LOGTYPE_TRUNCATE_TIMESTAMP = 'r'; 

    /* Log Flags */
    //----------
    public final static int LOGFLAG_REDO_ALWAYS = 0x0001 ;     /* always recover log */
    public final static int LOGFLAG_PROPAGATABLE = 0x0002 ;    /* propagatable log */
    public final static int LOGFLAG_COND_RECOVER = 0x0080 ;    /* conditional recover log */

    /* Log Components */
    //---------------
    public final static int LOG_COMPONENT_DMS = 0x01 ;         /* DMS manager log */
    public final static int LOG_COMPONENT_LFM = 0x03 ;         /* LFM manager records */
    public final static int LOG_COMPONENT_DOM = 0x04 ;         /* Data Object Manager (DOM) log */
    public final static int LOG_COMPONENT_LOB_MANAGER = 0x05 ;          /* Added, drop and alter column still refer to LOB functions so important not to mess these up*/
    public final static int LOG_COMPONENT_RDS = 0x0b ;         /* DDL */



    
    public final static int DMSFUNC_ADD_COLUMN = 0x66;
	public final static int DMSFUNC_UNDO_ADD_COLUMN  = 0x68;
	public final static int DMSFUNC_DELETE  = 0x6a;
	public final static int DMSFUNC_UNDO_UPDATE_PARTITION_STATE   = 0x6c;

	public final static int DMSFUNC_UNDO_INSERT   = 0x6e;
	public final static int DMSFUNC_UNDO_DELETE  = 0x6f;
	public final static int DMSFUNC_UNDO_UPDATE    = 0x70;


    public final static int DMSFUNC_ALTER_COLUMN =	0x71;
    public final static int DMSFUNC_UNDO_ALTER_COLUMN =0x73;
    public final static int DMSFUNC_ALTER_COLUMN_INFO_FOR_LOB =	0x74;
    public final static int DMSFUNC_INSERT  =0x76;
	public final static int DMSFUNC_UNDO_ALTER_COLUMN_INFO_FOR_LOB  =0x77;
	public final static int DMSFUNC_UPDATE    =0x78;
	public final static int DMSFUNC_RENAME_SCHEMA_OR_TABLE  =0x7b;
	public final static int DMSFUNC_ALTER_TABLE  =0x7c;
    

    public final static int DMSFUNC_INIT_TABLE      = 0x80; 
    public final static int DMSFUNC_DELETE_TO_EMPTY_PAGE_V8 = 0x81;
    public final static int DMSFUNC_INSERT_TO_EMPTY_PAGE_V8 = 0x82;
    public final static int DMSFUNC_UNDO_INSERT_TO_EMPTY_PAGE = 0x83;
    public final static int DMSFUNC_UNDO_DELETE_TO_EMPTY_PAGE_V8 = 0x84;

	public final static int DMSFUNC_UPDATE_PARTITION_STATE        = 0x89;
    

    // DMS Functions (specific to different db2 log releases)
    //--------------
    public final static int DMSFUNC_DELETE_V9 = 0xa1;            	
    public final static int DMSFUNC_INSERT_V9 = 0xa2;
    public final static int DMSFUNC_UPDATE_V9 = 0xa3;
    public final static int DMSFUNC_DELETE_TO_EMPTY_PAGE = 0xa4;
    public final static int DMSFUNC_INSERT_TO_EMPTY_PAGE = 0xa5;
    public final static int DMSFUNC_UNDO_DELETE_TO_EMPTY_PAGE = 0xa6;
    public final static int DMSFUNC_INSERT_MULTIPLE_RECORDS =0xa7;	
    public final static int DMSFUNC_UNDO_INSERT_MULTIPLE_RECORDS =0xa8; 
    public final static int DMSFUNC_DROP_COLUMN = 0xa9;  	 /* used for drop column */
    public final static int DMSFUNC_UNDO_DROP_COLUMN = 0xaa; /* used for drop column */
    public final static int DMSFUNC_CHANGING_ROW_VERSION = 0xab;
    public final static int DMSFUNC_UNDO_CHANGING_ROW_VERSION = 0xac;

    // LFM Functions
    //--------------
    public final static int LFMFUNC_ADD_LONG   =                  0x71;
    public final static int LFMFUNC_DELETE_LONG   =               0x72;
    public final static int LFMFUNC_NO_CHANGE =					  0x73;
    /**
     * The ORG values are distinct single bits, 0x01, 0x02 and 0x04.
     */
    public final static int LFMFUNC_ORG_INSERT = 0x01;
    public final static int LFMFUNC_ORG_DELETE = 0x02;           	
    public final static int LFMFUNC_ORG_UPDATE = 0x04;

    // DOM Functions
    //--------------
    public final static int DOMFUNC_CREATE_IDX         = 0x02;
    public final static int DOMFUNC_DROP_IDX           = 0x03;
    public final static int DOMFUNC_DROP_TABLE         = 0x04;
    public final static int DOMFUNC_UNDO_DROP_TABLE   = 0x005;
    public final static int DOMFUNC_TRUNC_TABLE        = 0x0b;
    public final static int DOMFUNC_REORG_TABLE        = 0x23;
    public final static int DOMFUNC_CREATE_TABLE       = 0x65;
    public final static int DOMFUNC_UNDO_CREATE_TABLE   = 0x82;

    // RDS Functions
    public final static int RDSFUNC_DDL           = 0x4;
    public final static int RDSFUNC_UNDO_DDL      = 0x5;
    public final static int RDSFUNC_PARTITION_INFO = 0x06;

    //----------------------------
    // DB2 CONSTANT DEFINITIONS
    //----------------------------
    // misc definitions

    public final static int MAX_BYTES_PER_CHAR = 3;
    /**
     * The LSN width depends on the release: 6 bytes before the V97 layout and 8 bytes from it on.
     * Reading with the wrong one misaligns every field after it.
     */
    public final static int SIZEOF_SQLU_LSN = 6;
	public final static int SIZEOF_SQLU_LSN_V97 = 8;
    public final static int SIZEOF_DB2UINT32 = 4;
    public final static int SIZEOF_DB2UINT16 = 2;
    public final static int SIZEOF_SQLINT32 = 4;
    public final static int SIZEOF_SQLUNIT32 = 4;
    public final static int SIZEOF_SQLINT16 = 2;
    public final static int SIZEOF_SQLUNIT16 = 2;

    public final static int SIZEOF_DB2INT64  = 8;
    public final static int SIZEOF_DB2UINT64 = 8;

    public final static int SIZEOF_SHORT		=   2;
    public final static int SIZEOF_UNSIGNED_SHORT = 2; 
    /**
     * The RID width also depends on the release: 4 bytes for V8 and 6 bytes for V9.
     */
    public final static int SIZEOF_RID_V8 = 4;
    public final static int SIZEOF_RID_V9 = 6;
    
    public final static int SIZE_LOGARCHMETH1			=252;
	
	/**
	 * Two V97 LSNs give 8 * 2 = 16 bytes; adding an 8-byte type field gives SIZEOF_LRI = 24.
	 */
	public final static int SIZEOF_LRI_WITHOUT_LRI_TYPE = SIZEOF_SQLU_LSN_V97 * 2;
    public final static int SIZEOF_LRI				= SIZEOF_LRI_WITHOUT_LRI_TYPE + 8;
    public final static  short LRI_DEFAULT_TYPE =   1;
    
    public final static long DB2READLOG_READ = 1;
    public final static long DB2READLOG_READ_SINGLE = 2;
    public final static long DB2READLOG_QUERY = 3;

    public final static long DB2READLOG_FILTER_OFF = 0;
    public final static long DB2READLOG_FILTER_ON = 1;
    public final static long DB2READLOG_FILTER_ON_95COMP = 2;

    /**
     * This follows the SQLCODE sign convention: the positive code is a warning and the negative
     * code is an error.
     */
    public final static long SQLU_RLOG_READ_TO_CURRENT = 2654;
    public final static long SQLU_RLOG_INVALID_PARM = -2650;

    /**
     * The values 1, 2, 4, 8 and 64 are single bits, so they can be combined with |.
     */
    public final static long db2CfgDatabase = 1;
    public final static long db2CfgDatabaseManager = 2;
    public final static long db2CfgImmediate = 4;
    public final static long db2CfgDelayed = 8;
    public final static long db2CfgGetDefaults = 64;

    public final static long SQLF_DBTN_LOG_RETAIN = 23;
    public final static long SQLF_DBTN_CODEPAGE = 101;
    public final static long SQLF_DBTN_CODESET = 120;
    public final static long SQLF_DBTN_LOGPATH = 103;
    public final static long SQLF_KTN_FEDERATED = 604;
	public final static long SQLF_DBTN_LOGARCHMETH1 = 822;

    public final static long SQLF_DBTN_CUR_COMMIT = 917;

    public final static long SQLF_DBTN_LOG_DDL_STMTS = 10110;
	
	public final static short SQLF_CUR_COMMIT_DISABLED = 0;
    public final static short SQLF_CUR_COMMIT_ON = 1;
    public final static short SQLF_CUR_COMMIT_AVAILABLE = 2;
	
	public final static short SQLF_LOGRETAIN_DISABLE = 0;
    public final static short SQLF_LOGRETAIN_RECOVERY = 1;
    public final static short SQLF_LOGRETAIN_CAPTURE = 2;

    public final static short SQLF_DISABLE = 0;
    public final static short SQLF_ENABLE  = 1;

    public final static long db2CfgParamAutomatic = 1;

    /**
     * Versions are encoded as major * 1000000 + release * 10000 + modification * 100, so 9.5.7 is
     * 9050700 and 10.1.2 is 10010200. Because of this, versions can be compared with < and >=.
     */
    public final static long db2Version810 = 8010000;
    public final static long db2Version900 = 9000000;
    public final static long db2Version910 = 9010000;
    public final static long db2Version950 = 9050000;
    public final static long db2Version957 = 9050700;
	public final static long db2Version970 = 9070000;
    public final static long db2Version980 = 9080000;
    public final static long db2Version1010 = 10010000;
    public final static long db2Version1012 = 10010200;
    public final static long db2Version1050 = 10050000;
    public final static long db2Version1110 = 11010000;
	
    public final static int SQL_ALIAS_SZ = 8;
    public final static int SQL_DBNAME_SZ = 8;

	public final static int SQL_DRIVE_SZ_DB2WINT = 12;
    public final static int SQL_DRIVE_SZ_DB2AIX = 215;
    
    /**
     * This is fixed to the Windows width of 12. The AIX width of 215 applies only where
     * SQL_DRIVE_SZ_DB2AIX is used explicitly.
     */
    public final static int SQL_DRIVE_SZ = SQL_DRIVE_SZ_DB2WINT;

    /** Maximum length of the instance name */
    public final static int SQL_INAME_SZ = 8;
    /** This symbolic constant has the same value as SQL_INAME_SZ; it is provided to preserve source upward compatibility. */
    public final static int SQL_NNAME_SZ = 8;
    /** Maximum length for a database type */
    public final static int SQL_DBTYP_SZ = 20;
    /** Maximum length for a database comment */
    public final static int SQL_CMT_SZ = 30;
    /** Database Directory maximum length for a local directory path */
    public final static int SQL_DIR_NAME_SZ = 255;
    /** Maximum length for a DCE principal */
    public final static int SQL_DCEPRIN_SZ = 1024;
	
	
	public final static String FILE_TYPE = "DEL";

    /**
     * 2048 is 0x800, a single bit.
     */
    public final static int PSEUDO_COMP_FLAG = 2048;
	

    public final static int SQL_FORCE_CONN_ERROR = -1224;


}
